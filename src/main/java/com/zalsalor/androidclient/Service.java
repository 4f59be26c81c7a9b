/*
 * Creates the notification channel and builds an ongoing, low-importance notification that states
 * how many clients are connected and opens the connections screen when tapped, then moves the
 * service to the foreground with it. The notification is kept in a static field, so
 * getNotification returns the last one built, or null before any subclass has called
 * setUpAndStartForeground. Binding is not offered, since onBind returns null.
 */
package com.zalsalor.androidclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * A service that keeps the connections alive in the foreground; the notification is shared, so
 * other foreground services can show the same one.
 */
public abstract class Service
    extends android.app.Service
{
    private static final String NOTIFICATION_CHANNEL_ID = "Connections";
    static final int NOTIFICATION_ID = 1;

    private static Notification notification;

    public static Notification getNotification()
    {
        return notification;
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    protected void setUpAndStartForeground()
    {
        // Creating a channel that already exists does nothing harmful, so this can run on every
        // start.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW));

        int connectionCount = ConnectionManager.getInstance().copyConnectedClientList().size();

        // Exactly one connection gets the singular text; zero or several get the plural text with
        // the count.
        notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.status_bar_icon)
            .setContentTitle(getString(R.string.notification_content_title))
            .setContentText(connectionCount == 1 ? getString(R.string.notification_content_text_single_connection) : getString(R.string.notification_content_text_multiple_connections, connectionCount))
            .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, ConnectionsActivity.class), PendingIntent.FLAG_IMMUTABLE))
            .setOngoing(true)
            .build();

        // startForeground requires a non-zero ID.
        startForeground(NOTIFICATION_ID, notification);
    }
}
