/*
 * Binds the four child views of the location settings row layout to typed fields, so callers need
 * no ID lookups of their own. Both inflate overloads end in bind, which looks up each required
 * child in a fixed order and either builds the binding or throws, naming the first ID it could not
 * find. The binding only holds references and changes no view state.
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
 * This class is a generated view binding class for the "location_settings_row_layout" layout resource file.
 * It provides fields for the views in the matching layout file.
 */
public final class LocationSettingsRowLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBoxSettingsLocation;

  @NonNull
  public final TextView sub1Text;

  @NonNull
  public final TextView sub2Text;

  @NonNull
  public final TextView titleText;

  private LocationSettingsRowLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBoxSettingsLocation, @NonNull TextView sub1Text,
      @NonNull TextView sub2Text, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkBoxSettingsLocation = checkBoxSettingsLocation;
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
  public static LocationSettingsRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationSettingsRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the row root itself rather than the parent, while
    // a non-null parent still supplies layout params. Attaching is then done by hand so that bind
    // always receives the row, which means a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.location_settings_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationSettingsRowLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is set before each lookup, so a failed lookup that breaks out of this block
    // leaves id holding the missing ID. For example, an absent sub2Text leaves id at
    // R.id.sub2Text, and the exception names that resource.
    missingId: {
      id = R.id.checkBoxSettingsLocation;
      CheckBox checkBoxSettingsLocation = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSettingsLocation == null) {
        break missingId;
      }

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

      // Even when all four children are found, a root that is not a RelativeLayout fails here with
      // ClassCastException.
      return new LocationSettingsRowLayoutBinding((RelativeLayout) rootView,
          checkBoxSettingsLocation, sub1Text, sub2Text, titleText);
    }
    // getResourceName turns the numeric ID into its full package, type and entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
