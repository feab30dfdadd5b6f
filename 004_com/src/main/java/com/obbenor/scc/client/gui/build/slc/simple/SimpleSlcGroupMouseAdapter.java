/*
 * Mouse handler for the SLC sentence list. A click finds the row under the pointer and matches the
 * row's first element, a fixed phrase, against a known set. The matching phrase opens a modal
 * dialog, and its result is written into the manager's values map under that phrase's key. The
 * manager, map and parent dialog are fetched from the owning sub-panel on each click, so the show*
 * helpers depend on mouseClicked having run first. After every click, including a cancelled dialog
 * or an unmatched phrase, the wizard refills the list's DefaultListModel from the map. Multi-value
 * server selections are stored as one string joined with "|".
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.Constants;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * class SimpleSlcGroupMouseAdapter handles the mouse clicks on the
 * Simple Service Level Configuration panel.
 */
public class SimpleSlcGroupMouseAdapter extends MouseAdapter implements SimpleSlcGroupConstants, Constants {

    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * The list whose rows are clicked; its model must be a DefaultListModel for the refill at the
     * end of mouseClicked.
     */
    protected JList list;
    protected SubPanel caller;
    /**
     * values, manager and dialog stay null until the first click sets them.
     */
    Map values;
    PanelManager manager;
    CCDialog dialog;
    /**
     * constructor 
     * @param l - JList        
     * @param c - SubPanel        
     */
    public SimpleSlcGroupMouseAdapter(JList l, SubPanel c ) {
        list = l;
        caller = c;
    }
    public void mouseClicked(MouseEvent e) {
    	
        // Re-read on every click so the handler always uses the sub-panel's current manager and
        // map.
        manager = caller.getManager();    //AddSimpleSlcGroupWizard
        values = manager.getValues();
        dialog = manager.getDialog(); 
        
        // If the panel is read-only, cancel all mouse actions.
        String isReadOnly = (String)values.get("_readOnly");
        // A read-only panel ignores clicks entirely, opening no dialog and leaving the list as it
        // is.
        if (isReadOnly != null && isReadOnly.equals("true")) {
            return;
        }

        // locationToIndex returns the nearest row, so a click below the last row acts on that last
        // row.
        int index = list.locationToIndex(e.getPoint());
        ListModel listModel = list.getModel(); 
        // Each row is an Object[]: element 0 is the fixed phrase matched below, and row 0's
        // element 1 holds the interest text.
        Object[] element = (Object[])listModel.getElementAt(index); 
        
        list.ensureIndexIsVisible(index);
        String prefix = (String)element[0];
        
        // Phrases are matched case-insensitively but otherwise exactly; an unmatched phrase opens
        // nothing.
        if (prefix.equalsIgnoreCase("On the server")) {
            String previousServer = (String)values.get("serverRadioGroup");
            String[] servers;
            // The quoted "'server'" placeholder means nothing was chosen yet, so null is passed
            // and no entries start checked.
            if ((previousServer != null) && !previousServer.equalsIgnoreCase("'server'")) {
                if (previousServer.contains("|")) {
                    // The bar is wrapped in a character class because a bare | is regex
                    // alternation; "a|b" gives {"a","b"}.
                    servers = previousServer.split("[|]");
                }else {
                    servers = new String[1];
                    servers[0] = previousServer;
                }
                                
            }else {
                servers = null;
            }
                 
            
            List<String[]> serverList = showServersPickList(servers);
            // A null result means the dialog was not confirmed, and the old value stays. Only the
            // first String[] is used, so {"n1","n2"} is stored as "n1|n2".
            if (serverList != null) {
            	String[] s = serverList.get(0);
            	StringBuffer sb = new StringBuffer();
            	for (int i = 0; i < s.length; i++) {
            		sb.append(s[i]);
            		if (i < s.length-1) {
            			sb.append("|");
            		}
            	}
                 values.put("serverRadioGroup", sb.toString());
            }
        }
        else if (prefix.equalsIgnoreCase("On the server group")) {
        	// Server groups share the "serverRadioGroup" key with servers, with "'server group'"
        	// as the unset placeholder.
        	String previousGroup = (String)values.get("serverRadioGroup");
        	String[] groups;
            if ((previousGroup != null) && !previousGroup.equalsIgnoreCase("'server group'")) {
                
                if (previousGroup.contains("|")) {
                	groups = previousGroup.split("[|]");
                }
                else {
                	groups = new String[1];
                	groups[0] = previousGroup;
                }
                                
            }else {
                groups = null;
            }
                 
            
            List<String[]> serverGroupList = showServerGroupsPickList(groups);
            if (serverGroupList != null) {
            	String[] s = serverGroupList.get(0);
            	StringBuffer sb = new StringBuffer();
            	for (int i = 0; i < s.length; i++) {
            		sb.append(s[i]);
            		if (i < s.length-1) {
            			sb.append("|");
            		}
            	}
                values.put("serverRadioGroup", sb.toString());
            }
        }
        else if (prefix.equalsIgnoreCase("With the Process name or batch ID")) {
            String procName = showSimpleSlcGroupCriteriaDialog("Process Name", "processName");
            // An empty or missing answer resets the key to its quoted placeholder, so the
            // placeholder shows again in the sentence.
            if ((procName != null) && procName.length() > 0) {
                values.put("processName", procName);
            }
            else {
            	values.put("processName", "'process name'");
            }
        }
        else if (prefix.equalsIgnoreCase("With the destination file name")) {
            String destFile = showSimpleSlcGroupCriteriaDialog("Destination File", "destFile");
            if ((destFile != null) && destFile.length() > 0) {      
                values.put("destFile", destFile);
            }
            else {
            	values.put("destFile", "'destination file'");
            }
        }
        else if (prefix.equalsIgnoreCase("With the submitter or sender mailbox ID")) {
            String submitter = showSimpleSlcGroupCriteriaDialog("Submitter", "submitter");
            if ((submitter != null) && submitter.length() > 0) {
            	values.put("submitter", submitter);
            }
            else {
            	values.put("submitter", "'submitter'");
            }
        }
        else if (prefix.equalsIgnoreCase("With the remote server or recipient mailbox ID")) {
            String remoteServer = showSimpleSlcGroupCriteriaDialog("Remote Server", "remoteNode");
            if ((remoteServer != null) && remoteServer.length() > 0) {        
                values.put("remoteNode", remoteServer);
            }
            else {
            	values.put("remoteNode", "'remote server'");
            }
        }
        else if (prefix.equalsIgnoreCase("Using the existing schedule")) {
            // Row 0 carries the interest text: "start" selects type 2, "complete" type 3, and
            // anything else type 1. Text containing both words gives 2.
            Object[] interest = (Object[])listModel.getElementAt(0);
            int type = 1;
            if (((String)interest[1]).contains("start")) {
                type = 2;
            }
            else if (((String)interest[1]).contains("complete")) {
                type = 3;
            }                
                
            String[] schedules = CCObject.getAttributeArray(values, "timeframe", null);
            String[] scheduleList = showSimpleSlcGroupScheduleDialog(schedules, type);
            if (scheduleList != null) {
            	// Each put overwrites "timeframe", so the map ends holding the last entry of the
            	// returned array.
            	for (int i = 0; i < scheduleList.length; i++) {
            		values.put("timeframe", scheduleList[i]);
            	}
            }
        }
        else if (prefix.equalsIgnoreCase("Using the new schedule")) {
            String[] schedules = CCObject.getAttributeArray(values, "timeframe", null);
            // The new-schedule dialog receives the map and manager directly and returns nothing;
            // any change it makes lands in values itself.
            showSimpleSlcGroupNewScheduleDialog(schedules);
        }
        else if (prefix.equalsIgnoreCase("Within a duration of")) {
            String duration = showSimpleSlcGroupDurationDialog();
            // A null duration leaves the earlier "timeframe" unchanged.
            if (duration != null) {
                values.put("timeframe", duration);
            }
        }
        else if (prefix.equalsIgnoreCase("Then take the action")) {
            String selected = (String)values.get("action");
            // The current action is passed in so the dialog can start with it selected.
            String action = showSimpleSlcGroupActionDialog(selected);
            if (action != null) {
                values.put("action", action);
            }
        }
        else if (prefix.equalsIgnoreCase("Then email ")) {
            String action = showSimpleSlcGroupEmailDialog();
            if (action != null) {
                values.put("action", action);
            }
        }
        else if (prefix.equalsIgnoreCase("Then generate the alert")) {
            String action = showSimpleSlcGroupAlertDialog();
            if (action != null) {
                values.put("action", action);
            }
        }
        
        ((AddSimpleSlcGroupWizard)manager).setListModel(values, (DefaultListModel)listModel);
    }
    
