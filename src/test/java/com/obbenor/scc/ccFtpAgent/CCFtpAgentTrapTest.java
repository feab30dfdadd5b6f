package com.obbenor.scc.ccFtpAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.PDU;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.VariableBinding;

import com.obbenor.scc.agent.services.node.ftp.FtpServerTrapImpl;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpVarBind;

/** The FTP agent's event, sent as an SNMPv2c trap, reaches a UDP listener on this machine. */
class CCFtpAgentTrapTest {

	private static final String FIELD = "1.3.6.1.4.1.1733.6.1.63.";

	@Test
	void eventXmlArrivesAsTrap(@TempDir Path dir) throws Exception {
		try (DatagramSocket listener = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			Path config = dir.resolve("agent.xml");
			Files.writeString(config, "<agent><engineHostName>127.0.0.1</engineHostName><engineServicePort>"
					+ listener.getLocalPort() + "</engineServicePort></agent>");
			System.setProperty(CCFtpAgentAttr.CONFIG_FILENAME_PROPERTY, config.toString());
			try {
				CCFtpAgent.sendTrap(new String[] { "<trap><c_eventId>PSTR</c_eventId></trap>" });
			} finally {
				System.clearProperty(CCFtpAgentAttr.CONFIG_FILENAME_PROPERTY);
			}
			List<? extends VariableBinding> vbs = receive(listener, 4096).getVariableBindings();
			assertEquals(5, vbs.size());
			assertEquals("1.3.6.1.2.1.1.3.0", vbs.get(0).getOid().toDottedString());
			assertEquals("1.3.6.1.6.3.1.1.4.1.0", vbs.get(1).getOid().toDottedString());
			assertEquals("1.3.6.1.4.1.1733.6.1.62.2", vbs.get(1).getVariable().toString());
			assertBinding(FIELD + "1", "PSTR", vbs.get(2));
			assertBinding(FIELD + "88", "FTP Server", vbs.get(3));
			assertBinding(FIELD + "3", System.getProperty("os.name"), vbs.get(4));
		}
	}

	/** A trap over 2048 bytes loses bindings from its end until it fits; sysUpTime and the trap OID stay. */
	@Test
	void oversizedTrapIsCutToFit() throws Exception {
		try (DatagramSocket listener = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			Map<String, String> event = new HashMap<>();
			for (int i = 1; i <= 12; i++) {
				event.put(ConnectOIDs.getField(FIELD + (40 + i)), "x".repeat(300));
			}
			new SNMPGenerator("127.0.0.1", listener.getLocalPort(), null).sendTrap(event);
			List<? extends VariableBinding> vbs = receive(listener, 2048).getVariableBindings();
			assertTrue(vbs.size() > 2 && vbs.size() < 14, "bindings: " + vbs.size());
			assertEquals("1.3.6.1.2.1.1.3.0", vbs.get(0).getOid().toDottedString());
			assertEquals("1.3.6.1.4.1.1733.6.1.62.2", vbs.get(1).getVariable().toString());
			assertEquals("x".repeat(300), vbs.get(vbs.size() - 1).getVariable().toString());
		}
	}

	/** The node reads a trap with the server's own time and only a stop time, as a command's trap has. */
	@Test
	void trapWithOnlyAStopTimeIsRead() throws Exception {
		try (DatagramSocket listener = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			new SNMPGenerator("127.0.0.1", listener.getLocalPort(), null).sendTrap(Map.of("c_recId", "CWD",
					"c_dateTime", "2024.100 10:00:02.000000 00000000", "c_stopTime", "10:00:01.00"));
			SnmpPduRequest trap = new SnmpPduRequest();
			trap.varBindList = receive(listener, 4096).getVariableBindings().stream().map(vb -> new SnmpVarBind(
					new SnmpOid(vb.getOid().toDottedString()), new SnmpString(vb.getVariable().toString())))
					.toArray(SnmpVarBind[]::new);
			FtpServerTrapImpl ftpTrap = new FtpServerTrapImpl(trap, TimeZone.getTimeZone("UTC"));
			assertEquals(Instant.parse("2024-04-09T10:00:01Z"), ftpTrap.getStopTime().toInstant());
		}
	}

	private static void assertBinding(String oid, String value, VariableBinding vb) {
		assertEquals(oid, vb.getOid().toDottedString());
		assertEquals(value, vb.getVariable().toString());
	}

	/** Receives one SNMPv2c message of at most maxLength bytes and decodes its PDU. */
	private static PDU receive(DatagramSocket listener, int maxLength) throws Exception {
		listener.setSoTimeout(10000);
		DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
		listener.receive(packet);
		assertTrue(packet.getLength() <= maxLength, "length " + packet.getLength());
		BERInputStream in = new BERInputStream(ByteBuffer.wrap(packet.getData(), 0, packet.getLength()));
		BER.MutableByte tag = new BER.MutableByte();
		BER.decodeHeader(in, tag);
		assertEquals(1, BER.decodeInteger(in, tag));
		assertEquals("community", new String(BER.decodeString(in, tag)));
		PDU pdu = new PDU();
		pdu.decodeBER(in);
		assertEquals(PDU.TRAP, pdu.getType());
		return pdu;
	}
}
