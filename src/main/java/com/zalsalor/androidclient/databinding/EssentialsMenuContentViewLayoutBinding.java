/*
 * Wraps one inflated instance of the essentials menu layout, holding direct references to its
 * three switches, the menu item container, the row layouts with their title views, and two
 * text-only menu items. Callers either inflate the layout through one of the inflate overloads or
 * hand an already inflated view to bind. Both paths end in bind, which resolves every child by ID
 * and only then calls the private constructor. The binding therefore never exists with a null view
 * field, and getRoot returns the ScrollView that was passed to bind.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsalor.androidclient.R;

public final class EssentialsMenuContentViewLayoutBinding implements ViewBinding {
  /**
   * The layout's outermost view; bind casts the given root to ScrollView, so this is the same
   * object that was inflated or passed in.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is set once in the constructor and points at a child found under the
   * root by its matching R.id; each row layout and its title view are separate lookups.
   */
  @NonNull
  public final SwitchCompat acquireWakeLockSwitch;

  @NonNull
  public final SwitchCompat blankGuestMonitorSwitch;

  @NonNull
  public final SwitchCompat blockGuestInputSwitch;

  @NonNull
  public final RelativeLayout essentialsMenuItemsContainerLayout;

  @NonNull
  public final RelativeLayout manageCredentialsMenuItemLayout;

  @NonNull
  public final TextView manageCredentialsMenuItemTitleView;

  @NonNull
  public final RelativeLayout rebootAndReconnectMenuItemLayout;

  @NonNull
  public final TextView rebootAndReconnectMenuItemTitleView;

  @NonNull
  public final RelativeLayout selectLogonSessionMenuItemLayout;

  @NonNull
  public final TextView selectLogonSessionMenuItemTitleView;

  @NonNull
  public final RelativeLayout selectScreenQualityMenuItemLayout;

  @NonNull
  public final TextView selectScreenQualityMenuItemTitleView;

  @NonNull
  public final RelativeLayout selectSoundCaptureModeMenuItemLayout;

  @NonNull
  public final TextView selectSoundCaptureModeMenuItemTitleView;

  @NonNull
  public final TextView sendClipboardTextMenuItem;

  @NonNull
  public final TextView sendSystemKeyCodeMenuItem;

  private EssentialsMenuContentViewLayoutBinding(@NonNull ScrollView rootView,
      @NonNull SwitchCompat acquireWakeLockSwitch, @NonNull SwitchCompat blankGuestMonitorSwitch,
      @NonNull SwitchCompat blockGuestInputSwitch,
      @NonNull RelativeLayout essentialsMenuItemsContainerLayout,
      @NonNull RelativeLayout manageCredentialsMenuItemLayout,
      @NonNull TextView manageCredentialsMenuItemTitleView,
      @NonNull RelativeLayout rebootAndReconnectMenuItemLayout,
      @NonNull TextView rebootAndReconnectMenuItemTitleView,
      @NonNull RelativeLayout selectLogonSessionMenuItemLayout,
      @NonNull TextView selectLogonSessionMenuItemTitleView,
      @NonNull RelativeLayout selectScreenQualityMenuItemLayout,
      @NonNull TextView selectScreenQualityMenuItemTitleView,
      @NonNull RelativeLayout selectSoundCaptureModeMenuItemLayout,
      @NonNull TextView selectSoundCaptureModeMenuItemTitleView,
      @NonNull TextView sendClipboardTextMenuItem, @NonNull TextView sendSystemKeyCodeMenuItem) {
    this.rootView = rootView;
    this.acquireWakeLockSwitch = acquireWakeLockSwitch;
    this.blankGuestMonitorSwitch = blankGuestMonitorSwitch;
    this.blockGuestInputSwitch = blockGuestInputSwitch;
    this.essentialsMenuItemsContainerLayout = essentialsMenuItemsContainerLayout;
    this.manageCredentialsMenuItemLayout = manageCredentialsMenuItemLayout;
    this.manageCredentialsMenuItemTitleView = manageCredentialsMenuItemTitleView;
    this.rebootAndReconnectMenuItemLayout = rebootAndReconnectMenuItemLayout;
    this.rebootAndReconnectMenuItemTitleView = rebootAndReconnectMenuItemTitleView;
    this.selectLogonSessionMenuItemLayout = selectLogonSessionMenuItemLayout;
    this.selectLogonSessionMenuItemTitleView = selectLogonSessionMenuItemTitleView;
    this.selectScreenQualityMenuItemLayout = selectScreenQualityMenuItemLayout;
    this.selectScreenQualityMenuItemTitleView = selectScreenQualityMenuItemTitleView;
    this.selectSoundCaptureModeMenuItemLayout = selectSoundCaptureModeMenuItemLayout;
    this.selectSoundCaptureModeMenuItemTitleView = selectSoundCaptureModeMenuItemTitleView;
    this.sendClipboardTextMenuItem = sendClipboardTextMenuItem;
    this.sendSystemKeyCodeMenuItem = sendSystemKeyCodeMenuItem;
  }

  /**
   * Returns the root given to bind, typed as ScrollView rather than plain View so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static EssentialsMenuContentViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EssentialsMenuContentViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters; attachToRoot
    // is false here and the view is added by hand below, so the returned view is the inflated
    // layout itself rather than the parent.
    View root = inflater.inflate(R.layout.essentials_menu_content_view_layout, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run on the inflated root whether or not it was attached; a missing child throws from
    // bind.
    return bind(root);
  }

  /**
   * Resolves all sixteen required children below rootView and builds the binding, or throws naming
   * the first missing ID; rootView itself must be a ScrollView or the cast in the return step
   * fails with ClassCastException.
   */
  @NonNull
  public static EssentialsMenuContentViewLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path with
    // id still holding the ID that failed; for example, if the three switches are found but the
    // container layout is missing, id equals R.id.essentials_menu_items_container_layout when
    // control reaches the throw.
    missingId: {
      id = R.id.acquire_wake_lock_switch;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view with this ID but a different class would throw ClassCastException here rather than
      // count as missing.
      SwitchCompat acquireWakeLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (acquireWakeLockSwitch == null) {
        break missingId;
      }

      id = R.id.blank_guest_monitor_switch;
      SwitchCompat blankGuestMonitorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (blankGuestMonitorSwitch == null) {
        break missingId;
      }

      id = R.id.block_guest_input_switch;
      SwitchCompat blockGuestInputSwitch = ViewBindings.findChildViewById(rootView, id);
      if (blockGuestInputSwitch == null) {
        break missingId;
      }

      id = R.id.essentials_menu_items_container_layout;
      RelativeLayout essentialsMenuItemsContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (essentialsMenuItemsContainerLayout == null) {
        break missingId;
      }

      id = R.id.manage_credentials_menu_item_layout;
      RelativeLayout manageCredentialsMenuItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageCredentialsMenuItemLayout == null) {
        break missingId;
      }

      id = R.id.manage_credentials_menu_item_title_view;
      TextView manageCredentialsMenuItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (manageCredentialsMenuItemTitleView == null) {
        break missingId;
      }

      id = R.id.reboot_and_reconnect_menu_item_layout;
      RelativeLayout rebootAndReconnectMenuItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (rebootAndReconnectMenuItemLayout == null) {
        break missingId;
      }

      id = R.id.reboot_and_reconnect_menu_item_title_view;
      TextView rebootAndReconnectMenuItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (rebootAndReconnectMenuItemTitleView == null) {
        break missingId;
      }

      id = R.id.select_logon_session_menu_item_layout;
      RelativeLayout selectLogonSessionMenuItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectLogonSessionMenuItemLayout == null) {
        break missingId;
      }

      id = R.id.select_logon_session_menu_item_title_view;
      TextView selectLogonSessionMenuItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (selectLogonSessionMenuItemTitleView == null) {
        break missingId;
      }

      id = R.id.select_screen_quality_menu_item_layout;
      RelativeLayout selectScreenQualityMenuItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectScreenQualityMenuItemLayout == null) {
        break missingId;
      }

      id = R.id.select_screen_quality_menu_item_title_view;
      TextView selectScreenQualityMenuItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (selectScreenQualityMenuItemTitleView == null) {
        break missingId;
      }

      id = R.id.select_sound_capture_mode_menu_item_layout;
      RelativeLayout selectSoundCaptureModeMenuItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectSoundCaptureModeMenuItemLayout == null) {
        break missingId;
      }

      id = R.id.select_sound_capture_mode_menu_item_title_view;
      TextView selectSoundCaptureModeMenuItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (selectSoundCaptureModeMenuItemTitleView == null) {
        break missingId;
      }

      id = R.id.send_clipboard_text_menu_item;
      TextView sendClipboardTextMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (sendClipboardTextMenuItem == null) {
        break missingId;
      }

      id = R.id.send_system_key_code_menu_item;
      TextView sendSystemKeyCodeMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (sendSystemKeyCodeMenuItem == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new EssentialsMenuContentViewLayoutBinding((ScrollView) rootView,
          acquireWakeLockSwitch, blankGuestMonitorSwitch, blockGuestInputSwitch,
          essentialsMenuItemsContainerLayout, manageCredentialsMenuItemLayout,
          manageCredentialsMenuItemTitleView, rebootAndReconnectMenuItemLayout,
          rebootAndReconnectMenuItemTitleView, selectLogonSessionMenuItemLayout,
          selectLogonSessionMenuItemTitleView, selectScreenQualityMenuItemLayout,
          selectScreenQualityMenuItemTitleView, selectSoundCaptureModeMenuItemLayout,
          selectSoundCaptureModeMenuItemTitleView, sendClipboardTextMenuItem,
          sendSystemKeyCodeMenuItem);
    }
    // Turns the numeric ID into its full resource name (package, type and entry) so the message
    // identifies the view rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers of bind and inflate never receive a
    // partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
