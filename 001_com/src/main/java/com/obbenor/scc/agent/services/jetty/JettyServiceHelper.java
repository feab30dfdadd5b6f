/*
 * Builds, configures and runs an embedded Jetty server that serves local directories, deployed web
 * applications and an optional HTTPS listener. init must run first to create the Server and choose
 * the plain connector; start(config) then builds the static contexts and connectors through
 * setParms, deploys the webapps, adjusts the webclient and cdbrowser apps, and launches the server
 * on a background thread. All contexts are collected in the shared contexts collection, which
 * becomes the server's handler. The secure connector is created only when the JVM keystore
 * properties point at a readable keystore.
 */
package com.obbenor.scc.agent.services.jetty;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.util.JKSUtil;
import com.obbenor.scc.common.util.ssl.JvmUtil;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.mortbay.jetty.AbstractConnector;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.deployer.WebAppDeployer;
import org.mortbay.jetty.handler.ContextHandlerCollection;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.security.SslSocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.webapp.WebAppContext;
import org.mortbay.thread.BoundedThreadPool;

public class JettyServiceHelper {

    /**
     * Used only to report a secure connector that is stopped because its keystore cannot be read.
     */
    private final static Logger logger = Logger.Factory
            .getLogger(JettyServiceHelper.class);

    private final static String SSL_PROTOCOL = "SSL";
    private final static String[] WELCOME_FILES = { "index.htm" };
    /**
     * Defaults to true and becomes false only when the VIEW_LOGS system property equals "false",
     * ignoring case; when false, /logs is not published and /lib gets a security handler.
     */
    private static boolean viewLogs = true;
    private static final String VIEW_ENGINE_LOGS = "VIEW_LOGS";

    Server jettyServer;
    AbstractConnector connector;
    SslSocketConnector secureConnector;
    /**
     * Holds every context registered here plus those added by the WebAppDeployer; it becomes the
     * server's single handler in setParms.
     */
    ContextHandlerCollection contexts = new ContextHandlerCollection();

    static {
        if (System.getProperty(VIEW_ENGINE_LOGS) != null
                && System.getProperty(VIEW_ENGINE_LOGS).equalsIgnoreCase(
                        "false"))
            viewLogs = false;
    }

    /**
     * IBM JVMs get the blocking SocketConnector and others the NIO SelectChannelConnector; no port
     * or host is set here, setParms does that later.
     */
    public void init() {
        jettyServer = new Server();
        jettyServer.setSendServerVersion(false);
        if (JvmUtil.isIBMJvm(System.getProperty("java.vendor")))
            connector = new SocketConnector();
        else
            connector = new SelectChannelConnector();
    }

    public int getClientCount(){
        return connector.getConnectionsOpen();
    }


    public int getSecureClientCount(){
        return secureConnector.getConnectionsOpen();
    }


    /**
     * Reads the keystore path and password from the standard javax.net.ssl system properties, so
     * they must be set before this is called. If checkStore fails nothing changes and
     * secureConnector may stay null, which callers test before adding or stopping it.
     */
    public void addSecureListener(JettyServiceConfig config)
            throws UnknownHostException {

        boolean canRead = checkStore("Keystore",
                System.getProperty("javax.net.ssl.keyStore"),
                System.getProperty("javax.net.ssl.keyStorePassword"));

        if (canRead) {
            // Reuses an existing connector, so a second call only reconfigures it.
            if (secureConnector == null) {
                secureConnector = new SslSocketConnector();
            }
            // Configure uses of the SSL connector
            secureConnector.setProtocol(SSL_PROTOCOL);
            secureConnector.setPort(config.getSecurePort());
            // The keystore password is also used as the private key password, so both must match
            // in the keystore.
            secureConnector.setPassword(System
                    .getProperty("javax.net.ssl.keyStorePassword"));
            secureConnector.setKeyPassword(System
                    .getProperty("javax.net.ssl.keyStorePassword"));
            secureConnector.setKeystore(System
                    .getProperty("javax.net.ssl.keyStore"));

            // The secure connector gets its own pool, separate from the one shared by the plain
            // connector and the server.
            BoundedThreadPool threadPool = new BoundedThreadPool();
            threadPool.setMaxThreads(config.getMaxThreads());

            secureConnector.setThreadPool(threadPool);
            secureConnector.setHost(config.getIpAddress());
            secureConnector.setMaxIdleTime(config.getMaxIdleTimeMs());
            secureConnector.setExcludeCipherSuites(config
                    .getExcludeCipherSuites());
        }
    }

