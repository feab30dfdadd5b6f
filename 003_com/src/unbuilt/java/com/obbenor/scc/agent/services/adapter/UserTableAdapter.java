/*
 * Maps User objects to ControlCenterUser rows and back. Every lookup matches on the username and
 * skips rows flagged email-only. Each method opens a Tenx session with setUp and closes it with
 * tearDown in a finally block, so the session is released on early returns and exceptions too.
 * create and update fill the same fields, but they differ in how they treat a missing row, account
 * status and time zone. delete also removes the user's profile entry through FilesTableAdapter.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.generated.ControlCenterUser.ExternalAuthentication;
import com.ibm.tenx.app.admin.user.model.Role;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * UserTableAdapter has adapter functions specific to User Table
 * 
 */
public class UserTableAdapter extends AbstractEntityTableAdapter<User, ControlCenterUser>{

	static Logger logger = Logger.getLogger(UserTableAdapter.class.getName());
	public static UserTableAdapter instance;
	

	private UserTableAdapter() {
	}

	/**
	 * The instance is created on the first call and the same object is returned after that.
	 */
	public static UserTableAdapter getInstance(){
		if (instance == null){
			instance = new UserTableAdapter();
		}
		return instance;
	}
	/**
	 * Retrieving all users is not supported.
	 * 
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public List<User> findAll() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Retrieve the specific user from tenx database.
	 * 
	 * @param userId unique user identifier
	 * @return user object
	 */
	@Override
	public ControlCenterUser findByName(String userId) {
		List<com.ibm.tenx.app.admin.user.model.User> rows = null;
		Tenx.setUp();
		try {
			rows = ControlCenterUser
					.select()
					.where(ControlCenterUser.USERNAME
							.isEqualTo(userId).and(
									ControlCenterUser.EMAIL_ONLY.isFalse()))
					.execute();
			// Zero matches and several matches both give null. For example, two rows named "bob"
			// are logged with their contents and the method returns null.
			if (rows==null || rows.size() != 1) {
				if (rows!=null && rows.size() > 1) {
					logger.error("UserTableAdapter.findByName() returned more than one user by name "+userId+". Found users: "+rows.toString());
				}
				return null;
			}
			// The query is typed to the generic tenx User, so the single row is cast to
			// ControlCenterUser.
			return (ControlCenterUser) rows.get(0);
		} finally {
			Tenx.tearDown();
		}
	}
	
