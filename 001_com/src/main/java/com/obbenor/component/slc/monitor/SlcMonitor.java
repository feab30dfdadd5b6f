/*
 * Abstract base for a monitor that follows one monitored process or activity instance, holding its
 * process information, keys, start and end times, the set of message ids already broadcast, and
 * two timers. Events enter through handleEvent, or through handleFirstEvent, which first rebuilds
 * procInfo from the event; handleEvent dispatches by numeric event type to hook methods that
 * subclasses override. Alerts go out through issueSlcNotification, which skips repeats, first
 * sends any preceding message id from a static table, broadcasts, records the id and persists the
 * monitor through the recovery service. A window-end timer issues a missing-event notification at
 * window close, and an expiry timer removes the monitor from its parent two milliseconds later.
 */
package com.obbenor.component.slc.monitor;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.profiler.task.MeasuredTimerTask;
import com.ibm.service.entry.scc.ServiceLogger;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.slc.NotificationBuilder;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.group.SlcProperty;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.jdom2.Element;

public abstract class SlcMonitor {

	private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

	/**
	 * Alert colours are used directly as indexes into the FiringInfo arrays, so they must stay
	 * within 0 to ALERT_TYPES - 1.
	 */
	protected static final int RED = 0;
	protected static final int GREEN = 1;
	protected static final int YELLOW = 2;
	protected static final int ALERT_TYPES = 3;

	/**
	 * Type codes select which FiringInfo array getFiringInfo reads; any other value makes
	 * getFiringInfo throw.
	 */
	protected static final int START = 1;
	protected static final int END = 2;
	protected static final int SUSPEND = 3;

	/**
	 * Each array is indexed by alert colour; nothing in this class fills a slot, so an unset slot
	 * reads as null.
	 */
	protected FiringInfo[] startFiringInfo = new FiringInfo[ALERT_TYPES];
	protected FiringInfo[] endFiringInfo = new FiringInfo[ALERT_TYPES];
	protected FiringInfo[] suspendFiringInfo = new FiringInfo[ALERT_TYPES];
	
	protected FiringInfo[] percentFiringInfo = new FiringInfo[ALERT_TYPES];
	protected static final int YELLOW_START = 1;
	protected static final int GREEN_START = 2;
	protected static final int RED_START = 3;

	protected static final int YELLOW_END = 4;
	protected static final int GREEN_END = 5;
	protected static final int RED_END = 6;

	protected static final int YELLOW_DURATION = 7;
	protected static final int GREEN_DURATION = 8;
	protected static final int RED_DURATION = 9;

	protected static final int RED_SUSPEND = 10;

	// message id -> message id that must have been broadcast before it
	private static Map<String, String> PRECEDING_MESSAGE_ID = new HashMap<String, String>();
	static {
		// START\END ranges
		PRECEDING_MESSAGE_ID.put("CSLC027E","CSLC026E");

		// Chains resolve recursively: issuing CSLC035E first sends CSLC047E, then CSLC034E, then
		// CSLC035E, skipping any that were already broadcast.
		PRECEDING_MESSAGE_ID.put("CSLC034E","CSLC047E");
		PRECEDING_MESSAGE_ID.put("CSLC035E","CSLC034E");

		PRECEDING_MESSAGE_ID.put("CSLC038E","CSLC048E");
		PRECEDING_MESSAGE_ID.put("CSLC039E","CSLC038E");
		PRECEDING_MESSAGE_ID.put("CSLC040E","CSLC038E");

		// Duration
		PRECEDING_MESSAGE_ID.put("CSLC041E","CSLC033I");
		// The duration chain can run three deep: issuing CSLC044E sends CSLC033I, CSLC049E and
		// CSLC043E first, in that order, then CSLC044E. The table as filled here has no cycles, so
		// that recursion always ends.
		PRECEDING_MESSAGE_ID.put("CSLC042I","CSLC049E");
		PRECEDING_MESSAGE_ID.put("CSLC043E","CSLC049E");

		// Duration and Start/End ranges
		PRECEDING_MESSAGE_ID.put("CSLC044E","CSLC043E");
		PRECEDING_MESSAGE_ID.put("CSLC045E","CSLC043E");
		PRECEDING_MESSAGE_ID.put("CSLC049E","CSLC033I");

	}

