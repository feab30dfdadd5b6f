/*
 * Holds the permission settings of one security role and converts them to and from role XML.
 * getInstance passes the XML to an agent-side Role parser, which supplies the ID, the server and
 * visibility group lists and an integer map of granted authorities; the nested enums' getValue
 * methods turn those integers into levels, and XPath reads the remaining string-valued elements.
 * getRebuiltXML writes the fields back as children of a role element, using each enum's stringForm
 * as the element text. The description and group-list setters validate through the inherited map
 * and validator, and equals compares the inherited state and then every field declared here.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * This is the Message Object that contains Role info.<br/>
 * This Class extends CCObjectImpl and implements CCObject.
 */
public class Role extends CCObjectImpl implements CCObject {
	/**
	 * Changed only through setDescription, which validates the text first, and written out as the
	 * desc element.
	 */
	private String description;

	// The enums below define all the attribute for Role class
	public enum NoneViewManagePermission {
		/**
		 * Each stringForm is the exact text getRebuiltXML writes for a field of this type.
		 */
		NONE("none"), VIEW_ONLY("view"), MANAGE("manage");

		/**
		 * Set once by the constructor and returned by getStringForm when the role XML is rebuilt.
		 */
		private String stringForm;

		NoneViewManagePermission(String permForm) {
			this.stringForm = permForm;
		}

		/**
		 * Maps an authority code from the parsed auth map: 0 gives NONE and 1 gives VIEW_ONLY.
		 * Every other value, including 2, 7 or a negative number, falls to the default branch and
		 * gives MANAGE.
		 */
		private static NoneViewManagePermission getValue(int val) {
			switch (val) {
			case 0:
				return NONE;
			case 1:
				return VIEW_ONLY;
			default:
				return MANAGE;
			}
		}

		/**
		 * Private, but Role can still call it because the enum is nested inside Role.
		 */
		private String getStringForm() {
			return stringForm;
		}
	}

	public enum NoneManagePermission {
		NONE("none"), MANAGE("manage");

		private String stringForm;

		NoneManagePermission(String permForm) {
			this.stringForm = permForm;
		}

		/**
		 * Only 0 gives NONE; any other integer gives MANAGE.
		 */
		private static NoneManagePermission getValue(int val) {
			switch (val) {
			case 0:
				return NONE;
			default:
				return MANAGE;
			}
		}

		private String getStringForm() {
			return stringForm;
		}
	}

	public enum PromptAutoLoginPermission {
		/**
		 * The text forms are view and manage. getInstance reads the webAccess element by matching
		 * manage, so a rebuilt view reads back as PROMPT and manage as AUTO_LOGIN.
		 */
		PROMPT("view"), AUTO_LOGIN("manage");

		private String stringForm;

		PromptAutoLoginPermission(String permForm) {
			this.stringForm = permForm;
		}

		/**
		 * Only 1 gives PROMPT; 0 and every other integer give AUTO_LOGIN. getInstance does not use
		 * this mapping for webAccess and parses that element's text instead.
		 */
		private static PromptAutoLoginPermission getValue(int val) {
			switch (val) {
			case 1:
				return PROMPT;
			default:
				return AUTO_LOGIN;
			}
		}

		private String getStringForm() {
			return stringForm;
		}
	}

	public enum NoneViewPermission {
		NONE("none"), VIEW("view");

		private String stringForm;

		NoneViewPermission(String permForm) {
			this.stringForm = permForm;
		}

		/**
		 * Only 0 gives NONE; any other integer gives VIEW.
		 */
		private static NoneViewPermission getValue(int val) {
			switch (val) {
			case 0:
				return NONE;
			default:
				return VIEW;
			}
		}

		private String getStringForm() {
			return stringForm;
		}
	}

	public enum ManualSystemSettingManagePermission {
		/**
		 * These forms are what getInstance matches for the autorefresh element: man and arman are
		 * tested explicitly, and arview or any other text falls back to USE_SYSTEM_SETTING.
		 */
		NONE_MANUAL("man"), USE_SYSTEM_SETTING("arview"), MANAGE("arman");

		private String stringForm;

		ManualSystemSettingManagePermission(String permForm) {
			this.stringForm = permForm;
		}

		/**
		 * 0 gives NONE_MANUAL, 1 gives USE_SYSTEM_SETTING, and every other integer gives MANAGE.
		 */
		private static ManualSystemSettingManagePermission getValue(int val) {
			switch (val) {
			case 0:
				return NONE_MANUAL;
			case 1:
				return USE_SYSTEM_SETTING;
			default:
				return MANAGE;
			}
		}

		private String getStringForm() {
			return stringForm;
		}
	}

	public enum NoneUsesyssetManagePermission {
		/**
		 * getInstance reads consoleTimeout by matching manage and usesysset, and any other text,
		 * including none, gives NONE.
		 */
		NONE("none"), USE_SYSTEM_SETTING("usesysset"), MANAGE("manage");

