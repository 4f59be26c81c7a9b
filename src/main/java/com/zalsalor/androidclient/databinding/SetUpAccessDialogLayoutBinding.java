/*
 * Binds the access setup dialog layout, whose RelativeLayout root holds a description TextView, a
 * title TextView and an AutoCompleteTextView for a host URL, and exposes each as a final field.
 * The inflate overloads build the view tree and pass it to bind. bind checks the three ids in
 * order and constructs the binding only when every one is found; otherwise it throws, naming the
 * first missing id.
 */
package com.zalsalor.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsalor.androidclient.R;

public final class SetUpAccessDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogDescriptionView;

  @NonNull
  public final TextView dialogTitleView;

  @NonNull
  public final AutoCompleteTextView hostUrlTextBox;

  private SetUpAccessDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogDescriptionView, @NonNull TextView dialogTitleView,
      @NonNull AutoCompleteTextView hostUrlTextBox) {
    this.rootView = rootView;
    this.dialogDescriptionView = dialogDescriptionView;
    this.dialogTitleView = dialogTitleView;
    this.hostUrlTextBox = hostUrlTextBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetUpAccessDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetUpAccessDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root that bind expects, while
    // parent still supplies layout params; a true attachToParent with a null parent fails in
    // addView.
    View root = inflater.inflate(R.layout.set_up_access_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetUpAccessDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_description_view;
      TextView dialogDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (dialogDescriptionView == null) {
        break missingId;
      }

      id = R.id.dialog_title_view;
      TextView dialogTitleView = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleView == null) {
        break missingId;
      }

      id = R.id.host_url_text_box;
      // Resolved last, so when several views are missing the exception names the description view
      // first, then the title, and this box only if the other two exist.
      AutoCompleteTextView hostUrlTextBox = ViewBindings.findChildViewById(rootView, id);
      if (hostUrlTextBox == null) {
        break missingId;
      }

      return new SetUpAccessDialogLayoutBinding((RelativeLayout) rootView, dialogDescriptionView,
          dialogTitleView, hostUrlTextBox);
    }
    // id still holds the value set just before the failing lookup, and getResourceName turns it
    // into the package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
