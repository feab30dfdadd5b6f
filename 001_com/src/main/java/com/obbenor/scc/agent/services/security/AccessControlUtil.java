/*
 * Reports role, user and server-group changes in two steps: ServiceUtil.broadcastEvent sends an
 * event built from an EngineMessage, then the audit log service records who made the change with
 * the old and new definitions. A failed broadcast is logged and the audit entry is still written;
 * the audit call sits outside the try block, so its exceptions reach the caller. decryptPassword
 * chooses between two password managers depending on whether TenxRuntime is initialised.
 */
package com.obbenor.scc.agent.services.security;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.security.WebRootPassMgr;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.util.List;

/**
 * Utility methods for broadcasting and auditing access control events.
 */
public class AccessControlUtil {
    
    /**
     * Shared by every method; broadcast and decryption failures end up here instead of being
     * rethrown.
     */
    private static final Logger logger = Logger.Factory.getLogger(AccessControlUtil.class);

    /**
     * A static wrapper around generating a "role update" event.
     */
    public static void generateRoleUpdateEvent(String aRoleDefXml, String aLoginID, String aRoleID, AccessControl source, String oldDef, String newDef) {
    	
        // Log message
    	EngineMessage msg = new EngineMessage("CROL018E", aRoleID, aLoginID);
        
        // Catching here keeps a broadcast failure from blocking the audit entry below.
        try {
            ServiceUtil.broadcastEvent(source, 12, msg, "Role", "update", aRoleID, source);
        }
        catch (Exception ex) {
        	logger.error(ex);
        }
		// The audit entry stores both definitions so that the change can be compared later.
		SCCAgentContext.getAuditLogService().log(aLoginID, ObjectTypes.ROLE, aRoleID, OperationTypes.UPDATE, "CROL018E",
                msg.getMessage(), oldDef, newDef);
    }
    
    /**
     * Generates a "role update" event for each Role in the list.
     * @param aRolesList a list of Role objects
     */
    public static void generateRoleUpdateEvent(List aRolesList, String aLoginID, AccessControl source) {
        
    	try {
            // A null list ends the method without events; an empty list simply skips the loop.
            if (null == aRolesList) return;
            
            for (int i=0; i < aRolesList.size(); i++) {
                // An element that is not a Role throws ClassCastException, which is caught below,
                // so the remaining roles get no event. Audit failures from the nested call are
                // also caught here, unlike in the single-role overload.
                Role role = (Role)aRolesList.get(i);
                generateRoleUpdateEvent(role.getRoleDefXml(), aLoginID, role.getRoleID(), source, role.getRoleDefXml(), null);
            }
    	}
        catch (Exception ex) {
        	logger.error(ex);
        }
    }
    
    /**
     * A static wrapper around generating a "user update" event.
     */
    public static void generateUserUpdateEvent(String aUserDefXml, String aLoginID, String userUpdated, AccessControl accessControl, String oldDef, String newDef) {
        
        // Log message
    	EngineMessage msg = new EngineMessage("CUSR031E", userUpdated, aLoginID);
        
        try {
        	
           ServiceUtil.broadcastEvent(accessControl, 12, msg, "User", "update", userUpdated, accessControl);
        }
        catch (Exception ex) {
        	logger.error(ex);
        }
        
    	SCCAgentContext.getAuditLogService().log(aLoginID, ObjectTypes.USER, userUpdated, OperationTypes.UPDATE, "CUSR031E",
                msg.getMessage(), oldDef, newDef);
    }
    
    /**
     * The audit entry has no new definition, because the user no longer exists.
     */
    public static void generateDeleteUserEvent(String aChangeID, String aLoginID, AccessControl accessControl, String oldDef) {
        
        // Log message
    	EngineMessage msg = new EngineMessage("CUSR032E", aChangeID, aLoginID);

        try {
        	
           ServiceUtil.broadcastEvent(accessControl, 12, msg, "User", "delete", aChangeID, accessControl);
        }
        catch (Exception ex) {
        	logger.error(ex);
        }
        
    	SCCAgentContext.getAuditLogService().log(aLoginID, ObjectTypes.USER, aChangeID, OperationTypes.DELETE, "CUSR032E",
                msg.getMessage(), oldDef, null);
    }
    
    public static void generateServerGroupCreateEvent(String aChangeID, String aLoginID, AccessControl acl, String serverGroupDefXML) {
        EngineMessage msg = new EngineMessage("CGRP012I", aChangeID, aLoginID);

        // Unlike the other methods, this catches Throwable, so Errors from the broadcast are
        // logged too and the audit still runs.
        try {
        	
           ServiceUtil.broadcastEvent(acl, 12, msg, "Server Group", "create", aChangeID, acl);
        }
        catch (Throwable ex) {
        	logger.error(ex);
        }
        
        // The old definition is null because the group did not exist before.
        SCCAgentContext.getAuditLogService().log(aLoginID, ObjectTypes.SERVER_GROUP, aChangeID, OperationTypes.CREATE, "CGRP012I",
    			msg.getMessage(), null, serverGroupDefXML);
    }

