/*
 * Maps a security-layer User onto ControlCenterUser rows, covering lookup by username, create,
 * update, delete and markInvalid. Each operation runs its persistence calls between Tenx.setUp and
 * Tenx.tearDown, with tearDown in a finally block. Every username query considers only rows whose
 * EMAIL_ONLY flag is false. Create and update fill the same fields, resolve the role by name and
 * hash the password through WebRootPassMgr before committing. Delete also removes the user's
 * profile files through FilesTableAdapter.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.security.WebRootPassMgr;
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
 * User database table adapter
 * 
 */
public class UserTableAdapter extends AbstractEntityTableAdapter<User, ControlCenterUser> {

    static Logger logger = Logger.getLogger(UserTableAdapter.class.getName());
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    public static UserTableAdapter instance;

    private UserTableAdapter() {
    }

    public static UserTableAdapter getInstance() {
        if (instance == null) {
            instance = new UserTableAdapter();
        }
        return instance;
    }

    @Override
    public List<User> findAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ControlCenterUser findByName(String userId) {
        Tenx.setUp();
        try {
        	// The match needs both an equal USERNAME and EMAIL_ONLY false, so email-only rows with
        	// the same name are never returned.
        	List<com.ibm.tenx.app.admin.user.model.User> users = ControlCenterUser.select().where(ControlCenterUser.USERNAME.isEqualTo(userId).and(ControlCenterUser.EMAIL_ONLY.isFalse())).execute();
            // Exactly one match is returned. A null or empty result gives null, and more than one
            // match logs an error and also returns null rather than picking a row.
            if((users != null) && (users.size() == 1)){
                return (ControlCenterUser) users.get(0);
            } else if ((users != null) && (users.size() > 1)) {
                logger.error("UserTableAdapter.findByName() returned more than one user by name " + userId + ". Found users: " + users.toString());
            }
            return null;
        } finally {
            Tenx.tearDown();
        }
    }

