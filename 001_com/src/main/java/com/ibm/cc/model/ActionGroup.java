package com.ibm.cc.model;

import java.util.List;

/** A named set of actions that rules run. */
public class ActionGroup extends com.ibm.cc.model.generated.ActionGroup {

	public ActionGroup() {
	}

	/** The rules that run this action group. */
	public List<Rule> getRules() {
		return Rule.select().where(Rule.ACTION_GROUP.isEqualTo(this)).execute();
	}
}
