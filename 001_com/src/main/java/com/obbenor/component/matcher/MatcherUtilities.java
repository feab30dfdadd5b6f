/*
 * Static factories that choose a matcher from the runtime type of the operand. Double selects the
 * numeric matchers, String the string comparison ones, and Boolean the boolean ones for equality.
 * Only Double counts as numeric here, so Integer and Long operands do not reach the numeric
 * matchers.
 */
package com.obbenor.component.matcher;

import com.obbenor.component.common.WCRegexTransformer;

import org.hamcrest.CoreMatchers;
import org.hamcrest.Matcher;

public class MatcherUtilities {

	public static RegularExpressionMatcher matchesRegularExpression(String regularExpression){
		return new RegularExpressionMatcher(regularExpression);
	}
	
	public static ScheduleMatcher isInSchedule(String scheduleNames){
		return new ScheduleMatcher(scheduleNames);
	}
	
	public static RegularExpressionMatcher matchesWildcard(String wildcard){
		// The wildcard is rewritten by WCRegexTransformer.transform and matched with find like any
		// expression, so it can hit anywhere in the input unless the produced pattern is anchored.
		return new RegularExpressionMatcher(WCRegexTransformer.transform(wildcard));
	}
	
	public static MapAttributeMatcher mapAttributeMatches(String attributeName, Matcher<?> matcher){
		return new MapAttributeMatcher(attributeName, matcher);
	}
	
	public static StringContainsMatcher stringContains(String contains){
		return new StringContainsMatcher(contains);
	}
	
	/**
	 * Any non-Double operand is cast to String, so an Integer here throws ClassCastException,
	 * while null yields a StringBiggerMatcher holding null; smaller, biggerOrEquals and
	 * smallerOrEquals follow the same rule.
	 */
	public static Matcher<?> bigger(Object value){
		if(value instanceof Double){
			return new BiggerMatcher(((Double)value));
		} else{
			return new StringBiggerMatcher((String)value);
		}
	}
	
	public static Matcher<?> smaller(Object value){
		if(value instanceof Double){
			return new SmallerMatcher(((Double)value));
		} else{
			return new StringSmallerMatcher((String)value);
		}
	}
	
	public static Matcher<?> biggerOrEquals(Object value){
		if(value instanceof Double){
			return new BiggerOrEqualsMatcher(((Double)value));
		} else{
			return new StringBiggerOrEqualsMatcher((String)value);
		}
	}
	
	public static Matcher<?> smallerOrEquals(Object value){
		if(value instanceof Double){
			return new SmallerOrEqualsMatcher(((Double)value));
		} else{
			return new StringSmallerOrEqualsMatcher((String)value);
		}
	}
	
	/**
	 * Boolean is tested first, then Double, then String; any other type, including Integer and
	 * null, falls back to Hamcrest's plain equalTo.
	 */
	public static Matcher<?> equalTo(Object value){
		if(value instanceof Boolean){
			return new BooleanEqualsMatcher(((Boolean)value));
		} else if(value instanceof Double){
			return new EqualsMatcher(((Double)value));
		}  else if(value instanceof String){
			return new StringEqualsMatcher(((String)value));
		} else{
			return CoreMatchers.equalTo(value);
		}
	}
	
	public static Matcher<?> notEqualTo(Object value){
		if(value instanceof Boolean){
			return new BooleanNotEqualsMatcher(((Boolean)value));
		} else if(value instanceof Double){
			return new NotEqualsMatcher(((Double)value));
		} else if(value instanceof String){
			return new StringNotEqualsMatcher(((String)value));
		} else{
			// Other types get Hamcrest equality wrapped in not.
			return CoreMatchers.not(CoreMatchers.equalTo(value));
		}
	}
}
