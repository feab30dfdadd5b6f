/*
 * Holds one service's configuration XML together with the path it lives at, and moves it between
 * disk and the files table. Setting the path splits it at the last separator into a directory and
 * a file name, which read and save use as the table key. Reading prefers an existing file on disk
 * over the table row; saving writes over an existing file, or else creates or updates the row.
 * Subclasses supply parse, which works on whatever configXml currently holds, so either a read or
 * a constructor taking XML has to come first.
 */
package com.obbenor.scc.agent.base;

import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Base abstract class representing a service configuration.
 */
public abstract class ServiceConfig {
    private static final Logger logger = Logger.Factory.getLogger(ServiceConfig.class);

    /**
     * The full path as given; the directory and name are derived from it only through
     * setConfigFileAbsolutePath.
     */
    private String configFileAbsolutePath;
    /**
     * The current XML text; each read replaces it and each save writes it out.
     */
    protected String configXml;
    private String configDir;
    private String configFileName;
    /**
     * The shared adapter instance, fetched once in every constructor.
     */
    private FilesTableAdapter filesTableAdapter;

    /**
     * The path must be non-null, since splitting it calls lastIndexOf on it.
     */
    public ServiceConfig(String configFilePath, String configXml) {
        setConfigFileAbsolutePath(configFilePath);
        this.configXml = configXml;
        filesTableAdapter = FilesTableAdapter.getInstance();
    }

    public ServiceConfig(String configFilePath) {
        setConfigFileAbsolutePath(configFilePath);
        filesTableAdapter = FilesTableAdapter.getInstance();
    }

    /**
     * Leaves path, directory and name null until a subclass calls setConfigFileAbsolutePath, and
     * read throws until then.
     */
    public ServiceConfig() {
        filesTableAdapter = FilesTableAdapter.getInstance();
    }

    /**
     * @return Returns the configFileAbsolutePath.
     */
    public String getConfigFileAbsolutePath() {
        return configFileAbsolutePath;
    }

    /**
     * @param configFileAbsolutePath The configFileAbsolutePath to set.
     */
    protected void setConfigFileAbsolutePath(String configFileAbsolutePath) {
        this.configFileAbsolutePath = configFileAbsolutePath;
        // Keeps the directory and name in step with the path.
        setConfigDirAndFileName();
    }

    private void setConfigDirAndFileName() {
        // Splits at the last separator, so /opt/cfg/a.xml gives directory /opt/cfg and name a.xml.
        // The index must be above 0, so a bare name, or one with only a leading separator, leaves
        // both fields as they were.
        int lastIdx = configFileAbsolutePath.lastIndexOf(File.separator);
        if (lastIdx > 0) {
            configDir = configFileAbsolutePath.substring(0, lastIdx);
            configFileName = configFileAbsolutePath.substring(lastIdx + 1);
        }
    }

    private String parseConfigDir(String aFullPathToFile) {
        String dir = null;

        int lastIdx = aFullPathToFile.lastIndexOf(File.separator);
        if (lastIdx > 0) {
            dir = aFullPathToFile.substring(0, lastIdx);
        }
        return dir;
    }

    /**
     * Returns null when the path has no separator after position 0.
     */
    private String parseConfigFileName(String aFullPathToFile) {
        String fileName = null;

        int lastIdx = aFullPathToFile.lastIndexOf(File.separator);
        if (lastIdx > 0) {
            fileName = aFullPathToFile.substring(lastIdx + 1);
        }
        return fileName;
    }

    /**
     * Parse the configuration XML. Sub class should implement this method.
     * @param xml
     * @throws Exception
     */
    public abstract void parse(String xml) throws Exception;

    public void parse() throws Exception {
        // Parses the XML currently held, which is null if no XML was passed to the constructor and
        // no read has run.
        parse(configXml);
    }

    /**
     * Persist the configuration.
     * Sub class could implement this method based on configXml that is being build up from different XML nodes.
     * @throws Exception
     */
    public void save() throws Exception {
        save(configFileAbsolutePath);
    }

    public void save(String aFullPathToFile) throws Exception {
        // Disk wins when the file exists; otherwise the table row is keyed by this object's own
        // directory and the file name taken from the argument.
        if (onFileSystem(aFullPathToFile)) {
            saveToFile(aFullPathToFile);
        } else {
            String fileName = parseConfigFileName(aFullPathToFile);
            CCFile configFile = new CCFileImpl(configDir, fileName, configXml);

            // Creates the row when none exists under that key, and otherwise updates it with the
            // current XML.
            if (filesTableAdapter.findByPathAndName(configDir, fileName) == null) {
                filesTableAdapter.create(configFile);
            } else {
                filesTableAdapter.update(configFile);
            }
        }
    }

    /**
     * Read the configuration from the file system, or from the files table if the file does not exist.
     * @throws Exception
     */

    public void read() throws Exception {
        // Both parts come from the path split, so a path the split rejected fails here with
        // RuntimeException.
        if (null == configFileName || null == configDir) {
            throw new RuntimeException("Invalid file Name ...");
        }

        if (onFileSystem(configFileAbsolutePath)) {
            readFromFileSystem();
        } else {
            // A missing row and a row with null content both throw the same empty-content
            // exception.
            Files f = filesTableAdapter.findByPathAndName(configDir, configFileName);
            if (f == null || f.getContent() == null)
                throw new Exception("Content of configuration file is empty");

            this.configXml = f.getContent();
        }
    }

    private boolean onFileSystem(String aFullPathToFile) {
        File configFile = new File(aFullPathToFile);
        return configFile.exists();
    }

    private void saveToFile(String aFullPathToFile) throws Exception {
        File configFile = new File(aFullPathToFile);
        // Writes only over an existing file. The XML is parsed first, so malformed text throws
        // before the file is truncated, and the writer is closed before the error is rethrown.
        if (configFile.exists()) {
            FileWriter fileWriter = null;
            try {
                Document configuration = null;
                configuration = XMLUtil.getDocument(configXml);
                fileWriter = new FileWriter(configFile);
                XMLUtil.write(fileWriter, configuration);
                fileWriter.close();
            } catch (Exception ex) {
                if (null != fileWriter) {
                    try {
                        fileWriter.close();
                    } catch (Throwable t) {
                    }
                }
                throw ex;
            }
        }
    }

    /**
     * Calls read() and then returns the service config XML (i.e. configXML)
     * 
     * @return
     * @throws Exception
     */
    public String getConfigXml() throws Exception {
        // Reads again on every call, so changes made to configXml but not yet saved are replaced
        // by the stored copy.
        read();
        return configXml;
    }

    public void readFromFileSystem() throws Exception {
        if (null == configFileAbsolutePath) {
            throw new RuntimeException("Invalid file Name ...");
        }
        StringBuffer serviceXML = null;
        File configFile = new File(configFileAbsolutePath);
        // A file that no longer exists leaves configXml unchanged without error, while an empty or
        // whitespace-only file throws.
        if (configFile.exists()) {
            try {
                serviceXML = FileUtil.readFile(configFile);
                if (null == serviceXML || serviceXML.toString().trim().equals(""))
                    throw new Exception("Content of configuration file is empty");

            } catch (IOException e) {
                throw e;
            }
            this.configXml = serviceXML.toString();
        }
    }

}
