/*
 * Builds, as a DOM document, a role with id licensedRole whose children grant manage on each
 * feature area the current license allows. Each area becomes an element such as
 * <servers>manage</servers>, assembled from the LT, GT and LTS fragments. Twelve areas are always
 * included, four more only with an advanced license, and six configuration areas only when the
 * agent's configuration node limit is positive.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.AclException;

import org.w3c.dom.Document;

public class LicensedRoleUtil {
    private static final Logger logger = Logger.Factory.getLogger(LicensedRoleUtil.class);

    public static Document buildLicensedRole() throws AclException {
        try {
            StringBuffer licensedRole = new StringBuffer();
            String beginText = "<role> <id>licensedRole</id>";
            String endText = " </role>";
            String LT = "<";
            String GT = ">";
            String LTS = "</";

            // This yields, for example, <servers>manage</servers>. The tab characters sit between
            // concatenated literals, so they do not appear in the XML.
            String licensedServerRole = LT + "servers" + GT + "manage" + LTS	 + "servers" + GT;
            String licensedDvgRole = LT	 + "dvgs" + GT + "manage" + LTS	 + "dvgs" + GT;
            String licensedAlertsRole = LT + "alerts" + GT + "manage" + LTS	 + "alerts" + GT;
            String licensedRulesRole = LT + "rules" + GT + "manage" + LTS	 + "rules" + GT;
            String licensedUsersRole = LT + "users" + GT + "manage" + LTS	 + "users" + GT;
            String licensedSysSettingsRole = LT + "systemSettings" + GT	 + "manage" + LTS + "systemSettings" + GT;
           	String licensedProcessesRole = LT + "processes" + GT + "manage" + LTS + "processes" + GT;

            String licensedEmailListsRole = LT	 + "emailLists" + GT + "manage" + LTS	 + "emailLists" + GT;
            String licensedScheduledReportsRole = LT + "scheduledReportGroup" + GT + "manage" + LTS + "scheduledReportGroup" + GT;
            
            String licensedSlcsRole = LT + "slcs" + GT + "manage" + LTS	 + "slcs" + GT;
            String licensedActionsRole = LT + "actions" + GT + "manage" + LTS	 + "actions" + GT;
            String licensedRolesRole = LT + "roles" + GT + "manage" + LTS	 + "roles" + GT;
            String licensedReportsRole = LT + "reports" + GT + "manage" + LTS	 + "reports" + GT;
            String licensedCalendarsRole = LT + "calendars" + GT + "manage" + LTS	 + "calendars" + GT;
            String licensedWebAccessRole = LT + "webAccess" + GT + "manage" + LTS	 + "webAccess" + GT;
            String licensedMobileDeviceRole = LT + "mobileDevice" + GT + "manage" + LTS	 + "mobileDevice" + GT;
            
            String licensedConfigTemplatesRole = LT + "templates" + GT	 + "manage" + LTS + "templates" + GT;
            String licensedConfigNetmapsRole = LT + "netmap" + GT + "manage" + LTS	 + "netmap" + GT;
            String licensedConfigInitparmsRole = LT + "initparms" + GT + "manage" + LTS + "initparms" + GT;
            String licensedConfigUserproxiesRole = LT + "userproxy" + GT + "manage" + LTS + "userproxy" + GT;
            String licensedConfigFunctionalauthoritiesRole = LT + "functionalauth" + GT + "manage" + LTS + "functionalauth" + GT;
            String licensedConfigSecureplusRole = LT + "secureplus" + GT + "manage" + LTS + "secureplus" + GT;

            // Elements follow append order, not declaration order: mobileDevice, webAccess and
            // calendars come before emailLists and scheduledReportGroup.
            licensedRole.append(beginText);
            licensedRole.append(licensedServerRole);
            licensedRole.append(licensedDvgRole);
            licensedRole.append(licensedAlertsRole);
            licensedRole.append(licensedRulesRole);
            licensedRole.append(licensedUsersRole);
            licensedRole.append(licensedSysSettingsRole);
            licensedRole.append(licensedProcessesRole);
            licensedRole.append(licensedMobileDeviceRole);
            licensedRole.append(licensedWebAccessRole);
            licensedRole.append(licensedCalendarsRole);
            licensedRole.append(licensedEmailListsRole);
            licensedRole.append(licensedScheduledReportsRole);

            // The agent is queried from SCCAgentContext on each call, so the role reflects the
            // license at build time. A standard license with a node limit of 0 yields the id plus
            // the twelve base elements.
            if (SCCAgentContext.getSCCAgent().isAdvancedLicense()) {
            	licensedRole.append(licensedSlcsRole);
            	licensedRole.append(licensedActionsRole);
            	licensedRole.append(licensedRolesRole);
            	licensedRole.append(licensedReportsRole);
            }

            // A limit of 1 or more adds templates, netmap, initparms, userproxy, functionalauth
            // and secureplus.
            if (SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() > 0) {
	            licensedRole.append(licensedConfigTemplatesRole);
	            licensedRole.append(licensedConfigNetmapsRole);
	            licensedRole.append(licensedConfigInitparmsRole);
	            licensedRole.append(licensedConfigUserproxiesRole);
	            licensedRole.append(licensedConfigFunctionalauthoritiesRole);
	            licensedRole.append(licensedConfigSecureplusRole);
            }

            // The closing tag must come last so that every conditional element sits inside the
            // role element.
            licensedRole.append(endText);

            logger.debug("LicensedRole = \n" + licensedRole);
            // Parsing the assembled text checks that it is well-formed. Any failure here or in the
            // license queries is rethrown below as an AclException wrapping the cause.
            Document lRole = XMLUtil.getDocument(licensedRole.toString());

            return lRole;
        } catch (Exception ex) {
            throw new AclException(ex);
        }
    }

}
