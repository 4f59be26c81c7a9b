package com.zalsalor.androidclient;

import android.graphics.PointF;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.zalsalor.Extensions;

public class MouseEventManager
{
    /**
     * One wheel notch (an AXIS_VSCROLL of 1) becomes 8 steps, which MouseController multiplies by
     * 15 into 120, the usual wheel delta of one notch.
     */
    private static final int WHEEL_STEPS_PER_NOTCH = 8;

    private static final MouseEventManager instance = new MouseEventManager();

    private int lastButtonDown = 1048576;

    private MouseEventManager() { }

    public static MouseEventManager getInstance()
    {
        return instance;
    }

    /**
     * Gives null for events that do not come from a mouse, and for mouse actions other than moves,
     * presses, releases and wheel scrolls.
     */
    public MouseEventData tryGetMouseEventData(MotionEvent event)
    {
        if (!Extensions.areFlagsSet(event.getSource(), InputDevice.SOURCE_MOUSE))
            return null;

        MouseEventData mouseEventData = new MouseEventData();
        mouseEventData.mousePointerViewPosition = new PointF(event.getX(), event.getY());

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_MOVE:
                mouseEventData.mouseEventType = MouseEventData.MouseEventType.MouseMove;
                break;
            case MotionEvent.ACTION_DOWN:
                this.lastButtonDown = AndroidExtensions.getMouseButton(event);
                mouseEventData.mouseEventType = MouseEventData.MouseEventType.MouseButton;
                mouseEventData.button = this.lastButtonDown;
                mouseEventData.upOrDown = false;
                break;
            case MotionEvent.ACTION_UP:
                // The button state no longer holds the released button on the up event, so the
                // release goes to the button that the matching press reported.
                mouseEventData.mouseEventType = MouseEventData.MouseEventType.MouseButton;
                mouseEventData.button = this.lastButtonDown;
                mouseEventData.upOrDown = true;
                break;
            case MotionEvent.ACTION_SCROLL:
                mouseEventData.mouseEventType = MouseEventData.MouseEventType.MouseWheel;
                mouseEventData.delta = event.getAxisValue(MotionEvent.AXIS_VSCROLL) * WHEEL_STEPS_PER_NOTCH;
                break;
            default:
                return null;
        }

        return mouseEventData;
    }
}
