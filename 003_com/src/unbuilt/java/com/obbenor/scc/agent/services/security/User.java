package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * User
 * This class represents a user in the users table
 *
 */
public class User implements Constants {

    /**
     * The id of the user represented by this object.
     */
    private String userId = null;

    /** The user's password */
    private String password = null;

    /** The user salt */
    private String salt = null;

    /** Does this user use external authentication */
    private boolean externalAuth = false;

    /** If eAuth is true, what is the authentication user ID */
    private String externalAuthIdTxt = null;

    /** Is this user using the external authentication id? */
    private boolean isUsingExternalId = false;

    /**
     * The role of the user represented by this object.
     */
    private String roleId = null;

    /**
     * The user name of the user represented by this object.
     */
    private String userName = null;

    /**
     * The host name.
     */
    private String hostname = null;

    /**
     * The domain of the user.
     */
    private String domain = null;

    /**
     * The ip address.
     */
    private String ip = null;

    /**
     * The e-mail address.
     */
    private String emailAddress = null;

    /**
     * The user XML user definition representing this object.
     */
    private String userDefString = null;

    /**
     * The userConnInfoList represents connection informations from user profile.
     */
    private List userConnInfoList = new ArrayList();

    /**
     * Fields from here on are filled in the constructor from the matching X_ paths and are null
     * when the element is absent.
     */
    private String accountStatus = null;

    private String currentCode = null;

    private String defaultTextDirection = null;

    private String firstName = null;

    private String hashedResetPassword = null;

    private String lastName = null;

    private String locale = null;

    private String pageTextDirection = null;

    private String timeZoneID = null;

    private String displayName = null;

    /** X_/user/id - xml XPath */
    private static final String X_USER_ID = "/user/id";

    /** X_/user/name - xml XPath */
    private static final String X_USER_NAME = "/user/name";

    /** X_/user/password - xml XPath */
    private static final String X_PASSWORD = "/user/password";

    /** X_/user/salt - xml XPath */
    private static final String X_SALT = "/user/salt";

    /** X_/user/roleId - xml XPath */
    private static final String X_ROLE_ID = "/user/roleId";

    /** X_/user/clientHostName - xml XPath */
    private static final String X_HOSTNAME = "/user/clientHostName";

    /** X_/user/clientDomainId - xml XPath */
    private static final String X_DOMAIN = "/user/clientDomainId";

    /** X_/user/clientIpAddress - xml XPath */
    private static final String X_IP = "/user/clientIpAddress";

    /** X_/user/externalAuth - xml XPath */
    private static final String X_EXTERNAL_AUTH = "/user/externalAuth";
    private static final String X_EMAIL_ADDRESS = "/user/emailAddress";
    private static final String X_EXTERNAL_AUTH_ID_TXT = "/user/eAExternalIdTxt";
    private static final String X_EXTERNAL_AUTH_ID_BUTTON = "/user/eAExternalIdBttn";

    /**
     * These paths are public, unlike those above.
     */
    public static final String X_ACCOUNT_STATUS = "/user/accountStatus";
    public static final String X_DISPLAY_NAME = "/user/displayName";
    public static final String X_CURRENCY_CODE = "/user/currentCode";
    public static final String X_DEFAULT_TEXT_DIRECTION = "/user/defaultTextDirection";
    public static final String X_FIRST_NAME = "/user/firstName";
    public static final String X_HASHED_RESET_PASSWORD = "/user/hashedResetPassword";
    public static final String X_LAST_NAME = "/user/lastName";
    public static final String X_LOCALE = "/user/locale";
    public static final String X_PAGE_TEXT_DIRECTION = "/user/pageTextDirection";
    public static final String X_TIME_ZONE_ID = "/user/timeZoneID";

    /** Tag name of the user id */
    @SuppressWarnings("unused")
    private static final String USER_ID = "id";

    /** Label of the role id */
    @SuppressWarnings("unused")
    private static final String ROLE_ID = "Role ID";

    /** Label of the user name */
    @SuppressWarnings("unused")
    private static final String USER_NAME = "User Name";

    /** Label of the password */
    private static final String PASSWORD = "Password";