    /**
     * Displays the server selection dialog
     *
     * @param servers the server list to be shown in the dialog with the 
     * user-selected servers checked.
     */
    public List<String[]> showServersPickList(String[] servers) {
        // Because the dialog is modal, setVisible blocks until it closes. Selections are returned
        // only after OK, and null otherwise.
        SimpleSlcPicklistDialog comboDialog = new SimpleSlcPicklistDialog(dialog, servers, "nodes1");
        comboDialog.setLocationRelativeTo(dialog);
        comboDialog.setModal(true);
        comboDialog.setVisible(true);
        if (comboDialog.isOkPressed()) return comboDialog.getSelections(); 
        else return null;
    }
    
    /**
     * Displays the server group selection dialog
     *
     * @param groups the server group list to be shown in the dialog with the 
     * user-selected server groups checked.
     */
    public List<String[]> showServerGroupsPickList(String[] groups) {
    	// Same flow as the server pick list, but with the "serverGroups" tag and the group names
    	// as the preset checks.
    	SimpleSlcPicklistDialog comboDialog = new SimpleSlcPicklistDialog(dialog, groups, "serverGroups");
        comboDialog.setLocationRelativeTo(dialog);
        comboDialog.setModal(true);
        comboDialog.setVisible(true);
        if (comboDialog.isOkPressed()) return comboDialog.getSelections(); 
        else return null;
    }
    
