/*
 * Lists the parameter names of an SSL settings configuration object: client and server aliases,
 * key-store and trust-store files, passwords and types, protocol, key- and trust-manager
 * algorithms, and client authentication. addParms passes these names to addParm in a fixed order.
 * A call to addParmCipherSuites sits between the trust-store password and the protocol. The
 * constructors forward an id, the value 38 and, in one form, XML to SSPConfigObject, and the
 * prefix and message IDs are fixed values.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPSystemSSLInfo extends SSPConfigObject {
	/**
	 * Twelve names are declared here, and each is passed to addParm exactly once. Cipher suites
	 * have no constant and go through addParmCipherSuites instead.
	 */
	public static final String CLIENT_ALIAS = "clientAlias";
	public static final String SERVER_ALIAS = "serverAlias";
	public static final String KEY_STORE_FILE = "keyStoreFile";
	public static final String KEY_STORE_PASSWORD = "keyStorePassword";
	public static final String TRUST_STORE_FILE = "trustStoreFile";
	public static final String TRUST_STORE_PASSWORD = "trustStorePassword";
	public static final String PROTOCOL = "protocol";
	public static final String KEY_STORE_TYPE = "keyStoreType";
	public static final String TRUST_STORE_TYPE = "trustStoreType";
	public static final String KEY_MANAGER_ALGORITHM = "keyManagerAlgorithm";
	public static final String TRUST_MANAGER_ALGORITHM = "trustManagerAlgorithm";
	public static final String CLIENT_AUTHENTICATION = "clientAuthentication";

	/**
	 * Passes 38 together with the id; the xml overload passes the same value.
	 */
	public SSPSystemSSLInfo(String id) {
		super(id, 38);
	}
	
	public SSPSystemSSLInfo(String id, String xml) {
		super(id, 38, xml);
	}
	@Override
	protected void addParms() {
		addParm(CLIENT_ALIAS);
		addParm(SERVER_ALIAS);
		addParm(KEY_STORE_FILE);
		addParm(KEY_STORE_PASSWORD);
		addParm(TRUST_STORE_FILE);
		addParm(TRUST_STORE_PASSWORD);
		// Cipher suites go through their own call rather than a name constant. This position keeps
		// them between the store passwords and the protocol in the sequence of calls.
		addParmCipherSuites();
		addParm(PROTOCOL);
		addParm(KEY_STORE_TYPE);
		addParm(TRUST_STORE_TYPE);
		addParm(KEY_MANAGER_ALGORITHM);
		addParm(TRUST_MANAGER_ALGORITHM);
		addParm(CLIENT_AUTHENTICATION);
	}
	/**
	 * Fixed prefix returned through the superclass hook.
	 */
	@Override
	protected String getParmPrefix() {
		return "systemsslinfo";
	}
	/**
	 * Fixed IDs 184, 185 and 186 for create, update and delete, in the same CSSP...I form as the
	 * other configuration objects.
	 */
	@Override
	public String getCreatedObjectMessageID() {
		return "CSSP184I";
	}
	@Override
	public String getUpdatedObjectMessageID() {
		return "CSSP185I";
	}
	@Override
	public String getDeletedObjectMessageID() {
		return "CSSP186I";
	}

	/**
	 * Fixed serialization version; changing it stops instances serialized under the old value from
	 * deserializing.
	 */
	private static final long serialVersionUID = -7079949668626231045L;
	
	/**
	 * The same three sample strings as in SSPStepInjection: node-configuration audit events that
	 * differ only in their adapters list, with httpProxy2 dropped in testData2 and the whole list
	 * dropped in testData3.
	 */
	public final static String testData1 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for samplenode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[SAMPLENODE]]></description><host>samplenode.example</host><localPSLogging>ERROR</localPSLogging><name>samplenode</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy2</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>";
	
	public final static String testData2 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for samplenode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[SAMPLENODE]]></description><host>samplenode.example</host><localPSLogging>ERROR</localPSLogging><name>samplenode</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>";
	
	public final static String testData3 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for samplenode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[SAMPLENODE]]></description><host>samplenode.example</host><localPSLogging>ERROR</localPSLogging><name>samplenode</name><port>53366</port><status></status><userStore>defUserStore</userStore></configData></auditData></msg></auditEvent>";


}
