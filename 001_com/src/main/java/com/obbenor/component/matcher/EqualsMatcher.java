/*
 * Numeric matcher using exact double equality; with 2 stored, "2.0" and 2L match, but 0.1+0.2 does
 * not match a stored 0.3.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class EqualsMatcher extends NumericMatcher {

	public EqualsMatcher(double value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("equals : ");
		description.appendValue(this.getNumeric());
	}

	@Override
	public boolean compareNumericValue(double matchValue, double conditionValue) {
		return matchValue == conditionValue;
	}
	
	
}
