package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CommonAgent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Client-side agent that reads alerts, schedules, SLA data and reports from server MBeans and
 * turns the returned XML or lists into client objects. Most create, update, delete and move
 * methods have empty bodies, and their return value is null.
 */
public class ControlCenterBrowserAgent extends CommonAgent implements IControlCenterAgent,Constants,NotificationListener{

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterBrowserAgent.class);
    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
    private ControlCenterProxy cc = null;
    // ObjectNames of the System Publisher MBeans, keyed by name
    private HashMap publisherObjectNames = new HashMap();

    /**
     * Builds the list of alerts the user may see. With handled=true it reads deleted (handled)
     * alerts, otherwise active ones. Each dvg the user belongs to is queried separately, and each
     * returned event passes dvg, server and alert-level filters before it is added. If the user
     * has no dvg ids, the result is empty. Other exceptions come back wrapped in a CCException.
     */
    private ArrayList getAlertsList(int count, boolean handled, CCUser user) throws CCException{
    	logger.info("ControlCenterBrowserAgent.getAlertsList() entered with count=" + count + "  handled=" + handled + "  user=" + user);	
    	
	    ArrayList finalAlertsList = new ArrayList();
    	
	    int i;

		try
		{
			String[] tempDvgs = user.getDataVisibilityGroupIds();
			boolean isDvgRestricted = user.isDvgRestricted();
			boolean isRestricted = user.isRestricted();
			String[] tempServers = null;
			List<String> servers = new ArrayList<String>();;
			// The server list is filled only for restricted users. For everyone else it stays
			// empty and the nodeId check further down is not applied.
			if ( isRestricted ) {
				tempServers = user.getServerIds();
				for ( i=0; i < tempServers.length; i++ ) {
					servers.add(tempServers[i]);
				}
			}
			// if user does not belong to a dvg, they can see all the alerts
			// in the system; alert has a NULL dvg to indicate this
			String[] dvgs = null;
			// A null dvg entry stands for "no dvg". Users who are not dvg-restricted also get it
			// as the first entry, so they see unassigned alerts too. For example, {"A","B"}
			// becomes {null,"A","B"}. A dvg-restricted user gets only their own dvgs.
			if ( tempDvgs != null ) {
				if ( !isDvgRestricted ) {
					dvgs = new String[tempDvgs.length + 1];
					dvgs[0] = null;
					for ( int ii=0; ii < tempDvgs.length; ii++ ) {
						dvgs[ii+1] = tempDvgs[ii];
					}
				}else {
					dvgs = tempDvgs;
				}
			}
			
			ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
			ArrayList alertsXMLList = null;
			if ( dvgs != null ) {
				// loop over all the dvgs this user belongs to and get the alerts assigned
				// to each dvg separately.
				for ( int m=0; m < dvgs.length; m++ ) {
					// The permission check runs once per dvg. When it fails, no MBean call is made
					// for that dvg.
					if ( (user != null) && 
								(user.canView("alerts") ) ) {
						logger.info("ControlCenterBrowserAgent: Getting Alerts for dvg " + dvgs[m]+ "... "+ new Date());
						if( handled ){
							// The null dvg calls the overload without a dvg argument. Passing null
							// as the dvg would select a different MBean signature.
							if ( dvgs[m] == null ) {
								alertsXMLList  = (ArrayList)invokeMBeanMethod(ruleService,"getDeletedAlerts", count);
							}else {
								alertsXMLList  = (ArrayList)invokeMBeanMethod(ruleService,"getDeletedAlerts", count, dvgs[m]);
							}
							if ( alertsXMLList.size() > 0 ) {
								eventLogger.debug("CC Browser Agent getDeletedAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}else {
								eventLogger.debug("CC Browser Agent getDeletedAlerts for dvg " + dvgs[m] + " got no alerts");
							}
							logger.info("CC Broswer Agent: Finished getting handled Alerts for dvg  " + dvgs[m] + "... "+ new Date());
						}else{
							if ( dvgs[m] == null ) {
								alertsXMLList  = (ArrayList)invokeMBeanMethod(ruleService,"getAlerts", count);
							}else {
								alertsXMLList  = (ArrayList)invokeMBeanMethod(ruleService,"getAlerts", count, dvgs[m]);
							}
							if ( alertsXMLList.size() > 0 ) {
								eventLogger.debug("CC Browser Agent getAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}else {
								eventLogger.debug("CC Browser Agent getAlerts for dvg " + dvgs[m] + " got no alerts");
							}
							logger.info("CC Browser Agent: Finished getting active Alerts for dvg  " + dvgs[m] + "... "+ new Date());
						}

					}
					else{
						logger.debug("User is not authorized to get alerts.");
					}

					// A null result from the MBean is treated as an empty list.
					if (alertsXMLList == null) { alertsXMLList = new ArrayList();}
					logger.info("CC Browser Agent: Alerts list size for dvg " + dvgs[m] + " is " + alertsXMLList.size());
					// convert the XML of each alert to a map of attributes
					int ignoredAlertCount = 0;
					for ( i=0; i < alertsXMLList.size(); i++ ) {
						HashMap remoteEvent = null;
						String xml = (String)alertsXMLList.get(i);
						HashMap attribs = XMLProcessor.process(xml);                        
						attribs = XMLProcessor.removePrefix("event", attribs);
						ControlCenterProxy.getInstance().translateValues("event", attribs);
						HashMap multiRemoteEvent = attribs;
						if(eventLogger.isDebug())
						    eventLogger.debug("CCBA getAlertList original event: " + multiRemoteEvent);
						// One alert XML can expand into several events. Each one is filtered and
						// merged on its own.
						ArrayList<HashMap> rmtEventList = (ArrayList<HashMap>)ControlCenterProxy.getInstance().generateSeparateEvents(multiRemoteEvent);
						for ( int ii = 0; ii < rmtEventList.size(); ii++ ) {
							remoteEvent = (HashMap)rmtEventList.get(ii);						 
							boolean dvgMatch = false;
							String rmtEvtDvg = (String)remoteEvent.get("dvg");
							if ( rmtEvtDvg == null ) {
								// a null dvg is equivalent to an empty string representing no dvg
								rmtEvtDvg = "";
							}
							rmtEvtDvg = rmtEvtDvg.trim();
							// Both sides are normalised to "" before comparing. An event whose dvg
							// is null or only blanks matches the null entry. An event with dvg "A"
							// matches only the "A" entry, so one event is not collected twice
							// across dvgs.
							String cacheDvg = ((dvgs[m] == null) ? "" : dvgs[m]);
							if ( rmtEvtDvg.equals(cacheDvg) ) {
								// this case catches: user with/without a dvg can see the 
								// unassigned dvg events, and user with dvg can see their dvg events
								dvgMatch = true;
							}
							if ( dvgMatch ) {
								boolean restrictedGoodToView = true;
								// Restricted users see only events whose nodeId is in their server
								// id list.
								if ( isRestricted ) {
									restrictedGoodToView = false;
									String serv = (String)remoteEvent.get("nodeId");
									if ( servers.contains(serv) ) {
										restrictedGoodToView = true;
									}
								}
								if ( restrictedGoodToView ) {
									String eventType = (String)remoteEvent.get("eventType");
									// accept alert 1, 2 or 3 for active alerts and
									// 0, 1, 2 or 3 for handled alerts
									if ( remoteEvent.containsKey("alert") ) {
										if ( remoteEvent.containsKey("alert") ) {
											Object alert = remoteEvent.get("alert");
											if ( alert == null ) {
												ignoredAlertCount++;
												continue;
											}
											boolean validAlert = false;
											// Compared through toString, so the value may be a
											// String or a number. Active alerts accept 1, 2 and 3.
											// Handled alerts also accept 0. Anything else is
											// skipped.
											String alertStr = alert.toString();
											if ( !handled ) { // active alerts case
												if ( alertStr.equals("1") ) {
													validAlert = true;
												}else if ( alertStr.equals("2") ) {
													validAlert = true;
												}else if ( alertStr.equals("3") ) {
													validAlert = true;
												}
											}else {  // handled alerts case
												if ( alertStr.equals("1") ) {
													validAlert = true;
												}else if ( alertStr.equals("2") ) {
													validAlert = true;
												}else if ( alertStr.equals("3") ) {
													validAlert = true;
												}else if ( alertStr.equals("0") ) {
													validAlert = true;
												}
											}
											if ( !validAlert ) {
												ignoredAlertCount++;
												continue;  // don't add this to the list
											}
										}
										if ( handled ) {
											// Marks the event as coming from the deleted-alerts
											// call, so the CCAlert built from it can be told apart
											// from an active alert.
											remoteEvent.put("_alertDeleted","Y");
										}
										
										String ruleInstanceId = (String)remoteEvent.get("ruleInstanceId");
										// Type 6 events are merged into one CCAlert per
										// slcInstanceId and dvg pair, compared case-insensitively.
										// Other types are merged by checkAndModifyAlert using
										// ruleInstanceId.
										if ( eventType.trim().equalsIgnoreCase("6") ) {
											String slaInstanceId = (remoteEvent.get("slcInstanceId") != null ? remoteEvent.get("slcInstanceId").toString() : "");
											String slaDvg  = (remoteEvent.get("dvg") != null ? remoteEvent.get("dvg").toString() : "");
											String sourceEventTime = (remoteEvent.get("sourceEventTime") != null ? remoteEvent.get("sourceEventTime").toString() : "");
											// The size is taken before the scan. Only alerts
											// already in the list are searched, and nothing is
											// added until the scan ends.
											int alertSize = finalAlertsList.size();
											ArrayList currentAlertsList = finalAlertsList; // active or handled alerts list
											// A type 6 event without an slcInstanceId is not added
											// to the list.
											if ( slaInstanceId.length() > 0 ) {
												boolean slaAlertFound = false; // multiple alerts for one slaAlertGroupInstanceId
												int j = 0;
												while ( j < alertSize ) {
													CCAlert a = (CCAlert)currentAlertsList.get(j);
													String aSlaInstanceId = a.getSLAInstanceId();
													String aSourceEventTime = a.getSourceEventTime();
													String aDvg = (a.getDvg() == null ? "" : a.getDvg());
													if ( aSlaInstanceId != null ) {
														if ( aSlaInstanceId.equalsIgnoreCase(slaInstanceId) ) {
															if ( aDvg.equalsIgnoreCase(slaDvg) ) {
																slaAlertFound = true;
																try {
																	// The stored alert takes the new event's attributes
																	// when compareSLCAlerts returns a positive value. It
																	// also takes them when both events share the same
																	// ruleInstanceId. The scan stops at the first
																	// matching alert.
																	int compare = compareSLCAlerts(a.getAttributes(),remoteEvent);
																	if ( compare > 0 ) {
																		slaAlertFound = true;
																		// replace it with newer event
																		a.setAttributes(remoteEvent);
																	}else {
																		String rid = a.getAttribute("ruleInstanceId");
																		if ( ruleInstanceId != null && ruleInstanceId.equals(rid) ) {
																			// same slaInstanceId in two events with the same ruleInstanceId
																			System.out.println("setting attributes");
																			slaAlertFound = true;
																			a.setAttributes(remoteEvent);
																		}
																	}
																}catch (Exception ex) {logger.error(ex);}
																j++;
																break;
															}
														}
													}
													j++;
												}
												// No stored alert has this slcInstanceId and dvg, so
												// the event starts a new group.
												if ( !slaAlertFound ) {
													// this is the first alert for this slaInstanceId
													finalAlertsList.add(new CCAlert(remoteEvent));
												}
											}
										}else {
											// non eventType 6 alert
											boolean alertAlreadyExists = ControlCenterProxy.checkAndModifyAlert(finalAlertsList, remoteEvent, ruleInstanceId); 
			  								// The event is added only when checkAndModifyAlert
			  								// reports that no matching alert is already in the
			  								// list.
			  								if(!alertAlreadyExists)
											    finalAlertsList.add(new CCAlert(remoteEvent));
										}
									}
								}
							}
						}                        
					} // end loop over a list of alerts representing this dvg
				}  // end loop over all the dvgs for this user and get their alerts
			} // end if dvgs is not null
			return finalAlertsList;
		}
		catch(CCException ex)
		{
			// CCExceptions pass through unchanged. Anything else is rewrapped with its class name
			// and message, and the stack trace is lost.
			throw ex;
		}
		catch(Exception ex)
		{
			// For example, "class java.lang.NullPointerException: null".
			CCException ccex = CCException.create(ex.getClass()+": "+ex.getMessage());
			throw ccex;
		}
    }

 
    //--------------------------------------------
    // METADATA ACTION CRUD METHODS
    //--------------------------------------------
    //-- createAction
    public String createAction(CCAction action) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateAction
    public void updateAction(CCAction action) throws CCException{
        //TODO
    }
    
    //-- deleteAction
    public void deleteAction(String actionID) throws CCException{
        //TODO
    }
    
     //-- getActionsList
    public ArrayList getMetadataActionsList() throws CCException{
        Object object = invokeMBeanMethod(metadataRuleService,"getActionList");
        // The assert runs only when assertions are enabled. Without it, a non-list result fails at
        // the cast below with a ClassCastException.
        assert object instanceof ArrayList;
        ArrayList metadataActions = CCOrderedList.createObjects("metadataAction",(ArrayList)object);
        return metadataActions;
    }
    
    //-- createMetadataAction
    public String createMetadataAction(CCMetadataAction metadataAction) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateMetadataAction
    public void updateMetadataAction(CCMetadataAction metadataAction) throws CCException{
        //TODO
    }
    
    //-- deleteMetadataAction
    public void deleteMetadataAction(String metadataActionId) throws CCException{
        //TODO
    }

    //--------------------------------------------
    // METADATA RULE CRUD METHODS
    //--------------------------------------------
    //-- getRulesList
    public ArrayList getMetadataRulesList() throws CCException{
        Object object = invokeMBeanMethod(metadataRuleService,"getRuleList");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("metadataRule",(ArrayList)object);
    }
    
    //-- createMetadataRule
    public String createMetadataRule(CCMetadataRule metadataRule) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateMetadataRule
    public void updateMetadataRule(CCMetadataRule metadataRule) throws CCException{
        //TODO
    }
    
    //-- deleteMetadataRule
    public void deleteMetadataRule(String metadataRuleId)throws CCException{
        //TODO
    }
    
    //-- moveMetadataRuleUp
    public void moveMetadataRuleUp(String ruleId) throws CCException{
        //TODO
    }
    
    //-- moveMetadataRuleDown
    public void moveMetadataRuleDown(String ruleId) throws CCException{
        //TODO
    }
    
    //-- moveMetadataRuleUp
    public void moveMetadataRuleUp(String ruleId, int num) throws CCException{
        //TODO
    }
    
    //-- moveMetadataRuleDown
    public void moveMetadataRuleDown(String ruleId,int num) throws CCException{
        //TODO
    }
    
    //-- getRuleSchedulesList
    public ArrayList getRuleSchedulesList() throws CCException{
        // Reads the rule schedules from the RuleService MBean, one XML string per schedule. XML
        // that does not yield a CCRuleSchedule is dropped. A null result gives an empty list.
        ArrayList list = new ArrayList();
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        ArrayList ruleScheduleXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleScheduleList");
        if (ruleScheduleXMLList == null) {
            ruleScheduleXMLList = new ArrayList();
        }
        for ( int i=0; i < ruleScheduleXMLList.size(); i++ ) {
            	// Shows progress during logon as "index/total", for example "0/5" through "4/5".
            	// It is cleared once the loop ends.
            	cc.setLogonStatusMessage1(i + "/" + ruleScheduleXMLList.size());
            	String xml = (String)ruleScheduleXMLList.get(i);
                CCObject object=CCOrderedList.createObject("ruleSchedule",xml);
                if ( object != null && object instanceof CCRuleSchedule ) {
                    CCRuleSchedule ruleSchedule = (CCRuleSchedule)object;
                    // validate() is called on every schedule before it is returned.
                    ruleSchedule.validate();// reinitialize if needed
                    list.add(ruleSchedule);
                }
        }
        cc.setLogonStatusMessage1("");
        return list;
    }
    
    //-- createRuleSchedule
    public String createRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateRuleSchedule
    public void updateRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException{
        //TODO
    }
    
    //-- deleteRuleSchedule
    public void deleteRuleSchedule(String ruleScheduleID) throws CCException{
        //TODO
    }

    //--------------------------------------------
    // WORKFLOW CRUD METHODS
    //--------------------------------------------
    //-- getMessageListsList
    public ArrayList getMessageListsList() throws CCException{
        // The empty-string argument selects this MBean signature. The SLA calls below pass a
        // single blank instead, and the two are not interchangeable here.
        Object object = invokeMBeanMethod(slaMBean,"getMessageLists","");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("messageList",(ArrayList)object);
    }
    
    //-- createMessageList
    public String createMessageList(CCMessageList messageList) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateMessageList
    public void updateMessageList(CCMessageList messageList) throws CCException{
        //TODO
    }
    
    //-- deleteMessageList
    public void deleteMessageList(String messageListID) throws CCException{
        //TODO
    }
    
    //-- getFireOnceMessageList
    public ArrayList getFireOnceMessageList() throws CCException{
        Object object = invokeMBeanMethod(slaMBean,"getDefaultFireOnceMessages", " ");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("fireOnceMessage",(ArrayList)object);
    }
    
    //-- getJeopardyMessageList
    public ArrayList getJeopardyMessageList() throws CCException{
        Object object = invokeMBeanMethod(slaMBean,"getDefaultJeopardyMessages", " ");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("jeopardyMessage",(ArrayList)object);
    }

    //-- getWorkflowSlcGroupsList
    public ArrayList getWorkflowSlcGroupsList() throws CCException {
    	Object object = invokeMBeanMethod(slaMBean,"getSLAWFGroups", "");
        assert object instanceof ArrayList;
        // CCExceptions are rethrown as they are. Any other Throwable, including Errors, becomes a
        // CCException that carries only the message.
        try {
        	return CCOrderedList.createObjects("workflowSlcGroup",(ArrayList)object);
        }
        catch(CCException ex) {
        	throw ex;
        }
        catch(Throwable t) {
        	throw new CCException(t.getMessage());
        }
    }
    
    //-- getWorkflowSlcGroupsList
    public ArrayList getWorkflowSlcGroupsList(String dvg) throws CCException {
    	Object object = null;
    	// A null dvg uses the overload without a dvg argument, like the other dvg variants in this
    	// class.
    	if ( dvg != null ) {
    		object = invokeMBeanMethod(slaMBean,"getSLAWFGroups", dvg, "");
    	}else {
    		object = invokeMBeanMethod(slaMBean,"getSLAWFGroups", "");
    	}
        assert object instanceof ArrayList;
        try {
        	return CCOrderedList.createObjects("workflowSlcGroup",(ArrayList)object);
        }
        catch(CCException ex) {
        	throw ex;
        }
        catch(Throwable t) {
        	throw new CCException(t.getMessage());
        }
    }
    
    //-- createWorkflowSlcGroup
    public String createWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) throws CCException{
        //TODO
        return null;
    }
    public String getSlcGroup(String workflowSlcGroupID) throws CCException{
        return null;
    }

    public String getSlcGroup(String workflowSlcGroupID, String dvg) throws CCException{
        return null;
    }
    
    //-- updateWorkflowSlcGroup
    public void updateWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) throws CCException{
        //TODO
    }
    
    //-- deleteWorkflowSlcGroup
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg) throws CCException{
        //TODO
    }
    
    //-- deleteWorkflowSlcGroup
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID) throws CCException{
        //TODO
    }

    //--------------------------------------------
    // SERVICE LEVEL CRUD METHODS
    //--------------------------------------------
    //-- getSlaCalendarsList
    public ArrayList getSlaCalendarsList() throws CCException{
        return null;
    }
    
    //-- createSlaCalendar
    public void createSlaCalendar(CCSlaCalendar slaCalendar) throws CCException{
        //TODO
    }
    
    //-- updateSlaCalendar
    public void updateSlaCalendar(CCSlaCalendar slaCalendar) throws CCException{
        //TODO
    }
    
    //-- deleteSlaCalendar
    public void deleteSlaCalendar(String calendarId) throws CCException{
        //TODO
    }
    
	 //-- getSlaSchedules
    public ArrayList getSlaSchedules() throws CCException {
    	Object object = invokeMBeanMethod(slaMBean,"getSLASchedules", " ");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("slaSchedule",(ArrayList)object);
    }

    //-- getEventMatchProperties 
    public Properties getEventMatchProperties(Locale locale) throws CCException {
    	// The MBean result is cast to Properties. A null result is returned as null.
    	Properties result = (Properties) invokeMBeanMethod(slaMBean,"getEventMatchProperties", locale);
         return result;
    }
    
    //-- createSlaSchedule
    public String createSlaSchedule(CCSlaSchedule slaSchedule) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateSlaSchedule
    public void updateSlaSchedule(CCSlaSchedule slaSchedule) throws CCException{
        //TODO
    }
    
    //-- deleteSlaSchedule
    public void deleteSlaSchedule(String scheduleId) throws CCException{
        //TODO
    }
    
    //-- getSlaGroups
    public ArrayList getSlaGroups() throws CCException {
    	Object object = invokeMBeanMethod(slaMBean,"getSLAGroups", " ");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("slaGroup",(ArrayList)object);
    }

    //-- getSlaGroups
    public ArrayList getSlaGroups(String dvg) throws CCException {
    	Object object = null;
    	if ( dvg != null ) {
    		object = invokeMBeanMethod(slaMBean,"getSLAGroups", dvg, " ");
    	}else {
    		object = invokeMBeanMethod(slaMBean,"getSLAGroups", " ");
    	}
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("slaGroup",(ArrayList)object);
    }

    //-- createSlaGroup
    public String createSlaGroup(CCSlaGroup slaGroup) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateSlaGroup
    public void updateSlaGroup(CCSlaGroup slaGroup) throws CCException{
        //TODO
    }

    //-- deleteSlaGroup
    public void deleteSlaGroup(String groupId, String dvg) throws CCException{
        //TODO
    }
    
    //-- deleteSlaGroup
    public void deleteSlaGroup(String groupId) throws CCException{
        //TODO
    }

    //-- getSlaWildCardGroups
    public ArrayList getSlaWildCardGroups() throws CCException {
    	Object object = invokeMBeanMethod(slaMBean,"getSLAWCGroups", " ");
    	assert object instanceof ArrayList;
    	return CCOrderedList.createObjects("slaWCGroup",(ArrayList)object);
    }

    //-- getSlaWildCardGroups
    public ArrayList getSlaWildCardGroups(String dvg) throws CCException {
    	Object object = null;
    	if ( dvg != null ) {
    		object = invokeMBeanMethod(slaMBean,"getSLAWCGroups", dvg, " ");
    	}else {
    		object = invokeMBeanMethod(slaMBean,"getSLAWCGroups", " ");
    	}
    	assert object instanceof ArrayList;
    	return CCOrderedList.createObjects("slaWCGroup",(ArrayList)object);
    }
    
    //-- createSlaWildCardGroup
    public String createSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateSlaWildCardGroup
    public void updateSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException{
        //TODO
    }
    
    //-- deleteSlaWildCardGroup
    public void deleteSlaWildCardGroup(String groupId, String dvg) throws CCException{
        //TODO
    }
    
    //-- deleteSlaWildCardGroup
    public void deleteSlaWildCardGroup(String groupId) throws CCException{
        //TODO
    }
    
    public void moveUpSlaWildCardGroup(String groupId, String dvg) throws CCException{
        //TODO
    }
    
    public void moveUpSlaWildCardGroup(String groupId) throws CCException{
        //TODO
    }
    
    public void moveDownSlaWildCardGroup(String groupId, String dvg) throws CCException{
        //TODO
    }
    
    public void moveDownSlaWildCardGroup(String groupId) throws CCException{
        //TODO
    }
    
    //--------------------------------------------
    // REPORT CRUD METHODS
    //--------------------------------------------
    //-- getScheduledReportsList
    public ArrayList getScheduledReportsList() throws CCException {
        // Same pattern as getRuleSchedulesList: a progress message per entry, entries that are not
        // a CCScheduledReport dropped, and a null result treated as empty.
        ArrayList list = new ArrayList();
        ArrayList scheduleReportsXMLList = (ArrayList) invokeMBeanMethod(scheduledReportService,"getScheduledReports");
        if (scheduleReportsXMLList == null) {
            scheduleReportsXMLList = new ArrayList();
        }
        for (int i = 0; i < scheduleReportsXMLList.size(); i++) {
            cc.setLogonStatusMessage1(i + "/" + scheduleReportsXMLList.size());
            String xml =(String)scheduleReportsXMLList.get(i);
            CCObject object = CCOrderedList.createObject("scheduledReportGroup",xml);
            if (object != null && object instanceof CCScheduledReport ) {
                CCScheduledReport scheduledReport = (CCScheduledReport)object;
                scheduledReport.validate();// reinitialize if needed
                list.add(scheduledReport);
            }
        }  
        cc.setLogonStatusMessage1("");
        return list;
    }
    
    //-- createScheduledReport
    public String createScheduledReport(CCScheduledReport scheduledReport) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateScheduledReport
    public void updateScheduledReport(CCScheduledReport scheduledReport) throws CCException{
        //TODO
    }
    
    //-- deleteScheduledReport
    public void deleteScheduledReport(String scheduledReportID) throws CCException{
        //TODO
    }
    
    //-- getReportSchedulesList
    public ArrayList getReportSchedulesList() throws CCException {
        // Same pattern for report schedules. Only CCReportSchedule objects are kept, and each is
        // validated.
        ArrayList list = new ArrayList();
        ArrayList reportScheduleXMLList = (ArrayList) invokeMBeanMethod(scheduledReportService,"getReportSchedules");
        if (reportScheduleXMLList == null) {
            reportScheduleXMLList = new ArrayList();
        }
        for (int i = 0; i < reportScheduleXMLList.size(); i++) {
            cc.setLogonStatusMessage1(i + "/" + reportScheduleXMLList.size());
            String xml =(String)reportScheduleXMLList.get(i);
            CCObject object =CCOrderedList.createObject("reportSchedule",xml);
            if (object != null && object instanceof CCReportSchedule) {
                CCReportSchedule reportSchedule = (CCReportSchedule)object;
                reportSchedule.validate();// reinitialize if needed
                list.add(reportSchedule);
            }
        }
        cc.setLogonStatusMessage1("");
        return list;
    }
    
    //-- createReportSchedule
    public String createReportSchedule(CCReportSchedule reportSchedule) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateReportSchedule
    public void updateReportSchedule(CCReportSchedule reportSchedule) throws CCException{
        //TODO
    }
    
    //-- deleteReportSchedule
    public void deleteReportSchedule(String reportScheduleID) throws CCException{
        //TODO
    }
    
    //-- createReport
    public void createReport(CCReportObject rep,String id) throws CCException{
        //TODO
    }
    
    //-- updateReport
    public void updateReport(CCReportObject rep,String id) throws CCException{
        //TODO
    }
    
    //-- deleteReport
    public void deleteReport(CCReportObject rep) throws CCException{
        //TODO
    }
}
