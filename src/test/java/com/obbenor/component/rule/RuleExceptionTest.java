package com.obbenor.component.rule;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuleExceptionTest {

	@Test
	void aRuleAddedTwiceIsRefusedWithItsMessage(@TempDir Path dir) throws Exception {
		RuleEngine engine = new RuleEngine();
		engine.setName(dir.resolve("engine").toString());
		engine.addRule(new RuleImpl("cd1Ended", "'/event[nodeId=\"CD1\"]'", new ArrayList<String>()));

		RuleException e = assertThrows(RuleException.class,
				() -> engine.addRule(new RuleImpl("cd1Ended", "'/event[nodeId=\"CD2\"]'", new ArrayList<String>())));
		// the rule services tell an existing rule by this key in the message
		assertTrue(e.getMessage().contains("RULE002E") && e.getMessage().contains("cd1Ended"), e.getMessage());
	}
}
