/*
 * Helpers shared by the Android client tests: start a relay, build session URLs for it, run the
 * main looper until a condition holds, search every window for a view and close all clients. The
 * other helpers and tests depend on await, because client updates posted from network threads
 * become visible only after the main looper runs.
 */
package com.zalsalor.androidclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.zalsalor.ByteArraySegment;
import com.zalsalor.ClientLaunchParameters;
import com.zalsalor.ProcessType;
import com.zalsalor.SessionType;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import relay.RelayServer;

/**
 * The relay stand-in for the app's tests, waiting for what the network threads bring, and finding
 * views in popup windows.
 */
final class RelayTestSupport
{
    private RelayTestSupport() { }

    /**
     * The port properties of 0 are set only around construction and start, and they are cleared in
     * finally even if start throws; callers read the ports in use through getHttpPort and
     * getTcpPort.
     */
    static RelayServer startRelay() throws Exception
    {
        System.setProperty("relay.httpPort", "0");
        System.setProperty("relay.tcpPort", "0");
        try
        {
            RelayServer relay = new RelayServer();
            relay.start();
            return relay;
        }
        finally
        {
            System.clearProperty("relay.httpPort");
            System.clearProperty("relay.tcpPort");
        }
    }

    /**
     * The URL points at the relay's TCP port and public key and carries the caller's session, role
     * and optional participant name, which guests pass as null; the "relay" scheme matches the
     * app's url_scheme string.
     */
    static String getSessionUri(RelayServer relay, UUID sessionID, SessionType sessionType, ProcessType processType, String name)
    {
        ClientLaunchParameters parameters = new ClientLaunchParameters();
        parameters.host = "localhost";
        parameters.port = relay.getTcpPort();
        parameters.encryptionKey = ByteArraySegment.tryCreateInstance(relay.getPublicKey());
        parameters.sessionID = sessionID;
        parameters.sessionType = sessionType;
        parameters.processType = processType;
        parameters.participantName = name;
        return parameters.toUrlString("relay");
    }

    /**
     * Runs the main looper, where the clients post their updates, until the condition holds.
     */
    static void await(BooleanSupplier condition)
    {
        // Waits at most ten seconds, idling the looper before each check and sleeping 20
        // milliseconds between checks so network threads can make progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so one that comes true on the last
            // pass still succeeds.
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                fail("The awaited condition did not come true");
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the wait with an unchecked exception, so callers need no
                // throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The view of that ID in the newest window that has one: popups and menus are windows of their
     * own.
     */
    static <T extends View> T findInWindows(int viewID)
    {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // Walking the root names backwards finds the view in the newest window first; null when no
        // window has it.
        for (int i = names.length - 1; i >= 0; i--)
        {
            T view = WindowManagerGlobal.getInstance().getRootView(names[i]).findViewById(viewID);
            if (view != null)
                return view;
        }
        return null;
    }

    static void closeAllClients()
    {
        // Iterates a copy because closing clients removes them from the manager's list, then waits
        // until that list is empty.
        for (AndroidClient client : ConnectionManager.getInstance().copyConnectedClientList())
            client.initiateClose();
        await(() -> ConnectionManager.getInstance().copyConnectedClientList().isEmpty());
    }
}
