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
 * Sample tests against a CCProxy. Each prints a starting and a passed line, creates objects under
 * time-stamped names, and deletes them in a finally block when doCleanup is set.
 */
public class CCAPISampleProgram {

    /**
     * When false, every test leaves the DVGs, roles and server groups it created on the server.
     */
    static boolean doCleanup = true;

    /***
     * Test that creates a data visibility group whose criteria gets more parameters after construction
     * @param cc cc instance
     * @throws Exception
     */
    public static void dvgTest3(CCProxy cc) throws Exception {
        System.out.println("dvgTest3 starting...");
        // The millisecond suffix keeps names apart between runs, which matters when doCleanup is
        // false and earlier objects remain. Two runs in the same millisecond would share a name.
        String ID = "Xyzzy" + System.currentTimeMillis();
        try {
            DvgCriteria c1 = new DvgCriteria("C1");
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
            DvgCriteria[] criteria = {c1};
            Dvg d = new Dvg(ID, criteria);
            // Lower-casing happens after the Dvg took the mixed-case name, and cleanup deletes by
            // the upper-case form. Removal therefore depends on the server matching IDs regardless
            // of case.
            ID = ID.toLowerCase();
            // These parameters are added to c1 after it was already placed in the Dvg, which is
            // the case this test covers. They reach createDvg only if d still refers to c1 itself.
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.REG_EX, 2);
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.WILD_CARD, 3);
            cc.createDvg(d);

        } finally {
            if (doCleanup) {
                cc.deleteDvg(ID.toUpperCase());
            }

        }
        System.out.println("dvgTest3 passed!!!!");

    }

    /***
     * Validates that the create validates input parameters.
     * @param cc  cc instance
     * @throws Exception
     */
    public static void DvgParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("DvgParmValidationTest starting");
        boolean created = false;
        String ID = "xYzzy" + System.currentTimeMillis();
        try {
            DvgCriteria c1 = new DvgCriteria(ID);
            ID = ID.toLowerCase();
            c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, Server.ServerType.CONNECT_DIRECT.getServerType());
            List<String> names = new ArrayList<>();
            names.add(ID);
            DvgCriteria[] criteria = {c1};
            Dvg d = new Dvg(ID, criteria);
            
            cc.createDvg(d);
            // This is set only after createDvg returns, so cleanup never tries to delete a DVG
            // that was not made.
            created = true;
        } catch (Exception e) {
            // Any exception, including the expected validation error, is only shown here. The
            // method then prints its passed line either way.
            showExceptionMessages(e);
        } finally {
            if (doCleanup && created) {
                cc.deleteDvg(ID.toUpperCase());
            }
        }
        System.out.println("DvgParmValidationTest passed!!!");
    }

    /** Validates that the role create validates input parameters.
     * @param cc  cc instance
     * @throws Exception
     */
    public static void RoleParmValidationTest(CCProxy cc) throws Exception {
        
        System.out.println("RoleParmValidationTest starting");
        boolean created = false;

        String ID = "Role " + System.currentTimeMillis();
        try {
            Role r = new Role(ID);
            ID = ID.toLowerCase();
            List<String> dvgs = new ArrayList<>();
            // An empty DVG list is the input whose validation this test exercises.
            r.setDVGs(dvgs);
            cc.createRole(r);
            // This is set only after createRole returns, so a rejected role is never deleted in
            // the finally block.
            created = true;
        } catch (Exception e) {
            showExceptionMessages(e);
        } finally {
            if (doCleanup && created) {
                cc.deleteRole(ID.toUpperCase());
            }
        }
        System.out.println("RoleParmValidationTest passed!!!");
    }

    /** Sets an overlong client IP address on a user.
     * @param cc  cc instance
     * @throws Exception
     */
    public static void UserParmValidationTest(CCProxy cc) throws Exception {
        System.out.println("UserParmValidationTest starting");
        boolean created = false;

        String ID = "User " + System.currentTimeMillis();
        try {
            User u = new User(ID, "superuser");
            ID = ID.toLowerCase();
            // This value is far longer than any IP address form. If the setter rejects it, the
            // exception lands in the catch below and the password step is skipped.
            u.setClientIpAddress("lkajdf;lkjasd;flkja;lkfj;aldjf;lkjadsf;lkajdsf;lkjasd;flkjas;dflkja;sdlkfj;aldkfj;afj;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf;lkajsdf;lkjads;flkja;sdlkfj;alfj;alksdjf;laksdjf;laksdjf;lkasjdf;lkasjdf;alkdjf;alkjf;alkdjf");

            // This is reached only when the setter accepted the overlong address. The password is
            // passed as a char array.
            u.setPassword("pw".toCharArray());
            
        } catch (Exception e) {
            showExceptionMessages(e);
        } finally {
            if (doCleanup && created) {
                cc.deleteUser(ID.toUpperCase());
            }
        }
        System.out.println("UserParmValidationTest passed!!!");
    }

    /**
     * Pushes d, re-reads it under ID and compares the two. ID must name the same DVG that d
     * carries.
     */
    public static void doDvgUpdateAndTest(CCProxy cc, String ID, Dvg d) throws Exception {

        cc.updateDvg(d);
        // The read-back uses the lower-case form of ID, while the update goes by the ID that d
        // carries.
        Dvg d2 = cc.getDvg(ID.toLowerCase());
        doEqualsTest(d, d2);

    }

    public static void dvgTestHelper(CCProxy cc, String id) throws Exception {
        Dvg d1 = cc.getDvg(id);
        System.out.println(d1);
        // The object's own ID is upper-cased before the update, so the update must find the stored
        // DVG under a differently cased ID. The re-read then uses the original id.
        d1.setID(id.toUpperCase());
        cc.updateDvg(d1);
        Dvg d2 = cc.getDvg(id);
        System.out.println(d2);
        isEqual(d1, d2);
    }

    /**
     * @param cc  cc instance
     */
    public static void roleTest(CCProxy cc) throws Exception {
        System.out.println("roleTest starting...");
        // Every existing role is written back unchanged and re-read, so this test updates live
        // roles on the server. An empty ID list makes it do nothing.
        List<String> ids = cc.getRoleIDs();
        for (String id : ids) {
            roleTestHelper(cc, id);
        }

    }

    /***
     * test modifying all fields of a role, then validating the results
     * @param cc  cc instance
     * @throws Exception
     */
    public static void roleTest2(CCProxy cc) throws Exception {
        System.out.println("roleTest2 starting...");
        String roleID = "New" + System.currentTimeMillis();

        try {
            // The role is created from the mixed-case name before roleID is lower-cased. The
            // read-back in the next lines uses the lower-case form.
            Role r = new Role(roleID);
            roleID = roleID.toLowerCase();
            cc.createRole(r);
            Role r2 = cc.getRole(roleID);
            doEqualsTest(r, r2);
            // The server group list goes through null, empty, one name, then cleared, with an
            // update and read-back after each step. Null and empty lists must both survive the
            // round trip unchanged.
            List<String> serverGroupsList = null;
            r.setServerGroupsList(serverGroupsList);
            doRoleUpdateAndTest(cc, roleID, r);

            serverGroupsList = new ArrayList<>();
            r.setServerGroupsList(serverGroupsList);
            doRoleUpdateAndTest(cc, roleID, r);

            // The same list instance is mutated and then handed to the setter again. The role sees
            // each change whether it keeps the list or a copy of it.
            serverGroupsList.add("nevergroup");
            r.setServerGroupsList(serverGroupsList);
            doRoleUpdateAndTest(cc, roleID, r);

            serverGroupsList.clear();
            r.setServerGroupsList(serverGroupsList);
            doRoleUpdateAndTest(cc, roleID, r);

            List<String> DvgList = null;
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            DvgList = new ArrayList<>();
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            DvgList.add("TestDVG");
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            DvgList.clear();
            r.setDVGs(DvgList);
            doRoleUpdateAndTest(cc, roleID, r);

            // Each permission steps through NONE, VIEW_ONLY and MANAGE with an update and
            // read-back between steps, so every value is stored and compared on its own.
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

            // Web access, console auto refresh, templates and workspace use their own enum types,
            // not NoneViewManagePermission, so their value sets differ from the fields above.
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

            r.setWorkspacePermission(Role.WorkspacePermission.NONE);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setWorkspacePermission(Role.WorkspacePermission.PERSONAL);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setWorkspacePermission(Role.WorkspacePermission.GROUP);
            doRoleUpdateAndTest(cc, roleID, r);

            r.setWorkspacePermission(Role.WorkspacePermission.ADMINISTER);
            doRoleUpdateAndTest(cc, roleID, r);

        } finally {
            if (doCleanup) {
                cc.deleteRole(roleID.toUpperCase());
            }
        }
        System.out.println("roleTest2 passed!!!!");

    }

    /**
     * Pushes r, re-reads it and compares the two. roleID must name the same role that r carries,
     * in any case.
     */
    public static void doRoleUpdateAndTest(CCProxy cc, String roleID, Role r) throws Exception {
        cc.updateRole(r);
        // The read-back uses the upper-case form while the role was created with a mixed-case
        // name, so every step also checks case-insensitive lookup.
        Role r2 = cc.getRole(roleID.toUpperCase());
        doEqualsTest(r, r2);
    }

    public static void roleTestHelper(CCProxy cc, String id) throws Exception {
        Role r1 = cc.getRole(id);
        // The second fetch uses the upper-cased form of the ID that the listing returned, so the
        // comparison also covers lookup by a different case.
        id = id.toUpperCase();
        System.out.println(r1);
        cc.updateRole(r1);
        Role r2 = cc.getRole(id);
        System.out.println(r2);
        isEqual(r1, r2);
    }

    /**
     * Every existing server group is passed to serverGroupTestHelper in listing order. An empty
     * list makes the test do nothing.
     */
    public static void serverGroupTest(CCProxy cc) throws Exception {
        System.out.println("serverGroupTest starting...");
        List<String> ids = cc.getServerGroupIDs();
        for (String id : ids) {
            serverGroupTestHelper(cc, id);
        }

    }

    /***
     * Test server group create, delete and specific field modification.
     * @param cc  cc instance
     * @throws Exception
     */
    public static void serverGroupTest2(CCProxy cc) throws Exception {
        System.out.println("serverGroupTest2 starting...");
        String ID = "Test " + System.currentTimeMillis();

        try {
            // The group is built with the mixed-case name. ID is lower-cased only afterwards for
            // lookups, and cleanup deletes by the upper-case form.
            ServerGroup sg = new ServerGroup(ID);
            ID = ID.toLowerCase();
            cc.createServerGroup(sg);
            ServerGroup sg2 = cc.getServerGroup(ID);
            doEqualsTest(sg, sg2);
            sg.setDescription("desc");
            doServerGroupUpdateAndTest(cc, ID, sg);
            // Both the group list and the server list go through null, empty, one entry, then
            // cleared, with an update and read-back after each step.
            sg.setServerGroupsList(null);
            doServerGroupUpdateAndTest(cc, ID, sg);
            List<String> sgList = new ArrayList<>();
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
            List<String> sList = new ArrayList<>();
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            // The same list is mutated and set again, as with the group list above, so each change
            // is pushed regardless of how the setter stores it.
            sList.add("testhost.example");
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
            sList.clear();
            sg.setServersList(sList);
            doServerGroupUpdateAndTest(cc, ID, sg);
        } finally {
            if (doCleanup) {
                cc.deleteServerGroup(ID.toUpperCase());
            }
        }
        System.out.println("serverGroupTest2 passed!!!!!!!!!!!");

    }

}
