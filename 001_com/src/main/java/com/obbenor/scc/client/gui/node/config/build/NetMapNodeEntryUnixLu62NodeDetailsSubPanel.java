/*
 * Builds the Unix LU6.2 node details page. init fills the mode_transport combo with a blank entry
 * followed by the Unix transport modes and wraps the form with an Advanced button. setValues loads
 * the controls, caps the buffer size, rebuilds the modal advanced dialog and merges the confirm
 * tags. getValues adds the selected mode's display label under "__mode_transport". validate checks
 * required fields, an 8-character LU name and a buffer size up to 32000, and it blanks tcp_crc in
 * the map.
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
	 * Maximum length of ip_address, which on this page holds the LU name reported as
	 * netmapNode_lu62name.
	 */
	public static final int MAX_LU62_ADDRESS_SIZE = 8;
	
	/**
	 * Control names that getValues and setValues walk through.
	 */
	private String[] colNames = rf.getStrings(getName() + ".controls");
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;

	public NetMapNodeEntryUnixLu62NodeDetailsSubPanel(PanelManager manager) {
		super(manager, "unixnodedetails_lu62");
		addXmltags = rf.getStrings(getName() + ".labels");
	}

	@Override
	public void init() {
		super.init();
		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createAdvancedSettingsDialog(manager.getValues());
			}
		});

		final CCJComboBox modeTransportCombo = (CCJComboBox) panel
				.getComponentByName("mode_transport");
		// ids and labels are parallel arrays: index 0 is blank in both, and each later label is
		// looked up from its mode id.
		List<String> tempList = new ArrayList<String>();
		tempList.add("");
		tempList.addAll(NetmapNode.getUnixModeTransportValues());
		final String[] ids = tempList.toArray(new String[] {});
		String[] labels = new String[ids.length];
		labels[0] = "";
		for (int i = 1; i < ids.length; i++) {
			labels[i] = CCNetmapNode.MODE_TRANSPORT_LABEL.get(ids[i]);
		}
		modeTransportCombo.setIds(ids);
		modeTransportCombo.setModel(new DefaultComboBoxModel(labels));
		modeTransportCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				 // Choosing the blank entry puts back the mode stored in the manager values, if
				 // there is one, so the blank cannot replace a stored mode. Choosing a real mode
				 // stores it as both _sessionType and mode_transport and then notifies the
				 // manager.
				 Object ses = modeTransportCombo.getValue();
				 if (ses == null || ses.toString().trim().length() == 0) {
				  ses = manager.getValues().get("mode_transport");
				  if (ses != null) {
				   modeTransportCombo.setValue(ses.toString());
				  }
				 } else {
				  manager.getValues().put("_sessionType", ses);
				  manager.getValues().put("mode_transport", ses);
				  manager.onItemChanged();
				 }
			}
		});

		JPanel buttonPanel = new JPanel();

		BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);

		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER, panel);
		JScrollPane scroll = new JScrollPane(main);

		panel = new CCJPanel(new BorderLayout());

		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		panel.putComponent(BorderLayout.CENTER, main);
		if (manager.getValues().get("_isTemplate") != null)
			disableRequiredElements(null);
	}

	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}
		// Stores the label under "__mode_transport", the confirm tag that setValues substitutes
		// for "mode_transport".
		String modeTransport = (String) values.get("mode_transport");
		if (modeTransport != null && modeTransport.length() > 0) {
			values.put("__mode_transport",
					CCNetmapNode.MODE_TRANSPORT_LABEL.get(modeTransport));
		}

	}

	@SuppressWarnings("unchecked")
	public void setValues(Map values) {
		if (values instanceof ConfigCommonParamsMap)
			((ConfigCommonParamsMap) values).setCURRENT_PANEL(2);
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}

		manager.values.put("_osType", "unix");

		if (settingsDialog != null) {
			settingsDialog.superDispose();
		}
		settingsDialog = new CCDialog(manager.getDialog(), true);
		int crudMode = 0;
		if (manager instanceof AddNetMapNodeEntryWizard) {
			crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
			manager.getValues().put("_crudMode", crudMode);
		}
		advManager = new NetmapNodeDetailsAdvancedPropertiesManager(
				manager.getName(), settingsDialog,
				(HashMap) manager.getValues());
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

		// since buffer size max value is 32000
		int bf = 65536;
		if ((String) values.get("buffer_size") != null
				&& !((String) values.get("buffer_size")).equals(""))
			bf = Integer.parseInt((String) values.get("buffer_size"));

		if (bf > 32000)
			values.put("buffer_size", "32000");

		if (advManager != null) {
			String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
			if (xmlTags != null) {
				List<String> confirmTagList = new ArrayList();
				for (int i = 0; i < addXmltags.length; i++) {
					if (!confirmTagList.contains(addXmltags[i]))
						confirmTagList.add(addXmltags[i]);
				}
				for (int i = 0; i < xmlTags.length; i++) {
					if (!confirmTagList.contains(xmlTags[i]))
						confirmTagList.add(xmlTags[i]);
				}
				// Same merge and rename as in the FASP panel: first occurrences are kept, and
				// "mode_transport" becomes "__mode_transport".
				int modeIdx = confirmTagList.indexOf("mode_transport");
				if (modeIdx != -1) {
					confirmTagList.set(modeIdx, "__mode_transport");
				}
				addXmltags = confirmTagList.toArray(new String[] {});
			}
		}

		setIconAndLabel((String) values.get("name"), null);
	}

	@Override
	public String getTitle() {
		return "   " + super.getTitle();
	}

	private void createAdvancedSettingsDialog(Map values) {

		getValues(values);
		advManager.getValues().putAll(values);
		int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
		advManager.setWindows();
		settingsDialog.pack();
		int height;
		if (settingsDialog.getHeight() > mainAppHeight) {
			height = (int) (mainAppHeight * 0.8);
		} else {
			height = settingsDialog.getHeight();
		}
		settingsDialog.setSize(settingsDialog.getWidth(), height);
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
	}

	public void validate(Map values) throws CCException {

		Validator validator = new Validator(values);
		if (values.get("_isTemplate") == null) {
			// Templates skip the required checks.
			validator.checkRequired("mode_transport");
			validator.setNameReplacement("netmapNode_lu62name");
			validator.checkRequired("ip_address");
			validator.clearNameReplacement();
			validator.checkRequiredAndNumber("max_pnode_sess", 0, 255);
			validator.checkRequiredAndNumber("max_snode_sess", 0, 255);
			validator.checkRequired("buffer_size");
		}
		// The LU name length limit applies to templates too.
		validator.setNameReplacement("netmapNode_lu62name");
		validator.checkString("ip_address", MAX_LU62_ADDRESS_SIZE);
		validator.clearNameReplacement();

		validator.checkNumber("buffer_size", 0, 32000);
		// clear any tcp_crc value
		String crc = (String) values.get("tcp_crc");
		// validate also changes the map: any non-empty tcp_crc is set to "".
		if (!crc.equals(""))
			values.put("tcp_crc", "");
	}
}
