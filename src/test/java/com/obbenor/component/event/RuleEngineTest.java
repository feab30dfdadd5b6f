package com.obbenor.component.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.management.Notification;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleImpl;
import com.obbenor.component.rule.action.OSCommand;

class RuleEngineTest {

	static class RecordingAction implements Action {
		final List<Notification> fired = Collections.synchronizedList(new ArrayList<Notification>());

		public void execute(Notification notification) {
			fired.add(notification);
		}

		public String getID() {
			return "notifyOps";
		}
	}

	private static EventNotification event(String nodeId) {
		EventNotification event = new EventNotification(new Object());
		event.setEventType("4");
		event.setAttribute("nodeId", nodeId);
		return event;
	}

	@Test
	void matchingEventFiresTheRuleActionAndOthersDoNot(@TempDir Path dir) throws Exception {
		RuleEngine engine = new RuleEngine();
		// the engine writes its rule set XSL under its name
		engine.setName(dir.resolve("engine").toString());
		RecordingAction action = new RecordingAction();
		engine.addAction(action);
		List<String> actions = new ArrayList<String>();
		actions.add(action.getID());
		engine.addRule(new RuleImpl("cd1Ended", "'/event[nodeId=\"CD1\" and eventType=\"4\"]'", actions));

		DefaultEventHandler handler = new DefaultEventHandler();
		handler.setRuleEngine(engine);

		EventNotification other = event("CD2");
		assertNull(handler.findMatch(other));

		EventNotification match = event("CD1");
		Rule rule = handler.findMatch(match);
		assertEquals("cd1Ended", rule.getID());
		assertEquals("cd1Ended", match.getAttribute("ruleId"));
		handler.executeActions(rule, match);
		assertEquals(Collections.singletonList(match), action.fired);
	}

	@Test
	void actionOfDeletedRulesCanBeDeleted(@TempDir Path dir) throws Exception {
		RuleEngine engine = new RuleEngine();
		engine.setName(dir.resolve("engine").toString());
		RecordingAction action = new RecordingAction();
		engine.addAction(action);
		engine.addRule(new RuleImpl("cd1Ended", "'/event[nodeId=\"CD1\"]'", new ArrayList<String>(Collections.singletonList(action.getID()))));

		engine.deleteAllRules(true);
		assertSame(action, engine.deleteAction(action.getID()));
	}

	@Test
	void osCommandWithoutParametersGetsTheEventDocument(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("event.xml");
		Path script = Files.write(dir.resolve("save.sh"), ("#!/bin/sh\nprintf '%s' \"$1\" > " + out + ".tmp && mv " + out + ".tmp " + out + "\n").getBytes());
		assertTrue(script.toFile().setExecutable(true));

		new OSCommand("save", script.toString()).execute(event("CD1"));
		for (int i = 0; i < 100 && !Files.exists(out); i++) {
			Thread.sleep(100);
		}
		assertTrue(new String(Files.readAllBytes(out)).startsWith("<"));
	}

	@Test
	void osCommandThatWritesMoreThanAPipeHoldsRunsToItsEnd(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("done");
		// 20,000 lines of output, more than a pipe buffers, before the script's last step
		Path script = Files.write(dir.resolve("chatty.sh"), ("#!/bin/sh\nseq 20000\ntouch " + out + "\n").getBytes());
		assertTrue(script.toFile().setExecutable(true));

		new OSCommand("chatty", script.toString()).execute(event("CD1"));
		for (int i = 0; i < 100 && !Files.exists(out); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.exists(out));
	}
}
