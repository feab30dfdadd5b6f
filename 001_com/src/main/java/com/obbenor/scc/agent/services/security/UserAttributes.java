/*
 * Holds constants for user XML documents: XPath expressions rooted at the user element, plus field
 * labels that User passes into its validation error messages.
 */
package com.obbenor.scc.agent.services.security;

public class UserAttributes {

	public static final String X_USER_ID = "/user/id";
	public static final String X_USER_NAME = "/user/name";
	public static final String X_PASSWORD = "/user/password";
	public static final String X_ROLE_ID = "/user/roleId";
	public static final String USER_ID = "id";
	public static final String ROLE_ID = "Role ID";
	public static final String USER_NAME = "User Name";
	public static final String PASSWORD = "Password";
	/**
	 * Unlike the constants above, these four are not final and can be reassigned.
	 */
	public static String USERS_DIR = "users";
	public static String R_USER_ID = "userID";
	public static String R_ROLE_ID = "roleID";
	public static String R_ALERT_THRESHOLD = "maxActiveAlertThreshold";
	
}
