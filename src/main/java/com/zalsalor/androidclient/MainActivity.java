/*
 * Shows a remote session's screen and turns local touch, mouse and key input into outgoing
 * messages queued on the client from getClient(). onCreate wires the screen view, mouse view and
 * keyboard view to one MouseController and one motion listener. Screen updates arrive through
 * onUpdated and incoming messages through processMessage, and both hop to the UI thread before
 * touching views. The session connection info attributes decide which views, toolbar items and
 * dialogs appear, and updateUserInterface and onPrepareOptionsMenu recompute this from client
 * state on each call. Popup menus are built once per layout resource id, cached in a shared map,
 * and refreshed from the latest end point status before each display.
 */
package com.zalsalor.androidclient;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalor.CorePoint;
import com.zalsalor.Delegates;
import com.zalsalor.EndPointStatus;
import com.zalsalor.Extensions;
import com.zalsalor.Messages;
import com.zalsalor.ProcessType;
import com.zalsalor.ScreenQualityLevel;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements four listener interfaces, so viewport changes, mouse actions, screen drawable updates
 * and on-screen keyboard keys all arrive here and leave as messages enqueued on the client.
 */
public class MainActivity extends ApplicationActivity implements
  ScreenView.Listener,
  MouseListener,
  ScreenDrawable.Listener,
  KeyboardView.Listener {
  private ScreenView screenView;
  private MouseView mouseView;
  private RelativeLayout statusLayout;
  private TextView statusView;
  private KeyboardView keyboardView;
  private MouseController mouseController;
  /**
   * Set from a ToolboxMessage inside processMessage while the screenView monitor is held. It is
   * read when the top-level toolbox dialog opens, and while it is still null that dialog lists no
   * items.
   */
  private Messages.ToolboxItem toolbox;
  /**
   * Built the first time CAPTURE_REQUESTED is seen and reused after that. When the attribute
   * clears, the dialog is hidden but not released.
   */
  private AlertDialog captureDialog;
  /**
   * Keyed by layout resource id. Each popup is built once through
   * Extensions.getFromMapAndCreateIfNull, so the listeners attached by its supplier stay in place
   * for later displays. updateMenuUserInterfaceIfRequired reads each content view's tag as that
   * same Integer id.
   */
  private Map<Integer, PopupWindow> menuAndSubmenuPopupWindowMap;
  /**
   * Becomes true after the first call to activateMouseModeMenu, so the automatic display in
   * onPrepareOptionsMenu happens at most once for each activity instance.
   */
  private boolean hasShownMouseModeMenu;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.main_layout);

    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    // Prevent the focus from being initially on our toolbar
    toolbar.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    setSupportActionBar(toolbar);

    // The screen view and the mouse view share one controller, so both move the same pointer
    // location. The controller is handed this activity, which receives its mouse callbacks in
    // onMouseMove, onMouseButton and onMouseWheel.
    mouseController = new MouseController(this);

    // This is shared by the screen view and the mouse view. A motion from a mouse hides the
    // software cursor, and a touch shows it again.
    MotionEventListener motionEventListener = new MotionEventListener() {
      @Override
      public void onReceivedMotionEvent(final boolean isFromMouse) {
        getClient().setShowOrHideSoftwareCursor(!isFromMouse);
      }
    };

    screenView = (ScreenView)findViewById(R.id.screen_view);
    screenView.setListener(this);
    screenView.setMotionEventListener(motionEventListener);
    screenView.setMouseController(mouseController);

    // A supplier is passed instead of a value, so the screen view reads the current preference on
    // each query rather than a value fixed at creation.
    screenView.setCurrentMouseModeSupplier(new Delegates.Supplier<Boolean>() {
      @Override
      public Boolean get() {
        return isVirtualMouseModeEnabled();
      }
    });

    // Without user-revealable status bar support, the screen view gets an extra layout rule that
    // places it below the toolbar.
    if(!RuntimeToolkit.getInstance().supportsUserRevealingStatusBar()) {
      RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams)screenView.getLayoutParams();
      params.addRule(RelativeLayout.BELOW, R.id.toolbar);
      screenView.setLayoutParams(params);
    }

    // A long press on the screen view opens the mouse action menu built in onCreateContextMenu.
    registerForContextMenu(screenView);

    statusLayout = (RelativeLayout)findViewById(R.id.status_layout);
    statusView = (TextView)findViewById(R.id.status_view);

    mouseView = (MouseView)findViewById(R.id.mouse_view);
    mouseView.setScreenView(screenView);
    mouseView.setMotionEventListener(motionEventListener);
    mouseView.setMouseController(mouseController);

    keyboardView = (KeyboardView)findViewById(R.id.keyboard_view);
    keyboardView.setListener(this);

    // Starts empty. Popups are created the first time their menu is opened.
    menuAndSubmenuPopupWindowMap = new HashMap<Integer, PopupWindow>();

    // onDestroy undoes this registration by passing null.
    getClient().setMainActivity(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Clears the client's reference, so the client no longer holds this activity after it is
    // destroyed.
    getClient().setMainActivity(null);
  }

  @Override
  protected void onStart() {
    super.onStart();

    ScreenDrawable screenDrawable = getClient().getScreenDrawable();
    // Paired with removeListener in onStop, so onUpdated is only called while the activity is
    // started.
    screenDrawable.addListener(this);
    screenView.setImageDrawable(screenDrawable);

    // Session attributes may have changed while the activity was stopped, so every view is
    // re-evaluated here.
    updateUserInterface();
  }

  @Override
  protected void onStop() {
    super.onStop();

    getClient().getScreenDrawable().removeListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Sends the current visible area again, following the empty rectangle that onPause sent.
    trySendViewport(false);
  }

  @Override
  protected void onPause() {
    // When pausing, an empty rectangle is sent in place of the visible area, while the activity
    // still counts as active.
    trySendViewport(true);

    super.onPause();
  }

  @Override
  protected void onNavigatingToParent() {
    // The soft keyboard is closed before leaving. A guest client without access also starts
    // closing the session, which matches getParentActivityClass returning WebActivity in that
    // case.
    hideKeyboardIfVisible();

    if(hasNonAccessGuestClient()) {
      getClient().initiateClose();
    }
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // The activity handles this configuration change itself, so it passes the change on to the
    // keyboard view.
    keyboardView.onConfigurationChanged();
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
    // A key that is handled here returns true and never reaches super. onKeyUp uses the same test,
    // so a key's down and up events go the same way as long as the session attributes do not
    // change between them.
    if(shouldHandleKeyEvent(keyCode)) {
      onKeyEvent(keyCode, keyEvent, false);
      return true;
    }

    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
    if(shouldHandleKeyEvent(keyCode)) {
      onKeyEvent(keyCode, keyEvent, true);
      return true;
    }

    return super.onKeyUp(keyCode, keyEvent);
  }

  private boolean shouldHandleKeyEvent(final int keyCode) {
    // Keys are forwarded only when this session may send input. Otherwise they are left for normal
    // handling by the Activity's own onKeyDown and onKeyUp.
    boolean hasInputSenderAttribute = getClient().getSessionConnectionInfoAttributes().contains(
      Messages.SessionConnectionInfoAttribute.INPUT_SENDER);

    return hasInputSenderAttribute
      && RuntimeToolkit.getInstance().shouldMainActivityHandleKeystroke(keyCode);
  }

  private void onKeyEvent(final int keyCode, final KeyEvent keyEvent, final boolean isUp) {
    // The scan code is passed through unchanged, next to the key code that AndroidExtensions
    // translates.
    int windowsKeyCode = AndroidExtensions.getWindowsKeyCodeFromAndroidKeyCode(keyCode);

    // Modifier bits from the hardware meta state are ORed with modifiers held on the keyboard
    // view. For example, a modifier held on the on-screen keyboard also applies to a hardware key
    // press. Lock bits come only from the meta state.
    int modifiersDown = AndroidExtensions.MetaKey.getMessageMask(
      AndroidExtensions.MetaKey.Type.MODIFIER, keyEvent.getMetaState()) | keyboardView.getModifiersDown();

    int locksActive = AndroidExtensions.MetaKey.getMessageMask(
      AndroidExtensions.MetaKey.Type.LOCK, keyEvent.getMetaState());

    String charsProduced = keyEvent.getCharacters();

    // Some key events carry no character string. For those, the Unicode char is used instead, when
    // it is non-zero. A dead key's char carries the combining-accent flag, masked off here to leave
    // the accent itself. Character.toChars handles code points outside the BMP.
    if(charsProduced == null && keyEvent.getUnicodeChar() != 0) {
      charsProduced = new String(Character.toChars(keyEvent.getUnicodeChar() & KeyCharacterMap.COMBINING_ACCENT_MASK));
    }

    // Goes through the same path as keys from the on-screen keyboard, so both produce identical
    // KeyboardMessages.
    onKeyboardActivity(keyEvent.getScanCode(), windowsKeyCode,
        modifiersDown, locksActive, charsProduced, isUp);
  }

  private void hideKeyboardIfVisible() {
    // toggleKeyboard flips the state, so visibility is checked first to avoid opening a keyboard
    // that is already hidden.
    if(keyboardView.isKeyboardVisible()) {
      keyboardView.toggleKeyboard();
    }
  }

  @Override
  public void onUpdated(final Rect bounds) {
    // Views may only be changed on the UI thread, so the work is posted there. With null bounds
    // the whole view is laid out again and redrawn. Otherwise the screen-space bounds are mapped
    // to view space and rounded outward, so partly covered pixels are redrawn too. For example,
    // (10.2, 5.7, 20.1, 8.0) becomes (10, 5, 21, 8).
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(bounds == null) {
          screenView.relayout();
          screenView.invalidate();
        }
        else {
          Rect invalidRect = new Rect();
          screenView.getViewRect(bounds).roundOut(invalidRect);
          screenView.invalidate(invalidRect);
        }

        // After each redraw the local pointer is moved to the cursor position reported by the
        // drawable.
        repositionMouse();
      }
    });
  }

  @Override
  protected String getSubtitle() {
    return getClient().getSessionTitle();
  }

  @Override
  protected Class<?> getParentActivityClass() {
    // A guest client without access returns to the web page. Every other session returns to the
    // connections list.
    return hasNonAccessGuestClient() ? WebActivity.class : ConnectionsActivity.class;
  }

  /**
   * Runs updateUserInterface directly, without a hop to the UI thread, so callers must already be
   * on it. statusChanged posts the same update instead.
   */
  public void onElevatedForLiveScreenCaptureOrInputInjection() {
    updateUserInterface();
  }

  public void statusChanged() {
    // May be called from any thread, because the view update is posted to the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        updateUserInterface();
      }
    });
  }

  /**
   * Checks each connected input device and returns true at the first one that qualifies. With no
   * devices it returns false.
   */
  private boolean isMousePotentiallyAvailable() {
    for(int deviceId : InputDevice.getDeviceIds()) {
      InputDevice device = InputDevice.getDevice(deviceId);

      if(isPotentialMouseDevice(device)) {
        return true;
      }
    }

    return false;
  }

  /**
   * A device that reports stylus input is rejected first, even if it also reports mouse input.
   * Next, three device names are rejected by exact match. Only then do the mouse source flags
   * decide.
   */
  private boolean isPotentialMouseDevice(final InputDevice device) {
    long sources = device.getSources();

    if(Extensions.areFlagsSet(sources, InputDevice.SOURCE_STYLUS)) {
      return false;
    }

    List<String> nonMouseDeviceNames = Arrays.asList("hbtp_vm", "qbt1000_key_input", "sec_touchpad");

    if(nonMouseDeviceNames.contains(device.getName())) {
      return false;
    }

    return Extensions.areFlagsSet(sources, InputDevice.SOURCE_MOUSE);
  }

  private boolean isMouseDefinitelyAvailable() {
    return false;
  }

  /**
   * Rebuilds every view's state from client state on each call, so it can run any number of times.
   * The screen view needs RENDER_SCREEN. The mouse view needs INPUT_SENDER, the virtual mouse mode
   * preference (true by default) and a touchscreen.
   */
  private void updateUserInterface() {
    updateActionBar();

    AndroidExtensions.setVisible(
      screenView, getClient().getSessionConnectionInfoAttributes().contains(Messages.SessionConnectionInfoAttribute.RENDER_SCREEN));

    AndroidExtensions.setVisible(
      mouseView,
      getClient().getSessionConnectionInfoAttributes().contains(Messages.SessionConnectionInfoAttribute.INPUT_SENDER)
        && !isMouseDefinitelyAvailable() && isVirtualMouseModeEnabled() && AndroidExtensions.isTouchscreenAvailable(this));

    String statusTitle = getClient().getEndPointStatusString(true);
    String statusDescription = getClient().getEndPointStatusString(false);

    // In a screen capture session, the end point status text is replaced by capture mode text. The
    // live-capture strings or the gallery strings are chosen by canLiveScreenCapture.
    if(getClient().getSessionConnectionInfoAttributes().contains(Messages.SessionConnectionInfoAttribute.CAPTURE_SCREEN)) {
      boolean canLiveScreenCapture = getClient().canLiveScreenCapture();

      statusTitle = getString(canLiveScreenCapture
        ? R.string.info_panel_live_capture_mode_title : R.string.info_panel_gallery_capture_mode_title);

      statusDescription = getString(canLiveScreenCapture
        ? R.string.info_panel_live_capture_mode_description : R.string.info_panel_gallery_capture_mode_description);
    }

    // The panel appears only when both strings exist. Its text is the title and the description
    // separated by one blank line.
    AndroidExtensions.setVisible(statusLayout, statusTitle != null
      && statusDescription != null);
    statusView.setText(statusTitle + "\n\n" + statusDescription);

    // Each run while CAPTURE_REQUESTED holds shows the dialog again. Either button sends a
    // SetCaptureMessage whose first flag is true only for the positive button, and both other
    // flags are false.
    if(getClient().getSessionConnectionInfoAttributes().contains(Messages.SessionConnectionInfoAttribute.CAPTURE_REQUESTED)) {
      if(captureDialog == null) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialogInterface, final int which) {
            getClient().enqueueOutgoingMessage(new Messages.SetCaptureMessage(
              which == DialogInterface.BUTTON_POSITIVE, false, false));
          }
        };

        // The host and the guest each see their own wording for the title and for both buttons.
        boolean isHost = getClient().getProcessType() == ProcessType.Host;

        captureDialog = new AlertDialog.Builder(this).create();
        captureDialog.setTitle(getString(isHost ? R.string.info_panel_share_host_title : R.string.info_panel_share_guest_title));
        captureDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(isHost ? R.string.command_share_my_desktop_host :
            R.string.command_share_my_desktop_guest), clickListener);
        captureDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(isHost ? R.string.command_unshare_my_desktop_host :
            R.string.command_unshare_my_desktop_guest), clickListener);
      }

      captureDialog.show();
    }
    else {
      if(captureDialog != null) {
        captureDialog.hide();
      }
    }
  }

  @Override
  public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
    // The menu is inflated fresh on each long press. The mouse mode item appears only when a
    // touchscreen exists.
    getMenuInflater().inflate(R.menu.mouse_action_context_menu, menu);

    trySetItemVisibility(menu, R.id.open_mouse_mode_menu, AndroidExtensions.isTouchscreenAvailable(this));

    menu.setHeaderTitle("Mouse Action Menu");
  }

  @Override
  public boolean onContextItemSelected(final MenuItem item) {
    // Every item is consumed, including ones performMouseAction does not act on.
    performMouseAction(item.getItemId());

    return true;
  }

  /**
   * Each mouse action first moves the pointer to the point where the menu was opened, converted by
   * getScreenPoint, and only then fires a move or click there. If the mouse mode item is chosen
   * while its toolbar button is absent, the pointer still moves but no event is fired.
   */
  private void performMouseAction(final int menuItemIdentifier) {
    // Show the mouse mode menu when its action button is present

    if(menuItemIdentifier == R.id.open_mouse_mode_menu && findViewById(R.id.toggle_mouse_mode) != null) {
      activateMouseModeMenu();
      return;
    }

    PointF locationToMoveToOnScreen = screenView.getMouseMenuActivationLocation();

    // Subtracting the offset places the mouse image's center, not its pointer tip, at the chosen
    // spot. For example, activation at (300, 400) with an offset of (20, 30) moves the pointer to
    // (280, 370).
    if(menuItemIdentifier == R.id.center_mouse) {
      PointF mouseCenterOffsetFromPointer = mouseView.getMouseCenterOffsetFromPointer();
      locationToMoveToOnScreen.x -= mouseCenterOffsetFromPointer.x;
      locationToMoveToOnScreen.y -= mouseCenterOffsetFromPointer.y;
    }

    Point convertedLocation = screenView.getScreenPoint(locationToMoveToOnScreen.x, locationToMoveToOnScreen.y);
    mouseController.setMousePointerLocation(convertedLocation.x, convertedLocation.y);

    if(menuItemIdentifier == R.id.center_mouse || menuItemIdentifier == R.id.move_mouse_cursor) {
      mouseController.fireMouseMove(convertedLocation.x, convertedLocation.y);
    }
    else if(menuItemIdentifier == R.id.single_right_click) {
      mouseController.fireMouseButtonSingleClick(2097152);
    }
    else if(menuItemIdentifier == R.id.single_left_click) {
      mouseController.fireMouseButtonSingleClick(1048576);
    }
    else if(menuItemIdentifier == R.id.double_left_click) {
      mouseController.fireMouseButtonDoubleClick(1048576);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.main_menu, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    // Every item below also requires that the end point is not Stopped. The keyboard item is
    // hidden when a hardware keyboard is present, and zoom needs a device that may be a mouse.
    final EnumSet<Messages.SessionConnectionInfoAttribute> sessionAttributes = getClient().getSessionConnectionInfoAttributes();

    boolean clientStopped = getClient().getEndPointStatus() == EndPointStatus.Stopped;

    trySetItemVisibility(menu, R.id.toggle_mouse_mode,
      sessionAttributes.contains(Messages.SessionConnectionInfoAttribute.INPUT_SENDER)
      && AndroidExtensions.isTouchscreenAvailable(this) && !clientStopped);

    trySetItemVisibility(menu, R.id.toggle_keyboard,
      sessionAttributes.contains(Messages.SessionConnectionInfoAttribute.INPUT_SENDER)
      && !AndroidExtensions.isHardKeyboardAvailable(this) && !clientStopped);

    trySetItemVisibility(menu, R.id.zoom,
      sessionAttributes.contains(Messages.SessionConnectionInfoAttribute.RENDER_SCREEN)
      && isMousePotentiallyAvailable() && !clientStopped);

    trySetItemVisibility(menu, R.id.essentials_menu, sessionAttributes.contains(
      Messages.SessionConnectionInfoAttribute.CONTROLLER) && !clientStopped);

    trySetItemVisibility(menu, R.id.toolbox_menu,
      sessionAttributes.contains(Messages.SessionConnectionInfoAttribute.CAN_RUN_SHARED_TOOL) && !clientStopped);

    // Posted, so it runs after this method returns and the toolbar has applied the visibility set
    // above. Only then can findViewById locate the mouse mode button to anchor the popup.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        PopupWindow menuPopupWindow = menuAndSubmenuPopupWindowMap.get(R.layout.mouse_mode_menu_content_view_layout);

        // The first time the mouse mode action is available we check a setting to see if we
        // should show the menu on startup (it defaults to true)

        if(sessionAttributes.contains(Messages.SessionConnectionInfoAttribute.INPUT_SENDER)
            && findViewById(R.id.toggle_mouse_mode) != null) {
          if(!hasShownMouseModeMenu && AndroidExtensions.getBooleanPreference(
              MainActivity.this, "ShowMouseModeMenuOnStartup", true)) {
            activateMouseModeMenu();
          }
        }
        else if(menuPopupWindow != null && menuPopupWindow.isShowing()) {
          menuPopupWindow.dismiss();
        }
      }
    });

    return true;
  }

  /**
   * Items missing from the given menu are skipped, so one helper serves both the options menu and
   * the context menu.
   */
  private void trySetItemVisibility(final Menu menu, final int menuItemIdentifier, final boolean visible) {
    MenuItem menuItem = menu.findItem(menuItemIdentifier);
    if(menuItem != null) {
      menuItem.setVisible(visible);
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem menuItem) {
    final int menuItemIdentifier = menuItem.getItemId();

    if(menuItemIdentifier == R.id.toggle_mouse_mode) {
      activateMouseModeMenu();
      return true;
    }
    else if(menuItemIdentifier == R.id.toggle_keyboard) {
      if(!keyboardView.wasKeyboardHiddenByTouchEvent()) {
        keyboardView.toggleKeyboard();
      }

      return true;
    }
    else if(menuItemIdentifier == R.id.zoom) {
      AlertDialog.Builder zoomAlertDialogBuilder = new AlertDialog.Builder(this);

      View zoomAlertDialogContentView = LayoutInflater.from(
        this).inflate(R.layout.zoom_and_pan_alert_dialog_content_view_layout, null);

      SeekBar zoomSeekBar = (SeekBar)zoomAlertDialogContentView.findViewById(R.id.zoom_seek_bar);

      // The zoom runs from a tenth of the fit scale up to twenty times it. With a fit scale of
      // 0.5, that gives min 0.05, max 10 and range 9.95.
      final float scaleNeededForFit = screenView.getScaleNeededForFit();
      final float minZoom = scaleNeededForFit * 0.1f;
      final float maxZoom = scaleNeededForFit * 20.0f;
      final float zoomRange = maxZoom - minZoom;
      zoomSeekBar.setProgress((int)(screenView.getCurrentScale() / zoomRange * zoomSeekBar.getMax()));

      // The progress is mapped linearly onto the range and clamped. With a seek bar max of 100,
      // progress 50 gives 4.975 and progress 0 is clamped up to 0.05.
      zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
          screenView.zoom(
            Extensions.getBoundedValue(
              minZoom, progress * zoomRange / seekBar.getMax(), maxZoom));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
        }
      });

      View panButtonLeft = zoomAlertDialogContentView.findViewById(R.id.pan_button_left);
      View panButtonUp = zoomAlertDialogContentView.findViewById(R.id.pan_button_up);
      View panButtonRight = zoomAlertDialogContentView.findViewById(R.id.pan_button_right);
      View panButtonDown = zoomAlertDialogContentView.findViewById(R.id.pan_button_down);

      View[] panButtonViews = new View[] {
        panButtonLeft,
        panButtonUp,
        panButtonRight,
        panButtonDown
      };

      // Java's % keeps the sign, so index 0 (left) pans (100, 0), 1 (up) pans (0, 100), 2 (right)
      // pans (-100, 0) and 3 (down) pans (0, -100).
      for(int panButtonViewIndex = 0; panButtonViewIndex < panButtonViews.length; ++panButtonViewIndex) {
        final int xMultiplier = 1 - panButtonViewIndex;
        final int yMultiplier = 2 - panButtonViewIndex;

        panButtonViews[panButtonViewIndex].setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
              screenView.pan(xMultiplier % 2 * 100.0f, yMultiplier % 2 * 100.0f);
            }
          });
      }

      zoomAlertDialogBuilder.setView(zoomAlertDialogContentView);
      zoomAlertDialogBuilder.show();

      return true;
    }
    else if(menuItemIdentifier == R.id.essentials_menu) {
      activateEssentialsMenuOrStaticSubmenu(
        R.layout.essentials_menu_content_view_layout, R.id.essentials_menu_items_container_layout);

      return true;
    }
    else if(menuItemIdentifier == R.id.toolbox_menu) {
      // The request is sent while the screenView monitor is held. The wait then releases the
      // monitor, for up to 5000 ms, until processMessage stores the reply and calls notifyAll. If
      // no reply arrives in time, the dialog opens with whatever toolbox is already stored.
      synchronized(screenView) {
        getClient().enqueueOutgoingMessage(new Messages.ToolboxMessage());
        Extensions.waitQuietly(screenView, 5000L);
      }

      // An empty stack opens the dialog at the top level of the toolbox.
      onToolboxItemSelected(new LinkedList<Messages.ToolboxItem>());

      return true;
    }
    else if(menuItemIdentifier == R.id.messages) {
      // Stops the blinking that a ChatMessage starts in processMessage.
      findViewById(R.id.messages).clearAnimation();

      Intent intent = new Intent(this, MessagesActivity.class);
      intent.setData(getClient().getUri());

      // The intent's data carries the client's URI for the messages screen.
      return startActivityBySliding(intent, true);
    }

    return super.onOptionsItemSelected(menuItem);
  }

  /**
   * The stack holds the items from the top level down to the current one, and one LinkedList is
   * shared and changed by every dialog of a single browse. A last item that is not a DIRECTORY is
   * run as a tool by its joined path, such as "Utilities/Disk". Otherwise its children are listed
   * in a dialog.
   */
  private void onToolboxItemSelected(final LinkedList<Messages.ToolboxItem> toolboxItemStack) {
    final String toolboxPath = Extensions.joinNonNullOrEmpty(Character.toString('/'),
        getToolboxItemNames(toolboxItemStack));

    if(!toolboxItemStack.isEmpty() && toolboxItemStack.getLast().attributes != Messages.ToolboxItemAttributes.DIRECTORY) {
      getClient().enqueueOutgoingMessage(new Messages.ToolboxOperationMessage(
          Messages.ToolboxOperation.RUN_TOOL, toolboxPath, null));
    }
    else {
      AlertDialog.Builder toolboxDialogBuilder = new AlertDialog.Builder(this);

      // An empty stack lists the top-level toolbox items, and an empty array when no toolbox has
      // been received. Otherwise it lists the children of the last item.
      final Messages.ToolboxItem[] childToolboxItems = toolboxItemStack.isEmpty()
        ? (toolbox == null ? new Messages.ToolboxItem[0] : toolbox.items) : toolboxItemStack.getLast().items;

      TextView titleTextView = new TextView(this);
      TextViewCompat.setTextAppearance(titleTextView, R.style.MainActivityAlertDialogTitle);

      titleTextView.setText(toolboxItemStack.isEmpty()
        ? getString(R.string.toolbox_dialog_title_on_top_level_directory)
        : getString(R.string.toolbox_dialog_title_inside_subdirectory_format, toolboxPath));

      float density = getResources().getDisplayMetrics().density;
      // The padding is given in dp and converted with the screen density. At density 2.0 it
      // becomes 48, 36, 0 and 12 pixels.
      titleTextView.setPadding((int)(density * 24), (int)(density * 18), 0, (int)(density * 6));
      toolboxDialogBuilder.setCustomTitle(titleTextView);

      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int selectionIndex) {
          // Choosing an entry pushes that child and calls this method again, which either runs the
          // tool or opens the next level.
          toolboxItemStack.addLast(childToolboxItems[selectionIndex]);
          onToolboxItemSelected(toolboxItemStack);
        }
      };

      toolboxDialogBuilder.setItems(getToolboxItemNames(Arrays.asList(childToolboxItems)), listener);

      AlertDialog toolboxDialog = toolboxDialogBuilder.create();
      // Touching outside only closes the dialog and does not return to the parent, because only
      // the back key moves up a level.
      toolboxDialog.setCanceledOnTouchOutside(true);

      toolboxDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent keyEvent) {
          // Reacting only to ACTION_UP makes one back press move up exactly one level. At the top
          // level the dialog just closes.
          if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();

            if(!toolboxItemStack.isEmpty()) {
              toolboxItemStack.removeLast();
              onToolboxItemSelected(toolboxItemStack);
            }

            return true;
          }

          return false;
        }
      });

      toolboxDialog.show();
    }
  }

  /**
   * Names are kept in iteration order, so dialog index i matches childToolboxItems[i] in the click
   * listener.
   */
  private String[] getToolboxItemNames(final Collection<Messages.ToolboxItem> toolboxItems) {
    String[] toolboxItemNames = new String[toolboxItems.size()];

    int toolboxItemIndex = 0;

    for(Messages.ToolboxItem toolboxItem : toolboxItems) {
      toolboxItemNames[toolboxItemIndex++] = toolboxItem.name;
    }

    return toolboxItemNames;
  }

  /**
   * Any failure, such as an empty clipboard or a clip without text, returns "". The clipboard menu
   * item then sends an empty TextMessage.
   */
  private String tryGetClipboardText() {
    try {
      ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
      return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
    catch(Exception ex) {
    }

    return "";
  }

  /**
   * Handles four message types and ignores all others. Every branch that touches views is posted
   * to the UI thread. The toolbox branch wakes the thread waiting in onOptionsItemSelected.
   */
  public void processMessage(final Object message) {
    if(message instanceof Messages.ToolboxMessage) {
      synchronized(screenView) {
        toolbox = ((Messages.ToolboxMessage)message).toolbox;
        screenView.notifyAll();
      }
    }
    else if(message instanceof Messages.DesktopInfoMessage) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if(isActive()) {
            trySendViewport(false);
          }
        }
      });
    }
    else if(message instanceof Messages.EndPointStatusMessage) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Invalidating the menu makes onPrepareOptionsMenu run again with the new status. Open
          // popups are refreshed too.
          supportInvalidateOptionsMenu();
          updateVisibleMenuUserInterfaceIfRequired();
        }
      });
    }
    else if(message instanceof Messages.ChatMessage) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if(isActive()) {
            // The messages icon fades from 1 to 0 over 500 ms, reverses and repeats until it is
            // opened, where onOptionsItemSelected clears the animation.
            Animation indicatorAnimation = new AlphaAnimation(1, 0);
            indicatorAnimation.setDuration(500);
            indicatorAnimation.setInterpolator(new LinearInterpolator());
            indicatorAnimation.setRepeatCount(Animation.INFINITE);
            indicatorAnimation.setRepeatMode(Animation.REVERSE);

            findViewById(R.id.messages).startAnimation(indicatorAnimation);
          }
        }
      });
    }
  }

  @Override
  public void onViewportChanged() {
    // The visible area is sent to the remote side, and the mouse view redraws at the new mapping.
    trySendViewport(false);
    mouseView.invalidateMouse();
  }

  private String getKeyboardLayoutID() {
    // An input method without subtypes, or none but a hardware keyboard, names no layout.
    InputMethodSubtype subtype = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype();
    return subtype == null ? null : subtype.getLocale();
  }

  @Override
  public void onKeyboardActivity(final int hardwareScanCode, final int windowsKeyCode,
      final int modifiersDown, final int locksActive, final String charsProduced, final boolean isUp) {
    // The layout is looked up again for every key, so a change of input method takes effect on the
    // next key.
    enqueueKeyboardMessage(getKeyboardLayoutID(), hardwareScanCode, windowsKeyCode, modifiersDown, locksActive, charsProduced, isUp);
  }

  private void enqueueKeyboardMessage(final String keyboardLayoutID, final int hardwareScanCode, final int windowsKeyCode,
      final int modifiersDown, final int locksActive, final String charsProduced, final boolean isUp) {
    Messages.KeyboardMessage message = new Messages.KeyboardMessage();
    message.keyboardLayoutID = keyboardLayoutID;
    message.hardwareScanCode = hardwareScanCode;
    message.windowsKeyCode = windowsKeyCode;
    message.upOrDown = isUp;
    message.charsProducedOrBuffered = charsProduced;
    // Counts UTF-16 units, so a character outside the BMP counts as 2. A null string gives 0.
    message.charProducedCount = charsProduced == null ? 0 : charsProduced.length();
    message.modifiersDown = modifiersDown;
    message.locksActive = locksActive;
    getClient().enqueueOutgoingMessage(message);
  }

  private void repositionMouse() {
    // The pointer follows the remote cursor position when the drawable knows it. A null position
    // leaves the pointer where it is.
    CorePoint cursorPosition = getClient().getScreenDrawable().getCursorPosition();

    if(cursorPosition != null) {
      mouseController.setMousePointerLocation(cursorPosition.x, cursorPosition.y);
    }
  }

  /**
   * Nothing is sent unless the activity is active and the end point is Connected. When paused, the
   * rectangle stays empty at (0, 0, 0, 0). Otherwise the viewport is rounded outward, so (0.4, 0,
   * 799.6, 600) becomes (0, 0, 800, 600).
   */
  private void trySendViewport(final boolean paused) {
    if(isActive() && getClient().getEndPointStatus() == EndPointStatus.Connected) {
      Rect screenViewport = new Rect();

      if(!paused) {
        screenView.getScreenViewport().roundOut(screenViewport);
      }

      Messages.ViewportMessage message = new Messages.ViewportMessage();
      message.bounds = AndroidExtensions.fromAndroid(screenViewport);
      getClient().enqueueOutgoingMessage(message);
    }
  }

  @Override
  public void onMouseMove(final PointF pointerScreenLocation) {
    // Each mouse callback builds its message without a position, and onMouseAction fills one in
    // when a location is given.
    onMouseAction(pointerScreenLocation, new Messages.MouseMessage(null));
  }

  @Override
  public void onMouseButton(final PointF pointerScreenLocation, final int mouseButton, final boolean isUp) {
    onMouseAction(pointerScreenLocation, new Messages.MouseButtonMessage(null, mouseButton, isUp));
  }

  @Override
  public void onMouseWheel(final PointF pointerScreenLocation, final int mouseDelta) {
    onMouseAction(pointerScreenLocation, new Messages.MouseWheelMessage(null, mouseDelta));
  }

  @Override
  public void onBackPressed() {
    // Both checks run independently, so a single press may do both actions, one, or neither.
    // super.onBackPressed is never called, so back does not finish the activity by itself.
    if(RuntimeToolkit.getInstance().shouldNavigateToParentOnBackPressed()) {
      navigateToParentIfAvailable();
    }

    if(RuntimeToolkit.getInstance().shouldHideKeyboardOnBackPressed()) {
      hideKeyboardIfVisible();
    }
  }

  private boolean isVirtualMouseModeEnabled() {
    // With no stored value, virtual mouse mode counts as enabled.
    return AndroidExtensions.getBooleanPreference(this, "VirtualMouseModeEnabled", true);
  }

  private void onMouseAction(final PointF pointerScreenLocation, final Messages.MouseMessage mouseMessage) {
    if(pointerScreenLocation != null) {
      // The position is truncated toward zero, so (12.9, 7.2) becomes (12, 7). A null location
      // leaves the message as it was constructed.
      mouseMessage.position = new CorePoint((int)pointerScreenLocation.x, (int)pointerScreenLocation.y);
    }

    getClient().enqueueOutgoingMessage(mouseMessage);
  }

  /**
   * The popup is built on the first call and reused afterwards. Its radio buttons are set from the
   * preference only when it is built, and after that its own clicks keep them in step. It is
   * anchored at the toolbar's mouse mode button and not shown if that button is absent.
   */
  private void activateMouseModeMenu() {
    showMenuPopupWindow(Extensions.getFromMapAndCreateIfNull(menuAndSubmenuPopupWindowMap,
      R.layout.mouse_mode_menu_content_view_layout, new Delegates.Supplier<PopupWindow>() {
        @Override
        public PopupWindow get() {
          final PopupWindow menuPopupWindow = createMenuOrSubmenuPopupWindow(R.layout.mouse_mode_menu_content_view_layout);

          final View contentView = menuPopupWindow.getContentView();

          final RelativeLayout virtualMouseModeLayout = (RelativeLayout)contentView.findViewById(R.id.select_virtual_mouse_mode_layout);
          final RadioButton selectVirtualMouseModeButton = (RadioButton)virtualMouseModeLayout.findViewById(R.id.select_virtual_mouse_mode_button);
          final RelativeLayout trackpadModeLayout = (RelativeLayout)contentView.findViewById(R.id.select_trackpad_mode_layout);
          final RadioButton selectTrackpadModeButton = (RadioButton)trackpadModeLayout.findViewById(R.id.select_trackpad_mode_button);

          boolean virtualMouseModeEnabled = isVirtualMouseModeEnabled();
          selectVirtualMouseModeButton.setChecked(virtualMouseModeEnabled);
          selectTrackpadModeButton.setChecked(!virtualMouseModeEnabled);

          View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
              // The listeners sit on the two row layouts, not on the radio buttons, so the clicked
              // row's id alone decides the mode.
              boolean selectedVirtualMouseMode = (view.getId() == R.id.select_virtual_mouse_mode_layout);

              selectVirtualMouseModeButton.setChecked(selectedVirtualMouseMode);
              selectTrackpadModeButton.setChecked(!selectedVirtualMouseMode);

              AndroidExtensions.setBooleanPreference(
                MainActivity.this, "VirtualMouseModeEnabled", selectedVirtualMouseMode);

              // Runs updateUserInterface again so the mouse view's visibility follows the newly
              // stored mode.
              updateUserInterface();
            }
          };

          virtualMouseModeLayout.setOnClickListener(clickListener);
          trackpadModeLayout.setOnClickListener(clickListener);

          final SwitchCompat showMouseModeMenuOnStartupSwitch =
            (SwitchCompat)contentView.findViewById(R.id.show_mouse_mode_menu_on_startup_switch);

          showMouseModeMenuOnStartupSwitch.setChecked(AndroidExtensions.getBooleanPreference(
            MainActivity.this, "ShowMouseModeMenuOnStartup", true));

          showMouseModeMenuOnStartupSwitch.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(final View view) {
                // Stores the switch state as it stands after the click.
                AndroidExtensions.setBooleanPreference(MainActivity.this,
                  "ShowMouseModeMenuOnStartup", showMouseModeMenuOnStartupSwitch.isChecked());
              }
            });

          return menuPopupWindow;
        }
      }), findViewById(R.id.toggle_mouse_mode));

    // Keeps the menu from popping up automatically again

    hasShownMouseModeMenu = true;
  }

  /**
   * Builds the essentials menu and each of its fixed submenus from one layout, all anchored at the
   * toolbar's essentials button. Because popups are cached by layout id, the click listener is
   * attached only once for each popup. Submenus open through the same method, so they are cached
   * the same way.
   */
  private void activateEssentialsMenuOrStaticSubmenu(
      final int menuPopupWindowContentViewLayoutResourceId, final int menuItemsContainerId) {
    showMenuPopupWindow(Extensions.getFromMapAndCreateIfNull(
        menuAndSubmenuPopupWindowMap, menuPopupWindowContentViewLayoutResourceId, new Delegates.Supplier<PopupWindow>() {
      @Override
      public PopupWindow get() {
        final PopupWindow menuPopupWindow = createMenuOrSubmenuPopupWindow(menuPopupWindowContentViewLayoutResourceId);
        ViewGroup menuItemsContainer = (ViewGroup)menuPopupWindow.getContentView().findViewById(menuItemsContainerId);

        View.OnClickListener clickListener = new View.OnClickListener() {
          @Override
          public void onClick(final View view) {
            // Switches and radio buttons keep their popup open, so the changed state stays
            // visible. Every other item closes its popup before acting.
            if(!(view instanceof SwitchCompat) && !(view instanceof RadioButton)) {
              menuPopupWindow.dismiss();
            }

            final int menuItemID = view.getId();

            if(menuItemID == R.id.send_system_key_code_menu_item) {
              getClient().enqueueOutgoingMessage(new Messages.SystemKeyCodeMessage());
            }
            else if(menuItemID == R.id.send_clipboard_text_menu_item) {
              getClient().enqueueOutgoingMessage(new Messages.TextMessage(tryGetClipboardText()));
            }
            else if(menuItemID == R.id.reboot_and_reconnect_menu_item_layout) {
              activateEssentialsMenuOrStaticSubmenu(R.layout.reboot_and_reconnect_submenu_content_view_layout,
                  R.id.reboot_and_reconnect_submenu_items_container_layout);
            }
            else if(menuItemID == R.id.select_screen_quality_menu_item_layout) {
              activateEssentialsMenuOrStaticSubmenu(R.layout.select_screen_quality_submenu_content_view_layout,
                  R.id.select_screen_quality_radio_group);
            }
            else if(menuItemID == R.id.select_logon_session_menu_item_layout) {
              activateSelectLogonSessionSubmenu();
            }
            else if(menuItemID == R.id.select_sound_capture_mode_menu_item_layout) {
              activateEssentialsMenuOrStaticSubmenu(R.layout.select_sound_mode_submenu_content_view_layout,
                  R.id.select_sound_capture_mode_radio_group);
            }
            else if(menuItemID == R.id.manage_credentials_menu_item_layout) {
              activateEssentialsMenuOrStaticSubmenu(R.layout.manage_credentials_submenu_content_view_layout,
                  R.id.manage_credentials_submenu_items_container_layout);
            }
            else if(menuItemID == R.id.block_guest_input_switch || menuItemID == R.id.blank_guest_monitor_switch
                || menuItemID == R.id.acquire_wake_lock_switch) {
              // isChecked already holds the state after this click, so the new value is sent as
              // the attribute setting.
              getClient().enqueueOutgoingMessage(new Messages.SetSessionInfoAttributeMessage(
                  menuItemID == R.id.block_guest_input_switch ? Messages.SessionInfoAttribute.INPUT_BLOCKED
                  : menuItemID == R.id.blank_guest_monitor_switch ? Messages.SessionInfoAttribute.MONITOR_BLANKED
                  : Messages.SessionInfoAttribute.WAKE_LOCK_ACQUIRED, ((SwitchCompat)view).isChecked()));
            }
            else if(menuItemID == R.id.reboot_to_normal_mode_menu_item || menuItemID == R.id.reboot_to_safe_mode_menu_item) {
              // The flag is true only for the safe mode item.
              getClient().enqueueOutgoingMessage(new Messages.RebootReconnectMessage(menuItemID == R.id.reboot_to_safe_mode_menu_item));
            }
            else if(menuItemID == R.id.set_screen_quality_high_radio_button || menuItemID == R.id.set_screen_quality_medium_radio_button
                || menuItemID == R.id.set_screen_quality_low_radio_button) {
              getClient().enqueueOutgoingMessage(new Messages.ScreenQualityLevelMessage(
                menuItemID == R.id.set_screen_quality_high_radio_button ? ScreenQualityLevel.High
                : menuItemID == R.id.set_screen_quality_medium_radio_button ? ScreenQualityLevel.Medium : ScreenQualityLevel.Low));
            }
            else if(menuItemID == R.id.set_sound_capture_mode_silent_radio_button || menuItemID == R.id.set_sound_capture_mode_speakers_radio_button
                || menuItemID == R.id.set_sound_capture_mode_host_microphone_radio_button || menuItemID == R.id.set_sound_capture_mode_all_microphones_radio_button) {
              getClient().enqueueOutgoingMessage(new Messages.SoundCaptureModeMessage(menuItemID == R.id.set_sound_capture_mode_silent_radio_button
                ? Messages.SoundCaptureMode.Silent
                : menuItemID == R.id.set_sound_capture_mode_speakers_radio_button ? Messages.SoundCaptureMode.Speakers
                : menuItemID == R.id.set_sound_capture_mode_host_microphone_radio_button ? Messages.SoundCaptureMode.HostMicrophone
                : Messages.SoundCaptureMode.AllMicrophones));
            }
            else if(menuItemID == R.id.prompt_for_credentials_storage_menu_item || menuItemID == R.id.clear_credentials_menu_item
               || menuItemID == R.id.send_credentials_to_screen_menu_item) {
              getClient().enqueueOutgoingMessage(new Messages.CredentialsActionMessage(menuItemID
                == R.id.prompt_for_credentials_storage_menu_item ? Messages.CredentialsAction.PROMPT_FOR_STORAGE
                : menuItemID == R.id.clear_credentials_menu_item ? Messages.CredentialsAction.CLEAR_CREDENTIALS
                : Messages.CredentialsAction.SEND_TO_SCREEN));
            }
          }
        };

        // Only direct children of the container get the listener. In the radio-group submenus the
        // container is the RadioGroup, so each radio button is a direct child.
        for(int menuItemIndex = 0; menuItemIndex < menuItemsContainer.getChildCount(); ++menuItemIndex) {
          menuItemsContainer.getChildAt(menuItemIndex).setOnClickListener(clickListener);
        }

        return menuPopupWindow;
      }
    }), findViewById(R.id.essentials_menu));
  }

  /**
   * The popup is cached, but its radio buttons are rebuilt on each opening from the latest
   * EndPointStatusMessage in the client's message map. Null or empty session lists show the
   * no-sessions text instead.
   */
  private void activateSelectLogonSessionSubmenu() {
    PopupWindow menuPopupWindow = Extensions.getFromMapAndCreateIfNull(
        menuAndSubmenuPopupWindowMap, R.layout.select_logon_session_submenu_content_view_layout, new Delegates.Supplier<PopupWindow>() {
      @Override
      public PopupWindow get() {
        return createMenuOrSubmenuPopupWindow(R.layout.select_logon_session_submenu_content_view_layout);
      }
    });

    View contentView = menuPopupWindow.getContentView();
    RadioGroup sessionsRadioGroup = (RadioGroup)contentView.findViewById(R.id.selectable_logon_sessions_radio_group);
    sessionsRadioGroup.removeAllViews();

    TextView noSessionsView = (TextView)contentView.findViewById(R.id.no_selectable_logon_sessions_available_menu_item);

    Messages.EndPointStatusMessage endPointStatusMessage = Extensions.getFromMessageMapOrDefaultMessage(
        getClient().getMessageMap(), Messages.EndPointStatusMessage.class);

    if(endPointStatusMessage.logonSessions != null && endPointStatusMessage.logonSessions.length > 0) {
      sessionsRadioGroup.setVisibility(View.VISIBLE);
      noSessionsView.setVisibility(View.GONE);

      float density = getResources().getDisplayMetrics().density;

      for(final Messages.LogonSessionInfo logonSession : endPointStatusMessage.logonSessions) {
        // ContextThemeWrapper applies the radio button style to each button built in code.
        RadioButton sessionRadioButton = new RadioButton(new ContextThemeWrapper(this, R.style.RadioButtonTheme));
        sessionRadioButton.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        sessionRadioButton.setText(logonSession.logonSessionName);
        // The session id tag lets updateMenuUserInterfaceIfRequired find and check the current
        // session's button. A RadioGroup gives each added child that has no id a generated one,
        // and that check call relies on it.
        sessionRadioButton.setTag(logonSession.logonSessionID);
        sessionRadioButton.setTextColor(getResources().getColor(R.color.popUpPrimaryText));

        // The padding is given in dp. At density 2.0 it is 12 pixels on each side and 24 pixels at
        // the top and bottom.
        int leftRightPadding = (int)(6 * density);
        int topBottomPadding = (int)(12 * density);

        sessionRadioButton.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
        sessionRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        sessionRadioButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View view) {
            getClient().enqueueOutgoingMessage(new Messages.LogonSessionMessage(logonSession.logonSessionID));
          }
        });

        sessionsRadioGroup.addView(sessionRadioButton);
      }
    }
    else {
      sessionsRadioGroup.setVisibility(View.GONE);
      noSessionsView.setVisibility(View.VISIBLE);
    }

    showMenuPopupWindow(menuPopupWindow, findViewById(R.id.essentials_menu));
  }

  private PopupWindow createMenuOrSubmenuPopupWindow(final int menuPopUpWindowContentViewID) {
    // Every menu and submenu popup is built with the popup background color.
    return AndroidExtensions.createPopupWindow(
      this, menuPopUpWindowContentViewID, new ColorDrawable(ContextCompat.getColor(this, R.color.popUpBackground)));
  }

  /**
   * Chooses what to refresh from the layout id stored in the content view's tag. Popups whose
   * layout is not matched here are left unchanged. Setting a switch or radio state in code does
   * not trigger their click listeners, so a refresh never sends messages.
   */
  private void updateMenuUserInterfaceIfRequired(final PopupWindow menuPopupWindow) {
    View contentView = menuPopupWindow.getContentView();

    int menuContentViewID = (Integer)contentView.getTag();

    if(menuContentViewID == R.layout.select_logon_session_submenu_content_view_layout) {
      RadioGroup selectableSessionsRadioGroup = (RadioGroup)contentView.findViewById(R.id.selectable_logon_sessions_radio_group);

      for(int radioButtonIndex = 0; radioButtonIndex < selectableSessionsRadioGroup.getChildCount(); ++radioButtonIndex) {
        View sessionRadioButton = selectableSessionsRadioGroup.getChildAt(radioButtonIndex);

        // If no button's tag equals the current session id, the selection is left unchanged.
        if(((String)sessionRadioButton.getTag()).equals(Extensions.getFromMessageMapOrDefaultMessage(
        getClient().getMessageMap(), Messages.EndPointStatusMessage.class).currentLogonSessionID)) {
          selectableSessionsRadioGroup.check(sessionRadioButton.getId());
          break;
        }
      }
    }
    else {
      Messages.EndPointStatusMessage endPointStatusMessage = Extensions.getFromMessageMapOrDefaultMessage(
        getClient().getMessageMap(), Messages.EndPointStatusMessage.class);

      if(menuContentViewID == R.layout.essentials_menu_content_view_layout) {
        View selectSoundCaptureModeMenuItemLayout = contentView.findViewById(R.id.select_sound_capture_mode_menu_item_layout);

        // The sound capture entry is hidden when the mode is null or Disabled.
        selectSoundCaptureModeMenuItemLayout.setVisibility(
          endPointStatusMessage.soundCaptureMode == null
            || endPointStatusMessage.soundCaptureMode == Messages.SoundCaptureMode.Disabled
            ? View.GONE : View.VISIBLE);

        ((SwitchCompat)contentView.findViewById(R.id.block_guest_input_switch)).setChecked(
            endPointStatusMessage.attributes.contains(Messages.SessionInfoAttribute.INPUT_BLOCKED));

        ((SwitchCompat)contentView.findViewById(
            R.id.blank_guest_monitor_switch)).setChecked(endPointStatusMessage.attributes.contains(
            Messages.SessionInfoAttribute.MONITOR_BLANKED));

        ((SwitchCompat)contentView.findViewById(
            R.id.acquire_wake_lock_switch)).setChecked(endPointStatusMessage.attributes.contains(
            Messages.SessionInfoAttribute.WAKE_LOCK_ACQUIRED));
      }
      else if(menuContentViewID == R.layout.select_screen_quality_submenu_content_view_layout) {
        if(endPointStatusMessage.screenQualityLevel != null) {
          RadioGroup screenQualityRadioGroup = (RadioGroup)contentView.findViewById(R.id.select_screen_quality_radio_group);
          // Low and Medium map to their own buttons, and any other level checks High.
          screenQualityRadioGroup.check(endPointStatusMessage.screenQualityLevel == ScreenQualityLevel.Low
              ? R.id.set_screen_quality_low_radio_button : (endPointStatusMessage.screenQualityLevel == ScreenQualityLevel.Medium
              ? R.id.set_screen_quality_medium_radio_button : R.id.set_screen_quality_high_radio_button));
        }
      }
      else if(menuContentViewID == R.layout.select_sound_mode_submenu_content_view_layout) {
        if(endPointStatusMessage.soundCaptureMode != null) {
          RadioGroup soundCaptureModeRadioGroup = (RadioGroup)contentView.findViewById(R.id.select_sound_capture_mode_radio_group);

          // Speakers, HostMicrophone and AllMicrophones map to their own buttons, and any other
          // mode checks Silent.
          soundCaptureModeRadioGroup.check(endPointStatusMessage.soundCaptureMode == Messages.SoundCaptureMode.Speakers
            ? R.id.set_sound_capture_mode_speakers_radio_button
            : (endPointStatusMessage.soundCaptureMode == Messages.SoundCaptureMode.HostMicrophone
            ? R.id.set_sound_capture_mode_host_microphone_radio_button
            : (endPointStatusMessage.soundCaptureMode == Messages.SoundCaptureMode.AllMicrophones
            ? R.id.set_sound_capture_mode_all_microphones_radio_button
            : R.id.set_sound_capture_mode_silent_radio_button)));
        }
      }
      else if(menuContentViewID == R.layout.manage_credentials_submenu_content_view_layout) {
        // Clearing and sending credentials are enabled only while stored credentials exist.
        boolean storedCredentialsAvailable = endPointStatusMessage.attributes.contains(Messages.SessionInfoAttribute.STORED_CREDENTIALS_AVAILABLE);
        contentView.findViewById(R.id.clear_credentials_menu_item).setEnabled(storedCredentialsAvailable);
        contentView.findViewById(R.id.send_credentials_to_screen_menu_item).setEnabled(storedCredentialsAvailable);
      }
    }
  }

  /**
   * Called after each EndPointStatusMessage so that open popups show the new state.
   */
  private void updateVisibleMenuUserInterfaceIfRequired() {
    for(PopupWindow menuPopupWindow : menuAndSubmenuPopupWindowMap.values()) {
      if(menuPopupWindow.isShowing()) {
        updateMenuUserInterfaceIfRequired(menuPopupWindow);
      }
    }
  }

  private boolean isAnyMenuOrSubmenuPopupWindowVisible() {
    for(PopupWindow menuPopupWindow : menuAndSubmenuPopupWindowMap.values()) {
      if(menuPopupWindow.isShowing()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Content is refreshed from the latest status and the soft keyboard is closed before the popup
   * is shown at the anchor.
   */
  private void showMenuPopupWindow(final PopupWindow menuPopupWindow, final View anchor) {
    // A menu left open after its toolbar button has gone has nothing to anchor a submenu to.
    if(anchor == null) {
      return;
    }

    updateMenuUserInterfaceIfRequired(menuPopupWindow);

    hideKeyboardIfVisible();

    AndroidExtensions.showPopupWindow(menuPopupWindow, anchor);
  }

  @Override
  public boolean isSessionRequired() {
    return true;
  }
}
