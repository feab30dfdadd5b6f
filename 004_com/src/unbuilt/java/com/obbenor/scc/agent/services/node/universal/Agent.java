package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.cd.NodeConnection;
import com.obbenor.scc.agent.services.node.universal.axis.ActivityRecord;
import com.obbenor.scc.agent.services.node.universal.axis.ActivityRequest;
import com.obbenor.scc.agent.services.node.universal.axis.Health;
import com.obbenor.scc.agent.services.node.universal.axis.ProcessStatus;
import com.obbenor.scc.agent.services.node.universal.axis.UniversalAgent;
import com.obbenor.scc.agent.services.node.universal.axis.UniversalAgentServiceLocator;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;

import java.net.URL;

import javax.security.auth.login.FailedLoginException;

/**
 * Client for the universal agent web service. It tracks connection state and reports node details
 * only while connected.
 */
public class Agent {

	private static final Logger logger = Logger.Factory.getLogger(Agent.class);

	/**
	 * Package-visible and not final, so the endpoint can be reassigned; connect() reads it on
	 * every attempt.
	 */
	static String simpleAddress = "http://localhost:8080/uns/services/universalAgentService";

	private NodeAttributes nodeAttrs;
	private boolean connected = false;
	private String nodeName = null;
	private String nodeVersion = null;
	private String nodeOSType = null;
	private NodeConnection cd = null;

	UniversalAgent client;

	public Agent(NodeAttributes nodeAttributes) {
		nodeAttrs = nodeAttributes;
		cd = new NodeConnection(nodeAttrs);

		// The password is logged only as a fixed mask, never as its value.
		logger.debug("agent() constructed: id=" + nodeAttrs.getServiceId() + "  pollrate=" + nodeAttrs.getPollingRate()
				+ " secs.  host=" + nodeAttrs.getHostName() + "  port=" + nodeAttrs.getApiPort() + "  userid="
				+ nodeAttrs.getUserId() + "  pw=********");
	}

	/** @return name of connected node; else null */
	public String getNodeName() {
		// Reports null once disconnected, even though the field keeps its last value.
		return connected ? nodeName : null;
	}

	/** @return version of connected node; else null */
	public String getNodeVersion() {
		return connected ? nodeVersion : null;
	}

	/** @return operating system name for connected node, else null */
	public String getOSType() {
		return connected ? nodeOSType : null;
	}

	/**
	 * Establish connection to node synchronously
	 * 
	 * @return false if already connected, otherwise whether the connection was established
	 * @throws NodeServiceException
	 *             if error encountered in connecting to the node
	 */
	public boolean connect() throws NodeServiceException, FailedLoginException {

		// node already connected
		logger.debug("agent.connect() invoked");
		// A second connect() call returns false without creating a new client.
		if (connected) {
			return false;
		}

		// not currently connected ... so create the agent service client
		else {

			try {

				// obtain connection to node
				logger.debug("agent.connect() attempting to establish connection");

				// A malformed address or locator failure is wrapped below in NodeServiceException,
				// and connected stays false.
				URL url = new URL(simpleAddress);
				client = new UniversalAgentServiceLocator().getuniversalAgentService(url);

				// Asserts run only with -ea. Without it, a null client surfaces later as a
				// NullPointerException, which the query methods wrap in NodeServiceException.
				assert client != null;

				logger.debug("agent.connect() established connection");

				// Connected state and node details are set together, and only after a client
				// exists.
				connected = true;
				nodeName = "nodeName";
				nodeVersion = "0.0";
				nodeOSType = "NONSTOP";

			} catch (Exception ex) {
				throw new NodeServiceException(ex);
			}
		}

		return connected;
	}

	public void disconnect() {
		if (connected) {
			// connected is cleared even when already false, so repeated disconnect() calls are
			// harmless.
			client = null;
		}
		connected = false;
	}

	/**
	 * @return maximum number of concurrent tasks supported by node
	 */
	public int getSlotSize() {
		// The node is always reported as handling one concurrent task.
		return 1;
	}

	/**
	 * Obtain activity records for the given request
	 * 
	 * @throws NodeServiceException
	 *             if an error was encountered in collecting statistics from the
	 *             node.
	 */
	public ActivityRecord[] getHistory(ActivityRequest activityRequest) throws NodeServiceException {
		logger.debug("agent.getHistory(" + activityRequest + ") invoked.");
		try {
			// Every failure, including runtime exceptions from the client, reaches callers as
			// NodeServiceException.
			assert client != null;
			ActivityRecord[] activityRecords = client.getStats(activityRequest);
			return activityRecords;

		} catch (Exception ex) {
			throw new NodeServiceException(ex);
		}
	}

	/**
	 * Obtain current process status for all active processes
	 * 
	 * @throws NodeServiceException
	 *             if an error was encountered in collecting process statuses
	 *             from the node.
	 */
	public ProcessStatus[] getCurrentActivity() throws NodeServiceException {
		logger.debug("agent.getCurrentActivity() invoked.");
		try {
			assert client != null;
			ProcessStatus[] process = client.getCurrentActivity();
			return process;

		} catch (Exception ex) {
			throw new NodeServiceException(ex);
		}
	}

	public Health getHealth() throws NodeServiceException {
		logger.debug("agent.getHealth() invoked.");
		try {
			assert client != null;
			Health health = client.getHealth();
			return health;

		} catch (Exception ex) {
			throw new NodeServiceException(ex);
		}
	}

	public ServerLicense getLicense() throws NodeServiceException {
		logger.debug("agent.getLicense() invoked.");
		try {
			assert client != null;
			// No service call is made here; callers always receive null.
			return null;

		} catch (Exception ex) {
			throw new NodeServiceException(ex);
		}
	}

}
