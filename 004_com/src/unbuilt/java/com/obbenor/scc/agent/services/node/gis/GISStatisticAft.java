package com.obbenor.scc.agent.services.node.gis;

/**
 * Statistic built from one AftRecord. Event types 13 and 14 are connect and disconnect, and 1 and
 * 2 are transfer start and end. Session fields are filled for every event type. Transfer fields
 * are filled only for 1 and 2.
 */
public class GISStatisticAft extends GISStatisticImpl implements GISStatistic
{

	//fields needed for all event types
	//BP
	private AftRecord	aftRecord;
	private String		sessionId;
	private String		sessionArchiveId;
	private String		childSessionId;
	private String		connectionStartTimeString;
	private String		connectionEndTimeString;
	private String		disconnectStartTimeString;
	private String		disconnectEndTimeString;
	private boolean		localInit;
	private String		adapterName;
	private String		adapterDisplayName;
	private String		adapterType;
	private String		psInstance;
	private boolean		conSuccess;
	private String		protocol;
	private String		secureMode;
	private String		endPoint1;
	private String		endPort1;
	private String		endPoint2;
	private String		endPort2;
	private boolean		disSuccess;
	private String		statusCode;
	private String		errorMsg;
	private String		startWfId;
	private String		startWfStep;
	private String		endWfId;
	private String		endWfStep;
	private String		principal;

	//protocol level
	private String		xferId;
	private boolean		put;
	private String		docId;
	private boolean		success;
	private String		fileSizeString;
	private String		startTimeString;
	private String		endTimeString;
	private String		mboxPath;
	private String		xFerMessageId;
	private String		messageName;
	private String		remoteFileName;
	private String		docName;
	private String		xferStatusCode;
	private String		xferErrorMsg;
	private boolean		binXfer;
	private String		kbytesXferString;
	private String		wfId;
	private String		wfStep;
	private boolean		secure;

	/**
	 * Compared case-sensitively against the record's protocol in getOrigNode.
	 */
	private final static String	SWIFTNET		= "SWIFTNet";
	private final static String	AS2				= "AS2";

