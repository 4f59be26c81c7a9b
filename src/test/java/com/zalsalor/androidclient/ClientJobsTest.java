/*
 * Drives the Android client's connection screens and services against a real relay that runs for
 * the whole class, checking what reaches the UI, the preferences and the relay. ConnectionManager
 * is a singleton whose client list outlives each test, so closeClients closes every client after
 * each test; the tests read get(0) from that list and rely on it starting empty. Work done on
 * network threads shows only after the main looper runs, so every wait goes through
 * RelayTestSupport.await instead of checking the UI at once.
 */
package com.zalsalor.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalor.ProcessType;
import com.zalsalor.SessionType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import relay.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest
{
    /**
     * Started before the first test and stopped after the last, so its ports stay the same for
     * every test.
     */
    private static RelayServer relay;
    private final Application application = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startRelay() throws Exception
    {
        relay = RelayTestSupport.startRelay();
    }

    @AfterClass
    public static void stopRelay()
    {
        relay.stop();
    }

    @After
    public void closeClients()
    {
        RelayTestSupport.closeAllClients();
    }

    /**
     * Opens the set-up dialog, types the URL into its box and confirms. The dialog is found as the
     * most recently shown one, so this must run right after the click.
     */
    private static void setUpAccess(ConnectionsActivity activity, String url)
    {
        activity.findViewById(R.id.create_access_session_button).performClick();
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        ((TextView)dialog.findViewById(R.id.host_url_text_box)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String getSnackbarText(ConnectionsActivity activity)
    {
        TextView snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null while no snackbar has been shown.
        return snackbarText == null ? null : snackbarText.getText().toString();
    }

    private static View getConnectionRow(ConnectionsActivity activity)
    {
        RecyclerView connectionsView = activity.findViewById(R.id.connections_view);
        // Null unless exactly one row is shown, which also covers the empty list after a removal.
        return connectionsView.getChildCount() == 1 ? connectionsView.getChildAt(0) : null;
    }

    /**
     * The row menu is a popup window of its own, whose items have titles.
     */
    private static void clickConnectionMenuItem(ConnectionsActivity activity, int position)
    {
        getConnectionRow(activity).findViewById(R.id.actions_button).performClick();
        // A condition that is already true just idles the main looper once, letting the popup show
        // before its windows are searched.
        RelayTestSupport.await(() -> true);
        // The item titles live in the popup's own window, so any title view's root is that window,
        // and its first ListView holds the items in menu order.
        View menuWindow = RelayTestSupport.findInWindows(android.support.v7.appcompat.R.id.title).getRootView();
        ListView menuList = (ListView)AndroidExtensions.getDescendants((android.view.ViewGroup)menuWindow).stream().filter(view -> view instanceof ListView).findFirst().get();
        menuList.performItemClick(menuList.getChildAt(position), position, position);
    }

    @Test
    public void connectionsSetsUpAccessFromTheRelayAndOffersItsRowMenu()
    {
        ConnectionsActivity activity = Robolectric.buildActivity(ConnectionsActivity.class).setup().get();
        String url = "http://localhost:" + relay.getHttpPort();

        setUpAccess(activity, url);
        // The row can appear before its status text settles, so both are waited on together rather
        // than asserting the text as soon as the row shows.
        RelayTestSupport.await(() -> getConnectionRow(activity) != null
            && "Access Guest: Waiting for Host".equals(((TextView)getConnectionRow(activity).findViewById(R.id.additional_info_view)).getText().toString()));
        assertEquals(url, ((TextView)getConnectionRow(activity).findViewById(R.id.server_url_view)).getText().toString());
        assertEquals(activity.getString(R.string.set_up_access_success_format, url), getSnackbarText(activity));
        Uri uri = ConnectionManager.getInstance().copyConnectedClientList().get(0).getUri();
        // The client's URI is stored under this preference as a set of one string, which
        // GuestService later reads to reconnect.
        assertEquals(Collections.singleton(uri.toString()), VersionToolkit.getInstance().getPreferenceAsStringSet(activity, "AccessGuestClientLaunchParametersUri"));
        // Setting up access also starts GuestService.
        assertEquals(GuestService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());

        // Item 0 opens MainActivity on the client's URI, item 1 opens the messages screen and item
        // 2 removes the connection.
        clickConnectionMenuItem(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(uri, intent.getData());

        clickConnectionMenuItem(activity, 1);
        assertEquals(MessagesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        clickConnectionMenuItem(activity, 2);
        // After removal the list is empty, so the row lookup gives null and the empty-state view
        // shows; the stored URI set is emptied too.
        RelayTestSupport.await(() -> getConnectionRow(activity) == null && activity.findViewById(R.id.empty_state_title_view).getVisibility() == View.VISIBLE);
        assertTrue(VersionToolkit.getInstance().getPreferenceAsStringSet(activity, "AccessGuestClientLaunchParametersUri").isEmpty());
    }

    @Test
    public void connectionsReportsAUrlWithoutClientLaunchParameters()
    {
        ConnectionsActivity activity = Robolectric.buildActivity(ConnectionsActivity.class).setup().get();
        // A path the relay does not serve yields no launch parameters, so set-up fails with the
        // error message and leaves no client.
        String url = "http://localhost:" + relay.getHttpPort() + "/Missing";

        setUpAccess(activity, url);
        RelayTestSupport.await(() -> getSnackbarText(activity) != null);
        assertEquals(activity.getString(R.string.set_up_access_error_format, url), getSnackbarText(activity));
        assertTrue(ConnectionManager.getInstance().copyConnectedClientList().isEmpty());
    }

    @Test
    public void guestServiceReconnectsStoredAccessConnectionsAndAnswersGuestInfo()
    {
        UUID sessionID = UUID.randomUUID();
        String uri = RelayTestSupport.getSessionUri(relay, sessionID, SessionType.Access, ProcessType.Guest, null);
        // Stores a guest URI as an earlier set-up would, so starting the service must connect to
        // it without any UI.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putStringSet("AccessGuestClientLaunchParametersUri", Collections.singleton(uri)).apply();

        GuestService service = Robolectric.buildService(GuestService.class).create().startCommand(0, 1).get();
        AndroidClient client = ConnectionManager.getInstance().copyConnectedClientList().get(0);
        assertEquals(uri, client.getUri().toString());
        // The service runs in the foreground with the notification that Service provides.
        assertEquals(Service.getNotification(), shadowOf(service).getLastForegroundNotification());

        // A host joining asks the guest for its facts, which the relay prints.
        PrintStream standardOutput = System.out;
        // System.out is swapped for a buffer so the relay's printed line can be waited for, and it
        // is restored in finally even if the wait fails.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            // Joining the same session as host "Tech" makes the relay report the guest's info,
            // printed with this device's model.
            ConnectionManager.getInstance().ensureConnectedTo(application, Uri.parse(RelayTestSupport.getSessionUri(relay, sessionID, SessionType.Access, ProcessType.Host, "Tech")));
            RelayTestSupport.await(() -> printed.toString().contains("guest info from Guest: machine " + android.os.Build.MODEL + ", system Android"));
        }
        finally
        {
            System.setOut(standardOutput);
        }
    }

    @Test
    public void messagesSendsAndShowsTheChat()
    {
        UUID sessionID = UUID.randomUUID();
        Uri guestUri = Uri.parse(RelayTestSupport.getSessionUri(relay, sessionID, SessionType.Access, ProcessType.Guest, null));
        Uri hostUri = Uri.parse(RelayTestSupport.getSessionUri(relay, sessionID, SessionType.Access, ProcessType.Host, "Tech"));
        // The guest client is connected directly; the activity then joins the same session as host
        // "Tech" through its data URI.
        AndroidClient guest = ConnectionManager.getInstance().ensureConnectedTo(application, guestUri);

        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class, new Intent(application, MessagesActivity.class).setData(hostUri)).setup().get();
        // Nothing is sent until the guest client reports that it is connected.
        RelayTestSupport.await(() -> guest.getEndPointStatus() == com.zalsalor.EndPointStatus.Connected);
        ((TextView)activity.findViewById(R.id.edit_text)).setText("Hello");
        activity.findViewById(R.id.send_button).performClick();
        guest.enqueueOutgoingMessage(new com.zalsalor.Messages.ClientChatMessage("Hi"));

        ListView listView = activity.findViewById(R.id.list_view);
        // Two rows: the host's own message exactly as typed, then the guest's prefixed with
        // "Guest: ".
        RelayTestSupport.await(() -> listView.getCount() == 2);
        assertEquals("Hello", ((TextView)listView.getAdapter().getView(0, null, listView)).getText().toString());
        assertEquals("Guest: Hi", ((TextView)listView.getAdapter().getView(1, null, listView)).getText().toString());
        // On the guest side the host's message arrives as a ChatMessage carrying the host name
        // from its URI.
        com.zalsalor.Messages.ChatMessage received = (com.zalsalor.Messages.ChatMessage)guest.copyChatMessages().stream().filter(message -> message instanceof com.zalsalor.Messages.ChatMessage).findFirst().get();
        assertEquals("Tech", received.senderName);
        assertEquals("Hello", received.text);
    }
}
