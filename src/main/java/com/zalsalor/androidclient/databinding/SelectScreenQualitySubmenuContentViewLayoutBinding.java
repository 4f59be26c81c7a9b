/*
 * Binds the screen quality submenu, rooted at a LinearLayout, to one RadioGroup and three
 * RadioButtons. inflate builds the hierarchy from
 * R.layout.select_screen_quality_submenu_content_view_layout, optionally adds it to a parent, and
 * passes the root to bind. bind looks up the group first and then the high, low and medium
 * buttons, and constructs the binding only when all four exist. The first id not found is reported
 * by name in a NullPointerException.
 */
package com.zalsalor.androidclient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalsalor.androidclient.R;

public final class SelectScreenQualitySubmenuContentViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holding the group as well as the buttons lets callers read the checked id in one place or
   * address a single level directly.
   */
  @NonNull
  public final RadioGroup selectScreenQualityRadioGroup;

  /**
   * The three level buttons are separate fields; this class does not check that they sit inside
   * the bound group.
   */
  @NonNull
  public final RadioButton setScreenQualityHighRadioButton;

  @NonNull
  public final RadioButton setScreenQualityLowRadioButton;

  @NonNull
  public final RadioButton setScreenQualityMediumRadioButton;

  /**
   * Only bind calls this, after all four lookups returned non-null views.
   */
  private SelectScreenQualitySubmenuContentViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup selectScreenQualityRadioGroup,
      @NonNull RadioButton setScreenQualityHighRadioButton,
      @NonNull RadioButton setScreenQualityLowRadioButton,
      @NonNull RadioButton setScreenQualityMediumRadioButton) {
    this.rootView = rootView;
    this.selectScreenQualityRadioGroup = selectScreenQualityRadioGroup;
    this.setScreenQualityHighRadioButton = setScreenQualityHighRadioButton;
    this.setScreenQualityLowRadioButton = setScreenQualityLowRadioButton;
    this.setScreenQualityMediumRadioButton = setScreenQualityMediumRadioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectScreenQualitySubmenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectScreenQualitySubmenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the LinearLayout root that bind casts; the parent, if
    // given, only supplies layout params at this step.
    View root = inflater.inflate(R.layout.select_screen_quality_submenu_content_view_layout, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectScreenQualitySubmenuContentViewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A failed check breaks out past the return, leaving id at the view that was missing for the
    // throw below.
    missingId: {
      id = R.id.select_screen_quality_radio_group;
      RadioGroup selectScreenQualityRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectScreenQualityRadioGroup == null) {
        break missingId;
      }

      // Buttons are looked up high, low, then medium, following the order of the fields. If low
      // and medium were both missing, only low would be named.
      id = R.id.set_screen_quality_high_radio_button;
      RadioButton setScreenQualityHighRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (setScreenQualityHighRadioButton == null) {
        break missingId;
      }

      id = R.id.set_screen_quality_low_radio_button;
      RadioButton setScreenQualityLowRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (setScreenQualityLowRadioButton == null) {
        break missingId;
      }

      id = R.id.set_screen_quality_medium_radio_button;
      RadioButton setScreenQualityMediumRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (setScreenQualityMediumRadioButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException here
      // even when all four children were found.
      return new SelectScreenQualitySubmenuContentViewLayoutBinding((LinearLayout) rootView,
          selectScreenQualityRadioGroup, setScreenQualityHighRadioButton,
          setScreenQualityLowRadioButton, setScreenQualityMediumRadioButton);
    }
    // getResourceName gives the package:type/entry form, so a missing medium button yields a
    // message ending in ":id/set_screen_quality_medium_radio_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
