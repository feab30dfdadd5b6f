/*
 * Holds a serializable snapshot of one server record and its status, for use in decisions about
 * assigning servers to event processors. The snapshot is copied field by field from a model server
 * by updateFrom. Each refresh also records the previous event processor ids and policies, so
 * callers can compare values before and after a reload. The status can be recomputed from the last
 * check-in and the heartbeat interval, either at construction or later. getStatus further forces
 * non-system node types to UNKNOWN when their event processor is missing or down. Related event
 * processors are kept only as ids and are looked up through ServerUtil.getInfo on every call.
 */
package com.obbenor.scc.agent.server;

import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.generated.Server;
import com.obbenor.scc.agent.CCMBeanServer;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;

import java.io.Serializable;
import java.util.Date;

public class ServerInfo implements Serializable {

	private static final long serialVersionUID = 1913869L;

	private int _id;
    private String _name;
    private int _typeId;
    /**
     * Null or a value of zero or less turns off check-in based status inference.
     */
    private Long _heartbeatInterval;
    /**
     * Set from the same getter as _serverFailoverPolicy, but it has no previous value and only
     * acceptsFailoverAssignments reads it.
     */
    private Server.ServerFailoverPolicy _failoverPolicy;
    private Integer _eventProcessorId;
    /**
     * The previous values below hold the value from before the latest updateFrom. When there was
     * no earlier value, they take the new one.
     */
    private Integer _previousEventProcessorId;
    private Integer _assignedEventProcessorId;
    private Integer _previousAssignedEventProcessorId;
    private Server.MonitoredSvrReassignPolicy _monitoredServerReassignPolicy;
    private Server.MonitoredSvrReassignPolicy _previousMonitoredServerPolicy;
    private Server.ServerAssignmentPolicy _previousServerAssignmentPolicy;
    private Server.ServerAssignmentPolicy _serverAssignmentPolicy;
    private Server.ServerFailoverPolicy _previousServerFailoverPolicy;
    private Server.ServerFailoverPolicy _serverFailoverPolicy;
    private Server.ServerReassignmentPolicy _previousServerReassignmentPolicy;
    private Server.ServerReassignmentPolicy _serverReassignmentPolicy;
    private Server.Status _status;
    private String _hostName;
    private String _secureHostName;
    private Integer _port;
    private Integer _securePort;
    private String _statusMessage;
    private Date _lastCheckIn;
    private boolean _logicallyDeleted;
    private boolean _legacy;
    private boolean _reassignmentInProgress;
    private String _OS;

    /**
     * Keeps the status exactly as stored in the model; no check-in inference is done.
     */
    public ServerInfo(com.ibm.cc.model.Server server) {
        this(server, false);
    }

    /**
     * updateFrom must run first, because the inference reads the heartbeat interval, last
     * check-in, type and status that it sets.
     */
    public ServerInfo(com.ibm.cc.model.Server server, boolean inferStatusFromLastCheckin) {
        updateFrom(server);
        if (inferStatusFromLastCheckin) {
            updateStatusBasedOnLastCheckin();
        }
    }

    /**
     * Does nothing unless the heartbeat interval is positive and a check-in time is known, so the
     * stored status stays. Whether the check-in is overdue is decided by Server.isCheckinOverdue.
     * When it is not overdue, the status becomes ACTIVE__STARTED whatever it was before.
     */
    public void updateStatusBasedOnLastCheckin() {
        if (_heartbeatInterval != null && _heartbeatInterval > 0 && _lastCheckIn != null) {
            if (com.ibm.cc.model.Server.isCheckinOverdue(_lastCheckIn, _heartbeatInterval)) {
				if (_typeId == 0) {	// type 0 is pinged before being marked down
	            	// Only a started type-0 server is pinged. An overdue type-0 server in any
	            	// other status keeps that status.
	            	if (Server.Status.ACTIVE__STARTED == _status) {
	            		if (!pingable(_name)) {
	            			_status = Server.Status.DOWN;
	            		}
	            	}
				} else {
	                _status = Server.Status.DOWN;
				}
            } else {
                _status = Server.Status.ACTIVE__STARTED;
            }
        }
    }
    
    /**
     * The cast throws ClassCastException if the registered MBean server is not a CCMBeanServer.
     */
    private boolean pingable(String epName) {
    	// Without an MBean server the event processor can't be reached.
    	if (SCCAgent.MBEAN_SERVER != null) {
	    	CCMBeanServer mbs = (CCMBeanServer)SCCAgent.MBEAN_SERVER;
	    	return mbs.pingEP(epName);
    	}
    	return false;
    }

