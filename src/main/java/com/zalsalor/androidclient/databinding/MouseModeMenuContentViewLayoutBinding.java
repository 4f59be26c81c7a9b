/*
 * Holds typed references to the views of the mouse mode menu content layout so callers reach them
 * without repeated id lookups. Either inflate overload builds the hierarchy from
 * R.layout.mouse_mode_menu_content_view_layout and passes its root to bind. bind finds seventeen
 * child views by id in a fixed order and hands them, with the root cast to RelativeLayout, to the
 * private constructor. bind can also be called on its own for a hierarchy inflated elsewhere. All
 * fields are final and set once, so a binding never changes after creation, and a missing id makes
 * bind throw rather than return a partly filled object.
 */
package com.zalsalor.androidclient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalor.androidclient.R;

/**
 * Implementing ViewBinding lets code that only knows the interface call getRoot without knowing
 * this concrete layout type.
 */
public final class MouseModeMenuContentViewLayoutBinding implements ViewBinding {
  /**
   * Private and typed RelativeLayout because bind casts the root to that type; callers reach it
   * only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView doubleTapAndHoldImageView;

  @NonNull
  public final ImageView doubleTapGestureImageView;

  @NonNull
  public final RelativeLayout doubleTapGestureLayout;

  @NonNull
  public final ImageView longPressGestureImageView;

  /**
   * The two mode RadioButtons are bound as independent fields, and nothing in this class links
   * their checked states.
   */
  @NonNull
  public final RadioButton selectTrackpadModeButton;

  @NonNull
  public final RelativeLayout selectTrackpadModeLayout;

  @NonNull
  public final RadioButton selectVirtualMouseModeButton;

  @NonNull
  public final RelativeLayout selectVirtualMouseModeLayout;

  /**
   * Typed as the support library SwitchCompat, so callers get its API without casting from a
   * framework Switch.
   */
  @NonNull
  public final SwitchCompat showMouseModeMenuOnStartupSwitch;

  @NonNull
  public final ImageView singleTapGestureImageView;

  @NonNull
  public final RelativeLayout singleTapGestureLayout;

  @NonNull
  public final ImageView slideTwoFingersGestureImageView;

  @NonNull
  public final ImageView tapWithTwoFingersGestureImageView;

  @NonNull
  public final RelativeLayout tapWithTwoFingersGestureLayout;

  @NonNull
  public final TextView trackpadModeAdditionalDescriptionLabelView;

  @NonNull
  public final TextView trackpadModeTitleLabelView;

  @NonNull
  public final TextView virtualMouseModeTitleLabelView;

