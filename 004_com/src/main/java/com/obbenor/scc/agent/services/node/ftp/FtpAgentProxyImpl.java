/*
 * Proxy that reaches an FTP agent over a JMXMP connection and drives two MBeans there: a node
 * service MBean named from the node id and type, and a fixed engine MBean. The constructor builds
 * both names from the node service. signOn opens the connector and keeps its MBean server
 * connection, which every later remote call uses, so those calls need a successful signOn first. A
 * failure in getProperties, setProperties or getHistory signs off before rethrowing as
 * NodeServiceException, so the next signOn opens a new connector. The signedOn flag turns repeated
 * signOn calls into no-ops until signOff clears it.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.login.FailedLoginException;

public class FtpAgentProxyImpl implements FtpAgentProxy
{
	protected Logger logger = Logger.Factory.getLogger(FtpAgentProxyImpl.class);

	/**
	 * The constructor seeds this from the node service's connection timeout; setTimeout replaces
	 * it.
	 */
	private int timeout = 0;
	/**
	 * Set only after the MBean server connection is obtained, and cleared unconditionally by
	 * signOff.
	 */
	private boolean signedOn = false;

	/**
	 * Named from nodeId and nodeType, e.g. id ftp1 and type 3 give NodeServices:Name=ftp1,Type=3.
	 */
	private ObjectName agentObjectName;

	private ObjectName engineObjectName;

	/**
	 * Filled in by signOn and left null if no signOn has succeeded.
	 */
	private MBeanServerConnection agentConnection;

	/**
	 * Owns agentConnection; it is closed and nulled by signOff or by a failed signOn.
	 */
	private JMXConnector jmxc;

	private int nodeType;

	private String nodeId;

	public FtpAgentProxyImpl(FtpNodeService node)
	{
		// With a null node, timeout stays 0 and the object names, nodeId and nodeType stay unset.
		if (node != null)
		{
			setTimeout(node.getConnectionTimeout());

			nodeType = node.getNodeType();
			nodeId = node.getNodeId();
			try
			{
				agentObjectName = new ObjectName("NodeServices:Name=" + nodeId + ",Type=" + nodeType);
				engineObjectName = new ObjectName("Agent:Name=SCCFtpAgent,Type=0");
			}
			catch (MalformedObjectNameException e)
			{
				// A malformed name is only logged, so the object names stay null.
				logger.error("Unable to set ObjectNames in FtpAgentProxyImpl constructor: " + e);
			}
		}
	}

	@Override
	public void stop()
	{
		if (logger.isDebug())
			logger.debug("stop() invoked");
		
		// With no connection there is nothing to stop; a remote failure is logged as a warning and
		// never propagated.
		if (agentConnection != null)
		{
			try
			{
				agentConnection.invoke(agentObjectName, "stopBasicService", null, null);
			}
			catch (Exception e)
			{
				logger.warn("Exception issuing stop to Agent (this is just FYI): " + e);
			}
		}
	}

	@Override
	public void signOn(String userName, char[] password, String ipAddress, int port, boolean isSecure)
			throws NodeServiceException, FailedLoginException
	{
		// Delegates with a null port range.
		signOn(userName, password, ipAddress, port, null, isSecure);
	}

	@Override
	public void signOn(String userName, char[] password, String ipAddress, int port, String portRange, boolean isSecure)
			throws NodeServiceException, FailedLoginException
	{
		if (logger.isDebug())
			logger.debug("signOn() invoked with id=" + userName + "  secure=" + isSecure);
		
		// A second call while signed on only logs.
		if (!signedOn)
		{
			if (logger.isDebug())
				logger.debug("Signing on ....");
			
			try
			{
				// Build up the connection address
				JMXServiceURL url = new JMXServiceURL("jmxmp", ipAddress, port);

				// Connect to the node
				jmxc = JMXConnectorFactory.connect(url, null);

				// Get the MBean server connection
				if (logger.isDebug())
					logger.debug("Getting Ftp Agent Connection ....");

				// signedOn is set only after this succeeds, so a failure in connect or here leaves
				// the flag false.
				agentConnection = jmxc.getMBeanServerConnection();

				if (logger.isDebug())
					logger.debug("Signed successfully!");

				signedOn = true;
			}
			catch (Exception e)
			{
				// A half-opened connector is closed so a retry starts clean; close failures are
				// only logged, and the original message is rethrown as NodeServiceException.
				if (jmxc != null)
				{
					try
					{
						jmxc.close();
					}
					catch (IOException ce)
					{
						logger.error("Unable to close JMXConnector connection.", ce);
					}
					jmxc = null;
				}
				throw new NodeServiceException(e.getMessage());
			}
		}
		else if (logger.isDebug())
			logger.debug("Already signed on");
	}

	@Override
	public void signOff()
	{
		if (logger.isDebug())
			logger.debug("signOff() invoked");

		if (signedOn)
		{
			if (logger.isDebug())
				logger.debug("signedOn is true");

			if (jmxc != null)
			{
				if (logger.isDebug())
					logger.debug("JMXConnector not null, initiating close()");

				try
				{
					jmxc.close();
					
					if (logger.isDebug())
						logger.debug("close() complete");
				}
				catch (IOException e)
				{
					logger.error("Unable to close JMXConnector connection.", e);
				}
				finally
				{
					if (logger.isDebug())
						logger.debug("JMXConnector set null");
					
					jmxc = null;
				}
			}
		}

		// The flag is reset even when not signed on, so calling signOff repeatedly is harmless.
		signedOn = false;
	}

	@Override
	public String getProperties() throws NodeServiceException
	{
		if (logger.isDebug())
			logger.debug("getProperties() invoked");		

		try
		{
			// Reads the Properties attribute of the node service MBean and casts it to String.
			String properties = (String) agentConnection.getAttribute(agentObjectName, "Properties");
			
			return properties;
		} 
		catch (Exception e)
		{
			logger.error("getProperties failed - " + e.getMessage());
			
			// Signing off clears the signed-on state so the caller's next signOn reconnects.
			signOff();
			
			throw new NodeServiceException(e);
		}
	}

	@Override
	public void setProperties(String updateServiceXML) throws NodeServiceException
	{
		if (logger.isDebug())
			logger.debug("setProperties() invoked with: " + updateServiceXML);		

		try
		{
			// Check to see if we have a node service created within the Engine
			Object[] parms = { new Integer(nodeType) };
			// The engine's getAllNodeServiceNames is matched by an int parameter type.
			String[] parmTypes = { int.class.getName() };
			ArrayList nodeIds = (ArrayList) agentConnection.invoke(engineObjectName,
				"getAllNodeServiceNames", parms, parmTypes);
			
			// If the engine lists ftpA and ftpB and nodeId is ftpC, both are deleted and then ftpC
			// is created from the XML; if ftpC is already listed, it is updated in place instead.
			if ((nodeIds == null) || !nodeIds.contains(nodeId))
			{
				// Remove the existing agent node services of this type from the Engine
				for (int i = 0; nodeIds != null && i < nodeIds.size(); i++)
				{
					String agentName = (String) nodeIds.get(i);
					if (logger.isDebug())
						logger.debug("setProperites() about to invoke deleteNodeService in FTP " +
							"Engine to remove Agent node service named: " + agentName);

					// deleteNodeService takes the node type as a String, unlike
					// getAllNodeServiceNames, which takes an int.
					parms = new Object[] { agentName, Integer.toString(nodeType) };
					parmTypes = new String[] { String.class.getName(),
						String.class.getName() };
					agentConnection
							.invoke(engineObjectName, "deleteNodeService", parms, parmTypes);
					
					if (logger.isDebug())
						logger.debug("setProperites() invoke deleteNodeService in FTP " +
							"Engine to remove Agent node service complete");
				}

				// We need to create this agent node service into the Engine
				parms = new Object[] { updateServiceXML };
				parmTypes = new String[] { String.class.getName() };
				
				if (logger.isDebug())
					logger.debug("setProperites() about to invoke createNodeService in FTP " +
						"Engine to create Agent node service with: " + updateServiceXML);

				agentConnection.invoke(engineObjectName, "createNodeService", parms, parmTypes);
				
				if (logger.isDebug())
					logger.debug("setProperites() about to invoke createNodeService in FTP " +
						"Engine complete");
			}
			else
			{
				// We need to update this agent node service in the Engine
				parms = new Object[] { updateServiceXML };
				parmTypes = new String[] { String.class.getName() };
				
				if (logger.isDebug())
					logger.debug("setProperites() about to invoke updateNodeService in FTP Engine");

				agentConnection.invoke(engineObjectName, "updateNodeService", parms, parmTypes);

				if (logger.isDebug())
					logger.debug("setProperites() invoke updateNodeService in FTP Engine complete");
			}
		} 
		catch (Exception e)
		{
			logger.error("setProperties failed - " + e.getMessage());
			
			// Same recovery as getProperties: sign off, then rethrow.
			signOff();			
			
			throw new NodeServiceException(e);
		}
	}
	
	@Override
	public List getHistory(Date start, int limit) throws NodeServiceException
	{
		if (logger.isDebug())
			logger.debug("getHistory() invoked with start=" + start + "  limit=" + limit);		

		try
		{
			Object[] parms = { start, new Integer(limit) };
			// The signature type comes from start's runtime class; a null start throws here, which
			// is caught, signs off and is rethrown as NodeServiceException.
			String[] parmTypes = { start.getClass().getName(), int.class.getName() };
			Object result = agentConnection.invoke(agentObjectName, "getHistory", parms, parmTypes);

			// The agent's result is cast to List without further checks.
			return (List) result;
		} 
		catch (Exception e)
		{
			logger.error("getHistory failed - " + e.getMessage());
			
			signOff();			
			
			throw new NodeServiceException(e);
		}
	}

	@Override
	public void setTimeout(int timeout)
	{
		if (logger.isDebug())
			logger.debug("setTimeout() invoked with timeout=" + timeout);		

		// The value is only stored; the shown code doesn't pass it to the connector.
		this.timeout = timeout;
	}

	@Override
	public int getTimeout()
	{
		if (logger.isDebug())
			logger.debug("getTimeout() invoked.  Returned " + timeout);		

		return timeout;
	}

	@Override
	public void setCCTimeZones(Map timeZones) {
		if (logger.isDebug())
			logger.debug("setCCTimeZones() invoked");		

		try
		{
			Object[] parms = new Object[] { timeZones };
			String[] parmTypes = new String[] { "java.util.Map" };
			// Unlike the other remote calls, a failure here is only logged as a warning, and it
			// neither signs off nor throws.
			agentConnection.invoke(engineObjectName, "setCCTimeZones", parms, parmTypes);
		}
		catch (Exception e)
		{
			logger.warn("Unable to send engine's timezone definitions to the FTP Agent, " +
				"setCCTimeZones failed - " + e.getMessage());
		}
	}
}