    /**
     * This is the element name used by X_ACCOUNT_STATUS.
     */
    public static final String ACCOUNT_STATUS = "accountStatus";

    /**
     * Constructor.
     *
     * @param userDefXml The XML definition of the user
     * @throws AclException If there is a problem with the XML string
     */
    public User(String userDefXml) throws AclException {
        Document userDefDocument = null;
        CachedXPathHelper xpathHelper = null;
        boolean passwordConvertToHash = false;
        userDefString = userDefXml;
        // userDefString already holds the raw input at this point, even though construction fails
        // here.
        if (null == userDefXml || userDefXml.trim().length() == 0) {
            throw new AclException(new EngineMessage("CUSR002E"));
        }
        try {
            userDefDocument = XMLUtil.getDocument(userDefXml);
            xpathHelper = new CachedXPathHelper(userDefDocument);
            setUserID(xpathHelper.getStringVal(X_USER_ID));
            // Null is checked through getUnModifiedUserID because getUserID calls toLowerCase and
            // would throw a NullPointerException on a missing id.
            if (null == getUnModifiedUserID()) {
                throw new AclException(new EngineMessage("CUSR001E", "id", userDefXml));
            } else if (0 == getUserID().length()) {
                throw new AclException(new EngineMessage("CUSR003E", "id", userDefXml));
            }
            // The id is screened because writeToDisk uses it as part of the file name.
            String invalidChars = FileUtil.getInvalidChars(getUserID());
            if (invalidChars.length() > 0) {
                throw new AclException(new EngineMessage("CUSR011E", "id", invalidChars,
                        userDefXml));
            }
            setRoleID(xpathHelper.getStringVal(X_ROLE_ID));
            if (null == getRoleID()) {
                throw new AclException(new EngineMessage("CUSR001E", "Role ID",
                        userDefXml));
            } else if (0 == getRoleID().length()) {
                throw new AclException(new EngineMessage("CUSR003E", "Role ID",
                        userDefXml));
            }
            setUserName(xpathHelper.getStringVal(X_USER_NAME));
            setExternalAuth(xpathHelper.getBooleanValue(X_EXTERNAL_AUTH));
            setExternalAuthIdTxt(xpathHelper.getStringVal(X_EXTERNAL_AUTH_ID_TXT));
            // These fields are assigned directly and not through setters. salt may stay null for
            // externally authenticated users.
            password = xpathHelper.getStringVal(X_PASSWORD);
            salt = xpathHelper.getStringVal(X_SALT);
            // a stored password without salt is converted to a salted hash
            if (salt == null && password != null && !isExternalAuth()) {
                salt = AccessControlUtil.generateSalt();
                // The element name comes from the XPath. For "/user/salt", lastIndexOf('/') is 5,
                // so substring(6) gives "salt".
                userDefXml = XMLUtil.addSubElement(userDefXml, X_SALT.substring(X_SALT.lastIndexOf('/') + 1), salt,
                        "user");
                // The document and helper are rebuilt from the XML that now contains the salt. The
                // password node below and all reads after the try block then use this new
                // document.
                userDefDocument = XMLUtil.getDocument(userDefXml);
                xpathHelper = new CachedXPathHelper(userDefDocument);

                byte[] saltBytes = salt.getBytes();
                String decryptedPassword = AccessControlUtil.decryptPassword(password);
                String hashedPassword = null;
                // A null result from decryptPassword means the stored value is used as it is. It
                // is checked and hashed by validateAndHashPassword with the user id. Otherwise the
                // decrypted text is hashed directly.
                if (decryptedPassword == null) {
                    decryptedPassword = password;
                    hashedPassword = AccessControlUtil.validateAndHashPassword(decryptedPassword, saltBytes,
                            getUserID());
                } else {
                    hashedPassword = AccessControlUtil.hashPassword(decryptedPassword, saltBytes);
                }
                Node xmlPasswordNode = xpathHelper.getNode(X_PASSWORD, userDefDocument);
                if (null != xmlPasswordNode) {
                    xmlPasswordNode.setNodeValue(hashedPassword);
                }
                password = hashedPassword;
                // The field is rebuilt from the modified document, so getUserDefXml returns the
                // salted and hashed form.
                userDefString = XMLUtil.documentToString(userDefDocument);
                passwordConvertToHash = true;
            }
        } catch (Exception ioe) {
            throw new AclException(new EngineMessage("CUSR005E", userDefXml), ioe);
        }
        // These fields are read outside the try block, so a failure here is not rewrapped as
        // CUSR005E.
        setHostname(xpathHelper.getStringVal(X_HOSTNAME));
        setDomain(xpathHelper.getStringVal(X_DOMAIN));
        setIp(xpathHelper.getStringVal(X_IP));
        setEmailAddress(xpathHelper.getStringVal(X_EMAIL_ADDRESS));
        setUsingExternalAuthId(xpathHelper.getBooleanValue(X_EXTERNAL_AUTH_ID_BUTTON));
        setAccountStatus(xpathHelper.getStringVal(X_ACCOUNT_STATUS));
        setDisplayName(xpathHelper.getStringVal(X_DISPLAY_NAME));
        setCurrentCode(xpathHelper.getStringVal(X_CURRENCY_CODE));
        setDefaultTextDirection(xpathHelper.getStringVal(X_DEFAULT_TEXT_DIRECTION));
        setFirstName(xpathHelper.getStringVal(X_FIRST_NAME));
        setHashedResetPassword(xpathHelper.getStringVal(X_HASHED_RESET_PASSWORD));
        setLastName(xpathHelper.getStringVal(X_LAST_NAME));
        setLocale(xpathHelper.getStringVal(X_LOCALE));
        setPageTextDirection(xpathHelper.getStringVal(X_PAGE_TEXT_DIRECTION));
        setTimeZoneID(xpathHelper.getStringVal(X_TIME_ZONE_ID));
        // This runs last so the adapter receives a fully populated object. It happens only when a
        // hash conversion took place during this construction.
        if (passwordConvertToHash) {
            try {
                UserTableAdapter.getInstance().update(this);
            } catch (SCCException e) {
                throw new AclException(new EngineMessage("CUSR036E", userId));
            }
        }
    }

