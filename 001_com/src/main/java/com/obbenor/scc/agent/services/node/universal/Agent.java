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
 * an Agent.
 * Code for connecting and communicating with the Agent.
 * This is the only class that references the actual API of the Agent.  All other
 * Universal Node classes work only via this class.  Thus, if the Agent changes its
 * API, only this class should need to change.
 */
public class Agent {

	/**
	 *  Standard static logger for this class.
	 */
	private static final Logger logger = Logger.Factory
			.getLogger(com.obbenor.scc.agent.services.node.universal.Agent.class);

	/**
	 * connect() builds its URL from this value. It is package-private and not final, so it can be
	 * changed before connect() is called.
	 */
	static String simpleAddress = "http://localhost:8080/uns/services/universalAgentService";

	/**
	 * The NodeAttributes instance containing valid config values received from the startService xml.
	 */
	private NodeAttributes   nodeAttrs;

	/**
	 * True iff the agent has successfully done a connect().
	 */
	private boolean               connected   	   = false;

	private String                nodeName      = null;

	private String				  nodeVersion	= null;
	private String				  nodeOSType	= null;
	private	NodeConnection cd = null;

	/**
	 * Set by connect() and cleared by disconnect(). The query methods below dereference it, so
	 * they must only run after a successful connect(). The assert only checks this when assertions
	 * are enabled.
	 */
	UniversalAgent client;

	/**
	 * Constructs an instance using the parsed settings in ru.
	 * Does *not* attempt to establish a connection with the agent.
	 * @param ru an instance with all fields setup.
	 */
	public Agent( NodeAttributes  ru ) {
		nodeAttrs = ru;
		cd = new NodeConnection(nodeAttrs);
		logger.debug( "agent() constructed: id=" + nodeAttrs.getServiceId() + "  pollrate="
				+ nodeAttrs.getPollingRate() + " secs.  host=" + nodeAttrs.getHostName()
				+ "  port=" + nodeAttrs.getApiPort()
				+ "  userid=" + nodeAttrs.getUserId() );
	}

	/**
	 * The agent's machine or node name as known to the agent.  This won't be valid until
	 * after connect().
	 * @return If a connection has been made, the agent's node name; otherwise, null.
	 */
	public String getNodeName() {
		// The getters return null before connect() and after disconnect(), even though the fields
		// keep their last values.
		return connected? nodeName : null;
	}

	public String getNodeVersion() {
		return connected ? nodeVersion : null;
	}
	public String getOSType() {
		return connected ? nodeOSType : null;
	}

	/**
	 * Connects to the agent service, unless already connected.
	 * @return true iff a connection has been successfully made.
	 * @throws NodeServiceException
	 * @throws FailedLoginException
	 */
	public boolean connect() throws NodeServiceException, FailedLoginException {
		logger.debug("agent.connect() invoked");
		// Returns false when already connected, so true means a new connection was made by this
		// call. signOn() only sets the slot size and license on true.
		if ( connected )
			return false;

		try {
			logger.debug("agent.connect() attempting to establish connection");
			URL url = new URL( simpleAddress );
			client = new UniversalAgentServiceLocator().getuniversalAgentService( url );
			assert client != null;
			logger.debug("agent.connect() established connection");
			// connected becomes true only after the client is obtained. A failure above leaves it
			// false, so connect() can be retried.
			connected = true;
			nodeName = "nodeName";
			nodeVersion = "0.0";
			nodeOSType = "NONSTOP";
		} catch (Exception ex) {
			// Any failure, including a malformed address, reaches callers only as
			// NodeServiceException.
			throw new NodeServiceException(ex);
		}
		return connected;
	}

	/**
	 * Severs the connection.  May or may not involve communication with the agent.
	 */
	public void disconnect() {
		if ( connected ) {
			client = null;
		}
		// Reset even when not connected, so calling disconnect() twice is harmless.
		connected = false;
	}

  public int getSlotSize() {
     // Fixed at 1. signOn() passes this to setSlotSize().
     return 1;
  }

  public ActivityRecord[] getHistory( ActivityRequest activityRequest ) throws NodeServiceException
  {
     logger.debug( "agent.getHistory(" + activityRequest + ") invoked." );
     try {
        assert client != null;
        // Runtime exceptions from the remote call are also wrapped, so callers handle only
        // NodeServiceException.
        ActivityRecord[] activityRecords = client.getStats( activityRequest );
        return activityRecords;
     } catch ( Exception ex ) {
        throw new NodeServiceException( ex );
     }
  }

  public ProcessStatus[] getCurrentActivity() throws NodeServiceException {
     logger.debug( "agent.getCurrentActivity() invoked." );
     try {
        assert client != null;
        ProcessStatus[] process = client.getCurrentActivity();
        return process;
     } catch ( Exception ex ) {
        throw new NodeServiceException( ex );
     }
  }

  public Health getHealth() throws NodeServiceException {
     logger.debug( "agent.getHealth() invoked." );
     try {
        assert client != null;
        Health health = client.getHealth();
        return health;
     } catch ( Exception ex ) {
        throw new NodeServiceException( ex );
     } 
  }

  public ServerLicense getLicense() throws NodeServiceException {
     logger.debug( "agent.getLicense() invoked." );
     try {
        assert client != null;
        return null;
     } catch ( Exception ex ) {
        throw new NodeServiceException( ex );
     }
  }

}
