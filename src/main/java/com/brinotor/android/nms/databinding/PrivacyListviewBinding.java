/*
 * Binds the privacy list row layout: a check box, three text views, and the row's own root exposed
 * a second time under another field name. inflate creates the row and passes it to bind. bind
 * resolves the children in a fixed order and throws on the first one it cannot find, naming its
 * ID.
 */
package com.brinotor.android.nms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinotor.android.nms.R;

/**
 * This class is a generated view binding class for the "privacy_listview" layout resource file.
 * It provides fields for the views in the matching layout file.
 */
public final class PrivacyListviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView text2PrivacyDescr;

  @NonNull
  public final TextView textPrivacyDescr;

  @NonNull
  public final TextView textPrivacyTitle;

  /**
   * Holds the same object as rootView, because bind casts the root itself instead of searching for
   * it among the children.
   */
  @NonNull
  public final RelativeLayout privacySettingsListView;

  private PrivacyListviewBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView text2PrivacyDescr, @NonNull TextView textPrivacyDescr,
      @NonNull TextView textPrivacyTitle, @NonNull RelativeLayout privacySettingsListView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.text2PrivacyDescr = text2PrivacyDescr;
    this.textPrivacyDescr = textPrivacyDescr;
    this.textPrivacyTitle = textPrivacyTitle;
    this.privacySettingsListView = privacySettingsListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the row rather than the parent, and the
    // manual addView keeps that result. A true attachToParent therefore requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.privacy_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyListviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so after a break, id names the view that was missing.
    // For example, a missing textPrivacyDescr skips the remaining lookups and produces a message
    // built from R.id.textPrivacyDescr.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // This step needs no lookup or null check because the value is the root itself. A root that
      // is not a RelativeLayout throws ClassCastException here, after the check box is found but
      // before any text view is searched.
      RelativeLayout privacySettingsListView = (RelativeLayout) rootView;

      id = R.id.text2PrivacyDescr;
      TextView text2PrivacyDescr = ViewBindings.findChildViewById(rootView, id);
      if (text2PrivacyDescr == null) {
        break missingId;
      }

      id = R.id.textPrivacyDescr;
      TextView textPrivacyDescr = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyDescr == null) {
        break missingId;
      }

      id = R.id.textPrivacyTitle;
      TextView textPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyTitle == null) {
        break missingId;
      }

      return new PrivacyListviewBinding((RelativeLayout) rootView, checkBox, text2PrivacyDescr,
          textPrivacyDescr, textPrivacyTitle, privacySettingsListView);
    }
    // The resource name comes from whichever ID was stored last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
