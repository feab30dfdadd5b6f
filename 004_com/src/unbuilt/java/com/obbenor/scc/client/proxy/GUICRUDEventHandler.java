/*
 * Applies server change notifications, named by message id, to the client's cached ordered lists,
 * each found by a prefix such as "rule" or "slaWCGroup". process sorts the id into create, update,
 * remove or ordering by looking it up in four static maps. For create and update it fetches the
 * object's definition text through getObjectDefinition and builds a CCObject from it. For remove
 * it drops the cached object, and for ordering it shifts "priority" attributes. After each applied
 * change it calls CCOrderedListManager.updateOrderedList for the affected prefix.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cached ordered lists in sync with create, update, delete and
 * ordering events.
 */
public class GUICRUDEventHandler implements Constants {

    /**
     * Declaring an id here is not enough for process to act on it; only ids put into one of the
     * four maps below are handled, and any other id makes process return false.
     */
    public static final String MSG_NEW_ACTION = "CACT025E";
    public static final String MSG_UPDATE_ACTION = "CACT026E";
    public static final String MSG_DELETED_ACTION = "CACT027E";
    public static final String MSG_NEW_RULE = "CRUL043E";
    public static final String MSG_UPDATE_RULE = "CRUL044E";
    public static final String MSG_DELETE_RULE = "CRUL045E";
	public static final String MSG_MOVEUP_RULE = "CRUL078E";
	public static final String MSG_MOVEDOWN_RULE = "CRUL077E";
    public static final String MSG_SLACALENDAR_CREATED = "CSLC112I";
    public static final String MSG_SLACALENDAR_UPDATED = "CSLC113I";
    public static final String MSG_SLACALENDAR_DELETED = "CSLC114I";
    public static final String MSG_SLAGROUP_CREATED = "CSLC080I";
    public static final String MSG_SLAGROUP_UPDATED = "CSLC081I";
    public static final String MSG_SLAGROUP_DELETED = "CSLC082I";
    public static final String MSG_SLASCHEDULE_CREATED = "CSLC083I";
    public static final String MSG_SLASCHEDULE_UPDATED = "CSLC084I";
    public static final String MSG_SLASCHEDULE_DELETED = "CSLC085I";
    public static final String MSG_SLAWCGROUP_CREATED = "CSLC086I";
    public static final String MSG_SLAWCGROUP_UPDATED = "CSLC087I";
    public static final String MSG_SLAWCGROUP_DELETED = "CSLC088I";
    public static final String MSG_CREATE_REPORT = "CRPT008E";
    public static final String MSG_UPDATE_REPORT = "CRPT006E";
    public static final String MSG_DELETE_REPORT = "CRPT007E";
    public static final String MSG_CALENDAR_CREATED = "CCAL008E";
    public static final String MSG_CALENDAR_UPDATED = "CCAL006E";
    public static final String MSG_CALENDAR_DELETED = "CCAL007E";
    public static final String MSG_RULE_SCHEDULE_CREATED = "CRSC025E";
    public static final String MSG_RULE_SCHEDULE_UPDATED = "CRSC026E";
    public static final String MSG_RULE_SCHEDULE_DELETED = "CRSC027E";
    public static final String MSG_MESSAGE_LIST_CREATED = "CSLC223I";
    public static final String MSG_MESSAGE_LIST_UPDATED = "CSLC224I";
    public static final String MSG_MESSAGE_LIST_DELETED = "CSLC225I";
    public static final String MSG_WORKFLOW_SLC_GROUP_CREATED = "CSLC220I";
    public static final String MSG_WORKFLOW_SLC_GROUP_UPDATED = "CSLC221I";
    public static final String MSG_WORKFLOW_SLC_GROUP_DELETED = "CSLC222I";
    public static final String MSG_SLC_GROUP_ORDERING = "CSLC089I";
    public static final String MSG_NEW_META_DATA_RULE = "CMDR043E";
    public static final String MSG_UPDATE_META_DATA_RULE = "CMDR044E";
    public static final String MSG_DELETE_META_DATA_RULE = "CMDR045E";
	public static final String MSG_MOVEUP_META_DATA_RULE = "CMDR078E";
	public static final String MSG_MOVEDOWN_META_DATA_RULE = "CMDR077E";
	public static final String MSG_NEW_META_DATA_ACTION = "CMDA025E";
    public static final String MSG_UPDATE_META_DATA_ACTION = "CMDA026E";
    public static final String MSG_DELETED_META_DATA_ACTION = "CMDA027E";
    public static final String MSG_DELETED_META_DATA_FILED_MAP = "CMDR149E";
    public static final String MSG_UPDATE_SERVER_META_DATA_FILED_MAP = "CMDR148E";
    public static final String MSG_NEW_EMAILLIST = "CEDL025E";
    public static final String MSG_UPDATE_EMAILLIST = "CEDL026E";
    public static final String MSG_DELETED_EMAILLIST = "CEDL027E";
    public static final String MSG_NEW_REPORTSCHEDULE = "CRSC028E";
    public static final String MSG_UPDATE_REPORTSCHEDULE = "CRSC029E";
    public static final String MSG_DELETED_REPORTSCHEDULE = "CRSC030E";
    public static final String MSG_NEW_SCHEDULEDREPORT = "CRSC051I";
    public static final String MSG_UPDATE_SCHEDULEDREPORT = "CRSC052I";
    public static final String MSG_DELETED_SCHEDULEDREPORT = "CRSC053I";
    
