/*
 * Base for protocol adapter configuration objects; the subclasses only pass an object type and
 * optional XML. addParms first moves the engines block out of the XML into per-engine
 * sub-parameters and adds the property parameters. It then reads the protocol element and adds a
 * set specific to http, ftp or sftp (none for cd or pesit). Last comes a list shared by every
 * supported protocol. Any other protocol stops parsing with an IllegalArgumentException.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

import java.util.List;

public class SSPAdapter extends SSPConfigObject {
	/**
	 * Parameter names read from the adapter XML.
	 */
	public static final String SERVICE_HOST_KEY_STORE = "serviceHostKeyStore";
	public static final String CIPHER_STRING = "cipherString";
	public static final String BANNER = "banner";
	public static final String KEY_EXCHANGE_STRING = "keyExchangeString";
	public static final String MAC_STRING = "macString";
	public static final String COMPRESSION = "compression";
	public static final String SERVICE_HOST_KEY = "serviceHostKey";
	public static final String HTML_URL_REWRITE = "htmlUrlRewrite";
	public static final String LOGIN_BANNER_TEXT = "loginBannerText";
	public static final String SERVER_GREETING_BANNER_TEXT = "serverGreetingBannerText";
	public static final String USE_PASV_IP = "usePasvIP";
	public static final String ACTIVE_PORT_RANGE = "activePortRange";
	public static final String PASSIVE_PORT_RANGE = "passivePortRange";
	public static final String NAT_ADDRESS = "natAddress";
	public static final String PORT_RANGE = "portRange";
	public static final String ENCRYPTION_LEVEL = "encryptionLevel";
	public static final String URL_ROUTING_TYPE = "urlRoutingType";
	public static final String USE_EA = "useEA";
	public static final String STARTUP_MODE = "startupMode";
	public static final String EA_SERVER_NAME = "eaServerName";
	public static final String EA_PS_NAME = "eaPSName";
	public static final String PS_OUT_NAME = "psOutName";
	public static final String PS_IN_NAME = "psInName";
	public static final String ENGINE_NAME = "engineName";
	public static final String SSO_CONFIG = "ssoConfig";

	public static final String PS_OUT_PORTRANGE = "psOutPortrange";
	public static final String PING_RESPONSE = "pingResponse";
	public static final String URI = "uri";
	public static final String INTERNAL_USER_ID = "internalUserId";
	public static final String STANDARD_ROUTE = "standardRoute";
	public static final String LISTEN_ADDR = "listenAddr";
	public static final String LISTEN_PORT = "listenPort";
	public static final String SESSION_TIMEOUT = "sessionTimeout";
	public static final String MAX_SESSIONS = "maxSessions";
	public static final String MAX_AUTH_ATTEMPTS = "maxAuthAttempts";
	public static final String NETMAP_KEY = "netmapKey";
	public static final String NETMAP = "netmap";
	public static final String GROUP = "group";
	public static final String SERVICE_TYPE = "serviceType";
	public static final String ENGINE = "engine";
	public static final String ENGINES = "engines";

	/**
	 * Returned by getParmPrefix for naming adapter parameters.
	 */
	public static final String PREFIX = "adapter";
	
	
	private static final long serialVersionUID = -251803967920096565L;

	/**
	 * objectType comes from the subclass, e.g. 13 for SSPAdapterCD.
	 */
	public SSPAdapter(String id, int objectType) {
		super(id, objectType);
	}

	public SSPAdapter(String id, int objectType, String xml) {
		super(id, objectType, xml);
	}

	@Override
	protected void addParms() {
		// Must run first, because it replaces xml and every later step reads that field.
		addParmEngines();
		addParmProperties();

		// If extractElement returns null here, the switch throws NullPointerException instead of
		// reaching default.
		String protocol = XMLUtil.extractElement("protocol", xml);

		switch (protocol) {
		case "http":
			addParm(HTML_URL_REWRITE);
			break;

		case "cd":
		// cd and pesit get only the shared parameters below.
		case "pesit":
			// Do nothing...
			break;

		case "ftp":
			addParm(PORT_RANGE);
			addParm(NAT_ADDRESS);
			addParm(PASSIVE_PORT_RANGE);
			addParm(ACTIVE_PORT_RANGE);
			addParm(USE_PASV_IP);
			addParm(SERVER_GREETING_BANNER_TEXT);
			addParm(LOGIN_BANNER_TEXT);
			break;

		case "sftp":
			addParm(SERVICE_HOST_KEY);
			addParm(SERVICE_HOST_KEY_STORE);
			addParm(COMPRESSION);
			addParm(MAC_STRING);
			addParm(KEY_EXCHANGE_STRING);
			addParm(BANNER);
			addParm(CIPHER_STRING);
			break;

		default:
			// The message carries the whole XML so the failing object can be identified.
			throw new IllegalArgumentException("Unsupported Type: " + protocol + "  " + xml);
		}
		// Shared parameters, added for every supported protocol after the specific ones.
		addParm("protocol");
		addParm(ENCRYPTION_LEVEL);
		addParm(URL_ROUTING_TYPE);
		addParm(SERVICE_TYPE);
		addParm(GROUP);
		addParm(NETMAP);
		addParm(NETMAP_KEY);
		addParm(MAX_AUTH_ATTEMPTS);
		addParm(MAX_SESSIONS);
		addParm(SESSION_TIMEOUT);
		addParm(LISTEN_PORT);
		addParm(LISTEN_ADDR);
		addParm(STANDARD_ROUTE);
		addParm(INTERNAL_USER_ID);
		addParm(URI);
		addParm(PING_RESPONSE);
		addParm(PS_OUT_PORTRANGE);
		addParm("logLevel");
		addParm(SSO_CONFIG);
	}

	@Override
	protected String getParmPrefix() {
		return PREFIX;
	}

	private void addParmEngines() {
		// The engine data is read from enginesXML, taken before xml is changed, so it stays
		// available after the deletion.
		String enginesXML = XMLUtil.extractElement("engines", xml);
		// xml is replaced by the result of deleteElement before any other step reads it.
		xml = XMLUtil.deleteElement(xml, "engines", enginesXML);
		List<String> engines = XMLUtil.extractElements("engine", enginesXML);
		for (String engine : engines) {
			// Each engine gives six sub-parameters keyed by its engineName and read from that
			// engine's own XML. Two engines with the same name pass the same key pair to
			// addSubParm.
			String engineName = XMLUtil.extractElement("engineName", engine);
			addSubParm(ENGINE, engineName, PS_IN_NAME, engine);
			addSubParm(ENGINE, engineName, PS_OUT_NAME, engine);
			addSubParm(ENGINE, engineName, EA_PS_NAME, engine);
			addSubParm(ENGINE, engineName, EA_SERVER_NAME, engine);
			addSubParm(ENGINE, engineName, STARTUP_MODE, engine);
			addSubParm(ENGINE, engineName, USE_EA, engine);
		}
	}

	@Override
	public String getCreatedObjectMessageID() {
		// All five adapter subclasses share these three message IDs.
		return "CSSP143I";
	}

	@Override
	public String getUpdatedObjectMessageID() {
		return "CSSP144I";
	}

	@Override
	public String getDeletedObjectMessageID() {
		return "CSSP145I";
	}

}
