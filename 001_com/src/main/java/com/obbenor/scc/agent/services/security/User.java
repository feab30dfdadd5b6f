package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Class used to store User related data in the access control manager.
 * In addition to user id and password, an arbitrary XML document is read from
 * the initialization file and stored
 *
 */
public class User implements Constants {

	private String userId = null;
	private String password = null;
	private boolean externalAuth = false;
	private String externalAuthIdTxt = null;
	private boolean isUsingExternalId = false;
	private String roleId = null;
	private String userName = null;
	private String hostname = null;
	private String domain = null;
	private String ip = null;
	private String emailAddress = null;
	private String userDefString = null;
	private List userConnInfoList = new ArrayList();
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
	
	private static final String X_USER_ID = UserAttributes.X_USER_ID;
	private static final String X_USER_NAME = UserAttributes.X_USER_NAME;
	private static final String X_PASSWORD = UserAttributes.X_PASSWORD;
	private static final String X_ROLE_ID = UserAttributes.X_ROLE_ID;
	private static final String X_HOSTNAME = "/user/clientHostName";
	private static final String X_DOMAIN = "/user/clientDomainId";
	private static final String X_IP = "/user/clientIpAddress";
	private static final String X_EXTERNAL_AUTH = "/user/externalAuth";
	private static final String X_EMAIL_ADDRESS = "/user/emailAddress";
	private static final String X_EXTERNAL_AUTH_ID_TXT = "/user/eAExternalIdTxt";
	private static final String X_EXTERNAL_AUTH_ID_BUTTON = "/user/eAExternalIdBttn";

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

	private static final String USER_ID = UserAttributes.USER_ID;
	private static final String ROLE_ID = UserAttributes.ROLE_ID;
	private static final String USER_NAME = UserAttributes.USER_NAME;
	private static final String PASSWORD = UserAttributes.PASSWORD;

	public static final String ACCOUNT_STATUS = "accountStatus";

	/**
	 * Neither decrypts the password. The password stays exactly as stored in the XML.
	 */
	public User(String userDefXml)throws AclException {
		this(userDefXml,false);
	}
	
	public User(String userDefXml, boolean decryptPassword)throws AclException {
		this(userDefXml, decryptPassword, false);
	}
	

	/**
	 * userDefXml is the full text containing the contents of the user.xml file.
	 * 
	 *  If decryptPassword is set, the stored password is decrypted and the kept
	 *  userDefXML is regenerated so that it contains the decrypted password.
	 */
	public User(String userDefXml, boolean decryptPassword, boolean decryptOldPW)throws AclException {
		Document userDefDocument=null;
		CachedXPathHelper xpathHelper=null;

		// The text is kept verbatim. It is replaced only when decryptPassword regenerates it with
		// the plaintext password.
		userDefString = userDefXml; // keep the original text
		
		// A null or whitespace-only definition is rejected before parsing, with CUSR002E.
		if ((null == userDefXml) || (0 == userDefXml.trim().length())) {
			throw new AclException(new EngineMessage(
							"CUSR002E")); 
		}

		// Every exception in this block, including the validation AclExceptions thrown below, is
		// caught at the end. It is rethrown as CUSR005E with the original exception as its cause.
		try {
			userDefDocument = XMLUtil.getDocument(userDefXml);
			xpathHelper = new CachedXPathHelper(userDefDocument);

			
			
			// always set the userId
			setUserID(xpathHelper.getStringVal(X_USER_ID));
			// Test the raw id for null first. getUserID() calls toLowerCase() and would throw a
			// NullPointerException on a missing id.
			if (null == getUnModifiedUserID()) {
				throw new AclException(new EngineMessage(
								"CUSR001E", USER_ID, userDefXml));
			}

			// An empty id is rejected. The id is not trimmed, so an id of only spaces passes this
			// check.
			if (0 == getUserID().length()) {
				throw new AclException(new EngineMessage(
						"CUSR003E", USER_ID, userDefXml));
			}
			// The id becomes part of a file name in writeToDisk, so characters not allowed in file
			// names are rejected. The check runs on the lowercased form.
			String invalidChars = FileUtil.getInvalidChars(getUserID());
			if(invalidChars.length() > 0){
				throw new AclException(new EngineMessage("CUSR011E", USER_ID, invalidChars, userDefXml));
			}
			// Only id and roleId are required. Every field read after this may be null.
			setRoleID(xpathHelper.getStringVal(X_ROLE_ID));
			if (null == getRoleID()) {
				throw new AclException(new EngineMessage(
							"CUSR001E", ROLE_ID, userDefXml));
			}

			if (0 == getRoleID().length()) {
				throw new AclException(new EngineMessage(
						"CUSR003E", ROLE_ID, userDefXml));
			}
			
			setUserName(xpathHelper.getStringVal(X_USER_NAME));
			setPassword(xpathHelper.getStringVal(X_PASSWORD));

			
			// if password was encrypted - decrypt and set node value
			if (decryptPassword) {
				try {
					if (decryptOldPW) {
						// A missing password becomes "" rather than null. decryptOldPW selects
						// PasswordHelper instead of AccessControlUtil for decryption.
						password = (null == password) ? "" : new String(PasswordHelper.decryptPassword(password, true));
					} else {
						password = (null == password) ? "" : new String(AccessControlUtil.decryptPassword(password));
					}
				} catch (Exception e) {
					throw new AclException(e);
				}
				
				// if object node exists - set with
				// decrypted password
				Node encryptedPassword = xpathHelper.getNode(X_PASSWORD,userDefDocument);
				// With no password element, only the field holds the empty password. The XML text
				// keeps no password element.
				if (null != encryptedPassword) {
					encryptedPassword.setNodeValue(password);
				}
				
				// regenerate the stored XML with the decrypted password
				
				userDefString = XMLUtil.documentToString(userDefDocument); 	

			}

		} catch (Exception ioe) {
			throw new AclException(new EngineMessage(
					"CUSR005E", userDefXml), ioe);
		}
			
		// xpathHelper is always set here, because any failure above has already thrown. The fields
		// below are optional and take whatever the lookup returns for an absent element.
		setHostname(xpathHelper.getStringVal(X_HOSTNAME));
		setDomain(xpathHelper.getStringVal(X_DOMAIN));
		setIp(xpathHelper.getStringVal(X_IP));
		setExternalAuth(xpathHelper.getBooleanValue(X_EXTERNAL_AUTH));
		setEmailAddress(xpathHelper.getStringVal(X_EMAIL_ADDRESS));
		setExternalAuthIdTxt(xpathHelper.getStringVal(X_EXTERNAL_AUTH_ID_TXT));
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
	}

