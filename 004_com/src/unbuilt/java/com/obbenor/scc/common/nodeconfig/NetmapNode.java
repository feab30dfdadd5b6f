/*
 * Builds a netmap node record as named parameters from a CDNode and decides which parameters apply
 * to each operating system. The id constructor hands the base ConfigObject its per-OS parameter
 * lists and its quoting and paren lists. The CDNode constructor calls it first, then adds each
 * node setting as a parameter. Some values are rewritten along the way: intervals become hh:mm:ss,
 * address and port are joined, session count and class are paired, and CRC codes are normalized.
 * Static tables of length limits and allowed values are exposed through getters, and Windows
 * parameter checks split between node and description lists.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements a SCC NODE Command. This implementation must be capable of
 * representing the NODE command parameters in all versions of SCC Unix, Windows,
 * and OS 390
 *
 */
public class NetmapNode extends ConfigObject {

	private static final String CRC_DEFAULT = "DEFAULT";
	/**
	 * Declared as Object but holds a String, so value.equals(DEFAULT) in crcToString is an
	 * ordinary text comparison: the input "D" is returned as CRC_DEFAULT, "DEFAULT".
	 */
	private static final Object DEFAULT = "D";
	private static final String CRC_ON = "ON";
	private static final Object ON = "ON";
	private static final String CRC_OFF = "OFF";
	private static final Object OFF = "OFF";

	/**
	 * crcToString accepts these codes and returns them unchanged, so "Y" maps to "Y" and "N" maps
	 * to "N".
	 */
	private static final String CRC_YES = "Y";
	private static final String CRC_NO = "N";

	// Servicable constants for parsing command parameters
	public static final String UNIX_LOCAL_NODE   = "local.node";
	public static final String UNIX_DEFAULT_NODE = "tcp.ip.default";
	public static final String TRUE  = "TRUE";
	public static final String FALSE = "FALSE";
	public static final String LOCAL  = "LOCAL";
	public static final String REMOTE = "REMOTE";
	public static final String UNIX_CONN_RETRY_EXHAUST_HOLD = "hold";
	public static final String UNIX_CONN_RETRY_EXHAUST_DELETE = "delete";
	/**
	 * ipAddrToString tests the literals "3" and "1", which equal UNIX_MODE_TRANSPORT_BLKLU62 and
	 * UNIX_MODE_TRANSPORT_LU62 here. Changing these codes would not change that test.
	 */
	public static final String UNIX_MODE_TRANSPORT_LU62 = "1";
	public static final String UNIX_MODE_TRANSPORT_TCPIP = "2";
	public static final String UNIX_MODE_TRANSPORT_BLKLU62 = "3";
	public static final String UNIX_MODE_TRANSPORT_UDT33 = "4";

	// Servicable constants to help with validation:
	public static final String ZOS_INVALID_NAME_CHARS = " ( ) = \\ \" ' < > |";
	/**
	 * The Windows and z/OS figures here match the per-OS maps below, for example MAX_WIN_DESC and
	 * the WINDOWS entry of MAX_DESC are both 127. Keep the two places in step when a limit
	 * changes.
	 */
	private static final int MAX_NAME = 16;
	private static final int MAX_WIN_DESC = 127;
	private static final int MAX_ZOS_DESC = 255;
	private static final int MAX_WIN_CONTACT_NAME = 49;
	private static final int MAX_ZOS_CONTACT_NAME = 40;
	private static final int MAX_WIN_PHONE = 39;
	private static final int MAX_ZOS_PHONE = 40;
	public static final int MAX_UNIX_CLASS = 50;
	public static final int MIN_UNIX_SESSION_TOTAL     = 0;
	public static final int MAX_WIN_SESSION_TOTAL      = 255;
	public static final int MAX_UNIX_SESSION_TOTAL     = 255;
	public static final int MAX_UNIX_TCP_BUFFER_SIZE   = 2147483623;
	public static final int MAX_UNIX_LU62_BUFFER_SIZE  = 32000;
	public static final int MAX_UNIX_STRETRY_ATTEMPTS  = 255;
	public static final int MIN_UNIX_API_MAX_CONNECTS  = 1;
    public static final int MAX_UNIX_API_MAX_CONNECTS  = 256;
	public static final int MAX_ZOS_SNA_COMMUNICATIONS_NAME = 8;
	public static final int MIN_ZOS_DEFAULT_CLASS = 1;
	public static final int MIN_ZOS_MAX_SNODE_SESS = 1;
	public static final int MAX_ZOS_MAX_SNODE_SESS = 255;
	public static final int MAX_ZOS_COMM_NAME = 8;
	public static final int MIN_ZOS_PARALLEL_SESSION = 2;
	public static final int MAX_ZOS_PARALLEL_SESSION = 255;
	public static final int MAX_ZOS_LDNS = 256;
	public static final int MAX_ZOS_NETWORK_ID = 8;
	public static final int MIN_ZOS_BUFFER_SIZE = 3072;
	public static final int MAX_ZOS_BUFFER_SIZE = 262144;
	public static final int MAX_ZOS_CTCA_ADDRESSES = 510;

