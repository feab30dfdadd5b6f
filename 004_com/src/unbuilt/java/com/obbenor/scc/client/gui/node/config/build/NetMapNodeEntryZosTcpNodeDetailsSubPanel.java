/*
 * Provides the z/OS TCP/IP node details page of a NetMap node entry. init fills the combo boxes,
 * ties the session-type combo to the manager's shared value map, and places the controls in a
 * scroll pane above an Advanced button. setValues loads the controls, disposes any previous
 * advanced dialog, then builds a new dialog and NetmapNodeDetailsAdvancedPropertiesManager over
 * the same map and merges their confirm tags into addXmltags. validate requires exactly one of IP
 * address or LDNS outside templates. It moves a long non-IP host name from ip_address to ldns,
 * then checks port, lengths and mutually exclusive applids.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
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

/**
 * The TCP/IP NetMap NodeEntryDetails panel. 
 * 
 */
public class NetMapNodeEntryZosTcpNodeDetailsSubPanel extends SubPanel {

    /**
     * Control names from the "<panel name>.controls" resource; getValues and setValues iterate
     * them in order.
     */
    private String[] colNames = rf.getStrings(getName() + ".controls");
    /**
     * Created in setValues; the Advanced button handler uses it, so setValues must run before that
     * button is pressed.
     */
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    CCDialog settingsDialog;
    
    /**
     * Constructor.
     * 
     * @param manager the panel manager
     */
    public NetMapNodeEntryZosTcpNodeDetailsSubPanel(PanelManager manager) {
        super(manager, "zosnodedetails_tcp");
        // Base confirm tags from "<panel name>.labels"; setValues adds the advanced panel's tags
        // to them.
        addXmltags = rf.getStrings(getName() + ".labels");
    }

