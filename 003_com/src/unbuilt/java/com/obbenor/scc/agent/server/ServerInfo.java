/*
 * Builds a serializable snapshot of a model server: updateFrom copies identity, status, check-in,
 * host, port and policy fields, and parses counters and flags out of the server's XML properties
 * string. For the active and assigned event processor IDs and each policy, it also keeps the value
 * from before the latest update. Status can be recomputed from the last check-in time. getStatus
 * may also downgrade it to UNKNOWN by looking up this server's event processor through ServerUtil.
 * The model object itself is held only transiently, so it is not part of the serialized state.
 */
package com.obbenor.scc.agent.server;

import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.generated.Server;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.CCMBeanServer;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.node.NodeProcessActivityStatus;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.SCCNotification;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * A serializable snapshot of a server's state. All data is copied from a model
 * {@link com.ibm.cc.model.Server} object.
 */
public class ServerInfo implements Serializable
{
  private static final long serialVersionUID = 1913869L;
  
  private int _id;
  private String _name;
  private int _typeId;
  
  private Long _heartbeatInterval;
  private Server.ServerFailoverPolicy _failoverPolicy;
  private Integer _eventProcessorId;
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
  private boolean _metadataProcessed;
  private boolean _monitorFileAgents;
  private String _OS;
  private String _version;
  private String _faspSupported;
  private NodeProcessActivityStatus _nodeProcessActivityStatus;
  private HighWaterMark _hwm;
  private boolean _reassignmentInProgress;
  /**
   * Transient, so this is null after deserialization even though every other field is restored.
   */
  private transient com.ibm.cc.model.Server _server;

  /**
   * Construct a ServerInfo Object based on a Server Object
   * 
   * @param server - the Server Model Object to use to populate this object
   */
  public ServerInfo(com.ibm.cc.model.Server server)
  {
    this(server, false);
  }

  /**
   * Construct a ServerInfo Object based on a Server Object
   * 
   * @param server - the Server Model Object to use to populate this object
   * @param inferStatusFromLastCheckIn - if true, infer the server status based on the last checkin timestamp
   */
  public ServerInfo(com.ibm.cc.model.Server server, boolean inferStatusFromLastCheckIn)
  {
    updateFrom(server);

    if (inferStatusFromLastCheckIn)
    {
      updateStatusBasedOnLastCheckin();
    }
  }

  /**
   * Does nothing unless the heartbeat interval is positive and a check-in time is known. A
   * check-in that is not overdue sets ACTIVE__STARTED whatever the previous status was, including
   * DOWN.
   */
  public void updateStatusBasedOnLastCheckin()
  {
    if ((_heartbeatInterval != null) && (_heartbeatInterval > 0) && (_lastCheckIn != null))
    {
      if (com.ibm.cc.model.Server.isCheckinOverdue(_lastCheckIn, _heartbeatInterval))
      {
        // For type 0, an ACTIVE server is only marked down if its EP
        // cannot be reached via ping; other types are marked down directly.
        if (_typeId == 0)
        {
          if (Server.Status.ACTIVE__STARTED == _status)
          {
            if (!pingable(_name))
            {
              _status = Server.Status.DOWN;
            }
          }
        }
        else
        {
          _status = Server.Status.DOWN;
        }
      }
      else
      {
        _status = Server.Status.ACTIVE__STARTED;
      }
    }
  }

  /**
   * Returns false when no MBean server is set, so in that case an overdue type-0 ACTIVE server is
   * marked DOWN. The cast requires the MBean server to be a CCMBeanServer.
   */
  private boolean pingable(String epName)
  {
    if (SCCAgent.MBEAN_SERVER != null)
    {
      CCMBeanServer mbs = (CCMBeanServer) SCCAgent.MBEAN_SERVER;
      return mbs.pingEP(epName);
    }
    return false; 
  }
  
