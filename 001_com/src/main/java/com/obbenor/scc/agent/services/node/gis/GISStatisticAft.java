/*
 * Turns one AftRecord into a statistics event for the node named in the constructor. The
 * constructor first copies session, connection, endpoint and workflow values from the record. It
 * then adds fields only for event types 13 and 14 (connection or disconnect end) or 1 and 2
 * (transfer start or end). Those branches pick the event time and a "0" or "8" return code, and
 * the return code then sets the error flag. Static helpers compute the originating node, remote
 * node, process id and process name from a record without an instance. Most string setters pass
 * their value through the inherited insureUTF8.
 */
package com.obbenor.scc.agent.services.node.gis;

public class GISStatisticAft extends GISStatisticImpl
    implements GISStatistic {

	/**
	 * Source of every value this event holds; toString and isBP still read it after construction.
	 */
	private AftRecord aftRecord;

	public GISStatisticAft(final AftRecord aftRecord, final int eventType, 
	                       final int timeOffset, final String nodeName) {
		super(eventType, timeOffset, nodeName);
		
		// Must be assigned before the helper calls below, because setNodes, setLocalNode,
		// setProcessId, setProcessName and setSubmitterId all read aftRecord rather than taking it
		// as an argument.
		this.aftRecord = aftRecord;
		
		setSiSource("PR");
		
		// Uses the node name handed to the superclass constructor, so it cannot run before
		// super(...).
		setNodes();
		
		setLocalNode();
		
		setProcessId();
		setProcessName();
		
		setSubmitterId();
		setWfName (aftRecord.getWfName());
		
		setSessionId (aftRecord.getSessionId());
		setSessionArchiveId (aftRecord.getSessionArchiveId());
		setChildSessionId (aftRecord.getChildSessionId());
		
		setConnectionStartTimeString (getAdjustedTime (aftRecord.getConnectionStartTime()));
		setConnectionEndTimeString (getAdjustedTime (aftRecord.getConnectionEndTime()));
		setDisconnectStartTimeString (getAdjustedTime (aftRecord.getDisconnectStartTime()));
		setDisconnectEndTimeString (getAdjustedTime (aftRecord.getDisconnectEndTime()));
		
		setLocalInit (aftRecord.isLocalInit());
		setAdapterName (aftRecord.getAdaptorName());
		setAdapterType (aftRecord.getAdaptorType());
		setPsInstance (aftRecord.getPsInstance());
		
		// The success flags set here are read back by isConSuccess and isDisSuccess in the
		// event-type branch below, so they must be set first.
		setConSuccess (aftRecord.isConSuccess());
		setProtocol (aftRecord.getProtocol());
		setSecureMode (aftRecord.getSecureMode());
		setEndPoint1 (aftRecord.getEndPoint1());
		setEndPort1 (aftRecord.getEndPort1());
		setEndPoint2 (aftRecord.getEndPoint2());
		setEndPort2 (aftRecord.getEndPort2());
		
		setDisSuccess (aftRecord.isDisSuccess());
		setStatusCode (aftRecord.getStatusCode());
		setErrorMsg (aftRecord.getErrorMsg());
		
		setStartWfId (aftRecord.getStartWfId());
		setStartWfStep (aftRecord.getStartWfStep());
		setEndWfId (aftRecord.getEndWfId());
		setEndWfStep (aftRecord.getEndWfStep());
		setPrincipal (aftRecord.getPrincipal());
		
		// 13: connection end, 14: disconnect end
		if ((eventType == 13) 
		    || (eventType == 14)) {
			// For example, event type 13 with a failed connection gives return code "8", and the
			// final line then marks the event as in error.
			if (eventType == 13) {
				setDateTime (aftRecord.getConnectionEndTime());
				setReturnCode (isConSuccess() ? 
				               "0" : 
				               "8");
			} else {
				setDateTime(aftRecord.getDisconnectEndTime());
				setReturnCode(isDisSuccess() ? 
				              "0" : 
				              "8");
			}

			// Both short text and message id carry the error message here. For event types 1 and
			// 2, the message id is replaced later by the record's message id.
			setShortText(aftRecord.getErrorMsg());
			setMessageId(aftRecord.getErrorMsg());
			
		}
		
		// 1: transfer start, 2: transfer end
		if ((eventType == 1) || 
		    (eventType == 2)) {
			// Transfer fields are filled only for event types 1 and 2. For any other type they
			// keep their default null or false values.
			setXferId (aftRecord.getTransferId());
			setPut (aftRecord.isPut());
			setDocId (aftRecord.getDocumentId());
			setSuccess (aftRecord.isTransferSuccess());
			setFileSizeString (aftRecord.getFileSize());
			setStartTimeString (getAdjustedTime (aftRecord.getStepStartTime()));
			setEndTimeString (getAdjustedTime (aftRecord.getStepEndTime()));
			setMboxPath (aftRecord.getMailboxPath());
			setXFerMessageId (aftRecord.getMessageId());
			setMessageName (aftRecord.getMessageName());
			setRemoteFileName (aftRecord.getRemoteFileName());
			setDocName (aftRecord.getDocumentName());
			setXferStatusCode (aftRecord.getXferStatusCode());
			setXferErrorMsg (aftRecord.getXferErrorMsg());
			setBinXfer (aftRecord.isBinaryTransfer());
			setKbytesXferString (aftRecord.getKBytesTransferred());
			setWfId (aftRecord.getWfId());
			setWfStep (aftRecord.getWfStep());
			setSecure (aftRecord.isSecure());
			
			// File names, step name and from-node are derived from record values such as transfer
			// id, put flag and protocol, so they are set only for transfer events.
			setFileNames();
			
			setStepName();
			
			setFromNode();
			
			setMessageId (aftRecord.getMessageId());
			
			// A transfer start always reports "0" whatever its outcome. A transfer end uses
			// isSuccess, which was set from the record a few lines above.
			if (eventType == 1) {
				setDateTime (aftRecord.getStepStartTime());
				setReturnCode("0");
			} else {
				setDateTime (aftRecord.getStepEndTime());
				setReturnCode (isSuccess() ? 
				               "0" : 
				               "8");
				setShortText (aftRecord.getErrorMsg());
			}
			
		}
		
		// Any return code other than "0" marks the event as in error. If no branch set a code and
		// getReturnCode yields null, the comparison is false, so the event is flagged in error
		// too.
		setInError(!"0".equals(getReturnCode()));
		
	}
	
	/**
	 * Workflow-bound records are identified by their start workflow id, others by their session
	 * id; this matches the static getProcessId.
	 */
	protected void setProcessId() {
		if (isAssociatedWithWf (aftRecord)) {
			setProcessId (aftRecord.getStartWfId());
		} else {
			setProcessId (aftRecord.getSessionId());
		}
	}
	
	/**
	 * Takes the workflow name when the record belongs to a workflow, otherwise the adaptor name;
	 * this matches the static getProcessName.
	 */
	protected void setProcessName() {
		if(isAssociatedWithWf(aftRecord)) {
			setProcessName(aftRecord.getWfName());
		} else {
			setProcessName(aftRecord.getAdaptorName());
		}
	}

	@Override
	public String toString() {
		return  "[Event type = "+ getEventType() +
		        "  "+
		        aftRecord.toString() +
		        "]";
	}

	/**
	 * Locally initiated puts and remotely initiated gets use the protocol-dependent naming.
	 * Locally initiated gets and remotely initiated puts use remote file name as source and
	 * document name as destination.
	 */
	protected void setFileNames() {
		if (aftRecord.isLocalInit()) {
			if (aftRecord.isPut()) {
				setFileNamesBasedOnProtocol();
			} else {
				setFileNamesIndependentOfProtocol();
			}
		} else {
			if (aftRecord.isPut()) {
				setFileNamesIndependentOfProtocol();
			} else {
				setFileNamesBasedOnProtocol();
			}
		}
		
		// fall back to the other name when only one side is known
		if (getSourceFile() == null) {
			setSourceFile (getDestFile());
		} else if (getDestFile() == null) {
			setDestFile (getSourceFile());
		}
	}

	private void setFileNamesIndependentOfProtocol() {
		setSourceFile(aftRecord.getRemoteFileName());
		setDestFile(aftRecord.getDocumentName());
	}

	/**
	 * Connect:Direct takes the message name as source, and any other protocol, including a null
	 * one, takes the document name. The destination is always the remote file name.
	 */
	private void setFileNamesBasedOnProtocol() {
		if ((aftRecord.getProtocol() != null) && 
		(aftRecord.getProtocol().equals("Connect:Direct"))) {
			setSourceFile(aftRecord.getMessageName());
		} else {
			setSourceFile(aftRecord.getDocumentName());
		}
		setDestFile(aftRecord.getRemoteFileName());
	}

	public AftRecord getAftRecord() {
		return aftRecord;
	}

	/**
	 * Comparing with equals on these constants means a null protocol simply falls into the
	 * endpoint branch instead of failing.
	 */
	private static final String SWIFTNET = "SWIFTNet";
	private static final String AS2 = "AS2";

	/**
	 * For SWIFTNet or AS2 the caller's node name is used as is. Otherwise the node is built from
	 * endpoint 1 and its port, for example "hostA" and "1364" give "hostA:1364".
	 */
	public static String getOrigNode(AftRecord aftRecord, String origNode) {
		String originatingNode;
		if ((SWIFTNET.equals (aftRecord.getProtocol())) 
		   || (AS2.equals(aftRecord.getProtocol()))) {
			originatingNode = origNode;
		} else {
			originatingNode = getNodeName (aftRecord.getEndPoint1(), 
			                              aftRecord.getEndPort1());
		}
		return originatingNode;
	}
	
	/**
	 * Locally initiated records take the remote node from endpoint 1 and its port; otherwise the
	 * caller's node name is reported as the remote node.
	 */
	public static String getRemoteNode(AftRecord aftRecord, String origNode) {
		String remoteNode;
		if (aftRecord.isLocalInit()) {
			remoteNode = getNodeName (aftRecord.getEndPoint1(), 
			                         aftRecord.getEndPort1());
		} else {
			remoteNode = origNode;
		}
		return remoteNode;
	}
	
	/**
	 * String concatenation turns a null endpoint or port into the text "null", so "null:1364" is
	 * possible.
	 */
	private static String getNodeName (String endPoint, String endPort) {
		return endPoint + ":" + endPort;
	}

	public static boolean isAssociatedWithWf(AftRecord aftRecord) {
		return aftRecord.isAssociatedWithWf();
	}

	public static String getProcessName(AftRecord aftRecord) {
		return isAssociatedWithWf(aftRecord) ? 
		       aftRecord.getWfName() : 
		       aftRecord.getAdaptorName();
	}
	
	public static String getProcessId(AftRecord aftRecord) {
		return isAssociatedWithWf(aftRecord) ? 
		       aftRecord.getStartWfId() : 
		       aftRecord.getSessionId();
	}
	
	/**
	 * "P" marks a locally initiated record and "S" any other; setFromNode uses the same letters
	 * but decides by the put flag.
	 */
	protected void setLocalNode() {
		setLocalNode (aftRecord.isLocalInit() ?
		              "P" :
		              "S");
	}
	
	protected void setStepName() {
		setStepName (aftRecord.getTransferId());
	}

	protected void setSubmitterId() {
		setSubmitterId (aftRecord.getPrincipal());
	}

	/**
	 * Both calls pass the inherited getNodeName(), so for SWIFTNet and AS2 the originating node is
	 * this node's own name.
	 */
	protected void setNodes() {
		setOrigNode(getOrigNode(aftRecord, getNodeName()));
		setRemoteNode (getRemoteNode(aftRecord, getNodeName()));
	}
	
	/**
	 * Returns the file size text copied from the record, which stays null for events that are not
	 * transfers.
	 */
	@Override
	public String getFileSize() {
		return getFileSizeString();
	}
	
	/**
	 * Returns the value copied from the record's getKBytesTransferred, so it is in kilobytes
	 * despite the method name.
	 */
	@Override
	public String getBytesXferred() {
		return getKbytesXferString();
	}
	
	/**
	 * An event counts as a BP when its record is associated with a workflow, the same test used
	 * for process id and name.
	 */
	@Override
	public boolean isBP() {
		return isAssociatedWithWf (aftRecord);
	}
	
    private String adapterName;
    /**
     * Unlike the other fields, the constructor never sets this one; it stays null until
     * setAdapterDisplayName is called from outside.
     */
    private String adapterDisplayName;
	private String adapterType;
    public String getAdapterName() {
		return adapterName;
	}
	private void setAdapterName(String adapterName) {
		this.adapterName = insureUTF8(adapterName);
	}
	public String getAdapterDisplayName() {
		return adapterDisplayName;
	}
	public void setAdapterDisplayName(String adapterDisplayName) {
		this.adapterDisplayName = insureUTF8(adapterDisplayName);
	}
	
	public String getAdapterType() {
		return adapterType;
	}
	
	private void setAdapterType (String adapterType) {
		this.adapterType = insureUTF8(adapterType);
	}

	private boolean binXfer;
	public boolean isBinXfer() {
		return binXfer;
	}
	private void setBinXfer(boolean binXfer) {
		this.binXfer = binXfer;
	}

	/**
	 * The four connection and disconnect time strings are filled for every event type, each passed
	 * through getAdjustedTime before storage.
	 */
	private String connectionEndTimeString;
	public String getConnectionEndTimeString() {
		return connectionEndTimeString;
	}
	private void setConnectionEndTimeString(String connectionEndTimeString) {
		this.connectionEndTimeString = insureUTF8(connectionEndTimeString);
	}

	private String connectionStartTimeString;
	public String getConnectionStartTimeString() {
		return connectionStartTimeString;
	}
	private void setConnectionStartTimeString(String connectionStartTime) {
		this.connectionStartTimeString = insureUTF8(connectionStartTime);
	}

	private boolean conSuccess;
	public boolean isConSuccess() {
		return conSuccess;
	}
	private void setConSuccess(boolean conSuccess) {
		this.conSuccess = conSuccess;
	}

	private String disconnectEndTimeString;
	public String getDisconnectEndTimeString() {
		return disconnectEndTimeString;
	}
	private void setDisconnectEndTimeString(String disconnectEndTimeString) {
		this.disconnectEndTimeString = insureUTF8(disconnectEndTimeString);
	}

	private String disconnectStartTimeString;
	public String getDisconnectStartTimeString() {
		return disconnectStartTimeString;
	}
	
	private void setDisconnectStartTimeString(String disconnectStartTimeString) {
		this.disconnectStartTimeString = insureUTF8(disconnectStartTimeString);
	}

	private boolean disSuccess;
	public boolean isDisSuccess() {
		return disSuccess;
	}
	private void setDisSuccess(boolean disSuccess) {
		this.disSuccess = disSuccess;
	}

	private String docId;
	public String getDocId() {
		return docId;
	}
	private void setDocId(String docId) {
		this.docId = insureUTF8(docId);
	}

	private String docName;
	public String getDocName() {
		return docName;
	}
	private void setDocName(String docName) {
		this.docName = insureUTF8(docName);
	}

	private String endPoint1;
	public String getEndPoint1() {
		return endPoint1;
	}
	private void setEndPoint1(String endPoint1) {
		this.endPoint1 = insureUTF8(endPoint1);
	}

	private String endPoint2;
	public String getEndPoint2() {
		return endPoint2;
	}
	private void setEndPoint2(String endPoint2) {
		this.endPoint2 = insureUTF8(endPoint2);
	}

	private String endPort1;
	public String getEndPort1() {
		return endPort1;
	}
	private void setEndPort1(String endPort1) {
		this.endPort1 = insureUTF8(endPort1);
	}

	private String endPort2;
	public String getEndPort2() {
		return endPort2;
	}
	private void setEndPort2(String endPort2) {
		this.endPort2 = insureUTF8(endPort2);
	}

	private String endTimeString;
	public String getEndTimeString() {
		return endTimeString;
	}
	private void setEndTimeString(String endTimeString) {
		this.endTimeString = insureUTF8(endTimeString);
	}

	private String endWfId;
	public String getEndWfId() {
		return endWfId;
	}
	private void setEndWfId(String endWfId) {
		this.endWfId = insureUTF8(endWfId);
	}

	private String endWfStep;
	public String getEndWfStep() {
		return endWfStep;
	}
	private void setEndWfStep(String endWfStep) {
		this.endWfStep = insureUTF8(endWfStep);
	}

	private String errorMsg;
	public String getErrorMsg() {
		return errorMsg;
	}
	private void setErrorMsg(String errorMsg) {
		this.errorMsg = insureUTF8(errorMsg);
	}

	/**
	 * Set only for transfer events and returned by getFileSize.
	 */
	private String fileSizeString;
	public String getFileSizeString() {
		return fileSizeString;
	}
	
	private void setFileSizeString(String fileSizeString) {
		this.fileSizeString = insureUTF8(fileSizeString);
	}

	/**
	 * Set only for transfer events and returned by getBytesXferred.
	 */
	private String kbytesXferString;
	public String getKbytesXferString() {
		return kbytesXferString;
	}
	private void setKbytesXferString(String kbytesXfer) {
		this.kbytesXferString = insureUTF8(kbytesXfer);
	}

	private boolean localInit;
	public boolean isLocalInit() {
		return localInit;
	}
	private void setLocalInit(boolean localInit) {
		this.localInit = localInit;
	}

	private String mboxPath;
	public String getMboxPath() {
		return mboxPath;
	}
	private void setMboxPath(String mboxPath) {
		this.mboxPath = insureUTF8(mboxPath);
	}

	/**
	 * Holds the record's message id for transfer events; it is also passed to setMessageId for
	 * those events.
	 */
	private String xFerMessageId;
	public String getXFerMessageId() {
		return xFerMessageId;
	}
	private void setXFerMessageId(String messageId) {
		this.xFerMessageId = insureUTF8(messageId);
	}

	private String messageName;
	public String getMessageName() {
		return messageName;
	}
	private void setMessageName(String messageName) {
		this.messageName = insureUTF8(messageName);
	}

	private String principal;
	public String getPrincipal() {
		return principal;
	}
	private void setPrincipal(String principal) {
		this.principal = insureUTF8(principal);
	}

	private String protocol;
	public String getProtocol() {
		return protocol;
	}
	private void setProtocol(String protocol) {
		this.protocol = insureUTF8(protocol);
	}

	private String psInstance;
	public String getPsInstance() {
		return psInstance;
	}
	
	private void setPsInstance(String psInstance) {
		this.psInstance = insureUTF8(psInstance);
	}

	private boolean put;
	public boolean isPut() {
		return put;
	}
	
	private void setPut(boolean put) {
		this.put = put;
	}
	private String remoteFileName;
	public String getRemoteFileName() {
		return remoteFileName;
	}
	private void setRemoteFileName(String remoteFileName) {
		this.remoteFileName = insureUTF8(remoteFileName);
	}

	private boolean secure;
	public boolean isSecure() {
		return secure;
	}
	private void setSecure(boolean secure) {
		this.secure = secure;
	}

	private String secureMode;
	public String getSecureMode() {
		return secureMode;
	}
	private void setSecureMode(String secureMode) {
		this.secureMode = insureUTF8(secureMode);
	}

	private String sessionArchiveId;
	public String getSessionArchiveId() {
		return sessionArchiveId;
	}
	
	private void setSessionArchiveId(String sessionArchiveId) {
		this.sessionArchiveId = insureUTF8(sessionArchiveId);
	}

	private String sessionId;
	public String getSessionId() {
		return sessionId;
	}
	private void setSessionId(String sessionId) {
		this.sessionId = insureUTF8(sessionId);
	}

	private String startTimeString;
	public String getStartTimeString() {
		return startTimeString;
	}
	private void setStartTimeString(String startTimeString) {
		this.startTimeString = insureUTF8(startTimeString);
	}

	private String startWfId;
	public String getStartWfId() {
		return startWfId;
	}
	private void setStartWfId(String startWfId) {
		this.startWfId = insureUTF8(startWfId);
	}

	private String startWfStep;
	public String getStartWfStep() {
		return startWfStep;
	}
	private void setStartWfStep(String startWfStep) {
		this.startWfStep = insureUTF8(startWfStep);
	}

	private String statusCode;
	public String getStatusCode() {
		return statusCode;
	}
	private void setStatusCode(String statusCode) {
		this.statusCode = insureUTF8(statusCode);
	}

	/**
	 * Transfer outcome, set only for event types 1 and 2; the constructor reads it to choose the
	 * transfer-end return code.
	 */
	private boolean success;
	public boolean isSuccess() {
		return success;
	}
	private void setSuccess(boolean success) {
		this.success = success;
	}
	
	private String wfId;
	public String getWfId() {
		return wfId;
	}
	private void setWfId(String wfId) {
		this.wfId = insureUTF8(wfId);
	}

	private String wfStep;
	public String getWfStep() {
		return wfStep;
	}
	
	private void setWfStep(String wfStep) {
		this.wfStep = insureUTF8(wfStep);
	}

	private String xferErrorMsg;
	public String getXferErrorMsg() {
		return xferErrorMsg;
	}
	private void setXferErrorMsg(String xferErrorMsg) {
		this.xferErrorMsg = insureUTF8(xferErrorMsg);
	}

	private String xferStatusCode;
	public String getXferStatusCode() {
		return xferStatusCode;
	}
	private void setXferStatusCode(String xferStatusCode) {
		this.xferStatusCode = insureUTF8(xferStatusCode);
	}

	private String childSessionId;
	public String getChildSessionId() {
		return childSessionId;
	}
	private void setChildSessionId(String childSessionId) {
		this.childSessionId = insureUTF8(childSessionId);
	}

	private String xferId;
	public String getXferId() {
		return xferId;
	}
	private void setXferId(String xferId) {
		this.xferId = insureUTF8(xferId);
	}
	
	/**
	 * Chooses "P" for a put and "S" otherwise, independent of which side started the session.
	 */
	protected void setFromNode() {
		setFromNode (aftRecord.isPut() ? "P" : "S");
	}
	
	/**
	 * Only a transfer end (event type 2) reports "100"; every other event type reports no
	 * percentage.
	 */
	@Override
	public String getPercentComplete() {
		return eventType == 2 ? "100" : null;
	}
}
