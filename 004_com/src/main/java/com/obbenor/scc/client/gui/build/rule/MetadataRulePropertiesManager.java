/*
 * Drives the dialog that updates a metadata rule. It builds five sub-panels in a fixed order:
 * general settings, match parameters, schedules, action and confirmation. On save it first checks
 * that some criteria are given, namely a server group, a node or a non-empty match text, and then
 * sends a CCMetadataRule built from the collected values to the control center agent.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataRule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MetadataRulePropertiesManager extends PropertiesPanelManager {

	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	
	SubPanel[] allSubPanels;

	public MetadataRulePropertiesManager( CCDialog dialog, Map values) {
		super("updateMetadataRule", dialog,values);
	}
	
	protected void createSubPanels(){
		ControlCenterProxy cc=ControlCenterProxy.getInstance();
		cc.getUser();
		// Sub-panels are added in this order, and allSubPanels keeps the array returned
		// afterwards.
		addSubPanel(new RuleGeneralSubPanel(this));
		addSubPanel(new Parameters2SubPanel(this));
		addSubPanel(new RuleSchedulesSubPanel(this));
		addSubPanel(new MetadataActionsSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		allSubPanels=this.getSubPanels();
	}


	public void doSave(Map values) throws CCException {
		// A validation failure throws before any rule is built or sent.
		this.validate(values);
		// An existing HashMap is passed through as it is; any other Map is copied into a new
		// HashMap for CCMetadataRule.
		HashMap attribs = values instanceof HashMap ? (HashMap)values : new HashMap(values);
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		IControlCenterAgent agent = cc.getAgent();
		CCMetadataRule rule = new CCMetadataRule(attribs);
		agent.updateMetadataRule(rule);
	}
	
	public void validate(Map values) throws CCException
	{
		// Criteria are checked only when the manager's name contains "meta", ignoring case.
		if (null != this.getName() && this.getName().toLowerCase().indexOf("meta") >= 0)
		{
			Set keys = values.keySet();
			// Throws when no key names a server group or a node and the trimmed match text is
			// empty; any one of these is enough to pass.
			if ( !(isStringContainedInSet("serverGroups.serverGroup", keys)
					|| isStringContainedInSet("nodes.node", keys)
					|| isStringContainedInSet("nodes.node", keys))
					&& values.get("_matchText").toString().trim().length() < 1)
			{
				throw new CCException(rf.getMessageString("msg.noMetadataCriteriaSpecified"));
			}
		}
	}
	
	private boolean isStringContainedInSet(String str, Set set)
	{
		// Keys match by substring, so "nodes.node[1]" matches "nodes.node". Non-String keys are
		// skipped, a null set gives false, and the loop stops at the first match.
		boolean contains = false;
		if (set != null)
		{
			Iterator it = set.iterator();
			while (it.hasNext() && !contains)
			{
				Object obj = it.next();
				if (obj instanceof String)
				{
					if (((String)obj).indexOf(str) != -1)
					{
						contains = true;
					}
				}
			}
		}
		return contains;
	}
	
}
