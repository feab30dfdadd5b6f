/*
 * Numeric matcher that accepts values greater than or equal to the stored number; with 5 stored, 5
 * and "5.0" match and 4.9 does not.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

/**
 * This class is a Matcher to do numeric comparisons.
 */
public class BiggerOrEqualsMatcher extends NumericMatcher {

	public BiggerOrEqualsMatcher(double value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("bigger or equals : ");
		description.appendValue(this.getNumeric());
	}

	@Override
	public boolean compareNumericValue(double matchValue, double conditionValue) {
		return matchValue >= conditionValue;
	}
	
	
}
