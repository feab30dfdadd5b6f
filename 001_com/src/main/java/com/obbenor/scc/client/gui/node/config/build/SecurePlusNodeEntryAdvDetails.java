/*
 * Shows and collects the advanced Secure+ node entry settings: FIPS mode, client authentication,
 * common name, data encryption and the external auth server fields. setValues pushes stored values
 * into the controls, and in a property dialog at Secure+ level 4 it refills the FIPS combo and
 * maps the stored Y/N value to a security mode label; getValues maps only Disabled back. Which
 * external auth server fields are editable depends on the node name (.SEASERVER, .EASERVER,
 * .CLIENT) and on whether the target nodes are z/OS, as decided by isOnlyzOS and
 * disableFIPSForZOS. validate then enforces the hostname and port rules for those names.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel which holds advanced properties for a Secure+ node entry.
 *
 */
public class SecurePlusNodeEntryAdvDetails extends SubPanel {
    /**
     * Stored FIPS values are compared ignoring case; Y and YES mean on, N and NO mean off.
     */
    String FIPS_ENABLED_Y = "Y";
    String FIPS_ENABLED_YES = "YES";
    String FIPS_ENABLED_N = "N";
    String FIPS_ENABLED_NO = "NO";
    /**
     * Security mode labels used in level 4 dialogs; getValues turns only Disabled back into N.
     */
    String SECURITY_MODE_DISABLED = "Disabled";
    String SECURITY_MODE_FIPS140_2 = "FIPS140-2";
    String SECURITY_DEFAULTTOLN = "DefaultToLN";
    /**
     * True only when the manager's values hold the string "true" under isSecurePlusEnabledLevel4;
     * read once in the constructor.
     */
    Boolean isSecurePlusEnabledLevel4 = false;
    /**
     * Set by init when the parent node is z/OS; populateFipsEnabled uses it to choose the option
     * list, so init must run before the combo is filled.
     */
    Boolean isZos = false;
    /**
     * Set by setValues for node types starting with L.
     */
    boolean isLocalNode = false;

    public SecurePlusNodeEntryAdvDetails(PanelManager manager) {
        super(manager, "details_adv");

        // Keys this panel contributes, each matching a component name used below.
        addXmltags = new String[]{
                "fips.enabled",
                "client.auth",
                "common.name",
                "encrypt.data",
                "sea.enabled",
                "sea.certvaldef",
                "sea.hostname",
                "sea.port"
        };
        String sp4 = (String)manager.getValues().get("isSecurePlusEnabledLevel4");
        if ( sp4 != null && sp4.equals("true") )
        {
        	isSecurePlusEnabledLevel4 = true;
        }
    }

    public void init() {
        super.init();
        // Without a parent node id, isZos stays false.
        String parentNodeID = (String) manager.values.get("_parentNodeId");
        if (parentNodeID != null) {
           CCNode m=cc.getNode(parentNodeID);
            if(m.isZos())                     
            {    isZos=true;
                removeDisableIfZOS("fips.enabled");
            }
        }
        removeDefaultToLocalNodeIfLocal("fips.enabled");
        removeDefaultToLocalNodeIfLocal("sea.enabled");
        removeDefaultToLocalNodeIfLocal("client.auth");
        removeDefaultToLocalNodeIfLocal("encrypt.data");
    }

    public void getValues(Map values) {
        getComponentValue("fips.enabled", values);
        // Only the Disabled label is converted back, so Disabled becomes N while FIPS140-2 and
        // DefaultToLN are stored as read; this expects the component to yield a non-null value.
        if (((String)values.get("fips.enabled")).equalsIgnoreCase(SECURITY_MODE_DISABLED)) {
        	values.remove("fips.enabled");
        	values.put("fips.enabled",FIPS_ENABLED_N);
        }
        getComponentValue("client.auth", values);
        getComponentValue("common.name", values);
        getComponentValue("encrypt.data", values);
        getComponentValue("sea.enabled", values);
        getComponentValue("sea.certvaldef", values);
        getComponentValue("sea.hostname", values);
        getComponentValue("sea.port",values);
       
    }

