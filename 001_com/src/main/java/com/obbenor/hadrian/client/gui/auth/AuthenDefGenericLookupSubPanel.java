/*
 * Edits the mapped application outputs of the authentication definition under "authtypedef": a
 * user id, a password and a routing key name. init creates an empty GUIAuthenDefObject when none
 * exists, so the later methods have an attribute map to use. setValues loads the text fields from
 * the "applicationOutputs" Properties. getValues writes the raw texts under underscore keys and
 * rebuilds those Properties from the non-empty texts.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.GUICommonUtils;

import java.util.Map;
import java.util.Properties;

import javax.swing.JTextField;

@SuppressWarnings({ "unchecked" })
public class AuthenDefGenericLookupSubPanel extends EASubPanel implements Constants {

    // Used both as component names and as keys inside the "applicationOutputs" Properties.
    public static final String OUTPUTUID = "mappedUid";
    public static final String OUTPUTPWD = "mappedPwd";
    public static final String OUTPUTSSHKEY = "mappedRoutingKeyName";

    public AuthenDefGenericLookupSubPanel(PanelManager manager) {
        super(manager, "authlookup");
        addXmltags = new String[] { "_mappedUid", "_mappedRoutingKeyName", "_mappedPwd",
                "_applicationOutputs" };
    }

    // Returns null when the component is missing or is not a JTextField.
    private String getComponentText(String compName) {
        String text = null;
        Object o = panel.getComponentByName(compName);
        if (o != null && o instanceof JTextField) {
            text = ((JTextField) o).getText();
        }
        return text;
    }

    // Does nothing when the component is missing or is not a JTextField.
    private void setComponentText(String compName, String tValue) {
        Object o = panel.getComponentByName(compName);
        if (o != null && o instanceof JTextField) {
            ((JTextField) o).setText(tValue);
        }
    }

    @Override
    public void init() {
        super.init();
        // Creates a definition with an empty id when none is stored yet, so setValues and
        // getValues find a GUIAuthenDefObject to read and write.
        Object lo = manager.values.get("authtypedef");
        if (lo == null) {
            lo = new GUIAuthenDefObject("");
            manager.values.put("authtypedef", lo);
        }
    }

    @Override
    @SuppressWarnings("unused")
    public void setValues(Map values) {
        Map loAttribs = null;

        Object bt = null;
        Object o = null;

        Object lo = null;

        lo = manager.values.get("authtypedef");

        if (lo != null && lo instanceof GUIAuthenDefObject) {
            GUIAuthenDefObject gag = (GUIAuthenDefObject) lo;
            loAttribs = gag.getAttributes();
        }

        // Without stored outputs, the fields keep their current text. A key missing from the
        // Properties yields null, and setText(null) clears that field.
        Properties appOut = (Properties) loAttribs.get("applicationOutputs");
        if (appOut != null) {
            setComponentText("mappedUid", appOut.getProperty(OUTPUTUID));
            setComponentText("mappedPwd", appOut.getProperty(OUTPUTPWD));
            setComponentText("mappedRoutingKeyName", appOut.getProperty(OUTPUTSSHKEY));
        }

        String labelId = (String) values.get("id");
        setIconAndLabel(labelId, "auth");
    }

    @Override
    public void getValues(Map values) {
        Map loAttribs = null;
        Object lo = manager.values.get("authtypedef");

        lo = manager.values.get("authtypedef");

        if (lo != null && lo instanceof GUIAuthenDefObject) {
            GUIAuthenDefObject gag = (GUIAuthenDefObject) lo;
            loAttribs = gag.getAttributes();
        }

        String strUid = getComponentText("mappedUid");
        String strPwd = getComponentText("mappedPwd");
        String strRoutingNm = getComponentText("mappedRoutingKeyName");

        values.put("_mappedUid", strUid);
        values.put("_mappedPwd", strPwd);
        values.put("_mappedRoutingKeyName", strRoutingNm);

        // A fresh Properties is built on each call, so outputs whose fields were emptied disappear
        // instead of lingering.
        Properties appOut = new Properties();

        if (strRoutingNm != null && strRoutingNm.length() > 0) {
            appOut.put(OUTPUTSSHKEY, strRoutingNm);
        }

        // Uid and password are only stored together.
        if (strUid != null && strUid.length() > 0 && strPwd != null && strPwd.length() > 0) {
            appOut.put(OUTPUTUID, strUid);
            appOut.put(OUTPUTPWD, strPwd);
        }

        // A user id is also kept when only a routing key name accompanies it. For example, uid
        // "u", password "" and key "k" give {key=k, uid=u}, while uid "u" with both others empty
        // stores nothing.
        if (strUid != null && strUid.length() > 0 && strRoutingNm != null
                && strRoutingNm.length() > 0) {
            appOut.put(OUTPUTUID, strUid);
        }

        // Writes the rebuilt Properties into the shared attribute map and also serializes them
        // into the caller's map through GUICommonUtils.propertiesToString.
        loAttribs.put("applicationOutputs", appOut);

        values.put("_applicationOutputs", GUICommonUtils.propertiesToString(appOut));

    }

    @Override
    public void validate(Map values) throws GUIException {
        Map loAttribs = null;
        Properties appOut = null;

        Object lo = manager.values.get("authtypedef");

        if (lo instanceof GUIAuthenDefObject) {
            GUIAuthenDefObject gag = (GUIAuthenDefObject) lo;
            loAttribs = gag.getAttributes();
        }

        appOut = (Properties) loAttribs.get("applicationOutputs");
    }

    @SuppressWarnings("unused")
    private GUIException getGUIException(String id, String tagName) {
        GUIException ex = new GUIException(id, rf.getMessageString("tagName." + tagName));
        ex.setTagName(tagName);
        return ex;
    }

    @Override
    public String getHelpId() {
        return "AuthDef_GenericAppOuts";
    }
}
