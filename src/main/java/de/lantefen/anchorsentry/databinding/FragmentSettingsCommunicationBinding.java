/*
 * Turns the fragment_settings_communication layout into a typed holder: a ScrollView root plus 28
 * views below it, each exposed as a public final field. Both inflate overloads create the view
 * tree and pass its root to bind. bind looks up each view by id in a fixed order and, at the first
 * one it cannot find, throws a NullPointerException carrying that id's resource name. The private
 * constructor runs only after every lookup has succeeded, so a constructed instance holds no null
 * reference, and after construction nothing is looked up again.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import de.lantefen.anchorsentry.R;
import de.lantefen.numberpickerpreference.CompoundMeterBar;

/**
 * Each field is written once in the constructor and points into one inflated view tree, so while a
 * binding is reachable that whole tree stays reachable too.
 */
public final class FragmentSettingsCommunicationBinding implements ViewBinding {
    private final @NonNull ScrollView rootView;

    /**
     * barProxy, barTX and barWebUpdate use CompoundMeterBar from the
     * de.lantefen.numberpickerpreference package. bind casts each lookup to that type, so a
     * different view class under these ids ends in ClassCastException.
     */
    public final @NonNull CompoundMeterBar barProxy;

    public final @NonNull CompoundMeterBar barTX;

    public final @NonNull CompoundMeterBar barWebUpdate;

    public final @NonNull AppCompatButton btLogin;

    public final @NonNull AppCompatButton btRegister;

    /**
     * changePwd, edPwd, lbPwd, lyPwd and showPwd each have a twin suffixed 2. The two sets are
     * looked up independently, so a layout that lacks only one second-set view still makes bind
     * throw.
     */
    public final @NonNull ImageButton changePwd;

    public final @NonNull ImageButton changePwd2;

    public final @NonNull EditText edPwd;

    public final @NonNull EditText edPwd2;

    public final @NonNull EditText edUserid;

    public final @NonNull TextView lbProxyInterval;

    public final @NonNull TextView lbPwd;

    /**
     * Declared as AppCompatTextView while its twin lbPwd is a plain TextView. Callers get the
     * narrower type, and bind's typed assignment fails with ClassCastException if the view under
     * lbPwd2 is not an AppCompatTextView.
     */
    public final @NonNull AppCompatTextView lbPwd2;

    public final @NonNull TextView lbTX;

    public final @NonNull TextView lbWebupdateInterval;

    public final @NonNull TextView lblUserid;

    public final @NonNull RelativeLayout lyLogin;

    public final @NonNull RelativeLayout lyPwd;

    public final @NonNull RelativeLayout lyPwd2;

    public final @NonNull RelativeLayout lyUser;

    public final @NonNull ImageButton showPwd;

    public final @NonNull ImageButton showPwd2;

    public final @NonNull TextView titleMirror;

    public final @NonNull TextView titleWebsite;

    /**
     * The toggle group and the three MaterialButtons that follow are separate fields; this class
     * does not connect them or read which button is checked.
     */
    public final @NonNull MaterialButtonToggleGroup webVisibility;

    public final @NonNull MaterialButton webVisibilityAlways;

    public final @NonNull MaterialButton webVisibilityFriends;

    public final @NonNull MaterialButton webVisibilityNever;

