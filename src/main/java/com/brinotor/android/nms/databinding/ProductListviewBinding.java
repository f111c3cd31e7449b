/*
 * Binds the product list row, two text views inside a LinearLayout root. inflate builds the row
 * and passes it to bind, which resolves textPrezzo and then textProdotto. bind returns the binding
 * only if both are present and otherwise throws, naming the absent ID.
 */
package com.brinotor.android.nms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinotor.android.nms.R;

/**
 * This class is a generated view binding class for the "product_listview" layout resource file.
 * It provides fields for the views in the matching layout file.
 */
public final class ProductListviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textPrezzo;

  @NonNull
  public final TextView textProdotto;

  private ProductListviewBinding(@NonNull LinearLayout rootView, @NonNull TextView textPrezzo,
      @NonNull TextView textProdotto) {
    this.rootView = rootView;
    this.textPrezzo = textPrezzo;
    this.textProdotto = textProdotto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the call returns the row, not the parent, so bind always receives
    // the row. Attaching is done here only when requested, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.product_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListviewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it at the failing ID. If both views are
    // missing, only R.id.textPrezzo is reported, because it is checked first.
    missingId: {
      id = R.id.textPrezzo;
      TextView textPrezzo = ViewBindings.findChildViewById(rootView, id);
      if (textPrezzo == null) {
        break missingId;
      }

      id = R.id.textProdotto;
      TextView textProdotto = ViewBindings.findChildViewById(rootView, id);
      if (textProdotto == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a LinearLayout, even when both text views
      // exist.
      return new ProductListviewBinding((LinearLayout) rootView, textPrezzo, textProdotto);
    }
    // The numeric ID is expanded to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
