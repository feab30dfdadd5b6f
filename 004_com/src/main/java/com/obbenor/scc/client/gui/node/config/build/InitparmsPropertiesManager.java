/*
 * Shows the properties dialog for an initparms object and saves edits as a node job or, for
 * templates, as a direct template update. `createSubPanels` first puts a clone of the edited
 * `CCInitParms` and its attributes into the shared values map, then builds the pages. `doSave`
 * reads that map. For a non-template it compares the new full text with the previous config, shows
 * which changed keys are on the restart list for the node's OS, and then opens the job submission
 * dialog. For a template it sends the parsed text straight to the agent's `updateTemplate`.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Delta;
import com.obbenor.scc.common.nodeconfig.DeltaElement;
import com.obbenor.scc.common.nodeconfig.Initparms;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class InitparmsPropertiesManager extends
		NodeConfigPropertiesManager {
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();

	private CCObject ccObj;
	private InitparmsDetailsSubPanel detailsSubPanel;
	SubPanel[] allSubPanels;

	public InitparmsPropertiesManager(CCDialog dialog, CCObject ccObj) {
		super("updateinitparms", dialog, ccObj.getAttributes(), 3);
		this.setTitle(rf.getString("initparmsproperties.title"));
		
	}


	
	protected void createSubPanels() {
		// set up variable used whenever pop-up from initparms properties
		cloneObjects();
		// Any non-null value under "_isTemplate" marks a template, and a template gets a name page
		// ahead of the details and summary pages.
		boolean isTemplate = (this.getValues().get("_isTemplate") != null);
		if(isTemplate){
			addSubPanel(new InitparmsNameSubPanel(this));
		}		
		
		detailsSubPanel = new InitparmsDetailsSubPanel(this);
		addSubPanel(detailsSubPanel);
		
		addSubPanel(new ConfirmSubPanel(this, rf.getString("summary.title")));
	}

	/**
	 * Puts the clone's attributes and the clone itself into the values map, so the pages read and
	 * edit the copy and not the object passed in; `getCCObject` later reads the clone back from
	 * "_CCOBJECT".
	 */
	private void cloneObjects() {
		CCObject obj = getCCObject();
		if (obj instanceof CCInitParms) {
			CCInitParms ccInitParms = (CCInitParms) ((CCInitParms) obj).clone();
			getValues().putAll(ccInitParms.getAttributes());
			getValues().put("_CCOBJECT", ccInitParms);
		}

	}

	public void doSave(Map values) throws CCException {
		boolean isTemplate = this.getValues().get("_isTemplate") != null;
		if(!isTemplate) {
			// When "this" is not a `CCInitParms` or there is no "fulltext", the restart check is
			// skipped, but the job dialog below still opens.
			Object initparmCCObject = values.get("this");
			if(initparmCCObject instanceof CCInitParms) {
				CCInitParms ccIP = (CCInitParms)initparmCCObject;
				ConfigObject prevCO = ccIP.getConfig();
				
				String fulltext = (String)values.get("fulltext");
				if (fulltext != null) {
					
					ConfigObject currCO = new Initparms(new StringBuffer(fulltext));
					// The delta compares the edited text (current) against the object's stored
					// config (previous), giving added, deleted and updated parameter entries.
					Delta d = NodeConfigUtils.getDelta(currCO, prevCO);
					ArrayList list = new ArrayList();
					List<DeltaElement> added = d.getAdded();
					Iterator iter  = added.iterator();
					
					// collect the keys of added, removed and updated parameters, prefixed by section when present
					
					while(iter.hasNext()){
						DeltaElement e = (DeltaElement)iter.next();
						// Entries with a null or empty ID are skipped; added and updated entries
						// take the section from the current value, deleted entries from the
						// previous value.
						if(e.getID() != null && e.getID().length() > 0){
							String key = e.getID();
							String sectionName = ((Parameter)e.getCurrValue()).getSectionName();
							if(sectionName != null){
								// For example, key PORT in section NET becomes "Section: NET Key:
								// PORT", so a restart list entry must be written in that exact
								// form to match a sectioned parameter.
								key = "Section: " + sectionName + " Key: " + key;
							}
							list.add(key);
						}
					}
					List<DeltaElement> removed = d.getDeleted();
					Iterator removedIter  = removed.iterator();
					while(removedIter.hasNext()){
						DeltaElement e = (DeltaElement)removedIter.next();
						if(e.getID() != null && e.getID().length() > 0){
							String key = e.getID();
							String sectionName = ((Parameter)e.getPrevValue()).getSectionName();
							if(sectionName != null){
								key = "Section: " + sectionName + " Key: " + key;
							}
							list.add(key);
						}
					}
					List<DeltaElement> modified = d.getUpdated();
					Iterator modifiedIter  = modified.iterator();
					while(modifiedIter.hasNext()){
						DeltaElement e = (DeltaElement)modifiedIter.next();
						if(e.getID() != null && e.getID().length() > 0){
							String key = e.getID();
							String sectionName = ((Parameter)e.getCurrValue()).getSectionName();
							if(sectionName != null){
								key = "Section: " + sectionName + " Key: " + key;
							}
							list.add(key);
						}
					}
					StringBuffer sb = new StringBuffer();
					
					String[] restartList = rf.getStrings("");
					// `OS_TYPE` picks which resource list of restart-requiring keys applies:
					// "win", "unix" or "zos".
					String osType = ccIP.getAttribute("OS_TYPE");
					if(osType.equals("win")){
						restartList = rf.getStrings("win.initparms.restart.list");
					} else if(osType.equals("unix")){
						restartList = rf.getStrings("unix.initparms.restart.list");
					} else if(osType.equals("zos")){
						restartList = rf.getStrings("zos.initparms.restart.list");
					}
					ArrayList subset = new ArrayList();
					if(restartList != null){
						// The output follows restart-list order: with changes [A, B, C] and
						// restart list [C, A], `subset` is [C, A] and the message gets "C,A"; a
						// key that appears in both added and updated lists is reported twice.
						for(int i=0; i<restartList.length;i++){
							String restartParam = restartList[i];
							Iterator paramIter = list.iterator();
							while(paramIter.hasNext()){
								String param = (String)paramIter.next();
								if(param.equals(restartParam)){
									subset.add(param);
								}
							}
						}
						if(subset.size() > 0){
							Iterator subsetIter = subset.iterator();
							while(subsetIter.hasNext()){
								String s = (String)subsetIter.next();
								sb.append(s);
								if(subsetIter.hasNext()){
									sb.append(",");
								}
							}
							// The message is informational only, and the save continues to job
							// submission afterwards.
							CCException ex = CCException.create(rf.getString("initparms.restart.msg"), sb.toString());
							CCJOptionPane.showMessageDialog(this.dialog, ex, "", JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}
			}
			
			// create and send off the job
			NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog(this);
			// The job dialog opens whether or not any restart-requiring key changed.
			jobDialog.setTitle(this.getTitle());
			jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
			jobDialog.pack();
			jobDialog.setVisible(true);
		}
		//UPDATE TEMPLATE
		else {
			// Templates bypass the job dialog; the parsed text gets the template's "id" and is
			// sent to `updateTemplate` at once.
			String fulltext = (String)values.get("fulltext");
			if (fulltext != null) {
				Initparms initparms = new Initparms(new StringBuffer(fulltext));
				initparms.setID((String)values.get("id"));
				ControlCenterProxy cc = this.cc;
				ControlCenterProxy.getAgent().updateTemplate(initparms);
				
			}
		}
	}

	public CCObject getCCObject() {
		// Returns the clone stored by `cloneObjects`, or null if the edited object was not a
		// `CCInitParms`.
		return (CCObject) values.get("_CCOBJECT");

	}

	public void reInitTableView() {
		// Needs `createSubPanels` to have run, since `detailsSubPanel` is assigned only there.
		detailsSubPanel.reInitTableView();
	}
}
