/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * Entry point with only the members the app calls. initializeWithSettings is the licence check:
 * without the vendor's licence server it always refuses through onError, so isInitialized() stays
 * false. No user is ever logged in, and no login, tile download or vendor protocol takes place.
 */
package com.brinotor.android.nms;

import com.brinotor.android.nms.core.NMSError;

public final class BrinotorMobileServices {

    public interface OnTilesDownloadListener {
        void onTilesDownloadStatusChanged(NMSEnum.NMSTilesDownloadStatus status);
        void onTilesDownloadProgress(long received, long total);
        void onTilesUpdateInfo(long updateInfo);
        void onTilesDownloadError(NMSError error);
    }

    public interface OnAuthenticationListener {
        void onStatusChanged(String loginStatus);
    }

    private BrinotorMobileServices() {
    }

    /** The licence is refused every time; the listener's onSuccess is never called. */
    public static void initializeWithSettings(NMSSettings settings, NMSInitializationListener listener) {
        listener.onError(new NMSError("Licence refused: the Brinotor SDK stand-in cannot be initialised"));
    }

    public static boolean isInitialized() {
        return false;
    }

    public static boolean isBrinotorUserLoggedIn() {
        return false;
    }

    /** The SDK's user and status pages need an initialised SDK, so the stand-in shows nothing. */
    public static void brinotorUser() {
    }

    /** Empty: SSOLoginFragment then uses its built-in address. */
    public static String getLoginUrl() {
        return "";
    }

    /** No sign-on service answers the stand-in, so every login fails. */
    public static boolean login(String serviceUrl, String serviceTicket) {
        return false;
    }

    public static void logout() {
    }

    /** No login takes place, so the listener is never called. */
    public static void setOnAuthentication(OnAuthenticationListener listener) {
    }

    /** No tiles are downloaded, so the listener is never called. */
    public static void setOnTilesDownload(OnTilesDownloadListener listener) {
    }

    public static void enableDownloadAreaSelector() {
    }

    public static void disableDownloadAreaSelectorAndConfirm(boolean confirm) {
    }
}
