/*
 * Drives the "updatelicensekey" dialog: two sub-panels share the values map, one showing the key
 * read-only and one holding the server pick list. On save it assigns the license and version to
 * each selected server and clears them from servers that were assigned before but are now
 * deselected. doSave depends on "_origNodes", which LicenseKeyServersSubPanel.init stores, and on
 * the "nodes" list written by that panel's getValues.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LicenseKeyPropertiesManager extends PropertiesPanelManager { 
    SubPanel[] allSubPanels;  

    public LicenseKeyPropertiesManager(CCDialog dialog,
                                    Map values) {         
        super("updatelicensekey", dialog, values);
        // Flags the shared values map as read-only before any sub-panel is built.
        values.put("_readonly", "true");
    }                                             

    protected void createSubPanels() {
        addSubPanel(new LicenseKeyImportFilePropertiesSubPanel(this, values));        
        addSubPanel(new LicenseKeyServersSubPanel(this));
        // Keeps the registered sub-panels for later access.
        allSubPanels = getSubPanels();  
    }

    public void doSave(Map values) throws CCException {
        HashMap attribs;
        if (values instanceof HashMap) {
            attribs = (HashMap)values;
        } else {
            attribs = new HashMap(values);
        }
        ControlCenterProxy cc = ControlCenterProxy.getInstance();  
        ControlCenterProxy.getAgent();
        String licenseId = (String)values.get("leftLicenseId");
        String versionId = (String)values.get("leftVersionId");

        // do nothing if license ID or version ID is null
        if (licenseId != null && versionId != null) {
            // Holds the proxy lock for all node reads and updates, so the whole reassignment runs
            // as one block against other code using that lock.
            synchronized(cc.getLock())
            {
                // This is for updating the nodes selected in the pick list
                String[] nodeIds = CCObject.getAttributeArray(values, "nodes","node");
                List origNodes = (List)values.get("_origNodes");

                for (int i = 0; i < nodeIds.length; i++) {                    
                    CCNode node = cc.getNode(nodeIds[i]);
                    String versionIdStr = versionId;

                    String origLicenseId = node.getAttribute("licenseId");
                    String origVerId = node.getAttribute("licenseVersion");
                    // A node is only sent to the server when its license ID or version differs; a
                    // node already on this version is skipped.
                    if ((!licenseId.equals(origLicenseId)) || (!versionIdStr.equals(origVerId))) {
                        node.setAttribute("licenseId", licenseId);

                        node.setAttribute("licenseVersion", versionIdStr);
                        String xml = node.getXMLString();
                        cc.updateNode(xml);
                    }                    
                }
                // clear the license from servers that were assigned originally
                // but are no longer selected
                List nodeIdList = new ArrayList();
                for (int i = 0; i < nodeIds.length; i++) {
                    nodeIdList.add(nodeIds[i]);
                }
                if(origNodes != null) {
                    for (Iterator iter = origNodes.iterator(); iter.hasNext();) {
                        Object item = iter.next();
                        CCNode node = (CCNode) item;
                        // Example: original {n1,n2} and selected {n2,n3}: n1 is cleared here, n3
                        // was assigned by the loop above and n2 is left alone.
                        if(!nodeIdList.contains(node.getId())) {
                            node.setAttribute("licenseId", null);
                            node.setAttribute("licenseVersion", null);
                            String xml = node.getXMLString();
                            cc.updateNode(xml);
                        }
                    }
                }
            }
        }

    }
}
