package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class Role {
	
	private String roleId = null;
	private Document roleDefDocument = null;
	private CachedXPathHelper xpathHelper = null;
	private String roleDefString = null;
        // True when the role definition contains a <serverGroups> element.
        private boolean isRestricted;
        
        /**
         * This list is replaced, not changed in place, whenever the server groups are reparsed.
         */
        private List serverGroups = new ArrayList();
        
        private String SERVERGROUPS = "<serverGroups>";
        private String SERVERGROUPS_END = "</serverGroups>";
        private String SERVERGROUP = "<serverGroup>";
        private String SERVERGROUP_END = "</serverGroup>";
        
        // Set when the role definition lacked some configured permissions and they were added.
        private boolean oldRole = false;
	/**
	 * True when the role definition contains a <visibilityGroups> element.
	 */
	private boolean isDvgRestricted;

	private List visibilityGroups = new ArrayList();
	
	private String VISIBILITYGROUPS = "<visibilityGroups>";
	private String VISIBILITYGROUPS_END = "</visibilityGroups>";
	private String VISIBILITYGROUP = "<visibilityGroup>";
	private String VISIBILITYGROUP_END = "</visibilityGroup>";
        
        private String description = null;

	
//	Role Authorizations.
//	Key: name as expressed in the role definition,
//	Value: permission level value as an Integer
	private Map grantedAuthMap = new HashMap();
			
	// Process the XML passed in.
	public Role(String roleDefXml) throws AclException {
		
		roleDefString = roleDefXml;
		// This check sits outside the try, so a null or blank definition throws CROL002E
		// unwrapped.
		if ((null==roleDefXml) || (roleDefXml.trim().length() == 0) ){
			throw new AclException(new EngineMessage("CROL002E") );
		}
		
		try {
			roleDefDocument = XMLUtil.getDocument(roleDefXml);
			xpathHelper = new CachedXPathHelper(roleDefDocument); // assume roleDef XML does not change
			// parse the role id
			setRoleID(xpathHelper.getStringVal("/role/id"));
			if (null==getRoleID()) {
				throw new AclException(new EngineMessage("CROL001E", "id", roleDefXml));
			}
			if (0==getRoleID().length()) {
				throw new AclException(new EngineMessage("CROL003E", "id", roleDefXml));
			}
			String invalidChars = FileUtil.getInvalidChars(getRoleID());
			if(invalidChars.length() > 0) {
				throw new AclException(new EngineMessage("CROL007E", "id", invalidChars, roleDefXml
));
			}
			
			parseServers(roleDefDocument, xpathHelper);
			parseVisibility(roleDefDocument, xpathHelper);
			parseDesc(roleDefDocument, xpathHelper);

			// parse and track workspace permissions
			// workspace_administer, workspace_group and workspace_individual
			// may all be missing from the role definition.

			boolean workspaceWasMissing = false;
			if (xpathHelper.getStringVal("/role/workspace_administer")==null 
					&& xpathHelper.getStringVal("/role/workspace_group")==null 
					&& xpathHelper.getStringVal("/role/workspace_individual")==null) {
				workspaceWasMissing = true;
			}
			// The auth map must be filled before the two workspace blocks below, because the admin
			// and workspace checks read it. It must also be filled before addToXML, which writes
			// granted values from it into the document.
			grantedAuthMap = RoleHelper.parseGrantedAuths(xpathHelper);
			// FIRST DO ALL non-admin roles
			if (workspaceWasMissing && !isAdminWithoutWorkspaceCheck() && ( isWorkspaceAdminister() || isWorkspaceIndividual() || isWorkspaceGroup()  ) ) {
				// unspecified workspace permissions are reset to 0 for non-admin roles
				
				grantedAuthMap.put("/role/workspace_administer",Integer.valueOf(0));
				grantedAuthMap.put("/role/workspace_group",Integer.valueOf(0));
				grantedAuthMap.put("/role/workspace_individual",Integer.valueOf(0));
			}
			//NOW DO ADMIN ROLES
			if (workspaceWasMissing && isAdminWithoutWorkspaceCheck() && isWorkspaceAdminister() && isWorkspaceIndividual() && isWorkspaceGroup()) {
				// unspecified workspace permissions become administer for admin roles
				grantedAuthMap.put("/role/workspace_administer",Integer.valueOf(RoleHelper.ADMINISTER_VAL.intValue()));
				grantedAuthMap.put("/role/workspace_group",Integer.valueOf(0));
				grantedAuthMap.put("/role/workspace_individual",Integer.valueOf(0));
				
			}
			//
			// Now add any configured permissions missing from the document.
			for (int i = 0; i < RoleConstants.CONFIG_AUTH_LIST.size(); i++) {
				roleDefDocument = addToXML(roleDefDocument, (String)RoleConstants.CONFIG_AUTH_LIST.get(i), xpathHelper );

			}
			// The stored XML text is rebuilt only when permissions were appended. Otherwise
			// getRoleDefXml returns the input exactly as given.
			if (oldRole) {
				roleDefString = XMLUtil.documentToString(roleDefDocument);
			}
			
		
		} catch(Exception ioe) {
			// Every failure inside the try, including the CROL id errors thrown above, is rethrown
			// wrapped as CACT005E with the XML text. Only the empty-input check before the try
			// throws its own message directly.
			throw new AclException(new EngineMessage("CACT005E", roleDefXml), ioe);
		}
	}
	

	
	//
	// If the given permission is not in the role definition, appends an element
	// for it with the granted value and marks the role as old.
	//
	private Document addToXML(Document doc, String tag, CachedXPathHelper xpathHelper) {
		String tag1;
		if (xpathHelper.getStringVal(tag) != null ) {
			//we have it
			return doc;
		}
		// ok, we need to add it - we are old.
		oldRole = true;
		int j = RoleConstants.CONFIG_AUTH_LIST.indexOf(tag);
		if (j == -1){
			// not in the list
			return doc;
		}
		// CONFIG_AUTH_LIST and CONFIG_AUTH_LIST_TAGS are read by the same index. The element name
		// for an XPath is the entry at its position in the parallel tag list.
		tag1 = (String)RoleConstants.CONFIG_AUTH_LIST_TAGS.get(j);
		Element root = roleDefDocument.getDocumentElement();
		Element element = doc.createElement(tag1);
		Integer iinteger = (Integer)this.grantedAuthMap.get(tag);
		String auth = RoleHelper.getStringAuthValue(iinteger);
		Text text = doc.createTextNode(auth);
		element.appendChild(text);
		root.appendChild(element);
		
		return doc;
	}
	
	/**
	 * Parses the role definition document for server groups.
	 */
	private void parseServers(
		Document roleDoc,
		CachedXPathHelper xpathHelper
	) throws AclException {


		serverGroups = xpathHelper.getListStringValues("/role/serverGroups/serverGroup");
        // A present but empty <serverGroups> still marks the role restricted, with an empty group
        // list.
        boolean exists = this.xpathHelper.isNode("/role/serverGroups", roleDoc);
        isRestricted = exists;
	}

	private void parseVisibility(
			Document roleDoc,
			CachedXPathHelper xpathHelper
		) throws AclException {


		List parsedGroups = xpathHelper.getListStringValues("/role/visibilityGroups/visibilityGroup");
		
		// Up to 1000 visibility groups are accepted, and 1001 or more fail with CROL046E. This
		// limit also applies when addVisibilityGroup reparses.
		if (parsedGroups.size() > 1000) {
			throw new AclException(new EngineMessage("CROL046E",this.getRoleID()));
		}
		visibilityGroups = parsedGroups;
		// A present but empty <visibilityGroups> still marks the role restricted by visibility,
		// with no groups.
		boolean exists = this.xpathHelper.isNode("/role/visibilityGroups", roleDoc);
		isDvgRestricted = exists;
	}

	private void parseDesc(
			Document roleDoc,
			CachedXPathHelper xpathHelper
		) throws AclException {

        setDescription(xpathHelper.getStringVal("/role/desc"));
	}	

	/**
	 * Returns a defensive copy of the list of server group members.
	 */

	public List getServerGroups() {

		// The copy keeps caller changes from reaching the role's own list.
		synchronized (serverGroups) {
			return new ArrayList(serverGroups);
		}
	}
	
	public List getVisibilityGroups() {

		synchronized (visibilityGroups) {
			return new ArrayList(visibilityGroups);
		}
	}

	/**
	 * Returns a reference to the internal granted authorization Map.
	 * @return
	 */
	public Map getGrantedAuths() {
		return grantedAuthMap;
	}
	
	/**
	 * Checks if the specified server group is in the list of groups permitted
	 * by this role.
	 * @param serverGroup the name of the server group to check.
	 * @return true if this server group is in the list of allowed groups, false
	 * otherwise.
	 */
	boolean serverGroupExists(String serverGroup) {
		
		if (null != serverGroups)
			return serverGroups.contains(serverGroup);
		else
			return false;
	}
	
	boolean visibilityGroupExists(String visibilityGroup) {
		
		if (null != visibilityGroups)
			return visibilityGroups.contains(visibilityGroup);
		else
			return false;
	}

	public boolean isRestricted() {
                return isRestricted;
        }
	
	/**
	 * Indicates if this role is restricted by visibility groups.
	 * @return
	 */
	public boolean isDvgRestricted() {
		return isDvgRestricted;
	}
    
	/**
	 * Checks if the supplied ops request is allowed based on this role's permission.  
	 * @param entry the auth requirements for the requested operation.
	 * @return true if allowed, false if insufficient priviliges
	 */
	public boolean isAllowed(OpsToRoleMapEntry entry) {
		
		// Once isAllowed is true, nothing below sets it back to false. A blank auth name allows
		// the request whatever the values are. A granted auth missing from the map counts as 0.
		boolean isAllowed = true;
		
		if (null == entry) {
			return true;
		} else {
			isAllowed = false;
		}
		String requiredAuth = entry.getAuthName();
		if (null==requiredAuth || requiredAuth.trim().equals("")) {
			isAllowed = true;
		}
		// Get the granted authorization and required authorization values to compare them.
		int grantedAuthValue = getGrantedAuthValue(requiredAuth);
		int requiredAuthValue =
			RoleHelper.getAuthValue(entry.getAuthValue());
		
		if (grantedAuthValue >= requiredAuthValue) {
			isAllowed = true;
		}

		return isAllowed;
	}

	public int getGrantedAuthValue(String auth) {
		
		Integer grantedAuth = (Integer)grantedAuthMap.get(auth);	
		// A permission absent from the map reads as 0.
		int grantedAuthValue = 0;
		if ( null != grantedAuth) {
			grantedAuthValue = grantedAuth.intValue();	
		}
		
		return grantedAuthValue;
	}
	/**
	 * 
	 * @param auth
	 * @return the string value of the role level with the passed in name, NONE if it is not defined.
	 */
	public String getGrantedAuthValueString(String auth) {
		// This returns RoleHelper.NONE when either the name is null or no value is mapped for it.
		String grantedAuthString = RoleHelper.NONE;
		Integer grantedAuth = (Integer)grantedAuthMap.get(auth);	
		if ( null != auth && grantedAuth != null) {
			grantedAuthString = RoleHelper.getStringAuthValue(grantedAuth);
		} 
		return grantedAuthString;
	}

	/**
	 * Returns whether every granted permission, except workspace group and
	 * workspace individual, is at least MANAGE.
	 * @return
	 */
	public boolean isAdmin() {
		boolean isAdmin = true;
        Iterator i = grantedAuthMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			
			if (e.getKey().equals("/role/workspace_group") || e.getKey().equals("/role/workspace_individual")) {
				continue;
			}
			Integer grantedAuth = (Integer)e.getValue();
			if ( null != grantedAuth) {
				if (grantedAuth.intValue() < RoleHelper.MANAGE_VAL.intValue()) {
					isAdmin = false;
					break;
				}
			}
		}
		return isAdmin;
	}
	
	/**
	 * 
	 * @return true IFF administrative (LIKE isAdmin) while ignoring all workspace permissions
	 */
	private boolean isAdminWithoutWorkspaceCheck() {
		boolean isAdmin = true;
        Iterator i = grantedAuthMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();

			// Unlike isAdmin, this also ignores workspace_administer and /role/workspace. The
			// constructor can therefore judge admin status before the workspace values are
			// settled.
			if (e.getKey().equals("/role/workspace_group") || e.getKey().equals("/role/workspace_individual") 
					|| e.getKey().equals("/role/workspace_administer") || e.getKey().equals("/role/workspace")) {
				continue;
			}
			Integer grantedAuth = (Integer)e.getValue();
			if ( null != grantedAuth) {
				if (grantedAuth.intValue() < RoleHelper.MANAGE_VAL.intValue()) {
					isAdmin = false;
					break;
				}
			}
		}
		return isAdmin;
	}
	void setRoleID(String roleId) {
		this.roleId = roleId;
	}
	
	public String getRoleID() {
		return roleId;
	}	
	public String getRoleDefXml() {
		return roleDefString;
	}
	/**
	 * 
	 * @param superSetRole - the role that is the superset
	 * @return true if the role is a subset of the superset
	 *         false otherwise
	 */
	public boolean isSubSetOf(Role superSetRole) {
		boolean isSubSet = true;
		Map subSetAuths, superSetAuths;
		
		subSetAuths = grantedAuthMap;
		superSetAuths = superSetRole.grantedAuthMap;
		// first check if all the auths are a subset
		isSubSet = doSubSetCheckForAuths(subSetAuths, superSetAuths);	
		if (!isSubSet) 
			return false;
		
		//if the superset is restricted neither by servers
		//nor by visibility groups, then everything matches
		if(!superSetRole.isRestricted() && !superSetRole.isDvgRestricted) {
			return true;
		}
		else {
			// if we are here, then the superset is restricted to some servers
			// or is restricted to some visibility groups
			boolean isSubSetVisibility = true, isSubSetServerGroup = true;
			if(superSetRole.isRestricted){
				isSubSetServerGroup = this.isRestricted && doSubSetCheckForServerGroups(this.serverGroups, superSetRole.serverGroups);
			}
			//now check the visibility groups, if the superset is restricted by them
			if(superSetRole.isDvgRestricted){
				isSubSetVisibility = this.isDvgRestricted && doSubSetCheckForVisibilityGroups(this.visibilityGroups, superSetRole.visibilityGroups);
			}
			
			return isSubSetServerGroup && isSubSetVisibility;
		}
	}
	/**
	 * 
	 * @param subSetAuths - granted auths in the role that is potentially a subset
	 * @param superSetAuths - granted auths in the role that is potentially a superset
	 * @return true if IS a subset, false otherwise
	 */
	private boolean doSubSetCheckForAuths(Map subSetAuths, Map superSetAuths) {
	
		Iterator i = subSetAuths.entrySet().iterator();
		int subSetAuthVal = -1, superSetAuthVal = -1;
	    while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			Integer subSetAuthValueObject, superSetAuthValueObject;
			String subSetAuthKey;
			
			subSetAuthKey = (String)e.getKey();			
			// Workspace group and individual are skipped, but workspace_administer is compared
			// like any other auth. An empty subset map passes.
			if (subSetAuthKey.equals("/role/workspace_group") || subSetAuthKey.equals("/role/workspace_individual")) {
				continue;
			}			
			subSetAuthValueObject = (Integer)e.getValue();
			superSetAuthValueObject = (Integer)superSetAuths.get(subSetAuthKey);
			// A key the subset has but the superset lacks, or a null value in the subset, fails
			// the check.
			if ( null == superSetAuthValueObject) { 
				//subset has a defined auth, but the superset is null - subset is not a subset
				return false;
			} else 
				//subset has a null auth value
				if ( null == subSetAuthValueObject) {
					return false;
				}
				else {
					subSetAuthVal = subSetAuthValueObject.intValue();
					superSetAuthVal = superSetAuthValueObject.intValue();

					if (subSetAuthVal > superSetAuthVal) {
						// does not qualify as a sub set:
						// someone in the sub set role can do something
						// that someone in the super set role cannot do
						return false;
					}
				}
		}
		return true;
	}
	
	
	
	/**
	 * 
	 * @param subSetServerGroups - server groups of the role that is the subset
	 * @param superSetServerGroups - server groups of the super-set role 
	 * @return true if the role is a subset of the superset
	 *         false otherwise
	 */
	private boolean doSubSetCheckForServerGroups(List subSetServerGroups, List superSetServerGroups) {
		
		//if sub set has no groups and super set has some,
		//then the sub set is not a subset of the super set
		if (subSetServerGroups.size() == 0 &&  superSetServerGroups.size() > 0) {
			return false;
		}
		
		for (int i = 0; i < subSetServerGroups.size(); i++) {
			String subSetServerGroup;
			
			subSetServerGroup = (String)subSetServerGroups.get(i);			
			if (false == superSetServerGroups.contains(subSetServerGroup)) {
				// does not qualify as a sub set:
				// someone in the sub set role can access
				// a server group that is not in the superset
				return false;	
			}
		}
		return true;
	}
	
	/**
	 * 
	 * @param subSetVisibilityGroups - visibility groups of the role that is the subset
	 * @param superSetVisibilityGroups - visibility groups of the super-set role 
	 * @return true if the role is a subset of the superset
	 *         false otherwise
	 */
	private boolean doSubSetCheckForVisibilityGroups(List subSetVisibilityGroups, List superSetVisibilityGroups) {
		
		//if sub set has no groups and super set has some,
		//then the sub set is not a subset of the super set
		if (subSetVisibilityGroups.size() == 0
				&&  superSetVisibilityGroups.size() > 0) {
			return false;
		}
		
		for (int i = 0; i < subSetVisibilityGroups.size(); i++) {
			String subSetVisibilityGroup;
			
			subSetVisibilityGroup = (String)subSetVisibilityGroups.get(i);			
			if (false == superSetVisibilityGroups.contains(subSetVisibilityGroup)) {
				// does not qualify as a sub set:
				// someone in the sub set role can access
				// a visibility group that is not in the superset
				return false;	
			}
		}
		return true;
	}
	
	
	// Removes a server group from the role definition and reparses it
	public boolean deleteServerGroup(String serverGroup) {
		// i is the index of the server group
		int i = roleDefString.indexOf(SERVERGROUP + serverGroup + SERVERGROUP_END );
		if (i<0) {
			// not found
			return false;
		}
		String saveRoleDefString = new String(roleDefString);
		StringBuffer sb = new StringBuffer(roleDefString.substring(0,i));
		// The plural open tag is one character longer than the singular, so this length minus 1
		// equals the length of the matched "<serverGroup>name</serverGroup>" text. For the name
		// "a" that is 14+1+14-1 = 28, the full 28-character entry that is cut out.
		sb.append(roleDefString.substring(i+(SERVERGROUPS+serverGroup+SERVERGROUP_END).length()-1));
		roleDefString = sb.toString();
		try{
			roleDefDocument = XMLUtil.getDocument(roleDefString);
			xpathHelper = new CachedXPathHelper(roleDefDocument);
		} catch(Exception ex){
			roleDefString = saveRoleDefString;
			return false;
		}
		
		// Lastly reparse.
		try{
			parseServers(roleDefDocument, xpathHelper);
		} catch(AclException ae) {
			roleDefString = saveRoleDefString;
			return false;
		}
		return true;
	}
	
	// Removes a visibility group from the role definition and reparses it
		public boolean deleteVisibilityGroup(String visibilityGroup) {
			// i is the index of the visibility group
			int i = roleDefString.indexOf(VISIBILITYGROUP + visibilityGroup + VISIBILITYGROUP_END );
			if (i<0) {
				// not found
				return false;
			}
			String saveRoleDefString = new String(roleDefString);
			StringBuffer sb = new StringBuffer(roleDefString.substring(0,i));
			// The plural open tag is one character longer than the singular, so this length minus
			// 1 equals the length of the matched "<visibilityGroup>name</visibilityGroup>" entry
			// that is cut out.
			sb.append(roleDefString.substring(i+(VISIBILITYGROUPS+visibilityGroup+VISIBILITYGROUP_END).length()-1));
			roleDefString = sb.toString();
			try{
				roleDefDocument = XMLUtil.getDocument(roleDefString);
				xpathHelper = new CachedXPathHelper(roleDefDocument);
			} catch(Exception ex){
				roleDefString = saveRoleDefString;
				return false;
			}
			
			// Lastly reparse.
			try{
				parseVisibility(roleDefDocument, xpathHelper);
			} catch(AclException ae) {
				roleDefString = saveRoleDefString;
				return false;
			}
			return true;
		}	
	
       // Adds a server group to the role definition and reparses it
        public boolean addServerGroup(String serverGroup) {

                // i is the index of the server groups END
                int i = roleDefString.indexOf(SERVERGROUPS_END );
                if (i<0) {
                        // not found
                        return false;
                }
                String saveRoleDefString = new String(roleDefString);
                StringBuffer sb = new StringBuffer(roleDefString.substring(0,i));
                sb.append(SERVERGROUP);
                sb.append(escapeXmlText(serverGroup));
                sb.append(SERVERGROUP_END);
                sb.append(roleDefString.substring(i));
                roleDefString = sb.toString();
                try{
                        // The name is inserted with markup characters escaped. If the parse still
                        // fails here, the previous string is restored and false is returned.
                        roleDefDocument = XMLUtil.getDocument(roleDefString);
                        xpathHelper = new CachedXPathHelper(roleDefDocument);
                } catch(Exception ex){
                        roleDefString = saveRoleDefString;
                        return false;
                }

                // Lastly reparse.
                try{
                        parseServers(roleDefDocument, xpathHelper);
                } catch(AclException ae) {
                        roleDefString = saveRoleDefString;
                        return false;
                }
                return true;
        }
        
       /**
        * Adds a visibility group to the role definition and reparses it.
        */
        public boolean addVisibilityGroup(String visibilityGroup) {

                // i is the index of the visibility groups END
                int i = roleDefString.indexOf(VISIBILITYGROUPS_END );
                if (i<0) {
                        // not found
                        return false;
                }
                String saveRoleDefString = new String(roleDefString);
                Document saveRoleDefDocument = roleDefDocument;
                CachedXPathHelper saveXpathHelper = xpathHelper;
                StringBuffer sb = new StringBuffer(roleDefString.substring(0,i));
                sb.append(VISIBILITYGROUP);
                sb.append(escapeXmlText(visibilityGroup));
                sb.append(VISIBILITYGROUP_END);
                sb.append(roleDefString.substring(i));
                roleDefString = sb.toString();
                try{
                        roleDefDocument = XMLUtil.getDocument(roleDefString);
                        xpathHelper = new CachedXPathHelper(roleDefDocument);
                } catch(Exception ex){
                        roleDefString = saveRoleDefString;
                        return false;
                }

                // Lastly reparse.
                try{
                        parseVisibility(roleDefDocument, xpathHelper);
                } catch(AclException ae) {
                        roleDefString = saveRoleDefString;
                        roleDefDocument = saveRoleDefDocument;
                        xpathHelper = saveXpathHelper;
                        return false;
                }
                return true;
        }

	/**
	 * Each output line has the form "roleID","name=VALUE". The roleID argument is written as
	 * given, not this role's id. The line order follows HashMap iteration and is not fixed.
	 */
	public String getAuthReport(String roleID) {
		
		StringBuffer temp = new StringBuffer();
        Iterator j = grantedAuthMap.entrySet().iterator();
		while ( j.hasNext()) {
			Map.Entry e = (Map.Entry)j.next();
		
			String previlege = (String) e.getKey();
			// For a key such as "/role/alerts", the split gives ["", "role", "alerts"], so index 2
			// is "alerts". Every key needs at least two segments after the leading slash.
			previlege = previlege.split("/")[2];	
			
			Integer authVal = (Integer) e.getValue();
			String authString = RoleHelper.getStringAuthValue(authVal);
			
			temp.append("\"");
			temp.append(roleID);
                        temp.append("\",\"");
			temp.append( previlege+"="+authString);
                        temp.append("\"");
			temp.append("\n");
			
		}
		return temp.toString();
	}
	
	public static void main(String args[]) {
    }

