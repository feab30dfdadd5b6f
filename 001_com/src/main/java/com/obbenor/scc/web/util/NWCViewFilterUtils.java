/*
 * Turns a monitor selection string into the key and value of a URL filter. A lazily built
 * singleton loads two static maps from the database: server type code to id (node type
 * descriptions are converted to codes by ServerTypeAdapter) and group name to id, both with
 * lowercase keys. generateFilter splits the selection at its first underscore. A "CC" prefix
 * yields no filter, and "GR" looks the name up in the type map, then the group map, reloading both
 * once on a miss. Any other prefix joins the comma-separated values into a "server" filter, but
 * only when the logged-in user's role has server permission.
 */
package com.obbenor.scc.web.util;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.security.Role;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 /**
 * 
 * This class is used to generate the filter key and value for the monitor URL
 * from a selection such as "GR_name" or "CD_type,GIS_type".
 *
 */
public class NWCViewFilterUtils  {	   
	private static NWCViewFilterUtils instance = null; 
	/**
	 * Lowercase server type code to its NODE_TYPE id, shared by every caller of the singleton.
	 */
	private static Map serverAndType=null;
	/**
	 * Lowercase group name to its SERVER_GROUP_ID.
	 */
	private static Map serverAndGroup=null;
	
	private static final String SERVER = "server";
	private static final String SERVER_TYPE = "serverType";
	private static final String SERVER_GROUP = "serverGroup";
	private static final String UNDER_LINE = "_";
	private static final String ControlCenter = "CC";
	private static final String GROUP = "GR";
	private static final String TAB_NODE_TYPE = "NODE_TYPE";
	private static final String TAB_CC_SERVER_GROUP = "CC_SERVER_GROUP";
	private static ServerTypeAdapter adapter = null;
	
	/**
	 * private constructor to prevent object from creating
	 */	
	private NWCViewFilterUtils() {
		// Must be set before the maps load, because each node type row is converted through the
		// adapter.
		adapter = ServerTypeAdapter.getInstance();
		serverAndType = getServerTypeOrGroup(TAB_NODE_TYPE);
		serverAndGroup = getServerTypeOrGroup(TAB_CC_SERVER_GROUP);
	}
	
