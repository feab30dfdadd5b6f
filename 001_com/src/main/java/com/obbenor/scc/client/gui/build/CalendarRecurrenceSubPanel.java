/*
 * Edits a calendar's recurrence pattern and date range, and turns them into a FiringCalendar plus
 * the concrete array of firing dates in the shared values map. getValues reads the
 * RecurrencePanel, builds the calendar and lists its days between range start and end. When those
 * days differ from the last read, it raises "_patternChanged" and empties the inclusion and
 * exclusion lists, which the modifications sub-panel reacts to. A pattern the panel cannot build
 * is marked with "_invalidPattern", so validate rejects it. setValues pushes a stored pattern and
 * range into the panel only when duplicating or under a PropertiesPanelManager.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CalendarRecurrenceSubPanel extends SubPanel {

    public CalendarRecurrenceSubPanel(PanelManager manager) {
        super(manager, "recurrence");
        addXmltags = new String[] { "rangeStart", "rangeEnd", "pattern" };
    }

    @Override
    public void init() {
        super.init();

        Object o = panel.getComponentByName("recurrence");
        if (o instanceof JPanel) {
            ((RecurrencePanel) o).setDialog(manager.getDialog());
        }

        // Makes the modifications sub-panel build its grid on its first setValues.
        manager.values.put("_patternChanged", "true");
        
        // Stored as a clone so the map and the panel do not share one Date object.
        Date end = ((RecurrencePanel) o).getRecurrenceEndDate(); 
        manager.values.put("rangeEnd", end.clone());
    }

    @Override
    public void validate(Map values) throws CCException {
        Validator v = new Validator((HashMap) values);
        Date start = (Date) values.get("rangeStart");
        Date end = (Date) values.get("rangeEnd");
        FiringCalendar fc = (FiringCalendar) values.get("pattern");
        
        // getValues sets this marker when the panel could not produce a pattern.
        if (values.get("_invalidPattern") != null) {
            throw CCException.create(rf.getMessageString("msg.invalidPatternValues"));
        }
        // A pattern that fires on no day between start and end is rejected. With no end date this
        // check is skipped.
        if (fc != null && end != null) {
            Iterator dayIte = fc.getDays(start, end);
            if (!dayIte.hasNext()) {
                throw CCException.create(rf.getMessageString("msg.InvalidPattern"));
            }
        }
    }

    @Override
    public void setValues(Map values) {
        // The stored pattern is loaded only when duplicating a calendar or under a
        // PropertiesPanelManager; otherwise only the icon and label are set. In those cases values
        // must hold a FiringCalendar under "pattern".
        if ((values.get("_duplicate") != null 
            && values.get("_duplicate").toString().equals("true") 
            || manager instanceof com.obbenor.scc.client.gui.build.PropertiesPanelManager)){
            RecurrencePattern pattern = ((FiringCalendar) values.get("pattern")).getPattern();
            Object o = panel.getComponentByName("recurrence");
            // Date chooser years must reach back to the pattern's start year (but not past the current year)
            Date start = pattern.getStart();
            Calendar cal = Calendar.getInstance();
            cal.setTime(start);
            // For example, a pattern starting five years back makes the chooser begin five years
            // back. A start year in the future is capped at the current year.
            int stYear = cal.get(Calendar.YEAR);
            if (stYear > Calendar.getInstance().get(Calendar.YEAR)) {
                stYear = Calendar.getInstance().get(Calendar.YEAR);
            }
            DateChooser.FIRST_YEAR = stYear;
            // FIRST_YEAR is static, so the chooser held in DateButton.DATE_CHOOSER is rebuilt here
            // to pick up the new first year.
            DateButton.DATE_CHOOSER = new DateChooser((JFrame) null, "Select Date");
            if (o instanceof JPanel) {
                //Settting Pattern
                ((RecurrencePanel) o).setPattern(pattern);
            }
            //Setting Start Date
            String rangeStartDateString = manager.getValue("recurrencePattern.startDate");
            // Range dates come from the manager as yyyy/MM/dd strings and are parsed at UTC
            // midnight. A missing or blank string leaves the panel's date unchanged, and an
            // unparsable one is only printed.
            if (rangeStartDateString != null && !rangeStartDateString.isEmpty()) {
                try {
                    DateFormat df = new SimpleDateFormat ("yyyy/MM/dd");
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date rangeStartDate = df.parse(rangeStartDateString);
                    ((RecurrencePanel) o).setRangeStartDate(rangeStartDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            
            //Setting End Date
            String rangeEndDateString = manager.getValue("recurrencePattern.endDate");
            // The end date follows the same rules as the start date above.
            if (rangeEndDateString != null && !rangeEndDateString.isEmpty()) {
                try {
                    DateFormat df = new SimpleDateFormat ("yyyy/MM/dd");
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date rangeEndDate = df.parse(rangeEndDateString);
                    ((RecurrencePanel) o).setRangeEndDate(rangeEndDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        String id = (String) values.get("id");
        setIconAndLabel(id, "");
    }

    /**
     * True until getValues first builds a pattern; that first read always raises the change flag.
     */
    private boolean init = true;

    @Override
    public void getValues(Map values) {
        String id = manager.getValue("id");
        String description = manager.getValue("desc");

        Object o = panel.getComponentByName("recurrence");
        if (o instanceof JPanel) {
            RecurrencePattern pattern = null;
            try {
                pattern = ((RecurrencePanel) o).getPattern();
                // The marker is cleared on success and set on CCException. In the failure case
                // pattern stays null and nothing else in the map changes.
                values.put("_invalidPattern", null);
            } catch (CCException ex) {
                pattern = null;
                values.put("_invalidPattern", "");
            }
            if (pattern != null) {
                if (pattern instanceof MonthlyRecurrence) {
                    int day = ((MonthlyRecurrence)pattern).getDay();
                    // Days 29 to 31 do not occur in every month, so the user is shown an
                    // information message, but the pattern is still accepted.
                    if (day == 31 || day == 30 || day == 29) {
                        CCJOptionPane.showMessageDialog(
                                                manager.getDialog(), 
                                                rf.getMessageString("msg.calendarmonthly.alert"), 
                                                rf.getString("calendar"), 
                                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }

                // The calendar takes the id and description currently held by the manager.
                FiringCalendar fc = FiringCalendar.getCalendar(id, pattern);
                fc.setDescription(description);
           
                Date start = ((RecurrencePanel) o).getRangeStartDate();
                Date end = ((RecurrencePanel) o).getRecurrenceEndDate();
                // "rangeEnd" is the recurrence end used to list firing days, while "calEnd" is the
                // panel's separate end date.
                Date calEnd = ((RecurrencePanel) o).getEndDate();

                values.put("rangeStart", start);
                values.put("rangeEnd", end);
                values.put("calEnd", calEnd);
                
                // Every firing day between start and end is gathered into a Date array, which is
                // compared with the previous array to detect a real change.
                ArrayList list = new ArrayList();
                Iterator dayIte = fc.getDays(start, end);
                while (dayIte.hasNext()) {
                    Object day = dayIte.next();
                    list.add(day);
                }
                Date[] dates = (Date[]) list.toArray(new Date[] {});
                // After the first read, a pattern with different firing dates clears the inclusion
                // and exclusion lists, because they may not fit the new dates. The first read keeps
                // any lists loaded from an existing calendar.
                if (!init) {
                    // Arrays.equals compares element by element. A missing previous array never
                    // equals the new one, so it counts as a change.
                    if (!Arrays.equals(dates, (Object[]) values.get("dates"))) {
                        values.put("_patternChanged", "true");
                        values.put("calModIncl", new ArrayList());
                        values.put("calModExcl", new ArrayList());
                    }
                } else {
                    values.put("_patternChanged", "true");
                    init = false;
                }
                values.put("dates", dates);
                values.put("pattern", fc);
            }
        }
    }

}
