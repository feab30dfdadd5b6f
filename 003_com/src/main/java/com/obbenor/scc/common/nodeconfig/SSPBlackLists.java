/*
 * Turns a blacklists configuration object's XML into named parameters that are reported under the
 * "blacklists" prefix. The addParms hook handles the nested blacklists element first and then adds
 * formatVersion, name and type as plain parameters. Message IDs for create, update and delete are
 * fixed per object kind. A sample update audit event and a main method let the class be run by
 * hand to print the parsed result.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

import java.util.List;

public class SSPBlackLists extends SSPConfigObject {
	/**
	 * Returned by getParmPrefix; its text matches the BLACK_LISTS element name, but the two
	 * constants are used for different purposes.
	 */
	public static final String PREFIX = "blacklists";
	
	public static final String FORMAT_VERSION = "formatVersion";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String BLACK_LISTS = "blacklists";
	public static final String BLACK_LIST = "blacklist";

	private static final long serialVersionUID = 1L;

	public SSPBlackLists(String id) {
		super(id, 39);
	}

	/**
	 * main passes the sample audit event XML through this constructor.
	 */
	public SSPBlackLists(String id, String auditEventSnippet) {
		super(id, 39, auditEventSnippet);
	}

	@Override
	protected void addParms() {
		addBlackLists();
		addParm(FORMAT_VERSION);
		addParm(NAME);
		addParm(TYPE);
	}

	private void addBlackLists() {
		// Pulls the outer blacklists element out of the object's XML so its repeated children can
		// be reduced to one value.
		String blackListsXML = XMLUtil.extractElement(BLACK_LISTS, xml);
		// xml is reassigned to the result of the delete, so the rest of this object's handling
		// works on XML without the nested list.
		xml = XMLUtil.deleteElement(xml, BLACK_LISTS, blackListsXML);
		// Going to simply concatenate all the blacklists using a comma
		List<String> blackListDefs = XMLUtil.extractElements(BLACK_LIST, blackListsXML);
		// Example: child values "A" and "B" give "A,B"; if no blacklist children are extracted the
		// list is empty and String.join yields "".
		String blackLists = String.join(",", blackListDefs);
		// The single joined string is stored under the BLACK_LISTS name, so the list becomes one
		// parameter rather than one per entry.
		addParm(BLACK_LISTS, blackLists);
	}

	@Override
	protected String getParmPrefix() {
		return PREFIX;
	}
	@Override
	public String getCreatedObjectMessageID() {
		return "CSSP187I";
	}
	@Override
	public String getUpdatedObjectMessageID() {
		return "CSSP188I";
	}
	@Override
	public String getDeletedObjectMessageID() {
		return "CSSP189I";
	}

	/**
	 * Sample update event whose beforeUpdate and afterUpdate configData each hold a blacklists
	 * element, including an empty blacklist entry, plus formatVersion, name and type.
	 */
	static public final String testData1 = "<auditEvent encrypted=\"n\" signed=\"n\">\r\n" + 
			"<localTime>2020-08-13 12:45:30.020 -0500</localTime>\r\n" + 
			"<time>2020-08-13 17:45:30.20</time>\r\n" + 
			"<utc>2020-08-13 17:45:30.20</utc>\r\n" + 
			"<sessionId>5</sessionId>\r\n" + 
			"<msg>\r\n" + 
			"<msgID>AUD0103I</msgID>\r\n" + 
			"<msgText>SessionId: 5 - Configuration object definition for 11.22.33.44 updated by admin (CM_GUI).</msgText>\r\n" + 
			"<condCode>0</condCode>\r\n" + 
			"<auditData>\r\n" + 
			"<auditEvent>\r\n" + 
			"<time>2020-08-13 12:45:30.024 -0500</time>\r\n" + 
			"<sysInfo>\r\n" + 
			"<objectType>blacklists</objectType>\r\n" + 
			"<objectName>11.22.33.44</objectName>\r\n" + 
			"<userid>admin</userid>\r\n" + 
			"<operation>update</operation>\r\n" + 
			"<sessionId>5</sessionId>\r\n" + 
			"<createdBy>admin</createdBy>\r\n" + 
			"<createdTimestamp>2020-05-12 15:09:53.000 -0500</createdTimestamp>\r\n" + 
			"<lastModifiedBy>admin</lastModifiedBy>\r\n" + 
			"<lastModifiedTimestamp>2020-08-13 12:45:30.000 -0500</lastModifiedTimestamp>\r\n" + 
			"<lockedBy/>\r\n" + 
			"<lockedTimestamp/>\r\n" + 
			"</sysInfo>\r\n" + 
			"<beforeUpdate>\r\n" + 
			"<configData>\r\n" + 
			"<blacklists>\r\n" + 
			"<blacklist/>\r\n" + 
			"<blacklist>11.22.33.44</blacklist>\r\n" + 
			"<blacklist>11.22..</blacklist>\r\n" + 
			"</blacklists>\r\n" + 
			"<formatVersion>2</formatVersion>\r\n" + 
			"<name>11.22.33.44</name>\r\n" + 
			"<type>IP_ADDRESS_BLACKLIST</type>\r\n" + 
			"</configData>\r\n" + 
			"</beforeUpdate>\r\n" + 
			"<afterUpdate>\r\n" + 
			"<configData>\r\n" + 
			"<blacklists>\r\n" + 
			"<blacklist/>\r\n" + 
			"<blacklist>11.22.55.*</blacklist>\r\n" + 
			"<blacklist>11.22.33.44</blacklist>\r\n" + 
			"<blacklist>11.22..</blacklist>\r\n" + 
			"</blacklists>\r\n" + 
			"<formatVersion>2</formatVersion>\r\n" + 
			"<name>11.22.33.44</name>\r\n" + 
			"<type>IP_ADDRESS_BLACKLIST</type>\r\n" + 
			"</configData>\r\n" + 
			"</afterUpdate>\r\n" + 
			"</auditEvent>\r\n" + 
			"</auditData>\r\n" + 
			"</msg>\r\n" + 
			"</auditEvent>";

	static public void main(String[] args) {
		// Builds the object from testData1 and prints it, which exercises addParms on the
		// afterUpdate or beforeUpdate data as the superclass selects.
		SSPBlackLists n = new SSPBlackLists("blackListsId", SSPBlackLists.testData1);
		System.out.println(n);
	}
}
