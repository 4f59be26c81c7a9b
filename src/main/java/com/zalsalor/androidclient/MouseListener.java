package com.zalsalor.androidclient;

import android.graphics.PointF;

/**
 * Receives the remote mouse actions; every location is in remote screen (desktop) pixels.
 */
public interface MouseListener
{
    void onMouseMove(PointF location);

    void onMouseButton(PointF location, int button, boolean up);

    void onMouseWheel(PointF location, int delta);
}
