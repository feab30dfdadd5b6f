/*
 * Lets the user pick one action from a filterable list. The stored "actionId" is mirrored into the
 * "_actionId" component for display and copied back on read and on validation, and validation
 * fails when nothing is chosen.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCCrudFilterListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

import javax.swing.ListSelectionModel;

public class ActionsSubPanel extends SubPanel {
	/**
	 * Hides the inherited manager field; after the constructor both refer to the same object.
	 */
	PanelManager manager;
	public ActionsSubPanel(PanelManager manager) {
		super(manager, "action");
		this.manager = manager;
		addXmltags = new String[]{"actionId"};
	}
	
	public void init(){
		super.init();
		CCCrudFilterListPanel filterlist = (CCCrudFilterListPanel)getComponentByName("_actionId");
		// Single selection makes the list yield exactly one id.
		filterlist.getFilterpanel().getList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	public void setValues(Map values){
		String actionId = (String)values.get("actionId");
		// The copy is made only when actionId is present, so a null leaves any earlier "_actionId"
		// in place.
		if (actionId != null) values.put("_actionId",actionId);
		
		setComponentValue("_actionId", values);
		String labelId = (String)values.get("id");
		String iconId = (String)values.get("_type");
		setIconAndLabel(labelId,iconId);
		manager.requestFocus();
	}
	
	public void getValues(Map values){
		String actionId = (String)getComponentValue("_actionId", values);
		values.put("actionId", actionId);
	}
	
	  /**
	   * The value is written back here too, so validation does not depend on getValues having run
	   * first.
	   */
	  public void validate(Map values) throws CCException {
		  	String actionId = (String)getComponentValue("_actionId", values);
			values.put("actionId", actionId);
		    Validator validator = new Validator(values);

		    validator.checkRequired("actionId");
	  }

}
