/*
 * Holds typed references to the views of the keyboard_layout resource, so callers reach every key,
 * switch and container without repeated id lookups. Control runs inflate, then bind, then the
 * private constructor. The inflate methods build the view tree, and bind looks up each required
 * child by id and stops at the first one it cannot find. Only a complete set of views reaches the
 * constructor, so an instance holds the root RelativeLayout plus thirty final child references,
 * each set once. Alt, Ctrl and Windows are held as SwitchCompat, which keeps an on/off state,
 * while every other key is a plain Button.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.zalsalor.androidclient.R;

/**
 * Instances exist only through bind, because the constructor is private; a caller that holds one
 * can use every public field without a null check.
 */
public final class KeyboardLayoutBinding implements ViewBinding {
	/**
	 * Found by R.id.extended_keyboard. Like every public field here it is non-null once bind
	 * returns, because bind throws rather than construct with a missing view.
	 */
	@NonNull
	public final TableLayout extendedKeyboard;

	/**
	 * Modifier keys are SwitchCompat rather than Button, so a caller reading them gets a toggle
	 * with a checked state, not a one-shot press.
	 */
	@NonNull
	public final SwitchCompat keyAlt;

	@NonNull
	public final SwitchCompat keyCtrl;

	@NonNull
	public final Button keyDelete;

	@NonNull
	public final Button keyDown;

	@NonNull
	public final Button keyEnd;

	@NonNull
	public final Button keyEsc;

	@NonNull
	public final Button keyExtended;

	/**
	 * Function keys are declared in the string order of their ids (F1, F10, F11, F12, F2 ...), and
	 * the constructor and the bind call use the same order; a new key must go in at the matching
	 * place in all three lists.
	 */
	@NonNull
	public final Button keyF1;

	@NonNull
	public final Button keyF10;

	@NonNull
	public final Button keyF11;

	@NonNull
	public final Button keyF12;

	@NonNull
	public final Button keyF2;

	@NonNull
	public final Button keyF3;

	@NonNull
	public final Button keyF4;

	@NonNull
	public final Button keyF5;

	@NonNull
	public final Button keyF6;

	@NonNull
	public final Button keyF7;

	@NonNull
	public final Button keyF8;

	@NonNull
	public final Button keyF9;

	@NonNull
	public final Button keyHome;

	@NonNull
	public final Button keyInsert;

	@NonNull
	public final Button keyLeft;

	@NonNull
	public final Button keyPageDown;

	@NonNull
	public final Button keyPageUp;

	@NonNull
	public final Button keyRight;

	@NonNull
	public final Button keyTab;

	@NonNull
	public final Button keyUp;

	@NonNull
	public final SwitchCompat keyWindows;

	@NonNull
	public final RelativeLayout toolBar;

	/**
	 * Kept private and returned through getRoot, typed as RelativeLayout because bind casts the
	 * inflated root to that class.
	 */
	@NonNull
	private final RelativeLayout rootView;