	/**
	 * Logs the event's own timestamp next to the wall clock, so the lag between them can be read;
	 * nothing is built unless debug logging is on.
	 */
	public void debug(String method, EventNotification event) {
		if (slcLogger.isDebug()) {
			String methodName = "**** " + method;
			Date e = new Date(event.getDateTimeAsLong());
			Date c = new Date();

			slcLogger.debug(methodName);
			slcLogger.debug("****   Slc id=" + getSlc().getId());
			slcLogger.debug("****   eventTime=" + e + "  currentClockTime=" + c);
		}
	}

	// shared attributes
	private ProcInfo procInfo;
	/**
	 * The id given to the constructor; it becomes notification source1 and a message parameter,
	 * and buildRecoveryBean refuses a null value.
	 */
	protected String anonymousMonitorKey;
	private String procIdMonitorKey;
	protected MetaMonitor parent;
	/**
	 * A non-null value means a window-end timer is pending; scheduleWindowEndTimer will not
	 * schedule a second one until cancelWindowEndTimer clears this.
	 */
	protected TimerTask windowEndTimer;
	/**
	 * The collection that holds this monitor; it is set through setHome or setHomeOnly.
	 */
	private Collection home;
	protected BaseSLC slc;

	/**
	 * Both stay null until the matching event sets them; null is what isStartEventReceived and
	 * isEndEventReceived test.
	 */
	private Long procStartTime;
	private Long procEndTime;

	/**
	 * Taken from EventID.getNextID at construction; it can later be replaced by setMonitorId or
	 * exchangeMonitorIds.
	 */
	private long monitorId;
	private TimerTask expiryTimer;
	private EventMatcher eventMatcher;
	protected SlcContext slcContext;
	private String activityType;
	private String correlatorValue;
	/**
	 * Message ids already sent by this monitor; issueSlcNotification consults it to suppress
	 * repeats and re-creates it if a setter left it null. It is persisted through the recovery
	 * bean.
	 */
	Set<String> broadcastedEventMessages = new HashSet<String>();
	private boolean isActive = true;

	/**
	 * Java picks this overload when the argument's static type is SLC; it seeds procInfo from the
	 * SLC's properties, while the BaseSLC overload starts with an empty ProcInfo.
	 */
	SlcMonitor(SlcContext slcContext, MetaMonitor parent, String id, SLC slc, EventMatcher eventMatcher) {
		if (slcLogger.isDebug()) {
			slcLogger.debug("Entered constructor for " + slc + "  MetaMonitor parent=" + parent);
		}
		this.slcContext = slcContext;
		this.parent = parent;
		anonymousMonitorKey = id;
		this.slc = slc;
		this.eventMatcher = eventMatcher;
		monitorId = EventID.getNextID();
		procInfo = buildProcInfo(slc);
		if (slcLogger.isDebug()) {
			slcLogger.debug("About to leave constructor for " + getDescription());
		}
	}

	SlcMonitor(SlcContext slcContext, MetaMonitor parent, String id, BaseSLC slc, EventMatcher eventMatcher) {
		this.slcContext = slcContext;
		this.parent = parent;
		anonymousMonitorKey = id;
		this.slc = slc;
		this.eventMatcher = eventMatcher;
		monitorId = EventID.getNextID();
		procInfo = new ProcInfo();
	}

	public SlcMonitor getThis() {
		return this;
	}
	
	public String getDescription(){
		return getThis() + ", monitor id=" + getMonitorId()  + ", anonymousMonitorKey=" + getAnonymousMonitorKey() + " ";
	}
	
	public String getCorrelatorSource()
    {
        return slc.getCorrelatorSource();             
    }       

    public String getCorrelatorValue()
    {
            return correlatorValue;
    }
    
    public void setCorrelatorValue(String correlatorValue)
    {
            this.correlatorValue = correlatorValue;
    }

	public Set<String> getBroadcastedEventMessages() {
		return broadcastedEventMessages;
	}

	public void setBroadcastedEventMessages(Set<String> broadcastedEventMessages) {
		this.broadcastedEventMessages = broadcastedEventMessages;
	}
	
	// Copies the SLC's properties into a new ProcInfo
	private ProcInfo buildProcInfo(SLC aSlc) {
		ProcInfo theProcInfo = new ProcInfo();
		// Every property becomes a name to string-value entry in the new ProcInfo.
		Map slcProps = aSlc.getProperyLookupMap();
		Iterator iter = slcProps.values().iterator();
		while (iter.hasNext()) {
			SlcProperty slcProp = (SlcProperty) iter.next();
			theProcInfo.put(slcProp.name, slcProp.valueAsString());
		}

		return theProcInfo;
	}
	
