package com.zalsalor.androidclient;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalsalor.Messages;
import com.zalsalor.androidclient.databinding.KeyboardLayoutBinding;

/**
 * The key bar shown above the soft keyboard: Ctrl, Alt and Windows switches and a table of keys the
 * soft keyboard lacks. The view itself is the text editor the soft keyboard types into, so it holds
 * the focus while the keyboard is open.
 */
public class KeyboardView extends RelativeLayout
{
    public interface Listener
    {
        void onKeyboardActivity(int hardwareScanCode, int windowsKeyCode, int modifiersDown, int locksActive, String charsProduced, boolean isUp);
    }

    /**
     * How long after a touch hid the keyboard a toolbar toggle still counts as part of that touch.
     */
    private static final long HIDDEN_BY_TOUCH_EVENT_WINDOW_MILLISECONDS = 500;

    private KeyboardLayoutBinding binding;
    private InputMethodManager inputMethodManager;
    private Listener listener;
    private boolean wasHiddenByTouchEvent;
    private long hiddenByTouchEventUptimeMilliseconds;

    public KeyboardView(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        this.binding = KeyboardLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        this.inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setVisibility(GONE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The keys work by touch alone; the focus has to stay on this view, the editor the soft
        // keyboard is connected to.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        setUpKey(this.binding.keyEsc, KeyEvent.KEYCODE_ESCAPE);
        setUpKey(this.binding.keyTab, KeyEvent.KEYCODE_TAB);
        setUpKey(this.binding.keyInsert, KeyEvent.KEYCODE_INSERT);
        setUpKey(this.binding.keyDelete, KeyEvent.KEYCODE_FORWARD_DEL);
        setUpKey(this.binding.keyHome, KeyEvent.KEYCODE_MOVE_HOME);
        setUpKey(this.binding.keyEnd, KeyEvent.KEYCODE_MOVE_END);
        setUpKey(this.binding.keyPageUp, KeyEvent.KEYCODE_PAGE_UP);
        setUpKey(this.binding.keyPageDown, KeyEvent.KEYCODE_PAGE_DOWN);
        setUpKey(this.binding.keyLeft, KeyEvent.KEYCODE_DPAD_LEFT);
        setUpKey(this.binding.keyUp, KeyEvent.KEYCODE_DPAD_UP);
        setUpKey(this.binding.keyDown, KeyEvent.KEYCODE_DPAD_DOWN);
        setUpKey(this.binding.keyRight, KeyEvent.KEYCODE_DPAD_RIGHT);
        setUpKey(this.binding.keyF1, KeyEvent.KEYCODE_F1);
        setUpKey(this.binding.keyF2, KeyEvent.KEYCODE_F2);
        setUpKey(this.binding.keyF3, KeyEvent.KEYCODE_F3);
        setUpKey(this.binding.keyF4, KeyEvent.KEYCODE_F4);
        setUpKey(this.binding.keyF5, KeyEvent.KEYCODE_F5);
        setUpKey(this.binding.keyF6, KeyEvent.KEYCODE_F6);
        setUpKey(this.binding.keyF7, KeyEvent.KEYCODE_F7);
        setUpKey(this.binding.keyF8, KeyEvent.KEYCODE_F8);
        setUpKey(this.binding.keyF9, KeyEvent.KEYCODE_F9);
        setUpKey(this.binding.keyF10, KeyEvent.KEYCODE_F10);
        setUpKey(this.binding.keyF11, KeyEvent.KEYCODE_F11);
        setUpKey(this.binding.keyF12, KeyEvent.KEYCODE_F12);

        this.binding.keyExtended.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hidden, the table leaves no empty space above the soft keyboard.
                AndroidExtensions.setIncluded(binding.extendedKeyboard, !AndroidExtensions.isVisible(binding.extendedKeyboard));
            }
        });
    }

    private void setUpKey(Button keyButton, final int androidKeyCode)
    {
        keyButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendKeyDownAndUp(AndroidExtensions.getWindowsKeyCodeFromAndroidKeyCode(androidKeyCode), null);
            }
        });
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public int getModifiersDown()
    {
        int modifiersDown = Messages.KeyModifiers.None;

        if (this.binding.keyCtrl.isChecked())
            modifiersDown |= Messages.KeyModifiers.Ctrl;

        if (this.binding.keyAlt.isChecked())
            modifiersDown |= Messages.KeyModifiers.Alt;

        if (this.binding.keyWindows.isChecked())
            modifiersDown |= Messages.KeyModifiers.Win;

        return modifiersDown;
    }

    public boolean isKeyboardVisible()
    {
        return getVisibility() == VISIBLE;
    }

    public void toggleKeyboard()
    {
        setKeyboardVisible(!isKeyboardVisible());
    }

    private void setKeyboardVisible(boolean visible)
    {
        if (visible)
        {
            setVisibility(VISIBLE);
            requestFocus();
            this.inputMethodManager.showSoftInput(this, 0);
        }
        else
        {
            // Going GONE drops the focus, and onFocusChanged then already sees the keyboard hidden.
            setVisibility(GONE);
            this.inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * True once if a touch elsewhere hid the keyboard just now, so that the toolbar toggle the same
     * touch lands on does not open it again.
     */
    public boolean wasKeyboardHiddenByTouchEvent()
    {
        boolean result = this.wasHiddenByTouchEvent
                && SystemClock.uptimeMillis() - this.hiddenByTouchEventUptimeMilliseconds <= HIDDEN_BY_TOUCH_EVENT_WINDOW_MILLISECONDS;

        this.wasHiddenByTouchEvent = false;

        return result;
    }

    /**
     * A rotation or a keyboard change can close the soft keyboard, so it is shown again while the
     * key bar is up.
     */
    public void onConfigurationChanged()
    {
        if (isKeyboardVisible())
        {
            requestFocus();
            this.inputMethodManager.showSoftInput(this, 0);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // While the keyboard is open the focus only leaves this view when a touch gives it to
        // another view; the keyboard closes with it.
        if (!gainFocus && isKeyboardVisible())
        {
            setKeyboardVisible(false);

            this.wasHiddenByTouchEvent = true;
            this.hiddenByTouchEventUptimeMilliseconds = SystemClock.uptimeMillis();
        }
    }

    @Override
    public boolean onCheckIsTextEditor()
    {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttributes)
    {
        // Visible-password text makes most keyboards commit each character as typed, without
        // suggestions or composing, and no full-screen editor hides the remote screen.
        outAttributes.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        outAttributes.imeOptions = EditorInfo.IME_ACTION_NONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;

        return new BaseInputConnection(this, false)
        {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition)
            {
                if (text.length() > 0)
                    sendKeyDownAndUp(0, text.toString());

                // Nothing is kept as typed, so the keyboard finds no text before the cursor and
                // sends a DEL key for a backspace rather than deleting text it thinks is there;
                // this view leaves key events to the activity, which sends them on.
                Editable content = getEditable();

                if (content != null)
                {
                    removeComposingSpans(content);
                    content.clear();
                }

                return true;
            }
        };
    }

    private void sendKeyDownAndUp(int windowsKeyCode, String charsProduced)
    {
        int modifiersDown = getModifiersDown();

        sendKeyboardActivity(0, windowsKeyCode, modifiersDown, charsProduced, false);
        sendKeyboardActivity(0, windowsKeyCode, modifiersDown, charsProduced, true);
    }

    /**
     * Neither the soft keyboard nor the key bar has lock keys, so no lock is ever active.
     */
    private void sendKeyboardActivity(int hardwareScanCode, int windowsKeyCode, int modifiersDown, String charsProduced, boolean isUp)
    {
        if (this.listener != null)
            this.listener.onKeyboardActivity(hardwareScanCode, windowsKeyCode, modifiersDown, 0, charsProduced, isUp);
    }
}
