/*
 * Turns an SNMPv2 trap PDU into a PduVariablesMap in two passes that must run in order. The first
 * pass stores each variable binding under the MIB name that the OID table resolves for it. A
 * binding whose OID cannot be resolved is stored under its SNMP type name instead. The second pass
 * reads the "ceSNMPTRAPtext" string back out of that map, splits it into name=value tokens and
 * stores each one as an SnmpString.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.STERLING_MIB2OidTable;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpOidRecord;
import com.sun.management.snmp.SnmpPduRequest;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpValue;
import com.sun.management.snmp.SnmpVarBind;

import java.util.HashMap;
import java.util.Map;

public class SterlingMibPduProcessor
{
    private static final Logger logger =  Logger.Factory.getLogger(SterlingMibPduProcessor.class);
    /**
     * The binding with this OID carries an SnmpOid value, and the last component of that value is
     * the trap's message number.
     */
    private static final SnmpOid ceMessageOid = new SnmpOid("1.3.6.1.6.3.1.1.4.1.0"); 
    private static STERLING_MIB2OidTable oidTable = new STERLING_MIB2OidTable();

    public static PduVariablesMap processPduRequest(SnmpPduRequest trap) throws InvalidPDUException
    {
        PduVariablesMap pduMap = new PduVariablesMap();
        processPduMembers(pduMap, trap);
        // This must follow processPduMembers, because the iterator takes the trap text from the
        // map. It throws InvalidPDUException if that text is missing, is not an SnmpString or is
        // empty.
        processTrapText(pduMap, trap);

        return pduMap;
    }

    private static void processPduMembers(PduVariablesMap pduMap, SnmpPduRequest trap)
    {
        SnmpVarBind varList[] = trap.varBindList;

        for (int idx = 0; idx < varList.length; idx++)
        {
            SnmpVarBind snmpVar = varList[idx];
            SnmpValue snmpValue = snmpVar.getSnmpValue();
            String name = null;
            try {
                SnmpOidRecord oidRecord = oidTable.resolveVarOid(snmpVar.getOid().toString());
                name = oidRecord.getName();
            } catch (SnmpStatusException e) {
                // An unresolved OID falls back to the value's type name. If that name is already
                // stored, the binding index is appended: a fallback at index 3 whose type name is
                // taken becomes that name followed by "3". Only one such check is made.
                name = snmpValue.getTypeName();
                if(pduMap.get(name) != null)
                {
                    name = name + idx;
                }
            }

            if (snmpVar.getOid().equals(ceMessageOid))
            {
                SnmpOid snmpOid = (SnmpOid)snmpValue;
                long[] oidComponents = snmpOid.longValue();
                // For example, a value ending in .4 gives 4 here, which is then folded to 2.
                long messageOID = oidComponents[oidComponents.length - 1];
                // 3 or 4 are mapped to 1 or 2
                if (messageOID == 3)
                {
                    oidComponents[oidComponents.length - 1] = 1;
                    messageOID = 1;
                }
                else if (messageOID == 4)
                {
                    oidComponents[oidComponents.length - 1] = 2;
                    messageOID = 2;
                }
                pduMap.setMessageOID((int)messageOID);
                // This overrides any name resolved from the table, so the message binding is
                // always stored as "messageOID".
                name = "messageOID";
            }

            pduMap.put(name, snmpValue);
        }
    }

    private static void processTrapText(PduVariablesMap pduMap, SnmpPduRequest trap)
    throws InvalidPDUException
    {
        // One Token is reused for every pair. nextIntoToken overwrites both of its fields on each
        // call, and only a new SnmpString built from the value is stored.
        Token token = new Token();
        TrapTextTokenIterator tokenIterator =
            new TrapTextTokenIterator(pduMap, "ceSNMPTRAPtext");
        while (tokenIterator.hasNext())
        {
            tokenIterator.nextIntoToken(token);
            if (logger.isDebug())
            {
                logger.debug("New Token: " + token.toString());
            }

            pduMap.put(token.name, new SnmpString(token.value));
        }
    }

    /**
     * Parses the same trap text into a separate HashMap and leaves the given map unchanged.
     */
    protected Map parseTrapText(PduVariablesMap pdu) throws InvalidPDUException
    {
        Map result = new HashMap();

        TrapTextTokenIterator ttIter =
            new TrapTextTokenIterator(pdu, "ceSNMPTRAPtext");
        while (ttIter.hasNext())
        {
            Token token = ttIter.next();
            result.put(token.name, new SnmpString(token.value));
        }
        return result;
    }
}