	public void setProcInfo(ProcInfo procInfo){
		this.procInfo = procInfo;
	}

	public ProcInfo getProcInfo() {
		return procInfo;
	}

	protected abstract String getActivityType();

	protected abstract void startMonitoring() throws SlcException;

	public void setProcIdMonitorKey(String procIdMonitorKey) {
		this.procIdMonitorKey = procIdMonitorKey;
	}

	public String getProcIdMonitorKey() {
		return procIdMonitorKey;
	}

	public MetaMonitor getParent() {
		return parent;
	}

	public Collection getHome() {
		return home;
	}

	// also adds this monitor to the new home collection
	public void setHome(Collection newHome) {
		// Adding happens before the field is updated; a null argument clears home without adding,
		// and the old home collection is not touched.
		if (newHome != null)
			newHome.add(this);
		home = newHome;
	}

	// sets the home collection without adding this monitor to it
	public void setHomeOnly(Collection newHome) {
		// For a collection that already holds this monitor, so it is not added a second time.
		home = newHome;
	}

	public String getAnonymousMonitorKey() {
		return anonymousMonitorKey;
	}

	public BaseSLC getSlc() {
		return slc;
	}

	protected boolean isEnabled() {
		return slc.getGroup().isEnabled();
	}

	// Returns the process queue of a process status event; throws if the event
	// is of another type or carries no queue
	protected String getProcessQueue(EventNotification event) {
		int eventType = event.getEventType();
		// Type 9 is the process status type that handleEvent routes to handleProcessStatusEvent;
		// any other type, or a type 9 event without a queue, throws a RuntimeException that
		// matches catches.
		if (eventType != 9 || eventType == 9 && event.getProcessQueue() == null) {
			throw new RuntimeException("Process Queue informatiion not present in event; event id: " + event.getID());
		}
		return event.getProcessQueue();
	}

	// Dispatches the event to the handler for its event type
	public synchronized void handleEvent(EventNotification event) throws SlcException {
		
		// A metric exists only when the gatherer was loggable on entry; the finally block stops
		// and records it even if a handler throws.
		OperationMetric metric = null;
		
		if (ServiceLogger.GATHERER.isLoggable()) {
			metric = new OperationMetric();
			metric.startOperation("Service : SlcMonitor.handleEvent()", false, new String[] { Long.toString(event.getID()) });
			ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
		}

		try {
			// Mapping: 9 is process status, 3 process start, 1 step start, 2 step end, 4 process
			// end; any other type is logged as CSLC130E rather than thrown.
			int eventType = event.getEventType();

			if (eventType == 9) {
				handleProcessStatusEvent(event);
			} else if (eventType == 3) {
				handleProcessStartEvent(event);
			} else if (eventType == 1) {
				handleProcessStepStartEvent(event);
			} else if (eventType == 2) {
				handleProcessStepEndEvent(event);
			} else if (eventType == 4) {
				handleProcessEndEvent(event);
			} else {

				slcLogger.error(new ComponentMessage("CSLC130E", Integer.toString(eventType)));
			}
		} finally {
			if(metric != null) {
				metric.stopOperation(1, false, true);
				ServiceLogger.GATHERER.gatherMetric(metric);
				String methodName = "Monitor : SlcMonitor : handleEvent";
				EventNotification.recordEndToEndEventProcessingTime(event, methodName);
			}
		}
	}

	protected void handleProcessStatusEvent(EventNotification event) throws SlcException {
	}

	protected void handleProcessStartEvent(EventNotification event) throws SlcException {
		if (slcLogger.isDebug())
			slcLogger.debug("SlcMonitor.handleProcessStartEvent for " + getDescription());
		// Start time comes from the event's timestamp, not the wall clock; once set,
		// isStartEventReceived returns true.
		Long startTime = new Long(event.getDateTimeAsLong());
		setProcStartTime(startTime);

	}

	protected void handleProcessStepStartEvent(EventNotification event) throws SlcException {
	}

	protected void handleProcessStepEndEvent(EventNotification event) throws SlcException {
	}

	protected void handleProcessEndEvent(EventNotification event) throws SlcException {
	}

	protected void handleSlcStartEvent(EventNotification event) throws SlcException {
	}

	protected void handleSlcEndEvent(EventNotification event) throws SlcException {
		// Ending the SLC stops range-end and window-end timers so no late missing-event alerts
		// fire; the expiry timer is left running.
		cancelRangeEndTimers();
		cancelWindowEndTimer();
	}

