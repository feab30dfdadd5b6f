package com.obbenor.scc.client.gui.reporting;

import com.obbenor.scc.client.gui.build.HighWaterMarkStatusPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

/**
 * Shows the status of a High Water Mark report.
 */
public class HWReportStatusWizard extends WizardPanelManager {

    public HWReportStatusWizard(String name, CCDialog dialog) {
        super(name, dialog);
    }

    /**
     * This wizard only shows status, so finishing it saves nothing.
     */
    @Override
    public void doSave(Map values) throws CCException {
       //we are just checking the status no need to save.
    }

    /**
     * The single status panel is the whole wizard.
     */
    @Override
	protected void createSubPanels() {
        addSubPanel(new HighWaterMarkStatusPanel(this));
    }



}
