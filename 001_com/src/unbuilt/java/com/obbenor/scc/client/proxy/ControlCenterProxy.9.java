package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.SlcEventComparator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits aggregated alert events into one event per dvg slot, and merges incoming notifications
 * into the lists of known alerts.
 */
public class ControlCenterProxy extends CCObject {

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");

    // key=String(resource name), value=CCOrderedList object
    protected static HashMap orderedLists = new HashMap();

    /**
     * Keyed by event name. getEventHandler returns null when no handler is registered under the
     * name.
     */
    private static HashMap eventHandlers; // Event handlers for each type

    /**
     * Used by compareSLCAlerts, which reverses its order.
     */
    SlcEventComparator slcEventComparator = new SlcEventComparator();

    /**
     * Logic to inspect the incoming event and create appropriate list of multiple events out of it. 
     * @param multiRemoteEvent - This is the single event, inspect it to see if it should be split into 
     * multiple events.  Only add a attributes relevant to the specific individual event. 
     *        
     * @return an eventList that should represent 0..n events which contain individual pieces of the incoming 
     *         attributes.  
     */
    public ArrayList generateSeparateEvents(Map multiRemoteEvent) {

        // Returns one map per dvg slot, in slot order, with slot 0 for the local proxy. The i-th
        // bar-separated value of each split attribute goes into the i-th map. When there is no dvg
        // or nothing to split, the list holds only the input.
        ArrayList eventList = new ArrayList();
        String s = null;
        Object o = null;
        String slcInstanceId = null;
        int arraySize = 0;

        if (eventLogger.isDebug())
        {
            eventLogger.debug("==========================  START OF CCP Separate Event call =============================");
            eventLogger.debug("CCP generateSeparateEvents called for EVENT: " + multiRemoteEvent.toString());
        }

        // Used only in debug logging.
        slcInstanceId = multiRemoteEvent.get("slcInstanceId") != null ? multiRemoteEvent.get("slcInstanceId").toString() : null;
      
        // Dvg is the attribute that tells us how to split out the events.  If it does not exist then we should just return 
        // a single element ArrayList.
        o = multiRemoteEvent.get("dvg");
        if (o != null)
        {
            s = o.toString();
            String temp[] = s.split("\\|");
            // String.split drops trailing empty strings but always returns at least one element,
            // so any dvg that is present gives an arraySize of at least 2, even an empty one. For
            // example, "p1|p2" gives 3 events: slot 0 for the local proxy, and slots 1 and 2 for
            // p1 and p2.
            arraySize = temp.length + 1; // Add one in for the local proxy
        }
        
        // If there isn't anything in the dvg, there are no proxies
        if(arraySize == 0)
        {
            if (eventLogger.isDebug())
            {
                eventLogger.debug("CCP generateSeparateEvents called for EVENT with no DVG: " + multiRemoteEvent.toString());
            }
            
            // The returned list holds the input map itself, not a copy, both here and in the
            // unaggregated case below.
            eventList.add(multiRemoteEvent);
            return eventList;
        }

        //make sure that at least one of the bar-sep attributes has a bar. If not, this is not a agg alert

        boolean foundAtLeastOneBar = false;
        // Only the attributes named in SCCNotification.DVG_ELEMENTS are checked. If none of them
        // holds a bar, the event is not aggregated and goes out unchanged, even though it has a
        // dvg.
        for (String ck:SCCNotification.DVG_ELEMENTS)
        {
            if (!multiRemoteEvent.containsKey(ck))
            {
                continue;
            }
            Object ct = multiRemoteEvent.get(ck);
            if (ct != null)
            {
                String ctt = ct.toString();
                if (ctt.contains("|"))
                {
            		foundAtLeastOneBar = true;
            		break;
                }
            }

        }
        if(!foundAtLeastOneBar)
        {
            if (eventLogger.isDebug())
            {
                eventLogger.debug("CCP generateSeparateEvents called for EVENT with no Bar-separated attributes: " + multiRemoteEvent.toString());
            }
            
            eventList.add(multiRemoteEvent);
            return eventList;

        }

        //We have an agg alert - first build the attribute arrays;
       
  
        String alertStr[] = new String[arraySize];
        String activeAlertStr[] = new String[arraySize];
        String emailFlag[] = new String[arraySize];
        String userOpFlag[] = new String[arraySize];
        String trapFlag[] = new String[arraySize];
        String actionsFlag[] = new String[arraySize];
        String actionId[] = new String[arraySize];
        String ruleId[] = new String[arraySize];
        String ruleInstanceId[] = new String[arraySize];
        String dvg[] = new String[arraySize];
        String hasComment[] = new String[arraySize];

        String bySplit[] = null;

        // Split each bar-separated attribute of the multiRemote event map into its own array

        // Alert
        o = multiRemoteEvent.get("alert");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug())
            {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated            alert: " + s);
            }
            
