/*
 * Wraps one CxStatistics history record and answers the CxStatistic questions about it. Most
 * getters look up a short key with getKeyValue and return the raw string, which may be null. The
 * constructor reads TYPU once to fix which node started the process and which is remote. The event
 * type and return code are worked out on the first call and cached in fields, so later calls skip
 * the mapping and its logging. The process name and number are cached only once they are non-null.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.cx.sdk.CxStatistics;

import java.util.Date;

/** An implementation of CxStatistic that wraps and delegates to an instance of 
 * com.obbenor.cx.sdk.CxStatistics
 */
public class CxStatisticImpl implements CxStatistic {

    /**
     * getReturnCode compares the cached value against this constant with ==, which works because
     * the field is only ever assigned this constant or BAD_RETURN_CODE.
     */
    public static final String GOOD_RETURN_CODE = "0";
    public static final String BAD_RETURN_CODE = "8";
    public static final String UNKNOWN = "UNKNOWN";
    
    /**
     * Also the code that NodeStatus, ConnectionError and NodeStarted map to in getEventType.
     */
    private static int         DEFAULT_EVENT_TYPE = 5; // NodeStatus event
    /**
     * Looked up once at class initialisation and used only in the error message for unrecognised
     * event types.
     */
    private static String DEFAULT_EVENT_TYPE_DESCR = EventList.getEventTypeDesc( DEFAULT_EVENT_TYPE );

    private Logger logger;
    private CxStatistics cxStatistic;
    
    /**
     * Null means not yet computed; getEventType fills it on its first call.
     */
    private Integer eventType;
    /**
     * Null means not yet computed; getReturnCode fills it on its first call.
     */
    private String returnCode;
    private String processName;
    private String processNumber;
    private boolean localNodeIsProcessOriginator;
    private String origNode;
    private String remoteNode;
    private long sequenceNumber;
        

    /**
     * The logger may be called from getEventType and getReturnCode, so it is needed even though
     * only cxStatistic is checked here.
     */
    public CxStatisticImpl( CxStatistics cxStatistic, long sequenceNumber, Logger logger ) {
        
        if ( cxStatistic == null ) throw new IllegalArgumentException( "cxStatistic may not be null" );
        
        this.cxStatistic = cxStatistic;
        this.sequenceNumber = sequenceNumber;
        this.logger = logger;
        
        // TYPU may not always be set
        String typu = cxStatistic.getKeyValue( "TYPU" );
        // TYPU equal to "I" in any case means the local node started the process, so LNAM is the
        // origin and PNAM is the remote node; any other non-empty value swaps them, e.g. TYPU "R"
        // gives origNode=PNAM and remoteNode=LNAM.
        if ( typu != null && typu.length() > 0 ) {
            localNodeIsProcessOriginator = "I".equalsIgnoreCase( typu );
            if ( localNodeIsProcessOriginator ) {
                origNode = cxStatistic.getKeyValue( "LNAM" );
                remoteNode = cxStatistic.getKeyValue( "PNAM" );
            }
            else {
                origNode = cxStatistic.getKeyValue( "PNAM" );
                remoteNode = cxStatistic.getKeyValue( "LNAM" );    
            }
        }
        else {
            // With no TYPU, origNode and remoteNode stay null, so getOrigNode reports UNKNOWN and
            // getRemoteNode returns null.
            localNodeIsProcessOriginator = true;
        }
    }

    @Override
    public String toString() {
        // Prefixed with the sequence number so log lines from records with identical content can
        // still be told apart.
        return "seq=" + sequenceNumber + " " + cxStatistic.toString();
    }

    @Override
    public long getSequenceNumber() {
        return sequenceNumber;
    }


    @Override
    public Date getRecordDate() {
        return cxStatistic.getRecordDate();
    }
    
    @Override
    public String getMessageId() {
        return cxStatistic.getMessageId();
    }
    
    @Override
    public String getMessageText() {
        return cxStatistic.getMessageText();
    }
    
