/*
 * Extends the calendar schedule with a list of role IDs and writes the whole schedule as XML.
 * Roles arrive through the constructor, are changed with addRole and removeRole, and are read back
 * as a copy from getRoles. updateFields takes the roles from the incoming schedule before the
 * parent copies its own fields. getXmlDefinition serializes inherited fields and roles through the
 * parent's buildTree and buildString helpers.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jdom2.Document;
import org.jdom2.Element;

public class SccCalendarSchedule extends CalendarSchedule implements RoleEnabled {
    private static final Logger logger  
		= Logger.Factory.getLogger(SccCalendarSchedule.class); 
	
	protected List roles;
	
	public SccCalendarSchedule(
		String name, 
		String description, 
		List roles,
		boolean enabled, 
		String nsrS, 
		String nsrE, 
		String nerS, 
		String nerE,
		String calendarName,
		TimeZone tz, 
		int endDayDelta,
		SlcContext slcContext,
		boolean isPublic,
		boolean isSimpleSlc)
		throws SlcException
	{
		super(
			name, 
			description, 
			enabled, 
			nsrS, 
			nsrE, 
			nerS, 
			nerE,
			calendarName, 
			tz,
			endDayDelta,
			slcContext,
			isPublic,
			isSimpleSlc);
		this.roles = roles;
	}
	
	/**
	 * Accepts only another SccCalendarSchedule and throws RuntimeException otherwise; roles are
	 * replaced only when isSameAs reports a different role set, then the parent updates the
	 * remaining fields.
	 */
	protected void updateFields(SlcSchedule schedule, SlcSchedule.ModifiedState modified) {
		if (!(schedule instanceof SccCalendarSchedule)) {
			throw new RuntimeException("Must be instance of SccCalendarSchedule");
		}
		SccCalendarSchedule newSchedule = (SccCalendarSchedule) schedule;
		if (!isSameAs(newSchedule)) {
			roles = newSchedule.getRoles();
		}
		super.updateFields(schedule, modified);
	}

	public String getXmlDefinition() throws SlcException {
		Element root = new Element("calendarSchedule");
		Document doc = new Document(root);
		Element child;
		child = new Element("id");
		child.addContent(name);
		root.addContent(child);
		
		child = new Element("desc");
		child.addContent(description);
		root.addContent(child);

		child = new Element("enabled");
		child.addContent(enabled ? "true" : "false");
		root.addContent(child);
		
		// The element is built for both values but added only when true, so its absence in the XML
		// means false.
		child = new Element("simpleSlc");
		child.addContent(isSimpleSlc ? "true" : "false");
		if(isSimpleSlc){
			root.addContent(child);
		}

		// Each range section appears only when its range object is set; the ner section also
		// carries endDayDelta as its day element.
		if (nsr != null) {
			Element nsrElem = new Element("nsr");
			root.addContent(nsrElem);
			
			child = new Element("start");
			child.addContent(nsr.getRangeStart());
			nsrElem.addContent(child);
			
			child = new Element("end");
			child.addContent(nsr.getRangeEnd());
			nsrElem.addContent(child);
		}

		if (ner != null) {
			Element nerElem = new Element("ner");
			root.addContent(nerElem);
			
			child = new Element("start");
			child.addContent(ner.getRangeStart());
			nerElem.addContent(child);
			
			child = new Element("end");
			child.addContent(ner.getRangeEnd());
			nerElem.addContent(child);			
			
			child = new Element("day");
			child.addContent(String.valueOf(endDayDelta));
			nerElem.addContent(child);
		}

		child = new Element("vistype");
		if (isPublic) {
			child.addContent("public");
		} else {		
			child.addContent("private");
		}
		root.addContent(child);

		child = new Element("calendarId");
		child.addContent(calendarName);
		root.addContent(child);

		child = new Element("timeZone");
		child.addContent(timeZone.getID());
		root.addContent(child);
	
		// Each role is cast to String, so a non-String entry in the list throws
		// ClassCastException.
		Collection roleNames = new ArrayList();
		Iterator roleIter = roles.iterator();
		while (roleIter.hasNext()) {
			String roleId = (String)roleIter.next();
			roleNames.add(roleId);
		}
		child = buildTree("roles", "role", roleNames);
		root.addContent(child);
		
		return buildString(doc);
	}
	
	public List getRoles() {
		return new ArrayList(roles);
	}
	
	public boolean maintainsRole(String role) {
		return roles.contains(role);
	}
	
	public void addRole(String role) {		
		roles.add(role);
	}
	
	public void removeRole(String role) {
		roles.remove(role);
	}
	
	/**
	 * Compares by equal size plus mutual containment: [a, a, b] and [a, b, b] count as the same,
	 * since both have three entries and each contains every element of the other.
	 */
	public boolean isSameAs(RoleEnabled roleEnabled) {
		Collection myRoles = getRoles();
		Collection otherRoles = roleEnabled.getRoles();
		return myRoles.size() == otherRoles.size() 
			&& myRoles.containsAll(otherRoles) 
			&& otherRoles.containsAll(myRoles);
	}
}
