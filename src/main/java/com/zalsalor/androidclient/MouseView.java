package com.zalsalor.androidclient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalsalor.Extensions;

/**
 * The virtual mouse: an overlay with the same bounds as the screen view that draws the mouse image
 * with its top-left corner, the pointer tip, at the remote pointer. Dragging the image moves the
 * pointer and tapping it clicks; every other touch falls through to the screen view beneath.
 */
public class MouseView extends View
{
    private Drawable mouseDrawable;
    private int touchSlop;
    private ScreenView screenView;
    private MotionEventListener motionEventListener;
    private MouseController mouseController;
    private boolean isTrackingTouch;
    private boolean hasMovedBeyondTouchSlop;
    private PointF touchDownLocation = new PointF();
    private PointF touchOffsetFromPointer = new PointF();

    public MouseView(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        this.mouseDrawable = ContextCompat.getDrawable(context, R.drawable.mouse);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScreenView(ScreenView screenView)
    {
        this.screenView = screenView;
    }

    public void setMotionEventListener(MotionEventListener motionEventListener)
    {
        this.motionEventListener = motionEventListener;
    }

    public void setMouseController(MouseController mouseController)
    {
        this.mouseController = mouseController;

        mouseController.addMousePointerLocationUpdateListener(new MouseController.MousePointerLocationUpdateListener()
        {
            @Override
            public void mousePointerLocationWillUpdate() { }

            @Override
            public void mousePointerLocationUpdated()
            {
                invalidate();
            }
        });
    }

    public PointF getMouseCenterOffsetFromPointer()
    {
        return new PointF(this.mouseDrawable.getIntrinsicWidth() / 2f, this.mouseDrawable.getIntrinsicHeight() / 2f);
    }

    public void invalidateMouse()
    {
        invalidate();
    }

    private boolean isMouseShown()
    {
        return this.screenView != null && this.mouseController != null && this.screenView.getDrawable() != null;
    }

    private PointF getPointerViewLocation()
    {
        PointF pointerLocation = this.mouseController.getMousePointerLocation();
        return this.screenView.getViewPoint((int)pointerLocation.x, (int)pointerLocation.y);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (isMouseShown())
        {
            PointF pointerViewLocation = getPointerViewLocation();
            int left = Math.round(pointerViewLocation.x);
            int top = Math.round(pointerViewLocation.y);

            this.mouseDrawable.setBounds(left, top, left + this.mouseDrawable.getIntrinsicWidth(), top + this.mouseDrawable.getIntrinsicHeight());
            this.mouseDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A real mouse's pointer tip sits on the image's corner, so its clicks and drags would
        // always start on the image; they are left to the screen view, which sends them as they are.
        if (!isMouseShown() || Extensions.areFlagsSet(event.getSource(), InputDevice.SOURCE_MOUSE))
            return false;

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            PointF pointerViewLocation = getPointerViewLocation();
            float offsetX = event.getX() - pointerViewLocation.x;
            float offsetY = event.getY() - pointerViewLocation.y;

            if (offsetX < 0 || offsetY < 0 || offsetX >= this.mouseDrawable.getIntrinsicWidth() || offsetY >= this.mouseDrawable.getIntrinsicHeight())
                return false;

            this.isTrackingTouch = true;
            this.hasMovedBeyondTouchSlop = false;
            this.touchDownLocation.set(event.getX(), event.getY());
            // The grab offset is kept while dragging, so the image moves with the finger rather
            // than jumping its tip under it.
            this.touchOffsetFromPointer.set(offsetX, offsetY);
        }
        else if (!this.isTrackingTouch)
        {
            return false;
        }

        // Only touches get this far, so the event never comes from a mouse.
        if (this.motionEventListener != null)
            this.motionEventListener.onReceivedMotionEvent(false);

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_MOVE:
                if (!this.hasMovedBeyondTouchSlop)
                    this.hasMovedBeyondTouchSlop = Math.hypot(event.getX() - this.touchDownLocation.x, event.getY() - this.touchDownLocation.y) > this.touchSlop;

                if (this.hasMovedBeyondTouchSlop)
                {
                    Point screenPoint = this.screenView.getScreenPoint(event.getX() - this.touchOffsetFromPointer.x, event.getY() - this.touchOffsetFromPointer.y);
                    Drawable screenDrawable = this.screenView.getDrawable();

                    // The pointer stays on the remote screen, as the screen view's own drags keep it.
                    this.mouseController.fireMouseMove(
                            Extensions.getBoundedValueMaxExclusive(0, screenPoint.x, screenDrawable.getIntrinsicWidth()),
                            Extensions.getBoundedValueMaxExclusive(0, screenPoint.y, screenDrawable.getIntrinsicHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
                this.isTrackingTouch = false;

                if (!this.hasMovedBeyondTouchSlop)
                    this.mouseController.fireMouseButtonSingleClick(1048576);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.isTrackingTouch = false;
                break;
        }

        return true;
    }
}
