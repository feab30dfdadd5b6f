/*
 * Builds and checks the wizard panel for a zos netmap node's session, security, data direction,
 * environment, port, address, APPLID, parallel-session and class fields. init fills each combo box
 * from NetmapNode lists with a blank first entry, then wraps the generated panel in a scroll pane
 * with an Advanced button beneath it. Each setValues call loads the fields, rebuilds the modal
 * advanced dialog and its manager, and merges that manager's confirmation tags into addXmltags.
 * The Advanced button relies on setValues having run first, because it copies the current values
 * into advManager and shows settingsDialog. validate checks lengths, ranges and two cross-field
 * rules before the wizard moves on.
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

public class NetMapNodeEntryZosSnufNodeDetailsSubPanel extends SubPanel {
    /**
     * Resource-driven list of component names; getValues and setValues copy exactly these between
     * the form and the value map.
     */
    private String[] colNames = rf.getStrings(getName() + ".controls");
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    CCDialog settingsDialog;
    /**
     * Cached from a plain map in setValues and written back into a ConfigCommonParamsMap, so a
     * later panel cannot overwrite the chosen direction.
     */
    String dataDirection;

    public NetMapNodeEntryZosSnufNodeDetailsSubPanel(PanelManager manager)
    {
        super(manager, "zosnodedetails_snuf");
        // addXmltags is set for confirmation, combining parameters set here,
        // with parameters set in advanced dialog
        addXmltags = rf.getStrings(getName() + ".labels");
     }

    @Override
    public void init()
    {
        super.init();
        // populate combo box values

        populateComboBoxes();
        
        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                /* set settings for main dialog */
                createAdvancedSettingsDialog(manager.getValues());
            }
        });
        // populateComboBoxes already filled this combo with the same blank-first list; it is
        // refilled here before the listener is attached.
        final CCJComboBox sessTypeCombo = (CCJComboBox)panel.getComponentByName("sesstype");
        List tempList = new ArrayList();
        tempList.add("");
        tempList.addAll(NetmapNode.getZosSessionTypes());
        String[] ids = (String[]) tempList.toArray(new String[0]);
        sessTypeCombo.setIds(ids);
        sessTypeCombo.setModel(new DefaultComboBoxModel(ids));
        sessTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                Object ses = sessTypeCombo.getValue();
                // A blank selection puts back the session type already stored in the manager's
                // values instead of clearing it.
                if (ses == null || ses.toString().trim().length() == 0) {
                    ses = manager.getValues().get("sesstype");
                   if(ses != null) {
                      sessTypeCombo.setSelectedItem(ses);
                   }
                } else {
                    // The choice is stored under both keys before the manager is told, so anything
                    // reacting to onItemChanged sees the new value.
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

        CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(panel, BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);
        // Fixes the preferred size computed now, so the scroll pane keeps it rather than following
        // later layout changes.
        main.setPreferredSize(main.getPreferredSize());
        
        JScrollPane scroll = new JScrollPane(main);
        
        // panel is reassigned to the outer container, so code after init that uses panel works on
        // the scroll pane and button row, with main registered as its centre component.
        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        panel.putComponent(BorderLayout.CENTER, main);

        // In template mode the required-field markers are turned off.
        if(manager.getValues().get("_isTemplate") != null){
           this.disableRequiredElements(null);
        }
    }
    
    private void populateComboBoxes() {
        // session type
        populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
        populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
        populateComboBox("datadirection", NetmapNode.getZosDataDirections());
        
        // environment is a little different
        List envList = NetmapNode.getZosEnvironments();
        String env = (String)manager.getValues().get("environment");
        // A stored environment missing from the standard list is put first after a copy is made.
        // For example, a stored value "X" gives the items "", "X", then the standard ones.
        if (env != null && env.length() > 0 && (!envList.contains(env)))
        {
            envList = new ArrayList(envList);
            envList.add(0, env);
        }
        
        populateComboBox("environment", envList);
    }
    
    /**
     * The same array serves as both ids and model items, so index 0 is always the empty choice.
     */
    private void populateComboBox (String comboName, List comboValues) {
        final CCJComboBox combo = (CCJComboBox)panel.getComponentByName(comboName);
        List comboValuesWithSpace = new ArrayList();
        comboValuesWithSpace.add("");
        comboValuesWithSpace.addAll(comboValues);
        String[] items = (String[]) comboValuesWithSpace.toArray(new String[0]);
        combo.setIds(items);
        combo.setModel(new DefaultComboBoxModel(items));
    }

    @Override
    public void getValues(Map values)
	{
        for (String col: colNames)
            getComponentValue(col, values);
    }

    @Override
    public void setValues(Map values)
	{
        // get/set the data direction so it isn't overwritten when we go to the next panel
        if(values instanceof ConfigCommonParamsMap) {
           ((ConfigCommonParamsMap)values).setCURRENT_PANEL(3);
           if(dataDirection != null)
              ((ConfigCommonParamsMap)values).put("datadirection", dataDirection);
        } else {
           dataDirection = (String) values.get("datadirection");
        }

        for (String col: colNames)
            setComponentValueNullSafe(col, values);

        // pass down values to advanced panel
        manager.values.put("_osType", "zos");

        // internally create Advanced dialog
        if (settingsDialog != null) {
            // Each load disposes the previous dialog and builds a new dialog and advanced manager.
            // The manager's values must be a HashMap for the cast below.
            settingsDialog.superDispose();
        }
        settingsDialog = new CCDialog(manager.getDialog(), true);

        // Only the add wizard supplies a crud mode; any other manager leaves 0 and stores nothing.
        int crudMode = 0;
        if (manager instanceof AddNetMapNodeEntryWizard)
        {
            crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
            manager.getValues().put("_crudMode", crudMode);
        }
        advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap)manager.getValues());

        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

        if (advManager != null) {
            // Merges confirmation tags in order without duplicates. For example, [a,b] plus
            // advanced [b,c] gives [a,b,c], so repeated loads do not grow the list.
            String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
            if (xmlTags != null) {
                List confirmTagList = new ArrayList();
                for(int i=0; i < addXmltags.length; i++){
                   if(!confirmTagList.contains(addXmltags[i]))
                      confirmTagList.add(addXmltags[i]);
                }
                for(int i=0; i < xmlTags.length; i++){
                   if(!confirmTagList.contains(xmlTags[i]))
                      confirmTagList.add(xmlTags[i]);
                }
                addXmltags = (String[])confirmTagList.toArray(new String[0]);
            }
        }

        setIconAndLabel((String) values.get("name"),null); // Pass null indicating not to append time

        // The maximum SNODE sessions field is always disabled and blanked in the values on load.
        Object maxSNODESess = panel.getComponentByName("max_snode_sess");
        if (maxSNODESess instanceof JTextField)
        {
            ((JTextField)maxSNODESess).setEnabled(false);
            values.put("max_snode_sess", "");
        }

    }

	@Override
	public String getTitle()
	{
		// Three leading spaces indent this title under its parent entry.
		return "   " + super.getTitle();
	}

    /**
     * getValues runs first so the advanced manager receives the user's latest edits, not the
     * values from the last load.
     */
    private void createAdvancedSettingsDialog(Map values) {
        // store values locally
        getValues(values);
        
        // transfer values to advanced properties - let advanced manager pick the values
        // it needs from here
        advManager.getValues().putAll(values);
        
        int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
        advManager.setWindows();
        settingsDialog.pack();
        // A packed dialog taller than the main window is cut to 80 percent of it. With a main
        // height of 1000, a packed height of 1200 becomes 800, while 600 stays 600.
        int height  = (settingsDialog.getHeight() > mainAppHeight) ? (int)(mainAppHeight * 0.8) : settingsDialog.getHeight();
        settingsDialog.setSize(settingsDialog.getWidth(), height);
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

    @Override
    public void validate(Map values)
        throws CCException
        {
            Validator validator = new Validator(values);

            // Zos SnufNodes Template Related Clean-up Starts
            if(values.get("_isTemplate") != null){
               validator.checkRequired("sesstype");
               // Port and IP Address Required for Zos Template
               validator.checkRequired("port");
               validator.checkRequired("ip_address");
            }
            // Zos SnufNodes Template Related Clean-up Ends
            
            validator.setNameReplacement("netmapNode_zos_snufport");
            validator.checkString("port", 8);
            validator.checkRequired("port");

            validator.setNameReplacement("netmapNode_zos_snufip_address");
            validator.checkString("ip_address", 4000);
            validator.checkRequired("ip_address");
            
            validator.clearNameReplacement();
            
            validator.checkString("securitynodetype", 4000);

            validator.checkString("datadirection", 4000);

            // The parallel-session count must be present and between 2 and 255.
            validator.checkRequiredAndNumber("onlyparsess", 2, 255);

            validator.checkString("environment", 4000);
            validator.checkString("logmode", 4000);

            String applids = (String)values.get("applids");
            String batchApplids = (String)values.get("batch_applids");
            String cicsApplids = (String)values.get("cics_applids");
            String tsoApplids = (String)values.get("tso_applids");
            if (applids != null && applids.length() > 0) {
                // APPLIDs are stored uppercased. Any non-blank batch, CICS or TSO APPLIDs then
                // cause a mutual-exclusion error, tagged "name" and worded with the TSO parameter
                // name.
                values.put("applids", applids.toUpperCase());
                if ((batchApplids != null && batchApplids.length() > 0) ||
                        (cicsApplids != null && cicsApplids.length() > 0) ||
                        (tsoApplids != null && tsoApplids.length() > 0))
                {
                  CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("tso_applids"));
                  ccex.setTagName("name");
                  throw ccex;
                }
            }

            validator.checkStringList("applids", 8,
                "",
                true);

            String parSess = (String)values.get("onlyparsess");
            if ((parSess != null) && (parSess.length() > 0)) {
              // The default class may not exceed the parallel-session count. For example, sessions
              // 10 and class 12 fail here with the error tagged "class".
              String defClass = (String)values.get("class");
              int defClassVal = 0;
              int parSessVal = Integer.parseInt(parSess.trim());
              if ((defClass != null) && (defClass.length() > 0))
              {
                try {
                  defClassVal = Integer.parseInt(defClass.trim());
                  if (defClassVal > parSessVal) {
                    CCException ccex = new CCException("msg.parallelSessionsMustBeEqualToOrGreaterThanDefaultClass");
                    ccex.setTagName("class");
                    throw ccex;
                  }
                }
                catch (NumberFormatException localNumberFormatException)
                {
                }
              }

              // The class range's upper bound is the session count, so with 10 sessions a class of
              // 5 passes and 11 fails.
              validator.checkRequiredAndNumber("class", 1, parSessVal);
            } else {
              // With no session count given, the class falls back to the range 1 to 255.
              validator.checkRequiredAndNumber("class", 1, 255);
            }
            
    }
	
	
}
