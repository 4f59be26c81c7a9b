package com.zalsalor.androidclient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.zalsalor.ByteArraySegment;
import com.zalsalor.Constants;
import com.zalsalor.CorePoint;
import com.zalsalor.CoreRect;
import com.zalsalor.Extensions;
import com.zalsalor.Messages;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The remote desktop, built from the screen and cursor messages. Messages arrive on the network
 * thread and drawing happens on the UI thread, so both hold the drawable's lock. Region bounds and
 * the cursor position are desktop coordinates: relative to the top-left of the union of the
 * monitors, which is the bitmap's origin.
 */
public class ScreenDrawable extends Drawable
{
    public interface Listener
    {
        /**
         * Called on the thread that delivered the messages. Null bounds mean the desktop size
         * changed, so the whole image is new.
         */
        void onUpdated(Rect bounds);
    }

    /**
     * The software cursor is an arrow-like triangle with its tip at the cursor position, this many
     * desktop pixels tall.
     */
    private static final int CURSOR_SIZE = 16;

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Integer streamID;
    private CoreRect regionBounds;
    private Integer regionCodecID;
    private ByteArrayOutputStream regionData;
    private final Rect frameBounds = new Rect();
    private boolean sizeChanged;
    private CorePoint cursorPosition;
    private boolean softwareCursorShown = true;

    public void addListener(Listener listener)
    {
        this.listeners.add(listener);
    }

    public void removeListener(Listener listener)
    {
        this.listeners.remove(listener);
    }

    public synchronized CorePoint getCursorPosition()
    {
        return this.cursorPosition == null ? null : new CorePoint(this.cursorPosition.x, this.cursorPosition.y);
    }

    public void setSoftwareCursorShown(boolean shown)
    {
        synchronized (this)
        {
            if (shown == this.softwareCursorShown)
                return;

            this.softwareCursorShown = shown;
        }

        postInvalidateSelf();
    }

    /**
     * Takes any message; those that are not screen or cursor messages are ignored.
     */
    public void processMessage(Object message)
    {
        boolean updated = false;
        Rect updatedBounds = null;

        synchronized (this)
        {
            if (message.getClass() == Messages.ScreenMessage.class)
            {
                // The boundary of a new capture stream: a region the old stream left half sent is
                // dropped. Regions it wrote stay in the frame's bounds for the next flush.
                Integer newStreamID = ((Messages.ScreenMessage) message).streamID;

                if (!Extensions.equals(newStreamID, this.streamID))
                {
                    this.streamID = newStreamID;
                    this.regionData = null;
                }
            }
            else if (message instanceof Messages.DesktopInfoMessage)
            {
                setDesktopSize(((Messages.DesktopInfoMessage) message).getMonitorVirtualBounds());
            }
            else if (message instanceof Messages.ScreenRegionStartMessage)
            {
                Messages.ScreenRegionStartMessage regionStartMessage = (Messages.ScreenRegionStartMessage) message;
                endRegion();
                this.regionBounds = regionStartMessage.bounds;
                this.regionCodecID = regionStartMessage.codecID;
                this.regionData = new ByteArrayOutputStream();
            }
            else if (message instanceof Messages.ScreenDataMessage)
            {
                ByteArraySegment data = ((Messages.ScreenDataMessage) message).data;

                if (this.regionData != null && data != null)
                    this.regionData.write(data.getArray(), data.getOffset(), data.getCount());
            }
            else if (message instanceof Messages.ScreenFlushMessage)
            {
                endRegion();

                if (this.sizeChanged || !this.frameBounds.isEmpty())
                {
                    updated = true;
                    updatedBounds = this.sizeChanged ? null : new Rect(this.frameBounds);
                    this.sizeChanged = false;
                    this.frameBounds.setEmpty();
                }
            }
            else if (message instanceof Messages.CursorPositionMessage)
            {
                CorePoint position = ((Messages.CursorPositionMessage) message).position;

                if (position != null && !position.equals(this.cursorPosition))
                {
                    // The old and the new mark both need redrawing.
                    updated = true;
                    updatedBounds = getCursorBounds(position);

                    if (this.cursorPosition != null)
                        updatedBounds.union(getCursorBounds(this.cursorPosition));

                    this.cursorPosition = new CorePoint(position.x, position.y);
                }
            }
        }

        if (updated)
        {
            for (Listener listener : this.listeners)
                listener.onUpdated(updatedBounds);
        }
    }

    private void setDesktopSize(CoreRect[] monitorVirtualBounds)
    {
        Rect desktopBounds = new Rect();

        for (CoreRect monitorBounds : monitorVirtualBounds)
            desktopBounds.union(monitorBounds.x, monitorBounds.y, monitorBounds.x + monitorBounds.width, monitorBounds.y + monitorBounds.height);

        if (this.bitmap == null || this.bitmap.getWidth() != desktopBounds.width() || this.bitmap.getHeight() != desktopBounds.height())
        {
            this.bitmap = desktopBounds.isEmpty() ? null : Bitmap.createBitmap(desktopBounds.width(), desktopBounds.height(), Bitmap.Config.ARGB_8888);
            this.sizeChanged = true;
            this.frameBounds.setEmpty();
            // An ImageView reads the new intrinsic size only when the drawable invalidates itself,
            // which has to happen on the UI thread.
            postInvalidateSelf();
        }
    }