  /**
   * Updates this object to reflect the given Server object
   * 
   * @param server - Server object that ServerInfo represents
   */
  public void updateFrom(com.ibm.cc.model.Server server)
  {
    // The model server's ID and type must be non-null, because they are unboxed or dereferenced
    // directly.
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
    // A null flag from the model is treated as false.
    _reassignmentInProgress = server.isReassignmentInProgress() == null ? false : server.isReassignmentInProgress();

    Integer eventProcessorId = null;
    if (server.getActiveEventProcessor() != null)
    {
      eventProcessorId = server.getActiveEventProcessor().getId().intValue();
    }

    // The previous ID is the value held before this update; on the first update (field still null)
    // it is the new value. Example: old 5, new 7 gives previous 5, current 7. Old null, new 7
    // gives previous 7, current 7.
    _previousEventProcessorId = (_eventProcessorId != null ? _eventProcessorId : eventProcessorId);
    _eventProcessorId = eventProcessorId;

    // The same local is reused, so the else branch must reset it to null or the active processor's
    // ID would be recorded as the assigned one.
    if (server.getAssignedEventProcessor() != null)
    {
      eventProcessorId = server.getAssignedEventProcessor().getId().intValue();
    }
    else
    {
      eventProcessorId = null;
    }

    _previousAssignedEventProcessorId = (_assignedEventProcessorId != null ? _assignedEventProcessorId : eventProcessorId);
    _assignedEventProcessorId = eventProcessorId;

    // Each policy follows the same previous/current pattern as the processor IDs: the previous
    // value falls back to the new one when nothing was held before.
    Server.MonitoredSvrReassignPolicy msrp = server.getMonitoredSvrReassignPolicyEnum();
    _previousMonitoredServerPolicy = (_monitoredServerReassignPolicy != null ? _monitoredServerReassignPolicy : msrp);
    _monitoredServerReassignPolicy = msrp;

    Server.ServerAssignmentPolicy sap = server.getServerAssignmentPolicyEnum();
    _previousServerAssignmentPolicy = (_serverAssignmentPolicy != null ? _serverAssignmentPolicy : sap);
    _serverAssignmentPolicy = sap;

    // Reads the same getter as _failoverPolicy; that field drives acceptsFailoverAssignments,
    // while this one feeds the policy getters.
    Server.ServerFailoverPolicy sfp = server.getServerFailoverPolicyEnum();
    _previousServerFailoverPolicy = (_serverFailoverPolicy != null ? _serverFailoverPolicy : sfp);
    _serverFailoverPolicy = sfp;

    Server.ServerReassignmentPolicy srp = server.getServerReassignmentPolicyEnum();
    _previousServerReassignmentPolicy = (_serverReassignmentPolicy != null ? _serverReassignmentPolicy : srp);
    _serverReassignmentPolicy = srp;

    _hostName = server.getHostName();
    _port = server.getPort();
    _secureHostName = server.getSecureHostName();
    _securePort = server.getSecurePort();
    _OS = server.getServerOS();
    _version = server.getServerVersion();
    _faspSupported = server.getFaspSupported();

    // With no properties string, the flags, activity status and high-water mark keep what they
    // held before. On first construction that means false and null.
    String properties = server.getProperties();
    if (properties != null)
    {
      // Boolean.valueOf yields true only for "true", ignoring case; any other text, or null, gives
      // false.
      _metadataProcessed = Boolean.valueOf(XMLUtil.extractElement("applyMetadataRules", properties));

      // note the inversion here
      _monitorFileAgents = !(Boolean.valueOf(XMLUtil.extractElement("notMonitorFileAgents", properties)));

      // These are local variables despite the underscore prefix. getInteger turns a missing or
      // unparsable element into null rather than failing.
      Integer _executingProcs = getInteger(XMLUtil.extractElement("executingProcs", properties));
      Integer _nonExecutingProcs = getInteger(XMLUtil.extractElement("nonExecutingProcs", properties));

      Integer _maxExecutingProcs = getInteger(XMLUtil.extractElement("maxExecutingProcs", properties));
      Integer _maxExecutingProcsOccurrence = getInteger(XMLUtil.extractElement("mepOccurrences", properties));

      DateFormat df = SCCNotification.getDateFormat();
      // A missing or unparsable date becomes null, because getDate swallows any parse exception.
      Date _maxExecutingProcsLastOccurrence = getDate(df, XMLUtil.extractElement("mepLastOccurrence", properties));

      _nodeProcessActivityStatus = new NodeProcessActivityStatus(_executingProcs, _nonExecutingProcs, _maxExecutingProcs, _maxExecutingProcsOccurrence, _maxExecutingProcsLastOccurrence);
      
      // For type 1, the host and API port come from the properties instead of the model's columns.
      // If the port text is missing or not a number, _port keeps the model value copied earlier.
      if (_typeId==1) 
      {
        _hostName = XMLUtil.extractElement("hostName", properties);
        String port = XMLUtil.extractElement("apiPort", properties);
        try
        {
          _port = Integer.valueOf(port);
        }
        catch (NumberFormatException nfe)
        {     
        }
      }
      // Missing counters become 0 here, while the last-occurrence date may stay null.
      _hwm = new HighWaterMark((_maxExecutingProcs==null)?0 : _maxExecutingProcs, 
                               (_maxExecutingProcsOccurrence==null) ? 0 :_maxExecutingProcsOccurrence, _maxExecutingProcsLastOccurrence);
    }

    this._server = server;
  }

