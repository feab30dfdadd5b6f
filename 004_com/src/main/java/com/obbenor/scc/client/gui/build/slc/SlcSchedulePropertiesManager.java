/*
 * Drives the update dialog for an SLC schedule. It picks the duration or the calendar step from
 * the stored values and, on save, sends the collected values to the agent's updateSlaSchedule.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class SlcSchedulePropertiesManager extends PropertiesPanelManager
{
    /**
     * This panel manager handles the following agent methods:
     *
     *     updateSlaSchedule
     */
    public SlcSchedulePropertiesManager(CCDialog dialog, Map values)
    {
        super("updateSlcSchedule", dialog, values);
    }

    @Override
    protected void createSubPanels()
    {
        // A stored dMax marks a duration schedule; any other schedule is treated as a calendar
        // one, and _scheduleType is set to match before the sub panels read it.
        boolean durationSchedule = (values.get("dMax") != null);

        addSubPanel(new SlcScheduleGeneralSubPanel(this));

        if (durationSchedule)
        {
            values.put("_scheduleType", "durationSchedule");
            addSubPanel(new SlcDurationScheduleSubPanel(this));
        }
        else
        {
            values.put("_scheduleType", "calendarSchedule");
            addSubPanel(new SlcCalendarScheduleSubPanel(this));
        }

        addSubPanel(new UserRolesSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    @Override
    public void doSave(Map values)
        throws CCException
    {
        // A Map that is not a HashMap is copied, so CCSlaSchedule is always built from a HashMap.
        HashMap attribs = (values instanceof HashMap) ? (HashMap)values : new HashMap(values);
        IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();
        CCSlaSchedule schedule = new CCSlaSchedule(attribs);
        agent.updateSlaSchedule(schedule);
    }
}
