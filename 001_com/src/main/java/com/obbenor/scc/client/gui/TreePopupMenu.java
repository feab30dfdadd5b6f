/*
 * Builds the right-click popup menu for the control-center tree, choosing its entries from the
 * object held by the first selected tree node. The constructor unwraps that node's ObjectHolder
 * and branches first on the object's class (control-center proxy, group, node) and then on its
 * type string (file agent, MQMFT agent, SSP engine). It then either hands one of the static key
 * arrays to ActionFactory.buildMenu or calls a build method that adds action keys one at a time.
 * The hand-built menus register the shared ActionFactory as popup-menu listener on the menu and on
 * each nested submenu. The fields user and rf are read once, when the instance is created.
 */
package com.obbenor.scc.client.gui;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.ObjectHolder;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreePopupMenu extends JPopupMenu implements ActionConstants
{
	/**
	 * Keys for the control-center root while the node tree (displayed index 0) is shown. Empty
	 * strings sit between groups of keys, and ActionFactory.buildMenu decides how they are
	 * rendered. Only the first key differs from CC_GROUPTREE_MENUITEMS.
	 */
	private static final String[] CC_NODETREE_MENUITEMS = new String[]
	{   "addNode", "",
		"activeAlertsMonitor", "handledAlertsMonitor", "",
		"pauseNode", "resumeNode", "",
		"controlCenterProperties", "",
		"expandTree", "collapseTree", "",
		"healthMonitor", "serverListView", "",
		"auditLog" 
	};
	/**
	 * Keys for the control-center root in the group tree, with "addGroup" in place of "addNode".
	 */
	private static final String[] CC_GROUPTREE_MENUITEMS = new String[]
	{   "addGroup", "",
		"activeAlertsMonitor", "handledAlertsMonitor", "",
		"pauseNode", "resumeNode", "",
		"controlCenterProperties", "",
		"expandTree", "collapseTree", "",
		"healthMonitor", "serverListView", "",
		"auditLog" 
	};
	private static final String[] CD_NODE_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor",
		"queuedProcessViewer", "completedProcessViewer", "completedFileAgentViewer",
		"historyProcess","serverHistoryProcess","serverHistoryProcessSwing", "healthMonitor", "serverListView", "",
	    "auditLog", "",
		"cdbrowser", "",
		"removeNode", "stopNode", "nodeProperties", "",
		"manage3MetadataRules","manage3Rules"
	};
	/**
	 * Keys for CE nodes whose osType equals UNIX, ignoring case. They match CE_NODE_MENUITEMS plus
	 * "ceDaemonListing".
	 */
	private static final String[] CE_UNIX_NODE_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor", "",
		"queuedProcessViewer", "completedProcessViewer", "",
		"historyProcess","serverHistoryProcess","serverHistoryProcessSwing", "healthMonitor", "serverListView", "ceDaemonListing", "",
	    "auditLog", "",
		"pauseNode", "resumeNode", "",
		"removeNode", "nodeProperties", "",
		"manage3MetadataRules","manage3Rules"
	};
	/**
	 * Keys for CE nodes whose osType is null or anything other than UNIX.
	 */
	private static final String[] CE_NODE_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor", "",
		"queuedProcessViewer", "completedProcessViewer", "",
		"historyProcess","serverHistoryProcess","serverHistoryProcessSwing","healthMonitor", "serverListView", "",
	    "auditLog", "",
		"pauseNode", "resumeNode", "",
		"removeNode", "nodeProperties","",
		"manage3MetadataRules","manage3Rules" 
	};
	private static final String[] GIS_NODE_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor",
		"queuedProcessViewer", "completedProcessViewer", "healthMonitor", "",
		"historyProcess","serverHistoryProcess","serverHistoryProcessSwing", "auditLog", "",
		"gisbrowser", "",
		"removeNode", "nodeProperties", "",
		"manage3MetadataRules","manage3Rules"
	};
	/**
	 * Fallback keys for node types with no branch of their own. They are also used for CD nodes
	 * whose osType is SELECT (ignoring case) or null.
	 */
	private static final String[] NODE_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor", "",
		"queuedProcessViewer", "completedProcessViewer", "",
		"historyProcess","serverHistoryProcess","serverHistoryProcessSwing", "healthMonitor", "serverListView", "",
	    "auditLog", "",
		"pauseNode", "resumeNode", "",
		"removeNode", "nodeProperties", "",
		"manage3MetadataRules","manage3Rules"
	};
	/**
	 * Keys for OSA nodes and for groups that hold only OSA nodes; unlike most node lists, they
	 * have no pause or resume entries.
	 */
	private static final String[] OSA_NODE_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor", "",
		"queuedProcessViewer", "completedProcessViewer", "",
		"historyProcess","serverHistoryProcess","serverHistoryProcessSwing", "healthMonitor", "serverListView", "",
	    "auditLog", "",
		"removeNode", "nodeProperties", "",
		"manage3MetadataRules","manage3Rules"
	};
	/**
	 * Keys for MQMFT nodes.
	 */
	private static final String[] MQMFT_NODE_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor", "",
		"queuedProcessViewer", "completedProcessViewer", "",
		"historyProcess","serverHistoryProcess","serverHistoryProcessSwing", "healthMonitor", "serverListView", "",
	    "auditLog", "",
		"pauseNode", "resumeNode", "",
		"removeNode", "nodeProperties", "",
		"manage3MetadataRules","manage3Rules"
	};
	
	/**
	 * Keys for SSP nodes; they add "sspAdapterListing" and have no queued or completed process
	 * viewers.
	 */
	private static final String[] SSP_NODE_MENUITEMS = new String[]{   
		"activeAlertsMonitor", "handledAlertsMonitor", "",
		"serverHistoryProcess","serverHistoryProcessSwing" , "healthMonitor", "serverListView","sspAdapterListing", "",
		"auditLog", "",
		"pauseNode", "resumeNode", "",
		"removeNode", "nodeProperties", "",
		"manage3MetadataRules","manage3Rules"
	};
	
	/**
	 * Keys for groups shown in the node tree that contain no CD node; there are no add, remove,
	 * properties or rule entries.
	 */
	private static final String[] TYPEDGROUP_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor", "",
		"queuedProcessViewer", "completedProcessViewer", "",
		"historyProcess","serverHistoryProcess","serverHistoryProcessSwing", "healthMonitor", "serverListView", "",
		"pauseNode", "resumeNode", "",
		"auditLog"
	};
	/**
	 * Keys for groups shown in the group tree that contain no CD node; these include group add,
	 * remove and properties entries.
	 */
	private static final String[] GROUP_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor", "",
		"queuedProcessViewer", "completedProcessViewer", "historyProcess", "",
		"healthMonitor", "serverListView", "",
		"auditLog", "",
		"addGroup", "removeGroup", "",
		"pauseNode", "resumeNode", "",
		"groupProperties", "",
		"manage3MetadataRules", "manage3Rules"
	};
	/**
	 * The node-tree group keys plus "completedFileAgentViewer", used when the group holds at least
	 * one CD node.
	 */
	private static final String[] TYPEDGROUP_WITH_CD_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor", "",
		"queuedProcessViewer", "completedProcessViewer", "completedFileAgentViewer", "",
		"historyProcess","serverHistoryProcess","serverHistoryProcessSwing", "healthMonitor", "serverListView", "",
		"pauseNode", "resumeNode", "",
		"auditLog"
	};
	/**
	 * The group-tree group keys plus "completedFileAgentViewer", used when the group holds at
	 * least one CD node.
	 */
	private static final String[] GROUP_WITH_CD_MENUITEMS = new String[]
	{   "activeAlertsMonitor", "handledAlertsMonitor", "",
		"queuedProcessViewer", "completedProcessViewer", "completedFileAgentViewer", "historyProcess", "",
		"healthMonitor", "serverListView", "",
		"auditLog", "",
		"addGroup", "removeGroup", "",
		"pauseNode", "resumeNode", "",
		"groupProperties", "",
		"manage3MetadataRules", "manage3Rules"
	};
 
	
	/**
	 * Used for the "webAccess" canManage check that decides whether CD and GIS menus get the full
	 * browser submenu.
	 */
	CCUser user = ControlCenterProxy.getInstance().getUser();
	/**
	 * Supplies the labels for the netmap and Secure+ submenus, which are built from resource
	 * strings rather than from actions.
	 */
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * Only treePaths[0] decides the menu. A null or empty path array returns early and leaves the
	 * menu with no items, but the field initializers have already run by then.
	 */
	public TreePopupMenu(JTree tree, TreePath[] treePaths, CCObject[] ccObjects)
	{
		// This is checked only when the JVM runs with assertions enabled.
		assert(tree!=null);
		if (treePaths==null || treePaths.length==0)
		{
			return;
		}
		// These casts assume each tree node is a DefaultMutableTreeNode whose user object is an
		// ObjectHolder wrapping a CCObject; any other content throws ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePaths[0].getLastPathComponent();
		ObjectHolder holder = (ObjectHolder)node.getUserObject();
		CCObject ccObject = (CCObject)holder.getObject();
		// Any displayed tree index other than 0 is treated as the group tree.
		boolean bNodeTree = ControlCenterMainApp.getDisplayedTreeIndex() == 0;	
		ActionFactory factory = ActionFactory.getInstance();
		String[] menuItems = new String[0]; 
		if (ccObject instanceof ControlCenterProxy)
		{
			menuItems = bNodeTree ? CC_NODETREE_MENUITEMS : CC_GROUPTREE_MENUITEMS; 
			factory.buildMenu (this, menuItems);
		}
		else if (ccObject instanceof CCGroup)
		{
			// Each later check overrides the earlier choice. For example, a group whose members
			// are all OSA nodes gets OSA_NODE_MENUITEMS in either tree, while a group holding both
			// CD and OSA nodes keeps a CD array.
			menuItems = bNodeTree ? TYPEDGROUP_MENUITEMS : GROUP_MENUITEMS;
			if (((CCGroup)ccObject).containsAtLeastOneOfNodeType("CD"))
			{
				menuItems = bNodeTree ? TYPEDGROUP_WITH_CD_MENUITEMS : GROUP_WITH_CD_MENUITEMS;	
			}	
			if (((CCGroup)ccObject).containsOnlyNodeType("OSA"))
			{
				menuItems = OSA_NODE_MENUITEMS;
			}
			factory.buildMenu (this, menuItems);
		}
		else if (ccObject instanceof CCNode)
		{
			CCNode ccnode = (CCNode)ccObject;
			String nodeType = ccnode.getType();
			// The OSA flag wins over whatever type the node reports, so an OSA node never reaches
			// the CE or CD branches.
			if (ccnode.isOsaNode())
			{
				nodeType = "OSA";
			}
			String osType = ccnode.getAttribute("osType");	
			// This value is used only by the GIS branch; buildCDAutoLogonMenu repeats the same
			// permission check itself.
			boolean isAutoLogon = user.canManage("webAccess");	
			// A CD node with a null osType fails this test, falls through every later type test,
			// and ends in the NODE_MENUITEMS branch. A CD node with any osType other than SELECT
			// gets the hand-built menu.
			if (nodeType.equals("CD") && osType != null)
			{
				if (!osType.equalsIgnoreCase("SELECT"))
				   buildCDAutoLogonMenu(ccnode);
				else
				{
					menuItems = NODE_MENUITEMS;
					factory.buildMenu (this, menuItems);					
				}				
			}
			else if (nodeType.equals("GIS"))
			{
				buildGISAutoLogonMenu(isAutoLogon);				
			}
			else if (nodeType.equals("CE"))
			{	
				// A null osType is handled here and selects the non-UNIX list.
				if (osType != null && osType.equalsIgnoreCase("UNIX"))
				   menuItems = CE_UNIX_NODE_MENUITEMS;
				else
				   menuItems = CE_NODE_MENUITEMS;	
				factory.buildMenu (this, menuItems);
			}
			else if (nodeType.equals("MQMFT"))
			{	
				menuItems = MQMFT_NODE_MENUITEMS;
				factory.buildMenu (this, menuItems);
			}
			else if (nodeType.equals("SSP"))
			{
				menuItems = SSP_NODE_MENUITEMS;
				factory.buildMenu(this, menuItems);
			}
			else if(nodeType.equals("OSA"))
			{
				menuItems = OSA_NODE_MENUITEMS;
				factory.buildMenu (this, menuItems);
			}
			else
			{
				menuItems = NODE_MENUITEMS;
				factory.buildMenu (this, menuItems);
			}
		
		}
		else if (ccObject.getType().equals("fileagent"))
		{	
			buildFileAgentMenu();
		}
		else if (ccObject.getType().equals("mqmftagent"))
		{	
			buildMQMFTAgentMenu();
		}
		else if (ccObject.getType().equals("sspengine")){
		    buildSSPEngineMenu();
		}
	}
	
	/**
	 * Builds the CD node menu by hand, so parts can depend on the user's rights and on the node's
	 * state, OS and configuration functions. The fixed entries roughly follow the CD key list,
	 * with pause and resume added. The browser entry and the configuration submenu are the
	 * variable parts.
	 */
	protected void buildCDAutoLogonMenu(CCNode node)
	{
		ActionFactory factory = ActionFactory.getInstance();
		factory.add (this, "activeAlertsMonitor");
		factory.add (this, "handledAlertsMonitor");
		addSeparator();
		factory.add (this, "queuedProcessViewer");
		factory.add (this, "completedProcessViewer");
		factory.add (this, "completedFileAgentViewer");
		addSeparator();
		factory.add (this, "historyProcess");
		factory.add (this, "serverHistoryProcess");
		factory.add (this, "serverHistoryProcessSwing");
		factory.add (this, "healthMonitor");
		factory.add (this, "serverListView");
		addSeparator();
		factory.add (this, "auditLog");
		addSeparator();
		
		boolean isAutoLogon = user.canManage("webAccess");
		
		// Without the "webAccess" manage right there is a single login-only entry. With it, a
		// submenu built from the "cdbrowser" action holds five entries.
		if  (!isAutoLogon)
		{
			factory.add (this, "cdbrowser.LOGIN_ONLY");
		}
		else {
			JMenu submenu = new JMenu(factory.getAction("cdbrowser"));
			factory.add(submenu, "cdbrowser.LOGIN");
			factory.add(submenu, "cdbrowser.SIGNON");
			factory.add(submenu, "cdbrowser.SELINIT");
			factory.add(submenu, "cdbrowser.SELNETM");
			factory.add(submenu, "cdbrowser.SELAUTH");
			add(submenu);	
		}
		addSeparator();
		
		factory.add (this, "pauseNode");
		factory.add (this, "resumeNode");
		addSeparator();
		factory.add (this, "removeNode");
		factory.add (this, "stopNode");	
		factory.add (this, "nodeProperties");
		addSeparator();		
		factory.add(this, "manage3MetadataRules");
       	factory.add(this, "manage3Rules");		
		
		// Configuration entries are added only for nodes that are not paused. A managed-node limit
		// of 0 on a Windows, UNIX or z/OS node yields a single "serverConfigView" item. Otherwise
		// at least one of function codes 4, 3, 0, 10 or 5 is needed, and each code present adds
		// its own entries. Nodes on other systems get no configuration entries.
		try
		{
			if (!node.isPaused())
			{
				if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0 && (node.isWindows() || node.isUnix() || node.isZos()))
				{
					factory.add(this, "serverConfigView");
				}
				else if (node.hasNodeConfigFunction(4) ||
						node.hasNodeConfigFunction(3) ||
						node.hasNodeConfigFunction(0) ||
						node.hasNodeConfigFunction(10)   ||
						node.hasNodeConfigFunction(5))
				{
					if (node.isWindows())
					{
						addSeparator();
						JMenu configsubmenu = new JMenu(factory.getAction("serverConfigView"));
						
						if (node.hasNodeConfigFunction(4))
							factory.add(configsubmenu, "serverAuthView");
						if (node.hasNodeConfigFunction(3))
							factory.add(configsubmenu, "serverInitParmView");							
						if (node.hasNodeConfigFunction(0))
						{
							JMenu netmapSubmenu = new JMenu(rf.getString("mainwin.menulabel.netmapconfig"));
							factory.add(netmapSubmenu, "serverNetmapView");
							factory.add(netmapSubmenu, "serverModeView");
							factory.add(netmapSubmenu, "serverCommpathView");
							
							// Each nested popup registers the factory separately, just as the
							// top-level menu does at the end.
							netmapSubmenu.getPopupMenu().addPopupMenuListener(factory);
							configsubmenu.add(netmapSubmenu);								
						}
						if (node.hasNodeConfigFunction(10))
						{
							JMenu secureSubmenu = new JMenu(rf.getString("mainwin.menulabel.securePlusconfig"));
							factory.add(secureSubmenu, "serverSecurePlusNodeView");
							factory.add(secureSubmenu, "serverKeyCertView");
							factory.add(secureSubmenu, "serverTrustedCertView");
							factory.add(secureSubmenu, "serverCipherSuiteView");
							secureSubmenu.getPopupMenu().addPopupMenuListener(factory);
							configsubmenu.add(secureSubmenu);
						}
						if (node.hasNodeConfigFunction(5))
							factory.add(configsubmenu, "serverSecurePlusUserProxyView");
						configsubmenu.getPopupMenu().addPopupMenuListener(factory);
						add(configsubmenu);
					}
					else if (node.isUnix() || node.isZos())
					{	
						addSeparator();
						JMenu configsubmenu = new JMenu(factory.getAction("serverConfigView"));
						
						if (node.hasNodeConfigFunction(4))
							factory.add(configsubmenu, "serverAuthView");
						if (node.hasNodeConfigFunction(3))
							factory.add(configsubmenu, "serverInitParmView");							
						if (node.hasNodeConfigFunction(0))
						{
							JMenu netmapSubmenu = new JMenu(rf.getString("mainwin.menulabel.netmapconfig"));
							factory.add(netmapSubmenu, "serverNetmapView");
							netmapSubmenu.getPopupMenu().addPopupMenuListener(factory);
							configsubmenu.add(netmapSubmenu);								
						}
						if (node.hasNodeConfigFunction(10))
						{
							JMenu secureSubmenu = new JMenu(rf.getString("mainwin.menulabel.securePlusconfig"));
							factory.add(secureSubmenu, "serverSecurePlusNodeView");
							factory.add(secureSubmenu, "serverKeyCertView");
							factory.add(secureSubmenu, "serverTrustedCertView");
							factory.add(secureSubmenu, "serverCipherSuiteView");
							secureSubmenu.getPopupMenu().addPopupMenuListener(factory);
							configsubmenu.add(secureSubmenu);
						}
						if (node.isUnix() && node.hasNodeConfigFunction(5))
							factory.add(configsubmenu, "serverSecurePlusUserProxyView");
						configsubmenu.getPopupMenu().addPopupMenuListener(factory);
						add(configsubmenu);
					}
				}
			}
		}
		catch (CCException ignore) { }
		// This sits after the try block, so the listener is registered even when a CCException was
		// caught.
		addPopupMenuListener(factory);
	}
	
	/**
	 * Builds the GIS node menu by hand, with two submenus taken from the "fgbrowser" and
	 * "gisbrowser" actions, each holding one entry. The same entries are added whatever the
	 * permission argument is.
	 */
	protected void buildGISAutoLogonMenu(boolean isAutoLogon){
		ActionFactory factory = ActionFactory.getInstance();
		factory.add (this, "activeAlertsMonitor");
		factory.add (this, "handledAlertsMonitor");
		addSeparator();
		factory.add (this, "queuedProcessViewer");
		factory.add (this, "completedProcessViewer");
		addSeparator();
		factory.add (this, "historyProcess");
		factory.add (this, "serverHistoryProcess");
		factory.add (this, "serverHistoryProcessSwing");
		factory.add (this, "healthMonitor");
		factory.add (this, "serverListView");	
		factory.add (this, "gisAdapterListing");
		addSeparator();
		factory.add (this, "auditLog");
		addSeparator();
		JMenu submenu = new JMenu(factory.getAction("fgbrowser"));	
		factory.add(submenu, "monitorFG");
		add(submenu);
		// The submenu variable is reused; the first submenu has already been added to the menu, so
		// reassigning it does not drop it.
		submenu = new JMenu(factory.getAction("gisbrowser"));
		factory.add(submenu, "gisbrowser.SIGNON");		
		add(submenu);
		addSeparator();
		factory.add (this, "pauseNode");
		factory.add (this, "resumeNode");
		factory.add (this, "removeNode");
		factory.add (this, "nodeProperties");
		addSeparator();
		factory.add(this, "manage3MetadataRules");
       	factory.add(this, "manage3Rules");
		
		addPopupMenuListener(factory);
	}
	/**
	 * File agent menu: five fixed entries with no separators.
	 */
	protected void buildFileAgentMenu()
	{
		ActionFactory factory = ActionFactory.getInstance();		
		factory.add (this, "serverHistoryProcess");
		factory.add (this, "serverHistoryProcessSwing");
		factory.add (this, "completedFileAgentViewer");
		factory.add (this, "removeFileAgent");
		factory.add (this, "fileAgentProperties");
		addPopupMenuListener(factory);
	}
	
	/**
	 * MQMFT agent menu: four fixed entries covering transfers in both directions, removal and
	 * properties.
	 */
	protected void buildMQMFTAgentMenu()
	{
		ActionFactory factory = ActionFactory.getInstance();		
		factory.add (this, "completedFromMQMFTAgentViewer");
		factory.add (this, "completedToMQMFTAgentViewer");
		factory.add (this, "removeMQMFTAgent");
		factory.add (this, "mqmftAgentProperties");
		addPopupMenuListener(factory);
	}
	
	/**
	 * SSP engine menu: a single properties entry.
	 */
	protected void buildSSPEngineMenu(){
	    ActionFactory factory = ActionFactory.getInstance();
	    factory.add(this, "sspEngineProperties");
	    addPopupMenuListener(factory);
	}
}
