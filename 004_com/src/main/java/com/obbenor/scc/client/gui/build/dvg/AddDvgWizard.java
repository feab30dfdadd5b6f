/*
 * Wizard that creates a new data visibility group. createSubPanels takes the CCDvg placed in the
 * values under "DATA_VISIBILITY_GROUP" and builds the general, criteria, confirm and finish
 * panels, the criteria panel sharing that group. doSave copies the collected values onto the
 * group, checks that the group's XML can be built and parsed again, and only then asks the agent
 * to create it.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCDvgUtil;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * AddDataVisibilityGroupWizard
 * 
 */
public class AddDvgWizard extends WizardPanelManager {
    public String id = null;
    private CCDvg ccDvg;
    SubPanel[] allSubPanels;
    Map properties;

    public AddDvgWizard(CCDialog dialog, Map attribs) {
        super("addDvg", dialog, attribs);
    }

    protected void createSubPanels() {
        // Reads the group stored by the launcher, then removes the key so the group object is not
        // treated as an ordinary form value.
        ccDvg = (CCDvg) values.get("DATA_VISIBILITY_GROUP");
        values.remove("DATA_VISIBILITY_GROUP");

        ControlCenterProxy.getInstance().getUser();
        addSubPanel(new DvgGeneralSubPanel(this));
        addSubPanel(new DvgCriteriasSubPanel(this, ccDvg));
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));

        // put them in array.
        allSubPanels = getSubPanels();
    }



    /*
     * doSave action - - based on specified parameters
     */
    public void doSave(Map values) throws CCException {
        // Cleared at the start of each save.
        id = null;

        HashMap attribs = null;
        if (values instanceof HashMap) {
            attribs = (HashMap) values;
        }
        else {
            attribs = new HashMap(values); // if it is not a HashMap, create a
            // new one
        }

        ControlCenterProxy pr = ControlCenterProxy.getInstance();
        IControlCenterAgent agent = pr.getAgent();

        // The group gets its attributes before the XML is built, so the check below sees the
        // values from the form.
        ccDvg.setAttributes(values);

        // Validate xml
        try {
            // The group is rebuilt from its own XML as a validity check; any exception here
            // becomes a CCException carrying the same message, and the agent is never called.
            String xml = CCDvgUtil.buildDvgXML(ccDvg);
            XmlDvgBuilder xmlDvgBuilder = new XmlDvgBuilder();
            xmlDvgBuilder.buildDvg(xml);
        }
        catch (Exception e) {
            throw CCException.create(e.getMessage(), e.getMessage());
        }

        agent.createDvg(ccDvg);
    }

    public String getId() {
        return id;
    }

}
