/*
 * Holds four metadata templates. When run, it fills them with values from the notification and
 * stores the results as the notification's user data fields 1 to 4. Only SCCNotification instances
 * are changed; null and other notifications are ignored. It also exposes its definition and roles,
 * and can render itself as a JDOM element.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.rule.Action;
import com.obbenor.scc.agent.services.action.CommandBuilder;
import com.obbenor.scc.common.Metadata;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.Notification;

import org.jdom.Element;

/**
* The SCC Agent has the option of assigning metadata to a notification.  This are user defined strings that are not 
* associated with the fundamental operation of SCC.
* These strings are handy to attach information that may be useful for routing a notification to third party management
* applications.  
* 
* This class composes a Metadata object.
*
*/
public class MetadataAction implements Action {
	private String actionID;
	private Metadata metadata;
	private String description;
	private String xmlDef;
	private List roles;

	public MetadataAction(String actionId, String description, List roles, Metadata metadata, String xmlDef) {
		actionID = actionId;
		this.metadata = metadata;
		this.description = description;
		this.xmlDef = xmlDef;
		// Roles are copied into a new list, so later changes to the caller's list do not reach
		// this action.
		this.roles = new ArrayList(roles);
	}

	/**
	 * Only metadata is set; ID, description, definition and roles stay null, so roleExists reports
	 * false for any role.
	 */
	public MetadataAction(Metadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * 
	 * @see com.obbenor.component.rule.Action#execute(Notification)
	 * 
	 * @param notification
	 */
	public void execute(Notification notification) {
		if (notification == null)
			return;
		
		SCCNotification sccNotif = null;
		if (notification instanceof SCCNotification) {
			sccNotif = (SCCNotification) notification;
	
			String userData1 = getSubstitutionString(sccNotif, metadata
					.getData1());
			String userData2 = getSubstitutionString(sccNotif, metadata
					.getData2());
			String userData3 = getSubstitutionString(sccNotif, metadata
					.getData3());
			String userData4 = getSubstitutionString(sccNotif, metadata
					.getData4());
	
			// All four fields are overwritten on every run; a null or empty template is stored as
			// it is rather than leaving the earlier value.
			sccNotif.setUserData1(userData1);
			sccNotif.setUserData2(userData2);
			sccNotif.setUserData3(userData3);
			sccNotif.setUserData4(userData4);
		}

	}

	public String getID() {
		return actionID;
	}

	public String getDef() {
		return xmlDef;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public List getRoles() {
		return roles;
	}

    public boolean roleExists (String roleId) {
        if (null != roles) {
            return roles.contains(roleId);
        } else {
            return false;
        }
            
    }   
    
    public Element produceXml() {
        String roleId;
        
        Element ruleElem = new Element ("MetadataAction");
        Element actionIDElem = new Element ("actionID").setText (actionID);
        ruleElem.addContent(actionIDElem);
        
        Element metadat1Elem = new Element ("metadata1").setText (metadata.getData1());
        ruleElem.addContent(metadat1Elem);

        Element metadat2Elem = new Element ("metadata2").setText (metadata.getData2());
        ruleElem.addContent(metadat2Elem);        

        Element metadat3Elem = new Element ("metadata3").setText (metadata.getData3());
        ruleElem.addContent(metadat3Elem);

        Element metadat4Elem = new Element ("metadata4").setText (metadata.getData4());
        ruleElem.addContent(metadat4Elem);
        
        Element descriptionElem = new Element ("description").setText (description);
        ruleElem.addContent(descriptionElem);

        Element xmlDefElem = new Element ("xmlDef").setText (xmlDef);
        ruleElem.addContent(xmlDefElem);
        
        Element rolesElem = new Element ("roles");
        // Each role ID is followed by ", ", including the last: roles ["a", "b"] give the text "a,
        // b, ".
        for (Iterator ri = roles.iterator(); ri.hasNext();) {
            roleId = (String)ri.next();
            rolesElem.addContent (roleId + ", ");
        }
        
        ruleElem.addContent(rolesElem);
        
        return ruleElem;    
        
    }

	/**
	 * Null or empty text is returned as it is without building a CommandBuilder; otherwise a new
	 * builder is made from the notification on each call.
	 */
	private String getSubstitutionString(SCCNotification sccNotif, String text) {
		String subStr = text;

		if (null != text && text.length() > 0) {
			CommandBuilder cb = new CommandBuilder(sccNotif);
			subStr = cb.getSubstitutedString(text);
		}
		return subStr;
	}
}
