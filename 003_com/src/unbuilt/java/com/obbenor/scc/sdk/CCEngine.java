/*
 * Wraps one session with a remote MBean server. The constructors store credentials and endpoint,
 * connect() opens a plain or secure connection through BatchRemoteServer, invoke() forwards MBean
 * operations over it, and disconnect() tears it down. connect() must run before invoke(), because
 * server stays null until then. When the ServiceLogger gatherer is loggable, each remote step is
 * timed with an OperationMetric, and its outcome is recorded in a finally block. setPassword also
 * copies the password into an SCCOperationContext and registers an SSO token carried in it.
 */
package com.obbenor.scc.sdk;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.entry.scc.ServiceLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.adapter.TokenTableAdapter;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.scc.utility.batch.BatchRemoteServer;
import com.sun.jdmk.OperationContext;
import com.sun.jdmk.comm.RemoteMBeanServer;

import java.io.IOException;
import java.util.Arrays;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;

import org.apache.commons.lang3.ObjectUtils;

public class CCEngine
{
	protected Logger logger;
	private static boolean debug = false;
	/**
	 * Guards connect() and disconnect() so that repeated calls do not reconnect or disconnect
	 * twice.
	 */
	private boolean connected = false;
	
	public Object serverLock = new Object();
	
	private RemoteMBeanServer server = null;
	private JMXConnector jmxc;

	private String id;
	private char [] password;
	private String ipAddress;
	private int port;
	private boolean secure;
	private String domain;
	private  String userIpAddr;
	
	private OperationContext opCtxt;

	public RemoteMBeanServer getRemoteMBeanServer ()
	{
		return server;
	}

	public void debug (String s)
	{
		if (logger.isDebug()) {
			logger.debug (s);
		}
	}

	public void error (String s)
	{
		logger.error (s);
	}

	public void error (String s, Throwable e)
	{
		// The stack trace is logged only at debug level; otherwise only the message is written.
		if (logger.isDebug()) {
			logger.error (s, e);
		} else {
			logger.error(s);
		}
	}
	
	/**
	 * NOTE:  password param values may be token, and enclosed in params 
	 * @throws Exception
	 */
	public CCEngine (Logger logger, String id, char[] password, String ipAddress, int port, boolean secure)
		throws Exception
	{
		this.logger = logger;
		this.id = id;
		// Copies the array, so the caller can clear its own array without changing the stored
		// credential.
		this.password = password.clone ();
		this.ipAddress = ipAddress;
		this.port =  port;
		this.secure = secure;
	}
	
	/**
	 * NOTE:  password param values may be token, and enclosed in params 
	 * @throws Exception
	 */
	public CCEngine (Logger logger, String id, char[] password, String ipAddress, int port, boolean secure, String domain, String userIpAddr)
	throws Exception
	{
		// With the six-argument form, domain, userIpAddr and opCtxt stay null and are passed to
		// BatchRemoteServer as null.
		this(logger, id, password, ipAddress, port, secure);
		this.domain =  domain;
		this.userIpAddr = userIpAddr;
	}
	
	public CCEngine (Logger logger, String id, char[] password, String ipAddress, int port, boolean secure, String domain, String userIpAddr, OperationContext opCtxt)
	throws Exception
	{
		this(logger, id, password, ipAddress, port, secure);
		this.domain =  domain;
		this.userIpAddr = userIpAddr;
		this.opCtxt = opCtxt;
	}

	public void connect ()
	throws Exception
	{
		debug ("connect() invoked with id=" + id + "  secure=" + secure);
		if (!connected) {
			debug ("Signing on ....");
			OperationMetric metric = null;
			// A metric is created only when gathering is enabled, and the finally block checks it
			// for null before stopping it.
			if (ServiceLogger.GATHERER.isLoggable()){
				metric = new OperationMetric();
				metric.startOperation("MBean remote connect", false, "ipAddress", this.ipAddress, "port", Integer.toString(this.port), "id", this.id);
				ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
			}
			try{
				// debug is a static false, so this prints only when that field is changed, and
				// never for the id admin.
				if (debug && ! id.equals ("admin")) {
					System.out.println (id);
				}
				// The secure flag chosen at construction decides which BatchRemoteServer factory
				// is used. The password is passed as a new String on each call.
				server = secure ? BatchRemoteServer.makeSecureConnection (ipAddress, port, id, new String (password), domain, userIpAddr, opCtxt)
								: BatchRemoteServer.makeConnection (ipAddress, port, id, new String (password), domain, userIpAddr, opCtxt);
				debug ("Connected successfully!");
				// Set only after the connection returns, so if it throws, the metric in finally
				// records failure through the false flag.
				connected = true;
			}catch(Exception e)
			{
				throw e;
			}
			finally{
				if (null != metric){
					// connected doubles as the success flag: true after a good sign-on, false when
					// makeConnection threw.
					metric.stopOperation(1, false, connected);
					ServiceLogger.GATHERER.gatherMetric(metric);
				}
			}
		} else {
			debug ("Already connected");
		}
	}
	
