/*
 * Process-wide singleton, created lazily by the holder class, that keeps the last known attribute
 * map of each Windows configuration object so a later edit can be reconciled against it. Keys join
 * the upper-cased node id, object id and configuration type; for example, node "ab", id "x1" and
 * type 5 give "AB_X1_5".
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;

import java.util.HashMap;
import java.util.Map;

public class WindowsConfigObject {

	private Map<String, HashMap> myvalues = new HashMap<String, HashMap>();

	private WindowsConfigObject() {}

	private static class WindowsConfigObjectHolder {
        	public static final WindowsConfigObject instance = new WindowsConfigObject();
	}

        public static WindowsConfigObject getInstance() {
                return WindowsConfigObjectHolder.instance;
        }

	private static Map<String, Integer> windowsConfigurationTypeMap = new HashMap<String, Integer>();
	static {
		//Configuration Map
		windowsConfigurationTypeMap.put("UserAuth", 4);
		windowsConfigurationTypeMap.put("NetmapNode", 0);
		windowsConfigurationTypeMap.put("UserProxy", 5);
	}

	@SuppressWarnings("unchecked")
  	public void storeValues(CCNode node, int configtype, CCOrderedList list) {
		// Each call discards every stored entry first, so only the latest list is kept; a null
		// node or list leaves the map empty.
		myvalues.clear();
		if (node == null || list == null) return;
		for (Object obj : list.getChildren()) {
			if (obj instanceof CCObject) {
				Map value = ((CCObject)obj).getAttributes();
				String id = ((CCObject)obj).getId();
				String key = node.getId().toUpperCase() + "_" + 
			   	             id.toUpperCase() + "_" + configtype;	
				myvalues.put(key, (HashMap)value);
			}
		}
	}

	public void adjustParameters(CCNode node, String id, int configtype, HashMap currValues) {
		String key = null;
		HashMap prevValues = null;
		if (node == null) return;
		if (id != null) {
		    key = node.getId().toUpperCase() + "_" +
			  id.toUpperCase() + "_" + configtype;
		}
		// A null id gives a null key, which HashMap stores as one shared slot. When earlier values
		// exist, they and currValues are passed to
		// NodeConfigUtils.replaceEmptyStringWithQuotedBlankData before currValues replaces them.
		prevValues = myvalues.get(key);
		if (prevValues == null) {
			prevValues = currValues;
			myvalues.put(key, currValues);
		} else {
			NodeConfigUtils.replaceEmptyStringWithQuotedBlankData(prevValues, currValues);
			myvalues.put(key, currValues);
		}
	}

	public void cleanUp() {
		myvalues.clear();
	}

}
