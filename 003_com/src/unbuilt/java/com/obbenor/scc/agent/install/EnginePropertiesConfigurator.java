/*
 * Brings the engine properties up to date by adding any missing keys with default values, working
 * on whichever copy is found first: a record in the files table, then a file in the config
 * directory, and otherwise a newly created record. A stored record holds XML under a properties
 * root, and updateAndValidate inserts each absent element before the result is validated,
 * reformatted and saved. A file on disk is handled as a list of key=value lines: addNewElements
 * and then fixRequiredElements append to it, and the list is written back to the same path. When
 * neither copy exists, a small seed list goes through fixRequiredElements and getXml turns it into
 * XML for a new record. Any failure is logged and rethrown unchecked.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Overrides generateConfigFile, getPath(String) and fixRequiredElements(String) from
 * AbstractConfigGenerator. The private fixRequiredElements(List) is a separate overload that works
 * on properties lines, not XML.
 */
public class EnginePropertiesConfigurator extends AbstractConfigGenerator {

    private static final Logger logger = Logger.Factory.getLogger(EnginePropertiesConfigurator.class);
    /**
     * The key is checked on both paths. The line path only appends commented guidance for it. The
     * XML path inserts a real element holding DEFAULT_CIPHER_SUITES.
     */
    public static final String HTTPS_CIPHER_SUITES_CONFIG = "https.cipherSuites";
    /**
     * Joins keys to values when lines are built, and is the separator getXml splits on to recover
     * them.
     */
    private final static String EQUAL_SIGN = "=";
    /**
     * Inserted only on the XML path, and only when the https.cipherSuites element is absent; an
     * existing value is never replaced.
     */
    private static final String DEFAULT_CIPHER_SUITES = "TLS_RSA_WITH_AES_128_CBC_SHA";
    private static final String SHOW_ENV_HEALTH_STATUS_CHANGE_LINK = "showEnvHealthStatusChangeLink";
    private static final String SEAS_PERSISTENT_CONNECTION = "SEAS_PERSISTENT_CONNECTION";
    private static final String COM_IBM_JSSE2_OVERRIDE_DEFAULT_PROTOCOL = "com.ibm.jsse2.overrideDefaultProtocol";
    private static final String WEBSERVER_SECURE_PROTOCOL = "WEBSERVER_SECURE_PROTOCOL";
    private static final String NUM_EX_BEFORE_SHUN_SERVER = "NUM_EX_BEFORE_SHUN_SERVER";
    private static final String JSSE_ENABLE_CBC_PROTECTION = "jsse.enableCBCProtection";
    /**
     * Checked in updateAndValidate, fixRequiredElements and addNewElements. On the file path
     * addNewElements runs first, so its documented block is the one written, and
     * fixRequiredElements then finds the key and adds nothing.
     */
    private static final String CC_RULE_IMPL = "CC_RULE_IMPL";
    private static final String PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY = "PROCS_TO_SUMMARIZE_AT_ONCE";
    private static final int PROCS_TO_SUMMARIZE_AT_ONCE_DEFAULT = 50;
    private static final String PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_PROPERTY = "PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS";
    private static final boolean PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_DEFAULT = true;
    private static final String USE_COGNOS_URL_FROM_PROPERTY_FILE = "USE_COGNOS_URL_FROM_PROPERTY_FILE";
    private static final String COGNOS_GROUP_WORKSPACE_URL = "COGNOS_GROUP_WORKSPACE_URL";
    private static final String COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY = "COGNOS_REPORT_RECOVERY_RETRY_TIMES";
    /**
     * fixRequiredElements appends this int to the key, giving the line
     * "COGNOS_REPORT_RECOVERY_RETRY_TIMES=15". updateAndValidate writes the literal "15", which is
     * the same value.
     */
    private static final int COGNOS_REPORT_RECOVERY_RETRY_TIMES_DEFAULT = 15;
    /**
     * Matched with List.contains as an exact line, because the contains helper skips lines that
     * start with '#' and could never find this header.
     */
    private static final String COGNOS_TUNING_COMMENT = "########## This section is used for tuning the Cognos Service #############";
    private static final String QS_INIT_JVM_HEAP_SIZE = "QS_INIT_JVM_HEAP_SIZE";
    private static final String QS_JVM_HEAP_SIZE_LIMIT = "QS_JVM_HEAP_SIZE_LIMIT";
    private static final String RS_PEAK_MAXIMUM_PROCESSES = "RS_PEAK_MAXIMUM_PROCESSES";
    private static final String RS_MAXIMUM_PROCESSES = "RS_MAXIMUM_PROCESSES";
    private static final String SI_SERVER_LICENSE = "SI_SERVER_LICENSE";
    /**
     * Public key, but on the line path only commented guidance is appended for it, so no value for
     * it is set in the properties text. updateAndValidate does not check it.
     */
    public static final String SEAS_SECURE_PROTOCOL = "SEAS_SECURE_PROTOCOL";
    public static final String SEAS_CIPHER_SUITES = "SEAS_CIPHER_SUITES";
    private static final String IGNORE_JMS_ERRORS = "IGNORE_JMS_ERRORS";
    private static final String IGNORE_JMS_ERRORS_RETRY_MINUTES = "IGNORE_JMS_ERRORS_RETRY_MINUTES";
    private static final String RETRY_NON_DUP_EXCEPTION_IN_BATCH = "RETRY_NON_DUP_EXCEPTION_IN_BATCH";
    private static final String DEFAULT_STOP_ENGINE_NP_USERID = "DEFAULT_STOP_ENGINE_NP_USERID";
    /**
     * A missing key gets the line "BrowserAgent=true", built by concatenating
     * BROWSER_AGENT_DEFAULT. The XML path inserts the literal "true".
     */
    public static final String BROWSER_AGENT_PROPERTY = "BrowserAgent";
    public static final boolean BROWSER_AGENT_DEFAULT = true;
    public static final String SKIP_RECONNECT_FOR_PASSWORD_CHANGE_PROPERTY = "SKIP_RECONNECT_FOR_PASSWORD_CHANGE";
    /**
     * Held as a String so that addSubElement and line concatenation can use it directly; both
     * paths write "true".
     */
    public static final String SKIP_RECONNECT_FOR_PASSWORD_CHANGE_DEFAULT = "true";


