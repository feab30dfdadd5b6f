/*
 * Reads and writes boolean settings in the engine.properties configuration, stored either as the
 * XML content of a database row or as a plain key=value file under the configuration directory.
 * configureAuth reads the current EVENT_REPOSITORY_AUTH value through getConfig, takes a new value
 * from a single argument or from a console prompt, and stores it through updateConfig. Both
 * private methods use the same lookup order: the database row first, then the file. Each installs
 * a connection manager if the runtime has none, then calls Tenx.setUp, and always calls
 * Tenx.tearDown in a finally block. The two static helpers find the same content by full path
 * through FilesTableAdapter and log failures instead of throwing them.
 */
package com.obbenor.scc.agent.install;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Files;
import com.ibm.saas.core.xml.Element;
import com.ibm.saas.core.xml.XMLDocument;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

public class EventRepositoryConfigurator {

    /**
     * Used both as the file name looked up in the database and as the file name under the
     * configuration directory.
     */
    public static final String ENGINE_PROPERTY = "engine.properties";

    /**
     * Name of the XML element in the database content, or of the key in the plain properties file.
     */
    public static final String EVENT_REPOSITORY_AUTH = "EVENT_REPOSITORY_AUTH";
    public static final String IS_INITIALIZE_EXISTING_ALERTS = "IS_INITIALIZE_EXISTING_ALERTS";
    public static final String IS_INITIALIZE_EXISTING_PROCESSES = "IS_INITIALIZE_EXISTING_PROCESSES";
    public static final String IS_ALL_ALERT_RELOAD = "IS_ALL_ALERT_RELOAD";

    private static final Logger logger = Logger.Factory.getLogger(EventRepositoryConfigurator.class);

    /**
     * With exactly one argument, that argument is stored as given, for example "true", with no Y/N
     * translation. Otherwise the user is prompted, and a Y/N answer is mapped to "true"/"false".
     * Trace: the current value is true, the user presses Enter and confirms with Y, so choice is
     * "" and falls back to "Y", which stores "true".
     */
    public void configureAuth(String[] args) throws Exception {

        //determine the current authentication setting

        boolean isAuth = getConfig(EVENT_REPOSITORY_AUTH);
        // Shown in brackets as the default answer, and used when the user enters nothing.
        String oldValue = (isAuth) ? "Y" : "N";

        if ((args != null) && (args.length == 1)) {
            updateConfig(EVENT_REPOSITORY_AUTH, args[0]);

        } else { //prompt the user
            String sure = null;
            String choice = "N";
            while (sure == null || !sure.equalsIgnoreCase("Y")) {
                InstallUtil.prompt("Do you want to enable authentication for the Event Repository? (Y/N) [" + oldValue + "] : ");
                choice = InstallUtil.readString();
                // A non-empty answer other than Y or N asks again without asking for confirmation.
                // An empty answer is accepted and means "keep the current value".
                if (choice != null && choice.length() > 0 && !(choice.equalsIgnoreCase("Y") || choice.equalsIgnoreCase("N"))) {
                    continue;
                }
                sure = InstallUtil.promptAreYouSure();
                if (sure.equalsIgnoreCase("Y")) {
                    break;
                }
                // Any confirmation answer other than Y restarts the question.
                sure = "";
            }

            if (choice == null || choice.length() == 0) {
                //user did not enter anything update with existing value.
                choice = (oldValue);
            }

            //update the property
            String value = (choice.equalsIgnoreCase("Y")) ? "true" : "false";
            updateConfig(EVENT_REPOSITORY_AUTH, value);
        }
    }

    /**
     * Returns false when the element or key is missing, when neither the database row nor the file
     * exists, and for any text other than "true" in any case. Exceptions are logged and rethrown,
     * and tearDown runs in every case.
     */
    private boolean getConfig(String prop) throws Exception {

        boolean value = false;
        try {

            ConfigMgr configMgr = ConfigMgr.getInstance();
            String path = configMgr.getConfigDirRoot() + File.separator + ENGINE_PROPERTY;

            // The connection manager is set only once per runtime, so later calls reuse the first
            // one.
            if (!TenxRuntime.isInitialized()) {
                TenxRuntime.setConnectionManager(new SCCConnectionManager(100));
            }

            Tenx.setUp();
            List<Files> files = Files.findByFileName(ENGINE_PROPERTY);

            if ((files != null) && (files.size() > 0)) {

                // If several rows share the name, only the first one is read.
                Files file = files.get(0);

                // Process XML
                Element e;
                Element root = file.toXML();
                e = null;
                try {
                    // A failed lookup is treated like a missing element, so the value stays false.
                    e = root.getElement(prop, ' ');
                } catch (Exception ex) {
                    logger.warn("Issue occurred when getting EVENT_REPOSITORY_AUTH property.");
                }

                if (e != null) {
                    value = Boolean.parseBoolean(e.getText());
                }
            } else { //non-db system
                File file = new File(path);
                if (file.exists()) {
                    Properties props = new Properties();
                    try (FileInputStream in = new FileInputStream(file)) {
                        props.load(in);
                    }
                    // A missing key defaults to "false".
                    value = Boolean.parseBoolean(props.getProperty(prop, "false"));
                } else {
                    logger.error(ENGINE_PROPERTY + " is not found in DB and conf file system");
                }
            }
        } catch (Exception e) {
            logger.error("Issue occurred when get authentication for EVENT REPOSITORY.", e);
            throw e;

        } finally {
            Tenx.tearDown();
        }
        return value;
    }

