/*
 * Swing sub-panel of a netmap node wizard that edits a Windows node's session type, comm paths,
 * TCP/IP and APPC settings. init wires the session-type listener and field length limits, then
 * wraps the form in a scroll pane with an Advanced button. setValues builds the path pick list and
 * the two mode combo boxes from the servers held in the manager's values, or from the template
 * lists for templates. It then rebuilds the advanced settings dialog, merges the tag lists and
 * pushes the values into the controls. validate reads the commpaths array that setValues loaded,
 * so setValues must run first for the protocol check to see any path.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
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

public class NetmapNodeDetailsWindowsTCPIPAPPCSubPanel extends SubPanel {

    /**
     * Control names read from the resource strings keyed by this panel's name plus ".controls";
     * getValues and setValues walk them in this order.
     */
    private String[] colNames = null;
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;
	/**
	 * Comm paths last loaded by setValues; the session-type listener passes them to the manager
	 * and validate matches selected path ids against them.
	 */
	CCNetmapCommPath[] commpaths;
	/**
	 * Becomes true once a stored path selection has been filtered, so later setValues calls on
	 * this panel leave the stored paths untouched.
	 */
	private boolean purgeCommPaths = false;
	
	
	public NetmapNodeDetailsWindowsTCPIPAPPCSubPanel(PanelManager manager) {
		super(manager, "nodedetails_win_tcpipappc");
		colNames = rf.getStrings(getName()+".controls");
		// Starts as the same array as colNames; setValues may replace it with a merged,
		// de-duplicated list that also holds the advanced panel's tags.
		addXmltags = colNames;
	}

    public void init() {
        super.init();
        {
            Object component = panel.getComponentByName("sessiontype");
            if (component instanceof JComboBox) {
                final JComboBox box = (JComboBox) component;
                // A non-empty selection is stored and reported to the manager together with the
                // current commpaths; an empty or blank one puts back the previously stored session
                // type, so the value in manager.values is never blanked.
                box.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        String sel = (String) box.getSelectedItem();
                        if (sel != null && sel.trim().length() > 0) {
                        	manager.values.put("sessiontype", sel);
                            manager.onSessionTypeChange(sel,commpaths);
                            manager.onItemChanged();
                        } else {
                        	box.setSelectedItem(manager.values.get("sessiontype"));
                        	manager.onItemChanged();
                        }
                    }
                });
            }
        }
        {
            // Each text field gets a DocumentSizeFilter that caps its length: ip_address at 3999
            // characters, network_name and partner_lu at 8.
            Object component = panel.getComponentByName("ip_address");
            if (component instanceof JTextField) {
                JTextField name = (JTextField) component;
                ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
            }
        }
        {
            Object component = panel.getComponentByName("network_name");
            if (component instanceof JTextField) {
                JTextField name = (JTextField) component;
                ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
            }
        }
        {
            Object component = panel.getComponentByName("partner_lu");
            if (component instanceof JTextField) {
                JTextField name = (JTextField) component;
                ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
            }
        }
        {
            Object component = panel.getComponentByName("operating_system");
            if (component instanceof JComboBox) {
                // The operating system choices come from NetmapNode.getWindowsOss and replace
                // whatever model the combo box was built with.
                List osL = NetmapNode.getWindowsOss();            	
                DefaultComboBoxModel model = new DefaultComboBoxModel(osL.toArray(new String[0]));
                ((JComboBox)component).setModel(model);
            }
        }
        {
			Object component = panel.getComponentByName("path");
        	JButton advanced = new JButton(rf.getString("button.advanced"));
        	advanced.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					advanced();					
				}

        	});
        	// The Advanced button is pushed to the right edge of its row by horizontal glue.
        	JPanel buttonPanel = new JPanel();
        	BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        	buttonPanel.setLayout(bl);
        	buttonPanel.add(Box.createHorizontalGlue());
        	buttonPanel.add(advanced);
        	
        	// The original form is nested in main and scrolled; panel is then reassigned to a new
        	// outer panel with the scroll pane in the centre and the buttons at the bottom.
        	// Because main is registered under CENTER, later getComponentByName calls go through
        	// the new outer panel.
        	CCJPanel main = new CCJPanel(new BorderLayout());
        	main.add(panel,BorderLayout.CENTER);
        	main.putComponent(BorderLayout.CENTER, panel);
        	JScrollPane scroll = new JScrollPane(main);
        	
        	panel = new CCJPanel(new BorderLayout());
        	panel.add(scroll,BorderLayout.CENTER);
        	panel.add(buttonPanel,BorderLayout.SOUTH);
        	panel.putComponent(BorderLayout.CENTER, main);
		}
        
        // Templates have their required elements disabled.
        if(manager.getValues().get("_isTemplate") != null){
        	disableRequiredElements(null);
        }
        
    }
    
    /**
     * Uses advManager and settingsDialog, which only setValues creates; setWindows is called on
     * the manager each time before the modal dialog is shown.
     */
    protected void advanced() {
    	advManager.setWindows();
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
	}
	
	public String getTitle() {
		return "   " + super.getTitle();
	}
	
	/**
	 * Copies each control named in colNames into the map.
	 */
	public void getValues(Map values) {
		for (String col : colNames) {
			getComponentValue(col, values);
		}
	}
	
	public void setValues(Map values) {
		
		boolean isTemplate = values.get("_isTemplate")!= null;
		
		// Tells a ConfigCommonParamsMap that panel index 1 is current before any value is read.
		if(values instanceof ConfigCommonParamsMap)
			((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
		
		{
			Object component = panel.getComponentByName("path");
			if (component instanceof PickListPanel) {
				Object serversObj = manager.values.get("config_nodes");
				Object serversObj1 = manager.values.get("servers");
					
				// The server list is the combination of config_nodes and servers; the same merge
				// is repeated before building each control.
				serversObj = NodeConfigUtils.combineServers(serversObj, serversObj1);
				
				
				// Three cases: a template loads every template comm path name; a non-template with
				// no servers leaves the pick list as it is; otherwise the list is built from the
				// selected servers.
				if (isTemplate || !(serversObj instanceof String[]) || ((String[])serversObj).length <= 0) {
					if(isTemplate){
						commpaths = (CCNetmapCommPath[])cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[]{});
					    String[] paths = new String[commpaths.length];
					    for (int j = 0; j < paths.length; j++) {
					        paths[j] = commpaths[j].getAttribute("name");
					    }
						((PickListPanel) component).populatePanel(paths);
					}
				} else {
					String[] servers = (String[]) serversObj;
					// find selected nodes
					commpaths = NodeConfigUtils.getCommPaths(servers);
					// Ids of all loaded comm paths, used below to drop stored paths that no longer
					// exist.
					ArrayList commPathsList = new ArrayList();
					for (int i = 0; i < commpaths.length; i++) {
						commPathsList.add(commpaths[i].getId());
					}

					String nodeProtocol = (String)values.get("sessiontype");
					// Only the first Windows node whose comm path is set decides the list; the
					// break stops the loop after it.
					for (int i = 0; i < servers.length; i++) {
						CCNode node = cc.getNode(servers[i]);
						if (node != null && node.isWindows()) {
							node.getId();
							
							if (node.getNetmap_commpath() != null) {
								String[] paths = new String[commpaths.length];
								ArrayList pathList = new ArrayList();
								for (int j = 0; j < paths.length; j++) {
									String protocol = commpaths[j].getAttribute("protocol");
									// A path is offered if its protocol is TCP/IP, APPC or the
									// stored session type. The full name array filled on the next
									// line is replaced by this filtered list right after the loop.
									if (protocol!=null && (protocol.equals("TCP/IP") || protocol.equals("APPC") || protocol.equals(nodeProtocol))) {
										pathList.add(commpaths[j].getAttribute("name"));
									}
									paths[j] = commpaths[j].getAttribute("name");
								}
								paths = (String[]) pathList.toArray(new String[] {});
								// Example: a stored "A,B,C" where B is not a loaded id becomes
								// [A,"",C] with j=1, and then the array [A,C]. One survivor is
								// stored as a plain String and none as "".
								if(purgeCommPaths == false){ //Paths the user has already selected are purged only once.
									Object pathValue = values.get("path");
									if(pathValue != null && commpaths.length != 0){
										String[] userPaths;
										if(pathValue instanceof String[]){
											userPaths = (String[])pathValue;
										}else if(pathValue instanceof String){
											// A comma-separated string is split into separate path
											// ids.
											userPaths = ((String)pathValue).split(",");
										}else{
											userPaths = new String[1];
											userPaths[0] = (String)pathValue;
										}
										if(userPaths.length != 0){
											// Set as soon as the stored value has any entry, even
											// if every entry is then removed.
											purgeCommPaths = true; //Even if one PATH is found, no further purging.
										}
										int j = 0;
										Arrays.asList(paths);
										for(int ii = 0; ii < userPaths.length; ii++){
											if(!commPathsList.contains(userPaths[ii])){
												userPaths[ii] = ""; 
												j++;
											}
										}
										// Sized to the count of entries that were not blanked, so
										// the copy loop below fills it exactly.
										String[] userPaths1= new String[userPaths.length - j]; //Create new Array with the remaining Indexes. All blank entries should be removed.
										int k=0;
										for(int ii = 0; ii < userPaths.length; ii++){
											if(!userPaths[ii].equals("")){
												userPaths1[k] = userPaths[ii]; 
												k++;
											}
										}
										//After removing the values, Check for the size of array and add it to the value object.
										if(userPaths1.length > 1)
											values.put("path", userPaths1);
										else if(userPaths1.length == 1){
											values.put("path", userPaths1[0]);
										}else{
											values.put("path", "");
										}
									}	
								}
								((PickListPanel) component).populatePanel(paths);
								break;
							}
						}
					}
				}
			}
		}
		
		{
			// TCP mode list: a template gets a blank entry plus every TCP/IP template mode. A
			// non-template with no servers shows only its stored mode, if there is one. Otherwise
			// the list comes from the modes of the first Windows node that has a netmap mode.
			Object component = panel.getComponentByName("tcp_mode");
			if (component instanceof JComboBox) {
				Object serversObj = manager.values.get("config_nodes");
				Object serversObj1 = manager.values.get("servers");
				serversObj = NodeConfigUtils.combineServers(serversObj, serversObj1);
				if (isTemplate || !(serversObj instanceof String[]) || ((String[])serversObj).length <= 0) {
					if(isTemplate){
						CCNetmapMode[] modes = (CCNetmapMode[])cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[]{});
						ArrayList list = new ArrayList();
						list.add("");
						for (int j = 0; j < modes.length; j++) {
							CCNetmapMode mode = modes[j];
							String protocol = mode.getAttribute("protocol");
				            if (protocol!=null && protocol.equals("TCP/IP"))
				            	list.add(modes[j].getAttribute("name"));
						}
		                DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray(new String[]{}));
		                ((JComboBox)component).setModel(model);		                

					}else{
						Object tcpMode = values.get("tcp_mode");
						if (tcpMode != null) {
		                    ArrayList list = new ArrayList();
		                    list.add(tcpMode);
		                    DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray(new String[]{}));
							((JComboBox)component).setModel(model);
						}
					}
				} else {
					String tcpMode = (String) values.get("tcp_mode");
					boolean selectedModeAvailable = false;
					String[] servers = (String[]) serversObj;
					CCNetmapMode modes[] = NodeConfigUtils.getModes(servers);
					for (int i = 0; i < servers.length; i++) {
						CCNode node = cc.getNode(servers[i]);
						if (node != null && node.isWindows()) {
							node.getId();
							if(node.getNetmap_mode() != null) {
								ArrayList list = new ArrayList();
								list.add("");
								for (int j = 0; j < modes.length; j++) {
									CCNetmapMode mode = modes[j];
									String protocol = mode.getAttribute("protocol");
									if (protocol!=null && protocol.equals("TCP/IP")) {
										list.add(modes[j].getAttribute("name"));
										// The stored mode is reselected only if it is still among
										// the offered names; if not, the new model's default
										// selection stays.
										if (tcpMode!=null && tcpMode.equals(modes[j].getAttribute("name"))) {
											selectedModeAvailable = true;
										}
									} 
								}
								DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray(new String[0]));
								((JComboBox)component).setModel(model);
								if (selectedModeAvailable) {
									((JComboBox)component).setSelectedItem(tcpMode);
								}
								break;
							}
						}
					}
				}
			}
		}
		
		{
			// APPC mode list, built the same way as the TCP mode list but keeping only modes whose
			// protocol is APPC.
			Object component = panel.getComponentByName("appc_mode");
			if (component instanceof JComboBox) {
				Object serversObj = manager.values.get("config_nodes");
				Object serversObj1 = manager.values.get("servers");
					
				serversObj = NodeConfigUtils.combineServers(serversObj, serversObj1);
				if (isTemplate || !(serversObj instanceof String[]) || ((String[])serversObj).length <= 0) {
					if(isTemplate){
						CCNetmapMode[] modes = (CCNetmapMode[])cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[]{});
						ArrayList list = new ArrayList();
						list.add("");
						for (int j = 0; j < modes.length; j++) {
							CCNetmapMode mode = modes[j];
							String protocol = mode.getAttribute("protocol");
				            if (protocol!=null && protocol.equals("APPC"))
				            	list.add(modes[j].getAttribute("name"));
						}
		                DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray(new String[]{}));
		                ((JComboBox)component).setModel(model);		                

					}else{
						Object appcMode = values.get("appc_mode");
						if (appcMode != null) {
		                    ArrayList list = new ArrayList();
		                    list.add(appcMode);
		                    DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray(new String[]{}));
							((JComboBox)component).setModel(model);
						}
					}
				} else {
					String appcMode = (String) values.get("appc_mode");
					String[] servers = (String[]) serversObj;
					boolean selectedModeAvailable = false;
					CCNetmapMode modes[] = NodeConfigUtils.getModes(servers);
					for (int i = 0; i < servers.length; i++) {
						CCNode node = cc.getNode(servers[i]);
						if (node != null && node.isWindows()) {
							node.getId();
							if (node.getNetmap_mode() != null) {
								ArrayList list = new ArrayList();
								list.add("");
								for (int j = 0; j < modes.length; j++) {
									CCNetmapMode mode = modes[j];
									String protocol = mode.getAttribute("protocol");
									if (protocol!=null && protocol.equals("APPC")){
										list.add(modes[j].getAttribute("name"));
										if (appcMode!=null && appcMode.equals(modes[j].getAttribute("name"))) {
											selectedModeAvailable = true;
										}
									} 
								}
								DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray(new String[0]));
								((JComboBox)component).setModel(model);
								if (selectedModeAvailable) {
									((JComboBox)component).setSelectedItem(appcMode);
								}
								break;
							}
						}
					}
				}
			}
		}

		// Marks the node being edited as Windows in the shared manager values.
		manager.values.put("_osType", "windows");
		
    	// Any earlier dialog is disposed before a new one is made, so repeated setValues calls
    	// leave only one advanced dialog.
    	if (settingsDialog != null) {
    		settingsDialog.superDispose();
    	}
    	settingsDialog = new CCDialog(manager.getDialog(), true);  
    	int crudMode = 0;
    	// The crud mode is taken only from an AddNetMapNodeEntryWizard and is put into the shared
    	// values before the advanced manager is built from that same map.
    	if(manager instanceof AddNetMapNodeEntryWizard){
    		crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
    		manager.getValues().put("_crudMode", crudMode);
    	}
    	advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap)manager.getValues());
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        
        // Merges this panel's tags with the advanced panel's confirm tags, keeping the first
        // occurrence and its order. Example: [a,b] and [b,c] give [a,b,c].
        if(advManager != null){
        	String[] xmlTags = advManager.getAdvancedPanelConfirmTags(); 
        	if(xmlTags != null){
        		List confirmTagList = new ArrayList();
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
            	addXmltags = (String[])confirmTagList.toArray(new String[]{});
        	}
        }
		// Controls are filled only after the pick list and combo models are rebuilt, so stored
		// selections can match the new items.
		for (String col : colNames) {
			setComponentValue(col, values);
		}
		setIconAndLabel((String)values.get("name"),null);
	}
	
	/**
	 * Templates skip the required-field and protocol checks, but the numeric range checks at the
	 * end always run.
	 */
	public void validate(Map values) throws CCException {
		Validator v = new Validator((HashMap)values);
		if(values.get("_isTemplate") == null){ //Template donot require validation on these panels.
			v.checkRequiredArray("path");
			boolean APPC_MODE_REQ = false;
			boolean TCP_MODE_REQ = false;
			
			String[] paths = (String[])values.get("path");
			for (int i = 0; i < paths.length; i++) {
				String pathId = paths[i];
				// A selected path counts toward a protocol when its id matches a loaded comm path,
				// ignoring case.
				for (int j = 0; commpaths != null && j < commpaths.length; j++) {
					CCNetmapCommPath path = commpaths[j];
					if (path.getId().equalsIgnoreCase(pathId)){
						String protocol = path.getAttribute("protocol");
						if (protocol!=null && protocol.equals("APPC")){
							APPC_MODE_REQ = true;
						}
						if (protocol!=null && protocol.equals("TCP/IP")){
							TCP_MODE_REQ = true;
						}
					}
				}
			}		
			// Both an APPC path and a TCP/IP path must be selected; otherwise the error is tagged
			// to the path field.
			if(!(APPC_MODE_REQ && TCP_MODE_REQ)){
				CCException ccex = new CCException("msg.appcAndTcpCommPathMustBeSpecified");
				ccex.setTagName("path");
				throw ccex;
			}
			
			if(TCP_MODE_REQ){
				v.checkRequired("ip_address");
				// The port checks report their errors under the netmapNode_port name, which is
				// cleared again right after.
				v.setNameReplacement("netmapNode_port");
				v.checkRequired("port");
				v.clearNameReplacement();
			}
			if(APPC_MODE_REQ){
				v.checkRequired("network_name");
				v.checkRequired("partner_lu");
				String regEx = "[a-zA-Z0-9]*";
				// partner_lu must match the pattern of letters and digits only.
				v.checkStringContainsChars("partner_lu", regEx,"msg.InvalidRegExCharacters","0-9 a-z A-Z");
			}
			v.checkRequired("max_pnode_sess");
			v.checkRequired("max_snode_sess");
		}
		// verify that the numeric values are within range
		v.setNameReplacement("netmapNode_port");
		// Port must be 1 to 65535 and each session limit 0 to 255, all inclusive.
		v.checkNumber("port", 1, 65535);
		v.clearNameReplacement();
		v.checkNumber("max_pnode_sess", 0, 255);
		v.checkNumber("max_snode_sess", 0, 255);
	}
}
