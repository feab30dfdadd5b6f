/*
 * Gives the reporting screens the client-side answers they need: the signed-in user's node and
 * visibility-group restrictions, metadata column titles, node lists and ids, and report data.
 * Nearly every method is a thin pass-through to the ControlCenterProxy singleton, its static
 * agent, or the user object taken from it, so the class keeps little state of its own. The few
 * methods with logic turn user selections into ids: group names into node ids, pipe-separated
 * match text into group ids, and selected node keys into Long ids. Callers then hand those ids to
 * the agent's report queries. The static fields cc, fieldMap and serverMetadataFieldMap are shared
 * by all instances and are assigned when the class loads.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.HighWatermarkGUIStatus;
import com.obbenor.scc.common.ReportsTierBehavior;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Each instance holds only the user reference and the last JDBC service it looked up; everything
 * else is read through statics or fetched per call.
 */
public class ReportsGUITierBehavior implements ReportsTierBehavior
{
	/**
	 * Shared by all instances and used by most methods below. It must be set before fieldMap is
	 * initialized, and it is, because static initializers run in textual order and this one comes
	 * first.
	 */
	protected static ControlCenterProxy cc = ControlCenterProxy.getInstance();
	/**
	 * Assigned only inside getDBType, once on each call, so it holds the most recent JDBC service
	 * lookup.
	 */
	protected CCService jdbc;
	/**
	 * Captured once when the object is built; the four restriction accessors below read this
	 * reference rather than asking the proxy again.
	 */
	protected CCUser user = ControlCenterProxy.getInstance().getUser();

	/**
	 * @return name of SCC agent to connect to on the Control Center
	 */
	public String getSccAgentName()
	{
		return cc.getCcName();
	}
	
	/**
	 * @return list of node ids for nodes the SCC user is restricted to view
	 */
	public String[] getRestrictedUserServerIds()
	{
		return user.getServerIds();
	}
	
	/**
	 * @return list of Data Visibility Group ids the SCC user is restricted to
	 */
	public String[] getRestrictedUserDvgIds()
	{
		return user.getDataVisibilityGroupIds();
	}
	
	/**
	 * @return true if user is restricted to a specific list of nodes
	 */
	public boolean isUserRestricted()
	{
		return user.isRestricted();
	}

	/**
	 * @return true if user is restricted on Data Visibility Group ids  
	 */
	public boolean isUserDvgRestricted()
	{
		return user.isDvgRestricted();
	}

	/**
	 * @return set of server ids for a group
	 */
	public Set getServerIdsForGroup(String grpName) throws CCException
	{
		// Because this is a Set, a node id that appears twice in the group is kept once. A group
		// name with no match (a null group) gives an empty set.
		Set nodeNames = new HashSet();
		
		// This local shadows the static cc, and both come from ControlCenterProxy.getInstance().
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCGroup group = cc.getGroup(grpName);
	
		if ( group != null ){
			CCNode nodes[] = group.getNodes();
	
			for (int i=0; i < nodes.length; i++ )
				nodeNames.add(nodes[i].getId());
		}

		return nodeNames;
	}
	
	/*
	 * @return users data 1 title
	 * */
	public String getUserData1Title()
	{
		// fieldMap is a static declared further down, but it is already set before any instance
		// method can run, since static fields initialize at class load.
		return fieldMap.getUserData1Title();
	}

	/*
	 * @return users data 2 title
	 * */
	public String getUserData2Title()
	{
		return fieldMap.getUserData2Title();
	}

	/*
	 * @return users data 3 title
	 * */
	public String getUserData3Title()
	{
		return fieldMap.getUserData3Title();
	}		
	/*
	 * @return users data 4 title
	 * */
	public String getUserData4Title()
	{
		return fieldMap.getUserData4Title();
	}	
	/**
	 * Initialized from cc, which works only because cc's declaration comes earlier in the class.
	 * Moving this declaration above cc's would make it read a null cc.
	 */
	static CCMetadataFieldMap fieldMap = cc.getMetadataFieldMap();


	/*
	 * @return server data 1 title
	 * */
	public String getServerData1Title()
	{
		return serverMetadataFieldMap.getServerMetadata1Title();
	}

	/*
	 * @return server data 2 title
	 * */
	public String getServerData2Title()
	{
		return serverMetadataFieldMap.getServerMetadata2Title();
	}

