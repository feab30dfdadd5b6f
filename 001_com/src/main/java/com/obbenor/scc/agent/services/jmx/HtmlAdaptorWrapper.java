/*
 * Runs a JMX HtmlAdaptorServer as an agent service. startService takes the port from the first
 * port element of the config XML and falls back to 8082. It registers the adaptor under a name
 * containing that port and swaps the adaptor's MBean server for an SccContextChecker. It then sets
 * the port and stores this wrapper in SCCAgentContext. startAdaptor starts listening only on a
 * free port; the stop and auth methods forward to the adaptor, which is null until startService
 * constructs it.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HtmlAdaptorServer;

import javax.management.ObjectName;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class controls starting and stopping the internal JMX HTML adapter.
 * The default port is 8082.
 * 
 *
 */
public class HtmlAdaptorWrapper extends AbstractServiceImpl implements HtmlAdaptorWrapperMBean {
    private static final Logger logger = Logger.Factory.getLogger(HtmlAdaptorWrapper.class);
    /**
     * 0 means "no port read yet" and triggers the 8082 fallback.
     */
    private int htmlAdaptorPort = 0;
    
    /**
     * Internal JMX HTML Adaptor
     */
    private HtmlAdaptorServer htmlAdaptor;
    
    private String configXML = null;
    
    private String configFile = null;
    
    // Constructor & Methods
    
    /**
     * This is the constructor for the Html Adaptor
     */
    public HtmlAdaptorWrapper() {
    }

    @Override
	public boolean isStarted() {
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

	/**
     * Reads the adaptor port from the configuration, registers the HTML adaptor
     * with the MBean server behind a context checker and sets its port.
     */
    @Override
	public void startService(String xml) { 
    	configXML = xml;
        try {
        	Document configuration = XMLUtil.getDocument(xml);      	
        	NodeList nl = configuration.getElementsByTagName("port");
        	// An empty list makes item(0) null and throws here; the catch below logs it and the
        	// default port is used. For example, "<port>9090</port>" yields 9090, while "<port/>"
        	// has no Text child and leaves 0.
        	Node portNode = nl.item(0).getFirstChild();        	
        	String portValue = null;
        	if (portNode instanceof Text) {
        		portValue = ((Text)portNode).getData();
        		portValue = portValue.trim();
        		htmlAdaptorPort = Integer.parseInt(portValue);
        	}
        } catch  (Throwable e) {
        	logger.error(new EngineMessage("CHTM002E"), e);
        }
        // An explicit port of 0 also falls back to 8082.
        if (htmlAdaptorPort == 0) {
        	htmlAdaptorPort = 8082;
        	logger.warn(new EngineMessage("CHTM001W", htmlAdaptorPort + ""));
        }
        try { 
        htmlAdaptor = new HtmlAdaptorServer(); 
	        // Because the port is part of the name, registering a second adaptor on the same port
	        // fails in registerMBean and is logged below.
	        String htmlAdaptorName = "JDMK:Service=Sun's HTML Adaptor, port=" + htmlAdaptorPort;
	        ObjectName htmlAdaptorObjectName = new ObjectName(htmlAdaptorName);
	        server.registerMBean(htmlAdaptor, htmlAdaptorObjectName);
	     
	        SccContextChecker contextChecker = null;
	        // Reuses an existing SccContextChecker if one is available, otherwise builds one
	        // around this service's server.
	        if (null==SccContextChecker.getInstance()) {
	        	contextChecker = new SccContextChecker(server);
	        } else {
	        	contextChecker = SccContextChecker.getInstance();
	        }
	        
	        synchronized (htmlAdaptor) {
				// Registration should have bound the adaptor to this server; replacing it with the
				// checker routes the adaptor's MBean calls through the checker. A mismatch throws,
				// and that exception is only logged, so the port is never set.
				if (htmlAdaptor.getMBeanServer()==server) {
					htmlAdaptor.setMBeanServer(contextChecker);
				} else {
					throw new ServiceConfigurationException(new EngineMessage("CHTP003E"));
				}
			}
	        
	        htmlAdaptor.setPort(htmlAdaptorPort); 
	        this.start();
	        SCCAgentContext.setHtmlAdaptorWrapper(this);
        } catch (Exception jme) { 
           // Every failure is logged and swallowed, so the service can be left with an adaptor
           // that was registered but not wired to the checker or given its port.
           logger.error(jme); 
        }  
    }
    
    
    
    private void start() {
		
	}

	/**
     * The function attempts to start the HTML adaptor    
     */
    @Override
	public void startAdaptor() {
		// A busy port is only logged with CHTM003E, and the adaptor is not started.
		if (Util.isPortInUse(htmlAdaptorPort)) {
			logger.error(new EngineMessage("CHTM003E", "" + htmlAdaptorPort));
		} else {
			htmlAdaptor.start();
		}
    }

    /**
     * Stops the HTML adaptor.
     */
    @Override
	public void stopAdaptor() {	
       // Same effect as stopService: both only stop the adaptor and leave its MBean registration
       // in place.
       this.stopService();
    }

	@Override
	public void stopService() {
		htmlAdaptor.stop();
	}


	@Override
	public void addAuthInfo(AuthInfo authInfo) {
		// Authentication entries go straight to the adaptor, so this needs startService to have
		// created it first.
		htmlAdaptor.addUserAuthenticationInfo(authInfo);
	}

	@Override
	public void removeAuthInfo(AuthInfo authInfo) {
		htmlAdaptor.removeUserAuthenticationInfo(authInfo);
	}
}