	/**
	 * Set the User Name field from user document (see X_USER_NAME for xpath)
	 * 
	 * @param userName
	 */
	private void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Get the User Name field from user document (see X_USER_NAME for xpath)
	 * 
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Set the Password for the user stored in the user document (see
	 * X_PASSWORD for xpath)
	 * 
	 * @param password
	 */
	private void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Set the Password for the user stored in the user document (see
	 * X_PASSWORD for xpath).  Also changes the email ID.
	 * 
	 * @param password
	 */
	public void updatePasswordAndEmailID(String password, String email) throws SCCException, IOException {
		Document userDefDocument=null;
		CachedXPathHelper xpathHelper=null;
		
		try {
			// Reparse the current text so that both edits start from what is held now.
			userDefDocument = XMLUtil.getDocument(this.userDefString);
			xpathHelper = new CachedXPathHelper(userDefDocument);
			Node oldPassword = xpathHelper.getNode(X_PASSWORD,userDefDocument);
			if (null == oldPassword) {
				// easy - nothing to replace, just add the new password to the userDefString
				Map attr = XMLProcessor.removePrefix("user", XMLProcessor.process(userDefString));
				attr.put("password", password);
				this.userDefString = XMLProcessor.buildXML("user", attr);
			} else {
				// need to change the contents of the existing node in the XML
				oldPassword.setNodeValue(password);
				// must calculate entire class' userDefXML
				this.userDefString = XMLUtil.documentToString(userDefDocument);
			}
			
			// The lookup runs against the text produced by the password step.
			userDefDocument = XMLUtil.getDocument(this.userDefString);
			xpathHelper = new CachedXPathHelper(userDefDocument);
			Node oldEmail = xpathHelper.getNode(X_EMAIL_ADDRESS,userDefDocument);
			if (null == oldEmail) {
				// easy - nothing to replace, just add the new email address to the userDefString
				Map attr = XMLProcessor.removePrefix("user", XMLProcessor.process(userDefString));
				attr.put("emailAddress", email);
				this.userDefString = XMLProcessor.buildXML("user", attr);
			} else {
				// need to change the contents of the existing node in the XML
				oldEmail.setNodeValue(email);
				// must calculate entire class' userDefXML
				this.userDefString = XMLUtil.documentToString(userDefDocument);
			}
		} catch (CCException ex) {
			throw new SCCException(ex);
		} catch (ComponentException ex) {
			throw new SCCException(ex);
		}
	}

	/**
	 * Get the Password field from user document (see X_PASSWORD for xpath)
	 * 
	 */
	public String getPassword() {
		
		// Replaces null with "" in the field itself, so this getter never returns null.
		if (null == password) {
			password  = "";
		}
		return password;
	}

