/*
 * Binds the privacy settings row layout, where the row's root also appears as a named field beside
 * the check box and three text views. Both inflate overloads produce the row view and pass it to
 * bind. bind checks each child in order and builds the binding only when all of them exist,
 * otherwise throwing with the missing ID's name.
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
 * This class is a generated view binding class for the "privacy_settings_row_layout" layout resource file.
 * It provides fields for the views in the matching layout file.
 */
public final class PrivacySettingsRowLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBoxSettingsPrivacy;

  /**
   * Refers to the same RelativeLayout as rootView, since bind assigns it by casting the root
   * rather than searching among the children.
   */
  @NonNull
  public final RelativeLayout loginPrivacySettingsRowLayout;

  @NonNull
  public final TextView sub1Text;

  @NonNull
  public final TextView sub2Text;

  @NonNull
  public final TextView titleText;

  private PrivacySettingsRowLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBoxSettingsPrivacy,
      @NonNull RelativeLayout loginPrivacySettingsRowLayout, @NonNull TextView sub1Text,
      @NonNull TextView sub2Text, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkBoxSettingsPrivacy = checkBoxSettingsPrivacy;
    this.loginPrivacySettingsRowLayout = loginPrivacySettingsRowLayout;
    this.sub1Text = sub1Text;
    this.sub2Text = sub2Text;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacySettingsRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacySettingsRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout params, while the call
    // still returns the row itself. Attaching is done afterwards, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.privacy_settings_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacySettingsRowLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID to id before searching, so breaking out of this block leaves the
    // missing ID ready for the message. For example, if titleText is absent, id stays at
    // R.id.titleText.
    missingId: {
      id = R.id.checkBoxSettingsPrivacy;
      CheckBox checkBoxSettingsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSettingsPrivacy == null) {
        break missingId;
      }

      // A root of any other type fails here with ClassCastException, but only after
      // checkBoxSettingsPrivacy has been found.
      RelativeLayout loginPrivacySettingsRowLayout = (RelativeLayout) rootView;

      id = R.id.sub1Text;
      TextView sub1Text = ViewBindings.findChildViewById(rootView, id);
      if (sub1Text == null) {
        break missingId;
      }

      id = R.id.sub2Text;
      TextView sub2Text = ViewBindings.findChildViewById(rootView, id);
      if (sub2Text == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new PrivacySettingsRowLayoutBinding((RelativeLayout) rootView,
          checkBoxSettingsPrivacy, loginPrivacySettingsRowLayout, sub1Text, sub2Text, titleText);
    }
    // getResourceName expands the stored ID into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