	public void setValues(Map values) {
    	// FIPS handling happens only in a properties dialog; with other managers fips.enabled is
    	// not pushed to its control, and only the seven other settings are set below.
    	if ( manager instanceof PropertiesPanelManager )
    	{
    		if ( ! isSecurePlusEnabledLevel4 )
    		{
    			// Below level 4, the FIPS control is hidden for z/OS-only targets, and for a local
    			// node the stored value is shown only when it is N or NO.
    			disableFIPSForZOS(values);
 
            String nodeType = ((String) manager.getValues().get("nodeType")).toUpperCase();
			if (nodeType.startsWith("L")) {
				String fipsEnabled = (String)values.get("fips.enabled");
				if ( fipsEnabled.equalsIgnoreCase(FIPS_ENABLED_NO) || fipsEnabled.equalsIgnoreCase(FIPS_ENABLED_N))
				{
					setComponentValue("fips.enabled", values);
				}
			}

    		}
    		else
    		{
                // At level 4, the combo is refilled with the option list for this node and its
                // label text is replaced before the mapped value is set.
                Object o = panel.getComponentByName( "fips.enabled");
                if ( o instanceof CCJComboBox )
                {
                    CCJComboBox box = (CCJComboBox)o;
                    populateFipsEnabled(box);                
                }
                Object fipsLabel = panel.getComponentByName( "fips.enabled" +  "_label");
                if ( fipsLabel instanceof JLabel )
                {
                	((JLabel) fipsLabel).setText(rf.getString("secureplusnodeprops.v4details_adv.labels.v4fips.enabled.text"));
                } 
                /*
                 * Map the stored FIPS value to a security mode:
                 * YES/Y -> FIPS140-2
                 * NO/N  -> DefaultToLN for a non-local node under a z/OS parent, otherwise Disabled
                 * none  -> DefaultToLN for a non-local node under a z/OS parent, otherwise Disabled
                 */
                String nodeType = ((String) manager.getValues().get("nodeType")).toUpperCase();
    			if (nodeType.startsWith("L")) {
    				isLocalNode=true;
    			}
                String parentNodeID = (String) values.get("_parentNodeId");
                String fipsEnabled = (String)values.get("fips.enabled");
                // Matching ignores case, and a stored value other than Y, YES, N or NO reaches the
                // combo unchanged.
                if(fipsEnabled !=null){
                	if ( fipsEnabled.equalsIgnoreCase(FIPS_ENABLED_YES) || fipsEnabled.equalsIgnoreCase(FIPS_ENABLED_Y))
                	{
                		values.put("fips.enabled",SECURITY_MODE_FIPS140_2);
                	}
                	else if ( fipsEnabled.equalsIgnoreCase(FIPS_ENABLED_NO) || fipsEnabled.equalsIgnoreCase(FIPS_ENABLED_N))
                	{
                        	if (parentNodeID != null && cc.getNode(parentNodeID).isZos() && !isLocalNode) {
                        		values.put("fips.enabled",SECURITY_DEFAULTTOLN);
                            } else {
                        		values.put("fips.enabled",SECURITY_MODE_DISABLED);
                            }
                	}
                }
                else{
                	if (parentNodeID != null && cc.getNode(parentNodeID).isZos()) {
				if(isLocalNode){
					values.put("fips.enabled",SECURITY_MODE_DISABLED);
				}else{
					values.put("fips.enabled",SECURITY_DEFAULTTOLN);
				}
                	}else{
                		values.put("fips.enabled",SECURITY_MODE_DISABLED);
                	}
                }
                // The mapped label is also written back into values, so from here on the map holds
                // the label rather than Y or N.
                setComponentValue("fips.enabled", values);
    		}
    	}
        setComponentValue("client.auth", values);
        setComponentValue("common.name", values);
        setComponentValue("encrypt.data", values);
        setComponentValue("sea.enabled", values);
        setComponentValue("sea.certvaldef", values);
        setComponentValue("sea.hostname", values);
        setComponentValue("sea.port", values);

        // Expects nodename in values; names are compared in upper case, so .seaserver and
        // .SEAServer count the same.
        String name = (String) values.get("nodename");
        Object seaHostname = panel.getComponentByName("sea.hostname");
        Object seaPort = panel.getComponentByName("sea.port");
        Object seaEnabled = panel.getComponentByName("sea.enabled");
        Object seaCertdef = panel.getComponentByName("sea.certvaldef");
        // For the external auth server entries, hostname and port stay editable, sea.enabled is
        // locked at No, and sea.certvaldef is editable only when every target is z/OS.
        if (name.toUpperCase().equals(".SEASERVER") || name.toUpperCase().equals(".EASERVER")) {
            if (seaHostname instanceof JTextField) {
                ((JTextField) seaHostname).setEnabled(true);
            }
            if (seaPort instanceof JTextField) {
                ((JTextField) seaPort).setEnabled(true);
            }
            if (seaEnabled instanceof CCJComboBox) {
                ((CCJComboBox) seaEnabled).setEnabled(false);
                values.put("sea.enabled", "No");
                setComponentValue("sea.enabled", values);
            }
            if ( isOnlyzOS(values)){
                if (seaCertdef instanceof JTextField) {
                    ((JTextField)seaCertdef).setEnabled(true);
                }
            } else {
                if (seaCertdef instanceof JTextField) {
                    ((JTextField) seaCertdef).setEnabled(false);
                }
            }
        }
        else
        {
            // For every other entry, hostname and port are disabled and cleared to empty strings,
            // which keeps them in line with validate, since validate rejects a hostname or port
            // for these entries.
            if (seaHostname instanceof JTextField) {
                ((JTextField) seaHostname).setEnabled(false);
                values.put("sea.hostname", "");
                setComponentValue("sea.hostname", values);
            }
            if (seaPort instanceof JTextField) {
                ((JTextField) seaPort).setEnabled(false);
                values.put("sea.port", "");
                setComponentValue("sea.port", values);
            }
            if (seaEnabled instanceof CCJComboBox) {
                // .CLIENT locks sea.enabled at No; other entries leave it editable.
                if (name.toUpperCase().equals(".CLIENT")){
                    ((CCJComboBox) seaEnabled).setEnabled(false);
                    values.put("sea.enabled", "No");
                    setComponentValue("sea.enabled", values);
                } else {
                    ((CCJComboBox)seaEnabled).setEnabled(true);
                }

            }

            // certvaldef is disabled for .CLIENT or when all targets are z/OS, the reverse of the
            // external auth server case.
            if ( isOnlyzOS(values) || name.toUpperCase().equals(".CLIENT")) {
                if (seaCertdef instanceof JTextField) {
                    ((JTextField) seaCertdef).setEnabled(false);
                }
            
            } else {
                if (seaCertdef instanceof JTextField) {
                    ((JTextField) seaCertdef).setEnabled(true);
                }
            }
        }

    }
    
