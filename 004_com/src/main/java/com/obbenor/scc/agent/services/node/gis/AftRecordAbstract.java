package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import java.util.Date;

import org.w3c.dom.Node;

/**
 * Abstract implementation of the {@link AftRecord} interface. It stores the xml String in field that
 * is declared in the super class.
 *
 * @see XMLUtil
 */
public abstract class AftRecordAbstract extends RecordImpl implements AftRecord {
    /** Cache the connection end time object. */
    private Date connectionEndTime;

    /** Cache the connection start time object. */
    private Date connectionStartTime;

    /** Cache the disconnect session start time object. */
    private Date disconnectStartTime;

    /** Cache the start step time object. */
    private Date stepStartTime;

    /** Cache the end step time object. */
    private Date stepEndTime;

    /** Cache the disconnect end time object. */
    private Date disconnectEndTime;

    /** Default value for unassociated workflow entries. */
    public static final String UNKNOWN = "Unknown";

    /** Key of the workflow name. */
    public static final String WF_NAME = "WFD_NAME";

    /** session prefix. */
    public static final String ACT_SESSION_PREFIX = "SESSION.";

    /** session ID. */
    public static final String SESSION_ID = "SESSION_ID";

    /**
     * The keys from here on name elements of the session row. AftRecordImpl reads each one from
     * elementValueMap.
     */
    public static final String SESSION_ARCHIVE_ID = "SESSION_ARCHIVE_ID";

    /** The unique Id for the child session. */
    public static final String CHILD_SESSIONID = "CHILD_SESSIONID";

    /** Begining time of a session. */
    public static final String CON_START_TIME = "CON_START_TIME";

    /** End time of a session. */
    public static final String CON_END_TIME = "CON_END_TIME";

    /** Beginning time of a disconnect session. */
    public static final String DIS_START_TIME = "DIS_START_TIME";

    /** End time of a session disconnection. */
    public static final String DIS_END_TIME = "DIS_END_TIME";

    public static final String IS_LOCAL_INIT = "IS_LOCAL_INIT";

    public static final String ADAPTER_NAME = "ADAPTER_NAME";

    public static final String ADAPTER_DISPLAY_NAME = "ADAPTER_DISPLAY_NAME";

    public static final String ADAPTER_TYPE = "ADAPTER_TYPE";

    public static final String PS_INSTANCE = "PS_INSTANCE";

    public static final String CON_IS_SUCCESS = "CON_IS_SUCCESS";

    public static final String PROTOCOL = "PROTOCOL";

    public static final String SECURE_MODE = "SECURE_MODE";

    public static final String ENDPOINT1 = "ENDPOINT1";

    public static final String ENDPORT1 = "ENDPORT1";

    public static final String ENDPOINT2 = "ENDPOINT2";

    public static final String ENDPORT2 = "ENDPORT2";

    public static final String DIS_IS_SUCCESS = "DIS_IS_SUCCESS";

    /** session status code. */
    public static final String STATUS_CODE = "STATUS_CODE";

    /** session error mesage. */
    public static final String ERROR_MSG = "ERROR_MSG";

    /** Work flow ID of the workflow associated with the session. */
    public static final String START_WFID = "START_WFID";

    /** Work flow step that created the session. */
    public static final String START_WFSTEP = "START_WFSTEP";

    /** Work flow ID of the workflow this session was the second leg of. */
    public static final String END_WFID = "END_WFID";

    /** Work flow step that ended this session. */
    public static final String END_WFSTEP = "END_WFSTEP";

    /** Principal (user initiating the transfer) for the session. */
    public static final String PRINCIPAL = "PRINCIPAL";

    public static final String ACT_XFER_PREFIX = "XFER.";

    /**
     * The keys from here on name elements of the transfer part of the row, such as the transfer
     * id, document and times.
     */
    public static final String XFER_ID = "XFER_ID";

    public static final String IS_PUT = "IS_PUT";

    public static final String DOC_ID = "DOC_ID";

    public static final String IS_SUCCESS = "IS_SUCCESS";

    public static final String FILE_SIZE = "FILE_SIZE";

    public static final String START_TIME = "START_TIME";

    public static final String END_TIME = "END_TIME";

    public static final String MBOX_PATH = "MBOX_PATH";

    public static final String MESSAGE_ID = "MESSAGE_ID";

    public static final String MESSAGE_NAME = "MESSAGE_NAME";

    public static final String REMOTE_FILENAME = "REMOTE_FILENAME";

    public static final String DOC_NAME = "DOC_NAME";

    public static final String XFER_STATUS_CODE = "XFER_STATUS_CODE";

    public static final String XFER_ERROR_MSG = "XFER_ERROR_MSG";

    public static final String IS_BIN_XFER = "IS_BIN_XFER";

    public static final String KBYTES_XFER = "KBYTES_XFER";

    public static final String WFID = "WFID";

    public static final String WFSTEP = "WFSTEP";

    public static final String IS_SECURE = "IS_SECURE";

    /**
     * Just call the super class.
     */
    public AftRecordAbstract() {
        super();
    }

    /**
     * Constructor that will store the xml Node as a String.
     * 
     * @param row the Document element
     */
    public AftRecordAbstract(final Node row) {
        // This only stores the serialized row. Filling elementValueMap is left to the subclass, as
        // AftRecordImpl does right after calling this.
        this.xml = XMLUtil.getDocumentString(row);
    }
    
    /**
     * The accessors below are redeclared abstract, so every concrete record must supply them. The
     * Date getters and isAssociatedWithWf in this class are built on the string forms.
     */
    @Override
    public abstract String getWfName();
    
    @Override
    public abstract String getMessageId();
    
    @Override
    public abstract String getMessageName();
    
