/*
 * Represents one node entry of a network map as a set of named parameters, built either empty from
 * an id or filled from an SDK node's configuration. Each constructor hands this class's static
 * parameter-name lists to fields inherited from ConfigObject, which mark the parameters that take
 * quotes, parentheses or value conversion and list the parameters used on each platform. The
 * node-copying constructor turns raw SDK values into netmap text forms through private helpers
 * before adding each one. convertParm maps operating-system and environment names between stored
 * and display spellings. Static getters expose fixed choice lists and per-platform length limits
 * for use elsewhere.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetmapNode extends ConfigObject
{
   /**
    * Serialization version identifier; changing it makes previously serialized instances of this
    * class unreadable.
    */
   private static final long serialVersionUID = 1396498705145957019L;

   private static final String CRC_DEFAULT = "DEFAULT";
   /**
    * Assigned "D" in the static block; crcToString matches an incoming override against this raw
    * value and returns CRC_DEFAULT in its place.
    */
   private static final Object DEFAULT; 
   private static final String CRC_ON = "ON";
   private static final Object ON;
   private static final String CRC_OFF = "OFF";
   private static final Object OFF;
   private static final String CRC_YES = "Y";
   private static final String CRC_NO = "N";
   
   /**
    * Node names reserved on Unix for the local node and the default TCP/IP node; both are gathered
    * into UNIX_LOCAL_DEFAULT_NODE_NAMES.
    */
   public static final String UNIX_LOCAL_NODE = "local.node";
   public static final String UNIX_DEFAULT_NODE = "tcp.ip.default";
   
   public static final String TRUE = "TRUE";
   public static final String FALSE = "FALSE";
   public static final String LOCAL = "LOCAL";
   public static final String REMOTE = "REMOTE";
   
   public static final String UNIX_CONN_RETRY_EXHAUST_HOLD = "hold";
   public static final String UNIX_CONN_RETRY_EXHAUST_DELETE = "delete";

   /**
    * Transport codes are digit strings, not numbers; ipAddrToString compares against the LU62 and
    * block LU62 codes to decide whether a port is written.
    */
   public static final String UNIX_MODE_TRANSPORT_LU62 = "1";
   public static final String UNIX_MODE_TRANSPORT_TCPIP = "2";
   public static final String UNIX_MODE_TRANSPORT_BLKLU62 = "3";
   public static final String UNIX_MODE_TRANSPORT_UDT33 = "4";
   
   /**
    * The characters in this string are separated by single spaces.
    */
   public static final String ZOS_INVALID_NAME_CHARS = " ( ) = \\ \" ' < > |";
   

   /**
    * One name limit shared by the WINDOWS, UNIX and ZOS entries of MAX_NETMAP_NAME.
    */
   private static final int MAX_NAME = 16;

   private static final int MAX_WIN_DESC = 127;
   private static final int MAX_ZOS_DESC = 255;

   private static final int MAX_WIN_CONTACT_NAME = 49;
   private static final int MAX_ZOS_CONTACT_NAME = 40;

   private static final int MAX_WIN_PHONE = 39;
   private static final int MAX_ZOS_PHONE = 40;

   public static final int MAX_UNIX_CLASS = 50;
   
   public static final int MIN_UNIX_SESSION_TOTAL = 0;
   public static final int MAX_WIN_SESSION_TOTAL = 255;
   public static final int MAX_UNIX_SESSION_TOTAL = 255;
   
   public static final int MAX_UNIX_TCP_BUFFER_SIZE = 2147483623;
   public static final int MAX_UNIX_LU62_BUFFER_SIZE = 32000;
   
   public static final int MAX_UNIX_STRETRY_ATTEMPTS = 255;
   
   public static final int MIN_UNIX_API_MAX_CONNECTS = 1;
   public static final int MAX_UNIX_API_MAX_CONNECTS = 256;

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
   public static final int MAX_ZOS_CTCA_DEFAULT_CLASS = 256;
   
   /**
    * Per-platform lists of parameter names; the constructor assigns them to inherited fields, and
    * isParmUsed checks the Windows lists directly.
    */
   private static final List<String> OS390_PARMS;

   private static final List<String> UNIX_PARMS;

   private static final List<String> WINDOWS_PARMS_NODE;
   private static final List<String> WINDOWS_PARMS_DESC;

   /**
    * Parameter-name lists passed to the inherited formatting fields; every name in
    * MUST_HAVE_PARENS also appears in NEED_PARENS.
    */
   private static final List<String> NEED_QUOTES;
   private static final List<String> NEED_PARENS;
   private static final List<String> MUST_HAVE_PARENS;
   private static final List<String> NEED_CONVERTING;
   
   private static final List<String> ZOS_SESSION_TYPES;
   private static final List<String> ZOS_SECURITY_NODE_TYPES;
   private static final List<String> ZOS_DATA_DIRECTIONS;
   private static final List<String> ZOS_CTCA_DATA_DIRECTIONS;
   private static final List<String> ZOS_ENVIRONMENTS;
   private static final List<String> WINDOWS_OSS;
   
   /**
    * Length limits keyed by the platform strings "WINDOWS", "UNIX" and "ZOS"; a lookup with any
    * other key, such as the "OS390" used in convertParm, returns null.
    */
   private static final Map<String,Integer> MAX_NETMAP_NAME;
   private static final Map<String,Integer> MAX_DESC;
   private static final Map<String,Integer> MAX_CONTACT_NAME;
   private static final Map<String,Integer> MAX_CONTACT_PHONE;

   private static final List<String> UNIX_LOCAL_DEFAULT_NODE_NAMES;
   
   private static final List<String> UNIX_NETMAP_CHECK_VALUES;
   private static final List<String> UNIX_NETMAP_CHECK_EXTENDED_VALUES;
   private static final List<String> UNIX_PROXY_ATTEMPT_VALUES;
   
   private static final List<String> UNIX_CONN_RETRY_EXHAUST_VALUES;
   
   private static final List<String> UNIX_MODE_TRANSPORT_VALUES;

   
   /**
    * Fills every list and map once, when the class loads; the fields are final, so they cannot be
    * replaced later, but several of the collections can still be modified.
    */
   static
   {
      DEFAULT = "D";
      ON = "ON";
      OFF = "OFF";

      // Names of the parameters that apply to a z/OS (OS390) node.
      OS390_PARMS = Arrays.asList
      (
         "detail",
         "name",
         "buffer_size",
         "adjacent_node",
         "alt_comm",
         "zfba",
         "cdftp_plugin",
         "cdftp_tempfile",
         "compress_ext",
         "compress_std", 
         "compress_std_prime",
         "applids",
         "batch_applids",
         "cics_applids",
         "environment",
         "logmode",
         "ldns",
         "netid",
         "parsess",
         "plexclass",
         "pnode_lus",
         "snode_lus",
         "sourceip",
         "tcpapi",
         "tso_applids",
         "max_snode_sess",
         "use_server_node",
         "crc_overrides",
         "contact_name",
         "contact_phone",
         "node_description",
         "fasp",
         "fasp.policy",
         "fasp.bandwidth",
         "fasp.filesize.threshold"
      );

      // Names of the parameters that apply to a Unix node, including the crc and tcp_crc
      // compression settings.
      UNIX_PARMS  = Arrays.asList
      (
         "detail",
         "name",
         "buffer_size",
         "class",
         "pacing_send_count",
         "pacing_send_delay",
         "ip_address",
         "ltretry_attempts",
         "ltretry_interval",
         "max_pnode_sess",
         "max_snode_sess",
         "stretry_attempts",
         "stretry_interval",
         "mode_transport",
         "total_sessions",
         "runstep_max_time",
         "alt_comm_outbound",
         "alternate_comminfo",
         "tcp_max_time",
         "contact_name",
         "contact_phone",
         "node_description",
         "crc",              // compression
         "tcp_crc",          // tcp compression
         "tcpapi",
         "api_max_connects",
         "conn_retry_exhaust_action",
         "tcp_api_bufsize",
         "tcp_api_inactivity_timeout",
         "netmap_check",
         "proxy_attempt",
         "conn_retry_exhaust_action",
         "outgoing_address",
         "lu62_writex_wait",
         "lu62_writex_retry_attempts",
         "fasp",
         "fasp.bandwidth",
         "fasp.filesize.threshold",
         "fasp.policy"
      );

      // Parameters of a Windows node record; WINDOWS_PARMS_DESC holds those of a Windows
      // description record, and "name" appears in both.
      WINDOWS_PARMS_NODE = Arrays.asList
      (
         "detail",
         "name",
         "appc_mode",
         "class",
         "ip_address",
         "udt33_address",
         "udt33_mode",
         "ltretry_attempts",
         "ltretry_interval",
         "max_pnode_sess",
         "max_snode_sess",
         "network_name",
         "operating_system",
         "partner_lu",
         "path",
         "stretry_attempts",
         "stretry_interval",
         "alt_comm_outbound",
         "alternate_comminfo",
         "tcp_mode",
         "fasp",
         "fasp.policy",
         "fasp.bandwidth",
         "fasp.filesize.threshold"
      );
      
      WINDOWS_PARMS_DESC = Arrays.asList
      (
         "name",
         "contact_name",
         "contact_phone",
         "node_description"
      );

      NEED_QUOTES = Arrays.asList
      (
         "tcpapi", 
         "adjacent_node",
         "contact_name",
         "contact_phone",
         "node_description",
         "alt_comm",
         "alternate_comminfo"
      );

      NEED_PARENS = Arrays.asList
      (
         "adjacent_node",
         "alt_comm",
         "alt_comm_outbound",
         "applids",
         "batch_applids",
         "cics_applids",
         "parsess",
         "plexclass",
         "pnode_lus",
         "snode_lus",
         "tcpapi",
         "path",
         "zfba",
         "tso_applids"
      );
      
      MUST_HAVE_PARENS = Arrays.asList
      (
         "applids",
         "batch_applids",
         "cics_applids",
         "zfba",
         "tso_applids"
      );

      NEED_CONVERTING = Arrays.asList
      (
         "environment",
         "operating_system"
      );
      
      ZOS_SESSION_TYPES = Arrays.asList("TCP", "SNA", "SNUF", "LU62", "CTCA", "UDT33");
      ZOS_SECURITY_NODE_TYPES = Arrays.asList("INTERNAL", "EXTERNAL");
      ZOS_DATA_DIRECTIONS = Arrays.asList("BOTH", "RECEIVE", "SEND", "NONE");
      ZOS_CTCA_DATA_DIRECTIONS = Arrays.asList("RECEIVE", "SEND");
      ZOS_ENVIRONMENTS = Arrays.asList("GIS", "HPNONSTOP", "I5OS", "LINUX", "OPENVMS", "AS400", "SELECT", "VOS", "STRATUS", "UNIX", "VM", "VMS", "VSE", "WINDOWS", "ZOS");
      WINDOWS_OSS = Arrays.asList("", "MVS", "Netware", "OpenVMS", "OS2", "OS390", "OS400", "HP NonStop", "UNIX", "VM", "VSE", "Windows");

      MAX_NETMAP_NAME = new HashMap<String,Integer>();
      MAX_NETMAP_NAME.put("WINDOWS", MAX_NAME);
      MAX_NETMAP_NAME.put("UNIX", MAX_NAME);
      MAX_NETMAP_NAME.put("ZOS", MAX_NAME);
      
      MAX_DESC = new HashMap<String,Integer>();
      MAX_DESC.put("WINDOWS", MAX_WIN_DESC);
      // Unix has no named constant for its limits; 4000 is used for description, contact name and
      // contact phone alike.
      MAX_DESC.put("UNIX", 4000);
      MAX_DESC.put("ZOS", MAX_ZOS_DESC);
      
      MAX_CONTACT_NAME = new HashMap<String,Integer>();
      MAX_CONTACT_NAME.put("WINDOWS", MAX_WIN_CONTACT_NAME);
      MAX_CONTACT_NAME.put("UNIX", 4000);
      MAX_CONTACT_NAME.put("ZOS", MAX_ZOS_CONTACT_NAME);
      
      MAX_CONTACT_PHONE = new HashMap<String,Integer>();
      MAX_CONTACT_PHONE.put("WINDOWS", MAX_WIN_PHONE);
      MAX_CONTACT_PHONE.put("UNIX", 4000);
      MAX_CONTACT_PHONE.put("ZOS", MAX_ZOS_PHONE);
      
      UNIX_LOCAL_DEFAULT_NODE_NAMES = new ArrayList<String>();
      UNIX_LOCAL_DEFAULT_NODE_NAMES.add(UNIX_LOCAL_NODE);
      UNIX_LOCAL_DEFAULT_NODE_NAMES.add(UNIX_DEFAULT_NODE);
      
      UNIX_NETMAP_CHECK_VALUES = new ArrayList<String>();
      UNIX_NETMAP_CHECK_VALUES.add(TRUE);
      UNIX_NETMAP_CHECK_VALUES.add(FALSE);
      
      UNIX_NETMAP_CHECK_EXTENDED_VALUES = new ArrayList<String>();
      UNIX_NETMAP_CHECK_EXTENDED_VALUES.add(TRUE);
      UNIX_NETMAP_CHECK_EXTENDED_VALUES.add(FALSE);
      UNIX_NETMAP_CHECK_EXTENDED_VALUES.add(LOCAL);
      UNIX_NETMAP_CHECK_EXTENDED_VALUES.add(REMOTE);
      
      UNIX_PROXY_ATTEMPT_VALUES = new ArrayList<String>();
      UNIX_PROXY_ATTEMPT_VALUES.add(TRUE);
      UNIX_PROXY_ATTEMPT_VALUES.add(FALSE);
      
      UNIX_CONN_RETRY_EXHAUST_VALUES = new ArrayList<String>();
      UNIX_CONN_RETRY_EXHAUST_VALUES.add(UNIX_CONN_RETRY_EXHAUST_HOLD);
      UNIX_CONN_RETRY_EXHAUST_VALUES.add(UNIX_CONN_RETRY_EXHAUST_DELETE);
      
      // Transport codes are added with TCP/IP first, followed by LU62, block LU62 and UDT33, so
      // the list order is not the numeric order of the codes.
      UNIX_MODE_TRANSPORT_VALUES = new ArrayList<String>();
      UNIX_MODE_TRANSPORT_VALUES.add(UNIX_MODE_TRANSPORT_TCPIP);
      UNIX_MODE_TRANSPORT_VALUES.add(UNIX_MODE_TRANSPORT_LU62);
      UNIX_MODE_TRANSPORT_VALUES.add(UNIX_MODE_TRANSPORT_BLKLU62);
      UNIX_MODE_TRANSPORT_VALUES.add(UNIX_MODE_TRANSPORT_UDT33);
   }
   
   /**
    * Creates an empty node and installs the parameter-name lists that the inherited methods
    * consult.
    */
   public NetmapNode (String id)
   {
      super (id, 0);
      parms_that_need_quotes = NEED_QUOTES;
      parms_that_need_parens = NEED_PARENS;
      parms_that_need_converting = NEED_CONVERTING;
      parms_that_must_have_parens = MUST_HAVE_PARENS;

      unix_parms = UNIX_PARMS;
      os390_parms = OS390_PARMS;
      
      // Windows accepts both node and description parameters, so the two lists are joined into a
      // new list; "name" ends up in it twice.
      List<String> values = new ArrayList<String>(WINDOWS_PARMS_NODE);
      values.addAll(WINDOWS_PARMS_DESC);
      
      windows_parms = values;
   }
   
   /**
    * Creates a {@link NetmapNode} from a file transfer node's configuration.
    * 
    * @param cdNode Node configuration to copy.
    */
   public NetmapNode(CDNode cdNode)
   {
      // Delegates first, as Java requires, so the parameter lists are in place before any value is
      // added.
      this(cdNode.getNodeName());
      
      addParm("name", cdNode.getNodeName());
      
      addParm("buffer_size", cdNode.getBufferSize());
      addParm("zfba", cdNode.getZfba());

      addParm("cdftp_plugin", cdNode.getCdftpPlugin());
      addParm("cdftp_tempfile", cdNode.getCdftpTempfile());
      
      // Compression codes are expanded only when non-empty: "A" becomes "allow", "D" becomes
      // "disallow" and "F" becomes "force"; any other code is stored as received.
      if(cdNode.getCompressExt() != null && cdNode.getCompressExt().length() > 0)
      {
         String compressExt = cdNode.getCompressExt();
         switch(compressExt)
         {
            case "A": compressExt = "allow"; break;
            case "D": compressExt = "disallow"; break;
            case "F": compressExt = "force"; break;
         }
         addParm("compress_ext", compressExt);
      }

      if(cdNode.getCompressStd() != null && cdNode.getCompressStd().length() > 0)
      {
         String compressStd = cdNode.getCompressStd();
         switch(compressStd)
         {
            case "A": compressStd = "allow"; break;
            case "D": compressStd = "disallow"; break;
            case "F": compressStd = "force"; break;         
         }
         addParm("compress_std", compressStd);
      }

      // Stored as received, with no code expansion, and only when non-empty.
      if(cdNode.getCompressStdPrime() != null && cdNode.getCompressStdPrime().length() > 0)
      {
         String compressStdPrime = cdNode.getCompressStdPrime();
         addParm("compress_std_prime", compressStdPrime);
      }

      addParm("pacing_send_count", cdNode.getPacingSendCount());
      addParm("pacing_send_delay", cdNode.getPacingSendDelay());
      addParm("adjacent_node", cdNode.getAdjacentNode());
      addParm("alt_comm", cdNode.getAltComm());
      addParm("appc_mode", cdNode.getAppcModeName());
      addParm("applids", cdNode.getApplids());
      addParm("batch_applids", cdNode.getBatchApplids());
      addParm("cics_applids", cdNode.getCICSApplids());
      // Converted to display form for the node's own platform; for example, "NT" becomes "WINDOWS"
      // when osType is "OS390" and "Windows" otherwise.
      addParm("environment", convertParm(cdNode.getEnvironment(), "environment", cdNode.osType, true));
      addParm("udt33_address", cdNode.getString("IPAU"));
      addParm("udt33_mode", cdNode.getUDT33ModeName());
      // Combines address, port and transport into a single "address;port" value; see
      // ipAddrToString.
      addParm("ip_address", ipAddrToString(cdNode.getTcpAddress(), cdNode.getTcpPort(), cdNode.getCommTransport()));

      addParm("logmode", cdNode.getLogmode());
      addParm("ldns", cdNode.getLdns());
      addParm("ltretry_attempts", cdNode.getLongTermRetries());
      // Retry intervals arrive as seconds and are stored as hh:mm:ss; a negative count gives null.
      addParm("ltretry_interval", intervalToString(cdNode.getLongTermRetryInterval()));
      addParm("max_pnode_sess", cdNode.getMaxPnodeSessions());
      addParm("netid", cdNode.getNetid());
      addParm("max_snode_sess", cdNode.getMaxSnodeSessions());
      addParm("network_name", cdNode.getNetworkName());
      // Stored as received; unlike environment, it gets no convertParm call here, although
      // NEED_CONVERTING lists it.
      addParm("operating_system", cdNode.getOperatingSystem());
      // Session count and default class are packed into one "count,class" value, for example
      // "5,1".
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
      // Only the raw codes D, N and Y map to a value; anything else gives null.
      addParm("crc_overrides", crcToString(cdNode.getCrcOverrides()));
      
      addParm("mode_transport", cdNode.getCommTransport());
      // Uses the same session count that forms the first part of parsess.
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
      addParm("lu62_writex_retry_attempts", cdNode.getLu62WritexRetryAttempts());
      addParm("lu62_writex_wait", intervalToString(cdNode.getLu62WritexWait()));
      addParm("tcp_crc", cdNode.getTcpCrc());
      
      
      
      // custom properties
      if(cdNode.supportsExtendedNetmapCheck())
      {
         // Added only when the SDK node reports support, and then always with the value TRUE; when
         // support is absent, nothing is added under this key.
         addParm("$netmap_check_extended$", TRUE);
      }
      addParm("tcp_api_inactivity_timeout", cdNode.getTcpApiInactivityTimeout());
      // get the fasp parameters
      addParm("fasp", cdNode.getFasp());
      addParm("fasp.bandwidth", cdNode.getFaspBandwidth());
      addParm("fasp.filesize.threshold", cdNode.getFaspFilesizeThreshold());
      addParm("fasp.policy", cdNode.getFaspPolicy());
   }
   

   /**
    * Changes only environment and operating_system values that are non-empty; every other
    * parameter, and any unmatched name, is returned unchanged. osType is dereferenced whenever a
    * conversion branch runs, so it must not be null there.
    */
   @Override
   public String convertParm(String parmValue, String parmName, String osType, boolean convertToDisplay)
   {
      if ((parmName.equals("environment") || parmName.equals("operating_system")) && parmValue != null && parmValue.length() > 0)
      {
         String attr;
         
         if (convertToDisplay)
         {
            // Display direction: short stored names become full names, in upper case on OS390 and
            // mixed case on other platforms; for example, "G90" becomes "HPNONSTOP" on OS390 and
            // "HP NonStop" elsewhere.
            if (parmValue.equalsIgnoreCase("NT") || parmValue.equalsIgnoreCase("WINDOW"))
            {
               attr = osType.equals("OS390")? "WINDOWS" : "Windows";
               return attr;
            }
            else if (parmValue.equalsIgnoreCase("VMS"))
            {
               attr = osType.equals("OS390")? "OPENVMS" : "OpenVMS";
               return attr;
            }
            else if (parmValue.equalsIgnoreCase("VOS"))
            {
               attr = osType.equals("OS390")? "STRATUS" : "Stratus";
               return attr;
            }
            else if (parmValue.equalsIgnoreCase("Tandem") ||
                     parmValue.equalsIgnoreCase("G90") ||
                     parmValue.equalsIgnoreCase("HPNONSTOP"))
            {
               attr = osType.equals("OS390") ? "HPNONSTOP" : "HP NonStop";
               return attr;
            }
         }
         else
         {
            // Storage direction: the Windows, OpenVMS and Stratus names are shortened only on
            // OS390, so "Windows" on another platform is returned as it is.
            if (osType.equals("OS390"))
            {
               if (parmValue.equalsIgnoreCase("Windows")) 
               {
                 return "NT";
               }
               else if (parmValue.equalsIgnoreCase("OpenVMS")) 
               {
                  return "VMS";
               }
               else if (parmValue.equalsIgnoreCase("STRATUS")) 
               {
                  return "VOS";
               }
            }
            // HP NonStop names are shortened to TANDEM on every platform; for example, "HPNONSTOP"
            // shown on OS390 is stored back as "TANDEM", not as the "Tandem" it may have been read
            // as.
            if (parmValue.equalsIgnoreCase("HP NonStop") ||
                parmValue.equalsIgnoreCase("HPNONSTOP") ||
                parmValue.equalsIgnoreCase("G90"))
            {
               return "TANDEM";
            }
         }     
      }
      
      return parmValue;
   }
   
   
   // Maps a CRC override value to its NETMAP form; 'D' means DEFAULT
   private static String crcToString(String crc)
   {
      // Unset input gives null, matching the result for an unrecognized code such as "X".
      if (Parameter.nullValue(crc)) return null;

      if (crc.equals(DEFAULT))
      {
         return CRC_DEFAULT;
      }
      else if (crc.equals(CRC_NO))
      {
         return CRC_NO;
      }
      else if (crc.equals(CRC_YES))
      {
         return CRC_YES;
      }

      return null;
   }
   
   /**
    * Joins the parallel session count and default class with a comma; if the class is unset it
    * defaults to 1, so a count of 5 with no class gives "5,1", and an unset count gives null
    * regardless of class.
    */
   private static String parSessToString(int parsess, int defaultClass)
   {
      if (Parameter.nullValue(parsess)) return null;
      // The substitution changes only the local copy of the parameter.
      if (Parameter.nullValue(defaultClass)) defaultClass = 1;
      
      StringBuffer sb = new StringBuffer(10);
      
      sb.append(parsess);
      sb.append(",");
      sb.append(defaultClass);
      
      return sb.toString();
   }
   
   
   private static String ipAddrToString(String tcpAddress, String tcpPort, String modeTransport)
   {
      // Null is returned only when both address and port are unset; if just one is set, the
      // string is built from that one alone.
      if (Parameter.nullValue(tcpAddress) && Parameter.nullValue(tcpPort)) 
      {
         return null;
      }
      
      StringBuffer sb = new StringBuffer(10);
      
      if (!Parameter.nullValue(tcpAddress))
         sb.append(tcpAddress);
      
      // The port is omitted for the LU62 ("1") and block LU62 ("3") transports; for example,
      // "host1" with port "1364" gives "host1;1364" under TCP/IP ("2") but "host1" under LU62.
      // With no address and only a port, the result is ";1364", or an empty string under LU62.
      if (!UNIX_MODE_TRANSPORT_BLKLU62.equals(modeTransport) &&
          !UNIX_MODE_TRANSPORT_LU62.equals(modeTransport) && !Parameter.nullValue(tcpPort))
      {
         sb.append(";");
         sb.append(tcpPort);
      }
      
      return sb.toString();
   }
   

   /**
    * Splits a second count into zero-padded hours, minutes and seconds; for example, 3725 gives 1
    * hour, 125 % 60... traced as 3725 / 3600 = 1, 125 / 60 = 2, 125 % 60 = 5, giving "01:02:05".
    * Hours are not capped, so 360000 gives "100:00:00".
    */
   private static String intervalToString(int seconds)
   {
      if (seconds < 0) return null;
      
      int h = seconds / 3600;
      int m = (seconds % 3600) / 60;
      int s = (seconds % 3600) % 60;
      
      String value = String.format("%1$02d:%2$02d:%3$02d", h, m, s);
      return value;
   }
   
   
   /**
    * On Windows the command text decides the list: a command containing "type=desc" is checked
    * against the description parameters, and any other command against the node parameters. Other
    * platforms fall through to the inherited check.
    */
   @Override
   public boolean isParmUsed(String osType, int release, String command, String parm)
   {
      if ("WINDOWS".equals(osType))
      {
         if (command.indexOf("type=desc") != -1)
         {
            return WINDOWS_PARMS_DESC.contains(parm);
         }
         else
         {
            return WINDOWS_PARMS_NODE.contains(parm);
         }
      }
      else
      {
         return super.isParmUsed(osType, release, command, parm);
         
      }
   }

   /**
    * Each getter returns the shared static collection itself, not a copy, so any change a caller
    * makes is seen by every other user of this class.
    */
   public static List<String> getZosSessionTypes()
   {
      return ZOS_SESSION_TYPES;
   }

   public static List<String> getZosSecurityNodeTypes()
   {
      return ZOS_SECURITY_NODE_TYPES;
   }

   public static List<String> getZosDataDirections()
   {
      return ZOS_DATA_DIRECTIONS;
   }
   
   public static List<String> getZosCTCADataDirections()
   {
      return ZOS_CTCA_DATA_DIRECTIONS;
   }

   public static List<String> getZosEnvironments()
   {
      return ZOS_ENVIRONMENTS;
   }
   
   public static List<String> getWindowsOss()
   {
      return WINDOWS_OSS;
   }
   
   /**
    * The limit maps are plain HashMaps keyed by "WINDOWS", "UNIX" and "ZOS"; callers can modify
    * them.
    */
   public static Map<String, Integer> getMaxName()
   {
      return MAX_NETMAP_NAME;
   }
  
   public static Map<String, Integer> getMaxContactName()
   {
      return MAX_CONTACT_NAME;
   }
   
   public static Map<String, Integer> getMaxDesc()
   {
      return MAX_DESC;
   }
   
   public static Map<String, Integer> getMaxContactPhone()
   {
      return MAX_CONTACT_PHONE;
   }
   
   /**
    * Lists built with ArrayList, such as this one, can grow or shrink through the returned
    * reference; the Arrays.asList lists above have a fixed size but allow elements to be replaced.
    */
   public static List<String> getUnixLocalDefaultNodeNames()
   {
      return UNIX_LOCAL_DEFAULT_NODE_NAMES;
   }
   
   public static List<String> getUnixNetmapCheckValues()
   {
      return UNIX_NETMAP_CHECK_VALUES;
   }
   
   public static List<String> getUnixNetmapCheckExtendedValues()
   {
      return UNIX_NETMAP_CHECK_EXTENDED_VALUES;
   }
   
   public static List<String> getUnixProxyAttemptValues()
   {
      return UNIX_PROXY_ATTEMPT_VALUES;
   }
   
   public static List<String> getUnixConnRetryExhaustValues()
   {
      return UNIX_CONN_RETRY_EXHAUST_VALUES;
   }
   
   /**
    * Returns the transport codes in the order they were added, with TCP/IP ("2") first.
    */
   public static List<String> getUnixModeTransportValues()
   {
      return UNIX_MODE_TRANSPORT_VALUES;
   }
}
