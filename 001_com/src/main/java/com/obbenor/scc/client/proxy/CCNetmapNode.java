package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.NetmapNode;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Client-side proxy for a netmap node configuration.
 *
 */
public class CCNetmapNode extends CCObject {

    private static final String COMMA = ","; //$NON-NLS-1$
    private static final String SEMICOLON = ";"; //$NON-NLS-1$

    private static final ResourcesFactory rf = ResourcesFactory.getInstance();

    private static final Logger logger = Logger.Factory.getLogger(CCNetmapNode.class);

    public static final String SESSION_TYPE = "sesstype"; //$NON-NLS-1$
    public static final String SECURITY_NODE_TYPE = "securitynodetype"; //$NON-NLS-1$
    public static final String DATA_DIRECTION = "datadirection"; //$NON-NLS-1$
    public static final String ONLY_PAR_SESS = "onlyparsess"; //$NON-NLS-1$

    public static final Map<String, String> MODE_TRANSPORT_LABEL = new HashMap<String, String>();
    static {
        MODE_TRANSPORT_LABEL.put("1", rf.getString("mode_transport_lu62.label")); //$NON-NLS-1$ //$NON-NLS-2$
        MODE_TRANSPORT_LABEL.put("2", rf.getString("mode_transport_tcpip.label")); //$NON-NLS-1$ //$NON-NLS-2$
        MODE_TRANSPORT_LABEL.put("3", rf.getString("mode_transport_blklu62.label")); //$NON-NLS-1$ //$NON-NLS-2$
        MODE_TRANSPORT_LABEL.put("4", rf.getString("mode_transport_udt33.label")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static final String[] ADJACENT_NODE_PARMS = {"name", "port", "ip_address", SESSION_TYPE, SECURITY_NODE_TYPE, DATA_DIRECTION}; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$
    public static final String[] PARALLEL_SESS_PARMS = {"onlyparsess", "class"}; //$NON-NLS-1$ //$NON-NLS-2$

    String type;

    ConfigObject config;

    /**
     * init reads config before setId runs, so config must be non-null.
     */
    public CCNetmapNode(CCObject parent, ConfigObject config) {
        super(parent, new HashMap());
        this.config = config;
        this.init();
        setId(config.getID());
    }

    void init() {
        String s;

        List<Parameter> parms = this.config.getParms();
        Iterator iter = parms.iterator();
        while (iter.hasNext()) {
            Parameter p = (Parameter) iter.next();
            setAttribute(p.getName(), p.getValue());
        }

        s = getAttribute("ip_address"); //$NON-NLS-1$
        String[] ipAndPort;
        // The value is split only when it has exactly two parts. Otherwise ip_address stays as
        // read and port is not set from it.
        if (s != null && s.contains(";")) { //$NON-NLS-1$
            ipAndPort = s.split(";"); //$NON-NLS-1$
            if (ipAndPort.length == 2) {
                setAttribute("ip_address", ipAndPort[0]); //$NON-NLS-1$
                setAttribute("port", ipAndPort[1]); //$NON-NLS-1$
            }
        }

        s = getAttribute("udt33_address"); //$NON-NLS-1$
        if (s != null) {
            // Without a ';', split yields one part and udt33_address is left unchanged.
            ipAndPort = s.split(";"); //$NON-NLS-1$
            if (ipAndPort.length == 2) {
                setAttribute("udt33_address", ipAndPort[0]); //$NON-NLS-1$
                setAttribute("udt33_port", ipAndPort[1]); //$NON-NLS-1$
            }
        }

        // The adjacent_node parts overwrite name, port and ip_address. Running this before the
        // tcpapi step lets a semicolon-bearing tcpapi override them in turn.
        this.expandAdjacentNode();
        this.expandParallelSessions();

        s = getAttribute("mode_transport"); //$NON-NLS-1$
        if (s != null) {
            // Only codes "1" to "4" have a label. Any other code leaves _mode_transport unset.
            String o = MODE_TRANSPORT_LABEL.get(s);
            if (o != null)
                setAttribute("_mode_transport", o); //$NON-NLS-1$
        }

        s = getAttribute("tcpapi"); //$NON-NLS-1$
        String ip[];
        String ports[];
        if (s != null && s.contains(";")) { //$NON-NLS-1$
            // An input such as "a;1,b;2" becomes ip_address "a,b" and port "1,2", and tcpapi is
            // cleared. Entries that do not split into exactly two parts become empty strings but
            // keep their position.
            String tcpApiArr[] = s.split(",");  //$NON-NLS-1$
            ip = new String[tcpApiArr.length];
            ports = new String[tcpApiArr.length];
            for (int i = 0; i < tcpApiArr.length; i++) {
                String IpAndport[] = tcpApiArr[i].split(";"); //$NON-NLS-1$
                if (IpAndport.length == 2) {
                    ip[i] = IpAndport[0];
                    ports[i] = IpAndport[1];
                } else {
                    ip[i] = "";
                    ports[i] = "";
                }
            }
            String iPString = "", portsString = ""; //$NON-NLS-1$ //$NON-NLS-2$
            for (int i = 0; i < ip.length - 1; i++) {
                iPString += ip[i] + ","; //$NON-NLS-1$
                portsString += ports[i] + ","; //$NON-NLS-1$
            }
            iPString += ip[ip.length - 1];
            portsString += ports[ports.length - 1];
            setAttribute("ip_address", iPString); //$NON-NLS-1$
            setAttribute("port", portsString); //$NON-NLS-1$
            setAttribute("tcpapi", ""); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (s != null && s.contains(",")) { //$NON-NLS-1$
            ipAndPort = s.split(","); //$NON-NLS-1$
            if (ipAndPort.length == 2) {
                setAttribute("zos_tcpapi_port", ipAndPort[0]); //$NON-NLS-1$
                setAttribute("zos_tcpapi_ip_address", ipAndPort[1]); //$NON-NLS-1$
            }
        }

        s = getAttribute("fasp"); //$NON-NLS-1$
        if (s != null) {
            int commaIndex = s.indexOf(","); //$NON-NLS-1$
            if (s.contains(",")) { //$NON-NLS-1$
                // The first and last characters are dropped around the comma, so "(x,y)" gives
                // pnode "x" and snode "y". Without a comma, both get the whole value.
                setAttribute("fasp.pnode", s.substring(1, commaIndex)); //$NON-NLS-1$
                setAttribute("fasp.snode", s.substring(commaIndex + 1, s.length() - 1)); //$NON-NLS-1$
            } else {
                setAttribute("fasp.pnode", s); //$NON-NLS-1$
                setAttribute("fasp.snode", s); //$NON-NLS-1$
            }
        } else {
            // When fasp is absent, both halves are set to empty strings so later reads never see
            // null.
            setAttribute("fasp.pnode", ""); //$NON-NLS-1$ //$NON-NLS-2$
            setAttribute("fasp.snode", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }

        s = getAttribute("zfba"); //$NON-NLS-1$
        if (s != null) {
            setAttribute("zfba", s); //$NON-NLS-1$
        }

        s = getAttribute("cdftp_plugin"); //$NON-NLS-1$
        if (s != null) {
            setAttribute("cdftp_plugin", s); //$NON-NLS-1$
        }

        s = getAttribute("cdftp_tempfile"); //$NON-NLS-1$
        if (s != null) {
            setAttribute("cdftp_tempfile", s); //$NON-NLS-1$
        }

        s = getAttribute("compress_ext"); //$NON-NLS-1$
        if (s != null) {
            setAttribute("compress_ext", s); //$NON-NLS-1$
        }

        s = getAttribute("compress_std"); //$NON-NLS-1$
        if (s != null) {
            setAttribute("compress_std", s); //$NON-NLS-1$
        }
        
        s = getAttribute("compress_std_prime"); //$NON-NLS-1$
        if (s != null) {
            setAttribute("compress_std_prime", s); //$NON-NLS-1$
        }
    }

    // Expand the adjacent_node parm into its constituent parts
    // Attributes
    private void expandAdjacentNode() {
        String adjacentNode = getAttribute("adjacent_node"); //$NON-NLS-1$

        if (adjacentNode != null && adjacentNode.length() > 0) {
            // String.split drops trailing empty strings, so "n,,,,," yields one part. The later
            // adjacent parms then keep whatever value they already had.
            String adjParts[] = adjacentNode.split(COMMA);
            for (int i = 0; i < ADJACENT_NODE_PARMS.length; i++)
                if (adjParts.length > i)
                    setAttribute(ADJACENT_NODE_PARMS[i], adjParts[i]);
        }
    }

    // Gather the individual adjacent_node parm pieces and
    // assemble them into the config file format
    private static String getCombinedAdjacentNode(Map objValues) {
        // The output always has five commas, with absent parts left empty. For example, only name
        // "n" gives "n,,,,,".
        String adjNode = ""; //$NON-NLS-1$
        for (int i = 0; i < ADJACENT_NODE_PARMS.length; i++) {
            String attr = (String) objValues.get(ADJACENT_NODE_PARMS[i]);
            if (attr != null)
                adjNode = adjNode + attr;
            if ((i + 1) < ADJACENT_NODE_PARMS.length)
                adjNode = adjNode + COMMA;
        }
        return adjNode;
    }

    // Split the parsess parm into its component parts
    private void expandParallelSessions() {
        String parSess = getAttribute("parsess"); //$NON-NLS-1$
        if (parSess != null && parSess.length() > 0) {
            String sessParts[] = parSess.split(COMMA);
            for (int i = 0; i < PARALLEL_SESS_PARMS.length; i++)
                if (sessParts.length > i)
                    setAttribute(PARALLEL_SESS_PARMS[i], sessParts[i]);
        }
    }

    // Assemble parallel session parms into config file format
    private static String getParallelSessions(Map objValues) {
        // onlyparsess "y" with class "2" gives "y,2", "y" alone gives "y,", and "2" alone gives
        // "2". Both empty gives "", which the caller skips.
        String parallelSession = ""; //$NON-NLS-1$
        String parSess = (String) objValues.get(ONLY_PAR_SESS);
        String defaultClass = (String) objValues.get("class"); //$NON-NLS-1$

        if (parSess != null && parSess.length() > 0) {
            parallelSession = parSess;
            parallelSession = parallelSession + COMMA;
        }
        if (defaultClass != null && defaultClass.length() > 0)
            parallelSession = parallelSession + defaultClass;
        return parallelSession;
    }

    @Override
	public String getId() {
        return getAttribute("name"); //$NON-NLS-1$
    }

    /**
      * Returns a netmap node config object based on the values supplied.
      */
    public static ConfigObject getConfigObject(HashMap values, CCObject obj, boolean isTemplate) {
        boolean win = false;
        boolean unix = false;
        boolean zos = false;
        String servers[] = null;

        // "servers" takes precedence over "config_nodes". Any value that is neither a String nor a
        // String[] leaves servers null.
        Object so = values.get("servers"); //$NON-NLS-1$
        if (so == null)
            so = values.get("config_nodes"); //$NON-NLS-1$

        if (so instanceof String) {
            servers = new String[] { (String) so };
        }
        if (so instanceof String[]) {
            servers = (String[]) so;
        }
        return getConfigObject(values, obj, servers, isTemplate);
    }

    /**
      * Returns a netmap node config object based on the values supplied.
      */
    public static ConfigObject getConfigObject(Map values, CCObject obj, String[] servers, boolean isTemplate) {
        List<CCNode> unixNodes = new ArrayList<CCNode>();
        String id;
        if (obj != null)
            id = obj.getAttribute("name"); //$NON-NLS-1$
        else
            id = (String) values.get("name"); //$NON-NLS-1$
        ConfigObject netmap = new NetmapNode(id);

        boolean win = false;
        boolean unix = false;
        boolean zos = false;

        // A null servers array fails this test, leaving every platform flag false unless this is a
        // template.
        if (servers instanceof String[]) {
            servers = servers;
            for (int i = 0; i < servers.length; i++) {
                CCNode node = ControlCenterProxy.getInstance().getNode(servers[i]);
                if (node != null) {
                    if (node.isWindows()) {
                        win = true;
                    }
                    if (node.isUnix()) {
                        unix = true;
                        unixNodes.add(node);
                    }
                    if (node.isZos()) {
                        zos = true;
                    }
                }
            }
        }
        
        // A template is written for all three platforms, so it carries the union of their
        // parameters.
        if (isTemplate) {
            zos = true;
            unix = true;
            win = true;
        }

        // Names of the parameters to write for the target platforms
        Set<String> set = new HashSet<String>();

        if (win) {
            // Get the set of win config file parms for netmap nodes
            List<String> parms = netmap.getParmsValid("WINDOWS", 0); //$NON-NLS-1$
            set.addAll(parms);

            // Grab the environment variables in case they changed
            set.add("environment"); //$NON-NLS-1$
        }
        if (unix) {
            // Let the unix config adjust the parameters for each unix node
            UnixConfigObject netmapNodeObject = UnixConfigObject.getInstance();
            for (CCNode unixNode : unixNodes) {
                // The values map is cast to HashMap here, so callers must pass a HashMap whenever
                // a unix node is among the servers.
                netmapNodeObject.adjustParameters(unixNode, id, 0, (HashMap) values);
            }

            // Get the set of unix config file parms for netmap nodes
            List<String> parms = netmap.getParmsValid("UNIX", 0); //$NON-NLS-1$
            List<String> finalParms = new ArrayList<String>();
            for (String parm : parms) {
                finalParms.add(parm);
            }
            
            // FASP parameters are only needed
            // if TCP session type or local node
            Object mode_transport = values.get("mode_transport"); //$NON-NLS-1$
            // The fasp parameters are kept only for mode_transport "2" or the local.node id.
            if (!(new String("2").equals(mode_transport)) //$NON-NLS-1$
             && !"local.node".equals(values.get("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
                finalParms.remove("fasp"); //$NON-NLS-1$
                finalParms.remove("fasp.bandwidth"); //$NON-NLS-1$
                finalParms.remove("fasp.filesize.threshold"); //$NON-NLS-1$
                finalParms.remove("fasp.policy"); //$NON-NLS-1$
            }
            set.addAll(finalParms);

            // Grab the set of unix parallel sess parms pertaining to netmap nodes
            ArrayList<String> sessNut = new ArrayList<String>();
            sessNut.add("parsess"); //$NON-NLS-1$
            sessNut.add("onlyparsess"); //$NON-NLS-1$

            set.addAll(sessNut);
        }
        if (zos) {
            // Get the set of zos config file parms for netmap nodes
            List<String> parms = netmap.getParmsValid("OS390", 0); //$NON-NLS-1$
            List<String> finalParms = new ArrayList<String>();
            for (String parm : parms) {
                finalParms.add(parm);
            }
            
            // FASP, zfba and cdftp parameters are only needed
            // for TCP session type
            Object mode_transport = values.get("sesstype"); //$NON-NLS-1$
            // On z/OS, the fasp, zfba and cdftp parameters are kept only when sesstype is exactly
            // "TCP".
            if (!(new String("TCP").equals(mode_transport))) { //$NON-NLS-1$
                finalParms.remove("fasp"); //$NON-NLS-1$
                finalParms.remove("fasp.bandwidth"); //$NON-NLS-1$
                finalParms.remove("fasp.filesize.threshold"); //$NON-NLS-1$
                finalParms.remove("fasp.policy"); //$NON-NLS-1$
                finalParms.remove("zfba"); //$NON-NLS-1$
                finalParms.remove("cdftp_plugin"); //$NON-NLS-1$
                finalParms.remove("cdftp_tempfile"); //$NON-NLS-1$
            }
            set.addAll(finalParms);
            // total_sessions is always written for z/OS targets, whatever the valid-parameter list
            // contains.
            set.add("total_sessions"); //$NON-NLS-1$
        }

        // Only templates get the session type parameter
        if (isTemplate) {
            // "sessiontype" is written only for templates.
            set.add("sessiontype"); //$NON-NLS-1$
        }
        // Iterating a HashSet means the parameters are added in no fixed order.
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = ""; //$NON-NLS-1$
            Object o = values.get(key);
            // An array value is joined with commas, so {"a","b"} becomes "a,b".
            if (o instanceof String[]) {
                String[] ss = (String[]) o;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < ss.length; i++) {
                    sb.append(ss[i]);
                    if (i < ss.length - 1)
                        sb.append(","); //$NON-NLS-1$
                }
                value = sb.toString();
            } else {
                if (o instanceof String) {
                    value = (String) values.get(key);
                }
            }
            // Get the values from the original node config
            // and map them into the parms
            if (obj != null && !isTemplate) {
                // From this point on, values refers to the existing node's attributes, so every
                // key handled later in this loop, and the helper calls below, read from the node
                // rather than from the supplied map.
                values = obj.getAttributes();
                value = (String) values.get(key);
            }
            // Gather the adjacent node parts or parallel session parts,
            // assemble them into single value entry
            if (key.equals("adjacent_node")) { //$NON-NLS-1$
                value = getCombinedAdjacentNode(values);
            } else if (key.equals("parsess")) { //$NON-NLS-1$
                value = getParallelSessions(values);
                // An empty parallel-session value is not written at all.
                if (value == null || value.length() == 0)
                    continue;
            }

            // Combine the IP address and the port (delimited by a semicolon)
            // for UDT address
            if (key.equals("udt33_address")) {
                String port = (String) values.get("udt33_port");
                // A host "h" and port "p" become "h;p". Either part being empty leaves the value
                // unchanged.
                if (value != null && value.length() > 0 && port != null && port.length() > 0)
                    value = value.trim() + SEMICOLON + port.trim();
            }
            
            // Combine the IP address and the port (delimited by a semicolon)
            if (key.equals("ip_address")) { //$NON-NLS-1$
                // a default node gets no ip_address parameter
                if (NodeConfigUtils.isDefaultNode(values)) {
                    // A default node skips ip_address entirely, and no tcpapi is produced for it
                    // either.
                    continue;
                }
                    
                String savedValue = value;
                String port = null;

                port = (String) values.get("port"); //$NON-NLS-1$
                String modeTransport = (String) values.get("mode_transport"); //$NON-NLS-1$

                if (unix && !NodeConfigUtils.isLocalNode(values) && !"local.node".equals(id)) { //$NON-NLS-1$
                    // For UNIX for TCPIP and UDT modeTransport, format into IP Address and port
                    if ((modeTransport == null || modeTransport.length() == 0 || modeTransport.equals("2") || modeTransport.equals("4")) //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
                        && value != null && value.length() > 0 && port != null && port.length() > 0)
                        value = value.trim() + SEMICOLON + port.trim();
                } else {
                    // For WINDOWS
                    if (!unix) {
                        if ((modeTransport == null || modeTransport.length() == 0 || modeTransport.equals("2") || modeTransport.equals("4")) //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
                            && value != null && value.length() > 0 && port != null && port.length() > 0)
                            value = value.trim() + SEMICOLON + port.trim();
                    }
                }
                
                // For UNIX and the local node,
                // IP Address should be of the form <ip_address>;<port>,...
                if (unix && (NodeConfigUtils.isLocalNode(values) || "local.node".equals(id))) {
                    // An address list and port that were both empty combine to ";", which is
                    // treated as no value.
                    if (value != null && value.equals(";"))
                        value = "";
                    if (value != null && port != null) {
                        if (logger.isDebug()) {
                            logger.debug("NM- Splitting the IP Addresses ");
                        }
                        // This splits savedValue, the ip_address before any port was appended.
                        // Addresses and ports pair only when the counts match: "a,b" with "1,2"
                        // gives "a;1,b;2". On a count mismatch the value is left as it was.
                        String ips[] = savedValue.split(","); //$NON-NLS-1$
                        if (logger.isDebug()) {
                            logger.debug("NM- Splitting the port");
                        }
                        String ports[] = port.split(","); //$NON-NLS-1$

                        StringBuffer sb = new StringBuffer();
                        if (ips.length == ports.length) {
                            value = "";
                            for (int i = 0; i < ips.length; i++) {
                                for (int j = 0; j < ports.length; j++) {
                                    if (i == j) {
                                        sb = sb.append(ips[i] != null && ips[i].length() > 0 ? ips[i].trim() : ips[i]).append(SEMICOLON)
                                               .append(ports[j] != null && ports[j].length() > 0 ? ports[j].trim() : ports[j]);

                                        if (i != (ips.length - 1) && j != (ports.length - 1)) {
                                            sb = sb.append(","); //$NON-NLS-1$
                                        }
                                    }
                                }
                            }
                            value = sb.toString();
                            if (logger.isDebug()) {
                                logger.debug("NM- The formatted value is " + value);
                            }
                        }
                    }
                    // For a unix local node the addresses are written as tcpapi, and ip_address
                    // itself is never written. A lone ";" is not written.
                    if (!SEMICOLON.equals(value)) {
                        if (logger.isDebug()) {
                            logger.debug("NM- Setting the TCP API");
                        }
                        netmap.addParm("tcpapi", value); //$NON-NLS-1$
                    }
                    continue;
                }
            }

            if (key.equals("tcpapi") && zos) { //$NON-NLS-1$
                value = (String) values.get("zos_tcpapi_ip_address"); //$NON-NLS-1$
                String port = (String) values.get("zos_tcpapi_port"); //$NON-NLS-1$
                // Either part alone is enough: port "1" with no address gives "1,".
                if ((value != null && value.length() > 0) || (port != null && port.length() > 0)) {
                    if (value == null) {
                        value = ""; //$NON-NLS-1$
                    }
                    if (port == null) {
                        port = ""; //$NON-NLS-1$
                    }
                    value = port.trim() + ',' + value.trim();
                }
            }

            // port is not written as a separate parameter
            if (key.equals("port")) { //$NON-NLS-1$
                // The port is carried inside ip_address, udt33_address or tcpapi, never under its
                // own name.
                continue;
            }

            netmap.addParm(key, value);
        }

        // Add in any parameters which are present
        // but are not being changed or added
        if (obj instanceof CCNetmapNode) {
            CCNetmapNode netmapObj = (CCNetmapNode) obj;
            ConfigObject co = netmapObj.getConfig();
            if (co != null) {
                List<Parameter> parms = co.getParms();
                List<String> parmNames = new ArrayList<String>();
                for (Iterator iter1 = parms.iterator(); iter1.hasNext();) {
                    Parameter e = (Parameter) iter1.next();
                    if (!parmNames.contains(e.getName()))
                        parmNames.add(e.getName());
                }
                // Take out the names which have already been added
                parmNames.removeAll(set);
                // Add the remaining parameters
                for (Iterator iter2 = parmNames.iterator(); iter2.hasNext();) {
                    Object key = iter2.next();
                    List<Parameter> p = co.getParms(key.toString());
                    for (Iterator iterator = p.iterator(); iterator.hasNext();) {
                        Parameter e = (Parameter) iterator.next();
                        netmap.addParm(e);

                    }
                }
            }
        }
        return netmap;
    }

    public ConfigObject getConfig() {
        return config;
    }

}
