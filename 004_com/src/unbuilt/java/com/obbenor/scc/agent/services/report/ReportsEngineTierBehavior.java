/*
 * Supplies the reports layer with data read directly from the agent, forwarding each call to a
 * service from SCCAgentContext, JDBCService or ControlCenterProxy and adapting its result or
 * error. Users are never treated as restricted, so the restriction id lists come back empty.
 * Metadata title lookups print a RuleException and return null, and discovery node lists print the
 * failure and return an empty list. Report fetches turn failures into CCException or
 * RuntimeException, or into an empty string for three discovery reports. Selected nodes are
 * resolved either through the proxy into comma-separated id and name strings, or by key against
 * discovery lists into numeric ids.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.ReportsTierBehavior;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;

import java.sql.SQLException;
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
 * Holds no fields; every call reads the agent's current services, so each result reflects the
 * agent's state at the time of the call.
 */
public class ReportsEngineTierBehavior implements ReportsTierBehavior {

	@Override
	public String getSccAgentName( ) {
		return SCCAgentContext.getSCCAgent( ).getName( );
	}

	@Override
	public String[] getRestrictedUserServerIds( ) {
		// Empty because this tier reports every user as unrestricted; the DVG id list below is
		// empty for the same reason.
		return new String[0];
	}

	@Override
	public String[] getRestrictedUserDvgIds( ) {
		return new String[0];
	}

	@Override
	public boolean isUserRestricted( ) {
		return false;
	}

	@Override
	public boolean isUserDvgRestricted( ) {
		return false;
	}

	@Override
	public Set getServerIdsForGroup( String grpId ) throws CCException {
		// Copying into a HashSet removes duplicate entries from the access-control list, e.g. [s1,
		// s2, s1] becomes {s1, s2}, and the set carries no order.
		Set nodeNames = new HashSet( );
		List list = SCCAgentContext.getAccessControlMBean( )
				.getServersForServerGroup( grpId );
		nodeNames.addAll( list );
		return nodeNames;
	}