    @Override
    public int getEventType() {
        // Names are matched without regard to case; a null event type matches no branch, because
        // equalsIgnoreCase(null) is false, and falls through to the default.
        if (eventType == null) {        
            String cxEventType = cxStatistic.getEventType();
            
            // Maps the CX event type name to an event code.
            
            if ("ProcessStepStart".equalsIgnoreCase(cxEventType)) {
            
                eventType = 1;
                
            } else if ("ProcessStepEnd".equalsIgnoreCase(cxEventType)) {
            
                eventType = 2;
                
            } else if ("ProcessStarted".equalsIgnoreCase(cxEventType)) {
            
                eventType = 3;
                
            } else if ("ProcessEnded".equalsIgnoreCase(cxEventType)) {
            
                eventType = 4;
                
            } else if ("NodeError".equalsIgnoreCase(cxEventType)) {
            
                eventType = 11;
                
            } else if ("NodeCommand".equalsIgnoreCase(cxEventType)) {
            
                eventType = 12;
                
            } else if ("NodeStatus".equalsIgnoreCase(cxEventType)) {
            
                eventType = 5;
                
            } else if ("NodeShutdown".equalsIgnoreCase(cxEventType)) {
            
                eventType = 8;
                
            } else if ("NodeLicense".equalsIgnoreCase(cxEventType)) {
            
                eventType = 10;
                
            } else if ("ConnectionStarted".equalsIgnoreCase(cxEventType)) {
            
                eventType = 13;
                
            } else if ("ConnectionShutdownStarted".equalsIgnoreCase(cxEventType)) {
            
                eventType = 14;
                
            } else if ("ConnectionError".equalsIgnoreCase(cxEventType)) {
            
                // connection errors are reported as node status events
            
                eventType = 5;
                
            } else if ("NodeStarted".equalsIgnoreCase(cxEventType)) {
            
                // node start events are reported as node status events
            
                eventType = 5;

            } else {

                // Because the result is cached, the error is logged at most once per record,
                // however often this getter is called.
                eventType = DEFAULT_EVENT_TYPE;

                logger.error("Found a record with unknown event type so using "
                      + DEFAULT_EVENT_TYPE_DESCR + ".  Record: " + cxStatistic );
                
            }
        }

        return eventType.intValue();
    }
    
    @Override
    public String getServerName() {
        // The server name comes from the TOM key.
        return cxStatistic.getKeyValue( "TOM" );
    }
    
    public String[][] getKeyValuePairs() {
        return cxStatistic.getKeyValuePairs();
    }
    
    // return GOOD if PRC and TRC are both 0, else return BAD
    @Override
    public String getReturnCode() {
        // The code starts as good and turns bad on the first failing check; TRC is examined only
        // if PRC left it good.
        if (returnCode == null) {
            returnCode = GOOD_RETURN_CODE;            
            String rcString = null;
            int rc;

            // A null or blank PRC counts as success and leaves the result good.
            rcString = cxStatistic.getPrc();         
            if (rcString != null && rcString.trim().length() > 0) {
                rcString = rcString.trim();

                // skip a leading non-digit prefix before parsing the number
                char firstDigit = rcString.charAt(0);
                // Only one leading character is dropped: "C08" becomes "08", which parses to 8 and
                // gives BAD, while "XY0" becomes "Y0" and fails to parse; a lone "X" leaves "" and
                // also fails.
                if (!Character.isDigit(firstDigit)) {
                    rcString = rcString.substring(1);
                }

                try {
                    rc = Integer.parseInt(rcString);
                    if (rc != 0) {                     
                       returnCode = BAD_RETURN_CODE;
                    }
                }
                catch (NumberFormatException e) {
                    logger.debug("Unable to parse PRC value in record to obtain " +
                            "return code for event (made RC bad and moved on): "
                            + cxStatistic);
                    // Any PRC that cannot be parsed is treated as a failure rather than ignored.
                    returnCode = BAD_RETURN_CODE;
                }
            }
            
            if (returnCode == GOOD_RETURN_CODE) {    

                rcString = cxStatistic.getTrc();         
                if (rcString != null && rcString.trim().length() > 0) {
                    rcString = rcString.trim();
                    // Only the exact text "0000" counts as success after trimming, so "0" or "00"
                    // make the result bad; a null or blank TRC leaves it good.
                    if (!"0000".equals(rcString)) {
                       returnCode = BAD_RETURN_CODE;
                    }
                }   
                
            }
        } 
        return returnCode;
    }
    
    @Override
    public String getProcessName() {
        if (processName == null) {
            // A null lookup is not remembered, so each call repeats it until a value turns up;
            // getFileName reads the same FNAM key without caching.
            processName = cxStatistic.getKeyValue( "FNAM" );
        }
        return processName;
    }
    
    @Override
    public String getProcessNumber() {
        if (processNumber == null) {
            processNumber = cxStatistic.getRequestNumber();
        }
        return processNumber;
    }
    
