/*
 * Builds the Windows TCP/IP node-details page of a Netmap node configuration wizard, including its
 * FASP settings and an Advanced button. init adds a session-type listener, a length filter on the
 * IP address and the Windows operating-system list, then wraps the page in a scroll pane.
 * setValues splits the stored "fasp" value into per-side entries and loads the comm-path and TCP
 * mode choices from the first matching Windows server node, or from the templates. It then
 * rebuilds the advanced-properties dialog, merges its confirm tags and pushes the values into the
 * controls. getValues reads the controls back and joins the two FASP sides into one "fasp" value,
 * and validate checks required fields and numeric ranges. advanced() uses the dialog and manager
 * that setValues creates, so setValues must run before the button is used.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCCommPath;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMode;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.awt.Component;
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

public class NetmapNodeDetailsWindowsTCPIPFaspSubPanel extends SubPanel
{
    private CCJComboBox faspEnabledPnode;
    private CCJComboBox faspEnabledSnode;
    private CCJComboBox faspPolicyComboBox;
    private JTextField faspBandwidthTextField;
    private JTextField faspFileSizeThresholdTextField;   
    /**
     * Control names loaded from resources in the constructor; getValues and setValues both loop
     * over exactly this list.
     */
    private String[] colNames;
    /**
     * Recreated on every setValues call with the manager's current value map; advanced() depends
     * on it being non-null.
     */
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    /**
     * Modal dialog hosting the advanced properties; setValues disposes the previous instance
     * before building a new one.
     */
    CCDialog settingsDialog;
    /**
     * Filled by setValues from the servers' comm paths or from the templates; the session-type
     * listener passes it to the manager, so it is null if the listener fires before setValues sets
     * it.
     */
    CCNetmapCommPath[] commpaths;
    /**
     * Becomes true after the first setValues call that filters a non-empty stored path list, so
     * later calls no longer rewrite "path".
     */
    private boolean purgeCommPath=false;
    /**
     * Assigned only when "_crudMode" is 3, from the stored "tcp_mode".
     */
    private String mode;
    /**
     * Value-map key of the FASP radio group; it is the same "fasp" key that getValues assembles
     * from the two sides.
     */
    private String FASP_RADIO_BUTTON      = "fasp";
    private String FASP_RADIO_BUTTON_DEFAULT = "no";
    private String NO                     = "no";
    private String COMMA                  = ",";
    
    public NetmapNodeDetailsWindowsTCPIPFaspSubPanel(PanelManager manager)
    {
    	// The name passed here is the resource prefix that getName() returns for the ".controls"
    	// and ".labels" lookups below.
    	super(manager, "nodedetails_win_tcpip_fasp");
        colNames = rf.getStrings(getName() + ".controls");
        addXmltags = rf.getStrings(getName() + ".labels");
    }

    //overridden methods
    //init, getValues, setValues, and validate
    public void init()
    {
    	super.init();
    	
        //get all the components for the configuration panel
        Component[] components = panel.getComponents();
        
        // Assumes the generated panel's first two children are CCJPanels, one for labels and one
        // for values; any other layout throws ClassCastException.
        CCJPanel labels = (CCJPanel) components[0];
        Component[] comps1 = labels.getComponents();
        
        CCJPanel values = (CCJPanel) components[1];
        Component [] comps2 = values.getComponents();
        
		faspEnabledPnode = (CCJComboBox) panel.getComponentByName("fasp.pnode");  
		faspEnabledSnode = (CCJComboBox) panel.getComponentByName("fasp.snode");
		faspPolicyComboBox = (CCJComboBox) panel.getComponentByName("fasp.policy");
		faspBandwidthTextField = (JTextField) panel.getComponentByName("fasp.bandwidth");
		faspFileSizeThresholdTextField = (JTextField) panel.getComponentByName("fasp.filesize.threshold");
		
        // A non-blank session type is stored in the manager's values and announced with the
        // current comm paths. A blank selection is reverted to the last stored type instead.
        Object o = panel.getComponentByName("sessiontype");
        if (o instanceof JComboBox){
            final JComboBox box = (JComboBox) o;
            box.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e)
                {
                    String sel = (String) box.getSelectedItem();
                    if (sel != null && sel.trim().length() > 0) {
                    	manager.values.put("sessiontype", sel);
                    	manager.onSessionTypeChange(sel, commpaths);
                    	manager.onItemChanged();
                    	
                    } else {
                    	// Setting the stored type back can fire this listener again, which then
                    	// takes the non-blank branch if a type was stored.
                    	box.setSelectedItem(manager.values.get("sessiontype"));
                    	manager.onItemChanged();
                    }
                }}
            );
        } 

        // Installs a DocumentSizeFilter with a limit of 3999 on the IP address field.
        o = panel.getComponentByName("ip_address");
        if (o instanceof JTextField){
            JTextField name = (JTextField) o;
            ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
        } 

        o = panel.getComponentByName("operating_system");
        if (o instanceof JComboBox){
        	// Replaces whatever the generated combo held with the Windows OS names from
        	// NetmapNode.
        	List osL =NetmapNode.getWindowsOss();
        	DefaultComboBoxModel model = new DefaultComboBoxModel(
                    (String[]) osL.toArray(new String[0]));
        	((JComboBox) o).setModel(model);
        } 
        
        
        //add advanced properties button and panel
        o = panel.getComponentByName("path");

        JButton advanced = new JButton(rf.getString("button.advanced"));
        advanced.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    advanced();
                }
            }
        );
        JPanel buttonPanel = new JPanel();
        BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(bl);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(advanced);
                
        // Nests the generated panel inside main, then a scroll pane, and replaces panel with a new
        // outer panel that has the Advanced button at the bottom. main is registered under CENTER
        // with putComponent, so later getComponentByName calls go through this new panel.
        CCJPanel main = new CCJPanel(new BorderLayout());
        main.add(panel, BorderLayout.CENTER);
        main.putComponent(BorderLayout.CENTER, panel);
        JScrollPane scroll = new JScrollPane(main);

        panel = new CCJPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        
        panel.putComponent(BorderLayout.CENTER, main);
        // Template entries get their required elements disabled as soon as the page is built.
        if (manager.getValues().get("_isTemplate")!=null)
            disableRequiredElements(null);
    }

    /**
     * Refreshes the Windows advanced settings and shows the modal dialog centred on the main
     * window; it needs advManager and settingsDialog from setValues.
     */
    protected void advanced()
    {
        advManager.setWindows();
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        settingsDialog.setVisible(true);
    }

    public String getTitle()
    {
        // Prefixes three spaces, which indents this page's title.
        return  "   " + super.getTitle();
    }
    public void getValues(Map values)
    {
        for (String col : colNames) {
            getComponentValue(col, values);
        }
        
       // Expects getComponentValue to have stored both sides. Equal sides collapse to one value,
       // and differing sides become "(p,s)": for example pnode "yes" and snode "no" give
       // "(yes,no)". If either side is empty, "fasp" is left as it was.
       if (!values.get("fasp.pnode").equals("") && !values.get("fasp.snode").equals("")) {
		   if (values.get("fasp.pnode").equals(values.get("fasp.snode"))) {
			   values.put("fasp", values.get("fasp.pnode"));
		   } else {
			   values.put("fasp", "(" + values.get("fasp.pnode") + "," + values.get("fasp.snode") + ")");
		   }
	   } 
       
       // Reads the radio group named by FASP_RADIO_BUTTON into the same map.
       getRadioButton(FASP_RADIO_BUTTON, values);
    }
    public void setValues(Map values)
    {
		
		boolean isTemplate = values.get("_isTemplate") != null;
		int crudMode = -1;
        if (values instanceof ConfigCommonParamsMap)
        	((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
		String faspEnabled = (String) values.get("fasp");
 		if (faspEnabled != null) {
		   // Reverses the getValues format. For "(yes,no)", substring(1, commaIndex) gives "yes"
		   // and the text between the comma and the final character gives "no". Without a comma,
		   // both sides take the whole value.
		   int commaIndex = faspEnabled.indexOf(COMMA);
		   if (faspEnabled.contains(COMMA)) {
		   		values.put("fasp.pnode", faspEnabled.substring(1, commaIndex));
		   		values.put("fasp.snode", faspEnabled.substring(commaIndex+1, faspEnabled.length()-1));
		   } else {
		   		values.put("fasp.pnode", faspEnabled);
		    	values.put("fasp.snode", faspEnabled);
		   }
		} else {
			// With no stored value both sides are empty, so getValues will not build a combined
			// value.
			values.put("fasp.pnode", "");
		  	values.put("fasp.snode", "");
		}
		
        // set comm path on pick list panel
        Object o = panel.getComponentByName("path");
        if (o instanceof PickListPanel){
        	// Merges the selected config nodes with the server list; pick-list handling needs a
        	// non-empty String[] result and no template flag.
        	Object so = manager.values.get("config_nodes");
        	Object so1 = manager.values.get("servers");
        	so = NodeConfigUtils.combineServers(so, so1);
    		if (!isTemplate && so instanceof String[] && ((String[])so).length > 0) {
            	String[] servers = (String[])so;
            	// Comm-path ids of all servers, used below to drop stored paths that no longer
            	// exist.
            	this.commpaths = NodeConfigUtils.getCommPaths(servers);
            	ArrayList commPathsList = new ArrayList();
            	for (int i=0; i<commpaths.length; i++)
            		commPathsList.add(commpaths[i].getId());
				String nodeProtocol = (String)values.get("sessiontype");
				
				/* Apply to the first Windows Node that has comm paths */
				for (int i=0; i<servers.length; i++) {
					CCNode node = cc.getNode(servers[i]);
					if ((node != null) && node.isWindows()) {
						String id = node.getId();
						CCCommPath cp = node.getNetmap_commpath();
						if (cp != null) {
							// Build list of valid communication methods
		            		ArrayList l = new ArrayList();
		            		// Offers comm paths whose protocol is TCP/IP or equals the node's
		            		// session type, listing them by name.
		            		for (int j = 0; j < commpaths.length; j++) {
		            			String protocol = commpaths[j].getAttribute("protocol");
		            			if (protocol != null && (protocol.equals("TCP/IP") || protocol.equals(nodeProtocol))) {
		            				l.add(commpaths[j].getAttribute("name"));
		            			}
		            		}
		            		String[] paths = (String[]) l.toArray(new String[0]);
		            		if (!purgeCommPath) {
			            		Object x = values.get("path");
								if (x != null && commpaths.length != 0) {
									String[] userPaths;
	    							// Normalises the stored path into an array; a String is split
	    							// on commas.
	    							if (x instanceof String[]) 
	    								userPaths = (String[])x;
	    							else if (x instanceof String)
	    								userPaths = ((String)x).split(",");
	    							else{
	    								userPaths = new String[1];
	    								userPaths[0] = (String)x;
	    							}
	    							if (userPaths.length != 0)
	    								purgeCommPath = true;
	    							int j = 0;
	    							// Blanks out every stored path that is not a known comm-path
	    							// id and counts them in j, then copies the rest into a
	    							// compacted array. Example: stored "a,b,c" with only a and c
	    							// known gives j=1 and ["a","c"]. Two or more paths are stored
	    							// as an array, one as a String, and none as "".
	    							for(int ii=0;ii<userPaths.length; ii++){
	    								if(!commPathsList.contains(userPaths[ii])){
	    									userPaths[ii]="";
	    									j++;
	    								}
	    							}
	    							String[] userPaths1 = new String[userPaths.length-j];
	    							int k = 0;
	    							for(int ii=0;ii<userPaths.length;ii++){
	    								if(!userPaths[ii].equals("")){
	    										userPaths1[k] = userPaths[ii];
	    										k++;
	    								}
	    							}
	    							if(userPaths1.length > 1)
	    								values.put("path", userPaths1);
	    							else if(userPaths1.length == 1)
		    							values.put("path", userPaths1[0]);
	    						    else 
	    						    	values.put("path", "");
								}
		            		}
							((PickListPanel) o).populatePanel(paths);
							break;
						}
					}
				}
    		} else if (isTemplate) {
    			
                // For templates, every TCP/IP comm-path template is offered, with no session-type
                // protocol filter.
                commpaths = (CCNetmapCommPath[]) cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]); 
        		ArrayList l = new ArrayList();
        		for (int j = 0; j < commpaths.length; j++) {
        			String protocol = commpaths[j].getAttribute("protocol");
        			if (protocol != null && protocol.equals("TCP/IP"))
        				l.add(commpaths[j].getAttribute("name"));
        		}
        		String[] paths = (String[]) l.toArray(new String[0]);
				((PickListPanel) o).populatePanel(paths);
    		}
        } 

        o = panel.getComponentByName("tcp_mode");
        // Requires "_crudMode" to be present as an Integer; unboxing a missing value throws
        // NullPointerException.
        crudMode = (Integer) values.get("_crudMode");
        if (crudMode == 3)
        	mode = (String)values.get("tcp_mode");
        if (o instanceof JComboBox){

        	Object so = manager.values.get("config_nodes");
        	Object so1 = manager.values.get("servers");
        	so = NodeConfigUtils.combineServers(so, so1);
    		if (!isTemplate && so instanceof String[] && ((String[])so).length > 0) {
				String tcpMode = (String)(values.get("tcp_mode"));
				boolean selectedModeAvailable = false;
            	String[] servers = (String[])so;
            	// As with comm paths, only the first Windows node with a non-null mode fills the
            	// combo. The leading "" entry allows no mode to be chosen, and only TCP/IP modes
            	// are added.
            	CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);
    			for (int i=0; i<servers.length; i++) {
    				CCNode node = cc.getNode(servers[i]);
    				if ((node != null) && node.isWindows()) {
    					String id = node.getId();
    					CCMode mode = node.getNetmap_mode();
    					if (mode != null) {                	             			
                    		ArrayList l = new ArrayList();
                    		l.add("");     		
                    		for (int j = 0; j < modes.length; j++) {
                    			CCNetmapMode m = modes[j];
                    			String protocol = m.getAttribute("protocol");
                    			if (protocol != null && protocol.equals("TCP/IP")) {
                    				l.add(modes[j].getAttribute("name"));
                    				if ((tcpMode != null) && tcpMode.equals(modes[j].getAttribute("name")))
                    					selectedModeAvailable = true;
                    			}
                    		}
                    		DefaultComboBoxModel model = new DefaultComboBoxModel(
                                    (String[]) l.toArray(new String[0]));
                    		((JComboBox) o).setModel(model);
                    		// The stored mode is reselected only if it appears among the offered
                    		// modes; otherwise the combo's model default is left.
                    		if (selectedModeAvailable)
    		        			((JComboBox) o).setSelectedItem(tcpMode);

        			    	break;
        				}
        			}
        		}
    		} else if (isTemplate) {
    			
                CCNetmapMode[] modes = (CCNetmapMode[]) 
                	cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]); 
         		ArrayList l = new ArrayList();
        		l.add(""); 
        		for (int j = 0; j < modes.length; j++) {
        			CCNetmapMode m = modes[j];
        			String protocol = m.getAttribute("protocol");
        			if (protocol != null && protocol.equals("TCP/IP"))
        				l.add(modes[j].getAttribute("name"));
        		}
        		DefaultComboBoxModel model = new DefaultComboBoxModel(
                        (String[]) l.toArray(new String[0]));
        		((JComboBox) o).setModel(model);
			
    		} else {
    			// Without servers or the template flag, the combo holds only the stored mode, if
    			// any.
    			Object tcpMode = (values.get("tcp_mode"));
    			if (tcpMode != null) {
            		ArrayList l = new ArrayList();
            		l.add(tcpMode);
            		DefaultComboBoxModel model = new DefaultComboBoxModel(
                            (String[]) l.toArray(new String[0]));
            		((JComboBox) o).setModel(model);
    			}
    		}
        }
        
        // Tells the rest of the wizard that this node is Windows-based.
        manager.values.put("_osType", "windows");
        if (this.settingsDialog != null) {
            this.settingsDialog.superDispose();
        }
        this.settingsDialog = new CCDialog(manager.getDialog(), true);
        // Defaults to 0 unless the manager is the add-entry wizard, whose own mode is written back
        // into the manager's values before the advanced manager reads them.
        crudMode = 0;
        if (manager instanceof AddNetMapNodeEntryWizard) {
        	crudMode=((AddNetMapNodeEntryWizard) manager).getCrudMode();
			manager.getValues().put("_crudMode", crudMode);
        }
        // The manager's value map must be a HashMap for this cast to succeed.
        advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap) manager.getValues());
        settingsDialog.pack();
        settingsDialog.setResizable(true);
        settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        
        if(advManager!=null){
	        // add confirm panel confirm tags
	        String[] xmlTags=advManager.getAdvancedPanelConfirmTags();
	        if(xmlTags!=null){
	        	List confirmTagList = new ArrayList();
	        	for(int i=0; i<addXmltags.length; i++)
					if(!confirmTagList.contains(addXmltags[i]))
						confirmTagList.add(addXmltags[i]);
				for(int i=0; i<xmlTags.length; i++)
	        		if(!confirmTagList.contains(xmlTags[i]))
	            		confirmTagList.add(xmlTags[i]);
	        	addXmltags=(String[])confirmTagList.toArray(new String[0]);
	        }
        }
    	// Control values are set only after the path, mode and OS models are rebuilt, so stored
    	// selections match the new choices.
    	for (String col : colNames) {
    		setComponentValue(col, values);
    	}
        setIconAndLabel((String)values.get("name"), null);
        Object value = values.get(FASP_RADIO_BUTTON);
        // Only "yes" or "no" is accepted for the radio group; a missing value or a combined
        // "(yes,no)" falls back to "no".
        if(value==null)
        	value = FASP_RADIO_BUTTON_DEFAULT;
        else if(!(value.equals("yes") || value.equals("no")))
        	value = FASP_RADIO_BUTTON_DEFAULT;
    	setRadioButton(FASP_RADIO_BUTTON,value);
    }

    public void validate(Map values) throws CCException
    {
        // validate requires a HashMap; any other Map type throws ClassCastException here.
        HashMap h = (HashMap) values;
        Validator validator = new Validator(h);

        // Required-field checks are skipped for templates, but the range checks below always run.
        if (values.get("_isTemplate") == null) {
	        validator.checkRequired("ip_address");
	        // The name replacement makes port errors use the netmapNode_port label and is cleared
	        // right after each port check.
	        validator.setNameReplacement("netmapNode_port");
	        validator.checkRequired("port");
	        validator.clearNameReplacement();
	        validator.checkRequired("max_pnode_sess");
	        validator.checkRequired("max_snode_sess");
	        validator.checkRequiredArray("path");        	
        }
        validator.setNameReplacement("netmapNode_port");
        // Ports must be 1 to 65535 and session limits 0 to 255.
        validator.checkNumber("port", 1, 65535);
        validator.clearNameReplacement();
        validator.checkNumber("max_pnode_sess", 0, 255);
        validator.checkNumber("max_snode_sess", 0, 255);

        Object faspBandwidth = values.get("fasp.bandwidth");
        // A leading "+" is rejected with msg.InvalidNumberString, tagged with the field name,
        // before any numeric check runs.
        if(faspBandwidth != null && faspBandwidth.toString().startsWith("+")){
        	CCException ex = new CCException("msg.InvalidNumberString",validator.getParmName("fasp.bandwidth"));
			ex.setTagName("fasp.bandwidth");
			throw ex;
        }
			
        // An empty bandwidth skips the check; otherwise checkNumberKMG requires a value from 0 up
        // to Long.MAX_VALUE.
        if (faspBandwidth != null && !"".equals(faspBandwidth)) {
        	validator.checkNumberKMG("fasp.bandwidth", 0, Long.MAX_VALUE, "fasp.bandwidth");
        }
        
        Object faspFileSizeThreshold = values.get("fasp.filesize.threshold");
        if(faspFileSizeThreshold != null && faspFileSizeThreshold.toString().startsWith("+")){
        	CCException ex = new CCException("msg.InvalidNumberString",validator.getParmName("fasp.filesize.threshold"));
			ex.setTagName("fasp.filesize.threshold");
			throw ex;
		}
			
   
        // The threshold must be at least 1, unlike bandwidth, which may be 0.
        if (faspFileSizeThreshold != null && !"".equals(faspFileSizeThreshold)) {
        	validator.checkNumberKMG("fasp.filesize.threshold", 1, Long.MAX_VALUE, "fasp.filesize.threshold");
        }
    }    
}
