/*
 * Holds the HTTPS connector's port and bind address, read from a small XML document. parse turns
 * the XML into a DOM and takes the port from the text of the first port element and the address
 * from the first ipAddress element. A missing or blank address defaults to 0.0.0.0. setPort edits
 * the DOM kept in configuration and re-serialises it into configXml, so setPort needs a prior
 * parse. isConfigured and checkPort both work from the parsed port.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.ServiceConfig;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class HttpSecureServiceConfig extends ServiceConfig  {

	private static final Logger logger = Logger.Factory.getLogger(HttpSecureServiceConfig.class);

	public static String FILE_NAME = "httpSecureConnector.xml";

	/**
	 * Stays 0 when no port has been parsed; text that is not a whole number leaves it unchanged.
	 */
	private int httpConnectorPort;
	private String ipAddress;
	/**
	 * Null until parse runs; getNode and setPort depend on it.
	 */
	Document configuration = null;

	//CONSTANTS FOR THE XML
	private static final String PORT  = "port";
	private static final String IPADDRESS = "ipAddress";

	public HttpSecureServiceConfig(String configFilePath, String configXml) {
		super(configFilePath, configXml);
		
	}

	public HttpSecureServiceConfig(String configFilePath) {
		super(configFilePath);
	}
	
	public boolean isConfigured(String pathToServiceConfigDir){
		boolean configured = false;
		// Also repoints this config's absolute path at that file before initialize runs.
		String fullPath = pathToServiceConfigDir + File.separator + FILE_NAME;
		this.configFileAbsolutePath = fullPath;
		File file = new File(fullPath);
		if (null != file){
			if (file.exists() ){
				try {
					initialize();
					// Counts as configured only with a positive port; a port of 0, or a read or
					// parse failure, gives false, and the failure is only logged.
					if (this.getPort() > 0){
						configured = true;
					}
				} catch (Throwable e) {
					logger.warn("Unable to initialize the HttpServiceConfig with " + pathToServiceConfigDir);
					logger.warn(e.getMessage());
				}
			}
		} 
		return configured;
	}
	
	@Override
	public void parse(String xml) {
		this.configXml = xml;
		try {
			// Any failure building the document or reading the address is rethrown unchecked; port
			// errors are logged inside parsePort instead.
			configuration = XMLUtil.getDocument(configXml);

			parsePort();

			parseIpAddress();
			// Example: an ipAddress element holding only spaces trims to empty and becomes
			// 0.0.0.0.
			if (null == ipAddress || ipAddress.trim().equals("")){
				ipAddress="0.0.0.0";
			}
		} catch (Exception ex){
			throw new RuntimeException(ex);
		}
	}

	private void parseIpAddress() throws DOMException {
		Node ipAddrNode = getNode(IPADDRESS);
		if (null != ipAddrNode){
			// Only a text child is read, so an empty element leaves the address as it was.
			if (ipAddrNode instanceof Text) {
				Text ipAddrText = (Text)ipAddrNode;
				ipAddress = ipAddrText.getData();
				if (null != ipAddress)
					ipAddress = ipAddress.trim();
			}
		}
	}

	
	public String getIpAddress(){
		return ipAddress;
	}
	
	public void setPort(String portNo) throws Exception{
		Node portNode = getNode(PORT);
		// Requires a port element with a child node, since getNode returns null otherwise;
		// configXml is then rebuilt from the edited document.
		portNode.setNodeValue(portNo);
		configXml= XMLUtil.documentToString(configuration);
	}

	private void parsePort(){
		Node ipAddrNode;
		try {
			ipAddrNode = getNode(PORT);
			String portValue = null;

			// Example: a port element holding " 8443 " trims to 8443, while text such as abc
			// throws, which is logged and leaves the port unchanged.
			if (ipAddrNode instanceof Text) {
				Text ipAddrText = (Text)ipAddrNode;
				portValue = ipAddrText.getData();
				portValue = portValue.trim();
				httpConnectorPort = Integer.parseInt(portValue);
			}
		} catch (Throwable e) {
			logger.error(new EngineMessage("CHTP002E"), e);
		}

	}

	public int getPort() {
		return this.httpConnectorPort;
	}
	public void setSecureConstants() {
	}

	private void updateConfigXml() throws IOException{
		configXml = XMLUtil.documentToString(configuration);
	}

	public void initialize() throws Exception{
		read();
		parse();
	}

	public void checkPort() throws ServiceConfigurationException {
		// Throws, with the port in the message, when it is already in use; the port must have been
		// parsed first.
		if (Util.isPortInUse(httpConnectorPort)) {
			throw new ServiceConfigurationException(new EngineMessage("CHTP005E", ""+httpConnectorPort));
		}
	}

	/**
	 * Returns the first child of the first element with this tag, normally its text, or null when
	 * no element matches.
	 */
	private Node getNode(String element){

		NodeList nl = configuration.getElementsByTagName(element);
		if (null != nl){
			if (null != nl.item(0)){
				Node node = nl.item(0).getFirstChild();
				return node;
			}
			else {
				return null;
			}
		}
		else return null;
	}

 
}
