/*
 * Turns a GISStatisticAft record into a flat set of named attributes on a GIS statistic
 * notification. Session attributes, under SESSION.* keys, are always written. Transfer attributes,
 * under XFER.* keys, are written only when the statistic's event type is 1 or 2. For type 2 the
 * file size also feeds the size and byte counters and may set the transfer flag. For both types a
 * direction flag is derived from the put/get flag and the initiating side.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;

public class AftGISStatisticNotification extends GISStatisticNotification {
	static final long serialVersionUID = -8337701752156560468L;
	/**
	 * The SESSION.* and XFER.* names are the attribute keys passed to setAttribute in
	 * setGISElements.
	 */
	public static final String SESS_SESSION_ID							= "SESSION.SESSION_ID";
	public static final String SESS_SESSION_ARCHIVE_ID					= "SESSION.SESSION_ARCHIVE_ID";
	public static final String SESS_CHILD_SESSIONID						= "SESSION.CHILD_SESSIONID";
	public static final String SESS_CON_START_TIME						= "SESSION.CON_START_TIME";
	public static final String SESS_CON_END_TIME						= "SESSION.CON_END_TIME";
	public static final String SESS_DIS_START_TIME						= "SESSION.DIS_START_TIME";
	public static final String SESS_DIS_END_TIME						= "SESSION.DIS_END_TIME";
	public static final String SESS_IS_LOCAL_INIT						= "SESSION.IS_LOCAL_INIT";
	public static final String SESS_ADAPTER_NAME						= "SESSION.ADAPTER_NAME";
	public static final String SESS_ADAPTER_DISPLAY_NAME				= "SESSION.ADAPTER_DISPLAY_NAME";
	public static final String SESS_ADAPTER_TYPE						= "SESSION.ADAPTER_TYPE";
	public static final String SESS_PS_INSTANCE							= "SESSION.PS_INSTANCE";
	public static final String SESS_CON_IS_SUCCESS						= "SESSION.CON_IS_SUCCESS";
	public static final String SESS_PROTOCOL							= "SESSION.PROTOCOL";
	public static final String SESS_SECURE_MODE							= "SESSION.SECURE_MODE";
	public static final String SESS_ENDPOINT1							= "SESSION.ENDPOINT1";
	public static final String SESS_ENDPORT1							= "SESSION.ENDPORT1";
	public static final String SESS_ENDPOINT2							= "SESSION.ENDPOINT2";
	public static final String SESS_ENDPORT2							= "SESSION.ENDPORT2";
	public static final String SESS_DIS_IS_SUCCESS						= "SESSION.DIS_IS_SUCCESS";
	public static final String SESS_STATUS_CODE							= "SESSION.STATUS_CODE";
	public static final String SESS_ERROR_MSG							= "SESSION.ERROR_MSG";
	public static final String SESS_START_WFID							= "SESSION.START_WFID";
	public static final String SESS_START_WFSTEP						= "SESSION.START_WFSTEP";
	public static final String SESS_END_WFID							= "SESSION.END_WFID";
	public static final String SESS_END_WFSTEP							= "SESSION.END_WFSTEP";
	public static final String SESS_PRINCIPAL							= "SESSION.PRINCIPAL";
	public static final String XFER_XFER_ID								= "XFER.XFER_ID";
	public static final String XFER_IS_PUT								= "XFER.IS_PUT";
	public static final String XFER_DOC_ID								= "XFER.DOC_ID";
	public static final String XFER_IS_SUCCESS							= "XFER.IS_SUCCESS";
	public static final String XFER_FILE_SIZE							= "XFER.FILE_SIZE";
	public static final String XFER_START_TIME							= "XFER.START_TIME";
	public static final String XFER_END_TIME							= "XFER.END_TIME";
	public static final String XFER_MBOX_PATH							= "XFER.MBOX_PATH";
	public static final String XFER_MESSAGE_ID							= "XFER.MESSAGE_ID";
	public static final String XFER_MESSAGE_NAME						= "XFER.MESSAGE_NAME";
	public static final String XFER_REMOTE_FILENAME						= "XFER.REMOTE_FILENAME";
	public static final String XFER_DOC_NAME							= "XFER.DOC_NAME";
	public static final String XFER_XFER_STATUS_CODE					= "XFER.XFER_STATUS_CODE";
	public static final String XFER_XFER_ERROR_MSG						= "XFER.XFER_ERROR_MSG";
	public static final String XFER_IS_BIN_XFER							= "XFER.IS_BIN_XFER";
	public static final String XFER_KBYTES_XFER							= "XFER.KBYTES_XFER";
	public static final String XFER_WFID								= "XFER.WFID";
	public static final String XFER_WFSTEP								= "XFER.WFSTEP";
	public static final String XFER_IS_SECURE							= "XFER.IS_SECURE";
	/**
	 * Compared against the statistic's adapter type; a match stops the transfer flag from being
	 * set for event type 2.
	 */
	public static final String ADAPTER_TYPE_MAILBOX        = "Mailbox";
	public static final String FILEGATEWAY_SEND_MESSAGE    = "FileGatewaySendMessage";

	public AftGISStatisticNotification(GISNodeService gis, GISStatistic stat, Date dateTime) {
		super(gis, stat, dateTime);
	}

	/**
	 * The argument must be a GISStatisticAft, or the cast throws ClassCastException before any
	 * attribute is written.
	 */
	protected void setGISElements(GISStatistic gisStatistic) {
		GISStatisticAft stat = (GISStatisticAft)gisStatistic;
	    
	    // Tags every notification from this class with the data type AFT, whatever its event type.
	    setAttribute("siDataType",				"AFT");
		setAttribute(SESS_SESSION_ID,			stat.getSessionId());
		setAttribute(SESS_SESSION_ARCHIVE_ID,	stat.getSessionArchiveId());
		setAttribute(SESS_CHILD_SESSIONID,		stat.getChildSessionId());
		setAttribute(SESS_CON_START_TIME,		stat.getConnectionStartTimeString());
		setAttribute(SESS_CON_END_TIME, 		stat.getConnectionEndTimeString());
		setAttribute(SESS_DIS_START_TIME,		stat.getDisconnectStartTimeString());
		setAttribute(SESS_DIS_END_TIME, 		stat.getDisconnectEndTimeString());
		// Primitive flags are boxed with Boolean.valueOf before being stored as attribute values.
		setAttribute(SESS_IS_LOCAL_INIT,		Boolean.valueOf(stat.isLocalInit()));
		setAttribute(SESS_ADAPTER_NAME,			stat.getAdapterName());
		setAttribute(SESS_ADAPTER_DISPLAY_NAME,	stat.getAdapterDisplayName());
		setAttribute(SESS_ADAPTER_TYPE,			stat.getAdapterType());
		setAttribute(SESS_PS_INSTANCE,			stat.getPsInstance());
		setAttribute(SESS_CON_IS_SUCCESS,		Boolean.valueOf(stat.isConSuccess()));
		setAttribute(SESS_PROTOCOL,				stat.getProtocol());
		setAttribute(SESS_SECURE_MODE,			stat.getSecureMode());
		setAttribute(SESS_ENDPOINT1,			stat.getEndPoint1());
		setAttribute(SESS_ENDPORT1,				stat.getEndPort1());
		setAttribute(SESS_ENDPOINT2,			stat.getEndPoint2());
		setAttribute(SESS_ENDPORT2,				stat.getEndPort2());
		setAttribute(SESS_DIS_IS_SUCCESS,		Boolean.valueOf(stat.isDisSuccess()));
		setAttribute(SESS_STATUS_CODE,			stat.getStatusCode());
		setAttribute(SESS_ERROR_MSG,			stat.getErrorMsg());
		setAttribute(SESS_START_WFID,			stat.getStartWfId());
		setAttribute(SESS_START_WFSTEP,			stat.getStartWfStep());
		setAttribute(SESS_END_WFID,				stat.getEndWfId());
		setAttribute(SESS_END_WFSTEP,			stat.getEndWfStep());
		setAttribute(SESS_PRINCIPAL,			stat.getPrincipal());
		
		// Event types other than 1 and 2 end with the session attributes alone: no XFER.* keys,
		// size counters or direction are set.
		if(2 == stat.getEventType() 
				|| 1 == stat.getEventType()) {
			setAttribute(XFER_XFER_ID,				stat.getXferId());
			setAttribute(XFER_IS_PUT,				Boolean.valueOf(stat.isPut()));
			setAttribute(XFER_DOC_ID,				stat.getDocId());
			setAttribute(XFER_IS_SUCCESS,			Boolean.valueOf(stat.isSuccess()));
			setAttribute(XFER_FILE_SIZE,			stat.getFileSizeString());
			setAttribute(XFER_START_TIME,			stat.getStartTimeString());
			setAttribute(XFER_END_TIME,				stat.getEndTimeString());
			setAttribute(XFER_MBOX_PATH,			stat.getMboxPath());
			setAttribute(XFER_MESSAGE_ID,			stat.getXFerMessageId());
			// The same message id is stored a second time under the SI.MESSAGE_ID key in addition
			// to XFER.MESSAGE_ID.
			setAttribute("SI.MESSAGE_ID", 			stat.getXFerMessageId());
			setAttribute(XFER_MESSAGE_NAME,			stat.getMessageName());
			setAttribute(XFER_REMOTE_FILENAME,		stat.getRemoteFileName());
			setAttribute(XFER_DOC_NAME,				stat.getDocName());
			setAttribute(XFER_XFER_STATUS_CODE,		stat.getXferStatusCode());
			setAttribute(XFER_XFER_ERROR_MSG,		stat.getXferErrorMsg());
			setAttribute(XFER_IS_BIN_XFER,			Boolean.valueOf(stat.isBinXfer()));
			setAttribute(XFER_KBYTES_XFER,			stat.getKbytesXferString());
			setAttribute(XFER_WFID,					stat.getWfId());
			setAttribute(XFER_WFSTEP,				stat.getWfStep());
			setAttribute(XFER_IS_SECURE, 			Boolean.valueOf(stat.isSecure()));
			
			// Only event type 2 copies the file-size string into the file size, bytes sent and
			// bytes read. Event type 1 sets the XFER.* keys and direction but leaves these
			// counters untouched.
			if(2 == stat.getEventType()) {
				setFileSize(stat.getFileSizeString());
				setBytesSent(stat.getFileSizeString());
				setBytesRead(stat.getFileSizeString());
				// Mailbox adapters skip the transfer flag entirely, even when a valid size is
				// present.
				if(!ADAPTER_TYPE_MAILBOX.equals(stat.getAdapterType())){
					try{
						// Any exception raised by getFileSize or setTransfer is discarded, so the
						// transfer flag is left as it was. The check runs only after the three
						// size setters above.
						if(getFileSize()>=0){
							setTransfer(true);
						}
					}catch(Exception e)	{
					}

				}
			}

			// direction follows put/get combined with which side initiated the session
			setDirection((stat.isPut() && !stat.isLocalInit()) || (!stat.isPut() && stat.isLocalInit()));
		}	
	    	    
	}
}
