/*
 * Settings screen where the user picks the alarm sound for the perimeter, proximity and battery
 * alerts, previews it, and can supply a custom audio file for each. onCreateView wires all
 * listeners in setup, then loadValues checks the stored choices. Each toggle change writes the
 * choice to Prefs and calls updateButtons to show or hide the pick buttons. A chosen document goes
 * through the matching result launcher into copyFileToLocal, which copies it under
 * SoundFactory.soundPath() and records its file name in Prefs.
 */
package de.lantefen.anchorsentry.settings

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButtonToggleGroup
import de.lantefen.anchorsentry.AlertType
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.SoundFactory
import de.lantefen.anchorsentry.SoundType
import de.lantefen.anchorsentry.databinding.FragmentSettingsSoundBinding
import de.lantefen.anchorsentry.logError
import de.lantefen.anchorsentry.showError
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class SettingsSound : Fragment() {

   private lateinit var binding: FragmentSettingsSoundBinding
   private var mp: MediaPlayer? = null

   /**
    * The check extension uses the stored sound value as an index into these arrays, so a stored 0
    * checks the first (siren) button and 3 the fourth (custom) one; all three rows must keep the
    * same order.
    */
   private val idmapPerimeter = intArrayOf(R.id.soundSirenPerimeter, R.id.soundBellPerimeter, R.id.soundBeepsPerimeter, R.id.soundCustomPerimeter)
   private val idmapProxy     = intArrayOf(R.id.soundSirenProxy,     R.id.soundBellProxy,     R.id.soundBeepsProxy,     R.id.soundCustomProxy)
   private val idmapBattery   = intArrayOf(R.id.soundSirenBattery,   R.id.soundBellBattery,   R.id.soundBeepsBattery,   R.id.soundCustomBattery)
   
   /**
    * Launchers are registered as property initializers, before the fragment is created, as
    * registerForActivityResult requires; a cancelled pick or a result without a URI leaves the
    * prefs untouched.
    */
   private val pickFileResultPerimeter = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
   { result ->
      if( result.resultCode == Activity.RESULT_OK ) {
         result.data?.data?.let { copyFileToLocal( it, AlertType.perimeter ) }
      }
   }
   private val pickFileResultProxy = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
   { result ->
      if( result.resultCode == Activity.RESULT_OK ) {
         result.data?.data?.let { copyFileToLocal( it, AlertType.proximity ) }
      }
   }
   private val pickFileResultBattery = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
   { result ->
      if( result.resultCode == Activity.RESULT_OK ) {
         result.data?.data?.let { copyFileToLocal( it, AlertType.battery ) }
      }
   }
   
   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
      binding = FragmentSettingsSoundBinding.inflate(layoutInflater)
      // setup runs first, so the programmatic check in loadValues already fires the checked
      // listeners, which store the value fromId returns for that button and refresh the pick
      // buttons.
      setup()
      loadValues()
      return binding.root
   }
   
   private fun loadValues() {
      binding.rbPerimeter.check( idmapPerimeter, Prefs.soundPerimeter )
      binding.rbProxy.check(     idmapProxy,     Prefs.soundProxy )
      binding.rbBattery.check(   idmapBattery,   Prefs.soundBattery )
      // Called explicitly as well, because no checked listener fires when the target button was
      // already checked.
      updateButtons()
   }
   
   private fun updatePickButton( button: AppCompatButton, filename: String ) {
      button.visibility = View.VISIBLE
      // An empty name means no custom file has been copied yet, so the generic prompt is shown
      // instead.
      if( filename.isEmpty() )
         button.text = getString(R.string.pick_a_sound)
      else {
         button.text = filename
      }
   }

   /**
    * Only a group whose stored sound is the custom type shows its pick button; INVISIBLE rather
    * than GONE keeps the layout's space reserved.
    */
   private fun updateButtons() {
      if( Prefs.soundPerimeter == SoundType.custom.rawValue )
         updatePickButton( binding.btPerimeter, Prefs.soundFilePerimeter )
      else {
         binding.btPerimeter.visibility = View.INVISIBLE
      }
      if( Prefs.soundProxy == SoundType.custom.rawValue )
         updatePickButton( binding.btProxy, Prefs.soundFileProxy )
      else {
         binding.btProxy.visibility = View.INVISIBLE
      }
      if( Prefs.soundBattery == SoundType.custom.rawValue )
         updatePickButton( binding.btBattery, Prefs.soundFileBattery )
      else {
         binding.btBattery.visibility = View.INVISIBLE
      }
   }
   
   private fun setup() {
      // Each button opens the system document picker limited to audio MIME types and sends the
      // result to its own launcher, so the copy is tied to the right alert.
      binding.btPerimeter.setOnClickListener {
         val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
         intent.type = "audio/*"
         pickFileResultPerimeter.launch(intent)
      }
      binding.btProxy.setOnClickListener {
         val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
         intent.type = "audio/*"
         pickFileResultProxy.launch(intent)
      }
      binding.btBattery.setOnClickListener {
         val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
         intent.type = "audio/*"
         pickFileResultBattery.launch(intent)
      }
      // Uncheck events are ignored; if fromId finds no sound type for the id, the pref stays
      // unchanged.
      binding.rbPerimeter.addOnButtonCheckedListener { _, checkedId, isChecked ->
         if( isChecked ) {
            SoundType.fromId( idmapPerimeter, checkedId )?.let {
               Prefs.soundPerimeter = it.rawValue
               updateButtons()
            }
         }
      }
      binding.rbProxy.addOnButtonCheckedListener { _, checkedId, isChecked ->
         if( isChecked ) {
            SoundType.fromId( idmapProxy, checkedId )?.let {
               Prefs.soundProxy = it.rawValue
               updateButtons()
            }
         }
      }
      binding.rbBattery.addOnButtonCheckedListener { _, checkedId, isChecked ->
         if( isChecked ) {
            SoundType.fromId( idmapBattery, checkedId )?.let {
               Prefs.soundBattery = it.rawValue
               updateButtons()
            }
         }
      }
      // isSelected serves as the play/stop state: the first tap plays the currently stored sound
      // for this alert, the next tap calls stopSound.
      binding.btPlayPerimeter.setOnClickListener {
         if( binding.btPlayPerimeter.isSelected )
            SoundFactory.stopSound()
         else
            SoundFactory.playSound( Prefs.soundPerimeter, Prefs.soundFilePerimeter )
         // The flag flips after either branch, so the following tap does the opposite action.
         binding.btPlayPerimeter.isSelected = !binding.btPlayPerimeter.isSelected
      }
      binding.btPlayProxy.setOnClickListener {
         if( binding.btPlayProxy.isSelected )
            SoundFactory.stopSound()
         else
            SoundFactory.playSound( Prefs.soundProxy, Prefs.soundFileProxy )
         binding.btPlayProxy.isSelected = !binding.btPlayProxy.isSelected
      }
      binding.btPlayBattery.setOnClickListener {
         if( binding.btPlayBattery.isSelected )
            SoundFactory.stopSound()
         else
            SoundFactory.playSound( Prefs.soundBattery, Prefs.soundFileBattery )
         binding.btPlayBattery.isSelected = !binding.btPlayBattery.isSelected
      }
   }
   
   /**
    * The matching preference is only updated after the copy finishes without an exception, so a
    * failed copy keeps the previous file name.
    */
   private fun copyFileToLocal( uri: Uri, alerttype: AlertType ) {
      // File(it).name keeps only the last path segment, so a display name like "a/b.mp3" becomes
      // "b.mp3" and the copy stays inside the sound directory.
      val displayName = DocumentFile.fromSingleUri( requireContext(), uri)?.name?.let { File( it ).name }
      // Names that are null, empty, "." or ".." would not give a usable file, so for
      // AlertType.battery the fallback name would be "battery_sound.mp3".
      val filename: String = if( displayName.isNullOrEmpty() || displayName == "." || displayName == ".." )
         "${alerttype.name}_sound.mp3"
      else
         displayName
      // mkdirs' result is ignored; if the directory cannot be made, opening the FileOutputStream
      // fails and is reported by the catch.
      File( SoundFactory.soundPath() ).mkdirs()
      // Path and name are joined by plain concatenation, which relies on soundPath() ending in a
      // separator.
      val outputPath = File( "${SoundFactory.soundPath()}${filename}" )
      var inputStream: InputStream? = null
      var outputStream: FileOutputStream? = null
      // Both streams are opened inside the try, so a document that cannot be opened or a file
      // that cannot be created shows the copy error too.
      try {
         inputStream = requireContext().contentResolver.openInputStream(uri)
         outputStream = FileOutputStream(outputPath)
         inputStream?.copyTo( outputStream )
         // Other alert types have no custom-file preference, so nothing is stored for them.
         when( alerttype ) {
            AlertType.perimeter -> Prefs.soundFilePerimeter = filename
            AlertType.proximity -> Prefs.soundFileProxy     = filename
            AlertType.battery   -> Prefs.soundFileBattery   = filename
            else                -> {}
         }
         updateButtons()
      } catch( e: Exception ) {
         logError("SoundSettings: Copy file failed: $e")
         this@SettingsSound.showError( getString(R.string.cannot_copy_soundfile)+e )
      } finally {
         // Runs on success and on failure; a stream that was never opened is still null and is
         // skipped.
         inputStream?.close()
         outputStream?.close()
      }
   }
}

// Falls back to the first button when value has no matching id
fun MaterialButtonToggleGroup.check( idMap: IntArray, value: Int ) {
   // A value outside the array, such as -1 or 4 with four ids, throws
   // ArrayIndexOutOfBoundsException and lands in the catch.
   try {
      check( idMap[value] )
   } catch(_:Exception) {
      check( idMap[0] )
   }
}
