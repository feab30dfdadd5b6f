/*
 * Manages server licenses as a JMX service. License reads and writes go to a LicenseRepository
 * created at start. Push and validation jobs run on a background Worker thread, sharing progress
 * counters, a stop flag and message ids with this class. Configuration XML is parsed into service
 * id, type, retained version count and mail settings, and a Timer can run a LicenseEmailTask every
 * frequency minutes. Events go out as SCCNotifications to the rule service and to an inner
 * listener that resets the current user and clears licenses from managed nodes. Repository-backed
 * calls need startService first, because the repository field is null before it and after stop.
 */
package com.obbenor.scc.agent.services.node.license;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.LicenseServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class LicenseService extends AbstractServiceImpl implements LicenseServiceMBean {

	/**
	 * Initial value of both progress counters, kept until setNumberToDo or setNumberDone is
	 * called.
	 */
	public static final int BOGUS_VALUE = -1;
	/**
	 * Zero-length typed array passed to toArray so the result comes back as String[] rather than
	 * Object[].
	 */
	private String[] emptyStringArray = new String[0];
	public static final String UNKNOWN = "unknown";
	private int numberToDo = BOGUS_VALUE;
	private int numberDone = BOGUS_VALUE;
	/**
	 * Registered on eventBroadCaster in setupListenerSupport, so it receives this service's own
	 * broadcasts.
	 */
	private NotificationListener licenseListener = new LicenseListener(this);
	/**
	 * Last configuration text: startService stores it as given, and updateService stores the
	 * re-serialized form returned by parseConfigXML.
	 */
	private String configXML = null;
	private String serviceId = null;
	private String serviceType = null;
	private int versionsOfLicensesToKeep;
	private String configFileAbsolutePath;
	/**
	 * Login id of whoever started the latest write or job; LicenseListener sets it back to UNKNOWN
	 * on certain message ids.
	 */
	private String currentUser = UNKNOWN;
	private NotificationBroadcaster eventBroadCaster = new EventBroadcaster();

	/**
	 * Null before startLicenseRepository and after stopLicenseRepository, so the repository-backed
	 * methods throw NullPointerException in those windows.
	 */
	LicenseRepository licenseRepository;
	private static final Logger logger = Logger.Factory
			.getLogger(LicenseService.class);
	/**
	 * Volatile so that a value written by cancelWorkInProgress is seen by other threads reading
	 * isStopWorkRequested.
	 */
	private volatile boolean stopWork = false;
	/**
	 * Current job thread; isWorkInProgress treats it as active only while it is non-null and
	 * alive.
	 */
	private Worker worker = null;
	/**
	 * Chosen per job by initatePush or initateValidation. The completion id is broadcast on a
	 * forced cancel and also makes LicenseListener reset the current user.
	 */
	private String completionMessageId;
	private String initiatedMessageId;
	private String inProgressMessageId;
	private String emailUser = "";
	private int emailPort = 0;
	private String emailHost = "";
	/**
	 * Mail password held decrypted in memory: parseConfigXML decrypts it at start and takes it as
	 * plain text on update.
	 */
	private char [] emailPwd = new char[0];
	private String emailProtocol = "";
    /**
     * True once updateService runs. It tells parseConfigXML whether the XML password is plain or
     * encrypted, and whether encryption and serialization failures are thrown.
     */
    private boolean update = false;
	/**
	 * Minutes between mail collection runs, multiplied by 60000 for the Timer period; for example,
	 * 5 gives 300000 ms.
	 */
	private int frequency = 1;

	public String getName() {
		return getServiceId();
	}

	public String getServiceId() {
		// Falls back to the fixed name until parseConfigXML has read /service/serviceId.
		return serviceId == null ? "LicenseService" : serviceId;
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#getLicense(String,
	 *      String)
	 */
	public License getLicense(final String id, final String version)
			throws LicenseServiceException {
		return licenseRepository.getLicense(id, version);
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#getServersWithLicenseReference(String)
	 */
	public String[] getServersWithLicenseReference(String id)
			throws LicenseServiceException {
		// Asks every managed node over JMX which license id it uses, ignoring the version, and the
		// Set drops duplicate node names. A node whose query fails is logged and left out.
		ArrayList servers = getManagedServerNames();
		Set referenceServers = new HashSet(servers.size());
		for (int i = 0; i < servers.size(); i++) {
			String serverName = (String) servers.get(i);
			if (isServerUsingThisLicense(serverName, id)) {
				referenceServers.add(serverName);
			}
		}
		return (String[]) referenceServers.toArray(emptyStringArray);
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#getLicenses(String)
	 */
	public License[] getLicenses(final String id) throws LicenseServiceException {
		return licenseRepository.getAllLicenses(id);
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#getLicensesVersions(String)
	 */
	public int getLicensesVersions(final String id)
			throws LicenseServiceException {
		// Counts stored versions by fetching all of them.
		return licenseRepository.getAllLicenses(id).length;
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#getLicenses()
	 */
	public License[] getLicenses() throws LicenseServiceException {
		return licenseRepository.getAllLicenses();
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#getLicenseList()
	 */
	public String[] getLicenseList() throws LicenseServiceException {
		return licenseRepository.getAllLicenseIds();
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#removeLicense(String,
	 *      String)
	 */
	public void removeLicense(String id, String version)
			throws LicenseServiceException {
		// Records the caller before the repository call so that LicenseListener can later reset
		// it. The repository receives the raw login id, which may be UNKNOWN.
		setCurrentUser( getLoginID() );
		licenseRepository.removeLicense(id, version, getLoginID() );
	}

	/**
	 * Clears the license on each managed node still pointing at this exact id and version.
	 * LicenseListener calls this for CLIC019I, and per-node failures are only logged.
	 */
	protected void fixServersAfterLicenseRemoval(String id, String version) {
		ArrayList servers = getManagedServerNames();
		for (int i = 0; i < servers.size(); i++) {
			String serverName = (String) servers.get(i);
			if (isServerUsingThisLicense(serverName, id, version)) {
				clearLicense(serverName);
			}

		}
	}

	private ArrayList getManagedServerNames() {
		SCCAgent sccAgent = SCCAgent.getInstance();
		return sccAgent.getAllNodeServiceNames();
	}

	protected boolean isServerUsingThisLicense(String serverName,
			String licenseId, String licenseVersion) {
		// Returns false at once for a null id or version. Otherwise both values come from the node
		// MBean, and any exception from the lookup or invocation is logged and yields false.
		boolean usesLicense = false;
		if ((licenseId == null) || (licenseVersion == null)) {
			return usesLicense;
		}
		SCCAgent sccAgent = SCCAgent.getInstance();
		ObjectName node = sccAgent.getNodeServiceObjectName(serverName);

		try {
			String licenseIdUsed = (String) SCCAgentContext.getMBeanServer()
					.invoke(node, "getLicenseId", null, null);
			String licenseVersionUsed = (String) SCCAgentContext
					.getMBeanServer().invoke(node, "getLicenseVersion", null,
							null);
			// equals is called on the arguments, so a null value reported by the node gives false.
			usesLicense = (licenseId.equals(licenseIdUsed) && licenseVersion
					.equals(licenseVersionUsed));
		} catch (Exception e) {
			logger.error("LicenseService got exception checking server for license it used.  ServerName="
					+ serverName
					+ "  LicenseId="
					+ licenseId
					+ "  LicenseVersion=" + licenseVersion + "  Error: " + e);
		}
		return usesLicense;
	}

	/*
	 * this is a looser match because the version is not checked
	 */
	protected boolean isServerUsingThisLicense(String serverName,
			String licenseId) {
		// Id-only form used by getServersWithLicenseReference, with the same null and error
		// handling as the three-argument form.
		boolean usesLicense = false;
		if (licenseId == null) {
			return usesLicense;
		}
		SCCAgent sccAgent = SCCAgent.getInstance();
		ObjectName node = sccAgent.getNodeServiceObjectName(serverName);

		try {
			String licenseIdUsed = (String) SCCAgentContext.getMBeanServer()
					.invoke(node, "getLicenseId", null, null);
			usesLicense = licenseId.equals(licenseIdUsed);
		} catch (Exception e) {
			logger.error("LicenseService got exception checking server for license it used.  ServerName="
					+ serverName + "  LicenseId=" + licenseId + "  Error: " + e);
		}
		return usesLicense;
	}

	protected void clearLicense(String serverName) {
		boolean usesLicense = false;
		SCCAgent sccAgent = SCCAgent.getInstance();
		ObjectName node = sccAgent.getNodeServiceObjectName(serverName);

		// Invokes clearLicense with no arguments on the node MBean. Failures are logged and
		// swallowed, so the loop in fixServersAfterLicenseRemoval carries on to the next node.
		try {
			SCCAgentContext.getMBeanServer().invoke(node, "clearLicense", null,
					null);
		} catch (Exception e) {
			logger.error("LicenseService got exception clearing the license used by ServerName="
					+ serverName + "  Error: " + e);
		}
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#putLicense(String,
	 *      ServerLicense)
	 */
	public ServerLicense putLicense(String id, ServerLicense license)
			throws LicenseServiceException {
		setCurrentUser( getLoginID() );
		String lid = getLoginID();
		// An UNKNOWN login, compared ignoring case, is stored in the repository as System, while
		// currentUser still records the raw id.
		if( lid.equalsIgnoreCase(UNKNOWN)) {
			lid = "System";
		}
		return (ServerLicense) licenseRepository.putLicense(id, license, lid);
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#putLicense(String,
	 *      String)
	 */
	public ServerLicense putLicense(String id, String text)
			throws LicenseServiceException {
		// Wraps raw license text with the caller's login id, then stores it through the other
		// overload, which applies the System substitution.
		ServerLicense license = new ServerLicense(id, getLoginID(), text);
		return putLicense(id, license);
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#initatePush()
	 */
	public void initatePush() throws LicenseServiceException {
		// The message ids are set before initiateWork, which uses the in-progress id for its
		// rejection error.
		setInitiatedMessageId("CLIC031I");
		setCompletionMessageId("CLIC027I");
		setInProgressMessageId("CLIC008E");
		worker = new WorkerPushLicense(this);
		logger.debug("Initiating License Push");
		initiateWork();
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#initateValidation()
	 */
	public void initateValidation() throws LicenseServiceException {
		setInitiatedMessageId("CLIC032I");
		setCompletionMessageId("CLIC028I");
		setInProgressMessageId("CLIC009E");
		worker = new WorkerValidateLicense(this);
		logger.debug("Initiating License Validation");
		initiateWork();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	private void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * Returns UNKNOWN when no context checker is installed, when the checker reports null, or when
	 * it throws; a thrown exception is logged.
	 */
	public String getLoginID() {
		String userID = UNKNOWN;
		try {
			if( null != SCCAgentContext.getSccContextChecker() ) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if( null == userID ) {
					userID = UNKNOWN;
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}

	public int getVersionsOfLicensesToKeep() {
		return versionsOfLicensesToKeep;
	}

	public void setVersionsOfLicensesToKeep(int versionsOfLicensesToKeep) {
		this.versionsOfLicensesToKeep = versionsOfLicensesToKeep;
	}

	public String getServiceConfiguration() throws LicenseServiceException {
		// Gives configXML with the password element replaced by the decrypted password, not the
		// encrypted value that is saved.
		return getUnencryptedConfiguration();
	}

    public void updateService(String newConfigXML)
            throws LicenseServiceException {
        // Set before parsing so that parseConfigXML reads the incoming password as plain text and
        // rethrows encryption failures.
        update = true;
        // Fields change here even if the save below fails, and configXML now holds the version
        // with the password re-encrypted.
        configXML = parseConfigXML(newConfigXML);
        // A cancelled Timer cannot take new tasks, so a fresh one replaces it, which also stops
        // any running mail schedule.
        taskScheduler.cancel();
        taskScheduler = new Timer();
        
        // Mail collection restarts only when both protocol and host are non-empty, and its first
        // run is immediate.
        if ((emailProtocol != null) && (!emailProtocol.equals("")) && ((emailHost != null) && (!emailHost.equals("")))) {
	        LicenseEmailTask let = new LicenseEmailTask();
	        let.setLicenseService(this);
			//Schedule email collection every frequency number of minutes
			taskScheduler.schedule(let, 0, frequency * 60000);
        }

        try {
			// A save failure is wrapped, and serviceDef receives the new XML only after a
			// successful save.
			save(configFileAbsolutePath,configXML);
	        serviceDef = configXML;
        } catch (Exception ex) {
        	throw new LicenseServiceException(ex);
        }
    }

    private void initiateWork() throws LicenseServiceException {
		// When the current worker thread is alive, the request is rejected with the job's
		// in-progress message. Otherwise the caller is recorded, the stop flag cleared and the
		// thread started; a Thread can be started only once, so each job needs the fresh worker
		// made by its initiate method.
		if (isWorkInProgress()) {
			throw new LicenseServiceException(new EngineMessage(
					getInProgressMessageId()));
		}
		setCurrentUser( getLoginID() );
		stopWork = false;
		worker.setPriority(Thread.NORM_PRIORITY);
		worker.setName(getServiceId());
		worker.start();
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#cancelWorkInProgress()
	 */
	public void cancelWorkInProgress() {
		// Asks the job to stop through the flag and waits up to 60 s (1000 ms × 60) for it to
		// exit. Only if it is still alive is it stopped by force and the completion message
		// broadcast here. The reference is dropped either way, and an interrupt during the wait
		// skips straight to the alive check.
		if (isWorkInProgress()) {
			try {
				stopWork = true;
				worker.join(1000l * 60l);
			} catch (InterruptedException e) {
			}
			if (isWorkInProgress()) {
				worker.stop();
				EngineMessage msg = new EngineMessage(getCompletionMessageId());
				broadcast(msg);
			}
			worker = null;

		}
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#isWorkInProgress()
	 */
	public boolean isWorkInProgress() {
		// A worker created but not yet started, or already finished, counts as idle.
		return ((worker != null) && worker.isAlive());
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#getNumberDone()
	 */
	public int getNumberDone() {
		return numberDone;
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.license.LicenseServiceMBean#getNumberToDo()
	 */
	public int getNumberToDo() {
		return numberToDo;
	}

	protected void setNumberDone(int numberDone) {
		this.numberDone = numberDone;
	}

	protected void setNumberToDo(int numberToDo) {
		this.numberToDo = numberToDo;
	}

	protected String getInitiatedMessageId() {
		return initiatedMessageId;
	}

	protected void setInitiatedMessageId(String initiatedMessageId) {
		this.initiatedMessageId = initiatedMessageId;
	}

	protected String getInProgressMessageId() {
		return inProgressMessageId;
	}

	protected void setInProgressMessageId(String inProgressMessageId) {
		this.inProgressMessageId = inProgressMessageId;
	}

	protected String getCompletionMessageId() {
		return completionMessageId;
	}

	protected void setCompletionMessageId(String completionMessageId) {
		this.completionMessageId = completionMessageId;
	}

	protected boolean isStopWorkRequested() {
		// Job code polls this to end cooperatively; cancelWorkInProgress sets it and initiateWork
		// clears it.
		return stopWork;
	}

	public void initService(String configDir, String configFile)
			throws Exception {
		// Keeps the config file path for later saves by updateService.
		configFileAbsolutePath = configFile;
	}
    
    /**
     * Runs the periodic LicenseEmailTask. updateService replaces it, and stopService cancels it.
     */
    protected Timer taskScheduler = new Timer();

	/**
	 * Sets itself as the context license service, starts the base class, then parses
	 * configuration, creates the repository, adds listeners and schedules mail collection. Any
	 * failure destroys the service and is rethrown as CDIS005E.
	 */
	protected void startService(String xml) throws Exception {
		configXML = xml;
		//start the service
		SCCAgentContext.setLicenseService(this);
		
		super.startService(configXML);
		try {
            // Reset so that parseConfigXML treats the stored password as encrypted and decrypts
            // it.
            update = false;
			// The re-encrypted XML returned here is discarded, so configXML stays as passed in.
			parseConfigXML(configXML);
			startLicenseRepository();
			
			setupListenerSupport();
			
			// Here the schedule requires a non-empty user and host, runs first immediately, then
			// repeats every frequency minutes.
			if( (emailUser != null) && (!emailUser.equals("")) && (emailHost != null) && (!emailHost.equals("")) ) {
				LicenseEmailTask let = new LicenseEmailTask();
				let.setLicenseService(this);
				//Schedule email collection every frequency number of minutes
				taskScheduler.schedule(let, 0, frequency * 60000);
				}

		} catch (Throwable e) {
			destroyService();
			throw new LicenseServiceException(new EngineMessage("CDIS005E"),e);
		}
	}

	protected void stopService() {
		// May block for up to a minute while cancelWorkInProgress waits for a running job.
		cancelWorkInProgress();
		taskScheduler.cancel();
		stopLicenseRepository();
		teardownListenerSupport();
		super.stopService();
	}

	protected void destroyService() {
		stopService();
		try {
			// Also unregisters the MBean; a failure is logged so that base-class destruction still
			// runs.
			getServer().unregisterMBean(jmxObjectName);
		} catch (Exception e) {
			logger.error(e);
		}
		super.destroyService();
	}

	protected void clearOutLicenseRepository() throws LicenseServiceException {
		licenseRepository.clearEverythingOut();
	}

	protected LicenseRepository getLicenseRepository() {
		return licenseRepository;
	}

	protected void broadcast(Message message) {
		broadcast(message, null, null, null);
	}

	protected void broadcast(Message message, String licenseId,
			String licenseVersion, String userID) {
		// Builds a License event with fixed event, node and node-type values plus the message key
		// and text. License id, version and user are attached only when licenseId is non-null.
		// Every registered listener receives it, LicenseListener included.
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("5");
		notif.setObjectType("License");
		notif.setNodeId("CCEngineService");
		notif.setNodeType("0");
		notif.setMsgId(message.getKey());
		notif.setShortText(message.getMessage());

		if (licenseId != null) {
			notif.setObjectId(licenseId);
			notif.setObjectVersion(licenseVersion);
			notif.setUserID(userID);
		}

		eventBroadCaster.sendNotification(notif);
	}

	protected NotificationListener getListener() {
		// Looked up on each call, so setup and teardown each use whatever the context holds at
		// that moment.
		return SCCAgentContext.getRuleService();
	}

	protected LicenseRepository getRepository() throws LicenseServiceException {
		// Overridable factory whose default creates a database-backed repository bound to this
		// service.
		return new DBLicenseRepository(this);
	}

	private void setupListenerSupport() {
		eventBroadCaster.addNotificationListener(getListener(), null, null);
		eventBroadCaster.addNotificationListener(licenseListener, null, null);
	}

	private void teardownListenerSupport() {
		// If the first listener is already absent, ListenerNotFoundException skips removal of the
		// second; the exception is ignored.
		try {
			eventBroadCaster.removeNotificationListener(getListener());
			eventBroadCaster.removeNotificationListener(licenseListener);
		} catch (ListenerNotFoundException e) {
			// ignore
		}
	}

	private String getStringValue(CachedXPathHelper xpathHelper, String xml,
			String key, String defaultValue) throws LicenseServiceException {
		// A missing element returns defaultValue, or throws CLIC001E when the default is null. A
		// value that is blank after trimming always throws CLIC003E, even with a default.
		// Otherwise the untrimmed value is returned.
		String string = xpathHelper.getStringVal(key);
		if (string == null) {
			if (defaultValue == null) {
				throw new LicenseServiceException(new EngineMessage(
						"CLIC001E",
						key, xml));
			}
			return defaultValue;
		}
		if (0 == string.trim().length()) {
			throw new LicenseServiceException(new EngineMessage(
					"CLIC003E",
					key, xml));
		}
		return string;
	}

	private String parseConfigXML(String inputXml)
			throws LicenseServiceException {
		// Reads service settings into fields, then rewrites the password element with the
		// encrypted, encoded password and returns the re-serialized XML. Unparsable XML or a null
		// document throws, and serviceId and serviceType are required.
		String xml = inputXml;
		Document configuration = null;
		try {
			configuration = XMLUtil.getDocument(xml);
		} catch (ComponentException ex) {
			throw new LicenseServiceException(ex);
		}

		if (null == configuration) {
			throw new LicenseServiceException(new EngineMessage(
					"CLIC002E", xml));
		}

		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

		serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
		serviceType = getStringValue(xpathHelper, xml, "/service/serviceType",
				null);

		// Optional: when absent the current value is kept; when blank or not an integer, CDIS003E
		// is thrown.
		String s = xpathHelper.getStringVal("/service/versionsOfLicensesToKeep");
		if (s != null) {
			if (0 == s.trim().length()) {
				throw new LicenseServiceException(new EngineMessage(
						"CDIS003E",
						"/service/versionsOfLicensesToKeep", xml));
			}
			try {
				versionsOfLicensesToKeep = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				throw new LicenseServiceException(new EngineMessage(
						"CDIS003E",
						"/service/versionsOfLicensesToKeep", xml), e);
			}
		}

		String newEmailUser  = xpathHelper.getStringVal("/service/emailUser");
		String newEmailHost  = xpathHelper.getStringVal("/service/emailHost");
		char [] newEmailPwd;
		// On update the password arrives in clear text; otherwise it is stored encrypted
		if( update ) {
			// An absent password becomes an empty array.
			String t = xpathHelper.getStringVal("/service/emailUserPassword");
	        if( t == null ) {
		        newEmailPwd = new char [0];
			} else {
			newEmailPwd = t.toCharArray();
			}
	    } else {
			// Gives an empty array when the element is absent or empty.
			newEmailPwd = getDecryptedPassword(xpathHelper, "/service/emailUserPassword");
		}
		String newEmailProtocol = xpathHelper.getStringVal("/service/emailProtocol");
		String portValue  = xpathHelper.getStringVal("/service/emailPort");
		int newEmailPort = 0;
		try {
			// Integer.parseInt throws NumberFormatException on null, so a missing or non-numeric
			// port becomes 0.
			newEmailPort = Integer.parseInt(portValue);
		} catch(NumberFormatException nfe) {
		}

		String frequencyValue = xpathHelper.getStringVal("/service/emailFrequency");
		int newFrequency = 1;
		try {
			// A missing or non-numeric frequency falls back to 1 minute.
			newFrequency = Integer.parseInt(frequencyValue);
		} catch(NumberFormatException nfe) {
		}

        //Assign to class member variables
		emailUser = newEmailUser;
		// Mail fields are assigned only after every value was read, so an exception above leaves
		// the previous mail settings in place.
		emailHost = newEmailHost;
		emailPwd = newEmailPwd;
		emailProtocol = newEmailProtocol;
		emailPort = newEmailPort;
		frequency = newFrequency;

		//Get the password node
		Node pwd = xpathHelper.getNode("/service/emailUserPassword", configuration);
		// At start, encryption and serialization failures are swallowed and the original XML is
		// kept; on update they are thrown.
		if (pwd != null) {
			//Encrypt the password again
			try {
				// getBytes uses the platform default charset.
				byte[] encryptedPassword = PasswordHelper.encryptPassword(String
						.valueOf(emailPwd).getBytes());
				String encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
				pwd.setNodeValue(encodedEncryptedPassword);
			} catch (AclException e) {
				if (update) {
					throw new LicenseServiceException(e);
				}
			} catch (SCIProviderException e) {
				if (update) {
					throw new LicenseServiceException(e);
				}
			}
			try {
				// Also reached after a swallowed encryption failure at start, in which case the
				// node still holds its original text.
				xml = XMLUtil.documentToString(configuration);
			} catch (IOException e1) {
				if (update) {
					throw new LicenseServiceException(e1);
				}
			}
		}

		return xml;
	}

	private String getUnencryptedConfiguration()
			throws LicenseServiceException {
		// Works on a parsed copy of configXML, so the stored string keeps its encrypted password.
		// If serialization fails, the original string is returned unchanged.
		String xml = configXML;
		Document configuration = null;
		try {
			configuration = XMLUtil.getDocument(xml);
		} catch (ComponentException ex) {
			throw new LicenseServiceException(ex);
		}

		if (null == configuration) {
			throw new LicenseServiceException(new EngineMessage(
					"CLIC002E", xml));
		}

		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

		//Replace the password in the XML with the clear text one
		Node pwd = xpathHelper.getNode("/service/emailUserPassword",
				configuration);
		if (pwd != null) {
			pwd.setNodeValue(String.valueOf(emailPwd));

			try {
				xml = XMLUtil.documentToString(configuration);
			} catch (IOException e) {
			}
		}

		return xml;
	}

	private void startLicenseRepository() throws LicenseServiceException {
		try {
			// Any failure creating the repository is wrapped, and startService then destroys the
			// service.
			licenseRepository = getRepository();
		} catch (Exception ex) {
			throw new LicenseServiceException(ex);
		}
	}

	private void stopLicenseRepository() {
		// After this, repository-backed calls fail until startService runs again.
		licenseRepository = null;
	}

	/**
	 * Examines only SCCNotification events. It resets the current user to UNKNOWN for CLIC019I,
	 * CLIC020I or the current job's completion id, and for CLIC019I it first clears that license
	 * id and version from nodes still using them. Before any job the completion id is null, and
	 * equals then gives false.
	 */
	class LicenseListener implements NotificationListener {
		private LicenseService licenseService;

		public LicenseListener(LicenseService licenseService) {
			this.licenseService = licenseService;
		}

		public void handleNotification(Notification event, Object handback) {
			if( event instanceof SCCNotification ) {
				SCCNotification notif = (SCCNotification)event;
				if( notif.getMessageId().equals( "CLIC019I" ) ) {
					licenseService.fixServersAfterLicenseRemoval( notif.getObjectId(), notif.getObjectVersion() );
					licenseService.setCurrentUser( UNKNOWN );
				}

				if( notif.getMessageId().equals( "CLIC020I" ) ) {
					licenseService.setCurrentUser( UNKNOWN );
				}
				
				if( notif.getMessageId().equals( licenseService.getCompletionMessageId() ) ) {
					licenseService.setCurrentUser( UNKNOWN );
				}


			}
		}
	}
	
	public String getEmailUser() {
		return emailUser;
	}
	public void setEmailUser(java.lang.String user) {
		emailUser = user;
	}
	public java.lang.String getEmailHost() {
		return emailHost;
	}
	public void setEmailHost(java.lang.String host) {
		emailHost = host;
	}
	public char [] getEmailPwd() {
		// Returns the stored array itself, not a copy.
		return emailPwd;
	}
	public void setEmailPwd(char [] pwd) {
		emailPwd = pwd;
	}
	
	public void setEmailProtocol(java.lang.String protocol){
		emailProtocol = protocol;
	}
	
	public java.lang.String getEmailProtocol() {
		return emailProtocol;
	}
	
	public int getEmailPort() {
		return emailPort;
	}

	public void setEmailPort(int port) {
		this.emailPort = port;
	}


	public int getEmailFrequency() {
		return frequency;
	}


	/**
	 * The setters change fields only; a running Timer keeps its period until updateService
	 * rebuilds it.
	 */
	public void setEmailFrequency(int frequency) {
		this.frequency = frequency;
	}

	/**
	 * Tries a sign-on with the given settings without storing them. A non-numeric port becomes 0,
	 * and a failed sign-on is rethrown with the task's exception message.
	 */
	public void testLicenseEmailParameters(String aHost, String aPort, 
										   String aUser, String aPwd, 
										   String aProtocol, String aPlainTextMessage) 
										   throws com.obbenor.scc.common.LicenseServiceException {
		//Check that the email parameters allow a signon
		LicenseEmailTestTask lett = new LicenseEmailTestTask();
		lett.setHost(aHost);
		int p;
		try {
			p = Integer.parseInt(aPort);
		} catch(NumberFormatException nfe) {
			p = 0 ;
		}
		lett.setPort(p);
		lett.setUser(aUser);
		lett.setProtocol(aProtocol);
		lett.setPassword( aPwd.toCharArray() );
		if( !lett.signon() ) {
			throw new com.obbenor.scc.common.LicenseServiceException(lett.getException().getMessage());
		}
	}

	public Logger getLogger() {
		return logger;
	}

	
	/**
	 * Returns an empty array for a missing or empty element. Otherwise it decrypts the element
	 * text's bytes in the default charset through PasswordHelper, and an AclException is rethrown
	 * wrapped.
	 */
	protected char [] getDecryptedPassword( CachedXPathHelper xpathHelper, String xmlPwd ) throws LicenseServiceException
	{
		// Get the encrypted password (if any) from the configuration
		String t = xpathHelper.getStringVal(xmlPwd);
		char [] encodedPassword;
    	if( t == null ) {
    		encodedPassword = new char [0];
    	} else {
    		encodedPassword = t.toCharArray();
    	}

		String temp = String.valueOf(encodedPassword);

		if (!temp.equals("")) {
			// If not empty then decrypt the password
			byte[] bytes = temp.getBytes();
			try {
				byte[] pwd = PasswordHelper.decryptPassword(bytes, true);
				temp = new String(pwd);
			} catch (AclException e1) {
				throw new LicenseServiceException(e1);
			}
		}
		
		return temp.toCharArray();
	}



}
