/*
 * Integration tests that start one RelayServer on ephemeral ports for the whole class and drive
 * EndPointManager instances against it. Each manager is started through start, which sends every
 * message it emits to a queue of its own. awaitMessage and awaitStatus then read that queue until
 * a matching message arrives or a ten-second deadline passes. Managers started in a test are
 * stopped after it, and the relay is stopped once after all tests. The tests cover a guest and a
 * host meeting through the relay, failed connections going on to a retry wait, and the
 * service-based manager exchanging messages over a local socket.
 */
package com.zalsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import relay.RelayServer;

public class EndPointManagerTest
{
    /**
     * Bounds each await call and the read timeout of the service socket.
     */
    private static final long TIMEOUT_MILLISECONDS = 10000;
    /**
     * Static, so every test in the class shares one relay.
     */
    private static RelayServer relay;

    /**
     * Filled by start during a test and emptied of running managers by stopManagers after it.
     */
    private final List<EndPointManager> managers = new ArrayList<EndPointManager>();

    @BeforeClass
    public static void startRelay() throws Exception
    {
        // Port 0 makes the OS pick a free port; tests read the bound port back through getTcpPort.
        System.setProperty("relay.httpPort", "0");
        System.setProperty("relay.tcpPort", "0");
        try
        {
            relay = new RelayServer();
            relay.start();
        }
        finally
        {
            // Cleared in finally so the zero ports stay set only while the relay is built, even if
            // start throws.
            System.clearProperty("relay.httpPort");
            System.clearProperty("relay.tcpPort");
        }
    }

    @AfterClass
    public static void stopRelay()
    {
        relay.stop();
    }

    @After
    public void stopManagers()
    {
        // Cleared here so a failing service test cannot leave the port setting behind for later
        // tests.
        System.clearProperty("zalsalor.setting.ClientServicePort");
        for (EndPointManager manager : this.managers)
            manager.stop();
    }

    private BlockingQueue<Object> start(EndPointManager manager)
    {
        BlockingQueue<Object> messages = new LinkedBlockingQueue<Object>();
        // The router is attached before start so that no status emitted at startup is lost.
        manager.attachMessageRouter(messages::add);
        this.managers.add(manager);
        manager.start();
        return messages;
    }

    /**
     * Builds Access-session launch parameters aimed at localhost on the given port, with the given
     * public key expected from the relay. The participant name is the process type's text.
     */
    private static EndPointManager.SocketEndPointManager createSocketManager(UUID sessionID, ProcessType processType, byte[] key, int port)
    {
        ClientLaunchParameters parameters = new ClientLaunchParameters();
        parameters.host = "localhost";
        parameters.port = port;
        parameters.encryptionKey = ByteArraySegment.tryCreateInstance(key);
        parameters.sessionID = sessionID;
        parameters.sessionType = SessionType.Access;
        parameters.processType = processType;
        parameters.participantName = processType.toString();
        return new EndPointManager.SocketEndPointManager(parameters, new Version("1.0"), Messages.ClientType.JAVA_ANDROID);
    }

    /**
     * Skips other messages; fails when none of the type (and status) arrives in time.
     */
    private static <T> T awaitMessage(BlockingQueue<Object> messages, Class<T> type, Delegates.Predicate<T> predicate) throws InterruptedException
    {
        // One deadline for the whole wait, so skipping many unrelated messages cannot stretch it
        // past ten seconds.
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLISECONDS;
        while (true)
        {
            // Once the deadline has passed, the remaining time is zero or negative, and poll
            // returns a queued message or null without waiting.
            Object message = messages.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            // Null means the wait timed out.
            if (message == null)
                fail("No " + type.getSimpleName() + " as awaited");
            // A message of the right type that fails the predicate is dropped, and the loop keeps
            // reading.
            if (type.isInstance(message) && predicate.test(type.cast(message)))
                return type.cast(message);
        }
    }

