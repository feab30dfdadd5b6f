package com.obbenor.scc.client.proxy;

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

/**
 * Client-side wrapper for Netmap Node object.
 *
 */
public class CCNetmapNode extends CCObject {
	private static final String COMMA = ",";
	private static final String SEMICOLON = ";";
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	public static final String SESSION_TYPE = "sesstype";
    public static final String SECURITY_NODE_TYPE = "securitynodetype";
    public static final String DATA_DIRECTION = "datadirection";
    public static final String ONLY_PAR_SESS = "onlyparsess";
	
	/** Maps the mode transport values to their display labels */
	public static final Map<String, String> MODE_TRANSPORT_LABEL = new HashMap<String, String>();

	static {
		MODE_TRANSPORT_LABEL.put("1", rf.getString("mode_transport_lu62.label"));
		MODE_TRANSPORT_LABEL.put("2", rf.getString("mode_transport_tcpip.label"));
		MODE_TRANSPORT_LABEL.put("3", rf.getString("mode_transport_blklu62.label"));
		MODE_TRANSPORT_LABEL.put("4", rf.getString("mode_transport_udt33.label"));
	}

	/** Parameters for 'adjacent_node' */
	public static final String[] ADJACENT_NODE_PARMS = new String[] { "name", "port", "ip_address",
			CCNetmapNode.SESSION_TYPE, CCNetmapNode.SECURITY_NODE_TYPE, CCNetmapNode.DATA_DIRECTION };

	/** Parameters for 'parsess' */
	public static final String[] PARALLEL_SESS_PARMS = new String[] { CCNetmapNode.ONLY_PAR_SESS, "class" };

	String type;

	ConfigObject config;

	/**
	 * Creates the wrapper from the given configuration
	 * 
	 * @param parent
	 * @param config
	 */
	public CCNetmapNode(CCObject parent, ConfigObject config) {
		super(parent, new HashMap());
		this.config = config;
		init();
		this.setId(config.getID());
	}

	/**
	 * Initialization method
	 */
	void init() {
		List<Parameter> parms = config.getParms();
		for (Parameter p : parms) {
			this.setAttribute(p.getName(), p.getValue());
		}
		String ipAddress = getAttribute("ip_address");
		if (ipAddress != null && ipAddress.contains(SEMICOLON)) {
			String[] ipAndPort = ipAddress.split(SEMICOLON);
			if (ipAndPort.length == 2) {
				setAttribute("ip_address", ipAndPort[0]);
				setAttribute("port", ipAndPort[1]);
			}
		}

		String udtAddr = getAttribute("udt33_address");
		if (udtAddr != null) {
			String[] ipPort = udtAddr.split(SEMICOLON);

			if (ipPort.length == 2) {
				setAttribute("udt33_address", ipPort[0]);
				setAttribute("udt33_port", ipPort[1]);
			}
		}

		// Runs after the ip_address split and before the tcpapi step. adjacent_node parts can
		// overwrite name, port and ip_address, and a multi-entry tcpapi overwrites ip_address and
		// port again.
		expandAdjacentNode();

		expandParallelSessions();

		String modeTransport = getAttribute("mode_transport");
		if (modeTransport != null) {
			// Codes missing from MODE_TRANSPORT_LABEL get no _mode_transport label.
			Object o = MODE_TRANSPORT_LABEL.get(modeTransport);
			if (o != null) {
				setAttribute("_mode_transport", (String) o);
			}
		}

		String tcpApi = getAttribute("tcpapi");
		// for multiple tcp api entries
		if (tcpApi != null && tcpApi.contains(SEMICOLON)) {
			String[] parts = tcpApi.split(COMMA);
			String[] ip = new String[parts.length];
			String[] ports = new String[parts.length];
			for (int i = 0; i < parts.length; i++) {
				String[] ipAndPort = parts[i].split(SEMICOLON);
				if (ipAndPort.length == 2) {
					ip[i] = ipAndPort[0];
					ports[i] = ipAndPort[1];
				} else {
					ip[i] = "";
					ports[i] = "";
				}
			}
			String ipString = "";
			String portsString = "";
			for (int i = 0; i < (ip.length - 1); i++) {
				ipString += ip[i] + COMMA;
				portsString += ports[i] + COMMA;
			}
			ipString += ip[ip.length - 1];
			portsString += ports[ports.length - 1];
			setAttribute("ip_address", ipString);
			setAttribute("port", portsString);
			setAttribute("tcpapi", "");
		} else if (tcpApi != null && tcpApi.contains(COMMA)) {//for single tcp api entry
			String[] ipAndPort = tcpApi.split(COMMA);
			if (ipAndPort.length == 2) {
				setAttribute("zos_tcpapi_port", ipAndPort[0]);
				setAttribute("zos_tcpapi_ip_address", ipAndPort[1]);
			}
		}
	}

