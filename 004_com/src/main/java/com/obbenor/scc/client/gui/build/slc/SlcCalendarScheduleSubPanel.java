/*
 * Builds the calendar step of an SLC schedule panel: a calendar-id combo box, a time-zone combo
 * box and the nsr and ner start, end and day fields. init fills both combo boxes from the proxy
 * and the manager's stored values. setValues and getValues move the fields between the Map and the
 * components, and validate checks the result. getValues copies the chosen calendar into
 * calendarId, which validate then requires, so getValues has to run before validate.
 */
package com.obbenor.scc.client.gui.build.slc;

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

public class SlcCalendarScheduleSubPanel extends SubPanel
{
    /**
     * Tag names shared by the constructor, setValues and getValues; the day text tag holds the
     * displayed label of the ner day combo and is filled in getValues.
     */
    String  tagNSRStart     = "nsr.start";
    String  tagNSREnd       = "nsr.end";
    String  tagNERDay       = "ner.day";
    String  tagNERStart     = "ner.start";
    String  tagNEREnd       = "ner.end";
    String  tagNERDayText   = "_ner.dayText";

    public SlcCalendarScheduleSubPanel(PanelManager manager)
    {
        super(manager, "calendar");

        // The tags this panel contributes list tagNERDayText in place of tagNERDay.
        addXmltags = new String[] { 
            "_calendarIds",
            "_timeZoneText",
            "_nsrLabel",
            tagNSRStart,
            tagNSREnd,
            "_nerLabel",
            tagNERDayText,
            tagNERStart,
            tagNEREnd
        };
    }

    @Override
    public void init()
    {
        super.init();

        String calendarId = manager.getValue("calendarId");
        String simpleSlc = manager.getValue("simpleSlc");
        int index = 0;

        // Editable panels offer the non-simple calendar ids from the proxy; read-only panels show
        // only the stored calendarId.
        if (!panel.isReadOnly())
        {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            String[] ids = cc.getNonSimpleCalendarIds();
            boolean found = false;

            // for a simple SLC, the current calendar may be missing
            // from the non-simple calendar ids; if so, it is added
            // below so that it is still shown.
            if ("true".equals(simpleSlc) && calendarId != null)
            {
                for (int i = 0; i < ids.length; i++)
                {
                    if (ids[i].equals(calendarId))
                    {
                        found = true;
                        break;
                    }
                }
            }
            else
            if (calendarId != null)
            {
                // For a non-simple SLC, a set calendarId is taken as present, so no extra entry is
                // added.
                found = true;
            }

            if (calendarId == null)
            {
                // With no calendarId there is nothing to add, so found stays true.
                found = true;
            }

            // insert an empty placeholder entry.

            int x = 0;

            if (!found)
            {
                // the current calendar is not in the list,
                // so add an extra entry for it.
                x = 1;
            }

            // Slot 0 holds the empty entry, and slot 1 holds the missing calendar when x is 1.
            // Example: ids {A, B}, simple SLC, calendarId C not among them: x is 1, temp has 4
            // slots, A and B are copied to slots 2 and 3, giving {"", C, A, B} before sorting.
            String[] temp = new String[1 + ids.length + x];

            System.arraycopy(ids, 0, temp, 1 + x, ids.length);

            temp[0] = "";

            if (!found)
            {
                temp[1] = calendarId;
            }

            ids = temp;

            // order by id
            Arrays.sort(ids, CCObject.compareById);

            // Finds where calendarId landed after sorting. The index == 0 test ends the loop at
            // the first match past slot 0, and with no match the selection stays at 0.
            for (int i = 0; calendarId != null && i < ids.length && index == 0; i++)
            {
                if (ids[i].equals(calendarId))
                {
                    index = i;
                }
            }

            CCCrudComboBox comboBox = (CCCrudComboBox) getComponentByName("_calendarIds");
            comboBox.setModel(new DefaultComboBoxModel(ids));

            if (ids.length > 0)
            {
                comboBox.setSelectedIndex(index);
            }

            // setIds gets the same sorted array that backs the model.
            comboBox.setIds(ids);

            // For a simple SLC the combo's create and duplicate buttons are hidden.
            if ("true".equals(simpleSlc))
            {
                comboBox.getDuplicateButton().setVisible(false);
                comboBox.getCreateButton().setVisible(false);
            }
        }
        else
        {
            // Read-only: a one-entry list holding the stored calendarId, which may be null,
            // selected at index 0.
            String[] ids = new String[1];
            ids[0] = manager.getValue("calendarId");
            index = 0;

            CCCrudComboBox comboBox = (CCCrudComboBox) getComponentByName("_calendarIds");
            comboBox.setModel(new DefaultComboBoxModel(ids));

            if (ids.length > 0)
            {
                comboBox.setSelectedIndex(index);
            }

            comboBox.setIds(ids);

            if ("true".equals(simpleSlc))
            {
                comboBox.getDuplicateButton().setVisible(false);
                comboBox.getCreateButton().setVisible(false);
            }
        }

        // index is reused for the time-zone selection.
        index = 0;

        String[] timeZones = CCTimeZones.getTimeZoneIds();
        String timeZone = manager.getValue("timeZone");

        // With no stored time zone, the user's DateTimePreference zone is used.
        if (timeZone == null)
        {
            timeZone = DateTimePreference.getInstance().getTimeZone().getID();
        }

        // Same first-match search over the time-zone ids; an unknown zone leaves index 0.
        for (int i = 0; timeZone != null && i < timeZones.length && index == 0; i++)
        {
            if (timeZones[i].equals(timeZone))
            {
                index = i;
            }
        }

        Object o = panel.getComponentByName("timeZone");

        if (o instanceof CCJComboBox)
        {
            CCJComboBox utc = (CCJComboBox) o;

            // The displayed list comes from getAvailableTimeZones while the index was found in
            // getTimeZoneIds, so the two arrays are taken to be in the same order.
            utc.setModel(new DefaultComboBoxModel(CCTimeZones.getAvailableTimeZones()));
            utc.setIds(CCTimeZones.getTimeZoneIds());
            utc.setSelectedIndex(index);
        }
    }

