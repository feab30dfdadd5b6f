package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.management.NotificationListener;

/**
 * Client-side proxy: each method forwards to a remote MBean operation by name and casts the reply.
 * The logger is static, so it is not part of the serialized state.
 */
public class ControlCenterAgent extends CommonAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

  private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);

  // Holds an int argument for an MBean invocation
  public class IntParamMarker {
    Integer value;

    public IntParamMarker(int value) {
      this.value = new Integer(value);
    }

    public Integer getInteger() {
      return value;
    }
  }

  // Holds a boolean argument for an MBean invocation
  public class BooleanParamMarker {
    Boolean value;

    public BooleanParamMarker(boolean value) {
      this.value = new Boolean(value);
    }

    public Boolean getBoolean() {
      return value;
    }
  }

  @Override
  public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time,
      String jobName, String jobDescription) throws CCException {
    // The signature array names primitive int and boolean while the argument array carries marker
    // objects in those slots, so the two arrays must stay the same length and in the same order.
    // Adding or moving a parameter means editing both arrays together.
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update",
        new Object[] {serverIDs, configObject, new IntParamMarker(disposition), new BooleanParamMarker(hold),
            time, jobName, jobDescription},
        new String[] {List.class.getName(), ConfigObject.class.getName(), int.class.getName(),
            boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold,
      Date time) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update",
        new Object[] {serverIDs, configObjects, new IntParamMarker(disposition), new BooleanParamMarker(hold),
            time},
        new String[] {List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(),
            Date.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold)
      throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete",
        new Object[] {serverIDs, new IntParamMarker(objectType), ids, new IntParamMarker(disposition),
            new BooleanParamMarker(hold)},
        new String[] {List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(),
            boolean.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold,
      Date time) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete",
        new Object[] {serverIDs, new IntParamMarker(objectType), ids, new IntParamMarker(disposition),
            new BooleanParamMarker(hold), time},
        new String[] {List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(),
            boolean.class.getName(), Date.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold,
      Date time, String jobName, String jobDescription) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete",
        new Object[] {serverIDs, new IntParamMarker(objectType), ids, new IntParamMarker(disposition),
            new BooleanParamMarker(hold), time, jobName, jobDescription},
        new String[] {List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(),
            boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
    return (JobID) o;
  }

  public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject,
      int disposition, boolean hold) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {serverIDs, objectIDs, configObject, new IntParamMarker(disposition),
            new BooleanParamMarker(hold)},
        new String[] {List.class.getName(), List.class.getName(), ConfigObject.class.getName(),
            int.class.getName(), boolean.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject,
      int disposition, boolean hold, Date time, String jobname, String jobdescription) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {serverIDs, objectIDs, configObject, new IntParamMarker(disposition),
            new BooleanParamMarker(hold), time, jobname, jobdescription},
        new String[] {List.class.getName(), List.class.getName(), ConfigObject.class.getName(),
            int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(),
            String.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold, Date time, String jobName,
      String jobDescription) throws CCException {
    // The signature names Map, not HashMap, so the call is matched against the remote method
    // declared with a Map parameter, even though callers pass a HashMap.
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {updateMap, new IntParamMarker(disposition), new BooleanParamMarker(hold), time, jobName,
            jobDescription},
        new String[] {Map.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(),
            String.class.getName(), String.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold, Date time, String jobName,
      String jobDescription, boolean isTemplate) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {updateMap, new IntParamMarker(disposition), new BooleanParamMarker(hold), time, jobName,
            jobDescription, isTemplate},
        new String[] {Map.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(),
            String.class.getName(), String.class.getName(), boolean.class.getName()});
    return (JobID) o;
  }

  @Override
  public JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms",
        new Object[] {updateMap, new IntParamMarker(disposition), new BooleanParamMarker(hold)},
        new String[] {Map.class.getName(), int.class.getName(), boolean.class.getName()});
    return (JobID) o;
  }

  @Override
  public Date getLastSynch(String serverID, int type) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "getLastSynch",
        new Object[] {serverID, new IntParamMarker(type)},
        new String[] {String.class.getName(), int.class.getName()});
    return (Date) o;
  }

  @Override
  public void deleteVersion(VersionID versionID) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "deleteVersion", new Object[] {versionID},
        new String[] {VersionID.class.getName()});
  }

  @Override
  public void deleteVersions(List<VersionID> versions) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "deleteVersions", new Object[] {versions}, new String[] {List.class.getName()});
  }

  @Override
  public JobID makeVersionCurrent(VersionID versionID, int disposition, boolean hold) throws CCException {
    Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "makeVersionCurrent",
        new Object[] {versionID, new IntParamMarker(disposition), new BooleanParamMarker(hold)},
        new String[] {VersionID.class.getName(), int.class.getName(), boolean.class.getName()});
    return (JobID) o;
  }

  /**
   * Builds the completed-job list with the caller's filter. A null or non-List result yields an
   * empty list rather than null. Every element must be a JobSummary, or the cast throws
   * ClassCastException. Each one is wrapped in a CCJob.
   */
  @Override
  public List getCompletedJobs(ArrayList filter) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getCompletedJobSummaries", filter);

    ArrayList ccjobs = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        JobSummary job = (JobSummary) iter.next();
        CCJob ccJob = new CCJob(job);
        ccjobs.add(ccJob);
  
      }
    }
    return ccjobs;
  }

  /**
   * Same as the filtered overload but without a filter: a null or non-List result gives an empty
   * list, and elements are wrapped as CCJob.
   */
  @Override
  public List getCompletedJobs() throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getCompletedJobSummaries");

    ArrayList ccjobs = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        JobSummary job = (JobSummary) iter.next();
        CCJob ccJob = new CCJob(job);
        ccjobs.add(ccJob);
  
      }
    }
    return ccjobs;
  }

  /**
   * Queued-job counterpart of getCompletedJobs(filter). It follows the same empty-list and
   * JobSummary rules.
   */
  @Override
  public List getQueuedJobs(ArrayList filter) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getQueuedJobSummaries", filter);

    ArrayList ccjobs = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        JobSummary job = (JobSummary) iter.next();
        CCJob ccJob = new CCJob(job);
        ccjobs.add(ccJob);
  
      }
    }
    return ccjobs;
  }

  /**
   * Unfiltered queued-job list, with the same empty-list and JobSummary rules.
   */
  @Override
  public List getQueuedJobs() throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getQueuedJobSummaries");

    ArrayList ccjobs = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        JobSummary job = (JobSummary) iter.next();
        CCJob ccJob = new CCJob(job);
        ccjobs.add(ccJob);
  
      }
    }
    return ccjobs;
  }


  @Override
  public List getJobResults(JobID jobID) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getJobResults", jobID);

    ArrayList results = new ArrayList();
    if (o instanceof List) {
      List jobs = (List) o;
      Iterator iter = jobs.iterator();
      while (iter.hasNext()) {
        String result = (String) iter.next();
        // Each result entry must be a String, or the cast throws ClassCastException. It is parsed
        // into a "jobOperation" object from its "event" content.
        CCObject jobOper = CCOrderedList.createObject("jobOperation", result, "event");
        String nodeId = jobOper.getAttribute("nodeId");
        // Entries with a null or empty nodeId are dropped, so the returned list can be shorter
        // than the remote result.
        if(nodeId != null && nodeId.length() > 0){
          results.add(jobOper);
        }
      }
    }
    return results;
  }

  /**
   * Returns null when the remote result is null or not a Job. Callers must check for null.
   */
  @Override
  public Job getJob(JobID jobID) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getJob", jobID);

    if (o instanceof Job) {
      Job job = (Job) o;
      return job;
    }
    return null;
  }

  /**
   * Returns null when the remote result is null or not a JobSummary.
   */
  @Override
  public JobSummary getJobSummary(JobID jobID) throws CCException {
    Object o = null;
    o = invokeMBeanMethod(nodeConfigService, "getJobSummary", jobID);

    if (o instanceof JobSummary) {
      JobSummary job = (JobSummary) o;
      return job;
    }
    return  null;
  }

  @Override
  public void cancelJob(JobID jobID) throws CCException {
    invokeMBeanMethod(nodeConfigService, "cancelJob", jobID);

  }

  @Override
  public void releaseJob(JobID jobID) throws CCException {
    invokeMBeanMethod(nodeConfigService, "releaseJob", jobID);
  }

  @Override
  public void updateJob(Job job) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "updateJob", new Object[] { job },
        new String[] { Job.class.getName() });
  }

  /**
   * job must not be null. Only its JobID is sent.
   */
  @Override
  public void holdJob(JobSummary job) throws CCException  {
    invokeMBeanMethod(nodeConfigService, "holdJob", job.getJobID());
  }


  @Override
  public void createTemplate(ConfigObject template) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "createTemplate", new Object[] { template },
      new String[] { ConfigObject.class.getName() });


  }


  @Override
  public void deleteTemplate(String templateId, int type) throws CCException {
    // Uses invokeMBeanMethod without a signature array. The marker still stands in for the int
    // type.
    invokeMBeanMethod(nodeConfigService, "deleteTemplate", templateId, new IntParamMarker(type));
  }

  @Override
  public void updateTemplate(ConfigObject template) throws CCException {
    invokeMBeanMethodWithClassNames(nodeConfigService, "updateTemplate", new Object[] { template },
      new String[] { ConfigObject.class.getName() });
  }


  @Override
  public List getNetmapCommPathTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List commPathList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
             new Object[]{new IntParamMarker(2)});
    if (commPathList == null) {
                  commPathList = new ArrayList();
    }
    for (int i = 0; i < commPathList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) commPathList.get(i);


                  CCObject object = new CCNetmapCommPath(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                                list.add(object);
                  } else {
                    logger.error("ControlCenterAgent: Unable to get CCNetmapCommPath for ConfigObject " +
                      configObject.toString());
                  }
    }
    return list;
  }

  @Override
  public List getNetmapModeTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List netmapModeList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
             new Object[]{new IntParamMarker(1)});
    if (netmapModeList == null) {
                  netmapModeList = new ArrayList();
    }
    for (int i = 0; i < netmapModeList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) netmapModeList.get(i);

                  CCObject object = new CCNetmapMode(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                                list.add(object);
                  } else {
                    logger.error("ControlCenterAgent: Unable to get CCNetmapMode for ConfigObject " +
                      configObject.toString());
                  }
    }
    return list;
  }

  @Override
  public List getNetmapNodeTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List netmapNodeList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
             new Object[]{new IntParamMarker(0)});
    if (netmapNodeList == null) {
                  netmapNodeList = new ArrayList();
    }
    for (int i = 0; i < netmapNodeList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) netmapNodeList.get(i);

                  CCObject object = new CCNetmapNode(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                                list.add(object);
                  } else {
                    logger.error("ControlCenterAgent: Unable to get CCNetmapNode for ConfigObject " +
                      configObject.toString());
                  }
    }
    return list;
  }

  @Override
  public List getInitParmTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List initParmsList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
             new Object[]{new IntParamMarker(3)});
    if (initParmsList == null) {
                  initParmsList = new ArrayList();
    }
    for (int i = 0; i < initParmsList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) initParmsList.get(i);

                  CCObject object = new CCInitParms(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                                list.add(object);
                  } else {
                    logger.error("ControlCenterAgent: Unable to get CCInitParms Templates " +
                      configObject.toString());
                  }
    }
    return list;
  }

  @Override
  public List getUserProxyTemplateList() throws CCException {
    ArrayList list = new ArrayList();

    List userProxyList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
            new Object[]{new IntParamMarker(5)});
    if (userProxyList == null) {
                  userProxyList = new ArrayList();
    }

                  for (int i = 0; i < userProxyList.size(); i++) {
                                ConfigObject configObject = (ConfigObject) userProxyList.get(i);

                                CCUserProxies object = new CCUserProxies(null, configObject);
                                object.setAttribute("_isTemplate", "true");
                                object.setupOsType();
                                if (object != null) {
                                  list.add(object);
                                } else {
                    logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject " +
                      configObject.toString());
                  }
                  }
    return list;
  }

  @Override
  public List getFunctionalAuthTemplateList()throws CCException {
    ArrayList list = new ArrayList();

    List userProxyList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
    		new Object[]{new IntParamMarker(4)});
    if (userProxyList == null) {
                  userProxyList = new ArrayList();
    }

	for (int i = 0; i < userProxyList.size(); i++) {
		ConfigObject configObject = (ConfigObject) userProxyList.get(i);
	
	    CCNodeAuth object = new CCNodeAuth(null, configObject);
	    object.setAttribute("_isTemplate", "true");
	    object.setupOsType();
	    
	    if (object != null) {
	      list.add(object);
	    } else {
	      logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject " +
	      configObject.toString());
	    }
	}
    return list;
  }

  @Override
  public List getSecurePlusNodeTemplateList() throws CCException {
          ArrayList list = new ArrayList();
          List securePlusNodeTemplateList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
                 new Object[]{new IntParamMarker(10)});
          if (securePlusNodeTemplateList == null) {
                          securePlusNodeTemplateList = new ArrayList();
                  }

          for (int i = 0; i < securePlusNodeTemplateList.size(); i++) {
                  ConfigObject configObject = (ConfigObject) securePlusNodeTemplateList.get(i);
                  CCObject object = new CCSecurePlusNode(null, configObject);
                  object.setAttribute("_isTemplate", "true");
                  if (object != null) {
                          list.add(object);
                  } else {
            logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject " +
              configObject.toString());
          }
          }

          return list;

  }

  /**
   * Returns 0 when the remote value is null or not an Integer, so 0 cannot be told apart from a
   * missing value.
   */
  @Override
  public int getEmailLicenseFrequency() throws CCException {
    int frequency = 0;
    Object o = invokeMBeanMethod(licenseMBean, "getEmailLicenseFrequency");
    if (o instanceof Integer) {
      frequency = ((Integer) o).intValue();
    }
    return frequency;

  }

  @Override
  public String getEmailLicenseHost() throws CCException {
    return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseHost");
  }

  /**
   * Returns 0 when the remote value is null or not an Integer.
   */
  @Override
  public int getEmailLicensePort() throws CCException {
    int port = 0;
    Object o = invokeMBeanMethod(licenseMBean, "getEmailLicensePort");
    if (o instanceof Integer) {
      port = ((Integer) o).intValue();
    }
    return port;
  }

  @Override
  public String getEmailLicenseProtocol() throws CCException {
    return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseProtocol");
  }

  @Override
  public String getEmailLicensePwd() throws CCException {
    return (String) invokeMBeanMethod(licenseMBean, "getEmailLicensePwd");
  }

  @Override
  public String getEmailLicenseUser() throws CCException {
    return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseUser");
  }
  @Override
  public String getSMTPFromAddr() throws CCException {
        return (String) invokeMBeanMethod(emailService, "getSMTPFromAddr");

  }

  @Override
  public void testLicenseEmailParameters( String host, String port,
          String user, String password, String protocol,
          String message) throws CCException {
        Object objs[] = new Object[] {host, port, user, password, protocol, message};
    invokeMBeanMethod(sccMBean, "testLicenseEmailParameters", objs);
  }

  @Override
  public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms searchParms) throws CCException {
    // A null search result is treated as empty, so the method never returns null. Every element
    // must be a ConfigObjectSearchResult.
    ArrayList list = new ArrayList();

    List searchResult = (List) invokeMBeanMethod(nodeConfigService, "searchConfigObjects",
             new Object[]{searchParms});
    if (searchResult == null) {
                  searchResult = new ArrayList();
    }

                  for (int i = 0; i < searchResult.size(); i++) {
                    ConfigObjectSearchResult cosr = (ConfigObjectSearchResult) searchResult.get(i);
                                
                                Map atts = new HashMap();
                                // Every row gets a fresh id from EventID on each call, so ids are
                                // not stable across repeated searches of the same data. The
                                // empty-string concatenation stores it as a String.
                                atts.put("id","" + EventID.getNextID());
                                
                                atts.put("objectTypeDesc", NodeConfigUtils.getObjectType(cosr.getObjectType()));
                                atts.put("objectType", cosr.getObjectType());
                                atts.put("objectId", cosr.getObjectID());
                                atts.put("parameter", cosr.getParmName());
                                atts.put("value", cosr.getParmValue());
                                // The template flag is stored twice: as a display label here and
                                // as a Boolean under "isTemplate" below.
                                atts.put("objectKind", cosr.isTemplate()?"Template":"Versioned");
                                atts.put("isTemplate", cosr.isTemplate());
                                atts.put("nodeId", cosr.getNodeId());
                                
                                DateTimePreference pref = DateTimePreference.getInstance();
                                // addedTime is converted from UTC to the user's preferred display
                                // format only when present. A conversion failure is printed and
                                // leaves addedTime unset, but the row is still added.
                                if(cosr.getAddedTime()!=null){
                                            try{
                                            atts.put("addedTime", pref.utc2PrefGUIFormat(cosr.getAddedTime()));
                                            }catch(Exception e){
                                              e.printStackTrace();
                                            }
                                }
                                
                                // versionId is taken from getConfigId, not from getObjectID, which
                                // is already stored as objectId.
                                atts.put("versionId", cosr.getConfigId());

                                CCSearchResult rs = new CCSearchResult(atts);
                                
                                list.add(rs);
                            

                  }
    return list;
  }  

}
