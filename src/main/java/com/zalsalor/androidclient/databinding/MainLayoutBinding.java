/*
 * Binds the main_layout resource: its root FrameLayout and six children, including the app's own
 * KeyboardView, MouseView and ScreenView classes and the toolbar and status views. The inflate
 * overloads create the tree and pass it to bind. Bind checks each id in turn and builds the object
 * only when every view is found; otherwise it throws and names the first missing id.
 */
package com.zalsalor.androidclient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalor.androidclient.KeyboardView;
import com.zalsalor.androidclient.MouseView;
import com.zalsalor.androidclient.R;
import com.zalsalor.androidclient.ScreenView;

public final class MainLayoutBinding implements ViewBinding {
	@NonNull
	public final KeyboardView keyboardView;

	@NonNull
	public final MouseView mouseView;

	@NonNull
	public final ScreenView screenView;

	@NonNull
	public final RelativeLayout statusLayout;

	@NonNull
	public final TextView statusView;

	@NonNull
	public final Toolbar toolbar;

	@NonNull
	private final FrameLayout rootView;

	/**
	 * Private, so bind is the only caller; every field is therefore non-null for the life of the
	 * object.
	 */
	private MainLayoutBinding(
			@NonNull FrameLayout rootView,
			@NonNull KeyboardView keyboardView,
			@NonNull MouseView mouseView,
			@NonNull ScreenView screenView,
			@NonNull RelativeLayout statusLayout,
			@NonNull TextView statusView,
			@NonNull Toolbar toolbar) {
		this.rootView = rootView;
		this.keyboardView = keyboardView;
		this.mouseView = mouseView;
		this.screenView = screenView;
		this.statusLayout = statusLayout;
		this.statusView = statusView;
		this.toolbar = toolbar;
	}

	@NonNull
	public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Attachment is never left to the inflater. When attachToParent is true the root is added
		// by addView, which requires a non-null parent.
		View root = inflater.inflate(R.layout.main_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static MainLayoutBinding bind(@NonNull View rootView) {
		int id;
		// A failed lookup breaks out of this block, skipping the return, so control reaches the
		// exception with id still set to the view that was missing.
		missingId: {
			id = R.id.keyboard_view;
			// The lookup result is assigned to the custom view type, so the layout must declare
			// this id with KeyboardView or a subclass of it.
			KeyboardView keyboardView = ViewBindings.findChildViewById(rootView, id);
			if (keyboardView == null) {
				break missingId;
			}

			id = R.id.mouse_view;
			MouseView mouseView = ViewBindings.findChildViewById(rootView, id);
			if (mouseView == null) {
				break missingId;
			}

			id = R.id.screen_view;
			ScreenView screenView = ViewBindings.findChildViewById(rootView, id);
			if (screenView == null) {
				break missingId;
			}

			id = R.id.status_layout;
			RelativeLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
			if (statusLayout == null) {
				break missingId;
			}

			id = R.id.status_view;
			TextView statusView = ViewBindings.findChildViewById(rootView, id);
			if (statusView == null) {
				break missingId;
			}

			id = R.id.toolbar;
			Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			// Throws ClassCastException if the inflated root is not a FrameLayout.
			return new MainLayoutBinding((FrameLayout) rootView, keyboardView, mouseView,
					screenView, statusLayout, statusView, toolbar);
		}
		// getResourceName turns the int id into a readable package:id/name string, which is
		// appended to the fixed message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
}