    /**
     * Requires init to have run, since it configures jettyServer and connector; the deployer's
     * start here populates contexts, and addWebClientServlet depends on that having happened.
     */
    void setParms(JettyServiceConfig config) throws UnknownHostException,
            IOException, Exception {

        Context root = new Context(contexts, "/");
        root.setResourceBase(config.getDocsRootDir());
        root.setWelcomeFiles(WELCOME_FILES);
        root.addServlet("org.mortbay.jetty.servlet.DefaultServlet", "/*");

        setDirAllowed(config, root);

        root.addServlet(
                "com.obbenor.scc.agent.services.node.gis.servlets.GISRedirectServlet",
                "/redirect");

        jettyServer.setHandler(contexts);

        connector.setPort(config.getPort());
        connector.setHost(config.getIpAddress());
        connector.setMaxIdleTime(config.getMaxIdleTimeMs());
        // One pool caps both the plain connector and the server at the configured maximum thread
        // count.
        BoundedThreadPool threadPool = new BoundedThreadPool();
        threadPool.setMaxThreads(config.getMaxThreads());
        connector.setThreadPool(threadPool);
        jettyServer.setThreadPool(threadPool);

        jettyServer.addConnector(connector);

        // A secure port of zero or less skips HTTPS; a positive port still adds no connector when
        // the keystore is unreadable.
        if (config.getSecurePort() > 0) {

            // Add additional listener for https port
            addSecureListener(config);

            if (secureConnector != null) {
                jettyServer.addConnector(secureConnector);
            }
        }

        // Sets JVM-wide system properties, so they affect any other code reading jetty.home or
        // java.io.tmpdir.
        System.setProperty("jetty.home", config.getJettyHome());
        System.setProperty("java.io.tmpdir", config.getJavaTempDir());

        WebAppDeployer deployer = new WebAppDeployer();
        deployer.setWebAppDir(config.getWebAppsDir());
        deployer.setContexts(contexts);
        // Web application archives found in the webapps directory are unpacked before being
        // served.
        deployer.setExtract(true);
        deployer.start();
    }

    /**
     * Order matters: setParms deploys the webapps before addWebClientServlet searches for them,
     * and all contexts are added before the background start.
     */
    public void start(JettyServiceConfig config) throws IOException,
            IllegalAccessException, InstantiationException,
            ClassNotFoundException, Exception {

        setParms(config);
        addWebStartContext(config);
        addLibContext(config);
        if (viewLogs) {
            addLogContext(config);
        }
        addWebClientServlet();

        addReportContext(config);
        start();
    }

    /**
     * Writes the DefaultServlet dirAllowed init parameter as "true" or "false" from the config;
     * does nothing when either argument is null.
     */
    private void setDirAllowed(JettyServiceConfig config, Context context) {
        if (context != null && config != null) {
            if (!config.getDirAllowed())
                context.getInitParams().put(
                        "org.mortbay.jetty.servlet.Default.dirAllowed",
                        "false");
            else
                context.getInitParams().put(
                        "org.mortbay.jetty.servlet.Default.dirAllowed",
                        "true");
        }
    }

    /**
     * Walks the WebAppContexts created by the deployer and matches them by substring of the
     * context path, so "/webclient" and "/mywebclient2" both match. Matching webclient apps get
     * the override descriptor and two servlets with init orders 1 and 2; cdbrowser apps get only
     * the descriptor.
     */
    private void addWebClientServlet() throws ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        String defaultsDescriptor = "../jetty/webdefaultoverride.xml";

