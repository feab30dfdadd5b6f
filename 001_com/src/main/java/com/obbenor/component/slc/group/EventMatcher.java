package com.obbenor.component.slc.group;

/**
 * Purpose: interface of matcher obj which determines relationship of a measurable properties
 * collection of a business entity to a collection of properties.
 */
public interface EventMatcher {

	/**
	 * @param destMsp the measurable properties of the business entity
	 */
	boolean matches(Object destMsp);

}
