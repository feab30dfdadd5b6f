/*
 * Edits an SLA duration schedule: its name, description, enabled flag and the dMin/dMax bounds.
 * buildBody adds labelled text fields for the two bounds inside a titled, padded panel placed in
 * the centre of the content pane. onOk reads the five tagged values, trims and validates them, and
 * rejects a new schedule whose name already exists. It then creates or updates the schedule
 * through the agent and closes the dialog. Any CCException focuses the matching field when its tag
 * maps to a component, shows the message and leaves the dialog open for correction.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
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
import javax.swing.border.TitledBorder;

public class SlaDurationScheduleDialog extends SlaGroupBaseDialog
{
    /**
     * These are the keys onOk reads from the components into the input map and the keys the
     * validator trims.
     */
    public static String[]SLADURSCHEDULE_TAGNAMES = new String[]{
            "name", "desc", "enabled", "dMin", "dMax"
    };

    public SlaDurationScheduleDialog(Dialog				owner,
                                	 boolean			bEnabled,
                                     Object				object)
    {
        super(owner, "slaDurationSchedule", bEnabled, object);
    }

	public void buildBody() {
	    //  Build the "body" panel
        JPanel body = new JPanel();
        body.setLayout(new GridBagLayout());
        addLabel(body, "dMin");
        addTextField(body, "dMin");
        addLabel(body, "dMax");
        addTextField(body, "dMax");
        ResourcesFactory rf = ResourcesFactory.getInstance();
        TitledBorder titleBorder =
            BorderFactory.createTitledBorder(rf.getString(getName() +
                                                          ".paramBorder.title"));
        CompoundBorder border =
            BorderFactory.createCompoundBorder(titleBorder,
                                               BorderFactory.createEmptyBorder(10,
                                                                               10,
                                                                               10,
                                                                               10));


        body.setBorder(border);
        JPanel borderPanel = new JPanel();
        borderPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        borderPanel.add(body); 
        getContentPane().add(borderPanel, BorderLayout.CENTER);

	    //  Reset current location
	    gridx = 0; gridy = 0;
	}
	
	public void onOk(ActionEvent unused)
	{
	    HashMap input = new HashMap();
	
	    try
	    {
	        //  Extract attributes
	        getComponentStrings(input, SLADURSCHEDULE_TAGNAMES);
	
	        //  Create a validator and trim / edit values
	        Validator validator = new Validator(input);
	        validator.trimValues(SLADURSCHEDULE_TAGNAMES);
	        validator.checkRequired("name");
	        // The replacement applies only while checkName runs. It is cleared so that the later
	        // description and bound checks are not affected.
	        validator.setNameReplacement("scheduleName");
	        validator.checkName("name");
	        validator.clearNameReplacement();
	        validator.checkDescription("desc");
	        validator.checkRequired("dMin");
	        validator.checkRequired("dMax");
	        // The duration check runs only after both bounds have passed checkRequired, so neither
	        // is empty when it runs.
	        validator.checkSlaDuration();
	
	        //  Handle the dupe object case
	        ControlCenterProxy cc = ControlCenterProxy.getInstance();
	        String name = (String) input.get("name");
	        // The duplicate-name test applies only when creating. For example, creating "A" while
	        // a schedule "A" exists throws with tag "name", and the catch block then focuses the
	        // name field. Editing skips this test.
	        if (object == null  &&  cc.getSlaSchedule(name) != null)
	        {
	            CCException ccex =
	            	new CCException("msg.objectAlreadyExists", name);
	            ccex.setTagName("name");
	            throw ccex;
	        }
	
	        //  build a proper object
	        cc = ControlCenterProxy.getInstance();
	        IControlCenterAgent agent = ControlCenterProxy.getAgent();
	        // A new schedule is built from the validated map for both create and update. The
	        // object field is then replaced with it, so it holds the values just saved.
	        CCSlaSchedule slaSchedule = new CCSlaSchedule(input);
	        //  Save the updated object
	        if (object == null)
	        {
	            agent.createSlaSchedule(slaSchedule);
	            object = slaSchedule;  //  Remember new instance
	        }
	        else
	        {
	            agent.updateSlaSchedule(slaSchedule);  //  Update existing instance
	            object = slaSchedule;  //  Remember updated instance
	        }
	
	        //  No exceptions -- time to close
	        dispose();
	    }
	    catch (CCException ccex)
	    {
	        Component comp = getComponent(ccex.getTagName());
	        // When the exception carries no tag, or no component matches it, focus is not moved,
	        // but the error is still shown.
	        if (comp != null)
	            comp.requestFocus();
	        ResourcesFactory resources = ResourcesFactory.getInstance();
	        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
	                                        ccex.getMessage(), ccex.getFullMsg(),
	                                        resources.getString(getName() +
	                                        ".errorTitle"),
	                                        JOptionPane.ERROR_MESSAGE);
	    }
	}
}