	/**
	 * Creates the user in tenx database.
	 * 
	 * @param user user attributes
	 */
	@Override
	public ControlCenterUser create(final User user) throws SCCException {
		logger.debug("UserTableAdapter.create() called for role \n"+user.getUserDefXml());

		Tenx.setUp();
		try {
			List<com.ibm.tenx.app.admin.user.model.User> rows = ControlCenterUser
					.select()
					.where(ControlCenterUser.USERNAME.isEqualTo(user.getUnModifiedUserID()).and(ControlCenterUser.EMAIL_ONLY.isFalse ()))
					.execute();
			// Any existing non-email-only row with the unmodified user ID blocks creation with
			// CUSR006E, before any field is set.
			if (rows.size() != 0) {
				throw new AclException(new EngineMessage("CUSR006E", user.getUnModifiedUserID()));
			}
			ControlCenterUser ur = (ControlCenterUser) ControlCenterUser.newInstance();
			ur.setUsername(user.getUnModifiedUserID());
			ur.setCreatedBy(getLoginUser());
			ur.setDescription(user.getUserName());
			ur.setHostName(user.getHostname());
			ur.setTcpIpAddress(user.getIp());
			ur.setWindowsDomain(user.getDomain());
			ur.setEmailOnly(false);
			String rid = user.getRoleID();
			Set<Role> se = new LinkedHashSet<Role>();
			// The role is looked up by name. No match throws CUSR012E; if several match, the first
			// is used and a warning is logged.
			List<Role> roles = com.ibm.cc.model.Role.select().where(com.ibm.cc.model.Role.NAME.isEqualTo(rid)).execute();
			if (roles.size()<1) {
				throw new AclException(new EngineMessage("CUSR012E", rid, user.getUserDefXml()));
			}
			se.add(roles.get(0));
			if (roles.size()>1) {
				logger.warn("Multiple roles found with the same name while creating user.  User definition: "+user.getUserDefXml()+ "  Roles: "+roles);
			}
			ur.setRoles(se);		
			// Any failure while setting the hashed password or salt is rethrown as AclException
			// CACL012E, keeping the original as the cause.
			try {
				ur.setHashedPassword(user.getPassword());
				ur.setSalt(user.getSalt());
			} catch (Exception e) {
				throw new AclException(new EngineMessage("CACL012E"), e);
			}
			// External auth using an external ID gives USE_EXTERNAL_ID; external auth without one
			// gives USE_USER_ID; every other user gets NONE.
			if(user.isExternalAuth()) {
				if(user.isUsingExternalAuthId()) {
					ur.setExternalAuthentication(ExternalAuthentication.USE_EXTERNAL_ID);
				}
				else {
					ur.setExternalAuthentication(ExternalAuthentication.USE_USER_ID);
				}
			} else {
				ur.setExternalAuthentication(ExternalAuthentication.NONE);
			}
			ur.setExternalID(user.getExternalAuthIdTxt());
			ur.setEmailAddress(user.getEmailAddress());
			String accountStatus = user.getAccountStatus();
			// A null or empty account status is stored as "a" when the user is created.
			if(accountStatus != null && accountStatus.length() > 0) {
				ur.setAccountStatus(accountStatus);
			}else{
				ur.setAccountStatus("a");
			}
			
			ur.setDisplayName(user.getDisplayName());
			ur.setCurrencyCode(user.getCurrentCode());
			ur.setDefaultTextDirection(user.getDefaultTextDirection());
			ur.setFirstName(user.getFirstName());
			ur.setHashedResetPassword(user.getHashedResetPassword());
			ur.setLastName(user.getLastName());
			ur.setLocaleCode(user.getLocale());
			ur.setPageTextDirection(user.getPageTextDirection());
			// New users always get the agent's configured time zone, even when the User carries
			// its own; only update honours getTimeZoneID.
			String localTimeZoneId = SCCAgent.getConfiguredTimeZoneId();
			ur.setTimeZoneId(localTimeZoneId);
			// The row is only persisted here. An exception thrown earlier leaves nothing
			// committed, and tearDown still runs.
			ur.commit();
			
			return ur;
		} finally {
			Tenx.tearDown();
		}
	}
	
