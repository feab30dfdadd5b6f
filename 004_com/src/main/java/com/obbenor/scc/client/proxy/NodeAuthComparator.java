/*
 * Sorts objects by their integer "order" attribute, highest first unless reverse is set, and
 * breaks ties with a case-insensitive comparison of ids, or of toString for non-CCObjects.
 */
package com.obbenor.scc.client.proxy;

import java.util.Comparator;

public class NodeAuthComparator implements Comparator {
	boolean reverse;
	
	public NodeAuthComparator(boolean reverse) {
		this.reverse = reverse;
	}
	
	public int compare(Object o1,Object o2) {
		// Objects that are not CCObject count as order -1, so with reverse false they sort after
		// any CCObject whose order is 0 or more.
		int i1 = o1 instanceof CCObject ? 
			((CCObject) o1).getIntAttribute("order") : -1;
		int i2 = o2 instanceof CCObject ? 
			((CCObject) o2).getIntAttribute("order") : -1;
			
		Integer I1 = new Integer(i1);
		Integer I2 = new Integer(i2);
		
		int result = 0;
		if (reverse) {
			result = I1.compareTo(I2);
		} else {
			result = I2.compareTo(I1);
		}
		
		if (result != 0) {
			return result;
		}
		
		// the order is the same,alphabetize it
		String s1 = o1 instanceof CCObject ? 
			((CCObject) o1).getId() : o1.toString();
		String s2 = o2 instanceof CCObject ? 
			((CCObject) o2).getId() : o2.toString();
			
		// Ties sort in the same direction as the order: with reverse false, ids "b" and "A" put
		// "b" first.
		if (reverse) {
			return s1.compareToIgnoreCase(s2);
		} else {
			return s2.compareToIgnoreCase(s1);
		}
	}
	
	public boolean equals(Object o) {
		return this == o;
	}	
}
