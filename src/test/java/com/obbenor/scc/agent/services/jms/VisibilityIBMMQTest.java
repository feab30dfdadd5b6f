package com.obbenor.scc.agent.services.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Visibility events over the IBM MQ binding, which the MQ client stand-in hands on to a broker at host and port. */
class VisibilityIBMMQTest {

	private static Properties ibmMQ(int port) {
		Properties props = new Properties();
		props.setProperty("JMS_PROVIDER", "IBM_MQ");
		props.setProperty("TOPIC_NAME", "CC.VISIBILITY");
		props.setProperty("HOST", "127.0.0.1");
		props.setProperty("PORT", String.valueOf(port));
		props.setProperty("CHANNEL", "SYSTEM.DEF.SVRCONN");
		props.setProperty("QUEUE_MANAGER", "QM1");
		return props;
	}

	@Test
	void publishedEventReachesDurableSubscriber() throws Exception {
		// one JMS API, the JMS 2 one that ActiveMQ sends call: with a JMS 1.1 copy beside it, "target/classes:target/lib/*"
		// may load that one first, and every send throws NoSuchMethodError
		assertEquals(1, java.util.Collections.list(getClass().getClassLoader().getResources("javax/jms/Message.class")).size());
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		TransportConnector connector = broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		try {
			Properties props = ibmMQ(connector.getConnectUri().getPort());
			props.setProperty("SUBSCRIBER", "console1");
			VisibilityClientTopic client = new VisibilityClientTopic();
			client.connect(props);
			VisibilityServerTopic server = new VisibilityServerTopic();
			server.connect(props);
			server.send("<event id=\"1\"/>");

			List<String> received = new ArrayList<String>();
			for (long end = System.currentTimeMillis() + 10000; received.isEmpty() && System.currentTimeMillis() < end;) {
				received.addAll(client.receive(10));
			}
			assertEquals(List.of("<event id=\"1\"/>"), received);
			server.disconnect();
			client.disconnect();
			client.unSubscribe();
		} finally {
			broker.stop();
		}
	}

	@Test
	void sendAfterBrokerRestartReachesNewBroker() throws Exception {
		BrokerService first = new BrokerService();
		first.setPersistent(false);
		first.setUseJmx(false);
		int port = first.addConnector("tcp://127.0.0.1:0").getConnectUri().getPort();
		first.start();
		Properties props = ibmMQ(port);
		props.setProperty("RETRIES", "2");
		props.setProperty("RETRY_WAIT", "0");
		VisibilityServerTopic server = new VisibilityServerTopic();
		server.connect(props);
		first.stop();
		first.waitUntilStopped();
		// the broker comes back on the same port: the next event goes out on a new connection
		BrokerService second = new BrokerService();
		second.setPersistent(false);
		second.setUseJmx(false);
		second.addConnector("tcp://127.0.0.1:" + port);
		second.start();
		try {
			props.setProperty("SUBSCRIBER", "console2");
			VisibilityClientTopic client = new VisibilityClientTopic();
			client.connect(props);
			server.send("<event id=\"2\"/>");
			List<String> received = new ArrayList<String>();
			for (long end = System.currentTimeMillis() + 10000; received.isEmpty() && System.currentTimeMillis() < end;) {
				received.addAll(client.receive(10));
			}
			assertEquals(List.of("<event id=\"2\"/>"), received);
			server.disconnect();
			client.disconnect();
		} finally {
			second.stop();
		}
	}

	@Test
	void topicDumpZippedByAStreamIsReplayed(@TempDir Path dir) throws Exception {
		// the dump as a zip stream writes it: an empty entry (its size 0 recorded) and the log, whose size is left unrecorded
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("topicdumper.log.zip")))) {
			ZipEntry empty = new ZipEntry("empty.log");
			empty.setMethod(ZipEntry.STORED);
			empty.setSize(0);
			empty.setCrc(0);
			zip.putNextEntry(empty);
			zip.putNextEntry(new ZipEntry("topicdumper.log"));
			zip.write("<!-- TopicString: SYSTEM.FTE/Agents/AGENT1 -->\n<agent name=\"AGENT1\"/>\n\n".getBytes("UTF-8"));
		}
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		TransportConnector connector = broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		try {
			Properties props = ibmMQ(connector.getConnectUri().getPort());
			props.setProperty("TOPIC_NAME", "SYSTEM.FTE");
			props.setProperty("SUBSCRIBER", "mftMonitor");
			VisibilityClientTopic client = new VisibilityClientTopic();
			client.connect(props);
			Process replay = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
					MsgGeneratorMQMFT.class.getName(), ".", "127.0.0.1", String.valueOf(connector.getConnectUri().getPort()), "QM1", "SYSTEM.DEF.SVRCONN")
					.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
			boolean ended = replay.waitFor(60, TimeUnit.SECONDS);
			replay.destroyForcibly();
			String output = Files.readString(dir.resolve("out.txt"));
			assertTrue(ended && replay.exitValue() == 0 && output.contains("Published 1 messages"), output);
			List<String> received = new ArrayList<String>();
			for (long end = System.currentTimeMillis() + 10000; received.isEmpty() && System.currentTimeMillis() < end;) {
				received.addAll(client.receive(10));
			}
			assertEquals(List.of("<agent name=\"AGENT1\"/>"), received);
			client.disconnect();
		} finally {
			broker.stop();
		}
	}

	@Test
	void sendWithoutBrokerFailsAfterRetries() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Properties props = ibmMQ(port);
		props.setProperty("RETRIES", "2");
		props.setProperty("RETRY_WAIT", "0");
		VisibilityServerTopic server = VisibilityServerTopic.getVisibilityServer(props);
		Exception e = assertThrows(Exception.class, () -> server.send("<event/>"));
		assertTrue(e.getMessage().contains("After 2 retries, unable to send message: <event/>"), e.getMessage());
	}
}
