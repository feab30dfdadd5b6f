/*
 * Adds or edits an SLA wildcard group, whose node, process, file name, submitter and remote node
 * criteria are each entered through addRegExp. For each criterion, a boolean "…Regex" entry in the
 * input map decides whether onOk checks the value as a regular expression or as a literal id or
 * name. buildBody also fills the schedule picker with the proxy's schedule ids. onOk validates the
 * fields, rejects a duplicate name when adding, checks that each schedule exists and requires a
 * process or a file name. It then creates or updates the group through the agent and disposes; a
 * CCException keeps the dialog open and shows an error.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.TextSelectComponent;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class SlaWildCardGroupDialog extends SlaGroupBaseDialog {
	/**
	 * Assigned in buildBody; its options are the comma-joined ids of the proxy's SLA schedules.
	 */
	TextSelectComponent tsSchedules;
	
    public SlaWildCardGroupDialog(Dialog owner, boolean bEnabled, Object object) {
        super(owner, "slaWildCardGroup", bEnabled, object);
    }

    public SlaWildCardGroupDialog(Frame owner, boolean bEnabled, Object object) {
        super(owner, "slaWildCardGroup", bEnabled, object);
    }


	@Override
	public void formatAttributesToUserInput(CCObject object) {
		// The assert runs only when assertions are enabled; otherwise the cast rejects any other
		// type with a ClassCastException.
		assert(object instanceof CCSlaWildCardGroup);
		CCSlaWildCardGroup slaWildCardGroup = (CCSlaWildCardGroup)object;
	}


	@Override
	public void buildBody() {
		// Parameters
		JPanel body = new JPanel();
		body.setLayout(new GridBagLayout());

		// First row (regular expression label)
		addRegExpLabel(body, "regEx");
		
		// Second row (label, field)
		addLabel(body, "node");
		// Each criterion row comes from addRegExp, and onOk later reads a "<tag>Regex" flag for
		// each such criterion.
		addRegExp(body, "node");
		
		// Third row (label, field)
		addLabel(body, "process");
		addRegExp(body, "process");
		
		// Fourth row (label, field)
		addLabel(body, "fileName");
		addRegExp(body, "fileName");
		
		// Fifth row (label, field)
		addLabel(body, "submitter");
		addRegExp(body, "submitter");
		
		// Sixth row (label, field)
		addLabel(body, "remoteNode");
		addRegExp(body, "remoteNode");
		
		// Seventh row (label, field)
		addLabel(body, "schedules");
		// Kept so its options can be set once the schedule list has been read.
		tsSchedules = addTextSelect(body, "schedules");

		// -----[ Populate list of schedules for which to select ]-----
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// Build options for schedules
		StringBuffer names = new StringBuffer();
		ArrayList children = cc.getSlaSchedulesList().getChildren();
		for (int i = 0; i < children.size(); i++) {
			CCSlaSchedule schedule = (CCSlaSchedule)children.get(i);
			names.append(schedule.getId());
			// Commas go between entries only: ids S1 and S2 give "S1,S2", and no schedules give
			// "".
			if (i + 1 < children.size()) names.append(",");
		}
		tsSchedules.setOptions(names.toString());
		
		//------[ Add a border to the inside panel ]-----
		ResourcesFactory rf = ResourcesFactory.getInstance();
        // The title key is getName() + ".paramBorder.title".
        TitledBorder titleBorder = BorderFactory.createTitledBorder(rf.getString(getName() + ".paramBorder.title"));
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
        // Resets the shared cursor to the top-left cell.
        gridy = 0;
    }

	@Override
	public void onOk(ActionEvent e) {
		Component comp = null;
		HashMap input = new HashMap();
		try {
			// Values are read for every tag in CCSlaWildCardGroup.TAGNAMES.
			getComponentStrings(input, CCSlaWildCardGroup.TAGNAMES);
			
			// -----[ Error checking ]-----
			Validator validator = new Validator(input);
			validator.trimValues(CCSlaWildCardGroup.TAGNAMES);
			validator.setNameReplacement("groupName");
			validator.checkRequired("name");
			// Unlike the plain group dialog, the name check here passes an extra true argument to
			// checkName.
			validator.checkName("name", true);
			validator.clearNameReplacement();
			validator.checkDescription("desc");
			// Only node is required among the criteria; the other four are checked with an extra
			// true argument.
			validator.checkRequired("node");
			// When nodeRegex is true, node is checked as a regular expression; when it is false,
			// it is checked as a literal node id. The four rows below follow the same pattern.
			if (getBooleanAttribute(input, "nodeRegex")) validator.checkRegExp("node");
			else validator.checkNodeId("node", true);
			if (getBooleanAttribute(input, "processRegex")) validator.checkRegExp("process");
			else validator.checkProcessName("process", true);
			if (getBooleanAttribute(input, "fileNameRegex")) validator.checkRegExp("fileName");
			else validator.checkFileName("fileName", true);
			if (getBooleanAttribute(input, "submitterRegex")) validator.checkRegExp("submitter");
			else validator.checkSubmitterId("submitter", true);
			if (getBooleanAttribute(input, "remoteNodeRegex")) validator.checkRegExp("remoteNode");
			else validator.checkNodeId("remoteNode", true);
			validator.checkRequired("schedules");
			validator.checkScheduleNames("schedules");

			XMLProcessor.dump(input);

			ControlCenterProxy cc = ControlCenterProxy.getInstance();

			String name = (String)input.get("name");
			// The duplicate-name test runs only when adding (object is null), against the existing
			// wildcard groups.
			if (object == null && cc.getSlaWildCardGroup(name) != null) {
				CCException ccex = new CCException("msg.objectAlreadyExists", name);
				ccex.setTagName("name");
				throw ccex;
			}
				
			// Validate specific information (unable to complete by Validator class)				
			// Check validity of schedules
			cc = ControlCenterProxy.getInstance();
			// The schedules string is split on commas and each part is trimmed, so "S1, S2" looks
			// up "S1" and then "S2"; the first miss is reported.
			String[] scheduleNames = ((String)input.get("schedules")).split(",");
			for (int i = 0; i < scheduleNames.length; i++) {
				String scheduleName = scheduleNames[i].trim();
				if (cc.getSlaSchedule(scheduleName) == null) {
					CCException ccex = new CCException("msg.SlaScheduleDoesNotExist", scheduleName);
					ccex.setTagName("schedules");
					throw ccex;
				}
			}

			// Make sure either 'process' or 'fileName' has a value
			String processName = (String)input.get("process");
			// A missing key counts as "", so an absent field and an empty field both fail the test
			// below.
			if (processName == null) processName = "";
			String fileName = (String)input.get("fileName");
			if (fileName == null) fileName = "";
			// The error is raised only when both process and fileName are empty, and focus goes to
			// the process field.
			if (processName.equals("") && fileName.equals("")) {
				CCException ccex = new CCException("msg.procOrFileRequired");
				ccex.setTagName("process");
				throw ccex;
			}

			// All checking completed - Perform the requested operation.
			ControlCenterProxy proxy = cc;
			IControlCenterAgent agent = ControlCenterProxy.getAgent();
			// The group is built from the full input map, including the regex flags. A null object
			// leads to create; otherwise update.
			CCSlaWildCardGroup slaWildCardGroup = new CCSlaWildCardGroup(input);
			if (object == null) {
				agent.createSlaWildCardGroup(slaWildCardGroup);
				object = slaWildCardGroup;
			}
			else {
				agent.updateSlaWildCardGroup(slaWildCardGroup);
				object = slaWildCardGroup;
			}	

			// Close this dialog
			dispose();

		}
		catch (CCException e1) {
			// Focus moves to the field named by the exception's tag when such a component exists,
			// then the error box is shown with the title key getName() + ".errorTitle".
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
