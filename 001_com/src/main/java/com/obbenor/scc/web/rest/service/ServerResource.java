/*
 * Converts control center data into JSON for the web layer's server, agent, adapter, daemon,
 * engine and dashboard requests. Each public method creates its own WebAppCCAgent, makes one agent
 * call and turns the returned XML strings or maps into JSONObject rows. Many results are then
 * sorted with a comparator before being stored with an item count in a WebResult, which is either
 * created here or passed in by the caller. Instances share no state apart from the logger named
 * after the class. The dashboard methods reshape per-type status maps into category records and
 * report their elapsed time through ProfilerUtil.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.JSONUtil;
import com.obbenor.scc.web.common.ResourceTypes;
import com.obbenor.scc.web.common.WebConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ServerResource carries the service methods that return server details
 * 
 */
public class ServerResource
{
  /**
   * Passed as the source class to logp and used as the prefix of each profiler timing message.
   */
  String className = ServerResource.class.getName();
  Logger logger = Logger.getLogger(this.className);

  /**
   * Private, so instances come only from getInstance.
   */
  private ServerResource()
  {
    
  }

  public static ServerResource getInstance()
  {
    // Creates a new object on every call rather than caching one, so callers never share an
    // instance; the logger field still resolves to the same named Logger.
    return new ServerResource();
  }
  
  
  /**
   * Content is an empty array and the total is 0; neither the connection nor the request is read.
   */
  public WebResult getServerStatusChanges( WebEngineConnection engConn, WebRequest webRequest )
  {
    WebResult webResult = new WebResult( ResourceTypes.SERVER_STATUS_CHANGES ); 
    JSONArray allChanges = new JSONArray();
    
    WebAppCCAgent agent = new WebAppCCAgent();
    webResult.setContentData( allChanges );
    webResult.setTotalItems( allChanges.size() );
    
    return webResult;
  }

  
  /**
   * Asks the agent only for servers of the given node type; sorting, paging and conversion are
   * shared with getAllServerProperties through parseJSONOfServerProperties.
   */
  public WebResult getAllServerPropertiesByType( WebEngineConnection engConn, WebRequest webRequest, int type ) 
  {
    IControlCenter agent = new WebAppCCAgent();

    String methodName = "getAllServerPropertiesByType";

    WebResult webResult = new WebResult( ResourceTypes.SERVERS ); 
    List nodesXmlList = agent.getAllServerPropertiesByType( engConn, type );
    
    parseJSONOfServerProperties( webResult, nodesXmlList, methodName, webRequest );


    return webResult;
  }
  
  /**
   * Same path as getAllServerPropertiesByType, but the agent returns servers of every type.
   */
  public WebResult getAllServerProperties( WebEngineConnection engConn, WebRequest webRequest ) 
  {
    IControlCenter agent = new WebAppCCAgent();

    String methodName = "getAllServerProperties";

    WebResult webResult = new WebResult( ResourceTypes.SERVERS ); 
    List nodesXmlList = agent.getAllServerProperties( engConn );
    
    parseJSONOfServerProperties( webResult, nodesXmlList, methodName, webRequest );


    return webResult;
  }
  
  /**
   * Each element of serverProperties must be a Map with a "properties" XML string, a node status
   * under WebConstants.NODE_STATUS, a "serverStatusDetails" map and an optional "systemProperties"
   * XML string. The list is sorted, then only the page chosen by webRequest is converted, and each
   * row is the XML's "service" element enriched with status data. Any failure in paging or
   * conversion is logged and rethrown unchecked, and the WebResult is left untouched because the
   * content is set only after the loop finishes.
   */
  private void parseJSONOfServerProperties( WebResult webResult, List serverProperties, String methodName, WebRequest webRequest )
  {
    JSONArray allServers = new JSONArray();    

    // sort data.to make stable ordering between calls
    Object [] objs = serverProperties.toArray(new Object[0]);
    // The comparator is given the serviceId key and ascending order, so repeated requests page
    // through the same order.
    WebServerListComparator comparator = new  WebServerListComparator( "serviceId", "ASC" );
    Arrays.sort( objs, comparator );

    // Copies the sorted array into a List so the paging loop can read elements by index; the
    // source list keeps its own order.
    List nodesXmlListSorted = new ArrayList();
    for ( Object obj : objs )
    {
        nodesXmlListSorted.add( obj );
    }   
    
    String nodeProps = null;
    Map serverStatusDetails = null;
    
    try 
    {
      // Receives the full count before the start and end indices are read, so the page bounds are
      // computed against the whole list; the sorted copy has the same size, so the loop indexes it
      // with the same bounds.
      webRequest.adjustRanges( serverProperties.size() );          
      
      // Indices refer to the sorted copy, not to serverProperties. For example, with 25 servers
      // and a page whose start index is 10 and end index is 20, elements 10 through 19 of the
      // sorted order are converted.
      for ( int idx = webRequest.getStartIdx(); idx < webRequest.getEndIdx(); idx++ )
      {
        Map serverPropsandStatus = ( Map ) nodesXmlListSorted.get( idx );
        nodeProps = (String) serverPropsandStatus.get("properties");
        
        // The null check below sees the value returned by fixEmptyElements, not the raw
        // "properties" string.
        nodeProps = JSONUtil.fixEmptyElements( nodeProps );
        
        Object remoteStatus = serverPropsandStatus.get( WebConstants.NODE_STATUS );
        serverStatusDetails = ( Map ) serverPropsandStatus.get( "serverStatusDetails" );
        
        // A server without properties is logged at FINEST and skipped, so a page can hold fewer
        // rows than its index range.
        if ( nodeProps == null )
        {
          this.logger.logp ( Level.FINEST, this.className, methodName, "nodeProps is null" );
        }
        else
        {
          this.logger.logp ( Level.FINEST, this.className, methodName, "nodeProps =" + nodeProps );
          // The XML is first turned into JSON text, which is then parsed; the root is expected to
          // hold a "service" element, which becomes the row.
          JSONObject nodePropsJO = JSONObject.parse( JSONUtil.XMLtoJSON( nodeProps, "UTF-8" ) );

          JSONObject serviceJO = ( JSONObject ) nodePropsJO.get( "service" );
          // Compares references, so "_contacted" is false only when the status is the
          // NEVER_CONTACTED constant itself; any other status, null included, gives true.
          serviceJO.put( "_contacted", remoteStatus != NodeStatus.NEVER_CONTACTED);
          // Status details are merged into the row last, so a detail key with the same name as a
          // service property replaces that property.
          serviceJO.putAll( serverStatusDetails );
          
          String systemProps = ( String ) serverPropsandStatus.get("systemProperties");
          // An absent or empty string adds nothing; otherwise the inner "systemProperties" element
          // is unwrapped so the row does not nest that key twice.
          if ( systemProps != null && systemProps.length() > 0 )
          {
            JSONObject sysPropsJO = JSONUtil.XMLtoJSONObject( systemProps, "UTF-8" );
            serviceJO.put( "systemProperties", sysPropsJO.get("systemProperties") );
          }
          allServers.add( serviceJO );        
        }
      }      
    }
    catch (Throwable e) 
    {
      this.logger.log(Level.SEVERE, methodName, e);
      throw new RuntimeException(e);
    }     
    
    
    webResult.setContentData( allServers );
    // The total is the size of the whole list, not of the page, so a client can compute how many
    // pages exist.
    webResult.setTotalItems( nodesXmlListSorted.size() );
  }
  
