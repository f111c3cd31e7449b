/*
 * Lists the saved places in a ListView, newest first, and lets the user edit or delete each one,
 * or export and import all of them as semicolon-separated text. Loading runs on a background
 * coroutine, then swaps the cursor and rebuilds the adapter on the main thread. onResume and every
 * finished edit, delete or import call loadValues again. Export and import both start through
 * FileFactory, which calls back onFileCreated or onFileSelected with a descriptor that this class
 * closes itself. Import reads back the same five-field line layout that export writes.
 */
package de.lantefen.anchorsentry.places

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageButton
import androidx.cursoradapter.widget.CursorAdapter
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.databinding.ActivityPlacesListBinding
import de.lantefen.anchorsentry.fromUtcDate
import de.lantefen.anchorsentry.latString
import de.lantefen.anchorsentry.localDMY
import de.lantefen.anchorsentry.logError
import de.lantefen.anchorsentry.lonString
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.showError
import de.lantefen.anchorsentry.tables.DBHelper
import de.lantefen.anchorsentry.tables.LogLevel
import de.lantefen.anchorsentry.tables.Places
import de.lantefen.anchorsentry.tables.PlacesRecord
import de.lantefen.anchorsentry.tables.Syslog
import de.lantefen.anchorsentry.tables.add
import de.lantefen.anchorsentry.utcString
import de.lantefen.anchorsentry.util.CreateFileParams
import de.lantefen.anchorsentry.util.FileFactory
import de.lantefen.anchorsentry.util.FileFactoryDelegate
import de.lantefen.anchorsentry.util.SelectFileParams
import de.lantefen.anchorsentry.util.denormalizeCsv
import de.lantefen.anchorsentry.util.normalizeCsv
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.alertdialog.appcompat.message
import splitties.alertdialog.appcompat.messageResource
import splitties.alertdialog.appcompat.titleResource

class PlacesListActivity : Fragment(), FileFactoryDelegate {

    lateinit var binding: ActivityPlacesListBinding
    /**
     * Cursor behind the current adapter; it is replaced on each load and closed in onStop.
     */
    private var mCursor: Cursor? = null
    var outputFile: File? = null

    /**
     * Rebuilt by setup on every load rather than swapping its cursor.
     */
    private var mAdapter: PlacesAdapter? = null

    override val fileSelectionOwner: Fragment
        get() = this

    /**
     * Gets this fragment as its delegate, so file picks come back through onFileCreated and
     * onFileSelected.
     */
    private val fileCreator = FileFactory(this)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Bound from the fragment's own layoutInflater rather than the inflater parameter, and not
        // attached to the container.
        binding = ActivityPlacesListBinding.inflate(layoutInflater)

        loadValues()

        buttonFunction()

