/*
 * Base for numeric comparisons. matches turns a numeric String or any Number into a double and
 * passes it, with the stored number, to the subclass's compareNumericValue; any other input,
 * including null, does not match.
 */
package com.obbenor.component.matcher;

import org.apache.commons.lang3.math.NumberUtils;
import org.hamcrest.BaseMatcher;

public abstract class NumericMatcher extends BaseMatcher<Object> {

	private final double numeric;
	
	public NumericMatcher(double value) {
		this.numeric = value;
	}
	
	@Override
	public boolean matches(Object value) {
		double compareValue = 0;
		if(value instanceof String){
			// isNumber screens the text first; the try still turns strings it accepts but
			// Double.valueOf rejects, such as hex "0x1A", into false instead of an exception.
			if(!NumberUtils.isNumber((String)value)){
				return false;
			}
			try {
				compareValue = Double.valueOf((String)value);
			} catch(Exception ex){
				return false;
			}
		} else if(value instanceof Number){
			compareValue = ((Number) value).doubleValue();
		} else{
			return false;
		}
		return compareNumericValue(compareValue, this.numeric);
	}
	
	public abstract boolean compareNumericValue(double matchValue, double conditionValue);

	public double getNumeric() {
		return numeric;
	}

	
}