	public GISStatisticAft(AftRecord record, int eventType, int dateAdj, String nodeName)
	{

		super(eventType, dateAdj, nodeName);

		// The record must be assigned before the calls below, because the overridden setNodes,
		// setLocalNode, setProcessId, setProcessName and setSubmitterId all read aftRecord.
		aftRecord = record;

		// set common fields
		setSiSource("PR");

		setNodes();
		setLocalNode();
		setProcessId();
		setProcessName();
		setSubmitterId();

		// The workflow name is copied whether or not the record is associated with a workflow. The
		// process name chosen in setProcessName may still be the adaptor name.
		setWfName(aftRecord.getWfName());

		setSessionId(aftRecord.getSessionId());
		setSessionArchiveId(aftRecord.getSessionArchiveId());
		setChildSessionId(aftRecord.getChildSessionId());
		// Only these string copies go through getAdjustedTime. setDateTime below receives the
		// record's raw times.
		setConnectionStartTimeString(getAdjustedTime(aftRecord.getConnectionStartTime()));
		setConnectionEndTimeString(getAdjustedTime(aftRecord.getConnectionEndTime()));
		setDisconnectStartTimeString(getAdjustedTime(aftRecord.getDisconnectStartTime()));
		setDisconnectEndTimeString(getAdjustedTime(aftRecord.getDisconnectEndTime()));
		setLocalInit(aftRecord.isLocalInit());
		setAdapterName(aftRecord.getAdaptorName());
		setAdapterType(aftRecord.getAdaptorType());

		setPsInstance(aftRecord.getPsInstance());
		setConSuccess(aftRecord.isConSuccess());
		setProtocol(aftRecord.getProtocol());
		setSecureMode(aftRecord.getSecureMode());
		setEndPoint1(aftRecord.getEndPoint1());
		setEndPort1(aftRecord.getEndPort1());
		setEndPoint2(aftRecord.getEndPoint2());
		setEndPort2(aftRecord.getEndPort2());
		setDisSuccess(aftRecord.isDisSuccess());
		setStatusCode(aftRecord.getStatusCode());
		setErrorMsg(aftRecord.getErrorMsg());
		setStartWfId(aftRecord.getStartWfId());
		setStartWfStep(aftRecord.getStartWfStep());
		setEndWfId(aftRecord.getEndWfId());
		setEndWfStep(aftRecord.getEndWfStep());
		setPrincipal(aftRecord.getPrincipal());

		// connect / disconnect events
		if (eventType == 13 || eventType == 14)
		{
			if (eventType == 13)
			{
				// A connect event is timed by the connection end time, and a disconnect event by
				// the disconnect end time. Either way the return code is "0" on success and "8"
				// otherwise.
				setDateTime(aftRecord.getConnectionEndTime());
				setReturnCode(isConSuccess() ? "0" : "8");
			}
			else
			{
				setDateTime(aftRecord.getDisconnectEndTime());
				setReturnCode(isDisSuccess() ? "0" : "8");
			}

			setShortText(aftRecord.getErrorMsg());
			// Connect and disconnect events have no message id of their own, so the error message
			// fills both the short text and the message id.
			setMessageId(aftRecord.getErrorMsg());
		}

		// transfer start / end events
		if (eventType == 1 || eventType == 2)
		{
			setXferId(aftRecord.getTransferId());
			setPut(aftRecord.isPut());
			setDocId(aftRecord.getDocumentId());
			setSuccess(aftRecord.isTransferSuccess());
			setFileSizeString(aftRecord.getFileSize());
			setStartTimeString(getAdjustedTime(aftRecord.getStepStartTime()));
			setEndTimeString(getAdjustedTime(aftRecord.getStepEndTime()));
			setMboxPath(aftRecord.getMailboxPath());
			setXFerMessageId(aftRecord.getMessageId());
			setMessageName(aftRecord.getMessageName());
			setRemoteFileName(aftRecord.getRemoteFileName());
			setDocName(aftRecord.getDocumentName());
			setXferStatusCode(aftRecord.getXferStatusCode());
			setXferErrorMsg(aftRecord.getXferErrorMsg());
			setBinXfer(aftRecord.isBinaryTransfer());
			setKbytesXferString(aftRecord.getKBytesTransferred());
			setWfId(aftRecord.getWfId());
			setWfStep(aftRecord.getWfStep());
			setSecure(aftRecord.isSecure());

			// These three run only for transfer events. They read put and localInit from the
			// record directly, not from the fields set above.
			setFileNames();
			setStepName();
			setFromNode();

			// This replaces any message id with the transfer's own message id. For transfer
			// events, the error message never reaches the message id.
			setMessageId(aftRecord.getMessageId());

			if (eventType == 1)
			{
				// A start event always gets return code "0", so it is never marked in error.
				setDateTime(aftRecord.getStepStartTime());
				setReturnCode("0");
			}
			else // eventType == 2
			{
				setDateTime(aftRecord.getStepEndTime());
				setReturnCode((isSuccess() ? "0" : "8"));
				// The short text takes the session error message, not the transfer error message.
				setShortText(aftRecord.getErrorMsg());
			}
		}

		// Derived last, after every branch has had its chance to set the return code. Any code
		// other than "0", including null, marks the statistic as in error.
		setInError(!"0".equals(getReturnCode()));

	}

	/*
	 * @see com.obbenor.scc.agent.services.node.gis.GISStatisticImpl#setProcessId()
	 */
	@Override
	protected void setProcessId()
	{
		// Keep this in step with the static getProcessId, which makes the same choice for callers
		// without an instance.
		if (isAssociatedWithWf(aftRecord))
			setProcessId(aftRecord.getStartWfId());
		else
			setProcessId(aftRecord.getSessionId());
	}

	/*
	 * @see com.obbenor.scc.agent.services.node.gis.GISStatisticImpl#setProcessName()
	 */
	@Override
	protected void setProcessName()
	{
		// Keep this in step with the static getProcessName.
		if (isAssociatedWithWf(aftRecord))
			setProcessName(aftRecord.getWfName());
		else
			setProcessName(aftRecord.getAdaptorName());
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		int eventType = getEventType();
		buf.append("[Event type = ");
		buf.append(eventType);
		buf.append("  ");
		buf.append(aftRecord.toString());
		buf.append("]");

		return buf.toString();
	}

