/*
 * Builds the application's top menu bar when init runs. Labels come from the shared properties
 * instance, and each leaf item's action is a command object from SCCWebActionCommands, so clicking
 * an item runs that command rather than code in this class. Top-level items appear in the order
 * they are added: File, the node menu, Tools, an empty filler, Help and Logout.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.obbenor.scc.client.web.client.data.CCWConstants;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

/**
 * This is the top menu class.
 *
 */

public class SCCWebMenu extends SCCWebComponent implements Command,CCWConstants {
	
    /**
     * Shared label source; every visible text except the tile item and the filler comes from it.
     */
    protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance(); 
	
    public SCCWebMenu() {
    	super();
    }
	
	public void init() {
		SCCWebClient.getWebClient().getUser();

		MenuBar menu = new MenuBar();
		
		menu.setAnimationEnabled(true);
        menu.setStyleName("scc-MenuBar");
		
        // Passing true creates a vertical drop-down bar for a submenu; the no-argument bar at the
        // top is horizontal.
        MenuBar file = new MenuBar(true);
        file.setAnimationEnabled(true);
        MenuItem preferencesItem = new MenuItem(cp.getLabel("guipreferences.arpreferences.title"), true, SCCWebActionCommands.getGUISettingCommand());
        MenuItem logout = new MenuItem(cp.getLabel("LOGOUT"), true, SCCWebActionCommands.getLogoutCommand());
        file.addItem(preferencesItem);
        file.addItem(logout);

        MenuBar server = new MenuBar(true);
        server.setAnimationEnabled(true);
		// Both node-menu entries use the same listing command factory, differing only in the
		// boolean: true for the server list view, false for the server group view.
		Command serverListingViewCmd = SCCWebActionCommands.getServerListingViewCommand("cc", true, null);
		server.addItem(cp.getLabel("action.serverListView.name"),serverListingViewCmd);
		Command serverGroupListingViewCmd =SCCWebActionCommands.getServerListingViewCommand("cc", false, null);
		server.addItem(cp.getLabel("action.serverGroupView.name"), serverGroupListingViewCmd);
		
	    MenuBar manage = new MenuBar(true);

		MenuBar tools = new MenuBar(true);
        tools.setAnimationEnabled(true);

		MenuItem standardReports = new MenuItem(cp.getLabel("action.reports.name"), true, SCCWebActionCommands.getReportListingViewCommand(null));
		tools.addItem(standardReports);

		MenuItem tileHorz = new MenuItem("Tile Horizontally", true, SCCWebActionCommands.getTileHorzCommand());
		tools.addItem(tileHorz);
		MenuBar help = new MenuBar(true);
        help.setAnimationEnabled(true);
		
        MenuItem aboutItem = new MenuItem(cp.getLabel("action.controlcenterAbout.name"), true,SCCWebActionCommands.getCopyRightCommand());
        help.addItem(aboutItem);

        MenuItem helpItem = new MenuItem(cp.getLabel("button.help"), true, SCCWebActionCommands.getMainHelpCommand(null));
        help.addItem(helpItem);
        
		MenuItem fileMenuItem = new MenuItem(cp.getLabel("mainwin.menulabel.file"),file);
        MenuItem nodeMenuItem = new MenuItem(cp.getLabel("mainwin.menulabel.node"),server);
        MenuItem manageMenuItem = new MenuItem(cp.getLabel("manage"),manage);
        MenuItem toolsMenuItem = new MenuItem(cp.getLabel("TOOLS_MENU"),tools);
        MenuItem helpMenuItem = new MenuItem(cp.getLabel("button.help"),help);
        // Logout also appears in the File menu; both items use getLogoutCommand.
        MenuItem logoutitem = new MenuItem(cp.getLabel("LOGOUT"), true, SCCWebActionCommands.getLogoutCommand());
        
        fileMenuItem.setWidth("150px");
		nodeMenuItem.setWidth("100px");
		manageMenuItem.setWidth("100px");
		toolsMenuItem.setWidth("100px");
		helpMenuItem.setWidth("100px");
       
		
		menu.addItem(fileMenuItem);
		menu.addItem(nodeMenuItem);
		menu.addItem(toolsMenuItem);
		// An empty item 60% wide pushes Help and Logout toward the right end of the bar.
		MenuBar filler = new MenuBar();
		MenuItem fillitem = new MenuItem("",filler);
		fillitem.setWidth("60%"); 
		menu.addItem(fillitem); 
		logoutitem.setWidth("100px");
		menu.addItem(helpMenuItem);
		menu.addItem(logoutitem);
		menu.setWidth("100%");
		
	    initWidget(menu);
	}
	
	public void execute() {

	}
}