		private String stringForm;

		NoneUsesyssetManagePermission(String permForm) {
			this.stringForm = permForm;
		}

		private static NoneUsesyssetManagePermission getValue(int val) {
			switch (val) {
			case 0:
				return NONE;
			case 1:
				return USE_SYSTEM_SETTING;
			default:
				return MANAGE;
			}
		}

		private String getStringForm() {
			return stringForm;
		}
	}

	public enum ViewManagePermission {
		VIEW_ONLY("view"), MANAGE("manage");

		private String stringForm;

		ViewManagePermission(String permForm) {
			this.stringForm = permForm;
		}

		/**
		 * There is no case for 0, so only 1 gives VIEW_ONLY. Both 0 and 2 give MANAGE, and that is
		 * how the templates authority is read in getInstance.
		 */
		private static ViewManagePermission getValue(int val) {
			switch (val) {

			case 1:
				return VIEW_ONLY;
			default:
				return MANAGE;
			}
		}

		private String getStringForm() {
			return stringForm;
		}
	}

	public enum WorkspacePermission {
		NONE("none"), PERSONAL("personal"), GROUP("group"), ADMINISTER("administer");

		private String stringForm;

		WorkspacePermission(String permForm) {
			this.stringForm = permForm;
		}

		/**
		 * 1, 2 and 3 give PERSONAL, GROUP and ADMINISTER; 0, negatives and anything above 3 give
		 * NONE.
		 */
		private static WorkspacePermission getValue(int val) {
			switch (val) {
			case 1:
				return PERSONAL;
			case 2:
				return GROUP;
			case 3:
				return ADMINISTER;
			default:
				return NONE;
			}
		}

		private String getStringForm() {
			return stringForm;
		}
	}

	/**
	 * Starts empty, and setServerGroupsList replaces null with a new empty list, so the getter
	 * returns null only if a subclass assigns it.
	 */
	private List<String> serverGroupsList = new ArrayList<String>();
	/**
	 * Visibility group names, with the same null-to-empty rule as serverGroupsList but validated
	 * under the key name.
	 */
	private List<String> DVGsList = new ArrayList<String>();
	/**
	 * A Role built with the constructor keeps these defaults until a setter or getInstance changes
	 * them; most levels start at NONE.
	 */
	private NoneViewManagePermission serversAndServerGroups = NoneViewManagePermission.NONE;
	private NoneViewManagePermission dataVisibilityGroups = NoneViewManagePermission.NONE;
	private NoneViewManagePermission processes = NoneViewManagePermission.NONE;
	private NoneViewManagePermission alerts = NoneViewManagePermission.NONE;
	private NoneViewManagePermission calendars = NoneViewManagePermission.NONE;
	private NoneViewManagePermission slcsAndSchedules = NoneViewManagePermission.NONE;
	private NoneViewManagePermission rulesAndSchedules = NoneViewManagePermission.NONE;
	private NoneViewManagePermission actions = NoneViewManagePermission.NONE;
	private NoneViewManagePermission emailLists = NoneViewManagePermission.NONE;
	private NoneViewManagePermission users = NoneViewManagePermission.NONE;
	private NoneViewManagePermission roles = NoneViewManagePermission.NONE;
	private NoneViewManagePermission reports = NoneViewManagePermission.NONE;
	private NoneViewManagePermission automatedReports = NoneViewManagePermission.NONE;
	private NoneViewManagePermission systemSettings = NoneViewManagePermission.NONE;
	/**
	 * Unlike most fields, this starts at USE_SYSTEM_SETTING, and that is also what getInstance
	 * picks for unrecognised autorefresh text.
	 */
	private ManualSystemSettingManagePermission consoleAutoRefresh = ManualSystemSettingManagePermission.USE_SYSTEM_SETTING;
	private NoneUsesyssetManagePermission consoleTimeout = NoneUsesyssetManagePermission.NONE;
	/**
	 * PROMPT is the default here and also what getInstance picks unless the webAccess text is
	 * manage.
	 */
	private PromptAutoLoginPermission webAccess = PromptAutoLoginPermission.PROMPT;
	/**
	 * Starts at VIEW_ONLY because ViewManagePermission has no NONE value.
	 */
	private ViewManagePermission templates = ViewManagePermission.VIEW_ONLY;
	private NoneViewManagePermission netmapEntries = NoneViewManagePermission.NONE;
	private NoneViewManagePermission initializationParameters = NoneViewManagePermission.NONE;
	private NoneViewManagePermission userProxies = NoneViewManagePermission.NONE;
	private NoneViewManagePermission functionalAuthorities = NoneViewManagePermission.NONE;
	private NoneViewManagePermission securePlusEntries = NoneViewManagePermission.NONE;
	/**
	 * The three workspace flags are set one at a time by getInstance, so XML can make more than
	 * one true. setWorkspacePermission keeps at most one of them true.
	 */
	private boolean workspaceAdminister = false;
	private boolean workspacePersonal = false;
	private boolean workspaceGroup = false;