	/**
	 * OS/390 parameters
	 */
	private static final List<String> OS390_PARMS = Arrays.asList(
	    "detail","name","buffer_size","adjacent_node","alt_comm","applids",
	    "batch_applids","cics_applids","environment","logmode","ldns","netid","parsess",
	    "plexclass","pnode_lus","snode_lus","sourceip","tcpapi","tso_applids",
	    "max_snode_sess","use_server_node","crc_overrides","contact_name","contact_phone",
	    "node_description");

	/**
	 * UNIX system parameters
	 */
	private static final List<String> UNIX_PARMS = Arrays.asList(
	                                      "detail","name","buffer_size","class",
	                                      "pacing_send_count","pacing_send_delay",
	                                      "ip_address","ltretry_attempts","ltretry_interval",
	                                      "max_pnode_sess","max_snode_sess","stretry_attempts",
	                                      "stretry_interval", "mode_transport", "total_sessions",
	                                      "runstep_max_time", "alt_comm_outbound", "alternate_comminfo",
	                                      "tcp_max_time","contact_name", "contact_phone", 
	                                      "node_description","crc", "tcp_crc", "tcpapi", "api_max_connects",
	                                      "conn_retry_exhaust_action", "tcp_api_bufsize", "tcp_api_inactivity_timeout",
	                                      "netmap_check", "proxy_attempt", "conn_retry_exhaust_action",
	                                      "outgoing_address", "lu62_writex_wait", "lu62_writex_retry_attempts");

	/**
	 * Windows :NODE parameters
	 */
	private static final List<String> WINDOWS_PARMS_NODE = Arrays.asList(
	    "detail","name","appc_mode","class","ip_address","udt33_address","udt33_mode",
	    "ltretry_attempts","ltretry_interval","max_pnode_sess","max_snode_sess",
	    "network_name","operating_system","partner_lu","path","stretry_attempts",
	    "stretry_interval", "alt_comm_outbound", "alternate_comminfo",
	    "tcp_mode");

	/**
	 * Windows :DESC parameters
	 */
	private static final List<String> WINDOWS_PARMS_DESC = Arrays.asList(
	    "name","contact_name","contact_phone","node_description");

	/**
	 * Constants for fields that need quotes
	 */
	private static final List<String> NEED_QUOTES = Arrays.asList(
	  "adjacent_node", "contact_name","contact_phone","node_description","alt_comm", "alternate_comminfo");

	/**
	 * Constants for fields that need parens
	 */
	private static final List<String> NEED_PARENS = Arrays.asList(
	    "adjacent_node", "alt_comm", "alt_comm_outbound","applids","batch_applids","cics_applids",
	    "parsess","plexclass","pnode_lus","snode_lus", "tcpapi", "path", "tso_applids");