    /**
     * Displays the criteria selection dialog
     *
     * @param criteriaTitle the title for the dialog
     * @param criteriaTag a string representing the criteria to select
     */
    public String showSimpleSlcGroupCriteriaDialog(String criteriaTitle, String criteriaTag) {
        // The dialog gets the shared map and the key in criteriaTag. Its answer is read only after
        // the modal show returns.
        SimpleSlcGroupCriteriaDialog criteriaDialog = new SimpleSlcGroupCriteriaDialog(dialog, values, criteriaTitle, criteriaTag);
        criteriaDialog.setLocationRelativeTo(dialog);
        criteriaDialog.setModal(true);
        criteriaDialog.setVisible(true);

        return criteriaDialog.getCriteria();        
    }
    
    
    /**
     * Displays the duration selection dialog
     */
    public String showSimpleSlcGroupDurationDialog() {
    	// Returns whatever the dialog holds once closed; mouseClicked treats null as no change.
    	SimpleSlcGroupDurationDialog durationDialog = new SimpleSlcGroupDurationDialog(dialog, values);
        durationDialog.setLocationRelativeTo(dialog);
        durationDialog.setModal(true);
        durationDialog.setVisible(true);

        return durationDialog.getDuration();
    }
    
    
    /**
     * Displays the start and end schedule selection dialogs
     * @param schedules a list of existing schedules
     */
    public String[] showSimpleSlcGroupScheduleDialog(String[] schedules, int type) {
            
        SimpleSlcGroupScheduleDialog scheduleDialog = new SimpleSlcGroupScheduleDialog(dialog, schedules, type);
        scheduleDialog.setLocationRelativeTo(dialog);
        scheduleDialog.setModal(true);

        // Type 1 keeps the duration title, while types 2 and 3 switch to the start and end titles.
        // The title is set before the blocking modal show.
        String title = rf.getString("simpleSlcGroup.schedule.durationTitle");
        if (type == 2) {
            title = rf.getString("simpleSlcGroup.schedule.nsrTitle");
        } else if (type == 3) {
            title = rf.getString("simpleSlcGroup.schedule.nerTitle");
        }
        scheduleDialog.setTitle(title);
        scheduleDialog.setVisible(true);
        
        return scheduleDialog.getSchedule();
        
    }
    
    /**
     * Displays the new schedule dialog
     * @param schedules a list of existing schedules
     */
    public void showSimpleSlcGroupNewScheduleDialog(String[] schedules) {
        
        // Built with the manager and map so it can work on the wizard state directly.
        SimpleSlcGroupNewScheduleDialog scheduleDialog = new SimpleSlcGroupNewScheduleDialog(dialog, manager, schedules, values);
        scheduleDialog.setTitle(rf.getString("simpleSlcGroup.schedule.newScheduleTitle"));
        scheduleDialog.setLocationRelativeTo(dialog);
        scheduleDialog.setModal(true);
      
        scheduleDialog.setVisible(true);
    }
    
    /**
     * Displays the action selection dialog
     * @param selected the action selected previously by the user
     */
    public String showSimpleSlcGroupActionDialog(String selected) {
    	// The returned value replaces "action" only when it is not null.
    	SimpleSlcGroupActionDialog actionDialog = new SimpleSlcGroupActionDialog(dialog, values, selected);
        actionDialog.setLocationRelativeTo(dialog);
        actionDialog.setModal(true);
        actionDialog.setVisible(true);

        return actionDialog.getValue();
    }
    
    /**
     * Displays the email address specification dialog
     */
    public String showSimpleSlcGroupEmailDialog() {
    	// The address comes back as the new "action" value, or null to keep the old one.
    	SimpleSlcGroupEmailDialog emailDialog = new SimpleSlcGroupEmailDialog(dialog, values);
        emailDialog.setLocationRelativeTo(dialog);
        emailDialog.setModal(true);
        emailDialog.setVisible(true);

        return emailDialog.getEmailAddress();
    }
    
    /**
     * Displays the alert selection dialog
     */
    public String showSimpleSlcGroupAlertDialog() {
    	// The panel title comes from the resource bundle, and the chosen alert replaces "action"
    	// when it is not null.
    	SimpleSlcGroupAlertDialog alertDialog = new SimpleSlcGroupAlertDialog(dialog, values);
    	alertDialog.setTitle(rf.getString("simpleSlcGroup.alert.dialog.panelTitle"));
    	alertDialog.setLocationRelativeTo(dialog);
    	alertDialog.setModal(true);
    	alertDialog.setVisible(true);
        return alertDialog.getAlert();
    }
}