        Handler[] handlers = contexts
                .getChildHandlersByClass(WebAppContext.class);
        for (int i = 0; i < handlers.length; i++) {
            Handler handler = handlers[i];
            if (handler instanceof WebAppContext) {

                WebAppContext webAppContext = (WebAppContext) handler;
                String contextPath = webAppContext.getContextPath();
                if (contextPath != null && contextPath.contains("webclient")) {
                    // set the default overrides
                    webAppContext.setDefaultsDescriptor(defaultsDescriptor);

                    ServletHolder holder1 = webAppContext
                            .addServlet(
                                    "com.obbenor.scc.client.web.server.SCCWebClientServiceImpl",
                                    "/webclient");
                    holder1.setInitOrder(1);

                    ServletHolder holder2 = webAppContext
                            .addServlet(
                                    "com.obbenor.scc.client.web.server.SCCIPhoneClientServiceImpl",
                                    "/iphoneclient");
                    holder2.setInitOrder(2);
                }

                if (contextPath != null && contextPath.contains("cdbrowser")) {
                    webAppContext.setDefaultsDescriptor(defaultsDescriptor);
                }
            }
        }
    }

    /**
     * jettyServer.start runs on a new thread, so this returns before the server is listening and
     * startup failures are only printed by RunJetty.
     */
    void start() throws Exception {
        RunJetty rj = new RunJetty(jettyServer);
        (new Thread(rj)).start();

        // Can't test in thread and cant not hold off startup
        // but can check to see if it will not start and remove its connector
        if (secureConnector != null) {

            // The keystore is checked again here; if it is no longer readable the secure connector
            // is stopped after the server start has begun.
            boolean canRead = checkStore("Keystore",
                    System.getProperty("javax.net.ssl.keyStore"),
                    System.getProperty("javax.net.ssl.keyStorePassword"));

            if (!canRead) {
                secureConnector.stop();
                logger.error("Jetty SSL Connector could not be started verify the Keystore was configured properly.");
            }
        }
    }

    public Connector[] getConnectors() {
        return jettyServer.getConnectors();
    }

    /**
     * The lib directory is published at /lib; when log viewing is disabled an
     * SCCJettySecurityHandler is added to this context.
     */
    private void addLibContext(JettyServiceConfig config) {
        // Take the lib directory
        Context context = new Context(contexts, "/lib");

        // Read from Configuration
        setDirAllowed(config, context);

        context.setResourceBase(config.getLibDir());
        context.addServlet("org.mortbay.jetty.servlet.DefaultServlet", "/*");

        if (!viewLogs) {
            // Add a security handler
            SCCJettySecurityHandler handler = new SCCJettySecurityHandler();
            context.addHandler(handler);
        }
    }

    /**
     * Added only when viewLogs is true; serves the log directory at /logs.
     */
    private void addLogContext(JettyServiceConfig config) {
        // Take the logs directory
        Context context = new Context(contexts, "/logs");
        context.setResourceBase(config.getLogDir());
        context.addServlet("org.mortbay.jetty.servlet.DefaultServlet", "/*");

        // Read from Configuration
        setDirAllowed(config, context);

    }

    /**
     * Serves the web report output directory at /reports with the configured directory listing
     * setting.
     */
    private void addReportContext(JettyServiceConfig config) {
        // Take the reports directory
        Context context = new Context(contexts, "/reports");
        context.setResourceBase(config.getWebReportOutputDir());
        context.addServlet("org.mortbay.jetty.servlet.DefaultServlet", "/*");

        // Read from Configuration
        setDirAllowed(config, context);

    }

    public static void p(String s) {
        System.out.println(s);
    }

    /**
     * The context uses this class's class loader so the JNLP servlet class named here is loaded
     * from the agent's classpath.
     */
    private void addWebStartContext(JettyServiceConfig config) {
        // Take the webstart directory
        Context context = new Context(contexts, "/webstart");
        context.setResourceBase(config.getWebStartDir());
        context.setClassLoader(this.getClass().getClassLoader());
        context.addServlet("org.mortbay.jetty.servlet.DefaultServlet", "/*");
        context.addServlet("jnlp.sample.servlet.JnlpDownloadServlet", "/*");

    }

    /**
     * Does nothing when init was never called; otherwise stops the server and then both
     * connectors, the secure one only if it exists.
     */
    public void stop() throws Exception {
        if (null != jettyServer) {
            jettyServer.stop();
            connector.stop();
            if (secureConnector != null) {
                secureConnector.stop();
            }
        }
    }

    boolean isStarted() {
        if (null != jettyServer) {

            return jettyServer.isStarted();
        }
        return false;

    }

    int getPort() {
        return connector.getPort();
    }


    /**
     * Returns 0 when no secure connector was created, for example when the keystore could not be
     * read.
     */
    int getSecurePort() {
        int temp=0;
        if(secureConnector!=null){
            temp=secureConnector.getPort();
        }
        return temp;
    }

    boolean isSecureStarted() {
        if (null != secureConnector) {
            return secureConnector.isStarted();
        }
        return false;
    }

    /**
     * Returns true when the CDBrowser.jar unpacked under the work directory for this port has a
     * modification time different from the jar entry inside cdbrowser.war. A missing unpacked jar
     * gives a lastModified of 0, which normally differs from the entry time, so the answer is
     * true. Any exception, such as a missing war or a missing entry causing a null ze, also yields
     * true.
     */
    public static boolean shouldWeDeploy(JettyServiceConfig config) {
        JarFile jf = null;
        try {
            // Check for file
            File f = new File("../jetty/work/Jetty__" + config.getPort()
                    + "__cdbrowser/webapp/WEB-INF/lib/" + "CDBrowser.jar");
            long l = f.lastModified();
            f = new File("../jetty/webapps/cdbrowser.war");
            jf = new JarFile(f);
            ZipEntry ze = jf.getEntry("WEB-INF/lib/CDBrowser.jar");
            long ll = ze.getTime();
            return l != ll;
        } catch (Exception e) {
            return true;
        } finally {
            if (jf != null) {
                try {
                    jf.close();
                } catch (IOException ignore) {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * Returns true only when the file exists and JKSUtil can open it with the password, used for
     * both store and key. A null path or null password throws inside the try, which is caught, so
     * the result stays false.
     */
    private boolean checkStore(String storeType, String storeFile,
            String storePass) {
        boolean canRead = false;
        try {
            File keyStoreFile = new File(storeFile);
            if (keyStoreFile.exists()) {
                JKSUtil jksUtil = new JKSUtil();
                canRead = jksUtil.canRead(storeFile, storePass.toCharArray(),
                        storePass.toCharArray());
            }
        } catch (Throwable ignore) {
            // ignore - canRead stays false
        }
        return canRead;
    }

    /**
     * Wraps the server start so it can run on its own thread; exceptions go to standard error and
     * never reach the caller.
     */
    class RunJetty implements Runnable {
        Server jettyServer;

        public RunJetty(Server jettyServer) {
            this.jettyServer = jettyServer;
        }

        @Override
        public void run() {
            try {
                jettyServer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug dump to standard output of each deployed WebAppContext's path, resource base, display
     * name, war and welcome files.
     */
    void printContexts() {
        System.out
                .println("===================Start ============================");
        Handler[] handlers = contexts
                .getChildHandlersByClass(WebAppContext.class);
        for (int i = 0; i < handlers.length; i++) {
            Handler handler = handlers[i];
            System.out.println("---------------- " + i + " -----------------");
            if (handler instanceof WebAppContext) {
                WebAppContext webAppContext = (WebAppContext) handler;
                String contextPath = webAppContext.getContextPath();
                System.out.println("contextPath=" + contextPath);
                System.out.println("webAppContext.getResourceBase()="
                        + webAppContext.getResourceBase());
                System.out.println("webAppContext.getDisplayName()="
                        + webAppContext.getDisplayName());
                System.out.println("webAppContext.getWar()"
                        + webAppContext.getWar());
                System.out.println("webAppContext.toString()="
                        + webAppContext.toString());
                String[] wel = webAppContext.getWelcomeFiles();
                if (wel != null) {
                    for (int i1 = 0; i1 < wel.length; i1++) {
                        System.out.println("Welcome file =" + wel[i1]);
                    }
                }
            } else {
                System.out.println(" ------- non web context ----- :"
                        + handler.toString());
            }
        }
    }
}
