/*
 * A managed service that reads an HTML adaptor port from XML, then creates an HtmlAdaptorServer
 * and registers it with the inherited MBean server under a name that contains the port. The
 * adaptor starts with the service only when the HTML_ADAPTOR system property is true. Otherwise it
 * waits for startAdaptor, which refuses when the port is busy or authentication is off.
 * stopAdaptor and stopService both stop it.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.comm.HtmlAdaptorServer;

import javax.management.ObjectName;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class HtmlAdaptorWrapper extends AbstractServiceImpl
	implements HtmlAdaptorWrapperMBean {
	
	private static final Logger logger=Logger.Factory.getLogger(HtmlAdaptorWrapper.class);
	
	private int htmlAdaptorPort = 0;
	private HtmlAdaptorServer htmlAdaptor;
	
	private String configXML = null;
	private String configFile = null;
	
	@Override
	public boolean isStarted() {
		// Always reports false, whatever the adaptor's actual state.
		return false;
	}

	@Override
	public String getName() {
		return "Html Adaptor Wrapper";
	}

	@Override
	public String getServiceId() {
		return null;
	}
	
	@Override
	public void startService(String xml) {
		
		configXML = xml;
		
		try {
			
			Document configuration = XMLUtil.getDocument(xml);
			
			
			NodeList nl = configuration.getElementsByTagName("port");
			// Reads the first port element's first child. A missing element throws a
			// NullPointerException, which the catch logs before the default applies.
			Node portNode = nl.item(0).getFirstChild();
			
			// we are expecting Text...
			String portValue = null;
			if (portNode instanceof Text) {
				portValue = ((Text) portNode).getData();
				portValue = portValue.trim();
				htmlAdaptorPort = Integer.parseInt(portValue);
			}
		} catch (Throwable e) {
			logger.error(new EngineMessage("CHTM002E"), e);
		}

		// A port still at 0, because it was missing, unparsable or written as 0, becomes 8082 with
		// a warning.
		if (htmlAdaptorPort == 0) {
			htmlAdaptorPort = 8082;
			logger.warn(new EngineMessage("CHTM001W", htmlAdaptorPort + ""));
		}

		try {
			htmlAdaptor = new HtmlAdaptorServer();
			// The port is part of the object name, so each port registers under its own name.
			String htmlAdaptorName = "JDMK:Service=Sun's HTML Adaptor, port=" + htmlAdaptorPort;
			ObjectName htmlAdaptorObjectName = new ObjectName(htmlAdaptorName);
			server.registerMBean(htmlAdaptor, htmlAdaptorObjectName);
			// The port is set after registration but before any start.
			htmlAdaptor.setPort(htmlAdaptorPort);
			start();
		} catch (Exception jme) {
			logger.error(jme);
		}
		
		
	}
	
	private void start() {

        // The property check ignores case, so both "TRUE" and "true" start the adaptor. Any other
        // value, or no property, leaves it registered but stopped.
        String value = System.getProperty("HTML_ADAPTOR");
        
        if (null != value && value.equalsIgnoreCase("true"))
        	startAdaptor();
	
	}

	@Override
	public void startAdaptor() {

		// A port already in use is logged as CHTM003E, and an adaptor without user authentication
		// info as CHTM004E; either way the adaptor is left stopped.
		if (Util.isPortInUse(htmlAdaptorPort)) {
			logger.error(new EngineMessage("CHTM003E", "" + htmlAdaptorPort));
			
		} else if (!htmlAdaptor.isAuthenticationOn()) {
			logger.error(new EngineMessage("CHTM004E", "" + htmlAdaptorPort));
		}else {
			htmlAdaptor.start();
		}		

	}

	@Override
	public void stopAdaptor() {
		this.stopService();
	}

	@Override
	public void stopService() {
		// htmlAdaptor is set only in startService, so calling this before startService throws a
		// NullPointerException.
		htmlAdaptor.stop();
	}
	
	
}
