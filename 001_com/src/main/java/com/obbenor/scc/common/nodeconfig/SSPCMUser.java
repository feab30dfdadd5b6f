/*
 * Maps a user configuration record from XML into flat parameters named SSP.cmuser.<field>.
 * Constructing with XML runs the base constructor, which stores the text and calls addParms. The
 * properties block is pulled out first, each remaining field is then read from what is left, and
 * the shared description is added last. The type code 35 passed to the base matches the factory's
 * case for this class.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPCMUser extends SSPConfigObject {

	public static final String ROLE = "role";
	public static final String PASSWORD_POLICY_ID = "passwordPolicyId";
	public static final String ALGORITHM = "algorithm";
	public static final String PROPERTIES = "properties";
	public static final String AUTH_PROFILE = "authProfile";
	public static final String EA_SERVER_NAME = "eaServerName";
	public static final String USER_AUTHENTICATION = "userAuthentication";
	public static final String LOGIN_LOCKOUT_TIMESTAMP = "loginLockoutTimestamp";
	public static final String LOGIN_ATTEMPTS = "loginAttempts";
	public static final String HASHED_NAME = "hashedName";

	/**
	 * Parameter names come out as SSP.cmuser.<field>, for example SSP.cmuser.role, and per-user
	 * properties become SSP.cmuser.property.<propertyName>, for example
	 * SSP.cmuser.property.requiresPasswordChange.
	 */
	public static final String PREFIX = "cmuser";
	private static final long serialVersionUID = -3649760760850153211L;

	/**
	 * Audit-event XML sample that main feeds to the parsing constructor.
	 */
	public static final String testData1 = 
		"<auditEvent><time>2014-07-10 08:05:00.009 -0500</time><sysInfo><objectType>haasUser</objectType><objectName>test</objectName><userid>admin</userid><operation>update</operation><createdBy></createdBy><createdTimestamp>2014-07-10 08:04:59.000 -0500</createdTimestamp><lastModifiedBy></lastModifiedBy><lastModifiedTimestamp>2014-07-10 08:04:59.000 -0500</lastModifiedTimestamp><lockedBy></lockedBy><lockedTimestamp></lockedTimestamp></sysInfo><beforeUpdate><configData><description><![CDATA[descr]]></description><hashedName>364492</hashedName><name>test</name><password>*************</password><passwordPolicyId>defPasswordPolicy</passwordPolicyId><properties><property><name>passwordHistory0</name><value>sBT/8xjzdGsQiglm0NG8vISzlLk=</value></property><property><name>passwordHistory1</name><value>W6ph5Mm5Pz8GgiULbPgzG37mj9g=</value></property><property><name>requiresPasswordChange</name><value>true</value></property></properties><role>anon</role><userAuthentication>local</userAuthentication></configData></beforeUpdate><afterUpdate><configData><description><![CDATA[descr]]></description><hashedName>364492</hashedName><name>test</name><password>*************</password><passwordPolicyId>defPasswordPolicy</passwordPolicyId><properties><property><name>passwordHistory0</name><value>voSmQi5u3X7QfzBg7YYHao2XgHM=</value></property><property><name>passwordHistory1</name><value>sBT/8xjzdGsQiglm0NG8vISzlLk=</value></property><property><name>passwordHistory2</name><value>W6ph5Mm5Pz8GgiULbPgzG37mj9g=</value></property><property><name>requiresPasswordChange</name><value>true</value></property></properties><role>anon</role><userAuthentication>local</userAuthentication></configData></afterUpdate></auditEvent>";

	public SSPCMUser(String id) {
		super(id, 35);
	}

	/**
	 * Parses xml at once, because addParms runs inside the base constructor, before any instance
	 * field declared in this class would be initialized.
	 */
	public SSPCMUser(String id, String xml) {
		super(id, 35, xml);
	}

	protected void addParms() {
		// Runs first because it deletes the properties element from xml, so the reads below search
		// XML without it; the properties themselves are added in the order of their sorted XML
		// text.
		addParmProperties();
		addParm(ROLE);
		// PASSWORD is the base-class constant; a field that is absent or blank in xml yields no
		// parameter, since addParmLiteral drops null and empty values.
		addParm(PASSWORD);
		addParm(PASSWORD_POLICY_ID);
		addParm(ALGORITHM);
		addParm(AUTH_PROFILE);
		addParm(HASHED_NAME);
		addParm(EA_SERVER_NAME);
		addParm(USER_AUTHENTICATION);
		addParm(LOGIN_LOCKOUT_TIMESTAMP);
		addParm(LOGIN_ATTEMPTS);
	}

	protected String getParmPrefix() {
		return PREFIX;
	}

	/**
	 * Message IDs for create, update and delete are fixed for this class and are required by the
	 * abstract base.
	 */
	public String getCreatedObjectMessageID() {
		return "CSSP175I";
	}

	public String getUpdatedObjectMessageID() {
		return "CSSP176I";
	}

	public String getDeletedObjectMessageID() {
		return "CSSP177I";
	}
	
	public static void main (String[] args) {
		// Builds the object from the sample and prints it through its toString.
		SSPCMUser o = new SSPCMUser("test", testData1);
		System.out.println(o);
	}
	
}