  /**
   * Each group arrives as an XML string whose root holds a "group" element; those elements are
   * sorted by "id" and returned.
   */
  public WebResult getServerGroups( WebEngineConnection engConn, WebRequest webRequest ) 
  {

    String methodName = "getServerGroups";

    IControlCenter agent = new WebAppCCAgent();

    WebResult webResult = new WebResult( ResourceTypes.SERVER_GROUPS ); 
    JSONArray serverGroupsJA = new JSONArray();
    List serverGroups = agent.getServerServerGroups( engConn );

    // The count is passed to the request, but the loop below converts every group and does not
    // read the start or end index.
    webRequest.adjustRanges( serverGroups.size() );

    try 
    {
      // A parse error on any group goes to the catch below, so either every group is returned or
      // none is.
      for( int idx = 0; idx < serverGroups.size(); idx++ )  
      {
        String xml = ( String ) serverGroups.get( idx );
        JSONObject jo = JSONObject.parse ( JSONUtil.XMLtoJSON( xml, "UTF-8" ) );
        JSONObject sgJO = ( JSONObject ) jo.get( "group" );
        serverGroupsJA.add( sgJO );
      }
    }  
    catch (Throwable e) 
    {
      this.logger.log(Level.SEVERE, methodName, e);
      throw new RuntimeException(e);
    }
      
    // sort data to make stable ordering between calls
    Object[] objs = serverGroupsJA.toArray( new Object[0] );
    WebServerListComparator comparator = new  WebServerListComparator( "id", "ASC" );
    Arrays.sort( objs, comparator );

    JSONArray sortedJArray = new JSONArray();
    for ( Object obj : objs )
    {
        sortedJArray.add( obj );
    }    
       
    webResult.setContentData( sortedJArray );
    // Equals the content length, because no group is skipped.
    webResult.setTotalItems( serverGroups.size() );
    return webResult;
  }

  /**
   * Returns every subagent of the given node, sorted by agentName, each reduced to the fixed set
   * of keys copied below; a key the agent map lacks is stored with a null value.
   */
  public WebResult getAllSubagentProperties( WebEngineConnection engConn, String nodeId, WebRequest webRequest ) 
  {

    IControlCenter agent = new WebAppCCAgent();

    String methodName = "getAllSubagentProperties";

    WebResult webResult = new WebResult( ResourceTypes.AGENTS ); 
    JSONArray allSubagents = new JSONArray();
        
    // Each map in the list is read by key name; keys not listed below are dropped from the row.
    List<Map> agentList = agent.getAllSubagentProperties( engConn, nodeId );
        
    Object[] objs = agentList.toArray( new Object[0] );
    WebSubagentListComparator comparator = new WebSubagentListComparator( "agentName", "ASC" );
    Arrays.sort( objs, comparator );
               
    List agentListSorted = new ArrayList();
    for ( Object obj : objs )
    {
        agentListSorted.add( obj );
    }

    
    for ( int i = 0; i < agentListSorted.size(); i++ )
    {
      Map agentProps = ( Map ) agentListSorted.get( i );

      JSONObject jo = new JSONObject();
      jo.put( "agentName", agentProps.get( "agentName" ) ); // 0
      jo.put( "agentVersion", agentProps.get( "agentVersion" ) ); // 1
      jo.put( "agentOsName", agentProps.get( "agentOsName" ) ); // 2
      jo.put( "agentStatus", agentProps.get( "agentStatus" ) ); // 3
      jo.put( "agentDescription", agentProps.get( "agentDescription" ) ); // 4
      jo.put( "agentTimeZone", agentProps.get( "agentTimeZone" ) ); // 5
      jo.put( "queueManager", agentProps.get( "queueManager" ) ); // 6
      jo.put( "queueManagerChannel", agentProps.get( "queueManagerChannel" ) ); // 7
      jo.put( "queueManagerHost", agentProps.get( "queueManagerHost" ) ); // 8
      jo.put( "queueManagerPort", agentProps.get( "queueManagerPort" ) ); // 9
      jo.put( "agentType", agentProps.get( "agentType" ) ); // 10
      jo.put( "agentIconKey", agentProps.get( "agentIconKey" ) ); // 11

      allSubagents.add(jo);
    }

    webResult.setContentData( allSubagents );
    // Counts every row, because no map is skipped and no paging is applied.
    webResult.setTotalItems( allSubagents.size() );

    return webResult;
  }
  
  
  
