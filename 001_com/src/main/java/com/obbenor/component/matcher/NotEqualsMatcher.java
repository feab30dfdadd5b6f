/*
 * Numeric matcher using double inequality; with 3 stored, 4 and "2.5" match, but non-numeric input
 * still fails in NumericMatcher rather than counting as unequal.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class NotEqualsMatcher extends NumericMatcher {

	public NotEqualsMatcher(double value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("not equals : ");
		description.appendValue(this.getNumeric());
	}

	@Override
	public boolean compareNumericValue(double matchValue, double conditionValue) {
		return matchValue != conditionValue;
	}
	
	
}
