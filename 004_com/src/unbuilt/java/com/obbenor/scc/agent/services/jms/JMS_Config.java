/*
 * Configures the JMS settings stored in an XML service file, using either sixteen positional
 * arguments or an interactive console dialogue. configure picks the mode. With arguments, it fills
 * the live fields and writes the file at once. Otherwise it loads the current values from the file
 * through JMS_MQ_ServiceAttr and uses them as prompt defaults. The console answers go into the
 * "1"-suffixed staging fields and are copied into the live fields only when the summary is
 * confirmed, after which updateService rereads the file, sets each /service child from the live
 * fields, saves it over the same path and records most values in InstallationInfo.
 */
package com.obbenor.scc.agent.services.jms;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/*
 * JMS_Config class configures jms parameters in the JMS_MQ_Service.xml. 
 * 
 */
public class JMS_Config {
	private static final Logger logger = Logger.Factory
			.getLogger(JMS_Config.class);
	/**
	 * Full path of the service file. It stays empty until readConfigFile builds it, and save
	 * writes to whatever path the last read set.
	 */
	private String pathToJmsFile = "";
	public static final String LINE_SEP = Constants.LINE_SEP;
	/**
	 * The parsed document and its XPath helper are both set by updateServicce; getNode and addNode
	 * depend on them, so neither may run before it.
	 */
	private Document configuration = null;
	CachedXPathHelper xpathHelper = null;
	/**
	 * Holds only a file name; readConfigFile joins it to the system services directory.
	 */
	private String configFileName;
	// JMS Parameters
	private String jmsEnable = "";
	/**
	 * Each field ending in 1 is the console staging copy of the field above it. The summary copies
	 * staging into live fields only on a yes answer, so a no keeps the live values as defaults for
	 * the next round.
	 */
	private String jmsEnable1 = "";

	private String jmsType = "";
	private String jmsType1 = "";

	private String jmsHost = "";
	private String jmsHost1 = "";

	private String jmsPort = "";
	private String jmsPort1 = "";

	private String jmsQueueManager = "";
	private String jmsQueueManager1 = "";

	private String jmsChannel = "";
	private String jmsChannel1 = "";

	private String jmsSubject = "";
	private String jmsSubject1 = "";

	private String jmsTopic = "";
	private String jmsTopic1 = "";

	private String jmsUserid = "";
	private String jmsUserid1 = "";

	private String jmsPassword = "";
	private String jmsPassword1 = "";

	private String jmsEmbedBroker = "";
	private String jmsEmbedBroker1 = "";

	private String jmsBrokerName = "";
	private String jmsBrokerName1 = "";

	private String jmsRetries = "";
	private String jmsRetries1 = "";

	private String jmsRetryWait = "";
	private String jmsRetryWait1 = "";

	private String jmsTimeToLive = "";
	private String jmsTimeToLive1 = "";

	private String jmsDataDirectory = "";
	private String jmsDataDirectory1 = "";
	
	private String jmsTrace = "";
	private String jmsTrace1 = "";

	/**
	 * True unless the type is ActiveMQ. It is written to /service/ibmMQ as "true" or "false" and
	 * selects the console branch and summary lines.
	 */
	private boolean isIbmMQ = true;
	private boolean isIbmMQ1 = true;

	/**
	 * Stays true unless configure receives exactly sixteen arguments.
	 */
	private boolean consoleInstall = true;

	private static String IBMMQ = "IBMMQ";
	private static String ACTIVE_MQ = "ActiveMQ";
	private static String NO = "n";
	private static String YES = "y";
	/**
	 * Default for the first question. A blank answer returns it, and since it is neither y nor n
	 * the question repeats, so the user must answer explicitly.
	 */
	private static String X = "x";

	public JMS_Config(String configFileNameOut) {
		configFileName = configFileNameOut;
	}

	public static void main(String[] args) {
		try {
			logger.info("JMS parms configuration ...starting");
			JMS_Config jmsConfig = new JMS_Config("JMS_MQ_Service.xml");
			// An empty array becomes null here; inside configure, any count other than sixteen
			// also ends up in console mode.
			if (args.length > 0)
				jmsConfig.configure(args);
			else
				jmsConfig.configure(null);
		} catch (Throwable t) {
			logger.error(t);
			throw new RuntimeException(t);
		}

	}

