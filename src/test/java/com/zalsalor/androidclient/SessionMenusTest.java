/*
 * Tests the session screen's options menu and its popup and dialog menus against a running relay
 * and a test guest, and in some tests a second guest or a host peer. Each test checks the messages
 * that reach the remote side and the state the screen shows back. Most tests first wait in
 * awaitController for controller rights and a drawn remote screen, then choose items with select
 * and click, and block in awaitAtGuest until the expected message arrives. The class setup gives
 * the relay a toolbox folder by setting a system property around the base's relay start. The
 * shadow key map applies only to the test that names it in its configuration.
 */
package com.zalsalor.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.zalsalor.ClientLaunchParameters;
import com.zalsalor.Constants;
import com.zalsalor.Delegates;
import com.zalsalor.EndPointManager;
import com.zalsalor.EndPointStatus;
import com.zalsalor.Messages;
import com.zalsalor.ProcessType;
import com.zalsalor.ScreenQualityLevel;
import com.zalsalor.SessionType;
import com.zalsalor.Version;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyCharacterMap;

import peer.Peer;

/**
 * The session screen's keyboard, zoom, essentials, toolbox, capture request and chat, each sent to
 * or seen by the remote participant through the relay.
 */
public class SessionMenusTest extends SessionTestBase
{
    /** The relay's ID for its session named "Support". */
    private static final UUID SUPPORT_SESSION_ID = UUID.nameUUIDFromBytes("support:Support".getBytes(Constants.CharsetUTF8));

    /**
     * Shadows the base's relay start, so that the relay shares a toolbox folder.
     */
    @BeforeClass
    public static void startRelay() throws Exception
    {
        // A temporary folder holding a text file and a subfolder with one tool, for the toolbox
        // test.
        File toolboxFolder = Files.createTempDirectory("toolbox").toFile();
        // The empty name is the folder itself; names with a dot become one-byte files and the rest
        // become folders, and each folder comes before what it contains.
        for (String name : new String[] { "", "Utilities", "Notes.txt", "Utilities/Ping.exe" })
        {
            File file = new File(toolboxFolder, name);
            if (name.contains("."))
                Files.write(file.toPath(), new byte[1]);
            else
                file.mkdir();
            // The JVM deletes files registered this way in reverse order of registration, so
            // contents go before their folders.
            file.deleteOnExit();
        }
        // The relay reads the toolbox path during its start; clearing the property in finally
        // keeps it from reaching any later start, even after a failed one.
        System.setProperty("relay.toolbox", toolboxFolder.getPath());
        try
        {
            SessionTestBase.startRelay();
        }
        finally
        {
            System.clearProperty("relay.toolbox");
        }
    }

    private void awaitController()
    {
        // Controller rights and a remote screen drawn at full width are what the menus and input
        // need before the test acts.
        RelayTestSupport.await(() -> activity.getClient().getSessionConnectionInfoAttributes().contains(Messages.SessionConnectionInfoAttribute.CONTROLLER)
            && drawRemoteScreen().getWidth() == WIDTH);
    }

    private void select(int itemID)
    {
        // Feeds a fake menu item straight to the activity's options handler.
        activity.onOptionsItemSelected(new RoboMenuItem(itemID));
        RelayTestSupport.await(() -> true);
    }

    private void click(int viewID)
    {
        // Looks for the view in every open window, so items of popup menus are found too.
        RelayTestSupport.findInWindows(viewID).performClick();
        RelayTestSupport.await(() -> true);
    }

    /**
     * Back on a popup menu closes it, as a touch outside it does.
     */
    private static void closeMenu(int viewID)
    {
        // The back key goes down and up at the root view of the window that holds the item.
        View menu = RelayTestSupport.findInWindows(viewID).getRootView();
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The item must then be found in no window at all.
        assertNull(RelayTestSupport.findInWindows(viewID));
    }

