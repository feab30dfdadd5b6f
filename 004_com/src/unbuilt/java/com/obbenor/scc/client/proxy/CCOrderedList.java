/*
 * Turns XML strings into proxy objects and keeps such objects in an ordered, observable list. The
 * static side parses each string into attributes with getObjectAttributes, strips an element
 * prefix chosen by the object kind, and lets createObject pick the concrete class from that
 * prefix; the createObjects variants then validate and collect the results. Each instance holds
 * its children in the inherited children list, guarded by childLock, and keeps them in comparator
 * order when a comparator is set. The list registers itself as a listener on every child it adds
 * through add, and broadcasts changes to its own listeners. replaceList merges a fresh server list
 * into the current one: it removes what vanished, updates matches in place and adds the rest.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.slc.XmlSlcWorkflowBuilder;
import com.obbenor.component.slc.group.WorkflowDomainObject;
import com.obbenor.scc.client.gui.build.dvg.DvgDomainObject;
import com.obbenor.scc.client.gui.build.dvg.XmlDvgBuilder;
import com.obbenor.scc.client.gui.util.RemoteResourcesFactory;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWOrderedList;
import com.obbenor.scc.common.DateTimePreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CCOrderedList extends CCObject implements CCListener
{
	/**
	 * Becomes true once replaceList has run, even when it was given null.
	 */
	protected boolean isInit = false;
	protected String ruleSet = null;
	protected String slcSet = null;
	/**
	 * When null, children keep insertion order and sortBy leaves them as they are.
	 */
	Comparator comparator = null;
		
	public static CCObject createObject(String prefix, String xml) throws CCException
	{
		// Attributes are stripped of the same prefix that selects the class; the second overload
		// lets these two differ.
		if (prefix == null || xml == null) return null;
		
		HashMap attribs = XMLProcessor.process(xml);
		attribs = XMLProcessor.removePrefix(prefix, attribs);
		ControlCenterProxy.getInstance().translateValues(prefix, attribs);
		
		return createObject(prefix, attribs, xml);
	}
	
	public static CCObject createObject(String prefix, String xml, String prefixToStrip) throws CCException
	{
		if (prefix == null || xml == null) return null;
		
		HashMap attribs = XMLProcessor.process(xml);
		attribs = XMLProcessor.removePrefix(prefixToStrip, attribs);
		ControlCenterProxy.getInstance().translateValues(prefix, attribs);
		
		return createObject(prefix, attribs, xml);
	}
	
	public static CCObject createObject(String prefix, String xml, int order) throws CCException
	{
		if (prefix == null || xml == null) return null;
		
		// Unlike the first two overloads, prefix stripping here follows the special cases in
		// getObjectAttributes, and the order value can set a priority attribute.
		HashMap attribs = getObjectAttributes(prefix, xml, order);
		ControlCenterProxy.getInstance().translateValues(prefix, attribs);
		
		return createObject(prefix, attribs, xml);
	}
	
	public static ArrayList createObjects(String prefix, ArrayList xmlStrings) throws CCException
	{
		ArrayList list = new ArrayList();
		if (prefix == null || xmlStrings == null) return list;
		
		// The first failure ends the loop and is passed to the caller, including failures thrown
		// from the workflow and data visibility group builders.
		try
		{
			for (int i=0; i<xmlStrings.size(); i++)
			{
				CCObject object = null;
				
				// Object creation
				String xml = (String) xmlStrings.get(i);
				// Returns null for a null string; the null check on xml below then leaves object
				// null, so null entries are skipped rather than added.
				HashMap attribs = getObjectAttributes(prefix, xml, i);
				
				if (xml != null)
				{
					// If we have a FOM or JOM make a message id from the components
					if (prefix.equals("fireOnceMessage") || prefix.equals("jeopardyMessage"))
						object = createObject("messageId", attribs, xml);
					else
						object = createObject(prefix, attribs, xml);
				}
				
				if (object != null)
				{
					// validate runs only after creation succeeded, and only objects that pass it
					// reach the list; a failure here ends the whole call.
					object.validate();
					list.add(object);
				}
			}				
		}
		catch (Exception ex)
		{
			// Pass the failure on to the caller
			if (ex instanceof CCException)
				throw (CCException) ex;
			// Only CCException and unchecked exceptions are expected from the try body, so
			// anything that is not a CCException is rethrown as unchecked.
			throw (RuntimeException) ex;
		}
		return list;
	}
	
	public static ArrayList createObjects(String prefix, ArrayList xmlStrings, boolean includeXmlStrings) throws CCException
	{
		ArrayList list = new ArrayList();
		if (prefix == null || xmlStrings == null) return list;
		
		// As in the variant above, failures here propagate to the caller and no partial list is
		// returned.
		for (int i=0; i<xmlStrings.size(); i++)
		{
			CCObject object = null;
			
			// Object creation
			String xml = (String) xmlStrings.get(i);
			HashMap attribs = getObjectAttributes(prefix, xml, i);
			
			if (xml != null)
			{
				// If we have a FOM or JOM make a message id from the components
				if (prefix.equals("fireOnceMessage") || prefix.equals("jeopardyMessage"))
					object = createObject("messageId", attribs, xml);
				else
					object = createObject(prefix, attribs, xml);
			}
			
			if (object != null)
			{
				// Keeps the raw source string as an attribute so callers that asked for it can
				// read it back from each object.
				object.setAttribute("_xmlString", xml);
				object.validate();
				list.add(object);
			}
		}
		return list;
	}
	
	public static ArrayList createCCWObjects(String prefix, ArrayList xmlStrings, DateTimePreference pref, ArrayList parmsToReturn) throws CCException
	{
		ArrayList list = new ArrayList();
		if (prefix == null || xmlStrings == null) return list;
		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ResourcesFactory rf = ResourcesFactory.getInstance();
		
		for (int i=0; i<xmlStrings.size(); i++)
		{
			CCWObject object = null;
			
			// Object creation
			String xml = (String) xmlStrings.get(i);
			HashMap attribs = getObjectAttributes(prefix, xml, i);
			
			if (xml != null)
			{
				// If we have a FOM or JOM make a message id from the components
				if (prefix.equals("fireOnceMessage") || prefix.equals("jeopardyMessage"))
					object = CCWOrderedList.createCCWObject("messageId", attribs, xml);
				else
					object = CCWOrderedList.createCCWObject(prefix, attribs, xml);
					
				// Sequence numbers are one-based: the first string gets "1", the fifth gets "5".
				object.setAttribute("_seqNum", String.valueOf(i+1));
				
				if (object.getAttribute("eventType") != null && object.getAttribute("eventType").toString().length() > 0)
					object.setAttribute("_eventName", rf.getString((String)cc.getEventNameLookup().get(object.getAttribute("eventType"))));
				
				// Any failure in the date conversions is ignored. It also stops the remaining
				// conversions for that object, so for example LOG_DATE_TIME and dateTime stay in
				// UTC if DATE_TIME fails.
				try
				{
					// Get the dates in preference
					String date = pref.utc2preference(object.getAttribute("DATE_TIME")); 
					if (date != null && date.length() > 0)					
						object.setAttribute("DATE_TIME", date + " " + pref.getTimeZoneDetailString());
										
					date = pref.utc2preference(object.getAttribute("LOG_DATE_TIME"));
					if (date != null && date.length() > 0)					
						object.setAttribute("LOG_DATE_TIME", date + " " + pref.getTimeZoneDetailString());

					date = pref.utc2preference(object.getAttribute("dateTime"));
					if (date != null && date.length() > 0)					
						object.setAttribute("dateTime", date + " " + pref.getTimeZoneDetailString());
				
				} catch (Exception e) {}					

				if (parmsToReturn != null)
				{
					// When specific parameters are requested, the object's attributes are replaced
					// by a map holding only the two event ids plus each requested name; a name
					// missing on the object maps to null.
					HashMap parms = new HashMap();
					parms.put("EVENT_ID", object.getAttribute("EVENT_ID"));	// always need these 2, no if's needed
					parms.put("eventId", object.getAttribute("eventId"));
					Iterator iter = parmsToReturn.iterator();
					while (iter.hasNext())
					{
						String parm = (String)iter.next();
						parms.put(parm, object.getAttribute(parm));						
					}
					object.replaceAttributes(parms);
				}				
			}
			if (object != null)
				list.add(object);
		}
		return list;
	}
	
	/**
	 * prefix must not be null. Several kinds strip a different element name than their prefix: the
	 * statistics kinds strip "event", and the message kinds strip "messageId".
	 */
	public static HashMap getObjectAttributes(String prefix, String xml, int i) throws CCException
	{
		if (xml == null) return null;

		HashMap attribs = XMLProcessor.process(xml);
		
		if (prefix.equals("slaSchedule"))
		{
			attribs = XMLProcessor.removePrefix("calendarSchedule", attribs);
			attribs = XMLProcessor.removePrefix("durationSchedule", attribs);
		}
		else if (prefix.equals("ruleSchedule"))
			attribs = XMLProcessor.removePrefix("ruleSchedule", attribs);
		else if (prefix.equals("metadataRule"))
			attribs = XMLProcessor.removePrefix("rule", attribs);
		else if (prefix.equals("metadataAction"))
			attribs = XMLProcessor.removePrefix("metadataAction", attribs);
		else if (prefix.equals("fireOnceMessage"))
			attribs = XMLProcessor.removePrefix("messageId", attribs);
		else if (prefix.equals("jeopardyMessage"))
			attribs = XMLProcessor.removePrefix("messageId", attribs);
		else if (prefix.equals("workflowSlcGroup"))
			attribs = XMLProcessor.removePrefix("workflowSlcGroup", attribs);	
		else if (prefix.equals("dataVisibilityGroup"))
			attribs = XMLProcessor.removePrefix("dataVisibilityGroup", attribs);		
		else if (prefix.equals("gisStatRecord"))
			attribs = XMLProcessor.removePrefix("event", attribs);
		else if (prefix.equals("ftpStatRecord"))
			attribs = XMLProcessor.removePrefix("event", attribs);
		else if (prefix.equals("faStatRecord"))
			attribs = XMLProcessor.removePrefix("event", attribs);				
		else if (prefix.equals("eventStats"))
			attribs = XMLProcessor.removePrefix("event", attribs);
		else
			attribs = XMLProcessor.removePrefix(prefix, attribs);

		if (prefix.equals("slaWCGroup") || prefix.equals("workflowSlcGroup"))
			attribs.put("priority", String.valueOf(i));
		
		return attribs;
	}
	
	/**
	 * Returns null for any prefix not listed here, and for a report whose XML does not yield a
	 * CCReportBean. Callers in this class skip null results.
	 */
	public static CCObject createObject(String prefix, Map data, String xml)
	{
		assert prefix != null;
		
		CCObject object = null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		if (prefix.equals("action"))
			object = new CCAction(data);
		else if (prefix.equals("metadataAction"))
			object = new CCMetadataAction(data);
		else if (prefix.equals("event"))
			object = new CCAlert(data);
		else if (prefix.equals("handledevent"))
			object = new CCAlert(data);
		else if (prefix.equals("group"))
			object = new CCGroup(data);
		else if (prefix.equals("role"))
			object = new CCRole(data);
		else if (prefix.equals("dataVisibilityGroup"))
			object = buildDvg(prefix, data, xml);
		else if (prefix.equals("rule"))
		{
			object = new CCRule(data);
			((CCRule)object).setLinkedRule(xml);
		}
		else if (prefix.equals("metadataRule"))
			object = new CCMetadataRule(data);
		else if (prefix.equals("metadataFieldMap"))
			object = new CCMetadataFieldMap(data);
		else if (prefix.equals("serverMetadataFieldMap"))
			object = new CCServerMetadataFieldMap(data);
		else if (prefix.equals("sla"))
			object = new CCSla(data);
		else if (prefix.equals("slaCalendar"))
			object = new CCSlaCalendar(data);
		else if (prefix.equals("slaGroup"))
			object = new CCSlaGroup(data);
		else if (prefix.equals("slaSchedule") || prefix.equals("calendarSchedule") || prefix.equals("durationSchedule"))
			object = new CCSlaSchedule(data);
		else if (prefix.equals("slaWCGroup"))
			object = new CCSlaWildCardGroup(data);
		else if (prefix.equals("cdStatRecord"))
			object = new CCStatRecord("CD", data);
		else if (prefix.equals("gisStatRecord"))
			object = new CCStatRecord("GIS", data);
		else if (prefix.equals("ftpStatRecord"))
			object = new CCStatRecord("FTP", data);
		else if (prefix.equals("faStatRecord"))
			object = new CCStatRecord("FILE_AGENT", data);
		else if (prefix.equals("ceStatRecord"))
			object = new CCStatRecord("CE", data);
		else if (prefix.equals("user"))
			object = new CCUser(data);
		else if (prefix.equals("ruleSchedule"))
			object = new CCRuleSchedule(data);
		else if (prefix.equals("calendar"))
			object = new CCCalendar(data);
		else if (prefix.equals("messageId"))
			object = new CCMessage(data);
		else if (prefix.equals("messageList"))
			object = new CCMessageList(data);
		else if (prefix.equals("workflowSlcGroup"))
			object = buildWorkflow(prefix, data, xml);
		else if (prefix.equals("emailList"))
			object = new CCEmailList(data);
		else if (prefix.equals("reportSchedule"))
			object = new CCReportSchedule(data);
		else if (prefix.equals("scheduledReportGroup"))
			object = new CCScheduledReport(data);
		else if (prefix.equals("jobOperation"))
			object = new CCJobOperation(data);
		else if (prefix.equals("service"))
		{
			object = new CCNode(ControlCenterProxy.getInstance(), data);
		}
		else if (prefix.equals("completedActivities"))
		{
			object = new CCProcess(null,data);
		}
		else if (prefix.equals("process"))
		{
			Map out = XMLProcessor.removePrefix("event",data);

			// Completed processes are shared through the proxy's completed process list. A process
			// with the same key is reused rather than duplicated, and new ones are registered
			// there before being returned.
			String key = CCProcess.createProcessKey(out);
			object = cc.getCompletedProcessList().get(key);
			if (object == null)
			{
				object = new CCProcess(null, out);
				cc.getCompletedProcessList().add(object);
			}
		}
		else if (prefix.equals("eventStats"))
		{
			Map out = XMLProcessor.removePrefix("event", data);
			object = new CCStatRecord("ANY", out);
		}
		else if ( prefix.equals("report") )
		{
			Object ro = CCObject.getBeanFromXML(xml);
			if ( ro instanceof CCReportBean )
			{
				object = new CCReportObject((CCReportBean)ro);
			}
		}

		return object;
	}
	
	private static CCWorkflowSlcGroup buildWorkflow(String prefix, Map data, String xml) 
	{
	    // Parse XML into a Domain Object 
		WorkflowDomainObject wfdo = null; 
		
	    try 
	    {
	    	XmlSlcWorkflowBuilder wfBuilder = new XmlSlcWorkflowBuilder();
		    // Any Throwable from parsing is wrapped as an unchecked exception, so createObjects
		    // passes it to its caller instead of returning a partial list.
		    wfdo = wfBuilder.buildWorkflowSlcGroup(xml);
	    }
	    catch(Throwable ex) 
	    {
	    	throw new RuntimeException("Error while building Workflow SLC Group", ex);    
	    }
		
		// Convert Domain Object into CCWorkflowSlcGroup Object 
	
		ResourcesFactory rf = ResourcesFactory.getInstance();
		RemoteResourcesFactory rrf = new RemoteResourcesFactory(rf);

		CCWorkflowSlcGroup object = new CCWorkflowSlcGroup(data);
		
		// The attribute map builds the basic object, and the parsed domain object is then applied
		// on top of it with remote resource lookup.
		CCWorkflowSlcUtil.update(rrf, object, wfdo); 
		
		// Keep the source XML on the object
		object.setXml(xml);
		
		
		return object;
	}
	
	private static CCDvg buildDvg(String prefix, Map data, String xml) 
	{
	    DvgDomainObject dvgdo = null; 
		
	    try 
	    {
	    	XmlDvgBuilder dvgBuilder = new XmlDvgBuilder();
	    	// Same wrapping as for workflows: a parse failure becomes an unchecked exception
	    	// carrying the cause.
	    	dvgdo = dvgBuilder.buildDvg(xml);
	    }
	    catch(Throwable ex) 
	    {
	    	throw new RuntimeException("Error while building Data Visibility Group", ex);    
	    }
		
		// Convert Domain Object into CCDvg Object 
	
		ResourcesFactory rf = ResourcesFactory.getInstance();
		RemoteResourcesFactory rrf = new RemoteResourcesFactory(rf);

		CCDvg object = new CCDvg(data);
		
		CCDvgUtil.update(rrf, object, dvgdo); 
		
		object.setXml(xml);
		
		return object;
	}

	public CCOrderedList(String name)
	{
		// The list is a CCObject of kind "OL" with no parent, so it can be listened to like any
		// other proxy object.
		super(null, "OL", name);
		getChildren();
	}
	
	public void setComparator(Comparator comparator)
	{
		this.comparator = comparator;
		
		if (comparator == null)
			return;
				
		// Setting a comparator re-sorts the existing children at once, which also notifies
		// listeners.
		sortBy(comparator);
	}
	
	public void add(CCObject object)
	{
		assert object != null;		
		// The list listens to each child it adds, so child events reach eventNotify and are
		// re-broadcast to the list's listeners.
		object.addListener(this);
		addChild(object);
		sortBy(comparator);
		broadcast(new CCEvent(this, 2, object));			
	}
	
	public void add(CCObject object, int index)
	{
		assert object != null;		
		object.addListener(this);
		// With a comparator set, the sort that follows moves the object away from the requested
		// index; the index only holds when comparator is null.
		addChild(object, index);
		sortBy(comparator);
		broadcast(new CCEvent(this, 2, object));			
	}
	
	public void addAll(Object values)
	{
		// Unlike add, this only inserts children: no listener is attached to them, no full sort
		// runs and nothing is broadcast. Array elements are added as given, while list entries
		// that are not CCObjects are skipped.
		if (values instanceof CCObject[])
		{
			CCObject[] items = (CCObject[]) values;
			for (int i=0; i<items.length; i++)
				addChild(items[i]);
		}
		if (values instanceof ArrayList)
		{
			ArrayList items = (ArrayList) values;
			for (int i=0; i<items.size(); i++)
			{
				if (items.get(i) instanceof CCObject)
					addChild((CCObject) items.get(i));
			}
		}
	}
	
	public void remove(CCObject object)
	{
		assert object != null;
		
		// Removal, listener detach, re-sort and broadcast happen under childLock, so listeners run
		// while the lock is held.
		synchronized (childLock) {
			removeChild(object);
			object.removeListener(this);
			sortBy(comparator);
			broadcast(new CCEvent(this, 3, object));		
		}
	}
	
	public boolean contains(CCObject object)
	{
		assert object != null;
				
		boolean contains;
		synchronized (childLock) {
			contains = getChildren().contains(object);
		}
		return contains;
	}
	
	public CCObject get(int index)
	{
		synchronized (childLock) {
			// Out-of-range indexes return null instead of throwing, which lets get(String) pass
			// the -1 from a failed lookup straight through.
			if (index < 0 || index >= getChildren().size())
				return null;
			return (CCObject)getChildren().get(index);
		}
	}
	
	public CCObject get(String id)
	{
		assert id != null;
		return get(getIndex(id));
	}
	
	public CCObject get(String id, String dvg)
	{
		assert id != null;
		assert dvg != null;		
		return get(getIndex(id, dvg));
	}
	
	public CCObject[] getObjectArray()
	{
		CCObject[] objects;
		synchronized (childLock) {
			objects = (CCObject[]) getChildren().toArray(CCObject.EMPTY_OBJECT_ARRAY);
		}
		
		return objects;
	}
	
	public int getIndex(String id)
	{
		if (id == null)
		{
			return -1;	
		}
		int result;
		synchronized (childLock)
		{
			int index = -1;
			
			// Matching ignores case and stops at the first hit. Processes are matched by their key
			// and every other object by its id.
			for (int i=0; i<children.size() && index == -1 ; i++ )
			{	
				String testId = "";
				CCObject test = (CCObject) get(i);
						
				if (test instanceof CCProcess)
				{
					if (((CCProcess)test).getKey().equalsIgnoreCase(id))
					{
						index = i;
					}
				}
				else if (test.getId().equalsIgnoreCase(id))
				{
					index = i;
				}
			}		
			result = index;
		}
		return result;
	}
	
	public int getIndex(String id, String dvg)
	{
		if (id == null || dvg == null)
		{
			return -1;	
		}
		int result;
		synchronized (childLock)
		{
			int index = -1;
			
			for (int i=0; i<children.size() && index == -1 ; i++ )
			{	
				String testId = "";
				CCObject test = (CCObject) get(i);
				
				if (test instanceof CCAlert)
				{
					CCAlert a = (CCAlert)test;
					// A null dvg on an alert counts as empty, and both sides are trimmed before
					// comparing, so an alert with dvg null matches a dvg argument of "  ".
					String aDvg =(a.getDvg()==null?"":a.getDvg()).trim();
					
					// Unlike the single-argument lookup, ids and keys here are compared
					// case-sensitively.
					if (a.getId().equals(id) && aDvg.equals(dvg.trim()))
					{
						index = i;
					}
				}				
				else if (test instanceof CCProcess)
				{
					if (((CCProcess)test).getKey().equals(id))
					{
						index = i;
					}
				}
				else if (test.getId().equals(id))
				{
					index = i;
				}
			}		
			result = index;
		}
		return result;
	}
	
	public int getIndex(CCObject object)
	{
		assert object != null;
		
		int result;
		synchronized (childLock) {
		    int index = -1;

		    // Matches by identity, not equals. The loop does not stop early, so if the same
		    // instance appears twice the last index is returned.
		    for (int i = 0; i < children.size();i++) {
		        CCObject test = (CCObject) get(i);

		        if (test == object) {
		            index = i;
		        }
		    }

		    result = index;
		}
		return result;
	}
	
	public void update(String id, Map attribs)
	{
		CCObject obj = get(id);
		if (obj != null)
		{
			// Listeners get the event on the updated object, not on the list.
			obj.replaceAttributes(attribs);
			broadcast(new CCEvent(obj, 1));
		}
	}
	
	public ArrayList getList()
	{
		// Returns the live list, not a copy. sortBy and sortRuleByPriority replace children with a
		// new list, so a reference held from here stops tracking the list after a sort.
		return children;
	}
	
	public void replaceList(List newList)
	{
		isInit = true;
		
		if (newList == null)
			newList = new ArrayList();
		
		synchronized (childLock) 
		{

			// Get rid of deleted items
			HashMap deletedItems = new HashMap();

			CCObject[] items = (CCObject[]) children.toArray(CCObject.EMPTY_OBJECT_ARRAY);
			for (int i = 0; i < items.length; i++) 
			{
				// An existing child survives only if some non-null new object has an equal key. A
				// null or empty newList therefore removes every child.
				boolean bDeleted = true;
				CCObject object = (CCObject) items[i];
				
				for (int j = 0; j < newList.size() && bDeleted; j++) 
				{
					CCObject newObject = (CCObject) newList.get(j);
					
					if (newObject != null && object.getKey().equals(newObject.getKey()))
						bDeleted = false;

				}
				if (bDeleted)
					deletedItems.put(object, object);
				
			}
			Iterator it = deletedItems.values().iterator();
			while (it.hasNext()) 
			{
				Object o = it.next();
				// Each removal goes through remove, so every deleted item detaches the listener
				// and fires its own broadcast.
				remove((CCObject) o);
			}

			// Add or update new items
			CCObject[] newItems = (CCObject[]) newList.toArray(CCObject.EMPTY_OBJECT_ARRAY);
			for (int i = 0; i < newItems.length; i++) 
			{
				CCObject newObject = newItems[i];
				
				if (newObject != null)
				{					
					CCObject object;
					
					// Lookup for updates uses the same kind-specific matching as getIndex:
					// processes by key, alerts by id and trimmed dvg, and all others by id without
					// regard to case.
					if (newObject instanceof CCProcess)
					{
						object = (CCObject) get(((CCProcess)newObject).getKey());
					}
					else if (newObject instanceof CCAlert)
					{
						CCAlert a = (CCAlert)newObject;
						String newDvg =(a.getDvg()==null?"":a.getDvg()).trim();
						
						object = (CCObject) get(newObject.getId(), newDvg);
					}
					else
					{
						object = (CCObject) get(newObject.getId());						
					}
					// A match that is a CCInitParmObject is not updated in place; the new object
					// is added next to it instead.
					if (object != null && !(object instanceof CCInitParmObject))
					{
						object.replaceAttributes(newObject.getAttributes());
						// These casts expect newObject to be of the same class as the matched
						// existing object, as the id match is assumed to find the same kind.
						if (object instanceof CCWorkflowSlcGroup)
						{
							((CCWorkflowSlcGroup)object).setMilestonesList(((CCWorkflowSlcGroup)newObject).getMilestonesList());					
						}
						if (object instanceof CCRule)
						{
							((CCRule)object).setLinkedRule(((CCRule)newObject).getLinkedRule());
						}
						if (object instanceof CCDvg)
						{
							((CCDvg)object).setCriteriasList(((CCDvg)newObject).getCriteriasList());
						}
					}
					else
						add(newObject);
				}
			}

			// After the individual add and remove events, one final event is sent for the whole
			// list.
			eventNotify(new CCEvent(this, 1));
		}
	}
	
	public void sort()
	{
		sortBy(comparator);
	}
	
	public Comparator getComparator()
	{
		return comparator;		
	}
	
	public ArrayList sortBy(Comparator comparator)
	{
		synchronized (childLock) {
			if (comparator == null)
				return getChildren();

			CCObject[] temp = (CCObject[]) children.toArray(CCObject.EMPTY_OBJECT_ARRAY);

			// Arrays.sort on objects is stable, so children that compare equal keep their current
			// relative order.
			Arrays.sort((Object[]) temp, comparator);

			ArrayList newList = new ArrayList();

			for (int i = 0; i < temp.length; i++)

				newList.add(temp[i]);

			// The sorted copy replaces children instead of reordering it in place.
			children = newList;

			eventNotify(new CCEvent(this, 1));

			return children;
		}
	}
	
	public ArrayList sortById()
	{
		return sortBy(CCObject.compareById);
	}

	public ArrayList sortByPriority()
	{
		return sortBy(CCObject.compareByPriority);
	}

	public ArrayList sortRuleByPriority()
	{
		synchronized (childLock) {
			CCObject[] temp = (CCObject[])children.toArray(CCObject.EMPTY_OBJECT_ARRAY);

			// This sorts by the rule priority comparator whatever comparator is stored. The stored
			// one is applied again by the next add, remove or sort call.
			Arrays.sort((Object[])temp, CCRule.compareByPriority);

			ArrayList newList = new ArrayList();
			for (int i=0; i<temp.length; i++)
			{
				// relative_priority counts down from the list size: with three rules, the first
				// gets 3 and the last gets 1. Unlike sortBy, no event is broadcast.
				temp[i].setIntAttribute("relative_priority", temp.length-i);
				newList.add(temp[i]);			
			}
			children = newList;

			return children;
		}
	 }

	public void eventNotify(CCEvent event)
	{
		// Events from children, and the list's own change events, all reach the list's listeners
		// through this method.
		broadcast(event);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obbenor.scc.client.proxy.CCObject#addChild(com.obbenor.scc.client.proxy.CCObject)
	 */
	protected void addChild(CCObject newChild)
	{
		if (newChild == null)
			return;

		synchronized (childLock){
		
			if (comparator == null)
			{
				children.add(newChild);
			}
			else
			{
				int newIndex = -1;
		
				// The new child goes before the first child that compares greater, so it lands
				// after any equal ones. For example, with priorities [1,2,2,5] and an ascending
				// comparator, a new 2 is inserted at index 3, before 5.
				for (int i=0; i<children.size() && newIndex == -1; i++)
				{
					CCObject child = (CCObject) children.get(i);					
					
					if (comparator.compare(child, newChild) > 0)
						newIndex = i;
				}
				
				if (newIndex == -1)
					newIndex = children.size();
				
				children.add(newIndex, newChild);
			}
		}
	}
	
	public void addListener(CCListener listener)
	{
		super.addListener(listener);
	}
	
	public void removeListener(CCListener listener)
	{
		super.removeListener(listener);
	}
	
	public void removeAllListeners()
	{		
		synchronized (childLock){
			super.removeAllListeners();
			
			// Detaching from each child stops children from forwarding events through eventNotify
			// once the list's own listeners are gone.
			for (int i=0; i<getChildren().size(); i++)
			{
				Object o = getChildren().get(i);
				
				if (o instanceof CCObject)
					((CCObject)o).removeListener(this);
			}
		}
	}
	
	public void removeAllItems()
	{
		// The children are copied first because each remove changes children and the re-sort
		// replaces the list being iterated.
		List list = new ArrayList();		
		synchronized (childLock){
	
			for (int i=0; i<getChildren().size(); i++)
				list.add((CCObject)getChildren().get(i));
			
			for (int i=0; i<list.size(); i++)
				remove((CCObject)list.get(i));
		}
	}
	
	public boolean isInit()
	{
		return isInit;
	}
	
	public void setInit(boolean isInit)
	{
		this.isInit = isInit;
	}
	
	public void setRuleSet(String ruleset)
	{
		// ruleSet and slcSet are only stored and returned by this class.
		ruleSet = ruleset;
	}
	
	public String getRuleSet()
	{
		return ruleSet;
	}	
	
	public void setSlcSet(String slcset)
	{
		slcSet = slcset;
	}
	
	public String getSlcSet()
	{
		return slcSet;
	}	
	
}
