/*
 * Holds one long, boxed at construction, returned by getLong.
 */
package com.obbenor.scc.web.rest.service;

public class LongParamMarker {
	Long value;
	
	
	public LongParamMarker(long value)
	{
		this.value = new Long(value);
	}
	
	public Long getLong()
	{
		return value;
	}

}
