// Stand-in for the JDMK SNMP API's SnmpPdu (com.sun.management.snmp, not served by any registry):
// a received SNMP message, its PDU type, the address and port it came from and its variable
// bindings. The message is decoded by SNMP4J (org.snmp4j).
package com.sun.management.snmp;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.VariableBinding;

public abstract class SnmpPdu implements Serializable {

    /** The PDU type: its ASN.1 tag, such as 0xA4 for an SNMPv1 trap and 0xA7 for an SNMPv2 trap. */
    public int type;

    public InetAddress address;

    public int port;

    public SnmpVarBind[] varBindList;

    public static String pduTypeToString(int cmd) {
        return PDU.getTypeString((byte) cmd);
    }

    /**
     * Decodes an SNMPv1 or SNMPv2c message received from address:port. Returns null for other
     * versions (SNMPv3 needs a user security model that the callers do not set up).
     */
    static SnmpPdu decode(byte[] data, int length, InetAddress address, int port) throws IOException {
        BERInputStream in = new BERInputStream(ByteBuffer.wrap(data, 0, length));
        BER.MutableByte tag = new BER.MutableByte();
        BER.decodeHeader(in, tag);
        int version = BER.decodeInteger(in, tag);
        BER.decodeString(in, tag); // community
        PDU pdu;
        SnmpPdu result;
        if (version == 0) {
            pdu = new PDUv1();
            result = new SnmpPduTrap();
        } else if (version == 1) {
            pdu = new PDU();
            result = new SnmpPduRequest();
        } else {
            return null;
        }
        pdu.decodeBER(in);
        result.type = pdu.getType() & 0xFF;
        result.address = address;
        result.port = port;
        List<? extends VariableBinding> vbs = pdu.getVariableBindings();
        result.varBindList = new SnmpVarBind[vbs.size()];
        for (int i = 0; i < vbs.size(); i++) {
            VariableBinding vb = vbs.get(i);
            result.varBindList[i] = new SnmpVarBind(new SnmpOid(vb.getOid().toDottedString()),
                    SnmpValue.fromVariable(vb.getVariable()));
        }
        return result;
    }
}
