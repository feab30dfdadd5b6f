/*
 * Keeps the client's cached ordered lists in step with messages the server sends about objects
 * that were created, updated, deleted or reordered. process checks the message id against four
 * static maps. For creates and updates it fetches the object's definition from the agent through
 * getObjectDefinition, then adds, merges or removes the cached object in the list chosen by the
 * prefix, and asks CCOrderedListManager to refresh that list. Reordering messages, and the
 * creation of a simple workflow group, renumber the "priority" attribute of every group in the
 * list so the moved group takes a slot counted within its own visibility group, and then sort the
 * list. process returns true only on paths where it changed a cached object.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles the create, update, delete and ordering messages being sent
 * to the client.
 */
public class GUICRUDEventHandler implements Constants {
    /**
     * Message ids compared against the msgId passed to process; the static blocks below file most
     * of them under one of four kinds.
     */
    public final static String MSG_NEW_ACTION = "CACT025E";
    public final static String MSG_UPDATE_ACTION = "CACT026E";
    public final static String MSG_DELETED_ACTION = "CACT027E";
    public final static String MSG_NEW_RULE = "CRUL043E";
    public final static String MSG_UPDATE_RULE = "CRUL044E";
    public final static String MSG_DELETE_RULE = "CRUL045E";
    public final static String MSG_MOVEUP_RULE = "CRUL078E";
    public final static String MSG_MOVEDOWN_RULE = "CRUL077E";
    public final static String MSG_SLACALENDAR_CREATED = "CSLC112I";
    public final static String MSG_SLACALENDAR_UPDATED = "CSLC113I";
    public final static String MSG_SLACALENDAR_DELETED = "CSLC114I";
 	public final static String MSG_SLAGROUP_CREATED = "CSLC080I";
	public final static String MSG_SLAGROUP_UPDATED = "CSLC081I";
	public final static String MSG_SLAGROUP_DELETED = "CSLC082I";
	public final static String MSG_SLASCHEDULE_CREATED = "CSLC083I";
	public final static String MSG_SLASCHEDULE_UPDATED = "CSLC084I";
	public final static String MSG_SLASCHEDULE_DELETED = "CSLC085I";
	public final static String MSG_SLAWCGROUP_CREATED = "CSLC086I";
	public final static String MSG_SLAWCGROUP_UPDATED = "CSLC087I";
	public final static String MSG_SLAWCGROUP_DELETED = "CSLC088I";
	public final static String MSG_CREATE_REPORT = "CRPT008E";
    public final static String MSG_UPDATE_REPORT = "CRPT006E";
    public final static String MSG_DELETE_REPORT = "CRPT007E"; 
 	public final static String MSG_CALENDAR_CREATED = "CCAL008E";
	public final static String MSG_CALENDAR_UPDATED = "CCAL006E";
	public final static String MSG_CALENDAR_DELETED = "CCAL007E";
	public final static String MSG_RULE_SCHEDULE_CREATED= "CRSC025E";
	public final static String MSG_RULE_SCHEDULE_UPDATED= "CRSC026E";
	public final static String MSG_RULE_SCHEDULE_DELETED= "CRSC027E";
	public final static String MSG_MESSAGE_LIST_CREATED= "CSLC223I";
    public final static String MSG_MESSAGE_LIST_UPDATED= "CSLC224I";
    public final static String MSG_MESSAGE_LIST_DELETED= "CSLC225I";
    public final static String MSG_WORKFLOW_SLC_GROUP_CREATED = "CSLC220I";
    public final static String MSG_WORKFLOW_SLC_GROUP_UPDATED = "CSLC221I";
    public final static String MSG_WORKFLOW_SLC_GROUP_DELETED = "CSLC222I";
    public final static String MSG_SLC_GROUP_ORDERING = "CSLC089I";
    
	public final static String MSG_NEW_META_DATA_RULE = "CMDR043E";
    public final static String MSG_UPDATE_META_DATA_RULE = "CMDR044E";
    public final static String MSG_DELETE_META_DATA_RULE = "CMDR045E";
    public final static String MSG_MOVEUP_META_DATA_RULE = "CMDR078E";
    public final static String MSG_MOVEDOWN_META_DATA_RULE = "CMDR077E";
    
    public final static String MSG_NEW_META_DATA_ACTION = "CMDA025E";
    public final static String MSG_UPDATE_META_DATA_ACTION = "CMDA026E";
    public final static String MSG_DELETED_META_DATA_ACTION = "CMDA027E";

