/*
 * A sub-panel for the truststore part of the HTTPS configuration dialog, the counterpart of the
 * keystore sub-panel. It shows the truststore location and password and labels itself with the
 * store type. getValues always reports the type as "JKS". validate requires the type, location and
 * password.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCJComboBox;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.Validator;

import java.util.HashMap;
import java.util.Map;

public class HttpsConfigTruststoreInfoSubPanel extends SubPanel {

    public static ResourcesFactory rf = ResourcesFactory.getInstance();

    public HttpsConfigTruststoreInfoSubPanel(PanelManager manager) {
        super(manager, "truststore_info");
        // The three truststore keys are registered in addXmltags, and field help is switched off
        // for this panel.
        addXmltags = new String[]{"trustStoreType",
                "trustStoreLocation", "trustStorePassword"};
        enableFieldHelp = false;
    }

    public void init() {
        super.init();
    }

    public void setValues(Map values) {


        // The type selected in the type combo box, when there is one, takes precedence over the
        // type stored in the values map for the label.
        String type = (String) values.get("trustStoreType");
        Object comp = getComponentByName("trustStoreType");
        if (comp instanceof CCJComboBox) {
            type = (String) ((CCJComboBox) comp).getSelectedItem();
        }

        // The label is built only when a type is known, as the resource text "label.httpstype"
        // followed by the type.
        if (type != null) {
            setIconAndLabel(rf.getString("label.httpstype") + " " + type, null);
        }

        setComponentValue("trustStoreLocation", values);
        setComponentValue("trustStorePassword", values);
    }

    public void getValues(Map values) {
        getComponentValue("trustStoreLocation", values);
        getComponentValue("trustStorePassword", values);

        // The store type is written as the fixed value "JKS" regardless of any selection in the
        // panel.
        values.put("trustStoreType", "JKS");
    }

    public void validate(Map values) throws GUIException {
        HashMap attribs = (values instanceof HashMap ? (HashMap) values : new HashMap(values));
        Validator validator = new Validator((HashMap) values);
        validator.checkRequired("trustStoreType");
        validator.checkRequired("trustStoreLocation");
        validator.checkRequired("trustStorePassword");
    }

    public String getHelpId() {
        return "HTTPS_Config";
    }

}
