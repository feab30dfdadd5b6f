/*
 * Wraps a metadata action's attribute map, tagged with type "MA" and the "metadataAction" prefix,
 * and reports which metadata rules point at it by scanning the proxy's rule list.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Map;

public class CCMetadataAction extends CCObject {
	
	public static final CCAction[] EMPTY_ACTION_ARRAY = new CCAction[0];
	
	/** A list of required tags that must appear in the Map*/
	public static final String[] REQUIRED_TAGS = { "id" };
	
	public CCMetadataAction(Map attributes) {
		super(null, attributes);
		prefix = "metadataAction";
		setType("MA");
	}
	
	public String getActionId() {
		return getAttribute("actionId");
	}
	
	/**
	 * Joins the ids of every metadata rule whose action id equals this action's id with ", ", in
	 * list order; for example, matching rules R1 and R3 give "R1, R3", and no match gives an empty
	 * string.
	 */
	public String getReferences(){
		StringBuffer rulesStr = new StringBuffer("");

		ArrayList rules = ControlCenterProxy.getInstance().getMetadataRulesList().getChildren();
		for(int i=0; i < rules.size();i++ ){
			if(((CCMetadataRule) rules.get(i)).getActionId().equals(getId())){
				if (rulesStr.length() > 0) {
					rulesStr.append(", ");
				}
				rulesStr.append(((CCMetadataRule) rules.get(i)).getId());
			}
		}
		return rulesStr.toString();
	}
	
	 public String toString() {
	        return getId();
	    }
}