	/**
	 * Arguments are positional and most share the type Button, so swapping two of them still
	 * compiles but silently wires one key's field to another key's view.
	 */
	private KeyboardLayoutBinding(
			@NonNull RelativeLayout rootView,
			@NonNull TableLayout extendedKeyboard,
			@NonNull SwitchCompat keyAlt,
			@NonNull SwitchCompat keyCtrl,
			@NonNull Button keyDelete,
			@NonNull Button keyDown,
			@NonNull Button keyEnd,
			@NonNull Button keyEsc,
			@NonNull Button keyExtended,
			@NonNull Button keyF1,
			@NonNull Button keyF10,
			@NonNull Button keyF11,
			@NonNull Button keyF12,
			@NonNull Button keyF2,
			@NonNull Button keyF3,
			@NonNull Button keyF4,
			@NonNull Button keyF5,
			@NonNull Button keyF6,
			@NonNull Button keyF7,
			@NonNull Button keyF8,
			@NonNull Button keyF9,
			@NonNull Button keyHome,
			@NonNull Button keyInsert,
			@NonNull Button keyLeft,
			@NonNull Button keyPageDown,
			@NonNull Button keyPageUp,
			@NonNull Button keyRight,
			@NonNull Button keyTab,
			@NonNull Button keyUp,
			@NonNull SwitchCompat keyWindows,
			@NonNull RelativeLayout toolBar) {
		this.rootView = rootView;
		this.extendedKeyboard = extendedKeyboard;
		this.keyAlt = keyAlt;
		this.keyCtrl = keyCtrl;
		this.keyDelete = keyDelete;
		this.keyDown = keyDown;
		this.keyEnd = keyEnd;
		this.keyEsc = keyEsc;
		this.keyExtended = keyExtended;
		this.keyF1 = keyF1;
		this.keyF10 = keyF10;
		this.keyF11 = keyF11;
		this.keyF12 = keyF12;
		this.keyF2 = keyF2;
		this.keyF3 = keyF3;
		this.keyF4 = keyF4;
		this.keyF5 = keyF5;
		this.keyF6 = keyF6;
		this.keyF7 = keyF7;
		this.keyF8 = keyF8;
		this.keyF9 = keyF9;
		this.keyHome = keyHome;
		this.keyInsert = keyInsert;
		this.keyLeft = keyLeft;
		this.keyPageDown = keyPageDown;
		this.keyPageUp = keyPageUp;
		this.keyRight = keyRight;
		this.keyTab = keyTab;
		this.keyUp = keyUp;
		this.keyWindows = keyWindows;
		this.toolBar = toolBar;
	}

