/*
 * Runs the recurrence page of the calendar add wizard and the properties dialog through the
 * component named "recurrence". setValues loads an existing pattern into that component when
 * duplicating or editing. getValues reads the pattern back, wraps it in a FiringCalendar and
 * stores the range dates, the generated dates and the pattern in the values map. validate rejects
 * a pattern that could not be read or that yields no dates in the range. The private init flag
 * makes each pattern read after the first reset the calendar modification lists.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.RecurrencePattern;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.DateButton;
import com.obbenor.scc.client.gui.util.DateChooser;
import com.obbenor.scc.client.gui.util.RecurrencePanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CalendarRecurrenceSubPanel extends SubPanel {
    
    public CalendarRecurrenceSubPanel(PanelManager manager) {
        super(manager, "recurrence");
        addXmltags = new String[]
                                { "rangeStart", "rangeEnd", "pattern" };
    }
    
    public void init() {
        super.init();
        Object recurrenceComponent = panel.getComponentByName("recurrence");
        if (recurrenceComponent instanceof JPanel) {
            ((RecurrencePanel)recurrenceComponent).setDialog(manager.getDialog());
        }
        manager.values.put("_patternChanged", "true");   //start off with true!
        Date end = ((RecurrencePanel)recurrenceComponent).getRecurrenceEndDate();
        // The end date is stored as a clone, so the map entry does not share the Date object the
        // panel returned.
        manager.values.put( "rangeEnd", end.clone() );       
    }
    
    public void validate(Map values) throws CCException {
        @SuppressWarnings("unused")
		Validator validator = new Validator( (HashMap)values );
		
        Date start = (Date)values.get("rangeStart");
        Date end = (Date)values.get("rangeEnd");
        FiringCalendar firingCalendar = (FiringCalendar)values.get("pattern");
        
		// "_invalidPattern" is non-null only after getValues caught a CCException while reading
		// the pattern, so a failed read is reported before any range check.
		if ( values.get("_invalidPattern") != null )
		{
			throw CCException.create( rf.getMessageString("msg.invalidPatternValues") );
		}
		else if ( firingCalendar != null && end != null )
		{
	    	Iterator dayIte = firingCalendar.getDays(start, end);
	        if (! dayIte.hasNext()) {
	            //the pattern yields no dates within the range
	        	throw CCException.create( rf.getMessageString("msg.InvalidPattern") );	        
	        }
		}
    }
 
    public void setValues( Map values )
    {        
    	// && binds tighter than ||, so the pattern is loaded when the "_duplicate" flag is the
    	// string "true", or whenever the manager is a PropertiesPanelManager; a plain add wizard
    	// keeps the component's own defaults.
    	if ( values.get("_duplicate") != null && values.get("_duplicate").toString().equals("true") 
                ||  manager instanceof PropertiesPanelManager) {
            // Here "pattern" must hold a FiringCalendar whose pattern has a start date.
            RecurrencePattern pattern = ((FiringCalendar)values.get("pattern")).getPattern();
            Object recurrenceComponent = panel.getComponentByName("recurrence");
            Date start = pattern.getStart(); 
            Calendar cal = Calendar.getInstance();
            cal.setTime(start);
            int stYear = cal.get(Calendar.YEAR);
            
            // The start year of the loaded pattern goes into FIRST_YEAR, and then a new
            // DateChooser is assigned to the shared DateButton.DATE_CHOOSER field.
            DateButton.DATE_CHOOSER.FIRST_YEAR = stYear;
            DateButton.DATE_CHOOSER = new DateChooser((JFrame)null,"Select Date");
    		
            if (recurrenceComponent instanceof JPanel )
            {
               ((RecurrencePanel)recurrenceComponent).setPattern(pattern);
            }
    	}
    	// The label is set on every call, whether or not a pattern was loaded.
    	String id = (String)values.get("id");
    	setIconAndLabel( id, "" );
    }
    
    /**
     * True until the first pattern has been read; later reads also clear the
     * calendar modifications.
     */
    private boolean init=true;
    public void getValues( Map values ) {
    	
        // The id and description are read through the manager, not from the values argument, so
        // the FiringCalendar carries what the general page holds.
        String id = (String)manager.getValue("id");
        String description = (String)manager.getValue("desc");
        Object recurrenceComponent = panel.getComponentByName("recurrence");
        if (recurrenceComponent instanceof JPanel )
        {
            RecurrencePattern pattern = null;
        	try
        	{
        		pattern = ((RecurrencePanel)recurrenceComponent).getPattern();
        	    // Clearing the flag on a successful read lets validate pass once a readable
        	    // pattern is entered.
        	    values.put("_invalidPattern", null);
        	}
        	catch ( CCException ex )
        	{
        		pattern = null;
        		// Any non-null marker works, because validate only tests the flag for null.
        		values.put("_invalidPattern", "");
        	}
        	// After a failed read nothing else is written, so rangeStart, dates and pattern keep
        	// the values from the previous read.
        	if ( pattern != null )
        	{
        		// The first read keeps the existing modification lists. Going Next, Back and Next
        		// reads the pattern twice, and the second read empties calModIncl and calModExcl
        		// even if the pattern is unchanged.
        		if ( !init )
        		{
        			//getValues can be called multiple times (Back / Next), so a new pattern resets the modifications.
		            values.put("_patternChanged", "true");
		            values.put("calModIncl", new ArrayList());
		            values.put("calModExcl", new ArrayList());
        		}
        		else
        		{
		            values.put("_patternChanged", "true");   //start off with true!
		            init = false;
        		}
        	   if ( pattern instanceof MonthlyRecurrence ) {
	           	  int day = ((MonthlyRecurrence)pattern).getDay();
	           	  // Days 29 to 31 do not occur in every month, so a monthly pattern on such a day
	           	  // shows an information message; the read still continues.
	           	  if(  day == 31 || day == 30 || day==29){
	           	    CCJOptionPane.showMessageDialog(manager.getDialog(), rf.getMessageString("msg.calendarmonthly.alert"), rf.getString("calendar"), JOptionPane.INFORMATION_MESSAGE);
	           	  }
		       }
        	           	 
            FiringCalendar firingCalendar = FiringCalendar.getCalendar(id, pattern);
            firingCalendar.setDescription(description);
            Date start = ((RecurrencePanel)recurrenceComponent).getRangeStartDate();
            // Two end dates are kept: the recurrence end bounds date generation and is stored as
            // rangeEnd, while the panel's own end date is stored as calEnd.
            Date end = ((RecurrencePanel)recurrenceComponent).getRecurrenceEndDate();
            Date calEnd = ((RecurrencePanel)recurrenceComponent).getEndDate();
            values.put("rangeStart", start);
            values.put("rangeEnd", end);
            values.put("calEnd", calEnd);
            ArrayList list = new ArrayList();
            // Each day the pattern yields between start and end is collected. The toArray call
            // into Date[] requires every item to be a Date.
            Iterator dayIte = firingCalendar.getDays(start, end);
            while (dayIte.hasNext()) {
                Object day = dayIte.next();
                list.add(day);
            }
            values.put("dates", (Date[])list.toArray( new Date[0] ) );
            values.put("pattern", firingCalendar);            
        	}
        }
    }

}
