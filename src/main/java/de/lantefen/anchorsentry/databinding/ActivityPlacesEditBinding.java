/*
 * Binds the place-edit layout to typed fields: name and comment edit fields, labels and text views
 * for date and coordinates, a trash button, and a nested binding for the dialog action bar. The
 * inflate overloads build the tree and pass it to bind, which looks up each child in turn and
 * throws on the first missing one. For the top bar, bind hands the found view to
 * ActionbarDialogBinding.bind, so that bar's own views are reached through topBar rather than by
 * lookups here. The root doubles as the container field.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lantefen.anchorsentry.R;

public final class ActivityPlacesEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btTrash;

  /**
   * Same object as the root returned by getRoot; bind assigns it without a lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText edComment;

  @NonNull
  public final EditText edName;

  @NonNull
  public final TextView lbComment;

  @NonNull
  public final TextView lbDate;

  @NonNull
  public final TextView lbLat;

  @NonNull
  public final TextView lbLon;

  @NonNull
  public final TextView lbName;

  /**
   * Holds a binding object rather than a view. Callers reach the top bar's children through its
   * fields and the bar's view itself through topBar.getRoot().
   */
  @NonNull
  public final ActionbarDialogBinding topBar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLat;

  @NonNull
  public final TextView tvLon;

  /**
   * Private; only bind calls it, after every view and the nested binding exist.
   */
  private ActivityPlacesEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btTrash, @NonNull ConstraintLayout container,
      @NonNull EditText edComment, @NonNull EditText edName, @NonNull TextView lbComment,
      @NonNull TextView lbDate, @NonNull TextView lbLat, @NonNull TextView lbLon,
      @NonNull TextView lbName, @NonNull ActionbarDialogBinding topBar, @NonNull TextView tvDate,
      @NonNull TextView tvLat, @NonNull TextView tvLon) {
    this.rootView = rootView;
    this.btTrash = btTrash;
    this.container = container;
    this.edComment = edComment;
    this.edName = edName;
    this.lbComment = lbComment;
    this.lbDate = lbDate;
    this.lbLat = lbLat;
    this.lbLon = lbLon;
    this.lbName = lbName;
    this.topBar = topBar;
    this.tvDate = tvDate;
    this.tvLat = tvLat;
    this.tvLon = tvLon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlacesEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: no parent layout params, and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlacesEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attaching is done below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_places_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlacesEditBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first view not found in this
    // order.
    missingId: {
      id = R.id.btTrash;
      AppCompatImageButton btTrash = ViewBindings.findChildViewById(rootView, id);
      if (btTrash == null) {
        break missingId;
      }

      // The root is used directly as the container; the cast throws ClassCastException if it is
      // not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.edComment;
      EditText edComment = ViewBindings.findChildViewById(rootView, id);
      if (edComment == null) {
        break missingId;
      }

      id = R.id.edName;
      EditText edName = ViewBindings.findChildViewById(rootView, id);
      if (edName == null) {
        break missingId;
      }

      id = R.id.lbComment;
      TextView lbComment = ViewBindings.findChildViewById(rootView, id);
      if (lbComment == null) {
        break missingId;
      }

      id = R.id.lbDate;
      TextView lbDate = ViewBindings.findChildViewById(rootView, id);
      if (lbDate == null) {
        break missingId;
      }

      id = R.id.lbLat;
      TextView lbLat = ViewBindings.findChildViewById(rootView, id);
      if (lbLat == null) {
        break missingId;
      }

      id = R.id.lbLon;
      TextView lbLon = ViewBindings.findChildViewById(rootView, id);
      if (lbLon == null) {
        break missingId;
      }

      id = R.id.lbName;
      TextView lbName = ViewBindings.findChildViewById(rootView, id);
      if (lbName == null) {
        break missingId;
      }

      id = R.id.topBar;
      // Looked up as a plain View because it is only wrapped, not stored, as a view.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // Any exception from the nested bind is not caught here and propagates out of this method
      // unchanged. If topBar was found, a failure inside the bar is reported by that bind rather
      // than by the message below.
      ActionbarDialogBinding binding_topBar = ActionbarDialogBinding.bind(topBar);

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLat;
      TextView tvLat = ViewBindings.findChildViewById(rootView, id);
      if (tvLat == null) {
        break missingId;
      }

      id = R.id.tvLon;
      TextView tvLon = ViewBindings.findChildViewById(rootView, id);
      if (tvLon == null) {
        break missingId;
      }

      return new ActivityPlacesEditBinding((ConstraintLayout) rootView, btTrash, container, edComment,
          edName, lbComment, lbDate, lbLat, lbLon, lbName, binding_topBar, tvDate, tvLat, tvLon);
    }
    // Reached only by a break, so id is the first ID whose lookup returned null, turned into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
