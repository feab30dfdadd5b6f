/*
 * Builds and validates the z/OS TCP node-details step of a netmap node dialog, working on the
 * manager's shared value map. init fills each combo box with a leading blank entry, ties the
 * session-type combo to the map, and wraps the form in a scroll pane with an Advanced button below
 * it. setValues copies the map into the controls, rebuilds the advanced-settings dialog and its
 * manager from the same map, and merges that manager's confirm tags into addXmltags. The Advanced
 * button uses the dialog and manager that setValues built, so setValues must run first. validate
 * applies the address, port, session, APPLID and class rules.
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

public class NetMapNodeEntryZosTcpNodeDetailsSubPanel extends SubPanel{
	
	/**
	 * Control names read from the "<name>.controls" resource; getValues and setValues walk this
	 * array to copy each control to or from a map.
	 */
	private String[] colNames;
	//manager of the advanced settings panel
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	//another dialog which holds the advManager
	CCDialog settingsDialog;
	/**
	 * Holds the data direction from a plain map given to setValues, so it can be written back into
	 * a later ConfigCommonParamsMap before the controls are filled.
	 */
	String dataDirection;
	
	public NetMapNodeEntryZosTcpNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "zosnodedetails_tcp");
		this.colNames = rf.getStrings(getName() + ".controls");
		String []manXmltags = rf.getStrings(getName() + ".labels");
		// addXmltags starts as the "<name>.labels" resource and is widened by setValues with the
		// advanced panel's tags.
		this.addXmltags = manXmltags;
	}

	public void init() {
		super.init();
		populateComboBoxes();
		
		//load advanced button		
		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Relies on advManager and settingsDialog, which setValues creates.
				createAdvancedSettingsDialog(manager.getValues());
            }
        });
		CCJComboBox sessTypeCombo = (CCJComboBox) panel.getComponentByName("sesstype");
		
		// The blank first id keeps any real session type from showing as selected until one is
		// chosen or restored from the map.
		List tempList = new ArrayList();
		tempList.add(""); // So that none of the values are selected
		tempList.addAll(NetmapNode.getZosSessionTypes());
		String[] ids = (String[]) tempList.toArray(new String[0]);
		sessTypeCombo.setIds(ids);
		sessTypeCombo.setModel(new DefaultComboBoxModel(ids));		
		sessTypeCombo.addItemListener(new ItemListener() {
		
			public void itemStateChanged(ItemEvent e) {
				Object ses = sessTypeCombo.getValue();
				// Restoring the stored "sesstype" keeps the earlier choice after a model reset;
				// setSelectedItem fires this listener again, and a non-blank stored value then
				// takes the else branch.
				if (ses == null || ses.toString().trim().length() == 0) {
					// Only happens when the combo box is refreshed
					ses = manager.getValues().get("sesstype");
					if(ses != null) {
						sessTypeCombo.setSelectedItem(ses);
					}
				} else {
					// Called when a new value is selected by the user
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
 		//need to add this component to make sure validation occurs
 		main.putComponent(BorderLayout.CENTER, panel);
 		// Fixing the preferred size at its computed value makes the scroll pane scroll instead of
 		// shrinking the form.
 		main.setPreferredSize(main.getPreferredSize());
 		JScrollPane scroll = new JScrollPane(main);
 		//return up to the window
 		panel = new CCJPanel(new BorderLayout());
 		panel.add(scroll, BorderLayout.CENTER);
 		panel.add(buttonPanel, BorderLayout.SOUTH);
 		//need to add this component to make sure validation occurs
 		panel.putComponent(BorderLayout.CENTER, main);
 		// A template map gets its required elements disabled, matching validate, which skips the
 		// required checks for templates.
 		if(manager.getValues().get("_isTemplate") != null) {
			disableRequiredElements(null);
 		}
	}
	
	private void populateComboBoxes() {
		populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
		populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
		populateComboBox("datadirection", NetmapNode.getZosDataDirections());
		// Update environment list with values from NETMAP
		List envList = NetmapNode.getZosEnvironments();
		String env = (String) manager.getValues().get("environment");
		if(env != null && env.length() > 0 && envList.contains(env) == false) {
			envList = new ArrayList(envList);
			envList.add(0, env);
		}
		populateComboBox("environment", envList);
	}
	
	/**
	 * Prepends "" so the ids array and the combo model hold the same items at the same indexes.
	 */
	private void populateComboBox(String comboName, List comboValues) {
		CCJComboBox combo = (CCJComboBox) panel.getComponentByName(comboName);
		List comboValuesWithSpace = new ArrayList();
		comboValuesWithSpace.add("");
		comboValuesWithSpace.addAll(comboValues);	
		String[] items = (String[]) comboValuesWithSpace.toArray(new String[0]);
		combo.setIds(items);
		combo.setModel(new DefaultComboBoxModel(items));
	}

	public void getValues(Map values) {
		for (String col: colNames) {
			getComponentValue(col, values);
		}
	}

	public void setValues(Map values) {
		String dataDir = null;
		// A ConfigCommonParamsMap is marked as panel 3 and gets the remembered data direction
		// back; any other map supplies the data direction and it is remembered.
		if (values instanceof ConfigCommonParamsMap) {
			((ConfigCommonParamsMap) values).setCURRENT_PANEL(3);
			if (dataDirection != null){
				((ConfigCommonParamsMap) values).put("datadirection", dataDirection);
			}    			
		}else{
			dataDirection = (String) values.get("datadirection");
		}
		
		for (String col: colNames) {
			setComponentValueNullSafe(col, values);
		}

		//populate the advanced settings dialog
		manager.values.put("_osType", "zos");
		// A dialog left over from an earlier setValues call is disposed before a new one replaces
		// it.
		if (settingsDialog != null) {
			settingsDialog.superDispose();
		}
		settingsDialog = new CCDialog(manager.getDialog(), true);

		// Stored as "_crudMode" so the advanced manager's getCrudMode can choose titles; it stays
		// 0 when the manager is not the add wizard.
		int crudMode = 0;
		if (manager instanceof AddNetMapNodeEntryWizard) {
			crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
			manager.getValues().put("_crudMode", Integer.valueOf(crudMode));
		}
		advManager =
			new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap)(manager.getValues()));
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		if (advManager != null) {
			// Builds an ordered union without duplicates, own tags first: [a,b] merged with [b,c]
			// gives [a,b,c], so repeated setValues calls do not grow the array.
			String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
			if (xmlTags != null) {
				List confirmTagList = new ArrayList();
				for (int i = 0; i < addXmltags.length; i++) {
					if ( confirmTagList.contains(addXmltags[i]) == false){
						confirmTagList.add(addXmltags[i]);
					}
				}
				for (int i = 0; i < xmlTags.length; i++) {
					if ( confirmTagList.contains(xmlTags[i]) == false){
						confirmTagList.add(xmlTags[i]);
					}
				}
				addXmltags = (String[]) confirmTagList.toArray(new String[0]);
			}					
		}		
		setIconAndLabel((String)values.get("name"), null);
		//keep the max SNODE sessions field editable
		Object maxSNODESess = panel.getComponentByName("max_snode_sess");
		if(maxSNODESess instanceof JTextField) {
			((JTextField)maxSNODESess).setEnabled(true);
		}
	}
	
	public String getTitle() {
		return "   " + super.getTitle();
	}
	
	//shows the advanced settings window
	private void createAdvancedSettingsDialog(Map values) {
		// Unsaved edits are read into the map and copied over the advanced manager's values, so
		// setWindows chooses and fills the subpanel from what the user sees now.
		getValues(values);
		//overwrite any old values
		advManager.getValues().putAll(values);
                
 		//changes the subPanel windows appropriately
		advManager.setWindows();
		//re-pack the dialog
		settingsDialog.pack();
		// A dialog taller than the main window is cut to 80% of that window: main 1000 and dialog
		// 1200 give 800, while a 700-pixel dialog keeps its height.
		int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
		int height = ((settingsDialog.getHeight()>mainAppHeight)? (int) (mainAppHeight*0.80) : settingsDialog.getHeight());
		settingsDialog.setSize(settingsDialog.getWidth(), height);
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
	}
	
	/**
	 * Template maps skip the IP-or-LDNS and session-type required checks.
	 */
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		boolean isTemplate = false;
		if(values.get("_isTemplate") != null) {
			isTemplate = true;
		}
		validator.setNameReplacement("netmapNode_zosip_address");
		
		String ipAddress = (String)values.get("ip_address");
		String ldns = (String)values.get("ldns");
		if(!isTemplate) {
			// Outside templates, exactly one of ip_address and ldns must be non-empty.
			if((ipAddress == null || ipAddress.length() == 0) && (ldns == null || ldns.length() == 0)) {
				CCException ccex = new CCException("msg.ipAddressOrLDNSMustBeSpecified");
				ccex.setTagName("ip_address");
				throw ccex;
			}
			else if(ipAddress != null && ipAddress.length() != 0 && ldns != null && ldns.length() != 0) {
				CCException ccex = new CCException("msg.ipAddressAndLDNSCannotBeSpecified");
				throw ccex;
			}
		}
		validator.cleanUpIPAddressValue("ip_address", true);
		validator.checkIpAddress("ip_address");
		//an ldns may be entered in the ip field; move a long non-IP value to ldns
		if(ipAddress != null && ipAddress.length()>0 && !validator.couldBeRawIPAddress(ipAddress)){
			if (ipAddress != null && ipAddress.length() > 16) {
				values.put("ldns", ipAddress);
				values.put("ip_address","");
			}
		}
		validator.setNameReplacement("ldns");
		validator.cleanUpIPAddressValue("ldns", true);
		validator.checkIpAddress("ldns");
		validator.clearNameReplacement();
		validator.checkString("ip_address", 4000);
		validator.setNameReplacement("netmapNode_port");
		validator.checkString("port", 8);
		// Port must be a number from 1 to 65535 in at most 8 characters.
		validator.checkNumber("port", 1, 65535);
		validator.clearNameReplacement();
		if(!isTemplate) {
			validator.checkRequired("sesstype");
		}
		validator.checkString("securitynodetype", 4000);
		validator.checkString("datadirection", 4000);
		validator.checkRequiredAndNumber("onlyparsess", 2, 255);
		validator.checkString("ldns", 256);
		validator.checkString("environment", 4000);
		String applids = (String)values.get("applids");
		String batchApplids = (String)values.get("batch_applids");
		String cicsApplids = (String)values.get("cics_applids");
		String tsoApplids = (String)values.get("tso_applids");
		// Non-empty applids is written back in upper case, and any non-empty batch, CICS or TSO
		// APPLIDs with it raise an error tagged "name".
		if (applids != null && applids.length() > 0) {
			values.put("applids",applids.toUpperCase());
			if ((batchApplids != null && batchApplids.length() > 0) ||
				(cicsApplids != null && cicsApplids.length() > 0) ||
				(tsoApplids != null && tsoApplids.length() > 0)	) {
				CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS",
						validator.getParmName("tso_applids"));
				ccex.setTagName("name");
				throw ccex;
			}
		}
		validator.checkStringList("applids", 8, "", true);
		String parSess = (String)values.get("onlyparsess");
		// With onlyparsess "10", a class of "12" fails, and "5" then passes the 1 to 10 range
		// check; a non-numeric class skips the comparison and is left to checkRequiredAndNumber.
		if(parSess != null && parSess.length() > 0 ) {
			//may have limited class number
			String defClass = (String) values.get("class");
			int defClassVal = 0;
			//store this max
			int parSessVal = Integer.parseInt(parSess.trim());
			if (defClass != null && defClass.length() > 0 ) {
				try{
	                defClassVal = Integer.parseInt(defClass.trim());
					if (defClassVal > parSessVal){
						CCException ccex = new CCException("msg.parallelSessionsMustBeEqualToOrGreaterThanDefaultClass");
						ccex.setTagName("class");
						throw ccex;						
					}
	            }catch(NumberFormatException e){
	                 //do nothing
	            }
            }
			//the class must be between 1 & the max sesions
			validator.checkRequiredAndNumber("class", 1, parSessVal);
		} else {
			//class can just go up to 255 otherwise
			validator.checkRequiredAndNumber("class", 1, 255);
		}
	}
}
