package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterAgent
  extends CommonAgent
  implements IControlCenterAgent, NotificationListener, Constants, Serializable
{
  private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
  /**
   * Maps a node key to the node service ObjectName. Most writes upper-case the key, but
   * refreshServerLicense, getProcessHighWaterMark, resetProcessHighWaterMark and
   * getNodeServiceObjectName(String) look keys up exactly as given, so callers must pass the
   * stored form.
   */
  private HashMap nodeObjectNamesMap = new HashMap();
  /**
   * Replaced by every getNodes and getNodesWithNamesOnly call, which also return this same array,
   * so it only holds the latest result.
   */
  private CCNode[] nodes = null;
  private ControlCenterProxy cc = null;
  CCStatus status = CCStatus.getCCStatus();
  
  /**
   * Carries an int argument to invokeMBeanMethod as its own type rather than as a plain Integer.
   */
  public class IntParamMarker {
	    Integer value;

	    public IntParamMarker(int value) {
	        this.value = new Integer(value);
	    }

	    public Integer getInteger() {
	        return value;
	    }
	}

	/**
	 * Carries a boolean argument to invokeMBeanMethod as its own type rather than as a plain
	 * Boolean.
	 */
	public class BooleanParamMarker {
	    Boolean value;

	    public BooleanParamMarker(boolean value) {
	        this.value = new Boolean(value);
	    }

	    public Boolean getBoolean() {
	        return value;
	    }
	}
  
  public ArrayList getProcessHistory(String sql, int max, String type, boolean useStagingDb)
    throws CCException
  {
  return (ArrayList) invokeMBeanMethod(sccMBean, "getProcessHistory",
          new Object[]{sql, new IntParamMarker(max), type, new BooleanParamMarker(useStagingDb)});
  }
  public ArrayList getCompletedProcessHistory(String sql, int max, String type, boolean useStagingDb)
	      throws CCException
  	{
	  return (ArrayList) invokeMBeanMethod(sccMBean, "getCompletedProcessHistory",
              new Object[]{sql, new IntParamMarker(max), new BooleanParamMarker(useStagingDb)});
  	}
  public Object getProcessQueue(CCNode node)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return null;
    }
    Object object = invokeMBeanMethod(nodeService, "getQueuedActivity");
    return object;
  }
  
  public Object getNodeProcessActivityStatus(CCNode node)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return null;
    }
    Object object = invokeMBeanMethod(nodeService, "getNodeProcessActivityStatus");
    return object;
  }
  
  public Map<String, Integer> getActiveProcessCountsAllServers()
    throws CCException
  {
    return (Map<String, Integer>) invokeMBeanMethod(sccMBean, "getActiveProcessCountsAllServers");
  }
  
  public Map<String, Integer> getQueuedProcessCountsAllServers()
    throws CCException
  {
    return (Map<String, Integer>) invokeMBeanMethod(sccMBean, "getQueuedProcessCountsAllServers");
  }
  
  public ArrayList getNodeEvents(CCNode node, int eventType, int count, String dvg)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return new ArrayList();
    }
    ControlCenterProxy.getInstance();
    Object object = null;
    // A blank or all-whitespace dvg counts as no dvg, so the no-argument remote call is used.
    if ((dvg != null) && (dvg.trim().equals(""))) {
      dvg = null;
    }
    if (dvg != null) {
      object = invokeMBeanMethod(nodeService, "getCompletedProcesses", dvg);
    } else {
      object = invokeMBeanMethod(nodeService, "getCompletedProcesses");
    }
    if ((object instanceof ArrayList))
    {
      ArrayList events = new ArrayList();
      ArrayList eventStrings = (ArrayList)object;
      for (int i = 0; i < eventStrings.size(); i++)
      {
        String xml = (String)eventStrings.get(i);
        HashMap event = XMLProcessor.process(xml);
        // Inserting at index 0 reverses the server order: strings a, b, c become events c, b, a.
        events.add(0, event);
      }
      return events;
    }
    // Any non-ArrayList result, including null, gives an empty list rather than null.
    return new ArrayList();
  }
  
  public Object getLastCompProcCacheUpdTime(CCNode node)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return null;
    }
    Object object = invokeMBeanMethod(nodeService, "getLastCompProcCacheUpdTime");
    return object;
  }
  
  public Object getLastQueuedActivityUpdTime(CCNode node)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(node.getKey());
    if (nodeService == null) {
      return null;
    }
    Object object = invokeMBeanMethod(nodeService, "getLastQueuedActivityUpdTime");
    return object;
  }
  
  /**
   * Returns null when the remote call fails and an empty array when the reply is not a Map.
   */
  public CCNode[] getNodes(String roleId)
  {
    try
    {
      ArrayList nodesList = new ArrayList();
      // Passes this agent itself along with the role filter.
      Object nodesMap = invokeMBeanMethod(sccMBean, "getServersAndSetFilter", new Object[] { this, roleId, new BooleanParamMarker(true) });
      if ((nodesMap instanceof Map))
      {
        Map map = (Map)nodesMap;
        Set keys = map.keySet();
        Iterator ite = keys.iterator();
        while (ite.hasNext())
        {
          Object key = ite.next();
          String keyStr = key.toString();
          Object o = map.get(key);
          if ((o instanceof ArrayList))
          {
            // Map keys are looked up as strings in nodeTypeNameLookup to get the node type name.
            String nodeType = (String)nodeTypeNameLookup.get(keyStr);
            // Each call replaces this.nodes, so afterwards the field holds only the last group
            // while the returned array holds every group.
            CCNode[] nodes = getNodes(nodeType, (ArrayList)o);
            for (int i = 0; i < nodes.length; i++) {
              nodesList.add(nodes[i]);
            }
          }
        }
      }
      return (CCNode[])nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);
    }
    catch (MBeanException ex)
    {
      logger.error(ex);
    }
    catch (InstanceNotFoundException ex)
    {
      logger.error(ex);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      logger.error(ex);
    }
    return null;
  }
  
  /**
   * Returns null on any remote or ObjectName failure and an empty array when the server returns no
   * list.
   */
  public CCNode[] getNodes(int nodeTypeID, String roleId)
  {
    String nodeType = (String)nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
    if (logger.isDebug()) {
      logger.debug("Node type = " + nodeType);
    }
    // Checked only when assertions are enabled; otherwise a null type name is passed on.
    assert (nodeType != null);
    ArrayList list = null;
    ArrayList nodeObjectNames = new ArrayList();
    try
    {
      Object nodes = invokeMBeanMethod(sccMBean, "getAllNodeServiceObjectNames", new Object[] {
        new IntParamMarker(nodeTypeID), roleId
      });
      list = (ArrayList)nodes;
    }
    catch (CCException ex)
    {
      logger.error(ex);
      return null;
    }
    if (list == null) {
      return CCNode.EMPTY_NODE_ARRAY;
    }
    try
    {
      return getNodes(nodeType, list);
    }
    catch (MalformedObjectNameException ex)
    {
      return null;
    }
    catch (InstanceNotFoundException ex)
    {
      return null;
    }
    catch (MBeanException ex)
    {
      return null;
    }
    catch (CCException ex)
    {
      return null;
    }
  }
  
  /**
   * Builds nodes from the ObjectName Name property alone, with no per-node remote call.
   */
  public CCNode[] getNodesWithNamesOnly(int nodeTypeID, String roleId)
    throws CCException
  {
    String nodeType = (String)nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
    if (logger.isDebug()) {
      logger.debug("Node type = " + nodeType);
    }
    assert (nodeType != null);
    ArrayList list = null;
    ArrayList nodeObjectNames = new ArrayList();
    try
    {
      Object nodes = invokeMBeanMethod(sccMBean, "getAllNodeServiceObjectNames", new Object[] {
        new IntParamMarker(nodeTypeID), roleId
      });
      list = (ArrayList)nodes;
    }
    catch (CCException ex)
    {
      logger.error(ex);
      return null;
    }
    this.nodes = new CCNode[list.size()];
    int i = 0;
    try
    {
      for (; i < list.size(); i++)
      {
        ObjectName nodeObjectName = new ObjectName(list.get(i).toString());
        Hashtable tab = nodeObjectName.getKeyPropertyList();
        Object nodeid = tab.get("Name");
        if (nodeid == null)
        {
          if (logger.isDebug()) {
            logger.debug("ControlCenterAgent: Node identifier was null!!!");
          }
          // Map entries already added for earlier names stay in place even though the result is
          // empty.
          return CCNode.EMPTY_NODE_ARRAY;
        }
        if (logger.isDebug()) {
          logger.debug("Node " + i + " ID " + nodeid);
        }
        CCNode node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());
        if (nodeObjectName != null) {
          this.nodeObjectNamesMap.put(node.getKey(), nodeObjectName);
        }
        this.nodes[i] = node;
      }
    }
    catch (MalformedObjectNameException e)
    {
      // The partly filled array is returned, with null slots from the failing index on.
      logger.error(e);
    }
    return this.nodes;
  }
  
  /**
   * Fetches properties and status from each node service. Tolerates only the CCNS052E error, and
   * returns what was built so far if a CCException escapes.
   */
  public CCNode[] getNodes(String nodeType, ArrayList list)
    throws CCException, MBeanException, InstanceNotFoundException, MalformedObjectNameException
  {
    int size = list.size();
    this.nodes = new CCNode[size];
    nodeType = ControlCenterProxy.handleOsaServerTypes(nodeType);
    try
    {
      if (logger.isDebug()) {
        logger.debug("<<<<<<<<<< Start constructing nodes\n");
      }
      for (int i = 0; i < this.nodes.length; i++)
      {
        // Progress text such as "3/10" for node 3 of 10.
        this.cc.setLogonStatusMessage1(i + "/" + this.nodes.length);
        ObjectName nodeObjectName = new ObjectName(list.get(i).toString());
        String nodeObjectNodeName = nodeObjectName.getKeyProperty("Name");
        String nodeObjectNodeType = nodeObjectName.getKeyProperty("Type");
        CCNode node = null;
        try
        {
          Map map = (Map)invokeMBeanMethod(nodeObjectName, "getPropertiesAndNodeStatus", new Object[0]);
          Object nodeProps = map.get("properties");
          Object remoteStatus = map.get("nodeStatus");
          if (nodeProps == null)
          {
            if (logger.isDebug()) {
              logger.debug("ControlCenterAgent: Node identifier was null!!!");
            }
            // One node without properties makes the whole call return an empty array, even though
            // this.nodes keeps the earlier nodes.
            return CCNode.EMPTY_NODE_ARRAY;
          }
          HashMap attribs = XMLProcessor.process(nodeProps.toString());
          String prefix = XMLProcessor.getPrefix(attribs);
          HashMap data = XMLProcessor.removePrefix(prefix, attribs);
          String nodeid = (String)data.get("serviceId");
          // Falls back to the ObjectName Name property when the properties lack serviceId.
          if (nodeid == null) {
            nodeid = nodeObjectNodeName;
          }
          if (logger.isDebug()) {
            logger.debug("Node " + i + " ID " + nodeid);
          }
          node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());
          node.setAttributes(data);
          
          // Stays Stopped and uncontacted unless the server sends a NodeStatus.
          String status = "Stopped";
          if ((remoteStatus instanceof NodeStatus))
          {
            status = (String)nodeStatusLookup.get(remoteStatus);
            assert (status != null) : "The server sent us an unrecogonized node status!!!";
            node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
          }
          node.setStatus(status);
        }
        catch (Exception e)
        {
          // Only errors whose message contains CCNS052E get a placeholder node; all others are
          // thrown on. A CCException is then caught below, so the label reset at the end is
          // skipped.
          if ((e.getMessage() == null) || (!e.getMessage().contains("CCNS052E"))) {
            throw e;
          }
          // The ObjectName Type property must parse as an int inside the getNodeTypes() range;
          // otherwise the runtime exception leaves this method.
          node = new CCNode(ControlCenterProxy.getInstance(), getNodeTypes()[Integer.valueOf(nodeObjectNodeType).intValue()], nodeObjectNodeName);
          node.setStatus("Stopped");
          node.setContacted(false);
        }
        this.nodes[i] = node;
        if (nodeObjectName != null)
        {
          if (logger.isDebug()) {
            logger.debug("Adding nodeservice " + nodeObjectName + " in map for key " + node.getKey());
          }
          this.nodeObjectNamesMap.put(node.getKey(), nodeObjectName);
        }
      }
      this.cc.setLogonStatusMessage1("");
    }
    catch (CCException ex)
    {
      logger.error(ex);
    }
    return this.nodes;
  }
  
  /**
   * The value returned is always the empty string. The work done is the remote create and the map
   * entry under TYPE_ID.
   */
  public String createNode(String xml)
    throws CCException
  {
    Object node = null;
    Object nodeProps = "";
    


    String nodeId = (String)XMLProcessor.process(xml).get("service.serviceId");
    String nodeTypeId = (String)XMLProcessor.process(xml).get("service.serviceType");
    String nodeType = (String)nodeTypeNameLookup.get(nodeTypeId);
        
    // Creation is refused until every node service has started.
    if (!isAllNodeServicesStarted()) {
      throw CCException.create("Please wait until all the node services have started");
    }
    Object o = invokeMBeanMethod(sccMBean, "createNodeService", xml);
    try
    {
      // If serviceType is not in nodeTypeNameLookup, this key starts with NULL_.
      String key = nodeType + "_" + nodeId;
      this.nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
    }
    catch (MalformedObjectNameException ex)
    {
      throw CCException.create(ex.getMessage());
    }
    return nodeProps.toString();
  }
  
  /**
   * Stores the upper-cased key but returns it in its original case, e.g. type T and Name abc are
   * stored as T_ABC and returned as T_abc.
   */
  public String createNodeService(String objectName)
    throws CCException
  {
    String key = "";
    try
    {
      ObjectName nodeObjectName = new ObjectName(objectName);
      String nodeId = nodeObjectName.getKeyProperty("Name");
      String nodeTypeId = nodeObjectName.getKeyProperty("Type");
      String nodeType = (String)nodeTypeNameLookup.get(nodeTypeId);
      // Unlike createNode, an unknown type id is used as is in the key.
      if (nodeType == null) {
        nodeType = nodeTypeId;
      }
      key = nodeType + "_" + nodeId;
      this.nodeObjectNamesMap.put(key.toUpperCase(), nodeObjectName);
      return key;
    }
    catch (MalformedObjectNameException ex)
    {
      throw CCException.create(ex.getMessage());
    }
  }
  
  public String updateNode(String xml)
    throws CCException
  {
    Object node = null;
    Object nodeProps = "";
    

    if (!isAllNodeServicesStarted()) {
      throw CCException.create("Please wait until all the node services have started");
    }
    invokeMBeanMethod(sccMBean, "updateNodeService", xml);
    return nodeProps.toString();
  }
  
  public ConnectServerLicense getCCLicense()
    throws CCException
  {
    ConnectServerLicense license = null;
    Object o = invokeMBeanMethod(sccMBean, "getCCLicense");
    if ((o != null) && ((o instanceof ConnectServerLicense))) {
      license = (ConnectServerLicense)o;
    }
    return license;
  }
  
  public String getLicenseGUIs()
    throws CCException
  {
    // A null or non-integer reply gives an empty string. Parsing normalises the text, e.g. "007"
    // becomes "7".
    Object o = invokeMBeanMethod(sccMBean, "getClientLimit");
    if (o != null) {
      try
      {
        int i = Integer.parseInt(o.toString());
        return "" + i;
      }
      catch (NumberFormatException ex)
      {
        return "";
      }
    }
    return "";
  }
  
  public String getActiveGUIs()
    throws CCException
  {
    // Same rules as getLicenseGUIs: null or non-integer replies give "".
    Object o = invokeMBeanMethod(sccMBean, "getActiveClientCount");
    if (o != null) {
      try
      {
        int i = Integer.parseInt(o.toString());
        return "" + i;
      }
      catch (NumberFormatException ex)
      {
        return "";
      }
    }
    return "";
  }
  
  public ServerLicense getServerLicense(String nodeKey)
    throws CCException
  {
    ServerLicense license = null;
    // Upper-cases the key, and makes no remote call when no service is mapped.
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(nodeKey.toUpperCase());
    Object o = nodeService != null ? invokeMBeanMethod(nodeService, "getServerLicense") : null;
    if ((o != null) && ((o instanceof ServerLicense))) {
      license = (ServerLicense)o;
    }
    return license;
  }
  
  public Map getServerLicenseAndProcessHighWaterMark(String nodeKey)
    throws CCException
  {
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(nodeKey.toUpperCase());
    Map map = nodeService != null ? (Map)invokeMBeanMethod(nodeService, "getServerLicenseAndProcessHighWaterMark") : null;
    return map;
  }
  
  public ServerLicense refreshServerLicense(String nodeKey)
    throws CCException
  {
    ServerLicense license = null;
    // The key is used exactly as given, with no upper-casing.
    if (this.nodeObjectNamesMap.get(nodeKey) != null)
    {
      Object o = invokeMBeanMethod((ObjectName)this.nodeObjectNamesMap.get(nodeKey), "refreshServerLicense");
      if ((o != null) && ((o instanceof ServerLicense))) {
        license = (ServerLicense)o;
      }
    }
    return license;
  }
  
  public HighWaterMark getProcessHighWaterMark(String nodeKey)
    throws CCException
  {
    HighWaterMark watermark = null;
    if (this.nodeObjectNamesMap.get(nodeKey) != null)
    {
      Object o = invokeMBeanMethod((ObjectName)this.nodeObjectNamesMap.get(nodeKey), "getProcessHighWaterMark");
      if ((o != null) && ((o instanceof HighWaterMark))) {
        watermark = (HighWaterMark)o;
      }
    }
    return watermark;
  }
  
  public void resetProcessHighWaterMark(String nodeKey)
    throws CCException
  {
    if (this.nodeObjectNamesMap.get(nodeKey) != null) {
      invokeMBeanMethod((ObjectName)this.nodeObjectNamesMap.get(nodeKey), "resetProcessHighWaterMark");
    }
  }
  
  public String getNodeProperties(String key)
    throws CCException
  {
    Object nodeProps = new String("");
    

    assert (key != null);
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
    if (nodeService == null) {
      // On a miss, tries to resolve and cache the service from the server.
      nodeService = getNodeServiceObjectName(key, nodeService);
    }
    if (nodeService != null) {
      nodeProps = (String)invokeMBeanMethod(nodeService, "getProperties", null);
    }
    // A null reply from the service becomes an empty string.
    if (nodeProps == null) {
      return "";
    }
    return nodeProps.toString();
  }
  
  public Date getLastPollDateTime(String key)
    throws CCException
  {
    Object lastPollDateTime = null;
    

    assert (key != null);
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
    if (nodeService == null) {
      nodeService = getNodeServiceObjectName(key, nodeService);
    }
    if (nodeService != null) {
      lastPollDateTime = invokeMBeanMethod(nodeService, "getLastPollDateTime");
    }
    // Any non-Date reply gives null.
    if ((lastPollDateTime != null) && ((lastPollDateTime instanceof Date))) {
      return (Date)lastPollDateTime;
    }
    return null;
  }
  
  public Date getDateTimeInLastRecordRetrieved(String key)
    throws CCException
  {
    Object savedDateTime = null;
    

    assert (key != null);
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
    if (nodeService == null) {
      nodeService = getNodeServiceObjectName(key, nodeService);
    }
    if (nodeService != null) {
      savedDateTime = invokeMBeanMethod(nodeService, "getDateTimeInLastRecordRetrieved");
    }
    if ((savedDateTime != null) && ((savedDateTime instanceof Date))) {
      return (Date)savedDateTime;
    }
    return null;
  }
  
  public ObjectName getNodeServiceObjectName(String key)
  {
    // Exact-case lookup, with no upper-casing and no remote resolution.
    if (this.nodeObjectNamesMap.containsKey(key)) {
      return (ObjectName)this.nodeObjectNamesMap.get(key);
    }
    return null;
  }
  
  /**
   * Adds a map entry only when serverExists returns Boolean true. Otherwise it returns the
   * nodeService argument unchanged, which callers pass as null.
   */
  private ObjectName getNodeServiceObjectName(String key, ObjectName nodeService)
    throws CCException
  {
    if (logger.isDebug()) {
      logger.debug("Creating Node Service for " + key);
    }
    // Drops the first three characters of the key to get the node id, e.g. XY_NODE1 gives NODE1.
    String nodeId = key.substring(3);
    


    // The type argument is always "1" here.
    Object o = invokeMBeanMethod(sccMBean, "getNodeServiceObjectName", nodeId, "1");
    Object serverExists = invokeMBeanMethod(sccMBean, "serverExists", nodeId);
    if ((serverExists instanceof Boolean))
    {
      boolean exists = ((Boolean)serverExists).booleanValue();
      if (exists) {
        try
        {
          this.nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
          nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
        }
        catch (MalformedObjectNameException ex)
        {
          throw CCException.create(ex.getMessage());
        }
      }
    }
    return nodeService;
  }
  
  public String getNodeProperties(String type, String id)
    throws CCException
  {
    // Keys take the form TYPE_ID in upper case, matching what getNodes and createNode store.
    String key = type + "_" + id;
    key = key.toUpperCase();
    Object nodeProps = new String("");
    

    assert (key != null);
    ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
    if (nodeService == null)
    {
      if (logger.isDebug()) {
        logger.debug("Creating Node Service for " + key);
      }
      ControlCenterProxy cc = this.cc;
      String longName = ControlCenterProxy.getLongTypeName(type);
      String no = (String)serviceTypeLookup.get(longName);
      // With no service type number for this type, the ObjectName is built locally and cached
      // without checking that the server exists.
      if (no == null)
      {
        nodeService = ControlCenterProxy.getNodeServiceObjectName(id, type);
        this.nodeObjectNamesMap.put(key.toUpperCase(), nodeService);
      }
      else
      {
        Object o = invokeMBeanMethod(sccMBean, "getNodeServiceObjectName", id, no);
        try
        {
          Object serverExists = invokeMBeanMethod(sccMBean, "serverExists", id);
          if ((serverExists instanceof Boolean))
          {
            boolean exists = ((Boolean)serverExists).booleanValue();
            // Caches only when the server reports that the node exists; otherwise nodeService
            // stays null and "" is returned.
            if (exists)
            {
              this.nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
              nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
            }
          }
        }
        catch (MalformedObjectNameException ex)
        {
          throw CCException.create(ex.getMessage());
        }
      }
    }
    if (nodeService != null) {
      nodeProps = (String)invokeMBeanMethod(nodeService, "getProperties", null);
    }
    return nodeProps != null ? nodeProps.toString() : "";
  }
}