  /**
   * Returns the file agents of the given node, sorted by fileAgent, with the timing and timezone
   * fields turned into strings.
   */
  public WebResult getAllFileAgentProperties( WebEngineConnection engConn, String nodeId, WebRequest webRequest ) 
  {

    IControlCenter agent = new WebAppCCAgent();

    String methodName = "getAllFileAgentProperties";

    WebResult webResult = new WebResult( ResourceTypes.AGENTS ); 
    JSONArray allSubagents = new JSONArray();
        
    List<Map> agentList = agent.getAllFileAgentProperties( engConn, nodeId );
        
    Object[] objs = agentList.toArray( new Object[0] );
    WebSubagentListComparator comparator = new WebSubagentListComparator( "fileAgent", "ASC" );
    Arrays.sort( objs, comparator );
               
    List agentListSorted = new ArrayList();
    for ( Object obj : objs )
    {
        agentListSorted.add( obj );
    }

    
    for ( int i = 0; i < agentListSorted.size(); i++ )
    {
      Map agentProps = ( Map ) agentListSorted.get( i );

      JSONObject jo = new JSONObject();
      jo.put( "fileAgent", agentProps.get( "fileAgent" ) );
      jo.put( "agentStatus", agentProps.get( "agentStatus" ) );
      jo.put( "agentType", agentProps.get( "agentType" ) );
      jo.put( "versionAndOS", agentProps.get( "versionAndOS" ) );
      jo.put( "agentIconKey", agentProps.get( "agentIconKey" ) );
      // toString is called on the timezone and on each last-event value, so the agent map must
      // hold a non-null value for all five keys; a missing one throws NullPointerException and no
      // result is returned.
      jo.put( "timezone", agentProps.get( "timezone" ).toString() );
      jo.put( "lastTrap", agentProps.get( "lastTrap" ).toString() );
      jo.put( "lastSubmit", agentProps.get( "lastSubmit" ).toString() );
      jo.put( "lastActivity", agentProps.get( "lastActivity" ).toString() );
      jo.put( "lastNodeUp", agentProps.get( "lastNodeUp" ).toString() );
      
      allSubagents.add( jo );
    }

    webResult.setContentData( allSubagents );
    webResult.setTotalItems( allSubagents.size() );

    return webResult;
  }

  /**
   * Returns the subnodes of the given node sorted by nodeName, each row keeping only name, status,
   * type and icon key.
   */
  public WebResult getAllSubNodeProperties( WebEngineConnection engConn, String nodeId, WebRequest webRequest ) 
  {

    IControlCenter agent = new WebAppCCAgent();

    String methodName = "getAllSubNodeProperties";

    WebResult webResult = new WebResult( ResourceTypes.AGENTS ); 
    JSONArray allSubagents = new JSONArray();
        
    List<Map> agentList = agent.getAllSubNodeProperties( engConn, nodeId );
        
    Object[] objs = agentList.toArray( new Object[0] );
    WebSubagentListComparator comparator = new WebSubagentListComparator( "nodeName", "ASC" );
    Arrays.sort( objs, comparator );
               
    List agentListSorted = new ArrayList();
    for ( Object obj : objs )
    {
        agentListSorted.add( obj );
    }

    
    for ( int i = 0; i < agentListSorted.size(); i++ )
    {
      Map agentProps = ( Map ) agentListSorted.get( i );

      JSONObject jo = new JSONObject();
      jo.put( "nodeName", agentProps.get("nodeName") );
      jo.put( "nodeStatus", agentProps.get("nodeStatus") );
      jo.put( "nodeType", agentProps.get("nodeType") );
      jo.put( "nodeIconKey", agentProps.get("nodeIconKey") );
      
      allSubagents.add( jo );
    }

    webResult.setContentData( allSubagents );
    webResult.setTotalItems( allSubagents.size() );

    return webResult;
  }  
  
  
  /**
   * Removes the selected agent from a server
   * 
   * @param engConn
   * @param serverId
   * @param serverType
   * @param agentId
   * @param webResult
   * @return
   */
  public WebResult removeAgent(WebEngineConnection engConn, String serverId, String serverType, String agentId, WebResult webResult) 
  {
    // The WebResult is supplied by the caller; this method only fills its content and total.
    String methodName = "removeAgent";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray statusJA = new JSONArray();
    
    // The returned map is turned into rows by buildProcMgmtStatusArray under the "removed" key.
    Map result = agent.removeAgent( engConn, serverId, serverType, agentId );
    
    buildProcMgmtStatusArray( statusJA, result, "removed" );

    webResult.setContentData(statusJA);
    // The total is the number of entries in the agent's map, which equals the number of rows
    // built.
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }
  
  /**
   * Pause the selected server
   * 
   * @param engConn
   * @param serverId
   * @param webResult
   * @return
   */
  public WebResult pauseServer(WebEngineConnection engConn, String serverId, WebResult webResult) 
  {
    // The caller's WebResult is filled with one row per entry of the agent's map, each under the
    // "paused" key.
    String methodName = "pauseServer";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray statusJA = new JSONArray();
    
    Map result = agent.pauseServer( engConn, serverId );

    
    buildProcMgmtStatusArray( statusJA, result, "paused" );

    webResult.setContentData(statusJA);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }
  
