/*
 * One changed item: an identifier with its current and previous values.
 */
package com.obbenor.scc.common.nodeconfig;

public interface DeltaElement {
	public String getID();
	public Object getCurrValue();
	public Object getPrevValue();
}
