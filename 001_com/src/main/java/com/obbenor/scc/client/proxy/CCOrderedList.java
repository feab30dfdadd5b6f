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

/**
 * An ordered list of <code>CCObject</code>s that forwards the events
 * of its children to its own listeners.
 */

public class CCOrderedList extends CCObject implements CCListener {
	protected  boolean isInit = false;
	protected String ruleSet = null;
	protected String slcSet = null;

	/**
	 * Build a <code>CCObject</code> from xml, stripping the given prefix from the attributes.
	 */
	public static CCObject createObject(String prefix, String xml) throws CCException {
		if (prefix == null || xml == null) {
			return null;
		}

		HashMap attribs = XMLProcessor.process(xml);
		attribs = XMLProcessor.removePrefix(prefix, attribs);
		ControlCenterProxy.getInstance().translateValues(prefix, attribs);
		return createObject(prefix, attribs, xml);
	}

	/*
	 * prefixToStrip is used when the xml's attribute prefix differs from
	 * the prefix of the object to create.
	 */
	public static CCObject createObject(String prefix, String xml, String prefixToStrip) throws CCException {
		if (prefix == null || xml == null) {
			return null;
		}

		HashMap attribs = XMLProcessor.process(xml);
		attribs = XMLProcessor.removePrefix(prefixToStrip, attribs);
		ControlCenterProxy.getInstance().translateValues(prefix, attribs);
		return createObject(prefix, attribs, xml);
	}

	public static CCObject createObject(String prefix, String xml, int order) throws CCException {
		if (prefix == null || xml == null) {
			return null;
		}

		// The order is passed so that groups ordered by position get it as their priority.
		HashMap attribs = CCOrderedList.getObjectAttributes(prefix, xml, order);
		ControlCenterProxy.getInstance().translateValues(prefix, attribs);
		return createObject(prefix, attribs, xml);
	}

	public static ArrayList createObjects(String prefix, ArrayList xmlStrings) throws CCException {
		ArrayList list = new ArrayList();

		if (prefix == null || xmlStrings == null) {
			return list;
		}

		try {
			for (int i = 0; i < xmlStrings.size(); i++) {
				CCObject object = null;
				String xml = (String) xmlStrings.get(i);
				HashMap attribs = CCOrderedList.getObjectAttributes(prefix, xml, i);

				if (xml != null) {
					// Both message kinds are built as CCMessage under "messageId";
					// getObjectAttributes has already stripped that prefix.
					if (prefix.equals("fireOnceMessage") || prefix.equals("jeopardyMessage")) {
						object = CCOrderedList.createObject("messageId", attribs, xml);
					} else {
						object = CCOrderedList.createObject(prefix, attribs, xml);
					}
				}

				if (object != null) {
					object.validate();
					list.add(object);
				}
			} // end i
		} catch (Exception e) {
			// pass the failure on to the caller
			if (e instanceof CCException)
				throw (CCException) e;
			throw (RuntimeException) e;
		}

		return list;
	}

	/**
	 * As in the overload above, a failure here propagates to the caller. Each object keeps its
	 * source xml in "_xmlString" before it is validated.
	 */
	public static ArrayList createObjects(String prefix, ArrayList xmlStrings, boolean includeXmlStrings) throws CCException {
		ArrayList list = new ArrayList();

		if (prefix == null || xmlStrings == null) {
			return list;
		}

		for (int i = 0; i < xmlStrings.size(); i++) {
			CCObject object = null;
			String xml = (String) xmlStrings.get(i);
			HashMap attribs = CCOrderedList.getObjectAttributes(prefix, xml, i);

			if (xml != null) {
				if (prefix.equals("fireOnceMessage") || prefix.equals("jeopardyMessage")) {
					object = CCOrderedList.createObject("messageId", attribs, xml);
				} else {
					object = CCOrderedList.createObject(prefix, attribs, xml);
				}
			}

			if (object != null) {
				object.setAttribute("_xmlString", xml);
				object.validate();
				list.add(object);
			}
		} // end i

		return list;
	}

