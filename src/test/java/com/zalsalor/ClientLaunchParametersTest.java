/*
 * Checks that ClientLaunchParameters survives toUrlString followed by parse. One test fills every
 * field with values that stress URL encoding and compares each field after parsing. The other sets
 * only the host and the session type and checks that every unset field parses back as null, not as
 * a default such as zero or an empty string.
 */
package com.zalsalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

public class ClientLaunchParametersTest
{
    @Test
    public void uriRoundTripKeepsEveryField()
    {
        ClientLaunchParameters parameters = new ClientLaunchParameters();
        parameters.host = "relay.example.com";
        parameters.port = 8041;
        // 0xFB 0xFF encode to characters that differ between the base64 alphabets.
        parameters.encryptionKey = ByteArraySegment.tryCreateInstance(new byte[] { 1, (byte) 0xFB, (byte) 0xFF });
        parameters.sessionID = UUID.randomUUID();
        parameters.sessionType = SessionType.Support;
        parameters.processType = ProcessType.Guest;
        // An empty byte array must come back as an empty segment, kept apart from the null case in
        // the second test.
        parameters.accessToken = ByteArraySegment.tryCreateInstance(new byte[0]);
        // The ampersand, equals sign, percent sign, plus sign and non-ASCII letter would each
        // corrupt a query string unless escaped and unescaped symmetrically.
        parameters.participantName = "Zoë & Co = 100% + more";
        parameters.nameCallbackFormat = "%COMPUTERNAME%";
        // An empty string must stay empty and not turn into null.
        parameters.logonSessionID = "";
        // A question mark or hash sign left unescaped would start a new query or a fragment.
        parameters.attributes = "a?b#c";
        parameters.sessionTitle = "Title/with/slashes";
        // The empty middle entry must keep its place, and the ampersand inside the last entry must
        // not split it.
        parameters.customPropertyValueCallbackFormats = new String[] { "one", "", "three&four" };

        String uriString = parameters.toUrlString("relay");
        ClientLaunchParameters parsed = ClientLaunchParameters.parse(uriString);

        // The URI string is the failure message, so a broken scheme or layout shows the whole URL.
        assertTrue(uriString, uriString.startsWith("relay://?"));
        assertEquals(parameters.host, parsed.host);
        assertEquals(parameters.port, parsed.port);
        assertArrayEquals(parameters.encryptionKey.toArray(), parsed.encryptionKey.toArray());
        assertEquals(parameters.sessionID, parsed.sessionID);
        assertEquals(parameters.sessionType, parsed.sessionType);
        assertEquals(parameters.processType, parsed.processType);
        assertArrayEquals(parameters.accessToken.toArray(), parsed.accessToken.toArray());
        assertEquals(parameters.participantName, parsed.participantName);
        assertEquals(parameters.nameCallbackFormat, parsed.nameCallbackFormat);
        assertEquals(parameters.logonSessionID, parsed.logonSessionID);
        assertEquals(parameters.attributes, parsed.attributes);
        assertEquals(parameters.sessionTitle, parsed.sessionTitle);
        assertArrayEquals(parameters.customPropertyValueCallbackFormats, parsed.customPropertyValueCallbackFormats);
    }

    @Test
    public void fieldsLeftNullStayNull()
    {
        ClientLaunchParameters parameters = new ClientLaunchParameters();
        parameters.host = "relay.example.com";
        parameters.sessionType = SessionType.Access;

        ClientLaunchParameters parsed = ClientLaunchParameters.parse(parameters.toUrlString("relay"));

        assertEquals("relay.example.com", parsed.host);
        assertEquals(SessionType.Access, parsed.sessionType);
        // The port is a nullable reference type, so an unset port stays null instead of becoming
        // zero.
        assertNull(parsed.port);
        assertNull(parsed.encryptionKey);
        assertNull(parsed.sessionID);
        assertNull(parsed.processType);
        assertNull(parsed.accessToken);
        assertNull(parsed.participantName);
        assertNull(parsed.nameCallbackFormat);
        assertNull(parsed.logonSessionID);
        assertNull(parsed.attributes);
        assertNull(parsed.sessionTitle);
        assertNull(parsed.customPropertyValueCallbackFormats);
    }
}