    private static Messages.EndPointStatusMessage awaitStatus(BlockingQueue<Object> messages, EndPointStatus status) throws InterruptedException
    {
        return awaitMessage(messages, Messages.EndPointStatusMessage.class, message -> message.status == status);
    }

    @Test
    public void guestThenHostReachConnectedAndHostInputReachesGuest() throws Exception
    {
        UUID sessionID = UUID.randomUUID();
        BlockingQueue<Object> guest = start(createSocketManager(sessionID, ProcessType.Guest, relay.getPublicKey(), relay.getTcpPort()));
        // A guest alone on the relay reports that it is waiting for a host.
        awaitStatus(guest, EndPointStatus.WaitingForHost);

        EndPointManager hostManager = createSocketManager(sessionID, ProcessType.Host, relay.getPublicKey(), relay.getTcpPort());
        BlockingQueue<Object> host = start(hostManager);
        // The host's Connected status lists two connections once the guest is present.
        assertEquals(2, awaitStatus(host, EndPointStatus.Connected).connections.length);
        awaitStatus(guest, EndPointStatus.Connected);

        hostManager.enqueueOutgoingMessage(new Messages.MouseMessage(new CorePoint(3, 4)));
        // The mouse message sent by the host has to cross the relay to reach the guest's queue.
        assertEquals(new CorePoint(3, 4), awaitMessage(guest, Messages.MouseMessage.class, message -> true).position);
    }

    @Test
    public void refusedConnectAndKeyMismatchEndInErrorThenRetryWait() throws Exception
    {
        // Binds a free loopback port and closes it at once, so connecting to it later is refused.
        int closedPort;
        try (ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            closedPort = serverSocket.getLocalPort();
        }
        BlockingQueue<Object> refused = start(createSocketManager(UUID.randomUUID(), ProcessType.Guest, relay.getPublicKey(), closedPort));
        awaitStatus(refused, EndPointStatus.EncounteredError);
        // After the error the manager goes to a retry wait instead of stopping.
        awaitStatus(refused, EndPointStatus.SleepingForRetry);

        // A freshly generated RSA public key differs from the relay's own key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        byte[] otherKey = generator.generateKeyPair().getPublic().getEncoded();
        BlockingQueue<Object> mismatched = start(createSocketManager(UUID.randomUUID(), ProcessType.Guest, otherKey, relay.getTcpPort()));
        // The manager compares the key it was given with the relay's key and reports this exact
        // message when they differ.
        assertEquals("Public key mismatch", awaitStatus(mismatched, EndPointStatus.EncounteredError).latestErrorMessage);
        awaitStatus(mismatched, EndPointStatus.SleepingForRetry);
    }

    @Test
    public void serviceBasedManagerExchangesMessagesAndEndsWithItsService() throws Exception
    {
        try (ServerSocket service = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // Sends the manager to the listening socket instead of a real client service.
            System.setProperty("zalsalor.setting.ClientServicePort", String.valueOf(service.getLocalPort()));
            EndPointManager manager = new EndPointManager.ServiceBasedClientStreamEndPointManager();
            BlockingQueue<Object> messages;
            try (Socket socket = service.accept())
            {
                // A missing reply then fails the read after the timeout instead of hanging the
                // test.
                socket.setSoTimeout((int) TIMEOUT_MILLISECONDS);
                messages = start(manager);
                MessageSerializer.getInstance().serialize(new DataOutputStream(socket.getOutputStream()), new Messages.ClientChatMessage("from service"));
                assertEquals("from service", awaitMessage(messages, Messages.ClientChatMessage.class, message -> true).text);

                manager.enqueueOutgoingMessage(new Messages.ClientChatMessage("to service"));
                // A null expected type accepts whatever message comes next.
                assertEquals("to service", MessageSerializer.getInstance().<Messages.ClientChatMessage>deserialize(new DataInputStream(socket.getInputStream()), null).text);
            }
            // The service closing its end finishes the incoming side, which ends the manager.
            awaitStatus(messages, EndPointStatus.Stopped);
        }
    }
}