	public static ArrayList createCCWObjects(String prefix, ArrayList xmlStrings, DateTimePreference pref, ArrayList parmsToReturn)
			throws CCException {
		ArrayList list = new ArrayList();

		if (prefix == null || xmlStrings == null) {
			return list;
		}

		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ResourcesFactory rf = ResourcesFactory.getInstance();

		for (int i = 0; i < xmlStrings.size(); i++) {
			CCWObject object = null;
			String xml = (String) xmlStrings.get(i);
			HashMap attribs = CCOrderedList.getObjectAttributes(prefix, xml, i);

			if (xml != null) {
				if (prefix.equals("fireOnceMessage") || prefix.equals("jeopardyMessage")) {
					object = CCWOrderedList.createCCWObject("messageId", attribs, xml);
				} else {
					object = CCWOrderedList.createCCWObject(prefix, attribs, xml);
				}

				// set the sequence
				object.setAttribute("_seqNum", String.valueOf(i + 1));

				if (object.getAttribute("eventType") != null && object.getAttribute("eventType").toString().length() > 0) {
					object.setAttribute("_eventName", rf.getString((String) cc.getEventNameLookup().get(object.getAttribute("eventType"))));
				}

				// format date appropriately
				try {
					String date = pref.utc2preference(object.getAttribute("DATE_TIME"));

					if (date != null && date.length() > 0) {
						object.setAttribute("DATE_TIME", date + " " + pref.getTimeZoneDetailString());
					}

					date = pref.utc2preference(object.getAttribute("LOG_DATE_TIME"));

					if (date != null && date.length() > 0) {
						object.setAttribute("LOG_DATE_TIME", date + " " + pref.getTimeZoneDetailString());
					}

					date = pref.utc2preference(object.getAttribute("dateTime"));

					if (date != null && date.length() > 0) {
						object.setAttribute("dateTime", date + " " + pref.getTimeZoneDetailString());
					}
				} catch (Exception e) {
					// keep the unconverted dates
				}

				// The object is left with only EVENT_ID, eventId and the named parameters; with
				// parmsToReturn ["status"] the map passed holds those three keys.
				if (parmsToReturn != null) {
					HashMap parms = new HashMap();
					parms.put("EVENT_ID", object.getAttribute("EVENT_ID"));
					parms.put("eventId", object.getAttribute("eventId"));

					Iterator iter = parmsToReturn.iterator();

					while (iter.hasNext()) {
						String parm = (String) iter.next();
						parms.put(parm, object.getAttribute(parm));
					}

					object.replaceAttributes(parms);
				}
			}

			if (object != null) {
				list.add(object);
			}
		} // end i

		return list;
	}

