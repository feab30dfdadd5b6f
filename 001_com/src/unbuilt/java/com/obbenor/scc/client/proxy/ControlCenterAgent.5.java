package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.CommonAgent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.management.NotificationListener;
import javax.management.ObjectName;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class ControlCenterAgent extends CommonAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable
{

	private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
	// Maps object-name strings to ObjectName instances. The rule-service methods look up
	// "System:Name=RuleService,Type=Rule". If that key is absent, null is passed as the invocation
	// target.
	private HashMap publisherObjectNames = new HashMap();
	private ControlCenterProxy cc = null;
	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	// Carries an int argument as an Integer inside a type of its own. The wildcard-group
	// moveUp/moveDown overloads wrap newPos and numTimes in it within an explicit Object[], while
	// the rule moveUp/moveDown pass num as a plain boxed int. Keep each call in its current form.
	public class IntParamMarker {
		Integer value;
		public IntParamMarker(int value) {
			this.value = new Integer(value);
		}	
		public Integer getInteger() {
			return value;
		}
	}
	
	public void moveDown(String ruleId, String dvg) throws CCException 
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		if (logger.isDebug())
			logger.debug("Trying to movedown rule:\n" + ruleId);

        // A whitespace-only dvg is treated as absent. The call then goes to the overload without a
        // dvg, so a dvg of "  " behaves like null.
        if (dvg != null && dvg.trim().equals("")){
        	dvg = null;
        }

        if (dvg != null){
                invokeMBeanMethod(ruleService, "moveDown", ruleId, dvg);
        } else {
                invokeMBeanMethod(ruleService, "moveDown", ruleId);
        }
		
	}
	
	public void moveUp(String ruleId, int num, String dvg) throws CCException 
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		if (logger.isDebug())
			logger.debug("Trying to moveup rule:\n" + ruleId + " " + num + " positions.");

        if (dvg != null && dvg.trim().equals("")){
                dvg = null;
        }

        if (dvg != null){
                // num is passed as a plain boxed int, not as an IntParamMarker.
                invokeMBeanMethod(ruleService, "moveUp", ruleId, num, dvg);
        } else {
                invokeMBeanMethod(ruleService, "moveUp", ruleId, num);
        }
		
	}

	public void moveDown(String ruleId, int num, String dvg) throws CCException 
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		if (logger.isDebug())
			logger.debug("Trying to movedown rule:\n" + ruleId + " " + num + " positions.");

        if (dvg != null && dvg.trim().equals("")){
                dvg = null;
        }

        if (dvg != null){
                invokeMBeanMethod(ruleService, "moveDown", ruleId, num, dvg);
        } else {
                invokeMBeanMethod(ruleService, "moveDown", ruleId, num);
        }
		
	}	
	// utc usage

	public int getUtcDelta()
	{
		// Any failure gives 0, the same value as a genuine zero offset. A non-numeric reply is
		// logged. Other exceptions, including a null reply failing at toString, are swallowed
		// without a trace. For example, a reply of "-5" yields -5.
		Object utcDelta = null;
		try {
			utcDelta = invokeMBeanMethod(sccMBean, "getUtcDelta");
			if (logger.isDebug())
				logger.debug(" Agent UTC: " + utcDelta.toString());
			return Integer.parseInt (utcDelta.toString());
		}
		catch (NumberFormatException ex){
			logger.error(ex);
		}
		catch (Exception exc) {
		}
			
		return 0;
	}

	// SLA forward methods

	public ArrayList getSlaSchedules() throws CCException
	{
		// The " " argument is sent on every SLA list call. Removing it changes the argument count
		// passed to invokeMBeanMethod. Asserts only run with -ea; without them, a non-ArrayList
		// reply fails as a ClassCastException at the cast.
		Object object = invokeMBeanMethod(slaMBean, "getSLASchedules", " ");
		assert (object instanceof ArrayList);
		return CCOrderedList.createObjects("slaSchedule", (ArrayList) object);
	}

	public String getSlaSchedule(String id) throws CCException 
	{
		assert (id != null);
				
		// A null reply becomes "", so callers cannot tell a missing schedule from an empty one.
		Object o = invokeMBeanMethod(slaMBean, "getSLASchedule", id);
		if(o!=null){
			return  o.toString();
		}
		return "";
	}

	public void createSlaCalendar(CCSlaCalendar slaCalendar) throws CCException
	{
		// This throws an unchecked exception, not the declared CCException, so callers catching
		// CCException will not catch it.
		throw (new RuntimeException("Not supported anymore..."));
	}

	public void updateSlaCalendar(CCSlaCalendar slaCalendar) throws CCException 
	{
		throw (new RuntimeException("Not supported anymore..."));
	}

	public void deleteSlaCalendar(String calendarId) throws CCException 
	{
		throw (new RuntimeException("Not supported anymore..."));
	}

	public ArrayList getSlaCalendarsList() throws CCException
	{
		throw (new RuntimeException("Not supported anymore..."));
	}

	public ArrayList getSlaGroups(String dvg) throws CCException
	{
	    Object object = null;
		if (dvg != null && dvg.trim().equals("")){
			dvg = null;
		}  
		if (dvg != null){
			object = invokeMBeanMethod(slaMBean, "getSLAGroups", dvg, " ");
		} else {
			object = invokeMBeanMethod(slaMBean, "getSLAGroups", " "); 
		}
		assert (object instanceof ArrayList) ;
		return CCOrderedList.createObjects("slaGroup", (ArrayList) object);
	}

	public String createSlaSchedule(CCSlaSchedule slaSchedule) throws CCException 
	{
		assert (slaSchedule != null);

		invokeMBeanMethod(slaMBean, "createSLASchedule", slaSchedule.getXMLString());

		// The name comes from the argument, not from the server reply. createSlaWildCardGroup, by
		// contrast, returns the reply string.
		return slaSchedule.getName();
	}

	public void updateSlaSchedule(CCSlaSchedule slaSchedule) throws CCException 
	{
		assert (slaSchedule != null);
		
		invokeMBeanMethod(slaMBean, "updateSLASchedule", slaSchedule.getXMLString());

	}

	public void deleteSlaSchedule(String scheduleId) throws CCException 
	{
		// The single-argument delete always sends false for anySlaSchedule.
		deleteSlaSchedule(scheduleId, false);
	}

	public void deleteSlaSchedule(String scheduleId, boolean anySlaSchedule) throws CCException 
	{
		assert (scheduleId != null);
		
		invokeMBeanMethod(slaMBean, "deleteSLASchedule", scheduleId, anySlaSchedule);
	}
	
	public String createSlaGroup(CCSlaGroup slaGroup) throws CCException 
	{
		assert (slaGroup != null);
		invokeMBeanMethod(slaMBean, "createSLAGroup", slaGroup.getXMLString());

		return slaGroup.getName();
	}

	public void updateSlaGroup(CCSlaGroup slaGroup) throws CCException 
	{	
		assert (slaGroup != null);
		invokeMBeanMethod(slaMBean, "updateSLAGroup", slaGroup.getXMLString());
	}

	public void deleteSlaGroup(String groupId, String dvg) throws CCException 
	{
		assert (groupId != null);
		// Unlike the list calls, dvg is passed as given, blank or null. There is no fallback to
		// the one-argument overload.
		invokeMBeanMethod(slaMBean, "deleteSLAGroup", groupId, dvg);
	}

	public void deleteSlaGroup(String groupId) throws CCException 
	{
		assert (groupId != null);
		invokeMBeanMethod(slaMBean, "deleteSLAGroup", groupId);
	}

	public ArrayList getSlaWildCardGroups(String dvg) throws CCException
	{
	    Object object = null;
	    if(dvg != null && dvg.trim().equals("")){
	    	dvg = null;
	    }
		if(dvg != null){
			object = invokeMBeanMethod(slaMBean, "getSLAWCGroups", dvg, " ");
		} else {
			object = invokeMBeanMethod(slaMBean, "getSLAWCGroups", " ");
		}
		assert (object instanceof ArrayList) ;
		return CCOrderedList.createObjects("slaWCGroup", (ArrayList) object);
	}

	public String createSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException 
	{
		assert (slaWildCardGroup != null);
		// The reply is expected to be the new group's identifier as a String. If it is not and
		// asserts are off, the cast throws.
		Object object = invokeMBeanMethod(slaMBean, "createSLAWCGroup", slaWildCardGroup.getXMLString());
		assert (object instanceof String) ;
		return (String) object;		
	}

	public void updateSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException 
	{
		assert (slaWildCardGroup != null);
		invokeMBeanMethod(slaMBean, "updateSLAWCGroup", slaWildCardGroup.getXMLString());		
	}

	public void deleteSlaWildCardGroup(String groupId, String dvg) throws CCException 
	{
		assert (groupId != null);
		invokeMBeanMethod(slaMBean, "deleteSLAWCGroup", groupId, dvg);
	}

	public void deleteSlaWildCardGroup(String groupId) throws CCException 
	{
		assert (groupId != null);
		invokeMBeanMethod(slaMBean, "deleteSLAWCGroup", groupId);
	}

	public void moveUpSlaWildCardGroup(String groupId, String dvg) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveUp", groupId, dvg);
	}

	public void moveUpSlaWildCardGroup(String groupId) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveUp", groupId);
	}

	public void moveDownSlaWildCardGroup(String groupId, String dvg) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveDown", groupId, dvg);
	}

	public void moveDownSlaWildCardGroup(String groupId) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveDown", groupId);
	}
	
	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException 
	{
		// The dvg is forwarded as given, without blank-to-null normalization.
		invokeMBeanMethod(slaMBean, "moveUp", new Object[] { groupId, new IntParamMarker(newPos), 
                                                                     new IntParamMarker(numTimes), dvg });
	}
	
	public void moveToTopSlaWildCardGroup(String groupId, String dvg) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveToTop", new Object[] { groupId, dvg});
	}
	

	public void moveToTopSlaWildCardGroup(String groupId) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveToTop", new Object[] { groupId});
	}

	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveUp", new Object[] { groupId, new IntParamMarker(newPos), 
                                                                     new IntParamMarker(numTimes) });
	}
		
	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveDown", new Object[] { groupId, new IntParamMarker(newPos), 
                                                                      new IntParamMarker(numTimes), dvg });
	}
		
	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException 
	{
		invokeMBeanMethod(slaMBean, "moveDown", new Object[] { groupId, new IntParamMarker(newPos), 
                                                                     new IntParamMarker(numTimes) });
	}
	

	// Action forward methods 
	
	public ArrayList getActionsList() throws CCException
	{
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		ArrayList actionsXMLList = 
			(ArrayList) invokeMBeanMethod(ruleService, "getActionList");

		// A null reply is treated as an empty list. Entries that parse to null are skipped
		// silently. Entries of the wrong type are logged and skipped. Each kept entry is validated
		// before it is added.
		if (actionsXMLList == null)
			actionsXMLList = new ArrayList();

		for (int i = 0; i < actionsXMLList.size(); i++) {
			String xml = (String) actionsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("action", xml);
			if (object != null) {
				if (object instanceof CCAction)
				{
					CCAction action = (CCAction) object;
					action.validate();
					list.add(action);
				}
				else
					logger.error("ControlCenterAgent: Invalid XML type during Action processing. class'" + object.getClass() + "'");
			}
		}	
		return list;
	}
	
	public String createAction(CCAction action) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		String actionStr = action.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to create action:\n" + actionStr);

		invokeMBeanMethod(ruleService, "createAction", actionStr);

		// This always returns an empty string; no identifier comes back from the server.
		return "";
	}
	
	public void updateAction(CCAction action) throws CCException
	{
		
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		
		String actionStr = action.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to save action:\n" + actionStr);
		
		invokeMBeanMethod(ruleService, "updateAction", actionStr);
		
	}	

	public void deleteAction(String actionID) throws CCException
	{
		// The single-argument delete always sends false for anyAction.
		deleteAction(actionID, false);
	}
	
	public void deleteAction(String actionID, boolean anyAction) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		
		if (logger.isDebug())
			logger.debug("Trying to delete action:" + actionID);
		
		invokeMBeanMethod(ruleService, "deleteAction", actionID, anyAction);
	}
	
	public String getAction(String id) throws CCException
	{
		assert (id != null);
				
		ObjectName ruleService = (ObjectName)  publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		Object o = invokeMBeanMethod(ruleService, "getAction", id);
		if(o!=null){
			return  o.toString();
		}
		return "";
	}
