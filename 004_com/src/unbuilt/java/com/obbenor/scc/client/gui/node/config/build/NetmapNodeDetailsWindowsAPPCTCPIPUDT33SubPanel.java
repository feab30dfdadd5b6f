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

/** Sub-Panel for the NetMap Node Details specific to Windows System */
public class NetmapNodeDetailsWindowsAPPCTCPIPUDT33SubPanel extends SubPanel {
	
	private String[] colNames;
	NetmapNodeDetailsAdvancedPropertiesManager advManager;
	CCDialog settingsDialog;
	CCNetmapCommPath [] commpaths;
	private boolean purgeCommPath = false;


	public NetmapNodeDetailsWindowsAPPCTCPIPUDT33SubPanel(PanelManager manager) {
		super(manager, "nodedetails_win_appctcpipudt33");
		colNames = rf.getStrings(getName() + ".controls");
		// addXmltags starts as the same array as colNames and is replaced with a merged copy in
		// setValues.
		addXmltags = colNames;
	}
	
	@Override
	public void init() {
		super.init();

		// Initialize the panel so that we listen for the control to change.
		// When the control that contains session type values changes, the 
		// panel manager needs to be updated.
		Object component = panel.getComponentByName("sessiontype");
		if (component instanceof JComboBox)
		{
			final JComboBox box = (JComboBox) component;
			box.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					String sel = (String)box.getSelectedItem();
					if (sel != null && sel.trim().length() > 0)
					{
						manager.values.put("sessiontype", sel);
						manager.onItemChanged();
					} else {
						// User selected an empty value.  Revert list to original selection
						box.setSelectedItem(manager.values.get("sessiontype"));
						manager.onItemChanged();
					}
				}
			});
		}
		
		// Limit the number of characters for the IP text field.
		component = panel.getComponentByName("ip_address");
		if (component instanceof JTextField)
		{
			final JTextField ipField = (JTextField)component;
			((AbstractDocument)ipField.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
		}
		
		// Initialize the operating system list
		component = panel.getComponentByName("operating_system");
		if (component instanceof JComboBox)
		{
			List osL = NetmapNode.getWindowsOss();
			DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) osL.toArray(new String[0]));
			((JComboBox) component).setModel(model);
		}
		
		//Allow the user to access an advanced panel from this sub panel.  
		//Create a listener, which will activate a new JDialog for the advanced panel
		component = panel.getComponentByName("path");
		CCJPanel main;
		JScrollPane scroll;
		JButton advanced = new JButton(rf.getString("button.advanced"));
		advanced.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				advanced();
			}
		});
		
		// Add the advanced button to the panel
		JPanel buttonPanel = new JPanel();
		BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(layout);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(advanced);
		
		// Make the panel scrollable
		main = new CCJPanel(new BorderLayout());
		main.add(panel, BorderLayout.CENTER);
		main.putComponent(BorderLayout.CENTER, panel);	
		scroll = new JScrollPane(main);
		panel = new CCJPanel(new BorderLayout());
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		panel.putComponent(BorderLayout.CENTER, main);
		
		// Templates get their required elements disabled right after layout.
		if(manager.getValues().get("_isTemplate") != null){
			disableRequiredElements(null);
		}
	}
	
	/**
	 * Method to be called when the Advanced button is clicked.
	 */
	protected void advanced(){
		// advManager and settingsDialog are created in setValues, so this needs setValues to have
		// run.
		advManager.setWindows();
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
	}

	/**
	 * Add 3 spaces in front of the window title
	 */
	public String getTitle(){
		return "   " + super.getTitle();
	}
	
	@Override
	public void getValues(Map values) {
        // Only the panel's own columns are read here; the advanced tags merged into addXmltags are
        // not.
        for (String col : colNames) {
            getComponentValue(col, values);
        }
	}
	
	/**
	 * Parses the nodes selected and filters the communication paths that match the
	 * node protocol.
	 */
	@Override
	public void setValues(Map values) {
		// Templates take paths and modes from the template lists instead of from the selected
		// nodes.
		boolean isTemplate = values.get("_isTemplate") != null;

		if(values instanceof ConfigCommonParamsMap){
			((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
		}
		// Initialize the communication paths picklist
		Object component = panel.getComponentByName("path");
		if (component instanceof PickListPanel)
		{
			// Get the managed node list and filter any commpaths not relevant
			// to this panel based on its protocol.
			Object nl = manager.values.get("config_nodes");
			Object servers = manager.values.get("servers");
			nl = NodeConfigUtils.combineServers(nl, servers);
			// With no configured nodes and no template, the picklist is left unpopulated.
			if (!isTemplate && nl instanceof String[] && ((String[])nl).length > 0)
			{
				String[] servers1 = (String[]) nl;
				commpaths = NodeConfigUtils.getCommPaths(servers1);	
				ArrayList commPathsList = new ArrayList ();
				
				for (int i = 0; i < commpaths.length; i++){
					commPathsList.add(commpaths[i].getId());
				}

				String nodeProtocol = (String)values.get("sessiontype");
				ArrayList pathNames;
				for (int i = 0; i < servers1.length; i++)
				{
					CCNode node = cc.getNode(servers1[i]);
					if (node != null && node.isWindows())
					{
						node.getId();
						// A Windows node without a netmap commpath is passed over, and the next
						// selected node is tried.
						if (node.getNetmap_commpath() == null)
							continue;
						// Node is a Windows System node, so filter the list of communication paths.  Filter
						// all non 'TCP/IP', 'APPC', 'UDT33', or session type protocol paths
						pathNames = new ArrayList();
						for (int j = 0; j < commpaths.length; j++)
						{
							String protocol = commpaths[j].getAttribute("protocol");
							// The session type chosen on this panel is admitted in addition to the
							// three fixed protocols.
							if (protocol != null && (protocol.equals("TCP/IP") || 
									protocol.equals("APPC") || protocol.equals("UDT33") ||
									protocol.equals(nodeProtocol)))
							{
								pathNames.add(commpaths[j].getAttribute("name"));
							}
						}
						String[] paths = (String[]) pathNames.toArray(new String[0]);
						String[] userPaths;
						// check to ensure supplied communication paths exist 
						// for selected node. Check only if a commpath hasn't 
						// already been purged
						if (!purgeCommPath)
						{
							Object userPath = values.get("path");
							if (userPath != null && commpaths.length != 0)
							{
								if (userPath instanceof String[])
								{
									userPaths = (String[]) userPath;
								} else if (userPath instanceof String)
								{
									// A single string can hold several comma-separated paths, for
									// example "P1,P2".
									userPaths = ((String)userPath).split(",");
								} else {
									userPaths = new String[1];
									userPaths[0] = (String) userPath;
								}
								if (userPaths.length != 0)
									purgeCommPath = true;

								// Paths not among the collected commpath ids are blanked and
								// counted in j, then dropped when the array is compacted. For
								// example, {"A","B","C"} with only A and C known gives j=1 and
								// {"A","C"}. A path that was already an empty string is also
								// dropped.
								int j =0;for (int ii = 0 ; ii < userPaths.length;ii++) {
									if(!commPathsList.contains(userPaths[ii])) {    
										userPaths[ii] = "";
										j++;
									}
								}
								String [] userPaths1 = new String [(userPaths.length)-j];
								int k=0;for (int ii = 0 ; ii < userPaths.length;ii++) {
									if (!userPaths[ii].equals("")) {
										userPaths1[k]=userPaths[ii];
										k++;
									}
								}
								// Two or more survivors are stored as an array, one as a plain
								// string, and none as "". This matches the shapes the branches
								// above accept.
								if (userPaths1.length > 1) {
									values.put("path", userPaths1);
								} else if (userPaths1.length == 1) {
									values.put("path", userPaths1[0]);
								} else {
									values.put("path", "");
								}
							}
						}
						((PickListPanel)component).populatePanel(paths);
						// Only the first Windows node that has a netmap commpath drives the
						// picklist. The remaining selected nodes are not consulted.
						break;
					}		
				}
			}
			else if(isTemplate){
				// Template commpaths replace the node commpaths, and validate later matches
				// against them.
				commpaths = (CCNetmapCommPath [])  cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]);
				ArrayList pathNames = new ArrayList();
				for (int j = 0; j < commpaths.length; j++)
				{
					String protocol = commpaths[j].getAttribute("protocol");
					// The template list is filtered on the three fixed protocols only, not on the
					// session type.
					if (protocol != null && (protocol.equals("TCP/IP") || 
							protocol.equals("APPC") || protocol.equals("UDT33") ))
					{
						pathNames.add(commpaths[j].getAttribute("name"));
					}
				}
				String[] paths = (String[]) pathNames.toArray(new String[0]);

				((PickListPanel)component).populatePanel(paths);
			}
		}	
		// Initialize TCP mode combo box
		component = panel.getComponentByName("tcp_mode");
		if (component instanceof JComboBox)
		{
			// Get the managed node list and filter any modes not relevant
			// to this panel based on its protocol.
			Object nl = manager.values.get("config_nodes");
			Object servers = manager.values.get("servers");
			nl = NodeConfigUtils.combineServers(nl, servers);
			if (!isTemplate && nl instanceof String[] && ((String[])nl).length > 0)
			{
				String[] servers1 = (String[]) nl;
				CCNetmapMode[] modes = NodeConfigUtils.getModes(servers1);
				ArrayList modeNames;
				for (int i = 0; i < servers1.length; i++)
				{
					CCNode node = cc.getNode(servers1[i]);
					if (node != null && node.isWindows())
					{
						node.getId();
						if (node.getNetmap_mode() == null)
							continue;
						// Node is a Windows System node, so filter the list of modes.  Filter
						// all non 'TCP/IP' protocol modes
						modeNames = new ArrayList();
						// The leading empty entry lets a mode stay unselected.
						modeNames.add("");
						for (int j = 0; j < modes.length; j++)
						{
							CCNetmapMode mode = modes[j];
							String protocol = mode.getAttribute("protocol");
							if (protocol != null && protocol.equals("TCP/IP"))
							{
								modeNames.add(modes[j].getAttribute("name"));
							}
						}
						DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) modeNames.toArray(new String[0]));
						((JComboBox) component).setModel(model);
						break;
					}		
				}
			}
			else if(isTemplate){
				CCNetmapMode [] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
				ArrayList modeNames = new ArrayList();
				modeNames.add("");
				for (int j = 0; j < modes.length; j++)
				{
					CCNetmapMode mode = modes[j];
					String protocol = mode.getAttribute("protocol");
					if (protocol != null && protocol.equals("TCP/IP"))
					{
						modeNames.add(modes[j].getAttribute("name"));
					}
				}
				DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) modeNames.toArray(new String[0]));
				((JComboBox) component).setModel(model);
			}
		}	
		// Initialize appc mode combo box
		component = panel.getComponentByName("appc_mode");
		if (component instanceof JComboBox)
		{
			// Get the managed node list and filter any modes not relevant
			// to this panel based on its protocol.
			Object nl = manager.values.get("config_nodes");
			Object servers = manager.values.get("servers");
			nl = NodeConfigUtils.combineServers(nl, servers);
			if (!isTemplate && nl instanceof String[] && ((String[])nl).length > 0)
			{
				String[] servers1 = (String[]) nl;
				CCNetmapMode[] modes = NodeConfigUtils.getModes(servers1);
				ArrayList modeNames;
				for (int i = 0; i < servers1.length; i++)
				{
					CCNode node = cc.getNode(servers1[i]);
					if (node != null && node.isWindows())
					{
						node.getId();
						if (node.getNetmap_mode() == null)
							continue;
						// Node is a Windows System node, so filter the list of modes.  Filter
						// all non 'appc' protocol modes
						modeNames = new ArrayList();
						modeNames.add("");
						for (int j = 0; j < modes.length; j++)
						{
							CCNetmapMode mode = modes[j];
							String protocol = mode.getAttribute("protocol");
							if (protocol != null && protocol.equals("APPC"))
							{
								modeNames.add(modes[j].getAttribute("name"));
							}
						}
						DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) modeNames.toArray(new String[0]));
						((JComboBox) component).setModel(model);
						break;
					}		
				}
			}else if(isTemplate){
				CCNetmapMode [] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
				ArrayList modeNames = new ArrayList();
				modeNames.add("");
				for (int j = 0; j < modes.length; j++)
				{
					CCNetmapMode mode = modes[j];
					String protocol = mode.getAttribute("protocol");
					if (protocol != null && protocol.equals("APPC"))
					{
						modeNames.add(modes[j].getAttribute("name"));
					}
				}
				DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) modeNames.toArray(new String[0]));
				((JComboBox) component).setModel(model);
			}
		}
		// Initialize the udt33 mode combo box
		component = panel.getComponentByName("udt33_mode");
		if (component instanceof JComboBox)
		{
			// Get the managed node list and filter any modes not relevant
			// to this panel based on its protocol.
			Object nl = manager.values.get("config_nodes");
			Object servers = manager.values.get("servers");
			nl = NodeConfigUtils.combineServers(nl, servers);
			if (!isTemplate && nl instanceof String[] && ((String[])nl).length > 0)
			{
				String[] servers1 = (String[]) nl;
				CCNetmapMode[] modes = NodeConfigUtils.getModes(servers1);		
				ArrayList modeNames;
				for (int i = 0; i < servers1.length; i++)
				{
					CCNode node = cc.getNode(servers1[i]);
					if (node != null && node.isWindows())
					{
						node.getId();
						if (node.getNetmap_mode() == null)
							continue;
						// Node is a Windows System node, so filter the list of modes.  Filter
						// all non 'UDT33' protocol modes
						modeNames = new ArrayList();
						modeNames.add("");
						for (int j = 0; j < modes.length; j++)
						{
							CCNetmapMode mode = modes[j];
							String protocol = mode.getAttribute("protocol");
							if (protocol != null && protocol.equals("UDT33"))
							{
								modeNames.add(modes[j].getAttribute("name"));
							}
						}
						DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) modeNames.toArray(new String[0]));
						((JComboBox) component).setModel(model);
						break;
					}		
				}					
			}else if(isTemplate){
				CCNetmapMode [] modes = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);
				ArrayList modeNames = new ArrayList();
				modeNames.add("");
				for (int j = 0; j < modes.length; j++)
				{
					CCNetmapMode mode = modes[j];
					String protocol = mode.getAttribute("protocol");
					if (protocol != null && protocol.equals("UDT33"))
					{
						modeNames.add(modes[j].getAttribute("name"));
					}
				}
				DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) modeNames.toArray(new String[0]));
				((JComboBox) component).setModel(model);
			}
		}	
		// Create the dialog and manager for the advanced properties
		manager.values.put("_osType", "windows");
	        // A new modal dialog and advanced manager are built on every setValues call.
	        // advanced() relies on setValues having run first.
	        if (settingsDialog != null) {
	            settingsDialog.superDispose();
	        }
	        settingsDialog = new CCDialog(manager.getDialog(), true);
  int crudMode = 0;     //create the advanced manager
      // Only the add-entry wizard supplies a CRUD mode, and it is published in the shared values
      // for the advanced manager to read.
      if (manager instanceof AddNetMapNodeEntryWizard) {
       crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
       manager.getValues().put("_crudMode",
       crudMode);
   }
   advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(),
                                                                                               settingsDialog,
                                                                                               (HashMap) manager.getValues());
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
				
		// Add any additional xml tags from the advanced window
		// manager to the list to be parsed
		if (advManager != null) {
			
			String [] xmlTags = advManager.getAdvancedPanelConfirmTags();
			
			if(xmlTags != null){
				// This merges the panel tags with the advanced-panel confirm tags, dropping
				// duplicates and keeping first-seen order. For example, {"a","b"} plus {"b","c"}
				// gives {"a","b","c"}.
				List confirmTagList = new ArrayList();
				for (int i = 0 ; i < addXmltags.length; i++) {
					if (!confirmTagList.contains(addXmltags[i]))
						confirmTagList.add(addXmltags[i]);
				}	
				for (int i = 0 ; i < xmlTags.length; i++) {
					if (!confirmTagList.contains(xmlTags[i]))
						confirmTagList.add(xmlTags[i]);
				}	
				addXmltags = (String[])confirmTagList.toArray(new String [0]);
			}
		}
		// Component values are applied only after the path list has been purged and the mode
		// combos have their models. That way selections are matched against the filtered entries.
		for (String col : colNames) {
			setComponentValue(col, values);
		}
		
		// Put the node name as the title
		setIconAndLabel((String)values.get("name"), null);
	}
	
	@Override
	public void validate(Map values) throws CCException {
	    Validator validator = new Validator((HashMap)values);

	    //Required checks are skipped for templates
	    if( values.get("_isTemplate") == null ){
		    validator.checkRequiredArray("path");
			String[] path = null;
		    boolean TCPIP_MODE_REQ = false;
		    boolean APPC_MODE_REQ = false;
		    boolean UDT33_MODE_REQ = false;
		    path = (String[]) values.get("path");
			for (int i = 0; i < path.length; i++){
				String id = path[i];
				// Selected ids are matched case-insensitively against the commpaths loaded by the
				// last setValues. Each matched protocol makes its own address fields required.
				for (int j = 0; j < commpaths.length; j++)
				{
					CCNetmapCommPath pathe = commpaths[j];
					if (pathe.getId().equalsIgnoreCase(id))
					{
						String protocol = pathe.getAttribute("protocol");
						if (protocol != null && protocol.equals("TCP/IP"))
						{
							TCPIP_MODE_REQ = true;
						}	
						if (protocol != null && protocol.equals("APPC"))
						{
							APPC_MODE_REQ = true;
						}	
						if (protocol != null && protocol.equals("UDT33"))
						{
							UDT33_MODE_REQ = true;
						}	
					}
				}
			}
		    // TCP/IP paths require an address and port.
		    if(TCPIP_MODE_REQ){
		    	validator.checkRequired("ip_address");
	            // The replacement supplies the field label used in messages. It is cleared so it
	            // does not carry over to the next check.
	            validator.setNameReplacement("netmapNode_port");
	            validator.checkRequired("port");
                validator.clearNameReplacement();
		    }
		    // APPC paths require a network name and partner LU.
		    if(APPC_MODE_REQ){
		    	validator.checkRequired("network_name");
		    	validator.checkRequired("partner_lu");
		    }
		    // UDT33 paths require their own address and port.
		    if(UDT33_MODE_REQ){
		    	validator.checkRequired("udt33_address");
	            validator.setNameReplacement("netmapNode_udt33_port");
	            validator.checkRequired("udt33_port");
                validator.clearNameReplacement();
		    }
		    validator.checkRequired("max_pnode_sess");
		    validator.checkRequired("max_snode_sess");	        
	    }
        // Ports must fall within 1 to 65535.
        validator.setNameReplacement("netmapNode_port");
        validator.checkNumber("port", 1, 65535);
        validator.clearNameReplacement();
        validator.setNameReplacement("netmapNode_udt33_port");
        validator.checkNumber("udt33_port", 1, 65535);
        validator.clearNameReplacement();
        // Session limits must fall within 0 to 255.
        validator.checkNumber("max_pnode_sess", 0, 255);
        validator.checkNumber("max_snode_sess", 0, 255);
	}

}