  /**
   * Build json array from Map object.
   * @param statusJA
   * @param result
   * @param operation
   */
  private void buildProcMgmtStatusArray( JSONArray statusJA, Map result, String operation )
  {
    // Row order follows the map's own iteration order; nothing is sorted. For example, an entry
    // with key "s1" and value true, with operation "paused", becomes the row serverId "s1", paused
    // true, and an empty map adds no rows.
    Iterator it = result.entrySet().iterator();
    while ( it.hasNext() ) 
    {
      Map.Entry entry = ( Map.Entry ) it.next();
    
      JSONObject jo = new JSONObject();
      jo.put( "serverId", entry.getKey() );
      // The operation name itself is the JSON key, so pause, resume and remove responses differ
      // only in that key.
      jo.put( operation, entry.getValue() );
      
      statusJA.add( jo );       
    }    
  }
  /**
   * Pause the selected group
   * 
   * @param engConn
   * @param groupId
   * @param webResult
   * @return
   */
  public WebResult pauseGroup(WebEngineConnection engConn, String groupId, WebResult webResult) 
  {
    // Unlike pauseServer, the agent is given a group id, and each entry of its map still becomes
    // its own row keyed by serverId.
    String methodName = "pauseGroup";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray statusJA = new JSONArray();
    
    Map result = agent.pauseGroup( engConn, groupId );

    
    buildProcMgmtStatusArray( statusJA, result, "paused" );

    webResult.setContentData(statusJA);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }  
  
  /**
   * Resume the selected server
   * 
   * @param engConn
   * @param serverId
   * @param fromWherePaused
   * @param webResult
   * @return
   */
  public WebResult resumeServer(WebEngineConnection engConn, String serverId, Boolean fromWherePaused, WebResult webResult) 
  {
    // fromWherePaused is passed to the agent unchanged and is not stored in the response.
    String methodName = "resumeServer";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray statusJA = new JSONArray();
    
    Map result = agent.resumeServer( engConn, serverId, fromWherePaused );

    
    buildProcMgmtStatusArray( statusJA, result, "resumed" );

    webResult.setContentData(statusJA);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }  
  
  /**
   * Resume the selected group
   * 
   * @param engConn
   * @param groupId
   * @param fromWherePaused
   * @param webResult
   * @return
   */
  public WebResult resumeGroup(WebEngineConnection engConn, String groupId, Boolean fromWherePaused, WebResult webResult) 
  {
    // Same shape as resumeServer, but the agent is given a group id; each entry of its map becomes
    // one row under "resumed".
    String methodName = "resumeGroup";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray statusJA = new JSONArray();
    
    Map result = agent.resumeGroup( engConn, groupId, fromWherePaused );

    
    buildProcMgmtStatusArray( statusJA, result, "resumed" );

    webResult.setContentData(statusJA);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }  

  /**
   * Each adapter map becomes a JSONObject, and the rows are sorted by "displayname" before being
   * stored.
   */
  public WebResult getAdapters( WebEngineConnection engConn, WebResult webResult ) throws Exception
  {
    String methodName = "getAdapters";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray adaptersJA = new JSONArray();
    
    // Every list element must be a Map, because the loop below casts each one.
    List result = agent.getAdapters( engConn );

    for( int idx = 0; idx < result.size(); idx++ )
    {
      Map status = ( Map ) ( result.get( idx ) );
      adaptersJA.add( JSONUtil.buildJSONObject( status ) );
    }
    
    Object [] objs = adaptersJA.toArray(new Object[0]);
    WebServerListComparator comparator = new  WebServerListComparator( "displayname", "ASC" );
    Arrays.sort( objs, comparator );

    JSONArray sortedJArray = new JSONArray();
    for ( Object obj : objs )
    {
        sortedJArray.add( obj );
    }    
    
    webResult.setContentData(sortedJArray);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }
  /**
   * Same conversion and sort as getAdapters, but the agent returns only the adapters of the given
   * server.
   */
  public WebResult getAdapters( WebEngineConnection engConn, WebResult webResult, String serverid ) throws Exception
  {
    String methodName = "getAdapters";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray adaptersJA = new JSONArray();
    
    List result = agent.getAdapters( engConn, serverid );

    for( int idx = 0; idx < result.size(); idx++ )
    {
      Map status = ( Map ) ( result.get( idx ) );
      adaptersJA.add( JSONUtil.buildJSONObject( status ) );
    }
    
    Object [] objs = adaptersJA.toArray(new Object[0]);
    WebServerListComparator comparator = new  WebServerListComparator( "displayname", "ASC" );
    Arrays.sort( objs, comparator );

    JSONArray sortedJArray = new JSONArray();
    for ( Object obj : objs )
    {
        sortedJArray.add( obj );
    }    
    
    webResult.setContentData(sortedJArray);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }
  
  /**
   * Rows keep the order in which the agent returns them; nothing here sorts them.
   */
  public WebResult getAdapterConf( WebEngineConnection engConn, WebResult webResult, String serverid, String adaperName ) throws Exception
  {
    String methodName = "getAdapterConf";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray adaptersJA = new JSONArray();
    
    List result = agent.getAdapterConf( engConn, serverid, adaperName );

    for( int idx = 0; idx < result.size(); idx++ )
    {
      Map status = ( Map ) ( result.get( idx ) );
      adaptersJA.add( JSONUtil.buildJSONObject( status ) );
    }
  
    webResult.setContentData( adaptersJA );
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }

  /**
   * The response is built from the request attributes, not from anything the agent returns, so
   * "stopIssued" is true whenever the agent call ends without an exception.
   */
  public WebResult stopAdapter(WebEngineConnection engConn, String serverId, Map stopAtts, WebResult webResult) 
  {
    String methodName = "stopAdapter";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray statusJA = new JSONArray();
    
    JSONObject jo = new JSONObject();
    try
    {
      // A failure is logged at SEVERE and rethrown wrapped in a RuntimeException, so no WebResult
      // content is set in that case.
      agent.stopAdapter( engConn, serverId, stopAtts );
    }
    catch (Exception ex) 
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new RuntimeException(ex);
    }


    jo.put( "serverId", serverId );
    // The "servicename" and "targetenv" values are cast to String, so they must be strings or
    // null.
    jo.put( "adapterId", ( String ) stopAtts.get( "servicename" ) );
    jo.put( "targetEnv", ( String ) stopAtts.get( "targetenv" ) );
    jo.put( "stopIssued", true );
    