    private FragmentSettingsCommunicationBinding(@NonNull ScrollView rootView,
            @NonNull CompoundMeterBar barProxy, @NonNull CompoundMeterBar barTX,
            @NonNull CompoundMeterBar barWebUpdate, @NonNull AppCompatButton btLogin,
            @NonNull AppCompatButton btRegister, @NonNull ImageButton changePwd,
            @NonNull ImageButton changePwd2, @NonNull EditText edPwd, @NonNull EditText edPwd2,
            @NonNull EditText edUserid, @NonNull TextView lbProxyInterval, @NonNull TextView lbPwd,
            @NonNull AppCompatTextView lbPwd2, @NonNull TextView lbTX,
            @NonNull TextView lbWebupdateInterval, @NonNull TextView lblUserid,
            @NonNull RelativeLayout lyLogin, @NonNull RelativeLayout lyPwd,
            @NonNull RelativeLayout lyPwd2, @NonNull RelativeLayout lyUser,
            @NonNull ImageButton showPwd, @NonNull ImageButton showPwd2,
            @NonNull TextView titleMirror, @NonNull TextView titleWebsite,
            @NonNull MaterialButtonToggleGroup webVisibility,
            @NonNull MaterialButton webVisibilityAlways,
            @NonNull MaterialButton webVisibilityFriends,
            @NonNull MaterialButton webVisibilityNever) {
        this.rootView = rootView;
        this.barProxy = barProxy;
        this.barTX = barTX;
        this.barWebUpdate = barWebUpdate;
        this.btLogin = btLogin;
        this.btRegister = btRegister;
        this.changePwd = changePwd;
        this.changePwd2 = changePwd2;
        this.edPwd = edPwd;
        this.edPwd2 = edPwd2;
        this.edUserid = edUserid;
        this.lbProxyInterval = lbProxyInterval;
        this.lbPwd = lbPwd;
        this.lbPwd2 = lbPwd2;
        this.lbTX = lbTX;
        this.lbWebupdateInterval = lbWebupdateInterval;
        this.lblUserid = lblUserid;
        this.lyLogin = lyLogin;
        this.lyPwd = lyPwd;
        this.lyPwd2 = lyPwd2;
        this.lyUser = lyUser;
        this.showPwd = showPwd;
        this.showPwd2 = showPwd2;
        this.titleMirror = titleMirror;
        this.titleWebsite = titleWebsite;
        this.webVisibility = webVisibility;
        this.webVisibilityAlways = webVisibilityAlways;
        this.webVisibilityFriends = webVisibilityFriends;
        this.webVisibilityNever = webVisibilityNever;
    }