    /**
     * Used both as the file name under the config directory and as the record name in the files
     * table.
     */
    public static final String ENGINE_PROPS = "engine.properties";

    /**
     * Runs the same generation as generate() and ignores its arguments.
     */
    public static void main(String[] args) {
        new EnginePropertiesConfigurator().generateConfigFile();
    }

    /**
     * Public access to the class methods.
     */
    public static void generate() {
        // Each call works on a fresh instance. The class keeps only static constants, so no state
        // carries over between runs.
        new EnginePropertiesConfigurator().generateConfigFile();
    }

    @Override
    public void generateConfigFile() {
        // Assigned only on the files-table branch; the other branches work on lineList.
        String updatedXML;
        logger.info("Updating Engine Service Config file ....");

        // See if the properties exist in CC_FILES or on the file system
        try {
            // Both branches replace this empty list before using it.
            List<String> lineList = new ArrayList<String>();
            // Root plus separator plus file name, for example "/cc/conf" gives
            // "/cc/conf/engine.properties"; used only for the file-system fallback.
            String fullPathToConfigFile = getPath(ENGINE_PROPS);
            String pathOnly = getPath();

            FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
            // The lookup uses the directory and the name separately. A null result means there is
            // no record, which sends control to the file system.
            String serviceXML = filesTableAdapter.findContentByPathAndName(pathOnly, ENGINE_PROPS);

            // A stored record takes precedence: when one exists, any file on disk is neither read
            // nor changed.
            if (serviceXML != null) {
                logger.info(" CC_FILES record " + getPath(ENGINE_PROPS) + " exists ...");
                logger.debug("Existing CC_FILES content " + serviceXML);

                // Validate the XML
                updatedXML = updateAndValidate(serviceXML.toString());
                // The reformatted text, not updatedXML itself, is what is stored.
                String formattedXML = XMLUtil.documentToStringHandlesComments(updatedXML);

                logger.info("Saving the updated config XML to CC_FILES");
                CCFile configObject = new CCFileImpl(pathOnly, ENGINE_PROPS, formattedXML);
                // Overwrites the existing record with the same path and name.
                filesTableAdapter.update(configObject);

            } else {
                // Config file is not in the database, so check to see if it's in the file system
                File configFile1 = new File(fullPathToConfigFile);
                // getCanonicalPath can throw IOException; the catch below handles it like any
                // other failure.
                logger.info("Looking for file name ..." + configFile1.getCanonicalPath() + " on file system.");
                if (configFile1.exists()) {
                    logger.info(" File " + configFile1 + " exists ...");

                    // Read from the properties file into a List of Strings
                    lineList = FileUtil.readFileIntoArrayList(fullPathToConfigFile);

                    // Alter the file by adding new properties
                    logger.info("Updating the file with new elements....");
                    // Must run before fixRequiredElements. Otherwise the shorter CC_RULE_IMPL
                    // block would be added first, and this method would then find the key and skip
                    // its explanatory comments.
                    addNewElements(lineList);

                    // Fix any required elements
                    logger.info("Updating the file for required elements....");
                    fixRequiredElements(lineList);

                    // Save the altered file
                    logger.info("Saving the updated config XML");
                    // Writes the whole list back to the same path. No record is created here, so
                    // later runs take this branch again for as long as no record appears.
                    FileUtil.writeListToFile(lineList, fullPathToConfigFile);
                } else {
                    // Config file does not exist, so create default content
                    logger.info(" File, " + configFile1 + ", does not exist in file system either ...");

                    lineList = new ArrayList<String>();
                    lineList.add("########## This file will not be overwritten during upgrade.");
                    lineList.add("########## The properties in this section will be made available as Java System Properties #############");
                    lineList.add("SOAP_SYNC_ONLY=true");
                    lineList.add("showEnvHealthStatusChangeLink=false");
                    // Because the seed already holds this key, the matching check in
                    // fixRequiredElements finds it and does not append a second copy.
                    lineList.add("com.ibm.jsse2.sp800-131=off");

                    // addNewElements is not called here. The seed already holds
                    // showEnvHealthStatusChangeLink, and fixRequiredElements supplies CC_RULE_IMPL
                    // with its short block.
                    fixRequiredElements(lineList);

                    // getXml drops every '#' line, so entries that fixRequiredElements adds only
                    // as commented examples, such as SI_SERVER_LICENSE, do not become elements. On
                    // the next run the record exists, and updateAndValidate inserts the keys it
                    // checks.
                    String xml = getXml(lineList);
                    // Save the default content
                    logger.info("Saving the default config XML to CC_FILES");
                    CCFile configObject = new CCFileImpl(pathOnly, ENGINE_PROPS, xml);
                    // create rather than update, because the lookup found no record.
                    filesTableAdapter.create(configObject);
                }
            }
        } catch (Exception e) {
            // Any exception from lookup, file I/O, XML handling or validation ends up here. It is
            // logged, then rethrown as a RuntimeException that carries only the original message,
            // so nothing further is saved.
            logger.error("Error while trying to generate Engine properties file :" + ENGINE_PROPS);
            logger.error(e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Builds flat XML with one element per non-comment line, the key as the tag and the value as
     * its text. For example, ["# c", "A=1", "B="] gives
     * "<properties><A>1</A><B></B></properties>\n". Keys become tag names directly, so each must
     * be valid as an XML element name.
     */
    private static String getXml(List<String> lineList) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<properties>");
        for (String line : lineList) {
            // Comment lines carry no setting and are left out of the XML.
            if (line.startsWith("#")) {
                continue;
            }
            // String.split removes trailing empty strings, so "B=" yields one piece and the value
            // stays empty.
            String[] keyValues = line.split(EQUAL_SIGN);
            String key = keyValues[0];
            String value = "";
            // The value is taken only from the second piece.
            if (keyValues.length > 1) {
                value = keyValues[1];
            }
            buffer.append("<").append(key).append(">").append(value).append("</").append(key).append(">");
        }
        buffer.append("</properties>\n");
        return buffer.toString();
    }

    /**
     * Each block asks XMLUtil.extractElement for one key and, on null, adds that element with its
     * default under the "properties" parent. The result is put back into serviceXML, so each later
     * check sees earlier insertions. Existing elements keep their values; only missing ones are
     * added. The returned text is the one that was validated.
     */
    private String updateAndValidate(String serviceXML) {

        String value = XMLUtil.extractElement(CC_RULE_IMPL, serviceXML);
        String result;

        // Only a null result causes an insertion, so a key that is present with any value is left
        // as it is.
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, CC_RULE_IMPL, "com.obbenor.component.rule.util.RuleSessionMatchersImpl", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("INSERT_EVENT_DB_WARN_TIME", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "INSERT_EVENT_DB_WARN_TIME", "2000", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("UPDATE_EVENT_DB_WARN_TIME", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "UPDATE_EVENT_DB_WARN_TIME", "1000", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("CCB_EVENT_CACHE_SIZE", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "CCB_EVENT_CACHE_SIZE", "100000", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("MBEAN_INVOKE_TIMEOUT_SECONDS", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "MBEAN_INVOKE_TIMEOUT_SECONDS", "10", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("TIME_TO_START_EPS_MINUTES", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "TIME_TO_START_EPS_MINUTES", "0", "properties");
            serviceXML = result;
        }

        // The cipher suite default comes from DEFAULT_CIPHER_SUITES here, while every other block
        // passes its default as a literal.
        value = XMLUtil.extractElement(HTTPS_CIPHER_SUITES_CONFIG, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, HTTPS_CIPHER_SUITES_CONFIG, DEFAULT_CIPHER_SUITES, "properties");
            serviceXML = result;
        }

        // Written as a literal string, with the same text as the
        // COM_IBM_JSSE2_OVERRIDE_DEFAULT_PROTOCOL constant.
        value = XMLUtil.extractElement("com.ibm.jsse2.overrideDefaultProtocol", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "com.ibm.jsse2.overrideDefaultProtocol", "TLS", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement(WEBSERVER_SECURE_PROTOCOL, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, WEBSERVER_SECURE_PROTOCOL, "TLS", "properties");
            serviceXML = result;
        }

        // On the line path this key gets only commented text. Here a real element is inserted with
        // "true".
        value = XMLUtil.extractElement(SI_SERVER_LICENSE, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, SI_SERVER_LICENSE, "true", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement(RETRY_NON_DUP_EXCEPTION_IN_BATCH, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, RETRY_NON_DUP_EXCEPTION_IN_BATCH, "true", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement(IGNORE_JMS_ERRORS, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, IGNORE_JMS_ERRORS, "false", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement(IGNORE_JMS_ERRORS_RETRY_MINUTES, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, IGNORE_JMS_ERRORS_RETRY_MINUTES, "10", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM", "50", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP", "200", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("EVENT_MONITOR_EVENT_LIMIT_PER_RUN", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "EVENT_MONITOR_EVENT_LIMIT_PER_RUN", "1000", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("EVENT_MONITOR_SELECT_EVENT_TIME_WARNING", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "EVENT_MONITOR_SELECT_EVENT_TIME_WARNING", "2000", "properties");
            serviceXML = result;
        }

        // Inserts "50", the same value fixRequiredElements writes for this key on the line path.
        value = XMLUtil.extractElement(PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY, "50", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement(PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_PROPERTY, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_PROPERTY, "true", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("EVENT_MONITOR_EVENT_DELAY", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "EVENT_MONITOR_EVENT_DELAY", "0", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("SUMMARY_TABLES_PURGE_ROLL_UP", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "SUMMARY_TABLES_PURGE_ROLL_UP", "false", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("SUMMARY_TABLES_PURGE_FILE_COUNTS", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "SUMMARY_TABLES_PURGE_FILE_COUNTS", "false", "properties");
            serviceXML = result;
        }

        value = XMLUtil.extractElement("SUMMARY_TABLES_PURGE_QUEUE_SIZE", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "SUMMARY_TABLES_PURGE_QUEUE_SIZE", "100000", "properties");
            serviceXML = result;
        }

        // "15" matches COGNOS_REPORT_RECOVERY_RETRY_TIMES_DEFAULT, which the line path appends.
        value = XMLUtil.extractElement(COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY, "15", "properties");
            serviceXML = result;
        }
        value = XMLUtil.extractElement("TREE_NODE_SIZE_LIMIT", serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, "TREE_NODE_SIZE_LIMIT", "5000", "properties");
            serviceXML = result;
        }
        
        value = XMLUtil.extractElement(BROWSER_AGENT_PROPERTY, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, BROWSER_AGENT_PROPERTY, "true", "properties");
            serviceXML = result;
        }
        value = XMLUtil.extractElement(SKIP_RECONNECT_FOR_PASSWORD_CHANGE_PROPERTY, serviceXML);
        if (value == null) {
            result = XMLUtil.addSubElement(serviceXML, SKIP_RECONNECT_FOR_PASSWORD_CHANGE_PROPERTY, SKIP_RECONNECT_FOR_PASSWORD_CHANGE_DEFAULT, "properties");
            serviceXML = result;
        }

        // Validation runs after all insertions, so it checks the final text. If validateXML
        // throws, the exception reaches generateConfigFile's catch and the record is not updated.
        logger.info("Validating the existing service def XML ...");
        validateXML(serviceXML);

        return serviceXML;
    }

    /**
     * Appends default blocks to the end of the list for each key that contains() does not find;
     * existing lines are never edited or reordered. Several blocks, such as those for
     * https.cipherSuites, WEBSERVER_SECURE_PROTOCOL, SI_SERVER_LICENSE and SEAS_CIPHER_SUITES, add
     * only '#' lines. They document the key without setting a value.
     */
    private void fixRequiredElements(List<String> lineList) {
        if (!contains(lineList, HTTPS_CIPHER_SUITES_CONFIG)) {
            lineList.add("########## The https.cipherSuites property in this section is used for configurable cipher suites #############");
            lineList.add("# Example:");
            lineList.add("#   https.cipherSuites=TLS_RSA_WITH_AES_128_CBC_SHA,SSL_RSA_WITH_RC4_128_MD5");
            lineList.add("# For the Sun JSSE provider supported cipher suites, please refer to below link:");
            lineList.add("#   http://docs.oracle.com/javase/7/docs/technotes/guides/security/SunProviders.html#SunJSSEProvider");
        }

        // This key is set to a value directly, with no heading, and is the same line the seed list
        // starts with.
        if (!contains(lineList, "com.ibm.jsse2.sp800-131")) {
            lineList.add("com.ibm.jsse2.sp800-131=off");
        }

        // Sets a value and adds comment lines describing the two choices.
        if (!contains(lineList, SEAS_PERSISTENT_CONNECTION)) {
            lineList.add("##########");
            lineList.add("SEAS_PERSISTENT_CONNECTION=true");
            lineList.add("#    true  = maintain a persistent connection to SEAS at all times (default value)");
            lineList.add("#    false = connect/disconnect to/from SEAS each time a user signs on");
        }

        if (!contains(lineList, COM_IBM_JSSE2_OVERRIDE_DEFAULT_PROTOCOL)) {
            lineList.add("##########");
            lineList.add("# com.ibm.jsse2.overrideDefaultProtocol=TLS");
            lineList.add("#    Set the protocol(s) for engine <----> classic GUI secure connections");
            lineList.add("#    Example: TLS | TLSv11 | TLSv12");
            lineList.add("#    Note: com.ibm.jsse2.overrideDefaultProtocol and WEBSERVER_SECURE_PROTOCOL must either be both set to TLS");
            lineList.add("#          or both not used when secure connection is used with Cognos from the secure setting:{ControlCenter}/bin/configCC.bat/|configCC.sh");
        }

        if (!contains(lineList, WEBSERVER_SECURE_PROTOCOL)) {
            lineList.add("##########");
            lineList.add("# WEBSERVER_SECURE_PROTOCOL=TLS");
            lineList.add("#    Set the protocol(s) for browser <---> web server (web UI) secure connections");
            lineList.add("#    Example: TLS | TLSv1.1 | TLSv1.2");
            lineList.add("#    Note: com.ibm.jsse2.overrideDefaultProtocol and WEBSERVER_SECURE_PROTOCOL must either be both set to TLS");
            lineList.add("#          or both not used when secure connection is used with Cognos from the secure setting:{ControlCenter}/bin/configCC.bat/|configCC.sh");
        }

        // The section header is matched exactly because contains() ignores comment lines; this
        // stops a second header being added when the file already has one.
        if (!lineList.contains(COGNOS_TUNING_COMMENT)) {
            lineList.add(COGNOS_TUNING_COMMENT);
        }

        // The four tuning keys are checked one by one, so a partly present section is completed
        // without repeating keys that are already set.
        if (!contains(lineList, QS_INIT_JVM_HEAP_SIZE)) {
            lineList.add(QS_INIT_JVM_HEAP_SIZE + EQUAL_SIGN + "4096");
        }

        if (!contains(lineList, QS_JVM_HEAP_SIZE_LIMIT)) {
            lineList.add(QS_JVM_HEAP_SIZE_LIMIT + EQUAL_SIGN + "4096");
        }

        if (!contains(lineList, RS_PEAK_MAXIMUM_PROCESSES)) {
            lineList.add(RS_PEAK_MAXIMUM_PROCESSES + EQUAL_SIGN + "8");
        }
        if (!contains(lineList, RS_MAXIMUM_PROCESSES)) {
            lineList.add(RS_MAXIMUM_PROCESSES + EQUAL_SIGN + "8");
        }

        // The section header is added together with the key, so it appears only when
        // NUM_EX_BEFORE_SHUN_SERVER was missing.
        if (!contains(lineList, NUM_EX_BEFORE_SHUN_SERVER)) {
            lineList.add("########## This section is used for handle exceptions from Monitored Servers #############");
            lineList.add(NUM_EX_BEFORE_SHUN_SERVER + EQUAL_SIGN + "500");
        }
        if (!contains(lineList, SI_SERVER_LICENSE)) {
            lineList.add("##########");
            lineList.add("# SI_SERVER_LICENSE=false");
            lineList.add("#    true  = request SI server license info. (default value)");
            lineList.add("#    false = do not request SI server license info.");
        }

        if (!contains(lineList, RETRY_NON_DUP_EXCEPTION_IN_BATCH)) {
            lineList.add("##########");
            lineList.add("# " + RETRY_NON_DUP_EXCEPTION_IN_BATCH + "=true");
            lineList.add("#    Specifices how to retry a database batch update request for non-duplicate errors:");
            lineList.add("#    true  = retry a batch update request in batch mode (default value)");
            lineList.add("#    false = retry a batch update request as individual SQL requests");
            lineList.add("#            (false can be used to expose the actual error of each failing request during retry");
        }

        if (!contains(lineList, IGNORE_JMS_ERRORS)) {
            lineList.add("##########");
            lineList.add("# " + IGNORE_JMS_ERRORS + "=true");
            lineList.add("#    true  =  don't stop engine on JMS errors");
            lineList.add("#    false =  stop engine on JMS errors after retries exhausted (default value)");
        }
        if (!contains(lineList, IGNORE_JMS_ERRORS_RETRY_MINUTES)) {
            lineList.add("##########");
            lineList.add("# " + IGNORE_JMS_ERRORS_RETRY_MINUTES + "=10");
            lineList.add("#    If " + IGNORE_JMS_ERRORS + "=true, retry every nn minutes");
        }

        // Sets the key to "admin" and adds two lines of explanation.
        if (!contains(lineList, DEFAULT_STOP_ENGINE_NP_USERID)) {
            lineList.add("##########");
            lineList.add(DEFAULT_STOP_ENGINE_NP_USERID + "=admin");
            lineList.add("#    Specifies the user id that will be used to shutdown the engine when \"stopEngine.bat|sh -np\" is issued");
            lineList.add("#    where:  xxxxxx = a valid Control Center user id");
        }

        if (!contains(lineList, "B2B_PREFERRED_TIME_TO_GET_DATA_MAX")) {
            lineList.add("##########");
            lineList.add("B2B_PREFERRED_TIME_TO_GET_DATA_MAX=5000");
            lineList.add("#    This value controls the specified preferred time shown for B2Bi server metrics logged in the B2BiMetrics file and shown by the NWC in Server details properties");
        }

        if (!contains(lineList, "B2B_PREFERRED_TIME_TO_LOG_DATA_MAX")) {
            lineList.add("##########");
            lineList.add("B2B_PREFERRED_TIME_TO_LOG_DATA_MAX=3000");
            lineList.add("#    This value controls the specified preferred time shown for B2Bi server metrics logged in the B2BiMetrics file and shown by the NWC in Server details properties");
        }

        if (!contains(lineList, "B2B_PREFERRED_TIME_TO_PROCESS_DATA_MAX")) {
            lineList.add("##########");
            lineList.add("B2B_PREFERRED_TIME_TO_PROCESS_DATA_MAX=5000");
            lineList.add("#    This value controls the specified preferred time shown for B2Bi server metrics logged in the B2BiMetrics file and shown by the NWC in Server details properties");
        }

        if (!contains(lineList, "INSERT_EVENT_DB_WARN_RETRY_COUNT")) {
            lineList.add("##########");
            lineList.add("INSERT_EVENT_DB_WARN_RETRY_COUNT=6");
            lineList.add("#    Specifies the number of times at which a CCTR134I Retry count to insert monitored server data into EVENTS database table was: {0}");
            lineList.add("#    Control Center status event will be generated.  The event will be generated if the retry count meets or exceeds the value specified.");
        }

        // Same key and value (2000) that updateAndValidate inserts, so both storage forms start
        // with the same default.
        if (!contains(lineList, "INSERT_EVENT_DB_WARN_TIME")) {
            lineList.add("##########");
            lineList.add("INSERT_EVENT_DB_WARN_TIME=2000");
            lineList.add("#    Specifies a time in milliseconds at which a CCTR135I Time to insert monitored server data into EVENTS database table was: {0} milliseconds");
            lineList.add("#    Control Center status event will be generated.  The event will be generated if the insertion time meets or exceeds the value specified.");
        }

        // Same default (1000) as the XML path.
        if (!contains(lineList, "UPDATE_EVENT_DB_WARN_TIME")) {
            lineList.add("##########");
            lineList.add("UPDATE_EVENT_DB_WARN_TIME=1000");
            lineList.add("#    Specifies a time in milliseconds at which a CCTR137I Time to update monitored server data into EVENTS database table was: {0} milliseconds");
            lineList.add("#    Control Center status event will be generated.  The event will be generated if the update time meets or exceeds the value specified.");
        }

        // Same default (100000) as the XML path.
        if (!contains(lineList, "CCB_EVENT_CACHE_SIZE")) {
            lineList.add("##########");
            lineList.add("CCB_EVENT_CACHE_SIZE=100000");
            lineList.add("#    Specifies the maximum queue size used to hold notifications to be processed by the ControlCenterBrowserAgent handleNotification logic.");
        }

        // Same default (10) as the XML path.
        if (!contains(lineList, "MBEAN_INVOKE_TIMEOUT_SECONDS")) {
            lineList.add("##########");
            lineList.add("MBEAN_INVOKE_TIMEOUT_SECONDS=10");
            lineList.add("#    Specifies the timeout value in seconds used by CCMBeanServer when invoking MBean methods.");
        }

        if (!contains(lineList, JSSE_ENABLE_CBC_PROTECTION)) {
            lineList.add("##########");
            lineList.add(JSSE_ENABLE_CBC_PROTECTION + "=false");
            lineList.add("#    true  = enable cipher block chaining protection)");
            lineList.add("#    false = disable cipher block chaining protection");
        }

        // On the file path addNewElements has already added this key, so this block runs only for
        // the seed list of a new record.
        if (!contains(lineList, CC_RULE_IMPL)) {
            lineList.add("##########");
            lineList.add(CC_RULE_IMPL + "=com.obbenor.component.rule.util.RuleSessionMatchersImpl");
        }
        
        if (!contains(lineList, SEAS_SECURE_PROTOCOL))
        {
            lineList.add("##########");
            lineList.add("# " + SEAS_SECURE_PROTOCOL + "=TLS");
            lineList.add("#    Set the protocol(s) for engine <---> SEAS (Sterling External Authentication Server) secure connections");
            lineList.add("#    Example: TLS | TLSv1.1 | TLSv1.2");
            lineList.add("#    Note: If this property is not specified, com.ibm.jsse2.overrideDefaultProtocol will be used as the protocol for SEAS secure conections");
        }
        
        if (!contains(lineList, SEAS_CIPHER_SUITES)) {
            lineList.add("########## "+SEAS_CIPHER_SUITES+" property in this section is used for configurable cipher suites #############");
            lineList.add("# Example:");
            lineList.add("#   "+SEAS_CIPHER_SUITES+"=TLS_RSA_WITH_AES_128_CBC_SHA,SSL_RSA_WITH_RC4_128_MD5");
            lineList.add("# For the Sun JSSE provider supported cipher suites, please refer to below link:");
            lineList.add("#   http://docs.oracle.com/javase/7/docs/technotes/guides/security/SunProviders.html#SunJSSEProvider");
        }
        
        // This key and the next four use the same defaults as updateAndValidate: 50, 200, 1000,
        // 2000 and 50.
        if (!contains(lineList, "UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM")) {
            lineList.add("########## UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM is used to limit the batch size when updating CC_PROCESS #############");
            lineList.add("UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM=50");
        }

        if (!contains(lineList, "EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP")) {
            lineList.add("########## EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP is used to determine if the logic in the CEP that gets EVENTS data for the SLC should sleep or not between attempts to retrieve unseen before event data #############");
            lineList.add("EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP=200");
        }

        if (!contains(lineList, "EVENT_MONITOR_EVENT_LIMIT_PER_RUN")) {
            lineList.add("########## EVENT_MONITOR_EVENT_LIMIT_PER_RUN is used to limit the data selected at one time from EVENTS by the CEP to feed to the SLC and other services #############");
            lineList.add("EVENT_MONITOR_EVENT_LIMIT_PER_RUN=1000");
        }

        if (!contains(lineList, "EVENT_MONITOR_SELECT_EVENT_TIME_WARNING")) {
            lineList.add("########## EVENT_MONITOR_SELECT_EVENT_TIME_WARNING is used to provide a time at which when if the query to get events takes longer than the value provided an event will be generated #############");
            lineList.add("EVENT_MONITOR_SELECT_EVENT_TIME_WARNING=2000");
        }

        if (!contains(lineList, PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY)) {
            lineList.add("########## PROCS_TO_SUMMARIZE_AT_ONCE is used to limit the processes summarized at once by each ProcessSummaryWorker #############");
            lineList.add(PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY + "=50");
        }

        if (!contains(lineList, PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_PROPERTY)) {
            lineList.add("########## PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS is used to dictate the query used by Process Summary Workers to retrieve EVENTS data #############");
            lineList.add(PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_PROPERTY + "=true");
        }
        
        if (!contains(lineList, "EVENT_MONITOR_EVENT_DELAY")) {
            lineList.add("########## EVENT_MONITOR_EVENT_DELAY is used to dictate how long EventMonitor lets an event age before it processes it #############");
            lineList.add("EVENT_MONITOR_EVENT_DELAY=0");
        }

        if (!contains(lineList, USE_COGNOS_URL_FROM_PROPERTY_FILE)) {
            lineList.add("########## " + USE_COGNOS_URL_FROM_PROPERTY_FILE + " property in this section is used to enable a special group workspace in the web ui #############");
            lineList.add(USE_COGNOS_URL_FROM_PROPERTY_FILE + EQUAL_SIGN + "false");
            lineList.add("#    true  = enable special group workspace in the web UI)");
            lineList.add("#    false = disable special group workspace in the web UI");
        }

        if (!contains(lineList, COGNOS_GROUP_WORKSPACE_URL)) {
            lineList.add("########## " + COGNOS_GROUP_WORKSPACE_URL + " property in this section is used to specify the web ui special group workspace URL #############");
            lineList.add("# Example:");
            // The example is a comment line, so getXml drops it and nothing ever reads it as a
            // value.
            lineList.add("# " + COGNOS_GROUP_WORKSPACE_URL + EQUAL_SIGN
                    + "<![CDATA[?b_action=cognosViewer&ui.action=run&ui.object=/content/folder[@name='IBM Control Center Widgets']/report[@name='Active Alerts by Category']&ui.name=Active Alerts by Category&run.outputFormat=&run.prompt=true&ui.backURL=/p2pd/servlet/dispatch?b_action=xts.run&m=portal/cc.xts&m_folder=iC063912D54B641BEB249C5041D4F09B2]]>");
        }

        if (!contains(lineList, COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY)) {
            lineList.add("########## COGNOS_REPORT_RECOVERY_RETRY_TIMES is used to limit the number of times, 1-60, a failed report will be retried (if recoverable) before giving up. Each retry takes about 1 minute. #############");
            // Concatenating the int gives "COGNOS_REPORT_RECOVERY_RETRY_TIMES=15".
            lineList.add(COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY + EQUAL_SIGN + COGNOS_REPORT_RECOVERY_RETRY_TIMES_DEFAULT);
        }
        
        if (!contains(lineList, "TREE_NODE_SIZE_LIMIT")) {
            lineList.add("########## TREE_NODE_SIZE_LIMIT_PROPERTY is used to take decsion to render server tree/group #############");
            lineList.add("TREE_NODE_SIZE_LIMIT" + EQUAL_SIGN + "5000");
        }
        if (!contains(lineList, BROWSER_AGENT_PROPERTY)) {
            lineList.add("########## BrowserAgent is used to determine if the EP should use the Browser Agent for cache.");
            // Concatenating the boolean gives "BrowserAgent=true".
            lineList.add(BROWSER_AGENT_PROPERTY + EQUAL_SIGN + BROWSER_AGENT_DEFAULT);
        }
        if (!contains(lineList, SKIP_RECONNECT_FOR_PASSWORD_CHANGE_PROPERTY)) {
            lineList.add("########## SKIP_RECONNECT_FOR_PASSWORD_CHANGE is used to determine if the GUI should reconnect when a user changes their password.");
            lineList.add(SKIP_RECONNECT_FOR_PASSWORD_CHANGE_PROPERTY + EQUAL_SIGN + SKIP_RECONNECT_FOR_PASSWORD_CHANGE_DEFAULT);
        }
        // The three purge keys use the same defaults as the XML path: false, false and 100000.
        if (!contains(lineList, "SUMMARY_TABLES_PURGE_ROLL_UP")) {
            lineList.add("########## SUMMARY_TABLES_PURGE_ROLL_UP_PROPERTY is used to purge roll up.");
            lineList.add("SUMMARY_TABLES_PURGE_ROLL_UP=false");
        }
        if (!contains(lineList, "SUMMARY_TABLES_PURGE_FILE_COUNTS")) {
            lineList.add("########## SUMMARY_TABLES_PURGE_FILE_COUNTS_PROPERTY is used to purge file count.");
            lineList.add("SUMMARY_TABLES_PURGE_FILE_COUNTS=false");
        }
        if (!contains(lineList, "SUMMARY_TABLES_PURGE_QUEUE_SIZE")) {
            lineList.add("########## SUMMARY_TABLES_PURGE_QUEUE_SIZE_PROPERTY is used to purge queue size.");
            lineList.add("SUMMARY_TABLES_PURGE_QUEUE_SIZE=100000");
        }
        // Same default (0) as updateAndValidate.
        if (!contains(lineList, "TIME_TO_START_EPS_MINUTES")) {
            lineList.add("########## TIME_TO_START_EPS_MINUTES_PROPERTY is used to determine the time in minutes to start EP.");
            lineList.add("TIME_TO_START_EPS_MINUTES=0");
        }
    }

    /**
     * Runs only on the file-system branch, before fixRequiredElements. It appends at the end of
     * the list and changes nothing when the keys are already set.
     */
    private void addNewElements(List<String> lineList) {

        // An existing uncommented line such as "showEnvHealthStatusChangeLink=true" counts as
        // present, and its value is kept.
        if (!contains(lineList, SHOW_ENV_HEALTH_STATUS_CHANGE_LINK)) {
            lineList.add(SHOW_ENV_HEALTH_STATUS_CHANGE_LINK + EQUAL_SIGN + "false");
        }

        if (!contains(lineList, CC_RULE_IMPL)) {
            lineList.add("##########");
            lineList.add("# Rule engine implementation selection");
            lineList.add("# Valid options include :    ");
            lineList.add("# com.obbenor.component.rule.util.RuleSessionMatchersImpl");
            lineList.add("#     Rule engine based on Java Matchers. (Default value)");
            lineList.add("# com.obbenor.component.rule.util.RuleSessionImpl");
            lineList.add("#     Rule engine based on XML transformation. (legacy)");
            lineList.add("##########");
            lineList.add(CC_RULE_IMPL + "=com.obbenor.component.rule.util.RuleSessionMatchersImpl");
        }
    }

    /**
     * Returns true as soon as any uncommented line contains the search text anywhere. For ["#
     * QS_INIT_JVM_HEAP_SIZE=1", "QS_INIT_JVM_HEAP_SIZE=2048"] the first line is skipped and the
     * second matches. Because the match is by substring, a longer key or a value that contains the
     * text also counts. Only a '#' in the first column marks a comment.
     */
    private boolean contains(List<String> lineList, String httpsCipherSuites) {
        for (String line : lineList) {
            // Don't include lines that are comments
            if ((!"".equals(line)) && ('#' != line.charAt(0)) && (line.indexOf(httpsCipherSuites) > -1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getPath(String fileName) {
        ConfigMgr configMgr = ConfigMgr.getInstance(); // Get the config Manager

        return configMgr.getConfigDirRoot() + File.separator + fileName;
    }

    /**
     * Directory alone, used as the path part of the files-table key so that lookup, update and
     * create all address the same record.
     */
    public String getPath() {
        ConfigMgr configMgr = ConfigMgr.getInstance(); // Get the config Manager

        return configMgr.getConfigDirRoot();
    }

    @Override
    public String fixRequiredElements(String xml) {
        return null;
    }

}