    statusJA.add( jo );       

    webResult.setContentData(statusJA);
    // Always 1, because exactly one row is built.
    webResult.setTotalItems( 1 );
    
    return webResult;
  }  

  /**
   * Mirrors stopAdapter: the row repeats the request attributes and "startIssued" is true whenever
   * the agent call ends without an exception.
   */
  public WebResult startAdapter(WebEngineConnection engConn, String serverId, Map startAtts, WebResult webResult) 
  {
    String methodName = "startAdapter";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray statusJA = new JSONArray();
    
    JSONObject jo = new JSONObject();
    try
    {
      agent.startAdapter( engConn, serverId, startAtts );
    }
    catch (Exception ex) 
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new RuntimeException(ex);
    }


    jo.put( "serverId", serverId );
    jo.put( "adapterId", ( String ) startAtts.get( "servicename" ) );
    jo.put( "targetEnv", ( String ) startAtts.get( "targetenv" ) );
    jo.put( "startIssued", true );
    
    statusJA.add( jo );       

    webResult.setContentData(statusJA);
    webResult.setTotalItems( 1 );
    
    return webResult;
  }  

  
  /**
   * The agent's map is turned into rows by getPerimeterServersFormat_1; the total counts every
   * entry of that map, including entries that produce no row.
   */
  public WebResult getPerimeterServiceConf( WebEngineConnection engConn, WebResult webResult, String serverid ) throws Exception
  {
    String methodName = "getPerimeterServiceConf";

    IControlCenter agent = new WebAppCCAgent();
    
    Map result = agent.getPerimeterServiceConf( engConn, serverid );

    webResult.setContentData( this.getPerimeterServersFormat_1( result ) );
    webResult.setTotalItems( result.size() );        
    
    return webResult;
  }

  /**
   * Returns one row per map entry whose value is itself a Map with a non-null "psnode"; other
   * entries are skipped, and a null map gives an empty array.
   */
  public JSONArray getPerimeterServersFormat_1( Map result )
  {    
    // build a list of perimeter servers ...
    JSONArray perimeterServers = new JSONArray();
    if ( result != null )
    {
      Set services = result.keySet();
      Iterator iter = services.iterator();
      while( iter.hasNext() )
      {
        Object psName = iter.next();
        Object serviceProps = result.get( psName );
        if ( serviceProps instanceof Map )
        {
          Map psProps = ( Map ) serviceProps;
          Object psNode = psProps.get( "psnode" );
          if ( psNode != null )
          {
            // The id joins the node and the service name with a vertical bar; for example, psnode
            // "n1" and name "ps1" give "n1|ps1".
            String key = psProps.get( "psnode" ) + "|" + psName.toString();
            // Writes the id into the caller's own nested map, so the input is changed as well as
            // converted.
            psProps.put( "id", key ); 
            JSONObject jo = JSONUtil.buildJSONObject( psProps );
            perimeterServers.add( jo );
          }
        }
      }
    }     
    return perimeterServers;
  }  

  /**
   * Builds the same rows as getPerimeterServersFormat_1 but returns them in one object keyed by
   * their id; entries with the same id leave only the last one in iteration order.
   */
  public JSONObject getPerimeterServersFormat_2( Map result )
  {    
    // build a list of perimeter servers ...
    JSONObject perimeterServers = new JSONObject();
    if ( result != null )
    {
      Set services = result.keySet();
      Iterator iter = services.iterator();
      while( iter.hasNext() )
      {
        Object psName = iter.next();
        Object serviceProps = result.get( psName );
        if ( serviceProps instanceof Map )
        {
          Map psProps = ( Map ) serviceProps;
          Object psNode = psProps.get( "psnode" );
          if ( psNode != null )
          {
            String key = psProps.get( "psnode" ) + "|" + psName.toString();
            // As in getPerimeterServersFormat_1, the id is written back into the caller's nested
            // map.
            psProps.put( "id", key ); 
            JSONObject jo = JSONUtil.buildJSONObject( psProps );
            perimeterServers.put( key, jo );
            
          }
        }
      }
    }     
    return perimeterServers;
  }

  /**
   * Adapter maps are converted one by one and sorted by "name" rather than "displayname".
   */
  public WebResult getSSPAdapters( WebEngineConnection engConn, WebResult webResult ) throws Exception
  {
    String methodName = "getSSPAdapters";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray adaptersJA = new JSONArray();
    
    List result = agent.getSSPAdapters( engConn );

    for( int idx = 0; idx < result.size(); idx++ )
    {
      Map status = ( Map ) ( result.get( idx ) );
      adaptersJA.add( JSONUtil.buildJSONObject( status ) );
    }
    
    Object [] objs = adaptersJA.toArray(new Object[0]);
    WebServerListComparator comparator = new  WebServerListComparator( "name", "ASC" );
    Arrays.sort( objs, comparator );

    JSONArray sortedJArray = new JSONArray();
    for ( Object obj : objs )
    {
        sortedJArray.add( obj );
    }    
    
    webResult.setContentData(sortedJArray);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }
  
  /**
   * Same as the single-argument getSSPAdapters, but the agent returns only the adapters of the
   * given server.
   */
  public WebResult getSSPAdapters( WebEngineConnection engConn, WebResult webResult, String serverid ) throws Exception
  {
    String methodName = "getSSPAdapters";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray adaptersJA = new JSONArray();
    
    List result = agent.getSSPAdapters( engConn, serverid );

    for( int idx = 0; idx < result.size(); idx++ )
    {
      Map status = ( Map ) ( result.get( idx ) );
      adaptersJA.add( JSONUtil.buildJSONObject( status ) );
    }

    Object [] objs = adaptersJA.toArray(new Object[0]);
    WebServerListComparator comparator = new  WebServerListComparator( "name", "ASC" );
    Arrays.sort( objs, comparator );

    JSONArray sortedJArray = new JSONArray();
    for ( Object obj : objs )
    {
        sortedJArray.add( obj );
    }    
    
    webResult.setContentData(sortedJArray);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }
  
