// Stand-in for the Java SNMP package's SNMPSequence (package snmp, not served by any registry): the
// variable-binding list of a trap PDU, in the order the pairs are added.
package snmp;

import java.util.ArrayList;
import java.util.List;

public class SNMPSequence {

    /** The pairs; the trap sender of this package shortens it to fit a datagram. */
    final List<SNMPVariablePair> sequence;

    public SNMPSequence() {
        this(new ArrayList<SNMPVariablePair>());
    }

    public SNMPSequence(List<SNMPVariablePair> pairs) {
        sequence = pairs;
    }

    public void addSNMPObject(SNMPVariablePair pair) {
        sequence.add(pair);
    }
}