    /**
     * Initialize the panel.
     */
    public void init() {
        super.init();
        populateComboBoxes();
        
        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Pushes the current edits into the manager's map and then into the advanced
                // manager's map before the dialog is shown.
                getValues(manager.getValues());
                advManager.getValues().putAll(manager.getValues());
                createAdvancedSettingsDialog(null);
            }
        });
        
        final CCJComboBox sessTypeCombo = (CCJComboBox) panel.getComponentByName("sesstype");
        List<String> tempList = new ArrayList<String>();
        tempList.add("");
        tempList.addAll(NetmapNode.getZosSessionTypes());
        String[] ids = tempList.toArray(new String[0]);
        sessTypeCombo.setIds(ids);
        sessTypeCombo.setModel(new DefaultComboBoxModel<String>(ids));
      
        sessTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                
                // A blank choice reselects the stored sesstype, if one exists. A real choice is
                // stored as both "_sessionType" and "sesstype", and then onItemChanged is called.
                Object ses = sessTypeCombo.getValue();
                if (ses == null || ses.toString().trim().length() == 0) {
                    ses = manager.getValues().get("sesstype");
                    if (ses != null) {
                        sessTypeCombo.setSelectedItem(ses);
                    }
                } else {
                    manager.getValues().put("_sessionType", ses);
                    manager.getValues().put("sesstype", ses);
                    manager.onItemChanged();
                }
            }
        });
                
        JPanel buttonPanel = new JPanel();
        BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(bl);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(advanced);

        // Restructure panel to put buttonPanel at the bottom
        CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(panel, BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);
        // Freezes the content's natural size so the scroll pane shows scroll bars rather than
        // shrinking it.
        main.setPreferredSize(main.getPreferredSize());

        JScrollPane scroll = new JScrollPane(main);

        // Replaces the panel field with the outer container, with the scroll pane in the centre
        // and the Advanced row at the south.
        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        panel.putComponent(BorderLayout.CENTER, main);
        
        // Templates don't enforce the required elements
        if (manager.getValues().get("_isTemplate") != null) {
            // Any non-null "_isTemplate" value puts the panel in template mode.
            disableRequiredElements(null);
        }
    }
   
    private void populateComboBoxes() {
        populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
        populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
        populateComboBox("datadirection", NetmapNode.getZosDataDirections());
        List<String> envList = NetmapNode.getZosEnvironments();
        // Preload the list with the current value should one exist
        String env = (String) manager.getValues().get("environment");
        if ((env != null) && (env.length() > 0)) {
            // Copies the default environment list before putting the current value at index 0, so
            // getZosEnvironments' list is not changed; a value that is already a default shows
            // twice.
            envList = new ArrayList<String>(envList);
            envList.add(0, env);
        }
        populateComboBox("environment", envList);
    }
    
    private void populateComboBox(String comboName, List<String> comboValues) {
        CCJComboBox combo = (CCJComboBox) panel.getComponentByName(comboName);
        List<String> comboValuesWithSpace = new ArrayList<String>();
        comboValuesWithSpace.add("");
        comboValuesWithSpace.addAll(comboValues);
        // Ids and items share one array whose first element is "".
        String[] items = comboValuesWithSpace.toArray(new String[0]);
        combo.setIds(items);
        combo.setModel(new DefaultComboBoxModel<String>(items));
    }

    /**
     * Get panel data.
     * 
     * @param values the map in which to load the panel values.
     */
    public void getValues(Map values) {
        for (String col : colNames) {
            getComponentValue(col, values);
        }
    }

    /**
     * Populate values from map passed in.
     * 
     * @param values the map of values to load into panel controls.
     */
    public void setValues(Map values) {
        // Marks panel 3 as current on a ConfigCommonParamsMap before loading controls.
        if (values instanceof ConfigCommonParamsMap) {
            ((ConfigCommonParamsMap) values).setCURRENT_PANEL(3);
        }
        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }
           manager.values.put("_osType", "zos");
           // The dialog from an earlier setValues call is disposed before a new one is built, so
           // only one advanced dialog exists at a time.
           if (settingsDialog != null) {
               settingsDialog.superDispose();
           }
           settingsDialog = new CCDialog(manager.getDialog(), true);

           int crudMode = 0;
           if (manager instanceof AddNetMapNodeEntryWizard) {
               crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
               manager.getValues().put("_crudMode", crudMode);
           }
           // Shares the manager's map, which must be a HashMap for this cast to succeed.
           advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap) manager.getValues());
           settingsDialog.pack();
           settingsDialog.setResizable(true);
           settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

           // Merge the confirm tags of the adv panel into this panel's
           if (advManager != null) {
               // Merges the tags in order with duplicates dropped; for example, {a,b} plus {b,c}
               // gives {a,b,c}, which stays the same on later calls.
               String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
               if (xmlTags != null) {
                   List confirmTagList = new ArrayList();
                   for (int i=0;i < addXmltags.length;i++) {
                       if (!confirmTagList.contains(addXmltags[i])) {
                           confirmTagList.add(addXmltags[i]);
                       }                       
                   }
                   for (int i=0;i < xmlTags.length;i++) {
                       if (!confirmTagList.contains(xmlTags[i])) {
                           confirmTagList.add(xmlTags[i]);
                       }                       
                   }
                   addXmltags = (String[])confirmTagList.toArray(new String[0]);
               }
           }
           
           setIconAndLabel((String) values.get("name"), null);
           Object maxSNODESess = panel.getComponentByName("max_snode_sess");
           // For TCP/IP the max_snode_sess field is editable, and its value is left as loaded.
           if (maxSNODESess instanceof JTextField) {
               ((JTextField)maxSNODESess).setEnabled(true);
           }
    }

    public String getTitle() {
        return "   " + super.getTitle();
    }

    private void createAdvancedSettingsDialog(Map values) {
        settingsDialog.setVisible(true);
    }
    
    /**
     * Validate the current panel.
     * 
     * @param values the map of values entered by the user thus far.
     * @throws CCException if validation fails.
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
        // Outside templates an error is raised if both are empty, tagged to ip_address, or if both
        // are filled, with no tag. Templates skip both tests.
        if (!isTemplate && ((ipAddress == null) || (ipAddress.length() == 0)) && ((ldns == null) || (ldns.length() == 0))) {
            CCException ccex = new CCException("msg.ipAddressOrLDNSMustBeSpecified");
            ccex.setTagName("ip_address");
            throw ccex;
        } else if (!isTemplate && (ipAddress != null && ipAddress.length() != 0) && (ldns != null) && (ldns.length() != 0)) {
            // Only one of IP address and LDNS may be given
            CCException ccex = new CCException("msg.ipAddressAndLDNSCannotBeSpecified");
            throw ccex;
        }
        // A host name may have been entered as the IP address; if it is too long
        // to be a raw IP address, save it as the LDNS instead
        validator.cleanUpIPAddressValue("ip_address", true);
        validator.checkIpAddress("ip_address");
        // Only a non-empty value that cannot be a raw IP address and is longer than 16 characters
        // moves to ldns. For example, a 20-character host name moves and leaves ip_address as "",
        // while a 6-character name stays put.
        if (ipAddress != null && ipAddress.length() > 0 && !validator.couldBeRawIPAddress(ipAddress)) {
            if (ipAddress != null && ipAddress.length() > 16) {
                values.put("ldns", ipAddress);
                values.put("ip_address", "");
            }
        }

        // Clean up and check the LDNS value the same way
        validator.setNameReplacement("ldns");
        // Runs after the move, so a host name just taken from ip_address is cleaned and checked as
        // an LDNS.
        validator.cleanUpIPAddressValue("ldns", true);
        validator.checkIpAddress("ldns");
        validator.clearNameReplacement();
        validator.checkString("ip_address", 4000);

        validator.setNameReplacement("netmapNode_port");
        validator.checkString("port", 8);
        // The port must be at most 8 characters long and a number from 1 to 65535.
        validator.checkNumber("port", 1, 65535);
        validator.clearNameReplacement();

        if (!isTemplate) {
            // Outside templates a session type must be chosen.
            validator.checkRequired("sesstype");
        }        

        validator.checkString("securitynodetype", 4000);
        validator.checkString("datadirection", 4000);
        validator.checkNumber("onlyparsess", 2, 255);
        // ldns is limited to 256 characters, unlike the 4000 allowed for most other fields.
        validator.checkString("ldns", 256);
        validator.checkString("environment", 4000);        
        
        String applids = (String) values.get("applids");
        String batchApplids = (String) values.get("batch_applids");
        String cicsApplids = (String) values.get("cics_applids");
        String tsoApplids = (String) values.get("tso_applids");
        // A non-empty applids is uppercased in the map. It may not be combined with batch, CICS or
        // TSO applids, and that error is reported against "name".
        if ((applids != null) && (applids.length() > 0)) {            
            values.put("applids", applids.toUpperCase());
            if (((batchApplids != null) && (batchApplids.length() > 0)) || 
                ((cicsApplids != null) && (cicsApplids.length() > 0)) || 
                ((tsoApplids != null) && (tsoApplids.length() > 0))) {
                CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", 
                    validator.getParmName("tso_applids"));
                ccex.setTagName("name");
                throw ccex;
            }
            // Else have the applids, so no need for any other tags
        }
        // Checks the applids list after its uppercase rewrite.
        validator.checkStringList("applids", 8, "", true);
    }
    
}
