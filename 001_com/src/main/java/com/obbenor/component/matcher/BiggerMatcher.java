/*
 * Numeric matcher that accepts values strictly greater than the stored number; with 5 stored, "6"
 * matches and 5 does not.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class BiggerMatcher extends NumericMatcher {

	public BiggerMatcher(double value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("bigger than : ");
		description.appendValue(this.getNumeric());
	}

	@Override
	public boolean compareNumericValue(double matchValue, double conditionValue) {
		return matchValue > conditionValue;
	}
	
	
}
