package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Forwards client requests to server MBeans addressed by ObjectName. It turns the returned XML
 * strings into CC objects, and after most changes it reloads the matching list cached in cc. The
 * logger and rf are static, so they are not part of the serialized state.
 */
public class ControlCenterAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

	private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
	
	/**
	 * Maps ObjectName strings to publisher names. A lookup of an unregistered name yields null,
	 * and that null is then passed on as the MBean target.
	 */
	private HashMap publisherObjectNames = new HashMap();
	private ObjectName sccMBean;
	private ObjectName jdbcMBean;
	private ObjectName slaMBean;
	private ObjectName reportMBean;
	private ObjectName scheduledReportService;
	private ObjectName emailListService;
	private ObjectName visibilityService;
	
	private ControlCenterProxy cc = null;
	private static ResourcesFactory rf;

	/**
	 * Carries an int inside the Object[] argument arrays as an Integer of a distinct wrapper type.
	 * Being a non-static inner class, every marker also holds a reference to this agent.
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

	/**
	 * The argument order must match the operation signature on the SLA MBean. The overloads
	 * without dvg send one argument fewer.
	 */
	public void moveDownSlaWildCardGroup(String groupId, String dvg) throws CCException {
		invokeMBeanMethod(slaMBean, "moveDown", groupId, dvg);
	}
	
	public void moveDownSlaWildCardGroup(String groupId) throws CCException {
		invokeMBeanMethod(slaMBean, "moveDown", groupId);
	}
	
	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException {
		// newPos and numTimes travel as IntParamMarker, not as bare Integer, in the argument
		// array.
		invokeMBeanMethod(slaMBean, "moveUp", new Object[] {groupId, new IntParamMarker(newPos), new IntParamMarker(numTimes), dvg});
	}
	
	public void moveToTopSlaWildCardGroup(String groupId, String dvg) throws CCException {
		invokeMBeanMethod(slaMBean, "moveToTop", new Object[] {groupId, dvg});
	}
	
	public void moveToTopSlaWildCardGroup(String groupId) throws CCException {
		invokeMBeanMethod(slaMBean, "moveToTop", new Object[] {groupId});
	}
	
	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException {
		invokeMBeanMethod(slaMBean, "moveUp", new Object[] {groupId, new IntParamMarker(newPos), new IntParamMarker(numTimes)});
	}
	
	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException {
		invokeMBeanMethod(slaMBean, "moveDown", new Object[] {groupId, new IntParamMarker(newPos), new IntParamMarker(numTimes), dvg});
	}
	
	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException {
		invokeMBeanMethod(slaMBean, "moveDown", new Object[] {groupId, new IntParamMarker(newPos), new IntParamMarker(numTimes)});
	}

	/**
	 * Parses each action XML from the rule service. A null reply becomes an empty list. Entries
	 * that createObject returns null for are dropped silently, and entries of another type are
	 * logged and dropped. Each kept action is validated before it is added.
	 */
	public ArrayList getActionsList() throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList actionsXMLList = (ArrayList) invokeMBeanMethod(ruleService,"getActionList");

		if (actionsXMLList == null) actionsXMLList = new ArrayList();
		for (int i=0; i<actionsXMLList.size(); i++) {
			// The cast fails with ClassCastException if the service returns anything other than
			// Strings.
			String xml = (String) actionsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("action", xml);
			if (object != null) {
				if (object instanceof CCAction) {
					CCAction action = (CCAction) object;
					action.validate();
					list.add(action);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Action processing. class'" + object.getClass() + "'");
				}
			}
		}


		return list;
	}

    public String createAction(CCAction action) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	String actionStr = action.getXMLString();
    	logger.debug("Trying to create action:" + "\n" + actionStr);
		invokeMBeanMethod(ruleService, "createAction", actionStr);
		// The create must finish before the refresh so that the cached list held by cc picks up
		// the new action. The whole list is re-fetched and replaced, not patched.
		CCOrderedList actionsList = cc.getActionsList();
		actionsList.replaceList(this.getActionsList());
		return "";
    }

    /**
     * Unlike createAction, this does not refresh the cached actions list in cc.
     */
    public void updateAction(CCAction action) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	String actionStr = action.getXMLString();
    	logger.debug("Trying to save action:" + "\n" + actionStr);
		invokeMBeanMethod(ruleService, "updateAction", actionStr);
    }

    public void deleteAction(String actionID) throws CCException {
    	// Defaults anyAction to false.
    	this.deleteAction(actionID, false);
    }

    /**
     * anyAction is sent to the rule service as the second argument of deleteAction.
     */
    public void deleteAction(String actionID, boolean anyAction) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	logger.debug("Trying to delete action:" + actionID);
		invokeMBeanMethod(ruleService, "deleteAction", actionID, anyAction);
    }

    public String getAction(String id) throws CCException {
		// Checked only when assertions are enabled with -ea. Otherwise a null id reaches the
		// MBean.
		assert(id != null);
		Object o;
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		o = invokeMBeanMethod(ruleService, "getAction", id);
		if (o != null) {
			return o.toString();
		}
		return "";
    }

	public void createReport(CCReportObject rep, String id) throws CCException {
		String xml = CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "createReport", new Object[] {id, xml});
	}

	public void updateReport(CCReportObject rep, String id) throws CCException {
		String xml = CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "updateReport", new Object[] {id, xml});
	}

	public void deleteReport(CCReportObject rep) throws CCException {
		CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "deleteReport", rep.getId());
	}

	public ArrayList getReports() throws CCException {
		Object o = invokeMBeanMethod(reportMBean, "getReports");
		ArrayList list = new ArrayList();
		// Any reply other than a String[] yields an empty list. Beans that are not CCReportBean
		// are skipped.
		if (o instanceof String[]) {
			String[] reps = (String[]) o;
			List<String>removedReportIds = Arrays.asList(rf.getStrings("reporttype.removed.reports"));
			for (int i=0; i<reps.length; i++) {
				String rep = (String) reps[i];
				Object ro = CCObject.getBeanFromXML(rep);
				if (ro instanceof CCReportBean) {
					CCReportBean rb = (CCReportBean) ro;
					// Report types listed under the resource key reporttype.removed.reports are
					// hidden from the result.
					if (!removedReportIds.contains((String) rb.getAttribute("reporttype"))) {
						list.add(new CCReportObject((CCReportBean) ro));
					}
				}
			}
		}
		return list;
	}

	public String getReport(String id) throws CCException {
		Object o = invokeMBeanMethod(reportMBean, "getReport", id);
		ArrayList list = new ArrayList();
		// Returns the empty string for a null reply or any reply that is not a String.
		if (o instanceof String) {
			return o.toString();
		}
		return "";
	}

	public ArrayList getRuleSchedulesList() throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList ruleScheduleXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleScheduleList");

		if (ruleScheduleXMLList == null) ruleScheduleXMLList = new ArrayList();
		for (int i=0; i<ruleScheduleXMLList.size(); i++) {
			// Progress counts from zero: for 5 entries it shows 0/5 through 4/5, never 5/5. It is
			// reset to the empty string after the loop.
			cc.setLogonStatusMessage1(i + "/" + ruleScheduleXMLList.size());
			String xml = (String) ruleScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject("ruleSchedule", xml);
			if (object != null) {
				if (object instanceof CCRuleSchedule) {
					CCRuleSchedule ruleSchedule = (CCRuleSchedule) object;
					ruleSchedule.validate();
					list.add(ruleSchedule);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Rule Schedule processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}

    public String createRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	String ruleSchedStr = ruleSchedule.getXMLString();
    	logger.debug("Trying to create rule schedule:" + "\n" + ruleSchedStr);
		invokeMBeanMethod(ruleService, "createRuleSchedule", ruleSchedStr);
	return "";
    }

    public void updateRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	String ruleSchedStr = ruleSchedule.getXMLString();
    	logger.debug("Trying to save rule schedule:" + "\n" + ruleSchedStr);
		invokeMBeanMethod(ruleService, "updateRuleSchedule", ruleSchedStr);
    }

    public void deleteRuleSchedule(String ruleScheduleID) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	logger.debug("Trying to delete rule schdedule:" + ruleScheduleID);
		invokeMBeanMethod(ruleService, "deleteRuleSchedule", ruleScheduleID);
    }

    public String getRuleScheduleDef(String id) throws CCException {
		assert(id != null);
		Object o;
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		o = invokeMBeanMethod(ruleService, "getRuleScheduleDef", id);
		if (o != null) {
			return o.toString();
		}
		return "";
      }

    public ArrayList getScheduledReportsList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList scheduleReportsXMLList = (ArrayList) invokeMBeanMethod(scheduledReportService, "getScheduledReports");

		if (scheduleReportsXMLList == null) scheduleReportsXMLList = new ArrayList();
		for (int i=0; i<scheduleReportsXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + scheduleReportsXMLList.size());
			String xml = (String) scheduleReportsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("scheduledReportGroup", xml);
			if (object != null) {
				if (object instanceof CCScheduledReport) {
					CCScheduledReport scheduledReport = (CCScheduledReport) object;
					scheduledReport.validate();
					list.add(scheduledReport);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Automated Report processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}


    public String createScheduledReport(CCScheduledReport scheduledReport) throws CCException {
    	String scheduledReportStr = scheduledReport.getXMLString();
    	logger.debug("Trying to create scheduled report:" + "\n" + scheduledReportStr);
		invokeMBeanMethod(scheduledReportService, "createScheduledReport", new Object[] {scheduledReportStr});
		// After the create, this reloads the report schedules list held by cc.
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
	return "";
    }

    public void updateScheduledReport(CCScheduledReport scheduledReport) throws CCException {
    	String scheduledReportStr = scheduledReport.getXMLString();
    	logger.debug("Trying to save scheduled report:" + "\n" + scheduledReportStr);
		invokeMBeanMethod(scheduledReportService, "updateScheduledReport", new Object[] {scheduledReportStr});
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
    }

    public void deleteScheduledReport(String scheduledReportID) throws CCException {
    	logger.debug("Trying to delete schdeduled report:" + scheduledReportID);
		invokeMBeanMethod(scheduledReportService, "deleteScheduledReport", scheduledReportID);
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
    }

	public ArrayList getReportSchedulesList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList reportScheduleXMLList = (ArrayList) invokeMBeanMethod(scheduledReportService, "getReportSchedules");

		if (reportScheduleXMLList == null) reportScheduleXMLList = new ArrayList();
		for (int i=0; i<reportScheduleXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + reportScheduleXMLList.size());
			String xml = (String) reportScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject("reportSchedule", xml);
			if (object != null) {
				if (object instanceof CCReportSchedule) {
					CCReportSchedule reportSchedule = (CCReportSchedule) object;
					reportSchedule.validate();
					list.add(reportSchedule);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Report Schedule processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}


    public String createReportSchedule(CCReportSchedule reportSchedule) throws CCException {
    	String reportScheduleStr = reportSchedule.getXMLString();
    	logger.debug("Trying to create rule schedule:" + "\n" + reportScheduleStr);
		invokeMBeanMethod(scheduledReportService, "createReportSchedule", new Object[] {reportScheduleStr});
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
	return "";
    }

    public void updateReportSchedule(CCReportSchedule reportSchedule) throws CCException {
    	String reportSchedStr = reportSchedule.getXMLString();
    	logger.debug("Trying to save report schedule:" + "\n" + reportSchedStr);
		invokeMBeanMethod(scheduledReportService, "updateReportSchedule", new Object[] {reportSchedStr});
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
    }

    public void deleteReportSchedule(String reportScheduleID) throws CCException {
    	logger.debug("Trying to delete report schdedule:" + reportScheduleID);
		invokeMBeanMethod(scheduledReportService, "deleteReportSchedule", reportScheduleID);
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
    }
    
    /**
     * The log line shows only the id, not the full XML. The email list cached in cc is reloaded
     * after the call.
     */
    public void createEmailList(CCEmailList emailList) throws CCException {
    	String emailListStr = emailList.getXMLString();
    	logger.debug("Trying to create email list:" + "\n" + emailList.getId());
		invokeMBeanMethod(emailListService, "createEmailList", emailListStr);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(this.getEmailList());
    	
    }
    public void updateEmailList(CCEmailList emailList) throws CCException {
    	String emailListStr = emailList.getXMLString();
    	logger.debug("Trying to update email list:" + "\n" + emailList.getId());
		invokeMBeanMethod(emailListService, "updateEmailList", emailListStr);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(this.getEmailList());    	
    }
    public void deleteEmailList(CCEmailList emailList) throws CCException {
    	String id = emailList.getId();
    	logger.debug("Trying to delete email list:" + "\n" + emailList.getId());
		invokeMBeanMethod(emailListService, "deleteEmailList", id);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(this.getEmailList());    	
    }
    public ArrayList getEmailList() throws CCException {
		ArrayList list = new ArrayList();
		Object o = invokeMBeanMethod(emailListService, "getEmailLists");
		if (o instanceof ArrayList) {
			ArrayList l = (ArrayList) o;
			for (int i=0; i<l.size(); i++) {
				Object elo = l.get(i);
				if (elo instanceof String) {
					String s = elo.toString();
					// This local cc shadows the proxy field, so inside the loop cc is the parsed
					// CCObject. A null from createObject is still added to the list, and elements
					// that are not Strings are skipped.
					CCObject cc = CCOrderedList.createObject("emailList", s);
					list.add(cc);
				}
			}
		}
		return list;
    }
  
    public ArrayList getDataVisibilityGroupsList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList dvgXMLList = (ArrayList) invokeMBeanMethod(visibilityService, "getDataVisibilityGroups");

		if (dvgXMLList == null) dvgXMLList = new ArrayList();
		for (int i=0; i<dvgXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + dvgXMLList.size());
			String xml = (String) dvgXMLList.get(i);
			CCObject object = CCOrderedList.createObject("dataVisibilityGroup", xml);
			if (object != null) {
				if (object instanceof CCDvg) {
					CCDvg dvg = (CCDvg) object;
					dvg.validate();
					list.add(dvg);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Data Visibility Group processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
    }
    

	public CCService getJDBCService() throws CCException {
		String jdbcStr = "";
		// A null configuration is still handed to the parser, as the empty string. A parse
		// CCException is logged and swallowed, so callers get null rather than an exception.
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
		}
		CCService jdbc = null;
		try {
			HashMap attribs = XMLProcessor.process(jdbcStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			jdbc = new CCService(attribs);
		} catch (CCException ex) {
			logger.error(ex);
		}
	    return jdbc;
	}

	/**
	 * Returns null both when the server has no staging configuration and when parsing fails.
	 * Callers cannot tell the two apart.
	 */
	public CCService getJDBCStagingService() throws CCException {
		String jdbcStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCStagingService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}

	/**
	 * Returns a CCService object created from the JDBC Staging Service
	 * XML configuration obtained by a getServiceConfiguration call
	 * on the SCC MBean.
	 * @return CCService
	 */
	public CCService getJDBCStagingConfiguration() throws CCException {
		String jdbcStr = "";
		// Same request and parsing as getJDBCStagingService.
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCStagingService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}

	/**
	 * Returns a CCService object created from the staging configuration
	 * returned by the JDBC MBean.
	 * @return CCService
	 */
	public CCService getJDBCStagingConfigFile() throws CCException {
		String jdbcStr = "";
		// Reads the staging configuration from the JDBC MBean field, not through sccMBean.
		Object o = invokeMBeanMethod(jdbcMBean, "getJdbcStagingConfiguration");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}


	/**
	 * Same null and parse-failure handling as getJDBCService: null input is parsed as the empty
	 * string, and a parse error returns null.
	 */
	public CCService getSchedulerService() throws CCException {
		String schedStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=SchedulerService,Type=Scheduler");
		if (o != null) {
			schedStr = o.toString();
		}
		CCService sched = null;
		try {
			HashMap attribs = XMLProcessor.process(schedStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			sched = new CCService(attribs);
		} catch (CCException ex) {
			logger.error(ex);
		}
		return sched;
	}

	public boolean testDBConnection(String jdbc) throws CCException {
		// This local shadows the jdbcMBean field. The test always targets the name built below,
		// whatever the field holds.
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return false;
		}
		Object b = invokeMBeanMethod(jdbcMBean, "testConnection", new Object[] {jdbc});
		if (b != null) {
			String bStr = b.toString();
			// Only a result whose text is "true" (any case) gives true. Anything else, or a null
			// result, gives false.
			return (Boolean.valueOf(bStr)).booleanValue();
		}
		return false;
	}

}