    public final static String MSG_DELETED_META_DATA_FILED_MAP = "CMDR149E";
    public final static String MSG_UPDATE_SERVER_META_DATA_FILED_MAP = "CMDR148E";
    public final static String MSG_NEW_EMAILLIST = "CEDL025E";
    public final static String MSG_UPDATE_EMAILLIST = "CEDL026E";
    public final static String MSG_DELETED_EMAILLIST = "CEDL027E";
    public final static String MSG_NEW_REPORTSCHEDULE = "CRSC028E";
    public final static String MSG_UPDATE_REPORTSCHEDULE = "CRSC029E";
    public final static String MSG_DELETED_REPORTSCHEDULE = "CRSC030E";
    
    public final static String MSG_NEW_SCHEDULEDREPORT = "CRSC051I";
    public final static String MSG_UPDATE_SCHEDULEDREPORT = "CRSC052I";
    public final static String MSG_DELETED_SCHEDULEDREPORT = "CRSC053I";
    
    public static final String MSG_NEW_FILE_AGENT_SUBMIT = "CCFA007I";
	public static final String MSG_NEW_DATAVISIBILITYGROUP = "CVIS001I";
    public static final String MSG_UPDATE_DATAVISIBILITYGROUP = "CVIS002I";
    public static final String MSG_DELETED_DATAVISIBILITYGROUP= "CVIS003I";

    /**
     * Used as sets: process only calls containsKey, and each entry maps an id to itself. The
     * static blocks below fill them when the class loads.
     */
    static HashMap<String,String> createMessages = new HashMap<String,String>();
    static HashMap<String,String> updateMessages = new HashMap<String,String>();
    static HashMap<String,String> removeMessages = new HashMap<String,String>();
    static HashMap<String,String> slcOrderingMessages = new HashMap<String,String>();
    

    static {
        // Ids whose objects process adds to the cached list after fetching their definition from
        // the agent.
        createMessages.put(MSG_NEW_ACTION,MSG_NEW_ACTION);
        createMessages.put(MSG_NEW_RULE,MSG_NEW_RULE);
        createMessages.put(MSG_SLACALENDAR_CREATED,MSG_SLACALENDAR_CREATED);
		createMessages.put(MSG_SLAGROUP_CREATED,MSG_SLAGROUP_CREATED);
		createMessages.put(MSG_SLASCHEDULE_CREATED, MSG_SLASCHEDULE_CREATED);
		createMessages.put(MSG_SLAWCGROUP_CREATED, MSG_SLAWCGROUP_CREATED);
		createMessages.put(MSG_WORKFLOW_SLC_GROUP_CREATED, MSG_WORKFLOW_SLC_GROUP_CREATED);
		createMessages.put(MSG_CREATE_REPORT, MSG_CREATE_REPORT);
        createMessages.put(MSG_CALENDAR_CREATED,
        		MSG_CALENDAR_CREATED);
		createMessages.put(MSG_RULE_SCHEDULE_CREATED, MSG_RULE_SCHEDULE_CREATED);
		createMessages.put(MSG_MESSAGE_LIST_CREATED, MSG_MESSAGE_LIST_CREATED);
		createMessages.put(MSG_NEW_META_DATA_RULE,MSG_NEW_META_DATA_RULE);
		createMessages.put(MSG_NEW_META_DATA_ACTION,MSG_NEW_META_DATA_ACTION);
		createMessages.put(MSG_NEW_EMAILLIST,MSG_NEW_EMAILLIST);
		createMessages.put(MSG_NEW_REPORTSCHEDULE,MSG_NEW_REPORTSCHEDULE);
		createMessages.put(MSG_NEW_SCHEDULEDREPORT,MSG_NEW_SCHEDULEDREPORT);
		createMessages.put(MSG_NEW_DATAVISIBILITYGROUP,MSG_NEW_DATAVISIBILITYGROUP);
		createMessages.put(MSG_NEW_FILE_AGENT_SUBMIT, MSG_NEW_FILE_AGENT_SUBMIT);
    }

