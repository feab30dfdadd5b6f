/*
 * Edits the UDT33 settings of a Windows netmap node and owns a modal dialog for its advanced
 * properties. init wires the session-type combo, fills the operating-system list, and wraps the
 * form in a scroll pane with an Advanced button pinned below it. setValues fills the path pick
 * list and the UDT33 mode combo from the first Windows server that has a comm path or mode, or
 * from the template lists. It then rebuilds the advanced dialog and its manager and merges their
 * confirm tags into addXmltags before pushing values into the controls. advanced() depends on
 * setValues having run first, since advManager and settingsDialog are created there.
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

/**
 * Panel for UDT33 Windows node setup.
 * 
 */
public class NetmapNodeDetailsWindowsUDT33SubPanel extends SubPanel {

	/**
	 * Control names read from the "<panel name>.controls" resource, used as the keys for getValues
	 * and setValues.
	 */
	private String[] colNames;

	/**
	 * Rebuilt on every setValues call and given the manager's shared values map.
	 */
	NetmapNodeDetailsAdvancedPropertiesManager advManager;

	CCDialog settingsDialog;

	CCNetmapCommPath[] commpaths;

	/**
	 * Never reset in this class, so stale paths are pruned at most once per panel instance.
	 */
	private boolean purgeCommPath = false; // set once the user's paths have been filtered

	public NetmapNodeDetailsWindowsUDT33SubPanel(PanelManager manager) {
		super(manager, "nodedetails_win_udt33");
		colNames = rf.getStrings(getName() + ".controls");
		// Starts out as the same array as colNames; setValues later replaces it with a new merged
		// array, so colNames itself is never changed.
		addXmltags = colNames;
	}