	@Override
	protected void setFileNames()
	{
		// Direction matrix. A local put and a remote get use the protocol-based names. A local get
		// and a remote put use the remote file name as the source and the document name as the
		// destination.
		if (aftRecord.isLocalInit())
		{
			if (aftRecord.isPut())
				setFileNamesBasedOnProtocol();
			else
				// isGet()
				setFileNamesIndependentOfProtocol();
		}
		else if (aftRecord.isPut())
			setFileNamesIndependentOfProtocol();
		else
			setFileNamesBasedOnProtocol();

		// A missing side is copied from the other, so both ends name the same file. If both are
		// null, both stay null.
		if (getSourceFile() == null)
			setSourceFile(getDestFile());
		else if (getDestFile() == null)
			setDestFile(getSourceFile());
	}

	private void setFileNamesIndependentOfProtocol()
	{
		setSourceFile(aftRecord.getRemoteFileName());
		setDestFile(aftRecord.getDocumentName());
	}

	private void setFileNamesBasedOnProtocol()
	{
		// The protocol check is exact and case-sensitive. A null protocol falls through to the
		// document name.
		if (aftRecord.getProtocol() != null && aftRecord.getProtocol().equals("Connect:Direct"))
		{
			// For this protocol, the message name is the source rather than the document name.
			setSourceFile(aftRecord.getMessageName());
		}
		else
		{
			setSourceFile(aftRecord.getDocumentName());
		}

		setDestFile(aftRecord.getRemoteFileName());
	}

	/**
	 * @return Returns the aftRecord.
	 */
	public AftRecord getAftRecord()
	{
		return aftRecord;
	}

	/**
	 * @return Returns the adapterName.
	 */
	public String getAdapterName()
	{
		return adapterName;
	}

	/**
	 * @param adapterName
	 */
	private void setAdapterName(String adapterName)
	{
		this.adapterName = adapterName;
	}

	public String getAdapterDisplayName()
	{
		return adapterDisplayName;
	}

	public void setAdapterDisplayName(String adapterDisplayName)
	{
		this.adapterDisplayName = adapterDisplayName;
	}

	/**
	 * @return Returns the adapterType.
	 */
	public String getAdapterType()
	{
		return adapterType;
	}

	/**
	 * @param adapterType
	 */
	private void setAdapterType(String adapterType)
	{
		this.adapterType = adapterType;
	}

	/**
	 * @return Returns the binXfer.
	 */
	public boolean isBinXfer()
	{
		return binXfer;
	}

	/**
	 * @param binXfer
	 */
	private void setBinXfer(boolean binXfer)
	{
		this.binXfer = binXfer;
	}

	/**
	 * @return Returns the connectionEndTime adjusted per the dateadj parameter
	 */
	public String getConnectionEndTimeString()
	{
		return connectionEndTimeString;
	}

	/**
	 * @param connectionEndTime
	 */
	private void setConnectionEndTimeString(String connectionEndTime)
	{
		this.connectionEndTimeString = connectionEndTime;
	}

	/**
	 * @return Returns the connectionStartTime adjusted per the dateadj parameter
	 */
	public String getConnectionStartTimeString()
	{
		return connectionStartTimeString;
	}

	/**
	 * @param connectionStartTime
	 */
	private void setConnectionStartTimeString(String connectionStartTime)
	{
		this.connectionStartTimeString = connectionStartTime;
	}

	/**
	 * @return Returns the conSuccess.
	 */
	public boolean isConSuccess()
	{
		return conSuccess;
	}

	/**
	 * @param conSuccess
	 */
	private void setConSuccess(boolean conSuccess)
	{
		this.conSuccess = conSuccess;
	}

	/**
	 * @return Returns the disconnectEndTime adjusted per the dateadj parameter
	 */
	public String getDisconnectEndTimeString()
	{
		return disconnectEndTimeString;
	}

	/**
	 * @param disconnectEndTime
	 */
	private void setDisconnectEndTimeString(String disconnectEndTime)
	{
		this.disconnectEndTimeString = disconnectEndTime;
	}

	/**
	 * @return Returns the disconnectStartTime adjusted per the dateadj parameter
	 */
	public String getDisconnectStartTimeString()
	{
		return disconnectStartTimeString;
	}

	/**
	 * @param disconnectStartTime
	 */
	private void setDisconnectStartTimeString(String disconnectStartTime)
	{
		this.disconnectStartTimeString = disconnectStartTime;
	}

	/**
	 * @return Returns the disSuccess.
	 */
	public boolean isDisSuccess()
	{
		return disSuccess;
	}

