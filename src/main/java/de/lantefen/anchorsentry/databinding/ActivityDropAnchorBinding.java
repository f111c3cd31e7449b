/*
 * Wraps the activity_drop_anchor layout: inflate builds the tree and optionally attaches it, then
 * bind looks up eleven required child views and keeps them with the root ConstraintLayout. The
 * fields come in sets named for bearing, distance and radius, each set holding a CompoundMeterBar,
 * a TextView label and a ConstraintLayout, plus cancel and done buttons. Any missing view makes
 * binding throw one exception naming the first absent id.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lantefen.anchorsentry.R;
import de.lantefen.numberpickerpreference.CompoundMeterBar;

public final class ActivityDropAnchorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CompoundMeterBar barBearing;

  @NonNull
  public final CompoundMeterBar barDistance;

  @NonNull
  public final CompoundMeterBar barRadius;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final AppCompatButton btDone;

  @NonNull
  public final TextView lblBearing;

  @NonNull
  public final TextView lblDistance;

  @NonNull
  public final TextView lblRadius;

  /**
   * The three layout fields are children found by id, separate from the root.
   */
  @NonNull
  public final ConstraintLayout lyBearing;

  @NonNull
  public final ConstraintLayout lyDistance;

  @NonNull
  public final ConstraintLayout lyRadius;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityDropAnchorBinding(@NonNull ConstraintLayout rootView,
      @NonNull CompoundMeterBar barBearing, @NonNull CompoundMeterBar barDistance,
      @NonNull CompoundMeterBar barRadius, @NonNull AppCompatButton btCancel,
      @NonNull AppCompatButton btDone, @NonNull TextView lblBearing, @NonNull TextView lblDistance,
      @NonNull TextView lblRadius, @NonNull ConstraintLayout lyBearing,
      @NonNull ConstraintLayout lyDistance, @NonNull ConstraintLayout lyRadius) {
    this.rootView = rootView;
    this.barBearing = barBearing;
    this.barDistance = barDistance;
    this.barRadius = barRadius;
    this.btCancel = btCancel;
    this.btDone = btDone;
    this.lblBearing = lblBearing;
    this.lblDistance = lblDistance;
    this.lblRadius = lblRadius;
    this.lyBearing = lyBearing;
    this.lyDistance = lyDistance;
    this.lyRadius = lyRadius;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDropAnchorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDropAnchorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; attaching afterwards needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_drop_anchor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDropAnchorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: bars, buttons, labels, then layouts. Each lookup stores its id
    // first, so a break leaves id naming the first missing view, for example lblDistance when both
    // it and lyRadius are absent.
    missingId: {
      id = R.id.barBearing;
      CompoundMeterBar barBearing = ViewBindings.findChildViewById(rootView, id);
      if (barBearing == null) {
        break missingId;
      }

      id = R.id.barDistance;
      CompoundMeterBar barDistance = ViewBindings.findChildViewById(rootView, id);
      if (barDistance == null) {
        break missingId;
      }

      id = R.id.barRadius;
      CompoundMeterBar barRadius = ViewBindings.findChildViewById(rootView, id);
      if (barRadius == null) {
        break missingId;
      }

      id = R.id.btCancel;
      AppCompatButton btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btDone;
      AppCompatButton btDone = ViewBindings.findChildViewById(rootView, id);
      if (btDone == null) {
        break missingId;
      }

      id = R.id.lblBearing;
      TextView lblBearing = ViewBindings.findChildViewById(rootView, id);
      if (lblBearing == null) {
        break missingId;
      }

      id = R.id.lblDistance;
      TextView lblDistance = ViewBindings.findChildViewById(rootView, id);
      if (lblDistance == null) {
        break missingId;
      }

      id = R.id.lblRadius;
      TextView lblRadius = ViewBindings.findChildViewById(rootView, id);
      if (lblRadius == null) {
        break missingId;
      }

      id = R.id.lyBearing;
      ConstraintLayout lyBearing = ViewBindings.findChildViewById(rootView, id);
      if (lyBearing == null) {
        break missingId;
      }

      id = R.id.lyDistance;
      ConstraintLayout lyDistance = ViewBindings.findChildViewById(rootView, id);
      if (lyDistance == null) {
        break missingId;
      }

      id = R.id.lyRadius;
      ConstraintLayout lyRadius = ViewBindings.findChildViewById(rootView, id);
      if (lyRadius == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view; the root is cast to ConstraintLayout,
      // which throws ClassCastException for any other type.
      return new ActivityDropAnchorBinding((ConstraintLayout) rootView, barBearing, barDistance,
          barRadius, btCancel, btDone, lblBearing, lblDistance, lblRadius, lyBearing, lyDistance,
          lyRadius);
    }
    // Only a break lands here; the id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
