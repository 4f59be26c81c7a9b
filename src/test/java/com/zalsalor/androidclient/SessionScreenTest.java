package com.zalsalor.androidclient;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;

public class SessionScreenTest extends SessionTestBase
{
    @Test
    public void remoteScreenShowsTheGuestsImage()
    {
        RelayTestSupport.await(() -> drawRemoteScreen().getWidth() == WIDTH && drawRemoteScreen().getPixel(WIDTH - 1, HEIGHT - 1) == (0xFF000000 | screen.getRGB(WIDTH - 1, HEIGHT - 1)));
        Bitmap bitmap = drawRemoteScreen();
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < WIDTH; x++)
                assertEquals(0xFF000000 | screen.getRGB(x, y), bitmap.getPixel(x, y));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.screen_view).getVisibility());
    }
}
