/*
 * Builds and runs the wizard page that edits a Windows netmap node entry using the UDT33 protocol,
 * reading its control names from resource strings under the panel's name. init wires up the
 * session type combo, the field limits and an Advanced button, and wraps the generated form in a
 * scroll pane. setValues fills the comm path pick list and the UDT33 mode combo from the first
 * selected Windows server node, or from the template lists when editing a template. It then
 * rebuilds the advanced settings dialog and copies the stored values into the controls. advanced
 * needs setValues to have run first, and validate checks required fields and numeric ranges.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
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
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NetmapNodeDetailsWindowsUDT33SubPanel extends SubPanel {
	
	/**
	 * Control names read from the resource key "<panel name>.controls"; they drive getValues and
	 * setValues and are the starting set of addXmltags.
	 */
	private String[] colNames;
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;
	/**
	 * Comm paths loaded by the latest setValues, handed to the manager when the session type
	 * changes; null until a setValues call has loaded them.
	 */
	CCNetmapCommPath[] commpaths;
	/**
	 * One-shot flag: once a non-empty stored path value has been pruned, later setValues calls on
	 * this instance leave "path" alone.
	 */
	private boolean purgeCommPath=false;
	public NetmapNodeDetailsWindowsUDT33SubPanel(PanelManager manager) {
		super(manager, "nodedetails_win_udt33");
		colNames = rf.getStrings(getName() + ".controls");
		// addXmltags starts as the same array as colNames; setValues later assigns it a new merged
		// array, so colNames itself is not changed.
		addXmltags = colNames;
	}

	public void init() {
		super.init();
		Object component = panel.getComponentByName("sessiontype");
		if(component instanceof JComboBox){
			final JComboBox box = (JComboBox)component;
			// A blank selection is rejected by restoring the value last stored under
			// "sessiontype". Any other choice is stored and passed, with the current comm paths,
			// to the manager. The manager is told of the change in both cases.
			box.addItemListener(new  ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					String sel = (String)box.getSelectedItem();
					if ((sel == null) || (sel.trim().length() <= 0)) {
						box.setSelectedItem(manager.values.get("sessiontype"));
						manager.onItemChanged();
						return;
					}
					manager.values.put("sessiontype", sel);
					manager.onSessionTypeChange(sel, commpaths);
					manager.onItemChanged();
				}
			});
		}
		
		component = panel.getComponentByName("ip_address");
		if(component instanceof JTextField){
			JTextField name = (JTextField)component;
			AbstractDocument doc = (AbstractDocument) name.getDocument();
			// Installs a DocumentSizeFilter of 3999 on the address field's document; the cast
			// assumes the field uses an AbstractDocument.
			doc.setDocumentFilter(new DocumentSizeFilter(3999));
		}
		
		component = panel.getComponentByName("operating_system");
		if(component instanceof JComboBox){
			// The operating system choices come only from the Windows list in NetmapNode,
			// replacing whatever model the form built.
			List osL = NetmapNode.getWindowsOss();
			DefaultComboBoxModel model = new DefaultComboBoxModel((String[])osL.toArray(new String[0]));
			((JComboBox)component).setModel(model);
		}
		component = panel.getComponentByName("path");
		final JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				advanced();
			}
		});
		
		
		JPanel buttonPanel = new JPanel();
		BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(bl);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);
		// The generated form is nested in main, then in a scroll pane, and the panel field is
		// reassigned to a new outer panel with the Advanced button along the bottom; putComponent
		// records the inner panel under the center key of each wrapper.
		CCJPanel main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER, panel);
		JScrollPane scroll = new JScrollPane(main);
		panel =new CCJPanel(new BorderLayout());
		panel.add(scroll,BorderLayout.CENTER);
		panel.add(buttonPanel,BorderLayout.SOUTH);
		panel.putComponent(BorderLayout.CENTER, main);	
		// Templates carry the "_isTemplate" key, and for them the required elements are disabled.
		if (this.manager.getValues().get("_isTemplate") != null) {
			disableRequiredElements(null);
		}
	}
    /**
     * Must run after setValues, which creates advManager and settingsDialog.
     */
    protected void advanced(){
    	advManager.setWindows();
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
    }
	public String getTitle() {
		// Three leading spaces are prepended to the inherited title.
		return "   " + super.getTitle();
	}
	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}
	}
	public void setValues(Map values) {
		// Only the presence of "_isTemplate" matters, not its value.
		boolean isTemplate = values.get("_isTemplate")!=null;
		if(values instanceof ConfigCommonParamsMap)
			 ((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
				
		
		Object component = panel.getComponentByName("path");
		if(component instanceof PickListPanel){

			Object combined = manager.values.get("config_nodes");
			Object serversValue = manager.values.get("servers");
			// The selected nodes come from both "config_nodes" and "servers", merged by
			// NodeConfigUtils.
			combined = NodeConfigUtils.combineServers(combined, serversValue);
			
			CCNode node = null;
			if(!isTemplate && combined instanceof String[] && ((String[])combined).length > 0){	
				String[] servers = (String[])combined;
				commpaths = NodeConfigUtils.getCommPaths(servers);
				// Known comm path ids, used below to drop stored paths that are not among them.
				ArrayList commPathsList = new ArrayList();
				for(int i = 0; i < commpaths.length; i++){	 
		    		commPathsList.add(commpaths[i].getId());			 
				}
				String nodeProtocol=(String)values.get("sessiontype");
		    	for(int i = 0; i < servers.length; i++){
		    		node = cc.getNode(servers[i]);
		    		// Only the first server that resolves to a Windows node with a comm path feeds
		    		// the pick list; the break after populatePanel ends the loop.
		    		if(node != null && node.isWindows() && node.getNetmap_commpath()!=null){
		    			ArrayList list = new ArrayList();
		    			for(int j = 0; j < commpaths.length; j++){
				    		 String protocol = commpaths[j].getAttribute("protocol");
				    		 // A path is offered if its protocol is UDT33 or equals the session
				    		 // type held in the values.
				    		 if(protocol != null && (protocol.equals("UDT33") || protocol.equals(nodeProtocol))){
				    			 list.add(commpaths[j].getAttribute("name"));
				    		 }	
		    			}
		    			String[] paths = (String[])list.toArray(new String[0]);
		    			if(!purgeCommPath){
		    				Object x=values.get("path");
		    				// Turns the stored path into an array: a String[] is used as is and
		    				// blanked in place, and a String is split on commas. For example, a
		    				// stored "a,b,c" where only a and c are known ids gives j = 1 and
		    				// userPaths1 = {"a","c"}, stored back as an array. If only a were
		    				// known, "a" is stored; if none, "" is stored.
		    				if(x!=null&&commpaths.length!=0){
		    					String[] userPaths;
		    					if(x instanceof String[] ){
		    						userPaths=(String[])x;
		    					}else if(x instanceof String){
		    						userPaths=((String)x).split(",");
		    					}else{
		    						userPaths=new String[1];
		    						userPaths[0]=(String)x;	
		    					}
		    					if(userPaths.length!=0){
		    						// An empty stored array leaves the flag false, so a later call
		    						// can still prune.
		    						purgeCommPath=true;
		    					}
			    				int j=0;
			    				for(int ii=0;ii<userPaths.length;ii++){
			    					if(!commPathsList.contains(userPaths[ii])){
			    						userPaths[ii]="";
			    						j++;
			    					}
			    				}
			    				// j counts the blanked entries, so the new array is sized exactly
			    				// for the remaining ones.
			    				String[] userPaths1=new String[userPaths.length-j];
			    				int k=0;
			    				for(int ii=0;ii<userPaths.length;ii++){
			    					if(!userPaths[ii].equals("")){
			    						userPaths1[k]=userPaths[ii];
			    						k++;
			    					}
			    				}
			    				if(userPaths1.length>1){
			    					values.put("path",userPaths1);
			    				}else if(userPaths1.length==1){
			    					values.put("path",userPaths1[0]);
			    				}else{
			    					values.put("path","");
			    				}
		    				}
		    			}
		    			((PickListPanel)component).populatePanel(paths);
		    			break;
		    		}	 
		    	}
			// If its template.. only then support comm path for template.. in that case node is not available
			}else if(isTemplate){
				// Templates have no node, so every template comm path with protocol UDT33 is
				// offered, whatever the session type.
				commpaths = (CCNetmapCommPath[])cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]);
				ArrayList list = new ArrayList();
				for(int j = 0; j < commpaths.length; j++){
		    		 String protocol = commpaths[j].getAttribute("protocol");
		    		 if(protocol != null && protocol.equals("UDT33")){
		    			 list.add(commpaths[j].getAttribute("name"));
		    		 }	
				}
				String[] paths = (String[])list.toArray(new String[0]);
				((PickListPanel)component).populatePanel(paths);
			}
		}
		// Support UDT33 mode for new udt33
		component = panel.getComponentByName("udt33_mode");
		if(component instanceof JComboBox){
			Object combined = manager.values.get("config_nodes");
			Object serversValue = manager.values.get("servers");
			combined = NodeConfigUtils.combineServers(combined, serversValue);
		   	CCNode node = null;		
			if(!isTemplate && combined instanceof String[] && ((String[])combined).length > 0){
				String udtMode = (String)values.get("udt33_mode");
				boolean selectedModeAvailable =false;
				String[] servers = (String[])combined; 
				CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);
		    	for(int i = 0; i < servers.length; i++){
		    		node = cc.getNode(servers[i]);
		    		if(node != null && node.isWindows() && node.getNetmap_mode()!=null){
		    			ArrayList list = new ArrayList();
		    			// The leading empty string gives the combo a no-mode choice.
		    			list.add("");
		    			for(int j = 0; j < modes.length; j++){
				    		 CCNetmapMode m = modes[j];
				    		 String protocol = m.getAttribute("protocol");
				    		 if((protocol != null) && (protocol.equals("UDT33"))){
				    			 list.add(modes[j].getAttribute("name"));
				    			 // The stored mode is reselected only if it is among the offered
				    			 // UDT33 mode names; otherwise the empty first entry stays
				    			 // selected.
				    			 if(udtMode != null && udtMode.equals(modes[j].getAttribute("name"))){
				    				 selectedModeAvailable=true;
				    			 }
				    		 }	
		    			}
			    		DefaultComboBoxModel model = new DefaultComboBoxModel((String[])list.toArray(new String[0]));
			    		((JComboBox)component).setModel(model);
			    		if(selectedModeAvailable){
			    			((JComboBox)component).setSelectedItem(udtMode);
			    		}
		    			break;
		    		}	 
		    	}
		    // If its template.. only then support mode for template.. in that case node is not available
			}else if(isTemplate){
				CCNetmapMode[] modes = (CCNetmapMode[])cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
    			ArrayList list = new ArrayList();
    			list.add("");
    			for(int j = 0; j < modes.length; j++){
		    		 CCNetmapMode m = modes[j];
		    		 String protocol = m.getAttribute("protocol");
		    		 if((protocol != null) && (protocol.equals("UDT33"))){
		    			 list.add(modes[j].getAttribute("name"));
		    		 }	
    			}
	    		DefaultComboBoxModel model = new DefaultComboBoxModel((String[])list.toArray(new String[0]));
	    		((JComboBox)component).setModel(model);
			}else{
				// With no selected servers and no template, the combo holds just the stored mode
				// so it can still be shown.
				Object udtMode = values.get("udt33_mode");
				if(udtMode!=null){
    				ArrayList list = new ArrayList();
    				list.add(udtMode);
		    		DefaultComboBoxModel model = new DefaultComboBoxModel((String[])list.toArray(new String[0]));
		    		((JComboBox)component).setModel(model);
				}
			}
		}	
		// Marks the entry as Windows in the shared values.
		manager.values.put("_osType", "windows");	
		// The dialog is rebuilt on every setValues, so the previous one is disposed first.
		if (settingsDialog != null) {
			settingsDialog.superDispose();
		}
		settingsDialog=new CCDialog(manager.getDialog(), true);
	    int crudMode = 0;
	    // The crud mode is put into the values before advManager is built, so the advanced manager
	    // receives it through the same map.
	    if(manager instanceof AddNetMapNodeEntryWizard){
	    	crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
	    	manager.getValues().put("_crudMode", crudMode);
	    }
	    // advManager receives the manager's own values map, cast to HashMap.
	    advManager=new NetmapNodeDetailsAdvancedPropertiesManager( manager.getName(), settingsDialog, (HashMap)manager.getValues());
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		if(advManager != null){
			String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
			if(xmlTags != null){
				// Merges the advanced panel's confirm tags into addXmltags, keeping first-seen
				// order and skipping duplicates, so repeated setValues calls do not grow the list.
				List confirmTagList=new ArrayList();
				for(int i = 0; i < addXmltags.length; i++){
					if(!confirmTagList.contains(addXmltags[i])){
						confirmTagList.add(addXmltags[i]);
					}
				}
				for(int i = 0; i < xmlTags.length; i++){
					if(!confirmTagList.contains(xmlTags[i])){
						confirmTagList.add(xmlTags[i]);
					}
				}
				addXmltags = (String[])confirmTagList.toArray(new String[0]);	
			}
		}
		// Component values are set after the combo and pick list models are rebuilt, so the stored
		// selections apply to the new choices.
		for (String col : colNames) {
			setComponentValue(col, values);
		}
//		 Set the initial icon and label
    	setIconAndLabel((String)values.get("name"), null);
	}



	public void validate(Map values) throws CCException {
		Validator validator = new Validator((HashMap) values);
		// Required checks are skipped for templates, but the range checks below run in every case.
		if(values.get("_isTemplate")==null){
			validator.checkRequired("udt33_address");
			// The name replacement covers only the udt33_port required check and is cleared right
			// after it.
			validator.setNameReplacement("netmapNode_udt33_port");
			validator.checkRequired("udt33_port");
			validator.clearNameReplacement();
			validator.checkRequired("max_pnode_sess");
			validator.checkRequired("max_snode_sess");
			validator.checkRequiredArray("path");
		}
		// Ports must be 1 to 65535 and session limits 0 to 255.
		validator.checkNumber("udt33_port", 1, 65535);
		validator.clearNameReplacement();
		validator.checkNumber("max_pnode_sess", 0, 255);
		validator.checkNumber("max_snode_sess", 0, 255);
	}
}
