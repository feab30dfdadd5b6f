/*
 * Holds one int, boxed at construction, returned by getInteger.
 */
package com.obbenor.scc.web.rest.service;

public class IntParamMarker {
	
	Integer value;
	
	
	public IntParamMarker(int value)
	{
		this.value = new Integer(value);
	}
	
	public Integer getInteger()
	{
		return value;
	}

}
