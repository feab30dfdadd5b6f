/*
 * Polls the node service held in gis for node, queue-depth, perimeter-server and adapter status.
 * It compares each poll with the snapshot gis kept from the previous poll and broadcasts a
 * StatusNotification for each change it finds. setStatus drives the order: consolidated status,
 * then queue depths, then node list status, then, only when adapter monitoring is on, the
 * perimeter-server and adapter snapshots. Each query returns an XML Document that is read as
 * Records or walked by XPath, then turned into keyed maps of string fields plus ServerComponent
 * objects and handed back to gis. Between steps a stop request from gis ends the poll early.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.ibm.cc.model.ServerComponent;
import com.ibm.saas.core.util.StringUtil;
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
import java.util.Date;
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

	/**
	 * Joins target environment and service name into adapter keys such as node1.FTPAdapter;
	 * getAdapterComponentID splits on its first occurrence.
	 */
	public static final String NODENAME_SEPARATOR_CHAR = "."; 
	
	/**
	 * The constructor replaces this with the logger of gis, so the factory logger is only in place
	 * until construction finishes.
	 */
	private Logger logger = Logger.Factory.getLogger(StatusHandler.class);

	/**
	 * Runs every query, holds the previous snapshots and broadcasts the notifications; all methods
	 * here depend on it.
	 */
	GISNodeService gis; 
	StatusHandler(GISNodeService gis) {
		this.gis = gis;
		logger = gis.getLogger();
	}

	private void debug(String s){
		logger.debug(s);
	}

	/**
	 * Get Status including Adapter Status and Perimeter Server Status from GIS and compare it to the last status. 
	 * Send a notification if there's a change in the status.
	 * Note: No notifications if Adapter Monitoring is disabled.
	 * @throws NodeServiceException
	 * @throws FailedLoginException
	 */
	public void setStatus() throws NodeServiceException,FailedLoginException{
		debug("StatusHandler.setStatus() invoked!!");
		// Stop requests are checked before each remote step so that a shutdown is not held up by
		// the rest of the poll.
		if (gis.isStopTasksRequested()) return;
		gis.setConsolidatedStatus();
		if (gis.isStopTasksRequested()) return;
		handleGetAllQueueDepths();
		if (gis.isStopTasksRequested()) return;
		handleListNodeStatus();
		if (gis.isStopTasksRequested()) return;
		// With adapter monitoring off, only gis.getInfo runs; the perimeter and adapter snapshots
		// are neither rebuilt nor compared.
		if(!gis.isMonitorAdapters()){
			debug("StatusHandler.setStatus() returning immediately because isMonitorAdapters is false");
			gis.getInfo();
			return;
		}
		Map resultMap = new HashMap();
	
		Map adapterTypeProtocolLookUpMap = SCCAgentContext.getSCCAgent().getAdapterTypeProtocolLookupMap();
		
		// An empty or null previous adapter snapshot means none has been stored yet, so this run
		// only records a baseline.
		Map old = gis.getAdapterStatusWithExclusion();
		Map oldPerimeterServersMap = gis.getPerimeterServersMap();
		// The value read here is overwritten in both branches below before it is used.
		Map adapterPerimeterServerMap = gis.getAdapterPerimeterServerMap();
						
		if(old == null || old.size()==0){
			//1st Time initialization (nothing is in array). 
			if (gis.isStopTasksRequested()) return;
			// On the first run both snapshots are built and saved without any notification, so the
			// next poll has something to compare against.
			adapterPerimeterServerMap = getAdapterPerimeterServersMap();
			if (gis.isStopTasksRequested()) return;
			Map newPerimeterServersMap = getPerimeterServersMap();
			// perimeterServerComponents is rebuilt by getPerimeterServersMap on the line above, so
			// this call must come after it or gis would get the previous poll's components.
			gis.setPerimeterServersMap(newPerimeterServersMap, perimeterServerComponents);
			//No notification on the initialization, just save it.
			gis.setAdapterStatus(getAdapterStatusMap(adapterTypeProtocolLookUpMap, 
					adapterPerimeterServerMap, newPerimeterServersMap));

			return;
		}else{

			if (gis.isStopTasksRequested()) return;
			adapterPerimeterServerMap = getAdapterPerimeterServersMap();
			if (gis.isStopTasksRequested()) return;
			Map newPerimeterServersMap = getPerimeterServersMap();
			gis.setPerimeterServersMap(newPerimeterServersMap, perimeterServerComponents);
			// getAdapterStatusMap needs the new perimeter map so it can attach each adapter's
			// perimeter connection state.
			resultMap = getAdapterStatusMap(adapterTypeProtocolLookUpMap, 
					adapterPerimeterServerMap, newPerimeterServersMap);

			List notifications = new ArrayList();
			// Caps list-change notices at one CGIS012I per poll, whether an adapter was removed or
			// added.
			boolean adapterListChanged = false;

			if(resultMap == null || resultMap.size() <=0){
				//Send nothing
			}else{

				/**
				 * compare key, data thru map
				 * 1st loop thru to check if an adapter not existing anymore in the new resultMap 
				 * and check for an adapterStatus change.
				 * 2nd loop thru to check for adapters added since the last run.
				 */
				Set s = old.keySet();
				Iterator iter = s.iterator();
				// First pass over the previous keys. A key missing from resultMap signals a list
				// change, and a key present in both is checked for an activestatus change.
				while (iter.hasNext()) {
					// Returning here skips the adapter baseline save, so the next poll compares
					// against the same old adapter snapshot.
					if (gis.isStopTasksRequested()) return;

					//Check if every Adapter is existing!
					Object element = iter.next();
					Map om = (Map)old.get(element);
					Map rm = (Map)resultMap.get(element);
					if(om != null){
						//There's an exisitng element
						if (rm == null){
							//Looks like the Adapter does not exist anymore!!! or it's in the exclusion list
							if(!adapterListChanged){
								//Send not more than 1 notification confirming the list does not exist anymore!

								NodeNotification notif = new StatusNotification(gis, "CGIS012I");							

								if (element != null) notif.setAdapterName(element.toString());
								if (element != null) notif.setComponentId(getAdapterComponentID(element.toString()));
								String nodeName = (String)om.get("targetenv");
								if (nodeName != null) {notif.setNodeName(nodeName);}
								adapterListChanged = true;
								notifications.add(notif);
							}

						}else {
							String oldstatus = (String)om.get("activestatus");
							String newstatus = (String)rm.get("activestatus");
							String nodeName = (String)rm.get("targetenv");
							String gisNodeName = gis.getNodeName();
							//Check if We really have data!! 
							if(oldstatus != null && newstatus != null){
								//Checking Staus Change First
								if(!oldstatus.equalsIgnoreCase(newstatus)){
									String notifMessageId="";
									if(newstatus.equals("0")){
										notifMessageId="CGIS011I";
									}else{  
										notifMessageId="CGIS010I";
									}
									NodeNotification notif = new StatusNotification(gis, 
											new EngineMessage(notifMessageId, element.toString()));
									// The node name is set only when the adapter's target
									// environment differs from the node name of gis, ignoring
									// case, so adapters on that node carry no explicit node name.
									if (nodeName != null && gisNodeName != null && !nodeName.equalsIgnoreCase(gisNodeName) ) 
										notif.setNodeName(nodeName);
									if (element != null){
										notif.setAdapterName(element.toString());
										notif.setComponentId(getAdapterComponentID(element.toString()));
									}
									
									// The parent field of the status record is passed on as the
									// adapter type.
									Object adapterType = rm.get("parent");
									if (adapterType != null){
										notif.setAdapterType(adapterType.toString());
									}
									notifications.add(notif);
								}
							}
						}	
					}
				}
				
				/**
				 * - Filtering Out excluded adapters from the result map. 
				 * - Perform 2nd loop for checking for adapters not in the previous list
				 */
				Map resultMapWithExclusion = new HashMap(resultMap);
				// Keys for the second pass come from the map returned for a copy, so resultMap
				// itself is left untouched for saving later.
				resultMapWithExclusion = gis.removeExcludedAdapters(resultMapWithExclusion);
					
				Set rs = resultMapWithExclusion.keySet();
				Iterator iter1 = rs.iterator();
				while (iter1.hasNext()) {
					if (gis.isStopTasksRequested()) return;
					Object element = iter1.next();
					// A key absent from the previous snapshot is a newly listed adapter; it yields
					// a notice only if the first pass found no removal.
					if(old.get(element) == null){
						if(!adapterListChanged){
							//Send not more than 1 notification confirming the list has changed.
							NodeNotification notif = new StatusNotification(gis, "CGIS012I");
							if (element != null){
								notif.setAdapterName(element.toString());
								notif.setComponentId(getAdapterComponentID(element.toString()));
								
								Map rm = (Map)resultMapWithExclusion.get(element);
								if(rm != null){
									String nodeName = (String)rm.get("targetenv");
									if (nodeName != null) {notif.setNodeName(nodeName);}
								}
								
							}
							adapterListChanged = true;
							notifications.add(notif);
						}
					}
				}
			}


			// Same cap as for adapters: at most one CGIS035I per poll.
			boolean perimeterServerListChanged = false;
			/**
			 * Loop through perimeter servers
			 * 	Check if an perimeter server not existing anymore in the new perimeterServersMap
			 * Check for change in perimeter server's connection state.
			 */
			if(newPerimeterServersMap == null || newPerimeterServersMap.size() <=0){
				//Send nothing
			}else{
				Set s = oldPerimeterServersMap.keySet();
				Iterator iter = s.iterator();
				while (iter.hasNext()) {
					if (gis.isStopTasksRequested()) return;

					//Check if every perimeter server is existing!
					Object element = iter.next();

					// Keys are perimeter server NAME values, as built by getPerimeterServersMap.
					Map oldPS = (Map)oldPerimeterServersMap.get(element);
					Map newPS = (Map)newPerimeterServersMap.get(element);

					if(oldPS != null){
						//There's an exisitng element
						if (newPS == null){
							//Looks like the Perimeter Server does not exist anymore!!!
							if(!perimeterServerListChanged){
								//Send not more than 1 notification confirming the list does not exist anymore!

								NodeNotification notif = new StatusNotification(gis, "CGIS035I");							

								if (element != null){
									notif.setAttribute("perimeterServerName", element.toString());
									notif.setComponentId(element.toString());
								}
								perimeterServerListChanged = true;
								notifications.add(notif);
							
							}
						}else { 
		
							//Checking if the Perimeter Connection Changed
							String oldConnectionStatus = (String)oldPS.get("psconnected");
							String newConnectionStatus = (String)newPS.get("psconnected");
							String nodeName = (String)newPS.get("psnode");
							String gisNodeName = gis.getNodeName(); 
								
							//Check if We really have data!! 
							if(oldConnectionStatus != null && newConnectionStatus != null){
							
								//Checking Staus Change First
								if(!oldConnectionStatus.equalsIgnoreCase(newConnectionStatus)){
									String notifMessageId;
									// Example: psconnected "true" then "false" gives CGIS034I;
									// "false" then "true", or any other value that is not exactly
									// "false", gives CGIS033I.
									if(newConnectionStatus.equals("false")){
										notifMessageId="CGIS034I";
									}else{
										notifMessageId="CGIS033I";
									}
									NodeNotification notif = new StatusNotification(gis, 
											new EngineMessage(notifMessageId, element.toString()));
									if (nodeName != null && gisNodeName != null && !nodeName.equalsIgnoreCase(gisNodeName) ) 
										notif.setNodeName(nodeName);
									if (element != null){
										notif.setAttribute("perimeterServerName", element.toString());
										notif.setComponentId(element.toString());
									}	
									notifications.add(notif); 	
								}
							}
					
							//Checking if the Perimeter Enabled Status Changed...
							String oldEnabledStatus = (String)oldPS.get("psenabled");
							String newEnabledStatus = (String)newPS.get("psenabled");
	
							//Check if We really have data!! 
							if(oldEnabledStatus != null && newEnabledStatus != null){
							
								//Checking Staus Change First
								if(!oldEnabledStatus.equalsIgnoreCase(newEnabledStatus)){
									String notifMessageId;
									// Example: psenabled "true" then "false" gives CGIS032I; any
									// other change gives CGIS031I.
									if(newEnabledStatus.equals("false")){
										notifMessageId="CGIS032I";
									}else{
										notifMessageId="CGIS031I";
									}
									NodeNotification notif = new StatusNotification(gis, 
											new EngineMessage(notifMessageId, element.toString()));
									if (nodeName != null && gisNodeName != null && !nodeName.equalsIgnoreCase(gisNodeName) ) 
										notif.setNodeName(nodeName);
									if (element != null){
										notif.setAttribute("perimeterServerName", element.toString());
										notif.setComponentId(element.toString());
									}	
									notifications.add(notif); 	
								}
							}
						}
					}
				}
			}

			// The adapter baseline is replaced only when at least one notice of any kind was
			// queued. With no change the stored adapter snapshot stays as it was, while the
			// perimeter snapshot was already replaced above.
			if(notifications.size() > 0){
			gis.setAdapterStatus(resultMap);
			}
			
			//Go throug the List and Send notifications
			Iterator iter = notifications.iterator();
			while(iter.hasNext()){
				if (gis.isStopTasksRequested()) return;

				Object element = iter.next();
				if(element instanceof NodeNotification){
					gis.broadcast((NodeNotification)element);
				}
			}

			// Reached only when every queued notice was broadcast without a stop request.
			gis.setAdapterStatusMapLastRefreshDate(System.currentTimeMillis());

		}
	}

	/**
	 * Perimeter-server components rebuilt by each getPerimeterServersMap call and handed to gis
	 * together with the map.
	 */
	List<ServerComponent> perimeterServerComponents = new ArrayList();

	private Map getPerimeterServersMap() throws NodeServiceException,FailedLoginException{
		perimeterServerComponents.clear();
		perimeterServerComponents = new ArrayList();
		
		Map resultPerimetersMap = new HashMap();
		
		//Get the Perimeter Server List
		String perimeterrequest= GetCommand.getPerimeterServersCommand();
		Document pd = gis.getResults(perimeterrequest);		
		// Each ENTRY becomes one map keyed by NAME. A repeated NAME overwrites the earlier map,
		// but both entries still add a component.
		List entries = RecordBuilder.buildList(pd, "/PERIMETER_SERVICES/ENTRY");
		for (int j = 0; j < entries.size(); j++) {
			Record entry = (Record) entries.get(j);
			
			String psname = entry.get("NAME");
			String psnode = entry.get("NODE");
		
			String pshost = entry.get("HOST");
			String psport = entry.get("PORT");
			String psconnected = entry.get("ISCONNECTED"); //aka State
			String psenabled = entry.get("ISENABLED");
			String pslc = entry.get("LASTCOMMUNICATION");
			
			Map m = new HashMap();						
			m.put("psname",  psname);
			m.put("psnode",  psnode);		
			m.put("pshost",  pshost);	
			m.put("psport",  psport);	
			m.put("psconnected",  psconnected);
			m.put("psenabled", psenabled);
			m.put("psname", psname);
			m.put("pslc", pslc);			
			resultPerimetersMap.put(psname, m);
			
			com.ibm.cc.model.ServerComponent sc = com.ibm.cc.model.ServerComponent.newInstance();
			sc.setType(com.ibm.cc.model.generated.ServerComponent.Type.PERIMETER_SERVER);
			// Component name is node and server joined by "|", for example node1|ps1. Adapter
			// perimeter values in this same form are split on "|" in getAdapterStatusMap.
			sc.setName(psnode+"|"+psname);
			sc.setDisplayName(psname);
			sc.setShared(true);
			sc.setNode(psnode);
			sc.setHostname(pshost);
			// A port that does not parse is logged and left unset; the component is still added.
			if (StringUtil.toString(psport) != null){
					try{
						sc.setPort(Integer.parseInt(StringUtil.toString(psport)));
					} catch(Throwable t){
						logger.error(t);
					}
				}
			sc.setConnected(Boolean.valueOf(psconnected));
			try{
				// A missing or non-numeric LASTCOMMUNICATION makes Long.valueOf throw, which is
				// ignored, leaving the date unset.
				sc.setLastCommunication(new Date(Long.valueOf(pslc)));
			} catch (Exception e){
			}
			sc.setEnabled(Boolean.valueOf(psenabled));
			// Disabled gives STOPPED, enabled and connected gives ACTIVE, enabled but not
			// connected gives WARNING. Boolean.valueOf is true only for "true" in any case, so
			// null or other text counts as false.
			if (Boolean.valueOf(psenabled)) {
				sc.setStatus(Boolean.valueOf(psconnected) ? com.ibm.cc.model.generated.ServerComponent.Status.ACTIVE :
					com.ibm.cc.model.generated.ServerComponent.Status.WARNING);
			} else {
				sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.STOPPED);
			}
			perimeterServerComponents.add(sc);
			
			
		}
		
		return resultPerimetersMap;
	}
	
	/**
	 * Drops everything up to and including the first ".". For example node1.svcA becomes svcA and
	 * a.b.svc becomes b.svc; null or text without "." is returned unchanged.
	 */
	private static String getAdapterComponentID(String fullName){
		if(fullName != null){
			int i = fullName.indexOf(NODENAME_SEPARATOR_CHAR);
			if(i > -1)
				fullName = fullName.substring(i + 1);		
		}
		return fullName;
	}

	/**
	 * Compares each cluster node's status with the previous poll and broadcasts one notice per
	 * change, removal or addition, then stores the new map.
	 */
	private void handleListNodeStatus() throws NodeServiceException,FailedLoginException {
		Map<String, String> listNodeStatusMap = new HashMap<String, String>();

		String request = GetCommand.getListNodeStatusCommand();
		// The end call sits in finally so the timing is closed even when getResults throws.
		gis.metrics.startSoapCallStatus();
		Document resultSetDoc = null;
		try {
			resultSetDoc = gis.getResults(request);
		} finally {
			gis.metrics.endSoapCallStatus();
		}
		
		// Each NODE record gives a name to status pair; a repeated name keeps the last status.
		List entries = RecordBuilder.buildList(resultSetDoc, "/NODES/NODE");
		for (int j = 0; j < entries.size(); j++) {
			Record entry = (Record) entries.get(j);
			
			String nodeName = entry.get("name");
			String nodeStatus = entry.get("status");
			
			listNodeStatusMap.put(nodeName, nodeStatus);
		}

		Map<String, String> oldListNodeStatusMap = gis.getListNodeStatusMap();
		// With a previous snapshot, a changed status gives CGIS014I if the new value parses as
		// true and CGIS013I otherwise, and a missing node gives CGIS015I. Example: old "true", new
		// "false" gives CGIS013I.
		if (oldListNodeStatusMap != null && oldListNodeStatusMap.size()  > 0) {
			Set<String> nodeNames = oldListNodeStatusMap.keySet();
			for (Iterator<String> iter = nodeNames.iterator(); iter.hasNext(); ) {
				String nodeName = iter.next();
				String newStatus = listNodeStatusMap.get(nodeName);
				String msgID = null;
				if (newStatus != null) {
					// This node was in the result set, compare statuses
					String oldStatus = oldListNodeStatusMap.get(nodeName);
					// equals is case-sensitive, so "True" after "true" counts as a change and,
					// since parseBoolean ignores case, yields CGIS014I.
					if (!newStatus.equals(oldStatus)) {
						if (Boolean.parseBoolean(newStatus)) {
							msgID = "CGIS014I";
						} else {
							msgID = "CGIS013I";
						}
					}
				} else {
					// Missing node
					msgID = "CGIS015I";
				}
				if (msgID != null) {
					//publish
					NodeNotification notif = new StatusNotification(gis, 
							new EngineMessage(msgID, nodeName));
					notif.setNodeName(nodeName);
					notif.setComponentId(nodeName);
					gis.broadcast(notif);
				}
			}
			// Second pass: nodes absent from the previous snapshot each get CGIS018I.
			nodeNames = listNodeStatusMap.keySet();
			for (Iterator<String> iter = nodeNames.iterator(); iter.hasNext(); ) {
				String nodeName = iter.next();
				if (!oldListNodeStatusMap.containsKey(nodeName)) {
					// New node
					//publish
					NodeNotification notif = new StatusNotification(gis, 
							new EngineMessage("CGIS018I", nodeName));
					notif.setNodeName(nodeName);
					notif.setComponentId(nodeName);
					gis.broadcast(notif);
				}
			}
		} else {
			//publish
			Set<String> nodeNames = listNodeStatusMap.keySet();
			for (Iterator<String> iter = nodeNames.iterator(); iter.hasNext(); ) {
				String nodeName = iter.next();
				String status = listNodeStatusMap.get(nodeName);
				if (!Boolean.parseBoolean(status)) {
					NodeNotification notif = new StatusNotification(gis, 
							new EngineMessage("CGIS013I", nodeName));
					notif.setNodeName(nodeName);
					notif.setComponentId(nodeName);
					gis.broadcast(notif);
				}
			}
		}
		// Stored whenever the method gets this far, so the next call compares against this poll.
		gis.setListNodeStatusMap(listNodeStatusMap);
	}

	/**
	 * Used only inside log messages, so a conversion failure becomes message text rather than an
	 * exception.
	 */
	private String documentToString(Document doc) {
		String xml;
		try {
			xml = XMLUtil.documentToString(doc);
		} catch (IOException e) {
			xml = "Couldn't convert the document to a String: " + e.getMessage();
		}
		return xml;
	}

	private void handleGetAllQueueDepths() throws NodeServiceException, FailedLoginException {
		// Skipped when no queue is monitored; otherwise each reported depth is fed into
		// gis.queueLimitManager.
		if (gis.getMonitoredQueueList().size() == 0) {
			return;
		}
		String request = GetCommand.getAllQueueDepths();
		gis.metrics.startSoapCallStatus();
		Document resultSetDoc = null;
		try {
			resultSetDoc = gis.getResults(request);
		} finally {
			gis.metrics.endSoapCallStatus();
		}
		if (gis.isStopTasksRequested()) return;

		CachedXPathHelper xpathHelper = new CachedXPathHelper(resultSetDoc);
		NodeList allQueueDepthsList = xpathHelper.getNodeList("/ALLQUEUEDEPTHS_MESS/ALLQUEUEDEPTHS", resultSetDoc);
		if (allQueueDepthsList != null) {
			for (int i = 0; i < allQueueDepthsList.getLength(); i++) {
				Node allQueueDepths = allQueueDepthsList.item(i);
				NamedNodeMap allQueueDepthAttributes = allQueueDepths.getAttributes();
				// The first attribute is taken as the cluster node ID whatever its name. Elements
				// without attributes are logged and skipped.
				if (allQueueDepthAttributes.getLength() < 1) {
					logger.error("One of the ALLQUEUEDEPTHS nodes didn't have an attribute for the server name: " + 
							documentToString(resultSetDoc));
					continue;
				}
				Node allQueueDepthAttribute = allQueueDepthAttributes.item(0);
				String clusterNodeID = allQueueDepthAttribute.getNodeValue();

				CachedXPathHelper helper = new CachedXPathHelper(allQueueDepths);
				NodeList queueDepthList = helper.getNodeList("QUEUE_DEPTH", allQueueDepths);
				for (int j = 0; j < queueDepthList.getLength(); j++) {
					Node queueDepthNode = queueDepthList.item(j);
					NamedNodeMap attributes = queueDepthNode.getAttributes();
					// Unlike the outer check, this only logs. The entry is still processed, with
					// the queue name left as "Unknown".
					if (attributes.getLength() < 1) {
						logger.error("The ALLQUEUEDDEPTHS " + clusterNodeID + 
								" QUEUE_DEPTH entries didn't have an attribute for the queue name: " + 
								documentToString(resultSetDoc));
					}
					String queueName = "Unknown";
					// If several attributes are named "queue", the last one wins.
					for (int k = 0; k < attributes.getLength(); k++) {
						Node attribute = attributes.item(k);
						if (attribute.getNodeName().equals("queue")) {
							//We have a queue name
							queueName = attribute.getNodeValue();
						}
					}
					String queueDepthString = queueDepthNode.getFirstChild().getNodeValue();
					int queueDepth;
					try {
						// Example: text "12" records depth 12; "abc" is logged and recorded as
						// depth 0.
						queueDepth = Integer.valueOf(queueDepthString);
					} catch (NumberFormatException e) {
						logger.error("The ALLQUEUEDDEPTHS " + clusterNodeID + 
								" QUEUE_DEPTH entry didn't have a valid integer value: " + 
								documentToString(resultSetDoc));
						queueDepth = 0;
					}
					gis.queueLimitManager.updateQueueInfo(clusterNodeID, queueName, queueDepth);                    
				}
			}
		}
	}

	/**
	 * Adapter components keyed like resultMap, cleared and refilled on each getAdapterStatusMap
	 * call; its values are handed to gis.
	 */
	Map<String, ServerComponent> adapterComponentsMap = new HashMap();
	private boolean gotAdapterConfigurationLastTime = false;
	/**
	 * Service name to version to property name and value. It is kept between calls because it is
	 * only fetched every other call.
	 */
	Map<String, Map<String, Map<String, String>>> adapterConfigurations = null;

	private Map getAdapterStatusMap(Map adapterTypeProtocolLookUpMap, 
			Map adapterPerimeterServerMap, Map perimeterServersMap) throws NodeServiceException,FailedLoginException{
		adapterComponentsMap.clear();
		Map resultMap = new HashMap();
		// The node list comes from the consolidated status set at the start of setStatus. If it is
		// null, no query runs and gis receives an empty component collection.
		List<String> nodeNames = (List<String>) gis.getConsolidatedStatus().get("nodes"); 
		if(nodeNames != null){ 
			String aelString = gis.getAdapterExclusionList();
			List<String> excludeList = new ArrayList<String>();
			if (aelString != null) {
				// Split on commas without trimming, so "a, b" excludes "a" and " b"; matching is
				// against the exact display name.
				String exclusions[] = aelString.toString().split(",");
				for(String displayName: exclusions){
					excludeList.add(displayName);
				}
			}
			// Adapter configurations are refreshed only every other call
			if (!gotAdapterConfigurationLastTime) {
				System.currentTimeMillis();
				adapterConfigurations = gis.getAdapterConfigurationNew();
				gotAdapterConfigurationLastTime = true;
			} else {
				gotAdapterConfigurationLastTime = false;
			}
			
			for(String nodename: nodeNames){
				// One status query per node, each timed through gis.metrics.
				String statusRequest = GetCommand.getStatusCommand(nodename);
				gis.metrics.startSoapCallStatus();
				Document resultSetDoc = null;
				try {
					resultSetDoc = gis.getResults(statusRequest);
				} finally {
					gis.metrics.endSoapCallStatus();
				}
				List entries = RecordBuilder.buildList(resultSetDoc, "/ADAPTERSTATUS/SII");
				for (int j = 0; j < entries.size(); j++) {
					Record entry = (Record) entries.get(j);
					
					String servicename = entry.get("servicename");
					String parent = entry.get("parent");
					// Records without a servicename are skipped entirely.
					if(servicename != null){
						String activestatus = entry.get("activestatus");
						String displayname = entry.get("displayname");
						String systemservice = entry.get("systemservice");
						String targetenv = entry.get("targetenv");
						String adapterstatus = entry.get("adapterstatus");
						String adapterstatusmsg = entry.get("adapterstatusmsg");
						String licensed = entry.get("licensed");

						// Example: targetenv node1 and servicename FTPAdapter give key
						// node1.FTPAdapter; a missing targetenv gives null.FTPAdapter.
						String key = targetenv + NODENAME_SEPARATOR_CHAR + servicename; 
						Map m = new HashMap(); 
						m.put("servicename", servicename);
						m.put("parent", parent);
						m.put("activestatus", activestatus);						
						m.put("displayname", displayname);
						m.put("systemservice", systemservice);
						m.put("targetenv", targetenv);
						m.put("adapterstatus", adapterstatus);
						m.put("adapterstatusmsg", adapterstatusmsg);
						m.put("licensed", licensed);
						m.put("protocol", adapterTypeProtocolLookUpMap.get(parent));
						String server = (String)adapterPerimeterServerMap.get(servicename);
						m.put("perimeterserver", server);
						
						com.ibm.cc.model.ServerComponent sc = com.ibm.cc.model.ServerComponent.newInstance();
						sc.setType(com.ibm.cc.model.generated.ServerComponent.Type.ADAPTER);
						sc.setServiceName(servicename);
						sc.setSubtype(parent);
						// ACTIVE only when adapterstatus trims to "0", and enabled only when
						// activestatus trims to "1"; anything else, including null, means STOPPED
						// and disabled.
						sc.setStatus(adapterstatus != null && "0".equals(adapterstatus.trim()) ? com.ibm.cc.model.generated.ServerComponent.Status.ACTIVE : com.ibm.cc.model.generated.ServerComponent.Status.STOPPED);
						sc.setDisplayName(displayname);
						sc.setShared(true);
						sc.setSystemService(Boolean.valueOf(systemservice));
						sc.setEnvironment(targetenv);
						sc.setEnabled(activestatus != null && "1".equals(activestatus.trim()));
						sc.setLastMessageText(adapterstatusmsg);
						sc.setLicensed(Boolean.valueOf(licensed));
						sc.setProtocol((String)adapterTypeProtocolLookUpMap.get(parent));
						sc.setPerimeterServer(server);
						// Excluded adapters are only flagged on the component; they stay in both
						// resultMap and adapterComponentsMap.
						if (excludeList.contains(displayname)) {
							sc.setExcluded(true);
						}
						
						if(server != null){
							// Example: value node1|ps1 looks up ps1 in perimeterServersMap. If it
							// is found, its psconnected value becomes perimeterstate and the
							// PsState. If not, perimeterserver is cleared in the map while the
							// component keeps the value. Without "|", nothing changes.
							int i = server.indexOf("|"); //extract ps name from node|ps
							try{ 
								if(i > -1){
									Object pserver = perimeterServersMap.get(server.substring(i+1));
									if(pserver != null){
							
										String perimeterState = (String) ((Map) perimeterServersMap.get(server.substring(i+1))).get("psconnected");
										m.put("perimeterstate", perimeterState);
										sc.setPsState(Boolean.valueOf(perimeterState) ? com.ibm.cc.model.generated.ServerComponent.PsState.CONNECTED: 
											com.ibm.cc.model.generated.ServerComponent.PsState.NOT_CONNECTED);
									}else{
										m.put("perimeterserver", null);
									}
								}
							}catch(Exception e){
								logger.error(e);
							}
						} 

						resultMap.put(key, m);
						sc.setName(key);
						// Services without stored configuration get a null properties XML.
						Map<String, Map<String, String>> properties = adapterConfigurations.get(servicename);
						String xml = getAdapterPropertiesXML(properties);
						sc.setProperties(xml);
						adapterComponentsMap.put(key, sc);
					} 
				}
			}
		}
		// Handed over even when no node was queried, replacing what gis held before.
		gis.setAdapterStatusComponents(adapterComponentsMap.values());
		return resultMap;        
	}

	/**
	 * Example: {v1: {host: a&b}} gives <versions><version name="v1"><property name="host"
	 * value="a&amp;b"/></version></versions>, in map iteration order; null or empty input gives
	 * null.
	 */
	private String getAdapterPropertiesXML(Map<String, Map<String, String>> properties) {		
		if (properties == null || properties.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><versions>");
		for (String version: properties.keySet()) {
			sb.append("<version name=\"").append(escapeXmlAttribute(version)).append("\">");
			Map <String, String> values = properties.get(version);
			for (String name: values.keySet()) {
				sb.append("<property name=\"").append(escapeXmlAttribute(name)).append("\" value=\"").append(escapeXmlAttribute(values.get(name))).append("\"/>"); 
			}
			sb.append("</version>");
		}
		sb.append("</versions>");
		return sb.toString();		
	}

	// Escapes characters that would break a double-quoted XML attribute value
	private static String escapeXmlAttribute(String value) {
		// A null value becomes the text "null", so it is written as value="null".
		if (value == null) {
			return String.valueOf(value);
		}
		// The ampersand is replaced first so that the entities added by later replacements are not
		// escaped a second time. For example, a<"b" becomes a&lt;&quot;b&quot;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Maps each SERVICE_NAME to its VALUE, which getAdapterStatusMap reads as node|server. A
	 * repeated service name keeps the last value.
	 */
	private Map getAdapterPerimeterServersMap() throws NodeServiceException,FailedLoginException{

		Map adapterPerimeterServerMap = new HashMap();			

		String adaptersWithPerimeter= GetCommand.getPerimeterServerForAdaptersCommand();
		Document resultSetAdapPerimetersDoc = gis.getResults(adaptersWithPerimeter);

		List adapters = RecordBuilder.buildList(resultSetAdapPerimetersDoc);
		for(int j=0; j<adapters.size(); j++){
			Record record = (Record)adapters.get(j);					
			String ai = record.get("SERVICE_NAME");
			String ps = record.get("VALUE");
			adapterPerimeterServerMap.put(ai, ps);
		}

		return adapterPerimeterServerMap;
	}


}