// report forwards	
	
	public void createReport(CCReportObject rep, String id) throws CCException
	{
		// This removes the attribute from the caller's object before serializing, so it is never
		// sent and is also gone from rep afterwards.
		rep.removeAttribute("_selectConfigParam");
		String xml = CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "createReport", new Object[]{id,xml});
	}

	public void updateReport(CCReportObject rep, String id) throws CCException
	{
		rep.removeAttribute("_selectConfigParam");
		String xml = CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "updateReport", new Object[]{id,xml});
	}

	public void deleteReport(CCReportObject rep) throws CCException
	{
		CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "deleteReport", rep.getId());
	}

	
	public ArrayList getReports() throws CCException
	{
				
		Object o = invokeMBeanMethod(reportMBean, "getReports");
		ArrayList list = new ArrayList();
		//reporttype IDs of removed reports
		List<String> removedReportIds = null; 
		// Any reply that is not a String[] yields an empty list. Entries that do not parse to a
		// CCReportBean are dropped silently.
		if(o instanceof String[]){
			String[] reps = (String[]) o;
			removedReportIds = Arrays.asList(rf.getStrings("reporttype.removed.reports"));
			for(int i=0; i<reps.length;i++){
				String rep = reps[i];
				Object ro = CCObject.getBeanFromXML(rep);
				if(ro instanceof CCReportBean){
					//skip reports whose reporttype is in the removed list
					CCReportBean rb = (CCReportBean)ro;
					// Reports whose reporttype appears in the resource list
					// "reporttype.removed.reports" are hidden. A bean without a reporttype
					// attribute is kept unless that list contains null.
					if(!removedReportIds.contains((String)rb.getAttribute("reporttype"))){
						list.add(new CCReportObject((CCReportBean)ro));
					}
				}
			}
		}
		return list;
	}

	
	public String getReport(String id) throws CCException
	{
		Object o = invokeMBeanMethod(reportMBean, "getReport", id);
		new ArrayList();
		// Any reply that is not a String yields "".
		if(o instanceof String){
			return  o.toString();
		}
		return "";
	}
	
	
	// rule schedules

	public ArrayList getRuleSchedulesList() throws CCException 
	{
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		ArrayList ruleScheduleXMLList = 
			(ArrayList) invokeMBeanMethod(ruleService, "getRuleScheduleList");

		if (ruleScheduleXMLList == null)
			ruleScheduleXMLList = new ArrayList();

		for (int i = 0; i < ruleScheduleXMLList.size(); i++) {
			// The progress text is zero-based and counts items started. Three entries show 0/3,
			// 1/3 and 2/3, then the text is cleared. cc starts out null and is dereferenced here
			// and after the loop, so it must be set before any list method that reports progress
			// runs, even when the list is empty.
			cc.setLogonStatusMessage1(i + "/" + ruleScheduleXMLList.size());
			String xml = (String) ruleScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject("ruleSchedule", xml);
			if (object != null) {
				if (object instanceof CCRuleSchedule)
				{
					CCRuleSchedule ruleSchedule = (CCRuleSchedule) object;
					ruleSchedule.validate();
					list.add(ruleSchedule);
				}
				else 
					logger.error("ControlCenterAgent: Invalid XML type during Rule Schedule processing. class'" + object.getClass() + "'");
			}
		}	
		cc.setLogonStatusMessage1("");
		return list;
	}	

	
	public String createRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		String ruleSchedStr = ruleSchedule.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to create rule schedule:\n" + ruleSchedStr);

		invokeMBeanMethod(ruleService, "createRuleSchedule", ruleSchedStr);

		return "";
	}
	
	
	public void updateRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule"); 
		String ruleSchedStr = ruleSchedule.getXMLString();

		if (logger.isDebug()) 
			logger.debug("Trying to save rule schedule:\n" + ruleSchedStr);

		invokeMBeanMethod(ruleService, "updateRuleSchedule", ruleSchedStr);
	}	
	
	
	public void deleteRuleSchedule(String ruleScheduleID) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		if (logger.isDebug()) 
			logger.debug("Trying to delete rule schdedule:" + ruleScheduleID);

		invokeMBeanMethod(ruleService, "deleteRuleSchedule", ruleScheduleID);

	}
	
	public String getRuleScheduleDef(String id) throws CCException
	{
		assert (id != null);
				
		ObjectName ruleService = (ObjectName)  publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		Object o = invokeMBeanMethod(ruleService, "getRuleScheduleDef", id);
		if(o!=null){
			return  o.toString();
		}
		return "";
	}
	
	// scheduled report	
	
	public ArrayList getScheduledReportsList() throws CCException
	{
		ArrayList list = new ArrayList();

		ArrayList scheduleReportsXMLList =
			(ArrayList) invokeMBeanMethod(scheduledReportService, "getScheduledReports");

		if (scheduleReportsXMLList == null)
			scheduleReportsXMLList = new ArrayList();

		for (int i = 0; i < scheduleReportsXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + scheduleReportsXMLList.size());
			String xml = (String) scheduleReportsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("scheduledReportGroup", xml);
			if (object != null) {
				if (object instanceof CCScheduledReport)
				{
					CCScheduledReport scheduledReport = (CCScheduledReport) object;
					scheduledReport.validate();
					list.add(scheduledReport);
				}
				else
					logger.error("ControlCenterAgent: Invalid XML type during Automated Report processing. class'" + object.getClass() + "'");
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}
	

	public String createScheduledReport(CCScheduledReport scheduledReport) throws CCException
	{
		String scheduledReportStr = scheduledReport.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to create scheduled report:\n" + scheduledReportStr);

		invokeMBeanMethod(scheduledReportService, "createScheduledReport", new Object[] {scheduledReportStr} );
		
		// After the server change succeeds, the report-schedule list held by cc is refetched and
		// replaced so the client view matches the server. If the invoke throws, the refresh is
		// skipped. Note that this refreshes report schedules, not scheduled reports.
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();	
		reportScheduleList.replaceList(getReportSchedulesList());
		
		return "";
	}

	public void updateScheduledReport(CCScheduledReport scheduledReport) throws CCException
	{

		String scheduledReportStr = scheduledReport.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to save scheduled report:\n" + scheduledReportStr);

		invokeMBeanMethod(scheduledReportService, "updateScheduledReport", new Object[] {scheduledReportStr} );
		
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();	
		reportScheduleList.replaceList(getReportSchedulesList());
		
		
	}

	public void deleteScheduledReport(String scheduledReportID) throws CCException
	{
		if (logger.isDebug())
			logger.debug("Trying to delete schdeduled report:" + scheduledReportID);

		invokeMBeanMethod(scheduledReportService, "deleteScheduledReport", scheduledReportID);

		CCOrderedList reportScheduleList = cc.getReportSchedulesList();	
		reportScheduleList.replaceList(getReportSchedulesList());
		
	}	
	
	// report schedules

	public ArrayList getReportSchedulesList() throws CCException 
	{
		ArrayList list = new ArrayList();

		ArrayList reportScheduleXMLList = 
			(ArrayList) invokeMBeanMethod(scheduledReportService, "getReportSchedules");

		if (reportScheduleXMLList == null)
			reportScheduleXMLList = new ArrayList();

		for (int i = 0; i < reportScheduleXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + reportScheduleXMLList.size());
			String xml = (String) reportScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject("reportSchedule", xml);
			if (object != null) {
				if (object instanceof CCReportSchedule)
				{
					CCReportSchedule reportSchedule = (CCReportSchedule) object;
					reportSchedule.validate();
					list.add(reportSchedule);
				}
				else
					logger.error("ControlCenterAgent: Invalid XML type during Report Schedule processing. class'" + object.getClass() + "'");
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}
	

	public String createReportSchedule(CCReportSchedule reportSchedule) throws CCException
	{

		String reportScheduleStr = reportSchedule.getXMLString();

		if (logger.isDebug())
			logger.debug("Trying to create rule schedule:\n" + reportScheduleStr);

		invokeMBeanMethod(scheduledReportService, "createReportSchedule", new Object[] {reportScheduleStr});
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();	
		reportScheduleList.replaceList(getReportSchedulesList());
		
		return "";
	}

}
