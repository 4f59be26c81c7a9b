/*
 * Builds a socket end point from the launch URI and sends every message it receives through
 * processMessage. That method keeps the latest message of each class, feeds the screen drawable,
 * records chat, answers a guest-info request and notifies whichever screens are registered.
 * Screens register through the setters and read state back through the getters, most of which work
 * from the latest status message. The router may call in off the UI thread, so the message map is
 * concurrent, the chat list is locked and the screen fields are volatile. Nothing is received
 * until start is called.
 */
package com.zalsalor.androidclient;

import android.content.Context;
import android.net.Uri;

import com.zalsalor.ClientLaunchParameters;
import com.zalsalor.EndPointManager;
import com.zalsalor.EndPointStatus;
import com.zalsalor.Extensions;
import com.zalsalor.Messages;
import com.zalsalor.ProcessType;
import com.zalsalor.Services;
import com.zalsalor.SessionType;
import com.zalsalor.Version;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One connection to a session, made from a client-launch URI. Incoming messages are kept by class,
 * drawn, and passed on to whichever screens show this client.
 */
public class AndroidClient
{
    private final Context context;
    private final Uri uri;
    private final ClientLaunchParameters clientLaunchParameters;
    private final EndPointManager.SocketEndPointManager endPointManager;
    /**
     * Holds one message per class, the latest received, so a newer status message replaces the
     * older one; screens read it from the UI thread while the router writes it.
     */
    private final Map<Class<?>, Object> messageMap = new ConcurrentHashMap<>();
    private final ScreenDrawable screenDrawable = new ScreenDrawable();
    /**
     * Guarded by synchronizing on the list itself; readers get a copy through copyChatMessages
     * rather than the list.
     */
    private final List<Messages.ClientChatMessage> chatMessages = new ArrayList<>();
    /**
     * Set from the screens and read on the router's thread; processMessage reads it once into a
     * local, so a screen that unregisters between the check and the call is still not null.
     */
    private volatile MainActivity mainActivity;
    private volatile MessagesActivity messagesActivity;

    public AndroidClient(Context context, Uri uri)
    {
        // The client stays in the ConnectionManager list after the screen that made it finishes,
        // so it keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.clientLaunchParameters = ClientLaunchParameters.parse(uri.toString());
        this.endPointManager = new EndPointManager.SocketEndPointManager(this.clientLaunchParameters, AndroidExtensions.getCurrentVersion(context), Messages.ClientType.JAVA_ANDROID);
        // The router is attached before the manager is started, so no incoming message can arrive
        // without a router to take it.
        this.endPointManager.attachMessageRouter(new Services.MessageRouter<Object>()
        {
            public void routeMessage(Object message)
            {
                processMessage(message);
            }
        });
    }

    public void start()
    {
        this.endPointManager.start();
    }

    public void initiateClose()
    {
        this.endPointManager.stop();
    }

    private void processMessage(Object message)
    {
        // The map is updated before anyone is notified, so a screen that reads getEndPointStatus
        // or getSessionTitle from statusChanged already sees this message.
        this.messageMap.put(message.getClass(), message);
        this.screenDrawable.processMessage(message);

        if (message instanceof Messages.ChatMessage)
            addChatMessage((Messages.ChatMessage)message);
        else if (message instanceof Messages.RequestGuestInfoMessage && getProcessType() == ProcessType.Guest)
            enqueueOutgoingMessage(createGuestInfoMessage());

        MainActivity mainActivity = this.mainActivity;
        if (mainActivity != null)
            mainActivity.processMessage(message);

        // ConnectionsActivity is notified even when no MainActivity is registered, since it lists
        // every client.
        if (message instanceof Messages.EndPointStatusMessage)
        {
            if (mainActivity != null)
                mainActivity.statusChanged();

            ConnectionsActivity connectionsActivity = ConnectionsActivity.getActiveConnectionsActivityIfExists();
            if (connectionsActivity != null)
                connectionsActivity.statusChanged();

            // Stopped is routed only once the end point manager has ended for good.
            if (((Messages.EndPointStatusMessage)message).status == EndPointStatus.Stopped)
                ConnectionManager.getInstance().onClientStopped(this, this.context);
        }
    }

