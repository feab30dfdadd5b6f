/*
 * A node service for SSP engines that keeps the latest status of each engine in engineStatuses.
 * Each heartbeat replaces the whole map. handleHeartbeat compares new statuses with old ones and
 * queues notifications for new or changed engines and adapters. Only when something changed does
 * it emit a node status event, broadcast the notifications and refresh ServerComponentManager. The
 * MBean getters copy data out under a lock on the same map. startService must run first because it
 * sets na and the map.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.ibm.cc.model.ServerComponent;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.agent.services.node.mq.GetHistoryTask;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.agent.services.node.mq.MQStatistic;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.security.auth.login.FailedLoginException;

public class SSPNodeService extends MQNodeService implements SSPNodeServiceMBean {

	@Override
	protected GetHistoryTask createGetHistoryTask(MQNodeService nodeService) {
		// Supplies the SSP history task in place of the MQ one.
		return new GetHistoryTaskSSP(nodeService);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.node.NodeService#getNodeType()
	 * 
	 * Returns: int
	 */
	@Override
	public int getNodeType() {
		return 8;
	}
	
    @Override
    public boolean isDontPopulateStatsTable() {
        return true;
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.node.mq.MQNodeService#startService()
	 */
	@Override
	public void startService(String xml) throws Exception {
		// After the superclass starts, na is parsed again as SSPNodeAttributes; any parse failure
		// tears the service down and is wrapped in NodeServiceException with CNMQ005E.
		super.startService(xml);
		try {
			na = parseConfigXML(xml);
		} catch (Throwable e) {
			destroyService();
			throw new NodeServiceException(new EngineMessage("CNMQ005E"), e);
		}
		// A fresh empty map on each start, so no engine data carries over.
		engineStatuses = new HashMap<String, SSPEngineStatus>();
	}
	
	@Override
	protected NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException{
	    // License management is switched off for every SSP node.
	    NodeAttributes nodeAttrs = new SSPNodeAttributes(xml); 
	    nodeAttrs.setSupportsLicenseManagement(false);
	    return nodeAttrs;
	}    
	
	@Override
	public String getProperties() throws NodeServiceException {
		SSPNodeProperties nodeProperties =new SSPNodeProperties(this);
		return nodeProperties.getProperties();
	}
	
	@Override
	public void startTasks(){
		super.startTasks();
	}
	
	/**
	 * Maps engine name to the latest reported status. Readers lock on the map, and handleHeartbeat
	 * replaces its whole contents.
	 */
	private Map<String, SSPEngineStatus> engineStatuses = new HashMap<String, SSPEngineStatus>();
	
	@Override
  public void setNodeStatus(NodeStatus newStatus, Message message) {
      // Forgetting engines on DOWN or PAUSED makes readers see empty results, and the first
      // heartbeat afterwards reports each engine and adapter with its "new" message ID.
      if (NodeStatus.DOWN == newStatus || NodeStatus.PAUSED == newStatus) {
          synchronized(engineStatuses) {
              engineStatuses.clear();
          }
      }
      super.setNodeStatus(newStatus, message);
  }
	
	@Override
	public Set<String> getEngineNames() {
		// Returns a copy of the current map's keys.
		synchronized(engineStatuses) {
		    // Copying under the lock gives callers a set that heartbeats can't change later.
		    return new HashSet<String>(engineStatuses.keySet());
		}
	}
	
	@Override
	public Set<String> getAdapterNames(String engineName) {
		synchronized(engineStatuses) {
		    SSPEngineStatus es = engineStatuses.get(engineName);
    		// An unknown engine yields an empty set rather than null.
    		if (es == null)
    			return new HashSet<String>();
    		return es.getAdapterNames();
		}
	}

	@Override
	public Map<String, Map<String, String>> getAdapterStatuses(String engineName) {
		// Sorted by adapter name; the values are the adapters' own property maps, and the result
		// is empty when the engine is unknown.
		Map<String, Map<String, String>> values = new TreeMap<String, Map<String, String>>();
		synchronized(engineStatuses) {
    		SSPEngineStatus es = engineStatuses.get(engineName);
    		if (es != null) {
    			for (SSPAdapterStatus as : es.getAdapterStatuses()) {
    				values.put(as.getName(), as.getProperties());
    			}
    		}
		}
		return values;
	}
	
	@Override
	public Map<String, String> getAdapterStatus(String engineName, String adapterName) {
		synchronized(engineStatuses) {
    		SSPEngineStatus es = engineStatuses.get(engineName);
    		if (es != null) {
    			SSPAdapterStatus as = es.getAdapterStatus(adapterName);
    			if (as != null) {
    				return as.getProperties();
    			}
    		}
    		// Returns null if either the engine or the adapter is unknown, whereas getEngineStatus
    		// returns an empty map.
    		return null;
		}
	}
	
    @Override
	public Map getSSPAdapterStatusWithExclusion() {
		// When the node status is DOWN, PAUSED, NEVER_CONTACTED or SHUNNED, the result is empty.
		// Otherwise the result is a copy of the combined "engine||adapter" map passed through
		// removeExcludedAdapters.
		if (getNodeStatus() != null & getAdapterStatuses() != null) {
			if (getNodeStatus().equals(NodeStatus.DOWN) || getNodeStatus().equals(NodeStatus.PAUSED) 
					|| getNodeStatus().equals(NodeStatus.NEVER_CONTACTED) || getNodeStatus().equals(NodeStatus.SHUNNED)) {
				return new HashMap<String, String>();
			} 
		}
		return removeExcludedAdapters(new HashMap<String, Map<String, String>>(getAdapterStatuses()));
	}
    
    public Map removeExcludedAdapters(Map statusMap){
        // Returns the given map unchanged.
        return statusMap;
    }

	@Override
	public Map<String, String> getEngineStatus(String engineName) {
		synchronized(engineStatuses) {
    		SSPEngineStatus es = engineStatuses.get(engineName);
    		if (es == null)
    			return new HashMap<String, String>();
    		return es.getProperties();
		}
	}

	@Override
	public Map<String, Map<String, String>> getEngineStatuses() {
		Map<String, Map<String, String>> values = new TreeMap<String, Map<String, String>>();
		synchronized (engineStatuses) {
			for (SSPEngineStatus es : this.engineStatuses.values()) {
				// Keyed by each engine's "name" property; the TreeMap returns engines sorted by
				// name.
				values.put(es.getName(), es.getProperties());
			}
		}
		return values;
	}
	
	@Override
	public Map<String, Map<String, String>> getAdapterStatuses() {
		Map<String, Map<String, String>> values = new TreeMap<String, Map<String, String>>();
		synchronized (engineStatuses) {
			// key is "engine||adapter"
			for (SSPEngineStatus es : this.engineStatuses.values()) {
				for (SSPAdapterStatus as : es.getAdapterStatuses()) {
					// For example, engine "E1" with adapter "A1" is stored under "E1||A1".
					values.put(es.getName() + "||" + as.getName(), as.getProperties());
				}
			}
		}
		return values;
	}
	// For engine names and engine status
    @Override
	public Map<String, String> getListSSPEnginesStatusMap() {
		HashMap<String, String> values = new HashMap<String, String>();
		synchronized (engineStatuses) {
			for (SSPEngineStatus es : this.engineStatuses.values()) {
				// Each value is an enum name, either "RUNNING" or "STOPPED".
				values.put(es.getName(), es.getStatus().toString());
			}
		}
		return values;
	}
	
	/**
	 * Does this agent have engines that are either DOWN or STOPPED?
	 *  
	 * @return true if any engine managed by this agent is DOWN or STOPPED, else false.
	 */
	@Override
	public boolean hasDownAgents() {
		// The status map holds only "RUNNING" or "STOPPED", so only STOPPED engines make this
		// true; with no engines, for example after a DOWN cleared them, it returns false.
		Map engines = getListSSPEnginesStatusMap();
		String status;
		if (engines != null){
			Set keys = engines.keySet();
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				status = (String) engines.get(iter.next());
				if ("DOWN".equalsIgnoreCase(status) || "STOPPED".equalsIgnoreCase(status)) {
					return true;
				}
			}
		}
		return false;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.agent.services.node.mq.MQNodeService#handleHeartbeat(com.obbenor.scc.agent
	 * .services.node.mq. MQStatistic)
	 */
	@Override
	public void handleHeartbeat(MQStatistic stat) {
        // The cast requires SSPStatistic heartbeats. Notifications and server components are
        // gathered under the lock, but they are sent only after the lock is released.
        List<StatusNotification> notifs  = new ArrayList<StatusNotification>();
        SSPStatistic sspStat = (SSPStatistic) stat;
        Map<String, SSPEngineStatus> newEngineStatuses = new HashMap<String, SSPEngineStatus>();
        // Starts with every engine known before this heartbeat; each reported engine is removed,
        // so the names left over are engines that disappeared.
        Set<String> deletedEngines = getEngineNames();
        boolean deletedAdapter = false;
        List<ServerComponent> engineComponents = new ArrayList<ServerComponent>();
        List<ServerComponent> adapterComponents = new ArrayList<ServerComponent>();
        // The comparison and replacement run under one lock, so readers never see a half-updated
        // map. getAdapterNames locks the same monitor again, which Java monitors allow.
        synchronized(engineStatuses) {
            // Scan existing engine statuses to find which are new or changed
            for (SSPEngineStatus newES : sspStat.getEngineStatuses()) {
                String engineName = newES.getName();
                // Get existing status
                newEngineStatuses.put(engineName, newES);
                SSPEngineStatus formerES = engineStatuses.get(engineName);
                // Add a message if it's new or changed value
                boolean newEngine = formerES == null;
                deletedEngines.remove(engineName);
                // For example, an engine that was STOPPED and is now RUNNING queues CSSP011I, and
                // an engine seen for the first time as RUNNING queues CSSP013I; an unchanged
                // status queues nothing.
                if (newEngine || !formerES.getStatus().equals(newES.getStatus())) {
                    // existing or new engine that had different status than last heartbeat or status not in former engine
                    addSSPEngineStatusChangeEvent(newES, notifs, newEngine);
                }
                // ServerComponent support
                engineComponents.add(newES.toEngineComponent());
                // Now process the engines adapters
                Set<String> deletedAdapters = new HashSet<String>(getAdapterNames(engineName));
                for (SSPAdapterStatus newAS : newES.getAdapterStatuses()) {
                    String adapterName = newAS.getName();
                    deletedAdapters.remove(adapterName);
                    // Get existing status
                    SSPAdapterStatus formerAS = newEngine ? null : formerES.getAdapterStatus(adapterName);
                    boolean newAdapter = formerAS == null;
                    if (newAdapter || !formerAS.getStatus().equals(newAS.getStatus())) {
                        // Existing or new adapter that had different status than last heartbeat or status not in former engine
                        addSSPEngineAdapterStatusChangeEvent(newAS, engineName, notifs, newAdapter);
                    }
                    // ServerComponent support
                    adapterComponents.add(newAS.toAdapterComponent());
                }
                // A removed adapter only sets this flag; it queues no notification of its own.
                if (deletedAdapters.size() > 0)
                    deletedAdapter = true;
            }
            // Replace the old data store
            engineStatuses.clear();
            engineStatuses.putAll(newEngineStatuses);
        }
		
		// If statuses, the engine set and the adapter sets all match the last heartbeat, nothing
		// is sent or refreshed unless isBasicsChanged reports a change.
		if (isBasicsChanged(stat) || notifs.size() > 0 || deletedEngines.size() > 0 || deletedAdapter) {
			// Status changed or an SSP engine status changed, add stat message since some data changed.
		    EngineMessage message = new EngineMessage("CCNS026I", getServiceId());
			generateNodeStatusEvent("CCNS026I", message, null);
		    // Notifications are broadcast after the node status event, in engine order with each
		    // engine's adapters following it.
		    for (StatusNotification notif : notifs) {
                broadcast(notif);
		    }
	            // Update the server component information
	            ServerComponentManager.getInstance()
	                .refreshComponentStatus(getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.ENGINE,
	                engineComponents);
	            ServerComponentManager.getInstance()
	                .refreshComponentStatus(getServerId(), com.ibm.cc.model.generated.ServerComponent.Type.ADAPTER,
	                adapterComponents);
		}
	}

	
	/**
	 * Picks one of a pair of IDs for each adapter status: one for a newly seen adapter and one for
	 * a changed status. Any other value is only logged and queues no notification. The
	 * notification carries the engine, the adapter and the status message, and uses the adapter
	 * name as its component id.
	 */
	private void addSSPEngineAdapterStatusChangeEvent(SSPAdapterStatus adapter, String engineName, List<StatusNotification> notifs, boolean newAdapter) {
		EngineMessage message = null;
		String messageID = null;
		switch (adapter.getStatus()) {
		case RUNNING:
			if (newAdapter) {
				messageID = "CSSP019I";
				break;
			}
			messageID = "CSSP014I";
			break;
		case STOPPED:
			if (newAdapter) {
				messageID = "CSSP020I";
				break;
			}
			messageID = "CSSP015I";
			break;
		case WARNING:
			if (newAdapter) {
				messageID = "CSSP021I";
				break;
			}
			messageID = "CSSP016I";
			break;
		case PENDING:
			if (newAdapter) {
				messageID = "CSSP022I";
				break;
			}
			messageID = "CSSP017I";
			break;
		case ERROR:
			if (newAdapter) {
				messageID = "CSSP023I";
				break;
			}
			messageID = "CSSP018I";
			break;
		default:
			logger.warn("Status change occurred for engine " + engineName + " adapter " + adapter.getName() + " to a value not watched for: " + adapter.getStatus());
		}
		if (null != messageID) {
			message = new EngineMessage(messageID, getServiceId(), engineName, adapter.getName());
			StatusNotification notif = new StatusNotification(this, messageID, message, null);
			notif.setAttribute("SSP.engine", engineName);
			notif.setAttribute("SSP.adapter", adapter.getName());
			notif.setAttribute("SSP.statusMessage", adapter.getMessage());
			notif.setComponentId(adapter.getName());
			notifs.add(notif);
		}
	}

	/**
	 * Works like the adapter version but covers the two engine states; since
	 * SSPEngineStatus.Status has only RUNNING and STOPPED, a non-null status always yields a
	 * message ID.
	 */
	private void addSSPEngineStatusChangeEvent(SSPEngineStatus engine, List<StatusNotification> notifs, boolean newEngine) {
		EngineMessage message = null;
		String messageID = null;
		switch (engine.getStatus()) {
		case RUNNING:
			if (newEngine) {
				messageID = "CSSP013I";
				break;
			}
			messageID = "CSSP011I";
			break;
		case STOPPED:
			if (newEngine) {
				messageID = "CSSP012I";
				break;
			}
			messageID = "CSSP010I";
			break;			
		default:
			logger.warn("Status change occurred for engine " + engine.getName() + " to a value not watched for: " + engine.getStatus());
		}
		if (null != messageID) {
			message = new EngineMessage(messageID, getServiceId(), engine.getName());
			StatusNotification notif = new StatusNotification(this, messageID, message, null);
			notif.setAttribute("SSP.engine", engine.getName());
			notif.setAttribute("SSP.statusMessage", engine.getMessage());
			notif.setComponentId(engine.getName());
			notifs.add(notif);
		}	
	}
    
    public synchronized void restSignOn() throws NodeServiceException,
            FailedLoginException {
        SSPNodeAttributes ssp = (SSPNodeAttributes) na;
        String[] args = { ssp.getRestHost(), ssp.getApiPort(),
                ssp.getRestUserID(), new String(ssp.getRestPassword()),
                new String(ssp.getRestPassphrase()) };
    }

	public synchronized void restSignOff() {
	}
	
	/**
	 * Parses the pattern "yyyy-MM-dd HH:mm:ss.SSS Z" and returns null for null or empty text.
	 * Unparsable text throws IllegalArgumentException carrying that text. A new formatter is made
	 * per call, so no SimpleDateFormat instance is shared between threads.
	 */
	protected static Date getDateTime(String dateTime) {
		Date value = null;
		if (dateTime != null && dateTime.length() != 0) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
				value = dateFormat.parse(dateTime);
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid date string: " + dateTime, e);
			}
		}
		return value;
	}
	
}
