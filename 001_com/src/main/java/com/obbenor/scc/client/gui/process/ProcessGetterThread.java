/*
 * Runs a background thread that periodically refreshes process-activity figures for the servers
 * shown in the client GUI. Each pass of run() gets the SCC agent, ends the thread if the agent is
 * in state 0 or 1 or a reconnect is under way, and for a QUEUED thread calls queue() only when no
 * agent could be obtained, then sleeps for rest milliseconds. queue() writes per-node process
 * counts and activity status into each node and its server health object. completed() and
 * processEvent() build event maps and hand them to ControlCenterProxy.notifyAgent. The stop and
 * rest fields are shared with other threads through setStop and setRest; a manual thread makes one
 * pass and ends.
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

/**
 * Implements Constants, so any constants it declares can be used here without qualification.
 */
public class ProcessGetterThread extends Thread implements Constants {
	private final static Logger logger = Logger.Factory.getLogger(ProcessGetterThread.class);
    private final static Logger eventLogger = Logger.Factory.getLogger("EventProcessing");

	/**
	 * When true, the do-while in run() exits after its first pass, which still includes one full
	 * sleep of rest milliseconds before the thread ends.
	 */
	private boolean manual = false;
	/**
	 * Volatile so a setStop call from another thread is seen by the loop; it is only read in the
	 * loop condition, after the sleep.
	 */
	private volatile boolean stop = false;
	/**
	 * Shared, stateless comparator that orders event maps newest first by their "dateTime" string;
	 * completed() relies on this order.
	 */
	public final static Comparator<HashMap> EVENT_BY_DATE_TIME_COMPARATOR = new EventByDateTimeComparator();
	private boolean paused = false;

	/**
	 * Thread kinds passed to the constructors; only QUEUED has a case in run(), so threads of the
	 * other two kinds only sleep on each pass.
	 */
	public final static int QUEUED = 1;
	public final static int COMPLETED = 2;
	public final static int COMPLETED_FILE_AGENT = 3;

	private int type = 0;
	/**
	 * Refresh interval in milliseconds. Volatile because setRest writes it from another thread
	 * while run() reads it before each sleep.
	 */
	private volatile int rest = 15000;

	private long queueStamp;
	private long completedStamp;
	private long completedFileAgentStamp;

	/**
	 * Used by completed(); the other methods fetch their own local proxy instance.
	 */
	ControlCenterProxy cc = ControlCenterProxy.getInstance();

    /**
     * Reads the refresh interval from the settings before the thread starts, and installs a
     * handler that logs any exception escaping run().
     */
    public ProcessGetterThread(int type) {
		this.type = type;
		initRefreshInterval();
        setUncaughtExceptionHandler(new ProcessGetterExceptionHandler());
    }

    /**
     * Does not call initRefreshInterval, so a thread built this way sleeps the default 15000 ms
     * unless setRest is called.
     */
    public ProcessGetterThread(int type, boolean manual) {
		this.type = type;
		this.manual = manual;
        setUncaughtExceptionHandler(new ProcessGetterExceptionHandler());
	}

	/**
	 * Picks the interval in this order: if the user cannot manage auto refresh, the activity
	 * setting "autorefresh" alone decides; otherwise the profile "autorefresh" value decides,
	 * where null, empty or "default" falls back to the activity setting and "other" uses the
	 * profile "arothervalue" in seconds. Any other profile value leaves rest as it was. Example:
	 * profile "other" with arothervalue "45" gives 45000.
	 */
	public void initRefreshInterval() {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

		if (!cc.getUser().autoRefreshCanManage()) {
			try {
				// Settings are in seconds and rest is in milliseconds: "30" gives 30000. parseInt
				// also throws NumberFormatException on null, so a missing setting falls back to
				// 15000. On success the profile checks below are skipped, so the value is kept.
				rest = Integer.parseInt(CCActivitySetting.getCCActivitySetting().getAttribute("autorefresh")) * 1000;
				return;
			} catch (NumberFormatException nfe) {
				rest = 15000;
				return;
			}
		}

		// Read as Object and tested through toString, so an empty string is treated like a missing
		// value.
		Object arsetting = rf.getUserProfileString("autorefresh");
		if (arsetting == null || arsetting.toString().length() == 0 || arsetting.toString().equals("default")) {
			try {
				rest = Integer
						.parseInt(CCActivitySetting.getCCActivitySetting().getAttribute("autorefresh")) * 1000;
			} catch (NumberFormatException nfe) {
				rest = 15000;
				return;
			}
			return;
		}

		String arsettingvalue = arsetting.toString();
		// Only "other" is handled past this point; any other profile value returns without
		// touching rest.
		if (arsettingvalue.equals("other")) {
			try {
				// A missing "arothervalue" makes parseInt throw NumberFormatException, so rest
				// falls back to 15000; "20" gives 20000.
				rest = Integer.parseInt(rf.getUserProfileString("arothervalue")) * 1000;
			} catch (NumberFormatException nfe) {
				rest = 15000;
				return;
			}
		}
	}

