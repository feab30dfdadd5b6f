/*
 * Provides the z/OS SNUF node details page of a NetMap node entry. init fills the combo boxes from
 * NetmapNode lists and ties the session-type combo to the manager's shared value map. It also
 * wraps the generated controls in a scroll pane, with an Advanced button below. setValues loads
 * the controls from a map, builds the advanced-settings dialog and a
 * NetmapNodeDetailsAdvancedPropertiesManager over the manager's map, and merges that manager's
 * confirm tags into addXmltags. The Advanced button relies on setValues having run first, because
 * advManager and settingsDialog are only created there.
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
 * The SNUF NetMap NodeEntryDetails panel. 
 * 
 */
public class NetMapNodeEntryZosSnufNodeDetailsSubPanel extends SubPanel {

    /**
     * Control names read from the "<panel name>.controls" resource; getValues and setValues walk
     * this array in order.
     */
    private String[] colNames = rf.getStrings(getName() + ".controls");
    /**
     * Null until setValues runs; the Advanced button handler dereferences it.
     */
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    CCDialog settingsDialog;
    
    /**
     * Constructor.
     * 
     * @param manager the panel manager
     */
    public NetMapNodeEntryZosSnufNodeDetailsSubPanel(PanelManager manager) {
        // The name "zosnodedetails_snuf" becomes getName(), which prefixes every resource key this
        // panel reads.
        super(manager, "zosnodedetails_snuf");
        // Starts as the "<panel name>.labels" strings; setValues later appends the advanced
        // panel's confirm tags.
        addXmltags = rf.getStrings(getName() + ".labels");
    }

