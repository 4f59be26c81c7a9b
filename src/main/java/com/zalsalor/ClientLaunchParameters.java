/*
 * Turns session-join parameters into a client-launch URI and back. toUrlString passes each
 * non-null field through appendParameter, which URL-encodes the value and joins key=value pairs
 * with '&'. parse splits the raw query, decodes each value and sets the field whose key matches.
 * Repeated "c" entries are gathered into one array in query order. Byte fields go out as URL-safe
 * base64, and Base64.decode reads either alphabet back in. The fields are public, so callers set
 * them directly before calling toUrlString.
 */
package com.zalsalor;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What a client needs to join a session. It travels as a client-launch URI (toUrlString and
 * parse) and, as the base of EndPointConfigurationMessage, as a message.
 */
public class ClientLaunchParameters
{
    // The URI's query keys. The relay's web page writes links with these, so they must not change.
    private static final String HOST_KEY = "h";
    private static final String PORT_KEY = "p";
    private static final String ENCRYPTION_KEY_KEY = "k";
    private static final String SESSION_ID_KEY = "s";
    private static final String SESSION_TYPE_KEY = "y";
    private static final String PROCESS_TYPE_KEY = "r";
    private static final String ACCESS_TOKEN_KEY = "at";
    private static final String PARTICIPANT_NAME_KEY = "n";
    private static final String NAME_CALLBACK_FORMAT_KEY = "nf";
    private static final String LOGON_SESSION_ID_KEY = "l";
    private static final String ATTRIBUTES_KEY = "a";
    private static final String SESSION_TITLE_KEY = "t";
    private static final String CUSTOM_PROPERTY_VALUE_CALLBACK_FORMAT_KEY = "c";

    @Order(0)
    public String host;

    @Order(1)
    public Integer port;

    @Order(2)
    public ByteArraySegment encryptionKey;

    /**
     * Written with UUID.toString and read with UUID.fromString, which throws
     * IllegalArgumentException on a malformed value.
     */
    @Order(3)
    public UUID sessionID;

    /**
     * Written as the constant's name and read with valueOf, so a name that is not a constant
     * throws IllegalArgumentException.
     */
    @Order(4)
    public SessionType sessionType;

    @Order(5)
    public ProcessType processType;

    @Order(6)
    public ByteArraySegment accessToken;

    @Order(7)
    public String participantName;

    @Order(8)
    public String nameCallbackFormat;

    @Order(9)
    public String logonSessionID;

    @Order(10)
    public String attributes;

    @Order(11)
    public String sessionTitle;

    /**
     * A null element is skipped by appendParameter, so it is absent after a round trip through
     * parse.
     */
    @Order(12)
    public String[] customPropertyValueCallbackFormats;

    /**
     * For example relay://?h=example.com&p=8041&k=AQID&s=<uuid>&y=Access. Null fields are left
     * out; byte fields are URL-safe base64, enums their names, and each custom property format is
     * its own "c" entry in order, so an empty array is left out like a null one.
     */
    public String toUrlString(String scheme)
    {
        // The query starts empty, so appendParameter puts no '&' before the first pair.
        StringBuilder query = new StringBuilder();
        appendParameter(query, HOST_KEY, this.host);
        appendParameter(query, PORT_KEY, this.port);
        // copyBytes takes only the segment's own range, so a segment with an offset encodes just
        // its bytes.
        appendParameter(query, ENCRYPTION_KEY_KEY, this.encryptionKey == null ? null : Base64.encodeUrlSafe(this.encryptionKey.copyBytes()));
        appendParameter(query, SESSION_ID_KEY, this.sessionID);
        appendParameter(query, SESSION_TYPE_KEY, this.sessionType);
        appendParameter(query, PROCESS_TYPE_KEY, this.processType);
        appendParameter(query, ACCESS_TOKEN_KEY, this.accessToken == null ? null : Base64.encodeUrlSafe(this.accessToken.copyBytes()));
        appendParameter(query, PARTICIPANT_NAME_KEY, this.participantName);
        appendParameter(query, NAME_CALLBACK_FORMAT_KEY, this.nameCallbackFormat);
        appendParameter(query, LOGON_SESSION_ID_KEY, this.logonSessionID);
        appendParameter(query, ATTRIBUTES_KEY, this.attributes);
        appendParameter(query, SESSION_TITLE_KEY, this.sessionTitle);
        if (this.customPropertyValueCallbackFormats != null)
            for (String format : this.customPropertyValueCallbackFormats)
                appendParameter(query, CUSTOM_PROPERTY_VALUE_CALLBACK_FORMAT_KEY, format);
        // The authority is empty and parse reads only the query, so the host travels in h, not in
        // the URI's host part.
        return scheme + "://?" + query;
    }

