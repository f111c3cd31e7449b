/*
 * Binds the syslog settings layout to typed view references. inflate builds the view tree from the
 * layout resource, optionally attaches it, and passes the root to bind. bind looks up a toolbar,
 * two image buttons, a list view and a circular progress indicator below that root. The result is
 * either one object whose view fields are all non-null, or an exception naming the first view that
 * was not found.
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

public final class FragmentSettingsSyslogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar bottomBar;

  @NonNull
  public final ImageButton btShare;

  @NonNull
  public final ImageButton btTrash;

  @NonNull
  public final ListView lvTable;

  @NonNull
  public final CircularProgressIndicator pBar;

  private FragmentSettingsSyslogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar bottomBar, @NonNull ImageButton btShare, @NonNull ImageButton btTrash,
      @NonNull ListView lvTable, @NonNull CircularProgressIndicator pBar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btShare = btShare;
    this.btTrash = btTrash;
    this.lvTable = lvTable;
    this.pBar = pBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsSyslogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsSyslogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root rather than the parent, which
    // bind needs; attaching is done by hand below, and a true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_settings_syslog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsSyslogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    missingId: {
      id = R.id.bottomBar;
      Toolbar bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btShare;
      ImageButton btShare = ViewBindings.findChildViewById(rootView, id);
      if (btShare == null) {
        break missingId;
      }

      id = R.id.btTrash;
      ImageButton btTrash = ViewBindings.findChildViewById(rootView, id);
      if (btTrash == null) {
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

      // Reached only when all five lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout, otherwise a ClassCastException is thrown.
      return new FragmentSettingsSyslogBinding((ConstraintLayout) rootView, bottomBar, btShare,
          btTrash, lvTable, pBar);
    }
    // id still holds the failed lookup's resource id, e.g. R.id.btShare when the share button is
    // absent, giving a name of the form package:id/btShare.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
