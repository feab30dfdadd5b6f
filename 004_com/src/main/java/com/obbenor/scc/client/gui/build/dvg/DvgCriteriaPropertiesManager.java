/*
 * Drives the properties dialog for editing one criteria of a data visibility group. It takes the
 * group object out of the shared values map and sets up a general sub-panel and a parameters
 * sub-panel. On save it validates the entries and swaps the group's criteria with the same key for
 * a newly built one.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCDvgCriteria;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Properties Manager class for DVG Criteria.
 */

public class DvgCriteriaPropertiesManager extends PropertiesPanelManager {

    private static final Logger logger = Logger.Factory
            .getLogger(DvgCriteriaPropertiesManager.class);

    SubPanel allSubPanels[];

    /**
     * Group that owns the edited criteria, read from values in createSubPanels and used by doSave.
     */
    private CCDvg ccDvg;

    Map properties;

    DvgGeneralSubPanel criteriaGeneralSubpanel;

    ParametersAndConfirmSubPanel criteriaParametersSubpanel;


    public DvgCriteriaPropertiesManager(CCDialog dialog, Map values) {
        super("updateDvgCriteria", dialog, values);
        // Drops the group object from values so it is not stored as a criteria attribute when
        // saving.
        values.remove("DATA_VISIBILITY_GROUP");
    }

    @Override
    protected void createSubPanels() {
        ccDvg = (CCDvg) values.get("DATA_VISIBILITY_GROUP");
        // Removed right after reading so the group object is not passed on with the criteria
        // attributes.
        values.remove("DATA_VISIBILITY_GROUP");

        criteriaGeneralSubpanel = new DvgGeneralSubPanel(this);
        criteriaParametersSubpanel = new ParametersAndConfirmSubPanel(this);

        criteriaGeneralSubpanel.setCCDvg(ccDvg);

        addSubPanel(criteriaGeneralSubpanel);
        addSubPanel(criteriaParametersSubpanel);

        // Cached copy of the two panels just added.
        allSubPanels = getSubPanels();
    }

    @Override
    public void onSave(ActionEvent e) {
        try {
            // Only the panel currently shown writes its edits into values before the full
            // validation.
            SubPanel currentPanel = getCurrentSubPanel();
            if (currentPanel != null) {
                currentPanel.getValues(values);
                currentPanel.validate(values);
            }
            validateAll();
            doSave(values);
            // Closes the dialog only when validation and saving both succeed; any exception keeps
            // it open with an error message.
            onClose(e);
        }
        catch (CCException ccex) {
            showErrorMessage(ccex);
        }
        catch (Throwable t) {
            logger.error(t);
            t.printStackTrace();
            // Other failures are logged and shown as a CCException carrying the original message.
            showErrorMessage(new CCException(t.getMessage()));
            return;
        }
    }

    @Override
    public void doSave(Map values) throws CCException {
        HashMap attribs;
        // Reuses the map when it is already a HashMap and otherwise copies it, since the criteria
        // constructor takes a HashMap.
        if (values instanceof HashMap) {
            attribs = (HashMap)values;
        }
        else {
            attribs = new HashMap(values);
        }
        CCDvgCriteria newCriteria = new CCDvgCriteria(attribs);
        newCriteria.setAttributes(values);

        // Replaces the criteria with the same key: the old entry is looked up by the new one's key
        // and removed, then the new one is added.
        CCDvgCriteria oldOne = ccDvg.getCriteria(newCriteria.getKey());
        ccDvg.removeCriteria(oldOne);
        ccDvg.addCriteria(newCriteria);
    }

}
