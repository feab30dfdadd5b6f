package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Client-side proxy that forwards node-config, license, email and control-center calls to JMX
 * MBeans by operation name. Every call targets one of the ObjectName fields below, and each result
 * arrives as Object and is cast here.
 */
public class ControlCenterAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

	/**
	 * Static, so the logger is not part of the serialized state of the agent.
	 */
	private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);

	private ObjectName sccMBean;

	private ObjectName licenseMBean;

	private ObjectName emailService;

	private ObjectName nodeConfigService;

	/**
	 * Wraps an int argument so that it is sent with the primitive int type.
	 */
	public class IntParamMarker {

		/**
		 * Being a non-static inner class, every marker also holds a reference to the
		 * ControlCenterAgent that created it.
		 */
		Integer value;

		public IntParamMarker(int value) {
			this.value = new Integer(value);
		}

		public Integer getInteger() {
			return value;
		}
	}

	/**
	 * Wraps a boolean argument so that it is sent with the primitive boolean
	 * type.
	 */
	public class BooleanParamMarker {

		/**
		 * Like IntParamMarker, each instance is tied to its enclosing agent.
		 */
		Boolean value;

		public BooleanParamMarker(boolean value) {
			this.value = new Boolean(value);
		}

		public Boolean getBoolean() {
			return value;
		}
	}

	/**
	 * Creates the configuration objects specified in the list of
	 * configObjects through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param configObjects
	 *            A list of ConfigObjects that need to be created.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @param executeOn
	 *            the execution time of the job.
	 * @param jobName
	 *            the name of the job.
	 * @param jobDescription
	 *            the description of the job.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int errDisposition, boolean hold,
			Date executeOn, String jobName, String jobDescription) throws CCException {
		
		// The class-name array is the JMX operation signature and must line up with the argument
		// array position for position. The markers fill the "int" and "boolean" slots, so
		// reordering one array without the other picks a different remote operation or none at
		// all.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] { serverIDs, configObjects,
				new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn, jobName, jobDescription },
				new String[] { List.class.getName(), List.class.getName(), int.class.getName(),
				boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName() });
		// A null result passes through the cast as null. Any other non-JobID result throws
		// ClassCastException rather than CCException.
		return (JobID)o;
	}

	/**
	 * Updates the given configuration object through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param configObject
	 *            TheConfigObject that need to be updated.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID update(List<String> serverIDs, ConfigObject configObject, int errDisposition, boolean hold)
			throws CCException {
		
		// Several overloads share the remote name "update", and only the signature array tells the
		// MBean which one is meant. A List versus a ConfigObject in the second slot must agree
		// with the argument actually passed.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObject, new IntParamMarker(errDisposition), new BooleanParamMarker(hold) }, new String[] {
				List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * Updates the configuration objects specified in the list of
	 * configObjects through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param configObjects
	 *            A list of ConfigObjects that need to be updated.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int errDisposition, boolean hold)
			throws CCException {
		
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObjects, new IntParamMarker(errDisposition), new BooleanParamMarker(hold) }, new String[] {
				List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * This is the same as the previous method, except that an execution time
	 * is passed along.
	 */
	public JobID update(List<String> serverIDs, ConfigObject configObject, int errDisposition, boolean hold,
			Date executeOn) throws CCException {

		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObject, new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn },
				new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(),
				boolean.class.getName(), Date.class.getName() });
		return (JobID)o;
	}

	/**
	 * This is the same as the previous method, except that the name and
	 * description of the job are passed along.
	 */
	public JobID update(List<String> serverIDs, ConfigObject configObject, int errDisposition, boolean hold,
			Date executeOn, String jobName, String jobDescription) throws CCException {
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObject, new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn, jobName,
				jobDescription }, new String[] { List.class.getName(), ConfigObject.class.getName(),
				int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(),
				String.class.getName() });
		return (JobID)o;
	}

	/**
	 * Updates the configuration objects in the list with an execution time.
	 */
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int errDisposition, boolean hold,
			Date executeOn) throws CCException {
		
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObjects, new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn },
				new String[] { List.class.getName(), List.class.getName(), int.class.getName(),
				boolean.class.getName(), Date.class.getName() });
		return (JobID)o;
	}

	/**
	 * Deletes configuration objects specified by the objectids of the given
	 * objectType through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param objectType
	 *            the type of the objects that need to be deleted.
	 * @param objectids
	 *            A list of configobjectids of type objectType that have to be
	 *            deleted.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID delete(List<String> serverIDs, int objectType, List<String> objectids, int errDisposition, boolean hold)
			throws CCException {

		// objectType travels as its own primitive int ahead of the id list, so this signature has
		// two int slots. Swapping the markers would swap the type and the error disposition on the
		// remote side.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverIDs,
				new IntParamMarker(objectType), objectids, new IntParamMarker(errDisposition),
				new BooleanParamMarker(hold) }, new String[] { List.class.getName(), int.class.getName(),
				List.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * This method deletes the specified objects in the list at the time
	 * specified in the date object.
	 */
	public JobID delete(List<String> serverIDs, int objectType, List<String> objectids, int errDisposition,
			boolean hold, Date executeOn) throws CCException {
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverIDs,
				new IntParamMarker(objectType), objectids, new IntParamMarker(errDisposition),
				new BooleanParamMarker(hold), executeOn }, new String[] { List.class.getName(),
				int.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(),
				Date.class.getName() });
		return (JobID)o;
	}

	/**
	 * This method deletes the specified objects in the list at the time
	 * specified in the date object, with the given job name and description.
	 */
	public JobID delete(List<String> serverIDs, int objectType, List<String> objectids, int errDisposition,
			boolean hold, Date executeOn, String jobName, String jobDescription) throws CCException {
		
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverIDs,
				new IntParamMarker(objectType), objectids, new IntParamMarker(errDisposition),
				new BooleanParamMarker(hold), executeOn, jobName, jobDescription }, new String[] {
				List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(),
				boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName() });
		return (JobID)o;
	}

	/**
	 * Copies parms of the given ConfigObject to the objects specified by the
	 * objectIDs in the list through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param objectIDs
	 *            A list of objectIds.
	 * @param configobj
	 *            A object with the items, which needs to be updated in the
	 *            objectIds present in the list.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configobj,
			int errDisposition, boolean hold) throws CCException {

		// The id list comes before the ConfigObject whose parameters are copied, and both are
		// matched by position against the signature array.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms", new Object[] { serverIDs,
				objectIDs, configobj, new IntParamMarker(errDisposition), new BooleanParamMarker(hold) },
				new String[] { List.class.getName(), List.class.getName(), ConfigObject.class.getName(),
				int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * This method copies changes to execute at the time specified in the Date
	 * object
	 */
	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configobj,
			int errDisposition, boolean hold, Date executeOn, String jobname, String jobdescription)
			throws CCException {
		
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms", new Object[] { serverIDs,
				objectIDs, configobj, new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn,
				jobname, jobdescription }, new String[] { List.class.getName(), List.class.getName(),
				ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(),
				String.class.getName(), String.class.getName() });
		return (JobID)o;
	}

	public JobID copyObjectParms(HashMap updateMap, int errDisposition, boolean hold, Date executeOn, String jobname,
			String jobdescription) throws CCException {
		
		// The signature names java.util.Map although the parameter is declared HashMap. JMX
		// matches the remote operation by its declared parameter type names, not by the runtime
		// class of the argument.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms", new Object[] { updateMap,
				new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn, jobname,
				jobdescription }, new String[] { Map.class.getName(), int.class.getName(), boolean.class.getName(),
				Date.class.getName(), String.class.getName(), String.class.getName() });
		return (JobID)o;
	}

	public JobID copyObjectParms(HashMap updateMap, int errDisposition, boolean hold) throws CCException {
		
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms", new Object[] { updateMap,
				new IntParamMarker(errDisposition), new BooleanParamMarker(hold) }, new String[] {
				Map.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * Returns the last synch time for the given server and object type.
	 */
	public Date getLastSynch(String nodeName, int type) throws CCException {
		
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "getLastSynch", new Object[] { nodeName,
				new IntParamMarker(type) }, new String[] { String.class.getName(), int.class.getName() });
		// A null result returns null. A non-Date result throws ClassCastException.
		return (Date)o;
	}

	public void deleteVersion(VersionID versionId) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "deleteVersion", new Object[] { versionId },
				new String[] { VersionID.class.getName() });
	}

	public void deleteVersions(List<VersionID> versionIds) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "deleteVersions", new Object[] { versionIds },
				new String[] { List.class.getName() });
	}

	/**
	 * Makes the version specified in VersionID the current version through the
	 * node config service.
	 * 
	 * @param vid
	 *            A versionID of configobject that has to be made a current
	 *            version of the object.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID makeVersionCurrent(VersionID vid, int errDisposition, boolean hold) throws CCException {
		
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "makeVersionCurrent", new Object[] { vid,
				new IntParamMarker(errDisposition), new BooleanParamMarker(hold) }, new String[] {
				VersionID.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	public List getCompletedJobs() throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getCompletedJobs");
		ArrayList ccjobs = new ArrayList();
		// A result that is not a List, null included, yields an empty list rather than an error.
		// Every element must be a Job or the cast throws.
		if (o instanceof List) {
			List jobs = (List) o;
			Iterator iter = jobs.iterator();
			while (iter.hasNext()) {
				Job job = (Job) iter.next();
				// Each Job is wrapped in a CCJob, so callers receive only CCJob objects.
				CCJob ccJob = new CCJob(job);
				ccjobs.add(ccJob);
			}
		}
		return ccjobs;
	}

	public List getQueuedJobs() throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getQueuedJobs");
		ArrayList ccjobs = new ArrayList();
		// Same rules as getCompletedJobs: a non-List result gives an empty list, and each element
		// must be a Job.
		if (o instanceof List) {
			List jobs = (List) o;
			Iterator iter = jobs.iterator();
			while (iter.hasNext()) {
				Job job = (Job) iter.next();
				CCJob ccJob = new CCJob(job);
				ccjobs.add(ccJob);
			}
		}
		return ccjobs;
	}

	public List getJobResults(JobID jobId) throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getJobResults", jobId);
		ArrayList results = new ArrayList();
		if (o instanceof List) {
			List jobs = (List) o;
			Iterator iter = jobs.iterator();
			while (iter.hasNext()) {
				// Each element must be a String. It is parsed into a CCObject through
				// CCOrderedList with the names "jobOperation" and "event".
				String result = (String) iter.next();
				CCObject jobOper = CCOrderedList.createObject("jobOperation", result, "event");
				String nodeId = jobOper.getAttribute("nodeId");
				// Entries with no nodeId attribute, or an empty one, are dropped, so the returned
				// list can be shorter than the remote result.
				if (nodeId != null && nodeId.length() > 0) {
					results.add(jobOper);
				}
			}
		}
		return results;
	}

	public CCJob getJob(JobID jobId) throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getJob", jobId);
		// Returns null both when the result is null and when the service answers with something
		// other than a Job.
		if (o instanceof Job) {
			CCJob job = new CCJob((Job) o);
			return job;
		}
		return null;
	}

	public void cancelJob(JobID jobId) throws CCException {
		invokeMBeanMethod(nodeConfigService, "cancelJob", jobId);
	}

	public void releaseJob(JobID jobId) throws CCException {
		invokeMBeanMethod(nodeConfigService, "releaseJob", jobId);
	}

	public void updateJob(Job job) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "updateJob", new Object[] { job },
				new String[] { Job.class.getName() });
	}

	public void holdJob(Job job) throws CCException {
		invokeMBeanMethod(nodeConfigService, "holdJob", job);
	}

	public void createTemplate(ConfigObject configObject) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "createTemplate", new Object[] { configObject },
				new String[] { ConfigObject.class.getName() });
	}

	public void deleteTemplate(String objectID, int type) throws CCException {
		// Unlike createTemplate and updateTemplate, this call passes no class names. The marker is
		// what keeps type as a primitive int.
		invokeMBeanMethod(nodeConfigService, "deleteTemplate", objectID, new IntParamMarker(type));
	}

	public void updateTemplate(ConfigObject configObject) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "updateTemplate", new Object[] { configObject },
				new String[] { ConfigObject.class.getName() });
	}

	public List getNetmapCommPathTemplateList() throws CCException {

		ArrayList list = new ArrayList();

		// The number inside the marker selects which template kind getTemplates returns. Each of
		// these list methods passes its own number and wraps the results in its own CC class, so
		// the two must change together.
		List commPathList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(2) });
		// A null reply is treated as no templates, giving an empty list.
		if (commPathList == null)
			commPathList = new ArrayList();

		for (int i = 0; i < commPathList.size(); i++) {
			// Every element must be a ConfigObject, or the cast throws ClassCastException.
			ConfigObject configObject = (ConfigObject) commPathList.get(i);
			CCObject object = new CCNetmapCommPath(null, configObject);

			// Marks the wrapper as a template. The value is the string "true", not a Boolean.
			object.setAttribute("_isTemplate", "true");
			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCNetmapCommPath for ConfigObject "
						+ configObject.toString());
		}
		return list;
	}

	public List getNetmapModeTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List netmapModeList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(1) });
		if (netmapModeList == null) {
			netmapModeList = new ArrayList();
		}
		for (int i = 0; i < netmapModeList.size(); i++) {
			ConfigObject configObject = (ConfigObject) netmapModeList.get(i);
			CCObject object = new CCNetmapMode(null, configObject);

			object.setAttribute("_isTemplate", "true");
			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCNetmapMode for ConfigObject "
						+ configObject.toString());
		}

		return list;

	}

	public List getNetmapNodeTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List netmapNodeList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(0) });
		if (netmapNodeList == null)
			netmapNodeList = new ArrayList();

		for (int i = 0; i < netmapNodeList.size(); i++) {
			ConfigObject configObject = (ConfigObject) netmapNodeList.get(i);
			CCObject object = new CCNetmapNode(null, configObject);

			object.setAttribute("_isTemplate", "true");

			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCNetmapNode for ConfigObject "
						+ configObject.toString());
		}
		return list;
	}

	public List getInitParmTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List initParmsList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(3) });
		if (initParmsList == null)
			initParmsList = new ArrayList();

		for (int i = 0; i < initParmsList.size(); i++) {
			ConfigObject configObject = (ConfigObject) initParmsList.get(i);
			CCObject object = new CCInitParms(null, configObject);

			object.setAttribute("_isTemplate", "true");
			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCInitParms Templates " + configObject.toString());
		}
		return list;

	}

	public List getUserProxyTemplateList() throws CCException {

		ArrayList list = new ArrayList();

		List userProxyList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(5) });
		if (userProxyList == null)
			userProxyList = new ArrayList();

		for (int i = 0; i < userProxyList.size(); i++) {
			ConfigObject configObject = (ConfigObject) userProxyList.get(i);
			CCUserProxies object = new CCUserProxies(null, configObject);

			object.setAttribute("_isTemplate", "true");
			object.setupOsType();

			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject "
						+ configObject.toString());
		}
		return list;
	}

	public List getFunctionalAuthTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List userProxyList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(4) });
		if (userProxyList == null)
			userProxyList = new ArrayList();

		for (int i = 0; i < userProxyList.size(); i++) {
			ConfigObject configObject = (ConfigObject) userProxyList.get(i);
			CCNodeAuth object = new CCNodeAuth(null, configObject);

			object.setAttribute("_isTemplate", "true");
			object.setupOsType();

			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject "
						+ configObject.toString());
		}
		return list;

	}

	public List getSecurePlusNodeTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List securePlusNodeTemplateList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(10) } );

		if (securePlusNodeTemplateList == null)
			securePlusNodeTemplateList = new ArrayList();

		for (int i = 0; i < securePlusNodeTemplateList.size(); i++) {
			ConfigObject configObject = (ConfigObject) securePlusNodeTemplateList.get(i);
			CCObject object = new CCSecurePlusNode(null, configObject);

			object.setAttribute("_isTemplate", "true");

			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject "
						+ configObject.toString());
		}
		return list;
	}

	public int getEmailLicenseFrequency() throws CCException {
		int frequency = 0;
		// Any non-Integer result, null included, leaves the frequency at 0.
		Object o =invokeMBeanMethod(licenseMBean, "getEmailLicenseFrequency");
		if(o instanceof Integer)
				frequency =  (Integer)o;
		return frequency;
	}

	public String getEmailLicenseHost() throws CCException {
		return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseHost");
	}

	public int getEmailLicensePort() throws CCException {
		int port = 0;
		// The port stays 0 when the result is not an Integer, so callers cannot tell a reply of 0
		// from a missing one.
		Object o = invokeMBeanMethod(licenseMBean, "getEmailLicensePort");
		if(o instanceof Integer)
			port = (Integer)o;

		return port;
	}

	public String getEmailLicenseProtocol() throws CCException {
		return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseProtocol");
	}

	public String getEmailLicensePwd() throws CCException {
		return (String) invokeMBeanMethod(licenseMBean, "getEmailLicensePwd");
	}

	public String getEmailLicenseUser() throws CCException {
		return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseUser");
	}

	public String getSMTPFromAddr() throws CCException {
		return (String) invokeMBeanMethod(emailService, "getSMTPFromAddr");
	}

	public void testLicenseEmailParameters(String smtpServerName, String smtpPort, String smtpUserName,
			String smtpPassword, String sslCheckNo, String testEmailAddress) throws CCException {

		// All six values are sent as Strings, port and SSL check included. This order is the order
		// in which the remote operation receives them.
		Object obj[] = { smtpServerName, smtpPort, smtpUserName, smtpPassword, sslCheckNo, testEmailAddress };

		invokeMBeanMethod(sccMBean, "testLicenseEmailParameters", obj);
	}

	public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms parms) throws CCException {
		ArrayList list = new ArrayList();

		// A null reply is treated as no matches.
		List searchResult = (List) invokeMBeanMethod(nodeConfigService, "searchConfigObjects", new Object[] { parms });
		if (searchResult == null)
			searchResult = new ArrayList();

		for (int i = 0; i < searchResult.size(); i++) {
			ConfigObjectSearchResult cosr = (ConfigObjectSearchResult) searchResult.get(i);
			Map atts = new HashMap();
			// Each row gets a fresh id from EventID, turned into a String by concatenation.
			atts.put("id", "" + EventID.getNextID());
			// The object type is stored twice: as a readable description from NodeConfigUtils and
			// as the raw value. isTemplate is likewise stored both as a "Template"/"Versioned"
			// label and as a Boolean.
			atts.put("objectTypeDesc", NodeConfigUtils.getObjectType(cosr.getObjectType()));
			atts.put("objectType", cosr.getObjectType());
			atts.put("objectId", cosr.getObjectID());
			atts.put("parameter", cosr.getParmName());
			atts.put("value", cosr.getParmValue());
			atts.put("objectKind", cosr.isTemplate() ? "Template" : "Versioned");
			atts.put("isTemplate", cosr.isTemplate());
			atts.put("nodeId", cosr.getNodeId());

			DateTimePreference pref = DateTimePreference.getInstance();
			// A null added time leaves the "addedTime" key out altogether.
			if (cosr.getAddedTime() != null) {
				// A formatting failure is only printed, and the row is still added without
				// "addedTime".
				try {
					atts.put("addedTime", pref.utc2PrefGUIFormat(cosr.getAddedTime()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// "versionId" takes the config id of the search result.
			atts.put("versionId", cosr.getConfigId());

			CCSearchResult rs = new CCSearchResult(atts);

			list.add(rs);
		}

		return list;
	}

}
