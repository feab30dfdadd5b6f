/*
 * Holds the parameter names of a globals configuration object: a flat list of thread, timeout,
 * login, polling, paging, backup and audit-routing settings, plus a nested list of named JMS
 * connection definitions. addParms first cuts the jmsConfigs block out of the inherited xml. It
 * passes each jmsConfigDef's fields to addSubParm and addParmList, keyed by that definition's
 * name. Only after that does it pass the flat names to addParm. The prefix and message IDs are
 * fixed values, and main builds an instance from testData1 and prints it.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

import java.util.List;

public class SSPSysGlobals extends SSPConfigObject {
	/**
	 * Returned by getParmPrefix; unlike the sibling classes, which return a literal, this prefix
	 * is exposed as a public constant.
	 */
	public final static String PREFIX = "sysglobals";
	public static final String THREAD_COUNT = "threadCount";
	public static final String MIN_SVC_POOL_THREADS = "minSvcPoolThreads";
	public static final String MAX_SVC_POOL_THREADS = "maxSvcPoolThreads";
	public static final String MIN_REQ_POOL_THREADS = "minReqPoolThreads";
	public static final String MAX_REQ_POOL_THREADS = "maxReqPoolThreads";
	public static final String LISTEN_BACKLOG = "listenBacklog";
	public static final String ACCEPT_TIMEOUT = "acceptTimeout";
	public static final String CONNECT_TIMEOUT = "connectTimeout";
	public static final String CLIENT_READ_TIMEOUT = "clientReadTimeout";
	public static final String SSL_HANDSHAKE_TIMEOUT = "SSLHandshakeTimeout";
	public static final String LOGIN_LOCKOUT_DELAY_TIME = "loginLockoutDelayTime";
	public static final String MAX_ALLOWED_LOGIN_ATTEMPTS = "maxAllowedLoginAttempts";
	public static final String POLL_INTERVAL_ALL_ENGINE_STATUS = "pollIntervalAllEngineStatus";
	public static final String POLL_INTERVAL_ENGINE_STATUS = "pollIntervalEngineStatus";
	public static final String DISABLED_PROTOCOLS = "disabledProtocols";
	public static final String SESSION_IDLE_TIMEOUT = "sessionIdleTimeout";
	public static final String ROWS_PER_PAGE = "rowsPerPage";
	public static final String BACKUP_DIR = "backupDir";
	public static final String ENABLE_CONFIG_BACKUP = "enableConfigBackup";
	public static final String AUDIT_LOG_JMS_CONFIG_NAME = "auditLogJmsConfigName";
	public static final String AUDIT_LOG_JMS_ROUTING_ENABLED = "auditLogJmsRoutingEnabled";
	public static final String JMS_QUEUE_PUSH_INTERVAL = "jmsQueuePushInterval";
	public static final String WEB_SERVER_SESSION_ID_LENGTH = "webServerSessionIdLength";
	public static final String ENGINE_AUDIT_LOG_JMS_ROUTING_ENABLED = "engineAuditLogJmsRoutingEnabled";
	
	/**
	 * Element names for the nested JMS block: JMS_CONFIGS wraps a list of JMS_CONFIG_DEF entries.
	 * Each entry carries the fields named below plus name, host, port, password and description,
	 * which are written as literals in addJmsConfigs.
	 */
	public static final String JMS_CONFIGS = "jmsConfigs";
	public static final String JMS_CONFIG_DEF = "jmsConfigDef"; 
	public static final String CHANNEL_NAME = "channelName";
	public static final String PROVIDER_TYPE = "providerType";
	public static final String QUEUE_MANAGER = "queueManager";
	public static final String TOPIC = "topic";
	public static final String USER = "user";

	
	/**
	 * Both constructors pass 36 as the second superclass argument, and the overload below also
	 * passes xml.
	 */
	public SSPSysGlobals(String id) {
		super(id, 36);
	}
	public SSPSysGlobals(String id, String xml) {
		super(id, 36, xml);
	}
	@Override
	protected void addParms() {
		// Must run before the addParm calls. It reassigns xml to a copy without the jmsConfigs
		// element, so every later call sees an xml that no longer contains the nested definitions.
		addJmsConfigs();
		// logLevel is passed as a literal; no constant is declared for it.
		addParm("logLevel");
		addParm(THREAD_COUNT);
		addParm(MIN_SVC_POOL_THREADS);
		addParm(MAX_SVC_POOL_THREADS);
		addParm(MIN_REQ_POOL_THREADS);
		addParm(MAX_REQ_POOL_THREADS);
		addParm(LISTEN_BACKLOG);
		addParm(ACCEPT_TIMEOUT);
		addParm(CONNECT_TIMEOUT);
		addParm(CLIENT_READ_TIMEOUT);
		addParm(SSL_HANDSHAKE_TIMEOUT);
		addParm(LOGIN_LOCKOUT_DELAY_TIME);
		addParm(MAX_ALLOWED_LOGIN_ATTEMPTS);
		addParm(POLL_INTERVAL_ALL_ENGINE_STATUS);
		addParm(POLL_INTERVAL_ENGINE_STATUS);
		addParm(DISABLED_PROTOCOLS);
		addParm(SESSION_IDLE_TIMEOUT);
		addParm(ROWS_PER_PAGE);
		addParm(BACKUP_DIR);
		addParm(ENABLE_CONFIG_BACKUP);
		addParm(AUDIT_LOG_JMS_CONFIG_NAME);
		addParm(AUDIT_LOG_JMS_ROUTING_ENABLED);
		addParm(JMS_QUEUE_PUSH_INTERVAL);
		addParm(WEB_SERVER_SESSION_ID_LENGTH);
		addParm(ENGINE_AUDIT_LOG_JMS_ROUTING_ENABLED);
	}
	
	/**
	 * Pulls the jmsConfigs element out of xml, removes it from the field, then splits it into
	 * jmsConfigDef fragments. For each fragment, the name child becomes the key, and nine children
	 * are handed to addSubParm before addParmList is called for the same entry. With testData1 the
	 * loop runs twice, keyed auditLogJmsConfig and activeMQ; the first of those has no description
	 * child.
	 */
	private void addJmsConfigs() {
		String jmsConfigsXML = XMLUtil.extractElement(JMS_CONFIGS, xml);
		// Reassigning the inherited xml field is what keeps the nested block out of every later
		// parameter call. If this ran after the flat addParm calls, those calls would still see
		// the jmsConfigs element.
		xml = XMLUtil.deleteElement(xml, JMS_CONFIGS, jmsConfigsXML);
		List<String> jmsConfigDefs = XMLUtil.extractElements(JMS_CONFIG_DEF, jmsConfigsXML);
		for (String node : jmsConfigDefs) {
			String name = XMLUtil.extractElement("name", node);
			addSubParm(JMS_CONFIG_DEF, name, PROVIDER_TYPE, node);
			addSubParm(JMS_CONFIG_DEF, name, "host", node);
			addSubParm(JMS_CONFIG_DEF, name, "port", node);
			addSubParm(JMS_CONFIG_DEF, name, TOPIC, node);
			addSubParm(JMS_CONFIG_DEF, name, USER, node);
			addSubParm(JMS_CONFIG_DEF, name, "password", node);
			addSubParm(JMS_CONFIG_DEF, name, QUEUE_MANAGER, node);
			addSubParm(JMS_CONFIG_DEF, name, CHANNEL_NAME, node);
			addSubParm(JMS_CONFIG_DEF, name, "description", node);
			// Called once per definition, after its nine sub-parameters, with the wrapper and
			// entry element names, the current fragment and false.
			addParmList(JMS_CONFIG_DEF, name, JMS_CONFIGS, JMS_CONFIG_DEF, node, false);
		}
	}
	
	@Override
	protected String getParmPrefix() {
		return PREFIX;
	}
	@Override
	public String getCreatedObjectMessageID() {
		return "CSSP178I";
	}
	@Override
	public String getUpdatedObjectMessageID() {
		return "CSSP179I";
	}
	@Override
	public String getDeletedObjectMessageID() {
		return "CSSP180I";
	}
	private static final long serialVersionUID = -9206585167998928028L;
	
	/**
	 * Sample audit event whose configData has a jmsConfigs block of two definitions among the flat
	 * settings. It also has cmName and name elements for which addParms passes no parameter name.
	 */
	public final static String testData1 = "<auditEvent timestamp=\"1400166993283\" encrypted=\"n\" signed=\"n\"><utc>2014-05-15 15:16:33.283</utc><msg><msgText>Configuration object definition for samplenode created.</msgText><auditData><sysInfo><auditEventType>0010</auditEventType><userid>admin</userid><operation>create</operation><createdBy>admin</createdBy><createdTimestamp>2014-05-15 15:16:33.283</createdTimestamp><lastModifiedBy>admin</lastModifiedBy><lastModifiedTimestamp>2014-05-15 15:16:33.283</lastModifiedTimestamp><lockedBy>admin</lockedBy><lockedTimestamp>2014-05-15 15:16:33.283</lockedTimestamp></sysInfo><configData><SSLHandshakeTimeout>30000</SSLHandshakeTimeout><acceptTimeout>30000</acceptTimeout><auditLogJmsConfigName>auditLogJmsConfig</auditLogJmsConfigName><auditLogJmsRoutingEnabled>false</auditLogJmsRoutingEnabled><clientReadTimeout>30000</clientReadTimeout><cmName>SSP-CM</cmName><connectTimeout>30000</connectTimeout><enableConfigBackup>true</enableConfigBackup><engineAuditLogJmsRoutingEnabled>false</engineAuditLogJmsRoutingEnabled><jmsConfigs><jmsConfigDef><channelName>SYSTEM.DEF.SVRCONN</channelName><host></host><name>auditLogJmsConfig</name><password></password><port>1414</port><providerType>IBM Websphere MQ</providerType><queueManager></queueManager><topic>SSP.TOPIC</topic><user></user></jmsConfigDef><jmsConfigDef><channelName>ChannelName</channelName><description><![CDATA[active MQ Config]]></description><host>samplenode.example</host><name>activeMQ</name><password>password</password><port>14011</port><providerType>ActiveMQ</providerType><queueManager>queueManager</queueManager><topic>SEAS.TOPIC</topic><user>samplenode</user></jmsConfigDef></jmsConfigs><jmsQueuePushInterval>30000</jmsQueuePushInterval><listenBacklog>0</listenBacklog><logLevel>INFO</logLevel><loginLockoutDelayTime>10</loginLockoutDelayTime><maxAllowedLoginAttempts>0</maxAllowedLoginAttempts><name>sysGlobals</name><rowsPerPage>100</rowsPerPage><sessionIdleTimeout>0</sessionIdleTimeout><threadCount>5</threadCount><webServerSessionIdLength>48</webServerSessionIdLength></configData></auditData></msg></auditEvent>";
	/**
	 * Builds an instance from testData1 under the id sysglobalsid using the xml constructor, then
	 * prints its toString output.
	 */
	public static void main(String[] args) {
		SSPSysGlobals sysGlobals = new SSPSysGlobals("sysglobalsid", testData1);
		System.out.println(sysGlobals);
	}

}
