/*
 * Matches input text against a regular expression compiled once in the constructor, so an invalid
 * expression fails at construction with PatternSyntaxException.
 */
package com.obbenor.component.matcher;

import com.ibm.commerce.cache.CacheUtilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

/**
 * This class is a Matcher for Patterns defined in the RegularExpressionMatcher
 */
public class RegularExpressionMatcher extends BaseMatcher<CharSequence> {

	private final String regularExpression;
	private final Pattern pattern;

	public RegularExpressionMatcher(String regularExpression) {
		this.regularExpression = regularExpression;
		this.pattern = Pattern.compile(regularExpression);
	}

	@Override
	public boolean matches(Object value) {
		if (value == null){
			return false;
		}

		// Values that are not text are converted with safeToString first; the result is searched
		// only if it is a CharSequence, otherwise the match fails.
		if (!(value instanceof CharSequence)) {
			value = CacheUtilities.safeToString(value);
		}

		if (value instanceof CharSequence) {
			Matcher matcher = pattern.matcher((CharSequence) value);

			// find succeeds on a match anywhere, so "b" matches "abc"; a whole-string test needs ^
			// and $ in the expression.
			return matcher.find();
		} else {
			return false;
		}
	}

	/**
	 * Appends the description of the Matcher to the given Description object.
	 */
	public void describeTo(Description description) {
		description.appendText("matching regular expression : ");
		description.appendValue(regularExpression);
	}

	public String getRegularExpression() {
		return regularExpression;
	}

}
