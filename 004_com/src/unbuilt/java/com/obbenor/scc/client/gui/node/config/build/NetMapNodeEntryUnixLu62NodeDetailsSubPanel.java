/*
 * Supplies the LU6.2 details page for a Unix netmap node entry and keeps it in step with the panel
 * manager's shared value map. init wraps the generated form in a scroll pane with an Advanced
 * button and fills the transport-mode combo. setValues loads the controls, rebuilds the modal
 * advanced-settings dialog and merges its confirm tags into addXmltags. getValues copies control
 * values back into the map and adds a display label, and validate checks required and ranged
 * fields. setValues must run before the Advanced button is used, because settingsDialog is only
 * created there.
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
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

public class NetMapNodeEntryUnixLu62NodeDetailsSubPanel extends SubPanel {
	/**
	 * Same limit as the literal 8 that validate applies to ip_address.
	 */
	public static final int MAX_LU62_ADDRESS_SIZE = 8;

	/**
	 * Resolved from the resource key "<panel name>.controls"; getValues and setValues walk this
	 * list to move values between the controls and the map.
	 */
	private String[] colNames = rf.getStrings(getName() + ".controls");
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;

	public NetMapNodeEntryUnixLu62NodeDetailsSubPanel(
			PanelManager manager) {
		super(manager, "unixnodedetails_lu62");

		// Starts as the panel's own label tags; setValues later extends it with the advanced
		// dialog's confirm tags.
		addXmltags = rf.getStrings(getName() + ".labels");
	}

	/**
	 * Override the init() method to set our advanced properties button
	 */
	public void init() {
		super.init();

		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes the manager's live map, so current control values are written into it
				// before the dialog opens.
				createAdvancedSettingsDialog(manager.getValues());
			}
		});

		final CCJComboBox modeTransportCombo = (CCJComboBox) panel
				.getComponentByName("mode_transport");
		// Builds parallel id and label arrays with a blank first entry; labels[i] is the
		// MODE_TRANSPORT_LABEL entry for ids[i], so two transport ids give arrays of length 3 with
		// position 0 empty.
		List tempList = new ArrayList();
		tempList.add("");
		tempList.addAll(NetmapNode.getUnixModeTransportValues());
		String[] ids = (String[]) (String[]) tempList.toArray(new String[0]);
		String[] labels = new String[ids.length];

		labels[0] = "";
		for (int i = 1; i < ids.length; ++i) {
			labels[i] = (String) CCNetmapNode.MODE_TRANSPORT_LABEL
					.get(ids[i]);
		}

		modeTransportCombo.setIds(ids);
		modeTransportCombo.setModel(new DefaultComboBoxModel(labels));

		// A non-blank choice is stored under both _sessionType and mode_transport and the manager
		// is notified; picking the blank entry instead restores the stored mode_transport, so a
		// mode once set cannot be cleared here.
		modeTransportCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object ses = modeTransportCombo.getValue();
				if ((ses != null) && (ses.toString().trim().length() != 0)) {
					manager.getValues().put("_sessionType",ses);
					manager.getValues().put("mode_transport",ses);
					manager.onItemChanged();
				} else {
					ses = manager.getValues().get("mode_transport");
					if (ses != null) {
						modeTransportCombo.setValue(ses.toString());
					}
				}
			}
		});

		JPanel buttonPanel = new JPanel();
		BoxLayout bl = new BoxLayout(buttonPanel, 0);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);

		// panel is reassigned to the outer wrapper, so code that uses panel afterwards gets the
		// wrapper rather than the generated form; each wrapper records its child under "Center".
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, "Center");
		main.putComponent("Center", panel);

		JScrollPane scroll = new JScrollPane(main);

		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, "Center");
		panel.add(buttonPanel, "South");
		panel.putComponent("Center", main);
		// Matches validate, which also skips the required checks when _isTemplate is present.
		if (this.manager.getValues().get("_isTemplate") != null)
			disableRequiredElements(null);
	}

	/**
	 * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
	 */
	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}

		// The extra __mode_transport key holds the display label; setValues swaps mode_transport
		// for __mode_transport in the confirm tags so the label is what gets confirmed.
		String modeTransport = (String) values.get("mode_transport");
		if ((modeTransport != null) && (modeTransport.length() > 0)) {
			values.put("__mode_transport",
					(String) CCNetmapNode.MODE_TRANSPORT_LABEL
							.get(modeTransport));
		}
	}

	/**
	 * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
	 */
	public void setValues(Map values) {
		if ((values instanceof ConfigCommonParamsMap))
			((ConfigCommonParamsMap) values).setCURRENT_PANEL(2);
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}
		// Written before the advanced properties manager is built from the same map.
		this.manager.values.put("_osType", "unix");

		// Each call builds a new modal dialog and properties manager, disposing the previous dialog.
		if (this.settingsDialog != null) {
			this.settingsDialog.superDispose();
		}
		this.settingsDialog = new CCDialog(this.manager.getDialog(), true);

		// _crudMode is only written when the manager is the add wizard; other managers leave any
		// existing value untouched.
		int crudMode = 0;
		if ((this.manager instanceof AddNetMapNodeEntryWizard)) {
			crudMode = ((AddNetMapNodeEntryWizard) this.manager)
					.getCrudMode();
			this.manager.getValues().put("_crudMode",
					Integer.valueOf(crudMode));
		}

		// The manager's map is cast to HashMap, so any other Map type throws ClassCastException
		// here.
		this.advManager = new NetmapNodeDetailsAdvancedPropertiesManager(this.manager.getName(),this.settingsDialog, (HashMap) this.manager.getValues());
		this.settingsDialog.pack();
		this.settingsDialog.setResizable(true);

		this.settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

		// Merges the panel's tags first and then the advanced tags, dropping duplicates and
		// keeping order: [name, mode_transport] plus [mode_transport, buffer_size] gives [name,
		// __mode_transport, buffer_size].
		if (this.advManager != null) {
			String[] xmlTags = this.advManager.getAdvancedPanelConfirmTags();
			if (xmlTags != null) {
				List confirmTagList = new ArrayList();
				for (int i = 0; i < this.addXmltags.length; ++i) {
					if (!(confirmTagList.contains(this.addXmltags[i]))) {
						confirmTagList.add(this.addXmltags[i]);
					}
				}

				for (int i = 0; i < xmlTags.length; ++i) {
					if (!(confirmTagList.contains(xmlTags[i]))) {
						confirmTagList.add(xmlTags[i]);
					}
				}

				int modeIdx = confirmTagList.indexOf("mode_transport");

				if (modeIdx != -1) {
					confirmTagList.set(modeIdx, "__mode_transport");
				}

				this.addXmltags = ((String[]) (String[]) confirmTagList.toArray(new String[0]));
			}
		}
		setIconAndLabel((String) values.get("name"), null);
	}

	public String getTitle() {
		// Indents the inherited title by three spaces.
		String spaceStr = "   ";
		return spaceStr + super.getTitle();
	}

	/**
	 * Method that reads the provided values and displays our advanced
	 * properties dialog to the user
	 * 
	 * @param values
	 */
	private void createAdvancedSettingsDialog(Map values) {
		// Flushes the current control values into the map before the dialog is shown.
		getValues(values);

		int height = 0;
		int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();

		// Caps the dialog at 80% of the main window height and keeps its width: a 1200 px dialog
		// under a 1000 px window becomes 800 px.
		if (this.settingsDialog.getHeight() > mainAppHeight) {
			height = (int) (mainAppHeight * 0.8D);
		} else {
			height = this.settingsDialog.getHeight();
		}

		this.settingsDialog.setSize(new Dimension(
				this.settingsDialog.getWidth(), height));

		this.settingsDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());

		this.settingsDialog.setVisible(true);
	}

	/**
	 * @throws CCException
	 * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		// Required checks run only for non-templates, while the ip_address length (8) and
		// buffer_size range (0 to 32000) checks always run; the name replacement is cleared so
		// later messages use their own field names.
		if (values.get("_isTemplate") == null) {
			validator.checkRequired("mode_transport");
			validator.setNameReplacement("netmapNode_lu62name");
			validator.checkRequired("ip_address");
			validator.clearNameReplacement();
			validator.checkRequiredAndNumber("max_pnode_sess", 0, 255);
			validator.checkRequiredAndNumber("max_snode_sess", 0, 255);
			validator.checkRequired("buffer_size");
		}
		validator.setNameReplacement("netmapNode_lu62name");
		validator.checkString("ip_address", 8);
		validator.clearNameReplacement();
		validator.checkNumber("buffer_size", 0, 32000);
	}
}