	/*
	 * @return server data 3 title
	 * */
	public String getServerData3Title()
	{
		return serverMetadataFieldMap.getServerMetadata3Title();
	}		
	/*
	 * @return server data 4 title
	 * */
	public String getServerData4Title()
	{
		return serverMetadataFieldMap.getServerMetadata4Title();
	}		
	/*
	 * @return server data 5 title
	 * */
	public String getServerData5Title()
	{
		return serverMetadataFieldMap.getServerMetadata5Title();
	}			
	/*
	 * @return server data 6 title
	 * */
	public String getServerData6Title()
	{
		return serverMetadataFieldMap.getServerMetadata6Title();
	}		
	/*
	 * @return server data 7 title
	 * */
	public String getServerData7Title()
	{
		return serverMetadataFieldMap.getServerMetadata7Title();
	}			
	/*
	 * @return server data 8 title
	 * */
	public String getServerData8Title()
	{
		return serverMetadataFieldMap.getServerMetadata8Title();
	}	
	
	/*
	 * @return server data 9 title
	 * */
	public String getServerData9Title()
	{
		return serverMetadataFieldMap.getServerMetadata9Title();
	}		
	/*
	 * @return server data 10 title
	 * */
	public String getServerData10Title()
	{
		return serverMetadataFieldMap.getServerMetadata10Title();
	}		
	
	/**
	 * Unlike fieldMap, this calls getInstance() directly, so it does not depend on where cc is
	 * declared.
	 */
	static CCServerMetadataFieldMap serverMetadataFieldMap = ControlCenterProxy.getInstance().getServerMetadataFieldMap();

	/**
	 * 
	 * This method returns a CSV delimited string
	 */
  public String query2csv(String query, ArrayList columns, int limit, TimeZone timeZone, List compareFields, List orderFields)
  {
    // getAgent is static, so the instance returned here is not what reaches the agent. The query,
    // limit, time zone and the paired compare and order lists go to the agent unchanged.
    ControlCenterProxy.getInstance();
    return ControlCenterProxy.getAgent().query2csv(query, columns, limit, timeZone, compareFields, orderFields);
  }
  
	
	/**
	 * Same delegation as the overload above, but without an explicit column list.
	 */
	public String query2csv(String query, int limit, TimeZone timeZone, List compareFields, List orderFields)
  {
    ControlCenterProxy.getInstance();
    return ControlCenterProxy.getAgent().query2csv(query, limit, timeZone, compareFields, orderFields);
  }
	
	/**
	 * Get the DB type from the attributes of the JDBC service.
	 * */
	public String getDBType()
	{
		try {
			// The looked-up service is kept in jdbc, and its attribute map is read under the key
			// dbType and cast to String. If the lookup throws, jdbc keeps whatever it held before.
			jdbc = cc.getJDBCService();
		} catch (CCException e1) {
			;
		}
		return (String) jdbc.getAttributes().get("dbType");
	}
	
	
	/**
	 * Query for server groups with names that match the given pattern 
	 */
	public String[] getMatchingServerGroups(String serverGroupMatchText)
	{
		List list = new ArrayList();
		try{
			// The match text may hold several patterns separated by a literal pipe. For example,
			// east|west gives two searches whose ids are appended in that order.
			String []delimValues = DBReportData.splitOnDelim(serverGroupMatchText, "\\|");
			for (int i = 0; i < delimValues.length; i++) {
				serverGroupMatchText = delimValues[i];
                // The full group list is fetched again for each pattern and searched as a whole,
                // so a group matching two patterns has its id added twice.
                CCOrderedList groupList = cc.getGroupsList();
                CCSearch search = CCSearchFactory.createSearch();
                search.setCriteria(9, "id", new String[] {serverGroupMatchText});
                search.setInputList(groupList.getList());
                List results = search.executeSearch();
                // A pattern with no matches adds nothing, and the loop moves on to the next
                // pattern.
                if(results.size() == 0)//no results were found
                    continue;
                for (Iterator it = results.iterator(); it.hasNext(); ) {
                    CCObject cobj = (CCObject) it.next();
                    list.add(cobj.getId());
                }
			}
		}
		catch (Exception ignore ){}
		// Any exception ends the loop early, but ids found before it are still returned. An empty
		// array comes back when nothing matched.
		return (String[]) list.toArray(new String[0]);

	}
		
	
	/**
	 * Query for dataVisiblityGroups with names that match the given pattern 
	 */
	public String[] getMatchingDataVisibilityGroups(String dvgMatchText)
	{
      List list = new ArrayList();
      try{  
          // Same splitting, search and partial-result behaviour as getMatchingServerGroups, run
          // against the data visibility group list instead of server groups.
          String []delimValues = DBReportData.splitOnDelim(dvgMatchText, "\\|");
          
          for (int i = 0; i < delimValues.length; i++) {
              dvgMatchText = delimValues[i];
              CCOrderedList dvgList = cc.getDvgsList();
              CCSearch search = CCSearchFactory.createSearch();
              search.setCriteria(9, "id",  new String[] {dvgMatchText});
              search.setInputList(dvgList.getList());
              List results = search.executeSearch();
              if(results.size() == 0)//no results were found
                  continue;
              for(Iterator it = results.iterator(); it.hasNext();) {
                  CCObject cobj = (CCObject) it.next();
                  list.add(cobj.getId());
              }
              
          }
      }
      catch(Exception ignore ){}
      
      return (String[]) list.toArray(new String[0]);
	}

	
    public Map buildParamMapFtp(Map values, ArrayList selnodeslist)
    {
        Map result = null;

        // Names and ids are built in step, so the nth name and the nth id in the two
        // comma-separated strings describe the same node.
        StringBuffer selectedServerName = new StringBuffer();
        StringBuffer selectedServerIds = new StringBuffer();

        for (int i = 0; i < selnodeslist.size(); i++) {
            String nodeName = selnodeslist.get(i).toString();

            // Each entry is looked up by its string form. An entry with no matching node is
            // skipped and leaves no gap or extra separator.
            CCNode foundNode = cc.getNode(nodeName);
            if (foundNode != null) { //found a matching node
                String serverId = foundNode.getId();
                // The name stored is the node's own nodeName attribute, which can differ from the
                // text that found it.
                nodeName = foundNode.getAttribute("nodeName");
                // The ids buffer alone decides when to add a separator to both buffers. With nodes
                // A (id 11) and B (id 12) the map holds nodeId "11, 12" and nodeName "A, B". An
                // empty or fully unmatched list gives two empty strings.
                if (selectedServerIds.length() > 0) {
                    selectedServerName.append(", ");
                    selectedServerIds.append(", ");
                }
                selectedServerName.append(nodeName);
                selectedServerIds.append(serverId);
            }
        }
        result = new HashMap();
        result.put("nodeId", selectedServerIds.toString());
        result.put("nodeName", selectedServerName.toString());
 
        return result;
    }
    
