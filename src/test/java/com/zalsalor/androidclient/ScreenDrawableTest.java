/*
 * Feeds ScreenDrawable the screen messages a session sends and checks its size, decoded pixels,
 * update reports and cursor position. Desktop info sets the size, each region start picks a codec
 * and bounds, the data messages after it carry the compressed pixels, and a flush reports the
 * changed area to listeners. Pixels are read back by drawing the drawable into a bitmap, so the
 * checks see what a view would draw.
 */
package com.zalsalor.androidclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.zalsalor.ByteArraySegment;
import com.zalsalor.CorePoint;
import com.zalsalor.CoreRect;
import com.zalsalor.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap and Canvas hold real pixels, which pixel() relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDrawableTest
{
    private final ScreenDrawable drawable = new ScreenDrawable();
    /**
     * Every rectangle passed to the listener, in order, null entries included.
     */
    private final List<Rect> updates = new ArrayList<>();

    public ScreenDrawableTest()
    {
        this.drawable.addListener(this.updates::add);
    }

    @Test
    public void decodesEachPixelFormatAndReportsFlushesAndTheCursor()
    {
        this.drawable.processMessage(new Messages.ScreenMessage(1));
        // Monitors at x -4..0 and 0..4: the desktop is their 8 x 3 union.
        this.drawable.processMessage(desktopInfo(new CoreRect(-4, 0, 4, 3), new CoreRect(0, 0, 4, 2)));
        this.drawable.processMessage(new Messages.ScreenFlushMessage());
        // The first flush after the desktop info reports null rather than a rectangle.
        assertEquals(Arrays.asList((Rect) null), this.updates);
        assertEquals(8, this.drawable.getIntrinsicWidth());
        assertEquals(3, this.drawable.getIntrinsicHeight());

        // TrueColor in two data messages, WebColor 5,2,0 = 192, Grayscale.
        byte[] trueColor = deflate(Deflater.DEFAULT_COMPRESSION, 255, 0, 0, 1, 2, 3);
        // The compressed stream is split after three bytes, so the decoder must carry its state
        // from one data message to the next.
        region(Messages.ScreenCodecID.TrueColor_DeflateDefault, new CoreRect(0, 0, 2, 1), Arrays.copyOfRange(trueColor, 0, 3), Arrays.copyOfRange(trueColor, 3, trueColor.length));
        region(Messages.ScreenCodecID.WebColor_DeflateHighSpeed, new CoreRect(6, 1, 1, 1), deflate(Deflater.BEST_SPEED, 192));
        region(Messages.ScreenCodecID.Grayscale_DeflateDefault, new CoreRect(6, 2, 1, 1), deflate(Deflater.DEFAULT_COMPRESSION, 77));
        this.drawable.processMessage(new Messages.ScreenFlushMessage());
        // The union of the three regions: left 0 and top 0 from the first, right 6 + 1 = 7 and
        // bottom 2 + 1 = 3 from the other two.
        assertEquals(new Rect(0, 0, 7, 3), this.updates.get(1));

        // Region bounds map to the same bitmap coordinates, so x 0 holds the first decoded pixel
        // even though the leftmost monitor starts at -4.
        assertArrayEquals(new int[] { Color.rgb(255, 0, 0), Color.rgb(1, 2, 3), Color.rgb(255, 102, 0), Color.rgb(77, 77, 77) },
            new int[] { pixel(0, 0), pixel(1, 0), pixel(6, 1), pixel(6, 2) });

        Messages.CursorPositionMessage cursorMessage = new Messages.CursorPositionMessage();
        cursorMessage.position = new CorePoint(3, 1);
        this.drawable.processMessage(cursorMessage);
        assertEquals(new CorePoint(3, 1), this.drawable.getCursorPosition());
        // The cursor move adds one update report to the two made by the flushes.
        assertEquals(3, this.updates.size());
    }

    @Test
    public void regionInAnUnsupportedCodecFailsAloneLeavingTheBitmap()
    {
        this.drawable.processMessage(desktopInfo(new CoreRect(0, 0, 2, 1)));
        this.drawable.processMessage(new Messages.ScreenFlushMessage());
        // The raw codec is not supported, so this region fails without stopping the one after it.
        region(Messages.ScreenCodecID.TrueColor_Raw, new CoreRect(0, 0, 1, 1), new byte[] { 1, 2, 3 });
        region(Messages.ScreenCodecID.TrueColor_DeflateHighSpeed, new CoreRect(1, 0, 1, 1), deflate(Deflater.BEST_SPEED, 4, 5, 6));
        this.drawable.processMessage(new Messages.ScreenFlushMessage());

        // The flush reports only the region that decoded.
        assertEquals(Arrays.asList(null, new Rect(1, 0, 2, 1)), this.updates);
        // Pixel 0,0 reads back as 0, since the failed region wrote nothing there.
        assertArrayEquals(new int[] { 0, Color.rgb(4, 5, 6) }, new int[] { pixel(0, 0), pixel(1, 0) });
    }

    private void region(Messages.ScreenCodecID codecID, CoreRect bounds, byte[]... dataParts)
    {
        // The codec is carried in the message as its numeric value.
        Messages.ScreenRegionStartMessage startMessage = new Messages.ScreenRegionStartMessage();
        startMessage.bounds = bounds;
        startMessage.codecID = codecID.getValue();
        this.drawable.processMessage(startMessage);

        for (byte[] dataPart : dataParts)
        {
            Messages.ScreenDataMessage dataMessage = new Messages.ScreenDataMessage();
            // One data message per part, in order.
            dataMessage.data = ByteArraySegment.tryCreateInstance(dataPart);
            this.drawable.processMessage(dataMessage);
        }
    }

    private static Messages.DesktopInfoMessage desktopInfo(CoreRect... monitorBounds)
    {
        Messages.DesktopInfoMessage message = new Messages.DesktopInfoMessage();
        message.monitorInfos = new Messages.MonitorInfo[monitorBounds.length];

        for (int i = 0; i < monitorBounds.length; i++)
        {
            message.monitorInfos[i] = new Messages.MonitorInfo();
            message.monitorInfos[i].virtualBounds = monitorBounds[i];
        }

        return message;
    }

    /**
     * Narrows each int to its low 8 bits and compresses the bytes at the given level.
     */
    private static byte[] deflate(int level, int... pixelBytes)
    {
        byte[] input = new byte[pixelBytes.length];

        for (int i = 0; i < input.length; i++)
            input[i] = (byte) pixelBytes[i];

        // Passing true for nowrap gives raw deflate data, with no zlib header or checksum.
        Deflater deflater = new Deflater(level, true);
        deflater.setInput(input);
        deflater.finish();
        // The 64 spare bytes leave room for block overhead on these few-byte inputs, so one
        // deflate call writes the whole stream, which is then trimmed to the length written.
        byte[] output = new byte[input.length + 64];
        int length = deflater.deflate(output);
        deflater.end();
        return Arrays.copyOf(output, length);
    }

    /**
     * Read back through draw, as the screen view shows it; the cursor is not in the checked pixels.
     */
    private int pixel(int x, int y)
    {
        // The bitmap has the drawable's intrinsic size, so its pixel coordinates match the desktop
        // size.
        Bitmap target = Bitmap.createBitmap(this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        this.drawable.draw(new Canvas(target));
        return target.getPixel(x, y);
    }
}