    /**
     * Set user name.
     *
     * @param userName The user name of this user
     */
    private void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Get user name for the user.
     *
     * @return the user name of the user
     */
    public String getUserName() {
        return this.userName;
    }

    /**
     * Sets the password.
     *
     * @param password The password to be saved
     * @throws SCCException
     */
    private void setPassword(String password) throws SCCException {
        this.password = password;
    }

    /**
     * Updates the user with a new password
     *
     * @param updatedPassword
     * @throws SCCException
     * @throws IOException
     */
    public void updatePassword(String updatedPassword) throws SCCException, IOException {
        Document userDefDocument = null;
        CachedXPathHelper xpathHelper = null;
        // The field is changed before the XML is parsed, so it keeps the new value even if
        // rebuilding userDefString fails.
        setPassword(updatedPassword);
        try {
            userDefDocument = XMLUtil.getDocument(userDefString);
            xpathHelper = new CachedXPathHelper(userDefDocument);
            Node oldPassword = xpathHelper.getNode(X_PASSWORD, userDefDocument);
            // With no password element, the XML is rebuilt from a map of its fields.
            // PASSWORD.toLowerCase() gives the key "password".
            if (null == oldPassword) {
                Map attr = XMLProcessor.removePrefix("user", XMLProcessor.process(userDefString));
                attr.put(PASSWORD.toLowerCase(), password);
                userDefString = XMLProcessor.buildXML("user", attr);
            } else {
                oldPassword.setNodeValue(password);
                userDefString = XMLUtil.documentToString(userDefDocument);
            }
        } catch (CCException ex) {
            throw new SCCException(ex);
        } catch (ComponentException ex) {
            throw new SCCException(ex);
        }
    }

    /**
     * Return the password.
     */
    public String getPassword() {
        // A null password is replaced by "" and stored, so after the first call this getter never
        // returns null.
        if (null == password) {
            password = "";
        }
        return this.password;
    }

