package com.obbenor.scc.sdk;

import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.Role;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.User;
import java.util.ArrayList;
import java.util.List;

public class CCAPIDaleTest {

	/**
	 * Checks that a user whose role lists only one server group sees, creates and updates only
	 * servers and groups within that group, while the caller's unrestricted proxy keeps full
	 * access. Every early return still runs the finally block, which removes whatever the created
	 * flags record.
	 */
	public static void serverGroupRestrictedUserPermissionsTest(CCProxy cc) throws Exception {
		System.out.println("Starting serverGroupRestrictedUserPermissionsTest....");
		
		boolean testFailed = false;
		
		// The timestamp suffix makes each run's server, group, role and user IDs distinct from
		// earlier runs.
		String t = System.currentTimeMillis()+"";
		String id = "temp"+t;
		String rid = "r"+id;
		char[] pw = {'x'};
		boolean createdServer = false,
				 createdServerGroup = false,
				 createdRole = false,
				 createdUser = false,
				 createdRServer = false;

		// This proxy signs in with the ID and password given to the user created below, so it is
		// only used after createUser succeeds.
		CCProxy rc = new CCProxy(id, pw, "localhost", 58080, false);
		try {
			try {
			CDTcpIpServer s = new CDTcpIpServer(id, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
			cc.createServer(s);
			createdServer = true;
			List<String> serversList = new ArrayList<String>();
			serversList.add(id);
			ServerGroup sg = new ServerGroup(id);
			sg.setServersList(serversList);
			cc.createServerGroup(sg);
			
			// The same object is saved again under the "-2" ID, so that group lists the same
			// server but the role is never granted it.
			sg.setID(id+"-2");
			cc.createServerGroup(sg);
			// Set only after the "-2" group exists, because cleanup deletes both groups.
			createdServerGroup = true;

			// The superuser role is copied, then limited to the first group with view-only data
			// visibility.
			Role r = cc.getRole("superuser");
			r.setID(id);
			List<String> serverGroupsList = new ArrayList<String>();
			serverGroupsList.add(id);
			r.setServerGroupsList(serverGroupsList);
			r.setDataVisibilityGroups(Role.NoneViewManagePermission.VIEW_ONLY);
			cc.createRole(r);
			createdRole = true;
			
			User u = new User(id, id);
			u.setPassword(pw);
			cc.createUser(u);
			createdUser = true;
			
			
			try {
				List<String> values = cc.getServerGroupIDs();
				System.out.println("Unrestricted user's server groups: "+values);
				
				values = cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
				System.out.println("Unrestricted user's servers: "+values);
	
				values = rc.getServerGroupIDs();
				
				// Together with the contains check below, this requires the list to be exactly the
				// one permitted group.
				if (values.size()>1) {
					System.out.println("UhOh, restricted user got more server group IDs back than they were restricted to: "+values);
					testFailed = true;
					return;
				}
				
				if (!values.contains(id)) {
					System.out.println("UhOh, restricted user did not get server group IDs back they should have: "+values);
					testFailed = true;
					return;
				}
			
				System.out.println("Good, restricted user got appropriate list of server group IDs back.");
	
				values = rc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
				
				if (values.size()>1) {
					System.out.println("UhOh, restricted user got more server IDs back than they were restricted to: "+values);
					testFailed = true;
					return;
				}
				
				System.out.println("Good, restricted user got appropriate number of server IDs back");
				
				if (!values.contains(id)) {
					System.out.println("UhOh, restricted user got server ID back they were restricted from: "+values);
					testFailed = true;
					return;
				}
	
				System.out.println("Good, restricted user got the appropriate server IDs back");
				
				// The permitted group holds only a Connect:Direct server, so every other server
				// type must return an empty list.
				for (Server.ServerType type : Server.ServerType.values())
					if (!type.equals(Server.ServerType.CONNECT_DIRECT)) {
						values = rc.getServerIDs(type);
						
						if (values.size()>0) {
							System.out.println("UhOh, restricted user got more server IDs back than they were restricted to: "+values+"  type specified: "+type);
							testFailed = true;
							return;
						}
					}
				
				System.out.println("Great, restricted user got appropriate counts of servers back for non CD server types");
	
			} catch (Exception e) {
				System.out.println("UhOh, not sure why we got an exception just now!!!");
				showException(e);
				e.printStackTrace();
				testFailed = true;
				return;
			}
			
			// Each of the next three attempts must be refused: no group given, the "-2" group
			// outside the role, and "-3", which does not exist until it is created further down.
			try {
				CDTcpIpServer rs = new CDTcpIpServer(rid, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
				rc.createServer(rs);
				// Set on any success so cleanup deletes the rid server.
				createdRServer = true;
				System.out.println("Dang, a restricted user was able to create a server without putting it in a server group");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a server group!!");
				showException(e1);
			}
			
			try {
				CDTcpIpServer rs = new CDTcpIpServer(rid, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
				List<String> l = new ArrayList<String>();
				l.add(id+"-2");
				rc.createServer(rs, l);
				createdRServer = true;
				System.out.println("Dang, a restricted user was able to create a server without putting it in a server group they're restricted to");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a server group they're restricted to!!");
				showException(e1);
			}
			
			try {
				CDTcpIpServer rs = new CDTcpIpServer(rid, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
				List<String> l = new ArrayList<String>();
				l.add(id+"-3");
				rc.createServer(rs, l);
				createdRServer = true;
				System.out.println("Dang, a restricted user was able to create a server without putting it in a valid server group");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a valid server group they're restricted to!!");
				showException(e1);
			}

			try {
				CDTcpIpServer rs = new CDTcpIpServer(rid, "cdhost.example", 1363, "cduser", "CD_PASSWORD".toCharArray());
				List<String> l = new ArrayList<String>();
				l.add(id);
				rc.createServer(rs, l);
				createdRServer = true;
				System.out.println("Restricted user successfully created a server in a group they're restricted to");
			} catch (Exception e1) {
				System.out.println("Dang, a restricted user couldn't create a server even with putting it in a server group: ");
				testFailed = true;
				showException(e1);
				return;
			}

			// Ensure that this server actually got put in the server group they intended...
			sg = cc.getServerGroup(id);
			List<String> serverList = sg.getServersList();
			
			// A null list counts as failure, the same as a list without the new server.
			if (serverList==null) {
				System.out.println("Uh Oh, when server was added, it did not get added to the specified server group.");
				testFailed = true;
				return;
			}
			
			if (!serverList.contains(rid)) {
				System.out.println("Uh Oh, when server was added, it did not get added to the specified server group.  It did contain this: "+serverList.toString());
				testFailed = true;
				return;
			}
			System.out.println("Good deal, when the server was created, it was added to the specified server group");
			
			try {
				sg = cc.getServerGroup(id+"-2");
				sg.setDescription("my description");
				rc.updateServerGroup(sg);
				System.out.println("Dang, a restricted user was able to update a server group they're not entitled to update!!!");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good deal, a restricted user was not able to update a server group they're not entitled to update!!");
				showException(e1);
			}
			
			try {
				sg = cc.getServerGroup(id);
				sg.setDescription("my description");
				rc.updateServerGroup(sg);
				System.out.println("Good deal, a restricted user was able to update a server group they're entitled to update!!");
			} catch (Exception e1) {
				System.out.println("Dang, a restricted user was not able to update a server group they're entitled to update!!!");
				showException(e1);
				testFailed = true;
				return;
			}
			
			try {
				sg = cc.getServerGroup(id);
				sg.setDescription("my description");
				cc.updateServerGroup(sg);
				System.out.println("Good deal, an unrestricted user was able to update a server group they're entitled to update!!");
			} catch (Exception e1) {
				System.out.println("Dang, an unrestricted user was not able to update a server group they're entitled to update!!!");
				showException(e1);
				testFailed = true;
				return;
			}
			

			try {
				sg = cc.getServerGroup("All CD Servers");
				sg.setDescription("my description");
				rc.updateServerGroup(sg);
				System.out.println("Dang, a restricted user was able to update a system server group!!");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good, a restricted user was not able to update a system server group!!");
			}

			// Called through the restricted proxy, which must be refused.
			try {
				sg = rc.getServerGroup("All CD Servers");
				System.out.println("Dang, an unrestricted user was able to get a system server group!");
				testFailed = true;
				return;
			} catch (Exception e1) {
				System.out.println("Good, an unrestricted user was not able to get a system server group!!");
			}
			

			try {
				sg = cc.getServerGroup("All CD Servers");
				System.out.println("Good, an unrestricted user was able to get a system server group!");
			} catch (Exception e1) {
				System.out.println("Dang, an unrestricted user was not able to get a system server group!!");
				showException(e1);
				testFailed = true;
				return;
			}

			try {
				sg = new ServerGroup(id+"-3");
				rc.createServerGroup(sg);
				System.out.println("Good, a restricted user was able to create a server group!");
			} catch (Exception e1) {
				System.out.println("Dang, a rstricted user was not able to create a server group!!");
				showException(e1);
				testFailed = true;
				return;
			}
			
			// A group created by the restricted user is expected to have been added to that user's
			// role.
			r = cc.getRole(id);
			List<String> sgs = r.getServerGroupsList();
			if (sgs.contains(id+"-3"))
				System.out.println("Excellent, the restricted user's role contains the newly created server group");
			else {
				System.out.println("Uhoh, the restricted user's role does not contain the newly created server group: "+r);
				testFailed = true;
			}
			
			try {
				// Deletes here and in cleanup address IDs upper-cased.
				rc.deleteServerGroup(id.toUpperCase()+"-3");
				System.out.println("Uhoh, the restricted user was allowed to delete the newly created server group.");
				testFailed = true;
			} catch (Exception e1) {
				System.out.println("Excellent, the restricted user can't delete the newly created server group: "+r);
			}
			
			try {
				// The group is removed from the role before the unrestricted delete, so the role
				// no longer lists it when it is deleted.
				sgs.remove(id+"-3");
				r.setServerGroupsList(sgs);
				cc.updateRole(r);
				
				cc.deleteServerGroup(id.toUpperCase()+"-3");
			} catch (Exception e1) {
				System.out.println("Uhoh, the unrestricted user wasn't allowed to delete the server group just created!!!");
				showException(e1);
				testFailed = true;
				return;
			}

			} catch (Exception e) {
				// Setup failures land here and are only printed; the finally block still cleans
				// up.
				showExceptionMessages(e);
			}
		}
		finally  {
			
			// Clean up
			if (createdUser)
				cc.deleteUser(id.toUpperCase());
			// The role is deleted before the groups it lists.
			if (createdRole)
				cc.deleteRole(id.toUpperCase());
			if (createdServerGroup) {
				cc.deleteServerGroup(id.toUpperCase());
				cc.deleteServerGroup(id.toUpperCase()+"-2");
			}
			// Servers are deleted last, after the groups that list them.
			if (createdServer)
				cc.deleteServer(id.toUpperCase());
			if (createdRServer)
				cc.deleteServer(rid.toUpperCase());
			rc = null;
			if (testFailed)
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@ WARNING WILL ROBINSON serverGroupRestrictedUserPermissionTest failed!!!!!!");
			else {
				System.out.println("serverGroupRestrictedUserPermissionsTest completed successfully");
			}
		}

	}
}
