// Stand-in for the product's relay server, which cannot be had: one program serving the guest web
// page and Script.ashx over HTTP and the session protocol over TCP, built from the project's own
// wire and crypto classes (MessageSerializer, NetworkConnection, Extensions). It keeps sessions in
// memory, tells every connection of a session its SessionInfoMessage on each change, and relays
// messages between a session's connections by role. It binds to 127.0.0.1 only.
//
// Settings (system properties):
//   relay.host             host written into Script.ashx and the /Guest links (default localhost;
//                          an emulator reaches this machine as 10.0.2.2)
//   relay.httpPort         HTTP port (default 8040; 0 = any free one)
//   relay.tcpPort          session protocol port (default 8041; 0 = any free one)
//   relay.supportSessions  comma-separated names of the Support sessions made at start (default
//                          Support); /Guest lists one link for each
//   relay.toolbox          folder whose files and subfolders make the shared toolbox (default none:
//                          an empty toolbox)
// The chosen ports are printed at start.
package relay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalsalor.ByteArraySegment;
import com.zalsalor.ClientLaunchParameters;
import com.zalsalor.Constants;
import com.zalsalor.Extensions;
import com.zalsalor.KeySet;
import com.zalsalor.MessageSerializer;
import com.zalsalor.Messages;
import com.zalsalor.NetworkConnection;
import com.zalsalor.ProcessType;
import com.zalsalor.ScreenQualityLevel;
import com.zalsalor.SessionType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class RelayServer
{
    private final String host = System.getProperty("relay.host", "localhost");
    private final int requestedHttpPort = Integer.getInteger("relay.httpPort", 8040);
    private final int requestedTcpPort = Integer.getInteger("relay.tcpPort", 8041);
    private final String toolboxFolder = System.getProperty("relay.toolbox");
    private final KeyPair keyPair;
    // Access sessions stay after their connections leave, so a guest rejoins its own by ID.
    private final Map<UUID, Session> sessions = new LinkedHashMap<UUID, Session>();
    private final Set<Connection> connections = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;
    private HttpServer httpServer;

    public RelayServer() throws GeneralSecurityException
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        this.keyPair = generator.generateKeyPair();
        for (String name : System.getProperty("relay.supportSessions", "Support").split(","))
            if (!name.trim().isEmpty())
            {
                // Named IDs keep a session's link the same across restarts.
                UUID id = UUID.nameUUIDFromBytes(("support:" + name.trim()).getBytes(Constants.CharsetUTF8));
                this.sessions.put(id, new Session(id, SessionType.Support, name.trim()));
            }
    }

    public static void main(String[] args) throws Exception
    {
        new RelayServer().start();
    }

    public void start() throws IOException
    {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        this.serverSocket = new ServerSocket(this.requestedTcpPort, 50, loopback);
        this.httpServer = HttpServer.create(new InetSocketAddress(loopback, this.requestedHttpPort), 0);
        this.httpServer.createContext("/Script.ashx", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                respond(exchange, "application/javascript", String.format("var settings = {\"clp\":{\"h\":\"%s\",\"p\":%d,\"k\":\"%s\"}};%n",
                        RelayServer.this.host, getTcpPort(), Base64.getEncoder().encodeToString(getPublicKey())));
            }
        });
        this.httpServer.createContext("/Guest", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                respond(exchange, "text/html; charset=utf-8", getGuestPage());
            }
        });
        this.httpServer.start();
        Extensions.createThread(new Runnable()
        {
            public void run()
            {
                acceptConnections();
            }
        }, "RelayAccept", Thread.NORM_PRIORITY).start();
        System.out.println("Relay: HTTP on 127.0.0.1:" + getHttpPort() + ", sessions on 127.0.0.1:" + getTcpPort() + ", advertised host " + this.host);
    }

    public void stop()
    {
        this.httpServer.stop(0);
        Extensions.closeQuietly(this.serverSocket);
        for (Connection connection : this.connections)
            Extensions.closeQuietly(connection.network);
    }

    public int getHttpPort()
    {
        return this.httpServer.getAddress().getPort();
    }

    public int getTcpPort()
    {
        return this.serverSocket.getLocalPort();
    }

    /**
     * X.509 SubjectPublicKeyInfo, as Script.ashx publishes it.
     */
    public byte[] getPublicKey()
    {
        return this.keyPair.getPublic().getEncoded();
    }

    private static void respond(HttpExchange exchange, String contentType, String text) throws IOException
    {
        byte[] bytes = text.getBytes(Constants.CharsetUTF8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody())
        {
            body.write(bytes);
        }
    }

    private synchronized String getGuestPage()
    {
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Join a session</title></head><body>\n<h1>Join a session</h1>\n<ul>\n");
        for (Session session : this.sessions.values())
            if (session.type == SessionType.Support)
            {
                ClientLaunchParameters parameters = new ClientLaunchParameters();
                parameters.host = this.host;
                parameters.port = getTcpPort();
                parameters.encryptionKey = ByteArraySegment.tryCreateInstance(getPublicKey());
                parameters.sessionID = session.id;
                parameters.sessionType = SessionType.Support;
                parameters.processType = ProcessType.Guest;
                page.append("<li><a href=\"").append(escapeHtml(parameters.toUrlString("relay"))).append("\">").append(escapeHtml(session.title)).append("</a></li>\n");
            }
        return page.append("</ul>\n</body></html>\n").toString();
    }

    private static String escapeHtml(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void acceptConnections()
    {
        while (true)
        {
            final Connection connection;
            try
            {
                connection = new Connection(new NetworkConnection(this.serverSocket.accept()));
            }
            catch (IOException e)
            {
                return; // closed by stop
            }
            this.connections.add(connection);
            Extensions.createThread(new Runnable()
            {
                public void run()
                {
                    serve(connection);
                }
            }, "RelayConnection", Thread.NORM_PRIORITY).start();
        }
    }

    private void serve(Connection connection)
    {
        try
        {
            connection.network.initialize();
            if (!handshake(connection))
                return;
            while (true)
            {
                connection.network.readStream.skipAvailableUntilNonZero();
                Object message = MessageSerializer.getInstance().deserialize(connection.network.reader, null);
                if (message instanceof Messages.PingMessage)
                    connection.send(message);
                else if (connection.session == null)
                {
                    if (message instanceof Messages.InitiateSessionMessage && !join(connection, (Messages.InitiateSessionMessage) message))
                        return;
                }
                else
                    synchronized (this)
                    {
                        handleSessionMessage(connection, message);
                    }
            }
        }
        catch (Exception e)
        {
            // the peer left or sent something unreadable; either way this connection is over
        }
        finally
        {
            Extensions.closeQuietly(connection.network);
            this.connections.remove(connection);
            synchronized (this)
            {
                Session session = connection.session;
                if (session != null)
                {
                    session.connections.remove(connection);
                    System.out.println("Relay: " + connection.name + " left " + session.title);
                    // A Support guest agrees to share with the hosts present; the next host asks anew.
                    if (!hasHost(session))
                        for (Connection guest : session.connections)
                            guest.isCapturing = false;
                    sendSessionInfo(session);
                }
            }
        }
    }

    /**
     * The client's secret comes encrypted with our public key; one that does not decrypt means
     * the client holds another key, which it is told.
     */
    private boolean handshake(Connection connection) throws Exception
    {
        Messages.ClientHelloMessage1 clientHello = MessageSerializer.getInstance().deserialize(connection.network.reader, Messages.ClientHelloMessage1.class);
        byte[] secret;
        try
        {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, this.keyPair.getPrivate());
            secret = cipher.doFinal(clientHello.encryptedSecretKey.toArray());
        }
        catch (GeneralSecurityException e)
        {
            connection.send(new Messages.SessionKeyInvalidMessage());
            return false;
        }
        Messages.ServerHelloMessage serverHello = new Messages.ServerHelloMessage();
        serverHello.random = ByteArraySegment.tryCreateInstance(Extensions.generateEncryptionBytes(32, false));
        KeySet keySet = Extensions.deriveKeys(secret, clientHello.random.copyBytes(), serverHello.random.copyBytes());
        synchronized (connection)
        {
            // The hello is written before the write side is secured, so it goes out plain.
            connection.send(serverHello);
            connection.network.writeStream.startSecureChannel(keySet.serverWriteKey, keySet.serverWriteInitializationVector);
        }
        connection.network.readStream.startSecureChannel(keySet.clientWriteKey, keySet.clientWriteInitializationVector);
        return true;
    }

    private synchronized boolean join(Connection connection, Messages.InitiateSessionMessage message) throws IOException
    {
        Session session = this.sessions.get(message.sessionID);
        String name;
        if (message instanceof Messages.CreateSessionMessageOld1)
        {
            name = ((Messages.CreateSessionMessageOld1) message).name;
            if (session == null)
            {
                session = new Session(message.sessionID, SessionType.Access, Extensions.isNullOrEmpty(name) ? "Access " + message.sessionID : name);
                this.sessions.put(session.id, session);
            }
        }
        else
        {
            if (session == null)
            {
                connection.send(new Messages.SessionDeletedMessage());
                return false;
            }
            name = message instanceof Messages.ConnectSessionMessageOld2 ? ((Messages.ConnectSessionMessageOld2) message).participantName : null;
            if (message instanceof Messages.ConnectSessionMessageOld3 && ((Messages.ConnectSessionMessageOld3) message).logonSessionID != null)
                session.currentLogonSessionID = ((Messages.ConnectSessionMessageOld3) message).logonSessionID;
        }
        Messages.LogonSessionInfo2[] logonSessions = message instanceof Messages.CreateSessionMessage ? ((Messages.CreateSessionMessage) message).logonSessions
                : message instanceof Messages.ConnectSessionMessage ? ((Messages.ConnectSessionMessage) message).logonSessions : null;
        if (message.processType == ProcessType.Guest && logonSessions != null)
            session.logonSessions = logonSessions;
        connection.processType = message.processType;
        connection.name = Extensions.isNullOrEmpty(name) ? message.processType.toString() : name;
        connection.session = session;
        session.connections.add(connection);
        System.out.println("Relay: " + connection.name + " (" + connection.processType + ") joined " + session.title);
        sendSessionInfo(session);
        if (connection.processType == ProcessType.Host)
            for (Connection guest : session.connections)
                if (guest.processType == ProcessType.Guest)
                    guest.send(new Messages.RequestGuestInfoMessage());
        return true;
    }

    private void handleSessionMessage(Connection connection, Object message) throws IOException
    {
        Session session = connection.session;
        boolean fromHost = connection.processType == ProcessType.Host;
        if (message instanceof Messages.ScreenQualityLevelMessage)
            session.screenQualityLevel = ((Messages.ScreenQualityLevelMessage) message).level;
        else if (message instanceof Messages.SetSessionInfoAttributeMessage)
        {
            Messages.SetSessionInfoAttributeMessage attributeMessage = (Messages.SetSessionInfoAttributeMessage) message;
            if (Boolean.TRUE.equals(attributeMessage.setOrUnset))
                session.attributes.addAll(attributeMessage.attribute);
            else
                session.attributes.removeAll(attributeMessage.attribute);
        }
        else if (message instanceof Messages.SoundCaptureModeMessage)
            session.soundCaptureMode = ((Messages.SoundCaptureModeMessage) message).mode;
        else if (message instanceof Messages.LogonSessionMessage)
            session.currentLogonSessionID = ((Messages.LogonSessionMessage) message).logonSessionID;
        else if (message instanceof Messages.SetCaptureMessage && !fromHost)
            connection.isCapturing = Boolean.TRUE.equals(((Messages.SetCaptureMessage) message).captureScreen);
        else if (message instanceof Messages.ToolboxMessage)
        {
            Messages.ToolboxMessage toolboxMessage = new Messages.ToolboxMessage();
            toolboxMessage.toolbox = readToolboxItem(this.toolboxFolder == null ? null : new File(this.toolboxFolder), "");
            connection.send(toolboxMessage);
            return;
        }
        else if (message instanceof Messages.GuestInfoMessage)
        {
            Messages.GuestInfoMessage info = (Messages.GuestInfoMessage) message;
            System.out.println("Relay: guest info from " + connection.name + ": machine " + info.machineName + ", system " + info.operatingSystemName
                    + (info.operatingSystemVersion == null ? "" : " " + info.operatingSystemVersion.text) + ", user " + info.loggedOnUserName
                    + ", processor " + info.processorName + ", memory " + info.systemMemoryAvailableMegabytes + "/" + info.systemMemoryTotalMegabytes + " MB");
            return;
        }
        if (message instanceof Messages.ScreenQualityLevelMessage || message instanceof Messages.SetSessionInfoAttributeMessage || message instanceof Messages.SoundCaptureModeMessage
                || message instanceof Messages.LogonSessionMessage || message instanceof Messages.SetCaptureMessage)
            sendSessionInfo(session);
        if (message instanceof Messages.ClientChatMessage)
        {
            Messages.ChatMessage chatMessage = new Messages.ChatMessage();
            chatMessage.text = ((Messages.ClientChatMessage) message).text;
            chatMessage.senderName = connection.name;
            for (Connection other : session.connections)
                if (other != connection)
                    other.send(chatMessage);
        }
        else if (fromHost && (message instanceof Messages.InputMessage || message instanceof Messages.ControlMessage || message instanceof Messages.ViewportMessage
                || message instanceof Messages.ToolboxOperationMessage && ((Messages.ToolboxOperationMessage) message).operation == Messages.ToolboxOperation.RUN_TOOL))
            sendToAll(session, ProcessType.Guest, message);
        else if (!fromHost && message instanceof Messages.CaptureStreamMessage)
            sendToAll(session, ProcessType.Host, message);
    }

    private static void sendToAll(Session session, ProcessType processType, Object message)
    {
        for (Connection connection : session.connections)
            if (connection.processType == processType)
                connection.send(message);
    }

    /**
     * Directories become DIRECTORY items holding their entries, by name; files become tools.
     */
    private static Messages.ToolboxItem readToolboxItem(File file, String name)
    {
        Messages.ToolboxItem item = new Messages.ToolboxItem();
        item.name = name;
        File[] files = file == null ? new File[0] : file.listFiles();
        item.attributes = files != null ? Messages.ToolboxItemAttributes.DIRECTORY : Messages.ToolboxItemAttributes.NONE;
        if (files != null)
        {
            Arrays.sort(files);
            item.items = new Messages.ToolboxItem[files.length];
            for (int i = 0; i < files.length; i++)
                item.items[i] = readToolboxItem(files[i], files[i].getName());
        }
        return item;
    }

    /**
     * Each connection gets the session seen from itself, with its roles: a guest
     * receives input and captures (an Access guest once a host is there, a Support guest once it
     * has agreed); hosts render, send input and control while a guest captures.
     */
    private void sendSessionInfo(Session session)
    {
        boolean hasHost = hasHost(session);
        boolean hasCapturingGuest = false;
        for (Connection connection : session.connections)
            hasCapturingGuest |= isCapturing(session, connection, hasHost);
        List<Messages.SessionConnectionInfo> infos = new ArrayList<Messages.SessionConnectionInfo>();
        for (Connection connection : session.connections)
        {
            Messages.SessionConnectionInfo info = new Messages.SessionConnectionInfo();
            info.connectionID = connection.id;
            info.processType = connection.processType;
            info.participantName = connection.name;
            info.attributes = EnumSet.noneOf(Messages.SessionConnectionInfoAttribute.class);
            if (connection.processType == ProcessType.Guest)
            {
                info.attributes.add(Messages.SessionConnectionInfoAttribute.INPUT_RECEIVER);
                if (isCapturing(session, connection, hasHost))
                    info.attributes.add(Messages.SessionConnectionInfoAttribute.CAPTURE_SCREEN);
                else if (hasHost && session.type == SessionType.Support)
                    info.attributes.add(Messages.SessionConnectionInfoAttribute.CAPTURE_REQUESTED);
            }
            else if (hasCapturingGuest)
                info.attributes.addAll(EnumSet.of(Messages.SessionConnectionInfoAttribute.RENDER_SCREEN, Messages.SessionConnectionInfoAttribute.INPUT_SENDER,
                        Messages.SessionConnectionInfoAttribute.CONTROLLER, Messages.SessionConnectionInfoAttribute.CAN_RUN_SHARED_TOOL));
            infos.add(info);
        }
        for (Connection connection : session.connections)
        {
            Messages.SessionInfoMessage message = new Messages.SessionInfoMessage();
            message.currentConnectionID = connection.id;
            message.connections = infos.toArray(new Messages.SessionConnectionInfo[0]);
            message.title = session.title;
            message.screenQualityLevel = session.screenQualityLevel;
            message.screenCodecID = session.screenQualityLevel == ScreenQualityLevel.High ? Messages.ScreenCodecID.TrueColor_DeflateDefault.getValue()
                    : session.screenQualityLevel == ScreenQualityLevel.Medium ? Messages.ScreenCodecID.WebColor_DeflateDefault.getValue()
                    : Messages.ScreenCodecID.Grayscale_DeflateDefault.getValue();
            message.soundCaptureMode = session.soundCaptureMode;
            message.attributes = EnumSet.copyOf(session.attributes);
            message.currentLogonSessionID = session.currentLogonSessionID;
            message.logonSessions = session.logonSessions;
            connection.send(message);
        }
    }

    private static boolean hasHost(Session session)
    {
        for (Connection connection : session.connections)
            if (connection.processType == ProcessType.Host)
                return true;
        return false;
    }

    private static boolean isCapturing(Session session, Connection connection, boolean hasHost)
    {
        return connection.processType == ProcessType.Guest && (session.type == SessionType.Access ? hasHost : connection.isCapturing);
    }

    private static class Session
    {
        final UUID id;
        final SessionType type;
        final String title;
        final List<Connection> connections = new ArrayList<Connection>();
        ScreenQualityLevel screenQualityLevel = ScreenQualityLevel.High;
        Messages.SoundCaptureMode soundCaptureMode = Messages.SoundCaptureMode.Silent;
        final EnumSet<Messages.SessionInfoAttribute> attributes = EnumSet.noneOf(Messages.SessionInfoAttribute.class);
        String currentLogonSessionID;
        Messages.LogonSessionInfo2[] logonSessions = new Messages.LogonSessionInfo2[0];

        Session(UUID id, SessionType type, String title)
        {
            this.id = id;
            this.type = type;
            this.title = title;
        }
    }

    private static class Connection
    {
        final UUID id = UUID.randomUUID();
        final NetworkConnection network;
        ProcessType processType;
        String name;
        Session session;
        boolean isCapturing;

        Connection(NetworkConnection network)
        {
            this.network = network;
        }

        /**
         * A write that fails closes the connection, whose own thread then ends and leaves the
         * session; the sender carries on with its other peers.
         */
        synchronized void send(Object message)
        {
            try
            {
                MessageSerializer.getInstance().serialize(this.network.writer, message);
                this.network.writeStream.flush();
            }
            catch (IOException e)
            {
                Extensions.closeQuietly(this.network);
            }
        }
    }
}
