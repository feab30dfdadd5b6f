/*
 * Builds the data behind node configuration reports. The outputs are quoted or comma separated
 * text rows and filtered object lists, all drawn from configuration versions held by the Control
 * Center proxy. createReportData resolves the servers and object type from the search values, then
 * getServerVersions picks each server's selected or current version. searchList filters that
 * version's objects by the criteria in the search values, and getParmsFromLabels with processValue
 * turns the chosen display labels into one row per label. createVersionsReportData and
 * createConfigChangesAuditReportData instead ask the agent for per-server counts per object type.
 * Label lookups share the static OBJ_LABELS cache, filled once per object type.
 */
package com.obbenor.scc.client.gui.node.config;

import com.ibm.disthub2.spi.IllegalParameterException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.client.gui.build.ConfigObjectVersionSelectionSubPanel;
import com.obbenor.scc.client.gui.node.config.util.CompareConfigObjectDetailsTableModel;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigCompareUtil;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.gui.util.NodeConfigPicklistParms;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeConfigReportUtils {
  static private final Logger log =
    Logger.Factory.getLogger("CognosReportService");
  private static final ResourcesFactory rf=ResourcesFactory.getInstance();

  /**
   * Operator display labels, read together with PARMS_OPERS_IDS: the id at the same index is that
   * operator's search id, so both resource arrays must keep the same length and order.
   */
  private static final List<String> PARMS_OPERS = Arrays.asList(rf.getStrings("configobject_.param.string.operations"));
  private static final List<String> PARMS_OPERS_IDS = Arrays.asList(rf.getStrings("configobject_.param.string.operations.ids"));
  /**
   * Row terminator written instead of a newline by the trusted certificate and key certificate
   * reports, in both the per-label and the per-object terminator spots of createReportData.
   */
  private static final String SEPARATOR = "@@@";

  /**
   * Returns the objects of origList that match the criteria in values, copied into a new list
   * named searchResults; labels in the criteria are turned into parameter ids for the given
   * platform before searching.
   */
  public static CCOrderedList searchList(CCOrderedList origList, Map values, final int objectType, String platform ) {
    CCOrderedList list = new CCOrderedList("searchResults");

    Map parmMap = new HashMap();
    ArrayList<ConfigObjectParameterListData> parms = NodeConfigUtils.getAllReportParams(values, parmMap);
    CCSearch search = CCSearchFactory.createSearch();
    if( log.isDebug() ) {
      log.debug("OrigList ="+origList);
      if( origList != null ) log.debug("origList.getList()="+origList.getList());
      log.debug("search = "+search);
      log.debug("values = "+values);
      log.debug("objectType = "+objectType);
      log.debug("parms = "+parms);
    }
    // The search runs over the original list's objects rather than over everything the proxy
    // knows.
    if( origList != null && origList.getList() != null ) {
      search.setInputList( origList.getList() );
    }

    // For init parms the searchable items are the parameters inside the first CCInitParms holder,
    // so the input list is replaced by that holder's parameter list.
    if( objectType == NodeConfigConstants.INITPARMS ) {
      if( origList != null && origList.getList().size() > 0 ) {
        CCInitParms initParms = (CCInitParms) origList.getList().get(0);
        search.setInputList( initParms.getParmsList().getList() );
      }
    }
    List results = null;
    Set keys = values.keySet();
    boolean initparmsCriteria = false;
    for( Object key : keys ) {
      // Only keys containing a dash are criteria; each value is a list of parameter, operator
      // label and value, where the parameter is a picklist entry (its id is used) or a plain label
      // string.
      if( key.toString().contains("-") ) {
        Object val = values.get( key );
        if( val instanceof List ) {
          List critList = (List) val;
          String critKey = "";
          if( (critList.get(0)) instanceof NodeConfigPicklistParms )
            critKey = ((NodeConfigPicklistParms)critList.get(0)).getId();
          else
            critKey = critList.get(0).toString();

          Object critOp = critList.get(1);
          Object critVal = critList.get(2);
          // translate label to id
          critKey = getObjectIdFromLabel( parms, critKey, platform );

          int op = 0;
          // The operator label is mapped to its id by position; a label not found in PARMS_OPERS
          // gives index -1, and get then throws IndexOutOfBoundsException.
          op = CCObjectSearch.getOperation(  PARMS_OPERS_IDS.get( PARMS_OPERS.indexOf( critOp ) ) );
          String critStrVal = "";
          if( critVal != null ) critStrVal = critVal.toString();
          try
          {
            if( objectType == NodeConfigConstants.INITPARMS ) {
              // init parms are searched one criterion at a time by name and value
              search.setCriteria(0, "name", new String[]{critKey} );
              search.setCriteria(op, "value", new String[]{critStrVal} );
              initparmsCriteria = true;
              // Once a criterion has matched nothing, later criteria are not searched and the
              // empty result stands; with criteria A and B, an empty result for A means B is never
              // run.
              if( results != null && results.size() <= 0 ) continue;
              results = search.executeSearch();
              search.clearAllCriteria();
              continue;
            }
            // Other object types gather every criterion on the same search, which runs once after
            // the loop, so all criteria apply together.
            search.setCriteria(op, critKey, new String[]{critStrVal} );
          }
          catch (InvalidSearchCriteriaException e)
          {
            // A rejected criterion is logged and left out, and the remaining criteria still apply.
            log.error("problem setting search criteria", e );
          }
        }
      }
    }
    // Init parms return the whole original list (the holder), not the matched parameters, when
    // there were no criteria or the last search found matches; an empty last search leaves an
    // empty result.
    if( objectType == NodeConfigConstants.INITPARMS ) {
      if( !initparmsCriteria || (results != null && results.size() > 0 ) )
        if( origList != null ) results = origList.getList();
    }
    else {
      results = search.executeSearch();
    }

    // A null result yields an empty list; every returned element must be a CCObject or the cast
    // fails.
    if (results != null) {
      for (Iterator it = results.iterator(); it.hasNext(); ) {
        CCObject obj = (CCObject) it.next();
        list.add( obj );
      }
    }
    return list;
  }

  /**
   * Returns the key of the first parameter whose label and platform both match, otherwise the
   * label unchanged; a null platform therefore never translates.
   */
  public static String getObjectIdFromLabel( ArrayList<ConfigObjectParameterListData> parms, String label, String platform ) {
    String id=label;
    for( ConfigObjectParameterListData data : parms ) {
      if( label.equals( data.getLabel() ) ) {
        if( platform != null && platform.equals( data.getPlatform() ) ) {
          id = data.getKey();
          break;
        }
      }
    }

    return id;
  }

  /**
   * Parameter label data cached per object type, filled lazily by getParmsFromLabels and shared by
   * every caller; nothing here removes entries.
   */
  public static final Map<Integer, List<ConfigObjectParameterListData>> OBJ_LABELS = new HashMap();

  /**
   * Maps each picklist entry's display label to the parameter key it stands for on this node's
   * platform; a label with no match maps to an empty string.
   */
  public static Map<String, String>  getParmsFromLabels( CCObject obj, List labels, CCNode node, int objectType ) {
    Map<String, String> map = new HashMap();
    String value = null;
    boolean win = node.isWindows();
    boolean unix = node.isUnix();
    boolean zos = node.isZos();
    // Later checks win, so a node reporting both unix and zos is treated as zos; with no flag set
    // the platform stays null and platform-specific lookups return empty strings.
    String platform = null;
    if( win ) platform = "win";
    if( unix ) platform = "unix";
    if( zos ) platform = "zos";

    Map<String, String> uniqueCheckMap = new HashMap();

    // The new list is cached before getFields fills it, so the cached entry is the filled list;
    // uniqueCheckMap is only used for this fill.
    List<ConfigObjectParameterListData> dataList = OBJ_LABELS.get( objectType );
    if( dataList == null ) {
      dataList = new ArrayList();
      OBJ_LABELS.put( objectType, dataList );
      NodeConfigUtils.getFields( objectType, true, true, true, (ArrayList)dataList, uniqueCheckMap );
    }

    for (Iterator it = labels.iterator(); it.hasNext(); ) {
      NodeConfigPicklistParms parm = (NodeConfigPicklistParms) it.next();
      String label = parm.getDisplayLabel();
      // These four types hold separate parameters per platform, so the lookup must match the
      // node's platform too; other types take the first label match.
      if( objectType == NodeConfigConstants.NETMAP_NODE ||
          objectType == NodeConfigConstants.INITPARMS ||
          objectType == NodeConfigConstants.USER_AUTH ||
          objectType == NodeConfigConstants.USER_PROXY ) {
        value = getValueFromDataList( label, dataList, platform );
      }
      else {
        value = getValueFromDataList( label, dataList );
      }
      map.put(label, value);
    }
    return map;
  }

  /**
   * Strips a parenthesised suffix before matching: for "Max sessions (unix)" the parenthesis is at
   * index 13 and substring(0, 12) gives "Max sessions", also dropping the space before it. A
   * parenthesis at index 0 is not stripped; no match returns an empty string.
   */
  public static String getValueFromDataList(String label, List<ConfigObjectParameterListData> dataList, String platform ) {
    String val="";
    for( ConfigObjectParameterListData data : dataList ) {
      String labelWithoutOS="";
      int labelIndex = label.indexOf("(");
      if( labelIndex > 0 ) {
        labelWithoutOS = label.substring( 0, labelIndex-1 );
      }
      else {
        labelWithoutOS = label;
      }
      if( labelWithoutOS.equals( data.getLabel() ) ) {
        if( data.getPlatform() != null && data.getPlatform().equals( platform ) ) {
          val = data.getKey();
          break;
        }
      }
    }
    return val;
  }

  /**
   * Key of the first entry with exactly this label, ignoring platform; an empty string when none
   * matches.
   */
  public static String getValueFromDataList(String label, List<ConfigObjectParameterListData> dataList ) {
    String val="";
    for( ConfigObjectParameterListData data : dataList ) {
      if( label.equals( data.getLabel() ) ) {
          val = data.getKey();
          break;
      }
    }
    return val;
  }

  /**
   * Names listed as password fields always yield the mask, even when the attribute is absent; any
   * other missing value yields an empty string, so the result is never null.
   */
  public static String processValue(String labelId, Map map, int objectType ) {
    String val = (String) map.get( labelId );
    boolean isPassword = CompareConfigObjectDetailsTableModel.PASSWORD_FIELDS.contains( labelId );
    if( isPassword )
      val = NodeConfigUtils.PASSWORD_MASK;

    if( val == null ) val = "";

    return val;
  }

  /**
   * Writes one line per server and object type: server, object name, version count and oldest
   * version date, with types in VALID_OBJECTS order and servers sorted within each type.
   */
  public static StringBuffer createVersionsReportData( Map values, DateTimePreference dateTimePreference, int rowLimit ) {
    StringBuffer sb = new StringBuffer();
    List<String> servers = new ArrayList();
    String[] serverGroupIds = CCObject.getAttributeArray( values, "serverGroups", "serverGroup");
    String[] serverIds = CCObject.getAttributeArray( values, "nodes", "node");
    List<Integer> configObjectTypesList = NodeConfigConstants.VALID_OBJECTS;
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    for( Integer objectType : configObjectTypesList ) {
      // Only servers able to hold this object type are reported for it, so the server list is
      // rebuilt for each type.
      List serversThatSupportObjectType = cc.getValidNodesForConfigType( objectType );
      servers.clear();
      for( int i=0; i < serverIds.length; i++ ) {
        CCNode node = cc.getNode(serverIds[i]);
        if( serversThatSupportObjectType.contains( node ) ) {
          servers.add( serverIds[i] );
        }
      }
      // Group members are added once, and only when they support the type; group ids the proxy
      // does not know are skipped.
      for( int i=0; i < serverGroupIds.length; i++ ) {
        CCGroup group = cc.getGroup(serverGroupIds[i]);
        if( group != null ) {
          CCNode[] nds = group.getNodes();
          for( int j=0; j < nds.length; j++ ) {
            if( servers.contains( nds[j].getId() ) ) continue;
            else {
              if( serversThatSupportObjectType.contains(nds[j])) {
                servers.add( nds[j].getId() );
              }
            }
          }
        }
      }
      Collections.sort( servers );
      for( String server : servers ) {
        try
        {
          List result = ControlCenterProxy.getAgent().getConfigObjectVersionCountsandOldestVersionDate( server, objectType );
          // A line is written only when the agent returns exactly two items with a non-null count
          // first.
          if( result != null && result.size() == 2 && result.get(0) != null && result.get(0) != Integer.valueOf(0) ) {
            sb.append( server ).append(",");
            sb.append( NodeConfigConstants.OBJECT_NAMES[ objectType ] ).append(",");
            sb.append( result.get(0) ).append(",");
            sb.append( result.get(1) );
            sb.append("\n");
          }
        }
        catch( CCException e )
        {
          // A failure for one server and type is logged and the remaining servers and types still
          // run.
          log.error("NodeConfigReportUtils could not get configuration version counts for node: "+server+" and type: "+objectType, e );
        }
      }
    }
    return sb;
  }


  /**
   * Counts configuration changes per server and object type between the start and end dates, then
   * lets buildResult write the rows with per-type and overall totals.
   */
  public static StringBuffer createConfigChangesAuditReportData( Map values, DateTimePreference dateTimePreference, int rowLimit ) {
    StringBuffer sb = new StringBuffer();
    List<String> servers = new ArrayList();
    String[] serverGroupIds = CCObject.getAttributeArray( values, "serverGroups", "serverGroup");
    String[] serverIds = CCObject.getAttributeArray( values, "nodes", "node");
    Date[] dates = HighWatermarkReportData.getDates(values);
    // Both dates are formatted as UTC with two spaces between date and time; a missing end date
    // means the current time.
    String startDate = TimeUtil.toUtcString(dates[0],"yyyy/MM/dd  HH:mm:ss.SSS");
    String endDate = null;
    if(dates[1]==null){
      endDate = TimeUtil.toUtcString(new Date(),
        "yyyy/MM/dd  HH:mm:ss.SSS");

    }
    else{
      endDate = TimeUtil.toUtcString(dates[1],
        "yyyy/MM/dd  HH:mm:ss.SSS");

    }
    List<Integer> configObjectTypesList = NodeConfigConstants.VALID_OBJECTS;
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    // Every selected server and group member counts as scanned whatever types it supports; the
    // size of this set is the last column of each row.
    Set<String> scannedServers = getScannedServers( serverIds, serverGroupIds, cc );
    Set<String> serverChanges = new HashSet();
    Map<String, String> serverChangeRecords = new HashMap();
    // Counts, per object name, how many servers had changes of that type.
    Map<String, Integer> serverConfigSize = new HashMap();
    for( Integer objectType : configObjectTypesList ) {
      List serversThatSupportObjectType = cc.getValidNodesForConfigType( objectType );
      servers.clear();
      for( int i=0; i < serverIds.length; i++ ) {
        CCNode node = cc.getNode(serverIds[i]);
        if( serversThatSupportObjectType.contains( node ) ) {
          servers.add( serverIds[i] );
        }
      }
      for( int i=0; i < serverGroupIds.length; i++ ) {
        CCGroup group = cc.getGroup(serverGroupIds[i]);
        if( group != null ) {
          CCNode[] nds = group.getNodes();
          for( int j=0; j < nds.length; j++ ) {
            if( servers.contains( nds[j].getId() ) ) continue;
            else {
              if( serversThatSupportObjectType.contains(nds[j])) {
                servers.add( nds[j].getId() );
              }
            }
          }
        }
      }
      Collections.sort( servers );
      String changed="1";
      for( String server : servers ) {
        try
        {
          // The agent returns the change count and current version date for this server and type
          // within the date range.
          List result = ControlCenterProxy.getAgent().getConfigObjectVersionCountsandCurrentVersionDate( server, objectType, startDate,endDate );
          if( result != null && result.size() == 2 && result.get(0) != null && result.get(0) != Integer.valueOf(0) ) {
            serverChanges.add(server);
            // Keyed by "server,object name" with value "count,date", both later split on commas by
            // buildResult.
            serverChangeRecords.put(server+","+NodeConfigConstants.OBJECT_NAMES[ objectType ],
              result.get(0) + "," + result.get(1));
            if(serverConfigSize.containsKey(NodeConfigConstants.OBJECT_NAMES[ objectType ])){
              int size = serverConfigSize.get(NodeConfigConstants.OBJECT_NAMES[ objectType ])+1;
              serverConfigSize.put(NodeConfigConstants.OBJECT_NAMES[ objectType ], size);
            }else{
              serverConfigSize.put(NodeConfigConstants.OBJECT_NAMES[ objectType ], 1);
            }

            sb.append("\n");
          }
        }
        catch( CCException e )
        {
          log.error("NodeConfigReportUtils could not get configuration changes for node: "+server+" and type: "+objectType, e );
        }
      }
    }
    // Rows are written only after all types are scanned, because the totals need every server's
    // results.
    buildResult(sb, serverChangeRecords, serverChanges,
      serverConfigSize, scannedServers);
    return sb;
  }
  /**
   * Writes one row per server and type: server, object name, count, date, servers changed for that
   * type, servers with any change, servers scanned, in HashMap order. Example: A and B both
   * changed type T, A also changed U, and three servers were scanned; the two T rows end 2,2,3 and
   * the U row ends 1,2,3.
   */
  private static void buildResult(StringBuffer sb,
    Map<String, String> serverChangeRecords, Set<String> serverChanges,
    Map<String, Integer> serverConfigSize, Set<String> scannedServers){
    for(String key: serverChangeRecords.keySet()){
      String[] keys = key.split(",");
      String[] values = serverChangeRecords.get(key).split(",");
      // A server id, object name or date containing a comma fails this check, and that row is
      // dropped after a stack trace is printed.
      if(keys.length==2&&values.length==2){
        String serverChangesOfObj = String.valueOf(serverConfigSize.get(keys[1]));
        sb.append(keys[0]).append(",");
        sb.append(keys[1]).append(",");
        sb.append(values[0]).append(",");
        sb.append(values[1]).append(",");
        sb.append(serverChangesOfObj).append(",");
        sb.append(serverChanges.size()).append(",");
        sb.append(scannedServers.size()).append("\n");
      }else{
        try
        {
          throw new IllegalParameterException("the key size or value size of serverChangeRecords is not 2");
        }
        catch( IllegalParameterException e )
        {
          e.printStackTrace();
        }
      }

    }
  }
  /**
   * Union of the selected server ids and the members of every known selected group.
   */
  private static Set<String> getScannedServers( String[] serverIds,
    String[] serverGroupIds, ControlCenterProxy cc )
  {
    Set<String> servers = new HashSet();
    for(String server: serverIds){
      servers.add(server);
    }
    for( int i=0; i < serverGroupIds.length; i++ ) {
      CCGroup group = cc.getGroup(serverGroupIds[i]);
      if( group != null ) {
        CCNode[] nds = group.getNodes();
        for( int j=0; j < nds.length; j++ ) {
          servers.add(nds[j].getId());
        }
      }
    }
    return servers;
  }

  /**
   * The object type is the position of the report's object name in OBJECT_NAME_TO_TYPE, or -1 when
   * absent; NodeConfigUtils.getSelectedServers supplies the server list.
   */
  public static StringBuilder createReportData( Map searchVals, DateTimePreference dateTimePreference, int rowLimit ) {
    int objectType = ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE.indexOf( CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get( searchVals.get( "reporttype" ) ) );
    return createReportData( NodeConfigUtils.getSelectedServers( objectType, searchVals, true ), searchVals, dateTimePreference, rowLimit );
  }

  /** The report's rows on the selected servers that the licence lets the engine configure (getSelectedServers). */
  public static StringBuilder createReportData( List<String> servers, Map searchVals, DateTimePreference dateTimePreference, int rowLimit ) {
    CCOrderedList versionsList = new CCOrderedList("versions");
    String reporttype = (String) searchVals.get( "reporttype" );
    String repType = CCReport.REPORT_TYPE_TO_OBJECT_TYPE.get( reporttype );
    int objectType = ConfigObjectVersionSelectionSubPanel.OBJECT_NAME_TO_TYPE.indexOf( repType );
    log.debug("NodeConfigReportUtils creating report data for report type "+repType+" and object type "+objectType);
    log.debug("NodeConfigReportUtils found "+servers.size()+" servers for the report.");
    // Maps node id to the version id chosen for it; a node missing here is reported from its
    // current version.
    Map serverVersionMap = (Map) searchVals.get("verServer");
    if( serverVersionMap == null )
      serverVersionMap = new HashMap();

    Object[] selConfig = (Object[]) searchVals.get( "selectConfigParam" );
    if( selConfig == null )
      selConfig = (Object[]) searchVals.get( "_selectConfigParam" );

    List labelsToDisplay = new ArrayList();
    if( selConfig != null )
      labelsToDisplay = Arrays.asList(selConfig);

    ControlCenterProxy cc = ControlCenterProxy.getInstance();

    StringBuilder results = new StringBuilder();
    int row = 0;
    // rowLimit caps label rows across all servers together, and every nested loop checks it so
    // output stops at the limit.
    for( Iterator iterator = servers.iterator(); iterator.hasNext() && row < rowLimit; ) {
      String nodeId = (String) iterator.next();
      CCNode node = cc.getNode( nodeId );
      log.debug("NodeConfigReportUtils loading properties for node "+nodeId);
      cc.loadNodeProperties( node );

      // Defaults to win, and zos is only checked when the node is not unix.
      String nodePlatform = "win";
      if( node.isUnix() ) nodePlatform = "unix";
      else if( node.isZos() ) nodePlatform = "zos";

      //get correct version
      //check to see if the versions have been loaded
      List<String> server1 = new ArrayList();
      server1.add( nodeId );
      // Versions are fetched for one server at a time, so each node's versions are loaded just
      // before its rows are built.
      Map<String, CCConfig> serverVersions = getServerVersions( server1, serverVersionMap, objectType );

      CCConfig ver = serverVersions.get( nodeId );
      CCOrderedList objs = NodeConfigUtils.getCCConfigList( objectType, ver );
      //load the detail data of the selected version when it has no objects yet
      if( objs != null && objs.getChildren() != null && objs.getChildren().isEmpty() ) {
        ver = NodeConfigUtils.getNodeConfigObjects( node, objectType, ver );
        objs = NodeConfigUtils.getCCConfigList( objectType, ver );
      }
      node.setConfigVersionsList( -1 );
      if( log.isDebug() )
        log.debug("searchvals ="+searchVals);
      CCOrderedList foundObjs = NodeConfigReportUtils.searchList( objs, searchVals, objectType, nodePlatform );
      String dateTime = null;
      // Without a version the date column holds the text null.
      if( ver != null ) {
        dateTime = ver.getAddedTime();
        try
        {
          // The conversion runs while holding the preference object's lock; a ParseException
          // leaves the raw UTC string in place.
          synchronized( dateTimePreference )
          {
            dateTime = dateTimePreference.utc2PrefGUIShortFormat(dateTime);
          }
        }
        catch( ParseException pe )
        {
        }
      }

      List foundList = foundObjs.getList();
      if( foundList != null && !foundList.isEmpty() )
        Collections.sort( foundList, CCObject.compareById );
      for( int i=0; i < foundObjs.getList().size() && row < rowLimit; i++ ) {
        CCObject obj = (CCObject) foundObjs.getList().get( i );
        Map<String, String> labelToIdMap = getParmsFromLabels( obj, labelsToDisplay, node, objectType );
        for( int j=0; j < labelsToDisplay.size() && row < rowLimit; j++ ) {
          NodeConfigPicklistParms parm = (NodeConfigPicklistParms) labelsToDisplay.get(j);
          List platforms = parm.getPlatforms();
          // A label restricted to platforms is skipped on nodes of any other platform; a label
          // with no platforms applies everywhere.
          if( platforms != null && platforms.size() > 0 ) {
            if( !platforms.contains( nodePlatform ) )
              continue;
          }
          String labelName = parm.getDisplayLabel();
          String labelId = labelToIdMap.get( labelName );
          String parmValue = "";

          // For object type 0, labels that do not apply to the object's session type are skipped.
          if( objectType == 0 ) {
            String sess = processValue( "sesstype", obj.getAttributes(), objectType );
            if( sess != null && sess.length() > 0 ) {
              if( doesntApply( parm.getDisplayLabel(), sess ) ) continue;
            }
          }

          if( objectType == NodeConfigConstants.INITPARMS ) {
            // Init parm values come from the first holder's parameter list by name, leaving an
            // empty value when no parameter matches.
            CCOrderedList orderedList = ((CCInitParms) objs.get(0)).getParmsList();
            for (Iterator iterator2 = orderedList.getList().iterator(); iterator2.hasNext();) {
              CCInitParmObject obj2 = (CCInitParmObject) iterator2.next();
              if( labelId.equals(obj2.getName()) ) {
                parmValue = obj2.getValue();
                break;
              }
            }
          }
          else {
            parmValue = processValue( labelId, obj.getAttributes(), objectType );
          }

          // Each row is five quoted fields: node id, object id, version date, label and value.
          results.append( "\"" ).append( nodeId ).append("\",\"");
          String objId = obj.getId();
          if( objectType == NodeConfigConstants.INITPARMS ) {
            // Init parms have one holder per version, so its shorttext attribute stands in the
            // object column.
            objId = ((CCObject) objs.getList().get(0)).getAttribute("shorttext");
          }
          results.append( objId ).append( "\",\"" ).append( dateTime ).append("\",\"");
          results.append( labelName ).append("\",\"").append( parmValue ).append("\"");
          if( reporttype.equalsIgnoreCase(CCReport.TYPE_SP_TRUSTEDCERT) ||
             reporttype.equalsIgnoreCase(CCReport.TYPE_SP_KEYCERT) ) {
            //certificate reports end each line with SEPARATOR instead of a newline
            results.append(SEPARATOR);
          }
          else results.append("\n");

          row++;
        }
        // A second terminator follows each object's label rows, so objects are separated by an
        // empty line or an extra separator.
        if( reporttype.equalsIgnoreCase(CCReport.TYPE_SP_TRUSTEDCERT) ||
           reporttype.equalsIgnoreCase(CCReport.TYPE_SP_KEYCERT) ) {
          //certificate reports end each line with SEPARATOR instead of a newline
          results.append(SEPARATOR);
        }
        else results.append("\n");
      }
      // After each node its loaded versions and current objects are cleared, so later calls load
      // them from the proxy again.
      CCOrderedList versions = node.getConfigVersionsList( objectType );
      node.resetCurrentConfigObjects( objectType );
      versions.removeAllItems();
    }
    log.debug("NodeConfigReportUtils returning "+results.length()+" records in results.");
    return results;
  }

  /**
   * Returns, for each known node, the version chosen in serverVersionMap or else its current
   * version; nodes with no versions, or whose versions could not be fetched, are left out.
   */
  public static Map<String, CCConfig> getServerVersions( List<String> servers, Map serverVersionMap, int objectType ) {
    Map<String, CCConfig> serverVersions = new HashMap();
    ControlCenterProxy cc = ControlCenterProxy.getInstance();

    log.debug("NodeConfigReportUtils getServerVersions called for object type "+objectType);

    //check to see if the versions have been loaded
    for( Iterator iterator = servers.iterator(); iterator.hasNext(); ) {
      String nodeId = (String) iterator.next();
      CCNode node = cc.getNode( nodeId );
      log.debug("NodeConfigReportUtils getServerVersions checking node "+nodeId);
      if( node != null ) {
        CCOrderedList versions = node.getConfigVersionsList( objectType );
        // Versions are fetched from the proxy only when the node has none loaded; a fetch error
        // logs and skips the node.
        if( versions.getList().size() == 0 ) {
          log.debug("NodeConfigReportUtils getServerVersions has to get versions from the engine proxy for "+nodeId);
          try {
            cc.getVersions( node, objectType );
          }
          catch( CCException x ) {
            log.error("NodeConfigReportUtils encountered error trying to get configuration versions for node: "+node.getId()+" and type: "+objectType, x );
            continue;
          }
        }
        if( versions.getList().size() == 0 ) continue;
        //look for the version selected for this server
        String versionId = (String) serverVersionMap.get( nodeId );
        CCConfig ccObj = null;
        if( versionId != null ) {
          ccObj = (CCConfig) versions.get( versionId );
        }
        log.debug("NodeConfigReportUtils getServerVersions is working with version "+versionId);
        //without a selected version use the node's current version
        if( ccObj == null ) {
          for (Iterator it = versions.getList().iterator(); it.hasNext(); ) {
            CCObject obj = (CCObject) it.next();
            String verId = obj.getId();
            // The first version the node reports as current is taken; if none is current, null is
            // stored for the node.
            if( node.isThisCurrentVersion( objectType, verId ) ) {
              ccObj = (CCConfig) obj;
              break;
            }
          }
        }
        log.debug("NodeConfigReportUtils getServerVersions adding object to list for node "+nodeId);
        serverVersions.put( nodeId, ccObj );
      }
    }
  return serverVersions;
  }

  /**
   * Chooses the label list by session type: exactly "CTCA", a TCP or UDT prefix, a SNUF prefix,
   * and the SNA list for every other type. Returns true when the label is on that list, which
   * makes createReportData skip the label's row.
   */
  private static boolean doesntApply( String label, String sess ) {
    List out = new ArrayList();
    if( sess.equals("CTCA") ) {
      out = NodeConfigCompareUtil.CTCA_CTCA_ONLY;
    }
    else if( sess.startsWith("TCP") || sess.startsWith("UDT")  ) {
      out = NodeConfigCompareUtil.TCP_TCP_ONLY;
    }
    else if( sess.startsWith("SNUF")  ) {
      out = NodeConfigCompareUtil.SNUF_SNUF_ONLY;
    }
    else {
      out = NodeConfigCompareUtil.SNA_SNA_ONLY;
    }

   if( out.contains(label) ) return true;

   return false;
  }
}
