/*
 * Holds typed references to the home layout's views: a container layout, a banner image, three
 * buttons, a divider view, a text view and an auto-complete URL text box. The inflate overloads
 * create the layout from R.layout.home_layout and then call bind, which finds all eight children
 * under the root, throws if any is absent, and otherwise builds the binding. getRoot hands back
 * the RelativeLayout root.
 */
package com.zalsalor.androidclient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalor.androidclient.R;

public final class HomeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerAndUrlTextBoxContainerLayout;

  @NonNull
  public final ImageView bannerImageView;

  @NonNull
  public final AppCompatButton connectionsButton;

  @NonNull
  public final AppCompatButton goButton;

  @NonNull
  public final View homeLayoutYAxisCenterDividerLine;

  @NonNull
  public final TextView noUrlTextView;

  @NonNull
  public final AppCompatButton signUpButton;

  @NonNull
  public final AutoCompleteTextView urlTextBox;

  /**
   * Called only from bind once all eight children are found, so no field is ever null.
   */
  private HomeLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerAndUrlTextBoxContainerLayout,
      @NonNull ImageView bannerImageView, @NonNull AppCompatButton connectionsButton,
      @NonNull AppCompatButton goButton, @NonNull View homeLayoutYAxisCenterDividerLine,
      @NonNull TextView noUrlTextView, @NonNull AppCompatButton signUpButton,
      @NonNull AutoCompleteTextView urlTextBox) {
    this.rootView = rootView;
    this.bannerAndUrlTextBoxContainerLayout = bannerAndUrlTextBoxContainerLayout;
    this.bannerImageView = bannerImageView;
    this.connectionsButton = connectionsButton;
    this.goButton = goButton;
    this.homeLayoutYAxisCenterDividerLine = homeLayoutYAxisCenterDividerLine;
    this.noUrlTextView = noUrlTextView;
    this.signUpButton = signUpButton;
    this.urlTextBox = urlTextBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the root take layout parameters suited
    // to that parent while still returning the root itself; it is added below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.home_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a RelativeLayout, since the final step casts it; a child found with a
   * matching ID but the wrong class throws ClassCastException at its assignment instead of being
   * reported as missing.
   */
  @NonNull
  public static HomeLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.banner_and_url_text_box_container_layout;
      RelativeLayout bannerAndUrlTextBoxContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerAndUrlTextBoxContainerLayout == null) {
        break missingId;
      }

      id = R.id.banner_image_view;
      ImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.connections_button;
      AppCompatButton connectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (connectionsButton == null) {
        break missingId;
      }

      id = R.id.go_button;
      AppCompatButton goButton = ViewBindings.findChildViewById(rootView, id);
      if (goButton == null) {
        break missingId;
      }

      id = R.id.home_layout_y_axis_center_divider_line;
      // Typed as plain View, so any view class with this ID passes the lookup.
      View homeLayoutYAxisCenterDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (homeLayoutYAxisCenterDividerLine == null) {
        break missingId;
      }

      id = R.id.no_url_text_view;
      TextView noUrlTextView = ViewBindings.findChildViewById(rootView, id);
      if (noUrlTextView == null) {
        break missingId;
      }

      id = R.id.sign_up_button;
      AppCompatButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.url_text_box;
      AutoCompleteTextView urlTextBox = ViewBindings.findChildViewById(rootView, id);
      if (urlTextBox == null) {
        break missingId;
      }

      return new HomeLayoutBinding((RelativeLayout) rootView, bannerAndUrlTextBoxContainerLayout,
          bannerImageView, connectionsButton, goButton, homeLayoutYAxisCenterDividerLine,
          noUrlTextView, signUpButton, urlTextBox);
    }
    // id holds the last ID tried, which is the one whose lookup returned null; its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
