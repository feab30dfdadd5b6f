/*
 * Edits the basic APPC settings of a Windows netmap node and hosts a button that opens a modal
 * dialog of advanced properties. init wires the session-type combo, limits two text fields, fills
 * the operating-system list, and wraps the form in a scroll pane with the button bar below it.
 * setValues fills the comm path pick list and the APPC mode combo, from the nodes named in
 * config_nodes and servers or from the template lists. It also rebuilds the advanced dialog and
 * its manager and merges the advanced confirm tags into addXmltags. validate checks required
 * fields outside template editing and the session limits.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NetmapNodeDetailsWindowsAPPCSubPanel extends SubPanel {
	
	/**
	 * Resource-defined control names, used for loading and reading the form and as the starting
	 * set of addXmltags.
	 */
	private String[] colNames = rf.getStrings(this.getName() + ".controls");

	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;
	/**
	 * Comm paths fetched by the latest setValues; in template mode they come from the template
	 * list instead.
	 */
	CCNetmapCommPath[] commpaths;
	/**
	 * Set once a non-empty saved path is filtered and never cleared in this class, so later
	 * setValues calls on the same instance leave the saved path as it is.
	 */
	private boolean purgeCommPath = false;

	public NetmapNodeDetailsWindowsAPPCSubPanel(PanelManager manager) {
		super(manager, "nodedetails_win_appc");
		this.addXmltags = colNames;

	}   

    @Override
	public void init() {
		super.init();
		//special for the appc session role
		Object comp = this.panel.getComponentByName("sessiontype");
		if (comp instanceof JComboBox) {
			JComboBox box = (JComboBox) comp;
			box.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					// A blank selection is not stored; the box is put back to the last stored
					// session type, and the manager is refreshed either way.
					String sel = (String) box.getSelectedItem();
					if (sel != null && sel.trim().length() > 0) {						
						manager.values.put("sessiontype", sel);
						manager.onItemChanged();
					}
					else {
						box.setSelectedItem(manager.values.get("sessiontype"));
						manager.onItemChanged();
					}
				}
			});
		}
		//enforce the 8 character limit for network name
		comp = this.panel.getComponentByName("network_name");
		if (comp instanceof JTextField) {
			JTextField name = (JTextField) comp;
			((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
		}
		//enforce the 8 character limit for partner lu
		comp = this.panel.getComponentByName("partner_lu");
		if (comp instanceof JTextField) {
			JTextField name = (JTextField) comp;
			((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
		}

		//populate the operating os select list
		comp = this.panel.getComponentByName("operating_system");
		if (comp instanceof JComboBox) {
			List osL = NetmapNode.getWindowsOss();
			DefaultComboBoxModel model = new DefaultComboBoxModel((String[])osL.toArray(new String[0]));
			((JComboBox)comp).setModel(model);
		}
		//advanced settings button
		comp = this.panel.getComponentByName("path");
		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				advanced();
			}
		});
		JPanel buttonPanel = new JPanel();
		BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);
		
		//repack panel
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER, panel);
		JScrollPane scroll = new JScrollPane(main);
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		panel.putComponent(BorderLayout.CENTER, main);
		
		//disable the required elements if  building templates
		if (manager.getValues().get("_isTemplate") != null)
			disableRequiredElements(null);
	}

	/**
	 * Uses advManager and settingsDialog, which only setValues creates, so both are null until the
	 * first setValues call. setWindows is called on each open, before the dialog is packed and
	 * shown.
	 */
	protected void advanced() {
		advManager.setWindows();
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
	}//advanced

	@Override
	public String getTitle() {
		return "   " + super.getTitle();
	}
	
	@Override
	public void getValues(Map values) {
		//grab the parameters from the hashMap
		for (String col : colNames) {
			this.getComponentValue(col, values);
		}
	}	
	
	@Override
	public void setValues(Map values) {
		boolean isTemplate = values.get("_isTemplate") != null;
		
		if(values instanceof ConfigCommonParamsMap) {
			((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
		}
		
		//populate the selectable items
		Object comp = this.panel.getComponentByName("path");
		if (comp instanceof PickListPanel) {
			
			Object serverObj = manager.values.get("config_nodes");
			Object otherServerObj = manager.values.get("servers");
			
			// Node names from config_nodes and servers are merged into one list that drives both
			// the path list and the appc_mode list.
			serverObj = NodeConfigUtils.combineServers(serverObj, otherServerObj);
			
			if (!isTemplate && (serverObj instanceof String[])) {
				if (((String[])serverObj).length > 0) {
					String[] servers = (String[]) serverObj;
					// Comm paths are gathered for all listed servers. The node loop below only
					// finds the first Windows node that has a netmap comm path and then offers the
					// whole gathered set.
					commpaths = NodeConfigUtils.getCommPaths(servers);
					// get the id of the commpaths
					ArrayList<String> commPathsList = new ArrayList<String>();
					for (int i = 0; i < commpaths.length; i++) {
						commPathsList.add(commpaths[i].getId());
					}
					String nodeProtocol = (String) values.get("sessiontype");

					for (int i = 0; i < servers.length; i++) {
						CCNode node = cc.getNode(servers[i]);
						if (node != null && node.isWindows()) {
							node.getId();
							if (node.getNetmap_commpath() != null) {
								
								ArrayList<String> items = new ArrayList<String>();

								for (int j = 0; j < commpaths.length; j++) {
									String protocol = commpaths[j].getAttribute("protocol");
									if (protocol != null) {
										// A path is offered if its protocol is APPC or equals the
										// stored session type.
										if (protocol.equals("APPC")
												|| protocol.equals(nodeProtocol)) {
											items.add(commpaths[j].getAttribute("name"));
										}
									}
								}
								// populate the list
								String[] paths = items.toArray(new String[0]);
								if (!purgeCommPath) {

									Object x = values.get("path");
									if (x != null) {
										if (commpaths.length == 0) {

										} else {
											// The saved path is turned into an array: a String[]
											// is used as is, and a String is split on commas. When
											// it is already a String[], the blanking below writes
											// into that same array.
											String[] userPaths;
											if (x instanceof String[]) {
												userPaths = (String[]) x;
											} else if (x instanceof String) {
												userPaths = ((String) x).split(",");
											} else {
												userPaths = new String[1];
												userPaths[0] = (String) x;
											}

											if (userPaths.length != 0)

												purgeCommPath = true;

											int j = 0;
											for (int ii = 0; ii < userPaths.length; ii++) {
												// Entries that are not a comm path id are blanked
												// and counted in j, and the rest are copied in order
												// into an array j shorter. Example: saved "A,B,C"
												// with ids A and C gives userPaths1 [A, C].
												if (!commPathsList.contains(userPaths[ii])) {
													userPaths[ii] = "";
													j++;
												}
											}

											String[] userPaths1 = new String[userPaths.length - j];
											int k = 0;
											for (int ii = 0; ii < userPaths.length; ii++) {
												if (!userPaths[ii].equals("")) {
													userPaths1[k] = userPaths[ii];
													k++;

												}
											}

											// The filtered result is written back by size: two or
											// more entries as an array, one as a plain String,
											// none as the empty string. For example, if only A
											// survives, "A" is stored.
											if (userPaths1.length > 1) {
												values.put("path", userPaths1);
											} else if (userPaths1.length == 1) {
												values.put("path", userPaths1[0]);
											}

											else {
												values.put("path", "");
											}

										}
									}
								}

								((PickListPanel) comp).populatePanel(paths);

								// Only the first matching node fills the list; if none matches,
								// this call does not populate the pick list.
								break;
								// just take first one
							}
						}
					}
				}

			}//if not template
			else if (isTemplate) {
				// Template editing lists every APPC comm path template; the session type is not
				// consulted here.
				commpaths = (CCNetmapCommPath[]) cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]);

				ArrayList<String> items = new ArrayList<String>();

				for (int j = 0; j < commpaths.length; j++) {
					String protocol = commpaths[j].getAttribute("protocol");
					if (protocol != null && protocol.equals("APPC")) {
						items.add(commpaths[j].getAttribute("name"));
					}
				}
				// populate the list
				String[] paths = items.toArray(new String[0]);
				((PickListPanel) comp).populatePanel(paths);

			}
		}//if comp PicklistPanel
		
		comp = this.panel.getComponentByName("appc_mode");
		if (comp instanceof JComboBox) {
			Object serverObj = manager.values.get("config_nodes");
			Object otherServerObj = manager.values.get("servers");
			
			serverObj = NodeConfigUtils.combineServers(serverObj, otherServerObj);
			if (!isTemplate && (serverObj instanceof String[])) {
				if (((String[]) serverObj).length > 0) {
					String[] servers = (String[]) serverObj;
					
					// Modes come from all listed servers. The node loop only checks that some
					// Windows node has a netmap mode before filling the combo, which starts with
					// an empty entry.
					CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);
					for (int i = 0; i < servers.length; i++) {
						CCNode node = cc.getNode(servers[i]);
						if (node != null && node.isWindows()) {
							node.getId();
							if (node.getNetmap_mode() != null) {

								ArrayList<String> items = new ArrayList<String>();
								items.add("");
								for (int j = 0; j < modes.length; j++) {
									CCNetmapMode mode = modes[j];
									String protocol = mode.getAttribute("protocol");
									if (protocol != null) {
										if (protocol.equals("APPC")) {
											items.add(modes[j].getAttribute("name"));
										}
									}
								}
								DefaultComboBoxModel model = new DefaultComboBoxModel(items.toArray(new String[0]));
								((JComboBox) comp).setModel(model);
								break;// just take first one
							}
						}
					}
				}
			}//not template
			else if (isTemplate) {
				CCNetmapMode[] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);

				ArrayList<String> items = new ArrayList<String>();
				items.add("");
				for (int j = 0; j < modes.length; j++) {
					CCNetmapMode mode = modes[j];
					String protocol = mode.getAttribute("protocol");
					if (protocol != null) {
						if (protocol.equals("APPC")) {
							items.add(modes[j].getAttribute("name"));
						}
					}
				}
				DefaultComboBoxModel model = new DefaultComboBoxModel(items.toArray(new String[0]));
				((JComboBox) comp).setModel(model);
			}//else if template
		}//if comp is a jcombobox
		
		//add osType
		manager.values.put("_osType", "windows");
		//build advanced settings dialog
		if (this.settingsDialog != null)
			this.settingsDialog.superDispose();
		// Each call disposes any previous dialog and creates a new modal one owned by the
		// manager's dialog, so the advanced manager is built on the current values map.
		this.settingsDialog = new CCDialog(manager.getDialog(), true);
		int crudMode = 0;
		if (manager instanceof AddNetMapNodeEntryWizard) {
			crudMode = ((AddNetMapNodeEntryWizard)this.manager).getCrudMode();
			// _crudMode goes into the shared values map before the advanced manager is built from
			// that same map.
			manager.getValues().put("_crudMode", crudMode);
		}
		
		this.advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap) manager.getValues());
		this.settingsDialog.pack();
		this.settingsDialog.setResizable(true);
		this.settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        if (advManager != null) {
        	String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
			if (xmlTags != null) {
				List<String> confirmTagList = new ArrayList<String>();
				// Tags are merged in order, current addXmltags first and then the advanced panel's
				// tags, skipping duplicates. Example: [a, b] and [b, c] give [a, b, c]. addXmltags
				// keeps the merged result, so the duplicate check stops it from growing on
				// repeated calls.
				for (int i = 0; i < this.addXmltags.length; i++) {
					if (!confirmTagList.contains(addXmltags[i]))
						confirmTagList.add(addXmltags[i]);
				}
				for (int i = 0; i < xmlTags.length; i++) {
					if (!confirmTagList.contains(xmlTags[i]))
						confirmTagList.add(xmlTags[i]);
				}
				this.addXmltags = confirmTagList.toArray(new String[0]);
			}
		}
        
		//stuff the values
		for (String col : colNames) {
			this.setComponentValue(col, values);
		}
		this.setIconAndLabel((String)values.get("name"), null);
	}//setValues

	@Override
	public void validate(Map values) throws CCException {
		Validator validator = new Validator((HashMap) values);
		// Required checks, including checkRequiredArray on path, apply only outside template
		// editing; the 0 to 255 session limits are checked in both cases.
		if (values.get("_isTemplate") == null) {
			validator.checkRequired("max_pnode_sess");
			validator.checkRequired("max_snode_sess");
			validator.checkRequired("network_name");
			validator.checkRequired("partner_lu");
			validator.checkRequiredArray("path");
		}

		validator.checkNumber("max_snode_sess", 0, 255);
		validator.checkNumber("max_pnode_sess", 0, 255);

		
	}//validate
}
