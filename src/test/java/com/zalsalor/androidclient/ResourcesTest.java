/*
 * Smoke-tests the app's layout resources: every listed view binding must inflate under the app
 * theme and return a root view, and a few generated resource IDs must resolve to their expected
 * names. Only the bindings named in the list are inflated.
 */
package com.zalsalor.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.viewbinding.ViewBinding;

import com.zalsalor.androidclient.databinding.*;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
    /**
     * Wraps the application in the custom light theme so the theme attributes the layouts use
     * resolve as they do in the app.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Custom_Light);

    @Test
    public void everyLayoutInflatesAndBinds()
    {
        // Each binding's static inflate is taken as a function of the inflater alone, so one loop
        // can inflate them all.
        List<Function<LayoutInflater, ViewBinding>> inflaters = Arrays.asList(
            EssentialsMenuContentViewLayoutBinding::inflate, HomeLayoutBinding::inflate, KeyboardLayoutBinding::inflate, MainLayoutBinding::inflate,
            ManageCredentialsSubmenuContentViewLayoutBinding::inflate, MessageLayoutBinding::inflate, MessagesLayoutBinding::inflate,
            MouseModeMenuContentViewLayoutBinding::inflate, PostNotificationsPermissionRequestPromptLayoutBinding::inflate,
            RebootAndReconnectSubmenuContentViewLayoutBinding::inflate, SelectLogonSessionSubmenuContentViewLayoutBinding::inflate,
            SelectScreenQualitySubmenuContentViewLayoutBinding::inflate, SelectSoundModeSubmenuContentViewLayoutBinding::inflate,
            SetUpAccessDialogLayoutBinding::inflate, UrlAutocompletetextviewDropDownRowBinding::inflate, WebLayoutBinding::inflate,
            ZoomAndPanAlertDialogContentViewLayoutBinding::inflate);
        // A fresh inflater is made for each layout; a failed inflation throws, and the assertion
        // catches a null root.
        for (Function<LayoutInflater, ViewBinding> inflater : inflaters)
            assertNotNull(inflater.apply(LayoutInflater.from(context)).getRoot());
    }

    @Test
    public void committedIdsResolveToTheirResources()
    {
        // Names take the form package:type/entry, so each check ties an R constant to the resource
        // of that name.
        assertEquals("com.zalsalor.androidclient:id/go_button", context.getResources().getResourceName(R.id.go_button));
        assertEquals("com.zalsalor.androidclient:layout/main_layout", context.getResources().getResourceName(R.layout.main_layout));
        assertEquals("com.zalsalor.androidclient:menu/main_menu", context.getResources().getResourceName(R.menu.main_menu));
        // This is the scheme that session URLs are built with.
        assertEquals("relay", context.getString(R.string.url_scheme));
    }
}
