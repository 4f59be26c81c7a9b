package com.zalsalor.androidclient;

public class MediaProjectionForegroundService extends android.app.Service {
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        // Enters the foreground only when a shared notification already exists; the broadcast
        // below is sent either way.
        if (com.zalsalor.androidclient.Service.getNotification() != null) {
            startForeground(com.zalsalor.androidclient.Service.NOTIFICATION_ID, com.zalsalor.androidclient.Service.getNotification());
        }

        android.support.v4.content.LocalBroadcastManager.getInstance(MediaProjectionForegroundService.this).sendBroadcast(new android.content.Intent("com.zalsalor.androidclient.MEDIA_PROJECTION_FOREGROUND_SERVICE_CREATED"));

        return START_STICKY;
    }
}
