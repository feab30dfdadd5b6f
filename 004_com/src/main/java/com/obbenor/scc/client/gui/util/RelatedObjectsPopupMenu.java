/*
 * Builds the right-click menu for one table row's object: fixed table actions (copy cell, PDF
 * export, print list, audit log) around a submenu of related-object lookups chosen by the object's
 * runtime type. Each lookup pairs a menu key with one RelatedField, or several for a combined
 * entry, taken from this class's instance fields. The combined "all" entry is enabled only when
 * the current user may view every category it covers. showMenu clears and rebuilds all items
 * before showing, so the object's type and the user's permissions are read fresh each time.
 * Because the menu listens to itself, BaseAction items, submenus included, refresh their enabled
 * state just before the popup appears.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.BaseAction;
import com.obbenor.scc.client.gui.action.CopyCellAction;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.action.ObjectToAuditLogAction;
import com.obbenor.scc.client.gui.action.PrintListAction;
import com.obbenor.scc.client.gui.action.RelatedAction;
import com.obbenor.scc.client.gui.action.RelatedObjectsAction;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCMessageList;
import com.obbenor.scc.client.proxy.CCMetadataAction;
import com.obbenor.scc.client.proxy.CCMetadataRule;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.CCReportSchedule;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.CCRuleSchedule;
import com.obbenor.scc.client.proxy.CCScheduledReport;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Acts on one table and one object given at construction; it is its own PopupMenuListener so it
 * can walk its items just before being shown.
 */
