/*
 * Edits an existing common calendar in a properties dialog. The constructor seeds the shared
 * values map from the calendar's attributes and from the values AddCommonCalendarWizard derives
 * from the calendar. createSubPanels registers five pages in order, and doSave rebuilds a calendar
 * from the collected values and passes it to the agent's updateCalendar.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.Map;

public class CommonCalendarPropertiesManager extends PropertiesPanelManager
{
	public CommonCalendarPropertiesManager(CCDialog dialog, CCCalendar cal )
	{
	    // The manager name begins with "update", which CommonCalendarGeneralSubPanel checks to
	    // make the id field read-only.
	    super("updateCalendar", dialog, cal.getAttributes() );
	    this.values = AddCommonCalendarWizard.getCalendarValues( cal, this.values );	  
	}
	
	protected void createSubPanels()
	{
		addSubPanel(new CommonCalendarGeneralSubPanel( this ));
		addSubPanel(new CalendarRecurrenceSubPanel( this )); 
        addSubPanel(new UserRolesSubPanel(this));
        addSubPanel(new CalendarModificationsSubPanel(this)); 
		addSubPanel(new CalendarConfirmSubPanel( this ));
	}

	public void doSave( Map values ) throws CCException
	{
		ControlCenterProxy.getInstance();
		IControlCenterAgent agent = ControlCenterProxy.getAgent();
		CCCalendar calNew = AddCommonCalendarWizard.createCalendar( values );
		agent.updateCalendar( calNew );
	}
}