	protected void handleSlcSuspendEvent(EventNotification event) throws SlcException {
	}

	public void handleRecoveryFirstPseudoEvent() throws SlcException {

	}

	void handleFirstEvent(EventNotification event) throws SlcException {

		// Replaces the procInfo built in the constructor with one taken from the first event
		// before dispatching it.
		procInfo = new ProcInfo(event); // create a new procInfo from the event
		handleEvent(event);
	}

	void issueAlert(int alertColor, int type, long sourceEventTime, EventNotification event) throws SlcException {

		// For example, RED with END reads endFiringInfo[0], and its message id is what gets
		// broadcast.
		FiringInfo fi = getFiringInfo(alertColor, type);
		issueSlcNotification(fi.messageId, sourceEventTime, event);
	}

	/**
	 * Called from NoEventTimer; being synchronized on the monitor, like handleEvent, it does not
	 * interleave with event handling.
	 */
	protected synchronized void issueMissingSlcEvent(String msgId, long sourceTime) throws SlcException {

		issueSlcNotification(msgId, sourceTime, null);
	}

	protected void issueSlcNotification(String msgId, long sourceEventTime, EventNotification sourceEvent) throws SlcException {

		if (broadcastedEventMessages == null)
			broadcastedEventMessages = new HashSet<String>();

		// Check if same msgId event was already broadcasted before and skip it
		if (broadcastedEventMessages.contains(msgId)) {
			if (slcLogger.isDebug()) {
				slcLogger.debug("issueSlcNotification not rebroadcasting "+msgId+" event related to source event: "+sourceEvent);
			}
			return;
		}
		
		// Now make sure the preceding events to this event were broadcasted (if
		// this event is preceding another event)
		String precedingMsgId = PRECEDING_MESSAGE_ID.get(msgId);
		if (null != precedingMsgId) {
			if (slcLogger.isDebug()) {
				slcLogger.debug("issueSlcNotification ensuring we broadcast an SLC event with msgId "+precedingMsgId+" before it broadcasts one with "+msgId);
			}
			// So we have a preceding event so let's try to broadcast it.
			// It will first check if it's in the broadcasted list so will only actually
			// re-broadcast if needed.
			issueSlcNotification(precedingMsgId, sourceEventTime, sourceEvent);
		}
		
		// Now we can go ahead and broadcast this event
		String activityTypeString = getActivityTypeString(getActivityType());
		// Message parameters are the key joined to the monitor id, such as "key.42", and a
		// readable activity type such as "Process".
		String[] messageParms = { anonymousMonitorKey + "." + getMonitorId(), activityTypeString };
		String engMsg = new ComponentMessage(msgId, messageParms).getMessage();

		NotificationBuilder builder = slcContext.getNotificationBuilder();
		BaseSLC baseSlc = getSlc();

		EventNotification notif = buildNotification(msgId, sourceEventTime, sourceEvent, engMsg, builder, baseSlc);
		// The visibility group is stamped onto the built notification before it is sent.
		notif.setDvgID(slcContext.getVisibilityGroup());
		notif.setVisibilityGroupCriteriaApplied();
		slcContext.getBroadcaster().sendNotification(notif);
		// The id is recorded only after sendNotification returns; if sending throws, the id is not
		// recorded and the monitor is not persisted, so a later call tries again.
		broadcastedEventMessages.add(msgId);
		// Persisting after each broadcast keeps the stored broadcast set in step with what has
		// been sent.
		slcContext.getRecoveryService().persistMonitor(this);
		
	}

	protected EventNotification buildNotification(String msgId, long sourceEventTime, EventNotification sourceEvent, String engMsg,
			NotificationBuilder builder, BaseSLC baseSlc) throws SlcException {
		
		// source1 is anonymousMonitorKey and source2 is procIdMonitorKey, through getSlcSource1
		// and getSlcSource2.
		EventNotification notif = builder.buildNotification(baseSlc, engMsg, msgId, getProcInfo(), getSlcSource1(), getSlcSource2(),
				getMonitorId(), sourceEventTime, getActivityType(), sourceEvent);

		// The attribute is set even when correlatorValue is still null.
		notif.setAttribute("slcCorrelatorValue", correlatorValue );	
		
		return notif;
	}

	public static String getActivityTypeString(String activityType) {
		// Null or unrecognised codes fall through to "Unknown Activity Type"; calling equals on
		// the literal keeps a null argument from failing.
		String value = "Unknown Activity Type";
		if ("M".equals(activityType)) {
			value = "Milestone";
		} else if ("P".equals(activityType)) {
			value = "Process";
		} else if ("S".equals(activityType)) {
			value = "File Transfer";
		} else if ("WF".equals(activityType)) {
			value = "Workflow";
		}
		return value;
	}