	/**
	 * Constants for fields that must have parens
	 */
	private static final List<String> MUST_HAVE_PARENS = Arrays.asList(
	    "applids","batch_applids","cics_applids", "tso_applids");

	/**
	 *  z/OS session types
	 */
	private static final List<String> ZOS_SESSION_TYPES = Arrays.asList(
		"TCP", "SNA", "SNUF", "LU62", "CTCA", "UDT33");

	/**
	 *  z/OS security node types
	 */
	private static final List<String> ZOS_SECURITY_NODE_TYPES = Arrays.asList(
		"INTERNAL", "EXTERNAL");

	/**
	 *  z/OS data directions
	 */
	private static final List<String> ZOS_DATA_DIRECTIONS = Arrays.asList(
		"BOTH", "RECEIVE", "SEND", "NONE");

	/**
	 *  z/OS environments
	 */
	private static final List<String> ZOS_ENVIRONMENTS = Arrays.asList(
		"GIS", "HPNONSTOP", "I5OS", "LINUX", "OPENVMS", "OS400", "SELECT", "VOS", "STRATUS", "UNIX", "VM", "VMS", "VSE", "WINDOWS", "ZOS");

	/**
	 *  Windows OSS
	 */
	private static final List<String> WINDOWS_OSS = Arrays.asList(
	    "","MVS","Netware","OpenVMS","OS/2 Wrap","OS390","OS400","HP NonStop","UNIX","VM","VSE","Windows");

	/**
	 * Max lengths for Netmap names stored in database by OS
	 */
    private final static Map<String, Integer> MAX_NETMAP_NAME = new HashMap<String, Integer>();
    static {
       // Keys are the upper-case OS names "WINDOWS", "UNIX" and "ZOS", so a lookup with any other
       // spelling returns null rather than a limit.
       MAX_NETMAP_NAME.put("WINDOWS", 16);
       MAX_NETMAP_NAME.put("UNIX", 16);
       MAX_NETMAP_NAME.put("ZOS", 16);
    }
    /**
     * Max lengths for Netmap descriptions stored in database by OS
     */
    private final static Map<String, Integer> MAX_DESC = new HashMap<String, Integer>();
    static {
       MAX_DESC.put("WINDOWS", 127);
       // UNIX allows 4000 characters for the description, far above Windows (127) and z/OS (255).
       // The contact name and phone maps below follow the same pattern.
       MAX_DESC.put("UNIX", 4000);
       MAX_DESC.put("ZOS", 255);
    }
    /**
     * Max lengths for Netmap Contact names stored in database by OS
     */
    private final static Map<String, Integer> MAX_CONTACT_NAME = new HashMap<String, Integer>();
    static {
       MAX_CONTACT_NAME.put("WINDOWS", 49);
       MAX_CONTACT_NAME.put("UNIX", 4000);
       MAX_CONTACT_NAME.put("ZOS", 40);
    }
    /**
     * Max lengths for Netmap phone numbers stored in database by OS
     */
    private final static Map<String, Integer> MAX_CONTACT_PHONE = new HashMap<String, Integer>();
    static {
       MAX_CONTACT_PHONE.put("WINDOWS", 39);
       MAX_CONTACT_PHONE.put("UNIX", 4000);
       MAX_CONTACT_PHONE.put("ZOS", 40);
    }

