/*
 * Edits the global system settings kept in a shared attribute map. setValues pushes map values
 * into the form, getValues pulls them back, validate checks them, and doSave sends a changed bean
 * through the manager's progress task. Four timeouts are stored in the map in milliseconds but
 * shown in seconds. So setValues converts them down before filling the components, and getValues
 * converts them back up after reading them. A "readOnly" value of "true" makes validate and
 * getValues return at once, but setValues removes that key after filling the form. After a save
 * that records no new error, the map is refreshed from the agent's current globals.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.SysGlobalsDef;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.IGUIAgent;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.util.HashMap;
import java.util.Map;

public class SystemSettingsGlobalsSubPanel extends SubPanel implements Constants
{
    protected GUIProxy gp = GUIProxy.getInstance();

    protected Map attribs = new HashMap();

    /**
     * Globals bean read from the map at construction; doSave compares new input against it and
     * replaces it after an update that records no new error.
     */
    protected SysGlobalsDef globalsDef = null;

    public SystemSettingsGlobalsSubPanel(PanelManager manager, Map attribs)
    {
        super(manager, "globals");
        this.attribs = attribs;
        globalsDef = (SysGlobalsDef) attribs.get("globals");
        enableFieldHelp = false;
    }

    public void init()
    {
        super.init();
    }

    public void validate(Map values) throws GUIException
    {
        String readOnly = (String) attribs.get("readOnly");
        if ((readOnly != null) && (readOnly.equals("true")))
        {
            return;
        }
        // The validator is built over attribs rather than the values argument, so the checks see
        // whatever getValues last copied into the map.
        Validator validator = new Validator(attribs);
        validator.checkString("logLevel", 1000);
        validator.checkString("threadCount", 1000);
        validator.checkPosNumber("threadCount");
        validator.checkNumber("listenBacklog", 0, Integer.MAX_VALUE);
        validator.checkNumberSeconds("acceptTimeout", 0, Integer.MAX_VALUE);
        validator.checkNumberSeconds("SSLHandshakeTimeout", 0, Integer.MAX_VALUE);
        validator.checkNumberSeconds("connectTimeout", 0, Integer.MAX_VALUE);
        validator.checkNumberSeconds("clientReadTimeout", 0, Integer.MAX_VALUE);
        try
        {
            // 43200 seconds = 12 hours
            validator.checkEAPosNumber("sessionIdleTimeout", 0, 43200);
            validator.checkEANumber("sessionIdleTimeout", 0, 43200);
        }

        catch (GUIException ex)
        {
            throw ex;
        }
    }

    public void setValues(Map values)
    {
        toSeconds("acceptTimeout");
        toSeconds("connectTimeout");
        toSeconds("clientReadTimeout");
        toSeconds("SSLHandshakeTimeout");
        setComponentValue("threadCount", attribs);
        String logLevel = (String) attribs.get("logLevel");
        // An absent or empty log level falls back to INFO before the combo is filled, so the form
        // never shows a blank level.
        if ((logLevel == null) || (logLevel.length() <= 0)) attribs.put("logLevel", "INFO");
        setComponentValue("logLevel", attribs);
        setComponentValue("enableOSCommand", attribs);
        setComponentValue("listenBacklog", attribs);
        setComponentValue("acceptTimeout", attribs);
        setComponentValue("SSLHandshakeTimeout", attribs);
        setComponentValue("connectTimeout", attribs);
        setComponentValue("clientReadTimeout", attribs);
        setComponentValue("sessionIdleTimeout", attribs);
        attribs.remove("readOnly");
    }

    public void getValues(Map values)
    {
        String readOnly = (String) attribs.get("readOnly");
        if ((readOnly != null) && (readOnly.equals("true")))
        {
            return;
        }
        getComponentValue("threadCount", attribs);
        getComponentValue("logLevel", attribs);
        getComponentValue("listenBacklog", attribs);
        getComponentValue("acceptTimeout", attribs);
        getComponentValue("SSLHandshakeTimeout", attribs);
        getComponentValue("connectTimeout", attribs);
        getComponentValue("clientReadTimeout", attribs);
        getComponentValue("sessionIdleTimeout", attribs);
        getComponentValue("enableOSCommand", attribs);
        // Converting after reading restores milliseconds in the map, e.g. 30 entered in the form
        // is stored as "30000".
        toMillis("acceptTimeout");
        toMillis("connectTimeout");
        toMillis("clientReadTimeout");
        toMillis("SSLHandshakeTimeout");
    }

    private void toMillis(String tag)
    {
        secondsMillis(tag, false);
    }

    private void toSeconds(String tag)
    {
        secondsMillis(tag, true);
    }

    /**
     * Rewrites one map entry in place. With toSeconds "1500" becomes "1" by integer division;
     * otherwise "30" becomes "30000" through a long product, so large values do not overflow int.
     * A missing entry stays missing, text that does not parse as an int is left unchanged, and
     * blank text is stored trimmed as an empty string.
     */
    private void secondsMillis(String tag, boolean toSeconds)
    {
        String val = (String) attribs.get(tag);
        if (val == null) return;
        val = val.trim();
        if (val.length() > 0)
        {
            int n;
            try
            {
                n = Integer.parseInt(val);
            }

            catch (NumberFormatException e)
            {
                return;
            }
            val = "" + (toSeconds ? (n / 1000) : (n * 1000L));
        }
        attribs.put(tag, val);
    }

    public void doSave(Map values) throws GUIException
    {
        IGUIAgent agent = gp.getAgent();
        SysGlobalsDef defBean = null;
        defBean = (SysGlobalsDef) GUIDataConverter.createBean(attribs, SysGlobalsDef.class);
        // The update task runs only when no bean was loaded or the bean built from the current map
        // differs from the loaded one.
        if ((globalsDef == null) || !globalsDef.equals(defBean))
        {
            Throwable origThrow = ((SystemSettingPropertiesManager) manager).getT();
            Map parameters = new HashMap();
            parameters.put("bean", defBean);
            parameters.put("gui", (SystemSettingPropertiesManager) manager);
            ((SystemSettingPropertiesManager) manager).TM = new GUITaskManager(0);
            ((SystemSettingPropertiesManager) manager).TM.runProgressBarTask(
                    manager.getDialog(), 3,
                    (HashMap) parameters, rf.getMessageString("msg.update"));
            ((SystemSettingPropertiesManager) manager).task = ((SystemSettingPropertiesManager) manager).TM
                    .getTask();
            // The manager's throwable is compared by reference with the one seen before the task.
            // If it is the same object, no new error was recorded, and the globals are reloaded
            // from the agent and merged into attribs.
            if (((SystemSettingPropertiesManager) manager).getT() == origThrow)
            {
                globalsDef = agent.getGlobalsDef();
                attribs.putAll(GUIDataConverter.createMap(globalsDef, new HashMap()));
            }
        }
    }

    /**
     * @see SubPanel
     */
    public String getHelpId()
    {
        return "SysSet_Globals";
    }
}
