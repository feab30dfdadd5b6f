/*
 * Supplies the details page for a Unix netmap node entry, whose plain, default or local variant is
 * chosen from the manager's values before construction. init wraps the generated form in a scroll
 * pane with an Advanced button and caps the ip_address field length. setValues loads the controls,
 * derives the UDT33 port and address, rebuilds the modal advanced-settings dialog and merges its
 * confirm tags into addXmltags. validate runs template-aware required checks, a comma-separated
 * port check and, for local nodes, a pairing check between ports and addresses.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NetMapNodeEntryUnixNodeDetailsSubPanel extends SubPanel {
	/**
	 * Resolved from the resource key "<panel name>.controls", so each panel variant has its own
	 * control list.
	 */
	private String[] colNames = rf.getStrings(getName() + ".controls");
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;

	public NetMapNodeEntryUnixNodeDetailsSubPanel(
			PanelManager manager) {
		// The panel name is needed before the instance exists, hence the static helper working on
		// the manager's values.
		super(manager, getPanelName(manager.getValues()));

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
				createAdvancedSettingsDialog(manager.getValues());
			}
		});
		// Only applies when the control is a JTextField, limiting its text to 1015 characters.
		Object o = panel.getComponentByName("ip_address");
		if ((o instanceof JTextField)) {
			JTextField desc = (JTextField) o;
			((AbstractDocument) desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(1015));
		}
		JPanel buttonPanel = new JPanel();
		BoxLayout bl = new BoxLayout(buttonPanel, 0);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);

		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(this.panel, "Center");
		main.putComponent("Center", this.panel);

		JScrollPane scroll = new JScrollPane(main);

		// panel is reassigned to the outer wrapper holding the scroll pane and button bar, so
		// later uses of panel get the wrapper.
		this.panel = new CCJPanel(new BorderLayout());
		this.panel.add(scroll, "Center");
		this.panel.add(buttonPanel, "South");
		this.panel.putComponent("Center", main);
		if (this.manager.getValues().get("_isTemplate") != null)
			disableRequiredElements(null);
	}

	/**
	 * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
	 */
	public void getValues(Map values) {
		for (String col : colNames)
			getComponentValue(col, values);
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
		String temp = "";
		// When neither sesstype nor _mode_transport equals UDT33, the dedicated udt33_port and
		// udt33_address values are copied; otherwise the node's own port and ip_address serve as
		// the UDT33 values. Missing keys store null, and a non-String value makes the cast throw.
		if (((values.get("sesstype") == null) || (!((String) values.get("sesstype")).equals("UDT33")))
				&& ((values.get("_mode_transport") == null) || 
						    (!((String) values.get("_mode_transport")).equals("UDT33")))) {
			temp = (String) values.get("udt33_port");
			this.manager.values.put("_udt33_port", temp);
			temp = (String) values.get("udt33_address");
			this.manager.values.put("_udt33_address", temp);
		} else {
			temp = (String) values.get("port");
			this.manager.values.put("_udt33_port", temp);
			temp = (String) values.get("ip_address");
			this.manager.values.put("_udt33_address", temp);
		}

		this.manager.values.put("_osType", "unix");

		// A fresh modal dialog and advanced manager are built on every call, and the manager's map
		// must be a HashMap for the cast below.
		this.settingsDialog = new CCDialog(this.manager.getDialog(), true);
		int crudMode = 0;
		if ((this.manager instanceof AddNetMapNodeEntryWizard)) {
			crudMode = ((AddNetMapNodeEntryWizard) this.manager).getCrudMode();
			this.manager.getValues().put("_crudMode", Integer.valueOf(crudMode));
		}
		this.advManager = new NetmapNodeDetailsAdvancedPropertiesManager(this.manager
				.getName(), this.settingsDialog, (HashMap) this.manager
				.getValues());
		this.settingsDialog.pack();
		this.settingsDialog.setResizable(true);

		this.settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

		if (this.advManager != null) {
			String[] xmlTags = this.advManager
					.getAdvancedPanelConfirmTags();
			if (xmlTags != null) {
				// Panel tags come first, then advanced tags, with duplicates dropped;
				// mode_transport is renamed to __mode_transport.
				List confirmTagList = new ArrayList();
				for (int i = 0; i < this.addXmltags.length; ++i) {
					if (!confirmTagList.contains(this.addXmltags[i])) {
						confirmTagList.add(this.addXmltags[i]);
					}
				}

				for (int i = 0; i < xmlTags.length; ++i) {
					if (!confirmTagList.contains(xmlTags[i])) {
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
		getValues(values);

		int height = 0;
		int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();

		// Caps the dialog at 80% of the main window height: a 900 px window gives at most 720 px.
		if (this.settingsDialog.getHeight() > mainAppHeight)
			height = (int) (mainAppHeight * 0.8D);
		else {
			height = this.settingsDialog.getHeight();
		}

		this.settingsDialog.setSize(new Dimension(this.settingsDialog
				.getWidth(), height));

		this.settingsDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());

		this.settingsDialog.setVisible(true);
	}

	private static String getPanelName(Map values) {
		// The default-node test is checked first, so a map matching both tests yields the default
		// variant.
		String panelName = "unixnodedetails";
		if (NodeConfigUtils.isDefaultNode(values)) {
			panelName = "unixdefaultnodedetails";
		}else if (NodeConfigUtils.isLocalNode(values)) {
			     panelName = "unixlocalnodedetails";
		}
		return panelName;
	}

	/**
	 * @throws CCException
	 * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		if (values.get("_isTemplate") == null) {
			// values must contain "name" for non-templates, or the equals call throws
			// NullPointerException; tcp.ip.default is exempt from requiring buffer_size.
			validator.checkRequiredAndNumber("max_pnode_sess", 0, 255);
			validator.checkRequiredAndNumber("max_snode_sess", 0, 255);
			if (!values.get("name").equals("tcp.ip.default")) {
				validator.checkRequired("buffer_size");
			}
			if (NodeConfigUtils.isLocalNode(values)) {
				validator.checkNumber("tcp_api_inactivity_timeout", 0, 86399);
				validator.checkNumber("tcp_api_bufsize", 1, 2147483647);
			}
		}
		// Local-node status is read from the manager's map rather than from the values argument,
		// and port errors are then reported as tcpapiport.
		String portReplaceTag = "netmapNode_" + (NodeConfigUtils.isLocalNode(this.manager.getValues()) ? "tcpapiport" : "port");

		validator.setNameReplacement(portReplaceTag);
		validator.checkCommaSeparatedPorts("port");
		validator.clearNameReplacement();
		if (NodeConfigUtils.isLocalNode(this.manager.getValues())) {
			String xx = (String) values.get("port");
			String yy = (String) values.get("ip_address");
			String[] x = null;
			String[] y = null;
			// For local nodes, port and ip_address are comma lists that must pair one-to-one:
			// "1,2" with "a,b" passes, "1,2" with "a" fails, and "1" with "" fails because exactly
			// one string is empty. Two empty strings pass, since each splits into one empty
			// element.
			if ((xx != null) && (yy != null)) {
				 x = ((String) values.get("port")).split(",");
				 y = ((String) values.get("ip_address")).split(",");
			}
			if ((x == null) || (y == null) || 
			    (x.length == 0) || (y.length == 0) || 
			    (x.length != y.length) || 
			    ((xx.length() == 0) && (yy.length() != 0)) || 
			    ((yy.length() == 0) && (xx.length() != 0)))
				throw new CCException("msg.tcpapiAddressAndPorts");
		}
		// These range checks also run for templates, unlike the required checks above.
		validator.checkNumber("buffer_size", 0, 2147483647);
		validator.checkNumber("max_pnode_sess", 0, 255);
		validator.checkNumber("max_snode_sess", 0, 255);
	}
}
