package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a wizard for editing
 * a SLA Schedule
 *
 *
 */
public class AddSlcScheduleWizard extends WizardPanelManager {

    // Order of sub-panels in the wizard
    public static int GENERAL = 0;
    /**
     * These are indexes into allSubPanels and must match the order of the addSubPanel calls in
     * createSubPanels. For example, DURATION = 1 is the second panel added.
     */
    public static int DURATION = 1;
    public static int CALENDAR = 2;
    public static int PERMISSION = 3;
    public static int CONFIRM = 4;
    public static int FINISH = 5;

    // This flag indicates whether we are editing a duration or calendar
    // schedule.  This is needed for providing help.
    private boolean durationSchedule;

    private String id = null;

    /**
     * This field must keep no initializer. createSubPanels fills it during the superclass
     * constructor, and an initializer would run afterwards and overwrite it.
     */
    SubPanel [] allSubPanels;
    
    
	/**
	 * Constructor
	 * @param dialog
	 */
	public AddSlcScheduleWizard(CCDialog dialog) {
	    // allSubPanels is read below, so this relies on the superclass constructor having already
	    // called createSubPanels.
	    super("addSlcSchedule", dialog);
		
		// Set the "enabled" flag for the new schedule
		values.put("enabled", "true");
		
		// Remove all sub-panels from the list that is displayed for us
		this.removeAllSubPanels();
		
		// Add only the panels we want to display to start with
		addSubPanel(allSubPanels[GENERAL]);
		
		// Calendar schedule is selected by default
		addSubPanel(allSubPanels[CALENDAR]);
		
		// _scheduleType is left unset here. A null type is treated as calendar in both doSave and
		// updateSubPanelArray.
		addSubPanel(allSubPanels[PERMISSION]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);	
		
		initView();
	}
	
	/**
	 * Constructor
	 * @param dialog
	 * @param attribsMap
	 */
	public AddSlcScheduleWizard(CCDialog dialog, Map attribsMap) {
	    super("addSlcSchedule", dialog, attribsMap);
		
		// A schedule with a maximum duration is a duration schedule
		durationSchedule = attribsMap.get("dMax") != null;
		
		// Remove all sub-panels from the list that is displayed for us
		this.removeAllSubPanels();
		
		// Only dMax decides the type: a map with dMin but no dMax opens as a calendar schedule.
		addSubPanel(allSubPanels[GENERAL]);
		if (durationSchedule) {
			// _scheduleType drives onHelp, updateSubPanelArray and the attribute pruning in
			// doSave.
			values.put("_scheduleType", "durationSchedule");
			addSubPanel(allSubPanels[DURATION]);
		} else {
			values.put("_scheduleType", "calendarSchedule");
			addSubPanel(allSubPanels[CALENDAR]);
		}
		
		addSubPanel(allSubPanels[PERMISSION]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);	
		
		initView();
	}
	
    
	/**
	 * @see com.obbenor.scc.client.gui.build.WizardPanelManager#createSubPanels()
	 */
	protected void createSubPanels() {
		
		addSubPanel(new SlcScheduleGeneralSubPanel(this));
		addSubPanel(new SlcDurationScheduleSubPanel(this));
		addSubPanel(new SlcCalendarScheduleSubPanel(this));
		
		addSubPanel(new UserRolesSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));

		allSubPanels = getSubPanels();
	    
	}


	
	
    
    /**
     * @see com.obbenor.scc.client.gui.build.PanelManager#doSave(java.util.Map)
     */
    public void doSave(Map attribsMap) throws CCException {
	    HashMap values = (attribsMap instanceof HashMap) ? (HashMap)attribsMap : new HashMap(attribsMap);
	    IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();
        
	    // Get the schedule type and remove attributes not needed for this schedule type
	    String scheduleType = (String)values.get("_scheduleType");
	    // A null type counts as calendar, and any other non-calendar value counts as duration.
	    if (scheduleType != null && !scheduleType.equals("calendarSchedule"))
	    {
	        // It's a duration schedule - remove the calendar-specific attributes.
			values.remove("calendarId");
			values.remove("timeZone");
			values.remove("nsr");
			values.remove("nsr.start");
			values.remove("nsr.end");
			values.remove("ner");
			values.remove("ner.day");
			values.remove("ner.start");
			values.remove("ner.end");
	    }
	    else
	    {
	        // It's a calendar schedule - remove the duration-specific attrs and set nsr and ner to " ".
			values.remove("dMin");
			values.remove("dMax");
			
			// Calendar schedules send nsr and ner as a single space, while nsr.start and nsr.end
			// are kept.
			values.put("nsr", " ");
			values.put("ner", " ");
	    }
	    
		// When a HashMap was passed in, the removals above also change the caller's map.
		CCSlaSchedule sc = new CCSlaSchedule(values);
		agent.createSlaSchedule(sc);
		
		// The id is set only if createSlaSchedule returns normally.
		id = sc.getId();
	}

    /**
     * Override onHelp() to provide different context-sensitive
     * help for duration and calendar schedules.
     * 
     * @param e Action event object
     */
    public void onHelp (ActionEvent e) {
        String helpId = "";
        
        // This is recomputed on every call because the general panel can change the type after
        // construction. Only the exact value "durationSchedule" selects duration help.
        durationSchedule = values.get("_scheduleType") != null && 
        				   values.get("_scheduleType").equals("durationSchedule");
        // No help is shown while no sub-panel is current.
        if (currentSubPanel == null) {
            return;
        }
            
        if (durationSchedule) {
            helpId = "addSlcSchedule^duration";
        } else {
            helpId = "addSlcSchedule^calendar";
        }

        // Setting the helpId system property to any value prints the chosen help ID to standard
        // output.
        if (null != System.getProperty("helpId")) {
            System.out.println("Help button ID = " + helpId);
        }
        
        ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
        
    }	    
    
    /*
     * Method getId.
     * @return String
     */
    public String getId() {
    	return(id);
    }
    
    /**
     * Allows special processing to remove/add sub-panels
     * as the user moves through the wizard.
     * 
     * @param oldIndex Old sub-panel index
     * @param newIndex New sub-panel index
     */
    public boolean updateSubPanelArray(int oldIndex, int newIndex) {
        
        // Don't do anything if user is paging backwards.
        if (newIndex < oldIndex) {
        	// Paging back keeps the current list, so the chosen type stays in effect until the
        	// general panel is left again.
        	return(false);
        }
    
        boolean changed = false;
        
        // After the first wizard panel, we lock in the type of schedule
        // the user wants to create.  Structurally, this means remove
        // the opposite sub-panel and then rebuild the list.
        SubPanel subpanel = getCurrentSubPanel();
        // This compares identity, so only leaving the general panel rebuilds the list. The true
        // return value reports that the list changed.
        if (subpanel == allSubPanels[GENERAL]) {
            // Remove all sub-panels from the list that is displayed for us
            this.removeAllSubPanels();
            
    		// Add the panels we want to display to start with
    		addSubPanel(allSubPanels[GENERAL]);
    		
    		// The type is determined by the "_scheduleType" value.
    		String type = getValue("_scheduleType");
    		if (type == null || type.equals("calendarSchedule")) { 
	    		addSubPanel(allSubPanels[CALENDAR]);
    		}
    		else {
	    		addSubPanel(allSubPanels[DURATION]);
    		}
    		addSubPanel(allSubPanels[PERMISSION]);
    		addSubPanel(allSubPanels[CONFIRM]);
    		addSubPanel(allSubPanels[FINISH]);
    		changed = true;
        }
        
        return(changed);
    }

}
