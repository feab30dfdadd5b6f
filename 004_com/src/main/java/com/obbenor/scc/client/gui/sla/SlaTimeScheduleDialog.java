/*
 * Adds or edits a time-based SLA schedule. buildBody lays out two rows, one headed "nsr" and one
 * headed "ner", each with a day combo box and start and end text fields. onOk reads
 * SLACALENDARSCHEDULE_TAGNAMES into a map, validates the name, description and time ranges, and
 * rejects a duplicate name when adding. It then builds a CCSlaSchedule and requires that it is a
 * calendar schedule before creating or updating it through the agent. On a CCException the dialog
 * stays open, the named field gets focus and an error box is shown.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCTitledBorder;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

/**
 * Used to add/edit a SlaTimeSchedule
 */
public class SlaTimeScheduleDialog extends SlaGroupBaseDialog {
	// Tag names of the values read from the dialog's components
	public static String[] SLACALENDARSCHEDULE_TAGNAMES = {
		"name", "desc", "enabled", "nsr", "nsr.day", "nsr.start", "nsr.end", 
		"ner", "ner.day", "ner.start", "ner.end"		
	};

	/**
	 * Only a Dialog owner is accepted; the base class gets the name "slaTimeSchedule".
	 */
	public SlaTimeScheduleDialog (Dialog owner, boolean bEnabled, Object object) {
		super(owner, "slaTimeSchedule", bEnabled, object);
	}
	

	@Override
	public void buildBody() {
		// Parameters
		JPanel body = new JPanel();
		body.setLayout(new GridBagLayout());

		// First row (NSR label)
		addLabel(body, "nsr");

		// Second row (day, start, end)
		gridx = 0;
		// Moving to column 0 of the next row puts the three label and field pairs side by side
		// below the "nsr" heading.
		gridy++;
		addLabel(body, "nsr.day");
		// The day is picked from a combo box, while the start and end times are typed into text
		// fields.
		addComboBox(body, "nsr.day");
		addLabel(body, "nsr.start");
		addTextField(body, "nsr.start");
		addLabel(body, "nsr.end");
		addTextField(body, "nsr.end");
		
		// Third row (NER label)
		addLabel(body, "ner");
		
		// Fourth row (day, start, end)
		gridx = 0;
		gridy++;
		addLabel(body, "ner.day");
		addComboBox(body, "ner.day");
		addLabel(body, "ner.start");
		addTextField(body, "ner.start");
		addLabel(body, "ner.end");
		addTextField(body, "ner.end");
		
		//------[ Add a border to the inside panel ]-----
		ResourcesFactory rf = ResourcesFactory.getInstance();
        // A CCTitledBorder is used here instead of the BorderFactory titled border, but with the
        // same resource key pattern.
        CCTitledBorder titleBorder = new CCTitledBorder(rf.getString(getName() + ".paramBorder.title"));
        CompoundBorder border = BorderFactory.createCompoundBorder(
                titleBorder,
                BorderFactory.createEmptyBorder(10,10,10,10));
        body.setBorder(border);

		JPanel borderPanel = new JPanel();
        borderPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		borderPanel.add(body);
        
        getContentPane().add(borderPanel, BorderLayout.CENTER);

        // Reset current location
        gridx = 0;
        // Resets the shared cursor so later layout starts at the top-left cell.
        gridy = 0;
    }

	
	@Override
	public void onOk(ActionEvent e) {
		Component comp = null;
		HashMap input = new HashMap();
		try {
			// The tag list also contains the "nsr" and "ner" heading tags, so the map gets entries
			// for them too.
			getComponentStrings(input, SLACALENDARSCHEDULE_TAGNAMES);
			// -----[ Error checking ]-----
			Validator validator = new Validator(input);
			validator.trimValues(SLACALENDARSCHEDULE_TAGNAMES);
			validator.setNameReplacement("scheduleName");
			validator.checkRequired("name");
			validator.checkName("name");
			validator.clearNameReplacement();
			validator.checkDescription("desc");
			// Takes no tag argument; it works on the day, start and end values in the map the
			// validator wraps.
			validator.checkSlaTimeRanges();

			
			ControlCenterProxy cc = ControlCenterProxy.getInstance();

			String name = (String)input.get("name");
			// As with groups, the name clash is checked only when adding (object is null).
			if (object == null && cc.getSlaSchedule(name) != null) {
				CCException ccex = new CCException("msg.objectAlreadyExists", name);
				ccex.setTagName("name");
				throw ccex;
			}

			// All checking completed - Perform the requested operation.
			cc = ControlCenterProxy.getInstance();
			ControlCenterProxy proxy = cc;
			IControlCenterAgent agent = ControlCenterProxy.getAgent();
			// Both heading keys are blanked before the schedule is built, so whatever was read for
			// those headings is not passed on as data.
			input.put("nsr", "");
			input.put("ner", "");
			CCSlaSchedule slaSchedule = new CCSlaSchedule(input);
			// The schedule must report isCalendarSchedule() once it has been built from the map;
			// otherwise the error focuses the nsr.day combo box.
			if (!slaSchedule.isCalendarSchedule()) {
				CCException ccex = new CCException("msg.timeCriteriaRequired");
				ccex.setTagName("nsr.day");
				throw ccex;
			}
			// A null object means create; anything else means update. In both cases object then
			// refers to the schedule that was sent.
			if (object == null) {
				agent.createSlaSchedule(slaSchedule);
				object = slaSchedule;
			}
			else {
				agent.updateSlaSchedule(slaSchedule);
				object = slaSchedule;
			}	

			// Close this dialog
			dispose();

		}
		catch (CCException e1) {
			// The tag set on the exception chooses which field gets focus; a tag that matches no
			// component just skips the focus step.
			comp = getComponent(e1.getTagName());
			if (comp != null) comp.requestFocus();
			ResourcesFactory resources = ResourcesFactory.getInstance();
			CCJOptionPane.showMessageDialog(
					ControlCenterMainApp.getMainApp(), 
					e1.getMessage(), 
					e1.getFullMsg(), 
					resources.getString(getName() + ".errorTitle"), 
					JOptionPane.ERROR_MESSAGE);
		}

	}

}
