/*
 * A Swing sub-panel that shows and edits a server's advanced settings: the activity limit (system
 * default, high water mark or another count), metadata rules, completed-procedure limit,
 * connection timeout, tracing, version count, minimum version age, and the object synchronization
 * time (SYSTEM, NEVER or a daily hh:mm). getPanel picks a layout name from the manager's
 * serviceType and osType, and reruns init when that name changes. init calls
 * createAdvancedSettings, which caches the radio buttons in fields, sets their labels and
 * selections, and wires listeners. setValues copies a map into the components; getValues reads
 * them back, turning radio choices into "SYSTEM", "NEVER" or "hh:mm" strings; validate checks
 * numbers only for options that are not left at SYSTEM.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;

/**
 * Layout of the advanced settings panel for a server.
 *
 */
public class ServerAdvancedSettingsSubPanel extends SubPanel {

	/**
	 * Set only by createAdvancedSettings, and only when the panel has the matching named
	 * components; otherwise they stay null, which is why getValues and validate test them for null
	 * first.
	 */
	JRadioButton synch, never, system, versionCountSystem, minVersionAgeSystem;

	/**
	 * creates ServerAdvancedSettingsSubPanel
	 * 
	 * @param manager
	 */
	public ServerAdvancedSettingsSubPanel(PanelManager manager) {
		// Default layout name; getPanel may replace it with one derived from the service and OS
		// type.
		this(manager, "cdAdvancedSettings");
	}

	/**
	 * creates ServerAdvancedSettingsSubPanel
	 * 
	 * @param manager
	 * @param name
	 */
	public ServerAdvancedSettingsSubPanel(PanelManager manager, String name) {
		super(manager, name);
	}

	@Override
	public void init() {
		super.init();
		// Runs after the base initialization, because createAdvancedSettings looks up components
		// in the panel and applies defaults and listeners to them.
		createAdvancedSettings(manager.getValues());
	}

	/**
	 * Does nothing when comp is not a JRadioButton, including when the lookup found no component
	 * of that name.
	 */
	private void setRadioButton(Object comp, boolean enabled) {
		if (comp instanceof JRadioButton)
			((JRadioButton) comp).setSelected(enabled);
	}

	private void setTextField(Object comp, String text) {
		if (comp instanceof JTextField)
			((JTextField) comp).setText(text);
	}

	@Override
	public void setValues(Map values) {
		setComponentValue("applyMetadataRules", values);

		// maxCompletedProcs is exchanged only for these four layout names, compared ignoring case;
		// other layouts skip that key.
		if (name.equalsIgnoreCase("serverproperties.cdConfigAdvancedSettings")
				|| name.equalsIgnoreCase("serverproperties.cdAdvancedSettings")
				|| name.equalsIgnoreCase("addserver.cdConfigAdvancedSettings")
				|| name.equalsIgnoreCase("addserver.cdAdvancedSettings"))
			setComponentValue("maxCompletedProcs", values);

		setComponentValue("connectionTimeout", values);
		setComponentValue("tracingEnabled", values);

		setComponentValue("minVersionAge", values);

		setComponentValue("versionCount", values);
		setComponentValue("synchObjectTime", values);
		// These hour and minute keys are the ones createAdvancedSettings fills by splitting
		// synchObjectTime.
		setComponentValue("_dailyRIntervalHourField", values);
		setComponentValue("_dailyRIntervalMinuteField", values);

		// The activity-limit radio selection is derived from three boolean-string keys by the
		// helper below, not through setComponentValue.
		setValuesForGraphicalSettings(values);
		String serviceId = (String) values.get("serviceId");
		String nodeType = (String) values.get("_type");
		setIconAndLabel(serviceId, nodeType);
	}// setValues

