// Stand-in for the Java SNMP package's SNMPMessage (package snmp, not served by any registry): an
// SNMPv1/SNMPv2c message (version, community, trap PDU) and its BER encoding, which SNMP4J
// (org.snmp4j) writes.
package snmp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import org.snmp4j.PDU;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BEROutputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

public class SNMPMessage {

    private final int version;
    private final String community;
    private final SNMPv1TrapPDU v1Pdu;
    private final SNMPv2TrapPDU v2Pdu;

    public SNMPMessage(int version, String community, SNMPv1TrapPDU pdu) {
        this(version, community, pdu, null);
    }

    public SNMPMessage(int version, String community, SNMPv2TrapPDU pdu) {
        this(version, community, null, pdu);
    }

    private SNMPMessage(int version, String community, SNMPv1TrapPDU v1Pdu, SNMPv2TrapPDU v2Pdu) {
        this.version = version;
        this.community = community;
        this.v1Pdu = v1Pdu;
        this.v2Pdu = v2Pdu;
    }

    public String getCommunityName() {
        return community;
    }

    public SNMPv1TrapPDU getv1TrapPDU() throws SNMPBadValueException {
        if (v1Pdu == null) {
            throw new SNMPBadValueException("The message holds no SNMPv1 trap PDU");
        }
        return v1Pdu;
    }

    public SNMPv2TrapPDU getv2TrapPDU() throws SNMPBadValueException {
        if (v2Pdu == null) {
            throw new SNMPBadValueException("The message holds no SNMPv2 trap PDU");
        }
        return v2Pdu;
    }

    /** The message as a BER SEQUENCE of version, community and PDU. */
    public byte[] getBEREncoding() {
        try {
            PDU pdu = v1Pdu != null ? v1Pdu.toPDU() : v2Pdu.toPDU();
            Integer32 ver = new Integer32(version);
            OctetString comm = new OctetString(community);
            int length = ver.getBERLength() + comm.getBERLength() + pdu.getBERLength();
            ByteBuffer buf = ByteBuffer.allocate(1 + BER.getBERLengthOfLength(length) + length);
            BEROutputStream out = new BEROutputStream(buf);
            BER.encodeHeader(out, BER.SEQUENCE, length);
            ver.encodeBER(out);
            comm.encodeBER(out);
            pdu.encodeBER(out);
            return buf.array();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
