/*
 * Sub-panel for the user's auto-refresh interval, which is either the system setting held in
 * CCActivitySetting or a number of seconds the user enters. setValues fills the panel from the
 * user profile, and getValues records in usesystemsetting which radio is chosen. validate checks
 * the entered value, and doSave writes the profile and sets the pause of the queued and completed
 * process threads in milliseconds. validate and doSave act on the flag as getValues last set it.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.JTextNumberFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class AutoRefreshUserSubPanel extends SubPanel {
	final CCActivitySetting as = CCActivitySetting.getCCActivitySetting();
	
	/** Whether to use the system setting */
	boolean usesystemsetting = true;
	
    public AutoRefreshUserSubPanel(PanelManager manager, String name) {
        super(manager, name);
    }

	public void init() {
		String panelName = "autoRefresh.settings";
		panel = CCPanelBuilder.buildCustomPanel(panelName);
        // The number filter is attached only when the "value" component is a text field.
        Object uv = panel.getComponentByName("value");
        if (uv instanceof JTextField) {
			JTextField f = (JTextField) uv;
			((AbstractDocument) f.getDocument()).setDocumentFilter(new JTextNumberFilter(10));    
            }
        CCUser user =  ControlCenterProxy.getInstance().getUser();
        // Lightweight users get the panel read-only.
        if (user.isUserLightweight()) {
            setReadOnly();
        }
       }

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
	 */
	public void setValues(Map values) {
		Object arsetting = rf.getUserProfileString("autorefresh");
		Object sysradio = panel.getComponentByName("syssetting");
		Object otherradio = panel.getComponentByName("othervalue");
		// Only the stored value "other" selects the other radio; "default", any other value or no
		// value selects the system radio.
		if (arsetting != null) {
			if (arsetting.toString().equals("default")) {
				if (sysradio instanceof JRadioButton)
					((JRadioButton)sysradio).setSelected(true);
				}
			else if (arsetting.toString().equals("other")) {
				if (otherradio instanceof JRadioButton)
					((JRadioButton)otherradio).setSelected(true);
				}
			else {
				if (sysradio instanceof JRadioButton)
					((JRadioButton)sysradio).setSelected(true);
				}
			}
		else {
			if (sysradio instanceof JRadioButton)
				((JRadioButton)sysradio).setSelected(true);
			}
		try {
			// A missing or non-numeric stored value makes parseInt throw NumberFormatException and
			// the field is cleared; a numeric one is shown normalised, e.g. "007" becomes "7".
			int i = Integer.parseInt(rf.getUserProfileString("arothervalue"));
			setComponentValue("arothervalue","" + i );	
			}
		catch (NumberFormatException e) {
			setComponentValue("arothervalue","");	
			}
		
		// The label falls back to 15 seconds when the system setting is empty.
		String ars = as.getAttribute("autorefresh");
		if (ars == null || ars.length() == 0)
	            ars = "15";
		String s = "(currently set at " + ars +" seconds)";
		setComponentValue("syssettingvalue", s);
		}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
	 */
	public void getValues(Map values)  {
		Object sysradio = panel.getComponentByName("syssetting");
		Object otherradio = panel.getComponentByName("othervalue");
		// The flag changes only when both radios are found; otherwise it keeps its previous value,
		// which starts as true.
		if (sysradio instanceof JRadioButton && otherradio instanceof JRadioButton) {
			JRadioButton sysr = (JRadioButton)sysradio;
			JRadioButton otherr = (JRadioButton)otherradio;
			if (otherr.isSelected()) {
				usesystemsetting = false;
				}
			else {
				usesystemsetting = true;
				}
			}
		getComponentValue("arothervalue", values);
		}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		// The value is required only when the user chose their own interval.
		if (!usesystemsetting)
			validator.checkRequired("arothervalue");
		validator.checkNumber("arothervalue", 5, 10000);
		}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#doSave(java.util.Map)
	 */
	public void doSave(Map values) throws CCException {
		if (usesystemsetting)
			rf.setUserProfileValue("autorefresh", "default");
		else 
			rf.setUserProfileValue("autorefresh", "other");
		rf.setUserProfileValue("arothervalue", (String)values.get("arothervalue"));
		// Seconds become milliseconds for both threads; for example the 15-second fallback gives
		// setRest(15000).
		int rest = 15;
		if (usesystemsetting) {
            String s = as.getAttribute("autorefresh");
            rest = (s != null && s.length() != 0) ? Integer.parseInt(s) : 15;
            ControlCenterMainApp.getMainApp().getQueuedProcessThread().setRest(rest * 1000);
            ControlCenterMainApp.getMainApp().getCompletedProcessThread().setRest(rest * 1000);
			}
		else {
            String s = rf.getUserProfileString("arothervalue");
            rest = (s != null) ?  Integer.parseInt(s) : 15;
            ControlCenterMainApp.getMainApp().getQueuedProcessThread().setRest(rest * 1000);
            ControlCenterMainApp.getMainApp().getCompletedProcessThread().setRest(rest * 1000);
 			}
		}

	}