	@Override
	public void getValues(Map values) {
		getComponentValue("graphicalSystemSettings", values);
		getComponentValue("graphicalHighWater", values);
		getComponentValue("graphicalOtherValue", values);
		getComponentValue("graphicalOtherProcesses", values);
		getComponentValue("applyMetadataRules", values);

		if (name.equalsIgnoreCase("serverproperties.cdConfigAdvancedSettings")
				|| name.equalsIgnoreCase("serverproperties.cdAdvancedSettings")
				|| name.equalsIgnoreCase("addserver.cdConfigAdvancedSettings")
				|| name.equalsIgnoreCase("addserver.cdAdvancedSettings"))
			getComponentValue("maxCompletedProcs", values);

		getComponentValue("connectionTimeout", values);
		getComponentValue("tracingEnabled", values);

		// When the SYSTEM radio is selected, the literal "SYSTEM" is stored instead of the field's
		// number, and validate then skips the range check.
		if (minVersionAgeSystem != null && minVersionAgeSystem.isSelected())
			values.put("minVersionAge", "SYSTEM");
		else
			getComponentValue("minVersionAge", values);

		if (versionCountSystem != null && versionCountSystem.isSelected())
			values.put("versionCount", "SYSTEM");
		else
			getComponentValue("versionCount", values);

		getComponentValue("_dailyRIntervalHourField", values);
		getComponentValue("_dailyRIntervalMinuteField", values);

		// The first selected option wins. For a daily time, the string is built from the hour and
		// minute keys read just above, so "07" and "30" give "07:30". If no radio is selected,
		// synchObjectTime is left untouched.
		if (system != null && system.isSelected())
			values.put("synchObjectTime", "SYSTEM");
		else if (never != null && never.isSelected())
			values.put("synchObjectTime", "NEVER");
		else if (synch != null && synch.isSelected())
			values.put("synchObjectTime", (String) values.get("_dailyRIntervalHourField") + ":"
					+ (String) values.get("_dailyRIntervalMinuteField"));
	}

	@Override
	public void validate(Map values) throws CCException {
		// Validator takes a HashMap, so any other Map type passed in fails here with a
		// ClassCastException.
		Validator validator = new Validator((HashMap) values);

		String otherValue = (String) values.get("graphicalOtherValue");
		// The other-process count is required and must lie between 0 and Integer.MAX_VALUE only
		// when "graphicalOtherValue" is "true", ignoring case.
		if (otherValue != null && otherValue.equalsIgnoreCase("true")) {
			validator.checkRequired("graphicalOtherProcesses");
			validator.checkNumber("graphicalOtherProcesses", 0, Integer.MAX_VALUE);
		}
		// versionCount must be 1..9999 only when the SYSTEM radio exists and is not selected; if
		// that radio was never found, there is no check.
		if (versionCountSystem != null && !versionCountSystem.isSelected()) {
			validator.checkRequired("versionCount");
			validator.checkNumber("versionCount", 1, 9999);
		}
		if (minVersionAgeSystem != null && !minVersionAgeSystem.isSelected()) {
			validator.checkRequired("minVersionAge");
			validator.checkNumber("minVersionAge", 1, 9999);
		}
	}

