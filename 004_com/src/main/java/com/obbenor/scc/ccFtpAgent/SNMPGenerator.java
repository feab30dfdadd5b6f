package com.obbenor.scc.ccFtpAgent;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.Iterator;
import java.util.Map;

import snmp.SNMPBitString;
import snmp.SNMPExtendedTrapSender;
import snmp.SNMPObjectIdentifier;
import snmp.SNMPSequence;
import snmp.SNMPTimeTicks;
import snmp.SNMPVariablePair;
import snmp.SNMPv2TrapPDU;

/**
 * SNMPGenerator class generates snmp trap information and
 * then a trap packet in the supplied SNMP packet structure.
 */
public class SNMPGenerator {

	/**
	 * Shared by every instance. Each trap sends the current value as sysUpTime and then increments
	 * it, so the first trap carries 1 and the count keeps rising across all destinations.
	 */
	private static int                 ticks         = 1;

	private static final String os  = System.getProperty("os.name");
	private static final String FTP = "FTP Server";
	
	private String destAddress;
	private int    destPort;
	private PortRange portRange;

	public SNMPGenerator(String destAddress, int destPort, PortRange portRange) {
		this.destAddress = destAddress;
		this.destPort    = destPort;
		this.portRange   = portRange;
	}
	
	/** Built by the first trap and reused by every generator, so no trap leaves a socket open. */
	private static SNMPExtendedTrapSender sharedSender;

	private SNMPExtendedTrapSender getSNMPTrapSender() throws Exception {
		synchronized (SNMPGenerator.class) {
			if (sharedSender == null)
				sharedSender = newSNMPTrapSender();
			return sharedSender;
		}
	}

	/**
	 * newSNMPTrapSender initializes a SNMP Trap Sender
	 */
	private SNMPExtendedTrapSender newSNMPTrapSender() throws Exception {
		SNMPExtendedTrapSender trapSender = null;
		
		// Without a range, the sender is built with no port argument, and a SocketException
		// becomes a plain Exception that keeps the cause.
		if (portRange == null) { // No port range was specified
			try {
				trapSender = new SNMPExtendedTrapSender();
			} catch (SocketException e) {
				throw new Exception("Unable to get source port to send trap from: " + e.getMessage(), e);
			}
		} else {
			// Tries each port from the range in turn until a socket opens. A start() or next()
			// value of zero or below ends the search.
			int localPort = portRange.start();
			while((localPort > 0) && (trapSender == null)) {
				try {
					trapSender = new SNMPExtendedTrapSender(localPort);
				} catch (SocketException e) {
					trapSender = null;
					localPort = portRange.next();
				}
			}
			// Have not found a port to create a socket on... 
			if (trapSender == null) {
				throw new Exception("Unable to get source port in range to send trap from");
			}
		}
		return trapSender;
	}

	/**
	 * sendTrap() sends a SNMP V2 trap packet to the specified destination
	 */
	public void sendTrap(Map event) throws Exception {
		// The sender is created once and reused for every trap sent.
		SNMPExtendedTrapSender trapSender = getSNMPTrapSender();
        
		SNMPSequence varBindList = new SNMPSequence();

		// add the VarBind pairs from the parms
		Iterator eventKeys = event.keySet().iterator();
		while(eventKeys.hasNext()) {
			// Keys and values must both be Strings, or the casts throw.
			String eventKey = (String) eventKeys.next();
			String oid = ConnectOIDs.getOID(eventKey);
			
			// One unknown key aborts the whole trap before anything is sent.
			if (oid == null) {
				throw new Exception("Trap not sent, Unknown event key specified: " + eventKey);
			}
			
			SNMPObjectIdentifier snmpOid = new SNMPObjectIdentifier(oid);
			SNMPBitString value = new SNMPBitString((String) event.get(eventKey));
			SNMPVariablePair oidValuePair = new SNMPVariablePair(snmpOid, value);
			varBindList.addSNMPObject(oidValuePair);
		}

		// Add the connect type to the sequence
		varBindList.addSNMPObject(new SNMPVariablePair(new SNMPObjectIdentifier(ConnectOIDs.getOID("c_connectType")), new SNMPBitString(FTP)));
		
		// add the node type to the sequence
		varBindList.addSNMPObject(new SNMPVariablePair(new SNMPObjectIdentifier(ConnectOIDs.getOID("c_nodeType")), new SNMPBitString(os)));
		
		// add the trap packet using sysUpTime. This is a mandatory
		// pair in V2.
		SNMPv2TrapPDU pdu = new SNMPv2TrapPDU(
				new SNMPTimeTicks(ticks++), new SNMPObjectIdentifier("1.3.6.1.4.1.1733.6.1.62.2"),
				varBindList);

		InetAddress inetAddress = InetAddress.getByName(destAddress);
		// The community string is fixed, and the host name is resolved again on each send.
		trapSender.sendTrap(inetAddress, "community", pdu, destPort);
	}

}