    /**
     * Builds the same nodeId and nodeName map as buildParamMapFtp, step for step.
     */
    public Map buildParamMapGIS(Map values, ArrayList selnodeslist)
    {
        Map result = null;

        StringBuffer selectedServerName = new StringBuffer();
        StringBuffer selectedServerIds = new StringBuffer();

        for (int i = 0; i < selnodeslist.size(); i++) {
            String nodeName = selnodeslist.get(i).toString();

            CCNode foundNode = cc.getNode(nodeName);
            if (foundNode != null) { //found a matching node
                String serverId = foundNode.getId();
                nodeName = foundNode.getAttribute("nodeName");
                if (selectedServerIds.length() > 0) {
                    selectedServerName.append(", ");
                    selectedServerIds.append(", ");
                }
                selectedServerName.append(nodeName);
                selectedServerIds.append(serverId);
            }
        }
        result = new HashMap();
        result.put("nodeId", selectedServerIds.toString());
        result.put("nodeName", selectedServerName.toString());
 
        return result;
    }
    
	/**
	 * @return Returns the DiscoveredNodeList.
	 */
	public ArrayList getDiscoveredNodeList()
	{
		return cc.getDiscoveredNodeList().getList();
	}
	
	/**
	 * @return Returns the ExplorerNodeList.
	 */
	public ArrayList getExplorerNodeList()
	{
		return cc.getExplorerNodeList().getList();
	}

	/**
	 * @return Returns the MyNodeList.
	 */
	public ArrayList getMyNodeList()
	{
		return cc.getMyNodeList().getList();
	}
	
	  public String query2csvgetConnectionsSummaryReport(ArrayList nodeids) throws CCException {    
	      // Each of these four report methods passes the node id list straight to the agent and
	      // returns its string. A CCException from the agent propagates to the caller.
	      return ControlCenterProxy.getAgent().query2csvgetConnectionsSummaryReport(nodeids);
	     
	  }

	  public String query2csvgetInactiveNetmapEntriesReport(ArrayList nodeids, java.util.Date nodeNotRunSince) throws CCException {
	  
	      return ControlCenterProxy.getAgent().query2csvgetInactiveNetmapEntriesReport(nodeids,nodeNotRunSince);
	  }

	  public String query2csvgetNetworkTopologyReport(ArrayList nodeids) throws CCException {
	      return ControlCenterProxy.getAgent().query2csvgetNetworkTopologyReport(nodeids);

	  }

	  public String query2csvgetMissingNetmapEntriesReport(ArrayList nodeids) throws CCException {
		  return ControlCenterProxy.getAgent().query2csvgetMissingNetmapEntriesReport(nodeids);

	  }

