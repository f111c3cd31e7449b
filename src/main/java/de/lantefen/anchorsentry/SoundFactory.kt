package de.lantefen.anchorsentry

import android.media.MediaPlayer
import android.os.Build
import de.lantefen.anchorsentry.settings.Prefs
import java.io.File

// helper to play the sound
object SoundFactory {
    var mp: MediaPlayer? = null

    // starts playing an alert of the correct type as defined in the shared preferences
    fun playAlert(alertType: AlertType) {

        // Releases any player left from an earlier alert before a new one is created.
        mp?.let {
            mp?.release()
        }

        when (alertType) {

            AlertType.perimeter -> {
                playSound(Prefs.soundPerimeter, Prefs.soundFilePerimeter, true)
            }

            AlertType.proximity -> {
                playSound(Prefs.soundProxy, Prefs.soundFileProxy, true)
            }

            AlertType.battery -> {
                playSound(Prefs.soundBattery, Prefs.soundFileBattery, true)
            }

            else -> {}
        }
    }

    // helper function that actually starts the correct sound
    fun playSound(soundType: Int, soundFileName: String, looping: Boolean = false) {
        logDebug("Playing $soundType $soundFileName")
        if (soundType == SoundType.siren.rawValue)
            // MediaPlayer.create returns null if the resource cannot be prepared, and the start
            // below is then skipped.
            mp = MediaPlayer.create(App.context, R.raw.siren2)
        else if (soundType == SoundType.bell.rawValue)
            mp = MediaPlayer.create(App.context, R.raw.bell)
        else if (soundType == SoundType.beeps.rawValue)
            mp = MediaPlayer.create(App.context, R.raw.beeps)
        else if (soundType == SoundType.custom.rawValue) {
            // setDataSource and prepare throw an IOException if the custom file is missing or
            // unreadable. The exception reaches the caller.
            mp = MediaPlayer()
            mp?.setDataSource(soundPath() + soundFileName)
            mp?.prepare() // prepared synchronously
        }
        mp?.let {
            mp?.isLooping = looping
            if (looping)
                // Looping alerts always play at full player volume, relative to the stream volume.
                mp?.setVolume(1f, 1f)
            mp?.start()
        }
    }

    fun stopSound() {
        mp?.let {
            if (mp?.isPlaying == true) {
                mp?.stop()
            }
        }
        mp?.release()
        // Cleared so that a later playAlert does not release this player again.
        mp = null
    }

    // returns the path for custom sounds defined by the user
    fun soundPath(): String {
        // Before API 24 the base is filesDir, so custom sounds live in a different directory on
        // older devices.
        val dataDir: File = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //API level 24 and up
            App.context.dataDir
        } else {
            App.context.filesDir
        }
        // The path ends with a separator, so a file name is appended directly.
        return dataDir.absolutePath + "/sounds/"
    }
}
