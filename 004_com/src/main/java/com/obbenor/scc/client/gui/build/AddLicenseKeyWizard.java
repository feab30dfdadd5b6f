/*
 * Runs a five-step wizard that imports a license key and assigns it to server nodes: import file,
 * key id, servers, confirm, finish. onNext steps through the panels in order, but leaving the
 * key-id panel first runs two checks: whether the user may replace the key, and whether old
 * versions that will be dropped are still used by nodes. If both pass, it puts the nodes using the
 * newest version under "matchingNodes" in the shared values map before moving on. doSave then
 * stores the license through ControlCenterProxy and stamps its id and version on each selected
 * node.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.license.ServerLicense;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCServerLicense;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.HeadlessException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the main wizard, it is a SubPanelManager, which manages the wizard
 * and creates the wizard subpanels.
 * 
 */
public class AddLicenseKeyWizard extends WizardPanelManager {

	/**
	 * Key id given by the caller; createSubPanels passes it to the key-id subpanel.
	 */
	protected String id;

	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * constructor
	 * 
	 * @param dialog
	 *            the parent dialog
	 */
	public AddLicenseKeyWizard(CCDialog dialog) {
		super("addlicensekey", dialog);
		initView();
	}

	/**
	 * Used when a specific license key id is supplied by the caller.
	 */
	public AddLicenseKeyWizard(CCDialog dialog, String id) {
		super("addlicensekey", dialog);
		initView();
		this.id = id;
	}

