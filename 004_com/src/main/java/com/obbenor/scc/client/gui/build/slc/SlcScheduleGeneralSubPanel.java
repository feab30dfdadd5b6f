/*
 * Provides the general step of an SLC schedule panel: id, schedule type, description and enabled
 * flag. init keeps the manager's values in step with the schedule-type combo and puts size filters
 * on the id and description fields. setValues locks fields by mode, and getValues mirrors id into
 * name and records the displayed type text. validate checks that calendars exist, checks the name,
 * and when adding checks that it is unique, through ControlCenterProxy.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class SlcScheduleGeneralSubPanel extends SubPanel
{
    public SlcScheduleGeneralSubPanel(PanelManager manager)
    {
        super(manager, "general");

        // The tag list carries the displayed type text, not the _scheduleType value itself.
        addXmltags = new String[] { 
            "id",
            "_scheduleTypeText",
            "desc", 
            "enabled" 
        };
    }

    @Override
    public void init()
    {
        super.init();

        Object comp = getComponentByName("_scheduleType");

        if (comp instanceof CCJComboBox)
        {
            CCJComboBox combo = (CCJComboBox) comp;

            // Each selection change writes _scheduleType straight into manager.values, so code
            // reading the manager's values sees the chosen type before getValues runs.
            combo.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    getComponentValue("_scheduleType", manager.values);
                }
            });
        }

        Object on = panel.getComponentByName("id");

        if (on instanceof JTextField)
        {
            JTextField tf = (JTextField) on;
            AbstractDocument doc = (AbstractDocument)tf.getDocument();
            // Same size filters as the group panel: 50 for the id and 255 for the description.
            doc.setDocumentFilter(new DocumentSizeFilter(50));
        }

        Object od = panel.getComponentByName("desc");

        if (od instanceof JTextField)
        {
            JTextField tf = (JTextField) od;
            AbstractDocument doc = (AbstractDocument)tf.getDocument();
            doc.setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    @Override
    public void setValues(Map values)
    {
        setComponentValue("id", values);
        setComponentValue("_scheduleType", values);
        setComponentValue("desc", values);
        setComponentValue("enabled", values);

        String duplicate = (String) values.get("_duplicate");

        // A missing _duplicate flag counts as false.
        if (duplicate == null)
        {
            duplicate = "false";
        }

        // in update or duplicate mode, the schedule type
        // cannot be changed.

        String managerName = manager.getName();

        if (managerName.startsWith("update") || duplicate.equals("true"))
        {
            CCJComboBox combobox = (CCJComboBox) getComponentByName("_scheduleType");
            combobox.setEditable(false);
            combobox.setEnabled(false);
        }

        // Only update mode fixes the id; a duplicate keeps its type locked but can take a new id.
        if (managerName.startsWith("update"))
        {
            JTextField textfield = (JTextField) getComponentByName("id");
            textfield.setEditable(false);
        }

        String serviceId = (String) values.get("id");
        String type = (String) values.get("_type");

        setIconAndLabel(serviceId, type);
    }

    @Override
    public void getValues(Map values)
    {
        getComponentValue("id", values);

        String name = (String) values.get("id");
        // name always mirrors id.
        values.put("name", name);

        getComponentValue("_scheduleType", values);
        getComponentValue("desc", values);
        getComponentValue("enabled", values);

        Object comp = getComponentByName("_scheduleType");

        if (comp instanceof CCJComboBox)
        {
            CCJComboBox combobox = (CCJComboBox) comp;
            // Keeps the displayed label of the chosen type under _scheduleTypeText.
            String value = (String) combobox.getSelectedItem();
            values.put("_scheduleTypeText", value);
        }
    }

    @Override
    public void validate(Map values)
        throws CCException
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        String type = (String) values.get("_scheduleType");

        // A calendar schedule needs at least one non-simple calendar, the same list the calendar
        // step offers.
        if (type != null && type.equals("calendarSchedule"))
        {
            if (cc.getNonSimpleCalendarIds().length == 0)
            {
                CCException ccex = new CCException("msg.noCalendars");
                ccex.setTagName("_scheduleType");
                throw ccex;
            }
        }

        Validator validator = new Validator((HashMap)values);

        validator.checkRequired("id");

        validator.checkScheduleName("id");

        // for add new, make sure the name is unique

        String managerName = manager.getName();

        if (managerName.equals("addSlcSchedule"))
        {
            // The id is read from the manager's values, not from the values argument, and is
            // trimmed before the lookup so padded input still matches.
            String scheduleId = manager.getValue("id");

            if (cc.getSlaSchedule(scheduleId.trim()) != null)
            {
                CCException ccex = new CCException("msg.duplicateScheduleName", scheduleId.trim());
                ccex.setTagName("id");
                throw ccex;
            }
        }

        validator.checkDescription("desc");
    }
}
