/*
 * Binds the messages_layout resource: a RelativeLayout root with a ListView, an EditText and a
 * send Button. The inflate methods create the tree and hand it to bind, which finds the three
 * children by id in a fixed order. If any is missing, bind throws a NullPointerException naming
 * the first absent id; otherwise it builds the object with all references non-null and final.
 */
package com.zalsalor.androidclient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalsalor.androidclient.R;

public final class MessagesLayoutBinding implements ViewBinding {
	@NonNull
	public final EditText editText;

	@NonNull
	public final ListView listView;

	@NonNull
	public final Button sendButton;

	@NonNull
	private final RelativeLayout rootView;

	/**
	 * Private, so bind's checks are the only way in; every field is guaranteed to be present.
	 */
	private MessagesLayoutBinding(
			@NonNull RelativeLayout rootView,
			@NonNull EditText editText,
			@NonNull ListView listView,
			@NonNull Button sendButton) {
		this.rootView = rootView;
		this.editText = editText;
		this.listView = listView;
		this.sendButton = sendButton;
	}

	@NonNull
	public static MessagesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MessagesLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The flag never reaches the inflater; the view is added manually, so attachToParent set
		// to true needs a non-null parent or addView throws.
		View root = inflater.inflate(R.layout.messages_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static MessagesLayoutBinding bind(@NonNull View rootView) {
		int id;
		// Jumping out of this block is the only way to reach the exception below, and id then
		// holds the lookup that returned null. If edit_text and send_button were both absent,
		// edit_text would be named.
		missingId: {
			id = R.id.edit_text;
			EditText editText = ViewBindings.findChildViewById(rootView, id);
			if (editText == null) {
				break missingId;
			}

			id = R.id.list_view;
			ListView listView = ViewBindings.findChildViewById(rootView, id);
			if (listView == null) {
				break missingId;
			}

			id = R.id.send_button;
			Button sendButton = ViewBindings.findChildViewById(rootView, id);
			if (sendButton == null) {
				break missingId;
			}

			// A root of any class other than RelativeLayout makes this cast throw
			// ClassCastException, after all three lookups have already succeeded.
			return new MessagesLayoutBinding((RelativeLayout) rootView, editText, listView,
					sendButton);
		}
		// Converts the failing int id into its resource name, so the message reads like
		// com.zalsalor.androidclient:id/send_button rather than a number.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}
}
