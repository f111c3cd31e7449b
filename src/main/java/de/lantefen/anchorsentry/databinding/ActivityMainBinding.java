/*
 * Holds direct references to every view of the main screen's layout: zoom and toggle buttons,
 * several ImageButton3D controls, text fields for position, time, bearing, compass, radius and
 * errors, a toolbar, an overlay and a fragment pane. Callers get an instance from inflate, which
 * inflates the layout and forwards the tree to bind, or from bind on a tree they already hold.
 * bind looks up each child by ID in a fixed order, stops at the first one absent, and only when
 * all are present calls the private constructor. Each field is final and set once, so the view
 * references never change after binding; the views themselves remain mutable.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lantefen.anchorsentry.R;
import de.lantefen.anchorsentry.util.ImageButton3D;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a ConstraintLayout; bind's casts make the root's class a
   * precondition.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addExclusion;

  @NonNull
  public final Toolbar bottomBar;

  @NonNull
  public final ImageButton bt2x;

  @NonNull
  public final ImageButton bt4x;

  @NonNull
  public final ImageButton bt8x;

  /**
   * The ImageButton3D fields come from the app's util package. findChildViewById is generic, so a
   * view of another class at one of these IDs fails with ClassCastException at the assignment in
   * bind rather than returning null.
   */
  @NonNull
  public final ImageButton3D btAlert;

  @NonNull
  public final ImageButton3D btAnchor;

  @NonNull
  public final ImageButton3D btClearTrack;

  @NonNull
  public final ImageButton btCompass;

  @NonNull
  public final ImageButton btDownload;

  @NonNull
  public final ImageButton btFvorites;

  @NonNull
  public final ImageButton btHybrid;

  @NonNull
  public final ImageButton btLock;

  @NonNull
  public final ImageButton3D btReceive;

  @NonNull
  public final ImageButton btShipRings;

  @NonNull
  public final ImageButton btSonar;

  @NonNull
  public final ImageButton3D btTrack;

  @NonNull
  public final ImageButton3D btTransmit;

  /**
   * Not looked up by ID: bind assigns the root itself, so container and getRoot() are the same
   * object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageButton icProxy;

  /**
   * Typed as plain View, so whatever view class carries this ID is accepted without a cast
   * failure.
   */
  @NonNull
  public final View overlay;

  /**
   * Only the container view is held here. The fragments placed in it are managed elsewhere through
   * a FragmentManager.
   */
  @NonNull
  public final FragmentContainerView paneMain;

  @NonNull
  public final TextView tvBearing;

  @NonNull
  public final TextView tvCompass;

  @NonNull
  public final TextView tvCopyrightOsm;

  @NonNull
  public final TextView tvCurrentPos;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvRadius;

  /**
   * Private, so instances come only from bind, after every argument has been checked non-null. The
   * argument order must match the call in bind exactly, because several neighbouring parameters
   * share a type and a swap would still compile.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addExclusion, @NonNull Toolbar bottomBar, @NonNull ImageButton bt2x,
      @NonNull ImageButton bt4x, @NonNull ImageButton bt8x, @NonNull ImageButton3D btAlert,
      @NonNull ImageButton3D btAnchor, @NonNull ImageButton3D btClearTrack,
      @NonNull ImageButton btCompass, @NonNull ImageButton btDownload,
      @NonNull ImageButton btFvorites, @NonNull ImageButton btHybrid, @NonNull ImageButton btLock,
      @NonNull ImageButton3D btReceive, @NonNull ImageButton btShipRings,
      @NonNull ImageButton btSonar, @NonNull ImageButton3D btTrack,
      @NonNull ImageButton3D btTransmit, @NonNull ConstraintLayout container,
      @NonNull ImageButton icProxy, @NonNull View overlay,
      @NonNull FragmentContainerView paneMain, @NonNull TextView tvBearing,
      @NonNull TextView tvCompass, @NonNull TextView tvCopyrightOsm, @NonNull TextView tvCurrentPos,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvError, @NonNull TextView tvRadius) {
    this.rootView = rootView;
    this.addExclusion = addExclusion;
    this.bottomBar = bottomBar;
    this.bt2x = bt2x;
    this.bt4x = bt4x;
    this.bt8x = bt8x;
    this.btAlert = btAlert;
    this.btAnchor = btAnchor;
    this.btClearTrack = btClearTrack;
    this.btCompass = btCompass;
    this.btDownload = btDownload;
    this.btFvorites = btFvorites;
    this.btHybrid = btHybrid;
    this.btLock = btLock;
    this.btReceive = btReceive;
    this.btShipRings = btShipRings;
    this.btSonar = btSonar;
    this.btTrack = btTrack;
    this.btTransmit = btTransmit;
    this.container = container;
    this.icProxy = icProxy;
    this.overlay = overlay;
    this.paneMain = paneMain;
    this.tvBearing = tvBearing;
    this.tvCompass = tvCompass;
    this.tvCopyrightOsm = tvCopyrightOsm;
    this.tvCurrentPos = tvCurrentPos;
    this.tvCurrentTime = tvCurrentTime;
    this.tvError = tvError;
    this.tvRadius = tvRadius;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false yields a root without parent-derived layout params that is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given; the parent only supplies
    // layout params. Attaching happens in the next step, so attachToParent true with a null parent
    // fails on addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any missing view jump straight to the error path. Because id is
    // assigned before each search, it always holds the ID of the view that was not found. The
    // lookups run in the listed order, so the first absent view is reported and those after it are
    // never searched.
    missingId: {
      id = R.id.addExclusion;
      ImageButton addExclusion = ViewBindings.findChildViewById(rootView, id);
      if (addExclusion == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      Toolbar bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bt2x;
      ImageButton bt2x = ViewBindings.findChildViewById(rootView, id);
      if (bt2x == null) {
        break missingId;
      }

      id = R.id.bt4x;
      ImageButton bt4x = ViewBindings.findChildViewById(rootView, id);
      if (bt4x == null) {
        break missingId;
      }

      id = R.id.bt8x;
      ImageButton bt8x = ViewBindings.findChildViewById(rootView, id);
      if (bt8x == null) {
        break missingId;
      }

      id = R.id.btAlert;
      ImageButton3D btAlert = ViewBindings.findChildViewById(rootView, id);
      if (btAlert == null) {
        break missingId;
      }

      id = R.id.btAnchor;
      ImageButton3D btAnchor = ViewBindings.findChildViewById(rootView, id);
      if (btAnchor == null) {
        break missingId;
      }

      id = R.id.btClearTrack;
      ImageButton3D btClearTrack = ViewBindings.findChildViewById(rootView, id);
      if (btClearTrack == null) {
        break missingId;
      }

      id = R.id.btCompass;
      ImageButton btCompass = ViewBindings.findChildViewById(rootView, id);
      if (btCompass == null) {
        break missingId;
      }

      id = R.id.btDownload;
      ImageButton btDownload = ViewBindings.findChildViewById(rootView, id);
      if (btDownload == null) {
        break missingId;
      }

      id = R.id.btFvorites;
      ImageButton btFvorites = ViewBindings.findChildViewById(rootView, id);
      if (btFvorites == null) {
        break missingId;
      }

      id = R.id.btHybrid;
      ImageButton btHybrid = ViewBindings.findChildViewById(rootView, id);
      if (btHybrid == null) {
        break missingId;
      }

      id = R.id.btLock;
      ImageButton btLock = ViewBindings.findChildViewById(rootView, id);
      if (btLock == null) {
        break missingId;
      }

      id = R.id.btReceive;
      ImageButton3D btReceive = ViewBindings.findChildViewById(rootView, id);
      if (btReceive == null) {
        break missingId;
      }

      id = R.id.btShipRings;
      ImageButton btShipRings = ViewBindings.findChildViewById(rootView, id);
      if (btShipRings == null) {
        break missingId;
      }

      id = R.id.btSonar;
      ImageButton btSonar = ViewBindings.findChildViewById(rootView, id);
      if (btSonar == null) {
        break missingId;
      }

      id = R.id.btTrack;
      ImageButton3D btTrack = ViewBindings.findChildViewById(rootView, id);
      if (btTrack == null) {
        break missingId;
      }

      id = R.id.btTransmit;
      ImageButton3D btTransmit = ViewBindings.findChildViewById(rootView, id);
      if (btTransmit == null) {
        break missingId;
      }

      // No lookup happens here because the root is itself the container view. The cast throws
      // ClassCastException for a root of another class.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.icProxy;
      ImageButton icProxy = ViewBindings.findChildViewById(rootView, id);
      if (icProxy == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.paneMain;
      FragmentContainerView paneMain = ViewBindings.findChildViewById(rootView, id);
      if (paneMain == null) {
        break missingId;
      }

      id = R.id.tvBearing;
      TextView tvBearing = ViewBindings.findChildViewById(rootView, id);
      if (tvBearing == null) {
        break missingId;
      }

      id = R.id.tvCompass;
      TextView tvCompass = ViewBindings.findChildViewById(rootView, id);
      if (tvCompass == null) {
        break missingId;
      }

      id = R.id.tvCopyrightOsm;
      TextView tvCopyrightOsm = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyrightOsm == null) {
        break missingId;
      }

      id = R.id.tvCurrentPos;
      TextView tvCurrentPos = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPos == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRadius;
      TextView tvRadius = ViewBindings.findChildViewById(rootView, id);
      if (tvRadius == null) {
        break missingId;
      }

      // Reaching this point means all twenty-nine child lookups succeeded. The root is passed
      // twice: once as rootView and once as container.
      return new ActivityMainBinding((ConstraintLayout) rootView, addExclusion, bottomBar, bt2x,
          bt4x, bt8x, btAlert, btAnchor, btClearTrack, btCompass, btDownload, btFvorites, btHybrid,
          btLock, btReceive, btShipRings, btSonar, btTrack, btTransmit, container, icProxy, overlay,
          paneMain, tvBearing, tvCompass, tvCopyrightOsm, tvCurrentPos, tvCurrentTime, tvError,
          tvRadius);
    }
    // getResourceName turns the numeric ID into its resource name so the message names the view.
    // The exception is a NullPointerException, not a custom type, so callers catching it must
    // catch that class.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
