/*
 * Wraps one XML row of a transfer session record and exposes its element values through the typed
 * getters of the AftRecord contract. The Node constructor has the super class keep the row as a
 * string, then fills the inherited element map. The getters read their keys from that map on first
 * use and keep the raw string in a private field. Flag getters convert the cached string with
 * getBoolValue on every call. The disconnect time strings depend on the connection success flag,
 * and the inherited Date getters parse whatever strings these methods return.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

/**
 * Default implementation of the {@link AftRecord} interface. This class will read the element
 * values of the row into the map that is declared in the super class.  It will also cache
 * commonly used fields.
 *
 * @see XMLUtil
 */
public class AftRecordImpl extends AftRecordAbstract {

    /**
     * Each field below holds the raw map value for one key once it has been read. A null means
     * either not yet read or absent from the row, so an absent key is looked up again on every
     * call.
     */
    private String wfName;
    
    private String messageId;
    
    private String messageName;
    
    private String errorMsg;
    
    private String xferErrorMsg;

    private String statusCode;
    
    private String xferStatusCode;

    /**
     * Remote File Name.
     */
    private String remoteFileName;

    /**
     * Document Name.
     */
    private String documentName;

    /** Cache the session id. */
    private String sessionId;
    
    private String transferId;

    /** Cache the session archive id. */
    private String sessionArchiveId;

    /** The unique Id for the child session. */
    private String childSessionId;

    /** Cache the document id. */
    private String documentId;

    /** Cache the mailbox path. */
    private String mailboxPath;

    /** Cache the principal. */
    private String principal;

    /** KB transferred so far. */
    private String kBytesTransferred;

    /** Cache the work flow id. */
    private String wfId;

    /** Cache the work flow step. */
    private String wfStep;

    /** Cache the file size. */
    private String fileSize;
    
    private String adaptorName;

    private String adaptorType;
    
    private String psInstance;
    
    private String protocol;

    /**
     * Raw IS_SECURE string. Like the other flag fields below, it stays a string, and isSecure
     * converts it with getBoolValue each time it is asked.
     */
    private String secure;
    
    private String startWfId;

    private String startWfStep;

    private String endWfId;

    private String endWfStep;

    private String secureMode;

    private String endPoint1;

    private String endPort1;

    private String endPoint2;
    
    private String endPort2;
    
    private String localInit;

    private String put;

    private String binaryTransfer;

    /**
     * Raw CON_IS_SUCCESS value. Besides isConSuccess, it decides whether the disconnect time
     * getters read their own keys or fall back to the connection times.
     */
    private String conSuccess;

    private String transferSuccess;

    private String disSuccess;

    /** Cache the connection end time string. */
    private String connectionEndTimeString;

    /** Cache the connection start time string. */
    private String connectionStartTimeString;

    /** Cache the disconnect start time string. */
    private String disconnectStartTimeString;

    /** Cache the disconnect end time string. */
    private String disconnectEndTimeString;

    /** Cache the start step time string. */
    private String stepStartTimeString;

    /** Cache the end step time string. */
    private String stepEndTimeString;

    /**
     * Just call the super class.
     */
    public AftRecordImpl() {
        // This class fills nothing into the element map here, so the getters return only what is
        // present in that map when they are first called.
        super();
    }

    /**
     * Constructor that will store the raw xml String of the Node and read its element values.
     * 
     * @param row the Document element
     */
    public AftRecordImpl(final Node row) {
        // The super constructor stores the row as an XML string before the map is filled.
        super(row);
        // Fills the inherited element map from the row's elements. Every getter reads from this
        // map, and no field is cached yet at this point.
        XMLUtil.initElementValueMap(row, this.elementValueMap);
    }

