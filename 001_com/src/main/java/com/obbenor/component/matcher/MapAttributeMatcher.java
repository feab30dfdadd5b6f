/*
 * Applies a wrapped matcher to one entry of a Map, looked up by attribute name; describeTo prints
 * the name followed by the wrapped matcher's own description.
 */
package com.obbenor.component.matcher;

import java.util.Map;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

public class MapAttributeMatcher extends BaseMatcher<Map<String, ?>>{
	private final String attributeName;
	private final Matcher<?> matcher;
	
	public MapAttributeMatcher(String attributeName, Matcher<?> matcher){
		this.attributeName = attributeName;
		this.matcher = matcher;
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("map attribute name : ");
		description.appendValue(this.attributeName);
		description.appendText(" ");
		
		matcher.describeTo(description);
	}

	@Override
	public boolean matches(Object value) {
		// The input must be a Map; any other type ends in a ClassCastException rather than a false
		// result.
		Map<?,?> map = (Map<?, ?>) value;
		
		Object attributeValue = map.get(attributeName);
		// A null value counts as present only when the key exists, and then null is passed to the
		// wrapped matcher; an absent key fails at once.
		if(null == attributeValue){
			if(!map.containsKey(attributeName)){
				return false;
			}
		}
		
		return matcher.matches(attributeValue);
	}

	public String getAttributeName() {
		return attributeName;
	}

	public Matcher<?> getMatcher() {
		return matcher;
	}
	
	
}
