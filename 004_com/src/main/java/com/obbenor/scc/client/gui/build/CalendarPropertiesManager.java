package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCSlaCalendar;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

/**
 * CalendarPropertiesManager controls the building of the Calendar Properties dialog
 */
public class CalendarPropertiesManager extends PropertiesPanelManager {
    
    /**
     * Constructor
     * @param dialog the dialog for this manager
     * @param calendar the calendar to edit
     */
    public CalendarPropertiesManager(CCDialog dialog, CCSlaCalendar calendar) {
        // The values built by AddCalendarWizard.getCalendarValues replace the attribute map passed
        // to super, and the panels read from them.
        super("updateCalendar", dialog, calendar.getAttributes()); 
        values = AddCalendarWizard.getCalendarValues(calendar);
    }
    
    /**
     * Create the subpanels for the Calendar Properties dialog
     */
    protected void createSubPanels() {
        // Order matters: the confirmation panel must come last, because its init stops at itself
        // and summarizes only the panels added before it.
        addSubPanel(new CalendarGeneralSubPanel(this));
        addSubPanel(new CalendarRecurrenceSubPanel(this));
        addSubPanel(new UserRolesSubPanel(this));
        addSubPanel(new CalendarModificationsSubPanel(this));
        addSubPanel(new CalendarConfirmSubPanel(this));
    }
    
    /**
     * Save the updates
     * @param values key-value pairs where the key is the XML tag
     * @throws CCException an exception
     */
    public void doSave(Map values) throws CCException {
        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        // The calendar is rebuilt from the whole values map and sent as an update.
        CCSlaCalendar calendar = AddCalendarWizard.createSlaCalendar(values);
        
        agent.updateSlaCalendar(calendar);
        
    }
}
