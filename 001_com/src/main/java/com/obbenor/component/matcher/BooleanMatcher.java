/*
 * Base for boolean matchers. matches turns a String (case-insensitive "true" or "false") or a
 * Boolean into a boolean and passes it, with the stored flag, to the subclass's compareBoolean.
 */
package com.obbenor.component.matcher;

import org.hamcrest.BaseMatcher;

public abstract class BooleanMatcher extends BaseMatcher<String> {

	private final boolean bool;
	
	public BooleanMatcher(boolean value) {
		this.bool = value;
	}
	
	@Override
	public boolean matches(Object value) {
		boolean compareValue = false;
		if(value instanceof String){
			String boolString = (String) value;
			String trueString = Boolean.TRUE.toString();
			String falseString = Boolean.FALSE.toString();
			if(trueString.equalsIgnoreCase(boolString)){
				compareValue = true;
			} else if(falseString.equalsIgnoreCase(boolString)){
				compareValue = false;
			} else{
				// Any other string or type, including null, fails here without reaching
				// compareBoolean, so even a not-equals matcher rejects "yes".
				return false;
			}
		} else if(value instanceof Boolean){
			compareValue = ((Boolean) value);
		} else{
			return false;
		}
		return compareBoolean(compareValue, this.bool);
	}
	
	public abstract boolean compareBoolean(boolean matchValue, boolean conditionValue);

	public boolean getBoolean() {
		return bool;
	}

	
}
