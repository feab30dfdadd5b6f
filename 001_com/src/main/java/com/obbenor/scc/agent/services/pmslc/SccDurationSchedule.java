/*
 * Extends the duration schedule with a list of role IDs and writes the schedule, with its minimum
 * and maximum durations and roles, as XML. Roles are set by the constructor, changed with addRole
 * and removeRole, and read back as a copy from getRoles. updateFields adopts the incoming
 * schedule's roles before the parent updates the rest.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class SccDurationSchedule extends DurationSchedule implements RoleEnabled {
    private static final Logger logger  
		= Logger.Factory.getLogger(SccDurationSchedule.class); 
	
	protected List roles;

	public SccDurationSchedule(
		String name, 
		String description, 
		List roles, 
		boolean enabled, 
		String dMin,
		String dMax,
		boolean isPublic,
		boolean isSimpleSlc)
		throws SlcException
	{
		super(name, description, enabled, dMin, dMax, isPublic, isSimpleSlc);
		this.roles = roles;
	}

	/**
	 * Rejects any schedule that is not an SccDurationSchedule with RuntimeException; roles are
	 * replaced only when isSameAs finds the role sets differ.
	 */
	protected void updateFields(SlcSchedule schedule, SlcSchedule.ModifiedState modified) {
		if (!(schedule instanceof SccDurationSchedule)) {
			throw new RuntimeException("Must be instance of SccDurationSchedule");
		}
		SccDurationSchedule newSchedule = (SccDurationSchedule) schedule;
		if (!isSameAs(newSchedule)) {
			roles = newSchedule.getRoles();
		}
		super.updateFields(schedule, modified);
	}
	
	public String getXmlDefinition() throws SlcException {
		Element root = new Element("durationSchedule");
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
		
		// Written only when true, so a missing simpleSlc element means false.
		child = new Element("simpleSlc");
		child.addContent(isSimpleSlc ? "true" : "false");
		if(isSimpleSlc){
			root.addContent(child);
		}

		// The dMin and dMax elements are omitted when null rather than written empty.
		if (dMin != null) {
			child = new Element("dMin");
			child.addContent(dMin);
			root.addContent(child);
		}

		if (dMax != null) {
			child = new Element("dMax");
			child.addContent(dMax);
			root.addContent(child);
		}
		child = new Element("vistype");
		if (isPublic) {
			child.addContent("public");
		} else {		
			child.addContent("private");
		}
		root.addContent(child);

		
		// Each entry is cast to String first, so a non-String role throws ClassCastException.
		Collection roleNames = new ArrayList();
		Iterator roleIter = roles.iterator();
		while (roleIter.hasNext()) {
			String roleId = (String)roleIter.next();
			roleNames.add(roleId.toString());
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
	 * Equal sizes plus mutual containment: [a, a, b] and [a, b, b] are treated as the same role
	 * set.
	 */
	public boolean isSameAs(RoleEnabled roleEnabled) {
		Collection myRoles = getRoles();
		Collection otherRoles = roleEnabled.getRoles();
		return myRoles.size() == otherRoles.size() 
			&& myRoles.containsAll(otherRoles) 
			&& otherRoles.containsAll(myRoles);
	}
}
