/*
 * Builds, loads and checks the node-details page for a Windows netmap entry that combines APPC,
 * TCP/IP and UDT33 communication. init wires the session-type combo, attaches size filters to
 * three text fields, fills the OS list and wraps the form in a scroll pane with an Advanced
 * button. setValues resolves the selected servers to communication paths and modes, fills the path
 * pick list and the three mode combos, and rebuilds the advanced-settings dialog and its manager.
 * It then loads the stored values into the controls, and getValues copies them back out. validate
 * demands selected paths of all three protocols, then checks the fields each protocol needs and
 * the numeric ranges. setValues must run before advanced(), which uses the dialog and manager it
 * creates, and validate matches path ids against the commpaths it caches.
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

public class NetmapNodeDetailsWindowsAPPCTCPIPUDT33SubPanel extends SubPanel {
    /**
     * Control names read from the resource key "<panel name>.controls"; the getValues and
     * setValues loops walk them, and they also seed addXmltags.
     */
    private String[] colNames;

    /**
     * Created anew on every setValues call over the manager's values map; it stays null until
     * setValues has run, and advanced() dereferences it.
     */
    NetmapNodeDetailsAdvancedPropertiesManager advManager;

    /**
     * Hosts the advanced properties; each setValues call disposes the previous instance through
     * superDispose and builds a fresh one.
     */
    CCDialog settingsDialog;

    /**
     * Paths resolved by the latest setValues, either from the selected servers or from the
     * template list; the session-type listener passes them on and validate matches selected path
     * ids against them.
     */
    CCNetmapCommPath[] commpaths;

    /**
     * One-shot guard: saved path values are filtered against the known path ids only on the first
     * setValues call that finds a path value, and later calls leave that value alone.
     */
    private boolean purgeCommPath = false;

    public NetmapNodeDetailsWindowsAPPCTCPIPUDT33SubPanel(PanelManager manager) {
        super(manager, "nodedetails_win_appctcpipudt33");
        // addXmltags starts as the very same array as colNames; setValues later replaces it with a
        // merged copy.
        colNames = rf.getStrings(getName() + ".controls");
        addXmltags = colNames;
    }

    @Override
    public void init() {
        super.init();
        // A non-blank session-type choice is stored in the manager's values and forwarded with
        // whatever commpaths holds when the event fires. A blank choice is undone by reselecting
        // the stored value.
        Object o = panel.getComponentByName("sessiontype");
        if (o instanceof JComboBox) {
            final JComboBox box = ((JComboBox) o);
            box.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    String sel = (String) box.getSelectedItem();
                    if (sel != null && sel.trim().length() > 0) {
                        manager.values.put("sessiontype", sel);
                        manager.onSessionTypeChange(sel, commpaths);
                        manager.onItemChanged();
                    } else {
                        // Reselecting through setSelectedItem can fire this listener again, which
                        // then takes the branch above if the stored value is non-blank.
                        box.setSelectedItem(manager.values.get("sessiontype"));
                        manager.onItemChanged();
                    }
                }
            });
        }

        // Each of these fields gets a DocumentSizeFilter on its document: 3999 for ip_address, 8
        // for network_name and 8 for partner_lu.
        o = panel.getComponentByName("ip_address");
        if (o instanceof JTextField) {
            JTextField name = (JTextField) o;
            ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
        }
        o = panel.getComponentByName("network_name");
        if (o instanceof JTextField) {
            JTextField name = (JTextField) o;
            ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
        }
        o = panel.getComponentByName("partner_lu");
        if (o instanceof JTextField) {
            JTextField name = (JTextField) o;
            ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
        }


        o = panel.getComponentByName("operating_system");
        if (o instanceof JComboBox) {
            // The list is cast to String[] for the model, so every element of getWindowsOss() must
            // be a String.
            List osL = NetmapNode.getWindowsOss();
            DefaultComboBoxModel model = new DefaultComboBoxModel(
                    (String[]) osL.toArray(new String[0]));
            ((JComboBox) o).setModel(model);
        }

        o = panel.getComponentByName("path");

        // The button calls advanced(); horizontal glue in the button panel pushes it to the right
        // edge.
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

        // The form is nested three deep: form inside main at CENTER, main inside a scroll pane,
        // and the scroll pane inside a new outer panel with the buttons at SOUTH. putComponent
        // registers the child under CENTER at each level, and setValues later looks up fields
        // through the reassigned panel.
        final CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(panel, BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);

        JScrollPane scroll = new JScrollPane(main);

        // From here on `panel` refers to the outer wrapper, not to the form that super.init()
        // built.
        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        panel.putComponent(BorderLayout.CENTER, main);

        // Any value under "_isTemplate" marks a template; templates call disableRequiredElements
        // with null.
        if (manager.getValues().get("_isTemplate") != null) {
            disableRequiredElements(null);
        }
    }

    /**
     * Refreshes the Windows settings on advManager, then packs, centres over the main application
     * window and shows the dialog. Both advManager and settingsDialog come from setValues, so
     * calling this first would hit null.
     */
    protected void advanced() {
        advManager.setWindows();
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

    @Override
    public String getTitle() {
        // Prepends three spaces to the inherited title.
        return "   " + super.getTitle();
    }

    @Override
    public void getValues(Map values) {
        for (String col : colNames) {
            getComponentValue(col, values);
        }
    }

    @Override
    public void setValues(@SuppressWarnings("rawtypes") Map values) {
        // Only the presence of the "_isTemplate" key matters; its value is never read.
        boolean isTemplate = values.get("_isTemplate") != null;

        // A ConfigCommonParamsMap is told that panel index 1 is current before any value is read
        // or written.
        if (values instanceof ConfigCommonParamsMap) {
            ((ConfigCommonParamsMap) values).setCURRENT_PANEL(1);
        }

        // Servers come from "config_nodes" and "servers" merged. With at least one server and no
        // template, paths come from those servers; for a template they come from the template
        // list; otherwise the pick list is left as it was.
        Object o = panel.getComponentByName("path");
        if (o instanceof PickListPanel) {
            Object so = manager.values.get("config_nodes");
            Object so1 = manager.values.get("servers");
            so = NodeConfigUtils.combineServers(so, so1);

            if (!isTemplate && so instanceof String[]
                    && ((String[]) so).length > 0) {
                String[] servers = (String[]) so;
                commpaths = NodeConfigUtils.getCommPaths(servers);
                // commPathsList holds path ids and is used to filter saved selections, while the
                // pick list itself shows each path's "name" attribute.
                ArrayList commPathsList = new ArrayList();
                for (int i = 0; i < commpaths.length; i++) {
                    commPathsList.add(commpaths[i].getId());
                }
                // Besides the three fixed protocols, paths whose protocol equals the current
                // session type are also admitted.
                String nodeProtocol = (String) values.get("sessiontype");
                for (int i = 0; i < servers.length; i++) {
                    CCNode node = cc.getNode(servers[i]);
                    // Only the first server that is a Windows node with a netmap comm path builds
                    // the list; the break below ends the loop there.
                    if (node != null && node.isWindows()) {
                        @SuppressWarnings("unused")
                        String serverId = node.getId();
                        if (node.getNetmap_commpath() != null) {

                            ArrayList l = new ArrayList();
                            for (int j = 0; j < commpaths.length; j++) {
                                String protocol = commpaths[j].getAttribute("protocol");
                                if (protocol != null
                                        && (protocol.equals("TCP/IP") || protocol.equals("APPC") || protocol.equals("UDT33") || protocol.equals(nodeProtocol))) {
                                    l.add(commpaths[j].getAttribute("name"));
                                }
                            }
                            String[] paths = (String[]) l.toArray(new String[0]);

                            if (!purgeCommPath) {
                                // The saved value may be an array or a comma-separated string.
                                // Trace: "A,B,C" with only ids A and C known becomes ["A","","C"]
                                // with j=1, then ["A","C"], which is stored as an array. If only
                                // "A" survives, the string "A" is stored; if none survive, "".
                                Object x = values.get("path");
                                if (x != null && commpaths.length != 0) {
                                    String[] userPaths;
                                    if (x instanceof String[]) {
                                        userPaths = (String[]) x;
                                    } else if (x instanceof String) {
                                        userPaths = ((String) x).split(",");
                                    } else {
                                        userPaths = new String[1];
                                        userPaths[0] = (String) x;
                                    }

                                    if (userPaths.length != 0) {
                                        // Set before filtering, so the purge happens once even
                                        // when every saved path is dropped.
                                        purgeCommPath = true;
                                    }

                                    // j counts entries blanked because their id is not among the
                                    // resolved paths. The second pass copies the remaining
                                    // non-blank entries, in order, into an array of length
                                    // userPaths.length - j.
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

                            ((PickListPanel) o).populatePanel(paths);

                            // The pick list was just filled with path names; stop at this first
                            // qualifying server.
                            break;
                        }
                    }
                }
            } else if (isTemplate) {
                // Templates draw on the template comm-path list, admit only the three fixed
                // protocols without the session type, and skip the saved-path purge.
                commpaths = (CCNetmapCommPath[]) cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]);

                ArrayList l = new ArrayList();
                for (int j = 0; j < commpaths.length; j++) {
                    String protocol = commpaths[j].getAttribute("protocol");
                    if (protocol != null
                            && (protocol.equals("TCP/IP")
                                    || protocol.equals("APPC") || protocol.equals("UDT33"))) {
                        l.add(commpaths[j].getAttribute("name"));
                    }
                }
                String[] paths = (String[]) l.toArray(new String[0]);

                ((PickListPanel) o).populatePanel(paths);
            }
        }

        // The TCP/IP mode combo follows three cases. In the server and template cases the model
        // starts with a blank entry, so no mode need be chosen. A saved tcp_mode is reselected
        // only if a listed TCP/IP mode carries that exact name.
        o = panel.getComponentByName("tcp_mode");
        if (o instanceof JComboBox) {
            Object so = manager.values.get("config_nodes");
            Object so1 = manager.values.get("servers");
            so = NodeConfigUtils.combineServers(so, so1);

            if (!isTemplate && so instanceof String[]
                    && ((String[]) so).length > 0) {
                String tcpMode = (String) values.get("tcp_mode");
                boolean selectedModeAvailable = false;
                String[] servers = (String[]) so;
                // Modes are resolved from all selected servers, but the list is built only at the
                // first Windows node that has a netmap mode.
                CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);

                for (int i = 0; i < servers.length; i++) {
                    CCNode node = cc.getNode(servers[i]);
                    if (node != null && node.isWindows()) {
                        @SuppressWarnings("unused")
                        String serverId = node.getId();
                        if (node.getNetmap_mode() != null) {

                            ArrayList l = new ArrayList();
                            l.add("");
                            for (int j = 0; j < modes.length; j++) {
                                CCNetmapMode m = modes[j];
                                String protocol = m.getAttribute("protocol");
                                if (protocol != null
                                        && protocol.equals("TCP/IP")) {
                                    l.add(modes[j].getAttribute("name"));
                                    if (tcpMode != null
                                            && tcpMode.equals(modes[j].getAttribute("name"))) {
                                        selectedModeAvailable = true;
                                    }
                                }
                            }

                            DefaultComboBoxModel model = new DefaultComboBoxModel(
                                    (String[]) l.toArray(new String[0]));
                            (((JComboBox) o)).setModel(model);
                            // Without a match, the new model's default selection stays, which is
                            // its first item, the blank entry.
                            if (selectedModeAvailable) {
                                ((JComboBox) o).setSelectedItem(tcpMode);
                            }

                            break;
                        }
                    }
                }
            } else if (isTemplate) {

                // Template case: TCP/IP modes from the template list after a blank entry, with no
                // saved selection applied.
                CCNetmapMode[] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
                ArrayList l = new ArrayList();
                l.add("");
                for (int j = 0; j < modes.length; j++) {
                    CCNetmapMode m = modes[j];
                    String protocol = m.getAttribute("protocol");
                    if (protocol != null && protocol.equals("TCP/IP")) {
                        l.add(modes[j].getAttribute("name"));
                    }
                }
                DefaultComboBoxModel model = new DefaultComboBoxModel(
                        (String[]) l.toArray(new String[0]));
                ((JComboBox) o).setModel(model);
            } else {
                // Neither a template nor any server: the combo offers only the saved value,
                // without a blank entry, and a null value leaves the current model in place.
                Object tcpMode = values.get("tcp_mode");

                if (tcpMode != null) {
                    ArrayList l = new ArrayList();
                    l.add(tcpMode);

                    DefaultComboBoxModel model = new DefaultComboBoxModel(
                            (String[]) l.toArray(new String[0]));
                    ((JComboBox) o).setModel(model);
                }
            }
        }

        // Same three cases as tcp_mode, filtered on the APPC protocol and matched against the
        // saved appc_mode.
        o = panel.getComponentByName("appc_mode");
        if (o instanceof JComboBox) {
            Object so = manager.values.get("config_nodes");
            Object so1 = manager.values.get("servers");
            so = NodeConfigUtils.combineServers(so, so1);

            if (!isTemplate && so instanceof String[]
                    && ((String[]) so).length > 0) {
                String appcMode = (String) values.get("appc_mode");
                boolean selectedModeAvailable = false;
                String[] servers = (String[]) so;
                // As for TCP/IP, modes come from all servers, and the list is built at the first
                // Windows node that has a netmap mode.
                CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);

                for (int i = 0; i < servers.length; i++) {
                    CCNode node = cc.getNode(servers[i]);
                    if (node != null && node.isWindows()) {
                        @SuppressWarnings("unused")
                        String serverId = node.getId();
                        if (node.getNetmap_mode() != null) {

                            ArrayList l = new ArrayList();
                            l.add("");
                            for (int j = 0; j < modes.length; j++) {
                                CCNetmapMode m = modes[j];
                                String protocol = m.getAttribute("protocol");
                                if (protocol != null
                                        && protocol.equals("APPC")) {
                                    l.add(modes[j].getAttribute("name"));
                                    if (appcMode != null
                                            && appcMode.equals(modes[j].getAttribute("name"))) {
                                        selectedModeAvailable = true;
                                    }
                                }
                            }

                            DefaultComboBoxModel model = new DefaultComboBoxModel(
                                    (String[]) l.toArray(new String[0]));
                            (((JComboBox) o)).setModel(model);

                            // A saved APPC mode absent from the list leaves the blank first entry
                            // selected.
                            if (selectedModeAvailable) {
                                ((JComboBox) o).setSelectedItem(appcMode);
                            }
                            break;
                        }
                    }
                }
            } else if (isTemplate) {

                CCNetmapMode[] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
                ArrayList l = new ArrayList();
                l.add("");
                for (int j = 0; j < modes.length; j++) {
                    CCNetmapMode m = modes[j];
                    String protocol = m.getAttribute("protocol");
                    if (protocol != null && protocol.equals("APPC")) {
                        l.add(modes[j].getAttribute("name"));
                    }
                }
                DefaultComboBoxModel model = new DefaultComboBoxModel(
                        (String[]) l.toArray(new String[0]));
                ((JComboBox) o).setModel(model);
            } else {
                // With no servers and no template, only the saved APPC mode is offered.
                Object appcMode = values.get("appc_mode");

                if (appcMode != null) {
                    ArrayList l = new ArrayList();
                    l.add(appcMode);

                    DefaultComboBoxModel model = new DefaultComboBoxModel(
                            (String[]) l.toArray(new String[0]));
                    ((JComboBox) o).setModel(model);
                }
            }
        }

        // UDT33 mode
        o = panel.getComponentByName("udt33_mode");
        // Same three cases again, filtered on the UDT33 protocol and matched against the saved
        // udt33_mode.
        if (o instanceof JComboBox) {
            Object so = manager.values.get("config_nodes");
            Object so1 = manager.values.get("servers");
            so = NodeConfigUtils.combineServers(so, so1);

            if (!isTemplate && so instanceof String[]
                    && ((String[]) so).length > 0) {
                String udtMode = (String) values.get("udt33_mode");
                boolean selectedModeAvailable = false;
                String[] servers = (String[]) so;
                CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);

                for (int i = 0; i < servers.length; i++) {
                    CCNode node = cc.getNode(servers[i]);
                    if (node != null && node.isWindows()) {
                        @SuppressWarnings("unused")
                        String serverId = node.getId();
                        if (node.getNetmap_mode() != null) {

                            ArrayList l = new ArrayList();
                            l.add("");
                            for (int j = 0; j < modes.length; j++) {
                                CCNetmapMode m = modes[j];
                                String protocol = m.getAttribute("protocol");
                                if (protocol != null && protocol.equals("UDT33")) {
                                    l.add(modes[j].getAttribute("name"));
                                    if (udtMode != null
                                            && udtMode.equals(modes[j].getAttribute("name"))) {
                                        selectedModeAvailable = true;
                                    }
                                }
                            }

                            DefaultComboBoxModel model = new DefaultComboBoxModel(
                                    (String[]) l.toArray(new String[0]));
                            (((JComboBox) o)).setModel(model);

                            // A saved UDT33 mode absent from the list leaves the blank first entry
                            // selected.
                            if (selectedModeAvailable) {
                                ((JComboBox) o).setSelectedItem(udtMode);
                            }
                            break;
                        }
                    }
                }

            } else if (isTemplate) {
                // Template case: UDT33 modes from the template mode list after a blank entry.
                CCNetmapMode[] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
                ArrayList l = new ArrayList();
                l.add("");
                for (int j = 0; j < modes.length; j++) {
                    CCNetmapMode m = modes[j];
                    String protocol = m.getAttribute("protocol");
                    if (protocol != null && protocol.equals("UDT33")) {
                        l.add(modes[j].getAttribute("name"));
                    }
                }
                DefaultComboBoxModel model = new DefaultComboBoxModel(
                        (String[]) l.toArray(new String[0]));
                ((JComboBox) o).setModel(model);
            } else {
                // With no servers and no template, only the saved UDT33 mode is offered.
                Object udtMode = values.get("udt33_mode");

                if (udtMode != null) {
                    ArrayList l = new ArrayList();
                    l.add(udtMode);

                    DefaultComboBoxModel model = new DefaultComboBoxModel(
                            (String[]) l.toArray(new String[0]));
                    ((JComboBox) o).setModel(model);
                }
            }
        }
        // END UDT33


        manager.values.put("_osType", "windows");

        // The dialog from the previous setValues call is released through superDispose before a
        // new one replaces it, so repeated loads leave no earlier dialog behind.
        if (settingsDialog != null) {
            settingsDialog.superDispose();
        }
        settingsDialog = new CCDialog(manager.getDialog(), true);

        // crudMode defaults to 0. Only an AddNetMapNodeEntryWizard supplies one, and then it is
        // also put under "_crudMode" in the manager's values before advManager is built on that
        // map.
        int crudMode = 0;
        if (manager instanceof AddNetMapNodeEntryWizard) {
            crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
            manager.getValues().put("_crudMode", crudMode);
        }

        // The manager's values are cast to HashMap here, so the manager must hold one.
        advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(),
                settingsDialog, (HashMap) manager.getValues());

        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

        if (advManager != null) {
            // Merges this panel's tags with the advanced panel's confirm tags, keeping first-seen
            // order and dropping duplicates. Example: [a,b] plus [b,c] gives [a,b,c]. Because
            // duplicates are skipped, repeated setValues calls do not grow the array.
            String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
            if (xmlTags != null) {
                List confirmTagList = new ArrayList();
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


        // Values are applied only after the path value has been filtered and the mode combos have
        // new models, so the controls receive the normalised path and the fresh mode lists.
        for (String col : colNames) {
            setComponentValue(col, values);
        }
        // The icon and label use the entry's "name" value.
        setIconAndLabel((String) values.get("name"), null);
    }

    @Override
    public void validate(@SuppressWarnings("rawtypes") Map values)
            throws CCException {
        // Validator takes the values map cast to HashMap.
        Validator validator = new Validator((HashMap) values);

        if (values.get("_isTemplate") == null) {
            // The path, protocol, address and session requirements below apply to non-template
            // entries only.
            validator.checkRequiredArray("path");

            boolean TCPIP_MODE_REQ = false;
            boolean APPC_MODE_REQ = false;
            boolean UDT33_MODE_REQ = false;
            // Selected path ids are read as String[] and matched case-insensitively against
            // commpaths; if commpaths is null the inner loop never runs and no flag is set.
            String[] paths = (String[]) values.get("path");
            for (int i = 0; i < paths.length; i++) {
                String pathId = paths[i];
                for (int j = 0; commpaths != null && j < commpaths.length; j++) {
                    CCNetmapCommPath path = commpaths[j];
                    if (path.getId().equalsIgnoreCase(pathId)) {
                        String protocol = path.getAttribute("protocol");
                        if (protocol != null && protocol.equals("TCP/IP")) {
                            TCPIP_MODE_REQ = true;
                        }
                        if (protocol != null && protocol.equals("APPC")) {
                            APPC_MODE_REQ = true;
                        }
                        if (protocol != null && protocol.equals("UDT33")) {
                            UDT33_MODE_REQ = true;
                        }
                    }
                }
            }
            // Each of the three protocols needs at least one selected path, or a CCException
            // tagged "path" is thrown. Example: one TCP/IP path plus one APPC path fails for lack
            // of UDT33. Past this check all three flags are true, so the three blocks below always
            // run.
            if (!APPC_MODE_REQ || !TCPIP_MODE_REQ || !UDT33_MODE_REQ) {
                CCException ccex = new CCException("msg.appcAndTcpAndUdtCommPathMustBeSpecified");
                ccex.setTagName("path");
                throw ccex;
            }

            // TCP/IP needs ip_address and port; the name replacement is set only around the port
            // check and cleared right after.
            if (TCPIP_MODE_REQ) {
                validator.checkRequired("ip_address");
                validator.setNameReplacement("netmapNode_port");
                validator.checkRequired("port");
                validator.clearNameReplacement();
            }

            if (APPC_MODE_REQ) {
                validator.checkRequired("network_name");
                validator.checkRequired("partner_lu");

                // partner_lu may hold only letters and digits; the last argument is the
                // allowed-character text passed along with the message key.
                String regEx = "[a-zA-Z0-9]*";
                validator.checkStringContainsChars("partner_lu", regEx,
                        "msg.InvalidRegExCharacters", "0-9 a-z A-Z");
            }
            // UDT33 needs an address and a port, with its own name replacement around the port
            // check.
            if (UDT33_MODE_REQ) {
                validator.checkRequired("udt33_address");
                validator.setNameReplacement("netmapNode_udt33_port");
                validator.checkRequired("udt33_port");
                validator.clearNameReplacement();
            }

            // Both session limits are required for non-template entries.
            validator.checkRequired("max_pnode_sess");
            validator.checkRequired("max_snode_sess");
        }

        // These range checks run for templates as well: both ports must lie in 1 to 65535 and both
        // session limits in 0 to 255.
        validator.setNameReplacement("netmapNode_port");
        validator.checkNumber("port", 1, 65535);
        validator.clearNameReplacement();

        validator.setNameReplacement("netmapNode_udt33_port");
        validator.checkNumber("udt33_port", 1, 65535);
        validator.clearNameReplacement();

        validator.checkNumber("max_pnode_sess", 0, 255);
        validator.checkNumber("max_snode_sess", 0, 255);
    }
}
