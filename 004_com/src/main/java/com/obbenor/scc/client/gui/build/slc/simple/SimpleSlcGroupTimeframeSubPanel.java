/*
 * Wizard page where the user chooses the time frame of a simple SLC group: an existing schedule, a
 * new schedule or a duration, chosen with the radio buttons "existingScheduleRadio",
 * "newScheduleRadio" and "durationRadio", plus a list that the wizard refills through setListModel
 * after each change. init and setValues push the shared values map into the controls, while
 * getValues and the radio listener write the chosen button name back under "timeframeComp".
 * validate checks that a chosen existing schedule suits the stored "interest". The new-schedule
 * and duration buttons are enabled only for users whose role can manage calendars.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

public class SimpleSlcGroupTimeframeSubPanel extends SubPanel implements SimpleSlcGroupConstants, ActionListener {

	protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
	DefaultListModel listModel = new DefaultListModel();
	/**
	 * Captured once at construction; actionPerformed reads and changes this map.
	 */
	Map values;

	public SimpleSlcGroupTimeframeSubPanel(PanelManager manager) {
		super(manager, "timeframe");
		values = manager.getValues();
	}

	public void init() {
		super.init();
		Map values = manager.getValues();
		// Runs before setListModel so that "timeframeComp" already holds a value, defaulting to
		// the existing-schedule button, when the map is handed to the wizard.
		setRadioButtonSelection(values);
		((AddSimpleSlcGroupWizard) manager).setListModel(values, listModel);
		// Listeners are added on every init call, so calling init twice would make each click run
		// actionPerformed twice.
		addActionListeners();

		Object sentence = getComponentByName("sentence");
		if (sentence instanceof CCScrollPane) {
			String msg = (String) values.get("borderMessage");
			((CCScrollPane) sentence).setBorder(BorderFactory.createTitledBorder(msg));
			Object comp = ((CCScrollPane) sentence).getComp();
			if (comp instanceof JList) {
				((JList) comp).addMouseListener(new SimpleSlcGroupMouseAdapter((JList) comp, this));
				((JList) comp).setModel(listModel);
				ListCellRenderer renderer = new SimpleSlcGroupCellRenderer();
				((JList) comp).setCellRenderer(renderer);
			}
		}
		ControlCenterProxy.getInstance();
		ControlCenterProxy.getAgent();
		// Also covers the case where "interest" is null, in which setRadioButtonSelection leaves
		// both buttons as they were.
		if (!canManageCalendar()) {
			Object newScheduleRadio = getComponentByName("newScheduleRadio");
			if (newScheduleRadio instanceof JRadioButton) {
				((JRadioButton) newScheduleRadio).setEnabled(false);
			}
			Object durationRadio = getComponentByName("durationRadio");
			if (durationRadio instanceof JRadioButton) {
				((JRadioButton) durationRadio).setEnabled(false);
			}
		}
	}

	public void setValues(Map values) {
		setComponentValue("timeframe", values);
		setRadioButtonSelection(values);
		((AddSimpleSlcGroupWizard) manager).setListModel(values, listModel);
	}

	public void getValues(Map values) {
		ButtonGroup bg = (ButtonGroup) panel.getComponentByName("timeframe");
		JRadioButton button = AddSimpleSlcGroupWizard.getSelection(bg);
		// When no button is selected, the earlier "timeframeComp" value stays in the map.
		if (button != null)
			values.put("timeframeComp", button.getName());
		((AddSimpleSlcGroupWizard) manager).setListModel(values, listModel);
	}

	@Override
	public void validate(Map values) throws CCException {
		String timeframeComp = (String) values.get("timeframeComp");
		// "timeframeComp" must be set before this runs; setRadioButtonSelection always stores a
		// default.
		if (timeframeComp.equals("existingScheduleRadio")) {
			String timeframe = (String) values.get("timeframe");
			CCSlaSchedule schedule = null;
			String scheduleName = (String) values.get("timeframe");
			schedule = AddSimpleSlcGroupWizard.getSchedule(scheduleName, timeframe);
			// An existing schedule that cannot be found passes without error.
			if (schedule != null) {
				String interest = (String) values.get("interest");
				// "interest" must be non-null and is matched case-insensitively against fixed
				// phrases. A start interest requires a calendar schedule with a start range, a
				// complete interest requires one with an end range, and any other interest
				// requires a non-calendar schedule.
				if (interest.equalsIgnoreCase("my process didn't start on time") || interest.equalsIgnoreCase("my file transfer didn't start on time")) {
					if (schedule.isCalendarSchedule() == false || schedule.getStartRange() == null) {
						CCException ccex = new CCException("simpleSlcGroup.nsrCalScheduleRequired");
						throw ccex;
					}
				} else if (interest.equalsIgnoreCase("my process didn't complete on time") || interest.equalsIgnoreCase("my file transfer didn't complete on time")) {
					if (schedule.isCalendarSchedule() == false || schedule.getEndRange() == null) {
						CCException ccex = new CCException("simpleSlcGroup.nerCalScheduleRequired");
						throw ccex;
					}
				} else {
					if (schedule.isCalendarSchedule() == true) {
						CCException ccex = new CCException("simpleSlcGroup.durScheduleRequired");
						throw ccex;
					}
				}
			}
		}
	}

	private void setRadioButtonSelection(Map values) {
		String compName = (String) values.get("timeframeComp");
		// With no stored choice, the page defaults to the existing-schedule button and writes that
		// name back into the map.
		if (compName == null)
			compName = "existingScheduleRadio";
		Object comp = panel.getComponentByName(compName);
		if (comp != null) {
			if (comp instanceof JRadioButton) {
				((JRadioButton) comp).setSelected(true);
				values.put("timeframeComp", ((JRadioButton) comp).getName());
			}
		}
		String interest = (String) values.get("interest");
		if (interest != null) {
			Object duration = panel.getComponentByName("durationRadio");
			if (duration != null) {
				if (duration instanceof JRadioButton) {
					// The duration and new-schedule buttons are enabled in opposite cases. For an
					// interest containing "too long", a calendar manager gets duration enabled and
					// new schedule disabled. Otherwise new schedule is enabled unless "_readOnly"
					// is "true".
					if (interest.contains("too long") && canManageCalendar())
						((JRadioButton) duration).setEnabled(true);
					else
						((JRadioButton) duration).setEnabled(false);
				}
			}
			Object newSchedule = panel.getComponentByName("newScheduleRadio");
			if (newSchedule != null) {
				if (newSchedule instanceof JRadioButton) {
					if (interest.contains("too long") == false && canManageCalendar()) {
						String isReadOnly = (String) values.get("_readOnly");
						if (isReadOnly == null)
							((JRadioButton) newSchedule).setEnabled(true);
						else
							((JRadioButton) newSchedule).setEnabled(!isReadOnly.equals("true"));
					} else
						((JRadioButton) newSchedule).setEnabled(false);
				}
			}
		}
	}

	private void addActionListeners() {
		Map buttons = getComponentsByClass(JRadioButton.class);
		Object button;
		for (Iterator iter = buttons.keySet().iterator(); iter.hasNext();) {
			button = buttons.get(iter.next());
			if (button instanceof JRadioButton) {
				((JRadioButton) button).addActionListener(this);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o instanceof JRadioButton) {
			String buttonName = ((JRadioButton) o).getName();
			// Switching to a different button drops the stored "timeframe", so a value chosen in
			// one mode is not carried into another. "timeframeComp" must already be present here.
			if (values.get("timeframeComp").equals(buttonName) == false) {
				values.remove("timeframe");
			}
			values.put("timeframeComp", buttonName);
		}
		((AddSimpleSlcGroupWizard) manager).setListModel(values, listModel);
	}
	
	/**
	 * Asks the current user's role whether it can manage "calendars".
	 */
	private boolean canManageCalendar(){
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ControlCenterProxy.getAgent();
		return cc.getUser().getRole().canManage("calendars");
	}
}