//CE Daemons =============================================================   
  public WebResult getDaemons( WebEngineConnection engConn, WebResult webResult ) throws Exception
  {
    // Daemon rows keep the order the agent returns them in; none are sorted.
    String methodName = "getDaemons";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray daemons = new JSONArray();
    
    List result = agent.getDaemons( engConn );

    for( int idx = 0; idx < result.size(); idx++ )
    {
      Map status = ( Map ) ( result.get( idx ) );
      daemons.add( JSONUtil.buildJSONObject( status ) );
    }
    
    webResult.setContentData(daemons);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }
  
  public WebResult getDaemons( WebEngineConnection engConn, WebResult webResult, String serverid ) throws Exception
  {
    // Same as the single-argument getDaemons, but the agent returns only the daemons of the given
    // server.
    String methodName = "getDaemons";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray daemons = new JSONArray();
    
    List result = agent.getDaemons( engConn, serverid );

    for( int idx = 0; idx < result.size(); idx++ )
    {
      Map status = ( Map ) ( result.get( idx ) );
      daemons.add( JSONUtil.buildJSONObject( status ) );
    }
    
    webResult.setContentData(daemons);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }  
//CE Daemons =============================================================   
  
//SSP Engines ============================================================   
  public WebResult getEngines( WebEngineConnection engConn, WebResult webResult ) throws Exception
  {
    // Engine rows keep the order the agent returns them in; none are sorted.
    String methodName = "getEngines";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray engines = new JSONArray();
    
    List result = agent.getEngines( engConn );

    for( int idx = 0; idx < result.size(); idx++ )
    {
      Map status = ( Map ) ( result.get( idx ) );
      engines.add( JSONUtil.buildJSONObject( status ) );
    }
    
    webResult.setContentData(engines);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }  
  
  public WebResult getEngines( WebEngineConnection engConn,WebResult webResult, String serverid ) throws Exception
  {
    // Same as the single-argument getEngines, but the agent returns only the engines of the given
    // server.
    String methodName = "getEngines";

    IControlCenter agent = new WebAppCCAgent();
    
    JSONArray engines = new JSONArray();
    
    List result = agent.getEngines( engConn, serverid );

    for( int idx = 0; idx < result.size(); idx++ )
    {
      Map status = ( Map ) ( result.get( idx ) );
      engines.add( JSONUtil.buildJSONObject( status ) );
    }
    
    webResult.setContentData(engines);
    webResult.setTotalItems( result.size() );
    
    return webResult;
  }    
