/*
 * Stores report criteria as XML in a report table, and for each successful create, update or
 * delete sends a JMX notification and writes an audit entry. It runs ordinary reports through
 * CCReport, and it runs per-user "high water mark" reports on background worker threads. Those
 * reports are kept in a synchronized map keyed by login id, and a FIFO semaphore limits how many
 * run at once. The semaphore is taken when a report starts and is released by
 * ReportServiceListener when a completion or cancellation notification is broadcast. Cluster
 * events call the same create, update and delete paths with clusterEvent set, so the table is not
 * written twice. On start, files from the configuration directory are migrated into the table,
 * then the service XML is parsed, the semaphore is sized and the listeners are registered, in that
 * order.
 */
package com.obbenor.scc.agent.services.report;

import EDU.oswego.cs.dl.util.concurrent.FIFOSemaphore;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.RunReportListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Report;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.ReportTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.general.ReportServiceDAO;
import com.obbenor.scc.client.gui.node.config.NodeConfigReportUtils;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.ReportsTierBehavior;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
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

public class ReportService
        extends AbstractServiceImpl
        implements ReportServiceMBean, ConfigurationChangedListener
{
    /**
     * Page size for the File Gateway report query. It defaults to 10000 and is replaced by the
     * JDBC_DRIVER_MAX_ROWS system property when that property holds a valid integer.
     */
    private static int JDBC_DRIVER_ROW_LIMIT = 10000;

    private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
    static String JDBC_DRIVER_MAX_ROWS = null;

    /**
     * Runs once at class load. For example, -DJDBC_DRIVER_MAX_ROWS=5000 gives 5000, while an empty
     * or non-numeric value such as "abc" keeps 10000 because the NumberFormatException is
     * swallowed.
     */
    static
    {
        JDBC_DRIVER_MAX_ROWS = System.getProperty("JDBC_DRIVER_MAX_ROWS");
        try
        {
            if ((JDBC_DRIVER_MAX_ROWS != null) && (!JDBC_DRIVER_MAX_ROWS.isEmpty())) {
                JDBC_DRIVER_ROW_LIMIT = Integer.valueOf(JDBC_DRIVER_MAX_ROWS).intValue();
            }
        }
        catch (NumberFormatException e) {}
    }

    /**
     * Fallback login id, used when no user can be found, and also the report name given to high
     * water mark reports started through the comma-list entry point.
     */
    public static final String UNKNOWN = "unknown";
    /**
     * Defaults for the configuration values read in parseConfigXML; parseConfigXML uses matching
     * string literals, not these constants. 7200000 ms is two hours, and one concurrent report
     * means a single high water mark report can run across all users at a time.
     */
    public static final int DEFAULT_HWM_REPORT_RECORD_LIMIT = 50000;
    public static final int DEFAULT_HWM_REPORT_MAX_PROC_DURATION = 7200000;
    public static final int DEFAULT_HWM_CONCURRENT_REPORTS = 1;
    public static final int DEFAULT_REPORT_RECORD_LIMIT = 5000;
    public static final int DEFAULT_REPORT_RECORD_READ_LIMIT = 100000;
    /**
     * Required value from /service/serviceId; until the configuration is parsed it is null and
     * getServiceId falls back to "ReportService".
     */
    private String serviceId = null;

    private String serviceType = null;

    /**
     * These limits stay zero until parseConfigXML fills them during startService; the setters can
     * change them later.
     */
    private int highWaterMarkReportRecordLimit;

    private long highWaterMarkReportMaxProcDuration;

    private int highWaterMarkReportConcurrentReports;

    private int reportRecordLimit;

    private int reportRecordReadLimit;

    /**
     * Singleton adapter over the report table; every criteria read and write goes through it.
     */
    private ReportTableAdapter reportTableAdapter;

    /**
     * One HighWaterMarkReport per login id. A user's new report replaces the previous entry, so
     * results stay readable until the next run or until clearHighWaterMarkReportResults is called.
     */
    private Map hwmReports = Collections.synchronizedMap(new HashMap());

    /**
     * Created in startService with the configured concurrency count. It is acquired without
     * waiting in doHighWaterMarkReport and released only by ReportServiceListener.
     */
    private FIFOSemaphore hwmReportSemaphore;

    /**
     * Delivers every notification built in broadcast to the rule service and to
     * reportServiceListener once setupListenerSupport has run.
     */
    private NotificationBroadcaster eventBroadCaster = new EventBroadcaster();

    private NotificationListener reportServiceListener = new ReportServiceListener(this);

    /**
     * Configuration directory read by the file-system migration; it is set in startService before
     * migration starts.
     */
    protected String dir;

    private static final Logger log = Logger.Factory.getLogger(ReportService.class);

    /**
     * Registers this object for configuration changes, and registers a second listener that
     * answers run-report requests from the cluster.
     */
    public ReportService()
    {
        this.reportTableAdapter = ReportTableAdapter.getInstance();

        EngineClusterEventMonitor.getInstance().addListener(this);
        EngineClusterEventMonitor.getInstance().addListener(new RunReportListener()
        {
            public void onRunReport(ClusterEvent e)
            {
                // Only an active controller answers the request. Otherwise the event is neither
                // given a response nor committed here.
                if (Controller.getInstance().isActive())
                {
                    Report report = (Report) e.getChangedEntity();

                    ControlCenterUser user = e.getCreatedBy();
                    String submitter = user.getName();
                    try
                    {
                        // runReport reports most failures as a "CognosReportError:" string, so
                        // only a ReportServiceException from reading the criteria reaches the
                        // catch below. The catch sets an error string with the same prefix.
                        e.setResponse(ReportService.this.runReport(report.getName(), submitter));
                    }
                    catch (ReportServiceException e1)
                    {
                        e.setResponse("CognosReportError: Encountered error while running report " + e1.getMessage());
                    }
                    // Commits after both the success path and the error path, so the requester
                    // receives whichever response was set.
                    e.commit();
                }
            }
        });
    }

    public void createReport(String id, String xml)
            throws ReportServiceException
    {
        createReport(id, xml, false);
    }

    /**
     * When clusterEvent is true the table is not written; only the notification and the audit
     * entry are produced, as onConfigurationChanged does for changes from other cluster members.
     */
    public void createReport(String id, String xml, boolean clusterEvent)
            throws ReportServiceException
    {
        if (!clusterEvent) {
            Report stored;
            try
            {
                stored = this.reportTableAdapter.create(xml);
            }
            catch (SCCException e)
            {
                throw new ReportServiceException(new EngineMessage("CCTR019E"), e);
            }
            // nothing is stored for a definition that is not a report or whose id exists already
            if (stored == null)
                throw new ReportServiceException(new EngineMessage("CCTR019E"));
        }
        EngineMessage engineMessage = new EngineMessage("CRPT008E", id);
        // Event type 12 is used by create, update and delete alike, each with its own message id,
        // so listeners tell the three apart by message id.
        broadcast(12, engineMessage, id);
        // The audit entry records no previous value and the new XML as the current value.
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.REPORT, id, OperationTypes.CREATE, "CRPT008E", engineMessage.getMessage(), null, xml);
    }

    public void updateReport(String id, String xml)
            throws ReportServiceException
    {
        updateReport(id, xml, false);
    }

    public void updateReport(String id, String xml, boolean clusterEvent)
            throws ReportServiceException
    {
        // The old XML is read before the update so the audit entry can hold both the old and the
        // new criteria.
        String oldXml = getReport(id);
        if (!clusterEvent) {
            try
            {
                // Any failure, not only SCCException, is wrapped as CCTR019E.
                this.reportTableAdapter.update(xml);
            }
            catch (Exception e)
            {
                throw new ReportServiceException(new EngineMessage("CCTR019E"), e);
            }
        }
        EngineMessage engineMessage = new EngineMessage("CRPT006E", id);
        broadcast(12, engineMessage, id);

        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.REPORT, id, OperationTypes.UPDATE, "CRPT006E", engineMessage.getMessage(), oldXml, xml);
    }

    public void deleteReport(String id)
            throws ReportServiceException
    {
        deleteReport(id, false);
    }

    public void deleteReport(String id, boolean clusterEvent)
            throws ReportServiceException
    {
        // The current XML is kept so the audit entry records what was deleted.
        String rep = getReport(id);
        try
        {
            // A criteria set still used by a scheduled report cannot be removed. The CRPT009E
            // exception thrown here is caught below and rewrapped, so callers receive it as the
            // cause of a new ReportServiceException.
            if (SCCAgentContext.getScheduledReportService() != null)
            {
                boolean anyReference = SCCAgentContext.getScheduledReportService().reportCriteriaReferencedByScheduledReports(id);
                if (anyReference)
                {
                    EngineMessage engineMessage = new EngineMessage("CRPT009E");
                    throw new ReportServiceException(engineMessage);
                }
            }
            if (!clusterEvent) {
                this.reportTableAdapter.delete(id);
            }
        }
        catch (Exception ex)
        {
            throw new ReportServiceException(ex);
        }
        EngineMessage engineMessage = new EngineMessage("CRPT007E", id);
        broadcast(12, engineMessage, id);

        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.REPORT, id, OperationTypes.DELETE, "CRPT007E", engineMessage.getMessage(), rep, null);
    }

    /**
     * Copies the adapter's list of XML strings into an array; an empty table gives an empty array.
     */
    public String[] getReports()
            throws ReportServiceException
    {
        List<String> reportCriteriaFiles = this.reportTableAdapter.findAll();
        String[] reportCriteria = new String[reportCriteriaFiles.size()];
        for (int i = 0; i < reportCriteriaFiles.size(); i++) {
            reportCriteria[i] = reportCriteriaFiles.get(i);
        }
        return reportCriteria;
    }

    /**
     * Reads every .xml file in the configuration directory. A slot stays null when
     * FileUtil.readFile returns null, and the first read error aborts the whole scan.
     */
    private String[] getReportsFromFileSystem()
            throws ReportServiceException
    {
        File[] reportCriteriaFiles = getReportCriteriaFilesFromFileSystem(this.dir);
        String[] reportCriteria = new String[reportCriteriaFiles.length];
        for (int i = 0; i < reportCriteriaFiles.length; i++) {
            try
            {
                File reportFile = reportCriteriaFiles[i];
                StringBuffer reportCriteriaSB = FileUtil.readFile(reportFile, false);
                if (reportCriteriaSB != null) {
                    reportCriteria[i] = reportCriteriaSB.toString();
                }
            }
            catch (Exception ex)
            {
                throw new ReportServiceException(ex);
            }
        }
        return reportCriteria;
    }

    public String getReport(String reportName)
            throws ReportServiceException
    {
        String reportCriteria = null;
        try
        {
            // Looks up by name; the result of a name with no row is whatever the adapter returns,
            // and onConfigurationChanged treats null as "not stored yet".
            reportCriteria = this.reportTableAdapter.findXmlByName(reportName);
        }
        catch (Exception ex)
        {
            throw new ReportServiceException(ex);
        }
        return reportCriteria;
    }

    /**
     * Returns the report URL on success and a "CognosReportError:" string on failure, instead of
     * throwing. Only a failure while reading the criteria escapes as an exception.
     */
    public String runReport(String reportName, String user)
            throws ReportServiceException
    {
        String reportXml = getReport(reportName);
        Object ro = getBeanFromXML(reportXml);
        // getBeanFromXML returns "" on any failure, so unreadable criteria end up at the "Not a
        // valid Report" string at the bottom.
        if ((ro instanceof CCReportBean))
        {
            CCReportBean reportBean = (CCReportBean)ro;
            // High water mark reports run through doHighWaterMarkReport on a worker thread, so
            // this path turns them away.
            if (reportBean.getAttribute("reporttype").equals("highwatermark")) {
                return "CognosReportError: This report cannot be run from Web Client...";
            }
            ReportsTierBehavior behavior = new ReportsEngineTierBehavior();
            try
            {
                CCReport rpt = new CCReport();
                rpt.setReportsTierBehavior(behavior);
                rpt.setEngineTier(false);
                Map values = reportBean.getValues();
                // The caller's user name is added to the bean's value map under _webuser before
                // the report is prepared.
                values.put("_webuser", user);
                rpt.prepareCognosReport(values);
                rpt.runCognosReport();
                return rpt.getCognosReportURL();
            }
            catch (Throwable e)
            {
                return "CognosReportError: Encountered error while running report " + e;
            }
        }
        return "CognosReportError: Not a valid Report";
    }

    /**
     * Decodes the first object in a java.beans XML document. On any exception it returns "" rather
     * than null.
     */
    public static final Object getBeanFromXML(String xml)
    {
        File temp = null;
        XMLDecoder d = null;
        try
        {
            // The XML is written to a rep-*.xml temporary file in the working directory so
            // CCObject.checkReportBeanXML can inspect it before XMLDecoder reads the same file.
            temp = File.createTempFile("rep-", ".xml", new File("."));

            FileUtil.writeToFileWithOutUsingTempFiles(temp, xml);
            CCObject.checkReportBeanXML(temp);

            d = new XMLDecoder(new BufferedInputStream(new FileInputStream(temp)));
            Object result = d.readObject();

            return result;
        }
        catch (Exception ex) {}
        finally
        {
            if (d != null) {
                d.close();
            }
            if (temp != null) {
                temp.delete();
            }
        }
        return "";
    }

    /**
     * Synchronized, so only one query per service instance runs at a time. On failure it returns
     * the query text itself instead of result data and logs the error with the time zone.
     */
    public synchronized String query2csv(String query, int limit, TimeZone timeZone)
    {
        String result = null;
        try
        {
            ReportServiceDAO reportSvcDAO = DaoFactory.getDefaultDaoFactory().getReportServiceDAO();
            result = reportSvcDAO.executeQuery(query, limit, timeZone);
        }
        catch (Exception e)
        {
            result = query;
            log.error(e);
            log.error("ERROR in query: " + query + "; Time Zone " + timeZone);
        }
        return result;
    }

    public int getHighWaterMarkReportRecordLimit()
    {
        return this.highWaterMarkReportRecordLimit;
    }

    public void setHighWaterMarkReportRecordLimit(int recordLimit)
    {
        this.highWaterMarkReportRecordLimit = recordLimit;
    }

    public long getHighWaterMarkReportMaxProcDuration()
    {
        return this.highWaterMarkReportMaxProcDuration;
    }

    public void setHighWaterMarkReportMaxProcDuration(long highWaterMarkReportMaxProcDuration)
    {
        this.highWaterMarkReportMaxProcDuration = highWaterMarkReportMaxProcDuration;
    }

    private HighWaterMarkReport getHwmReport()
    {
        return getHwmReport(getLoginID());
    }

    private HighWaterMarkReport getHwmReport(String userId)
    {
        return (HighWaterMarkReport)this.hwmReports.get(userId);
    }

    public void stopHighWaterMarkReport()
    {
        stopHighWaterMarkReport(getLoginID());
    }

    /**
     * Sets the stop flag first and waits up to 60 seconds for the worker to end by itself. An
     * interrupt during the wait is ignored and the check below still runs.
     */
    private void stopHighWaterMarkReport(String userID)
    {
        if (isHighWaterMarkReportInProgress(userID))
        {
            HighWaterMarkReport report = getHwmReport(userID);
            try
            {
                report.setStop(true);
                report.getWorker().join(60000L);
            }
            catch (InterruptedException e) {}
            // If the worker is still alive after the wait, it is stopped and the cancellation is
            // recorded on the report. The completion message is then broadcast as event type 5 for
            // the report's user, and ReportServiceListener releases the semaphore slot when it
            // receives that message.
            if (isHighWaterMarkReportInProgress(userID))
            {
                report.getWorker().stop();

                EngineMessage msg = new EngineMessage(getHighWaterMarkReportCancelledMessageId(), getLoginID());
                report.setException(new ReportServiceException(msg));
                report.setReportCompletionTime(new Date());

                msg = new EngineMessage(getHighWaterMarkReportCompletionMessageId());
                broadcast(5, msg, null, report.getUserId());
            }
            // Clearing the worker makes isHighWaterMarkReportInProgress false for this user,
            // whether the worker ended by itself or was stopped.
            report.setWorker(null);
        }
    }

    /**
     * Called from stopService. The iteration holds the map's lock, as a synchronized map requires;
     * because the same thread holds the lock, the nested map reads can still take it.
     */
    private void stopInProgressHWMReports()
    {
        Set s = this.hwmReports.keySet();
        synchronized (this.hwmReports)
        {
            Iterator itor = s.iterator();
            while (itor.hasNext())
            {
                String user = (String)itor.next();
                stopHighWaterMarkReport(user);
            }
        }
    }

    /**
     * These message ids are protected methods, so a subclass can use different ids.
     * ReportServiceListener compares incoming message ids with the completion and cancellation
     * ids, so a subclass changes both the broadcast and the matching.
     */
    protected String getHighWaterMarkReportCompletionMessageId()
    {
        return "CRPT012I";
    }

    protected String getHighWaterMarkReportProgressUpdatedMessageId()
    {
        return "CRPT015I";
    }

    protected String getHighWaterMarkReportCancelledMessageId()
    {
        return "CRPT014E";
    }

    protected String getHighWaterMarkInProgressMessageId()
    {
        return "CRPT013E";
    }

    protected String getHighWaterMarkAtLimitMessageId()
    {
        return "CRPT018E";
    }

    protected String getHighWaterMarkDateRangeTooShortMessageId()
    {
        return "CRPT020E";
    }

    /**
     * Returns the stop flag set by stopHighWaterMarkReport. A report must exist for the user,
     * because a missing entry would be dereferenced as null.
     */
    protected boolean isStopHighWaterMarkReportRequested(String userId)
    {
        HighWaterMarkReport report = getHwmReport(userId);
        return report.isStop();
    }

    public boolean isHighWaterMarkReportInProgress()
    {
        return isHighWaterMarkReportInProgress(getLoginID());
    }

    /**
     * A report counts as in progress only while its worker thread exists and is alive, so a
     * finished report keeps its results without blocking a new run.
     */
    public boolean isHighWaterMarkReportInProgress(String userID)
    {
        HighWaterMarkReport highWaterMarkReport = getHwmReport(userID);
        return (highWaterMarkReport != null) && (highWaterMarkReport.getWorker() != null) && (highWaterMarkReport.getWorker().isAlive());
    }

    public HashMap getHighWaterMarkReportResults()
    {
        HighWaterMarkReport report = (HighWaterMarkReport)this.hwmReports.get(getLoginID());
        return report == null ? null : report.getResults();
    }

    /**
     * Returns the shared synchronized map itself, not a copy, so callers see live entries and
     * changes they make affect this service.
     */
    public Map getAllHighWaterMarkReportResults()
    {
        return this.hwmReports;
    }

    public int getHighWaterMarkReportLimit()
    {
        HighWaterMarkReport report = getHwmReport();
        return report == null ? 0 : report.getLimit();
    }

    public int getReportRecordLimit()
    {
        return this.reportRecordLimit;
    }

    public int getReportRecordReadLimit()
    {
        return this.reportRecordReadLimit;
    }

    public Date getHighWaterMarkReportStart()
    {
        HighWaterMarkReport report = getHwmReport();
        return report == null ? null : report.getStart();
    }

    public Date getHighWaterMarkReportEnd()
    {
        HighWaterMarkReport report = getHwmReport();
        return report == null ? null : report.getEnd();
    }

    public ReportServiceException getHighWaterMarkReportException()
    {
        HighWaterMarkReport report = getHwmReport();
        return report == null ? null : report.getException();
    }

    /**
     * Comma-list entry point. Each server name is trimmed, so "a, b" gives "a" and "b". The dates
     * are a fixed one-year calendar range set in code, the duration is the configured maximum and
     * the report name is "unknown".
     */
    public void doHighWaterMarkReport(int limit, String servers)
            throws ReportServiceException
    {
        ArrayList serverList = new ArrayList();
        String[] names = servers.split(",");
        for (int i = 0; i < names.length; i++) {
            serverList.add(names[i].trim());
        }
        Calendar cal = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, before the year, month and day are
        // set, so both dates fall exactly at midnight.
        cal.clear();
        cal.set(2005, 0, 1, 0, 0, 0);
        Date start = cal.getTime();
        cal.set(2006, 0, 1, 0, 0, 0);
        Date end = cal.getTime();

        doHighWaterMarkReport(serverList, start, end, limit, getHighWaterMarkReportMaxProcDuration(), "unknown");
    }

    public void doHighWaterMarkReport(ArrayList servers, Date start, Date end, int limit, long maxProcDuration, String rptName)
            throws ReportServiceException
    {
        log.debug("HWM report initiated by user: " + getLoginID() + "  start=" + start + "  end=" + end + "  limit=" + limit + "  maxProcDuration=" + maxProcDuration);
        // The checks run in a fixed order before any state changes: one report per user, then the
        // range length, then a free semaphore slot.
        if (isHighWaterMarkReportInProgress())
        {
            log.debug("User already had HWM report in progress");
            throw new ReportServiceException(new EngineMessage(getHighWaterMarkInProgressMessageId()));
        }
        // The range must be at least the maximum processing duration. For example, with the
        // default 7200000 ms, a one-hour range of 3600000 ms is rejected with CRPT020E, while a
        // range of exactly two hours passes.
        long reportDuration = end.getTime() - start.getTime();
        if (reportDuration < maxProcDuration)
        {
            log.debug("User specified time range shorter than max proc duration specified.  Max proc dur=" + maxProcDuration);
            throw new ReportServiceException(new EngineMessage(getHighWaterMarkDateRangeTooShortMessageId()));
        }
        try
        {
            log.debug("Attempting to get hwmReportSemphore");
            // attempt(0) does not wait. With the default of one concurrent report, a second user's
            // request fails at once with CRPT018E while the first report is running.
            if (!this.hwmReportSemaphore.attempt(0L))
            {
                log.debug("Couldn't get the hwmReportSemaphore");

                throw new ReportServiceException(new EngineMessage(getHighWaterMarkAtLimitMessageId()));
            }
            log.debug("Got the hwmReportSemaphore");
        }
        catch (ReportServiceException e)
        {
            throw e;
        }
        catch (InterruptedException e)
        {
            log.error("Exception thrown attempting to acquire FIFOSemaphore: " + e);
            throw new ReportServiceException(e);
        }
        // The entry is stored under the caller's login id before the worker starts, so status
        // getters and stop requests can find it straight away.
        HighWaterMarkReport report = new HighWaterMarkReport(getLoginID(), servers, start, end, limit, maxProcDuration, rptName);
        this.hwmReports.put(getLoginID(), report);

        // Created through a protected factory method so a subclass can supply its own worker. The
        // worker gets normal priority 5 and the service id as its thread name.
        HighWaterMarkReportWorker worker = getHighWaterMarkReportWorker(this, report);
        report.setWorker(worker);

        worker.setPriority(5);
        worker.setName(getServiceId());
        worker.start();
    }

    protected HighWaterMarkReportWorker getHighWaterMarkReportWorker(ReportService reportService, HighWaterMarkReport report)
    {
        return new HighWaterMarkReportWorker(reportService, report);
    }

    /**
     * Removes only the caller's own entry. A worker that is still running keeps its own reference
     * to the report.
     */
    public void clearHighWaterMarkReportResults()
            throws ReportServiceException
    {
        this.hwmReports.remove(getLoginID());
    }

    public Date getHighWaterMarkReportInitiationTime()
    {
        HighWaterMarkReport report = getHwmReport();
        if (report == null) {
            return null;
        }
        return report.getReportInitiationTime();
    }

    public Date getHighWaterMarkReportCompletionTime()
    {
        HighWaterMarkReport report = getHwmReport();
        return report == null ? null : report.getReportCompletionTime();
    }

    public int getHighWaterMarkReportConcurrentReports()
    {
        return this.highWaterMarkReportConcurrentReports;
    }

    public void setHighWaterMarkReportConcurrentReports(int count)
    {
        this.highWaterMarkReportConcurrentReports = count;
    }

    /**
     * For each report whose "servergroups-Equals" list has more than two items, the third item
     * holds comma-separated group ids. For example, deleting g2 from "g1,g2,g3" stores "g1,g3" and
     * saves the report through updateReport.
     */
    public void updateReportsForServerGroupDelete(String serverGroupID)
    {
        try
        {
            String[] reports = getReports();
            for (int i = 0; i < reports.length; i++)
            {
                String rep = reports[i];
                Object ro = CCObject.getBeanFromXML(rep);
                if ((ro instanceof CCReportBean))
                {
                    CCReportBean repBean = (CCReportBean)ro;
                    Map repValues = repBean.getValues();
                    List xmlIds = (ArrayList)repValues.get("servergroups-Equals");
                    String newGroups = new String();
                    boolean changeReport = false;
                    int numServerGroups = 0;

                    if ((xmlIds != null) && (xmlIds.size() > 2))
                    {
                        String[] selnodes = ((String)xmlIds.get(2)).split(",");
                        for (int j = 0; j < selnodes.length; j++)
                        {
                            if (!serverGroupID.equals(selnodes[j]))
                            {
                                if (numServerGroups != 0) {
                                    newGroups = newGroups + ",";
                                }
                                newGroups = newGroups + selnodes[j];
                                numServerGroups++;
                            }
                            else
                            {
                                changeReport = true;
                            }
                        }
                        if (changeReport)
                        {
                            // When the removed group was the only one, the whole criterion is
                            // dropped rather than left as an empty list.
                            if (numServerGroups == 0) {
                                repValues.remove("servergroups-Equals");
                            } else {
                                xmlIds.set(2, newGroups);
                            }
                            repBean.setValues(repValues);
                            String xml = CCObject.getXMLFromBean(repBean);
                            updateReport(repBean.getId(), xml);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            log.error("Error while trying to update server groups in Report Criteria");
        }
    }

    /**
     * The configDir argument is not used; the names come from the report table.
     */
    protected String[] getReportCriteriaFiles(String configDir)
            throws ReportServiceException
    {
        List<String> reportNames = this.reportTableAdapter.findAllNames();
        String[] reports = new String[reportNames.size()];
        for (int i = 0; i < reportNames.size(); i++) {
            reports[i] = reportNames.get(i);
        }
        return reports;
    }

    /**
     * Returns only files whose names end in .xml. A path that is not a directory fails with
     * CCTR013E.
     */
    private File[] getReportCriteriaFilesFromFileSystem(String configDir)
            throws ReportServiceException
    {
        File rootFile = new File(configDir);
        if (!rootFile.isDirectory()) {
            throw new ReportServiceException(new EngineMessage("CCTR013E", configDir));
        }
        File[] filesArray = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
        return filesArray;
    }

    /**
     * Copies criteria files into the table, creating or updating rows by bean id, then moves the
     * stored files to the imported location.
     */
    private void migrateReportsToReportTable()
            throws ReportServiceException, SCCException
    {
        List<File> loadedFiles = new ArrayList();

        log.debug("Report Service Migrate reports from conf to database table called ");
        try
        {
            String[] reports = getReportsFromFileSystem();
            log.debug("Report Service Migration found " + reports.length + " reports in conf directory");
            for (int i = 0; i < reports.length; i++)
            {
                String rep = reports[i];
                Object ro = CCObject.getBeanFromXML(rep);
                if ((ro instanceof CCReportBean))
                {
                    String name = ((CCReportBean)ro).getId();
                    // A row with the same id is overwritten, so running the migration again with
                    // the same files leaves one row per id.
                    if (this.reportTableAdapter.findByName(name) == null) {
                        this.reportTableAdapter.create(rep);
                    } else {
                        this.reportTableAdapter.update(rep);
                    }
                    // The moved path is rebuilt from the configuration directory and the bean id,
                    // not taken from the file that was read, so a file whose name differs from its
                    // id is not the one listed here.
                    loadedFiles.add(new File(ConfigMgr.getInstance().getReportServiceDirectoryName() + Constants.FILE_SEP + ((CCReportBean)ro).getId() + ".xml"));
                }
                else
                {
                    log.debug("Report Service Migration found report xml that is not valid: " + rep);
                    // A decode result that is a blank string aborts the migration with CRPT039E;
                    // any other result that is not a report bean is only logged.
                    if (((ro instanceof String)) && (((String)ro).trim().length() == 0)) {
                        throw new ReportServiceException(new EngineMessage("CRPT039E", rep));
                    }
                }
            }
        }
        finally
        {
            // The move runs in finally, so files already stored before an error are still moved,
            // and the remaining files stay in place for the next start.
            if (loadedFiles.size() > 0)
            {
                log.debug("Report Service Migration moving " + loadedFiles.size() + " reports to imported directory");
                AbstractEntityTableAdapter.moveToImported(loadedFiles);
            }
        }
    }

    public String getName()
    {
        return getServiceId();
    }

    public String getServiceId()
    {
        return this.serviceId == null ? "ReportService" : this.serviceId;
    }

    /**
     * Migration needs dir, the semaphore must exist before the listener that releases it is
     * registered, and the limits are parsed before the semaphore is sized from them.
     */
    protected void startService(String xml)
            throws Exception
    {
        super.startService(xml);
        SCCAgentContext.setReportService(this);

        this.dir = ConfigMgr.getInstance().getReportServiceDirectoryName();
        try
        {
            migrateReportsToReportTable();

            parseConfigXML(xml);

            this.hwmReportSemaphore = new FIFOSemaphore(getHighWaterMarkReportConcurrentReports());

            setupListenerSupport();
        }
        catch (Throwable e)
        {
            destroyService();
            throw new ReportServiceException(new EngineMessage("CRPT005E"), e);
        }
    }

    /**
     * Listeners are removed before running reports are stopped, so the completion broadcasts from
     * forced stops reach no listener during shutdown.
     */
    protected void stopService()
    {
        teardownListenerSupport();

        stopInProgressHWMReports();

        super.stopService();
    }

    /**
     * Stops the service before unregistering its MBean. An unregister error is logged and does not
     * prevent the parent cleanup.
     */
    protected void destroyService()
    {
        stopService();
        try
        {
            getServer().unregisterMBean(this.jmxObjectName);
        }
        catch (Exception e)
        {
            log.error(e);
        }
        super.destroyService();
    }

    /**
     * Builds an SCCNotification with the object type "Report", the node id "CCEngineService" and
     * node type "0". The object id and user id are set only when they are not null, and the
     * message id is the message key.
     */
    protected void broadcast(int eventType, Message message, String objectId, String userId)
    {
        SCCNotification notif = new SCCNotification(this);
        notif.setDateTime();
        notif.setEventType(Integer.toString(eventType));
        notif.setObjectType("Report");
        if (objectId != null) {
            notif.setObjectId(objectId);
        }
        if (userId != null) {
            notif.setUserID(userId);
        }
        notif.setNodeId("CCEngineService");
        notif.setNodeType("0");

        notif.setMsgId(message.getKey());
        notif.setShortText(message.getMessage());
        this.eventBroadCaster.sendNotification(notif);
    }

    protected void broadcast(int eventType, Message message, String id)
    {
        broadcast(eventType, message, id, null);
    }

    protected NotificationListener getListener()
    {
        return SCCAgentContext.getRuleService();
    }

    private void setupListenerSupport()
    {
        // The same registrations are removed in teardownListenerSupport. A listener that was never
        // added there is ignored through the swallowed ListenerNotFoundException.
        this.eventBroadCaster.addNotificationListener(getListener(), null, null);
        this.eventBroadCaster.addNotificationListener(this.reportServiceListener, null, null);
    }

    private void teardownListenerSupport()
    {
        try
        {
            this.eventBroadCaster.removeNotificationListener(getListener());
            this.eventBroadCaster.removeNotificationListener(this.reportServiceListener);
        }
        catch (ListenerNotFoundException e) {}
    }

    /**
     * Three outcomes: a missing value gives the default, or CRPT001E when no default is given; a
     * blank value gives CRPT003E even when a default exists; anything else is returned unchanged.
     */
    private String getStringValue(CachedXPathHelper xpathHelper, String xml, String key, String defaultValue)
            throws ReportServiceException
    {
        String string = xpathHelper.getStringVal(key);
        if (string == null)
        {
            if (defaultValue == null) {
                throw new ReportServiceException(new EngineMessage("CRPT001E", key, xml));
            }
            return defaultValue;
        }
        if (0 == string.trim().length()) {
            throw new ReportServiceException(new EngineMessage("CRPT003E", key, xml));
        }
        return string;
    }

    /**
     * serviceId and serviceType are required; the numeric limits have defaults. An unparsable XML
     * document gives CRPT002E, and a ComponentException from the parser is rethrown as
     * SCCException.
     */
    private void parseConfigXML(String xml)
            throws ReportServiceException, SCCException
    {
        Document configuration = null;
        try
        {
            configuration = XMLUtil.getDocument(xml);
        }
        catch (ComponentException ex)
        {
            throw new SCCException(ex);
        }
        if (null == configuration) {
            throw new ReportServiceException(new EngineMessage("CRPT002E", xml));
        }
        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        this.serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
        this.serviceType = getStringValue(xpathHelper, xml, "/service/serviceType", null);

        // parseInt and parseLong are not guarded, so a value such as "5k" ends startup through the
        // catch in startService.
        String s = getStringValue(xpathHelper, xml, "/service/hwmReportRecordLimit", "50000");
        this.highWaterMarkReportRecordLimit = Integer.parseInt(s);

        s = getStringValue(xpathHelper, xml, "/service/hwmReportMaxProcDuration", "7200000");
        this.highWaterMarkReportMaxProcDuration = Long.parseLong(s);

        s = getStringValue(xpathHelper, xml, "/service/hwmConcurrentReports", "1");
        this.highWaterMarkReportConcurrentReports = Integer.parseInt(s);

        s = getStringValue(xpathHelper, xml, "/service/reportRecordLimit", "5000");
        this.reportRecordLimit = Integer.parseInt(s);

        s = getStringValue(xpathHelper, xml, "/service/reportRecordReadLimit", "100000");
        this.reportRecordReadLimit = Integer.parseInt(s);
    }

    /**
     * Returns "unknown" when there is no context checker, when it gives a null login, or when
     * asking it throws. High water mark reports are stored under this value, so every caller
     * without a login shares one entry.
     */
    public String getLoginID()
    {
        String userID = "unknown";
        try
        {
            if (null != SCCAgentContext.getSccContextChecker())
            {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) {
                    userID = "unknown";
                }
            }
        }
        catch (Exception e)
        {
            log.error(e);
        }
        return userID;
    }

    /**
     * Registered on the broadcaster so that each completion or cancellation notification releases
     * one semaphore slot. The two checks are independent, and each matching notification releases
     * exactly one slot.
     */
    class ReportServiceListener
            implements NotificationListener
    {
        private ReportService reportService;

        public ReportServiceListener(ReportService reportService)
        {
            this.reportService = reportService;
        }

        public void handleNotification(Notification event, Object arg1)
        {
            if ((event instanceof SCCNotification))
            {
                SCCNotification notif = (SCCNotification)event;
                if (notif.getMessageId().equals(ReportService.this.getHighWaterMarkReportCancelledMessageId()))
                {
                    this.reportService.hwmReportSemaphore.release();
                    ReportService.log.debug("HWM report semaphore released.  Report cancelled for " + notif.getUserID());
                }
                if (notif.getMessageId().equals(ReportService.this.getHighWaterMarkReportCompletionMessageId()))
                {
                    this.reportService.hwmReportSemaphore.release();
                    ReportService.log.debug("HWM report semaphore released.  Report completed for " + notif.getUserID());
                }
            }
        }
    }

    /**
     * Applies the same parsing as updateReportsForServerGroupDelete without changing anything. A
     * report is listed once for each time the id appears in its list, and any failure becomes an
     * IllegalStateException.
     */
    public List getReferencesToServerGroup(String serverGroupID)
    {
        List ids = new ArrayList();
        try
        {
            String[] reports = getReports();
            for (int i = 0; i < reports.length; i++)
            {
                String rep = reports[i];
                Object ro = CCObject.getBeanFromXML(rep);
                if ((ro instanceof CCReportBean))
                {
                    CCReportBean repBean = (CCReportBean)ro;
                    Map repValues = repBean.getValues();
                    List xmlIds = (ArrayList)repValues.get("servergroups-Equals");
                    if ((xmlIds != null) && (xmlIds.size() > 2))
                    {
                        String[] selnodes = ((String)xmlIds.get(2)).split(",");
                        for (int j = 0; j < selnodes.length; j++) {
                            if (serverGroupID.equals(selnodes[j])) {
                                ids.add(repBean.getId());
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            log.error("Error while trying to get list of Reports referenced by server group" + serverGroupID);
            throw new IllegalStateException("Unable to determine reports referencing server group " + serverGroupID, e);
        }
        return ids;
    }

    public String getConfigObjectReportData(Map searchVals, int rowLimit, TimeZone timeZone)
            throws ReportServiceException
    {
        // Polls every five seconds, with no limit, until the web model is initialized. Exceptions
        // from sleep, interrupts included, are ignored and the polling continues.
        while (!SCCAgent.getInstance().isWebInitialized()) {
            try
            {
                Thread.sleep(5000L);
                logger.debug("Waiting for the GUI model to be loaded before running the report - will keep retrying.");
            }
            catch (Exception e) {}
        }
        // The time zone is set on the instance returned by DateTimePreference.getInstance, and
        // that instance is passed to the report builder.
        DateTimePreference dateTimePreference = DateTimePreference.getInstance();
        dateTimePreference.setTimeZone(timeZone);

        logger.debug("Report Service getting report data for configuration object.");
        StringBuilder results = NodeConfigReportUtils.createReportData(searchVals, dateTimePreference, rowLimit);
        return results.toString();
    }

    public String getConfigObjectVersionsReportData(Map values, int rowLimit, TimeZone timeZone)
            throws ReportServiceException
    {
        while (!SCCAgent.getInstance().isWebInitialized()) {
            try
            {
                Thread.sleep(5000L);
            }
            catch (Exception e) {}
        }
        DateTimePreference dateTimePreference = DateTimePreference.getInstance();
        dateTimePreference.setTimeZone(timeZone);

        StringBuffer results = NodeConfigReportUtils.createVersionsReportData(values, dateTimePreference, rowLimit);
        return results.toString();
    }

    public String getConfigChangesAuditReportData(Map values, int rowLimit, TimeZone timeZone)
            throws ReportServiceException
    {
        while (!SCCAgent.getInstance().isWebInitialized()) {
            try
            {
                Thread.sleep(5000L);
            }
            catch (Exception e) {}
        }
        DateTimePreference dateTimePreference = DateTimePreference.getInstance();
        dateTimePreference.setTimeZone(timeZone);

        StringBuffer results = NodeConfigReportUtils.createConfigChangesAuditReportData(values, dateTimePreference, rowLimit);
        return results.toString();
    }

    /**
     * Reads File Gateway events in one page of rows, from 1 up to JDBC_DRIVER_ROW_LIMIT, then
     * groups the rows by process id and appends the formatted output of FileGatewayReportUtil for
     * the batch. Any failure is logged and wrapped in ReportServiceException.
     */
    public String getFileGatewayReport(String query, int swingLimit, TimeZone timeZone, ArrayList orderFields, ArrayList sortDirection, String repType, ArrayList filterList)
            throws SQLException, ReportServiceException
    {
        String LINE_FEED = "\n";

        List<SCCNotification> dataWithStepDetails = null;
        Map<String, List<SCCNotification>> tempMap = null;

        StringBuffer sb = new StringBuffer();

        List<SCCNotification> finalResult = new ArrayList();
        List<SCCNotification> allStepsForOneProc = new ArrayList();

        int recordsBuilt = 0;
        String currentProcessId = null;
        long end = JDBC_DRIVER_ROW_LIMIT;
        long start = 1L;
        query = SCCAgent.fixQuery(query);

        long start1 = System.currentTimeMillis();

        logger.info("Starting File Gateway Report with Max Database Records to Read set to " + swingLimit);
        try
        {
            long s1 = System.currentTimeMillis();
            dataWithStepDetails = DaoFactory.getDefaultDaoFactory().getReportServiceDAO().retrieveFGEvents(query, swingLimit, timeZone, orderFields, sortDirection, start, end);
            long e1 = System.currentTimeMillis();
            if ((dataWithStepDetails != null) && (!dataWithStepDetails.isEmpty())) {
                logger.info("It took " + (e1 - s1) / 1000L + " seconds to retrieve " + dataWithStepDetails.size() + " File Gateway events from EVENTS / V_SFG_ROUTE_PRODUCER_REPORT");
            } else {
                logger.info("It took " + (e1 - s1) / 1000L + " seconds to retrieve 0 File Gateway events from EVENTS / V_SFG_ROUTE_PRODUCER_REPORT");
            }
            int type = 0;

            // Any report type other than producer or consumer leaves type at 0.
            if (repType.equals("sfgRouteProducer")) {
                type = FileGatewayReportUtil.TYPE_PRODUCER_REPORT;
            } else if (repType.equals("sfgRouteConsumer")) {
                type = FileGatewayReportUtil.TYPE_CONSUMER_REPORT;
            }
            while ((dataWithStepDetails != null) && (!dataWithStepDetails.isEmpty()))
            {
                logger.debug("Processing the records return from the File Gateway events query");
                tempMap = new HashMap();

                String processId = null;
                long s3 = System.currentTimeMillis();
                for (int i = 0; i < dataWithStepDetails.size(); i++)
                {
                    SCCNotification scc = dataWithStepDetails.get(i);


                    if (scc != null)
                    {

                        processId = scc.getProcessId();

                        // Rows are grouped into runs of the same process id, and each run is
                        // stored in tempMap when the id changes. A process's steps must therefore
                        // be adjacent: a later run of the same id replaces the earlier list in the
                        // map. For example, A, A, B, A leaves A mapped only to the last row.
                        if (processId != null)
                        {
                            if ((currentProcessId == null) || (!currentProcessId.equals(processId)))
                            {
                                if ((currentProcessId != null) && (allStepsForOneProc.size() > 0))
                                {
                                    logger.debug("Adding all steps for process id " + currentProcessId);
                                    tempMap.put(currentProcessId, allStepsForOneProc);
                                }
                                currentProcessId = processId;
                                allStepsForOneProc = new ArrayList();
                                allStepsForOneProc.add(scc);
                            }
                            else if (currentProcessId.equals(processId))
                            {
                                allStepsForOneProc.add(scc);
                            }
                            else
                            {
                                logger.info("Found record that is not same as current process when it should be. Record: " + scc);
                            }
                        }
                        else
                        {
                            logger.info("Found record with null processId.\u00a0 Record: " + scc);
                        }
                    }
                    else
                    {
                        logger.info("Found record with null scc.\u00a0 Record #: " + i);
                    }
                }
                // Stores the final run, which has no following id change to trigger the put inside
                // the loop.
                if ((currentProcessId != null) && (allStepsForOneProc.size() > 0))
                {
                    logger.debug("Last Check: Adding all steps for process id " + currentProcessId);
                    tempMap.put(currentProcessId, allStepsForOneProc);
                }
                long e3 = System.currentTimeMillis();
                logger.info("It took " + (e3 - s3) / 1000L + " seconds to process a batch of event records.");

                // tempMap is a HashMap, so process groups join finalResult in no fixed order;
                // ordering is left to FileGatewayReportUtil through orderFields and sortDirection.
                Set s = tempMap.keySet();
                Iterator iter = s.iterator();

                long s4 = System.currentTimeMillis();
                while (iter.hasNext())
                {
                    String processID = (String)iter.next();
                    List<SCCNotification> l = tempMap.get(processID);
                    finalResult.addAll(l);
                }
                long e4 = System.currentTimeMillis();
                recordsBuilt = finalResult.size();
                logger.info("It took " + (e4 - s4) / 1000L + " seconds to build a list of " + recordsBuilt + " records for the FileGatewayReportUtil.");

                double max = Runtime.getRuntime().maxMemory();
                double total = Runtime.getRuntime().totalMemory();
                double free = Runtime.getRuntime().freeMemory();

                // Memory still available is the headroom up to the maximum heap plus the free part
                // of the current heap. For example, with a maximum of 1000 MB, 990 MB allocated
                // and 10 MB free, 20 MB is available, which is 2%, so the loop stops before this
                // batch is formatted.
                double totalFree = max - total + free;
                double val = totalFree / max;
                double percentFree = val * 100.0D;
                if (Math.round(percentFree) <= 5L)
                {
                    logger.warn("Not enough memory in the JVM to continue.  Report record limit currently " + swingLimit + ".  Reduce this value, or increase the heap size for the event processor, and try rerunning the report.");
                    break;
                }
                dataWithStepDetails.clear();
                tempMap.clear();

                // Moves the row window forward. With the default of 10000 rows, rows 1 to 10000
                // become 10001 to 20001.
                start = end + 1L;
                end = start + JDBC_DRIVER_ROW_LIMIT;

                long s5 = System.currentTimeMillis();

                FileGatewayReportUtil fg = new FileGatewayReportUtil(finalResult, timeZone, orderFields, sortDirection, type, filterList);
                sb.append(fg.getOutput());

                long e5 = System.currentTimeMillis();
                logger.info("It took " + (e5 - s5) / 1000L + " seconds for FileGatewayReportUtil to build the report output");

                // The list is cleared after formatting so rows are not carried into the next
                // batch's output.
                finalResult.clear();
            }
            long end1 = System.currentTimeMillis();
            logger.info("Overall it took " + (end1 - start1) / 1000L + " seconds to gather the report data.");
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new ReportServiceException(e);
        }
        return sb.toString();
    }

    /**
     * Returns null, not an empty array, for null or empty input; otherwise it splits on the given
     * regular expression.
     */
    protected String[] splitValues(String input, String regEx)
    {
        if ((input == null) || (input.length() == 0)) {
            return null;
        }
        String[] output = input.split(regEx);
        return output;
    }

    /**
     * Applies changes from cluster events to this node with clusterEvent set, so only
     * notifications and audit entries are produced. Each error is logged and not rethrown.
     */
    public void onConfigurationChanged(ClusterEvent e)
    {
        if (SCCAgent.isNonEntityClusterEvent(e)) {
            return;
        }
        if ((e.isInsert()) && ((e.getChangedEntity() instanceof Report)))
        {
            Report report = (Report)e.getChangedEntity();
            if (report == null) {
                return;
            }
            try
            {
                logger.debug("Cluster Event for a Create of Report " + e.getChangedEntityName() + " processed in ReportService");
                createReport(report.getName(), report.getXml(), true);
            }
            catch (Exception e1)
            {
                logger.error(e1);
            }
        }
        if ((e.isUpdate()) && ((e.getChangedEntity() instanceof Report)))
        {
            Report report = (Report)e.getChangedEntity();
            if (report == null) {
                return;
            }
            try
            {
                logger.debug("Cluster Event for a Update of Report " + e.getChangedEntityName() + " processed in ReportService");

                // An update for a report that this node has not stored yet is handled as a create.
                String existingScheduledReport = getReport(report.getName());
                if (existingScheduledReport == null) {
                    createReport(report.getName(), report.getXml(), true);
                } else {
                    updateReport(report.getName(), report.getXml(), true);
                }
            }
            catch (Exception e1)
            {
                logger.error(e1);
            }
        }
        // Deletes are matched by entity definition and name, since only the name of the deleted
        // entity is used.
        if ((e.isDelete()) && (e.getChangedEntityDefinition() == Report.DEFINITION)) {
            try
            {
                logger.debug("Cluster Event for a Delete of Report " + e.getChangedEntityName() + " processed in ReportService");
                deleteReport(e.getChangedEntityName(), true);
            }
            catch (SCCException e1)
            {
                logger.error(e1);
            }
        }
    }
}