    static {
        // Ids whose cached objects get their attributes replaced in place with a freshly fetched
        // definition.
        updateMessages.put(MSG_UPDATE_ACTION,MSG_UPDATE_ACTION);
        updateMessages.put(MSG_UPDATE_RULE,MSG_UPDATE_RULE);
        updateMessages.put(MSG_SLACALENDAR_UPDATED,MSG_SLACALENDAR_UPDATED);
		updateMessages.put(MSG_SLAGROUP_UPDATED,MSG_SLAGROUP_UPDATED);
		updateMessages.put(MSG_SLASCHEDULE_UPDATED, MSG_SLASCHEDULE_UPDATED);
		updateMessages.put(MSG_SLAWCGROUP_UPDATED, MSG_SLAWCGROUP_UPDATED);
		updateMessages.put(MSG_WORKFLOW_SLC_GROUP_UPDATED, MSG_WORKFLOW_SLC_GROUP_UPDATED);
		updateMessages.put(MSG_UPDATE_REPORT, MSG_UPDATE_REPORT);
        updateMessages.put(MSG_CALENDAR_UPDATED, MSG_CALENDAR_UPDATED);
		updateMessages.put(MSG_RULE_SCHEDULE_UPDATED, MSG_RULE_SCHEDULE_UPDATED);
		updateMessages.put(MSG_MESSAGE_LIST_UPDATED, MSG_MESSAGE_LIST_UPDATED);
		updateMessages.put(MSG_UPDATE_META_DATA_RULE,MSG_UPDATE_META_DATA_RULE);
		updateMessages.put(MSG_UPDATE_META_DATA_ACTION,MSG_UPDATE_META_DATA_ACTION);
		updateMessages.put(MSG_UPDATE_EMAILLIST,MSG_UPDATE_EMAILLIST);
		updateMessages.put(MSG_UPDATE_REPORTSCHEDULE,MSG_UPDATE_REPORTSCHEDULE);
		updateMessages.put(MSG_UPDATE_SCHEDULEDREPORT,MSG_UPDATE_SCHEDULEDREPORT);
		updateMessages.put(MSG_UPDATE_DATAVISIBILITYGROUP,MSG_UPDATE_DATAVISIBILITYGROUP);
    }

    static {
    	// Ids whose cached objects are dropped from the list, or whose action flag is cleared.
    	removeMessages.put(MSG_DELETED_ACTION,MSG_DELETED_ACTION);
    	removeMessages.put(MSG_DELETE_RULE,MSG_DELETE_RULE);
    	removeMessages.put(MSG_SLACALENDAR_DELETED,MSG_SLACALENDAR_DELETED);
		removeMessages.put(MSG_SLAGROUP_DELETED,MSG_SLAGROUP_DELETED);
		removeMessages.put(MSG_SLASCHEDULE_DELETED, MSG_SLASCHEDULE_DELETED);
		removeMessages.put(MSG_SLAWCGROUP_DELETED, MSG_SLAWCGROUP_DELETED);
		removeMessages.put(MSG_WORKFLOW_SLC_GROUP_DELETED, MSG_WORKFLOW_SLC_GROUP_DELETED);
		removeMessages.put(MSG_DELETE_REPORT, MSG_DELETE_REPORT);
		removeMessages.put(MSG_CALENDAR_DELETED, MSG_CALENDAR_DELETED);
		removeMessages.put(MSG_RULE_SCHEDULE_DELETED, MSG_RULE_SCHEDULE_DELETED);
		removeMessages.put(MSG_MESSAGE_LIST_DELETED, MSG_MESSAGE_LIST_DELETED);
		removeMessages.put(MSG_DELETE_META_DATA_RULE,MSG_DELETE_META_DATA_RULE);
		removeMessages.put(MSG_DELETED_META_DATA_ACTION,MSG_DELETED_META_DATA_ACTION);
		removeMessages.put(MSG_DELETED_EMAILLIST,MSG_DELETED_EMAILLIST);
		removeMessages.put(MSG_DELETED_REPORTSCHEDULE,MSG_DELETED_REPORTSCHEDULE);
		removeMessages.put(MSG_DELETED_SCHEDULEDREPORT,MSG_DELETED_SCHEDULEDREPORT);
		removeMessages.put(MSG_DELETED_DATAVISIBILITYGROUP,MSG_DELETED_DATAVISIBILITYGROUP);
    }

    static {
    	// The only reordering id; it moves a group within the slaWCGroup or workflowSlcGroup list
    	// as described by the "action" and "priority" attributes.
    	slcOrderingMessages.put(MSG_SLC_GROUP_ORDERING, MSG_SLC_GROUP_ORDERING);    
	}


