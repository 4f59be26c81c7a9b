package com.zalsalor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Properties
{
    public static final String CLIENT_LAUNCH_PARAMETERS = "zalsalor.client.launch.parameters";
    public static final String CLIENT_LAUNCH_PARAMETERS_FILE = "zalsalor.client.launch.parameters.file";
    public static final String SHOULD_REGISTER_MAC_URI_HANDLER = "zalsalor.mac.uri.handler.register";

    public static final String SERVER_INSTANCE_ID = "zalsalor.server.instance.id";
    public static final String RESOURCE_FILE_PATH_FORMAT = "zalsalor.client.resource.file.path.format";
    private static final String ATTACHMENT_PROPERTY_NAME = "zalsalor.attachments";

    private static final String RESOURCE_PREFIX = "resource://";
    private static final String JNLP_EXTRA_PREFIX = "jnlp.";

    private static final Pattern RESOURCE_NAME_PATTERN = Pattern.compile("(?:\\Q" + JNLP_EXTRA_PREFIX + "\\E)?\\Q" + RESOURCE_PREFIX + "\\E(.*)/\\d+");
    private static final String RESOURCE_VALUE_TYPE_BASE64 = "base64";

    /**
     * The plain key wins; the prefixed key is read only when the plain one is absent, and null
     * comes back when neither exists.
     */
    public static String getUserProperty(String key)
    {
        String value = System.getProperty(key);
        if (value == null)
            value = System.getProperty(JNLP_EXTRA_PREFIX + key);
        return value;
    }

    public static boolean isUserPropertySet(String key)
    {
        return getUserProperty(key) != null;
    }

    public static Collection<String> getResourceNames()
    {
        Collection<String> resourceNames = new HashSet<String>();
        // Only numbered keys match here, so a resource stored under a single unnumbered key is not
        // listed; a name found in both places appears once because the set drops duplicates.
        for(Object propertyKey : System.getProperties().keySet())
        {
            String keyString = propertyKey.toString();
            Matcher resourceNameMatcher = RESOURCE_NAME_PATTERN.matcher(keyString);
            if(resourceNameMatcher.matches())
                resourceNames.add(resourceNameMatcher.group(1));
        }
        resourceNames.addAll(getAttachmentsFromCombinedAttachmentProperty().keySet());
        return resourceNames;
    }

    public static InputStream openResourceStream(String name)
    {
        InputStream stream;

        // RESOURCE_FILE_PATH_FORMAT

        String resourceFilePathFormat = getUserProperty(Properties.RESOURCE_FILE_PATH_FORMAT);

        // Every "{0}" is replaced by the name, e.g. "/tmp/{0}.bin" with "logo" opens
        // "/tmp/logo.bin"; a missing file falls through to the property sources instead of
        // failing.
        if(resourceFilePathFormat != null)
            try
            {
                return new FileInputStream(new File(resourceFilePathFormat.replace("{0}", name)));
            }
            catch(FileNotFoundException e)
            {
                // ignore
            }


        // jnlp.resource://name/num+
        String propertyKey = RESOURCE_PREFIX + name;

        StringBuffer resourceValueBuffer = new StringBuffer();

        // Parts are joined in index order from /0, and reading stops at the first missing index,
        // so parts /0, /1 and /3 yield only /0 and /1.
        for(int i = 0;;i++)
        {
            String resourceValuePart = getUserProperty(propertyKey + "/" + i);
            if(resourceValuePart == null)
                break;
            resourceValueBuffer.append(resourceValuePart);
        }

        String resourceValue;
        if(resourceValueBuffer.length() > 0)
        {
            resourceValue = resourceValueBuffer.toString();
        }
        else
        {
            resourceValue = getUserProperty(propertyKey);
        }

        // An empty value counts as missing, so the attachment list can still supply the resource.
        if(Extensions.isNullOrEmpty(resourceValue))
        {
            resourceValue = getAttachmentsFromCombinedAttachmentProperty().get(name);
        }

        // format is [type of data]:[data]
        if(!Extensions.isNullOrEmpty(resourceValue))
        {
            // Limit 2 splits at the first colon only: "base64:ab:cd" gives type "base64" and data
            // "ab:cd"; no colon, or any other type, returns null.
            String[] resourceValueComponents = resourceValue.split(":", 2);

            if(resourceValueComponents.length == 2)
            {
                String dataType = resourceValueComponents[0];
                String data = resourceValueComponents[1];
                if(RESOURCE_VALUE_TYPE_BASE64.equals(dataType))
                    stream = new ByteArrayInputStream(Base64.decode(data));
                else
                    stream = null;
            }
            else
            {
                stream = null;
            }
        }
        else
        {
            stream = null;
        }

        return stream;
    }

    /**
     * Entries are separated by ";" and split at their first ",", name before and value after; an
     * entry without a comma is skipped, and a repeated name keeps its last value.
     */
    private static Map<String, String> getAttachmentsFromCombinedAttachmentProperty()
    {
        String allAttachmentsString = getUserProperty(ATTACHMENT_PROPERTY_NAME);

        Map<String, String> attachments;

        if(allAttachmentsString == null)
        {
            attachments = Collections.emptyMap();
        }
        else
        {
            attachments = new HashMap<String, String>();

            String[] attachmentStrings = allAttachmentsString.split(";");
            for(String attachmentString : attachmentStrings)
            {
                String[] attachmentComponents = attachmentString.split(",", 2);
                if(attachmentComponents.length == 2)
                    attachments.put(attachmentComponents[0], attachmentComponents[1]);
            }
        }
        return attachments;
    }
}
