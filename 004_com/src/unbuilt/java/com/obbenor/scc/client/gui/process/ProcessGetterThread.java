/*
 * Polls a control-center agent in the background and feeds the results to the client as node
 * health values and agent events. run chooses the work by the type given at construction: QUEUED
 * refreshes engine memory and queue data, and COMPLETED replays newly completed processes per data
 * visibility group. Each pass asks the agent through ControlCenterProxy, writes counters into
 * CCServerHealth or CCStatus, or sends event maps through notifyAgent. The loop sleeps rest
 * milliseconds between passes and ends when the agent reports state 0 or 1, when a reconnect is
 * running, or after one pass if stopped or manual.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.NodeProcessActivityStatus;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCFileAgentServerHealth;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCServerHealth;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProcessGetterThread extends Thread implements Constants {
	private static final Logger logger = Logger.Factory.getLogger(ProcessGetterThread.class);
	
	private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
	
	
	private boolean manual = false;
	/**
	 * Volatile because setStop is called from another thread while run reads the flag after each
	 * sleep.
	 */
	private volatile boolean stop = false;
	public static final Comparator<HashMap> EVENT_BY_DATE_TIME_COMPARATOR = new EventByDateTimeComparator();
	private boolean unusedFlag = false;
	
	/**
	 * Values for type: run handles QUEUED with engineMemory then queue, and COMPLETED with
	 * completed.
	 */
	public final static int QUEUED = 1;
	public final static int COMPLETED = 2;
	public final static int COMPLETED_FILE_AGENT = 3;
	
	private int type = 0;
	/**
	 * Poll interval in milliseconds; the second constructor leaves it at this 15 second default
	 * because it does not call initRefreshInterval.
	 */
	private int rest = 15 * 1000; //millisecond
	
	private long queueStamp;
	private long completedStamp;
	private long completedFileAgentStamp;
	
	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	
	/**
	 * Keys whose values processEvent turns into strings before sending, if the event map holds
	 * them.
	 */
	private final String[] CONVERT_TAGNAMES = { 
											"eventId", 
											"enabled",
											"dateTime", 
											"sourceEventTime",
											"slcSourceEventId",
											"slcInstanceId" 
											};
	
	/**
	 * Reads the interval from settings before the thread starts, and installs a handler so an
	 * uncaught throwable from run is only logged.
	 */
	public ProcessGetterThread(int type){
		this.type = type;
		initRefreshInterval();
		this.setUncaughtExceptionHandler(new ProcessGetterExceptionHandler());
	}
	
	/**
	 * Builds a thread that, when manual is true, ends after its first pass and sleep; the interval
	 * keeps its default.
	 */
	public ProcessGetterThread(int type, boolean manual){
		this.type = type;
		this.manual = manual;
		this.setUncaughtExceptionHandler(new ProcessGetterExceptionHandler());
	}
	
	/**
	 * Sets the refresh interval from the activity settings or the user profile.
	 */
	public void initRefreshInterval(){
		// The user-profile value is checked after the activity setting, so it can override it:
		// "default", empty or missing keeps the activity setting, "other" uses arothervalue, and
		// any other value leaves rest as it was. For example an activity setting of "30" gives
		// 30000 ms, and "other" with arothervalue "5" then gives 5000 ms. A non-numeric value
		// resets rest to 15000 and returns at once, skipping the profile check.
		ResourcesFactory rf = ResourcesFactory.getInstance();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		//If the user cannot manage auto refresh then take value from 
		//the activity settings first.
		if(!cc.getUser().autoRefreshCanManage()){
			try{
				rest = Integer.parseInt(CCActivitySetting.getCCActivitySetting().getAttribute("autorefresh")) * 1000;
			} catch (NumberFormatException nfe){
				rest = 15 * 1000;
				return;
			}
		} 
		Object arsetting = rf.getUserProfileString("autorefresh");
		if (arsetting == null || arsetting.toString().length() == 0 || arsetting.toString().equals("default")) {
			try{
				rest = Integer.parseInt(CCActivitySetting.getCCActivitySetting().getAttribute("autorefresh")) * 1000;
			} catch (NumberFormatException nfe){
				rest = 15 * 1000;
				return;
			}
		} else {
			String arsettingvalue = arsetting.toString();
			if (arsettingvalue.equals("other")){
				try{
					rest = Integer.parseInt(rf.getUserProfileString("arothervalue")) * 1000;
				} catch (NumberFormatException nfe){
					rest = 15 * 1000;
					return;
				}
			} 
		}
	}

	/**
	 * Checks the exit conditions before each pass, so no agent call is made once the agent reports
	 * state 0 or 1 or a reconnect has started.
	 */
	public void run(){
		while(true){
			SCCAgent agent = com.obbenor.scc.agent.SCCAgentContext.getSCCAgent();
			if(agent != null) {
				int state = agent.getState();
				if(state == 1 || state == 0) {
					break;
				}
			} 

			//stop while a reconnect is running
			if(GUIConnectionUtils.getRunningReconnect()){
				break;
			}
			if(type == ProcessGetterThread.QUEUED){
				engineMemory();
				queue();
			}else if(type == ProcessGetterThread.COMPLETED){
				completed();
			}
			try{
				// Thread.sleep pauses the current thread; setRest interrupts it to cut a sleep
				// short, the exception is only logged, and the loop then checks stop and manual
				// and begins the next pass.
				this.sleep(rest);
			}catch(InterruptedException e){
				logger.error(e);
			}									
			if(stop || manual){
				break;
			}
		}
	}
	
	/**
	 * Expects the agent to return at least two comma-separated parts, for example "a,b", passing
	 * "a" and "b" to the status; a null reply leaves the status unchanged.
	 */
	protected void engineMemory(){
		CCStatus status = CCStatus.getCCStatus();
		try {
				String s = ControlCenterProxy.getAgent().getEngineMemory();
				if(s == null)return;
				String[] m = s.split(",");
				status.setMemory(m[0], m[1]);
		} catch(CCException e){
			logger.error(e);
		}
	}
	
	/**
	 * Works in two phases: nodes outside the queue activity monitor only get their health counters
	 * refreshed, while monitored nodes get their whole process queue sent as an event. A running
	 * reconnect returns from the first phase, which skips the second phase entirely, and breaks
	 * out of the second.
	 */
	protected void queue(){
	//nodes in the queue activity monitor are handled further below
	Collection c1 = MonitorServersUtil.getQueueActMonServersId();
	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	CCNode[] nodes = cc.getNodes();
	
	for(int i = 0; i < nodes.length; i++){
		if(GUIConnectionUtils.getRunningReconnect()){
			return;
		}
		String is = nodes[i].getId();
		
		if(c1.contains(is)){
			continue;
		}
		CCNode node = nodes[i];
		try {
			Object po = ControlCenterProxy.getAgent().getNodeProcessActivityStatus(node);
			if (po instanceof NodeProcessActivityStatus) {
				NodeProcessActivityStatus na = (NodeProcessActivityStatus) po;
				CCServerHealth health = node.getServerHealth();		
				if (health != null) {
					Object value = na.getExecutingProcesses();					
					// Each missing agent value is stored as "0", so the health panel never
					// receives null.
					health.setExecProcesses((value == null) ? "0" : (""+value));

					value = na.getNonExecutingProcesses();					
					health.setNonExecProcesses((value == null) ? "0" : (""+value));

					value = na.getMaxExecutingProcesses();
					health.setMaxExecutingProcs((value == null) ? "0" : (""+value));

					value = na.getMaxExecutingProcessesOccurence();
					health.setMepOccurrences((value == null) ? "0" : (""+value));

					value = na.getMaxExecutingProcessesLastOccurence();					
					// A Date is stored as its epoch milliseconds, so a Date 1000 ms after the
					// epoch becomes "1000"; any other type is stored through string concatenation.
					if ((value != null) && (value instanceof Date)){
						String longValue = (new Long(((Date)value).getTime())).toString();
						health.setMepLastOccurence(longValue);
					} else {    
						health.setMepLastOccurence((value == null) ? "0" : (""+value));
					}
					
					// Called once after all five setters so listeners see one consistent update.
					health.fireValuesChanged();
				}
				
				// Also stores the executing count on the node itself as an int, "0" when the agent
				// sent none.
				Object value = na.getExecutingProcesses();
				String exec = (value == null) ? "0" : (""+value);
				if (exec != null) {
					node.setExecProcesses(Integer.parseInt(exec));
				}
			}
		}catch(CCException e){
			logger.error(e);
		}
	}
		
		// Declared outside the loop so the values read for a node are what processEvent receives
		// for that node's queue.
		String maxExec = "0";
		String mepOccurance = "0";
		//get processqueue data for servers that are selected for queue activity monitor
		CCObject[] objects = getCurrentQueueActMonServers();
		if(objects != null && objects.length > 0){
			for(int i = 0; i < objects.length; i++){
				if(GUIConnectionUtils.getRunningReconnect()){
					break;
				}
				if (!(objects[i] instanceof CCNode)) continue;
				CCNode node = (CCNode)objects[i];
				try {
					//get process activity status of node
					Object sa = ControlCenterProxy.getAgent().getNodeProcessActivityStatus(node);
					if (sa instanceof NodeProcessActivityStatus) {
						NodeProcessActivityStatus na = (NodeProcessActivityStatus) sa;
						if (na != null) {
							maxExec = (na.getMaxExecutingProcesses() == null) ? "0" : (na.getMaxExecutingProcesses().toString());
							mepOccurance = (na.getMaxExecutingProcessesOccurence() == null) ? "0" : (na.getMaxExecutingProcessesOccurence().toString());
						}
					}
					eventLogger.debug("ProcessGetterThread.queue() calling CCA getProcessQueue for node " + node.getId());
					Object po = ControlCenterProxy.getAgent().getProcessQueue(node);
					eventLogger.debug("ProcessGetterThread.queue() calling processEvent for node " + node.getId());

					processEvent(po, maxExec, mepOccurance);
					
				} catch(CCException e){
					logger.error(e);
				}
			}
		}
	}
	
	/**
	 * Returns false only when the node already holds a positive time and the agent reports a time
	 * not newer than it; for a stored 500, a remote 400 gives false, while a remote 600 stores 600
	 * and gives true. A first reading is stored and gives true, and an agent error is logged and
	 * also gives true, so callers fetch rather than miss data.
	 */
	protected boolean newQueuedActivity(ControlCenterProxy cc, CCNode node){
		try{
			Object nt = ControlCenterProxy.getAgent().getLastQueuedActivityUpdTime(node);
			long lastQueuedActivityUpdTime = node.getLastQueuedActivityUpdTime();
			if(lastQueuedActivityUpdTime > 0){
				if(nt != null){
					if(((Long)nt).longValue() <= lastQueuedActivityUpdTime){
						return false;
					}
					node.setLastQueuedActivityUpdTime(((Long)nt).longValue());
					return true;
				}
			} else {
				if(nt == null){
					return true;
				}
				node.setLastQueuedActivityUpdTime(((Long)nt).longValue());
				return true;
			}
		} catch(CCException e){
			logger.error(e);
		}
		return true;
	}
	
	/**
	 * Refreshes health counters like the first phase of queue, but only for nodes in view and not
	 * in the queue activity monitor, and it casts the agent values to String instead of defaulting
	 * them to "0".
	 */
	protected void queue1(){
		Collection c1 = MonitorServersUtil.getQueueActMonServersId();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCNode[] nodes = cc.getNodes();
		
		for(int i = 0; i < nodes.length; i++){
			if(GUIConnectionUtils.getRunningReconnect()){
				break;
			}
			String is = nodes[i].getId();
			if(c1.contains(is)){
				continue;
			}
			
			if(MonitorServersUtil.isServerinView(is)){
				CCNode node = nodes[i];
				try {
					Object po = ControlCenterProxy.getAgent().getNodeProcessActivityStatus(node);
					if (po instanceof NodeProcessActivityStatus) {
						NodeProcessActivityStatus na = (NodeProcessActivityStatus) po;
						CCServerHealth health = node.getServerHealth();		
						if (health != null) {
							health.setExecProcesses((String) na.getExecutingProcesses());
							health.setNonExecProcesses((String) na.getNonExecutingProcesses());
							health.setMaxExecutingProcs((String) na.getMaxExecutingProcesses());
							health.setMepOccurrences((String) na.getMaxExecutingProcessesOccurence());
							health.setMepLastOccurence((String) na.getMaxExecutingProcessesLastOccurence());
							health.fireValuesChanged();
						}
						String exec = (String) na.getExecutingProcesses();
						if (exec != null) {
							node.setExecProcesses(Integer.parseInt(exec));
						}
					}
				}catch(CCException e){
					logger.error(e);
				}
			}
		}
	}
	
	
	/**
	 * For each node in the completed activity monitor, fetches ended-process events only when the
	 * agent's cache time is newer than the time stored on the node, then sends them as events one
	 * by one. When the stored time is zero, the first remote time is stored and events are
	 * fetched.
	 */
	protected void completed(){
		//get completed processqueue data for servers that are selected for completed activity monitor
		CCObject[] objects = getCurrentCompActMonServers();
		if(objects != null && objects.length > 0){
			for(int i = 0; i < objects.length; i++){
				if(GUIConnectionUtils.getRunningReconnect()){
					break;
				}
				if (!(objects[i] instanceof CCNode)) continue;
				CCNode node = (CCNode)objects[i];
				ArrayList events = new ArrayList();
				try {
					Object o = ControlCenterProxy.getAgent().getLastCompProcCacheUpdTime(node);
					long lastCompProcCacheUpdTime = node.getLastCompProcCacheUpdTime();
					if(lastCompProcCacheUpdTime > 0){
						if(o != null){
							if(((Long)o).longValue() <= lastCompProcCacheUpdTime){
								// Skips this node for the pass because nothing changed since the
								// last fetch.
								continue;
							}
							node.setLastCompProcCacheUpdTime(((Long)o).longValue());
						}
					} else {
						if(o != null){
							node.setLastCompProcCacheUpdTime(((Long)o).longValue());
						}
					}
					// Builds the list of DVGs to query; when the user has none, dvgs stays null
					// and no events are fetched for this node.
					String[] tempDvgs = cc.getUser().getDataVisibilityGroupIds();
					String dvgs[] = null;
					if (tempDvgs != null){
						boolean isDvgRestricted = false;
						
						// systemUser queries every DVG the proxy knows and is treated as
						// unrestricted.
						if( cc.getUser().getId().equals("systemUser") ){
							isDvgRestricted = false;
							tempDvgs = cc.getDvgIds();
						}else{
							isDvgRestricted = cc.getUser().isDvgRestricted();
						}
						
						//if the user is not restricted to particular DVGs
						//we add a null "DVG" to the beginning of dvgs array to have it show up.
						if( !isDvgRestricted )
						{
							// Unrestricted users get a null entry first, so events with no DVG are
							// fetched too; for user DVGs {"A","B"} the array becomes
							// {null,"A","B"}.
							dvgs = new String[tempDvgs.length+1];
							dvgs[0] = null;
							for( int ii = 0; ii < tempDvgs.length; ii++ ){
								dvgs[ii+1] = tempDvgs[ii];
							}
						}else
						{
							dvgs = tempDvgs;
						}
						
					}
					
					if( dvgs != null ){
						ArrayList engineEvents = new ArrayList();
						
						for (int k = 0; k < dvgs.length; k++) {
							// Asks for at most the node's maximum completed count of ended-process
							// events for one DVG; a null DVG is passed as is.
							engineEvents = ControlCenterProxy.getAgent().getNodeEvents(node, ProcessViewer.PROCESS_ENDED_EVENT, node.getMaxCompletedProcs(), dvgs[k]);
							eventLogger.debug("ProcessGetterThread.complete() called getCompletedProcesses for dvg: "
											+ (dvgs[k] == null ? " " : dvgs[k].toString()) + " and retrieved " 
											+ engineEvents.size() + " events.");

							logger.debug(node.getId() + " events retreived " + new Date());
							String cacheDvg = null;
							// The null DVG is matched and tagged as the empty string, which is how
							// selectCompleteProcessForDvg treats an event without a dvg value.
							if( dvgs[k]==null ){
								cacheDvg = "";
							}else{
								cacheDvg = dvgs[k];
							}	

							// Walks the fetched list from its end; the later sort fixes the final
							// order.
							for(int j = engineEvents.size() - 1; j > -1; j--){
								HashMap remoteEvent = selectCompleteProcessForDvg( cacheDvg, (HashMap)engineEvents.get(j) );
								if( remoteEvent != null ) {
									// Marks each event with the DVG it was fetched for and as an
									// old event, and drops the alert entry.
									remoteEvent.put("_camDvg", cacheDvg );
									remoteEvent.remove("alert");
									remoteEvent.put("_oldEvent", "true");
									events.add(remoteEvent);
								}
							}
						}
						
						//sort the data
						Collections.sort(events, EVENT_BY_DATE_TIME_COMPARATOR);
						
						// The list is sorted newest first, so walking it backwards sends the
						// oldest event first.
						for(int j = events.size() - 1; j > -1; j--){
							HashMap attribs = (HashMap)events.get(j);
							ControlCenterProxy proxy = ControlCenterProxy.getInstance();
							proxy.notifyAgent("event", attribs);
						}
					}
				} catch(CCException e){
					logger.error(e);
				}
			}			
		}
	}

	//sorted descending
	private static class EventByDateTimeComparator implements Comparator<HashMap> {
		@Override
		public int compare(HashMap o1, HashMap o2){
			// Compares dateTime values as strings in reverse, so the order is lexical on that text
			// and the later value sorts first.
			return ((String) o2.get("dateTime")).compareTo((String)o1.get("dateTime"));
		}
	}
	
	/**
	 * Strips the event prefix, lets the proxy split the event into separate events, and returns
	 * the first split whose trimmed dvg equals cacheDvg. A missing dvg counts as "", so the
	 * null-DVG pass matches events with no DVG. When no split matches, the whole unprefixed map is
	 * returned instead.
	 */
	private HashMap selectCompleteProcessForDvg( String cacheDvg, HashMap attribs ){
		
		assert attribs != null;
		
		String prefix = XMLProcessor.getPrefix(attribs);
		assert prefix.equalsIgnoreCase("event");
		
		//Remove the 'event:' prefix
		HashMap data = XMLProcessor.removePrefix(prefix, attribs);
		ArrayList<HashMap> splitEventList = ControlCenterProxy.getInstance().generateSeparateEvents(data);
		
		for( int ii = 0; ii < splitEventList.size(); ii++)
		{
			HashMap remoteEvent = splitEventList.get(ii);
			String rmtEvtDvg = (String)remoteEvent.get( "dvg" );
			rmtEvtDvg = rmtEvtDvg == null ? "" : rmtEvtDvg.trim();
			
			if( rmtEvtDvg.equals(cacheDvg) ){
				return remoteEvent;
			}
		}
		
		return data;
	}
	
	/**
	 * Turns the monitored ids into nodes, keeping only ids still in the queue monitor and known to
	 * the proxy; null ids are skipped.
	 */
	protected CCObject[] getCurrentQueueActMonServers(){
		ArrayList nodes = new ArrayList();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		Collection c = MonitorServersUtil.getQueueActMonServersId();
		Iterator iter = c.iterator();
		while(iter.hasNext()){
			Object element = iter.next();
			if (element != null) {
				String nodeId = element.toString();
				if(MonitorServersUtil.isServerinQueueActMonitor(nodeId)){
					CCNode node = cc.getNode(nodeId);
					if(node != null){
						nodes.add(node);
					}
				}
			}
		}
		return (CCObject[])nodes.toArray(new CCObject[0]);
	}
	
	/**
	 * Same filtering as for queue monitoring, but against the completed activity monitor.
	 */
	protected CCObject[] getCurrentCompActMonServers(){
		ArrayList nodes = new ArrayList();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		Collection c = MonitorServersUtil.getCompActMonServersId();
		Iterator iter = c.iterator();
		while(iter.hasNext()){
			Object element = iter.next();
			if (element != null) {
				String nodeId = element.toString();
				if(MonitorServersUtil.isServerinCompletedActMonitor(nodeId)){
					CCNode node = cc.getNode(nodeId);
					if(node != null){
						nodes.add(node);
					}
				}
			}
		}
		return (CCObject[])nodes.toArray(new CCObject[0]);
	}

	
	/**
	 * Each id joins a file agent node id and a node id with " + ". For "fa1 + n2" the separator
	 * sits at 3, so the file agent id is "fa1" and the node id is "n2". An id without the
	 * separator or starting with it is skipped, as is one whose node or file agent is unknown.
	 */
	protected CCObject[] getCurrentCompFileAgentActMonServers(){
		ArrayList<CCFileAgentNode> nodes = new ArrayList<CCFileAgentNode>();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		Collection c = MonitorServersUtil.getCompFileAgentActMonServersId();
		Iterator iter = c.iterator();
		while(iter.hasNext()){
			Object element = iter.next();
			if (element != null) {
				String serverId = element.toString(); // FA Node Id + " + " + Node Id 
				if(MonitorServersUtil.isServerinCompletedFileAgentActMonitor(serverId)){
					int separatorIndex = serverId.indexOf(" + ");
					if (separatorIndex > 0)
					{
						String fileAgentNodeId = serverId.substring(0, separatorIndex); // FA Node Id 
						String nodeId = serverId.substring(separatorIndex+3);			// Node Id
						CCNode ccNode = cc.getNode(nodeId);
						if (ccNode != null)
						{
							CCOrderedList fileAgentList =  ((CCFileAgentServerHealth)ccNode.getFileAgentServerHealth()).getFileAgentList();
							CCFileAgentNode fileAgentNode = (CCFileAgentNode)fileAgentList.get(fileAgentNodeId);
							if(fileAgentNode != null){
								nodes.add(fileAgentNode);
							}
						}
					}
				}
			}
		}
		return (CCObject[])nodes.toArray(new CCObject[0]);
	}

	/**
	 * Turns one node's process queue into a single event map in which each process field is a
	 * comma-joined list, one position per process, so the lists line up by index. For processes
	 * with ids 7 and 9, processIds becomes "7,9". Input of any type other than ProcessQueueData
	 * sends nothing.
	 */
	private void processEvent(Object po, String maxExec, String mepOccurance) throws CCException{
		
		eventLogger.debug("ProcessGetterThread.processEvent() called with ProcessQueueData: " +
				(po == null ? "" : po.toString()));
		if (po instanceof ProcessQueueData) {
			StringBuffer processIds = new StringBuffer();
			StringBuffer processNames = new StringBuffer();
			StringBuffer origNames = new StringBuffer();
			StringBuffer processQueues = new StringBuffer();
			StringBuffer remoteNodes = new StringBuffer();
			StringBuffer messageIds = new StringBuffer();
			StringBuffer stepnames = new StringBuffer();
			StringBuffer shorttexts = new StringBuffer();
			StringBuffer filesizes = new StringBuffer();
			StringBuffer localnodes = new StringBuffer();
			StringBuffer bytesxferreds = new StringBuffer();
			StringBuffer sourcefiles = new StringBuffer();
			StringBuffer destfiles = new StringBuffer();
			StringBuffer isBPs = new StringBuffer();
			StringBuffer submitterIds = new StringBuffer();
			StringBuffer percentcompletes = new StringBuffer();
			StringBuffer dvgs = new StringBuffer();
			StringBuffer alldvgs = new StringBuffer();
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			Map eventAttribs = new HashMap();
			List<ProcessInfo> processInfos = ((ProcessQueueData) po).getProcessInfoList();
			for( int i = 0; i < processInfos.size(); i++ ) {
				ProcessInfo processInfo = processInfos.get(i);
				processIds.append(processInfo.getId());
				// The comma goes only between entries, so one process gives no comma and an empty
				// queue gives empty strings.
				if(i < processInfos.size() - 1) processIds.append(",");
				
				processNames.append(processInfo.getName());
				if(i < processInfos.size() - 1) processNames.append(",");
				
				origNames.append(processInfo.getOrigNode());
				if(i < processInfos.size() - 1) origNames.append(",");

				processQueues.append(processInfo.getQueue());
				if(i < processInfos.size() - 1) processQueues.append(",");

				remoteNodes.append(processInfo.getRemoteNode());
				if(i < processInfos.size() - 1) remoteNodes.append(",");

				messageIds.append(processInfo.getMessageId());
				if(i < processInfos.size() - 1) messageIds.append(",");	

				stepnames.append(processInfo.getStepName());
				if(i < processInfos.size() - 1) stepnames.append(",");
				
				shorttexts.append(processInfo.getMessageText());
				if(i < processInfos.size() - 1) shorttexts.append(",");

				filesizes.append(processInfo.getFileSize());
				if(i < processInfos.size() - 1) filesizes.append(",");

				localnodes.append(processInfo.getLocalNode());
				if(i < processInfos.size() - 1) localnodes.append(",");

				bytesxferreds.append(processInfo.getBytesXferred());
				if(i < processInfos.size() - 1) bytesxferreds.append(",");

				sourcefiles.append(processInfo.getSourceFile());
				if(i < processInfos.size() - 1) sourcefiles.append(",");

				destfiles.append(processInfo.getDestFile());
				if(i < processInfos.size() - 1) destfiles.append(",");

				submitterIds.append(processInfo.getSubmitter());
				if(i < processInfos.size() - 1) submitterIds.append(",");

				percentcompletes.append(processInfo.getPercentComplete());
				if(i < processInfos.size() - 1) percentcompletes.append(",");

				isBPs.append(processInfo.isBP());
				if(i < processInfos.size() - 1) isBPs.append(",");

				List<String> dvglist = processInfo.getDvgs();
				// A process's DVGs are bracketed and joined by " | ", so A and B give "[A | B]"
				// and no DVGs give "[]"; two processes could then give "[A | B],[]".
				StringBuffer sb = new StringBuffer();
				sb.append("[");
				for(int j=0; j< dvglist.size(); j++ )
				{
					sb.append(dvglist.get(j));
					if(j < dvglist.size() - 1)
					{
						sb.append(" | ");
					}
				}
				sb.append("]");
				dvgs.append(sb);
				
				if(i < processInfos.size() - 1) dvgs.append(",");
				
				List<String> allDvgList = processInfo.getAllDvgs();
				StringBuffer sb2 = new StringBuffer();
				sb2.append("[");
				for(int j=0; j< allDvgList.size(); j++ )
				{
					sb2.append(allDvgList.get(j));
					if(j < allDvgList.size() - 1)
					{
						sb2.append(" | ");
					}
				}
				sb2.append("]");
				alldvgs.append(sb2);
				
				if(i < processInfos.size() - 1) alldvgs.append(",");
			}
			eventAttribs.put("processIds", processIds.toString());
			eventAttribs.put("remoteNodes", remoteNodes.toString());
			eventAttribs.put("processNames", processNames.toString());
			eventAttribs.put("origNodes", origNames.toString());
			eventAttribs.put("processQueues", processQueues.toString());
			eventAttribs.put("messageIds", messageIds.toString());
			eventAttribs.put("stepNames", stepnames.toString());
			eventAttribs.put("shortTexts", shorttexts.toString());
			eventAttribs.put("fileSizes", filesizes.toString());
			eventAttribs.put("localNodes", localnodes.toString());
			eventAttribs.put("bytesXferreds", bytesxferreds.toString());
			eventAttribs.put("sourceFiles", sourcefiles.toString());
			eventAttribs.put("destFiles", destfiles.toString());
			eventAttribs.put("submitterIds", submitterIds.toString());
			eventAttribs.put("percentCompletes", percentcompletes.toString());
			eventAttribs.put("isBPs", isBPs.toString());
			eventAttribs.put("dvgs", dvgs.toString());
			eventAttribs.put("alldvgs", alldvgs.toString());
			eventAttribs.put("nodeName", ((ProcessQueueData) po).getNodeID());
			eventAttribs.put("nodeId", ((ProcessQueueData) po).getNodeID());
			eventAttribs.put("shortText", ((ProcessQueueData) po).getMessageText());
			eventAttribs.put("messageId", ((ProcessQueueData) po).getMessageText());
			
			// event type of the process queue data event
			eventAttribs.put("eventType", "16");
			Object nodeTypeValue = ((ProcessQueueData) po).getNodeType();
			eventAttribs.put("nodeType", nodeTypeValue.toString());
			
			// Counts for executing and waiting processes come from the queue data, while the
			// maximum and occurrence counts come from the activity status read in queue.
			eventAttribs.put("executingProcs", ((ProcessQueueData) po).getProcessesExecuting());
			eventAttribs.put("mepOccurrences", mepOccurance);
			eventAttribs.put("nonExecutingProcs", ((ProcessQueueData) po).getProcessesNotExecuting());
			eventAttribs.put("maxExecutingProcs", maxExec);
			eventLogger.debug("ProcessGetterThread.processEvent() processInfo in processQueueData had dvgs: " 
					+ dvgs.toString() + " and alldvgs: " + alldvgs.toString());

			// Replaces the value of each listed key present in the map with its string form,
			// leaving null values as null.
			for (int j = 0; j < CONVERT_TAGNAMES.length; j++) {
				String key = CONVERT_TAGNAMES[j];
				if (eventAttribs.containsKey(key)) {
					Object value = eventAttribs.get(key);
					eventAttribs.put(key, (value != null ? value.toString() : null));
				}

			}
			
			eventLogger.debug("ProcessGetterThread.processEvent() calling cc.notifyAgent with event: " + eventAttribs.toString());
			// Sends the finished map to the proxy under the "event" name, the same path completed
			// uses.
			cc.notifyAgent("event", eventAttribs);
		}	
	}

	/**
	 * Only logs the throwable; the thread still ends, so polling stops until a new thread is
	 * started.
	 */
	class ProcessGetterExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler{
		@Override
		public void uncaughtException(Thread t, Throwable e){
			logger.error(e);
		}
	}
	
	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
	
	public int getRest(){
		return rest;
	}
	
	/**
	 * Interrupts the thread so a sleep in progress ends at once; the next pass then runs and the
	 * one after it waits the new interval. If the thread is not sleeping, the set interrupt flag
	 * ends its next sleep at once.
	 */
	public void setRest(int rest){
		this.rest = rest;
		this.interrupt();
	}
}
