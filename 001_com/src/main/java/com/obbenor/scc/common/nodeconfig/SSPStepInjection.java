/*
 * Describes one configuration object as a fixed set of sixteen parameter names. The names form
 * four groups: copy on success, copy on failure, execute on success and execute on failure. Each
 * group has a base name, identifying information, a session-info output file or step parameters,
 * and a timeout. The constructors pass an id, the value 29 and, in one form, an XML string to
 * SSPConfigObject. The overridden hooks supply the parameter names, the prefix "stepinjection" and
 * the message IDs for create, update and delete.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPStepInjection extends SSPConfigObject {
	/**
	 * These strings are the names passed to addParm in addParms, and all four groups follow the
	 * same pattern. Adding a field to a group means declaring a constant here and adding a
	 * matching addParm call there.
	 */
	public static final String COPY_ON_SUCCESS = "copyOnSuccess";
	public static final String COPY_ON_SUCCESS_IDENTIFYING_INFO = "copyOnSuccessIdentifyingInformation";
	public static final String COPY_ON_SUCCESS_SESSION_INFO_OUTPUT_FILE = "copyOnSuccessSessionInformationOutputFile";
	public static final String COPY_ON_SUCCESS_TIMEOUT = "copyOnSuccessTimeout";
	
	public static final String COPY_ON_FAILURE = "copyOnFailure";
	public static final String COPY_ON_FAILURE_IDENTIFYING_INFO = "copyOnFailureIdentifyingInformation";
	public static final String COPY_ON_FAILURE_SESSION_INFO_OUTPUT_FILE = "copyOnFailureSessionInformationOutputFile";
	public static final String COPY_ON_FAILURE_TIMEOUT = "copyOnFailureTimeout";

	public static final String EXECUTE_ON_SUCCESS = "executeOnSuccess";
	public static final String EXECUTE_ON_SUCCESS_IDENTIFYING_INFO = "executeOnSuccessIdentifyingInformation";
	/**
	 * The execute groups carry step parameters in the place where the copy groups carry a
	 * session-info output file; both kinds of group end with a timeout.
	 */
	public static final String EXECUTE_ON_SUCCESS_STEP_PARAMETERS = "executeOnSuccessStepParameters";
	public static final String EXECUTE_ON_SUCCESS_TIMEOUT = "executeOnSuccessTimeout";

	public static final String EXECUTE_ON_FAILURE = "executeOnFailure";
	public static final String EXECUTE_ON_FAILURE_IDENTIFYING_INFO = "executeOnFailureIdentifyingInformation";
	public static final String EXECUTE_ON_FAILURE_STEP_PARAMETERS = "executeOnFailureStepParameters";
	public static final String EXECUTE_ON_FAILURE_TIMEOUT = "executeOnFailureTimeout";

	/**
	 * Builds the object from an id alone and passes 29 as the second superclass argument. The
	 * two-argument constructor passes the same 29 together with xml, so both paths share that
	 * value.
	 */
	public SSPStepInjection(String id) {
		super(id, 29);
	}
	public SSPStepInjection(String id, String xml) {
		super(id, 29, xml);
	}
	/**
	 * Calls addParm once per constant, in the order copy-success, copy-failure, execute-success,
	 * execute-failure. A constant that is declared above but not listed here is never passed to
	 * addParm.
	 */
	@Override
	protected void addParms() {
		addParm(COPY_ON_SUCCESS);
		addParm(COPY_ON_SUCCESS_IDENTIFYING_INFO);
		addParm(COPY_ON_SUCCESS_SESSION_INFO_OUTPUT_FILE);
		addParm(COPY_ON_SUCCESS_TIMEOUT);
		addParm(COPY_ON_FAILURE);
		addParm(COPY_ON_FAILURE_IDENTIFYING_INFO);
		addParm(COPY_ON_FAILURE_SESSION_INFO_OUTPUT_FILE);
		addParm(COPY_ON_FAILURE_TIMEOUT);
		addParm(EXECUTE_ON_SUCCESS);
		addParm(EXECUTE_ON_SUCCESS_IDENTIFYING_INFO);
		addParm(EXECUTE_ON_SUCCESS_STEP_PARAMETERS);
		addParm(EXECUTE_ON_SUCCESS_TIMEOUT);
		addParm(EXECUTE_ON_FAILURE);
		addParm(EXECUTE_ON_FAILURE_IDENTIFYING_INFO);
		addParm(EXECUTE_ON_FAILURE_STEP_PARAMETERS);
		addParm(EXECUTE_ON_FAILURE_TIMEOUT);
	}
	/**
	 * Returns a fixed literal through this hook, just as SSPSysGlobals and SSPSystemSSLInfo each
	 * return their own prefix.
	 */
	@Override
	protected String getParmPrefix() {
		return "stepinjection";
	}
	/**
	 * The three message-ID hooks each return a fixed identifier: 160, 161 and 162 in the CSSP...I
	 * form, for create, update and delete respectively.
	 */
	@Override
	public String getCreatedObjectMessageID() {
		return "CSSP160I";
	}
	@Override
	public String getUpdatedObjectMessageID() {
		return "CSSP161I";
	}
	@Override
	public String getDeletedObjectMessageID() {
		return "CSSP162I";
	}
	/**
	 * Fixed serialization version for this class; changing it stops instances serialized under the
	 * old value from deserializing.
	 */
	private static final long serialVersionUID = -2798346586249333145L;
	
	/**
	 * Sample audit-event XML for a created node configuration. testData2 is identical except that
	 * its adapters list omits httpProxy2, and testData3 has no adapters element at all.
	 */
	public final static String testData1 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for samplenode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[SAMPLENODE]]></description><host>samplenode.example</host><localPSLogging>ERROR</localPSLogging><name>samplenode</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy2</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>";
	
	public final static String testData2 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for samplenode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[SAMPLENODE]]></description><host>samplenode.example</host><localPSLogging>ERROR</localPSLogging><name>samplenode</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>";
	
	public final static String testData3 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for samplenode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[SAMPLENODE]]></description><host>samplenode.example</host><localPSLogging>ERROR</localPSLogging><name>samplenode</name><port>53366</port><status></status><userStore>defUserStore</userStore></configData></auditData></msg></auditEvent>";



}
