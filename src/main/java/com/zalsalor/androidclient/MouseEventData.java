package com.zalsalor.androidclient;

import android.graphics.PointF;

/**
 * One mouse action read from a MotionEvent, with the pointer in the coordinates of the view that
 * received the event.
 */
public class MouseEventData
{
    public enum MouseEventType
    {
        MouseMove,
        MouseButton,
        MouseWheel
    }

    public PointF mousePointerViewPosition;
    public MouseEventType mouseEventType;
    public int button;
    /**
     * True for a release, false for a press, as MouseController.fireMouseButton takes it.
     */
    public boolean upOrDown;
    /**
     * Wheel steps before MouseController multiplies them by 15; positive scrolls up.
     */
    public float delta;
}
