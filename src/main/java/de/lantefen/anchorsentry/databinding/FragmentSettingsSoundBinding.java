/*
 * Turns the fragment_settings_sound layout into a typed holder: a ScrollView root plus 27 views
 * beneath it, arranged as three parallel sets of nine. inflate creates the tree and hands it to
 * bind, which looks up the 27 ids one by one and throws a NullPointerException naming the first
 * one it cannot find. Only a complete set of views reaches the private constructor. The finished
 * object stores only these references, with no listeners, no state and no later lookups.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import de.lantefen.anchorsentry.R;

/**
 * View binding for the sound settings layout.
 */
public final class FragmentSettingsSoundBinding implements ViewBinding {
    /**
     * Private, and returned by getRoot() as a ScrollView.
     */
    private final @NonNull ScrollView rootView;

    /**
     * The fields form three sets keyed by the suffixes Battery, Perimeter and Proxy; the third
     * set's title uses Proximity instead. Each set holds one AppCompatButton bt, one ImageButton
     * btPlay, one RelativeLayout lyButtons, one MaterialButtonToggleGroup rb, four MaterialButtons
     * (Beeps, Bell, Custom and Siren) and one TextView title.
     */
    public final @NonNull AppCompatButton btBattery;

    public final @NonNull AppCompatButton btPerimeter;

    public final @NonNull ImageButton btPlayBattery;

    public final @NonNull ImageButton btPlayPerimeter;

    public final @NonNull ImageButton btPlayProxy;

    public final @NonNull AppCompatButton btProxy;

    public final @NonNull RelativeLayout lyButtonsBattery;

    public final @NonNull RelativeLayout lyButtonsPerimeter;

    public final @NonNull RelativeLayout lyButtonsProxy;

    /**
     * Each toggle group is a field of its own, apart from the four sound buttons of its set; this
     * class neither ties them together nor reads which button is checked.
     */
    public final @NonNull MaterialButtonToggleGroup rbBattery;

    public final @NonNull MaterialButtonToggleGroup rbPerimeter;

    public final @NonNull MaterialButtonToggleGroup rbProxy;

    /**
     * Sound buttons are ordered by kind and then by set (Beeps for all three, then Bell, Custom,
     * Siren). bind checks them in the same order, so a missing soundBeepsProxy is reported ahead
     * of a missing soundBellBattery.
     */
    public final @NonNull MaterialButton soundBeepsBattery;

    public final @NonNull MaterialButton soundBeepsPerimeter;

    public final @NonNull MaterialButton soundBeepsProxy;

    public final @NonNull MaterialButton soundBellBattery;

    public final @NonNull MaterialButton soundBellPerimeter;

    public final @NonNull MaterialButton soundBellProxy;

    public final @NonNull MaterialButton soundCustomBattery;

    public final @NonNull MaterialButton soundCustomPerimeter;

    public final @NonNull MaterialButton soundCustomProxy;

    public final @NonNull MaterialButton soundSirenBattery;

    public final @NonNull MaterialButton soundSirenPerimeter;

    public final @NonNull MaterialButton soundSirenProxy;

    /**
     * titleBattery, titlePerimeter and titleProximity map to the ids title_Battery,
     * title_perimeter and title_proximity. The first id has a capital B and must match the
     * layout's id exactly.
     */
    public final @NonNull TextView titleBattery;

    public final @NonNull TextView titlePerimeter;

    public final @NonNull TextView titleProximity;