    /**
     * @return the full work flow name
     */
    @Override
    public String getWfName() {
        // Read once and cached. A missing or empty name is replaced only when isAssociatedWithWf,
        // driven by START_WFID, says the record belongs to a workflow.
        if (wfName == null) {
        	wfName = this.elementValueMap.get(WF_NAME);
            // A record associated with a workflow but without its name gets UNKNOWN.
            if (((wfName == null) || (wfName.length() == 0)) && this.isAssociatedWithWf()) {
            	// Example: an empty WFD_NAME with START_WFID "42" gives "Unknown". With START_WFID
            	// "-1", the empty string is cached and returned unchanged.
            	wfName = UNKNOWN;
            }
        }
        return this.wfName;
    }

    @Override
    public String getMessageId() {
        // This is the same lazy pattern as the other plain getters: the map value is copied into
        // the field on the first call and returned from the field afterwards.
        if (this.messageId == null) {
            this.messageId = this.elementValueMap.get(MESSAGE_ID);
        }
        return this.messageId;
    }

    @Override
    public String getMessageName() {
        if (this.messageName == null) {
            this.messageName = this.elementValueMap.get(MESSAGE_NAME);
        }
        return this.messageName;
    }

    @Override
    public String getErrorMsg() {
        if (this.errorMsg == null) {
            this.errorMsg = this.elementValueMap.get(ERROR_MSG);
        }
        return this.errorMsg;
    }

    @Override
    public String getXferErrorMsg() {
        if (this.xferErrorMsg == null) {
            this.xferErrorMsg = this.elementValueMap.get(XFER_ERROR_MSG);
        }
        return this.xferErrorMsg;
    }

    @Override
    public String getStatusCode() {
        if (this.statusCode == null) {
            this.statusCode = this.elementValueMap.get(STATUS_CODE);
        }
        return this.statusCode;
    }

    @Override
    public String getXferStatusCode() {
        if (this.xferStatusCode == null) {
            this.xferStatusCode = this.elementValueMap.get(XFER_STATUS_CODE);
        }
        return this.xferStatusCode;
    }
    
    @Override
    public String getRemoteFileName() {
        if (this.remoteFileName == null) {
            this.remoteFileName = this.elementValueMap.get(REMOTE_FILENAME);
        }
        return this.remoteFileName;
    }

    @Override
    public String getDocumentName() {
        if (this.documentName == null) {
            this.documentName = this.elementValueMap.get(DOC_NAME);
        }
        return this.documentName;
    }

    @Override
    public String getSessionId() {
        if (this.sessionId == null) {
            this.sessionId = this.elementValueMap.get(SESSION_ID);
        }
        return this.sessionId;
    }
    
    @Override
    public String getTransferId() {
        if (this.transferId == null) {
            this.transferId = this.elementValueMap.get(XFER_ID);
        }
        return this.transferId;
    }

    @Override
    public String getSessionArchiveId() {
        if (this.sessionArchiveId == null) {
            this.sessionArchiveId = this.elementValueMap.get(SESSION_ARCHIVE_ID);
        }
        return this.sessionArchiveId;
    }

    @Override
    public String getChildSessionId() {
        if (this.childSessionId == null) {
            this.childSessionId = this.elementValueMap.get(CHILD_SESSIONID);
        }
        return this.childSessionId;
    }

    @Override
    public String getDocumentId() {
        if (this.documentId == null) {
            this.documentId = this.elementValueMap.get(DOC_ID);
        }
        return this.documentId;
    }

    @Override
    public String getMailboxPath() {
        if (this.mailboxPath == null) {
            this.mailboxPath = this.elementValueMap.get(MBOX_PATH);
        }
        return this.mailboxPath;
    }

    @Override
    public String getPrincipal() {
        if (this.principal == null) {
            this.principal = this.elementValueMap.get(PRINCIPAL);
        }
        return this.principal;
    }

    /**
     * @return an integer representation of the file size
     */
    @Override
    public int getFileSizeAsInt() {
        // Parses the cached FILE_SIZE string with Integer.valueOf and unboxes the result. For
        // example, "2048" gives 2048, while a missing, non-numeric or out-of-int-range value
        // throws NumberFormatException.
        return Integer.valueOf(this.getFileSize());
    }

