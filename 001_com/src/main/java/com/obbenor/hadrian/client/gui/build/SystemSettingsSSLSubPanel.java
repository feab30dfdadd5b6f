/*
 * Edits the SSL settings (protocol, key store file and key store password) that a settings dialog
 * keeps in a shared attribute map. init and setValues put a mask string in place of an empty
 * password before the fields are shown. getValues copies the fields back, and validate checks
 * them, unless the map's readOnly entry is "true". doSave turns the mask back into null, builds a
 * bean from the map and, only when that bean differs from the stored one, runs an update task
 * through the manager and then reloads the settings from the agent.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.SysSslInfoDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.IGUIAgent;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The sub-panel for editing SSL system settings.
 */
public class SystemSettingsSSLSubPanel extends SubPanel implements Constants {
    protected GUIProxy gp = GUIProxy.getInstance();
    /**
     * The constructor replaces this empty map with the caller's map, so edits here are seen by the
     * caller.
     */
    protected Map attribs = new HashMap();
    protected SysSslInfoDef sslDef;

    public SystemSettingsSSLSubPanel(PanelManager manager, Map attribs) {
        super(manager, "ssl");
        this.attribs = attribs;
        // May be null; doSave then treats any bean as changed.
        sslDef = (SysSslInfoDef) attribs.get("sslInfo");
        enableFieldHelp = false;
    }

    @Override
    public void init() {
        super.init();
        // replace password string
        String pw = (String) attribs.get("keyStorePassword");
        // An empty or missing password is shown as the mask, never as blank text.
        if (pw == null || pw.length() <= 0) attribs.put("keyStorePassword", "********");
    }

    @Override
    public void validate(Map values) throws GUIException {
        String readOnly = (String) attribs.get("readOnly");
        // When readOnly is "true", validation is skipped entirely.
        if (readOnly != null && readOnly.equals("true")) return;
        Validator validator = new Validator(attribs);
        validator.checkRequired("keyStoreFile");
        validator.checkRequired("keyStorePassword");
        // Both fields are capped at 1000 characters.
        validator.checkString("keyStoreFile", 1000);
        validator.checkString("keyStorePassword", 1000);
    }

    @Override
    public void setValues(Map values) {
        setComponentValue("protocol", attribs);
        setComponentValue("keyStoreFile", attribs);
        // replace password string
        String pw = (String) attribs.get("keyStorePassword");
        if (pw == null || pw.length() <= 0) attribs.put("keyStorePassword", "********");
        setComponentValue("keyStorePassword", attribs);
        // The readOnly flag lasts only until the first fill, so later getValues and validate calls
        // proceed normally.
        attribs.remove("readOnly");
    }

    @Override
    public void getValues(Map values) {
        String readOnly = (String) attribs.get("readOnly");
        if (readOnly != null && readOnly.equals("true")) return;
        getComponentValue("protocol", attribs);
        getComponentValue("keyStoreFile", attribs);
        getComponentValue("keyStorePassword", attribs);
    }

    @Override
    public void doSave(Map values) throws GUIException {
        IGUIAgent agent = gp.getAgent();
        // replace password string
        String pw = (String) attribs.get("keyStorePassword");
        // An unchanged mask means the user typed no new password, so the bean gets null instead of
        // the mask text.
        if (pw != null && pw.equals("********")) attribs.put("keyStorePassword", null);
        SysSslInfoDef def = (SysSslInfoDef) GUIDataConverter.createBean(attribs, SysSslInfoDef.class);
        if (sslDef == null || !sslDef.equals(def)) {
            // Kept so the identity check below can tell whether the task stored a new throwable.
            Throwable origThrow = ((SystemSettingPropertiesManager) manager).getT();
            HashMap parameters = new HashMap();
            parameters.put("bean", def);
            parameters.put("gui", (SystemSettingPropertiesManager) manager);
            ((SystemSettingPropertiesManager) manager).TM = new GUITaskManager(0);
            ((SystemSettingPropertiesManager) manager).TM.runProgressBarTask(manager.getDialog(),
                                                      3,
                                                      parameters,
                                                      rf.getMessageString("msg.update"));
            ((SystemSettingPropertiesManager) manager).task = ((SystemSettingPropertiesManager) manager).TM.getTask();
            // The same reference means the task recorded no new failure, so the stored info is
            // reloaded.
            if (((SystemSettingPropertiesManager) manager).getT() == origThrow) {
                // refresh the ssl info
                sslDef = agent.getSslInfoDef();
                attribs.putAll(GUIDataConverter.createMap(sslDef, new HashMap()));
            }
        }
        // replace password string
        pw = (String) attribs.get("keyStorePassword");
        // The mask is put back, because the null set above may still be in the map.
        if (pw == null || pw.length() <= 0) attribs.put("keyStorePassword", "********");
    }

    @Override
    public String getHelpId() {
        return "SSLSystemSettings";
    }
}