	public abstract boolean isEventWithinWindow(EventNotification event);

	public abstract MonitoringWindow getMonitoringWindow();

	/**
	 * A monitoring window, procInfo and anonymous key are all required; the window is only checked
	 * here, not copied into the bean, and a missing procInfo raises a RuntimeException instead of
	 * an SlcException.
	 */
	public SlcRecoveryBean buildRecoveryBean() throws SlcException {

		SlcRecoveryBean bean = new SlcRecoveryBean();

		MonitoringWindow mw;
		mw = getMonitoringWindow();
		if (null == mw)
			throw new SlcException("Recovery information requires a monitoring window");

		ProcInfo procInfo = getProcInfo();

		if (procInfo == null) {
			throw new RuntimeException("SlcCalendarMonitor.ProcInfo is null");
		}
		bean.setProcData(procInfo.encodeProcessInformation());

		if (getAnonymousMonitorKey() == null)
			throw new SlcException("Persisted monitor can not have a null anonymousMonitorKey");
		bean.setAnonMonKey(getAnonymousMonitorKey());
		bean.setProcessIdKey(getProcIdMonitorKey());

		bean.setMonitorId(getMonitorId());
		bean.setCcName(slcContext.getContextName());

		bean.setProcStartTime(getProcStartTime());
		bean.setProcEndTime(getProcEndTime());
		bean.setCorrelatorValue(getCorrelatorValue());
		bean.setEventsBroadcast(broadcastedEventMessages);
		
		return bean;
	}

	public boolean withinMonitoringWindow() {
		// True while the wall clock is strictly before the unshifted window end.
		return System.currentTimeMillis() < getMonitoringWindow().getWindowEnd().getTime();
	}

	public Long getProcEndTime() {
		return procEndTime;
	}

	public void setProcEndTime(Long candidateTime) throws SlcException {

		// No checks are made here, and null is accepted, which makes isEndEventReceived false
		// again.
		procEndTime = candidateTime;

	}

	public Long getProcStartTime() {
		return procStartTime;
	}

	public void setProcStartTime(Long candidateTime) throws SlcException {

		procStartTime = candidateTime;
	}

	/**
	 * This method gives source1 to be used to build notification.
	 * 
	 * @return source1
	 */
	String getSlcSource1() {
		return anonymousMonitorKey;
	}

	/**
	 * This method gives source2 to be used to build notification.
	 * 
	 * @return source2
	 */
	String getSlcSource2() {
		return procIdMonitorKey;
	}

	public String getProcName() {
		return procInfo.getProcessName();
	}

	public long getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(long monitorId) {
		this.monitorId = monitorId;
	}

	/**
	 * Run by ExpiryTimerTask; it is the parent's removeMonitor that takes this monitor out of its
	 * tracking.
	 */
	void expire() {
		if (slcLogger.isDebug()) {
			slcLogger.debug(">>> SlcMonitor.expire() entered for " + getDescription());
		}
		getParent().removeMonitor(this);
		if (slcLogger.isDebug()) {
			slcLogger.debug("<<< SlcMonitor.expire() completed for " + getDescription());
		}
	}

	abstract String getMonitoringWindowEndMessageId();

	public Date getWindowStart() {
		return getMonitoringWindow().getWindowStart();
	}

	protected FiringInfo getFiringInfo(int alertColor, int type) {

		if (type == START) {
			// alertColor is used as an index with no check, so values outside 0 to 2 throw
			// ArrayIndexOutOfBoundsException.
			return startFiringInfo[alertColor];
		} else if (type == END) {
			return endFiringInfo[alertColor];
		} else if (type == SUSPEND) {
			return suspendFiringInfo[alertColor];
		} else {
			String errmsg = new ComponentMessage("CSLC158E", Integer.toString(type)).getMessage();
			throw new RuntimeException(errmsg);
		}
	}

