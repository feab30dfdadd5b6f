/*
 * A properties manager for an existing key certificate. It uses the certificate object's
 * attributes as its values and shows a details panel followed by a summary confirmation panel.
 * Saving does not store anything directly. Instead, doSave opens a NodeConfigSubmitJobDialog built
 * on this manager, so the job submission works from the values this manager holds.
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

public class SecurePlusKeyCertificatePropertiesManager extends NodeConfigPropertiesManager {

	 private static final ResourcesFactory rf = ResourcesFactory.getInstance();

	    public SecurePlusKeyCertificatePropertiesManager(CCDialog dialog, CCObject ccObj) {
	        super("securepluskeycert", dialog, ccObj.getAttributes(), 7);

	        setTitle(rf.getString("securepluskeycertproperties.title"));
	    }

	    protected void createSubPanels() {

	        addSubPanel(new SecurePlusKeyCertDetailsSubPanel(this));

			ConfirmSubPanel cp = new ConfirmSubPanel(this, rf.getString("summary.title"));
			// The summary panel is told to ignore the special name when it lists values.
			cp.setIgnoreSpecialName(true);

			addSubPanel(cp);

	    }

	    /**
	     * The values argument is passed straight through, because the job dialog reads everything
	     * it needs from this manager.
	     */
	    public void doSave(Map values) throws CCException {
	        NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog(this);
			jobDialog.setTitle(getTitle());

			jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
			jobDialog.pack();

			jobDialog.setVisible(true);
	    }

	}
