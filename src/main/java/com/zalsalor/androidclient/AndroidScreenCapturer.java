/*
 * Holds one static entry point that, while unattended-access connections are stored, gets the
 * notification permission the guest service needs and then starts that service. It checks for
 * stored connections, the Android version and the permission first, and shows its prompt at most
 * once per process. The prompt either starts the permission request or records the user's choice
 * not to be asked again.
 */
package com.zalsalor.androidclient;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

/**
 * What the unattended-access agent needs from the user before it can run in the background.
 */
public class AndroidScreenCapturer
{
    /**
     * Holds the state of the "don't ask" checkbox, written when the prompt is skipped.
     */
    private static final String DO_NOT_ASK_PREFERENCE_KEY = "DoNotAskForPostNotificationsPermission";
    private static final int POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE = 1;

    /**
     * Static and not persisted, so the prompt can appear again after the process restarts.
     */
    private static boolean hasAskedForPostNotificationsPermission;

    private AndroidScreenCapturer() { }

    /**
     * The guest service shows a notification, which from Android 13 needs the user's permission.
     * While access connections are stored, this asks for it once per process, unless the user
     * ticked "don't ask", and starts the service once it is granted.
     */
    public static void requestElevationForAccessAgent(final Activity activity)
    {
        // This is the key under which ConnectionManager stores access-guest URIs; an empty set
        // means there is no guest connection to run in the background.
        if (VersionToolkit.getInstance().getPreferenceAsStringSet(activity, "AccessGuestClientLaunchParametersUri").isEmpty())
            return;

        // Below Android 13 no runtime permission is needed, so the service starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || AndroidExtensions.hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS))
        {
            AndroidExtensions.startServiceIfIsAccessGuest(activity);
            return;
        }

        if (hasAskedForPostNotificationsPermission || AndroidExtensions.getBooleanPreference(activity, DO_NOT_ASK_PREFERENCE_KEY, false))
            return;
        // Set before the dialog shows, so a prompt dismissed without either button still counts as
        // asked.
        hasAskedForPostNotificationsPermission = true;

        View promptView = LayoutInflater.from(activity).inflate(R.layout.post_notifications_permission_request_prompt_layout, null);
        final CheckBox doNotAskCheckBox = promptView.findViewById(R.id.do_not_ask_checkbox);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(promptView).create();

        promptView.findViewById(R.id.request_permission_button).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                dialog.dismiss();
                AndroidExtensions.launchRequestDangerousPermissionsActivity(activity, new String[] { Manifest.permission.POST_NOTIFICATIONS }, POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE, new Runnable()
                {
                    public void run()
                    {
                        AndroidExtensions.startServiceIfIsAccessGuest(activity);
                    }
                });
            }
        });

        promptView.findViewById(R.id.skip_button).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // An unchecked box writes false; only a ticked one stops later prompts.
                AndroidExtensions.setBooleanPreference(activity, DO_NOT_ASK_PREFERENCE_KEY, doNotAskCheckBox.isChecked());
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