    /**
     * Only bind constructs instances, and only after each of the 27 views has passed its null
     * check. Adding a view means changing the fields, this parameter list, the assignments and
     * bind together.
     */
    private FragmentSettingsSoundBinding(@NonNull ScrollView rootView,
            @NonNull AppCompatButton btBattery, @NonNull AppCompatButton btPerimeter,
            @NonNull ImageButton btPlayBattery, @NonNull ImageButton btPlayPerimeter,
            @NonNull ImageButton btPlayProxy, @NonNull AppCompatButton btProxy,
            @NonNull RelativeLayout lyButtonsBattery, @NonNull RelativeLayout lyButtonsPerimeter,
            @NonNull RelativeLayout lyButtonsProxy, @NonNull MaterialButtonToggleGroup rbBattery,
            @NonNull MaterialButtonToggleGroup rbPerimeter,
            @NonNull MaterialButtonToggleGroup rbProxy,
            @NonNull MaterialButton soundBeepsBattery,
            @NonNull MaterialButton soundBeepsPerimeter,
            @NonNull MaterialButton soundBeepsProxy, @NonNull MaterialButton soundBellBattery,
            @NonNull MaterialButton soundBellPerimeter, @NonNull MaterialButton soundBellProxy,
            @NonNull MaterialButton soundCustomBattery,
            @NonNull MaterialButton soundCustomPerimeter,
            @NonNull MaterialButton soundCustomProxy, @NonNull MaterialButton soundSirenBattery,
            @NonNull MaterialButton soundSirenPerimeter, @NonNull MaterialButton soundSirenProxy,
            @NonNull TextView titleBattery, @NonNull TextView titlePerimeter,
            @NonNull TextView titleProximity) {
        this.rootView = rootView;
        this.btBattery = btBattery;
        this.btPerimeter = btPerimeter;
        this.btPlayBattery = btPlayBattery;
        this.btPlayPerimeter = btPlayPerimeter;
        this.btPlayProxy = btPlayProxy;
        this.btProxy = btProxy;
        this.lyButtonsBattery = lyButtonsBattery;
        this.lyButtonsPerimeter = lyButtonsPerimeter;
        this.lyButtonsProxy = lyButtonsProxy;
        this.rbBattery = rbBattery;
        this.rbPerimeter = rbPerimeter;
        this.rbProxy = rbProxy;
        this.soundBeepsBattery = soundBeepsBattery;
        this.soundBeepsPerimeter = soundBeepsPerimeter;
        this.soundBeepsProxy = soundBeepsProxy;
        this.soundBellBattery = soundBellBattery;
        this.soundBellPerimeter = soundBellPerimeter;
        this.soundBellProxy = soundBellProxy;
        this.soundCustomBattery = soundCustomBattery;
        this.soundCustomPerimeter = soundCustomPerimeter;
        this.soundCustomProxy = soundCustomProxy;
        this.soundSirenBattery = soundSirenBattery;
        this.soundSirenPerimeter = soundSirenPerimeter;
        this.soundSirenProxy = soundSirenProxy;
        this.titleBattery = titleBattery;
        this.titlePerimeter = titlePerimeter;
        this.titleProximity = titleProximity;
    }

