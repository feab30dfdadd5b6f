/*
 * Base class for the protocol-specific policy objects, whose subclasses supply the type code.
 * addParms reads the protocol element from the held XML and uses it to choose which parameters to
 * name. Protocol-specific names go to addParm first, followed by ten names common to every
 * protocol. The prefix "policy" and the three message IDs are inherited unchanged by the
 * subclasses here. A sample update event with before and after blocks is included.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

public class SSPPolicy extends SSPConfigObject {
	
    /**
     * Of these 21 names, a policy registers only the ones for its protocol plus the common ten.
     */
    public static final String COMMON_EXPLOIT_STRINGS = "commonExploitStrings";
    public static final String PREFERRED_AUTHENTICATION = "preferredAuthentication";
    public static final String EA_KEY_AUTH_PROFILE = "eaKeyAuthProfile";
    public static final String IP_ADDRESS_CHECK = "ipAddressCheck";
    public static final String SELECT_ALLOWED = "selectAllowed";
    public static final String CREATE_ALLOWED = "createAllowed";
    public static final String COPY_STEP_ALLOWED = "copyStepAllowed";
    public static final String SUBMIT_STEP_ALLOWED = "submitStepAllowed";
    public static final String RUN_TASK_STEP_ALLOWED = "runTaskStepAllowed";
    public static final String RUN_JOB_STEP_ALLOWED = "runJobStepAllowed";
    public static final String PROTOCOL_ERROR_ACTION = "protocolErrorAction";
    public static final String BLOCK_COMMON_EXPLOITS = "blockCommonExploits";
    public static final String AUTHENTICATION_TYPE = "authenticationType";
    public static final String PROTOCOL = "protocol";
    public static final String USER_MAPPING = "userMapping";
    public static final String EA_AUTH_PROFILE = "eaAuthProfile";
    public static final String EA_CERT_PROFILE = "eaCertProfile";
    public static final String INTERNAL_USER_ID = "internalUserId";
    public static final String USER_AUTHENTICATION = "userAuthentication";
    public static final String EA_CERT_VALIDATION = "eaCertValidation";
    public static final String PROTOCOL_VALIDATION_ON = "protocolValidationOn";

    /**
     * Fixed serial version, so serialized instances stay compatible across builds that keep this
     * value.
     */
    private static final long serialVersionUID = 7866324291135510527L;
    
	/**
	 * The type code comes from the caller; each subclass passes its own fixed value.
	 */
	public SSPPolicy(String id, int objectType) {
		super(id, objectType);
	}
	
	/**
	 * Same as above, but with XML whose protocol element later drives addParms.
	 */
	public SSPPolicy(String id, int objectType, String xml) {
		super(id, objectType, xml);
	}
	
	@Override
	protected void addParms() {
		// addParms depends on the inherited xml field already holding the document; the protocol
		// text taken from it picks the case below.
		String protocol = XMLUtil.extractElement(PROTOCOL, xml);

		// protocol-specific parameters come first, the common ones follow
		switch (protocol) {
		// http adds two names, so with protocol http the total is 2 + 10 = 12.
		case "http":
			addParm(BLOCK_COMMON_EXPLOITS);
			addParm(COMMON_EXPLOIT_STRINGS);
			break;
		// cd adds six names, for 16 in all.
		case "cd":
			addParm(BLOCK_COMMON_EXPLOITS);
			addParm(RUN_JOB_STEP_ALLOWED);
			addParm(RUN_TASK_STEP_ALLOWED);
			addParm(SUBMIT_STEP_ALLOWED);
			addParm(COPY_STEP_ALLOWED);
			addParm(IP_ADDRESS_CHECK);
			break;
		// pesit adds two names; testData2 takes this path, so its copyStepAllowed and
		// runJobStepAllowed elements are not among the names added.
		case "pesit":
			addParm(CREATE_ALLOWED);
			addParm(SELECT_ALLOWED);
			break;
		// ftp falls through to sftp, so both add the same two key-authentication names, for 12 in
		// all.
		case "ftp":
		case "sftp":
			addParm(EA_KEY_AUTH_PROFILE);
			addParm(PREFERRED_AUTHENTICATION);
			break;
		// The message carries both the protocol text and the whole XML; because the throw happens
		// before any addParm call, this method adds nothing for an unknown protocol.
		default:
			throw new IllegalArgumentException("Unsupported Protocol: " + protocol + "  found in - " + xml);
		}
		// Common tail, reached only after a known protocol case breaks out of the switch.
		addParm(PROTOCOL);
		addParm(PROTOCOL_ERROR_ACTION);
		addParm(PROTOCOL_VALIDATION_ON);
		addParm(EA_CERT_VALIDATION);
		addParm(USER_AUTHENTICATION);
		addParm(INTERNAL_USER_ID);
		addParm(EA_CERT_PROFILE);
		addParm(EA_AUTH_PROFILE);
		addParm(USER_MAPPING);
		addParm(AUTHENTICATION_TYPE);
	}
    
    @Override
	protected String getParmPrefix() {
		// The prefix is the same for every protocol and every subclass type code.
		return "policy";
	}

	/**
	 * IDs 149 to 151 do not vary with the protocol or the subclass.
	 */
	public String getCreatedObjectMessageID() {
		return "CSSP149I";
	};
	public String getUpdatedObjectMessageID() {
		return "CSSP150I";
	};
	public String getDeletedObjectMessageID() {
		return "CSSP151I";
	};	

	/**
	 * Sample update of a pesit policy in which createAllowed and selectAllowed change from false
	 * to true; the protocol element appears in both blocks with the same value.
	 */
	public static final String testData2 = 
	"<auditEvent>" +
	  "<time>2014-07-24 18:08:22.382 -0500</time>" +
	  "<sysInfo>" +
	    "<objectType>pesitPolicy</objectType>" +
	    "<objectName>pesitpolicy</objectName>" +
	    "<userid>admin</userid>" +
	    "<operation>update</operation>" +
	    "<createdBy>admin</createdBy>" +
	    "<createdTimestamp>2014-07-16 17:46:44.000 -0500</createdTimestamp>" +
	    "<lastModifiedBy>admin</lastModifiedBy>" +
	    "<lastModifiedTimestamp>2014-07-24 18:08:22.000 -0500</lastModifiedTimestamp>" +
	    "<lockedBy></lockedBy>" +
	    "<lockedTimestamp></lockedTimestamp>" +
	  "</sysInfo>" +
	  "<beforeUpdate>" +
	  "<configData>" +
	    "<copyStepAllowed>true</copyStepAllowed>" +
	    "<createAllowed>false</createAllowed>" +
	    "<description><![CDATA[description]]></description>" +
	    "<eaCertValidation>false</eaCertValidation>" +
	    "<ipAddressCheck>false</ipAddressCheck>" +
	    "<name>pesitpolicy</name>" +
	    "<protocol>pesit</protocol>" +
	    "<protocolErrorAction>WARN</protocolErrorAction>" +
	    "<protocolValidationOn>true</protocolValidationOn>" +
	    "<runJobStepAllowed>true</runJobStepAllowed>" +
	    "<runTaskStepAllowed>true</runTaskStepAllowed>" +
	    "<selectAllowed>false</selectAllowed>" +
	    "<submitStepAllowed>true</submitStepAllowed>" +
	    "<userAuthentication>none</userAuthentication>" +
	    "<userMapping>noUserID</userMapping>" +
	  "</configData>" +
	  "</beforeUpdate>" +
	  "<afterUpdate>" +
	  "<configData>" +
	    "<copyStepAllowed>true</copyStepAllowed>" +
	    "<createAllowed>true</createAllowed>" +
	    "<description><![CDATA[description]]></description>" +
	    "<eaCertValidation>false</eaCertValidation>" +
	    "<ipAddressCheck>false</ipAddressCheck>" +
	    "<name>pesitpolicy</name>" +
	    "<protocol>pesit</protocol>" +
	    "<protocolErrorAction>WARN</protocolErrorAction>" +
	    "<protocolValidationOn>true</protocolValidationOn>" +
	    "<runJobStepAllowed>true</runJobStepAllowed>" +
	    "<runTaskStepAllowed>true</runTaskStepAllowed>" +
	    "<selectAllowed>true</selectAllowed>" +
	    "<submitStepAllowed>true</submitStepAllowed>" +
	    "<userAuthentication>none</userAuthentication>" +
	    "<userMapping>noUserID</userMapping>" +
	  "</configData>" +
	  "</afterUpdate>" +
	"</auditEvent>";
}