    @Override
    public void setValues(Map values)
    {
        setComponentValue("_calendarIds", values);

        setComponentValue("timeZone", values);

        setComponentValue(tagNSRStart, values);
        setComponentValue(tagNSREnd, values);
        setComponentValue(tagNERDay, values);
        setComponentValue(tagNERStart, values);
        setComponentValue(tagNEREnd, values);

        String serviceId = (String) values.get("id");
        String type = (String) values.get("_type");
        setIconAndLabel(serviceId, type);
    }

    @Override
    public void getValues(Map values)
    {
        getComponentValue("_calendarIds", values);
        {
            String value = (String) values.get("_calendarIds");

            // internally, we save the id attribute
            // in _calendarIds.
            values.put("calendarId", value);
        }

        getComponentValue("timeZone", values);
        getComponentValue(tagNSRStart, values);
        getComponentValue(tagNSREnd, values);
        getComponentValue(tagNERDay, values);
        getComponentValue(tagNERStart, values);
        getComponentValue(tagNEREnd, values);

        // Builds the confirm text for the time zone from the value just read.
        setConfirmTimeZoneText("timeZone", values);

        // Besides the day value, stores the displayed text of the selected ner day under
        // tagNERDayText.
        Object o = getComponentByName(tagNERDay);

        if (o instanceof CCJComboBox)
        {
            CCJComboBox cb = (CCJComboBox) o;
            String value = (String) cb.getSelectedItem();
            values.put(tagNERDayText, value);
        }
    }

    @Override
    public void validate(Map values)
        throws CCException
    {
        Validator validator = new Validator((HashMap)values);

        // calendarId is set by getValues from _calendarIds.
        validator.checkRequired("calendarId");

        validator.checkSlaTimeRanges();
    }
}