    /**
     * Covariant override of ViewBinding.getRoot(), so callers receive the ScrollView type
     * directly.
     */
    @Override
    public @NonNull ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates detached: with a null parent, the root's layout_ attributes yield no LayoutParams,
     * and the caller must add getRoot() to a container itself.
     */
    public static @NonNull FragmentSettingsSoundBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull FragmentSettingsSoundBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the call returns the layout root, which bind
        // requires, and not parent. If parent is given, it is used only to build LayoutParams.
        View root = inflater.inflate(R.layout.fragment_settings_sound, parent, false);
        // parent must not be null when attachToParent is true. The view joins parent before bind
        // checks its children, so if bind then throws, the incomplete view stays attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a tree inflated elsewhere. findChildViewById looks among the descendants of
     * rootView but not at rootView itself, which is checked only by the ScrollView cast at the
     * end. Assigning each result to a typed local turns a view of the wrong class into a
     * ClassCastException before any null check.
     */
    public static @NonNull FragmentSettingsSoundBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // A break jumps past the block to the throw, carrying the failing id. The success path
        // returns inside the block, so nothing after it runs unless a view is absent.
        missingId: {
            // Lookup order fixes which id is reported when more than one view is absent. Example:
            // btBattery and btPerimeter are found, but btPlayBattery and btPlayProxy are both
            // missing; the break follows id = R.id.btPlayBattery, so the message names
            // btPlayBattery and btPlayProxy is never checked.
            id = R.id.btBattery;
            AppCompatButton btBattery = ViewBindings.findChildViewById(rootView, id);
            if (btBattery == null) {
                break missingId;
            }

            id = R.id.btPerimeter;
            AppCompatButton btPerimeter = ViewBindings.findChildViewById(rootView, id);
            if (btPerimeter == null) {
                break missingId;
            }

            id = R.id.btPlayBattery;
            ImageButton btPlayBattery = ViewBindings.findChildViewById(rootView, id);
            if (btPlayBattery == null) {
                break missingId;
            }

            id = R.id.btPlayPerimeter;
            ImageButton btPlayPerimeter = ViewBindings.findChildViewById(rootView, id);
            if (btPlayPerimeter == null) {
                break missingId;
            }

            id = R.id.btPlayProxy;
            ImageButton btPlayProxy = ViewBindings.findChildViewById(rootView, id);
            if (btPlayProxy == null) {
                break missingId;
            }

            id = R.id.btProxy;
            AppCompatButton btProxy = ViewBindings.findChildViewById(rootView, id);
            if (btProxy == null) {
                break missingId;
            }

            id = R.id.lyButtonsBattery;
            RelativeLayout lyButtonsBattery = ViewBindings.findChildViewById(rootView, id);
            if (lyButtonsBattery == null) {
                break missingId;
            }

            id = R.id.lyButtonsPerimeter;
            RelativeLayout lyButtonsPerimeter = ViewBindings.findChildViewById(rootView, id);
            if (lyButtonsPerimeter == null) {
                break missingId;
            }

            id = R.id.lyButtonsProxy;
            RelativeLayout lyButtonsProxy = ViewBindings.findChildViewById(rootView, id);
            if (lyButtonsProxy == null) {
                break missingId;
            }

            // The three toggle groups are checked before any of the twelve sound buttons, so a
            // missing group is always reported ahead of a missing button.
            id = R.id.rbBattery;
            MaterialButtonToggleGroup rbBattery = ViewBindings.findChildViewById(rootView, id);
            if (rbBattery == null) {
                break missingId;
            }

            id = R.id.rbPerimeter;
            MaterialButtonToggleGroup rbPerimeter = ViewBindings.findChildViewById(rootView, id);
            if (rbPerimeter == null) {
                break missingId;
            }

            id = R.id.rbProxy;
            MaterialButtonToggleGroup rbProxy = ViewBindings.findChildViewById(rootView, id);
            if (rbProxy == null) {
                break missingId;
            }

            id = R.id.soundBeepsBattery;
            MaterialButton soundBeepsBattery = ViewBindings.findChildViewById(rootView, id);
            if (soundBeepsBattery == null) {
                break missingId;
            }

            id = R.id.soundBeepsPerimeter;
            MaterialButton soundBeepsPerimeter = ViewBindings.findChildViewById(rootView, id);
            if (soundBeepsPerimeter == null) {
                break missingId;
            }

            id = R.id.soundBeepsProxy;
            MaterialButton soundBeepsProxy = ViewBindings.findChildViewById(rootView, id);
            if (soundBeepsProxy == null) {
                break missingId;
            }

            id = R.id.soundBellBattery;
            MaterialButton soundBellBattery = ViewBindings.findChildViewById(rootView, id);
            if (soundBellBattery == null) {
                break missingId;
            }

            id = R.id.soundBellPerimeter;
            MaterialButton soundBellPerimeter = ViewBindings.findChildViewById(rootView, id);
            if (soundBellPerimeter == null) {
                break missingId;
            }

            id = R.id.soundBellProxy;
            MaterialButton soundBellProxy = ViewBindings.findChildViewById(rootView, id);
            if (soundBellProxy == null) {
                break missingId;
            }

            id = R.id.soundCustomBattery;
            MaterialButton soundCustomBattery = ViewBindings.findChildViewById(rootView, id);
            if (soundCustomBattery == null) {
                break missingId;
            }

            id = R.id.soundCustomPerimeter;
            MaterialButton soundCustomPerimeter = ViewBindings.findChildViewById(rootView, id);
            if (soundCustomPerimeter == null) {
                break missingId;
            }

            id = R.id.soundCustomProxy;
            MaterialButton soundCustomProxy = ViewBindings.findChildViewById(rootView, id);
            if (soundCustomProxy == null) {
                break missingId;
            }

            id = R.id.soundSirenBattery;
            MaterialButton soundSirenBattery = ViewBindings.findChildViewById(rootView, id);
            if (soundSirenBattery == null) {
                break missingId;
            }

            id = R.id.soundSirenPerimeter;
            MaterialButton soundSirenPerimeter = ViewBindings.findChildViewById(rootView, id);
            if (soundSirenPerimeter == null) {
                break missingId;
            }

            id = R.id.soundSirenProxy;
            MaterialButton soundSirenProxy = ViewBindings.findChildViewById(rootView, id);
            if (soundSirenProxy == null) {
                break missingId;
            }

            // These three title lookups run last, so a layout missing only a title passes all 24
            // button, layout and group checks before failing.
            id = R.id.title_Battery;
            TextView titleBattery = ViewBindings.findChildViewById(rootView, id);
            if (titleBattery == null) {
                break missingId;
            }

            id = R.id.title_perimeter;
            TextView titlePerimeter = ViewBindings.findChildViewById(rootView, id);
            if (titlePerimeter == null) {
                break missingId;
            }

            id = R.id.title_proximity;
            TextView titleProximity = ViewBindings.findChildViewById(rootView, id);
            if (titleProximity == null) {
                break missingId;
            }

            // Reached only after all 27 lookups succeed. The root is cast to ScrollView here,
            // last, so a root of another class fails with ClassCastException even when every child
            // exists. Arguments must follow the constructor's order, and because many neighbours
            // are MaterialButtons, a misplaced one would compile and bind the wrong view to a
            // field.
            return new FragmentSettingsSoundBinding((ScrollView) rootView, btBattery, btPerimeter,
                    btPlayBattery, btPlayPerimeter, btPlayProxy, btProxy, lyButtonsBattery,
                    lyButtonsPerimeter, lyButtonsProxy, rbBattery, rbPerimeter, rbProxy,
                    soundBeepsBattery, soundBeepsPerimeter, soundBeepsProxy, soundBellBattery,
                    soundBellPerimeter, soundBellProxy, soundCustomBattery, soundCustomPerimeter,
                    soundCustomProxy, soundSirenBattery, soundSirenPerimeter, soundSirenProxy,
                    titleBattery, titlePerimeter, titleProximity);
        }
        // The full resource name, e.g. "de.lantefen.anchorsentry:id/btBattery", identifies which
        // required view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so it passes out through both inflate overloads to their caller without any
        // throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