	/**
	 * Gets the CCJPanel object according to the selected serviceType
	 */
	@Override
	public CCJPanel getPanel() {

		String newName;
		// CD tag names are the fallback; the branches below overwrite them where a service or OS
		// needs another set.
		addXmltags = ServerSettingsSubPanel.CD_TAGNAMES; // default to CD
		String serviceType = manager.getValue("serviceType");
		String osType = manager.getValue("osType");
		// For serviceType "1": an osType equal to the SELECT label, or a cdosType equal to the
		// cdselect label, gives the OS390 layout with CE tags; OS400 gives cdAdvancedSettings;
		// anything else gives cdConfigAdvancedSettings.
		if (serviceType != null && serviceType.equals("1")) { // CD
			String cdOsType = manager.getValue("cdosType");

			if ((osType != null && osType.equals(rf.getString("SELECT"))) || (cdOsType != null && cdOsType.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")))) {
				newName = manager.getName() + ".ceOS390AdvancedSettings";
				addXmltags = ServerSettingsSubPanel.CE_TAGNAMES;
			}

			else if (osType != null && osType.equals(rf.getString("OS400"))) {
				newName = manager.getName() + ".cdAdvancedSettings";
			} else
				newName = manager.getName() + ".cdConfigAdvancedSettings";
		} else if (serviceType != null && serviceType.equals("3")) { // GIS
			newName = manager.getName() + ".gisAdvancedSettings";
			addXmltags = ServerSettingsSubPanel.GIS_TAGNAMES;
		} else if (serviceType != null && serviceType.equals("4")) { // FTP
																		// Adapter
			newName = manager.getName() + ".ftpAdvancedSettings";
			addXmltags = ServerSettingsSubPanel.CD_TAGNAMES;
		} else if (serviceType != null && serviceType.equals("5")) { // Connect
																		// Adapter
			newName = manager.getName() + ".cxAdvancedSettings";
			addXmltags = ServerSettingsSubPanel.CX_TAGNAMES;
		} else if (serviceType != null && serviceType.equals("6")) { // QF/MQ
																		// Adapter
			newName = manager.getName() + ".qfAdvancedSettings";
			addXmltags = ServerSettingsSubPanel.QFMQ_TAGNAMES;
		} else if (serviceType != null && serviceType.equals("7")) { // MQ MFT
			newName = manager.getName() + ".mqmftAdvancedSettings";
			addXmltags = ServerSettingsSubPanel.MQMFT_TAGNAMES;
		} else if (serviceType != null && serviceType.equals("8")) { // SSP
			newName = manager.getName() + ".sspAdvancedSettings";
			addXmltags = ServerSettingsSubPanel.SSP_TAGNAMES;
		} else {
			// Reached for a null or unlisted serviceType: a null osType gives cdAdvancedSettings,
			// "UNIX" (ignoring case) gives the Unix layout, and any other osType gives OS390 with
			// CE tags.
			if (osType == null)
				newName = manager.getName() + ".cdAdvancedSettings";
			else if (osType.equalsIgnoreCase(rf.getString("UNIX")))
				newName = manager.getName() + ".ceUnixAdvancedSettings";
			else {
				newName = manager.getName() + ".ceOS390AdvancedSettings";
				addXmltags = ServerSettingsSubPanel.CE_TAGNAMES;

			}
		}
		// Rebuilds only on first use or when the layout name changes. For example, a manager named
		// "addserver" switching serviceType from "1" (not OS400) to "3" moves from
		// "addserver.cdConfigAdvancedSettings" to "addserver.gisAdvancedSettings" and reruns init.
		if (panel == null || !newName.equals(name)) {
			name = newName;
			init();
		}
		return panel;
	}

	/**
	 * Checks the three keys in priority order, and the first equal to "true" wins and returns. The
	 * other-processes field is cleared, and refilled only in the other-value case. If none is
	 * "true", the components keep their current state.
	 */
	private void setValuesForGraphicalSettings(Map values) {
		String maxValue = null;
		CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();
		String key = manager.getValue("serviceId");
		maxValue = (String) values.get("graphicalSystemSettings");
		if (maxValue != null && maxValue.trim().length() > 0) {
			if (maxValue.equalsIgnoreCase("true")) {
				setTextField(panel.getComponentByName("graphicalOtherProcesses"), "");
				setRadioButton(panel.getComponentByName("graphicalSystemSettings"), true);
				return;
			}
		}
		maxValue = (String) values.get("graphicalHighWater");
		if (maxValue != null && maxValue.trim().length() > 0) {
			if (maxValue.equalsIgnoreCase("true")) {
				setTextField(panel.getComponentByName("graphicalOtherProcesses"), "");
				setRadioButton(panel.getComponentByName("graphicalHighWater"), true);
				return;
			}
		}

		maxValue = (String) values.get("graphicalOtherValue");
		if (maxValue != null && maxValue.trim().length() > 0) {
			if (maxValue.equalsIgnoreCase("true")) {
				setTextField(panel.getComponentByName("graphicalOtherProcesses"), "");
				setRadioButton(panel.getComponentByName("graphicalOtherValue"), true);
				maxValue = (String) values.get("graphicalOtherProcesses");
				setTextField(panel.getComponentByName("graphicalOtherProcesses"), maxValue);
				return;
			}
		}
	}

	/**
	 * Builds the display summary in "_graphicalSettings" rather than touching components. The
	 * system-settings text is preset, so it remains when no key is "true". For example,
	 * graphicalOtherValue "true" with graphicalOtherProcesses "12" yields "Use other value (12)".
	 */
	public static void setValuesForGraphicalSettings(PanelManager manager, Map values) {
		String maxValue = null;
		CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();

		maxValue = (String) values.get("graphicalSystemSettings");
		String defaultValue = setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY);
		values.put("_graphicalSettings", "Use System Settings (" + defaultValue + ")");
		if (maxValue != null && maxValue.trim().length() > 0) {
			if (maxValue.equalsIgnoreCase("true")) {
				values.put("_graphicalSettings", "Use System Settings (" + defaultValue + ")");
				return;
			}
		}

		maxValue = (String) values.get("graphicalHighWater");
		if (maxValue != null && maxValue.trim().length() > 0) {
			if (maxValue.equalsIgnoreCase("true")) {
				values.put("_graphicalSettings", "Use High Water Mark");
				return;
			}
		}

		maxValue = (String) values.get("graphicalOtherValue");
		if (maxValue != null && maxValue.trim().length() > 0) {
			if (maxValue.equalsIgnoreCase("true")) {
				maxValue = (String) values.get("graphicalOtherProcesses");
				values.put("_graphicalSettings", "Use other value (" + maxValue + ")");
				return;
			}
		}
	}

