/*
 * Lets the user pick configuration parameters from a pick list that can be filtered by platform.
 * setValues builds the parameter list through NodeConfigUtils, keeps it in labelsList, fills the
 * pick list and a platform combo box, and restores any earlier selection. The combo's action
 * listener, added in init, filters labelsList by the chosen platform. getValues stores the user's
 * selection under two keys, and validate requires at least one selected item. The listener reads
 * labelsList, so it relies on setValues having run before the combo fires.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.NodeConfigPicklistParms;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;

public class ConfigObjectParameterDisplaySubPanel extends SubPanel 
{
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * Holds the full, unfiltered list from the last setValues call, so switching platforms can
	 * bring back items hidden by an earlier choice.
	 */
	private List labelsList;
	
	/**
	 * Written only by the getAllReportParams call in setValues, which must supply "numPlatforms",
	 * "isWin", "isUnix" and "isZos"; unboxing a missing key throws a NullPointerException.
	 */
	private Map parmMap = new HashMap();
	
	public ConfigObjectParameterDisplaySubPanel( PanelManager manager )
	{
		super( manager, "parmssel" );
		addXmltags = new String[] { "selectConfigParam"  };
	}
	
	/** 
	 * Initialize the sub panel.
	 */
	public void init()
	{	
		super.init();
		Object component = panel.getComponentByName("selectConfigParam");
		final ArrayList<String> platformLabels = new ArrayList();
		
		if ( component instanceof PickListPanel) {
			//now add the listener for changing the params list 
			final PickListPanel pickList = (PickListPanel) component;
			final CCJComboBox paramCombo = pickList.getParamCombo();

			paramCombo.addActionListener (new ActionListener () {
          		public void actionPerformed(ActionEvent e) {
          			
          			Object plat = paramCombo.getValue();
          			
          			DefaultListModel model = (DefaultListModel)pickList.getFList().getModel();
          			Object[] vals = labelsList.toArray();
          			List<NodeConfigPicklistParms> filteredList = new ArrayList<NodeConfigPicklistParms>();
          			for (int i=0; i< vals.length; i++) {
          				Object val = vals[i];
          				if (val instanceof NodeConfigPicklistParms) {
          				NodeConfigPicklistParms parm = (NodeConfigPicklistParms)val;
          				List<String> parmPlat = parm.getPlatforms();
          				  // A parameter whose platform list is null is always dropped. An empty
          				  // list matches any platform. Otherwise the parameter is kept only if its
          				  // list contains the selected value, so a parameter listing only "unix"
          				  // appears just while unix is chosen.
          				  if ( (parmPlat != null) &&
          					   (parmPlat.size()==0 || parmPlat.contains(plat)) ) {
          					  filteredList.add(parm);
          				  }
          				}
          			}
          			
          			Object[] filteredVals =  filteredList.toArray();
          			pickList.reInitFListWithNoDups(filteredVals);
          			
          		}
			});
		}
	}
	
	/**
	 * Get the values from a page.  Place these values into the manager's values map.
	 * @param values 
	 */
	public void getValues( Map values ) 
	{
		Object component = panel.getComponentByName("selectConfigParam");
		if ( component instanceof PickListPanel) {
			//getting picklist panel ids
			PickListPanel pickList = (PickListPanel) component;
			// The selection replaces the component. Only an Object[] is stored, so on any other
			// result the earlier selection stays in the map.
			component = pickList.getUserSelectedObjects();
		}
		
		if (component instanceof Object[]) {
	
			values.put("selectConfigParam", component);
			// The same array is stored under both keys.
			values.put("_selectConfigParam", component);
		}
		
	}

	/**
	 * Set the values of a page.  
	 * @param values
	 */
	public void setValues( Map values )
	{
		ArrayList<ConfigObjectParameterListData> parms = NodeConfigUtils.getAllReportParams(values,parmMap);

		// an unknown platform count is treated as all three platforms
		int numPlatforms = (Integer)parmMap.get("numPlatforms");
		// With a count of 0, numPlatforms becomes 3 before reportLabelsToParms runs, and the combo
		// stays visible because 3 is not 1.
		if (numPlatforms == 0) {
		      numPlatforms = 3;
		  }
	    boolean isWin = (Boolean)parmMap.get("isWin");
	    boolean isUnix = (Boolean)parmMap.get("isUnix");
	    boolean isZos =(Boolean) parmMap.get("isZos");
	   
		Object component = panel.getComponentByName("selectConfigParam");
		if ( component instanceof PickListPanel) {
			//getting picklist panel ids
			PickListPanel pickList = (PickListPanel) component;
			// labelsList is replaced on every call, so the filter always works on the newest list.
			labelsList = NodeConfigUtils.reportLabelsToParms(parms,numPlatforms);
			Object[] labels = labelsList.toArray();
			pickList.populatePanel(labels);
			if ( pickList instanceof FilterPickListPanel)
			{
			    ((FilterPickListPanel)pickList).setFlistElements( labels );
			}
			
			//the platform combo-box is only shown when more than one platform applies
			List<String> platformIds =new ArrayList<String>();
			List<String> platformLabels = new ArrayList<String>();
			// Platforms are always added in the order win, unix, zos, so index 0 selects the first
			// that applies; with only isUnix and isZos true the ids are unix and zos, and unix is
			// selected.
			if (isWin || isUnix || isZos) {
				if (isWin) {
					platformIds.add("win");
					platformLabels.add(NodeConfigUtils.WIN_LABEL);
				}
			if (isUnix) {
					platformIds.add("unix");
					platformLabels.add(NodeConfigUtils.UNIX_LABEL);
				}
			if (isZos) {
					platformIds.add("zos");
					platformLabels.add(NodeConfigUtils.ZOS_LABEL);
				}
			} else {
				//used if no indication of which platform(s) supplied
				// (always want to be sure to provide at least one meaningful value)
				platformIds.add("win");
				platformLabels.add(NodeConfigUtils.WIN_LABEL);
				platformIds.add("unix");
				platformLabels.add(NodeConfigUtils.UNIX_LABEL);
				platformIds.add("zos");
				platformLabels.add(NodeConfigUtils.ZOS_LABEL);
			}
			CCJComboBox paramCombo = pickList.getParamCombo();
			DefaultComboBoxModel model = new DefaultComboBoxModel(platformLabels.toArray());
			// Ids and labels are added in pairs, so id i matches label i in the model.
			paramCombo.setIds((String[])platformIds.toArray((new String[platformIds.size()])));
			paramCombo.setModel(model);
			paramCombo.setSelectedIndex(0);
			// The combo is hidden only when exactly one platform applies.
			paramCombo.setVisible(numPlatforms==1 ? false:true);
			
		}
		
        Object selectedValue = values.get("selectConfigParam"); 
        ArrayList selectedObjects = new ArrayList();       
        Object[] vals;
        // A previous selection is restored only when it is an Object[].
        if ( selectedValue instanceof Object[] )
        {           
        	vals = (Object[])selectedValue;
            setComponentValue( "selectConfigParam", vals);
        }
		
		// The page label comes from "reporttypevalue" and the icon from "_type".
		String id = (String)values.get("reporttypevalue");
		String icon = (String)values.get("_type");
		setIconAndLabel( id, icon );
	}
	
	
	public void validate(Map values) throws CCException
	{
		Object component = panel.getComponentByName("selectConfigParam");
 
		if ( component instanceof PickListPanel) {
			//getting picklist panel ids
			PickListPanel pickList = (PickListPanel) component;
			component = pickList.getUserSelectedObjects();
		} 
		// A null selection or an empty array fails. A non-null component that is neither a
		// PickListPanel nor an Object[] passes.
		if ( component == null || (component instanceof Object[] && ((Object[])component).length == 0) ) {
			throw new CCException(rf.getMessageString( "msg.report.selparam.atleastoneparam.error" ));		
		}	
	}
}
