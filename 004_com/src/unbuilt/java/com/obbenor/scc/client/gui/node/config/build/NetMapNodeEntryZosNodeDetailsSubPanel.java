/*
 * Edits the z/OS details of a netmap node in a form that the superclass builds from resource
 * names. Values move between the form's controls and the manager's shared map through getValues
 * and setValues. setValues rebuilds a modal advanced settings dialog each time it runs and merges
 * that dialog's confirmation tags into addXmltags. init wraps the form in a scroll pane with an
 * Advanced button, and that button needs setValues to have run first. validate applies different
 * checks to the map for each session type and throws a CCException at the first rule that fails.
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

public class NetMapNodeEntryZosNodeDetailsSubPanel extends SubPanel {

	/**
	 * Control names read from the ".controls" resource for this panel; getValues and setValues
	 * touch only these controls, so a control left out of the list is never saved or loaded.
	 */
	private String[] colNames = rf.getStrings(getName() + ".controls");

	/**
	 * Created in setValues; the Advanced button reads it, so setValues must run before that button
	 * is pressed.
	 */
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	
	/**
	 * Replaced on every setValues call, after the previous dialog has been disposed.
	 */
	CCDialog settingsDialog;
	
	public NetMapNodeEntryZosNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "zosnodedetails");
		// Starting tag list from the ".labels" resource; setValues appends the advanced dialog's
		// confirmation tags to it.
		addXmltags = rf.getStrings(getName() + ".labels");
	}


	public void init() {
		super.init();
		// Must run before panel is replaced below, because the combo boxes are looked up by name
		// in the panel that the superclass built.
		populateComboBoxes();
		
		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Need to set up these values so that we can save them when we hit OK
				getValues(manager.getValues());
				// Gives the advanced manager the edits made so far on this page, so they are kept
				// when the dialog is confirmed.
				advManager.getValues().putAll(manager.getValues());
		     	createAdvancedSettingsDialog(null);	     		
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
		
        // Template entries get their required fields disabled; validate likewise skips its
        // required checks when "_isTemplate" is set.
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
		// Example: a stored environment "X1" gives the items "", "X1", then the standard ones. The
		// copy leaves NetmapNode's list untouched; a value that is already standard shows up
		// twice.
		if (env != null && env.length() > 0) {
			envList = new ArrayList(envList);
			envList.add(0, env);
		}
		populateComboBox("environment", envList);

	}

	
	private void populateComboBox(String comboName, List comboValues) {
		
		// The named control must be a CCJComboBox or the cast throws. The ids and the displayed
		// model are built from the same array.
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
		// Each listed control writes its current value into the map under its own name.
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
		 
	    // Disposes the dialog from an earlier call so that repeated loads do not pile up dialogs.
	    if (settingsDialog != null) {
	    	settingsDialog.superDispose();
	    }
	    settingsDialog = new CCDialog(manager.getDialog(), true);
		
	    // The wizard's crud mode goes into the map before the advanced manager is built from that
	    // map.
	    if(manager instanceof AddNetMapNodeEntryWizard)
	    {
	    	int crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
	    	manager.getValues().put("_crudMode", crudMode);	 
	    }
	    
		
		// The manager's map is cast to HashMap, so any other Map type throws here.
		advManager = 
			new NetmapNodeDetailsAdvancedPropertiesManager(
					manager.getName(), settingsDialog,(HashMap)manager.getValues());
		
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo( ControlCenterMain.getMainApp() );
		
	
		
		if(advManager != null)
		{
		    String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
		    if(xmlTags != null)
		    {
		    	 // Merges the two tag arrays in order and skips duplicates. Example:
		    	 // ["name","port"] plus ["port","x"] gives ["name","port","x"]. Repeated calls
		    	 // therefore do not make the list grow.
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
	}
	
	public String getTitle() {
		// The three leading spaces indent this page's title under its parent's.
		return "   " + super.getTitle();
	}
	
    /**
     * The values argument is not used; this only shows the dialog built in setValues.
     */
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
		boolean isTemplate = false;
		if (values.get("_isTemplate")!=null) {
			isTemplate = true;
		}
		
		validator.setNameReplacement("netmapNode_zosport");
		// The port is limited to 8 characters for every session type and is reported under the
		// z/OS port name.
		validator.checkString("port", 8);
		
		String sessType = (String) values.get("sesstype");
		if (sessType != null) {
			// For SNA the port is required, except for templates.
			if (sessType.equals("SNA")) {
				if (!isTemplate) {
					validator.checkRequired("port");
				}
				validator.checkString("port", 8);
			} else if (sessType.equals("TCP") || sessType.equals("SNUF") || sessType.equals("UDT33")) {
				// TCP and UDT33 need a valid port and an IP address, which is cleaned up before it
				// is checked; SNUF only changes the display name used in messages.
				if (sessType.equals("TCP") || sessType.equals("UDT33")) {
					validator.checkPort("port");
					validator.checkRequired("ip_address");
					validator.cleanUpIPAddressValue("ip_address", true);
					validator.checkIpAddress("ip_address");
				}
				validator.setNameReplacement("netmapNode_zosip_address");
				
			} else if (sessType.equals("CTCA")) { // CTCA: the address field holds an even number of addresses
				validator.setNameReplacement("netmapNode_zosip_address");
				if (!isTemplate) {
					validator.checkRequired("ip_address");
				}
				// For CTCA the address field holds a count of at least 2 that must be even: "4"
				// passes, "3" throws msg.ctcaAddressesMustBeEven. parseInt runs only after
				// checkNumber.
				validator.checkNumber("ip_address", 2, Integer.MAX_VALUE);
				String ctcaValue = (String)values.get("ip_address");
				if (ctcaValue != null && ctcaValue.length() > 0) {
					int ctcaAddresses = Integer.parseInt(ctcaValue);
					if ((ctcaAddresses % 2) != 0) {
						CCException ccex = new CCException("msg.ctcaAddressesMustBeEven");
						ccex.setTagName("ip_address");
						throw ccex;
					}
				}
			}
		}
		validator.setNameReplacement("netmapNode_zosip_address");		
		// Every session type limits the address field to 4000 characters.
		validator.checkString("ip_address", 4000);
		validator.clearNameReplacement();

		if (!isTemplate) {
			validator.checkRequired("sesstype");
		}
		validator.checkString("securitynodetype", 4000);
		validator.checkString("datadirection", 4000);
		// onlyparsess must fall in the range 2 to 255.
		validator.checkNumber("onlyparsess", 2, 255);
		validator.checkString("ldns", 256);
		validator.checkString("environment", 4000);
		
		if (sessType != null) {
			String logMode = (String) values.get("logmode");
			// LU62 requires a logmode. For TCP, CTCA and UDT33 a non-empty logmode is an error,
			// and other types accept one.
			if (sessType.equals("LU62") && !isTemplate) {
				validator.checkRequired("logmode");
			} else if ((logMode != null) && (logMode.length() > 0)) {
				// A logmode is not allowed for TCP, CTCA and UDT33 sessions
				if (sessType.equals("TCP") || sessType.equals("CTCA") || sessType.equals("UDT33")) {
					CCException ccex = new CCException("msg.logmodeIsOnlyValidForLu62AndLu0");
					ccex.setTagName("logmode");
					throw ccex;
				}
			}
		}
		
		validator.checkString("logmode", 4000); // LU62 & LU0 only

		// LU62 entries that are not templates also need an environment.
		if (sessType != null && sessType.equals("LU62")) {
			if (!isTemplate) {
				validator.checkRequired("environment");
				validator.checkRequired("logmode");
			}
		}
		
		String applids = (String) values.get("applids");
		// Upper-cases applids in the map before the list check, so "abc" is stored as "ABC".
		if ((applids != null) && (applids.length() > 0)) {
			values.put("applids", applids.toUpperCase());
		}
		validator.checkStringList("applids", 8, "", true);
	}

}
