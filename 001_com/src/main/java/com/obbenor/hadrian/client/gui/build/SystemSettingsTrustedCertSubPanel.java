/*
 * Edits the system truststore settings (protocol, truststore file and password), keeping every
 * field value in the attribute map its creator passes in. setValues fills the components from that
 * map, getValues copies edits back into it, and validate checks it. doSave turns the map into a
 * SysTruststoreDef and, when that differs from the stored definition, runs a save task through the
 * owning SystemSettingPropertiesManager. An empty password is shown as a mask string, which doSave
 * turns into null before building the bean, and a "readOnly" value of "true" makes validate and
 * getValues do nothing until setValues removes it.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.SysTruststoreDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.IGUIAgent;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.util.HashMap;
import java.util.Map;

public class SystemSettingsTrustedCertSubPanel extends SubPanel implements Constants {

    protected GUIProxy gp = GUIProxy.getInstance();
    /**
     * Starts as the "trustStore" attribute and is replaced by the agent's copy after a save that
     * records no new throwable; doSave compares against it to skip unchanged saves.
     */
    protected SysTruststoreDef trustStoreDef;
    protected Map attribs = new HashMap();

    /**
     * The given map replaces the field's initial HashMap, so every put made here is visible to the
     * caller that holds the same map.
     */
    public SystemSettingsTrustedCertSubPanel(PanelManager manager, Map attribs) {
        super(manager, "trusted");
        this.attribs = attribs;
        trustStoreDef = (SysTruststoreDef) this.attribs.get("trustStore");
        this.enableFieldHelp = false;
    }

    public void init() {
        super.init();
        String pwd = (String) this.attribs.get("trustStorePassword");
        if ( (pwd == null) || !(pwd.length() > 0))
            this.attribs.put("trustStorePassword", "********");
    }

    /**
     * Reads this.attribs rather than the values argument, and edited text reaches attribs only
     * through getValues; both fields are required and limited to 1000 characters.
     */
    public void validate(Map values) throws GUIException {
        String readOnly = (String) this.attribs.get("readOnly");
        if ((readOnly != null) && readOnly.equals("true"))
            return;
        Validator v = new Validator(this.attribs);
        v.checkRequired("trustStoreFile");
        v.checkRequired("trustStorePassword");

        v.checkString("trustStoreFile", 1000);
        v.checkString("trustStorePassword", 1000);
    }

    public void setValues(Map values) {
        this.setComponentValue("protocol", attribs);
        this.setComponentValue("trustStoreFile", attribs);
        String pwd = (String) this.attribs.get("trustStorePassword");
        if ( (pwd == null) || !(pwd.length() > 0))
            this.attribs.put("trustStorePassword", "********");
        this.setComponentValue("trustStorePassword", attribs);
        // Once this is removed, later validate and getValues calls do their work unless readOnly
        // is set again.
        attribs.remove("readOnly");
    }

    public void getValues(Map values) {
        String readOnly = (String) this.attribs.get("readOnly");
        if ((readOnly != null) && readOnly.equals("true"))
            return;

        this.getComponentValue("protocol", this.attribs);
        this.getComponentValue("trustStoreFile", this.attribs);
        this.getComponentValue("trustStorePassword", this.attribs);
    }

    public void doSave(Map values) throws com.obbenor.component.common.gui.data.GUIException {

        IGUIAgent agent = gp.getAgent();
        String origPwd = (String) this.attribs.get("trustStorePassword");
        // A password still equal to the mask is sent as null, so the mask text is not saved as the
        // password.
        if (origPwd != null && origPwd.equals("********"))
            this.attribs.put("trustStorePassword", null);
        SysTruststoreDef newTrustStoreDef = (SysTruststoreDef) GUIDataConverter.createBean(this.attribs,
                SysTruststoreDef.class);
        // A missing stored definition always leads to a save; otherwise equals decides, so an
        // unchanged form sends nothing.
        if (this.trustStoreDef == null || !(this.trustStoreDef.equals(newTrustStoreDef))) {
            // The manager's current throwable is captured first, so the check after the task can
            // tell whether the task recorded a new one.
            Throwable origThrow = ((SystemSettingPropertiesManager) manager).getT();
            // Use worker thread
            Map parameters = new HashMap();
            parameters.put("bean", newTrustStoreDef);
            parameters.put("gui", (SystemSettingPropertiesManager)manager);
            ((SystemSettingPropertiesManager)manager).TM = new GUITaskManager(0);
            ((SystemSettingPropertiesManager)manager).TM.runProgressBarTask(manager.getDialog(), 3,  (HashMap) parameters, rf.getMessageString("msg.update"));

            ((SystemSettingPropertiesManager)manager).task = ((SystemSettingPropertiesManager)manager).TM.getTask();
            
            // Identity check: the same throwable as before, or null both times, counts as success,
            // and the definition is reloaded from the agent and merged back into attribs.
            if (((SystemSettingPropertiesManager) manager).getT() == origThrow) 
            {
                this.trustStoreDef = agent.getTruststoreDef();
                this.attribs.putAll(GUIDataConverter.createMap(this.trustStoreDef, new HashMap()));
            }
        }
       // Puts the mask back when the reload or the null set above left the password empty.
       String pwd = (String) this.attribs.get("trustStorePassword");
        if ( (pwd == null) || !(pwd.length() > 0))
        this.attribs.put("trustStorePassword", "********");
    }

    public String getHelpId(){
            return "TrustCertSystemSettings";
    }
}
