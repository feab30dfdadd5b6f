/*
 * Drives a single screen-reader checkbox on the accessibility settings panel, reading and saving
 * its state through the user profile rather than the values map. setValues ticks the box when the
 * profile string is "true" or absent and clears it otherwise. getValues copies the box into the
 * map, and doSave writes that entry back to the profile.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

import javax.swing.JCheckBox;

public class WebAccessibilitySubPanel extends SubPanel {

    final CCActivitySetting as = CCActivitySetting.getCCActivitySetting();
    boolean usesystemsetting = true;

    public WebAccessibilitySubPanel(PanelManager manager, String name) {
        super(manager, name);
    }

    @Override
    public void init() {
        String panelName = "accessibility.settings";
        panel = CCPanelBuilder.buildCustomPanel(panelName);
    }

    @Override
    public void setValues(Map values) {
        // Any profile value other than exactly "true" clears the box. If the named component is
        // not a JCheckBox, nothing changes.
        Object readerinuse = rf.getUserProfileString("readerinuse");
        Object readerinuseCheckBox = panel.getComponentByName("readerinuse");
        if (readerinuse != null) {
            if (readerinuse.toString().equals("true")) {
                if (readerinuseCheckBox instanceof JCheckBox) {
                    ((JCheckBox) readerinuseCheckBox).setSelected(true);
                }
            } else {
                if (readerinuseCheckBox instanceof JCheckBox) {
                    ((JCheckBox) readerinuseCheckBox).setSelected(false);
                }
            }
        } else {
            if (readerinuseCheckBox instanceof JCheckBox) {
                ((JCheckBox) readerinuseCheckBox).setSelected(true);
            }
        }
    }

    @Override
    public void getValues(Map values) {
        panel.getComponentByName("readerinuse");
        getComponentValue("readerinuse", values);
    }

    @Override
    public void validate(Map values) throws CCException {
    }

    @Override
    public void doSave(Map values) throws CCException {
        rf.setUserProfileValue("readerinuse", (String) values.get("readerinuse"));
    }
}
