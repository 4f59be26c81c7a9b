/*
 * Gives typed access to the eight child views of the post-notifications permission request prompt,
 * whose root is a RelativeLayout. inflate builds the hierarchy from
 * R.layout.post_notifications_permission_request_prompt_layout, optionally adds it to a parent,
 * then calls bind. bind looks each child up by id in a fixed order and constructs the binding only
 * when every one is found. The first missing id stops the search and is reported by name in a
 * NullPointerException.
 */
package com.zalsalor.androidclient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalor.androidclient.R;

public final class PostNotificationsPermissionRequestPromptLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * A CheckBox, so callers can read or set its checked state directly without a cast.
   */
  @NonNull
  public final CheckBox doNotAskCheckbox;

  @NonNull
  public final TextView messageTextView;

  /**
   * Both action controls are typed TextView, so only TextView members are reachable on them
   * without a cast.
   */
  @NonNull
  public final TextView requestPermissionButton;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final ImageView stepsImageView;

  @NonNull
  public final TextView stepsTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Only bind calls this constructor, and only after every view has passed its null check.
   */
  private PostNotificationsPermissionRequestPromptLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull CheckBox doNotAskCheckbox,
      @NonNull TextView messageTextView, @NonNull TextView requestPermissionButton,
      @NonNull TextView skipButton, @NonNull ImageView stepsImageView,
      @NonNull TextView stepsTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.doNotAskCheckbox = doNotAskCheckbox;
    this.messageTextView = messageTextView;
    this.requestPermissionButton = requestPermissionButton;
    this.skipButton = skipButton;
    this.stepsImageView = stepsImageView;
    this.stepsTextView = stepsTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostNotificationsPermissionRequestPromptLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the returned root unattached for the caller
    // to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostNotificationsPermissionRequestPromptLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the prompt's own root, which bind needs;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.post_notifications_permission_request_prompt_layout, parent, false);
    // A true flag with a null parent fails at addView, so the flag is only meaningful together
    // with a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostNotificationsPermissionRequestPromptLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Any break lands after this block, where id names the view that was not found.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.do_not_ask_checkbox;
      // The ids are checked in the order of the constructor's parameters; a missing checkbox is
      // reported even if later views are also absent.
      CheckBox doNotAskCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (doNotAskCheckbox == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.request_permission_button;
      TextView requestPermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (requestPermissionButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.steps_image_view;
      ImageView stepsImageView = ViewBindings.findChildViewById(rootView, id);
      if (stepsImageView == null) {
        break missingId;
      }

      id = R.id.steps_text_view;
      TextView stepsTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepsTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast to RelativeLayout assumes the layout's root type; any other root type raises
      // ClassCastException after all lookups have passed.
      return new PostNotificationsPermissionRequestPromptLayoutBinding((RelativeLayout) rootView,
          contentLayout, doNotAskCheckbox, messageTextView, requestPermissionButton, skipButton,
          stepsImageView, stepsTextView, titleTextView);
    }
    // Converts the numeric id into its resource name, such as one ending in ":id/skip_button", so
    // the message points to the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