    /**
     * Updates the element in place, or appends it to the root if it is absent, then writes the
     * whole XML back and commits. In both branches it then mirrors the value into InstallationInfo
     * under the authentication key, whatever prop is. If neither source exists, it only logs an
     * error.
     */
    private void updateConfig(String prop, String value) throws Exception {

        try {
            ConfigMgr configMgr = ConfigMgr.getInstance();
            String path = configMgr.getConfigDirRoot() + File.separator + ENGINE_PROPERTY;

            if (!TenxRuntime.isInitialized()) {
                TenxRuntime.setConnectionManager(new SCCConnectionManager(100));
            }

            Tenx.setUp();
            List<Files> files = Files.findByFileName(ENGINE_PROPERTY);

            if (files != null && files.size() > 0) {

                Files file = files.get(0);

                // Process XML
                Element e;
                Element root = file.toXML();
                e = null;
                try {
                    e = root.getElement(prop, ' ');
                } catch (Exception ex) {
                    logger.warn("Issue occurred when getting EVENT_REPOSITORY_AUTH property.");
                }

                if (e != null) {
                    e.setText(value);
                } else { //add the property
                    e = new Element(prop);
                    e.setText(value);
                    root.addChild(e);
                }

                // The entire serialized tree replaces the stored content. The commit then persists
                // it.
                file.setContent(root.toXML());
                file.commit();
                logger.info("Saved new prop " + prop + " = " + value + " into DB.CC_Files");

                InstallationInfo.setProperty(InstallationInfo.CCENTER_EVENT_REPOSITORY_AUTH, value);
                logger.info("InstallationInfo.properties updated for " + InstallationInfo.CCENTER_EVENT_REPOSITORY_AUTH + " with " + value);


            } else { //non-db system
                File file = new File(path);
                if (file.exists()) {

                    boolean contains = false;
                    String propItem = prop + "=" + value;
                    List<String> lineList = FileUtil.readFileIntoArrayList(path);

                    for (int i = 0; i < lineList.size(); i++) {
                        String line = lineList.get(i);
                        // Every line whose key equals the name is replaced by prop=value.
                        if (line.trim().split("[=:\\s]", 2)[0].equals(prop)) {
                            lineList.set(i, propItem); //replace
                            contains = true;
                        }
                    }

                    // When no line matched, the setting is appended as the last line.
                    if (!contains) {
                        lineList.add(propItem);
                    }

                    // The whole file is rewritten, with all other lines kept in their order.
                    FileUtil.writeListToFile(lineList, path);
                    logger.info("Saved new prop " + propItem + " into " + path);

                    InstallationInfo.setProperty(InstallationInfo.CCENTER_EVENT_REPOSITORY_AUTH, value);
                    logger.info("InstallationInfo.properties updated for " + InstallationInfo.CCENTER_EVENT_REPOSITORY_AUTH + " with " + value);


                } else {
                    logger.error(ENGINE_PROPERTY + " is not found in DB and conf file system");
                }
            }

        } catch (Exception e) {
            logger.error("Issue occurred when set authentication for EVENT REPOSITORY.", e);
            throw e;

        } finally {
            Tenx.tearDown();
        }
    }

    /**
     * Returns the stored value when the element exists. Otherwise it appends an element holding
     * the given value, saves it and returns that value. A null result means either that no content
     * was found for the path or that any Throwable occurred, because both are only logged.
     */
    public static Object getOrCreateEngineProperty(String name, Object value) {
        try {
            ConfigMgr configMgr = ConfigMgr.getInstance();
            String path = configMgr.getConfigDirRoot() + File.separator + ENGINE_PROPERTY;
            FilesTableAdapter fileTableAdapter = FilesTableAdapter.getInstance();
            String content = fileTableAdapter.findContentByFullPath(path);
            if (content == null) {
                return null;
            }

            XMLDocument document = new XMLDocument(content);
            Object object = document.getValue(name);
            if (object != null) {
                return object;
            }

            if (object != null) {
                return null;
            }

            // The element is created only when the lookup found no value.
            Element root = document.getRoot();
            Element newElement = new Element(name);
            newElement.setText(value);
            root.add(newElement);
            fileTableAdapter.update(path, root.toXML());
            return value;
        } catch (Throwable e) {
            logger.error("Cannot get or create the engine property: " + name);
            return null;
        }
    }

    /**
     * Sets the element's text, or appends a new element when it is absent, and saves the whole
     * XML. With no content for the path it does nothing, and any Throwable is only logged, so
     * callers never learn of a failure.
     */
    public static void updateEngineProperty(String name, Object value) {
        try {
            ConfigMgr configMgr = ConfigMgr.getInstance();
            String path = configMgr.getConfigDirRoot() + File.separator + ENGINE_PROPERTY;

            FilesTableAdapter fileTableAdapter = FilesTableAdapter.getInstance();
            String content = fileTableAdapter.findContentByFullPath(path);
            if (content == null) {
                return;
            }

            XMLDocument document = new XMLDocument(content);
            Element root = document.getRoot();
            Element subElement = root.getElement(name, ' ');
            if (subElement != null) {
                subElement.setText(value);
                fileTableAdapter.update(path, root.toXML());
            } else {
                Element newElement = new Element(name);
                newElement.setText(value);
                root.add(newElement);
                fileTableAdapter.update(path, root.toXML());
            }
        } catch (Throwable e) {
            logger.error("Cannot update the engine property: " + name);
        }
    }
}
