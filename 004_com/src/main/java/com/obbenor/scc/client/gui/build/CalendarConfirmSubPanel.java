/*
 * Shows a read-only summary of what earlier wizard panels gathered. init collects the names and
 * getAddXmltags tags of every sub panel ahead of this one and builds the summary panel from them.
 * setValues then walks the value map and writes display text into each component whose name
 * matches a key. Passwords are skipped, and calendar-specific keys get formatted text: recurrence
 * kind, modification counts and UTC range dates. Because init replaces the panel and setValues
 * looks components up in it, init must run first.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.scc.client.proxy.CCObject;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * ConfirmSubPanel displays a confirmation of the values entered through
 * the wizard
 */
public class CalendarConfirmSubPanel extends SubPanel {
    
    /**
     * Weekday abbreviation, month abbreviation, two-digit day and four-digit year.
     */
    private final static String D2S_FORMAT_STRING = "EEE MMM dd yyyy";
    
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
    


    /**
     * Constructor
     * @param manager the parent manager
     */
    public CalendarConfirmSubPanel(PanelManager manager) {
        super(manager, "confirm");
        // Calendar and formatter both use UTC, so the displayed day is the UTC day of the stored
        // dates, whatever the local time zone.
        cal.setTimeZone(TimeUtil.UTC);
        df.setTimeZone(TimeUtil.UTC);
    }


    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#init()
     */
    public void init() {
        SubPanel[] currentPanels = manager.getSubPanels();
        ArrayList pNames = new ArrayList();
        ArrayList tags = new ArrayList();
        int index = 0;
        
        // The loop has no bound. It ends only at a panel whose isConfirm is true, so such a panel
        // must follow every panel being summarised.
        for(int panelIndex = 0; ; ) {
            SubPanel sPanel = currentPanels[panelIndex];
            if(sPanel.isConfirm()) {
                // stop at the confirmation panel
                break; 
            }
            
            if (sPanel.getName().equals("updateCalendar.roles")){
                // The roles panel is loaded from the map and read back into it, so the map holds
                // that panel's current entries before the summary is built.
                sPanel.setValues(manager.getValues());
                sPanel.getValues(manager.getValues());
            }
            pNames.add(sPanel.getName());
            
            tags.add(sPanel.getAddXmltags());
            
            panelIndex += 1;
        }
        
        int size = pNames.size();
        String[] panelNames = new String[size];
        String[][] xmltags = new String[size][];
        
        for(int i = 0; i < size; i++) {
            panelNames[i] = pNames.get(i).toString();
            xmltags[i] = (String[])tags.get(i);
        }
        
        // The field is replaced by the newly built summary panel; component lookups in setValues
        // go to this new panel.
        panel = CCPanelBuilder.buildConfirmChoicesPanel(panel, name, panelNames, xmltags);
        
    }


    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    public void setValues(Map values) {
        Set          keys = values.keySet();
        Object       key  = null;
        Iterator     ite  = keys.iterator();
        Object       comp;
                
                
        while(ite.hasNext()) {
            // get the next name 
            key = ite.next();
            if (key == null){
                continue;
            }
            
            // Only keys with both a dot and a bracket are trimmed. For example, "roles.name[2]"
            // becomes "roles.name", so all elements share one summary component.
            if(key.toString().indexOf(".") != -1 && key.toString().indexOf("[") != -1) {
                // strip the index part from array keys
                int openBrace = key.toString().indexOf("[");
                key = key.toString().substring(0,openBrace);
            }
            
            // lookup the corresponding component
            comp = panel.getComponentByName(key.toString());
            
            if(comp != null) {
                // check for passwords
                if(key.toString().indexOf("password") != -1) {
                    continue;
                }
                
                if( key.toString().equals("pattern")){
                    Object o = values.get("pattern");
                    if (o instanceof FiringCalendar){
                        FiringCalendar fc = (FiringCalendar)o;
                        Object pattern = fc.getPattern();
                        String patternStr = "pattern";
                        // An unrecognised recurrence type shows the literal text "pattern".
                        if (pattern instanceof DailyRecurrence){
                            patternStr = rf.getString("daily");
                        } else if (pattern instanceof WeeklyRecurrence){
                            patternStr = rf.getString("weekly");
                        } else if (pattern instanceof MonthlyRecurrence){
                            patternStr = rf.getString("monthly");
                        } else if (pattern instanceof YearlyRecurrence){
                            patternStr = rf.getString("yearly");
                        }
                        setComponentValue(key.toString(), patternStr);
                    }
                }else if (key.toString().equals("modifications")){
                    // Both lists must be in the map here. For example, three inclusions and two
                    // exclusions pass {"2", "3"}, with the exclusion count first.
                    int inclSize = ((ArrayList)values.get("calModIncl")).size();
                    int exclSize = ((ArrayList)values.get("calModExcl")).size();
                    
                    if (inclSize <= 0 && exclSize <= 0){  
                        setComponentValue(key.toString(), "None");
                    } else {
                        String modifications 
                        = MessageFormat.format(rf.getString("modifications.confirm"), 
                                new Object[] {"" + exclSize, "" + inclSize});
                        setComponentValue(key.toString(), modifications);          
                    }
                    
                } else if (key.toString().equals("rangeEnd")){
                    Object o = values.get("pattern");
                    if (o instanceof FiringCalendar){
                        FiringCalendar fc = (FiringCalendar)o;
                        // An open-ended pattern shows the no-end text, and the stored rangeEnd is
                        // ignored.
                        if (fc.getPattern().getEnd() == null){
                            setComponentValue(key.toString(), rf.getString("range.noendoption"));
                            continue;
                        } else {
                          if (values.get("rangeEnd") != null){
                              setComponentValue(key.toString(), df.format(TimeUtil.
                                    get12amDate(cal, (Date)values.get("rangeEnd"))));
                          }   
                        }      
                    }
                } else if (values.get("rangeStart") != null && key.toString().equals("rangeStart")){
                    
                        setComponentValue(key.toString(), df.format(TimeUtil.
                                get12amDate(cal, (Date)values.get("rangeStart"))));
                    
                } else if (key.toString().indexOf(".") != -1){
    
                    // multi-level key: tag.subTag
                    int dot = key.toString().indexOf(".");
    
                    // For example, "roles.name" gives tag "roles" and subTag "name", and the
                    // component shows CCObject's string of that attribute array.
                    String tag = key.toString().substring(0, dot);
                    String subTag = key.toString().substring(dot + 1);
                    String value = CCObject.getAttributeArrayAsString(values, tag, subTag);
                    
                    setComponentValue(key.toString(),value); 
                } else {
                    // Plain keys with null values leave their component unchanged.
                    if (values.get(key) != null){
                        setComponentValue(key.toString(), values);
                    }
                }
            }
        }
    }


    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    public void getValues(Map values) {
      
    }
}
