package com.ibm.cc.ui.rule.editor.criteria;

import com.obbenor.scc.sdk.ccapi.Key;

import java.util.HashSet;
import java.util.Set;

/**
 * The criteria parameters a rule can test, by the name stored in a criteria element, split into
 * those compared as integers and the rest, which are compared as text.
 */
public class CriteriaLabelListCategory {

	private final Set<String> intParams = new HashSet<String>();

	public CriteriaLabelListCategory(Key[] intKeys) {
		for (Key key : intKeys) {
			intParams.add(key.getStringForm());
		}
	}

	/** True when the parameter, e.g. "returnCode", takes integer values. */
	public boolean isIntParam(String paramName) {
		return intParams.contains(paramName);
	}
}
