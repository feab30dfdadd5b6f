package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.SlcEventComparator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ControlCenterProxy extends CCObject
{
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
        
    protected static HashMap orderedLists = new HashMap();

    private static CCUser ccUser;

    private static HashMap eventHandlers = loadEventHandlers();

    private static EventRecorder recorder;

    private Object lock = new Object();

    protected CCRole licensedRole;

    private String host;

    private String port;

    private int mode;
    
    private String[] logonStatusMessage = new String[] {"msg.logon.empty",""};
    
    private String logonStatusTitle = "msg.logon.empty";
    
    protected Map alert0Map = new BoundedMap(50);
    
    SlcEventComparator slcEventComparator = new SlcEventComparator();
    
    GroupChangeListener groupChangeListener;

    public ArrayList generateSeparateEvents(Map multiRemoteEvent) {
       ArrayList eventList = new ArrayList();
       String val=null;
       Object valObj = null;
       eventLogger.debug("==========================  START OF CCP Separate Event call =============================");
       eventLogger.debug("CCP generateSeparateEvents called for EVENT: " + multiRemoteEvent.toString());
       
       //read slcInstanceId - used for logging and tracing 
       //during separate event generation  
       String slcInstanceId = multiRemoteEvent.get("slcInstanceId") != null ? multiRemoteEvent.get("slcInstanceId").toString() : null;
            
       //get number events to be created, if other than 1 (in DVG if not empty add 1)
       int arraySize = 0;
       // Only the presence of dvg matters here. An event without dvg always passes through
       // unsplit.
       valObj = multiRemoteEvent.get("dvg");
       if (valObj != null){    
          val = valObj.toString();
          String[] temp = val.split("\\|");
          // The split count comes from dvg, plus one extra slot for a copy that carries no dvg.
          // For example, dvg "A|B" splits into 2 pieces and gives arraySize 3. A present but empty
          // dvg still splits into one piece and gives 2. Trailing empty pieces are dropped by
          // split, so "A||" counts as 1 piece.
          arraySize = temp.length + 1;
       }
       if (arraySize == 0) {
          eventLogger.debug("CCP generateSeparateEvents called for EVENT with no DVG: " + multiRemoteEvent.toString());
          //this is not an error - so just pass through these to normal processing
          eventList.add(multiRemoteEvent);
          return eventList;  	
       }
       
       //check that we at least have one bar separated attribute on the event
       //or else this event is NOT to be split
       boolean foundAtLeastOneBar = false;
       // A dvg value alone does not trigger a split. At least one of the DVG_ELEMENTS attributes
       // must contain a bar. Otherwise the event is returned unchanged as a single-element list.
       for (String key : SCCNotification.DVG_ELEMENTS){
    	   if (!multiRemoteEvent.containsKey(key)) continue;
           Object candidate = multiRemoteEvent.get(key);
           if (candidate==null) continue;
           String sc = candidate.toString();
           if (sc.contains("|")){
        	   foundAtLeastOneBar=true;
        	   break;
           }
       }
       if (!foundAtLeastOneBar){
           eventLogger.debug("CCP generateSeparateEvents called for EVENT with no Bar-separated attributes: " + multiRemoteEvent.toString());
           //not an error, just pass through these to normal processing
           eventList.add(multiRemoteEvent);
           return eventList;  	
       }
    
    
       //Loop through each of the attributes that could
       //be multiple/bar separated, and then based on count, produce
       //individual attributes.  If there were already individual attributes
       //then it will be overwritten accordingly 
       String[] alertStr = new String[arraySize];
       String[] emailFlag = new String[arraySize];
       String[] userOpFlag = new String[arraySize];
       String[] trapFlag = new String[arraySize];
       String[] actionsFlag = new String[arraySize];
       String[] actionId = new String[arraySize];
       String[] ruleId = new String[arraySize];
       String[] ruleInstanceId = new String[arraySize];
       String[] dvg =   new String[arraySize];
       String[] bySplit = null;
       
       // Index i of every attribute array belongs to the same output event. Any attribute whose
       // pieces are not in dvg order gets paired with the wrong dvg.
       valObj = multiRemoteEvent.get("alert");
       if (valObj != null) {      
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated            alert: " + val); 
          bySplit = val.split("\\|");
          for (int ii=0; ii<alertStr.length; ii++){ //index = x
          	 // Attributes with fewer pieces than arraySize are padded with a single space. Pieces
          	 // beyond arraySize are ignored. The same rule applies to every attribute below.
          	 if (ii > bySplit.length - 1 ){ //exceeds original by x, fill in blank
          	     alertStr[ii] = " ";
          	 } else {
          	     alertStr[ii] = bySplit[ii];
          	 }   
          }     
       }    
       
       valObj = multiRemoteEvent.get("eMailFlag");
       if ( valObj != null) {
       	  val = valObj.toString();
          bySplit = val.split("\\|");
          for (int ii=0; ii<emailFlag.length; ii++){ //index = x
          	 if (ii > bySplit.length - 1 ){ //exceeds original by x, fill in blank
          	 	 emailFlag[ii] = " ";
          	 } else {
          	 	 emailFlag[ii] = bySplit[ii];
          	 }   
          }     
       }    
       
       valObj = multiRemoteEvent.get("userOpFlag");
       if ( valObj != null) {
          val = valObj.toString();
          bySplit = val.split("\\|");
          for (int ii=0; ii<userOpFlag.length; ii++) {
             if (ii > bySplit.length - 1) {
                userOpFlag[ii] = " ";
             } else {
                userOpFlag[ii] = bySplit[ii];
             }
          }
       }
       
       valObj = multiRemoteEvent.get("trapFlag");
       if ( valObj != null) {
          val = valObj.toString();
          bySplit = val.split("\\|");
          for (int ii=0; ii<trapFlag.length; ii++) {
             if (ii > bySplit.length - 1) {
                trapFlag[ii] = " ";
             } else {
                trapFlag[ii] = bySplit[ii];
             }
          }
       }
       
       valObj = multiRemoteEvent.get("actionsFlag");
       if ( valObj != null) {
          val = valObj.toString();
          bySplit = val.split("\\|");
          for (int ii=0; ii<actionsFlag.length; ii++) {
             if (ii > bySplit.length - 1) {
                actionsFlag[ii] = " ";
             } else {
                actionsFlag[ii] = bySplit[ii];
             }
          }
       }
       
       valObj = multiRemoteEvent.get("actionId");
       if (valObj != null) {      
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated        action Id: " + val); 
          bySplit = val.split("\\|");
          for (int ii=0; ii<actionId.length; ii++){ //index = x
          	 if (ii > bySplit.length - 1 ){
          	     actionId[ii] = " "; //exceeds original by x, fill in blank
          	 } else { 
          	 	actionId[ii] = bySplit[ii];
          	 }   
          } 
            
       }
       
       valObj = multiRemoteEvent.get("ruleId");
       if (valObj != null) {      
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated          rule Id: " + val); 
          bySplit = val.split("\\|");
          for (int ii=0; ii<ruleId.length; ii++){ //index = x
          	 if (ii > bySplit.length - 1 ){
          	     ruleId[ii] = " "; //exceeds original by x, fill in blank
          	 } else { 
          	     ruleId[ii] = bySplit[ii];
          	 }   
          }     
       }       
       
       valObj = multiRemoteEvent.get("ruleInstanceId");
       if (valObj != null) { 
       	  
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated rule Instance Id: " + val); 
          bySplit = val.split("\\|");
          for (int ii=0; ii<ruleInstanceId.length; ii++){ //index = x
          	 if (ii > bySplit.length - 1 ){
          	     ruleInstanceId[ii] = " "; //exceeds original by x, fill in blank
          	 } else { 
          	     ruleInstanceId[ii] = bySplit[ii];
          	 }   
          }            
       }             
       
       valObj = multiRemoteEvent.get("dvg");
       if (valObj != null) {      
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated              dvg: " + val); 
          bySplit = val.split("\\|");
          if (dvg.length < 1 ) {
             int x=1;
          }
          // Slot 0 is the event without a dvg, so every dvg piece moves up one index. With "A|B"
          // the three events get " ", "A" and "B".
          dvg[0] = " ";
          for (int ii=1; ii<dvg.length; ii++){ //index = x
          	 // The index here is one past the piece it reads, so the bound is bySplit.length
          	 // rather than bySplit.length - 1.
          	 if (ii > bySplit.length ){
          	     dvg[ii] = " "; //exceeds original by x, fill in blank
          	 } else { 
          	     dvg[ii] = bySplit[ii-1];
          	 }
          }   
         
       }    
       
       //now check array lengths, if any is shorter than expected, log an error and return no events   
       if ( (emailFlag != null && emailFlag.length != 0 && emailFlag.length < arraySize) || 
       	    (userOpFlag != null && userOpFlag.length != 0 && userOpFlag.length < arraySize) || 
       	    (trapFlag != null && trapFlag.length != 0 && trapFlag.length < arraySize) || 
            (actionsFlag != null && actionsFlag.length != 0 && actionsFlag.length < arraySize) || 
            (actionId != null && actionId.length != 0 && actionId.length < arraySize)   ||
            (ruleId != null && ruleId.length != 0 && ruleId.length < arraySize)         ||
            (ruleInstanceId != null && ruleInstanceId.length != 0 && ruleInstanceId.length < arraySize)   ||
            (dvg != null && dvg.length != 0 && dvg.length < arraySize)   ) {
              
          logger.error("Control Center Agent recieved invalid Alert Event - All multiple attributes not expected size. " 
             + multiRemoteEvent.toString());
          return eventList;            
        }
             
        //build one event per index from the split attributes
        for(int i=0;i< arraySize; i++) {
           // Each split event starts as a full copy of the incoming map. Keys not handled below
           // keep their original values in every copy.
           HashMap hm = new HashMap(multiRemoteEvent);
           if (alertStr != null) {
               if(alertStr.length!=0)  {
                  // An attribute missing from the incoming event leaves its array full of nulls.
                  // Each copy then gets that key with a null value, not an absent key.
                  hm.put("alert", alertStr[i]); 
               } else {
                  hm.put("alert", "");
               }                    
            }
            if (emailFlag != null) {
               if( emailFlag.length!=0) {
                  hm.put("eMailFlag", emailFlag[i]); 
               } else { 
                  hm.put("eMailFlag", "");
               }
            }
            if (userOpFlag != null) {
               if( userOpFlag.length!=0) {
                  hm.put("userOpFlag", userOpFlag[i]); 
               } else { 
                  hm.put("userOpFlag", "");
               }
            }
            
            if (trapFlag != null) {
               if( trapFlag.length!=0) {
                  hm.put("trapFlag", trapFlag[i]); 
               } else { 
                  hm.put("trapFlag", "");
               }
            }
            if (actionsFlag != null) {
               if( actionsFlag.length!=0) {
                  hm.put("actionsFlag", actionsFlag[i]); 
               } else { 
                  hm.put("actionsFlag", "");
               }
            }
            if (actionId != null) {
               if( actionId.length!=0) {
                   hm.put("actionId", actionId[i]); 
               } else { 
                  hm.put("actionId", "");
               }
            }
            
            if (ruleId != null) {
               if(ruleId.length!=0) {
                 hm.put("ruleId", ruleId[i]); 
               } else { 
                  hm.put("ruleId", "");
               }
            }
            
            if (ruleInstanceId != null) {
               if(ruleInstanceId.length!=0) {
               	  // A blank rule instance id, including the " " padding, becomes null. The copy
               	  // then follows the event id path in checkAndModifyAlert instead of matching on
               	  // an empty rule instance id.
               	  if (ruleInstanceId[i]!=null && !ruleInstanceId[i].trim().equals("")){
                      hm.put("ruleInstanceId", ruleInstanceId[i]); 	            
               	  } else {
               	  	//if 0 length string passed - need to set to null so  
               	  	//matching will function properly while not present 
               	  	hm.put("ruleInstanceId", null); 
               	  }
               } else { 
               	  hm.put("ruleInstanceId", null); //blank is not valid
               }
            }
             
            if (dvg != null) {
               if (dvg.length!=0) {
                  hm.put("dvg", dvg[i]); 
               }  else { 
                   hm.put("dvg", "");           
               }
            }
            
            eventList.add(hm);     
            eventLogger.debug("CCP generateSeparateEvents created separate alert with Rule Instance Id: " + (hm.get("ruleInstanceId") == null ? "" : hm.get("ruleInstanceId")) + " and Rule Id: " + (hm.get("ruleId") == null ? "" : hm.get("ruleId")) + " and Slc Instance Id: " + slcInstanceId);   
        }
       
       eventLogger.debug("================================= END OF CCP Separate Event call ==================================");
       return eventList;
    }

    public static boolean checkAndModifyAlert(ArrayList list, Map remoteEvent, String rid) {
        boolean alertExists = false;
        
        if (rid != null) {
           //process remoteEvent based on rule instance id and dvg values
           //both must match to continue processing
           String remoteEventIdStr = (String) remoteEvent.get("eventId");
           // On the rule instance id path a null dvg counts as "". A stored alert with no dvg
           // therefore matches an event whose dvg is blank.
           String remoteDvg = ((String) remoteEvent.get("dvg")) == null ? "" : remoteEvent.get("dvg").toString().trim();
           long remoteEventId = Long.parseLong(remoteEventIdStr);
  
           for (int j = 0; j < list.size(); j++) {
                 CCAlert alert = (CCAlert) list.get(j);
               
                 String curAlertRid = (String) alert.getAttribute("ruleInstanceId");
                 String curEventIdStr = (String) alert.getAttribute("eventId");
                 String curDvg = ((String) alert.getAttribute("dvg")) == null ? "" : alert.getAttribute("dvg").toString().trim();
                 long curEventId = Long.parseLong(curEventIdStr);
                 
                 if (rid != null && rid.equals(curAlertRid) && curDvg.equals(remoteDvg)) {
                   // Attributes are replaced only when the incoming event id is strictly greater.
                   // An older or equal event still counts as a match, so it is reported as
                   // existing and not added again.
                   if (remoteEventId > curEventId){
                        alert.setAttributes(remoteEvent);
                   }     
                   alertExists = true;
                   break;
                 }
           }
        }  else  { //no rule instance id, match on event id and dvg
           
           String remoteEventIdStr = (String) remoteEvent.get("eventId");
           String remoteDvg = (String) remoteEvent.get("dvg");
           long remoteEventId = Long.parseLong(remoteEventIdStr);
  
           for (int j = 0; j < list.size(); j++) {
                 CCAlert alert = (CCAlert) list.get(j);
                 String curEventIdStr = (String) alert.getAttribute("eventId");
                 String curDvg = (String) alert.getAttribute("dvg");
                 boolean dvgsMatch = false;
                 // On the event id path dvg values match only if both are null, or both are
                 // non-null and equal after trimming. Unlike the rule instance id path, null and
                 // "" do not match here.
                 if(curDvg!=null && remoteDvg!=null){
                     remoteDvg = remoteDvg.trim();
                     curDvg = curDvg.trim();
                     if(curDvg.equals(remoteDvg))
                        dvgsMatch = true;
                 }
                  if(curDvg == null && remoteDvg == null) 
                     dvgsMatch = true;    
                  // Every alert in the list must hold a numeric eventId string. Otherwise parsing
                  // throws NumberFormatException and the whole check stops. The incoming event
                  // needs the same.
                  long curEventId = Long.parseLong(curEventIdStr);
                 if(remoteEventId == curEventId && dvgsMatch) {
                     // On this path a match always overwrites the alert, whatever the event id
                     // order.
                     alert.setAttributes(remoteEvent);
                     alertExists = true;
                     break;
                 }
           }
        
        }
   
        return alertExists;
    }

    private CCAlert getAlertByRuleInstanceId(ArrayList list, Map remoteEvent, String rid) {
          CCAlert matchedAlert = null;
        
          if (rid != null) {
             //process remoteEvent based on rule instance id and dvg values
             //both must match to continue processing
          
             for (int j = 0; j < list.size() && matchedAlert==null; j++) {
                 // This uses the same rule instance id and trimmed dvg rule as
                 // checkAndModifyAlert, with a null dvg read as "". It returns the first match,
                 // and null when rid is null or nothing matches.
                 CCAlert alert = (CCAlert) list.get(j);
                 String curAlertRid = (String) alert.getAttribute("ruleInstanceId");
                 String curAlertDvg = (String) alert.getDvg() == null ? "" : alert.getDvg().trim();
                 String dvg = ((String) remoteEvent.get("dvg")) == null ? "" : remoteEvent.get("dvg").toString().trim();
                 
                 if (rid != null && rid.equals(curAlertRid) && dvg.equals(curAlertDvg)) {
                     matchedAlert = alert;
                 }
             }
          }
             
          return matchedAlert;
    }

    /**
     * @param eventName
     */
     public IEventHandler getEventHandler(String eventName) {
            // Unregistered event names return null.
            return (IEventHandler) eventHandlers.get(eventName);
     }
     
     
     private int compareSLCAlerts(Map oldA, Map newA){
        // The comparator's sign is inverted, so sorting with this method gives the reverse of
        // SlcEventComparator's order. The result is mapped to -1, 0 or 1 rather than negated,
        // which avoids overflow if compare returns Integer.MIN_VALUE.
        int inverseResult = slcEventComparator.compare(oldA, newA);
        if (inverseResult>0){
        	return -1;
        }else if (inverseResult<0){
        	return 1;
        } else {
        	return 0;
        }
     }
    
    /**
     * Updates the list of CCOrderedList objects when new data is received from
     * the Control Center.
     * @param prefix The name of the list to update.
     * @param data The registration data.
     */
    protected void notifyAgentData(String prefix, Map data) 
    	throws CCException
    {
        // These asserts only run when assertions are enabled. Without them, a null prefix or data
        // fails later, if at all.
        assert prefix != null;
        assert data != null;

        // Data for a prefix with no registered list is logged and dropped without throwing.
        CCOrderedList list = (CCOrderedList) orderedLists.get(prefix);
        if (list == null) {
            logger.error("Invalid XML prefix. type='" + prefix + "'.");
            return;
        }
        
        CCObject object = null;

        // The list key falls back from id to name to eventId. If all three are missing, the lookup
        // runs with a null id.
        String id = (String) data.get("id");
        if (id == null) {
           id = (String) data.get("name");
        }

        //if id is still null and we are handling an new alert
        //then we can fall back to the event id, which should
        //be not null and unique both at the agent and Control Center
        if (id == null) {
           id = (String) data.get("eventId");  
        }
        
        int index = list.getIndex(id);
        if (index == -1) {
            // Add new object to list.
            object = CCOrderedList.createObject(prefix, data, null);
            if (object != null) {
                list.add(object);
                logger.debug("Added new " + prefix + ". Id='" + id + "'");
            }
            else {
                logger.debug("Couldn't create object. type='" + prefix + "' " +
                    "id='" + id + "'");
            }
        } else {
            // Update existing object.
            object = (CCObject) list.get(index);
            if (object != null) {
                object.replaceAttributes(data);
                logger.debug("Updated " + prefix + ". Id='" + id + "'");
            } else {
                logger.debug("Couldn't find object. type='" + prefix + "' id='" + id + "'");
            }
        }
    }

    /**
     * Updates the list of CCNode objects when new data is received from the
     * Control Center.
     * @param inData The registration data.
     */
    protected void notifyAgentNode(Map inData)
		throws CCException
	{
		assert inData != null;
		
		String nodeId = (String)inData.get("serviceId");
		assert nodeId != null;
		
		// A HashMap argument is used as is, so the "_type" put below also changes the caller's
		// map. Other Map types are copied first.
		HashMap data = (inData instanceof HashMap)? 
			(HashMap) inData : new HashMap(inData);

		// Get node type from service type. The service type is an internal
		// SCC name. The node type is the user-friendly name.
		String serviceType = (String)data.get("serviceType");
		assert serviceType != null;
		String nodeType = CCNode.getNodeTypeName(serviceType);
        if (nodeType == null) {
            nodeType = serviceType;
        }
		// The "SI" mapping runs after the lookup fallback, so it applies whether "SI" came from
		// getNodeTypeName or from the raw service type.
		if(nodeType.equals("SI")){
			//map SI to GIS
			nodeType = "GIS";
		}
        data.put("_type", nodeType);

        logger.debug("ControlCenterProxy: Node Data " +
                " nodeId='" + nodeId + "'" +
                " nodeType='" + nodeType + "'"
                );
		
		// Restricted users never get new nodes. Data for a node they don't already have is
		// dropped, while existing nodes are still updated. ccUser is read only when no node is
		// found.
		CCNode node = getNode(nodeId);
		
		/*
		 * Update the CCNodes.
		 */
		if (node==null && !ccUser.isRestricted()){
			node = new CCNode(this,nodeType,nodeId);
			node.setAttributes(data);
			addNode(node);
		}else if (node != null) {
			node.setAttributes(data);
		}
	}

    /**
     * Creates and initializes event handlers that handle events that are
     * received from the Control Center.
     * @return A pointer to the event handlers.
     */
    static HashMap loadEventHandlers() {
        // The keys are the event names looked up by getEventHandler. Every call builds new handler
        // instances, so state held by earlier handlers is not shared.
        HashMap handlers = new HashMap();

        // Register event handlers.
        handlers.put("connectionStarted", new ConnectionStartedEventHandler());
        handlers.put("connectionShutdownStarted",
            new ConnectionShutdownEventHandler());
        handlers.put("ccStatus", new ControlCenterStatusEventHandler());
        handlers.put("serverCommand", new NodeCommandEventHandler());
        handlers.put("serverError", new NodeErrorEventHandler());
        handlers.put("serverLicense", new NodeLicenseEventHandler());
        handlers.put("serverShutdown", new NodeShutdownEventHandler());
        handlers.put("serverShutdownStarted",
            new NodeShutdownStartedEventHandler());
        handlers.put("serverStatus", new NodeStatusEventHandler());
        handlers.put("processEnded", new ProcessEndedNew1EventHandler());
        handlers.put("processQueue", new ProcessQueueNew2EventHandler());
        handlers.put("SLC", new SlaEventHandler());
        return handlers;
    }
    

    public void setGroupChangeListener(GroupChangeListener listener) {
    	groupChangeListener = listener;
		// The cast relies on "serverCommand" mapping to a NodeCommandEventHandler, as registered
		// in loadEventHandlers. The field is stored even when no handler is found.
		IEventHandler handler = (IEventHandler) eventHandlers.get("serverCommand");
		if (handler != null) {
		    ((NodeCommandEventHandler) handler).setGroupChangeListener(listener);
		}
    }					
						
    public void dumpProperties(Properties properties) {
        assert properties != null;
        Enumeration enumerator = properties.keys();
        while (enumerator.hasMoreElements()) {
            String key = (String) enumerator.nextElement();
            Object value = properties.getProperty(key);
            // Every key must be a String, and each value is logged at debug level.
            logger.debug(key + "='" + value.toString() + "'");
        }
    }
    /**
     * For debug, dump gui data size. 
     */
    public void dumGUIState(){
		
	    CCOrderedList alerts = getAlertsList();
	    // This writes to standard output rather than the logger.
	    System.out.println("Alerts Size: " + alerts.children.size());
	    System.out.println("Alerts-zero map: " + alert0Map.size());

	    CCNode[] nodes = getNodes();
	    for(int i=0;i<nodes.length;i++){
	    	CCNode node = (CCNode)nodes[i];
		    System.out.println("Node " + node.getId() +" Active Processes size: " + node.getChildren().size());
		    System.out.println("Node " + node.getId() +" Completed Processes size: " + node.completedProcesses.children.size());
		    System.out.println("Node " + node.getId() +" Alerts size: " + node.getAlerts().length);
	    }
    }
    
    /**
     * Writes memory related info to the log and returns percentage of used memory.
     */
    protected int traceMemory() {
        Runtime rt = Runtime.getRuntime();
        long usedMemory = rt.totalMemory() - rt.freeMemory();
        // The percentage is measured against totalMemory, the heap currently reserved, not
        // maxMemory. It is truncated by the int cast. For example, 300 MB used of 400 MB total
        // gives 75. freeMemory is read again for the log line, so the logged figures can differ
        // slightly from those used here.
        int percentUsed = (int) (((float) usedMemory / (float) rt.totalMemory()) * 100);
        logger.info("ControlCenterProxy: usedMemory=" + usedMemory + " (" +
                percentUsed + "%)  freeMemory=" + rt.freeMemory() +
                " totalmemory=" + rt.totalMemory()+
                " maxMemory=" + rt.maxMemory() );
        return percentUsed;
    }

    /**
     * Records an event.
     * @param event The event data.
     * @return true if the event was recorded, false if it was ignored.
     */
    public static boolean record(Map event) {
        // Returning false covers both a missing recorder and a null event. Callers cannot tell the
        // two apart.
        if (recorder == null || event == null) {
            return false;
        }
        // A HashMap is handed to the recorder as is, without a copy. Other Map types are copied
        // into a new HashMap.
        HashMap data = (event instanceof HashMap) ? (HashMap) event : new HashMap(event);
        recorder.record(data);
        return true;
    }

    /**
     * For use when obtaining the ControlCenterProxy's lock.  This is useful
     * when making sure that no data in the proxy is out dated.
     * @return the lock
     */
    public Object getLock() {
        // Callers synchronize on this object. It is never reassigned in this class, so every
        // caller locks the same monitor.
        return lock;
    }

    /**
     * Returns the host.
     * @return String
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the host.
     * @param host The host to set
     */
    public void setHost(String host) {
        this.host = host;
    }
    
    /**
     * Returns the licensedRole.
     * @return CCRole
     */
    public CCRole getLicensedRole() {
        return licensedRole;
    }

    /**
     * @return logonStatusMessage
     */
    public String[] getLogonStatusMessage() {
        // This returns the internal array itself, so changes made by the caller or by
        // setLogonStatusMessage1 show up on both sides.
        return logonStatusMessage;
    }

   /**
    * @param logonStatusMessage
    */
   public void setLogonStatusMessage(String[] logonStatusMessage) {
       this.logonStatusMessage = logonStatusMessage;
   }
    
   /**
    * @param logonStatusMessage
    */
   public void setLogonStatusMessage1(String logonStatusMessage) {
       // This writes into the current array. It needs at least two elements, which the default
       // provides but an array passed to setLogonStatusMessage may not.
       this.logonStatusMessage[1] = logonStatusMessage;
   }    

    /**
     * @return logonStatusTitle
     */
    public String getLogonStatusTitle() {
        return logonStatusTitle;
    }

    /**
     * @param logonStatusTitle
     */
    public void setLogonStatusTitle(String logonStatusTitle) {
        this.logonStatusTitle = logonStatusTitle;
    }
    /**
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    /**
     * Returns the port.
     * @return String
     */
    public String getPort() {
        return port;
    }

    /**
     * Sets the port.
     * @param port The port to set
     */
    public void setPort(String port) {
        this.port = port;
    }
}
