/*
 * Properties dialog that edits an existing data visibility group. createSubPanels takes the CCDvg
 * from the values under "DATA_VISIBILITY_GROUP" and builds the general, criteria and confirm
 * panels, the criteria panel sharing that group. doSave replaces the group's attributes with the
 * edited values, checks that its XML can be built and parsed again, and only then asks the agent
 * to update it.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCDvgUtil;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class DataVisibilityGroupPropertiesManager extends PropertiesPanelManager {
    private CCDvg ccDvg;

    SubPanel[] allSubPanels;

    public DataVisibilityGroupPropertiesManager(CCDialog dialog, Map values) {
        super("updateDvg", dialog, values);

        // Drops the group key from the map after the super constructor, so the group object does
        // not stay among the values being edited.
        values.remove("DATA_VISIBILITY_GROUP");
    }

    protected void createSubPanels() {
        // The group must already be in the values under this key, and the criteria panel below
        // works on that same group.
        ccDvg = (CCDvg) values.get("DATA_VISIBILITY_GROUP");
        values.remove("DATA_VISIBILITY_GROUP");

        addSubPanel(new DvgGeneralSubPanel(this));
        addSubPanel(new DvgCriteriasSubPanel(this, ccDvg));
        addSubPanel(new ConfirmSubPanel(this));

        // put them in array.
        allSubPanels = getSubPanels();
    }

    public void doSave(Map values) throws CCException {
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

        // Unlike the add wizard, which calls setAttributes, this replaces the group's attributes
        // with the edited values.
        ccDvg.replaceAttributes(values);
        // Validate xml
        try {
            // The group is rebuilt from its own XML as a validity check; any exception becomes a
            // CCException with the same message, and updateDvg is not reached.
            String xml = CCDvgUtil.buildDvgXML(ccDvg);
            XmlDvgBuilder xmlDvgBuilder = new XmlDvgBuilder();
            xmlDvgBuilder.buildDvg(xml);
        }
        catch (Exception e) {
            throw CCException.create(e.getMessage(), e.getMessage());
        }

        agent.updateDvg(ccDvg);
    }
}