    /**
     * Valid local default values for UNIX
     */
    private final static List<String> UNIX_LOCAL_DEFAULT_NODE_NAMES = new ArrayList<String>();
    static {
       // Built from the public constants, so the accepted UNIX names are exactly "local.node" and
       // "tcp.ip.default".
       UNIX_LOCAL_DEFAULT_NODE_NAMES.add(UNIX_LOCAL_NODE);
       UNIX_LOCAL_DEFAULT_NODE_NAMES.add(UNIX_DEFAULT_NODE);
    }
    /**
     * Valid Netmap Check values for UNIX
     */
    private final static List<String> UNIX_NETMAP_CHECK_VALUES = new ArrayList<String>();
    static {
       UNIX_NETMAP_CHECK_VALUES.add(TRUE);
       UNIX_NETMAP_CHECK_VALUES.add(FALSE);
    }
    /**
     * Valid extended Netmap Check values for UNIX
     */
    private final static List<String> UNIX_NETMAP_CHECK_EXTENDED_VALUES = new ArrayList<String>();
    static {
       // A superset of the plain netmap check values that adds LOCAL and REMOTE. The CDNode
       // constructor marks nodes that support it with the $netmap_check_extended$ parameter.
       UNIX_NETMAP_CHECK_EXTENDED_VALUES.add(TRUE);
       UNIX_NETMAP_CHECK_EXTENDED_VALUES.add(FALSE);
       UNIX_NETMAP_CHECK_EXTENDED_VALUES.add(LOCAL);
       UNIX_NETMAP_CHECK_EXTENDED_VALUES.add(REMOTE);
    }
    /**
     * Valid Proxy Attempt values for UNIX
     */
    private final static List<String> UNIX_PROXY_ATTEMPT_VALUES = new ArrayList<String>();
    static {
       UNIX_PROXY_ATTEMPT_VALUES.add(TRUE);
       UNIX_PROXY_ATTEMPT_VALUES.add(FALSE);
    }
    /**
     * Valid Connection Retry Exhaust values for UNIX
     */
    private final static List<String> UNIX_CONN_RETRY_EXHAUST_VALUES = new ArrayList<String>();
    static {
       UNIX_CONN_RETRY_EXHAUST_VALUES.add(UNIX_CONN_RETRY_EXHAUST_HOLD);
       UNIX_CONN_RETRY_EXHAUST_VALUES.add(UNIX_CONN_RETRY_EXHAUST_DELETE);
    }
    /**
     * Valid Mode Transport values for UNIX
     */
    private final static List<String> UNIX_MODE_TRANSPORT_VALUES = new ArrayList<String>();
    static {
       // List order is TCP/IP, LU62, block LU62, UDT33, which is the order
       // getUnixModeTransportValues returns, not the numeric order of the codes.
       UNIX_MODE_TRANSPORT_VALUES.add(UNIX_MODE_TRANSPORT_TCPIP); //2
       UNIX_MODE_TRANSPORT_VALUES.add(UNIX_MODE_TRANSPORT_LU62);  //1
       UNIX_MODE_TRANSPORT_VALUES.add(UNIX_MODE_TRANSPORT_BLKLU62); //3
       UNIX_MODE_TRANSPORT_VALUES.add(UNIX_MODE_TRANSPORT_UDT33); //4
    }
	/**
	 * The 0 passed to the base constructor is kept as given. Every list assigned here is a shared
	 * static list, so instances do not own private copies.
	 */
	public NetmapNode(String id) {
		super(id, 0);
		parms_that_need_quotes = NEED_QUOTES;
		parms_that_need_parens = NEED_PARENS;
		parms_that_must_have_parens = MUST_HAVE_PARENS;
		unix_parms = UNIX_PARMS;
		os390_parms = OS390_PARMS;
		// A new ArrayList is needed because Arrays.asList returns a fixed-size list, and calling
		// addAll on it would throw UnsupportedOperationException. "name" is in both Windows lists,
		// so the merged list holds it twice.
		List<String> values = new ArrayList<String>(WINDOWS_PARMS_NODE);
		values.addAll(WINDOWS_PARMS_DESC);
		windows_parms = values;

	}

