/*
 * Wizard that adds one visibility criteria to an existing data visibility group held in memory.
 * createSubPanels builds a general panel and a parameters-and-confirm panel, and the constructor
 * hands the group to the general panel. onSave reads and validates the current panel, validates
 * all panels, builds the criteria from the collected values, adds it to the group, and closes only
 * when every step succeeds.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCDvgCriteria;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class AddDvgCriteriaWizard extends WizardPanelManager {
    private static final Logger logger = Logger.Factory.getLogger(AddDvgCriteriaWizard.class);

    private CCDvg ccDvg;
    private CCDvgCriteria ccDvgCriteria;
    SubPanel[] allSubPanels;
    Map properties;
    DvgGeneralSubPanel criteriaGeneralSubpanel;
    ParametersAndConfirmSubPanel criteriaParametersAndConfirmSubpanel;

    public AddDvgCriteriaWizard(CCDialog dialog, Map attribs, CCDvg dvg) {
        super("addDvgCriteria", dialog, attribs);
        ccDvg = dvg;
        ccDvgCriteria = new CCDvgCriteria(new HashMap());
        // Requires criteriaGeneralSubpanel to exist already, that is, createSubPanels must have
        // run before this line.
        criteriaGeneralSubpanel.setCCDvg(dvg);
    }

    protected void createSubPanels() {
        criteriaGeneralSubpanel = new DvgGeneralSubPanel(this);
        criteriaParametersAndConfirmSubpanel = new ParametersAndConfirmSubPanel(this);

        addSubPanel(criteriaGeneralSubpanel);
        addSubPanel(criteriaParametersAndConfirmSubpanel);

        // put them in array.
        allSubPanels = getSubPanels();
    }

    /**
     * Save from current panel
     */
    public void onSave(ActionEvent e) {
        try {
            // A null current panel skips the per-panel step, but validateAll and the save still
            // run.
            SubPanel currentPanel = getCurrentSubPanel();
            if (currentPanel != null) {
                currentPanel.getValues(values);
                currentPanel.validate(values);
            }

            // now validate the entire resource
            validateAll();

            // now create the entire document if no errors
            doSave(values);

            // Reached only when validation and the save both succeed; on any failure the wizard
            // stays open and shows the error.
            onClose(e);
        }
        catch (CCException ccex) {
            showErrorMessage(ccex);
        }
        catch (Throwable t) {
            logger.error(t);
            t.printStackTrace();
            showErrorMessage(new CCException(t.getMessage()));
        }
    }

    /*
     * doSave action - - based on specified parameters
     */
    public void doSave(Map values) throws CCException {
        HashMap attribs = null;
        // A HashMap is used as it is; any other Map is copied into a new HashMap.
        if (values instanceof HashMap) {
            attribs = (HashMap) values;
        }
        else {
            attribs = new HashMap(values); // if it is not a HashMap, create a
            // new one
        }
        CCDvgCriteria criteria = new CCDvgCriteria(attribs);
        criteria.setAttributes(values);
        // The criteria is only added to the in-memory group here; nothing is sent to the agent in
        // this method.
        ccDvg.addCriteria(criteria);
    }
}
