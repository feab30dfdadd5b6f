package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import javax.management.MBeanException;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

public class ControlCenterAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

	private final static Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);

	private String userName = System.getProperty("user.name");
    private ObjectName sccMBean;
    private GenericHttpConnectorClient connectorClient;
	private ControlCenterProxy cc = null;
	// When set, the profile is also stored as a roaming profile under the user's ID,
	// in addition to the local login profile file
	private boolean saveRoamingProfile = false;
    private static ResourcesFactory rf;
    CCStatus status = CCStatus.getCCStatus();

    
	/**
	 * Marks an int so invokeMBeanMethod declares it as the primitive type "int" instead of
	 * java.lang.Integer. It is an inner class, so instances need an enclosing agent.
	 */
	public class IntParamMarker {
		Integer value; 
		public IntParamMarker(int value) {
			super();
			this.value = new Integer(value);
		}
		public Integer getInteger() {
			return value;
		}
	}

	public class LongParamMarker {
		Long value;
		public LongParamMarker(long value) {
			super();
			this.value = new Long(value);
		}
		public Long getLong() {
			return value;
		}
	}
	
	public class BooleanParamMarker {
        Boolean value;
		public BooleanParamMarker(boolean value) {
			super();
			this.value = new Boolean(value);
		}
		public Boolean getBoolean() {
			return value;
		}
	}

	public class TimeZoneParamMarker {
        TimeZone value;
		public TimeZoneParamMarker(TimeZone value) {
			super();
			this.value = value;
		}
		public TimeZone getTimeZone() {
			return value;
		}
		/**
		 * Declares the value as java.util.TimeZone whatever concrete subclass it is.
		 */
		public String getClassName() {
			return TimeZone.class.getName();
		}
	}

	public class ListParamMarker {
        List value;
		public ListParamMarker(List value) {
			super();
			this.value = value;
		}
		public List getList() {
			return value;
		}
		/**
		 * Declares the value as java.util.List whatever implementation is passed.
		 */
		public String getClassName() {
			return List.class.getName();
		}
	}
	
	
	@Override
	public ArrayList getSNMPService() throws CCException {
		String snmp = "";
		ArrayList returnList;
		ArrayList list = new ArrayList();
		returnList = new ArrayList();

		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"JMX:Name=SNMPAdaptorWrapper,Type=SNMPAdaptor");

		// With no result, snmp stays empty. Parsing it then fails and the exception is swallowed,
		// so an empty list is returned.
		if (o != null)
			snmp = o.toString();
		try {
			org.w3c.dom.Document snmpDoc = XMLUtil.getDocument(snmp);

			// Now traverse the returned document
			org.w3c.dom.Node root = snmpDoc.getDocumentElement();
			org.w3c.dom.Node nextNode = null;
			org.w3c.dom.Node thisNode;
			int whattoshow = -1;
			NodeFilter nodefilter = null;
			boolean expandreferences = false;
			DocumentTraversal traversal = (DocumentTraversal) snmpDoc;
			TreeWalker walker = traversal.createTreeWalker(root, whattoshow,
					nodefilter, expandreferences);
			thisNode = null;
			for (thisNode = walker.nextNode(); thisNode != null; thisNode = walker
					.nextNode()) {
				// Each trapEntry is read as up to three child elements. The first two may be host,
				// community or trapPort in either order, and the third is read only if it is
				// trapPort. Each value is the node right after the element, its text child.
				if (thisNode.getNodeName().equalsIgnoreCase("trapEntry")) {
					HashMap trapAttribs = new HashMap();
    				// Next might be whitespace, so skip if necessary
  					for (nextNode = walker.nextNode(); nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE; 
       				nextNode = walker.nextNode());
    					// We found an element
    				if (nextNode.getNodeName().equalsIgnoreCase("host")) {
    					nextNode = walker.nextNode();
    					trapAttribs.put("host", nextNode.getNodeValue());
    				} else if (nextNode.getNodeName().equalsIgnoreCase("community")) {
    					nextNode = walker.nextNode(); 					 
    					trapAttribs.put("community", nextNode.getNodeValue());
    				} else if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
    					nextNode = walker.nextNode(); 					
    					trapAttribs.put("trapPort", nextNode.getNodeValue());
    				}
    				// Next might be whitespace, so skip if necessary
    					for( ; nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE;
       				nextNode = walker.nextNode());
    				if (nextNode.getNodeName().equalsIgnoreCase("community")) {
    					nextNode = walker.nextNode();
    					trapAttribs.put("community", nextNode.getNodeValue());
    				} else if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
    					nextNode = walker.nextNode(); 					
    					trapAttribs.put("trapPort", nextNode.getNodeValue());
    				} else if (nextNode.getNodeName().equalsIgnoreCase("host")) {
    					nextNode = walker.nextNode();
    					trapAttribs.put("host", nextNode.getNodeValue());
    				}
    				// Next might be whitespace, so skip if necessary
  					for( ; nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE; 
       				nextNode = walker.nextNode());
        				// We found an element
    				if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
    					nextNode = walker.nextNode();
    					trapAttribs.put("trapPort", nextNode.getNodeValue());
    				}
    				CCTrap trap = new CCTrap(trapAttribs);
    				list.add(trap);   			
				}//end if
			}//end for
			
			// On success the result holds two entries: the raw configuration XML, then the list of
			// CCTrap objects.
			returnList.add(snmp);
			returnList.add(list);
		} catch (Exception ex) {
		}

		return returnList;
	}

	@Override
	public CCService getEmailService() throws CCException {
		String emailStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"System:Name=EMailService,Type=Action");
		// A null result throws NullPointerException here. Only a CCException from parsing is
		// caught, and it leaves null to be returned.
		emailStr = o.toString();

		CCService email = null;
		try {
  	    	HashMap attribs = XMLProcessor.process(emailStr);
  	    	attribs = XMLProcessor.removePrefix("service", attribs);
  	    	email = new CCService(attribs);			
		} catch (CCException ex) {
			logger.error(ex);
			}
		
		return email;
	}
	
	@Override
	public CCService getSeasService() throws CCException {
		String seasStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"System:Name=SeasService,Type=SEAS");
		seasStr = o.toString();

		CCService seas = null;
		try {
  	    	HashMap attribs = XMLProcessor.process(seasStr);
  	    	attribs = XMLProcessor.removePrefix("service", attribs);
  	    	seas = new CCService(attribs);			
		} catch (CCException ex) {
			logger.error(ex);
			}
		
		return seas;
	}
		
	@Override
	public CCService getRuleServiceConf() throws CCException {

		String ruleConfStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"System:Name=RuleService,Type=Rule");
		ruleConfStr = o.toString();

		CCService ruleConf = null;
		try {
  	    	HashMap attribs = XMLProcessor.process(ruleConfStr);
  	    	attribs = XMLProcessor.removePrefix("service", attribs);
  	    	ruleConf = new CCService(attribs);			
		} catch (CCException ex) {
			logger.error(ex);
			}
		
		return ruleConf;
	}
	
	@Override
	public CCService getHttpConf() throws CCException {

		String httpConfStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"JMX:Name=HTTP Connector Wrapper,Type=HTTPConnector");
		httpConfStr = o.toString();

		CCService httpConf = null;
		try {
  	    	HashMap attribs = XMLProcessor.process(httpConfStr);
  	    	attribs = XMLProcessor.removePrefix("service", attribs);
  	    	httpConf = new CCService(attribs);			
		} catch (CCException ex) {
			logger.error(ex);
			}
		
		return httpConf;
	}
	
	@Override
	public CCService getHttpsConf() throws CCException {

		String httpConfStr = "";
		CCService httpConf = null;

		// Check if HTTPS is enabled
		Object o1 = invokeMBeanMethod(sccMBean, "isHttpsConfigured");
		// If the agent does not return a Boolean, or HTTPS is not configured, the method returns
		// null without asking for the configuration.
		if (o1 instanceof Boolean) {
			if (((Boolean)o1).booleanValue()) {
				Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
					(Object)"JMX:Name=HTTP Secure Connector Wrapper,Type=HTTPSecureConnector");
				httpConfStr = o.toString();
				try {
					HashMap attribs = XMLProcessor.process(httpConfStr);
					attribs = XMLProcessor.removePrefix("service", attribs);
					httpConf = new CCService(attribs);			
				} catch (CCException ex) {
					logger.error(ex);
				}
			}
		}
		
		return httpConf;
	}
	
	@Override
	public final void updateService(String serviceName, String conf) throws CCException {
        Object o = null;
		logger.debug("Trying to update service: " + conf);
		o = invokeMBeanMethod(sccMBean, "updateService", serviceName, conf);
		if(o != null) logger.debug("Setting saved " + o.toString());
	}

	@Override
	public void shutDownAgent() throws CCException {
		invokeMBeanMethod(sccMBean, "shutdownAgent");
	}

	@Override
	public void storeUserProfile(Properties userProfile) throws CCException {
		// The profile file is named after the operating-system user and resolved against the
		// process's working directory.
		File upFile = new File(userName+".profile");
		if(!upFile.exists()) {
			try {
				upFile.createNewFile();
			}catch(IOException ex) {
				logger.error(ex);
			}
		}
		
		try {
			// With a null profile the file may be created but is never written, and the roaming
			// save is still attempted.
			if(userProfile != null){
				FileOutputStream fos = new FileOutputStream(upFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				Properties local = new Properties();
				// Only these four keys go to the local file. Properties rejects a null value, so a
				// missing key throws here. The catch below logs it, and the roaming profile is
				// then not saved.
				local.put("host",userProfile.get("host"));
				local.put("port",userProfile.get("port"));
				local.put("username",userProfile.get("username"));
				local.put("https",userProfile.get("https"));
				local.store(bos, "New Properties");
				bos.close();
			}
			String userId = userName;
			if(saveRoamingProfile) {
				// The roaming profile is keyed by the logged-in user's ID, falling back to the
				// operating-system user name.
				if(cc.getUser() != null) {
					userId = cc.getUser().getId();
				}
				storeUserProfile(userId,userProfile);
			}
		}catch(Exception ex) {
			logger.error(ex);
		}
	}
	
	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, String param2) throws CCException {
        Object[] params = new Object[2];
        params[0] = new IntParamMarker(param1);
        params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, String param1, int param2) throws CCException {
        Object[] params = new Object[2];
        params[0] = param1;
        params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, String param1, int param2, String param3) throws CCException {
        Object[] params = new Object[3];
        params[0] = param1;
        params[1] = new IntParamMarker(param2);
        params[2] = param3;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, String param1, int param2, boolean param3) throws CCException {
        Object[] params = new Object[3];
        params[0] = param1;
        params[1] = new IntParamMarker(param2);
        params[2] = new BooleanParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1) throws CCException {
        Object[] params = new Object[1];
        params[0] = new IntParamMarker(param1);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, int param2) throws CCException {
        Object[] params = new Object[2];
        params[0] = new IntParamMarker(param1);
        params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, int param2, int param3) throws CCException {
        Object[] params = new Object[3];
        params[0] = new IntParamMarker(param1);
        params[1] = new IntParamMarker(param2);
        params[2] = new IntParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1) throws CCException {
        Object[] params = new Object[1];
        params[0] = new LongParamMarker(param1);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2) throws CCException {
        Object[] params = new Object[2];
        params[0] = new LongParamMarker(param1);
        params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2, String param3) throws CCException {
        Object[] params = new Object[3];
        params[0] = new LongParamMarker(param1);
        params[1] = param2;
        params[2] = param3;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2, String param3, String param4) throws CCException {
        Object[] params = new Object[4];
        params[0] = new LongParamMarker(param1);
        params[1] = param2;
        params[2] = param3;
        params[3] = param4;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name) throws CCException {
		return invokeMBeanMethod(bean, name, (Object[])null);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1) throws CCException {
		Object[] params = new Object[1];
		params[0] = param1;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2) throws CCException {
		Object[] params = new Object[2];
		params[0] = param1;
		params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, boolean param2) throws CCException {
		Object[] params = new Object[2];
		params[0] = param1;
		params[1] = new BooleanParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2, boolean param3) throws CCException {
		Object[] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new BooleanParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2, int param3) throws CCException {
		Object[] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new IntParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2, Object param3, int param4) throws CCException {
		Object[] params = new Object[4];
		params[0] = param1;
		params[1] = param2;
		params[2] = param3;
		params[3] = new IntParamMarker(param4);
		return invokeMBeanMethod(bean, name, params);
	}

	@Override
	public Object invokeMBeanMethod(ObjectName bean, String name, Object[] params) throws CCException {
		// These asserts only run when assertions are enabled; otherwise a null bean or connector
		// fails inside the try and surfaces as a CCException.
		assert bean != null;
		assert name != null && !name.equals("");
		assert connectorClient != null;
		Object object = null;
		// A null params array means a call with no arguments, sent as empty argument and signature
		// arrays.
		if (params == null) {
		    params = new Object[0];
		}
		try {
			// Build the argument and signature arrays for the remote call;
			// primitive, TimeZone and List values arrive wrapped in marker objects
			Object[] objects = new Object[params.length];
			String[] types = new String[params.length];
			// The signature must name the parameter types the remote MBean operation declares.
			// Boxed int, long and boolean would otherwise be sent as their wrapper class names,
			// and a List or TimeZone as its concrete runtime subclass.
			for (int i = 0; i < params.length; i++) {
				// A null entry in params throws NullPointerException here, which the catch below
				// turns into a CCException, so callers must not pass null arguments.
				String className = params[i].getClass().getName();
				// Subclasses of SCCNotification are declared as SCCNotification itself so they
				// match the operation's signature.
				if (params[i] instanceof SCCNotification) {
					objects[i] = params[i];
					types[i] = SCCNotification.class.getName();
				} else if (params[i] instanceof IntParamMarker) {
					objects[i] = ((IntParamMarker)params[i]).getInteger();
					types[i] = int.class.getName();
				} else if (params[i] instanceof LongParamMarker) {
					objects[i] = ((LongParamMarker)params[i]).getLong();
					types[i] = long.class.getName();
				} else if (params[i] instanceof BooleanParamMarker) {
					objects[i] = ((BooleanParamMarker)params[i]).getBoolean();
					types[i] = boolean.class.getName();
				} else if (params[i] instanceof TimeZoneParamMarker) {
					objects[i] = ((TimeZoneParamMarker)params[i]).getTimeZone();
					types[i] = ((TimeZoneParamMarker)params[i]).getClassName();
				} else if (params[i] instanceof ListParamMarker) {
					objects[i] = ((ListParamMarker)params[i]).getList();
					types[i] = ((ListParamMarker)params[i]).getClassName();
				} else {
					objects[i] = params[i];
					types[i] = className;
				}
			}
			StringBuffer callInfo = new StringBuffer();
			callInfo.append(name);
			callInfo.append("(");
			for (int i=0; i<objects.length; i++) {
				if (objects[i] == null) {
					callInfo.append("null");
				}
				else {
					// Passwords are masked only in the logged call text; the arguments sent to the
					// MBean are unchanged.
					String parmString = XMLProcessor.hidePassword(objects[i].toString());
					callInfo.append(parmString);
				}
				if (i+1<objects.length) {
					callInfo.append(",");
				}
			}
			callInfo.append(")");
			logger.debug("ControlCenterAgent: Invoking '" + bean.toString() + "' MBean method. " + callInfo.toString());
			object = connectorClient.invoke(bean, name, objects, types);
			// A successful call clears any connection error message left in the shared status by
			// an earlier failure.
			status.setAttribute("_ccMessage", "");
			return object;
		} catch (Exception ex) {
			String msg = ex.getMessage();
            if (ex instanceof javax.management.InstanceNotFoundException) {
            	msg = new ClientMessage("msg.serviceNotFound", ex.getMessage()).getMessage();
            }
			if (ex instanceof javax.management.MBeanException) {
				MBeanException mbex = (MBeanException)ex;
				// For an SCCException target, the root cause's message replaces the target's
				// whenever it is non-empty, so the user sees the innermost reason.
				if (mbex.getTargetException() instanceof SCCException) {
					msg =  ((SCCException)mbex.getTargetException()).getMessage();
					Throwable t = com.obbenor.component.common.util.ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) msg = "";
					if (msg1 == null) msg1 = "";
					if (!msg1.equals("")) msg = msg1;
					if (!msg.equals(msg1)) msg = msg + "\n" + msg1;
				} else if (mbex.getTargetException() instanceof Exception){
					msg = mbex.getTargetException().getMessage();
					Throwable t = com.obbenor.component.common.util.ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) msg = "";
					if (msg1 == null) msg1 = "";
					if (!msg.equals(msg1)) msg = msg + "\n" + msg1;
			    }
			}
			if (ex instanceof javax.management.RuntimeMBeanException) {
				RuntimeMBeanException rmbex = (RuntimeMBeanException)ex;
					msg = rmbex.getTargetException().getMessage();
					Throwable t = com.obbenor.component.common.util.ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) msg = "";
					if (msg1 == null) msg1 = "";
					if (!msg.equals(msg1)) msg = msg + "\n" + msg1;
			}
			if (ex instanceof javax.management.RuntimeOperationsException) {			
				RuntimeOperationsException roex = (RuntimeOperationsException) ex;
				msg = roex.getTargetException().getMessage();
			}
			// A CommunicationException mentioning SOAP is reported with its own message; only
			// other communication failures are treated as a lost connection and set the connection
			// error status.
			if (ex instanceof CommunicationException && ex.getMessage().indexOf("SOAP") == -1) {
				logger.info("connection lost1:" + ex.getMessage());
				msg = rf.getMessageString("msg.communicationerror");
				status.setAttribute("_ccMessage",rf.getMessageString("connection.error"));  	
				broadcast(new CCEvent(null, 98)); 
			}
			if(ex instanceof UnauthorizedSecurityException){
			}
			if (ex instanceof ConnectException) {
				logger.info("connection lost2:" + ex.getMessage());
				msg = rf.getMessageString("msg.communicationerror");
				status.setAttribute("_ccMessage",rf.getMessageString("connection.error"));  	
				broadcast(new CCEvent(null, 98));
			}

			logger.error(ex);

			// break super-wide messages into narrower chunks
			if (msg != null && msg.length() > 200) {
				String x = "";
				while (msg.length() > 200) {
					x += msg.substring(0, 200);
					msg = msg.substring(200);
					msg = msg.replaceFirst(" ","\n"); // try for some word boundary
				}
				msg = x + msg;
				// XML text is cut off only when it starts after position 0, so a message that is
				// itself a configuration document is kept whole.
				int index = msg.indexOf("<?xml version"); // but not for configs
				if (index > 0) msg = msg.substring(0,index);
			}

			String fullMsg = msg;
			if (ex instanceof CCException) {
				fullMsg = ((CCException)ex).getFullMsg();
			}
			// For an SCCException target, the full message is its own message, overriding both msg
			// and any CCException full message.
			if (ex instanceof javax.management.MBeanException && ((javax.management.MBeanException)ex).getTargetException() instanceof SCCException) {
				fullMsg = ((SCCException)((javax.management.MBeanException)ex).getTargetException()).getMessage();
			}
			throw CCException.create(msg, fullMsg);

		} catch (Throwable th) {
			String msg = th.getMessage();
			if (msg == null || msg.equals("")) {
				msg = "Remote server error.";
			}
			throw CCException.create(msg);
		}
	}
	
}