//SSP Engines ============================================================

  //dashboard
  public WebResult getAllServersHealthStatus(WebEngineConnection engConn, WebResult wr, boolean includingEmpty)
  {
    // Start time for the elapsed time reported to ProfilerUtil at the end of the method.
    long start = System.currentTimeMillis();
    final String methodName = "getAllServersHealthStatus";

    JSONArray result = new JSONArray();
    
    IControlCenter agent = new WebAppCCAgent();
    // The key of Map is server type, the value of map is a report map containing status and count;
    Map<String, Map<String, String>> allHealthStatus = agent.getAllServersHealthStatus(engConn);
    // Each server type key must be a numeric string, because parseHealthStatusToJSON parses it as
    // an int.
    for (String serverType : allHealthStatus.keySet())
    {
      Map<String, String> healthStatus = allHealthStatus.get(serverType);
      JSONObject jsonObj = this.parseHealthStatusToJSON( healthStatus, serverType );
      if(includingEmpty){
        result.add(jsonObj);
      }else{
        // Compares against the string "true", because parseHealthStatusToJSON stores the isEmpty
        // flags as strings, not booleans.
        if(!"true".equals(jsonObj.get("isEmpty"))){
          result.add(jsonObj);
        }
      }
    }
    wr.setContentData(result);
    // Counts rows after filtering, so types left out as empty are not counted.
    wr.setTotalItems(result.size());
    
    long end = System.currentTimeMillis();
    ProfilerUtil.p( this.className + "." + methodName +"- total time in millis =" + (end -start) );    
    
    
    return wr;
  }
  
  
  /**
   * Content is one health object rather than an array, and the total is not set here.
   */
  public WebResult getHealthStatusByServerType(WebEngineConnection engConn, WebResult wr, int serverType)
  {
    long start = System.currentTimeMillis();
    final String methodName = "getHealthStatusByServerType";
    IControlCenter agent = new WebAppCCAgent();
    Map<String, String> healthStatus = agent.getHealthStatusByServerType(engConn, serverType);
    // The int type is turned into its decimal string, because parseHealthStatusToJSON takes the
    // type as a string.
    wr.setContentData(this.parseHealthStatusToJSON(healthStatus, new Integer(serverType).toString()));
    
    long end = System.currentTimeMillis();
    ProfilerUtil.p( this.className + "." + methodName +"- total time in millis =" + (end -start) );    
    
    
    return wr;
  }

  public WebResult getHealthStatusByServer(WebEngineConnection engConn, WebResult wr, String serverId)
  {
    long start = System.currentTimeMillis();
    final String methodName = "getHealthStatusByServer";

    IControlCenter agent = new WebAppCCAgent();
    Map<String, String> healthStatus = agent.getHealthStatusByServer(engConn, serverId);
    // The type comes from the agent's map; if it lacks "serverType", parseHealthStatusToJSON
    // returns an empty object.
    String serverType = healthStatus.get("serverType");
    wr.setContentData(this.parseHealthStatusToJSON(healthStatus, serverType));

    long end = System.currentTimeMillis();
    ProfilerUtil.p( this.className + "." + methodName +"- total time in millis =" + (end -start) );    


    return wr;
  }
  
  /**
   * Builds one dashboard record: a "Node" category always, plus "Adapter" for GIS, "Daemon" for
   * CE, or "Engine" and "Adapter" for SSP, each with active, inactive and warning counts and a
   * string isEmpty flag. A null type gives an empty object; a non-numeric type throws
   * NumberFormatException.
   */
  private JSONObject parseHealthStatusToJSON(Map<String, String> status, String serverType)
  {
    JSONObject jo = new JSONObject();
    if (serverType != null)
    {
      jo.put("serverType", serverType);
      String typeName = NodeTypesCatalog.getTypeShortName(Integer.parseInt(serverType));
      jo.put("typeName", typeName);
      
      boolean allEmpty = false;
      
      JSONArray serverData = new JSONArray();
      JSONObject nodeData = new JSONObject();
      nodeData.put("catName", "Node");
      nodeData.put("activeNum", status.get("UP"));
      nodeData.put("inactiveNum", status.get("DOWN"));
      nodeData.put("warningNum", status.get("WARNING"));
      boolean serverEmpty = false;
      serverEmpty = this.isEmptyHealthStatusOfServer(status);
      // The overall flag starts from the node result and is ANDed with each later category, so the
      // top-level isEmpty is "true" only when every category is empty.
      allEmpty = serverEmpty;
      
      nodeData.put("isEmpty", serverEmpty==true?"true":"false");
      serverData.add(nodeData);
      
      if (NodeTypesCatalog.GIS_STR.equals(serverType))
      {
        JSONObject adapterData = new JSONObject();
        adapterData.put("catName", "Adapter");
        adapterData.put("activeNum", status.get("ADAPTER_UP"));
        adapterData.put("inactiveNum", status.get("ADAPTER_DOWN"));
        // GIS adapters and CE daemons report no warning count, so it is fixed at "0".
        adapterData.put("warningNum", "0");
        boolean adapterEmpty = false;
        adapterEmpty =this.isEmptyHealthStatusOfAdapter(status);     
        allEmpty = allEmpty && adapterEmpty;
        adapterData.put("isEmpty", adapterEmpty==true?"true":"false");
        serverData.add(adapterData);
      }
      
      if (NodeTypesCatalog.CE_STR.equals(serverType))
      {
        JSONObject deamonData = new JSONObject();
        deamonData.put("catName", "Daemon");
        deamonData.put("activeNum", status.get("DAEMON_UP"));
        deamonData.put("inactiveNum", status.get("DAEMON_DOWN"));
        deamonData.put("warningNum", "0");
        boolean daemonEmpty = false;
        daemonEmpty = this.isEmptyHealthStatusOfDaemon(status);     
        allEmpty = allEmpty && daemonEmpty;
        deamonData.put("isEmpty", this.isEmptyHealthStatusOfDaemon(status)==true?"true":"false");
        serverData.add(deamonData);
      }

      if (NodeTypesCatalog.SSP_STR.equals(serverType))
      {
        // For SSP a missing count is read as "0", so missing keys count as empty here, unlike the
        // node, GIS adapter and CE daemon checks, where a missing key makes the category
        // non-empty.
        String engineUp = status.get("ENGINE_UP")!=null? status.get("ENGINE_UP") : "0";
        String engineDown = status.get("ENGINE_DOWN")!=null? status.get("ENGINE_DOWN") : "0";
        JSONObject engineData = new JSONObject();
        engineData.put("catName", "Engine");
        engineData.put("activeNum", engineUp);
        engineData.put("inactiveNum", engineDown);
        engineData.put("warningNum", "0");
        // For example, an SSP map with UP, DOWN and WARNING all "0" and no engine or adapter keys
        // makes every category empty, so the top-level isEmpty is "true".
        boolean engineEmpty = engineUp.equals("0") && engineDown.equals("0");
        allEmpty = allEmpty && engineEmpty;
        engineData.put("isEmpty", Boolean.toString(engineEmpty));
        serverData.add(engineData);
        
        String adapterUp = status.get("ADAPTER_UP")!=null? status.get("ADAPTER_UP") : "0";
        String adapterDown = status.get("ADAPTER_DOWN")!=null? status.get("ADAPTER_DOWN") : "0";
        String adapterWarning = status.get("ADAPTER_WARNING")!=null? status.get("ADAPTER_WARNING") : "0";
        JSONObject adapterData = new JSONObject();
        adapterData.put("catName", "Adapter");
        adapterData.put("activeNum", adapterUp);
        adapterData.put("inactiveNum", adapterDown);
        adapterData.put("warningNum", adapterWarning);
        // Every count is compared with "0" as a string, so a value such as "00" counts as
        // non-empty.
        boolean adapterEmpty = adapterUp.equals("0") && adapterDown.equals("0") && adapterWarning.equals("0");
        allEmpty = allEmpty && adapterEmpty;
        adapterData.put("isEmpty", Boolean.toString(adapterEmpty));
        serverData.add(adapterData);
      }
      
      
      jo.put("serverData", serverData);
      jo.put("isEmpty", allEmpty==true?"true":"false");
    }
    
    return jo ;
  }
  
  
  /**
   * True only when UP, DOWN and WARNING are all present and equal to "0"; each null check comes
   * before equals so a missing key gives false instead of a NullPointerException.
   */
  private boolean isEmptyHealthStatusOfServer(Map<String, String> status ) 
  {
    return status.get("UP") != null && status.get("UP").equals("0")
        && status.get("DOWN") != null && status.get("DOWN").equals("0")
        && status.get("WARNING") != null && status.get("WARNING").equals("0");
  }  

  
  /**
   * True only when both adapter counts are present and equal to "0".
   */
  private boolean isEmptyHealthStatusOfAdapter(Map<String, String> status ) 
  {
    return status.get("ADAPTER_UP") != null && status.get("ADAPTER_UP").equals("0")
        && status.get("ADAPTER_DOWN") != null && status.get("ADAPTER_DOWN").equals("0");
  }  
  
  /**
   * True only when both daemon counts are present and equal to "0".
   */
  private boolean isEmptyHealthStatusOfDaemon(Map<String, String> status ) 
  {
    return status.get("DAEMON_UP") != null && status.get("DAEMON_UP").equals("0")
        && status.get("DAEMON_DOWN") != null && status.get("DAEMON_DOWN").equals("0");
  }   
  
  /**
   * Returns one record per status change group from the agent, capped by the parsed limit; the
   * total is not set on the result.
   */
  public WebResult getStatusChangeNotifications(WebEngineConnection engConn, WebResult wr, String limit) throws Exception
  {
      long start = System.currentTimeMillis();
      final String methodName = "getStatusChangeNotifications";
      IControlCenter agent = new WebAppCCAgent();

      JSONArray result = new JSONArray();
      
      // a missing, unparsable or non-positive limit means no limit (-1)
      int number=-1;
      if (limit!=null && limit.trim().length()>0){
        try {
          number = Integer.parseInt(limit);
        }catch(NumberFormatException e){
          number=-1;
        }
        if (number <= 0)
          number = -1;
      }
      
      
      // The limit is passed to the agent as is, so -1 asks for every notification.
      List<Map<String, ?>> statusChanges = agent.getStatusChangeNotifications(engConn, number);
      for (Map<String, ?> statusChange : statusChanges)
      {
        result.add(this.parseStatusChangeToJSON(statusChange));         
      }
      wr.setContentData(result);
      
      long end = System.currentTimeMillis();
      ProfilerUtil.p( this.className + "." + methodName +"- total time in millis =" + (end -start) );    
      
      return wr;
  }

  /**
   * Builds a record with a server type, its short name, and one serverData entry listing the
   * change details sorted by WebAlertsComparator.
   */
  private JSONObject parseStatusChangeToJSON (Map<String, ?> statusChange)
  {
    JSONObject jo = new JSONObject();
    
    // At top of JSON
    JSONArray serverData = new JSONArray();
    // changeType must be non-null, because equals is called on it.
    String changeType = (String)statusChange.get("changeType");
    String serverType=changeType;
    String typeName = "";
    String catName = "";
    // "Adapter" changes are reported under type code 3 and "Daemon" changes under type code 2; any
    // other value must be a numeric type string, which is kept as the server type.
    if(changeType.equals("Adapter")){
      typeName = NodeTypesCatalog.getTypeShortName(3);
      catName = "Adapter";
      serverType = new Integer(3).toString();
    }else if(changeType.equals("Daemon")){
      typeName = NodeTypesCatalog.getTypeShortName(2);
      catName = "Daemon";
      serverType = new Integer(2).toString();
    }else{
      typeName = NodeTypesCatalog.getTypeShortName(Integer.parseInt(changeType));
      catName = "Node";
    }
    jo.put("serverType", serverType);  
    jo.put("typeName", typeName);
    
    
    // "serverData"
    JSONObject nodeData = new JSONObject();
    nodeData.put("catName", catName);
    // The change count is copied from the agent's map and is not recomputed from the details list
    // below.
    nodeData.put("changeNum", statusChange.get("changeNumber"));

    // changes
    JSONArray details = new JSONArray();
    // The "changes" entry must be a list of string maps; the cast is unchecked, so a wrong element
    // type fails only when a detail is read.
    List<Map<String, String>> changes = (List<Map<String, String>>)statusChange.get("changes");
    for (Map<String, String> detail : changes)
    { 
      JSONObject detailJO = new JSONObject();
      detailJO.put("dateTime",detail.get("dateTime"));
      detailJO.put("typeName",typeName);
      // The severity of each change is sent under the "itemType" key.
      detailJO.put("itemType",detail.get("changeSeverity"));
      detailJO.put("catName",catName);
      detailJO.put("nodeId",detail.get("nodeId"));
      details.add(detailJO);
    }
    
    Object [] changesSortByDate = details.toArray(new Object[0]);
    // The comparator is built with true and orders the converted detail rows, which carry the
    // "dateTime" values.
    WebAlertsComparator comparator = new  WebAlertsComparator(true);
    Arrays.sort(changesSortByDate,comparator);
    
    JSONArray sortedJArray = new JSONArray();
    for(Object obj:changesSortByDate){
      sortedJArray.add(obj);
    }
    nodeData.put("changeList",sortedJArray);
    
    serverData.add(nodeData);
    jo.put("serverData", serverData);
 
    return jo;
    
  }

  /**
   * Turns the agent's map from type short name to server ids into one record per type, adding the
   * numeric type looked up from the short name.
   */
  public WebResult groupServersByType(WebEngineConnection engConn, WebResult wr) throws Exception 
  {
    long start = System.currentTimeMillis();
    final String methodName = "groupServersByType";
    IControlCenter agent = new WebAppCCAgent();

    JSONArray result = new JSONArray();
    
    Map<String, List<String>> serversByGroup = agent.groupServersByType(engConn);
    
    // Record order follows the map's key iteration order; nothing is sorted.
    for (String typeName : serversByGroup.keySet())
    {
      JSONObject jo = new JSONObject();
      jo.put("typeName", typeName);
      int serverType = NodeTypesCatalog.getTypeFromShortName(typeName.toString());
      jo.put("serverType", serverType);
      List<String> servers = serversByGroup.get(typeName);
      JSONArray serverIds = new JSONArray();
      for (String id : servers)
      {
        serverIds.add(id);
      }
      jo.put("serverIds", serverIds);
      result.add(jo);
    }

    // Only the content is set; the total item count is left as the caller's WebResult had it.
    wr.setContentData(result);
    long end = System.currentTimeMillis();
    ProfilerUtil.p( this.className + "." + methodName +"- total time in millis =" + (end -start) );    

    return wr;
  }




}
