package com.obbenor.scc.agent.services.node.universal;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeAttributes;
import com.obbenor.scc.common.NodeServiceException;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** The engine's universal agent client (Agent) against the agent that UniversalAgentServer serves with Axis. */
class UniversalAgentServerTest {

	@Test
	void agentServedWithAxisAnswersTheEnginesCalls() throws Exception {
		String address = "http://127.0.0.1:" + freePort() + "/uns/services/universalAgentService";
		Agent.simpleAddress = address.replace("/uns/", "/none/");
		Agent absent = new Agent(new CEUnixNodeAttributes());
		assertTrue(absent.connect());
		assertThrows(NodeServiceException.class, absent::getHealth);

		UniversalAgentServer.main(new String[] { address });
		Agent.simpleAddress = address;
		Agent agent = new Agent(new CEUnixNodeAttributes());
		assertTrue(agent.connect());
		// UniversalAgentImpl reports no health and no activity
		assertNull(agent.getHealth());
		assertNull(agent.getCurrentActivity());
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
