/*
 * Builds the schedule timing page. init fills a calendar combo and a time-zone combo and
 * preselects the values the manager already holds. setValues and getValues move calendar, time
 * zone and start time between the components and the value map, and validate requires a calendar
 * and a start time. In editable mode the calendar list comes from the control center with a blank
 * entry added; in read-only mode it holds only the stored calendar id.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class ReportScheduleParametersSubPanel extends SubPanel {

    public ReportScheduleParametersSubPanel() {
    }

    public ReportScheduleParametersSubPanel(PanelManager manager) {
        super(manager, "parameters");
        addXmltags = new String[] {"_calendarIds", "_timeZoneText", "startTime"};
    }

    /**
     * Initialize subpanel.
     */
    public void init() {
        super.init();
        // Position to preselect in the calendar combo; it stays 0 when nothing matches.
        int index = 0;
        if (!panel.isReadOnly()) {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            String[] ids = cc.getCalendarIds();
            // Add a blank entry at start, sort the list
            String[] temp = new String[ids.length + 1];
            // Shifts the ids one slot right so slot 0 can hold the blank, e.g. two ids give a
            // three-element array with the blank first. Sorting with CCObject.compareById then
            // decides where the blank ends up.
            System.arraycopy(ids, 0, temp, 1, ids.length);
            temp[0] = "";
            ids = temp;
            Arrays.sort(ids, CCObject.compareById);
            index = 0;
            String calendarId = manager.getValue("calendarId");
            // The scan ends once a match sets index, and a null calendarId skips it entirely. For
            // example, a sorted list of blank, A, B with calendarId B gives index 2.
            for (int i = 0; calendarId != null && i < ids.length && index == 0; i++) {
                if (ids[i].equals(calendarId)) {
                    index = i;
                }
            }
            CCCrudComboBox comboBox = (CCCrudComboBox) panel.getComponentByName("_calendarIds");
            comboBox.setModel(new DefaultComboBoxModel(ids));
            if (ids.length > 0) {
                comboBox.setSelectedIndex(index);
            }
            // setIds receives the same sorted array as the model, so ids and displayed entries
            // line up by position.
            comboBox.setIds(ids);
        }
        else { 
            // Read-only view: a single entry holding the stored calendarId, selected at index 0,
            // with no server lookup.
            String[] ids = new String[1];
            ids[0] = manager.getValue("calendarId");
            CCCrudComboBox comboBox = (CCCrudComboBox) panel.getComponentByName("_calendarIds");
            comboBox.setModel(new DefaultComboBoxModel(ids));  //Add all entries no reorder for view
            if (ids.length > 0) {  //default to what is set
                comboBox.setSelectedIndex(index);
            }
            comboBox.setIds(ids);
        }
        index = 0;
        String[] timeZones = CCTimeZones.getTimeZoneIds();
        String timeZone = manager.getValue("timeZone");
        // Without a stored zone, the ID of the time zone from DateTimePreference becomes the one
        // to preselect.
        if (timeZone == null) {
            timeZone = DateTimePreference.getInstance().getTimeZone().getID();
        }
        for (int i = 0; timeZone != null && i < timeZones.length && index == 0; i++) {
            if (timeZones[i].equals(timeZone)) {
                index = i;
            }
        }
        Object timeZoneComponent = panel.getComponentByName("timeZone");
        if (timeZoneComponent instanceof CCJComboBox) {
            CCJComboBox utc = (CCJComboBox)timeZoneComponent;
            // The display list and the id list are separate arrays, and the index found in the id
            // array is applied to the display model. Both therefore have to share one order.
            utc.setModel(new DefaultComboBoxModel(CCTimeZones.getAvailableTimeZones()));
            utc.setIds(CCTimeZones.getTimeZoneIds());
            utc.setSelectedIndex(index);
        }
    }


    public void setValues(Map values) {
        this.setComponentValue("_calendarIds", values);
        this.setComponentValue("timeZone", values);
        this.setComponentValue("startTime", values);

        String serviceId = (String)values.get("id");
        String type = (String) values.get("_type");
        this.setIconAndLabel(serviceId, type);
    }

    public void getValues(Map values) {
        this.getComponentValue("_calendarIds", values);
        String value = (String) values.get("_calendarIds");
        // Copies the combo value under "calendarId", the key that validate checks and that init
        // reads back through manager.getValue.
        values.put("calendarId", value);
        this.getComponentValue("timeZone", values);
        this.getComponentValue("startTime", values);
        this.setConfirmTimeZoneText("timeZone", values);

    }

    public void validate(Map values) throws CCException {
        // The cast requires a HashMap value map. startTime must be present and must also pass
        // checkAltTime.
        Validator v = new Validator((HashMap) values);
        v.checkRequired("calendarId");
        v.checkRequired("startTime");
        v.checkAltTime("startTime");
    }

}
