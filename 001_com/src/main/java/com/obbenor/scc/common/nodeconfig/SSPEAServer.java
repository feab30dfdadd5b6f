/*
 * Maps an EA server record's XML to SSP.easerver.* parameters. Construction with XML runs addParms
 * inside the base constructor. SSL settings are taken from the sslInfo fragment, which is then
 * removed from xml, and the addresses list is consumed and removed next. The remaining server
 * fields are read from what is left, and alternate servers come from every address after the
 * first, stored as one list value.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;

public class SSPEAServer extends SSPConfigObject {

	public static final String SERVER_PORT = "serverPort";
	public static final String OUTBOUND_PORT_RANGE = "outboundPortRange";
	public static final String ADDRESSES = "addresses";
	public static final String ADDRESS = "address";
	public static final String NODE_NAME = "nodeName";
	
	private static final long serialVersionUID = 5896398408759808615L;

	/**
	 * Sample audit-event XML records.
	 */
	public static final String testData1 = 
		"<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for eahost.example created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[EAHOST.EXAMPLE]]></description><host>eahost.example</host><localPSLogging>ERROR</localPSLogging><name>eahost.example</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy2</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>";
	public static final String testData2 = 
		"<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for eahost.example created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[EAHOST.EXAMPLE]]></description><host>eahost.example</host><localPSLogging>ERROR</localPSLogging><name>eahost.example</name><port>53366</port><status></status><userStore>defUserStore</userStore><adapters><adapter>cdProxy</adapter><adapter>acdProxy</adapter><adapter>httpProxy1</adapter></adapters></configData></auditData></msg></auditEvent>";
	public static final String testData3 = 
		"<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for eahost.example created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><certicomLogging>ERROR</certicomLogging><debugLogging>ERROR</debugLogging><description><![CDATA[EAHOST.EXAMPLE]]></description><host>eahost.example</host><localPSLogging>ERROR</localPSLogging><name>eahost.example</name><port>53366</port><status></status><userStore>defUserStore</userStore></configData></auditData></msg></auditEvent>";

	public SSPEAServer(String id) {
		super(id, 28);
	}

	/**
	 * Type 28 matches the factory's case for this class.
	 */
	public SSPEAServer(String id, String xml) {
		super(id, 28, xml);
	}

	protected void addParms() {
		// Must come first, because it leaves xml without sslInfo, so the reads below search only
		// the outer fields.
		addParmsSSLInfo();
		// Deletes addresses from xml before the server fields are read.
		addParmsAlternateEaAddresses();
		addParm(SERVER_ADDRESS);
		addParm(SERVER_PORT);
		addParm(OUTBOUND_PORT_RANGE);
		addParm(SECURE_CONNECTION);
	}

	// the first address is the primary server; the remaining ones are stored as alternates
	private void addParmsAlternateEaAddresses() {
		// Each address element is read for its nodeName, whose value becomes one list entry.
		String addressesXML = XMLUtil.extractElement(ADDRESSES, xml);
		xml = XMLUtil.deleteElement(xml, ADDRESSES, addressesXML);	
		List<String> addresses = XMLUtil.extractElements(ADDRESS, addressesXML);
		// After the first entry is removed, a single-address list is empty, and the check below
		// then adds no parameter.
		if (addresses.size() > 0) {
			addresses.remove(0);
		}
		if (addresses.size() > 0) {
			List<String> alternateServers = new ArrayList<String>();
			for (String address : addresses) {
				String alternateServer = XMLUtil.extractElement(NODE_NAME, address);	
				alternateServers.add(alternateServer);
			}
			// Stored as one value under SSP.easerver.addresses; for example, addresses with
			// nodeNames A, B and C give [B, C].
			addParm(ADDRESSES, alternateServers.toString());
		}
	}

	/**
	 * Prefix for every name of this class, including SSL ones such as SSP.easerver.keyCertName.
	 */
	protected String getParmPrefix() {
		return "easerver";
	}

	/**
	 * Fixed message IDs for create, update and delete.
	 */
	public String getCreatedObjectMessageID() {
		return "CSSP152I";
	}
	
	public String getUpdatedObjectMessageID() {
		return "CSSP153I";
	}

	public String getDeletedObjectMessageID() {
		return "CSSP154I";
	}

}