	@Override
	public String getUserData1Title( ) {
		try {
			return SCCAgentContext.getMetadataService( )
					.getMetadataFieldMapObject( ).getUserData1Title( );
		} catch ( RuleException e ) {
			// A metadata failure is printed and becomes a null title, so callers must accept null;
			// the other user-data and server-data title getters follow the same rule.
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getUserData2Title( ) {
		try {
			return SCCAgentContext.getMetadataService( )
					.getMetadataFieldMapObject( ).getUserData2Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getUserData3Title( ) {
		try {
			return SCCAgentContext.getMetadataService( )
					.getMetadataFieldMapObject( ).getUserData3Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getUserData4Title( ) {
		try {
			return SCCAgentContext.getMetadataService( )
					.getMetadataFieldMapObject( ).getUserData4Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String query2csv( String query, ArrayList columns, int limit,
			TimeZone timeZone, List compareFields, List orderFields ) {
		// Both query2csv overloads delegate unchanged to the agent's JDBC service; this one also
		// passes the column list through.
		return SCCAgentContext
				.getJDBCService( )
				.query2csv( query, columns, limit, timeZone, compareFields,
						orderFields );
	}

	@Override
	public String query2csv( String query, int limit, TimeZone preferredTimeZone, List compareFields, List orderFields ) {
		return SCCAgentContext.getJDBCService( ).query2csv( query, limit, preferredTimeZone, compareFields, orderFields );
	}

	@Override
	public String getDBType( ) {
		// Reads the pool type through JDBCService.getInstance rather than through the agent
		// context, unlike getDefaultPoolDBType further down.
		return JDBCService.getInstance( ).getDefaultPoolDBType( );
	}

	/**
	 * Any exception in the lookup and search is rethrown as a RuntimeException, so the caller can
	 * tell a failure from no match.
	 */
	@Override
	public String[] getMatchingServerGroups( String serverGroupMatchText ) {
		List list = new ArrayList( );
		try {
			ControlCenterProxy cc = ControlCenterProxy.getInstance( );

			CCOrderedList groupList = cc.getGroupsList( );

			//Extract matching groups
			CCSearch _groupSearch = CCSearchFactory.createSearch( );
			// The search matches the text against each group's id field using criteria code 9, the
			// same code the data visibility group search uses.
			int criteriaId = 9;
			String field = "id";
			String[] criteria = { serverGroupMatchText };

			_groupSearch.setCriteria( criteriaId, field, criteria );
			_groupSearch.setInputList( groupList.getList( ) );
			List results = _groupSearch.executeSearch( );
			// With no match the result is a one-element array holding an empty string, not an
			// empty array: text that matches nothing yields [""], while matches g1 and g2 yield
			// [g1, g2].
			if ( results.size( ) == 0 ) {
				list.add( "" );
			}
			for ( Iterator it = results.iterator( ); it.hasNext( ); ) {
				list.add( ( ( CCObject ) it.next( ) ).getId( ) );
			}

		} catch ( Exception e ) {
			throw new RuntimeException( e );
		}

		return ( String[] ) list.toArray( new String[0] );
	}

	/**
	 * This mirrors getMatchingServerGroups for data visibility groups, including how exceptions
	 * are handled.
	 */
	@Override
	public String[] getMatchingDataVisibilityGroups( String dvgMatchText ) {
		List list = new ArrayList( );
		try {
			ControlCenterProxy cc = ControlCenterProxy.getInstance( );

			CCOrderedList dvgList = cc.getDvgsList( );

			//Extract matching dvgs
			CCSearch _dvgSearch = CCSearchFactory.createSearch( );
			int criteriaId = 9;
			String field = "id";
			String[] criteria = { dvgMatchText };

			_dvgSearch.setCriteria( criteriaId, field, criteria );
			_dvgSearch.setInputList( dvgList.getList( ) );
			List results = _dvgSearch.executeSearch( );
			if ( results.size( ) == 0 ) {
				list.add( "" );
			}
			for ( Iterator it = results.iterator( ); it.hasNext( ); ) {
				list.add( ( ( CCObject ) it.next( ) ).getId( ) );
			}

		} catch ( Exception e ) {
			throw new RuntimeException( e );
		}

		return ( String[] ) list.toArray( new String[0] );
	}

	@Override
	public Map buildParamMapFtp( Map values, ArrayList selnodeslist ) {
		StringBuffer selectedServerName = new StringBuffer( );
		StringBuffer selectedServerIds = new StringBuffer( );
		ControlCenterProxy cc = ControlCenterProxy.getInstance( );
		// The separator test uses the count of resolved nodes, not the position in the selection
		// list.
		int resolved = 0;
		for ( int i = 0; i < selnodeslist.size( ); i++ ) {
			String nodeName = selnodeslist.get( i ).toString( );
			// Names the proxy cannot resolve are skipped; for the selection [A, X, B] with X
			// unknown, nodeId becomes "idA, idB" and no separator is left for X.
			CCNode node = cc.getNode( nodeName );
			if ( node != null ) {
				String serverId = node.getId( );
				// The output name is the node's own nodeName attribute, not the selection entry,
				// so the two may differ.
				nodeName = ( String ) node
						.getAttribute( "nodeName" );
				if ( resolved++ > 0 ) {
					selectedServerName.append( ", " );
					selectedServerIds.append( ", " );
				}
				selectedServerName.append( nodeName );
				selectedServerIds.append( serverId );
			}
		}
		// When nothing resolves, both entries are present and hold empty strings.
		Map result = new HashMap( );
		result.put( "nodeId", selectedServerIds.toString( ) );
		result.put( "nodeName", selectedServerName.toString( ) );
		return result;
	}

	@Override
	public Map buildParamMapGIS( Map values, ArrayList selnodeslist ) {
		StringBuffer selectedServerName = new StringBuffer( );
		StringBuffer selectedServerIds = new StringBuffer( );
		int resolved = 0;
		for ( int i = 0; i < selnodeslist.size( ); i++ ) {
			String nodeName = selnodeslist.get( i ).toString( );
			ControlCenterProxy cc = ControlCenterProxy.getInstance( );
			CCNode node = cc.getNode( nodeName );
			if ( node != null ) {
				String serverId = node.getId( );
				nodeName = ( String ) node
						.getAttribute( "nodeName" );
				if ( resolved++ > 0 ) {
					selectedServerName.append( ", " );
					selectedServerIds.append( ", " );
				}
				selectedServerName.append( nodeName );
				selectedServerIds.append( serverId );
			}
		}
		Map result = new HashMap( );
		result.put( "nodeId", selectedServerIds.toString( ) );
		result.put( "nodeName", selectedServerName.toString( ) );
		return result;

	}

	@Override
	public ArrayList getDiscoveredNodeList( ) {
		// If the discovery call throws, nothing has been added yet, so the empty list returned
		// looks the same as having no discovered nodes.
		ArrayList nodesList = new ArrayList( );
		try {
			Node[] nodes = SCCAgentContext.getDiscoveryService( )
					.getDiscoveredList( );
			if ( nodes != null ) {
				for ( int i = 0; i < nodes.length; i++ ) {
					nodesList.add( nodes[i] );
				}
			}
		} catch ( DiscoveryServiceException e ) {
			e.printStackTrace( );
		}
		return nodesList;
	}

	@Override
	public ArrayList getExplorerNodeList( ) {
		// Same handling as getDiscoveredNodeList, but the nodes come from the explorer list.
		ArrayList nodesList = new ArrayList( );
		try {
			Node[] nodes = SCCAgentContext.getDiscoveryService( )
					.getExplorerList( );
			if ( nodes != null ) {
				for ( int i = 0; i < nodes.length; i++ ) {
					nodesList.add( nodes[i] );
				}
			}
		} catch ( DiscoveryServiceException e ) {
			e.printStackTrace( );
		}
		return nodesList;
	}

	@Override
	public ArrayList getMyNodeList( ) {
		ArrayList nodesList = new ArrayList( );
		try {
			// Reads the explorer list and keeps only nodes whose isIgnored flag is true; e.g.
			// explorer nodes [n1 ignored, n2 not ignored] give [n1].
			Node[] nodes = SCCAgentContext.getDiscoveryService( )
					.getExplorerList( );
			if ( nodes != null ) {
				for ( int i = 0; i < nodes.length; i++ ) {
					if ( nodes[i].isIgnored( ) ) {
						nodesList.add( nodes[i] );
					}
				}
			}
		} catch ( DiscoveryServiceException e ) {
			e.printStackTrace( );
		}
		return nodesList;
	}

	/**
	 * The connections summary report rethrows a DiscoveryServiceException as a CCException. The
	 * other three discovery reports below return "" on it, which callers cannot tell apart from an
	 * empty report.
	 */
	@Override
	public String query2csvgetConnectionsSummaryReport( ArrayList nodeids )
			throws CCException {
		try {
			return SCCAgentContext.getDiscoveryService( )
					.getConnectionsSummaryReport( nodeids );
		} catch ( DiscoveryServiceException e ) {
			e.printStackTrace( );
			throw new CCException( e.getMessage( ) );
		}
	}

	@Override
	public String query2csvgetInactiveNetmapEntriesReport( ArrayList nodeids,
			Date date ) throws CCException {
		try {
			return SCCAgentContext.getDiscoveryService( )
					.getInactiveNetmapEntriesReport( nodeids, date );
		} catch ( DiscoveryServiceException e ) {
			e.printStackTrace( );
			return "";
		}
	}

	@Override
	public String query2csvgetNetworkTopologyReport( ArrayList nodeids )
			throws CCException {
		try {
			return SCCAgentContext.getDiscoveryService( )
					.getNetworkTopologyDetailedReport( nodeids );
		} catch ( DiscoveryServiceException e ) {
			e.printStackTrace( );
			return "";
		}
	}

	@Override
	public String query2csvgetMissingNetmapEntriesReport( ArrayList nodeids )
			throws CCException {
		try {
			return SCCAgentContext.getDiscoveryService( )
					.getMissingNetmapEntriesReport( nodeids );
		} catch ( DiscoveryServiceException e ) {
			e.printStackTrace( );
			return "";
		}
	}

	@Override
	public String query2csvForAlerts( String query, int limit,
			TimeZone preferredTZ, List sortFields, List orderFields ) {
		// Uses the same JDBC call as the five-argument query2csv, with sortFields in the
		// compareFields slot.
		return SCCAgentContext.getJDBCService( ).query2csv( query, limit, preferredTZ, sortFields, orderFields );
	}

	@Override
	public String getLicenseReport( ) {
		return SCCAgentContext.getSCCAgent( ).getLicenseReport( );
	}

	@Override
	public String getSlcSummaryReport( ) {
		try {
			return SCCAgentContext.getSCCAgent( ).getSlcSummaryReport( );
		} catch ( SCCException e ) {
			e.printStackTrace( );
			// Only the message is kept in the RuntimeException, so the original stack trace
			// survives only in the printed output.
			throw new RuntimeException( e.getMessage( ) );
		}
	}

	@Override
	public String getUserReport( String tz ) {
		return SCCAgentContext.getAccessControlMBean( ).getUserReport( tz );
	}

	@Override
	public void startHighWaterMarkReport( ArrayList servers, Date fromDate, Date toDate, int maxRecordsPerServer, long maxProcDuration, String processType ) throws Exception {
		// Delegates to the agent's report service; progress and results are then read through that
		// service's high-water-mark getters, such as isHighWaterMarkReportInProgress and
		// getHighWaterMarkReportResults.
		SCCAgentContext.getReportService( ).doHighWaterMarkReport( servers, fromDate, toDate, maxRecordsPerServer,
				maxProcDuration, processType );
	}

	/**
	 * Turns selected node keys into numeric ids by scanning the explorer, discovered and my-node
	 * lists in turn. Each list adds at most its first match for a key, so a key present in two
	 * lists adds its id twice and a key found nowhere adds nothing. For example, key k1 found in
	 * both the explorer and my-node lists gives [id, id].
	 */
	@Override
	public ArrayList getNodeIdsForNodeDiscoveryReports( ArrayList expnodes, ArrayList disnodes, ArrayList mynodes, String[] selnodes ) {
		ArrayList nodeids = new ArrayList( );
		for ( int i = 0; i < selnodes.length; i++ ) {
			for ( int j = 0; j < expnodes.size( ); j++ ) {
				Node expNode = ( Node ) expnodes.get( j );
				if ( selnodes[i].equals( expNode.getKey( ) ) ) {
					nodeids.add( new Long( expNode.getId( ).longValue( ) ) );
					break;
				}
			}
			for ( int j = 0; j < disnodes.size( ); j++ ) {
				Node disNode = ( Node ) disnodes.get( j );
				if ( selnodes[i].equals( disNode.getKey( ) ) ) {
					nodeids.add( new Long( disNode.getId( ).longValue( ) ) );
					break;
				}
			}
			for ( int j = 0; j < mynodes.size( ); j++ ) {
				Node myNode = ( Node ) mynodes.get( j );
				if ( selnodes[i].equals( myNode.getKey( ) ) ) {
					nodeids.add( new Long( myNode.getId( ).longValue( ) ) );
					break;
				}
			}
		}
		return nodeids;
	}

	@Override
	public String getAuditLogReportData( List searchParms, int rowLimit, TimeZone timeZone, List compareFields, List orderFields ) throws CCException {
		try {
			// Any exception, checked or unchecked, becomes a CCException that carries only the
			// message, without the original as its cause.
			return SCCAgentContext.getAuditLogService( ).getAuditLogReportData( searchParms, rowLimit, timeZone, compareFields, orderFields );
		} catch ( Exception e ) {
			throw new CCException( e.getMessage( ) );
		}
	}

	@Override
	public String getConfigObjectReportData( Map searchParms, int rowLimit, TimeZone timeZone ) throws CCException {
		try {
			// Wraps failures the same way as getAuditLogReportData, passing the search map, limit
			// and zone through unchanged.
			return SCCAgentContext.getReportService( ).getConfigObjectReportData( searchParms, rowLimit, timeZone );
		} catch ( Exception e ) {
			throw new CCException( e.getMessage( ) );
		}
	}

	@Override
	public String getDefaultPoolDBType( ) throws CCException {
		return SCCAgentContext.getJDBCService().getDefaultPoolDBType( );
	}

	@Override
	public String getServerData10Title( ) {
		try {
			// Titles for server data 1 through 10 come from the server metadata field map and
			// follow the null-on-RuleException rule of the user-data titles.
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData10Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getServerData1Title( ) {
		try {
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData1Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getServerData2Title( ) {
		try {
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData2Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getServerData3Title( ) {
		try {
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData3Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getServerData4Title( ) {
		try {
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData4Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getServerData5Title( ) {
		try {
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData5Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getServerData6Title( ) {
		try {
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData6Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getServerData7Title( ) {
		try {
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData7Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getServerData8Title( ) {
		try {
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData8Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	@Override
	public String getServerData9Title( ) {
		try {
			return SCCAgentContext.getMetadataService( ).getServerMetadataFieldMapObject( ).getServerMetaData9Title( );
		} catch ( RuleException e ) {
			e.printStackTrace( );
			return null;
		}
	}

	/**
	 * The arguments map by position: query becomes the report name and sortDirection fills the
	 * orderFields slot. Either checked exception is printed and rethrown as a CCException carrying
	 * only its message.
	 */
	@Override
	public String getFGReportData( String query, int rowLimit, TimeZone timeZone, ArrayList orderedCompareFields, ArrayList sortDirection, String selectedTimeZone, ArrayList orderedSearchCriteria ) throws CCException {
		try {
			return SCCAgentContext.getReportService( ).getFileGatewayReport( query, rowLimit, timeZone, orderedCompareFields, sortDirection, selectedTimeZone, orderedSearchCriteria );
		} catch ( ReportServiceException e ) {
			e.printStackTrace( );
			throw new CCException( e.getMessage( ) );
		} catch ( SQLException e ) {
			e.printStackTrace( );
			throw new CCException( e.getMessage( ) );
		}
	}

}
