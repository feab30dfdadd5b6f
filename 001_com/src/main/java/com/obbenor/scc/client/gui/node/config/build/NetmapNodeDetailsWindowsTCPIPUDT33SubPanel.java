/*
 * Builds and drives the form for a Windows netmap node entry that uses TCP/IP and UDT33 comm
 * paths. init wires the session type listener, the address field filter and the Windows OS list,
 * then wraps the form in a scroll pane with an Advanced button. setValues fills the path pick list
 * and the two mode combos, either from the selected servers or from the template lists, and
 * rebuilds the advanced settings dialog. It then copies each control value from the map into the
 * form, and getValues copies them back out. The commpaths array loaded by setValues is shared with
 * the session type listener and with validate, so setValues must run before either of them relies
 * on it.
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
 * Sub-panel registered under "nodedetails_win_tcpipudt33"; its control names are read from the
 * resources under that name plus ".controls".
 */
public class NetmapNodeDetailsWindowsTCPIPUDT33SubPanel extends SubPanel {
    /**
     * Control names, in resource order; every getValues and setValues loop walks this array.
     */
    private String[] colNames;
    /**
     * Rebuilt on each setValues call; advanced() needs it, so setValues must have run before the
     * Advanced button is used.
     */
    NetmapNodeDetailsAdvancedPropertiesManager advManager;
    /**
     * Advanced settings dialog; each setValues disposes the previous one with superDispose and
     * creates a fresh one owned by the manager's dialog.
     */
    CCDialog settingsDialog;
    /**
     * Comm paths from the last setValues, taken from the selected servers or from the template
     * list; null until then, which makes validate match no path.
     */
    CCNetmapCommPath[] commpaths;
    /**
     * Set once stored user paths have been filtered against the known comm paths; only shown code
     * touches it and nothing resets it, so later setValues calls leave "path" as it is.
     */
    private boolean purgeCommPath=false;

    /**
     * The control names also seed addXmltags, which setValues later merges with the advanced
     * panel's confirm tags.
     */
    public NetmapNodeDetailsWindowsTCPIPUDT33SubPanel( PanelManager manager )
    {
        super( manager, "nodedetails_win_tcpipudt33" );
        colNames = rf.getStrings( getName() + ".controls" );
        this.addXmltags=colNames;
    }

    public void init() {
        super.init();
        Object component = panel.getComponentByName( "sessiontype" );
        if( component instanceof JComboBox ) {
            final JComboBox box = ( JComboBox ) component;
            // A non-blank selection is stored as "sessiontype" and passed to the manager with the
            // current commpaths. A blank one, such as "  " (its trimmed length is 0), reselects
            // the stored session type instead, so this combo never records a blank value.
            box.addItemListener( new ItemListener() {
                public void itemStateChanged( ItemEvent e ) {
                    String sel = ( String ) box.getSelectedItem();

                    if( sel != null && sel.trim().length() > 0 ){
                        manager.values.put( "sessiontype", sel );
                        manager.onSessionTypeChange( sel, commpaths );
                        manager.onItemChanged();
                    }else{
                        box.setSelectedItem(manager.values.get("sessiontype"));
                        manager.onItemChanged();
                    }
                }

            } );
        }
        
        // The cast holds for a standard JTextField, whose default document is a PlainDocument, a
        // subclass of AbstractDocument.
        component = panel.getComponentByName( "ip_address" );
        if( component instanceof JTextField ) {
            JTextField ipField = (JTextField)component;
            ((AbstractDocument)ipField.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));        	
        }
        
        component = panel.getComponentByName( "operating_system" );
        if( component instanceof JComboBox ) {
            // Replaces the form's own model with NetmapNode.getWindowsOss; toArray(new String[0])
            // needs every element to be a String, otherwise it throws ArrayStoreException.
            List osL = NetmapNode.getWindowsOss();
            DefaultComboBoxModel model = new DefaultComboBoxModel( ( String[] ) osL.toArray( new String[ 0 ] ) );
            JComboBox osCombo = ( JComboBox )component;
            osCombo.setModel(model);
        }

