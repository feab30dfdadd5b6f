package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.discovery.PairConnection;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.common.CommonAgent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterAgent extends CommonAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

	private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);

	/**
	 * Maps a node key to the ObjectName of that node's service. It is read by the adapter status
	 * and configuration methods.
	 */
	private HashMap nodeObjectNamesMap = new HashMap();

	private String host;
	private String ip;

	private ControlCenterProxy cc = null;

	/**
	 * getListeners returns this list itself, so changes made by callers affect the agent.
	 */
	protected ArrayList listeners = new ArrayList();
	
	private boolean isAdminCenter = false;

	@Override
	public void updateMessageList(CCMessageList messageList) throws CCException{
		// The assert runs only with assertions enabled. Without them, a null list fails at
		// getXMLString before any remote call.
		assert messageList != null;
		// The MBean is updated first and the list held by cc is replaced afterwards. If the call
		// throws, the copy in cc is left as it was. cc must be non-null here, or the change is
		// applied remotely and then a NullPointerException follows.
		invokeMBeanMethod(slaMBean, "updateMessageList", messageList.getXMLString());

		CCOrderedList messageListsList = cc.getMessageListsList();
		messageListsList.replaceList(getMessageListsList());
	}

	@Override
	public void deleteMessageList(String messageListID) throws CCException{
		assert messageListID != null;
		invokeMBeanMethod(slaMBean, "deleteMessageList", messageListID);
		CCOrderedList messageListsList = cc.getMessageListsList();
		messageListsList.replaceList(getMessageListsList());
	}

	@Override
	public String createWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) throws CCException {
		assert workflowSlcGroup != null;
		String xml = CCWorkflowSlcUtil.buildXML(workflowSlcGroup);

		invokeMBeanMethod(slaMBean, "createSLAWFGroup", xml);
		// The returned value is the name of the group passed in, not anything the MBean returned.
		return workflowSlcGroup.getName();
	}
	/*-------------------
	 * W O R K F L O W  S L C  G R O U P  M E T H O D S
	 *-------------------*/
	/**
	 * @param id - required
	 * @param dvg - can be null
	 * @return String
	 */
	@Override
	public String getSlcGroup(String id, String dvg) throws CCException{
		assert id != null;
		Object o = null;
		// A blank or whitespace-only dvg is treated as null, so "  " selects the one-argument
		// getSLAGroup call.
		if(dvg != null && dvg.trim().equals("")) dvg = null;
		if (dvg != null)
			o = invokeMBeanMethod(slaMBean, "getSLAGroup", id, dvg);
		else
			o = invokeMBeanMethod(slaMBean, "getSLAGroup", id);
		if (o != null)
			return o.toString();
		// A null result becomes an empty string, so callers never receive null.
		return "";
	}

	/**
	 * @param workflowSlcGroupID - required
	 * @param dvg - can be null
	 */
	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg) throws CCException {
			// Delegates with anyWorkFlowSlcGroup set to false.
			deleteWorkflowSlcGroup(workflowSlcGroupID, dvg, false);
	}

	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID) throws CCException {
		deleteWorkflowSlcGroup(workflowSlcGroupID, false);
	}

	/**
	 * @param workflowSlcGroupID - required
	 * @param dvg - can be null
	 * @param anyWorkFlowSlcGroup
	 */
	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg, boolean anyWorkFlowSlcGroup) throws CCException {
		assert workflowSlcGroupID != null;
		// dvg is passed as given, null or blank included. Unlike getSlcGroup, nothing is
		// normalised and no overload is chosen.
		invokeMBeanMethod(slaMBean, "deleteSLAWFGroup", workflowSlcGroupID, dvg, anyWorkFlowSlcGroup);
	}
	/**
	 * @param workflowSlcGroupID - required
	 * @param anyWorkFlowSlcGroup
	 */
	@Override
	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, boolean anyWorkFlowSlcGroup) throws CCException {
		assert workflowSlcGroupID != null;
		invokeMBeanMethod(slaMBean, "deleteSLAWFGroup", workflowSlcGroupID, anyWorkFlowSlcGroup);
	}

	@Override
	public ArrayList getWorkflowSlcGroupsList(String dvg) throws CCException {
		Object object = null;
		if(dvg != null && dvg.trim().equals("")) dvg = null;
		// The trailing empty-string argument is sent in both forms. When present, dvg goes before
		// it.
		if (dvg != null)
			object = invokeMBeanMethod(slaMBean, "getSLAWFGroups", dvg, "");
		else
			object = invokeMBeanMethod(slaMBean, "getSLAWFGroups", "");

		// This check runs only with assertions enabled. Otherwise the cast below reports a
		// mismatch.
		assert object instanceof ArrayList;
		// The cast is inside the try, so a result that is not an ArrayList becomes a
		// ClassCastException and is rethrown as a CCException carrying only its message.
		try{
			return CCOrderedList.createObjects("workflowSlcGroup", (ArrayList)object);
		} catch(CCException ex){
			logger.error(ex);
			ex.printStackTrace();
			throw ex;
		} catch(Throwable t){
			logger.error(t);
			t.printStackTrace();
			throw new CCException(t.getMessage());
		}
	}

	@Override
	public void updateWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) throws CCException {
		assert workflowSlcGroup != null;
		String xml = CCWorkflowSlcUtil.buildXML(workflowSlcGroup);

		invokeMBeanMethod(slaMBean, "updateSLAWFGroup", xml);
	}

	@Override
	public Properties getEventMatchProperties(Locale locale) throws CCException{
		Properties result = (Properties)invokeMBeanMethod(slaMBean, "getEventMatchProperties", locale);
		return result;
	}

	/**
	 * Returns a Properties with all the fields for all the FTP XML types
	 */
	@Override
	public Properties getFTPFieldsProperties() throws CCException {
		Properties result = (Properties)invokeMBeanMethod(sccMBean, "getFtpFields");
		return result;
	}

	@Override
	public Object getPairConnections() throws CCException {
		Object o = invokeMBeanMethod(discMBean, "getPairConnections");
		List list = new ArrayList();
		// Returns a List with at most one element, the whole CCPairConnection array, not one entry
		// per connection. A null or non-array result gives an empty list. An empty array gives a
		// list holding one empty array.
		if(o instanceof PairConnection[]){
			PairConnection[] pairConns = (PairConnection[])(PairConnection[])o;
			CCPairConnection[] ccPairConns = new CCPairConnection[pairConns.length];
			for(int i=0;i<pairConns.length;i++){
				ccPairConns[i]= new CCPairConnection(pairConns[i]);
			}
			list.add(ccPairConns);
		}
		return list;
	}
	/**
	 * This returns the metadata field map object
	 * @return CCMetadataFieldMap metadata field map or null if there is an error
	 */
	@Override
	public CCMetadataFieldMap getMetadataFieldMap() {
    CCMetadataFieldMap  fieldMap = null;
    
    // A null result, a non-String result and a CCException all end in null. The exception is
    // logged, not propagated.
    try {
      Object xml = invokeMBeanMethod(metadataRuleService, "getMetadataFieldMap");
      if (null == xml){
        fieldMap = null;
      }
      else if (xml instanceof String){
        fieldMap = (CCMetadataFieldMap)CCOrderedList.createObject("metadataFieldMap", (String)xml);
      }
    }
    catch (CCException ex){
      logger.error("Error while retrieving metadata field map", ex);
    }
    
		return fieldMap;
	}

  /**
   * This returns the server metadata field map object
   * @return CCServerMetadataFieldMap server metadata field map or null if there is an error
   */
	@Override
	public CCServerMetadataFieldMap getServerMetadataFieldMap() {
    CCServerMetadataFieldMap  fieldMap = null;
    
    try {
      // With isAdminCenter set, no remote call is made and null is always returned.
      if (!isAdminCenter){ // not fetched for the AdminCenter
        Object  xml = invokeMBeanMethod(metadataRuleService, "getServerMetadataFieldMap");
        if (null == xml){
          fieldMap = null;
        }
        else if (xml instanceof String){
          fieldMap = (CCServerMetadataFieldMap)CCOrderedList.createObject("serverMetadataFieldMap", (String)xml);
        }
      }
    }
    catch (CCException ex){
      logger.error("Error while retrieving server metadata field map", ex);
    }
    
    return  fieldMap;
	}

  @Override
  public void updateMetadataFieldMap(String xml) throws CCException {
    CCMetadataFieldMap fieldMap = null;
    
    // A CCException is logged and swallowed here, so callers see no failure even though the method
    // declares it.
    try {
      invokeMBeanMethod(metadataRuleService, "updateMetadataFieldMap", xml);
    }
    catch (CCException ex){
      logger.error("Error while retrieving metadata field map", ex);
    }
  }

  @Override
  public void updateServerMetadataFieldMap(String xml) throws CCException {
    CCServerMetadataFieldMap fieldMap = null;
    
    // As in updateMetadataFieldMap, a CCException is logged and not rethrown.
    try {
      invokeMBeanMethod(metadataRuleService, "updateServerMetadataFieldMap", xml);
    }
    catch (CCException ex){
      logger.error("Error while updating server metadata field map", ex);
    }
  }

  @Override
  public ArrayList getMetadataActionsList() throws CCException {
  	Object object = invokeMBeanMethod(metadataRuleService, "getActionList");
  	// Without assertions enabled, a non-ArrayList result surfaces as a ClassCastException at the
  	// cast.
  	assert object instanceof ArrayList;
  	ArrayList metadataActions = CCOrderedList.createObjects("metadataAction", (ArrayList)object);
  	return metadataActions;
  }
  
  @Override
  public String createMetadataAction(CCMetadataAction metadataAction) throws CCException {
    String actionStr = metadataAction.getXMLString();
    // The debug check keeps the XML from being concatenated into a message when debug logging is
    // off.
    if (logger.isDebug()) logger.debug("Trying to meta data create action:\n" + actionStr);
    invokeMBeanMethod(metadataRuleService, "createAction", actionStr);
    // Always returns an empty string, whatever identifier the MBean may have assigned.
    return "";
  }

  @Override
  public void updateMetadataAction(CCMetadataAction metadataAction) throws CCException {
    String actionStr = metadataAction.getXMLString();
    if (logger.isDebug()) logger.debug("Trying to update an meta data  action:\n" + actionStr);
    invokeMBeanMethod(metadataRuleService, "updateAction", actionStr);
  	}

  @Override
  public void deleteMetadataAction(String metadataActionId) throws CCException {
  	if (logger.isDebug()) logger.debug("Trying to delete meta data action:" + metadataActionId);
    invokeMBeanMethod(metadataRuleService, "deleteAction", metadataActionId);
  }

  public String getMetadataAction (String id) throws CCException {
    assert id != null;
    Object o = invokeMBeanMethod(metadataRuleService, "getAction", id);
    // A null result becomes an empty string rather than null.
    if (o != null)
      return o.toString();
    return "";
  }

  /**
   * This returns a list of metadata rules.
   * @return ArrayList A List of CCMetadataRule objects
   */
  @Override
  public ArrayList getMetadataRulesList() throws CCException {
    Object object = invokeMBeanMethod(metadataRuleService, "getRuleList");
    // Without assertions enabled, a non-ArrayList result surfaces as a ClassCastException at the
    // cast.
    assert object instanceof ArrayList;
    // The rules are wrapped so they can be sorted by priority. The order in which the MBean
    // returned them is not kept.
    CCOrderedList ccol = new CCOrderedList("rule");
    ccol.addAll(CCOrderedList.createObjects("metadataRule", (ArrayList)object));
    ccol.sortRuleByPriority();
    return ccol.getList();
  }

  /**
   * This creates a metadata rule
   * @param metadataRule the metadata rule to add
   * @return returns an empty string 
   */
  @Override
  public String createMetadataRule(CCMetadataRule metadataRule) throws CCException {
    String ruleStr = metadataRule.getXMLString();
    if (logger.isDebug()) logger.debug("Trying to meta data create rule:\n" + ruleStr);
    invokeMBeanMethod(metadataRuleService, "createRule", ruleStr);
    // Always returns an empty string, as createMetadataAction does.
    return "";
  }

  /**
   * This updates a meta data rule
   * @param metadataRule the metadata rule to be updated
   */
  @Override
  public void updateMetadataRule(CCMetadataRule metadataRule) throws CCException {
    String ruleStr = metadataRule.getXMLString();
    if (logger.isDebug()) logger.debug("Trying to update an meta data  rule:\n" + ruleStr);
    invokeMBeanMethod(metadataRuleService, "updateRule", ruleStr);
  }

  /**
   * This deletes a metadata rule
   * @param metadataRuleId the identifier for the rule to be deleted
   */
  @Override
  public void deleteMetadataRule(String metadataRuleId) throws CCException {
  	if (logger.isDebug()) logger.debug("Trying to delete meta data rule:" + metadataRuleId);
    invokeMBeanMethod(metadataRuleService, "deleteRule", metadataRuleId);
  }

  /**
   * This returns an xml string representation for the metadata rule
   * @param id the identifier for the metadata rule
   * @return String the metadata rule xml string
   */
  public String getMetadataRule(String id) throws CCException {
    assert id != null;
    Object o = invokeMBeanMethod(metadataRuleService, "getRule", id);
    // A null result becomes an empty string rather than null.
    if (o != null)
      return o.toString();
    return "";
  }

  /**
   * This moves metadata rule up that is specified by the ruleId
   * @param ruleId the rule identifier
   */
  @Override
  public void moveMetadataRuleUp(String ruleId) throws CCException {
    if (logger.isDebug()) logger.debug("Trying to moveup META DATA rule:\n" + ruleId);
    invokeMBeanMethod(metadataRuleService, "moveUp", ruleId);
  }

  /**
   * This moves metadata rule down that is specified by the ruleId
   * @param ruleId the rule identifier
   */
  @Override
  public void moveMetadataRuleDown(String ruleId) throws CCException {
    if (logger.isDebug()) logger.debug("Trying to movedown  META DATA  rule:\n" + ruleId);
    invokeMBeanMethod(metadataRuleService, "moveDown", ruleId);
  }

  /**
   * This moves a metadata rule up by num positions that is specified by the ruleId
   * @param ruleId the rule identifier
   * @param num the number of positions
   */
  @Override
  public void moveMetadataRuleUp(String ruleId, int num) throws CCException {
    if (logger.isDebug()) logger.debug("Trying to moveup META DATA rule:\n" + ruleId + " " + num + " positions.");
    invokeMBeanMethod(metadataRuleService, "moveUp", ruleId, num);
  }

  /**
   * This moves a metadata rule down by num positions that is specified by the ruleId
   * @param ruleId the rule identifier
   * @param num the number of positions
   */
  @Override
  public void moveMetadataRuleDown(String ruleId, int num) throws CCException {
    if (logger.isDebug()) logger.debug("Trying to movedown META DATA rule:\n" + ruleId + " " + num + " positions.");
    invokeMBeanMethod(metadataRuleService, "moveDown", ruleId, num);
  }

  /**
   * This sends the updated service to the node for further processing
   * @param xml the updated service xml
   * @throws CCException if the call to the license service fails
   */
  @Override
  public void updateLicenseService(String xml) throws CCException {
  	Object o = null;
    if (logger.isDebug()) logger.debug("Trying to update license service");
  	o = invokeMBeanMethod(licenseMBean, "updateService", xml);

    // The result is logged only when debug is on and the call returned something.
    if (logger.isDebug() && o != null) logger.debug("Setting saved " + o.toString());
  }

  /**
   * This returns the license service
   * @return CCService the license service
   * @throws CCException if the service configuration cannot be read
   */
  @Override
  public CCService getLicenseService() throws CCException {
    String licenseStr = "";
  	// If the call returns null, the empty licenseStr is still parsed. A parse CCException is
  	// logged and null is returned.
  	Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=LicenseService,Type=LicenseManagement");
    if (o != null)
      licenseStr = o.toString();
    CCService licenseService = null;
    try {
      HashMap attribs = XMLProcessor.process(licenseStr);
      attribs = XMLProcessor.removePrefix("service", attribs);
      licenseService  = new CCService(attribs);
    }
    catch (CCException ex){
      logger.error(ex);
    }
    return licenseService;
  }

  @Override
  public int getVersionsOfLicensesToKeep() throws CCException {
  	// Any result that is not an Integer, null included, gives 0.
  	int licenseServiceHistory = 0;
    Object o = invokeMBeanMethod(licenseMBean, "getVersionsOfLicensesToKeep");
    if (o instanceof Integer){
      licenseServiceHistory = ((Integer)o).intValue();
    }
    return licenseServiceHistory;
  }

  @Override
  public com.obbenor.scc.agent.services.node.license.ServerLicense putLicense(String id,
      com.obbenor.scc.agent.services.node.license.ServerLicense license) throws CCException {
    // The arguments are packed into one Object[] in the order the putLicense operation takes them.
    Object[] objs = new Object[] { id, license };
    Object o = invokeMBeanMethod(licenseMBean, "putLicense", objs);
    return (com.obbenor.scc.agent.services.node.license.ServerLicense)o;
  }
  @Override
  public String[] getLicenseList() throws CCException {
    Object o = invokeMBeanMethod(licenseMBean, "getLicenseList");
    return (String[])o;
  }
  @Override
  public License[] getLicenses(String licenseId) throws CCException {
    Object[] objs = new Object[] { licenseId };
    Object o = invokeMBeanMethod(licenseMBean, "getLicenses", objs);
    return (License[]) o;
    }
  @Override
  public License[] getLicenses() throws CCException {
            Object o = invokeMBeanMethod(licenseMBean, "getLicenses");
            return (License[]) o;
        }
  @Override
  public License getLicense(String licenseId, Date date) throws CCException {
    Object[] objs = new Object[] { licenseId, date };
    Object o = invokeMBeanMethod(licenseMBean, "getLicense", objs);
    return (License)o;
  }
  @Override
  public int getLicensesVersions(String licenseId) throws CCException {
    Object[] objs = new Object[] { licenseId };
    Integer o = (Integer)invokeMBeanMethod(licenseMBean, "getLicensesVersions", objs);
    // A null result gives 0 here and in the other Integer getters of this agent.
    return o != null ? o.intValue() : 0;
  }

  @Override
  public void initatePush() throws CCException {
    invokeMBeanMethod(licenseMBean, "initatePush");
  }

  @Override
  public void removeLicense(String id, String version) throws CCException {
    Object[] objs = new Object[] { id, version };
    invokeMBeanMethod(licenseMBean, "removeLicense", objs);
  }
  
  @Override
  public int getNumberDone() throws CCException {
  	Integer o = (Integer)invokeMBeanMethod(licenseMBean, "getNumberDone");
  	return o != null ? o.intValue() : 0;
  }
  
  @Override
  public int getNumberToDo() throws CCException {
  	Integer o = (Integer)invokeMBeanMethod(licenseMBean, "getNumberToDo");
  	return o != null ? o.intValue() : 0;
  }

  @Override
  public void cancelPush() throws CCException {
	  // The result of cancelWorkInProgress is not used.
	  Integer o = (Integer)invokeMBeanMethod(licenseMBean, "cancelWorkInProgress");
  }
  
  @Override
  public Object isPushInProgress() throws CCException {
  	return invokeMBeanMethod(licenseMBean, "isWorkInProgress");
  }
  
	@Override
	public List getServerLicenseList() throws CCException{
		List list = new ArrayList();
		// Every License returned is cast to ServerLicense, so the array must be non-null and hold
		// only that type. Otherwise a NullPointerException or ClassCastException is thrown.
		License[] licenses = getLicenses();
		for(int i=0;i<licenses.length;i++){
			list.add(new CCServerLicense((com.obbenor.scc.agent.services.node.license.ServerLicense)licenses[i]));
		}	    
		return list;
	}

	@Override
	public String[] getServersWithLicenseReference(String id) throws CCException {
		Object[] objs = new Object[] { id };
		return (String[])invokeMBeanMethod(licenseMBean, "getServersWithLicenseReference", objs);
	}
	
	@Override
	public Properties getSubstitutionVariables() throws CCException{
		return (Properties)invokeMBeanMethod(ruleMBean, "getSubstitutionVariables");
	}
	
	@Override
	public Properties getCorrelatorVariables() throws CCException{
		return (Properties)invokeMBeanMethod(ruleMBean, "getCorrelatorVariables");
	}
	
	@Override
	public void sendEmail(String smtp, String smtpPort, String user, String password, String to, String from, String subject, String message) throws CCException{
		Object[] objs = new Object[] { smtp, smtpPort, user, password, to, from, subject, message};		
		invokeMBeanMethod(sccMBean, "sendEmail", objs);
	}

	
	@Override
	public int getMaxCompletedProcess() {
		try{
			// Falls back to 100 when the MBean returns null or the call throws. This method never
			// throws.
			Integer compInt = (Integer)invokeMBeanMethod(sccMBean, "getMaxCompletedProcess");
			if(compInt == null) return 100;
			return compInt.intValue();
		}catch(CCException ex){
			return 100;
		}
	}

	@Override
	public int getMaxEvents() {
		try{
			// Falls back to 40000 on a null result or a CCException.
			Integer eventInt = (Integer)invokeMBeanMethod(sccMBean, "getMaxEvents");
			if(eventInt == null) return 40000;
			return eventInt.intValue();
		}catch(CCException ex){
			return 40000;
		}
	}

	@Override
	public List getListeners(){
		return listeners;
	}

	public String getHostName(){
		return host;
	}
	public String getIPAddress(){
		return ip;
	}
	public void setHostName(String host){
		this.host = host;
	}
	public void setIPAddress(String ip){
		this.ip = ip;

	}

	@Override
	public void setMaxAlerts(int count) throws CCException {
		invokeMBeanMethod(sccMBean, "setMaxAlerts", count);
	}
	
	@Override
	public void setSimultaneousTasks(int numPollers) throws CCException{
		invokeMBeanMethod(sccMBean, "setSimultaneousTasks", numPollers);
	}
	
	@Override
	public int getSimultaneousTasks() throws CCException{
		// A null result gives 0.
		Integer simTasks = (Integer)invokeMBeanMethod(sccMBean, "getSimultaneousTasks");
		if(simTasks != null)
			return simTasks.intValue();
		return 0;
	}
	
	@Override
	public ArrayList getAlertComments(long eventId, String dvg) throws CCException {

		// A blank dvg is treated as null, which selects the call without dvg. eventId is always
		// the first argument.
		if (dvg != null && dvg.trim().equals("")) dvg = null;

		if (dvg == null)
			return (ArrayList)invokeMBeanMethod(ruleMBean, "getAlertComments", eventId);
		else
			return (ArrayList)invokeMBeanMethod(ruleMBean, "getAlertComments", eventId, dvg);

	}

	@Override
	public void addAlertComment(long eventId, String text, String dvg) throws CCException {

		// Same blank-to-null rule as getAlertComments.
		if (dvg != null && dvg.trim().equals("")) dvg = null;

		if (dvg == null)
			invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text);
		else
			invokeMBeanMethod(ruleMBean, "addAlertCommentXXX", eventId, dvg, text);

	}

	@Override
	public void addAlertComment(long eventId, String text, String userId, String dvg) throws CCException {

		// With a dvg, it goes between eventId and text. Without one, only eventId, text and userId
		// are sent.
		if (dvg != null && dvg.trim().equals("")) dvg = null;

		if (dvg == null)
			invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text, userId);
		else
			invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, dvg, text, userId);

	}

	@Override
	public String getSccAgentName() throws CCException {
		return (String)invokeMBeanMethod(sccMBean, "getName");
	}
	
	@Override
	public int getMaxOpenAlerts() throws CCException {
		Integer size = (Integer)invokeMBeanMethod(ruleMBean, "getMaxOpenAlerts");
		if(size != null)
			return size.intValue();
		return 0;
	}

	@Override
	public int getMaxDeletedAlerts() throws CCException {
		Integer size = (Integer)invokeMBeanMethod(ruleMBean, "getMaxDeletedAlerts");
		if(size != null)
			return size.intValue();
		return 0;
	}
	
	@Override
	public Map getAdapterStatus(CCNode node) throws CCException { 
		assert node != null;
		// The node's own service is found by node key. A node with no entry returns null without
		// any remote call.
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
	
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus");
        // A null or non-Map result also gives null, so an unknown node and a missing status look
        // the same to the caller.
        if (remoteAdapterStatus instanceof Map)
        	return (Map) remoteAdapterStatus;
        else
        	return null;
	}

	@Override
	public Map getAdapterStatus(CCNode node, String adapterName) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
	
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus", adapterName);
        if (remoteAdapterStatus instanceof Map)
        	return (Map) remoteAdapterStatus;
        else
        	return null;
	}
	
	@Override
	public Map getAdapterStatusWithExclusion(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
	
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatusWithExclusion");
        if (remoteAdapterStatus instanceof Map)
        	return (Map) remoteAdapterStatus;
        else
        	return null;
	}
	
	@Override
	public Map getAdapterConfiguration(CCNode node, String serviceName) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterConfiguration", serviceName);
		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;
		else
			return null;
	}
}