    public static final String MSG_NEW_FILE_AGENT_SUBMIT = "CCFA007I";
    public static final String MSG_NEW_DATAVISIBILITYGROUP = "CVIS001I";
    public static final String MSG_UPDATE_DATAVISIBILITYGROUP = "CVIS002I";
    public static final String MSG_DELETED_DATAVISIBILITYGROUP = "CVIS003I";
    
    
    
    /**
     * These maps serve as sets: each key maps to itself and process only calls containsKey on
     * them, so a new event kind needs its id added in the static block.
     */
    static HashMap<String, String> createMessages = new HashMap<String, String>();
    static HashMap<String, String> updateMessages = new HashMap<String, String>();
    static HashMap<String, String> removeMessages = new HashMap<String, String>();
    static HashMap<String, String> slcOrderingMessages = new HashMap<String, String>();
    

    static {
    	// process tests the maps in the order create, update, remove, ordering, so an id placed in
    	// more than one map would only reach the first matching branch.
    	createMessages.put(MSG_NEW_ACTION,MSG_NEW_ACTION);
    	createMessages.put(MSG_NEW_RULE,MSG_NEW_RULE);
        createMessages.put(MSG_SLACALENDAR_CREATED,MSG_SLACALENDAR_CREATED);
        createMessages.put(MSG_SLAGROUP_CREATED,MSG_SLAGROUP_CREATED);
        createMessages.put(MSG_SLASCHEDULE_CREATED,MSG_SLASCHEDULE_CREATED);
        createMessages.put(MSG_SLAWCGROUP_CREATED,MSG_SLAWCGROUP_CREATED);
        createMessages.put(MSG_WORKFLOW_SLC_GROUP_CREATED,MSG_WORKFLOW_SLC_GROUP_CREATED);
        createMessages.put(MSG_CREATE_REPORT,MSG_CREATE_REPORT);
        createMessages.put(MSG_CALENDAR_CREATED,MSG_CALENDAR_CREATED);
        createMessages.put(MSG_RULE_SCHEDULE_CREATED,MSG_RULE_SCHEDULE_CREATED);
        createMessages.put(MSG_MESSAGE_LIST_CREATED,MSG_MESSAGE_LIST_CREATED);
        createMessages.put(MSG_NEW_META_DATA_RULE,MSG_NEW_META_DATA_RULE);
        createMessages.put(MSG_NEW_META_DATA_ACTION,MSG_NEW_META_DATA_ACTION);
        createMessages.put(MSG_NEW_EMAILLIST,MSG_NEW_EMAILLIST);
        createMessages.put(MSG_NEW_REPORTSCHEDULE,MSG_NEW_REPORTSCHEDULE);
        createMessages.put(MSG_NEW_SCHEDULEDREPORT,MSG_NEW_SCHEDULEDREPORT);
        createMessages.put(MSG_NEW_DATAVISIBILITYGROUP,MSG_NEW_DATAVISIBILITYGROUP);
        createMessages.put(MSG_NEW_FILE_AGENT_SUBMIT,MSG_NEW_FILE_AGENT_SUBMIT);
        
        updateMessages.put(MSG_UPDATE_ACTION,MSG_UPDATE_ACTION);
        updateMessages.put(MSG_UPDATE_RULE,MSG_UPDATE_RULE);
        updateMessages.put(MSG_SLACALENDAR_UPDATED,MSG_SLACALENDAR_UPDATED);
        updateMessages.put(MSG_SLAGROUP_UPDATED,MSG_SLAGROUP_UPDATED);
        updateMessages.put(MSG_SLASCHEDULE_UPDATED,MSG_SLASCHEDULE_UPDATED);
        updateMessages.put(MSG_SLAWCGROUP_UPDATED,MSG_SLAWCGROUP_UPDATED);
        updateMessages.put(MSG_WORKFLOW_SLC_GROUP_UPDATED,MSG_WORKFLOW_SLC_GROUP_UPDATED);
        updateMessages.put(MSG_UPDATE_REPORT, MSG_UPDATE_REPORT);
        updateMessages.put(MSG_CALENDAR_UPDATED,MSG_CALENDAR_UPDATED);
        updateMessages.put(MSG_RULE_SCHEDULE_UPDATED,MSG_RULE_SCHEDULE_UPDATED);
        updateMessages.put(MSG_MESSAGE_LIST_UPDATED,MSG_MESSAGE_LIST_UPDATED);
        updateMessages.put(MSG_UPDATE_META_DATA_RULE,MSG_UPDATE_META_DATA_RULE);
        updateMessages.put(MSG_UPDATE_META_DATA_ACTION,MSG_UPDATE_META_DATA_ACTION);
        updateMessages.put(MSG_UPDATE_EMAILLIST,MSG_UPDATE_EMAILLIST);
        updateMessages.put(MSG_UPDATE_REPORTSCHEDULE,MSG_UPDATE_REPORTSCHEDULE);
        updateMessages.put(MSG_UPDATE_SCHEDULEDREPORT,MSG_UPDATE_SCHEDULEDREPORT);
        updateMessages.put(MSG_UPDATE_DATAVISIBILITYGROUP,MSG_UPDATE_DATAVISIBILITYGROUP);
        
        removeMessages.put(MSG_DELETED_ACTION,MSG_DELETED_ACTION);
        removeMessages.put(MSG_DELETE_RULE,MSG_DELETE_RULE);        
        removeMessages.put(MSG_SLACALENDAR_DELETED,MSG_SLACALENDAR_DELETED);
        removeMessages.put(MSG_SLAGROUP_DELETED,MSG_SLAGROUP_DELETED);
        removeMessages.put(MSG_SLASCHEDULE_DELETED,MSG_SLASCHEDULE_DELETED);
        removeMessages.put(MSG_SLAWCGROUP_DELETED,MSG_SLAWCGROUP_DELETED);
        removeMessages.put(MSG_WORKFLOW_SLC_GROUP_DELETED,MSG_WORKFLOW_SLC_GROUP_DELETED);
        removeMessages.put(MSG_DELETE_REPORT, MSG_DELETE_REPORT);
        removeMessages.put(MSG_CALENDAR_DELETED,MSG_CALENDAR_DELETED);
        removeMessages.put(MSG_RULE_SCHEDULE_DELETED,MSG_RULE_SCHEDULE_DELETED);
        removeMessages.put(MSG_MESSAGE_LIST_DELETED,MSG_MESSAGE_LIST_DELETED);
        removeMessages.put(MSG_DELETE_META_DATA_RULE,MSG_DELETE_META_DATA_RULE);
        removeMessages.put(MSG_DELETED_META_DATA_ACTION,MSG_DELETED_META_DATA_ACTION);
        removeMessages.put(MSG_DELETED_EMAILLIST,MSG_DELETED_EMAILLIST);
        removeMessages.put(MSG_DELETED_REPORTSCHEDULE,MSG_DELETED_REPORTSCHEDULE);
        removeMessages.put(MSG_DELETED_SCHEDULEDREPORT,MSG_DELETED_SCHEDULEDREPORT);
        removeMessages.put(MSG_DELETED_DATAVISIBILITYGROUP,MSG_DELETED_DATAVISIBILITYGROUP);
                
        // The single ordering id is handled by its own branch, which ignores the caller's prefix
        // and searches the group lists itself.
        slcOrderingMessages.put(MSG_SLC_GROUP_ORDERING,MSG_SLC_GROUP_ORDERING);
                
    }


