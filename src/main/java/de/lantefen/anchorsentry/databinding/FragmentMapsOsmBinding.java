/*
 * Binds a layout whose root view is itself a FragmentContainerView, and exposes that one container
 * both as the root and as mapfragment. The inflate methods build the view from the layout and pass
 * it to bind, which casts the root and wraps it without looking up any child views.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import de.lantefen.anchorsentry.R;

public final class FragmentMapsOsmBinding implements ViewBinding {
    private final @NonNull FragmentContainerView rootView;
    public final @NonNull FragmentContainerView mapfragment;

    private FragmentMapsOsmBinding(@NonNull FragmentContainerView rootView,
                                   @NonNull FragmentContainerView mapfragment) {
        this.rootView = rootView;
        this.mapfragment = mapfragment;
    }

    @Override
    public @NonNull FragmentContainerView getRoot() {
        return rootView;
    }

    public static @NonNull FragmentMapsOsmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull FragmentMapsOsmBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Passing attachToRoot as false makes the inflater return the layout root rather than
        // parent, which bind needs. Parent is used only to build LayoutParams, and attaching is
        // done by hand below.
        View view = inflater.inflate(R.layout.fragment_maps_osm, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static @NonNull FragmentMapsOsmBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FragmentContainerView mapfragment = (FragmentContainerView) rootView;

        // Both fields get the same object, so getRoot() and mapfragment are identical references.
        return new FragmentMapsOsmBinding(mapfragment, mapfragment);
    }
}