    @Override
    public String getKBytesTransferred() {
        // The KB count is kept as the raw string. No numeric conversion happens here.
        if (this.kBytesTransferred == null) {
            this.kBytesTransferred = this.elementValueMap.get(KBYTES_XFER);
        }
        return this.kBytesTransferred;
    }

    @Override
    public String getWfId() {
        if (this.wfId == null) {
            this.wfId = this.elementValueMap.get(WFID);
        }
        return this.wfId;
    }

    @Override
    public String getWfStep() {
        if (this.wfStep == null) {
            this.wfStep = this.elementValueMap.get(WFSTEP);
        }
        return this.wfStep;
    }

    @Override
    public String getFileSize() {
        // This cached string is also the input that getFileSizeAsInt parses.
        if (this.fileSize == null) {
            this.fileSize = this.elementValueMap.get(FILE_SIZE);
        }
        return this.fileSize;
    }

    /**
     * @return the Adaptor Name.
     */
    @Override
    public String getAdaptorName() {
        if (this.adaptorName == null) {
            this.adaptorName = this.elementValueMap.get(ADAPTER_NAME);
        }
        return this.adaptorName;
    }

    /**
     * @return the Adaptor Type.
     */
    @Override
    public String getAdaptorType() {
        if (this.adaptorType == null) {
            this.adaptorType = this.elementValueMap.get(ADAPTER_TYPE);
        }
        return this.adaptorType;
    }
    
    @Override
    public String getPsInstance() {
    	if (this.psInstance == null) {
    		this.psInstance = this.elementValueMap.get(PS_INSTANCE);
        }
    	return this.psInstance;
    }
    
    @Override
    public String getProtocol() {
    	if (this.protocol == null) {
    		this.protocol = this.elementValueMap.get(PROTOCOL);
        }
    	return this.protocol;
    }

    @Override
    public boolean isSecure() {
        // The string is cached, but the boolean is recomputed from it by getBoolValue on every
        // call.
        if (this.secure == null) {
            this.secure = this.elementValueMap.get(IS_SECURE);
        }
        return this.getBoolValue(this.secure);
    }

    @Override
    public String getStartWfId() {
        // The super class isAssociatedWithWf reads this value, so it decides both workflow
        // association and the Unknown fallback in getWfName.
        if (this.startWfId == null) {
            this.startWfId = this.elementValueMap.get(START_WFID);
        }
        return this.startWfId;
    }

    @Override
    public String getStartWfStep() {
        if (this.startWfStep == null) {
            this.startWfStep = this.elementValueMap.get(START_WFSTEP);
        }
        return this.startWfStep;
    }

    @Override
    public String getEndWfId() {
        if (this.endWfId == null) {
            this.endWfId = this.elementValueMap.get(END_WFID);
        }
        return this.endWfId;
    }

    @Override
    public String getEndWfStep() {
        if (this.endWfStep == null) {
            this.endWfStep = this.elementValueMap.get(END_WFSTEP);
        }
        return this.endWfStep;
    }

    @Override
    public String getSecureMode() {
        if (this.secureMode == null) {
            this.secureMode = this.elementValueMap.get(SECURE_MODE);
        }
        return this.secureMode;
    }

    @Override
    public String getEndPoint1() {
        if (this.endPoint1 == null) {
            this.endPoint1 = this.elementValueMap.get(ENDPOINT1);
        }
        return this.endPoint1;
    }
    
    @Override
    public String getEndPort1() {
    	if (this.endPort1 == null) {
    		this.endPort1 = this.elementValueMap.get(ENDPORT1);
        }
        return this.endPort1;
    }

    @Override
    public String getEndPoint2() {
        if (this.endPoint2 == null) {
            this.endPoint2 = this.elementValueMap.get(ENDPOINT2);
        }
        return this.endPoint2;
    }
    
    @Override
    public String getEndPort2() {
    	if (this.endPort2 == null) {
    		this.endPort2 = this.elementValueMap.get(ENDPORT2);
        }
    	return this.endPort2;
    }

