/*
 * Reads the HTTP connector's port and bind address from its XML service definition and can write a
 * new port back into that XML. initialize runs the inherited read and parse steps. parse(String)
 * builds a DOM document that getNode and setPort later reuse. isConfigured combines these steps to
 * decide whether the connector is ready.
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

public class HttpServiceConfig extends ServiceConfig {

	private static final Logger logger = Logger.Factory.getLogger(HttpServiceConfig.class);
	public static String FILE_NAME = "httpConnector.xml";
	private int httpConnectorPort;
	private String ipAddress;

	Document configuration = null;

	private static final String PORT = "port";
	private static final String IPADDRESS = "ipAddress";

	public HttpServiceConfig(String configFilePath, String configXml) {

		super(configFilePath, configXml);

	}

	public HttpServiceConfig(String configFilePath) {

		super(configFilePath);

	}

	/**
	 * Stores the path in configFileAbsolutePath before initialize and returns true only when the
	 * file exists and yields a port above zero. The generated default with port 0 therefore counts
	 * as not configured, and any loading error is logged as a warning and gives false.
	 */
	public boolean isConfigured(String pathToServiceConfigDir) {

		boolean configured = false;

		String fullPath = pathToServiceConfigDir + File.separator + FILE_NAME;
		configFileAbsolutePath = fullPath;
		File file = new File(fullPath);
		if (null != file && file.exists()){
			/*if the file exists check the port value*/
			try {

				initialize();
				if(getPort() > 0){
					configured = true;
				}
			}catch(Throwable e){

				logger.warn( "Unable to initialize the HttpServiceConfig with " + pathToServiceConfigDir);
				logger.warn(e.getMessage());
			}

		}

		return configured;
	}

	public int getPort() {

		return httpConnectorPort;
	}

	public String getIPAddress() {

		return ipAddress;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.base.ServiceConfig#parse()
	 */
	public void parse(String xml) {

		// Fields are assigned only when the element's first child is text, so an empty element
		// leaves the earlier value in place. A missing element or a non-numeric port throws here,
		// is logged, and skips the remaining steps. Example: "<port> 8080 </port>" is trimmed and
		// parsed to 8080.
		try {

            configXml = xml;

			configuration = XMLUtil.getDocument(configXml);

			Node portNode = getNode(PORT);

			String portValue = null;

			if (portNode instanceof Text) {
				portValue = ((Text) portNode).getData();
				portValue = portValue.trim();

				httpConnectorPort = Integer.parseInt(portValue);
			}
			/*ipAddress*/
			Node ipAddressNode = getNode(IPADDRESS);

			String ipAddressValue = null;

			if (ipAddressNode instanceof Text) {
				ipAddressValue = ((Text) ipAddressNode).getData();
				ipAddress = ipAddressValue.trim();
			}

		} catch (Throwable e) {
			logger.error(new EngineMessage("CHTP002E"),e);
		}

    	if(null == ipAddress || ipAddress.trim().equals("")){
    		ipAddress = "0.0.0.0";
    	}

	}

    public void initialize() throws Exception{
        read();
        parse();
    }

    public void checkPort() throws ServiceConfigurationException{
        if(Util.isPortInUse(httpConnectorPort)){
           throw new ServiceConfigurationException(new EngineMessage("CHTP005E",""+httpConnectorPort));
        }
    }

	/**
	 * Takes the first element with that tag anywhere in the document and returns its first child,
	 * which is null for an empty element; it needs the document built by parse.
	 */
	private Node getNode(String element) {

		NodeList nl = configuration.getElementsByTagName(element);
		Node node = nl.item(0).getFirstChild();
		return node;
	}


    /**
     * This method sets the portNo in the XML configuration.
     * @param portNo
     * @throws Exception
     */
    public void setPort(String portNo) throws Exception {
        // Changes only the stored XML text; httpConnectorPort keeps its old value until the XML is
        // parsed again.
        Node portNode = getNode(PORT);
        portNode.setNodeValue(portNo);
        configXml = XMLUtil.documentToString(configuration);
    }

}
