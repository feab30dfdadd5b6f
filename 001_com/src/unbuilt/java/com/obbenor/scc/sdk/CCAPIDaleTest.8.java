package com.obbenor.scc.sdk;

import com.obbenor.scc.sdk.ccapi.Dvg;
import com.obbenor.scc.sdk.ccapi.DvgCriteria;
import com.obbenor.scc.sdk.ccapi.DvgIntKey;
import com.obbenor.scc.sdk.ccapi.IntOperator;
import com.obbenor.scc.sdk.ccapi.Role;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.User;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains convenience methods to help with unit testing the
 * Command Center API.
 */
public class CCAPIDaleTest
{
    /**
     * Set to false to leave the objects created by these tests on the server for inspection; the
     * finally blocks then delete nothing.
     */
    static boolean doCleanup = true;
    
    public static void dvgTest3(CCProxy cc) throws Exception
    {
    	System.out.println("dvgTest3 starting...");
    	
    	// The millisecond suffix gives each run a fresh name, e.g. "Xyzzy1700000000000", so
    	// leftovers from a run without cleanup do not collide.
    	String ID = "Xyzzy" + System.currentTimeMillis();
    	
    	try
    	{
    		DvgCriteria[] criteria = new DvgCriteria[1];
    		
    		DvgCriteria c1 = new DvgCriteria("C1");
    		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
    		
    		criteria[0] = c1;
    		
    		Dvg d = new Dvg(ID, criteria);
    		
    		// Lowercasing happens after the Dvg was built, so the Dvg keeps the mixed-case ID.
    		// Only the later lookups use other cases, which relies on the server matching IDs
    		// without regard to case.
    		ID = ID.toLowerCase();
    		
    		// c1 is already stored in criteria and passed to d; these two conditions are added to
    		// that same object before createDvg, not to a copy made here.
    		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 2);
    		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 3);
    		
