/*
 * Orders subagent property maps by the string stored under compareField, ignoring case, ascending
 * unless orderField equals DESC.
 */
package com.obbenor.scc.web.rest.service;

import java.util.Comparator;
import java.util.Map;

//This class is used to sort a list of subagents
// based on the compareField.
//
public class WebSubagentListComparator implements Comparator
{
	public final static String ASC_SORT  = "ASC";
	public final static String DESC_SORT = "DESC";
	
	String compareField;
	String orderField;

	public WebSubagentListComparator(String compareField, String orderField)
	{
		super();
		this.compareField = compareField;
		this.orderField   = orderField;
	}

	public int compare(Object obj1, Object obj2)
	{
		int compareInt = 0;

		// Pairs that are not both Maps compare equal; a missing value counts as an empty string,
		// so such maps sort first when ascending.
		if ((obj1 instanceof Map) && (obj2 instanceof Map))
		{
			Map agentProps1 = (Map)obj1;
			Map agentProps2 = (Map)obj2;

			String compareId1 = (String)agentProps1.get(compareField);
			String compareId2 = (String)agentProps2.get(compareField);
			
			if (compareId1 == null)
			{
				compareId1 = "";
			}
			if (compareId2 == null)
			{
				compareId2 = "";
			}
			
			//Sorting is case insensitive...
			//
			compareInt = compareId1.toLowerCase().compareTo( compareId2.toLowerCase() );
			// orderField must be non-null; any value other than DESC, including ASC, keeps
			// ascending order.
			if (orderField.equals(DESC_SORT))
			{
				compareInt = -compareInt;
			}
		}
		return compareInt;
	}
}