    /**
     * Overrides ViewBinding.getRoot() with a covariant ScrollView return, so callers need no cast.
     */
    @Override
    public @NonNull ScrollView getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root's layout_ attributes produce no LayoutParams, and the
     * caller must add the view to a container itself.
     */
    public static @NonNull FragmentSettingsCommunicationBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull FragmentSettingsCommunicationBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, even when attaching is wanted: the inflater then
        // returns the layout root rather than parent, while parent still supplies LayoutParams.
        View root = inflater.inflate(R.layout.fragment_settings_communication, parent, false);
        // With attachToParent true, parent must be non-null because addView is called on it
        // directly. The view is added before bind checks its children, so if bind throws, the view
        // stays attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any already inflated tree, not only one from inflate.
     * ViewBindings.findChildViewById searches the descendants of rootView but not rootView itself,
     * which is instead cast to ScrollView at the end. Each result goes into a typed local, so a
     * view of another class under an id throws ClassCastException at once instead of reaching the
     * null check.
     */
    public static @NonNull FragmentSettingsCommunicationBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Every failed lookup breaks out to the single throw after this block, with id still
        // holding the failing resource id. The successful path returns from inside the block, so
        // code after it runs only on failure.
        missingId: {
            // The order of these lookups decides which id is reported when several views are
            // absent. Example: barProxy is found, but barTX and btLogin are both missing; the
            // break follows id = R.id.barTX, so the message names barTX and btLogin is never
            // looked up.
            id = R.id.barProxy;
            CompoundMeterBar barProxy = ViewBindings.findChildViewById(rootView, id);
            if (barProxy == null) {
                break missingId;
            }

            id = R.id.barTX;
            CompoundMeterBar barTX = ViewBindings.findChildViewById(rootView, id);
            if (barTX == null) {
                break missingId;
            }

            id = R.id.barWebUpdate;
            CompoundMeterBar barWebUpdate = ViewBindings.findChildViewById(rootView, id);
            if (barWebUpdate == null) {
                break missingId;
            }

            id = R.id.btLogin;
            AppCompatButton btLogin = ViewBindings.findChildViewById(rootView, id);
            if (btLogin == null) {
                break missingId;
            }

            id = R.id.btRegister;
            AppCompatButton btRegister = ViewBindings.findChildViewById(rootView, id);
            if (btRegister == null) {
                break missingId;
            }

            id = R.id.changePwd;
            ImageButton changePwd = ViewBindings.findChildViewById(rootView, id);
            if (changePwd == null) {
                break missingId;
            }

            id = R.id.changePwd2;
            ImageButton changePwd2 = ViewBindings.findChildViewById(rootView, id);
            if (changePwd2 == null) {
                break missingId;
            }

            id = R.id.edPwd;
            EditText edPwd = ViewBindings.findChildViewById(rootView, id);
            if (edPwd == null) {
                break missingId;
            }

            id = R.id.edPwd2;
            EditText edPwd2 = ViewBindings.findChildViewById(rootView, id);
            if (edPwd2 == null) {
                break missingId;
            }

            id = R.id.edUserid;
            EditText edUserid = ViewBindings.findChildViewById(rootView, id);
            if (edUserid == null) {
                break missingId;
            }

            id = R.id.lbProxyInterval;
            TextView lbProxyInterval = ViewBindings.findChildViewById(rootView, id);
            if (lbProxyInterval == null) {
                break missingId;
            }

            id = R.id.lbPwd;
            TextView lbPwd = ViewBindings.findChildViewById(rootView, id);
            if (lbPwd == null) {
                break missingId;
            }

            id = R.id.lbPwd2;
            AppCompatTextView lbPwd2 = ViewBindings.findChildViewById(rootView, id);
            if (lbPwd2 == null) {
                break missingId;
            }

            id = R.id.lbTX;
            TextView lbTX = ViewBindings.findChildViewById(rootView, id);
            if (lbTX == null) {
                break missingId;
            }

            id = R.id.lbWebupdateInterval;
            TextView lbWebupdateInterval = ViewBindings.findChildViewById(rootView, id);
            if (lbWebupdateInterval == null) {
                break missingId;
            }

            id = R.id.lblUserid;
            TextView lblUserid = ViewBindings.findChildViewById(rootView, id);
            if (lblUserid == null) {
                break missingId;
            }

            id = R.id.lyLogin;
            RelativeLayout lyLogin = ViewBindings.findChildViewById(rootView, id);
            if (lyLogin == null) {
                break missingId;
            }

            id = R.id.lyPwd;
            RelativeLayout lyPwd = ViewBindings.findChildViewById(rootView, id);
            if (lyPwd == null) {
                break missingId;
            }

            id = R.id.lyPwd2;
            RelativeLayout lyPwd2 = ViewBindings.findChildViewById(rootView, id);
            if (lyPwd2 == null) {
                break missingId;
            }

            id = R.id.lyUser;
            RelativeLayout lyUser = ViewBindings.findChildViewById(rootView, id);
            if (lyUser == null) {
                break missingId;
            }

            id = R.id.showPwd;
            ImageButton showPwd = ViewBindings.findChildViewById(rootView, id);
            if (showPwd == null) {
                break missingId;
            }

            id = R.id.showPwd2;
            ImageButton showPwd2 = ViewBindings.findChildViewById(rootView, id);
            if (showPwd2 == null) {
                break missingId;
            }

            // The fields titleMirror and titleWebsite come from the ids title_mirror and
            // title_website. Field names are camel-cased while the ids keep their underscores, so
            // layout searches must use the id form.
            id = R.id.title_mirror;
            TextView titleMirror = ViewBindings.findChildViewById(rootView, id);
            if (titleMirror == null) {
                break missingId;
            }

            id = R.id.title_website;
            TextView titleWebsite = ViewBindings.findChildViewById(rootView, id);
            if (titleWebsite == null) {
                break missingId;
            }

            id = R.id.webVisibility;
            MaterialButtonToggleGroup webVisibility = ViewBindings.findChildViewById(rootView, id);
            if (webVisibility == null) {
                break missingId;
            }

            id = R.id.webVisibilityAlways;
            MaterialButton webVisibilityAlways = ViewBindings.findChildViewById(rootView, id);
            if (webVisibilityAlways == null) {
                break missingId;
            }

            id = R.id.webVisibilityFriends;
            MaterialButton webVisibilityFriends = ViewBindings.findChildViewById(rootView, id);
            if (webVisibilityFriends == null) {
                break missingId;
            }

            id = R.id.webVisibilityNever;
            MaterialButton webVisibilityNever = ViewBindings.findChildViewById(rootView, id);
            if (webVisibilityNever == null) {
                break missingId;
            }

            // Reached only after all 28 lookups have succeeded. The ScrollView cast runs last, so
            // a root of another class throws ClassCastException even when every child was found.
            // Arguments must follow the constructor's parameter order, and because several
            // neighbours share a type, a swap would still compile.
            return new FragmentSettingsCommunicationBinding((ScrollView) rootView, barProxy, barTX,
                    barWebUpdate, btLogin, btRegister, changePwd, changePwd2, edPwd, edPwd2,
                    edUserid, lbProxyInterval, lbPwd, lbPwd2, lbTX, lbWebupdateInterval, lblUserid,
                    lyLogin, lyPwd, lyPwd2, lyUser, showPwd, showPwd2, titleMirror, titleWebsite,
                    webVisibility, webVisibilityAlways, webVisibilityFriends, webVisibilityNever);
        }
        // Gives the full package:type/entry name, e.g. "de.lantefen.anchorsentry:id/barTX", so the
        // message names the missing view and not a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so it also propagates out of both inflate overloads
        // without being declared.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
