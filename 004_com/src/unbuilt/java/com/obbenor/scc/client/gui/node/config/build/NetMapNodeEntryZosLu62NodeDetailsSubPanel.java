/*
 * Builds the z/OS LU6.2 node-details page on the same pattern as the CTCA page. init fills the
 * combo boxes, ties session type to the manager's map, and wraps the fields in a scroll pane with
 * an Advanced button. setValues loads the controls, creates the advanced settings dialog and
 * advManager over the manager's map, and merges advManager's confirm tags into addXmltags;
 * getValues writes control values back. validate checks field lengths and the parallel session
 * range, and keeps applids apart from the batch, CICS and TSO lists. The Advanced button depends
 * on setValues having run first.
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

public class NetMapNodeEntryZosLu62NodeDetailsSubPanel extends SubPanel {
	
    /**
     * Names of the controls this page loads and saves, taken from the resource bundle keyed by the
     * panel name.
     */
    private String[] colNames = rf.getStrings(getName()+".controls");
	/**
	 * Null until setValues builds it over the manager's value map; rebuilt on every setValues
	 * call.
	 */
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;
	
	public NetMapNodeEntryZosLu62NodeDetailsSubPanel(PanelManager manager) {
		super(manager, "zosnodedetails_lu62");
		// Base list of labels to confirm; setValues appends the advanced page's tags without
		// duplicates.
		this.addXmltags = rf.getStrings(getName()+".labels"); 
	}

	@Override
	public void init() {
		super.init();
		populateComboBoxes();
		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener( ) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Current field values are pushed into the manager's map and then into
				// advManager's map before the dialog shows, so the advanced fields see unsaved
				// edits; setValues must have run, as it creates advManager.
				getValues(manager.getValues());
				advManager.getValues().putAll(manager.getValues());
				createAdvancedSettingsDialog(null);
			}
		});
		
		final CCJComboBox sessTypeCombo = (CCJComboBox)panel.getComponentByName("sesstype");

        List<String> tempList = new ArrayList<String>();
		tempList.add("");
		tempList.addAll(NetmapNode.getZosSessionTypes());
		String[] ids = tempList.toArray(new String[0]);
		sessTypeCombo.setIds(ids);
		sessTypeCombo.setModel(new DefaultComboBoxModel(ids));
		sessTypeCombo.addItemListener(new ItemListener( ) {
			@Override
			public void itemStateChanged(ItemEvent e) {
				Object ses = sessTypeCombo.getValue();
				// An empty choice falls back to the session type held in the manager's map; any
				// other choice is recorded under _sessionType and sesstype and reported through
				// onItemChanged.
				if (ses==null || ses.toString().trim().length()==0) {
					ses = manager.getValues().get("sesstype");
					if (ses!=null)
						sessTypeCombo.setSelectedItem(ses);
				} else {
					manager.getValues().put("_sessionType", ses);
					manager.getValues().put("sesstype", ses);
					manager.onItemChanged();
				}
			}
		});
		
		// Place the Advanced button below the right side panel and to the right
		JPanel buttonPanel = new JPanel();
		BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);
		// After this block, panel refers to the outer panel, with the scroll pane in the centre
		// and the right-aligned button row at the bottom; main keeps the original fields panel at
		// its fixed preferred size.
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER, panel);
		main.setPreferredSize(main.getPreferredSize()); 
		JScrollPane scroll = new JScrollPane(main);
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		panel.putComponent(BorderLayout.CENTER, main);

		// Templates disable their required elements here; validate then demands sesstype,
		// environment and logmode for them.
		if (manager.getValues().get("_isTemplate") != null)
			disableRequiredElements(null);
	}

    /**
     * populate the session type, security node type, data direction and environment combo boxes,
     * each with a leading blank entry; an existing environment value is placed first
     */
	private void populateComboBoxes( ) {
		populateComboBox("sesstype", NetmapNode.getZosSessionTypes());
		populateComboBox("securitynodetype", NetmapNode.getZosSecurityNodeTypes());
		populateComboBox("datadirection", NetmapNode.getZosDataDirections());
		List<String> envList = NetmapNode.getZosEnvironments();
		String env = (String)manager.getValues().get("environment");
		if (env!=null && env.length()>0) {
			// The copy keeps the list from getZosEnvironments untouched; with env X and list [A,
			// B] the combo shows blank, X, A, B.
			envList = new ArrayList<String>(envList);
			envList.add(0, env);
		}
		populateComboBox("environment", envList);
	}
	
	private void populateComboBox( String comboName, List<String> comboValues ) {
		CCJComboBox combo = (CCJComboBox)panel.getComponentByName(comboName);
		
		List<String> comboValuesWithSpace = new ArrayList<String>();
		comboValuesWithSpace.add("");
		comboValuesWithSpace.addAll(comboValues);
		
		String[] items = comboValuesWithSpace.toArray(new String[0]);
		// ids and model share one array, so the id at each index matches the shown item.
		combo.setIds(items);
		combo.setModel(new DefaultComboBoxModel(items));
	}

	@Override
	public void getValues(Map values) {
        for(String col : colNames) {
        	getComponentValue(col, values);
        }
	}

	@Override
	public void setValues(Map values) {
	    // A ConfigCommonParamsMap is told that panel 3 is current before the controls are filled.
	    if (values instanceof ConfigCommonParamsMap)
	        ((ConfigCommonParamsMap)values).setCURRENT_PANEL(3);
	    // Iterate over the control names and set the values in the components
        for(String col : colNames) {
        	setComponentValueNullSafe(col, values);
        }
        manager.values.put("_osType", "zos");
        settingsDialog = new CCDialog(manager.getDialog(), true);
        // Stays 0 unless the manager is an AddNetMapNodeEntryWizard, and only then is _crudMode
        // written, ahead of building advManager on the same map.
        int crudMode = 0;
        
		if (manager instanceof AddNetMapNodeEntryWizard) {
			crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
			manager.getValues().put("_crudMode", crudMode);
		}
		// The cast requires the manager's map to be a HashMap.
		advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap)manager.getValues());
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp( ));
        // Merge the advanced panel's confirm tags into the labels to confirm
        if (advManager != null) {
            String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
            if (xmlTags != null) {
	            // Builds an ordered union of the existing labels and the advanced tags with
	            // duplicates dropped: [a, b] plus [b, c] gives [a, b, c], so calling setValues
	            // again leaves the array unchanged.
	            List<String> confirmTagList = new ArrayList<String>();
	            for (int i=0 ; i < addXmltags.length; i++) {
	            	if (!confirmTagList.contains(addXmltags[i]))
	            		confirmTagList.add(addXmltags[i]);
	            }
	            for (int i=0 ; i < xmlTags.length; i++) {
	            	if (!confirmTagList.contains(xmlTags[i]))
	            		confirmTagList.add(xmlTags[i]);
	            }
	            addXmltags = confirmTagList.toArray(new String[0]);
            }
        }
		this.setIconAndLabel((String) values.get("name"), null);
	}
	
	@Override
	public String getTitle( ) {
		return "   "+super.getTitle();
	}
	
	/**
	 * Shows the dialog prepared by the last setValues call.
	 */
	private void createAdvancedSettingsDialog(Map values) {
		// this is using the embedded version of the Advanced Netmap Node settings panel
		settingsDialog.setVisible(true);
	}
	
	@Override
	public void validate(Map values) throws CCException {
		Validator validator = new Validator(values);
		
		// Template entries must have session type, environment and logmode; other entries skip
		// these required checks.
		if (values.get("_isTemplate") != null) {
			validator.checkRequired("sesstype");
			validator.checkRequired("environment");
			validator.checkRequired("logmode");
		}
		// Port messages use the SNA port name; unlike the CTCA page, no hex or address-count
		// checks apply, and onlyparsess is checked as entered rather than derived.
		validator.setNameReplacement("netmapNode_zos_snaport");
		validator.checkString("port", 8);
		validator.clearNameReplacement();
		validator.checkString("securitynodetype", 4000);
		validator.checkString("datadirection", 4000);
		validator.checkNumber("onlyparsess", 2, 255);
		validator.checkString("environment", 4000);
		validator.checkString("logmode", 4000);
		
		String applids = (String) values.get("applids");
    	String batchApplids = (String) values.get("batch_applids");
    	String cicsApplids = (String) values.get("cics_applids");
    	String tsoApplids = (String) values.get("tso_applids");
    	// A non-empty applids is stored upper-cased and rejects any non-empty batch, CICS or TSO
    	// list, reporting the error against tso_applids.
    	if (applids != null && applids.length() > 0) {
    		values.put("applids", applids.toUpperCase());
    		if ((batchApplids != null && batchApplids.length() > 0)
    				|| (cicsApplids != null && cicsApplids.length() > 0) 
    				|| (tsoApplids != null && tsoApplids.length() > 0)) {
    			CCException ccex = new CCException("msg.mutuallyExclusiveAPPLIDS", validator.getParmName("tso_applids"));
    			ccex.setTagName("name");
    			throw ccex;	    			
    		}
    	}		
		
		validator.checkStringList("applids", 8, "", true);
	}
}
