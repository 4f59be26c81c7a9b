/*
 * Tests MessageSerializer at the byte level and through round trips over in-memory streams. The
 * helpers serialize into a byte array and deserialize from one. deserialize also asserts that the
 * whole array was used, so a reader that stops early fails every test built on it. One test pins
 * exact bytes. One round-trips messages with nested objects, enum sets, arrays with null entries,
 * dates, byte segments, properties and subclass fields. The last checks which inputs are rejected
 * and with which exception type.
 */
package com.zalsalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.Properties;
import java.util.UUID;

import org.junit.Test;

import com.zalsalor.Messages.LogonSessionAttributes;
import com.zalsalor.Messages.LogonSessionInfo2;
import com.zalsalor.Messages.SessionConnectionInfoAttribute;
import com.zalsalor.Messages.SessionInfoAttribute;
import com.zalsalor.Messages.ToolboxItem;

public class MessageSerializerTest
{
    private static byte[] serialize(Object message) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MessageSerializer.getInstance().serialize(new DataOutputStream(bytes), message);
        return bytes.toByteArray();
    }

    private static Object deserialize(byte[] bytes, Class<?> expectedMessageTypeOrNull) throws IOException
    {
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes));
        Object message = MessageSerializer.getInstance().<Object>deserialize(input, expectedMessageTypeOrNull);
        // For a ByteArrayInputStream, available is the exact count of unread bytes, so any value
        // above zero means the reader stopped short.
        assertEquals("bytes left unread", 0, input.available());
        return message;
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T message) throws IOException
    {
        // Passing null as the expected type lets any message id be read.
        return (T) deserialize(serialize(message), null);
    }

    @Test
    public void writesTheIdThenTheBaseFieldsByOrder() throws IOException
    {
        // CommandMessage1 declares text last but orders it first; CommandMessage2's own field follows.
        assertArrayEquals(new byte[] { 119, 1, 0, 0, 0, 1, 'a', 0, 0, 0 }, serialize(new Messages.CommandMessage2("a")));
        assertArrayEquals(new byte[] { 93, 1, -1, -1, -1, -1 }, serialize(new Messages.SoundCaptureModeMessage(Messages.SoundCaptureMode.Disabled)));
    }

    @Test
    public void roundTripKeepsEveryFieldKind() throws IOException
    {
        Messages.SessionConnectionInfo connection = new Messages.SessionConnectionInfo();
        connection.connectionID = UUID.randomUUID();
        connection.processType = ProcessType.Host;
        connection.attributes = EnumSet.of(SessionConnectionInfoAttribute.RENDER_SCREEN, SessionConnectionInfoAttribute.CONTROLLER);
        Messages.SessionRequest request = new Messages.SessionRequest();
        request.credentialProviderScenarioType = Messages.CredentialProviderScenarioType.AdministrativeLogon;
        request.requiredConnectionAttributesToRespond = EnumSet.noneOf(SessionConnectionInfoAttribute.class);
        Messages.EndPointStatusMessage status = new Messages.EndPointStatusMessage();
        status.annotationMode = Messages.AnnotationMode.HostDraw;
        status.screenCodecID = 8;
        // The null entry must come back as null in the same position.
        status.connections = new Messages.SessionConnectionInfo[] { connection, null };
        status.soundCaptureMode = Messages.SoundCaptureMode.Disabled;
        status.attributes = EnumSet.of(SessionInfoAttribute.CAN_BE_ELEVATED);
        status.logonSessions = new LogonSessionInfo2[] { new LogonSessionInfo2("1", null, EnumSet.of(LogonSessionAttributes.USER_LOGON_SESSION)) };
        // Negative coordinates check that signed values keep their sign.
        status.viewportBounds = new CoreRect(-1, 2, 30, 40);
        status.sharePrinterMode = Messages.SharePrinterMode.All;
        status.requests = new Messages.SessionRequest[] { request };
        status.status = EndPointStatus.WaitingForGuest;
        status.statusTime = new Date(1234567890123L);
        // This segment views four bytes starting at offset 1 of a six-byte array, so it checks
        // that a view with a nonzero offset round-trips.
        status.localIPAddress = new ByteArraySegment(new byte[] { 9, 127, 0, 0, 1, 9 }, 1, 4);
        // This single comparison relies on EndPointStatusMessage equality covering the fields set
        // above.
        assertEquals(status, roundTrip(status));

        Messages.EndPointConfigurationMessage configuration = new Messages.EndPointConfigurationMessage();
        configuration.host = "localhost";
        configuration.port = 8041;
        configuration.encryptionKey = ByteArraySegment.tryCreateInstance(new byte[] { 1, 2, 3 });
        configuration.sessionID = UUID.randomUUID();
        configuration.sessionType = SessionType.Access;
        // Mixes a non-ASCII entry, a null entry and an empty entry, which must all stay distinct.
        configuration.customPropertyValueCallbackFormats = new String[] { "é{0}", null, "" };
        configuration.clientType = Messages.ClientType.JAVA_ANDROID;
        configuration.clientVersion = new Version("1.2.3");
        Messages.EndPointConfigurationMessage configurationRead = roundTrip(configuration);
        // The launch fields are compared through their URL strings instead of one by one.
        assertEquals(configuration.toUrlString("relay"), configurationRead.toUrlString("relay"));
        assertArrayEquals(configuration.customPropertyValueCallbackFormats, configurationRead.customPropertyValueCallbackFormats);
        assertEquals(configuration.clientType, configurationRead.clientType);
        assertEquals("1.2.3", configurationRead.clientVersion.text);

        // Passes an empty custom-value array and null logon sessions, which must come back as an
        // empty array and as null.
        Messages.CreateSessionMessage create = new Messages.CreateSessionMessage(UUID.randomUUID(), ProcessType.Guest, "name", new String[0], null);
        create.sessionInfoAttributesFutureUse = EnumSet.of(SessionInfoAttribute.INPUT_BLOCKED, SessionInfoAttribute.SHARE_CLIPBOARD);
        Messages.CreateSessionMessage createRead = roundTrip(create);
        assertEquals(create.sessionID, createRead.sessionID);
        assertEquals(create.name, createRead.name);
        assertEquals(0, createRead.customPropertyValues.length);
        // The mask is never set here, so this checks that its initial value is written and read
        // back unchanged.
        assertEquals(create.sessionInfoAttributesMaskFutureUse, createRead.sessionInfoAttributesMaskFutureUse);
        assertEquals(create.sessionInfoAttributesFutureUse, createRead.sessionInfoAttributesFutureUse);
        assertNull(createRead.logonSessions);

        ToolboxItem tool = new ToolboxItem();
        tool.name = "tool";
        tool.image = ByteArraySegment.tryCreateInstance(new byte[] { 1, 2 });
        ToolboxItem directory = new ToolboxItem();
        directory.attributes = Messages.ToolboxItemAttributes.DIRECTORY;
        directory.items = new ToolboxItem[] { tool };
        Messages.ToolboxMessage toolbox = new Messages.ToolboxMessage();
        toolbox.toolbox = directory;
        ToolboxItem directoryRead = roundTrip(toolbox).toolbox;
        assertEquals(directory.attributes, directoryRead.attributes);
        assertEquals(tool.name, directoryRead.items[0].name);
        assertEquals(tool.image, directoryRead.items[0].image);
        // The leaf tool has no items, and that null must not come back as an empty array.
        assertNull(directoryRead.items[0].items);

        Properties data = new Properties();
        data.setProperty("key", "value");
        assertEquals(data, roundTrip(new Messages.ActivityTraceMessage(data)).data);
        // A null Properties value must stay null.
        assertNull(roundTrip(new Messages.ActivityTraceMessage(null)).data);

        Messages.CredentialsMessage2 credentials = roundTrip(new Messages.CredentialsMessage2(Messages.AuthenticatedOperation.RebootReconnect, "domain", "user", new TransientString("secret")));
        assertEquals("user", credentials.userName);
        // The cast reads the password field of the CredentialsMessage base, which
        // CredentialsMessage2's own password field hides. The base field stays null, while the
        // TransientString field carries the secret.
        assertNull(((Messages.CredentialsMessage) credentials).password);
        assertEquals("secret", credentials.password.getValue());

        Messages.MouseButtonMessage mouse = roundTrip(new Messages.MouseButtonMessage(new CorePoint(-5, 6), 1, true));
        assertEquals(new CorePoint(-5, 6), mouse.position);
        // Both fields are compared in one assertion by wrapping them in lists.
        assertEquals(Arrays.asList(1, true), Arrays.asList(mouse.button, mouse.upOrDown));
    }

    @Test
    public void deserializeRejectsUnknownIdsUnexpectedTypesAndBrokenStreams() throws IOException
    {
        // 0 is no message's id.
        byte[][] broken = { { 0 }, serialize(new Messages.ChatAcknowledgmentMessage()), Arrays.copyOf(serialize(new Messages.PingMessage()), 5) };
        for (byte[] bytes : broken)
            try
            {
                deserialize(bytes, Messages.HandshakeMessage.class);
                fail("read " + Arrays.toString(bytes));
            }
            catch (IOException expected)
            {
                // Each case must fail with an IOException other than EOFException, so a broken
                // message is never mistaken for a clean end of stream.
                assertFalse(expected instanceof EOFException);
            }
        Messages.PingMessage ping = new Messages.PingMessage();
        // A PingMessage is accepted where HandshakeMessage is expected, unlike the
        // ChatAcknowledgmentMessage above.
        assertEquals(ping.pingID, ((Messages.PingMessage) deserialize(serialize(ping), Messages.HandshakeMessage.class)).pingID);
        try
        {
            // With no bytes at all, the stream ends before any id, and that alone is reported as
            // EOFException.
            deserialize(new byte[0], null);
            fail();
        }
        catch (EOFException expected)
        {
        }
    }
}
