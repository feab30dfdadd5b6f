/*
 * Describes a password policy configuration object. It passes type code 31 to the superclass and
 * hands seven parameter names to addParm under the prefix "passwordpolicy". It returns one message
 * ID each for create, update and delete events. It also carries a sample audit event and a main
 * method that builds an object from that sample and prints it.
 */
package com.obbenor.scc.common.nodeconfig;

public class SSPPasswordPolicy extends SSPConfigObject {
	
    /**
     * Each value is used as an element name, spelled exactly as in configData; testData1 shows
     * daysValid, keptInHistory and minimumLength in the same form, and XML names match by exact
     * case.
     */
    public static final String POLICY_ID = "policyId";
    public static final String DAYS_VALID = "daysValid";
    public static final String MINIMUM_LENGTH = "minimumLength";
    public static final String MAXIMUM_LENGTH = "maximumLength";
    public static final String KEPT_IN_HISTORY = "keptInHistory";
    public static final String MUST_CONTAIN_SPECIAL_CHARACTERS = "mustContainSpecialCharacters";
    public static final String REQUIRES_CHANGE = "requiresChange";

    /**
     * Fixed serial version, so serialized instances stay compatible across builds that keep this
     * value.
     */
    private static final long serialVersionUID = -9074510573794632842L;
    
	/**
	 * Only the id and type code 31 reach the superclass; no XML is supplied.
	 */
	public SSPPasswordPolicy(String id) {
		super(id, 31);
	}
	
	/**
	 * Same type code as the one-argument constructor, plus the audit-event XML text.
	 */
	public SSPPasswordPolicy(String id, String xml) {
		super(id, 31, xml);
	}
	
	@Override
	protected void addParms() {
		// The seven names go to addParm once each, in this order.
		addParm(POLICY_ID);
		addParm(DAYS_VALID);
		addParm(MINIMUM_LENGTH);
		addParm(MAXIMUM_LENGTH);
		addParm(KEPT_IN_HISTORY);
		addParm(MUST_CONTAIN_SPECIAL_CHARACTERS);
		addParm(REQUIRES_CHANGE);
	}
    @Override
	protected String getParmPrefix() {
		return "passwordpolicy";
	}

	/**
	 * The three IDs are consecutive, 163 to 165, for create, update and delete in that order.
	 */
	public String getCreatedObjectMessageID() {
		return "CSSP163I";
	};
	public String getUpdatedObjectMessageID() {
		return "CSSP164I";
	};
	public String getDeletedObjectMessageID() {
		return "CSSP165I";
	};	
	
	/**
	 * Sample create event for a policy named newppname, with minimumLength and maximumLength both
	 * 6, keptInHistory 1 and requiresChange false.
	 */
	public static final String testData1 = 
			"<auditEvent>" +
			  "<time>2014-07-10 13:06:59.338 -0500</time>" +
			  "<sysInfo>" +
			    "<objectType>passwordPolicy</objectType>" +
			    "<objectName>newppname</objectName>" +
			    "<userid>admin</userid>" +
			    "<operation>create</operation>" +
			    "<createdBy>admin</createdBy>" +
			    "<createdTimestamp>2014-07-10 13:06:59.000 -0500</createdTimestamp>" +
			    "<lastModifiedBy>admin</lastModifiedBy>" +
			    "<lastModifiedTimestamp>2014-07-10 13:06:59.000 -0500</lastModifiedTimestamp>" +
			    "<lockedBy></lockedBy>" +
			    "<lockedTimestamp></lockedTimestamp>" +
			  "</sysInfo>" +
			  "<configData>" +
			        "<daysValid>0</daysValid>" +
			        "<keptInHistory>1</keptInHistory>" +
			        "<maximumLength>6</maximumLength>" +
			        "<minimumLength>6</minimumLength>" +
			        "<mustContainSpecialCharacters>true</mustContainSpecialCharacters>" +
			        "<name>newppname</name>" +
			        "<requiresChange>false</requiresChange>" +
			    "</configData>" +
			"</auditEvent>";
    
	
	/**
	 * The id newppname matches the sample's name element; the object is printed through its
	 * toString.
	 */
	public static void main(String[] args) {
		SSPPasswordPolicy o = new SSPPasswordPolicy("newppname", SSPPasswordPolicy.testData1);
		System.out.println(o);
	}
}
