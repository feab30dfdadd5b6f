package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.common.CommonAttributes;
import com.cybetra.ceuadmin.common.CommonUtils;
import com.cybetra.ceuadmin.common.ErrorMsgMap;
import com.cybetra.ceuadmin.common.SessionTimeout;
import com.cybetra.ceuadmin.connections.PortFinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This abstract class is the root class for all the servlets.  It
 * introduces common constants, and variables, which is shared by majority of
 * the servlets.
 * <p>
 * All Admin servlet classes should extend this class.
 * This class provides convenience routines for servicing
 * each request from the client browser.
 * <p>
 * <br>
 * <br>
 * @see         javax.servlet.http.HttpServlet
 */

abstract public class AdminServlet extends HttpServlet implements CommonAttributes {
    // The register list of commands this super class will allowed
    protected HashMap listCmds;
    /**
     * Each servlet instance loads its own copy, but the values are copied into static CommonUtils
     * fields, so the last servlet to initialize sets them for all.
     */
    protected Properties systemProperty = new Properties();
    static PortFinder portFinder;
    SessionTimeout sTimeout;
    //The hashtable to store the information about user to the corresponding session.
    public static Hashtable sessionList = new Hashtable();
    //The status in the configuration manager
    public static Hashtable CMStatusH = new Hashtable();
    // The References for the locale bundle for Internationalization
    public static Locale locale = null;
    // The Message Bundle to hold the internationl messages
    public static ResourceBundle msgBundle = null;
    // The Error Message Map
    public static ErrorMsgMap msgMap = new ErrorMsgMap();
    // System property variables.
    public static String cmuHome; 				// CMU_HOME
    public static String osName;  				// OS platform name
    public static String platform;  				// OS platform name
    public static String systemPath = null; 	// real path of the web application's download directory
    public static boolean secureFtp = false;    // secure transfers using SSH
    public static boolean extAuth = false; 		// externernal authentication
    public static boolean passEncrypt = false;	// Password encryption
    public static String userLogon; 			// User logon name  -- used by External Authentication.
    public static boolean trace = false;

    /* Forwards the request to a specified servlet or JSP page.
     *
     * @param request        the <code>HttpServletRequest</code> object that contains
     *                       the client's request
     * @param response       the <code>HttpServletResponse</code> object that contains
     *                       the servlet's response to the client
     * @param jspPage        the path of the page to forward to (can be
     *                       a JSP page)
     *
     */
    protected void forwardRequest(HttpServletRequest request, HttpServletResponse response,
                                  String jspPage) throws ServletException, IOException {
        // The path must start with "/" and is resolved against the web application root.
        RequestDispatcher rd = getServletContext().getRequestDispatcher(jspPage);
        rd.forward(request, response);
    }

    /**
     *  initialize the servlet.
     *
     * @param config    ServletConfig used to use this servlet
     *
     * @exception javax.servlet.ServletException
     */
    public void init(ServletConfig config) throws ServletException {
        // the parent's init method must get called
        super.init(config);
        String propertyPath = getInitParameter("path");
        if (propertyPath == null) {
            // the default path is the "property" directory of the web application
            propertyPath = getServletContext().getRealPath("property");
        }
        String tempProperty = getServletContext().getRealPath("download");
        // Static and shared by every servlet; each init overwrites it with the same context path.
        systemPath = tempProperty;
        AdminLogger.trace("System Path: [" + systemPath + "]");
        // Logging must be set up before anything below logs, including getSystemProperty.
        initializeLogging();
        logSystemInfo();
        // retrive the system property parameter
        getSystemProperty(propertyPath);
        initInternationalization();
        //register command method codes
        initCmds();
        String timeoutValue = getInitParameter("timeout");
        if (timeoutValue != null) {
            // A non-numeric "timeout" throws NumberFormatException here and init fails; there is
            // no fallback as there is for "logging".
            sTimeout = new SessionTimeout(Integer.parseInt(timeoutValue));
        } else {
            sTimeout = new SessionTimeout(30);
        }

        AdminLogger.log("Connect:Enterprise UNIX Administration Configurator initialization complete and ready for business.",
                        1);
    }

