/*
 * Describes a single sign-on configuration object that passes type code 34 to the superclass. Its
 * addParms first calls the inherited addParmProperties, then names fifteen parameters under the
 * prefix "syssso". Create, update and delete map to message IDs CSSP172I, CSSP173I and CSSP174I.
 * The three sample audit events have the same text as those in SSPPerimeterServer and differ from
 * one another only in the adapters list.
 */
package com.obbenor.scc.common.nodeconfig;

public class	SSPSso extends SSPConfigObject {
	
    /**
     * Each value is an element-name string passed as is to addParm, so its spelling and case must
     * match the source data exactly; the constant names themselves are free to change.
     */
    public static final String SSO_TOKEN_COOKIE_NAME = "ssoTokenCookieName";
    public static final String SSO_BACKEND_USER_HEADER_NAME = "ssoBackendUserHeaderName";
    public static final String SSO_BACKEND_TOKEN_COOKIE_NAME = "ssoBackendTokenCookieName";
    public static final String APPLICATION_LOGIN_PAGE = "applicationLoginPage";
    public static final String APPLICATION_WELCOME_PAGE = "applicationWelcomePage";
    /**
     * The value spells Changepw with a lowercase pw, unlike the constant name, so lookups must use
     * this exact string.
     */
    public static final String APPLICATION_CHANGE_PW_PAGE = "applicationChangepwPage";
    public static final String APPLICATION_LOGOUT_PAGE = "applicationLogoutPage";
    public static final String LOGIN_DIRECTORY_ID = "loginDirectoryId";
    public static final String APPLICATION_LOGIN_URL = "applicationLoginUrl";
    public static final String LOGIN_PAGE_CHAR_SET = "loginPageCharSet";
    public static final String LOGIN_PAGE_MEDIA_TYPE = "loginPageMediaType";
    public static final String SSO_COOKIE_DOMAIN = "ssoCookieDomain";
    /**
     * The value keeps FQDN in capitals, unlike the camel case of the other names.
     */
    public static final String SSO_FQDN = "ssoFQDN";
    public static final String SSO_PORTAL_TYPE = "ssoPortalType";
    public static final String DEF_APPLICATION_URL = "defApplicationUrl";

    /**
     * Holds the same text that getParmPrefix returns, but that method returns its own literal, so
     * editing one leaves the other unchanged.
     */
    public static final String PREFIX = "syssso";

    /**
     * Fixed serial version, so serialized instances stay compatible across builds that keep this
     * value.
     */
    private static final long serialVersionUID = -2669961131208697005L;
    
	/**
	 * Only the key and type code 34 reach the superclass; no XML is supplied.
	 */
	public SSPSso(String key) {
		super(key, 34);
	}
	
	/**
	 * Same type code as the one-argument constructor, plus an audit-event XML string.
	 */
	public SSPSso(String id, String xml) {
		super(id, 34, xml);
	}
	
	@Override
	protected void addParms() {

		// The inherited addParmProperties runs before any addParm call here, so its work always
		// comes ahead of the fifteen names below; moving it changes that order.
		addParmProperties();

		// The fifteen constants follow in declaration order, one call each, with no protocol or
		// content check such as SSPPolicy makes.
		addParm(SSO_TOKEN_COOKIE_NAME);
		addParm(SSO_BACKEND_USER_HEADER_NAME);
		addParm(SSO_BACKEND_TOKEN_COOKIE_NAME);
		addParm(APPLICATION_LOGIN_PAGE);
		addParm(APPLICATION_WELCOME_PAGE);
		addParm(APPLICATION_CHANGE_PW_PAGE);
		addParm(APPLICATION_LOGOUT_PAGE);
		addParm(LOGIN_DIRECTORY_ID);
		addParm(APPLICATION_LOGIN_URL);
		addParm(LOGIN_PAGE_CHAR_SET);
		addParm(LOGIN_PAGE_MEDIA_TYPE);
		addParm(SSO_COOKIE_DOMAIN);
		addParm(SSO_FQDN);
		addParm(SSO_PORTAL_TYPE);
		addParm(DEF_APPLICATION_URL);
	}
    @Override
	protected String getParmPrefix() {
		// Same string as PREFIX; keep the two in step by hand.
		return "syssso";
	}

	/**
	 * The IDs follow create, update, delete order across 172 to 174, a range separate from the
	 * other object types.
	 */
	public String getCreatedObjectMessageID() {
		return "CSSP172I";
	};
	public String getUpdatedObjectMessageID() {
		return "CSSP173I";
	};
	public String getDeletedObjectMessageID() {
		return "CSSP174I";
	};	
	
    /**
     * Same text as SSPPerimeterServer.testData1: an edgenode create event with four adapters. Its
     * configData holds none of the SSO names registered above.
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
     * Drops httpProxy2 and leaves three adapters, so comparing it with testData1 exercises a
     * removed list entry.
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
     * Has no adapters element at all, covering the case where the list is absent.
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
