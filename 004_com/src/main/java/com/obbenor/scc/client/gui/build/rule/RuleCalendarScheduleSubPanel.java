/*
 * Edits a rule's calendar schedule: the calendar, time zone, start and end times, end day and the
 * use-event-time flag. init fills the calendar and time-zone combo boxes. setValues pushes a value
 * map into the named components, getValues reads them back and adds derived keys, and validate
 * checks the collected map.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

public class RuleCalendarScheduleSubPanel extends SubPanel {

	/**
	 * These keys are assigned only by the manager constructor; the no-argument constructor leaves
	 * them null.
	 */
	String tagScheduleStartTime;
	String tagScheduleEndTime;
	String tagScheduleEndDay;
	String tagScheduleEndDayText;

	public RuleCalendarScheduleSubPanel() {}

	public RuleCalendarScheduleSubPanel(PanelManager manager) {
		super(manager, "parameters");
		tagScheduleStartTime = "scheduleStart.startTime";
		tagScheduleEndTime = "scheduleEnd.endTime";
		tagScheduleEndDay = "scheduleEnd.day";
		tagScheduleEndDayText = "_scheduleEnd.dayText";
		addXmltags = new String[]{"_calendarIds", "_timeZoneText", tagScheduleStartTime, tagScheduleEndDayText, tagScheduleEndTime, "useEventTime"};
	}

	public void init() {
		super.init();
		int index = 0;
		if (!panel.isReadOnly()) {
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			String[] ids = cc.getNonSimpleCalendarIds();
			//	adding "" to the comboIds as the 1st element 
			String[] temp = new String[ids.length + 1];
			// Prepend an empty entry so that no calendar can be chosen; two ids become a
			// three-element array with the blank first, before sorting.
			System.arraycopy(ids, 0, temp, 1, ids.length);
			temp[0] = "";
			ids = temp;
			
			Arrays.sort(ids, CCObject.compareById);
			index = 0;
			String calendarId = manager.getValue("calendarId");
			// The search runs on the sorted array that the combo box also receives. The loop ends
			// once index turns nonzero, so a match at position 0 and no match at all both leave
			// index 0, the first sorted entry.
			for (int i = 0; (calendarId != null) && (i < ids.length) && (index == 0); i++) {
				if (ids[i].equals(calendarId)) {
					index = i;
				}
			}
			CCCrudComboBox comboBox = (CCCrudComboBox) panel.getComponentByName("_calendarIds");
			// Set the model so that the display will scroll correctly when navigated to while on this panel ONLY.
			comboBox.setModel(new DefaultComboBoxModel<String>(ids));
			if (ids.length > 0) {
				comboBox.setSelectedIndex(index);
			}			
			comboBox.setIds(ids);
		} else {
			String[] ids = new String[1];
			ids[0] = manager.getValue("calendarId");
			CCCrudComboBox comboBox = (CCCrudComboBox) panel.getComponentByName("_calendarIds");
			// Set the model so that the display will scroll correctly when navigated to while on this panel ONLY.
			comboBox.setModel(new DefaultComboBoxModel<String>(ids));
			comboBox.setSelectedIndex(0);
			comboBox.setIds(ids);
		}
		index = 0;
		String[] timeZones = CCTimeZones.getTimeZoneIds();
		String timeZone = manager.getValue("timeZone");
		// With no stored timeZone, the user's preferred zone id becomes the default selection.
		if (timeZone == null) {
			timeZone = DateTimePreference.getInstance().getTimeZone().getID();
		}
		for (int i = 0; (timeZone != null) && (i < timeZones.length) && (index == 0); i++) {
			if (timeZones[i].equals(timeZone)) {
				index = i;
			}
		}
		Object o = panel.getComponentByName("timeZone");
		if (o instanceof CCJComboBox) {
			CCJComboBox utc = (CCJComboBox) o;
			// The display list comes from getAvailableTimeZones, but the index was found in
			// getTimeZoneIds, so the two arrays must line up position by position for the right
			// zone to be shown.
			utc.setModel(new DefaultComboBoxModel(CCTimeZones.getAvailableTimeZones()));
			utc.setIds(CCTimeZones.getTimeZoneIds());
			utc.setSelectedIndex(index);
		}
	}

	public void setValues(Map values) {
		setComponentValue("_calendarIds", values);
		setComponentValue("timeZone", values);
		setComponentValue(tagScheduleStartTime, values);
		setComponentValue(tagScheduleEndTime, values);
		setComponentValue(tagScheduleEndDay, values);
		setComponentValue("useEventTime", values);
		String serviceId = (String) values.get("id");
		String type = (String) values.get("_type");
		setIconAndLabel(serviceId, type);
	}

	public void getValues(Map values) {
		String value;
		// The selected calendar is stored under both _calendarIds and calendarId, and validate
		// checks calendarId.
		getComponentValue("_calendarIds", values);
		value = (String) values.get("_calendarIds");
		values.put("calendarId", value);
		getComponentValue("timeZone", values);
		getComponentValue(tagScheduleStartTime, values);
		getComponentValue(tagScheduleEndDay, values);
		getComponentValue(tagScheduleEndTime, values);
		setConfirmTimeZoneText("timeZone", values);
		getComponentValue("useEventTime", values);
		// The end day's shown text, not its id, is also saved under the _scheduleEnd.dayText key.
		Object comp = getComponentByName(tagScheduleEndDay);
		if (comp instanceof CCJComboBox) {
			CCJComboBox combobox = (CCJComboBox) comp;
			value = (String) combobox.getSelectedItem();
			values.put(tagScheduleEndDayText, value);
		}
	}

	/**
	 * values must be a HashMap or the cast fails. Checks cover the required calendarId, each time
	 * field through checkAltTime, then the start and end ranges together.
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator((HashMap) values);
		validator.checkRequired("calendarId");
		validator.checkAltTime(tagScheduleStartTime);
		validator.checkAltTime(tagScheduleEndTime);
		validator.checkRuleScheduleTimeRanges();
	}
}
