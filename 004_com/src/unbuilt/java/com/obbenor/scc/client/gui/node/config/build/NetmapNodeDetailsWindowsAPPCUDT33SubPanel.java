/*
 * Builds the Windows node-details form for APPC and UDT33 sessions and moves its values to and
 * from the wizard's shared value map. init wires the session-type combo into manager.values,
 * limits the ip_address field, fills the operating-system list and wraps the form in a scroll pane
 * with an Advanced button. setValues fills the path pick list and both mode combos. They come from
 * the comm paths and modes of the servers, or from the template lists for a template. It then
 * rebuilds the advanced-properties dialog and merges its confirm tags into addXmltags before
 * copying values into the components. validate requires extra fields depending on the protocols of
 * the selected paths, and advanced() works only after setValues has created the dialog and its
 * manager.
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

/**
 * This build subPanel class is the NetMap Node Details panel (for Windows) 
 * used for the APPC and UDT33 session types.
 * The components shown are taken from the "controls" resource of this panel.
 */
public class NetmapNodeDetailsWindowsAPPCUDT33SubPanel extends SubPanel {

    /**
     * Control names read from the "<panel name>.controls" resource; getValues and setValues walk
     * exactly these, and they seed addXmltags.
     */
    private String[] colNames;
    /**
     * Recreated on every setValues call together with settingsDialog; it is null until setValues
     * first runs.
     */
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    CCDialog settingsDialog;
    /**
     * Filled by setValues and read by validate to map selected path ids to protocols; it stays
     * null if setValues found no qualifying servers and the node is not a template.
     */
    CCNetmapCommPath[] commpaths;
    /**
     * Becomes true after the stored paths have been pruned once, so later setValues calls on this
     * instance leave "path" untouched.
     */
    private boolean purgeCommPath=false;

    public NetmapNodeDetailsWindowsAPPCUDT33SubPanel(PanelManager manager) {
        super(manager, "nodedetails_win_appcudt33");
        colNames = rf.getStrings(getName() + ".controls");
        // Starts as the control names; setValues later widens it with the advanced panel's confirm
        // tags.
        this.addXmltags=colNames;
    }

