/*
 * Shows and edits the user's console timeout preference: either the system-wide setting or the
 * user's own timeout and notification values. setValues fills the radios and fields from the user
 * profile and the activity setting. getValues records which radio is chosen in usesystemsetting
 * and copies both field values into the map. validate checks that map, and doSave writes it back
 * to the profile, so getValues must run before validate and doSave because both read
 * usesystemsetting.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.JTextNumberFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class ConsoleTimeoutSubPanel extends SubPanel {
    /**
     * Shared activity setting; it supplies the system timeout, notification and auto-refresh
     * values that are shown or checked here.
     */
    final CCActivitySetting as = CCActivitySetting.getCCActivitySetting();
    /**
     * Starts true and only getValues changes it, so validate and doSave treat the system setting
     * as chosen until getValues has found the other-value radio selected.
     */
    boolean usesystemsetting = true;

    public ConsoleTimeoutSubPanel(PanelManager manager, String name) {
        super(manager, name);
    }

    public void init() {
        String panelName = "consoleTimeout.settings";

        panel = CCPanelBuilder.buildCustomPanel(panelName);

        // The number filter, built with 10, is installed only when the component named "value"
        // exists and is a text field; otherwise input is left unfiltered.
        Object uv = panel.getComponentByName("value");
        if (uv instanceof JTextField) {
            JTextField f = (JTextField) uv;
            ((AbstractDocument) f.getDocument()).setDocumentFilter(new JTextNumberFilter(10));
        }
    }

    public void setValues(Map values) {

        Object ctsetting = rf.getUserProfileString("consoleTimeout");
        Object sysradio = panel.getComponentByName("ctsyssettingradio");
        Object otherradio = panel.getComponentByName("ctothervalueradio");

        // "other" selects the other-value radio. A null setting, "default" or any other string
        // selects the system radio.
        if (ctsetting != null) {
            if (ctsetting.toString().equals("default")) {
                if (sysradio instanceof JRadioButton)
                    ((JRadioButton) sysradio).setSelected(true);
            } else if (ctsetting.toString().equals("other")) {
                if (otherradio instanceof JRadioButton)
                    ((JRadioButton) otherradio).setSelected(true);
            } else {
                if (sysradio instanceof JRadioButton)
                    ((JRadioButton) sysradio).setSelected(true);
            }
        } else {
            if (sysradio instanceof JRadioButton)
                ((JRadioButton) sysradio).setSelected(true);
        }

        // With no stored choice both fields show 0. Otherwise each stored value is parsed again,
        // so "007" is shown as "7", and a missing or non-numeric value leaves the field empty.
        if (ctsetting == null) {
            setComponentValue("ctothervalue", "0");
            setComponentValue("ctnotificationothervalue", "0");
        } else {
            try {
                int i = Integer.parseInt(rf.getUserProfileString("ctothervalue"));
                setComponentValue("ctothervalue", "" + i);
            } catch (NumberFormatException e) {
                setComponentValue("ctothervalue", "");
            }

            try {
                int i = Integer.parseInt(rf.getUserProfileString("ctnotificationothervalue"));
                setComponentValue("ctnotificationothervalue", "" + i);
            } catch (NumberFormatException e) {
                setComponentValue("ctnotificationothervalue", "");
            }
        }

        // Blank or missing system values are shown as 0; with 30 and 5 the label reads "(currently
        // set at 30 minutes with a 5 minute notification)".
        String cts = as.getAttribute("consoleTimeoutInterval");
        if (cts == null || cts.length() == 0)
            cts = "0";

        String ctns = as.getAttribute("consoleTimeoutNotificationInterval");
        if (ctns == null || ctns.length() == 0)
            ctns = "0";

        String s = "(currently set at " + cts + " minutes with a " + ctns + " minute notification)";
        setComponentValue("ctsyssettingvalue", s);


    }

    public void getValues(Map values) {
        Object sysradio = panel.getComponentByName("ctsyssettingradio");
        Object otherradio = panel.getComponentByName("ctothervalueradio");

        // If either radio is missing or is not a JRadioButton, usesystemsetting keeps its earlier
        // value.
        if ((sysradio instanceof JRadioButton) && (otherradio instanceof JRadioButton)) {
            JRadioButton sysr = (JRadioButton) sysradio;
            JRadioButton otherr = (JRadioButton) otherradio;
            if (otherr.isSelected())
                usesystemsetting = false;
            else
                usesystemsetting = true;
        }
        // Both field values go into the map whichever radio is chosen, so they are range-checked
        // and saved in both cases.
        getComponentValue("ctothervalue", values);
        getComponentValue("ctnotificationothervalue", values);
    }

    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);

        // The fields are required only for the other-value choice, but the range checks below run
        // either way: timeout 0 to 10000, notification 0 to 9999.
        if (!usesystemsetting) {
            validator.checkRequired("ctothervalue");
            validator.checkRequired("ctnotificationothervalue");
        }

        validator.checkNumber("ctothervalue", 0, 10000);
        validator.checkNumber("ctnotificationothervalue", 0, 9999);

        //check the timeout values against the effective auto refresh interval
        String autorefresh = "";
        Integer autorefreshValue = 0;

        // The effective auto-refresh comes from the system setting when the user has no choice or
        // chose "default", and otherwise from the user's own arothervalue; a missing or
        // non-numeric value counts as 0.
        Object arsetting = rf.getUserProfileString("autorefresh");
        if (arsetting == null || arsetting.toString().equals("default")) {
            autorefresh = as.getAttribute("autorefresh");
        } else {
            autorefresh = rf.getUserProfileString("arothervalue");
        }

        try {
            if (autorefresh != null) {
                autorefreshValue = Integer.parseInt(autorefresh);
            }
        } catch (NumberFormatException e) {
            autorefreshValue = 0;
        }

        validator.checkConsoleTimeoutValues("ctothervalue", "ctnotificationothervalue", autorefreshValue);
    }

    public void doSave(Map values) throws CCException {
        // Stores "default" or "other" according to the last getValues, and writes both values even
        // when the system setting is chosen.
        if (usesystemsetting)
            rf.setUserProfileValue("consoleTimeout", "default");
        else
            rf.setUserProfileValue("consoleTimeout", "other");

        rf.setUserProfileValue("ctothervalue", (String) values.get("ctothervalue"));
        rf.setUserProfileValue("ctnotificationothervalue", (String) values.get("ctnotificationothervalue"));

        // After the profile is written, asks the main window to refresh its console idle timeout.
        ControlCenterMain.getMain().refreshConsoleIdleTimeoutMinutes();

    }
}
