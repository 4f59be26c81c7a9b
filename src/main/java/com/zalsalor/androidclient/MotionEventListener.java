package com.zalsalor.androidclient;

public interface MotionEventListener
{
    /**
     * The flag says whether the event came from a mouse.
     */
    void onReceivedMotionEvent(boolean isFromMouse);
}
