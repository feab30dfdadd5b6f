/*
 * Builds the XML role document whose id is licensedRole: a fixed base set of permission entries
 * plus two optional groups that depend on the running agent's license. The one static method
 * concatenates tag strings into a buffer, asks SCCAgentContext for the advanced-license flag and
 * the configuration node limit, then parses the finished text with XMLUtil. Any exception along
 * the way, from the agent lookups or from parsing, reaches the caller as an AclException.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.AclException;

import org.w3c.dom.Document;

public class LicensedRoleUtil {
	private static final Logger logger = Logger.Factory.getLogger(LicensedRoleUtil.class);
	
	/**
	 * Builds and returns a document roleId 'licensedRole' that could be
	 * attached to a user or removed from a user for that matter.
	 * This document comprises of roles that are accessible to all the
	 * users, for example servers, alerts, rules, users and workspace roles.
	 * 
	 *  The access to some roles, i.e services, depends on the
	 *  advanced license and the configuration node limit.
	 *  These include the services slcs, actions, roles, reports and
	 *  the configuration services.
	 * 
	 * @return Document 
	 * @exception AclException
	 */
	static public Document buildLicensedRole() throws AclException{ 
		try{
			StringBuffer licensedRole = new StringBuffer();
			// The opening text already carries the id element, so every permission entry appended
			// later becomes a sibling of that id inside the single role element.
			String beginText = "<role> <id>licensedRole</id>";
			String endText = " </role>";
			String LT = "<";
			String GT = ">";
			String LTS = "</";
			// Each entry follows the pattern tag, value, closing tag. For example, "servers"
			// yields <servers>manage</servers>, while the three workspace entries below use the
			// value true instead of manage.
			String licensedServerRole = LT+"servers"+GT+"manage"+LTS+"servers"+GT;
			String licensedDvgRole = LT+"dvgs"+GT+"manage"+LTS+"dvgs"+GT;
			String licensedAlertsRole = LT+"alerts"+GT+"manage"+LTS+"alerts"+GT;
			String licensedRulesRole = LT+"rules"+GT+"manage"+LTS+"rules"+GT;
			String licensedUsersRole = LT+"users"+GT+"manage"+LTS+"users"+GT;
			String licensedSysSettingsRole = LT+"systemSettings"+GT+"manage"+LTS+"systemSettings"+GT;
			String licensedProcessesRole = LT+"processes"+GT+"manage"+LTS+"processes"+GT;
			String licensedEmailListsRole = LT+"emailLists"+GT+"manage"+LTS+"emailLists"+GT;
			String licensedScheduledReportsRole = LT+"scheduledReportGroup"+GT+"manage"+LTS+"scheduledReportGroup"+GT;
			String licensedSlcsRole = LT+"slcs"+GT+"manage"+LTS+"slcs"+GT;
			String licensedActionsRole = LT+"actions"+GT+"manage"+LTS+"actions"+GT;
			String licensedRolesRole = LT+"roles"+GT+"manage"+LTS+"roles"+GT;
			String licensedReportsRole = LT+"reports"+GT+"manage"+LTS+"reports"+GT;
			String licensedCalendarsRole = LT+"calendars"+GT+"manage"+LTS+"calendars"+GT;
			String licensedWebAccessRole = LT+"webAccess"+GT+"manage"+LTS+"webAccess"+GT;
			String licensedConsoleTimeoutRole = LT+"consoleTimeout"+GT+"manage"+LTS+"consoleTimeout"+GT;
			String licensedWorkspaceAdministerRole = LT+"workspace_administer"+GT+"true"+LTS+"workspace_administer"+GT;
			String licensedWorkspaceGroupRole = LT+"workspace_group"+GT+"true"+LTS+"workspace_group"+GT;
			String licensedWorkspaceIndividualRole = LT+"workspace_individual"+GT+"true"+LTS+"workspace_individual"+GT;
			String licensedConfigTemplatesRole = LT+"templates"+GT+"manage"+LTS+"templates"+GT;
			String licensedConfigNetmapsRole = LT+"netmap"+GT+"manage"+LTS+"netmap"+GT;
			String licensedConfigInitparmsRole = LT+"initparms"+GT+"manage"+LTS+"initparms"+GT;
			String licensedConfigUserproxiesRole = LT+"userproxy"+GT+"manage"+LTS+"userproxy"+GT;
			String licensedConfigFunctionalauthoritiesRole = LT+"functionalauth"+GT+"manage"+LTS+"functionalauth"+GT;
			String licensedConfigSecureplusRole = LT+"secureplus"+GT+"manage"+LTS+"secureplus"+GT;
			
			// These fifteen base entries are appended on every call, whatever the license. They
			// come right after the opening text and before either conditional group.
			licensedRole.append(beginText);
			licensedRole.append(licensedServerRole);
			licensedRole.append(licensedDvgRole);
			licensedRole.append(licensedAlertsRole);
			licensedRole.append(licensedRulesRole);
			licensedRole.append(licensedUsersRole);
			licensedRole.append(licensedSysSettingsRole);
			licensedRole.append(licensedProcessesRole);	
			licensedRole.append(licensedWebAccessRole);
			licensedRole.append(licensedConsoleTimeoutRole);
			licensedRole.append(licensedCalendarsRole);
			licensedRole.append(licensedEmailListsRole);
			licensedRole.append(licensedScheduledReportsRole);
			licensedRole.append(licensedWorkspaceAdministerRole);
			licensedRole.append(licensedWorkspaceGroupRole);
			licensedRole.append(licensedWorkspaceIndividualRole);
			
			
			// Advanced license servivces/web accesses (/role/slcs, /role/actions, /role/roles, /role/reports)
			if ( SCCAgentContext.getSCCAgent().isAdvancedLicense()) {	
				// These four entries (slcs, actions, roles, reports) are added only when the agent
				// reports an advanced license; otherwise the role simply lacks them.
				licensedRole.append(licensedSlcsRole);			
				licensedRole.append(licensedActionsRole);
				licensedRole.append(licensedRolesRole);
				licensedRole.append(licensedReportsRole);	
			}
			
			// Advanced config license servivces/web accesses 
			if ( SCCAgentContext.getSCCAgent().getConfigurationNodeLimit()> 0 ) {
				// These six configuration entries are added only when the configuration node limit
				// is greater than zero. A limit of zero or below leaves them out.
				licensedRole.append(licensedConfigTemplatesRole);
				licensedRole.append(licensedConfigNetmapsRole);
				licensedRole.append(licensedConfigInitparmsRole);
				licensedRole.append(licensedConfigUserproxiesRole);
				licensedRole.append(licensedConfigFunctionalauthoritiesRole);
				licensedRole.append(licensedConfigSecureplusRole);
			}
			
			// The closing tag has to be appended last so that both optional groups fall inside the
			// role element and the text stays well formed.
			licensedRole.append(endText);
			
			// for debug purpose
			logger.debug("LicensedRole = \n"+licensedRole);
			// Parsing happens only after the whole string is assembled, so a malformed fragment
			// shows up here as an exception rather than as a partial document.
			Document lRole = XMLUtil.getDocument(licensedRole.toString());
			return lRole;
		}catch(Exception ex) {
			// Wrapping every exception means callers deal with a single checked type,
			// AclException, whether the failure came from the agent context or from the XML
			// parser.
			throw new AclException(ex);
		}
	}
}