  /**
   * Catches every exception, including the one from parsing null, so callers always get either a
   * date or null.
   */
  private Date getDate(DateFormat df, String date)
  {
    Date value = null;

    try
    {
      value = df.parse(date);
    }
    catch (Exception e)
    {
    }

    return value;
  }

  /**
   * Integer.valueOf throws NumberFormatException for null as well as for bad text, so both come
   * back as null.
   */
  private Integer getInteger(String s)
  {
    Integer value = null;

    try
    {
      value = Integer.valueOf(s);
    }
    catch (Exception e)
    {
    }

    return value;
  }
  
  public boolean isMetaDataProcessed()
  {
    return _metadataProcessed;
  }

  public boolean isMonitorFileAgents()
  {
    return _monitorFileAgents;
  }

  public int getId()
  {
    return _id;
  }

  public String getName()
  {
    return _name;
  }

  /**
   * Only that one policy value refuses failover servers; a null policy counts as accepting.
   */
  public boolean acceptsFailoverAssignments()
  {
    return (_failoverPolicy != Server.ServerFailoverPolicy.DOES_NOT_ACCEPT_SERVERS_FROM_FAILED_EVENT_PROCESSORS);
  }

  public Long getHeartbeatInterval()
  {
    return this._heartbeatInterval;
  }

  /**
   * Goes through getStatus, so it can trigger the UNKNOWN rewrite, and an UNKNOWN server is not
   * reported as down.
   */
  public boolean isDown()
  {
    return getStatus() == Server.Status.DOWN;
  }

  public String getHostName()
  {
    return _hostName;
  }
  
  public Integer getPort()
  {
    return _port;
  }
  
  public String getSecureHostName()
  {
    return _secureHostName;
  }

  public Integer getSecurePort()
  {
    return _securePort;
  }

  public Server.MonitoredSvrReassignPolicy getMonitoredServerReassignmentPolicy()
  {
    return _monitoredServerReassignPolicy;
  }

  public Server.MonitoredSvrReassignPolicy getPreviousMonitoredServerReassignmentPolicy()
  {
    return _previousMonitoredServerPolicy;
  }

  public Server.ServerAssignmentPolicy getServerAssignmentPolicy()
  {
    return _serverAssignmentPolicy;
  }

  public Server.ServerAssignmentPolicy getPreviousServerAssignmentPolicy()
  {
    return _previousServerAssignmentPolicy;
  }

  public Server.ServerFailoverPolicy getServerFailoverPolicy()
  {
    return _serverFailoverPolicy;
  }

  public Server.ServerFailoverPolicy getPreviousServerFailoverPolicy()
  {
    return _previousServerFailoverPolicy;
  }

  public Server.ServerReassignmentPolicy getServerReassignmentPolicy()
  {
    return _serverReassignmentPolicy;
  }

  public Server.ServerReassignmentPolicy getPreviousServerReassignmentPolicy()
  {
    return _previousServerReassignmentPolicy;
  }
  
  public boolean isReassignmentInProgress()
  {
    return _reassignmentInProgress;
  }
  
