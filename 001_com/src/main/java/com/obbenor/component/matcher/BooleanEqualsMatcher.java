/*
 * Boolean matcher that succeeds when the parsed input equals the stored flag; with true stored,
 * "TRUE" and Boolean.TRUE match, while "false" and "yes" do not.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

/**
 * This class is a Matcher to do boolean comparisons.
 */
public class BooleanEqualsMatcher extends BooleanMatcher {

	public BooleanEqualsMatcher(boolean value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("equals : ");
		description.appendValue(this.getBoolean());
	}

	@Override
	public boolean compareBoolean(boolean matchValue, boolean conditionValue) {
		return matchValue == conditionValue;
	}
	
	
}