	public void scheduleExpiryTimer() {

		if (slcLogger.isDebug()) {
			slcLogger.debug("SlcMonitor.scheduleExpiryTimer() entered " + getDescription());
		}

		// Only one expiry timer is kept; cancelExpiryTimer nulls the field so a new one can be
		// scheduled.
		if (expiryTimer != null) {

			if (slcLogger.isDebug()) {
				slcLogger.debug("Expiry timer already scheduled: " + anonymousMonitorKey + getDescription());
			}
			return;
		}

		// Expiry is set 2 ms after window close, after the window-end timer, which fires at the
		// close itself; a close of 10:00:00.000 gives expiry at 10:00:00.002. If that moment has
		// already passed, nothing is scheduled and expiryTimer stays null.
		long windowCloseTime = getWindowCloseTime() + 2;

		Date windowCloseDate = new Date(windowCloseTime);
		windowCloseDate = adjustTimerDate(windowCloseDate);
		if (windowCloseDate != null) {
			if (slcLogger.isDebug()) {
				slcLogger.debug("Scheduling monitor expiry timer at: " + windowCloseDate + getDescription());
			}
			expiryTimer = new ExpiryTimerTask();
			slcContext.getScheduler().schedule(expiryTimer, windowCloseDate);
		}
	}

	// Window end, shifted by the monitor start when one is set
	@SuppressWarnings("deprecation")
	protected long getWindowCloseTime() {

		if (slcLogger.isDebug())
			slcLogger.debug("SlcMonitor.getWindowCloseTime() " + getDescription());
		long windowCloseTime;
		// With a monitor start, the window's length is moved to begin there: a window of 08:00 to
		// 10:00 with a monitor start at 08:30 closes at 10:30. Without one, the window end is used
		// as is.
		if (getMonitorStart() != null) {

			if (slcLogger.isDebug()) {

				slcLogger.debug("  getMonitoringWindow().getMonitorStart().getTime()=" + getMonitoringWindow().getMonitorStart().getTime() + "  "
						+ getMonitoringWindow().getMonitorStart());
				slcLogger.debug("  getMonitoringWindow().getWindowEnd().getTime()=" + getMonitoringWindow().getWindowEnd().getTime() + "  "
						+ getMonitoringWindow().getWindowEnd());
				slcLogger.debug("  getMonitoringWindow().getWindowStart().getTime()=" + getMonitoringWindow().getWindowStart().getTime() + "  "
						+ getMonitoringWindow().getWindowStart());
			}

			windowCloseTime = (getMonitoringWindow().getMonitorStart().getTime() + getMonitoringWindow().getWindowEnd().getTime() - getMonitoringWindow()
					.getWindowStart().getTime());

		} else
			windowCloseTime = getMonitoringWindow().getWindowEnd().getTime();

		if (slcLogger.isDebug())
			slcLogger.debug("SlcMonitor.getWindowCloseTime() returning " + windowCloseTime + ", which is " + new Date(windowCloseTime));
		return windowCloseTime;
	}

	protected abstract void cancelTimers();

	protected abstract void cancelRangeEndTimers();

	/**
	 * Both super methods throw unless a subclass overrides them.
	 */
	protected void superStartMonitoring() throws SlcException {
		throw new UnsupportedOperationException("Logic error, superStartMonitoring() not implemented in super class");
	}

	protected Element superProduceXml() {
		throw new UnsupportedOperationException("Logic error, superProduceXml() not implemented in super class");
	}

	protected void cancelWindowEndTimer() {

		if (windowEndTimer != null) {
			if (slcLogger.isDebug()) {
				slcLogger.debug("Cancelling Monitoring Window End Timer: " + getAnonymousMonitorKey() + ", " + getProcIdMonitorKey() + getDescription());
			}
			// The field is nulled after cancelling so that scheduleWindowEndTimer can schedule
			// again.
			windowEndTimer.cancel();
			windowEndTimer = null;
		}
	}

	protected void scheduleWindowEndTimer(String messageId) {
		if (slcLogger.isDebug())
			slcLogger.debug("SlcMonitor.scheduleWindowEndTimer() entered");

		if (windowEndTimer != null) {

			if (slcLogger.isDebug()) {
				slcLogger.debug("Window End timer already scheduled: " + getAnonymousMonitorKey());
			}
			return;
		}

		// Unlike the expiry timer, no 2 ms is added; a close time already in the past means no
		// timer is created and the field stays null.
		long windowCloseTimerTime = getWindowCloseTime();

		Date windowCloseTimerDate = new Date(windowCloseTimerTime);
		windowCloseTimerDate = adjustTimerDate(windowCloseTimerDate);
		if (windowCloseTimerDate != null) {
			if (slcLogger.isDebug()) {
				slcLogger.debug("SLAMonitor.startMon() : scheduling window close timer at: " + windowCloseTimerDate + getDescription());
			}

			// The timer carries the unshifted window end as the source time of the missing-event
			// notification, even when it fires at a shifted close time.
			windowEndTimer = new NoEventTimer(getMonitoringWindow().getWindowEnd(), messageId);
			slcContext.getScheduler().schedule(windowEndTimer, windowCloseTimerDate);
		}
	}