  private MouseModeMenuContentViewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView doubleTapAndHoldImageView, @NonNull ImageView doubleTapGestureImageView,
      @NonNull RelativeLayout doubleTapGestureLayout, @NonNull ImageView longPressGestureImageView,
      @NonNull RadioButton selectTrackpadModeButton,
      @NonNull RelativeLayout selectTrackpadModeLayout,
      @NonNull RadioButton selectVirtualMouseModeButton,
      @NonNull RelativeLayout selectVirtualMouseModeLayout,
      @NonNull SwitchCompat showMouseModeMenuOnStartupSwitch,
      @NonNull ImageView singleTapGestureImageView, @NonNull RelativeLayout singleTapGestureLayout,
      @NonNull ImageView slideTwoFingersGestureImageView,
      @NonNull ImageView tapWithTwoFingersGestureImageView,
      @NonNull RelativeLayout tapWithTwoFingersGestureLayout,
      @NonNull TextView trackpadModeAdditionalDescriptionLabelView,
      @NonNull TextView trackpadModeTitleLabelView,
      @NonNull TextView virtualMouseModeTitleLabelView) {
    this.rootView = rootView;
    this.doubleTapAndHoldImageView = doubleTapAndHoldImageView;
    this.doubleTapGestureImageView = doubleTapGestureImageView;
    this.doubleTapGestureLayout = doubleTapGestureLayout;
    this.longPressGestureImageView = longPressGestureImageView;
    this.selectTrackpadModeButton = selectTrackpadModeButton;
    this.selectTrackpadModeLayout = selectTrackpadModeLayout;
    this.selectVirtualMouseModeButton = selectVirtualMouseModeButton;
    this.selectVirtualMouseModeLayout = selectVirtualMouseModeLayout;
    this.showMouseModeMenuOnStartupSwitch = showMouseModeMenuOnStartupSwitch;
    this.singleTapGestureImageView = singleTapGestureImageView;
    this.singleTapGestureLayout = singleTapGestureLayout;
    this.slideTwoFingersGestureImageView = slideTwoFingersGestureImageView;
    this.tapWithTwoFingersGestureImageView = tapWithTwoFingersGestureImageView;
    this.tapWithTwoFingersGestureLayout = tapWithTwoFingersGestureLayout;
    this.trackpadModeAdditionalDescriptionLabelView = trackpadModeAdditionalDescriptionLabelView;
    this.trackpadModeTitleLabelView = trackpadModeTitleLabelView;
    this.virtualMouseModeTitleLabelView = virtualMouseModeTitleLabelView;
  }

  /**
   * Returns the same root view that was handed to bind, so views added to or removed from it show
   * up through every holder of this binding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from, so the root's
   * layout attributes are not applied until the caller adds it to a parent.
   */
  @NonNull
  public static MouseModeMenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MouseModeMenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root while still letting a non-null
    // parent supply layout params; attaching here would return the parent instead, and bind would
    // then search and cast the wrong view.
    View root = inflater.inflate(R.layout.mouse_mode_menu_content_view_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable after the layout was inflated by other means, such as in an adapter or a fragment.
   */
  @NonNull
  public static MouseModeMenuContentViewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break from any check leaves this labelled block and skips the return, so control reaches
    // the throw below with id still holding the id that failed.
    missingId: {
      id = R.id.double_tap_and_hold_image_view;
      // findChildViewById returns null when no view with the id is found beneath rootView; the
      // null check turns that into the jump out of the block.
      ImageView doubleTapAndHoldImageView = ViewBindings.findChildViewById(rootView, id);
      if (doubleTapAndHoldImageView == null) {
        break missingId;
      }

      id = R.id.double_tap_gesture_image_view;
      ImageView doubleTapGestureImageView = ViewBindings.findChildViewById(rootView, id);
      if (doubleTapGestureImageView == null) {
        break missingId;
      }

      id = R.id.double_tap_gesture_layout;
      RelativeLayout doubleTapGestureLayout = ViewBindings.findChildViewById(rootView, id);
      if (doubleTapGestureLayout == null) {
        break missingId;
      }

      id = R.id.long_press_gesture_image_view;
      ImageView longPressGestureImageView = ViewBindings.findChildViewById(rootView, id);
      if (longPressGestureImageView == null) {
        break missingId;
      }

      // Lookups stop at the first miss. For example, if both this button and the switch were
      // absent, only select_trackpad_mode_button would be reported, because id is never advanced
      // past it.
      id = R.id.select_trackpad_mode_button;
      RadioButton selectTrackpadModeButton = ViewBindings.findChildViewById(rootView, id);
      if (selectTrackpadModeButton == null) {
        break missingId;
      }

      id = R.id.select_trackpad_mode_layout;
      RelativeLayout selectTrackpadModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectTrackpadModeLayout == null) {
        break missingId;
      }

      id = R.id.select_virtual_mouse_mode_button;
      RadioButton selectVirtualMouseModeButton = ViewBindings.findChildViewById(rootView, id);
      if (selectVirtualMouseModeButton == null) {
        break missingId;
      }

      id = R.id.select_virtual_mouse_mode_layout;
      RelativeLayout selectVirtualMouseModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectVirtualMouseModeLayout == null) {
        break missingId;
      }

      id = R.id.show_mouse_mode_menu_on_startup_switch;
      SwitchCompat showMouseModeMenuOnStartupSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showMouseModeMenuOnStartupSwitch == null) {
        break missingId;
      }

      id = R.id.single_tap_gesture_image_view;
      ImageView singleTapGestureImageView = ViewBindings.findChildViewById(rootView, id);
      if (singleTapGestureImageView == null) {
        break missingId;
      }

      id = R.id.single_tap_gesture_layout;
      RelativeLayout singleTapGestureLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleTapGestureLayout == null) {
        break missingId;
      }

      id = R.id.slide_two_fingers_gesture_image_view;
      ImageView slideTwoFingersGestureImageView = ViewBindings.findChildViewById(rootView, id);
      if (slideTwoFingersGestureImageView == null) {
        break missingId;
      }

      id = R.id.tap_with_two_fingers_gesture_image_view;
      ImageView tapWithTwoFingersGestureImageView = ViewBindings.findChildViewById(rootView, id);
      if (tapWithTwoFingersGestureImageView == null) {
        break missingId;
      }

      id = R.id.tap_with_two_fingers_gesture_layout;
      RelativeLayout tapWithTwoFingersGestureLayout = ViewBindings.findChildViewById(rootView, id);
      if (tapWithTwoFingersGestureLayout == null) {
        break missingId;
      }

      id = R.id.trackpad_mode_additional_description_label_view;
      TextView trackpadModeAdditionalDescriptionLabelView = ViewBindings.findChildViewById(rootView, id);
      if (trackpadModeAdditionalDescriptionLabelView == null) {
        break missingId;
      }

      id = R.id.trackpad_mode_title_label_view;
      TextView trackpadModeTitleLabelView = ViewBindings.findChildViewById(rootView, id);
      if (trackpadModeTitleLabelView == null) {
        break missingId;
      }

      id = R.id.virtual_mouse_mode_title_label_view;
      TextView virtualMouseModeTitleLabelView = ViewBindings.findChildViewById(rootView, id);
      if (virtualMouseModeTitleLabelView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; a root that is not a RelativeLayout
      // still fails here with a ClassCastException.
      return new MouseModeMenuContentViewLayoutBinding((RelativeLayout) rootView,
          doubleTapAndHoldImageView, doubleTapGestureImageView, doubleTapGestureLayout,
          longPressGestureImageView, selectTrackpadModeButton, selectTrackpadModeLayout,
          selectVirtualMouseModeButton, selectVirtualMouseModeLayout, showMouseModeMenuOnStartupSwitch,
          singleTapGestureImageView, singleTapGestureLayout, slideTwoFingersGestureImageView,
          tapWithTwoFingersGestureImageView, tapWithTwoFingersGestureLayout,
          trackpadModeAdditionalDescriptionLabelView, trackpadModeTitleLabelView,
          virtualMouseModeTitleLabelView);
    }
    // getResourceName yields the full name in package:type/entry form, so a missing trackpad title
    // gives a message ending in ":id/trackpad_mode_title_label_view".
    String missingId = rootView.getResources().getResourceName(id);
    // Being unchecked, the exception needs no throws clause and propagates out of both inflate
    // overloads as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
