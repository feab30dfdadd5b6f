/*
 * Describes a perimeter server configuration object. It passes type code 29 to the superclass and
 * names thirteen constant parameters plus a literal "type" under the prefix "perimeterserver". It
 * returns three message IDs, one each for create, update and delete. Three sample audit events are
 * the same except for their adapters list, which covers the four-entry, three-entry and missing
 * cases.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPPerimeterServer extends SSPConfigObject {
	
    /**
     * Each value is passed verbatim to addParm, so its exact spelling and case, including the
     * leading ps on the water-mark names, identifies the parameter; renaming a constant is
     * harmless but changing its value is not.
     */
    public static final String LISTEN_PORT = "listenPort";
    public static final String LISTEN_SOCKET = "listenSocket";
    public static final String OUTBOUND_SOCKET = "outboundSocket";
    public static final String PORT_RANGE = "portRange";
    public static final String PS_HOST = "psHost";
    /**
     * Outbound and inbound traffic each get a low and a high water-mark name, and all four are
     * registered in addParms, outbound pair first.
     */
    public static final String PS_OUTBOUND_LOW_WATER_MARK = "psOutboundLowWaterMark";
    public static final String PS_OUTBOUND_HIGH_WATER_MARK = "psOutboundHighWaterMark";
    public static final String PS_INBOUND_LOW_WATER_MARK = "psInboundLowWaterMark";
    public static final String PS_INBOUND_HIGH_WATER_MARK = "psInboundHighWaterMark";
    /**
     * Reverse-connect settings sit beside the local host and port names, which addParms registers
     * directly after it.
     */
    public static final String REVERSE_CONNECT = "reverseConnect";
    public static final String LOCAL_HOST = "localHost";
    public static final String LOCAL_PORT = "localPort";
    public static final String DNS_RESOLUTION = "dnsResolution";

    /**
     * Fixed serial version, so serialized instances stay compatible across builds that keep this
     * value.
     */
    private static final long serialVersionUID = -2798346586249333145L;
	
	/**
	 * Only the id and type code 29 reach the superclass; no XML is supplied.
	 */
	public SSPPerimeterServer(String id) {
		super(id, 29);
	}
	
	/**
	 * Same type code as the one-argument constructor, plus an audit-event XML string.
	 */
	public SSPPerimeterServer(String id, String xml) {
		super(id, 29, xml);
	}
	
	@Override
	protected void addParms() {
		// The thirteen constants go to addParm in declaration order, one call each, and the
		// literal "type" comes last.
		addParm(LISTEN_PORT);
		addParm(LISTEN_SOCKET);
		addParm(OUTBOUND_SOCKET);
		addParm(PORT_RANGE);
		addParm(PS_HOST);
		addParm(PS_OUTBOUND_LOW_WATER_MARK);
		addParm(PS_OUTBOUND_HIGH_WATER_MARK);
		addParm(PS_INBOUND_LOW_WATER_MARK);
		addParm(PS_INBOUND_HIGH_WATER_MARK);
		addParm(REVERSE_CONNECT);
		addParm(LOCAL_HOST);
		addParm(LOCAL_PORT);
		addParm(DNS_RESOLUTION);
		// "type" has no constant in this class, so any code that needs this parameter must use the
		// literal text.
		addParm("type");
	}
    @Override
	protected String getParmPrefix() {
		// The prefix is lowercase with no separator, the same form the other objects here use,
		// such as passwordpolicy and policy.
		return "perimeterserver";
	}

	/**
	 * The IDs run consecutively from 155 to 157 for create, update and delete; each object type
	 * here has its own three-number range.
	 */
	public String getCreatedObjectMessageID() {
		return "CSSP155I";
	};
	public String getUpdatedObjectMessageID() {
		return "CSSP156I";
	};
	public String getDeletedObjectMessageID() {
		return "CSSP157I";
	};	
	
    /**
     * Create event for a node named edgenode on port 53366 with four adapters: cdProxy, acdProxy,
     * httpProxy2 and httpProxy1. Its configData holds name, host, port and logging levels rather
     * than the parameter names registered above.
     */
    public static final String testData1 =
            "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\">" +
               "<utc>2014-05-15 15:16:33.283</utc>" +
               "<msg><msgText>Configuration object definition for edgenode created.</msgText>" +
                     "<auditData><sysInfo><auditEventType>0010</auditEventType>" +
                               "<userid>admin</userid>" +
                               "<operation>create</operation>" +
                               "<createdBy>admin</createdBy>" +
                               "<createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp>" +
                               "<lastModifiedBy>admin</lastModifiedBy>" +
                               "<lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp>" +
                               "<lockedBy>admin</lockedBy>" +
                               "<lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp>" +
                           "</sysInfo>" +
                           "<configData>" +
                               "<certicomLogging>ERROR</certicomLogging>" +
                               "<debugLogging>ERROR</debugLogging>" +
                               "<description><![CDATA[EDGENODE]]></description>" +
                               "<host>edgenode.example</host>" +
                               "<localPSLogging>ERROR</localPSLogging>" +
                               "<name>edgenode</name>" +
                               "<port>53366</port>" +
                               "<status></status>" +
                               "<userStore>defUserStore</userStore>" +
                               "<adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy2</adapter><adapter>httpProxy1</adapter></adapters>" +
                           "</configData>" +
                   "</auditData></msg>" +
            "</auditEvent>";

    /**
     * Identical to testData1 except that httpProxy2 is left out, leaving three adapters; comparing
     * the two exercises a removed list entry.
     */
    public static final String testData2 =
            "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\">" +
               "<utc>2014-05-15 15:16:33.283</utc>" +
               "<msg><msgText>Configuration object definition for edgenode created.</msgText>" +
                     "<auditData><sysInfo><auditEventType>0010</auditEventType>" +
                               "<userid>admin</userid>" +
                               "<operation>create</operation>" +
                               "<createdBy>admin</createdBy>" +
                               "<createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp>" +
                               "<lastModifiedBy>admin</lastModifiedBy>" +
                               "<lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp>" +
                               "<lockedBy>admin</lockedBy>" +
                               "<lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp>" +
                           "</sysInfo>" +
                           "<configData>" +
                               "<certicomLogging>ERROR</certicomLogging>" +
                               "<debugLogging>ERROR</debugLogging>" +
                               "<description><![CDATA[EDGENODE]]></description>" +
                               "<host>edgenode.example</host>" +
                               "<localPSLogging>ERROR</localPSLogging>" +
                               "<name>edgenode</name>" +
                               "<port>53366</port>" +
                               "<status></status>" +
                               "<userStore>defUserStore</userStore>" +
                               "<adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy1</adapter></adapters>" +
                           "</configData>" +
                   "</auditData></msg>" +
            "</auditEvent>";

    /**
     * Identical again but with no adapters element at all, which covers the case where the list is
     * absent rather than empty.
     */
    public static final String testData3 =
            "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\">" +
               "<utc>2014-05-15 15:16:33.283</utc>" +
               "<msg><msgText>Configuration object definition for edgenode created.</msgText>" +
                     "<auditData><sysInfo><auditEventType>0010</auditEventType>" +
                               "<userid>admin</userid>" +
                               "<operation>create</operation>" +
                               "<createdBy>admin</createdBy>" +
                               "<createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp>" +
                               "<lastModifiedBy>admin</lastModifiedBy>" +
                               "<lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp>" +
                               "<lockedBy>admin</lockedBy>" +
                               "<lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp>" +
                           "</sysInfo>" +
                           "<configData>" +
                               "<certicomLogging>ERROR</certicomLogging>" +
                               "<debugLogging>ERROR</debugLogging>" +
                               "<description><![CDATA[EDGENODE]]></description>" +
                               "<host>edgenode.example</host>" +
                               "<localPSLogging>ERROR</localPSLogging>" +
                               "<name>edgenode</name>" +
                               "<port>53366</port>" +
                               "<status></status>" +
                               "<userStore>defUserStore</userStore>" +
                           "</configData>" +
                   "</auditData></msg>" +
            "</auditEvent>";	
}
