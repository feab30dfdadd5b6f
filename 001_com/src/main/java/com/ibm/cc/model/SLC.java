package com.ibm.cc.model;

import java.math.BigDecimal;

/** A service level criteria definition. */
public class SLC extends com.ibm.cc.model.generated.SLC {

	public SLC() {
	}

	/** The highest priority among the service levels of a data visibility group, 0 when it has none. */
	public static int getMaxPriority(DataVisibilityGroup dvg) {
		BigDecimal max = select(PRIORITY).where(DATA_VISIBILITY_GROUP.isEqualTo(dvg)).executeMax();
		return max == null ? 0 : max.intValue();
	}
}
