package com.obbenor.scc.sdk;

import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.sdk.ccapi.B2BServer;
import com.obbenor.scc.sdk.ccapi.CD400Server;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.Dvg;
import com.obbenor.scc.sdk.ccapi.DvgCriteria;
import com.obbenor.scc.sdk.ccapi.DvgIntKey;
import com.obbenor.scc.sdk.ccapi.DvgStringKey;
import com.obbenor.scc.sdk.ccapi.IntOperator;
import com.obbenor.scc.sdk.ccapi.MetadataRule;
import com.obbenor.scc.sdk.ccapi.MetadataRuleCriteria;
import com.obbenor.scc.sdk.ccapi.MetadataRuleIntKey;
import com.obbenor.scc.sdk.ccapi.MetadataRuleStringKey;
import com.obbenor.scc.sdk.ccapi.Role;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.StringOperator;
import com.obbenor.scc.sdk.ccapi.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CCAPISampleProgram {

	/**
	 * One reader over System.in is shared by every pressReturn call. Wrapping System.in again
	 * elsewhere could split buffered input between readers.
	 */
	static SCCBufferedReader reader = new SCCBufferedReader(new InputStreamReader(System.in));

	/**
	 * Press return, and wait for response.
	 * 
	 * @param task If not null, is used at "press enter to <i>task</i>" else uses "press enter to continue"
	 */
	public static void pressReturn(String task) {
		System.out.println();
		System.out.println("Press enter to " + (task == null ? "continue" : task));
		// An IOException on the read is swallowed, so the prompt returns to the caller instead of
		// aborting the sample.
		try {
			reader.readLine(); // Wait here
		} catch (IOException ignore) {
		}

	}

	public static void pressReturn() {
		pressReturn(null);
	}

	/**
	 * Prints every user, making one getUser call per ID from getUserIDs. An empty ID list prints
	 * only the banners and the empty list.
	 */
	static public void showAllUsers(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getUserIDs();
		System.out.println("Current User identifiers: " + ids);

		for (String i : ids) {
			User user = cc.getUser(i);
			showUser(user);
		}
		System.out.println("#####################################################################################");
	}
	static public void showUser(User user) {
		System.out.println("=====================================================================================");
		// "%1$35s" right-aligns the label in a 35-character column so the colons line up. For
		// example, "User ID" is 7 characters and gets 28 spaces of padding. The trailing space
		// before the newline is part of every row.
		System.out.printf("%1$35s: %2$s \n", "User ID", user.getID());
		System.out.printf("%1$35s: %2$s \n", "Host Name", user.getClientHostName());
		System.out.printf("%1$35s: %2$s \n", "Windows Domain", user.getClientDomainId());
		System.out.printf("%1$35s: %2$s \n", "TCP/IP Address", user.getClientIpAddress());
		System.out.printf("%1$35s: %2$s \n", "External Authentication", user.isExternalAuth());
		System.out.printf("%1$35s: %2$s \n", "Description", user.getDescription());
		System.out.printf("%1$35s: %2$s \n", "Role ID", user.getRoleID());
		System.out.println("=====================================================================================");
	}

	/**
	 * Prints every server group the same way, making one getServerGroup call per ID.
	 */
	static public void showAllServerGroups(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getServerGroupIDs();
		System.out.println("Current Server group identifiers: " + ids);

		for (String i : ids) {
			ServerGroup serverGroup = cc.getServerGroup(i);
			showServerGroup(serverGroup);
		}
		System.out.println("#####################################################################################");
	}
	static public void showServerGroup(ServerGroup serverGroup) {
		System.out.println("=====================================================================================");
		System.out.printf("%1$35s: %2$s \n", "Server Group name", serverGroup.getID());
		System.out.printf("%1$35s: %2$s \n", "Description", serverGroup.getDescription());
		System.out.printf("%1$35s: %2$s \n", "Server Groups", serverGroup.getServerGroupsList());
		System.out.printf("%1$35s: %2$s \n", "Servers", serverGroup.getServersList());
		System.out.println("=====================================================================================");
	}

	/**
	 * Prints every DVG the same way, making one getDvg call per ID.
	 */
	static public void showAllDVGs(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getDvgIDs();
		System.out.println("Current DVG identifiers: " + ids);

		for (String i : ids) {
			Dvg dvg = cc.getDvg(i);
			showDVG(dvg);
		}
		System.out.println("#####################################################################################");
	}

	/**
	 * This does the same work as the CCProxy overload but takes a CCProxyTest.
	 */
	static public void showAllDVGs(CCProxyTest cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getDvgIDs();
		System.out.println("Current DVG identifiers: " + ids);

		for (String i : ids) {
			Dvg dvg = cc.getDvg(i);
			showDVG(dvg);
		}
		System.out.println("#####################################################################################");
	}

	/** Show DVG name, description and criteria */
	static public void showDVG(Dvg dvg) {
		System.out.println("=====================================================================================");
		// The object's own toString is printed first, above the field-by-field lines.
		System.out.println(dvg);
		System.out.println("-------------------------------------------------------------------------------------");
		// The narrower 15-character column fits the short labels used for DVGs, while servers use
		// 40.
		System.out.printf("%1$15s: %2$s \n", "DVG ID", dvg.getID());
		System.out.printf("%1$15s: %2$s \n", "Description", dvg.getDescription());
		DvgCriteria[] criteria = dvg.getCriteria();
		// A DVG may carry no criteria array, and only the header and ID lines are printed then.
		if (criteria != null) {
			for (DvgCriteria criterion : criteria) {
				System.out.printf("%1$15s: %2$s \n", "Criterion", criterion);
			}
		}
		System.out.println("=====================================================================================");
	}

	/**
	 * Prints every role the same way, making one getRole call per ID.
	 */
	static public void showAllRoles(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		List<String> ids = cc.getRoleIDs(); // Get the list of role IDs
		System.out.println("Current Role identifiers: " + ids);

		for (String r : ids) {
			Role role = cc.getRole(r);
			showRole(role);
		}
		System.out.println("#####################################################################################");
	}
	static public void showRole(Role role) {
		System.out.println("=====================================================================================");
		System.out.printf("%1$35s: %2$s \n", "Role name", role.getID());
		System.out.printf("%1$35s: %2$s \n", "Description", role.getDescription());
		System.out.printf("%1$35s: %2$s \n", "Selected Server Groups", role.getServerGroupsList());
		System.out.printf("%1$35s: %2$s \n", "Selected Data Visibility Groups", role.getDVGsList());
		System.out.printf("%1$35s: %2$s \n", "Servers/Groups", role.getServersAndServerGroups());
		System.out.printf("%1$35s: %2$s \n", "Data Visibility Groups", role.getDataVisibilityGroups());
		System.out.printf("%1$35s: %2$s \n", "Processes", role.getProcesses());

		System.out.printf("%1$35s: %2$s \n", "Alerts", role.getAlerts());
		System.out.printf("%1$35s: %2$s \n", "Calendars", role.getCalendars());
		System.out.printf("%1$35s: %2$s \n", "SLCs/Schedules", role.getSLCsAndSchedules());
		System.out.printf("%1$35s: %2$s \n", "Rules/Schedules", role.getRulesAndSchedules());
		System.out.printf("%1$35s: %2$s \n", "Actions", role.getActions());
		System.out.printf("%1$35s: %2$s \n", "Email Lists", role.getEmailLists());
		System.out.printf("%1$35s: %2$s \n", "Users", role.getUsers());
		System.out.printf("%1$35s: %2$s \n", "Roles", role.getRoles());
		System.out.printf("%1$35s: %2$s \n", "Reports", role.getReports());
		System.out.printf("%1$35s: %2$s \n", "Automated Reports", role.getAutomatedReports());
		System.out.printf("%1$35s: %2$s \n", "System Settings", role.getSystemSettings());
		System.out.printf("%1$35s: %2$s \n", "Web Access", role.getWebAccess());
		System.out.printf("%1$35s: %2$s \n", "Console Auto Refresh", role.getConsoleAutoRefresh());
		System.out.printf("%1$35s: %2$s \n", "Templates", role.getTemplates());
		System.out.printf("%1$35s: %2$s \n", "Netmap Entries", role.getNetmapEntries());
		System.out.printf("%1$35s: %2$s \n", "Initialization Parameters", role.getInitializationParameters());
		System.out.printf("%1$35s: %2$s \n", "User Proxies", role.getUserProxies());
		System.out.printf("%1$35s: %2$s \n", "Functional Authorities", role.getFunctionalAuthorities());
		System.out.printf("%1$35s: %2$s \n", "Secure Plus Entries", role.getSecurePlusEntries());

		System.out.println("=====================================================================================");		
	}	
	static public void showAllServers(CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		// A set rather than a list, so an ID returned under more than one server type is fetched
		// and shown only once. The order then comes from the HashSet, not from the server lists.
		Set<String> ids = new HashSet<String>();
		// Every value of Server.ServerType is queried, so a type added to the enum is included
		// here without changes.
		for (Server.ServerType type : Server.ServerType.values()) { // Collect the server IDs of every server type
			List<String> l = cc.getServerIDs(type);
			System.out.println("Type " + type + ": " + l);
			ids.addAll(l);
		}
		System.out.println("Current server identifiers: " + ids);

		for (String i : ids) {
			Server server = cc.getServer(i);
			showServer(server);
		}
		System.out.println("#####################################################################################");
	}
	/**
	 * Fetches the server by ID and then prints it with the Server overload.
	 */
	static public void showServer(CCProxy cc, String serverID) throws Exception {
		Server server = cc.getServer(serverID);
		showServer(server);
	}
	/**
	 * Prints the fields common to all servers first, then the extra fields for each subtype the
	 * server is an instance of.
	 */
	static public void showServer(Server server) {
		// The leading form feed starts each server on a new page when the output goes to a printer
		// or paging viewer.
		System.out.println("\f=====================================================================================");
		System.out.println(server);

		System.out.println("\f");
		System.out.printf("%1$40s: %2$s \n", "Server Type", server.getServerType());
		System.out.printf("%1$40s: %2$s \n", "Server ID", server.getID());
		System.out.printf("%1$40s: %2$s \n", "Server name", server.getServerName());
		System.out.printf("%1$40s: %2$s \n", "Description", server.getDescription());
		System.out.printf("%1$40s: %2$s \n", "Server Status", server.getServerStatus());
		// Arrays.toString prints the elements rather than the array's identity hash. A null array
		// prints as "null".
		System.out.printf("%1$40s: %2$s \n", "System Messages: ", Arrays.toString(server.getMsgs()));
		System.out.printf("%1$40s: %2$s \n", "Contact name", server.getContactName());
		System.out.printf("%1$40s: %2$s \n", "Contact phone", server.getContactPhone());
		System.out.printf("%1$40s: %2$s \n", "Contact Email", server.getContactEmail());
		System.out.printf("%1$40s: %2$s \n", "Contact Comment", server.getContactComment());
		System.out.printf("%1$40s: %2$s \n", "Time Zone Identifier", server.getTimeZoneId());
		// Same as the messages line: the elements are printed, not the array reference.
		System.out.printf("%1$40s: %2$s \n", "Server Metadata", Arrays.toString(server.getServerMetadata()));
		System.out.printf("%1$40s: %2$s \n", "UTC Delta", server.getUtcDelta());
		System.out.printf("%1$40s: %2$s \n", "Max Completed Processes To Cache", server.getMaxFileAgentActivityToCache());
		System.out.printf("%1$40s: %2$s \n", "Tracing Enabled", server.isTracingEnabled());
		System.out.printf("%1$40s: %2$s \n", "Apply Metadata Rules", server.isApplyMetadataRules());

		if (server instanceof CDTcpIpServer) {
			CDTcpIpServer cd = (CDTcpIpServer) server;
			System.out.printf("%1$40s: %2$s \n", "OS Type", cd.getOsType());
			System.out.printf("%1$40s: %2$s \n", "System Version", cd.getSystemVersion());
			System.out.printf("%1$40s: %2$s \n", "Secure Plus Version", cd.getSecurePlusVersion());
			System.out.printf("%1$40s: %2$s \n", "Host Name", cd.getServerAddress());
			System.out.printf("%1$40s: %2$s \n", "API Port", cd.getApiPort());
			System.out.printf("%1$40s: %2$s \n", "Source Port", cd.getSourcePort());
			System.out.printf("%1$40s: %2$s \n", "Connection Protocol", cd.getProtocol());			
			System.out.printf("%1$40s: %2$s \n", "User ID", cd.getUserID());

			System.out.printf("%1$40s: %2$s \n", "Monitored", cd.isMonitored());
			System.out.printf("%1$40s: %2$s \n", "Skip Process Step Information", cd.isSkipProcessStepInfo());
			System.out.printf("%1$40s: %2$s \n", "Allow Configuration Management", cd.isManaged());
			System.out.printf("%1$40s: %2$s \n", "May have associated File Agents", cd.isCanHaveFileAgents());
			System.out.printf("%1$40s: %2$s \n", "Monitor Associated File Agents", cd.isMonitorAssociatedFileAgents());
			System.out.printf("%1$40s: %2$s \n", "Monitor Rest Time", cd.getMonitorRestTime());
			System.out.printf("%1$40s: %2$s \n", "Ignore Server Provided Time Zone", cd.isIgnoreServerProvidedTZ());
			System.out.printf("%1$40s: %2$s \n", "Last Poll Date Time", cd.getLastPollDateTime());
			// A null certificate expiry is shown as "SYSTEM" rather than "null".
			System.out.printf("%1$40s: %2$s \n", "Certificate Expiry", (cd.getCertificateExpiry()==null)?"SYSTEM":cd.getCertificateExpiry());
			System.out.printf("%1$40s: %2$s \n", "Connection Timeout", cd.getConnectionTimeout());
			System.out.printf("%1$40s: %2$s \n", "License Expiry Warning", cd.getLicenseExpiryWarning());
			System.out.printf("%1$40s: %2$s \n", "Monitored Queue Information: ", cd.getMonitoredQueueInfo());
			System.out.printf("%1$40s: %2$s \n", "Supports License Management", cd.isSupportsLicenseManagement());
			System.out.printf("%1$40s: %2$s \n", "License ID", cd.getLicenseId());
			System.out.printf("%1$40s: %2$s \n", "Last License ID Successfully Pushed", cd.getLastLicenseIdSuccessfullyPushed());
			System.out.printf("%1$40s: %2$s \n", "Last License Push Attempt", cd.getLastLicensePushAttempt());
			System.out.printf("%1$40s: %2$s \n", "Last License Push Return Code", cd.getLastLicensePushRC());
			System.out.printf("%1$40s: %2$s \n", "Last License Push Results", cd.getLastLicensePushResults());
			System.out.printf("%1$40s: %2$s \n", "Last License Successful Push", cd.getLastLicenseSuccessfulPush());
			System.out.printf("%1$40s: %2$s \n", "Last License Validate Attempt", cd.getLastLicenseValidateAttempt());
			System.out.printf("%1$40s: %2$s \n", "Last License Validate Return Code", cd.getLastLicenseValidateRC());
			System.out.printf("%1$40s: %2$s \n", "Last License Validate Results", cd.getLastLicenseValidateResults());			
			System.out.printf("%1$40s: %2$s \n", "Last License Version Successfully Pushed", cd.getLastLicenseVersionSuccessfullyPushed());
			System.out.printf("%1$40s: %2$s \n", "License Version", cd.getLicenseVersion());
			System.out.printf("%1$40s: %2$s \n", "Version Count", cd.getVersionCount());						
			System.out.printf("%1$40s: %2$s \n", "Minimum Version Age", cd.getMinVersionAge());
			System.out.printf("%1$40s: %2$s \n", "Synch Object Time", cd.getSynchObjectTime());			
			System.out.printf("%1$40s: %2$s \n", "License Enabled", cd.isLicenseEnabled());
			System.out.printf("%1$40s: %2$s \n", "Secure Plus Enabled", cd.isSecurePlusEnabled());
			
			// This check sits inside the CDTcpIpServer branch, so the OS400 library prints only
			// for a server that passes both checks.
			if (server instanceof CD400Server) {
				CD400Server c400 = (CD400Server) server;
				System.out.printf("%1$40s: %2$s \n", "OS400 Library", c400.getOs400Library());
			}
		}

		// This is a separate check, not an else, so it is tested whatever the CDTcpIpServer branch
		// did.
		if (server instanceof B2BServer) {
			B2BServer gis = (B2BServer) server;
			System.out.printf("%1$40s: %2$s \n", "Monitored Queue Information: ", gis.getMonitoredQueueInfo());
		}

		System.out.println("=====================================================================================");		
	}

	static public void showMetadataRule(MetadataRule rule) {
		System.out.println("=====================================================================================");
		System.out.println(rule);
		System.out.println("-------------------------------------------------------------------------------------");
		System.out.printf("%1$15s: %2$s \n", "Metadata ID", rule.getID());
		System.out.printf("%1$15s: %2$s \n", "Description", rule.getDescription());
		System.out.printf("%1$15s: %2$s \n", "Action ID", rule.getActionID());
		System.out.printf("%1$15s: %2$s \n", "Rule Schedules", rule.getRuleSchedules());
		System.out.printf("%1$15s: %2$s \n", "Priority", rule.getPriority());
		MetadataRuleCriteria criteria = rule.getCriteria();
		// There is no null guard here: a missing criteria object prints as "null" through printf.
		System.out.printf("%1$15s: %2$s \n", "Criterion", criteria);

		System.out.printf("%1$15s: %2$s \n", "Enabled", rule.isEnabled());
		System.out.println("=====================================================================================");
	}

	/**
	 * Creates a user on the server with fixed values and then prints it back.
	 */
	static public void createUserTest(CCProxy cc) throws Exception {
		// This is a fixed ID, so a second run asks to create a user that the first run already
		// made.
		String userId = "constUser4";
		System.out.println();
		System.out.println("Creating new user: " + userId);
		System.out.println();

		String description = "This is a user";
		String password = "password";
		String roleID = "user";
		boolean externalAuth = false;
		String clientDomainId = "domain";
		String clientHostName = "host";
		// The address comes from a range reserved for documentation.
		String clientIpAddress = "203.0.113.44";

		User user = new User(userId, roleID);
		user.setDescription(description);
		// The password is passed as a char array, as the User setter takes it.
		user.setPassword(password.toCharArray());
		user.setExternalAuth(externalAuth);
		user.setClientDomainId(clientDomainId);
		user.setClientHostName(clientHostName);
		user.setClientIpAddress(clientIpAddress);
		cc.createUser(user);

		// The user is read back from the server, so the output shows what was stored rather than
		// the local object built above.
		User u = cc.getUser(userId);
		showUser(u);
	}

	/**
	 * The list is handed to r1 before it is filled and to r2 after, so the result shows whether
	 * later changes to the passed list still reach r1. Both roles share the ID "id2" and the same
	 * elements in the same order.
	 */
	static public void roleEqualityTest() {
		String id = "New" + System.currentTimeMillis();

		Role r1 = new Role("id2");
		List<String> sg1 = new ArrayList<String>();
		r1.setServerGroupsList(sg1);
		sg1.add("y");
		sg1.add("x");

		Role r2 = new Role("id2");
		List<String> sg2 = new ArrayList<String>();
		sg2.add("y");
		sg2.add("x");
		r2.setServerGroupsList(sg2);

		if (r1.equals(r2))
			System.out.println("they match");
		else
			System.out.println("they don't match");
	}

	static public void serverGroupEqualityTest() {

		// Both groups get the same ID, and each gets equal content from its own list, so a match
		// depends on field values, not on object identity.
		ServerGroup s1 = new ServerGroup("iD1");
		ServerGroup s2 = new ServerGroup("iD1");

		List<String> sl1 = new ArrayList<String>();
		sl1.add("asdf");

		s1.setDescription("descr");
		// The same list object serves as both the server-group list and the server list of s1.
		s1.setServerGroupsList(sl1);
		s1.setServersList(sl1);

		List<String> sl2 = new ArrayList<String>();
		sl2.add("asdf");
		s2.setServerGroupsList(sl2);
		s2.setServersList(sl2);

		s2.setDescription("descr");
		
		if (s1.equals(s2)) {
			System.out.println("they match");
		} else
			System.out.println("they don't match");
	}

	/**
	 * Every settable field, including the password, is set to the same value on both users, so any
	 * mismatch comes from how equals compares them.
	 */
	static public void userEqualityTest() {
		User u1 = new User("iD1", "r2");
		User u2 = new User("iD1", "r2");

		u1.setDescription("d1");
		u2.setDescription("d1");

		u1.setClientDomainId("y");
		u2.setClientDomainId("y");

		u1.setClientHostName("i");
		u2.setClientHostName("i");

		u1.setClientIpAddress("s");
		u2.setClientIpAddress("s");

		u1.setPassword("adff".toCharArray());
		u2.setPassword("adff".toCharArray());

		u1.setRoleID("xyzzzy");
		u2.setRoleID("xyzzzy");

		u1.setExternalAuth(true);
		u2.setExternalAuth(true);
		if (u1.equals(u2)) {
			System.out.println("they match");
		} else
			System.out.println("they don't match");
	}

	static public void dvgEqualityTest() {
		// Each DVG is built from its own criteria object with the same name and the same two
		// parameters. A match therefore needs equals to compare criteria by content, not by
		// reference.
		DvgCriteria c1 = new DvgCriteria("c1");
		c1.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 6);
		c1.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.CONTAINS, "asdf");
		DvgCriteria[] c1Array = new DvgCriteria[1];
		c1Array[0] = c1;
		Dvg d1 = new Dvg("d1",c1Array);		
		
		DvgCriteria c2 = new DvgCriteria("c1");
		c2.addIntParameter(DvgIntKey.SERVER_TYPE, IntOperator.EQUALS, 6);
		c2.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.CONTAINS, "asdf");
		DvgCriteria[] c2Array = new DvgCriteria[1];
		c2Array[0] = c2;
		Dvg d2 = new Dvg("d1",c2Array);

		if (d1.equals(d2)) {
			System.out.println("they match");
		} else
			System.out.println("they don't match");
	}

	static public void metadataRuleEqualityTest() {
		MetadataRuleCriteria c1 = new MetadataRuleCriteria();
		c1.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.EQUALS, 6);
		c1.addStringParameter(MetadataRuleStringKey.DAEMON_HOST, StringOperator.CONTAINS, "y");
		MetadataRule md1 = new MetadataRule("mD2",c1,"a2");
		md1.setDescription("desc");

		md1.setPriority(1);
		md1.setEnabled(false);
		List<String> scheds1 = new ArrayList<String>();
		scheds1.add("s1");scheds1.add("s2");
		md1.setRuleSchedules(scheds1);

		// Only md1 is printed; md2 is built identically and used only for the comparison.
		showMetadataRule(md1);
		
		MetadataRuleCriteria c2 = new MetadataRuleCriteria();
		c2.addIntParameter(MetadataRuleIntKey.SERVER_TYPE, IntOperator.EQUALS, 6);
		c2.addStringParameter(MetadataRuleStringKey.DAEMON_HOST, StringOperator.CONTAINS, "y");
		MetadataRule md2 = new MetadataRule("mD2",c2,"a2");
		
		md2.setDescription("desc");
		md2.setPriority(1);
		md2.setEnabled(false);
		// Schedules are added in the same order as for md1, so an order-sensitive comparison still
		// matches.
		List<String> scheds2 = new ArrayList<String>();
		scheds2.add("s1");scheds2.add("s2");
		md2.setRuleSchedules(scheds2);

		if (md1.equals(md2)) {
			System.out.println("they match");
		} else
			System.out.println("they don't match");
	}
}