    @Override
    public ControlCenterUser create(User user) throws SCCException {
        logger.debug("UserTableAdapter.create() called for role \n" + user.getUserDefXml());
        Tenx.setUp();
        try {
            // fail if the user already exists
            List<com.ibm.tenx.app.admin.user.model.User> userTable = ControlCenterUser.select().where(ControlCenterUser.USERNAME.isEqualTo(user.getUnModifiedUserID()).and(ControlCenterUser.EMAIL_ONLY.isFalse())).execute();
            // Any existing non-email-only row with this username aborts with CUSR006E before a new
            // entity is built.
            if (userTable.size() != 0) {
                throw new AclException(new EngineMessage("CUSR006E", user.getUnModifiedUserID()));
            }

            ControlCenterUser newUser = ControlCenterUser.newInstance();
            newUser.setUsername(user.getUnModifiedUserID());
            // The creator recorded is whatever getLoginUser reports for the current call.
            newUser.setCreatedBy(getLoginUser());
            newUser.setDescription(user.getUserName());
            newUser.setHostName(user.getHostname());
            newUser.setTcpIpAddress(user.getIp());
            newUser.setWindowsDomain(user.getDomain());
            newUser.setEmailOnly(false);

            // Add a role to the user
            String rid = user.getRoleID();
            // The set ends up holding exactly one role, the first one found by name.
            Set<Role> roles = new LinkedHashSet<Role>();
            List<Role> roleTable = com.ibm.cc.model.Role.select().where(com.ibm.cc.model.Role.NAME.isEqualTo(rid)).execute();
            // A role name that matches no role fails with CUSR012E, which carries the role id and
            // the user definition XML.
            if (roleTable.size() < 1) { // if empty fail
                throw new AclException(new EngineMessage("CUSR012E", rid, user.getUserDefXml()));
            }

            roles.add(roleTable.get(0)); // Multiple roles can have the same name, so take the first one
            if (roleTable.size() > 1) {
                logger.warn("Multiple roles found with the same name while creating user.  User definition: " + user.getUserDefXml() + "  Roles: " + roleTable);
            }
            newUser.setRoles(roles);

            // password
            String password = user.getPassword();

            try {
                // The stored value is what encryptPassword returns for the plain password. Any
                // failure is rewrapped below as CACL012E, with the cause kept.
                newUser.setHashedPassword(WebRootPassMgr.getInstance().encryptPassword(password));
            } catch (Exception e) {
                throw new AclException(new EngineMessage("CACL012E"), e);
            }

            // Three outcomes are possible. External auth off gives NONE. External auth on with an
            // external id gives USE_EXTERNAL_ID, and on without one gives USE_USER_ID.
            if (user.isExternalAuth()) {
                if (user.isUsingExternalAuthId()) {
                    newUser.setExternalAuthentication(com.ibm.cc.model.generated.ControlCenterUser.ExternalAuthentication.USE_EXTERNAL_ID);
                } else {
                    newUser.setExternalAuthentication(com.ibm.cc.model.generated.ControlCenterUser.ExternalAuthentication.USE_USER_ID);
                }
            } else {
                newUser.setExternalAuthentication(com.ibm.cc.model.generated.ControlCenterUser.ExternalAuthentication.NONE);
            }
            newUser.setExternalID(user.getExternalAuthIdTxt());
            newUser.setEmailAddress(user.getEmailAddress());
            String accountStatus = user.getAccountStatus();
            // A null or empty status defaults to "a" on create. Update instead leaves the stored
            // status unchanged in that case.
            if(accountStatus != null && accountStatus.length() > 0 ){
                 newUser.setAccountStatus(accountStatus);
            } else {
                 newUser.setAccountStatus("a");
            }
            newUser.setDisplayName(user.getDisplayName());
            newUser.setCurrencyCode(user.getCurrentCode());
            newUser.setDefaultTextDirection(user.getDefaultTextDirection());
            newUser.setFirstName(user.getFirstName());
            newUser.setHashedResetPassword(user.getHashedResetPassword());
            newUser.setLastName(user.getLastName());
            newUser.setLocaleCode(user.getLocale());
            newUser.setPageTextDirection(user.getPageTextDirection());

            // Create always uses the agent's configured time zone and does not read the User's
            // time zone. Update prefers the User's value.
            String localTimeZoneId = SCCAgent.getConfiguredTimeZoneId();
            newUser.setTimeZoneId(localTimeZoneId);
            newUser.commit();
            return newUser;
        } finally {
            Tenx.tearDown();
        }

    }