	/**
	 * 
	 * This method returns a CSV delimited string for the specified alerts query.
	 */
    public String query2csvForAlerts(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields)
    {
        ControlCenterProxy.getInstance();
        // Same agent call as the five-argument query2csv, with sortFields taking the
        // compare-fields position.
        return ControlCenterProxy.getAgent().query2csv(query, limit, preferredTZ, sortFields, orderFields);
    }
    
	/**
	 * 
	 * This method returns the License report
	 */
    public String getLicenseReport()
    {
        ControlCenterProxy.getInstance();
        return ControlCenterProxy.getAgent().getLicenseReport(); 
    }
 

	/**
	 * 
	 * This method returns the SLC Summary report
	 */
    public String getSlcSummaryReport()
    {
        ControlCenterProxy.getInstance();
        return ControlCenterProxy.getAgent().getSlcSummaryReport(); 
    }
    /**
	 * 
	 * This method returns the User report
	 */
    public String getUserReport(String tz)
    {
        ControlCenterProxy.getInstance();
        return ControlCenterProxy.getAgent().getUserReport(tz); 
    }
    
    /**
     * Start a new HighWaterMark report
     */
    public void startHighWaterMarkReport(ArrayList servers, java.util.Date start, java.util.Date end, int limit, long maxProcDuration, String reportName) throws CCException {
    	// Delegates to the HighWatermarkGUIStatus singleton and returns nothing. A CCException
    	// from starting the report reaches the caller.
    	HighWatermarkGUIStatus.getInstance().startReport(servers, start, end, limit, maxProcDuration, reportName);
    }

    
	/**
	 * For each selected key, the three lists are scanned in turn, and only the first entry with
	 * that key in each list contributes. A key found in two lists adds two ids, and a key found in
	 * none adds nothing. For example, keys k1 and k2, with k1 in exlist and mlist and k2 only in
	 * dislist, give three Longs in the order k1 (exlist), k1 (mlist), k2 (dislist). Every list
	 * element must be a CCNodeObject, or the cast throws.
	 */
	public ArrayList getNodeIdsForNodeDiscoveryReports(ArrayList exlist,ArrayList dislist,ArrayList mlist,String selerlist[]){
		 ArrayList nodeids=new ArrayList();
		for(int h=0;h<selerlist.length;h++)
		{
		      for(int i=0;i<exlist.size();i++)
			  {
		    	    if(selerlist[h].equals(((CCNodeObject)exlist.get(i)).getKey())){
				    	// The id is boxed as a Long, so the returned list holds Long elements, not
				    	// strings.
				    	nodeids.add(new Long(((CCNodeObject)exlist.get(i)).getId()));
				    	break;
				    }

		    		
			  }
		      for(int i=0;i<dislist.size();i++)
			  {
		    	    if(selerlist[h].equals(((CCNodeObject)dislist.get(i)).getKey())){
				    	nodeids.add(new Long(((CCNodeObject)dislist.get(i)).getId()));
				    	break;
				    }

		    		
			  }
  		      for(int i=0;i<mlist.size();i++)
			  {
		    	    if(selerlist[h].equals(((CCNodeObject)mlist.get(i)).getKey())){
				    	nodeids.add(new Long(((CCNodeObject)mlist.get(i)).getId()));
				    	break;
				    }

		    		
			  }
  		
       }
		return nodeids;
	}
	
  	public String getAuditLogReportData(List searchParms,int rowLimit,java.util.TimeZone timeZone, List compareFields, List orderFields ) throws CCException{
       ControlCenterProxy.getInstance();      
       // As with the other agent calls, the proxy instance fetched first is unused. The search
       // parameters, row limit, time zone and compare/order lists go straight to the agent.
       return ControlCenterProxy.getAgent().getAuditLogReportData(searchParms, rowLimit, timeZone, compareFields, orderFields);
   	}

public String getConfigObjectReportData(Map values, int rowLimit,java.util.TimeZone timeZone) throws CCException {
   
    ControlCenterProxy.getInstance();
    return ControlCenterProxy.getAgent().getConfigObjectReportData(values, rowLimit, timeZone);
}

public String getDefaultPoolDBType() throws CCException {
    // Reads the type from the proxy itself, whereas getDBType reads it from the JDBC service's
    // attribute map.
    return ControlCenterProxy.getInstance().getDbType();
    
}

public String getFGReportData(String query,int limit,java.util.TimeZone timeZone, ArrayList orderFields,ArrayList sortDirection,String repType,ArrayList filterList) throws CCException {
    ControlCenterProxy.getInstance();
    // All seven arguments pass unchanged to the agent. Here orderFields and sortDirection travel
    // as two parallel lists.
    return ControlCenterProxy.getAgent().getFGReportData(query,limit,timeZone, orderFields,sortDirection,repType,filterList);
    
    
}

}
