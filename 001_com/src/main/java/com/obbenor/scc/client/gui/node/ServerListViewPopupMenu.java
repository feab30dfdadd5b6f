/*
 * Builds the right-click menu for an entry in the server list view, picking the items from the
 * kind of object that was selected. The constructor looks only at the first selected object. A
 * ControlCenterProxy or CCGroup gets one of two fixed arrays, chosen by showServerTree. A CCNode
 * is routed by its type, its osType attribute and whether the current user may manage webAccess.
 * Fixed arrays go to ActionFactory.buildMenu, while CD nodes for users with that right, and all
 * GIS nodes, get hand-built menus with browser submenus; items are named by action keys that
 * ActionFactory resolves.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * The pop up menu for server list view in node tree list view panel.
 * 
 */
public class ServerListViewPopupMenu extends JPopupMenu implements ActionConstants {

    /**
     * Menu for the control center root when showServerTree is true; the empty entries sit where
     * the hand-built menus below call addSeparator.
     */
    private static final String[] CC_NODETREE_MENUITEMS = {
        "addNode",
        "",
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "",
        "pauseNode",
        "resumeNode",
        "",
        "controlCenterProperties",
        "",
        "expandTree",
        "collapseTree",
        "",
        "healthMonitor",
        "",
        "auditLog",
    };
    /**
     * Root menu when showServerTree is false: addGroup takes the place of addNode and the
     * properties entry moves up to the second group.
     */
    private static final String[] CC_GROUPTREE_MENUITEMS = {
        "addGroup",
        "",
        "controlCenterProperties",
        "",
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "",
        "pauseNode",
        "resumeNode",
        "",
        "expandTree",
        "collapseTree",
        "",
        "healthMonitor",
        "",
        "auditLog",
    };

    private static final String[] OSA_NODE_MENUITEMS = {
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "queuedProcessViewer",
        "completedProcessViewer",
        "serverHistoryProcess",
        "serverHistoryProcessSwing",
        "healthMonitor",
        "",
        "auditLog",
        "",
        "removeNode",
        "nodeProperties",
        "",
        "manage3MetadataRules",
        "manage3Rules",
    };
    /**
     * Used for a CD node only when the user lacks the webAccess right; it offers the single
     * cdbrowser.LOGIN_ONLY entry instead of a logon submenu and has no pause or resume entries.
     */
    private static final String[] CD_NODE_MENUITEMS = {
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "queuedProcessViewer",
        "completedProcessViewer",
        "serverHistoryProcess",
        "serverHistoryProcessSwing",
        "healthMonitor",
        "",
        "auditLog",
        "",
        "cdbrowser.LOGIN_ONLY",
        "",
        "removeNode",
        "nodeProperties",
        "",
        "manage3MetadataRules",
        "manage3Rules",
    };

    /**
     * Chosen for a CE node whose osType equals UNIX, ignoring case; it is the CE list plus
     * ceDaemonListing.
     */
    private static final String[] CE_UNIX_NODE_MENUITEMS = {
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "queuedProcessViewer",
        "completedProcessViewer",
        "serverHistoryProcess",
        "serverHistoryProcessSwing",
        "healthMonitor",
        "ceDaemonListing",
        "",
        "auditLog",
        "",
        "pauseNode",
        "resumeNode",
        "",
        "removeNode",
        "nodeProperties",
        "", 
        "manage3MetadataRules",
        "manage3Rules"  ,
    };

    private static final String[] CE_NODE_MENUITEMS = {
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "queuedProcessViewer",
        "completedProcessViewer",
        "serverHistoryProcess",
        "serverHistoryProcessSwing",
        "healthMonitor",
        "",
        "auditLog",
        "",
        "pauseNode",
        "resumeNode",
        "",
        "removeNode",
        "nodeProperties",
        "", 
        "manage3MetadataRules",
        "manage3Rules"  ,
    };
    
