/*
 * Binds one tutorial step layout to an image view and a text view found below its ConstraintLayout
 * root. inflate builds the tree from the layout resource, optionally attaches it to the parent,
 * and passes the root to bind. bind checks the image first, then the description, and throws an
 * exception naming whichever is missing first.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lantefen.anchorsentry.R;

public final class TutorialStepLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tutImage;

  @NonNull
  public final TextView tvDescription;

  private TutorialStepLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tutImage,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.tutImage = tutImage;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialStepLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout detached and without a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialStepLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the returned view; attaching happens afterwards,
    // and a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.tutorial_step_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialStepLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the first missing view.
    int id;
    missingId: {
      id = R.id.tutImage;
      ImageView tutImage = ViewBindings.findChildViewById(rootView, id);
      if (tutImage == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      return new TutorialStepLayoutBinding((ConstraintLayout) rootView, tutImage, tvDescription);
    }
    // If both views are absent, id still holds R.id.tutImage, because the break occurs before the
    // tvDescription lookup, so only the image is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