    /**
     * Construct this object from CDNode.
     * @param cdNode the node whose settings become the netmap parameters
     */
	public NetmapNode(CDNode cdNode) {
	    // this(...) must come first, and it fixes the parameter lists before any addParm call. The
	    // node name serves as both the object id and the "name" parameter.
	    this(cdNode.getNodeName());
	    addParm("name", cdNode.getNodeName());
	    addParm("buffer_size", cdNode.getBufferSize());
        addParm("pacing_send_count", cdNode.getPacingSendCount());
        addParm("pacing_send_delay", cdNode.getPacingSendDelay());
	    addParm("adjacent_node", cdNode.getAdjacentNode());
        addParm("alt_comm", cdNode.getAltComm());
        addParm("appc_mode", cdNode.getAppcModeName());
	    addParm("applids", cdNode.getApplids());
        addParm("batch_applids", cdNode.getBatchApplids());
        addParm("cics_applids", cdNode.getCICSApplids());
        addParm("environment", cdNode.getEnvironment());
        addParm("udt33_address", cdNode.getString("IPAU"));
        addParm("udt33_mode", cdNode.getUDT33ModeName());
        // Address, port and transport are folded into one value. With transport "1" or "3" the
        // port is dropped.
        addParm("ip_address", ipAddrToString(cdNode.getTcpAddress(), cdNode.getTcpPort(), cdNode.getCommTransport()));
        addParm("logmode", cdNode.getLogmode());
        addParm("ldns", cdNode.getLdns());
        addParm("ltretry_attempts", cdNode.getLongTermRetries());
        // CDNode intervals are in seconds. A negative interval becomes null through
        // intervalToString instead of a formatted time.
        addParm("ltretry_interval", intervalToString(cdNode.getLongTermRetryInterval()));
        addParm("max_pnode_sess", cdNode.getMaxPnodeSessions());
        addParm("netid", cdNode.getNetid());
        addParm("max_snode_sess", cdNode.getMaxSnodeSessions());
        addParm("network_name", cdNode.getNetworkName());
        addParm("operating_system", cdNode.getOperatingSystem());
        // getParsess feeds two parameters: here it is paired with the default class as
        // "count,class", and at total_sessions it is stored on its own.
        addParm("parsess", parSessToString(cdNode.getParsess(), cdNode.getDefaultClass()));
        addParm("class", cdNode.getDefaultClass());
        addParm("partner_lu", cdNode.getPartnerLUName());
        addParm("path", cdNode.getPathName());
        addParm("plexclass", cdNode.getPlexclass());
        addParm("pnode_lus", cdNode.getPnodeLUs());
        addParm("snode_lus", cdNode.getSnodeLUs());
        addParm("sourceip", cdNode.getSourceip());
        addParm("stretry_attempts", cdNode.getShortTermRetries());
        addParm("stretry_interval", intervalToString(cdNode.getShortTermRetryInterval()));
	    addParm("tcpapi", cdNode.getTcpApi());
        addParm("tcp_mode", cdNode.getTcpModeName());
        addParm("tso_applids", cdNode.getTSOApplids());
        addParm("use_server_node", cdNode.getUseServerNode());
        addParm("contact_name", cdNode.getContactName());
        addParm("contact_phone", cdNode.getContactPhone());
        addParm("node_description", cdNode.getDescription());
        addParm("lu_name", cdNode.getLuname());

        // Only "D", "Y" and "N" survive crcToString. Any other override code becomes null.
        addParm("crc_overrides", crcToString(cdNode.getCrcOverrides()));
        // This is the same transport value that decides, in ipAddrToString, whether the port is
        // appended to ip_address.
        addParm("mode_transport", cdNode.getCommTransport());
        addParm("total_sessions", cdNode.getParsess());
        addParm("runstep_max_time", cdNode.getRunstepMaxTime());
        addParm("tcp_max_time", cdNode.getTcpMaxTime());
        addParm("alt_comm_outbound", cdNode.getAltCommOutbound());
        addParm("alternate_comminfo", cdNode.getAlternateComminfo());
        addParm("api_max_connects", cdNode.getApiMaxConnects());
        addParm("tcp_api_bufsize", cdNode.getTcpApiBufsize());
        addParm("netmap_check", cdNode.getNetmapCheck());
        addParm("proxy_attempt", cdNode.getProxyAttempt());
        addParm("crc", cdNode.getCrc());
        addParm("conn_retry_exhaust_action", cdNode.getConnRetryExhaustAction());
        addParm("outgoing_address", cdNode.getOutgoingAddress());
        // This count is stored as a plain number, unlike the hh:mm:ss intervals.
        addParm("lu62_writex_retry_attempts", cdNode.getLu62WritexRetryAttempts());
        // Formatted as hh:mm:ss like the other intervals, for example 90 seconds gives "00:01:30".
        addParm("lu62_writex_wait", intervalToString(cdNode.getLu62WritexWait()));
        addParm("tcp_crc", cdNode.getTcpCrc());

        // Marker parameter for nodes supporting the extended netmap check values
        if (cdNode.supportsExtendedNetmapCheck())
            addParm("$netmap_check_extended$", "TRUE");

		// UNIX $tcp_api parameter
        addParm("tcp_api_inactivity_timeout", cdNode.getTcpApiInactivityTimeout());

	}

