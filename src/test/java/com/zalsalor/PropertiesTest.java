package com.zalsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesTest
{
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private final List<String> setKeys = new ArrayList<String>();

    private void setProperty(String key, String value)
    {
        System.setProperty(key, value);
        this.setKeys.add(key);
    }

    @After
    public void clearProperties()
    {
        for (String key : this.setKeys)
            System.clearProperty(key);
    }

    private static String base64Value(String text)
    {
        // Builds the one value form that decodes: "base64:" followed by the UTF-8 text in Base64.
        return "base64:" + java.util.Base64.getEncoder().encodeToString(text.getBytes(Constants.CharsetUTF8));
    }

    private static String readResource(String name) throws IOException
    {
        InputStream stream = Properties.openResourceStream(name);
        // A null stream means no source had the name, and it is passed through as null rather than
        // read.
        return stream == null ? null : Extensions.readEntireStream(stream, Constants.CharsetUTF8);
    }

    @Test
    public void filePathFormatWinsAndMissingFileFallsThroughToProperties() throws IOException
    {
        File folder = this.temporaryFolder.getRoot();
        Files.write(new File(folder, "icon.bin").toPath(), "from file".getBytes(Constants.CharsetUTF8));
        // The {0} in the format is replaced by the resource name, so "icon" maps to icon.bin in
        // the temporary folder.
        setProperty(Properties.RESOURCE_FILE_PATH_FORMAT, folder.getPath() + "/{0}.bin");
        setProperty("resource://icon", base64Value("from property"));
        setProperty("resource://logo", base64Value("logo"));

        // The file exists and wins over the icon property; logo has no file, so its property is
        // used.
        assertEquals("from file", readResource("icon"));
        assertEquals("logo", readResource("logo"));
    }

    @Test
    public void partsComeBeforeBareKeyWhichComesBeforeAttachments() throws IOException
    {
        // "cGFydHM=" is "parts"; /3 sits after a gap and must not be appended.
        setProperty("resource://joined/0", "base64:cGFy");
        setProperty("resource://joined/1", "dHM=");
        setProperty("resource://joined/3", "AAAA");
        setProperty("resource://joined", base64Value("bare"));
        setProperty("jnlp.resource://bare", base64Value("bare"));
        // Entries are separated by semicolons, and each holds a name and a typed value separated
        // by a comma.
        setProperty("zalsalor.attachments", "bare," + base64Value("attached") + ";attached," + base64Value("attached"));

        assertEquals("parts", readResource("joined"));
        // The jnlp-prefixed key beats the attachments entry of the same name, which would have
        // given "attached".
        assertEquals("bare", readResource("bare"));
        assertEquals("attached", readResource("attached"));
    }

    @Test
    public void valueThatIsNotBase64TypedGivesNull() throws IOException
    {
        setProperty("resource://text", "text:abc");
        setProperty("resource://untyped", "YWJj");

        assertNull(readResource("text"));
        assertNull(readResource("untyped"));
        // A typed prefix other than base64, a value with no prefix and a name with no source all
        // give null.
        assertNull(readResource("unset"));
    }
}
