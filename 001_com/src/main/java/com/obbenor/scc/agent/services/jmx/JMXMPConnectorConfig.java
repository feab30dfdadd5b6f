/*
 * Loads the JMXMP connector's XML settings and pulls a listen port and a listen address out of the
 * first "port" and "ipAddress" elements. If either value is missing or cannot be read, a default
 * is used instead. initialize() runs the inherited read and parse steps. setPort edits the DOM
 * built by parse(String) and serializes it back into configXml, so it only works after parsing.
 * checkPort tests the parsed port for availability.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.ServiceConfig;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class JMXMPConnectorConfig extends ServiceConfig {

	private static final Logger logger = Logger.Factory
			.getLogger(JMXMPConnectorConfig.class);
	/**
	 * Public and non-final. The installer uses it to build the path of the file it rewrites, and
	 * isConfigured uses it to look for that file.
	 */
	public static String FILE_NAME_OUT = "jmxmpConnector.xml";
	private int jmxmpConnectorPort;
	private String ipAddress;
	Document configuration = null;

	private static final String PORT = "port";
	private static final String IPADDRESS = "ipAddress";

	public JMXMPConnectorConfig(String configFilePath, String configXml) {
		super(configFilePath, configXml);
	}

	public JMXMPConnectorConfig(String configFilePath) {
		super(configFilePath);
	}

	/**
	 * checks whether the jmxmpConnector.xml which configures the JMXMP
	 * connector service exists in the given directory
	 * 
	 * @param pathToServiceConfigDir directory holding the service configuration
	 * @return true if the configuration file exists
	 */
	public boolean isConfigured(String pathToServiceConfigDir) {
		boolean configured = false;
		// A directory "conf" gives "conf/jmxmpConnector.xml" on Unix-like systems; the file's
		// content is never read here.
		String fullPath = pathToServiceConfigDir + File.separator
				+ FILE_NAME_OUT;
		File file = new File(fullPath);
		if (null != file && file.exists()) {
			configured = true;
		}
		return configured;
	}

	public int getPort() {
		return jmxmpConnectorPort;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	@Override
	public void parse(String xml) {
		try {
			// The raw text is stored before parsing, so configXml is set even when the XML turns
			// out to be malformed.
			configXml = xml;
			configuration = XMLUtil.getDocument(configXml);

			// If the "port" element is missing, getNode throws a NullPointerException, which the
			// Throwable catch below absorbs. An empty element yields a null child and fails the
			// Text check.
			Node portNode = getNode(PORT);
			String portValue = null;
			if (portNode instanceof Text) {
				portValue = ((Text) portNode).getData();
				portValue = portValue.trim();
				// A non-numeric value such as "abc" throws here, which also skips the address
				// lookup, so both fields fall back to defaults below.
				jmxmpConnectorPort = Integer.parseInt(portValue);
			}

			// this ip address is used for constraining listening to a NIC card.
			Node ipAddressNode = getNode(IPADDRESS);
			String ipAddressValue = null;
			if (ipAddressNode instanceof Text) {
				ipAddressValue = ((Text) ipAddressNode).getData();
				ipAddress = ipAddressValue.trim();
			}
		} catch (Throwable e) {
			logger.error(new EngineMessage("CHTP002E"), e);
		}
		// Zero means parsing failed or the element was missing or empty. For example
		// "<port>abc</port>" leaves 0, which becomes 58084 with a warning.
		if (jmxmpConnectorPort == 0) {
			jmxmpConnectorPort = 58084;
			logger.warn(new EngineMessage("CHTP001W", jmxmpConnectorPort + ""));
		}
		// A whitespace-only value counts as blank because it is trimmed before the comparison.
		if (null == ipAddress || ipAddress.trim().equals("")) {
			ipAddress = Util.LISTEN_ON_ALL_ADDRESSES; // if no ipaddress
			// provided, listen on
			// all NIC cards.
		}
	}

	public void initialize() throws Exception {
		read();
		parse();
	}

	public void checkPort() throws ServiceConfigurationException {
		// Signals failure by throwing rather than returning, so startup stops before any connector
		// is created.
		if (Util.isPortInUse(jmxmpConnectorPort)) {
			throw new ServiceConfigurationException(new EngineMessage("CHTP005E", jmxmpConnectorPort+""));
		}
	}

	private Node getNode(String element) {
		// Needs configuration to be set by parse(String). It reads only the first matching element
		// and that element's first child.
		NodeList nl = configuration.getElementsByTagName(element);
		Node node = nl.item(0).getFirstChild();
		return node;
	}

	public void setPort(String portNo) throws Exception {
		Node portNode = getNode(PORT);
		// Replaces the text of the port node and reserializes it so that save writes the new
		// value. The jmxmpConnectorPort field is left unchanged.
		portNode.setNodeValue(portNo);
		configXml = XMLUtil.documentToString(configuration);
	}
}
