/*
 * Supplies the client's English user-interface texts as a ListResourceBundle. Each row pairs a
 * dotted key with its value, and the key prefix names the screen: main-window menus with their
 * mnemonic and accelerator letters, node tree tabs and tooltips, process and alert table column
 * headers, node list and popup labels, the manage-node dialog, dialog and confirmation buttons, a
 * combo-box placeholder and a split-pane divider width. Callers look the values up by key through
 * ResourceBundle, which reads the table from getContents.
 */
package com.obbenor.scc.client.gui.util;

import java.util.ListResourceBundle;

import javax.swing.JMenu;

/**
 * The keys here must match the strings callers pass; a key that is missing from the bundle chain
 * makes ResourceBundle.getString throw MissingResourceException.
 */
public class ControlCenterResources extends ListResourceBundle {
    
    /**
     * The array is an instance field, so each bundle instance builds its own values, including a
     * new JMenu. That JMenu entry must be fetched with getObject, because getString on it throws
     * ClassCastException. The divider location is stored as the text "160", so a caller has to
     * parse it into a number. The mnemonic and accelerator values are one-letter strings that
     * callers must turn into key codes themselves.
     */
    private Object[][] contents = {
        {"mainwin.title.cctitle", new String("IBM Control Center") },

        {"mainwin.menulabel.file" , new String("File") },
        {"mainwin.menu.file" , new JMenu("File") },
        {"mainwin.menulabel.file.mnemonic" , new String("F") },
        {"mainwin.menuitemlabel.print" , new String("Print") },
        {"mainwin.menuitemlabel.print.mnemonic" , new String("P") },
        {"mainwin.menuitemlabel.print.accelerator" , new String("P") },
        {"mainwin.menuitemlabel.printpreview" , new String("Print Preview") },
        {"mainwin.menuitemlabel.printsetup" , new String("Print Setup") },
        {"mainwin.menuitemlabel.systemsettings" , new String("System Settings") },
        {"mainwin.menuitemlabel.systemsettings.mnemonic" , new String("S") },
        {"mainwin.menuitemlabel.exit" , new String("Exit") },
        
        {"mainwin.menulabel.node" , new String("Node") },
        {"mainwin.menulabel.node.mnemonic" , new String("N") },
        {"mainwin.menuitemlabel.add" , new String("Add...") },
        {"mainwin.menuitemlabel.remove" , new String("Remove...") },
        {"mainwin.menuitemlabel.properties" , new String("Properties...") },
        {"mainwin.menuitemlabel.alertsmonitor" , new String("Alerts Monitor") },
        {"mainwin.menuitemlabel.viewprocesses" , new String("View Processes") },
        {"mainwin.menuitemlabel.changeprocess" , new String("Change Process...") },
        {"mainwin.menuitemlabel.releaseprocess" , new String("Release Process...") },
        {"mainwin.menuitemlabel.suspendprocess" , new String("Suspend Process...") },
        {"mainwin.menuitemlabel.deleteprocess" , new String("Delete Process...") },
        {"mainwin.menuitemlabel.stop" , new String("Stop...") },
        {"mainwin.menuitemlabel.addtonodegroup" , new String("Add to Node Group...") },
        {"mainwin.menuitemlabel.organizenodegroups" , new String("Organize Node Groups...") },

        {"mainwin.menulabel.manage" , new String("Manage") },
        {"mainwin.menulabel.manage.mnemonic" , new String("M") },
        {"mainwin.menuitemlabel.actions" , new String("Actions...") },
        {"mainwin.menuitemlabel.rules" , new String("Rules...") },
        {"mainwin.menuitemlabel.slas" , new String("SLAs...") },
        {"mainwin.menuitemlabel.usersroles" , new String("Users/Roles...") },
        {"mainwin.menuitemlabel.stopcc" , new String("Stop IBM Control Center...") },
        
        {"mainwin.menulabel.reports" , new String("Reports") },
        {"mainwin.menulabel.reports.mnemonic" , new String("R") },
        {"mainwin.menuitemlabel.new" , new String("New") },
        {"mainwin.menuitemlabel.usage" , new String("Usage...") },
        {"mainwin.menuitemlabel.exceptions" , new String("Exceptions...") },
        {"mainwin.menuitemlabel.licenseevents" , new String("License Events...") },
        {"mainwin.menuitemlabel.managednodes" , new String("Managed Nodes...") },
        {"mainwin.menuitemlabel.sessionlimit" , new String("Session Limit...") },
        
        {"mainwin.menulabel.window" , new String("Window") },
        {"mainwin.menulabel.window.mnemonic" , new String("W") },
        {"mainwin.menuitemlabel.layout" , new String("Layout") },
        {"mainwin.menuitemlabel.cascade" , new String("Cascade") },
        {"mainwin.menuitemlabel.tilehorz" , new String("Tile Horizontally") },
        {"mainwin.menuitemlabel.tilevert" , new String("Tile Vertically") },
        {"mainwin.menuitemlabel.closeall" , new String("Close All") },
        {"mainwin.menuitemlabel.savelayout" , new String("Save Layout") },
        {"mainwin.menuitemlabel.deletelayout" , new String("Delete Layout") },
        {"mainwin.menuitemlabel.resetlayout" , new String("Reset Layout") },

        {"mainwin.menulabel.help", new String("Help") },
        {"mainwin.menulabel.help.mnemonic", new String("H") },
        
        {"nodepanel.tabbedpanelabel.allnodes", new String("All Nodes") },
        {"nodepanel.tabbedpanelabel.groups", new String("Groups") },
        {"nodepanel.nodetree.tooltip", "Right click on node for menu"},
        {"nodepanel.grouptree.tooltip", "Right click on node for menu"},
        
        {"processview.tablecolumn.nodetype", new String("Node Type") },
        {"processview.tablecolumn.nodeid", new String("Node ID") },
        {"processview.tablecolumn.processname", new String("Process Name") },
        {"processview.tablecolumn.processid", new String("Process ID") },
        {"processview.tablecolumn.processstep", new String("Step Name") },
        {"processview.tablecolumn.updatetime", new String("Update Time") },
        {"processview.tablecolumn.filesize", new String("File Size") },
        
        {"alertview.tablecolumn.eventid", new String("Event ID") },
        {"alertview.tablecolumn.eventtype", new String("Event Type") },
        {"alertview.tablecolumn.datetime", new String("Date Time") },
        {"alertview.tablecolumn.actionid", new String("Action ID") },
        {"alertview.tablecolumn.ruleid", new String("Rule ID") },
        {"alertview.tablecolumn.nodeid", new String("Node ID") },
        {"alertview.tablecolumn.nodetype", new String("Node Type") },
        {"alertview.tablecolumn.remotenode", new String("Remote Node") },
        {"alertview.tablecolumn.processid", new String("Process ID") },
        {"alertview.tablecolumn.processname", new String("Process Name") },
        {"alertview.tablecolumn.stepname", new String("Step Name") },
        {"alertview.tablecolumn.percentcomplete", new String("% Complete") },
        {"alertview.tablecolumn.filesize", new String("File Size") },
        {"alertview.tablecolumn.returncode", new String("Return Code") },
        {"alertview.tablecolumn.messageid", new String("Message ID") },
        {"alertview.tablecolumn.shorttext", new String("Short Text") },
        
        {"nodelistview.tablecolumn.nodeid", new String("Node ID") },
        {"nodelistview.tablecolumn.nodetype", new String("Node Type") },
        
        {"nodepopup.menuitemlabel.listview", new String("List View") },
        {"nodepopup.menuitemlabel.iconview", new String("Icon View") },
        {"nodepopup.menuitemlabel.remove", new String("Remove") },
        {"nodepopup.menuitemlabel.properties", new String("Properties") },
        {"nodepopup.menuitemlabel.viewprocesses", new String("View Processes") },
        
        {"managenode.label.nodetype", new String("Node Type:") },
        {"managenode.label.alias", new String("Alias:") },
        {"managenode.label.ipaddress", new String("IP Address:") },
        {"managenode.label.portnumber", new String("Port Number:") },
        {"managenode.label.userid", new String("User ID:") },
        {"managenode.label.password", new String("Password:") },
        {"managenode.label.retypepassword", new String("Re-type Password:") },
        {"managenode.label.pollingrate", new String("Polling Rate:") },
        {"managenode.label.contactinfo", new String("Contact Info:") },
        {"managenode.label.nodegroup", new String("Node Group:") },
        {"managenode.bttnlabel.newgroup", new String("New Group:") },
        
        {"dialog.bttnlabel.ok", new String("OK") },
        {"dialog.bttnlabel.cancel", new String("Cancel") },
        {"dialog.bttnlabel.help", new String("Help") },
        
        {"combobox.renderer.chooseone", new String("Choose One...") },
        
        {"controlcentertabpanel.width.dividerlocation", new String("160") },
        
        {"confirmationdialog.bttnlabel.yes", new String("Yes") },

        {"confirmationdialog.bttnlabel.yestoall", new String("Yes to All") },

        {"confirmationdialog.bttnlabel.no", new String("No") },

        {"confirmationdialog.bttnlabel.cancel", new String("Cancel") }
    };
    
    /**
     * Returns this instance's own array; ListResourceBundle calls it when it first builds its
     * lookup map and answers every later lookup from that map.
     */
    public Object[][] getContents(){
        return contents;
    }

}