            bySplit = s.split("\\|");

            // alertStr has the same size as the dvg array; missing entries
            // are padded with " " values.
            for (int ii = 0; ii < alertStr.length; ii++)
            {
                // Every split attribute follows this rule. Values beyond arraySize are ignored,
                // and missing ones become " ". With three slots, "a|b" gives [a, b, " "] and
                // "a|b|c|d" gives [a, b, c]. A trailing bar adds no value, because split drops
                // trailing empty strings.
                if (ii > bySplit.length - 1)
                    alertStr[ii] = " ";
                else
                    alertStr[ii] = bySplit[ii];
            }
        }

        // ActiveAlert String
        o = multiRemoteEvent.get("activeAlert");
        if (o != null)
        {
            s = o.toString();

            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated       activeAlert: " + s);
            }

            bySplit = s.split("\\|");
            for (int ii = 0; ii < activeAlertStr.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    activeAlertStr[ii] = " ";
                else
                    activeAlertStr[ii] = bySplit[ii];
            }
        }
        
        //
        //Deal with comments
        //
        
        // hasComment String
        o = multiRemoteEvent.get("hasComment");
        if (o != null)
        {
            s = o.toString();

            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated       hasComment: " + s);
            }

            bySplit = s.split("\\|");
            for (int ii = 0; ii < hasComment.length; ii++)
            {
                if (ii > bySplit.length - 1)
                {
                    hasComment[ii] = " ";
                }
                else
                {
                    hasComment[ii] = bySplit[ii];
                }
            }
        }
        
     
        //
        // Deal with eMailFlag
        //
        
        // eMail flag
        o = multiRemoteEvent.get("eMailFlag");
        if (o != null)
        {
            s = o.toString();
            
            bySplit = s.split("\\|");
            for (int ii = 0; ii < emailFlag.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    emailFlag[ii] = " ";
                else
                    emailFlag[ii] = bySplit[ii];
            }
        }
        
        //
        //Deal with userOpFlag
        //
        
        // userOp flag
        o = multiRemoteEvent.get("userOpFlag");
        if (o != null)
        {
            s = o.toString();
            
            bySplit = s.split("\\|");
            for (int ii = 0; ii < userOpFlag.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    userOpFlag[ii] = " ";
                else
                    userOpFlag[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Trap flag
        //
        
        // Trap flag
        o = multiRemoteEvent.get("trapFlag");
        if (o != null)
        {
            s = o.toString();
            
            bySplit = s.split("\\|");
            for (int ii = 0; ii < trapFlag.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    trapFlag[ii] = " ";
                else
                    trapFlag[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Actions flag
        //
        
        // Actions flag
        o = multiRemoteEvent.get("actionsFlag");
        if (o != null)
        {
            s = o.toString();
                   
            bySplit = s.split("\\|");
            for (int ii = 0; ii < actionsFlag.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    actionsFlag[ii] = " ";
                else
                    actionsFlag[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Actions id
        //
        
        // Actions id
        o = multiRemoteEvent.get("actionId");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated        action Id: " + s);
            }
            

            bySplit = s.split("\\|");
            for (int ii = 0; ii < actionId.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    actionId[ii] = " ";
                else
                    actionId[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Rule id
        //
        
        // Rule id
        o = multiRemoteEvent.get("ruleId");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated          rule Id: " + s);
            }
            
            bySplit = s.split("\\|");
            for (int ii = 0; ii < ruleId.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    ruleId[ii] = " ";
                else
                    ruleId[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with rule instance id
        //
        
        // rule instance id
        o = multiRemoteEvent.get("ruleInstanceId");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated rule Instance Id: " + s);
            }

            bySplit = s.split("\\|");
            for (int ii = 0; ii < ruleInstanceId.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    ruleInstanceId[ii] = " ";
                else
                    ruleInstanceId[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Dvg
        //
        
        // dvg
        o = multiRemoteEvent.get("dvg");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated              dvg: " + s);
            }
            
            bySplit = s.split("\\|");
            if(dvg.length < 1)
            {
                int i = 1;
            }
            // Slot 0 belongs to the local proxy, so the dvg values move up by one slot. "p1|p2"
            // becomes [" ", "p1", "p2"]. A slot past the end of the split is padded with " ".
            dvg[0] = " ";
            for (int ii = 1; ii < dvg.length; ii++)
            {
                if (ii > bySplit.length)
                    dvg[ii] = " ";
                else
                    dvg[ii] = bySplit[ii-1];
            }
        }
        
        
        // Make sure that all of the array values have the same amount of parameters 
        if (
                       (
                               (emailFlag != null) && 
                               (emailFlag.length != 0) && 
                               (emailFlag.length < arraySize)
                       ) ||
                       (
                               (userOpFlag != null) && 
                               (userOpFlag.length != 0) && 
                               (userOpFlag.length < arraySize)
                       ) ||
                       (
                               (trapFlag != null) && 
                               (trapFlag.length != 0) && 
                               (trapFlag.length < arraySize)
                       ) ||
                       (
                               (actionsFlag != null) && 
                               (actionsFlag.length != 0) && 
                               (actionsFlag.length < arraySize)
                       ) ||
                       (
                               (actionId != null) && 
                               (actionId.length != 0) && 
                               (actionId.length < arraySize)
                       ) ||
                       (
                               (ruleId != null) && 
                               (ruleId.length != 0) && 
                               (ruleId.length < arraySize)
                       ) ||
                       (
                               (ruleInstanceId != null) && 
                               (ruleInstanceId.length != 0) && 
                               (ruleInstanceId.length < arraySize)
                       ) ||
                       (
                               (hasComment != null) && 
                               (hasComment.length != 0) && 
                               (hasComment.length < arraySize)
                       ) ||
                       (
                               (activeAlertStr != null) && 
                               (activeAlertStr.length != 0) && 
                               (activeAlertStr.length < arraySize)
                       ) ||
                       (
                               (dvg != null) && 
                               (dvg.length != 0) && 
                               (dvg.length < arraySize)
                       )
           )
        {
            // This is bad, we have sent in an invalid number of items for something, log an error
            
            logger.error("Control Center Agent recieved invalid Alert Event - All multiple attributes not expected size. " + multiRemoteEvent.toString());  

            return eventList;            
        }
             
        for (int i = 0; i < arraySize; i++)
        {
            // Each split event starts as a copy of the whole input map, so attributes that are not
            // split here are the same in every event, and the input map itself is left unchanged.
            // An attribute below that is absent from the input leaves its array all null, so every
            // copy gets that key with a null value.
            HashMap hm = new HashMap(multiRemoteEvent);             
            
            // Fix the alert   
            if (alertStr != null)
            {
                if (alertStr.length != 0)
                {
                    hm.put("alert", alertStr[i]);
                }
                else
                {
                    hm.put("alert", "");                    
                }
            }
            
            // Fix the active alert   
            if (activeAlertStr != null)
            {
                if (activeAlertStr.length != 0)
                    hm.put("activeAlert", activeAlertStr[i]);
                else
                    hm.put("activeAlert", "");
            }

            // fix the comment string            
            if (hasComment != null)
            {
                if (hasComment.length != 0)
                {
                    hm.put("hasComment", hasComment[i]);
                }
                else
                {
                    hm.put("hasComment", "");
                }
            }

            // Fix the eMailForward flag
            if (emailFlag != null)
            {
                if (emailFlag.length != 0)
                    hm.put("eMailFlag", emailFlag[i]);
                else
                    hm.put("eMailFlag", "");
            }
            
            // Fix the userOp flag
            if (userOpFlag != null)
            {
                if (userOpFlag.length != 0)
                    hm.put("userOpFlag", userOpFlag[i]);
                else
                    hm.put("userOpFlag", "");
            }
            
            // Fix the Trap flag
            if (trapFlag != null)
            {

                if (trapFlag.length != 0)
                    hm.put("trapFlag", trapFlag[i]);
                else
                    hm.put("trapFlag", "");
            }
            
          // Fix the Actions flag
            if (actionsFlag != null)
            {
                if (actionsFlag.length != 0)
                    hm.put("actionsFlag", actionsFlag[i]);
                else
                    hm.put("actionsFlag", "");
            }
            
            // Fix the Action id
            if (actionId != null)
            {
                if (actionId.length != 0)
                    hm.put("actionId", actionId[i]);
                else
                    hm.put("actionId", "");
            }
            
            // Fix the Rule id
            if (ruleId != null)
            {
                if (ruleId.length != 0)
                    hm.put("ruleId", ruleId[i]);
                else
                    hm.put("ruleId", "");
            }
            
            // Fix the Rule Instance id
            if (ruleInstanceId != null)
            {
                if (ruleInstanceId.length != 0)
                {
                    // A padded " " and an empty value both become null here. A caller that passes
                    // this value to checkAndModifyAlert therefore gets the eventId-based match,
                    // not the ruleInstanceId one.
                    if(ruleInstanceId[i] == null || (ruleInstanceId[i].trim().equals("")))
                    {
                        hm.put("ruleInstanceId", null);
                    }
                    else
                    {
                        hm.put("ruleInstanceId", ruleInstanceId[i]);
                    }
                }
                else
                {
                    hm.put("ruleInstanceId", null);
                }
            }

            // Fix the dvg
            if (dvg != null)
            {
                if (dvg.length != 0)
                    hm.put("dvg", dvg[i]);
                else
                    hm.put("dvg", "");
            }
            
            eventList.add(hm);
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents created separate alert with Rule Instance Id: " +
                        (hm.get("ruleInstanceId") == null ? "" : hm.get("ruleInstanceId")) +
                        " and Rule Id: " + (hm.get("ruleId") == null ? "" : hm.get("ruleId")) +
                        " and Slc Instance Id: " + slcInstanceId);
            }
        }
        
        if (eventLogger.isDebug()) {
            eventLogger.debug("================================= END OF CCP Separate Event call ==================================");
        }

        return eventList;
    }

    /**
     * Checks to see if an alert created by the incoming notification exists or not, if it does, call respective set methods
     * and set the new attributes passed in by this recent notification.  If we found an Alert with the same eventId then it 
     * is deemed to be the same instance of the alert.  
     * 
     * @param list - This is the list of all currently known alerts for this sccUserProfile 
     * @param remoteEvent - this is the most recent notification that has come in from the server
     * @return - a boolean flag value telling whether an existing alert was found or whether we should just add the incoming event as a 
     *           new alert instance. 
     */
    public static boolean checkAndModifyAlert(ArrayList list, Map remoteEvent, String ruleInstanceId)
    {
        // With a rule instance id, a stored alert is the same alert when its ruleInstanceId and
        // trimmed dvg match, with a missing dvg counting as "". Without one, eventId and dvg must
        // match. Only the first match is used. The result is true on any match, whether or not
        // attributes were taken.
        boolean alertExists = false;
        
        if (ruleInstanceId!=null)
        {
            //can use ruleInstanceId to determine uniqueness.
            
            String temp =  (String)remoteEvent.get("eventId");
            String dvgRemote = (String)remoteEvent.get("dvg") == null? "" : remoteEvent.get("dvg").toString().trim();
            
            // Both the incoming and the stored eventId must be decimal long strings. A null or
            // non-numeric value throws NumberFormatException from Long.parseLong.
            long tempId = Long.parseLong(temp);
            
            String tempId2 = null;
            String dvgAlert = null;
            for (int j = 0; j < list.size(); j++)
            {
                CCAlert alert = (CCAlert) list.get(j);
                tempId2 = alert.getAttribute("ruleInstanceId");
                String tempId3 = alert.getAttribute("eventId");
                dvgAlert = alert.getAttribute("dvg") == null? "" : alert.getAttribute("dvg").toString().trim();
                long tempId4 = Long.parseLong(tempId3);
                
                if ((ruleInstanceId != null) && (ruleInstanceId.equals(tempId2)) && (dvgAlert.equals(dvgRemote)))
                {
                	 // Only a strictly newer eventId overwrites, so a late or repeated
                	 // notification leaves the stored alert as it is. The alert is still reported
                	 // as found.
                	 if (tempId > tempId4)
                     {
                         // the incoming event is newer, take its attributes
                         alert.setAttributes(remoteEvent);
                     }

					alertExists = true;
					break;	                
                }                
            }
        }
        else
        {
            String temp =  (String)remoteEvent.get("eventId");
            String dvg = (String)remoteEvent.get("dvg");
            
            long tempId = Long.parseLong(temp);
            
            for (int j = 0; j < list.size(); j++)
            {
                CCAlert alert = (CCAlert) list.get(j);
                String tempId3 = alert.getAttribute("eventId");
                String tempDvg = alert.getAttribute("dvg");
                
                // The dvg's match if both are equal after trimming or both are null
                boolean dvgMatchs = false; 
                // Here the dvg values match only if both are null, or both are non-null and equal
                // after trimming. A null on one side and "" on the other do not match, unlike the
                // ruleInstanceId branch above.
                if ((tempDvg != null) && (dvg != null))
                {
                    dvg = dvg.trim();
                    tempDvg = tempDvg.trim();
                    if(tempDvg.equals(dvg))
                    {
                        dvgMatchs = true;
                    }
                }

        
                if ((tempDvg == null) && (dvg == null))
                {
                    dvgMatchs = true;
                }
              
                long tempId4 = Long.parseLong(tempId3);
                // Without a rule instance id, an equal eventId always overwrites, whatever the
                // order of arrival.
                if ((tempId == tempId4) && (dvgMatchs))
                {
                    // same event, take the attributes of this notification
                    alert.setAttributes(remoteEvent);
                    alertExists = true;
                    break;
                }
            }
        }
        
        return alertExists;
    }
    
    /**
     * Checks to see if an alert created by the incoming notification exists or not, if it does, replace it
     * in the list with this recent notification.  If we found an Alert with the same eventId then it 
     * is deemed to be the same instance of the alert.  
     * 
     * @param list - This is the list of all currently known alerts for this sccUserProfile 
     * @param remoteEvent - this is the most recent notification that has come in from the server
     * @return - a boolean flag value telling whether an existing alert was found or whether we should just add the incoming event as a 
     *           new alert instance. 
     */
    public static boolean checkAndModifyAlert(Map remoteEvent, String ruleInstanceId, List<Map<String,String>> list)
    {
        // Uses the same matching rules as the CCAlert overload, but a match replaces the stored
        // map instead of updating it, so the list must support remove and add.
        boolean alertExists = false;
        
        if (ruleInstanceId!=null)
        {
            //can use ruleInstanceId to determine uniqueness.
        	
        	String temp =  (String)remoteEvent.get("eventId");
        	String dvg = remoteEvent.get("dvg") == null? "" : remoteEvent.get("dvg").toString().trim();
        	
        	long tempId = Long.parseLong(temp);
        	for (int j = 0; j < list.size(); j++)
        	{
        		Map m = list.get(j);
        		String tempId2 =  (String)m.get("ruleInstanceId");
        		String tempId3 =  (String)m.get("eventId");
        		String dvg2 = m.get("dvg") == null?  "" : m.get("dvg").toString().trim();
        		long tempId4 = Long.parseLong(tempId3);
        		if ((ruleInstanceId != null) && (ruleInstanceId.equals(tempId2)) && (dvg2.equals(dvg)))
        		{
        			// Replacement removes at j and appends, so the updated alert moves to the end
        			// of the list. Removing during the loop works only because the loop breaks
        			// right after.
        			if (tempId > tempId4)
        			{
        				// the incoming event is newer, it replaces the stored one
        				list.remove(j);
        				list.add(remoteEvent);
        			}
        			alertExists = true;
        			break;
        		}                
        	}
        }
        else
        {
            
            String temp =  (String)remoteEvent.get("eventId");
            String dvg = (String)remoteEvent.get("dvg");

            long tempId = Long.parseLong(temp);
            
            for (int j = 0; j < list.size(); j++)
            {
                Map m = list.get(j);
                String tempId2 =  (String)m.get("ruleInstanceId");
                String tempId3 = (String)m.get("eventId");
                // A missing stored dvg is read as "", so in this branch an incoming event without
                // a dvg never matches. An incoming "" does match a stored map with no dvg.
                String dvg2 = m.get("dvg") == null?  "" : m.get("dvg").toString().trim();
                
                boolean dvgMatchs = false; 
                if ((dvg2 != null) && (dvg != null))
                {
                    dvg = dvg.trim();
                    dvg2 = dvg2.trim();
                    if(dvg2.equals(dvg))
                        dvgMatchs = true;
                }
        
                if ((dvg2 == null) && (dvg == null))
                    dvgMatchs = true;
                
                long tempId4 = Long.parseLong(tempId3);
                if ((tempId == tempId4) && (dvgMatchs))
                {
                    // same event, this notification replaces the stored one
                    list.remove(j);
                    list.add(remoteEvent);
                    alertExists = true;
                    break;
                }
            }
        }
        
        return alertExists;
    }

    
    /**
     * Returns the first alert whose ruleInstanceId and trimmed dvg equal the incoming ones, with a
     * missing dvg counting as "". Returns null when rid is null or nothing matches. The loop
     * condition ends the scan once an alert is found.
     */
    private CCAlert getAlertByRuleInstanceId(ArrayList list, Map remoteEvent, String rid)
    {
    	CCAlert alert_al = null;
    	if(rid != null) // look for a matching rule instance id
        {
        	int j;
        	for (j = 0; j < list.size() && alert_al == null; j++)
        	{
        		CCAlert al = (CCAlert) list.get(j);
        		String rid_al =  al.getAttribute("ruleInstanceId");
        		String dvg_al = al.getDvg() == null?  "" : al.getDvg().trim();
        		String dvg_r = remoteEvent.get("dvg") == null? "" : remoteEvent.get("dvg").toString().trim();
        		
        		if ((rid != null) && (rid.equals(rid_al)) && (dvg_r.equals(dvg_al)))
        		{
        			alert_al = al;	// got it
        		}                
        	}
        }

    	return alert_al;
    }
    
    public IEventHandler getEventHandler(String eventName) {
        return (IEventHandler) eventHandlers.get(eventName);
    }
    
	/**
	 * Reverses the order given by SlcEventComparator. Mapping by sign to -1, 0 or 1, instead of
	 * negating, avoids overflow, since -Integer.MIN_VALUE is still Integer.MIN_VALUE.
	 */
	private int compareSLCAlerts(Map oldA, Map newA) {
    	// Call the compare method on the slc instance id comparator
    	int inverseResult = slcEventComparator.compare(oldA, newA);
    	
    	// Flip the result
    	if(inverseResult > 0)
    		return -1;
    	else if(inverseResult < 0)
    		return 1;
    	else
    		return 0;
    }

    /*
     * Updates an object in the scc object list based on the values in the map. 
     * If the scc object is not in the list, a new one is created and added to the list
     */
    protected void notifyAgentData( String type, Map data) throws CCException
    {
        // An unknown type throws nothing. It is logged as an error only when data is non-empty,
        // and the call then returns without changes. The asserts run only when assertions are
        // enabled.
        assert type != null;
        assert data != null;
        CCOrderedList list = (CCOrderedList) orderedLists.get( type);

        if ( list == null)
        {
            // Invalid type
            //
            if ( data != null && data.size() > 0)
                logger.error( "Invalid XML prefix. type='" + type + "'.");
            //
            return;
        }

        // See if object is in list
        //
        CCObject object = null;
        //
        // determine the pk
        //
        String pk = ( String) data.get( "id");

        // The key is the first non-null of id, name and eventId, in that order. Whichever is used
        // must be a String.
        if ( pk == null)
        {
            pk = ( String) data.get( "name");
        }
        if ( pk == null)
        {
            pk = ( String) data.get( "eventId");
        }
        //
        int index = list.getIndex( pk);

        // -1 means the key is not in the list, so a new object is created. If createObject returns
        // null, nothing is added and only a debug message is logged.
        if ( index == -1)
        {
            // Create
            //
            object = CCOrderedList.createObject( type, data, null);
            if (object != null)
            {
                list.add( object);
                if (logger.isDebug()) logger.debug( "Added new " + type + ". Id='" + pk + "'" );
            }
            else if (logger.isDebug()) logger.debug(
                    "Couldn't create object. type='" + type + "' id='" + pk + "'");
        }
        else
        {
            // Update
            //
            object = list.get( index);
            if (object != null)
            {
                // A found object has its attributes replaced by this data rather than being
                // recreated, so its place in the list is kept.
                object.replaceAttributes( data);
                if (logger.isDebug()) logger.debug("Updated " + type + ". Id='" + pk + "'" );
            }
            else if (logger.isDebug()) logger.debug(
                    "Couldn't find object. type='" + type + "' id='" + pk + "'");
        }
    }

}