    /**
     * attribs carries "objectId" and, optionally, "visibilityGroup"; reorder messages also carry
     * "action" and "priority". prefix names the cached list to change, except for reorder
     * messages, which pick their own list. Returns false for a null argument, an unknown id, a
     * blank objectId, a missing list, an empty definition, an unknown object or an unknown action.
     */
    public static boolean process (Map attribs, String msgId, String prefix) throws CCException {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        if ((attribs != null) && (msgId != null)) {
            // The maps are checked in the same order as the branches below, so an id that appeared
            // in more than one map would only take the first matching branch.
            if ((createMessages.containsKey(msgId)) || (updateMessages.containsKey(msgId)) || (removeMessages.containsKey(msgId))|| (slcOrderingMessages.containsKey(msgId))) {
                String objectId = (String) attribs.get("objectId");
                String dvg = (String) attribs.get("visibilityGroup");
                // A null or whitespace-only objectId ends the call with false before any list is
                // looked up.
                if ((objectId != null) && (objectId.trim().length() > 0)) {
                    // May be null when no list is cached for the prefix; each branch checks for
                    // that before using it.
                    CCOrderedList list = cc.getCCList(prefix);

                    if (createMessages.containsKey(msgId)) {
                    	boolean hasDeleteExistedAction = false;
                    	
                    	// If prefix is action and the ordered list already contains the action object, remove it
                		if(list != null && prefix.equals("action")){
                			CCObject rem = list.get(objectId);
                			if(rem != null){
                				list.remove(rem);
                				hasDeleteExistedAction = true;
                			}
                		}
                		
                        // For an action the lookup is null after the removal above, so it is
                        // rebuilt. For any other prefix an id that is already cached makes the
                        // create a no-op that returns false.
                        if (list != null && list.get(objectId) == null) {
                            String objDef = null;

                            // These three group kinds are scoped by visibility group, so their
                            // definitions are fetched with the dvg value; all other prefixes use
                            // the two-argument fetch.
                            if (prefix.equals("slaGroup") || prefix.equals("slaWCGroup") || prefix.equals("workflowSlcGroup")) {
                                objDef = getObjectDefinition(prefix, objectId, dvg);
                            } else {
                                objDef = getObjectDefinition(prefix,objectId);
                            }

                            // getObjectDefinition returns an empty string when the fetch fails, so
                            // a failed fetch ends here with false and adds nothing.
                            if ((objDef != null) && (objDef.trim().length() > 0) && (list != null)) {

                                // The third argument is the current child count minus one,
                                // computed before the new object is added. For example, a list of
                                // 4 children passes 3.
                                CCObject obj = CCOrderedList.createObject(prefix, objDef, (list.getChildren().size()-1));
                                if (obj != null) {
                                	// An action with the same id was already removed above; mark it so the following delete event only resets this flag
                                	if(hasDeleteExistedAction) obj.getAttributes().put("hasDeleteExistedAction", "true");
                                    list.add(obj);
                                    
                                    /**
    								 * Sort the global list orders if a simple workflow group is created:
    								 * if "msgId" equals "CSLC220I" and the "simpleSlc" attribute is true,
    								 * move the newly created group to the top and sort the list
    								 */
    								String simpleSlc = obj.getAttribute("simpleSlc");
    								// The literal is the value of MSG_WORKFLOW_SLC_GROUP_CREATED.
    								// Other group creates stay where list.add put them.
    								if(msgId.equals("CSLC220I") && simpleSlc != null && simpleSlc.equalsIgnoreCase("true")){
    									ArrayList<CCObject> objects = list.getChildren();
    									moveToTop(objects,dvg,obj);
    									list.sort();
    								}
                                    // Each path that changes the list tells the manager before
                                    // returning true.
                                    CCOrderedListManager.getInstance().updateOrderedList(prefix);
                                    return true; 
                                }
                            }
                        }
                    } else if (updateMessages.containsKey(msgId)) {
                        // Same fetch as the create branch, but no lookup in the list happens
                        // first, so the definition is fetched even for an object that is not
                        // cached.
                        String objDef = null;

                        if (prefix.equals("slaGroup") || prefix.equals("slaWCGroup") || prefix.equals("workflowSlcGroup")) {
                            objDef = getObjectDefinition(prefix, objectId, dvg);
                        } else {
                            objDef = getObjectDefinition(prefix,objectId);
                        }

                        if ((objDef != null) && (objDef.trim().length() > 0) && (list != null)) {
                            // The new object is built only to parse the definition into
                            // attributes, so the order argument 0 is not kept. The cached object
                            // stays in the list and is changed in place.
                            CCObject obj = CCOrderedList.createObject(prefix, objDef, 0);
                            if (obj != null) {
                                CCObject old = list.get(objectId);
                                // An update for an id that is not cached adds nothing and returns
                                // false.
                                if (old != null) {
                                	// Read before replaceAttributes because the incoming
                                	// attributes overwrite it. It is put back below only for the
                                	// two workflow-related group lists, so those keep their
                                	// client-side order. Every other prefix takes its priority
                                	// from the fetched definition.
                                	String order = old.getAttribute("priority");
                                    old.replaceAttributes(obj.getAttributes());
                                    if (prefix.equals("rule")) {
                                        ((CCRule) old).setLinkedRule(objDef);
                                    }
                                    // Example: a group at priority "2" whose fetched definition
                                    // has a different priority keeps "2" after the merge.
                                    if (prefix.equals("slaWCGroup") || prefix.equals("workflowSlcGroup")) {
                                        old.setAttribute("priority", order);
                                    }
                                    CCOrderedListManager.getInstance().updateOrderedList(prefix);
                                    return true; 
                                }
                            }
                        }
                    } else if (removeMessages.containsKey(msgId)) {
                        // With no cached list for the prefix the delete does nothing and returns
                        // false.
                        if (list != null) {
                            CCObject rem = list.get(objectId);
                            // A marked action only needs its flag reset; otherwise remove the object
                            if(rem != null && prefix.equals("action") && rem.getAttribute("hasDeleteExistedAction") != null && rem.getAttribute("hasDeleteExistedAction").equals("true")){
                            	// Returns without telling the manager, because the object itself
                            	// stays in the list.
                            	rem.removeAttribute("hasDeleteExistedAction");
                            	return true;
                            }
                            if (rem != null) {
                                // Only the first object found for the id is removed; the check
                                // below runs the renumbering only once none with that id is left.
                                list.remove(rem);
                                CCOrderedListManager.getInstance().updateOrderedList(prefix);
                                // Closes the gap the removal leaves in these group lists by
                                // rewriting priorities as 0..n-1 in the current list order. For
                                // example, children with priorities 0, 2, 3 become 0, 1, 2.
                                if (prefix.equals("slaWCGroup") || prefix.equals("workflowSlcGroup")) {
                                    if (list.get(objectId) == null) {
                                    	int i = 0;
                                        List<CCObject> l = list.getChildren();
                                        
                                        for (Iterator iter = l.iterator(); iter.hasNext();) {
											CCObject o = (CCObject)iter.next();
											o.setAttribute("priority", ""+i);
											i++;
										}
                                    }
                                }
                                return true; 
                            }
                        }
                    } else if (slcOrderingMessages.containsKey(msgId)) {
                        // The prefix argument is ignored here. The group is looked up in the
                        // slaWCGroup list first and then in the workflowSlcGroup list, and the
                        // list it is found in is the one reordered and refreshed. If no slaWCGroup
                        // list is cached, the workflowSlcGroup list is not tried.
                        prefix = "slaWCGroup";
                        list = cc.getCCList(prefix);
                        if (list != null) {
                            CCObject obj = list.get(objectId);
                            if(obj == null){
                            	prefix = "workflowSlcGroup";
                            	list = cc.getCCList(prefix);
                            	obj = (list != null) ? list.get(objectId) : null;
                            }
                            if (obj != null) {
                                // Only "MoveUp" and "MoveDown" do anything; any other value, or
                                // none, falls through to return false.
                                String action = (String)attribs.get("action");
                                if(action != null && action.equals("MoveUp")){
                                	ArrayList<CCObject> objects = list.getChildren();
                                    if (attribs.get("priority") != null) {
                                    	// The requested position counts only groups in the same
                                    	// visibility group as the message's dvg. A non-numeric
                                    	// value makes Integer.parseInt throw NumberFormatException
                                    	// out of process.
                                    	String newPos = attribs.get("priority").toString();
                                    	int newPosint = Integer.parseInt(newPos);
                                    	// Renumbers every child to its index first, so the
                                    	// priorities below are global positions in the list.
                                    	for (int i=0; i<objects.size(); i++) {
                                        	CCObject o = objects.get(i);
                                        	o.setAttribute("priority", ""+i+"");
                                        }
                                    	// Turns the position within the visibility group into a
                                    	// global index: it stops at the first child where the
                                    	// running count of same-dvg groups exceeds the requested
                                    	// position. For example, with dvgs A,B,A,A, dvg A and
                                    	// requested position 1, the count reaches 2 at index 2, so
                                    	// the target becomes 2. If the count never exceeds the
                                    	// position, the requested number is used unchanged.
                                    	int countOfType = 0;
                                        for (int i=0; i<objects.size(); i++) { // Loop through full stack
                                            CCObject o = objects.get(i);
                                            String objDvg = o.getAttribute("visibilityGroups.visibilityGroup[0]");
                                            // A null dvg matches only groups whose first
                                            // visibility group attribute is also null.
                                            if ((objDvg == null && dvg == null) || (objDvg != null && objDvg.equals(dvg))) {
                                            	countOfType++;
                                            }
                                        	if (countOfType > newPosint) {
                                                String adjustedPos = o.getAttribute("priority");
                                                int adjustedIntPos = Integer.parseInt(adjustedPos);
                                                newPosint = adjustedIntPos;
                                                newPos = adjustedPos;
                                                break; // out of loop we are done here
                                            }
                                        }
                                        
                                        // Moving up: the group takes the target priority and every
                                        // other child in [target, old) shifts down one place. For
                                        // example, moving from 3 to 1 turns priorities 1 and 2
                                        // into 2 and 3, so the numbers stay unique before
                                        // list.sort() is called.
                                        String oldPriority = obj.getAttribute("priority");
                                        int oldPriorityInt = 0;
                                        // A group without a priority leaves the list renumbered
                                        // but unsorted and returns false.
                                        if (oldPriority != null) {
                                        	oldPriorityInt = Integer.parseInt(oldPriority);
                                        	obj.setAttribute("priority", newPos);
                                            for (int i=0; i<objects.size(); i++) {
                                            	CCObject o = objects.get(i);
                                            	if (o != obj) {
                                            		String priority = o.getAttribute("priority");
                                            		if (priority != null) {
                                            			int p = Integer.parseInt(priority);
                                            			if (p >= newPosint && p < oldPriorityInt) {
                                            				o.setAttribute("priority", ""+ ++p);
                                            			}
                                            		}
                                            	}
                                            }
                                            list.sort();
                                            CCOrderedListManager.getInstance().updateOrderedList(prefix);
                                            return true; 
                                        } else {
                                            return false;
                                        }
                                    }
                                }
                                // Runs when the action is "MoveDown"; the target priority is
                                // derived by the same renumbering and visibility-group scan as for
                                // MoveUp.
                                if(action != null && action.equals("MoveDown")){
                                	ArrayList<CCObject> objects = list.getChildren();
                                    if (attribs.get("priority") != null) {
                                    	String newPos = attribs.get("priority").toString();
                                    	int newPosint = Integer.parseInt(newPos);
                                    	for (int i=0; i<objects.size(); i++) {
                                        	CCObject o = objects.get(i);
                                        	o.setAttribute("priority", ""+i+"");
                                        }
                                    	int countOfType = 0;
                                        for (int i=0; i<objects.size(); i++) { // Loop through full stack
                                            CCObject o = objects.get(i);
                                            String objDvg = o.getAttribute("visibilityGroups.visibilityGroup[0]");
                                            if ((objDvg == null && dvg == null) || (objDvg != null && objDvg.equals(dvg))) {
                                            	countOfType++;
                                            }
                                        	if (countOfType > newPosint) {
                                                String adjustedPos = o.getAttribute("priority");
                                                int adjustedIntPos = Integer.parseInt(adjustedPos);
                                                newPosint = adjustedIntPos;
                                                newPos = adjustedPos;
                                                break; // out of loop we are done here
                                            }
                                        }
                                        
                                        // Moving down mirrors the move up: children in (old,
                                        // target] shift up one place. For example, moving from 1
                                        // to 3 turns priorities 2 and 3 into 1 and 2, and the
                                        // group becomes 3.
                                        String oldPriority = obj.getAttribute("priority");
                                        int oldPriorityInt = 0;
                                        if (oldPriority != null) {
                                        	oldPriorityInt = Integer.parseInt(oldPriority);
                                        	obj.setAttribute("priority", newPos);
                                            for (int i=0; i<objects.size(); i++) {
                                            	CCObject o = objects.get(i);
                                            	if (o != obj) {
                                            		String priority = o.getAttribute("priority");
                                            		if (priority != null) {
                                            			int p = Integer.parseInt(priority);
                                            			if (p <= newPosint && p > oldPriorityInt) {
                                            				o.setAttribute("priority", ""+ --p);
                                            			}
                                            		}
                                            	}
                                            }
                                            list.sort();
                                            CCOrderedListManager.getInstance().updateOrderedList(prefix);
                                            return true; 
                                        } else {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by every path that did not return true above, including a create that removed an
        // existing action but then got no definition.
        return false;
    }

    /**
     * Function to move the newly created Simple WorkFlow Group to the top, in order to sort the 
     * simple workflow group. we get the priority for the first record and increment the global list.
     * @param objects: global list of groups
     * @param dvg : DVG of the newly created group
     * @param obj: actual object Simple Workflow group.
     */
    
	private static void moveToTop(ArrayList<CCObject> objects, String dvg, CCObject obj) {
		// Stays "0" when no child matches the dvg; the scan below only overwrites it on a match.
		String newPos = "0";
		int newPosint = 0;
		
		for (int i=0; i<objects.size(); i++) {
        	CCObject o = objects.get(i);
        	// The new object was just appended, so after this step it holds the highest priority
        	// in the list.
        	o.setAttribute("priority", ""+i+"");
        }
		int countOfType = 0;
        for (int i=0; i<objects.size(); i++) { // Loop through full stack
            CCObject o = objects.get(i);
            String objDvg = o.getAttribute("visibilityGroups.visibilityGroup[0]");
            if ((objDvg == null && dvg == null) || (objDvg != null && objDvg.equals(dvg))) {
            	countOfType++;
            }
        	// The threshold is 0, so the first child in the matching visibility group ends the
        	// scan.
        	if (countOfType > newPosint) {
                String adjustedPos = o.getAttribute("priority");
                int adjustedIntPos = Integer.parseInt(adjustedPos);
                newPosint = adjustedIntPos;
                newPos = adjustedPos;
                break; // out of loop we are done here
            }
        }
        
        // The caller only passes an object it has just added to the list, so it already holds a
        // priority from the renumbering above.
        String oldPriority = obj.getAttribute("priority");
        int oldPriorityInt = 0;
        if (oldPriority != null) {
        	oldPriorityInt = Integer.parseInt(oldPriority);
        	obj.setAttribute("priority", newPos);
            for (int i=0; i<objects.size(); i++) {
            	CCObject o = objects.get(i);
            	if (o != obj) {
            		String priority = o.getAttribute("priority");
            		if (priority != null) {
            			int p = Integer.parseInt(priority);
            			if (p >= newPosint && p < oldPriorityInt) {
            				o.setAttribute("priority", ""+ ++p);
            			}
            		}
            	}
            }
		}
	
	}

	/**
	 * Returns the agent's object definition as a string. It returns an empty string when either
	 * argument is null, when the agent returns null or when getObjectDef throws CCException, so
	 * callers test for an empty result instead of catching.
	 */
	public static String getObjectDefinition (String prefix, String id) throws CCException {
        if ((prefix != null) && (id != null)) {
            ControlCenterProxy.getInstance();
            try { 
                Object response = ControlCenterProxy.getAgent().getObjectDef(prefix, id);
                if (response == null) {
                    return "";
                } else {
                    return response.toString();
                }
            } catch (CCException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Same as the two-argument form, but also passes the visibility group to the agent; process
     * uses it for the slaGroup, slaWCGroup and workflowSlcGroup prefixes.
     */
    public static String getObjectDefinition (String prefix, String id, String vg) throws CCException {
        if ((prefix != null) && (id != null)) {
            ControlCenterProxy.getInstance();
            try { 
                Object response = ControlCenterProxy.getAgent().getObjectDef(prefix, id, vg);
                if (response == null) {
                    return "";
                } else {
                    return response.toString();
                }
            } catch (CCException e) {
                return "";
            }
        }
        return "";
    }
}