	public static HashMap getObjectAttributes(String prefix, String xml, int i) throws CCException {
		HashMap attribs;

		// Null xml gives null attributes; prefix must not be null.
		if (xml == null) {
			return null;
		}

		attribs = XMLProcessor.process(xml);

		// Attributes are stripped of a prefix that can differ from the one used to pick the class;
		// the stat records all strip "event".
		if (prefix.equals("slaSchedule")) {
			attribs = XMLProcessor.removePrefix("calendarSchedule", attribs);
			attribs = XMLProcessor.removePrefix("durationSchedule", attribs);
		} else if (prefix.equals("ruleSchedule")) {
			attribs = XMLProcessor.removePrefix("ruleSchedule", attribs);
		} else if (prefix.equals("metadataRule")) {
			attribs = XMLProcessor.removePrefix("rule", attribs);
		} else if (prefix.equals("metadataAction")) {
			attribs = XMLProcessor.removePrefix("metadataAction", attribs);
		} else if (prefix.equals("fireOnceMessage")) {
			attribs = XMLProcessor.removePrefix("messageId", attribs);
		} else if (prefix.equals("jeopardyMessage")) {
			attribs = XMLProcessor.removePrefix("messageId", attribs);
		} else if (prefix.equals("workflowSlcGroup")) {
			attribs = XMLProcessor.removePrefix("workflowSlcGroup", attribs);
		} else if (prefix.equals("dataVisibilityGroup")) {
			attribs = XMLProcessor.removePrefix("dataVisibilityGroup", attribs);
		} else if (prefix.equals("gisStatRecord")) {
			attribs = XMLProcessor.removePrefix("event", attribs);
		} else if (prefix.equals("ftpStatRecord")) {
			attribs = XMLProcessor.removePrefix("event", attribs);
		} else if (prefix.equals("faStatRecord")) {
			attribs = XMLProcessor.removePrefix("event", attribs);
		} else if (prefix.equals("cxStatRecord")) {
			attribs = XMLProcessor.removePrefix("event", attribs);
		} else if (prefix.equals("adhocStatRecord")) {
			attribs = XMLProcessor.removePrefix("event", attribs);
		} else if (prefix.equals("mqmftStatRecord")) {
			attribs = XMLProcessor.removePrefix("event", attribs);
		} else if (prefix.equals("sspStatRecord")) {
			attribs = XMLProcessor.removePrefix("event", attribs);
		} else if (prefix.equals("eventStats")) {
			attribs = XMLProcessor.removePrefix("event", attribs);
		} else {
			attribs = XMLProcessor.removePrefix(prefix, attribs);
		}

		// use the order as the priority
		if (prefix.equals("slaWCGroup") || prefix.equals("workflowSlcGroup")) {
			attribs.put("priority", String.valueOf(i));
		}

		return attribs;
	}

	/**
	 * Convert a map of attributes into a CCObject.  Depending on the
	 * prefix, this method instantiates the appropriate type of
	 * <code>CCObject</code>
	 *
	 */

