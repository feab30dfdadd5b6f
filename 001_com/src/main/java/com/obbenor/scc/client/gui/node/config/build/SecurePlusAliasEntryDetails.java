/*
 * Handles the Secure+ alias step, moving "nodename" and "basename" between the form and the values
 * map. validate requires a node name of at most 180 characters drawn from a fixed character set.
 * Inside a wizard it also rejects a name already present in the Secure+ node list of any target
 * server.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSecurePlus;

import java.util.Map;

public class SecurePlusAliasEntryDetails extends SubPanel {

    public SecurePlusAliasEntryDetails(PanelManager manager)
    {
        super(manager,"aliasdetails" );
        addXmltags = new String[] { 
        		"nodename",
        		"basename",

        };
    }

    /**
     * Saves information from the gui into the map.
     */
    public void getValues(Map values)
    {
        getComponentValue("nodename", values);
        getComponentValue("basename", values);
    }
    
    /**
     * Sets the gui inputs from the map.
     */
    public void setValues(Map values)
    {
        setComponentValue("nodename", values);
        setComponentValue("basename", values);
    }

    public void validate(Map values) throws CCException
    {
        Validator v = new Validator(values);
        v.checkRequired("nodename");
        v.checkString("nodename", 180);
        // Outside a wizard the duplicate-name check is skipped and only the field rules apply.
        if (manager instanceof WizardPanelManager) {
        	// Prefers the merged "servers" array written by the server-selection step. It falls
        	// back to the raw "config_nodes" picks when that step has not yet stored it.
        	Object o = values.get("servers");
        	if (o == null) {
        		o = values.get("config_nodes");
        	}
        	if (o instanceof String[]) {
        		String[] servers = (String[])o;
        		for (int i = 0; i < servers.length; i++) {
        			CCNode node = cc.getNode(servers[i]);
        			CCSecurePlus secureplus = node.getSecurePlus();
        			// Servers without Secure+ data cannot hold a clashing name and are skipped.
        			if (secureplus != null) {
        				CCOrderedList secureNodes = secureplus.getSecurePlusNodes();
        				// Rejects a node name that already exists in the Secure+ node list of any
        				// target server. The error is attached to the "nodename" field.
        				Object secureNode = secureNodes.get(values.get("nodename").toString());
        				if (secureNode != null) {
        					CCException ccex = new CCException("msg.duplicateSecureNodeName", values.get("nodename").toString());
        					ccex.setTagName("nodename");
                			throw ccex;
        				}
        			}
        		}
        	}
        }
        // Allows letters, digits and @ # $ . _ -; the trailing * lets any number of these
        // characters match.
        String nodeNamePattern = "[a-zA-Z0-9@#\\$\\._\\-]*";
        v.checkStringContainsChars("nodename", nodeNamePattern, 
        		"msg.InvalidRegExCharacters", "0-9 a-z A-Z @ # $ . _ - ");
    }

}
