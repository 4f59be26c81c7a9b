/*
 * Binds the manage_credentials_submenu_content_view_layout resource: a LinearLayout root holding
 * three TextView menu items and an inner LinearLayout container. A caller inflates or passes an
 * existing tree to bind, which looks up the four ids in a fixed order. The first one that is
 * absent aborts binding with an exception that names it, and only a complete set is passed to the
 * private constructor and kept as final fields.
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

public final class ManageCredentialsSubmenuContentViewLayoutBinding implements ViewBinding {
	/**
	 * Held as a TextView, not a menu item object, so any click handling must be attached by the
	 * caller.
	 */
	@NonNull
	public final TextView clearCredentialsMenuItem;

	/**
	 * An inner LinearLayout distinct from the root; both are LinearLayouts, so getRoot and this
	 * field must not be confused.
	 */
	@NonNull
	public final LinearLayout manageCredentialsSubmenuItemsContainerLayout;

	@NonNull
	public final TextView promptForCredentialsStorageMenuItem;

	@NonNull
	public final TextView sendCredentialsToScreenMenuItem;

	@NonNull
	private final LinearLayout rootView;

	/**
	 * Four children plus the root, assigned once. There are no setters, so a binding always
	 * reflects the tree it was created from.
	 */
	private ManageCredentialsSubmenuContentViewLayoutBinding(
			@NonNull LinearLayout rootView,
			@NonNull TextView clearCredentialsMenuItem,
			@NonNull LinearLayout manageCredentialsSubmenuItemsContainerLayout,
			@NonNull TextView promptForCredentialsStorageMenuItem,
			@NonNull TextView sendCredentialsToScreenMenuItem) {
		this.rootView = rootView;
		this.clearCredentialsMenuItem = clearCredentialsMenuItem;
		this.manageCredentialsSubmenuItemsContainerLayout = manageCredentialsSubmenuItemsContainerLayout;
		this.promptForCredentialsStorageMenuItem = promptForCredentialsStorageMenuItem;
		this.sendCredentialsToScreenMenuItem = sendCredentialsToScreenMenuItem;
	}

	@NonNull
	public static ManageCredentialsSubmenuContentViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ManageCredentialsSubmenuContentViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Passing the parent but false lets the inflater size the root from the parent's layout
		// params without attaching it; attaching is decided by the flag on the next line.
		View root = inflater.inflate(R.layout.manage_credentials_submenu_content_view_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ManageCredentialsSubmenuContentViewLayoutBinding bind(@NonNull View rootView) {
		int id;
		// Lookups run in field order, and each one breaks to the error path on null. With a layout
		// lacking both send_credentials_to_screen_menu_item and clear_credentials_menu_item, the
		// clear item is reported, because it is checked first.
		missingId: {
			id = R.id.clear_credentials_menu_item;
			TextView clearCredentialsMenuItem = ViewBindings.findChildViewById(rootView, id);
			if (clearCredentialsMenuItem == null) {
				break missingId;
			}

			id = R.id.manage_credentials_submenu_items_container_layout;
			LinearLayout manageCredentialsSubmenuItemsContainerLayout = ViewBindings.findChildViewById(rootView, id);
			if (manageCredentialsSubmenuItemsContainerLayout == null) {
				break missingId;
			}

			id = R.id.prompt_for_credentials_storage_menu_item;
			TextView promptForCredentialsStorageMenuItem = ViewBindings.findChildViewById(rootView, id);
			if (promptForCredentialsStorageMenuItem == null) {
				break missingId;
			}

			id = R.id.send_credentials_to_screen_menu_item;
			TextView sendCredentialsToScreenMenuItem = ViewBindings.findChildViewById(rootView, id);
			if (sendCredentialsToScreenMenuItem == null) {
				break missingId;
			}

			// The root is cast to LinearLayout here, so a layout whose top-level view is some
			// other class fails with ClassCastException at this point.
			return new ManageCredentialsSubmenuContentViewLayoutBinding((LinearLayout) rootView,
					clearCredentialsMenuItem, manageCredentialsSubmenuItemsContainerLayout,
					promptForCredentialsStorageMenuItem, sendCredentialsToScreenMenuItem);
		}
		// Reached only through a break. The id still names the failed lookup, and getResourceName
		// renders it in package:id/name form for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
}
