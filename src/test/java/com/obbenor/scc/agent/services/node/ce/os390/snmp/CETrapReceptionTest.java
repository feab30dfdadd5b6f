package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.SnmpEventReportDispatcher;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;
import com.sun.management.snmp.manager.SnmpParameters;
import com.sun.management.snmp.manager.SnmpPeer;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** A CE node's SNMPv2 trap, sent over UDP, reaches a trap listener and is parsed into its PDU map. */
class CETrapReceptionTest {

	@Test
	void receivedTrapIsParsedIntoPduMap() throws Exception {
		int port;
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		BlockingQueue<Object> received = new ArrayBlockingQueue<>(1);
		SnmpEventReportDispatcher dispatcher = new SnmpEventReportDispatcher(port, InetAddress.getLoopbackAddress(), null, null);
		dispatcher.addTrapListener(new TrapListener() {
			protected void validatePDU(SnmpPduRequest pdu) {
			}

			public void processSnmpTrapV2(SnmpPduRequest pdu) {
				try {
					received.add(SterlingMibPduProcessor.processPduRequest(pdu));
				} catch (InvalidPDUException e) {
					received.add(e);
				}
			}
		});
		Thread thread = new Thread(dispatcher);
		thread.setDaemon(true);
		thread.start();

		SnmpAdaptorServer adaptor = new SnmpAdaptorServer();
		adaptor.start();
		SnmpPeer peer = new SnmpPeer(InetAddress.getLoopbackAddress().getHostAddress(), port);
		SnmpParameters params = new SnmpParameters();
		params.setProtocolVersion(1);
		peer.setParams(params);
		SnmpVarBindList list = new SnmpVarBindList();
		list.addVarBind(new SnmpVarBind(new SnmpOid("1.3.6.1.4.1.1733.4.5.5"), new SnmpString("CEJOB")));
		list.addVarBind(new SnmpVarBind(new SnmpOid("1.3.6.1.4.1.1733.4.5.11"), new SnmpString("KEY=CE0001 FUNC=C ID=\"MY BOX\"")));
		adaptor.snmpV2Trap(peer, new SnmpOid("1.3.6.1.4.1.1733.4.0.4"), list, new SnmpTimeticks(6000));

		Object result = received.poll(10, TimeUnit.SECONDS);
		adaptor.stop();
		dispatcher.close();
		PduVariablesMap map = (PduVariablesMap) result;
		// The trap OID's last arc 4 is mapped to message 2; sysUpTime is kept under its type name.
		assertEquals(2L, map.getMessageOID().longValue());
		assertEquals(60000L, map.getServerUptime());
		assertEquals("CEJOB", map.get("ceJobName").toString());
		assertEquals("CE0001", map.getMessageKey());
		assertEquals('C', map.getFunctionKey().charValue());
		assertEquals("MY BOX", map.get("ID").toString());
	}

	/** The trap text keeps a mailbox name that holds a letter outside ASCII. */
	@Test
	void trapTextKeepsNonAsciiLetters() throws Exception {
		SnmpPduRequest pdu = new SnmpPduRequest();
		pdu.varBindList = new SnmpVarBind[] {
				new SnmpVarBind(new SnmpOid("1.3.6.1.4.1.1733.4.5.11"), new SnmpString("KEY=CE0001 ID=\"BO\u00CETE 1\""))};
		assertEquals("BO\u00CETE 1", SterlingMibPduProcessor.processPduRequest(pdu).get("ID").toString());
	}
}
