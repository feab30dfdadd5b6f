/*
 * Shows the properties dialog for one existing Secure+ trusted certificate. The constructor fills
 * the manager from the object's attribute map and sets a localized title. createSubPanels adds a
 * certificate details panel and then a summary panel. doSave does not write anything itself; it
 * opens a submit-job dialog built on this manager.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;

import java.util.Map;

/**
 * PropertiesManager for the SCCNode's Secure+ Trusted Certificates Properties.
 */
public class SecurePlusTrustedCertificatePropertiesManager extends NodeConfigPropertiesManager {
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();

    public SecurePlusTrustedCertificatePropertiesManager(CCDialog dialog, CCObject ccObj) {
        super("secureplustrustedcert", dialog, ccObj.getAttributes(), 8);
        setTitle(rf.getString("secureplustrustedcertproperties.title"));
    }

    protected void createSubPanels() {
        addSubPanel(new SecurePlusTrustedCertDetailsSubPanel(this));
        ConfirmSubPanel cp = new ConfirmSubPanel(this, rf.getString("summary.title"));
        // The summary panel is set to ignore the special name, as the wizard's confirm panel is.
        cp.setIgnoreSpecialName(true);
        addSubPanel(cp);
    }

    /**
     * The values map is not read here. Saving passes control to NodeConfigSubmitJobDialog, which
     * is titled, placed relative to the main window and packed before it is shown.
     */
    public void doSave(Map values) throws CCException {
        NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog(this);
        jobDialog.setTitle(getTitle());
        jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        jobDialog.pack();
        jobDialog.setVisible(true);

    }
}
