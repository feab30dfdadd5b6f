/*
 * Swing sub-panel for the Unix TCP details of a netmap node. init builds the form, fills the
 * mode-transport combo and wraps the form in a scroll pane with an Advanced button. setValues
 * loads the controls, rebuilds the modal advanced-settings dialog and its manager, and merges the
 * confirmation tag list. getValues reads the controls back into a map. The Advanced button needs
 * the dialog and manager that setValues creates. validate checks ranges, and for non-template
 * values also required fields, and resets a rejected tcp_crc to "N".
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

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 Unix TCP Node Details SubPanel
 */
public class NetMapNodeEntryUnixTcpNodeDetailsSubPanel extends SubPanel {
    /**
     * Pattern of accepted tcp_crc values, either N or Y.
     */
    private static final String VALID_TCP_CRC_CHAR_REGEX = "N|Y";
    /**
     * Value written to tcp_crc when validate rejects the entered one.
     */
    private String UNIX_RADIO_BUTTON_DEFAULTS = "N";

    /**
     * Keys of the controls that getValues and setValues copy, read from resources under this
     * panel's name.
     */
    private String[] colNames = rf.getStrings(getName() + ".controls");
    /**
     * Created in setValues and used by the Advanced button, so it is null until setValues has run.
     */
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    CCDialog settingsDialog;

/**
   NetMapNodeEntryUnixTcpNodeDetailsSubPanel constructor.
   @param manager a PanelManger object.
 */
    public NetMapNodeEntryUnixTcpNodeDetailsSubPanel(PanelManager manager) {
        super(manager, "unixnodedetails_tcp");
        // Starts as this panel's resource labels; setValues extends it with the advanced manager's
        // tags.
        this.addXmltags = rf.getStrings(getName() + ".labels");
    }

/**
   Builds subpanel GUI and sets up any event listeners.
 */
    @Override
    public void init() {
        super.init();
        final JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Passes the manager's shared map, so getValues writes straight into it before
                    // the dialog opens.
                    createAdvancedSettingsDialog(manager.getValues());
                }
            });
        final CCJComboBox modeTransportCombo = (CCJComboBox) panel.getComponentByName("mode_transport");
        // Index 0 is an empty entry for "no selection"; ids and labels stay aligned by index, so
        // labels[i] is the display label of ids[i].
        List tempList = new ArrayList();
        tempList.add("");
        tempList.addAll(NetmapNode.getUnixModeTransportValues());
        String[] ids = (String[]) (tempList.toArray(new String[0]));
        String[] labels = new String[ids.length];
        labels[0] = "";
        for (int i = 1; i < ids.length; i++) {
            labels[i] = CCNetmapNode.MODE_TRANSPORT_LABEL.get(ids[i]);
        }
        modeTransportCombo.setIds(ids);
        modeTransportCombo.setModel(new javax.swing.DefaultComboBoxModel(labels));
        modeTransportCombo.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    Object ses = modeTransportCombo.getValue();
                    // A non-blank choice is stored under both keys before onItemChanged, so the
                    // manager sees the new session type.
                    if (ses != null && ses.toString().trim().length() != 0) {
                        manager.getValues().put("_sessionType", ses);
                        manager.getValues().put("mode_transport", ses);
                        manager.onItemChanged();
                    } else {
                        // A blank choice is undone by restoring the last stored mode_transport, so
                        // a set mode cannot be cleared from the combo.
                        ses = manager.getValues().get("mode_transport");
                        if (ses != null) {
                            modeTransportCombo.setValue(ses.toString());
                        }
                    }
                }
            });
        // Caps ip_address input at 1015 characters, only when the control is a JTextField.
        Object o = panel.getComponentByName("ip_address");
        if (o instanceof javax.swing.JTextField) {
            javax.swing.JTextField desc = (javax.swing.JTextField)o;
            ((javax.swing.text.AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(1015));
        }
        JPanel buttonPanel = new JPanel();
        javax.swing.BoxLayout bl = new javax.swing.BoxLayout(buttonPanel, javax.swing.BoxLayout.X_AXIS );
        buttonPanel.setLayout(bl);
        buttonPanel.add(javax.swing.Box.createHorizontalGlue());
        buttonPanel.add(advanced);
        // The built form goes into main, main into a scroll pane, and panel is replaced by an
        // outer panel with the scroll pane in the centre and the button row at the bottom.
        CCJPanel main = new com.obbenor.scc.client.gui.util.CCJPanel(new java.awt.BorderLayout(  ));
        main.add(panel, "Center");
        main.putComponent("Center", panel);
        JScrollPane scroll = new JScrollPane(main);
        panel = new CCJPanel(new java.awt.BorderLayout());
        panel.add(scroll, "Center");
        panel.add(buttonPanel, "South");
        panel.putComponent("Center", main);

        // Templates get their required-field markings disabled.
        if (manager.getValues().get("_isTemplate") != null) {
        	disableRequiredElements(null);
        }
    }

