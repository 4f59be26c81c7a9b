/*
 * Wraps the inflated sound-capture-mode submenu layout, a LinearLayout that holds one RadioGroup
 * and four RadioButtons, so callers reach each view through a final field instead of repeated
 * lookups. Both inflate overloads build the view tree and hand it to bind. bind resolves every
 * child id in a fixed order and calls the private constructor only after all lookups succeed, so a
 * constructed binding has all five fields set. Instances hold no state beyond these view
 * references.
 */
package com.zalsalor.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsalor.androidclient.R;

public final class SelectSoundModeSubmenuContentViewLayoutBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, typed as LinearLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup selectSoundCaptureModeRadioGroup;

  @NonNull
  public final RadioButton setSoundCaptureModeAllMicrophonesRadioButton;

  @NonNull
  public final RadioButton setSoundCaptureModeHostMicrophoneRadioButton;

  @NonNull
  public final RadioButton setSoundCaptureModeSilentRadioButton;

  @NonNull
  public final RadioButton setSoundCaptureModeSpeakersRadioButton;

  private SelectSoundModeSubmenuContentViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup selectSoundCaptureModeRadioGroup,
      @NonNull RadioButton setSoundCaptureModeAllMicrophonesRadioButton,
      @NonNull RadioButton setSoundCaptureModeHostMicrophoneRadioButton,
      @NonNull RadioButton setSoundCaptureModeSilentRadioButton,
      @NonNull RadioButton setSoundCaptureModeSpeakersRadioButton) {
    this.rootView = rootView;
    this.selectSoundCaptureModeRadioGroup = selectSoundCaptureModeRadioGroup;
    this.setSoundCaptureModeAllMicrophonesRadioButton = setSoundCaptureModeAllMicrophonesRadioButton;
    this.setSoundCaptureModeHostMicrophoneRadioButton = setSoundCaptureModeHostMicrophoneRadioButton;
    this.setSoundCaptureModeSilentRadioButton = setSoundCaptureModeSilentRadioButton;
    this.setSoundCaptureModeSpeakersRadioButton = setSoundCaptureModeSpeakersRadioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectSoundModeSubmenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root gets no layout params from a
    // parent until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectSoundModeSubmenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent's type, yet returns the layout's own root rather than parent, which is what bind
    // needs; attaching is done by hand just below. When attachToParent is true, parent must not be
    // null or addView throws.
    View root = inflater.inflate(R.layout.select_sound_mode_submenu_content_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectSoundModeSubmenuContentViewLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.select_sound_capture_mode_radio_group;
      // The generic lookup casts to the declared type, so a view with this id but a different
      // class throws ClassCastException rather than counting as missing.
      RadioGroup selectSoundCaptureModeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectSoundCaptureModeRadioGroup == null) {
        break missingId;
      }

      id = R.id.set_sound_capture_mode_all_microphones_radio_button;
      RadioButton setSoundCaptureModeAllMicrophonesRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (setSoundCaptureModeAllMicrophonesRadioButton == null) {
        break missingId;
      }

      id = R.id.set_sound_capture_mode_host_microphone_radio_button;
      RadioButton setSoundCaptureModeHostMicrophoneRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (setSoundCaptureModeHostMicrophoneRadioButton == null) {
        break missingId;
      }

      id = R.id.set_sound_capture_mode_silent_radio_button;
      RadioButton setSoundCaptureModeSilentRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (setSoundCaptureModeSilentRadioButton == null) {
        break missingId;
      }

      id = R.id.set_sound_capture_mode_speakers_radio_button;
      RadioButton setSoundCaptureModeSpeakersRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (setSoundCaptureModeSpeakersRadioButton == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast assumes the layout's root is a
      // LinearLayout.
      return new SelectSoundModeSubmenuContentViewLayoutBinding((LinearLayout) rootView,
          selectSoundCaptureModeRadioGroup, setSoundCaptureModeAllMicrophonesRadioButton,
          setSoundCaptureModeHostMicrophoneRadioButton, setSoundCaptureModeSilentRadioButton,
          setSoundCaptureModeSpeakersRadioButton);
    }
    // Example: if the group and the all-microphones button are found but the host-microphone
    // button is not, id still holds that button's id from the third step, so the message names it
    // by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
