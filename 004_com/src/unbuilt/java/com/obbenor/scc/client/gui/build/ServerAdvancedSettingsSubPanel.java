/*
 * Builds and binds the advanced settings form for a server entry. getPanel picks a layout name and
 * XML tag set from serviceType and osType, and re-runs init only when that name changes. init
 * calls createAdvancedSettings, which selects the activity-limit radio from CCActivitySetting,
 * labels the system-default radios with server defaults, keeps the version and synch radios in
 * fields, and wires the synch radios to the hour and minute spinners. getValues turns those radios
 * into "SYSTEM", "NEVER" or "HH:MM" values, and validate range-checks whichever explicit choices
 * are active, so both depend on createAdvancedSettings having run first.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;

public class ServerAdvancedSettingsSubPanel extends SubPanel {

	// These are instance-variables because they need to persist across calls to methods

	JRadioButton synch;
	JRadioButton never;
	JRadioButton system;
	JRadioButton versionCountSystem;
	JRadioButton minVersionAgeSystem;

	public ServerAdvancedSettingsSubPanel (PanelManager manager) {
		this (manager, "cdAdvancedSettings");
	}

	public ServerAdvancedSettingsSubPanel (PanelManager manager,
			String name) {
		super (manager, name);
	}

	@Override
	public void init () {
		super.init();

		createAdvancedSettings(manager.getValues());

	}

	/**
	 * Helper method to make it more convenient to call setSelected
	 * without checking the type.  Does nothing if comp is null
	 *
	 * @param comp Component
	 * @param enabled boolean
	 */
	private void setRadioButton (Object comp,
			boolean enabled) {
		if (comp instanceof JRadioButton) {
			((JRadioButton) comp).setSelected(enabled);
		}
	}

	/**
	 * Helper method to make it more convenient to, well, check the type.
	 * Does nothing if comp is null
	 *
	 * @param comp Component
	 * @param text String
	 */
	private void setTextField (Object comp,
			String text) {
		if (comp instanceof JTextField) {
			((JTextField) comp).setText(text);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValues(Map values) {

		setComponentValue("applyMetadataRules", values);
		setComponentValue("maxCompletedProcs", values);
		setComponentValue("connectionTimeout", values);
		setComponentValue("tracingEnabled", values);
		setComponentValue("minVersionAge", values);
		setComponentValue("versionCount", values);
		setComponentValue("synchObjectTime", values);
		setComponentValue("_dailyRIntervalHourField", values);
		setComponentValue("_dailyRIntervalMinuteField", values);

		setValuesForGraphicalSettings(values);

		String serviceId = (String) values.get("serviceId");
		String nodeType = (String) values.get("_type");
		setIconAndLabel(serviceId, nodeType);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void getValues(Map values) {
		getComponentValue("graphicalSystemSettings", values);
		getComponentValue("graphicalHighWater", values);
		getComponentValue("graphicalOtherValue", values);
		getComponentValue("graphicalOtherProcesses", values);
		getComponentValue("applyMetadataRules", values);
		getComponentValue("maxCompletedProcs", values);
		getComponentValue("connectionTimeout", values);
		getComponentValue("tracingEnabled", values);

		// A null radio means the current layout has no system choice, so the component value is
		// read directly; a selected system radio stores the "SYSTEM" marker instead of the field
		// contents.
		if (minVersionAgeSystem != null && minVersionAgeSystem.isSelected()) {
			values.put("minVersionAge", "SYSTEM");
        } else {
			getComponentValue("minVersionAge", values);
		}

		if (versionCountSystem != null && versionCountSystem.isSelected()) {
			values.put("versionCount", "SYSTEM");
        } else {
			getComponentValue("versionCount", values);
		}

		getComponentValue("_dailyRIntervalHourField", values);
		getComponentValue("_dailyRIntervalMinuteField", values);

        // This runs after the hour and minute fields are read because the daily case joins them
        // from values: "07" and "30" give "07:30". If none of the three radios is selected,
        // synchObjectTime keeps whatever the map already held.
        if ((system != null) && system.isSelected()) {
    		values.put("synchObjectTime", "SYSTEM");
    	} else if ((never != null) && never.isSelected()) {
    		values.put("synchObjectTime", "NEVER");
    	} else if ((synch != null) && synch.isSelected()) {
    		values.put("synchObjectTime", (String) values.get("_dailyRIntervalHourField") + ":" + (String) values.get("_dailyRIntervalMinuteField"));
    	}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void validate(Map values)
		throws CCException {
		Validator validator = new Validator((HashMap) values);

        // The process count is required, and must be an int from 0 up, only when
        // graphicalOtherValue is "true" in any case.
        String otherValue = (String) values.get("graphicalOtherValue");
        if (otherValue != null && otherValue.equalsIgnoreCase("true")){
        		// check if empty or not
        		validator.checkRequired("graphicalOtherProcesses");
        		validator.checkNumber("graphicalOtherProcesses", 0, Integer.MAX_VALUE);

        }

		// Check only for "other" cases.
		if ((versionCountSystem != null) &&
				(!versionCountSystem.isSelected())) {
			// Both counts must lie in 1 to 9999 when entered explicitly; a null system radio skips
			// the check, as for layouts without these controls.
			validator.checkRequired("versionCount");
			validator.checkNumber("versionCount", 1, 9999);
		}

		if ((minVersionAgeSystem != null) &&
				(!minVersionAgeSystem.isSelected())) {
			validator.checkRequired("minVersionAge");
			validator.checkNumber("minVersionAge", 1, 9999);
		}
	}

	/**
	 * The tag set starts as CD_TAGNAMES and changes only in the branches choosing a CE or GIS
	 * layout. serviceType "1" picks ceOS390 when osType equals the localized SELECT text or
	 * cdosType equals the CD select label, cdAdvancedSettings for OS400 and
	 * cdConfigAdvancedSettings otherwise. "3" picks gis and "4" picks cd. Any other or null type
	 * picks cd for a null osType, ceUnix for UNIX in any case, and ceOS390 with CE tags otherwise;
	 * every name is prefixed with the manager's name.
	 */
	@Override
	public CCJPanel getPanel () {
		String newName;
		addXmltags = ServerSettingsSubPanel.CD_TAGNAMES;

		String serviceType = (String) manager.getValue("serviceType");
		String osType = (String) manager.getValue("osType");

		if (serviceType != null && serviceType.equals("1")) {
			String cdOsType = (String) manager.getValue("cdosType");
			if ((null != osType && osType.equals(rf.getString("SELECT"))) || (cdOsType != null && cdOsType.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")))) {
				newName = manager.getName() + ".ceOS390AdvancedSettings";
				addXmltags = ServerSettingsSubPanel.CE_TAGNAMES;
			} else if (null != osType && osType.equals(rf.getString("OS400"))) {
				newName = manager.getName() + ".cdAdvancedSettings";
			} else {
				newName = manager.getName() + ".cdConfigAdvancedSettings";
			}
		} else if (serviceType != null && serviceType.equals("3")) {
			newName = manager.getName() + ".gisAdvancedSettings";
			addXmltags = ServerSettingsSubPanel.GIS_TAGNAMES;
		} else if (serviceType != null && serviceType.equals("4")) {
				newName = manager.getName() + ".cdAdvancedSettings";
				addXmltags = ServerSettingsSubPanel.CD_TAGNAMES;
		} else {
			if (osType == null) {
				newName = manager.getName() + ".cdAdvancedSettings";
			} else {
				if (osType.equalsIgnoreCase(rf.getString("UNIX"))) {
					newName = manager.getName() + ".ceUnixAdvancedSettings";
				} else {
					newName = manager.getName() + ".ceOS390AdvancedSettings";
					addXmltags = ServerSettingsSubPanel.CE_TAGNAMES;
				}
			}
		}

		// init runs only when no panel exists yet or the chosen layout name differs, so repeated
		// calls with unchanged manager values return the panel already built.
		if (panel == null || !newName.equals(name)) {
			name = newName;
			init();
		}

		return panel;
	}

	/**
	 * Checks the flags in a fixed order (system settings, high water, other value), and the first
	 * one equal to "true" in any case selects its radio and ends the method. The process-count
	 * field is cleared each time and refilled only for the other-value choice. If no flag is
	 * "true", no radio changes.
	 */
	@SuppressWarnings("unchecked")
	private void setValuesForGraphicalSettings (Map values) {

		   	String maxValue = null;
			CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();
			String key = (String) manager.getValue("serviceId");

    		maxValue = (String) values.get("graphicalSystemSettings");
    		if ((maxValue != null) && (maxValue.trim().length() > 0) && maxValue.equalsIgnoreCase("true")) {
    		    	setTextField(panel.getComponentByName("graphicalOtherProcesses"), "");
    		    	setRadioButton(panel.getComponentByName("graphicalSystemSettings"), true);
    		    	return;
    		}

    		maxValue = (String) values.get("graphicalHighWater");
    		if ((maxValue != null) && (maxValue.trim().length() > 0) && maxValue.equalsIgnoreCase("true")) {
    		    	setTextField(panel.getComponentByName("graphicalOtherProcesses"), "");
    		    	setRadioButton(panel.getComponentByName("graphicalHighWater"), true);
    		    	return;
    		}

    		maxValue = (String) values.get("graphicalOtherValue");
    		if ((maxValue != null) && (maxValue.trim().length() > 0) && maxValue.equalsIgnoreCase("true")) {
    		    	maxValue = (String) values.get("graphicalOtherProcesses");
    		    	setTextField(panel.getComponentByName("graphicalOtherProcesses"), "");
    		    	setRadioButton(panel.getComponentByName("graphicalOtherValue"), true);
    		    	setTextField(panel.getComponentByName("graphicalOtherProcesses"), maxValue);
    		    	return;
    		}
	}

	/**
	 * The system-settings text is put into _graphicalSettings before any check, so it is the
	 * result when no flag is "true". With a default of "10" it reads "Use System Settings (10)";
	 * with the other-value flag and graphicalOtherProcesses "5" it becomes "Use other value (5)".
	 */
	@SuppressWarnings("unchecked")
	public static void setValuesForGraphicalSettings (PanelManager manager, Map values) {

		   	String maxValue = null;
			CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();

    		maxValue = (String) values.get("graphicalSystemSettings");
    		String defaultValue = setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY);
			values.put("_graphicalSettings", "Use System Settings" + " (" + defaultValue+ ")");
    		if ((maxValue != null) && (maxValue.trim().length() > 0) && maxValue.equalsIgnoreCase("true")) {
    		    	values.put("_graphicalSettings", "Use System Settings" + " (" + defaultValue+ ")");
    		    	return;
    		}

    		maxValue = (String) values.get("graphicalHighWater");
    		if ((maxValue != null) && (maxValue.trim().length() > 0) && maxValue.equalsIgnoreCase("true")) {
    		    	values.put("_graphicalSettings", "Use High Water Mark");
    		    	return;
    		}

    		maxValue = (String) values.get("graphicalOtherValue");
    		if ((maxValue != null) && (maxValue.trim().length() > 0) && maxValue.equalsIgnoreCase("true")) {
    		    	maxValue = (String) values.get("graphicalOtherProcesses");
    		    	values.put("_graphicalSettings", "Use other value" + " (" + maxValue+ ")");
    		    	return;
    		}
	}

	/**
	 * Selects the activity-limit radio from the per-service value. No serviceId or a blank value
	 * selects system settings, and GRAPHICAL_DEFAULT or GRAPHICAL_HIGH_WATER_MARK in any case
	 * selects its own radio. Any other non-blank value selects other value, with that value in the
	 * process-count field. The method also rewrites versionCount, minVersionAge, synchObjectTime
	 * and the hour and minute entries of values.
	 */
	@SuppressWarnings("unchecked")
	private void createAdvancedSettings(Map values) {
	   	String maxValue = null;
		CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();
		String key = (String) manager.getValue("serviceId");
		if (key != null) {
			maxValue = setting.getAttribute(key);
		}

		if ((maxValue != null) && (maxValue.trim().length() > 0)) {
        	setTextField(panel.getComponentByName("graphicalOtherProcesses"), "");
	    		if (maxValue.equalsIgnoreCase(GraphicalSettingsUtils.GRAPHICAL_DEFAULT)){
	    			setRadioButton(panel.getComponentByName("graphicalSystemSettings"), true);
	    		} else if (maxValue.equalsIgnoreCase(GraphicalSettingsUtils.GRAPHICAL_HIGH_WATER_MARK)) {
	    			setRadioButton(panel.getComponentByName("graphicalHighWater"), true);
	    		} else {
	    			setRadioButton(panel.getComponentByName("graphicalOtherValue"), true);
	    			setTextField(panel.getComponentByName("graphicalOtherProcesses"), maxValue);
	    		}
		} else {
    			setRadioButton(panel.getComponentByName("graphicalSystemSettings"), true);
    		}

		// The system-settings label is the resource pattern formatted with the global default as
		// its one argument.
		Object comp = panel.getComponentByName("graphicalSystemSettings");
	 	if (comp instanceof JRadioButton) {
    			JRadioButton graphicalSystemRadio = (JRadioButton) comp;

    			String defaultValue = setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY);
    			String[] parms = new String[] { defaultValue };
    			String msgText;

    			msgText = rf.getString("addserver.cdConfigAdvancedSettings.controls.graphicalSystemSettings.rlabel");
    			String text = MessageFormat.format(msgText, (Object[]) parms);
    			graphicalSystemRadio.setText(text);
    		}

		// Clearing the five radio fields first means that a rebuilt layout without these controls
		// leaves them null, which getValues and validate treat as absent, rather than pointing at
		// buttons of the previous layout.
		versionCountSystem = null;
		minVersionAgeSystem = null;
		system = null;
		never = null;
		synch = null;
		comp = panel.getComponentByName("versionCountSystem");
		Object compR = panel.getComponentByName("versionCountR");
	 	if (comp instanceof JRadioButton) {
	 		versionCountSystem = (JRadioButton) comp;
    		JRadioButton versionCountRadio = (JRadioButton) compR;

    			// If the server default cannot be fetched, the CCException is dropped and the
    			// label keeps its unformatted resource text; the radio selection below still runs.
    			try {
    				String defaultValue = String.valueOf(cc.getVersionCount());
        			String[] parms = new String[] { defaultValue };
        			String msgText;

        			msgText = rf.getString("addserver.cdConfigAdvancedSettings.controls.versionCountSystem.rlabel");
        			String text = MessageFormat.format(msgText, (Object[]) parms);
        			versionCountSystem.setText(text);

				} catch (CCException e) {}

				// Any stored value other than "SYSTEM" selects the explicit-value radio. Null or
				// "SYSTEM" sets versionCount to an empty string and selects the system radio;
				// minVersionAge below follows the same rule.
				String value = (String) values.get("versionCount");
				if ((value != null) && (!value.equals("SYSTEM"))) {
					versionCountRadio.setSelected(true);
				} else {
					values.put("versionCount", "");
					versionCountSystem.setSelected(true);
				}

    	}

		comp = panel.getComponentByName("minVersionAgeSystem");
		compR = panel.getComponentByName("minVersionAgeR");
	 	if (comp instanceof JRadioButton) {
	 		minVersionAgeSystem = (JRadioButton) comp;
    		JRadioButton minVersionAgeRadio = (JRadioButton) compR;

    			try {
    				String defaultValue = String.valueOf(cc.getMinVersionAge());
        			String[] parms = new String[] { defaultValue };
        			String msgText;

        			msgText = rf.getString("addserver.cdConfigAdvancedSettings.controls.minVersionAgeSystem.rlabel");
        			String text = MessageFormat.format(msgText, (Object[]) parms);
        			minVersionAgeSystem.setText(text);

				} catch (CCException e) {}

				String value = (String) values.get("minVersionAge");
				if ((value != null) && (!value.equals("SYSTEM"))) {
					minVersionAgeRadio.setSelected(true);
				} else {
					values.put("minVersionAge", "");
					minVersionAgeSystem.setSelected(true);
				}

    	}

	    comp = panel.getComponentByName("_system");
		compR = panel.getComponentByName("_never");
		Object dailyComp = panel.getComponentByName("_dailyRInterval");

		String hour = "00";
		String minute = "00";

	 	// never and synch are cast without a type check, so this block needs _never and
	 	// _dailyRInterval to be radios whenever _system is. All three call changeInterval on
	 	// click, so the spinners follow the selection.
	 	if (comp instanceof JRadioButton) {
    		system = (JRadioButton) comp;
    		system.setName("system");
    		system.addActionListener(new ActionListener () {
		    			public void actionPerformed (final ActionEvent e) {
		    				changeInterval(true);
		    			}
    				});

    		never = (JRadioButton) compR;
    		never.setName("never");
    		never.addActionListener(new ActionListener () {
		    			public void actionPerformed (final ActionEvent e) {
		    				changeInterval(true);
		    			}
    				});

    			synch = (JRadioButton) dailyComp;
    			synch.setName("dailyRInterval");
    			synch.addActionListener(new ActionListener () {
		    			public void actionPerformed (final ActionEvent e) {
		    				changeInterval(true);
		    			}
    				});

    		try {
    				String defaultValue = cc.getSynchObjectTime();
        			String[] parms = new String[] { defaultValue };
        			String msgText;

        			msgText = rf.getString("addserver.cdConfigAdvancedSettings.controls._system.rlabel");
        			String text = MessageFormat.format(msgText, (Object[]) parms);
        			system.setText(text);

				} catch (CCException e) {}

			// A missing value becomes "SYSTEM". A value with a colon is split at the first one, so
			// "07:30" gives hour "07" and minute "30" and selects the daily radio. "SYSTEM" and
			// "NEVER" have no colon and leave both parts at "00".
			String value = (String) values.get("synchObjectTime");
			// "SYSTEM" should be default setting.
			if (value == null) {
				values.put("synchObjectTime", "SYSTEM");
	 			system.setSelected(true);
			}

			if ((value != null) && (value.equals("SYSTEM"))){
					system.setSelected(true);
			}

			if ((value != null) && (value.equals("NEVER"))) {
					never.setSelected(true);
			}

			if (value != null) {
				String[] time = value.split(":", 2);
				if (time.length == 2) {
					hour = time[0];
					minute = time[1];
					values.put("synchObjectTime", hour + ":" + minute);

					synch.setSelected(true);
				}
			}

    		values.put("_dailyRIntervalHourField",  hour);
    		values.put("_dailyRIntervalMinuteField", minute);

    		changeInterval(true);
	 	}

	 	Object hourComp = panel.getComponentByName("_dailyRIntervalHourField");

	 	if (hourComp instanceof JSpinner) {
	 		JSpinner hours = (JSpinner) hourComp;

	 		// SpinnerListModel.setValue accepts only an element of its list, so the hour must be
	 		// one of the two-digit strings "00" to "23", and the minute likewise "00" to "59".
	 		SpinnerListModel model = new SpinnerListModel(getSpinnerValues(true));
	 		hours.setModel(model);
	 		hours.setValue(hour);
	 	}

	 	Object minuteComp = panel.getComponentByName("_dailyRIntervalMinuteField");

	 	if (minuteComp instanceof JSpinner) {
	 		JSpinner minutes = (JSpinner) minuteComp;

	 		SpinnerListModel model = new SpinnerListModel(getSpinnerValues(false));
	 		minutes.setModel(model);
	 		minutes.setValue(minute);
	 	}

	 	// Every build puts "30" in the connection timeout field, whatever value is stored.
	 	setTextField(panel.getComponentByName("connectionTimeout"), "30");

        // Read-only mode is applied last so that it covers every component set up above.
        if( manager.isReadOnly() ) {
           setReadOnly();
        }
	}

	/**
	 * Helper method that creates lists to be used as values for the
	 * hour/minute spinners
	 */
	private List getSpinnerValues (boolean hours) {
		List vals = new ArrayList();
		int index = 24;
		if (!hours)	index = 60;
		for (int i = 0; i < index; i++) {
			String val = String.valueOf(i);
			if (i < 10) val = "0" + val;
			vals.add(val);
		}

		return vals;
	}

	/**
	 * Helper method to determine if we should enable the synch interval settings
	 */
	private void changeInterval (boolean prodSettings) {

		// Enables both spinners exactly when the daily-time radio is selected, and right-aligns
		// them. synch must already be set, as createAdvancedSettings does before its first call.
		boolean synchSelected = synch.isSelected();

		Object comp = panel.getComponentByName("_dailyRIntervalHourField");
		if (comp instanceof JSpinner) {
			JSpinner field = (JSpinner) comp;
			field.setEnabled(synchSelected);
			field.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
		}

		comp = panel.getComponentByName("_dailyRIntervalMinuteField");
		if (comp instanceof JSpinner) {
			JSpinner field = (JSpinner) comp;
			field.setEnabled(synchSelected);
			field.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
		}
	}
}