	public static CCObject createObject(String prefix, Map data, String xml) {
		assert prefix != null;

		CCObject object = null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		if (prefix.equals("action")) {
			object = new CCAction(data);
		} else if (prefix.equals("metadataAction")) {
			object = new CCMetadataAction(data);
		} else if (prefix.equals("event")) {
			object = new CCAlert(data);
		} else if (prefix.equals("handledevent")) {
			object = new CCAlert(data);
		} else if (prefix.equals("group")) {
			object = new CCGroup(data);
		} else if (prefix.equals("role")) {
			object = new CCRole(data);
		} else if (prefix.equals("dataVisibilityGroup")) {
			object = buildDvg(prefix, data, xml);
		} else if (prefix.equals("rule")) {
			object = new CCRule(data);
			((CCRule) object).setLinkedRule(xml);
		} else if (prefix.equals("metadataRule")) {
			object = new CCMetadataRule(data);
		} else if (prefix.equals("metadataFieldMap")) {
			object = new CCMetadataFieldMap(data);
		} else if (prefix.equals("serverMetadataFieldMap")) {
			object = new CCServerMetadataFieldMap(data);
		} else if (prefix.equals("sla")) {
			object = new CCSla(data);
		} else if (prefix.equals("slaCalendar")) {
			object = new CCSlaCalendar(data);
		} else if (prefix.equals("slaGroup")) {
			object = new CCSlaGroup(data);
		} else if (prefix.equals("slaSchedule") || prefix.equals("calendarSchedule") || prefix.equals("durationSchedule")) {
			object = new CCSlaSchedule(data);
		} else if (prefix.equals("slaWCGroup") || prefix.equals("SlcWcGroup")) {
			object = new CCSlaWildCardGroup(data);
		} else if (prefix.equals("cdStatRecord")) {
			object = new CCStatRecord("CD", data);
		} else if (prefix.equals("gisStatRecord")) {
			object = new CCStatRecord("GIS", data);
		} else if (prefix.equals("ftpStatRecord")) {
			object = new CCStatRecord("FTP", data);
		} else if (prefix.equals("faStatRecord")) {
			object = new CCStatRecord("FILE_AGENT", data);
		} else if (prefix.equals("ceStatRecord")) {
			object = new CCStatRecord("CE", data);
		} else if (prefix.equals("cxStatRecord")) {
			object = new CCStatRecord("CX", data);
		} else if (prefix.equals("adhocStatRecord")) {
			object = new CCStatRecord("ADHOC", data);
		} else if (prefix.equals("mqmftStatRecord")) {
			object = new CCStatRecord("MQMFT", data);
		} else if (prefix.equals("sspStatRecord")) {
			object = new CCStatRecord("SSP", data);
		} else if (prefix.equals("user")) {
			object = new CCUser(data);
		} else if (prefix.equals("ruleSchedule")) {
			object = new CCRuleSchedule(data);
		} else if (prefix.equals("calendar")) {
			object = new CCCalendar(data);
		} else if (prefix.equals("messageId")) {
			object = new CCMessage(data);
		} else if (prefix.equals("messageList")) {
			object = new CCMessageList(data);
		} else if (prefix.equals("workflowSlcGroup") || prefix.equals("SlcWfGroup")) {
			object = buildWorkflow(prefix, data, xml);
		} else if (prefix.equals("emailList")) {
			object = new CCEmailList(data);
		} else if (prefix.equals("reportSchedule")) {
			object = new CCReportSchedule(data);
		} else if (prefix.equals("scheduledReportGroup")) {
			object = new CCScheduledReport(data);
		} else if (prefix.equals("jobOperation")) {
			object = new CCJobOperation(data);
		} else if (prefix.equals("service")) {
			object = new CCNode(ControlCenterProxy.getInstance(), data);
		} else if (prefix.equals("completedActivities")) {
			object = new CCProcess(null, data);
		} else if (prefix.equals("process")) {
			Map out = XMLProcessor.removePrefix("event", data);
			String key = CCProcess.createProcessKey(out);
			// A process with a key already in the completed process list is returned as that
			// existing instance, and its attributes are not updated from this data; a new process
			// is registered in that list.
			object = cc.getCompletedProcessList().get(key);

			if (object == null) {
				object = new CCProcess(null, out);
				cc.getCompletedProcessList().add(object);
			}
		} else if (prefix.equals("eventStats")) {
			Map out = XMLProcessor.removePrefix("event", data);
			object = new CCStatRecord("ANY", out);
		} else if (prefix.equals("report")) {
			Object ro = CCObject.getBeanFromXML(xml);

			if (ro instanceof CCReportBean) {
				object = new CCReportObject((CCReportBean) ro);
			}
		}

		// An unknown prefix, or a report whose bean is not a CCReportBean, gives null.
		return object;
	} // end createObject

	/**
	 * Create a <code>CCWorkflowSlcGroup</code> from its xml.
	 */
	private static CCWorkflowSlcGroup buildWorkflow(String prefix, Map data, String xml) {
		WorkflowDomainObject wfdo = null;

		try {
			XmlSlcWorkflowBuilder wfBuilder = new XmlSlcWorkflowBuilder();
			wfdo = wfBuilder.buildWorkflowSlcGroup(xml);
		} catch (Throwable ex) {
			// Builder failures surface as a RuntimeException, which createObjects passes on to
			// its caller.
			throw new RuntimeException("Error while building Workflow SLC Group", ex);
		}

		ResourcesFactory rf = ResourcesFactory.getInstance();

		RemoteResourcesFactory rrf = new RemoteResourcesFactory(rf);
		CCWorkflowSlcGroup object = new CCWorkflowSlcGroup(data);
		CCWorkflowSlcUtil.update(rrf, object, wfdo);
		object.setXml(xml);

		return object;
	} // end buildWorkflow

	/**
	 * Create a <code>CCDvg</code> from its xml.
	 */
	private static CCDvg buildDvg(String prefix, Map data, String xml) {
		DvgDomainObject dvgdo = null;
		
		try {
			XmlDvgBuilder dvgBuilder = new XmlDvgBuilder();
			dvgdo = dvgBuilder.buildDvg(xml);
		} catch (Throwable ex) {
			throw new RuntimeException("Error while building Data Visibility Group", ex);
		}

		ResourcesFactory rf = ResourcesFactory.getInstance();

		RemoteResourcesFactory rrf = new RemoteResourcesFactory(rf);
		
		CCDvg object = new CCDvg(data);		
		CCDvgUtil.update(rrf, object, dvgdo);
		
		object.setXml(xml);

		return object;
	} // end buildDvg

