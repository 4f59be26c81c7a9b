/*
 * Defines numbered message classes as plain public-field data types nested in one holder class.
 * Each concrete message carries a @Message number. Its fields carry @Order indices that restart at
 * 0 in every class of a hierarchy, so a subclass's own fields never continue its parent's
 * numbering. Many variants extend one another, each subclass adding fields, and abstract bases
 * such as HandshakeMessage, ControlMessage, InputMessage, FileMessage and CaptureStreamMessage
 * group the messages into families. Where value equality is defined, it goes through Extensions,
 * and subclasses fold in their parent's equals and hashCode. Enums either hold plain constants or
 * carry explicit numbers that differ from their ordinals.
 */
package com.zalsalor;

import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.Properties;
import java.util.UUID;

public final class Messages 
{
	/**
	 * Private and empty, so no code outside this class can create a holder instance; callers only
	 * ever use the nested static types.
	 */
	private Messages() 
	{
	}

	public static class SessionRequest
	{
	    @Order(0)
	    public UUID requestID;

	    @Order(1)
	    public UUID credentialProviderInstanceID;
	    
	    @Order(2)
	    public CredentialProviderScenarioType credentialProviderScenarioType;
	    
	    @Order(3)
	    public String requestData;

	    /**
	     * The annotation names the same enum as the field's type argument; because of erasure the
	     * field's runtime type is only EnumSet, so this is where the element enum is recorded.
	     */
	    @GenericMessageProperty(typeArgument=SessionConnectionInfoAttribute.class)
	    @Order(4)
	    public EnumSet<SessionConnectionInfoAttribute> requiredConnectionAttributesToRespond;
	    
	    /**
	     * Returns true only when Extensions.as yields a non-null SessionRequest and every one of
	     * the five fields matches under Extensions.equals; the && chain stops at the first
	     * mismatch. A field added to this class must be added both here and in hashCode, or equal
	     * requests could hash differently.
	     */
	    @Override
	    public boolean equals(Object that)
	    {
	        SessionRequest thatMessage = Extensions.as(that, SessionRequest.class);
	        return thatMessage != null
	                && Extensions.equals(thatMessage.requestID, this.requestID)
	                && Extensions.equals(thatMessage.credentialProviderInstanceID, this.credentialProviderInstanceID)
	                && Extensions.equals(thatMessage.credentialProviderScenarioType, this.credentialProviderScenarioType)
	                && Extensions.equals(thatMessage.requestData, this.requestData)
	                && Extensions.equals(thatMessage.requiredConnectionAttributesToRespond, this.requiredConnectionAttributesToRespond)
	                ;
	    }

