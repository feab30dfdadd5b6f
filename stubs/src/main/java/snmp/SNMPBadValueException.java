// Stand-in for the Java SNMP package's SNMPBadValueException (package snmp, not served by any
// registry): a value that cannot stand where it is given, such as OID text that does not parse or a
// trap PDU asked of a message of the other version.
package snmp;

public class SNMPBadValueException extends Exception {

    public SNMPBadValueException(String message) {
        super(message);
    }
}
