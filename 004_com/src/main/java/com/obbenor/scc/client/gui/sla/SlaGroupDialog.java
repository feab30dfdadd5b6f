/*
 * Adds or edits an SLA group in a dialog. buildBody lays out label and field rows on a
 * GridBagLayout, using the base class's shared gridx/gridy cursor. It fills the node and schedule
 * pickers with comma-joined ids taken from ControlCenterProxy. onOk copies the component values
 * into a map, runs Validator checks, and then checks names against the proxy's current nodes and
 * schedules. If everything passes it creates the group through the agent (when object is null) or
 * updates it, then disposes the dialog. A CCException at any step keeps the dialog open, focuses
 * the offending field and shows an error box.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.TextSelectComponent;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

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

public class SlaGroupDialog extends SlaGroupBaseDialog {
	/**
	 * Assigned in buildBody; its options are the comma-joined ids of the proxy's child nodes.
	 */
	TextSelectComponent tsNodes;
	TextSelectComponent tsSchedules;
	
	public SlaGroupDialog (Dialog owner, boolean bEnabled, Object object) {
		super(owner, "slaGroup", bEnabled, object);
	}
	

	public SlaGroupDialog (Frame owner, boolean bEnabled, Object object) {
		super(owner, "slaGroup", bEnabled, object);
	}


	@Override
	public void formatAttributesToUserInput(CCObject object) {
		// The assert runs only when assertions are enabled; without them, the cast is what rejects
		// any other type, with a ClassCastException.
		assert(object instanceof CCSlaGroup);
		CCSlaGroup slaGroup = (CCSlaGroup)object;
	}


	@Override
	public void buildBody() {
		// Parameters
		JPanel body = new JPanel();
		// The add helpers place each component at the base class's gridx/gridy position, so the
		// call order below sets the row order.
		body.setLayout(new GridBagLayout());

		// First row (label, field)
		addLabel(body, "nodes");
		// The reference is kept so its options can be filled once the node list has been read
		// further down.
		tsNodes = addTextSelect(body, "nodes");
		
		// Second row (label, field)
		addLabel(body, "processes");
		addTextField(body, "processes");
		
		// Third row (label, field)
		addLabel(body, "fileNames");
		addTextField(body, "fileNames");
		
		// Fourth row (label, field)
		addLabel(body, "submitters");
		addTextField(body, "submitters");
		
		// Fifth row (label, field)
		addLabel(body, "remoteNodes");
		addTextField(body, "remoteNodes");
		
		// Sixth row (label, field)
		addLabel(body, "schedules");
		tsSchedules = addTextSelect(body, "schedules");

		// -----[ Populate list of nodes and schedules for which to select ]-----
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// Build options for nodes
		StringBuffer names = new StringBuffer();
		// Every child is cast to CCNode, so a child of any other type would throw a
		// ClassCastException here.
		ArrayList children = cc.getChildren();
		for (int i = 0; i < children.size(); i++) {
			CCNode node = (CCNode)children.get(i);
			names.append(node.getId());
			// A comma goes only between entries, so ids A, B and C give "A,B,C" with no trailing
			// comma; an empty list gives "".
			if (i + 1 < children.size()) names.append(",");
		}
		tsNodes.setOptions(names.toString());
		// Build options for schedules
		names = new StringBuffer();
		// Schedule ids are joined the same way as node ids, from the proxy's SLA schedule list.
		children = cc.getSlaSchedulesList().getChildren();
		for (int i = 0; i < children.size(); i++) {
			CCSlaSchedule schedule = (CCSlaSchedule)children.get(i);
			names.append(schedule.getId());
			if (i + 1 < children.size()) names.append(",");
		}
		tsSchedules.setOptions(names.toString());
		
		//------[ Add a border to the inside panel ]-----
		ResourcesFactory rf = ResourcesFactory.getInstance();
        // The border title is looked up under the key getName() + ".paramBorder.title".
        TitledBorder titleBorder = BorderFactory.createTitledBorder(rf.getString(getName() + ".paramBorder.title"));
        CompoundBorder border = BorderFactory.createCompoundBorder(
                titleBorder,
                BorderFactory.createEmptyBorder(10,10,10,10));
        body.setBorder(border);

		JPanel borderPanel = new JPanel();
        // The outer empty border adds a 10-pixel margin left and right; the compound border above
        // adds 10 pixels of padding inside the title frame.
        borderPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		borderPanel.add(body);
        
        getContentPane().add(borderPanel, BorderLayout.CENTER);

        // Reset current location
        gridx = 0;
        // Resets the shared cursor so the next layout pass starts at the top-left cell instead of
        // continuing after the sixth row.
        gridy = 0;
    }

	
	@Override
	public void onOk(ActionEvent e) {
		Component comp = null;
		HashMap input = new HashMap();
		try {
			// Fills input with one string per tag name in CCSlaGroup.TAGNAMES, read from the
			// matching components.
			getComponentStrings(input, CCSlaGroup.TAGNAMES);
			// -----[ Error checking ]-----
			Validator validator = new Validator(input);
			// Values are trimmed before any check runs, so the checks see the trimmed strings.
			validator.trimValues(CCSlaGroup.TAGNAMES);
			// The replacement is in effect only for the two name checks and is cleared before the
			// other fields are checked.
			validator.setNameReplacement("groupName");
			validator.checkRequired("name");
			validator.checkName("name");
			validator.clearNameReplacement();
			validator.checkDescription("desc");
			validator.checkRequired("nodes");
			validator.checkNodeIds("nodes");
			validator.checkProcessNames("processes");
			validator.checkFileNames("fileNames");
			validator.checkSubmitterIds("submitters");
			validator.checkNodeIds("remoteNodes");
			validator.checkRequired("schedules");
			validator.checkScheduleNames("schedules");

			
			ControlCenterProxy cc = ControlCenterProxy.getInstance();

			String name = (String)input.get("name");
			// The duplicate-name test runs only when adding (object is null); an edit may keep its
			// existing name.
			if (object == null && cc.getSlaGroup(name) != null) {
				CCException ccex = new CCException("msg.objectAlreadyExists", name);
				ccex.setTagName("name");
				throw ccex;
			}
				
			// Validate specific information (unable to complete by Validator class)				
			// Check validity of nodes
			cc = ControlCenterProxy.getInstance();
			String strNodeIds = (String)input.get("nodes");
			// Blank or missing input skips the lookup; otherwise each comma-separated id is
			// trimmed, so "N1, N2" checks "N1" and then "N2" under the "CD" node type.
			if (strNodeIds != null && !strNodeIds.trim().equals("")) {
				String[] nodeIds = strNodeIds.split(",");
				for (int i = 0; i < nodeIds.length; i++) {
					String nodeId = nodeIds[i].trim();
					// The first unknown id stops the loop and reports just that id against the
					// nodes field.
					if (cc.getNode("CD", nodeId) == null) {
						CCException ccex = new CCException("msg.nodeDoesNotExist", nodeId);
						ccex.setTagName("nodes");
						throw ccex;
					}
				}
			}
			// Check validity of schedules
			cc = ControlCenterProxy.getInstance();
			// Each trimmed schedule name must resolve through getSlaSchedule; the first one that
			// fails is reported against the schedules field.
			String[] scheduleNames = ((String)input.get("schedules")).split(",");
			for (int i = 0; i < scheduleNames.length; i++) {
				String scheduleName = scheduleNames[i].trim();
				if (cc.getSlaSchedule(scheduleName) == null) {
					CCException ccex = new CCException("msg.SlaScheduleDoesNotExist", scheduleName);
					ccex.setTagName("schedules");
					throw ccex;
				}
			}

			// Make sure either 'processes' or 'fileNames' has a value
			String processName = (String)input.get("processes");
			// A missing key is treated as "", so the test below handles an absent field and an
			// empty field the same way.
			if (processName == null) processName = "";
			String fileName = (String)input.get("fileNames");
			if (fileName == null) fileName = "";
			// The error is raised only when both processes and fileNames are empty; one filled
			// field is enough.
			if (processName.equals("") && fileName.equals("")) {
				CCException ccex = new CCException("msg.procOrFileRequired");
				ccex.setTagName("processes");
				throw ccex;
			}

			
			// All checking completed - Perform the requested operation.
			ControlCenterProxy proxy = cc;
			IControlCenterAgent agent = ControlCenterProxy.getAgent();
			// The group is built from the whole input map, after every check above has passed.
			CCSlaGroup slaGroup = new CCSlaGroup(input);
			// A null object means add; anything else means update. In both cases object then
			// refers to the group that was sent.
			if (object == null) {
				agent.createSlaGroup(slaGroup);
				object = slaGroup;
			}
			else {
				agent.updateSlaGroup(slaGroup);
				object = slaGroup;
			}	

			// Close this dialog
			dispose();

		}
		catch (CCException e1) {
			// getComponent may find no component for the tag, hence the null guard before
			// requesting focus.
			comp = getComponent(e1.getTagName());
			if (comp != null) comp.requestFocus();
			ResourcesFactory resources = ResourcesFactory.getInstance();
			// The error title comes from the key getName() + ".errorTitle"; the box is shown on
			// the main app window, and the dialog stays open for correction.
			CCJOptionPane.showMessageDialog(
					ControlCenterMainApp.getMainApp(), 
					e1.getMessage(), 
					e1.getFullMsg(), 
					resources.getString(getName() + ".errorTitle"), 
					JOptionPane.ERROR_MESSAGE);
		}

	}

}
