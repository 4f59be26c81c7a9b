/*
 * Captures the single Android screen by opening a fresh ScreenshotClient for each frame and
 * copying its pixel buffer into a reused int array, turned upright for the current orientation.
 * captureMonitor must run before any bitmap data is read. It reallocates arrays when the buffer
 * size or stride changes. It then either transposes a landscape frame at once, in chunks, or
 * leaves portrait rows to be copied lazily as getRowRgbPixelData asks for them. Every bitmap view
 * shares that array, so each one reflects the latest capture.
 */
package com.zalsalor.androidclient;

import com.zalsalor.BitmapData;
import com.zalsalor.Blittable;
import com.zalsalor.CoreRect;
import com.zalsalor.Extensions;
import com.zalsalor.IncrementalScreenCapturer;
import com.zalsalor.IntArraySegment;
import com.zalsalor.InvalidMonitorException;
import com.zalsalor.MonitorManager;
import com.zalsalor.Services;
import com.zalsalor.WaitChecker;

import java.io.IOException;
import java.nio.Buffer;

public class AndroidLiveScreenCapturer extends IncrementalScreenCapturer
{
    private static final int MAX_ROTATION_CHUNK_SIZE_BYTES = 100 * 1024;

    public AndroidLiveScreenCapturer(Services.MessagePreparerListener messagePreparerListener, WaitChecker waitChecker)
    {
        super(messagePreparerListener, waitChecker, 500, 2000, 4);
    }