        return binding.root
    }

    internal fun loadValues() {
        // The query runs off the main thread; only the cursor swap and adapter setup are posted to
        // Main, because they touch views.
        CoroutineScope(Dispatchers.Default).launch {
            val places = Places()
            // Null selection and arguments fetch every row, and "locdate desc" puts the newest
            // place at the top of the list.
            val cursor = places.fetch(null, null, "locdate desc")
            CoroutineScope(Dispatchers.Main).launch {
                // The cursor of the list shown so far is closed as the new one replaces it.
                mCursor?.close()
                mCursor = cursor
                setup()
            }
        }
    }

    /**
     * Reloads on every return to the screen, because onStop closed the previous cursor.
     */
    override fun onResume() {
        loadValues()
        super.onResume()
    }

    override fun onStop() {
        mCursor?.close()
        super.onStop()
    }

    internal fun setup() {
        // FLAG_REGISTER_CONTENT_OBSERVER lets the adapter react to change notifications from the
        // cursor; the fragment is passed in so that row buttons can call editPlace and
        // deletePlace.
        mAdapter = PlacesAdapter(requireContext(), mCursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, this)
        binding.lvTable.adapter = mAdapter
        // Keeps the image buttons inside each row from taking focus away from the list rows.
        binding.lvTable.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    /**
     * Must be registered while the fragment is being created, which is why it is a property
     * initializer. On RESULT_OK the list is reloaded so that the edited values show.
     */
    private val editPlacesResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data!!
                data.getIntExtra("parmPosition", 0)
                loadValues()
            }
        }

    private fun buttonFunction() {

        binding.btImport.setOnClickListener {
            importPlaces()
        }

        binding.btExport.setOnClickListener {
            exportPlaces()
        }
    }

    private fun exportPlaces() {
        // Asks FileFactory to create a text/csv document with the suggested name "places"; writing
        // happens later in onFileCreated.
        fileCreator.beginCreatingFile(CreateFileParams("text/csv", "csv", "places"))
    }


    /**
     * Turns each cursor row into a cell_places view and routes the row's edit and trash buttons
     * back to the fragment by the place's _id.
     */
    class PlacesAdapter(
        context: Context,
        cursor: Cursor?,
        flags: Int,
        fragment: PlacesListActivity
    ) :
        CursorAdapter(context, cursor, flags) {
        private val cellInflater: LayoutInflater = LayoutInflater.from(context)
        val activity = fragment

        /**
         * Only inflates; CursorAdapter then calls bindView to fill in the row.
         */
        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            return cellInflater.inflate(R.layout.cell_places, parent, false)
        }

        override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
            cursor?.let { cur ->
                view?.let { vw ->
                    context?.let {
                        // A fresh Places object per row, so each click listener below captures its
                        // own row's _id and not a shared one.
                        val places = Places()
                        places.getValues(cur)
                        vw.findViewById<TextView>(R.id.tvDate).text = places.locdate.localDMY()
                        vw.findViewById<TextView>(R.id.tvDescription).text = places.name
                        vw.findViewById<TextView>(R.id.tvLat).text = places.location.latitude.latString()
                        vw.findViewById<TextView>(R.id.tvLon).text = places.location.longitude.lonString()
                        val editButton = vw.findViewById<AppCompatImageButton>(R.id.btEdit)
                        // Listeners are set again on every bind, because recycled views must point
                        // to the row they now show.
                        editButton.setOnClickListener {
                            activity.editPlace(places._id)
                        }
                        val trashButton = vw.findViewById<AppCompatImageButton>(R.id.btTrash)
                        trashButton.setOnClickListener {
                            activity.deletePlace(places._id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the row again by id and launches the edit screen with it; nothing happens if the
     * row is no longer found.
     */
    fun editPlace(rowid: Long) {
        val places = Places.find(rowid)
        places?.let {
            val intent = Intent(requireContext(), PlacesEditActivity::class.java)
            // The record goes to PlacesEditActivity under the extra key "Places" as whatever
            // setValues returns.
            intent.putExtra("Places", places.setValues())
            editPlacesResult.launch(intent)
        }
    }

    /**
     * Deletes only after a yes in the confirmation dialog; a row that is not found shows no
     * dialog.
     */
    fun deletePlace(rowid: Long) {
        Places.find(rowid)?.let { place ->
            val builder = MaterialAlertDialogBuilder(requireContext())
            builder.titleResource = R.string.warning
            builder.messageResource = R.string.delete_place
            builder.setIcon(R.drawable.ic_question)
            // Removal goes through MapFactory, then the list is reloaded from the database.
            builder.setPositiveButton(R.string.yes) { _, _ ->
                MapFactory.deletePlace(place)
                loadValues()
            }
            builder.setNegativeButton(android.R.string.cancel, null)
            val dlg = builder.create()
            dlg.show()
        }
    }

    /**
     * Gets the descriptor of the newly created export file. A null descriptor, or one without a
     * file descriptor, is ignored without any message.
     */
    override fun onFileCreated(parcelDescriptor: ParcelFileDescriptor?) {
        parcelDescriptor?.let {
            val fd = it.fileDescriptor
            if (fd != null) {

                binding.pBar.visibility = View.VISIBLE

                // Runs on the IO dispatcher. The finally block closes the stream and the
                // ParcelFileDescriptor whether writing succeeds or fails.
                CoroutineScope(Dispatchers.IO).launch {
                    var stream: FileOutputStream? = null
                    try {
                        stream = FileOutputStream(fd)
                        val opstream = OutputStreamWriter(stream)
                        val places = Places()
                        // Export order is by placeid, not by date as in the list.
                        val cursor = places.fetch(null, null, "placeid")
                        cursor?.use { cur ->
                            while (!cur.isAfterLast) {
                                places.getValues(cur)
                                // One line per place: date;latitude;longitude;name;comment. For
                                // example "<date>;54.3;10.1;Harbour;Calm" splits into the five
                                // parts that runImport requires.
                                opstream.append(
                                    "${places.locdate.utcString()};" +
                                            "${places.location.latitude};" +
                                            "${places.location.longitude};" +
                                            "${places.name.normalizeCsv()};" +
                                            "${places.comment.normalizeCsv()}\n"
                                )
                                cur.moveToNext()
                            }
                            // The writer is closed first so that its buffered text reaches the
                            // stream before the stream closes.
                            opstream.close()
                            stream.close()

                            // The success dialog is shown only when the cursor is non-null; with a
                            // null cursor the progress bar stays visible.
                            CoroutineScope(Dispatchers.Main).launch {
                                binding.pBar.visibility = View.GONE
                                val builder = MaterialAlertDialogBuilder(requireContext())
                                builder.titleResource = R.string.title_info
                                builder.messageResource = R.string.placesExported
                                builder.setIcon(R.drawable.ic_ok)
                                builder.setPositiveButton(android.R.string.ok, null)
                                val dlg = builder.create()
                                dlg.show()
                            }
                        }
                    } catch (ex: Exception) {
                        // Any exception is logged and shown as its toString text in an error on
                        // the main thread.
                        logError("Exporting places: $ex")
                        CoroutineScope(Dispatchers.Main).launch {
                            binding.pBar.visibility = View.GONE
                            this@PlacesListActivity.showError(ex.toString())
                        }
                    } finally {
                        stream?.close()
                        parcelDescriptor.close()
                    }
                }

            }
        }
    }


    private fun importPlaces() {
        // Accepts any MIME type, so the chosen file's content is checked line by line in
        // runImport.
        fileCreator.beginSelectingFile(SelectFileParams("*/*"))
    }

    /**
     * Asks whether to add to or replace the existing places before importing. Every way of leaving
     * the dialog closes the descriptor: OK through onFinish, and Cancel, Back or an outside tap
     * directly.
     */
    override fun onFileSelected(parcelDescriptor: ParcelFileDescriptor?) {
        // Choice index from the single-choice list; it starts at 0 to match the preselected first
        // item.
        var selection = 0
        parcelDescriptor?.let {
            val fd = it.fileDescriptor
            if (fd != null) {
                val builder = MaterialAlertDialogBuilder(requireContext())
                builder.titleResource = R.string.text_import
                builder.setIcon(R.drawable.ic_question)
                builder.setSingleChoiceItems(R.array.ImportSelections, 0) { _, which ->
                    selection = which
                }
                builder.setPositiveButton(android.R.string.ok) { _, _ ->
                    runImport(fd, selection == 1) {
                        parcelDescriptor.close()
                    }
                }
                builder.setNegativeButton(android.R.string.cancel) { _, _ ->
                    parcelDescriptor.close()
                }
                // Back or a tap outside closes it as Cancel does.
                builder.setOnCancelListener { parcelDescriptor.close() }
                val dlg = builder.create()
                dlg.show()
            }
        }
    }

    /**
     * Parses the whole file into memory first and writes to the database only if no line failed.
     * As a result a single bad line rejects the whole file and nothing is inserted.
     */
    private fun runImport(fd: FileDescriptor, overwrite: Boolean, onFinish: () -> Unit) {

        binding.pBar.visibility = View.VISIBLE

        CoroutineScope(Dispatchers.Default).launch {
            val importedData = arrayListOf<Places>()

            val stream = FileInputStream(fd)
            val ipstream = InputStreamReader(stream)

            var errInData = false
            // Counts lines from 1 for the error messages, and it is incremented for bad lines as
            // well.
            var lineNum = 1
            try {
                ipstream.forEachLine { line ->
                    val parts = line.split(";")
                    // Exactly five fields are required. A name or comment that still holds a raw
                    // ';' after normalizing gives more parts and fails here.
                    if (parts.size == 5) {
                        val locDate = parts[0].fromUtcDate()
                        val lat = parts[1].toDoubleOrNull()
                        val lon = parts[2].toDoubleOrNull()
                        val name = parts[3].denormalizeCsv()
                        val description = parts[4].denormalizeCsv()

                        if (locDate == null) {
                            errInData = true
                            val msg = String.format(getString(R.string.err_invalid_line_date), lineNum)
                            Syslog.add(LogLevel.error, getString(R.string.import_places), msg)
                        }

                        // Latitude must parse and lie in -90..90 inclusive. For example "91.0" is
                        // rejected and logged with the line number.
                        if (lat == null || lat < -90.0 || lat > 90.0) {
                            errInData = true
                            val msg = String.format(getString(R.string.err_invalid_line_lat), lineNum)
                            Syslog.add(LogLevel.error, getString(R.string.import_places), msg)
                        }
                        if (lon == null || lon < -180.0 || lon > 180.0) {
                            errInData = true
                            val msg = String.format(getString(R.string.err_invalid_line_lon), lineNum)
                            Syslog.add(LogLevel.error, getString(R.string.import_places), msg)
                        }

                        // errInData is never reset. After the first bad line, later valid lines
                        // are not collected either.
                        if (!errInData) {
                            val places = Places()
                            // The !! operators are reached only when none of the checks above set
                            // errInData, so all three values are non-null here.
                            places.locdate = locDate!!
                            places.location = LatLng(lat!!, lon!!)
                            places.name = name
                            places.comment = description
                            importedData.add(places)
                        }
                    } else {
                        errInData = true
                        val msg = String.format(getString(R.string.err_fieldcount), lineNum)
                        Syslog.add(LogLevel.error, getString(R.string.import_places), msg)
                    }
                    lineNum++
                }
            } catch (ex: Exception) {
                // A file that cannot be read is reported as an import error; the descriptor is
                // still closed and the progress bar hidden below.
                errInData = true
                logError("Importing places: $ex")
            }
            // The reader and stream close even after a read failure, because the catch above
            // swallows the exception.
            ipstream.close()
            stream.close()

            // Closes the ParcelFileDescriptor before any database work, once reading is finished.
            onFinish()

            if (!errInData) {
                if (overwrite) {
                    // Replace mode clears the whole table, and only after the file has passed
                    // every check.
                    DBHelper.db.execSQL("delete from places")
                }
                importedData.forEach { place ->
                    place.placeid = PlacesRecord.nextPlaceId()
                    place.insert()
                }
                // Refreshes the places that MapFactory holds after the inserts.
                MapFactory.loadPlaces()
            }

            // UI updates are posted to Main, because this coroutine runs on Dispatchers.Default.
            CoroutineScope(Dispatchers.Main).launch {
                binding.pBar.visibility = View.GONE

                if (errInData) {
                    this@PlacesListActivity.showError(R.string.err_import)
                } else {
                    loadValues()
                    val builder = MaterialAlertDialogBuilder(requireContext())
                    builder.titleResource = R.string.title_info
                    // The count is the number of places collected, which equals the number of
                    // lines in a file that passed every check.
                    val msg = String.format(getString(R.string.placesImported), importedData.size)
                    builder.message = msg
                    builder.setIcon(R.drawable.ic_ok)
                    builder.setPositiveButton(android.R.string.ok, null)
                    val dlg = builder.create()
                    dlg.show()
                }
            }
        }
    }
}
