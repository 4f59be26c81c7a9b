package com.zalsalor.androidclient;

public class MouseController
{
    public interface MousePointerLocationUpdateListener
    {
        /**
         * Called before the stored location changes, so a listener can still read the old point.
         */
        void mousePointerLocationWillUpdate();
        void mousePointerLocationUpdated();
    }

    /**
     * Each wheel step passed to fireMouseWheel is multiplied by 15. Example: a delta of 2 is sent
     * as 30.
     */
    private static final int MOUSE_WHEEL_INTERVAL_MULTIPLIER = 15;

    private android.graphics.PointF mousePointerLocation = new android.graphics.PointF();
    /**
     * A concurrent queue, so listeners can be added while another thread is iterating over them.
     */
    private java.util.concurrent.ConcurrentLinkedQueue<MousePointerLocationUpdateListener> mousePointerLocationUpdateListeners = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private com.zalsalor.androidclient.MouseListener mouseListener;

    public MouseController(com.zalsalor.androidclient.MouseListener mouseListener)
    {
        this.mouseListener = mouseListener;
    }
    
    public void addMousePointerLocationUpdateListener(MousePointerLocationUpdateListener mousePointerLocationUpdateListener)
    {
        mousePointerLocationUpdateListeners.add(mousePointerLocationUpdateListener);
    }

    public void setMousePointerLocation(float x, float y)
    {
        // When the point is unchanged, no listener is notified.
        if ((x != mousePointerLocation.x)
            || (y != mousePointerLocation.y))
        {
            for (MousePointerLocationUpdateListener mousePointerLocationUpdateListener : mousePointerLocationUpdateListeners)
                mousePointerLocationUpdateListener.mousePointerLocationWillUpdate();

            mousePointerLocation.x = x;
            mousePointerLocation.y = y;

            for (MousePointerLocationUpdateListener mousePointerLocationUpdateListener : mousePointerLocationUpdateListeners)
                mousePointerLocationUpdateListener.mousePointerLocationUpdated();
        }
    }

    public android.graphics.PointF getMousePointerLocation()
    {
        // Returns a copy, so callers cannot change the stored location.
        return new android.graphics.PointF(mousePointerLocation.x, mousePointerLocation.y);
    }

    public void fireMouseMove(float x, float y)
    {
        setMousePointerLocation(x, y);

        if (mouseListener != null)
            mouseListener.onMouseMove(getMousePointerLocation());
    }
    
    public void fireMouseWheel(int delta)
    {
        if (mouseListener != null)
            mouseListener.onMouseWheel(getMousePointerLocation(), delta * MOUSE_WHEEL_INTERVAL_MULTIPLIER);
    }

    public void fireMouseButton(int button, boolean up)
    {
        if (mouseListener != null)
            mouseListener.onMouseButton(getMousePointerLocation(), button, up);
    }

    public void fireMouseButtonSingleClick(int button)
    {
        // A click is a press followed by a release, both sent at the current pointer location.
        fireMouseButton(button, false);
        fireMouseButton(button, true);
    }

    public void fireMouseButtonDoubleClick(int button)
    {
        fireMouseButtonSingleClick(button);
        fireMouseButtonSingleClick(button);
    }
}