	@Override
	public void run() {
	    // A do-while so a manual thread still gets exactly one pass before the loop condition is
	    // checked.
	    do {
	        SCCAgent agent = null;
	        try {
	            // If the agent cannot be obtained, the Throwable is rethrown unless the system
	            // property "gui" is "true" in any case; rethrown, it reaches the uncaught handler
	            // and ends the thread. In GUI mode it is logged and agent stays null, which is the
	            // case in which queue() runs below.
	            agent = SCCAgentContext.getSCCAgent();
			} catch (Throwable e) {
				if (! System.getProperty("gui", "false").equalsIgnoreCase("TRUE")) {
					throw e;
				}
				logger.warn("Warning: Not able to get an instance of SCCAgent in GUI mode", e);
			}
			
			if (agent != null) {
				int state = agent.getState();
				// the thread ends while the agent is in state 0 or 1
				if (state == 1 || state == 0) {
                    return;
				}
			}

            // A reconnect in progress ends the thread outright rather than skipping one pass.
            if (GUIConnectionUtils.getRunningReconnect()) {
                return;
            } else {
                // Only QUEUED has a case, and even then work is done only without an agent.
                switch (type) {
                    case QUEUED:
                        if (agent == null) {
                            // only process queued activity if agent is not running
                            queue();
                        }
                        break;
                }

                try {
                    // The sleep follows the work, so the first refresh happens at once. Because
                    // stop is only read after this returns, setStop(true) alone can take up to
                    // rest milliseconds to end the loop.
                    sleep(rest);
                } catch (InterruptedException e) {
                    logger.error(e);
                }
            }
        } while (!this.stop && !this.manual);
    }

    /**
     * update engine memory info
     */
	protected void engineMemory() {
		// Expects the agent to report memory as at least two comma-separated fields; the first two
		// go to setMemory. A null string leaves the status unchanged, and a CCException is only
		// logged.
		CCStatus status = CCStatus.getCCStatus();
		try {
			String s = ControlCenterProxy.getAgent().getEngineMemory();
			if (s != null) {
				String[] m = s.split(",");
				status.setMemory(m[0], m[1]);
			}
		} catch (CCException cce) {
			logger.error(cce);
		}
	}

