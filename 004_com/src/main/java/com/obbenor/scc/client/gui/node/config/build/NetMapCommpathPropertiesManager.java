/*
 * Drives a two-step properties dialog for a netmap commpath: a details sub-panel, then a
 * confirmation summary, both working on values seeded from the CCObject's attributes. On save, an
 * "_isTemplate" entry in the shared values decides the path. Without it, a job-submission dialog
 * is shown. With it, the entered values are turned into a ConfigObject and sent straight to the
 * agent as a template update.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Properties manager used for creating and updating netmap commpaths
 *
 */
public class NetMapCommpathPropertiesManager extends NodeConfigPropertiesManager {
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	
	private CCObject ccObj;
	private boolean isTemplate = false;

	public NetMapCommpathPropertiesManager(CCDialog dialog, CCObject ccObj, boolean isTemplate) {
		// The commpath object's attribute map becomes the initial value set that both sub-panels
		// read and write.
		super("addnetmapcommpath", dialog, ccObj.getAttributes(), 2);
		this.ccObj = ccObj;
		
		setTitle(rf.getString("commpathproperties.title"));
		
	}
	
	protected void createSubPanels(){
		addSubPanel(new NetMapCommpathDetailsSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this,rf.getString("summary.title")));
	}

	public void doSave(Map values) throws CCException {
		boolean isTemplate = false;
		// Template mode depends only on whether the key is present in the manager's values,
		// whatever value it holds.
		if(getValues().get("_isTemplate")!=null) isTemplate = true;

		if(!isTemplate){
			NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog(this);
			jobDialog.setTitle(this.getTitle());
			jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
			jobDialog.pack();
			jobDialog.setVisible(true);
		}else{
			ConfigObject co = CCNetmapCommPath.getConfigObject((HashMap)values, ccObj);
			ControlCenterProxy.getAgent().updateTemplate(co);
		}
		
	}
	

}
