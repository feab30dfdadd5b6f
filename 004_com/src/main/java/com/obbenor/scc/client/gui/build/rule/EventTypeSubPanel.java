package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.FilterListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

import javax.swing.ListSelectionModel;

/**
 * Event Type panel. Getting its values also collects the values of the wizard's Parameters panel.
 * 
 *
 */
public class EventTypeSubPanel extends SubPanel {
    public EventTypeSubPanel(PanelManager manager) {
        super(manager, "eventType");
        // "_eventName" is the extra value that getValues writes from the list selection.
        this.addXmltags = new String[] { "_eventName", };
    }

    public void init() {
        super.init();
        // Ensure single selection for the Event Type component.
        FilterListPanel list = (FilterListPanel) getComponentByName("eventType");
        // The component may be missing from the layout, so it is checked before use.
        if (list != null)
            list.getList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setValues(Map values) {
        getParametersSubPanel(values);
        setComponentValue("eventType", values);
        String labelId = (String) values.get("id");
        String iconId = (String) values.get("_type");
        setIconAndLabel(labelId, iconId);
    }

    public void getValues(Map values) {
        getComponentValue("eventType", values);

        FilterListPanel list = (FilterListPanel) getComponentByName("eventType");
        if (list != null) {
            // Single selection mode makes this one value; it is null when nothing is selected.
            String text = (String) list.getList().getSelectedValue();
            values.put("_eventName", text);
        }

        // Also put the values of the Parameters panel into the manager's values.
        ParametersSubPanel parmSubPanel = getParametersSubPanel(values);
        if (parmSubPanel != null) {
            if (manager != null) {
                // The Parameters values go into the manager's map, not the passed one, so they
                // reach the wizard's values whatever map the caller gave.
                parmSubPanel.getValues(manager.getValues());
            }
        }
    }

    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);
        validator.checkRequired("eventType");
    }

    /**
     * Obtain the Parameters panel from the PanelManager, if it exists.
     * 
     * @param values not used.
     * @return ParametersSubPanel if found, otherwise null.
     */
    protected ParametersSubPanel getParametersSubPanel(Map values) {
        ParametersSubPanel parmSubPanel = null;
        SubPanel[] subpanels = manager.getSubPanels();
        // The loop stops at the first ParametersSubPanel it finds.
        for (int i = 0; i < subpanels.length && parmSubPanel == null; i++) {
            SubPanel panel = subpanels[i];
            if (panel instanceof ParametersSubPanel)
                parmSubPanel = (ParametersSubPanel) panel;
        }

        return parmSubPanel;
    }

}
