/*
 * Swing sub-panel for a Unix node's TCP details in a netmap node entry. Its transport combo and
 * text fields read from and write to the manager's shared values map. Unlike the other fields, the
 * transport combo writes its choice into that map as soon as it changes. setValues fills the
 * controls, builds a modal advanced-settings dialog with its own properties manager, and widens
 * the confirmation tag list with that manager's tags. The Advanced button then shows that dialog,
 * so setValues must run before the button is pressed. validate checks the required and numeric
 * fields, and relaxes the required checks for templates.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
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
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NetMapNodeEntryUnixTcpNodeDetailsSubPanel extends SubPanel {

	/**
	 * Control names come from the resource strings under this panel's name plus ".controls";
	 * getValues and setValues walk the same list, so each listed control is copied both ways.
	 */
	private String[] colNames = rf.getStrings(getName() + ".controls");

	/**
	 * Both advManager and settingsDialog are rebuilt on each setValues call and stay null until
	 * the first one.
	 */
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;

	public NetMapNodeEntryUnixTcpNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "unixnodedetails_tcp");
		// addXmltags starts as the ".labels" resource list; setValues later appends the advanced
		// panel's tags to it.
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

		// The lookup runs on the panel built by super.init, before panel is replaced by the
		// scrolling wrapper further down.
		final CCJComboBox modeTransportCombo = (CCJComboBox) panel.getComponentByName("mode_transport");

		// The leading empty id gives the combo a blank first entry; labels[0] stays blank and the
		// rest come from MODE_TRANSPORT_LABEL, so ids[i] and labels[i] stay aligned.
		List tempList = new ArrayList();
		tempList.add("");
		tempList.addAll(NetmapNode.getUnixModeTransportValues());
		String ids[] = (String[]) tempList.toArray(new String[0]);
		String labels[] = new String[ids.length];
		labels[0]="";
		for (int i = 1; i < ids.length; i++) {
			labels[i] = CCNetmapNode.MODE_TRANSPORT_LABEL.get(ids[i]);	
		}

		modeTransportCombo.setIds(ids);
		modeTransportCombo.setModel(new DefaultComboBoxModel(labels));

		modeTransportCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object ses = modeTransportCombo.getValue();
				// A blank selection is not stored; the combo is reset to the mode_transport
				// already in the map. A real choice goes to both _sessionType and mode_transport
				// before the manager is notified.
				if (ses == null || ses.toString().trim().length() == 0) {
					ses = manager.getValues().get("mode_transport");					
					if (ses != null)
						modeTransportCombo.setValue(ses.toString());
				} else {
					manager.getValues().put("_sessionType", ses);
					manager.getValues().put("mode_transport", ses);
					manager.onItemChanged();
				}

			}
		});

		// The instanceof test skips the filter when the component is missing or is not a text
		// field.
		Object o = panel.getComponentByName("ip_address");
		if (o instanceof JTextField) {
			JTextField desc = (JTextField) o;
			((AbstractDocument) desc.getDocument())
			.setDocumentFilter(new DocumentSizeFilter(1015));

		}

		// The glue pushes the Advanced button to the right edge of the row.
		JPanel buttonPanel = new JPanel();
		BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);

		// The original panel is nested in main, main in a scroll pane, and the field panel becomes
		// a new outer panel holding the scroll pane and the button row. putComponent registers
		// main under CENTER.
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER, panel);
		JScrollPane scroll = new JScrollPane(main);

		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		panel.putComponent(BorderLayout.CENTER, main);

		// Templates get their required elements disabled, matching the relaxed checks in validate.
		if (manager.getValues().get("_isTemplate") != null) {
			disableRequiredElements(null);
		}

	}

	public void getValues(Map values) {
		for (String col: colNames)
			getComponentValue(col, values);
		// When the stored id is non-empty, its display label is also stored under
		// __mode_transport; the confirmation list built in setValues refers to that key.
		String modeTransport = (String) values.get("mode_transport");
		if (modeTransport != null && modeTransport.length() > 0) {
			values.put("__mode_transport", CCNetmapNode.MODE_TRANSPORT_LABEL.get(modeTransport));
		}
	}

	public void setValues(Map values) {
		// ConfigCommonParamsMap values are told the current panel is 2 before the controls are
		// filled.
		if (values instanceof ConfigCommonParamsMap)
			((ConfigCommonParamsMap) values).setCURRENT_PANEL(2);
		for (String col: colNames)
			setComponentValueNullSafe(col, values);

		manager.values.put("_osType", "unix");
		settingsDialog = new CCDialog(manager.getDialog(), true);


		// crudMode stays 0 and _crudMode is not stored unless the manager is an
		// AddNetMapNodeEntryWizard.
		int crudMode = 0;
		if (manager instanceof AddNetMapNodeEntryWizard) {
			crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
			manager.getValues().put("_crudMode", crudMode);
		}
		advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap)manager.getValues());

		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());


		// The confirmation tags are merged in order without duplicates, this panel's labels first.
		// For example, labels {name, mode_transport} and advanced tags {mode_transport,
		// buffer_size} give {name, __mode_transport, buffer_size}.
		if (advManager != null) {
			String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
			if (xmlTags != null){
				List<String> confirmTagList = new ArrayList<String>();
				for (int i = 0; i<addXmltags.length; i++){
					if (!confirmTagList.contains(addXmltags[i])) {
						confirmTagList.add(addXmltags[i]);
					}
				}
				for (int i = 0; i<xmlTags.length; i++){
					if (!confirmTagList.contains(xmlTags[i])) {
						confirmTagList.add(xmlTags[i]);
					}
				}

				int modeIdx = confirmTagList.indexOf("mode_transport");
				if (modeIdx != -1) {
					confirmTagList.set(modeIdx, "__mode_transport");
				}

				addXmltags = confirmTagList.toArray(new String[0]);
			}	
		}
		setIconAndLabel((String)values.get("name"), null);
	}

	/**
	 * Three leading spaces indent this panel's title.
	 */
	public String getTitle() {
		return "   " + super.getTitle();	
	}

	/**
	 * getValues runs first so the advanced manager sees the fields as edited so far, through the
	 * same map it was built with.
	 */
	private void createAdvancedSettingsDialog(Map values) {
		getValues(values);

		// keep the dialog no taller than the main window; the panel scrolls when shortened
		int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
		// With a main window 1000 high, a 1100-high dialog is cut to 800, while a 900-high dialog
		// keeps its height.
		int height = settingsDialog.getHeight() > mainAppHeight  ? (int) (mainAppHeight * .80) : settingsDialog.getHeight();

		settingsDialog.setSize(new Dimension(settingsDialog.getWidth(), height));
		settingsDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		settingsDialog.setVisible(true);

	}

	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);

		// validate the required values
		if (values.get("_isTemplate") == null) {
			// These required checks apply only to non-templates. The session counts must also be
			// numbers from 0 to 255.
			validator.checkRequired("ip_address");
			validator.checkRequired("mode_transport");
			validator.checkRequiredAndNumber("max_pnode_sess", 0, 255);
			validator.checkRequiredAndNumber("max_snode_sess", 0, 255);
		}
		// The port range and required checks run with the name replacement "netmapNode_port",
		// which is cleared once they finish.
		validator.setNameReplacement("netmapNode_port");
		validator.checkNumber("port", 1, 65535);
		if (values.get("_isTemplate") == null)
			validator.checkRequired("port");
		validator.clearNameReplacement();

		// now validate that the values have the proper value, assumes of course
		// that if an attribute is not there and is required, then it is caught
		// by the above code.
		validator.checkNumber("buffer_size", 0, 2147483623);
		validator.checkNumber("max_pnode_sess", 0, 255);
		validator.checkNumber("max_snode_sess", 0, 255);
	}
}
