// Stand-in for the Java SNMP package's SNMPTimeTicks (package snmp, not served by any registry): a
// TimeTicks value (hundredths of a second), encoded by SNMP4J (org.snmp4j).
package snmp;

import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public class SNMPTimeTicks extends SNMPObject {

    private final long ticks;

    public SNMPTimeTicks(long ticks) {
        this.ticks = ticks;
    }

    Variable toVariable() {
        return new TimeTicks(ticks);
    }
}
