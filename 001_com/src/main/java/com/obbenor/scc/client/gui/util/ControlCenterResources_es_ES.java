/*
 * Supplies the Spanish (Spain) text for the Control Center client's menus, tabs, table column
 * headers, node dialog labels and dialog buttons as a ListResourceBundle. ResourceBundle.getBundle
 * picks this class by its _es_ES suffix when the es_ES locale is asked for. A key not found here
 * is looked up in the parent bundles of the standard locale fallback chain. ListResourceBundle
 * calls getContents once, on the first lookup, and copies the pairs into its own map, so a
 * duplicate key keeps its last value and a null key or value fails that load with a
 * NullPointerException.
 */
package com.obbenor.scc.client.gui.util;

import java.util.ListResourceBundle;

/**
 * getBundle creates this class by reflection, so it must stay public and keep its implicit public
 * no-argument constructor. Each row of contents is a {key, value} pair, with keys in a
 * screen.kind.name form such as mainwin.menuitem.print. Sibling keys ending in .mnemonic or
 * .accelerator hold a single letter for the item of the same name.
 * controlcentertabpanel.width.dividerlocation holds the number 200 as a String, so whoever reads
 * it must parse it before using it as a divider position.
 */
public class ControlCenterResources_es_ES extends
								 ListResourceBundle {

  // This is the array of resources for Control Center
  private Object[][] contents = {
	{"mainwin.title.cctitle",                 new String("Controle el Centro")},
	{"mainwin.menu.file",                     new String("El archivo")},
	{"mainwin.menu.file.mnemonic",            new String("E")},
	{"mainwin.menuitem.print",                new String("La impresi\u00c3\u00b3n")},
	{"mainwin.menuitem.print.mnemonic",    	  new String("P")},
	{"mainwin.menuitem.print.accelerator",  	new String("P")},
	{"mainwin.menuitem.printpreview",         new String("Print Preview")},
	{"mainwin.menuitem.printsetup",           new String("Print Setup")},
	{"mainwin.menuitem.systemsettings",       new String("System Settings")},
	{"mainwin.menuitem.systemsettings.mnemonic", new String("S")},
	{"mainwin.menuitem.exit",                 new String("Exit")},
	{"mainwin.menu.node",                     new String("Node")},
	{"mainwin.menu.node.mnemonic",            new String("N")},
	{"mainwin.menuitem.add",                  new String("Add...")},
	{"mainwin.menuitem.remove",               new String("Remove...")},
	{"mainwin.menuitem.properties",           new String("Properties...")},
	{"mainwin.menuitem.alertsmonitor",        new String("Alerts Monitor")},
	{"mainwin.menuitem.viewprocesses",        new String("View Processes")},
	{"mainwin.menuitem.changeprocess",        new String("Change Process...")},
	{"mainwin.menuitem.suspendprocess",       new String("Suspend Process...")},
	{"mainwin.menuitem.deleteprocess",        new String("Delete Process...")},
	{"mainwin.menuitem.stop",                 new String("Stop...")},
	{"mainwin.menuitem.addtonodegroup",       new String("Add to Node Group...")},
	{"mainwin.menuitem.organizenodegroups",   new String("Organize Node Groups...")},
	{"mainwin.menu.manage",                   new String("Manage")},
	{"mainwin.menu.manage.mnemonic",          new String("M")},
	{"mainwin.menuitem.actions",              new String("Actions...")},
	{"mainwin.menuitem.rules",             	  new String("Rules...")},
	{"mainwin.menuitem.slas",               	new String("SLAs...")},
	{"mainwin.menuitem.usersroles",       	  new String("Users/Roles...")},
	{"mainwin.menuitem.stopcc",          	    new String("Stop IBM Control Center...")},
	{"mainwin.menu.reports",                  new String("Reports")},
	{"mainwin.menu.reports.mnemonic",         new String("R")},
	{"mainwin.menuitem.new",                  new String("New")},
	{"mainwin.menuitem.usage",              	new String("Usage...")},
	{"mainwin.menuitem.exceptions",         	new String("Exceptions...")},
	{"mainwin.menuitem.licenseevents",        new String("License Events...")},
	{"mainwin.menuitem.managednodes",         new String("Managed Nodes...")},
	{"mainwin.menuitem.sessionlimit",         new String("Session Limit...")},
	{"mainwin.menu.window",                  	new String("Window")},
	{"mainwin.menu.window.mnemonic",   	      new String("W")},
	{"mainwin.menuitem.layout",                 new String("Layout")},
	{"mainwin.menuitem.cascade",                new String("Cascade")},
	{"mainwin.menuitem.tilehorz",               new String("Tile Horizontally")},
	{"mainwin.menuitem.tilevert",               new String("Tile Vertically")},
	{"mainwin.menuitem.closeall",               new String("Close All")},
	{"mainwin.menuitem.savelayout",             new String("Save Layout")},
	{"mainwin.menuitem.deletelayout",           new String("Delete Layout")},
	{"mainwin.menuitem.resetlayout",            new String("Reset Layout")},
	{"mainwin.menu.help",                     new String("Help")},
	{"mainwin.menu.help.mnemonic",            new String("H")},
	{"nodepanel.tabbedpanelabel.allnodes",    new String("Todos Nodos")},
	{"nodepanel.tabbedpanelabel.groups",      new String("Los grupos")},
	{"processview.tablecolumn.nodetype",      new String("Node Type")},
	{"processview.tablecolumn.nodeid",        new String("Node ID")},
	{"processview.tablecolumn.processname",   new String("Process Name")},
	{"processview.tablecolumn.processid",     new String("Process ID")},
	{"processview.tablecolumn.processstep",   new String("Step Name")},
	{"processview.tablecolumn.updatetime",    new String("Update Time")},
	{"processview.tablecolumn.filesize",      new String("File Size")},
	{"alertview.tablecolumn.eventid",         new String("Event ID")},
	{"alertview.tablecolumn.eventtype",       new String("Event Type")},
	{"alertview.tablecolumn.datetime",        new String("Date Time")},
	{"alertview.tablecolumn.actionid",        new String("Action ID")},
	{"alertview.tablecolumn.ruleid",          new String("Rule ID")},
	{"alertview.tablecolumn.nodeid",          new String("Node ID")},
	{"alertview.tablecolumn.nodetype",        new String("Node Type")},
	{"alertview.tablecolumn.remotenode",      new String("Remote Node")},
	{"alertview.tablecolumn.processid",       new String("Process ID")},
	{"alertview.tablecolumn.processname",     new String("Process Name")},
	{"alertview.tablecolumn.stepname",        new String("Step Name")},
	{"alertview.tablecolumn.percentcomplete", new String("% Complete")},
	{"alertview.tablecolumn.filesize",        new String("File Size")},
	{"alertview.tablecolumn.returncode",      new String("Return Code")},
	{"alertview.tablecolumn.messageid",       new String("Message ID")},
	{"alertview.tablecolumn.shorttext",       new String("Short Text")},
	{"nodelistview.tablecolumn.nodeid",       new String("Node ID")},
	{"nodelistview.tablecolumn.nodetype",     new String("Node Type")},
	{"nodepopup.menuitem.listview",           new String("List View")},
	{"nodepopup.menuitem.iconview",           new String("Icon View")},
	{"managenode.label.nodetype",             new String("Node Type:")},
	{"managenode.label.alias",                new String("Alias:")},
	{"managenode.label.ipaddress",            new String("IP Address:")},
	{"managenode.label.portnumber",           new String("Port Number:")},
	{"managenode.label.userid",               new String("User ID:")},
	{"managenode.label.password",             new String("Password:")},
	{"managenode.label.retypepassword",       new String("Re-type Password:")},
	{"managenode.label.pollingrate",          new String("Polling Rate:")},
	{"managenode.label.contactinfo",          new String("Contact Info:")},
	{"managenode.label.nodegroup",            new String("Node Group:")},
	{"managenode.bttnlabel.newgroup",         new String("New Group:")},
	
	// labels for common dialog buttons
	{"dialog.bttnlabel.ok",                   new String("OK")},
	{"dialog.bttnlabel.cancel",               new String("Cancel")},
	{"dialog.bttnlabel.help",                 new String("Help")},
	
	{"combobox.renderer.chooseone",           new String("Choose One...")},

	{"controlcentertabpanel.width.dividerlocation", new String("200")},

	// labels for the confirmation dialog buttons
	{"confirmationdialog.bttnlabel.yes",      new String("Yes")},
	{"confirmationdialog.bttnlabel.yestoall", new String("Yes to All")},
	{"confirmationdialog.bttnlabel.no",       new String("No")},
	{"confirmationdialog.bttnlabel.cancel",   new String("Cancel")}
  };
  
  // This method will return the resources back to the GUI.
  public Object[][] getContents() {
    // Returns the field itself, not a copy. The base class reads this array only on the first
    // lookup and answers later lookups from its own map. Changing the array after that first
    // lookup therefore does not change what the bundle returns.
    return contents;
  }
}