	protected void cancelExpiryTimer() {
		if (expiryTimer != null) {
			if (slcLogger.isDebug()) {
				slcLogger.debug("Cancelling Expiry Timer: " + getDescription() + getAnonymousMonitorKey() + ", " + getProcIdMonitorKey());
			}
			expiryTimer.cancel();
			expiryTimer = null;
		}
	}

	// Determine if process start event has been received
	public boolean isStartEventReceived() {
		return procStartTime != null;
	}

	// Determine if process end event has been received
	public boolean isEndEventReceived() {
		return procEndTime != null;
	}

	// Determine if both the start and end events have been received
	public boolean isFinished() {
		return isStartEventReceived() && isEndEventReceived();
	}

	protected Date adjustTimerDate(Date tDate) {
		long currTime = System.currentTimeMillis();

		// Only a date strictly after now is returned; a date equal to or before now gives null,
		// which callers treat as "do not schedule".
		if (tDate.getTime() > currTime)
			return tDate;
		else
			return null;
	}

	protected Date adjustTimerDate(Date tDate, long minimumWait) {

		// Requires at least minimumWait ms of lead: with now at 1000, a wait of 500 and a date of
		// 1400, diff is -100 and null is returned.
		long diff = tDate.getTime() - (System.currentTimeMillis() + minimumWait);
		if (diff > 0)
			return tDate;
		else
			return null;
	}

	boolean matches(EventNotification notif) {
	    
	    /**
         * Process status events from a queue other than EXEC are ignored
         */
        if ( notif.getEventType() == 9 ) {
            String eventQ = null;
            try {
                // getProcessQueue throws when the queue is missing, and that case is treated as
                // EXEC, so the event still reaches the matcher; any other queue, compared without
                // case, is rejected before the matcher runs.
                eventQ = getProcessQueue(notif);
            } catch(Exception e) {
                // Treat events without queue information as EXEC
                eventQ = "EXEC";
            }
            if ( !"EXEC".equalsIgnoreCase(eventQ) ) {
                if ( slcLogger.isDebug() )
                    slcLogger.debug("Ignoring proc_status event from " + eventQ + " queue: ( " + getAnonymousMonitorKey() + ")" + notif.getProcessName() + ", " + notif.getProcessId() + ", " + notif.getID());
                return false;
            }
        }

        boolean doesMatch = eventMatcher.matches(notif);
        
        //this is a milestone monitor so now look at the checking of the correlator source
        if (doesMatch && this instanceof MilestoneMonitor) {
        	if (slcLogger.isDebug()) {
        		slcLogger.debug("This is a milestone monitor so matches is going to check the correlator source and value to determine return value");
        	}
        	doesMatch = correlatorChecks(notif);
        }

        return doesMatch;
	}

    /**
     * Returns true when the monitor has no correlator source or the parent workflow has no
     * correlator value yet; otherwise the event's attribute named by the source must equal the
     * workflow's value. It is only reached after the instanceof MilestoneMonitor check, which
     * makes the cast safe.
     */
    private boolean correlatorChecks(EventNotification notif)
    {
            String correlatorSource =  this.getCorrelatorSource();
            if (correlatorSource != null)
            {
                    if (slcLogger.isDebug())
                    {
                    slcLogger.debug("SlcMonitor.correlatorChecks() found correlatorSource |" + correlatorSource + "|");
                    }
                    //we have the correlator source, check if the workflow's value is set yet
                    SlcMonitor wfMonitor = (SlcMonitor) ((MilestoneMonitor) this).getParentWorklow();
                    String correlatorValue = wfMonitor.getCorrelatorValue();
                    if (slcLogger.isDebug())
                    {
                    slcLogger.debug("SlcMonitor.correlatorChecks() found correlatorValue |" + correlatorValue + "|");
                    }
                    if (correlatorValue != null)
                    {
                        //the event's correlator source value must equal the workflow's correlator value
                        String value = (String) notif.getAttribute(correlatorSource);
                        if (slcLogger.isDebug()){
                        	slcLogger.debug("SlcMonitor.correlatorChecks() found event's correlatorSource value set to |" + value + "|");
                        }
                        // equals is called on the non-null workflow value, so an event lacking the
                        // attribute gives false rather than an exception.
                        boolean match = correlatorValue.equals(value);
                        if (!match)
                        {
                                if (slcLogger.isDebug())
                                {
                                        slcLogger.debug("SlcMonitor.correlatorChecks() found correlatorValue not matched, returning false");
                                }
                        }
                        else
                        {
                                if (slcLogger.isDebug())
                                {
                                        slcLogger.debug("SlcMonitor.correlatorChecks() found correlatorValue matched, returning true");
                                }
                        }
                        return match;
                    }
                    else
                    {
                        //correlator value not set yet, must be processing the first event for this workflow
                            if (slcLogger.isDebug())
                            {
                                    slcLogger.debug("SlcMonitor.correlatorChecks() found correlatorValue not set yet - must be handling the first event, returning true");
                            }
                    }

            }
            else
            {
                    if (slcLogger.isDebug())
                    {
                    slcLogger.debug("SlcMonitor.correlatorChecks() found monitor has no correlator source, returning true");
                    }
            }
            return true;
    }
    
