/*
 * Announces changes to roles, users and server groups. Each helper builds an EngineMessage from a
 * message code, the object ID and the login ID. It broadcasts that message through
 * ServiceUtil.broadcastEvent, with the AccessControl instance as the source, then writes an audit
 * record with the old and new definitions. A broadcast failure is only logged, so the audit write
 * still happens. An audit failure is not caught and reaches the caller. Create records pass null
 * as the old definition, and delete records pass null as the new one.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.util.List;

/**
 * Internal utility class.
 */
public class AccessControlUtil {
    // Private data
    private static final Logger logger = Logger.Factory.getLogger(AccessControlUtil.class);

	/**
	 * roleDefXml is never read; only roleID, loginID and the two definitions reach the event and
	 * the audit record.
	 */
	public static void generateRoleUpdateEvent(String roleDefXml, String loginID, String roleID, 
			                                   AccessControl source, String oldDef, String newDef) {
		EngineMessage msg = new EngineMessage("CROL018E", roleID, loginID); 
		try {
			// The try covers only the broadcast. When it throws, the exception is logged and the
			// audit write below still runs.
			ServiceUtil.broadcastEvent(source, 12, msg, "Role", "update", roleID, source);
		} catch (Exception ex) {
			logger.error(ex);
		}
		
		// Sits outside the try, so an exception from getAuditLogService or log propagates to the
		// caller.
		SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.ROLE, roleID, OperationTypes.UPDATE,
			"CROL018E", msg.getMessage(), oldDef, newDef);
	}


	/**
	 * A null list returns quietly. Each element is cast to Role, and its current definition is
	 * recorded as the old definition with null as the new one.
	 */
	public static void generateRoleUpdateEvent(List rolesList, String loginID, AccessControl source) {
		try {
			if (null == rolesList) {
				return;
			}
	
			// The catch surrounds the whole loop. A failure on one element, such as a non-Role
			// entry causing ClassCastException, is logged and stops the remaining roles, while
			// roles already handled keep their events.
			for (int i = 0; i < rolesList.size(); i++) {
				Role role = (Role) rolesList.get(i);
				generateRoleUpdateEvent(role.getRoleDefXml(), loginID, role.getRoleID(), 
						source, role.getRoleDefXml(), null);
	
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
	}
	
	
	/**
	 * userDefXml is not used; the audit record takes oldDef and newDef.
	 */
	public static void generateUserUpdateEvent(String userDefXml, 
											   String loginID, 
											   String updatedUserID, 
											   AccessControl accessControl, 
											   String oldDef, 
											   String newDef) { 
		EngineMessage msg = new EngineMessage("CUSR031E", updatedUserID, loginID); 
		try {
			ServiceUtil.broadcastEvent(accessControl, 12, msg, "User", "update", updatedUserID, accessControl);
		} catch (Exception ex) {
			logger.error(ex);
		}
		SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.USER, updatedUserID, OperationTypes.UPDATE,
				"CUSR031E", msg.getMessage(), oldDef, newDef);
	}
	
  	public static void generateDeleteUserEvent(String aUserID, String loginID, AccessControl accessControl, String oldDef) {
  		EngineMessage msg = new EngineMessage("CUSR032E", aUserID, loginID); 
		try {
			ServiceUtil.broadcastEvent(accessControl, 12, msg, "User", "delete", aUserID, accessControl);
		} catch (Exception ex) {
			logger.error(ex);
		}

		SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.USER, aUserID, OperationTypes.DELETE,
    			"CUSR032E", msg.getMessage(), oldDef, null);
    }


  	/**
  	 * Catches Throwable, unlike the sibling helpers that catch Exception, so even an Error from
  	 * the broadcast is logged and the audit write still runs.
  	 */
  	public static void generateServerGroupCreateEvent(String serverGroupID, String loginID, AccessControl accessControl, 
              String def) {
		EngineMessage msg = new EngineMessage("CGRP012I", serverGroupID,loginID);
		try {
			ServiceUtil.broadcastEvent(accessControl, 12, msg, "Server Group", "create", serverGroupID, accessControl);
		} catch (Throwable ex) {
			logger.error(ex);
		}
		
		SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.SERVER_GROUP, serverGroupID, OperationTypes.CREATE,
		"CGRP012I", msg.getMessage(), null, def);
	}

        public static void generateServerGroupUpdateEvent(String serverGroupID, String loginID, 
                AccessControl accessControl,
                String oldDef, String newDef) {
            EngineMessage msg = new EngineMessage("CGRP013I", serverGroupID,loginID);
        	try {
        		ServiceUtil.broadcastEvent(accessControl, 12, msg, "Server Group", "update", serverGroupID, accessControl);
            } catch (Exception ex) {
        	    logger.error(ex);
            }
 
        	SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.SERVER_GROUP, serverGroupID, OperationTypes.UPDATE,
               			"CGRP013I", msg.getMessage(), oldDef, newDef);
      }

  	public static void generateServerGroupDeleteEvent(String serverGroupID, String loginID, AccessControl accessControl,
                                                  String oldDef) {
		EngineMessage msg = new EngineMessage("CGRP014I", serverGroupID,loginID);
    	try {
			ServiceUtil.broadcastEvent(accessControl, 12, msg, "Server Group", "delete", serverGroupID, accessControl);
        } catch (Exception ex) {
    	    logger.error(ex);
        }
       	
        SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.SERVER_GROUP, serverGroupID, OperationTypes.DELETE,
               			"CGRP014I", msg.getMessage(), oldDef, null);
  }


	public static void generateRoleCreateEvent(String roleID, String loginID, AccessControl source, String def) {
		// Unlike the other helpers, the broadcast message also carries the definition as a fourth
		// argument.
		EngineMessage msg = new EngineMessage("CROL017E", roleID, loginID, def); 
		try {
			ServiceUtil.broadcastEvent(source, 12, msg, "Role", "create", roleID, source);
		} catch (Exception re) {
			logger.error(re);
		}

		// Rebuilds the message with an empty string in place of the definition for the audit text.
		// The definition is still recorded separately as the new value.
		msg = new EngineMessage("CROL017E", roleID, loginID, "");
		SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.ROLE, roleID, OperationTypes.CREATE,
			"CROL017E", msg.getMessage(), null, def);
	}


   	/**
   	 * Same pattern as the role variant, but the broadcast message carries only the user and login
   	 * IDs.
   	 */
   	public static void generateUserCreateEvent(String createdUserID, String loginID, AccessControl accessControl, String def) {

		EngineMessage msg = new EngineMessage("CUSR030E", createdUserID, loginID); 
		try {
			ServiceUtil.broadcastEvent(accessControl, 12, msg, "User", "create", createdUserID, accessControl);
		} catch (Exception re) {
			logger.error(re);
		}
		SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.USER, createdUserID, OperationTypes.CREATE,
				"CUSR030E", msg.getMessage(), null, def);
	}
}
