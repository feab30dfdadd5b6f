/*
 * Builds and fills the configuration page for a Windows node's TCP/IP and UDT33 netmap settings,
 * then checks what the user entered. The constructor loads the list of control names, and init
 * wires the session-type combo, limits the address field, loads the Windows OS list and wraps the
 * form with an Advanced button. setValues fills the path pick list and the two mode combos from
 * templates or from the chosen servers, trims stale paths, builds a new advanced-settings dialog
 * and then writes stored values into the controls. getValues reads the same controls back, and
 * validate checks them using the comm paths that setValues cached.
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

public class NetmapNodeDetailsWindowsTCPIPUDT33SubPanel extends SubPanel {
	
	/**
	 * Control names read from resources under this panel's name plus ".controls"; getValues and
	 * setValues move data for exactly these keys.
	 */
	private String[] colNames;

    /**
     * Created in setValues, so it stays null until setValues has run at least once.
     */
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    /**
     * Modal dialog for the advanced settings; setValues disposes the old one and makes a new one
     * on each call.
     */
    CCDialog settingsDialog;
    
    /**
     * Comm paths loaded by the last setValues call; validate reads them to find each selected
     * path's protocol and tolerates null if setValues never ran.
     */
    CCNetmapCommPath[] commpaths;
    /**
     * Set once stored path values have been trimmed, so later setValues calls leave the "path"
     * value as it is.
     */
    private boolean purgeCommPath = false;

    //sub-panels manager
	public NetmapNodeDetailsWindowsTCPIPUDT33SubPanel(PanelManager manager) {
		super(manager, "nodedetails_win_tcpipudt33");
        // The same array is shared as addXmltags, which setValues later replaces with a merged
        // copy.
        colNames = rf.getStrings(getName() +".controls");
        this.addXmltags = colNames;
	}
	
	public void init() {
		super.init();
		// A blank session-type selection is rejected by restoring the stored value; any other
		// choice is stored. In both cases the manager is notified.
		Object component = panel.getComponentByName("sessiontype");
		if (component instanceof JComboBox) {
			final JComboBox box = (JComboBox)component;
			box.addItemListener(new ItemListener() {

				
				@Override
				public void itemStateChanged(ItemEvent e) {
					String sel = (String)box.getSelectedItem();
					if (sel == null || sel.trim().length() <= "".length()) {
						box.setSelectedItem(manager.values.get("sessiontype"));
						manager.onItemChanged();
					} else {
						manager.values.put("sessiontype", sel);
						manager.onItemChanged();
					}
				}
			});
		}
		// Caps the address field's document with a size filter of 3999.
		component = panel.getComponentByName("ip_address");
		if (component instanceof JTextField) {
			((AbstractDocument)((JTextField)component).getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
		}

		component = panel.getComponentByName("operating_system");
		if (component instanceof JComboBox) {
			// Windows OS names become the operating-system combo's choices.
			List osL = NetmapNode.getWindowsOss();

			DefaultComboBoxModel model = new DefaultComboBoxModel((String[])osL.toArray(new String[0]));
			((JComboBox)component).setModel(model);
		}


		component = panel.getComponentByName("path");
		
        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                advanced();
            }
        });
        JPanel buttonPanel=new JPanel();
        BoxLayout layout = new BoxLayout(buttonPanel,BoxLayout.X_AXIS);
		buttonPanel.setLayout(layout);
            buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);
		
		// The form built by super.init() is wrapped in a scroll pane, and the field panel is
		// replaced by an outer panel holding that scroll pane plus the button row. From then on
		// the original form is reached through main, which is registered under CENTER.
		CCJPanel main = new CCJPanel( new BorderLayout() );
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER, panel);
                
		JScrollPane scroll = new JScrollPane(main);
		
		panel = new CCJPanel( new BorderLayout() );
		panel.add(scroll,BorderLayout.CENTER);
		panel.add(buttonPanel,BorderLayout.SOUTH);
		panel.putComponent(BorderLayout.CENTER, main);
        // Template entries get their required elements disabled.
        if (manager.getValues().get("_isTemplate") != null) {
            disableRequiredElements(null);
        }
	}
	
    /**
     * Uses advManager and settingsDialog, which are only assigned in setValues, so setValues must
     * run before the Advanced button is pressed.
     */
    protected void advanced()  {
        advManager.setWindows();
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }
	
	/**
	 * The three leading spaces indent the title under its parent entry.
	 */
	public String getTitle() {
		return "   "+super.getTitle();
	}

    /**
     * Copies each listed control's value into the map under that control's name.
     */
    public void getValues(Map values) {
        for (String col:colNames) getComponentValue(col, values);
    }

	public void setValues(Map values) {
		// A template is marked only by the presence of the "_isTemplate" key; its value is not
		// examined.
		boolean isTemplate = (values.get("_isTemplate")!=null);
        if (values instanceof ConfigCommonParamsMap) {
            ((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
        }
        Object component = panel.getComponentByName("path");
        if (component instanceof PickListPanel) {
            // Config nodes and servers are merged into one server list, which decides where the
            // path choices come from.
            Object configNodes = (Object) manager.values.get("config_nodes");
            Object serversValue = (Object) manager.values.get("servers");		
            configNodes = NodeConfigUtils.combineServers(configNodes, serversValue);
            // A template lists template comm paths. A non-template with no servers leaves the pick
            // list as it is.
            if (isTemplate || (!(configNodes instanceof String[]) || ((String[])configNodes).length <= 0)) {
                if (isTemplate) {
                    commpaths = (CCNetmapCommPath[])cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]); 
                    ArrayList pathNames = new ArrayList();
                    for (int j = 0; j < commpaths.length; j++) {
                        String protocol = commpaths[j].getAttribute("protocol");
                        // Only TCP/IP and UDT33 template paths are offered, listed by their "name"
                        // attribute.
                        if (protocol != null && (protocol.equals("TCP/IP") || protocol.equals("UDT33"))) {
                            pathNames.add(commpaths[j].getAttribute("name"));
                        }
                    }
                    String[]  paths = (String[])pathNames.toArray(new String[0]);	
                    ((PickListPanel) component).populatePanel(paths);
                }
            } else {
                String[]  servers = (String[])configNodes;
                // Known path ids are collected, because stored path values are checked against
                // ids, not against the names shown in the list.
                commpaths = NodeConfigUtils.getCommPaths(servers);
                ArrayList commPathsList = new ArrayList();
                for (int i=0; i<commpaths.length; i++) {
                    commPathsList.add(commpaths[i].getId());
                }
                String nodeProtocol = (String) values.get("sessiontype");
                for( int i = 0; i < servers.length; i++ ) {
                    // The first listed Windows node that has a netmap comm path decides the list,
                    // and the loop then breaks. Non-Windows nodes, unknown nodes and nodes without
                    // a path are skipped.
                    CCNode node = cc.getNode( servers[i] );
                    if ( node != null && node.isWindows() ) {
                        node.getId();
                        if (node.getNetmap_commpath() != null) {                            
                            ArrayList pathNames = new ArrayList();                 
                            for (int j = 0; j < commpaths.length; j++) {
                                String protocol = commpaths[j].getAttribute("protocol");
                                // Besides TCP/IP and UDT33, paths whose protocol equals the
                                // current session type are offered too.
                                if (protocol != null && (protocol.equals("TCP/IP") || protocol.equals("UDT33") || (protocol.equals(nodeProtocol)))) {
                                    pathNames.add(commpaths[j].getAttribute("name"));
                                }
                            }
                            String[]  paths = (String[])pathNames.toArray(new String[0]);
                            
                            // Stored paths are trimmed only until a non-empty path array has been
                            // seen once.
                            if (!purgeCommPath) {
                                Object pathValue = values.get("path");
                                if (pathValue == null || commpaths.length == 0) {                            
                                } else {
                                    String[] userPaths;
                                    // A comma-separated string is split. For example "p1,p2"
                                    // becomes {"p1","p2"}, while "" becomes {""}, which has length
                                    // 1, so it still sets purgeCommPath.
                                    if ( pathValue instanceof String[]) 
                                        userPaths = (String[])pathValue;
                                    else if ( pathValue instanceof String) 
                                        userPaths = ((String)pathValue).split(",");
                                    else {
                                        userPaths = new String[1];
                                        userPaths[0] = (String)pathValue;
                                    }
                                    if (userPaths.length == 0) {                                
                                    } else {
                                        purgeCommPath =  true;                               
                                    }

                                    // drop user paths that are not among the known comm paths
                                    int j = 0;
                                    for (int ii=0; ii<userPaths.length; ii++) {
                                        if (commPathsList.contains(userPaths[ii]) == false) {
                                            userPaths[ii] = "";
                                            j++;
                                        }
                                    }
                                    String[] userPaths1 = new String[userPaths.length - j];
                                    int k = 0;
                                    for (int ii=0; ii<userPaths.length; ii++) {
                                        if (userPaths[ii].equals("") == false) {
                                            userPaths1[k] = userPaths[ii];
                                            k++;
                                        }
                                    }
                                    // The trimmed result is stored as an array when it has two or
                                    // more entries, as a single string when it has one, and as ""
                                    // when none are left.
                                    if(userPaths1.length > 1)
                                        values.put("path", userPaths1);
                                    else if(userPaths1.length == 1)
                                        values.put("path", userPaths1[0]);
                                    else
                                        values.put("path", "");
                                }
                            }                            

                            ((PickListPanel) component).populatePanel(paths);  
                            break;
                        }                		
                    }
                }             
            }
        }

        // The TCP/IP mode combo is filled the same way as the path list, from templates or from
        // the first Windows node that has a netmap mode. Its list always starts with an empty
        // entry so that no mode can be selected.
        component = panel.getComponentByName("tcp_mode");	
        if (component instanceof JComboBox) {
            Object configNodes = (Object) manager.values.get("config_nodes");
            Object serversValue = (Object) manager.values.get("servers");		
            configNodes = NodeConfigUtils.combineServers(configNodes, serversValue);
            if (isTemplate || (!(configNodes instanceof String[]) || ((String[])configNodes).length <= 0)) {
                if (isTemplate) {
                    CCNetmapMode[] modes = (CCNetmapMode[])cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
                    ArrayList modeNames = new ArrayList();
                    modeNames.add("");
                    for (int j = 0; j < modes.length; j++) {
                        CCNetmapMode m = modes[j];
                        String protocol = m.getAttribute("protocol");
                        // Only modes whose protocol is exactly TCP/IP are offered here; UDT33
                        // modes go to the combo below.
                        if (protocol != null && protocol.equals("TCP/IP")) {
                            modeNames.add(modes[j].getAttribute("name"));
                        }
                    }
                    DefaultComboBoxModel  model = new DefaultComboBoxModel((String[])modeNames.toArray(new String[0]));
                    ((JComboBox)component).setModel(model);
                }
            } else {     
                String[]  servers = (String[])configNodes;
                CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);		        
                for( int i = 0; i < servers.length; i++ ) {
                    CCNode node = cc.getNode( servers[i] );
                    if ( node != null && node.isWindows() ) {
                        node.getId();
                        if (node.getNetmap_mode() != null) {
                            ArrayList modeNames = new ArrayList();
                            modeNames.add("");
                            for (int j = 0; j < modes.length; j++) {
                                CCNetmapMode m = modes[j];
                                String protocol = m.getAttribute("protocol");
                                if (protocol != null && protocol.equals("TCP/IP")) {
                                    modeNames.add(modes[j].getAttribute("name"));
                                }
                            }
                            DefaultComboBoxModel  model = new DefaultComboBoxModel((String[])modeNames.toArray(new String[0]));
                            ((JComboBox)component).setModel(model);
                            break;
                        }                		
                    }
                }
            }
        }
        
        // Same filling as for the TCP/IP mode combo, but keeping only UDT33 modes.
        component = panel.getComponentByName("udt33_mode");		
        if (component instanceof JComboBox) {
            Object configNodes = (Object) manager.values.get("config_nodes");
            Object serversValue = (Object) manager.values.get("servers");		
            configNodes = NodeConfigUtils.combineServers(configNodes, serversValue);
            if (isTemplate || (!(configNodes instanceof String[]) || ((String[])configNodes).length <= 0)) {
                if (isTemplate) {
                    CCNetmapMode[] modes = (CCNetmapMode[])cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
                    ArrayList modeNames = new ArrayList();
                    modeNames.add("");
                    for (int j = 0; j < modes.length; j++) {
                        CCNetmapMode m = modes[j];
                        String protocol = m.getAttribute("protocol");
                        if (protocol != null && protocol.equals("UDT33")) {
                            modeNames.add(modes[j].getAttribute("name"));
                        }
                    }
                    DefaultComboBoxModel model = new DefaultComboBoxModel((String[])modeNames.toArray(new String[0]));
                    ((JComboBox)component).setModel(model);
                }
            } else {				
                String[]  servers = (String[])configNodes;
                CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);		
                for( int i = 0; i < servers.length; i++ ) {
                    CCNode node = cc.getNode( servers[i] );
                    if ( node != null && node.isWindows() ) {
                        node.getId();
                        if (node.getNetmap_mode() != null) {
                            ArrayList modeNames = new ArrayList();
                            modeNames.add("");
                            for (int j = 0; j < modes.length; j++) {
                                CCNetmapMode m = modes[j];
                                String protocol = m.getAttribute("protocol");
                                if (protocol != null && protocol.equals("UDT33")) {
                                    modeNames.add(modes[j].getAttribute("name"));
                                }
                            }
                            DefaultComboBoxModel  model = new DefaultComboBoxModel((String[])modeNames.toArray(new String[0]));
                            ((JComboBox)component).setModel(model);                    
                            break;
                        }                		
                    }
                }
            }
        }
		
		// Records the OS type in the shared values before the advanced manager is built from that
		// map.
		manager.values.put("_osType", "windows");
        // Disposing the earlier dialog keeps repeated setValues calls from leaving old dialogs
        // open.
        if (settingsDialog != null) {
            settingsDialog.superDispose();
        }
        settingsDialog = new CCDialog( manager.getDialog(), true );
		int crudMode = 0;

        // Only the add-entry wizard supplies a CRUD mode. It is put into the manager's values
        // before the advanced manager receives that same map, and other managers leave crudMode at
        // 0.
        if (manager instanceof AddNetMapNodeEntryWizard) {
            crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
            manager.getValues().put( "_crudMode", crudMode );	
        }

        advManager = new NetmapNodeDetailsAdvancedPropertiesManager ( manager.getName(), settingsDialog, (HashMap)manager.getValues() );
        
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        
        if (advManager != null) {
                                    
                    // The advanced panel's confirm tags are appended to this panel's tags,
                    // skipping duplicates and keeping the first order. For example, {a,b} plus
                    // {b,c} gives {a,b,c}, and a repeat call adds nothing new.
                    String[] xmlTags = advManager.getAdvancedPanelConfirmTags();

                    if (xmlTags != null) {
                        List confirmTagList = new ArrayList();

                        for (int i = 0; i < this.addXmltags.length; i++) {
                            if (confirmTagList.contains(this.addXmltags[i]) == false) {
                                confirmTagList.add(this.addXmltags[i]);
                            }
                        }

                        for (int i = 0; i < xmlTags.length; i++) {
                            if (confirmTagList.contains(xmlTags[i]) == false) {
                                confirmTagList.add(xmlTags[i]);
                            }
                        }

                        this.addXmltags = (String[])confirmTagList.toArray(new String[0]);
                    }
                }            
        
        // Runs after the combo models and the pick list have been replaced, so the stored values
        // are matched against the freshly loaded choices.
        for (String col:colNames) setComponentValue(col, values);
        String label = (String) values.get( "name" );
        // The entry's "name" value becomes the label next to the icon.
        setIconAndLabel(label, null); 
	}
    
