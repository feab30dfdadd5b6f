/*
 * StringCompareMatcher subclass that supplies a greater-or-equal test on doubles; 3.0 against 3.0
 * passes here but fails in StringBiggerMatcher.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

public class StringBiggerOrEqualsMatcher extends StringCompareMatcher {

	public StringBiggerOrEqualsMatcher(String value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("bigger or equals : ");
		description.appendValue(this.getValue());
	}

	@Override
	public boolean compareNumericValue(double matchValue, double conditionValue) {
		return matchValue >= conditionValue;
	}
	
	
}
