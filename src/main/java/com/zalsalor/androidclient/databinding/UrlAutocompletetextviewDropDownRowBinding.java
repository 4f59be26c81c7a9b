/*
 * Binds a layout whose whole tree is one TextView used as a drop-down row, so the root itself is
 * the only view the binding carries and bind needs no child lookups.
 */
package com.zalsalor.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsalor.androidclient.R;

public final class UrlAutocompletetextviewDropDownRowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private UrlAutocompletetextviewDropDownRowBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static UrlAutocompletetextviewDropDownRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UrlAutocompletetextviewDropDownRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.url_autocompletetextview_drop_down_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UrlAutocompletetextviewDropDownRowBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else here would dereference rootView, and the annotation
    // alone does not stop a null at runtime; this check fails early with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than TextView fails this cast with ClassCastException.
    return new UrlAutocompletetextviewDropDownRowBinding((TextView) rootView);
  }
}
