/*
 * Hosts one advanced-details subpanel inside a dialog and returns the edited settings by merging
 * them into the map given to the constructor, not by saving them anywhere else. buildView lays out
 * an empty placeholder and a button bar whose save button reads as OK. initView then swaps that
 * placeholder for a panel holding the subpanel. On OK, onSave reads, checks, merges and closes in
 * that order.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class SecurePlusNodeAdvPropertiesManager extends NodeConfigPropertiesManager
{
	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	private JPanel overallPanel;
    private SubPanel advancedSubPanel;
    
    /**
     * Holds the same map reference passed to super, so edits merged by doSave are visible to
     * whoever built this dialog.
     */
    private Map parentValues;

	public SecurePlusNodeAdvPropertiesManager(String rsrc, CCDialog parent, Map values)
	{
		super(rsrc, parent, values);
		parentValues = values;
		objectType = 10;
	}

	@Override
	public void buildView()
	{
		tabbedPane = new JTabbedPane();
		overallPanel = new JPanel();
		add(overallPanel, BorderLayout.CENTER);
		add(createButtonBar(), BorderLayout.SOUTH);
		
		// Relabel the save button as OK
		JButton button = (JButton)getButtons().get("save");
	    if (button != null)
	    	button.setText(rf.getString("button.ok"));
	}
	
	public void initView()
	{
		// The placeholder from buildView must be removed first, or it would stay a child of this
		// panel beside the new one.
		remove(overallPanel);
		overallPanel = new JPanel(new BorderLayout());
		String[] panelNames = new String[subpanels.size()]; 
		CCJPanel p;

		for (int i=0; i<subpanels.size(); ++i)
		{
			SubPanel subpanel = (SubPanel)subpanels.get(i);		
			p = subpanel.getPanel();
			p.setSubPanel(subpanel);
			// A BorderLayout center shows a single component, so with several subpanels only the
			// last would be laid out; createSubPanels adds just one.
			overallPanel.add(p, BorderLayout.CENTER);
			
		}
	
		add(overallPanel, BorderLayout.CENTER);
		// pack resizes the dialog to fit the newly added content.
		dialog.pack();
		validate();
		updateUI();
		
	}
	
	protected void createSubPanels()
	{
		addSubPanel(new SecurePlusNodeEntryAdvDetails(this));
	}

    public void doSave(Map m) throws CCException
    {
        // putAll overwrites any keys already in the parent map with the edited values.
        parentValues.putAll(m);
	}

	public void onSave(ActionEvent event)
	{
		try
		{
			// Values are read from the current subpanel, then checked by it and by validateAll;
			// any CCException skips doSave and onClose, leaving the parent map unchanged.
			SubPanel sp = getCurrentSubPanel();
			
				sp.getValues(values);	
				sp.validate(values);
			
			validateAll();
			
				doSave(values);
	
			onClose(event);

		}
		catch (CCException e)
		{
			showErrorMessage(e);
		}

	}

}
