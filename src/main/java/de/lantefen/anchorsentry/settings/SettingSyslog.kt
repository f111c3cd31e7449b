/*
 * Shows the system log newest first in a list, lets the user delete every row, and exports the
 * rows to a CSV file. loadValues fetches a cursor on a background dispatcher, then on the main
 * thread closes the previous cursor, stores the new one and calls setup to bind a fresh adapter.
 * Export is a callback round trip: shareLog asks FileFactory to create a file, and FileFactory
 * hands the chosen descriptor back to onFileCreated. The rows are then written on the IO
 * dispatcher while a progress bar is shown.
 */
package de.lantefen.anchorsentry.settings

import android.database.Cursor
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cursoradapter.widget.SimpleCursorAdapter
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.databinding.FragmentSettingsSyslogBinding
import de.lantefen.anchorsentry.logError
import de.lantefen.anchorsentry.showError
import de.lantefen.anchorsentry.tables.DBHelper
import de.lantefen.anchorsentry.tables.Syslog
import de.lantefen.anchorsentry.util.CreateFileParams
import de.lantefen.anchorsentry.util.FileFactory
import de.lantefen.anchorsentry.util.FileFactoryDelegate
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.alertdialog.appcompat.messageResource
import splitties.alertdialog.appcompat.titleResource

class SettingSyslog: Fragment(), FileFactoryDelegate {
	lateinit var binding: FragmentSettingsSyslogBinding
	private var mCursor: Cursor? = null
	private var mAdapter: SimpleCursorAdapter? = null
	override val fileSelectionOwner: Fragment = this
	/**
	 * FileFactory gets this fragment as its delegate and reports the created file back through
	 * onFileCreated.
	 */
	private val fileCreator = FileFactory(this)


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentSettingsSyslogBinding.inflate(layoutInflater)

		loadValues()
		// On first creation mCursor is still null, so this binds an empty adapter until loadValues
		// posts its cursor.
		setup()
		buttonFunction()
		return binding.root
	}

	fun loadValues() {
		CoroutineScope(Dispatchers.Default).launch {
			val s = Syslog()
			val cursor = s.fetch(null, null, "logdate desc")
			// The adapter is rebuilt on the main thread because setup touches the view. The cursor
			// of the list shown so far is closed as the new one replaces it.
			CoroutineScope(Dispatchers.Main).launch {
				mCursor?.close()
				mCursor = cursor
				setup()
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// The fragment holds the cursor from loadValues; the last one is released when destroyed.
		mCursor?.close()
	}

	/**
	 * Setup ListView with saved cursor
	 */
	fun setup() {
		// The column names map by position to the view ids, so logdate fills tvDate, description
		// fills tvDescription and text fills tvText. Flag 0 registers no content observer, so new
		// rows only appear after loadValues runs again.
		mAdapter = SimpleCursorAdapter(
			activity, R.layout.cell_syslog, mCursor,
			arrayOf("logdate", "description", "text"),
			intArrayOf(R.id.tvDate, R.id.tvDescription, R.id.tvText), 0
		)

		binding.lvTable.adapter = mAdapter
	}


	/**
	 * Setup buttons
	 */
	private fun buttonFunction() {

		binding.btTrash.setOnClickListener {
			activity?.let {
				MaterialAlertDialogBuilder(it).apply {
					titleResource = R.string.warning
					messageResource = R.string.delete_syslog
					setPositiveButton(R.string.yes) { _, _ ->
						CoroutineScope(Dispatchers.Default).launch {
							// After the delete, loadValues fetches again so the list is rebuilt
							// empty.
							DBHelper.db.execSQL("delete from syslog")
							loadValues()
						}
					}
					setNegativeButton(android.R.string.cancel, null)
					create().show()
				}
			}
		}
			binding.btShare.setOnClickListener {
				shareLog()
			}
	}

	private fun shareLog() {
		fileCreator.beginCreatingFile(CreateFileParams("text/csv", "csv", "syslog"))
	}

	override fun onFileCreated(parcelDescriptor: ParcelFileDescriptor?) {
		parcelDescriptor?.let { ph ->
			ph.fileDescriptor?.let { fd ->
				binding.pBar.visibility = View.VISIBLE
				CoroutineScope(Dispatchers.IO).launch {
					var fileOutputStream: FileOutputStream? = null
					try {
						fileOutputStream = FileOutputStream(fd)
						val writer = OutputStreamWriter(fileOutputStream)
						val s = Syslog()
						val c = s.fetch(null, null, "logdate desc")
						c?.use {
							// Reading starts at the cursor's current position. Each pass copies
							// one row into s with getValues, and the fields are read back from s.
							while (!c.isAfterLast) {
								s.getValues(c)
								val logdate = s.logdate
								val description = s.description
								val text = s.text
								// Each row becomes one line such as "logdate, description, text".
								// The fields are written as they are, without quoting.
								writer.append("$logdate, $description, $text\n")
								c.moveToNext()
							}
							// Closing the writer flushes its buffered characters into the
							// descriptor before the success dialog is shown.
							writer.close()
							fileOutputStream.close()

							CoroutineScope(Dispatchers.Main).launch {
								binding.pBar.visibility = View.GONE
								MaterialAlertDialogBuilder(requireContext()).apply {
									titleResource = R.string.title_info
									messageResource = R.string.syslogExported
									setIcon(R.drawable.ic_ok)
									setPositiveButton(android.R.string.ok, null)
									create().show()
								}
							}
						}
					} catch (e: Exception) {
						logError("Exporting places: $e")
						CoroutineScope(Dispatchers.Main).launch {
							binding.pBar.visibility = View.GONE
							this@SettingSyslog.showError(e.toString())
						}
					} finally {
						fileOutputStream?.close()
						// The descriptor is released on every path, whether the export succeeded,
						// failed or the cursor was null.
						ph.close()
					}
				}
			}
		}
	}

	/**
	 * Only file creation is used here, so a selected file is ignored.
	 */
	override fun onFileSelected(parcelDescriptor: ParcelFileDescriptor?) {}

}
