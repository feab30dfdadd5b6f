package com.ibm.cc.model;

import com.ibm.tenx.db.OrderBy;

import java.util.List;

/** A rule that matches events and runs action groups. */
public class Rule extends com.ibm.cc.model.generated.Rule {

	public Rule() {
	}

	/** The rules of a data visibility group by priority. */
	public static List<Rule> getRulesInOrder(DataVisibilityGroup dvg) {
		return select().where(DVG.isEqualTo(dvg)).orderBy(PRIORITY, OrderBy.Direction.ASCENDING).execute();
	}

	/** Sets the priority and saves it. */
	public void updatePriority(int priority) {
		setPriority(priority);
		commit();
	}
}
