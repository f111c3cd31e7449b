/*
 * Binds the SSO login screen: a progress bar, a WebView, a back button and a toolbar under a
 * ConstraintLayout root. inflate creates the screen and passes it to bind, which looks up each
 * child by its snake_case ID, stores it in a camelCase field, and throws on the first one missing.
 */
package com.brinotor.android.nms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinotor.android.nms.R;

/**
 * This class is a generated view binding class for the "sso_login" layout resource file.
 * It provides fields for the views in the matching layout file.
 */
public final class SsoLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loaderIndicator;

  @NonNull
  public final WebView loginWebview;

  @NonNull
  public final AppCompatImageButton ssoBackButton;

  /**
   * This is the androidx.appcompat Toolbar, so the layout must declare that class under
   * sso_toolbar. A view of another type makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final Toolbar ssoToolbar;

  private SsoLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loaderIndicator, @NonNull WebView loginWebview,
      @NonNull AppCompatImageButton ssoBackButton, @NonNull Toolbar ssoToolbar) {
    this.rootView = rootView;
    this.loaderIndicator = loaderIndicator;
    this.loginWebview = loginWebview;
    this.ssoBackButton = ssoBackButton;
    this.ssoToolbar = ssoToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SsoLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SsoLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the screen root, while a given parent still
    // supplies layout params. A true attachToParent needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.sso_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsoLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored before its lookup, so a break leaves id on the first missing view. For
    // example, an absent WebView reports R.id.login_webview and leaves the back button and toolbar
    // unchecked.
    missingId: {
      id = R.id.loader_indicator;
      ProgressBar loaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loaderIndicator == null) {
        break missingId;
      }

      id = R.id.login_webview;
      WebView loginWebview = ViewBindings.findChildViewById(rootView, id);
      if (loginWebview == null) {
        break missingId;
      }

      id = R.id.sso_back_button;
      AppCompatImageButton ssoBackButton = ViewBindings.findChildViewById(rootView, id);
      if (ssoBackButton == null) {
        break missingId;
      }

      id = R.id.sso_toolbar;
      Toolbar ssoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ssoToolbar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, after all four
      // children have been found.
      return new SsoLoginBinding((ConstraintLayout) rootView, loaderIndicator, loginWebview,
          ssoBackButton, ssoToolbar);
    }
    // getResourceName gives the full name of the missing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
