/*
 * Reads and edits an XML configuration that holds a port and a host for an SNMP connector, on top
 * of the ServiceConfig base. parse(String) fills the port and host from the first
 * engineServicePort and engineHostName elements and falls back to defaults. setPort and setHost
 * edit text nodes in the document that parse built, so parse must run before them. After each edit
 * they serialize the document back into configXml.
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

public class FtpSnmpConnectorConfig extends ServiceConfig
{
    private static final Logger logger = Logger.Factory.getLogger(FtpSnmpConnectorConfig.class);

    
    public static String FILE_NAME_OUT = "ftpSnmpConnector.xml";
    
    private int snmpPort;
    private String snmpHost;
    
    Document configuration = null;
    
    private static final String ENGINE_SERVICE_PORT = "engineServicePort";
    private static final String ENGINE_HOST_NAME = "engineHostName";
    
    public FtpSnmpConnectorConfig(String configFilePath, String configXml)
    {
        super(configFilePath, configXml);
    }
    
    public FtpSnmpConnectorConfig(String configFilePath)
    {
    	super(configFilePath);
    }
        
	public boolean isConfigured(String pathToServiceConfigDir) {
		
		boolean configured = false;
		
		// Only the file's existence counts as configured. Its content is not read or parsed here.
		String fullPath = pathToServiceConfigDir + File.separator + FILE_NAME_OUT;
		
		File file = new File(fullPath);
		
		if (null != file && file.exists()) {
			configured = true;
		}
		
		return configured;
		
	}

    public int getPort() {
    	return snmpPort;
    }
    
    public String getHost() {
    	return snmpHost;
    }
    

	
	@Override
	public void parse(String xml) {
		
		String portValue = null;
		String ipAddressValue = null;
		Node portNode = null;
		Node ipAddressNode = null;
		
		try {
			
			// configXml takes the given text before parsing, so it holds that text even if the XML
			// then fails to parse.
			configXml = xml;
			configuration = XMLUtil.getDocument(configXml);
			
			// parse out the port number for the ftp (sccwsftpagent) snmp connector
			portNode = getNode(ENGINE_SERVICE_PORT);
			// Only a Text first child is read, and any other node leaves snmpPort unchanged. A
			// non-numeric value throws before the host lookup, so snmpHost then keeps its earlier
			// value.
			if (portNode instanceof Text) {
				portValue = ((Text) portNode).getData();
				portValue = portValue.trim();
				snmpPort = Integer.parseInt(portValue);
			}
			
			// parse out the ip address for the ftp (sccwsftpagent) snmp connector
			ipAddressNode = getNode(ENGINE_HOST_NAME);
			if (ipAddressNode instanceof Text) {
				ipAddressValue = ((Text) ipAddressNode).getData();
				snmpHost = ipAddressValue.trim();
			}
			
			
		} catch (Throwable e) {
			// The error is logged but not rethrown, so the defaults below still apply.
			logger.error(new EngineMessage("CHTP002E"), e);
		}

		// A port still at 0 falls back to 58094 with a warning, whether it was missing, unparsable
		// or written as 0.
		if (snmpPort == 0) {
			snmpPort = 58094;
			logger.warn(new EngineMessage("CHTP001W", snmpPort + ""));
		}
		
		if (null == snmpHost || snmpHost.trim().equals("")) {
			snmpHost = "0.0.0.0";
		}

	}
	
	public void initialize() throws Exception {
		read();
		parse();
	}

	public void checkPort() throws ServiceConfigurationException {

		// Tests the port from the last parse, or 0 if nothing has been parsed yet.
		if (Util.isPortInUse(snmpPort))
			throw new ServiceConfigurationException(new EngineMessage("CHTP005E", "" + snmpPort));

	}


	

	private Node getNode(String element) {
		// NodeList.item returns null when no element has the tag, so a missing element ends in a
		// NullPointerException here.
		NodeList nl = configuration.getElementsByTagName(element);
		Node node = nl.item(0).getFirstChild();
		return node;
	}
	
	public void setPort(String portNo) throws Exception {
		
			Node portNode = getNode(ENGINE_SERVICE_PORT);
			// On a Text node, setNodeValue replaces its data. Re-serializing keeps configXml in
			// step with the edited document.
			portNode.setNodeValue(portNo);
			configXml = XMLUtil.documentToString(configuration);
			
	}
	
	public void setHost(String hostName) throws Exception {
		
		Node hostNode = getNode(ENGINE_HOST_NAME);
		hostNode.setNodeValue(hostName);
		configXml = XMLUtil.documentToString(configuration);

}
	
	
}
