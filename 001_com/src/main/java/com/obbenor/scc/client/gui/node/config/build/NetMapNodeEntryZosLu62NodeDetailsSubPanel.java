/*
 * Builds the zos LU6.2 node-details wizard panel, moves control values to and from the shared
 * value map, and validates them. init fills the combo boxes and wires two listeners. The
 * session-type listener records a new choice, and the environment listener turns the ip_address
 * field on only for AS400. The form is wrapped in a scroll pane with an Advanced button. setValues
 * fills the controls and builds a fresh modal dialog and advanced-properties manager on each call,
 * and the button shows that dialog. validate checks the port, the parallel sessions, the logmode
 * and the APPLIDs, and checks the default class against the parallel-session count.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class NetMapNodeEntryZosLu62NodeDetailsSubPanel extends SubPanel {
	/**
	 * getValues and setValues iterate over these control names, which are read from the
	 * ".controls" resource for this panel.
	 */
	private String[] colNames = rf.getStrings(getName() + ".controls");
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;
	/**
	 * The data direction from the last plain map given to setValues is kept here and copied into a
	 * later ConfigCommonParamsMap.
	 */
	String dataDirection;

	public NetMapNodeEntryZosLu62NodeDetailsSubPanel(PanelManager manager) {
		super(manager, "zosnodedetails_lu62");

		addXmltags = rf.getStrings(getName()+".labels");
	}

	@Override
	public void init() {
		super.init();
		// Must precede the replacement of panel below, since each combo is found by name in the
		// generated form.
		populateComboBoxes();
		
		final JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createAdvancedSettingsDialog(manager.getValues());
			}
		});
		
		final CCJComboBox sessTypeCombo = (CCJComboBox) panel.getComponentByName("sesstype");
		List tempList = new ArrayList();
		tempList.add(""); // add blank entry to start of array
		tempList.addAll(NetmapNode.getZosSessionTypes());
		String[] ids = (String[]) tempList.toArray(new String[0]);
		sessTypeCombo.setIds(ids);
		sessTypeCombo.setModel(new DefaultComboBoxModel(ids));
		sessTypeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object ses = sessTypeCombo.getValue();
				// A blank selection restores the stored "sesstype" value instead of clearing it.
				if (ses == null || ses.toString().trim().length() == 0) {
					// an attempt to clear resets to the previous value
					ses = manager.getValues().get("sesstype");
					if (ses != null) {
						sessTypeCombo.setSelectedItem(ses);
					}
				} else {
					// A non-blank choice is saved under both keys and the manager is notified.
					manager.getValues().put("_sessionType", ses);
					manager.getValues().put("sesstype", ses);
					manager.onItemChanged();
				}
			}
		});
		
		// environment handler - the IP address field is enabled only for AS400
		final CCJComboBox envCombo = (CCJComboBox) panel.getComponentByName("environment");
		envCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object env = envCombo.getValue();
				Object ipAddressTF = panel.getComponentByName("ip_address");
				if ( (ipAddressTF != null) && (ipAddressTF instanceof JTextField) ) {
					// The match ignores case, so "as400" also enables the field; any other value,
					// or no value, disables both editing and input.
					if (env != null && env.toString().equalsIgnoreCase("AS400")) {
						((JTextField)ipAddressTF).setEnabled(true);
						((JTextField)ipAddressTF).setEditable(true);
					} else {
						((JTextField)ipAddressTF).setEditable(false);
						((JTextField)ipAddressTF).setEnabled(false);
					}
				}
			}
		});
			
		JPanel buttonPanel = new JPanel();
		
				
		BoxLayout bl = new BoxLayout(buttonPanel,BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);
		
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER,panel);
		main.setPreferredSize(main.getPreferredSize());

		JScrollPane scroll = new JScrollPane(main);

		// After this, panel is the wrapper holding the scrolled form and the button row.
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		panel.putComponent(BorderLayout.CENTER,main);
		
		if (manager.getValues().get("_isTemplate") != null) {
			disableRequiredElements(null);
		}
	}

	private void populateComboBoxes() {
		populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
		populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
		populateComboBox("datadirection", NetmapNode.getZosDataDirections());
		List envList = NetmapNode.getZosEnvironments();
		String env = (String) manager.getValues().get("environment");
		if (env != null && env.length() > 0 && !envList.contains(env)) {
			// A stored environment not in the standard list is put first on a copy, so it stays
			// selectable and NetmapNode's list is not changed.
			envList = new ArrayList(envList);// work on a copy
			envList.add(0, env);
		}
		populateComboBox("environment", envList);
	}

	private void populateComboBox(String comboName, List comboValues) {
		CCJComboBox combo = (CCJComboBox) panel.getComponentByName(comboName);
		List comboValuesWithSpace = new ArrayList();
		comboValuesWithSpace.add(""); // add blank entry to start of array
		comboValuesWithSpace.addAll(comboValues);
		String[] items = (String[]) comboValuesWithSpace.toArray(new String[0]);
		combo.setIds(items);
		combo.setModel(new DefaultComboBoxModel(items));
	}

	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}
	}

	public void setValues(Map values) {
		if (values instanceof ConfigCommonParamsMap) {
			((ConfigCommonParamsMap)values).setCURRENT_PANEL(3);
			if (dataDirection != null) {
				((ConfigCommonParamsMap)values).put("datadirection",dataDirection);
			}
		} else {
			dataDirection = (String)values.get("datadirection");
		}
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}

		manager.values.put("_osType", "zos");
		if (settingsDialog != null) {
			// Each call replaces the dialog and advanced manager so they work on the current value
			// map.
			settingsDialog.superDispose();
		}
		settingsDialog = new CCDialog(manager.getDialog(), true);
		int crudMode = 0;
		if (manager instanceof AddNetMapNodeEntryWizard) {
			crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
			manager.getValues().put("_crudMode", crudMode);
		}
		advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(),settingsDialog,(HashMap)manager.getValues());
		// size the dialog to its contents
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		// merge the advanced panel's confirm tags into this panel's tags
		if (advManager != null) {
			String[] xmlTags = advManager.getAdvancedPanelConfirmTags(); 
			if (xmlTags != null) {
				List confirmTagList = new ArrayList();
				for (int i=0;i<addXmltags.length;i++) {
					// The merge keeps the first occurrence of each tag in order; unlike the CTCA
					// panel, no tags are excluded.
					if (!confirmTagList.contains(addXmltags[i])) {
						confirmTagList.add(addXmltags[i]);
					}
				}
				for (int i=0;i<xmlTags.length;i++) {
					if (!confirmTagList.contains(xmlTags[i])) {
						confirmTagList.add(xmlTags[i]);
					}
				}
				addXmltags = (String[]) confirmTagList.toArray(new String[0]);
			}
		}
		
		setIconAndLabel((String) values.get("name"), null); // node label shows the name
	}

	public String getTitle() {
		return "   " + super.getTitle();
	}

	private void createAdvancedSettingsDialog (Map values) {
		// The control values are copied into the map before the advanced manager receives them,
		// and this depends on setValues having created advManager and settingsDialog.
		getValues(values);
		advManager.getValues().putAll(values);
		int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
		advManager.setWindows();
		settingsDialog.pack();
		// A dialog taller than the main window is cut to 80% of the window height, so a 1200-pixel
		// dialog under a 1000-pixel window becomes 800 pixels.
		int height = settingsDialog.getHeight() > mainAppHeight ? (int)(mainAppHeight*.8) : settingsDialog.getHeight();
		settingsDialog.setSize(settingsDialog.getWidth(), height);
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
	}

	public void validate(Map values) throws CCException {
		boolean template = false;
		Validator validator = new Validator(values);

		// Only templates require sesstype and environment up front; the logmode requirement here
		// also applies below to every entry.
		if (values.get("_isTemplate") != null) {
			template = true;
			validator.checkRequired("sesstype");
			validator.checkRequired("environment");
			validator.checkRequired("logmode");
		}

		validator.setNameReplacement("netmapNode_zos_snaport");
		validator.checkString("port",8);
		validator.checkRequired("port");

		validator.clearNameReplacement();
		validator.checkString("securitynodetype", 4000);
		validator.checkString("datadirection", 4000);
		
		// Parallel sessions must be given and lie between 2 and 255.
		validator.checkRequiredAndNumber("onlyparsess", 2, 255);

		String env = (String)values.get("environment");
		// The IP address is checked and required only for the AS400 environment, which is the same
		// case where the field is enabled.
		if (env != null && env.equalsIgnoreCase("AS400")) {
			validator.setNameReplacement("netmapNode_zos_snufip_address");
			validator.checkString("ip_address",4000);
			validator.checkRequired("ip_address");
			validator.clearNameReplacement();
		}
		
		validator.checkString("environment",4000);

		validator.checkString("logmode",4000);
		validator.checkRequired("logmode");
		
        if (!template) {
           // For non-template entries buffer_size is dropped from the map before it is returned.
           values.remove("buffer_size");
        }

		String applids = (String)values.get("applids");
		String batchApplids = (String)values.get("batch_applids");
		String cicsApplids = (String)values.get("cics_applids");
		String tsoApplids = (String)values.get("tso_applids");
		if (applids != null && applids.length() > 0) {
			values.put("applids",applids.toUpperCase());
			// Any non-empty batch, CICS or TSO APPLID list conflicts with a plain applids value.
			if( (batchApplids != null && batchApplids.length() > 0) ||
					(cicsApplids != null && cicsApplids.length() > 0) ||
					(tsoApplids != null && tsoApplids.length() > 0)) {
				CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("tso_applids"));
				ccex.setTagName("name");
				throw ccex;
			}
		}
		validator.checkStringList("applids", 8, "", true);

		String parSess = (String)values.get("onlyparsess");
		if (parSess == null || parSess.length() <= 0) {
			validator.checkRequiredAndNumber("class", 1, 255);
		} else {
			String defClass = (String)values.get("class");
			int defClassVal = 0;
			// The default class is bounded by the parallel sessions: with "4", a class of "5"
			// throws, while "3" passes on to the range check.
			int parSessVal = Integer.parseInt(parSess.trim());
			if (defClass == null || defClass.length() <= 0) {
				
			} else {
				try {
					defClassVal = Integer.parseInt(defClass.trim());
					if (defClassVal > parSessVal) {
						CCException ccex = new CCException("msg.parallelSessionsMustBeEqualToOrGreaterThanDefaultClass");
						ccex.setTagName("class");
						throw ccex;
					}				
				} catch (NumberFormatException nf) {
					// not a number - default validation will reject it next
				} 
			}
			// This check handles a blank or non-numeric class and enforces the range from 1 to the
			// parallel-session count.
			validator.checkRequiredAndNumber("class", 1, parSessVal);
		}
	}
}
