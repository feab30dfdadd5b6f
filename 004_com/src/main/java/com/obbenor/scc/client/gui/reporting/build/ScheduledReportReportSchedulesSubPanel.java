/*
 * Builds the page that picks the report schedules a scheduled report runs on, stored in the value
 * map under reportSchedules with reportSchedule entries. init gives the pick list the manager's
 * dialog. setValues and getValues move the selection between pick list and map, and validate
 * passes the array through checkRequiredArray.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class ScheduledReportReportSchedulesSubPanel extends SubPanel {
    public ScheduledReportReportSchedulesSubPanel(PanelManager manager) {
        super(manager, "reportSchedules");
        addXmltags = new String[] {"reportSchedules.reportSchedule"};
    }

    public void init() {
        super.init();
        PickListPanel pickList = (PickListPanel)panel.getComponentByName("reportSchedules");
        // A missing "reportSchedules" component skips the dialog hookup. Any component of that
        // name must be a PickListPanel or the cast fails.
        if (null != pickList) {
            pickList.setDialog(manager.getDialog());
        }

    }

    public void setValues(Map values) {
        this.setComponentValue("reportSchedules", "reportSchedule", values);

        this.manager.getName();
        String labelId = (String)values.get("id");
        String iconId = (String)values.get("_type");
        this.setIconAndLabel(labelId, iconId);
    }

    public void getValues(Map values) {
        this.getComponentValue("reportSchedules", "reportSchedule", values);
    }

    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);
        v.checkRequiredArray("reportSchedules", "reportSchedule");
    }  
}