	/**
	 * Set the Role ID for this user.
	 * 
	 * @param roleId
	 */
	private void setRoleID(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * Get the Role ID field from user document (see X_ROLE_ID for xpath)
	 * 
	 */
	public String getRoleID() {
		return roleId;
	}

	/**
	 * Set the User ID field from user document (see X_USER_ID for xpath)
	 * 
	 * @param userId
	 *            - new User ID
	 */
	private void setUserID(String userId) {
		this.userId = userId;
	}

	/**
	 * Get the User ID field from user document (see X_USER_ID for xpath)
	 * 
	 */
	public String getUserID() {
		// Lowercased on every call, so id comparisons through this getter ignore case. The
		// constructor guarantees userId is not null.
		return userId.toLowerCase();
	}

	/**
	 * Get the original User ID field from user document (see X_USER_ID for
	 * xpath)
	 * 
	 */
	public String getUnModifiedUserID() {
		// Keeps the casing from the document. writeToDisk uses this casing for the file name.
		return userId;
	}

	/**
	 * Get the User document
	 * 
	 * @return Returns an XML document describing the User.
	 */
	public String getUserDefXml() {
		return userDefString;
	}

	/**
	 * String representation of the User
	 * 
	 * @return Returns a string containing information regarding the
	 *         User.
	 */
	public String toString() {
		StringBuffer user = new StringBuffer();
		user.append(" User ID =").append(userId);
		user.append(", Password = ").append("********");
		user.append(", Role ID = ").append(roleId);
		return user.toString();
	}

	/**
	 * Get the User document with encrypted password(as per input flag).
	 * 
	 * @return Returns an XML document describing the User
	 * @exception AclException
	 */

	String getUserDefXml(boolean encryptPassword) throws AclException {
		// Works on a reparsed copy, so userDefString itself is never changed here. This expects
		// the held text to carry the plaintext password, as the constructor leaves it when
		// decryptPassword is set.
		if (encryptPassword) {
			Document userDefDocument=null;
			CachedXPathHelper xpathHelper=null;
			
			try {
				userDefDocument = XMLUtil.getDocument(userDefString);
				xpathHelper = new CachedXPathHelper(userDefDocument);
				
				String password = xpathHelper.getStringVal(X_PASSWORD);
				// With no password element, the document is still reserialized, just without
				// encryption.
				if (null != password) {
					// if object node exists - set with
					// encrypted password
					Node encryptedPassword = xpathHelper.getNode(
							X_PASSWORD,userDefDocument);
					if (null == encryptedPassword) {
						System.out.println("Element( " + X_PASSWORD + ") not found.");					
					} else {
						// getBytes() uses the platform default charset. The encrypted bytes are
						// encoded to text so they can sit in an XML node.
						byte[] encryptedPass = PasswordHelper.encryptPassword(password.getBytes());
						String encodedEncrypted = SCIUtil.encode(encryptedPass);
						encryptedPassword.setNodeValue(encodedEncrypted);
					}

				}
				String newUserDefXml = XMLUtil.documentToString(userDefDocument);
				return newUserDefXml;
			} catch (Exception e) {
				throw new AclException(e);
			}
		}
		return userDefString;

	}

	/**
	 * Write the User Entity to Disk
	 * 
	 * @param configDirRoot - the root directory for the config files
	 * @param encryptPassword - encrypt the password before writing to disk
	 */

	void writeToDisk(String configDirRoot, boolean encryptPassword)
			throws AclException {
		// The file is <configDirRoot>/users/<userId>.xml, using the original-case id, for example
		// root/users/Admin.xml.
		String userFile = configDirRoot + File.separator + "users"
				+ File.separator + userId + ".xml";
		try {
			if (encryptPassword) {
				XMLUtil.writeToFile(userFile, getUserDefXml(encryptPassword));
			} else {
				// With encryptPassword false, this does the same as the single-argument overload.
				XMLUtil.writeToFile(userFile, userDefString);
			}
		} catch (Exception e) {
			throw new AclException(e);
		}
	}

	/**
	 * Write the User Entity to Disk
	 * 
	 * @param configDirRoot - the root directory for the config files
	 */

	void writeToDisk(String configDirRoot)
			throws AclException {
		String userFile = configDirRoot + File.separator + "users"
				+ File.separator + userId + ".xml";
		try {
			XMLUtil.writeToFile(userFile, userDefString);
		} catch (Exception e) {
			throw new AclException(e);
		}
	}
	
	/**
	 * static get for user only
	 * 
	 * @param configDirRoot - the root directory for the config files
	 * @param userID - the name of the user file
	 * @return User - the User object requested
	 * @throws Exception
	 */
	public static User getUser(String configDirRoot, String userID) throws Exception {
		// userID is used as the full file name, so it must include the ".xml" extension that
		// writeToDisk appends. The password is loaded as stored, without decryption.
		String userFileName = configDirRoot + File.separator + "users" + File.separator + userID;
		File userFile = new File(userFileName);
		StringBuffer sbufData = FileUtil.readFile(userFile);
		String userString = sbufData.toString();
		User user = new User(userString);
		return user;
	}

	/**
	 * Starts as an empty list. The setter may replace it with any list, including null.
	 */
	public List getUserConnInfoList() {
		return userConnInfoList;
	}

	public void setUserConnInfoList(List userConnInfoList) {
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
	
	public void setExternalAuth(boolean externalAuth){
		this.externalAuth = externalAuth;
	}
	
	public boolean isExternalAuth(){
		return this.externalAuth;
	}

	public void setExternalAuthIdTxt(String externalAuthIdTxt) {
		this.externalAuthIdTxt = externalAuthIdTxt;
	}
	public String getExternalAuthIdTxt(){
		return this.externalAuthIdTxt;
	}

	public void setUsingExternalAuthId(boolean usingExternalAuthId) {
		this.isUsingExternalId = usingExternalAuthId;
	}
	public boolean isUsingExternalAuthId(){
		return this.isUsingExternalId;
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
	
}