	/**
	 * Constructor <br/>
	 * The constructor is to create an blank Role object with ID.
	 * 
	 * @param roleID
	 *            role ID
	 */
	public Role(String roleID) {
		// Only the ID is set; every permission keeps the default given in its field declaration.
		setID(roleID);
	}

	/**
	 * getInstance
	 * 
	 * @param String
	 *            xml
	 * @throws Exception
	 *             <br/>
	 *             getInstance method is an static method. This method will
	 *             return an Role object with all the individual data populated
	 *             from given xml.
	 * @return Role role
	 */
	public static Role getInstance(String xml) throws Exception {
		// The ID passed here is replaced a few lines below by the ID the agent parser reads from
		// the same XML.
		Role iObj = new Role("dummy");
		iObj.setXML(xml);
		// A second parser of the same XML. It supplies the ID, both group lists and the integer
		// authority map used below.
		com.obbenor.scc.agent.services.security.Role roleAgentObj = new com.obbenor.scc.agent.services.security.Role(xml);
		iObj.setID(roleAgentObj.getRoleID());
		// Both list setters validate each name, so one invalid server group or visibility group
		// name makes getInstance throw IllegalArgumentException.
		iObj.setServerGroupsList(roleAgentObj.getServerGroups());
		iObj.setDVGs(roleAgentObj.getVisibilityGroups());
		// Keys are role-element paths. Each value is unboxed with intValue, so if get returns null
		// for a key that throws NullPointerException and stops the whole parse.
		Map<String, Integer> authMap = roleAgentObj.getGrantedAuths();
		// Example: an alerts code of 1 becomes VIEW_ONLY, and 5 becomes MANAGE, through
		// NoneViewManagePermission.getValue.
		iObj.setAlerts(NoneViewManagePermission.getValue(authMap.get("/role/alerts").intValue()));
		iObj.setServersAndServerGroups(NoneViewManagePermission.getValue(authMap.get("/role/servers")
				.intValue()));
		iObj.setProcesses(NoneViewManagePermission.getValue(authMap.get("/role/processes")
				.intValue()));
		iObj.setUsers(NoneViewManagePermission.getValue(authMap.get("/role/users").intValue()));
		iObj.setRoles(NoneViewManagePermission.getValue(authMap.get("/role/roles").intValue()));
		iObj.setSLCsAndSchedules(NoneViewManagePermission.getValue(authMap.get("/role/slcs").intValue()));
		iObj.setDataVisibilityGroups(NoneViewManagePermission.getValue(authMap.get("/role/dvgs")
				.intValue()));
		iObj.setRulesAndSchedules(NoneViewManagePermission.getValue(authMap.get("/role/rules")
				.intValue()));
		iObj.setActions(NoneViewManagePermission.getValue(authMap.get("/role/actions").intValue()));
		iObj.setSystemSettings(NoneViewManagePermission.getValue(authMap.get(
				"/role/systemSettings").intValue()));
		// This value and the emailLists value below can still be overwritten by the blank-element
		// checks further down, so those checks must stay after these calls.
		iObj.setAutomatedReports(NoneViewManagePermission.getValue(authMap.get(
				"/role/scheduledReportGroup").intValue()));
		iObj.setEmailLists(NoneViewManagePermission.getValue(authMap.get("/role/emailLists")
				.intValue()));
		iObj.setCalendars(NoneViewManagePermission.getValue(authMap.get("/role/calendars")
				.intValue()));
		iObj.setReports(NoneViewManagePermission.getValue(authMap.get("/role/reports").intValue()));
		// Templates use ViewManagePermission, so a code of 0 becomes MANAGE rather than a NONE
		// level.
		iObj.setTemplates(ViewManagePermission.getValue(authMap.get("/role/templates")
				.intValue()));
		iObj.setNetmapEntries(NoneViewManagePermission.getValue(authMap.get("/role/netmap")
				.intValue()));
		iObj.setInitializationParameters(NoneViewManagePermission.getValue(authMap.get(
				"/role/initparms").intValue()));
		iObj.setUserProxies(NoneViewManagePermission.getValue(authMap.get("/role/userproxy")
				.intValue()));
		iObj.setFunctionalAuthorities(NoneViewManagePermission.getValue(authMap.get(
				"/role/functionalauth").intValue()));
		iObj.setSecurePlusEntries(NoneViewManagePermission.getValue(authMap.get("/role/secureplus")
				.intValue()));
		// The XML is parsed again as a DOM so XPath can read the string-valued elements that are
		// not in the authority map.
		Document doc = XMLUtil.getDocument(xml);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
		String desc = xpathHelper.getStringVal("/role/desc");
		// The desc text is HTML-unescaped before setDescription validates it, so the validator
		// sees the unescaped form. A rejected description throws IllegalArgumentException out of
		// getInstance.
		desc = StringUtil.unescapeHtml(desc);
		iObj.setDescription(desc);
		String autoRefreshStr = xpathHelper.getStringVal("/role/autorefresh");
		// Matching ignores case, and the literal is on the left, so a null read for a missing
		// element does not fail and falls back to USE_SYSTEM_SETTING. For example ARMAN gives
		// MANAGE and arview gives USE_SYSTEM_SETTING.
		ManualSystemSettingManagePermission autoRefresh = "man".equalsIgnoreCase(autoRefreshStr) ? ManualSystemSettingManagePermission.NONE_MANUAL
				: "arman".equalsIgnoreCase(autoRefreshStr) ? ManualSystemSettingManagePermission.MANAGE
						: ManualSystemSettingManagePermission.USE_SYSTEM_SETTING;
		iObj.setConsoleAutoRefresh(autoRefresh);
		String consoleTimeoutStr = xpathHelper.getStringVal("/role/consoleTimeout");
		// Example: USESYSSET gives USE_SYSTEM_SETTING, while none or a missing element gives NONE.
		NoneUsesyssetManagePermission consoleTimeout = "manage".equalsIgnoreCase(consoleTimeoutStr) ? NoneUsesyssetManagePermission.MANAGE
				: "usesysset".equalsIgnoreCase(consoleTimeoutStr) ? NoneUsesyssetManagePermission.USE_SYSTEM_SETTING
						: NoneUsesyssetManagePermission.NONE;
		iObj.setConsoleTimeout(consoleTimeout);
		String webAccessStr = xpathHelper.getStringVal("/role/webAccess");
		// Only manage, in any case, gives AUTO_LOGIN; view, other text or a missing element gives
		// PROMPT.
		PromptAutoLoginPermission webAccess = "manage".equalsIgnoreCase(webAccessStr) ? PromptAutoLoginPermission.AUTO_LOGIN
				: PromptAutoLoginPermission.PROMPT;
		iObj.setwebAccess(webAccess);
		String reportsAuto = xpathHelper.getStringVal("/role/scheduledReportGroup");
		// When the scheduledReportGroup element is null or only whitespace, the level from the
		// auth map is replaced by VIEW_ONLY. For example, a map code of 2 with a blank element
		// ends as VIEW_ONLY, not MANAGE.
		if (reportsAuto == null || reportsAuto.trim().length() == 0) {

			iObj.setAutomatedReports(NoneViewManagePermission.VIEW_ONLY);
		}
		String emailAuto = xpathHelper.getStringVal("/role/emailLists");
		// Same override for emailLists: a null or whitespace-only element forces VIEW_ONLY
		// whatever the map said.
		if (emailAuto == null || emailAuto.trim().length() == 0) {
			iObj.setEmailLists(NoneViewManagePermission.VIEW_ONLY);
		}
		String workspace_administer = xpathHelper.getStringVal("/role/workspace_administer");
		// TRUE or true gives true; any other non-blank text, such as yes or 1, gives false, and so
		// does a missing or blank element.
		if (workspace_administer != null && workspace_administer.trim().length() > 0) {
			iObj.setWorkspaceAdminister((workspace_administer.equalsIgnoreCase("true")) ? true
					: false);
		} else {
			iObj.setWorkspaceAdminister(false);
		}
		// The XML tag workspace_individual feeds the workspacePersonal flag, and getRebuiltXML
		// writes that flag back under the same tag.
		String workspace_individual = xpathHelper.getStringVal("/role/workspace_individual");
		if (workspace_individual != null && workspace_individual.trim().length() > 0) {
			iObj.setWorkspacePersonal((workspace_individual.equalsIgnoreCase("true")) ? true
					: false);
		} else {
			iObj.setWorkspacePersonal(false);
		}
		String workspace_group = xpathHelper.getStringVal("/role/workspace_group");
		if (workspace_group != null && workspace_group.trim().length() > 0) {
			iObj.setWorkspaceGroup((workspace_group.equalsIgnoreCase("true")) ? true : false);
		} else {
			iObj.setWorkspaceGroup(false);
		}
		return iObj;
	}

