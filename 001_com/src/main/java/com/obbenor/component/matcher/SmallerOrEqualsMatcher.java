/*
 * Numeric matcher that accepts values less than or equal to the stored number; with 10 stored, 10
 * and "-1" match and "10.01" does not.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class SmallerOrEqualsMatcher extends NumericMatcher {

	public SmallerOrEqualsMatcher(double value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("smaller or equal to : ");
		description.appendValue(this.getNumeric());
	}

	@Override
	public boolean compareNumericValue(double matchValue, double conditionValue) {
		return matchValue <= conditionValue;
	}
	
	
}
