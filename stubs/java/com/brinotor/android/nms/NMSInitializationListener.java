/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * Callback of BrinotorMobileServices.initializeWithSettings.
 */
package com.brinotor.android.nms;

import com.brinotor.android.nms.core.NMSError;

public interface NMSInitializationListener {
    void onSuccess();
    void onError(NMSError error);
}