	/**
	 * Updates the user in tenx database.
	 * 
	 * @param user user attributes
	 */
	@Override
	public ControlCenterUser update(final User user) throws SCCException {
		Tenx.setUp();
		try {
			List<com.ibm.tenx.app.admin.user.model.User> rows = ControlCenterUser
					.select()
					.where(ControlCenterUser.USERNAME.isEqualTo(user.getUnModifiedUserID()).and(ControlCenterUser.EMAIL_ONLY.isFalse ()))
					.execute();
			// If no row or several rows match, the method returns null and changes nothing, so the
			// caller can't tell the two cases apart.
			if (rows.size() != 1) {
				return null;
			}
			ControlCenterUser ur = (ControlCenterUser) rows.get(0);
			// Sets the username to the same value it was looked up by, so a rename can't happen
			// through this method.
			ur.setUsername(user.getUnModifiedUserID());
			ur.setDescription(user.getUserName());
			ur.setHostName(user.getHostname());
			ur.setTcpIpAddress(user.getIp());
			ur.setWindowsDomain(user.getDomain());
			ur.setEmailOnly(false);
			String rid = user.getRoleID();
			Set<Role> se = new LinkedHashSet<Role>();
			List<Role> roles = com.ibm.cc.model.Role.select()
					.where(com.ibm.cc.model.Role.NAME.isEqualTo(rid)).execute();
			// As in create, the role name must match at least one role; if several match, the
			// first is used and a warning is logged.
			if (roles.size() < 1) {
				throw new AclException(new EngineMessage("CUSR012E", rid, user.getUserDefXml()));
			}
			se.add(roles.get(0));
			if (roles.size() > 1) {
				logger.warn("Multiple roles found with the same name while updating user.  User definition: "+user.getUserDefXml()+ "  Roles: "+roles);
			}
			ur.setRoles(se);
			try {
				ur.setHashedPassword(user.getPassword());
				ur.setSalt(user.getSalt());
			} catch (Exception e) {
				throw new AclException(new EngineMessage("CACL012E"), e);
			}
			if (user.isExternalAuth()) {
				if (user.isUsingExternalAuthId()) {
					ur.setExternalAuthentication(ExternalAuthentication.USE_EXTERNAL_ID);
				} else {
					ur.setExternalAuthentication(ExternalAuthentication.USE_USER_ID);
				}
			} else {
				ur.setExternalAuthentication(ExternalAuthentication.NONE);
			}
			ur.setExternalID(user.getExternalAuthIdTxt());
			ur.setEmailAddress(user.getEmailAddress());
			String accountStatus = user.getAccountStatus();
			// Unlike create, a null or empty status keeps the stored value instead of defaulting
			// to "a".
			if(accountStatus != null && accountStatus.length() > 0) {
				ur.setAccountStatus(accountStatus);
			}
			ur.setDisplayName(user.getDisplayName());
			ur.setCurrencyCode(user.getCurrentCode());
			ur.setDefaultTextDirection(user.getDefaultTextDirection());
			ur.setFirstName(user.getFirstName());
			ur.setHashedResetPassword(user.getHashedResetPassword());
			ur.setLastName(user.getLastName());
			ur.setLocaleCode(user.getLocale());
			ur.setPageTextDirection(user.getPageTextDirection());

			// Uses the User's own time zone when present and falls back to the configured agent
			// zone otherwise.
			if(user.getTimeZoneID() != null) {
				ur.setTimeZoneId(user.getTimeZoneID());
			} else {
				String localTimeZoneId = SCCAgent.getConfiguredTimeZoneId();
				ur.setTimeZoneId(localTimeZoneId);			
			}
			
			ur.commit();
			
			return ur;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Deletes the user from tenx database.
	 * 
	 * @param objectId unique user identifier
	 */
	@Override
	public void delete(String objectId) {
		List<com.ibm.tenx.app.admin.user.model.User> rows = null;
		Tenx.setUp();
		try {
			rows = ControlCenterUser
					.select()
					.where(ControlCenterUser.USERNAME.isEqualTo(objectId).and(ControlCenterUser.EMAIL_ONLY.isFalse ()))
					.execute();
			// Deletes only when exactly one row matches; otherwise the call returns without doing
			// anything or raising an error.
			if (rows.size() == 1) {
				ControlCenterUser user = (ControlCenterUser) rows.get(0);
				user.delete();
				// The deletion is committed before the profile file is removed. If the file
				// removal then throws, the user row stays deleted.
				PersistenceSession.currentSession().commit();
				
	     		FilesTableAdapter filesTableAdapter=FilesTableAdapter.getInstance();
	    		// The profile entry is found by the users' profile directory with no trailing
	    		// separator and by the same user ID that was deleted.
	    		filesTableAdapter.delete(ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep(),objectId);
	    		
			}
		} finally {
			Tenx.tearDown();
		}
	}
	
	@Override
	public void markInvalid(ControlCenterUser user) {
		Tenx.setUp();
		try {
			// The row's own markInvalid runs inside a Tenx session that is opened and closed
			// around it.
			user.markInvalid();
		}
		finally {
			Tenx.tearDown();
		}
	}
}
