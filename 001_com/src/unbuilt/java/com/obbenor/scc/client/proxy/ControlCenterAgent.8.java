package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;
import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

public class ControlCenterAgent extends CommonAgent implements
		IControlCenterAgent, NotificationListener, Constants, Serializable {
	private static final Logger logger = Logger.Factory
			.getLogger(ControlCenterAgent.class);

	private static final Logger eventLogger = Logger.Factory
			.getLogger("EventProcessing");

	private static boolean bTrace = false;

	private static final CCListener[] EMPTY_LISTENER_ARRAY = {};

	private volatile GenericHttpConnectorClient connectorClient;

	private ControlCenterProxy cc = null;
	private CCUser user = null;

	
	protected ArrayList listeners = new ArrayList();

	/**
	 * These event_log values are turned into strings before the event is handed to the GUI; a null
	 * value stays null.
	 */
	private final String[] CONVERT_TAGNAMES = { "eventId", "enabled",
			"dateTime", "sourceEventTime", "slcSourceEventId", "slcInstanceId" };

	protected int eventHW;

	/**
	 * maxEvents must stay declared above generalQueue, because field initializers run in order;
	 * the queue's capacity is fixed here at 40000, and setting maxEvents later does not resize it.
	 */
	protected int maxEvents = 40000;
	protected BlockingQueue<Notification> generalQueue = new ArrayBlockingQueue(
			maxEvents);

	List temp = new ArrayList();
	
	private static ResourcesFactory rf = ResourcesFactory.getInstance();  //used to get messages
	CCStatus status = CCStatus.getCCStatus();     //holds the connectivity message
	
	/**
	 * Marker wrappers let invoke send the primitive signature ("int") instead of the wrapper class
	 * name.
	 */
	public class IntParamMarker {
		Integer value;

		public IntParamMarker(int value) {
			this.value = new Integer(value);
		}

		public Integer getInteger() {
			return value;
		}
	}

	public class LongParamMarker {
		Long value;

		public LongParamMarker(long value) {
			this.value = new Long(value);
		}

		public Long getLong() {
			return value;
		}
	}

	public class BooleanParamMarker {
		Boolean value;

		public BooleanParamMarker(boolean value) {
			this.value = new Boolean(value);
		}

		public Boolean getBoolean() {
			return value;
		}
	}

	public class TimeZoneParamMarker {
		TimeZone value;

		public TimeZoneParamMarker(TimeZone value) {
			this.value = value;
		}

		public TimeZone getTimeZone() {
			return value;
		}

		public String getClassName() {
			return TimeZone.class.getName();
		}
	}

	public class ListParamMarker {
		List value;

		public ListParamMarker(List value) {
			this.value = value;
		}

		public List getList() {
			return value;
		}

		public String getClassName() {
			return List.class.getName();
		}
	}

	public Object invokeMBeanMethodOriginal(ObjectName bean, String name,
			Object[] params) throws CCException {
		assert bean != null;
		assert name != null && !name.equals("");
		assert connectorClient != null;

		Object object = null;
		if (bean.toString().toLowerCase().contains("fileagent")) {
			int i = 2;
		}

		if (params == null) {
			params = new Object[0];
		}

		try {
			Object[] objects = new Object[params.length];
			String[] types = new String[params.length];

			// Translate parameter types from source format to JMX format
			for (int i = 0; i < params.length; i++) {
				// A null element throws NullPointerException here. It is caught below and rethrown
				// as CCException.
				String className = params[i].getClass().getName();

				if (params[i] instanceof com.obbenor.scc.common.SCCNotification) {
				objects[i] = params[i];
				types[i] = com.obbenor.scc.common.SCCNotification.class
						.getName();
				} else if (params[i] instanceof IntParamMarker) {
					objects[i] = ((IntParamMarker) params[i]).getInteger();
					types[i] = Integer.TYPE.getName();
				} else if (params[i] instanceof LongParamMarker) {
					objects[i] = ((LongParamMarker) params[i]).getLong();
					types[i] = Long.TYPE.getName();
				} else if (params[i] instanceof BooleanParamMarker) {
					objects[i] = ((BooleanParamMarker) params[i]).getBoolean();
					types[i] = Boolean.TYPE.getName();
				} else if (params[i] instanceof TimeZoneParamMarker) {
					objects[i] = ((TimeZoneParamMarker) params[i]).getTimeZone();
					types[i] = ((TimeZoneParamMarker) params[i]).getClassName();
				} else if (params[i] instanceof ListParamMarker) {
					objects[i] = ((ListParamMarker) params[i]).getList();
					types[i] = ((ListParamMarker) params[i]).getClassName();
				} else {
					objects[i] = params[i];
					types[i] = className;
				}
			}

			StringBuffer callInfo = new StringBuffer();
			callInfo.append(name);
			callInfo.append("(");
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] == null) {
					callInfo.append("null");
				} else {
					String parmString = XMLProcessor
							.hidePassword(objects[i].toString());
					callInfo.append(parmString);
				}

				if (i + 1 < objects.length) {
					callInfo.append(",");
				}
			}
			callInfo.append(")");

			if (logger.isDebug()) {
				logger.debug("ControlCenterAgent: Invoking '" + bean.toString()
						+ "' MBean method. " + callInfo.toString());
			}

			// For OSA server service requests, the arguments are replaced by the bean's "Name" key
			// property and the call is sent to osaServerService under the same method name. The
			// debug line above still shows the original call.
			if(isOsaServerServiceRequest(bean))
			{
				objects = new Object[1];
				types = new String[1];

				objects[0] = bean.getKeyProperty("Name");
				types[0] = String.class.getName();
				bean = osaServerService;
			}			
				
			object = connectorClient.invoke(bean, name, objects, types); 

			
			// Any successful reply clears the shown connectivity message.
			status.setAttribute("_ccMessage", "");  // if we get a valid request response, clear the connectivity control message
			
			return object;
		} catch (Exception ex) {
			String msg = ex.getMessage();

			if (ex instanceof InstanceNotFoundException) {
				msg = new ClientMessage("msg.serviceNotFound", ex
						.getMessage()).getMessage();
			}
			// Later checks overwrite msg. For an SCCException target, a non-empty root-cause
			// message replaces the target's message, so target "A" with root "B" gives "B". An
			// empty root message gives "A" followed by a newline.
			if (ex instanceof MBeanException) {

				MBeanException mbex = (MBeanException) ex;
				if (mbex.getTargetException() instanceof SCCException) {
					msg = ((SCCException) mbex.getTargetException())
							.getMessage();
					Throwable t = ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) {
						msg = "";
					}
					if (msg1 == null) {
						msg1 = "";
					}
					if (!msg1.equals("")) // if there is a root cause message, show
											// that
						msg = msg1;
					if (!msg.equals(msg1))
						msg = msg + "\n" + msg1;
				} else if (mbex.getTargetException() instanceof Exception) {
					msg = mbex.getTargetException().getMessage();
					Throwable t = com.obbenor.component.common.util.ExceptionIterator
							.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) {
						msg = "";
					}
					if (msg1 == null) {
						msg1 = "";
					}
					if (!msg.equals(msg1))
						msg = msg + "\n" + msg1;
				}
			}

			if (ex instanceof RuntimeMBeanException) {
				RuntimeMBeanException rmbex = (RuntimeMBeanException) ex;
				msg = rmbex.getTargetException().getMessage();
				Throwable t = ExceptionIterator.getRootCause(ex);
				String msg1 = t.getMessage();
				if (msg == null) {
					msg = "";
				}
				if (msg1 == null) {
					msg1 = "";
				}
				if (!msg.equals(msg1))
					msg = msg + "\n" + msg1;
			}

			if (ex instanceof RuntimeOperationsException) {
				RuntimeOperationsException roex = (RuntimeOperationsException) ex;
				msg = roex.getTargetException().getMessage();
			}
			// A CommunicationException whose message mentions "SOAP" is not treated as a lost
			// connection.
			if (ex instanceof CommunicationException
					&& (ex.getMessage().indexOf("SOAP") == -1)) {
			
				logger.info("connection lost1:"+ex.getMessage());
				msg = rf.getMessageString("msg.communicationerror");
				status.setAttribute("_ccMessage", rf.getMessageString("connection.error"));
				// Listeners get event 98 for a lost connection.
				broadcast(new CCEvent(null, 98));
			}

			if (ex instanceof UnauthorizedSecurityException)
				; // ignored
			if (ex instanceof ConnectException) {
				logger.info("connection lost2:"+ex.getMessage());
				msg = rf.getMessageString("msg.communicationerror");
				status.setAttribute("_ccMessage", rf.getMessageString("connection.error"));
				broadcast(new CCEvent(null, 98));
			}

			// The error is logged only when neither the exception message nor the built message
			// contains CSEC001E or CCNS052E.
			String exMsg = ex.getMessage();
			// skip logging if the message already includes the CSEC001E
			// or CCNS052E text
			if (((exMsg == null) || ((!exMsg.contains("CSEC001E")) && (!exMsg
					.contains("CCNS052E")))))
				if (((msg == null) || ((!msg.contains("CSEC001E")) && (!msg
						.contains("CCNS052E"))))) {
				logger.error(ex);
			}

			// Messages over 200 characters are rebuilt in 200-character slices, and the first
			// space after each slice becomes a newline. For example, 450 characters gives slices
			// at 0 and 200, with 50 left over. Any text from "<?xml version" onward is then cut
			// off, but only for messages this long.
			if (msg != null && msg.length() > 200) {
				String x = "";
				while (msg.length() > 200) {
					x = x + msg.substring(0, 200);
					msg = msg.substring(200);

					msg = msg.replaceFirst(" ", "\n");
				}
				msg = x + msg;
				int index = msg.indexOf("<?xml version");
				if (index > 0)
					msg = msg.substring(0, index);
			}

			// For CCException the full message comes from the exception. For an SCCException
			// target it is the target's own message, not the root cause.
			String fullMsg = msg;
			if (ex instanceof CCException) {
				fullMsg = ((CCException) ex).getFullMsg();
			}
			if (ex instanceof MBeanException) {
				if (((MBeanException) ex).getTargetException() instanceof SCCException) {
					fullMsg = ((SCCException) ((MBeanException) ex)
							.getTargetException()).getMessage();
				}
			}

			throw CCException.create(msg, fullMsg);
		} catch (Throwable th) {
			String msg = th.getMessage();
			if (msg == null || msg.equals(""))
				msg = "Remote server error.";
			
			throw CCException.create(msg);
		}

	}

	/**
	 * Here the caller supplies the JMX type names, which must match the unwrapped arguments one
	 * for one. A null argument throws NullPointerException at getClass, outside any catch.
	 */
	public Object invokeMBeanMethodWithClassNames(ObjectName bean, String name,
			Object[] params, String[] types) throws CCException {
		assert bean != null;
		assert name != null && !name.equals("");
		assert connectorClient != null;

		Object object = null;

		if (params == null) {
			params = new Object[0];
		}

		Object[] objects = new Object[params.length]; 

		// Translate parameter types from source format to JMX format
		for (int i = 0; i < params.length; i++) {
			Object parm = params[i];
			if (parm == null) {
				int i1 = 1;
			}

			String className = params[i].getClass().getName();

			if (params[i] instanceof com.obbenor.scc.common.SCCNotification) {
				objects[i] = params[i];
			} else if (params[i] instanceof IntParamMarker) {
				objects[i] = ((IntParamMarker) params[i]).getInteger();

			} else if (params[i] instanceof LongParamMarker) {
				objects[i] = ((LongParamMarker) params[i]).getLong();

			} else if (params[i] instanceof BooleanParamMarker) {
				objects[i] = ((BooleanParamMarker) params[i]).getBoolean();

			} else if (params[i] instanceof TimeZoneParamMarker) {
				objects[i] = ((TimeZoneParamMarker) params[i]).getTimeZone();

			} else if (params[i] instanceof ListParamMarker) {
				objects[i] = ((ListParamMarker) params[i]).getList();
			} else {
				objects[i] = params[i];

			}

		}

		if (logger.isDebug()) {
			StringBuffer callInfo = new StringBuffer();
			callInfo.append(name);
			callInfo.append("(");
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] == null) {
					callInfo.append("null");
				} else {
					String parmString = XMLProcessor
							.hidePassword(objects[i].toString());
					callInfo.append(parmString);
				}

				if (i + 1 < objects.length) {
					callInfo.append(",");
				}
			}
			callInfo.append(")");

			if (logger.isDebug()) {
				logger.debug("ControlCenterAgent: Invoking '" + bean.toString()
						+ "' MBean method. " + callInfo.toString());
			}
		}
		// The call runs on a separate thread, and its result or exception is read after join.
		object = invokeMBeanMethodWithRetries(connectorClient, bean, name,
				objects, types);

		return object;
	}

	public Object invokeMBeanMethodWithRetries(
			GenericHttpConnectorClient connectorClient, ObjectName bean,
			String name, Object[] objects, String[] types) throws CCException {
		ControlCenterAgentRemoteOpWithRetryTask t = new ControlCenterAgentRemoteOpWithRetryTask(
				connectorClient, bean, name, objects, types);
		Thread r = new Thread(t);
		r.start();
		try {
			r.join();
		} catch (Exception e) {

		}
		Object o = t.getResult();
		Exception e = t.getEx();
		if (e != null) {
			String fullMsg = null;
			if (e instanceof CCException)
				fullMsg = ((CCException) e).getFullMsg();
			// fullMsg stays null unless the task failed with a CCException.
			throw CCException.create(e.getMessage(), fullMsg);
		}

		return o;
	}

	@Override
	public void setTrace(boolean bTrace) {
		// bTrace is static, so the setting is shared by all instances, and only an actual change
		// is logged.
		if (ControlCenterAgent.bTrace != bTrace) {
			ControlCenterAgent.bTrace = bTrace;
			logger.debug("ControlCenterProxy: "
					+ ((ControlCenterAgent.bTrace) ? "Tracing turned on."
							: "Tracing turned off."));
		}
	}

	private int hourOfDay = 0;
	private int maxDepthThisHour = 0;
	
	@Override
	public void handleNotification(Notification notif, Object handback) {
		if (eventLogger.isDebug())
			eventLogger.debug("CCA handleNotification Raw Notif ==>" + notif);

		if (!shouldItQueued(notif)) {
			if (logger.isDebug())
				debug("CCA: handleNotification() not queuing " + notif);
			return;
		}
		
		// Let's report the queue depth (and how many events the GUI is currently "behind") this hour
		Calendar cal = Calendar.getInstance();
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		// hourOfDay starts at 0, so the first event logs the hourly summary unless it arrives
		// during hour 0.
		if (currentHour != hourOfDay) {
			// This is the first message of a new hour, report max depth over past hour
			hourOfDay = currentHour;
			logger.info("CCA General event queue depth: "+ generalQueue.size() + "  Max depth this hour: " + maxDepthThisHour);
			maxDepthThisHour = 0;   // Set it back to 0, so we can start looking for the max depth just during this hour
		}
		
		int size = generalQueue.size();
		if (logger.isDebug())
			debug(">>> CCA handleNotification (" + size + "): " + notif);
		if (size > maxDepthThisHour)
			maxDepthThisHour = size;
		
		// A new high is logged only when the depth beats the last mark by more than 100. Starting
		// from 0, it logs at 101, then at 202 or more.
		if (size > (eventHW + 100)) {
			eventHW = size;
			logger.info("GUI unprocessed event queue depth reached a new high of "
					+ eventHW + " on " + new Date());
		}

		// At capacity, the session is logged off and every queued event is dropped before
		// listeners get event 101. Otherwise put blocks only if another thread filled the queue
		// after the size check.
		if (size >= maxEvents) {
			preLogoff();
			generalQueue.clear();
			logoff();
			broadcast(new CCEvent(null, 101));
		} else {
			try {
				generalQueue.put(notif);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Only SCCNotifications are queued. Alerts always pass, and other events pass unless they are
	 * process, SLC or scheduler related. Other notification types, such as connector heartbeats,
	 * never reach the queue.
	 */
	private boolean shouldItQueued(Notification notification) {
		boolean weCare = false;
		if(notification instanceof SCCNotification) {
			SCCNotification notif = (SCCNotification)notification;
			weCare = isAlertRelated(notif)||
					 (!isProcessRelatedEvent(notif) && !isSlcRelatedEvent(notif) && !isSchedulerRelated(notif));
		}
		return weCare;
	}
	
	
	private static boolean isSchedulerRelated(SCCNotification notif){	
		String msgId = notif.getMessageId();
		boolean schedulerRelated = (msgId != null) && msgId.startsWith("CSCH");		
		return schedulerRelated;		
	}
	
	private static boolean isAlertRelated(SCCNotification sccNotif) {
		if("CRUL050E".equals(sccNotif.getMessageId()))
			return true;
		
		if(sccNotif.isAlert())
			return true;
		
		// getDvgValues must not return null; an empty list means no per-DVG alert check.
		List<String> dvgValues = sccNotif.getDvgValues();
		for(String dvgName : dvgValues)
			if(sccNotif.isAlert(dvgName))
				return true;
	
		return false;
    }
	
	public static boolean isProcessRelatedEvent(SCCNotification notif) {		
		int eventType = notif.getEventType();
		if(eventType == 3 || 
		   eventType == 4 || 
		   eventType == 1 ||
		   eventType == 2 || 
		   eventType == 9 || 
		   eventType == 13 || 
		   eventType == 14 || 
		   eventType == 17 || 
		   eventType == 16) { 
			return true;
		}
		
		String nodeType = notif.getNodeType();
		// Event type 12 from a node type other than "0" counts as process related, unless its
		// message ID starts with "CCFG".
		if (!"0".equals(nodeType) && eventType == 12){
			String msgId = notif.getMessageId();
			boolean configRelated = (msgId != null) && msgId.startsWith("CCFG");		
			return !configRelated;		
		}			
		
		return false;		
	}
	
	public static boolean isSlcRelatedEvent(SCCNotification notif) {		
		int eventType = notif.getEventType();
 		if(eventType == 6
 			|| eventType == 66) {
 			return true;
 		}		
		return false;
	}
	
	/**
	 * This loop never returns and ignores interrupts, so it needs a thread of its own. The
	 * 2-second poll just re-checks an empty queue.
	 */
	public void guiExecute() {
		 while(true) {
					try {
						Notification notif = generalQueue.poll(2, TimeUnit.SECONDS);
						if(notif != null) {
							guiExecute(notif, null);
						}
					} catch(InterruptedException e) {
						;
					}
		 }
  }
		
		@Override
		public void guiExecute(Notification notif, Object handback) {
		long startt = System.currentTimeMillis();
		if (logger.isDebug())
			debug(">>> CCA.guiExecute notif: " + notif);
		

	
		try {

			// Event handling holds the proxy's lock, so it never overlaps other work that takes
			// the same lock. cc must be set before events arrive.
			synchronized (cc.getLock()) {

				long startTime = System.currentTimeMillis();
				if (logger.isDebug()) {
					logger
							.debug("---------------------------------------------- Start Time: "
									+ startTime + " ----");
					logger.debug("Received event, id "
							+ notif.getSequenceNumber() + " source "
							+ notif.getSource());
				}
				System.out.flush();
				if (notif instanceof SCCNotification) {

					try {
						Map eventAttribs = ((SCCNotification) notif)
								.getAttributes();
						SCCNotification sccNotif = (SCCNotification) notif;
						// DVG merge: for "dvg" the first character of the combined values is
						// dropped. For other keys the single attribute (null taken as "") is
						// prefixed, so "x" and "yz" give "xyz".
						if (sccNotif.getDvgValues().size() > 0) {

							for (String key : SCCNotification.DVG_ELEMENTS) {
								if (key.equals("dvg")) {// strip the first char
														// if dvg
									eventAttribs.put(key, sccNotif
											.getAttributes(key).substring(1));

								} else {

									eventAttribs
											.put(
													key,
													(sccNotif
															.getAttribute(key) == null ? ""
															: sccNotif
																	.getAttribute(key))
															+ sccNotif
																	.getAttributes(key));

								}
							}

						}

						if (eventLogger.isDebug())
							eventLogger
									.debug("CCA guiExecute Notif After attrib adjustment==>"
											+ sccNotif.toString());

						assert eventAttribs != null : "handleNotification: No Event HashMap found";

						// Remove unauthorized events.
						String eventType = (String) eventAttribs
								.get("eventType");

						// The event is recorded before the restricted-user filter and before the
						// tag conversion, so record sees every event with its original value
						// types.
						ControlCenterProxy.record(eventAttribs);

						CCUser user = cc.getUser();
						// Restricted users get type "12" events listed in restrictedUserMsgLookUp
						// only with the matching view right: "users" for CUSR and "roles" for
						// CROL. All other listed IDs are dropped. A dropped event skips
						// notifyAgent and the timing sample.
						if (user != null && user.isRestricted()
								&& eventType != null && eventType.equals("12")) {

							String msgId = (String) eventAttribs
									.get("messageId");
							if (restrictedUserMsgLookUp
									.containsKey(msgId)) {
								if (msgId.startsWith("CUSR")) {
									if (!user.canView("users"))
										return;
								} else if (msgId.startsWith("CROL")) {
									if (!user.canView("roles"))
										return;
								} else
									return;
							}

						}

						// convert the event_log integer tags to string type
						// when passed to GUI
						for (int i = 0; i < CONVERT_TAGNAMES.length; i++) {
							String key = CONVERT_TAGNAMES[i];
							if (eventAttribs.containsKey(key)) {
								Object value = eventAttribs.get(key);
								eventAttribs.put(key, (value != null) ? value
										.toString() : null);
							}
						}

						cc.notifyAgent("event", eventAttribs);

					} catch (Exception ex) {
						ex.printStackTrace();
						logger.error("ControlCenterAgent: Error Processing Event.", ex);
					}

					long endTime = System.currentTimeMillis();
					if (logger.isDebug()) {
						traceMessage("End Time: " + endTime + " ("
								+ (endTime - startTime) + " ms)");
					}
					// Each processed event adds its duration. At 10000 samples the total is logged
					// and the list is cleared.
					temp.add(new Long(endTime - startTime));
					int s = temp.size();
					if(s == 10000){
						long n=0;
						for (int i=0; i < s; i++){
							Long l = (Long) temp.get(i);
							n += l.longValue();
						}
						logger.info("Current event processing time for last 10000 events= " + n);
						temp.clear();
					}
				} else {
					logger.info("Notification is of type "+notif.getClass().getName());
					logger.info("Event xml is "+ notif.getMessage());
					logger.info("Notification type " + notif.getMessage());
					// A terminated heartbeat connection is reported to listeners as event 99.
					if (notif.getType().equals("jdmk.connector.heartbeat.connection.terminated")) {
						logger.info("connection lost3:"+notif);
						broadcast(new CCEvent(null, 99));
					}
				}
			}
		} finally {
			if (logger.isDebug())
				debug("<<< CCA.guiExecute exited in synchronized block "  + " duration = " + (System.currentTimeMillis() - startt) + " ms " + " : " 
						+ notif);
		}
	}

	@Override
	public void addListener(CCListener listener) {
		assert listener != null;

		listeners.add(listener);

	}

	@Override
	public void removeListener(CCListener listener) {
		assert listener != null;

		listeners.remove(listener);
		// The list is never left empty: removing the last listener puts the main application back.
		if (listeners.size() == 0)
			listeners.add(ControlCenterMain.getMainApp());

	}

	protected void broadcast(CCEvent event) {
		assert event != null;

		// Broadcasting iterates over a snapshot, so a listener that adds or removes listeners
		// during eventNotify does not disturb the loop.
		CCListener[] curListeners = (CCListener[]) listeners.toArray(EMPTY_LISTENER_ARRAY);
		for (int i = 0; i < curListeners.length; i++) {
					curListeners[i].eventNotify(event);
		}
	}

	protected void traceMessage(String message) {
		if (logger.isDebug() && (message != null)) {
			logger.debug("ControlCenterAgent: " + message);
		}
	}

	/**
	 * Any failure to read the server time zone falls back to "UTC".
	 */
	@Override
	public String getTimeZone(){
		try {
			return (String) invokeMBeanMethod(sccMBean, "getTimeZoneId");
		} catch (CCException ex) {
			return "UTC";
		}
	}

}
