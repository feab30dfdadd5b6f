/*
 * Drives the properties dialog for one Secure+ entry. createSubPanels picks a details panel by
 * entry kind and then adds a confirm panel: the ".password" panel, the alias panel for type "A",
 * or the regular one, which uses the "V4details" layout when "isSecurePlusEnabledLevel4" is
 * "true". The constructor records the owning server, retitles the dialog for aliases and
 * ".password", and fills the details panel. doSave builds a SecurePlusNode from the values and
 * either opens a submit-job dialog or, for templates, sends the object to the agent's
 * updateTemplate.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSecurePlusNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.SecurePlusNode;

import java.util.ArrayList;
import java.util.Map;

/**
 * This is the Manager associated  with the Properties Dialog for a Secure+ node entry.
 *
 */
public class SecurePlusNodePropertiesManager extends NodeConfigPropertiesManager {

    /**
     * Positions in allSubPanels; they follow the order in which createSubPanels adds the panels.
     */
    public static int DETAILS = 0;
    public static int CONFIRM = 1;

    public boolean isTemplate = false;
    String nodeType;

    SubPanel[] allSubPanels;

    public SecurePlusNodePropertiesManager(CCDialog dialog,
    		CCObject ccObj,
            boolean isTemplate) {
        // The values map is the entry's own attribute map.
        super("secureplusnodeprops", dialog, ccObj.getAttributes(), 10);

        this.isTemplate = isTemplate;

        if (ccObj instanceof CCSecurePlusNode) {
        	CCSecurePlusNode snode = (CCSecurePlusNode)ccObj;

        	// The server id is taken from the entry's grandparent; when the entry has no parent,
        	// "servers" is left as it was.
        	CCObject obj = snode.getParent();
            if ( obj != null ) {
                CCObject parent = obj.getParent();
                values.put("servers", new String[]{parent.getId()});
            }

            if (snode.getNodeType().equals ("A")) {
                // alias entries get their own title
                dialog.setTitle(rf.getString("secureplusaliasprops.title"));
            }
            // Checked after the alias test, so an entry named ".password" always ends with this
            // title.
            if (snode.getId() != null && snode.getId().equalsIgnoreCase(".password"))
                // the .password entry gets its own title
                dialog.setTitle(rf.getString("secureplusdotpasswordprops.title"));
        }

        // allSubPanels is filled by createSubPanels.
        allSubPanels[DETAILS].setValues(this.values);
    }


    protected void createSubPanels() {
        nodeType = (String) values.get("nodeType");
        String name1 = (String) values.get("nodename");

        // The ".password" name is tested first and case-insensitively, and it forces nodeType to
        // "R" whatever type was stored.
        if (name1 != null && name1.equalsIgnoreCase(".password")){
            addSubPanel( new SecurePlusDotPasswordEntryDetails (this));
            nodeType="R";
        }else if(nodeType != null && nodeType.equals ("A")){
            addSubPanel(new SecurePlusAliasEntryDetails(this));
        }else {
            addSubPanel(new SecurePlusNodeEntryDetails(this, "true".equals(values.get("isSecurePlusEnabledLevel4")) ? "V4details" : "details"));
        }
        addSubPanel(new ConfirmSubPanel(this, true));
        this.allSubPanels = getSubPanels();
    }

    public void doSave(Map values) throws CCException {
        SecurePlusNode co = (SecurePlusNode)
                CCSecurePlusNode.getConfigObject(values, null, isTemplate);

        if (!isTemplate) {
            Object o = values.get("servers");
            ArrayList l = new ArrayList();
            if (o instanceof String[]) {
                String[] sa = (String[]) o;
                for (int i = 0; i < sa.length; i++) {
                    l.add(sa[i]);
                }
            }
        }

        // A non-template save is handed to NodeConfigSubmitJobDialog, which receives this manager;
        // a template is written at once through the agent.
        if (!isTemplate) {
            NodeConfigSubmitJobDialog jobDialog =
                    new NodeConfigSubmitJobDialog(this);
            jobDialog.setTitle(this.getTitle());
            jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            jobDialog.pack();
            jobDialog.setVisible(true);
        }else {
            ControlCenterProxy cc =   this.cc;
            cc.getAgent().updateTemplate(co);
        }
    }

}
