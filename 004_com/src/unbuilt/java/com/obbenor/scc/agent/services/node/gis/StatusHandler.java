/*
 * Polls a GIS node service for queue depths, cluster node states, perimeter servers and adapter
 * statuses, compares each result with what was stored after the previous poll, and broadcasts
 * StatusNotification objects for the differences. setStatus is the entry point: it runs queue
 * depths, then node status, then, if adapter monitoring is on, perimeter servers and adapter
 * status. Between steps it checks isStopTasksRequested, so a stop request ends the cycle early.
 * State from the last poll lives in the gis service as the adapter status, perimeter server and
 * node status maps, which this handler reads and then replaces. Each helper sends one command
 * through gis.getResults and turns the returned Document into maps.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StatusHandler {
	/* This is the separator character used for creating node names. 
	 * For example if the servicename is INTERNAL and the TargetEnv is SPRING, then the node name will be SPRING.INTERNAL*/
	public static final String NODENAME_SEPARATOR_CHAR = ".";
	/**
	 * Default logger, replaced by the service's own logger in the constructor.
	 */
	private Logger logger = Logger.Factory.getLogger(StatusHandler.class);
	GISNodeService gis;

	/**
	 * Every command, stored map and broadcast goes through this gis service, so one handler serves
	 * exactly one service.
	 */
	StatusHandler(GISNodeService gis) {
		this.gis = gis;
		this.logger = gis.getLogger();
	}

	private void debug(String s) {
		logger.debug(s);		
	}
	
	/**
	 * Retrieves the status of the GIS adapters.
	 * @throws NodeServiceException
	 * @throws FailedLoginException 
	 */
	public void setStatus() throws NodeServiceException, FailedLoginException {
		debug("StatusHandler.setStatus() invoked!!");
		if(gis.isStopTasksRequested()) {
			return;
		}
		handleGetAllQueueDepths();
		
		if(gis.isStopTasksRequested()) {
			return;
		}
		
		handleListNodeStatus();
		
		if(gis.isStopTasksRequested()) {
			return;
		}
		
		// With adapter monitoring off, the cycle ends after queue depths and node status, and no
		// perimeter or adapter map is refreshed.
		if (!gis.isMonitorAdapters()){
			debug("StatusHandler.setStatus() returning immediately because isMonitorAdapters is false");
			gis.getInfo(); // TODO - Is this required?
			return;
		}
		
		Map resultMap = new HashMap();
		// old is the adapter status stored by the previous poll, keyed as targetenv.servicename;
		// both perimeter maps are read here before this cycle replaces them, so the comparisons
		// below run against the previous poll.
		Map adapterTypeProtocolLookUpMap = SCCAgentContext.getSCCAgent().getAdapterTypeProtocolLookupMap();
		Map old = gis.getAdapterStatus();
		Map oldPerimeterServersMap = gis.getPerimeterServersMap();
		Map adapterPerimeterServerMap = gis.getAdapterPerimeterServerMap();

		// On the first poll there is nothing to compare against, so the fresh maps are stored and
		// no notifications are sent.
		if ((old == null) || (old.size() == 0)) {
			if(gis.isStopTasksRequested()) {
				return;
			}
			adapterPerimeterServerMap = getAdapterPerimeterServersMap();
			
			if(gis.isStopTasksRequested()) {
				return;
			}
			Map newPerimeterServersMap = getPerimeterServersMap();
			gis.setPerimeterServersMap(newPerimeterServersMap);
			gis.setAdapterStatus(getAdapterStatusMap(adapterTypeProtocolLookUpMap, adapterPerimeterServerMap, newPerimeterServersMap));
			return;
		}

		if(gis.isStopTasksRequested()) {
			return;
		}
		// The perimeter server and adapter perimeter server maps are refreshed every poll cycle.
		adapterPerimeterServerMap = getAdapterPerimeterServersMap();
		
		if(gis.isStopTasksRequested()) {
			return;
		}
		Map newPerimeterServersMap = getPerimeterServersMap();
		gis.setPerimeterServersMap(newPerimeterServersMap);
		resultMap = getAdapterStatusMap(adapterTypeProtocolLookUpMap, adapterPerimeterServerMap, newPerimeterServersMap);

		/* Notifications are collected here and broadcast only after the current status
		 * has been stored in the gis node service. */
		List notifications = new ArrayList();
		// One flag for both loops limits the list-changed notice CGIS012I to one per cycle, even
		// when some adapters were removed and others added.
		boolean adapterListChanged = false;

		if (resultMap != null && resultMap.size() > 0) {
			Set s = old.keySet();
			Iterator iter = s.iterator();
			while (iter.hasNext()) {
				if(gis.isStopTasksRequested()) {
					return;
				}
				Object element = iter.next();
				Map om = (Map) old.get(element);
				Map rm = (Map) resultMap.get(element);
				if (om != null) {
					// An adapter present last time but missing now counts as a list change.
					if ((rm == null)  && (adapterListChanged == false)) {
						NodeNotification notif = new StatusNotification(this.gis, "CGIS012I");
						adapterListChanged = true;
						notifications.add(notif);							
						continue;
					} else if (rm != null) {
						/* If both the old and current results are available, then check for status changes */
						String oldstatus = (String) om.get("activestatus");
						String newstatus = (String) rm.get("activestatus");
						if (oldstatus != null && newstatus != null && !oldstatus.equalsIgnoreCase(newstatus)) {
							String notifMessageId;
							if (newstatus.equals("0")) {
								notifMessageId = "CGIS011I";
							}else {
								notifMessageId = "CGIS010I";
							}
							NodeNotification notif = new StatusNotification(this.gis,new EngineMessage(notifMessageId, element.toString()));
							if (element != null) {
								notif.setAdapterName(element.toString());
							}
							// The adapter's parent value becomes the notification's adapter type.
							Object adapterType= rm.get("parent");
							if (adapterType != null){
								notif.setAdapterType(adapterType.toString());
							}
							notifications.add(notif);
						}
					}
				}
			}
			/* Check whether there is any new adapter is created. */
			Set rs = resultMap.keySet();
			// A key in the new result but not in old is a new adapter and triggers CGIS012I unless
			// a list change was already recorded.
			Iterator iter1 = rs.iterator();
			while (iter1.hasNext()) {
				if(gis.isStopTasksRequested()) {
					return;
				}
				Object element = iter1.next();
				if ((old.get(element) == null) && (adapterListChanged == false)) {
					NodeNotification notif = new StatusNotification(this.gis, "CGIS012I");
					adapterListChanged = true;
					notifications.add(notif);
				}
			}
		}
		// Same one-notice rule for perimeter servers: the first server that disappeared gives
		// CGIS035I.
		boolean perimeterServerListChanged = false;

		if (newPerimeterServersMap != null && newPerimeterServersMap.size() > 0) {
			Set s = oldPerimeterServersMap.keySet();
			Iterator iter = s.iterator();
			while (iter.hasNext()) {
				
				if(gis.isStopTasksRequested()) {
					return;
				}
				Object element = iter.next();
				Map oldPS = (Map) oldPerimeterServersMap.get(element);
				Map newPS = (Map) newPerimeterServersMap.get(element);
				if (oldPS != null) {
					if ((newPS == null) && (perimeterServerListChanged == false)){
						NodeNotification notif = new StatusNotification(this.gis,"CGIS035I");
						perimeterServerListChanged = true;
						notifications.add(notif);
						continue;
					} else if (newPS != null) {
						/* If both the old and new results are available, then check for status changes */
						String oldConnectionStatus = (String) oldPS.get("psconnected");
						String newConnectionStatus = (String) newPS.get("psconnected");
						if (oldConnectionStatus != null && newConnectionStatus != null && !oldConnectionStatus.equalsIgnoreCase(newConnectionStatus)) {
							String notifMessageId;
							if (newConnectionStatus.equals("false")) {
								notifMessageId = "CGIS034I";		
							} else {
								notifMessageId = "CGIS033I";	
							}
							NodeNotification notif = new StatusNotification(this.gis,new EngineMessage(notifMessageId, element.toString()));
							if (element != null) {
								notif.setAttribute("perimeterServerName", element.toString());
							}
							notifications.add(notif);
						}
						String oldEnabledStatus = (String) oldPS.get("psenabled");
						String newEnabledStatus = (String) newPS.get("psenabled");
						if (oldEnabledStatus != null && newEnabledStatus != null && !oldEnabledStatus.equalsIgnoreCase(newEnabledStatus)) {
							String notifMessageId;
							if (newEnabledStatus.equals("false")) {
								notifMessageId = "CGIS032I";		
							} else {
								notifMessageId = "CGIS031I";	
							}
							NodeNotification notif = new StatusNotification(this.gis, new EngineMessage(notifMessageId, element.toString()));
							if (element != null) {
								notif.setAttribute("perimeterServerName", element.toString());
							}
							notifications.add(notif);
						}
					}
				}
			}
		}
		
		// The new adapter status is stored only when at least one notification was collected;
		// otherwise the previous map stays in place, while the perimeter server map was already
		// replaced above.
		if (notifications.size() > 0) {
			gis.setAdapterStatus(resultMap);
		}
		// Broadcasting comes after storing, and a stop request here drops the notifications not
		// yet sent.
		Iterator iter = notifications.iterator();
		while(iter.hasNext()) {
			if(gis.isStopTasksRequested()) {
				return;
			}
			Object element = iter.next();
			if (element instanceof NodeNotification) {
				gis.broadcast((NodeNotification) element);
			}
		}
	}
	
	/**
	 * The function builds a hash map of perimeter servers and provides node, host, port, connection, enabled
	 * and last communication states.
	 * @return Map of perimeter server name to its attribute map
	 */
	private Map getPerimeterServersMap() throws NodeServiceException, FailedLoginException{
		// Keyed by the NAME column; if two entries share a name, the later one replaces the
		// earlier. Values are kept as the strings RecordBuilder returns, which setStatus compares
		// against "false".
		Map resultPerimetersMap = new HashMap();
		String perimeterrequest =GetCommand.getPerimeterServersCommand();
		Document pd = gis.getResults(perimeterrequest);
		List entries = RecordBuilder.buildList(pd,"/PERIMETER_SERVICES/ENTRY");
		for(int j = 0; j<entries.size(); j++ ) {
			Record entry = (Record) entries.get(j);
			String psname = entry.get("NAME");
			String psnode = entry.get("NODE");
			String pshost = entry.get("HOST");
			String psport = entry.get("PORT");
			String psconnected = entry.get("ISCONNECTED");
			String psenabled = entry.get("ISENABLED");
			String pslc = entry.get("LASTCOMMUNICATION");
			Map m = new HashMap();
			m.put("psname",psname);
			m.put("psnode",psnode);
			m.put("pshost",pshost);
			m.put("psport",psport);
			m.put("psconnected",psconnected);
			m.put("psenabled",psenabled);
			m.put("psname", psname);
			m.put("pslc",pslc);
			resultPerimetersMap.put(psname, m);
		}
		return resultPerimetersMap;
	}

	/* Checks whether each of the nodes is up or down and broadcasts status changes */
	private void handleListNodeStatus() throws NodeServiceException, FailedLoginException{
		// Maps each node name to its status string from this poll.
		Map<String, String> listNodeStatusMap = new HashMap<String, String>();
		String request = GetCommand.getListNodeStatusCommand();
		// endSoapCallStatus sits in finally so the timing call is closed even when getResults
		// throws.
		gis.metrics.startSoapCallStatus();
		Document resultSetDoc = null;
		try {
			resultSetDoc = gis.getResults(request);
		}finally {
			gis.metrics.endSoapCallStatus();						
		}
		List entries = RecordBuilder.buildList(resultSetDoc,"/NODES/NODE");
		for(int j = 0; j< entries.size(); j++ ) {
			Record entry = (Record) entries.get(j);
			String nodeName = entry.get("name");
			String nodeStatus = entry.get("status");
			listNodeStatusMap.put(nodeName, nodeStatus);
		}
		
		Map<String, String> oldListNodeStatusMap = gis.getListNodeStatusMap();
		// With a previous map: a changed status gives CGIS014I if the new value parses as true and
		// CGIS013I otherwise, and a node no longer listed gives CGIS015I. The equality test is
		// case-sensitive while parseBoolean is not, so old "True" and new "true" still yield
		// CGIS014I.
		if (oldListNodeStatusMap != null && oldListNodeStatusMap.size() > 0){
			Set<String> nodeNames = oldListNodeStatusMap.keySet();
			Iterator<String> iter = nodeNames.iterator();
			  while (iter.hasNext()) {
			  	String nodeName = (String) iter.next();
			  	/* If both the old and new results are available, then check for status changes */
			  	String newStatus = listNodeStatusMap.get(nodeName);
			  	String msgID = null;
			  	if (newStatus != null){
				  	String oldStatus = oldListNodeStatusMap.get(nodeName);
					if (!newStatus.equals(oldStatus)){
						
						// Boolean.parseBoolean is true only for "true" in any case, so a status
						// such as "up" is treated as down.
						if (Boolean.parseBoolean(newStatus)){
							msgID = "CGIS014I";
						}else{
							msgID = "CGIS013I";
						}
					}
			  	}else{ /* This is the case in which a node disappeared */
			  		msgID = "CGIS015I";
			  	}
				if (msgID != null){
					NodeNotification notif = new StatusNotification(this.gis, new EngineMessage(msgID, nodeName));
					notif.setNodeName(nodeName);
					gis.broadcast(notif);
				}
			}
			
			/* Check for new nodes added */
			nodeNames = listNodeStatusMap.keySet();
			Iterator<String> iter1 = nodeNames.iterator();
			while (iter1.hasNext()) {
				String nodeName =  (String) iter1.next();
				/* New node added case */
				if (!oldListNodeStatusMap.containsKey(nodeName)){
					NodeNotification notif = new StatusNotification(this.gis, new EngineMessage("CGIS018I", nodeName));
					notif.setNodeName(nodeName);
					gis.broadcast(notif);
				}
			}
		}else{
			// On the first poll, only nodes whose status does not parse as true are reported, each
			// with CGIS013I.
			Set<String> nodeNames = listNodeStatusMap.keySet();
			Iterator<String> iter = nodeNames.iterator();
			 while (iter.hasNext()) {
			 	String nodeName = (String) iter.next();
			 	String status = listNodeStatusMap.get(nodeName);
			 	if (!Boolean.parseBoolean(status)){
					NodeNotification notif = new StatusNotification(this.gis, new EngineMessage("CGIS013I", nodeName));
					notif.setNodeName(nodeName);
					gis.broadcast(notif);
			 	}
			}
		}
		// Stored after every run, so the next poll compares against this one; unlike setStatus,
		// notices here are broadcast at once and no stop check interrupts them.
		gis.setListNodeStatusMap(listNodeStatusMap);
	}
	
	/**
	 * Method to convert a document to an XML String. If an exception occurs, an error string is returned with the 
	 *   exception message.  This is to be used for error messages only.
	 * @param doc Document
	 * @return String
	 */
	private String documentToString(Document doc) {
		// Used only in error log text: a conversion failure is returned as a message string
		// instead of being thrown.
		String xml;
		try {
			xml = XMLUtil.documentToString(doc);
		}catch (IOException e) {
			xml = "Couldn't convert the document to a String: "+e.getMessage();
		}
		return xml;
	}
	
	private void handleGetAllQueueDepths() throws NodeServiceException, FailedLoginException{
		
		// When no queues are monitored, the command is not sent at all.
		if (gis.getMonitoredQueueList().size() == 0){return;}
		String request = GetCommand.getAllQueueDepths();
		gis.metrics.startSoapCallStatus();
		Document resultSetDoc = null;
		try {
			resultSetDoc = gis.getResults(request);
		} finally {
			gis.metrics.endSoapCallStatus();
		}
		// The call itself is not interruptible, so the stop request is checked only once its
		// results arrive.
		if(gis.isStopTasksRequested()) {
			return;
		}
		CachedXPathHelper xpathHelper = new CachedXPathHelper(resultSetDoc);
		NodeList allQueueDepthsList = xpathHelper.getNodeList("/ALLQUEUEDEPTHS_MESS/ALLQUEUEDEPTHS", resultSetDoc);
		if (allQueueDepthsList != null){
			for (int i = 0; i < allQueueDepthsList.getLength(); i++){
				Node allQueueDepths = allQueueDepthsList.item(i);
				NamedNodeMap allQueueDepthAttributes = allQueueDepths.getAttributes();
				// The server or cluster node id is taken from the first attribute, whatever its
				// name; an element with no attributes is logged and skipped.
				if (allQueueDepthAttributes.getLength() < 1){
					logger.error("One of the ALLQUEUEDEPTHS nodes didn't have an attribute for the server name: "+documentToString(resultSetDoc));
					continue;
				}
				Node allQueueDepthAttribute = allQueueDepthAttributes.item(0);
				String clusterNodeID = allQueueDepthAttribute.getNodeValue();
				CachedXPathHelper helper = new CachedXPathHelper(allQueueDepths);
				/* Queue name comes from the queue attribute, queue depth from the element's text. */
				NodeList queueDepthList = helper.getNodeList("QUEUE_DEPTH", allQueueDepths);
				for (int j = 0; j < queueDepthList.getLength(); j++){
					Node queueDepthNode = queueDepthList.item(j);
					NamedNodeMap attributes = queueDepthNode.getAttributes();
					// An entry without attributes is logged but still processed, with queueName
					// left as "Unknown".
					if (attributes.getLength() < 1){
						logger.error("The ALLQUEUEDDEPTHS "+clusterNodeID+" QUEUE_DEPTH entries didn't have an attribute for the queue name: "+documentToString(resultSetDoc));
					}
					String queueName = "Unknown";
					// If several attributes are named "queue", the last one wins.
					for (int k = 0; k < attributes.getLength(); k++){
						Node attribute = attributes.item(k);
						if (attribute.getNodeName().equals("queue")){
							queueName = attribute.getNodeValue();
						}
					}
					// The depth is the text of the first child; text that is not an integer, for
					// example "abc", is logged and recorded as depth 0.
					String queueDepthString = queueDepthNode.getFirstChild().getNodeValue();
					int queueDepth;
					try{
						queueDepth = Integer.valueOf(queueDepthString);
					}catch (NumberFormatException e){
						logger.error("The ALLQUEUEDDEPTHS "+clusterNodeID+" QUEUE_DEPTH entry didn't have a valid integer value: "+documentToString(resultSetDoc));
						queueDepth = 0;
					}
					// The limit manager receives one update per QUEUE_DEPTH entry, keyed by node
					// id and queue name.
					gis.queueLimitManager.updateQueueInfo(clusterNodeID, queueName, queueDepth);
				}				
			}
		}
	}

	/**
	 * The function builds a hash map with the key being targetenv.servicename and value being 
	 * a hash map with key value pairs:
	 * servicename,parent,activestatus,displayname,systemservice,targetenv,adapterstatus,adapterstatusmsg,
	 * licensed,protocol,perimeterserver and perimeterstate
	 * 
	 * E.g. default.ROUTER-INSTANCE can be the key and map has values such as following pairs:
	 * parent-ROUTER
	 * servicename-ROUTER-INSTANCE
	 * activestatus-1 (0 for down)
	 * displayname - ROUTER-INSTANCE
	 * targetenv-default
	 * @return map of maps
	 */
	private Map getAdapterStatusMap(Map adapterTypeProtocolLookUpMap, Map adapterPerimeterServerMap, Map perimeterServersMap) throws NodeServiceException, FailedLoginException {
		// One status command is sent per node listed under "nodes" in the consolidated status; if
		// that list is null, an empty map is returned.
		Map resultMap = new HashMap();
		List<String> nodeNames = (List) gis.getConsolidatedStatus().get("nodes");
		if(nodeNames != null ) {
			for (String nodename: nodeNames) {
				String statusRequest = GetCommand.getStatusCommand(nodename);
				gis.metrics.startSoapCallStatus();
				Document resultSetDoc = null;
				try {
					resultSetDoc = gis.getResults(statusRequest);
				} finally {
					gis.metrics.endSoapCallStatus();
				}
				List entries = RecordBuilder.buildList(resultSetDoc,"/ADAPTERSTATUS/SII");
				for(int j = 0; j<entries.size(); j++ ) {
					Record entry = (Record) entries.get(j);
					String servicename = entry.get("servicename");
					String parent = entry.get("parent");
					// Entries without a servicename are skipped because the result key and the
					// perimeter lookup both depend on it.
					if(servicename == null) {
						continue;
					}
					String activestatus = entry.get("activestatus");
					String displayname = entry.get("displayname");
					String systemservice = entry.get("systemservice");
					String targetenv = entry.get("targetenv");
					String adapterstatus = entry.get("adapterstatus");
					String adapterstatusmsg = entry.get("adapterstatusmsg");
					String licensed = entry.get("licensed");

					Map m = new HashMap();
					m.put("servicename",servicename);
					m.put("parent",parent);
					m.put("activestatus",activestatus);
					m.put("displayname",displayname);
					m.put("systemservice",systemservice);
					m.put("targetenv",targetenv);
					m.put("adapterstatus",adapterstatus);
					m.put("adapterstatusmsg",adapterstatusmsg);
					m.put("licensed", licensed);
					m.put("protocol", adapterTypeProtocolLookUpMap.get(parent));
					String server = ((String)adapterPerimeterServerMap.get(servicename));
					m.put("perimeterserver",server);
					// The perimeter value is split at its first "|" and the text after it is
					// looked up among the perimeter servers: for "a|PS1" the key is "PS1". If
					// found, perimeterstate is set to that server's psconnected value; if not,
					// perimeterserver is cleared to null. A value without "|" is kept and gets no
					// perimeterstate.
					if (server != null ){
						int index = server.indexOf("|");
						try {
							if (index > -1){
								Object pserver = 
								perimeterServersMap.get(server.substring(index+1));
								if (pserver != null){
									m.put("perimeterstate", ((Map) (perimeterServersMap.get(server.substring(index + 1)))).get("psconnected"));
								}else{
									m.put("perimeterserver",null);
								}
							}
						} catch (Exception e){ 
							logger.error(e);
						}
					}
					// Entries from different nodes with the same targetenv and servicename share
					// one key, so the last one processed wins.
					resultMap.put(targetenv+NODENAME_SEPARATOR_CHAR+servicename,m);
				}
			}
		}
		return resultMap;
	}

	/**
	 * Runs the perimeter server for adapters command and maps each adapter service name to the
	 * configured perimeter server value.
	 * 
	 * @return Map
	 * @throws NodeServiceException
	 * @throws FailedLoginException 
	 */
	private Map getAdapterPerimeterServersMap() throws NodeServiceException, FailedLoginException{
		// Maps each SERVICE_NAME to its VALUE column; if a service name repeats, the later record
		// replaces the earlier one.
		Map adapterPerimeterServerMap = new HashMap();
		String adaptersWithPerimeter = GetCommand.getPerimeterServerForAdaptersCommand();
		Document resultSetAdapPerimetersDoc = gis.getResults(adaptersWithPerimeter);
		List adapters = RecordBuilder.buildList(resultSetAdapPerimetersDoc);
		for(int j = 0; j<adapters.size(); j++ ) {
			Record record = (Record) adapters.get(j);
			String ai = record.get("SERVICE_NAME");
			String ps = record.get("VALUE");
			adapterPerimeterServerMap.put(ai,ps);
		}
		return adapterPerimeterServerMap;
	}
}
