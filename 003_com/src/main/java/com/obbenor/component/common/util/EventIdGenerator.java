/*
 * Contract for any source of long event ids that EventID delegates to.
 */
package com.obbenor.component.common.util;

public interface EventIdGenerator {
	
	public  long getNextID();

}