	/**
	 * Fills the static map for the given table and returns it; on SQLException the map is returned
	 * as loaded so far. Keys are lowercased so getTypeOrGroup can match a lowercased selection.
	 */
	private Map getServerTypeOrGroup(String tableName) {
		String selectSQL = null;
		if(tableName.equals(TAB_NODE_TYPE)) {
			// The map is created only once, so a reload adds rows or overwrites them by key but
			// never removes a key.
			if(null == serverAndType) serverAndType = new HashMap();
			selectSQL = "SELECT NODE_TYPE_DESCR, NODE_TYPE FROM NODE_TYPE";
		} else if(tableName.equals(TAB_CC_SERVER_GROUP)) {
			if(null == serverAndGroup) serverAndGroup = new HashMap();
			selectSQL = "SELECT NAME, SERVER_GROUP_ID FROM CC_SERVER_GROUP";
		}
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement psmt = null;
		try {
			con = SCCAgentContext.getJDBCService().getConnection();
			psmt = con.prepareStatement(selectSQL);
			rs = psmt.executeQuery();
			if(tableName.equals(TAB_NODE_TYPE)) {
				if(rs!=null) {
					while(rs.next()) {
						String serverTypeInDB = rs.getString(1);
						Integer serverTypeId = rs.getInt(2);
						// A description with no known code gives null and its row is skipped.
						String serverType = adapter.get(serverTypeInDB);
						if(serverType!=null)
							serverAndType.put(serverType.toLowerCase(), serverTypeId);
					}
					return serverAndType;
				} else {
					return null;
				}
			} else if (tableName.equals(TAB_CC_SERVER_GROUP)) {
				if(rs!=null) {
					while(rs.next()) {
						String serverGroup = rs.getString(1);
						Integer serverGroupId = rs.getInt(2);
						// Two names that differ only in case share one key, and the row read last
						// wins.
						serverAndGroup.put(serverGroup.toLowerCase(), serverGroupId);
					}
					return serverAndGroup;
				} else {
					return null;
				}
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return tableName.equals(TAB_NODE_TYPE) ? serverAndType : serverAndGroup;
		} finally {
			if(rs!=null) {
				try {
					rs.close();
				} catch(SQLException e) {
					
				}
			}
			if(psmt!=null) {
				try {
					psmt.close();
				} catch(SQLException e) {
					
				}
			}
			if(con!=null) {
				// The connection is handed back through freeConnection instead of being closed
				// here.
				SCCAgentContext.getJDBCService().freeConnection(con);
			}
		}
	return null;
	}
	
	/**
	 * Return the single instance.
	 * @return an instance of NWCViewFilterUtils
	 */
	 public static synchronized NWCViewFilterUtils getInstance() {
		// The synchronized method lets only one thread construct the instance and load the maps.
		if(null == instance) {
			instance = new NWCViewFilterUtils();
		}
		return instance;
	}
	
	/**
	 * Returns a two-element array that stays all null when the selection has no underscore. The
	 * split uses the first underscore, so "GR_my_group" gives key "GR" and value "my_group".
	 */
	public String[] generateFilter(String selection) { //[0]-key [1]-value
		
		String[] filterKV = new String[2];
		int index = selection.indexOf(UNDER_LINE);
		if(index!=-1) {
			String filterkey=selection.substring(0, index);
			String filterValue=selection.substring(index+1, selection.length());
			if(filterkey.equals(ControlCenter)) {
				filterKV[0] = null;
				filterKV[1] = null;
			} else if(filterkey.equals(GROUP )) {
				// The type map is checked first, so a name present in both maps resolves to
				// serverType.
				List list = getTypeOrGroup(filterValue);
				if(list.isEmpty()) {
					// The name may have been added after the maps were loaded, so reload them.
					serverAndType = getServerTypeOrGroup(TAB_NODE_TYPE);
					serverAndGroup = getServerTypeOrGroup(TAB_CC_SERVER_GROUP);
					list = getTypeOrGroup(filterValue);
				}
				// A name found in neither map leaves the key and value null.
				if(!list.isEmpty()) {
					// The id is an Integer, so toString gives its decimal text, e.g.
					// {"serverGroup", "7"}.
					filterKV[0] = list.get(0).toString();
					filterKV[1] = list.get(1).toString();
				}
			} else {
				String[] selections = null;
				StringBuilder serverTypesBuilder = new StringBuilder();
				if (selection != null && selection.trim().length() > 0) {
					// Example: "CD_alpha,GIS_beta" yields "alpha,beta", and an item with no
					// underscore is skipped.
					selections = selection.split(",");
					for (String sel : selections) {
						index = sel.indexOf(UNDER_LINE);
						if(index!=-1) {
							filterkey=sel.substring(0, index);
							filterValue=sel.substring(index+1, sel.length());
							if(serverTypesBuilder.length()>0) {
								serverTypesBuilder.append(",");
							}
							serverTypesBuilder.append(filterValue);
						}				
					}
				}			
				String userId = ServiceUtil.getLoginID();
				Role role = ServiceUtil.getRole(ServiceUtil.getRoleID(userId));			
				// With no server permission the filter is dropped even though the value list was
				// built.
				if(role.isServerPermissionNone()) {
					filterKV[0] = null;
					filterKV[1] = null;
				} else {
					filterKV[0] = SERVER;
					filterKV[1] = serverTypesBuilder.toString();
				}
			}
		}
		return filterKV;
	}
	
	/**
	 * Returns [keyName, id], or an empty list when neither map holds the lowercased name.
	 */
	private List getTypeOrGroup(String filter) {
		List result = new ArrayList(2);
		filter = filter.toLowerCase();
		if(serverAndType.containsKey(filter)) {
			result.add(SERVER_TYPE);
			result.add(serverAndType.get(filter));
		} else if(serverAndGroup.containsKey(filter)) {
			result.add(SERVER_GROUP);
			result.add(serverAndGroup.get(filter));
		}
		return result;
	}
}