    /**
     * Normalize a crc string
     */
    private static String crcToString(String value) {

        // Whatever Parameter.nullValue treats as unset comes back as null before any comparison,
        // so the equals calls below never run on such a value.
        if (Parameter.nullValue(value))
            return null;

        if (value.equals(DEFAULT))
            return CRC_DEFAULT;

        if (value.equals(CRC_NO))
            return CRC_NO;

        if (value.equals(CRC_YES))
            return CRC_YES;

        // Unrecognized codes such as "ON" or "OFF" are not passed through and become null.
        return null;
    }

	/**
	 * Create the parsess field value for netmap.dat
	 */
	private static String parSessToString(int sessionCount, int defaultSessionCount) {
        // Uses the int overload of Parameter.nullValue. An unset session count suppresses the
        // whole parsess value.
        if (Parameter.nullValue(sessionCount))
            return null;

        // An unset default class falls back to 1, so a count of 5 with no class gives "5,1", while
        // (5, 3) gives "5,3".
        if (Parameter.nullValue(defaultSessionCount))
            defaultSessionCount = 1;

        // The capacity of 10 is only an initial size, and the buffer grows if the numbers are
        // longer.
        StringBuffer sb = new StringBuffer(10)
            .append(sessionCount)
            .append(",")
            .append(defaultSessionCount);

        return sb.toString();
    }

    private static String ipAddrToString(String addr, String port, String modeTransport) {
        // Null is returned only when both address and port are unset. If just one is set, the
        // string is built from that one alone.
        if ( Parameter.nullValue(addr) && Parameter.nullValue(port) )
            return null;

        // If the address is unset but the port is set and the transport is "2", the result is
        // ";1364" for port 1364. If the transport is "1" in that case, the result is an empty
        // string, not null.
        StringBuffer sb = new StringBuffer(10);
        if ( !Parameter.nullValue(addr) )
            sb.append(addr);
        // The port is appended after a semicolon unless the transport is "1" or "3". For example,
        // ("hostA", "1364", "2") gives "hostA;1364", and ("hostA", "1364", "1") gives "hostA".
        if ( !"3".equals(modeTransport) && !"1".equals(modeTransport) && !Parameter.nullValue(port)) {
            sb.append(";").append(port);
        }
        return sb.toString();
    }

    private static String intervalToString(int seconds)
    {
    	// Zero is valid and formats as "00:00:00". Only negative values mean no interval.
    	if ( seconds < 0 ) {
    		return null;
    	}

    	// Worked example: 3725 seconds gives h = 1, m = 125 / 60 = 2 and s = 5, so the result is
    	// "01:02:05".
    	int h = seconds / 3600;
    	int m = (seconds % 3600) / 60;
    	// Taking seconds % 3600 and then % 60 gives the same result as seconds % 60.
    	int s = (seconds % 3600) % 60;

    	// %02d sets a minimum width of two, not a maximum, so 360000 seconds prints as
    	// "100:00:00".
    	String value = String.format("%1$02d:%2$02d:%3$02d", h, m, s);
    	return (value);
    }

	/**
	 * @return the zOS_SESSION_TYPES
	 */
	public static List<String> getZosSessionTypes() {
		// These getters return the static lists themselves. The Arrays.asList lists allow set but
		// throw on add or remove, and any change is seen by every caller.
		return ZOS_SESSION_TYPES;
	}