    private static final String[] GIS_NODE_MENUITEMS = {
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "queuedProcessViewer",
        "completedProcessViewer",
        "healthMonitor",
        "",
        "serverHistoryProcess",
        "serverHistoryProcessSwing",
        "auditLog",
        "",
        "gisbrowser",
        "",
        "removeNode",
        "nodeProperties",
        "", 
        "manage3MetadataRules",
        "manage3Rules"  , 
    };

    /**
     * Fallback for any node type not matched in the constructor, and also for a CD node whose
     * osType is null or SELECT.
     */
    private static final String[] NODE_MENUITEMS = {
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "queuedProcessViewer",
        "completedProcessViewer",
        "serverHistoryProcess",
        "serverHistoryProcessSwing",
        "healthMonitor",
        "",
        "auditLog",
        "",
        "pauseNode",
        "resumeNode",
        "",
        "removeNode",
        "nodeProperties",
        "", 
        "manage3MetadataRules",
        "manage3Rules"  , 
    };
    /**
     * Group menu when showServerTree is true; it has no add, remove or properties entries for the
     * group and no rule-management entries.
     */
    private static final String[] TYPEDGROUP_MENUITEMS = {
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "",
        "queuedProcessViewer",
        "completedProcessViewer",
        "",
        "serverHistoryProcess",
        "serverHistoryProcessSwing",
        "healthMonitor",
        "serverListView",
        "",
        "pauseNode",
        "resumeNode",
        "",
        "auditLog",
    };
    private static final String[] GROUP_MENUITEMS = {
        "activeAlertsMonitor",
        "handledAlertsMonitor",
        "",
        "queuedProcessViewer",
        "completedProcessViewer",
        "",
        "healthMonitor",
        "serverListView",
        "",
        "auditLog",
        "",
        "addGroup",
        "removeGroup",
        "",
        "pauseNode",
        "resumeNode",
        "",
        "groupProperties",
        "", 
        "manage3MetadataRules",
        "manage3Rules",
    };

    public ServerListViewPopupMenu(CCObject[] objs, boolean showServerTree) {
        // With no selection, the popup is left with no items.
        if (objs == null || objs.length == 0) {
            return;
        }

        // Only the first selected object decides the menu, so the rest of a multiple selection has
        // no effect; an object of any other type leaves the menu empty.
        CCObject obj = objs[0];
        ActionFactory factory = ActionFactory.getInstance();

        String[] items = new String[0];
        if (obj instanceof ControlCenterProxy) {
            items =
                showServerTree
                    ? CC_NODETREE_MENUITEMS
                    : CC_GROUPTREE_MENUITEMS;

            factory.buildMenu(this, items);
        } else if (obj instanceof CCGroup) {
            items =
                showServerTree
                    ? TYPEDGROUP_MENUITEMS
                    : GROUP_MENUITEMS;
            factory.buildMenu(this, items);
        } else if (obj instanceof CCNode) {
			// Rights are read from the proxy singleton, so the webAccess check reflects the user
			// who is logged in when the menu is built.
			CCUser user = ControlCenterProxy.getInstance().getUser();
			CCNode n = (CCNode) obj;
			String type = n.getType();
			// The OSA flag overrides the reported type, so a node reporting CE or CD but flagged
			// OSA gets OSA_NODE_MENUITEMS.
			if (n.isOsaNode()) type = "OSA";
			String nodeOS = n.getAttribute("osType");
			boolean showLoginPane = user.canManage("webAccess");
			
            // Type CD alone is not enough: osType must be set and not SELECT in any case. For
            // example, osType null or "select" fails here, and since type stays CD, every later
            // test fails too and the node lands on NODE_MENUITEMS.
            if (type.equals("CD") && nodeOS != null && !nodeOS.equalsIgnoreCase("SELECT")) {
				if (showLoginPane) {
					buildCDAutoLogonMenu();
				} else {
					items = CD_NODE_MENUITEMS;
					factory.buildMenu(this, items);
				}

            } else if (type.equals("GIS")) {
                // GIS nodes always get the hand-built menu, whatever the user's rights.
                buildGISAutoLogonMenu(showLoginPane);
            } else if (type.equals("OSA")) {
                items = OSA_NODE_MENUITEMS;
                factory.buildMenu(this, items);
            } else if (type.equals("CE")) {
                // A null osType falls to the general CE list.
                if (nodeOS != null && nodeOS.equalsIgnoreCase("UNIX"))
                    items = CE_UNIX_NODE_MENUITEMS;
                else
                    items = CE_NODE_MENUITEMS;
            	factory.buildMenu(this, items);
            } else {
                items = NODE_MENUITEMS;
                factory.buildMenu(this, items);
            }
        }
    }
	
