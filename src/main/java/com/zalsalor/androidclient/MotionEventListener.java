package com.zalsalor.androidclient;

public interface MotionEventListener
{
    /**
     * The flag says whether capture mode was already active when the event arrived.
     */
    void onReceivedMotionEvent(boolean captureModeAlreadyActive);
}
