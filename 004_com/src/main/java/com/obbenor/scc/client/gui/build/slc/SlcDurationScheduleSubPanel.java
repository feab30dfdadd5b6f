/*
 * Provides the duration step of an SLC schedule panel. It moves the dMin and dMax fields between
 * the values Map and their components, sets the panel icon and label from id and _type, and
 * validates the pair through Validator.checkSlaDuration.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

public class SlcDurationScheduleSubPanel extends SubPanel
{
    public SlcDurationScheduleSubPanel(PanelManager manager)
    {
        super(manager, "duration");

        addXmltags = new String[] { 
            "dMin",
            "dMax"
        };
    }

    @Override
    public void setValues(Map values)
    {
        setComponentValue("dMin", values);
        setComponentValue("dMax", values);

        String serviceId = (String) values.get("id");
        String type = (String) values.get("_type");
        setIconAndLabel(serviceId, type);
    }

    @Override
    public void getValues(Map values)
    {
        getComponentValue("dMin", values);
        getComponentValue("dMax", values);
    }

    @Override
    public void validate(Map values)
        throws CCException
    {
        Validator validator = new Validator((HashMap)values);

        // Only the duration pair is checked here; the schedule id and description are checked by
        // the general schedule step.
        validator.checkSlaDuration();
    }
}
