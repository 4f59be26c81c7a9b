/*
 * Binds the logon session selection submenu, rooted at a LinearLayout, to a TextView and a
 * RadioGroup found by id. inflate creates the layout from
 * R.layout.select_logon_session_submenu_content_view_layout and passes its root to bind. bind
 * looks up both views in order and returns a binding only when both exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsalor.androidclient.R;

public final class SelectLogonSessionSubmenuContentViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound alongside the radio group; this class sets no visibility on either, so choosing which
   * one to show is left to callers.
   */
  @NonNull
  public final TextView noSelectableLogonSessionsAvailableMenuItem;

  /**
   * A RadioGroup, so callers can add RadioButtons at run time and read the checked id from one
   * place.
   */
  @NonNull
  public final RadioGroup selectableLogonSessionsRadioGroup;

  /**
   * Private, so every instance comes from bind with both views already checked as non-null.
   */
  private SelectLogonSessionSubmenuContentViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noSelectableLogonSessionsAvailableMenuItem,
      @NonNull RadioGroup selectableLogonSessionsRadioGroup) {
    this.rootView = rootView;
    this.noSelectableLogonSessionsAvailableMenuItem = noSelectableLogonSessionsAvailableMenuItem;
    this.selectableLogonSessionsRadioGroup = selectableLogonSessionsRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectLogonSessionSubmenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectLogonSessionSubmenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater hands back the submenu's LinearLayout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.select_logon_session_submenu_content_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectLogonSessionSubmenuContentViewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // With two lookups, a missing TextView is always the one reported, even when the group is
    // absent too.
    missingId: {
      id = R.id.no_selectable_logon_sessions_available_menu_item;
      TextView noSelectableLogonSessionsAvailableMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (noSelectableLogonSessionsAvailableMenuItem == null) {
        break missingId;
      }

      id = R.id.selectable_logon_sessions_radio_group;
      RadioGroup selectableLogonSessionsRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectableLogonSessionsRadioGroup == null) {
        break missingId;
      }

      return new SelectLogonSessionSubmenuContentViewLayoutBinding((LinearLayout) rootView,
          noSelectableLogonSessionsAvailableMenuItem, selectableLogonSessionsRadioGroup);
    }
    // Turns the numeric id into a readable name such as one ending in
    // ":id/selectable_logon_sessions_radio_group" for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