	public void disconnect() {
		debug("disconnect() invoked - connected=" + connected);
		if (connected) {
			OperationMetric metric = null;
			if (ServiceLogger.GATHERER.isLoggable()){
				metric = new OperationMetric();
				metric.startOperation("MBean remote disconnect", false, "ipAddress", this.ipAddress, "port", Integer.toString(this.port), "id", this.id);
				ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
			}
			try{
				if (jmxc != null) {
					debug("JMXConnector not null, initiating close()");
					try {
						// A failed close is only logged; jmxc is still cleared in finally, so
						// disconnect goes on to the server.
						jmxc.close();
						debug("close() complete");
					} catch (IOException e) {
						error("Unable to close JMXConnector connection.  " + e.getMessage(), e);
					} finally {
						debug("JMXConnector set null");
						jmxc = null;
					}
				}
				
				if (server != null) {
					debug("RemoteMBeanServer not null, initiating disconnect()");
					server.disconnect();
					debug("disconnect() complete");
					debug("server set null");
				}
			}finally{
				if (null != metric){
					metric.stopOperation(1, false, connected);
					ServiceLogger.GATHERER.gatherMetric(metric);
				}
			}
		}
		// Reset even when no session was open, so disconnect() can be called any number of times.
		connected = false;
	}
	public  Object invoke(ObjectName service,
            String operation,
            Object[] params,
            String[] signature)
	throws InstanceNotFoundException,
	ReflectionException,
	MBeanException
	{
		Object invoke = null;
		OperationMetric metric = null;
		boolean success = false;
		if (ServiceLogger.GATHERER.isLoggable()){
			metric = new OperationMetric();
			metric.startOperation("MBean invoke remote : " + operation, false, "nodeName", this.ipAddress, "port", Integer.toString(this.port), "beanName", ObjectUtils.toString(service), "params", Arrays.deepToString(params), "signature", Arrays.deepToString(signature), "user", id);
			ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
		}
		try{
			// If connect() has not succeeded, server is null and this throws NullPointerException.
			// The metric finally block still records the call as unsuccessful.
			invoke = server.invoke(service, operation, params, signature);
			success = true;
		}finally{
			if (null != metric){
				metric.stopOperation(1, false, success);
				ServiceLogger.GATHERER.gatherMetric(metric);
			}
		}	
		return invoke;
	}
	
	public void setPassword (char[] pwd) {
		// Stores the given array itself, not a copy as the constructor does, so later changes to
		// the caller's array show up here.
		this.password = pwd;
		if (this.opCtxt instanceof SCCOperationContext){
			SCCOperationContext scco = (SCCOperationContext) this.opCtxt;
			scco.setPw(new String(pwd));
		}
		
		//create the token row if do not exist
		String tokenpw = new String(pwd);
		// A password of the form ==token==abc yields the SSO token abc. The bare prefix yields an
		// empty string, so no row is created.
		if (tokenpw.startsWith ("==token==")) {
			String ssoToken = tokenpw.substring("==token==".length());
			if (ssoToken != null && ssoToken.length() > 0) {
				TokenTableAdapter.createTokenIfNotExist(id, ssoToken);
			}
		}
	}
	/**
	 * Despite the name, this only calls TokenTableAdapter.verify on the token after the ==token==
	 * prefix; it removes nothing here.
	 */
	private void deleteTokenIfExist(char[] pwd) {
		//verify the token if the password carries one
		String tokenpw = new String(pwd);
		if (tokenpw.startsWith ("==token==")) {
			String ssoToken = tokenpw.substring("==token==".length());
			if (ssoToken != null && ssoToken.length() > 0) {
				TokenTableAdapter.verify(ssoToken);
			}
		}
	}
}
