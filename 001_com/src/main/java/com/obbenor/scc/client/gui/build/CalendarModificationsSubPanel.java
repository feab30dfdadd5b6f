/*
 * Shows a calendar's inclusion and exclusion edits on a calendar grid and writes them back to the
 * shared values map. setValues rebuilds the grid only on its first call or while the
 * "_patternChanged" flag is set, and then clears that flag so later calls leave the user's edits
 * alone. CalendarRecurrenceSubPanel sets that flag. The grid spans "rangeStart" to "rangeEnd", and
 * a default end is computed when none is given. getValues copies the current inclusion and
 * exclusion lists out, and the reset button wired in init clears them on the grid.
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

public class CalendarModificationsSubPanel extends SubPanel {

    public CalendarModificationsSubPanel(PanelManager manager) {
        super(manager, "modifications");
        addXmltags = new String[] { "modifications" };
    }

    @Override
    public void init() {
        super.init();
        Object o = panel.getComponentByName("reset");
        if (o instanceof JButton) {
            JButton reset = (JButton) o;
            reset.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    reset();
                }
            });
        }
    }

    /**
     * Drops every inclusion and exclusion on the grid. The reset button calls it, and setValues
     * does the same before loading stored lists.
     */
    public void reset() {
        Object o = panel.getComponentByName("calendarpanel");
        if (o instanceof JPanel) {
            CalendarPanel panel = (CalendarPanel) o;
            panel.undoInclusionExclusion();
        }
    }

    /**
     * True until setValues first rebuilds the grid, so the first call loads the pattern even when
     * the change flag is absent.
     */
    private boolean init = true;

    @Override
    public void setValues(Map values) {
        String id = (String) values.get("id");
        setIconAndLabel(id, "");
        Object o = panel.getComponentByName("calendarpanel");
        if (o instanceof JPanel) {
            Object datesObj = values.get("dates");

            if (init || values.get("_patternChanged") != null) {
                CalendarPanel panel = (CalendarPanel) o;
                Date start = (Date) values.get("rangeStart");
                Date end = (Date) values.get("rangeEnd");

                // With no end date, the end becomes the last day of December ten years after the
                // start year, computed in UTC. For example, a start in March of some year gives an
                // end of December 31 ten years later, with the start's time of day kept.
                if (end == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(start);
                    calendar.setTimeZone(CCTimeZones.getTimeZone("UTC"));

                    calendar.roll(Calendar.YEAR, 10);
                    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendar.set(Calendar.DATE, calendar.getMaximum(Calendar.DATE));
                    end = calendar.getTime();
                }
                
                if (start != null && end != null) {
                    panel.setCalendars(start, end);
                }
                if (datesObj instanceof Date[]) {
                    ((CalendarPanel) o).setPatternSelection((Date[]) datesObj);
                }

                // Old inclusions and exclusions are cleared before the stored lists are applied,
                // so marks from a previous pattern do not linger. A missing list leaves that side
                // empty.
                ArrayList inclList = (ArrayList) values.get("calModIncl");
                ArrayList exclList = (ArrayList) values.get("calModExcl");

                ((CalendarPanel) o).undoInclusionExclusion();
                if (inclList != null) {
                    ((CalendarPanel) o).setInclusion(inclList);
                }
                if (exclList != null) {
                    ((CalendarPanel) o).setExclusion(exclList);
                }
                
                // Clearing the flag keeps the next setValues from rebuilding the grid and wiping
                // the user's edits until the recurrence panel raises the flag again.
                values.put("_patternChanged", null);
                init = false;
            }
        }
    }

    @Override
    public void getValues(Map values) {
        Object o = panel.getComponentByName("calendarpanel");
        if (o instanceof JPanel) {
            CalendarPanel panel = (CalendarPanel) o;
            values.put("modifications", "");
            // The lists go back into the map so that the recurrence panel can replace them when
            // dates change and a later rebuild can restore them.
            values.put("calModIncl", panel.getInclusionList());
            values.put("calModExcl", panel.getExclusionList());
        }
    }

}