    /**
     * The server, its id, its type and the ids of any related event processors must be non-null,
     * because they are dereferenced directly. Every field is overwritten on each call.
     */
    public void updateFrom(com.ibm.cc.model.Server server) {
        _id = server.getId().intValue();
        _name = server.getName();
        _typeId = server.getType().getId();
        _heartbeatInterval = server.getHeartbeatInterval();
        _status = server.getStatusEnum();
        _statusMessage = server.getStatusMessage();
        _failoverPolicy = server.getServerFailoverPolicyEnum();
        _lastCheckIn = server.getLastCheckin();
        _logicallyDeleted = server.isLogicallyDeleted();
        _legacy = server.isLegacy();
        // A null Boolean counts as false; unboxing it directly would throw NullPointerException.
        _reassignmentInProgress = server.isReassignmentInProgress() == null ? false : server.isReassignmentInProgress();
        Integer eventProcessorId = null;
        if (server.getActiveEventProcessor() != null) {
            eventProcessorId = server.getActiveEventProcessor().getId().intValue();
        }
        // Example: updates with active processor 7, then 9, then null, then 5 give
        // previous/current of 7/7, 7/9, 9/null and 5/5. A null current value makes the next
        // previous value equal the new one.
        _previousEventProcessorId = (_eventProcessorId != null) ? _eventProcessorId : eventProcessorId;
        _eventProcessorId = eventProcessorId;
        // The local variable is reused. The else branch clears it so the active processor id is
        // not carried over as the assigned one.
        if (server.getAssignedEventProcessor() != null) {
        	eventProcessorId = server.getAssignedEventProcessor().getId().intValue();
        } else {
        	eventProcessorId =  null;
        }
        _previousAssignedEventProcessorId = (_assignedEventProcessorId != null) ? _assignedEventProcessorId : eventProcessorId;
        _assignedEventProcessorId = eventProcessorId;
        // The four policy pairs below follow the same previous/current rule as the processor ids.
        Server.MonitoredSvrReassignPolicy msrp = server.getMonitoredSvrReassignPolicyEnum();
        _previousMonitoredServerPolicy = (_monitoredServerReassignPolicy != null) ? _monitoredServerReassignPolicy : msrp;
        _monitoredServerReassignPolicy = msrp;
        Server.ServerAssignmentPolicy sap = server.getServerAssignmentPolicyEnum();
        _previousServerAssignmentPolicy = (_serverAssignmentPolicy != null) ? _serverAssignmentPolicy : sap;
        _serverAssignmentPolicy = sap;
        Server.ServerFailoverPolicy sfp = server.getServerFailoverPolicyEnum();
        _previousServerFailoverPolicy = (_serverFailoverPolicy != null) ? _serverFailoverPolicy : sfp;
        _serverFailoverPolicy = sfp;
        Server.ServerReassignmentPolicy srp = server.getServerReassignmentPolicyEnum();
        _previousServerReassignmentPolicy = (_serverReassignmentPolicy != null) ? _serverReassignmentPolicy : srp;
        _serverReassignmentPolicy = srp;
        _hostName = server.getHostName();
        _port = server.getPort();
        _secureHostName = server.getSecureHostName();
        _securePort = server.getSecurePort();
        _OS = server.getServerOS();
    }

    public int getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    /**
     * True for every other policy value, null included.
     */
    public boolean acceptsFailoverAssignments() {
        return _failoverPolicy != Server.ServerFailoverPolicy.DOES_NOT_ACCEPT_SERVERS_FROM_FAILED_EVENT_PROCESSORS;
    }

    public Long getHeartbeatInterval() {
        return _heartbeatInterval;
    }

    /**
     * Goes through getStatus, so the call can rewrite the stored status to UNKNOWN.
     */
    public boolean isDown() {
        return getStatus() == Server.Status.DOWN;
    }

    public String getHostName() {
        return _hostName;
    }

    public Integer getPort() {
        return _port;
    }

    public String getSecureHostName() {
        return _secureHostName;
    }

    public Integer getSecurePort() {
        return _securePort;
    }

    public Server.MonitoredSvrReassignPolicy getMonitoredServerReassignmentPolicy() {
        return _monitoredServerReassignPolicy;
    }

    public Server.MonitoredSvrReassignPolicy getPreviousMonitoredServerReassignmentPolicy() {
        return _previousMonitoredServerPolicy;
    }

    public Server.ServerAssignmentPolicy getServerAssignmentPolicy() {
        return _serverAssignmentPolicy;
    }

