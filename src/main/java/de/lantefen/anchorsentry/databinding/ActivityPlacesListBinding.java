/*
 * Binds the places-list layout to typed fields: a bottom toolbar with export and import buttons, a
 * ListView, and a circular progress indicator from the Material library. inflate builds the tree
 * and passes it to bind, which finds all five children by ID and then calls the private
 * constructor. If any child is missing, the binding is not created.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import de.lantefen.anchorsentry.R;

public final class ActivityPlacesListBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar bottomBar;

  @NonNull
  public final ImageButton btExport;

  @NonNull
  public final ImageButton btImport;

  @NonNull
  public final ListView lvTable;

  @NonNull
  public final CircularProgressIndicator pBar;

  private ActivityPlacesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar bottomBar, @NonNull ImageButton btExport, @NonNull ImageButton btImport,
      @NonNull ListView lvTable, @NonNull CircularProgressIndicator pBar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btExport = btExport;
    this.btImport = btImport;
    this.lvTable = lvTable;
    this.pBar = pBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlacesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false gives a detached root with no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlacesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the addView step does the attaching, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_places_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlacesListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID, so breaking out leaves id set to the first missing view in
    // the order bottomBar, btExport, btImport, lvTable, pBar.
    missingId: {
      id = R.id.bottomBar;
      Toolbar bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btExport;
      ImageButton btExport = ViewBindings.findChildViewById(rootView, id);
      if (btExport == null) {
        break missingId;
      }

      id = R.id.btImport;
      ImageButton btImport = ViewBindings.findChildViewById(rootView, id);
      if (btImport == null) {
        break missingId;
      }

      id = R.id.lvTable;
      ListView lvTable = ViewBindings.findChildViewById(rootView, id);
      if (lvTable == null) {
        break missingId;
      }

      id = R.id.pBar;
      CircularProgressIndicator pBar = ViewBindings.findChildViewById(rootView, id);
      if (pBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityPlacesListBinding((ConstraintLayout) rootView, bottomBar, btExport,
          btImport, lvTable, pBar);
    }
    // Converts the recorded ID to its resource name so the NullPointerException message identifies
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