	/**
	 * @return the zOS_SECURITY_NODE_TYPES
	 */
	public static List<String> getZosSecurityNodeTypes() {
		return ZOS_SECURITY_NODE_TYPES;
	}

	/**
	 * @return the zOS_DATA_DIRECTIONS
	 */
	public static List<String> getZosDataDirections() {
		return ZOS_DATA_DIRECTIONS;
	}

	/**
	 * @return the zOS_ENVIRONMENTS
	 */
	public static List<String> getZosEnvironments() {
		return ZOS_ENVIRONMENTS;
	}

	/**
	 * @return the wINDOWS_OSS
	 */
	public static List<String> getWindowsOss() {
		return WINDOWS_OSS;
	}

    /**
     * @return the MAX_NETMAP_NAME
     */
    public static Map<String, Integer> getMaxName() {
        // Returns the shared HashMap itself, so a put by a caller changes the limit for all later
        // lookups. The same holds for the other limit maps.
        return MAX_NETMAP_NAME;
    }

    /**
     * @return the MAX_CONTACT_NAME
     */
    public static Map<String, Integer> getMaxContactName() {
        return MAX_CONTACT_NAME;
    }

    /**
     * @return the MAX_DESC
     */
    public static Map<String, Integer> getMaxDesc() {
        return MAX_DESC;
    }

    /**
     * @return the MAX_CONTACT_PHONE
     */
    public static Map<String, Integer> getMaxContactPhone() {
        return MAX_CONTACT_PHONE;
    }

	/**
	 * @return the UNIX_LOCAL_DEFAULT_NODE_NAMES
	 */
	public static List<String> getUnixLocalDefaultNodeNames() {
		// The ArrayList-backed value lists returned from here down are fully mutable and shared
		// across all callers.
		return UNIX_LOCAL_DEFAULT_NODE_NAMES;
	}

    /**
     * @return the UNIX_NETMAP_CHECK_VALUES
     */
    public static List<String> getUnixNetmapCheckValues() {
        return UNIX_NETMAP_CHECK_VALUES;
    }

    /**
     * @return the UNIX_NETMAP_CHECK_EXTENDED_VALUES
     */
    public static List<String> getUnixNetmapCheckExtendedValues() {
        return UNIX_NETMAP_CHECK_EXTENDED_VALUES;
    }

    /**
     * @return the UNIX_PROXY_ATTEMPT_VALUES
     */
    public static List<String> getUnixProxyAttemptValues() {
        return UNIX_PROXY_ATTEMPT_VALUES;
    }

    /**
     * @return the UNIX_CONN_RETRY_EXHAUST_VALUES
     */
    public static List<String> getUnixConnRetryExhaustValues() {
        return UNIX_CONN_RETRY_EXHAUST_VALUES;
    }

    /**
     * @return the UNIX_MODE_TRANSPORT_VALUES
     */
    public static List<String> getUnixModeTransportValues() {
        return UNIX_MODE_TRANSPORT_VALUES;
    }

    @Override
    public boolean isParmUsed(
            String osType,
            int release,
            String command,
            String parm)
    {
        // The OS name is matched case-sensitively, so only exactly "WINDOWS" takes the split-list
        // path.
        if ( "WINDOWS".equals(osType) ) {
            // The test is a case-sensitive substring search of the whole command text. Any command
            // containing "type=desc" is checked against the description list, and every other
            // command is checked against the node list. "name" is in both lists, so it is accepted
            // either way.
            if ( command.indexOf(("type=desc")) != -1 ) {
                return WINDOWS_PARMS_DESC.contains(parm);
            }
            else {
                return WINDOWS_PARMS_NODE.contains(parm);
            }
        }

        // Non-Windows systems use the base class check, which works from the unix_parms and
        // os390_parms lists set by the constructor.
        return super.isParmUsed(osType, release, command, parm);
    }
}
