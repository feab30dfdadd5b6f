/*
 * Builds one file-gateway event statistic, either from typed arrived-file, route, delivery and
 * event records or from a flat FgRecord of named string attributes. Each constructor does all the
 * work. It picks the activity type first ("D", "R" or "A"), because the step name and the
 * file-size setter depend on it. It then fills the base fields through the overridden hooks,
 * derives the return code, message text and notification elements from the event code, and copies
 * record values into its own fields. Later, more specific records overwrite shared fields such as
 * state and routeKey. For FgRecord input, every remaining non-blank attribute is also exported
 * under an "FG." prefix.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.FgMessage;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GISStatisticFg extends GISStatisticImpl {

    /**
     * Used only by setShortText, to warn when an attribute ordinal falls outside the parameter
     * array.
     */
    private Logger logger = null;

	/**
	 * The typed constructor fills these four records and leaves fgRecord null; the FgRecord
	 * constructor does the reverse, so the no-argument hooks that read eventData or
	 * arrivedFileData only work on typed instances.
	 */
	private FgRouteRecord       routeData;
	private FgDeliveryRecord    deliveryData;
	private FgArrivedFileRecord arrivedFileData;
	private FgRouteEventRecord  eventData;
	private FgRecord            fgRecord;

    private String arrivedFileKey;
    /**
     * Shadows the superclass field of the same name: the overriding getMessageId and setMessageId
     * below read and write only this copy, which holds the event code in both constructors.
     */
    private String messageId;
    /**
     * Arrived file's message id for typed input, but the event code for FgRecord input.
     */
    private String fgMessageId;
    private String fileName;
    /**
     * Stays null unless the activity type is "A" when setFileSize runs.
     */
    private String fileSize;
    private String mailboxPath;
    private String dataFlowId;
    private String prodOrgKey;
    /**
     * The typed constructor can write this up to three times; the last non-null record wins, so
     * delivery state beats route state, which beats arrived-file state.
     */
    private String state;
    private String documentId;
    private String wfId;
    private String reviewed;
    private String replayAfKey;
    private String replayComment;
    private String routesRemain;
    private String lockId;
    private Date   createTs;
    private Date   modifyTs;
    private String createUserId;
    private String modifyUserId;
    private String createProgId;
    private String modifyProgId;

    private String routeKey;
    private String routeEventKey;
    private String routeChanKey;
    private String consOrgKey;
    private String pFstructKey;
    private Date   startTime;
    private Date   completeTime;
    private String delivsRemain;
    private String deliveryKey;
    private String delivChanKey;
    private String consumerDocId;
    private String consumerMsgId;

    /**
     * Event time as formatted text, not shifted by timeDelta, unlike modifyTs.
     */
    private String time;
    private String eventCode;
    private String eventAttrKey;
    private int    ordinal;
    private String name;
    private String value;

    /**
     * Always "D", "R" or "A" after either constructor's first hook call; setStepName and
     * setFileSize read it, so it must be set before them.
     */
    private String fgActivityType;

    /**
     * Placeholder for message parameters whose ordinal no event attribute supplies.
     */
    private static final String UNKNOWN = "<Unknown>";

	/**
	 * Requires non-null arrivedFileData and eventData, since both are dereferenced
	 * unconditionally; routeData and deliveryData may be null and only add fields when present.
	 */
	public GISStatisticFg(Logger logger, FgArrivedFileRecord arrivedFileData, FgRouteRecord routeData, FgDeliveryRecord deliveryData, FgRouteEventRecord eventData, int eventType, int timeDelta, String nodeName, String processName) {
		super(eventType, timeDelta, nodeName);	

        this.logger = logger;
		this.eventData     = eventData;
		this.arrivedFileData  = arrivedFileData;
		this.routeData     = routeData;
		this.deliveryData  = deliveryData;
		this.processName     = processName;

		// Must run before setStepName and setFileSize, which branch on the activity type chosen
		// here.
		setFgActivityType();
		setSiSource("FG");

		setNodes();
		setLocalNode();
		setProcessId();
		setSubmitterId();
		setReturnCode();
		setMessageId(eventData.getEventCode());   //this is NECESSARY to get to eventCodeHandler to set the msgElements for the eCN
		setShortText();
		setStepName();
		setFileNames();
		// dateTime keeps the raw event time while modifyTs is shifted: with modifyTS at 1,000,500
		// ms and timeDelta 500, modifyTs becomes 1,000,000 ms.
		setDateTime(eventData.getModifyTS());
		setModifyTs(getAdjustedDate(eventData.getModifyTS()));
		// If the event code has no info or no mapped elements, notificationElements stays the base
		// class's shared EMPTY_MAP.
		setNotificationElements();			
		
        setArrivedFileKey(arrivedFileData.getArrivedFileKey());
        setFgMessageId(arrivedFileData.getMessageId());
        setFileName(arrivedFileData.getFileName());
        setFileSize(arrivedFileData.getFileSize());
        setMailboxPath(arrivedFileData.getMailBoxPath());
        setDataFlowId(arrivedFileData.getDataFlowId());
        setProdOrgKey(arrivedFileData.getProdOrgKey());
        setState(arrivedFileData.getState());
        setDocumentId(arrivedFileData.getDocumentId());
        setWfId(arrivedFileData.getWfId());
        setReviewed(arrivedFileData.getReviewed());
        setReplayAfKey(arrivedFileData.getReplayAfKey());
        setReplayComment(arrivedFileData.getReplayComment());
        setRoutesRemain(arrivedFileData.getRoutesRemain());

        setRouteEventKey(eventData.getRouteEventKey());
        setRouteKey(eventData.getRouteKey());
        setDeliveryKey(eventData.getDeliveryKey());
        // eventData.getTime() must be a decimal count of epoch milliseconds, or Long.parseLong
        // throws NumberFormatException and construction fails.
        setTime(SCCNotification.getDateFormat().format(new Date(Long.parseLong(eventData.getTime()))));
        setEventCode(eventData.getEventCode());

        if (routeData != null) {
            setRouteChanKey(routeData.getRoutChanKey());
            setConsOrgKey(routeData.getConsOrgKey());
            setPFstructKey(routeData.getPFStructKey());
            // getAdjustedDate passes null through, so a route with no start or complete time keeps
            // these null.
            setStartTime(getAdjustedDate(routeData.getStartTime()));
            setCompleteTime(getAdjustedDate(routeData.getCompleteTime()));
            setDelivsRemain(routeData.getDelivsRemain());
            setState(routeData.getState());
        }

        if (deliveryData != null) {
            setDelivChanKey(deliveryData.getDelivChanKey());
            // Replaces the route key taken from the event record with the delivery's own.
            setRouteKey(deliveryData.getRouteKey());
            setConsumerDocId(deliveryData.getConsumerDocId());
            setConsumerMsgId(deliveryData.getConsumerMsgId());
            setState(deliveryData.getState());
        }
	}
	
    	/**
    	 * Expects fgRecord to carry "timeStamp" as numeric epoch milliseconds; the other keys read
    	 * here may be absent without stopping construction at this point.
    	 */
    	public GISStatisticFg(Logger logger, FgRecord fgRecord, int eventType, int timeDelta, String nodeName, String processName) {
		super(eventType, timeDelta, nodeName);	

        this.logger = logger;
        this.fgRecord = fgRecord;
        this.processName  = processName;

		// Any EntityType other than "DELIVERY" or "ROUTE" yields "A", so setFileSize further down
		// keeps ProducerFileSize only for arrived-file records.
		setFgActivityType(fgRecord.get("EntityType"));
		setSiSource("FG");

		setNodes();
		setLocalNode();
		setProcessId(fgRecord.get("FGArrivedFileKey"));
		setSubmitterId();
		setReturnCode(fgRecord.get("EventCode"));
		setMessageId(fgRecord.get("EventCode"));   //this is NECESSARY to get to eventCodeHandler to set the msgElements for the eCN
		setShortText(fgRecord.get("eventMessage"));

		setStepName();
		setFileNames();
		// Long.valueOf throws NumberFormatException if the time stamp is missing or not a number.
		java.util.Date statTime = new java.util.Date(Long.valueOf(fgRecord.get("timeStamp")).longValue());
		setDateTime(statTime);
		setModifyTs(getAdjustedDate(statTime));

        setArrivedFileKey(fgRecord.get("FGArrivedFileKey"));
        setFgMessageId(fgRecord.get("EventCode"));
        setFileName(fgRecord.get("ProducerFilename"));
        setFileSize(fgRecord.get("ProducerFileSize"));
        setMailboxPath(fgRecord.get("ProducerMailboxPath"));
        setDataFlowId(fgRecord.get("DataflowId"));
        setDocumentId(fgRecord.get("ProducerDocumentId"));
        setWfId(fgRecord.get("WorkflowId"));
        setReplayAfKey(fgRecord.get("ReplayedArrivedFileKey"));
        setReplayComment(fgRecord.get("ReplayComment"));
        setRoutesRemain(fgRecord.get("RouteCount"));
		
		// Drops keys already copied into fields so the export loop below does not repeat them as
		// "FG." entries; producer file name, size, mailbox path, dataflow, document and workflow
		// keys are not removed and so are exported as well. The removal happens before
		// setNotificationElements reads its mapped keys.
		fgRecord.remove("EntityType");
		fgRecord.remove("FGArrivedFileKey");
		fgRecord.remove("EventCode");
		fgRecord.remove("eventMessage");
		fgRecord.remove("timeStamp");
		fgRecord.remove("ReplayedArrivedFileKey");
		fgRecord.remove("ReplayComment");
		fgRecord.remove("RouteCount");
		// A fresh map is needed because the inherited default is the shared static EMPTY_MAP, and
		// the puts below would otherwise change it for every instance.
		notificationElements = new HashMap<String,String>();
		// May replace the fresh map with one holding the event code's mapped elements; the loop
		// then adds to whichever map is current.
		setNotificationElements(getMessageId());
		Set<String> attributeNames = fgRecord.getAttributeNames();
		Iterator<String> nitr = attributeNames.iterator();
		String attributeName;
		String attributeValue;
		// Skips null or blank values, trims the rest, strips a leading "FG/" and adds "FG.": an
		// attribute "FG/Priority" with value " 3 " becomes "FG.Priority"="3", and "Mailbox"
		// becomes "FG.Mailbox". A key equal to a mapped element name overwrites it.
		while (nitr.hasNext()) {
			attributeName = nitr.next();
			attributeValue = fgRecord.get(attributeName);
                        if( attributeValue == null ) {
                            continue;
                        }
			attributeValue = attributeValue.trim();
			if (attributeValue.length() > 0) {
				if (attributeName.startsWith("FG/")) {
					attributeName = attributeName.substring(3);
				}
				notificationElements.put("FG." + attributeName, attributeValue);
			}
		}
	}
	
	/**
	 * Typed constructor only; reads eventData.
	 */
	protected void setReturnCode() {
		setReturnCode(eventData.getEventCode());
	}

    @Override
    protected void setReturnCode(String eventCode) {
        FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventCode);
        this.returnCode = (eventCodeInfo == null)                                    ?
                          goodReturnCode                                             : 
                          (eventCodeInfo.isError())                                  ?
                          badReturnCode                                              : 
                          goodReturnCode;
    }
	
	/**
	 * Builds positional message parameters from the event attributes. Each ordinal is a zero-based
	 * slot, and slots no attribute fills stay "<Unknown>": three attributes with ordinals 0, 2 and
	 * 5 give ["v0", "<Unknown>", "v2"] plus one warning for 5. Attributes with a null ordinal are
	 * ignored, and a repeated ordinal keeps the later value.
	 */
	protected void setShortText() {
		int valueCount = eventData.getEventAttrList().size();
		String[] msgParms = new String[valueCount];
		Arrays.fill(msgParms, UNKNOWN);
		
		for (FgEventAttr eventAttr : eventData.getEventAttrList()) {
			Integer ordinalInt = eventAttr.getOrdinal();
			if (ordinalInt != null) {
				int i = ordinalInt;
				// The array has one slot per attribute, so any ordinal at or above the attribute
				// count cannot be placed and is logged with the full attribute list instead.
				if (i < valueCount) {
					msgParms[i] = eventAttr.getValue();
				}
				else {
					StringBuilder error = new StringBuilder("Found an issue while constructing the msg for FgRoutEventRecord: " + 
					                                           eventData.toString() + ", because an associated FgEventAttr's " + 
							                                   "ordinal value (" + i + ") exceeded the number of FgEventAttrs " + 
							                                   "we have (" + valueCount + ").  FgEventAttrs = [");
					for (FgEventAttr eAttr : eventData.getEventAttrList()) {
						error.append(eAttr.toString());
					}
					error.append("]");
					logger.warn(error);
				}
			}
		}

		// FgMessage turns the event code and the parameters into the localized text stored as
		// shortText.
		FgMessage msg = new FgMessage(eventData.getEventCode(), msgParms);
		setShortText(msg.getMessage());
	}	
	
    /**
     * Delivery takes precedence over route when both records are present; with neither, the event
     * belongs to the arrived file.
     */
    protected void setFgActivityType() {
		if (deliveryData != null) {
			this.fgActivityType = "D";
		} 
		else if (routeData != null) {
			this.fgActivityType = "R";
		}
		else {
			this.fgActivityType = "A";
		}	
	}

    protected void setFgActivityType(String entityType) {
		if ("DELIVERY".equals(entityType)) {
			this.fgActivityType = "D";
		} 
		else if ("ROUTE".equals(entityType)) {
			this.fgActivityType = "R";
		}
		else {
			this.fgActivityType = "A";
		}	
	}
	
	/**
	 * Null for FgRecord-built instances, since they have no arrivedFileData.
	 */
	public String getBytesXferred() {
            return arrivedFileData == null ?
                null :
                arrivedFileData.getFileSize();
	}

	public String getPercentComplete() {
            return null;
	}
	
	public boolean isBP() {
            return false;
	}
	
	public String getFgActivityType() {
		return fgActivityType;
	}

    public String getArrivedFileKey()
    {
        return arrivedFileKey;
    }

    public void setArrivedFileKey(String arrivedFileKey)
    {
        this.arrivedFileKey = arrivedFileKey;
    }

    public String getMessageId() {
        return (messageId);
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    
    public String getFileName()
    {
        return fileName;
    }

    public String getFileSize()
    {
        return fileSize;
    }

    /**
     * Ignores the value unless the activity type is "A", so route and delivery statistics keep
     * fileSize null.
     */
    public void setFileSize(String fileSize)
    {
        if(fgActivityType == "A")
        this.fileSize = fileSize;
    }    
 
    public String getMailboxPath()
    {
        return mailboxPath;
    }
 
    public void setMailboxPath(String mailboxPath)
    {
        this.mailboxPath = mailboxPath;
    }

    public String getDataFlowId()
    {
        return dataFlowId;
    }

    public void setDataFlowId(String dataFlowId)
    {
        this.dataFlowId = dataFlowId;
    }    

    public String getProdOrgKey()
    {
        return prodOrgKey;
    }

    public void setProdOrgKey(String prodOrgKey)
    {
        this.prodOrgKey = prodOrgKey;
    }  
    
    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }  

    public String getDocumentId()
    {
        return documentId;
    }

    public void setDocumentId(String documentId)
    {
        this.documentId = documentId;
    }  
    
    public String getWfId()
    {
        return wfId;
    }

    public void setWfId(String wfId)
    {
        this.wfId = wfId;
    }    
    
    public String getReviewed()
    {
        return reviewed;
    }

    public void setReviewed(String reviewed)
    {
        this.reviewed = reviewed;
    }   

    public String getReplayAfKey()
    {
        return replayAfKey;
    }

    public void setReplayAfKey(String replayAfKey)
    {
        this.replayAfKey = replayAfKey;
    }    
    
    public String getReplayComment()
    {
        return replayComment;
    }

    public void setReplayComment(String replayComment)
    {
        this.replayComment = replayComment;
    }   

    public String getRoutesRemain()
    {
        return routesRemain;
    }

    public void setRoutesRemain(String routesRemain)
    {
        this.routesRemain = routesRemain;
    } 
    
    public String getLockId()
    {
        return lockId;
    }

    public void setLockId(String lockId)
    {
        this.lockId = lockId;
    }    
    
    public Date getCreateTs() 
    {
        return createTs;
    }

    public void setCreateTs(Date createTs)
    {
        this.createTs = createTs;
    }
    
    public Date getModifyTs() 
    {
        return modifyTs;
    }

    public void setModifyTs(Date modifyTs)
    {
        this.modifyTs = modifyTs;
    }     

    public String getCreateUserId()
    {
        return createUserId;
    }

    public void setCreateUserId(String createUserId)
    {
        this.createUserId = createUserId;
    }   
    
    public String getModifyUserId()
    {
        return modifyUserId;
    }

    public void setModifyUserId(String modifyUserId)
    {
        this.modifyUserId = modifyUserId;
    }       

    public String getCreateProgId()
    {
        return createProgId;
    }

    public void setCreateProgId(String createProgId)
    {
        this.createProgId = createProgId;
    } 
    
    public String getModifyProgId()
    {
        return modifyProgId;
    }

    public void setModifyProgId(String modifyProgId)
    {
        this.modifyProgId = modifyProgId;
    }      
    
    public String getRouteKey()
    {
        return routeKey;
    }
    
    public void setRouteKey(String routeKey)
    {
        this.routeKey = routeKey;
    }

    public String getRouteEventKey()
    {
        return routeEventKey;
    }

    public void setRouteEventKey(String routeEventKey)
    {
        this.routeEventKey = routeEventKey;
    }    
    
    public String getRouteChanKey()
    {
        return routeChanKey;
    }

    public void setRouteChanKey(String routeChanKey)
    {
        this.routeChanKey = routeChanKey;
    }

    public String getConsOrgKey()
    {
        return consOrgKey;
    }

    public void setConsOrgKey(String consOrgKey)
    {
        this.consOrgKey = consOrgKey;
    } 
    
    public String getPFstructKey()
    {
        return pFstructKey;
    }

    public void setPFstructKey(String fstructKey)
    {
        pFstructKey = fstructKey;
    }    
    
    public Date getStartTime() 
    {
        return startTime;
    }

    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }    
    
    public Date getCompleteTime() 
    {
        return completeTime;
    }

    public void setCompleteTime(Date completeTime)
    {
        this.completeTime = completeTime;
    }
    
    public String getDelivsRemain()
    {
        return delivsRemain;
    }

    public void setDelivsRemain(String delivsRemain)
    {
        this.delivsRemain = delivsRemain;
    } 
    
    public String getDeliveryKey()
    {
        return deliveryKey;
    }

    public void setDeliveryKey(String deliveryKey)
    {
        this.deliveryKey = deliveryKey;
    }    

    public String getDelivChanKey()
    {
        return delivChanKey;
    }

    public void setDelivChanKey(String delivChanKey)
    {
        this.delivChanKey = delivChanKey;
    }  
    
    public String getConsumerDocId()
    {
        return consumerDocId;
    }

    public void setConsumerDocId(String consumerDocId)
    {
        this.consumerDocId = consumerDocId;
    }    
    
    public String getConsumerMsgId()
    {
        return consumerMsgId;
    }

    public void setConsumerMsgId(String consumerMsgId)
    {
        this.consumerMsgId = consumerMsgId;
    } 
    
    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }   
    
    public String getEventCode()
    {
        return eventCode;
    }

    public void setEventCode(String eventCode)
    {
        this.eventCode = eventCode;
    }   
    
    public String getEventAttrKey()
    {
        return eventAttrKey;
    }

    public void setEventAttrKey(String eventAttrKey)
    {
        this.eventAttrKey = eventAttrKey;
    }   
    
    public int getOrdinal()
    {
        return ordinal;
    }

    public void setOrdinal(int ordinal)
    {
        this.ordinal = ordinal;
    }
    
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }      
    
    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }    
    
    @Override
    protected void setFileNames() {
    }
	
    /**
     * Returns the value of the first event attribute whose name equals variableName, or null when
     * the list is null or nothing matches; variableName itself must not be null.
     */
    private String getVariableValue(String variableName) {
        String value = null;
        List<FgEventAttr> eventAttrList = eventData.getEventAttrList();
        if (eventAttrList != null) {
            for(FgEventAttr eventAttr : eventAttrList) {
                if (variableName.equals(eventAttr.getName())) {
                    value = eventAttr.getValue();
                    break;
                }
            }
        }
        return value;
    }
    
    @Override
	protected void setFromNode() {
		// not known at this time;
	}
    
    @Override
	protected void setLocalNode() {
		//this is the GIS node - always P for Producer
		localNode = "P";
	}

    @Override
    protected void setNodes() {
        // Only the originating node is known; remoteNode and fromNode stay unset.
        setOrigNode(nodeName);
    }
	
	@Override
    protected void setProcessId() {
		//use this as the si_process_id for now, so that we have something link-able in the process
		//analysis screens, even though it's not a unique identifier
		processId = arrivedFileData.getArrivedFileKey();		
	}
	
    @Override
    protected void setProcessId(String processId) {
		this.processId = processId;
	}
	
    @Override
    protected void setProcessName() {
		processName = arrivedFileData.getFileName();
	}

    @Override
    protected void setStepName() {
		if ("D".equals(fgActivityType)) {
			this.stepName = "Delivery";
		}
		else if ("R".equals(fgActivityType)) {
			this.stepName = "Route";
		}
		else if ("A".equals(fgActivityType)) {
			this.stepName = "ArrivedFile";
		}
	}
	
    @Override
	protected void setSubmitterId() {
    	//stays null
	}

    public String getFgMessageId()
    {
        return fgMessageId;
    }

    public void setFgMessageId(String fgMessageId)
    {
        this.fgMessageId = fgMessageId;
    }    

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
	
	/**
	 * Each mapped element names an event attribute; its value is looked up with getVariableValue,
	 * and an element with no matching attribute is stored with a null value.
	 */
	protected void setNotificationElements() {
		FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventData.getEventCode());
		if (eventCodeInfo != null) {
			Map<String, String> msgElements = eventCodeInfo.getMsgElements();
			Set<String> elementNames = msgElements.keySet();
			if (elementNames.size() > 0) {
				notificationElements = new HashMap<String,String>(elementNames.size());
				for (String elementName : elementNames) {
					String elementValue = getVariableValue(msgElements.get(elementName));
					notificationElements.put(elementName, elementValue);
				}
			}
		}
	}
        
	/**
	 * Same mapping as the typed variant, but each mapped key is read from fgRecord; it is called
	 * after the constructor has removed the consumed keys.
	 */
	protected void setNotificationElements(String eventCode) {
		FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventCode);
		if (eventCodeInfo != null) {
			Map<String, String> msgElements = eventCodeInfo.getMsgElements();
			Set<String> elementNames = msgElements.keySet();
			if (elementNames.size() > 0) {
				notificationElements = new HashMap<String,String>(elementNames.size());
				for (String elementName : elementNames) {
					String key = msgElements.get(elementName);
					String elementValue = fgRecord.get(key);
					notificationElements.put(elementName, elementValue);
				}
                                int i = 0;
			}
		}
	}
	
}
