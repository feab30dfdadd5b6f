/*
 * Extends the message list with role IDs and adds them to the parent's XML definition. The
 * parent's XML is parsed into a DOM and converted to JDOM. It then gets a roles element and, when
 * absent, a vistype element, and is serialized through SccXmlSlcComponentBuilder. updateFields
 * adopts the incoming list's roles before the parent updates the rest.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.MessageList;
import com.obbenor.component.slc.SlcException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.DOMBuilder;
import org.w3c.dom.Document;

public class SccMessageList extends MessageList implements RoleEnabled {
    private static final Logger logger  
		= Logger.Factory.getLogger(SccMessageList.class); 
	
	protected List roles;

	public SccMessageList(
		String name, 
		String description, 
		List roles, 
		List messageIds,
		boolean isPublic)
		throws SlcException
	{
		super(name, description, messageIds, isPublic);
		this.roles = roles;
	}
	
	/**
	 * Wraps an existing MessageList, taking its name, description, message IDs and visibility, and
	 * pairs them with the given roles.
	 */
	public SccMessageList(MessageList ml, List roles)
		throws SlcException
	{
		super(ml.getName(), ml.getDescription(), ml.getMessageIds(), ml.isPublic());
		this.roles = roles;
	}

	
	protected void updateFields(
		MessageList messageList, 
		MessageList.ModifiedState modified) 
	{
		// Only another SccMessageList is accepted; roles are replaced only when isSameAs finds the
		// role sets differ.
		if (!(messageList instanceof SccMessageList)) {
			throw new RuntimeException("Must be instance of SccMessageList");
		}
		SccMessageList newMessageList = (SccMessageList)messageList;
		if (!isSameAs(newMessageList)) {
			roles = newMessageList.getRoles();
		}
		super.updateFields(messageList, modified);
	}

	public String getXmlDefinition() 
		throws SlcException 
	{
		String xml = super.getXmlDefinition();

		// convert into DOM doc
        Document domDoc = null;
        try {
	            // A parse failure of the parent's XML is rethrown as SlcException with the cause
	            // attached.
	            domDoc = XMLUtil.getDocument(xml);
        } catch (ComponentException ex) {
	            throw new SlcException("Error generating XML definition: ", ex);
        }
        DOMBuilder builder = new DOMBuilder();
        org.jdom2.Document doc = builder.build(domDoc);
        Element root = doc.getRootElement();

        // add in roles
		Collection roleNames = new ArrayList();
		Iterator roleIter = roles.iterator();
		while (roleIter.hasNext()) {
			String roleId = (String)roleIter.next();
			roleNames.add(roleId);
		}
		Element child = XMLUtil.buildTree("roles", "role", roleNames);
		root.addContent(child);

		// Added only when XMLUtil finds no vistype element in the parent's XML, so an existing one
		// is not repeated.
		if (XMLUtil.extractElement("vistype", xml) == null) {
			child = new Element("vistype");
			if (isPublic) {
				child.addContent("public");
			} else {		
				child.addContent("private");
			}
			root.addContent(child);
		}

		return SccXmlSlcComponentBuilder.buildString(doc);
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
	 * Equal sizes plus mutual containment, so duplicate entries are not counted per value.
	 */
	public boolean isSameAs(RoleEnabled roleEnabled) {
		Collection myRoles = getRoles();
		Collection otherRoles = roleEnabled.getRoles();
		return myRoles.size() == otherRoles.size() 
			&& myRoles.containsAll(otherRoles) 
			&& otherRoles.containsAll(myRoles);
	}
}
