/*
 * Shared constants for the deployment package: HTTP methods and headers, JSON keys, server status
 * words, REST path suffixes and the UTC zone id. The private constructor prevents instances, so
 * the values are reached only as static fields.
 */
package com.ibm.admincenter.deployment;

public class DeploymentServiceConstant {
	private DeploymentServiceConstant() {
	}

	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String HTTPS = "https://";
	/**
	 * DeploymentJobMonitor passes this to ZoneId.of to convert scheduled timestamps and the
	 * current time to UTC, so it must stay a valid zone id.
	 */
	public static final String UTC = "UTC";
	public static final String API_PORT = "apiPort";
	public static final String HOST_NAME = "hostName";
	public static final String STRING = "String";
	public static final String INTEGER = "Integer";
	public static final String AGENT_PORT = "agentPort";
	public static final String PACKAGE_VERSION = "packageVersion";
	public static final String CHECKSUM = "checksum";
	public static final String PACKAGE_ID = "packageId";
	public static final String SERVICE = "service";
	public static final String ARCHITECTURE = "architecture";
	public static final String PLATFORM = "platform";
	public static final String PACKAGENAME = "packageName";
	public static final String X_CORRELATION_ID = "X-CORRELATION-ID";
	public static final String APPLICATION_JSON_CHARSET_UTF_8 = "application/json; charset=UTF-8";
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String APPLICATION_JSON = "application/json";
	public static final String ACCEPT = "Accept";
	/**
	 * Status codes are held as strings, not ints.
	 */
	public static final String STATUS_200 = "200";
	public static final String STATUS_400 = "400";
	public static final String STATUS_401 = "401";

	/**
	 * Because this is a Long, an int interval times it is computed as a long, so a 60 second
	 * interval becomes 60000 ms with no int overflow. DeploymentService also sleeps for it
	 * directly, a 1000 ms pause.
	 */
	public static final Long SECONDS_TO_MILISECONDS = 1000l;

	public static final String TCPIP = "TCPIP";

	/**
	 * These hold the same text as RESPONSEMESSAGE and RESPONSECODE further down, so either name
	 * gives equal strings.
	 */
	public static final String RESPONSEMESSAGECONSTANT = "responsemessage";
	public static final String RESPONSECODECONSTANT = "responsecode";

	public static final String MONITOR = "monitor";
	public static final String COMMAND = "command";

	public static final String DOWN = "DOWN";
	public static final String UP = "UP";
	public static final String SHUNNED = "SHUNNED";
	public static final String EFAIL = "EFAIL";
	public static final String FAIL = "FAIL";
	public static final String DONE = "DONE";
	public static final String CFAIL = "CFAIL";
	public static final String SERVER_STATUS = "Server status";

	public static final String EVENT_TYPE = "eventType";
	public static final String MESSAGEID = "messageId";
	public static final String CORRELATION_ID = "correlationId";

	public static final String EVENT = "event";
	public static final String IP_ADRESSS = "agentServerIpAddress";
	public static final String OCCURRED = "occurred";

	public static final String MESSAGE_DETAILS = "messageDetails";

	public static final String SERVER_API_PORT = "serverApiPort";

	public static final String SERVER_IS_UP = "SERVER IS UP";

	public static final String FILE_EXTENSION = "fileExtension";

	public static final String GZ = ".gz";

	/**
	 * Each suffix starts with a slash.
	 */
	public static final String FETCH_LOGS = "/logs";
	public static final String EXECUTE_COMMAND = "/executeCommand";
	public static final String UPGRADE = "/upgrade";

	public static final String START = "start";

	public static final String STOP = "stop";

	public static final String EMERGENCYRESTORE = "emergencyRestore";

	public static final String RESPONSEMESSAGE = "responsemessage";

	public static final String RESPONSECODE = "responsecode";

	public static final String ENTITY_ID = "entityId";

	/**
	 * Holds the key name "password", not a credential value.
	 */
	public static final String CREDENTIAL = "password";

	public static final String USER_ID = "userId";

	public static final String PROTOCOL = "protocol";

	public static final String COLON = ":";

	public static final String DOT = ".";

	public static final String UNDERSCORE = "_";
	
	public static final String COMMAND_EXECUTED_SUCCESSFULLY = "Command executed successfully";

	public static final String CONTROL_CENTER_DUMMY = "AdminControlCenter";
	
	/**
	 * Equals the name DeploymentService uses for its own logger and service name.
	 */
	public static final String DEPLOYEMENT_LOGGER_NAME = "DeploymentService";

}