    @Override
    public boolean isLocalInit() {
        if (this.localInit == null) {
            this.localInit = this.elementValueMap.get(IS_LOCAL_INIT);
        }
        return this.getBoolValue(this.localInit);
    }

    @Override
    public boolean isPut() {
        if (this.put == null) {
            this.put = this.elementValueMap.get(IS_PUT);
        }
        return this.getBoolValue(this.put);
    }

    @Override
    public boolean isBinaryTransfer() {
        if (this.binaryTransfer == null) {
            this.binaryTransfer = this.elementValueMap.get(IS_BIN_XFER);
        }
        return this.getBoolValue(this.binaryTransfer);
    }

    @Override
    public boolean isConSuccess() {
        // Cached on the first call. Both disconnect time getters call isConSuccess before looking
        // at their own keys.
        if (this.conSuccess == null) {
            this.conSuccess = this.elementValueMap.get(CON_IS_SUCCESS);
        }
        return this.getBoolValue(this.conSuccess);
    }

    @Override
    public boolean isTransferSuccess() {
        if (this.transferSuccess == null) {
            this.transferSuccess = this.elementValueMap.get(IS_SUCCESS);
        }
        return this.getBoolValue(this.transferSuccess);
    }

    @Override
    public boolean isDisSuccess() {
        if (this.disSuccess == null) {
            this.disSuccess = this.elementValueMap.get(DIS_IS_SUCCESS);
        }        
        return this.getBoolValue(this.disSuccess);
    }

    @Override
    public String getConnectionEndTimeAsString() {
        // The super class parses this string into its cached connection end Date, which it also
        // returns as the session start time.
        if (this.connectionEndTimeString == null) {
            this.connectionEndTimeString = this.elementValueMap.get(CON_END_TIME);
        }
        return this.connectionEndTimeString;
    }
    
    @Override
    public String getConnectionStartTimeAsString() {
        // Returned directly here, and also used as the failed-connection fallback in
        // getDisconnectStartTimeAsString.
        if (this.connectionStartTimeString == null) {
        	this.connectionStartTimeString = this.elementValueMap.get(CON_START_TIME);
        }
        return this.connectionStartTimeString;
    }
    
    @Override
    public String getDisconnectStartTimeAsString() {
    	// When isConSuccess is false, the disconnect start is taken as the connection start time,
    	// and the field is overwritten on every such call. Only for a successful connection is
    	// DIS_START_TIME read and cached. For example, a false flag with CON_START_TIME present
    	// returns that start time even if DIS_START_TIME holds another value.
    	if (isConSuccess() == false) {
        	
        	this.disconnectStartTimeString = getConnectionStartTimeAsString();
        } else
        	if (this.disconnectStartTimeString == null) {
        		this.disconnectStartTimeString = this.elementValueMap.get(DIS_START_TIME);
        	}
        return this.disconnectStartTimeString;
    }

    @Override
    public String getDisconnectEndTimeAsString() {
    	// The end time follows the same rule. A failed connection reports the connection end time,
    	// which the super class then also returns as the session end time.
    	if (isConSuccess() == false) {
    		this.disconnectEndTimeString = getConnectionEndTimeAsString();  		
    	} else  		
    		if (this.disconnectEndTimeString == null) {
    			this.disconnectEndTimeString = this.elementValueMap.get(DIS_END_TIME);
    		}
    	return this.disconnectEndTimeString;
    }


    @Override
    public String getStepStartTimeAsString() {
        // Reads START_TIME, the step's own start, not the connection start kept under
        // CON_START_TIME.
        if (this.stepStartTimeString == null) {
            this.stepStartTimeString = this.elementValueMap.get(START_TIME);
        }
        return this.stepStartTimeString;
    }

    @Override
    public String getStepEndTimeAsString() {
        // Reads END_TIME, the step end, which the super class parses into the cached step end
        // Date.
        if (this.stepEndTimeString == null) {
            this.stepEndTimeString = this.elementValueMap.get(END_TIME);
        }
        return this.stepEndTimeString;
    }

}
