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
 * NetmapNodeDetailsWindowsAPPCSubPanel.
 */
public class NetmapNodeDetailsWindowsAPPCSubPanel extends SubPanel {
    // instance variables
    private String[] colNames;
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    CCDialog settingsDialog;
    CCNetmapCommPath[] commpaths;
    private boolean purgeCommPath = false;

    /**
     * Constructor.
     * 
     * @param manager
     *            the panel manager.
     */
    public NetmapNodeDetailsWindowsAPPCSubPanel(final PanelManager manager) {
	super(manager, "nodedetails_win_appc");

	// the controls
	colNames = rf.getStrings(this.getName() + ".controls");

	// the controls to check the required state
	addXmltags = colNames;
    }

    @Override
    public void init() {

	super.init();

	// sync session type and protocol
	{
	    Object component = panel.getComponentByName("sessiontype");
	    if (component instanceof JComboBox) {
		final JComboBox box = (JComboBox) component;
		box.addItemListener(new ItemListener() {
		    /**
		     * Invoked when an item has been selected or deselected by the user.
		     */
		    @Override
		    public void itemStateChanged(ItemEvent e) {

			String sel = (String) box.getSelectedItem();
			if ((sel != null) && (sel.trim().length() > 0)) {
			    manager.values.put("sessiontype", sel);
			    manager.onSessionTypeChange(sel, commpaths);
			    manager.onItemChanged();
			} else {
			    // A blank selection is reverted to the stored session type instead of being saved.
			    box.setSelectedItem(manager.values.get("sessiontype"));
			    manager.onItemChanged();
			}
		    }
		});
	    }
	}

	// max size for network_name and partner_lu

	{
	    // Input is capped at 8 characters by the document filter.
	    Object component = panel.getComponentByName("network_name");
	    if (component instanceof JTextField) {
		JTextField name = (JTextField) component;
		((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
	    }
	}
	{
	    Object component = panel.getComponentByName("partner_lu");
	    if (component instanceof JTextField) {
		JTextField name = (JTextField) component;
		((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
	    }
	}

	// fill the operating system list with the windows netmap values
	{
	    Object component = panel.getComponentByName("operating_system");
	    if (component instanceof JComboBox) {
		// The operating system choices are replaced by the Windows list for netmap nodes.
		List osL = NetmapNode.getWindowsOss();
		DefaultComboBoxModel model = new DefaultComboBoxModel(osL.toArray(new String[0]));
		((JComboBox) component).setModel(model);
	    }
	}

	// add an advanced button next to the picklistpanel
	Object component = panel.getComponentByName("path");
	// add the advanced button
	JButton advanced = new JButton(rf.getString("button.advanced"));
	advanced.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		advanced();
	    }
	});
	// we must put the advanced button in another panel on the right
	// to preserve the dimension of any other textfields
	JPanel buttonPanel = new JPanel();
	BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
	buttonPanel.setLayout(bl);
	buttonPanel.add(Box.createHorizontalGlue());
	buttonPanel.add(advanced);
	// add the panel to a layout in the center
	CCJPanel main = new CCJPanel(new BorderLayout());
	main.add(panel, BorderLayout.CENTER);
	main.putComponent("Center", panel);
	JScrollPane scroll = new JScrollPane(main);
	// and also add the button panel to the frame
	panel = new CCJPanel(new BorderLayout());
	panel.add(scroll, BorderLayout.CENTER);
	panel.add(buttonPanel, BorderLayout.SOUTH);
	panel.putComponent("Center", main);
	// template mode: disable the required elements
	if (manager.getValues().get("_isTemplate") != null) {
	    // Template mode runs with the required checks relaxed, matching validate.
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

    /**
     * Gets the title for the subpanel.
     * 
     * @return
     *         <code>String</code> Title for the subpanel.
     */
    @Override
    public String getTitle() {

	// The leading spaces indent the title relative to other subpanels.
	return "   " + super.getTitle();
    }

    /**
     * Gets the values from the UI and places them in the map.
     * 
     * @param values
     *            Stores control names (key) and values.
     */
    @Override
    public void getValues(Map values) {

	for (String col : colNames) {
	    getComponentValue(col, values);
	}
    }

    /**
     * Sets the values in the UI.
     * 
     * @param values
     *            Stores control names (key) and values.
     */
    @Override
    public void setValues(Map values) {

	// allow default values in template mode
	boolean isTemplate = values.get("_isTemplate") != null;
	if (values instanceof ConfigCommonParamsMap) {
	    ((ConfigCommonParamsMap) values).setCURRENT_PANEL(1);
	}

	// path pcikitem
	Object component = panel.getComponentByName("path");
	if (component instanceof PickListPanel) {
	    // first determine the list supplied by the user
	    Object combined = manager.values.get("config_nodes"); // from left node list
	    Object serversValue = manager.values.get("servers"); // from server table
	    combined = NodeConfigUtils.combineServers(combined, serversValue);
	    // Continue only in template mode or when at least one server is configured. A non-array
	    // result counts as no servers.
	    if ((isTemplate) || ((combined instanceof String[]) && (((String[]) combined).length > 0))) {
		if (!isTemplate) {
		    String[] servers = (String[]) combined;

		    // Kept in a field because the session type listener passes it to onSessionTypeChange.
		    // Until this runs it is null.
		    commpaths = NodeConfigUtils.getCommPaths(servers);
		    ArrayList commPathsList = new ArrayList();
		    for (int i = 0; i < commpaths.length; i++)
			commPathsList.add(commpaths[i].getId());
		    // drop the currently selected value if not in the list
		    String nodeProtocol = (String) values.get("sessiontype");
		    for (int i = 0; i < servers.length; i++) {
			CCNode node = cc.getNode(servers[i]);
			if ((node != null) && node.isWindows()) {
			    node.getId();
			    if (node.getNetmap_commpath() != null) {
				ArrayList list = new ArrayList();
				for (int j = 0; j < commpaths.length; j++) {
				    String protocol = commpaths[j].getAttribute("protocol");
				    // Offered paths are those with protocol APPC plus those matching the current
				    // session type.
				    if ((protocol != null) && (protocol.equals("APPC") || (protocol.equals(nodeProtocol)))) {
					list.add(commpaths[j].getAttribute("name"));
				    }
				}

				String[] paths = (String[]) list.toArray(new String[0]);

				// The user's saved paths are filtered only once per panel instance. After the
				// first pass with a non-empty path value, later setValues calls keep whatever
				// "path" already holds.
				if (!purgeCommPath) {
				    Object x = values.get("path");
				    if ((x != null) && (commpaths.length != 0)) {
					String[] userPaths;
					if (x instanceof String[]) {
					    userPaths = (String[]) x;
					} else {
					    if (x instanceof String) {
						userPaths = ((String) x).split(",");
					    } else {
						userPaths = new String[1];
						userPaths[0] = (String) x;
					    }
					}
					if (userPaths.length != 0) {
					    purgeCommPath = true;
					}

					// Saved paths that are not among the comm path ids are blanked and counted,
					// then left out of the compacted array. For example, "A,B,C" with only A and C
					// known gives j=1 and the array {A, C}.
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
					// Stored shape depends on the count: an array for two or more, a plain string
					// for one, and "" for none.
					if (userPaths1.length > 1) {
					    values.put("path", userPaths1);
					} else {
					    if (userPaths1.length == 1) {
						values.put("path", userPaths1[0]);
					    } else {
						values.put("path", "");
					    }
					}

				    }
				}

				((PickListPanel) component).populatePanel(paths);
				// Only the first Windows node with a netmap comm path fills the pick list. Later
				// servers are not consulted.
				break;
			    }
			}
		    }
		} else {
		    // Get template comm paths
		    commpaths = (CCNetmapCommPath[]) cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]);
		    ArrayList list = new ArrayList();
		    for (int j = 0; j < commpaths.length; j++) {
			String protocol = commpaths[j].getAttribute("protocol");
			if ((protocol != null) && protocol.equals("APPC")) {
			    list.add(commpaths[j].getAttribute("name"));
			}
		    }
		    String[] paths = (String[]) list.toArray(new String[0]);
		    ((PickListPanel) component).populatePanel(paths);
		}
	    }
	}

	// appc_mode combobox
	component = panel.getComponentByName("appc_mode");
	if (component instanceof JComboBox) {
	    // first determine the list supplied by the user
	    Object combined = manager.values.get("config_nodes"); // from left node list
	    Object serversValue = manager.values.get("servers"); // from server table
	    combined = NodeConfigUtils.combineServers(combined, serversValue);
	    if ((isTemplate) || ((combined instanceof String[]) && (((String[]) combined).length > 0))) {
		if (!isTemplate) {
		    // the current value
		    String appcMode = (String) values.get("appc_mode");
		    boolean selectedModeAvailable = false;

		    String[] servers = (String[]) combined;
		    CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);

		    for (int i = 0; i < servers.length; i++) {
			CCNode node = cc.getNode(servers[i]);
			if ((node != null) && node.isWindows()) {
			    node.getId();
			    if (node.getNetmap_mode() != null) {
				// allow an empty value
				ArrayList list = new ArrayList();
				// The leading empty entry lets the user leave the mode unset.
				list.add("");
				// from the modes determine the list with the active prot type
				for (int j = 0; j < modes.length; j++) {
				    CCNetmapMode mode = modes[j];
				    String protocol = mode.getAttribute("protocol");
				    if ((protocol != null) && protocol.equals("APPC")) {
					list.add(modes[j].getAttribute("name"));
					// if appcMode not null and equals existing mode then use it
					if ((appcMode != null) && appcMode.equals(modes[j].getAttribute("name"))) {
					    selectedModeAvailable = true;
					}
				    }
				}
				DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray(new String[0]));
				((JComboBox) component).setModel(model);
				// The saved mode is reselected only if it is one of the listed APPC modes.
				// Otherwise the new model's default selection stands.
				if (selectedModeAvailable) {
				    ((JComboBox) component).setSelectedItem(appcMode);
				}
				// As with the paths, only the first Windows node with a netmap mode builds the
				// mode list.
				break;
			    }
			}
		    }
		} else {
		    // all existing modes are valid

		    CCNetmapMode[] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
		    ArrayList list = new ArrayList();
		    // allow empty mode in template mode
		    list.add("");
		    // from the modes determine the list with the active prot type
		    for (int j = 0; j < modes.length; j++) {
			CCNetmapMode mode = modes[j];
			String protocol = mode.getAttribute("protocol");
			if ((protocol != null) && protocol.equals("APPC")) {
			    list.add(modes[j].getAttribute("name"));
			}
		    }
		    DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray(new String[0]));
		    ((JComboBox) component).setModel(model);
		}
	    } else {
		// no servers defined: keep the current appc_mode in the combobox

		Object appcMode = values.get("appc_mode");
		// With no servers and not in template mode, the combobox shows only the saved mode. If
		// none is saved, the existing model is left unchanged.
		if (appcMode != null) {
		    ArrayList list = new ArrayList();
		    list.add(appcMode);
		    DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray(new String[0]));
		    ((JComboBox) component).setModel(model);
		}
	    }
	}

	// anything else

	manager.values.put("_osType", "windows");
	// The dialog and advanced manager are rebuilt on every setValues. advanced() depends on
	// setValues having run first.
	if (settingsDialog != null) {
	    settingsDialog.superDispose();
	}
	settingsDialog = new CCDialog(manager.getDialog(), true);

	// Stays 0 and is not stored in the values when the manager is not an AddNetMapNodeEntryWizard.
	int crudMode = 0;
	if (manager instanceof AddNetMapNodeEntryWizard) {
	    crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
	    manager.getValues().put("_crudMode", crudMode);
	}

	// The advanced manager works on the wizard's own values map, which must be a HashMap for this
	// cast.
	advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap) manager.getValues());

	settingsDialog.pack();
	settingsDialog.setResizable(true);
	settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

	// merge the advanced panel confirm tags into the required controls
	if (advManager != null) {
	    String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
	    if (xmlTags != null) {
		List confirmTagList = new ArrayList();
		// Merges the advanced panel's confirm tags after this panel's own tags, dropping
		// duplicates and keeping first-seen order.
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

	for (String col : colNames) {
	    setComponentValue(col, values);
	}

	setIconAndLabel((String) values.get("name"), null);
    }

    @Override
    public void validate(Map values) throws CCException {
	Validator validator = new Validator((HashMap) values);
	// required values, not checked in template mode
	if (values.get("_isTemplate") == null) {
	    validator.checkRequired("max_pnode_sess");
	    validator.checkRequired("max_snode_sess");
	    validator.checkRequired("network_name");
	    validator.checkRequired("partner_lu");
	    String regEx = "[a-zA-Z0-9]*";
	    // Letters and digits only. The empty string also matches the pattern.
	    validator.checkStringContainsChars("partner_lu", regEx, "msg.InvalidRegExCharacters", "0-9 a-z A-Z");
	    validator.checkRequiredArray("path");
	}
	// The session limits are range-checked to 0 through 255 even in template mode, where the
	// required checks are skipped.
	validator.checkNumber("max_snode_sess", 0, 255);
	validator.checkNumber("max_pnode_sess", 0, 255);
    }

}
