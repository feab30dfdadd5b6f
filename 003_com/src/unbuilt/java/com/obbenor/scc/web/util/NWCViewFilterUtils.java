/*
 * Turns a view selection string into a two-element key/value filter, resolving group names through
 * name-to-id maps that are loaded from two database tables when the singleton is first built.
 * getInstance creates the single instance, and its constructor fills serverAndType (names
 * translated through ServerTypeAdapter) and serverAndGroup. generateFilter then splits the
 * selection at its first underscore and picks a branch by prefix. The maps are filled only from
 * the constructor, so later rows are not seen by this instance.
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

public class NWCViewFilterUtils {
	private static NWCViewFilterUtils instance = null;
	/**
	 * Lower-cased name to id, filled from CC_SERVER_GROUP; serverAndType holds the same shape for
	 * NODE_TYPE.
	 */
	private static Map serverAndType = null;
	private static Map serverAndGroup = null;
	// keys for the generate result
	private static final String SERVER = "server";
	private static final String SERVER_TYPE = "serverType";
	private static final String SERVER_GROUP = "serverGroup";
	// keys for the selection
	private static final String UNDER_LINE = "_";
	private static final String ControlCenter = "CC";
	private static final String GROUP = "GR";
	private static final String FILEAGENT = "FILEAGENT";
	private static final String TAB_NODE_TYPE = "NODE_TYPE";
	private static final String TAB_CC_SERVER_GROUP = "CC_SERVER_GROUP";
	private static ServerTypeAdapter adapter = null;

	private NWCViewFilterUtils() {
		// The adapter must be set before the first load, because the NODE_TYPE loop calls
		// adapter.get on each row.
		adapter = ServerTypeAdapter.getInstance();
		serverAndType = getServerTypeOrGroup(TAB_NODE_TYPE);
		serverAndGroup = getServerTypeOrGroup(TAB_CC_SERVER_GROUP);
	}

    /**
     * Fills and returns the map for the given table, or returns null if the table is neither one.
     * If the query throws, the map keeps the rows read so far. Names are lower-cased so that
     * lookups in getTypeOrGroup ignore case. A
     * duplicate name keeps the id of the last row read.
     */
    private Map getServerTypeOrGroup(String tableName) {
        String selectSQL = null;
        
        if (tableName.equals(TAB_NODE_TYPE)) {
            if (null == serverAndType) {
                serverAndType = new HashMap<String, Integer>();
            }
            
            selectSQL = "SELECT NODE_TYPE_DESCR, NODE_TYPE FROM " + TAB_NODE_TYPE;
        } else if (tableName.equals(TAB_CC_SERVER_GROUP)) {
            if (null == serverAndGroup) {
                serverAndGroup = new HashMap<String, Integer>();
            }
            
            selectSQL = "SELECT NAME, SERVER_GROUP_ID FROM " + TAB_CC_SERVER_GROUP;
        }
        
        Connection con = null;
        PreparedStatement psmt = null;
        ResultSet rs = null;
        
        try {
            con = SCCAgentContext.getJDBCService().getConnection();
            psmt = con.prepareStatement(selectSQL);
            rs = psmt.executeQuery();
            
            if (tableName.equals(TAB_NODE_TYPE)) {
                if (rs != null) {
                    while (rs.next()) {
                        String serverTypeInDB = rs.getString(1);
                        // getInt yields 0 for an SQL NULL, so such a row maps its name to id 0.
                        Integer serverTypeId = rs.getInt(2);
                        // Descriptions that the adapter maps to null are skipped and cannot be
                        // found later.
                        String serverType = adapter.get(serverTypeInDB);
                        if (serverType != null) {
                            serverAndType.put(serverType.toLowerCase(), serverTypeId);
                        }
                    }
                    
                    // Returning here still runs the finally block, so the statement is closed and
                    // the connection is given back.
                    return serverAndType;
                }
            } else if (tableName.equals(TAB_CC_SERVER_GROUP)) {
                if (rs != null) {
                    while (rs.next()) {
                        String serverGroup = rs.getString(1);
                        Integer serverGroupId = rs.getInt(2);
                        serverAndGroup.put(serverGroup.toLowerCase(), serverGroupId);
                    }
                    
                    return serverAndGroup;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            
            if (psmt != null) {
                try {
                    psmt.close();
                } catch (SQLException e) {
                }
            }

            if (con != null) {
                SCCAgentContext.getJDBCService().freeConnection(con);
            }
        }
        
        // Reached after an SQLException or a null result set, returning whatever rows were read
        // before that.
        if (tableName.equals(TAB_NODE_TYPE)) {
            return serverAndType;
        } else if (tableName.equals(TAB_CC_SERVER_GROUP)) {
            return serverAndGroup;
        }
        return null;
    }
	
	/**
	 * Synchronized so that two first callers cannot both build an instance and load the tables
	 * twice.
	 */
	public static synchronized NWCViewFilterUtils getInstance() {
		if (null == instance) {
			instance = new NWCViewFilterUtils();
		}
		return instance;
	}
	
	/**
	 * 
	 * @param selection in the format KEY_VALUE, e.g.
	 * 	    CC_xxx for the Control Center
	 * 		GR_xxx for a server type or server group
	 * 		FILEAGENT_xxx for the FileAgent
	 *      a comma separated list for servers, eg: Factory_86,File_75,Web_84,File_78
	 *      
	 * 
	 * @return filter containing
	 * 		0: the key
	 * 		1: the value that is passed to the server component api
	 **/
	public String[] generateFilter(String selection) {
		String[] filterKV = new String[2];
		// Only the first underscore splits the key from the value; for example "GR_File_Server"
		// gives key "GR" and value "File_Server". Without an underscore both entries stay null.
		int index = selection.indexOf(UNDER_LINE);
		if (index != -1) {
			String filterkey = selection.substring(0, index);
			String filterValue = selection.substring(index + 1, selection.length());

			// Control Center selections return a null key and a null value, meaning no filter.
			if (filterkey.equals(ControlCenter)) {
				filterKV[0] = null;
				filterKV[1] = null;
			} else if (filterkey.equals(GROUP)) {
				// The value must name a known type or group; otherwise the list is empty and
				// list.get(0) throws IndexOutOfBoundsException. For example, "GR_File" with "file"
				// mapped to 3 gives {"serverType", "3"}.
				List list = getTypeOrGroup(filterValue);
				filterKV[0] = list.get(0).toString();
				filterKV[1] = list.get(1).toString();
			} else if (filterkey.equals(FILEAGENT)) {
				String[] selections = null;
				StringBuilder serverTypesBuilder = new StringBuilder();
				if (selection == null || selection.trim().length() <= 0) {
				} else {
					// The whole selection is split, not only the value, and each element drops its
					// text up to the first underscore. For example, "FILEAGENT_12,Web_84" gives
					// "12,84". Elements without an underscore are left out.
					selections = selection.split(",");	
					
					for (String sel : selections) {
						index = sel.indexOf(UNDER_LINE);
						if (index != -1) {
							filterkey = sel.substring(0, index);
							filterValue = sel.substring(index + 1, sel.length());
							
							if (serverTypesBuilder.length() > 0) {
								serverTypesBuilder.append(",");
							}
							serverTypesBuilder.append(filterValue);
						}
					}
					
				}
				
				String userId = ServiceUtil.getLoginID();
				// Both branches depend on the logged-in user's role; without server permission the
				// filter is a null pair whatever was selected.
				Role role = ServiceUtil.getRole(ServiceUtil.getRoleID(userId));
				
				if (role.isServerPermissionNone())
				{
					filterKV[0] = null;
					filterKV[1] = null;
				}
				else
				{
					// The key is "fileagent", which UrlParameterUtils matches to split the value
					// into server and component.
					filterKV[0] = FILEAGENT.toLowerCase();
					filterKV[1] = serverTypesBuilder.toString();
				}

			} else {
				// Any other prefix is read as a comma list of servers, for example
				// "Factory_86,File_75" gives key "server" and value "86,75".
				String[] selections = null;
				StringBuilder serverTypesBuilder = new StringBuilder();
				if (selection == null || selection.trim().length() <= 0) {
				} else {
					selections = selection.split(",");	
					for (String sel : selections) {
						index = sel.indexOf(UNDER_LINE);
						if (index != -1) {
							filterkey = sel.substring(0, index);
							filterValue = sel.substring(index + 1, sel.length());
							
							if (serverTypesBuilder.length() > 0) {
								serverTypesBuilder.append(",");
							}
							serverTypesBuilder.append(filterValue);
						}
					}
				}
				
				String userId = ServiceUtil.getLoginID();
				Role role = ServiceUtil.getRole(ServiceUtil.getRoleID(userId));
				
				if (role.isServerPermissionNone())
				{
					filterKV[0] = null;
					filterKV[1] = null;
				}
				else
				{
					filterKV[0] = SERVER;
					filterKV[1] = serverTypesBuilder.toString();
				}
				
			}
		}
		return filterKV;
	}
	
	/**
	 * Type names are checked before group names, so a name in both maps resolves as a server type.
	 * An unknown name returns an empty list; the input is lower-cased to match the stored keys.
	 */
	private List getTypeOrGroup(String filter) {
		List result = new ArrayList(2);
		filter = filter.toLowerCase();
		if (serverAndType.containsKey(filter)) {
			result.add(SERVER_TYPE);
			result.add(serverAndType.get(filter));
		} else if (serverAndGroup.containsKey(filter)) {
			result.add(SERVER_GROUP);
			result.add(serverAndGroup.get(filter));
		}
		
		return result;
	}
}
