/*
 * Binds the privacy page layout, a list view and a title bar inside a RelativeLayout root. inflate
 * creates the page and hands it to bind, which resolves both children and throws, naming whichever
 * was missing first.
 */
package com.brinotor.android.nms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinotor.android.nms.R;

/**
 * This class is a generated view binding class for the "privacypage" layout resource file.
 * It provides fields for the views in the matching layout file.
 */
public final class PrivacypageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This view is found by the platform ID android.R.id.list, not an app ID, so the layout must
   * declare that framework ID.
   */
  @NonNull
  public final ListView list;

  /**
   * Typed as a plain View, so any widget carrying the titleBar ID is accepted.
   */
  @NonNull
  public final View titleBar;

  private PrivacypageBinding(@NonNull RelativeLayout rootView, @NonNull ListView list,
      @NonNull View titleBar) {
    this.rootView = rootView;
    this.list = list;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacypageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacypageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the page root itself is returned, and addView attaches it only on
    // request. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.privacypage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacypageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the list is missing, id keeps the framework ID and the message shows a name in the
      // android package instead of the app package.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.titleBar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new PrivacypageBinding((RelativeLayout) rootView, list, titleBar);
    }
    // getResourceName resolves the ID stored just before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
