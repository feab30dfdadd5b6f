package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * General tab of a data visibility group, and of one of its criteria: the id and the description.
 */
public class DvgGeneralSubPanel extends SubPanel {

    private CCDvg ccDvg;

    /**
     * The group whose criteria an add dialog checks a new criteria id against.
     */
    public void setCCDvg(CCDvg dvg) {
        ccDvg = dvg;
    }

    public DvgGeneralSubPanel(PanelManager manager) {
        super(manager, "general");
        addXmltags = new String[] { "id", "desc" };
    }

    public void init() {
        super.init();
        Object on = panel.getComponentByName("id");
        if (on instanceof JTextField) {
            ((AbstractDocument) ((JTextField) on).getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
        }
        on = panel.getComponentByName("desc");
        if (on instanceof JTextField) {
            ((AbstractDocument) ((JTextField) on).getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    public void setValues(Map values) {
        setComponentValue("id", values);
        setComponentValue("desc", values);

        if (manager.getName().startsWith("update")) {
            JTextField text = (JTextField) getComponentByName("id");
            text.setEditable(false);
        }
        setIconAndLabel((String) values.get("id"), (String) values.get("_type"));
    }

    public void getValues(Map values) {
        getComponentValue("id", values);
        getComponentValue("desc", values);
    }

    public void validate(Map values) throws CCException {
        Validator v = new Validator((HashMap) values);
        v.checkRequired("id");
        v.checkName("id");

        String name = manager.getName();
        String id = manager.getValue("id");
        CCException ccex = null;
        if (name.equals("addDvg") && ControlCenterProxy.getInstance().getDvg(id) != null) {
            ccex = new CCException("msg.duplicateDvgName", id);
        } else if (name.equals("addDvgCriteria") && ccDvg.doesCriteriaExist(id)) {
            ccex = new CCException("msg.duplicateDvgCriteriaName", id);
        }
        if (ccex != null) {
            ccex.setTagName("id");
            throw ccex;
        }
        v.checkDescription("desc");
    }
}
