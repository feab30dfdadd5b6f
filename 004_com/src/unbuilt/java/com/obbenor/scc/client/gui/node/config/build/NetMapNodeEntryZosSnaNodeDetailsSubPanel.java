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
 * SNA variant of the z/OS node details panel, loaded from the "zosnodedetails_sna" resources.
 */
public class NetMapNodeEntryZosSnaNodeDetailsSubPanel extends SubPanel {

	private String[] colNames = rf.getStrings(getName() + ".controls");
	
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	
	CCDialog settingsDialog;

	public NetMapNodeEntryZosSnaNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "zosnodedetails_sna");
		addXmltags = rf.getStrings(getName() + ".labels");
	}


	public void init() {
		super.init();
		populateComboBoxes();
		
		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Need to set up these values so that we can save them when we hit OK
				getValues(manager.getValues());
				advManager.getValues().putAll(manager.getValues());
		     	createAdvancedSettingsDialog(null);	     		
			}
		});	

		// A new session type is passed on to the manager; a blank selection restores the previous one
		final CCJComboBox sessTypeCombo = (CCJComboBox) panel.getComponentByName("sesstype");
		// The session type combo gets the same blank-first list as populateComboBoxes, and then
		// the listener is attached.
		List tempList = new ArrayList();
		tempList.add("");
		tempList.addAll(NetmapNode.getZosSessionTypes());
		String[] ids = (String[]) tempList.toArray(new String[]{});
		sessTypeCombo.setIds(ids);
		sessTypeCombo.setModel(new DefaultComboBoxModel(ids)) ;
		sessTypeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Object ses = sessTypeCombo.getValue();
				// A whitespace-only selection counts as blank. Blank never clears the stored
				// session type, and if none is stored the combo stays blank.
				if (ses != null && ses.toString().trim().length() != 0) {
					manager.getValues().put("_sessionType", ses);
					manager.getValues().put("sesstype", ses);
					// Both keys are set before the manager is notified, so onItemChanged sees the
					// new type.
					manager.onItemChanged();
				} else {
					ses = manager.getValues().get("sesstype");
					if (ses != null) {
						sessTypeCombo.setSelectedItem(ses);
					}
				}
			}
		});

		JPanel buttonPanel = new JPanel();
		BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);
		// Make a CCJPanel we can use for getComponentByName()
		CCJPanel main = new CCJPanel(new BorderLayout());
		// The panel loaded from the super class
		main.add(panel, BorderLayout.CENTER );
		main.putComponent(BorderLayout.CENTER, panel) ;
		
		// Set the main panel's size so we don't get a horizontal scroller
		main.setPreferredSize(main.getPreferredSize()) ;
		
		// Make the main panel scrollable
		JScrollPane scroll = new JScrollPane(main);

		// Make the CCJPanel the main one to be returned (and remember the main panel)
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER );
		// Now add the buttons
		panel.add(buttonPanel, BorderLayout.SOUTH);
		panel.putComponent(BorderLayout.CENTER, main) ;
		
        if (manager.getValues().get("_isTemplate")!=null) {
            disableRequiredElements(null) ;
        }
		
	}
	
	private void populateComboBoxes() {
		
		populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
		populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
		populateComboBox("datadirection", NetmapNode.getZosDataDirections());
		List<String> envList =  NetmapNode.getZosEnvironments();
		// Keep the node's current environment selectable even if it is not one of the standard ones
		String env = (String) manager.getValues().get("environment");
		if (env != null && env.length() > 0) {
			envList = new ArrayList(envList);
			envList.add(0, env);
		}
		populateComboBox("environment", envList);

	}

	
	private void populateComboBox(String comboName, List comboValues) {
		
		CCJComboBox combo = (CCJComboBox)  panel.getComponentByName(comboName);
		List comboValuesWithSpace = new ArrayList();
		comboValuesWithSpace.add(""); // blank entry
		comboValuesWithSpace.addAll(comboValues);
		String[] items = (String[]) comboValuesWithSpace.toArray(new String[]{});
		combo.setIds(items);
		combo.setModel(new DefaultComboBoxModel(items)) ;
	}
	
	/**
	 * Puts values into the values map from the defined UI.
	 * @param values
	 */
	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}
	}

	/**
	 * Loads values from the map into the UI.
	 * @param values
	 */
	public void setValues(Map values) {
		if (values instanceof ConfigCommonParamsMap) {
			((ConfigCommonParamsMap) values).setCURRENT_PANEL(3);
		}
		for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}
		
		 manager.values.put("_osType", "zos");
		 
		 settingsDialog = new CCDialog(manager.getDialog(), true);
		
		 if(manager instanceof AddNetMapNodeEntryWizard)
		 {
			 int crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
			 manager.getValues().put("_crudMode",crudMode);	 
		 }
		
		 advManager = 
			 new NetmapNodeDetailsAdvancedPropertiesManager(
					 manager.getName(), settingsDialog, (HashMap)manager.getValues());
		
		 settingsDialog.pack();
		 settingsDialog.setResizable(true);
		 settingsDialog.setLocationRelativeTo( ControlCenterMain.getMainApp() );
		 
		 // The merge keeps this panel's tags first, then the advanced tags, and drops duplicates,
		 // so repeated loads give the same array.
		 if(advManager != null)
		 {
			 String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
			 if(xmlTags != null)
			 {
				 List  confirmTagList = new ArrayList();

				 for (int i = 0; i < addXmltags.length; i++) 
				 {
					 if(!confirmTagList.contains(addXmltags[i]))
					 {
						 confirmTagList.add(addXmltags[i]);
					 }
				 }
		    	 
				 for (int i = 0; i < xmlTags.length; i++) 
				 {
					 if(!confirmTagList.contains(xmlTags[i]))
					 {
						 confirmTagList.add(xmlTags[i]);
					 }
				 }
				 addXmltags = (String[])confirmTagList.toArray(new String[] {});
			 }
		 }
		
		 setIconAndLabel((String) values.get("name"), null);
		 
		 // Maximum SNODE sessions is only enabled for LU62; otherwise it is disabled and cleared
		 String sessionType = (String) values.get("_sessionType");
		 Object maxSNODESess = panel.getComponentByName("max_snode_sess");
		 if(maxSNODESess instanceof JTextField)
		 {
			 if(sessionType.toUpperCase().equals("LU62"))	
				 ((JTextField)maxSNODESess).setEnabled(true);
			 else
			 {
				 ((JTextField)maxSNODESess).setEnabled(false);
				 // Only the map entry is emptied, after the fields have already been loaded from
				 // it.
				 values.put("max_snode_sess", "");
			 }
		 }
	}
	
	public String getTitle() {
		return "   " + super.getTitle();
	}
	
	private void createAdvancedSettingsDialog(Map values)
	{   		
		settingsDialog.setVisible(true);	
	}
	/**
	 * Validates the values in the map. There should be a direct correlation
	 * between the messages.properties and the values.
	 * @param values The validated values 
	 * @throws CCException If a validation fails.
	 */
	public void validate(Map values) throws CCException {
		
		Validator validator = new Validator(values);

		if (values.get("_isTemplate")!=null) {
			validator.checkRequired("sesstype");
		}
		
		// The port is limited to 8 characters and reported under the SNA port label.
		validator.setNameReplacement("netmapNode_zos_snaport");
		validator.checkString("port", 8);
		validator.checkString("port", 8);
		validator.clearNameReplacement();
		validator.checkString("securitynodetype", 4000);
		validator.checkString("datadirection", 4000);
		// Parallel sessions must fall between 2 and 255.
		validator.checkNumber("onlyparsess", 2, 255);
		validator.checkString("environment", 4000);
		validator.checkString("logmode", 4000);

		// If 'applids' has a value, the batch, CICS and TSO applids must be empty
		String applids = (String) values.get("applids");
		String batchApplids = (String) values.get("batch_applids");
		String cicsApplids = (String) values.get("cics_applids");
		String tsoApplids = (String) values.get("tso_applids");
		// applids is upper-cased even when the exclusion check below throws. For example, applids
		// "abc" with cics_applids "X" is rejected, and the error is tagged on the name field.
		if ((applids != null) && (applids.length() > 0)) {
			values.put("applids", applids.toUpperCase());
			if (((batchApplids != null) && (batchApplids.length() > 0)) ||
					((cicsApplids != null) && (cicsApplids.length() > 0)) || 
					((tsoApplids != null) && (tsoApplids.length() > 0))) {
				CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("tso_applids"));
				ccex.setTagName("name");
				throw ccex;
			}
		}
		// Each listed applid may be at most 8 characters.
		validator.checkStringList("applids", 8, "", true);
	}

}