@Override
    public void validate(Map values) throws CCException{
        Validator validator = new Validator ( (HashMap)values );
        String[] paths;
        boolean isTemplate;
        if (values.get("_isTemplate")!=null) isTemplate = true;
        else isTemplate = false;
        // Required-field checks are made only for non-templates, while the numeric range checks at
        // the end run for every entry.
        if (!isTemplate){
            validator.checkRequiredArray ( "path" );
            boolean TCPIP_MODE_REQ = false;
            boolean UDT33_MODE_REQ = false;
            paths = (String[])values.get( "path" );
            // Each selected path id is matched against the cached comm paths, ignoring case. A
            // TCP/IP match makes the address and port required, and a UDT33 match makes the UDT33
            // address and port required.
            for (int i=0; i<paths.length;i++){
                String pathId = paths[i];
                for (int j=0; commpaths != null && j<commpaths.length; j++){
                    CCNetmapCommPath path = commpaths[j];
                    if (path.getId().equalsIgnoreCase(pathId)) {
                        String protocol = path.getAttribute("protocol");
                        if(protocol!=null && protocol.equals("TCP/IP")) {
                            TCPIP_MODE_REQ = true;
                        }
                        if(protocol!=null && protocol.equals("UDT33")) {
                            UDT33_MODE_REQ = true;
                        }
                    }
                }
            }
            // The name replacement is set just before the port check and cleared right after, so
            // it affects only that one check.
            if (TCPIP_MODE_REQ) {
                validator.checkRequired("ip_address");
                validator.setNameReplacement("netmapNode_port");
                validator.checkRequired("port");
                validator.clearNameReplacement();
            }
            if (UDT33_MODE_REQ) {
                validator.checkRequired("udt33_address");
                validator.setNameReplacement("netmapNode_udt33_port");
                validator.checkRequired("udt33_port");
                validator.clearNameReplacement();
            }
            validator.checkRequired("max_pnode_sess");
            validator.checkRequired("max_snode_sess");
        }
        // Ports must lie in 1..65535 and the session counts in 0..255, with both ends included.
        validator.setNameReplacement("netmapNode_port");
        validator.checkNumber("port", 1, 65535);
        validator.clearNameReplacement();
        
        validator.setNameReplacement("netmapNode_udt33_port");
        validator.checkNumber("udt33_port",1, 65535);
        validator.clearNameReplacement();
        
        validator.checkNumber("max_pnode_sess",0, 255);
        validator.checkNumber("max_snode_sess",0, 255);
    }
}
