/*
 * Edits and validates the TCP and fasp settings of a zos netmap node as one wizard sub-panel. init
 * fills the session type, security node type, data direction and environment combo boxes, each
 * with a leading blank entry, wraps the generated panel in a scroll pane with an advanced button
 * beneath, and caches the fasp controls. setValues splits the stored "fasp" value into pnode and
 * snode parts, fills the controls, and builds a fresh modal dialog and advanced properties
 * manager; getValues reads the controls back and joins the parts again. Pressing the advanced
 * button uses that dialog and manager, so setValues must have run first. validate checks the
 * values map and may rewrite it, moving long host names from ip_address to ldns and uppercasing
 * applids.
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

public class NetMapNodeEntryZosTcpFaspNodeDetailsSubPanel extends SubPanel {
    /**
     * Names of the controls read and written by getValues and setValues, taken from the resource
     * key built from the panel name.
     */
    private String colNames[];
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    CCDialog settingsDialog;
    /**
     * Data direction captured from a plain map in setValues, so it can be written back when a
     * ConfigCommonParamsMap is passed later.
     */
    String dataDirection;

    private String NO = "NO";
    /**
     * Separator between the pnode and snode parts of the combined "fasp" value.
     */
    private String COMMA = ",";

    private CCJComboBox faspEnabledPnode;
    private CCJComboBox faspEnabledSnode;
    private CCJComboBox faspPolicyComboBox;
    private JTextField faspBandwidthTextField;
    private JTextField faspFileSizeThresholdTextField;

    public NetMapNodeEntryZosTcpFaspNodeDetailsSubPanel(PanelManager manager) {
        super(manager, "zosnodedetails_tcp_fasp");

        colNames = rf.getStrings(getName() + ".controls");
        // Confirm tags start from resources here; setValues later appends the advanced panel's
        // tags to this array.
        addXmltags = rf.getStrings(getName() + ".labels");

    }

    public void init() {

        super.init();
        // Runs before the generated panel is wrapped below, while the field still refers to it.
        populateComboBoxes();
        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes the manager's live values map, so the advanced dialog sees what the user
                // has typed so far.
                createAdvancedSettingsDialog(manager.getValues());
            }
        });
        final CCJComboBox sessTypeCombo = (CCJComboBox) panel.getComponentByName("sesstype");

        // Same blank-first layout as populateComboBox; ids and model use one array, so index i of
        // the ids matches index i of the items.
        List<String> tempList = new ArrayList<String>();
        tempList.add("");
        tempList.addAll(NetmapNode.getZosSessionTypes());
        String[] ids = tempList.toArray(new String[0]);
        sessTypeCombo.setIds(ids);
        sessTypeCombo.setModel(new DefaultComboBoxModel(ids));

        sessTypeCombo.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                Object ses = sessTypeCombo.getValue();
                // A non-blank choice other than "TCP" empties every fasp key, for example
                // "fasp.bandwidth" becomes ""; the choice is then stored under both session type
                // keys and the manager is told.
                if (ses != null && ses.toString().trim().length() != 0) {
                    if (!ses.toString().equals("TCP")) {
                        manager.getValues().put("fasp", "");
                        manager.getValues().put("fasp.pnode", "");
                        manager.getValues().put("fasp.snode", "");
                        manager.getValues().put("fasp.policy", "");
                        manager.getValues().put("fasp.bandwidth", "");
                        manager.getValues().put("fasp.filesize.threshold", "");
                        String empty = "";
                        // takes care of all these parameters being left out of build node xml when switching to a different
                    }
                    // protocol type
                    manager.getValues().put("_sessionType", ses);
                    manager.getValues().put("sesstype", ses);
                    manager.onItemChanged();
                } else {
                    ses = manager.getValues().get("sesstype");
                    if (ses != null)
                        sessTypeCombo.setSelectedItem(ses);
                }
            }

        });

        JPanel buttonPanel = new JPanel();
        BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(bl);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(advanced);

        // The generated panel goes into main, and a new outer panel replaces the field; main is
        // registered with putComponent so the name lookups at the end of init still reach the
        // controls.
        CCJPanel main = new CCJPanel(new BorderLayout());

        main.add(panel, BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);
        // Fixes the preferred size at its current value so the scroll pane keeps the panel at its
        // natural size.
        main.setPreferredSize(main.getPreferredSize());

        JScrollPane scroll = new JScrollPane(main);

        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        panel.putComponent(BorderLayout.CENTER, main);
        // Templates mark their required elements as disabled.
        if (manager.getValues().get("_isTemplate") != null) {
            disableRequiredElements(null);
        }

        faspEnabledPnode = (CCJComboBox) panel.getComponentByName("fasp.pnode");
        faspEnabledSnode = (CCJComboBox) panel.getComponentByName("fasp.snode");
        faspPolicyComboBox = (CCJComboBox) panel.getComponentByName("fasp.policy");
        faspBandwidthTextField = (JTextField) panel.getComponentByName("fasp.bandwidth");
        faspFileSizeThresholdTextField = (JTextField) panel.getComponentByName("fasp.filesize.threshold");

    }

    private void populateComboBoxes() {
        populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
        populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
        populateComboBox("datadirection", NetmapNode.getZosDataDirections());

        // A stored environment missing from the standard list is put first in a copy, so it stays
        // selectable and the NetmapNode list is left unchanged; for example stored "X" gives items
        // "", "X", then the standard ones.
        List envList = NetmapNode.getZosEnvironments();

        String env = (String) manager.getValues().get("environment");
        if ((env != null) && (env.length() > 0) && (!envList.contains(env))) {
            envList = new ArrayList(envList);
            envList.add(0, env);
        }
        populateComboBox("environment", envList);
    }

    /**
     * Prepends a blank entry so no value is also a valid choice; ids and model share one array so
     * id and item indexes line up.
     */
    private void populateComboBox(String comboName, List comboValues) {
        CCJComboBox combo = (CCJComboBox) panel.getComponentByName(comboName);
        List comboValuesWithSpace = new ArrayList();
        comboValuesWithSpace.add("");
        comboValuesWithSpace.addAll(comboValues);
        String[] items = ((String[]) comboValuesWithSpace.toArray(new String[0]));
        combo.setIds(items);
        combo.setModel(new DefaultComboBoxModel(items));
    }

    /**
     * After each control is read, a "fasp" value is built only when both parts are non-empty:
     * pnode "Y" and snode "N" give "(Y,N)"; otherwise the key keeps whatever it held.
     */
    public void getValues(Map values) {
        for (String col : colNames) {
            getComponentValue(col, values);
        }

        if (!values.get("fasp.pnode").equals("") && !values.get("fasp.snode").equals("")) {
            values.put("fasp", "(" + values.get("fasp.pnode") + "," + values.get("fasp.snode") + ")");
        }

    }

    public void setValues(Map values) {
        String dataDir = null;

        // A ConfigCommonParamsMap is set to panel 3 and gets back the data direction remembered
        // from a plain map.
        if (values instanceof ConfigCommonParamsMap) {
            ((ConfigCommonParamsMap) values).setCURRENT_PANEL(3);
            if (dataDirection != null)
                ((ConfigCommonParamsMap) values).put("datadirection", dataDirection);
        } else {
            dataDirection = (String) values.get("datadirection");
        }

        // Splitting "(Y,N)": the comma is at index 2, so pnode is characters 1 to 2, "Y", and
        // snode is from 3 to length minus 1, "N". A value with no comma, such as "Y", goes to both
        // parts; a null value gives two empty strings.
        String faspEnabled = (String) values.get("fasp");

        if (faspEnabled != null) {

            int commaIndex = faspEnabled.indexOf(COMMA);

            if (faspEnabled.contains(COMMA)) {
                values.put("fasp.pnode", faspEnabled.substring(1, commaIndex));
                values.put("fasp.snode", faspEnabled.substring(commaIndex + 1, faspEnabled.length() - 1));
            } else {

                values.put("fasp.pnode", faspEnabled);
                values.put("fasp.snode", faspEnabled);

            }

        } else {
            values.put("fasp.pnode", "");
            values.put("fasp.snode", "");
        }

        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }

        // Marks the node's OS type in the manager's map, separate from the map passed in.
        manager.values.put("_osType", "zos");
        // The previous dialog is disposed before a new one is made, so repeated setValues calls
        // leave only one dialog live.
        if (settingsDialog != null) {
            settingsDialog.superDispose();
        }
        settingsDialog = new CCDialog(manager.getDialog(), true);
        int crudMode = 0;

        // Only the add wizard provides a crud mode; for any other manager it stays 0 and is not
        // stored.
        if (manager instanceof AddNetMapNodeEntryWizard) {

            crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
            manager.getValues().put("_crudMode", crudMode);
        }

        advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap) manager.getValues());

        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

        // Merges the panel's confirm tags with the advanced panel's, keeping first-seen order and
        // dropping duplicates: "a","b" plus "b","c" gives "a","b","c".
        if (advManager != null) {
            String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
            if (xmlTags != null) {
                List confirmTagList = new ArrayList();
                for (int i = 0; i < addXmltags.length; i++) {
                    if (!confirmTagList.contains(addXmltags[i]))
                        confirmTagList.add(addXmltags[i]);
                }
                for (int i = 0; i < xmlTags.length; i++) {
                    if (!confirmTagList.contains(xmlTags[i]))
                        confirmTagList.add(xmlTags[i]);
                }
                addXmltags = (String[]) confirmTagList.toArray(new String[0]);
            }
        }

        // Uses the node name from the values map for the panel header.
        setIconAndLabel((String) values.get("name"), null);

        // max_snode_sess is enabled only when the control found under that name is a text field.
        Object maxSNODESess = panel.getComponentByName("max_snode_sess");
        if (maxSNODESess instanceof JTextField) {
            ((JTextField) maxSNODESess).setEnabled(true);
        }
    }

    public String getTitle() {
        // Indents the title by three spaces.
        return "   " + super.getTitle();
    }

    /**
     * Reads the controls into the map first, then copies every entry into the advanced manager
     * before its windows are set up. The packed height is capped at 80% of the main window when it
     * is taller: a 1200 pixel dialog over a 1000 pixel window becomes 800, while a 700 pixel
     * dialog stays 700.
     */
    private void createAdvancedSettingsDialog(Map values) {
        getValues(values);
        advManager.getValues().putAll(values);

        int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();

        advManager.setWindows();

        settingsDialog.pack();
        int height = (settingsDialog.getHeight() > mainAppHeight) ? (int) (mainAppHeight * .8) : settingsDialog.getHeight();
        settingsDialog.setSize(settingsDialog.getWidth(), height);
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

    /**
     * Checks run in order and the first failure throws, tagged with the field to highlight where a
     * tag is set.
     */
    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);
        boolean isTemplate = false;

        if (values.get("_isTemplate") != null) {
            isTemplate = true;
        }

        validator.setNameReplacement("netmapNode_zosip_address");

        String ipAddress = (String) values.get("ip_address");
        String ldns = (String) values.get("ldns");

        // Outside templates exactly one of ip_address and ldns must be given.
        if (!isTemplate) {

            if (((ipAddress == null) || (ipAddress.length() == 0)) && ((ldns == null) || (ldns.length() == 0))) {
                CCException ccex = new CCException("msg.ipAddressOrLDNSMustBeSpecified");
                ccex.setTagName("ip_address");
                throw ccex;
            } else if (((ipAddress != null) && (ipAddress.length() != 0)) && ((ldns != null) && (ldns.length() != 0))) {
                CCException ccex = new CCException("msg.ipAddressAndLDNSCannotBeSpecified");
                throw ccex;
            }

        }

        validator.cleanUpIPAddressValue("ip_address", true);
        validator.checkIpAddress("ip_address");

        // A value that is not a raw IP address and is longer than 16 characters is treated as a
        // host name and moved to ldns; a 20-character name moves, a 10-character one stays.
        if ((ipAddress != null) && (ipAddress.length() > 0) && !validator.couldBeRawIPAddress(ipAddress)) {
            if ((ipAddress != null) && (ipAddress.length() > 16)) {
                // value is too long to be an ip address
                // treat ip address field as using a host name instead of an
                // ip...
                values.put("ldns", ipAddress);
                values.put("ip_address", "");
            }
        }

        validator.setNameReplacement("ldns");
        validator.cleanUpIPAddressValue("ldns", true);
        validator.checkIpAddress("ldns");
        validator.clearNameReplacement();

        validator.checkString("ip_address", 4000);

        validator.setNameReplacement("netmapNode_port");
        // Port holds at most 8 characters and must be a number from 1 to 65535.
        validator.checkString("port", 8);
        validator.checkNumber("port", 1, 65535);
        validator.clearNameReplacement();

        if (!isTemplate) {
            validator.checkRequired("sesstype");

        }
        validator.checkString("securitynodetype", 4000);

        validator.checkString("datadirection", 4000);

        validator.checkRequiredAndNumber("onlyparsess", 2, 255);

        validator.checkString("ldns", 256);

        validator.checkString("environment", 4000);

        String applids = (String) values.get("applids");
        String batchApplids = (String) values.get("batch_applids");
        String cicsApplids = (String) values.get("cics_applids");
        String tsoApplids = (String) values.get("tso_applids");

        // Applids are uppercased and cannot be used together with batch, cics or tso applids; that
        // error is tagged on "name".
        if (applids != null && applids.length() > 0) {
            values.put("applids", applids.toUpperCase());
            if (((batchApplids != null) && (batchApplids.length() > 0)) || ((cicsApplids != null) && (cicsApplids.length() > 0)) || ((tsoApplids != null) && (tsoApplids.length() > 0))) {
                CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("tso_applids"));
                ccex.setTagName("name");
                throw ccex;
            }
        }

        validator.checkStringList("applids", 8, "", true);

        String parSess = (String) values.get("onlyparsess");

        // With parallel sessions set, the class may not exceed them: 10 sessions and class 12
        // throws, while class 5 then passes the range check of 1 to 10. The sessions value is
        // parsed after checkRequiredAndNumber has checked it above.
        if ((parSess != null) && (parSess.length() > 0)) {

            String defClass = (String) values.get("class");
            int defClassVal = 0;

            int parSessVal = Integer.parseInt(parSess.trim());

            if ((defClass != null) && (defClass.length() > 0)) {

                try {
                    defClassVal = Integer.parseInt(defClass.trim());

                    if (defClassVal > parSessVal) {
                        CCException ccex = new CCException("msg.parallelSessionsMustBeEqualToOrGreaterThanDefaultClass");
                        ccex.setTagName("class");
                        throw ccex;
                    }
                } catch (NumberFormatException nfe) {
                    // an invalid number is reported by the next check
                }
            }
            validator.checkRequiredAndNumber("class", 1, parSessVal);
        }

        else {
            validator.checkRequiredAndNumber("class", 1, 255); // setting the class number between 1 and 255
        }

        // A leading plus sign is rejected before the K/M/G number check; a blank value skips that
        // check. Bandwidth may be 0, while the file size threshold must be at least 1.
        Object faspBandwidth = values.get("fasp.bandwidth");

        if (faspBandwidth.toString().startsWith("+")) {
            CCException ex = new CCException("msg.InvalidNumberString", validator.getParmName("fasp.bandwidth"));
            ex.setTagName("fasp.bandwidth");
            throw ex;
        }
        if (faspBandwidth != null && !"".equals(faspBandwidth)) {
            validator.checkNumberKMG("fasp.bandwidth", 0L, Long.MAX_VALUE, "fasp.bandwidth");
        }
        Object faspFileSizeThreshold = values.get("fasp.filesize.threshold");

        if (faspFileSizeThreshold.toString().startsWith("+")) {
            CCException ex = new CCException("msg.InvalidNumberString", validator.getParmName("fasp.filesize.threshold"));
            ex.setTagName("fasp.filesize.threshold");
            throw ex;
        }
        if (faspFileSizeThreshold != null && !"".equals(faspFileSizeThreshold)) {
            validator.checkNumberKMG("fasp.filesize.threshold", 1L, Long.MAX_VALUE, "fasp.filesize.threshold");
        }

    }

}