    /**
     * Local node types take priority: a node type starting with L uses the local list even when
     * isZos is set; otherwise isZos picks the z/OS list over the remote one. The ids array is set
     * beside the labels, so position i in each array must describe the same choice.
     */
    protected void populateFipsEnabled(CCJComboBox box) {
        String[] defaults = new String[0];
        String[] fipsEnabledList = new String[0];
        String[] fipsEnabledIdsList = new String[0];
        if(isZos){
        	fipsEnabledList = rf.getStrings("secureplusnodeprops.details_adv.controls.v4fips.enabled.options", defaults);
        	fipsEnabledIdsList = rf.getStrings("secureplusnodeprops.details_adv.controls.v4fips.enabled.ids", defaults);
        }else{
        	fipsEnabledList = rf.getStrings("secureplusnodeprops.details_adv.controls.v4Remotefips.enabled.options", defaults);
        	fipsEnabledIdsList = rf.getStrings("secureplusnodeprops.details_adv.controls.v4Remotefips.enabled.ids", defaults);
        }
        if ( manager.getValues().get("nodeType") != null )
        {
        	String nodeType = ((String)manager.getValues().get("nodeType")).toUpperCase();
			if ( nodeType.startsWith("L") ) {
				fipsEnabledList = rf.getStrings("secureplusnodeprops.details_adv.controls.v4Localfips.enabled.options", defaults);
				fipsEnabledIdsList = rf.getStrings("secureplusnodeprops.details_adv.controls.v4Localfips.enabled.ids", defaults);
		    }
        }
        // A null box leaves the control untouched, although the lists are still read.
        if ( box != null )
        {
            DefaultComboBoxModel model = new DefaultComboBoxModel(fipsEnabledList);
            box.setModel(model);
            box.setIds(fipsEnabledIdsList);
        }
    }
    /**
     * Reports whether the targets are all z/OS. With a parent node, this is whether that parent is
     * z/OS; otherwise, whether no selected server matches a non-z/OS node among the valid nodes.
     * For example, servers {A, B} with B non-z/OS give false, while an empty selection, or names
     * not in the node list, give true.
     */
    private boolean isOnlyzOS(Map values) {
        ArrayList list = new ArrayList();
        ArrayList zOSList = new ArrayList();
        ArrayList nonzOSList = new ArrayList();

        CCNode nodes[] = cc.getValidNodesArrayForConfigType(10);
        boolean nonZOS = false;

        String parentNodeID = (String)values.get("_parentNodeId");
        if ( parentNodeID == null )
        {
            Object servers = values.get("servers");
            if ( servers instanceof String[] ) {
                String[] serverArray = (String[]) servers;
                for ( int i = 0; i < serverArray.length; i++ ) {
                    list.add(serverArray[i]);
                }
            }
            for ( int i = 0; i < nodes.length; i++ ) {
                if ( ( nodes[i].isZos() ) && ( list.contains(nodes[i].toString()) ) ){
                    //do nothing
                } else if ( ( !nodes[i].isZos() ) && ( list.contains(nodes[i].toString()) ) ) {
                    nonZOS = true;
                }
            }
            for ( int i = 0; i < nodes.length; i++ ) {
                if ( parentNodeID != null) {
                    if ((nodes[i].isZos()) && (parentNodeID.equalsIgnoreCase(nodes[i].toString())) ){

                    } else {
                        nonZOS = true;
                    }
                }
            }
            return ! nonZOS;
        }
        else
        {
             CCNode ccn = cc.getNode(parentNodeID);
             return ccn.isZos();

        }
    }

