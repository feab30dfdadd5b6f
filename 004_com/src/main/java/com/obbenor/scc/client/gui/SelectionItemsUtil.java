package com.obbenor.scc.client.gui;

import com.obbenor.scc.client.proxy.CCObject;

/**
 * This utility class contains the static object array to store the SelectionItems from the ServiceStatePanel(STS_PANEL) 
 * for later reference request of SLC(Scheduler Panel) .
 *
 */
public class SelectionItemsUtil {
	
	/**
	 * Stores the array reference passed in, not a copy. Null until first set.
	 */
	static CCObject[] objects ;

	public static CCObject[] getCurrentSelectionItems(){
		return objects;
	}
	
	public static void setCurrentSelectionItems(CCObject[] _objects){
		objects = _objects;
	}
}
