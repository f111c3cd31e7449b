/*
 * Wraps the login layout's view tree in an object whose final fields hold its two buttons, three
 * edit fields and one label, so callers reach them without repeated lookups. Either inflate
 * overload builds the tree and passes it to bind. bind can also be called on a tree inflated
 * elsewhere, and it resolves every child by ID before the private constructor runs. A binding
 * therefore either holds all six views or is never created.
 */
package de.lantefen.anchorsentry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.lantefen.anchorsentry.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final AppCompatButton btDone;

  @NonNull
  public final EditText edNewPwd;

  @NonNull
  public final EditText edPwd;

  @NonNull
  public final EditText edUserid;

  @NonNull
  public final TextView lbNewPwd;

  private ActivityLoginBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btCancel, @NonNull AppCompatButton btDone,
      @NonNull EditText edNewPwd, @NonNull EditText edPwd, @NonNull EditText edUserid,
      @NonNull TextView lbNewPwd) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btDone = btDone;
    this.edNewPwd = edNewPwd;
    this.edPwd = edPwd;
    this.edUserid = edUserid;
    this.lbNewPwd = lbNewPwd;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout params from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can derive the root's layout params from it, but
    // attaching is left to the explicit addView below. When attachToParent is true, parent must
    // therefore be non-null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. A break out of this block then leaves id
    // naming the first missing view in the listed order, and later views are not searched.
    missingId: {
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

      id = R.id.edNewPwd;
      EditText edNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (edNewPwd == null) {
        break missingId;
      }

      id = R.id.edPwd;
      EditText edPwd = ViewBindings.findChildViewById(rootView, id);
      if (edPwd == null) {
        break missingId;
      }

      id = R.id.edUserid;
      EditText edUserid = ViewBindings.findChildViewById(rootView, id);
      if (edUserid == null) {
        break missingId;
      }

      id = R.id.lbNewPwd;
      TextView lbNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (lbNewPwd == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayoutCompat.
      return new ActivityLoginBinding((LinearLayoutCompat) rootView, btCancel, btDone, edNewPwd,
          edPwd, edUserid, lbNewPwd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