    @Override
    public ControlCenterUser update(User user) throws SCCException {
        Tenx.setUp();
        try {
            List<com.ibm.tenx.app.admin.user.model.User> tableUser = ControlCenterUser.select().where(ControlCenterUser.USERNAME.isEqualTo(user.getUnModifiedUserID()).and(ControlCenterUser.EMAIL_ONLY.isFalse())).execute();
            // Update proceeds only when exactly one row matches. Zero or several matches return
            // null without logging, unlike findByName.
            if (tableUser.size() != 1) {
                return null;
            }
            ControlCenterUser updatedUser = (ControlCenterUser) tableUser.get(0);
            // The username is written back with the same value used in the lookup, so the lookup
            // key never changes.
            updatedUser.setUsername(user.getUnModifiedUserID());
            updatedUser.setDescription(user.getUserName());
            updatedUser.setHostName(user.getHostname());
            updatedUser.setTcpIpAddress(user.getIp());
            updatedUser.setWindowsDomain(user.getDomain());
            updatedUser.setEmailOnly(false);

            // Add a role to the user
            String rid = user.getRoleID();
            Set<Role> roles = new LinkedHashSet<Role>();
            List<Role> roleTable = com.ibm.cc.model.Role.select().where(com.ibm.cc.model.Role.NAME.isEqualTo(rid)).execute();

            // As in create, the role name must match at least one role; if several match, the
            // first is kept and a warning is logged.
            if (roleTable.size() < 1) {
                throw new AclException(new EngineMessage("CUSR012E", rid, user.getUserDefXml()));
            }
            roles.add(roleTable.get(0));
            if (roleTable.size() > 1) {
                logger.warn("Multiple roles found with the same name while updating user.  User definition: " + user.getUserDefXml() + "  Roles: " + roleTable);
            }

            updatedUser.setRoles(roles);

            // password
            String password = user.getPassword();

            try {
                // The password is re-hashed on every update from whatever getPassword returns.
                updatedUser.setHashedPassword(WebRootPassMgr.getInstance().encryptPassword(password));
            } catch (Exception e) {
                throw new AclException(new EngineMessage("CACL012E"), e);
            }

            if (user.isExternalAuth()) {
                if (user.isUsingExternalAuthId()) {
                    updatedUser.setExternalAuthentication(com.ibm.cc.model.generated.ControlCenterUser.ExternalAuthentication.USE_EXTERNAL_ID);
                } else {
                    updatedUser.setExternalAuthentication(com.ibm.cc.model.generated.ControlCenterUser.ExternalAuthentication.USE_USER_ID);
                }
            } else {
                updatedUser.setExternalAuthentication(com.ibm.cc.model.generated.ControlCenterUser.ExternalAuthentication.NONE);
            }
            updatedUser.setExternalID(user.getExternalAuthIdTxt());
            updatedUser.setEmailAddress(user.getEmailAddress());
            String accountStatus = user.getAccountStatus();
            // Only a non-empty status overwrites the stored one.
            if(accountStatus != null && accountStatus.length() > 0 ){
               updatedUser.setAccountStatus(accountStatus);
            }
            updatedUser.setDisplayName(user.getDisplayName());
            updatedUser.setCurrencyCode(user.getCurrentCode());
            updatedUser.setDefaultTextDirection(user.getDefaultTextDirection());
            updatedUser.setFirstName(user.getFirstName());
            updatedUser.setHashedResetPassword(user.getHashedResetPassword());
            updatedUser.setLastName(user.getLastName());
            updatedUser.setLocaleCode(user.getLocale());
            updatedUser.setPageTextDirection(user.getPageTextDirection());

            // A null time zone falls back to the configured one. For example, a User whose
            // getTimeZoneID() is null gets SCCAgent.getConfiguredTimeZoneId().
            if (user.getTimeZoneID() != null) {
                updatedUser.setTimeZoneId(user.getTimeZoneID());
            } else {
                updatedUser.setTimeZoneId(SCCAgent.getConfiguredTimeZoneId());
            }
            updatedUser.commit();
            return updatedUser;
        } finally {
            Tenx.tearDown();
        }
    }

    @Override
    public void delete(String objectId) {
        Tenx.setUp();
        try {
            List<com.ibm.tenx.app.admin.user.model.User> tableUser = ControlCenterUser.select().where(ControlCenterUser.USERNAME.isEqualTo(objectId).and(ControlCenterUser.EMAIL_ONLY.isFalse())).execute();
            // Delete acts only when exactly one row matches. Otherwise nothing is removed and no
            // error is raised.
            if (tableUser.size() == 1) {
                ControlCenterUser user = (ControlCenterUser) tableUser.get(0);
                user.delete();
                // The session commit comes before the file cleanup, so the profile files are
                // touched only after the row removal has been committed. If the commit throws, the
                // files are left alone.
                PersistenceSession.currentSession().commit();
                // Now delete the user's profile files
                FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
                // Removes the files stored under the users' profile directory for this objectId.
                filesTableAdapter.delete(ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep(), objectId);
            }
        } finally {
            Tenx.tearDown();
        }
    }

    @Override
    public void markInvalid(ControlCenterUser user) {
        Tenx.setUp();
        try {
            user.markInvalid();
        } finally {
            Tenx.tearDown();
        }
    }

}
