/*
 * Collects a netmap node's name, description and contact details for an add or update wizard, and
 * validates them against the operating systems of the selected targets. init attaches document
 * filters to the free-text fields, and setValues and getValues move the four fields between the
 * shared value map and the GUI. validate checks the name's format and the field lengths, then
 * looks for a name clash either on the target servers or among stored templates. Any failure is
 * thrown as a CCException tagged with "name" or the field concerned.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmap;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.util.Map;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NetMapNodeEntryBasicNodeDetailsSubPanel extends SubPanel {
	/**
	 * Anchored pattern allowing one or more letters, digits, dot, underscore, hyphen, @, # or $;
	 * it is applied to names when no UNIX target is selected.
	 */
	private static final String VALID_NETMAP_NAMES = "^[A-Za-z0-9._\\-@#$]+$";

	public NetMapNodeEntryBasicNodeDetailsSubPanel(PanelManager manager) {
		super(manager, "basicdetails");
		
		addXmltags = new String[]{"name","node_description","contact_name","contact_phone"};
	}
	
	public void init(){
		super.init();
		
		// Each field gets a DocumentSizeFilter on its document, so every insertion passes through
		// that filter; the instanceof checks skip a component that is absent or is not a text
		// field.
		Object o = panel.getComponentByName("node_description");
		if(o instanceof JTextField){
			JTextField name = (JTextField)o;
			((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
		}
		
		o = panel.getComponentByName("contact_name");
		if(o instanceof JTextField){
			JTextField desc = (JTextField)o;
			((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
		}
		
		o = panel.getComponentByName("contact_phone");
		if(o instanceof JTextField){
			JTextField desc = (JTextField)o;
			((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(40));
		}
	}
	
	public void setValues(Map values) {
		setComponentValueNullSafe("name",values);
		setComponentValueNullSafe("node_description",values);
		setComponentValueNullSafe("contact_name",values);
		setComponentValueNullSafe("contact_phone",values);	
		//this screen can be used for both adding or updating a node. this code handles the update.
		if(manager.values.get("_crudMode") instanceof Integer && ((Integer)manager.values.get("_crudMode")).intValue() == 1){
			//in update mode the name is not editable
			JTextField textfield = (JTextField)getComponentByName("name");
			textfield.setEditable(false);
		}
        setIconAndLabel((String)values.get("name"), null);
	}

	public void getValues(Map values) {
		getComponentValue("name",values);
		getComponentValue("node_description",values);
		getComponentValue("contact_name",values);
		getComponentValue("contact_phone",values);
	}

	public void validate(Map values) throws CCException {
        // The OS types of the selected targets drive both the length limits and the character
        // rules; for example, a selection containing ZOS also bans the listed punctuation, and one
        // containing UNIX switches to the UNIX character set.
        Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
        
		boolean isTemplate = false;
		if(values.get("_isTemplate")!=null) isTemplate = true;

		String notAllowedChars = "";
        if(osTypes.contains("ZOS")){
            notAllowedChars = " ( ) = \\ \" ' < > |";
        }
		
		Validator validator = new Validator(values);
		// The name replacement is set only around the name checks and cleared afterwards, so
		// messages for the later fields do not use it.
		validator.setNameReplacement("netmapNode_name");
		validator.checkRequired("name");
        // The name length limit is whatever getSmallestValue derives from the OS types and
        // NetmapNode.getMaxName().
        validator.checkString("name", 
                (String)values.get("name"), 
                NodeConfigGuiUtils.getSmallestValue(osTypes,NetmapNode.getMaxName()),
                notAllowedChars);

		validator.checkStringDoesNotContainWhitespace("name");
        if(osTypes.contains("UNIX")){
            String re1="[a-zA-Z0-9@#\\$\\._\\-]*";	//see VALID_NETMAP_NAMES in NetMapCommpathDetailsSubPanel
            // UNIX and non-UNIX targets use different patterns and message keys; the UNIX message
            // is also given the list of allowed characters to display.
            validator.checkStringContainsChars("name", re1, "msg.InvalidRegExCharacters", "0-9 a-z A-Z @ # $ . _ - ");
        }else{
            validator.checkStringContainsChars("name", VALID_NETMAP_NAMES, "msg.validNetmapName");
        }
		validator.clearNameReplacement();

        //default unix node names may not be created
        if(osTypes.contains("UNIX") && manager instanceof AddNetMapNodeEntryWizard){
        	// Names in NetmapNode's UNIX local default list are refused only outside crud mode 1,
        	// so an existing default node can still be updated.
        	int crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
        	if(crudMode!=1){
	        	String name = (String)values.get("name"); 
	        	if(name!=null && NetmapNode.getUnixLocalDefaultNodeNames().contains(name)){
            		// restricted name
            	    CCException ccex = new CCException("msg.cannotCreateUnixNetMapNodeEntries", name);
            	    ccex.setTagName("name");
            	    throw ccex;
	           }
        	}
        }
		
        // The remaining fields follow the same smallest-limit rule and have no checkRequired, so
        // only their lengths are checked.
        validator.checkString("node_description", 
                NodeConfigGuiUtils.getSmallestValue(osTypes,NetmapNode.getMaxDesc()));
        
        validator.checkString("contact_name", 
                NodeConfigGuiUtils.getSmallestValue(osTypes,NetmapNode.getMaxContactName()));
        
        validator.checkString("contact_phone", 
                NodeConfigGuiUtils.getSmallestValue(osTypes,NetmapNode.getMaxContactPhone()));
        
        if(manager instanceof AddNetMapNodeEntryWizard){
            int crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
   
            // In crud mode 2 for a non-template node, the name must not already exist in the
            // netmap of any target server. Targets come from "servers", or from "config_nodes"
            // when "servers" is absent, and only a String[] value is scanned.
            if(crudMode==2 && !isTemplate){
                Object o = values.get("servers");
                if(o==null) o = values.get("config_nodes");
                if(o instanceof String[]){
                    String[] servers = (String[])o;
                    for(int i=0;i<servers.length;i++){
                        CCNode node = cc.getNode(servers[i]);
                        CCNetmap netmap = node.getNetmap();
                        if(netmap!=null){
                            CCOrderedList netmapNodes = netmap.getNetmapNodes();
                            // The netmap's ordered node list is looked up by the entered name; any
                            // hit stops validation with a duplicate-name error.
                            Object netmapNode = netmapNodes.get(values.get("name").toString());
                            if(netmapNode!=null){
                                // duplicate name
                                CCException ccex = new CCException("msg.duplicateNetMapNodeName", values.get("name").toString());
                                ccex.setTagName("name");
                                throw ccex;
                            }
                        }
                    }        
                }
            }else if(isTemplate && crudMode!=1){
                // Outside crud mode 1, a template must not reuse an existing netmap node template
                // id, which is taken from the manager's current "name" value.
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                String templateId = manager.getValue("name");
                if(cc.getNetmapNodeTemplate(templateId)!=null){
                    CCException ccex = new CCException("msg.duplicateTemplateNetmapNodeName", templateId);
                    ccex.setTagName("name");
                    throw ccex;
                }
            }
        }
	}
}
