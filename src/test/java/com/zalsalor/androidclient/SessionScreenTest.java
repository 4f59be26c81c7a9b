/*
 * Checks, on top of SessionTestBase, that the host's remote screen reproduces the guest's PNG
 * pixel for pixel, and that pausing and resuming the activity changes the viewport the guest is
 * sent. A second test checks that choosing low quality turns the picture gray by the same weights
 * the guest's grayscale encoding uses, and that once the guest leaves the status layout replaces
 * the screen and mouse views. Screen data and messages arrive on other threads, so each check
 * waits through RelayTestSupport.await before asserting.
 */
package com.zalsalor.androidclient;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import android.view.View;
import android.widget.TextView;

import com.zalsalor.Messages;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class SessionScreenTest extends SessionTestBase
{
    /**
     * Walks the guest's received messages oldest first and keeps the last ViewportMessage, so the
     * result is the newest viewport the relay forwarded from the host; null until one has arrived.
     */
    private Messages.ViewportMessage getLastViewportAtGuest()
    {
        Messages.ViewportMessage last = null;
        for (Object message : guest.getMessages())
            if (message instanceof Messages.ViewportMessage)
                last = (Messages.ViewportMessage)message;
        return last;
    }

    @Test
    public void remoteScreenShowsTheGuestsImage()
    {
        // The wait also requires the bottom-right pixel to match, not only the width, so the
        // comparison below sees a finished picture rather than a sized but not yet drawn one.
        RelayTestSupport.await(() -> drawRemoteScreen().getWidth() == WIDTH && drawRemoteScreen().getPixel(WIDTH - 1, HEIGHT - 1) == (0xFF000000 | screen.getRGB(WIDTH - 1, HEIGHT - 1)));
        Bitmap bitmap = drawRemoteScreen();
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < WIDTH; x++)
                assertEquals(0xFF000000 | screen.getRGB(x, y), bitmap.getPixel(x, y));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.screen_view).getVisibility());

        // Paused, the screen tells the guest that none of it is visible; resumed, what is.
        RelayTestSupport.await(() -> getLastViewportAtGuest() != null && getLastViewportAtGuest().bounds.width > 0);
        // Waiting above for a non-empty viewport gives a known starting point; without it, a null
        // result would be dereferenced in the waits that follow.
        controller.pause();
        RelayTestSupport.await(() -> getLastViewportAtGuest().bounds.width == 0);
        controller.resume();
        RelayTestSupport.await(() -> getLastViewportAtGuest().bounds.width > 0);
    }

    @Test
    public void lowScreenQualityTurnsTheScreenGrayAndTheStatusShowsWhileNotConnected() throws Exception
    {
        RelayTestSupport.await(() -> drawRemoteScreen().getWidth() == WIDTH);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.status_layout).getVisibility());

        // Picking Low through the menu matters because the relay maps Low (and anything not High
        // or Medium) to the grayscale codec, and the guest re-encodes and resends the whole screen
        // whenever the codec changes.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.essentials_menu));
        RelayTestSupport.findInWindows(R.id.select_screen_quality_menu_item_layout).performClick();
        RelayTestSupport.findInWindows(R.id.set_screen_quality_low_radio_button).performClick();
        // A gray pixel has equal channels, so the wait ends once blue equals green at the top-left
        // pixel, which in colour is 0x000020 (blue 32, green 0) and in gray is 0x030303.
        RelayTestSupport.await(() -> (drawRemoteScreen().getPixel(0, 0) & 0xFF) == (drawRemoteScreen().getPixel(0, 0) >> 8 & 0xFF));
        Bitmap bitmap = drawRemoteScreen();
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < WIDTH; x++)
            {
                int rgb = screen.getRGB(x, y);
                // Example at x = 10, y = 4: r 40, g 20, b 32 give (11960 + 11740 + 3648) / 1000 =
                // 27, so the expected pixel is 0xFF1B1B1B.
                int gray = (299 * (rgb >> 16 & 0xFF) + 587 * (rgb >> 8 & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
                assertEquals(0xFF000000 | gray * 0x010101, bitmap.getPixel(x, y));
            }

        // Without a guest nothing is shown and no input can be sent, so the virtual mouse goes too.
        guest.stop();
        RelayTestSupport.await(() -> activity.findViewById(R.id.status_layout).getVisibility() == View.VISIBLE);
        assertEquals("Waiting for Guest\n\nWaiting for the guest to join the session.", ((TextView)activity.findViewById(R.id.status_view)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.screen_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mouse_view).getVisibility());
    }
}
