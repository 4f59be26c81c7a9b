/*
 * Exercises the app's other screens through Robolectric: the home screen's URL history and
 * buttons, the web page's link handling, the permission request round trip and the media
 * projection service's announcement. Each test drives real activities or services and reads what
 * they started from the Robolectric shadows; where work is posted to the main looper, the looper
 * is idled before the check.
 */
package com.zalsalor.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Returns the next activity started after the click, or null if none was started.
     */
    private static Intent clickAndGetStartedActivity(Activity activity, int buttonId)
    {
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeKeepsThreeRecentUrlsAndOpensTheGuestPage()
    {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView urlTextBox = activity.findViewById(R.id.url_text_box);

        // With the URL box empty, the Go button must be disabled.
        urlTextBox.setText("");
        assertFalse(activity.findViewById(R.id.go_button).isEnabled());

        Intent intent = null;
        // Four URLs are entered in turn; only the last started intent is kept for the checks.
        for (String url : new String[] { "a.example", "b.example", "c.example", "d.example" })
        {
            urlTextBox.setText(url);
            intent = clickAndGetStartedActivity(activity, R.id.go_button);
        }
        // The history keeps three entries, newest first, so the first URL entered has dropped out.
        assertEquals(Arrays.asList("d.example", "c.example", "b.example"), AndroidExtensions.getPreferenceAsStringList(activity, "SavedInstanceURLs"));
        assertEquals("https://d.example/Guest", AndroidExtensions.getPreferenceAsString(activity, "UrlExact"));
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        assertEquals(ConnectionsActivity.class.getName(), clickAndGetStartedActivity(activity, R.id.connections_button).getComponent().getClassName());
        // The sign-up button opens a fixed address, carried as the intent data.
        assertEquals("https://www.vendor.example/trial", clickAndGetStartedActivity(activity, R.id.sign_up_button).getDataString());
    }

    @Test
    public void webPageOpensSessionAndMailLinks()
    {
        // The web screen loads whatever address is stored under UrlExact.
        AndroidExtensions.setPreference(application, "UrlExact", "https://relay.example/Guest");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://relay.example/Guest", shadowOf(webView).getLastLoadedUrl());

        String sessionLink = "relay://?h=relay.example&p=8041&y=Support";
        // Returning true means the page does not load the link itself; a relay session link
        // instead starts MainActivity with the same link as its data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, sessionLink));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sessionLink, intent.getDataString());

        // Mail links are handed to a SENDTO intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@relay.example"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        // Other web addresses give false, so the WebView loads them itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://relay.example/Other"));
    }

    @Test
    public void permissionRequestReportsTheGrantToItsCaller()
    {
        AtomicBoolean granted = new AtomicBoolean();
        // Request code 7 ties the later result to this call, and the callback only sets a flag so
        // the grant can be checked.
        AndroidExtensions.launchRequestDangerousPermissionsActivity(application, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 7, () -> granted.set(true));
        // The helper only starts the request activity, and the intent it started is then used to
        // build that activity.
        Intent intent = shadowOf(application).getNextStartedActivity();

        RequestDangerousPermissionsActivity activity = Robolectric.buildActivity(RequestDangerousPermissionsActivity.class, intent).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by hand as the system would deliver it, under the same request
        // code.
        activity.onRequestPermissionsResult(7, new String[] { Manifest.permission.POST_NOTIFICATIONS }, new int[] { PackageManager.PERMISSION_GRANTED });
        // The callback runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted.get());
        assertTrue(activity.isFinishing());

        // Without its extras the request cannot be made: the error dialog is shown instead.
        Robolectric.buildActivity(RequestDangerousPermissionsActivity.class, new Intent(application, RequestDangerousPermissionsActivity.class)).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mediaProjectionServiceAnnouncesItself()
    {
        AtomicBoolean announced = new AtomicBoolean();
        // The receiver is registered before the service starts so the announcement is not missed.
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                announced.set(true);
            }
        }, new IntentFilter("com.zalsalor.androidclient.MEDIA_PROJECTION_FOREGROUND_SERVICE_CREATED"));

        Robolectric.buildService(MediaProjectionForegroundService.class).create().startCommand(0, 1);
        // Idling the main looper lets the local broadcast reach the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(announced.get());
    }
}