    /**
     * Decodes the region whose data has been gathered, if any. A region that cannot be decoded
     * leaves the bitmap as it was, and the frame goes on with the next region.
     */
    private void endRegion()
    {
        if (this.regionData == null)
            return;

        CoreRect bounds = this.regionBounds;
        byte[] data = this.regionData.toByteArray();
        this.regionData = null;

        try
        {
            if (this.bitmap == null)
                throw new IllegalStateException("Screen region before the desktop size");

            int[] pixels = decodePixels(this.regionCodecID, bounds.width, bounds.height, data);
            this.bitmap.setPixels(pixels, 0, bounds.width, bounds.x, bounds.y, bounds.width, bounds.height);
            this.frameBounds.union(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
        }
        catch (DataFormatException | RuntimeException ex)
        {
            Constants.ExceptionTraceSource.traceException(ex);
        }
    }

    private static int[] decodePixels(Integer codecID, int width, int height, byte[] data) throws DataFormatException
    {
        int[] pixels = new int[width * height];
        byte[] bytes;

        switch (Messages.ScreenCodecID.fromInt(codecID))
        {
        case TrueColor_DeflateDefault:
        case TrueColor_DeflateHighSpeed:
            bytes = inflate(data, 3 * pixels.length);

            for (int i = 0; i < pixels.length; i++)
                pixels[i] = Color.rgb(bytes[3 * i] & 0xFF, bytes[3 * i + 1] & 0xFF, bytes[3 * i + 2] & 0xFF);

            return pixels;

        case WebColor_DeflateDefault:
        case WebColor_DeflateHighSpeed:
            bytes = inflate(data, pixels.length);

            // A byte is r6 * 36 + g6 * 6 + b6, each level 0..5 standing for level * 255 / 5.
            for (int i = 0; i < pixels.length; i++)
            {
                int value = bytes[i] & 0xFF;
                pixels[i] = Color.rgb(value / 36 * 51, value / 6 % 6 * 51, value % 6 * 51);
            }

            return pixels;

        case Grayscale_DeflateDefault:
        case Grayscale_DeflateHighSpeed:
            bytes = inflate(data, pixels.length);

            for (int i = 0; i < pixels.length; i++)
                pixels[i] = Color.rgb(bytes[i] & 0xFF, bytes[i] & 0xFF, bytes[i] & 0xFF);

            return pixels;

        default:
            throw new IllegalArgumentException("Unsupported screen codec " + codecID);
        }
    }

    /**
     * Raw deflate (no zlib header) that must give exactly the expected number of bytes.
     */
    private static byte[] inflate(byte[] data, int expectedLength) throws DataFormatException
    {
        Inflater inflater = new Inflater(true);

        try
        {
            inflater.setInput(data);
            byte[] bytes = new byte[expectedLength];
            int length = 0;

            while (length < expectedLength)
            {
                int count = inflater.inflate(bytes, length, expectedLength - length);

                if (count == 0 && (inflater.finished() || inflater.needsInput() || inflater.needsDictionary()))
                    break;

                length += count;
            }

            if (length != expectedLength)
                throw new DataFormatException("Screen region has " + length + " of " + expectedLength + " pixel bytes");

            return bytes;
        }
        finally
        {
            inflater.end();
        }
    }

    private static Rect getCursorBounds(CorePoint position)
    {
        // One pixel of margin on each side for the outline.
        return new Rect(position.x - 1, position.y - 1, position.x + CURSOR_SIZE * 3 / 4 + 2, position.y + CURSOR_SIZE + 2);
    }

    private void postInvalidateSelf()
    {
        this.mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                invalidateSelf();
            }
        });
    }

    @Override
    public synchronized void draw(Canvas canvas)
    {
        if (this.bitmap == null)
            return;

        // Drawn at the bitmap's own size rather than scaled to the bounds: the view's matrix does
        // the scaling, and the bounds may still hold an older desktop size.
        canvas.drawBitmap(this.bitmap, 0, 0, this.bitmapPaint);

        if (this.softwareCursorShown && this.cursorPosition != null)
        {
            Path arrow = new Path();
            arrow.moveTo(this.cursorPosition.x, this.cursorPosition.y);
            arrow.lineTo(this.cursorPosition.x, this.cursorPosition.y + CURSOR_SIZE);
            arrow.lineTo(this.cursorPosition.x + CURSOR_SIZE * 3 / 4, this.cursorPosition.y + CURSOR_SIZE * 3 / 4);
            arrow.close();

            // White with a black outline shows on light and dark screens alike.
            this.cursorPaint.setStyle(Paint.Style.FILL);
            this.cursorPaint.setColor(Color.WHITE);
            canvas.drawPath(arrow, this.cursorPaint);
            this.cursorPaint.setStyle(Paint.Style.STROKE);
            this.cursorPaint.setColor(Color.BLACK);
            canvas.drawPath(arrow, this.cursorPaint);
        }
    }

    @Override
    public synchronized int getIntrinsicWidth()
    {
        return this.bitmap == null ? 0 : this.bitmap.getWidth();
    }

    @Override
    public synchronized int getIntrinsicHeight()
    {
        return this.bitmap == null ? 0 : this.bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha)
    {
        this.bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        this.bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
