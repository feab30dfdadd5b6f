package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.rule.Action;
import com.obbenor.scc.agent.services.action.CommandBuilder;
import com.obbenor.scc.common.Metadata;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.Notification;

import org.jdom2.Element;

/**
 * The rule metadata action. 
 * Implements Rule Engine Action.
 *  
 */
public class MetadataAction implements Action {
	/** Action unique ID. */
	private String actionID;
	/** Action description. */
	private String description;
	/** Action metadata object. */
	private Metadata metadata;
	/** List of roles of this action. */
	private List roles;
	/** XML definition of this action object. */
	private String xmlDef;	
	
	/**
	 * Construct a metadata action and initialize its data.
	 * 
	 * @param actionId unique action id.
	 * @param description action description.
	 * @param roles action list of roles.
	 * @param metadata action metadata.
	 * @param xmlDef action XML definition.
	 */

	public MetadataAction(String actionId, String description, 
		   				  List roles, Metadata metadata, String xmlDef) {
		// Copies a metadata definition into user data 1 to 4 of SCC notifications, after token
		// substitution.
		this.actionID = actionId;
		this.metadata = metadata;
		this.description = description;
		this.xmlDef = xmlDef;
		// The roles are copied, so later changes to the caller's list are not seen here. A null
		// list makes ArrayList throw NullPointerException.
		this.roles = new ArrayList(roles);
	}

	/**
	 * Construct a minimal rule metadata action just passing the metadata
	 * object.
	 * @param metadata action metadata.
	 */	
	public MetadataAction(Metadata metadata) {
		// Leaves id, description, XML definition and roles null. roleExists copes with null roles;
		// produceXml iterates roles and so cannot be used on an object built here.
		this.metadata = metadata;
	}		
	
	/**
	 * Execute this rule metadata action: substitute the tokens in the
	 * metadata values and store them as user data on the notification.
	 * 
	 * @param notification the notification to update.
	 */		
	@Override
	public void execute(Notification notification) {
	    if (notification == null) {
	        return;
	    }
	    
		SCCNotification sccNotif = null;
		// Notifications that are not SCC notifications are left untouched.
		if (notification instanceof SCCNotification) {
			sccNotif = (SCCNotification) notification;
	    		    
		    // All four values are computed before any is stored, so no substitution sees a value
		    // written by this action.
		    String userData1 = getSubstitutionString(sccNotif, metadata.getData1());
		    String userData2 = getSubstitutionString(sccNotif, metadata.getData2());
		    String userData3 = getSubstitutionString(sccNotif, metadata.getData3());
		    String userData4 = getSubstitutionString(sccNotif, metadata.getData4());
		    
		    sccNotif.setUserData1(userData1);
		    sccNotif.setUserData2(userData2);
		    sccNotif.setUserData3(userData3);
		    sccNotif.setUserData4(userData4);
		} else {
		    return;    
		}
	}
	
	/**
	 * Get Action UID.
	 * 
	 * @return action UID
	 */	
	@Override
	public String getID() {
		return actionID;
	}

	/**
	 * Get Action XML definition.
	 * 
	 * @return action XML definiton
	 */		
	
	public String getDef() {
		return xmlDef;
	}

	/**
	 * Get action metadata.
	 * 
	 * @return rule Action metadata
	 */		
	public Metadata getMetadata() {
		return metadata;
	}
	
	/**
	 * Get list of roles of the action.
	 * 
	 * @return action list of roles
	 */		
	public List getRoles() {
		return roles;
	}

	/**
	 * Test existance of the roles in the action.
	 * 
	 * @param roleId role to check
	 */	
	public boolean roleExists(String roleId) {
		if (null != roles) {
			return roles.contains(roleId);
		}
		return false;
	}
	
	/**
	 * Produce rule metadata action XML elements.
	 */
	public Element produceXml() {
		Element ruleElem = new Element("MetadataAction");
		// Add action ID.
		Element actionIDElem = new Element("actionID").setText(this.actionID);
		ruleElem.addContent(actionIDElem);
		// Add metadata 1.
		Element metadat1Elem = new Element("metadata1").setText(this.metadata.getData1());
		ruleElem.addContent(metadat1Elem);
		// Add metadata 2.
		Element metadat2Elem = new Element("metadata2").setText(this.metadata.getData2());
		ruleElem.addContent(metadat2Elem);

		// Add metadata 3.
		Element metadat3Elem = new Element("metadata3").setText(this.metadata.getData3());
		ruleElem.addContent(metadat3Elem);
		// Add metadata 4.
		Element metadat4Elem = new Element("metadata4").setText(this.metadata.getData4());
		ruleElem.addContent(metadat4Elem);

		// Add description. 
		Element descriptionElem = new Element("description").setText(this.description);
		ruleElem.addContent(descriptionElem);
		// Add original XML definition. 
		Element xmlDefElem = new Element("xmlDef").setText(this.xmlDef);
		ruleElem.addContent(xmlDefElem);

		Element rolesElem = new Element("roles");
		for (Iterator rolesIter = roles.iterator(); rolesIter.hasNext();) {
			String roleId = (String) rolesIter.next();
			// Each role is followed by ", ", including the last, so roles A and B give "A, B, ".
			rolesElem.addContent(roleId + ", ");
		}
		ruleElem.addContent(rolesElem);
		return ruleElem;
	}

	private String getSubstitutionString(SCCNotification sccNotif, String text) {

		//convert params using string tokens
	    String subStr = text;
	    
	    // Null or empty text is returned as it is, without creating a CommandBuilder.
	    if (null != text && text.length() > 0) {
	        CommandBuilder cb = new CommandBuilder(sccNotif);
	        subStr = cb.getSubstitutedString(text);
	    }
		return subStr;	    
	}

}