    /**
     * Returns true only when a cached list was changed. Returns false for a null map or id, an
     * unknown id, a blank objectId, a missing list or definition, a create for an object already
     * cached, or an update or remove for an object not cached.
     */
    static public boolean process(Map attribs, String msgId, String prefix)
        throws CCException {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        
        if (attribs == null || msgId == null)
        	return false;
        
        // Unknown ids are rejected before any attribute is read, so unrelated messages cost only
        // four map lookups.
        if (!createMessages.containsKey(msgId) &&
            	!updateMessages.containsKey(msgId) &&
            	!removeMessages.containsKey(msgId) &&
            	!slcOrderingMessages.containsKey(msgId))
        	return false;
        	
		// objectId is the key used to find the object in the list; visibilityGroup is only passed
		// on for the three group prefixes.
		String objectId = (String)attribs.get("objectId");
        String dvg = (String)attribs.get("visibilityGroup");

        // A blank id such as "  " trims to length 0 and is rejected here.
        if (objectId == null || objectId.trim().length() <= 0)
        	return false;

        // getCCList may return null when no list is cached for the prefix; each branch checks this
        // before using it.
        CCOrderedList list = cc.getCCList(prefix);

        if (createMessages.containsKey(msgId)) {
        	// A create for an id already in the list is ignored, so a repeated notification does
        	// not add a second entry.
        	if (list == null || list.get(objectId) != null) 
        		return false;
            
            String objDef = null;
            
            // The three group prefixes fetch their definition with the visibility group; every
            // other prefix uses the two-argument lookup.
            if (prefix.equals("slaGroup") || 
            		prefix.equals("slaWCGroup") || 
            		prefix.equals("workflowSlcGroup"))
            	objDef = getObjectDefinition(prefix, objectId, dvg);
            else
            	objDef = getObjectDefinition(prefix, objectId);                
            
            // getObjectDefinition returns "" on a null result or a CCException, so this blank
            // check also covers a failed fetch.
            if (objDef == null || objDef.trim().length() <= 0 || list == null)
            	return false;
            
            // The position argument is the current child count minus one: four cached children
            // give 3, and an empty list gives -1.
            CCObject obj =
                CCOrderedList.createObject(prefix, objDef,
                		(list.getChildren().size() - 1));
            
            if (obj == null)
                return false;
    
            list.add(obj);
            
            // In every branch the manager refresh runs only after the change has been applied to
            // the list.
            CCOrderedListManager.getInstance().updateOrderedList(prefix);
            
            return true;
        } else if (updateMessages.containsKey(msgId)) {
            String objDef = null;
                 
            if (prefix.equals("slaGroup") || 
            		prefix.equals("slaWCGroup") || 
            		prefix.equals("workflowSlcGroup"))
            	objDef = getObjectDefinition(prefix, objectId, dvg);
            else
            	objDef = getObjectDefinition(prefix, objectId);
            
            if (objDef == null || objDef.trim().length() <= 0 || list == null)
            	return false;
            
            // The new object only carries the fresh attributes. The cached instance is kept and
            // its attributes are replaced, so code holding that instance sees the update.
            CCObject obj =
                CCOrderedList.createObject(prefix, objDef, 0);
            
            // If no object can be built or none is cached under objectId, control falls through to
            // the final return false.
            if (obj != null) {
                CCObject old = list.get(objectId);
                
                if (old != null) {
                  // The old priority is read before replaceAttributes overwrites it. For the two
                  // ordered group prefixes it is written back below, so an update never moves a
                  // group. Other prefixes take whatever priority the new definition carries.
                  String order = (String)old.getAttribute("priority");
                  old.replaceAttributes(obj.getAttributes());
                  
                  // to maintain synchronization between list and object
                  if (prefix.equals("rule")) {
                    ((CCRule)old).setLinkedRule(objDef);
                  }
                  
                  if (prefix.equals("slaWCGroup") ||
                		prefix.equals("workflowSlcGroup"))
                	  old.setAttribute("priority", order);
                  
                  CCOrderedListManager.getInstance().updateOrderedList(prefix);
                  
                  return true;
                }
            }
        } else if (removeMessages.containsKey(msgId)) {
        	// A remove for an uncached list or id changes nothing and ends in the final return
        	// false.
        	if (list != null) {
                CCObject rem = list.get(objectId);
                if (rem != null) {
                    list.remove(rem);
                    
                    CCOrderedListManager.getInstance().updateOrderedList(prefix);

                    // For the two ordered group prefixes, the remaining children are renumbered 0,
                    // 1, 2 … in list order to close the gap. For example, priorities 0,1,2,3 with
                    // 1 removed leave 0,2,3, which become 0,1,2. This renumbering happens after
                    // the manager refresh.
                    if ((prefix.equals("slaWCGroup") ||
                  		prefix.equals("workflowSlcGroup")) &&
                  		list.get(objectId) == null) {

                      List<CCObject> l = list.getChildren();
                    
                      Iterator iter = l.iterator();
                      int i = 0;
                      while (iter.hasNext()) {
                    	  CCObject o = (CCObject)iter.next();
                    	  o.setAttribute("priority", "" + i);
                    	  i++;
                      }
                    }
                                                         
                    return true;
                }
            }
        } else if (slcOrderingMessages.containsKey(msgId)) {
        	// The caller's prefix is replaced here: the object is looked up in the slaWCGroup list
        	// first and then in the workflowSlcGroup list, and prefix keeps the name of the list
        	// where it was looked up last.
        	prefix = "slaWCGroup";
        	
        	list = cc.getCCList(prefix);
        	
        	if (list == null)
                return false;
        	
        	CCObject obj = list.get(objectId);
            
        	if (obj == null) {
        		prefix = "workflowSlcGroup";
        		
        		// The fallback list is used only when the id was not found among the slaWCGroup
        		// objects.
        		list = cc.getCCList(prefix);
        		obj = list.get(objectId);
        	}        	
        	
           if (obj != null) {
              // Only the exact actions "MoveUp" and "MoveDown" are handled; any other value, or
              // none, ends in return false.
              String action = (String)attribs.get("action");
              if (action != null && action.equals("MoveUp")) {
	              ArrayList<CCObject> objects = list.getChildren();
	              String newPos = null;
	              int    newPosint = 0;
	              int    p = 0;
	              
	              // The message's "priority" attribute is the target position. If it is absent, or
	              // the moved object has no priority, the method returns false before changing
	              // anything.
	              if (attribs.get("priority") != null) {
	            	  newPos = attribs.get("priority").toString();
	            	  String oldPriority = null;
	            	  
	            	  // parseInt throws NumberFormatException on non-numeric text, and this method
	            	  // does not catch it.
	            	  newPosint = Integer.parseInt(newPos);
	            	  
	            	  oldPriority = (String)obj.getAttribute("priority");
	            	  
	            	  int oldPriorityInt = 0;
	            	  
	            	  if (oldPriority != null) {
	            		  oldPriorityInt = Integer.parseInt(oldPriority);
	            		  // The moved object gets its target priority first; the loop then skips
	            		  // it by identity (o != obj) so it is not shifted again.
	            		  obj.setAttribute("priority", newPos);
	            		  
	            		  for (int i=0; i < objects.size(); i++) {
	            			  CCObject o = (CCObject)objects.get(i);
	                    	    
		            		  if (o != obj) {
		            			  String priority = (String)o.getAttribute("priority");
		            			  
		            			  if (priority != null) {
		            				  p = Integer.parseInt(priority);
		            			  
			            			  // Moving up shifts every object in [new, old) down by one
			            			  // place. For example, with priorities 0 to 4 and the object
			            			  // at 3 moved to 1, the objects at 1 and 2 become 2 and 3.
			            			  // The result is 0,1,2,3,4 with the moved object at 1.
			            			  if (p >= newPosint && p < oldPriorityInt) {
			                    		  p++;
		            			  
			            				  o.setAttribute("priority", "" + p);
			            			  }
		            			  }
		            		  }                		  
	              		  }
	            	  }
	            	  else 
	            		  return false;
	              }
	              else 
	            	  return false;
	              
	              // sort is called only after every priority has been rewritten, and the manager
	              // refresh follows it.
	              list.sort();
	              
	              CCOrderedListManager.getInstance().updateOrderedList(prefix);
	     
	              return true;
              }
              
              // This is reached only when the action was not "MoveUp", because the MoveUp block
              // always returns.
              if (action != null && action.equals("MoveDown")) {
	              ArrayList<CCObject> objects = list.getChildren();
	              String newPos = null;
	              int    newPosint = 0;
	              int    p = 0;
	              
	              if (attribs.get("priority") != null) {
	            	  newPos = attribs.get("priority").toString();
	            	  String oldPriority = null;
	            	  
	            	  newPosint = Integer.parseInt(newPos);
	            	  
	            	  oldPriority = (String)obj.getAttribute("priority");
	            	  
	            	  int oldPriorityInt = 0;
	            	  
	            	  if (oldPriority != null) {
	            		  oldPriorityInt = Integer.parseInt(oldPriority);
	            		  // As for moving up, the moved object takes its target priority before
	            		  // the others are shifted.
	            		  obj.setAttribute("priority", newPos);
	            		  
	            		  for (int i=0; i < objects.size(); i++) {
	            			  CCObject o = (CCObject)objects.get(i);
	                    	    
		            		  if (o != obj) {
		            			  String priority = (String)o.getAttribute("priority");
		            			  
		            			  if (priority != null) {
		            				  p = Integer.parseInt(priority);
		            			  
			            			  // Moving down shifts every object in (old, new] up by one
			            			  // place. For example, with priorities 0 to 4 and the object
			            			  // at 1 moved to 3, the objects at 2 and 3 become 1 and 2.
			            			  // The result is 0,1,2,3,4 with the moved object at 3.
			            			  if (p <= newPosint && p > oldPriorityInt) {
			                    		  p--;
		            			  
			            				  o.setAttribute("priority", "" + p);
			            			  }
		            			  }
		            		  }                		  
	              		  }
	            	  }
	            	  else 
	            		  return false;
	              }
	              else 
	            	  return false;
	              
	              // sort and the manager refresh run in the same order as in the MoveUp case.
	              list.sort();
	              
	              CCOrderedListManager.getInstance().updateOrderedList(prefix);
	     
	              return true;
              }
           }
       }        
            
      // This is reached by update, remove and ordering events that found nothing to change.
      return false;
    }


    /**
     * Fetches an object's definition from the agent and returns its toString. It returns "" for a
     * null prefix or id, a null definition, or a CCException, so callers only need a blank check.
     */
    static public String getObjectDefinition(String prefix, String id)
        throws CCException {
        if (prefix == null || id == null)
            return "";

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        
        try {
            // A CCException from getObjectDef is caught below and turned into "".
            Object def = cc.getAgent().getObjectDef(prefix, id);
            if (def == null)
                return "";

            return def.toString();
        } catch (CCException e) {
            return "";
        }
    }

    /**
     * Same lookup as the two-argument form, but also passes the visibility group. dvg may be null
     * when the message has no visibilityGroup, and it is passed to the agent unchanged.
     */
    static public String getObjectDefinition(String prefix, String id, String dvg)
        throws CCException {
        if (prefix == null || id == null)
            return "";

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        
        try {
            // Any CCException raised by the agent lookup is caught below, and the method returns
            // "".
            Object def = cc.getAgent().getObjectDef(prefix, id, dvg);
            if (def == null)
                return "";

            return def.toString();
        } catch (CCException e) {
            return "";
        }
    }
}
