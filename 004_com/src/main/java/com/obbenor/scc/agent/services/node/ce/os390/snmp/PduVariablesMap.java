/*
 * Holds one trap PDU's variables by name and reads typed fields from them. A missing or malformed
 * value becomes an InvalidPDUException with its own message code. The map is filled through put
 * and the package-private setMessageOID, then read through the getters. KEY, FUNC, ceJobId,
 * TimeTicks and the message OID are required and throw when absent. APKEY and ceVersion are
 * optional and return null.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PduVariablesMap {

    private Map snmpObjectLUT;

    private Long messageOID;

    public final static String NodeId = "NodeId";

    public final static String NodeType = "NodeType";

    public PduVariablesMap() {
        snmpObjectLUT = new HashMap();
    }

    public void put(String name, SnmpValue snmpValue) {
        snmpObjectLUT.put(name, snmpValue);
    }

    public SnmpValue get(String name) {
        return (SnmpValue) snmpObjectLUT.get(name);
    }

    public Set keys() {
        return snmpObjectLUT.keySet();
    }

    /**
     * Throws rather than returning null, so setMessageOID must have been called before this is
     * read.
     */
    public Long getMessageOID() throws InvalidPDUException {
        if (messageOID == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE047E"));
        }
        return messageOID;
    }

    void setMessageOID(Long messageOID) {
        this.messageOID = messageOID;
    }

    /**
     * Boxes the primitive and delegates, so both overloads store into the same Long field.
     */
    void setMessageOID(long messageOID) {
        setMessageOID(new Long(messageOID));
    }

    public String getMessageKey() throws InvalidPDUException {
        // The cast throws ClassCastException, not InvalidPDUException, if KEY holds an SnmpValue
        // of another type.
        SnmpString msgKeyVal = (SnmpString) snmpObjectLUT.get("KEY");

        if (msgKeyVal == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE048E"));
        }

        return msgKeyVal.toString();
    }

    public Character getFunctionKey() throws InvalidPDUException {
        SnmpString msgKeyVal = (SnmpString) snmpObjectLUT.get("FUNC");

        if (msgKeyVal == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE049E"));
        }

        String msgKeyStr = msgKeyVal.toString();
        // FUNC must be exactly one character. "C" yields 'C'; an empty value or "CC" fails with
        // CNCE050E naming the value.
        if (msgKeyStr.length() != 1) {
            throw new InvalidPDUException(new EngineMessage("CNCE050E", msgKeyStr));
        }

        return new Character(msgKeyStr.charAt(0));
    }

    public String getLicenceInformation() throws InvalidPDUException {
        SnmpString licenseInfo = (SnmpString) snmpObjectLUT.get("APKEY");

        // An absent APKEY is allowed and yields null. A present but empty APKEY is rejected.
        if (licenseInfo == null) {
            return null;
        }

        String licenseInfoStr = licenseInfo.toString();
        if (licenseInfoStr.length() < 1) {
            throw new InvalidPDUException(new EngineMessage("CNCE051E"));
        }

        return licenseInfoStr;
    }

    /**
     * The ceVersion of the PDU, or null when it holds none.
     */
    public String getVersionInformation() {
        // Read as a plain Object and converted with toString, so any SnmpValue type is accepted
        // here, unlike the casting getters.
        Object version = snmpObjectLUT.get("ceVersion");
        return version == null ? null : version.toString();
    }

    public String getCeJobID() throws InvalidPDUException {
        SnmpString ceJobId = (SnmpString) snmpObjectLUT.get("ceJobId");

        if (ceJobId == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE052E"));
        }

        String ceJobIdStr = ceJobId.toString();
        if (ceJobIdStr.length() < 1) {
            throw new InvalidPDUException(new EngineMessage("CNCE053E"));
        }

        return ceJobIdStr;
    }

    public long getServerUptime() throws InvalidPDUException {
        Object timeTicksObj = snmpObjectLUT.get("TimeTicks");

        if (timeTicksObj == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE054E"));
        }

        SnmpTimeticks timeTicks = (SnmpTimeticks) timeTicksObj;

        if (timeTicks == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE055E"));
        }

        // TimeTicks count hundredths of a second, so 12345 ticks give 123450 ms.
        long timeTicksl = timeTicks.longValue();

        // Convert from 100ths of a second to ms
        return timeTicksl * 10;
    }
}
