package com.obbenor.component.matcher;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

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
}