  /**
   * The processor is resolved by ID through ServerUtil on each call rather than held as a
   * reference.
   */
  public ServerInfo getEventProcessor()
  {
    if (_eventProcessorId == null)
    {
      return null;
    }

    return ServerUtil.getInfo(_eventProcessorId);
  }

  public ServerInfo getPreviousEventProcessor()
  {
    if (_previousEventProcessorId == null)
    {
      return null;
    }

    return ServerUtil.getInfo(_previousEventProcessorId);
  }

  public ServerInfo getAssignedEventProcessor()
  {
    if (_assignedEventProcessorId == null)
    {
      return null;
    }

    return ServerUtil.getInfo(_assignedEventProcessorId);
  }

  public ServerInfo getPreviousAssignedEventProcessor()
  {
    if (_previousAssignedEventProcessorId == null)
    {
      return null;
    }

    return ServerUtil.getInfo(_previousAssignedEventProcessorId);
  }

  /**
   * When the type is not a system node type and its event processor is absent or down, this
   * overwrites _status with UNKNOWN. The change persists until updateFrom or
   * updateStatusBasedOnLastCheckin sets it again. The processor's own isDown calls its getStatus,
   * so the check can chain through processors.
   */
  public Server.Status getStatus()
  {
    if (!NodeType.getSystemNodeTypeIds().contains(getTypeId()) && (getEventProcessor() == null || getEventProcessor().isDown()))
    {
      _status = Server.Status.UNKNOWN;
    }
    return _status;
  }

  public String getStatusMessage()
  {
    return _statusMessage;
  }

  public Date getLastCheckIn()
  {
    return _lastCheckIn;
  }

  /**
   * Compares this server's ID with the ID the model's manager reports for the local server.
   */
  public boolean isMe()
  {
    return getId() == com.ibm.cc.model.Server.getManager().getServerId();
  }

  /**
   * True only when the active event processor ID equals the local server's ID; a null processor ID
   * gives false.
   */
  public boolean weAreManaging()
  {
    return _eventProcessorId != null && _eventProcessorId.intValue() == com.ibm.cc.model.Server.getManager().getServerId();
  }

  /**
   * Defined as not DOWN, so UNKNOWN and every other status count as up.
   */
  public boolean isUp()
  {
    return !isDown();
  }

  public int getTypeId()
  {
    return this._typeId;
  }

  public boolean isLogicallyDeleted()
  {
    return _logicallyDeleted;
  }
  
  public boolean isLegacy()
  {
    return _legacy;
  }

  public String getOS()
  {
    return _OS;
  }

  public String getVersion()
  {
    return _version;
  }

  public String getFaspSupported()
  {
    return _faspSupported;
  }

  public NodeProcessActivityStatus getNodeProcessActivityStatus()
  {
    return _nodeProcessActivityStatus;
  }

  public HighWaterMark getProcessHighWaterMark()
  {
    return _hwm;
  }
  
  /**
   * Obtain the Model Server object that this ServerInfo was derived from.
   * 
   * @return the Server on which this ServerInfo is based
   */
  public com.ibm.cc.model.Server getServer()
  {
    return _server;
  }

  @Override
  public String toString()
  {
    // Reads _status directly, so printing never triggers the UNKNOWN rewrite in getStatus.
    StringBuilder s = new StringBuilder("Server(");

    s.append(_name).append("[").append(_id).append("], ").append(_status);

    // The check-in is printed both as a date and as epoch milliseconds, and only for system or OSA
    // types.
    if (_lastCheckIn != null && (NodeTypesCatalog.isSystem(_typeId) || NodeTypesCatalog.isOSA(_typeId)))
    {
      s.append(", ").append("lastCheckIn ").append(_lastCheckIn).append("[").append(_lastCheckIn.getTime()).append("]");
    }
    
    if (NodeTypesCatalog.isOSA(_typeId) || NodeTypesCatalog.isLegacy(_typeId))
    {
      s.append(", ").append(", processed by ").append(_eventProcessorId);
    }
    
    if (_legacy)
    {
      s.append(", legacy");
    }
    else
    {
      s.append(", not legacy");
    }

    if (_logicallyDeleted)
    {
      s.append(", logically deleted");
    }

    s.append(")");

    return s.toString();
  }

}
