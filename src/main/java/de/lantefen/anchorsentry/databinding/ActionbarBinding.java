/*
 * Wraps the actionbar layout: inflate builds the view tree, optionally adds it to a parent and
 * passes the root to bind. bind looks up the required topbar Toolbar and stores it with the root.
 * The root itself is also exposed as frame, so the layout's root must be a FrameLayout.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lantefen.anchorsentry.R;

public final class ActionbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final Toolbar topbar;

  private ActionbarBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull Toolbar topbar) {
    this.rootView = rootView;
    this.frame = frame;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and added by hand afterwards, so bind receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.actionbar, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarBinding bind(@NonNull View rootView) {
    // The root view is exposed as frame; a root of any other type throws ClassCastException here.
    FrameLayout frame = (FrameLayout) rootView;

    int id = R.id.topbar;
    Toolbar topbar = ViewBindings.findChildViewById(rootView, id);
    // A missing topbar fails at once with a NullPointerException whose message carries the
    // resource name of the id.
    if (topbar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActionbarBinding((FrameLayout) rootView, frame, topbar);
  }
}