    /**
     * Gets the executing-process count for every server in one call, then walks all nodes. Nodes
     * whose id is in the queue-activity monitor list are left untouched. For the others the count
     * is set from the map, and where the EP service is active the node's activity status is copied
     * into its server health. A CCException from the per-node status call only logs a warning; any
     * other CCException ends the whole pass.
     */
    protected void queue() {
        Collection c = MonitorServersUtil.getQueueActMonServersId();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        try {
            Map<String, Integer> processMap = cc.getAgent().getActiveProcessCountsAllServers();
            CCNode[] nodes = cc.getNodes();
            for (int i = 0; i < nodes.length; i++) {
                // Checked per node, so a reconnect stops the pass midway; nodes already updated
                // keep their new values.
                if (GUIConnectionUtils.getRunningReconnect()) {
                    return;
                }

                String nodeId = nodes[i].getId();
                CCNode node = nodes[i];
                if (!c.contains(nodeId)) {
                    Object o = processMap.get(nodeId);
                    // An id missing from the map, or mapped to a non-Integer, gives a count of 0.
                    if (null != o && o instanceof Integer) {
                        node.setExecProcesses((Integer) o);
                    } else {
                        node.setExecProcesses(0);
                    }

                    // read the maximum executing process related data, but only for nodes that the EP service is active for
                    // first check to see if the EP service is active before even trying
                    if (cc.getAgent().isEpActiveForNodeService(node.getId())) {
                        try {
                            // Only a NodeProcessActivityStatus result is used; any other object
                            // leaves the node's health as it was.
                            Object po = cc.getAgent().getNodeProcessActivityStatus(node);
                            if (po instanceof NodeProcessActivityStatus) {
                                NodeProcessActivityStatus na = (NodeProcessActivityStatus) po;

                                CCServerHealth health = node.getServerHealth();
                                // Each null field becomes the string "0" so the health object
                                // never receives null from this path.
                                if (health != null) {
                                    Object value = na.getExecutingProcesses();
                                    health.setExecProcesses(value == null ? "0" : value.toString());
                                    value = na.getNonExecutingProcesses();
                                    health.setNonExecProcesses(value == null ? "0" : value.toString());
                                    value = na.getMaxExecutingProcesses();
                                    health.setMaxExecutingProcs(value == null ? "0" : value.toString());
                                    value = na.getMaxExecutingProcessesOccurence();
                                    health.setMepOccurrences(value == null ? "0" : value.toString());
                                    // A Date is stored as its epoch milliseconds, e.g. a Date 1000
                                    // ms after the epoch becomes "1000"; other non-null values use
                                    // toString and null becomes "0".
                                    value = na.getMaxExecutingProcessesLastOccurence();
                                    if (value != null && value instanceof Date) {
                                        String longValue = Long.toString(((Date) value).getTime());
                                        health.setMepLastOccurence(longValue);
                                    } else {
                                        health.setMepLastOccurence(value == null ? "0" : value.toString());
                                    }
                                    // Called once after all five values are set, so listeners are
                                    // notified a single time per node.
                                    health.fireValuesChanged();
                                }
                            }
                        } catch (CCException e) {
                            // The failure is limited to this node; the loop goes on to the next
                            // one.
                            logger.warn(
                                    "ProcessGetterThread.queue() could not refresh process activity for node " + node
                                            .getId() + " but will try later. Error: " + e.getMessage());
                        }
                    }
                }
            }
        } catch (CCException e) {
            // Reached when a CCException is thrown outside the per-node status call, ending the
            // pass for all remaining nodes.
            logger.error(e);
        }
    }