    private <T> T awaitAtGuest(Class<T> type, Delegates.Predicate<T> predicate) throws InterruptedException
    {
        // Waits up to 10 seconds for the guest to receive a message of the type that the predicate
        // accepts; a null result means none did.
        T message = guest.awaitMessage(type, predicate, 10000);
        assertNotNull(type.getSimpleName() + " did not reach the guest", message);
        return message;
    }

    private Messages.EndPointStatusMessage getStatus()
    {
        // The client's message map holds the latest message of each class, here the status the
        // relay sends for this end point.
        return (Messages.EndPointStatusMessage)activity.getClient().getMessageMap().get(Messages.EndPointStatusMessage.class);
    }

    /**
     * A key map whose grave key is a dead key, as on many hardware keyboard layouts.
     */
    @Implements(KeyCharacterMap.class)
    public static class DeadGraveKeyCharacterMap extends ShadowKeyCharacterMap
    {
        @Implementation
        protected static char nativeGetCharacter(long ptr, int keyCode, int metaState)
        {
            // The grave key yields a combining mark, which Android treats as a dead key; every
            // other key keeps the base shadow's character.
            return keyCode == KeyEvent.KEYCODE_GRAVE ? '\u0300' : ShadowKeyCharacterMap.nativeGetCharacter(ptr, keyCode, metaState);
        }
    }

    @Test
    @Config(shadows = DeadGraveKeyCharacterMap.class)
    public void keyboardSendsSoftKeyboardTextExtendedKeysModifiersAndHardwareKeys() throws Exception
    {
        // The hardware grave key is pressed before any input method subtype is set, so its message
        // carries a null layout and a single character.
        awaitController();
        // A hardware dead key, while the input method reports no subtype.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_GRAVE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_GRAVE)));
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // From here on, every message carries the de_DE layout of this subtype.
        shadowOf(inputMethodManager).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale("de_DE").build());
        KeyboardView keyboard = activity.findViewById(R.id.keyboard_view);