	/**
	 * @param disSuccess
	 */
	private void setDisSuccess(boolean disSuccess)
	{
		this.disSuccess = disSuccess;
	}

	/**
	 * @return Returns the docId.
	 */
	public String getDocId()
	{
		return docId;
	}

	/**
	 * @param docId
	 */
	private void setDocId(String docId)
	{
		this.docId = docId;
	}

	/**
	 * @return Returns the docName.
	 */
	public String getDocName()
	{
		return docName;
	}

	/**
	 * @param docName
	 */
	private void setDocName(String docName)
	{
		this.docName = docName;
	}

	/**
	 * @return Returns the endPoint1.
	 */
	public String getEndPoint1()
	{
		return endPoint1;
	}

	/**
	 * @param endPoint1
	 */
	private void setEndPoint1(String endPoint1)
	{
		this.endPoint1 = endPoint1;
	}

	/**
	 * @return Returns the endPoint2.
	 */
	public String getEndPoint2()
	{
		return endPoint2;
	}

	/**
	 * @param endPoint2
	 */
	private void setEndPoint2(String endPoint2)
	{
		this.endPoint2 = endPoint2;
	}

	/**
	 * @return Returns the endPort1.
	 */
	public String getEndPort1()
	{
		return endPort1;
	}

	/**
	 * @param endPort1
	 */
	private void setEndPort1(String endPort1)
	{
		this.endPort1 = endPort1;
	}

	/**
	 * @return Returns the endPort2.
	 */
	public String getEndPort2()
	{
		return endPort2;
	}

	/**
	 * @param endPort2
	 */
	private void setEndPort2(String endPort2)
	{
		this.endPort2 = endPort2;
	}

	/**
	 * @return Returns the endTime adjusted per the dateadj parameter
	 */
	public String getEndTimeString()
	{
		return endTimeString;
	}

	/**
	 * @param endTimeString
	 */
	private void setEndTimeString(String endTimeString)
	{
		this.endTimeString = endTimeString;
	}

	/**
	 * @return Returns the endWfId.
	 */
	public String getEndWfId()
	{
		return endWfId;
	}

	/**
	 * @param endWfId
	 */
	private void setEndWfId(String endWfId)
	{
		this.endWfId = endWfId;
	}

	/**
	 * @return Returns the endWfStep.
	 */
	public String getEndWfStep()
	{
		return endWfStep;
	}

	/**
	 * @param endWfStep
	 */
	private void setEndWfStep(String endWfStep)
	{
		this.endWfStep = endWfStep;
	}

	/**
	 * @return Returns the errorMsg.
	 */
	public String getErrorMsg()
	{
		return errorMsg;
	}