public boolean isOldRole() {
	return oldRole;
}
public boolean canViewAlerts() {
	// A missing alerts entry reads as 0 and is compared against VIEW_VAL.
	int grantedAuthValue = getGrantedAuthValue("/role/alerts");
	return ( grantedAuthValue >= RoleHelper.VIEW_VAL.intValue());
}

/**
 * For workspace administration
 * Whether the workspace administer permission is at ADMINISTER level
 * @return
 */
public boolean isWorkspaceAdminister() {
	// This is an exact match on ADMINISTER, not a minimum level. A missing entry reads as 0.
	return (getGrantedAuthValue("/role/workspace_administer") == RoleHelper.ADMINISTER_VAL.intValue()); 
}

/**
 * For workspace administration
 * Whether the workspace individual permission is at INDIVIDUAL level
 * @return
 */
public boolean isWorkspaceIndividual() {
	// This is an exact match on the INDIVIDUAL level.
	return (getGrantedAuthValue("/role/workspace_individual") == RoleHelper.INDIVIDUAL_VAL.intValue()); 
}


/**
 * For workspace administration
 * Whether the workspace group permission is at GROUP level
 * @return
 */
public boolean isWorkspaceGroup() {
	// This is an exact match on the GROUP level.
	return (getGrantedAuthValue("/role/workspace_group") == RoleHelper.GROUP_VAL.intValue()); 
}

/**
 * @return Role description
 */
public String getDescription() {
	return description;
}

/**
 * @param description
 */
private void setDescription(String description) {
	this.description = description;
}

private static String escapeXmlText(String s) {
	if (s == null) {
		return s;
	}
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
}
/**
 * Whether this Role object has "none" value for /servers permission.
 */
public boolean isServerPermissionNone() {
	int serverPermissionLevelNone = RoleHelper.NONE_VAL.intValue();
	return (getGrantedAuthValue("/role/servers") == serverPermissionLevelNone);
}

}