	/*
	 * Configure JMS Parameters
	 * Verify if any input arguments are provided. 
	 * If yes, process it,  other wise  prompt the user.
	 * user console to configure the parameters in the xml
	 */
	
	public void configure(String[] args) {
		// Argument order: enable, type, host, port, queue manager, channel, subject, topic,
		// userid, password, embedBroker, dataDirectory, timeToLive, retries, retryWait,
		// brokerName. No trace value is taken from the arguments.
		if (args != null && args.length == 16) {
			int cnt = 0;
			jmsEnable = args[cnt++];
			jmsType = args[cnt++];
			// Only ActiveMQ, in any case, clears the flag; every other type string counts as IBM
			// MQ.
			if (jmsType.equalsIgnoreCase(ACTIVE_MQ))
				isIbmMQ = false;
			else
				isIbmMQ = true;

			jmsHost = args[cnt++];
			jmsPort = args[cnt++];
			jmsQueueManager = args[cnt++];
			jmsChannel = args[cnt++];
			jmsSubject = args[cnt++];
			jmsTopic = args[cnt++];
			jmsUserid = args[cnt++];
			jmsPassword = args[cnt++];
			jmsEmbedBroker = args[cnt++];
			jmsDataDirectory = args[cnt++];
			jmsTimeToLive = args[cnt++];
			jmsRetries = args[cnt++];
			jmsRetryWait = args[cnt++];
			jmsBrokerName = args[cnt++];
			consoleInstall = false;
		}
		if (consoleInstall) {
			String xml = null;
			try {
				xml = readConfigFile();
			} catch (Exception e) {
				InstallUtil
						.p("Error in reading JMS configuration file: "
								+ pathToJmsFile);
			}
			JMS_MQ_ServiceAttr attr = null;
			try {
				attr = new JMS_MQ_ServiceAttr(xml, false);
			} catch (SCCException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			// Appending an empty string turns non-String getter results into text, for example a
			// boolean true becomes "true", which the console prompts later compare against.
			jmsEnable = attr.getEnable() + "";
			if (attr.getIbmMQ()) {
				jmsType = IBMMQ;
				isIbmMQ = true;
			} else {
				jmsType = ACTIVE_MQ;
				isIbmMQ = false;
			}
			// Splits at the last colon, so the port is everything after it: "mqhost:1414" gives
			// host "mqhost" and port "1414". updateServicce joins them back with a colon.
			String x = attr.getIpPort();
			int i = x.lastIndexOf(":");
			jmsHost = x.substring(0, i);
			jmsPort = x.substring(i + 1);
			jmsQueueManager = attr.getQueueManager();
			jmsChannel = attr.getChannel();
			jmsSubject = attr.getSubject();
			jmsTopic = attr.getTopic() + "";
			jmsUserid = attr.getUser();
			// A null password becomes an empty string.
			if(attr.getPassword()!=null)
				jmsPassword = new String(attr.getPassword());
			else
				jmsPassword="";
			jmsEmbedBroker = attr.getEmbedBroker() + "";
			jmsDataDirectory = attr.getDataDirectory();
			jmsTimeToLive = attr.getTimeToLive() + "";
			jmsRetries = attr.getRetries() + "";
			jmsRetryWait = attr.getRetryWait() + "";
			jmsBrokerName = attr.getBrokerName();
			// Trace is loaded only on this path. On the argument path jmsTrace keeps its empty
			// initial value, and that empty text is what gets written to /service/trace.
			jmsTrace = attr.getTrace() + "";
			readJmsParmsFromConsole();
		} else {
			try {
				// Argument mode writes the given values straight to the file with no prompting.
				updateService();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}

	/*
	 * Read the JMS service configuration file
	 */
	private String readConfigFile() throws Exception {
		logger.info("Reading config file...");
		StringBuffer serviceXML = null;
		// Records the path as a side effect; save later writes to this same path.
		pathToJmsFile = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP
				+ configFileName;
		File configFile = new File(pathToJmsFile);
		if (!configFile.exists()) {
			String errMsg = "Configuration file (" + configFileName
					+ ") not found in this ("
					+ ConfigMgr.getInstance().getSystemServicesDirectoryName()
					+ ") directory: ";
			errMsg = errMsg + LINE_SEP + " Error code : InstallErrorCodeList."
					+ InstallErrorCodeList.JMS_PARMS_CONFIG_FILE_NOT_FOUND;
			logger.error(errMsg);
			InstallUtil.halt(errMsg, null,
					InstallErrorCodeList.JMS_PARMS_CONFIG_FILE_NOT_FOUND);
		}
		try {
			serviceXML = FileUtil.readFile(configFile);
			// Null or whitespace-only content halts with its own error code, separate from the
			// missing-file code.
			if (null == serviceXML || serviceXML.toString().trim().equals("")) {
				String msg3 = "Content of JMS Configuration file is empty ";
				msg3 = msg3
						+ LINE_SEP + "Error code: InstallErrorCodeList."
						+ InstallErrorCodeList.JMS_PARMS_CONFIG_FILE_EMPTY;
				logger.error(msg3);
				InstallUtil.halt(msg3, null,
						InstallErrorCodeList.JMS_PARMS_CONFIG_FILE_EMPTY);
			}
		} catch (IOException e) {
			// IO failures are logged and passed on unchanged.
			logger.error(e);
			throw e;
		}
		logger.info("Reading config file done ...");
		return serviceXML.toString();
	}

	/*
	 * Provides the console to configure jms parameters values
	 */
	private void readJmsParmsFromConsole() {
		String an;
		String ans = NO;
		// outcome is what configureSummary returns. An n answer there restarts the whole dialogue
		// from the first question, with the last confirmed values as defaults.
		String outcome = NO;
		jmsEnable1 = jmsEnable;
		while (outcome.equalsIgnoreCase(NO)) {
			ans = NO;
			while (ans.equalsIgnoreCase(NO)) {
				// Y and then a yes confirmation proceeds. N and then yes leaves the method with
				// nothing written. A no to the confirmation, or any other answer, asks again.
				an = promptAndGetInput(LINE_SEP
						+ "Do you want to configure JMS parameters(Y/N)?", X);
				if (an.equalsIgnoreCase(YES) || an.equalsIgnoreCase(NO)) {
					if (an.equalsIgnoreCase(YES)) {
						an = promptAndGetInput("Are you sure(Y/N)?", YES);
						if (an.equalsIgnoreCase(YES)
								|| an.equalsIgnoreCase(NO)) {
							if (an.equalsIgnoreCase(YES))
								break;
						}
					} else {
						an = promptAndGetInput("Are you sure(Y/N)?", YES);
						if (an.equalsIgnoreCase(YES)
								|| an.equalsIgnoreCase(NO)) {
							if (an.equalsIgnoreCase(YES))
								return;
						}
					}
				}
			}
			ans = NO;
			while (ans.equalsIgnoreCase(NO)) {
				String enab = YES;
				// Defaults to n only when the stored enable value is "false" in any case; anything
				// else, including empty, defaults to y.
				if (jmsEnable.equalsIgnoreCase("false")) {
					enab = NO;
				}
				an = promptAndGetInput("Enable JMS Events(Y/N)? [&def;] : ",
						enab);
				if (an.equalsIgnoreCase(YES) || an.equalsIgnoreCase(NO)) {
					if (an.equalsIgnoreCase(YES)) {
						jmsEnable1 = "true";
						break;
					} else {
						an = promptAndGetInput("Are you sure(Y/N)?", YES);
						if (an.equalsIgnoreCase(YES)
								|| an.equalsIgnoreCase(NO)) {
							if (an.equalsIgnoreCase(YES)) {
								// Confirming disable writes the file right away: only enable
								// changes, every other value is the one loaded from the file, and
								// the rest of the dialogue is skipped.
								jmsEnable1 = "false";
								jmsEnable = jmsEnable1;
								try {
									updateService();
								} catch (Exception t) {
									logger.error(t);
									throw new RuntimeException(t);
								}
								return;
							}
						}
					}
				}
			}
			ans = NO;
			while (ans.equalsIgnoreCase(NO)) {
				// Loops until the answer is IBMMQ or ActiveMQ in any case. The stored type is the
				// default, and the canonical spelling is kept in jmsType1.
				an = promptAndGetInput("Enter JMS Type(" + IBMMQ + "/"
						+ ACTIVE_MQ + "). [&def;] : ", jmsType);
				if (an.equalsIgnoreCase(IBMMQ)
						|| an.equalsIgnoreCase(ACTIVE_MQ)) {
					if (an.equalsIgnoreCase(IBMMQ)) {
						jmsType1 = IBMMQ;
						// The live flag changes here, before the summary is confirmed; isIbmMQ1
						// copies it just below.
						isIbmMQ = true;
					} else {
						jmsType1 = ACTIVE_MQ;
						isIbmMQ = false;
					}
					break;
				}
			}
			// Initialize
			isIbmMQ1 = isIbmMQ;
			jmsBrokerName1 = jmsBrokerName;
			jmsChannel1 = jmsChannel;
			jmsDataDirectory1 = jmsDataDirectory;
			jmsEmbedBroker1 = jmsEmbedBroker;
			jmsHost1 = jmsHost;
			jmsPassword1 = jmsPassword;
			jmsPort1 = jmsPort;
			jmsQueueManager1 = jmsQueueManager;
			jmsRetries1 = jmsRetries;
			jmsRetryWait1 = jmsRetryWait;
			jmsSubject1 = jmsSubject;
			jmsTimeToLive1 = jmsTimeToLive;
			jmsTopic1 = jmsTopic;
			jmsUserid1 = jmsUserid;
			jmsTrace1 = jmsTrace;
			
			
			// Order of prompts: host and port, then type-specific settings, then timing settings,
			// then the summary.
			configureCommon();
			if (isIbmMQ)
				configureIbmMQ();
			else
				configureActiveMQ();
			configureCommon2();
			outcome = configureSummary();
		}

	}

	private void configureCommon() {
		jmsHost1 = promptAndGetInput("Enter JMS Hostname. [&def;] : ", jmsHost);
		jmsPort1 = promptAndGetInput("Enter JMS Port. [&def;] : ", jmsPort);
	}

	/**
	 * Time to live, retries and retry wait are kept as typed text, with no numeric check.
	 */
	private void configureCommon2() {
		jmsTimeToLive1 = promptAndGetInput(
				"Enter Time to Live (in milliseconds). [&def;] : ",
				jmsTimeToLive);
		jmsRetries1 = promptAndGetInput(
				"Enter Number of Retries on Connection Failure. [&def;] : ",
				jmsRetries);
		jmsRetryWait1 = promptAndGetInput(
				"Enter Time to Wait between Retries (in seconds). [&def;] : ",
				jmsRetryWait);

	}
	/**
	 * IBM MQ branch. Trace defaults to y only when the stored trace is "true", the subject is
	 * asked for under the label Topic, and jmsTopic1 is forced to "true" because this branch
	 * offers no queue choice.
	 */
	private void configureIbmMQ() {
		String tr = NO;
		if (jmsTrace.equalsIgnoreCase("true"))
			tr = YES;
		String an;
		String ans = NO;
		
		while (ans.equalsIgnoreCase(NO)) {
			an = promptAndGetInput("IBM MQ Tracing(Y/N)? [&def;] : ", tr);
			if (an.equalsIgnoreCase(NO) || an.equalsIgnoreCase(YES)) {
				if (an.equalsIgnoreCase(YES))
					jmsTrace1="true";
				else
					jmsTrace1="false";
				break;
			}
		}
		jmsQueueManager1 = promptAndGetInput("Enter JMS Queue Manager Name. [&def;] : ", jmsQueueManager);
		jmsChannel1 = promptAndGetInput("Enter JMS Channel. [&def;] : ", jmsChannel);
		jmsSubject1 = promptAndGetInput("Enter JMS Topic. [&def;] : ", jmsSubject);
		jmsTopic1 = "true";
	}

	/**
	 * ActiveMQ branch. The queue question defaults to y unless the stored topic is "true", and a y
	 * answer stores topic "false".
	 */
	private void configureActiveMQ() {
		String an;
		String ans = NO;

		while (ans.equalsIgnoreCase(NO)) {
			String que = NO;
			if (!jmsTopic.equalsIgnoreCase("true"))
				que = YES;
			an = promptAndGetInput("Publish to a Queue(Y/N)? [&def;] : ", que);
			if (an.equalsIgnoreCase(NO) || an.equalsIgnoreCase(YES)) {
				if (an.equalsIgnoreCase(YES))
					jmsTopic1 = "false";
				else
					jmsTopic1 = "true";
				break;
			}
		}
		jmsSubject1 = promptAndGetInput("Enter JMS Subject. [&def;] : ", jmsSubject);
		jmsUserid1 = promptAndGetInput("Enter JMS Userid. [&def;] : ", jmsUserid);
		// The password has no default: it must be typed without blanks and confirmed every time
		// this branch runs.
		jmsPassword1 = getPassword("Enter JMS Password (No Blanks).");

		ans = NO;
		while (ans.equalsIgnoreCase(NO)) {
			String em = NO;
			if (jmsEmbedBroker.equalsIgnoreCase("true"))
				em = YES;
			an = promptAndGetInput("Embed the Broker?(Y/N)? [&def;] : ", em);
			if (an.equalsIgnoreCase(NO) || an.equalsIgnoreCase(YES)) {
				if (an.equalsIgnoreCase(YES)) {
					jmsEmbedBroker1 = "true";
					jmsBrokerName1 = promptAndGetInput(
							"Enter Broker Name. [&def;] : ", jmsBrokerName);
					jmsDataDirectory1 = promptAndGetInput(
							"Enter Data Directory. [&def;] : ",
							jmsDataDirectory);
				} else {
					// Without an embedded broker, name and directory keep their current values
					// instead of being cleared.
					jmsEmbedBroker1 = "false";
					jmsBrokerName1 = jmsBrokerName;
					jmsDataDirectory1 = jmsDataDirectory;
				}
				break;
			}
		}

	}

	/**
	 * Shows msg with &def; replaced by def, then reads a line. A blank or null answer returns def
	 * when def is non-empty; otherwise any non-empty answer, even all spaces, is returned as
	 * typed, and a null answer with an empty default asks again. def must not be null, because
	 * replace and equals are called on it.
	 */
	private String promptAndGetInput(String msg, String def) {
		String an;
		String m = msg.replace("&def;", def);
		while (true) {
			InstallUtil.prompt(m);
			an = InstallUtil.readString();
			if ((an == null || an.trim().equals("")) && !def.equals(""))
				return def;
			if (an != null && an.length() > 0)
				break;
		}
		return an;
	}
	
	/**
	 * Starting with pwd "x" and an empty verify value forces at least one prompt. A null, blank or
	 * space-containing entry resets both and asks again. Otherwise a second entry is read, and the
	 * loop returns only when the two match: "abc" then "abd" asks again, "abc" then "abc" returns
	 * "abc".
	 */
	private String getPassword(String msg) {
		String passwordVerify = "";
		String pwd = "x";
		while (true) {
			if (passwordVerify.equals(pwd))
				return pwd;
			else {
				pwd = BatchPassword.getPassword(msg + " ");
				if (null != pwd && !pwd.trim().equals("") && pwd.indexOf(" ") <= -1) {
					passwordVerify = BatchPassword.getPassword("Re-"+msg + " ");
				} else {
					pwd = "x";
					passwordVerify = "";
				}
			}
		}
	}


	/**
	 * Prints the staged values with the password masked, then asks for confirmation (default y)
	 * until y or n is given. On y it copies every staging field into the live one and writes
	 * through updateService; the answer is returned so the caller repeats the dialogue on n.
	 */
	private String configureSummary() {
		String ans = NO;
		InstallUtil.p(LINE_SEP + LINE_SEP
				+ "You provided these JMS configuration options:");

		InstallUtil.p("JMS Type = " + jmsType1);
		InstallUtil.p("JMS Hostname = " + jmsHost1);
		InstallUtil.p("JMS Port = " + jmsPort1);
		// Branches on isIbmMQ, which the type prompt has already set.
		if (isIbmMQ) {

			InstallUtil.p("JMS Trace = " + jmsTrace1);
			InstallUtil.p("JMS Queue Manager Name = " + jmsQueueManager1);
			InstallUtil.p("JMS Channel = " + jmsChannel1);
			InstallUtil.p("JMS Topic = " + jmsSubject1);
		} else {
			if (jmsTopic1.equalsIgnoreCase("true")) {
				InstallUtil.p("JMS Publising to Topic");
				InstallUtil.p("JMS Topic = " + jmsSubject1);
			} else {
				InstallUtil.p("JMS Publishing to Queue");
				InstallUtil.p("JMS Queue = " + jmsSubject1);
			}
			InstallUtil.p("JMS Userid = " + jmsUserid1);
			InstallUtil.p("JMS Password = ********");
			if (jmsEmbedBroker1.equalsIgnoreCase("true")) {
				InstallUtil.p("JMS Broker Embedded");
				InstallUtil.p("JMS Broker Name = " + jmsBrokerName1);
				InstallUtil.p("JMS Data Directory = " + jmsDataDirectory1);
			}
			else 
			{
				InstallUtil.p("JMS Broker Not Embedded");
			}
		}
		InstallUtil.p("JMS Time to Live: " + jmsTimeToLive1);
		InstallUtil.p("JMS Retries = " + jmsRetries1);
		InstallUtil.p("JMS Retry Wait = " + jmsRetryWait1);
		String an1;
		String outcome = NO;
		while (ans.equalsIgnoreCase(NO)) {
			an1 = promptAndGetInput(LINE_SEP + LINE_SEP
					+ "Are these correct(Y/N)? [&def;] : ", YES);
			if (an1.equalsIgnoreCase(NO) || an1.equalsIgnoreCase(YES)) {
				outcome = an1;
				break;
			}
		}
		if (outcome.equalsIgnoreCase(YES)) {
			isIbmMQ = isIbmMQ1;
			jmsBrokerName = jmsBrokerName1;
			jmsChannel = jmsChannel1;
			jmsDataDirectory = jmsDataDirectory1;
			jmsEmbedBroker = jmsEmbedBroker1;
			jmsEnable = jmsEnable1;
			jmsHost = jmsHost1;
			jmsPassword = jmsPassword1;
			jmsPort = jmsPort1;
			jmsQueueManager = jmsQueueManager1;
			jmsRetries = jmsRetries1;
			jmsRetryWait = jmsRetryWait1;
			jmsSubject = jmsSubject1;
			jmsTimeToLive = jmsTimeToLive1;
			jmsTopic = jmsTopic1;
			jmsType = jmsType1;
			jmsUserid = jmsUserid1;
			jmsTrace = jmsTrace1;
			try {
				updateService();
			} catch (Exception t) {
				logger.error(t);
				throw new RuntimeException(t);
			}
		}
		return outcome;
	}


	/*
	 * Update values in the JMS service configuration
	 * 
	 */
	private Document updateServicce(String argXml) throws Exception {
		logger.info("Updating config service file...");
		// initialize
		configuration = XMLUtil.getDocument(argXml);
		xpathHelper = new CachedXPathHelper(configuration);
		// Enable
		Node jEnable = getNode("/service/enable", configuration);
		jEnable.setNodeValue(jmsEnable);
		// topic
		Node jTopic = getNode("/service/topic", configuration);
		jTopic.setNodeValue(jmsTopic);
		// subject
		Node jSubject = getNode("/service/subject", configuration);
		jSubject.setNodeValue(jmsSubject);
		// Host
		Node jIpPort = getNode("/service/ipPort", configuration);
		// Rebuilds the host:port form that configure split apart.
		String x = jmsHost + ":" + jmsPort;
		jIpPort.setNodeValue(x);
		// timeToLive
		Node jTimeToLive = getNode("/service/timeToLive", configuration);
		jTimeToLive.setNodeValue(jmsTimeToLive);
		// dataDirectory
		Node jDataDirectory = getNode("/service/dataDirectory", configuration);
		jDataDirectory.setNodeValue(jmsDataDirectory);
		// brokerName
		Node jBrokerName = getNode("/service/brokerName", configuration);
		jBrokerName.setNodeValue(jmsBrokerName);
		// user
		Node jUser = getNode("/service/user", configuration);
		jUser.setNodeValue(jmsUserid);
		// password
		byte[] encryptedPassword = PasswordHelper.encryptPassword(new String(
				jmsPassword).getBytes());
		String encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
		Node jPassword = getNode("/service/password", configuration);
		jPassword.setNodeValue(encodedEncryptedPassword);
		// embedBroker
		Node jEmbedBroker = getNode("/service/embedBroker", configuration);
		jEmbedBroker.setNodeValue(jmsEmbedBroker);
		// retries
		Node jRetries = getNode("/service/retries", configuration);
		jRetries.setNodeValue(jmsRetries);
		// retryWait
		Node jRetryWait = getNode("/service/retryWait", configuration);
		jRetryWait.setNodeValue(jmsRetryWait);
		// ibmMQ
		Node jIbmMQ = getNode("/service/ibmMQ", configuration);
		// Written as "true" or "false".
		jIbmMQ.setNodeValue(isIbmMQ + "");
		// channel
		Node jChannel = getNode("/service/channel", configuration);
		jChannel.setNodeValue(jmsChannel);
		// queueManager
		Node jQueueManager = getNode("/service/queueManager", configuration);
		jQueueManager.setNodeValue(jmsQueueManager);
		// jmsTrace
		Node jTrace = getNode("/service/trace", configuration);
		jTrace.setNodeValue(jmsTrace);
		return configuration;
	}

	/**
	 * Returns the node XPath finds. If there is none, it takes the last path step, so
	 * "/service/trace" gives "trace", adds an empty text node to the first element of that name,
	 * and returns that text node so the caller's setNodeValue fills it.
	 */
	private Node getNode(String xpath, Document configuration) {
		Node node = xpathHelper.getNode(xpath, configuration);
		if (null == node) {
			int i = xpath.lastIndexOf("/");
			String n = xpath;
			if (i > -1)
				n = xpath.substring(i + 1);
			node = addNode(n, "");
		}
		return node;
	}

	/**
	 * Rereads the file instead of reusing an earlier read, which also sets pathToJmsFile for save.
	 * After saving, it records the settings in InstallationInfo and marks the JMS step done;
	 * userid, password and trace go only to the file.
	 */
	private void updateService() throws Exception {
		logger.info("Configuring JMS parameters ...");
		String xml = readConfigFile();
		Document doc = updateServicce(xml);
		logger.info("Saving config file ...");
		save(doc);
		logger.info("Update of config file...done..");
		// Save configuration parameters
		InstallationInfo.setProperty(InstallationInfo.JMS_BROKERNAME,
				jmsBrokerName);
		InstallationInfo.setProperty(InstallationInfo.JMS_CHNANEL, jmsChannel);
		InstallationInfo.setProperty(InstallationInfo.JMS_DATADIRECTORY,
				jmsDataDirectory);
		InstallationInfo.setProperty(InstallationInfo.JMS_EMBEDBROKER,
				jmsEmbedBroker);
		InstallationInfo.setProperty(InstallationInfo.JMS_ENABLE, jmsEnable);
		InstallationInfo.setProperty(InstallationInfo.JMS_HOSTNAME, jmsHost);
		InstallationInfo.setProperty(InstallationInfo.JMS_PORT, jmsPort);
		InstallationInfo.setProperty(InstallationInfo.JMS_QUEUEMANAGER,
				jmsQueueManager);
		InstallationInfo.setProperty(InstallationInfo.JMS_RETRIES, jmsRetries);
		InstallationInfo.setProperty(InstallationInfo.JMS_RETRYWAIT,
				jmsRetryWait);
		InstallationInfo.setProperty(InstallationInfo.JMS_SUBJECT, jmsSubject);
		InstallationInfo.setProperty(InstallationInfo.JMS_TIMETOLIVE,
				jmsTimeToLive);
		InstallationInfo.setProperty(InstallationInfo.JMS_TOPIC, jmsTopic);
		InstallationInfo.setProperty(InstallationInfo.JMS_TYPE, jmsType);

		InstallationInfo.setDone(InstallationInfo.JMS_CONFIG_DONE);
		String msg1 = "JMS has been successfully configured ...";
		InstallUtil.p(msg1);
		logger.info(msg1);
	}

	/**
	 * Overwrites the file at pathToJmsFile with the configuration field, which is the same
	 * document updateServicce returned as doc.
	 */
	private void save(Document doc) throws Exception {
		FileWriter fileWriter = new FileWriter(pathToJmsFile);
		XMLUtil.write(fileWriter, configuration);
		fileWriter.close();

	}

	/**
	 * Searches the whole document by tag name and returns the first match, or null when no element
	 * has that name.
	 */
	private Node getParentNode(String element) {
		NodeList nl = configuration.getElementsByTagName(element);
		Node node = nl.item(0);
		return node;
	}

	/**
	 * Appends a text node holding value to the first element named elementName and returns that
	 * text node. The element itself must already be in the document.
	 */
	private Node addNode(String elementName, String value) {

		Element element = (Element) getParentNode(elementName);
		Text text = configuration.createTextNode(value);
		element.appendChild(text);
		return text;
	}

}
