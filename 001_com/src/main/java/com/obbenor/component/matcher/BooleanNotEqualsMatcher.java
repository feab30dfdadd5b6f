/*
 * Boolean matcher that succeeds when the parsed input differs from the stored flag; with true
 * stored, "false" matches, but "no" fails because BooleanMatcher rejects it first.
 */
package com.obbenor.component.matcher;

import org.hamcrest.Description;

/**
 * This class is a Matcher to do boolean comparisons.
 */
public class BooleanNotEqualsMatcher extends BooleanMatcher {

	public BooleanNotEqualsMatcher(boolean value) {
		super(value);
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("not equals : ");
		description.appendValue(this.getBoolean());
	}

	@Override
	public boolean compareBoolean(boolean matchValue, boolean conditionValue) {
		return matchValue != conditionValue;
	}
	
	
}
