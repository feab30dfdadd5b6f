/*
 * Implements DataStore by forwarding each call to the node-configuration DAO from the default DAO
 * factory. The ccName given at construction is always passed as the first argument. Jobs,
 * versions, templates and config-object searches all go through this one DAO instance. Every
 * method except searchConfigObjects catches any Exception, logs it and returns a fallback value:
 * null, an empty list, zero or nothing. Callers must therefore test results rather than expect
 * exceptions. Templates are stored as config objects owned by TEMPLATE_ID with config object type
 * 2.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.ConfigObjectsVersion;
import com.obbenor.scc.common.nodeconfig.ID;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfigServiceDataStore implements DataStore
{
   private static final Logger logger = Logger.Factory.getLogger("NodeConfigService");
   /**
    * The DAO is fetched once per instance, when the instance is created, and every method below
    * shares it.
    */
   private NodeConfigurationDAO nodeConfigurationDAO = DaoFactory.getDefaultDaoFactory().getNodeConfigurationDAO();
   /**
    * Passed as the first argument of every DAO call this store makes.
    */
   private String ccName;
 
   public ConfigServiceDataStore(String ccName) { this.ccName = ccName; }
 
  
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getJob(JobID)
        */
       @Override
       public Job getJob(JobID jobID)
       {
           // Stays null if the DAO throws, so a null result can also mean the lookup failed.
           Job job = null;
           try
           {
               job = nodeConfigurationDAO.getJob(ccName, jobID);
           }
           catch (Exception ex)
           {
               // The cause is wrapped in an SCCException with a message that carries the job ID
               // and the cause text. It is logged at error level and not thrown. The other methods
               // follow the same pattern with their own message IDs.
               SCCException e = new SCCException(new EngineMessage("CCFG011E",
                       jobID.toString(), ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return job;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getJobs(String, int)
        */
       @Override
       public List<JobID> getJobs(String jobName, int limit)
       {
           // The empty list is the fallback. It is replaced only when the DAO call returns
           // normally.
           List<JobID> jobIDs = new ArrayList<>();
           try
           {
               jobIDs = nodeConfigurationDAO.getJobs(ccName, jobName, limit);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG247E",
                       jobName, ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return jobIDs;
       }
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#saveJob(Job)
        */
       @Override
       public void saveJob(Job job)
       {
           try
           {
               // Failures are logged and not rethrown, so the method returns normally whether or
               // not the job was saved.
               nodeConfigurationDAO.saveJob(ccName, job);
           }
           catch (Exception ex)
           {
               // The job's ID is read here only to build the error message.
               SCCException e = new SCCException(new EngineMessage("CCFG017E", job
                       .getJobID().toString(), ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#updateJobParms(Job)
        */
       @Override
       public void updateJobParms(Job job)
       {
           try
           {
               // As with saveJob, a failed update is only logged, and the caller sees a normal
               // return.
               nodeConfigurationDAO.updateJobParms(ccName, job);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG019E", job
                       .getJobID().toString(), ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getCompletedJobs(int)
        */
       @Override
       public List<JobID> getCompletedJobs(int cacheSize)
       {
           List<JobID> jobIDs = new ArrayList<JobID>();
           try {
             // cacheSize is passed to the DAO unchanged. On failure the logged message carries
             // only the cause text and no job ID.
             jobIDs = nodeConfigurationDAO.getCompletedJobs(ccName, cacheSize);
           }
           catch (Exception ex) {
             SCCException e = new SCCException(new EngineMessage("CCFG009E", ex.getLocalizedMessage()), ex);
             logger.error(e);
           }
           return jobIDs;
       }
       
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getJobResults(JobID)
        */
       @Override
       public List<String> getJobResults(JobID jobID)
       {
           List<String> results = new ArrayList<>();
           try
           {
               // On failure the caller gets an empty list, which looks the same as a job with no
               // stored results.
               results = nodeConfigurationDAO.getJobResults(ccName, jobID);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG018E",
                       ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return results;
       }
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getIncompleteJobs()
        */
       @Override
       public List<JobID> getIncompleteJobs()
       {
           List<JobID> jobIDs = new ArrayList<>();
           try
           {
               // An empty list can mean either that no jobs are incomplete or that the query
               // failed.
               jobIDs = nodeConfigurationDAO.getIncompleteJobs(ccName);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG020E",
                       ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return jobIDs;
       }
 
       /**
        * Clears the datastore.
        */
       @Override
       public void clearDataStore()
       {
           // This failure is logged with a plain text message and the raw exception, not wrapped
           // in an SCCException.
           try { nodeConfigurationDAO.clearDataStore(ccName); }
           catch (Exception ex)
           {
               logger.error("Error clearing the data store",ex);
           }
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#updateVersionTimeStamp(VersionID)
        */
       @Override
       public Date updateVersionTimeStamp(VersionID versionID)
       {
           Date addedTime;
           try
           {
               // The timestamp is taken before the DAO write, so the returned Date is the value
               // handed to the DAO, not one read back from the store.
               addedTime = new Date();
               nodeConfigurationDAO.updateVersionTimeStamp(ccName, versionID, addedTime);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG173E",
                       versionID.toString(), ex.getLocalizedMessage()), ex);
               logger.error(e);
               // Resetting to null is needed because addedTime was already set before the DAO
               // call. Without it, a failed update would still return a timestamp.
               addedTime = null;
           }
           return addedTime;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#addVersion(java.lang.String, int,
        *      java.util.List, java.lang.String)
        */
       @Override
       public Date addVersion(String serverID, int objectType, List<ConfigObject> latestObjects, String userID)
       {
           Date addedTime;
           try
           {
               // The time is taken once and used both in the new version and as the return value,
               // so both hold the same instant.
               addedTime = new Date();
               // A fresh VersionID comes from ID.getNextID() on every call, so two calls for the
               // same server and object type build versions with different IDs.
               VersionID versionID = new VersionID(ID.getNextID());
               Version version = new ConfigObjectsVersion(versionID,
                    serverID, objectType, userID, addedTime, null, latestObjects);
               nodeConfigurationDAO.addVersion(ccName, version);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG175E", serverID,
                       NodeConfigUtils.getObjectType(objectType),
                       ex.getLocalizedMessage()), ex);
               logger.error(e);
               // This reset is needed for the same reason as in updateVersionTimeStamp: addedTime
               // was set before the write that failed.
               addedTime = null;
           }
           return addedTime;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getVersionTimeStamp(VersionID)
        */
       @Override
       public Date getVersionTimeStamp(VersionID versionID)
       {
           Date date = null;
           try
           {
               // Stays null on failure, the same value a caller gets when the DAO finds no
               // timestamp.
               date = nodeConfigurationDAO.getVersionTimeStamp(ccName, versionID);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG172E",
                       versionID.toString(), ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return date;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#deleteVersion(VersionID)
        */
       @Override
       public void deleteVersion(VersionID versionID)
       {
           try
           {
               // A failed delete is logged and swallowed; the caller cannot tell whether the
               // version is gone.
               nodeConfigurationDAO.deleteVersion(ccName, versionID);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG174E",
                       versionID.toString(), ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getVersion(java.lang.String, int)
        */
       @Override
       public Version getVersion(String serverID, int objectType)
       {
           Version version = null;
           try
           {
               // The DAO decides which of the server's versions for this object type is loaded.
               // This method only forwards the call and yields null on failure.
               version = nodeConfigurationDAO.getVersion(ccName, serverID, objectType);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG176E", serverID,
                       NodeConfigUtils.getObjectType(objectType), ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return version;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getVersion(VersionID)
        */
       @Override
       public Version getVersion(VersionID versionID)
       {
           Version version = null;
           try
           {
               version = nodeConfigurationDAO.getVersion(ccName, versionID);
           }
           catch (Exception ex)
           {
               // This uses the same message ID as getVersionTimeStamp, so the log line alone does
               // not say which of the two lookups failed.
               SCCException e = new SCCException(new EngineMessage("CCFG172E", versionID.toString(),
                       ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return version;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getVersions(java.lang.String, int)
        */
       @Override
       public List<VersionID> getVersions(String serverID, int objectType)
       {
           List<VersionID> versionIDs = new ArrayList<VersionID>();
           try
           {
               // The empty list is returned on failure, the same as for a server with no versions
               // of this type.
               versionIDs = nodeConfigurationDAO.getVersions(ccName, serverID, objectType);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG177E", serverID,
                       NodeConfigUtils.getObjectType(objectType), ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return versionIDs;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#setVersionDescription(VersionID,
        *      java.lang.String)
        */
       @Override
       public void setVersionDescription(VersionID versionID, String description)
       {
           try
           {
               // The description is passed through unchanged, and a failure leaves the caller with
               // a normal return.
               nodeConfigurationDAO.setVersionDescription(ccName, versionID, description);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG171E", versionID.toString(),
                       ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
       }
 
       /**
        * Special id value given to create template 'objects'.
        */
       public static final ID TEMPLATE_ID = new ID(-1L);
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getTemplates(int)
        */
       @Override
       public List<ConfigObject> getTemplates(int objectType)
       {
           // Lists every template of this object type, found under TEMPLATE_ID as owner.
           List<ConfigObject> templates = new ArrayList<ConfigObject>();
           try
           {
               // config object type 2 denotes templates
               templates = nodeConfigurationDAO.getConfigObjects(ccName, TEMPLATE_ID, objectType, 2);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG201E", Integer.toString(objectType),
                       ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return templates;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getTemplate(java.lang.String, int)
        */
       @Override
       public ConfigObject getTemplate(String id, int objectType)
       {
           ConfigObject configObject = null;
           try
           {
               // The template is found by owner TEMPLATE_ID, the given id and objectType, and
               // config object type 2. A failure is logged at warn level rather than error and
               // gives null.
               configObject = nodeConfigurationDAO.getConfigObject(ccName, TEMPLATE_ID, id, objectType, 2);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG202E", id,
                       Integer.toString(objectType), ex.getLocalizedMessage()), ex);
               logger.warn(e);
           }
           return configObject;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#deleteTemplate(ConfigObject)
        */
       @Override
       public void deleteTemplate(ConfigObject template)
       {
           try
           {
               // The entry is found by TEMPLATE_ID plus the template's own ID and type, so no
               // other field of the given object matters here.
               nodeConfigurationDAO.deleteConfigObject(ccName, TEMPLATE_ID, template.getID(), template.getType(), 2);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG203E", template
                       .toString(), ex.getLocalizedMessage()), ex);
               logger.warn(e);
           }
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#saveTemplate(ConfigObject)
        */
       @Override
       public void saveTemplate(ConfigObject template)
       {
           try
           {
               // The template is added under owner TEMPLATE_ID with config object type 2, which
               // makes later template reads find it.
               nodeConfigurationDAO.addConfigObject(ccName, TEMPLATE_ID, template, 2);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG204E", template
                       .toString(), ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#updateTemplate(ConfigObject)
        */
       @Override
       public void updateTemplate(ConfigObject template)
       {
           try
           {
               // An update is a delete of the entry with this template's ID and type, followed by
               // an add of the given object. If either step throws, the exception is logged at
               // warn level and the method returns normally.
               nodeConfigurationDAO.deleteConfigObject(ccName, TEMPLATE_ID, template.getID(), template.getType(), 2);
               nodeConfigurationDAO.addConfigObject(ccName, TEMPLATE_ID, template, 2);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG205E", template
                       .toString(), ex.getLocalizedMessage()), ex);
               logger.warn(e);
           }
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getTemplateIDs(int)
        */
       @Override
       public List<String> getTemplateIDs(int objectType)
       {
           List<String> templateIDs = new ArrayList<>();
           try
           {
               // Only the IDs are fetched here, not the full objects that getTemplates returns.
               templateIDs = nodeConfigurationDAO.getConfigObjectIDs(ccName, TEMPLATE_ID, objectType, 2);
           }
           catch (Exception ex)
           {
               SCCException e = new SCCException(new EngineMessage("CCFG206E", Integer.toString(objectType),
                       ex.getLocalizedMessage()), ex);
               logger.error(e);
           }
           return templateIDs;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#searchConfigObjects(int, String, boolean, boolean, java.util.List, boolean, int, boolean, ConfigObjectSearchParms)
        */
       @Override
       public List<ConfigObjectSearchResult> searchConfigObjects(int operator, String pattern, boolean includeVersions, boolean includeTemplates,
               List<Integer> objectTypes, boolean matchCase, int limit, boolean currentVersionsOnly,
               ConfigObjectSearchParms searchParms) {
         // Turns the numeric operator into an SQL comparison string and a pattern with %
         // wildcards, checks the flags and types, then hands everything to the DAO. For example,
         // operator 3 with pattern "abc" gives " LIKE " and "%abc%"; operator 5 gives " NOT LIKE "
         // and "%abc".
         List<ConfigObjectSearchResult> results = new ArrayList<ConfigObjectSearchResult>();
           try {
             String searchPattern = pattern;
             // Operator 0 keeps these defaults: equality with the pattern unchanged.
             String searchOp = " = ";
             switch (operator) {
             case 0: // exactly
               break;
             case 1: // starts with
               searchPattern = pattern + "%";
               searchOp = " LIKE ";
               break;
             case 2: // ends with
               searchPattern = "%" + pattern;
               searchOp = " LIKE ";
               break;
             case 3: // contains
               searchPattern = "%" + pattern + "%";
               searchOp = " LIKE ";
               break;
             case 4: // does not start with
               searchPattern = pattern + "%";
               searchOp = " NOT LIKE ";
               break;
             case 5: // does not end with
               searchPattern = "%" + pattern;
               searchOp = " NOT LIKE ";
               break;
             case 6: // not equal
               searchPattern = pattern;
               searchOp = " <> ";
               break;
             case 7: // does not contain
               searchPattern = "%" + pattern + "%";
               searchOp = " NOT LIKE ";
               break;
             default:
               // This throws inside the try, so the catch below hands it to the caller wrapped in
               // a RuntimeException.
               throw new IllegalArgumentException("Invalid search operator specified: " + operator);
             }
             // The capacity of 2 matches the most types the two flags below can add.
             List<Integer> configObjectTypes = new ArrayList<Integer>(2);
             // config object type 0 denotes versions, 2 denotes templates
             if (includeVersions) {
               configObjectTypes.add(Integer.valueOf(0));
             }
             if (includeTemplates) {
               configObjectTypes.add(Integer.valueOf(2));
             }
             // With both flags false there would be nothing to search, so this case is rejected
             // before any DAO call.
             if (configObjectTypes.size() == 0) {
               throw new IllegalArgumentException("Invalid search parameters specified.  Either includeVersions or includeTemplates or both must be true.");
             }
             // A null or empty type list is rejected as well; each element is passed to the DAO as
             // given.
             if ((objectTypes == null) || (objectTypes.size() == 0)) {
               throw new IllegalArgumentException("Invalid search parameters specified.  No objectTypes were given.");
             }
             // matchCase, limit, currentVersionsOnly and searchParms go to the DAO unchanged.
             results = nodeConfigurationDAO.searchConfigObjects(ccName, searchOp, searchPattern, configObjectTypes, objectTypes, matchCase, limit, currentVersionsOnly, searchParms);
           }
           catch (Exception ex) {
             // Unlike every other method here, a search failure reaches the caller. Argument
             // errors and DAO exceptions alike are logged and rethrown as a RuntimeException, so
             // results is returned only on success.
             logger.error("Error while doing Configuration Objects Search", ex);
             throw new RuntimeException(ex);
           }
           return results;
       }
 
       /**
        * @see com.obbenor.scc.agent.services.node.nodeconfig.DataStore#getConfigObject(ID, java.lang.String, int, int)
        */
       @Override
       public ConfigObject getConfigObject(ID id, String objectID, int objectType, int configObjectType)
       {
           ConfigObject configObject = null;
           try
           {
               // The owner id and configObjectType are used as given, so this can read versions or
               // templates. A failure is logged with the bare exception and gives null.
               configObject = nodeConfigurationDAO.getConfigObject(ccName, id, objectID, objectType, configObjectType);
           }
           catch (Exception ex)
           {
               logger.error(ex);
           }
           return configObject;
       }
 
       @Override
       public int purgeCompletedJobs(int days) {
           int count = 0;
           try
           {
               // count stays 0 when the DAO throws, so a result of 0 can mean either that nothing
               // was old enough or that the purge failed.
               count = nodeConfigurationDAO.purgeCompletedJobs(ccName, days);
           }
           catch (Exception ex)
           {
               logger.error(ex);
           }
           return count;
       }
     }