    // Get the property value of logging, is used to enable or disable log.
    private void initializeLogging() {
        String logging = getInitParameter("logging");
        int logLevel = 0;

        // The servlet init parameter for "logging" is only supposed to
        // be only 0 or 1.  But let's handle any non-numeric string or
        // out of range number. We just pick 0 in case of any error:
        //
        try {
            // A missing parameter gives parseInt(null), which throws NumberFormatException and so
            // falls back to 0. Example: "5" becomes 1, "-2" becomes 0, "abc" becomes 0.
            logLevel = Integer.parseInt(logging);

            if (logLevel < LOG_LVL_MIN) {
                logLevel = LOG_LVL_MIN;  // Error, default back to no logging

            } else if (logLevel > LOG_LVL_MAX) {
                logLevel = LOG_LVL_MAX;  // Error, default back to logging
            }

        } catch (NumberFormatException e) {
            logLevel = 0;  // Error, default back to no logging
        }

        // Set up the servlet logger with the log level according to
        // the servlet init parameter:
        //
        AdminLogger.setAdminLogger(this, logLevel);
    }

    // Print out the systems info, name and version number.
    protected void logSystemInfo() {
        String os_name = System.getProperty("os.name");
        String os_arch = System.getProperty("os.arch");
        String os_version = System.getProperty("os.version");

        // Arch and version are appended only when present, e.g. "Linux", "amd64", "5.4" gives
        // "Linux amd64 5.4".
        if ((os_arch != null) && (os_arch.length() > 0)) {
            os_name = os_name + " " + os_arch;
        }

        if ((os_version != null) && (os_version.length() > 0)) {
            os_name = os_name + " " + os_version;
        }

        String jvm_name = System.getProperty("java.vm.name");
        String jvm_version = System.getProperty("java.vm.version");
        String jvm_vendor = System.getProperty("java.vm.vendor");
        String java_version = System.getProperty("java.version");
        String enc = System.getProperty("file.encoding");

        AdminLogger.log("<<<Connect:Enterprise UNIX Administration Configurator " + Version.buildvers + " is starting>>>", 1);
        AdminLogger.log("<<<" + Version.buildnum + "; " + Version.buildtime + ">>>", 0);
        AdminLogger.log("Default character encoding  :     = " + enc, 1);
        AdminLogger.log("Operating System            :     = " + os_name, 1);
        AdminLogger.log("Java Version                :     = " + java_version, 1);
        AdminLogger.log("Java Virtual Machine Version:     = " + jvm_version, 1);
        AdminLogger.log("Java Virtual Machine Vendor :     = " + jvm_vendor, 1);
        AdminLogger.log("Java Virtual Machine Name   :     = " + jvm_name, 1);
    }

    // initialize the locale and message bundle
    protected void initInternationalization() throws ServletException {
        String language, country;

        // read the LOCALE parameters from the web.xml file
        //
        language = getInitParameter("language");
        country = getInitParameter("country");

        // If either value is missing or empty, both fall back, so a lone language or country is
        // ignored.
        if ((language == null) || (country == null) || language.equals("") || country.equals("")) {
            language = "en";
            country = "US";
        }

        // Get the correct Locale for Internationalization
        //
        try {
            // Case is normalized so "FR" and "ca" give fr_CA.
            locale = new Locale(language.toLowerCase(), country.toUpperCase());
        } catch (Exception e) {
            locale = new Locale("en", "US");
        }

        // Create the correct URI for the message bundle
        //
        String bundleLocation = new String("messages");

        // Retrieve the resource bundle for the locale
        // Log the information about the resource bundle to be used.
        //
        try {
            // The bundle is looked up on the class path; if none is found init fails rather than
            // running without messages.
            msgBundle = ResourceBundle.getBundle(bundleLocation, locale);
            AdminLogger.log("Loaded internationalized message bundle from " + bundleLocation+"_"+locale.toString()+".properties", 1);
        } catch (Exception e) {
            AdminLogger.log("Loading resource bundle failed: " + "country=" +
                            locale.getCountry() + " language=" + locale.getLanguage(), 0);
            throw new ServletException("Message Bundle not found.");
        }

    }

    /*
    * Get error code plus text message
    */
    public static String getBundleMessage( String key ) {
        // Result is "key - text", or "key - NO Message in the Message Bundle" when the key is not
        // found.
        return key + " - " + getBundleMessageNoErrorCode(key);

    }

    /*
    * Retrieve the correct message for the given
    * message key
    *
    * @param   key the key to the message bundle
    * @return      the correct message for this key
    */
    public static String getBundleMessageNoErrorCode( String key ) {

        String msg;

        try {
            // If called before initInternationalization, msgBundle is null; the exception is
            // caught, so callers get the fallback text instead of an error.
            msg = msgBundle.getString(key);
        } catch (Exception ex) {
            msg = "NO Message in the Message Bundle";
        }

        return msg;
    }


