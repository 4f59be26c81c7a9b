/*
 * Binds the message_layout resource, whose whole content is a single TextView. The root itself is
 * the message view, so bind makes no child lookup: it only checks for null and casts, and both the
 * root field and messageTextView refer to the same object.
 */
package com.zalsalor.androidclient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import com.zalsalor.androidclient.R;

public final class MessageLayoutBinding implements ViewBinding {
	@NonNull
	public final TextView messageTextView;

	@NonNull
	private final TextView rootView;

	private MessageLayoutBinding(@NonNull TextView rootView, @NonNull TextView messageTextView) {
		this.rootView = rootView;
		// Both fields refer to the same view, so changing text through messageTextView changes
		// what getRoot returns.
		this.messageTextView = messageTextView;
	}

	@NonNull
	public static MessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MessageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.message_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static MessageLayoutBinding bind(@NonNull View rootView) {
		// With no child lookups there is no missing-id path; a null root is the only failure
		// checked, and it is reported with the parameter's name.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// A root that is not a TextView throws ClassCastException here.
		TextView messageTextView = (TextView) rootView;

		return new MessageLayoutBinding((TextView) rootView, messageTextView);
	}

	@Override
	@NonNull
	public TextView getRoot() {
		return rootView;
	}
}
