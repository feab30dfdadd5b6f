/*
 * Keeps rows of the persisted role table in step with in-memory security roles that are built from
 * role-definition XML. Each public method opens a Tenx context with Tenx.setUp and closes it in a
 * finally block with Tenx.tearDown, so nested calls such as getEntityXML into findByName open
 * nested contexts. create and update copy the description, data visibility groups, server groups,
 * audit user and every permission path onto a row and commit it, with setAuthXmlRoleToTableRole
 * doing the permission translation for both. findAll goes the other way, turning each stored row
 * back into a Role through toXML and the RoleMgr held by the single shared instance.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.ServerGroup;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.RoleMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class RoleTableAdapter extends AbstractEntityTableAdapter<Role, com.ibm.cc.model.Role> {

   static Logger logger = Logger.getLogger(RoleTableAdapter.class.getName());
   /**
    * Permission paths copied onto each row, in insertion order; each entry is both the key passed
    * to Role.getGrantedAuthValueString and the attribute name given to setAuth.
    */
   static List<String> AUTH_ATTRIBUTE_TABLE = new ArrayList<String>();
   
   static {
      AUTH_ATTRIBUTE_TABLE.add("/role/actions");
      AUTH_ATTRIBUTE_TABLE.add("/role/alerts");
      AUTH_ATTRIBUTE_TABLE.add("/role/autorefresh");
      AUTH_ATTRIBUTE_TABLE.add("/role/calendars");
      AUTH_ATTRIBUTE_TABLE.add("/role/consoleTimeout");
      AUTH_ATTRIBUTE_TABLE.add("/role/dvgs");
      AUTH_ATTRIBUTE_TABLE.add("/role/emailLists");
      AUTH_ATTRIBUTE_TABLE.add("/role/functionalauth");
      AUTH_ATTRIBUTE_TABLE.add("/role/initparms");
      AUTH_ATTRIBUTE_TABLE.add("/role/mobileDevice");
      AUTH_ATTRIBUTE_TABLE.add("/role/netmap");
      AUTH_ATTRIBUTE_TABLE.add("/role/processes");
      AUTH_ATTRIBUTE_TABLE.add("/role/reports");
      AUTH_ATTRIBUTE_TABLE.add("/role/roles");
      AUTH_ATTRIBUTE_TABLE.add("/role/rules");
      AUTH_ATTRIBUTE_TABLE.add("/role/scheduledReportGroup");
      AUTH_ATTRIBUTE_TABLE.add("/role/secureplus");
      AUTH_ATTRIBUTE_TABLE.add("/role/servers");
      AUTH_ATTRIBUTE_TABLE.add("/role/slcs");
      AUTH_ATTRIBUTE_TABLE.add("/role/systemSettings");
      AUTH_ATTRIBUTE_TABLE.add("/role/templates");
      AUTH_ATTRIBUTE_TABLE.add("/role/userproxy");
      AUTH_ATTRIBUTE_TABLE.add("/role/users");
      AUTH_ATTRIBUTE_TABLE.add("/role/webAccess");
      
      //CCM workspace permissions -- these are all hard-coded.
      AUTH_ATTRIBUTE_TABLE.add("/role/workspace_group");
      AUTH_ATTRIBUTE_TABLE.add("/role/workspace_individual");
      AUTH_ATTRIBUTE_TABLE.add("/role/workspace_administer");
   }
   /**
    * Lazily created shared adapter; set on the first getInstance call and never reset.
    */
   public static RoleTableAdapter instance;
   private RoleMgr roleMgr;
   
   private RoleTableAdapter(RoleMgr roleMgr) {
      this.roleMgr = roleMgr;
   }
   
   /**
    * The RoleMgr passed on the first call is the one kept; arguments on later calls are ignored
    * because the existing instance is returned unchanged.
    */
   public static RoleTableAdapter getInstance(RoleMgr roleMgr) {
      if (instance == null)
         instance = new RoleTableAdapter(roleMgr);
      
      return instance;
   }
   
   /*
    * This function checks the permissions of the given role.  If the role is not restricted,
    * then it removes the role's row from the table.  If the role is restricted, then it
    * writes the role's row in the table, creating it if there is none.
    */
   public void checkRolePermissionChange(String roleID, Role updatedRole) {
      Tenx.setUp();
      try {
         // A lookup by name; the branches below act on the first row and only delete when exactly
         // one row matched.
         List<com.ibm.tenx.app.admin.user.model.Role> roleTable = com.ibm.cc.model.Role.select().where(com.ibm.cc.model.Role.NAME.isEqualTo(roleID)).execute();
   
         Boolean restricted = false;
         // Either flag is enough, e.g. isRestricted false with isDvgRestricted true still yields
         // restricted = true and a written row.
         if (updatedRole.isRestricted() || updatedRole.isDvgRestricted()) {
            restricted = true;
         }
         
         // there is a row in the table, but the role no longer has restricted permissions, delete the row
         if (roleTable.size() == 1 && !restricted) {
            com.ibm.cc.model.Role role = (com.ibm.cc.model.Role) roleTable.get(0);
            role.delete();
            // Deletion is committed through the current session, whereas the write branch commits
            // the entity itself.
            PersistenceSession.currentSession().commit();
         } else if (restricted) {
            // the role has restricted permissions, so write its row, creating one if needed
            com.ibm.cc.model.Role newRole = roleTable.isEmpty()
                  ? com.ibm.cc.model.Role.newInstance()
                  : (com.ibm.cc.model.Role) roleTable.get(0);
            newRole.setName(roleID);
            newRole.setDescription(updatedRole.getDescription());
            // Only name, description and permission attributes are written here; groups and
            // created/modified user are left as they are on an existing row.
            setAuthXmlRoleToTableRole(updatedRole, newRole);
            newRole.commit();
         }
      } finally {
         Tenx.tearDown();
      }
   }

  
   
   public com.ibm.cc.model.Role create(Role role) throws SCCException {
	   // Timestamps t1 to t6 split the elapsed time into Tenx setup, select, instance creation,
	   // building and commit for the debug log in the finally block.
	   logger.debug("RoleTableAdapter.create() called for role \n" + role.getRoleDefXml());
	   long startt = System.currentTimeMillis();
	   long t1 = 0;
	   long t2 = 0;
	   long t3 = 0;
	   long t4 = 0;
	   long t5 = 0;
	   long t6 = 0;
	   
	   Tenx.setUp();
	   try {
		   t1 = System.currentTimeMillis();
		   List<com.ibm.tenx.app.admin.user.model.Role> tableRole = com.ibm.cc.model.Role.select().where(com.ibm.cc.model.Role.NAME.isEqualTo(role.getRoleID())).execute();
		   t2 = System.currentTimeMillis();
		   // Any existing row with this name rejects the create with CROL006E, so create never
		   // overwrites.
		   if(!tableRole.isEmpty())
			   throw new AclException(new EngineMessage("CROL006E", role.getRoleID()));

		   com.ibm.cc.model.Role newRole = com.ibm.cc.model.Role.newInstance();
		   t3 = System.currentTimeMillis();
		   newRole.setName(role.getRoleID());
	      // A null description leaves the new row's description unset, unlike update, which writes
	      // an empty string.
	      if(null != role.getDescription())
	         newRole.setDescription(role.getDescription());
		   List<String> dvglist = role.getVisibilityGroups();
		   Set<DataVisibilityGroup> dvgSet = new HashSet<DataVisibilityGroup>();
		   for(int i = 0; i < dvglist.size(); i++)
		   {
			   List<DataVisibilityGroup> dvgs = DataVisibilityGroup.select().where(DataVisibilityGroup.NAME.isEqualTo(dvglist.get(i))).execute();
			   // Each listed group name must match exactly one visibility group; zero or several
			   // matches abort the whole create with CROL041E before anything is committed.
			   if(dvgs.size() != 1)
				   throw new AclException(new EngineMessage("CROL041E", role.getRoleID(), dvglist.get(i)));
			   DataVisibilityGroup dvg = dvgs.get(0);
			   // Repeated names in the list collapse into one entry because the groups are
			   // gathered in a HashSet.
			   dvgSet.add(dvg);
		   }
		   newRole.setDataVisibilityGroups(dvgSet);
	      
		   List<String> sglist = role.getServerGroups();
		   Set<ServerGroup> sgSet = new HashSet<ServerGroup>();
		   for(int i = 0; i < sglist.size(); i++)
		   {
		      List<ServerGroup> sgs = ServerGroup.select().where(ServerGroup.NAME.isEqualTo(sglist.get(i))).execute();
		      // Same rule for server groups: an unknown or ambiguous name throws CROL026E.
		      if(sgs.size() != 1)
		         throw new AclException(new EngineMessage("CROL026E", role.getRoleID(), sglist.get(i)));
		      ServerGroup sg = sgs.get(0);
		      sgSet.add(sg);
		   }
		   newRole.setServerGroups(sgSet);
	
		   newRole.setCreatedBy(getLoginUser());

	      setAuthXmlRoleToTableRole(role, newRole);
		  t4 = System.currentTimeMillis();

	      newRole.commit();
	      t5 = System.currentTimeMillis();
	      return newRole;
	   }finally {
		   t6 = System.currentTimeMillis();
		   // When an exception skips later assignments, those timestamps stay 0 and their
		   // differences in this message come out negative.
		   logger.debug("RoleTableAdapter.create() times " +
				   " total = " + (t6-startt) + 
				   "  newRole.commit() = " + (t5-t4) + "  building role = " + (t4-t3) + "  newInstance = " + (t3-t2) +  "  select = " + (t2-t1) + "  tenx setup = " + (t1-startt));
		   Tenx.tearDown();
	   }
    
   }
   
   public com.ibm.cc.model.Role update(Role role) throws SCCException {

      logger.debug("RoleTableAdapter.update() called for role \n" + role.getRoleDefXml());
      
      Tenx.setUp();
      try {
	      List<com.ibm.tenx.app.admin.user.model.Role> tableRole = com.ibm.cc.model.Role.select().where(com.ibm.cc.model.Role.NAME.isEqualTo(role.getRoleID())).execute();
	      
	      // Update requires exactly one existing row; none or several throws CROL008E.
	      if(tableRole.size() != 1)
	    	  throw new AclException(new EngineMessage("CROL008E", role.getRoleID()));
	      
	      com.ibm.cc.model.Role updatedRole = (com.ibm.cc.model.Role) tableRole.get(0);
	      
	      updatedRole.setName(role.getRoleID());
	
	      if(null != role.getDescription())
	         updatedRole.setDescription(role.getDescription());
	      else
	         updatedRole.setDescription("");
	      
	      List<String> dvglist = role.getVisibilityGroups();
	      Set<DataVisibilityGroup> dvgSet = new HashSet<DataVisibilityGroup>();
	      for(int i = 0; i < dvglist.size(); i++)
	      {
			   List<DataVisibilityGroup> dvgs = DataVisibilityGroup.select().where(DataVisibilityGroup.NAME.isEqualTo(dvglist.get(i))).execute();
			   // Unlike create, unknown or ambiguous group names are skipped silently, so the
			   // stored set can be smaller than the requested list.
			   if(dvgs.size() == 1)
			   {
			     DataVisibilityGroup dvg = dvgs.get(0);
			     dvgSet.add(dvg);
			   }
	      }
	      updatedRole.setDataVisibilityGroups(dvgSet);
	      
	      List<String> sglist = role.getServerGroups();
	      Set<ServerGroup> sgSet = new HashSet<ServerGroup>();
	      for(int i = 0; i < sglist.size(); i++)
	      {
	         List<ServerGroup> sgs = ServerGroup.select().where(ServerGroup.NAME.isEqualTo(sglist.get(i))).execute();
	         if(sgs.size() == 1)
	         {
	           ServerGroup sg = sgs.get(0);
	           sgSet.add(sg);
	         }
	      }
	      updatedRole.setServerGroups(sgSet);
	   
	      updatedRole.setModifiedBy(getLoginUser());
	      
	      setAuthXmlRoleToTableRole(role, updatedRole);
	      
	      updatedRole.commit();
         return updatedRole;
      } 
      finally {
         Tenx.tearDown();
      }
   }

   /**
    * Builds an XPath helper over the role XML when it parses; on any failure the helper stays null
    * and the loop below falls back to fixed values instead of reading the document.
    */
   private void setAuthXmlRoleToTableRole(Role xmlRole, com.ibm.cc.model.Role tableRole) {
      
      Document roleDefDocument = null;
      CachedXPathHelper xpathHelper = null;
      try {
         String roleDefXml = xmlRole.getRoleDefXml();
         roleDefDocument = XMLUtil.getDocument(roleDefXml);
         xpathHelper = new CachedXPathHelper(roleDefDocument);
      } catch (Throwable t) {
         logger.warn("Unable to create CachedXPathHelper for role "  + xmlRole.getRoleID () + ". " +
            " Need to validate permissions given for this role.  xmlDef = " + xmlRole.getRoleDefXml(), t);
      }		        

      Iterator iterator = AUTH_ATTRIBUTE_TABLE.iterator();
      while (iterator.hasNext()) {

         String attr = (String) iterator.next();
         String value = xmlRole.getGrantedAuthValueString(attr);
         
         // Autorefresh maps the granted level to stored codes: none becomes man, view becomes
         // arview, and manage becomes the string at /role/autorefresh in the XML, or arman when
         // the XML could not be parsed.
         if ("/role/autorefresh".equals(attr)) {
            if ("manage".equals(value)) {
               value = "arman";
               if (xpathHelper != null) {
                  value = xpathHelper.getStringVal("/role/autorefresh");
               }
            }
            // This check runs after the manage branch, so a value read from the XML is also
            // translated, e.g. an XPath result of none is stored as man.
            if ("none".equals(value)) {
               value = "man";
            } else if ("view".equals(value)) {
               value = "arview";
            }
         } else if ("/role/consoleTimeout".equals(attr)) {
            // Console timeout: view is stored as usesysset; manage is replaced by the string at
            // /role/consoleTimeout, or stays manage when no helper exists; other values pass
            // through.
            if ("view".equals(value)) {
               value = "usesysset";
            } else if ("manage".equals(value)) {
               if (xpathHelper != null) {
                  value = xpathHelper.getStringVal("/role/consoleTimeout");
               }
            }
         }
         
         //Account for hard-coded CCM workspace permissions.
         if (null != attr && attr.startsWith("/role/workspace") && !attr.equals("/role/workspace")) {
            if (null != value && value.startsWith("workspace")) {
               value = "true";
            }
            else {
               value = "false";
            }
         }
         
         // Called for every entry of the table, so each permission attribute is rewritten on every
         // create and update.
         tableRole.setAuth(attr, value);
      }
   }

   public void delete(String roleId) {
	   logger.debug("RoleTableAdapter.delete() called for role Id: " + roleId);
      
	   Tenx.setUp();
      try {
	      List<com.ibm.tenx.app.admin.user.model.Role> tableRole = com.ibm.cc.model.Role.select().where(com.ibm.cc.model.Role.NAME.isEqualTo(roleId)).execute();		
	
	      // Only an exact single match is deleted; a missing name or duplicate rows leave the
	      // table untouched without an error.
	      if(tableRole.size() == 1)
	      {
	    	  com.ibm.cc.model.Role role = (com.ibm.cc.model.Role) tableRole.get(0);
	    	  role.delete();
	    	  PersistenceSession.currentSession().commit();
	      }
      }finally {
         Tenx.tearDown();
      }
   }

   public com.ibm.cc.model.Role findByName(String name) {
      Tenx.setUp();
      try {
         return findByNameInternal(name);
      }finally {
         Tenx.tearDown();
      }
   }
   
   /*
    * This function returns the list of roles from the database
    */
   private List<com.ibm.cc.model.Role> listTenxEntities() {
	   List<com.ibm.cc.model.Role> roles = new ArrayList<com.ibm.cc.model.Role>();
	   List<com.ibm.tenx.app.admin.user.model.Role> pacRoles = new ArrayList<com.ibm.tenx.app.admin.user.model.Role>();
	   Tenx.setUp();
	   try {
		   // Selects every role row without a filter; null entries are skipped and the rest are
		   // cast to the model Role type.
		   pacRoles = com.ibm.cc.model.Role.select().execute();
		   if (pacRoles != null && pacRoles.size() > 0){
			   for (int i = 0; i < pacRoles.size(); i ++) {
				   com.ibm.tenx.app.admin.user.model.Role pacRole = pacRoles.get(i);
				   if (pacRole != null) {
					   roles.add((com.ibm.cc.model.Role) pacRole);
				   }
			   }
		   }
	   } finally {
		  Tenx.tearDown();
	   }

	   return roles;
   }
   public List<Role> findAll() {

	   List<Role> roles = new ArrayList<Role>();
	   Tenx.setUp();
	   try {
		   // listTenxEntities opens its own nested Tenx context inside this one.
		   List<com.ibm.cc.model.Role> entities = listTenxEntities();
		   for (com.ibm.cc.model.Role entity : entities) {
			   String roleDefXml = "";
			   try {
				   // A failure in toXML is caught by the outer handler, which only logs, so the
				   // row is neither returned nor marked invalid and the log shows an empty XML
				   // string.
				   roleDefXml = toXML(entity);
				   try {
					   Role role = roleMgr.buildRoleFromDB(roleDefXml);			   
					   roles.add(role);
					   // A row that now converts successfully loses any earlier invalid status.
					   if (entity.isStatusInvalid()) {
						   entity.markValid();
					   }

				   }
				   catch(Exception e) {
					   logger.error("Cannot convert xml to com.obbenor.scc.agent.services.security.Role \n" + roleDefXml);
					   // A conversion failure marks the row invalid twice: through the inherited
					   // markInvalid overload with LOAD_INVALID and the cause, and directly on the
					   // entity; the role is left out of the result.
					   markInvalid(entity, AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, entity.getName(), e, true);
					   entity.markInvalid();
				   }
			   } catch (Exception e) {
				   logger.error("Cannot convert xml to Role \n" + roleDefXml);
			   }
		   }
		   return roles;
	   }
	   finally {
	      Tenx.tearDown();
	   }
   }
  
	/**
	 * Get an entity's XML representation
	 * 
	 * @param roleName 
	 * @return xml, or null if no role has that name
	 */
	public String getEntityXML(String roleName)  {
	      Tenx.setUp();
	      try {	   
			// findByName opens another Tenx context nested inside this one.
			com.ibm.cc.model.Role role = findByName(roleName);
			if(role == null)
				return null;
			return toXML(role);
	      }finally {
	         Tenx.tearDown();
	      }
	}
	
	/**
	 * Only changes the given entity's status inside a Tenx context; no lookup is done.
	 */
	public void markInvalid(com.ibm.cc.model.Role role) {
   	Tenx.setUp();
      try {
   		role.markInvalid();
      }finally {
         Tenx.tearDown();
      }  	
	}
	
	public void markValid(String roleName) {
	   	Tenx.setUp();
	      try {
				com.ibm.cc.model.Role role = findByNameInternal(roleName);
				// Unknown names and rows that are already valid are left alone.
				if (role != null && role.isStatusInvalid())
					role.markValid();    
	      }finally {
	         Tenx.tearDown();
	      }  
		
	}
	
	private com.ibm.cc.model.Role findByNameInternal(String roleName) {
		List<com.ibm.tenx.app.admin.user.model.Role> roles;  
	      Tenx.setUp();
		  try {	   
			  roles = com.ibm.cc.model.Role.select().where(com.ibm.cc.model.Role.NAME.isEqualTo(roleName)).execute();
			  
			  // When several rows share the name, the first one returned by the query is used; an
			  // empty or null result gives null.
			  if (roles != null && roles.size() > 0)
				  return (com.ibm.cc.model.Role) roles.get(0);
			  else 
				  return null;
	      }finally {
	         Tenx.tearDown();
	      }
	}
}