        component = panel.getComponentByName( "path" );
	// The Advanced button opens the settings dialog that setValues built.
	JButton advanced = new JButton(rf.getString("button.advanced"));

	advanced.addActionListener( new ActionListener() {
	
	    public void actionPerformed( ActionEvent e ) {
		advanced();
	    }
	} );
	JPanel buttonPanel = new JPanel();
	BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
	buttonPanel.setLayout(bl);
	// The glue before the button pushes it to the right end of the bar.
	buttonPanel.add(Box.createHorizontalGlue());
	buttonPanel.add(advanced);
	CCJPanel main = new CCJPanel(new BorderLayout());
	main.add(panel, BorderLayout.CENTER);
	main.putComponent(BorderLayout.CENTER, panel);
	JScrollPane scroll = new JScrollPane(main);
	// From here the panel field points to a new outer panel, so the name lookups above have to run
	// before this reassignment.
	panel = new CCJPanel(new BorderLayout());
	panel.add(scroll, BorderLayout.CENTER);
	panel.add(buttonPanel, BorderLayout.SOUTH);
	panel.putComponent(BorderLayout.CENTER, main);
	// The template check keys on the presence of "_isTemplate", the same test validate uses to
	// skip its required checks.
	if( manager.getValues().get( "_isTemplate" ) != null ) {
	disableRequiredElements(null);
	}
    }

    /**
     * Calls setWindows on the advanced manager, then sizes, centres and shows the dialog. Both
     * objects come from setValues.
     */
    protected void advanced() 
    {
		advManager.setWindows();
		settingsDialog.pack();
		settingsDialog.setResizable(true);
		settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		settingsDialog.setVisible(true);
    }

    /**
     * Prefixes three spaces, so a title "Details" becomes "   Details".
     */
    public String getTitle() {
	return "   " + super.getTitle();
    }

    /**
     * Calls getComponentValue for each control name in colNames order, all into the same map.
     */
    public void getValues( Map values ) {
	for (int i = 0; i < colNames.length; i++ ) {
		getComponentValue( colNames[i], values );
	}    	
    }

    public void setValues( Map values ) {
        // Template mode depends only on whether "_isTemplate" is mapped, not on its value.
        boolean isTemplate = values.get( "_isTemplate" ) != null;
        if(values instanceof ConfigCommonParamsMap) {
        	((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
        }
        
        Object component = panel.getComponentByName( "path" );
        if(component instanceof PickListPanel)
        {
            // The server lists come from manager.values, not from the values argument;
            // combineServers merges the two.
            Object nodeList = manager.values.get( "config_nodes" );
            Object serverList = manager.values.get("servers");
            nodeList = NodeConfigUtils.combineServers(nodeList, serverList);
            
            // Comm paths are loaded from servers only for a non-template entry with at least one
            // server. A template uses the template list, and an empty server list leaves the pick
            // list unchanged.
            if( !isTemplate && nodeList instanceof String[] && ((String[])nodeList).length > 0 ) 
            {
                String[] servers = ( String[] )nodeList;
                
                // commPathsList keeps the ids of every loaded comm path; stored user paths are
                // checked against these ids, while the pick list shows names.
                commpaths = NodeConfigUtils.getCommPaths( servers );
                ArrayList commPathsList = new ArrayList();
                for( int i = 0; i < commpaths.length; i++ )
                {
                 commPathsList.add(commpaths[i].getId());
                 
                }
                String nodeProtocol=(String) values.get("sessiontype");
                
                // The break further down means only the first server that resolves to a Windows
                // node with a comm path fills the pick list.
                for( int i = 0; i < servers.length; i++ ) {
                    CCNode node = cc.getNode( servers[ i ] );
                    if( node != null && node.isWindows() ) {
                        String id = node.getId();
                        if( node.getNetmap_commpath() != null ) 
                        {
                            ArrayList list = new ArrayList();
                            for( int j = 0; j < commpaths.length; j++ ) 
                            {
                                String protocol = commpaths[j].getAttribute( "protocol" );
                                
                                // Accept TCP/IP, UDT33 and the node's own session type protocol
                                if( protocol != null && ( protocol.equals( "TCP/IP" ) || protocol.equals("UDT33") || protocol.equals(nodeProtocol))) 
                                {
                                    // The pick list receives each path's "name" attribute, not its
                                    // id.
                                    list.add( commpaths[j].getAttribute( "name" ) );
                                }
                            }
                            String[] paths = ( String[] )list.toArray( new String[ 0 ] );
                            
                            // Filtering happens once per panel: after the flag is set, a stored
                            // "path" is no longer checked against commPathsList.
                            if(!purgeCommPath)
                            {
                           Object userValue = values.get("path");
                            
                            // A String is split on commas, so "P1,P2" becomes {"P1","P2"}; ""
                            // splits into one empty element, which still sets the flag. A String[]
                            // is edited in place.
                            if(userValue!=null && commpaths.length!=0)
                            {
                                String[] userPaths;
                            
                                if(userValue instanceof String[])
                                    userPaths = ((String[])userValue);
                                else if(userValue instanceof String)
                                    userPaths = ((String)userValue).split(",");
                                else
                                    {
                                        userPaths = new String[1];
                                        userPaths[0] = (String)userValue;
                                    }
                                
                                if(userPaths.length!=0)
                                    purgeCommPath=true;
                            
                            // Drop user paths that are not among the known comm paths
                                int j=0;
                                // Unknown ids are blanked and counted in j, so the second pass can
                                // size the result exactly. For example, {"A","X","B"} with known
                                // ids A and B gives j=1 and userPaths1={"A","B"}.
                                for(int x=0;x<userPaths.length;x++)
                                    {
                                    if(!commPathsList.contains(userPaths[x]))
                                        {
                                        userPaths[x]="";
                                        j++;
                                        }
                                    }
                                
                                String[] userPaths1 = new String[userPaths.length-j];
                            
                                for(int x=0,y=0;x<userPaths.length;x++)
                                    {
                                    if(!userPaths[x].equals(""))
                                        {
                                        userPaths1[y] = userPaths[x];
                                        y++;
                                        }
                                    }
                                // Two or more survivors are stored as a String[], one as a plain
                                // String, and none as "", so "path" can hold any of these shapes
                                // afterwards.
                                if(userPaths1.length>1)    
                                    values.put("path",userPaths1);
                                else if(userPaths1.length==1)
                                    values.put("path",userPaths1[0]);
                                else
                                    values.put("path","");
                                }
                            }
                            ((PickListPanel)component).populatePanel(paths);
                            break;
                        }
                    }
                }
            }
            // For templates, list the template comm paths for TCP/IP and UDT33
            else if(isTemplate)
            {
                // Template paths also replace commpaths; only TCP/IP and UDT33 are listed here,
                // with no session type match.
                commpaths = (CCNetmapCommPath[])cc.getNetmapCommPathTemplateList().getChildren().toArray( new CCNetmapCommPath[0] );
                ArrayList list = new ArrayList();
                for( int j = 0; j < commpaths.length; j++ ) 
                {
                    String protocol = commpaths[j].getAttribute( "protocol" );
                    if( protocol != null && ( protocol.equals( "TCP/IP" ) || protocol.equals("UDT33"))) 
                    {
                        list.add( commpaths[j].getAttribute( "name" ) );
                    }
                }
                String[] paths = ( String[] )list.toArray( new String[ 0 ] );
                ((PickListPanel)component).populatePanel(paths);
                
            }
        }
        
        // Mode combo for TCP/IP. It has three cases: servers selected, template, and neither.
        component = panel.getComponentByName( "tcp_mode" );
        if(component instanceof JComboBox){
        	Object nodeList = manager.values.get( "config_nodes" );
        	Object serverList = manager.values.get("servers");
        	nodeList = NodeConfigUtils.combineServers(nodeList, serverList);
        	if( !isTemplate && nodeList instanceof String[]  && ((String[])nodeList).length > 0 ){
	        	
	        	String tcpMode=(String) values.get("tcp_mode");
	        	boolean selectedModeAvailable = false;
	        	String[] servers = ( String[] )nodeList;
	        	// Modes come from all servers, and the list does not depend on which node matched.
	        	// The node loop only decides whether the combo gets rebuilt: that needs a Windows
	        	// node with a netmap mode.
	        	CCNetmapMode[] modes = NodeConfigUtils.getModes( servers );
	        	
	        	for( int i = 0; i < servers.length; i++ ) {
	        		CCNode node = cc.getNode( servers[ i ] );
		                if( node != null && node.isWindows() ) {
		                    String id = node.getId();
		                    if( node.getNetmap_mode() != null ) {
		                    	ArrayList list = new ArrayList();
		                    	// The leading empty entry lets the combo show no mode.
		                    	list.add("");
		                    	for( int j = 0; j < modes.length; j++ ){
		                    		CCNetmapMode mode= modes[j];
		                            String protocol = mode.getAttribute( "protocol" );
		                            if( protocol != null && protocol.equals( "TCP/IP" ) ) {
		                                list.add( modes[j].getAttribute( "name" ) );
		                                // The stored mode is reselected only if its name is
		                                // listed. Otherwise a DefaultComboBoxModel built from an
		                                // array keeps its first item selected, here the empty
		                                // entry.
		                                if(tcpMode != null && tcpMode.equals(modes[j].getAttribute( "name" )))
		                                	selectedModeAvailable = true;
		                            }
		                        }
		                    	DefaultComboBoxModel model = new DefaultComboBoxModel( ( String[] ) list.toArray( new String[ 0 ] ) );
		                    	JComboBox dbTypeCombo = ( JComboBox )component;
		                    	dbTypeCombo.setModel(model);
		                    	if(selectedModeAvailable)
		                    		((JComboBox)component).setSelectedItem(tcpMode);

		                    	break;
		                    }
		                }
	        	}
        	}else if(isTemplate){
        		// Template modes use the same TCP/IP filter; no stored value is reselected in this
        		// case.
        		CCNetmapMode[] modes = (CCNetmapMode[])cc.getNetmapModeTemplateList().getChildren().toArray( new CCNetmapMode[0] );
                 ArrayList list = new ArrayList();
                 list.add("");
	            for( int j = 0; j < modes.length; j++ ) 
	            {
	                CCNetmapMode mode= modes[j];
	                String protocol = mode.getAttribute( "protocol" );
	                if( protocol != null && protocol.equals( "TCP/IP" ) ) 
	                {
	                    list.add( modes[j].getAttribute( "name" ) );
	                }
	            }
	            DefaultComboBoxModel model = new DefaultComboBoxModel( ( String[] ) list.toArray( new String[ 0 ] ) );
            	JComboBox dbTypeCombo = ( JComboBox )component;
            	dbTypeCombo.setModel(model);
            	
        	}else{
        		// With no server list and no template, the combo shows only the stored mode, which
        		// must be a String for the toArray cast.
        		Object tcpMode = values.get("tcp_mode");
        		if(tcpMode != null){
        			ArrayList list = new ArrayList();
        			list.add(tcpMode);
        			DefaultComboBoxModel model = new DefaultComboBoxModel( ( String[] ) list.toArray( new String[ 0 ] ) );
	            	JComboBox dbTypeCombo = ( JComboBox )component;
	            	dbTypeCombo.setModel(model);
        		}
        	}
        }
        
        // Mirrors the TCP/IP mode combo, with protocol "UDT33" and key "udt33_mode".
        component = panel.getComponentByName( "udt33_mode" );
        if(component instanceof JComboBox){
        	Object nodeList = manager.values.get( "config_nodes" );
        	Object serverList = manager.values.get("servers");
        	nodeList = NodeConfigUtils.combineServers(nodeList, serverList);
        	if( !isTemplate && nodeList instanceof String[]  && ((String[])nodeList).length > 0 ){
	        	
	        	String udtMode=(String) values.get("udt33_mode");
	        	boolean selectedModeAvailable = false;
	        	String[] servers = ( String[] )nodeList;
	        	CCNetmapMode[] modes = NodeConfigUtils.getModes( servers );
	        	for( int i = 0; i < servers.length; i++ ) {
	        		CCNode node = cc.getNode( servers[ i ] );
		                if( node != null && node.isWindows() ) {
		                    String id = node.getId();
		                    if( node.getNetmap_mode() != null ) {
		                    	ArrayList list = new ArrayList();
		                    	list.add("");
		                    	for( int j = 0; j < modes.length; j++ ){
		                    		CCNetmapMode mode= modes[j];
		                            String protocol = mode.getAttribute( "protocol" );
		                            if( protocol != null && protocol.equals( "UDT33" ) ) {
		                                list.add( modes[j].getAttribute( "name" ) );
		                                if(udtMode != null && udtMode.equals(modes[j].getAttribute( "name" )))
		                                	selectedModeAvailable = true;
		                            }
		                        }
		                    	DefaultComboBoxModel model = new DefaultComboBoxModel( ( String[] ) list.toArray( new String[ 0 ] ) );
		                    	JComboBox dbTypeCombo = ( JComboBox )component;
		                    	dbTypeCombo.setModel(model);
		                    	if(selectedModeAvailable)
		                    		((JComboBox)component).setSelectedItem(udtMode);

		                    	break;
		                    }
		                }
	        	}
        	}else if(isTemplate){
        		CCNetmapMode[] modes = (CCNetmapMode[])cc.getNetmapModeTemplateList().getChildren().toArray( new CCNetmapMode[0] );
                 ArrayList list = new ArrayList();
                 list.add("");
	            for( int j = 0; j < modes.length; j++ ) 
	            {
	                CCNetmapMode mode= modes[j];
	                String protocol = mode.getAttribute( "protocol" );
	                if( protocol != null && protocol.equals( "UDT33" ) ) 
	                {
	                    list.add( modes[j].getAttribute( "name" ) );
	                }
	            }
	            DefaultComboBoxModel model = new DefaultComboBoxModel( ( String[] ) list.toArray( new String[ 0 ] ) );
            	JComboBox dbTypeCombo = ( JComboBox )component;
            	dbTypeCombo.setModel(model);
            	
        	}else{
        		Object udtMode = values.get("udt33_mode");
        		if(udtMode != null){
        			ArrayList list = new ArrayList();
        			list.add(udtMode);
        			DefaultComboBoxModel model = new DefaultComboBoxModel( ( String[] ) list.toArray( new String[ 0 ] ) );
	            	JComboBox dbTypeCombo = ( JComboBox )component;
	            	dbTypeCombo.setModel(model);
        		}
        	}
        }
        
       // Marks the entry as a Windows node in the manager's map.
       manager.values.put( "_osType", "windows" );
        
       // Disposes the previous dialog before replacing it, so each setValues leaves a single
       // advanced dialog alive.
       if( settingsDialog != null ) {
           settingsDialog.superDispose();
       }
       settingsDialog = new CCDialog(manager.getDialog(), true);
       
       // In the add wizard, the CRUD mode is put into the manager's values before the advanced
       // manager is built from that same map.
       int crudMode = 0;
       if( manager instanceof AddNetMapNodeEntryWizard ) {
      	 crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
      	 manager.getValues().put( "_crudMode", crudMode );
        }
       
       // The advanced manager receives manager.getValues() cast to HashMap, so that map must be a
       // HashMap.
       advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap)( manager.getValues() ));
       
       
       settingsDialog.pack();
       settingsDialog.setResizable(true);
       settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

       if(this.advManager!=null)
       {
           // Merges the panel tags with the advanced confirm tags in order and drops duplicates:
           // {"a","b"} plus {"b","c"} gives {"a","b","c"}. Because addXmltags keeps growing,
           // repeated calls add no duplicates.
           String[] xmlTags=advManager.getAdvancedPanelConfirmTags();
           if(xmlTags != null )
           {
               List confirmTagList = new ArrayList();
               for (int i=0; i<this.addXmltags.length; i++) 
               {
                   if (!confirmTagList.contains(this.addXmltags[i]))     
                       confirmTagList.add(this.addXmltags[i]);
               }

               for (int i=0; i<xmlTags.length; i++) 
               {
                   if (!confirmTagList.contains(xmlTags[i])) 
                       confirmTagList.add(xmlTags[i]);
               }
               this.addXmltags = (String[])confirmTagList.toArray(new String[0]);
           }
       }

       // Runs after the combos have their new models and "path" has been filtered, so the stored
       // selections are applied to the lists built above.
       for (int i = 0; i < colNames.length; i++ ) {
           setComponentValue( colNames[i], values );
   	}
        
       setIconAndLabel( ( String )values.get( "name" ), null );
    }

    public void validate( java.util.Map values ) throws CCException {
	// Non-template entries must have at least one TCP/IP path and one UDT33 path, plus their
	// addresses, ports and session limits. Number ranges are checked for templates as well.
	Validator validator = new Validator( ( HashMap )values );
	
	if( values.get( "_isTemplate" ) == null )
	{
	    validator.checkRequiredArray( "path" );
	    
	    boolean TCPIP_MODE_REQ = false;
	    boolean UDT33_MODE_REQ = false;
	    
	    String[] paths=(String[])values.get("path");
	    for(int i=0;i<paths.length;i++)
	    {
	        // Chosen ids are matched to commpaths ids without regard to case, and each match sets
	        // the flag for its protocol.
	        String pathId = paths[i]; 
	        for(int j=0;commpaths!=null && j<commpaths.length;j++)
		{
		    CCNetmapCommPath path = commpaths[j];
		    if(path.getId().equalsIgnoreCase(pathId))
		    {
		        String protocol = path.getAttribute( "protocol" );
		        if(protocol != null && protocol.equals("TCP/IP"))
		            TCPIP_MODE_REQ = true;
		        if(protocol != null && protocol.equals("UDT33"))
		            UDT33_MODE_REQ = true;
		    }
		}
	    }
	    
	    // Choosing only a TCP/IP path, for example, leaves UDT33_MODE_REQ false and throws
	    // msg.tcpAndUdtCommPathMustBeSpecified tagged with "path".
	    if(!UDT33_MODE_REQ || !TCPIP_MODE_REQ)
	    {
		CCException ccex = new CCException("msg.tcpAndUdtCommPathMustBeSpecified");
		ccex.setTagName( "path" );
		throw ccex;
	    }
	    
	    // Past the throw both flags are true, so both address and port pairs are always checked.
	    if(TCPIP_MODE_REQ)
		{
		validator.checkRequired( "ip_address" );
		// setNameReplacement and clearNameReplacement bracket each port check, so the replacement
		// applies to that one check only.
		validator.setNameReplacement("netmapNode_port");
		validator.checkRequired( "port" );
		validator.clearNameReplacement();
		}
	    
	    if(UDT33_MODE_REQ)
		{
		validator.checkRequired( "udt33_address" );
		validator.setNameReplacement("netmapNode_udt33_port");
		validator.checkRequired( "udt33_port" );
		validator.clearNameReplacement();
		}
	    
	    validator.checkRequired( "max_pnode_sess" );
	    validator.checkRequired( "max_snode_sess" );
	}
	// Ports must lie in 1 to 65535 and session limits in 0 to 255, in both template and
	// non-template mode.
	validator.setNameReplacement("netmapNode_port");
	validator.checkNumber( "port", 1, 65535 );
	validator.clearNameReplacement();
	validator.setNameReplacement("netmapNode_udt33_port");
	validator.checkNumber( "udt33_port", 1, 65535 );
	validator.clearNameReplacement();
	validator.checkNumber( "max_pnode_sess", 0, 255 );
	validator.checkNumber( "max_snode_sess", 0, 255 );
    }
}
