package com.obbenor.component.matcher;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.hamcrest.Matcher;
import org.junit.jupiter.api.Test;

class MatcherTest {

	@Test
	void mapAttributeMatcherComparesNumericStringsAndMissingKeys() {
		MapAttributeMatcher matcher = new MapAttributeMatcher("CC", new BiggerMatcher(4));
		Map<String, Object> event = new HashMap<>();
		event.put("CC", "8");
		assertTrue(matcher.matches(event));
		event.put("CC", "0x1F");
		assertFalse(matcher.matches(event));
		event.put("CC", 4L);
		assertFalse(matcher.matches(event));
		event.remove("CC");
		assertFalse(matcher.matches(event));
	}

	@Test
	void ruleConditionsMatchAnEmptyLiteralAndContainsOnANumber() {
		XPathToMatcher xpath = XPathToMatcher.getInstance();
		Matcher<Map<String, ?>> noText = xpath.createMatcherFromExpression("/event[nodeId='CD1' and text='']");
		Matcher<Map<String, ?>> codeHasOne = xpath.createMatcherFromExpression("/event[contains(CC,'1')]");
		Map<String, Object> event = new HashMap<>();
		event.put("nodeId", "CD1");
		event.put("text", "");
		event.put("CC", 12);
		assertTrue(noText.matches(event));
		assertTrue(codeHasOne.matches(event));
		event.put("text", "copy ended");
		event.put("CC", 8);
		assertFalse(noText.matches(event));
		assertFalse(codeHasOne.matches(event));
	}
}