    @Override
    public String getOrigNode() {
        // A null or empty origin, including the case where TYPU was missing, is reported as
        // UNKNOWN; getRemoteNode has no such fallback.
        return ( origNode != null && origNode.length() > 0 ) ? origNode : UNKNOWN;    
    }
    
    @Override
    public String getRemoteNode() {
        return remoteNode;
    }
    
    @Override
    public boolean isLocalNodeProcessOriginator() {
        return localNodeIsProcessOriginator;
    }
    
    @Override
    public String getBytesTransferred() {
        // Reports the network byte count from NBYT, not the file byte count from FBYT.
        return getNetworkBytes();
    }
    
    @Override
    public String getFileSize() {
        return cxStatistic.getKeyValue( "FSIZ" );
    }
    
    @Override
    public String getLocalFileName() {
        return cxStatistic.getKeyValue( "LPHN" );
    }
    
    @Override
    public String getFileName() {
        return cxStatistic.getKeyValue( "FNAM" );
    }
    
    @Override
    public String getSubmitterId() {
        return cxStatistic.getKeyValue( "REQR" );
    }
    
    @Override
    public String getFileLabel() {
        return cxStatistic.getKeyValue( "FLAB" );
    }
    
    @Override
    public boolean isLocalNodeReceiving() {
        // True only when TDIR is "R" in any case; a missing TDIR gives false.
        return "R".equalsIgnoreCase( cxStatistic.getKeyValue("TDIR") );
    }

    @Override
    public String getRecordDateString() {
        return cxStatistic.getKeyValue( "RDA" );
    }

    @Override
    public String getProcOriginator() {
        return cxStatistic.getKeyValue( "TYPU" );
    }

    @Override
    public String getLocalNodeName() {
        return cxStatistic.getKeyValue( "LNAM" );
    }

    @Override
    public String getOtherNodeName() {
        return cxStatistic.getKeyValue( "PNAM" );
    }

    @Override
    public String getOperatingSystem() {
        return cxStatistic.getKeyValue( "OS" );
    }

    @Override
    public String getNetworkBytes() {
        return cxStatistic.getKeyValue( "NBYT" );
    }

    @Override
    public String getFileBytesTransferred() {
        return cxStatistic.getKeyValue( "FBYT" );
    }

    @Override
    public String getRecordsTransferred() {
        return cxStatistic.getKeyValue( "FNRD" );
    }

    @Override
    public String getTypeRequest() {
        return cxStatistic.getKeyValue( "TYPR" );
    }

    @Override
    public String getTransferDir() {
        return cxStatistic.getKeyValue( "TDIR" );
    }
    
    @Override
    public String getCxReturnCode() {
        // Reads the TRC key directly, untrimmed, unlike getReturnCode, which goes through getTrc.
        return cxStatistic.getKeyValue( "TRC" );
    }

    @Override
    public String getProtocolReturnCode() {
        return cxStatistic.getKeyValue( "PRC" );
    }

    @Override
    public String getSystemReturnCode() {
        return cxStatistic.getKeyValue( "SRC" );
    }

    @Override
    public String getNetworkReturnCode() {
        return cxStatistic.getKeyValue( "NRC" );
    }
    
    @Override
    public String getCxEventType() {
        return cxStatistic.getKeyValue( "EVT");
    }

    @Override
    public String getUTCOffset() {
        return cxStatistic.getKeyValue( "UTCOFFSET" );
    }

    @Override
    public String getBegXferDate() {
        return cxStatistic.getKeyValue( "TBDA" );
    }

    @Override
    public String getEndXferDate() {
        return cxStatistic.getKeyValue( "TEDA" );
    }

    @Override
    public String getUserDataSent() {
        return cxStatistic.getKeyValue( "USDS" );
    }

    @Override
    public String getUserDataReceived() {
        return cxStatistic.getKeyValue( "USDR" );
    }

    @Override
    public String getXferOrigin() {
        return cxStatistic.getKeyValue( "TORG" );
    }

    @Override
    public String getXferDestination() {
        return cxStatistic.getKeyValue( "TDST" );
    }

    @Override
    public String getFileSender() {
        return cxStatistic.getKeyValue( "TSND" );
    }

    @Override
    public String getFileReceiver() {
        return cxStatistic.getKeyValue( "TRCV" );
    }

    @Override
    public String getXferID() {
        return cxStatistic.getKeyValue( "TIDT" );
    }

    @Override
    public String getXferProtocol() {
        return cxStatistic.getKeyValue( "PROT" );
    }
    
    @Override
    public String getLinkType() {
        return cxStatistic.getKeyValue( "TYPL" );
    }
}
