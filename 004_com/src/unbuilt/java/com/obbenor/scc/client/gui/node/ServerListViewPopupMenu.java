/*
 * Builds the right-click menu for a server list view from the first selected proxy object. The
 * constructor picks a menu by the object's class and, for a CCNode, by its type string, its
 * "osType" attribute and whether the current user can manage "webAccess". Most menus come from the
 * static key arrays, each handed whole to ActionFactory.buildMenu. The CD auto-logon and GIS menus
 * are instead added item by item, with separators and submenus. Every action comes from the shared
 * ActionFactory instance, so the keys here must match action names it knows.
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

public class ServerListViewPopupMenu extends JPopupMenu implements ActionConstants
{

  /**
   * Menu for a ControlCenterProxy when serverTree is true. It starts with "addNode" where
   * CC_GROUPTREE_MENUITEMS starts with "addGroup", and it places "controlCenterProperties" after
   * the pause and resume keys. Empty strings sit between groups of related keys.
   */
  private static final String[] CC_NODETREE_MENUITEMS =
  { "addNode", "", 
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
      "auditLog"
  };
  
  private static final String[] CC_GROUPTREE_MENUITEMS =
  { "addGroup", "",
      "controlCenterProperties", "",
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
      "auditLog"
  };
  
  /**
   * Used for a CD node whose user cannot manage "webAccess". Where the other node lists have pause
   * and resume keys, this one has the single "cdbrowser.LOGIN_ONLY" entry instead of the cdbrowser
   * submenu that buildCDAutoLogonMenu builds.
   */
  private static final String[] CD_NODE_MENUITEMS =
  { "activeAlertsMonitor", 
      "handledAlertsMonitor",
      "queuedProcessViewer",
      "completedProcessViewer",
      "serverHistoryProcess",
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
      "manage3Rules"
  };
  
  /**
   * Same as CE_NODE_MENUITEMS plus "ceDaemonListing". It is chosen when a CE node's "osType"
   * equals "UNIX", ignoring case.
   */
  private static final String[] CE_UNIX_NODE_MENUITEMS =
  { "activeAlertsMonitor", 
      "handledAlertsMonitor",
      "queuedProcessViewer",
      "completedProcessViewer",
      "serverHistoryProcess",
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
      "manage3Rules"
  };
 
  private static final String[] CE_NODE_MENUITEMS =
  { "activeAlertsMonitor", 
      "handledAlertsMonitor",
      "queuedProcessViewer",
      "completedProcessViewer",
      "serverHistoryProcess",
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
      "manage3Rules"
  };
 
  private static final String[] GIS_NODE_MENUITEMS =
  { "activeAlertsMonitor", 
      "handledAlertsMonitor",
      "queuedProcessViewer",
      "completedProcessViewer",
      "healthMonitor",
      "",
      "serverHistoryProcess",
      "auditLog",
      "",
      "gisbrowser",
      "",
      "removeNode",
      "nodeProperties",
      "",
      "manage3MetadataRules",
      "manage3Rules"
  };
 
  /**
   * Fallback for any CCNode that is not a CD node with a usable osType, a GIS node or a CE node.
   * Its keys match CE_NODE_MENUITEMS entry for entry.
   */
  private static final String[] NODE_MENUITEMS =
  { "activeAlertsMonitor", 
      "handledAlertsMonitor",
      "queuedProcessViewer",
      "completedProcessViewer",
      "serverHistoryProcess",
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
      "manage3Rules"
  };
 
  /**
   * Group menu when serverTree is true. Unlike GROUP_MENUITEMS, it has "serverHistoryProcess" and
   * no add, remove, properties or rules keys.
   */
  private static final String[] TYPEDGROUP_MENUITEMS =
  { "activeAlertsMonitor", 
      "handledAlertsMonitor",
      "",
      "queuedProcessViewer",
      "completedProcessViewer",
      "",
      "serverHistoryProcess",
      "healthMonitor",
      "serverListView",
      "",
      "pauseNode",
      "resumeNode",
      "",
      "auditLog"
  };
 
  /**
   * Group menu when serverTree is false; it is the only group list with "addGroup", "removeGroup"
   * and "groupProperties".
   */
  private static final String[] GROUP_MENUITEMS =
  { "activeAlertsMonitor", 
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
      "manage3Rules"
  };


  public ServerListViewPopupMenu(CCObject[] objects, boolean serverTree)
  {
    // A null or empty selection leaves the popup with no items rather than failing.
    if (objects == null || objects.length == 0)
      return;
    // Only the first selected object decides the menu; any further objects in the array are
    // ignored.
    CCObject ccObject = objects[0];
    ActionFactory factory = ActionFactory.getInstance();
    // Starts empty, so an object that is none of the three checked types also yields an empty
    // popup.
    String[] menuItems = new String[0];
    if (ccObject instanceof ControlCenterProxy)
    {
      
      menuItems = (serverTree) ? CC_NODETREE_MENUITEMS : CC_GROUPTREE_MENUITEMS;
      factory.buildMenu(this, menuItems);
    }
    else if (ccObject instanceof CCGroup)
    {
      menuItems = (serverTree) ? TYPEDGROUP_MENUITEMS : GROUP_MENUITEMS;
      factory.buildMenu(this, menuItems);
    }
    else if (ccObject instanceof CCNode)
    {
      CCUser user = ControlCenterProxy.getInstance().getUser();
      CCNode ccnode = (CCNode) ccObject;
      String nodeType = ccnode.getType();
      String osType = ccnode.getAttribute("osType");
      // A user who can manage "webAccess" gets the hand-built CD menu with the cdbrowser submenu
      // instead of the fixed CD key list.
      boolean isAutoLogon = user.canManage("webAccess");
      // A CD node with a null osType, or with "SELECT" in any case, skips this branch and fails
      // the GIS and CE tests, so it lands on NODE_MENUITEMS. For example, type "CD" with osType
      // "select" gets the generic node menu.
      if (nodeType.equals("CD") && osType != null && !osType.equalsIgnoreCase("SELECT"))
      {
        if (isAutoLogon)
          buildCDAutoLogonMenu();
        else
        {
          menuItems = CD_NODE_MENUITEMS;
          factory.buildMenu(this, menuItems);
        }
      }
      else if (nodeType.equals("GIS"))
      {
        // GIS nodes always get the hand-built menu, whatever the value of isAutoLogon.
        buildGISAutoLogonMenu(isAutoLogon);
      }
      else if (nodeType.equals("CE"))
      {
        // The UNIX test ignores case and treats a null osType as non-UNIX, so "unix" picks the
        // longer list and null picks CE_NODE_MENUITEMS.
        if (osType != null && osType.equalsIgnoreCase("UNIX"))
          menuItems = CE_UNIX_NODE_MENUITEMS;
        else
          menuItems = CE_NODE_MENUITEMS;
        factory.buildMenu(this, menuItems);
      }
      else
      {
        menuItems = NODE_MENUITEMS;
        factory.buildMenu(this, menuItems);
      }
    }  
    return;
  }
  
  /**
   * Adds the CD actions one by one, with the five cdbrowser variants grouped under one submenu.
   */
  protected void buildCDAutoLogonMenu()
  {
    ActionFactory factory = ActionFactory.getInstance();
    factory.add(this, "activeAlertsMonitor");
    factory.add(this, "handledAlertsMonitor");
    addSeparator();
    factory.add(this, "queuedProcessViewer");
    factory.add(this, "completedProcessViewer");
    addSeparator();
    factory.add(this, "serverHistoryProcess");
    factory.add(this, "healthMonitor");
    addSeparator();
    factory.add(this, "auditLog");
    addSeparator();
    // The submenu takes its text and state from the "cdbrowser" action, and its five entries go
    // into the submenu rather than into the popup.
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
    // Registers the factory for this popup's show and hide events; in this class only the two
    // hand-built menus register it.
    addPopupMenuListener(factory);
  }
  
  /**
   * Lays out the GIS menu by hand with two submenus: one under the "fgbrowser" action holding
   * "monitorFG", and one under "gisbrowser" holding "gisbrowser.SIGNON".
   */
  protected void buildGISAutoLogonMenu(boolean isAutoLogon)
  {
    ActionFactory factory = ActionFactory.getInstance();
    factory.add(this, "activeAlertsMonitor");
    factory.add(this, "handledAlertsMonitor");
    addSeparator();
    factory.add(this, "queuedProcessViewer");
    factory.add(this, "completedProcessViewer");
    addSeparator();
    factory.add(this, "serverHistoryProcess");
    factory.add(this, "healthMonitor");
    factory.add(this, "gisAdapterListing");
    addSeparator();
    factory.add(this, "auditLog");
    addSeparator();
    JMenu submenu = new JMenu(factory.getAction("fgbrowser"));
    factory.add(submenu, "monitorFG");
    add(submenu);
    // The variable is reused only after the first submenu has been added, so both submenus stay in
    // the popup.
    submenu = new JMenu(factory.getAction("gisbrowser"));
    factory.add(submenu, "gisbrowser.SIGNON");
    add(submenu);
    addSeparator();
    factory.add(this, "pauseNode");
    factory.add(this, "resumeNode");
    factory.add(this, "removeNode");
    factory.add(this, "nodeProperties");
    addPopupMenuListener(factory);
  }
}