	public abstract Date getMonitorStart();

	// Swaps monitor ids with the other monitor
	void exchangeMonitorIds(SlcMonitor other) {
		// The other monitor's id is read before it is overwritten, so the two ids swap without
		// loss.
		long otherId = other.getMonitorId();
		other.setMonitorId(getMonitorId());
		setMonitorId(otherId);
	}

	public boolean isExpiryTimerNull() {
		return expiryTimer == null;
	}

	// Builds an XML description of this monitor's state
	public Element produceXml() {

		// Null fields are written as "not set", times are written as Date strings, and the SLC's
		// own XML is nested when an SLC is present.
		Element element = new Element("SlcMonitor");

		String correlatorSource = getCorrelatorSource();
		element.setAttribute("correlatorSource", correlatorSource == null ? "not set" : correlatorSource);
		element.setAttribute("anonymousMonitorKey", anonymousMonitorKey == null ? "not set" : anonymousMonitorKey);
		element.setAttribute("procIdMonitorKey", procIdMonitorKey == null ? "not set" : procIdMonitorKey);
		element.setAttribute("monitorIdentity", this.toString());
		element.setAttribute("monitorId", String.valueOf(this.monitorId));
		element.setAttribute("parentIdentity", parent == null ? "not set" : parent.toString());
		element.setAttribute("slc", slc == null ? "not set" : slc.toString());

		element.setAttribute("procStartTime", procStartTime == null ? "not set" : (new Date(procStartTime.longValue()).toString()));
		element.setAttribute("procEndTime", procEndTime == null ? "not set" : (new Date(procEndTime.longValue()).toString()));

		if (slc != null) {
			Element slcElem = slc.produceXml();
			element.addContent(slcElem);
		}
		return element;
	}

	/**
	 * Issues the missing-event notification for msgId with the stored time; catching Throwable
	 * keeps a failure from escaping to the scheduler, and the failure is logged as CSLC156E.
	 */
	class NoEventTimer extends MeasuredTimerTask {

		Date expiryTime;
		String msgId;

		NoEventTimer(Date expiryTime, String msgId) {
			this.expiryTime = expiryTime;
			this.msgId = msgId;
		}

		@Override
		public void runMeasured() {
			try {
				if (slcLogger.isDebug()) {
					slcLogger.debug("In NoEventTimer.run() " + SlcMonitor.this.getDescription() + new ComponentMessage(msgId, anonymousMonitorKey));
				}
				issueMissingSlcEvent(msgId, expiryTime.getTime());
			}
			catch (Throwable e) {
				e.printStackTrace();
				String[] args = { getAnonymousMonitorKey(), getProcIdMonitorKey() };
				slcLogger.error("In run() " + new ComponentMessage("CSLC156E", args), e);
			}
		}

		@Override
		public String toDescriptiveString() {
			return "NoEventTimer @ " + this.hashCode() + " @ " + expiryTime.toString();
		}
	}

	/**
	 * On firing, expire takes the monitor out of its parent.
	 */
	class ExpiryTimerTask extends MeasuredTimerTask {

		@Override
		public void runMeasured() {

			if (slcLogger.isDebug()) {
				slcLogger.debug("ExpiryTimerTask.run() Expiring monitor: " + SlcMonitor.this.getDescription());
			}

			expire();
		}
	}

	/**
	 * Starts true and changes only through setActive.
	 */
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean value) {
		isActive = value;
	}
}
