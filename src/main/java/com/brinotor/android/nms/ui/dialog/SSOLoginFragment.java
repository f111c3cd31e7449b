/*
 * Shows a single-sign-on login page in a WebView, reads a "ticket" query parameter from each page
 * that finishes loading, and passes the ticket and its page address to
 * BrinotorMobileServices.login. The constructor prepares the web client and start address.
 * onViewCreated finds the views and calls init, which clears WebView state and loads that address.
 * SSOWebClient hides the WebView on every page start and shows it again only for a ticketless
 * page, while no load error is recorded and no user is logged in. Success leads after one second
 * to SubscriptionsFragment, and failure or a load error shows a message and pops the back stack.
 */
package com.brinotor.android.nms.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinotor.android.nms.BrinotorMobileServices;
import com.brinotor.android.nms.R;

import java.util.Locale;

public class SSOLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag used by every Log call in this class.
     */
    public final static String kTag = "SSOLoginFragment";
    private WebView mLoginWebView;
    private AppCompatImageButton mBackButton;
    /**
     * Set by getServiceTicket from the "ticket" query parameter; null whenever that parameter was
     * absent, empty or unreadable.
     */
    private String mServiceTicket;
    /**
     * Holds the full finished-page address in onPageFinished; getServiceTicket then replaces it
     * with scheme, authority and path only, or with null when there is no ticket.
     */
    private String mServiceUrl;
    /**
     * Address loaded by init: the value of BrinotorMobileServices.getLoginUrl, or the built-in
     * embed address when that value is empty.
     */
    private String mCurrentUrl;
    /**
     * Kept so onReceivedError can tell that a dialog is already showing and not open another.
     */
    private AlertDialog mErrorDialog;
    private SSOWebClient mSSOWebClient;
    /**
     * Set on any load error and cleared only in init, so after an error onPageFinished keeps the
     * WebView hidden for the rest of this view's life.
     */
    private boolean isError;


    /**
     * Builds the web client and start address at construction, before onViewCreated runs init,
     * which needs both.
     */
    public SSOLoginFragment() {
        createUrl();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        // The layout must contain login_webview and sso_back_button, because onViewCreated looks
        // both up.
        return inflater.inflate(R.layout.sso_login, container, false);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        mLoginWebView = view.findViewById(R.id.login_webview);
        mBackButton = view.findViewById(R.id.sso_back_button);
        // Runs only after both views are found, since init uses them; each newly created view
        // reloads the start address from scratch.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if( id == R.id.sso_back_button ) {
            back();
        }
    }

    /**
     * Pops the top back-stack entry; does nothing when the fragment is no longer attached to an
     * activity.
     */
    private void back(){
        FragmentActivity a = getActivity();
        if( a != null) {
            a.getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Replaces the content area with the subscriptions screen. commitAllowingStateLoss lets this
     * run from the delayed callback even after the activity has saved its state, but the
     * transaction is then lost if that state is restored. A pop is not allowed then, so the login
     * entry stays on the back stack.
     */
    private void goToSubscriptions(){
        FragmentActivity a = getActivity();
        if( a == null) return;

        FragmentManager fm = a.getSupportFragmentManager();
        SubscriptionsFragment f = new SubscriptionsFragment();

        FragmentTransaction ft = fm.beginTransaction();
        if(ft == null) return;
        // popBackStack only queues the pop; it is queued ahead of the replace below, so the two
        // run in that order.
        if (!fm.isStateSaved()) a.getSupportFragmentManager().popBackStack();
        ft.replace(android.R.id.content, f, SubscriptionsFragment.kTag)
                .addToBackStack(SubscriptionsFragment.kTag)
                .commitAllowingStateLoss();
    }


    /*------- RETRIEVE LANGUAGE -------*/

    public static SSOLoginFragment.Language getLanguage() {
        // Upper-cases the default locale's language and maps IT, FR, DE and ES to their constants;
        // any other language, for example "pt", falls back to eEnglish.
        Locale currentLocale = Locale.getDefault();
        String language = currentLocale.getLanguage().toUpperCase(currentLocale);
        if(language.equals("IT")) {
            return SSOLoginFragment.Language.eItalian;
        }
        else
        if (language.equals("FR")) {
            return SSOLoginFragment.Language.eFrench;
        }
        else
        if (language.equals("DE")) {
            return SSOLoginFragment.Language.eGerman;
        }
        else
        if (language.equals("ES")) {
            return SSOLoginFragment.Language.eSpanish;
        }
        return SSOLoginFragment.Language.eEnglish;
    }


    /*----------------------------- WEB VIEW ---------------------------------*/

    private void createUrl() {
        mSSOWebClient = new SSOWebClient();
        mCurrentUrl = BrinotorMobileServices.getLoginUrl();
        // An empty configured address falls back to a fixed embed address whose link parameters
        // are percent-encoded and whose locale is always "en", whatever getLanguage would return.
        if(mCurrentUrl.isEmpty()) {
            mCurrentUrl = "https://sso.vendor.example/sso/embed" +
                    "?" + "mobile=true" +
                    "&" + "showPassword=" + "false" +
                    "&" + "showTermsOfUse=" + "true" +
                    "&" + "showPrivacyPolicy=" + "true" +
                    "&" + "termsOfUseUrl=" + "https%3A%2F%2Fwww.vendor.example%2Flegal%2Fterms-of-use" +
                    "&" + "privacyStatementUrl=" + "https%3A%2F%2Fwww.vendor.example%2Flegal%2Fprivacy-policy" +
                    "&" + "productSupportUrl=" + "https%3A%2F%2Fwww.vendor.example%2Fsupport" +
                    "&" + "cssUrl=" + "https%3A%2F%2Faccess.vendor.example%2Fcss%2Fsso-mobile.css" +
                    "&" + "clientId=" + "CLIENT_ID_PLACEHOLDER" +
                    "&" + "locale=" + "en" +  //two letter language code
                    "&" + "createAccountShown=" + "false" +
                    "&" + "openCreateAccount=" + "false"
            ;
        }
    }

    /**
     * Returns the same stylesheet address that appears percent-encoded in the cssUrl parameter
     * above.
     */
    private String retrieveCssUrl() {
        return "https://access.vendor.example/css/sso-mobile.css";
    }


    private void init() {
        // Hidden until onPageFinished decides otherwise; the flag and ticket fields are reset so a
        // re-created view carries no state from an earlier attempt.
        showWebView(false);
        isError = false;
        // clean vars
        mServiceTicket = null;
        mServiceUrl = null;
        mBackButton.setOnClickListener( this );

        WebSettings webSettings = mLoginWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mLoginWebView.setWebViewClient(mSSOWebClient);
        // Clearing before the load drops history, cache and every cookie, so the page opens
        // without an earlier SSO session.
        clearWebView();
        Log.d(kTag, "mLoginWebView.loadUrl: " + mCurrentUrl );
        mLoginWebView.loadUrl(mCurrentUrl);
    }


    /**
     * Hides the WebView, then shows a one-button failure dialog whose button pops the back stack;
     * when the activity is gone or finishing, it pops at once instead of building a dialog.
     */
    private void showloginErrorDialog() {
        showWebView(false);
        if(getActivity() == null || getActivity().isFinishing() ) {
            back();
            return;
        }
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getString(R.string.sso_login_failed));
        alert.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                back();
            }
        });
        mErrorDialog = alert.create();
        mErrorDialog.show();
    }

    private boolean getServiceTicket(String url) {
        Log.d(kTag, url);
        Uri uri = Uri.parse(url);
        String authority = uri.getAuthority();
        this.mServiceUrl = uri.getScheme() + "://" + authority + uri.getPath();
        try {
            this.mServiceTicket = uri.getQueryParameter("ticket");
        }
        catch (Exception ignored) {
            Log.e(kTag, "Exception getting query params from uri:" + uri.toString() );
            this.mServiceTicket = null;
        }
        Log.d(kTag, "-------------- DATA FROM URL--------------");
        boolean retCode = false;
        // Both fields are cleared together, so a half-filled pair never reaches login.
        if (mServiceTicket == null || mServiceTicket.isEmpty()) {
            this.mServiceTicket = null;
            this.mServiceUrl = null;
            Log.d(kTag, "No SERVICE TICKET in URL");
        } else {
            retCode = true;
            Log.d(kTag, "serviceTicket: <present>" + "\nserviceUrl: " + mServiceUrl);
        }
        Log.d(kTag, "--------------      END     --------------");
        return retCode;
    }

    /*------- CLIENT CLASS -------*/

    private class SSOWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(kTag, "-------------------- START URL --------------------");
            Log.d(kTag, "url: " + url);
            Log.d(kTag, "--------------------- END URL ---------------------");
            showWebView(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stores the full address first; getServiceTicket then trims it to scheme, authority
            // and path, or sets it to null.
            mServiceUrl = url;
            // Login is attempted only for a page carrying a ticket while no user is logged in; a
            // ticket page seen after login just stays hidden.
            if (getServiceTicket(mServiceUrl) && !BrinotorMobileServices.isBrinotorUserLoggedIn()) {
                showWebView(false);
                // The listener is set before login is called, so it is in place even if login
                // reports its status before returning.
                BrinotorMobileServices.setOnAuthentication(new BrinotorMobileServices.OnAuthenticationListener() {
                    @Override
                    public void onStatusChanged(String loginStatus) {
                        // Only "Succeded" in any letter case counts as success; null or any other
                        // status is handled as a failure.
                        if( loginStatus != null && loginStatus.equalsIgnoreCase("Succeded") ) {
                            // User Logged IN
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goToSubscriptions();
                                }
                            }, 1000);
                        }
                        else {
                            // getString throws when the fragment is no longer attached; that
                            // exception is swallowed so back still runs.
                            try {
                                Toast.makeText(getContext(), getString(R.string.sso_login_failed), Toast.LENGTH_LONG).show();
                            }
                            catch(Exception ex) {

                            }
                            back();
                        }
                    }
                });
                // On a false return the WebView data is wiped, a failure toast is shown and the
                // back stack is popped directly, without waiting for the listener.
                boolean success = BrinotorMobileServices.login(mServiceUrl, mServiceTicket);
                if (!success) {
                    clearWebView();
                    try {
                        Toast.makeText(getContext(), getString(R.string.sso_login_failed), Toast.LENGTH_LONG).show();
                    }
                    catch(Exception ex) {

                    }
                    back();
                }
                Log.d(kTag, (success) ? "\nSSOAuthController.login return TRUE" : "\nSSOAuthController.login return FALSE");
            } else {
                // A ticketless page before login is shown unless an earlier load error set
                // isError; once a user is logged in, the WebView stays hidden.
                if (!BrinotorMobileServices.isBrinotorUserLoggedIn())
                    showWebView(!isError);
                else
                    showWebView(false);
                Log.d(kTag, "\nno service ticket or service url available");
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is called for a failure of any resource the page loads, not only the
            // main document, so one failing subresource also ends the attempt.
            super.onReceivedError(view, request, error);
            Log.d(kTag, "onReceivedError -> request: " + request);
            isError = true;
            // An error logs out a user who is already logged in, then clears WebView state before
            // the failure dialog.
            if( BrinotorMobileServices.isBrinotorUserLoggedIn() ) {
                BrinotorMobileServices.logout();
            }
            clearWebView();
            // At most one error dialog is shown at a time, however many errors arrive.
            if (mErrorDialog != null && mErrorDialog.isShowing()) return;
            showloginErrorDialog();
        }
    }

    /**
     * Clears this WebView's history and cache, disk files included, and removes every cookie;
     * cookie removal finishes asynchronously, and the callback logs whether any cookies were
     * removed.
     */
    private void clearWebView() {
        Log.d(kTag, "Clearing WebView ...");
        // CookieManager is process-wide, so removing all cookies also clears them for every other
        // WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        mLoginWebView.clearHistory();
        mLoginWebView.clearCache(true);
        ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                Log.d(kTag, "Cookie removed: " + value);
            }
        };
        cookieManager.removeAllCookies(valueCallback);
    }


    private void showWebView(final boolean show) {
        // Posting to the main looper lets WebView callbacks call this from any thread; changes
        // apply in the order they were posted, not at once.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (show) mLoginWebView.setVisibility(View.VISIBLE);
                else mLoginWebView.setVisibility(View.GONE);
            }
        });
    }


    /*----------------------------- Language ENUM --------------------------------------*/

    public enum Language {
        eEnglish("en"),
        eFrench("fr"),
        eItalian("it"),
        eSpanish("es"),
        eGerman("de");

        Language(String locale) {
            this.locale = locale;
        }

        // getter
        public String getLocale() {
            return this.locale;
        }

        private final String locale;

    }
}