    @Override
    public abstract String getErrorMsg();
    
    @Override
    public abstract String getXferErrorMsg();
    
    @Override
    public abstract String getStatusCode();
    
    @Override
    public abstract String getXferStatusCode();
    
    @Override
    public abstract String getRemoteFileName();
        
    @Override
    public abstract String getDocumentName();
        
    @Override
    public abstract String getSessionId();
    
    @Override
    public abstract String getTransferId();
    
    @Override
    public abstract String getSessionArchiveId();
    
    @Override
    public abstract String getChildSessionId();
    
    @Override
    public abstract String getDocumentId();
    
    @Override
    public abstract String getMailboxPath();
    
    @Override
    public abstract String getPrincipal();
    
    @Override
    public abstract String getKBytesTransferred();
    
    @Override
    public abstract String getWfId();
    
    @Override
    public abstract String getWfStep();
    
    @Override
    public abstract String getFileSize();
    
    @Override
    public abstract String getAdaptorName();

    @Override
    public abstract String getAdaptorType();
    
    @Override
    public abstract String getPsInstance();

    @Override
    public abstract String getProtocol();

    @Override
    public abstract boolean isSecure();
    
    @Override
    public abstract String getStartWfId();

    @Override
    public abstract String getStartWfStep();

    @Override
    public abstract String getEndWfId();

    @Override
    public abstract String getEndWfStep();

    @Override
    public abstract String getSecureMode();

    @Override
    public abstract String getEndPoint1();

    @Override
    public abstract String getEndPort1();

    @Override
    public abstract String getEndPoint2();
    
    @Override
    public abstract String getEndPort2();
    
    @Override
    public abstract boolean isLocalInit();

    @Override
    public abstract boolean isPut();

    @Override
    public abstract boolean isBinaryTransfer();

    @Override
    public abstract boolean isConSuccess();

    @Override
    public abstract boolean isTransferSuccess();

    @Override
    public abstract boolean isDisSuccess();

    @Override
    public abstract String getConnectionEndTimeAsString();

    @Override
    public abstract String getConnectionStartTimeAsString();

    @Override
    public abstract String getDisconnectStartTimeAsString();

    @Override
    public abstract String getDisconnectEndTimeAsString();

    @Override
    public abstract String getStepStartTimeAsString();

    @Override
    public abstract String getStepEndTimeAsString();
    /**
     * An empty START_WFID counts as associated, because it is neither null nor starts with "-".
     * AftRecordImpl.getWfName relies on this to decide when to report UNKNOWN.
     */
    @Override
    public boolean isAssociatedWithWf() {
        // A missing or negative start workflow id means no associated workflow.
        String wfId = getStartWfId();
        return ((wfId != null) && (!wfId.startsWith("-")));
    }

    /**
     * @return an integer representation of the file size
     */
    @Override
    public int getFileSizeAsInt() {
        // This throws NumberFormatException when the size is missing, is not a decimal integer, or
        // is above 2147483647 (a 2 GiB file or larger).
        return Integer.valueOf(this.getFileSize());
    }

    /**
     * @return the Start Time object for the session.
     */
    @Override
    public Date getSessionStartTime() {
        // The session start is taken from the connection end time, not from CON_START_TIME. Keep
        // this in step with getSessionStartTimeAsString, which maps the same way.
        return getConnectionEndTime();
    }

    /**
     * @return the Start Time for the session as a String.
     */
    @Override
    public String getSessionStartTimeAsString() {
        return this.getConnectionEndTimeAsString();
    }

    /**
     * @return the End Time object for the session.
     */
    @Override
    public Date getSessionEndTime() {
        // The session end is the disconnect end time. In AftRecordImpl this falls back to the
        // connection end time when the connection did not succeed.
        return getDisconnectEndTime();
    }
    /**
     * @return the End Time for the session as a String.
     */
    @Override
    public String getSessionEndTimeAsString() {
        return getDisconnectEndTimeAsString();  
    }

    /**
     * Each Date is converted lazily once and then reused. A null result is not cached, so a
     * missing value is converted again on every call. There is no synchronization, so concurrent
     * first calls may each convert.
     */
    @Override
    public Date getStepEndTime() {
        if (stepEndTime == null) {
            stepEndTime = convertStringToDate(this.getStepEndTimeAsString());
        }
        return stepEndTime;
    }

    @Override
    public Date getConnectionEndTime() {
        if (connectionEndTime == null) {
            connectionEndTime = convertStringToDate(this.getConnectionEndTimeAsString());
        }
        return connectionEndTime;
    }

    @Override
    public Date getConnectionStartTime() {
        if (connectionStartTime == null) {
        	connectionStartTime = convertStringToDate(this.getConnectionStartTimeAsString());
        }
        return connectionStartTime;
    }

    /**
     * Once a Date is cached it is never refreshed, although AftRecordImpl recomputes the
     * disconnect strings on every call while the connection is not successful.
     */
    @Override
    public Date getDisconnectStartTime() {
        if (disconnectStartTime == null) {
        	disconnectStartTime = convertStringToDate(this.getDisconnectStartTimeAsString());
        }
        return disconnectStartTime;
    }

    @Override
    public Date getStepStartTime() {
        if (stepStartTime == null) {
        	stepStartTime = convertStringToDate(this.getStepStartTimeAsString());
        }
        return stepStartTime;
    }

    @Override
    public Date getDisconnectEndTime() {
        // getSessionEndTime reads this cached value. A Date stored here keeps its first value,
        // even if the string changes afterwards.
        if (disconnectEndTime == null) {
        	disconnectEndTime = convertStringToDate(this.getDisconnectEndTimeAsString());
        }
        return disconnectEndTime;
    }

}
