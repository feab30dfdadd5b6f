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
 *          <!--   AC Recv (RBF with directory)                     -->
 *          <!- - - - - - - - - - - - - - - - - - - - - - - - - - - -->
 *
 *          <VarBind varName='FC'          mibID='ceCeNodeTrapFc'      value='E' />
 *          <!-- Returned -->
 *          <VarBind varName='BNO'         mibID='ceCeNodeTrapBframe'       value=' 10'       />
 *          <VarBind varName='BYTE'        mibID='ceCeNodeTrapBytes'       value='64'       />
 *          <VarBind varName='BID'         mibID='ceCeNodeTrapBatchId'        value='                    '       />
 *          <!-- OPT --> <VarBind varName='ID'          mibID='ceCeNodeTrapMbxId'         value='                    '       />
 *          <VarBind varName='BDATE'       mibID='ceCeNodeTrapBDate'        value='MON, 09/27/1999 01:00 PM'       />
 *          <VarBind varName='EDATE'       mibID='ceCeNodeTrapEDate'        value='MON, 09/27/1999 01:00 PM'       />
 *          <VarBind varName='SOURCE'      mibID='ceCeNodeTrapSrcFile'        value='ISH1.ISH1.FRAMES1'       />
 *          <VarBind varName='DEST'        mibID='ceCeNodeTrapDestFile'        value='MBX2                    '       />
 *
 */
public class AutoConnectRecvParser extends CEPairedMessageParser {

    private Logger logger = Logger.Factory.getLogger(AutoConnectRecvParser.class);

    public AutoConnectRecvParser() {
    }

    public CEStatistic produceStatistic(PduVariablesMap startPduMap,  PduVariablesMap endPduMap, TimeZone tz)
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

        // On a receive, BYTE counts bytes written. It must be a plain decimal integer: "64"
        // parses, but " 64" or an empty value is rejected with CNCE035E.
        SnmpValue bytesWritten = endPduMap.get("BYTE");
        if (bytesWritten != null) {
            try {
                ceStatistic.bytesWritten = new Integer(bytesWritten.toString());
            }
            catch (NumberFormatException ex) {
                throw new InvalidPDUException(
                    new EngineMessage("CNCE035E", bytesWritten.toString()));
            }
        }

        // Mailbox ID becomes the source and batch ID the destination, the reverse of the send
        // parser. An absent value leaves its field unset.
        SnmpValue mailboxID = endPduMap.get("ID");
        if (mailboxID != null) {
            // assume mailbox id is source (mbx), batch ID is destination (remotefile)
            ceStatistic.srcFile = mailboxID.toString();
        }

        SnmpValue batchID = endPduMap.get("BID");
        if (batchID != null) {
            ceStatistic.destFile = batchID.toString();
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
        String functionDesc = fcLUT.lookupAutoConnectFC(functionKey);

        if (functionDesc == null) {
            throw new InvalidPDUException(
                new EngineMessage("CNCE036E", functionKey.toString()));
        }
        return functionDesc;
    }


    /**
     * CNCE002I marks a receive, while the send parser uses CNCE001I, although both share category
     * AC.
     */
    protected String getMessageID() {
        return "CNCE002I";
    }

    protected String categoryString() {
        return "AC";
    }

}
