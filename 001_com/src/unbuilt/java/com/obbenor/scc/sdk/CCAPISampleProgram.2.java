package com.obbenor.scc.sdk;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.Role;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.User;
import java.util.ArrayList;
import java.util.List;

public class CCAPISampleProgram {

	public static void serverGroupRestrictedUserPermissionsTest(CCProxy cc) throws Exception {
	    System.out.println("Starting serverGroupRestrictedUserPermissionsTest....");
	      boolean testFailed = false;
	      // The timestamp suffix gives each run its own IDs, so leftovers from an earlier run
	      // cannot collide with the objects created here.
	      String t = System.currentTimeMillis()+"";
	      String id="temp"+t;
	      String rid="r"+id;
	      char[] pw="x".toCharArray();
	      boolean createdServer=false;
	      boolean createdServerGroup=false;
	      boolean createdRole=false;
	      boolean createdUser=false;
	      boolean createdRServer = false;
	      // rc uses the same ID and password as the user created below, and it makes no calls
	      // until that user exists. Everything rc attempts runs with that user's restrictions.
	      CCProxy rc = new CCProxy(id,pw,"localhost",58080,false);
	      try {
	         CDTcpIpServer s = new CDTcpIpServer(id,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
	         cc.createServer(s);
	         createdServer=true;
	         List<String> serversList = new ArrayList<String>();
	         serversList.add(id);
	         ServerGroup sg = new ServerGroup(id);
	         sg.setServersList(serversList);
	         cc.createServerGroup(sg);
	         // The same ServerGroup object is reused under a new ID, so the "-2" group holds the
	         // same server but is never added to the role. It is the out-of-scope group for the
	         // denial checks below.
	         sg.setID(id+"-2");
	         cc.createServerGroup(sg);
	         // Set only once both groups exist, because cleanup deletes both the base group and
	         // "-2".
	         createdServerGroup=true;
	         // The role is a copy of "superuser" with only the ID, server group list and data
	         // visibility changed. Any restriction seen by rc must therefore come from the server
	         // group list.
	         Role r = cc.getRole("superuser");
	         r.setID(id);
	         List<String> serverGroupsList = new ArrayList<String>();
	         serverGroupsList.add(id);
	         r.setServerGroupsList(serverGroupsList);
	         r.setDataVisibilityGroups(Role.NoneViewManagePermission.VIEW_ONLY);
	         cc.createRole(r);
	         createdRole=true;
	         User u = new User(id,id);
	         u.setPassword(pw);
	         cc.createUser(u);
	         createdUser=true;
	         try {
	            List<String> values;
	            values=cc.getServerGroupIDs();
	            System.out.println("Unrestricted user's server groups: "+values);
	            values=cc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
	            System.out.println("Unrestricted user's servers: "+values);
	            values=rc.getServerGroupIDs();
	            // rc must see exactly one group, the base id, even though "-2" also exists and
	            // holds the same server.
	            if (values.size()>1) {
	               System.out.println("UhOh, restricted user got more server group IDs back than they were restricted to: "+values);
	               testFailed=true;
	               return;
	            } else if (!values.contains(id)){
	               System.out.println("UhOh, restricted user did not get server group IDs back they should have: "+values);
	               testFailed=true;
	               return;
	            } else {
	               System.out.println("Good, restricted user got appropriate list of server group IDs back.");
	            }   
	            values=rc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
	            if (values.size()>1) {
	               System.out.println("UhOh, restricted user got more server IDs back than they were restricted to: "+values);
	               testFailed=true;
	               return;
	            } else {
	               System.out.println("Good, restricted user got appropriate number of server IDs back");
	            }
	            if (!values.contains(id)){
	               System.out.println("UhOh, restricted user got server ID back they were restricted from: "+values);
	               testFailed=true;
	               return;
	            } else {
	               System.out.println("Good, restricted user got the appropriate server IDs back");
	            }

	            // Every server type other than Connect:Direct must come back empty for rc.
	            for (Server.ServerType type : Server.ServerType.values()) {
	              if (!type.equals(Server.ServerType.CONNECT_DIRECT)) {
	                 values=rc.getServerIDs(type);
	                 if (values.size()>0) {
	                    System.out.println("UhOh, restricted user got more server IDs back than they were restricted to: "+values+"  type specified: "+type);
	                    testFailed=true;
	                    return;
	                 } 
	               }
	            }
	            System.out.println("Great, restricted user got appropriate counts of servers back for non CD server types");
	         } catch (Exception e) {
	            System.out.println("UhOh, not sure why we got an exception just now!!!");
	            showException(e);
	            e.printStackTrace();
	            testFailed=true;
	            return;
	         }
           // A restricted user must not be able to create a server without naming a server group.
           try {
              CDTcpIpServer rs = new CDTcpIpServer(rid,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
              rc.createServer(rs);
              createdRServer=true;
              System.out.println("Dang, a restricted user was able to create a server without putting it in a server group");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a server group!!");
              showException(e);
           }
              
           try {
              CDTcpIpServer rs = new CDTcpIpServer(rid,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
              List<String> l = new ArrayList<String>();
              l.add(id+"-2");
              rc.createServer(rs,l);
              createdRServer=true;
              System.out.println("Dang, a restricted user was able to create a server without putting it in a server group they're restricted to");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a server group they're restricted to!!");
              showException(e);
           }
              
           // The "-3" group does not exist yet at this point; it is only created later by rc.
           try {
              CDTcpIpServer rs = new CDTcpIpServer(rid,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
              List<String> l = new ArrayList<String>();
              l.add(id+"-3");
              rc.createServer(rs,l);
              createdRServer=true;
              System.out.println("Dang, a restricted user was able to create a server without putting it in a valid server group");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good deal, a restricted user was not able to create a server group without putting it in a valid server group they're restricted to!!");
              showException(e);
           }
              
           // This is the only creation expected to succeed. The new server rid goes into the group
           // in rc's role.
           try {
              CDTcpIpServer rs = new CDTcpIpServer(rid,"cdserver.example",1363,"cduser","PASSWORD_PLACEHOLDER".toCharArray());
              List<String> l = new ArrayList<String>();
              l.add(id);
              rc.createServer(rs,l);
              createdRServer=true;
              System.out.println("Restricted user successfully created a server in a group they're restricted to");
           } catch (Exception e) {
              System.out.println("Dang, a restricted user couldn't create a server even with putting it in a server group: ");
              testFailed=true;
              showException(e);
              return;
           }
           // This is read back through the unrestricted proxy. A null server list counts as the
           // server not being added.
           sg = cc.getServerGroup(id);
           List<String> serverList=sg.getServersList();
           if (serverList==null) {
              System.out.println("Uh Oh, when server was added, it did not get added to the specified server group.");                
              testFailed=true;
              return;
           } else if (!serverList.contains(rid)) {
              System.out.println("Uh Oh, when server was added, it did not get added to the specified server group.  It did contain this: "+serverList.toString());
              testFailed=true;
              return;
           } else {
              System.out.println("Good deal, when the server was created, it was added to the specified server group");
           }
           try {
              sg=cc.getServerGroup(id+"-2");
              sg.setDescription("my description");
              rc.updateServerGroup(sg);
              System.out.println("Dang, a restricted user was able to update a server group they're not entitled to update!!!");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good deal, a restricted user was not able to update a server group they're not entitled to update!!");
              showException(e);
           }
           try {
              sg=cc.getServerGroup(id);
              sg.setDescription("my description");
              rc.updateServerGroup(sg);
              System.out.println("Good deal, a restricted user was able to update a server group they're entitled to update!!");
           } catch (Exception e) {
              System.out.println("Dang, a restricted user was not able to update a server group they're entitled to update!!!");
              showException(e);
              testFailed=true;
              return;
           }
           try {
              sg=cc.getServerGroup(id);
              sg.setDescription("my description");
              cc.updateServerGroup(sg);
              System.out.println("Good deal, an unrestricted user was able to update a server group they're entitled to update!!");
           } catch (Exception e) {
              System.out.println("Dang, an unrestricted user was not able to update a server group they're entitled to update!!!");
              showException(e);
              testFailed=true;
              return;
           }
           // Even a group rc can read must not be updatable by rc when it is the system group.
           try {
              sg=cc.getServerGroup("All CD Servers");
              sg.setDescription("my description");
              rc.updateServerGroup(sg);
              System.out.println("Dang, a restricted user was able to update a system server group!!"); 
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good, a restricted user was not able to update a system server group!!");
           }
           // rc must not be able to read the system group at all.
           try {
              sg=rc.getServerGroup("All CD Servers");
              System.out.println("Dang, an unrestricted user was able to get a system server group!");
              testFailed=true;
              return;
           } catch (Exception e) {
              System.out.println("Good, an unrestricted user was not able to get a system server group!!");
           }
           try {
              sg=cc.getServerGroup("All CD Servers");
              System.out.println("Good, an unrestricted user was able to get a system server group!");
           } catch (Exception e) {
              System.out.println("Dang, an unrestricted user was not able to get a system server group!!");
              showException(e);
              testFailed=true;
              return;
           }
           try {
              sg = new ServerGroup(id+"-3");
              rc.createServerGroup(sg);
              System.out.println("Good, a restricted user was able to create a server group!");
           } catch (Exception e) {
              System.out.println("Dang, a rstricted user was not able to create a server group!!");
              showException(e);
              testFailed=true;
              return;
           }
           // When rc creates a server group, that group is expected to be appended to the role's
           // server group list.
           r = cc.getRole(id);
           List<String> sgs = r.getServerGroupsList();
           if (sgs.contains(id+"-3")) {
              System.out.println("Excellent, the restricted user's role contains the newly created server group");
           } else {
              System.out.println("Uhoh, the restricted user's role does not contain the newly created server group: "+r);
              testFailed=true;
           }
           // The group rc just created must still not be deletable by rc. Deletes use the
           // upper-cased ID, the same as cleanup.
           try {
              rc.deleteServerGroup(id.toUpperCase()+"-3");
              System.out.println("Uhoh, the restricted user was allowed to delete the newly created server group.");
              testFailed=true;
           } catch (Exception e) {
              System.out.println("Excellent, the restricted user can't delete the newly created server group: "+r);
           }
           // The "-3" group has no created flag, so this block is its only cleanup. It is first
           // removed from the role, then deleted by the unrestricted proxy.
           try {
              sgs.remove(id+"-3");
              r.setServerGroupsList(sgs);
              cc.updateRole(r);
              cc.deleteServerGroup(id.toUpperCase()+"-3");
           } catch (Exception e) {
              System.out.println("Uhoh, the unrestricted user wasn't allowed to delete the server group just created!!!");
              showException(e);
              testFailed=true;
              return;
           }
        } catch (Exception e) {
           showExceptionMessages(e);
        } finally {
           if (createdUser) cc.deleteUser(id.toUpperCase());
           if (createdRole) cc.deleteRole(id.toUpperCase());
           if (createdServerGroup) {
              cc.deleteServerGroup(id.toUpperCase());
              cc.deleteServerGroup(id.toUpperCase()+"-2");
           }
           if (createdServer) cc.deleteServer(id.toUpperCase());
           // This flag is set by any successful creation of rid, including the ones that should
           // have been denied, so that server is removed whichever attempt created it.
           if (createdRServer) cc.deleteServer(rid.toUpperCase());
           rc=null;
           if (testFailed) {
              System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@ WARNING WILL ROBINSON serverGroupRestrictedUserPermissionTest failed!!!!!!");
           } else {
              System.out.println("serverGroupRestrictedUserPermissionsTest completed successfully");
           }
        }
  }
  
}