	/** Expand the 'adjacent_node' value with the other parameter keys */
	private void expandAdjacentNode() {
		String adjacentNode = getAttribute("adjacent_node");
		if (adjacentNode != null && adjacentNode.length() > 0) {
			// Parts map to ADJACENT_NODE_PARMS by position. Extra parts are ignored, and missing
			// trailing parts leave those attributes as they were. split drops trailing empty
			// parts.
			String[] adjParts = adjacentNode.split(COMMA);
			for (int i = 0; i < ADJACENT_NODE_PARMS.length; i++) {
				if (adjParts.length > i) {
					setAttribute(ADJACENT_NODE_PARMS[i], adjParts[i]);
				}
			}
		}
	}

	/**
	 * Property value for 'adjacent_node'
	 * 
	 */
	private static String getCombinedAdjacentNode(Map objValues) {
		// Get each sub property
		String adjNode = "";
		// Always yields six comma-separated slots, with null as empty, e.g. only name "n" gives
		// "n,,,,,". This is the layout expandAdjacentNode reads back.
		for (int i = 0; i < ADJACENT_NODE_PARMS.length; i++) {
			String attr = (String) objValues.get(ADJACENT_NODE_PARMS[i]);
			if (attr != null) {
				adjNode += attr;
			}
			if ((i + 1) < ADJACENT_NODE_PARMS.length) {
				adjNode += COMMA;
			}
		}
		return adjNode;
	}

	private void expandParallelSessions() {
		String parSess = getAttribute("parsess");
		if (parSess != null && parSess.length() > 0) {
			// PARALLEL_SESS_PARMS = {onlyparsess, class}
			String[] sessParts = parSess.split(COMMA);
			for (int i = 0; i < PARALLEL_SESS_PARMS.length; i++) {
				if (sessParts.length > i) {
					setAttribute(PARALLEL_SESS_PARMS[i], sessParts[i]);
				}
			}
		}
	}

	/**
	 * Property value for 'parsess'
	 */
	private static String getParallelSessions(Map objValues) {
		String parallelSession = "";

		String parSess = (String) objValues.get(CCNetmapNode.ONLY_PAR_SESS);
		String defaultClass = (String) objValues.get("class");

		// Both set gives "Y,4". Only onlyparsess gives "Y,". Neither gives "".
		if (parSess != null && parSess.length() > 0) {
			parallelSession = parSess;
			parallelSession += COMMA;
		}

		if (defaultClass != null && defaultClass.length() > 0) {
			parallelSession += defaultClass;
		}

		return parallelSession;
	}

	@Override
	public String getId() {
		// The id is the current name attribute, not the config id set in the constructor.
		// Expanding adjacent_node can overwrite name.
		return getAttribute("name");
	}

	/**
	 * Return the CCObject's configured CCConfigObject
	 * 
	 * @param values
	 *            Map of attributes and values holding configuration settings
	 * @param obj
	 *            CCObject reference
	 * @return
	 */
	public static ConfigObject getConfigObject(HashMap values, CCObject obj, boolean isTemplate) {
		boolean win = false;
		boolean unix = false;
		boolean zos = false;
		String[] servers = null;
		// Falls back to config_nodes. A single String becomes a one-element array, and any other
		// type leaves servers null.
		Object so = values.get("servers");
		if(so == null) {
			so = values.get("config_nodes");
		}
		if(so instanceof String) {
			servers = new String[]{(String)so};
		}
		if(so instanceof String[]) {
			servers = (String[])((String[])so);
		}
		return getConfigObject(values, obj, servers, isTemplate);
	}

