package com.obbenor.scc.agent.services.node.mq.mqmft;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MQMFTStatisticTest {

	/**
	 * An agent status message, as the node service reads it from its queue, becomes a heartbeat
	 * record that MQMFTNodeService.handleHeartbeat turns into an agent.
	 */
	@Test
	void agentStatusMessageBecomesHeartbeatAgent() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
				+ "<properties>\n"
				+ "<entry key=\"AgentName\">AGENT_ONE</entry>\n"
				+ "<entry key=\"AgentStatus\">READY</entry>\n"
				+ "<entry key=\"QueueManager\">QM_ONE</entry>\n"
				+ "<entry key=\"QueueManagerPort\">1414</entry>\n"
				+ "<entry key=\"AgentOsName\">Linux</entry>\n"
				+ "</properties>";
		MQMFTStatistic stat = new MQMFTStatistic(xml, null);
		assertEquals(99, stat.getEventType());

		MQMFTAgent agent = new MQMFTAgent(stat);
		assertEquals("AGENT_ONE", agent.getAgentName());
		assertEquals("READY", agent.getAgentStatus());
		assertEquals("QM_ONE", agent.getQueueManager());
		assertEquals("1414", agent.getQueueManagerPort());
		assertEquals("Linux", agent.getAgentOsName());
	}
}
