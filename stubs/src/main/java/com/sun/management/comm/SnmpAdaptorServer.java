// Stand-in for the JDMK SNMP API's SnmpAdaptorServer (com.sun.management.comm, not served by any
// registry): the engine's SNMP adaptor, used to send SNMPv1 and SNMPv2c traps to peers. The traps
// are encoded by SNMP4J (org.snmp4j) and sent as UDP datagrams while the adaptor is started. It
// serves no MIB requests on its port: no caller registers a MIB with it.
package com.sun.management.comm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BEROutputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

import com.sun.management.snmp.SnmpInt;
import com.sun.management.snmp.SnmpIpAddress;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;
import com.sun.management.snmp.manager.SnmpParameters;
import com.sun.management.snmp.manager.SnmpPeer;

public class SnmpAdaptorServer {

    private static final OID SYS_UP_TIME = new OID("1.3.6.1.2.1.1.3.0");
    private static final OID SNMP_TRAP_OID = new OID("1.3.6.1.6.3.1.1.4.1.0");

    /** The port requests would be served on, the default trap port, and the send buffer size. */
    private int port = 161;
    private int trapPort = 162;
    private int bufferSize = 1024;

    private boolean online;
    private DatagramSocket socket;
    private int requestId = (int) (System.nanoTime() & 0x7FFFFFFF);

    public void setPort(int port) {
        this.port = port;
    }

    public void setTrapPort(Integer port) {
        this.trapPort = port.intValue();
    }

    public void setBufferSize(Integer s) {
        this.bufferSize = s.intValue();
    }

    public synchronized void start() {
        online = true;
    }

    public synchronized void stop() {
        online = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** Sends an SNMPv1 trap to the peer. */
    public void snmpV1Trap(SnmpPeer peer, SnmpIpAddress agentAddr, SnmpOid enterpOid, int generic, int specific,
            SnmpVarBindList varBindList, SnmpTimeticks time) throws IOException, SnmpStatusException {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(toOid(enterpOid));
        pdu.setAgentAddress(new IpAddress(agentAddr.toString()));
        pdu.setGenericTrap(generic);
        pdu.setSpecificTrap(specific);
        pdu.setTimestamp(time.longValue());
        addAll(pdu, varBindList);
        send(peer, 0, pdu);
    }

    /** Sends an SNMPv2c trap to the peer: sysUpTime.0 and snmpTrapOID.0 first, then the list. */
    public void snmpV2Trap(SnmpPeer peer, SnmpOid trapOid, SnmpVarBindList varBindList, SnmpTimeticks time)
            throws IOException, SnmpStatusException {
        PDU pdu = new PDU();
        pdu.setType(PDU.TRAP);
        pdu.add(new VariableBinding(SYS_UP_TIME, new TimeTicks(time.longValue())));
        pdu.add(new VariableBinding(SNMP_TRAP_OID, toOid(trapOid)));
        addAll(pdu, varBindList);
        send(peer, 1, pdu);
    }

    private void addAll(PDU pdu, SnmpVarBindList varBindList) throws SnmpStatusException {
        if (varBindList != null) {
            for (SnmpVarBind vb : varBindList) {
                pdu.add(new VariableBinding(toOid(vb.getOid()), toVariable(vb.getSnmpValue())));
            }
        }
    }

    private static OID toOid(SnmpOid oid) {
        long[] arcs = oid.longValue();
        int[] value = new int[arcs.length];
        for (int i = 0; i < arcs.length; i++) {
            value[i] = (int) arcs[i];
        }
        return new OID(value);
    }

    private static Variable toVariable(SnmpValue v) throws SnmpStatusException {
        if (v instanceof SnmpString) {
            return new OctetString(v.toString());
        } else if (v instanceof SnmpOid) {
            return toOid((SnmpOid) v);
        } else if (v instanceof SnmpTimeticks) {
            return new TimeTicks(((SnmpTimeticks) v).longValue());
        } else if (v instanceof SnmpInt) {
            return new Integer32(Integer.parseInt(v.toString()));
        } else if (v instanceof SnmpIpAddress) {
            return new IpAddress(v.toString());
        }
        throw new SnmpStatusException("Value cannot be sent: " + v);
    }

    /** Encodes the message (version, community, PDU) and sends it to the peer's host and port. */
    private void send(SnmpPeer peer, int version, PDU pdu) throws IOException {
        DatagramSocket s;
        synchronized (this) {
            if (!online) {
                throw new IOException("SnmpAdaptorServer is not started");
            }
            if (socket == null) {
                socket = new DatagramSocket();
                socket.setSendBufferSize(bufferSize);
            }
            s = socket;
            pdu.setRequestID(new Integer32(requestId++ & 0x7FFFFFFF));
        }
        SnmpParameters params = peer.getParams();
        Integer32 ver = new Integer32(version);
        OctetString community = new OctetString(params == null ? "public" : params.getRdCommunity());
        int length = ver.getBERLength() + community.getBERLength() + pdu.getBERLength();
        ByteBuffer buf = ByteBuffer.allocate(1 + BER.getBERLengthOfLength(length) + length);
        BEROutputStream out = new BEROutputStream(buf);
        BER.encodeHeader(out, BER.SEQUENCE, length);
        ver.encodeBER(out);
        community.encodeBER(out);
        pdu.encodeBER(out);
        s.send(new DatagramPacket(buf.array(), buf.position(), peer.getDestAddr(), peer.getDestPort()));
    }
}