    private static void appendParameter(StringBuilder query, String key, Object value)
    {
        // Only null is left out; an empty string is still written, as "key=".
        if (value == null)
            return;
        if (query.length() > 0)
            query.append('&');
        try
        {
            // URLEncoder form-encodes, so a name "Ann B" becomes n=Ann+B, which URLDecoder in
            // parse turns back into a space; the '-' and '_' of URL-safe base64 pass through
            // unchanged.
            query.append(key).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a URI written by toUrlString, whatever its scheme. Absent keys leave their fields
     * null; unknown keys are ignored.
     */
    public static ClientLaunchParameters parse(String uriString)
    {
        // Every field starts null and stays null unless its key appears.
        ClientLaunchParameters parameters = new ClientLaunchParameters();
        List<String> customPropertyValueCallbackFormats = new ArrayList<String>();
        // The raw query is still percent-encoded, so splitting on '&' and '=' happens before
        // decoding and an encoded '&' or '=' inside a value does not split it. URI.create throws
        // IllegalArgumentException on a malformed URI.
        String query = URI.create(uriString).getRawQuery();
        if (query != null)
            for (String parameter : query.split("&"))
            {
                // The limit of 2 splits only at the first '=', so "a=b=c" gives key a and value
                // "b=c".
                String[] keyAndValue = parameter.split("=", 2);
                String key = keyAndValue[0];
                String value;
                try
                {
                    // A pair without '=' gets an empty value, e.g. "p" alone makes
                    // Integer.valueOf("") throw NumberFormatException.
                    value = URLDecoder.decode(keyAndValue.length == 2 ? keyAndValue[1] : "", "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new IllegalStateException(e);
                }
                // For a key other than c that appears twice, the later value wins. A bad value
                // throws from Integer.valueOf, UUID.fromString, valueOf or Base64.decode, and that
                // failure ends the whole parse.
                if (key.equals(HOST_KEY))
                    parameters.host = value;
                else if (key.equals(PORT_KEY))
                    parameters.port = Integer.valueOf(value);
                else if (key.equals(ENCRYPTION_KEY_KEY))
                    parameters.encryptionKey = ByteArraySegment.tryCreateInstance(Base64.decode(value));
                else if (key.equals(SESSION_ID_KEY))
                    parameters.sessionID = UUID.fromString(value);
                else if (key.equals(SESSION_TYPE_KEY))
                    parameters.sessionType = SessionType.valueOf(value);
                else if (key.equals(PROCESS_TYPE_KEY))
                    parameters.processType = ProcessType.valueOf(value);
                else if (key.equals(ACCESS_TOKEN_KEY))
                    parameters.accessToken = ByteArraySegment.tryCreateInstance(Base64.decode(value));
                else if (key.equals(PARTICIPANT_NAME_KEY))
                    parameters.participantName = value;
                else if (key.equals(NAME_CALLBACK_FORMAT_KEY))
                    parameters.nameCallbackFormat = value;
                else if (key.equals(LOGON_SESSION_ID_KEY))
                    parameters.logonSessionID = value;
                else if (key.equals(ATTRIBUTES_KEY))
                    parameters.attributes = value;
                else if (key.equals(SESSION_TITLE_KEY))
                    parameters.sessionTitle = value;
                else if (key.equals(CUSTOM_PROPERTY_VALUE_CALLBACK_FORMAT_KEY))
                    customPropertyValueCallbackFormats.add(value);
            }
        // No c entries leave the field null rather than an empty array, matching toUrlString,
        // which writes nothing for either.
        if (!customPropertyValueCallbackFormats.isEmpty())
            parameters.customPropertyValueCallbackFormats = customPropertyValueCallbackFormats.toArray(new String[0]);
        return parameters;
    }
}
