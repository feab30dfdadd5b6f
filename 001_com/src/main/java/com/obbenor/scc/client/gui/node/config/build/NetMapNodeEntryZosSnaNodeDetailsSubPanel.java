/*
 * Drives the z/OS SNA node-details step of a node-configuration manager, working on the manager's
 * shared value map. init fills the combo boxes with a blank first entry, wraps the form in a
 * scroll pane with an Advanced button, and adds a session-type listener that writes each choice
 * into the map and notifies the manager. setValues loads the controls, rebuilds the
 * advanced-settings dialog and its manager, and enables the max SNODE sessions field only for
 * LU62. The Advanced button relies on setValues having built that dialog first, and validate
 * throws a CCException at the first failed rule.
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

public class NetMapNodeEntryZosSnaNodeDetailsSubPanel extends SubPanel
{
    /**
     * Control names are read from resources under this panel's name plus ".controls", and
     * getValues and setValues both iterate them.
     */
    private String[] colNames = rf.getStrings(getName() + ".controls");
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    CCDialog settingsDialog;
    /**
     * Saved from a plain map in setValues and restored into a ConfigCommonParamsMap on a later
     * call.
     */
    String dataDirection;

    public NetMapNodeEntryZosSnaNodeDetailsSubPanel(PanelManager manager)
    {
        super(manager, "zosnodedetails_sna");
        // Starts as the ".labels" list, and setValues merges the advanced confirm tags into it.
        addXmltags = rf.getStrings(getName() + ".labels");
    }

    public void init()
    {
        super.init();

        // Has to run while panel is still the form, because controls are looked up by name through
        // it.
        populateComboBoxes();
        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                createAdvancedSettingsDialog(manager.getValues());
            }
        });

        // The session-type list is set again on this control, again with a blank first entry, just
        // before the listener is attached.
        CCJComboBox sessTypeCombo = (CCJComboBox)panel.getComponentByName("sesstype");
        List tempList = new ArrayList();
        tempList.add("");
        tempList.addAll(NetmapNode.getZosSessionTypes());
        String[] ids = (String[])tempList.toArray(new String[0]);
        sessTypeCombo.setIds(ids);
        sessTypeCombo.setModel(new DefaultComboBoxModel(ids));
        
        // A blank selection falls back to the session type already stored in the values
        sessTypeCombo.addItemListener (new ItemListener() {
        	public void itemStateChanged(ItemEvent e) {
        		Object ses = sessTypeCombo.getValue();
        		if(ses != null && ses.toString().trim().length() != 0) {
        			// Both keys hold the new type before manager.onItemChanged runs.
        			manager.getValues().put("_sessionType", ses);
        			manager.getValues().put("sesstype", ses);
        			manager.onItemChanged();
        		}
        		else {
        			ses = manager.getValues().get("sesstype");
        			if(ses!=null) {
        				// Restoring the stored type changes the selection, which can fire this
        				// listener again, this time with a non-blank value.
        				sessTypeCombo.setSelectedItem(ses);
        			}
        		}
        	}
        });

        JPanel buttonPanel = new JPanel();
        // Axis 0 is BoxLayout.X_AXIS, and the glue pushes the button to the right.
        BoxLayout bl = new BoxLayout(buttonPanel, 0);
        buttonPanel.setLayout(bl);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(advanced);

        CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(panel, "Center");
        main.putComponent("Center", panel);
        // The computed preferred size is fixed, so the scroll pane has a set view size.
        main.setPreferredSize(main.getPreferredSize());

        JScrollPane scroll = new JScrollPane(main);

        // panel now names the outer wrapper, and the form is registered under main's "Center".
        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll, "Center");
        panel.add(buttonPanel, "South");
        panel.putComponent("Center", main);

        // Any non-null "_isTemplate" value disables the required elements.
        if (manager.getValues().get("_isTemplate") != null) {
            disableRequiredElements(null);
        }
    }

    @SuppressWarnings(value="unchecked")
    private void populateComboBoxes()
    {
        populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
        populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
        populateComboBox("datadirection", NetmapNode.getZosDataDirections());

        List envList = NetmapNode.getZosEnvironments();
        String env = (String)manager.getValues().get("environment");
        // A stored environment not in the list is inserted at the front of a copy, so it
        // can show.
        if (( env != null ) && ( env.length() > 0 ) && ( !envList.contains(env) )) {
            envList = new ArrayList(envList);
            envList.add(0, env);
        }
        populateComboBox("environment", envList);
    }

    @SuppressWarnings(value="unchecked")
    private void populateComboBox(String comboName, List comboValues)
    {
        // The same array is used for ids and display items. For example, ["LU62"] becomes
        // ["","LU62"].
        CCJComboBox combo = (CCJComboBox)panel.getComponentByName(comboName);
        List comboValuesWithSpace = new ArrayList();
        comboValuesWithSpace.add("");
        comboValuesWithSpace.addAll(comboValues);
        String[] items = (String[])comboValuesWithSpace.toArray(new String[0]);
        combo.setIds(items);
        combo.setModel(new DefaultComboBoxModel(items));
    }

    public void getValues(Map values)
    {
        for (String col : colNames) {
            getComponentValue(col, values);
        }
    }

    public void setValues(Map values)
    {
        // A ConfigCommonParamsMap receives the saved data direction, and a plain map refreshes the
        // saved value.
        if ((values instanceof ConfigCommonParamsMap)) {
            ((ConfigCommonParamsMap)values).setCURRENT_PANEL(3);

            if (dataDirection != null)
                ((ConfigCommonParamsMap)values).put("datadirection", dataDirection);
        }
        else {
            dataDirection = ((String)values.get("datadirection"));
        }

        for (String col : colNames) {
            setComponentValueNullSafe(col, values);
        }
        manager.values.put("_osType", "zos");
        // The old dialog is disposed before a new one replaces it, so only one stays alive.
        if (settingsDialog != null) {
            settingsDialog.superDispose();
        }
        settingsDialog = new CCDialog(manager.getDialog(), true);
        // For managers that are not AddNetMapNodeEntryWizard, "_crudMode" is not written.
        int crudMode = 0;
        if ((manager instanceof AddNetMapNodeEntryWizard)) {
            crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
            manager.getValues().put("_crudMode", crudMode);
        }

        // The cast requires the manager's map to be a HashMap.
        advManager = new NetmapNodeDetailsAdvancedPropertiesManager(
                manager.getName(),
                settingsDialog,
                (HashMap)manager.getValues());
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

        if (advManager != null) {
            String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
            if (xmlTags != null) {
                // Merges labels and confirm tags without duplicates, labels first. For example,
                // [A,B] and [B,C] give [A,B,C].
                List<String> confirmTagList = new ArrayList<String>();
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
                addXmltags = confirmTagList.toArray(new String[0]);
            }
        }
        setIconAndLabel((String)values.get("name"),null);
        
        // Max SNODE sessions only applies to LU62 sessions
        String sessionType = (String)values.get("_sessionType");
        // Nothing changes unless the control is a JTextField. The comparison is case-insensitive,
        // so "lu62" enables it, and any other type disables it and blanks its value in the map,
        // though not the field's text.
        Object maxSNODESess = panel.getComponentByName("max_snode_sess");
        if(maxSNODESess instanceof JTextField) {
        	if (sessionType.toUpperCase().equals("LU62"))
        		((JTextField)maxSNODESess).setEnabled(true);
        	else {
				((JTextField)maxSNODESess).setEnabled(false);
				values.put("max_snode_sess","");
        	}
        }
    }
  

    public String getTitle()
    {
        // The three leading spaces indent the title.
        return "   " + super.getTitle();
    }
    
    private void createAdvancedSettingsDialog(Map values)
    {
        // The latest form edits go into the map, then into the advanced manager's map, so the
        // dialog shows them.
        getValues(values);
        advManager.getValues().putAll(values);
        int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
        advManager.setWindows();
        settingsDialog.pack();
        // A dialog taller than the main window is cut to 80% of its height. A 1000-pixel window
        // turns a 1200 dialog into 800.
        int height = settingsDialog.getHeight() > mainAppHeight ? (int)(mainAppHeight * 0.8D) : settingsDialog.getHeight();
        settingsDialog.setSize(settingsDialog.getWidth(), height);
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

    public void validate(Map values)
        throws CCException
    {
        Validator validator = new Validator(values);
        // A session type is demanded only when the map carries "_isTemplate".
        if (values.get("_isTemplate") != null) {
            validator.checkRequired("sesstype");
        }
        // Every SNA entry needs a port of at most 8 characters, and any error is reported under
        // the replacement name.
        validator.setNameReplacement("netmapNode_zos_snaport");
        validator.checkString("port", 8);
        validator.checkString("port", 8);
        validator.checkRequired("port");
        validator.clearNameReplacement();
        validator.checkString("securitynodetype", 4000);
        validator.checkString("datadirection", 4000);
        // Parallel sessions are required and must lie in 2..255, which the parse further down
        // depends on.
        validator.checkRequiredAndNumber("onlyparsess", 2, 255);
        validator.checkString("environment", 4000);
        validator.checkString("logmode", 4000);

        String applids = (String)values.get("applids");
        String batchApplids = (String)values.get("batch_applids");
        String cicsApplids = (String)values.get("cics_applids");
        String tsoApplids = (String)values.get("tso_applids");
        // Applids are upper-cased in the map, then rejected if any batch, CICS or TSO applids are
        // also set. For example, applids "abc" alone becomes "ABC", while "abc" with non-empty
        // cics_applids throws, tagged on "name".
        if ((applids != null) && (applids.length() > 0)) {
            values.put("applids", applids.toUpperCase());
            /* applids may not be combined with any of the batch, CICS or TSO applids */
            if ((batchApplids != null && batchApplids.length() > 0 ) ||
                (cicsApplids != null && cicsApplids.length() > 0) ||
                (tsoApplids != null && tsoApplids.length() > 0)) {
                CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS",
                		validator.getParmName("tso_applids"));
                ccex.setTagName("name");
                throw ccex;
            }
        }
        validator.checkStringList("applids", 8, "", true);
        String parSess = (String)values.get("onlyparsess");
        if ((parSess != null) && (parSess.length() > 0)) {
            String defClass = (String)values.get("class");
            int defClassVal = 0;
            // A numeric class larger than parallel sessions throws. With 4 sessions, 6 fails and 3
            // is then range-checked in 1..4, while a non-numeric class is left to
            // checkRequiredAndNumber.
            int parSessVal = Integer.parseInt(parSess.trim());

            if ((defClass != null) && (defClass.length() > 0)) {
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
            validator.checkRequiredAndNumber("class", 1, parSessVal);
        } else {
            // Without a parallel-session value the class range is 1..255.
            validator.checkRequiredAndNumber("class", 1, 255);
        }
    }
}
