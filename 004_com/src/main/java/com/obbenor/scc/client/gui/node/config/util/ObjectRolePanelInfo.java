package com.obbenor.scc.client.gui.node.config.util;

import java.util.ArrayList;
import java.util.List;

public class ObjectRolePanelInfo {
    private String objType;

    private List<String> panelNames = new ArrayList<String>();
    
    /**
     * create the role information with the objType and panelNames
     * @param objType
     * @param panels
     */
    public ObjectRolePanelInfo(String objType,String...panels){
        this.objType = objType;
        for(int i =0; i<panels.length; i++){
            panelNames.add(panels[i]);
        }
    }

	public String getObjType() {
		return objType;
	}


	/**
	 * Returns the live list, so changes made through it alter this object.
	 */
	public List<String> getPanelNames() {
		return panelNames;
	}
}
