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

public class CCAPIDaleTest {

	/**
	 * Creates a user under a fixed ID and then reads it back, so the printed values are what the
	 * server stored rather than what was sent. A second run sends the same ID again, and the
	 * outcome depends on how the server treats an existing user.
	 */
	public static void createUserTest(final CCProxy cc) throws Exception {
		String userId="constUser4";
		System.out.println();
		System.out.println("Creating new user: "+userId);
		System.out.println();
		String description="This is a user";
		String password="password";
		String roleID="user";
		boolean externalAuth=false;
		String clientDomainId="domain";
		String clientHostName="host";
		String clientIpAddress="203.0.113.44";
		User user=new User(userId,roleID);
		user.setDescription(description);
		// The password is handed over as a char array built from a literal, and showUser never
		// prints it.
		user.setPassword(password.toCharArray());
		user.setExternalAuth(externalAuth);
		user.setClientDomainId(clientDomainId);
		user.setClientHostName(clientHostName);
		user.setClientIpAddress(clientIpAddress);
		cc.createUser(user);
		final User u=cc.getUser(userId);
		showUser(u);
	}
	
	public static void roleEqualityTest() {
		final String id="New"+System.currentTimeMillis();
		final Role r1=new Role("id2");
		final List<String> sg1 =  new ArrayList<String>();
		// r1 gets its list while the list is still empty, and the names are added afterwards. r2
		// gets a list that is already filled. Whether the two roles match therefore also depends
		// on how Role holds the list it is given, not only on the names.
		r1.setServerGroupsList(sg1);
		sg1.add("y");
		sg1.add("x");
		
		final Role r2=new Role("id2");
		final List<String> sg2 =  new ArrayList<String>();
		sg2.add("y");
		sg2.add("x");
		r2.setServerGroupsList(sg2);
		
		if(r1.equals(r2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}
	
	public static void serverGroupEqualityTest() {
		final ServerGroup s1=new ServerGroup("iD1");
		final ServerGroup s2=new ServerGroup("iD1");
		List<String> sl1 =  new ArrayList<String>();
		sl1.add("asdf");
		s1.setDescription("descr");
		// The same list instance is used for both the server groups and the servers of s1. s2 does
		// the same with its own list, so both objects have identical contents in both fields.
		s1.setServerGroupsList(sl1);
		// Unlike s2, the description of s1 is set before its lists. Setter order is not meant to
		// affect equality.
		s1.setServersList(sl1);
		
		List<String> sl2 =  new ArrayList<String>();
		sl2.add("asdf");
		s2.setServerGroupsList(sl2);
		s2.setServersList(sl2);
		s2.setDescription("descr");
		
		if(s1.equals(s2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}
	
	public static void userEqualityTest() {
		final User u1=new User("iD1","r2");
		final User u2=new User("iD1","r2");
		u1.setDescription("d1");
		u2.setDescription("d1");
		u1.setClientDomainId("y");
		u2.setClientDomainId("y");
		u1.setClientHostName("i");
		u2.setClientHostName("i");
		u1.setClientIpAddress("s");
		u2.setClientIpAddress("s");
		// Each call creates a separate char array with the same contents, so a match here requires
		// User to compare passwords by content rather than by array identity.
		u1.setPassword("adff".toCharArray());
		u2.setPassword("adff".toCharArray());
		// This replaces the role ID "r2" given to the constructor. Both users end with the same
		// role.
		u1.setRoleID("xyzzzy");
		u2.setRoleID("xyzzzy");
		
		u1.setExternalAuth(true);
		u2.setExternalAuth(true);
		
		if(u1.equals(u2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}

	public static void dvgEqualityTest() {
		final DvgCriteria c1=new DvgCriteria("c1");
		// Both criteria add the same parameters in the same order and sit in separate one-element
		// arrays. A match requires Dvg to compare the criteria by content rather than by array
		// identity.
		c1.addIntParameter(DvgIntKey.SERVER_TYPE,IntOperator.EQUALS,6);
		c1.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.CONTAINS,"asdf");
		final DvgCriteria[] c1Array=new DvgCriteria[1];
		c1Array[0]=c1;
		final Dvg d1=new Dvg("d1", c1Array);
		
		final DvgCriteria c2=new DvgCriteria("c1");
		c2.addIntParameter(DvgIntKey.SERVER_TYPE,IntOperator.EQUALS,6);
		c2.addStringParameter(DvgStringKey.FG_ACTIVITY, StringOperator.CONTAINS,"asdf");
		final DvgCriteria[] c2Array=new DvgCriteria[1];
		c2Array[0]=c2;
		final Dvg d2=new Dvg("d1", c2Array);
		if(d1.equals(d2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}

	public static void metadataRuleEqualityTest() {
		final MetadataRuleCriteria c1=new MetadataRuleCriteria();
		c1.addIntParameter(MetadataRuleIntKey.SERVER_TYPE,IntOperator.EQUALS,6);
		c1.addStringParameter(MetadataRuleStringKey.DAEMON_HOST, StringOperator.CONTAINS,"y");
		final MetadataRule md1=new MetadataRule("mD2",c1,"a2");
		md1.setDescription("desc");
		md1.setPriority(1);
		md1.setEnabled(false);
		final List<String> scheds1=new ArrayList<String>();
		scheds1.add("s1");
		scheds1.add("s2");
		md1.setRuleSchedules(scheds1);
		// Only md1 is printed. md2 is built identically, field for field, and is used only for the
		// equality check.
		showMetadataRule(md1);
		
		final MetadataRuleCriteria c2=new MetadataRuleCriteria();
		c2.addIntParameter(MetadataRuleIntKey.SERVER_TYPE,IntOperator.EQUALS,6);
		c2.addStringParameter(MetadataRuleStringKey.DAEMON_HOST, StringOperator.CONTAINS,"y");
		final MetadataRule md2=new MetadataRule("mD2",c2,"a2");
		md2.setDescription("desc");
		md2.setPriority(1);
		md2.setEnabled(false);
		final List<String> scheds2=new ArrayList<String>();
		scheds2.add("s1");
		scheds2.add("s2");
		md2.setRuleSchedules(scheds2);

		if(md1.equals(md2)){
			System.out.println("they match");
		}else {
			System.out.println("they don't match");
		}
	}
	

	/**
	 * One reader is shared on System.in by every pressReturn call, so input buffered by an earlier
	 * read is kept for later prompts.
	 */
	static SCCBufferedReader reader = new SCCBufferedReader(new InputStreamReader(System.in));
	public static void pressReturn(final String message) {
		System.out.println();
		// A null message falls back to "Press enter to continue".
		System.out.println("Press enter to "+(message==null?"continue":message));
		try {
			// A failed read is ignored, so the caller goes on as if enter had been pressed.
			reader.readLine();
		} catch (final IOException e) {
		}
	}

	public static void pressReturn() {
		pressReturn(null);
	}

	public static void showAllUsers(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		final List<String> ids = cc.getUserIDs();
		System.out.println("Current User identifiers: " + ids);
		// Fetches each user one at a time by ID. If getUserIDs returns an empty list, only the two
		// separator lines are printed.
		for( final String i: ids)
		{
			final User user = cc.getUser(i);
			showUser(user);
		}
		System.out.println("#####################################################################################");
	}

	public static void showUser(final User user) {
		System.out.println("=====================================================================================");
		// %1$35s right-aligns the label in a 35-character field. For example, "User ID" (7
		// characters) gets 28 leading spaces. Longer labels are not cut. The line ends with a
		// literal \n, not the platform separator.
		System.out.printf("%1$35s: %2$s \n",  "User ID", user.getID());
		System.out.printf("%1$35s: %2$s \n",  "Host Name", user.getClientHostName());
		System.out.printf("%1$35s: %2$s \n",  "Windows Domain", user.getClientDomainId());
		System.out.printf("%1$35s: %2$s \n",  "TCP/IP Address", user.getClientIpAddress());
		System.out.printf("%1$35s: %2$s \n",  "External Authentication", user.isExternalAuth());
		System.out.printf("%1$35s: %2$s \n",  "Description", user.getDescription());
		System.out.printf("%1$35s: %2$s \n",  "Role ID", user.getRoleID());
		System.out.println("=====================================================================================");
	}
	
	public static void showAllServerGroups(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		final List<String> ids = cc.getServerGroupIDs();
		System.out.println("Current Server group identifiers: " + ids);
		for( final String i: ids)
		{
			final ServerGroup serverGroup = cc.getServerGroup(i);
			showServerGroup(serverGroup);
		}
		System.out.println("#####################################################################################");
	}

	public static void showServerGroup(final ServerGroup serverGroup) {
		System.out.println("=====================================================================================");
		System.out.printf("%1$35s: %2$s \n",  "Server Group name", serverGroup.getID());
		System.out.printf("%1$35s: %2$s \n",  "Description", serverGroup.getDescription());
		System.out.printf("%1$35s: %2$s \n",  "Server Groups", serverGroup.getServerGroupsList());
		System.out.printf("%1$35s: %2$s \n",  "Servers", serverGroup.getServersList());
		System.out.println("=====================================================================================");
	}
	
	public static void showAllDVGs(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		final List<String> ids = cc.getDvgIDs();
		System.out.println("Current DVG identifiers: " + ids);
		for( final String i: ids)
		{
			final Dvg dvg = cc.getDvg(i);
			showDVG(dvg);
		}
		System.out.println("#####################################################################################");
	}

	public static void showDVG(final Dvg dvg) {
		System.out.println("=====================================================================================");
		System.out.println(dvg);
		System.out.println("-------------------------------------------------------------------------------------");
		System.out.printf("%1$15s: %2$s \n",  "DVG ID", dvg.getID());
		System.out.printf("%1$15s: %2$s \n",  "Description", dvg.getDescription());
		final DvgCriteria[] criteria = dvg.getCriteria();
		// A DVG with no criteria array prints only its ID and description. An empty array prints
		// the same.
		if (criteria != null)
		{
			for (final DvgCriteria criterion:criteria)
			{
				System.out.printf("%1$15s: %2$s \n", "Criterion", criterion);
			}

		}
		
		System.out.println("=====================================================================================");
	}
	
	public static void showAllRoles(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		final List<String> ids = cc.getRoleIDs();
		System.out.println("Current Role identifiers: " + ids);
		for( final String r: ids)
		{
			final Role role = cc.getRole(r);
			showRole(role);
		}
		System.out.println("#####################################################################################");
	}

	public static void showRole(final Role role) {
		System.out.println("=====================================================================================");
		System.out.printf("%1$35s: %2$s \n",  "Role name", role.getID());
		System.out.printf("%1$35s: %2$s \n",  "Description", role.getDescription());
		
		System.out.printf("%1$35s: %2$s \n",  "Selected Server Groups", role.getServerGroupsList());
		System.out.printf("%1$35s: %2$s \n",  "Selected Data Visibility Groups", role.getDVGsList());
		System.out.printf("%1$35s: %2$s \n",  "Servers/Groups", role.getServersAndServerGroups());
		System.out.printf("%1$35s: %2$s \n",  "Data Visibility Groups", role.getDataVisibilityGroups());
		System.out.printf("%1$35s: %2$s \n",  "Processes", role.getProcesses());
		System.out.printf("%1$35s: %2$s \n",  "Alerts", role.getAlerts());
		System.out.printf("%1$35s: %2$s \n",  "Calendars", role.getCalendars());
		System.out.printf("%1$35s: %2$s \n",  "SLCs/Schedules", role.getSLCsAndSchedules());
		System.out.printf("%1$35s: %2$s \n",  "Rules/Schedules", role.getRulesAndSchedules());
		System.out.printf("%1$35s: %2$s \n",  "Actions", role.getActions());
		System.out.printf("%1$35s: %2$s \n",  "Email Lists", role.getEmailLists());
		System.out.printf("%1$35s: %2$s \n",  "Users", role.getUsers());
		System.out.printf("%1$35s: %2$s \n",  "Roles", role.getRoles());
		System.out.printf("%1$35s: %2$s \n",  "Reports", role.getReports());
		System.out.printf("%1$35s: %2$s \n",  "Automated Reports", role.getAutomatedReports());
		System.out.printf("%1$35s: %2$s \n",  "System Settings", role.getSystemSettings());
		System.out.printf("%1$35s: %2$s \n",  "Web Access", role.getWebAccess());
		System.out.printf("%1$35s: %2$s \n",  "Console Auto Refresh", role.getConsoleAutoRefresh());
		System.out.printf("%1$35s: %2$s \n",  "Templates", role.getTemplates());
		System.out.printf("%1$35s: %2$s \n",  "Netmap Entries", role.getNetmapEntries());
		System.out.printf("%1$35s: %2$s \n",  "Initialization Parameters", role.getInitializationParameters());
		System.out.printf("%1$35s: %2$s \n",  "User Proxies", role.getUserProxies());
		System.out.printf("%1$35s: %2$s \n",  "Functional Authorities", role.getFunctionalAuthorities());
		System.out.printf("%1$35s: %2$s \n",  "Secure Plus Entries", role.getSecurePlusEntries());
		System.out.println("=====================================================================================");
	}
	
	public static void showAllServers(final CCProxy cc) throws Exception {
		System.out.println("#####################################################################################");
		final Set<String> ids = new HashSet<String>();
		// Servers are listed once for every ServerType value, so a new enum constant is picked up
		// here without changing this loop.
		for (final Server.ServerType type:Server.ServerType.values())
		{
			final List<String> l = cc.getServerIDs(type);
			System.out.println("Type "+type+": " + l);
			// The set drops an ID that is reported under more than one type, so each server is
			// fetched and printed once. HashSet iteration order is unspecified, so the print order
			// can change between runs.
			ids.addAll(l);
		}

		System.out.println("Current server identifiers: " + ids);
		for( final String i: ids)
		{
			final Server server = cc.getServer(i);
			showServer(server);
		}
		System.out.println("#####################################################################################");
	}
	
	public static void showServer(final CCProxy cc, final String serverID) throws Exception {
		final Server server=cc.getServer(serverID);
		showServer(server);
	}

	public static void showServer(final Server server) {
		// \f is a form feed, so each server starts on a new page when the output goes to a
		// printer.
		System.out.println("\f=====================================================================================");
		System.out.println(server);
		System.out.println("\f");
		System.out.printf("%1$40s: %2$s \n",  "Server Type", server.getServerType());
		System.out.printf("%1$40s: %2$s \n",  "Server ID", server.getID());
		System.out.printf("%1$40s: %2$s \n",  "Server name", server.getServerName());
		System.out.printf("%1$40s: %2$s \n",  "Description", server.getDescription());
		System.out.printf("%1$40s: %2$s \n",  "Server Status", server.getServerStatus());
		// Arrays.toString prints "null" for a null array instead of throwing.
		System.out.printf("%1$40s: %2$s \n",  "System Messages: ", Arrays.toString(server.getMsgs()));
		System.out.printf("%1$40s: %2$s \n",  "Contact name", server.getContactName());
		System.out.printf("%1$40s: %2$s \n",  "Contact phone", server.getContactPhone());
		System.out.printf("%1$40s: %2$s \n",  "Contact Email", server.getContactEmail());
		System.out.printf("%1$40s: %2$s \n",  "Contact Comment", server.getContactComment());
		System.out.printf("%1$40s: %2$s \n",  "Time Zone Identifier", server.getTimeZoneId());
		System.out.printf("%1$40s: %2$s \n",  "Server Metadata", Arrays.toString(server.getServerMetadata()));
		System.out.printf("%1$40s: %2$s \n",  "UTC Delta", server.getUtcDelta());
		System.out.printf("%1$40s: %2$s \n",  "Max Completed Processes To Cache", server.getMaxFileAgentActivityToCache());
		System.out.printf("%1$40s: %2$s \n",  "Tracing Enabled", server.isTracingEnabled());
		System.out.printf("%1$40s: %2$s \n",  "Apply Metadata Rules", server.isApplyMetadataRules());
		
		if (server instanceof CDTcpIpServer) {
			final CDTcpIpServer cd = (CDTcpIpServer) server;
			System.out.printf("%1$40s: %2$s \n",  "OS Type", cd.getOsType());
			System.out.printf("%1$40s: %2$s \n",  "System Version", cd.getSystemVersion());
			System.out.printf("%1$40s: %2$s \n",  "Secure Plus Version", cd.getSecurePlusVersion());
			System.out.printf("%1$40s: %2$s \n",  "Host Name", cd.getServerAddress());
			System.out.printf("%1$40s: %2$s \n",  "API Port", cd.getApiPort());
			System.out.printf("%1$40s: %2$s \n",  "Source Port", cd.getSourcePort());
			System.out.printf("%1$40s: %2$s \n",  "Connection Protocol", cd.getProtocol());
			System.out.printf("%1$40s: %2$s \n",  "User ID", cd.getUserID());
			System.out.printf("%1$40s: %2$s \n",  "Monitored", cd.isMonitored());
			System.out.printf("%1$40s: %2$s \n",  "Skip Process Step Information", cd.isSkipProcessStepInfo());
			System.out.printf("%1$40s: %2$s \n",  "Allow Configuration Management", cd.isManaged());
			System.out.printf("%1$40s: %2$s \n", "May have associated File Agents", cd.isCanHaveFileAgents());
			System.out.printf("%1$40s: %2$s \n", "Monitor Associated File Agents", cd.isMonitorAssociatedFileAgents());
			System.out.printf("%1$40s: %2$s \n", "Monitor Rest Time", cd.getMonitorRestTime());
			System.out.printf("%1$40s: %2$s \n", "Ignore Server Provided Time Zone", cd.isIgnoreServerProvidedTZ());
			System.out.printf("%1$40s: %2$s \n", "Last Poll Date Time", cd.getLastPollDateTime());
			// A null certificate expiry is shown as "SYSTEM" rather than "null".
			System.out.printf("%1$40s: %2$s \n", "Certificate Expiry", cd.getCertificateExpiry()==null?"SYSTEM":cd.getCertificateExpiry());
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
			
			// This is reached only for objects that are also CDTcpIpServer, because the check sits
			// inside that branch.
			if (server instanceof CD400Server) {
				final CD400Server c400 = (CD400Server) server;
				System.out.printf("%1$40s: %2$s \n",  "OS400 Library", c400.getOs400Library());
			}
		}
		// This check is separate from the CDTcpIpServer branch. An object of both types would
		// print the monitored queue line twice.
		if (server instanceof B2BServer) {
			final B2BServer gis = (B2BServer) server;

			System.out.printf("%1$40s: %2$s \n",  "Monitored Queue Information: ", gis.getMonitoredQueueInfo());
		}
		System.out.println("=====================================================================================");
	}

	public static void showMetadataRule(final MetadataRule rule) {
		System.out.println("=====================================================================================");
		System.out.println(rule);
		System.out.println("-------------------------------------------------------------------------------------");
		System.out.printf("%1$15s: %2$s \n",  "Metadata ID", rule.getID());
		System.out.printf("%1$15s: %2$s \n",  "Description", rule.getDescription());
		System.out.printf("%1$15s: %2$s \n",  "Action ID", rule.getActionID());
		System.out.printf("%1$15s: %2$s \n",  "Rule Schedules", rule.getRuleSchedules());
		System.out.printf("%1$15s: %2$s \n",  "Priority", rule.getPriority());
		final MetadataRuleCriteria criteria = rule.getCriteria();
		// The criteria are printed through their toString. With %s, a null value prints as "null".
		System.out.printf("%1$15s: %2$s \n",  "Criterion", criteria);
		
		System.out.printf("%1$15s: %2$s \n",  "Enabled", rule.isEnabled());
		System.out.println("=====================================================================================");
	}

}