	/**
	 * create the wizard subpanels
	 * 
	 */
	protected void createSubPanels() {
		addSubPanel(new LicenseKeyImportFileSubPanel(this));
		addSubPanel(new LicenseKeyKeyIdSubPanel(this,id));
		addSubPanel(new LicenseKeyServersSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));
	}
	
	
	public void onNext()
	{
		try{
			int index = getIndex(getCurrentSubPanel());			
			// Index 1 is the key-id panel, the second one added in createSubPanels. If the key id
			// is null or either check returns false, the wizard stays on this panel.
			if (index == 1) {
				String keyId = (String)(getCurrentSubPanel().getComponentValue(LicenseKeyKeyIdSubPanel.COMBO_KEY));
				if (keyId != null &&
			           checkIfUserCanAddLicense(keyId) &&
				       notifyUserOfInUseLicense(keyId)) {
				   setupServerList(keyId);
				   changeSubPanel(index + 1);				
				}
			} else {
				changeSubPanel(index + 1);
			}
		}catch(CCException ccex){
			showErrorMessage(ccex);
		}
		
	}

	/**
	 * saves a license and assigns it to the selected nodes
	 * 
	 * @param values -
	 *            the wizard values.
	 * @throws CCException on error
	 */
	@SuppressWarnings("unchecked")
	public void doSave(Map values) throws CCException {

		
		HashMap attribs = (values instanceof HashMap) ? (HashMap) values : new HashMap(
				values);
		
		
		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		
		String userId = cc.getUser().getUserId();
		
		String licenseText = (String)values.get("importkey");
		String licenseId = (String)values.get("keyidcombo");
		
		// If the key text, user id or key id is missing, doSave saves nothing and returns without
		// an error.
		if (licenseText != null && userId != null && licenseId != null) {
			ServerLicense license = 
				new com.obbenor.scc.agent.services.node.license.ServerLicense(licenseId,userId,licenseText);
			// The License returned by the proxy supplies the version written to every selected
			// node below.
			License newLicense = cc.putLicense(licenseId, license);
			
		    // The node reads and updates run while holding the proxy's lock object.
		    synchronized (cc.getLock()){
		    	String[] nodeIds = CCObject.getAttributeArray(values, "nodes", "node");
		    	 
		    	for (int i = 0;i < nodeIds.length;i++) {
		    		CCNode node = cc.getNode(nodeIds[i]);
		    		node.setAttribute("licenseId", licenseId);
		    		node.setAttribute("licenseVersion", newLicense.getVersion());
		    		String xml = node.getXMLString();
		    		cc.updateNode(xml);
		    	}
		    }/* End synchronized sequence */
		}
	}
	
    private boolean notifyUserOfInUseLicense(String keyId) throws HeadlessException, CCException {
    	boolean ok = true;
    	
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	ResourcesFactory rf = ResourcesFactory.getInstance();
    	
    	// A warning is only needed once the stored version count reaches the number of versions
    	// the server keeps.
    	int numVersions = cc.getLicensesVersions(keyId);
    	int numVerToKeep = cc.getVersionsOfLicensesToKeep();
    	
    	if (numVersions >= numVerToKeep ) {
    		CCServerLicense licenses[] = cc.getLicenses(keyId);
    		if (licenses != null) {
    			String versions[] = new String[licenses.length]; 
    			for (int i=0;i < licenses.length;i++) {
    				versions[i] = licenses[i].getVersion(); 
    			}
    			// Versions sort as strings, so the oldest come first only if the version strings
    			// order that way.
    			Arrays.sort(versions);
    			//does it match any nodes
    			CCNode[] nodes = cc.getNodes();
    			String serversToDelete ="";
    			if (nodes != null) {
    				// Walks the oldest numVersions - numVerToKeep + 1 versions. For example, with
    				// 5 stored and 3 kept, i runs from 0 to 2.
    				for (int i=0;i <= numVersions - numVerToKeep && i < versions.length;i++) {
    					// Node license ids have the form keyId-version, so each version is rebuilt
    					// in that form before comparing.
    					String licenseVersion = keyId + "-" + versions[i];
    					int whiteSpaceCnt = 1;
    					for (int j=0;j < nodes.length;j++) {
    						String licenseId = nodes[j].getLicenseId();
    						if (licenseVersion.equals(licenseId)) {
    							if (serversToDelete.length() > 0) serversToDelete = serversToDelete + ", ";
    							
    							// Wraps the server list in the dialog. With whiteSpaceCnt 1, a
    							// list longer than 30 characters gets a newline and the count
    							// becomes 2, so the next break comes after 60 characters.
    							if (serversToDelete.length() - (30 * whiteSpaceCnt) > 0 ) {
    								serversToDelete = serversToDelete + "\n";
    								whiteSpaceCnt++;
    							}
    							serversToDelete = serversToDelete + nodes[j].getId();
    						}
    					}
    					if (serversToDelete.length() > 0) {
    						//the last one to delete
    						licenseVersion = keyId + "-" + LicenseKeyUtils.getPreferredTime(versions[i]);
    						String msg = rf.getMessageString("msg.licenseImportDelete.confirm.message");
    						msg += MessageFormat.format(rf.getMessageString("msg.licenseImportDelete.confirm.message2"),licenseVersion);
    						msg += rf.getMessageString("msg.licenseImportDelete.confirm.message3");
    						msg += rf.getMessageString("msg.licenseImportDelete.confirm.message4");
    						msg += "\n" + serversToDelete;
    						msg += rf.getMessageString("msg.licenseImportDelete.confirm.message5");
    						
    						int option = CCJOptionPane.showConfirmDialog(getDialog(), msg,
    								rf.getString("addlicensekey.keyid.confirm.title"),
    								CCJOptionPane.YES_NO_OPTION); 
    						// Any answer but Yes cancels the step and stops asking about the
    						// remaining versions.
    						if (option != CCJOptionPane.YES_OPTION) {
    							ok = false;
    							break;
    						}
    					}
    				}
    			}
    			
    		}
    		
    	}
    	
        return ok; 	
    }
    
    
    /**
     * check to see if this user can add the license they want too
     * @param keyId
     * @return true if they can 
     * @throws CCException
     */
    private boolean checkIfUserCanAddLicense(String keyId) throws CCException {
    	// Returns false if more servers reference the key than there are node ids, or if any
    	// referencing server is not a known node id. If either array is null, both tests are
    	// skipped and the result is true. If the node id array is empty, only the length test
    	// applies.
    	boolean ok = true;
    	
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	
    	String[] servers = cc.getServersWithLicenseReference(keyId);
    	String[] nodes = cc.getNodeIds();
       	if (servers != null && nodes != null ) {
    		if (servers.length > nodes.length) ok = false;
    		List list = Arrays.asList(nodes);
    		if (list.size() > 0) {
        		for (int i=0;i < servers.length && ok;i++) {
            		if (!list.contains(servers[i])) ok = false;
            	}  			
    		} 
    	}
       	// The error dialog is shown here, so onNext only needs to stay on the current panel.
       	if (!ok) {
  			String msg = rf.getMessageString("msg.licenseImportDelete.error.message");
    		msg += rf.getMessageString("msg.licenseImportDelete.error.message2");
    		
    		CCJOptionPane.showMessageDialog(getDialog(), msg,
    				rf.getString("addlicensekey.deleteErrorTitle.title"),
    				CCJOptionPane.ERROR_MESSAGE); 

    	}
       
         return ok; 	
    
    }
    
    
    
    
    /**
     * Finds the nodes using the newest version of the key, which is the last entry after sorting,
     * and stores them under "matchingNodes" for later panels. If there are no versions, an empty
     * list is stored. On a CCException the error is shown and the values map is left unchanged.
     */
    private void setupServerList(String keyId) {
		//GET SERVERS FOR LICENSE TO PRESERVE           
		List serversUsingLicense = new ArrayList();
		try {
		    ControlCenterProxy cc = ControlCenterProxy.getInstance();
		    CCNode[] nodes = cc.getNodes();
		    CCServerLicense licenses[] = cc.getLicenses(keyId);
		    String versions[] = new String[licenses.length]; 
		    for (int i=0;i < licenses.length;i++) {
                versions[i] = licenses[i].getVersion(); 
		    }
		    Arrays.sort(versions);
		    if (versions.length > 0 ) {
		    	serversUsingLicense = LicenseKeyUtils.getServersUsingLicenseVersion(nodes, keyId, versions[versions.length -1]);
		    }

		    values.put("matchingNodes", serversUsingLicense);
			
		} catch (CCException ex) {
			CCJOptionPane.showMessageDialog(
					getDialog(), 
					ex.getMessage(),
					ex.getFullMsg(),
					rf.getString("addlicensekey.deleteErrorTitle.title"),
					CCJOptionPane.ERROR_MESSAGE
					);
		}
    }
}
