/*
 * Prepares every session-screen test: once per class, a relay and a generated 64×48 image saved as
 * a temporary PNG; before each test, a Peer guest sharing that PNG on a fresh random session and a
 * MainActivity launched through a session URI. After each test the guest leaves and the clients
 * close, and after the class the relay stops and the PNG is deleted. drawRemoteScreen renders the
 * client's ScreenDrawable into a bitmap so that tests can compare its pixels with the image.
 */
package com.zalsalor.androidclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.zalsalor.ProcessType;
import com.zalsalor.SessionType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import peer.Peer;
import relay.RelayServer;

/**
 * A session screen as a Host on an Access session whose guest, the remote participant stand-in,
 * shares a PNG as its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public abstract class SessionTestBase
{
    /**
     * The size keeps the colour pattern inside single bytes: 4 × 63 = 252 for red and 5 × 47 = 235
     * for green.
     */
    protected static final int WIDTH = 64;
    protected static final int HEIGHT = 48;

    protected static RelayServer relay;
    protected static File screenFile;
    protected static BufferedImage screen;
    protected Peer guest;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startRelay() throws Exception
    {
        relay = RelayTestSupport.startRelay();
        screen = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < WIDTH; x++)
                screen.setRGB(x, y, (x * 4 << 16) | (y * 5 << 8) | (x < WIDTH / 2 ? 0x20 : 0xE0));
        screenFile = File.createTempFile("screen", ".png");
        ImageIO.write(screen, "png", screenFile);
    }

    @AfterClass
    public static void stopRelay()
    {
        relay.stop();
        screenFile.delete();
    }

    @Before
    public void joinAsHost() throws Exception
    {
        UUID sessionID = UUID.randomUUID();
        // The guest starts before the activity because on this relay only a create message makes
        // an Access session; a host connecting to an unknown ID is answered with
        // SessionDeletedMessage.
        guest = new Peer("http://localhost:" + relay.getHttpPort(), sessionID, ProcessType.Guest, "Ann", SessionType.Access, screenFile);
        guest.start();
        Uri uri = Uri.parse(RelayTestSupport.getSessionUri(relay, sessionID, SessionType.Access, ProcessType.Host, "Tech"));
        // Robolectric's setup() takes the activity through create, start and resume, so it
        // connects with the URI carried as the intent's data.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(uri)).setup();
        activity = controller.get();
    }

    @After
    public void leave() throws Exception
    {
        guest.stop();
        RelayTestSupport.closeAllClients();
    }

    protected Bitmap drawRemoteScreen()
    {
        ScreenDrawable drawable = activity.getClient().getScreenDrawable();
        // Before any screen has arrived, the intrinsic size can be below 1 (Drawable's default is
        // -1), and createBitmap rejects such sizes. The width is therefore clamped to 1 until the
        // real 64-pixel width appears, and that width is what the tests wait for.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