	/**
	 * Inflates with no parent and no attachment, so the root gets no layout params from a
	 * container.
	 */
	@NonNull
	public static KeyboardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static KeyboardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The parent is passed only so the inflater can build layout params for the root;
		// attaching is left to the next step, and attachToParent set to true with a null parent
		// fails at addView.
		View root = inflater.inflate(R.layout.keyboard_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static KeyboardLayoutBinding bind(@NonNull View rootView) {
		// Declared outside the labeled block so that, after a break, it still holds the id of the
		// view that was not found.
		int id;
		// Each failed lookup breaks out of this block, past the single return, to the error path
		// below, so the first absent view in listing order decides the message.
		missingId: {
			// The id is assigned before each lookup so the error path can name it. If both
			// key_ctrl and key_f1 were absent, the message would name key_ctrl, because it is
			// checked first.
			id = R.id.extended_keyboard;
			TableLayout extendedKeyboard = ViewBindings.findChildViewById(rootView, id);
			if (extendedKeyboard == null) {
				break missingId;
			}

			id = R.id.key_alt;
			SwitchCompat keyAlt = ViewBindings.findChildViewById(rootView, id);
			if (keyAlt == null) {
				break missingId;
			}

			id = R.id.key_ctrl;
			SwitchCompat keyCtrl = ViewBindings.findChildViewById(rootView, id);
			if (keyCtrl == null) {
				break missingId;
			}

			id = R.id.key_delete;
			Button keyDelete = ViewBindings.findChildViewById(rootView, id);
			if (keyDelete == null) {
				break missingId;
			}

			id = R.id.key_down;
			Button keyDown = ViewBindings.findChildViewById(rootView, id);
			if (keyDown == null) {
				break missingId;
			}

			id = R.id.key_end;
			Button keyEnd = ViewBindings.findChildViewById(rootView, id);
			if (keyEnd == null) {
				break missingId;
			}

			id = R.id.key_esc;
			Button keyEsc = ViewBindings.findChildViewById(rootView, id);
			if (keyEsc == null) {
				break missingId;
			}

			id = R.id.key_extended;
			Button keyExtended = ViewBindings.findChildViewById(rootView, id);
			if (keyExtended == null) {
				break missingId;
			}

			id = R.id.key_f1;
			Button keyF1 = ViewBindings.findChildViewById(rootView, id);
			if (keyF1 == null) {
				break missingId;
			}

			id = R.id.key_f10;
			Button keyF10 = ViewBindings.findChildViewById(rootView, id);
			if (keyF10 == null) {
				break missingId;
			}

			id = R.id.key_f11;
			Button keyF11 = ViewBindings.findChildViewById(rootView, id);
			if (keyF11 == null) {
				break missingId;
			}

			id = R.id.key_f12;
			Button keyF12 = ViewBindings.findChildViewById(rootView, id);
			if (keyF12 == null) {
				break missingId;
			}

			id = R.id.key_f2;
			Button keyF2 = ViewBindings.findChildViewById(rootView, id);
			if (keyF2 == null) {
				break missingId;
			}

			id = R.id.key_f3;
			Button keyF3 = ViewBindings.findChildViewById(rootView, id);
			if (keyF3 == null) {
				break missingId;
			}

			id = R.id.key_f4;
			Button keyF4 = ViewBindings.findChildViewById(rootView, id);
			if (keyF4 == null) {
				break missingId;
			}

			id = R.id.key_f5;
			Button keyF5 = ViewBindings.findChildViewById(rootView, id);
			if (keyF5 == null) {
				break missingId;
			}

			id = R.id.key_f6;
			Button keyF6 = ViewBindings.findChildViewById(rootView, id);
			if (keyF6 == null) {
				break missingId;
			}

			id = R.id.key_f7;
			Button keyF7 = ViewBindings.findChildViewById(rootView, id);
			if (keyF7 == null) {
				break missingId;
			}

			id = R.id.key_f8;
			Button keyF8 = ViewBindings.findChildViewById(rootView, id);
			if (keyF8 == null) {
				break missingId;
			}

			id = R.id.key_f9;
			Button keyF9 = ViewBindings.findChildViewById(rootView, id);
			if (keyF9 == null) {
				break missingId;
			}

			id = R.id.key_home;
			Button keyHome = ViewBindings.findChildViewById(rootView, id);
			if (keyHome == null) {
				break missingId;
			}

			id = R.id.key_insert;
			Button keyInsert = ViewBindings.findChildViewById(rootView, id);
			if (keyInsert == null) {
				break missingId;
			}

			id = R.id.key_left;
			Button keyLeft = ViewBindings.findChildViewById(rootView, id);
			if (keyLeft == null) {
				break missingId;
			}

			id = R.id.key_page_down;
			Button keyPageDown = ViewBindings.findChildViewById(rootView, id);
			if (keyPageDown == null) {
				break missingId;
			}

			id = R.id.key_page_up;
			Button keyPageUp = ViewBindings.findChildViewById(rootView, id);
			if (keyPageUp == null) {
				break missingId;
			}

			id = R.id.key_right;
			Button keyRight = ViewBindings.findChildViewById(rootView, id);
			if (keyRight == null) {
				break missingId;
			}

			id = R.id.key_tab;
			Button keyTab = ViewBindings.findChildViewById(rootView, id);
			if (keyTab == null) {
				break missingId;
			}

			id = R.id.key_up;
			Button keyUp = ViewBindings.findChildViewById(rootView, id);
			if (keyUp == null) {
				break missingId;
			}

			id = R.id.key_windows;
			SwitchCompat keyWindows = ViewBindings.findChildViewById(rootView, id);
			if (keyWindows == null) {
				break missingId;
			}

			id = R.id.tool_bar;
			RelativeLayout toolBar = ViewBindings.findChildViewById(rootView, id);
			if (toolBar == null) {
				break missingId;
			}

			// Casting the root throws ClassCastException if the layout's top-level view is not a
			// RelativeLayout, even after all thirty children were found.
			return new KeyboardLayoutBinding((RelativeLayout) rootView, extendedKeyboard, keyAlt,
					keyCtrl, keyDelete, keyDown, keyEnd, keyEsc, keyExtended, keyF1, keyF10,
					keyF11, keyF12, keyF2, keyF3, keyF4, keyF5, keyF6, keyF7, keyF8, keyF9, keyHome,
					keyInsert, keyLeft, keyPageDown, keyPageUp, keyRight, keyTab, keyUp, keyWindows,
					toolBar);
		}
		// Turns the numeric id into its full resource name in package:type/entry form, for example
		// com.zalsalor.androidclient:id/key_f5, so the exception names the view rather than a bare
		// integer.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		// Returns the view tree's top-level view, the one to hand to a container or to
		// setContentView.
		return rootView;
	}
}
