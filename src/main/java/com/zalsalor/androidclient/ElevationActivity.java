package com.zalsalor.androidclient;

/**
 * Finishes itself when the broadcast action named by the intent extra "FinishElevationActivity"
 * arrives; when destroyed, it broadcasts the action named by "NotifyElevationCompleted".
 */
public abstract class ElevationActivity
    extends ApplicationActivity
{
    private final android.content.BroadcastReceiver finishCurrentElevationActivityActionReceiver = new android.content.BroadcastReceiver()
    {
        public void onReceive(android.content.Context context, android.content.Intent intent)
        {
            finish();
        }
    };

    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(finishCurrentElevationActivityActionReceiver, new android.content.IntentFilter(getIntent().getStringExtra("FinishElevationActivity")));
    }

    protected void onDestroy()
    {
        super.onDestroy();

        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(finishCurrentElevationActivityActionReceiver);

        // Sent on every destroy, including one caused by that finish broadcast, so the waiting
        // side is always told the activity ended.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new android.content.Intent(getIntent().getStringExtra("NotifyElevationCompleted")));
    }
}
