/*
 * StringCompareMatcher subclass that supplies a strict greater-than test on doubles and describes
 * itself with the value from getValue.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class StringBiggerMatcher extends StringCompareMatcher {

	public StringBiggerMatcher(String value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("bigger than : ");
		description.appendValue(this.getValue());
	}

	@Override
	public boolean compareNumericValue(double matchValue, double conditionValue) {
		return matchValue > conditionValue;
	}
	
	
}
