/*
 * Edits eight advanced node settings named in addXmltags, moving them between a value map and the
 * panel's components. setValues fills the fields, then uses the node name and the node types
 * involved to decide which SEA fields are editable, clearing values that do not apply. isOnlyzOS
 * and disableFIPSForZOS both fetch the nodes valid for config type 10 and match them by toString
 * against either the _parentNodeId entry or the servers array. validate lets hostname and port
 * through only for the two external auth server names.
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

import javax.swing.JTextField;

public class SecurePlusNodeEntryAdvDetails extends SubPanel
{
	public SecurePlusNodeEntryAdvDetails(PanelManager pm)
	{
		super(pm, "details_adv");
		// These tags must match the names used in getValues and setValues, since components are
		// looked up by them.
		addXmltags = new String[] { "fips.enabled", "client.auth", "common.name", 
				"encrypt.data", "sea.enabled", "sea.certvaldef", "sea.hostname", "sea.port" };
		
	}

	public void getValues(Map m)
	{
		getComponentValue("fips.enabled", m);
		getComponentValue("client.auth", m);
		getComponentValue("common.name", m);
		getComponentValue("encrypt.data", m);
		getComponentValue("sea.enabled", m);
		getComponentValue("sea.certvaldef", m);
		getComponentValue("sea.hostname", m);
		getComponentValue("sea.port", m);
	}


	// Fills the fields and enables/disables them depending on the node
	public void setValues(Map mparam)
	{
		// FIPS is only hidden and filled under a PropertiesPanelManager; other managers leave that
		// component untouched here.
		if (manager instanceof PropertiesPanelManager)
		{
			disableFIPSForZOS(mparam);
			setComponentValue("fips.enabled", mparam);
		}
		setComponentValue("client.auth", mparam);
		setComponentValue("common.name", mparam);
		setComponentValue("encrypt.data", mparam);
		setComponentValue("sea.enabled", mparam);
		setComponentValue("sea.certvaldef", mparam);
		setComponentValue("sea.hostname", mparam);
		setComponentValue("sea.port", mparam);
		
		// nodename must be present in the map; the comparison below ignores case by upper-casing
		// it.
		String name = (String) mparam.get("nodename");
		
		Object seaHostname = panel.getComponentByName("sea.hostname");
		Object seaPort = panel.getComponentByName("sea.port");
		Object seaEnabled = panel.getComponentByName("sea.enabled");
		Object seaCertdef = panel.getComponentByName("sea.certvaldef");
		
		// For an external auth server, hostname and port are editable and SEA is switched off
		if (name.toUpperCase().equals(".SEASERVER") || name.toUpperCase().equals(".EASERVER"))
		{
			
			if(seaHostname instanceof JTextField){
				((JTextField) seaHostname).setEnabled(true);
			}
			if(seaPort instanceof JTextField){
				((JTextField) seaPort).setEnabled(true);
			}
			if(seaEnabled instanceof CCJComboBox ){
				((CCJComboBox) seaEnabled).setEnabled(false);
				// Forcing "No" into mparam as well as the combo means the caller's map changes
				// too, not just the display.
				mparam.put("sea.enabled", "No");
				setComponentValue("sea.enabled",mparam);
			}
			// The certificate field is editable for a server node only when just z/OS nodes are
			// involved; the other branch does the reverse.
			if (isOnlyzOS(mparam)) {
				if(seaCertdef instanceof JTextField){
					((JTextField) seaCertdef).setEnabled(true);
				}
			} else {
				if(seaCertdef instanceof JTextField){
					((JTextField) seaCertdef).setEnabled(false);
				}
			}
		}
		else
		{
			if(seaHostname instanceof JTextField){
				((JTextField) seaHostname).setEnabled(false);
				// Blanking hostname and port in both the map and the fields keeps non-server nodes
				// from carrying values that validate rejects for them.
				mparam.put("sea.hostname", "");
				setComponentValue("sea.hostname",mparam);
			}
			if(seaPort instanceof JTextField){
				((JTextField) seaPort).setEnabled(false);
				mparam.put("sea.port", "");
				setComponentValue("sea.port",mparam);
			}
			if(seaEnabled instanceof CCJComboBox ){
				((CCJComboBox) seaEnabled).setEnabled(true);
			}
			if (isOnlyzOS(mparam)) {
				if(seaCertdef instanceof JTextField){
					((JTextField) seaCertdef).setEnabled(false);
				}
			} else {
				if(seaCertdef instanceof JTextField){
					((JTextField) seaCertdef).setEnabled(true);
				}
			}
		}
	}
	
	//If the service or node is zOS based
	private boolean isOnlyzOS(Map m)
	{
		ArrayList list =new ArrayList();
		ArrayList zOSnodeList =new ArrayList();
		ArrayList nonzOSNodeList =new ArrayList();
		CCNode [] nodes = cc.getValidNodesArrayForConfigType(10);
		boolean nonzOS=false;
		CCNode ccn=null;
		String paramNodeId = (String) m.get("_parentNodeId");

		// With a parent node id, the answer is that single node's isZos and the servers list is
		// never read.
		if(paramNodeId!=null){
			ccn =cc.getNode(paramNodeId);
			return ccn.isZos();
		}

		Object servers = m.get("servers");
		// servers must be a String[] of node names; any other type leaves the list empty.
		if(servers instanceof String[]) {
			String optionsArray[] = (String[]) (String[]) servers;
			for(int i=0;i<optionsArray.length;i++) list.add(optionsArray[i]);
		}
		// Any listed node whose isZos is false sets nonzOS. With servers {"A","B"}, where only A
		// is z/OS, the result is false; with no servers at all it is true.
		for(int i=0;i<nodes.length;i++){
			if(!nodes[i].isZos() && (list.contains(nodes[i].toString()))){
				nonzOS=true;
				nonzOSNodeList.add(nodes[i]);
			}
			else if(nodes[i].isZos() && (list.contains(nodes[i].toString()))){
				zOSnodeList.add(nodes[i]);
			}
		}
		for(int i=0;i<nodes.length;i++){
			if(paramNodeId!=null)
			{
				if(nodes[i].isZos() && paramNodeId.equalsIgnoreCase(nodes[i].toString())){	
					
				}
				else
				{
					nonzOS=true;
				}
			}
		}
		return !nonzOS ? true : false;

	}
	
	// Hides the FIPS option when only zOS nodes are involved
	private void disableFIPSForZOS(Map m)
	{
		Object fips = panel.getComponentByName("fips.enabled");
		Object x=panel.getComponentByName("fips.enabled_label");
		ArrayList list =new ArrayList();
		ArrayList zOSnodeList =new ArrayList();
		ArrayList nonzOSNodeList =new ArrayList();
		CCNode [] nodes = cc.getValidNodesArrayForConfigType(10);

		String paramNodeId = (String) m.get("_parentNodeId");

		// The servers list is only read when there is no parent node id.
		if(paramNodeId==null){
			Object servers = m.get("servers");
			if(servers instanceof String[]) {
				String optionsArray[] = (String[]) (String[]) servers;
				for(int i=0;i<optionsArray.length;i++) list.add(optionsArray[i]);
			}
		}
		for(int i=0;i<nodes.length;i++){
			if(nodes[i].isZos() && (list.contains(nodes[i].toString()))){
				zOSnodeList.add(nodes[i]);
			}
			else if(!nodes[i].isZos() && (list.contains(nodes[i].toString()))){
				nonzOSNodeList.add(nodes[i]);
			}
		}
		// Only setVisible(false) is ever called, so a hidden FIPS field is never shown again here.
		// With a parent id, it hides when a z/OS node matches that id ignoring case. Otherwise it
		// needs at least one listed z/OS node and no listed non-z/OS node: servers {"A"} with A
		// z/OS hides it, but adding a non-z/OS "B" keeps it visible.
		for(int i=0;i<nodes.length;i++){
			if(paramNodeId!=null)
			{
				if(nodes[i].isZos() && paramNodeId.equalsIgnoreCase(nodes[i].toString())){
					if(fips instanceof CCJComboBox){
						((CCJComboBox) fips).setVisible(false);
					}
					if(x instanceof CCJLabel){
						((CCJLabel)x).setVisible(false);
					}
				}
			}
			else if(zOSnodeList.size()>=1 && nonzOSNodeList.size()==0){
				if(fips instanceof CCJComboBox){
					((CCJComboBox) fips).setVisible(false);
				}
				if(x instanceof CCJLabel){
					((CCJLabel)x).setVisible(false);
				}
			}
		}
	}
	

	public void validate(Map m) throws CCException
	{
		Validator v = new Validator(m);		
		String nodeName = (String) m.get("nodename");
		// Case is ignored here, matching the upper-case comparison in setValues.
		if (nodeName.equalsIgnoreCase(".SEAServer") || nodeName.equalsIgnoreCase(".EASERVER"))
		{
			// For server nodes, sea.enabled and client.auth are blanked in the map before the
			// checks, so those edits reach doSave as empty strings.
			m.put("sea.enabled", "");
			m.put("client.auth", "");
			v.checkRequired("sea.hostname");
			v.checkRequired("sea.port");
			// The port must be present and numeric within 1 to 65535, so a value such as 70000
			// raises a CCException.
			v.checkNumber("sea.port", 1, 65535);
		}
		else
		{
			v.checkStringNotSpecified("sea.hostname", v.getParmName("sea.hostname")+
			" can only be specified for External Auth Server");
			v.checkStringNotSpecified("sea.port", v.getParmName("sea.port")+
			" can only be specified for External Auth Server");
		}
	}
	
	// Removes the local node default from these fields
	public void init()
	{
		super.init();
		// Only four of the eight tags get this treatment; common.name and the three remaining sea
		// fields are left as super.init leaves them.
		removeDefaultToLocalNodeIfLocal("fips.enabled");
		removeDefaultToLocalNodeIfLocal("sea.enabled");
		removeDefaultToLocalNodeIfLocal("client.auth");		
		removeDefaultToLocalNodeIfLocal("encrypt.data");
		
		
	}
}