	public CCOrderedList(String name) {
		super(null, "OL", name);
		// Called for its side effect so later code can use children directly.
		getChildren(); // ensure children is not null
	} // end constructor

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;

		// A null comparator keeps the current order; otherwise the list is sorted at once and an
		// update event is sent.
		if (comparator == null) {
			return;
		}

		sortBy(comparator);
	} // end setComparator

	/**
	 * Add a <code>CCObject</code> to the list.
	 */
	public void add(CCObject object) {
		// Assertions may be disabled; a null object then fails at addListener.
		assert object != null;

		// but if it is a group object, then see if it is already present
		if (object != null && object.getId() != null) {
			CCObject oldObject = get(object.getId());

			if (oldObject != null && object instanceof CCGroup) {
				updateObject(oldObject, object);

				return;
			}
		}

		object.addListener(this);
		((CCObject) this).addChild(object);

		// addChild has already placed the object in order; this extra sort also sends an update
		// event (type 1) before the add event (type 2).
		if (comparator != null) {
			sortBy(comparator);
		}

		this.broadcast(new CCEvent(this, CCEvent.CHILD_ADDED, object));
	} // end add

	/**
	 * Add a <code>CCObject</code> to the list at the given index.
	 */
	public void add(CCObject object, int index) {
		assert object != null;

		// but if it is a group object, then see if it is already present
		if (object != null && object.getId() != null) {
			CCObject oldObject = get(object.getId());

			if (oldObject != null && object instanceof CCGroup) {
				updateObject(oldObject, object);

				return;
			}
		}

		object.addListener(this);
		addChild(object, index);

		// With a comparator the sorted position overrides the given index; with none the index is
		// kept.
		sortBy(comparator);

		this.broadcast(new CCEvent(this, CCEvent.CHILD_ADDED, object));
	} // end add

	/**
	 * Add all of the <code>CCObject</code>s in
	 * Array or list to the current list. Unlike add, it registers no listener and sends no
	 * event: its callers fill a throwaway list only to sort it.
	 */
	public void addAll(Object values) {
		if (values instanceof CCObject[]) {
			CCObject[] items = (CCObject[]) values;

			for (int i = 0; i < items.length; i++) {
				this.addChild(items[i]);
			}
		}

		if (values instanceof ArrayList) {
			ArrayList items = (ArrayList) values;

			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof CCObject) {
					this.addChild((CCObject) items.get(i));
				}
			}
		}
	} // end addAll

	/**
	 * Remove a <code>CCObject</code> from the list.
	 */

	public void remove(CCObject object) {
		assert object != null;

		this.removeChild(object);
		object.removeListener(this);
		// Re-sorting here sends an update event before the remove event when a comparator is set.
		sortBy(comparator);
		this.broadcast(new CCEvent(this, CCEvent.CHILD_DELETED, object));
	} // end remove

	/**
	 * Check if this contains an object.
	 */

	public boolean contains(CCObject object) {
		assert object != null;

		return getChildren().contains(object);
	} // end contains

	/**
	 * Get the object at a specific index.
	 * If the index is invalid, then this method returns null.
	 */
	public CCObject get(int index) {
		if ((index < 0) || (index >= this.getChildren().size())) {
			return null;
		} else {
			return (CCObject) getChildren().get(index);
		}
	} // end get

	/**
	 * Get the object with the give id.
	 */
	public CCObject get(String id) {
		assert id != null;

		return get(getIndex(id));
	} // end get

	public CCObject get(String id, String dvg) {
		assert id != null;
		assert dvg != null;

		return get(getIndex(id, dvg));
	} // end get

	/**
	 * Get an Array containing all of the objects in the list
	 */
	public CCObject[] getObjectArray() {
		return (CCObject[]) this.getChildren().toArray(CCObject.EMPTY_OBJECT_ARRAY);
	} // end getObjectArray

	/**
	 * Uses the id of the <code>CCObject</code> (or the key of a
	 * <code>CCProcess</code>) to match them, ignoring case.
	 *
	 * Will return the index of the first object with a matching
	 * id.  If none of the objects match, then -1 is returned.
	 */
	public int getIndex(String id) {
		if (id == null) {
			return -1;
		}

		int index = -1;

		for (int i = 0; (i < children.size()) && (index == -1); i++) {
			CCObject test = get(i);

			if (test instanceof CCProcess) {
				if (((CCProcess) test).getKey().equalsIgnoreCase(id)) {
					index = i;
				}
			} else {
				if ((test != null) && (test.getId() != null)) {
					if (test.getId().equalsIgnoreCase(id)) {
						index = i;
					}
				} // end if
			}
		} // end for each element in list

		return index;
	} // end getIndex

	/**
	 * Unlike getIndex(String), ids and keys match case-sensitively. An alert with no dvg is
	 * matched as "", and both dvg values are trimmed.
	 */
	public int getIndex(String id, String dvg) {
		if ((id == null) || (dvg == null)) {
			return -1;
		}

		int index = -1;

		for (int i = 0; (i < children.size()) && (index == -1); i++) {
			String testId = "";
			CCObject test = get(i);

			if (test instanceof CCAlert) {
				CCAlert a = (CCAlert) test;
				String aDvg = (a.getDvg() == null ? "" : a.getDvg()).trim();

				if (id.equals(a.getId()) && aDvg.equals(dvg.trim())) {
					index = i;
				}
			} else if (test instanceof CCProcess) {
				if (((CCProcess) test).getKey().equals(id)) {
					index = i;
				}
			} else {
				if (id.equals(test.getId())) {
					index = i;
				}
			}
		} // end for each element in list

		return index;
	} // end getIndex

	/**
	 * Uses == to test for identity.
	 *
	 * Will return the index of the last matching object.
	 * If none of the objects match, then -1 is returned.
	 */
	public int getIndex(CCObject object) {
		assert object != null;

		int index = -1;

		for (int i = 0; i < children.size(); i++) {
			CCObject test = get(i);

			if (test == object) {
				index = i;
			}
		} // end for each object

		return index;
	} // end getIndex

	/**
	 * Update the attributes of an object with the given id.
	 */
	public void update(String id, Map attribs) {
		CCObject obj = get(id);

		if (obj != null) {
			obj.replaceAttributes(attribs);
			// The event source is the updated object, not this list.
			this.broadcast(new CCEvent(obj, CCEvent.OBJECT_CHANGED));
		}
	} // end update

	/**
	 * Return the internal list.  This is not a copy.
	 */
	public ArrayList getList() {
		return children;
	} // end getList

	/**
	 * Replace the contents of the list with the contents
	 * of the given list.  Items with a matching key are updated,
	 * missing items are removed and new items are added.
	 */
	public void replaceList(List newList) {
		this.isInit = true;

		if (newList == null) {
			newList = new ArrayList();
		}

		synchronized (this.childLock) {
			HashMap deletedItems = new HashMap();
			CCObject[] items = (CCObject[]) this.children.toArray(CCObject.EMPTY_OBJECT_ARRAY);

			// delete those older items that don't match the new list
			for (int i = 0; i < items.length; i++) {
				boolean bDeleted = true;
				CCObject object = items[i];

				for (int j = 0; (j < newList.size()) && bDeleted; j++) {
					CCObject newObject = (CCObject) newList.get(j);

					if (newObject == null) {
						continue;
					}

					// Deletion matches on getKey(), while the loop below finds items to update by
					// id, by id and dvg for alerts, or by process key.
					if (object.getKey().equals(newObject.getKey())) {
						bDeleted = false;
					}
				}

				if (bDeleted) {
					deletedItems.put(object, object);
				}
			}

			// remove the deleted items
			Iterator it = deletedItems.values().iterator();

			while (it.hasNext()) {
				Object o = it.next();
				// Each deletion goes through remove(), so listeners get a remove event (type 3)
				// per deleted item.
				this.remove((CCObject) o);
			}

			// walk the new list by hand - items are in order
			CCObject[] newItems = (CCObject[]) newList.toArray(CCObject.EMPTY_OBJECT_ARRAY);

			for (int i = 0; i < newItems.length; i++) {
				CCObject newObject = newItems[i];

				if (newObject == null) {
					continue;
				}

				CCObject object = null;

				if (newObject instanceof CCProcess) {
					object = get(((CCProcess) newObject).getKey());
				} else if (newObject instanceof CCAlert) {
					CCAlert a = (CCAlert) newObject;
					String newDvg = (a.getDvg() == null ? "" : a.getDvg()).trim();
					object = get(newObject.getId(), newDvg);
				} else if (newObject instanceof CCInitParms) {
					String initParmID = ((CCInitParms) newObject).getId();
					object = get(initParmID);
				} else {
					object = get(newObject.getId());

					if (object != null) {
						if (newObject.getId().startsWith("Group")) {
							System.out.println(object.getId() + " " + newObject.getId());
						}

						// get(String) matches ids ignoring case, so an existing "abc" is not
						// reused for a new "ABC"; the new object is added as a separate item
						// instead.
						if (!object.getId().equals(newObject.getId())) {
							object = null;
						}
					}
				}

				if (object == null) {
					// add without sorting; the list is sorted once at the end
					Comparator c = this.comparator;
					this.comparator = null;
					this.add(newObject);
					this.comparator = c;
				} else {
					updateObject(object, newObject);
				}
			}

			this.sort(false);
		}

		eventNotify(new CCEvent(this, CCEvent.OBJECT_CHANGED));
	} // end replaceList

	/**
	 * newObject must be of the same type as object, since the structures below are cast from it.
	 * Milestones, linked rules and criteria are not held in the attributes, so they are copied
	 * separately.
	 */
	protected void updateObject(CCObject object, CCObject newObject) {
		if (object != null) {
			object.replaceAttributes(newObject.getAttributes());

			// replace the milestones as one block rather than by key
			if (object instanceof CCWorkflowSlcGroup) {
				((CCWorkflowSlcGroup) object).setMilestonesList(((CCWorkflowSlcGroup) newObject).getMilestonesList());
			}

			if (object instanceof CCRule) {
				((CCRule) object).setLinkedRule(((CCRule) newObject).getLinkedRule());
			}

			if (object instanceof CCDvg) {
				((CCDvg) object).setCriteriasList(((CCDvg) newObject).getCriteriasList());
			}
		}
	}

	public void sort() {
		sortBy(comparator, true);
	} // end sort

	public void sort(boolean sendEvent) {
		sortBy(comparator, sendEvent);
	}

	public java.util.Comparator getComparator() {
		return comparator;
	} // end getComparator

	public ArrayList sortBy(Comparator comparator) {
		return sortBy(comparator, true);
	} // end sortBy

	public ArrayList sortBy(Comparator comparator, boolean sendEvent) {
		// A null comparator leaves the order unchanged and sends no event.
		if (comparator == null) {
			return this.getChildren();
		}

		CCObject[] temp = (CCObject[]) children.toArray(CCObject.EMPTY_OBJECT_ARRAY);

		// Arrays.sort on objects is stable, so items that compare equal keep their current
		// relative order.
		Arrays.sort(temp, comparator);

		ArrayList newList = new ArrayList();

		for (int i = 0; i < temp.length; i++) {
			newList.add(temp[i]);
		}

		// The children list is replaced, not reordered in place, so a list obtained earlier from
		// getList() no longer reflects this list after a sort.
		children = newList;

		if (sendEvent) {
			this.eventNotify(new CCEvent(this, CCEvent.OBJECT_CHANGED));
		}

		return children;
	} // end sortBy

	public ArrayList sortById() {
		return sortBy(CCObject.compareById);
	} // end sortById

	public ArrayList sortByPriority() {
		return sortBy(CCObject.compareByPriority);
	} // end sortByPriority

	/**
	 * This method will sort rules by priority and then set
	 * the relative priority of the rules.
	 *
	 */
	public ArrayList sortRuleByPriority() {
		CCObject[] temp = (CCObject[]) children.toArray(CCObject.EMPTY_OBJECT_ARRAY);

		Arrays.sort(temp, CCRule.compareByPriority);

		ArrayList newList = new ArrayList();

		for (int i = 0; i < temp.length; i++) {
			// Relative priority counts down from the size: with three rules the first sorted rule
			// gets 3 and the last gets 1. No event is sent and the comparator field is untouched,
			// so a later add or sort may reorder the rules again.
			temp[i].setIntAttribute("relative_priority", temp.length - i);
			newList.add(temp[i]);
		}

		children = newList;

		return children;
	} // end sortRuleByPriority

	/**
	 * Forward an event to the listeners of this list.
	 */
	public void eventNotify(CCEvent event) {
		this.broadcast(event);
	} // end eventNotify

	/**
	 * Maintain the ordering of the list by inserting the new child
	 * before the first child that compares greater than it.
	 */
	protected void addChild(CCObject newChild) {
		if (newChild == null) {
			return;
		}

		if (comparator == null) {
			children.add(newChild);

			return;
		} else {
			int newIndex = -1;

			for (int i = 0; (i < children.size()) && (newIndex == -1); i++) {
				CCObject child = (CCObject) children.get(i);

				if (comparator.compare(child, newChild) > 0) {
					newIndex = i;
				}
			}

			if (newIndex == -1) {
				newIndex = children.size();
			}

			children.add(newIndex, newChild);
		}
	} // end addChild

	/**
	 * Append a child without regard to the ordering.
	 */
	private void addChildConfigObject(CCObject newChild) {
		children.add(newChild);
	} // end addChildConfigObject

	public void addListener(CCListener listener) {
		super.addListener(listener);
	} // end addListener

	public void removeListener(CCListener listener) {
		super.removeListener(listener);
	} // end removeListener

	public void removeAllQuickly() {
		super.removeAllListeners();

		int j = this.getChildren().size();

		for (int i = 0; i < j; i++) {
			// Removing index 0 each time keeps the loop correct while children shrinks. Listeners
			// of the list are cleared first, so no events are sent.
			Object o = this.getChildren().get(0);

			if (o instanceof CCObject) {
				((CCObject) o).removeListener(this);
				children.remove((CCObject) o);
			}
		}
	}

	/**
	 * The children stay in the list; only their link back to this list is removed.
	 */
	public void removeAllListeners() {
		// remove all listeners of current orderlist
		super.removeAllListeners();

		// remove all listeners of orderlist's children
		for (int i = 0; i < this.getChildren().size(); i++) {
			Object o = this.getChildren().get(i);

			if (o instanceof CCObject) {
				((CCObject) o).removeListener(this);
			}
		}
	} // end removeAllListeners

	public void removeAllItems() {
		// A copy is walked because remove() changes children and may replace it when sorting.
		List list = new ArrayList();

		for (int i = 0; i < this.getChildren().size(); i++) {
			list.add( (CCObject) this.getChildren().get(i));
		}

		for (int i = 0; i < list.size(); i++) {
			remove( (CCObject)list.get(i) );
		}
	} // end removeAllItems
	
	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

		
	public void setRuleSet(String ruleset) {
		this.ruleSet = ruleset;
	}
	
	public String getRuleSet() {
		return this.ruleSet;
	}
	
	public void setSlcSet(String slcset) {
		this.slcSet = slcset;
	}
	
	public String getSlcSet() {
		return this.slcSet;
	}
		
	Comparator comparator = null;
} // end CCOrderedList
