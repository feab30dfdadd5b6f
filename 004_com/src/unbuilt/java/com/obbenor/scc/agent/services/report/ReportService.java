/*
 * Keeps report criteria as XML files in one configured directory and runs per-user high-water-mark
 * (HWM) report jobs on worker threads. Create, update and delete change a file, then broadcast a
 * notification and write an audit entry; every criteria path is first checked to stay inside the
 * directory. startService reads the directory and HWM limits, sizes a FIFO semaphore from the
 * configured concurrency and registers listeners. doHighWaterMarkReport takes a permit without
 * waiting, stores the job in hwmReports under the caller's login id and starts a worker. The inner
 * listener gives a permit back when a notification with the completion or cancellation message id
 * arrives.
 */
package com.obbenor.scc.agent.services.report;

import EDU.oswego.cs.dl.util.concurrent.FIFOSemaphore;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.general.ReportServiceDAO;
import com.obbenor.scc.client.gui.node.config.NodeConfigReportUtils;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.io.File;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationListener;

import org.w3c.dom.Document;

/**
 * HWM jobs from all callers share the synchronized hwmReports map and the one semaphore, so
 * per-user state is told apart only by the login id.
 */
@SuppressWarnings("unchecked")
public class ReportService extends AbstractServiceImpl implements
		ReportServiceMBean {

	/**
	 * Fallback login id when no user can be found, and the report name used by the short
	 * doHighWaterMarkReport overload.
	 */
	public static final String UNKNOWN = "unknown";
	/**
	 * Used by parseConfigXML only when hwmReportRecordLimit is absent from the service XML.
	 */
	public static final int DEFAULT_HWM_REPORT_RECORD_LIMIT =
		50000; // default maximum number of records returned by a HWM report
	// default maximum millisecond duration for any specific HWM report period
	public static final int DEFAULT_HWM_REPORT_MAX_PROC_DURATION = 7200000; // 2 hours

	/**
	 * Becomes the permit count of hwmReportSemaphore when hwmConcurrentReports is absent, so with
	 * the default a second user gets the at-limit error while one job runs.
	 */
	public static final int DEFAULT_HWM_CONCURRENT_REPORTS = 1; // default maximum number of concurrent HWM reports

	/**
	 * Criteria directory, set in startService from ConfigMgr; it is null before the service
	 * starts.
	 */
	protected String dir;

	/**
	 * Null until parseConfigXML runs; getServiceId then returns "ReportService".
	 */
	private String serviceId = null;
	private String serviceType = null;

	// variables used to store runtime Engine properties
	private int highWaterMarkReportRecordLimit;
	/**
	 * Milliseconds. It is the default for the short doHighWaterMarkReport overload and the lower
	 * bound a requested time range must reach.
	 */
	private long highWaterMarkReportMaxProcDuration;
	/**
	 * Read once in startService to size the semaphore; calling the setter later does not change
	 * the number of permits.
	 */
	private int highWaterMarkReportConcurrentReports;
	/**
	 * One entry per login id. Entries stay after a job ends so results can be read. Iteration must
	 * hold the map's own lock, as stopInProgressHWMReports does.
	 */
	private Map hwmReports = Collections.synchronizedMap(new HashMap());
	/**
	 * Created in startService; doHighWaterMarkReport relies on it, so that method must not run
	 * before the service starts.
	 */
	private FIFOSemaphore hwmReportSemaphore;

	/**
	 * Sends every notification from this service; the rule service and reportServiceListener are
	 * attached in setupListenerSupport.
	 */
	private NotificationBroadcaster eventBroadCaster = new EventBroadcaster();
	/**
	 * Releases semaphore permits when completion or cancellation notifications pass through
	 * eventBroadCaster.
	 */
	private NotificationListener reportServiceListener = new ReportServiceListener(this);

	private static final Logger log = Logger.Factory.getLogger(ReportService.class);

	public ReportService() {
		super();
	}

	/**
	 * Writes the XML to id.xml in dir. An id that resolves outside dir raises
	 * IllegalArgumentException inside the try, so it surfaces as the same CCTR019E
	 * ReportServiceException as a write failure. The broadcast and the audit entry (no old value,
	 * new XML) happen only after a successful write.
	 */
	public void createReport(String id, String xml)
	throws ReportServiceException {
		try {
			String fullPathToFile = getReportCriteriaFileName(id);
			FileUtil.writeToFile(fullPathToFile, xml);
		} catch (Exception e) {
			throw new ReportServiceException( new EngineMessage("CCTR019E"), e);
		}
		EngineMessage engineMessage = new EngineMessage("CRPT008E", id);
		broadcast(12, engineMessage, id);
		SCCAgentContext
			.getAuditLogService().log(getLoginID(), ObjectTypes.REPORT, id,
					OperationTypes.CREATE, "CRPT008E", engineMessage.getMessage(), null, xml);
	}

	/**
	 * Reads the current content before writing so the audit entry can record both old and new XML.
	 * A bad id therefore fails in getReport, before anything is written.
	 */
	public void updateReport(String id, String xml)
	throws ReportServiceException {
		String oldXml = getReport(id);
		try {
			String fullPathToFile = getReportCriteriaFileName(id);
			FileUtil.writeToFile(fullPathToFile, xml);
		} catch (Exception e) {
			throw new ReportServiceException(new EngineMessage("CCTR019E"), e);
		}
		EngineMessage engineMessage = new EngineMessage("CRPT006E", id);
		broadcast(12, engineMessage, id);
		SCCAgentContext
			.getAuditLogService().log(getLoginID(), ObjectTypes.REPORT, id,
					OperationTypes.UPDATE, "CRPT006E", engineMessage.getMessage(), oldXml, xml);
	}

	/**
	 * Content is read first for the audit record. The removal is refused when a scheduled report
	 * service is present and still references this id. That refusal is thrown inside the try and
	 * reaches the caller wrapped once more by the catch below.
	 */
	public void deleteReport(String id) throws ReportServiceException {
		String rep = getReport(id);
		try {
			if (SCCAgentContext.getScheduledReportService() != null) {
				boolean anyReference = SCCAgentContext.getScheduledReportService()
					.reportCriteriaReferencedByScheduledReports(id);
				if (anyReference) {
					EngineMessage engineMessage = new EngineMessage("CRPT009E");
					throw new ReportServiceException(engineMessage);
				}
			}
			String fullPathToFile = getReportCriteriaFileName(id);
			FileUtil.deleteFile(fullPathToFile);
		} catch (Exception ex) {
			throw new ReportServiceException(ex);
		}
		EngineMessage engineMessage = new EngineMessage("CRPT007E", id);
		broadcast(12, engineMessage, id);
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.REPORT, id, OperationTypes.DELETE,
				"CRPT007E", engineMessage.getMessage(), rep, null);
	}

	/**
	 * Builds dir + separator + id + ".xml" and confirms it stays under dir. For example, dir
	 * "/cfg/rep" and id "daily" gives "/cfg/rep/daily.xml" on a "/" system, while id "../x" is
	 * rejected.
	 */
	private String getReportCriteriaFileName(String id) {
		String fileName = dir + ConfigMgr.FILE_SEP + id + ".xml";
		checkReportFileLocation(dir + ConfigMgr.FILE_SEP, new File(fileName), id);
		return fileName;
	}

	/**
	 * Both paths are made absolute and normalized before comparing, so ".." segments are resolved.
	 * Path.startsWith compares whole name elements, so "/cfg/rep2/a.xml" is not under "/cfg/rep".
	 * Example: base "/cfg/rep" and id "../../etc/p" normalize to "/etc/p.xml", giving
	 * IllegalArgumentException.
	 */
	private void checkReportFileLocation(String baseDir, File reportFile, String id) {
		Path base = new File(baseDir).toPath().toAbsolutePath().normalize();
		Path target = reportFile.toPath().toAbsolutePath().normalize();
		if (target.equals(base) || !target.startsWith(base)) {
			throw new IllegalArgumentException("Invalid report id: " + id);
		}
	}

	/**
	 * Returns the content of every .xml file in dir, in whatever order listFiles gives. A slot
	 * stays null when readFile returns null, and the first failing read aborts the whole call.
	 */
	public String[] getReports() throws ReportServiceException {
		File[] reportCriteriaFiles = getReportCriteriaFiles(dir);
		String[] reportCriteria = new String[reportCriteriaFiles.length];
		for (int i = 0; i < reportCriteriaFiles.length; i++) {
			try {
				File reportFile = reportCriteriaFiles[i];
				StringBuffer reportCriteriaSB = FileUtil.readFile(reportFile, false);
				if (reportCriteriaSB != null) {
					reportCriteria[i] = reportCriteriaSB.toString();
				}
			} catch (Exception ex) {
				throw new ReportServiceException(ex);
			}
		}
		return reportCriteria;
	}

	/**
	 * Builds the path with "/" rather than ConfigMgr.FILE_SEP, then applies the same containment
	 * check. Returns null when readFile returns null. Any exception, including a rejected id, is
	 * wrapped in ReportServiceException.
	 */
	public String getReport(String reportName) throws ReportServiceException {
		String reportCriteria = null;
		try {
			File reportFile = new File(dir + "/" + reportName + ".xml");
			checkReportFileLocation(dir + "/", reportFile, reportName);
			StringBuffer reportCriteriaSB = FileUtil.readFile(reportFile, false);
			if (reportCriteriaSB != null) {
				reportCriteria = reportCriteriaSB.toString();
			}
			return reportCriteria;
		} catch (Exception ex) {
			throw new ReportServiceException(ex);
		}
	}

	/**
	 * Synchronized, so one query runs at a time per service instance. On any failure the query
	 * text itself is returned in place of the CSV result, and the error is only logged.
	 */
	public synchronized String query2csv(String query, int limit, TimeZone timeZone) {
		String result = null;
		try {
			ReportServiceDAO reportSvcDAO =
				DaoFactory.getDefaultDaoFactory().getReportServiceDAO();
			result = reportSvcDAO.executeQuery(query, limit, timeZone);
		} catch (Exception e) {
			result = query;
			log.error(e);
			log.error("ERROR in query: " + query + "; Time Zone " + timeZone);
		}
		return result;
	}

	public int getHighWaterMarkReportRecordLimit() {
		return highWaterMarkReportRecordLimit;
	}

	public void setHighWaterMarkReportRecordLimit(int recordLimit) {
		highWaterMarkReportRecordLimit = recordLimit;
	}

	public long getHighWaterMarkReportMaxProcDuration() {
		return highWaterMarkReportMaxProcDuration;
	}

	public void setHighWaterMarkReportMaxProcDuration(long highWaterMarkReportMaxProcDuration) {
		this.highWaterMarkReportMaxProcDuration = highWaterMarkReportMaxProcDuration;
	}

	/**
	 * Looks up the entry for the current caller's login id.
	 */
	private HighWaterMarkReport getHwmReport() {
		return getHwmReport(getLoginID());
	}

	private HighWaterMarkReport getHwmReport(String userId) {
		return (HighWaterMarkReport)hwmReports.get(userId);
	}

	public void stopHighWaterMarkReport() {
		stopHighWaterMarkReport(getLoginID());
	}

	/**
	 * First asks the worker to stop through the report's stop flag and waits up to 60 seconds. An
	 * interrupt during the wait falls through to the same liveness check. If the worker is still
	 * alive it is stopped forcibly, given a cancellation exception and a completion time, and a
	 * completion-message notification is broadcast so ReportServiceListener releases its permit.
	 * The worker reference is cleared in both cases; the entry stays in the map.
	 */
	private void stopHighWaterMarkReport(String userID) {
		if (isHighWaterMarkReportInProgress(userID)) {
			HighWaterMarkReport report = getHwmReport(userID);
			try {
			    report.setStop(true);
			    report.getWorker().join(60000);
			} catch (InterruptedException ignored) {
			}
			// If we got past the join, but the worker thread is still alive, kill it
			if (isHighWaterMarkReportInProgress(userID)) {
				report.getWorker().stop();
				EngineMessage msg = new EngineMessage(getHighWaterMarkReportCancelledMessageId(), getLoginID());
				report.setException(new ReportServiceException(msg));
				report.setReportCompletionTime(new Date());
				// send notification so we have a hwmSemaphore.release
				msg = new EngineMessage(getHighWaterMarkReportCompletionMessageId());
				broadcast(5, msg, null, report.getUserId());
			}
			// Null out the worker
			report.setWorker(null);
		}
	}

	/**
	 * Holds the map lock for the whole loop. stopHighWaterMarkReport only reads the map, so the
	 * iterator stays valid. Each user may take up to 60 seconds, and other threads using
	 * hwmReports wait meanwhile.
	 */
	private void stopInProgressHWMReports() {
		Set s = hwmReports.keySet();
		synchronized (hwmReports) {
			Iterator itor = s.iterator();
			while (itor.hasNext()) {
				String user = (String) itor.next();
				stopHighWaterMarkReport(user);
			}
		}
	}

	/**
	 * Message ids are overridable so a subclass can use its own keys. The listener compares
	 * incoming ids with the completion and cancellation ids, so overrides must match the ids
	 * actually broadcast.
	 */
	protected String getHighWaterMarkReportCompletionMessageId() {
		return "CRPT012I";
	}

	protected String getHighWaterMarkReportProgressUpdatedMessageId() {
		return "CRPT015I";
	}

	protected String getHighWaterMarkReportCancelledMessageId() {
		return "CRPT014E";
	}

	protected String getHighWaterMarkInProgressMessageId() {
		return "CRPT013E";
	}

	protected String getHighWaterMarkAtLimitMessageId() {
		return "CRPT018E";
	}

	protected String getHighWaterMarkDateRangeTooShortMessageId() {
		return "CRPT020E";
	}

	/**
	 * Requires an entry for userId. getHwmReport returns null for an unknown user, and the call
	 * then fails.
	 */
	protected boolean isStopHighWaterMarkReportRequested(String userId) {
			HighWaterMarkReport report = getHwmReport(userId);
			return report.isStop();
	}

	public boolean isHighWaterMarkReportInProgress() {
		return isHighWaterMarkReportInProgress(getLoginID());
	}

	/**
	 * A finished or stopped job keeps its entry but has a dead or null worker, so it counts as not
	 * in progress.
	 */
	public boolean isHighWaterMarkReportInProgress(String userID) {
		HighWaterMarkReport highWaterMarkReport = getHwmReport(userID);
		return highWaterMarkReport != null &&
			highWaterMarkReport.getWorker() != null &&
			highWaterMarkReport.getWorker().isAlive();
	}

	/**
	 * Gives the last job's results for the caller even after it has finished, and null once
	 * cleared or if none was run.
	 */
	public HashMap getHighWaterMarkReportResults() {
		HighWaterMarkReport report = (HighWaterMarkReport) hwmReports.get(getLoginID());
		return report == null ? null : report.getResults();
	}

	/**
	 * Returns the live synchronized map itself, keyed by login id, not a copy.
	 */
	public Map getAllHighWaterMarkReportResults() {
		return hwmReports;
	}

	/**
	 * Returns 0 when the caller has no stored report.
	 */
	public int getHighWaterMarkReportLimit() {
		HighWaterMarkReport report  = getHwmReport();
		return report == null ? 0 : report.getLimit();
	}

	public Date getHighWaterMarkReportStart() {
		HighWaterMarkReport report  = getHwmReport();
		return report == null ? null : report.getStart();
	}

	public Date getHighWaterMarkReportEnd() {
		HighWaterMarkReport report  = getHwmReport();
		return report == null ? null : report.getEnd();
	}

	public ReportServiceException getHighWaterMarkReportException() {
		HighWaterMarkReport report  = getHwmReport();
		return report == null ? null : report.getException();
	}

	/**
	 * Splits the comma list and trims each name, so "a, b" becomes ["a","b"] and an empty string
	 * gives one empty name. The range is a fixed span of one calendar year. The maximum duration
	 * comes from configuration and the name is UNKNOWN.
	 */
	public void doHighWaterMarkReport(int limit, String servers)
	throws ReportServiceException {
		// split the comma-separated list of server names
		ArrayList serverList = new ArrayList();
		String [] names = servers.split(",");
		for (int i = 0; i < names.length; i++)
			serverList.add(names[i].trim());

		Calendar cal = Calendar.getInstance();

		// Clearing first makes every field not set below zero, including milliseconds.
		// Calendar.getInstance uses the default time zone.
		cal.clear();
		cal.set(2005, Calendar.JANUARY, 1, 0, 0, 0);
		Date start = cal.getTime();

		cal.set(2006, Calendar.JANUARY, 1, 0, 0, 0);
		Date end = cal.getTime();

		doHighWaterMarkReport(serverList, start, end, limit,
				getHighWaterMarkReportMaxProcDuration(),UNKNOWN);
	}

	/**
	 * Checks run in this order: this user has no job running, the range reaches maxProcDuration,
	 * then a permit is taken. For example, a one-hour range against 7200000 is rejected before any
	 * permit is taken. The permit stays held until the listener sees a completion or cancellation
	 * notification.
	 */
	public void doHighWaterMarkReport(ArrayList servers, Date start, Date end, int limit, long maxProcDuration, String rptName)
	throws ReportServiceException {
		log.debug("HWM report initiated by user: " + getLoginID() + "  start=" +  start + "  end=" + end + "  limit=" + limit + "  maxProcDuration=" + maxProcDuration);
		if (isHighWaterMarkReportInProgress()) {
			log.debug("User already had HWM report in progress");
			throw new ReportServiceException(new EngineMessage(getHighWaterMarkInProgressMessageId()));
		}
		// Timerange must be greater than max proc duration specified
		long reportDuration = end.getTime() - start.getTime();
		if (reportDuration < maxProcDuration) {
			log.debug("User specified time range shorter than max proc duration specified.  Max proc dur=" + maxProcDuration);
			throw new ReportServiceException(new EngineMessage(getHighWaterMarkDateRangeTooShortMessageId()));
		}
		try {
			log.debug("Attempting to get hwmReportSemphore");
			// attempt(0) does not wait. When all permits are held, the request fails at once with
			// the at-limit message.
			if (!hwmReportSemaphore.attempt(0)) {
				log.debug("Couldn't get the hwmReportSemaphore");
				throw new ReportServiceException(new EngineMessage(getHighWaterMarkAtLimitMessageId()));
			}
			log.debug("Got the hwmReportSemaphore");
		} catch (ReportServiceException e) {
			throw e;
		} catch (InterruptedException e) {
			log.error("Exception thrown attempting to acquire FIFOSemaphore: " + e);
			throw new ReportServiceException(e);
		}
		HighWaterMarkReport report =
			new HighWaterMarkReport(getLoginID(), servers, start, end, limit, maxProcDuration, rptName);
		// NOTE: we do not want to remove when reports complete, because we
		// still want results available after a report finishes
		hwmReports.put(getLoginID(), report);
		HighWaterMarkReportWorker worker = getHighWaterMarkReportWorker(this, report);
		report.setWorker(worker);
		// 5 equals Thread.NORM_PRIORITY. The thread name is the service id.
		worker.setPriority(5);
		worker.setName(getServiceId());
		worker.start();
	}

	/**
	 * Factory hook through which a subclass can supply its own worker.
	 */
	protected HighWaterMarkReportWorker getHighWaterMarkReportWorker(ReportService reportService, HighWaterMarkReport report) {
		return new HighWaterMarkReportWorker(reportService, report);
	}

	/**
	 * Removes only the caller's entry; the result and status getters then return null or 0.
	 */
	public void clearHighWaterMarkReportResults() throws ReportServiceException {

		hwmReports.remove(getLoginID());
	}

	public Date getHighWaterMarkReportInitiationTime() {

		HighWaterMarkReport report = getHwmReport();
		return report == null ? null : report.getReportInitiationTime();
	}

	public Date getHighWaterMarkReportCompletionTime() {

		HighWaterMarkReport report = getHwmReport();
		return report == null ? null : report.getReportCompletionTime();
	}

	// getters and setters for base properties
	public int getHighWaterMarkReportConcurrentReports() {
		return highWaterMarkReportConcurrentReports;
	}

	public void setHighWaterMarkReportConcurrentReports(int count) {
		highWaterMarkReportConcurrentReports = count;
	}

	/**
	 * In each criteria bean, index 2 of the "servergroups-Equals" list holds comma-separated group
	 * ids. The deleted id is removed, for example "g1,g2,g3" minus g2 gives "g1,g3". If no ids
	 * remain, the key itself is dropped. A changed report is saved through updateReport, which
	 * also audits and broadcasts. The first exception stops the loop and is only logged.
	 */
	public void updateReportsForServerGroupDelete(String serverGroupID)
	{
		try{
				String reports[] = getReports();

				for (int i=0; i < reports.length; i++)
				{
					String rep = reports[i];
					Object ro = CCObject.getBeanFromXML(rep);

					if (ro instanceof CCReportBean)
					{
						CCReportBean repBean = (CCReportBean)ro;
						Map repValues = repBean.getValues();
						
						// get the value for "servergroups-Equals"
						List xmlIds      = (ArrayList)repValues.get("servergroups-Equals");
						
						String newGroups = new String();
						boolean changeReport = false;
						int numServerGroups = 0;
						
						// Only lists with an element at index 2 are processed; shorter lists are
						// skipped.
						if (xmlIds != null && xmlIds.size() > 2)
						{
							String[] selnodes = ((String)xmlIds.get(2)).split(",");
							for (int j=0; j < selnodes.length; j++)
							{
								if (!serverGroupID.equals(selnodes[j]))
								{
									// The count of ids kept decides the separator, so removing g1
									// from "g1,g2" gives "g2" with no leading comma.
									if (numServerGroups != 0)
										newGroups += ",";

									newGroups += selnodes[j];
									numServerGroups++;

								}
								else
									changeReport = true;
							}

							if (changeReport)
							{

								if (numServerGroups == 0)
									repValues.remove("servergroups-Equals");
								else
									xmlIds.set(2,newGroups);

								repBean.setValues(repValues);

								String xml = CCObject.getXMLFromBean(repBean);

								updateReport(repBean.getId(),xml);
							}
						}
					}
			}
		}catch(Exception e)
		{
			log.error("Error while trying to update server groups in Report Criteria");
		}
	}

	/**
	 * Throws CCTR013E when configDir is not a directory; otherwise lists only the files ending in
	 * ".xml".
	 */
	protected File[] getReportCriteriaFiles(String configDir) throws ReportServiceException {
        File rootFile = new File(configDir);
        if (!rootFile.isDirectory())
        	throw new ReportServiceException(new EngineMessage("CCTR013E", configDir));

        File[] filesArray = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
        return filesArray;
	}

	/**
	 * The MBean name is the service id.
	 */
	public String getName() {
		return getServiceId();
	}

	public String getServiceId() {
		return serviceId == null ? "ReportService" : serviceId;
	}

	/**
	 * Steps run in this order: base start, registration in SCCAgentContext, then dir. Next the XML
	 * is parsed, and the semaphore is sized from the parsed concurrency before listeners attach.
	 * Any failure, including a NumberFormatException from a bad number, destroys the service and
	 * is wrapped as CRPT005E.
	 */
	protected void startService(String xml) throws Exception {
		super.startService(xml);

		SCCAgentContext.setReportService(this);

		ConfigMgr configMgr = ConfigMgr.getInstance();
		dir = configMgr.getReportServiceDirectoryName();

		try {
			parseConfigXML(xml);
			hwmReportSemaphore = new FIFOSemaphore(getHighWaterMarkReportConcurrentReports());
			setupListenerSupport();
		} catch (Throwable e) {
			destroyService();
			throw new ReportServiceException(new EngineMessage("CRPT005E"), e);
		}
	}

	/**
	 * Listeners are removed before running jobs are stopped. Notifications broadcast while
	 * stopping those jobs therefore reach neither the rule service nor the permit-releasing
	 * listener.
	 */
	protected void stopService() {
		teardownListenerSupport();
		stopInProgressHWMReports();
		super.stopService();
	}

	/**
	 * Also called from startService on failure. An error while unregistering the MBean is logged
	 * so that super.destroyService still runs.
	 */
	protected void destroyService() {
		stopService();
		try {
			this.getServer().unregisterMBean(jmxObjectName);
		} catch(Exception e) {
			log.error(e);
		}
		super.destroyService();
	}

	/** Allow subclass to generate notifications.
	 */
	protected void broadcast(int eventType, Message message, String objectId, String userId) {
		// The message key becomes the notification's message id, which ReportServiceListener
		// compares. The object and user ids are left unset when null.
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType(Integer.toString(eventType));
		notif.setObjectType("Report");
		if (objectId != null)
			notif.setObjectId(objectId);
		if (userId != null)
			notif.setUserID(userId);
		notif.setNodeId("CCEngineService");
		notif.setNodeType("0");
		notif.setMsgId(message.getKey());
		notif.setShortText(message.getMessage());
		eventBroadCaster.sendNotification(notif);
		}

	/** Allow subclass to generate notifications.
	 */
	protected void broadcast(int eventType, Message message, String id) {
		// Sends with no user id.
		broadcast(eventType, message, id, null);
	}

	/** Allow subclass to override "listener" used to receive notifications.
	 */
	protected NotificationListener getListener() {
		// Notifications are forwarded to the rule service taken from SCCAgentContext.
		return SCCAgentContext.getRuleService();
	}

	/** Establishes notification listeners for this instance.
	 */
	private void setupListenerSupport() {

		// forward notifications to the rule service
		eventBroadCaster.addNotificationListener(getListener(), null, null);

		// listen for relevant notifications - relinquish Semaphores as needed
		eventBroadCaster.addNotificationListener(reportServiceListener, null, null);

	}

	/** Removes all listeners for this instance.
	 */
	private void teardownListenerSupport() {

		// Both removals share one try. If the first listener is not registered, the second removal
		// is skipped.
		try {
			eventBroadCaster.removeNotificationListener(getListener());
			eventBroadCaster.removeNotificationListener(reportServiceListener);
		} catch (ListenerNotFoundException ignored) {
		}

	}

	private String getStringValue(CachedXPathHelper xpathHelper, String xml, String key,
			String defaultValue)
	throws ReportServiceException {
		// If the value is missing and there is no default, CRPT001E marks a required key. If it is
		// missing and a default exists, the default is returned. A blank value is always rejected
		// with CRPT003E, even when a default exists, so "  " for hwmReportRecordLimit fails
		// instead of becoming 50000.
		String string = xpathHelper.getStringVal(key);
		if (string == null) {
			if (defaultValue == null) {
				// string should not ever be null for required parameters
				throw new ReportServiceException(new EngineMessage("CRPT001E", key, xml));
			} else {
				return defaultValue;
			}
		} else if (0 == string.trim().length()) {
			// string should not be blank for required parameters
			throw new ReportServiceException(new EngineMessage("CRPT003E", key, xml));
		}
		return string;
	}

	/**
	 *
	 * @param xml  the XML configuration string for this service.
	 */
	private void parseConfigXML(String xml)
	throws ReportServiceException, SCCException {
		// use the CachedXPathHelper class to get key values
		Document configuration = null;
		try {
			// A parse failure becomes SCCException. A null document becomes CRPT002E.
			configuration = XMLUtil.getDocument(xml);
		} catch (ComponentException ex) {
			throw new SCCException(ex);
		}
		if (null == configuration)
			throw new ReportServiceException(new EngineMessage("CRPT002E", xml));
		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

		// serviceId and serviceType have no default, so both are required.
		this.serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
		this.serviceType = getStringValue(xpathHelper, xml, "/service/serviceType", null);


		String s = getStringValue(xpathHelper, xml, "/service/hwmReportRecordLimit",
				Integer.toString(DEFAULT_HWM_REPORT_RECORD_LIMIT));
		this.highWaterMarkReportRecordLimit = Integer.parseInt(s);

		s = getStringValue(xpathHelper, xml, "/service/hwmReportMaxProcDuration",
				Long.toString(DEFAULT_HWM_REPORT_MAX_PROC_DURATION));
		this.highWaterMarkReportMaxProcDuration = Long.parseLong(s);

		// The default is formatted with Long.toString but read back with Integer.parseInt; the
		// value fits an int.
		s = getStringValue(xpathHelper, xml, "/service/hwmConcurrentReports",
				Long.toString(DEFAULT_HWM_CONCURRENT_REPORTS));
		this.highWaterMarkReportConcurrentReports = Integer.parseInt(s);
	}

	/**
	 * Returns UNKNOWN when the context checker is absent, returns null or throws. All such callers
	 * therefore share the "unknown" slot in hwmReports.
	 */
	public String getLoginID()
	{
		String userID=UNKNOWN;
		try {
			if(null != SCCAgentContext.getSccContextChecker())
			{
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if(null==userID)
					userID=UNKNOWN;
			}
		}catch(Exception e) {
			log.error(e);
		}
		return userID;
	}

	/**
	 * An inner class, so the message-id methods it calls are those of the enclosing service. Each
	 * matching notification releases one permit. Permit counts stay balanced only if each started
	 * job produces one such notification. Events that are not SCCNotification are ignored.
	 */
	class ReportServiceListener implements NotificationListener {

		private ReportService reportService;

		public ReportServiceListener(ReportService reportService) {
			this.reportService = reportService;
		}

		public void handleNotification(Notification event, Object arg1) {

			if (event instanceof SCCNotification) {
				SCCNotification notif = (SCCNotification)event;

				// release the report thread semaphore when a HWM report is cancelled
                if (notif.getMessageId().equals(getHighWaterMarkReportCancelledMessageId())) {
                	reportService.hwmReportSemaphore.release();
                	log.debug("HWM report semaphore released.  Report cancelled for " + notif.getUserID());
				}

                // release the report thread semaphore when a HWM report finishes
                if (notif.getMessageId().equals(getHighWaterMarkReportCompletionMessageId())) {
                	reportService.hwmReportSemaphore.release();
                	log.debug("HWM report semaphore released.  Report completed for " + notif.getUserID());
                }
			}
		}
	}

	/**
	 * Adds a report's id each time serverGroupID appears in index 2 of its "servergroups-Equals"
	 * list, so duplicates in a list give duplicate ids. Unlike the update method, any failure is
	 * rethrown as IllegalStateException.
	 */
	public List getReferencesToServerGroup(String serverGroupID)
	{
		List ids = new ArrayList();
		
		try{
				String reports[] = getReports();

				for (int i=0; i < reports.length; i++)
				{
					String rep = reports[i];
					Object ro = CCObject.getBeanFromXML(rep);

					if (ro instanceof CCReportBean)
					{
						CCReportBean repBean = (CCReportBean)ro;
						Map repValues = repBean.getValues();
						
						// get the value for "servergroups-Equals"
						List xmlIds      = (ArrayList)repValues.get("servergroups-Equals");
						
						String newGroups = new String();
						boolean changeReport = false;
						int numServerGroups = 0;
						
						if (xmlIds != null && xmlIds.size() > 2)
						{
							String[] selnodes = ((String)xmlIds.get(2)).split(",");
							for (int j=0; j < selnodes.length; j++)
							{
								
								if (!serverGroupID.equals(selnodes[j]))
								{
									if (j != 0)
										newGroups += ",";

									newGroups += selnodes[j];
									numServerGroups++;
								}
								else
									ids.add(repBean.getId());
							}
						}
					}
			}
		}catch(Exception e)
		{
			log.error("Error while trying to get list of Reports referenced by server group" + serverGroupID);
			throw new IllegalStateException("Unable to determine reports referencing server group " + serverGroupID, e);
		}
      return ids;
	}
	
	/**
	 * Polls every 5 seconds with no timeout until the web module reports it is initialized. It
	 * then sets the caller's time zone on the DateTimePreference from getInstance before building
	 * the data.
	 */
	public String getConfigObjectReportData(Map searchVals, int rowLimit, TimeZone timeZone)
		throws ReportServiceException {
		// wait for initialization of web module before returning data.
		while (!SCCAgent.getInstance().isWebInitialized()) {
			try {
				Thread.sleep(5000);
			} catch (Exception ignore) { }
		}
		DateTimePreference dateTimePreference = DateTimePreference.getInstance();
		dateTimePreference.setTimeZone(timeZone);
		StringBuilder results = NodeConfigReportUtils.createReportData(searchVals, dateTimePreference, rowLimit);
		return results.toString();
	}
	
	/**
	 * fixQuery runs outside the try, so its exceptions reach the caller unwrapped. Exceptions
	 * inside the try are wrapped, including a null repType. The type stays 0 unless repType is one
	 * of the two route names. An empty or null result gives "".
	 */
	public String getFileGatewayReport(String query, int limit, TimeZone timeZone, ArrayList orderFields, ArrayList sortDirection, String repType, ArrayList filterList)
		throws SQLException, ReportServiceException {
		
		
		query = SCCAgent.fixQuery(query);
		try {
			List<SCCNotification> result = DaoFactory.getDefaultDaoFactory().getReportServiceDAO().retrieveFGEvents(query, limit, timeZone, orderFields, sortDirection);
		
			if (result != null && result.size() > 0) {
				int type = 0;
				if(repType.equals("sfgRouteProducer")){
					type = FileGatewayReportUtil.TYPE_PRODUCER_REPORT;
				}else if(repType.equals("sfgRouteConsumer")){
					type = FileGatewayReportUtil.TYPE_CONSUMER_REPORT;
				}
				FileGatewayReportUtil fg = new FileGatewayReportUtil(result, timeZone, orderFields, sortDirection, type, filterList);
				return fg.getOutput();
			}
		}catch(Exception e){
			throw new ReportServiceException(e);
		}
		return "";
	}
}
