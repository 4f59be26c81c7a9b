package com.zalsalor.androidclient;

public class GuestService
    extends com.zalsalor.androidclient.Service
{
    private static boolean shouldStartForeground;

    public int onStartCommand(android.content.Intent intent, int flags, int startId)
    {
        // Reconnects every stored Access guest URI each time the service starts, including a
        // restart after START_STICKY.
        for (String uriString : com.zalsalor.androidclient.VersionToolkit.getInstance().getPreferenceAsStringSet(this, "AccessGuestClientLaunchParametersUri"))
        {
            com.zalsalor.androidclient.ConnectionManager.getInstance().ensureConnectedTo(this, android.net.Uri.parse(uriString));
        }
        
        super.setUpAndStartForeground();
        
        return START_STICKY;
    }
}
