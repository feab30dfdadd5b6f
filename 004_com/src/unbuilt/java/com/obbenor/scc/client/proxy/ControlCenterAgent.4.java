package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SlcEventComparator;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Client-side agent that invokes Control Center MBean operations (rules, alerts and SLA objects).
 */
public class ControlCenterAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable
{
	private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
	private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
	private HashMap publisherObjectNames = new HashMap();
	private ObjectName sccMBean;
	private ObjectName slaMBean;
	private ControlCenterProxy cc = null;
	SlcEventComparator slcEventComparator = new SlcEventComparator();

	/* Wraps a long so that the MBean invocation passes it as a Long parameter
	 * (deleteAlert expects a Long alert id while the caller holds a String). */
	public class LongParamMarker {
		Long value;
		public LongParamMarker(long value) {
			this.value = new Long(value);
		}
		public Long getLong(){
			return value;
		}
	}

	
	/**
	 * JMX: Gets the alerts (or the handled alerts) from the rule service for every data visibility
	 * group the user may see.
	 */
	private ArrayList getAlertsList(int count, boolean handled, CCUser user) throws CCException
	{
		ArrayList list = new ArrayList();
		try
		{
			String[] tempDvgs = user.getDataVisibilityGroupIds();
			boolean isDvgRestricted = user.isDvgRestricted();
			String[] dvgs = null;
			if (tempDvgs != null)
			{
				if (!isDvgRestricted)
				{
					dvgs = new String[tempDvgs.length + 1];
					dvgs[0] = null;
					for (int ii = 0; ii < tempDvgs.length; ii++)
					{
						dvgs[ii + 1] = tempDvgs[ii];
					}
				}
				else
				{
					dvgs = tempDvgs;
				}
			}

			ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
			ArrayList alertsXMLList = null;

			if (dvgs != null)
			{
				for (int m = 0; m < dvgs.length; m++)
				{
					if ((user != null) && (user.canView("alerts")))
					{
						logger.info("CC Agent: Getting Alerts " + new Date());
						if (handled)
						{
							if (dvgs[m] == null)
							{
								alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getDeletedAlerts", count);
							}
							else
							{
								alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getDeletedAlerts", count, dvgs[m]);
							}

							if (alertsXMLList.size() > 0)
							{
								eventLogger.debug("CCA getDeletedAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}
							else
							{
								eventLogger.debug("CCA getDeletedAlerts for dvg " + dvgs[m] + " got no alerts");
							}
							logger.info("CC Agent: Finished getting handled Alerts " + new Date());
						}
						else
						{
							if (dvgs[m] == null)
							{
								alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getAlerts", count);
							}
							else
							{
								alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getAlerts", count, dvgs[m]);
							}
							if (alertsXMLList.size() > 0)
							{
								eventLogger.debug("CCA getAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}
							else
							{
								eventLogger.debug("CCA getAlerts for dvg " + dvgs[m] + " got no alerts");
							}
							logger.info("CC Agent: Finished getting Alerts " + new Date());
						}
					}
					else
					{
						logger.debug("User is not authorized to get alerts.");
					}

					if (alertsXMLList == null)
					{
						alertsXMLList = new ArrayList();
					}

					logger.info("Alerts list size is " + alertsXMLList.size());
					int ignoredAlertCount = 0;
					for (int i = 0; i < alertsXMLList.size(); i++)
					{
						String xml = (String) alertsXMLList.get(i);
						HashMap attribs = XMLProcessor.process(xml);
						attribs = XMLProcessor.removePrefix("event", attribs);

						com.obbenor.scc.client.proxy.ControlCenterProxy.getInstance().translateValues("event", attribs);

						HashMap multiRemoteEvent = attribs;
						eventLogger.debug("CCA getAlertList original event: " + multiRemoteEvent);

						// one remote event may describe several events; split them up
						ArrayList<HashMap> rmtEventList = com.obbenor.scc.client.proxy.ControlCenterProxy.getInstance().generateSeparateEvents(multiRemoteEvent);
						for (int ii = 0; ii < rmtEventList.size(); ii++)
						{
							HashMap remoteEvent = rmtEventList.get(ii);

							boolean dvgMatch = false;
							String rmtEvtDvg = (String) remoteEvent.get("dvg");
							if (rmtEvtDvg == null)
							{
								rmtEvtDvg = "";
							}
							rmtEvtDvg = rmtEvtDvg.trim();
							String cacheDvg = dvgs[m] == null ? "" : dvgs[m];
							if (rmtEvtDvg.equals(cacheDvg))
							{
								dvgMatch = true;
							}

							if (dvgMatch)
							{
								String eventType = (String) remoteEvent.get("eventType");
								if (remoteEvent.containsKey("alert"))
								{
									if (remoteEvent.containsKey("alert"))
									{
										Object alert = remoteEvent.get("alert");
										if (alert == null)
										{
											continue;
										}
										else
										{
											boolean validAlert = false;
											String alertStr = alert.toString();
											if (handled == false)
											{
												// We are getting alerts
												// ignoring handled alert = 0
												if (alertStr.equals("1"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("2"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("3"))
												{
													validAlert = true;
												}
											}
											else
											{
												// We are getting handled alerts
												if (alertStr.equals("1"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("2"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("3"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("0"))
												{
													validAlert = true;
												}
											}
											if (validAlert)
											{
											}
											else
											{
												continue;
											}
										}
									}
									if (handled)
									{
										remoteEvent.put("_alertDeleted", "Y");
									}

									String ruleInstanceId = (String) remoteEvent.get("ruleInstanceId");

									if (eventType.trim().equalsIgnoreCase("6"))
									{
										String slaInstanceId = remoteEvent.get("slcInstanceId") != null ? remoteEvent.get("slcInstanceId").toString() : "";
										String slaDvg = remoteEvent.get("dvg") != null ? remoteEvent.get("dvg").toString() : "";
										String sourceEventTime = remoteEvent.get("sourceEventTime") != null ? remoteEvent.get("sourceEventTime").toString() : "";

										CCAlert a;
										int alertSize = list.size();
										ArrayList alerts = list;
										if (slaInstanceId.length() > 0)
										{
											boolean slaAlertFound = false;
											for (int j = 0; j < alertSize; j++)
											{
												a = (CCAlert) alerts.get(j);

												String aSlaInstanceId = a.getSLAInstanceId();
												a.getSourceEventTime();
												String aDvg = a.getDvg() == null ? "" : a.getDvg();

												if (aSlaInstanceId != null && aSlaInstanceId.equalsIgnoreCase(slaInstanceId) && aDvg.equalsIgnoreCase(slaDvg))
												{
													slaAlertFound = true;

													try
													{
														int compare = compareSLCAlerts(a.getAttributes(), remoteEvent);
														if (compare > 0)
														{
															slaAlertFound = true;
															// Replace alert
															a.setAttributes(remoteEvent);
														}
														else
														{
															String rid = a.getAttribute("ruleInstanceId");
															if (ruleInstanceId != null && ruleInstanceId.equals(rid))
															{
																System.out.println("setting attributes");
																slaAlertFound = true;
																a.setAttributes(remoteEvent);
															}
														}
													}
													catch (Exception ex)
													{
														logger.error(ex);
													}
													break;
												}
											}
											// If an SLA alert is not found, add it
											if (!slaAlertFound)
											{
												list.add(new CCAlert(remoteEvent));
											}
										}
									}
									// Not an SLA alert event
									else
									{
										boolean alertAlreadyExists = com.obbenor.scc.client.proxy.ControlCenterProxy.checkAndModifyAlert(list, remoteEvent,
												ruleInstanceId);
										if (!alertAlreadyExists)
											list.add(new CCAlert(remoteEvent));
									}
								}

							} // if alert's DVG == rule's DVG
						}
					}
				}
			}
			return list;
		}
		catch (com.obbenor.scc.client.proxy.CCException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			CCException ccex = CCException.create(ex.getClass() + ": " + ex.getMessage());
			throw ccex;
		}
	}

	
	/*
	 * Compares two SLC alerts by passing their attribute maps to the SLC event comparator
	 * and inverting its result.
	 * @param oldA - old event data
	 * @param newA - new event data
	 */
	private int compareSLCAlerts(Map oldA, Map newA)
	{
		int ret = 0;

		int inverseResult = slcEventComparator.compare(oldA, newA);

		// negate values
		if (inverseResult > 0)
		{
			ret = -1;
		}
		else if (inverseResult < 0)
		{
			ret = 1;
		}
		else
		// inverseResult == 0
		{
			ret = 0;
		}

		return ret;
	}

	
	/**
	 * JMX: Delete a single alert via the rule service's 'deleteAlert' operation.
	 * The event id is passed as a Long.
	 */
	@Override
	public void deleteAlert(String eventId, String description) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		logger.debug("Deleting alert " + eventId);
		invokeMBeanMethod(ruleService, "deleteAlert", new Object[]
		{ new LongParamMarker(Long.parseLong(eventId)), null, description });
	}

	/**
	 * JMX: Delete several alerts via the rule service's 'deleteBatchAlert' operation.
	 */
	@Override
	public void deleteBatchAlerts(String[] eventIds, String dvg, String description) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		logger.debug("Deleting alerts");
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg == null)
		{
			invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[]
			{ eventIds, description });
		}
		else
		{
			invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[]
			{ eventIds, dvg, description });
		}
	}

	/**
	 * JMX: Delete several alerts via the rule service's 'deleteBatchAlert' operation,
	 * passing the id of the deleting user.
	 */
	@Override
	public void deleteBatchAlerts(String[] eventIds, String dvg, String description, String userId) throws CCException
	{
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		logger.debug("Deleting alerts");
		String dummy = "";
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg == null)
		{
			invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[]
			{ dummy, eventIds, description, userId });
		}
		else
		{
			invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[]
			{ eventIds, dvg, description, userId });
		}
	}

	
	@Override
	public ArrayList getRulesList(String dvgName) throws CCException
	{

		ArrayList list = new ArrayList();

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList rulesXMLList = null;
		if (dvgName != null && dvgName.trim().equals(""))
		{
			dvgName = null;
		}
		if (dvgName != null)
		{
			rulesXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleList", dvgName);
		}
		else
		{
			rulesXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleList");
		}
		if (rulesXMLList == null)
		{
			rulesXMLList = new ArrayList();
		}
		for (int i = 0; i < rulesXMLList.size(); i++)
		{
			cc.setLogonStatusMessage1(i + "/" + rulesXMLList.size());
			String xml = (String) rulesXMLList.get(i);
			CCObject object = CCOrderedList.createObject("rule", xml);
			if (object != null)
			{
				if (object instanceof CCRule)
				{
					CCRule rule = (CCRule) object;
					rule.validate();
					list.add(rule);
				}
				else
				{
					logger.error("ControlCenterAgent: Invalid XML type during rule processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");

		CCOrderedList ccol = new CCOrderedList("rule");
		ccol.addAll(list);
		ccol.sortRuleByPriority();
		list = ccol.getList();
		return list;
	}

	
	@Override
	public String createRule(CCRule rule) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		String ruleStr = rule.getXMLString();
		logger.debug("Trying to create rule:\n" + rule.getId());
		invokeMBeanMethod(ruleService, "createRule", ruleStr);

		return "";

	}

	@Override
	public void updateRule(CCRule rule) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		String ruleStr = rule.getXMLString();
		logger.debug("Trying to save rule:\n" + ruleStr);
		invokeMBeanMethod(ruleService, "updateRule", ruleStr);
	}

	
	@Override
	public void deleteRule(String ruleId, String dvgName) throws CCException
	{

		deleteRule(ruleId, dvgName, false);
	}

	/**
	 * JMX: Delete the rule using the rule service's 'deleteRule' operation.
	 */
	@Override
	public void deleteRule(String ruleId, String dvgName, boolean anyRule) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to delete rule:" + ruleId + " with dvg:" + dvgName);
		if (dvgName != null && dvgName.trim().equals(""))
		{
			dvgName = null;
		}
		if (dvgName != null)
		{
			invokeMBeanMethod(ruleService, "deleteRule", ruleId, dvgName, anyRule);
		}
		else
		{
			invokeMBeanMethod(ruleService, "deleteRule", ruleId, anyRule);
		}
	}

	/**
	 * JMX: Get the rule from the server using the rule service's 'getRule' operation.
	 */
	public String getRule(String id, String dvg) throws CCException
	{
		assert id != null;

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		Object o = null;
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			o = invokeMBeanMethod(ruleService, "getRule", id, dvg);
		}
		else
		{
			o = invokeMBeanMethod(ruleService, "getRule", id);
		}
		if (o != null)
		{
			return o.toString();
		}
		return "";
	}

	
	@Override
	public void moveUp(String ruleId, String dvg) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to moveup rule:\n" + ruleId);
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			invokeMBeanMethod(ruleService, "moveUp", ruleId, dvg);
		}
		else
		{
			invokeMBeanMethod(ruleService, "moveUp", ruleId);
		}
	}

	@Override
	public void moveDown(String ruleId, String dvg) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to movedown rule:\n" + ruleId);
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			invokeMBeanMethod(ruleService, "moveDown", ruleId, dvg);
		}
		else
		{
			invokeMBeanMethod(ruleService, "moveDown", ruleId);
		}
	}

	@Override
	public void moveUp(String ruleId, int num, String dvg) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to moveup rule:\n" + ruleId + " " + num + " positions.");
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			invokeMBeanMethod(ruleService, "moveUp", ruleId, num, dvg);
		}
		else
		{
			invokeMBeanMethod(ruleService, "moveUp", ruleId, num);
		}
	}

	@Override
	public void moveDown(String ruleId, int num, String dvg) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to movedown rule:\n" + ruleId + " " + num + " positions.");
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			invokeMBeanMethod(ruleService, "moveDown", ruleId, num, dvg);
		}
		else
		{
			invokeMBeanMethod(ruleService, "moveDown", ruleId, num);
		}
	}

	public int getUtcDelta()
	{
		Object utcDelta = null;
		try
		{
			utcDelta = invokeMBeanMethod(sccMBean, "getUtcDelta");
			logger.debug(" Agent UTC: " + utcDelta.toString());
			return Integer.parseInt(utcDelta.toString());
		}
		// do not fail, just return 0
		catch (NumberFormatException ex)
		{
			logger.error(ex);
		}
		catch (Exception ignored)
		{
		}
		return 0;
	}

	/**
	 * JMX: Get the list of sla schedules by calling the 'getSLASchedules' operation of the SLA MBean. This method
	 * creates a list of objects from the xml returned.
	 */
	@Override
	public ArrayList getSlaSchedules() throws CCException
	{
		Object object = invokeMBeanMethod(slaMBean, "getSLASchedules", " ");
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("slaSchedule", (ArrayList) object);
	}

	/**
	 * JMX: Get the sla schedule by calling the 'getSLASchedule' operation of the SLA MBean.
	 */
	public String getSlaSchedule(String id) throws CCException
	{
		assert id != null;
		Object o = invokeMBeanMethod(slaMBean, "getSLASchedule", id);

		if (o != null)
		{
			return o.toString();
		}
		return "";
	}

	
	/*
	 * JMX: Create sla calendar (no longer supported)
	 */
	@Override
	public void createSlaCalendar(CCSlaCalendar slaCalendar) throws CCException
	{
		throw new RuntimeException("Not supported anymore...");
	}


	/**
	 * JMX: Update sla calendar (no longer supported)
	 */
	@Override
	public void updateSlaCalendar(CCSlaCalendar slaCalendar) throws CCException
	{
		throw new RuntimeException("Not supported anymore...");
	}

	/**
	 * JMX: Delete sla calendar (no longer supported)
	 */
	@Override
	public void deleteSlaCalendar(String calendarId) throws CCException
	{
		throw new RuntimeException("Not supported anymore...");
	}

	/**
	 * JMX: Get sla calendars list (no longer supported)
	 */
	@Override
	public ArrayList getSlaCalendarsList() throws CCException
	{
		throw new RuntimeException("Not supported anymore...");
	}


	/**
	 * JMX: Get the list of sla groups by calling the 'getSLAGroups' operation of the SLA MBean.
	 * This method creates a list of objects from the xml returned.
	 */
	@Override
	public ArrayList getSlaGroups(String dvg) throws CCException
	{
		ArrayList list;
		Object object = null;
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			object = invokeMBeanMethod(slaMBean, "getSLAGroups", dvg, " ");
		}
		else
		{
			object = invokeMBeanMethod(slaMBean, "getSLAGroups", " ");
		}
		assert object instanceof ArrayList;
		list = CCOrderedList.createObjects("slaGroup", (ArrayList) object);
		return list;
	}

	/*
	 * JMX: Create sla schedule
	 */
	@Override
	public String createSlaSchedule(CCSlaSchedule slaSchedule) throws CCException
	{
		assert slaSchedule != null;
		invokeMBeanMethod(slaMBean, "createSLASchedule", slaSchedule.getXMLString());
		return slaSchedule.getName();
	}

	/*
	 * JMX: Update sla schedule
	 */
	@Override
	public void updateSlaSchedule(CCSlaSchedule slaSchedule) throws CCException
	{
		assert slaSchedule != null;
		invokeMBeanMethod(slaMBean, "updateSLASchedule", slaSchedule.getXMLString());
	}

	/*
	 * JMX: Delete sla schedule
	 */
	@Override
	public void deleteSlaSchedule(String scheduleId) throws CCException
	{
		deleteSlaSchedule(scheduleId, false);
	}

	/*
	 * JMX: Delete sla schedule
	 */
	@Override
	public void deleteSlaSchedule(String scheduleId, boolean anySlaSchedule) throws CCException
	{
		assert scheduleId != null;
		invokeMBeanMethod(slaMBean, "deleteSLASchedule", scheduleId, anySlaSchedule);
	}

	
	/*
	 * JMX: Create sla group
	 */
	@Override
	public String createSlaGroup(CCSlaGroup slaGroup) throws CCException
	{
		assert slaGroup != null;
		invokeMBeanMethod(slaMBean, "createSLAGroup", slaGroup.getXMLString());
		return slaGroup.getName();
	}

	/*
	 * JMX: Update sla group
	 */
	@Override
	public void updateSlaGroup(CCSlaGroup slaGroup) throws CCException
	{
		assert slaGroup != null;
		invokeMBeanMethod(slaMBean, "updateSLAGroup", slaGroup.getXMLString());
	}

	
	/**
	 * JMX: Delete sla group
	 */
	@Override
	public void deleteSlaGroup(String groupId, String dvg) throws CCException
	{
		assert groupId != null;
		invokeMBeanMethod(slaMBean, "deleteSLAGroup", groupId, dvg);
	}

	/**
	 * JMX: Delete sla group
	 */
	@Override
	public void deleteSlaGroup(String groupId) throws CCException
	{
		assert groupId != null;
		invokeMBeanMethod(slaMBean, "deleteSLAGroup", groupId);
	}

	
	/**
	 * JMX: Get the list of sla wildcard groups via the 'getSLAWCGroups' operation of the SLA MBean.
	 */
	@Override
	public ArrayList getSlaWildCardGroups(String dvg) throws CCException
	{
		ArrayList list = new ArrayList();

		Object object = null;
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			object = invokeMBeanMethod(slaMBean, "getSLAWCGroups", dvg, " ");
		}
		else
		{
			object = invokeMBeanMethod(slaMBean, "getSLAWCGroups", " ");
		}
		assert object instanceof ArrayList;
		list = CCOrderedList.createObjects("slaWCGroup", (ArrayList) object);
		return list;
	}

	/*
	 * JMX: Create sla wildcard group @return String returned by the server.
	 */
	@Override
	public String createSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException
	{
		assert slaWildCardGroup != null;
		Object object = invokeMBeanMethod(slaMBean, "createSLAWCGroup", slaWildCardGroup.getXMLString());
		assert object instanceof String;
		return (String) object;
	}

	/*
	 * JMX: Update sla wildcard group
	 */
	@Override
	public void updateSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException
	{
		assert slaWildCardGroup != null;
		invokeMBeanMethod(slaMBean, "updateSLAWCGroup", slaWildCardGroup.getXMLString());
	}

	
	/**
	 * JMX: Delete sla wildcard group
	 */
	@Override
	public void deleteSlaWildCardGroup(String groupId, String dvg) throws CCException
	{
		assert groupId != null;
		invokeMBeanMethod(slaMBean, "deleteSLAWCGroup", groupId, dvg);
	}

	/**
	 * JMX: Delete sla wildcard group
	 */
	@Override
	public void deleteSlaWildCardGroup(String groupId) throws CCException
	{
		assert groupId != null;
		invokeMBeanMethod(slaMBean, "deleteSLAWCGroup", groupId);
	}

	/**
	 * JMX: Move up sla wildcard group
	 */
	@Override
	public void moveUpSlaWildCardGroup(String groupId, String dvg) throws CCException
	{
		invokeMBeanMethod(slaMBean, "moveUp", groupId, dvg);
	}

	/**
	 * JMX: Move up sla wildcard group
	*/
	@Override
	public void moveUpSlaWildCardGroup(String groupId) throws CCException
	{
		invokeMBeanMethod(slaMBean, "moveUp", groupId);
	}

}
