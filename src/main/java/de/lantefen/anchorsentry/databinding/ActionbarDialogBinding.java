/*
 * Wraps the actionbar_dialog layout: inflate builds the tree and optionally attaches it, then bind
 * finds the cancel button, the OK button and the topbar Toolbar and keeps them with the root. The
 * root FrameLayout is exposed a second time as frame. Binding fails with a single exception naming
 * the first required view that cannot be found.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lantefen.anchorsentry.R;

public final class ActionbarDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final AppCompatButton btOk;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final Toolbar topbar;

  private ActionbarDialogBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton btCancel,
      @NonNull AppCompatButton btOk, @NonNull FrameLayout frame, @NonNull Toolbar topbar) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btOk = btOk;
    this.frame = frame;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root; attaching is done by hand below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.actionbar_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out leaves id set to the first
    // missing view, checked in the order btCancel, btOk, topbar.
    missingId: {
      id = R.id.btCancel;
      AppCompatButton btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btOk;
      AppCompatButton btOk = ViewBindings.findChildViewById(rootView, id);
      if (btOk == null) {
        break missingId;
      }

      // frame is the root view itself, cast; a root of another type throws ClassCastException
      // here.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.topbar;
      Toolbar topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      return new ActionbarDialogBinding((FrameLayout) rootView, btCancel, btOk, frame, topbar);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