	    /**
	     * Seeds the combination with 0 and folds exactly the five fields that equals compares, so
	     * two requests that are equal produce the same hash.
	     */
	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(0, this.requestID, this.credentialProviderInstanceID, this.credentialProviderScenarioType, this.requestData, this.requiredConnectionAttributesToRespond);
	    }
	}

	/**
	 * Each constant carries a fixed number, returned by getIntValue, that is independent of its
	 * position: Elevation has ordinal 0 but value 1, and AdministrativeLogon has ordinal 1 but
	 * value 2.
	 */
	public static enum CredentialProviderScenarioType implements CustomIntValuedEnum
	{
	    Elevation(1),
	    AdministrativeLogon(2);

	    /**
	     * Assigned only by the constructor, once per constant.
	     */
	    private int serializedValue;

	    CredentialProviderScenarioType(int serializedValue)
	    {
	        this.serializedValue = serializedValue;
	    }

	    @Override
	    public int getIntValue()
	    {
	        return this.serializedValue;
	    }
	}

	/**
	 * The no-argument constructor leaves all three fields null. The three-argument one boxes the
	 * primitive wasSuccessful into the Boolean field, so only the no-argument path can leave the
	 * result flag null.
	 */
	@Message(-111)
	public static class AuthenticatedOperationResultMessage
	{
	    @Order(0)
	    public AuthenticatedOperation authenticatedOperation;

	    @Order(1)
	    public Boolean wasSuccessful;

	    @Order(2)
	    public String resultText;

	    public AuthenticatedOperationResultMessage() {}
	    
	    public AuthenticatedOperationResultMessage(AuthenticatedOperation authenticatedOperation, boolean wasSuccessful, String resultText)
	    {
	        this.authenticatedOperation = authenticatedOperation;
	        this.wasSuccessful = wasSuccessful;
	        this.resultText = resultText;
	    }
	}

	@Message(-113)
	public static class CredentialsMessage2 extends CredentialsMessage
	{
	    @Order(0)
	    public AuthenticatedOperation authenticatedOperation;

	    @Order(1)
	    public TransientString password;

	    public CredentialsMessage2() {}
	    
	    /**
	     * Goes through the protected base constructor, which sets only domain and userName. The
	     * inherited String password therefore stays null, and the given password lives only in
	     * this class's TransientString field.
	     */
	    public CredentialsMessage2(AuthenticatedOperation authenticatedOperation, String domain, String userName, TransientString password)
	    {
	        super(domain, userName);
	        
	        this.authenticatedOperation = authenticatedOperation;
	        this.password = password;
	    }
	}

	@Message(-114)
	public static class RequestCredentialsMessage
	{
	    public AuthenticatedOperation authenticatedOperation;

	    public RequestCredentialsMessage() {}
	    
	    public RequestCredentialsMessage(AuthenticatedOperation authenticatedOperation)
	    {
	        this.authenticatedOperation = authenticatedOperation;
	    }
	}

	/**
	 * Has one constant; the credentials request, credentials reply and operation result messages
	 * above each carry a field of this type.
	 */
	public enum AuthenticatedOperation
	{
	    RebootReconnect
	}

	@Message(74)
	public static class EndPointConfigurationMessage extends ClientLaunchParameters
	{
	    @Order(1)
	    public ClientType clientType;

	    @Order(0)
	    public Version clientVersion;
	}

	@Message(73)
	public static class ErrorMessageMessage
	{
	    public String message;

	    public ErrorMessageMessage() {}

	    public ErrorMessageMessage(String message)
	    {
	        this.message = message;
	    }

	    /**
	     * Prefixes the text with a label; for a message built with the no-argument constructor,
	     * string concatenation gives "ErrorMessage: null".
	     */
	    @Override
	    public String toString()
	    {
	        return "ErrorMessage: " + this.message;
	    }
	}

	@Message(72)
	public static class EndPointStatusMessageOld
	{
	    @Order(0)
	    public EndPointStatus status;
	    
	    @Order(1)
	    public Date statusTime;

	    /**
	     * Sets status to Stopped instead of leaving it null, so a freshly built instance reports
	     * Stopped with a null statusTime.
	     */
	    public EndPointStatusMessageOld()
	    {
	        this.status = EndPointStatus.Stopped;
	    }

	    public EndPointStatusMessageOld(EndPointStatus status, Date statusTime)
	    {
	        this.status = status;
	        this.statusTime = statusTime;
	    }

	    /**
	     * Prints only the status; statusTime is not part of the output.
	     */
	    @Override
	    public String toString()
	    {
	        return "EndPointStatus: " + this.status;
	    }
	}

	/**
	 * Extends SessionInfoMessage, so it inherits every session-info field, from the codec IDs to
	 * requests, along with the equals and hashCode chain through SessionInfoMessage,
	 * SessionInfoMessageOld9 and SessionInfoMessageOld8.
	 */
	@Message(-28)
	public static class EndPointStatusMessage extends SessionInfoMessage
	{
	    @Order(0)
	    public EndPointStatus status;

	    @Order(1)
	    public Date statusTime;
	    
	    @Order(2)
	    public String latestErrorMessage;

	    @Order(3)
	    public ByteArraySegment localIPAddress;

	    @Order(4)
	    public ByteArraySegment localMacAddress;

	    /**
	     * The implicit super() call runs first and fills the inherited arrays, attribute set and
	     * codec IDs with their defaults; then status becomes Stopped rather than null.
	     */
	    public EndPointStatusMessage()
	    {
	        this.status = EndPointStatus.Stopped;
	    }

	    /**
	     * Calls super.equals first, which already compares every inherited session-info field and
	     * rejects anything that is not a SessionInfoMessage. The two address segments are compared
	     * with ByteArraySegment.contentEquals, while the other fields go through
	     * Extensions.equals.
	     */
	    @Override
	    public boolean equals(Object that)
	    {
	        EndPointStatusMessage thatMessage = Extensions.as(that, EndPointStatusMessage.class);
	        return super.equals(that)
	                && thatMessage != null
	                && Extensions.equals(thatMessage.status, this.status)
	                && Extensions.equals(thatMessage.statusTime, this.statusTime)
	                && Extensions.equals(thatMessage.latestErrorMessage, this.latestErrorMessage)
	                && ByteArraySegment.contentEquals(thatMessage.localIPAddress, this.localIPAddress)
	                && ByteArraySegment.contentEquals(thatMessage.localMacAddress, this.localMacAddress);
	    }

	    /**
	     * Uses super.hashCode() as the seed, so the inherited session-info fields feed into the
	     * result before this class's five fields are folded in.
	     */
	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(super.hashCode(), this.status, this.statusTime, this.latestErrorMessage, this.localIPAddress, this.localMacAddress);
	    }
	    
	    /**
	     * For a freshly built instance this yields "EndPointStatus: Stopped, Latest Error: null".
	     */
	    @Override
	    public String toString()
	    {
	        return "EndPointStatus: " + this.status + ", Latest Error: " + this.latestErrorMessage;
	    }
	}

	@Message(-127)
	public static class ActivityTraceMessage
	{
	    public Properties data;

	    /**
	     * Starts with an empty Properties rather than null. The other constructor stores whatever
	     * reference it is given, null included.
	     */
	    public ActivityTraceMessage() 
	    {
	        this.data = new Properties();
	    }
	    
	    public ActivityTraceMessage(Properties data) 
	    {
	        this.data = data;
	    }
	}

	/**
	 * Has no constructor of its own, so newVersion stays null until a caller assigns it.
	 */
	@Message(127)
	public static class UpgradeClientMessage
	{
	    public Version newVersion;
	}

	/**
	 * Plain constants with no explicit numbers; LogonSessionInfo2 holds any combination of them in
	 * one EnumSet.
	 */
	public static enum LogonSessionAttributes
	{
	    USER_LOGON_SESSION,
	    BACKSTAGE_LOGON_SESSION,
	    DEFAULT_LOGON_SESSION,
	}

	/**
	 * Adds an attribute set to LogonSessionInfo. The nested class may be declared before its base
	 * because Java does not depend on the order of member classes.
	 */
	public static class LogonSessionInfo2 extends LogonSessionInfo
	{
	    @GenericMessageProperty(typeArgument=LogonSessionAttributes.class)
	    public EnumSet<LogonSessionAttributes> logonSessionAttributes;

	    /**
	     * Starts with an empty set rather than null, so callers can add attributes without a null
	     * check.
	     */
	    public LogonSessionInfo2()
	    {
	        this.logonSessionAttributes = EnumSet.noneOf(LogonSessionAttributes.class);
	    }

	    /**
	     * Stores the caller's set by reference, so later changes to that set show through this
	     * object and change its hashCode.
	     */
	    public LogonSessionInfo2(String logonSessionID, String logonSessionName, EnumSet<LogonSessionAttributes> logonSessionAttributes)
	    {
	        super(logonSessionID, logonSessionName);

	        this.logonSessionAttributes = logonSessionAttributes;
	    }

	    /**
	     * First needs a LogonSessionInfo2, then lets the base equals compare ID and name, then
	     * compares the attribute sets with Extensions.equals.
	     */
	    @Override
	    public boolean equals(Object that)
	    {
	        LogonSessionInfo2 thatLogonSessionInfo2 = Extensions.as(that, LogonSessionInfo2.class);
	        return thatLogonSessionInfo2 != null 
	                && super.equals(that)
	                && Extensions.equals(thatLogonSessionInfo2.logonSessionAttributes, this.logonSessionAttributes);
	    }

	    /**
	     * Seeds with the base hash of ID and name, then folds in the attribute set, matching the
	     * fields that equals checks.
	     */
	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(super.hashCode(), this.logonSessionAttributes);
	    }
	}

	public static class LogonSessionInfo
	{
	    @Order(0)
	    public String logonSessionID;

	    @Order(1)
	    public String logonSessionName;

	    public LogonSessionInfo() {}

	    public LogonSessionInfo(String logonSessionID, String logonSessionName)
	    {
	        this.logonSessionID = logonSessionID;
	        this.logonSessionName = logonSessionName;
	    }

	    /**
	     * Returns true only when both logonSessionID and logonSessionName match under
	     * Extensions.equals.
	     */
	    @Override
	    public boolean equals(Object that)
	    {
	        LogonSessionInfo thatLogonSessionInfo = Extensions.as(that, LogonSessionInfo.class);
	        return thatLogonSessionInfo != null
	                && Extensions.equals(thatLogonSessionInfo.logonSessionID, this.logonSessionID)
	                && Extensions.equals(thatLogonSessionInfo.logonSessionName, this.logonSessionName);
	    }

	    /**
	     * Seeds with 0 and folds the same two fields that equals compares.
	     */
	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(0, this.logonSessionID, this.logonSessionName);
	    }

	    /**
	     * For example, a session with ID "1" and name "Console" prints as "LogonSessionInfo: 1
	     * (Console)".
	     */
	    @Override
	    public String toString()
	    {
	        return String.format("LogonSessionInfo: %s (%s)", this.logonSessionID, this.logonSessionName);
	    }
	}

	@Message(-105)
	public static class LogonSessionListMessage
	{
	    public LogonSessionInfo2[] logonSessions;

	    /**
	     * Defaults to an empty array, so a message built this way lists no sessions instead of
	     * holding null.
	     */
	    public LogonSessionListMessage()
	    {
	        this.logonSessions = new LogonSessionInfo2[0];
	    }

	    public LogonSessionListMessage(LogonSessionInfo2[] logonSessions)
	    {
	        this.logonSessions = logonSessions;
	    }
	}

	/**
	 * Uses the base LogonSessionInfo element type, without attributes, and names the current
	 * session separately in currentLogonSessionID.
	 */
	@Message(120)
	public static class LogonSessionListMessageOld1
	{
	    @Order(0)
	    public String currentLogonSessionID;

	    @Order(1)
	    public LogonSessionInfo[] selectableLogonSessions;

	    public LogonSessionListMessageOld1()
	    {
	        this.selectableLogonSessions = new LogonSessionInfo[0];
	    }

	    public LogonSessionListMessageOld1(String currentLogonSessionID, LogonSessionInfo[] selectableLogonSessions)
	    {
	        this.currentLogonSessionID = currentLogonSessionID;
	        this.selectableLogonSessions = selectableLogonSessions;
	    }
	}

	/**
	 * The three-argument constructor chains through the two-argument one and then sets password,
	 * so all three fields are set only on that path.
	 */
	@Message(76)
	public static class CredentialsMessage
	{
	    @Order(0)
	    public String domain;

	    @Order(1)
	    public String userName;

	    @Order(2)
	    public String password;

	    public CredentialsMessage() {}
	    
	    /**
	     * Protected, so it can be called only from subclasses and from code in the com.zalsalor
	     * package; it leaves password null.
	     */
	    protected CredentialsMessage(String domain, String userName)
	    {
	        this.domain = domain;
	        this.userName = userName;
	    }
	    
	    public CredentialsMessage(String domain, String userName, String password)
	    {
	        this(domain, userName);
	    	
	        this.password = password;
	    }
	}

	public static enum AnnotationShape
	{
	    LINE,
	    RECTANGLE,
	    ELLIPSE,
	}

	public static enum AnnotationOperationType
	{
	    CLEAR,
	    ADD,
	    REMOVE,
	}

	@Message(103)
	public static class AnnotationMessage extends ClientAnnotationMessage
	{
	    public Integer color;
	}

	@Message(100)
	public static class ClientAnnotationMessage
	{
	    @Order(0)
	    public AnnotationOperationType operationType;

	    @Order(1)
	    public AnnotationShape shape;

	    @Order(2)
	    public CorePoint[] points;

	    @Order(3)
	    public Integer strokeThickness;

	    public ClientAnnotationMessage() {}
	    
	    /**
	     * Stores the points array by reference; changing the caller's array afterwards changes
	     * this message.
	     */
	    public ClientAnnotationMessage(AnnotationOperationType operationType, AnnotationShape shape, CorePoint[] points, Integer strokeThickness)
	    {
	        this.operationType = operationType;
	        this.shape = shape;
	        this.points = points;
	        this.strokeThickness = strokeThickness;
	    }

	    /**
	     * Sets only the operation type and leaves shape, points and strokeThickness null. new
	     * ClientAnnotationMessage(CLEAR).toString() gives "Annotation: CLEAR null, points: null,
	     * strokeThickness: null", because Arrays.toString returns "null" for a null array.
	     */
	    public ClientAnnotationMessage(AnnotationOperationType operationType)
	    {
	        this.operationType = operationType;
	    }

	    @Override
	    public String toString()
	    {
	        return "Annotation: " + this.operationType + " " + this.shape + ", points: " + Arrays.toString(this.points) + ", strokeThickness: " + this.strokeThickness;
	    }
	}

	@Message(58)
	public static class ResetCaptureStateMessage {}

	@Message(19)
	public static class DeleteSessionMessage {}

	/**
	 * Adds interpreterPath to CommandMessage1. The String constructor sets only the inherited
	 * text, so maxResultCharacterCount, runCommandKillAfterMilliseconds and interpreterPath stay
	 * null.
	 */
	@Message(119)
	public static class CommandMessage2 extends CommandMessage1
	{
	    public String interpreterPath;

	    public CommandMessage2() {}
	    
	    public CommandMessage2(String text)
	    {
	        this.text = text;
	    }
	}

	@Message(90)
	public static class CommandMessage1
	{
	    @Order(1)
	    public Long maxResultCharacterCount;

	    @Order(2)
	    public Long runCommandKillAfterMilliseconds;

	    @Order(0)
	    public String text;
	}

	@Message(88)
	public static class WakeTokenMessage
	{
	    public ByteArraySegment wakeToken;
	}

	/**
	 * Has a single constant, held in GuestInfoMessage.attributes as an EnumSet.
	 */
	public static enum GuestInfoAttribute
	{
	    CREDENTIALS_STORED,
	}

	/**
	 * The numbers returned by getIntValue are not ordinals: X64 has ordinal 1 but value 9, Arm32
	 * has ordinal 2 but value 5, and Unknown is -1.
	 */
	public static enum ProcessorArchitecture implements CustomIntValuedEnum
	{
	    X86(0),
	    X64(9),
	    Arm32(5),
	    Arm64(12),
	    Unknown(-1);

	    private int value;

	    ProcessorArchitecture(int value)
	    {
	        this.value = value;
	    }

	    @Override
	    public int getIntValue()
	    {
	        return this.value;
	    }
	}

	@Message(-118)
	public static class GuestInfoMessage3 extends GuestInfoMessage2
	{
	    public Date operatingSystemInstallationTime;
	}

	@Message(-122)
	public static class GuestInfoMessage2 extends GuestInfoMessage
	{
	    @Order(0)
	    public String operatingSystemManufacturerName;

	    @Order(1)
	    public String operatingSystemLanguage;

	    @Order(2)
	    public String machineManufacturerName;

	    @Order(3)
	    public String machineModel;

	    @Order(4)
	    public String machineProductNumber;

	    @Order(5)
	    public String machineSerialNumber;

	    @Order(6)
	    public String machineDescription;

	    @Order(7)
	    public ProcessorArchitecture processorArchitecture;

	    @Order(8)
	    public ByteArraySegment privateNetworkAddress;

	    @Order(9)
	    public ByteArraySegment hardwareNetworkAddress;

	    @Order(10)
	    public String timeZoneName;

	    @Order(11)
	    public Integer timeZoneOffsetHours;

	    @Order(12)
	    public Date lastBootTime;
	}

	/**
	 * Declares sixteen fields, indexed 0 to 15. On attributes the two annotations may appear in
	 * either order, since Java attaches them to the field regardless.
	 */
	@Message(86)
	public static class GuestInfoMessage
	{
	    @Order(0)
	    public String loggedOnUserDomain;

	    @Order(1)
	    public String loggedOnUserName;

	    @Order(2)
	    public Long idleSeconds;

	    @Order(3)
	    public String machineName;

	    @Order(4)
	    public String machineDomain;

	    @Order(5)
	    public String operatingSystemName;

	    @Order(6)
	    public Version operatingSystemVersion;

	    @Order(7)
	    public String processorName;

	    @Order(8)
	    public Integer processorVirtualCount;

	    @Order(9)
	    public Long systemMemoryTotalMegabytes;

	    @Order(10)
	    public Long systemMemoryAvailableMegabytes;

	    @Order(11)
	    @GenericMessageProperty(typeArgument=GuestInfoAttribute.class)
	    public EnumSet<GuestInfoAttribute> attributes;

	    @Order(12)
	    public ByteArraySegment wakeToken;

	    @Order(13)
	    public ByteArraySegment screenshotContentHash;

	    @Order(14)
	    public String screenshotContentType;

	    @Order(15)
	    public ByteArraySegment screenshotContent;
	}

	/**
	 * Has no fields; its relation to ConsentResponseMessage comes only through the shared abstract
	 * ConsentMessage base.
	 */
	@Message(123)
	public static class ResetConsentMessage extends ConsentMessage {}

	@Message(83)
	public static class ConsentResponseMessage extends ConsentMessage
	{
	    @Order(0)
	    public UUID connectionID;

	    @Order(1)
	    public Boolean consentOrRefuse;

	    public ConsentResponseMessage() {}
	    
	    /**
	     * Boxes the primitive consentOrRefuse into the Boolean field, so only the no-argument
	     * constructor leaves it null.
	     */
	    public ConsentResponseMessage(UUID connectionID, boolean consentOrRefuse)
	    {
	        this.connectionID = connectionID;
	        this.consentOrRefuse = consentOrRefuse;
	    }
	}

	public static abstract class ConsentMessage {}

	@Message(30)
	public static class SetCaptureMessage
	{
	    @Order(0)
	    public Boolean captureScreen;

	    @Order(1)
	    public Boolean captureRequested;

	    @Order(2)
	    public Boolean allowInput;

	    public SetCaptureMessage() {}
	    
	    /**
	     * Boxes all three flags, so a message built here never holds null, unlike one built with
	     * the no-argument constructor.
	     */
	    public SetCaptureMessage(boolean captureScreen, boolean captureRequested, boolean allowInput)
	    {
	        this.captureScreen = captureScreen;
	        this.captureRequested = captureRequested;
	        this.allowInput = allowInput;
	    }
	}

	@Message(-128)
	public static class ChatAcknowledgmentMessage {}

	@Message(104)
	public static class ChatMessage extends ClientChatMessage
	{
	    @Order(0)
	    public String senderName;

	    @Order(1)
	    public Integer color;
	}

	@Message(23)
	public static class ClientChatMessage
	{
	    @Order(0)
	    public String text;

	    public ClientChatMessage() {}
	    
	    public ClientChatMessage(String text)
	    {
	        this.text = text;
	    }
	}

	@Message(17)
	public static class ClipboardTextMessage
	{
	    public String text;
	}

	@Message(6)
	public static class ViewportMessage
	{
	    public CoreRect bounds;
	}

	/**
	 * items holds child ToolboxItem objects, so a toolbox forms a tree, such as the one rooted at
	 * ToolboxMessage.toolbox.
	 */
	public static class ToolboxItem
	{
	    @Order(0)
	    public ByteArraySegment image;

	    @Order(1)
	    public String name;

	    @Order(2)
	    public ToolboxItemAttributes attributes;

	    @Order(3)
	    public ToolboxItem[] items;
	}

	/**
	 * attributes in ToolboxItem is a single value, not an EnumSet, so one item holds exactly one
	 * of these constants.
	 */
	public static enum ToolboxItemAttributes
	{
	    NONE,
	    DIRECTORY,
	    READ_ONLY,
	}

	public static enum ToolboxOperation
	{
	    RUN_TOOL,
	    CREATE_DIRECTORY,
	    MOVE,
	    DELETE,
	}

	@Message(63)
	public static class ToolboxOperationMessage extends FileMessage
	{
	    @Order(0)
	    public ToolboxOperation operation;

	    @Order(1)
	    public String path;

	    @Order(2)
	    public String originalPath;

	    public ToolboxOperationMessage() {}
	    
	    /**
	     * Sets all three fields; originalPath sits alongside path for operations such as MOVE that
	     * involve two locations.
	     */
	    public ToolboxOperationMessage(ToolboxOperation operation, String path, String originalPath)
	    {
	        this.operation = operation;
	        this.path = path;
	        this.originalPath = originalPath;
	    }
	}

	@Message(62)
	public static class ToolboxMessage extends FileMessage
	{
	    public ToolboxItem toolbox;
	}

	@Message(38)
	public static class FileDragEffectMessage extends FileMessage
	{
	    public Integer effect;
	}

	@Message(37)
	public static class FileDragActionMessage extends FileMessage
	{
	    public Integer action;

	    /**
	     * Prints "FileDragAction: null" until action is set.
	     */
	    @Override
	    public String toString()
	    {
	        return "FileDragAction: " + this.action;
	    }
	}

	/**
	 * Has no fields of its own; the whole content is the inherited files array, as with
	 * ClipboardFilesMessage.
	 */
	@Message(36)
	public static class FileDragStartMessage extends VirtualFilesMessage {}

	@Message(61)
	public static class TransferFilesMessage extends VirtualFilesMessage
	{
	    public FileAction action;

	    public TransferFilesMessage() {}
	    
	    /**
	     * Assigns the inherited files array by reference along with this class's action.
	     */
	    public TransferFilesMessage(FileAction action, VirtualFileInfo[] files)
	    {
	        this.action = action;
	        this.files = files;
	    }
	}

	@Message(39)
	public static class ClipboardFilesMessage extends VirtualFilesMessage {}

	/**
	 * streamID has the same UUID type as VirtualStreamMessage.streamID, while CaptureStreamMessage
	 * uses an Integer stream ID.
	 */
	public static class VirtualFileInfo
	{
	    @Order(0)
	    public UUID streamID;

	    @Order(1)
	    public String filePath;

	    @Order(2)
	    public Date creationTime;

	    @Order(3)
	    public Date lastWriteTime;

	    @Order(4)
	    public Date lastAccessTime;

	    @Order(5)
	    public Long size;

	    @Order(6)
	    public Boolean isDirectory;
	}

	public static abstract class VirtualFilesMessage extends FileMessage
	{
	    public VirtualFileInfo[] files;
	}

	@Message(69)
	public static class ReceiveFolderMessage extends FileMessage {}

	@Message(22)
	public static class ReceiveFilesMessage extends FileMessage {}

	public static abstract class FileMessage {}

	public static class PrinterInfo
	{
	    @Order(0)
	    public String printerID;

	    @Order(1)
	    public String displayName;

	    @Order(2)
	    public String hardwareID;

	    @Order(3)
	    public String[] knownCompatibleDriverNames;

	    @Order(4)
	    public PrintFormat[] knownGenericFormats;

	    /**
	     * A printer with ID "P1" and formats POSTSCRIPT and PCL prints as "P1 ([POSTSCRIPT,
	     * PCL])"; a null format array prints as "P1 (null)".
	     */
	    @Override
	    public String toString()
	    {
	        return this.printerID + " (" + Arrays.toString(this.knownGenericFormats) + ")";
	    }
	}

	public static enum PrintFormat
	{
	    UNKNOWN_NATIVE,
	    POSTSCRIPT,
	    PCL,
	    OPEN_XPS,
	    MICROSOFT_XPS,
	}

	@Message(118)
	public static class PrintJobMessage extends PrintMessage
	{
	    @Order(0)
	    public UUID connectionID;

	    @Order(1)
	    public String printerID;

	    @Order(2)
	    public PrintFormat format;

	    @Order(3)
	    public String jobName;

	    @Order(4)
	    public UUID streamID;
	}

	/**
	 * Prints only the printer list, using each PrinterInfo's own toString.
	 */
	@Message(117)
	public static class PrintersMessage extends PrintMessage
	{
	    @Order(0)
	    public UUID serverPopulatedConnectionID;

	    @Order(1)
	    public String serverPopulatedParticipantName;

	    @Order(2)
	    public PrinterInfo[] printers;

	    @Override
	    public String toString()
	    {
	        return "Printers: " + Arrays.toString(this.printers);
	    }
	}

	@Message(116)
	public static class RequestPrintersMessage extends PrintMessage {}

	public static abstract class PrintMessage {}

	@Message(42)
	public static class VirtualStreamDataMessage extends VirtualStreamMessage
	{
	    public ByteArraySegment data;

	    public VirtualStreamDataMessage() {}
	    
	    /**
	     * Sets the inherited streamID and stores the data segment by reference.
	     */
	    public VirtualStreamDataMessage(UUID streamID, ByteArraySegment data)
	    {
	        this.streamID = streamID;
	        this.data = data;
	    }
	}

	@Message(41)
	public static class RequestVirtualStreamDataMessage extends VirtualStreamControlMessage
	{
	    public Long requestedPosition;

	    public RequestVirtualStreamDataMessage() {}
	    
	    /**
	     * Boxes requestedPosition from a primitive long, so this constructor never leaves it null.
	     */
	    public RequestVirtualStreamDataMessage(UUID streamID, long requestedPosition)
	    {
	        this.streamID = streamID;
	        this.requestedPosition = requestedPosition;
	    }
	}

	@Message(40)
	public static class ReleaseVirtualStreamMessage extends VirtualStreamControlMessage
	{
	    public ReleaseVirtualStreamMessage() {}
	    
	    public ReleaseVirtualStreamMessage(UUID streamID)
	    {
	        this.streamID = streamID;
	    }
	}

	/**
	 * Abstract layer between VirtualStreamMessage and the request and release messages, separating
	 * them from VirtualStreamDataMessage, which extends VirtualStreamMessage directly.
	 */
	public static abstract class VirtualStreamControlMessage extends VirtualStreamMessage {}

	/**
	 * Identifies streams by UUID, unlike CaptureStreamMessage, whose streamID is an Integer.
	 */
	public static abstract class VirtualStreamMessage
	{
	    public UUID streamID;
	}

	@Message(121)
	public static class LogonSessionMessage extends ControlMessage
	{
	    public String logonSessionID;

	    public LogonSessionMessage() {}
	    
	    public LogonSessionMessage(String logonSessionID)
	    {
	        this.logonSessionID = logonSessionID;
	    }
	}

	public static enum AnnotationMode
	{
	    Invisible,
	    ViewOnly,
	    HostDraw,
	    AllDraw,
	}

	@Message(101)
	public static class AnnotationModeMessage extends ControlMessage
	{
	    public AnnotationMode mode;

	    public AnnotationModeMessage() {}
	    
	    public AnnotationModeMessage(AnnotationMode mode)
	    {
	        this.mode = mode;
	    }
	}

	/**
	 * Values are shifted from the ordinals: Disabled has ordinal 0 but value -1, Silent has
	 * ordinal 1 but value 0, and AllMicrophones has ordinal 4 but value 3.
	 */
	public static enum SoundCaptureMode implements CustomIntValuedEnum
	{
	    Disabled(-1),
	    Silent(0),
	    Speakers(1),
	    HostMicrophone(2),
	    AllMicrophones(3);

	    private int serializedValue;

	    SoundCaptureMode(int serializedValue)
	    {
	        this.serializedValue = serializedValue;
	    }

	    @Override
	    public int getIntValue()
	    {
	        return this.serializedValue;
	    }
	}

	@Message(93)
	public static class SoundCaptureModeMessage extends ControlMessage
	{
	    public SoundCaptureMode mode;

	    public SoundCaptureModeMessage() {}
	    
	    public SoundCaptureModeMessage(SoundCaptureMode mode)
	    {
	        this.mode = mode;
	    }
	}

	public static enum CredentialsAction
	{
	    PROMPT_FOR_STORAGE,
	    CLEAR_CREDENTIALS,
	    SEND_TO_SCREEN,
	}

	@Message(75)
	public static class CredentialsActionMessage extends ControlMessage
	{
	    public CredentialsAction action;

	    public CredentialsActionMessage() {}
	    
	    public CredentialsActionMessage(CredentialsAction action)
	    {
	        this.action = action;
	    }
	}

	@Message(26)
	public static class ScreenQualityLevelMessage extends ControlMessage
	{
	    public ScreenQualityLevel level;

	    public ScreenQualityLevelMessage() {}
	    
	    public ScreenQualityLevelMessage(ScreenQualityLevel level)
	    {
	        this.level = level;
	    }
	}

	@Message(59)
	public static class BlockInputMessage extends ControlMessage
	{
	    public Boolean blockOrUnblock;

	    public BlockInputMessage() {}
	    
	    public BlockInputMessage(boolean blockOrUnblock)
	    {
	        this.blockOrUnblock = blockOrUnblock;
	    }
	}

	@Message(35)
	public static class BlankMonitorMessage extends ControlMessage
	{
	    public Boolean blankOrUnblank;

	    public BlankMonitorMessage() {}
	    
	    public BlankMonitorMessage(boolean blankOrUnblank)
	    {
	        this.blankOrUnblank = blankOrUnblank;
	    }
	}

	@Message(124)
	public static class SetSessionInfoAttributeMessage extends ControlMessage
	{
	    @Order(0)
	    @GenericMessageProperty(typeArgument=SessionInfoAttribute.class)
	    public EnumSet<SessionInfoAttribute> attribute;

	    @Order(1)
	    public Boolean setOrUnset;

	    public SetSessionInfoAttributeMessage() {}
	    
	    /**
	     * Wraps the single attribute in a one-element set with EnumSet.of, which throws
	     * NullPointerException when attribute is null. Callers that need several attributes in the
	     * set must build it themselves and use the no-argument constructor.
	     */
	    public SetSessionInfoAttributeMessage(SessionInfoAttribute attribute, boolean setOrUnset)
	    {
	        this.attribute = EnumSet.of(attribute);
	        this.setOrUnset = setOrUnset;
	    }
	}

	@Message(21)
	public static class RebootReconnectMessage extends ControlMessage
	{
	    public Boolean safeMode;

	    public RebootReconnectMessage() {}
	    
	    public RebootReconnectMessage(boolean safeMode)
	    {
	        this.safeMode = safeMode;
	    }
	}

	/**
	 * Has no fields; the class alone is the content.
	 */
	@Message(16)
	public static class SystemKeyCodeMessage extends ControlMessage {}

	public static enum ControlConnectionAction
	{
	    FORCE_DISCONNECT,
	    STOP_CAPTURE,
		REQUEST_CAPTURE,
	    REGENERATE_COLOR,
	}

	/**
	 * Pairs the target connectionID with one ControlConnectionAction to apply to that connection.
	 */
	@Message(82)
	public static class ControlConnectionActionMessage2 extends ControlMessage
	{
	    @Order(0)
	    public UUID connectionID;

	    @Order(1)
	    public ControlConnectionAction action;

	    public ControlConnectionActionMessage2() {}
	    
	    public ControlConnectionActionMessage2(UUID connectionID, ControlConnectionAction action)
	    {
	        this.connectionID = connectionID;
	        this.action = action;
	    }
	}

	/**
	 * Abstract base with no fields, grouping control messages; SetMonitorResolutionMessage extends
	 * it as well, although it is declared among the screen classes.
	 */
	public static abstract class ControlMessage {}

	@Message(126)
	public static class TextMessage extends InputMessage
	{
	    public String text;

	    public TextMessage() {}
	    
	    public TextMessage(String text)
	    {
	        this.text = text;
	    }
	}

	@Message(-110)
	public static class MouseWheelMessage2 extends MouseWheelMessage
	{
	    public MouseWheelAction action;

	    public MouseWheelMessage2() {}
	    
	    /**
	     * Passes position and delta up through MouseWheelMessage to MouseMessage, so the whole
	     * chain is set before action is assigned.
	     */
	    public MouseWheelMessage2(CorePoint position, int delta, MouseWheelAction action)
	    {
	        super(position, delta);

	        this.action = action;
	    }
	}

	public static enum MouseWheelAction
	{
	    ScrollVertically,
	    ScrollHorizontally,
	}

	@Message(15)
	public static class MouseWheelMessage extends MouseMessage
	{
	    public Integer delta;

	    public MouseWheelMessage() {}
	    
	    /**
	     * Sets position through MouseMessage and boxes delta, so this constructor never leaves
	     * delta null.
	     */
	    public MouseWheelMessage(CorePoint position, int delta)
	    {
	        super(position);

	        this.delta = delta;
	    }
	}

	@Message(14)
	public static class MouseButtonMessage extends MouseMessage
	{
	    @Order(0)
	    public Integer button;

	    @Order(1)
	    public Boolean upOrDown;

	    public MouseButtonMessage() {}
	    
	    public MouseButtonMessage(CorePoint position, int button, boolean upOrDown)
	    {
	        super(position);

	        this.button = button;
	        this.upOrDown = upOrDown;
	    }

	    /**
	     * Unboxes upOrDown inside the conditional, so it must be set before this is called; true
	     * prints "up". Button 1 pressed at a point p prints as "Mouse button 1 down at " followed
	     * by p's toString.
	     */
	    @Override
	    public String toString()
	    {
	        return String.format("Mouse button %d %s at %s", this.button, this.upOrDown ? "up" : "down", this.position);
	    }
	}

	@Message(13)
	public static class MouseMessage extends InputMessage
	{
	    public CorePoint position;

	    public MouseMessage() {}
	    
	    public MouseMessage(CorePoint position)
	    {
	        this.position = position;
	    }

	    @Override
	    public String toString()
	    {
	        return String.format("Mouse at %s", this.position);
	    }
	}

	/**
	 * Interface fields are implicitly public static final. Each lock is a distinct bit, so states
	 * combine with bitwise OR: Caps|Num is 0x3 and Caps|Num|Scroll is 0x7. None is 0, and Unknown
	 * is a separate high bit.
	 */
	public static interface KeyLocks
	{
	    int None   = 0x00000000;
	    int Unknown = 0x08000000;
		
		int Caps   = 0x00000001;
	    int Num    = 0x00000002;
	    int Scroll = 0x00000004;
	}

	/**
	 * Uses the same low bit values as KeyLocks (Shift and Caps are both 0x1), so a number can be
	 * decoded only once you know which set it came from. Shift|Alt is 0x5, and Ctrl|Win is 0xA.
	 */
	public static interface KeyModifiers
	{
	    int None = 0x00000000;
	    int Unknown = 0x08000000;
		
	    int Shift = 0x00000001;
	    int Ctrl   = 0x00000002;
	    int Alt    = 0x00000004;
	    int Win    = 0x00000008;
	}

	/**
	 * Declares nine fields, indexed 0 to 8, all boxed, so any of them may be null on a message
	 * built without setting it.
	 */
	@Message(77)
	public static class KeyboardMessage extends InputMessage
	{
	    @Order(0)
	    public String keyboardLayoutID;

	    @Order(1)
	    public Integer hardwareScanCode;

	    @Order(2)
	    public Integer windowsKeyCode;

	    @Order(3)
	    public Integer javaKeyCode;

	    @Order(4)
	    public Integer charProducedCount;

	    @Order(5)
	    public String charsProducedOrBuffered;

	    @Order(6)
	    public Integer modifiersDown;

	    @Order(7)
	    public Integer locksActive;

	    @Order(8)
	    public Boolean upOrDown;
	}

	public static abstract class InputMessage {}

	/**
	 * Declared FIRST, LAST, MIDDLE, so the ordinals are 0, 1 and 2, and MIDDLE's ordinal is higher
	 * than LAST's.
	 */
	public static enum SegmentPosition
	{
	    FIRST,
	    LAST,
	    MIDDLE,
	}

	@Message(107)
	public static class SoundDataMessage extends SoundMessage
	{
	    @Order(0)
	    public SegmentPosition segmentPosition;

	    @Order(1)
	    public Integer frameCount;

	    @Order(2)
	    public ByteArraySegment frameData;
	    
	    /**
	     * Concatenates the inherited streamID and frameData through their own toString, printing
	     * "null" for any field that is unset.
	     */
	    @Override
	    public String toString()
	    {
	        return "Sound message: id: " + this.streamID + "; position: " + this.segmentPosition + "; frame count: " + this.frameCount + "; frame data: " + this.frameData;
	    }
	}

	@Message(106)
	@CaptureStreamBoundaryMessage
	public static class SoundStreamInfoMessage extends SoundMessage
	{
	    public UUID serverPopulatedConnectionID;

	    public SoundStreamInfoMessage() {}
	    
	    /**
	     * The int argument is boxed into the inherited Integer streamID.
	     */
	    public SoundStreamInfoMessage(int streamID)
	    {
	        this.streamID = streamID;
	    }
	}

	public static abstract class SoundMessage extends CaptureStreamMessage {}

	/**
	 * Sits two levels under CursorMessage, adding cursor images and a hot spot to the position and
	 * cursorID of CursorPositionMessage.
	 */
	@Message(114)
	public static class CustomCursorPositionMessage extends CursorPositionMessage
	{
	    @Order(0)
	    public ByteArraySegment colorImage;

	    @Order(1)
	    public ByteArraySegment maskImage;

	    @Order(2)
	    public CorePoint hotSpot;
	}

	@Message(113)
	public static class StandardCursorPositionMessage extends CursorPositionMessage
	{
	    public Integer standardCursorID;
	}

	@Message(112)
	public static class CursorPositionMessage extends CursorMessage
	{
	    @Order(0)
	    public CorePoint position;

	    @Order(1)
	    public Integer cursorID;
	}

	@Message(111)
	@CaptureStreamBoundaryMessage
	public static class CursorMessage extends CaptureStreamMessage
	{
	    public CursorMessage() {}
	    
	    public CursorMessage(int streamID)
	    {
	        this.streamID = streamID;
	    }
	}

	/**
	 * Has no fields; the class alone is the content.
	 */
	@Message(-115)
	public static class ScreenFlushMessage extends ScreenMessage {}

	@Message(110)
	public static class ScreenDataMessage extends ScreenMessage
	{
	    public ByteArraySegment data;
	}

	@Message(109)
	public static class ScreenRegionStartMessage extends ScreenMessage
	{
	    @Order(0)
	    public CoreRect bounds;

	    /**
	     * codecID is a raw Integer; ScreenCodecID.fromInt maps such a number to a constant, giving
	     * Unknown for any number it does not list.
	     */
	    @Order(1)
	    public Integer codecID;
	}

	@Message(-81)
	public static class SetMonitorResolutionMessage extends ControlMessage
	{
	    @Order(0)
	    public String deviceName;

	    @Order(1)
	    public CoreSize resolution;

	    /**
	     * The only constructor takes both fields, so this class has no no-argument constructor,
	     * unlike most messages here.
	     */
	    public SetMonitorResolutionMessage(String deviceName, CoreSize resolution)
	    {
	        this.deviceName = deviceName;
	        this.resolution = resolution;
	    }
	}

	public static class MonitorInfo
	{
	    @Order(0)
	    public String deviceName;

	    @Order(1)
	    public CoreRect virtualBounds;

	    @Order(2)
	    public CoreSize[] supportedResolutions;

	    /**
	     * Delegates to virtualBounds, so it throws NullPointerException when virtualBounds has not
	     * been set.
	     */
	    @Override
	    public String toString()
	    {
	        return this.virtualBounds.toString();
	    }
	}

	@Message(-82)
	public static class DesktopInfoMessage extends ScreenMessage
	{
	    public MonitorInfo[] monitorInfos;
	    
	    /**
	     * Passes monitorInfos to Extensions and returns its result, a CoreRect array of the same
	     * type that DesktopSizeMessageOld carries directly.
	     */
	    public CoreRect[] getMonitorVirtualBounds()
	    {
	    	return Extensions.getMonitorVirtualBounds(this.monitorInfos);
	    }
	    
	    @Override
	    public String toString()
	    {
	        return "DesktopInfo: " + Arrays.toString(this.monitorInfos);
	    }    
	}


	@Message(105)
	public static class DesktopSizeMessageOld extends ScreenMessage
	{
	    public CoreRect[] monitorVirtualBounds;

	    @Override
	    public String toString()
	    {
	        return "DesktopSize: " + Arrays.toString(this.monitorVirtualBounds);
	    }
	}

	@Message(108)
	@CaptureStreamBoundaryMessage
	public static class ScreenMessage extends CaptureStreamMessage
	{
	    public ScreenMessage() {}
	    
	    public ScreenMessage(int streamID)
	    {
	        this.streamID = streamID;
	    }
	}

	/**
	 * Abstract root of the screen, cursor and sound families, whose constructors taking an int box
	 * it into this Integer field.
	 */
	public static abstract class CaptureStreamMessage
	{
	    public Integer streamID;
	}

	@Message(28)
	public static class SessionNotLicensedMessage extends SessionWaitingMessage {}

	@Message(3)
	public static class SessionAlreadyConnectedMessage extends SessionWaitingMessage {}

	/**
	 * Abstract grouping of handshake replies for sessions that are not yet available, separate
	 * from SessionInvalidMessage below.
	 */
	public static abstract class SessionWaitingMessage extends HandshakeMessage {}

	@Message(70)
	public static class SessionForceDisconnectedMessage extends SessionInvalidMessage {}

	@Message(51)
	public static class SessionAccessTokenInvalidMessage extends SessionInvalidMessage {}

	@Message(10)
	public static class SessionDeletedMessage extends SessionInvalidMessage {}

	/**
	 * Abstract grouping of the forced-disconnect, invalid-token and deleted-session replies.
	 */
	public static abstract class SessionInvalidMessage extends HandshakeMessage {}

	/**
	 * The chain runs CreateSessionMessage → CreateSessionMessageOld3 → CreateSessionMessageOld2 →
	 * CreateSessionMessageOld1 → InitiateSessionMessage. The constructor delegates downward until
	 * CreateSessionMessageOld2 assigns the inherited fields itself.
	 */
	@Message(-104)
	public static class CreateSessionMessage extends Messages.CreateSessionMessageOld3
	{
	    public LogonSessionInfo2[] logonSessions;

	    public CreateSessionMessage() {}

	    public CreateSessionMessage(UUID sessionID, ProcessType processType, String name, String[] customPropertyValues, LogonSessionInfo2[] logonSessions)
	    {
	        super(sessionID, processType, name, customPropertyValues);
	        this.logonSessions = logonSessions;
	    }
	}

	@Message(-117)
	public static class CreateSessionMessageOld3 extends CreateSessionMessageOld2
	{
	    @Order(0)
	    public EnumSet<SessionInfoAttribute> sessionInfoAttributesMaskFutureUse;

	    @Order(1)
	    public EnumSet<SessionInfoAttribute> sessionInfoAttributesFutureUse;

	    /**
	     * Leaves both attribute sets null, whereas the four-argument constructor sets them to
	     * empty sets.
	     */
	    public CreateSessionMessageOld3() {}
	    
	    public CreateSessionMessageOld3(UUID sessionID, ProcessType processType, String name, String[] customPropertyValues)
	    {
	        super(sessionID, processType, name, customPropertyValues);

	        this.sessionInfoAttributesMaskFutureUse = EnumSet.noneOf(SessionInfoAttribute.class);
	        this.sessionInfoAttributesFutureUse = EnumSet.noneOf(SessionInfoAttribute.class);
	    }
	}

	@Message(84)
	public static class CreateSessionMessageOld2 extends CreateSessionMessageOld1
	{
	    public String[] customPropertyValues;
	    
	    public CreateSessionMessageOld2() {}
	    
	    /**
	     * Assigns the inherited sessionID, processType and name directly, because
	     * CreateSessionMessageOld1 declares no constructor.
	     */
	    public CreateSessionMessageOld2(UUID sessionID, ProcessType processType, String name, String[] customPropertyValues)
	    {
	        this.sessionID = sessionID;
	        this.processType = processType;
	        this.name = name;
	        this.customPropertyValues = customPropertyValues;
	    }
	}

	@Message(55)
	public static class CreateSessionMessageOld1 extends InitiateSessionMessage
	{
	    public String name;
	}

	@Message(-103)
	public static class ConnectSessionMessage extends Messages.ConnectSessionMessageOld3
	{
	    public LogonSessionInfo2[] logonSessions;

	    public ConnectSessionMessage() {}

	    /**
	     * Chains through ConnectSessionMessageOld3, ConnectSessionMessageOld2 and
	     * ConnectSessionMessageOld1, each setting its own fields, before storing logonSessions by
	     * reference.
	     */
	    public ConnectSessionMessage(UUID sessionID, ProcessType processType, ByteArraySegment accessToken, String participantName, String logonSessionID, LogonSessionInfo2[] logonSessions)
	    {
	        super(sessionID, processType, accessToken, participantName, logonSessionID);
	        this.logonSessions = logonSessions;
	    }
	}

	@Message(-124)
	public static class ConnectSessionMessageOld3 extends Messages.ConnectSessionMessageOld2
	{
	    @Order(0)
	    public String logonSessionID;

	    @Order(1)
	    public EnumSet<SessionInfoAttribute> sessionInfoAttributesMaskFutureUse;

	    @Order(2)
	    public EnumSet<SessionInfoAttribute> sessionInfoAttributesFutureUse;

	    public ConnectSessionMessageOld3() {}
	    

	    /**
	     * Sets the logon session ID and starts both attribute sets empty; the no-argument
	     * constructor leaves all three null.
	     */
	    public ConnectSessionMessageOld3(UUID sessionID, ProcessType processType, ByteArraySegment accessToken, String participantName, String logonSessionID)
	    {
	        super(sessionID, processType, accessToken, participantName);

	        this.logonSessionID = logonSessionID;

	        this.sessionInfoAttributesMaskFutureUse = EnumSet.noneOf(SessionInfoAttribute.class);
	        this.sessionInfoAttributesFutureUse = EnumSet.noneOf(SessionInfoAttribute.class);
	    }
	}

	@Message(71)
	public static class ConnectSessionMessageOld2 extends Messages.ConnectSessionMessageOld1
	{
	    public String participantName;

	    public ConnectSessionMessageOld2() {}
	    
	    public ConnectSessionMessageOld2(UUID sessionID, ProcessType processType, ByteArraySegment accessToken, String participantName)
	    {
	        super(sessionID, processType, accessToken);
	        
	    	this.participantName = participantName;
	    }
	}

	@Message(54)
	public static class ConnectSessionMessageOld1 extends InitiateSessionMessage
	{
	    public ByteArraySegment accessToken;

	    public ConnectSessionMessageOld1() {}
	    
	    /**
	     * The lowest constructor in the connect chain; it assigns the two fields inherited from
	     * InitiateSessionMessage along with accessToken.
	     */
	    public ConnectSessionMessageOld1(UUID sessionID, ProcessType processType, ByteArraySegment accessToken)
	    {
	        this.sessionID = sessionID;
	        this.processType = processType;
	        this.accessToken = accessToken;
	    }
	}

	/**
	 * Abstract base holding the fields shared by the create and connect chains, indexed 0 and 1.
	 */
	public static abstract class InitiateSessionMessage extends HandshakeMessage
	{
	    @Order(0)
	    public UUID sessionID;

	    @Order(1)
	    public ProcessType processType;
	}

	@Message(96)
	public static class PingMessage extends HandshakeMessage
	{
	    public UUID pingID;
	    
	    /**
	     * Draws a fresh random UUID with UUID.randomUUID on every construction, so two default
	     * pings never share an ID in practice.
	     */
	    public PingMessage()
	    {
	        this.pingID = UUID.randomUUID();
	    }
	}

	/**
	 * Plain constants with no explicit numbers; their ordinals change if constants are inserted or
	 * reordered, unlike the enums here that carry fixed values.
	 */
	public static enum SessionConnectionInfoAttribute
	{
	    RENDER_SCREEN,
	    RENDER_ANNOTATIONS,
	    RENDER_SOUND,
	    CAPTURE_SCREEN,
	    CAPTURE_MICROPHONE_SOUND,
	    CAPTURE_SPEAKERS_SOUND,
	    INPUT_SENDER,
	    INPUT_RECEIVER,
	    FILE_TRANSFER,
	    CAN_DELETE_SESSION,
	    INPUT_BLOCKED,
	    MONITOR_BLANKED,
	    FAST_SCREEN_START,
	    CAPTURE_REQUESTED,
	    CAN_RUN_SHARED_TOOL,
	    CAN_MANAGE_SHARED_TOOLBOX,
	    CONTROLLER,
	    REFUSED_CONSENT,
	    NEEDS_CONSENT,
	    ANNOTATOR,
	    CAPTURE_PRINT_JOB,
	    RENDER_PRINT_JOB,
	    CAN_MANAGE_CREDENTIALS,
	    LICENSE_ALLOWS_BLANKING_GUEST_MONITOR,
	    LICENSE_ALLOWS_BLOCKING_GUEST_INPUT,
	    LICENSE_ALLOWS_ANNOTATION,
	    SUPPORTS_INTERACTIVE_FILE_DROP,
	    LICENSE_ALLOWS_SHARE_MY_DESKTOP,
	    CAN_SWITCH_LOGON_SESSION,
	    CAN_ACTIVATE_REMOTE_PRINTING,
	    CAN_ENABLE_BACKSTAGE_LOGON_SESSION,
	    NEEDS_JOIN_LOGON_SESSION_PERMISSION_OR_CAPABILITY,
	    CAN_RESPOND_TO_ELEVATION_REQUEST,
	    CAN_RESPOND_TO_ADMINISTRATIVE_LOGON_REQUEST,
	    CREDENTIAL_PROVIDER_VISIBLE_FOR_ELEVATION,
	    CREDENTIAL_PROVIDER_VISIBLE_FOR_ADMINISTRATIVE_LOGON,
	    CREDENTIAL_PROVIDER_DEFAULT_FOR_ELEVATION,
	    CREDENTIAL_PROVIDER_DEFAULT_FOR_ADMINISTRATIVE_LOGON,
	    CREDENTIAL_PROVIDER_REASON_VISIBLE_FOR_ELEVATION,
	    CREDENTIAL_PROVIDER_REASON_VISIBLE_FOR_ADMINISTRATIVE_LOGON,
	    CREDENTIAL_PROVIDER_REASON_REQUIRED_FOR_ELEVATION,
	    CREDENTIAL_PROVIDER_REASON_REQUIRED_FOR_ADMINISTRATIVE_LOGON,
	    RECORD_SCREEN,
	    CAN_SET_MONITOR_RESOLUTION,
	    CAN_RUN_SHARED_TOOL_WITH_SILENT_ELEVATION,
	    CAN_RUN_PERSONAL_TOOL,
	    CAN_RUN_PERSONAL_TOOL_WITH_SILENT_ELEVATION,
	    ALLOW_RESTRICTED_CUSTOMIZATIONS
	}

	/**
	 * Numbers run 0 to 22 in declaration order, with Unknown set to -1. The enum does not
	 * implement CustomIntValuedEnum; its number is read through getValue and mapped back through
	 * fromInt.
	 */
	public static enum ScreenCodecID 
	{
	    Unknown(-1),
	    Grayscale_DeflateDefault_ZlibWrapper(0),
	    TrueColor_DeflateDefault_ZlibWrapper_RowPrefix(1),
	    TrueColorEx_DeflateDefault(2),
	    WebColor_DeflateDefault(3),
	    Grayscale_DeflateDefault(4),
	    TrueColorEx_Lzma(5),
	    WebColor_Lzma(6),
	    Grayscale_Lzma(7),
	    TrueColor_DeflateDefault(8),
	    TrueColor_Lzma(9),
	    TrueColorEx_Raw(10),
	    TrueColor_Raw(11),
	    WebColor_Raw(12),
	    Grayscale_Raw(13),
	    TrueColor_DeflateHighSpeed(14),
	    WebColor_DeflateHighSpeed(15),
	    Grayscale_DeflateHighSpeed(16),
	    Yuv_Lzma(17),
	    WebP(18),
	    TrueColor_ZStandard(19),
	    WebColor_ZStandard(20),
	    Grayscale_ZStandard(21),
	    TestCoder_ZStandard(22)
	    ;

	    private int value;

	    ScreenCodecID(int value)
	    {
	        this.value = value;
	    }

	    /**
	     * Returns true only for TestCoder_ZStandard.
	     */
	    public boolean isLocal()
	    {
	        switch (this)
	        {
	        case TestCoder_ZStandard:
	            return true;
	        
	        default:
	            return false;
	        }
	    }

	    /**
	     * Returns true only for WebP.
	     */
	    public boolean isPhotographic()
	    {
	        switch (this)
	        {
	        case WebP:
	            return true;
	                
	        default:
	            return false;
	        }
	    }

	    public int getValue()
	    {
	        return this.value;
	    }

	    /**
	     * Scans every constant linearly and returns the first whose value matches. The values are
	     * distinct, so fromInt(18) is WebP, while any unlisted number such as 23 falls through to
	     * Unknown. fromInt(-1) also gives Unknown, by matching Unknown's own value.
	     */
	    public static ScreenCodecID fromInt(int value)
	    {
	        for (ScreenCodecID screenCodecID: ScreenCodecID.values())
	        {
	            if (screenCodecID.getValue() == value)
	                return screenCodecID;
	        }

	        return Unknown;
	    }
	    
	    /**
	     * Both arguments are unboxed, so null for either throws NullPointerException;
	     * SessionInfoMessageOld5 leaves its codec fields null, while SessionInfoMessageOld8 sets
	     * them to 0. Traces: (8, 5) gives [TrueColor_DeflateDefault, TrueColorEx_Lzma], (8, 0)
	     * gives [TrueColor_DeflateDefault], and (8, 8) gives the same constant twice.
	     */
	    public static ScreenCodecID[] getScreenCodecIDs(Integer screenCodecID, Integer alternateScreenCodecID)
	            throws IllegalStateException
	    {

	        // Throws when the primary number is unknown: both (-1, 5) and (30, 5) fail here before
	        // the alternate is looked at.
	        if (ScreenCodecID.fromInt(screenCodecID) == ScreenCodecID.Unknown)
	        {
	            throw new IllegalStateException("Error in getting CodecIDs from SessionInfoMessage");
	        }

	        // an alternate codec of 0 or an unknown one means there is no alternate
	        if (alternateScreenCodecID == 0 || ScreenCodecID.fromInt(alternateScreenCodecID) == ScreenCodecID.Unknown)
	        {
	            return new ScreenCodecID[] { ScreenCodecID.fromInt(screenCodecID) };
	        }

	        return new ScreenCodecID[] { ScreenCodecID.fromInt(screenCodecID), ScreenCodecID.fromInt(alternateScreenCodecID) };
	    }

	}

	public static enum ClientType
	{
	    UNKNOWN,
	    DOT_NET_WIN_FORMS,
	    JAVA_SWING,
	    JAVA_ANDROID,
	    MONO_TOUCH_IOS,
	    WINDOWS_APP,
	    MAC_APP,
	    LINUX_APP,
	}

	/**
	 * Its equals is what the element-wise Arrays.equals calls in the session-info messages use to
	 * compare connection lists.
	 */
	public static class SessionConnectionInfo
	{
	    @Order(0)
	    public UUID connectionID;

	    @Order(1)
	    public ProcessType processType;

	    @Order(2)
	    public String participantName;

	    @GenericMessageProperty(typeArgument=SessionConnectionInfoAttribute.class)
	    @Order(3)
	    public EnumSet<SessionConnectionInfoAttribute> attributes;

	    @Order(4)
	    public Integer color;
	    
	    /**
	     * Returns true only when all five fields match under Extensions.equals.
	     */
	    @Override
	    public boolean equals(Object that)
	    {
	        SessionConnectionInfo thatConnectionInfo = Extensions.as(that, SessionConnectionInfo.class);
	        return thatConnectionInfo != null 
	                && Extensions.equals(thatConnectionInfo.connectionID, this.connectionID) 
	                && Extensions.equals(thatConnectionInfo.processType, this.processType)
	                && Extensions.equals(thatConnectionInfo.participantName, this.participantName)
	                && Extensions.equals(thatConnectionInfo.attributes, this.attributes)
	                && Extensions.equals(thatConnectionInfo.color, this.color)
	                ;
	    }

	    /**
	     * Seeds with 0 and folds the same five fields that equals compares.
	     */
	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(0, this.connectionID, this.processType, this.participantName, this.attributes, this.color);
	    }    
	}

	public static enum SessionInfoAttribute
	{
	    MONITOR_BLANKED,
	    INPUT_BLOCKED,
	    WAKE_LOCK_ACQUIRED,
	    STORED_CREDENTIALS_AVAILABLE,
	    LOGIN_CREDENTIALS_ENTRY_AVAILABLE,
	    CAPTURING_ENCOUNTERED_ERROR,
	    SEND_SYSTEM_KEY_CODE_AVAILABLE,
	    REMOTE_PRINTING_ACTIVATED,
	    CONSENT_REQUIRED,
	    SHARE_CLIPBOARD,
	    CAN_BE_ELEVATED,
	}

	public static enum SharePrinterMode
	{
	    None,
	    DefaultOnly,
	    All,
	}

	@Message(-88)
	public static class SessionInfoMessage extends SessionInfoMessageOld9
	{
	    public SessionRequest[] requests;

	    /**
	     * The implicit super() call runs the SessionInfoMessageOld8 constructor first, so codec
	     * IDs are 0, the collections are empty, and requests is also empty rather than null.
	     */
	    public SessionInfoMessage()
	    {
	        this.requests = new SessionRequest[] { };
	    }

	    /**
	     * Arrays.equals compares requests element by element through SessionRequest.equals and is
	     * sensitive to order. Two null arrays count as equal, but a null array and an empty array
	     * do not.
	     */
	    @Override
	    public boolean equals(Object that)
	    {
	        SessionInfoMessage thatSessionInfoMessage = Extensions.as(that, SessionInfoMessage.class);
	        return thatSessionInfoMessage != null 
	                && super.equals(that)
	                && Arrays.equals(thatSessionInfoMessage.requests, this.requests);
	    }

	    /**
	     * Collapses requests into one nested hash; the (Object[]) cast passes its elements as the
	     * varargs values rather than the array as a single value.
	     */
	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(super.hashCode(), Extensions.getCombinedHashCode(0, (Object[])this.requests));
	    }
	}

	@Message(-98)
	public static class SessionInfoMessageOld9 extends SessionInfoMessageOld8
	{
	    public SharePrinterMode sharePrinterMode;

	    @Override
	    public boolean equals(Object that)
	    {
	        SessionInfoMessageOld9 thatSessionInfoMessageOld9 = Extensions.as(that, SessionInfoMessageOld9.class);
	        return thatSessionInfoMessageOld9 != null 
	                && super.equals(that)
	                && Extensions.equals(thatSessionInfoMessageOld9.sharePrinterMode, this.sharePrinterMode);
	    }

	    /**
	     * Passes super.hashCode() as a folded value under seed 0 instead of as the seed. Equal
	     * objects still hash alike, because equals also checks super.
	     */
	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(0, super.hashCode(), this.sharePrinterMode);
	    }
	}

	/**
	 * Extends HandshakeMessage directly rather than SessionInfoMessageOld7. It redeclares
	 * SessionInfoMessageOld5's nine fields and adds the logon session fields and viewport bounds
	 * at indices 9 to 11.
	 */
	@Message(-102)
	public static class SessionInfoMessageOld8 extends HandshakeMessage
	{
	    @Order(0)
	    public AnnotationMode annotationMode;

	    @Order(1)
	    public Integer screenCodecID;

	    @Order(2)
	    public Integer alternateScreenCodecID;

	    @Order(3)
	    public UUID currentConnectionID;

	    @Order(4)
	    public SessionConnectionInfo[] connections;

	    @Order(5)
	    public String title;

	    @Order(6)
	    public ScreenQualityLevel screenQualityLevel;

	    @Order(7)
	    public SoundCaptureMode soundCaptureMode;

	    @GenericMessageProperty(typeArgument=SessionInfoAttribute.class)
	    @Order(8)
	    public EnumSet<SessionInfoAttribute> attributes;

	    @Order(9)
	    public String currentLogonSessionID;

	    @Order(10)
	    public LogonSessionInfo2[] logonSessions;

	    @Order(11)
	    public CoreRect viewportBounds;

	    public SessionInfoMessageOld8()
	    {
	        // Both codec IDs default to 0. For the primary, 0 is a known codec
	        // (Grayscale_DeflateDefault_ZlibWrapper), so a default message passes the check in
	        // getScreenCodecIDs. For the alternate, 0 means there is no alternate.
	        this.screenCodecID = alternateScreenCodecID = 0;
	        this.connections = new SessionConnectionInfo[] { };
	        this.attributes = EnumSet.noneOf(SessionInfoAttribute.class);
	        this.logonSessions = new LogonSessionInfo2[] { };
	    }
	    	    
	    /**
	     * Compares the ten scalar and set fields first, then the two arrays with Arrays.equals,
	     * which calls SessionConnectionInfo.equals and LogonSessionInfo2.equals on each element in
	     * order.
	     */
	    @Override
	    public boolean equals(Object that)
	    {
	        SessionInfoMessageOld8 thatSessionInfoMessageOld8 = Extensions.as(that, SessionInfoMessageOld8.class);
	        return thatSessionInfoMessageOld8 != null 
	            && Extensions.equals(thatSessionInfoMessageOld8.annotationMode, this.annotationMode)
	            && Extensions.equals(thatSessionInfoMessageOld8.screenCodecID, this.screenCodecID)
	            && Extensions.equals(thatSessionInfoMessageOld8.alternateScreenCodecID, this.alternateScreenCodecID)
	            && Extensions.equals(thatSessionInfoMessageOld8.currentConnectionID, this.currentConnectionID)
	            && Extensions.equals(thatSessionInfoMessageOld8.title, this.title)
	            && Extensions.equals(thatSessionInfoMessageOld8.screenQualityLevel, this.screenQualityLevel)
	            && Extensions.equals(thatSessionInfoMessageOld8.soundCaptureMode, this.soundCaptureMode)
	            && Extensions.equals(thatSessionInfoMessageOld8.attributes, this.attributes)
	            && Extensions.equals(thatSessionInfoMessageOld8.currentLogonSessionID, this.currentLogonSessionID)
	            && Extensions.equals(thatSessionInfoMessageOld8.viewportBounds, this.viewportBounds)
	            && Arrays.equals(thatSessionInfoMessageOld8.connections, this.connections)
	            && Arrays.equals(thatSessionInfoMessageOld8.logonSessions, this.logonSessions);
	    }

	    /**
	     * Folds each array into its own nested hash so that element order and content, not array
	     * identity, affect the result.
	     */
	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(0, this.annotationMode, this.screenCodecID, this.alternateScreenCodecID, this.currentConnectionID, this.title, this.screenQualityLevel, this.soundCaptureMode, this.attributes, this.currentLogonSessionID, this.viewportBounds, Extensions.getCombinedHashCode(0, (Object[])this.connections), Extensions.getCombinedHashCode(0, (Object[])this.logonSessions));
	    }
	}

	/**
	 * Completes the chain SessionInfoMessageOld7 → SessionInfoMessageOld6 → SessionInfoMessageOld5
	 * and adds only viewportBounds.
	 */
	@Message(-120)
	public static class SessionInfoMessageOld7 extends SessionInfoMessageOld6
	{
	    public CoreRect viewportBounds;

	    @Override
	    public boolean equals(Object that)
	    {
	        SessionInfoMessageOld7 thatSessionInfoMessageOld7 = Extensions.as(that, SessionInfoMessageOld7.class);
	        return thatSessionInfoMessageOld7 != null 
	            && super.equals(that)
	            && Extensions.equals(thatSessionInfoMessageOld7.viewportBounds, this.viewportBounds);
	    }

	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(super.hashCode(), this.viewportBounds);
	    }
	}

	@Message(-125)
	public static class SessionInfoMessageOld6 extends SessionInfoMessageOld5
	{
	    @Order(0)
	    public String currentLogonSessionID;

	    @Order(1)
	    public String userSelectedLogonSessionID;

	    @Order(2)
	    public LogonSessionInfo[] selectableLogonSessions;

	    /**
	     * Runs the SessionInfoMessageOld5 defaults through super() first, then starts the
	     * selectable session list empty rather than null.
	     */
	    public SessionInfoMessageOld6()
	    {
	        this.selectableLogonSessions = new LogonSessionInfo[0];
	    }

	    @Override
	    public boolean equals(Object that)
	    {
	        SessionInfoMessageOld6 thatSessionInfoMessageOld6 = Extensions.as(that, SessionInfoMessageOld6.class);
	        return thatSessionInfoMessageOld6 != null
	                && super.equals(that)
	                && Extensions.equals(thatSessionInfoMessageOld6.currentLogonSessionID, this.currentLogonSessionID)
	                && Extensions.equals(thatSessionInfoMessageOld6.userSelectedLogonSessionID, this.userSelectedLogonSessionID)
	                && Arrays.equals(thatSessionInfoMessageOld6.selectableLogonSessions, this.selectableLogonSessions);
	    }

	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(super.hashCode(), this.currentLogonSessionID, this.userSelectedLogonSessionID, Extensions.getCombinedHashCode(0, (Object[])this.selectableLogonSessions));
	    }
	}

	@Message(122)
	public static class SessionInfoMessageOld5 extends HandshakeMessage
	{
	    @Order(0)
	    public AnnotationMode annotationMode;

	    @Order(1)
	    public Integer screenCodecID;

	    @Order(2)
	    public Integer alternateScreenCodecID;

	    @Order(3)
	    public UUID currentConnectionID;

	    @Order(4)
	    public SessionConnectionInfo[] connections;

	    @Order(5)
	    public String title;

	    @Order(6)
	    public ScreenQualityLevel screenQualityLevel;

	    @Order(7)
	    public SoundCaptureMode soundCaptureMode;

	    @GenericMessageProperty(typeArgument=SessionInfoAttribute.class)
	    @Order(8)
	    public EnumSet<SessionInfoAttribute> attributes;

	    /**
	     * Sets only connections and attributes; both codec IDs stay null here, unlike in
	     * SessionInfoMessageOld8.
	     */
	    public SessionInfoMessageOld5()
	    {
	        this.connections = new SessionConnectionInfo[] { };
	        this.attributes = EnumSet.noneOf(SessionInfoAttribute.class);
	    }

	    /**
	     * Checks the same nine fields that hashCode folds, with connections compared element by
	     * element through Arrays.equals.
	     */
	    @Override
	    public boolean equals(Object that)
	    {
	        SessionInfoMessageOld5 thatSessionInfoMessageOld5 = Extensions.as(that, SessionInfoMessageOld5.class);
	        return thatSessionInfoMessageOld5 != null 
	                && Extensions.equals(thatSessionInfoMessageOld5.screenQualityLevel, this.screenQualityLevel)
	                && Extensions.equals(thatSessionInfoMessageOld5.soundCaptureMode, this.soundCaptureMode)
	                && Extensions.equals(thatSessionInfoMessageOld5.attributes, this.attributes)
	                && Extensions.equals(thatSessionInfoMessageOld5.title, this.title)
	                && Extensions.equals(thatSessionInfoMessageOld5.screenCodecID, this.screenCodecID)
	                && Extensions.equals(thatSessionInfoMessageOld5.alternateScreenCodecID, this.alternateScreenCodecID)
	                && Extensions.equals(thatSessionInfoMessageOld5.currentConnectionID, this.currentConnectionID)
	                && Extensions.equals(thatSessionInfoMessageOld5.annotationMode, this.annotationMode)
	                && Arrays.equals(this.connections, thatSessionInfoMessageOld5.connections);
	    }

	    @Override
	    public int hashCode()
	    {
	        return Extensions.getCombinedHashCode(0, this.screenQualityLevel, this.soundCaptureMode, this.attributes, this.title, this.screenCodecID, this.alternateScreenCodecID, this.currentConnectionID, this.annotationMode, Extensions.getCombinedHashCode(0, (Object[])this.connections));
	    }
	}

	@Message(-100)
	public static class AccessGuestValidationTokenInvalidMessage extends HandshakeMessage {}

	@Message(2)
	public static class SessionKeyInvalidMessage extends HandshakeMessage {}

	@Message(-123)
	public static class RequestGuestInfoMessage2 extends RequestGuestInfoMessage {}

	/**
	 * currentScreenshotContentHash has the same ByteArraySegment type as
	 * GuestInfoMessage.screenshotContentHash.
	 */
	@Message(85)
	public static class RequestGuestInfoMessage extends HandshakeMessage
	{
	    @Order(0)
	    public ByteArraySegment currentScreenshotContentHash;

	    @Order(1)
	    public Integer screenshotMaxScalePercent;

	    @Order(2)
	    public Integer screenshotMaxPixelCount;
	}

	@Message(98)
	public static class ServerHelloMessage extends HelloMessage {}

	/**
	 * The third level of ClientHelloMessage1 → ClientHelloMessage2 → ClientHelloMessage3; it adds
	 * only protocolVersion.
	 */
	@Message(-121)
	public static class ClientHelloMessage3 extends ClientHelloMessage2
	{
	    public Integer protocolVersion;
	}

	@Message(115)
	public static class ClientHelloMessage2 extends ClientHelloMessage1
	{
	    @Order(0)
	    public ByteArraySegment routerOverriddenNetworkAddress;

	    @Order(1)
	    public ByteArraySegment clientMachineCookie;
	}

	@Message(97)
	public static class ClientHelloMessage1 extends HelloMessage
	{
	    @Order(0)
	    public String hostName;

	    @Order(1)
	    public ClientType clientType;

	    @Order(2)
	    public Version clientVersion;

	    @Order(3)
	    public ByteArraySegment encryptedSecretKey;
	}

	/**
	 * Concrete but unnumbered; it is the shared base of ServerHelloMessage and ClientHelloMessage1
	 * and supplies their random field.
	 */
	public static class HelloMessage extends HandshakeMessage
	{
	    public ByteArraySegment random;
	}

	/**
	 * Abstract root, without fields, of the hello, ping, session-initiation, session-info, and
	 * invalid or waiting replies.
	 */
	public static abstract class HandshakeMessage {}
}
