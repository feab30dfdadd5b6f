/*
 * Static helpers that fetch the explorer node list from the control-center proxy and test,
 * ignoring case, whether a key already appears in that array or in a list of strings.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;

public class ExplorerListUtil {

	/**
	 * Returns null both when the proxy has no list and when any exception is thrown, so a caller
	 * cannot tell the two apart.
	 */
	public static CCObject[] getExplorerList() {
		CCObject[] expList = null;

		try {
			ControlCenterProxy cc = ControlCenterProxy.getInstance();

			CCOrderedList ordList = cc.getExplorerNodeList();
			if (ordList != null) {
				expList = ordList.getObjectArray();
			}
		} catch (Exception ex) {
		}

		return expList;
	}

	/**
	 * Elements must be CCNodeObjects with non-null keys; a null array or key gives false.
	 */
	public static boolean checkForExplorerDups(String key, CCObject[] expList) {
		boolean found = false;

		if (expList != null && key != null) {
			String nodeKey = key;

			for (int i = 0; i < expList.length && !found; i++) {

				CCNodeObject expNode = (CCNodeObject) expList[i];

				if (expNode.getKey().equalsIgnoreCase(nodeKey)) {
					found = true;
				}
			}
		}

		return found;
	}
	
	/**
	 * Elements must be Strings; the loop stops at the first case-insensitive match.
	 */
	public static boolean checkForListDups(String key, ArrayList expList) {
		boolean found = false;

		if (expList != null && key != null) {
			String nodeKey = key;

			for (int i = 0; i < expList.size() && !found; i++) {

				if (((String)expList.get(i)).equalsIgnoreCase(nodeKey)) {
					found = true;
				}
			}
		}

		return found;
	}

}