	/**
	 * Build the CD node menu with the browser logon submenu.
	 */
	protected void buildCDAutoLogonMenu() {
		// Unlike CD_NODE_MENUITEMS, this menu also offers pause and resume, and the browser logon
		// choices sit in a submenu.
		ActionFactory factory = ActionFactory.getInstance();
		factory.add(this, "activeAlertsMonitor");
		factory.add(this, "handledAlertsMonitor");
		addSeparator();
		factory.add(this, "queuedProcessViewer");
		factory.add(this, "completedProcessViewer");
		addSeparator();
		factory.add(this, "serverHistoryProcess");
		factory.add(this, "serverHistoryProcessSwing");
		factory.add(this, "healthMonitor");
		addSeparator();
		factory.add(this, "auditLog");
		addSeparator();
		// The submenu takes its properties from the cdbrowser action and holds the five cdbrowser
		// logon variants.
		JMenu submenu = new JMenu(factory.getAction("cdbrowser"));
		factory.add(submenu, "cdbrowser.LOGIN");
		factory.add(submenu, "cdbrowser.SIGNON");
		factory.add(submenu, "cdbrowser.SELINIT");
		factory.add(submenu, "cdbrowser.SELNETM");
		factory.add(submenu, "cdbrowser.SELAUTH");
		add(submenu);
		addSeparator();
		factory.add(this, "pauseNode");
		factory.add(this, "resumeNode");
		addSeparator();
		factory.add(this, "removeNode");
		factory.add(this, "nodeProperties");
		addSeparator();
		factory.add(this, "manage3MetadataRules");
		factory.add(this, "manage3Rules");
		// Because items are added one by one here, the factory is attached directly as this
		// popup's PopupMenuListener so that it receives the popup's show and hide events.
		addPopupMenuListener(factory);
	}

    /**
     * Build the GIS node menu with the browser sign on submenu.
     * 
     * @param iconize
     *            Not used.
     */
    protected void buildGISAutoLogonMenu(boolean iconize) {
        // Builds the GIS menu in a fixed order, adding gisAdapterListing and two browser submenus;
        // it has no rule-management entries.
        ActionFactory factory = ActionFactory.getInstance();
        factory.add(this, "activeAlertsMonitor");
        factory.add(this, "handledAlertsMonitor");

        addSeparator();

        factory.add(this, "queuedProcessViewer");
        factory.add(this, "completedProcessViewer");

        addSeparator();

        factory.add(this, "serverHistoryProcess");
        factory.add(this, "serverHistoryProcessSwing");
        factory.add(this, "healthMonitor");
        factory.add(this, "gisAdapterListing");

        addSeparator();

        factory.add(this, "auditLog");

        addSeparator();

        // Each browser gets its own submenu titled from its action: fgbrowser holds monitorFG and
        // gisbrowser holds the SIGNON entry.
        JMenu submenu = new JMenu(factory.getAction("fgbrowser"));
        factory.add(submenu, "monitorFG");
        add(submenu);

        submenu = new JMenu(factory.getAction("gisbrowser"));
        factory.add(submenu, "gisbrowser.SIGNON");

        add(submenu);

        addSeparator();

        // Pause, resume, remove and properties follow one another with no separator between them.
        factory.add(this, "pauseNode");
        factory.add(this, "resumeNode");
        factory.add(this, "removeNode");
        factory.add(this, "nodeProperties");

        addPopupMenuListener(factory);
    }

}
