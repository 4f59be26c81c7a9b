package com.zalsalor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Extensions
{
    private static final Pattern ENVIRONMENT_VARIABLE_PATTERN = Pattern.compile("%([^%]+)%");
    private static final int MAX_HTTP_REDIRECT_COUNT = 10;
    // The relay decrypts the secret key with the same transformation.
    private static final String ASYMMETRIC_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int SESSION_KEY_BYTE_COUNT = 16;
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private Extensions()
    {
    }

    /**
     * Null when value is null or not an instance of type, like C#'s "as".
     */
    public static <T> T as(Object value, Class<T> type)
    {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static boolean equals(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Hashes like Arrays.hashCode over the seed followed by the values, so a value folded in as
     * the seed and the same value passed as the first element give different results. Each value
     * uses its own hashCode; a caller wanting an array hashed by content passes it as the values.
     */
    public static int getCombinedHashCode(int seed, Object... values)
    {
        int hashCode = 31 + seed;
        for (Object value : values)
            hashCode = 31 * hashCode + (value == null ? 0 : value.hashCode());
        return hashCode;
    }

    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    /**
     * Null and empty parts are skipped, along with their separators.
     */
    public static String joinNonNullOrEmpty(String separator, String... parts)
    {
        StringBuilder builder = new StringBuilder();
        for (String part : parts)
        {
            if (isNullOrEmpty(part))
                continue;
            if (builder.length() > 0)
                builder.append(separator);
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * True only when every bit of flags is set in value.
     */
    public static boolean areFlagsSet(int value, int flags)
    {
        return (value & flags) == flags;
    }

    public static boolean areFlagsSet(long value, long flags)
    {
        return (value & flags) == flags;
    }

    public static void assertNull(Object value)
    {
        if (value != null)
            throw new IllegalStateException("Expected null but was " + value);
    }

    public static <T> T assertArgumentNonNull(T argument)
    {
        if (argument == null)
            throw new IllegalArgumentException("Argument must not be null");
        return argument;
    }

    public static <T> T firstOrDefault(Iterable<T> items, Delegates.Predicate<? super T> predicate)
    {
        for (T item : items)
            if (predicate.test(item))
                return item;
        return null;
    }

    public static <T> boolean any(Iterable<T> items, Delegates.Predicate<? super T> predicate)
    {
        for (T item : items)
            if (predicate.test(item))
                return true;
        return false;
    }

    public static <T> boolean all(Iterable<T> items, Delegates.Predicate<? super T> predicate)
    {
        for (T item : items)
            if (!predicate.test(item))
                return false;
        return true;
    }

    /**
     * value clamped to min..max, both inclusive. min is checked first, so with min above max the
     * result is max.
     */
    public static <T extends Comparable<? super T>> T getBoundedValue(T min, T value, T max)
    {
        if (value.compareTo(min) < 0)
            value = min;
        if (value.compareTo(max) > 0)
            value = max;
        return value;
    }

    /**
     * value clamped to min..maxExclusive - 1, for indexes and pixel positions; an empty range
     * gives min.
     */
    public static int getBoundedValueMaxExclusive(int min, int value, int maxExclusive)
    {
        return Math.max(min, Math.min(value, maxExclusive - 1));
    }

    public static <K, V> V getFromMapAndCreateIfNull(Map<K, V> map, K key, Delegates.Supplier<? extends V> creator)
    {
        V value = map.get(key);
        if (value == null)
        {
            value = creator.get();
            map.put(key, value);
        }
        return value;
    }

    /**
     * The latest message of that class, or a new default-constructed one when none has arrived.
     * The default one is not stored, so a later real message is not shadowed by it.
     */
    public static <T> T getFromMessageMapOrDefaultMessage(Map<Class<?>, ?> messageMap, Class<T> messageType)
    {
        T message = messageType.cast(messageMap.get(messageType));
        if (message != null)
            return message;
        try
        {
            return messageType.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot create default " + messageType.getName(), e);
        }
    }

    public static CoreRect[] getMonitorVirtualBounds(Messages.MonitorInfo[] monitorInfos)
    {
        CoreRect[] virtualBounds = new CoreRect[monitorInfos.length];
        for (int i = 0; i < monitorInfos.length; i++)
            virtualBounds[i] = monitorInfos[i].virtualBounds;
        return virtualBounds;
    }

    /**
     * A null closeable is ignored, as is a failure to close, which cleanup paths cannot act on.
     */
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable == null)
            return;
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
            // ignore
        }
    }

    /**
     * The caller must hold lock. An interrupt ends the wait early like a notify; callers re-check
     * their state after every wait.
     */
    public static void waitQuietly(Object lock)
    {
        try
        {
            lock.wait();
        }
        catch (InterruptedException e)
        {
            // ignore
        }
    }

    public static void waitQuietly(Object lock, long milliseconds)
    {
        try
        {
            lock.wait(milliseconds);
        }
        catch (InterruptedException e)
        {
            // ignore
        }
    }

    /**
     * Object.wait(0) waits forever, so a deadline already reached must not wait at all.
     */
    public static void waitQuietlyIfPositive(Object lock, long milliseconds)
    {
        if (milliseconds > 0)
            waitQuietly(lock, milliseconds);
    }

    /**
     * Replaces each %NAME% with that environment variable; unknown names are left as they are.
     */
    public static String expandEnvironmentVariables(String value)
    {
        Matcher matcher = ENVIRONMENT_VARIABLE_PATTERN.matcher(value);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find())
        {
            String variableValue = System.getenv(matcher.group(1));
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(variableValue != null ? variableValue : matcher.group()));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * A daemon thread, so it never keeps the process alive; the caller starts it.
     */
    public static Thread createThread(Runnable runnable, String name, int priority)
    {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }

    /**
     * Reads to the end and closes the stream, also when reading fails.
     */
    public static String readEntireStream(InputStream stream, Charset charset) throws IOException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1)
                bytes.write(buffer, 0, count);
            return new String(bytes.toByteArray(), charset);
        }
        finally
        {
            closeQuietly(stream);
        }
    }

    /**
     * HttpURLConnection follows redirects only within one protocol, and a server commonly sends
     * http to https, so redirects are followed here, up to a fixed number of hops.
     */
    public static InputStream openStreamWithHttpRedirects(URL url) throws IOException
    {
        for (int hopCount = 0; hopCount <= MAX_HTTP_REDIRECT_COUNT; hopCount++)
        {
            URLConnection connection = url.openConnection();
            if (!(connection instanceof HttpURLConnection))
                return connection.getInputStream();
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setInstanceFollowRedirects(false);
            int responseCode = httpConnection.getResponseCode();
            String location = httpConnection.getHeaderField("Location");
            boolean isRedirect = responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || responseCode == 307
                    || responseCode == 308;
            if (!isRedirect || location == null)
                return httpConnection.getInputStream();
            httpConnection.disconnect();
            // Location may be relative to the URL that sent it.
            url = new URL(url, location);
        }
        throw new IOException("Too many HTTP redirects, last to " + url);
    }

    /**
     * Connects through the proxy the selector gives for the end point, where it gives an HTTP
     * one (as a CONNECT tunnel, since the socket was made without a proxy of its own); a null
     * selector, a direct answer or another proxy type connects directly. The socket's read
     * timeout also bounds the connect, so an unreachable address cannot hang it for minutes.
     */
    public static void connect(Socket socket, InetSocketAddress endPoint, ProxySelector proxySelector) throws IOException
    {
        String authority = endPoint.getHostString() + ":" + endPoint.getPort();
        List<Proxy> proxies = proxySelector == null ? null : proxySelector.select(URI.create("https://" + authority));
        Proxy proxy = proxies == null || proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
        if (proxy.type() != Proxy.Type.HTTP || !(proxy.address() instanceof InetSocketAddress))
        {
            socket.connect(endPoint, socket.getSoTimeout());
            return;
        }
        InetSocketAddress proxyAddress = (InetSocketAddress) proxy.address();
        if (proxyAddress.isUnresolved())
            proxyAddress = new InetSocketAddress(proxyAddress.getHostString(), proxyAddress.getPort());
        socket.connect(proxyAddress, socket.getSoTimeout());
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(("CONNECT " + authority + " HTTP/1.1\r\nHost: " + authority + "\r\n\r\n").getBytes(Constants.CharsetUTF8));
        outputStream.flush();
        // The response is read a byte at a time, so no byte of the tunnel is consumed with it.
        InputStream inputStream = socket.getInputStream();
        StringBuilder response = new StringBuilder();
        while (response.indexOf("\r\n\r\n") < 0)
        {
            int value = inputStream.read();
            if (value < 0)
                throw new IOException("Proxy closed the connection");
            response.append((char) value);
        }
        String statusLine = response.substring(0, response.indexOf("\r\n"));
        if (!statusLine.matches("HTTP/\\S+ 2\\d\\d.*"))
            throw new IOException("Proxy refused the tunnel: " + statusLine);
    }

    /**
     * Random bytes for keys and nonces. useStrongSource takes the platform's strongest source,
     * which may block while it gathers entropy; otherwise one shared default SecureRandom serves.
     */
    public static byte[] generateEncryptionBytes(int count, boolean useStrongSource) throws GeneralSecurityException
    {
        SecureRandom random = useStrongSource ? SecureRandom.getInstanceStrong() : SECURE_RANDOM;
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * keyBytes is an RSA public key as X.509 SubjectPublicKeyInfo, as the server publishes it.
     */
    public static byte[] encryptAsymmetric(byte[] keyBytes, byte[] data) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(ASYMMETRIC_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes)));
        return cipher.doFinal(data);
    }

    /**
     * Both ends call this with the same inputs. HKDF with HMAC-SHA256: the randoms of both sides
     * salt the secret, so each connection gets fresh keys even if a secret were reused, and the
     * expansion yields the AES-128 key and counter IV of each direction.
     */
    public static KeySet deriveKeys(byte[] secret, byte[] clientRandom, byte[] serverRandom) throws GeneralSecurityException
    {
        Mac mac = Mac.getInstance("HmacSHA256");
        byte[] salt = Arrays.copyOf(clientRandom, clientRandom.length + serverRandom.length);
        System.arraycopy(serverRandom, 0, salt, clientRandom.length, serverRandom.length);
        mac.init(new SecretKeySpec(salt, "HmacSHA256"));
        byte[] pseudoRandomKey = mac.doFinal(secret);
        mac.init(new SecretKeySpec(pseudoRandomKey, "HmacSHA256"));
        ByteArrayOutputStream keyMaterial = new ByteArrayOutputStream();
        byte[] block = new byte[0];
        for (int i = 1; keyMaterial.size() < 4 * SESSION_KEY_BYTE_COUNT; i++)
        {
            mac.update(block);
            mac.update("key expansion".getBytes(Constants.CharsetUTF8));
            block = mac.doFinal(new byte[] { (byte) i });
            keyMaterial.write(block, 0, block.length);
        }
        byte[] bytes = keyMaterial.toByteArray();
        return new KeySet(
                Arrays.copyOfRange(bytes, 0, SESSION_KEY_BYTE_COUNT),
                Arrays.copyOfRange(bytes, SESSION_KEY_BYTE_COUNT, 2 * SESSION_KEY_BYTE_COUNT),
                Arrays.copyOfRange(bytes, 2 * SESSION_KEY_BYTE_COUNT, 3 * SESSION_KEY_BYTE_COUNT),
                Arrays.copyOfRange(bytes, 3 * SESSION_KEY_BYTE_COUNT, 4 * SESSION_KEY_BYTE_COUNT));
    }

    /**
     * A SHA-256 digest of what identifies this machine and stays put: its host name, system and
     * the hardware address of its first network interface that has one (by index, so interfaces
     * added later, such as virtual ones, do not change it).
     */
    public static byte[] getMachineSpecificBytes() throws GeneralSecurityException
    {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        StringBuilder text = new StringBuilder();
        try
        {
            text.append(InetAddress.getLocalHost().getHostName());
        }
        catch (IOException e)
        {
            // a machine without a resolvable name still has the other parts
        }
        text.append('|').append(System.getProperty("os.name")).append('|').append(System.getProperty("os.arch"));
        digest.update(text.toString().getBytes(Constants.CharsetUTF8));
        try
        {
            NetworkInterface firstInterface = null;
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                byte[] address = networkInterface.getHardwareAddress();
                if (address != null && address.length == 6 && (firstInterface == null || networkInterface.getIndex() < firstInterface.getIndex()))
                    firstInterface = networkInterface;
            }
            if (firstInterface != null)
                digest.update(firstInterface.getHardwareAddress());
        }
        catch (Exception e)
        {
            // Without interface access (none listed, or not permitted) the name and system parts
            // remain.
        }
        return digest.digest();
    }

    public static UUID getMachineBasedSessionID() throws GeneralSecurityException
    {
        return UUID.nameUUIDFromBytes(getMachineSpecificBytes());
    }
}