    public static void generateServerGroupUpdateEvent(String aChangeID, String aLoginID, AccessControl acl, String oldDef, String newDef) {
        
        // Log message
    	EngineMessage msg = new EngineMessage("CGRP013I", aChangeID, aLoginID);

        try {
        	
           ServiceUtil.broadcastEvent(acl, 12, msg, "Server Group", "update", aChangeID, acl);
        }
        catch (Exception ex) {
        	logger.error(ex);
        }
        
        // System server groups are not audited
        if (!AccessControl.getInstance().getSystemServerGroupIDs().contains(aChangeID)) {
        
        	// The system-group set comes from the AccessControl singleton, not from acl. A system
        	// group is still broadcast above but gets no audit entry.
        	SCCAgentContext.getAuditLogService().log(aLoginID, ObjectTypes.SERVER_GROUP, aChangeID, OperationTypes.UPDATE, "CGRP013I",
                msg.getMessage(), oldDef, newDef); 
        } 
    }
    
    public static void generateServerGroupDeleteEvent(String aChangeID, String aLoginID, AccessControl acl, String oldDef) {
        
        // Log message
    	EngineMessage msg = new EngineMessage("CGRP014I", aChangeID, aLoginID);
        
        try {
        	
           ServiceUtil.broadcastEvent(acl, 12, msg, "Server Group", "delete", aChangeID, acl);
        }
        catch (Exception ex) {
        	logger.error(ex);
        }
        
       	// Unlike the update event, deletion is audited for system server groups as well.
       	SCCAgentContext.getAuditLogService().log(aLoginID, ObjectTypes.SERVER_GROUP, aChangeID, OperationTypes.DELETE, "CGRP014I",
                msg.getMessage(), oldDef, null);         
    }
    
    
    public static void generateRoleCreateEvent(String aChangeID, String aLoginID, AccessControl source, String roleDefXML) {
    	
		// Log message.
    	EngineMessage msg = new EngineMessage("CROL017E", aChangeID, aLoginID, roleDefXML); 
		// The broadcast message carries the full role XML as its fourth argument.
		try {
			
			ServiceUtil.broadcastEvent(source, 12, msg, "Role", "create", aChangeID, source);
		}
		catch (Exception re) {
			logger.error(re);
		}
		
		// Rebuilt without the role XML, so the audit message text omits the definition, which is
		// logged only as the new value.
		msg = new EngineMessage("CROL017E", aChangeID, aLoginID, ""); 
		
		SCCAgentContext.getAuditLogService().log(aLoginID, ObjectTypes.ROLE, aChangeID, OperationTypes.CREATE, "CROL017E",
				msg.getMessage(), null, roleDefXML);      
    }
    
    public static void generateUserCreateEvent(String aChangeID, String aLoginID, AccessControl accessControl, String userDefXML) {
    	    	       
        EngineMessage msg = new EngineMessage("CUSR030E", aChangeID, aLoginID);
        
		try {
			
			ServiceUtil.broadcastEvent(accessControl, 12, msg, "User", "create", aChangeID, accessControl);
		}
		catch (Exception re) {
			logger.error(re);
		}
		
		SCCAgentContext.getAuditLogService().log(aLoginID, ObjectTypes.USER, aChangeID, OperationTypes.CREATE, "CUSR030E",
				msg.getMessage(), null, userDefXML);      
    }
    
    /**
     * Returns the clear password as a String, or null if decryption throws on either path.
     */
    public static String decryptPassword(String encryptedPassword ) {
        
        // Without an initialised TenxRuntime, the Tenx setup used below is skipped and RootPassMgr
        // is used directly.
        if (!TenxRuntime.isInitialized()) {
            try {
                return new String(RootPassMgr.decryptPassword(encryptedPassword, true));
            }
            catch (Exception e) {
                logger.error(e);
            }
            
            return null;
        }
            
        // setUp is paired with tearDown in the finally block, so teardown runs even when
        // decryption throws.
        Tenx.setUp();
        
        String aString = null;
        try {
            WebRootPassMgr wrpm = WebRootPassMgr.getInstance();
        	aString = wrpm.decryptPassword(encryptedPassword);
        } catch (Exception e) {
        	logger.error(e);
        } finally {
        	Tenx.tearDown();
        }
        
        // Still null here if getInstance or decryptPassword threw.
        return aString;
    }   
}
