/*
 * Stores two kinds of persisted objects, report schedules and scheduled-report groups, through two
 * object managers rooted under the configuration directory, and keeps a ReportsScheduler in step
 * with them. Each create, update or delete goes through the matching manager, then adjusts the
 * scheduler where needed, then broadcasts an event and writes an audit record with the old and new
 * XML. startBasicService must run before the other operations, because it builds both managers and
 * schedules every stored group. Cluster file events are turned into calls on the same create,
 * update and delete methods, so changes made on other nodes are repeated here.
 */
package com.obbenor.scc.agent.services.report;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.common.time.calendar.CalendarManagerClient;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.calendar.CalendarServiceMBean;
import com.obbenor.scc.agent.services.calendar.DBCalendarComponentMgr;
import com.obbenor.scc.agent.services.emailList.EmailList;
import com.obbenor.scc.agent.services.emailList.EmailListServiceMBean;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCObject;
import com.obbenor.scc.common.SCCObjectMgr;
import com.obbenor.scc.common.SCCObjectMgrImpl;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.common.time.Schedule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Serves as the management bean, as a calendar manager client and as a cluster configuration
 * listener, so calls can arrive from the management layer, the calendar component and the cluster
 * monitor.
 */
public class ScheduledReportService extends AbstractServiceImpl implements ScheduledReportServiceMBean, CalendarManagerClient,
		ConfigurationChangedListener {

	private final static Logger logger = Logger.Factory.getLogger(ScheduledReportService.class);
	
	/**
	 * Filled by parseServiceDef during initBasicService; getName and getServiceId return
	 * serviceId, which stays null until then.
	 */
	private String serviceDef;
	private String serviceClass;
	private String serviceId;
	private String serviceType;
	/**
	 * Created once in the constructor and given a back-reference to this service; every create,
	 * update and delete of a group or schedule also adjusts it.
	 */
	private ReportsScheduler scheduler = null;
	/**
	 * Holds ScheduledReportsGroup objects and schedMgr holds ReportSchedule objects; both stay
	 * null until startBasicService assigns them.
	 */
	private SCCObjectMgr reportsMgr;
	private SCCObjectMgr schedMgr;
    private FilesTableAdapter filesTableAdapter;
	
	/**
	 * Registers with the cluster monitor at construction time, so cluster events can be delivered
	 * from that point on.
	 */
	public ScheduledReportService() {
		scheduler = new ReportsScheduler();
		scheduler.setScheduledReportService(this);
		filesTableAdapter = FilesTableAdapter.getInstance();
		// Register this class as a listener to Cluster Events
		EngineClusterEventMonitor.getInstance().addListener(this);
	}

	/**
	 * Both object directories sit directly under the config root, because getReportsDirectory
	 * already ends with a separator and the constants are appended to it unchanged.
	 */
	private String getReportSchedulesDir() {
		return getReportsDirectory() + ConfigMgr.REPORT_SCHEDULE_DIR;
	}

	private String getScheduledReportsDir() {
		return getReportsDirectory() + ConfigMgr.SCHEDULED_REPORTS_DIR;
	}

	private String getReportsDirectory() {
		return ConfigMgr.getInstance().getConfigDirRoot() + File.separator;
	}
	
	/**
	 * Reads every stored group and hands each one found to the scheduler; ids whose lookup returns
	 * null are skipped, and any failure stops the loop and is rethrown wrapped in
	 * ReportServiceException.
	 */
	private void scheduleGroups() throws ReportServiceException {
		try {
			List ids = reportsMgr.getAllIds();
			Iterator itor = ids.iterator();
			while (itor.hasNext()) {
				String id = (String) itor.next();
				ScheduledReportsGroup grp = (ScheduledReportsGroup) reportsMgr.get(id);
				if (grp != null)
					scheduler.schedule(grp);
			}	
		} catch (Exception e) {
			throw new ReportServiceException(e);
		}
	}

	/**
	 * Builds one EngineMessage from the message id, object id and current login, broadcasts it,
	 * then writes the audit record; creates pass null as oldXml and deletes pass null as newXml.
	 */
	private void sendEvent(String msgId, String objectId, String objectType, String operation, String oldXml, String newXml) {
		EngineMessage em = new EngineMessage(msgId, objectId, getLoginID());
		ServiceUtil.broadcastEvent(this, 12, em.getMessage(), msgId, objectType, operation, objectId, this);
		SCCAgentContext.getAuditLogService().log(getLoginID(), objectType, objectId, operation, msgId, em.getMessage(), oldXml, newXml);
	}

	@Override
	public ArrayList getReportSchedules() throws ReportServiceException {
		try {
			ArrayList list = schedMgr.getAllDefs();
			return list;
		} catch (SCCException e) {
			throw new ReportServiceException(e);
		}
	}
	
	@Override
	public ArrayList getScheduledReports() throws ReportServiceException {
		try {
			ArrayList list = reportsMgr.getAllDefs();
			return list;
		} catch (SCCException e) {
			throw new ReportServiceException(e);
		}
	}
	
	/**
	 * Only persists the schedule and sends the event; unlike createScheduledReport it makes no
	 * scheduler call.
	 */
	@Override
	public String createReportSchedule(String xml) throws ReportServiceException {
		try {
			// The second argument tells the manager whether this call is running while a cluster
			// event is being handled.
			SCCObject o = schedMgr.create(xml, ClusterEvent.currentEvent() != null);
			sendEvent("CRSC028E", o.getId(), ObjectTypes.REPORT_SCHEDULE, OperationTypes.CREATE, null, xml);
			return o.getId();
		} catch (SCCException e) {
			throw new ReportServiceException(new EngineMessage("CRSC015E"), e);
		}
	}

	@Override
	public String createScheduledReport(String xml) throws ReportServiceException {
		try {
			SCCObject o = reportsMgr.create(xml, ClusterEvent.currentEvent() != null);
			// The event is sent only after the manager has accepted the XML, so a rejected create
			// produces no broadcast or audit entry.
			sendEvent("CRSC051I", o.getId(), ObjectTypes.SCHEDULED_REPORT, OperationTypes.CREATE, null, xml);
			scheduler.schedule((ScheduledReportsGroup) o);
			return o.getId();
		} catch (SCCException e) {
			throw new ReportServiceException(new EngineMessage("CRSC054E"), e);
		}
	}
	
	@Override
	public void updateReportSchedule(String xml) throws ReportServiceException {
		try {
			// The id is taken from the new XML and used to load the stored definition, whose
			// calendar must be accessible to the current user before anything changes.
			String id = XMLUtil.extractElement("id", xml);

			ReportSchedule oldDef = getReportsSchedule(id);
			checkCalendarAccess(oldDef.getCalendarId());

			// When any group references this schedule and the new XML marks it private, every role
			// on the stored definition must still be present in the new XML, and the stored
			// definition must already be private; for example current roles [A, B] with new roles
			// [A] throws CUTL018E.
			if (reportScheduleReferencedByScheduledReports(id)) {
				if (AccessControl.isPrivate(xml)) {
					List<String> updatedRoles = AccessControl.getRoles(xml);
					List<String> currentRoles = AccessControl.getRoles(oldDef.getDef());

					for (String role : currentRoles) {
						if (updatedRoles.contains(role) == false) {
							throw new ReportServiceException(new EngineMessage("CUTL018E"));
						}
					}

					if (!AccessControl.isPrivate(oldDef.getDef())) {
						throw new ReportServiceException(new EngineMessage("CUTL016E"));
					}
				}
			}

			// The updated schedule is read back from the manager so the scheduler receives the
			// stored object rather than the XML.
			SCCObject o = schedMgr.update(xml, ClusterEvent.currentEvent() != null);
			ReportSchedule schd = (ReportSchedule) schedMgr.get(o.getId());
			scheduler.rescheduleForUpdate(schd);
			sendEvent("CRSC029E", o.getId(), ObjectTypes.REPORT_SCHEDULE, OperationTypes.UPDATE, oldDef.getDef(), xml);
		} catch (Exception e) {
			throw new ReportServiceException(new EngineMessage("CUTL017E", e.getMessage()), e);
		}
	}

	/**
	 * Asks the calendar service whether the current user may use the calendar and throws CCTR126E
	 * with the login and calendar id when it may not.
	 */
	private void checkCalendarAccess(String calendarId) throws ReportServiceException {
		CalendarServiceMBean calendarService = SCCAgentContext.getCalendarService();
		if (!calendarService.isCalendarAccessAllowed(calendarId)) {
			throw new ReportServiceException(new EngineMessage("CCTR126E", getLoginID(), calendarId));
		}
	}

	@Override
	public void updateScheduledReport(String xml) throws ReportServiceException {
		try {
			String id = XMLUtil.extractElement("id", xml);
			// Access is checked against the stored group before the update, so a restricted user
			// cannot change a group that references objects they cannot reach.
			ScheduledReportsGroup oldDef = getScheduledReportsGroup(id);
			checkReferencedObjectsAccess(id, oldDef);

			// The object returned by update is treated as the previous version: it is passed to
			// the scheduler as the old group and its definition is logged as the old XML.
			SCCObject oldGrp = reportsMgr.update(xml, ClusterEvent.currentEvent() != null);
			ScheduledReportsGroup newGrp = (ScheduledReportsGroup) reportsMgr.get(oldGrp.getId());
			scheduler.rescheduleForUpdate(newGrp, (ScheduledReportsGroup) oldGrp);
			sendEvent("CRSC052I", oldGrp.getId(), ObjectTypes.SCHEDULED_REPORT, OperationTypes.UPDATE, oldGrp.getDef(),
					xml);
		} catch (SCCException e) {
			throw new ReportServiceException(new EngineMessage("CRSC063E", xml), e);
		}
	}

	/**
	 * Runs only for restricted users, and for them a missing stored group is itself an error;
	 * unrestricted users skip every check.
	 */
	private void checkReferencedObjectsAccess(String id, ScheduledReportsGroup oldDef) throws ReportServiceException {
		if (isUserRestricted(getLoginID())) {
			if (oldDef == null) {
				throw new ReportServiceException(new EngineMessage("CRSC063E", id));
			}
			
			// Check that User has access to all Email Lists on the Scheduled Reports group
			List<String> emailListList = oldDef.getEmailLists();
			if (emailListList != null) {
				EmailListServiceMBean emailListService = SCCAgentContext.getEmailListService();
				List<String> unauthorizedObjectIDs = new ArrayList<String>();
				// An email list the service does not return counts as unauthorized; all such ids
				// are gathered and reported together, for example "[L1, L3]" in CCTR122E.
				for (String emailListID : emailListList) {
					EmailList emailList = emailListService.getEmailList(emailListID);
					if ((null == emailList)){
						unauthorizedObjectIDs.add(emailListID);
					}
				}
				if (unauthorizedObjectIDs.size() > 0){
					throw new ReportServiceException(new EngineMessage("CCTR122E", getLoginID(), Arrays.toString(unauthorizedObjectIDs.toArray())));
				}
			}

			// Check that User has access to all Schedules on the Scheduled Reports group
			List<String> scheduleList = oldDef.getSchedules();
			if (scheduleList != null) {
				List<String> unauthorizedObjectIDs = new ArrayList<String>();
				// Missing schedules are collected and reported together in CCTR123E, but a
				// schedule whose calendar is denied throws at once from checkCalendarAccess,
				// before the collected list is reported.
				for (String scheduleID : scheduleList) {
					ReportSchedule reportSchedule = getReportsSchedule(scheduleID);
					if (null == reportSchedule) {
						 unauthorizedObjectIDs.add(scheduleID);
						 continue;
					}
					String calendarId = reportSchedule.getCalendarId();
					checkCalendarAccess(calendarId);
				}
				if (unauthorizedObjectIDs.size() > 0){
					throw new ReportServiceException(new EngineMessage("CCTR123E", getLoginID(), Arrays.toString(unauthorizedObjectIDs.toArray())));
				}
			}
		}
	}

	@Override
	public void deleteReportSchedule(String id) throws ReportServiceException {
		try {
			// A schedule still referenced by any group cannot be deleted.
			if (reportScheduleReferencedByScheduledReports(id)) {
				throw new ReportServiceException(new EngineMessage("CRSC019E", id));
			} else {
				// The definition is read before deletion so the audit record can carry the removed
				// XML.
				ReportSchedule old = getReportsSchedule(id);
				schedMgr.delete(id, ClusterEvent.currentEvent() != null);
				sendEvent("CRSC030E", id, ObjectTypes.REPORT_SCHEDULE, OperationTypes.DELETE, old.getDef(), null);
			}
		} catch (SCCException e) {
			EngineMessage em = new EngineMessage("CRSC020E", id);
			throw new ReportServiceException(em, e);
		}
	}
	
	@Override
	public void deleteScheduledReport(String id) throws ReportServiceException {
		try {
			// The manager returns the removed group, which is used both to unschedule it and as
			// the old XML for the audit record.
			SCCObject deletedGroup = reportsMgr.delete(id, ClusterEvent.currentEvent() != null);
			scheduler.unscheduleForDelete((ScheduledReportsGroup) deletedGroup);
			sendEvent("CRSC053I", id, ObjectTypes.SCHEDULED_REPORT, OperationTypes.DELETE, deletedGroup.getDef(), null);
		} catch (SCCException e) {
			EngineMessage em = new EngineMessage("CRSC064E", id);
			throw new ReportServiceException(em, e);

		}
	}

	/**
	 * Scans every group and each of its schedule ids and stops at the first equal id; with groups
	 * G1 [S1, S2] and G2 [S3], asking for S3 checks S1, S2, then S3 and returns true.
	 */
	private boolean reportScheduleReferencedByScheduledReports(String schedId)
			throws SCCException {
		boolean referenced = false;
		List ids = reportsMgr.getAllIds();
		Iterator itor = ids.iterator();
		while (referenced == false && itor.hasNext()) {
			ScheduledReportsGroup report = (ScheduledReportsGroup) reportsMgr
					.get((String) itor.next());
			List schedules = report.getSchedules();
			Iterator schedItor = schedules.iterator();
			while (referenced == false && schedItor.hasNext()) {
				referenced = schedItor.next().equals(schedId);
			}
		}
		return referenced;
	}
	/**
	 * Same scan as above but over each group's report ids instead of its schedule ids.
	 */
	@Override
	public boolean reportCriteriaReferencedByScheduledReports(String reportId) throws SCCException {
		boolean referenced = false;
		List ids = reportsMgr.getAllIds();
		Iterator itor = ids.iterator();
		while (referenced == false && itor.hasNext()) {
			ScheduledReportsGroup report = (ScheduledReportsGroup) reportsMgr
					.get((String) itor.next());
			List reports = report.getReports();
			Iterator reportItor = reports.iterator();
			while (referenced == false && reportItor.hasNext()) {
				referenced = reportItor.next().equals(reportId);
			}
		}
		return referenced;
	}


	@Override
	public void initBasicService(String configDir, String fullPathToConfigFile, String serviceDef) throws Exception {
		// The definition is parsed before the superclass initialises, so serviceId is already set
		// for anything that asks during that step.
		parseServiceDef(serviceDef);
		super.initBasicService(configDir, fullPathToConfigFile, serviceDef);
	}

	private void parseServiceDef(String xml) throws Exception {
		this.serviceDef = xml;
		// Reads the id, class and type of the service from fixed XPath locations under the service
		// element.
		Document configuration = XMLUtil.getDocument(xml);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
		serviceId = xpathHelper.getStringVal("/service/serviceId");
		serviceClass = xpathHelper.getStringVal("/service/serviceClass");
		serviceType = xpathHelper.getStringVal("/service/serviceType");
	}

	@Override
	public void startBasicService(String serviceDef) throws Exception {
		// The order matters: both managers must exist before scheduleGroups reads stored groups,
		// and the service is published in the agent context before the managers are built.
		super.startBasicService(serviceDef);
		SCCAgentContext.setScheduledReportService(this);
		schedMgr = SCCObjectMgrImpl.getMgr(getReportSchedulesDir(),
				new ReportScheduleBuilder());
		
		reportsMgr = SCCObjectMgrImpl.getMgr(getScheduledReportsDir(),
				new ScheduledReportsBuilder());
		scheduleGroups();
		setupListenerSupport();
		setupCalendarScheduleLink();
	}

	/**
	 * Registration failure is only logged, so the service still starts without the calendar link.
	 */
	private void setupCalendarScheduleLink() {
		try {
			DBCalendarComponentMgr calMgr = SCCAgentContext.getCalendarService()
					.getCalendarComponentMgr();
			if (calMgr != null) {
				calMgr.addCalendarManagerClient(this);
			}
		} catch (Throwable t) {
			logger.warn("ScheduledReportService.setupCalendarScheduleLink(). Unable to register with Calendar Service for Calendar-Schedule link. Msg : "  + t.getMessage());
		}
	}

	/**
	 * Registers the rule service as a notification listener with null filter and handback
	 * arguments.
	 */
	protected void setupListenerSupport() {
		addNotificationListener(SCCAgentContext.getRuleService(), 
				null, null);
	}
	
	@Override
	public void stopBasicService() {
		// The calendar link is removed after the superclass stops; removal failures are only
		// logged.
		super.stopBasicService();
		removeCalendarScheduleLink();
	}

	private void removeCalendarScheduleLink() {
		try {
			DBCalendarComponentMgr calMgr = SCCAgentContext.getCalendarService()
					.getCalendarComponentMgr();
			if (calMgr != null) {
				calMgr.removeCalendarManagerClient(this);
			}
		} catch (Throwable t) {
			logger.warn("ScheduledReportService.removeCalendarScheduleLinkUnable()- to un-register from Calendar Service. Msg : " + t.getMessage());
		}
	}

	
	@Override
	public void destroyBasicService() {
		super.destroyBasicService();
	}

	@Override
	public boolean isStarted() {
		return super.isStarted();
	}

	@Override
	public String getName() {
		return getServiceId();
	}

	@Override
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * If restriction cannot be determined the user is treated as restricted, so the access checks
	 * in checkReferencedObjectsAccess still run.
	 */
	private boolean isUserRestricted(String userId) {
		boolean isRestricted = false;

		try {
			isRestricted = SCCAgentContext.getAccessControlMBean()
					.isUserRestricted(userId);
		} catch (AclException ex) {
			logger.warn("ScheduledReportService.isUserRestricted(). Unable to determine restriction for user " + userId + ". Msg : " + ex.getMessage());
			isRestricted = true;
		}

		return isRestricted;
	}

	/**
	 * Returns null when no context checker is set or when reading the login fails; the failure is
	 * logged, not rethrown.
	 */
	private String getLoginID() {
		String userID = null;
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}

	@Override
	public String displayCurrentlyScheduledReports() {
		return scheduler.displayCurrentlyScheduledReports();
	}

	/**
	 * Returns null both when no group has the id and when the manager throws, because the
	 * exception is swallowed; checkReferencedObjectsAccess relies on that null to mark a group as
	 * missing.
	 */
	@Override
	public ScheduledReportsGroup getScheduledReportsGroup(String id) {
		ScheduledReportsGroup group = null;
		try {
			group = (ScheduledReportsGroup) reportsMgr.get(id);
		} catch (SCCException e) {
		}
		return group;
	}
	
	/**
	 * Same null-on-missing or null-on-error behaviour as getScheduledReportsGroup, used by the
	 * schedule checks and the update path.
	 */
	@Override
	public ReportSchedule getReportsSchedule(String id) {
		ReportSchedule sched = null;
		try {
			sched = (ReportSchedule) schedMgr.get(id);
		} catch (SCCException e) {
		}
		return sched;
	}

	@Override
	public ReportsScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public List getScheduledReportsIds() throws ReportServiceException {
		try {
			List ids = reportsMgr.getAllIds();
			return ids;
		} catch (SCCException e) {
			throw new ReportServiceException(e);
		}
	}

	//
	// Calendar Manager Client Methods
	//
	@Override
	public void updateCalendar(String calendarName) throws CalendarException {
		// Report schedule objects will not be updated when calendars change
	}
	
	/**
	 * Returns the first report schedule whose calendar id equals the name, formatted as the
	 * calendar id, a colon and the runtime class name, such as "Weekdays:" followed by that class
	 * name; returns null when none matches or the manager fails.
	 */
	@Override
	public String whoIsCalendarUsedBy(String calendarName)
			throws CalendarException {
		try {
            Iterator iter = schedMgr.getAllObjects().iterator();
            while (iter.hasNext()) {
                Object sched = iter.next();
                if (sched instanceof ReportSchedule) {
                		ReportSchedule rsched = (ReportSchedule)sched;
                		if(rsched.getCalendarId().equals(calendarName)) 
                			return rsched.getCalendarId()+":"+rsched.getClass().getName();
                }          				
            }
            return null;
		} catch (SCCException e) {
			logger.warn("Warning: Unable to check the Report schedules for Calendar reference for :" + calendarName);
			return null;
		}
	}

	/**
	 * Every schedule holding the role gets a definition without that role from the builder, which
	 * is then stored, rescheduled, audited and logged.
	 */
	@Override
	public void updateReportSchedulesForRoleDeletion(String aRoleID) {
		// Tracks the schedule being processed so the error message names it; the first exception
		// ends the loop and later schedules are left unchanged.
		String reportSchedId = null;
		try {
            Iterator iter = schedMgr.getAllObjects().iterator();
            while (iter.hasNext()) {
                Object sched = iter.next();
                if (sched instanceof ReportSchedule) {
                	ReportSchedule rsched = (ReportSchedule)sched;
                	if (rsched.roleExists(aRoleID)){
                		reportSchedId = rsched.getId();
                		Schedule updatedSched = ((ReportScheduleBuilder)schedMgr.getBuilder()).deleteRole(rsched.getDef(), aRoleID);
                		SCCObject o = schedMgr.update(updatedSched.getDef(), ClusterEvent.currentEvent() != null);
                		scheduler.rescheduleForUpdate((ReportSchedule) schedMgr.get(o.getId()));
                		sendEvent("CRSC029E", o.getId(), ObjectTypes.REPORT_SCHEDULE, OperationTypes.UPDATE, rsched.getDef(), updatedSched.getDef());
                		logger.info(new EngineMessage("CRSC079I", rsched.getId(), aRoleID));
                	}
                }
            }
		} catch (Exception ex) {
			logger.error(new EngineMessage("CRSC078E", aRoleID, reportSchedId), ex);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.cc.embedded.ConfigurationChangedListener#onConfigurationChanged(com.ibm.cc.model.ClusterEvent)
	 */
	@Override
	public void onConfigurationChanged(ClusterEvent e) {
	
		// Handles only cluster events for files: inserts become creates, updates become updates or
		// creates, and deletes remove local objects that still exist.
		logger.debug("ScheduledReportService.onConfigurationChanged received a Cluster Event for " + e.getChangedEntityName());
		
		// Events with no entity are ignored.
		if(SCCAgent.isNonEntityClusterEvent(e)){
			return;
		}
		
		if (SCCAgent.isFilesClusterEvent(e)){
			
			if (e.isInsert()){
				// process inserts
				if (e.getChangedEntity() instanceof Files) {
					Files file = (Files)e.getChangedEntity();
					if (file == null) return;
					// The file path decides whether the content is a scheduled-report group or a
					// report schedule; any other path returns without action.
					SCCAgent.FilesType fileType = SCCAgent.getFilesType(file.getFilePath());
					if (fileType == null) return;
					try{
						if (fileType.equals(SCCAgent.FilesType.REPORTS_GROUP)){
							logger.debug("Cluster Event for a Create of Scheduled Report " + e.getChangedEntityName() + " processed in ScheduledReportService");
							createScheduledReport(file.getContent());
						}
						if (fileType.equals(SCCAgent.FilesType.REPORTS_SCH)){
							logger.debug("Cluster Event for a Create of Report Schedule " + e.getChangedEntityName() + " processed in ScheduledReportService");
							createReportSchedule(file.getContent());
						}
					}catch (Exception e1) {
						logger.error(e1);
					}
				}
			}
			if (e.isUpdate()){
				// process updates
				if (e.getChangedEntity() instanceof Files) {
					Files file = (Files)e.getChangedEntity();
					if (file == null) return;
					SCCAgent.FilesType fileType = SCCAgent.getFilesType(file.getFilePath());
					if (fileType == null) return;
					try{
						if (fileType.equals(SCCAgent.FilesType.REPORTS_GROUP)){
							logger.debug("Cluster Event for a Update of Scheduled Report " + e.getChangedEntityName() + " processed in ScheduledReportService");
							// The object id is the file name without its last extension, so
							// "daily.xml" gives "daily", "a.b.xml" gives "a.b", and a name with no
							// dot is used whole.
							String entityNameAndExt = file.getFileName();
							int lastPeriodIndex = entityNameAndExt.lastIndexOf(".");
							String entityName = (lastPeriodIndex != -1 ? entityNameAndExt.substring(0, lastPeriodIndex) : entityNameAndExt);
							ScheduledReportsGroup existingScheduledReport = (ScheduledReportsGroup)reportsMgr.get(entityName);
							// A file this node has not stored yet is created rather than updated,
							// because the update path needs an existing object to compare against.
							if (existingScheduledReport == null){
								// we will treat this as a new create here, rather than an update
								createScheduledReport(file.getContent());
							}else{
								updateScheduledReport(file.getContent());
							}
						}
						if (fileType.equals(SCCAgent.FilesType.REPORTS_SCH)){
							logger.debug("Cluster Event for a Update of Report Schedule " + e.getChangedEntityName() + " processed in ScheduledReportService");
							String entityNameAndExt = file.getFileName();
							int lastPeriodIndex = entityNameAndExt.lastIndexOf(".");
							String entityName = (lastPeriodIndex != -1 ? entityNameAndExt.substring(0, lastPeriodIndex) : entityNameAndExt);
							ReportSchedule existingReportSchedule = (ReportSchedule)schedMgr.get(entityName);
							if (existingReportSchedule == null){
								// we will treat this as a new create here, rather than an update
								createReportSchedule(file.getContent());
							}else{
								updateReportSchedule(file.getContent());
							}
						}
					}catch (Exception e1) {
						logger.error(e1);
					}
				}
			}
			// Deletes are matched on the entity id text, not on the file content, since deleted
			// entities are identified only by id here.
			if (e.isDelete() && 
					e.getChangedEntityDefinition() == Files.DEFINITION) {
					// process deletes
					try{
						if (e.getChangedEntityId().contains("reports/groups")){
							String entityId = e.getChangedEntityId();
							// Takes the text after the last colon and then strips the extension,
							// so an id ending in ":g1.xml" yields "g1".
							String entityNameAndExt = entityId.substring(entityId.lastIndexOf(":") + 1, entityId.length());
							int lastPeriodIndex = entityNameAndExt.lastIndexOf(".");
							String entityName = (lastPeriodIndex != -1 ? entityNameAndExt.substring(0, lastPeriodIndex) : entityNameAndExt);
							ScheduledReportsGroup existingScheduledReport = (ScheduledReportsGroup)reportsMgr.get(entityName);
							// Only delete if this node still has the Scheduled Report
							if (existingScheduledReport != null){
								logger.debug("Cluster Event for a Delete of Scheduled Report " + e.getChangedEntityName() + " processed in ScheduledReportService");
								deleteScheduledReport(entityName);
							}
						}
						if (e.getChangedEntityId().contains("reports/schedules")){
							String entityId = e.getChangedEntityId();
							String entityNameAndExt = entityId.substring(entityId.lastIndexOf(":") + 1, entityId.length());
							int lastPeriodIndex = entityNameAndExt.lastIndexOf(".");
							String entityName = (lastPeriodIndex != -1 ? entityNameAndExt.substring(0, lastPeriodIndex) : entityNameAndExt);
							ReportSchedule existingReportSchedule = (ReportSchedule)schedMgr.get(entityName);
							// Only delete if this node still has the Report Schedule
							if (existingReportSchedule != null){
								logger.debug("Cluster Event for a Delete of Report Schedule " + e.getChangedEntityName() + " processed in ScheduledReportService");
								deleteReportSchedule(entityName);
							}
						}
					}catch (SCCException e1) {
						logger.error(e1);		
					}
			}
		}
	}
}
