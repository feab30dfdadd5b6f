/*
 * Sub-panel that lets the user pick exactly one action for a metadata rule from a filter list and
 * moves that action id between the value map and the list, checking that one was chosen.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCCrudFilterListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

import javax.swing.DefaultListSelectionModel;

/**
 * Actions subpanel for metadata rules.
 */
public class MetadataActionsSubPanel extends SubPanel {
	
	/**
	 * Component name of the action list; setValues, getValues and validate all read or write the
	 * value map under this key.
	 */
	public static final String META_DATA_ACTION_ID = "_metadataActionId";
	
	public MetadataActionsSubPanel(PanelManager manager) {
		super(manager,"action");
		addXmltags=new String[] {
			"actionId",
		};
	}
	
	public void init() {
		super.init();
		CCCrudFilterListPanel filterlist = (CCCrudFilterListPanel)getComponentByName(META_DATA_ACTION_ID);
		// Single selection limits the result to one action id.
		filterlist.getFilterpanel().getList().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
	}
	
	public void setValues(Map values){
		String actionId = (String)values.get("actionId");
		if(actionId!=null){
			values.put(META_DATA_ACTION_ID, actionId);
		}
		setComponentValue(META_DATA_ACTION_ID, values);
		String labelId=(String)values.get("id");
		String iconId=(String)values.get("_type");
		this.setIconAndLabel(labelId, iconId);
	}
	
	public void getValues(Map values){
		String actionId = (String)getComponentValue(META_DATA_ACTION_ID, values);
		// The id is written under both _actionId and actionId.
		values.put("_actionId", actionId);
		values.put("actionId", actionId);
	}
	
	public void validate(Map values) throws CCException {
		String actionId = (String)getComponentValue(META_DATA_ACTION_ID, values);
		// validate writes actionId itself, so the required check sees the current selection even
		// if getValues has not yet run.
		values.put("actionId", actionId);
		
		Validator v = new Validator(values);
		v.checkRequired("actionId");
	}
}
