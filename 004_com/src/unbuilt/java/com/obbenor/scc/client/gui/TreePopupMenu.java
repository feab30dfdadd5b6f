/*
 * Builds the right-click popup menu for a Swing tree selection, choosing the entries from the kind
 * of object behind the first selected path. The constructor unwraps that path's tree node through
 * ObjectHolder to a CCObject and branches on what it holds: the control center proxy itself, a
 * group, a node (split further by node type and OS type), or an object whose type is "fileagent".
 * Most branches pass one of the fixed arrays of action keys to ActionFactory.buildMenu. The CD,
 * GIS and file agent branches add entries one at a time through ActionFactory.add and then
 * register the factory as a listener on this popup. The user read from the ControlCenterProxy
 * singleton at construction is shared with the CD builder, which uses it to decide whether browser
 * logon entries appear.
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
    * Used for the control center root when the displayed tree index is 0; it matches
    * CC_GROUPTREE_MENUITEMS except that its first entry is addNode instead of addGroup.
    */
   private static final String [] CC_NODETREE_MENUITEMS =
      {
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
         "serverListView",
         "",
         "auditLog"
      };  

   private static final String [] CC_GROUPTREE_MENUITEMS =
      {
         "addGroup", 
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
         "serverListView",
         "",
         "auditLog"
      };   
   
   private static final String [] CD_NODE_MENUITEMS = 
      { 
         "activeAlertsMonitor", 
         "handledAlertsMonitor",          
         "queuedProcessViewer",
         "completedProcessViewer",
         "completedFileAgentViewer", 
         "historyProcess", 
         "serverHistoryProcess", 
         "healthMonitor", 
         "serverListView",
         "",
         "auditLog",
         "",
         "cdbrowser", 
         "", 
         "removeNode", 
         "stopNode", 
         "nodeProperties",
         "",
         "manage3MetadataRules",
         "manage3Rules"
      };

   /**
    * Chosen for a CE node whose osType equals "UNIX" ignoring case; it is CE_NODE_MENUITEMS with
    * ceDaemonListing inserted after serverListView.
    */
   private static final String [] CE_UNIX_NODE_MENUITEMS =
      {
         "activeAlertsMonitor", 
         "handledAlertsMonitor",     
         "", 
         "queuedProcessViewer",
         "completedProcessViewer",
         "", 
         "historyProcess",
         "serverHistoryProcess",
         "healthMonitor",
         "serverListView",       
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
   
   /**
    * Chosen for a CE node whose osType is null or anything other than UNIX; its entries are the
    * same, in the same order, as NODE_MENUITEMS.
    */
   private static final String [] CE_NODE_MENUITEMS =
      {
         "activeAlertsMonitor", 
         "handledAlertsMonitor",     
         "", 
         "queuedProcessViewer",
         "completedProcessViewer",
         "", 
         "historyProcess",
         "serverHistoryProcess",
         "healthMonitor",
         "serverListView",       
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
   
   private static final String [] GIS_NODE_MENUITEMS = 
      { 
         "activeAlertsMonitor", 
         "handledAlertsMonitor",          
         "queuedProcessViewer",
         "completedProcessViewer",
         "healthMonitor",
         "",
         "historyProcess", 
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
    * Fallback for every node that does not take the CD, GIS or CE branch, which includes a CD node
    * whose osType is null or "SELECT".
    */
   private static final String [] NODE_MENUITEMS =
      {
         "activeAlertsMonitor", 
         "handledAlertsMonitor",     
         "", 
         "queuedProcessViewer",
         "completedProcessViewer",
         "", 
         "historyProcess",
         "serverHistoryProcess",
         "healthMonitor",
         "serverListView",       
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
    * Group menu for the node tree (index 0) when the group holds no CD node; unlike
    * GROUP_MENUITEMS it has no add, remove, properties or rule entries.
    */
   private static final String [] TYPEDGROUP_MENUITEMS = 
      { "activeAlertsMonitor", 
        "handledAlertsMonitor",
        "",
        "queuedProcessViewer",
        "completedProcessViewer",
        "", 
        "historyProcess", 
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
    * Group menu for any tree index other than 0 when the group holds no CD node; it includes group
    * management and rule entries but no serverHistoryProcess.
    */
   private static final String [] GROUP_MENUITEMS = 
      { "activeAlertsMonitor", 
        "handledAlertsMonitor",
        "",
        "queuedProcessViewer",
        "completedProcessViewer",
        "historyProcess",        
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


   /**
    * Replaces TYPEDGROUP_MENUITEMS when the group contains at least one CD node; the only
    * difference is completedFileAgentViewer after completedProcessViewer.
    */
   private static final String [] TYPEDGROUP_WITH_CD_MENUITEMS = 
      { "activeAlertsMonitor", 
        "handledAlertsMonitor",
        "",        
        "queuedProcessViewer",
        "completedProcessViewer",
        "completedFileAgentViewer",
        "", 
        "historyProcess", 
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
    * Replaces GROUP_MENUITEMS when the group contains at least one CD node; again the only extra
    * entry is completedFileAgentViewer.
    */
   private static final String [] GROUP_WITH_CD_MENUITEMS = 
      { "activeAlertsMonitor", 
        "handledAlertsMonitor",
        "",
        "queuedProcessViewer",
        "completedProcessViewer",
        "completedFileAgentViewer",
        "historyProcess",        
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
   
   /**
    * Field initializers run before the constructor body, so this user is already set when the
    * constructor calls buildCDAutoLogonMenu; it is read once for each menu built.
    */
   CCUser user = ControlCenterProxy.getInstance().getUser();
   protected ResourcesFactory rf = ResourcesFactory.getInstance();

   /**
    * The menu is decided from selectedPaths[0] alone, so with several nodes selected the first one
    * determines every entry shown.
    */
   public TreePopupMenu( JTree tree, TreePath [] selectedPaths, CCObject [] selectedObjects )
   {
      assert( tree != null );
      
      // A null or empty selection returns before anything is added, leaving an empty popup.
      if (selectedPaths == null || selectedPaths.length == 0)
         return;
      
      // Assumes the tree model is made of DefaultMutableTreeNode objects whose user object is an
      // ObjectHolder; any other model fails here with a ClassCastException.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedPaths[0].getLastPathComponent();
      ObjectHolder holder = (ObjectHolder)node.getUserObject();
      CCObject ccObject = (CCObject)holder.getObject();
      // Index 0 is treated as the node tree; every other index selects the group tree variants of
      // the root and group menus.
      boolean bNodeTree = (ControlCenterMainApp.getDisplayedTreeIndex() == 0);
      ActionFactory factory = ActionFactory.getInstance();
      
      String [] menuItems = new String [0];
      if( ccObject instanceof ControlCenterProxy )     
      {
         menuItems = (bNodeTree)? CC_NODETREE_MENUITEMS : CC_GROUPTREE_MENUITEMS;
         factory.buildMenu( this, menuItems );         
      }
      else if( ccObject instanceof CCGroup )
      {
         menuItems = (bNodeTree)? TYPEDGROUP_MENUITEMS : GROUP_MENUITEMS;         
         // This check overrides the choice made just above; for example, a group shown in the node
         // tree that holds a CD node ends up with TYPEDGROUP_WITH_CD_MENUITEMS.
         if( ((CCGroup)ccObject).containsAtLeastOneOfNodeType( "CD" ))   
         {            
            menuItems = (bNodeTree)? TYPEDGROUP_WITH_CD_MENUITEMS : GROUP_WITH_CD_MENUITEMS;
         }
         factory.buildMenu( this, menuItems );
      }
      else if( ccObject instanceof CCNode )
      {
         CCNode ccnode = (CCNode)ccObject;
         String nodeType = ccnode.getType();
         String osType = ccnode.getAttribute("osType");
         // This value is only handed to the GIS builder; the CD builder reads the same permission
         // again from the user field.
         boolean isAutoLogon = user.canManage("webAccess");
         // Both conditions are needed for the hand-built CD menu: osType must be non-null and must
         // not equal "SELECT" ignoring case, so a CD node with osType "select" drops through to
         // NODE_MENUITEMS.
         if( nodeType.equals( "CD" ) && (osType != null && !osType.equalsIgnoreCase("SELECT")) )
         {
            // build CD Auto Logon related submenu
            buildCDAutoLogonMenu( ccnode );
         }
         else if( nodeType.equals( "GIS" ) )
         {
            buildGISAutoLogonMenu( isAutoLogon );
         }
         else if( nodeType.equals( "CE" ) )    
         {
            // The comparison ignores case, so "unix" and "Unix" both pick the UNIX array.
            if( osType != null && osType.equalsIgnoreCase("UNIX") )
               menuItems = CE_UNIX_NODE_MENUITEMS;  
            else
               menuItems = CE_NODE_MENUITEMS;
       
            factory.buildMenu( this, menuItems );
         }
         else
         {
            menuItems = NODE_MENUITEMS;
            factory.buildMenu( this, menuItems );
         }
      }
      else if( ccObject.getType().equals("fileagent") ) 
      {
         buildFileAgentMenu();
      }
   }
   
   /**
    * Hand-builds the CD node menu in a fixed order (alerts, process viewers, history, browser,
    * pause and resume, remove, stop and properties, rules) and then, depending on the node's pause
    * state and config functions, appends a server configuration entry or submenu.
    */
   protected void buildCDAutoLogonMenu( CCNode node )
   {  
      ActionFactory factory = ActionFactory.getInstance();

      // add Alerts Monitor stuff
      factory.add(this, "activeAlertsMonitor");
      factory.add(this, "handledAlertsMonitor");
      addSeparator();
   
      // add Process Viewer stuff
      factory.add(this, "queuedProcessViewer");
      factory.add(this, "completedProcessViewer");
      factory.add(this, "completedFileAgentViewer");
      addSeparator();
      
      // add History/Audit Log stuff
      factory.add(this, "historyProcess");
      factory.add(this, "serverHistoryProcess");
      factory.add(this, "healthMonitor");
      factory.add(this, "serverListView");
      addSeparator();
      factory.add(this, "auditLog"); 
      addSeparator();
      
      // add CD Browser stuff
      boolean isAutoLogon = user.canManage("webAccess");
      // Without the webAccess management right only the single login-only browser entry is added;
      // with it, a cdbrowser submenu holding five logon variants is added instead.
      if( !isAutoLogon )
      {
         factory.add(this, "cdbrowser.LOGIN_ONLY");
      } 
      else
      {
         // The submenu is built from the cdbrowser action, so its label comes from that action
         // rather than from a resource string.
         JMenu submenu = new JMenu(factory.getAction("cdbrowser"));
         factory.add(submenu, "cdbrowser.LOGIN");
         factory.add(submenu, "cdbrowser.SIGNON");
         factory.add(submenu, "cdbrowser.SELINIT");
         factory.add(submenu, "cdbrowser.SELNETM");
         factory.add(submenu, "cdbrowser.SELAUTH");
         this.add(submenu);
      }
      addSeparator();

      factory.add(this, "pauseNode");
      factory.add(this, "resumeNode");
      addSeparator();

      factory.add(this, "removeNode");
      factory.add(this, "stopNode");
      factory.add(this, "nodeProperties");
      
      addSeparator();
      factory.add(this, "manage3MetadataRules");
      factory.add(this, "manage3Rules");

      // A CCException from any node query below abandons only the configuration part: entries
      // already added stay, a half-built config submenu is dropped because it is added to this
      // popup last, and the listener registration after the catch still runs.
      try
      {
         // Paused nodes get no configuration entries at all.
         if( !node.isPaused() )
         {
            // With a managed node limit of 0, a Windows, Unix or z/OS node gets a single
            // serverConfigView item and no submenu, and no separator is placed before it.
            if( ControlCenterProxy.getInstance().getManagedNodeLimit() == 0 && 
               (node.isWindows() || node.isUnix() || node.isZos()) )
            {
               factory.add(this, "serverConfigView");
            }
            else if( node.hasNodeConfigFunction( 4 )    ||
                     node.hasNodeConfigFunction( 3 )    ||
                     node.hasNodeConfigFunction( 0 )    ||
                     node.hasNodeConfigFunction( 10 )   ||
                     node.hasNodeConfigFunction( 5 ) )   
            {            
               // A node that reports one of these functions but is neither Windows, Unix nor z/OS
               // gets no configuration entries.
               if( node.isWindows() )
               {
                  addSeparator();
                  // Each entry inside this submenu is added only if the node reports the matching
                  // config function, so the submenu can hold anything from one entry to five
                  // entries and nested submenus.
                  JMenu configsubmenu = new JMenu( factory.getAction("serverConfigView") );
                  if( node.hasNodeConfigFunction( 4 ) )
                     factory.add(configsubmenu, "serverAuthView");
                  if( node.hasNodeConfigFunction( 3 ) )
                     factory.add(configsubmenu, "serverInitParmView");
                  if( node.hasNodeConfigFunction( 0 ) )
                  {
                     JMenu netmapSubmenu = 
                        new JMenu( rf.getString("mainwin.menulabel.netmapconfig") );
                     factory.add(netmapSubmenu, "serverNetmapView");
                     factory.add(netmapSubmenu, "serverModeView");
                     factory.add(netmapSubmenu, "serverCommpathView");
                     // Each nested submenu's own popup gets the factory as a listener, alongside
                     // the config submenu and this popup.
                     netmapSubmenu.getPopupMenu().addPopupMenuListener( factory );
                     configsubmenu.add( netmapSubmenu );
                  }
                  if( node.hasNodeConfigFunction( 10 ) )   
                  {
                     JMenu secureSubmenu = 
                        new JMenu( rf.getString("mainwin.menulabel.securePlusconfig") );
                     factory.add(secureSubmenu, "serverSecurePlusNodeView");
                     factory.add(secureSubmenu, "serverKeyCertView");
                     factory.add(secureSubmenu, "serverTrustedCertView");
                     factory.add(secureSubmenu, "serverCipherSuiteView");
                     secureSubmenu.getPopupMenu().addPopupMenuListener( factory );
                     configsubmenu.add( secureSubmenu );	               
                  }
                  if( node.hasNodeConfigFunction( 5 ) )
                     factory.add(configsubmenu, "serverSecurePlusUserProxyView");      
                  // Registered on the config submenu's popup in addition to the nested ones added
                  // above.
                  configsubmenu.getPopupMenu().addPopupMenuListener( factory );
                  this.add( configsubmenu );	               
               }
               else if( node.isUnix() || node.isZos() )
               {
                  // Differs from the Windows branch in two ways: the netmap submenu holds only
                  // serverNetmapView, and the user proxy view is limited to Unix nodes.
                  addSeparator();
                  JMenu configsubmenu = new JMenu( factory.getAction("serverConfigView") );
                  if( node.hasNodeConfigFunction( 4 ) )
                     factory.add(configsubmenu, "serverAuthView");
                  if( node.hasNodeConfigFunction( 3 ) )
                     factory.add(configsubmenu, "serverInitParmView");
                  if( node.hasNodeConfigFunction( 0 ) )
                  {
                     JMenu netmapSubmenu = 
                        new JMenu( rf.getString("mainwin.menulabel.netmapconfig") );
                     factory.add(netmapSubmenu, "serverNetmapView");
                     netmapSubmenu.getPopupMenu().addPopupMenuListener( factory );
                     configsubmenu.add( netmapSubmenu );
                  }
                  if( node.hasNodeConfigFunction( 10 ) )   
                  {
                     JMenu secureSubmenu = 
                        new JMenu( rf.getString("mainwin.menulabel.securePlusconfig") );
                     factory.add(secureSubmenu, "serverSecurePlusNodeView");
                     factory.add(secureSubmenu, "serverKeyCertView");
                     factory.add(secureSubmenu, "serverTrustedCertView");
                     factory.add(secureSubmenu, "serverCipherSuiteView");
                     secureSubmenu.getPopupMenu().addPopupMenuListener( factory );
   	               configsubmenu.add( secureSubmenu );	               
                  }
                  // z/OS nodes never get this entry even when they report function 5.
                  if( node.isUnix() && node.hasNodeConfigFunction( 5 ) )
                     factory.add(configsubmenu, "serverSecurePlusUserProxyView");      
                  configsubmenu.getPopupMenu().addPopupMenuListener( factory );
                  this.add( configsubmenu );	               
               }                  
            }	         
         }      	         
      }
      catch( CCException cce ) { }		
      // register the factory as popup listener
      this.addPopupMenuListener( factory );

   }
   
   /**
    * Builds a fixed GIS node menu with no conditional entries: alerts, process viewers, history
    * with gisAdapterListing, a file gateway submenu, a GIS browser submenu, then node actions and
    * rules.
    */
   protected void buildGISAutoLogonMenu( boolean isAutoLogon )
   {
      ActionFactory factory = ActionFactory.getInstance();
      
      // add Alerts Monitor stuff
      factory.add(this, "activeAlertsMonitor");
      factory.add(this, "handledAlertsMonitor");
      addSeparator();
   
      // add Process Viewer stuff
      factory.add(this, "queuedProcessViewer");
      factory.add(this, "completedProcessViewer");
      addSeparator();
      
      // add History/Audit Log stuff
      factory.add(this, "historyProcess");
      factory.add(this, "serverHistoryProcess");
      factory.add(this, "healthMonitor");
      factory.add(this, "serverListView");
      factory.add(this, "gisAdapterListing");
      addSeparator();
      factory.add(this, "auditLog"); 
      addSeparator();
      
      // add FileGateway Browser stuff
      JMenu submenu = new JMenu(factory.getAction("fgbrowser"));
      factory.add(submenu, "monitorFG");
      this.add(submenu);
      
      // add GIS Browser stuff
      submenu = new JMenu(factory.getAction("gisbrowser"));
      factory.add(submenu, "gisbrowser.SIGNON");
      this.add(submenu);
      addSeparator();

      // No separator is placed between the pause and resume pair and the remove and properties
      // pair, unlike in the CD menu.
      factory.add(this, "pauseNode");
      factory.add(this, "resumeNode");

      factory.add(this, "removeNode");
      factory.add(this, "nodeProperties");
      
      addSeparator();
      factory.add(this, "manage3MetadataRules");
      factory.add(this, "manage3Rules");

      // register the factory as popup listener
      this.addPopupMenuListener( factory );
   }

   /**
    * File agents get four flat entries with no separators, followed by the same popup listener
    * registration used by the other hand-built menus.
    */
   protected void buildFileAgentMenu()
   {
      ActionFactory factory = ActionFactory.getInstance();

      factory.add(this, "serverHistoryProcess");
      factory.add(this, "completedFileAgentViewer");

      factory.add(this, "removeFileAgent");
      factory.add(this, "fileAgentProperties");

      // register the factory as popup listener
      this.addPopupMenuListener( factory );
   }
}