    public Server.ServerAssignmentPolicy getPreviousServerAssignmentPolicy() {
        return _previousServerAssignmentPolicy;
    }

    public Server.ServerFailoverPolicy getServerFailoverPolicy() {
        return _serverFailoverPolicy;
    }

    public Server.ServerFailoverPolicy getPreviousServerFailoverPolicy() {
        return _previousServerFailoverPolicy;
    }

    public Server.ServerReassignmentPolicy getServerReassignmentPolicy() {
        return _serverReassignmentPolicy;
    }

    public Server.ServerReassignmentPolicy getPreviousServerReassignmentPolicy() {
        return _previousServerReassignmentPolicy;
    }

    public boolean isReassignmentInProgress() {
        return _reassignmentInProgress;
    }

    /**
     * Looked up again by id on every call rather than cached, so the result follows ServerUtil's
     * current data.
     */
    public ServerInfo getEventProcessor() {
        if (_eventProcessorId == null) {
            return null;
        }
        return ServerUtil.getInfo(_eventProcessorId);
    }

    public ServerInfo getPreviousEventProcessor() {
        if (_previousEventProcessorId == null) {
            return null;
        }
        return ServerUtil.getInfo(_previousEventProcessorId);
    }

    public ServerInfo getAssignedEventProcessor() {
        if (_assignedEventProcessorId == null) {
            return null;
        }
        return ServerUtil.getInfo(_assignedEventProcessorId);
    }

    public ServerInfo getPreviousAssignedEventProcessor() {
        if (_previousAssignedEventProcessorId == null) {
            return null;
        }
        return ServerUtil.getInfo(_previousAssignedEventProcessorId);
    }

    /**
     * Has a side effect: for a type outside the system node types, UNKNOWN is written into _status
     * and stays there until updateFrom or a check-in update replaces it. Checking isDown on the
     * processor runs that processor's own getStatus, and each getEventProcessor call is a separate
     * lookup.
     */
    public Server.Status getStatus() {
    	if (!NodeType.getSystemNodeTypeIds().contains(getTypeId())) {
    		if ( getEventProcessor() == null || getEventProcessor().isDown() ) {
    			_status = Server.Status.UNKNOWN;
    		}
    	}
        return _status;
    }

    public String getStatusMessage() {
        return _statusMessage;
    }

    public Date getLastCheckIn() {
        return _lastCheckIn;
    }

    public boolean isMe() {
        // Compares with the server id the local manager reports.
        return getId() == com.ibm.cc.model.Server.getManager().getServerId();
    }

    public boolean weAreManaging() {
        // The null check keeps a server with no active processor from counting as managed here.
        return _eventProcessorId != null && _eventProcessorId == com.ibm.cc.model.Server.getManager().getServerId();
    }

    /**
     * Any status other than DOWN, UNKNOWN included, counts as up.
     */
    public boolean isUp() {
        return !isDown();
    }

    public int getTypeId() {
        return _typeId;
    }

    public boolean isLogicallyDeleted() {
        return _logicallyDeleted;
    }

    public boolean isLegacy() {
        return _legacy;
    }

    public String getOS() {
        return _OS;
    }

    @Override
    public String toString() {
        // Reads _status directly, not getStatus, so printing never triggers the UNKNOWN rewrite.
        // Example: name ep1, id 3, status DOWN, not legacy, type neither system, OSA nor legacy
        // gives "Server(ep1[3], DOWN, not legacy)".
        StringBuilder s = new StringBuilder("Server(")
        				.append(_name)
        				.append("[").append(_id).append("], ")
        				.append(_status);
        // The check-in appears both as Date text and as epoch milliseconds in brackets, and only
        // for system or OSA types.
        if (_lastCheckIn != null && (NodeTypesCatalog.isSystem(_typeId) || NodeTypesCatalog.isOSA(_typeId))) {
        	s.append(", ").append("lastCheckIn ").append(_lastCheckIn).append("[").append(_lastCheckIn.getTime()).append("]");
        }
        if (NodeTypesCatalog.isOSA(_typeId) || NodeTypesCatalog.isLegacy(_typeId)) {
        	// Prints "null" when no event processor is active.
        	s.append(", processed by ").append(_eventProcessorId);
        }
        if (_legacy) {
        	s.append(", legacy");
        } else {
        	s.append(", not legacy");
        }
        if (_logicallyDeleted) {
        	s.append(", logically deleted");
        }
        s.append(")");
        return s.toString();
    }
}
