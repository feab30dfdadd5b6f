/*
 * Builds and commits a ServerComponent row from an XML Document. Each field is read from the
 * element named by one of the string constants through XMLUtil.getElementValue. Boolean text goes
 * through getBooleanValue, date text through parseDate, and the port and UTC offset through
 * Integer.parseInt. The server reference is looked up by name inside the same Tenx session, which
 * opens before the reads and closes in a finally block. Only create has an implementation;
 * findAll, findByName, update and delete throw UnsupportedOperationException.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerComponent;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class ServerComponentTableAdapter extends AbstractEntityTableAdapter<Document, ServerComponent> {
	
	Logger logger = Logger.getLogger(ServerComponentTableAdapter.class.getName());
	public static ServerComponentTableAdapter instance ;
	
	/**
	 * Each constant is the exact element name passed to getElementValue. The lookup uses each
	 * string as written, so incoming documents must use the same spelling, including ENVIRONMENT's
	 * value.
	 */
	public static final String CM_VERSION = "cmVersion";
	public static final String CONNECTED = "connected";
	public static final String DRESOURCE = "dResource";
	public static final String DESCRIPTION = "desc";
	public static final String DISPLAY_NAME = "displayName";
	public static final String ENABLED = "enabled";
	public static final String ENGINE_NAME = "engineName";
	public static final String ENGINE_VERSION = "engineVersion";
	public static final String ENVIRONMENT = "environemnt";
	public static final String EXCLUDED = "excluded";
	public static final String FQ_COMPONENT_ID ="fqComponentId";
	public static final String HOSTNAME = "hostname";
	public static final String LAST_COMMUNICATION = "lastCommunication";
	public static final String LAST_MESSAGE_ID = "lastMessageId";
	public static final String LAST_MESSAGE_TEXT = "lastMessageText";
	public static final String LAST_PROCESS_SUBMIT ="lastProcessSubmit";
	public static final String LAST_PUSHED = "lastPushed";
	public static final String LAST_UPDATED ="lastUpdated";
	public static final String LICENSED = "licensed";
	public static final String LOCATION = "location";
	public static final String MODIFICATION_DATE = "modificationDate";
	public static final String NAME = "name";
	public static final String NODE = "node";
	public static final String ORIGINATOR = "originator";
	public static final String PERIMETER_SERVER = "perimeterServer";
	public static final String PID = "pid";
	public static final String PORT = "port";
	public static final String PROPERTIES = "properties";
	public static final String PROTOCOL = "protocol";
	public static final String PS_STATE = "psState";    
	public static final String RESOURCE = "resource";
	public static final String SERVER_NAME ="serverName";
	public static final String SERVICE_NAME = "serviceName";
	public static final String SHARED = "shared";
	public static final String SID = "sid";
	public static final String STARTED = "started";
	public static final String STATUS = "status";
	public static final String SUBTYPE = "subtype";
	public static final String SYSTEM_SERVICE = "systemService";
	public static final String TYPE = "type";
	public static final String UTC_OFFSET = "utcOffset";

	/**
	 * Creates the single adapter on the first call; because the constructor is private, this is
	 * the only way to obtain one.
	 */
	public static ServerComponentTableAdapter getInstance(){
		if(instance == null){
			instance = new ServerComponentTableAdapter();
		}
		return instance;
	}
	
	private ServerComponentTableAdapter(){
		
	}

	/**
	 * Only create has an implementation, so calling any of the read, update or delete operations
	 * on this adapter throws UnsupportedOperationException.
	 */
	@Override
	public List<Document> findAll() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public ServerComponent findByName(String entityId) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void delete(String objectId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerComponent create(Document serverCompDoc) throws SCCException {
		Tenx.setUp();
		try{
			ServerComponent serverComponent = new ServerComponent();
			serverComponent.setCmVersion(XMLUtil.getElementValue(CM_VERSION, serverCompDoc));
			// A missing boolean element is read as false, not null.
			serverComponent.setConnected(getBooleanValue(XMLUtil.getElementValue(CONNECTED, serverCompDoc)));
			serverComponent.setDescription(XMLUtil.getElementValue(DESCRIPTION, serverCompDoc));
			serverComponent.setDisplayName(XMLUtil.getElementValue(DISPLAY_NAME, serverCompDoc));
			serverComponent.setEnabled(getBooleanValue(XMLUtil.getElementValue(ENABLED, serverCompDoc)));
			serverComponent.setEngineName(XMLUtil.getElementValue(ENGINE_NAME, serverCompDoc));
			serverComponent.setEngineVersion(XMLUtil.getElementValue(ENGINE_VERSION, serverCompDoc));
			serverComponent.setEnvironment(XMLUtil.getElementValue(ENVIRONMENT, serverCompDoc));
			serverComponent.setExcluded(getBooleanValue(XMLUtil.getElementValue(EXCLUDED, serverCompDoc)));
			serverComponent.setFullyQualifiedComponentId(XMLUtil.getElementValue(FQ_COMPONENT_ID, serverCompDoc));
			serverComponent.setHostname(XMLUtil.getElementValue(HOSTNAME, serverCompDoc));
			// A date element that is missing or cannot be parsed is stored as null, not raised as
			// an error.
			serverComponent.setLastCommunication(parseDate(XMLUtil.getElementValue(LAST_COMMUNICATION, serverCompDoc)));
			serverComponent.setLastMessageId(XMLUtil.getElementValue(LAST_MESSAGE_ID, serverCompDoc));
			serverComponent.setLastProcessSubmit(parseDate(XMLUtil.getElementValue(LAST_PROCESS_SUBMIT, serverCompDoc)));
			serverComponent.setLastPushed(parseDate(XMLUtil.getElementValue(LAST_PUSHED, serverCompDoc)));
			serverComponent.setLastUpdated(parseDate(XMLUtil.getElementValue(LAST_UPDATED, serverCompDoc)));
			serverComponent.setLicensed(getBooleanValue(XMLUtil.getElementValue(LICENSED, serverCompDoc)));
			serverComponent.setLocation(XMLUtil.getElementValue(LOCATION, serverCompDoc));
			serverComponent.setModificationDate(parseDate(XMLUtil.getElementValue(MODIFICATION_DATE, serverCompDoc)));
			serverComponent.setName(XMLUtil.getElementValue(NAME, serverCompDoc));
			serverComponent.setNode(XMLUtil.getElementValue(NODE, serverCompDoc));
			serverComponent.setOriginator(XMLUtil.getElementValue(ORIGINATOR, serverCompDoc));
			serverComponent.setPerimeterServer(XMLUtil.getElementValue(PERIMETER_SERVER, serverCompDoc));
			serverComponent.setPid(XMLUtil.getElementValue(PID, serverCompDoc));
			// A missing port element becomes null. A port that is present but not numeric throws
			// NumberFormatException, which stops create before commit, and tearDown still runs.
			serverComponent.setPort(XMLUtil.getElementValue(PORT, serverCompDoc)==null ? null : Integer.parseInt(XMLUtil.getElementValue(PORT, serverCompDoc)));
			serverComponent.setProperties(XMLUtil.getElementValue(PROPERTIES, serverCompDoc));
			serverComponent.setProtocol(XMLUtil.getElementValue(PROTOCOL, serverCompDoc));
			serverComponent.setPsState(XMLUtil.getElementValue(PS_STATE, serverCompDoc));
			serverComponent.setResource(XMLUtil.getElementValue(RESOURCE, serverCompDoc));
			// The server is resolved by the serverName element in the session opened above.
			serverComponent.setServer(Server.findByName(XMLUtil.getElementValue(SERVER_NAME, serverCompDoc)));
			serverComponent.setShared(getBooleanValue(XMLUtil.getElementValue(SHARED, serverCompDoc)));
			serverComponent.setSid(XMLUtil.getElementValue(SID, serverCompDoc));
			serverComponent.setStarted(parseDate(XMLUtil.getElementValue(STARTED, serverCompDoc)));
			serverComponent.setStatus(XMLUtil.getElementValue(STATUS, serverCompDoc));
			serverComponent.setSubtype(XMLUtil.getElementValue(SUBTYPE, serverCompDoc));
			serverComponent.setSystemService(getBooleanValue(XMLUtil.getElementValue(SYSTEM_SERVICE, serverCompDoc)));
			serverComponent.setType(XMLUtil.getElementValue(TYPE, serverCompDoc));
			// Parsed the same way as the port; a signed value such as "-300" parses to -300.
			serverComponent.setUtcOffset(XMLUtil.getElementValue(UTC_OFFSET, serverCompDoc)==null ? null : Integer.parseInt(XMLUtil.getElementValue(UTC_OFFSET, serverCompDoc)));
			// The row is written only here, after every field has been read and parsed, so any
			// exception above leaves nothing persisted.
			serverComponent.commit();
			
			return serverComponent;
		}finally{
			Tenx.tearDown();
		}
	}

	/**
	 * Only "true" in any letter case, or "1", gives true. Null, "0", "yes" and the empty string
	 * all give false.
	 */
	private boolean getBooleanValue(String attribute) {
		if(attribute == null)
			return false;
		else if(attribute.equalsIgnoreCase("true") || attribute.equalsIgnoreCase("1")){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public ServerComponent update(Document sccObject) throws SCCException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Turns date text into a Date, returning null both for a missing element and for text that
	 * does not match the pattern.
	 */
	private static Date parseDate(String stringValue) {
		if (stringValue == null)
			return null;
		
		// The pattern expects a two-digit day, an English month abbreviation fixed by Locale.US, a
		// four-digit year, a 24-hour time and a zone name. A new formatter is built on each call,
		// so no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz", Locale.US);
		try{
			return format.parse(stringValue);
		}catch(ParseException e){
			return null;
		}
	}
}
