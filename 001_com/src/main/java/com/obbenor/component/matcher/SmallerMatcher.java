/*
 * Numeric matcher that accepts values strictly less than the stored number; with 10 stored, "9.5"
 * matches and 10 does not.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class SmallerMatcher extends NumericMatcher {

	public SmallerMatcher(double value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("smaller than : ");
		description.appendValue(this.getNumeric());
	}

	@Override
	public boolean compareNumericValue(double matchValue, double conditionValue) {
		return matchValue < conditionValue;
	}
	
	
}
