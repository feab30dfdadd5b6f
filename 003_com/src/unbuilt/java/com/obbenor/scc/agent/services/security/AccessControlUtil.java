/*
 * Publishes notifications and audit records for changes to users, roles and server groups, and
 * handles password decryption, salting and hashing for the agent. Each event method builds an
 * EngineMessage from a message code and IDs, broadcasts it through ServiceUtil with the given
 * source, logs and swallows any broadcast failure, and then writes an audit entry with the old and
 * new definitions. The server group methods ask isJustToNotifyGUI whether to skip that audit
 * entry. The password helpers use WebRootPassMgr, wrapped in Tenx.setUp and tearDown, when
 * TenxRuntime is initialized and RootPassMgr otherwise, and return null on failure. hashPassword
 * also keeps a running total and per-stack-trace counts, which the two getters at the end read
 * back.
 */
package com.obbenor.scc.agent.services.security;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.security.WebRootPassMgr;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccessControlUtil {

	
	private static final Logger logger = Logger.Factory.getLogger(AccessControlUtil.class);
	
	// To keep track of count of password hashes per caller stack trace
	private static long passwordHashCount = 0;
	/**
	 * Maps each stack trace string from Util.stackTrace to the number of hashPassword calls made
	 * from it. It gains one key per distinct trace and nothing in this class removes entries. The
	 * map also serves as the lock for both tracking fields.
	 */
	private static Map<String, Integer> passwordHashCallers = new HashMap <String, Integer>(); 
	
	public static void generateRoleUpdateEvent(String roleDefXml, 
												String loginID, 
												String roleID, 
												AccessControl source,
												String oldDef,
												String newDef) {
		// The message is built before the broadcast so that the same text reaches the audit log.
		// The catch only logs, so the audit entry is written even when broadcasting throws.
		EngineMessage msg = new EngineMessage("CROL018E", roleID, loginID);
		try {
			ServiceUtil.broadcastEvent(source,12,msg,"Role","update",roleID,source);
		} catch (Exception ex) {
			logger.error(ex);
		}
		// Unlike the server group methods, role and user events are audited without consulting
		// isJustToNotifyGUI. The roleDefXml argument is not used here.
		SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.ROLE, roleID, OperationTypes.UPDATE, "CROL018E", msg.getMessage(),
			oldDef,newDef);
	}
	/*
	 	Generates an update event for every role in the list.
	 */
	public static void generateRoleUpdateEvent(List rolesList, 
					String loginID, 														 
					AccessControl source) {
		try {
			// A null list produces no events and no error.
			if (null == rolesList)
				return;
			for (int i=0;i<rolesList.size();i++) {
				// Each role is passed its current definition as oldDef and null as newDef. An
				// exception on any element, such as a failed cast, ends the loop, so the remaining
				// roles get no event.
				Role role = (Role)rolesList.get(i);
				generateRoleUpdateEvent(role.getRoleDefXml(), loginID, 
						role.getRoleID(), source, role.getRoleDefXml(), null);
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
	}
	public static void generateUserUpdateEvent(String userDefXml, 
												String loginID, 
												String updatedUserID, 
												AccessControl accessControl,
												String oldDef,
												String newDef) {
		EngineMessage msg = new EngineMessage("CUSR031E", updatedUserID, loginID);
		try {
			ServiceUtil.broadcastEvent(accessControl,12,msg,"User","update",updatedUserID,accessControl);
		} catch (Exception ex) {
			logger.error(ex);
		}
		SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.USER, updatedUserID, OperationTypes.UPDATE, "CUSR031E", msg.getMessage(),
			oldDef,newDef);
	}
	public static void generateDeleteUserEvent(String aUserID, 
												String loginID, 
												AccessControl accessControl,
													String oldDef) {
		// The audit entry records oldDef as the prior state and null as the new one, marking a
		// removal.
		EngineMessage msg = new EngineMessage("CUSR032E", aUserID, loginID);
		try {
			    ServiceUtil.broadcastEvent(accessControl,12,msg,"User","delete",aUserID,accessControl);
	
		} catch (Exception ex) {
			logger.error(ex);
		}
		SCCAgentContext.getAuditLogService().log(loginID, ObjectTypes.USER, aUserID, OperationTypes.DELETE, "CUSR032E", msg.getMessage(),
			oldDef,null);
	}

	/*
	 * This method returns true when the event should only be routed to the gui
	 * and no audit log event generated: a cluster event is being processed and
	 * either the controller is not active or the event does not come from the
	 * event repository or the web client.
	 */
	public static boolean isJustToNotifyGUI() {
		// Decision trace: with no current cluster event the result is false. With a cluster event
		// and an inactive controller it is true. With an active controller it is false when the
		// event comes from the event repository or the web client, and true otherwise.
		boolean justToNotifyGUI = false;
		ClusterEvent clusterEvent = ClusterEvent.currentEvent();
		if (clusterEvent != null) {
			if (Controller.getInstance().isActive()) {
				if (!ServerUtil.isSourceEventRepository(clusterEvent)
						&& !ServerUtil.isSourceWebClient(clusterEvent)) {
					justToNotifyGUI = true;
				}
			} else {
				justToNotifyGUI = true;
			}
		}
		
		if (logger.isDebug()) {
			String msg = "isJustToNotifyGUI() returning " + justToNotifyGUI + ".  ClusterEvent = " +clusterEvent;
			if (clusterEvent != null) {
				// The two source checks are evaluated again here only to enrich the debug text and
				// do not affect the result.
				msg = msg + ",   isSourceEventRepository() = " + ServerUtil.isSourceEventRepository(clusterEvent) 
					+  ", isSourceWebClient() = " + ServerUtil.isSourceWebClient(clusterEvent);
			}
			debug(msg);
		}
		
		return justToNotifyGUI;
	}
    // This is a wrapper for logger.debug
	public static void debug(String msg) {
		logger.debug(msg);
	}
	public static void generateServerGroupCreateEvent(String serverGroupID,
											String loginID, 
											AccessControl accessControl,
												String def) {
	
		// The decision is taken on entry, from whatever cluster event is current when the method
		// is called.
		boolean justToNotifyGUI = isJustToNotifyGUI();
		debug("generateServerGroupCreateEvent() invoked.  Set justToNotifyGUI = " + justToNotifyGUI 
				+ " for serverGroupID = " + serverGroupID + ", loginID = " + loginID + ", def = " + def);
	
		EngineMessage msg = new EngineMessage("CGRP012I", serverGroupID, loginID);
		try {
			ServiceUtil.broadcastEvent(accessControl,12,msg,"Server Group","create",serverGroupID,accessControl);
		} catch (Throwable ex) {
			logger.error(ex);
		}
		
		if (!justToNotifyGUI) {
		
			// Don't generate an audit log event for System Server Groups.
			
			if (!AccessControl.getInstance().getSystemServerGroupIDs().contains(serverGroupID)) {
				debug("generateServerGroupCreateEvent() invoked for serverGroupID = " 
						+ serverGroupID + ". Going to generate an audit log event");
				
				SCCAgentContext.getAuditLogService().log(loginID,ObjectTypes.SERVER_GROUP, serverGroupID, OperationTypes.CREATE, "CGRP012I", msg.getMessage(),
					null,def);
			} else {
				debug("generateServerGroupCreateEvent() invoked for serverGroupID = " 
						+ serverGroupID + ". NOT going to generate an audit log event");
			}
		}
	}
	
	public static void generateServerGroupUpdateEvent(String serverGroupID,
											String loginID, 
											AccessControl accessControl,
											String oldDef,
											String newDef) {
		boolean justToNotifyGUI = isJustToNotifyGUI();		
		debug("generateServerGroupUpdateEvent() invoked.  Set justToNotifyGUI = " + justToNotifyGUI 
				+ " for serverGroupID = " + serverGroupID + ", loginID = " + loginID + ", newdef = " + newDef);
		EngineMessage msg = new EngineMessage("CGRP013I", serverGroupID, loginID);
		try {
			ServiceUtil.broadcastEvent(accessControl,12,msg,"Server Group","update",serverGroupID,accessControl);
		} catch (Exception ex) {
			logger.error(ex);
		}
	
		if (!justToNotifyGUI) {
			
			// Don't generate an audit log event for System Server Groups.
			
			if (!AccessControl.getInstance().getSystemServerGroupIDs().contains(serverGroupID)) {
				debug("generateServerGroupUpdateEvent() invoked for serverGroupID = " 
						+ serverGroupID + ". Going to generate an audit log event");
				SCCAgentContext.getAuditLogService().log(loginID,ObjectTypes.SERVER_GROUP, serverGroupID, OperationTypes.UPDATE, "CGRP013I", msg.getMessage(),
					oldDef,newDef);
			} else {
				debug("generateServerGroupUpdateEvent() invoked for serverGroupID = " 
						+ serverGroupID + ". NOT going to generate an audit log event");
			}
		}
	}
	public static void generateServerGroupDeleteEvent(String serverGroupID,
													String loginID, 
													AccessControl accessControl,
													String oldDef) {
		// Unlike create and update, delete applies no system server group exclusion, so any group
		// is audited unless justToNotifyGUI is set.
		boolean justToNotifyGUI = isJustToNotifyGUI();

		EngineMessage msg = new EngineMessage("CGRP014I", serverGroupID, loginID);
		try {
			ServiceUtil.broadcastEvent(accessControl,12,msg,"Server Group","delete",serverGroupID,accessControl);
		} catch (Exception ex) {
			logger.error(ex);
		}
		if (!justToNotifyGUI) {
			SCCAgentContext.getAuditLogService().log(loginID,ObjectTypes.SERVER_GROUP, serverGroupID, OperationTypes.DELETE, "CGRP014I", msg.getMessage(),
				oldDef,null);
		}
	}
	
	
	
	public static void generateRoleCreateEvent(String roleID, 
												String loginID, 
												AccessControl source,
												String def) {
		// The broadcast message carries def as a third argument.
		EngineMessage msg = new EngineMessage("CROL017E", roleID, loginID, def);
			try {
			ServiceUtil.broadcastEvent(source,12,msg,"Role","create",roleID,source);
		} catch (Exception re) {
			logger.error(re);
		}
		// The message is rebuilt with an empty third argument so the audit text omits the
		// definition, which the audit entry already stores as its new value.
		msg = new EngineMessage("CROL017E", roleID, loginID, "");
		
		SCCAgentContext.getAuditLogService().log(loginID,ObjectTypes.ROLE, roleID, OperationTypes.CREATE, "CROL017E", msg.getMessage(),
			null,def);
	}
	public static void generateUserCreateEvent(String createdUserID, 
												String loginID, 
												AccessControl accessControl,
												String def) {
		EngineMessage msg = new EngineMessage("CUSR030E", createdUserID, loginID);
		
		try {
			ServiceUtil.broadcastEvent(accessControl,12,msg,"User","create",createdUserID,accessControl);

		} catch (Exception re) {
			logger.error(re);
		}
		SCCAgentContext.getAuditLogService().log(loginID,ObjectTypes.USER, createdUserID, OperationTypes.CREATE, "CUSR030E", msg.getMessage(),
			null,def);
	}
	
	public static String decryptPassword(String password) {
		// Without an initialized TenxRuntime, RootPassMgr returns raw bytes, which are turned into
		// a String with the platform default charset. A failure is logged and yields null.
		if(!TenxRuntime.isInitialized()) {
			byte[] decryptedPassword = null;
			try {
				decryptedPassword = RootPassMgr.decryptPassword(password, true);
			}
			catch (Exception e) {
				logger.error(e);
			}
			return decryptedPassword == null ? null : new String(decryptedPassword);
		}
		else {
		// Tenx.setUp must come before the WebRootPassMgr call. The tearDown in finally runs even
		// when decryption throws, so each setUp is always paired with a tearDown.
		Tenx.setUp();
		String decryptedPassword = null;
		try {
			decryptedPassword = WebRootPassMgr.getInstance()
					.decryptPassword(password);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			Tenx.tearDown();
		}
		return decryptedPassword;
	}
	}
	

	/**
	 * Validates the password for the given user and then hashes it.
	 * 
	 * @param password the password to validate and hash
	 * @param salt the salt used for hashing
	 * @param userId the user the password belongs to
	 * @return the hashed password
	 * @throws AclException if the password is not valid
	 */
	public static String validateAndHashPassword(String password, byte[] salt,String userId) throws AclException {
		// Validation runs first, so an AclException from it propagates and no hash is computed.
		AccessControl.getInstance().validatePassword(password, userId);
		return hashPassword(password, salt);
	}
	public static String hashPassword(String password, byte[] salt) {
		synchronized(passwordHashCallers) {
			// The total is incremented before the tracking try block, so it counts every call,
			// including those whose trace tracking fails.
			passwordHashCount++;
			try{
				String trace = Util.stackTrace();
				Integer count = passwordHashCallers.get(trace);
				if(count ==null) {
					// For example, the first call from a given trace stores 1 and the third call
					// from it stores 3.
					count =new Integer(1);
				}else {
					count = new Integer(count.intValue()+1);
				}
				passwordHashCallers.put(trace, count);
			}catch(Throwable e) {
				// Tracking failures are only warned about so that hashing still proceeds.
				logger.warn("Exception while tracking password hash callers. Message :" +e.getMessage());
			}
		}
		String hashedPassword = null;
		// The lock is released before hashing begins, so concurrent hash computations do not wait
		// on one another.
		if(TenxRuntime.isInitialized()) {
		Tenx.setUp();
		try {
			WebRootPassMgr.getInstance();
			hashedPassword = WebRootPassMgr.generateHashPassword(password,
					salt);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			Tenx.tearDown();
		}
		// Returns null when hash generation threw, because the exception is logged and not
		// rethrown.
		return hashedPassword;
	} else {
		try {
			// The RootPassMgr branch mirrors the Tenx branch without setUp or tearDown. Failures
			// leave the result null.
			RootPassMgr.getInstance();
			hashedPassword = RootPassMgr.generateHashPassword(password, salt);
		} catch (Exception e) {
			logger.error(e);
		}
		return hashedPassword;
	}
	}

	/**
	 * Generates a new password salt.
	 * @return the salt, or null if it could not be generated
	 */
	public static String generateSalt() {
		String salt = null;
		// Backend selection follows the same TenxRuntime test as hashPassword. Callers must handle
		// a null salt.
		if(TenxRuntime.isInitialized()) {
		Tenx.setUp();

		try {
			salt = WebRootPassMgr.getInstance().generateSalt();
		} catch (Exception e) {
			logger.error(e);
		} finally {
			Tenx.tearDown();
		}
		return salt;
	} else {
		try {
			RootPassMgr.getInstance();
			salt = RootPassMgr.generateSalt();
		} catch (Exception e) {
			logger.error(e);
		}
		return salt;
	}
	}

    /**
     * @return the passwordHashCount
     */
    public static long getPasswordHashCount() {
        // Returns the total number of hashPassword calls since the class loaded.
        return passwordHashCount;
    }

    /**
     * This method returns a string listing the stack traces of password hash callers and their counts.
     * @return the traces and counts, separated by line breaks
     */
    public static String getPasswordHasUsersTraceList() {
        // Each entry is written as the trace, an arrow and the count, followed by an HTML line
        // break. An empty map yields an empty string.
        StringBuffer traces = new StringBuffer();
        try {
	        // Iterating while holding the map's lock keeps concurrent hashPassword calls from
	        // changing the map mid-iteration.
	        synchronized(passwordHashCallers) {
	        for(Iterator it = passwordHashCallers.entrySet().iterator();it.hasNext();) {
	            Map.Entry entry = (Map.Entry)it.next();
	            String trc = (String)entry.getKey();
	            int count = ((Integer)entry.getValue()).intValue();
	            traces.append(trc+"---->"+count+"<br>");
	        }
	        }
        }catch(Throwable e) {
        	logger.warn("Exception while getting password hash users' trace. "+e.getMessage());
        }
        return traces.toString();
    }
}
