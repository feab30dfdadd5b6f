/*
 * Edits the advanced APPC settings of a Windows netmap node. The control names come from the
 * resource list under this panel's name plus ".rows", and getValues and setValues move each named
 * control to and from the values map. setValues first fills the appc_mode combo from the first
 * Windows node in manager.values "servers" that has a netmap mode, then loads the controls, icon
 * and label. validate enforces required fields only outside template editing, but always checks
 * numeric ranges and time intervals.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNode;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class NetmapNodeDetailsWindowsAPPCAdvancedSubPanel extends SubPanel {

	
	/**
	 * Initialized after the superclass constructor returns, so it is ready when the constructor
	 * body hands it to addXmltags.
	 */
	private String[] colNames = rf.getStrings(this.getName() + ".rows");
	
	public NetmapNodeDetailsWindowsAPPCAdvancedSubPanel(PanelManager manager) {
		super(manager, "nodedetails_winappc_adv");
		this.addXmltags = colNames;
        
		// A non-null _isTemplate marker means a template is being built; required controls are
		// then disabled here and skipped in validate.
		if (manager.getValues().get("_isTemplate") != null)
			disableRequiredElements(null);
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
	 */
	@Override
	public void getValues(Map values) {
		for (String col : colNames) {
			this.getComponentValue(col, values);
		}
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
	 */
	@Override
	public void setValues(Map values) {
		Object comp = this.panel.getComponentByName("appc_mode");
		if (comp instanceof JComboBox) {
			Object serverObj = manager.values.get("servers");
			if (serverObj instanceof String[]) {
				if (((String[])serverObj).length > 0) {
					String[] servers = (String[]) serverObj;
					for (int i = 0; i < servers.length; i++) {
						CCNode node = cc.getNode(servers[i]);
						if (node != null && node.isWindows()) {
							node.getId();
							
							if (node.getNetmap_mode() != null) {
								CCNetmapMode[] modes = (CCNetmapMode[]) node.getNetmap_mode().getNodeModes().getChildren().toArray(new CCNetmapMode[0]);

								ArrayList<String> items = new ArrayList<String>();
								items.add("");
								for (int j = 0; j < modes.length; j++) {
									CCNetmapMode mode = modes[j];
									String protocol = mode.getAttribute("protocol");
									if (protocol != null) {
										// Only modes whose protocol attribute is APPC are offered,
										// after a leading empty entry that leaves no mode
										// selected. With no matching Windows node, the combo keeps
										// its current model.
										if (protocol.equals("APPC")) {
											items.add( modes[j].getAttribute("name") );
										}
									}
								}
								DefaultComboBoxModel model = new DefaultComboBoxModel(items.toArray(new String[0]));
								((JComboBox)comp).setModel(model);
								break;//just take first one
							}
						}
					}
				}

			}
		}
		for (String col : colNames) {
			this.setComponentValueNullSafe(col, values);
		}
		this.setIconAndLabel((String)values.get("name"), null);
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
	 */
	@Override
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		if (values.get("_isTemplate") == null) {
			validator.checkRequired("class");
			validator.checkRequired("stretry_attempts");
			validator.checkRequired("ltretry_attempts");		
		}
		// These range checks run even for templates, on whatever values are present: class 0 to
		// 510 and both retry counts 0 to 255.
		validator.checkNumber("class", 0, 510);
		validator.checkNumber("stretry_attempts", 0, 255);
		validator.checkTimeInterval("stretry_interval");
		validator.checkNumber("ltretry_attempts", 0, 255);
		validator.checkTimeInterval("ltretry_interval");
		
		validator.checkString("partner_lu",8);
	}//validate

	
}