    /**
     * Initialize the panel.
     */
    public void init() {
        super.init();
        // Needs the control panel built by super.init(), because populateComboBox looks controls
        // up by name in it.
        populateComboBoxes();
        
        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Copies the on-screen edits into the manager's map first, then into the advanced
                // manager's map, so the dialog opens on current values; the null argument is
                // ignored.
                getValues(manager.getValues());
                advManager.getValues().putAll(manager.getValues());
                createAdvancedSettingsDialog(null);
            }
        });
        
        // Sets the session-type ids and model again with a leading empty entry, the same items
        // populateComboBoxes already gave it.
        final CCJComboBox sessTypeCombo = (CCJComboBox) panel.getComponentByName("sesstype");
        List<String> tempList = new ArrayList<String>();
        tempList.add("");
        tempList.addAll(NetmapNode.getZosSessionTypes());
        String[] ids = tempList.toArray(new String[0]);
        sessTypeCombo.setIds(ids);
        sessTypeCombo.setModel(new DefaultComboBoxModel<String>(ids));
      
        sessTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                
                // A blank selection restores the stored sesstype; for example, choosing "" while
                // the map holds "X" reselects "X", so a blank cannot stick once a value is stored.
                // A non-blank choice is written under both "_sessionType" and "sesstype" before
                // the manager is notified.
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
        // main wraps the generated panel, and putComponent records it under the CENTER key.
        main.add(panel, BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);
        // Pins the preferred size to the content's natural size, so the scroll pane scrolls
        // instead of squeezing the controls.
        main.setPreferredSize(main.getPreferredSize());

        JScrollPane scroll = new JScrollPane(main);

        // From here on the panel field is the outer container, with the scroll pane in the centre
        // and the button row at the south.
        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        panel.putComponent(BorderLayout.CENTER, main);
        
        // Templates don't enforce the required elements
        if (manager.getValues().get("_isTemplate") != null) {
            // Runs only when the map has an "_isTemplate" entry; any non-null value counts.
            disableRequiredElements(null);
        }

    }
   
    private void populateComboBoxes() {
        populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
        populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
        populateComboBox("datadirection", NetmapNode.getZosDataDirections());
        // The current environment is inserted into a copy, which leaves the list returned by
        // getZosEnvironments untouched. For example, env "E1" gives ["", "E1", defaults...], and
        // "E1" appears twice if it is also a default.
        List<String> envList = NetmapNode.getZosEnvironments();
        // Preload the list with the current value should one exist
        String env = (String) manager.getValues().get("environment");
        if ((env != null) && (env.length() > 0)) {
            envList = new ArrayList<String>(envList);
            envList.add(0, env);
        }
        populateComboBox("environment", envList);
    }
    
    private void populateComboBox(String comboName, List<String> comboValues) {
        // The ids and the displayed items are the same array, with "" first, so an empty selection
        // maps to the id "".
        CCJComboBox combo = (CCJComboBox) panel.getComponentByName(comboName);
        List<String> comboValuesWithSpace = new ArrayList<String>();
        comboValuesWithSpace.add("");
        comboValuesWithSpace.addAll(comboValues);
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
        // Tells a ConfigCommonParamsMap that panel 3 is the current one before the controls are
        // filled.
        if (values instanceof ConfigCommonParamsMap) {
            ((ConfigCommonParamsMap) values).setCURRENT_PANEL(3);
        }
        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }
         
        manager.values.put("_osType", "zos");
           // Builds a new dialog, owned by the manager's dialog, on every call.
           settingsDialog = new CCDialog(manager.getDialog(), true);


           int crudMode = 0;
           // crudMode is stored in the map only when the manager is an AddNetMapNodeEntryWizard.
           if (manager instanceof AddNetMapNodeEntryWizard) {
               crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
               manager.getValues().put("_crudMode", crudMode);
           }
           // The advanced manager receives the manager's own map, which must be a HashMap or this
           // cast throws ClassCastException.
           advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap) manager.getValues());
           settingsDialog.pack();
           settingsDialog.setResizable(true);
           settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

           // Merge the confirm tags of the adv panel into this panel's
           if (advManager != null) {
               // Keeps the existing tags first, then appends new ones and skips duplicates. For
               // example, {a,b} merged with {b,c} gives {a,b,c}, so repeated setValues calls do
               // not make the array grow.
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
           // For SNUF the max_snode_sess field is disabled, and its map value is blanked so no
           // stale number is kept.
           Object maxSNODESess = panel.getComponentByName("max_snode_sess");
           if (maxSNODESess instanceof JTextField) {
               ((JTextField)maxSNODESess).setEnabled(false);
               values.put("max_snode_sess", "");
           }
    }

    public String getTitle() {
        // The three leading spaces indent this page's title under its parent.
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
        
        // sesstype, port and ip_address are checked as required only when the map has an
        // "_isTemplate" entry.
        if (values.get("_isTemplate") != null) {
            validator.checkRequired("sesstype");          
            validator.checkRequired("port");    
            validator.checkRequired("ip_address");    
        }
        // The name replacements cover only the port and ip_address checks and are cleared before
        // the remaining checks run.
        validator.setNameReplacement("netmapNode_zos_snufport");
        validator.checkString("port", 8);
        validator.setNameReplacement("netmapNode_zos_snufip_address");
        validator.checkString("ip_address", 4000);
        validator.clearNameReplacement();
        
        validator.checkString("securitynodetype", 4000);
        validator.checkString("datadirection", 4000);
        // onlyparsess must fall in the range 2 to 255.
        validator.checkNumber("onlyparsess", 2, 255);
        validator.checkString("environment", 4000);
        validator.checkString("logmode", 4000);
        
        String applids = (String) values.get("applids");
        String batchApplids = (String) values.get("batch_applids");
        String cicsApplids = (String) values.get("cics_applids");
        String tsoApplids = (String) values.get("tso_applids");
        // A non-empty applids is written back in uppercase. It must be the only applids set, or
        // the check fails on the TSO parameter name with the error tagged to "name".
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
        // Runs after the uppercase rewrite, so it sees the stored uppercase list.
        validator.checkStringList("applids", 8, "", true); 
    }
    
}
