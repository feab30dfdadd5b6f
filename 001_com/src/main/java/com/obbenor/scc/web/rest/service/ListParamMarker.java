/*
 * Holds a List reference as passed and names java.util.List as its class.
 */
package com.obbenor.scc.web.rest.service;

import java.util.List;

public class ListParamMarker {
	List value;
	
	public ListParamMarker(List value)
	{
		this.value = value;
	}
	public List getList()
	{
		return value;
	}
	
	public String getClassName()
	{
		return List.class.getName();
	}

}
