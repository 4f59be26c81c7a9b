/*
 * Binds the zoom and pan dialog content: a RelativeLayout root holding four pan buttons, a title
 * TextView, two subtitle TextViews, a nested RelativeLayout for the zoom panel and a SeekBar.
 * Callers inflate through either inflate overload, which passes the new tree to bind. bind
 * resolves all nine ids in a fixed order and constructs the binding only after every lookup
 * succeeds, so each public field is non-null. The binding keeps references to the views and no
 * other state.
 */
package com.zalsalor.androidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsalor.androidclient.R;

public final class ZoomAndPanAlertDialogContentViewLayoutBinding implements ViewBinding {
  /**
   * The private root exposed by getRoot is the outer layout, distinct from zoomPanelLayout, which
   * is a nested RelativeLayout found by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button panButtonDown;

  @NonNull
  public final Button panButtonLeft;

  @NonNull
  public final Button panButtonRight;

  @NonNull
  public final Button panButtonUp;

  @NonNull
  public final TextView panLayoutSubtitleView;

  @NonNull
  public final TextView zoomPanAlertDialogTitleView;

  /**
   * Bound as a view in its own right; every lookup in bind starts from the outer root, so no other
   * field is found through this layout.
   */
  @NonNull
  public final RelativeLayout zoomPanelLayout;

  @NonNull
  public final TextView zoomPanelSubtitleView;

  @NonNull
  public final SeekBar zoomSeekBar;

  private ZoomAndPanAlertDialogContentViewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button panButtonDown, @NonNull Button panButtonLeft, @NonNull Button panButtonRight,
      @NonNull Button panButtonUp, @NonNull TextView panLayoutSubtitleView,
      @NonNull TextView zoomPanAlertDialogTitleView, @NonNull RelativeLayout zoomPanelLayout,
      @NonNull TextView zoomPanelSubtitleView, @NonNull SeekBar zoomSeekBar) {
    this.rootView = rootView;
    this.panButtonDown = panButtonDown;
    this.panButtonLeft = panButtonLeft;
    this.panButtonRight = panButtonRight;
    this.panButtonUp = panButtonUp;
    this.panLayoutSubtitleView = panLayoutSubtitleView;
    this.zoomPanAlertDialogTitleView = zoomPanAlertDialogTitleView;
    this.zoomPanelLayout = zoomPanelLayout;
    this.zoomPanelSubtitleView = zoomPanelSubtitleView;
    this.zoomSeekBar = zoomSeekBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomAndPanAlertDialogContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoomAndPanAlertDialogContentViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the returned view is this layout's root; when
    // attachToParent is true the root is added to parent afterwards, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.zoom_and_pan_alert_dialog_content_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoomAndPanAlertDialogContentViewLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.pan_button_down;
      // Lookups run in declaration order: down, left, right, up, then the text views, the zoom
      // panel and the seek bar; the first one returning null ends the block.
      Button panButtonDown = ViewBindings.findChildViewById(rootView, id);
      if (panButtonDown == null) {
        break missingId;
      }

      id = R.id.pan_button_left;
      Button panButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (panButtonLeft == null) {
        break missingId;
      }

      id = R.id.pan_button_right;
      Button panButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (panButtonRight == null) {
        break missingId;
      }

      id = R.id.pan_button_up;
      Button panButtonUp = ViewBindings.findChildViewById(rootView, id);
      if (panButtonUp == null) {
        break missingId;
      }

      id = R.id.pan_layout_subtitle_view;
      TextView panLayoutSubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (panLayoutSubtitleView == null) {
        break missingId;
      }

      id = R.id.zoom_pan_alert_dialog_title_view;
      TextView zoomPanAlertDialogTitleView = ViewBindings.findChildViewById(rootView, id);
      if (zoomPanAlertDialogTitleView == null) {
        break missingId;
      }

      id = R.id.zoom_panel_layout;
      // Typed lookup: a view with this id that is not a RelativeLayout makes the implicit generic
      // cast throw ClassCastException, not the missing-view error.
      RelativeLayout zoomPanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoomPanelLayout == null) {
        break missingId;
      }

      id = R.id.zoom_panel_subtitle_view;
      TextView zoomPanelSubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (zoomPanelSubtitleView == null) {
        break missingId;
      }

      id = R.id.zoom_seek_bar;
      SeekBar zoomSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (zoomSeekBar == null) {
        break missingId;
      }

      return new ZoomAndPanAlertDialogContentViewLayoutBinding((RelativeLayout) rootView,
          panButtonDown, panButtonLeft, panButtonRight, panButtonUp, panLayoutSubtitleView,
          zoomPanAlertDialogTitleView, zoomPanelLayout, zoomPanelSubtitleView, zoomSeekBar);
    }
    // Example: with all buttons and text views present but no zoom_seek_bar, eight lookups
    // succeed, id keeps the seek bar id from the ninth, and the message reports its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
