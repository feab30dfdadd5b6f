/*
 * Shows a calendar grid for the current date range and recurrence, and lets the user include or
 * exclude individual dates. setValues rebuilds the grid on its first call and afterwards only when
 * "_patternChanged" is set, so later visits keep the user's edits. getValues copies the inclusion
 * and exclusion lists back into the map, where the confirmation panel reads their sizes. The reset
 * button clears only the user's inclusions and exclusions.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CalendarPanel;
import com.obbenor.scc.common.CCTimeZones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * CalendarModificationsSubPanel is the SubPanel for displaying or editing calendar
 * inclusions and exclusions.
 */
public class CalendarModificationsSubPanel extends SubPanel {

    /**
     * Constructor
     * 
     * @param manager the parent manager
     */
    public CalendarModificationsSubPanel(PanelManager manager) {
        super(manager, "modifications");
        // The "modifications" tag gives the confirmation panel a summary row; getValues puts a
        // placeholder under this key so the row is filled.
        addXmltags = new String[] { "modifications" };
    }


    public void init() {
        super.init();
        // add listener for reset button
        Object o = panel.getComponentByName("reset");
        if (o instanceof JButton) {
            JButton reset = (JButton)o;
            // Pressing reset discards all inclusions and exclusions shown on the calendar panel.
            reset.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    reset();
                }
            });
        }    
    }
    
    // clear calendar inclusions and exclusions
    public void reset(){
        // Nothing happens unless the "calendarpanel" component is a JPanel.
        Object o = this.panel.getComponentByName("calendarpanel");
        if (o instanceof JPanel) {
            CalendarPanel panel = (CalendarPanel)o;
            panel.undoInclusionExclusion();
        }  
    }
    
    /**
     * True until the first setValues that finds the calendar panel, so the grid is always built
     * once.
     */
    private boolean init = true;

    /* 
     * (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    public void setValues(Map values) {
        String id = (String)values.get("id");
        setIconAndLabel(id, "");
        Object o = this.panel.getComponentByName("calendarpanel");
        if (o instanceof JPanel) {
            Object datesObj = values.get("dates");
            
            if (init || values.get("_patternChanged") != null){
                CalendarPanel panel = (CalendarPanel)o;
                Date start = (Date)values.get("rangeStart");
                Date end = (Date)values.get("rangeEnd");
                // With no end date, the grid runs to December of the next year. roll adds one year
                // without carrying into other fields, and getMaximum(DAY_OF_MONTH) is 31, which is
                // December's length.
                if (end == null){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(CCTimeZones.getTimeZone("UTC"));
                    calendar.roll(Calendar.YEAR, 1);
                    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getMaximum(Calendar.DAY_OF_MONTH));
                    end = calendar.getTime();
                }
                // A missing start date leaves the grid's range unchanged.
                if (start != null && end != null){
                  panel.setCalendars(start, end);
                }  
    
                if (datesObj instanceof Date[]) {
                    ((CalendarPanel)o).setPatternSelection((Date[])(Date[])datesObj);
                }
    
                ArrayList inclList = (ArrayList)values.get("calModIncl");
                ArrayList exclList = (ArrayList)values.get("calModExcl");
                ((CalendarPanel)o).undoInclusionExclusion();
                if (inclList != null) {
                    ((CalendarPanel)o).setInclusion(inclList);
                }
    
                if (exclList != null) {
                    ((CalendarPanel)o).setExclusion(exclList);
                }
                // Clearing the flag stops later visits from reloading the grid and wiping the
                // user's edits until the pattern changes again.
                values.put("_patternChanged", null);
                init = false;
            }
            
    
        }
    }


    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    public void getValues(Map values) {
        Object o = this.panel.getComponentByName("calendarpanel");
        if (o instanceof JPanel) {
            CalendarPanel panel = (CalendarPanel)o;
            // Empty placeholder, so the "modifications" key exists and the confirmation panel
            // writes its counts into that row.
            values.put("modifications", "");
            // add the included and excluded dates to the map
            values.put("calModIncl", panel.getInclusionList());
            values.put("calModExcl", panel.getExclusionList());
            
        }
    }
}