	@Override
	public void init() {
		super.init();
		Object component = panel.getComponentByName("sessiontype");
		if( component instanceof JComboBox ){
			final JComboBox box = (JComboBox) component;
			box.addItemListener( new ItemListener(){

				@Override
				public void itemStateChanged( ItemEvent e ){
					// An empty or blank selection is not stored; the box is set back to the last
					// stored sessiontype instead.
					String sel = (String)box.getSelectedItem();
					if(sel != null && sel.trim().length()>0) {
						manager.values.put( "sessiontype", sel );
						manager.onItemChanged();	
					}else {
						box.setSelectedItem(manager.values.get("sessiontype"));
						manager.onItemChanged();
					}
				}
			});
		}
		component = panel.getComponentByName("ip_address");
		if( component instanceof JTextField) {
			JTextField ipField = (JTextField) component;
			((AbstractDocument) ipField.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
		}
		component = panel.getComponentByName("operating_system");
		if( component instanceof JComboBox ){
			List windowsOss = NetmapNode.getWindowsOss();
			DefaultComboBoxModel model = new DefaultComboBoxModel<>((String[]) windowsOss.toArray(new String[0]));
			((JComboBox) component).setModel(model);
		}
		
		component = panel.getComponentByName("path");
		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e )
			{
				advanced();
			}
		});
		
		JPanel buttonPanel = new JPanel();
		BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);
		
		
		// After this, panel refers to the outer wrapper. The original form sits inside the scroll
		// pane and the Advanced button sits outside it in SOUTH, so the button stays visible while
		// the form scrolls.
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel,BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER, panel);
		JScrollPane scroll = new JScrollPane(main);
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll,BorderLayout.CENTER);
		panel.add(buttonPanel,BorderLayout.SOUTH);
		panel.putComponent( BorderLayout.CENTER, main );
		// Template entries have their required elements disabled.
		if (manager.getValues().get("_isTemplate") != null) {
			disableRequiredElements(null);
		}
	}

	protected void advanced() {
		advManager.setWindows();
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());	
		settingsDialog.setVisible(true);
	}

	@Override
	public String getTitle() {
		return "   " + super.getTitle();
	}

	@Override
	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValues(Map values) {
		boolean isTemplate = (values.get("_isTemplate") != null);
		if (values instanceof ConfigCommonParamsMap) {
			((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
		}
		// setup path values based on selected nodes
		Object component = panel.getComponentByName("path");
		if (component instanceof PickListPanel) {
			Object configNodes = manager.values.get("config_nodes");
			Object serverList = manager.values.get("servers");
			configNodes = NodeConfigUtils.combineServers(configNodes, serverList);
			// For real nodes the choices come from the selected servers; the template branch below
			// uses the template lists instead.
			if (!isTemplate && configNodes instanceof String[] && ((String[]) configNodes).length > 0) {
				String[] servers = (String[]) configNodes;
				commpaths = NodeConfigUtils.getCommPaths(servers);
				ArrayList<String> commPathsList = new ArrayList<String>();
				// Comm path ids, used below to decide which of the user's saved paths still exist.
				for (int i = 0; i < commpaths.length; i++) {
					commPathsList.add(commpaths[i].getId());
				}
				String nodeProtocol = (String) values.get("sessiontype");
				// Only the first Windows server with a non-null comm path decides the choices; the
				// break after populatePanel stops the loop there.
				for (int i = 0; i < servers.length; i++) {
					CCNode node = cc.getNode(servers[i]);
					if (node != null && node.isWindows()) {
						node.getId();
						String commId = node.getNetmap_commpath();
						if (commId != null) {
							ArrayList<String> l = new ArrayList<String>();
							for (int j = 0; j < commpaths.length; j++) {
								String protocol = commpaths[j].getAttribute("protocol");
								// A path is offered if its protocol is UDT33 or equals the node's
								// current session type.
								if (protocol != null && (protocol.equals("UDT33") || protocol.equals(nodeProtocol))) {
									l.add(commpaths[j].getAttribute("name"));
								}
							}

							String[] paths = l.toArray(new String[0]);
							// Example: path "A,B,C" when only A and C are comm path ids. B is
							// blanked and counted (j=1), userPaths1 becomes [A,C] and is stored as
							// an array. With only A left, "A" is stored as a single string, and
							// with none left, "" is stored.
							if (!purgeCommPath) {// drop user paths that no longer exist, only once
								Object pathValue = values.get("path");
								if (pathValue != null && commpaths.length != 0) {
									String[] userPaths;
									if (pathValue instanceof String[]) {
										userPaths = (String[]) pathValue;
									} else if (pathValue instanceof String) {
										userPaths = ((String) pathValue).split(",");
									} else {
										userPaths = new String[1];
										userPaths[0] = (String) pathValue;
									}

									// Splitting a String always gives at least one element, so a
									// String path value always marks the pruning as done.
									if (userPaths.length != 0) {
										purgeCommPath = true;
									}
									int j = 0;
									for (int ii = 0; ii < userPaths.length; ii++) {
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
									if (userPaths1.length > 1) {
										values.put("path", userPaths1);
									} else if (userPaths1.length == 1) {
										values.put("path", userPaths1[0]);
									} else {
										values.put("path", "");
									}
								}
							}
							// we get the first node in our list to determine
							// what paths are available
							
							((PickListPanel) component).populatePanel(paths);
							break;
						}
					}
				}
			} else if (isTemplate) {
				// Templates offer only comm paths whose protocol is UDT33.
				commpaths = (CCNetmapCommPath[]) cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]);
				ArrayList<String> l = new ArrayList<String>();
				for (int j = 0; j < commpaths.length; j++) {
					// templates always use UDT33 comm paths
					String protocol = commpaths[j].getAttribute("protocol");
					if(protocol != null && protocol.equals("UDT33")) {
						l.add(commpaths[j].getAttribute("name"));
					}
				}
				String[] paths = l.toArray(new String[0]);
				((PickListPanel) component).populatePanel(paths);
			}
			
		}
		component = panel.getComponentByName("udt33_mode");
		if (component instanceof JComboBox) {
			Object configNodes = manager.values.get("config_nodes");
			Object serverList = manager.values.get("servers");
			configNodes = NodeConfigUtils.combineServers(configNodes, serverList);
			if (!isTemplate && configNodes instanceof String[] && ((String[]) configNodes).length > 0) {
				String[] servers = (String[]) configNodes;
				CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);
				for (int i = 0; i < servers.length; i++) {
					CCNode node = cc.getNode(servers[i]);
					if (node != null && node.isWindows()) {
						node.getId();
						String commId = node.getNetmap_mode();
						if (commId != null) {
							ArrayList<String> l = new ArrayList<String>();
							// The leading empty entry lets the mode be left unselected.
							l.add("");
							for (int j = 0; j < modes.length; j++) {
								CCNetmapMode m = modes[j];
								String protocol = m.getAttribute("protocol");
								if (protocol != null && protocol.equals("UDT33")) {
									l.add(modes[j].getAttribute("name"));
								}
							}
							DefaultComboBoxModel model = new DefaultComboBoxModel<>(
									(String[]) l.toArray(new String[0]));
							((JComboBox) component).setModel(model);
							break;
						}
					}
				}
			} else if (isTemplate) {
				// Same filtering as above, but over the template mode list.
				CCNetmapMode[] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
				ArrayList<String> l = new ArrayList<String>();
				l.add("");
				for (int j = 0; j < modes.length; j++) {
					CCNetmapMode m = modes[j];
					String protocol = m.getAttribute("protocol");
					if (protocol != null && protocol.equals("UDT33")) {
						l.add(modes[j].getAttribute("name"));
					}
				}
				DefaultComboBoxModel model = new DefaultComboBoxModel<>(
						(String[]) l.toArray(new String[0]));
				((JComboBox) component).setModel(model);
			}
		}	
		
		manager.values.put("_osType", "windows");
		// Any dialog left from a previous setValues call is released with superDispose before a
		// new one replaces it.
		if (settingsDialog != null) {
			settingsDialog.superDispose();
		}
		settingsDialog = new CCDialog(manager.getDialog(), true);
		// The CRUD mode is put into the values map before the advanced manager is built, so it is
		// present in the map handed to that manager.
		int _crudMode = 0;
		if(manager instanceof AddNetMapNodeEntryWizard) {
			_crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
			manager.getValues().put("_crudMode", _crudMode);
		}
		advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap) manager.getValues());
		settingsDialog.pack();	
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		
		if (advManager != null) {
			// Merges the panel's tags with the advanced panel's confirm tags, keeping first-seen
			// order and dropping repeats. Example: [a,b] and [b,c] give [a,b,c]. Repeated calls
			// therefore never add the same tag twice.
			String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
			if (xmlTags != null ) {
				List<String> confirmTagList = new ArrayList<String>();
				for (int i = 0; i < addXmltags.length; i++) {
					if (!confirmTagList.contains(addXmltags[i])) {
						confirmTagList.add(addXmltags[i]);
					}
				}
				for (int i = 0; i < xmlTags.length; i++) {
					if (!confirmTagList.contains(xmlTags[i])) {
						confirmTagList.add(xmlTags[i]);
					}
				}
				addXmltags = (String[]) confirmTagList.toArray(new String[0]);
			}
		}
		

		// Runs after the combo models are replaced above, because setModel resets a JComboBox
		// selection; values set any earlier would be lost.
		for( String col : colNames ) {
			setComponentValue( col, values );
		}

		setIconAndLabel( (String) values.get( "name" ), null );
	}

	@Override
	public void validate(Map values) throws CCException {
		Validator validator = new Validator( (HashMap) values );
		boolean isTemplate = (values.get("_isTemplate") != null);
		// Templates skip the required checks, but the numeric range checks below always apply.
		if (!isTemplate) {
			validator.checkRequired("udt33_address");
			// The replacement name is set only around the udt33_port required check and cleared
			// right after it.
			validator.setNameReplacement("netmapNode_udt33_port");
			validator.checkRequired("udt33_port");
			validator.clearNameReplacement();
			validator.checkRequired("max_pnode_sess");
			validator.checkRequired("max_snode_sess");		
			validator.checkRequiredArray("path");
		}

		// Ports must be in 1 to 65535, and both session limits in 0 to 255.
		validator.checkNumber("udt33_port", 1, 65535);
		validator.clearNameReplacement();
		validator.checkNumber("max_pnode_sess", 0, 255);
		validator.checkNumber("max_snode_sess", 0, 255);
	}
}
