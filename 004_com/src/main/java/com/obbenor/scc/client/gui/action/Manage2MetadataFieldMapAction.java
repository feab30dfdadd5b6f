/*
 * Opens a dialog holding the metadata type mapping admin panel, with the main application window
 * as its owner. Each actionPerformed builds a new dialog and panel and gives the panel the dialog
 * it lives in. It then titles the dialog from a resource string, sizes it to the panel with
 * pack(), centres it over the main window and shows it.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.rule.MetadataTypeMappingAdminPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.awt.event.ActionEvent;

/**
 * Action to display the metadata field map dialog
 */
public class Manage2MetadataFieldMapAction extends BaseAction
{
	private ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * Constructor
	 */
	public Manage2MetadataFieldMapAction()
	{
		super("manage2MetadataFieldMap");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		MetadataTypeMappingAdminPanel adminPanel = new MetadataTypeMappingAdminPanel(
				dialog);
		dialog.setContentPane(adminPanel);

		dialog.setTitle(rf
				.getString("label.listing.metadataFieldMap"));
		dialog.pack();
		dialog.setResizable(true);
		dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		dialog.setVisible(true);
	}
}