    /**
     * Set role ID.
     *
     * @param roleId The role id to be set
     */
    private void setRoleID(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Get role ID for the user.
     *
     * @return the role id of the user
     */
    public String getRoleID() {
        return this.roleId;
    }

    /**
     * Set user ID.
     *
     * @param userId The user id to be set
     */
    private void setUserID(String userId) {
        this.userId = userId;
    }

    /**
     * Get user ID for the user.
     *
     * @return the userId of the user
     */
    public String getUserID() {
        // The id is always returned in lower case, for example "Admin" becomes "admin". It throws
        // if the id is null.
        return this.userId.toLowerCase();
    }

    /**
     * Returns the id exactly as read from the XML, which may be null.
     */
    public String getUnModifiedUserID() {
        return this.userId;
    }

    /**
     * Get the XML definition of the user.
     *
     * @return the XML definition of this object
     */
    public String getUserDefXml() {
        return this.userDefString;
    }

    /**
     * Write this object to the disk.
     *
     * @param configDirRoot The location where the file will be written
     * @throws AclException If there is a problem writing to the disk
     */
    void writeToDisk(String configDirRoot) throws AclException {
        // set the user file name
        String userFile = configDirRoot + File.separator + "users" + File.separator + this.userId + ".xml";
        // The path is configDirRoot/users/<id>.xml and uses the id with its original case.
        try {
            XMLUtil.writeToFile(userFile, this.userDefString);
        } catch (Exception e) {
            throw new AclException(e);
        }
    }

    /**
     * Creates the user from its file in the users directory.
     *
     * @param configDirRoot
     * @param userID
     * @return the user read from the file
     * @throws Exception
     */
    public static User getUser(String configDirRoot, String userID) throws Exception {
        // Unlike writeToDisk, no ".xml" is appended here, so userID must be the full file name.
        String userFileName = configDirRoot + File.separator + "users" + File.separator + userID;
        File userFile = new File(userFileName);
        StringBuffer sbufData = FileUtil.readFile(userFile);
        String userString = null;

        userString = sbufData.toString();
        // Loading through the constructor may hash a plain password and write the user back
        // through UserTableAdapter.
        User user = new User(userString);
        return user;
    }

    /**
     * Return user string as String.
     */
    public String toString() {
        StringBuffer user = new StringBuffer();
        // The password is never printed. Eight asterisks appear whatever its length.
        user.append(" User ID =").append(this.userId);
        // remove password from output and insert 8 asterisk in case parsing of output is done.
        user.append(", Password = ").append("********");
        user.append(", Role ID = ").append(this.roleId);
        return user.toString();
    }

    public List getUserConnInfoList() {
        return userConnInfoList;
    }

    public void setUserConnInfoList(List userConnInfoList) {
        // The given list is stored as it is, not copied.
        this.userConnInfoList = userConnInfoList;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setExternalAuth(boolean externalAuth) {
        this.externalAuth = externalAuth;
    }

    public boolean isExternalAuth() {
        return externalAuth;
    }

    public void setExternalAuthIdTxt(String externalAuthIdTxt) {
        this.externalAuthIdTxt = externalAuthIdTxt;
    }

    public String getExternalAuthIdTxt() {
        return externalAuthIdTxt;
    }

    public void setUsingExternalAuthId(boolean usingExternalAuthId) {
        isUsingExternalId = usingExternalAuthId;
    }

    public boolean isUsingExternalAuthId() {
        return isUsingExternalId;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getCurrentCode() {
        return currentCode;
    }

    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    public String getDefaultTextDirection() {
        return defaultTextDirection;
    }

    public void setDefaultTextDirection(String defaultTextDirection) {
        this.defaultTextDirection = defaultTextDirection;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getHashedResetPassword() {
        return hashedResetPassword;
    }

    public void setHashedResetPassword(String hashedResetPassword) {
        this.hashedResetPassword = hashedResetPassword;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPageTextDirection() {
        return pageTextDirection;
    }

    public void setPageTextDirection(String pageTextDirection) {
        this.pageTextDirection = pageTextDirection;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    public void setTimeZoneID(String timeZoneID) {
        this.timeZoneID = timeZoneID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

}
