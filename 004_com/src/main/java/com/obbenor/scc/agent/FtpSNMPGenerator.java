package com.obbenor.scc.agent;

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
 * Class used to send a trap.
 *
 */
public class FtpSNMPGenerator {
    // Used for updating ticks
    private static int ticks = 1;
    /**
     * Sent as the node type in every trap.
     */
    private static final String os = System.getProperty("os.name");

    /**
     * Sent as the connect type in every trap.
     */
    private static final String FTP = "FTP Server";
    
    private String destAddress;
    private int destPort;
    private static SNMPExtendedTrapSender trapSender;

    /**
     * Sets the address of the CC
     * @param destAddress
     * @param destPort
     */
    public FtpSNMPGenerator(String destAddress, int destPort) {
        this.destAddress = destAddress;
        this.destPort = destPort;
    }

    /**
     * Method returns an instance of SNMPExtendedTrapSender which is used to send
     * traps to the CC
     * @exception Exception thrown if we can not instantiate an SNMPExtended TrapSender
     * @return instance of SNMPExtendedTrapSender which is used to send traps
     */
    private static synchronized SNMPExtendedTrapSender getSNMPTrapSender() throws Exception {
        if (trapSender != null) {
            return trapSender;
        }
        SNMPExtendedTrapSender ts = null;
        try{
            ts = new SNMPExtendedTrapSender();
        } catch (SocketException e) {
            throw new Exception("Unable to get source port to send trap from: "+e.getMessage(),e);
        }
        trapSender = ts;
        return ts;
    }

    /**
     * Sends a trap built from the given event.
     *
     * @param event Map that is sent containing
     * key = the event key, resolved to an oid
     * value = value of the key
     * @exception Exception thrown if an event can not be sent
     */
    public void sendTrap(Map event) throws Exception {
        // The sender is created once and reused for each trap, by every generator.
        SNMPExtendedTrapSender ts = this.getSNMPTrapSender();

        SNMPSequence varBindList = new SNMPSequence();

        Iterator eventKeys = event.keySet().iterator();
        while (eventKeys.hasNext()) {
            String eventKey = (String) eventKeys.next();
            // Every key must map to an OID; one unknown key aborts the whole trap before anything
            // is sent.
            String oid = ConnectOIDs.getOID(eventKey);
            if (oid == null) {
                throw new Exception("Trap not sent, Unknown event key specified: "+ eventKey);
            } else {
                SNMPObjectIdentifier snmpOid = new SNMPObjectIdentifier(oid);
                // Values are cast to String, so a non-String value throws ClassCastException.
                SNMPBitString value = new SNMPBitString((String)event.get(eventKey));
                SNMPVariablePair oidValuePair = new SNMPVariablePair(snmpOid,value);
                varBindList.addSNMPObject(oidValuePair);
            }
        }
        //add on node type and connect type
        varBindList.addSNMPObject(new SNMPVariablePair(
                   new SNMPObjectIdentifier(ConnectOIDs.getOID("c_connectType")),
                   new SNMPBitString(FTP)));
        // These two bindings always follow the event's own bindings, connect type first.
        varBindList.addSNMPObject(new SNMPVariablePair(
                   new SNMPObjectIdentifier(ConnectOIDs.getOID("c_nodeType")),
                   new SNMPBitString(os)));

        // ticks is static and unlocked, shared by all instances; the first trap sent from this JVM
        // carries 1.
        SNMPv2TrapPDU pdu = new SNMPv2TrapPDU(
                            new SNMPTimeTicks(ticks++),
                            new SNMPObjectIdentifier("1.3.6.1.4.1.1733.6.1.62.2"),
                            varBindList);

        // Resolved on every send; an unknown host throws before anything is sent.
        InetAddress ina = InetAddress.getByName(destAddress);
        ts.sendTrap(ina, "community", pdu, destPort);
    }
}