    // Load system.properties from the given directory and copy its settings into CommonUtils
    protected void getSystemProperty(String path) throws ServletException {

        try {
            String pathName = CommonUtils.getFileNamePath(path,
                              "system", "properties");
            AdminLogger.log("System Path: " + pathName, 1);
            // Any failure from here on, including a missing "addr" or "port" key (trim on null
            // throws), is rethrown as ServletException, so init fails and portFinder is not
            // assigned.
            FileInputStream in = new FileInputStream(pathName);
            try {
                systemProperty.load(in);
            } finally {
                in.close();
            }

            // Only addr and port are required and trimmed; the other keys may be absent and are
            // stored as null, untrimmed.
            CommonUtils.address = systemProperty.getProperty("addr").trim();
            CommonUtils.port =
                systemProperty.getProperty("port").trim();
            CommonUtils.portRange = systemProperty.getProperty("port_range");
            CommonUtils.cipher_strength = systemProperty.getProperty("cipher_strength");
            CommonUtils.root_cert_file = systemProperty.getProperty("root_cert_file");
            CommonUtils.keycert_file = systemProperty.getProperty("keycert_file");
            CommonUtils.ssl_passphrase = systemProperty.getProperty("ssl_passphrase");
            CommonUtils.security = systemProperty.getProperty("security_policy");
            AdminLogger.log("Configuration Daemon Address: " +
                            CommonUtils.address, 1);
            AdminLogger.log("Configuration Daemon " +
                            "PORT: " + CommonUtils.port, 1);
            AdminLogger.log("Configuration Client " +
                            "Port Range: " + CommonUtils.portRange, 1);
            AdminLogger.log("SSL " + 
                            "Cipher Strength: " + CommonUtils.cipher_strength, 1);
            AdminLogger.log("Root " +
                            "Certificate file: " + CommonUtils.root_cert_file, 1);
            AdminLogger.log("Key " +
                            "Certificate: " + CommonUtils.keycert_file, 1);
            AdminLogger.log("SSL Security Policy: " + CommonUtils.security, 1);

        } catch (Exception e) {
            AdminLogger.log("No system file exists", 1);
            throw new ServletException("No system file exists.");
        }

        // This runs only after the CommonUtils fields are filled, so the port finder is built from
        // the values just loaded.
        portFinder = CommonUtils.getPortFinder();

    }

    /**
     * Registers the command method names for this Servlet.
     *
     */
    abstract public void initCmds();

    /**
     * Processes a request from the client browser.
     *
     * @param req        javax.servlet.http.HttpServletRequest
     * @param res        javax.servlet.http.HttpServletResponse
     *
     */
    abstract public void processRequest(HttpServletRequest req,
                                        HttpServletResponse res) throws ServletException, IOException;

    /**
     * Processes a GET request from the client browser.
     *
     * @param req        javax.servlet.http.HttpServletRequest
     * @param res        javax.servlet.http.HttpServletResponse
     *
     */

    public void doGet(HttpServletRequest req,
                      HttpServletResponse res) throws ServletException, IOException {
        // GET and POST both go through processRequest, so subclasses handle them the same way.
        processRequest(req, res);
    }

    /**
     * Processes a POST request from the client browser.
     *
     * @param req        javax.servlet.http.HttpServletRequest
     * @param res        javax.servlet.http.HttpServletResponse
     *
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {
        processRequest(req, res);
    }

    /**
     * Validate the command given.
     *
     * @param cmd method name to validate
     *
     */
    public boolean isValidCmd(String cmd) {
        if (cmd == null) {
            cmd = "default";
        }

        return true;
    }

    public void log(String msg, int level) {
    }

    /**
     * Returns a given parameter containing in a request.
     *
     * @param request    javax.servlet.http.HttpServletRequest
     * @param key        parameter key whose value needed
     *
     */
    public String getParmValue(HttpServletRequest request, String key) {
        String parm = request.getParameter(key);
        if (parm == null) {
            // Callers never get null; an absent parameter and a whitespace-only value both come
            // back as "".
            return "";
        } else {
            return parm.trim();
        }
    }



    /**
     * Looks up a method that corresponding to a given command.
     *
     * @param cmd method name
     * @exception AdminServerException
     *
     */
    public RootBase lookupCmd(String cmd) throws AdminServerException {
        // if not name is given, default command will get matched
        if (cmd == null) {
            // Subclasses need to register a "default" entry in initCmds, or requests without a
            // command fail here.
            cmd = "default";
        }

        // listCmds is expected to be filled by initCmds; every value must be a RootBase or the
        // cast fails.
        if (listCmds.containsKey(cmd)) {
            return (RootBase) listCmds.get(cmd);
        } else {
            throw new AdminServerException("Invalid command " + cmd);
        }
    }
}