    private Messages.GuestInfoMessage createGuestInfoMessage()
    {
        Messages.GuestInfoMessage message = new Messages.GuestInfoMessage();
        message.loggedOnUserDomain = AndroidExtensions.getLoggedOnUserDomain(this.context);
        message.loggedOnUserName = AndroidExtensions.getLoggedOnUserName(this.context);
        message.machineName = android.os.Build.MODEL;
        message.machineDomain = AndroidExtensions.getMachineDomain();
        message.operatingSystemName = "Android";
        // The operating system version is the SDK level as text, for example "33", not a release
        // name.
        message.operatingSystemVersion = new Version(Integer.toString(android.os.Build.VERSION.SDK_INT));
        message.processorName = AndroidExtensions.getProcessorName();
        message.processorVirtualCount = AndroidExtensions.getProcessorVirtualCount();
        // Dividing by 1,048,576 turns bytes into megabytes; for example, 3,221,225,472 bytes gives
        // 3072.
        message.systemMemoryTotalMegabytes = AndroidExtensions.getTotalSystemMemorySize() / (1024 * 1024);
        message.systemMemoryAvailableMegabytes = AndroidExtensions.getAvailableSystemMemorySize() / (1024 * 1024);
        return message;
    }

    private void addChatMessage(Messages.ClientChatMessage message)
    {
        synchronized (this.chatMessages)
        {
            this.chatMessages.add(message);
        }

        // The screen is told after the lock is released, so its refresh can take the lock again
        // through copyChatMessages.
        MessagesActivity messagesActivity = this.messagesActivity;
        if (messagesActivity != null)
            messagesActivity.chatMessagesChanged();
    }

    /**
     * Sent chat is kept with the received chat, because the server passes it only to the others.
     */
    public void enqueueOutgoingMessage(Object message)
    {
        // The message is queued first and only then recorded, so outgoing chat shows locally in
        // the order it was sent.
        this.endPointManager.enqueueOutgoingMessage(message);

        if (message instanceof Messages.ClientChatMessage)
            addChatMessage((Messages.ClientChatMessage)message);
    }

    public List<Messages.ClientChatMessage> copyChatMessages()
    {
        synchronized (this.chatMessages)
        {
            return new ArrayList<>(this.chatMessages);
        }
    }

    /**
     * Returns the live map, not a copy, so a caller sees later messages as they arrive.
     */
    public Map<Class<?>, Object> getMessageMap()
    {
        return this.messageMap;
    }

    public ScreenDrawable getScreenDrawable()
    {
        return this.screenDrawable;
    }

    public void setMainActivity(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public void setMessagesActivity(MessagesActivity messagesActivity)
    {
        this.messagesActivity = messagesActivity;
    }

    public void setShowOrHideSoftwareCursor(boolean show)
    {
        this.screenDrawable.setSoftwareCursorShown(show);
    }

    /**
     * This build has no live screen capturer (see README), so a guest shares pictures only.
     */
    public boolean canLiveScreenCapture()
    {
        return false;
    }

    public Uri getUri()
    {
        return this.uri;
    }

    public String getServerUrlHost()
    {
        return this.clientLaunchParameters.host;
    }

    public SessionType getSessionType()
    {
        return this.clientLaunchParameters.sessionType;
    }

    public ProcessType getProcessType()
    {
        return this.clientLaunchParameters.processType;
    }

    private Messages.EndPointStatusMessage getEndPointStatusMessage()
    {
        return Extensions.getFromMessageMapOrDefaultMessage(this.messageMap, Messages.EndPointStatusMessage.class);
    }

    public EndPointStatus getEndPointStatus()
    {
        return getEndPointStatusMessage().status;
    }

    /**
     * The session's title once the server has sent it, else the one the URI gave.
     */
    public String getSessionTitle()
    {
        String title = getEndPointStatusMessage().title;
        return title != null ? title : this.clientLaunchParameters.sessionTitle;
    }

    public EnumSet<Messages.SessionConnectionInfoAttribute> getSessionConnectionInfoAttributes()
    {
        Messages.EndPointStatusMessage message = getEndPointStatusMessage();
        // Looks for the entry whose connection ID matches this client's own; a match without
        // attributes, or no match at all, gives an empty set. A match returns the set held by the
        // message itself.
        for (Messages.SessionConnectionInfo connection : message.connections)
            if (connection.connectionID.equals(message.currentConnectionID) && connection.attributes != null)
                return connection.attributes;
        return EnumSet.noneOf(Messages.SessionConnectionInfoAttribute.class);
    }

    /**
     * The text of end_point_status_<Status>_title or _description; null where the status has none.
     */
    public String getEndPointStatusString(boolean title)
    {
        // The resource name comes from the status enum's text; for example, Stopped with title
        // true looks up end_point_status_Stopped_title, and getIdentifier gives 0 when no such
        // string exists.
        int id = this.context.getResources().getIdentifier("end_point_status_" + getEndPointStatus() + (title ? "_title" : "_description"), "string", this.context.getPackageName());
        return id == 0 ? null : this.context.getString(id);
    }
}