/**
   Retrieves values from subpanel controls.
   @param values an initial Map object.
 */
    @Override
    public void getValues(Map values) {
        for (String col : colNames) {
            getComponentValue(col, values);
        }

	// Adds the display label of the chosen mode under __mode_transport; setValues swaps
	// mode_transport for this key in the confirmation tags.
	String modeTransport = (String)values.get("mode_transport");
	if(modeTransport != null && modeTransport.length() > 0){
	    values.put("__mode_transport", CCNetmapNode.MODE_TRANSPORT_LABEL.get(modeTransport));
	}
    }

/**
   Sets values in subpanel controls.
   @param values an initial Map object.
 */
    @Override
    public void setValues(Map values) {
        // set panel number
        if (values instanceof ConfigCommonParamsMap)
            ((ConfigCommonParamsMap)values).setCURRENT_PANEL(2);

        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }

        // Marks the shared values as a Unix node.
        manager.values.put("_osType", "unix");
        
        // Each call disposes any previous dialog and builds a new one with a fresh advanced
        // manager.
        if (settingsDialog != null) {
            settingsDialog.superDispose();
        }
        settingsDialog = new CCDialog(manager.getDialog(), true);
        // Stays 0 unless the manager is the add-entry wizard.
        int crudMode = 0;
        if (manager instanceof AddNetMapNodeEntryWizard) {
            crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
            manager.getValues().put("_crudMode", crudMode);
        }
        // The manager's values must be a HashMap, or this cast throws ClassCastException.
        advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap)manager.getValues());
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        
        if (advManager != null) {
        	String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
            if (xmlTags != null) {
                // Merges this panel's labels first, then the advanced tags, keeping order and
                // dropping duplicates; e.g. labels [a, mode_transport] and tags [b, a] give [a,
                // __mode_transport, b].
                List confirmTagList = new ArrayList();
                for(int i=0; i < this.addXmltags.length; i++){
                    if(!confirmTagList.contains(this.addXmltags[i]))
                        confirmTagList.add(this.addXmltags[i]);
                }

                for(int i = 0; i < xmlTags.length; i++){
                    if(!confirmTagList.contains(xmlTags[i]))
                        confirmTagList.add(xmlTags[i]);
                }
                int modeIdx = confirmTagList.indexOf("mode_transport");
                if(modeIdx != -1)
                    confirmTagList.set(modeIdx, "__mode_transport");

                this.addXmltags = (String[])confirmTagList.toArray(new String[0]);            
            }
        }

        setIconAndLabel((String)values.get("name"), null);
    }
    
/**
   Retrieves panel title label.
   @return the panel title label.
 */
    @Override
    public String getTitle() {
        // Prefixes three spaces to the inherited title.
        return "   " + super.getTitle();
   }


    private void createAdvancedSettingsDialog(Map values)
    {
        // Copies this panel's current control values into the map before the advanced manager
        // takes them.
        getValues(values); // the advanced settings dialog expects values from its parent to be passed in
        advManager.getValues().putAll(values);
        int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();

        advManager.setWindows();
        settingsDialog.pack();
        // A packed dialog taller than the main window is cut to 80% of the window height; e.g.
        // window 1000 and dialog 1200 give 800, while a 600 dialog keeps 600.
        int height =
          settingsDialog.getHeight() > mainAppHeight ?
            (int) ((double) mainAppHeight * 0.80) :
              settingsDialog.getHeight();
        settingsDialog.setSize(settingsDialog.getWidth(), height);
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

/**
   Validates subpanel control values.
   @param values an initial Map object.
   @exception CCException if parameters are not valid.
 */
    @Override
    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);

        // Required checks run only when the values are not a template.
        if (values.get("_isTemplate") == null) {
            // require that IP address or URL to be specified
            validator.checkRequired("ip_address");
            // check mode transport is required
	    validator.checkRequired("mode_transport");	    
            validator.checkRequiredAndNumber("max_pnode_sess", 0, 255);
            validator.checkRequiredAndNumber("max_snode_sess", 0, 255);
        }

        // The name replacement covers only the port checks, up to clearNameReplacement.
        validator.setNameReplacement("netmapNode_port");
        // The port range is checked for templates too; emptiness is rejected only for
        // non-templates.
        validator.checkNumber("port", 1, 65535);
        if (values.get("_isTemplate") == null) {
            validator.checkRequired("port");
        }
        validator.clearNameReplacement();

        // Advanced Settings dialog
        validator.checkNumber("buffer_size", 0, 0x7fffffe7);
        // Session ranges are checked again here so templates, which skip the block above, still
        // get range checks.
        validator.checkNumber("max_pnode_sess", 0, 255);
        validator.checkNumber("max_snode_sess", 0, 255);

        // A bad tcp_crc does not fail validation; the catch overwrites it with "N" instead.
        try {
            validator.checkStringContainsChars("tcp_crc", VALID_TCP_CRC_CHAR_REGEX, "msg.validTcpCRC");
        }
        catch (CCException ex) {
            values.put("tcp_crc", UNIX_RADIO_BUTTON_DEFAULTS);
        }
	
    }

}