	/**
	 * Return the CCObject's configured CCConfigObject
	 * 
	 * @param values
	 *            Map of attributes and values holding configuration settings
	 * @param obj
	 *            CCObject reference
	 * @param servers
	 *            Set of nodes to send changes to
	 * @param isTemplate
	 *            boolean indicating whether this object is a local template
	 *            (used to specify OS type for distribution)
	 * @return
	 */
	public static ConfigObject getConfigObject(Map values, CCObject obj, String[] servers, boolean isTemplate) {
		String id = null;
		// for existing objects loaded during a node config, use the id that is in the CCObject
		if (obj != null)
			id = (String) obj.getAttribute("name");
		else
			id = (String) values.get("name");
		ConfigObject netmap = new NetmapNode(id);

		boolean win = false;
		boolean unix = false;
		boolean zos = false;

		// Only nodes the proxy knows set platform flags. With no flags and no template, the valid
		// set is empty and only carried-over parameters are written.
		if (servers instanceof String[]) {
			servers = (String[]) servers;
			for (int i = 0; i < servers.length; i++) {
				CCNode node = ControlCenterProxy.getInstance().getNode(servers[i]);
				if (node != null) {
					if (node.isWindows())
						win = true;
					if (node.isUnix())
						unix = true;
					if (node.isZos())
						zos = true;
				}
			}
		}

		/*
		 * This is a template for a local netmap. Need to use a superset of the
		 * netmap key/value pairs
		 */
		if (isTemplate) {
			zos = true;
			unix = true;
			win = true;
		}
		HashSet set = new HashSet();
		if (win) {
			List<String> parms = netmap.getParmsValid("WINDOWS", 0);
			set.addAll(parms);

			set.add("environment");
		}

		if (unix) {
			List<String> parms = netmap.getParmsValid("UNIX", 0);
			set.addAll(parms);

			/* Parallel session */
			set.add("parsess");
			set.add("onlyparsess");
		}

		if (zos) {
			List<String> parms = netmap.getParmsValid("OS390", 0);
			set.addAll(parms);

			/* Total sessions */
			set.add("total_sessions");
		}

		/* Template has the combined set of valid parameters */
		if (isTemplate) {
			set.add("sessiontype");
		}

		for (Iterator iter = set.iterator(); iter.hasNext();) {
			String pKey = (String) iter.next();
			String value = "";
			Object o = values.get(pKey);

			if (o instanceof String[]) {
				String[] ss = (String[]) o;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < ss.length; i++) {
					sb.append(ss[i]);
					if (i < (ss.length - 1)) {
						sb.append(COMMA);
					}
				}
				value = sb.toString();
				if (obj != null) {
					System.out.println("HEY SAM!!!!  CCNetmapNode.getConfigObject() found an array when looking at the value for pKey="+pKey);
					System.out.println("  Was going to set value to: "+value+ " but new code set it to this instead: " +obj.getAttribute(pKey));
				}
			} else if (o instanceof String) {

				value = (String) values.get(pKey);
			}
			// An existing object's attributes replace the passed map here, so later lookups such
			// as port and udt33_port also read the object.
			if (obj != null) {
				values = obj.getAttributes();
				value = (String) values.get(pKey);
			}			
						
			/* Special processing for param 'adjacent_node' */
			if (pKey.equals("adjacent_node")) {
				value = getCombinedAdjacentNode(values);
			} else if (pKey.equals("parsess")) {
				value = getParallelSessions(values);
				// With no parallel session data, parsess is omitted entirely.
				if (value == null || value.length() == 0) {
					// skip both 1) parallel sessions value and 2) it's parsess sub parts
					continue;
				}
			}

			/* special check for UDT address - need to append the udt33 port to this */
			if (pKey.equals("udt33_address")) {
				String port = (String) values.get("udt33_port");
				// The UDT port is appended as "address;port" only when both are non-empty.
				if (value != null && value.length() > 0 && port != null && port.length() > 0) {
					value += SEMICOLON + port;
				}				
			}
			
			if (pKey.equals("ip_address")) {
				// The default node never writes ip_address.
				if (NodeConfigUtils.isDefaultNode(values)) {
					continue;
				}
				String savedValue = value;
				String port = null;
				port = (String) values.get("port");
				String modeTransport = (String) values.get("mode_transport");
				// For remote Unix nodes using transport 2, 4 or none, the address is written as
				// "ip;port", e.g. "host;1364".
				if (unix && (!id.equals("local.node"))) {
					if (modeTransport == null || modeTransport.length() == 0 || modeTransport.equals("2") || modeTransport.equals("4")) {
						value = value + ";" + port;
					}
				}

				// On the Unix local node the address is written as tcpapi instead. Comma lists
				// pair by position: ips "a,b" with ports "1,2" give "\"a;1,b;2\"". Unequal counts
				// keep the plain value.
				if (unix && id.equals("local.node")) {
					/* patch for empty value */
					if (value != null && value.equals(SEMICOLON)) {
						value = "";
					}

					if (value != null && port != null) {
						String[] ips = savedValue.split(",");
						String[] ports = port.split(",");
						StringBuffer sb = new StringBuffer();

						if (ips.length == ports.length) {
							value = "";
							for (int i = 0; i < ips.length; i++) {
								for (int j = 0; j < ports.length; j++) {
									if (i == j) {
										sb = sb.append(ips[i]).append(";").append(ports[j]);
										if (!(i == (ips.length - 1) && j == (ports.length - 1))) {
											sb = sb.append(COMMA);
										}
									}
								}
							}
							value = "\"" + sb.toString() + "\"";
						}
					}
					// Empty address and port produce "\";\"", which is not written. The continue
					// also keeps ip_address out of the result.
					if (!"\";\"".equals(value)) {
						netmap.addParm("tcpapi", value);
					}
					continue;
				}
			}

			// Rebuilds the z/OS "port,address" form from the split attributes. An empty side
			// becomes "".
			if (pKey.equals("tcpapi") && zos) {
				value = (String) values.get("zos_tcpapi_ip_address");
				String port = (String) values.get("zos_tcpapi_port");
				if (((value != null && value.length() > 0) || (port != null && port.length() > 0))) {
					if (value == null) {
						value = "";
					}
					if (port == null) {
						port = "";
					}
					/* Swap place and the items are separated by a comma */
					value = port + COMMA + value;
				}
			}
			// Port is never written alone; it travels inside ip_address or tcpapi.
			if (pKey.equals("port")) {
				// Since the address and port attribute both path data is set in ip_address, no need to added again.
				continue;
			}
			netmap.addParm(pKey, value);
		}

		// carry over the existing parameters that are not in the valid set
		if (obj instanceof CCNetmapNode){
			CCNetmapNode netmapObj = (CCNetmapNode)obj;
			ConfigObject co = netmapObj.getConfig();
			if (co != null){
				List<Parameter> parms = co.getParms();
				List<String> parmNames = new ArrayList<String>();
				for (Iterator iter = parms.iterator(); iter.hasNext();) {
					Parameter e = (Parameter) iter.next();
					if (!parmNames.contains(e.getName()))
						parmNames.add(e.getName());
				}
				
				// Parameters of the existing config that are outside the valid set are kept as
				// they are.
				parmNames.removeAll(set);
			
				for (Iterator iter = parmNames.iterator();iter.hasNext();){
					Object key = iter.next();
					List<Parameter> p = co.getParms(key.toString());
					
					for (Iterator iterator = p.iterator();iterator.hasNext();){
						Parameter e = (Parameter)iterator.next();
						netmap.addParm(e);
					}
				}
			}
		}	
		
		return netmap;
	}

	public ConfigObject getConfig() {
		return this.config;
	}
}