	/**
	 * getWebAccess <br/>
	 * 
	 * @return PromptAutoLoginPermission
	 */
	public PromptAutoLoginPermission getWebAccess() {
		return webAccess;
	}

	/**
	 * setwebAccess <br/>
	 * 
	 * @param PromptAutoLoginPermission
	 *            webAccess
	 */
	public void setwebAccess(PromptAutoLoginPermission webAccess) {
		// The lowercase w in the name is what getInstance calls. A null is stored as is, with no
		// check.
		this.webAccess = webAccess;
	}

	/**
	 * getDescription <br/>
	 * 
	 * @return String description
	 * */
	public String getDescription() {
		return description;
	}

	/**
	 * setDescription <br/>
	 * 
	 * @param String
	 *            description
	 */
	public void setDescription(String description) {
		try {
			// The validator reads the value back from the inherited map under the key desc, so put
			// must come before checkDescription. The field is assigned only after validation
			// passes, so a rejected description leaves the old one in place.
			map.put("desc", description);
			validator.checkDescription("desc");
		} catch (CCException e) {
			// The checked CCException becomes an unchecked IllegalArgumentException carrying its
			// localized message.
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.description = description;
	}

	/**
	 * getServerGroupsList <br/>
	 * 
	 * @return List<String> serverGroupsList*
	 */
	public List<String> getServerGroupsList() {
		// Returns the stored list itself, so changes a caller makes to it show up in the rebuilt
		// XML and in equals.
		return serverGroupsList;
	}

	/**
	 * setServerGroupsList <br/>
	 * 
	 * @param List
	 *            <String> serverGroupsList
	 */
	public void setServerGroupsList(List<String> serverGroupsList) {
		// Each name is put under serverGroups and checked for presence and name rules before the
		// next one is put. The first failure throws before the assignment below, so the previous
		// list is kept.
		if (serverGroupsList != null) {
			Iterator<String> i = serverGroupsList.iterator();
			while (i.hasNext()) {
				try {
					map.put("serverGroups", i.next());
					validator.checkRequired("serverGroups");
					validator.checkName("serverGroups");
				} catch (CCException e) {
					throw new IllegalArgumentException(e.getLocalizedMessage());
				}
			}
		}
		// A null argument becomes a new empty list. A non-null list is stored by reference, not
		// copied.
		this.serverGroupsList = serverGroupsList != null ? serverGroupsList
				: new ArrayList<String>();
	}

	/**
	 * getDVGsList <br/>
	 * 
	 * @return List<String> DVGsList
	 */
	public List<String> getDVGsList() {
		return DVGsList;
	}

	/**
	 * setDVGs <br/>
	 * 
	 * @param List
	 *            <String> DVGsList
	 */
	public void setDVGs(List<String> DVGsList) {
		// Same check as for server groups, but each name is validated under the map key name.
		if (DVGsList != null) {
			Iterator<String> i = DVGsList.iterator();
			while (i.hasNext()) {
				try {
					map.put("name", i.next());
					validator.checkRequired("name");
					validator.checkName("name");
				} catch (CCException e) {
					throw new IllegalArgumentException(e.getLocalizedMessage());
				}
			}
		}
		// Null becomes an empty list; otherwise the caller's list is kept by reference.
		this.DVGsList = DVGsList != null ? DVGsList : new ArrayList<String>();
	}

	/**
	 * getServersAndServerGroups <br/>
	 * 
	 * @return NoneViewManagePermission serversAndServerGroups
	 */
	public NoneViewManagePermission getServersAndServerGroups() {
		return serversAndServerGroups;
	}

	/**
	 * setServersAndServerGroups <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            serversAndServerGroups
	 */
	public void setServersAndServerGroups(NoneViewManagePermission serversAndServerGroups) {
		this.serversAndServerGroups = serversAndServerGroups;
	}

	/**
	 * getDataVisibilityGroups <br/>
	 * 
	 * @return NoneViewManagePermission dataVisibilityGroups
	 */
	public NoneViewManagePermission getDataVisibilityGroups() {
		return dataVisibilityGroups;
	}

	/**
	 * setDataVisibilityGroups <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            dataVisibilityGroups
	 */
	public void setDataVisibilityGroups(NoneViewManagePermission dataVisibilityGroups) {
		this.dataVisibilityGroups = dataVisibilityGroups;
	}

	/**
	 * getProcesses <br/>
	 * 
	 * @return NoneViewManagePermission processes
	 */
	public NoneViewManagePermission getProcesses() {
		return processes;
	}

	/**
	 * setProcesses <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            processes
	 */
	public void setProcesses(NoneViewManagePermission processes) {
		this.processes = processes;
	}

	/**
	 * getAlerts <br/>
	 * 
	 * @return NoneViewManagePermission alerts
	 */
	public NoneViewManagePermission getAlerts() {
		return alerts;
	}

	/**
	 * setAlerts <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            alerts
	 */
	public void setAlerts(NoneViewManagePermission alerts) {
		this.alerts = alerts;
	}

	/**
	 * getCalendars <br/>
	 * 
	 * @return NoneViewManagePermission calendars
	 */
	public NoneViewManagePermission getCalendars() {
		return calendars;
	}

	/**
	 * setCalendars <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            calendars
	 */
	public void setCalendars(NoneViewManagePermission calendars) {
		this.calendars = calendars;
	}

	/**
	 * getSLCsAndSchedules <br/>
	 * 
	 * @return NoneViewManagePermission slcs
	 */
	public NoneViewManagePermission getSLCsAndSchedules() {
		return slcsAndSchedules;
	}

	/**
	 * setSLCsAndSchedules <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            slcs
	 */
	public void setSLCsAndSchedules(NoneViewManagePermission slcs) {
		this.slcsAndSchedules = slcs;
	}

	/**
	 * getRulesAndSchedules <br/>
	 * 
	 * @return NoneViewManagePermission rules
	 */
	public NoneViewManagePermission getRulesAndSchedules() {
		return rulesAndSchedules;
	}

	/**
	 * setRulesAndSchedules <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            rules
	 */
	public void setRulesAndSchedules(NoneViewManagePermission rulesAndSchedules) {
		this.rulesAndSchedules = rulesAndSchedules;
	}

	/**
	 * getActions <br/>
	 * 
	 * @return NoneViewManagePermission actions
	 */
	public NoneViewManagePermission getActions() {
		return actions;
	}

	/**
	 * setActions <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            actions
	 */
	public void setActions(NoneViewManagePermission actions) {
		this.actions = actions;
	}

	/**
	 * getEmailLists <br/>
	 * 
	 * @return NoneViewManagePermission emaillists
	 */
	public NoneViewManagePermission getEmailLists() {
		return emailLists;
	}

	/**
	 * setEmailLists <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            emaillists
	 */
	public void setEmailLists(NoneViewManagePermission emaillists) {
		this.emailLists = emaillists;
	}

	/**
	 * getUsers <br/>
	 * 
	 * @return NoneViewManagePermission users
	 */
	public NoneViewManagePermission getUsers() {
		return users;
	}

	/**
	 * setUsers <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            users
	 */
	public void setUsers(NoneViewManagePermission users) {
		this.users = users;
	}

	/**
	 * getRoles <br/>
	 * 
	 * @return NoneViewManagePermission roles
	 */
	public NoneViewManagePermission getRoles() {
		return roles;
	}

	/**
	 * setRoles <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            roles
	 */
	public void setRoles(NoneViewManagePermission roles) {
		this.roles = roles;
	}

	/**
	 * getReports <br/>
	 * 
	 * @return NoneViewManagePermission reports
	 */
	public NoneViewManagePermission getReports() {
		return reports;
	}

	/**
	 * setReports <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            reports
	 */
	public void setReports(NoneViewManagePermission reports) {
		this.reports = reports;
	}

	/**
	 * getAutomatedReports <br/>
	 * 
	 * @return NoneViewManagePermission automatedReports
	 */
	public NoneViewManagePermission getAutomatedReports() {
		return automatedReports;
	}

	/**
	 * setAutomatedReports <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            automatedReports
	 */
	public void setAutomatedReports(NoneViewManagePermission automatedReports) {
		this.automatedReports = automatedReports;
	}

	/**
	 * getSystemSettings <br/>
	 * 
	 * @return NoneViewManagePermission systemSettings
	 */
	public NoneViewManagePermission getSystemSettings() {
		return systemSettings;
	}

	/**
	 * setSystemSettings <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            systemSettings
	 */
	public void setSystemSettings(NoneViewManagePermission systemsettings) {
		this.systemSettings = systemsettings;
	}

	/**
	 * getConsoleAutoRefresh <br/>
	 * 
	 * @return ManualSystemSettingManagePermission autoRefresh
	 */
	public ManualSystemSettingManagePermission getConsoleAutoRefresh() {
		return consoleAutoRefresh;
	}

	/**
	 * setConsoleAutoRefresh <br/>
	 * 
	 * @param ManualSystemSettingManagePermission
	 *            autoRefresh
	 */
	public void setConsoleAutoRefresh(ManualSystemSettingManagePermission autoRefresh) {
		this.consoleAutoRefresh = autoRefresh;
	}

	/**
	 * getConsoleTimeout <br/>
	 * 
	 * @return NoneUsesyssetManagePermission consoleTimeout
	 */
	public NoneUsesyssetManagePermission getConsoleTimeout() {
		return consoleTimeout;
	}

	/**
	 * setConsoleTimeout <br/>
	 * 
	 * @param NoneUsesyssetManagePermission
	 *            consoleTimeout
	 */
	public void setConsoleTimeout(NoneUsesyssetManagePermission consoleTimeout) {
		this.consoleTimeout = consoleTimeout;
	}

	/**
	 * getTemplates <br/>
	 * 
	 * @return ViewManagePermission templates
	 */
	public ViewManagePermission getTemplates() {
		return templates;
	}

	/**
	 * setTemplates <br/>
	 * 
	 * @param ViewManagePermission
	 *            templates
	 */
	public void setTemplates(ViewManagePermission templates) {
		this.templates = templates;
	}

	/**
	 * getNetmapEntries <br/>
	 * 
	 * @return NoneViewManagePermission netmapEntries
	 */
	public NoneViewManagePermission getNetmapEntries() {
		return netmapEntries;
	}

	/**
	 * setNetmapEntries <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            netmapEntries
	 */
	public void setNetmapEntries(NoneViewManagePermission netmapEntries) {
		this.netmapEntries = netmapEntries;
	}

	/**
	 * getInitializationParameters <br/>
	 * 
	 * @return NoneViewManagePermission initializationParameters
	 */
	public NoneViewManagePermission getInitializationParameters() {
		return initializationParameters;
	}

	/**
	 * setInitializationParameters <br/>
	 * 
	 * @param NoneViewManagePermission
	 *            initializationParameters
	 */
	public void setInitializationParameters(NoneViewManagePermission initializationParameters) {
		this.initializationParameters = initializationParameters;
	}

	/**
	 * getUserProxies <br/>
	 * 
	 * @return NoneViewManagePermission
	 */
	public NoneViewManagePermission getUserProxies() {
		return userProxies;
	}

	/**
	 * setUserProxies <br/>
	 * 
	 * @param NoneViewManagePermission
	 */
	public void setUserProxies(NoneViewManagePermission userProxies) {
		this.userProxies = userProxies;
	}

	/**
	 * getFunctionalAuthorities <br/>
	 * 
	 * @return NoneViewManagePermission
	 */
	public NoneViewManagePermission getFunctionalAuthorities() {
		return functionalAuthorities;
	}

	/**
	 * setFunctionalAuthorities <br/>
	 * 
	 * @param NoneViewManagePermission
	 */
	public void setFunctionalAuthorities(NoneViewManagePermission functionalAuthorities) {
		this.functionalAuthorities = functionalAuthorities;
	}

	/**
	 * getSecurePlusEntries <br/>
	 * 
	 * @return NoneViewManagePermission
	 */
	public NoneViewManagePermission getSecurePlusEntries() {
		return securePlusEntries;
	}

	/**
	 * setSecurePlusEntries <br/>
	 * 
	 * @param NoneViewManagePermission
	 */
	public void setSecurePlusEntries(NoneViewManagePermission securePlusEntries) {
		this.securePlusEntries = securePlusEntries;
	}

	/**
	 * All three flags are cleared first, so after the switch at most one is true and NONE leaves
	 * all three false. A null argument throws NullPointerException at the switch after the flags
	 * are already cleared.
	 */
	public void setWorkspacePermission(WorkspacePermission permission) {
		workspaceAdminister = false;
		workspaceGroup = false;
		workspacePersonal = false;
		switch (permission) {
		case PERSONAL:
			workspacePersonal = true;
			break;
		case GROUP:
			workspaceGroup = true;
			break;
		case ADMINISTER:
			workspaceAdminister = true;
			break;
		default:
			break;
		}
	}

	/**
	 * The private flag getters are read only by getRebuiltXML, and the private setters below are
	 * called only by getInstance.
	 */
	private boolean getWorkspaceAdminister() {
		return workspaceAdminister;
	}

	/**
	 * setWorkspaceAdminister <br/>
	 * 
	 * @param boolean workspaceAdminister
	 */
	private void setWorkspaceAdminister(boolean workspaceAdminister) {
		this.workspaceAdminister = workspaceAdminister;
	}

	private boolean getWorkspacePersonal() {
		return workspacePersonal;
	}

	/**
	 * setWorkspacePersonal <br/>
	 * 
	 * @param boolean workspacePersonal
	 */
	private void setWorkspacePersonal(boolean workspacePersonal) {
		this.workspacePersonal = workspacePersonal;
	}

	private boolean getWorkspaceGroup() {
		return workspaceGroup;
	}

	/**
	 * setWorkspaceGroup <br/>
	 * 
	 * @param boolean workspaceGroup
	 */
	private void setWorkspaceGroup(boolean workspaceGroup) {
		this.workspaceGroup = workspaceGroup;
	}

	@Override
	protected String getRebuiltXML() {
		// Element names here match the paths read by getInstance and the auth map keys, such as
		// servers for /role/servers and scheduledReportGroup for /role/scheduledReportGroup, so
		// rebuilt XML can be parsed back.
		StringBuilder sb = new StringBuilder();
		sb.append("<").append("role").append(">");
		// The version element is always written as 1.
		addParameter(sb, "ver", "1");
		addParameter(sb, "actions", getActions().getStringForm());
		addParameter(sb, "alerts", getAlerts().getStringForm());
		addParameter(sb, "autorefresh", getConsoleAutoRefresh().getStringForm());
		addParameter(sb, "consoleTimeout", getConsoleTimeout().getStringForm());
		addParameter(sb, "calendars", getCalendars().getStringForm());
		// The description is passed as stored, which is the unescaped text when the Role came from
		// getInstance.
		addParameter(sb, "desc", getDescription());
		addParameter(sb, "dvgs", getDataVisibilityGroups().getStringForm());
		addParameter(sb, "emailLists", getEmailLists().getStringForm());
		addParameter(sb, "functionalauth", getFunctionalAuthorities().getStringForm());
		addParameter(sb, "id", getID());
		addParameter(sb, "initparms", getInitializationParameters().getStringForm());
		addParameter(sb, "netmap", getNetmapEntries().getStringForm());
		addParameter(sb, "processes", getProcesses().getStringForm());
		addParameter(sb, "reports", getReports().getStringForm());
		addParameter(sb, "roles", getRoles().getStringForm());
		addParameter(sb, "rules", getRulesAndSchedules().getStringForm());
		addParameter(sb, "scheduledReportGroup", getAutomatedReports().getStringForm());
		addParameter(sb, "secureplus", getSecurePlusEntries().getStringForm());
		// The group lists are written only when they are non-empty. An empty list leaves out the
		// serverGroups element entirely, and the same holds for visibilityGroups below.
		if ((this.getServerGroupsList() != null) && (this.getServerGroupsList().size() > 0)) {
			// This form passes a group element name, an item element name and the list, instead of
			// a single text value.
			addParameter(sb, "serverGroups", "serverGroup", this.getServerGroupsList());
		}
		addParameter(sb, "servers", getServersAndServerGroups().getStringForm());
		addParameter(sb, "slcs", getSLCsAndSchedules().getStringForm());
		addParameter(sb, "systemSettings", getSystemSettings().getStringForm());
		addParameter(sb, "templates", getTemplates().getStringForm());
		addParameter(sb, "userproxy", getUserProxies().getStringForm());
		addParameter(sb, "users", getUsers().getStringForm());
		if ((this.getDVGsList() != null) && (this.getDVGsList().size() > 0)) {
			addParameter(sb, "visibilityGroups", "visibilityGroup", this.getDVGsList());
		}
		// Written as view or manage, the two forms getInstance tells apart when it reads
		// webAccess.
		addParameter(sb, "webAccess", getWebAccess().getStringForm());
		// The booleans become the strings true or false, which getInstance turns back into flags
		// with equalsIgnoreCase of true.
		addParameter(sb, "workspace_administer", String.valueOf(getWorkspaceAdminister()));
		addParameter(sb, "workspace_individual", String.valueOf(getWorkspacePersonal()));
		addParameter(sb, "workspace_group", String.valueOf(getWorkspaceGroup()));
		sb.append("</").append("role").append(">");
		return sb.toString();
	}

	/**
	 * method will overrides to Object.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		// Checks run in this order: identity, type, inherited state, each enum level, the three
		// flags, then the description and both lists.
		if (obj == this)
			return true;
		if (!(obj instanceof Role))
			return false;
		Role role = (Role) obj;
		// The inherited comparison runs first, so two roles whose fields here all match can still
		// differ on the state held by CCObjectImpl.
		if (!(super.equals(role)))
			return false;
		// Enum levels are compared with equals on this object's value, which is the same as
		// comparing by identity for enum constants.
		if (!this.serversAndServerGroups.equals(role.serversAndServerGroups))
			return false;
		if (!this.dataVisibilityGroups.equals(role.dataVisibilityGroups))
			return false;
		if (!this.processes.equals(role.processes))
			return false;
		if (!this.alerts.equals(role.alerts))
			return false;
		if (!this.calendars.equals(role.calendars))
			return false;
		if (!this.slcsAndSchedules.equals(role.slcsAndSchedules))
			return false;
		if (!this.rulesAndSchedules.equals(role.rulesAndSchedules))
			return false;
		if (!this.actions.equals(role.actions))
			return false;
		if (!this.emailLists.equals(role.emailLists))
			return false;
		if (!this.users.equals(role.users))
			return false;
		if (!this.roles.equals(role.roles))
			return false;
		if (!this.reports.equals(role.reports))
			return false;
		if (!this.automatedReports.equals(role.automatedReports))
			return false;
		if (!this.systemSettings.equals(role.systemSettings))
			return false;
		if (!this.consoleAutoRefresh.equals(role.consoleAutoRefresh))
			return false;
		if (!this.consoleTimeout.equals(role.consoleTimeout))
			return false;
		if (!this.webAccess.equals(role.webAccess))
			return false;
		if (!this.templates.equals(role.templates))
			return false;
		if (!this.netmapEntries.equals(role.netmapEntries))
			return false;
		if (!this.initializationParameters.equals(role.initializationParameters))
			return false;
		if (!this.userProxies.equals(role.userProxies))
			return false;
		if (!this.functionalAuthorities.equals(role.functionalAuthorities))
			return false;
		if (!this.securePlusEntries.equals(role.securePlusEntries))
			return false;

		// The raw flags are compared, so roles that differ only in which workspace flags the XML
		// turned on are not equal.
		if (this.workspaceAdminister != role.workspaceAdminister)
			return false;
		if (this.workspacePersonal != role.workspacePersonal)
			return false;
		if (this.workspaceGroup != role.workspaceGroup)
			return false;

		// The description and the two lists go through ApiUtils.objectsMatch rather than a direct
		// equals call on this object's value.
		if (!ApiUtils.objectsMatch(this.description, role.getDescription()))
			return false;
		if (!ApiUtils.objectsMatch(this.serverGroupsList, role.getServerGroupsList()))
			return false;
		if (!ApiUtils.objectsMatch(this.DVGsList, role.getDVGsList()))
			return false;
		return true;
	}
}
