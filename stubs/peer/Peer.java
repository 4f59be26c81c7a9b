// Stand-in for the computer (or technician) at the other end of a session, which cannot be had: it
// joins a session on the relay stand-in through the project's own SocketEndPointManager, prints
// (and keeps) every message it receives, sends each line of its standard input as chat, and as a
// guest shares a PNG file as its screen, moving its cursor wherever the host's mouse goes. A
// Support guest agrees to share as soon as a host asks. End of input stops it.
//
// Usage: peer.Peer <relay URL> <session ID> guest|host <name> Access|Support [<screen PNG>]
package peer;

import com.zalsalor.ByteArraySegment;
import com.zalsalor.ClientLaunchParameters;
import com.zalsalor.Constants;
import com.zalsalor.CorePoint;
import com.zalsalor.CoreRect;
import com.zalsalor.Delegates;
import com.zalsalor.EndPointManager;
import com.zalsalor.EndPointStatus;
import com.zalsalor.Extensions;
import com.zalsalor.Messages;
import com.zalsalor.ProcessType;
import com.zalsalor.Services;
import com.zalsalor.SessionType;
import com.zalsalor.Version;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

public class Peer implements Services.MessageRouter<Object>
{
    private static final int MAX_DATA_LENGTH = 64 * 1024;
    private static final Pattern CLIENT_LAUNCH_PARAMETERS_PATTERN = Pattern.compile("\"clp\"\\s*:\\s*\\{\\s*\"h\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"p\"\\s*:\\s*(\\d+)\\s*,\\s*\"k\"\\s*:\\s*\"([^\"]*)\"\\s*\\}");

    private final String name;
    private final BufferedImage screen;
    private final EndPointManager.SocketEndPointManager manager;
    private final List<Object> messages = new ArrayList<Object>();
    private int lastStreamID;
    private Integer sentCodecID;
    private Integer cursorStreamID;