    		cc.createDvg(d);
    	}
    	finally
    	{
    		// This always runs, even when createDvg failed, so the delete can throw; under Java
    		// rules that exception replaces any exception already in flight from the try block.
    		if (doCleanup) cc.deleteDvg(ID.toUpperCase());
    	}
    	
    	System.out.println("dvgTest3 passed!!!!");
    }
    
    
    public static void DvgParmValidationTest(CCProxy cc) throws Exception
    {
    	System.out.println("DvgParmValidationTest starting");
    	
    	boolean created = false;
    	
    	String ID = "xYzzy" + System.currentTimeMillis();
    	
    	try 
    	{
    		DvgCriteria[] criteria = new DvgCriteria[1];
    		
    		// The criteria gets the mixed-case ID as its name, while the Dvg below gets the
    		// lowercased one.
    		DvgCriteria c1 = new DvgCriteria(ID);
    		ID = ID.toLowerCase();
    		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
    		
    		List<String> names = new ArrayList<String>();
    		names.add(ID);
    		
    		
    		criteria[0] = c1;
    		
    		Dvg d = new Dvg(ID, criteria);
    		
    		cc.createDvg(d);
    		created = true;
    	}
    	catch (Exception e)
    	{
    		showExceptionMessages(e);
    	}
    	finally
    	{
    		// The created flag limits deletion to runs where createDvg returned normally. A
    		// validation failure is caught above, so nothing is deleted for it.
    		if (doCleanup && created) cc.deleteDvg(ID.toUpperCase());
    	}
    	
    	System.out.println("DvgParmValidationTest passed!!!");
    }
    
    public static void RoleParmValidationTest(CCProxy cc) throws Exception
    {
    	System.out.println("RoleParmValidationTest starting");
    	
    	boolean created = false;
    	// The space in the ID is kept, so creation and the later delete both use a name containing
    	// a space.
    	String ID = "Role " +System.currentTimeMillis();
    	
    	try 
    	{
    		Role r = new Role(ID);
    		// The lowercased ID is used only for the cleanup delete, where it is uppercased again.
    		ID = ID.toLowerCase();
    		
    		List<String> dvgs = new ArrayList<String>();
    	
    		r.setDVGs(dvgs);
    		cc.createRole(r);
    		created = true;

    	}
    	catch (Exception e)
    	{
    		showExceptionMessages(e);
    	}
    	finally
    	{
    		// Only roles that createRole accepted are deleted; a rejected create leaves created
    		// false.
    		if (doCleanup && created) cc.deleteRole(ID.toUpperCase());
    	}
    	
    	System.out.println("RoleParmValidationTest passed!!!");
    }
    
    public static void UserParmValidationTest(CCProxy cc) throws Exception
    {
    	System.out.println("UserParmValidationTest starting");
    	
    	boolean created = false;
    	String ID = "User " + System.currentTimeMillis();
    	
    	try 
    	{
    		User u = new User(ID, "superuser");
    		ID = ID.toLowerCase();
    		
    		// deliberately overlong, invalid value to exercise parameter validation
    		u.setClientIpAddress("lkajdf;lkjasd;flkja;lkfj;aldjf;lkjadsf;lkajdsf;lkjasd;flkjas;dflkja;sdlkfj;aldkfj;afj;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf");
    		u.setPassword("pw".toCharArray());
    	}
    	catch (Exception e)
    	{
    		showExceptionMessages(e);
    	}
    	finally
    	{
    		if (doCleanup && created) cc.deleteUser(ID.toUpperCase());
    	}
    	
    	System.out.println("UserParmValidationTest passed!!!");
    }
    
    public static void doDvgUpdateAndTest(CCProxy cc, String ID, Dvg d) throws Exception
    {
        cc.updateDvg(d);
        // The read-back uses the lowercased ID, whatever case the caller passed.
        Dvg d2 = cc.getDvg(ID.toLowerCase());
        doEqualsTest(d, d2);
    }
    
    public static void dvgTestHelper(CCProxy cc, String id) throws Exception
    {
        Dvg d1 = cc.getDvg(id);
        System.out.println(d1);
        // The ID is uppercased before the update and read back with the original id, so the
        // comparison passes only if the server treats both spellings as the same Dvg.
        d1.setID(id.toUpperCase());
        cc.updateDvg(d1);
        Dvg d2 = cc.getDvg(id);
        System.out.println(d2);
        isEqual(d1, d2);
    }

    
    public static void roleTest(CCProxy cc) throws Exception
    {
        System.out.println("roleTest starting...");
        // Runs the read, update and reread cycle for each role already on the server; with no
        // roles, nothing is checked.
        List<String> ids = cc.getRoleIDs();
        for (String id : ids)
        {
            roleTestHelper(cc, id);
        }
    }
    
    public static void roleTest2(CCProxy cc) throws Exception
    {
    	System.out.println("roleTest2 starting...");
        
        String roleID = "New" + System.currentTimeMillis();
        try
        {
            Role r = new Role(roleID);
            roleID = roleID.toLowerCase();
            cc.createRole(r);
            
            Role r2 = cc.getRole(roleID);
            
            doEqualsTest(r, r2);
            
			// Each list goes through null, empty, one entry and cleared again, with an update and
			// reread after each step, so each of these states must survive a round trip.
			List<String> serverGroupsList = null;
			r.setServerGroupsList(serverGroupsList);
			doRoleUpdateAndTest(cc, roleID, r);
			
			serverGroupsList = new ArrayList<String>();
			r.setServerGroupsList(serverGroupsList);
			doRoleUpdateAndTest(cc, roleID, r);

			// The same list object is changed in place and set again, so the Role and this local
			// refer to one list after each call.
			serverGroupsList.add("nevergroup");
			r.setServerGroupsList(serverGroupsList);
			doRoleUpdateAndTest(cc, roleID, r);

			serverGroupsList.clear();
			r.setServerGroupsList(serverGroupsList);
			doRoleUpdateAndTest(cc, roleID, r);
		
			List<String> DvgList = null;
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);
          
            DvgList = new ArrayList<String>();
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            DvgList.add("TestDVG");
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);
			
            DvgList.clear();
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);
     
            
            // Each permission is set to every value in turn, and each value is followed by an
            // update and reread. A value the server drops or maps to another one fails at that
            // exact step.
            r.setServersAndServerGroups(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setServersAndServerGroups(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setServersAndServerGroups(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setDataVisibilityGroups(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setDataVisibilityGroups(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setDataVisibilityGroups(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setProcesses(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setProcesses(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setProcesses(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setAlerts(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setAlerts(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setAlerts(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);

            
            r.setCalendars(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setCalendars(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setCalendars(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            
            
            r.setSLCsAndSchedules(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setSLCsAndSchedules(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setSLCsAndSchedules(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            
            
            r.setRulesAndSchedules(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setRulesAndSchedules(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setRulesAndSchedules(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            
            
            r.setRulesAndSchedules(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setRulesAndSchedules(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setRulesAndSchedules(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
                      
            
            r.setActions(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setActions(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setActions(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);     
    
            
            r.setEmailLists(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setEmailLists(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setEmailLists(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);     

            r.setUsers(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setUsers(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setUsers(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);   
            

            r.setRoles(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setRoles(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setRoles(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);   
            

            r.setReports(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setReports(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setReports(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);     
            
         
            r.setAutomatedReports(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setAutomatedReports(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setAutomatedReports(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);     
            
            
            r.setSystemSettings(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setSystemSettings(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setSystemSettings(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);     
            
        
            // This setting takes a different enum type from the NoneViewManagePermission settings
            // above, so it has its own set of values.
            r.setwebAccess(Role.PromptAutoLoginPermission.AUTO_LOGIN);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setwebAccess(Role.PromptAutoLoginPermission.PROMPT);
            doRoleUpdateAndTest(cc, roleID, r);
        
            
            r.setConsoleAutoRefresh(Role.ManualSystemSettingManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setConsoleAutoRefresh(Role.ManualSystemSettingManagePermission.NONE_MANUAL);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setConsoleAutoRefresh(Role.ManualSystemSettingManagePermission.USE_SYSTEM_SETTING);
            doRoleUpdateAndTest(cc, roleID, r);
    
 
            r.setTemplates(Role.ViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setTemplates(Role.ViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            
            
            r.setNetmapEntries(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setNetmapEntries(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setNetmapEntries(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            
           
            r.setInitializationParameters(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setInitializationParameters(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setInitializationParameters(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            

            r.setUserProxies(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setUserProxies(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setUserProxies(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
            
            
            r.setFunctionalAuthorities(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setFunctionalAuthorities(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setFunctionalAuthorities(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
    
            
            r.setSecurePlusEntries(Role.NoneViewManagePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setSecurePlusEntries(Role.NoneViewManagePermission.VIEW_ONLY);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setSecurePlusEntries(Role.NoneViewManagePermission.MANAGE);
            doRoleUpdateAndTest(cc, roleID, r);
          
            
            // WorkspacePermission has four values, all of which are cycled here.
            r.setWorkspacePermission(Role.WorkspacePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setWorkspacePermission(Role.WorkspacePermission.PERSONAL);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setWorkspacePermission(Role.WorkspacePermission.GROUP);
            doRoleUpdateAndTest(cc, roleID, r);
            r.setWorkspacePermission(Role.WorkspacePermission.ADMINISTER);
            doRoleUpdateAndTest(cc, roleID, r);
        }
        finally
        {
            // Deletion uses the uppercased ID while creation used mixed case, so cleanup depends
            // on case-insensitive matching. It runs even when createRole failed.
            if (doCleanup) cc.deleteRole(roleID.toUpperCase());
        }
        System.out.println("roleTest2 passed!!!!");
    }
    
    public static void doRoleUpdateAndTest(CCProxy cc, String roleID, Role r) throws Exception
    {
        cc.updateRole(r);
        // The read-back always uses the uppercased ID, so mixed- or lower-case IDs from the caller
        // are looked up in a different case than they were created with.
        Role r2 = cc.getRole(roleID.toUpperCase());
        doEqualsTest(r, r2);
    }
    
    public static void roleTestHelper(CCProxy cc, String id) throws Exception
    {
        Role r1 = cc.getRole(id);
        // The first read uses the ID as listed; the second uses it uppercased, so the pair also
        // checks case-insensitive lookup.
        id = id.toUpperCase();
        System.out.println(r1);
        // The role is written back unchanged, so a stable round trip should give an equal object.
        // Note that this writes to every existing role on the server.
        cc.updateRole(r1);
        Role r2 = cc.getRole(id);
        System.out.println(r2);
        isEqual(r1, r2);
    }
    
    public static void serverGroupTest(CCProxy cc) throws Exception
    {
        System.out.println("serverGroupTest starting...");
        // Same cycle as roleTest, over every existing server group; an empty ID list checks
        // nothing.
        List<String> ids = cc.getServerGroupIDs();
        for (String id : ids)
        {
            serverGroupTestHelper(cc, id);
        }    
    }
    
	public static void serverGroupTest2(CCProxy cc) throws Exception
    {
        System.out.println("serverGroupTest2 starting...");
        
        String ID = "Test " + System.currentTimeMillis();
        try
        {
            ServerGroup sg = new ServerGroup(ID);
            // The group is created with its mixed-case name but read back lowercased, which again
            // assumes the server ignores case in IDs.
            ID = ID.toLowerCase();
            cc.createServerGroup(sg);
            
            ServerGroup sg2 = cc.getServerGroup(ID);
            doEqualsTest(sg, sg2);
            
            sg.setDescription("desc");
            doServerGroupUpdateAndTest(cc, ID, sg);

            // Server group and server lists follow the same null, empty, one entry, cleared order
            // as in roleTest2, each followed by an update and reread.
            sg.setServerGroupsList(null);
            doServerGroupUpdateAndTest(cc, ID, sg);

            List<String> sgList = new ArrayList<String>();
            sg.setServerGroupsList(sgList);
            doServerGroupUpdateAndTest(cc, ID, sg);

            sgList.add("nevergroup");
            sg.setServerGroupsList(sgList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            
            sgList.clear();
            sg.setServerGroupsList(sgList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            
            sg.setServersList(null);
            doServerGroupUpdateAndTest(cc, ID, sg);

            List<String> sList = new ArrayList<String>();
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            
            sList.add("testserver1");
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            
            sList.clear();
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
        }
        finally
        {
            // Runs even if createServerGroup threw. A failing delete here replaces the earlier
            // exception.
            if (doCleanup)cc.deleteServerGroup(ID.toUpperCase());
        }
        System.out.println("serverGroupTest2 passed!!!!!!!!!!!");
    }
}
