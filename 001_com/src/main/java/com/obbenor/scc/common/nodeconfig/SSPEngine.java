/*
 * Declares the configuration object for an engine node. It names the XML element keys an engine
 * carries and registers them as parameters in addParms. It also supplies a fixed parameter prefix
 * and the message IDs for create, update and delete. Adapters are registered as one list whose
 * entries are adapter elements nested inside an adapters element, as the sample audit events show;
 * every other key is registered as a single parameter.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPEngine extends SSPConfigObject {
	/**
	 * ADAPTERS names the wrapper element and ADAPTER each repeated entry inside it; the two are
	 * passed together to addParmList.
	 */
	public final static String ADAPTERS = "adapters";
	public final static String ADAPTER = "adapter";
	public final static String LOCAL_BIND_ADDRESS = "localBindAddress";
	public final static String DEBUG_LOGGING = "debugLogging";
	public final static String LOCAL_PS_LOGGING = "localPSLogging";
	public final static String CERTICOM_LOGGING = "certicomLogging";
	
	public final static String USER_STORE = "userStore";


	/**
	 * These two flags are registered as plain parameters in addParms, next to the logging levels
	 * and the user store.
	 */
	public final static String ENABLE_AUDITLOG_ROUTING = "enableAuditLogRouting";
	public final static String ENABLE_AUDITLOG_CMROUTING = "enableAuditLogCMRouting";

	private static final long serialVersionUID = 5896398408759808615L;
	
	/**
	 * Sample create audit event for node testnode whose configData holds four adapter entries.
	 * testData2 is the same event with three entries, with httpProxy2 dropped. testData3 has no
	 * adapters element at all. Together they give a full, a shorter and an absent adapter list.
	 */
	public final static String testData1 = "" 
			+ "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\">"
			+ "<utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for testnode created.</msgText>"
			+ "<auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation>"
			+ "<createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy>"
			+ "<lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy>"
			+ "<lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData>"
			+ "<certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging>"
			+ "<description><![CDATA[TESTNODE]]></description><host>testnode.example</host><localPSLogging>ERROR</localPSLogging>"
			+ "<name>testnode</name><port>53366</port><status></status>"
			+ "<userStore>defUserStore</userStore>"
			+ "<adapters>" 
			+ "<adapter>cdProxy</adapter>" 
			+ "<adapter>acdProxy</adapter>" 
			+ "<adapter>httpProxy2</adapter>"
			+ "<adapter>httpProxy1</adapter>" 
			+ "</adapters>"
			+ "</configData></auditData></msg></auditEvent>";
			
	public final static String testData2 =  ""
			+"<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\">"
			+"<utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for testnode created.</msgText>"
			+"<auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation>"
			+"<createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy>"
			+"<lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy>"
			+"<lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData>"
			+"<certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging>"
			+"<description><![CDATA[TESTNODE]]></description><host>testnode.example</host><localPSLogging>ERROR</localPSLogging>"
			+"<name>testnode</name><port>53366</port><status></status>"
			+"<userStore>defUserStore</userStore>" 
			+"<adapters><adapter>cdProxy</adapter>" 
			+"<adapter>acdProxy</adapter>"
			+"<adapter>httpProxy1</adapter>"
			+"</adapters></configData></auditData></msg></auditEvent>";
			
	public final static String testData3 =  ""
			+"<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\">"
			+"<utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for testnode created.</msgText>"
			+"<auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation>"
			+"<createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy>"
			+"<lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy>"
			+"<lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData>"
			+"<certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging>"
			+"<description><![CDATA[TESTNODE]]></description><host>testnode.example</host><localPSLogging>ERROR</localPSLogging>"
			+"<name>testnode</name><port>53366</port><status></status>"
			+"<userStore>defUserStore</userStore>" 
			+"</configData></auditData></msg></auditEvent>";


	/**
	 * Both constructors pass the fixed value 12 to the superclass; the second also passes an XML
	 * string.
	 */
	public SSPEngine(String name) {
		super(name, 12);
	}

	public SSPEngine(String name, String xml) {
		super(name, 12, xml);
	}

	@Override
	protected void addParms() {
		addParmAdapters();
		addParm("host");
		addParm("port");
		addParm(LOCAL_BIND_ADDRESS);
		addParm(DEBUG_LOGGING);
		addParm(LOCAL_PS_LOGGING);
		addParm(CERTICOM_LOGGING);
		addParm(USER_STORE);
		addParm(ENABLE_AUDITLOG_ROUTING);
		addParm(ENABLE_AUDITLOG_CMROUTING);
	} 

	/**
	 * Registers the adapters element, with its repeated adapter children, as one list parameter;
	 * true is passed as the third argument.
	 */
	private void addParmAdapters() {
		addParmList(ADAPTERS, ADAPTER, true);
	}

	@Override
    protected String getParmPrefix() {
		return "engine";
	}

	@Override
	public String getCreatedObjectMessageID() {
		return "CSSP140I";
	}

	@Override
	public String getUpdatedObjectMessageID() {
		return "CSSP141I";
	}

	@Override
	public String getDeletedObjectMessageID() {
		return "CSSP142I";
	}

}