	/**
	 * The activity-limit selection comes from the CCActivitySetting attribute keyed by serviceId,
	 * not from values. This method also writes back into values: versionCount and minVersionAge
	 * become "" when left at SYSTEM, and the synch time and its hour and minute keys are
	 * normalized.
	 */
	private void createAdvancedSettings(Map values) {
		String maxValue = null;
		CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();
		String key = manager.getValue("serviceId");
		if (key != null) {
			maxValue = setting.getAttribute(key);
		}
		// An attribute matching neither the default nor the high-water constant is treated as an
		// explicit count and shown in the other-processes field; a missing or blank attribute
		// selects system settings.
		if (maxValue != null && maxValue.trim().length() > 0) {
			setTextField(panel.getComponentByName("graphicalOtherProcesses"), "");
			if (maxValue.equalsIgnoreCase(GraphicalSettingsUtils.GRAPHICAL_DEFAULT)) {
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

		Object component = panel.getComponentByName("graphicalSystemSettings");
		if (component instanceof JRadioButton) {
			JRadioButton graphicalSystemRadio = (JRadioButton) component;
			String defaultValue = setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY);
			String[] parms = { defaultValue };
			String msgText = rf.getString("addserver.cdConfigAdvancedSettings.controls.graphicalSystemSettings.rlabel");
			// MessageFormat inserts the default value as argument 0 of the resource label, so the
			// radio text shows the system default.
			String text = java.text.MessageFormat.format(msgText, (Object[]) parms);
			graphicalSystemRadio.setText(text);
		}
		// *SYSTEM versionCount radio button
		component = panel.getComponentByName("versionCountSystem");
		Object secondComponent = panel.getComponentByName("versionCountR");
		if (component instanceof JRadioButton) {
			versionCountSystem = (JRadioButton) component;
			JRadioButton rButton = (JRadioButton) secondComponent;
			// Set the version count system setting
			try {
				String defaultValue = String.valueOf(cc.getVersionCount());
				String[] parms = { defaultValue };
				String msgText = rf.getString("addserver.cdConfigAdvancedSettings.controls.versionCountSystem.rlabel");
				String text = java.text.MessageFormat.format(msgText, (Object[]) parms);
				versionCountSystem.setText(text);
			} catch (CCException e) {
			}

			String value = (String) values.get("versionCount");
			// An explicit value selects the "versionCountR" radio. A null value or "SYSTEM" blanks
			// the key to "" so the number field is not filled with "SYSTEM", and selects the
			// system radio.
			if ((value != null) && (!value.equals("SYSTEM"))) {
				rButton.setSelected(true);
			} else {
				values.put("versionCount", "");
				versionCountSystem.setSelected(true);
			}
		}

		// *SYSTEM min version age settings
		component = panel.getComponentByName("minVersionAgeSystem");
		secondComponent = panel.getComponentByName("minVersionAgeR");
		if (component instanceof JRadioButton) {
			minVersionAgeSystem = (JRadioButton) component;
			JRadioButton rButton = (JRadioButton) secondComponent;

			// Set the min version age system setting
			try {
				String defaultValue = String.valueOf(cc.getMinVersionAge());
				String[] parms = { defaultValue };
				String msgText = rf.getString("addserver.cdConfigAdvancedSettings.controls.minVersionAgeSystem.rlabel");
				String text = java.text.MessageFormat.format(msgText, (Object[]) parms);
				minVersionAgeSystem.setText(text);
			} catch (CCException e) {
			}

			// Same rule as for versionCount: an explicit number selects "minVersionAgeR", while
			// null or "SYSTEM" blanks the key and selects the system radio.
			String value = (String) values.get("minVersionAge");
			if ((value != null) && (!value.equals("SYSTEM"))) {
				rButton.setSelected(true);
			} else {
				values.put("minVersionAge", "");
				minVersionAgeSystem.setSelected(true);
			}
		}

		// *SYSTEM synchronize object time settings
		component = panel.getComponentByName("_system");
		secondComponent = panel.getComponentByName("_never");
		Object thirdComponent = panel.getComponentByName("_dailyRInterval");
		// Spinner defaults, kept when synchObjectTime holds no hh:mm value.
		String hour = "00";
		String minute = "00";

		if (component instanceof JRadioButton) {
			system = (JRadioButton) component;
			system.setName("system");
			// Each of the three radios calls changeInterval on click, so the spinners enable only
			// while the daily-time option is selected.
			system.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					changeInterval(true);
				}
			});
			never = (JRadioButton) secondComponent;
			never.setName("never");
			never.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					changeInterval(true);
				}
			});
			synch = (JRadioButton) thirdComponent;
			synch.setName("dailyRInterval");
			synch.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					changeInterval(true);
				}
			});

			try {
				// Get the synch object time system setting
				String defaultValue = cc.getSynchObjectTime();
				String[] parms = { defaultValue };
				String msgText = rf.getString("addserver.cdConfigAdvancedSettings.controls._system.rlabel");
				String text = java.text.MessageFormat.format(msgText, (Object[]) parms);
				system.setText(text);
			} catch (CCException ce) {
			}

			// Null or "SYSTEM" selects system and "NEVER" selects never; neither contains a colon.
			// Any value with a colon is split at most once, so "07:30" gives hour "07" and minute
			// "30", while "1:2:3" gives hour "1" and minute "2:3".
			String value = (String) values.get("synchObjectTime");
			if (value == null || value.equals("SYSTEM")) {
				values.put("synchObjectTime", "SYSTEM");
				system.setSelected(true);
			}
			if (value != null && value.equals("NEVER"))
				never.setSelected(true);
			if (value != null) {
				String time[] = value.split(":", 2);
				if (time.length == 2) { // hh:mm
					hour = time[0];
					minute = time[1];
					values.put("synchObjectTime", hour + ":" + minute);
					synch.setSelected(true);
				}
			}
			values.put("_dailyRIntervalHourField", hour);
			values.put("_dailyRIntervalMinuteField", minute);
			// Aligns the spinners' enabled state with the initial selection; later clicks go
			// through the listeners above.
			changeInterval(true);
		}
		Object spinnerComp = panel.getComponentByName("_dailyRIntervalHourField");
		if (spinnerComp instanceof JSpinner) {
			JSpinner hours = (JSpinner) spinnerComp;
			// The lists hold zero-padded strings, and SpinnerListModel.setValue throws
			// IllegalArgumentException for a value not in the list, so an hour must look like
			// "07", not "7".
			SpinnerListModel model = new SpinnerListModel(getSpinnerValues(true));
			hours.setModel(model);
			hours.setValue(hour);
		}
		spinnerComp = panel.getComponentByName("_dailyRIntervalMinuteField");
		if (spinnerComp instanceof JSpinner) {
			JSpinner minutes = (JSpinner) spinnerComp;
			SpinnerListModel model = new SpinnerListModel(getSpinnerValues(false));
			minutes.setModel(model);
			minutes.setValue(minute);
		}
		// set default connection timeout
		setTextField(panel.getComponentByName("connectionTimeout"), "30");

		// Read-only mode is applied last, after every component has its value and listener.
		if (manager.isReadOnly())
			setReadOnly();
	} // createAdvancedSettings

	/**
	 * Returns 24 entries for hours or 60 for minutes, padded to two digits, so 5 becomes "05".
	 */
	private List getSpinnerValues(boolean hours) {
		List vals = new ArrayList();
		int index;
		if (hours)
			index = 24;
		else
			index = 60;
		for (int i = 0; i < index; i++) {
			String val = String.valueOf(i);
			if (i < 10)
				val = "0" + val;
			vals.add(val);
		}
		return vals;
	}

	/**
	 * Needs synch to be set, so it only works after createAdvancedSettings has found the three
	 * synchronization radios.
	 */
	private void changeInterval(boolean prodSettings) {
		boolean synchSelected = synch.isSelected();
		Object o = panel.getComponentByName("_dailyRIntervalHourField");
		if (o instanceof JSpinner) {
			JSpinner field = (JSpinner) o;
			field.setEnabled(synchSelected);
			field.setAlignmentX(1.0F);
		}
		o = panel.getComponentByName("_dailyRIntervalMinuteField");
		if (o instanceof JSpinner) {
			JSpinner field = (JSpinner) o;
			field.setEnabled(synchSelected);
			field.setAlignmentX(1.0F);
		}
	}// changeInterval
}// class ServerAdvancedSettingsSubPanel
