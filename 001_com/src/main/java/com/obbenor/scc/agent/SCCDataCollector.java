/*
 * Builds a diagnostic zip archive of an installation and, in admin-center mode, exports and
 * reimports a fixed set of database tables as XML. generateArchiveFile opens a zip one level above
 * the working directory. A chain of add helpers then writes folders, generated text and logs into
 * it through the shared zos field, and records each entry and each failure in the log buffer,
 * which is written last as datacollector.log. Most helpers catch Throwable and log it, so one
 * unreadable file does not stop the archive. generateXML turns each table in tableToExport into a
 * DOM that is zipped and kept in tableDocuments, while xmlToTable parses such XML files back,
 * checks table and column names against the database, batch-inserts the rows and moves each
 * imported file aside.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.export.ExportUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.file.IFile;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SCCDataCollector {
    
    /**
     * Prefix of the subfolder that xmlToTable moves imported files into; a millisecond timestamp
     * and a slash follow it.
     */
    private static final String IMPORTED = "imported_";

    static final Logger logger;

    /**
     * Holds two spaces before the table name, so a generated statement reads "insert into
     * DEPLOYMENT_JOB (...".
     */
    private static final String INSERT_INTO = "insert into  ";

    private static final String XML = ".xml";

    private static final String EMPTY_STRING = "";

    /**
     * Row elements are named by appending a 1-based index to this prefix, giving row1, row2 and so
     * on.
     */
    private static final String ROW2 = "row";

    private static final String LENGTH = "Length";

    private static final String TABLE_DATA = "TableData";

    /**
     * Columns whose type name equals this or IMAGE, ignoring case, are written as Base64 on export
     * and decoded back to bytes on import.
     */
    private static final String BLOB = "blob";

    private static final String IMAGE = "image";

    private static final String COLUMN_TYPE = "ColumnType";

    private static final String COLUMN_NAME = "ColumnName";

    /**
     * Structure elements are named by appending the 1-based column index, giving Column1, Column2
     * and so on.
     */
    private static final String COLUMN = "Column";

    private static final String TABLE_STRUCTURE = "TableStructure";

    private static final String TABLE_NAME = "TableName";

    private static final String SELECT_FROM = "select * from ";    

    private static final String TABLE = "Table";

    private static final String FILE_SEPARATOR = "/";

    /**
     * Text accumulated over one run: each added entry, each excluded entry and each error with its
     * stack trace. It is zipped as datacollector.log after every other entry, so it covers all of
     * them.
     */
    private StringBuilder log = new StringBuilder();

    private static final String LINE_SEPARATOR;

    private static final String TOOL_NAME = "IBM Control Center Data Collector";
    
    private static final String TOOL_VERSION;
    
    private static final String INSTALL_DIRECTORY = "../";

    private static final String LOG_PATH = INSTALL_DIRECTORY + "log/";

    private static final String COGNOS_LOG_PATH = INSTALL_DIRECTORY + "Cognos/logs/";

    private static final String COGNOS_LOG_PATH2 = INSTALL_DIRECTORY + "Cognos/wlp/usr/servers/cognosserver/logs/";

    /**
     * Fixed once at class load as CCdata, the current milliseconds and .zip, so repeated calls to
     * generateArchiveFile in one JVM reuse the same file name.
     */
    private static final String ARCHIVE_NAME;

    /**
     * Working folder for table XML: generateXML writes and deletes files here, and xmlToTable
     * reads from here and creates its imported_ subfolders here.
     */
    private static final String ADMIN_TABLE_PATH = "../conf/databaseTables/";

    /**
     * Opened by generateArchiveFile and also read by generateXML and addWildCardFile, so those two
     * only work while an archive is open.
     */
    public FileOutputStream fos;

    public ZipOutputStream zos;

    private static final String SCC_TAXONOMY_CODE = "SCC4Q96";

    private static final String DC_BUFFER_SIZE_PROPERTY = "DC_BUFFER_SIZE";

    private static final int DEFAULT_DC_BUFFER_SIZE = 100000000; // 100MB

    /**
     * Size of the byte array that each addFile(File) call allocates, so every copied file costs
     * one buffer of this size regardless of the file's own length.
     */
    private static int DC_BUFFER_SIZE;

    private static final String APPLICATION_PROPERTIES_PATH = INSTALL_DIRECTORY + "web/conf/";

    // list of tables that needs to be exported and imported for administrative center
    static String[] tableToExport = new String[] {"DEPLOYMENT_JOB","DEPLOYMENT_JOB_SERVER","DEPLOYMENT_LOG","DEPLOYMENT_PACKAGE","CD_LICENSE_DATA"};

    // list to save table to xml document object 
    static LinkedList<Document> tableDocuments = new LinkedList<Document>();

    // This call needs to happen ASAP before any logging happens.
    static {
        // Both system properties are set before LogManager.getLogger runs in the last statement of
        // this block; the timezone value is the default zone's ID, such as Europe/Paris.
        System.setProperty("current.time", Long.toString(System.currentTimeMillis()));

        Calendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();

        System.setProperty("log.timezone", timeZone.getID() + "");
        logger = LogManager.getLogger(SCCDataCollector.class);
    }

    static {
        LINE_SEPARATOR = System.getProperty( "line.separator" );
        TOOL_VERSION = Version.getVersion();
    }
    
    static {
        // Evaluated once, so the archive name carries the class-load time rather than the time
        // generateArchiveFile starts.
        ARCHIVE_NAME = "CCdata" + System.currentTimeMillis() + ".zip";
    }

    static {
        // The property name and the 100MB constant are handed to Util.getIntPropertyValue, whose
        // result becomes the copy buffer size.
        DC_BUFFER_SIZE = Util.getIntPropertyValue(DC_BUFFER_SIZE_PROPERTY, DEFAULT_DC_BUFFER_SIZE);
    }

    SCCDataCollector() {
    }
    
    
    // main method which is called by user
    public void generateArchiveFile() throws Exception, AclException {
 
        // Deletes leftover table XML files from an earlier run before any are regenerated, so a
        // stale export cannot reach the new archive.
        if (SCCAgentContext.isAdminCenter()) {
            for (String currentTableName : SCCDataCollector.tableToExport) {
                File file = new File(ADMIN_TABLE_PATH + currentTableName + XML);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        
        System.out.println(TOOL_NAME + " " + TOOL_VERSION + " beginning...");
        System.out.println( "DC_BUFFER_SIZE = " + DC_BUFFER_SIZE );
        appendPlusLineSeparator(log, new StringBuilder().append(new Date()).append(" ").append(TOOL_NAME).append(" ").append(TOOL_VERSION).append(" beginning...").toString());

        ConfigMgr configMgr = ConfigMgr.getInstance();

        // Runs before the zip file is created, so a failure here leaves no partial archive behind.
        configMgr.checkVerifyUserKey();

        // Resolves to the parent of the working directory, which is the same folder
        // INSTALL_DIRECTORY names; the closing message prints its canonical form.
        String filePathName = System.getProperty("user.dir") + FILE_SEPARATOR + ".." + FILE_SEPARATOR + ARCHIVE_NAME;

        // Replace File.Separator for Windows platform.
        filePathName = filePathName.replace('\\', '/');

        // Failures opening the output are not caught here and propagate to the caller, unlike
        // failures in the add helpers below.
        fos = new FileOutputStream(filePathName);
        zos = new ZipOutputStream(fos);

        addString(zos, getCollectionEnvironmentXML(), "autopdzip/" + "autopd" + FILE_SEPARATOR, "autopd-collection-environment-v2.xml");

        addFile(zos, INSTALL_DIRECTORY, "autopdzip/autopd/IBM/", "bin");

        // ExportUtil.export returns an IFile; only its parent folder is used, and it is zipped
        // under the entry name conf.
        IFile confDir = ExportUtil.export();
	    
        addFile(zos, INSTALL_DIRECTORY + confDir.getParent() + FILE_SEPARATOR, "autopdzip/autopd/IBM/", "conf");

        addFile(zos, INSTALL_DIRECTORY, "autopdzip/autopd/IBM/", "lib/sterling");

        // add the contents of the log folder including the most recent old archived logs
        addLogFolderContents(zos);

        // The stamp goes one level above the IBM/ folder that holds the other collected files.
        addPMRStampInfo(zos);

        addDBInfo(zos);

        addString(zos, JREUtil.getJavaPropertiesOnePerLine(), "autopdzip/autopd/IBM/", "javaProperties.info");

        // Only one branch runs. The normal install adds its install log, the COGNOS_LOG_PATH
        // folders and the web server logs; admin center adds the table XML, the Director install
        // logs and application.properties.
        if(!SCCAgentContext.isAdminCenter()) {
            addFile(zos, INSTALL_DIRECTORY, "autopdzip/autopd/IBM/", "IBM_Control_Center_v6.1_Install.log");
            // add the Cognos logs including the most recent archived Cognos log if Cognos is present
            addCognosInformation(zos);
            addFile(zos, INSTALL_DIRECTORY + "web" + FILE_SEPARATOR + "wlp" + FILE_SEPARATOR + "usr" + FILE_SEPARATOR + "servers" + FILE_SEPARATOR + "defaultServer" + FILE_SEPARATOR,"autopdzip/autopd/IBM/" + "web" + FILE_SEPARATOR + "wlp" + FILE_SEPARATOR + "usr" + FILE_SEPARATOR + "servers" + FILE_SEPARATOR + "defaultServer" + FILE_SEPARATOR,"logs");
        }else {
            // Needs zos to be open already, because generateXML zips each table file as soon as it
            // is written.
            createXmlFilesFromTable();
            addWildCardFile(INSTALL_DIRECTORY, "autopdzip/autopd/IBM/", "IBM_Control_Center_Director_Install");
            // add application properties file
            addFile(zos, APPLICATION_PROPERTIES_PATH, "autopdzip/autopd/IBM/" + "web" + FILE_SEPARATOR + "conf" + FILE_SEPARATOR,"application.properties");
        }

        // Added last so the log lists every entry and error from the steps above; anything logged
        // after this point is not archived.
        addString(zos, log.toString(), "autopdzip/autopd/IBM/", "datacollector.log");
        

        // The zip stream is closed before the file stream so the zip's central directory is
        // written out first.
        zos.close();
        fos.close();

        System.out.println(TOOL_NAME + " " + TOOL_VERSION + " complete.");

        System.out.println("Upload " + new File(INSTALL_DIRECTORY).getCanonicalPath() + FILE_SEPARATOR + ARCHIVE_NAME + " to ECUREP.");
    }

    // The Cognos logs, including the most recent archived Cognos log
    private void addCognosInformation(ZipOutputStream zos) {
        try {
            File f = new File(COGNOS_LOG_PATH);
            File[] logFiles = f.listFiles();
            File backupLogDir = null;
            // Starts at zero so any subfolder with a positive modification time can win. Because
            // the comparison is strict, the first one listed wins a tie.
            long backupDirTime = 0;
            if(logFiles != null) {
                for (File ff : logFiles) {
                    // Plain files are zipped at once; only subfolders whose names begin with logs
                    // are candidates for the single newest backup folder.
                    if (ff.isFile()) {
                        // Save the current Cognos log files
                        addFile(zos, COGNOS_LOG_PATH, "autopdzip/autopd/IBM/Cognos/logs/", ff.getName());
                    } else if (ff.isDirectory() && ff.getName().startsWith("logs") && ff.lastModified() > backupDirTime) {
                        // markup the most recently backed up directory of Cognos log files
                        backupDirTime = ff.lastModified();
                        backupLogDir = ff;
                    }
                }

                // Add the most recent of the backup directories of Cognos log files
                if (backupLogDir != null) {
                    // Goes through the path-based addFile, which recurses, so the whole chosen
                    // backup folder is copied and older backup folders are left out.
                    addFile(zos, COGNOS_LOG_PATH, "autopdzip/autopd/IBM/Cognos/logs/", backupLogDir.getName());
                }
            }
        } catch (Throwable e) {
            addErrorToLog(e, COGNOS_LOG_PATH) ;
        }

        try {
            File f2 = new File(COGNOS_LOG_PATH2);
            File[] logFiles = f2.listFiles();
            // listFiles returns null when COGNOS_LOG_PATH2 is absent, so that case just adds
            // nothing; only top-level files are taken and subfolders are skipped.
            if(logFiles != null) {
                for (File ff : logFiles) {
                    if (ff.isFile()) {
                        // Save the current Cognos log files
                        addFile(zos, COGNOS_LOG_PATH2, "autopdzip/autopd/IBM/Cognos/wlp/usr/servers/cognosserver/logs/", ff.getName());
                    }
                }
            }
        } catch (Throwable e) {
            addErrorToLog(e, COGNOS_LOG_PATH2) ;
        }

        try {
            addFile(zos, "../Cognos/configuration/", "autopdzip/autopd/IBM/Cognos/configuration/", "cogstartup.xml");
        } catch (Throwable e) {
            addErrorToLog(e, "Cognos/configuration/cogstartup.xml") ;
        }
        try {
            addFile(zos, "../Cognos/configuration/", "autopdzip/autopd/IBM/Cognos/configuration/", "cogstartup_SCC_Template.tmp");
        } catch (Throwable e) {
            addErrorToLog(e, "Cognos/configuration/cogstartup_SCC_Template.tmp") ;
        }
        try {
            addFile(zos, "../Cognos/", "autopdzip/autopd/IBM/Cognos/", "cmplst.txt");
        } catch (Throwable e) {
            addErrorToLog(e, "Cognos/cmplst.txt") ;
        }
    }

    /**
     * Builds the XML by plain string concatenation, one attribute per line with the platform line
     * separator; the constants are inserted without any escaping.
     */
    private String getCollectionEnvironmentXML() {
        StringBuilder sb = new StringBuilder();
        appendPlusLineSeparator(sb, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        appendPlusLineSeparator(sb, "<collectionEnvironmentInfo");
        appendPlusLineSeparator(sb, "  pluginTaxonomyId=\"" + SCC_TAXONOMY_CODE + "\"");
        appendPlusLineSeparator(sb, "  toolName=\"" + TOOL_NAME + "\"");
        appendPlusLineSeparator(sb, "  toolVersion=\"" + TOOL_VERSION + "\"");
        appendPlusLineSeparator(sb, "  xmlns=\"http://www.ibm.com/autopd/collectionEnvironment\"");
        appendPlusLineSeparator(sb, "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        appendPlusLineSeparator(sb, "  xsi:schemaLocation=\"http://www.ibm.com/autopd/collectionEnvironment ../autoPD-collection-env.xsd \">");
        appendPlusLineSeparator(sb, "</collectionEnvironmentInfo>");
        return sb.toString();
    }

    /**
     * Collects the time, the full product version and a set of JVM system properties, one name:
     * value line each; an unset property prints as null.
     */
    private void addPMRStampInfo(ZipOutputStream zos) throws IOException {
        StringBuilder sb = new StringBuilder();
        appendPlusLineSeparator(sb, "Date time: " + new Date().toString());
        appendPlusLineSeparator(sb, "SCC Version: " + Version.getFullVersion());
        appendPlusLineSeparator(sb, "java.vendor.url: " + System.getProperty("java.vendor.url"));
        appendPlusLineSeparator(sb, "user.home: " + System.getProperty("user.home"));
        appendPlusLineSeparator(sb, "java.class.version: " + System.getProperty("java.class.version"));
        appendPlusLineSeparator(sb, "os.version: " + System.getProperty("os.version"));
        appendPlusLineSeparator(sb, "java.vendor: " + System.getProperty("java.vendor"));
        appendPlusLineSeparator(sb, "user.dir: " + System.getProperty("user.dir"));
        appendPlusLineSeparator(sb, "user.timezone: " + System.getProperty("user.timezone"));
        appendPlusLineSeparator(sb, "path.separator: " + System.getProperty("path.separator"));
        appendPlusLineSeparator(sb, "os.name: " + System.getProperty("os.name"));
        appendPlusLineSeparator(sb, "os.arch: " + System.getProperty("os.arch"));
        appendPlusLineSeparator(sb, "user.name: " + System.getProperty("user.name"));
        appendPlusLineSeparator(sb, "java.version: " + System.getProperty("java.version"));
        appendPlusLineSeparator(sb, "java.home: " + System.getProperty("java.home"));

        addString(zos, sb.toString(), "autopdzip/autopd/", "pmrstamp.info");
    }

    private void addDBInfo(ZipOutputStream zos) {
        try {
            // Any Throwable from building the checker or querying it, such as an unreachable
            // database, is logged and the archive goes on without DB.info.
            DBChecker dbc = new DBChecker(JDBCService.getInstance());
            addString(zos, dbc.getDBInfo().toString(), "autopdzip/autopd/IBM/", "DB.info");
        } catch (Throwable e) {
            addErrorToLog(e, "autopdzip/autopd/IBM/DB.info");
        }
    }

    /**
     * Zips every plain file in the log folder plus only the most recently modified subfolder,
     * since older subfolders are taken to be older archived logs.
     */
    private void addLogFolderContents(ZipOutputStream zos) {
        try {
            File f = new File(INSTALL_DIRECTORY + "log");
            File[] logFiles = f.listFiles();
            File backupLogDir = null;
            long backupDirTime = 0;
            // If the log folder is missing, listFiles returns null and this loop throws; the catch
            // below records it and nothing from the folder is added.
            for (File ff : logFiles) {
                if (ff.isFile()) {
                    // Save the current files
                    addFile(zos, LOG_PATH, "autopdzip/autopd/IBM/log/", ff.getName());
                } else if (ff.isDirectory() && ff.lastModified() > backupDirTime) {
                    // markup the most recently backed up directory of log files
                    backupDirTime = ff.lastModified();
                    backupLogDir = ff;
                }
            }

            // Add the most recent of the backup directories of log files
            if (backupLogDir != null) {
                // Uses the recursive path-based addFile, so every file in the chosen backup folder
                // is included under autopdzip/autopd/IBM/log/.
                addFile(zos, LOG_PATH, "autopdzip/autopd/IBM/log/", backupLogDir.getName());
            }
        } catch (Throwable e) {
            addErrorToLog(e, INSTALL_DIRECTORY + "log");
        }
        
    }

    /**
     * Resolves filePath plus fileName. A folder is walked recursively, with fileName appended to
     * both the disk path and the zip path, so the tree is mirrored under zipPath. For example,
     * "../" and "bin" map ../bin/x.sh to autopdzip/autopd/IBM/bin/x.sh.
     */
    private void addFile(ZipOutputStream zos, String filePath, String zipPath, String fileName) {
        try {
            File f = new File(filePath + fileName);
            if (f.isDirectory()) {
                File[] logFiles = f.listFiles();
                // A folder that cannot be listed gives a null array here; the exception is caught
                // below and logged against that folder.
                for (File ff : logFiles) {
                    addFile(zos, filePath + fileName + FILE_SEPARATOR, zipPath + fileName + FILE_SEPARATOR, ff.getName());
                }
            } else if(fileName.equals(RootPassMgr.USER_PASS_DIGEST_FILE) ||
                    fileName.equals(RootPassMgr.USER_PASS_ENCRYPTED_FILE) ||
                    fileName.equals(RootPassMgr.USER_KEY_DIGEST_FILE)) {
                // Do nothing
            } else {
                // A path that does not exist is neither a folder nor skipped, so it reaches the
                // File overload, whose open fails and is logged as an error.
                addFile(zos, f, zipPath, fileName);
            }
        } catch (Throwable e) {
            addErrorToLog(e, filePath + fileName);
        }
    }

    /**
     * Writes an in-memory string as one zip entry named dirName plus fileName, encoded as UTF-8;
     * dirName must already end in a slash.
     */
    private void addString(ZipOutputStream zos, String data, String dirName, String fileName) {
        String entryName = dirName + fileName;
        try {
            addToLog(entryName);
            ZipEntry zipEntry = new ZipEntry(entryName);
            zos.putNextEntry(zipEntry);
            zos.write(data.getBytes("UTF-8"));
            zos.closeEntry();
        } catch (Throwable e) {
            addErrorToLog(e, entryName);
        }
    }

    /**
     * Copies one file into a new zip entry unless isExcludedFile matches, in which case it is
     * logged as Not Adding and nothing is written. On any failure the error is logged and the
     * entry may be left open.
     */
    public void addFile(ZipOutputStream zos, File file, String dirName, String fileName) {
        String entryName = dirName + fileName;
        try {
            if (isExcludedFile(fileName)) {
                addToLog(entryName, true);
                return;
            }
            addToLog(entryName);

            FileInputStream fis = new FileInputStream(file);
            ZipEntry zipEntry = new ZipEntry(entryName);
            zos.putNextEntry(zipEntry);
            int length;
            byte[] bytes = new byte[DC_BUFFER_SIZE]; // set buffer size to DC_BUFFER_SIZE(default value 100MB)
            // read returns -1 at end of file, which ends the loop; each chunk of up to
            // DC_BUFFER_SIZE bytes is written to the current entry.
            while ((length = fis.read(bytes)) >= 0) {
                zos.write(bytes, 0, length);
            }

            zos.closeEntry();
            fis.close();
        } catch (Throwable e) {
            addErrorToLog(e, entryName);
        }
    }

    /**
     * Matches on the lower-cased name, so both Heapdump.1.PHD and javacore.1234.txt are excluded.
     * A name must have the prefix and the suffix of the same pair, so core.1.txt is kept.
     */
    private static boolean isExcludedFile(String fileName) {
        fileName = fileName.toLowerCase();
        return (fileName.startsWith("heapdump.") && fileName.endsWith(".phd")) || (fileName.startsWith("core.") && fileName.endsWith(".dmp")) || (fileName.startsWith("snap.") && fileName.endsWith(".trc")) || (fileName.startsWith("javacore.") && fileName.endsWith(".txt"));
    }

    private static void appendPlusLineSeparator(StringBuilder sb, String data) {
        sb.append(data).append(LINE_SEPARATOR);
    }

    /**
     * Reports a failure three ways: the message on standard output, the stack trace on standard
     * error, and both in the log buffer so they end up in datacollector.log.
     */
    private void addErrorToLog(Throwable e, String adding) {
        String msg = "Error adding: " + adding;

        System.out.println(msg);

        e.printStackTrace();

        appendPlusLineSeparator(log, msg);

        // The stack trace is captured in memory as text because the log buffer only holds strings.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        appendPlusLineSeparator(log, baos.toString());
    }

    private void addToLog(String adding) {
        addToLog(adding, false);
    }

    /**
     * Prints the message with a timestamp to the console, but the copy kept in the log buffer has
     * no timestamp.
     */
    private void addToLog(String adding, boolean excluded) {
        String msg = (excluded ? "Not Adding: " : "Adding: ") + adding;

        System.out.println(new Date() + " " + msg);

        appendPlusLineSeparator(log, msg);
    }

    /**
     * Verifies the user key and starts the Tenx runtime with an SCCConnectionManager before
     * collecting. tearDown runs in finally even when collection throws, and the explicit exit is
     * reached only on success.
     */
    public static void main(String[] args) throws Exception, AclException {
        ConfigMgr.getInstance().checkVerifyUserKey();
        TenxRuntime.setConnectionManager(new SCCConnectionManager());
        Tenx.setUp();
        try {

        SCCDataCollector c = new SCCDataCollector();
        c.generateArchiveFile();
        } finally {
            Tenx.tearDown();
        }

        System.exit(0);
    }

    /**
     * To add file which has prefix as fileName select all files in the directory which begin with filePath and then filter by prefix fileName 
     */
    void addWildCardFile(String filePath, String zipPath, String fileName) {
        try {
            final File fileDir = new File(filePath);
            // When filePath is not a folder nothing is added and nothing is logged.
            if (fileDir.isDirectory()) {
                File[] logFiles = fileDir.listFiles();
                for (File ff : logFiles) {
                    if (ff.getName().startsWith(fileName)) {
                        addFile(zos, filePath, zipPath, ff.getName());
                    }
                }
            }
        } catch (Throwable e) {
            addErrorToLog(e, filePath + fileName);
        }
    }

    /**
     * for all tables seleted we get table data in in xml document object end add it to the zos zip stream
     * @throws IOException
     */
    private void createXmlFilesFromTable() throws IOException {
        for (String table : SCCDataCollector.tableToExport) {
            Document doc = null;
            try {
                doc = generateXML(table);
                tableDocuments.add(doc);
            } catch (TransformerException | ParserConfigurationException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * fetch table data from table and safe into xml documnet 
     * @param currentTableName
     * @return
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public Document generateXML(String currentTableName) throws TransformerException, ParserConfigurationException, IOException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        DOMSource domSource = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;

        // root elements
        builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();

        Element mainRootXML = doc.createElement(TABLE);
        doc.appendChild(mainRootXML);
        try {
            con = ConnectionManager.getInstance().getConnection();
            // The table name is joined straight into the SQL; all callers shown pass names from
            // tableToExport.
            pstmt = con.prepareStatement(SELECT_FROM + currentTableName);
            rs = pstmt.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData();
            int colCount = rsmd.getColumnCount();

            Element tableName = doc.createElement(TABLE_NAME);
            tableName.appendChild(doc.createTextNode(currentTableName));
            mainRootXML.appendChild(tableName);
            Element structure = doc.createElement(TABLE_STRUCTURE);
            mainRootXML.appendChild(structure);
            Element col = null;

            /*** Create node for table structure: name, type and length of each column ***/
            for (int i = 1; i <= colCount; i++) {
                col = doc.createElement(COLUMN + i);
                // A DOM node has only one parent, so appending it here and then to structure below
                // moves it, and each ColumnN ends up only under TableStructure. Rows are handled
                // the same way.
                mainRootXML.appendChild(col);
                Element columnNode = doc.createElement(COLUMN_NAME);
                columnNode.appendChild(doc.createTextNode(rsmd.getColumnName(i)));
                col.appendChild(columnNode);
                Element typeNode = doc.createElement(COLUMN_TYPE);
                typeNode.appendChild(doc.createTextNode(String.valueOf(rsmd.getColumnTypeName(i))));
                col.appendChild(typeNode);
                Element lengthNode = doc.createElement(LENGTH);
                // The precision reported by the driver is stored as the column's Length.
                lengthNode.appendChild(doc.createTextNode(String.valueOf(rsmd.getPrecision(i))));
                col.appendChild(lengthNode);
                structure.appendChild(col);
            }
            Element tableDataList = doc.createElement(TABLE_DATA);
            mainRootXML.appendChild(tableDataList);

            // create rows for table Data 
            Element row = null;
            // l counts rows from zero, so element names start at row1; each cell element is named
            // after its column and holds text.
            for (int l = 0; rs.next(); l++) {
                row = doc.createElement(ROW2 + (l + 1));
                mainRootXML.appendChild(row);
                for (int z = 1; z <= colCount; z++) {
                    String columnName = rsmd.getColumnName(z);
                    String columntype = rsmd.getColumnTypeName(z);
                    Element node6 = doc.createElement(columnName);
                    // Binary columns are Base64-encoded because raw bytes cannot sit in a text
                    // node; SQL null in any column becomes empty text.
                    if (columntype.equalsIgnoreCase(IMAGE) || columntype.equalsIgnoreCase(BLOB)) {
                        // blob data is stored as base64 encoded rather than just bytes
                        byte[] value = rs.getBytes(z);
                        node6.appendChild(doc.createTextNode(value != null ? Base64.getEncoder().encodeToString(value) : EMPTY_STRING));
                    } else {
                        Object value = rs.getObject(z);
                        node6.appendChild(doc.createTextNode(value != null ? value.toString() : EMPTY_STRING));
                    }
                    row.appendChild(node6);
                }
                tableDataList.appendChild(row);
            }

            // Save table structure in xml format
            domSource = new DOMSource(doc);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // With indentation on, whitespace text nodes appear between the elements when the file
            // is parsed again, and xmlToTable's halving of child-node counts relies on this.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            // The file only has to live long enough to be zipped below, after which it is deleted.
            try (FileWriter writer = new FileWriter(new File(ADMIN_TABLE_PATH + currentTableName + XML))) {
                StreamResult sr = new StreamResult(writer);
                transformer.transform(domSource, sr);
            }
            
        } catch (SQLException sqlExp) {
            logger.error("SQLExcp:" + sqlExp.toString());
        } catch (FileNotFoundException fileNotfoundExp) {
            logger.error("fileNotfoundExp :" + fileNotfoundExp);
        } finally {
            // Each resource is closed only if it was opened, in reverse order of opening; a
            // failure while closing is printed and the later closes are skipped.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
                if (con != null) {
                    con.close();
                    con = null;
                }
            } catch (SQLException expSQL) {
                System.out.println(expSQL.toString());
            }
        }
        // Runs whether or not the query succeeded; the entry lands under conf/databaseTables/ in
        // the archive.
        addFile(zos, ADMIN_TABLE_PATH, "autopdzip/autopd/IBM/" + "conf" + FILE_SEPARATOR + "databaseTables" + FILE_SEPARATOR, currentTableName + XML);
        File file = new File(ADMIN_TABLE_PATH + currentTableName + XML);
        if (file.exists()) {
            file.delete();
        }
        return doc;
    }

    /**
     * Imports every .xml or .XML file in ADMIN_TABLE_PATH. Each file's table must map to a name in
     * tableToExport and every listed column must exist in that table; otherwise the file is
     * logged, left in place and skipped. Rows are batch-inserted, and the file is then moved to
     * one imported_ subfolder shared by the whole call. The first SQL, parse or IO error ends the
     * whole call.
     */
    public void xmlToTable() throws SQLException {
        
        try {
            File folder = new File(ADMIN_TABLE_PATH);
            // Computed once per call, so every file imported in this run goes to the same
            // imported_ folder.
            String importedFolderName = ADMIN_TABLE_PATH+IMPORTED+System.currentTimeMillis()+ FILE_SEPARATOR;
            File[] listOfFiles = folder.listFiles();
            if (null != listOfFiles) {
                for (int localFile = 0; localFile < listOfFiles.length; localFile++) {
                    String filename = listOfFiles[localFile].getName();
                    // Only the all-lower or all-upper extension matches, so a file named a.Xml is
                    // ignored.
                    if (filename.endsWith(XML) || filename.endsWith(XML.toUpperCase())) {
                        File stocks = new File(folder.getAbsoluteFile() + FILE_SEPARATOR + filename);

                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        // the exported files carry no DOCTYPE, so external entities are never needed
                        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(stocks);

                        doc.getDocumentElement().normalize();

                        Document currentDoc = doc;
                        // Maps the name case-insensitively to the constant in tableToExport, so
                        // only those fixed names are joined into the SQL text.
                        String importTableName = getExportedTableName(currentDoc.getElementsByTagName(TABLE_NAME).item(0).getTextContent());
                        if (importTableName == null) {
                            logger.error("Table in " + filename + " is not one of the exported tables");
                            continue;
                        }
                        Connection con = ConnectionManager.getInstance().getConnection();
                        PreparedStatement prepStmt = null;
                        try {
                        StringBuffer dml = new StringBuffer(INSERT_INTO + importTableName + " (");

                        NodeList tableStructure = currentDoc.getElementsByTagName(TABLE_STRUCTURE);
                        // Counts child nodes, not elements. With the indented layout there are
                        // 2n+1 of them, a whitespace node around each ColumnN, so 3 columns give 7
                        // and 7/2 = 3.
                        int no_of_columns = tableStructure.item(0).getChildNodes().getLength();

                        // Every column name from the file must be in the live table's upper-cased
                        // column set before it may go into the statement text; the first unknown
                        // one rejects the whole file.
                        Set<String> tableColumns = getColumnNames(con, importTableName);
                        boolean knownColumns = true;
                        for (int i = 0; i < no_of_columns / 2; i++) {
                            String columnName = currentDoc.getElementsByTagName(COLUMN_NAME).item(i).getTextContent();
                            if (!tableColumns.contains(columnName.toUpperCase(Locale.ROOT))) {
                                knownColumns = false;
                                break;
                            }
                            dml.append(columnName + ",");
                        }
                        if (!knownColumns) {
                            logger.error("Column in " + filename + " is not a column of table " + importTableName);
                            con.close();
                            continue;
                        }

                        // Replaces the trailing comma. With columns A and B, the text "(A,B,"
                        // becomes "(A,B) values(", and the placeholder loop and the final replace
                        // then give "?,?)".
                        dml = dml.replace(dml.length() - 1, dml.length(), ") values(");

                        for (int k = 0; k < no_of_columns / 2; k++) {
                            dml.append("?,");
                        }

                        dml = dml.replace(dml.length() - 1, dml.length(), ")");

                        NodeList tableData = currentDoc.getElementsByTagName(TABLE_DATA);
                        // Uses the same 2n+1 child-node count as the structure, so tdlen/2 is the
                        // number of rowN elements.
                        int tdlen = tableData.item(0).getChildNodes().getLength();

                        prepStmt = con.prepareStatement(dml.toString());
                        String colName = EMPTY_STRING;
                        for (int i = 0; i < tdlen / 2; i++) {
                            for (int j = 0; j < tableStructure.item(0).getChildNodes().getLength() / 2; j++) {
                                // getElementsByTagName returns matches in document order, so the
                                // i-th element named after a column is that column's value in row
                                // i.
                                colName = currentDoc.getElementsByTagName(COLUMN_NAME).item(j).getTextContent();
                                String type = currentDoc.getElementsByTagName(COLUMN_TYPE).item(j).getTextContent();
                                if (!type.equalsIgnoreCase(IMAGE) && !type.equalsIgnoreCase(BLOB)) {
                                    // Empty text, which is how the export writes SQL null, is
                                    // bound as a null string; every non-binary value is bound as a
                                    // string.
                                    if (StringUtils.isEmpty(currentDoc.getElementsByTagName(colName).item(i).getTextContent()))
                                        prepStmt.setString(j + 1, null);
                                    else
                                        prepStmt.setString(j + 1, currentDoc.getElementsByTagName(colName).item(i).getTextContent());
                                } else {
                                    prepStmt.setBytes(j + 1, Base64.getDecoder().decode(currentDoc.getElementsByTagName(colName).item(i).getTextContent().getBytes(StandardCharsets.UTF_8)));
                                }
                            }
                            prepStmt.addBatch();
                        }
                        // numUpdates has one entry per batched row, so its length is the row count
                        // logged below.
                        int[] numUpdates = prepStmt.executeBatch();
                        logger.info(numUpdates.length + " records Inserted in table " + doc.getElementsByTagName(TABLE_NAME).item(0).getTextContent());
                        // Moving the file only after the batch succeeds means a failed import
                        // leaves the file in place for another attempt.
                        relocateImportedFiles(ADMIN_TABLE_PATH, filename, importedFolderName, filename);                     
                        } finally {
                            if (prepStmt != null) {
                                prepStmt.close();
                            }
                            con.close();
                        }
                    }
                }
            }
        } catch (SQLException | ParserConfigurationException | SAXException | IOException sqlExp) {
            logger.error("SQLExcp:" + sqlExp.toString());
        } 

    }

    /**
     * Compares case-insensitively and returns the canonical constant, so deployment_job yields
     * DEPLOYMENT_JOB; any other name yields null.
     */
    private static String getExportedTableName(String name) {
        for (String table : tableToExport) {
            if (table.equalsIgnoreCase(name)) {
                return table;
            }
        }
        return null;
    }

    private static Set<String> getColumnNames(Connection con, String tableName) throws SQLException {
        Set<String> names = new HashSet<String>();
        // The where 1=0 clause returns no rows but still gives the column metadata. Names are
        // upper-cased with Locale.ROOT so the result does not depend on the default locale.
        try (PreparedStatement ps = con.prepareStatement(SELECT_FROM + tableName + " where 1=0");
                ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                names.add(md.getColumnName(i).toUpperCase(Locale.ROOT));
            }
        }
        return names;
    }
    
    /**
     * Relocate(copy+delete) files from source location to destination location for imported files.
     * @param src
     * @param srcFileName
     * @param dest
     * @param distFileName
     * @throws IOException
     */
    public static void relocateImportedFiles(String src, String srcFileName, String dest, String distFileName) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            // if destination directory does not exists then create it.
            File distFile = new File(dest);
            // mkdir creates only the last folder level, which works here because the parent is the
            // folder the files were read from.
            if(!distFile.exists()) {
                distFile.mkdir();
            }
            
            is = new FileInputStream(src + srcFileName);
            os = new FileOutputStream(dest + distFileName);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buf)) > 0) {
                os.write(buf, 0, bytesRead);
            }
            is.close();
            os.close();
            
            File file = new File(src + srcFileName);
            if (file.exists()) {
                logger.info("deleting file ::   " + file.toPath());
                Files.deleteIfExists(file.toPath());
            }
            
        } catch (Exception ex) {
            logger.error("unable to copy file from location to imported location " + ex);
        }finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

}
