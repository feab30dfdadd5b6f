/*
 * Builds the Unix local-node details page with FASP settings, and lets the user edit advanced
 * settings in a separate dialog. init wraps the generated form in a scroll pane and adds an
 * Advanced button. setValues splits the stored "fasp" value into primary and secondary combo
 * values, records UDT33 address data, and rebuilds the modal advanced-settings dialog. getValues
 * merges the two combo values back into "fasp". The Advanced button works on advManager and
 * settingsDialog, and only setValues creates them, so setValues must run before the button is
 * pressed. validate checks session counts, port/address pairing for local nodes, and the FASP
 * bandwidth and threshold fields.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NetMapNodeEntryUnixFaspNodeDetailsSubPanel extends SubPanel {

	/**
	 * Control names read from the resource key "<panel name>.controls"; getValues and setValues
	 * walk this list to move values between controls and the map.
	 */
	private String[] colNames;
	/**
	 * Replaced, along with settingsDialog, on every setValues call.
	 */
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;
	
	/**
	 * Map key of the FASP radio button; FASP_RADIO_BUTTON_DEFAULT is shown when the map holds no
	 * value for it.
	 */
	private String FASP_RADIO_BUTTON = "fasp";
	private String FASP_RADIO_BUTTON_DEFAULT = "no";
	private String NO = "no";
	
	private CCJComboBox faspEnabledPnode;
	private CCJComboBox faspEnabledSnode;
	private CCJComboBox faspPolicyComboBox;
	private JTextField faspBandwidthTextField;
	private JTextField faspFileSizeThresholdTextField;
	
	
	public NetMapNodeEntryUnixFaspNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "unixlocalnodedetails_fasp");
		colNames = rf.getStrings(getName()+".controls");
		addXmltags = rf.getStrings(getName()+".labels");
	}
	
	public void init() {
	        super.init();
	        Component[] components = panel.getComponents();
	        CCJPanel ipPanel = (CCJPanel) components[0];
	        Component[] innerComponents = ipPanel.getComponents();
	        CCJPanel portPanel = (CCJPanel) components[1];
	        Component[] portComponents = portPanel.getComponents();
	        
	        
	        JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createAdvancedSettingsDialog(manager.getValues());
			}
		});
		
		// Caps the ip_address field at 1015 characters, but only when the component found under
		// that name is a JTextField.
		Object o = panel.getComponentByName("ip_address");
		if(o instanceof JTextField){
			JTextField desc = (JTextField)o;
			((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(1015));
		}
		JPanel buttonPanel = new JPanel();

		BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);

		// The generated form is moved into main and wrapped in a scroll pane, and the panel field
		// is then replaced by a new outer panel holding the scroll pane and the button row.
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER, panel);
		JScrollPane scroll = new JScrollPane(main);
		
		panel = new CCJPanel(new BorderLayout());
		
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		// Registers main under CENTER on the new outer panel; the component lookups at the end of
		// init run against this outer panel.
		panel.putComponent(BorderLayout.CENTER, main);
		// Template entries get their required elements disabled.
		if(manager.getValues().get("_isTemplate")!=null)
		disableRequiredElements(null);
		
		faspEnabledPnode = (CCJComboBox) panel.getComponentByName("fasp.pnode");
		faspEnabledSnode = (CCJComboBox) panel.getComponentByName("fasp.snode");
		faspPolicyComboBox = (CCJComboBox) panel.getComponentByName("fasp.policy");
		faspBandwidthTextField = (JTextField) panel.getComponentByName("fasp.bandwidth");
		faspFileSizeThresholdTextField = (JTextField) panel.getComponentByName("fasp.filesize.threshold");
	}
	
	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}
		
		// Rebuilds "fasp" only when both combos have a value. Equal values are stored as-is, and
		// differing values are stored as "(pnode,snode)", so "yes" and "no" give "(yes,no)". If
		// either combo is empty, any earlier "fasp" entry stays unchanged.
		if (!values.get("fasp.pnode").equals("") && !values.get("fasp.snode").equals("")) {
						
			if (values.get("fasp.pnode").equals(values.get("fasp.snode"))) {
				//set fasp equal to fasp pnode.
				values.put("fasp", values.get("fasp.pnode"));
			} else {
				values.put("fasp", "(" + values.get("fasp.pnode") + "," + values.get("fasp.snode") + ")");
			}
		}
		
		// The radio button value is written to "fasp" after the combo merge.
		getRadioButton(FASP_RADIO_BUTTON, values);
		
	}
	
	public void setValues(Map values) {

        // Marks this page as panel index 2 in the shared parameter map.
        if (values instanceof ConfigCommonParamsMap){
			((ConfigCommonParamsMap)values).setCURRENT_PANEL(2);
		}
	String faspEnabled = (String) values.get("fasp");
					     
	// Reverses the packing done in getValues. For "(yes,no)", the comma is at index 4, so pnode =
	// substring(1,4) = "yes" and snode = substring(5,7) = "no". A value without a comma fills both
	// combos, and a missing value leaves both blank.
	if (faspEnabled != null) {
			int commaIndex = faspEnabled.indexOf(",");
									     
			if (faspEnabled.contains(",")){					    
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
	// Runs after the fasp.pnode and fasp.snode entries exist, so the combos show the split values.
	for (String col : colNames) {
			setComponentValueNullSafe(col, values);
		}
	
		//UDT3.3 support
		
		String temp = "";
		// For a UDT33 session type or transport mode, the main port and ip_address become the
		// UDT33 port and address. Otherwise they are copied from the separate udt33_port and
		// udt33_address keys.
		if((values.get("sesstype") != null && ((String) values.get("sesstype")).equals("UDT33")) || (values.get("_mode_transport") != null && ((String) values.get("_mode_transport")).equals("UDT33"))){
			temp = (String) values.get("port");
			manager.values.put("_udt33_port", temp);
			temp = (String) values.get("ip_address");
			manager.values.put("_udt33_address", temp);
		}else{
			temp = (String) values.get("udt33_port");
			manager.values.put("_udt33_port", temp);
			temp = (String) values.get("udt33_address");
			manager.values.put("_udt33_address", temp);
		}
		
		manager.values.put("_osType", "unix");
				
		// Disposes the previous dialog before building a new one, so repeated setValues calls do
		// not pile up dialogs.
		if (settingsDialog != null) {
			settingsDialog.superDispose();
		}
		settingsDialog = new CCDialog(manager.getDialog(), true);
		int crudMode = 0;
		// Only the add wizard supplies a crud mode. It is stored before the advanced manager is
		// built from the same value map.
		if(manager instanceof AddNetMapNodeEntryWizard){
			crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
			manager.getValues().put("_crudMode", crudMode);
		}
		advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap)manager.getValues());
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		// Merges this panel's confirm tags with the advanced panel's tags, keeping first
		// occurrences and renaming "mode_transport" to "__mode_transport". For example,
		// ["name","port"] plus ["port","mode_transport"] gives ["name","port","__mode_transport"].
		if(advManager != null){
			String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
			if(xmlTags != null){
				List confirmTagList = new ArrayList();
				for(int i=0; i<addXmltags.length; i++){
					if(!confirmTagList.contains(addXmltags[i]))
						confirmTagList.add(addXmltags[i]);
				}
				for(int i=0; i<xmlTags.length; i++){
					if(!confirmTagList.contains(xmlTags[i]))
						confirmTagList.add(xmlTags[i]);
				}
				int modeIdx = confirmTagList.indexOf("mode_transport");
				if(modeIdx != -1){
					confirmTagList.set(modeIdx, "__mode_transport");
					
				}
				addXmltags = (String[])confirmTagList.toArray(new String[]{});
			}
		}
		
		setIconAndLabel((String)values.get("name"), null);
		
		// A node with no stored fasp value shows the "no" default.
		Object value = values.get(FASP_RADIO_BUTTON);
		if (value == null) {
			value = FASP_RADIO_BUTTON_DEFAULT;
		}
		
		setRadioButton(FASP_RADIO_BUTTON, value);
		
		
	}
	
	
	@Override
	public String getTitle() {
		// Prefixes three spaces to indent the title.
		return "   " + super.getTitle();
	}
	
	/**
	 * Copies the current form into the values and then into the advanced manager, so the dialog
	 * opens with unsaved edits. If the packed dialog is taller than the main window, its height
	 * becomes 80% of the window; with a 1000-pixel window and a 1200-pixel dialog, that is 800.
	 * The dialog was built modal, so setVisible waits until it closes.
	 */
	private void createAdvancedSettingsDialog(Map values) {

		getValues(values);
		advManager.getValues().putAll(values);
		int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
		advManager.setWindows();
		settingsDialog.pack();
		int height;
		if(settingsDialog.getHeight() > mainAppHeight){
			height = (int) (mainAppHeight * 0.8);
		}else{
			height = settingsDialog.getHeight();
		}
		settingsDialog.setSize(settingsDialog.getWidth(), height);
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
	}

	/**
	 * A default node maps to "unixdefaultnodedetails", a local node to
	 * "unixlocalnodedetails_fasp", and any other node to "unixnodedetails".
	 */
	private static String getPanelName(Map values) {
		String panelName = "unixnodedetails";
		if (NodeConfigUtils.isDefaultNode(values)) panelName = "unixdefaultnodedetails";
		else if (NodeConfigUtils.isLocalNode(values)) panelName = "unixlocalnodedetails_fasp";
		return panelName;
	}
	
	public void validate(Map values) throws CCException {

		Validator validator = new Validator(values);
		// Templates skip the required checks.
		if(values.get("_isTemplate")==null){
			validator.checkRequiredAndNumber("max_pnode_sess", 0, 255);
        	validator.checkRequiredAndNumber("max_snode_sess", 0, 255);
        	// buffer_size is required for every node except the one named "tcp.ip.default".
        	if(!values.get("name").equals("tcp.ip.default"))
        		validator.checkRequired("buffer_size");
    		if(NodeConfigUtils.isLocalNode(values)) {
    			validator.checkNumber("tcp_api_inactivity_timeout", 0, 86399);
    			validator.checkNumber("tcp_api_bufsize",1, Integer.MAX_VALUE);
    		}
		}
		
		// Port errors are reported under the TCP API port label for local nodes and under the
		// plain port label otherwise.
		String portReplaceTag = "netmapNode_"
				+ (NodeConfigUtils.isLocalNode(manager.getValues()) ? "tcpapiport"
						: "port");
		validator.setNameReplacement(portReplaceTag);
		validator.checkCommaSeparatedPorts("port");
		validator.clearNameReplacement();
		if (NodeConfigUtils.isLocalNode(manager.getValues())) {
			String xx = (String) values.get("port");
			String yy = (String) values
					.get("ip_address");
			String x[] = null;
			String y[] = null;
			if (xx != null && yy != null) {
				x = ((String) values.get("port")).split(",");
				y = ((String) values
						.get("ip_address")).split(",");
			}
			if (x == null || y == null || x.length == 0 || y.length == 0
					|| x.length != y.length || (xx.length() == 0 && yy.length() !=0) || (yy.length() == 0 && xx.length() !=0))
				throw new CCException("msg.tcpapiAddressAndPorts");
		}
        	// These range checks also run for templates.
        	validator.checkNumber("buffer_size", 0, Integer.MAX_VALUE);
         	validator.checkNumber("max_pnode_sess", 0, 255);
        	validator.checkNumber("max_snode_sess", 0, 255);	  
        	
        	Object faspBandwidth = values.get("fasp.bandwidth");
		      // A leading "+" is rejected before the K/M/G number check, and the exception is
		      // tagged with the field name. Empty bandwidth or threshold values are not checked.
		      if (faspBandwidth != null && faspBandwidth.toString().startsWith("+")) {
		    	    CCException ex  = new CCException("msg.InvalidNumberString", validator.getParmName("fasp.bandwidth"));
		    	    ex.setTagName("fasp.bandwidth");
	                throw ex;
		      }
		      if (faspBandwidth != null && !"".equals(faspBandwidth)) {
		    	  validator.checkNumberKMG("fasp.bandwidth",0L, Long.MAX_VALUE, "fasp.bandwidth");
		      }
		      
		      Object faspFileSizeThreshold = values.get("fasp.filesize.threshold");
			 if (faspFileSizeThreshold != null && faspFileSizeThreshold.toString().startsWith("+")) {
				 CCException ex = new CCException("msg.InvalidNumberString", validator.getParmName("fasp.filesize.threshold"));
				 ex.setTagName("fasp.filesize.threshold");
	                throw ex;
		     }
		      
		      if (faspFileSizeThreshold != null && !"".equals(faspFileSizeThreshold)) {
	    	  validator.checkNumberKMG("fasp.filesize.threshold",0L, Long.MAX_VALUE, "fasp.filesize.threshold");
		      }
        
	}

}
