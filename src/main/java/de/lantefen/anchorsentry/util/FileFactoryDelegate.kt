/*
 * Callback contract for FileFactory: it supplies the fragment that hosts the launchers and
 * receives each opened descriptor, or null.
 */
package de.lantefen.anchorsentry.util

import android.os.ParcelFileDescriptor
import androidx.fragment.app.Fragment

interface FileFactoryDelegate {

    val fileSelectionOwner: Fragment

    fun onFileCreated(parcelDescriptor: ParcelFileDescriptor?)

    fun onFileSelected(parcelDescriptor: ParcelFileDescriptor?)

}
