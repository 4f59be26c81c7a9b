/*
 * Runs one runtime permission request described by the intent's extras, reports the outcome as a
 * local broadcast and then finishes. onCreate either reports failure and shows an error dialog
 * when the extras are incomplete, or asks the system for the permissions, but only on a first
 * creation. onRequestPermissionsResult then folds all grant results into one flag and broadcasts
 * it with the request code.
 */
package com.zalsalor.androidclient;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user for the permissions in the "PermissionsToRequest" extra and broadcasts the result
 * with the "PermissionRequestCode" extra, for AndroidExtensions.launchRequestDangerousPermissionsActivity.
 */
public class RequestDangerousPermissionsActivity
    extends ApplicationActivity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String[] permissionsToRequest = getIntent().getStringArrayExtra("PermissionsToRequest");

        // Either extra missing makes the request invalid; dismissing the dialog, by its button or
        // otherwise, finishes the activity.
        if (permissionsToRequest == null || !getIntent().hasExtra("PermissionRequestCode"))
        {
            // Without a request code the status tells the waiting receiver to give up.
            sendPermissionsStatus(false, null);

            new AlertDialog.Builder(this)
                .setMessage(R.string.dangerous_permissions_request_error_message_reason_invalid_request_values)
                .setPositiveButton(R.string.dangerous_permissions_request_error_dialog_button_ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        finish();
                    }
                })
                .show();
        }
        else if (savedInstanceState == null)
        {
            // A non-null saved state means the activity was recreated while its earlier request
            // was still pending, so asking again would show the prompt twice. The -1 default is
            // never used, since the extra was checked above.
            ActivityCompat.requestPermissions(this, permissionsToRequest, getIntent().getIntExtra("PermissionRequestCode", -1));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result means the request was interrupted, which grants nothing.
        boolean permissionsGranted = grantResults.length > 0;
        // Any denied entry clears the flag: {GRANTED, DENIED} gives true, then true, then false.
        for (int grantResult : grantResults)
            permissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;

        sendPermissionsStatus(permissionsGranted, requestCode);
        finish();
    }

    private void sendPermissionsStatus(boolean permissionsGranted, Integer permissionRequestCode)
    {
        Intent intent = new Intent("com.zalsalor.androidclient.REQUEST_PERMISSION_STATUS");
        intent.putExtra("PermissionsGrantStatus", permissionsGranted);
        // The boxed Integer lets null stand for no code, so the extra is left out rather than set
        // to an invented value.
        if (permissionRequestCode != null)
            intent.putExtra("PermissionRequestCode", permissionRequestCode);
        // A local broadcast stays inside the app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
