/*
 * Binds the reboot and reconnect submenu layout, whose root is a LinearLayout, to three typed
 * child views. inflate creates the hierarchy from
 * R.layout.reboot_and_reconnect_submenu_content_view_layout and passes its root to bind. bind
 * resolves the container layout and the two menu item TextViews by id and either builds the
 * binding or throws, naming the first id it could not find.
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
import android.widget.TextView;

import com.zalsalor.androidclient.R;

public final class RebootAndReconnectSubmenuContentViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The container is bound separately from the root, so callers can work with the item group
   * without touching the outer LinearLayout.
   */
  @NonNull
  public final LinearLayout rebootAndReconnectSubmenuItemsContainerLayout;

  @NonNull
  public final TextView rebootToNormalModeMenuItem;

  @NonNull
  public final TextView rebootToSafeModeMenuItem;

  /**
   * Reachable only from bind, which guarantees that none of the three views is null.
   */
  private RebootAndReconnectSubmenuContentViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rebootAndReconnectSubmenuItemsContainerLayout,
      @NonNull TextView rebootToNormalModeMenuItem, @NonNull TextView rebootToSafeModeMenuItem) {
    this.rootView = rootView;
    this.rebootAndReconnectSubmenuItemsContainerLayout = rebootAndReconnectSubmenuItemsContainerLayout;
    this.rebootToNormalModeMenuItem = rebootToNormalModeMenuItem;
    this.rebootToSafeModeMenuItem = rebootToSafeModeMenuItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RebootAndReconnectSubmenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RebootAndReconnectSubmenuContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the submenu root, the type that bind
    // casts to LinearLayout.
    View root = inflater.inflate(R.layout.reboot_and_reconnect_submenu_content_view_layout, parent, false);
    // Requires a non-null parent when true, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RebootAndReconnectSubmenuContentViewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the throw with id
    // set to the failing lookup.
    missingId: {
      id = R.id.reboot_and_reconnect_submenu_items_container_layout;
      LinearLayout rebootAndReconnectSubmenuItemsContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (rebootAndReconnectSubmenuItemsContainerLayout == null) {
        break missingId;
      }

      id = R.id.reboot_to_normal_mode_menu_item;
      TextView rebootToNormalModeMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (rebootToNormalModeMenuItem == null) {
        break missingId;
      }

      // If only this item were absent, the two earlier lookups would succeed and the message would
      // name reboot_to_safe_mode_menu_item.
      id = R.id.reboot_to_safe_mode_menu_item;
      TextView rebootToSafeModeMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (rebootToSafeModeMenuItem == null) {
        break missingId;
      }

      return new RebootAndReconnectSubmenuContentViewLayoutBinding((LinearLayout) rootView,
          rebootAndReconnectSubmenuItemsContainerLayout, rebootToNormalModeMenuItem,
          rebootToSafeModeMenuItem);
    }
    // The resource name is resolved from rootView's own Resources, so the id must belong to the
    // package those resources describe.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
