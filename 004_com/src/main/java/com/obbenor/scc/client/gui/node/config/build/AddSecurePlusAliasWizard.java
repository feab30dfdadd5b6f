/*
 * Runs a seven-step wizard that collects a SecurePlus alias entry and saves it either as a
 * template or as a job on the selected servers. createSubPanels builds every step once into
 * allSubPanels, and the index constants name positions in that array. The constructor then re-adds
 * the active steps in order, keeping the details-options step only in crudMode 0. doSave turns the
 * values map into config objects and calls create, update, createTemplate or updateTemplate
 * depending on crudMode and isTemplate.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSecurePlusNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSecurePlusAliasWizard extends WizardPanelManager {

  /**
   * Positions in allSubPanels; they must match the order in which createSubPanels adds the panels.
   */
  public static int SELECT_GROUPS = 0;
  public static int SELECT_SERVERS = 1;
  public static int DETAILS_OPTIONS = 2;
  public static int DETAILS = 3;
  public static int OTHER_OPTIONS = 4;
  public static int CONFIRM = 5;
  public static int FINISH = 6;

  int crudMode;
  SubPanel[] allSubPanels;
  CCObject[] objects;
  boolean isTemplate;
  private JobID jobId;
  private CCJob job = null;
  
  public static final String DEFAULTTOLOCALNODE = "DefaultToLN";
  public static final String YES = "Y"; 
	public static final String NO = "N";
	public static final String NULL = "NULL" ;


  public AddSecurePlusAliasWizard(CCDialog dialog, Map properties, int objectType, CCObject[] objs,  int crudMode, boolean isTemplate, CCJob job) {
    super("addsecureplusalias", dialog, properties, objectType);
    this.job = (CCJob)properties.get("ccjob");
    this.crudMode = crudMode;
    this.isTemplate = isTemplate;
	objects = objs;
    // Clears the active steps; allSubPanels must already hold all seven panels from
    // createSubPanels, because the steps below are taken from it by index.
    removeAllSubPanels();
    
    this.addSubPanel(allSubPanels[SELECT_GROUPS]);
    this.addSubPanel(allSubPanels[SELECT_SERVERS]);
    // The user sees the details-options step only in crudMode 0; every other mode goes straight
    // from server selection to details.
    if (crudMode == 0) {
		this.addSubPanel(allSubPanels[DETAILS_OPTIONS]);
    }
	this.addSubPanel(allSubPanels[DETAILS]);
    this.addSubPanel(allSubPanels[OTHER_OPTIONS]);
	this.addSubPanel(allSubPanels[CONFIRM]);
    this.addSubPanel(allSubPanels[FINISH]);
	
	initView();
  }

  protected void createSubPanels() {
    addSubPanel(new ServerGroupsSubPanel(this));
    addSubPanel(new NodeConfigSelectServersSubPanel(this));
    addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
    addSubPanel(new SecurePlusAliasEntryDetails(this));
    addSubPanel(new NodeConfigOtherOptionsSubPanel(this));
	addSubPanel(new ConfirmSubPanel(this, true));
    addSubPanel(new FinishSubPanel(this));
    // Keeps every panel in creation order, which the constructor and getConfirmSubPanels index
    // into.
    allSubPanels = getSubPanels();
    
  }

  // the details options panel is left out of the confirmation
  public SubPanel[] getConfirmSubPanels() {
    return new SubPanel[] {allSubPanels[SELECT_GROUPS], allSubPanels[SELECT_SERVERS], allSubPanels[DETAILS], allSubPanels[OTHER_OPTIONS], allSubPanels[CONFIRM], allSubPanels[FINISH]};
  }

  public void doSave(Map values) throws CCException {
	  CCObject object = null;
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		// With several selected objects, one config object is built for each; with one object or
		// none, a single config object is built from the values alone, with null passed as the
		// object.
		if (objects != null) {
			if (objects.length >1){
				for (int i=0; i<objects.length;i++) {
					configObjects.add(CCSecurePlusNode.getConfigObject((HashMap)values, objects[i], isTemplate));
				}
			}
			else
				configObjects.add(CCSecurePlusNode.getConfigObject((HashMap)values, null, isTemplate));
		}
		else configObjects.add(CCSecurePlusNode.getConfigObject((HashMap)values, null, isTemplate));
		
		if (!isTemplate) {
			Object o = values.get("servers");
			ArrayList l = new ArrayList();
			if (o instanceof String[]) {
   				String[] sa = (String[])o;
   				for (int i=0; i<sa.length;i++) l.add(sa[i]);
			}
			String disposition = (String)values.get("disposition");
			// A missing disposition counts as checked; otherwise only the exact string "true"
			// does.
			boolean checked = (disposition == null) ? true : (disposition != null) ? disposition.equals("true") : false;
			String holdJob = (String)values.get("timingradio2");
			boolean hold = false;
			if (holdJob != null && holdJob.equals("true")) hold = true;
			// crudMode 1 updates using only the first config object, with disposition 2 when
			// checked and 1 when not. Every other mode creates from all config objects dated now,
			// with 3 or 0; for example, disposition "false" in crudMode 0 gives 0.
			if (crudMode == 1) {
				int disp = ((checked) ? 2 : 1);	
				jobId = ControlCenterProxy.getAgent().update(l, configObjects.get(0), disp, hold);
			}
			else { // anything other than an update is a create
				int disp = ((checked) ? 3 : 0);
				jobId = ControlCenterProxy.getAgent().create(l, configObjects, disp, hold, new Date());
			}
			if(jobId != null) {
				// The new job id goes back into the caller's values map as text under "_jobId".
				values.put("_jobId",jobId.toString());
			}		
		}
		else { // template
			// Templates target no servers. crudMode 0 or 2 creates a template, 1 updates one, and
			// any other mode saves nothing.
			if (isTemplate && (crudMode == 0 || crudMode == 2)) {
				ControlCenterProxy.getAgent().createTemplate(configObjects.get(0));
			}
			else if (isTemplate && crudMode == 1) {
				ControlCenterProxy.getAgent().updateTemplate(configObjects.get(0));
			}
		}
  }
}
