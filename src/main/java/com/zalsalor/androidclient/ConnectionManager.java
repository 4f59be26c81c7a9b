/*
 * Keeps the process's clients in one list and hands them out by URI, making and starting a client
 * only when none matches. An access-guest client's URI is added to a preference set when it is
 * made and removed when the client reports Stopped. A single listener hears each addition and
 * removal by list index, after the lock is released.
 */
package com.zalsalor.androidclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.zalsalor.ProcessType;
import com.zalsalor.SessionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The clients of this process, one per client-launch URI. An unattended-access guest's URI is kept
 * in the preferences while its client lives, so that the guest service can reconnect it.
 */
public class ConnectionManager
{
    /**
     * Indexes are positions in the client list at the moment of the change, as
     * copyConnectedClientList would show them.
     */
    public interface Listener
    {
        void onConnectionAdded(int index);
        void onConnectionRemoved(int previousIndex);
    }

    private static final String ACCESS_GUEST_URIS_PREFERENCE_KEY = "AccessGuestClientLaunchParametersUri";
    private static final ConnectionManager instance = new ConnectionManager();

    /**
     * Guarded by synchronizing on the list itself.
     */
    private final List<AndroidClient> clients = new ArrayList<>();
    private Listener listener;

    private ConnectionManager() { }

    public static ConnectionManager getInstance()
    {
        return instance;
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * An existing client with an equal URI is returned without being started again; a new one is
     * added under the lock, while the preference, service, start and listener steps run after the
     * lock is released.
     */
    public AndroidClient ensureConnectedTo(Context context, Uri uri)
    {
        AndroidClient client;
        int index;
        synchronized (this.clients)
        {
            for (AndroidClient existingClient : this.clients)
                if (existingClient.getUri().equals(uri))
                    return existingClient;

            client = new AndroidClient(context, uri);
            this.clients.add(client);
            index = this.clients.size() - 1;
        }

        if (client.getSessionType() == SessionType.Access && client.getProcessType() == ProcessType.Guest)
        {
            // The URI is stored before the client starts, so the guest service finds it when it
            // reads the preference.
            editAccessGuestUris(context, uri, true);
            // The guest service keeps the new connection; its own reconnecting does not start it anew.
            if (!(context instanceof GuestService))
                AndroidExtensions.startServiceIfIsAccessGuest(context);
        }

        client.start();

        if (this.listener != null)
            this.listener.onConnectionAdded(index);

        return client;
    }

    public List<AndroidClient> copyConnectedClientList()
    {
        synchronized (this.clients)
        {
            return new ArrayList<>(this.clients);
        }
    }

    /**
     * Called by the client when its Stopped status arrives; a client that is not in the list, such
     * as one already removed, is ignored.
     */
    void onClientStopped(AndroidClient client, Context context)
    {
        int index;
        synchronized (this.clients)
        {
            index = this.clients.indexOf(client);
            if (index < 0)
                return;
            this.clients.remove(index);
        }

        // Runs for every client; for a URI that was never stored the remove finds nothing and
        // nothing is written.
        editAccessGuestUris(context, client.getUri(), false);

        if (this.listener != null)
            this.listener.onConnectionRemoved(index);
    }

    private static void editAccessGuestUris(Context context, Uri uri, boolean add)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> uris = VersionToolkit.getInstance().getPreferenceAsStringSet(context, ACCESS_GUEST_URIS_PREFERENCE_KEY);
        // The preference is written only when the set changed, so adding a URI that is already
        // present writes nothing.
        if (add ? uris.add(uri.toString()) : uris.remove(uri.toString()))
            preferences.edit().putStringSet(ACCESS_GUEST_URIS_PREFERENCE_KEY, uris).apply();
    }
}