    /**
     * Returns false only when a stored time above 0 exists and the server's time is not newer.
     * Stored 500 with server 500 gives false; server 600 stores 600 and gives true; a server value
     * of null gives true; with no stored time, a non-null server value is stored and true is
     * returned. A CCException also returns true so the caller refreshes anyway.
     */
    protected boolean newQueuedActivity(ControlCenterProxy cc, CCNode node) {
        try {
            Object nt = cc.getAgent().getLastQueuedActivityUpdTime(node);
            long lastQueuedActivityUpdTime = node.getLastQueuedActivityUpdTime();
            if (lastQueuedActivityUpdTime > 0) {
                if (nt != null) {
                    if (((Long) nt).longValue() <= lastQueuedActivityUpdTime) {
                        return false;
                    } else {
                        node.setLastQueuedActivityUpdTime(((Long) nt).longValue());
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                if (nt == null) {
                    return true;
                } else {
                    node.setLastQueuedActivityUpdTime(((Long) nt).longValue());
                    return true;
                }
            }
        } catch (CCException e) {
            logger.error(e);
            return true;
        }
    }


    /**
     * Like queue(), but refreshes only nodes that are not in the queue-activity monitor list and
     * are currently in view. Status values are cast to String rather than converted, and the
     * node's executing count is parsed from the executing value. A CCException is logged per node
     * and the loop continues.
     */
    protected void queue1() {
        Collection c = MonitorServersUtil.getQueueActMonServersId();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        CCNode[] nodes = cc.getNodes();
        for (int i = 0; i < nodes.length; i++) {
            if (GUIConnectionUtils.getRunningReconnect()) {
                return;
            }

            // If monitor is not in view skip it
            String nodeId = nodes[i].getId();
            // Both branches skip: nodes in the monitor list, and nodes not in view.
            if (!c.contains(nodeId)) {
                if (!MonitorServersUtil.isServerinView(nodeId)) {
                    continue;
                }
            } else {
                continue;
            }
            CCNode node = nodes[i];

            try {
                Object po = cc.getAgent().getNodeProcessActivityStatus(node);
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

                    String exec = ((String) na.getExecutingProcesses());
                    if (exec != null) {
                        // Only set when the value is present; it is parsed as a decimal string, so
                        // "3" gives 3.
                        node.setExecProcesses(Integer.parseInt(exec));
                    }
                }
            } catch (CCException e) {
                logger.error(e);
            }

        }
    }

    /**
     * For each node in the completed-activity monitor list, skips it unless the server reports a
     * newer completed-process cache time, fetches ended-process events once per data visibility
     * group (DVG), keeps the part of each event for that DVG, then sorts and sends them to
     * notifyAgent.
     */
    protected void completed() {
        CCObject[] objects = getCurrentCompActMonServers();
        // Nothing monitored means nothing to fetch.
        if (objects == null || objects.length <= 0) {
            return;
        }

        for (int i = 0; i < objects.length; i++) {
            if (GUIConnectionUtils.getRunningReconnect()) {
                return;
            }

            if (objects[i] instanceof CCNode) {
                CCNode node = (CCNode) objects[i];
                ArrayList events = new ArrayList();
                try {
                    Object o = cc.getAgent().getLastCompProcCacheUpdTime(node);
                    long lastCompProcCacheUpdTime = node.getLastCompProcCacheUpdTime();
                    // Stored 1000 with server 1000 skips the node; server 1200 stores 1200 and
                    // refreshes. A null server time never skips, and with no stored time a
                    // non-null server time is stored.
                    if (lastCompProcCacheUpdTime > 0) {
                        if (o != null) {
                            if (((Long) o).longValue() <= lastCompProcCacheUpdTime) {
                                continue;
                            } else {
                                node.setLastCompProcCacheUpdTime(((Long) o).longValue());
                            }
                        }
                    } else {
                        if (o != null) {
                            node.setLastCompProcCacheUpdTime(((Long) o).longValue());
                        }
                    }

                    // If the user has no DVG ids, dvgs stays null, no events are fetched and
                    // nothing is notified for this node.
                    String[] tempDvgs = cc.getUser().getDataVisibilityGroupIds();
                    String[] dvgs = null;
                    if (tempDvgs != null) {
                        boolean isDvgRestricted = false;
                        if (cc.getUser().getId().equals("systemUser")) {
                            isDvgRestricted = false; // for the purpose of get dvgs we don't want to use dvg for the systemUser
                            tempDvgs = cc.getDvgIds();
                        } else {
                            isDvgRestricted = cc.getUser().isDvgRestricted();
                        }

                        // insert a null dvg so that events without a DVG are retrieved as well
                        if (!isDvgRestricted) {
                            // Shifts the groups up by one behind a leading null, e.g. {"A","B"}
                            // becomes {null,"A","B"}, giving three fetches.
                            dvgs = new String[tempDvgs.length + 1];
                            dvgs[0] = null;
                            for (int ii = 0; ii < tempDvgs.length; ii++) {
                                dvgs[ii + 1] = tempDvgs[ii];
                            }
                        } else {
                            dvgs = tempDvgs;
                        }
                    }
                    if (dvgs != null) {
                        ArrayList engineEvents = new ArrayList();
                        for (int k = 0; k < dvgs.length; k++) {
                            engineEvents = cc.getAgent().getNodeEvents(node, ProcessViewer.PROCESS_ENDED_EVENT,
                                                                       node.getMaxFileAgentActivity(), dvgs[k]);
                            if (eventLogger.isDebug()) {
                                eventLogger.debug("ProcessGetterThread.complete() called getCompletedProcesses for dvg: " +
                                        (dvgs[k] == null ? " " : dvgs[k].toString()) + " and retrieved " + engineEvents.size()
                                        + " events.");
                            }

                            if (logger.isDebug()) {
                                logger.debug(node.getId() + " events retreived " + new Date());
                            }

                            // A null DVG becomes "" so it matches events whose "dvg" is missing or
                            // blank in selectCompleteProcessForDvg, and "" is what is recorded
                            // under "_camDvg".
                            String cacheDvg = (dvgs[k] == null ? "" : dvgs[k]);
                            // go through the events that were just returned and
                            // pick the part of each event that matches this dvg

                            for (int j = engineEvents.size() - 1; j > -1; j--) {

                                // Events are read from the end of each batch; Collections.sort is
                                // stable, so events with equal dateTime keep this reversed order.
                                HashMap remoteEvent = selectCompleteProcessForDvg(cacheDvg, (HashMap) engineEvents.get(j));
                                if (remoteEvent != null) {
                                    // The returned map is changed in place, including the whole
                                    // unprefixed event when no split part matched the DVG.
                                    remoteEvent.put("_camDvg", cacheDvg);
                                    remoteEvent.remove("alert");
                                    // completed processes fetched here are old events, so no alert is set
                                    remoteEvent.put("_oldEvent", "true");

                                    events.add(remoteEvent);
                                }
                            }
                        }
                    }

                    // Sort the events by time field, so new events will always be at top
                    Collections.sort(events, EVENT_BY_DATE_TIME_COMPARATOR);
                    // The list is sorted newest first, so walking it backwards sends the oldest
                    // event first: dateTimes "b" and "a" sort as ["b","a"] and are notified "a"
                    // then "b".
                    for (int j = events.size() - 1; j > -1; j--) {
                        HashMap attribs = (HashMap) events.get(j);
                        ControlCenterProxy notifyProxy = ControlCenterProxy.getInstance();
                        notifyProxy.notifyAgent("event", attribs);
                    }
                } catch (CCException e) {
                    // The cached update time was stored before the fetch, so events missed through
                    // this failure are fetched again only once the server reports a newer time.
                    logger.error(e);
                }
            }
        }
    }

    /**
     * Compares the second map's "dateTime" string against the first's, so the lexically larger
     * string sorts first: "b" before "a". Every map must carry a String "dateTime"; a null on the
     * second map throws NullPointerException.
     */
    private static class EventByDateTimeComparator implements Comparator<HashMap> {
        @Override
        public int compare(HashMap o1, HashMap o2) {
            String dateStr1 = (String) o1.get("dateTime");
            String dateStr2 = (String) o2.get("dateTime");
            return dateStr2.compareTo(dateStr1);
        }
    }

    /**
     * Strips the event's tag prefix, asks the proxy to split the event into one map per DVG, and
     * returns the first part whose trimmed "dvg" equals cacheDvg, a missing "dvg" counting as "".
     * If no part matches, the whole unprefixed event is returned. The asserts only run when
     * assertions are enabled.
     */
    private HashMap selectCompleteProcessForDvg(String cacheDvg, HashMap attribs){
        assert(attribs != null);
        String prefix = XMLProcessor.getPrefix(attribs);
        assert(prefix.equalsIgnoreCase("event"));
        HashMap data = XMLProcessor.removePrefix(prefix, attribs);

        ArrayList<HashMap> splitEventList = ControlCenterProxy.getInstance().generateSeparateEvents(data);
        for (int ii = 0; ii < splitEventList.size(); ++ii) {
            HashMap remoteEvent = splitEventList.get(ii);
            String rmtEvtDvg = (String)remoteEvent.get("dvg");

            rmtEvtDvg = rmtEvtDvg == null ? "" : rmtEvtDvg.trim();
            if (rmtEvtDvg.equals(cacheDvg)) {
                return remoteEvent;
            }
        }
        return data;
    }

    /**
     * Resolves queue-activity monitor ids to nodes; null ids, ids the monitor no longer confirms
     * and ids with no node are dropped, so an empty list yields an empty array.
     */
    protected CCObject[] getCurrentQueueActMonServers() {
        ArrayList nodes = new ArrayList();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        Collection c = MonitorServersUtil.getQueueActMonServersId();
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element != null) {
                String nodeId = element.toString();
                if (MonitorServersUtil.isServerinQueueActMonitor(nodeId)) {
                    CCNode node = cc.getNode(nodeId);
                    if (node != null) {
                        nodes.add(node);
                    }
                }
            }
        }
        return (CCObject[]) nodes.toArray(new CCObject[0]);
    }

    /**
     * Same resolution for the completed-activity monitor list; completed() iterates the result.
     */
    protected CCObject[] getCurrentCompActMonServers() {
        ArrayList nodes = new ArrayList();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        Collection c = MonitorServersUtil.getCompActMonServersId();
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element != null) {
                String nodeId = element.toString();
                if (MonitorServersUtil.isServerinCompletedActMonitor(nodeId)) {
                    CCNode node = cc.getNode(nodeId);
                    if (node != null) {
                        nodes.add(node);
                    }
                }
            }
        }
        return (CCObject[]) nodes.toArray(new CCObject[0]);
    }

    protected CCObject[] getCurrentCompFileAgentActMonServers() {
        ArrayList<CCFileAgentNode> nodes = new ArrayList();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCNode ccNode;

        Collection c = MonitorServersUtil.getCompFileAgentActMonServersId();
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element != null) {
                String serverId = element.toString();
                if (MonitorServersUtil.isServerinCompletedFileAgentActMonitor(serverId)) {
                    int separatorIndex = serverId.indexOf(" + ");
                    if (separatorIndex > 0) {
                        String fileAgentNodeId = serverId.substring(0, separatorIndex);
                        String nodeId = serverId.substring(separatorIndex + 3);
                        ccNode = cc.getNode(nodeId);
                        if (ccNode != null) {
                            CCOrderedList fileAgentList =
                                ((CCFileAgentServerHealth) ccNode.getFileAgentServerHealth()).getFileAgentList();
                            CCFileAgentNode fileAgentNode = (CCFileAgentNode) fileAgentList.get(fileAgentNodeId);
                            if (fileAgentNode != null) {
                                nodes.add(fileAgentNode);
                            }
                        }
                    }
                }
            }
        }
        return nodes.toArray(new CCObject[0]);
    }

    /**
     * Flattens a ProcessQueueData into one event map: each per-process field is joined with commas
     * in list order, and each process's DVGs become "[a | b]". Two processes with ids 5 and 6 and
     * DVGs [x] and [x, y] give processIds "5,6" and dvgs "[x],[x | y]". Any other input, null
     * included, is only logged.
     */
    private void processEvent(Object po, String maxExec, String mepOccurance) throws CCException {
        if (eventLogger.isDebug()) {
            eventLogger.debug("ProcessGetterThread.processEvent() called with ProcessQueueData: " +
                    (po == null ? "" : po.toString()));
        }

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
            StringBuffer dvgs = new StringBuffer(); // separated  with ","
            StringBuffer alldvgs = new StringBuffer(); //separated with ","

            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            Map eventAttribs = new HashMap();

            List<ProcessInfo> processInfos = ((ProcessQueueData) po).getProcessInfoList();
            for (int i = 0; i < processInfos.size(); i++) {
                ProcessInfo processInfo = processInfos.get(i);

                processIds.append(processInfo.getId());
                // The separator is added only between items, so there is no trailing comma and an
                // empty process list yields "" for every field.
                if (i < processInfos.size() - 1) {
                    processIds.append(",");
                }
                processNames.append(processInfo.getName());
                if (i < processInfos.size() - 1) {
                    processNames.append(",");
                }
                origNames.append(processInfo.getOrigNode());
                if (i < processInfos.size() - 1) {
                    origNames.append(",");
                }
                processQueues.append(processInfo.getQueue());
                if (i < processInfos.size() - 1) {
                    processQueues.append(",");
                }
                remoteNodes.append(processInfo.getRemoteNode());
                if (i < processInfos.size() - 1) {
                    remoteNodes.append(",");
                }
                messageIds.append(processInfo.getMessageId());
                if (i < processInfos.size() - 1) {
                    messageIds.append(",");
                }
                stepnames.append(processInfo.getStepName());
                if (i < processInfos.size() - 1) {
                    stepnames.append(",");
                }
                shorttexts.append(processInfo.getMessageText());
                if (i < processInfos.size() - 1) {
                    shorttexts.append(",");
                }
                filesizes.append(processInfo.getFileSize());
                if (i < processInfos.size() - 1) {
                    filesizes.append(",");
                }
                localnodes.append(processInfo.getLocalNode());
                if (i < processInfos.size() - 1) {
                    localnodes.append(",");
                }
                bytesxferreds.append(processInfo.getBytesXferred());
                if (i < processInfos.size() - 1) {
                    bytesxferreds.append(",");
                }
                sourcefiles.append(processInfo.getSourceFile());
                if (i < processInfos.size() - 1) {
                    sourcefiles.append(",");
                }
                destfiles.append(processInfo.getDestFile());
                if (i < processInfos.size() - 1) {
                    destfiles.append(",");
                }
                submitterIds.append(processInfo.getSubmitter());
                if (i < processInfos.size() - 1) {
                    submitterIds.append(",");
                }
                percentcompletes.append(processInfo.getPercentComplete());
                if (i < processInfos.size() - 1) {
                    percentcompletes.append(",");
                }
                isBPs.append(processInfo.isBP());
                if (i < processInfos.size() - 1) {
                    isBPs.append(",");
                }


                // Both DVG lists are read with size() and get(), so each process must supply
                // non-null lists; an empty list yields "[]".
                List<String> dvglist = processInfo.getDvgs();
                StringBuffer sb = new StringBuffer();
                sb.append("[");
                for(int j=0; j< dvglist.size(); j++){
                    sb.append(dvglist.get(j));
                    if(j<dvglist.size()-1) sb.append(" | ");
                }
                sb.append("]");
                dvgs.append(sb);
                if (i < processInfos.size() - 1) {
                    dvgs.append(",");
                }

                List<String> allDvgList = processInfo.getAllDvgs();
                StringBuffer sb2 = new StringBuffer();
                sb2.append("[");
                for(int j=0; j< allDvgList.size(); j++){
                    sb2.append(allDvgList.get(j));
                    if(j<allDvgList.size()-1) sb2.append(" | ");
                }
                sb2.append("]");
                alldvgs.append(sb2);
                if (i < processInfos.size() - 1) {
                    alldvgs.append(",");
                }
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

            // nodeName and nodeId both take the node id, and shortText and messageId both take the
            // message text.
            eventAttribs.put("nodeName", ((ProcessQueueData) po).getNodeID());
            eventAttribs.put("nodeId", ((ProcessQueueData) po).getNodeID());
            eventAttribs.put("shortText", ((ProcessQueueData) po).getMessageText());
            eventAttribs.put("messageId", ((ProcessQueueData) po).getMessageText());
            eventAttribs.put("eventType", "16");
            Object nodeTypeValue = ((ProcessQueueData) po).getNodeType();
            // toString is called directly, so a null node type throws NullPointerException and no
            // event is sent.
            eventAttribs.put("nodeType", nodeTypeValue.toString());

            // These four values are stored as they come, without string conversion.
            eventAttribs.put("executingProcs", ((ProcessQueueData) po).getProcessesExecuting());
            eventAttribs.put("mepOccurrences", mepOccurance);
            eventAttribs.put("nonExecutingProcs", ((ProcessQueueData) po).getProcessesNotExecuting());
            eventAttribs.put("maxExecutingProcs", maxExec);

            if (this.eventLogger.isDebug()) {
                this.eventLogger.debug("ProcessGetterThread.processEvent() processInfo in processQueueData had dvgs: " + dvgs.toString() +
                " and alldvgs: " + alldvgs.toString());
            }

            // convert these values to their string representation
            for (int j = 0; j < CONVERT_TAGNAMES.length; j++) {
                // Only keys already present are rewritten; each value becomes its toString form
                // and a null stays null.
                String key = CONVERT_TAGNAMES[j];
                if (eventAttribs.containsKey(key)) {
                    Object value = eventAttribs.get(key);
                    eventAttribs.put(key, value != null ? value.toString() : null);
                }
            }

            if (this.eventLogger.isDebug()) {
                this.eventLogger.debug("ProcessGetterThread.processEvent() calling cc.notifyAgent with event: " + eventAttribs.toString());
            }
            cc.notifyAgent("event", eventAttribs);
        }

    }
    /**
     * An instance field, so it is set during construction, before run() can reach processEvent.
     */
    private final String[] CONVERT_TAGNAMES = { "eventId",
            "enabled", "dateTime", "sourceEventTime", "slcSourceEventId", "slcInstanceId" };

    /**
     * Only logs; as with any uncaught exception, the thread has already ended when this runs.
     */
    class ProcessGetterExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            logger.error(e);
        }
    }

    public boolean isStop() {
		return stop;
	}

	/**
	 * Does not interrupt the thread, so the loop ends after the current sleep; pair it with
	 * setRest or an interrupt to stop sooner.
	 */
	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public int getRest() {
		return rest;
	}

	public void setRest(int rest) {
		// The new interval is written first, then the interrupt cuts a sleep in progress short; run()
		// logs the InterruptedException and goes on to its next pass and its next sleep instead of
		// finishing the old interval.
		this.rest = rest;
		this.interrupt();
	}
}