    /**
     * Hides the FIPS combo and its label when the target is z/OS only. With a parent node, that is
     * when the parent id matches a z/OS node, ignoring case; without one, it is when at least one
     * selected server is z/OS and none is non-z/OS. This method only hides; it never makes them
     * visible again.
     */
    private void disableFIPSForZOS(Map values)
    {
            Object fips = panel.getComponentByName( "fips.enabled");
            Object x = panel.getComponentByName( "fips.enabled" +  "_label");
            ArrayList list = new ArrayList();
            ArrayList zOSList = new ArrayList();
            ArrayList nonzOSList = new ArrayList();

            CCNode nodes[] = cc.getValidNodesArrayForConfigType(10);

            String parentNodeID = (String)values.get("_parentNodeId");

            if ( parentNodeID == null )
            {
                Object servers = values.get("servers");
                if ( servers instanceof String[] ) {
                    String[] serverArray = (String[]) servers;
                    for ( int i = 0; i < serverArray.length; i++ ) {
                        list.add(serverArray[i]);
                    }
                }
            }

            // Servers are sorted by matching each valid node's toString against the selected
            // names; names with no matching node land in neither list.
            for ( int i = 0; i < nodes.length; i++ )
            {
                if ( ( nodes[i].isZos() ) && ( list.contains(nodes[i].toString()) ) ){
                    zOSList.add(nodes[i]);
                } else if ( (!nodes[i].isZos()) && ( list.contains(nodes[i].toString()) ) ) {
                    nonzOSList.add(nodes[i]);
                }
            }

            for ( int i = 0; i < nodes.length; i++ ) {
                if ( parentNodeID != null) {
                    if (nodes[i].isZos()) {
                        if ( parentNodeID.equalsIgnoreCase(nodes[i].toString())) {
                            if ( fips instanceof CCJComboBox ) {
                                    ((CCJComboBox)fips).setVisible(false);
                            }
                            if (x instanceof CCJLabel) {
                                    ((CCJLabel)x).setVisible(false);
                            }
                        }
                    }

                } else if (zOSList.size() >= 1 && nonzOSList.size() == 0) {
                    if ( fips instanceof CCJComboBox ) {
                        ((CCJComboBox)fips).setVisible(false);
                    }
                    if (x instanceof CCJLabel) {
                        ((CCJLabel)x).setVisible(false);
                    }
                }
            }
    }

    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);

        String name = (String)values.get("nodename");
        // .CLIENT and the external auth server entries clear sea.enabled;
        // the external auth server entry also clears client.auth.
        if ( name.equalsIgnoreCase( ".CLIENT" ) )
        {
            values.put("sea.enabled", "");
        }
        // Name matching here ignores case, as in setValues.
        if ( ! (name.equalsIgnoreCase(".SEAServer" ) ||  name.equalsIgnoreCase(".EASERVER" ) ) ) {
            	validator.checkStringNotSpecified("sea.hostname", validator.getParmName("sea.hostname") +  " can only be specified for External Auth Server");
            	validator.checkStringNotSpecified("sea.port", validator.getParmName("sea.port") +  " can only be specified for External Auth Server");
        } else {
            values.put("sea.enabled", "");
            values.put("client.auth", "");
            // Hostname and port are required only when _crudMode is the Integer 0, while the 1 to
            // 65535 port range check below runs in every mode.
            if(manager.values.get("_crudMode") instanceof Integer){       
                if (((Integer)manager.values.get("_crudMode")).intValue()==0){
                    
                validator.checkRequired("sea.hostname");                
                validator.checkRequired("sea.port"); 
                }
            }
            validator.checkNumber("sea.port", 1, 65535);
        }
    }
}
