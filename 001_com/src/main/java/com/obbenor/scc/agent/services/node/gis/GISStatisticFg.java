/*
 * Turns one file-gateway event into a node statistic, filling the fields inherited from
 * GISStatisticImpl plus a flat set of arrived-file, route, delivery and event attributes. One
 * constructor takes separate arrived-file, route, delivery and route-event records; the other
 * takes a single FgRecord of named attributes. Both fix the activity type (D, R or A) first,
 * because the step name and the file size depend on it. They then derive the return code, transfer
 * flag, message text, timestamps and a map of notification elements under prefixes such as "FG."
 * and "FGMSG.". Two class-wide settings read at load time, the ignore-key list and the unique
 * step-name switch, shape that map and the step names.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.FgMessage;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GISStatisticFg extends GISStatisticImpl
{
   /**
    * Used only to warn about attribute ordinals that fall outside the attribute count while the
    * short text is built.
    */
   private Logger logger = null;

   private FgRouteRecord routeData;
   private FgDeliveryRecord deliveryData;
   private FgArrivedFileRecord arrivedFileData;
   private FgRouteEventRecord eventData;
   /**
    * Set only by the record-based constructor; setNotificationElements(String) reads
    * message-element values from it.
    */
   private FgRecord fgRecord;

   private String arrivedFileKey;
   private String messageId;
   private String fgMessageId;
   private String fileName;
   private String fileSize;
   private String mailboxPath;
   private String dataFlowId;
   private String prodOrgKey;
   private String state;
   private String documentId;
   private String wfId;
   private String reviewed;
   private String replayAfKey;
   private String replayComment;
   private String routesRemain;

   private String lockId;

   private Date createTs;
   private Date modifyTs;
   private String createUserId;
   private String modifyUserId;

   private String createProgId;
   private String modifyProgId;

   private String routeKey;
   private String routeEventKey;
   private String routeChanKey;
   private String consOrgKey;
   private String pFstructKey;

   private Date startTime;
   private Date completeTime;
   private String delivsRemain;

   private String deliveryKey;
   private String delivChanKey;
   private String consumerDocId;
   private String consumerMsgId;

   private String time;
   private String eventCode;

   private String eventAttrKey;
   private int ordinal;
   private String name;
   private String value;

   /**
    * Holds "D", "R" or "A"; it decides the step-name prefix and whether a file size is kept.
    */
   private String fgActivityType;

   /**
    * Comma-separated names or prefixes whose attributes are copied into the notification map under
    * "FG."; null when the SFG_IGNORE_KEYS system property is unset.
    */
   private static String sfgIgnoreKeys = null;

   /**
    * True when the event code is flagged as a transfer; false when the code is unknown.
    */
   private boolean transfer;

   /**
    * Lists the process name, the event type and whichever of the four records are present, each as
    * "label: value" followed by two spaces; the FgRecord is not included.
    */
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      append(sb, "Process name", processName);
      append(sb, "Event type", eventType + "");

      if (arrivedFileData != null) append(sb, "ArrivedFile data", arrivedFileData.toString());
      if (routeData != null) append(sb, "Route data", routeData.toString());
      if (deliveryData != null) append(sb, "Delivery data", deliveryData.toString());
      if (eventData != null) append(sb, "Event data", eventData.toString());

      return sb.toString();
   }

   private void append(StringBuilder sb, String text, String value)
   {
      // A null value drops its label too, so absent records leave nothing in the output.
      if (value != null)
      {
         sb.append(text).append(": ").append(value).append("  ");
      }
   }

   /**
    * Builds the statistic from arrived file, route, delivery and route event records.
    */
   public GISStatisticFg(Logger logger, FgArrivedFileRecord paArrivedFileData, FgRouteRecord paRouteData,
         FgDeliveryRecord paDeliveryData, FgRouteEventRecord paEventData, int eventType, int timeDelta, String nodeName, String processName)
   {
      super(eventType, timeDelta, nodeName);
      this.logger = logger;
      this.eventData = paEventData;
      this.arrivedFileData = paArrivedFileData;
      this.routeData = paRouteData;
      this.deliveryData = paDeliveryData;
      this.processName = processName;

      // Must run first: setStepName picks its prefix from the activity type, and setFileSize keeps
      // a size only for type "A".
      setFgActivityType();
      setSiSource("FG");
      setNodes();
      setLocalNode();
      setProcessId();
      setSubmitterId();
      setReturnCode();
      setTransfer();
      // The event code serves as message id here, while the arrived file's own message id goes to
      // fgMessageId below.
      setMessageId(paEventData.getEventCode());
      setShortText();
      setStepName();
      setFileNames();
      setDateTime(paEventData.getModifyTS());
      setModifyTs(getAdjustedDate(paEventData.getModifyTS())); // adjust modify date if necessary
      // Reads eventData and its attribute list, so paEventData must not be null; it also creates a
      // fresh notification map.
      setNotificationElements();

      setArrivedFileKey(paArrivedFileData.getArrivedFileKey());
      setFgMessageId(paArrivedFileData.getMessageId());
      setFileName(paArrivedFileData.getFileName());
      // Kept only for activity type "A", so when route or delivery data is present the file size
      // stays null.
      setFileSize(paArrivedFileData.getFileSize());
      setMailboxPath(paArrivedFileData.getMailBoxPath());
      setDataFlowId(paArrivedFileData.getDataFlowId());
      setProdOrgKey(paArrivedFileData.getProdOrgKey());
      // State can be written three times: the arrived-file state first, then the route's, then the
      // delivery's, so the last record present wins.
      setState(paArrivedFileData.getState());
      setDocumentId(paArrivedFileData.getDocumentId());
      setWfId(paArrivedFileData.getWfId());
      setReviewed(paArrivedFileData.getReviewed());
      setReplayAfKey(paArrivedFileData.getReplayAfKey());
      setReplayComment(paArrivedFileData.getReplayComment());
      setRoutesRemain(paArrivedFileData.getRoutesRemain());

      setRouteEventKey(paEventData.getRouteEventKey());
      // The route key comes from the event, but the delivery record's route key replaces it when
      // delivery data is present.
      setRouteKey(paEventData.getRouteKey());
      setDeliveryKey(paEventData.getDeliveryKey());
      // The event time is a string of epoch milliseconds; a non-numeric value makes Long.parseLong
      // throw, and construction fails.
      setTime(SCCNotification.getDateFormat().format(new Date(Long.parseLong(paEventData.getTime()))));
      setEventCode(paEventData.getEventCode());

      // Route and delivery records are optional; without them their fields stay null.
      if (paRouteData != null)
      {
         setRouteChanKey(paRouteData.getRoutChanKey());
         setConsOrgKey(paRouteData.getConsOrgKey());
         setPFstructKey(paRouteData.getPFStructKey());
         // Start and complete times get the same adjustment as the modify timestamp.
         setStartTime(getAdjustedDate(paRouteData.getStartTime()));
         setCompleteTime(getAdjustedDate(paRouteData.getCompleteTime()));
         setDelivsRemain(paRouteData.getDelivsRemain());
         setState(paRouteData.getState());
      }
      if (paDeliveryData != null)
      {
         setDelivChanKey(paDeliveryData.getDelivChanKey());
         setRouteKey(paDeliveryData.getRouteKey());
         setConsumerDocId(paDeliveryData.getConsumerDocId());
         setConsumerMsgId(paDeliveryData.getConsumerMsgId());
         setState(paDeliveryData.getState());
      }
   }

   /**
    * Builds the statistic from a generic FG record; the keys consumed here are removed from the record.
    */
   public GISStatisticFg(Logger logger, FgRecord paFgRecord, int eventType, int timeDelta, String nodeName, String processName)
   {
      super(eventType, timeDelta, nodeName);
      this.logger = logger;
      this.fgRecord = paFgRecord;
      this.processName = processName;

      // "DELIVERY" maps to D and "ROUTE" to R; any other entity type, including a missing one,
      // maps to A.
      setFgActivityType(paFgRecord.get("EntityType"));
      setSiSource("FG");
      setNodes();
      setLocalNode();
      // The arrived-file key doubles as the process id, and the event code feeds the return code,
      // transfer flag, message id and, below, fgMessageId.
      setProcessId(paFgRecord.get("FGArrivedFileKey"));
      setSubmitterId();
      setReturnCode(paFgRecord.get("EventCode"));
      setTransfer(paFgRecord.get("EventCode"));
      setMessageId(paFgRecord.get("EventCode"));
      // The short text is taken as given from the eventMessage attribute, not built from ordered
      // parameters as in the other constructor.
      setShortText(paFgRecord.get("eventMessage"));
      // eventData is null on this path, so setStepName falls back to the plain names without keys.
      setStepName();
      setFileNames();
      // timeStamp holds epoch milliseconds; a missing or non-numeric value makes Long.valueOf
      // throw.
      Date lifeCycleEventTime = new Date(Long.valueOf(paFgRecord.get("timeStamp")));
      setDateTime(lifeCycleEventTime);
      setModifyTs(getAdjustedDate(lifeCycleEventTime));

      setArrivedFileKey(paFgRecord.get("FGArrivedFileKey"));
      setFgMessageId(paFgRecord.get("EventCode"));
      setFileName(paFgRecord.get("ProducerFilename"));
      // Stored only when the entity type mapped to A.
      setFileSize(paFgRecord.get("ProducerFileSize"));
      setMailboxPath(paFgRecord.get("ProducerMailboxPath"));
      setDataFlowId(paFgRecord.get("DataflowId"));
      setDocumentId(paFgRecord.get("ProducerDocumentId"));
      setWfId(paFgRecord.get("WorkflowId"));
      setReplayAfKey(paFgRecord.get("ReplayedArrivedFileKey"));
      setReplayComment(paFgRecord.get("ReplayComment"));
      setRoutesRemain(paFgRecord.get("RouteCount"));

      // Consumed keys are removed so the attribute loop below does not copy them again; the
      // producer file, mailbox, dataflow, document and workflow attributes stay in the record and
      // still pass through that loop.
      paFgRecord.remove("EntityType");
      paFgRecord.remove("FGArrivedFileKey");
      paFgRecord.remove("EventCode");
      paFgRecord.remove("eventMessage");
      paFgRecord.remove("timeStamp");
      paFgRecord.remove("ReplayedArrivedFileKey");
      paFgRecord.remove("ReplayComment");
      paFgRecord.remove("RouteCount");

      // A fresh map is needed because setNotificationElements(String) replaces the map only when
      // the event code has message elements. That call runs after the removals above, so an
      // element mapped to a removed key no longer finds it in the record.
      notificationElements = new HashMap<String, String>();
      setNotificationElements(getMessageId());
      
      // Each remaining value is trimmed and skipped when blank. A surviving value is stored under
      // "FG." plus its name, once a configured prefix or "FG/" has been stripped.
      Set<String> attributeNames = paFgRecord.getAttributeNames();
      for (String attributeName : attributeNames)
      {
         String attributeValue = paFgRecord.get(attributeName);
         if (attributeValue != null)
         {
            attributeValue = attributeValue.trim();
            if (attributeValue.length() > 0)
            {
               // Keys are split on commas without trimming. Example: with SFG_IGNORE_KEYS set to
               // "Custom", attribute "Custom/Region" with value " EU " yields FG.Region = "EU"; an
               // attribute without that prefix adds nothing here.
               if ((sfgIgnoreKeys != null) && (!sfgIgnoreKeys.equals("")))
               {
                  String[] sfgIgnoreKeysArray = sfgIgnoreKeys.split(",");

                  if (sfgIgnoreKeysArray.length > 1)
                  {
                     for (int i = 0; i < sfgIgnoreKeysArray.length; ++i)
                     {
                        if (attributeName.startsWith(sfgIgnoreKeysArray[i] + "/"))
                        {
                           // attributeName is reassigned, so later prefixes and the FG/ check
                           // below see the stripped name; "Custom/FG/X" yields both FG.FG/X and
                           // FG.X.
                           attributeName = attributeName.substring(sfgIgnoreKeysArray[i].length() + 1);
                           notificationElements.put("FG." + attributeName, attributeValue);
                        }
                     }
                  }
                  else
                  {
                     if (attributeName.startsWith(sfgIgnoreKeys + "/"))
                     {
                        attributeName = attributeName.substring(sfgIgnoreKeys.length() + 1);
                        notificationElements.put("FG." + attributeName, attributeValue);
                     }
                  }
               }
               // Applies whether or not ignore keys are configured; "FG/Partner" becomes
               // FG.Partner.
               if (attributeName.startsWith("FG/"))
               {
                  attributeName = attributeName.substring(3);
                  notificationElements.put("FG." + attributeName, attributeValue);
               }
            }
         }
      }
   }

   /**
    * Reads eventData, which only the first constructor sets.
    */
   protected void setReturnCode()
   {
      setReturnCode(eventData.getEventCode());
   }

   @Override
   protected void setReturnCode(String returnCode)
   {
      FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(returnCode);
      this.returnCode = (eventCodeInfo == null) ? "0" : (eventCodeInfo.isError() ? "8" : "0");
   }

   protected void setTransfer()
   {
      setTransfer(eventData.getEventCode());
   }

   protected void setTransfer(String returnCode)
   {
      // Uses the same event-code lookup as the return code; an unknown code gives false.
      FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(returnCode);
      this.transfer = (eventCodeInfo == null) ? Boolean.FALSE : eventCodeInfo.isXfer();
   }

   protected boolean isTransfer()
   {
      return this.transfer;
   }

   protected void setShortText()
   {
      // Builds positional message parameters from the event attributes, with "<Unknown>" in every
      // slot no attribute fills. Example: three attributes with ordinals 0, 2 and 5 give [v0,
      // "<Unknown>", v2] and a warning for 5; attributes with a null ordinal are ignored.
      int valueCount = eventData.getEventAttrList().size();
      String[] msgParms = new String[valueCount];
      Arrays.fill(msgParms, UNKNOWN);

      for (FgEventAttr eventAttr : eventData.getEventAttrList())
      {
         Integer ordinal = eventAttr.getOrdinal();
         if (ordinal != null)
         {
            int index = ordinal.intValue();
            // An ordinal at or beyond the attribute count has no slot; the event and all its
            // attributes are logged instead.
            if (index < valueCount)
            {
               msgParms[index] = eventAttr.getValue();
            }
            else
            {
               StringBuilder error = new StringBuilder("Found an issue while constructing the msg for FgRoutEventRecord: ");
               error.append(eventData.toString());
               error.append(", because an associated FgEventAttr's ordinal value ");
               error.append("(").append(index).append(") ");
               error.append("exceeded the number of FgEventAttrs we have ");
               error.append("(").append(valueCount).append(").");
               error.append("  FgEventAttrs = [");
               for (FgEventAttr eAttr : eventData.getEventAttrList())
                  error.append(eAttr.toString());
               error.append("]");
               logger.warn(error);
            }
         }
      }

      FgMessage msg = new FgMessage(eventData.getEventCode(), msgParms);
      setShortText(msg.getMessage());
   }

   /**
    * Delivery data takes precedence over route data; with neither, the event concerns the arrived
    * file alone.
    */
   protected void setFgActivityType()
   {
      if (deliveryData != null)
      {
         fgActivityType = "D";
      }
      else if (routeData != null)
      {
         fgActivityType = "R";
      }
      else
      {
         fgActivityType = "A";
      }
   }

   protected void setFgActivityType(String paEntityType)
   {
      if ("DELIVERY".equals(paEntityType))
      {
         fgActivityType = "D";
      }
      else if ("ROUTE".equals(paEntityType))
      {
         fgActivityType = "R";
      }
      else
      {
         fgActivityType = "A";
      }
   }

   public String getBytesXferred()
   {
      // Null for statistics built from an FgRecord, which carry no arrived-file data.
      return (arrivedFileData == null) ? null : arrivedFileData.getFileSize();
   }

   public String getPercentComplete()
   {
      return null;
   }

   public boolean isBP()
   {
      return false;
   }

   public String getFgActivityType()
   {
      return fgActivityType;
   }

   public String getArrivedFileKey()
   {
      return arrivedFileKey;
   }

   public void setArrivedFileKey(String arrivedFileKey)
   {
      // The field setters below pass string values through the inherited insureUTF8 before storing
      // them; the date and int setters store their values as given.
      this.arrivedFileKey = insureUTF8(arrivedFileKey);
   }

   public String getMessageId()
   {
      return messageId;
   }

   public void setMessageId(String messageId)
   {
      this.messageId = insureUTF8(messageId);
   }

   public String getFileName()
   {
      return fileName;
   }

   public String getFileSize()
   {
      return fileSize;
   }

   public void setFileSize(String fileSize)
   {
      // For route and delivery activity the value is discarded and getFileSize returns null; this
      // relies on fgActivityType already being set.
      if (fgActivityType == "A")
         this.fileSize = insureUTF8(fileSize);
   }

   public String getMailboxPath()
   {
      return mailboxPath;
   }

   public void setMailboxPath(String mailboxPath)
   {
      this.mailboxPath = insureUTF8(mailboxPath);
   }

   public String getDataFlowId()
   {
      return dataFlowId;
   }

   public void setDataFlowId(String dataFlowId)
   {
      this.dataFlowId = insureUTF8(dataFlowId);
   }

   public String getProdOrgKey()
   {
      return prodOrgKey;
   }

   public void setProdOrgKey(String prodOrgKey)
   {
      this.prodOrgKey = insureUTF8(prodOrgKey);
   }

   public String getState()
   {
      return state;
   }

   public void setState(String state)
   {
      this.state = insureUTF8(state);
   }

   public String getDocumentId()
   {
      return documentId;
   }

   public void setDocumentId(String documentId)
   {
      this.documentId = insureUTF8(documentId);
   }

   public String getWfId()
   {
      return wfId;
   }

   public void setWfId(String wfId)
   {
      this.wfId = insureUTF8(wfId);
   }

   public String getReviewed()
   {
      return reviewed;
   }

   public void setReviewed(String reviewed)
   {
      this.reviewed = insureUTF8(reviewed);
   }

   public String getReplayAfKey()
   {
      return replayAfKey;
   }

   public void setReplayAfKey(String replayAfKey)
   {
      this.replayAfKey = insureUTF8(replayAfKey);
   }

   public String getReplayComment()
   {
      return replayComment;
   }

   public void setReplayComment(String replayComment)
   {
      this.replayComment = insureUTF8(replayComment);
   }

   public String getRoutesRemain()
   {
      return routesRemain;
   }

   public void setRoutesRemain(String routesRemain)
   {
      this.routesRemain = insureUTF8(routesRemain);
   }

   public String getLockId()
   {
      return lockId;
   }

   public void setLockId(String lockId)
   {
      this.lockId = insureUTF8(lockId);
   }

   public Date getCreateTs()
   {
      return createTs;
   }

   public void setCreateTs(Date param)
   {
      this.createTs = param;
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
      this.createUserId = insureUTF8(createUserId);
   }

   public String getModifyUserId()
   {
      return modifyUserId;
   }

   public void setModifyUserId(String modifyUserId)
   {
      this.modifyUserId = insureUTF8(modifyUserId);
   }

   public String getCreateProgId()
   {
      return createProgId;
   }

   public void setCreateProgId(String createProgId)
   {
      this.createProgId = insureUTF8(createProgId);
   }

   public String getModifyProgId()
   {
      return modifyProgId;
   }

   public void setModifyProgId(String modifyProgId)
   {
      this.modifyProgId = insureUTF8(modifyProgId);
   }

   public String getRouteKey()
   {
      return routeKey;
   }

   public void setRouteKey(String routeKey)
   {
      this.routeKey = insureUTF8(routeKey);
   }

   public String getRouteEventKey()
   {
      return routeEventKey;
   }

   public void setRouteEventKey(String routeEventKey)
   {
      this.routeEventKey = insureUTF8(routeEventKey);
   }

   public String getRouteChanKey()
   {
      return routeChanKey;
   }

   public void setRouteChanKey(String routeChanKey)
   {
      this.routeChanKey = insureUTF8(routeChanKey);
   }

   public String getConsOrgKey()
   {
      return consOrgKey;
   }

   public void setConsOrgKey(String consOrgKey)
   {
      this.consOrgKey = insureUTF8(consOrgKey);
   }

   public String getPFstructKey()
   {
      return pFstructKey;
   }

   public void setPFstructKey(String fstructKey)
   {
      pFstructKey = insureUTF8(fstructKey);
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
      this.delivsRemain = insureUTF8(delivsRemain);
   }

   public String getDeliveryKey()
   {
      return deliveryKey;
   }

   public void setDeliveryKey(String deliveryKey)
   {
      this.deliveryKey = insureUTF8(deliveryKey);
   }

   public String getDelivChanKey()
   {
      return delivChanKey;
   }

   public void setDelivChanKey(String delivChanKey)
   {
      this.delivChanKey = insureUTF8(delivChanKey);
   }

   public String getConsumerDocId()
   {
      return consumerDocId;
   }

   public void setConsumerDocId(String consumerDocId)
   {
      this.consumerDocId = insureUTF8(consumerDocId);
   }

   public String getConsumerMsgId()
   {
      return consumerMsgId;
   }

   public void setConsumerMsgId(String consumerMsgId)
   {
      this.consumerMsgId = insureUTF8(consumerMsgId);
   }

   public String getTime()
   {
      return time;
   }

   public void setTime(String time)
   {
      this.time = insureUTF8(time);
   }

   public String getEventCode()
   {
      return eventCode;
   }

   public void setEventCode(String eventCode)
   {
      this.eventCode = insureUTF8(eventCode);
   }

   public String getEventAttrKey()
   {
      return eventAttrKey;
   }

   public void setEventAttrKey(String eventAttrKey)
   {
      this.eventAttrKey = insureUTF8(eventAttrKey);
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
      this.name = insureUTF8(name);
   }

   public String getValue()
   {
      return value;
   }

   public void setValue(String value)
   {
      this.value = insureUTF8(value);
   }

   // FG statistics carry no file names
   protected void setFileNames()
   {

   }

   /**
    * Returns the value of the first event attribute whose name matches exactly, or null when the
    * list is null or no name matches.
    */
   private String getVariableValue(String variableName)
   {
      String value = null;
      List<FgEventAttr> eventAttrList = eventData.getEventAttrList();
      if (eventAttrList != null)
         for (FgEventAttr eventAttr : eventAttrList)
            if (variableName.equals(eventAttr.getName()))
            {
               value = eventAttr.getValue();
               break;
            }
      return value;
   }

   // FG statistics have no from node
   protected void setFromNode()
   {

   }

   protected void setLocalNode()
   {
      this.localNode = "P";
   }

   protected void setNodes()
   {
      // The node name given to the constructor becomes the originating node.
      setOrigNode(nodeName);
   }

   protected void setProcessId()
   {
      // Requires arrivedFileData; the arrived-file key serves as the process id.
      processId = arrivedFileData.getArrivedFileKey();
   }

   protected void setProcessId(String fileId)
   {
      processId = insureUTF8(fileId);
   }

   protected void setProcessName()
   {
      // Reads arrivedFileData, so it applies only to statistics built from the separate records.
      processName = arrivedFileData.getFileName();
   }

   @Override
   protected void setStepName()
   {
      // With unique step names on and event data present, the key from the event is appended, e.g.
      // "Delivery.42" for delivery key 42; a null key appends the text "null". The FgRecord
      // constructor has no event data and gets the plain name.
      if ("D".equals(fgActivityType))
      {
         stepName = (MAKE_SFG_STEPNAMES_UNIQUE && eventData != null) ? getStepName("Delivery", eventData.getDeliveryKey()) : "Delivery";
      }
      else if ("R".equals(fgActivityType))
      {
         stepName = (MAKE_SFG_STEPNAMES_UNIQUE && eventData != null) ? getStepName("Route", eventData.getRouteKey()) : "Route";
      }
      else if ("A".equals(fgActivityType))
      {
         stepName = (MAKE_SFG_STEPNAMES_UNIQUE && eventData != null) ? getStepName("ArrivedFile", eventData.getArrivedFileKey()) : "ArrivedFile";
      }
   }

   private static String getStepName(String base, String key)
   {
      StringBuffer sb = new StringBuffer(base).append(".").append(key);
      return sb.toString();
   }

   /**
    * Left empty, so no submitter id is set for these statistics.
    */
   protected void setSubmitterId()
   {

   }

   public String getFgMessageId()
   {
      return fgMessageId;
   }

   public void setFgMessageId(String fgMessageId)
   {
      this.fgMessageId = insureUTF8(fgMessageId);
   }

   public void setFileName(String fileName)
   {
      this.fileName = insureUTF8(fileName);
   }

   protected void setNotificationElements()
   {
      // Builds the map from the event attributes: exact ignore-key matches and "FG/" names go
      // under "FG.", then come the event code's message elements, then every attribute again under
      // "FGMSG.". Unlike the FgRecord path, values are not trimmed and blank or null values are
      // kept.
      notificationElements = new HashMap<String, String>();

      for (FgEventAttr eventAttr : eventData.getEventAttrList())
      {
         String attributeName = eventAttr.getName();

         // Here a configured key must equal the whole attribute name and the name is kept as is;
         // the FgRecord constructor instead matches a key as a "key/" prefix and strips it.
         if ((sfgIgnoreKeys != null) && (!sfgIgnoreKeys.equals("")))
         {
            String[] sfgIgnoreKeysArray = sfgIgnoreKeys.split(",");

            if (sfgIgnoreKeysArray.length > 1)
            {
               for (int i = 0; i < sfgIgnoreKeysArray.length; ++i)
               {
                  if (attributeName.equals(sfgIgnoreKeysArray[i]))
                  {
                     notificationElements.put("FG." + attributeName, eventAttr.getValue());
                  }
               }
            }
            else
            {
               if (attributeName.equals(sfgIgnoreKeys))
               {
                  notificationElements.put("FG." + attributeName, eventAttr.getValue());
               }
            }
         }
         if (attributeName.startsWith("FG/"))
         {
            attributeName = attributeName.substring(3);
            notificationElements.put("FG." + attributeName, eventAttr.getValue());
         }
      }

      FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventData.getEventCode());

      if (eventCodeInfo != null)
      {
         // Each message element maps a notification key to an event attribute name; the stored
         // value is that attribute's value, or null when the event has no such attribute.
         Map<String, String> msgElements = eventCodeInfo.getMsgElements();
         Set<String> elementNames = msgElements.keySet();

         if (elementNames.size() > 0)
         {
            for (String elementName : elementNames)
            {
               String elementValue = getVariableValue(msgElements.get(elementName));
               notificationElements.put(elementName, elementValue);
            }
         }
      }

      // Set the messageElements for eventAttributeNotification passed in
      // from Sterling File Gateway
      setMessageElements(eventData.getEventAttrList()); 
   }

   protected void setNotificationElements(String eventCode)
   {
      // Called by the FgRecord constructor. When the event code has message elements, the map is
      // replaced by one holding each element's value, read from fgRecord by its mapped attribute
      // name. An unknown code, or one without elements, leaves the current map as it is.
      FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventCode);

      if (eventCodeInfo != null)
      {
         Map<String, String> msgElements = eventCodeInfo.getMsgElements();
         Set<String> elementNames = msgElements.keySet();

         if (elementNames.size() > 0)
         {
            notificationElements = new HashMap<String, String>(elementNames.size());
            for (String elementName : elementNames)
            {
               String key = msgElements.get(elementName);
               String elementValue = insureUTF8(fgRecord.get(key));
               notificationElements.put(elementName, elementValue);
            }
            int i = 0;
         }
      }
   }

   /**
    * Set the messageElements for eventAttributeNotification passed in from Sterling File Gateway
    * @param eventAttrList - attributes stored as "FGMSG." keys, with the "FG/" and "Params/" prefixes
    *  removed and "/" replaced by "."
    */
   public void setMessageElements(List<FgEventAttr> eventAttrList)
   {
      // Example: "FG/Params/Partner/Name" loses both prefixes and becomes FGMSG.Partner.Name.
      // Values are stored as given, even null, and notificationElements must already exist.
      for (FgEventAttr eventAttr : eventAttrList)
      {
         String attributeName = eventAttr.getName();
         if (attributeName.startsWith("FG/")) attributeName = attributeName.substring(3);
         if (attributeName.startsWith("Params/")) attributeName = attributeName.substring(7);
         if (attributeName.contains("/")) attributeName = attributeName.replace("/", ".");
         
         notificationElements.put("FGMSG." + attributeName, eventAttr.getValue());
      }
   }

   public void setMessageElement(String paAttribute, String paValue)
   {
      // Null or blank names are ignored; the value is stored untrimmed and without insureUTF8.
      if (paAttribute != null && paAttribute.trim().length() > 0)
         notificationElements.put(paAttribute, paValue);
   }

   public static final String MAKE_SFG_STEPNAMES_UNIQUE_PROPERTY = "MAKE_SFG_STEPNAMES_UNIQUE";
   public static final boolean DEFAULT_MAKE_SFG_STEPNAMES_UNIQUE = true;

   /**
    * Read once when the class loads, with DEFAULT_MAKE_SFG_STEPNAMES_UNIQUE (true) passed as the
    * default.
    */
   private static boolean MAKE_SFG_STEPNAMES_UNIQUE = Util.getBooleanPropertyValue(MAKE_SFG_STEPNAMES_UNIQUE_PROPERTY, DEFAULT_MAKE_SFG_STEPNAMES_UNIQUE);

   /**
    * Static initializers run in source order, so this block runs after the null initializer of
    * sfgIgnoreKeys and its value stands. The property is read only here, so later changes to it do
    * not reach this class.
    */
   static
   {
      sfgIgnoreKeys = System.getProperty("SFG_IGNORE_KEYS");
   }

   /**
    * Placeholder for message parameters that no event attribute supplies.
    */
   private static final String UNKNOWN = "<Unknown>";

}
