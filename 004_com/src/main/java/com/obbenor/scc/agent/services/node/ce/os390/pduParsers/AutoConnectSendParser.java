package com.obbenor.scc.agent.services.node.ce.os390.pduParsers;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduRecords.CE_OS390_FunctionCodeLUT;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.InvalidPDUException;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.management.snmp.SnmpValue;

import java.util.TimeZone;

/**
 *          <!-- - - - - - - - - - - - - - - - - - - - - - - - - - - -->
 *          <!--   NOTE:                                             -->
 *          <!-- The following varbinds should correspond to the    -->
 *          <!-- UNBLCLOV displays for OS/390 CONNECT:Enterprise    -->
 *          <!--   AutoConnect Send (RBF with directory)            -->
 *          <!- - - - - - - - - - - - - - - - - - - - - - - - - - - -->
 *
 *          <VarBind varName='FC'          mibID='ceCeNodeTrapFc'      value='D' />
 *          <!-- Returned -->
 *          <VarBind varName='BNO'         mibID='ceCeNodeTrapBframe'       value=' 10'       />
 *          <VarBind varName='BYTE'        mibID='ceCeNodeTrapBytes'       value='64'       />
 *          <VarBind varName='BID'         mibID='ceCeNodeTrapBatchId'        value='                    '       />
 *          <VarBind varName='ID'          mibID='ceCeNodeTrapMbxId'         value='                    '       />
 *          <VarBind varName='BDATE'       mibID='ceCeNodeTrapBDate'        value='MON, 09/27/1999 01:00 PM'       />
 *          <VarBind varName='EDATE'       mibID='ceCeNodeTrapEDate'        value='MON, 09/27/1999 01:00 PM'       />
 *          <VarBind varName='SOURCE'      mibID='ceCeNodeTrapSrcFile'        value='ISH1.ISH1.FRAMES1'       />
 *          <VarBind varName='DEST'        mibID='ceCeNodeTrapDestFile'        value='MBX2                    '       />
 *
 */
public class AutoConnectSendParser extends CEPairedMessageParser {

    /** logger for this object **/
    private Logger logger = Logger.Factory.getLogger(AutoConnectSendParser.class);

    /**
     * Base constructor.
     */
    public AutoConnectSendParser() {
        super();
    }

    /**
     * This method parses a pair of SNMP Pdus into a CONNECT:Enterprise statistic.
     *
     * @param startPduMap  The SNMP PDU - start transfer session
     * @param endPduMap  The SNMP PDU - end transfer session
     * @param tz The timezone used to interpret the pdu's time
     * @return CEStatistic
     */
    public CEStatistic produceStatistic(PduVariablesMap startPduMap, PduVariablesMap endPduMap, TimeZone tz)
        throws InvalidPDUException {
        // This check runs only when assertions are enabled; with them off, a null map fails later
        // with a NullPointerException.
        assert(startPduMap != null && endPduMap != null);

        // The paired base builds the common fields; the transfer fields below are read from the
        // end PDU only.
        CEStatistic ceStatistic = initializeStatistic(startPduMap, endPduMap, tz);

        // LIST is optional; when it is absent, listName stays at its default.
        SnmpValue list = endPduMap.get("LIST");
        if (list != null) {
            ceStatistic.listName = list.toString();
        }

        // On a send, BYTE counts bytes read, not written. It must be a plain decimal integer: "64"
        // parses, but " 64" or an empty value is rejected with CNCE037E.
        SnmpValue bytesRead = endPduMap.get("BYTE");
        if (bytesRead != null) {
            try {
                ceStatistic.bytesRead = new Integer(bytesRead.toString());
            }
            catch (NumberFormatException ex) {
                throw new InvalidPDUException(
                    new EngineMessage("CNCE037E", bytesRead.toString()));
            }
        }

        // Batch ID becomes the source and mailbox ID the destination, mirroring the receive
        // parser. An absent value leaves its field unset.
        SnmpValue batchID = endPduMap.get("BID");
        if (batchID != null) {
            // assume batch ID is source (remotefile), mailbox id is destination (mbx)
            ceStatistic.srcFile = batchID.toString();
        }

        SnmpValue mailboxID = endPduMap.get("ID");
        if (mailboxID != null) {
            ceStatistic.destFile = mailboxID.toString();
        }

        return ceStatistic;

    }

    /**
     * This method returns a string representation of the record ID for
     * this statistic.
     *
     * @param pduMap  The SNMP PDU produced by CONNECT:Enterprise
     * @return String
     */
    protected String recordIdString(PduVariablesMap pduMap)
        throws InvalidPDUException {
        Character functionKey = pduMap.getFunctionKey();
        CE_OS390_FunctionCodeLUT fcLUT = CE_OS390_FunctionCodeLUT.getSingleton();
        // The lookup uses the AutoConnect function-code table, so function keys from other
        // categories are treated as unknown.
        String functionDesc = fcLUT.lookupAutoConnectFC(functionKey);

        // An unknown function key rejects the whole PDU with CNCE036E.
        if (functionDesc == null) {
            throw new InvalidPDUException(
                new EngineMessage("CNCE036E", functionKey.toString()));
        }
        return functionDesc;
    }

    /**
     * CNCE001I marks a send, while the receive parser uses CNCE002I.
     */
    protected String getMessageID() {
        return "CNCE001I";
    }

    protected String categoryString() {
        return "AC";
    }

}
