@file:JvmName("AppKt")

package de.lantefen.anchorsentry

import android.content.Context

import java.io.File

/**
 * Only encPrefs.xml is touched. It is cleared through SharedPreferences first so the in-memory
 * copy is emptied, and then its file is deleted.
 */
fun Context.clearSharedPreferences() {
    val dir = File(filesDir.parent.toString() + "/shared_prefs/")
    dir.list()?.let { children ->
        for (i in children.indices) {
            if (children[i] == "encPrefs.xml") {
                getSharedPreferences(children[i].replace(".xml", ""), Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .commit()
                File(dir, children[i]).delete()
            }
        }
    }
}
