/*
 * Checks two parts of the Messages protocol types: how ScreenCodecID turns a primary and an
 * alternate code into codec IDs, and whether EndPointStatusMessage equality reaches every level of
 * its class hierarchy. The equality test builds all its messages through one factory and makes
 * each unequal case by changing a single field on a fresh copy, so every other field still
 * matches.
 */
package com.zalsalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.EnumSet;
import java.util.UUID;

import org.junit.Test;

import com.zalsalor.Messages.ScreenCodecID;

public class MessagesTest
{
    /**
     * Shared by every message the factory builds, so two factory results carry the same connection
     * ID and can compare equal.
     */
    private static final UUID CONNECTION_ID = UUID.randomUUID();

    @Test
    public void getScreenCodecIDsKeepsOnlyAKnownAlternate()
    {
        // Alternate 0 adds no second entry and alternate 99 is dropped, while 19 adds a second ID
        // after the primary's.
        assertArrayEquals(new ScreenCodecID[] { ScreenCodecID.WebColor_DeflateDefault }, ScreenCodecID.getScreenCodecIDs(3, 0));
        assertArrayEquals(new ScreenCodecID[] { ScreenCodecID.TrueColor_DeflateDefault }, ScreenCodecID.getScreenCodecIDs(8, 99));
        assertArrayEquals(new ScreenCodecID[] { ScreenCodecID.TrueColor_DeflateDefault, ScreenCodecID.TrueColor_ZStandard }, ScreenCodecID.getScreenCodecIDs(8, 19));
        // A primary below zero and a large one must both throw rather than return an empty array.
        for (int unknownPrimary : new int[] { -1, 99 })
            try
            {
                ScreenCodecID.getScreenCodecIDs(unknownPrimary, 0);
                fail("primary " + unknownPrimary + " accepted");
            }
            catch (IllegalStateException expected)
            {
            }
    }

    /**
     * Filled at every level of the hierarchy, with fresh but equal objects on each call.
     */
    private static Messages.EndPointStatusMessage createEndPointStatusMessage()
    {
        Messages.EndPointStatusMessage message = new Messages.EndPointStatusMessage();
        Messages.SessionConnectionInfo connection = new Messages.SessionConnectionInfo();
        connection.connectionID = CONNECTION_ID;
        connection.processType = ProcessType.Guest;
        connection.attributes = EnumSet.of(Messages.SessionConnectionInfoAttribute.CAPTURE_SCREEN);
        // The connections and requests arrays hold one element each, so the change made at
        // requests[0] lands inside a content-compared array.
        message.connections = new Messages.SessionConnectionInfo[] { connection };
        message.title = "title";
        message.viewportBounds = new CoreRect(1, 2, 3, 4);
        message.sharePrinterMode = Messages.SharePrinterMode.All;
        Messages.SessionRequest request = new Messages.SessionRequest();
        request.requestData = "request";
        message.requests = new Messages.SessionRequest[] { request };
        message.status = EndPointStatus.Connected;
        message.localIPAddress = ByteArraySegment.tryCreateInstance(new byte[] { 127, 0, 0, 1 });
        return message;
    }

    /**
     * A fresh message is changed and then compared with a second fresh one in both directions, so
     * an equals that checks the field from only one side still fails.
     */
    private static void assertNotEqualAfter(Delegates.Consumer<Messages.EndPointStatusMessage> change)
    {
        Messages.EndPointStatusMessage changedMessage = createEndPointStatusMessage();
        change.accept(changedMessage);
        assertFalse(createEndPointStatusMessage().equals(changedMessage));
        assertFalse(changedMessage.equals(createEndPointStatusMessage()));
    }

    @Test
    public void endPointStatusMessageEqualityCoversEveryLevel()
    {
        Messages.EndPointStatusMessage message = createEndPointStatusMessage();
        Messages.EndPointStatusMessage equalMessage = createEndPointStatusMessage();
        assertEquals(message, equalMessage);
        // Equal messages must also give equal hash codes, as the Object contract requires.
        assertEquals(message.hashCode(), equalMessage.hashCode());

        // SessionInfoMessageOld8
        assertNotEqualAfter(m -> m.title = "other");
        // SessionInfoMessageOld9
        assertNotEqualAfter(m -> m.sharePrinterMode = Messages.SharePrinterMode.None);
        // SessionInfoMessage: an element of a content-compared array
        assertNotEqualAfter(m -> m.requests[0].requestData = "other");
        // EndPointStatusMessage
        assertNotEqualAfter(m -> m.status = EndPointStatus.Stopped);
    }
}