	/**
	 * @param errorMsg
	 */
	private void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}

	/**
	 * @return Returns the fileSize.
	 */
	public String getFileSizeString()
	{
		return fileSizeString;
	}

	/**
	 * @param fileSizeString
	 */
	private void setFileSizeString(String fileSizeString)
	{
		this.fileSizeString = fileSizeString;
	}

	/**
	 * @return Returns the kbytesXfer.
	 */
	public String getKbytesXferString()
	{
		return kbytesXferString;
	}

	/**
	 * @param kbytesXferString
	 */
	private void setKbytesXferString(String kbytesXferString)
	{
		this.kbytesXferString = kbytesXferString;
	}

	/**
	 * @return Returns the localInit.
	 */
	public boolean isLocalInit()
	{
		return localInit;
	}

	/**
	 * @param localInit
	 */
	private void setLocalInit(boolean localInit)
	{
		this.localInit = localInit;
	}

	/**
	 * @return Returns the mboxPath.
	 */
	public String getMboxPath()
	{
		return mboxPath;
	}

	/**
	 * @param mboxPath
	 */
	private void setMboxPath(String mboxPath)
	{
		this.mboxPath = mboxPath;
	}

	/**
	 * @return Returns the messageId.
	 */
	public String getXFerMessageId()
	{
		return xFerMessageId;
	}

	/**
	 * @param messageId
	 */
	private void setXFerMessageId(String messageId)
	{
		xFerMessageId = messageId;
	}

	/**
	 * @return Returns the messageName.
	 */
	public String getMessageName()
	{
		return messageName;
	}

	/**
	 * @param messageName
	 */
	private void setMessageName(String messageName)
	{
		this.messageName = messageName;
	}

	/**
	 * @return Returns the principal.
	 */
	public String getPrincipal()
	{
		return principal;
	}

	/**
	 * @param principal
	 */
	private void setPrincipal(String principal)
	{
		this.principal = principal;
	}

	/**
	 * @return Returns the protocol.
	 */
	public String getProtocol()
	{
		return protocol;
	}

	/**
	 * @param protocol
	 */
	private void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	/**
	 * @return Returns the psInstance.
	 */
	public String getPsInstance()
	{
		return psInstance;
	}

	/**
	 * @param psInstance
	 */
	private void setPsInstance(String psInstance)
	{
		this.psInstance = psInstance;
	}

	/**
	 * @return Returns the put.
	 */
	public boolean isPut()
	{
		return put;
	}

	/**
	 * @param put
	 */
	private void setPut(boolean put)
	{
		this.put = put;
	}

	/**
	 * @return Returns the remoteFileName.
	 */
	public String getRemoteFileName()
	{
		return remoteFileName;
	}

	/**
	 * @param remoteFileName
	 */
	private void setRemoteFileName(String remoteFileName)
	{
		this.remoteFileName = remoteFileName;
	}

	/**
	 * @return Returns the secure.
	 */
	public boolean isSecure()
	{
		return secure;
	}

	/**
	 * @param secure
	 */
	private void setSecure(boolean secure)
	{
		this.secure = secure;
	}

	/**
	 * @return Returns the secureMode.
	 */
	public String getSecureMode()
	{
		return secureMode;
	}

	/**
	 * @param secureMode
	 */
	private void setSecureMode(String secureMode)
	{
		this.secureMode = secureMode;
	}

	/**
	 * @return Returns the sessionArchiveId.
	 */
	public String getSessionArchiveId()
	{
		return sessionArchiveId;
	}

	/**
	 * @param sessionArchiveId
	 */
	private void setSessionArchiveId(String sessionArchiveId)
	{
		this.sessionArchiveId = sessionArchiveId;
	}

	/**
	 * @return Returns the sessionId.
	 */
	public String getSessionId()
	{
		return sessionId;
	}

	/**
	 * @param sessionId
	 */
	private void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	/**
	 * @return Returns the startTime
	 */
	public String getStartTimeString()
	{
		return startTimeString;
	}

	/**
	 * @param startTimeString
	 */
	private void setStartTimeString(String startTimeString)
	{
		this.startTimeString = startTimeString;
	}

	/**
	 * @return Returns the startWfId.
	 */
	public String getStartWfId()
	{
		return startWfId;
	}

	/**
	 * @param startWfId
	 */
	private void setStartWfId(String startWfId)
	{
		this.startWfId = startWfId;
	}

	/**
	 * @return Returns the startWfStep.
	 */
	public String getStartWfStep()
	{
		return startWfStep;
	}

	/**
	 * @param startWfStep
	 */
	private void setStartWfStep(String startWfStep)
	{
		this.startWfStep = startWfStep;
	}

	/**
	 * @return Returns the statusCode.
	 */
	public String getStatusCode()
	{
		return statusCode;
	}

	/**
	 * @param statusCode
	 */
	private void setStatusCode(String statusCode)
	{
		this.statusCode = statusCode;
	}

	/**
	 * @return Returns the success.
	 */
	public boolean isSuccess()
	{
		return success;
	}

	/**
	 * @param success
	 */
	private void setSuccess(boolean success)
	{
		this.success = success;
	}

	/**
	 * @return Returns the wfId.
	 */
	public String getWfId()
	{
		return wfId;
	}

	/**
	 * @param wfId
	 */
	private void setWfId(String wfId)
	{
		this.wfId = wfId;
	}

	/**
	 * @return Returns the wfStep.
	 */
	public String getWfStep()
	{
		return wfStep;
	}

	/**
	 * @param wfStep
	 */
	private void setWfStep(String wfStep)
	{
		this.wfStep = wfStep;
	}

	/**
	 * @return Returns the xferErrorMsg.
	 */
	public String getXferErrorMsg()
	{
		return xferErrorMsg;
	}

	/**
	 * @param xferErrorMsg
	 */
	private void setXferErrorMsg(String xferErrorMsg)
	{
		this.xferErrorMsg = xferErrorMsg;
	}

	/**
	 * @return Returns the xferStatusCode.
	 */
	public String getXferStatusCode()
	{
		return xferStatusCode;
	}

	/**
	 * @param xferStatusCode
	 */
	private void setXferStatusCode(String xferStatusCode)
	{
		this.xferStatusCode = xferStatusCode;
	}

	/**
	 * @return Returns the childSessionId.
	 */
	public String getChildSessionId()
	{
		return childSessionId;
	}

	/**
	 * @param childSessionId
	 */
	private void setChildSessionId(String childSessionId)
	{
		this.childSessionId = childSessionId;
	}

	/**
	 * @return Returns the xferId.
	 */
	public String getXferId()
	{
		return xferId;
	}

	/**
	 * @param xferId
	 */
	private void setXferId(String xferId)
	{
		this.xferId = xferId;
	}

	@Override
	protected void setFromNode()
	{
		// "P" for a put, otherwise "S". This is set only for transfer events.
		setFromNode(aftRecord.isPut() ? "P" : "S");
	}

	/**
	 * The node where the data originated when delivered to the local node.
	 */
	public static String getOrigNode(AftRecord aftRecord, String nodeName)
	{
		// remotely initiated sessions originate at the remote end point, except for SWIFTNet and AS2
		if (!aftRecord.isLocalInit() && !SWIFTNET.equals(aftRecord.getProtocol()) && !AS2.equals(aftRecord.getProtocol()))
			return getNodeName(aftRecord.getEndPoint1(), aftRecord.getEndPort1());

		// For locally initiated sessions, and for remotely initiated SWIFTNet or AS2 sessions, the
		// data originates at the given node name.
		return nodeName;
	}

	/**
	 * The remote end point for locally initiated sessions, otherwise the given node name.
	 */
	public static String getRemoteNode(AftRecord aftRecord, String nodeName)
	{
		// For remotely initiated sessions the given node name is returned. So a remotely initiated
		// SWIFTNet or AS2 session has the same origin and remote node.
		if (aftRecord.isLocalInit())
			return getNodeName(aftRecord.getEndPoint1(), aftRecord.getEndPort1());

		return nodeName;
	}

	private static String getNodeName(String address, String port)
	{
		// Plain concatenation, so a null part becomes the text "null". Example: "hostA" and "22"
		// give "hostA:22".
		return address + ":" + port;
	}

	public static boolean isAssociatedWithWf(AftRecord aftRecord)
	{
		return aftRecord.isAssociatedWithWf();
	}

	public static String getProcessName(AftRecord aftRecord)
	{
		if (isAssociatedWithWf(aftRecord))
			return aftRecord.getWfName();
		else
			return aftRecord.getAdaptorName();
	}

	public static String getProcessId(AftRecord aftRecord)
	{
		if (isAssociatedWithWf(aftRecord))
			return aftRecord.getStartWfId();
		else
			return aftRecord.getSessionId();
	}

	@Override
	protected void setLocalNode()
	{
		// "P" when the session was locally initiated, otherwise "S".
		setLocalNode(aftRecord.isLocalInit() ? "P" : "S");

	}

	@Override
	protected void setStepName()
	{
		// The transfer id serves as the step name. It is set only for transfer events.
		setStepName(aftRecord.getTransferId());
	}

	@Override
	protected void setSubmitterId()
	{
		// The session principal serves as the submitter id.
		setSubmitterId(aftRecord.getPrincipal());
	}

	@Override
	protected void setNodes()
	{
		// getNodeName() here is the inherited no-argument method, not the two-argument helper
		// above. Origin and remote node are computed before any event-specific fields.
		setOrigNode(getOrigNode(aftRecord, getNodeName()));
		setRemoteNode(getRemoteNode(aftRecord, getNodeName()));
	}

	@Override
	public String getFileSize()
	{
		return getFileSizeString();
	}

	@Override
	public String getBytesXferred()
	{

		// Returns the kbytesXferString value unchanged, with no unit conversion.
		return getKbytesXferString();
	}

	@Override
	public String getPercentComplete()
	{

		// Only an end event reports "100". Every other event type reports null, including a failed
		// end event, which still reports "100".
		return (eventType == 2) ? "100" : null;
	}

	@Override
	public boolean isBP()
	{
		// A statistic counts as BP exactly when its record is associated with a workflow. That
		// same test picks the process id and process name.
		return isAssociatedWithWf(aftRecord);
	}

}