    protected MonitorManager[] createMonitorManagers()
            throws Throwable
    {
        return new MonitorManager[] { (new MonitorManager() {

            // A view of a rectangle of the shared pixel array; nothing is copied per bitmap, which
            // is why releaseBitmapData has nothing to do.
            private class BitmapDataImpl extends BitmapData
            {
                private final CoreRect bounds;

                public BitmapDataImpl(CoreRect bounds)
                {
                    this.bounds = bounds;
                }

                public int getX()
                {
                    return bounds.x;
                }

                public int getY()
                {
                    return bounds.y;
                }

                public int getWidth()
                {
                    return bounds.width;
                }

                public int getHeight()
                {
                    return bounds.height;
                }

                /**
                 * These shifts mean each pixel int holds red in its lowest byte, then green, then
                 * blue.
                 */
                public int getRedBitShift()
                {
                    return 0;
                }

                public int getGreenBitShift()
                {
                    return 8;
                }

                public int getBlueBitShift()
                {
                    return 16;
                }

                public IntArraySegment getRowRgbPixelData(int index)
                {
                    // Portrait rows are copied lazily, only up to the requested row (counted
                    // from the top of the screen, not of the bounds), and nextRow keeps earlier
                    // rows from being read twice.
                    if(client.getOrientation().isVertical())
                        loadFromBufferVertical(getY() + index);
                    // Rows lie stride ints apart in portrait, but client.getHeight() ints apart
                    // after a landscape transpose, since a rotated row spans the buffer's height.
                    return new IntArraySegment(pixels, (getY() + index) * (client.getOrientation().isVertical() ? stride : client.getHeight()) + getX(), getWidth());
                }

                private void loadFromBufferVertical(int maximumRowIndexToRead) {
                    // Unless the image is upside down, each relative bulk get advances the buffer
                    // position, so successive rows are read in order without seeking; nextRow
                    // persists between calls until captureMonitor resets it.
                    for(;nextRow <= maximumRowIndexToRead;nextRow++) {
                        int offset = nextRow * stride;
                        int length = stride;
                        // Upside down, row n comes from the mirrored position at the buffer end
                        // and its width pixels are then reversed, turning the image 180 degrees;
                        // a stride wider than the width keeps its padding at the row's end.
                        if(client.getOrientation() == ScreenOrientation.UPSIDE_DOWN)
                            ((Buffer) client.getPixels()).position(capacity - length - offset);
                        client.getPixels().get(pixels, offset, length);
                        if(client.getOrientation() == ScreenOrientation.UPSIDE_DOWN)
                            Extensions.reverseIntArray(pixels, offset, client.getWidth());
                    }
                }
            }

            private CoreRect getBoundsFromClient()
            {
                boolean isVertical = client.getOrientation().isVertical();
                // In landscape the buffer's dimensions swap: a buffer 1080 wide and 1920 high
                // gives bounds 1920 wide and 1080 high.
                return new CoreRect(0, 0, isVertical ? client.getWidth() : client.getHeight(), isVertical ? client.getHeight() : client.getWidth());
            }

            private int[] pixels;
            private int capacity = -1;
            private int[] rotationChunk;
            private int nextRow;
            private int stride;

            private ScreenshotClient client = new ScreenshotClient();

            // Declared after client so that field initialisation has a client to query; these
            // bounds are fixed by the first client, and every later frame must match them.
            private final CoreRect monitorNativeBounds = getBoundsFromClient();

            public CoreRect getMonitorNativeBounds() throws Throwable {
                return monitorNativeBounds;
            }

            public Blittable captureMonitor(CoreRect optionalCropScreenBounds)
                    throws InvalidMonitorException, Throwable
            {
                // A client is opened per frame and the previous one closed. A switch between
                // portrait and landscape, or a new size, makes the bounds differ and raises
                // InvalidMonitorException. Portrait and upside down share bounds and pass.
                client.close();
                client = new ScreenshotClient();
                if(!getBoundsFromClient().equals(getMonitorNativeBounds()))
                    throw new InvalidMonitorException();

                // capacity starts at -1, so the first capture always allocates.
                boolean resolutionChanged = capacity != client.getPixels().capacity();

                if(resolutionChanged)
                {
                    capacity = client.getPixels().capacity();
                    pixels = new int[capacity];
                }

                if(resolutionChanged || stride != client.getStride())
                {
                    stride = client.getStride();
                    int count = 1;
                    // chunk size is in bytes, each pixel is a 4-byte int
                    int max = MAX_ROTATION_CHUNK_SIZE_BYTES / 4 / stride;
                    int height = capacity / stride;
                    while((count * 2 <= max) && (height % (count * 2) == 0))
                        count *= 2;
                    rotationChunk = new int[count * stride];
                }

                // Portrait restarts lazy loading at row 0; landscape is transposed in full here
                // because every rotated row draws on every source row.
                if(client.getOrientation().isVertical())
                    nextRow = 0;
                else
                    loadFromBufferHorizontal();

                return new Blittable() {
                    @Override
                    public BitmapData acquireBitmapData(CoreRect bounds) {
                        return new BitmapDataImpl(bounds);
                    }

                    @Override
                    public void releaseBitmapData(BitmapData data) {
                    }
                };
            }

            // Transposes the buffer chunk by chunk. Column x of each source chunk becomes a
            // destination row, stepping by height. ROTATED_RIGHT walks from the top with reversed
            // destination order; otherwise rows are filled from the last row of the rotated image
            // (width rows of height pixels, whatever the stride), stepping back by height.
            private void loadFromBufferHorizontal() {
                boolean backwards = client.getOrientation() == ScreenOrientation.ROTATED_RIGHT;
                int width = client.getWidth();
                int height = client.getHeight();
                int dstinc = backwards ? -1 : 1;
                // With a 4-wide, 3-high buffer and one-row chunks, pixel x of source row 0 lands
                // at index 9 - 3x going forward (row 3 - x, column 0) and at 2 + 3x backwards (row
                // x, column 2), so the two modes turn the image opposite ways.
                int baseoffset = backwards ? 0 : width * height - height;
                int baseinc = backwards ? height : -height;
                for(int srcoffset = 0;srcoffset < capacity;srcoffset += rotationChunk.length)
                {
                    client.getPixels().get(rotationChunk);
                    int offset = baseoffset + (backwards ? capacity - srcoffset - stride : srcoffset) / stride;
                    for(int x = 0;x < width;x++)
                    {
                        // Stepping i by stride reads column x of every row in the chunk; x stops
                        // at width, so padding columns are never copied.
                        for(int dst = offset, src = x, i = 0;i < rotationChunk.length;i += stride, dst += dstinc)
                            pixels[dst] = rotationChunk[src + i];
                        offset += baseinc;
                    }
                }
            }

            @Override
            public void close() throws IOException {
                // Closes only the current client; captureMonitor closed each earlier one when
                // replacing it.
                client.close();
            }

        } ) };
    }
}
