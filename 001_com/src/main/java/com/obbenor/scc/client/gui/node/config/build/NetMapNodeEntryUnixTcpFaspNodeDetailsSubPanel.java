/*
 * Swing sub-panel for a Unix TCP node that also carries FASP settings. init fills the
 * transport-mode combo from the Unix mode values, wraps the form in a scroll pane with an Advanced
 * button, and caches the FASP controls. getValues and setValues convert between the single fasp
 * value and separate fasp.pnode and fasp.snode entries. setValues also rebuilds the modal
 * advanced-settings dialog, its properties manager and the merged confirm tags, so it must run
 * before the Advanced button is used. validate checks required fields, numeric ranges, the CRC
 * flag and the FASP bandwidth and size threshold.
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

public class NetMapNodeEntryUnixTcpFaspNodeDetailsSubPanel extends SubPanel {

	/**
	 * Pattern of allowed tcp_crc characters, passed to the validator.
	 */
	private static final String VALID_TCP_CRC_CHAR_REGEX = "N|Y";
	/**
	 * Value written back to tcp_crc when validation rejects it.
	 */
	private String UNIX_RADIO_BUTTON_DEFAULTS = "N";
	private String[] colNames;
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;
	/**
	 * Radio group name used by getRadioButton and setRadioButton, with "no" as the default when no
	 * value is stored.
	 */
	private String FASP_RADIO_BUTTON = "fasp";
	private String FASP_RADIO_BUTTON_DEFAULT = "no";
	private String NO = "no";
	private String COMMA = ",";
	private CCJComboBox faspEnabledPnode;
	private CCJComboBox faspEnabledSnode;
	private CCJComboBox faspPolicyComboBox;
	private JTextField faspBandwidthTextField;
	private JTextField faspFileSizeThresholdTextField;

	public NetMapNodeEntryUnixTcpFaspNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "unixnodedetails_tcp_fasp");
		colNames = rf.getStrings(getName() + ".controls");
		addXmltags = rf.getStrings(getName() + ".labels");
	}

	public void init() {
		super.init();

		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createAdvancedSettingsDialog(manager.getValues());
			}
		});

		final CCJComboBox modeTransportCombo = (CCJComboBox) panel.getComponentByName("mode_transport");
		// ids and labels are parallel arrays: index 0 is a blank entry and each later id is mapped
		// to its display label, so both must keep the same order for setIds and the model to
		// agree.
		List<String> tempList = new ArrayList<String>();
		tempList.add("");
		tempList.addAll(NetmapNode.getUnixModeTransportValues());
		String[] ids = tempList.toArray(new String[0]);
		String[] labels = new String[ids.length];
		labels[0] = "";
		for (int i = 1; i < ids.length; i++) {
			labels[i] = CCNetmapNode.MODE_TRANSPORT_LABEL.get(ids[i]);
		}
		modeTransportCombo.setIds(ids);
		modeTransportCombo.setModel(new DefaultComboBoxModel(labels));
		modeTransportCombo.addItemListener(new ItemListener() {
			// A non-blank choice is stored as both _sessionType and mode_transport and the manager
			// is told. Choosing the blank entry restores the stored mode, so a mode that has been
			// set cannot be cleared from the combo.
			public void itemStateChanged(ItemEvent e) {
				Object ses = modeTransportCombo.getValue();
				if (ses != null && ses.toString().trim().length() != 0) {
					manager.getValues().put("_sessionType", ses);
					manager.getValues().put("mode_transport", ses);
					manager.onItemChanged();
				} else {
					ses = manager.getValues().get("mode_transport");
					if (ses != null) {
						modeTransportCombo.setValue(ses.toString());
					}
				}
			}
		});

		// Caps ip_address input at 1015 characters when the control is a text field.
		Object o = panel.getComponentByName("ip_address");
		if (o instanceof JTextField) {
			JTextField desc = (JTextField) o;
			((AbstractDocument) desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(1015));
		}
		JPanel buttonPanel = new JPanel();
		BoxLayout bl = new BoxLayout(buttonPanel, 0);
		buttonPanel.setLayout(bl);

		// Button Panel
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);

		// Wraps the form in a scroll pane under a new outer panel; "Center" registrations let
		// lookups reach the inner form.
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent("Center", panel);
		JScrollPane scroll = new JScrollPane(main);
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		panel.putComponent("Center", main);

		if (manager.getValues().get("_isTemplate") != null) {
			disableRequiredElements(null);
		}

		// Looked up after the rewrap, so they go through the outer panel.
		faspEnabledPnode = (CCJComboBox) panel.getComponentByName("fasp.pnode");
		faspEnabledSnode = (CCJComboBox) panel.getComponentByName("fasp.snode");
		faspPolicyComboBox = (CCJComboBox) panel.getComponentByName("fasp.policy");
		faspBandwidthTextField = (JTextField) panel.getComponentByName("fasp.bandwidth");
		faspFileSizeThresholdTextField = (JTextField) panel
				.getComponentByName("fasp.filesize.threshold");
	}

	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}

		// Both FASP controls must supply a value, since equals is called on them. Equal values
		// give fasp "yes"; different ones give "(yes,no)". If either is empty, fasp is left
		// unchanged.
		if (!values.get("fasp.pnode").equals("")
				&& !values.get("fasp.snode").equals("")) {
			if (values.get("fasp.pnode").equals(values.get("fasp.snode"))) {
				values.put("fasp", values.get("fasp.pnode"));
			} else {
				values.put("fasp", "(" + values.get("fasp.pnode") + COMMA
						+ values.get("fasp.snode") + ")");
			}
		}

		// Adds the display label under __mode_transport, the tag the confirm list uses in place of
		// mode_transport.
		String modeTransport = (String) values.get("mode_transport");
		if (modeTransport != null && modeTransport.length() > 0)
			values.put("__mode_transport", CCNetmapNode.MODE_TRANSPORT_LABEL.get(modeTransport));

		// adding fasp - yes/no from fasp.pnode and fasp.snode
		getRadioButton(FASP_RADIO_BUTTON, values);

	}

	public void setValues(Map values) {
		if (values instanceof ConfigCommonParamsMap)
			((ConfigCommonParamsMap) values).setCURRENT_PANEL(2);

		// Reverses getValues: "(yes,no)" gives pnode "yes" and snode "no", with substring dropping
		// the parentheses. "yes" sets both sides, and a missing value clears both.
		String faspEnabled = (String) values.get("fasp");

		if (faspEnabled != null) {
			int commaIndex = faspEnabled.indexOf(COMMA);
			if (faspEnabled.contains(COMMA)) {
				values.put("fasp.pnode", faspEnabled.substring(1, commaIndex));
				values.put("fasp.snode",
						faspEnabled.substring(commaIndex + 1, faspEnabled.length() - 1));
			} else {
				values.put("fasp.pnode", faspEnabled);
				values.put("fasp.snode", faspEnabled);
			}

		} else {
			values.put("fasp.pnode", "");
			values.put("fasp.snode", "");
		}

		// Controls are filled only after the split, so the two FASP combos see their entries.
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}

		manager.values.put("_osType", "unix");

		// Disposes the dialog from an earlier call before building a new one.
		if (settingsDialog != null) {
			settingsDialog.superDispose();
		}
		settingsDialog = new CCDialog(manager.getDialog(), true);
		int crudMode = 0;
		if (manager instanceof AddNetMapNodeEntryWizard) {
			crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
			manager.getValues().put("_crudMode", crudMode);
		}
		// The advanced manager shares the manager's values map, which must be a HashMap.
		advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog,
				(HashMap) manager.getValues());
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

		if (advManager != null) {
			String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
			// Merges base labels and advanced tags, keeping order and dropping duplicates, then
			// renames mode_transport to __mode_transport.
			if (xmlTags != null) {
				List<String> confirmTagList = new ArrayList<String>();
				for (int i = 0; i < addXmltags.length; i++) {
					if (!confirmTagList.contains(addXmltags[i]))
						confirmTagList.add(addXmltags[i]);
				}
				for (int i = 0; i < xmlTags.length; i++) {
					if (!confirmTagList.contains(xmlTags[i]))
						confirmTagList.add(xmlTags[i]);
				}
				int modeIdx = confirmTagList.indexOf("mode_transport");
				if (modeIdx != -1)
					confirmTagList.set(modeIdx, "__mode_transport");
				addXmltags = confirmTagList.toArray(new String[0]);
			}
		}
		setIconAndLabel((String) values.get("name"), null);
		// An unset fasp radio falls back to "no".
		Object value = values.get(FASP_RADIO_BUTTON);
		if (value == null) {
			value = FASP_RADIO_BUTTON_DEFAULT;
		}
		setRadioButton(FASP_RADIO_BUTTON, value);
	}

	public String getTitle() {
		return "   " + super.getTitle();
	}

	// ======================================================================
	// Methods specific to NetMapNodeEntryUnixTcpFaspNodeDetailsSubPanel
	// ======================================================================
	private void createAdvancedSettingsDialog(Map values) {
		// Flushes the form into values and copies them into the advanced manager. The dialog is
		// cut to 80% of the main window's height when taller; for example, a 1200-pixel dialog
		// under a 1000-pixel window becomes 800.
		getValues(values);
		advManager.getValues().putAll(values);
		int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
		advManager.setWindows();
		settingsDialog.pack();
		int height = settingsDialog.getHeight() > mainAppHeight ? (int) (mainAppHeight * .8)
				: settingsDialog.getHeight();
		settingsDialog.setSize(settingsDialog.getWidth(), height);
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);

	}

	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		// templates skip the required-field checks
		if (values.get("_isTemplate") == null) {
			// Templates skip these required checks but still get the range checks below.
			validator.checkRequired("ip_address");
			validator.checkRequired("mode_transport");
			validator.checkRequiredAndNumber("max_pnode_sess", 0, 255);
			validator.checkRequiredAndNumber("max_snode_sess", 0, 255);
		}

		// Port must be 1 to 65535 and is required only outside templates; errors name it
		// netmapNode_port.
		validator.setNameReplacement("netmapNode_port");
		validator.checkNumber("port", 1, 65535);
		if (values.get("_isTemplate") == null)
			validator.checkRequired("port");
		validator.clearNameReplacement();
		validator.checkNumber("buffer_size", 0, 2147483623);

		validator.checkNumber("max_pnode_sess", 0, 255);
		validator.checkNumber("max_snode_sess", 0, 255);

		// an invalid CRC setting falls back to the default instead of failing
		try {
			validator.checkStringContainsChars("tcp_crc", VALID_TCP_CRC_CHAR_REGEX,
					"msg.validTcpCRC");
		} catch (CCException ex) {
			// The rejected value is replaced in the map by "N" rather than reported.
			values.put("tcp_crc", UNIX_RADIO_BUTTON_DEFAULTS);
		}

		Object fasp_bandWidth = values.get("fasp.bandwidth");
		// A leading "+" is rejected outright with an error tagged to the field, so "+10" fails
		// here, while "10" goes on to the range check. An empty value skips the check.
		if (fasp_bandWidth != null && fasp_bandWidth.toString().startsWith("+")) {
			CCException ex = new CCException("msg.InvalidNumberString",
					validator.getParmName("fasp.bandwidth"));
			ex.setTagName("fasp.bandwidth");
			throw ex;
		}

		if (fasp_bandWidth != null && !"".equals(fasp_bandWidth)) {
			validator.checkNumberKMG("fasp.bandwidth", 0L, Long.MAX_VALUE,
					"fasp.bandwidth");
		}

		Object fasp_filesize_threshold = values.get("fasp.filesize.threshold");
		// Same rule for the size threshold: a leading "+" fails, and an empty value skips the
		// range check.
		if (fasp_filesize_threshold != null && fasp_filesize_threshold.toString().startsWith("+")) {
			CCException ex = new CCException("msg.InvalidNumberString",
					validator.getParmName("fasp.filesize.threshold"));
			ex.setTagName("fasp.filesize.threshold");
			throw ex;
		}
		if (fasp_filesize_threshold != null && !"".equals(fasp_filesize_threshold)) {
			validator.checkNumberKMG("fasp.filesize.threshold", 0L, Long.MAX_VALUE,
					"fasp.filesize.threshold");
		}
	}
}
