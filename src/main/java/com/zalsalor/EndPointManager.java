/*
 * Runs one endpoint's message link. Outgoing messages are queued under the inherited syncLock and
 * written by the run loop. A separate reader thread deserializes incoming messages and hands them
 * to a message router, buffering them until a router is attached. Connection progress reaches the
 * same router as synthesized EndPointStatusMessage objects. The stream variant uses one pair of
 * streams obtained at construction. The socket variant reconnects in a loop, sends an encrypted
 * client hello, switches both streams to a secure channel after the server hello, sends pings and
 * spaces retries by its recent attempts, with writer and reader coordinating through syncLock.
 */
package com.zalsalor;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public abstract class EndPointManager extends ThreadRunner
{
    private final TraceSource traceSource = new TraceSource(getClass(), false);
    /**
     * Incremented once per deserialized message in receiveMessage; the getter widens it to long.
     */
    private int receivedMessageCount;
    /**
     * Incremented once per serialized message in sendMessage, before any flush of the stream.
     */
    private int sentMessageCount;
    /**
     * Null until attachMessageRouter runs; it can be set only once, because a second attach fails
     * the assertNull check.
     */
    private Services.MessageRouter<Object> messageRouter;
    /**
     * Read and changed under syncLock by enqueueOutgoingMessage and both run loops; the socket
     * variant clears it at the start of every connection attempt.
     */
    private Queue<Object> outgoingQueue = new LinkedList<Object>();
    /**
     * Holds messages routed before any router existed; its own monitor is the lock that hands
     * these messages over to the router in arrival order.
     */
    private Queue<Object> unroutedMessageQueue = new LinkedList<Object>();
    /**
     * Set only by the four-argument SocketEndPointManager constructor and read by
     * createInitiateSessionMessage, and only for guest processes.
     */
    protected Delegates.Supplier<GuestConfiguration> guestConfigurationSupplier;

    public EndPointManager()
    {
        super(Thread.NORM_PRIORITY + 1, false);
    }

    protected Queue<Object> getOutgoingQueue()
    {
        return outgoingQueue;
    }

    public long getSentMessageCount()
    {
        return sentMessageCount;
    }

    public long getReceivedMessageCount()
    {
        return receivedMessageCount;
    }

    @Override
    protected void onStopped(boolean isAbnormal)
    {
        // The Stopped status is routed before the base class finishes stopping, with no error text
        // and no local addresses.
        routeIncomingEndPointStatusMessage(EndPointStatus.Stopped, null, null, null);
        super.onStopped(isAbnormal);
    }

    public void resetRetryInterval()
    {
        // This only calls the inherited signal(); no retry history or wait value in this class is
        // reset here.
        signal();
    }

    public void attachMessageRouter(Services.MessageRouter<Object> messageRouter)
    {
        // Holding the queue's monitor while assigning and draining means routeIncomingMessage
        // cannot add to the queue in between, so no buffered message is stranded.
        synchronized (unroutedMessageQueue)
        {
            Extensions.assertNull(this.messageRouter);
            this.messageRouter = messageRouter;
            while (!unroutedMessageQueue.isEmpty())
                this.messageRouter.routeMessage(unroutedMessageQueue.remove());
        }
    }

    protected void routeIncomingEndPointStatusMessage(EndPointStatus endPointStatus, String latestErrorMessage, byte[] localIPAddress, byte[] localMacAddress)
    {
        routeIncomingEndPointStatusMessage(endPointStatus, latestErrorMessage, localIPAddress, localMacAddress, null);
    }

    /**
     * When sessionInfoMessage is given, the status is recomputed from its connections and the
     * endPointStatus argument is ignored; otherwise only the given status is used and the session
     * fields stay unset.
     */
    protected void routeIncomingEndPointStatusMessage(EndPointStatus endPointStatus, String latestErrorMessage, byte[] localIPAddress, byte[] localMacAddress, Messages.SessionInfoMessage sessionInfoMessage)
    {
        Messages.EndPointStatusMessage message = new Messages.EndPointStatusMessage();
        if (sessionInfoMessage != null)
        {
            message.status = getInSessionEndPointStatus(sessionInfoMessage.connections, sessionInfoMessage.currentConnectionID);
            message.annotationMode = sessionInfoMessage.annotationMode;
            message.screenCodecID = sessionInfoMessage.screenCodecID;
            message.alternateScreenCodecID = sessionInfoMessage.alternateScreenCodecID;
            message.currentConnectionID = sessionInfoMessage.currentConnectionID;
            message.connections = sessionInfoMessage.connections;
            message.title = sessionInfoMessage.title;
            message.screenQualityLevel = sessionInfoMessage.screenQualityLevel;
            message.soundCaptureMode = sessionInfoMessage.soundCaptureMode;
            message.attributes = sessionInfoMessage.attributes;
            message.currentLogonSessionID = sessionInfoMessage.currentLogonSessionID;
            message.logonSessions = sessionInfoMessage.logonSessions;
            message.viewportBounds = sessionInfoMessage.viewportBounds;
        }
        else
        {
            message.status = endPointStatus;
        }
        message.statusTime = new Date();
        message.latestErrorMessage = latestErrorMessage;
        message.localIPAddress = ByteArraySegment.tryCreateInstance(localIPAddress);
        message.localMacAddress = ByteArraySegment.tryCreateInstance(localMacAddress);
        routeIncomingMessage(message);
    }

    /**
     * Checks run in a fixed order and the first match wins. The order is refused consent, then
     * needs consent, then missing join permission, then more than one connection with any
     * capturing screen, then every connection sharing the current one's process type. Example: a
     * single guest connection that is current gives WaitingForHost. A host and a guest where
     * neither captures fail both later checks and give WaitingForCapture. If the current ID is not
     * found, only the capture check can apply.
     */
    protected EndPointStatus getInSessionEndPointStatus(final Messages.SessionConnectionInfo[] sessionConnections, final UUID currentConnectionId)
    {
        List<Messages.SessionConnectionInfo> sessionConnectionsList = Arrays.asList(sessionConnections);
        Messages.SessionConnectionInfo currentConnection = Extensions.firstOrDefault(sessionConnectionsList, new Delegates.Predicate<Messages.SessionConnectionInfo>()
        {
            public boolean test(Messages.SessionConnectionInfo info)
            {
                return info.connectionID.equals(currentConnectionId);
            }
        });
        if (currentConnection != null && currentConnection.attributes.contains(Messages.SessionConnectionInfoAttribute.REFUSED_CONSENT))
            return EndPointStatus.RefusedConsent;
        if (currentConnection != null && currentConnection.attributes.contains(Messages.SessionConnectionInfoAttribute.NEEDS_CONSENT))
            return EndPointStatus.WaitingForConsent;
        if (currentConnection != null && currentConnection.attributes.contains(Messages.SessionConnectionInfoAttribute.NEEDS_JOIN_LOGON_SESSION_PERMISSION_OR_CAPABILITY))
            return EndPointStatus.SessionInaccessible;
        // The size check means a lone connection never counts as Connected, even if it captures
        // the screen.
        if (sessionConnectionsList.size() > 1 && Extensions.any(sessionConnectionsList, new Delegates.Predicate<Messages.SessionConnectionInfo>()
        {
            public boolean test(Messages.SessionConnectionInfo info)
            {
                return info.attributes.contains(Messages.SessionConnectionInfoAttribute.CAPTURE_SCREEN);
            }
        }))
            return EndPointStatus.Connected;
        // Reaching this point with all connections of one type means nobody from the other side
        // has joined yet; a guest then waits for a host and any other type waits for a guest.
        if (currentConnection != null && Extensions.all(sessionConnectionsList, new Delegates.Predicate<Messages.SessionConnectionInfo>()
        {
            public boolean test(Messages.SessionConnectionInfo info)
            {
                return info.processType == currentConnection.processType;
            }
        }))
            return currentConnection.processType == ProcessType.Guest ? EndPointStatus.WaitingForHost : EndPointStatus.WaitingForGuest;
        return EndPointStatus.WaitingForCapture;
    }

    /**
     * Double-checked handoff: the fast path skips the lock once a router exists, and the recheck
     * under the lock covers a router attached between the first check and the lock, which would
     * otherwise leave the message queued forever.
     */
    protected void routeIncomingMessage(Object message)
    {
        if (this.messageRouter != null)
        {
            this.messageRouter.routeMessage(message);
        }
        else
            synchronized (this.unroutedMessageQueue)
            {
                if (this.messageRouter != null)
                    this.messageRouter.routeMessage(message);
                else
                    this.unroutedMessageQueue.add(message);
            }
    }

    public void enqueueOutgoingMessage(Object message)
    {
        // notifyAll wakes the writer loops, which wait on syncLock, so a new message is sent
        // without waiting for a timeout.
        synchronized (syncLock)
        {
            getOutgoingQueue().add(message);
            traceSource.traceMessage("-> Enqueued message %s", message);
            syncLock.notifyAll();
        }
    }

    public int getOutgoingQueueDepth()
    {
        return getOutgoingQueue().size();
    }

    /**
     * The expected type is passed straight to the deserializer; the socket variant passes
     * HandshakeMessage.class before its handshake completes and null afterwards.
     */
    protected Object receiveMessage(DataInput dataInput, Class<?> expectedMessageTypeOrNull) throws IOException
    {
        Object message = MessageSerializer.getInstance().<Object>deserialize(dataInput, expectedMessageTypeOrNull);
        traceSource.traceMessage("<<<--- Deserialized message %s", message);
        receivedMessageCount++;
        return message;
    }

    protected void sendMessage(DataOutput dataOutput, Object message) throws IOException
    {
        MessageSerializer.getInstance().serialize(dataOutput, message);
        traceSource.traceMessage("--->>> Serialized message %s", message);
        sentMessageCount++;
    }

    /**
     * Splits work between two threads: run writes queued messages and runIncomingThread reads and
     * routes messages. getConnectionStreams is called from this constructor, so an override runs
     * before the subclass's own field initializers.
     */
    private abstract static class StreamEndPointManager extends EndPointManager
    {
        /**
         * Guarded by syncLock; it is set once, in the reader's finally, and both writer waits use
         * it as their exit condition.
         */
        private boolean didIncomingThreadComplete;
        private InputStream inputStream;
        private OutputStream outputStream;

        protected StreamEndPointManager() throws Exception
        {
            Tuple.TuplePair<InputStream, OutputStream> streams = getConnectionStreams();
            inputStream = streams.getItem1();
            outputStream = streams.getItem2();
        }

        protected abstract Tuple.TuplePair<InputStream, OutputStream> getConnectionStreams() throws Exception;

        @Override
        protected void run() throws Throwable
        {
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            // The reader thread is started before the first write, so replies can be read while
            // the writer is still sending.
            Extensions.createThread(new Runnable()
            {
                @Override
                public void run()
                {
                    runIncomingThread();
                }
            }, "EndPointManagerIncoming", Thread.NORM_PRIORITY).start();
            try
            {
                while (true)
                {
                    Object outgoingMessage = null;
                    // The writer exits when the reader has ended, or when stopping is requested
                    // and the queue is empty. Queued messages are therefore still sent after a
                    // stop request.
                    synchronized (syncLock)
                    {
                        if (didIncomingThreadComplete)
                            break;
                        if (!getOutgoingQueue().isEmpty())
                            outgoingMessage = getOutgoingQueue().remove();
                        else if (isStopping())
                            break;
                        else
                            syncLock.wait();
                    }
                    // The send happens outside syncLock so that enqueuers are not blocked during
                    // I/O; each message is flushed on its own.
                    if (outgoingMessage != null)
                    {
                        sendMessage(dataOutputStream, outgoingMessage);
                        outputStream.flush();
                    }
                }
            }
            finally
            {
                // The streams are closed first so a reader blocked in a read can fail and reach
                // its finally. The wait below then keeps run from returning until the reader has
                // set didIncomingThreadComplete.
                Extensions.closeQuietly(outputStream);
                Extensions.closeQuietly(inputStream);
                synchronized (syncLock)
                {
                    while (!didIncomingThreadComplete)
                        syncLock.wait();
                }
            }
        }

        /**
         * The read loop ends only through an exception. EOFException counts as a normal end of
         * stream and is not traced, and both paths close the input and wake the writer.
         */
        private void runIncomingThread()
        {
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            try
            {
                while (true)
                    routeIncomingMessage(receiveMessage(dataInputStream, null));
            }
            catch (Exception e)
            {
                if (!(e instanceof EOFException))
                    Constants.ExceptionTraceSource.traceException(e);
                synchronized (syncLock)
                {
                    Extensions.closeQuietly(inputStream);
                    syncLock.notifyAll();
                }
            }
            finally
            {
                synchronized (syncLock)
                {
                    didIncomingThreadComplete = true;
                    syncLock.notifyAll();
                }
            }
        }
    }

    /**
     * Wraps the logon sessions that createInitiateSessionMessage sends for guest processes; the
     * private field is read directly from within the enclosing class.
     */
    public static class GuestConfiguration
    {
        private Messages.LogonSessionInfo2[] logonSessions;

        public GuestConfiguration(Messages.LogonSessionInfo2[] logonSessions)
        {
            this.logonSessions = logonSessions;
        }
    }

    public static class ServiceBasedClientStreamEndPointManager extends StreamEndPointManager
    {
        public ServiceBasedClientStreamEndPointManager() throws Exception
        {
            super();
        }

        protected Tuple.TuplePair<InputStream, OutputStream> getConnectionStreams() throws Exception
        {
            // The stream pair comes from the client service connection; the first item is read
            // from and the second is written to.
            return OSToolkit.getInstance().connectToClientService();
        }
    }

    /**
     * Does not reuse StreamEndPointManager. Its own run loop opens a fresh socket per attempt,
     * runs the handshake and pings, and records each attempt so it can space out retries.
     */
    public static class SocketEndPointManager extends EndPointManager
    {
        /**
         * Built once in the constructor, routed to listeners on start, and read on every
         * connection attempt for host, port, key and session settings.
         */
        private Messages.EndPointConfigurationMessage configurationMessage;

        public SocketEndPointManager(ClientLaunchParameters clientLaunchParameters, Version clientVersion, Messages.ClientType clientType)
        {
            super();
            configurationMessage = new Messages.EndPointConfigurationMessage();
            // The encryption key and host must be non-null; the other launch parameters are copied
            // as given, including nulls.
            configurationMessage.encryptionKey = Extensions.assertArgumentNonNull(clientLaunchParameters.encryptionKey);
            configurationMessage.sessionID = clientLaunchParameters.sessionID;
            configurationMessage.host = Extensions.assertArgumentNonNull(clientLaunchParameters.host);
            configurationMessage.port = clientLaunchParameters.port;
            configurationMessage.accessToken = clientLaunchParameters.accessToken;
            configurationMessage.participantName = clientLaunchParameters.participantName;
            configurationMessage.nameCallbackFormat = processString(clientLaunchParameters.processType, clientLaunchParameters.nameCallbackFormat);
            configurationMessage.clientVersion = clientVersion;
            configurationMessage.clientType = clientType;
            configurationMessage.sessionType = clientLaunchParameters.sessionType;
            configurationMessage.processType = clientLaunchParameters.processType;
            configurationMessage.logonSessionID = clientLaunchParameters.logonSessionID;
            configurationMessage.attributes = clientLaunchParameters.attributes;
            configurationMessage.sessionTitle = clientLaunchParameters.sessionTitle;
            // A null format array leaves the field unset; otherwise each entry is copied through
            // processString in order.
            if (clientLaunchParameters.customPropertyValueCallbackFormats != null)
            {
                configurationMessage.customPropertyValueCallbackFormats = new String[clientLaunchParameters.customPropertyValueCallbackFormats.length];
                for (int i = 0; i < clientLaunchParameters.customPropertyValueCallbackFormats.length; i++)
                    configurationMessage.customPropertyValueCallbackFormats[i] = processString(clientLaunchParameters.processType, clientLaunchParameters.customPropertyValueCallbackFormats[i]);
            }
        }

        public SocketEndPointManager(ClientLaunchParameters clientLaunchParameters, Version clientVersion, Messages.ClientType clientType, Delegates.Supplier<GuestConfiguration> guestConfigurationSupplier)
        {
            this(clientLaunchParameters, clientVersion, clientType);
            this.guestConfigurationSupplier = guestConfigurationSupplier;
        }

        /**
         * Only guest processes are changed: null becomes an empty string and environment variables
         * are then expanded. Every other process type returns the value as given, null included.
         */
        private String processString(ProcessType processType, String value)
        {
            if (processType == ProcessType.Guest)
            {
                if (value == null)
                    value = "";
                value = Extensions.expandEnvironmentVariables(value);
            }
            return value;
        }

        @Override
        protected void onStarted()
        {
            super.onStarted();
            // The configuration is routed as if it had arrived, so the router sees the connection
            // settings before any status from the run loop.
            routeIncomingMessage(configurationMessage);
        }

        // Derived from the duration of the most recent connection that completed its handshake
        private static long calculatePingIntervalMilliseconds(LinkedList<Connection> connections)
        {
            long latestHandshakeDurationMilliseconds = 0;
            // The list is kept newest first by run, so the first handshake-complete entry is the
            // latest one.
            for (Connection connection : connections)
                if (connection.wasHandshakeComplete)
                {
                    latestHandshakeDurationMilliseconds = connection.endMillisecondCount - connection.startMillisecondCount;
                    break;
                }
            // A zero duration (no completed handshake yet) gives Long.MAX_VALUE. Otherwise the
            // result is the smaller of half the duration and the duration minus 100000. Example:
            // 300000 gives min(150000, 200000) = 150000; 60000 gives min(30000, -40000) = -40000.
            // run passes the result through getBoundedValue with 25000 and 120000.
            return latestHandshakeDurationMilliseconds == 0 ? Long.MAX_VALUE : Math.min(latestHandshakeDurationMilliseconds / 2, latestHandshakeDurationMilliseconds - 100000);
        }

        private static long calculateWaitTimeIntervalMilliseconds(LinkedList<Connection> connectionList)
        {
            // An empty list gives no wait; run always adds the finished attempt before calling, so
            // this branch is not reached from there.
            if (connectionList.size() == 0)
                return 0;
            Connection latestConnection = connectionList.getFirst();
            // The setting is parsed as an int, so a non-numeric value throws
            // NumberFormatException. It must be non-zero, because it is used below as a divisor.
            long maximumSleepMilliseconds = Integer.parseInt(ConfigurationSettingsProvider.getConfigurationSettingValue("MaxRetrySleepMilliseconds"));
            if (latestConnection.wasHandshakeComplete)
            {
                // Counts consecutive handshake-complete attempts, newest first, that started no
                // more than 86400000 ms before the latest one started.
                int fastConnectionAttempts = 0;
                for (Connection connection : connectionList)
                {
                    if (!connection.wasHandshakeComplete)
                        break;
                    if (connection.startMillisecondCount < latestConnection.startMillisecondCount - 86400000)
                        break;
                    fastConnectionAttempts++;
                }
                // The threshold is 86400000 divided by the maximum sleep. run keeps at most 100
                // attempts, so the count can reach the threshold only if the maximum is at least
                // 864000. Example: a maximum of 60000 needs 1440 attempts, so the result stays 0.
                return fastConnectionAttempts >= 86400000 / maximumSleepMilliseconds ? maximumSleepMilliseconds : 0;
            }
            else
            {
                // A first failed attempt, or a failure following a success, waits 2000 ms.
                long waitTimeMilliseconds = 2000;
                if (connectionList.size() >= 2)
                {
                    Connection previousConnection = connectionList.get(1);
                    if (!previousConnection.wasHandshakeComplete)
                    {
                        double baseRetryRate = 1.5;
                        double retryRateJitterRange = 0.1f;
                        // The multiplier is uniform in about [1.4, 1.6). Because run measures the
                        // wait from an attempt's start, the gaps between attempt starts grow about
                        // 1.5 times per consecutive failure.
                        double retryRateMultiplier = Math.random() * retryRateJitterRange * 2 - retryRateJitterRange + baseRetryRate;
                        // Example: failed attempts starting 4000 ms apart give a wait of about
                        // 5600 to 6400 ms, capped at the configured maximum.
                        waitTimeMilliseconds = (long) ((latestConnection.startMillisecondCount - previousConnection.startMillisecondCount) * retryRateMultiplier);
                        waitTimeMilliseconds = Math.min(maximumSleepMilliseconds, waitTimeMilliseconds);
                    }
                }
                return waitTimeMilliseconds;
            }
        }

        private void assertNetworkConnectionValidity(NetworkConnection networkConnection, long pingIntervalMilliseconds, long pingMillisecondCount)
        {
            long currentMillisecondCount = System.currentTimeMillis();
            long lastSuccessfulWriteMillisecondCount = networkConnection.writeOperationStatistics.getLastSuccessfulWriteMillisecondCount();
            // The connection is declared unusable only after at least one successful write, when
            // that write is older than the ping interval plus 3000 ms and the ping deadline (sign
            // ignored) passed more than 3000 ms ago. Example: with an interval of 25000, a last
            // write 30000 ms ago and a deadline 4000 ms past, it throws.
            if (lastSuccessfulWriteMillisecondCount != 0
                && currentMillisecondCount - lastSuccessfulWriteMillisecondCount > pingIntervalMilliseconds + 3000
                && currentMillisecondCount > Math.abs(pingMillisecondCount) + 3000)
                throw new IllegalStateException("Current socket cannot be used for communication");
        }

        public static byte[] tryGetMacAddressForIP(InetAddress ipAddress)
        {
            try
            {
                // Returns the first interface with a six-byte hardware address whose address list
                // contains the given IP, or null. NoSuchMethodError is swallowed without a trace,
                // and any other failure is traced before returning null.
                for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces()))
                {
                    byte[] address = iface.getHardwareAddress();
                    if (address != null && address.length == 6)
                    {
                        List<InetAddress> interfaceAddressList = Collections.list(iface.getInetAddresses());
                        if (interfaceAddressList.contains(ipAddress))
                            return address;
                    }
                }
            }
            catch (NoSuchMethodError e)
            {
            }
            catch (Throwable t)
            {
                Constants.ExceptionTraceSource.traceException(t);
            }
            return null;
        }

        public void run() throws Throwable
        {
            // The history is newest first and capped at 100 entries, and it feeds both the ping
            // interval and the retry wait.
            LinkedList<Connection> connections = new LinkedList<>();
            // Alternates between connecting through the default proxy selector and connecting directly
            boolean nextTryUsesProxy = false;
            while (!isStopping())
            {
                // Each attempt gets fresh shared state, so the Connecting status below always
                // carries a null error and null addresses.
                final ThreadSharedState threadSharedState = new ThreadSharedState();
                long connectionStartMillisecondCount = System.currentTimeMillis();
                threadSharedState.pingIntervalMilliseconds = Extensions.getBoundedValue(25000L, calculatePingIntervalMilliseconds(connections), 120000L);
                Socket socket;
                try
                {
                    // The explicit NO_PROXY socket falls back to a plain socket when that
                    // constructor is missing at runtime.
                    socket = new Socket(Proxy.NO_PROXY);
                }
                catch (NoSuchMethodError e)
                {
                    socket = new Socket();
                }
                // The 20-second read timeout makes a blocked read return periodically; the reader
                // catches SocketTimeoutException and loops so it can rerun the validity check.
                socket.setSoTimeout(20000);
                threadSharedState.networkConnection = new NetworkConnection(socket);
                // Created now but started only by the writer loop, once the queue first becomes
                // empty while threadStatus is still 0.
                final Thread incomingThread = Extensions.createThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runIncomingThread(threadSharedState);
                    }
                }, "EndPointManagerIncoming", Thread.NORM_PRIORITY);
                try
                {
                    routeIncomingEndPointStatusMessage(EndPointStatus.Connecting, threadSharedState.latestErrorMessage, threadSharedState.localIPAddress, threadSharedState.localMacAddress);
                    try
                    {
                        threadSharedState.networkConnection.socket.setTcpNoDelay(true);
                        threadSharedState.networkConnection.socket.setKeepAlive(true);
                    }
                    catch (Exception ex)
                    {
                    }
                    // The first ping deadline is set before connecting, so time spent connecting
                    // counts against it.
                    threadSharedState.pingMillisecondCount = System.currentTimeMillis() + threadSharedState.pingIntervalMilliseconds;
                    // The flip happens before use, so the first attempt uses the default
                    // ProxySelector, the second passes null, and so on in turn.
                    nextTryUsesProxy = !nextTryUsesProxy;
                    ProxySelector proxySelector = nextTryUsesProxy ? ProxySelector.getDefault() : null;
                    InetSocketAddress endPoint = new InetSocketAddress(configurationMessage.host, configurationMessage.port);
                    Extensions.connect(threadSharedState.networkConnection.socket, endPoint, proxySelector);
                    threadSharedState.networkConnection.initialize();
                    threadSharedState.localIPAddress = threadSharedState.networkConnection.socket.getLocalAddress().getAddress();
                    threadSharedState.localMacAddress = tryGetMacAddressForIP(InetAddress.getByAddress(threadSharedState.localIPAddress));
                    threadSharedState.latestErrorMessage = null;
                    routeIncomingEndPointStatusMessage(EndPointStatus.Negotiating, threadSharedState.latestErrorMessage, threadSharedState.localIPAddress, threadSharedState.localMacAddress);
                    // The 16-byte secret key is sent encrypted with the configured public key.
                    // deriveKeys later combines it with this 32-byte client random and the
                    // server's random.
                    threadSharedState.secretKey = Extensions.generateEncryptionBytes(16, false);
                    threadSharedState.clientRandom = Extensions.generateEncryptionBytes(32, false);
                    Messages.ClientHelloMessage3 clientHelloMessage = new Messages.ClientHelloMessage3();
                    clientHelloMessage.protocolVersion = 28;
                    clientHelloMessage.hostName = configurationMessage.host;
                    clientHelloMessage.clientType = configurationMessage.clientType;
                    clientHelloMessage.clientVersion = configurationMessage.clientVersion;
                    clientHelloMessage.encryptedSecretKey = ByteArraySegment.tryCreateInstance(Extensions.encryptAsymmetric(configurationMessage.encryptionKey.toArray(), threadSharedState.secretKey));
                    clientHelloMessage.random = ByteArraySegment.tryCreateInstance(threadSharedState.clientRandom);
                    clientHelloMessage.routerOverriddenNetworkAddress = ByteArraySegment.createInstance(16);
                    clientHelloMessage.clientMachineCookie = ByteArraySegment.tryCreateInstance(Extensions.getMachineSpecificBytes());
                    long flushDeadlineMillisecondCount;

                    // Clearing the queue drops any message left from an earlier attempt or
                    // enqueued while disconnected, so the hello is always the first message sent
                    // on a new connection.
                    synchronized (syncLock)
                    {
                        getOutgoingQueue().clear();
                        getOutgoingQueue().add(clientHelloMessage);
                        flushDeadlineMillisecondCount = Long.MAX_VALUE;
                    }

                    // threadStatus is 0 before the reader starts, 1 while it runs and 2 once it
                    // has ended. Each pass sends one queued message, starts the reader, sends a
                    // ping, waits, or exits.
                    while (true)
                    {
                        Object outgoingMessage;
                        synchronized (syncLock)
                        {
                            // A reader that has ended (status 2) ends the writer at once, even if
                            // messages are still queued.
                            if (threadSharedState.threadStatus == 2)
                                break;
                            else if (getOutgoingQueue().size() != 0)
                            {
                                outgoingMessage = getOutgoingQueue().remove();
                            }
                            else if (isStopping())
                            {
                                break;
                            }
                            else if (threadSharedState.threadStatus == 0)
                            {
                                threadSharedState.threadStatus = 1;
                                incomingThread.start();
                                outgoingMessage = null;
                            }
                            else
                            {
                                long currentMillisecondCount = System.currentTimeMillis();
                                // The reader stores a positive deadline on every incoming message.
                                // Once it passes, a ping is sent and the next deadline is stored
                                // negated. If it passes again while still negative, no message
                                // arrived in a whole interval and the loop ends. Example: interval
                                // 25000 and last message at t give a ping at t+25000 and an end at
                                // t+50000.
                                if (currentMillisecondCount > Math.abs(threadSharedState.pingMillisecondCount))
                                {
                                    // A negative count means a ping is already outstanding
                                    if (threadSharedState.pingMillisecondCount < 0)
                                    {
                                        break;
                                    }
                                    outgoingMessage = new Messages.PingMessage();
                                    threadSharedState.pingMillisecondCount = -(currentMillisecondCount + threadSharedState.pingIntervalMilliseconds);
                                }
                                else
                                {
                                    // The wait lasts until the earlier of the flush deadline and
                                    // the ping deadline; enqueueOutgoingMessage and the reader's
                                    // end wake it sooner through notifyAll.
                                    long waitTimeMilliseconds = Math.min(flushDeadlineMillisecondCount, Math.abs(threadSharedState.pingMillisecondCount)) - currentMillisecondCount;
                                    Extensions.waitQuietlyIfPositive(syncLock, waitTimeMilliseconds);
                                    outgoingMessage = null;
                                }
                            }
                        }
                        // The check runs on every pass, so a stalled write ends the attempt
                        // through the catch below.
                        assertNetworkConnectionValidity(threadSharedState.networkConnection, threadSharedState.pingIntervalMilliseconds, threadSharedState.pingMillisecondCount);
                        // Before the handshake, only HandshakeMessage instances are written. Any
                        // other dequeued message is discarded, not put back.
                        if (threadSharedState.isHandshakeComplete ? outgoingMessage != null : outgoingMessage instanceof Messages.HandshakeMessage)
                            sendMessage(threadSharedState.networkConnection.writer, outgoingMessage);
                        int bytesToFlush = threadSharedState.networkConnection.writeStream.getUnflushedByteCount();
                        if (bytesToFlush == 0)
                        {
                            flushDeadlineMillisecondCount = Long.MAX_VALUE;
                        }
                        else
                        {
                            // Small writes are batched. Under 1000 unflushed bytes, the first
                            // write sets a deadline 10 ms ahead, and the flush happens once the
                            // time is within 2 ms of it or 1000 bytes build up. Example: 300 bytes
                            // at t are flushed on the first pass at or after t+8.
                            if (bytesToFlush < 1000 && (flushDeadlineMillisecondCount == Long.MAX_VALUE || System.currentTimeMillis() < flushDeadlineMillisecondCount - 2))
                            {
                                if (flushDeadlineMillisecondCount == Long.MAX_VALUE)
                                    flushDeadlineMillisecondCount = System.currentTimeMillis() + 10;
                            }
                            else
                            {
                                threadSharedState.networkConnection.writeStream.flush();
                                flushDeadlineMillisecondCount = Long.MAX_VALUE;
                            }
                        }
                    }
                    // flushDeadlineMillisecondCount is never 0 in this method, so the final flush
                    // is skipped only when the reader has already ended.
                    if (flushDeadlineMillisecondCount != 0 && threadSharedState.threadStatus != 2)
                    {
                        threadSharedState.networkConnection.writeStream.flush();
                    }
                }
                catch (Throwable t)
                {
                    // Every failure of the attempt is traced and reported as EncounteredError with
                    // its message; the outer loop then continues with the next attempt.
                    Constants.ExceptionTraceSource.traceException(t);
                    threadSharedState.latestErrorMessage = t.getMessage();
                    routeIncomingEndPointStatusMessage(EndPointStatus.EncounteredError, threadSharedState.latestErrorMessage, threadSharedState.localIPAddress, threadSharedState.localMacAddress);
                }
                finally
                {
                    // Closing the connection lets a reader blocked in a read end. join on a reader
                    // that was never started returns at once, because that thread is not alive.
                    Extensions.closeQuietly(threadSharedState.networkConnection);
                    if (incomingThread.getState() != Thread.State.TERMINATED)
                        incomingThread.join();
                }
                long connectionEndMillisecondCount = System.currentTimeMillis();
                // Only whether the handshake completed and the attempt's start and end times are
                // kept; the oldest entries beyond 100 are dropped.
                connections.addFirst(new Connection(connectionStartMillisecondCount, connectionEndMillisecondCount, threadSharedState.isHandshakeComplete));
                while (connections.size() > 100)
                    connections.removeLast();
                // Subtracting the attempt's duration measures the wait from its start. Example: an
                // attempt lasting 3000 ms with a 2000 ms interval gives -1000, so there is no
                // sleep.
                long waitTimeMilliseconds = connectionStartMillisecondCount - connectionEndMillisecondCount + calculateWaitTimeIntervalMilliseconds(connections);
                // SleepingForRetry is reported only when there is a real sleep, carrying the
                // attempt's last error and local addresses.
                if (!isStopping() && waitTimeMilliseconds > 0)
                {
                    routeIncomingEndPointStatusMessage(EndPointStatus.SleepingForRetry, threadSharedState.latestErrorMessage, threadSharedState.localIPAddress, threadSharedState.localMacAddress);
                    waitUnlessStopping(waitTimeMilliseconds);
                }
            }
        }

        private void runIncomingThread(ThreadSharedState threadSharedState)
        {
            try
            {
                try
                {
                    while (true)
                    {
                        threadSharedState.networkConnection.readStream.skipAvailableUntilNonZero();
                        // The expected type is recomputed after each message, so the first message
                        // read after the server hello is accepted as any type.
                        Class<?> expectedMessageType = threadSharedState.isHandshakeComplete ? null : Messages.HandshakeMessage.class;
                        // This inner loop repeats only on a read timeout; every received message
                        // breaks out to the outer loop.
                        while (true)
                        {
                            assertNetworkConnectionValidity(threadSharedState.networkConnection, threadSharedState.pingIntervalMilliseconds, threadSharedState.pingMillisecondCount);
                            Object incomingMessage;
                            try
                            {
                                incomingMessage = receiveMessage(threadSharedState.networkConnection.reader, expectedMessageType);
                            }
                            catch (SocketTimeoutException ex)
                            {
                                continue;
                            }
                            // Any incoming message, not only a ping reply, pushes the ping
                            // deadline forward and clears the negative outstanding mark.
                            threadSharedState.pingMillisecondCount = System.currentTimeMillis() + threadSharedState.pingIntervalMilliseconds;
                            if (incomingMessage instanceof Messages.ServerHelloMessage)
                            {
                                // Keys are derived from the client's secret and random plus the
                                // server's random. The reader then uses the server write key and
                                // the writer the client write key, and the session request is
                                // queued next.
                                KeySet keySet = Extensions.deriveKeys(threadSharedState.secretKey, threadSharedState.clientRandom, ((Messages.ServerHelloMessage) incomingMessage).random.copyBytes());
                                threadSharedState.networkConnection.readStream.startSecureChannel(keySet.serverWriteKey, keySet.serverWriteInitializationVector);
                                threadSharedState.networkConnection.writeStream.startSecureChannel(keySet.clientWriteKey, keySet.clientWriteInitializationVector);
                                enqueueOutgoingMessage(createInitiateSessionMessage());
                                threadSharedState.isHandshakeComplete = true;
                            }
                            else if (incomingMessage instanceof Messages.SessionInfoMessage)
                            {
                                Messages.SessionInfoMessage sessionInfoMessage = Extensions.as(incomingMessage, Messages.SessionInfoMessage.class);
                                routeIncomingEndPointStatusMessage(getInSessionEndPointStatus(sessionInfoMessage.connections, sessionInfoMessage.currentConnectionID), threadSharedState.latestErrorMessage, threadSharedState.localIPAddress, threadSharedState.localMacAddress, sessionInfoMessage);
                            }
                            else if (incomingMessage instanceof Messages.SessionWaitingMessage)
                            {
                                // A SessionAlreadyConnectedMessage reports SleepingForFreeSlot;
                                // any other SessionWaitingMessage reports SleepingForFreeLicense.
                                routeIncomingEndPointStatusMessage(incomingMessage instanceof Messages.SessionAlreadyConnectedMessage ? EndPointStatus.SleepingForFreeSlot : EndPointStatus.SleepingForFreeLicense, threadSharedState.latestErrorMessage, threadSharedState.localIPAddress, threadSharedState.localMacAddress);
                                // The session request is repeated 30 seconds later. The remaining
                                // time is recomputed after every wait, so an early return from the
                                // wait does not resend early, and only a stop ends it without
                                // resending. No messages are read during this wait.
                                long reconnectMillisecondCount = System.currentTimeMillis() + 30000;
                                while (true)
                                {
                                    if (isStopping())
                                        break;
                                    long waitTimeMilliseconds = reconnectMillisecondCount - System.currentTimeMillis();
                                    if (waitTimeMilliseconds <= 0)
                                    {
                                        routeIncomingEndPointStatusMessage(EndPointStatus.Negotiating, threadSharedState.latestErrorMessage, threadSharedState.localIPAddress, threadSharedState.localMacAddress);
                                        enqueueOutgoingMessage(createInitiateSessionMessage());
                                        break;
                                    }
                                    waitUnlessSignaled(waitTimeMilliseconds);
                                }
                            }
                            else if (incomingMessage instanceof Messages.SessionKeyInvalidMessage)
                            {
                                // The SecurityException is caught below, traced and reported as
                                // EncounteredError, and this message is never routed.
                                throw new SecurityException("Public key mismatch");
                            }
                            // Handshake, session info and waiting messages are routed too, after
                            // any status message they produced.
                            routeIncomingMessage(incomingMessage);
                            break;
                        }
                    }
                }
                catch (Throwable t)
                {
                    Constants.ExceptionTraceSource.traceException(t);
                    routeIncomingEndPointStatusMessage(EndPointStatus.EncounteredError, t.getMessage(), threadSharedState.localIPAddress, threadSharedState.localMacAddress);
                }
            }
            catch (Throwable t)
            {
                // Reached only if reporting the error itself fails. The reader is still marked
                // finished (status 2) before the throwable is rethrown, so the writer is not left
                // waiting.
                synchronized (syncLock)
                {
                    Extensions.closeQuietly(threadSharedState.networkConnection);
                    threadSharedState.threadStatus = 2;
                    syncLock.notifyAll();
                }
                throw t;
            }
            // Closing the connection and setting status 2 under syncLock makes the writer loop
            // break on its next pass and wakes it if it is waiting.
            synchronized (syncLock)
            {
                Extensions.closeQuietly(threadSharedState.networkConnection);
                threadSharedState.threadStatus = 2;
                syncLock.notifyAll();
            }
        }

        private Messages.InitiateSessionMessage createInitiateSessionMessage() throws GeneralSecurityException
        {
            // Logon sessions are supplied only for guest processes when a supplier was given;
            // otherwise null is sent.
            Messages.LogonSessionInfo2[] logonSessions = configurationMessage.processType == ProcessType.Guest && guestConfigurationSupplier != null ? guestConfigurationSupplier.get().logonSessions : null;
            if (configurationMessage.sessionType == SessionType.Access && configurationMessage.processType == ProcessType.Guest)
            {
                // A null session ID or one equal to Constants.EmptyUUID is replaced by the
                // machine-based session ID.
                UUID sessionId = configurationMessage.sessionID != null && !configurationMessage.sessionID.equals(Constants.EmptyUUID)
                        ? configurationMessage.sessionID
                        : Extensions.getMachineBasedSessionID();
                return new Messages.CreateSessionMessage(
                        sessionId,
                        configurationMessage.processType,
                        configurationMessage.nameCallbackFormat,
                        configurationMessage.customPropertyValueCallbackFormats,
                        logonSessions
                );
            }
            else
            {
                // A missing access token is sent as a zero-length segment, not as null.
                ByteArraySegment accessToken = configurationMessage.accessToken == null ? ByteArraySegment.createInstance(0) : configurationMessage.accessToken;
                return new Messages.ConnectSessionMessage(configurationMessage.sessionID, configurationMessage.processType, accessToken, configurationMessage.participantName, configurationMessage.logonSessionID, logonSessions);
            }
        }

        /**
         * One finished connection attempt: its start and end wall-clock times, and whether its
         * handshake completed.
         */
        private class Connection
        {
            public long startMillisecondCount;
            public long endMillisecondCount;
            public boolean wasHandshakeComplete;

            public Connection(long startMillisecondCount, long endMillisecondCount, boolean wasHandshakeComplete)
            {
                this.startMillisecondCount = startMillisecondCount;
                this.endMillisecondCount = endMillisecondCount;
                this.wasHandshakeComplete = wasHandshakeComplete;
            }
        }

        /**
         * Per-attempt state shared by the writer loop in run and the reader thread, and replaced
         * for every new connection.
         */
        private static class ThreadSharedState
        {
            public byte[] secretKey;
            public byte[] clientRandom;
            /**
             * A positive value is the next ping deadline. A negative value is the negated deadline
             * while a ping awaits any incoming message.
             */
            public long pingMillisecondCount;
            public long pingIntervalMilliseconds;
            public NetworkConnection networkConnection;
            public boolean isHandshakeComplete;
            public String latestErrorMessage;
            public byte[] localIPAddress;
            public byte[] localMacAddress;
            /**
             * Set to 0 at creation, 1 when the writer starts the reader and 2 when the reader
             * ends; status 2 ends the writer loop.
             */
            public int threadStatus;
        }
    }
}