public class RelatedObjectsPopupMenu extends JPopupMenu implements
		ActionConstants, PopupMenuListener
{
	// The field "ACTION_REL_RULES" will be added to the Related #Rules menu
	// item
	public RelatedField ACTION_REL_RULES = new RelatedField("id",
			"actionId", "rule", "rules");

	/**
	 * Every RelatedField takes four strings; for most fields the fourth is one of the category
	 * names that buildMenu passes to user.canView ("rules", "roles", "slcs", "calendars" and so
	 * on).
	 */
	public RelatedField ACTION_REL_RULECAL = new RelatedField("id",
			"ruleSchedules", "calendar", "calendars");

	public RelatedField ACTION_REL_CCNODE = new RelatedField("serviceId",
			"nodes", "service", "servers");

	public RelatedField ACTION_REL_CCGROUP = new RelatedField("id",
			"serverGroups", "group", "servers");

	public RelatedField ACTION_REL_ROLES = new RelatedField("roles", "id",
			"role", "roles");

	public RelatedField RULE_REL_RULESCH = new RelatedField(
			"ruleSchedules", "id", "ruleSchedule", "rules");

	/**
	 * Fields that link the same two kinds in opposite directions swap their first two strings, as
	 * RULE_REL_ACTIONS ("actionId", "id") does against ACTION_REL_RULES ("id", "actionId").
	 */
	public RelatedField RULE_REL_ACTIONS = new RelatedField("actionId",
			"id", "action", "actions");

	public RelatedField RULE_REL_SERVERS = new RelatedField("nodes",
			"serviceId", "service", "servers");

	public RelatedField RULE_REL_SERVERGROUPS = new RelatedField(
			"serverGroups", "id", "group", "servers");

	// The field "RULESCH_REL_RULES" will be added to the Related #Rules menu
	// item
	public RelatedField RULESCH_REL_RULES = new RelatedField("id",
			"ruleSchedules", "rule", "rules");

	public RelatedField RULESCH_REL_MD_RULES = new RelatedField("id",
			"ruleSchedules", "metadataRule", "rules");

	// The field "RULESCH_REL_CAL" will be added to the Related #Calendars menu
	// item

	public RelatedField RULESCH_REL_CAL = new RelatedField("calendarId",
			"id", "calendar", "calendars");

	public RelatedField RULESCH_REL_ROLES = new RelatedField("roles",
			"id", "role", "roles");

	public RelatedField CAL_REL_RULESCHED = new RelatedField("id",
			"calendarId", "ruleSchedule", "rules");

	public RelatedField CAL_REL_SLCSCHED = new RelatedField("id",
			"calendarId", "slaSchedule", "slcs");

	public RelatedField CAL_REL_ROLES = new RelatedField("roles", "id",
			"role", "roles");

	public RelatedField SLCGROUP_REL_SLCSCH = new RelatedField(
			"schedules", "id", "slaSchedule", "slcs");

	/**
	 * Same four strings as SLCGROUP_REL_SLCSCH; the ordinary and wildcard SLA group branches each
	 * use their own field, so either can be changed without touching the other.
	 */
	public RelatedField SLCGROUP_REL_WCSLCSCH = new RelatedField(
			"schedules", "id", "slaSchedule", "slcs");
	
	public RelatedField SLCSCH_REL_SLCS = new RelatedField("id",
			"schedules", "slaGroup", "slcs");

	public RelatedField SLCSCH_REL_WCSLCS = new RelatedField("id",
			"schedules", "slaWCGroup", "slcs");

	public RelatedField SLCSCH_REL_WFSLCS = new RelatedField("id",
			"schedules", "workflowSlcGroup", "slcs");

	public RelatedField SLCSCH_REL_CAL = new RelatedField("calendarId",
			"id", "calendar", "calendars");

	public RelatedField SLCSCH_REL_ROLES = new RelatedField("roles",
			"id", "role", "roles");

	public RelatedField ROLES_REL_ACTION = new RelatedField("id",
			"roles", "action", "actions");

	public RelatedField ROLES_REL_RULESCHED = new RelatedField("id",
			"roles", "ruleSchedule", "rules");

	public RelatedField ROLES_REL_SLCSCHED = new RelatedField("id",
			"roles", "slaSchedule", "slcs");

	public RelatedField ROLES_REL_CAL = new RelatedField("id", "roles",
			"calendar", "calendars");

	public RelatedField ROLES_REL_USER = new RelatedField("id",
			"roleId", "user", "users");

	public RelatedField USER_REL_ROLES = new RelatedField("roleId", "id",
			"role", "roles");

	public RelatedField MESSAGELIST_REL_ROLES = new RelatedField("roles",
			"id", "role", "roles");
	
	/**
	 * The two message-list fields differ only in their second string ("jeopardyList" against
	 * "fireOnceList"); each backs its own submenu item in the CCMessageList branch.
	 */
	public RelatedField MESSAGELIST_REL_WFSLCS_JEOPARDY = new RelatedField("id",
			"jeopardyList", "workflowSlcGroup", "slcs");
	
	public RelatedField MESSAGELIST_REL_WFSLCS_FIRE_ONCE = new RelatedField("id",
			"fireOnceList", "workflowSlcGroup", "slcs");
	
	public RelatedField WFSLCGROUP_REL_SLCSCHED = new RelatedField(
			"schedules", "id", "slaSchedule", "slcs");
	
	public RelatedField WFSLCGROUP_REL_WFSLCS_MESSAGELIST = new RelatedField(
			"messageList", "id", "messageList", "slcs");

	public RelatedField MD_RULE_REL_ACTIONS = new RelatedField(
			"actionId", "id", "metadataAction", "actions");

	public RelatedField MD_RULE_REL_RULESCH = new RelatedField(
			"ruleSchedules", "id", "ruleSchedule", "rules");

	public RelatedField MD_ACTION_REL_RULES = new RelatedField("id",
			"actionId", "metadataRule", "rules");

	public RelatedField MD_ACTION_REL_RULECAL = new RelatedField("id",
			"ruleSchedules", "calendar", "calendars");

	public RelatedField MD_ACTION_REL_ROLES = new RelatedField("roles",
			"id", "role", "roles");

	public RelatedField EL_EMAILLIST_SCHREPORTS = new RelatedField("id",
			"emailLists", "scheduledReportGroup", "scheduledReportGroup");

	public RelatedField EL_REL_ROLES = new RelatedField("roles", "id",
			"role", "roles");

	public RelatedField EL_REL_ACTIONS = new RelatedField("id",
			"emailLists", "action", "actions");

	public RelatedField RS_REPSCHEDULE_SCHREPORTS = new RelatedField(
			"id", "reportSchedules", "scheduledReportGroup",
			"scheduledReportGroup");

	public RelatedField RS_REL_ROLES = new RelatedField("roles", "id",
			"role", "roles");

	public RelatedField SR_SCHREPORT_REPSCHEDULE = new RelatedField(
			"reportSchedules", "id", "reportSchedule", "scheduledReportGroup");

	public RelatedField SR_SCHREPORT_EMAILLIST = new RelatedField(
			"emailLists", "id", "emailList", "emailLists");

	public RelatedField SR_SCHREPORT_REPORTS = new RelatedField(
			"reports", "id", "report", "scheduledReportGroup");

	public RelatedField RP_REPORT_SCHREPORTS = new RelatedField("id",
			"reports", "scheduledReportGroup", "reports");

	/**
	 * Used by the copy, PDF export and print actions; buildMenu also casts it to CCJTable for the
	 * export.
	 */
	private JTable table;

	/**
	 * The row object whose runtime type picks the related lookups; it is also handed to the audit
	 * log action.
	 */
	private CCObject obj;

	/**
	 * Only stores the table and object; the menu holds no items until buildMenu or showMenu runs.
	 */
	public RelatedObjectsPopupMenu(JTable table, CCObject obj)
	{
		super();
		this.table = table;
		this.obj = obj;
	}

	public void buildMenu()
	{
		// Shared slot index: each branch first fills its RelatedField array with cnt++, then
		// resets cnt to 0 so the single-lookup items take the slots in the same order they were
		// filled.
		int cnt = 0;
		add(new JMenuItem(new CopyCellAction(table)));

		// The export action needs a CCJTable, so a plain JTable passed to the constructor fails
		// here with a ClassCastException.
		add(new JMenuItem(new ExportPDFAction((CCJTable) table)));

		JMenu submenu = null;
		// Starts false; a branch sets it true only when every canView check for that object type
		// passes, and it decides only the combined "all" item.
		boolean allItemEnabled = false;
		JMenuItem menuItem = null;

		// Created before the type checks so that an object matching no branch leaves it empty,
		// which the check at the end uses to leave it out.
		submenu = new JMenu(new RelatedAction());

		// Permissions come from the proxy's current user, read once per build.
		CCUser user = ControlCenterProxy.getInstance().getUser();

		// Branches are tested top to bottom and only the first instanceof match builds items.
		if (obj instanceof CCRule)
		{
			RelatedField[] relLists = new RelatedField[2];

			relLists[cnt++] = RULE_REL_RULESCH;
			relLists[cnt++] = RULE_REL_ACTIONS;

			// The combined item covers both lookups, so it needs both view permissions; the single
			// items below get no setEnabled call here.
			if (user.canView("rules") && user.canView("actions"))
				allItemEnabled = true;

			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			// With cnt back at 0, "relatedSchedules" takes slot 0 (RULE_REL_RULESCH) and
			// "relatedActions" takes slot 1 (RULE_REL_ACTIONS).
			cnt = 0;

			submenu
					.add(new JMenuItem(new RelatedObjectsAction(
							"relatedSchedules", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedActions", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCRuleSchedule)
		{
			RelatedField[] relLists = new RelatedField[4];

			relLists[cnt++] = RULESCH_REL_RULES;
			relLists[cnt++] = RULESCH_REL_MD_RULES;
			relLists[cnt++] = RULESCH_REL_CAL;
			relLists[cnt++] = RULESCH_REL_ROLES;

			// The combined item spans rules, metadata rules, calendars and roles; the "rules"
			// check stands for both rule lookups.
			if (user.canView("rules") && user.canView("calendars") && user.canView("roles"))
				allItemEnabled = true;

			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu
					.add(new JMenuItem(new RelatedObjectsAction(
							"relatedRules", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedMdRules", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedCalendars", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedRoles", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCAction)
		{
			RelatedField[] relLists = new RelatedField[2];

			relLists[cnt++] = ACTION_REL_RULES;
			relLists[cnt++] = ACTION_REL_ROLES;

			if (user.canView("rules") && user.canView("roles"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu
					.add(new JMenuItem(new RelatedObjectsAction(
							"relatedRules", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedRoles", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCCalendar)
		{
			RelatedField[] relLists = new RelatedField[3];

			relLists[cnt++] = CAL_REL_RULESCHED;
			relLists[cnt++] = CAL_REL_SLCSCHED;
			relLists[cnt++] = CAL_REL_ROLES;

			// The three lookups reach rule schedules, SLA schedules and roles, hence the three
			// categories checked.
			if (user.canView("rules") && user.canView("roles")
					&& user.canView("slcs"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSchedules", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSlcSchedules", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedRoles", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCSlaGroup)
		{
			RelatedField[] relLists = new RelatedField[1];

			relLists[cnt++] = SLCGROUP_REL_SLCSCH;

			if (user.canView("slcs"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSlcSchedules", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCSlaWildCardGroup)
		{
			RelatedField[] relLists = new RelatedField[1];

			relLists[cnt++] = SLCGROUP_REL_WCSLCSCH;
			cnt = 0;

			if (user.canView("slcs"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSlcSchedules", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCSlaSchedule)
		{
			// SLA schedules build three groupings: the combined item, a "relatedSlcs" item over
			// the three SLC group kinds, and five single items.
			RelatedField[] relLists = new RelatedField[5];

			// Only calendar-based schedules include the calendar lookup in the combined item.
			if (((CCSlaSchedule) obj).isCalendarSchedule())
			{
				relLists[cnt++] = SLCSCH_REL_SLCS;
				relLists[cnt++] = SLCSCH_REL_WCSLCS;
				relLists[cnt++] = SLCSCH_REL_WFSLCS;
				relLists[cnt++] = SLCSCH_REL_CAL;
				relLists[cnt++] = SLCSCH_REL_ROLES;
			}
			else
			{
				// Replaces the five-slot array with four slots that leave out SLCSCH_REL_CAL, so
				// the combined item never looks up calendars for a non-calendar schedule.
				relLists = new RelatedField[4];

				relLists[cnt++] = SLCSCH_REL_SLCS;
				relLists[cnt++] = SLCSCH_REL_WCSLCS;
				relLists[cnt++] = SLCSCH_REL_WFSLCS;
				relLists[cnt++] = SLCSCH_REL_ROLES;
			}

			// The same three permissions gate the combined item whether or not it includes the
			// calendar lookup.
			if (user.canView("calendars") && user.canView("roles")
					&& user.canView("slcs"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);

			cnt = 0;

			// Second grouped item: just the three SLC group lookups (plain, wildcard, workflow).
			relLists = new RelatedField[3];

			relLists[cnt++] = SLCSCH_REL_SLCS;
			relLists[cnt++] = SLCSCH_REL_WCSLCS;
			relLists[cnt++] = SLCSCH_REL_WFSLCS;

			// Must be cleared, because the combined-item check above may already have set it to
			// true.
			allItemEnabled = false;
			if (user.canView("slcs"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedSlcs", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);

			cnt = 0;

			// Rebuilt with all five slots in every case so the single items below keep fixed
			// positions: for a non-calendar schedule slot 3 is still SLCSCH_REL_CAL and slot 4 is
			// SLCSCH_REL_ROLES.
			relLists = new RelatedField[5];

			relLists[cnt++] = SLCSCH_REL_SLCS;
			relLists[cnt++] = SLCSCH_REL_WCSLCS;
			relLists[cnt++] = SLCSCH_REL_WFSLCS;
			relLists[cnt++] = SLCSCH_REL_CAL;
			relLists[cnt++] = SLCSCH_REL_ROLES;
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSlcGroups", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedWcSlcs", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedWfSlcs", obj, relLists[cnt++])));

			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedCalendars", obj, relLists[cnt++]));

			// The calendar item is always added but is enabled only for calendar schedules,
			// matching the five-field or four-field choice made above.
			if (((CCSlaSchedule) obj).isCalendarSchedule())
				menuItem.setEnabled(true);
			else
				menuItem.setEnabled(false);

			submenu.add(menuItem);

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedRoles", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCRole)
		{
			RelatedField[] relLists = new RelatedField[5];

			relLists[cnt++] = ROLES_REL_ACTION;
			relLists[cnt++] = ROLES_REL_RULESCHED;
			relLists[cnt++] = ROLES_REL_SLCSCHED;
			relLists[cnt++] = ROLES_REL_CAL;
			relLists[cnt++] = ROLES_REL_USER;

			// A role links to five kinds of object, so the combined item needs all five view
			// permissions.
			if (user.canView("calendars") && user.canView("actions")
					&& user.canView("slcs")
					&& user.canView("rules") && user.canView("users"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedActions", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSchedules", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSlcSchedules", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedCalendars", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedUsers", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCUser)
		{
			RelatedField[] relLists = new RelatedField[1];

			relLists[cnt++] = USER_REL_ROLES;

			if (user.canView("roles"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			// The roles item gets a fresh one-element array and so uses the array form of the
			// RelatedObjectsAction constructor, unlike the single-field calls in the other
			// branches.
			relLists = new RelatedField[1];
			relLists[cnt++] = USER_REL_ROLES;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedRoles", obj, relLists)));
		}
		else if (obj instanceof CCMessageList)
		{
			RelatedField[] relLists = new RelatedField[3];

			relLists[cnt++] = MESSAGELIST_REL_ROLES;
			relLists[cnt++] = MESSAGELIST_REL_WFSLCS_JEOPARDY;
			relLists[cnt++] = MESSAGELIST_REL_WFSLCS_FIRE_ONCE;
			
			// The combined item here is gated on "roles" alone, even though its array also holds
			// the two workflow SLC lookups.
			if (user.canView("roles"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedRoles", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedWfSlcsJeopardy", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedWfSlcsFireonce", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCWorkflowSlcGroup)
		{
			RelatedField[] relLists = new RelatedField[2];

			relLists[cnt++] = WFSLCGROUP_REL_SLCSCHED;
			relLists[cnt++] = WFSLCGROUP_REL_WFSLCS_MESSAGELIST;
			// cnt is reset here and again after the combined item; both resets leave it at 0
			// before the single items read slots 0 and 1.
			cnt = 0;

			if (user.canView("slcs"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSlcSchedules", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedMessageList", obj, relLists[cnt++])));
		}
		
		else if (obj instanceof CCMetadataRule)
		{
			RelatedField[] relLists = new RelatedField[2];

			relLists[cnt++] = MD_RULE_REL_RULESCH;
			relLists[cnt++] = MD_RULE_REL_ACTIONS;

			if (user.canView("rules") && user.canView("actions"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedMdSchedules", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedMdActions", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCMetadataAction)
		{
			RelatedField[] relLists = new RelatedField[2];

			relLists[cnt++] = MD_ACTION_REL_RULES;
			relLists[cnt++] = MD_ACTION_REL_ROLES;

			if (user.canView("rules") && user.canView("roles"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedMdRules", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedRoles", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCEmailList)
		{
			RelatedField[] relLists = new RelatedField[3];

			relLists[cnt++] = EL_REL_ACTIONS;
			relLists[cnt++] = EL_EMAILLIST_SCHREPORTS;
			relLists[cnt++] = EL_REL_ROLES;

			// An email list links to actions, scheduled report groups and roles, each with its own
			// permission check.
			if (user.canView("scheduledReportGroup") && user.canView("roles")
					&& user.canView("actions"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedActions", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSchReports", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedRoles", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCReportSchedule)
		{
			RelatedField[] relLists = new RelatedField[2];

			relLists[cnt++] = RS_REPSCHEDULE_SCHREPORTS;
			relLists[cnt++] = RS_REL_ROLES;

			if (user.canView("scheduledReportGroup") && user.canView("roles"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSchReports", obj, relLists[cnt++])));

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedRoles", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCScheduledReport)
		{
			RelatedField[] relLists = new RelatedField[3];

			relLists[cnt++] = SR_SCHREPORT_REPSCHEDULE;
			relLists[cnt++] = SR_SCHREPORT_EMAILLIST;
			relLists[cnt++] = SR_SCHREPORT_REPORTS;

			// Only the scheduled report group and email list categories are checked; the third
			// lookup (SR_SCHREPORT_REPORTS) adds no check of its own.
			if (user.canView("scheduledReportGroup") && user.canView("emailLists"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedReportSch", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedEmailList", obj, relLists[cnt++])));
			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedReportList", obj, relLists[cnt++])));
		}
		else if (obj instanceof CCReportObject)
		{
			// A report object has one lookup, so the combined item and the single item cover the
			// same RelatedField.
			RelatedField[] relLists = new RelatedField[1];
			relLists[cnt++] = RP_REPORT_SCHREPORTS;

			if (user.canView("scheduledReportGroup"))
				allItemEnabled = true;
				
			menuItem = new JMenuItem(new RelatedObjectsAction(
					"relatedAllObjects", obj, relLists));

			menuItem.setEnabled(allItemEnabled);
			submenu.add(menuItem);
			cnt = 0;

			submenu.add(new JMenuItem(new RelatedObjectsAction(
					"relatedSchReports", obj, relLists[cnt++])));
		}

		// When no branch matched, the submenu is left out and the popup shows only the four fixed
		// actions.
		if ((submenu != null) && (submenu.getItemCount() > 0))
			add(submenu);
		// Print and audit log always come after the related submenu, so the popup order is the
		// same for every object type.
		add(new JMenuItem(new PrintListAction(table)));
		add(new JMenuItem(new ObjectToAuditLogAction(obj)));
		
		// Lets popupMenuWillBecomeVisible refresh the items' enabled state each time this menu
		// opens.
		addPopupMenuListener(this);
	}

	/**
	 * Entry point for showing the menu at (x, y) relative to comp; the items are rebuilt on every
	 * call.
	 */
	public void showMenu(Component comp, int x, int y)
	{
		// Clears the items from the previous build; without it every call would append a second
		// copy of each item.
		removeAll();
		// Rebuilding here picks up the object's type and the user's current permissions at the
		// moment of showing.
		buildMenu();
		show(comp, x, y);
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		// The event source is this popup, so the walk starts at its top-level items.
		runSetEnableState(e.getSource());
	}

	/**
	 * Nothing is undone on hide, since the next showMenu rebuilds the items anyway.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

	/**
	 * Cancelling needs no cleanup for the same reason.
	 */
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	/**
	 * Walks a popup menu depth-first and calls setEnabledState on each item whose action is a
	 * BaseAction; an argument that is not a JPopupMenu is ignored.
	 */
	private void runSetEnableState(Object comp)
	{
		if( comp instanceof JPopupMenu)
		{
			JPopupMenu menu = (JPopupMenu) comp;
			for (int i = 0; i < menu.getComponentCount(); i++)
			{
				comp = menu.getComponent(i);
				// Separators and other non-JMenuItem children are skipped; a JMenu is a JMenuItem,
				// so submenu headers are refreshed too.
				if( comp instanceof JMenuItem)
				{
					JMenuItem item = (JMenuItem) comp;
					Action action = item.getAction();
					if( action instanceof BaseAction)
					{
						((BaseAction)action).setEnabledState();
					}
					// For a JMenu the sub-elements hold its own popup menu, so the recursive call
					// descends into the submenu; a plain JMenuItem returns an empty array and the
					// loop does nothing.
					MenuElement[] elems = item.getSubElements();
					if( elems != null)
					{
						for( int j = 0; j < elems.length; j++)
						{
							runSetEnableState(elems[j]);
						}
					}
				}
			}
		}
	}


}
