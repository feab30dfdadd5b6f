/*
 * Sets up the JMS service XML configuration during installation and records the chosen values as
 * installation properties. configure either takes sixteen positional arguments and saves them at
 * once, or loads the current file through JMS_MQ_ServiceAttr and walks the user through console
 * prompts. Each setting lives in a pair of fields. The plain field holds the committed value,
 * which is the prompt default and the value that gets written. The field ending in 1 holds the
 * answer from the current console pass and is copied back only when the summary is confirmed.
 * updateService runs readConfigFile, then updateServicce, then save, in that order: the read sets
 * the file path, and the update sets the parsed document that save and the node helpers rely on.
 */
package com.obbenor.scc.agent.services.jms;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.security.DefaultJMSUserInstaller;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class JMS_Config {
    private static final Logger logger = Logger.Factory
            .getLogger(JMS_Config.class);
    /**
     * Full path of the configuration file, set by readConfigFile and readConfigFromFile. save uses
     * it to choose between the disk file and the files table, so it must be set before save runs.
     */
    private String pathToJmsFile = "";
    public static final String LINE_SEP = Constants.LINE_SEP;
    /**
     * Parsed document set by updateServicce. addNode, getParentNode and save all work on it, so
     * they are valid only after that call.
     */
    private Document configuration = null;
    /**
     * Built over configuration in updateServicce, before any getNode lookup.
     */
    CachedXPathHelper xpathHelper = null;
    private String configFileName;

    /**
     * Committed value and pending console answer for the enable flag, kept as the text "true" or
     * "false". The prompts compare against these words case-insensitively.
     */
    private String jmsEnable = "", jmsEnable1 = "";
    private String jmsType = "", jmsType1 = "";
    private String jmsHost = "", jmsHost1 = "";
    private String jmsPort = "", jmsPort1 = "";
    private String jmsQueueManager = "", jmsQueueManager1 = "";
    private String jmsChannel = "", jmsChannel1 = "";
    /**
     * For IBM MQ this holds the topic name; for ActiveMQ it holds the queue or topic name,
     * depending on jmsTopic.
     */
    private String jmsSubject = "", jmsSubject1 = "";
    /**
     * "true" means publish to a topic and "false" to a queue. IBM MQ passes always set the pending
     * value to "true".
     */
    private String jmsTopic = "", jmsTopic1 = "";
    private String jmsUserid = "", jmsUserid1 = "";
    private String jmsPassword = "", jmsPassword1 = "";
    private String jmsEmbedBroker = "", jmsEmbedBroker1 = "";
    private String jmsBrokerName = "", jmsBrokerName1 = "";
    private String jmsRetries = "", jmsRetries1 = "";
    private String jmsRetryWait = "", jmsRetryWait1 = "";
    private String jmsTimeToLive = "", jmsTimeToLive1 = "";
    private String jmsDataDirectory = "", jmsDataDirectory1 = "";
    /**
     * Stays empty on the sixteen-argument path because no argument maps to it, so updateServicce
     * leaves the trace element as it was.
     */
    private String jmsTrace = "", jmsTrace1 = "";
    /**
     * Picks the prompt branch and the summary layout, and is written to the ibmMQ element as
     * "true" or "false". It starts true, so any type other than ActiveMQ counts as IBM MQ.
     */
    private boolean isIbmMQ = true, isIbmMQ1 = true;
    /**
     * Cleared only when configure gets exactly sixteen arguments; otherwise the console flow runs.
     */
    private boolean consoleInstall = true;

    private static String IBMMQ = "IBMMQ", ACTIVE_MQ = "ActiveMQ";
    /**
     * Answer tokens, compared case-insensitively. X is used as a default that matches neither
     * answer, so an empty reply to a yes/no question asks again.
     */
    private static String NO = "n", YES = "y", X = "x";

    public JMS_Config(String configFileNameOut) {
        this.configFileName = configFileNameOut;
    }

    /**
     * Command-line entry point for JMS_MQ_Service.xml. With no arguments configure receives null
     * and runs the console flow; any failure is logged and rethrown unchecked.
     */
    public static void main(String argv[]) {
        try {
            logger.info("JMS parms configuration ...starting");
            JMS_Config jmsConfig = new JMS_Config("JMS_MQ_Service.xml");
            if (argv.length > 0)
                jmsConfig.configure(argv);
            else
                jmsConfig.configure(null);

        } catch (Throwable t) {
            logger.error(t);
            throw new RuntimeException(t);
        }
    }

    public void configure(String[] argv) {
        // Exactly sixteen arguments fill the committed fields directly in this fixed order:
        // enable, type, host, port, queue manager, channel, subject, topic, user, password, embed
        // broker, data directory, time to live, retries, retry wait, broker name. Any other count
        // is ignored and the console flow runs.
        if (argv != null && argv.length == 16) {
            jmsEnable = argv[0];
            jmsType = argv[1];
            // Only "ActiveMQ", in any case, selects ActiveMQ; every other type string is treated
            // as IBM MQ.
            if (jmsType.equalsIgnoreCase(ACTIVE_MQ))
                isIbmMQ = false;
            else
                isIbmMQ = true;
            jmsHost = argv[2];
            jmsPort = argv[3];
            jmsQueueManager = argv[4];
            jmsChannel = argv[5];
            jmsSubject = argv[6];
            jmsTopic = argv[7];
            jmsUserid = argv[8];
            jmsPassword = argv[9];
            jmsEmbedBroker = argv[10];
            jmsDataDirectory = argv[11];
            jmsTimeToLive = argv[12];
            jmsRetries = argv[13];
            jmsRetryWait = argv[14];
            jmsBrokerName = argv[15];
            consoleInstall = false;
        }

        if (consoleInstall) {
            String xml = null;
            try {
                // Loads the current XML so its values become the prompt defaults. A read error is
                // only reported and processing continues.
                xml = readConfigFile();
            } catch (Exception e) {
                InstallUtil.p("There was an error in reading the JMS configuration file: " + pathToJmsFile);
            }

            JMS_MQ_ServiceAttr attr = null;
            try {
                attr = new JMS_MQ_ServiceAttr(xml, false);
            } catch (SCCException e1) {
                e1.printStackTrace();
                throw new RuntimeException(e1);
            }

            // Booleans and numbers are turned into text here, for example true becomes "true", so
            // the later string comparisons against "true" and "false" work.
            jmsEnable = attr.getEnable() + "";

            if (attr.getIbmMQ()) {
                jmsType = IBMMQ;
                isIbmMQ = true;
            } else {
                jmsType = ACTIVE_MQ;
                isIbmMQ = false;
            }

            // Host and port are split at the last colon. "mqhost:1414" gives host "mqhost" and
            // port "1414", and "fe80::1:61616" keeps "fe80::1" as the host.
            String x = attr.getIpPort();
            int i = x.lastIndexOf(":");
            jmsHost = x.substring(0, i);
            jmsPort = x.substring(i + 1);
            jmsQueueManager = attr.getQueueManager();
            jmsChannel = attr.getChannel();
            jmsSubject = attr.getSubject();
            jmsTopic = attr.getTopic() + "";
            jmsUserid = attr.getUser();
            // Without a stored password the committed password becomes empty text.
            if (attr.getPassword() != null)
                jmsPassword = new String(attr.getPassword());
            else
                jmsPassword = "";
            jmsEmbedBroker = attr.getEmbedBroker() + "";
            jmsDataDirectory = attr.getDataDirectory();
            jmsTimeToLive = attr.getTimeToLive() + "";
            jmsRetries = attr.getRetries() + "";
            jmsRetryWait = attr.getRetryWait() + "";
            jmsBrokerName = attr.getBrokerName();
            jmsTrace = attr.getTrace() + "";

            // getPreviousValues reads jmsType, which was just set from the file above, so this
            // call must stay after the type assignment.
            if (InstallationInfo.isDone(InstallationInfo.JMS_CONFIG_DONE)) {
                InstallUtil.p("The JMS configuration was completed already.");
                InstallUtil.BL();
                List<String> previousValues = getPreviousValues();
                for (String value : previousValues) {
                    InstallUtil.p(value);
                }
            }
            readJmsParmsFromConsole();
        } else {
            try {
                // The argument-driven path saves without any prompt.
                updateService();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds the lines shown when configuration was already done, by rereading the file rather
     * than using the fields. The IBM MQ or ActiveMQ layout is chosen by the current jmsType.
     * ActiveMQ's queue-or-topic line comes from the JMS_TOPIC installation property instead of the
     * file's topic value.
     */
    private List<String> getPreviousValues() {
        List<String> previousValues = new ArrayList<String>();
        JMS_MQ_ServiceAttr attr = null;
        String previousUserId = "";
        try {
            String xml = readConfigFile();
            attr = new JMS_MQ_ServiceAttr(xml, false);
            previousUserId = attr.getUser();
        } catch (Exception e) {
            InstallUtil.p("There was an error in reading the JMS configuration file: " + pathToJmsFile);
        }
        if (attr.getEnable()) {
            previousValues.add("JMS is enabled.");
        } else {
            previousValues.add("JMS is not enabled.");
        }
        if (attr.getIbmMQ()) {
            previousValues.add("JMS type = IBMMQ");
        } else {
            previousValues.add("JMS type = ActiveMQ");
        }
        previousValues.add("JMS host:port = " + attr.getIpPort());
        if (jmsType.equalsIgnoreCase(IBMMQ)) {
            previousValues.add("JMS trace = " + (attr.getTrace() ? "Y" : "N"));
            previousValues.add("JMS Queue Manager name = " + attr.getQueueManager());
            previousValues.add("JMS channel = " + attr.getChannel());
            previousValues.add("JMS topic = " + attr.getSubject());
        } else {
            if (InstallationInfo.getProperty(InstallationInfo.JMS_TOPIC).equalsIgnoreCase("true")) {
                previousValues.add("JMS publishing to topic");
                previousValues.add("JMS topic = " + attr.getSubject());
            } else {
                previousValues.add("JMS publishing to queue");
                previousValues.add("JMS queue = " + attr.getSubject());
            }
            previousValues.add("JMS user ID = " + previousUserId);
            // The password is never echoed; a fixed mask is shown.
            previousValues.add("JMS password = ********");
            if (attr.getEmbedBroker()) {
                previousValues.add("JMS broker embedded");
                previousValues.add("JMS broker name = " + attr.getBrokerName());
                previousValues.add("JMS data directory = " + attr.getDataDirectory());
            } else {
                previousValues.add("JMS Broker not embedded");
            }
        }
        previousValues.add("Heartbeat interval for JMS = " + attr.getTimeToLive());
        previousValues.add("Number of JMS retries = " + attr.getRetries());
        previousValues.add("JMS retry wait time = " + attr.getRetryWait());

        return previousValues;
    }

    /**
     * Looks for the configuration XML in this order: the files table under the system services
     * directory, then the file on disk. Outside the admin center it then creates the default JMS
     * user and reads the disk file again. If the configuration is still missing there, it goes to
     * InstallUtil.halt with the not-found error code; inside the admin center the method can
     * return null.
     */
    private String readConfigFile() throws Exception {
        logger.info("Reading config file...");
        String xml = null;
        // Set first so that error messages and a later save use the same path.
        pathToJmsFile = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP
                + configFileName;
        String path = ConfigMgr.getInstance().getSystemServicesDirectoryName();

        if (configFileName != null && path != null) {
            xml = FilesTableAdapter.getInstance().findContentByPathAndName(path, configFileName);
        }
        if (xml == null && onFileSystem(pathToJmsFile)) {
            xml = readConfigFromFile();
        }

        // The default JMS user is encrypted before the second disk read, and that step is marked
        // done in InstallationInfo.
        if (!SCCAgentContext.isAdminCenter() && xml == null) {
            logger.info("Creating pre-defined JMS user ...");
            DefaultJMSUserInstaller defaultUser = new DefaultJMSUserInstaller();
            defaultUser.encryptDefaultJMSUser();
            InstallationInfo.setDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED);

            xml = readConfigFromFile();
        }

        if (!SCCAgentContext.isAdminCenter() && xml == null) {
            String errMsg = "Configuration file (" + configFileName + ") not found in this ("
                    + ConfigMgr.getInstance().getSystemServicesDirectoryName() + ") directory: ";
            errMsg = errMsg + LINE_SEP + " Error code : InstallErrorCodeList."
                    + InstallErrorCodeList.JMS_PARMS_CONFIG_FILE_NOT_FOUND;
            logger.error(errMsg);
            InstallUtil.halt(errMsg, null, InstallErrorCodeList.JMS_PARMS_CONFIG_FILE_NOT_FOUND);
        }

        return xml;
    }

    /**
     * Existence check only; a directory at the path also counts.
     */
    private boolean onFileSystem(String configFileAbsolutePath) {
        File configFile = new File(configFileAbsolutePath);
        return configFile.exists();
    }

    /**
     * Reads the disk file as text, or returns null when it does not exist. Content that is missing
     * or only whitespace goes to InstallUtil.halt with the empty-file error code. An IOException
     * is logged and rethrown.
     */
    private String readConfigFromFile() throws Exception {
        logger.info("Reading config file...");
        StringBuffer serviceXML = null;
        pathToJmsFile = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP
                + configFileName;
        File configFile = new File(pathToJmsFile);

        if (configFile.exists()) {
            try {
                serviceXML = FileUtil.readFile(configFile);
                if (null == serviceXML || serviceXML.toString().trim().equals("")) {
                    String msg3 = "Content of JMS Configuration file is empty ";
                    msg3 = msg3 + LINE_SEP + "Error code: InstallErrorCodeList."
                            + InstallErrorCodeList.JMS_PARMS_CONFIG_FILE_EMPTY;
                    logger.error(msg3);
                    InstallUtil.halt(msg3, null, InstallErrorCodeList.JMS_PARMS_CONFIG_FILE_EMPTY);
                }
            } catch (IOException e) {
                logger.error(e);
                throw e;
            }
            logger.info("Reading config file done ...");
            return serviceXML.toString();
        } else {
            logger.info("Reading config file done ...");
            return null;
        }
    }

    /**
     * Drives one or more console passes. Each pass asks whether to configure (only once
     * configuration is done), whether to enable events and which type. It then snapshots the
     * committed values into the pending fields, asks the common, type-specific and second common
     * questions, and shows the summary. The outer loop repeats while the summary answer is "n"; a
     * "y" there has already saved.
     */
    private void readJmsParmsFromConsole() {

        String ans = NO;
        // On a first configuration the opening question is skipped by starting the answer at YES.
        if (!InstallationInfo.isDone(InstallationInfo.JMS_CONFIG_DONE)) {
            ans = YES;
        }

        String overall = NO;
        String an = NO, enab;

        jmsEnable1 = jmsEnable;
        jmsType1 = jmsType;

        // configure parms based on type
        while (overall.equalsIgnoreCase(NO)) {
            while (ans.equalsIgnoreCase(NO)) {
                // With X as default, an empty reply returns "x", which matches neither Y nor N, so
                // the question repeats. Both Y and N need a second confirmation, and a confirmed N
                // leaves without changing anything.
                an = promptAndGetInput(LINE_SEP + "Do you want to configure JMS parameters? (Y/N)", X);
                if (an.equalsIgnoreCase(YES) || an.equalsIgnoreCase(NO)) {
                    if (an.equalsIgnoreCase(YES)) {
                        an = InstallUtil.promptAreYouSure();
                        if (an.equalsIgnoreCase(YES)) {
                            ans = an;
                            break;
                        }
                    } else {
                        an = InstallUtil.promptAreYouSure();
                        if (an.equalsIgnoreCase(YES)) {
                            return;
                        }
                    }
                }
            }

            ans = NO;
            while (ans.equalsIgnoreCase(NO)) {
                enab = YES;
                if (jmsEnable.equalsIgnoreCase("false"))
                    enab = NO;
                // The default follows the committed flag: "false" gives N, anything else gives Y.
                an = promptAndGetInput("Do you want to enable JMS events? (Y/N) [&def;] : ", enab);
                if (an.equalsIgnoreCase(YES) || an.equalsIgnoreCase(NO)) {
                    if (an.equalsIgnoreCase(YES)) {
                        jmsEnable1 = "true";
                        break;
                    } else {
                        // Disabling takes effect at once. The enable flag is committed,
                        // updateService writes the file with every other value as loaded, and the
                        // method returns without the remaining questions.
                        an = InstallUtil.promptAreYouSure();
                        if (an.equalsIgnoreCase(YES)) {
                            jmsEnable1 = "false";
                            jmsEnable = "false";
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

            ans = NO;
            while (ans.equalsIgnoreCase(NO)) {
                // The default is the committed type; only the two type names, in any case, are
                // accepted.
                an = promptAndGetInput("Enter the JMS type (" + IBMMQ + "/" + ACTIVE_MQ + "). [&def;] : ", jmsType);
                if (an.equalsIgnoreCase(IBMMQ) || an.equalsIgnoreCase(ACTIVE_MQ)) {
                    if (an.equalsIgnoreCase(IBMMQ)) {
                        jmsType1 = IBMMQ;
                        // The type answer changes isIbmMQ itself before the summary, and isIbmMQ1
                        // is then copied from it, so the branch and the summary layout follow the
                        // new type.
                        isIbmMQ = true;
                    } else {
                        jmsType1 = ACTIVE_MQ;
                        isIbmMQ = false;
                    }
                    break;
                }
            }
            // Every pending field starts from its committed value. Settings the chosen branch does
            // not ask for, such as the user ID on the IBM MQ path, therefore keep their current
            // values when the summary commits.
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

            configureCommon();

            // configure the remaining
            if (isIbmMQ)
                configureIbmMQ();
            else
                configureActiveMQ();

            configureCommon2();

            overall = configureSummary();
        }

    }

    private void configureCommon() {
        // Host and port are asked separately and stored without validation; updateServicce joins
        // them back as host:port.
        jmsHost1 = promptAndGetInput("Provide a JMS host name. [&def;] : ", jmsHost);
        jmsPort1 = promptAndGetInput("Provide a JMS port number. [&def;] : ", jmsPort);
    }

    private void configureCommon2() {
        // Values are kept as entered text with no range check; the prompts state milliseconds for
        // time to live and seconds for retry wait.
        jmsTimeToLive1 = promptAndGetInput("Provide a time to live (in milliseconds). [&def;] : ", jmsTimeToLive);
        jmsRetries1 = promptAndGetInput("Provide a number of retries on connection failure. [&def;] : ", jmsRetries);
        jmsRetryWait1 = promptAndGetInput("Provide a time to wait between retries (in seconds). [&def;] : ",
                jmsRetryWait);
    }

    private void configureIbmMQ() {

        String tr = NO, an;
        // The default is Y only when the committed trace is exactly "true" in any case.
        if (jmsTrace.equalsIgnoreCase("true"))
            tr = YES;

        String ans = NO;
        while (ans.equalsIgnoreCase(NO)) {
            an = promptAndGetInput("Do you want to enable IBM MQ Tracing? (Y/N) [&def;] : ", tr);
            if (an.equalsIgnoreCase(NO) || an.equalsIgnoreCase(YES)) {
                if (an.equalsIgnoreCase(YES)) {
                    jmsTrace1 = "true";
                } else {
                    jmsTrace1 = "false";
                }
                break;
            }
        }

        jmsQueueManager1 = promptAndGetInput("Provide a JMS queue manager name. [&def;] : ", jmsQueueManager);
        jmsChannel1 = promptAndGetInput("Provide a JMS channel. [&def;] : ", jmsChannel);
        jmsSubject1 = promptAndGetInput("Provide a JMS topic. [&def;] : ", jmsSubject);
        // The IBM MQ path always publishes to a topic, so the pending flag is fixed rather than
        // asked.
        jmsTopic1 = "true";
    }

    private void configureActiveMQ() {
        String que, an;

        String ans = NO;
        while (ans.equalsIgnoreCase(NO)) {
            que = NO;
            // The question is phrased as queue, the inverse of jmsTopic: the default is Y unless
            // the committed flag is "true", and Y stores "false".
            if (!jmsTopic.equalsIgnoreCase("true"))
                que = YES;
            an = promptAndGetInput("Do you want to publish JMS events to a queue? (Y/N) [&def;] : ", que);
            if (an.equalsIgnoreCase(NO) || an.equalsIgnoreCase(YES)) {
                if (an.equalsIgnoreCase(YES)) {
                    jmsTopic1 = "false";
                } else {
                    jmsTopic1 = "true";
                }
                break;
            }
        }

        jmsSubject1 = promptAndGetInput("Provide a JMS subject. [&def;] : ", jmsSubject);
        jmsUserid1 = promptAndGetInput("Provide a JMS user ID. [&def;] : ", jmsUserid);
        // The password is always entered anew, with no default, because getPassword is not given
        // the committed value.
        jmsPassword1 = getPassword("Enter JMS Password (No Blanks).");

        String em;

        ans = NO;
        while (ans.equalsIgnoreCase(NO)) {
            em = NO;
            if (jmsEmbedBroker.equalsIgnoreCase("true"))
                em = YES;
            an = promptAndGetInput("Do you want to embed the broker?(Y/N) [&def;] : ", em);
            if (an.equalsIgnoreCase(NO) || an.equalsIgnoreCase(YES)) {
                if (an.equalsIgnoreCase(YES)) {
                    jmsEmbedBroker1 = "true";
                    jmsBrokerName1 = promptAndGetInput("Provide a broker name. [&def;] : ", jmsBrokerName);
                    jmsDataDirectory1 = promptAndGetInput("Provide a data directory. [&def;] : ", jmsDataDirectory);
                } else {
                    jmsEmbedBroker1 = "false";
                    // Declining an embedded broker keeps the committed broker name and data
                    // directory rather than clearing them, so they are still written to the file.
                    jmsBrokerName1 = jmsBrokerName;
                    jmsDataDirectory1 = jmsDataDirectory;
                }
                break;
            }
        }
    }

    /**
     * Shows msg with each "&def;" replaced by def and reads one line. A blank reply returns def
     * when def is non-empty. With an empty def, an empty reply asks again, while a reply of only
     * spaces is returned as typed. A non-blank reply is returned untrimmed.
     */
    private String promptAndGetInput(String msg, String def) {
        String an;

        // present prompt substituting default value when necessary
        String m = msg.replace("&def;", def);

        // accept value entered or default
        do {
            InstallUtil.prompt(m);
            an = InstallUtil.readString();
            if (an == null || an.trim().equals("")) {
                if (!def.equals(""))
                    return def;
            }
        } while (an == null || an.length() <= 0);

        return an;
    }

    private String getPassword(String msg) {
        // The starting values differ so the loop runs at least once.
        String pwd = "x", passwordVerify = "";

        // Repeats until two entries match. A null, blank or space-containing first entry resets
        // both values and asks again without a second prompt. For example, "ab c" is rejected,
        // "abc" then "abd" asks again, and "abc" twice returns "abc".
        while (!pwd.equals(passwordVerify)) {
            pwd = BatchPassword.getPassword(msg + " ");
            // check for blank passwords or spaces
            if (null == pwd || pwd.trim().equals("") || pwd.indexOf(" ") > -1) {
                pwd = "x";
                passwordVerify = "";
                continue;
            }
            passwordVerify = BatchPassword.getPassword("Re-" + msg + " ");
        }
        return pwd;
    }

    /**
     * Prints the pending values, using isIbmMQ to pick the layout, and asks whether they are
     * correct. On Y every pending value, including enable and type, is committed and updateService
     * saves. The answer is returned, and an "n" makes the caller start another pass.
     */
    private String configureSummary() {
        String yn, ans = NO;

        InstallUtil.p(LINE_SEP + LINE_SEP + "You provided these JMS configuration options:");
        InstallUtil.p("JMS type = " + jmsType1);
        InstallUtil.p("JMS host name = " + jmsHost1);
        InstallUtil.p("JMS port = " + jmsPort1);
        if (isIbmMQ) {
            InstallUtil.p("JMS trace = " + jmsTrace1);
            InstallUtil.p("JMS Queue Manager name = " + jmsQueueManager1);
            InstallUtil.p("JMS channel = " + jmsChannel1);
            InstallUtil.p("JMS topic = " + jmsSubject1);
        } else {
            if (jmsTopic1.equalsIgnoreCase("true")) {
                InstallUtil.p("JMS publishing to topic");
                InstallUtil.p("JMS topic = " + jmsSubject1);
            } else {
                InstallUtil.p("JMS publishing to queue");
                InstallUtil.p("JMS queue = " + jmsSubject1);
            }
            InstallUtil.p("JMS user ID = " + jmsUserid1);
            InstallUtil.p("JMS password = ********");
            if (jmsEmbedBroker1.equalsIgnoreCase("true")) {
                InstallUtil.p("JMS broker embedded");
                InstallUtil.p("JMS broker name = " + jmsBrokerName1);
                InstallUtil.p("JMS data directory = " + jmsDataDirectory1);
            } else
                InstallUtil.p("JMS Broker not embedded");
        }
        InstallUtil.p("Heartbeat interval for JMS: " + jmsTimeToLive1);
        InstallUtil.p("Number of JMS retries = " + jmsRetries1);
        InstallUtil.p("JMS retry wait time = " + jmsRetryWait1);
        yn = NO;

        yn = InstallUtil.promptAreValueEnteredCorrect();
        if (yn.equalsIgnoreCase(YES)) {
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
        return yn;
    }

    /**
     * Parses argXml into the shared configuration and builds xpathHelper over it; the helper must
     * exist before the first getNode call. Each committed value is then written into its element
     * under /service, with getNode supplying a node when the lookup finds none.
     */
    private Document updateServicce(String argXml) throws Exception {
        logger.info("Updating config service file...");
        this.configuration = XMLUtil.getDocument(argXml);
        xpathHelper = new CachedXPathHelper(this.configuration);
        Node jEnable = getNode("/service/enable", configuration);
        jEnable.setNodeValue(jmsEnable);
        Node jTopic = getNode("/service/topic", configuration);
        jTopic.setNodeValue(jmsTopic);
        Node jSubject = getNode("/service/subject", configuration);
        jSubject.setNodeValue(jmsSubject);
        Node jIpPort = getNode("/service/ipPort", configuration);
        // Inverse of the split in configure: host "mqhost" and port "1414" become "mqhost:1414".
        String x = jmsHost + ":" + jmsPort;
        jIpPort.setNodeValue(x);
        Node jTimeToLive = getNode("/service/timeToLive", configuration);
        jTimeToLive.setNodeValue(jmsTimeToLive);
        Node jDataDirectory = getNode("/service/dataDirectory", configuration);
        jDataDirectory.setNodeValue(jmsDataDirectory);
        Node jBrokerName = getNode("/service/brokerName", configuration);
        jBrokerName.setNodeValue(jmsBrokerName);
        Node jUser = getNode("/service/user", configuration);
        jUser.setNodeValue(jmsUserid);
        // The password is stored encrypted and then encoded into text so it can sit in an XML text
        // node.
        byte[] encryptedPassword = PasswordHelper.encryptPassword(new String(jmsPassword).getBytes());
        String encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
        Node jPassword = getNode("/service/password", configuration);
        jPassword.setNodeValue(encodedEncryptedPassword);
        Node jEmbedBroker = getNode("/service/embedBroker", configuration);
        jEmbedBroker.setNodeValue(jmsEmbedBroker);
        Node jRetries = getNode("/service/retries", configuration);
        jRetries.setNodeValue(jmsRetries);
        Node jRetryWait = getNode("/service/retryWait", configuration);
        jRetryWait.setNodeValue(jmsRetryWait);
        Node jIbmMQ = getNode("/service/ibmMQ", configuration);
        // Written as "true" or "false".
        jIbmMQ.setNodeValue(isIbmMQ + "");
        Node jChannel = getNode("/service/channel", configuration);
        jChannel.setNodeValue(jmsChannel);
        Node jQueueManager = getNode("/service/queueManager", configuration);
        jQueueManager.setNodeValue(jmsQueueManager);
        Node jTrace = getNode("/service/trace", configuration);
        // An empty trace value, as on the sixteen-argument path, leaves the stored trace
        // untouched.
        if (!jmsTrace.equals(""))
            jTrace.setNodeValue(jmsTrace);

        return this.configuration;
    }

    /**
     * When the XPath lookup returns null, the last path segment names the element, so
     * "/service/trace" gives "trace". addNode then appends an empty text node to the first element
     * of that name and returns it, so the caller's setNodeValue fills it.
     */
    private Node getNode(String x, Document doc) {
        Node n = xpathHelper.getNode(x, doc);
        if (null == n) {
            String n1;
            int i = x.lastIndexOf("/");
            n1 = x;
            if (i > -1)
                n1 = x.substring(i + 1);
            n = addNode(n1, "");
        }
        return n;
    }

    private void updateService() throws Exception {
        logger.info("Configuring JMS parameters ...");
        String msg1;
        // readConfigFile must run first because it sets pathToJmsFile, which save uses to decide
        // where to write.
        String xml = readConfigFile();
        Document doc = updateServicce(xml);
        xml = getXmlFromDoc(doc);
        logger.info("Saving config file ...");
        save(doc, xml);
        logger.info("Update of config file...done..");

        // Properties are recorded only after a successful save. The user ID, password and trace
        // are kept only in the XML.
        InstallationInfo.setProperty(InstallationInfo.JMS_BROKERNAME, jmsBrokerName);
        InstallationInfo.setProperty(InstallationInfo.JMS_CHNANEL, jmsChannel);
        InstallationInfo.setProperty(InstallationInfo.JMS_DATADIRECTORY, jmsDataDirectory);
        InstallationInfo.setProperty(InstallationInfo.JMS_EMBEDBROKER, jmsEmbedBroker);
        InstallationInfo.setProperty(InstallationInfo.JMS_ENABLE, jmsEnable);
        InstallationInfo.setProperty(InstallationInfo.JMS_HOSTNAME, jmsHost);
        InstallationInfo.setProperty(InstallationInfo.JMS_PORT, jmsPort);
        InstallationInfo.setProperty(InstallationInfo.JMS_QUEUEMANAGER, jmsQueueManager);
        InstallationInfo.setProperty(InstallationInfo.JMS_RETRIES, jmsRetries);
        InstallationInfo.setProperty(InstallationInfo.JMS_RETRYWAIT, jmsRetryWait);
        InstallationInfo.setProperty(InstallationInfo.JMS_SUBJECT, jmsSubject);
        InstallationInfo.setProperty(InstallationInfo.JMS_TIMETOLIVE, jmsTimeToLive);
        InstallationInfo.setProperty(InstallationInfo.JMS_TOPIC, jmsTopic);
        InstallationInfo.setProperty(InstallationInfo.JMS_TYPE, jmsType);
        // Later runs check this flag to show previous values and to ask before reconfiguring.
        InstallationInfo.setDone(InstallationInfo.JMS_CONFIG_DONE);

        msg1 = "JMS successfully configured ...";
        InstallUtil.p(msg1);
        logger.info(msg1);
    }

    /**
     * Serializes the document to a string with an identity transform from the default
     * TransformerFactory; save stores this string when it uses the files table.
     */
    private String getXmlFromDoc(Document doc) throws TransformerException {
        DOMSource domSource = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.transform(domSource, result);

        String xml = writer.toString();
        return xml;
    }

    /**
     * An existing disk file is overwritten from the shared configuration document. Otherwise the
     * xml text is stored in the files table under the path and name split from pathToJmsFile,
     * creating the row when none exists and updating it otherwise. Nothing is stored when either
     * part comes back null.
     */
    private void save(Document doc, String xml) throws Exception {
        if (onFileSystem(pathToJmsFile)) {
            FileWriter fileWriter = new FileWriter(pathToJmsFile);
            try {
                XMLUtil.write(fileWriter, this.configuration);
            } finally {
                // Closing in finally releases the file handle even when writing fails.
                fileWriter.close();
            }
        } else {
            String fileName = FilesTableAdapter.getFileName(pathToJmsFile);
            String path = FilesTableAdapter.getPath(pathToJmsFile);
            if (fileName != null && path != null) {
                CCFile configFile = new CCFileImpl(path, fileName, xml);
                if (FilesTableAdapter.getInstance().findByPathAndName(path, fileName) == null)
                    FilesTableAdapter.getInstance().create(configFile);
                else
                    FilesTableAdapter.getInstance().update(configFile);
            }
        }
    }

    /**
     * Searches the whole document by tag name and returns the first match, or null when there is
     * none; addNode uses that element as the parent of a new text node.
     */
    private Node getParentNode(String element) {
        NodeList nl = this.configuration.getElementsByTagName(element);
        Node n = nl.item(0);
        return n;
    }

    /**
     * Appends a text node holding value to that element and returns the text node, so setting the
     * node's value changes the element's text.
     */
    private Node addNode(String elementName, String value) {
        Element element = (Element) getParentNode(elementName);
        Text text = this.configuration.createTextNode(value);
        element.appendChild(text);
        return text;
    }

}
