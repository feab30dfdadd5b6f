/*
 * Drives one panel of a Secure+ node entry editor: it loads settings from a shared values map into
 * widgets, lets the user pick cipher suites and protocols in pick-list dialogs, and writes the
 * choices back into the map for validation. init wires each radio group to its picker button and
 * must run before setValues, which calls setEnabled on the cipher and protocol buttons that init
 * looks up. setValues also prunes the stored cipher list and fills the certificate combo boxes
 * from the nodes listed under "servers". getValues turns the radio choices into the stored strings
 * "DefaultToLN", "disable" and "NULL". The first getValues records the certificate labels in
 * keycert and keyDB, and validate compares against them to decide whether a passphrase is
 * required.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CipherSuitePickListDialog;
import com.obbenor.scc.client.gui.util.PickListDialog;
import com.obbenor.scc.client.gui.util.SingleSelectionPickListDialog;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSecurePlus;
import com.obbenor.scc.client.proxy.CCSecurePlusCipherSuite;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCert;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCert;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SecurePlusNodeEntryDetails extends SubPanel {

    /**
     * Guards the one-time merge of the advanced panel's tags into addXmltags in setValues, so
     * repeated setValues calls do not append them again.
     */
    boolean addXmlTagsNeeded = true;
    /**
     * Set in init when the node type starts with L; it disables the default-to-local-node radio
     * choices and changes how the key cert list, the passphrase check and the cipher list are
     * handled.
     */
    boolean isLocalNode = false;
    /**
     * True only when the parent node is z/OS; together with a non-local entry it adds the
     * DefaultToLN entry to the key certificate list.
     */
    boolean isZOSServer = false;
    /**
     * Selects the level-4 titles and protocol options and allows several protocols to be picked.
     * The constructor sets it only when the manager's "isSecurePlusEnabledLevel4" string equals
     * "true", and init also forces it on when no parent node id is present.
     */
    boolean isSecurePlusEnabledLevel4 = false;
    /**
     * Stays "windows" unless the parent node is z/OS, in which case it holds that node's system
     * OS; init and validate compare it against "OS390".
     */
    String os = "windows";
    /**
     * Caches cipher suite lists by server id; each miss replaces the map with a new one holding
     * just the freshly loaded list, so at most one server's list is kept at a time.
     */
    HashMap<String, CCOrderedList> availableCipherSuites = new HashMap<String, CCOrderedList>();

    public SecurePlusNodeEntryDetails(PanelManager manager, String name) {
        super(manager, name);
        // Starting list of value keys for this panel; setValues appends the advanced panel's tags
        // to it once.
        addXmltags = new String[]{"nodename", "enabled.protocol", "override", "auth.timeout", "nodeType", "cert.label", "trusted.cert.label", "cipher.suites"};
        // The manager value is stored as a string, so only the exact text "true" turns the level-4
        // flag on; null or any other text leaves it false here.
        String sp4 = (String) manager.getValues().get("isSecurePlusEnabledLevel4");
        if (sp4 != null && sp4.equals("true")) {
            isSecurePlusEnabledLevel4 = true;
        }
    }

    JButton cipher;
    JButton enabledProtocolsBtn;

    @Override
    public void init() {
        super.init();
        // The "nodeType" value must be present, since it is cast and upper-cased with no null
        // check; upper-casing lets a lowercase type such as "local" match the "L" prefix test.
        String nodeType = ((String) manager.getValues().get("nodeType")).toUpperCase();
        if (nodeType.startsWith("L")) {
            isLocalNode = true;
            removeDefaultToLocalNodeIfLocal("override");
            removeDefaultToLocalNodeIfLocal("enabled.protocol");
            removeDefaultToLocalNodeIfLocal("cipher.suites");
        }

        // Determine what operating system the parent node runs on
        String parentNodeId = (String) manager.values.get("_parentNodeId");
        // Local lookup of the proxy singleton, used only to read the parent node's OS.
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        // Only a z/OS parent changes os and isZOSServer; for any other parent both keep their
        // defaults.
        if (parentNodeId != null && (cc.getNode(parentNodeId)).isZos()) {
            os = cc.getNode(parentNodeId).getSystemOs();
            isZOSServer = true;
        }

        // Without a parent node id, level-4 behaviour is forced on regardless of the manager value
        // read in the constructor.
        if (parentNodeId == null) {
            isSecurePlusEnabledLevel4 = true;
        }

        // The Advanced button is wired only if the panel layout contains a JButton with that name.
        Object component = panel.getComponentByName("advanced");
        if (component instanceof JButton) {
            JButton adv = (JButton) component;
            adv.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    advanced();
                }
            });
        }

        // setup the cipher suites list.
        cipher = null;
        // Later listeners and setValues call setEnabled on cipher directly, so the panel layout
        // must supply this button.
        component = panel.getComponentByName("cipher.suitesbtn");
        if (component instanceof JButton) {
            cipher = (JButton) component;
            cipher.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectCipherSuites();
                }
            });
            // setTooltipText reads "cipher.suites" from manager.values and calls isEmpty on it, so
            // the map must already hold a string under that key when init runs.
            setTooltipText(cipher, "cipher.suites");
        }
        // Option 1 means an explicit suite list; its listener only enables the picker button, and
        // disabling happens through option 2's listener when that radio is chosen.
        component = panel.getComponentByName("cipher.suites1");
        if (component instanceof JRadioButton) {
            final JRadioButton radio1 = (JRadioButton) component;
            radio1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (radio1.isSelected()) {
                        cipher.setEnabled(true);
                    } else {
                        cipher.setEnabled(false);
                    }
                }
            });
        }
        component = panel.getComponentByName("cipher.suites2");
        if (component instanceof JRadioButton) {
            final JRadioButton radio2 = (JRadioButton) component;
            // A local entry cannot choose option 2, so its cipher list stays explicit.
            if (isLocalNode == true) {
                radio2.setEnabled(false);
            }
            radio2.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (radio2.isSelected()) {
                        cipher.setEnabled(false);
                    } else {
                        cipher.setEnabled(true);
                    }
                }
            });
        }

        // setup the enabled protocols list.
        enabledProtocolsBtn = null;
        component = panel.getComponentByName("enabled.protocolbtn");
        if (component instanceof JButton) {
            enabledProtocolsBtn = (JButton) component;
            enabledProtocolsBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectEnabledProtocols();
                }
            });
            setTooltipText(enabledProtocolsBtn, "enabled.protocol");
        }
        component = panel.getComponentByName("enabled.protocol1");
        if (component instanceof JRadioButton) {
            final JRadioButton radio1 = (JRadioButton) component;
            radio1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (radio1.isSelected()) {
                        enabledProtocolsBtn.setEnabled(true);
                    } else {
                        enabledProtocolsBtn.setEnabled(false);
                    }
                }
            });
        }
        // Protocol option 2 means default to the local node and option 3 means disabled, as
        // setValues shows. Both listeners apply the same rule and enable the picker only when
        // neither of them is selected. None of this wiring happens unless both radios exist.
        final Object protocol2Component = panel.getComponentByName("enabled.protocol2");
        final Object protocol3Component = panel.getComponentByName("enabled.protocol3");
        if (protocol2Component instanceof JRadioButton && protocol3Component instanceof JRadioButton) {
            final JRadioButton radio2 = (JRadioButton) protocol2Component;
            final JRadioButton radio3 = (JRadioButton) protocol3Component;
            // A local entry cannot choose option 2, so radio 3 is explicitly enabled as its
            // alternative to an explicit list.
            if (isLocalNode == true) {
                radio2.setEnabled(false);
                radio3.setEnabled(true);
            }
            radio2.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!radio2.isSelected() && !radio3.isSelected()) {
                        enabledProtocolsBtn.setEnabled(true);
                    } else {
                        enabledProtocolsBtn.setEnabled(false);
                    }
                }
            });
            radio3.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!radio2.isSelected() && !radio3.isSelected()) {
                        enabledProtocolsBtn.setEnabled(true);
                    } else {
                        enabledProtocolsBtn.setEnabled(false);
                    }
                }
            });
        }
        // The condition reduces to "not a local entry under an OS390 parent": in every other
        // level-4 case the passphrase field and the trusted certificate label are disabled. For
        // example, a remote entry under an OS390 parent still gets both disabled.
        if (isSecurePlusEnabledLevel4) {
            if (!os.equals("OS390") || (os.equals("OS390") && isLocalNode == false)) {
                component = panel.getComponentByName("cert.passphrase");
                if (component instanceof JPasswordField) {
                    final JPasswordField passphrase = (JPasswordField) component;
                    passphrase.setEnabled(false);
                }
                // The trusted certificate label may be a combo box or a text field depending on
                // the layout, so both types are checked.
                component = panel.getComponentByName("trusted.cert.label");
                if (component instanceof JComboBox) {
                    final JComboBox trustedCertLabel = (JComboBox) component;
                    trustedCertLabel.setEnabled(false);
                }
                if (component instanceof JTextField) {
                    final JTextField trustedCertLabel = (JTextField) component;
                    trustedCertLabel.setEnabled(false);
                }
            }
        }
    }

    SecurePlusNodeAdvPropertiesManager advManager;

    /**
     * Opens the advanced settings dialog. The current node name is copied into the manager values
     * first, so the advanced pages, which receive the same values map, see the name typed so far.
     * The map must be a HashMap for the cast to succeed.
     */
    protected void advanced() {
        manager.getValues().put("nodename", getComponentValue("nodename"));
        CCDialog settingsDialog = new CCDialog(manager.getDialog(), true);
        advManager =
                new SecurePlusNodeAdvPropertiesManager(
                manager.getName(), settingsDialog,
                (HashMap) manager.getValues());

        // The dialog title key depends on the level-4 flag.
        if (isSecurePlusEnabledLevel4) {
            settingsDialog.setTitle(rf.getString("secureplusV4nodeprops.title"));
        } else {
            settingsDialog.setTitle(rf.getString("secureplusnodeprops.title"));
        }
        settingsDialog.pack();
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

    /**
     * Certificate label recorded by the first getValues call; validate compares the new label
     * against it to spot a change.
     */
    Object keycert;
    /**
     * Fills the key certificate combo box with the sorted union of key certificate ids across all
     * nodes in "servers"; the HashSet drops ids shared by several servers. With no servers the box
     * keeps its model. For a remote entry under a z/OS parent, "0" is added and the first slot is
     * renamed after sorting, so ids {B, A} give [0, A, B] and then [DefaultToLN, A, B].
     */
    protected void populateKeyCerts(JComboBox box) {
        String[] servers = (String[]) manager.values.get("servers");
        String keys[] = new String[0];
        if (servers != null && servers.length > 0) {
            HashSet keyList = new HashSet();
            for (int i = 0; i < servers.length; i++) {
                // Ids that resolve to no node are skipped.
                CCNode node = cc.getNode(servers[i]);
                if (node != null) {
                    CCOrderedList list = NodeConfigUtils.getConfigObjectsList(NodeConfigConstants.SECURE_PLUS_KEYCERT, node, true);
                    ArrayList children = new ArrayList();
                    // A missing list is treated as empty, so the loop below still runs.
                    if (list != null) {
                        children = list.getChildren();
                    }
                    Iterator iter = children.iterator();
                    while (iter.hasNext()) {
                        CCSecurePlusKeyCert key = (CCSecurePlusKeyCert) iter.next();
                        if (key != null) {
                            keyList.add(key.getId());
                        }
                    }
                }
            }
            if (isLocalNode == false && isZOSServer) {
                keyList.add("0");
            }
            keys = (String[]) keyList.toArray(new String[0]);
            Arrays.sort(keys);

            if (isLocalNode == false && isZOSServer) {
                keys[0] = "DefaultToLN";
            }

            if (box != null) {
                DefaultComboBoxModel model = new DefaultComboBoxModel(keys);
                box.setModel(model);
            }
        }
    }

    /**
     * Trusted certificate label recorded by the first getValues call; validate uses it as the
     * baseline for detecting a changed label.
     */
    Object keyDB;
    /**
     * Fills the trusted certificate combo box with the sorted union of trusted certificate ids
     * across the nodes in "servers"; unlike populateKeyCerts it adds no DefaultToLN entry. With no
     * servers nothing changes.
     */
    protected void populateTrustedKeyCerts(JComboBox box) {
        String[] servers = (String[]) manager.values.get("servers");
        String keys[] = new String[0];
        if (servers != null && servers.length > 0) {
            HashSet keyList = new HashSet();
            boolean nonZosSelected = false;

            for (int i = 0; i < servers.length; i++) {

                CCNode node = cc.getNode(servers[i]);
                // Records whether any selected server is not z/OS; this drives the box's enabled
                // state below.
                if (node != null && !node.isZos()) {
                    nonZosSelected = true;
                }

                if (node != null) {
                    CCOrderedList list = NodeConfigUtils.getConfigObjectsList(NodeConfigConstants.SECURE_PLUS_TRUSTEDCERT, node, true);
                    ArrayList children = new ArrayList();
                    if (list != null) {
                        children = list.getChildren();
                    }
                    Iterator iter = children.iterator();
                    while (iter.hasNext()) {
                        CCSecurePlusTrustedCert key = (CCSecurePlusTrustedCert) iter.next();
                        if (key != null) {
                            keyList.add(key.getId());
                        }
                    }
                }
            }

            // Outside level 4 the box is usable only if at least one selected server is non-z/OS,
            // so two z/OS servers disable it. In level 4 the enabled state is left as init set it.
            if (!isSecurePlusEnabledLevel4) {
                if (nonZosSelected) {
                    box.setEnabled(true);
                } else {
                    box.setEnabled(false);
                }
            }

            keys = (String[]) keyList.toArray(new String[0]);
            Arrays.sort(keys);
            if (box != null) {
                DefaultComboBoxModel model = new DefaultComboBoxModel(keys);
                box.setModel(model);
            }
        }
    }

    /**
     * Drops from the stored "cipher.suites" value every suite that none of the selected servers
     * offers, keeps the stored order and rewrites the value as a plain comma list. For example,
     * "(A,B,C)" with servers offering A and C becomes "A,C"; if nothing matches, the value becomes
     * an empty string. Empty, "NULL" and "DefaultToLN" values are left unchanged, as is any value
     * when no servers are listed.
     */
    protected void pruneCipherSuites() {
        String currentSelsString = (String) manager.values.get("cipher.suites");
        if (currentSelsString != null && currentSelsString.trim().length() > 0 && !currentSelsString.equals("NULL") && !currentSelsString.equals("DefaultToLN")) {
            String[] servers = (String[]) manager.values.get("servers");
            String suites[] = new String[0];
            if (servers != null && servers.length > 0) {
                List suitesList = new ArrayList();
                for (int i = 0; i < servers.length; i++) {
                    CCNode node = cc.getNode(servers[i]);
                    if (node != null) {
                        // Lists are looked up in availableCipherSuites first; on a miss the
                        // blocking load result is stored there.
                        CCOrderedList list = availableCipherSuites.get(servers[i]);
                        if (list == null) {
                            list = NodeConfigUtils.getConfigObjectsListBlockOnLoad(9, node, true);
                            availableCipherSuites = new HashMap<String, CCOrderedList>();
                            availableCipherSuites.put(servers[i], list);
                        }
                        ArrayList children = new ArrayList();
                        if (list != null) {
                            children = list.getChildren();
                        }
                        Iterator iter = children.iterator();
                        while (iter.hasNext()) {
                            CCSecurePlusCipherSuite suite = (CCSecurePlusCipherSuite) iter.next();
                            if (suite != null) {
                                suitesList.add(suite.getId());
                            }
                        }
                    }
                }
                suites = (String[]) suitesList.toArray(new String[0]);

                String currentS[] = null;
                String currentSel = currentSelsString;

                if (currentSelsString != null && currentSelsString.trim().length() > 0 && !currentSelsString.equals("NULL") && !currentSelsString.equals("DefaultToLN")) {
                    // A leading "(" is assumed to pair with a closing character at the end, which
                    // is cut off along with it.
                    if (currentSelsString.startsWith("(")) {
                        currentSel = currentSelsString.substring(1, currentSelsString.length() - 1);
                    }
                    currentS = currentSel.split(",");
                    ArrayList cSuites = new ArrayList();
                    // Entries are compared exactly, without trimming, so " B" would not match "B"
                    // and would be dropped.
                    for (int i = 0; i < currentS.length; i++) {
                        String suite = currentS[i];
                        for (int j = 0; j < suites.length; j++) {
                            if (suite.equals(suites[j])) {
                                cSuites.add(suite);
                                break;
                            }
                        }
                    }

                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < cSuites.size(); i++) {
                        sb.append(cSuites.get(i));
                        if (i < cSuites.size() - 1) {
                            sb.append(",");
                        }
                    }
                    manager.values.put("cipher.suites", sb.toString());
                }
            }
        }
    }

    /**
     * Builds the list of offered suites, shows it in the cipher suite pick-list with the current
     * selection preset, and stores the result. With servers, suites come from every resolvable
     * server; with no servers on a template, they come from nodes valid for the given config type;
     * otherwise the dialog opens with no options. The list is not deduplicated, so a suite offered
     * by two servers appears twice.
     */
    protected void selectCipherSuites() {
        String[] servers = (String[]) manager.values.get("servers");
        String suites[] = new String[0];
        if (servers != null && servers.length > 0) {
            List suitesList = new ArrayList();
            for (int i = 0; i < servers.length; i++) {
                CCNode node = cc.getNode(servers[i]);
                if (node != null) {
                    CCOrderedList list = NodeConfigUtils.getConfigObjectsListBlockOnLoad(9, node, true);
                    ArrayList children = new ArrayList();
                    if (list != null) {
                        children = list.getChildren();
                    }
                    Iterator iter = children.iterator();
                    while (iter.hasNext()) {
                        CCSecurePlusCipherSuite suite = (CCSecurePlusCipherSuite) iter.next();
                        if (suite != null) {
                            suitesList.add(suite.getId());
                        }
                    }
                }
            }
            suites = (String[]) suitesList.toArray(new String[0]);
        } else if (servers == null && manager.values.get("_isTemplate") != null && manager.values.get("_isTemplate").equals("true")) {
            // For a template, each OS family contributes once: the first Windows, the first Unix
            // and the first z/OS node in the array, tracked by the three done flags. Only the
            // Windows branch goes through the availableCipherSuites cache.
            CCNode[] nodes = cc.getValidNodesArrayForConfigType(10);
            if (nodes != null) {
                boolean winDone = false;
                boolean unixDone = false;
                boolean zosDone = false;
                List suitesList = new ArrayList();
                for (int i = 0; i < nodes.length; i++) {
                    CCNode node = nodes[i];

                    if (node.isWindows() && !winDone) {

                        if (node != null) {
                            CCOrderedList list = availableCipherSuites.get(node.getId());
                            if (list == null) {
                                list = NodeConfigUtils.getConfigObjectsListBlockOnLoad(9, node, true);
                                availableCipherSuites = new HashMap<String, CCOrderedList>();
                                availableCipherSuites.put(node.getId(), list);
                            }
                            ArrayList children = new ArrayList();
                            if (list != null) {
                                children = list.getChildren();
                            }
                            Iterator iter = children.iterator();
                            while (iter.hasNext()) {
                                CCSecurePlusCipherSuite suite = (CCSecurePlusCipherSuite) iter.next();
                                if (suite != null) {
                                    suitesList.add(suite.getId());
                                }
                            }
                            winDone = true;
                        }
                    }

                    if (node.isUnix() && !unixDone) {

                        if (node != null) {
                            CCOrderedList list = NodeConfigUtils.getConfigObjectsListBlockOnLoad(9, node, true);
                            ArrayList children = new ArrayList();
                            if (list != null) {
                                children = list.getChildren();
                            }
                            Iterator iter = children.iterator();
                            while (iter.hasNext()) {
                                CCSecurePlusCipherSuite suite = (CCSecurePlusCipherSuite) iter.next();
                                if (suite != null) {
                                    suitesList.add(suite.getId());
                                }
                            }
                            unixDone = true;
                        }
                    }

                    if (node.isZos() && !zosDone) {

                        if (node != null) {
                            CCOrderedList list = NodeConfigUtils.getConfigObjectsListBlockOnLoad(9, node, true);
                            ArrayList children = new ArrayList();
                            if (list != null) {
                                children = list.getChildren();
                            }
                            Iterator iter = children.iterator();
                            while (iter.hasNext()) {
                                CCSecurePlusCipherSuite suite = (CCSecurePlusCipherSuite) iter.next();
                                if (suite != null) {
                                    suitesList.add(suite.getId());
                                }
                            }
                            zosDone = true;
                        }
                    }
                }
                suites = (String[]) suitesList.toArray(new String[0]);
            }
        }

        String currentSelsString = (String) manager.values.get("cipher.suites");
        String currentSel = currentSelsString;
        // Stored values use commas while the dialog uses "|", so "(A,B)" becomes "A|B"; the
        // replacement "\\|" is an escaped pipe. Sentinel values are passed to the dialog
        // unchanged.
        if (currentSelsString != null && currentSelsString.trim().length() > 0 && !currentSelsString.equals("NULL") && !currentSelsString.equals("DefaultToLN")) {
            if (currentSelsString.startsWith("(")) {
                currentSel = currentSelsString.substring(1, currentSelsString.length() - 1);
            }

            currentSel = currentSel.replaceAll(",", "\\|");

        }
        PickListDialog dialog = new CipherSuitePickListDialog(manager.getDialog(), "cipher.suites", suites, currentSel);
        dialog.setSize(650, 400);
        dialog.setResizable(true);
        dialog.setLocationRelativeTo(manager.getDialog());
        dialog.setVisible(true);

        // There are three outcomes. A non-empty result is converted back from "|" to commas and
        // stored, so "A|B" becomes "A,B". An empty result stores "DefaultToLN" and selects option
        // 2. A null result leaves the stored value and the radios untouched.
        String sels = dialog.getSelectedOptions();
        if (sels != null && sels.length() > 0) {
            StringBuffer sb = new StringBuffer();
            // split takes a regex, so the pipe must be escaped to be taken literally.
            String[] sel = sels.split("\\|");
            for (int i = 0; i < sel.length; i++) {
                sb.append(sel[i]);
                if (i < sel.length - 1) {
                    sb.append(",");
                }
            }
            String suitesString = sb.toString();
            manager.values.put("cipher.suites", suitesString);
            setTooltipText(cipher, "cipher.suites");

        } else if (sels != null && sels.length() == 0) {
            manager.values.put("cipher.suites", "DefaultToLN");
            setComponentValue("cipher.suites2", "true");
        }
    }

    /**
     * Offers protocols from resource strings, whose key depends on the level-4 flag, and stores
     * the choice in "enabled.protocol". Outside level 4 the single-selection dialog replaces the
     * multi-select one, so only one protocol can be chosen.
     */
    protected void selectEnabledProtocols() {
        String defaults[] = new String[0];
        String enabledProtocolsList[] = new String[0];

        if (isSecurePlusEnabledLevel4) {
            enabledProtocolsList = rf.getStrings("secureplusnodeprops.details.controls.V4enabled.protocol.options", defaults);
        } else {
            enabledProtocolsList = rf.getStrings("secureplusnodeprops.details.controls.enabled.protocol.options", defaults);
        }

        String currentSelsString = (String) manager.values.get("enabled.protocol");
        // The stored value must be non-null, since the parentheses are stripped before any null
        // test; "(P1,P2)" becomes "P1,P2" and then "P1|P2" for the dialog.
        currentSelsString = currentSelsString.replaceAll("[()]", "");
        String currentSel = currentSelsString;
        if (currentSelsString != null && currentSelsString.trim().length() > 0
                && !currentSelsString.equals("N")
                && !currentSelsString.equals("NULL") && !currentSelsString.equals("DefaultToLN")) {
            currentSel = currentSel.replaceAll(",", "\\|");
        }

        PickListDialog dialog = new PickListDialog(manager.getDialog(), "enabled.protocol", enabledProtocolsList, currentSel);
        if (!isSecurePlusEnabledLevel4) {
            dialog = new SingleSelectionPickListDialog(manager.getDialog(), "enabled.protocol", enabledProtocolsList, currentSel);
        }
        dialog.setSize(650, 400);
        dialog.setResizable(true);
        dialog.setLocationRelativeTo(manager.getDialog());
        dialog.setVisible(true);

        // A non-empty result is stored as a comma list, option 1 is selected and the button
        // enabled; an empty result means default to the local node. A null result changes nothing
        // unless the stripped current value is empty or "DefaultToLN", in which case option 2 and
        // the disabled button are restored so the radios match the value.
        String sels = dialog.getSelectedOptions();
        if (sels != null && sels.length() > 0) {
            StringBuffer sb = new StringBuffer();
            String[] sel = sels.split("\\|");
            for (int i = 0; i < sel.length; i++) {
                sb.append(sel[i]);
                if (i < sel.length - 1) {
                    sb.append(",");
                }
            }
            String enabledProtocolsString = sb.toString();
            manager.values.put("enabled.protocol", enabledProtocolsString);
            setTooltipText(enabledProtocolsBtn, "enabled.protocol");
            setComponentValue("enabled.protocol1", "true");
            enabledProtocolsBtn.setEnabled(true);
        } else if (sels != null && sels.length() == 0) {
            manager.values.put("enabled.protocol", "DefaultToLN");
            setComponentValue("enabled.protocol2", "true");
            enabledProtocolsBtn.setEnabled(false);
        } else {
            if (currentSelsString.length() == 0 || currentSelsString.equals("DefaultToLN")) {
                setComponentValue("enabled.protocol2", "true");
                enabledProtocolsBtn.setEnabled(false);
            }
        }
    }

    /**
     * Shows the stored list as an HTML tooltip with one entry per line, so "(A,B)" gives
     * "<html>A<br>B<br></html>". Empty values and the values "N", "NULL" and "DefaultToLN" leave
     * the existing tooltip as it is. The key must map to a non-null string, since isEmpty is
     * called on it directly.
     */
    public void setTooltipText(JButton button, String componentName) {
        String currentSelsString = (String) manager.values.get(componentName);
        if (currentSelsString.isEmpty() || currentSelsString.equals("N") || currentSelsString.equals("NULL") || currentSelsString.equals("DefaultToLN")) {
            // nothing to do
        } else {
            currentSelsString = currentSelsString.replaceAll("[()]", "");
            List<String> currentSelsList = Arrays.asList(currentSelsString.split(","));
            StringBuffer sb = new StringBuffer();
            sb.append("<html>");
            for (String s : currentSelsList) {
                sb.append(s);
                sb.append("<br>");
            }
            sb.append("</html>");
            button.setToolTipText(sb.toString());
        }
    }

    @Override
    public void getValues(Map values) {
        String val = (String) getComponentValue("nodename", values);
        // The entry name is also stored under "basename".
        values.put("basename", val);

        String epOption1 = (String) getComponentValue("enabled.protocol1");
        String epOption2 = (String) getComponentValue("enabled.protocol2");
        // Option 1 keeps the list that selectEnabledProtocols stored, option 2 stores
        // "DefaultToLN", and any other state, including option 3, stores "disable".
        if (epOption1 != null && epOption1.equals("true")) {
            // we can leave values.put("enabled.protocol") as is
        } else if (epOption2 != null && epOption2.equals("true")) {
            values.put("enabled.protocol", "DefaultToLN");
        } else {
            values.put("enabled.protocol", "disable");
        }
        getComponentValue("override", values);

        getComponentValue("auth.timeout", values);
        getComponentValue("nodeType", values);
        Object certLabel = getComponentValue("cert.label", values);
        // keycert and keyDB are set only while null, so they keep the labels from the first call
        // even after the user changes them.
        if (keycert == null) {
            keycert = certLabel;
        }
        getComponentValue("cert.passphrase", values);

        Object trustedCertLabel = getComponentValue("trusted.cert.label", values);
        if (keyDB == null) {
            keyDB = trustedCertLabel;
        }

        String csOption = (String) getComponentValue("cipher.suites1");
        // Any choice other than option 1, including no selection, stores "NULL" in place of an
        // explicit suite list.
        if (csOption == null || !csOption.equals("true")) {
            values.put("cipher.suites", "NULL");
        }

    }

    @Override
    public void setValues(Map values) {
        setComponentValue("nodename", values, true);
        setComponentValue("enabled.protocol", values, true);
        String enabled_Protocols = (String) values.get("enabled.protocol");
        // For a remote entry, a missing, empty or "DefaultToLN" protocol value selects the
        // default-to-local option. For a local entry that test is skipped, so the value must be
        // non-null before the equals calls below.
        if (!isLocalNode && (enabled_Protocols == null || enabled_Protocols.length() == 0 || enabled_Protocols.equals("DefaultToLN"))) {
            setComponentValue("enabled.protocol2", "true"); // default to local node
            enabledProtocolsBtn.setEnabled(false);
        } else if (enabled_Protocols.equals("disable") || enabled_Protocols.equals("disabled") || enabled_Protocols.equals("N")) {
            setComponentValue("enabled.protocol3", "true"); // enabled.protocols = disable 
            enabledProtocolsBtn.setEnabled(false);
        } else {
            setComponentValue("enabled.protocol1", "true"); // enabled.protocols is at least one protocol
            enabledProtocolsBtn.setEnabled(true);
        }
        setComponentValue("override", values, true);
        setComponentValue("auth.timeout", values, true);
        setComponentValue("nodeType", values, true);
        setComponentValue("cipher.suites", values, true);
        String cipher_Suites = (String) values.get("cipher.suites");
        // A remote entry with no explicit cipher list defaults to the local node. A local entry
        // always gets option 1, and its stored list is pruned to the suites the selected servers
        // offer.
        if (!isLocalNode && (cipher_Suites == null || cipher_Suites.length() == 0 || cipher_Suites.equals("NULL") || cipher_Suites.equals("DefaultToLN"))) {
            setComponentValue("cipher.suites2", "true"); // default to local node
            cipher.setEnabled(false);
        } else {
            setComponentValue("cipher.suites1", "true");
            cipher.setEnabled(true);
            pruneCipherSuites();
        }

        // The combo boxes are repopulated from the current servers before the stored selections
        // are applied below.
        Object component = panel.getComponentByName("cert.label");
        if (component instanceof JComboBox) {
            JComboBox box = (JComboBox) component;
            populateKeyCerts(box);
        }
        component = panel.getComponentByName("trusted.cert.label");
        if (component instanceof JComboBox) {
            JComboBox box = (JComboBox) component;
            populateTrustedKeyCerts(box);
        }

        // Set the selections now that the combo boxes are populated
        setComponentValue("cert.label", values, true);
        setComponentValue("cert.passphrase", values, true);
        setComponentValue("trusted.cert.label", values, true);

        // Appends the advanced panel's tags once, and only when a manager is present. For example,
        // 8 own tags plus 5 advanced ones give a 13-element array with this panel's tags first.
        if (addXmlTagsNeeded && manager != null) {
            addXmlTagsNeeded = false;
            SecurePlusNodeEntryAdvDetails spnead = new SecurePlusNodeEntryAdvDetails(manager);
            String[] temp = new String[addXmltags.length + spnead.getAddXmltags().length];
            for (int i = 0; i < addXmltags.length; i++) {
                temp[i] = addXmltags[i];
            }
            String[] t = spnead.getAddXmltags();
            for (int i = addXmltags.length; i < temp.length; i++) {
                temp[i] = t[i - addXmltags.length];
            }
            addXmltags = temp;
        }
    }

    @Override
    public void validate(Map values) throws CCException {
        Validator val = new Validator(values);
        // The name is copied under "netmapNode_name" so the checks below all use that key.
        values.put("netmapNode_name", values.get("nodename"));
        val.checkRequired("netmapNode_name");

        if (manager instanceof WizardPanelManager) {
            // A wizard lists the target nodes under "servers" or, failing that, under
            // "config_nodes"; any value that is not a String array skips the duplicate check.
            Object serversValue = values.get("servers");
            if (serversValue == null) {
                serversValue = values.get("config_nodes");
            }
            if (serversValue instanceof String[]) {
                String[] servers = (String[]) serversValue;

                for (int i = 0; i < servers.length; i++) {
                    // A server id that resolves to no node is skipped.
                    CCNode node = cc.getNode(servers[i]);

                    CCSecurePlus secureplus = (node != null) ? node.getSecurePlus() : null;
                    if (secureplus != null) {
                        CCOrderedList secureNodes = secureplus.getSecurePlusNodes();
                        // A name already used by a Secure+ node on any selected server is
                        // rejected, and the error is tagged "nodename".
                        Object secureNode = secureNodes.get(values.get("netmapNode_name").toString());
                        if (secureNode != null) {
                            CCException ccex = new CCException("msg.duplicateSecureNodeName", values.get("netmapNode_name").toString());
                            ccex.setTagName("nodename");
                            throw ccex;
                        }
                    }
                }
            }
        }

        // When several OS families are present, both blocks run, so the name must pass both the
        // 180 and the 16 checks.
        Set<String> osTypes = NodeConfigUtils.getOSTypes(values);

        // The name is checked against a length of 180 and a character class of letters, digits and
        // @ # $ . _ -, which is the same set the message lists.
        if (osTypes.contains("UNIX") || osTypes.contains("WINDOWS")) {
            val.checkString("netmapNode_name", 180);
            String re1 = "[a-zA-Z0-9@#\\$\\._\\-]*";
            val.checkStringContainsChars("netmapNode_name", re1, "msg.InvalidRegExCharacters", "0-9 a-z A-Z @ # $ . _ - ");
        }

        if (osTypes.contains("ZOS")) {
            val.checkString("netmapNode_name", 16);
            String re1 = "[a-zA-Z0-9@#\\$\\._\\-]*";
            val.checkStringContainsChars("netmapNode_name", re1, "msg.InvalidRegExCharacters", "0-9 a-z A-Z @ # $ . _ - ");
        }

        // The timeout is checked as a number against the bounds 0 and 3600.
        val.checkNumber("auth.timeout", 0, 3600);

        // if trustedCertLabel has a *.kdb value, then certPassPhrase is required
        Object newKeyDB = values.get("trusted.cert.label");
        Object newkeycert = values.get("cert.label");

        // Prevents the second block from checking the passphrase again after the first block has
        // done so.
        boolean allReadyCheckedPassPhrase = false;
        // Requires a passphrase when the key certificate label has a baseline and has changed (a
        // wizard counts as changed), is not "DefaultToLN", and the trusted label has changed from
        // a non-empty baseline to a value ending in ".kdb". Under an OS390 parent only a local
        // entry is checked; elsewhere only non-level-4 entries are. For example, baseline
        // "old.kdb", new "new.kdb" and a non-level-4 Windows parent make the passphrase required.
        if (keycert != null && keycert.toString().length() > 0
                && (newkeycert == null || !newkeycert.equals(keycert) || (manager instanceof WizardPanelManager))
                && (newkeycert == null || !newkeycert.toString().equalsIgnoreCase("DefaultToLN"))
                && (!os.equals("OS390") || isLocalNode == true)
                && (os.equals("OS390") || !isSecurePlusEnabledLevel4)
                && keyDB != null && keyDB.toString().length() > 0
                && newKeyDB != null && !newKeyDB.equals(keyDB)
                && ((String) newKeyDB).endsWith(".kdb")) {
            val.checkRequired("cert.passphrase");
            allReadyCheckedPassPhrase = true;
        }

        // Same test on the trusted label alone; because its last terms demand a changed label, a
        // wizard with an unchanged label does not trigger it.
        if (keyDB != null && keyDB.toString().length() > 0
                && !allReadyCheckedPassPhrase
                && (newKeyDB == null || !newKeyDB.equals(keyDB) || (manager instanceof WizardPanelManager))
                && (!os.equals("OS390") || isLocalNode == true)
                && (os.equals("OS390") || !isSecurePlusEnabledLevel4)
                && newKeyDB != null && !newKeyDB.equals(keyDB)
                && ((String) newKeyDB).endsWith(".kdb")) {
            val.checkRequired("cert.passphrase");
        }
    }
}
