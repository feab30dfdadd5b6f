/*
 * Edits the name and OS type of an init-parms template inside a wizard or properties manager. The
 * combo's listener pushes each non-empty OS choice straight into the manager's values. getValues
 * copies both fields into the map, and in add mode (crud mode 0 of an InitparmsWizard) it runs the
 * OS-based refresh, which reinitialises the manager's table view. validate requires both fields
 * and, outside crud mode 1, rejects an id already used by an existing init-parm template.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.common.nodeconfig.Initparms;
import com.obbenor.scc.common.nodeconfig.ParmDescription;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;

public class InitparmsNameSubPanel extends SubPanel {

	public InitparmsNameSubPanel(PanelManager manager) {
		super(manager, "initparmname");
		// "id" and "OS_TYPE" are the two keys this panel reads and writes.
		addXmltags = new String[] { "id", "OS_TYPE" };
	}
	
	
	public void init() {
		super.init();
		// The cast assumes the built panel has a CCJComboBox named "OS_TYPE"; a missing or
		// different component throws here.
		final CCJComboBox combo = (CCJComboBox)panel.getComponentByName("OS_TYPE"); 
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String val = combo.getValue();
				// An empty selection is ignored, so the manager keeps its previous OS_TYPE instead
				// of being cleared.
				if (val != null && val.length() > 0) {
					manager.getValues().put("OS_TYPE", combo.getValue());
				} 
			}});
	}
	
	public void setValues(Map values) {
		setComponentValueNullSafe("id", values);
		setComponentValueNullSafe("OS_TYPE", values);
		
		// The instanceof test stops a null or non-Integer _crudMode from throwing; only mode 1
		// locks the id field.
		if( ( manager.values.get("_crudMode") instanceof Integer ) && ((Integer)manager.values.get("_crudMode")).intValue() == 1 )
		{
			JTextField textfield = (JTextField) panel.getComponentByName("id");
			textfield.setEnabled(false);
		}
		
		
		CCJComboBox combo = (CCJComboBox) panel.getComponentByName("OS_TYPE");
		// The OS type can only be chosen through the listener path before setValues runs; every
		// call to this method leaves the combo disabled.
		combo.setEnabled(false);
		
		setIconAndLabel((String) values.get("id"), null);
	}
	
	
	public void getValues(Map values) {
		getComponentValue("id", values);
		getComponentValue("OS_TYPE", values);
		
		/**
		 * In add mode, update the parms based on the selected os type. 
		 */
		if (manager instanceof InitparmsWizard) {
			// Only crud mode 0 refreshes parameters; other modes keep the parameter list they
			// already have.
			if(((InitparmsWizard) manager).getCrudMode() == 0)
			{
				setValuesBasedOnSelectedOs(values);
			}
		}
	}
	
	/**
	 * Looks up the parameters for the selected OS Type and
	 * refreshes the table view.
	 * 
	 * @param values
	 */
	private void setValuesBasedOnSelectedOs(Map values) {
		// Nothing happens for a null or empty OS type, not even a table refresh.
		String osType = (String)values.get("OS_TYPE"); 
		if (osType != null && osType.length() > 0) {
			CCOrderedList ccList = (CCOrderedList) values.get("_PARMS_LIST");
			if (ccList != null) {
				// The OS name from the UI is translated through HELP_TO_OSTYPE_MAP before the parm
				// descriptions are looked up.
				String serverOsType = CCInitParms.HELP_TO_OSTYPE_MAP
						.get(osType);
				List<ParmDescription> parmDesc = Initparms
						.getAllParmDescriptions(serverOsType);
				if (parmDesc.size() > 0) {
					List parmList = (List) ccList.getList();
					ParmDescription pd = parmDesc.get(0);
					String parmName = pd.getParmName();
					String sect = pd.getSectionName();
					NodeConfigUtils.indexOfParmInList(parmList, sect, parmName);
				}
			}
			
			// The table view is reinitialised whenever the OS type is non-empty, whether or not a
			// _PARMS_LIST was present.
			if (manager instanceof InitparmsWizard) {
				((InitparmsWizard) manager).reInitTableView();
			} else if (manager instanceof InitparmsPropertiesManager) {
				((InitparmsPropertiesManager) manager).reInitTableView();
			}
		}
	}
	
	
	public void validate(Map values) throws CCException {
		
		boolean isTemplate = false;
		if (values.get("_isTemplate") != null) {
			isTemplate = true;
		}
		
		// Set up the validator with our values map
		
		Validator validator = new Validator(values);
		
		validator.setNameReplacement("initParm_id");
		validator.checkRequired("id");
		String objId = (String) values.get("id");
		// Name uniqueness is checked only in the wizard and outside crud mode 1; the properties
		// manager skips it.
		if( manager instanceof InitparmsWizard && ( ( (InitparmsWizard) manager ).getCrudMode() != 1 ) )
		{
			boolean nameInUse = false;
			List list = cc.getInitParmTemplateList().getList();
			Iterator iterator = list.iterator();
			while( iterator.hasNext() )
			{
				CCObject obj = (CCObject) iterator.next();
				// List entries that are null or have a null id are skipped, so they can never
				// match.
				if( obj != null && obj.getId() != null )
				{
					String id = obj.getId();
					if( id.equals(objId) )
						nameInUse = true;
				}
			}
			if( nameInUse )
				throw new CCException("msg.initparm.template.nameIsAlreadyUsed", objId);
		}
		// OS_TYPE is checked after the name, so a missing name is reported first.
		validator.setNameReplacement("initParm_OS_TYPE");
		validator.checkRequired("OS_TYPE");
		validator.clearNameReplacement();
		
	}

}
