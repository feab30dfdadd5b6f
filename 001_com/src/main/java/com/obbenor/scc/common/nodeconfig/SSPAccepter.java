/*
 * Defines the accepter configuration object. It passes 37 as the type argument to SSPConfigObject
 * and lists the parameters to collect in addParms. It names them under the "accepter" prefix and
 * returns message IDs for create, update and delete events. The SSL information parameters are
 * added first, then enabled, port, timeout, ipAddress, secureConnection and secureConnectionSet.
 * Three sample audit-event XML strings for one node are held as constants.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPAccepter extends SSPConfigObject {

	public static final String ENABLED = "enabled";
	public static final String TIMEOUT = "timeout";
	public static final String IP_ADDRESS = "ipAddress";
	public static final String SECURE_CONNECTION_SET = "secureConnectionSet";

	private static final long serialVersionUID = 5896398408759808615L;

	
	/**
	 * Sample audit event for a node with four adapters.
	 */
	public static final String testData1 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for testnode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[TESTNODE]]></description><host>testnode.example</host><localPSLogging>ERROR</localPSLogging><name>testnode</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy2</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>";
	/**
	 * Same event as testData1 minus the httpProxy2 adapter.
	 */
	public static final String testData2 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for testnode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[TESTNODE]]></description><host>testnode.example</host><localPSLogging>ERROR</localPSLogging><name>testnode</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>";
	/**
	 * Same event with no adapters element at all.
	 */
	public static final String testData3 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for testnode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[TESTNODE]]></description><host>testnode.example</host><localPSLogging>ERROR</localPSLogging><name>testnode</name><port>53366</port><status></status><userStore>defUserStore</userStore></configData></auditData></msg></auditEvent>";
	
	/**
	 * Same type argument 37 as the XML constructor, but without XML text.
	 */
	public SSPAccepter(String id) {
		super(id, 37);
	}
	
	public SSPAccepter(String id, String xml) {
		super(id, 37, xml);
	}
	

	
	@Override    
	protected void addParms() {
		// The SSL information parameters are added ahead of the accepter's own ones.
		addParmsSSLInfo();
		addParm(ENABLED);
		// "port" and "secureConnection" are passed as literals; the other names use the constants
		// above.
		addParm("port");
		addParm(TIMEOUT);
		addParm(IP_ADDRESS);
		addParm("secureConnection");
		addParm(SECURE_CONNECTION_SET);
	}


	@Override    
	protected String getParmPrefix() {
		// Prefix that SSPConfigObject receives for naming accepter parameters.
		return "accepter";
	}





	@Override
	public String getCreatedObjectMessageID() {
		// Each of the three events has its own message ID, returned as a fixed string.
		return "CSSP181I";
	}

	@Override
	public String getUpdatedObjectMessageID() {
		return "CSSP182I";
	}

	@Override
	public String getDeletedObjectMessageID() {
		return "CSSP183I";
	}


}