    /**
     * screenPng is read only for a guest, and may be null there too (then nothing is shared).
     */
    public Peer(String relayUrl, UUID sessionID, ProcessType processType, String name, SessionType sessionType, File screenPng) throws IOException
    {
        String script = Extensions.readEntireStream(Extensions.openStreamWithHttpRedirects(new URL(relayUrl + "/Script.ashx")), Constants.CharsetUTF8);
        Matcher matcher = CLIENT_LAUNCH_PARAMETERS_PATTERN.matcher(script);
        if (!matcher.find())
            throw new IOException("No client launch parameters in " + script);
        ClientLaunchParameters parameters = new ClientLaunchParameters();
        parameters.host = matcher.group(1);
        parameters.port = Integer.parseInt(matcher.group(2));
        parameters.encryptionKey = ByteArraySegment.tryCreateInstance(com.zalsalor.Base64.decode(matcher.group(3)));
        parameters.sessionID = sessionID;
        parameters.sessionType = sessionType;
        parameters.processType = processType;
        parameters.participantName = name;
        // An Access guest creates its session, which takes its name from here.
        parameters.nameCallbackFormat = name;
        this.name = name;
        this.screen = processType == ProcessType.Guest && screenPng != null ? ImageIO.read(screenPng) : null;
        if (processType == ProcessType.Guest && screenPng != null && this.screen == null)
            throw new IOException("Not an image: " + screenPng);
        this.manager = new EndPointManager.SocketEndPointManager(parameters, new Version("1.0"), Messages.ClientType.JAVA_SWING);
        this.manager.attachMessageRouter(this);
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 5)
        {
            System.err.println("Usage: peer.Peer <relay URL> <session ID> guest|host <name> Access|Support [<screen PNG>]");
            System.exit(2);
        }
        ProcessType processType = args[2].equalsIgnoreCase("host") ? ProcessType.Host : ProcessType.Guest;
        Peer peer = new Peer(args[0], UUID.fromString(args[1]), processType, args[3], SessionType.valueOf(args[4]), args.length > 5 ? new File(args[5]) : null);
        peer.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, Constants.CharsetUTF8));
        for (String line = input.readLine(); line != null; line = input.readLine())
            peer.sendChat(line);
        peer.stop();
        System.exit(0);
    }

    public void start()
    {
        this.manager.start();
    }

    public void sendChat(String text)
    {
        this.manager.enqueueOutgoingMessage(new Messages.ClientChatMessage(text));
    }

    /**
     * Sends what is queued, leaves the session and waits (a few seconds at most) for the end.
     */
    public void stop() throws InterruptedException
    {
        this.manager.stop();
        awaitMessage(Messages.EndPointStatusMessage.class, message -> message.status == EndPointStatus.Stopped, 10000);
    }

    /**
     * Everything received so far, oldest first.
     */
    public List<Object> getMessages()
    {
        synchronized (this.messages)
        {
            return new ArrayList<Object>(this.messages);
        }
    }

    /**
     * The first message received of the type that passes the predicate, waiting for one up to
     * the timeout; null if none came.
     */
    public <T> T awaitMessage(Class<T> type, Delegates.Predicate<T> predicate, long timeoutMilliseconds) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + timeoutMilliseconds;
        synchronized (this.messages)
        {
            for (int index = 0; ; index++)
            {
                while (index == this.messages.size())
                {
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0)
                        return null;
                    this.messages.wait(remaining);
                }
                Object message = this.messages.get(index);
                if (type.isInstance(message) && predicate.test(type.cast(message)))
                    return type.cast(message);
            }
        }
    }

    public void routeMessage(Object message)
    {
        System.out.println(this.name + " <- " + message.getClass().getSimpleName() + ": " + describe(message));
        synchronized (this.messages)
        {
            this.messages.add(message);
            this.messages.notifyAll();
        }
        if (this.screen != null)
            synchronized (this)
            {
                if (message instanceof Messages.SessionInfoMessage)
                    onSessionInfo((Messages.SessionInfoMessage) message);
                else if (message instanceof Messages.MouseMessage && ((Messages.MouseMessage) message).position != null)
                    moveCursor(((Messages.MouseMessage) message).position);
            }
    }

    private void onSessionInfo(Messages.SessionInfoMessage message)
    {
        Messages.SessionConnectionInfo own = null;
        for (Messages.SessionConnectionInfo connection : message.connections == null ? new Messages.SessionConnectionInfo[0] : message.connections)
            if (connection.connectionID.equals(message.currentConnectionID))
                own = connection;
        if (own == null || !own.attributes.contains(Messages.SessionConnectionInfoAttribute.CAPTURE_SCREEN))
        {
            // Capture ended (or has not begun); the next capture starts with a whole new screen.
            this.sentCodecID = null;
            if (own != null && own.attributes.contains(Messages.SessionConnectionInfoAttribute.CAPTURE_REQUESTED))
                this.manager.enqueueOutgoingMessage(new Messages.SetCaptureMessage(true, false, true));
        }
        else if (!Extensions.equals(message.screenCodecID, this.sentCodecID))
        {
            byte[] pixels = encode(message.screenCodecID);
            if (pixels == null)
            {
                System.out.println(this.name + ": screen codec " + message.screenCodecID + " is not one the viewer decodes; no screen sent");
                return;
            }
            this.sentCodecID = message.screenCodecID;
            int width = this.screen.getWidth();
            int height = this.screen.getHeight();
            int streamID = ++this.lastStreamID;
            Messages.MonitorInfo monitor = new Messages.MonitorInfo();
            monitor.deviceName = "PNG";
            monitor.virtualBounds = new CoreRect(0, 0, width, height);
            Messages.DesktopInfoMessage desktopInfo = new Messages.DesktopInfoMessage();
            desktopInfo.monitorInfos = new Messages.MonitorInfo[] { monitor };
            send(desktopInfo, streamID);
            send(new Messages.ScreenMessage(), streamID);
            Messages.ScreenRegionStartMessage regionStart = new Messages.ScreenRegionStartMessage();
            regionStart.bounds = new CoreRect(0, 0, width, height);
            regionStart.codecID = message.screenCodecID;
            send(regionStart, streamID);
            for (int offset = 0; offset < pixels.length; offset += MAX_DATA_LENGTH)
            {
                Messages.ScreenDataMessage data = new Messages.ScreenDataMessage();
                data.data = new ByteArraySegment(pixels, offset, Math.min(MAX_DATA_LENGTH, pixels.length - offset));
                send(data, streamID);
            }
            send(new Messages.ScreenFlushMessage(), streamID);
        }
    }

    private void moveCursor(CorePoint position)
    {
        if (this.cursorStreamID == null)
        {
            this.cursorStreamID = ++this.lastStreamID;
            send(new Messages.CursorMessage(), this.cursorStreamID);
        }
        Messages.CursorPositionMessage cursorPosition = new Messages.CursorPositionMessage();
        cursorPosition.position = new CorePoint(position.x, position.y);
        send(cursorPosition, this.cursorStreamID);
    }

    private void send(Messages.CaptureStreamMessage message, int streamID)
    {
        message.streamID = streamID;
        this.manager.enqueueOutgoingMessage(message);
    }

    /**
     * The screen's pixels, rows top to bottom, in the codecs ScreenDrawable decodes; null for any other.
     */
    private byte[] encode(Integer codecID)
    {
        Messages.ScreenCodecID codec = codecID == null ? Messages.ScreenCodecID.Unknown : Messages.ScreenCodecID.fromInt(codecID);
        int bytesPerPixel = codec == Messages.ScreenCodecID.TrueColor_DeflateDefault || codec == Messages.ScreenCodecID.TrueColor_DeflateHighSpeed ? 3 : 1;
        boolean isWebColor = codec == Messages.ScreenCodecID.WebColor_DeflateDefault || codec == Messages.ScreenCodecID.WebColor_DeflateHighSpeed;
        boolean isGrayscale = codec == Messages.ScreenCodecID.Grayscale_DeflateDefault || codec == Messages.ScreenCodecID.Grayscale_DeflateHighSpeed;
        if (bytesPerPixel == 1 && !isWebColor && !isGrayscale)
            return null;
        int[] argb = this.screen.getRGB(0, 0, this.screen.getWidth(), this.screen.getHeight(), null, 0, this.screen.getWidth());
        byte[] pixels = new byte[argb.length * bytesPerPixel];
        for (int i = 0; i < argb.length; i++)
        {
            int r = argb[i] >> 16 & 0xFF, g = argb[i] >> 8 & 0xFF, b = argb[i] & 0xFF;
            if (bytesPerPixel == 3)
            {
                pixels[3 * i] = (byte) r;
                pixels[3 * i + 1] = (byte) g;
                pixels[3 * i + 2] = (byte) b;
            }
            else if (isWebColor)
                pixels[i] = (byte) (Math.round(r * 5 / 255.0) * 36 + Math.round(g * 5 / 255.0) * 6 + Math.round(b * 5 / 255.0));
            else
                pixels[i] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
        }
        boolean isHighSpeed = codec.name().endsWith("_DeflateHighSpeed");
        Deflater deflater = new Deflater(isHighSpeed ? Deflater.BEST_SPEED : Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(pixels);
        deflater.finish();
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished())
            deflated.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();
        return deflated.toByteArray();
    }

    /**
     * A message's own toString where it has one; otherwise its non-null public fields, since most
     * message types have none and a chat line or a session's state would print as a bare address.
     */
    private static String describe(Object value)
    {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Enum || value instanceof Collection)
            return String.valueOf(value);
        if (value instanceof ByteArraySegment)
            return ((ByteArraySegment) value).getCount() + " bytes";
        if (value instanceof Object[])
        {
            StringBuilder text = new StringBuilder("[");
            for (Object element : (Object[]) value)
                text.append(text.length() == 1 ? "" : ", ").append(describe(element));
            return text.append("]").toString();
        }
        try
        {
            if (value.getClass().getMethod("toString").getDeclaringClass() != Object.class)
                return value.toString();
            StringBuilder text = new StringBuilder("{");
            for (Field field : value.getClass().getFields())
                if (!Modifier.isStatic(field.getModifiers()) && field.get(value) != null)
                    text.append(text.length() == 1 ? "" : ", ").append(field.getName()).append('=').append(describe(field.get(value)));
            return text.append("}").toString();
        }
        catch (ReflectiveOperationException e)
        {
            return value.toString();
        }
    }
}
