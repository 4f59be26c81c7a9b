package com.zalsalor.androidclient;

import android.view.KeyEvent;

/**
 * Answers that depend on the kind of device the app runs on; this build runs on phones.
 */
public class RuntimeToolkit
{
    private static final RuntimeToolkit instance = new RuntimeToolkit();

    private RuntimeToolkit() { }

    public static RuntimeToolkit getInstance()
    {
        return instance;
    }

    public boolean supportsUserRevealingStatusBar()
    {
        return true;
    }

    /**
     * Back stays with the phone, so that it still leaves the session screen.
     */
    public boolean shouldMainActivityHandleKeystroke(int keyCode)
    {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    public boolean shouldNavigateToParentOnBackPressed()
    {
        return true;
    }

    public boolean shouldHideKeyboardOnBackPressed()
    {
        return true;
    }
}
