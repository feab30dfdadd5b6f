package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The Node container.
 *
 *
 */
public class Node
    implements Serializable, Cloneable 
{

    // Constants
    private static final long serialVersionUID = 5203053230159477914L;
    /**
     * Initial value of netMapEntries; initializeNodeValues resets the count to 0 rather than to
     * this value.
     */
    public static final int NO_ENTRIES = -1;
    /**
     * Seeds id and returnCode, and initializeNodeValues puts returnCode back to it, so this value
     * reads as "not assigned yet".
     */
    public static final int BOGUS_VALUE = -777;
    public static final int TEST_ERROR_VALUE = 8; 
    /**
     * isValid accepts only EXPLORER or DISCOVERED as the type; any other value, or null, makes the
     * node invalid.
     */
    public final static String EXPLORER = "E";
    public final static String DISCOVERED = "D";
    /**
     * toString prints this mask for a non-empty password and never prints the characters.
     */
    public static final String PASSWORD_MASK = "******";
    
    // Members
    private DateFormat dateFormat = new SimpleDateFormat( "MM/dd/yyyy" );
    /**
     * The id starts as a boxed non-null value, so toString always prints an Id entry until
     * setId(null) is called.
     */
    private Long id = new Long( BOGUS_VALUE );
    private String serviceId = null;
    private String hostName = null;
    private String dbLibrary = null;
    private String apiPort = null;
    private String nodeName = null;
    private String dtfAddress = null;
    private String dtfPort = null;
    private String sourcePort = null;
    private String userId = null;
    /**
     * An empty array is never kept here; setPassword stores null instead, so "no password" has a
     * single form.
     */
    private char[] password = null;
    private String protocol = null;
    private String comments = null;
    private boolean anOS400 = false;
    private Date lastDiscoveryAttempt = null;
    private Date lastSuccessfulDiscoveryAttempt = null;
    private EngineMessage message = null;
    private int returnCode = BOGUS_VALUE;
    private String serverLicense = null;
    private Date serverLicenseExpirationDate = null;
    private String operatingSystem = null;
    private int netMapEntries = NO_ENTRIES;
    private String type = null;
    private boolean enabled = false;
    private boolean ignored = false;
    private boolean fromNetmap = false;
    private boolean fromStats = false;
    private Date discoveredTime = null;
    private long partners = 0;
    private long processes = 0;
    private Date startTime = null;
    private Date stopTime = null;
    private int connectionTimeout = 30;
    /**
     * Defaults to 0, and initializeNodeValues leaves it unchanged.
     */
    private long utcDelta;
    private boolean nodeDiscovery = true;	// enable 'by default'

    /**
     * Default constructor.
     */
    public Node() {
          super();
    } //Node

    /**
     * Constructs a <code>Node</code> object.
     *
     * @param nodeName    node name
     * @param dtfAddress  DTF address
     * @param dtfPort     DTF port
     */
    public Node(
        String nodeName,
        String dtfAddress,
        String dtfPort )
    {
        super();
        // The name is set first so that serviceId copies the upper-cased name rather than the raw
        // argument.
        setNodeName( nodeName );
        setServiceId( getNodeName() );
        // The DTF address also becomes the host name, so getKey and isDuplicate use it as the
        // host.
        setHostName( dtfAddress );
        setDtfAddress( dtfAddress );
        setDtfPort( dtfPort );
        // This constructor marks the node as coming from a netmap; the single-name constructor
        // marks it as coming from stats instead.
        setFromNetmap( true );
        setType( DISCOVERED );
        setDiscoveredTime( new Date() );
    }

    /**
     * Constructs a <code>Node</code> object.
     *
     * @param nodeName    node name
     */
    public Node(
        String nodeName )
    {
        super();
        setNodeName( nodeName );
        setServiceId( getNodeName() );
        // No address or port is set here, so hostName stays null and getKey yields a "null_..."
        // key.
        setFromStats( true );
        setType( DISCOVERED );
        setDiscoveredTime( new Date() );
    }

    /**
     * Append the item, value, and separator to the string buffer.
     *
     * @param s     source
     * @param item  item
     * @param value value
     */
    private void append(
        StringBuffer s,
        String item,
        Object value )
    {
        // A null value drops the whole entry, label included, so unset fields leave no trace in
        // toString.
        if ( null != value ) {
            s.append( item );
            s.append( value );
            s.append( ", " );
        }
    }

    /**
     * Assemble the node attributes into a string.
     *
     * @return node attributes in a string.
     */
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();

        append( s, "Id=", id );
        append( s, "Type=", type );
        append( s, "ServiceId=", serviceId );
        append( s, "NodeName=", nodeName );
        append( s, "ApiAddr=", hostName );
        append( s, "ApiPort=", apiPort );
        append( s, "DtfAddr=", dtfAddress );
        append( s, "DtfPort=", dtfPort );
        append( s, "DbLibrary=", dbLibrary ); // AS400 only
        append( s, "Discovered=", discoveredTime );
        // The "" + prefix turns the flag into a non-null String, so this entry and the flags after
        // it are always printed.
        append( s, "From netmap=", "" + fromNetmap );
        append( s, "From stats=", "" + fromStats );
        append( s, "Enabled=", "" + enabled );
        append( s, "Ignored=", "" + ignored );
        append( s, "NodeDiscovery=", "" + nodeDiscovery );

        // Returncode is always appended, so the buffer is never empty and the final trim of the
        // trailing ", " always has two characters to remove.
        append( s, "Returncode=", "" + returnCode );
        // Message details appear only when a message is set; any of its parts that are null are
        // dropped by append.
        if ( null != message ) {
            append( s, "Message=", message.getMessage() );
            append( s, "Message Key=", message.getKey() );
            append( s, "Message=", message.getPriority() );
            // deepToString also renders nested arrays, and a null parameter array prints as
            // "null".
            String params = Arrays.deepToString( message.getParameters() );
            append( s, "Message Params=", params );
        }
        append( s, "LastDiscoveryAttempt=", lastDiscoveryAttempt );
        append( s, "LastSuccessfulDiscoveryAttempt=", lastSuccessfulDiscoveryAttempt );
        append( s, "Partners=", "" + partners );
        append( s, "Processes=", "" + processes );

        // Only this date goes through the MM/dd/yyyy format; the other dates print in
        // Date.toString form.
        if ( null != serverLicenseExpirationDate ) {
            append( s, "ServerLicenseExpirationDate=",
                    format(serverLicenseExpirationDate) );
        }
        append( s, "UserId=", userId );
        if ( password != null && password.length > 0) {   // see setPassword(..)!!!
            append( s, "Password=", PASSWORD_MASK );
        }
        append( s, "Comment=", comments );
        // Primitives are autoboxed, so this entry and the ones after it holding ints or booleans
        // are never null and always print.
        append( s, "isAnOS400=", anOS400 );
        append( s, "connectionTimeout=", connectionTimeout );
        append( s, "startTime=", startTime );
        append( s, "stopTime=", stopTime );
        append( s, "netMapEntries=", netMapEntries );
        append( s, "operatingSystem=", operatingSystem );
        append( s, "protocol=", protocol );
        append( s, "serverLicense=", serverLicense );
        append( s, "sourcePort=", sourcePort );

        // remove the trailing ", "
        return s.substring( 0, s.length() - 2 );
    } //toString

    /**
     * Sets the anOS400 flag.
     *
     * @param anOS400 an OS400 boolean flag
     */
    public void setAnOS400( boolean anOS400 ) {
        this.anOS400 = anOS400;
    } //setAnOS400

    /**
     * Gets the anOS400 flag.
     *
     * @return the anOS400 flag
     */
    public boolean isAnOS400() {
        return anOS400;
    } //isAnOS400

    /**
     * Sets the dbLibrary.
     *
     * @param dbLibrary the DB library.
     */
    public void setDbLibrary(
        String dbLibrary )
    {
        this.dbLibrary = dbLibrary;
    } //setDbLibrary

    /**
     * Gets the dbLibrary.
     *
     * @return the dbLibrary
     */
    public String getDbLibrary() {
        return dbLibrary;
    } //getDbLibrary

    /**
     * Gets the id.
     *
     * @return the id
     */
    public Long getId() {
        return id;
    } //getId

    /**
     * Sets the id.
     *
     * @param id the id
     */
    public void setId( Long id ) {
        this.id = id;
    } //setId

    /**
     * Returns the service ID.
     *
     * @return the service ID
     */
    public String getServiceId() {
        return serviceId;
    } //getServiceId

    /**
     * Sets the service ID.
     *
     * @param serviceId the service ID
     */
    public void setServiceId(
        String serviceId )
    {
        this.serviceId = serviceId;
    } //setServiceId

    /**
     * Returns the node's host name.
     *
     * @return node's host name
     */
    public String getHostName() {
        return hostName;
    } //getHostName

    /**
     * Sets the node's host name.
     *
     * @param hostName node's host name
     */
    public void setHostName(
        String hostName )
    {
        // Host name, API port, node name, DTF address and DTF port are stored upper-cased, so
        // inputs that differ only in case compare equal in isDuplicate and produce the same key.
        // The case conversion uses the default locale.
        this.hostName = setToUpperCase( hostName );
    } //setHostName

    /**
     * Returns the node's API port.
     *
     * @return node's API port
     */
    public String getApiPort() {
        return apiPort;
    } //getApiPort

    /**
     * Sets the node's API port.
     *
     * @param apiPort node's API port
     */
    public void setApiPort(
        String apiPort )
    {
        this.apiPort = setToUpperCase( apiPort );
    } //setApiPort

    /**
     * Returns the node name.
     *
     * @return node name
     */
    public String getNodeName() {
        return nodeName;
    } //getNodeName

    /**
     * Sets the node name.
     *
     * @param nodeName node name
     */
    public void setNodeName(
        String nodeName )
    {
        this.nodeName = setToUpperCase( nodeName );
    } //setNodeName

    /**
     * Returns the DTF address.
     *
     * @return DTF address
     */
    public String getDtfAddress() {
        return dtfAddress;
    } //getDtfAddress

    /**
     * Sets the DTF address.
     *
     * @param dftAddr DTF address
     */
    public void setDtfAddress(
        String dftAddr )
    {
        this.dtfAddress = setToUpperCase( dftAddr );
    } //setDtfAddress

    /**
     * Returns the DTF port.
     *
     * @return DTF port
     */
    public String getDtfPort() {
        return dtfPort;
    } //getDtfPort

    /**
     * Sets the DTF port.
     *
     * @param dtfPort DTF port
     */
    public void setDtfPort(
        String dtfPort )
    {
        this.dtfPort = setToUpperCase( dtfPort );
    } //setDtfPort

    /**
     * Returns the source port.
     *
     * @return source port
     */
    public String getSourcePort() {
        return sourcePort;
    } //getSourcePort

    /**
     * Sets the source port.
     *
     * @param sourcePort source port
     */
    public void setSourcePort(
        String sourcePort )
    {
        // Unlike the other ports, the source port is stored exactly as given.
        this.sourcePort = sourcePort;
    } //setSourcePort

    /**
     * Returns the user's ID.
     *
     * @return user's ID
     */
    public String getUserId() {
        return userId;
    } //getUserId

    /**
     * Sets the user's ID.
     *
     * @param userId user's ID
     */
    public void setUserId(
        String userId )
    {
        // The user ID keeps its case, so isDuplicate compares it case-sensitively.
        this.userId = userId;
    } //setUserId

    public char[] getPassword() {
        // Returns the stored array itself, so changes made by the caller show up in this node.
        return password;
    } //getPassword

    /**
     * Sets the password.
     *
     * @param password the password
     */
    public void setPassword(
        char[] password )
    {
        // Both null and an empty array are stored as null, so isDuplicate and hashCode treat them
        // the same. A non-empty array is stored by reference, without a copy.
        this.password = (password == null || password.length == 0) ? null : password;
    } //setPassword

    /**
     * Returns the protocol.
     *
     * @return protocol
     */
    public String getProtocol() {
        return protocol;
    } //getProtocol

    /**
     * Sets the protocol.
     *
     * @param protocol protocol
     */
    public void setProtocol(
        String protocol )
    {
        this.protocol = protocol;
    } //setProtocol

    /**
     * Returns the comments.
     *
     * @return comments
     */
    public String getComments() {
        return comments;
    } //getComments

    /**
     * Sets the comments.
     *
     * @param comments comments
     */
    public void setComments(
        String comments )
    {
        this.comments = comments;
    } //setComments

    /**
     * Returns the last discovery attempt time.
     *
     * @return last discovery attempt time
     */
    public Date getLastDiscoveryAttempt() {
        return lastDiscoveryAttempt;
    } //getLastDiscoveryAttempt

    /**
     * Sets the last discovery attempt time.
     *
     * @param lastDiscoveryAttempt last discovery attempt time
     */
    public void setLastDiscoveryAttempt(
        Date lastDiscoveryAttempt )
    {
        this.lastDiscoveryAttempt = lastDiscoveryAttempt;
    } //setLastDiscoveryAttempt

    /**
     * Returns the last successful discovery time.
     *
     * @return last successful discovery time
     */
    public Date getLastSuccessfulDiscoveryAttempt() {
        return lastSuccessfulDiscoveryAttempt;
    } //getLastSuccessfulDiscoveryAttempt

    /**
     * Sets the last successful discovery attempt time.
     *
     * @param lastSuccessfulDiscoveryAttempt last successful discovery attempt time
     */
    public void setLastSuccessfulDiscoveryAttempt(
        Date lastSuccessfulDiscoveryAttempt )
    {
        this.lastSuccessfulDiscoveryAttempt = lastSuccessfulDiscoveryAttempt;
    } //setLastSuccessfulDiscoveryAttempt

    public int getReturnCode() {
        return returnCode;
    } //getReturnCode

    /**
     * Sets the return code.
     *
     * @param returnCode return code
     */
    public void setReturnCode(
        int returnCode )
    {
        this.returnCode = returnCode;
    } //setReturnCode

    public EngineMessage getMessage() {
        return message;
    } //getMessage

    /**
     * Sets the message.
     *
     * @param message message
     */
    public void setMessage(
        EngineMessage message )
    {
        this.message = message;
    } //setMessage

    /**
     * Returns the server's license.
     *
     * @return server's license
     */
    public String getServerLicense() {
        return serverLicense;
    } //getServerLicense

    /**
     * Sets the server's license.
     *
     * @param serverLicense server's license
     */
    public void setServerLicense(
        String serverLicense )
    {
        this.serverLicense = serverLicense;
    } //setServerLicense

    /**
     * Returns the server's license expiration date.
     *
     * @return server's license expiration date
     */
    public Date getServerLicenseExpirationDate() {
        return serverLicenseExpirationDate;
    } //getServerLicenseExpirationDate

    /**
     * Sets the server's license expiration date.
     *
     * @param serverLicenseExpDate server's license expiration date
     */
    public void setServerLicenseExpirationDate(
        Date serverLicenseExpDate )
    {
        this.serverLicenseExpirationDate = serverLicenseExpDate;
    } //setServerLicenseExpirationDate

    /**
     * Returns the operating system.
     *
     * @return operating system
     */
    public String getOperatingSystem() {
         return operatingSystem;
    } //getOperatingSystem

    /**
     * Sets the operating system.
     *
     * @param operatingSystem operating system
     */
    public void setOperatingSystem(
        String operatingSystem )
    {
         this.operatingSystem = operatingSystem;
    } //setOperatingSystem

    /**
     * Returns the number of netmap entries.
     *
     * @return number of netmap entries
     */
    public int getNetMapEntries() {
        return netMapEntries;
    } //getNetMapEntries

    /**
     * Sets the number of netmap entries.
     *
     * @param netMapEntries number of netmap entries
     */
    public void setNetMapEntries(
        int netMapEntries )
    {
        this.netMapEntries = netMapEntries;
    } //setNetMapEntries

    /**
     * Returns the type of node.
     *
     * @return type of node
     */
    public String getType() {
        return type;
    } //getType

    /**
     * Sets the type of node.
     *
     * @param type type of node
     */
    public void setType(
        String type )
    {
        this.type = type;
    } //setType

    /**
     * Checks if this node is enabled for discovery.
     *
     * @return <code>true</code> if node enabled for discovery,
     *         otherwise <code>false</code>
     */
    public boolean isEnabled() {
        return enabled;
    } //isEnabled

    /**
     * Sets the node discovery flag.
     *
     * @param enabled node discovery flag
     */
    public void setEnabled(
        boolean enabled )
    {
        this.enabled = enabled;
    } //setEnabled

    /**
     * Checks if this node is from a netmap.
     *
     * @return <code>true</code> if node is from a netmap, otherwise
     *         <code>false</code>
     */
    public boolean isFromNetmap() {
        return fromNetmap;
    } //isFromNetmap

    /**
     * Determines if this node is from a netmap.
     *
     * @param fromNetmap <code>true</code> if node is from a netmap, otherwise
     *        <code>false</code>
     */
    public void setFromNetmap(
        boolean fromNetmap )
    {
        this.fromNetmap = fromNetmap;
    } //setFromNetmap

    /**
     * Checks if this node is from stats.
     *
     * @return <code>true</code> if node is from stats, otherwise <code>false</code>
     */
    public boolean isFromStats() {
        return fromStats;
    } //isFromStats

    /**
     * Determines if this node is from stats.
     *
     * @param fromStats <code>true</code> if node is from stats, otherwise
     *        <code>false</code>
     */
    public void setFromStats(
        boolean fromStats )
    {
        this.fromStats = fromStats;
    } //setFromStats

    /**
     * Checks if this node is ignored.
     *
     * @return <code>true</code> if node is ignored, otherwise <code>false</code>
     */
    public boolean isIgnored() {
        return ignored;
    } //isIgnored

    /**
     * Sets the node ignored flag.
     *
     * @param ignored node ignored flag
     */
    public void setIgnored(
        boolean ignored )
    {
        this.ignored = ignored;
    } //setIgnored

    /**
     * Returns the time this node was discovered.
     *
     * @return time this node was discovered
     */
    public Date getDiscoveredTime() {
        return discoveredTime;
    } //getDiscoveredTime

    /**
     * Sets the time this node was discovered.
     *
     * @param dicoveredTime time this node was discovered
     */
    public void setDiscoveredTime(
        Date dicoveredTime )
    {
        this.discoveredTime = dicoveredTime;
    } //setDiscoveredTime

    /**
     * Returns the number of partners.
     *
     * @return number of partners
     */
    public long getPartners() {
        return partners;
    } //getPartners

    /**
     * Sets the number of partners.
     *
     * @param partners number of partners
     */
    public void setPartners(
        long partners )
    {
        this.partners = partners;
    } //setPartners

    /**
     * Returns the number of processes.
     *
     * @return number of processes
     */
    public long getProcesses() {
        return processes;
    } //getProcesses

    /**
     * Sets the number of processes.
     *
     * @param processes number of processes
     */
    public void setProcesses(
        long processes )
    {
        this.processes = processes;
    } //setProcesses

    /**
     * Returns the time discovery started.
     *
     * @return time discovery started
     */
    public Date getDiscoveryStartTime() {
        return startTime;
    } //getDiscoveryStartTime

    /**
     * Sets the time discovery started.
     *
     * @param startTime time discovery started
     */
    public void setDiscoveryStartTime(
        Date startTime )
    {
        this.startTime = startTime;
    } //setDiscoveryStartTime

    /**
     * Returns the time discovery stopped.
     *
     * @return time discovery stopped
     */
    public Date getDiscoveryStopTime() {
        return stopTime;
    } //getDiscoveryStopTime

    /**
     * Sets the time discovery stopped.
     *
     * @param stopTime time discovery stopped
     */
    public void setDiscoveryStopTime(
        Date stopTime )
    {
        this.stopTime = stopTime;
    } //setDiscoveryStopTime

    /**
     * Returns the connection timeout.
     *
     * @return the connection timeout
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    } //getConnectionTimeout

    /**
     * Sets the connection timeout
     *
     * @param connectionTimeout connection timeout
     */
    public void setConnectionTimeout( int connectionTimeout ) {
        this.connectionTimeout = connectionTimeout;
    } //setConnectionTimeout

    /**
     * Creates the key from the host name and port.
     *
     * @return key
     */
    public String getKey() {
        // The API port wins over the DTF port. For example, host "HOSTA" with apiPort "1363" gives
        // "HOSTA_1363"; with apiPort null and dtfPort "1364" it gives "HOSTA_1364".
        return apiPort == null 
                ? hostName + "_" + dtfPort 
                : hostName + "_" + apiPort;
    } //getKey

    /**
     * Checks if the Node is valid.
     *
     * @return true if valid, otherwise false.
     */
    public boolean isValid() {
        // Only EXPLORER and DISCOVERED types can be valid.
        if ( getType() == null
             || !(getType().equals( EXPLORER )
             || getType().equals( DISCOVERED )) )
        {
            return false;
        }

        // A discovered node is valid whatever its other fields hold.
        if ( getType().equals( DISCOVERED ) ) {
            return true;
        }

        // A disabled explorer node needs only a host plus an API port, or a DB library when it is
        // OS400.
        if ( !enabled && hostName != null
             && ((!anOS400 && apiPort != null)
                 || (anOS400 && dbLibrary != null)) )
        {
            return true;
        }

        // An enabled explorer node also needs a user ID, a DTF address and a DTF port. A password
        // is not required.
        return hostName != null
               && ((!anOS400 && apiPort != null )
                    || ( anOS400 && dbLibrary != null ))
               && userId != null
               && dtfAddress != null
               && dtfPort != null;
    } //isValid

    /**
     * initializeNodeValues for node discovery
     */
    public void initializeNodeValues() {
    	// This clears discovery results, the DTF endpoint and the node name. Host name, API port,
    	// user ID, password, type, id, serviceId and utcDelta are left as they are, so getKey
    	// still returns the API-port key.
    	setDiscoveredTime(null);
    	setDiscoveryStartTime(null);
    	setDiscoveryStopTime(null);
    	setDtfAddress( null );
    	setDtfPort(null);
    	setEnabled(false);
    	setLastDiscoveryAttempt(null);
    	setLastSuccessfulDiscoveryAttempt(null);
    	setMessage(null);
    	// The count is reset to 0, not to NO_ENTRIES.
    	setNetMapEntries(0);
    	setNodeName(null);
    	setOperatingSystem(null);
    	setPartners(0);
    	setProcesses(0);
    	setReturnCode(BOGUS_VALUE);
    	setServerLicense(null);
    	setServerLicenseExpirationDate(null);    	
    }
    
    /**
     * Return a clone of this <code>Node</code> object.
     * 
     * @return a clone of this <code>Node</code> object.
     */
    public Object clone() {
        try {
            // super.clone is shallow, so the clone shares the password array, the Date objects,
            // the message and the date formatter with this node.
            return super.clone();
        } catch ( CloneNotSupportedException ex ) {
            return null; // Can't ever get here - can only catch the exception because object methods may throw it.
        }
    }

    /**
     * Compare the two strings to see if they are the same.
     *
     * @param s1 first string
     * @param s2 second string
     *
     * @return true if they are the same, otherwise false
     */
    private boolean isEqual(
        String s1,
        String s2 )
    {
        return Util.areSame( s1, s2 );
    }

    /**
     * Compare the two character array to see if they have the same characters.
     *
     * @param s1 first character array.
     * @param s2 second character array.
     *
     * @return true if they contain the same characters, otherwise false.
     */
    private boolean isEqual(
        char[] s1,
        char[] s2 )
    {
        // The same reference, including both arrays being null, counts as equal.
        if ( s1 == s2 ) {
            return true;
        }

        // Reaching here means at most one side is null, and a null array never equals a non-null
        // one.
        if ( s1 == null || s2 == null || s1.length != s2.length ) {
            return false;
        }

        for ( int i = 0; i < s1.length; i++ ) {
            if ( s1[i] != s2[i] ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compare this to another node to determine if the attributes that make up
     * node uniqueness are the same. This includes host name, API port, DTF address, 
     * DTF port, operating system, user ID, and password.
     *
     * @param o other node object
     *
     * @return true if match, otherwise false.
     */
    public boolean isDuplicate(
        Object o )
    {
        if ( o == this ) {
            return true;
        }

        if ( !(o instanceof Node) ) {
            return false                          ;
        }

        Node n = (Node)o;
        // Only these seven fields decide a match; id, serviceId, nodeName, type, the flags and the
        // discovery results are ignored. hashCode combines the same seven fields.
        boolean match = isEqual(n.hostName, hostName)
            && isEqual(n.apiPort, apiPort)
            && isEqual(n.dtfAddress, dtfAddress)
            && isEqual(n.dtfPort, dtfPort)
            && isEqual(n.operatingSystem, operatingSystem)
            && isEqual(n.userId, userId)
            && isEqual(n.password, password);

        return match;
    }

    /**
     * Returns the engine's message ID.
     *
     * @return engine's message ID
     */
    public String getMsgId() {
        // Returns null when no message is set.
        return message != null ? message.getKey() : null;
    } //getMsgId

    /**
     * Returns the engine's message text.
     *
     * @return engine's message text
     */
    public String getMsgText() {
        // Returns null when no message is set.
        return message != null ? message.getMessage() : null;
    } //getMsgText

    /**
     * Format the date.
     *
     * @param date date to be formatted
     *
     * @return the formatted date
     */
    private String format(
        Date date )
    {
        // A null date returns null, and append then leaves the entry out.
        return date == null ? null : dateFormat.format( date );
    } //format

    /**
     * Converts the string to upper case.
     *
     * @param string string to be converted to uppercase.
     *
     * @return the upper case string
     */
    private String setToUpperCase(
        String string )
    {
        return string == null ? null : string.toUpperCase();
    } //setToUpperCase

    /**
     * Compares node to another object.
     *
     * @param o another object
     *
     * @return true if they match, otherwise false
     */
    public boolean equals(
        Object o )
    {
        // Equality is the duplicate check, so two nodes with different ids or names are equal when
        // their seven identity fields match.
        return isDuplicate( o );
    }

    /**
     * Returns the hash code.
     *
     * @return hash code
     */
    public int hashCode() {
        int hash = 0;

        // Each field hash is multiplied by 3 and summed, so field order does not affect the total
        // and overflow simply wraps. Changing any of these fields changes the hash code.
        hash += 3 * (hostName == null ? 0 : hostName.hashCode());
        hash += 3 * (apiPort == null ? 0 : apiPort.hashCode());
        hash += 3 * (dtfAddress == null ? 0 : dtfAddress.hashCode());
        hash += 3 * (dtfPort == null ? 0 : dtfPort.hashCode());
        hash += 3 * (operatingSystem == null ? 0 : operatingSystem.hashCode());
        hash += 3 * (userId == null ? 0 : userId.hashCode());
        // Hashes the array contents, which matches the element-by-element comparison in
        // isEqual(char[], char[]).
        hash += 3 * (password == null ? 0 : Arrays.hashCode(password));

        return hash;
    } //hashCode
    
    /**
     * Get UTC delta
     * 
     * @return UTC delta
     */
    public long getUtcDelta() {
    	return utcDelta;
    }
    
    /**
     * Set UTC delta
     * 
     * @param utcOffest UTC delta
     */
    public void setUtcDelta(long utcOffest) {
    	this.utcDelta = utcOffest;
    }

    /**
     * Sets the node discovery flag.
     * 
     * @param b node discovery flag
     */
	public void setNodeDiscovery(boolean b) {
		nodeDiscovery = b;
	}
    
	/**
	 * Returns the node discovery flag.
	 * 
	 * @return node discovery flag
	 */
	public boolean getNodeDiscovery() {
		return nodeDiscovery;
	}	
} //class Node
