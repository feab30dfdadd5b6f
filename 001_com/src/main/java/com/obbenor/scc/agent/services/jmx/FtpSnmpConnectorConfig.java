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

/**
 * This class handles the configuration parameters for the SNMP(FTP) connector.
 * 
 *
 */
public class FtpSnmpConnectorConfig extends ServiceConfig {
	private static final Logger logger = Logger.Factory.getLogger(FtpSnmpConnectorConfig.class);

	/**
	 * Shared with the installer, which writes the file under this name, and with isConfigured.
	 */
	public static String FILE_NAME_OUT = "ftpSnmpConnector.xml";

	private int snmpPort;
	
	private String snmpHost;
	
	Document configuration = null;
	
	private final static String ENGINE_SERVICE_PORT = "engineServicePort";
	
	private final static String ENGINE_HOST_NAME = "engineHostName";

	/**
	 * Creates an instance of the FTP SNMP Connector configuration 
	 * and also specifies the config file path from where we can get configuration information 
	 * @param configFilePath Config file path
	 * @param configXml     xml string
	 */
	public FtpSnmpConnectorConfig(String configFilePath, String configXml) {
		super(configFilePath, configXml);
	}
	
	/**
	 * Creates an instance of the FTP SNMP Connector configuration
	 *  
	 * @param configFilePath Config file path
	 */
	public FtpSnmpConnectorConfig(String configFilePath) {
		super(configFilePath);
	}
	
	/**
	 * Only checks that the file exists in the given directory; its content is not inspected.
	 */
	public boolean isConfigured(String pathToServiceConfigDir){
		boolean configured = false;
		String fullPath = pathToServiceConfigDir + File.separator + FILE_NAME_OUT;
		File file = new File(fullPath);
		if (null != file && file.exists())
			configured = true;
		return configured;
	}
	
	/**
	 * Returns the port number
	 * @return port number
	 */
	public int getPort() {
		return snmpPort;
	}

	/**
	 * Returns the IP address
	 * @return IP address
	 */
	public String getHost() {
		return snmpHost;
	}	

	/**
	 * Reads the port number and host name from the given configuration xml,
	 * falling back to defaults where they are missing.
	 */
	@Override
	public void parse(String xml) {
		// retrieve the port number from configuration file.
		try {
			configXml = xml;
			configuration = XMLUtil.getDocument(configXml);
			try {
			Node portNode = getNode(ENGINE_SERVICE_PORT);				
			String portValue = null;
			// Only a text first child is read. An empty element, or one whose first child is an
			// element, leaves the field unchanged.
			if (portNode instanceof Text) {
				portValue = ((Text)portNode).getData();
				portValue = portValue.trim();
				snmpPort = Integer.parseInt(portValue);
			}
			} catch (Throwable e) {
				logger.error(new EngineMessage("CHTP002E"), e);
			}

			Node ipAddressNode = getNode(ENGINE_HOST_NAME);				
			String ipAddressValue = null;
			if (ipAddressNode instanceof Text) {
				ipAddressValue = ((Text)ipAddressNode).getData();
				snmpHost = ipAddressValue.trim();
			}
		} catch  (Throwable e) {
			logger.error(new EngineMessage("CHTP002E"), e);
		}

		// Zero means no port was read, or an explicit 0 was given; both become the default port
		// 58094.
		if (snmpPort == 0) {
			snmpPort = 58094;
			logger.warn(new EngineMessage("CHTP001W", snmpPort + ""));
		}
		// A null or blank host becomes Util.LISTEN_ON_ALL_ADDRESSES.
		if (null == snmpHost || snmpHost.trim().equals("")){
			snmpHost = Util.LISTEN_ON_ALL_ADDRESSES;
		}
		
	}

	/**
	 * Initializes the data structures of the FTP SNMP Connector after the connector has been 
	 * instantiated.
	 */
	public void initialize() throws Exception {
		// Order matters: parse() works on what read() loaded.
		read();
		parse();
	}


	/**
	 * Checks if the specified port number is already in use.
	 *
	 */
	public void checkPort() throws ServiceConfigurationException {
		if (Util.isPortInUse(snmpPort)) {
			throw new ServiceConfigurationException(new EngineMessage("CHTP005E", "" + snmpPort));
		}
	}
	
	/**
	 * The element must exist. Otherwise item(0) is null and the call throws NullPointerException.
	 */
	private Node getNode(String element){
		NodeList nl = configuration.getElementsByTagName(element);
		Node node = nl.item(0).getFirstChild();
		return node;
	}
	

	/**
	 * Requires parse to have built configuration. The text node is updated in place and configXml
	 * is re-serialised, so a later save writes the change.
	 */
	@SuppressWarnings("unchecked")
	public void setPort(String portNo) throws Exception {
		Node portNode = getNode(ENGINE_SERVICE_PORT);
		if (portNode == null) {
			configuration.getElementsByTagName(ENGINE_SERVICE_PORT).item(0).appendChild(configuration.createTextNode(portNo));
		} else {
			portNode.setNodeValue(portNo);
		}
		configXml = XMLUtil.documentToString(configuration);
	}
	
	@SuppressWarnings("unchecked")
	public void setHost(String hostName) throws Exception {
		Node hostNode = getNode(ENGINE_HOST_NAME);		
		if (hostNode == null) {
			configuration.getElementsByTagName(ENGINE_HOST_NAME).item(0).appendChild(configuration.createTextNode(hostName));
		} else {
			hostNode.setNodeValue(hostName);
		}
		configXml = XMLUtil.documentToString(configuration);
	}	
}