    @Override
    public void init() {
        super.init();

        Object o = panel.getComponentByName("sessiontype");
        if (o instanceof JComboBox) {
            final JComboBox box = (JComboBox) o;

            // Swing calls itemStateChanged for both the deselected and the selected item, so
            // onItemChanged can run twice per change. A blank selection is undone by reselecting
            // the value already stored under "sessiontype".
            box.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    String sel = (String)box.getSelectedItem();
                    if (sel!=null && sel.trim().length() >0) {	
                        manager.values.put("sessiontype", sel);
                        manager.onItemChanged();
                    } else {
                        box.setSelectedItem(manager.values.get("sessiontype"));
                        manager.onItemChanged();
                    }
                }
            });
        }

        o = panel.getComponentByName("ip_address");
        if (o instanceof JTextField)
        {
            JTextField name = (JTextField)o;
            ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
        }

        o = panel.getComponentByName("operating_system");
        if (o instanceof JComboBox) {
            // The combo's model is replaced outright, so any items given by the resource are
            // discarded in favour of NetmapNode's Windows list.
            List osL = NetmapNode.getWindowsOss();
            DefaultComboBoxModel model = new DefaultComboBoxModel(osL.toArray(new String[0]));
            ((JComboBox)o).setModel(model);
        }

        o = panel.getComponentByName("path");
        
        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                advanced();
            }
        });

        JPanel buttonPanel = new JPanel();
        BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(bl);
        buttonPanel.add(Box.createHorizontalGlue());        
        buttonPanel.add(advanced);    
        
        CCJPanel main = new CCJPanel(new BorderLayout());
        // main keeps the original form in its centre, and putComponent records it under CENTER so
        // main can be asked for it later.
        main.add(panel,BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);

        JScrollPane scroll = new JScrollPane(main);
        // panel now points to a new outer wrapper: outer panel, scroll pane, main, then the
        // original form. The Advanced button sits along the bottom, outside the scroll area.
        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll,BorderLayout.CENTER);
        panel.add(buttonPanel,BorderLayout.SOUTH);
        
        panel.putComponent(BorderLayout.CENTER, main);
        
        
        // A template only needs to be disabled once here; validate also skips the required checks
        // when "_isTemplate" is present.
        if (manager.getValues().get("_isTemplate")!=null) {
            disableRequiredElements(null);
        }
        
    }

    /**
     * Show the advanced properties dialog.
     */
    protected void advanced() {
       // advManager and settingsDialog are both created in setValues, so this must not run before
       // setValues has run at least once.
       advManager.setWindows();
        
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }
    
    @Override
    public String getTitle() {
  
        // Three leading spaces indent the title; the session-type panel does the same.
        return "   " +  super.getTitle();
    }
    
    /**
     * Copy the values of this panel's components into values.
     *
     * @param values - Map receiving the component values
     */
    public void getValues(Map values) {
        // Each control name is passed on to getComponentValue, which writes its value into the
        // caller's map.
        for(String col: colNames) {
            getComponentValue(col, values);
        }

    }

    /**
     * Fill the comm path and mode lists, prepare the advanced properties
     * dialog and populate the components from values.
     *
     * @param values - Map of node properties
     */
    public void setValues(Map values) {
        // Any value under "_isTemplate", even an empty one, marks a template; only the key's
        // presence is checked.
        boolean isTemplate=(values.get("_isTemplate")!=null);
                   
        if(values instanceof ConfigCommonParamsMap){
        	((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
        }   

        Object o = panel.getComponentByName("path");
        if (o instanceof PickListPanel) {
            Object so = manager.values.get("config_nodes");
            Object so1 = manager.values.get("servers");
            // The path list is built only when the merged server list is a non-empty String[] and
            // the node is not a template; otherwise only the template branch below can fill it.
            so=NodeConfigUtils.combineServers(so, so1);
            
            if (!isTemplate && so instanceof String[] && ((String[])so).length > 0) { 
                String[] servers = (String[])so;

                commpaths = NodeConfigUtils.getCommPaths(servers);

                // Holds comm path ids. The pick list is filled with names, but stored user paths
                // are checked against these ids.
                ArrayList commPathsList = new ArrayList();
    	        		 
                for(int i=0; i<commpaths.length; i++)
                	commPathsList.add(commpaths[i].getId());
                
                String nodeProtocol = (String)values.get("sessiontype");
                
                for(int i=0; i<servers.length; i++) {
                    CCNode node = this.cc.getNode(servers[i]);
                    if (node!=null && node.isWindows()) {
                        node.getId();
                        if (node.getNetmap_commpath() != null) {
                            ArrayList l = new ArrayList();
                            for (int j=0; j<commpaths.length; j++) {
                                String protocol = commpaths[j].getAttribute("protocol");
                                // A path is offered when its protocol is APPC or UDT33, or exactly
                                // equals the session type. For example, a "TCP/IP" path shows only
                                // when sessiontype is "TCP/IP", not "APPC and TCP/IP and UDT33".
                                if (protocol != null && (protocol.equals("APPC") || protocol.equals("UDT33") || protocol.equals(nodeProtocol))) {
                                    l.add(commpaths[j].getAttribute("name"));
                                }
                            }

                            String[] paths = (String[])l.toArray(new String[0]);
                            // Pruning runs only on the first qualifying call. A stored path value
                            // keeps only entries that still name a known comm path id.
                            if (!purgeCommPath) {
                                Object x=values.get("path");
                                // Drop the user's paths that are no longer known comm paths
                                if(x!=null && commpaths.length != 0) {
                                	String[] userPaths;

                                	// A single String is split on commas, so "A,B" becomes two
                                	// entries.
                                	if (x instanceof String[]) 
                                		userPaths=(String[]) x;
                                    else if (x instanceof String)
                                        userPaths=((String)x).split(",");
                                    else {
                                        userPaths=new String[1];
                                        userPaths[0]= (String)x;	                                    	
                                    }
                            	
                            		if(userPaths.length != 0)
                            			purgeCommPath=true;
                                	// j counts the unknown entries, which are blanked so the next
                                	// loop can skip them.
                                	int j=0;
                                	for(int ii=0;ii<userPaths.length;ii++) {
                                		if(!commPathsList.contains(userPaths[ii])){
                                			userPaths[ii]="";
                                			j++;
                                		}
                                	}
                                	// Example: {"A","X","B"} with X unknown gives j=1 and
                                	// {"A","B"}, stored as an array. {"A"} alone is stored as the
                                	// plain string "A", and no survivors store "".
                                	String[] userPaths1= new String[userPaths.length-j];
                                	int k=0;
                                	for(int ii=0;ii<userPaths.length;ii++) {
                                		if(!userPaths[ii].equals(""))
                                			userPaths1[k++]=userPaths[ii];
                                	}
                                	if(userPaths1.length>1)
                                		values.put("path", userPaths1);
                                    else if(userPaths1.length==1)
                                    	values.put("path",userPaths1[0]);
                                    else
                                    	values.put("path", "");
                                }
                            }
                                
                            ((PickListPanel)o).populatePanel(paths);
                            // Only the first Windows server whose node has a comm path fills the
                            // list; later servers are ignored.
                            break;
                        }
                    }
                }
            } else if (isTemplate) {
            	// Template paths come from the template list and keep only APPC and UDT33, without
            	// matching the session type.
            	commpaths = (CCNetmapCommPath[]) this.cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]);

                ArrayList l = new ArrayList();
                for (int j=0; j<commpaths.length; j++) {
                    String protocol = commpaths[j].getAttribute("protocol");
                    if (protocol != null && (protocol.equals("APPC") || protocol.equals("UDT33"))) {
                        l.add(commpaths[j].getAttribute("name"));
                    }
                }
            	
                String[] paths = (String[])l.toArray(new String[0]);
                ((PickListPanel)o).populatePanel(paths);
            }
        }
        
        o = panel.getComponentByName("appc_mode");
        if (o instanceof JComboBox) {
            Object so = manager.values.get("config_nodes");
            Object so1 = manager.values.get("servers");
            so=NodeConfigUtils.combineServers(so, so1);

            if (!isTemplate && so instanceof String[] && ((String[])so).length > 0) { 
                String[] servers = (String[])so;

                // Modes are gathered across all servers; the loop below only looks for a Windows
                // server that has a mode, so it can use the first one.
                CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);

                for(int i=0; i<servers.length; i++) {
                    CCNode node = this.cc.getNode(servers[i]);
                    if (node!=null && node.isWindows()) {
                        node.getId();
                        if (node.getNetmap_mode() != null) {
                            ArrayList l = new ArrayList();

                            // The leading empty entry lets the combo show no mode selected.
                            l.add("");
                            for (int j=0; j<modes.length; j++) {
                                CCNetmapMode m = modes[j];
                                String protocol = m.getAttribute("protocol");
                                if (protocol != null && protocol.equals("APPC")) {
                                    l.add(modes[j].getAttribute("name"));
                                }
                            }

                            DefaultComboBoxModel model = new DefaultComboBoxModel(l.toArray(new String[0]));
                            ((JComboBox)o).setModel(model);
                            break;
                        }
                    }
                }
            } else if (isTemplate) {
            	// Templates draw their modes from the template list, again keeping only APPC ones
            	// after the blank entry.
            	CCNetmapMode[] modes = (CCNetmapMode[]) this.cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);

                ArrayList l = new ArrayList();
                l.add("");

                for (int j=0; j<modes.length; j++) {
                    CCNetmapMode m = modes[j];
                    String protocol = m.getAttribute("protocol");
                    
                    if (protocol != null && protocol.equals("APPC")) 
                        l.add(modes[j].getAttribute("name"));
                }
            	
                DefaultComboBoxModel model = new DefaultComboBoxModel(l.toArray(new String[0]));
                ((JComboBox)o).setModel(model);
            }
        }
        
        // Same as appc_mode but filtered on the UDT33 protocol.
        o = panel.getComponentByName("udt33_mode");
        if (o instanceof JComboBox) {
            Object so = manager.values.get("config_nodes");
            Object so1 = manager.values.get("servers");
            so=NodeConfigUtils.combineServers(so, so1);

            if (!isTemplate && so instanceof String[] && ((String[])so).length > 0) { 
                String[] servers = (String[])so;

                CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);
                for(int i=0; i<servers.length; i++) {
                    CCNode node = this.cc.getNode(servers[i]);
                    if (node!=null && node.isWindows()) {
                        node.getId();
                        if (node.getNetmap_mode() != null) {
                            ArrayList l = new ArrayList();

                            l.add("");
                            for (int j=0; j<modes.length; j++) {
                                CCNetmapMode m = modes[j];
                                String protocol = m.getAttribute("protocol");
                                if (protocol != null && protocol.equals("UDT33")) {
                                    l.add(modes[j].getAttribute("name"));
                                }
                            }
                            DefaultComboBoxModel model = new DefaultComboBoxModel(l.toArray(new String[0]));
                            ((JComboBox)o).setModel(model);
                            break;
                        }
                    }
                }
            } else if (isTemplate) {
            	CCNetmapMode[] modes = (CCNetmapMode[]) this.cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);

                ArrayList l = new ArrayList();
                l.add("");

                for (int j=0; j<modes.length; j++) {
                    CCNetmapMode m = modes[j];
                    String protocol = m.getAttribute("protocol");
                    
                    if (protocol != null && protocol.equals("UDT33")) 
                        l.add(modes[j].getAttribute("name"));
                }
            	
                DefaultComboBoxModel model = new DefaultComboBoxModel(l.toArray(new String[0]));
                ((JComboBox)o).setModel(model);
            }
        }
        manager.values.put("_osType", "windows");
		// The previous dialog is disposed before being replaced, so repeated setValues calls do
		// not leave old dialogs alive.
		if (settingsDialog != null) {
			settingsDialog.superDispose();
		}
		settingsDialog = new CCDialog(manager.getDialog(), true);	
		int crudMode = 0;

		// The crud mode goes into the shared values map before that map is handed to the advanced
		// manager below; other managers leave it at 0 and store nothing.
		if(manager instanceof AddNetMapNodeEntryWizard) {
			crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
			manager.getValues().put("_crudMode", crudMode);			
		}
		advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap)manager.getValues());
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		if(advManager!=null) {
			String[] xmlTags=advManager.getAdvancedPanelConfirmTags();
			if(xmlTags!=null) {
				List confirmTagList=new ArrayList();

				// Builds an ordered union: current addXmltags first, then the advanced panel's
				// confirm tags, with duplicates dropped. Repeated calls therefore do not grow the
				// array.
				for(int i=0;i<this.addXmltags.length;i++) {
					if(!confirmTagList.contains(this.addXmltags[i]))
						confirmTagList.add(this.addXmltags[i]);
				}
				
				for(int i=0;i<xmlTags.length;i++) {
					if(!confirmTagList.contains(xmlTags[i]))
						confirmTagList.add(xmlTags[i]);
				}
				
				this.addXmltags=(String[])confirmTagList.toArray(new String[0]);
			}
		}
        // Components are filled only after the list models are rebuilt and "path" has been pruned,
        // so they see the final choices and values.
        for(String col: colNames) {
            setComponentValue(col, values);
        }
        // The icon and label follow the node's "name" value.
        setIconAndLabel((String)values.get("name"), null);
    }

    /**
     * Validate the user input for required values/fields and constraints 
     * for the protocols of the selected comm paths.
     * 
     * @param values - Map of node properties
     */
    public void validate(Map values) throws CCException {
        // The map must really be a HashMap, or this cast throws ClassCastException.
        Validator validator = new Validator((HashMap)values);
        boolean isTemplate=(values.get("_isTemplate")!=null);
        
        // Templates skip the required checks
        if(!isTemplate) {
            // The path must hold at least one entry before its protocols are looked up below.
            validator.checkRequiredArray("path");

            boolean APPC_MODE_REQ = false;
            boolean UDT33_MODE_REQ = false;

            String[] paths = (String[])values.get("path");

            for (int i=0; i<paths.length; i++) {
                String pathId = paths[i];

                for (int j=0; commpaths != null && j<commpaths.length; j++) {
                    CCNetmapCommPath path = commpaths[j];

                    // A stored path matches a comm path by id, ignoring case. Ids not in commpaths
                    // add no requirement.
                    if (!path.getId().equalsIgnoreCase(pathId)) {
                        continue;
                    }

                    String protocol = path.getAttribute("protocol");
                    if (protocol != null && protocol.equals("APPC")) {
                        APPC_MODE_REQ = true;
                    }
                    if (protocol != null && protocol.equals("UDT33")) {
                        UDT33_MODE_REQ = true;
                    }           
                }
            }

            // Any selected APPC path requires network_name and partner_lu; any UDT33 path requires
            // the UDT33 address and port.
            if (APPC_MODE_REQ) {
                validator.checkRequired("network_name");
                validator.checkRequired("partner_lu");
            }

            if (UDT33_MODE_REQ) {
                validator.checkRequired("udt33_address");
                // The udt33_port check runs under the replacement name netmapNode_udt33_port,
                // cleared right after so later checks use their own names.
                validator.setNameReplacement("netmapNode_udt33_port");
                validator.checkRequired("udt33_port");
                validator.clearNameReplacement();
            }            
            validator.checkRequired("max_pnode_sess");
            validator.checkRequired("max_snode_sess");
        }
        // The range checks run for templates too: the port must be in 1–65535 and each session
        // limit in 0–255.
        validator.setNameReplacement("netmapNode_udt33_port");
        validator.checkNumber("udt33_port", 1, 65535);    
        validator.clearNameReplacement();
        validator.checkNumber("max_pnode_sess", 0, 255);
        validator.checkNumber("max_snode_sess", 0, 255);
    }
}