        select(R.id.toggle_keyboard);
        assertTrue(keyboard.isKeyboardVisible());
        // Text committed by the soft keyboard goes as one down and one up message carrying both
        // characters and a count of 2, with no key code.
        keyboard.onCreateInputConnection(new EditorInfo()).commitText("hé", 1);
        keyboard.findViewById(R.id.key_extended).performClick();
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.extended_keyboard).getVisibility());
        // Function keys send a key code and no characters.
        keyboard.findViewById(R.id.key_f5).performClick();
        // Ctrl, Alt and Windows send nothing themselves; they show in the modifiers value of the
        // Esc press and stay set for the shifted A press that follows, whose value is one higher.
        keyboard.findViewById(R.id.key_ctrl).performClick();
        keyboard.findViewById(R.id.key_alt).performClick();
        keyboard.findViewById(R.id.key_windows).performClick();
        keyboard.findViewById(R.id.key_esc).performClick();
        // A hardware key with shift down gives the upper-case character.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON)));
        keyboard.findViewById(R.id.key_extended).performClick();
        assertEquals(View.GONE, keyboard.findViewById(R.id.extended_keyboard).getVisibility());

        // Waits for the up of the last key; the list is read once it has arrived.
        awaitAtGuest(Messages.KeyboardMessage.class, message -> message.windowsKeyCode == 0x41 && message.upOrDown);
        // Formats each message as layout, hex key code, characters, character count, modifiers and
        // direction.
        List<String> received = guest.getMessages().stream().filter(message -> message instanceof Messages.KeyboardMessage).map(object -> {
            Messages.KeyboardMessage message = (Messages.KeyboardMessage)object;
            return message.keyboardLayoutID + " " + Integer.toHexString(message.windowsKeyCode) + " " + message.charsProducedOrBuffered + " "
                + message.charProducedCount + " " + message.modifiersDown + " " + (message.upOrDown ? "up" : "down");
        }).collect(Collectors.toList());
        assertEquals(Arrays.asList("null c0 \u02cb 1 0 down", "de_DE 0 hé 2 0 down", "de_DE 0 hé 2 0 up", "de_DE 74 null 0 0 down", "de_DE 74 null 0 0 up",
            "de_DE 1b null 0 14 down", "de_DE 1b null 0 14 up", "de_DE 41 A 1 15 down", "de_DE 41 A 1 15 up"), received);
    }

    @Test
    public void zoomDialogZoomsAndPansTheScreen()
    {
        awaitController();
        ScreenView screenView = activity.findViewById(R.id.screen_view);
        // The fitting scale, which the seek bar's range is relative to.
        float scaleNeededForFit = screenView.getScaleNeededForFit();

        select(R.id.zoom);
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.zoom_seek_bar);
        // A fifth of the seek bar's range.
        seekBar.setProgress(seekBar.getMax() / 5);
        // The seek bar spans 0.1 to 20 times the fitting scale.
        assertEquals(scaleNeededForFit * 19.9f / 5, screenView.getCurrentScale(), 0.01f);

        float[] before = new float[9];
        float[] after = new float[9];
        screenView.getImageMatrix().getValues(before);
        // Pan right moves the image 100 px to the left, so the x translation drops by 100 and y
        // stays the same.
        dialog.findViewById(R.id.pan_button_right).performClick();
        screenView.getImageMatrix().getValues(after);
        assertEquals(-100, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01f);
        assertEquals(0, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void essentialsSendsTheirCommands() throws Exception
    {
        // Once controller rights arrive, the clipboard gets the text for the menu to send.
        awaitController();
        ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", "copied text"));

        select(R.id.essentials_menu);
        click(R.id.send_system_key_code_menu_item);
        // Any system key code message will do.
        awaitAtGuest(Messages.SystemKeyCodeMessage.class, message -> true);
        // A command closes its menu.
        assertNull(RelayTestSupport.findInWindows(R.id.send_system_key_code_menu_item));

        select(R.id.essentials_menu);
        click(R.id.send_clipboard_text_menu_item);
        // The clipboard's text goes to the guest as a text message.
        awaitAtGuest(Messages.TextMessage.class, message -> "copied text".equals(message.text));

        select(R.id.essentials_menu);
        // The reboot item opens a submenu whose safe mode item sends a reboot message with its
        // safe mode flag set.
        click(R.id.reboot_and_reconnect_menu_item_layout);
        click(R.id.reboot_to_safe_mode_menu_item);
        awaitAtGuest(Messages.RebootReconnectMessage.class, message -> message.safeMode);

        // A menu left open when its Essentials button goes with the guest opens no submenu.
        select(R.id.essentials_menu);
        // Stopping the guest removes the Essentials button from the activity while its menu stays
        // open.
        guest.stop();
        RelayTestSupport.await(() -> activity.findViewById(R.id.essentials_menu) == null);
        click(R.id.reboot_and_reconnect_menu_item_layout);
        // The submenu's item is in no window.
        assertNull(RelayTestSupport.findInWindows(R.id.reboot_to_safe_mode_menu_item));
    }

    @Test
    public void essentialsSettingsAreSentAndShowTheSessionsState() throws Exception
    {
        // A second guest of the session tells the relay the remote computer's logon sessions, and
        // changes the session's state itself.
        ClientLaunchParameters parameters = ClientLaunchParameters.parse(activity.getClient().getUri().toString());
        // Parsed from this client's own session URI with only the process type changed, so the
        // second end point joins the same session as another guest.
        parameters.processType = ProcessType.Guest;
        // The logon sessions this guest reports through its configuration; the status later lists
        // both.
        final Messages.LogonSessionInfo2[] logonSessions = {
            new Messages.LogonSessionInfo2("1", "Console", EnumSet.noneOf(Messages.LogonSessionAttributes.class)),
            new Messages.LogonSessionInfo2("2", "Ann", EnumSet.noneOf(Messages.LogonSessionAttributes.class)) };
        EndPointManager.SocketEndPointManager otherGuest = new EndPointManager.SocketEndPointManager(parameters, new Version("1.0"), Messages.ClientType.JAVA_SWING,
            () -> new EndPointManager.GuestConfiguration(logonSessions));
        // Incoming messages are ignored.
        otherGuest.attachMessageRouter(message -> { });
        otherGuest.start();
        try
        {
            awaitController();
            // The relay's status for this client now lists both logon sessions.
            RelayTestSupport.await(() -> getStatus().logonSessions.length == 2);

            select(R.id.essentials_menu);
            click(R.id.select_screen_quality_menu_item_layout);
            // High quality is checked at first.
            assertTrue(((Checkable)RelayTestSupport.findInWindows(R.id.set_screen_quality_high_radio_button)).isChecked());
            closeMenu(R.id.set_screen_quality_high_radio_button);
            // The other guest changes the quality; once the status shows medium, the reopened menu
            // checks medium.
            otherGuest.enqueueOutgoingMessage(new Messages.ScreenQualityLevelMessage(ScreenQualityLevel.Medium));
            RelayTestSupport.await(() -> getStatus().screenQualityLevel == ScreenQualityLevel.Medium);
            select(R.id.essentials_menu);
            click(R.id.select_screen_quality_menu_item_layout);
            assertTrue(((Checkable)RelayTestSupport.findInWindows(R.id.set_screen_quality_medium_radio_button)).isChecked());

            select(R.id.essentials_menu);
            click(R.id.select_logon_session_menu_item_layout);
            RadioGroup logonSessionsGroup = RelayTestSupport.findInWindows(R.id.selectable_logon_sessions_radio_group);
            assertEquals(2, logonSessionsGroup.getChildCount());
            assertEquals("Ann", ((RadioButton)logonSessionsGroup.getChildAt(1)).getText().toString());
            // Choosing the second logon session, shown by its name, sends its ID to the guest.
            logonSessionsGroup.getChildAt(1).performClick();
            awaitAtGuest(Messages.LogonSessionMessage.class, message -> "2".equals(message.logonSessionID));
            // When the other guest picks the first session, the open radio group follows without
            // being reopened.
            otherGuest.enqueueOutgoingMessage(new Messages.LogonSessionMessage("1"));
            RelayTestSupport.await(() -> logonSessionsGroup.getCheckedRadioButtonId() == logonSessionsGroup.getChildAt(0).getId());

            select(R.id.essentials_menu);
            click(R.id.select_sound_capture_mode_menu_item_layout);
            click(R.id.set_sound_capture_mode_speakers_radio_button);
            awaitAtGuest(Messages.SoundCaptureModeMessage.class, message -> message.mode == Messages.SoundCaptureMode.Speakers);

            select(R.id.essentials_menu);
            click(R.id.manage_credentials_menu_item_layout);
            // Send to screen stays disabled until stored credentials are available.
            assertFalse(RelayTestSupport.findInWindows(R.id.send_credentials_to_screen_menu_item).isEnabled());
            click(R.id.prompt_for_credentials_storage_menu_item);
            awaitAtGuest(Messages.CredentialsActionMessage.class, message -> message.action == Messages.CredentialsAction.PROMPT_FOR_STORAGE);
            // The other guest announces stored credentials; once the status shows them, the
            // reopened menu enables both clearing and sending them.
            otherGuest.enqueueOutgoingMessage(new Messages.SetSessionInfoAttributeMessage(Messages.SessionInfoAttribute.STORED_CREDENTIALS_AVAILABLE, true));
            RelayTestSupport.await(() -> getStatus().attributes.contains(Messages.SessionInfoAttribute.STORED_CREDENTIALS_AVAILABLE));
            select(R.id.essentials_menu);
            click(R.id.manage_credentials_menu_item_layout);
            assertTrue(RelayTestSupport.findInWindows(R.id.clear_credentials_menu_item).isEnabled());
            click(R.id.send_credentials_to_screen_menu_item);
            awaitAtGuest(Messages.CredentialsActionMessage.class, message -> message.action == Messages.CredentialsAction.SEND_TO_SCREEN);

            select(R.id.essentials_menu);
            // All three switches are turned on in one open menu.
            click(R.id.block_guest_input_switch);
            click(R.id.blank_guest_monitor_switch);
            click(R.id.acquire_wake_lock_switch);
            // Each switch sends a message setting its attribute; they are awaited one attribute at
            // a time.
            for (Messages.SessionInfoAttribute attribute : EnumSet.of(Messages.SessionInfoAttribute.INPUT_BLOCKED, Messages.SessionInfoAttribute.MONITOR_BLANKED, Messages.SessionInfoAttribute.WAKE_LOCK_ACQUIRED))
                awaitAtGuest(Messages.SetSessionInfoAttributeMessage.class, message -> message.attribute.contains(attribute) && message.setOrUnset);
            // The wake lock is awaited in the status before the menu closes.
            RelayTestSupport.await(() -> getStatus().attributes.contains(Messages.SessionInfoAttribute.WAKE_LOCK_ACQUIRED));
            closeMenu(R.id.acquire_wake_lock_switch);
            // The other guest unblanks the monitor; the reopened menu shows that switch off while
            // the other two stay on.
            otherGuest.enqueueOutgoingMessage(new Messages.SetSessionInfoAttributeMessage(Messages.SessionInfoAttribute.MONITOR_BLANKED, false));
            RelayTestSupport.await(() -> !getStatus().attributes.contains(Messages.SessionInfoAttribute.MONITOR_BLANKED));
            select(R.id.essentials_menu);
            assertTrue(((Checkable)RelayTestSupport.findInWindows(R.id.block_guest_input_switch)).isChecked());
            assertFalse(((Checkable)RelayTestSupport.findInWindows(R.id.blank_guest_monitor_switch)).isChecked());
            assertTrue(((Checkable)RelayTestSupport.findInWindows(R.id.acquire_wake_lock_switch)).isChecked());
        }
        finally
        {
            // Stopped in finally so that a failed check leaves no second guest in the session.
            otherGuest.stop();
        }
    }

    @Test
    public void toolboxListsTheRelaysFolderAndRunsATool() throws Exception
    {
        awaitController();
        select(R.id.toolbox_menu);
        // The top level of the relay's toolbox folder lists the file and the folder; clicking the
        // folder at position 1 opens a list of its contents.
        ListView items = ((AlertDialog)ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Notes.txt", items.getAdapter().getItem(0));
        assertEquals("Utilities", items.getAdapter().getItem(1));
        items.performItemClick(null, 1, 1);

        items = ((AlertDialog)ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("Ping.exe", items.getAdapter().getItem(0));
        // Running the tool sends its path relative to the toolbox folder.
        items.performItemClick(null, 0, 0);
        awaitAtGuest(Messages.ToolboxOperationMessage.class, message -> message.operation == Messages.ToolboxOperation.RUN_TOOL && "Utilities/Ping.exe".equals(message.path));
    }

    @Test
    public void supportGuestAnswersTheCaptureRequest() throws Exception
    {
        // A host peer opens the support session on the relay's HTTP port before this client joins
        // it as a guest.
        Peer host = new Peer("http://localhost:" + relay.getHttpPort(), SUPPORT_SESSION_ID, ProcessType.Host, "Tech", SessionType.Support, null);
        host.start();
        try
        {
            Uri uri = Uri.parse(RelayTestSupport.getSessionUri(relay, SUPPORT_SESSION_ID, SessionType.Support, ProcessType.Guest, null));
            // Building the activity with the guest URI starts the session screen, which asks the
            // guest to share the desktop.
            Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(uri)).setup();
            RelayTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
            // The positive button is the share command.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.command_share_my_desktop_guest), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            RelayTestSupport.await(() -> !dialog.isShowing());
            // The host then sees a guest connection marked as capturing the screen.
            assertNotNull(host.awaitMessage(Messages.SessionInfoMessage.class, message -> Arrays.stream(message.connections)
                .anyMatch(connection -> connection.processType == ProcessType.Guest && connection.attributes.contains(Messages.SessionConnectionInfoAttribute.CAPTURE_SCREEN)), 10000));
        }
        finally
        {
            host.stop();
        }
    }

    @Test
    public void chatStartsTheIndicatorAndLeavingClosesAllButAnAccessGuest() throws Exception
    {
        awaitController();
        View messagesView = activity.findViewById(R.id.messages);
        // A chat from the guest starts an animation on the messages item.
        guest.sendChat("Hello");
        RelayTestSupport.await(() -> messagesView.getAnimation() != null);

        // Opening the messages stops the animation and starts the messages screen for this
        // client's URI.
        select(R.id.messages);
        assertNull(messagesView.getAnimation());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getClient().getUri(), intent.getData());

        AndroidClient hostClient = activity.getClient();
        // Home finishes the session screen, starts the web screen and disconnects this client.
        select(android.R.id.home);
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        RelayTestSupport.await(() -> !ConnectionManager.getInstance().copyConnectedClientList().contains(hostClient));

        // Back leaves a Support guest's session, and the parent built from the started intent does not join it again.
        Uri supportGuestUri = Uri.parse(RelayTestSupport.getSessionUri(relay, SUPPORT_SESSION_ID, SessionType.Support, ProcessType.Guest, null));
        MainActivity supportGuest = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(supportGuestUri)).setup().get();
        // The support guest connects and waits for a host.
        RelayTestSupport.await(() -> supportGuest.getClient().getEndPointStatus() == EndPointStatus.WaitingForHost);
        // A host joins, so the test can first see the guest in the session.
        Peer host = new Peer("http://localhost:" + relay.getHttpPort(), SUPPORT_SESSION_ID, ProcessType.Host, "Tech", SessionType.Support, null);
        host.start();
        try
        {
            Delegates.Predicate<Messages.SessionInfoMessage> hasGuest = message -> Arrays.stream(message.connections).anyMatch(connection -> connection.processType == ProcessType.Guest);
            assertNotNull(host.awaitMessage(Messages.SessionInfoMessage.class, hasGuest, 10000));
            // Back finishes the screen and starts its parent.
            supportGuest.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            supportGuest.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(supportGuest.isFinishing());
            Intent parentIntent = shadowOf(supportGuest).getNextStartedActivity();
            // The host then sees the guest gone, and no client stays connected.
            assertNotNull(host.awaitMessage(Messages.SessionInfoMessage.class, message -> !hasGuest.test(message), 10000));
            RelayTestSupport.await(() -> ConnectionManager.getInstance().copyConnectedClientList().isEmpty());
            // Building the parent from the started intent connects no client again.
            Robolectric.buildActivity(WebActivity.class, parentIntent).setup();
            assertTrue(ConnectionManager.getInstance().copyConnectedClientList().isEmpty());
        }
        finally
        {
            host.stop();
        }

        // An access guest for a new random session also waits for a host.
        Uri accessGuestUri = Uri.parse(RelayTestSupport.getSessionUri(relay, UUID.randomUUID(), SessionType.Access, ProcessType.Guest, null));
        MainActivity accessGuest = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(accessGuestUri)).setup().get();
        RelayTestSupport.await(() -> accessGuest.getClient().getEndPointStatus() == EndPointStatus.WaitingForHost);
        // Back from an access guest starts the connections screen and finishes, but the client
        // stays connected, still waiting for a host.
        accessGuest.onBackPressed();
        assertEquals(ConnectionsActivity.class.getName(), shadowOf(accessGuest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(accessGuest.isFinishing());
        RelayTestSupport.await(() -> true);
        assertEquals(EndPointStatus.WaitingForHost, accessGuest.getClient().getEndPointStatus());
        assertTrue(ConnectionManager.getInstance().copyConnectedClientList().contains(accessGuest.getClient()));
    }
}
