// Stand-in for the web application server that the engine starts (WebSphere Liberty, the maker's, which
// cannot be had): web/wlp/bin/startServer.sh runs this launcher on the server folder
// web/wlp/usr/servers/defaultServer. On embedded Jetty it reads what WebContainerHelper writes there:
// bootstrap.properties (the ports, the listen address, the engine's JMX ports, all of them made system
// properties as the web application reads them), server.xml with its included jdbcDriver.xml and
// dataSource.xml (the data source is bound for the applications under its jndiName) and the
// webApplication elements (deployed at their context roots). It also deploys the web archives of the
// install's jetty/webapps folder at /NAME. The JSP files of the webApplication elements are served as written;
// the web archives run on the JSP engine (Jetty's apache-jsp), which also runs precompiled pages. No HTTPS
// connector is opened.
package wlp.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebServerLauncher {

    private static final String[] CONFIGURATIONS = {
        "org.eclipse.jetty.webapp.WebInfConfiguration", "org.eclipse.jetty.webapp.WebXmlConfiguration",
        "org.eclipse.jetty.webapp.MetaInfConfiguration", "org.eclipse.jetty.webapp.FragmentConfiguration",
        "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration",
        "org.eclipse.jetty.webapp.JettyWebXmlConfiguration" };

    public static void main(String[] args) throws Exception {
        File serverDir = new File(args.length > 0 ? args[0] : ".").getCanonicalFile();
        Server server = start(serverDir);
        System.out.println("The server defaultServer is ready on port " + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + ".");
        server.join();
    }

    /** Starts the server that the files of serverDir describe. */
    public static Server start(File serverDir) throws Exception {
        Properties bootstrap = new Properties();
        try (InputStream in = new FileInputStream(new File(serverDir, "bootstrap.properties"))) {
            bootstrap.load(in);
        }
        for (String key : bootstrap.stringPropertyNames()) {
            System.setProperty(key, bootstrap.getProperty(key));
        }
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setPort(Integer.parseInt(bootstrap.getProperty("HTTP_PORT_VAR", "-1").trim()));
        String host = bootstrap.getProperty("LISTEN_ADDRESS_VAR", "*").trim();
        if (!host.equals("*")) {
            connector.setHost(host);
        }
        if (connector.getPort() < 0) {
            throw new IllegalStateException("No HTTP port in bootstrap.properties (HTTP_PORT_VAR)");
        }
        server.addConnector(connector);

        List<Element> config = new ArrayList<Element>();
        readConfig(new File(serverDir, "server.xml"), config);
        File wlpDir = serverDir.getParentFile().getParentFile().getParentFile();
        List<URL> driverJars = new ArrayList<URL>();
        boolean cookieSecure = false;
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        for (Element e : config) {
            if (e.getTagName().equals("fileset")) {
                File dir = new File(e.getAttribute("dir").replace("${wlp.install.dir}", wlpDir.getPath()));
                for (String name : e.getAttribute("includes").split("[ ,]+")) {
                    if (new File(dir, name).isFile()) {
                        driverJars.add(new File(dir, name).toURI().toURL());
                    }
                }
            } else if (e.getTagName().equals("httpSession")) {
                cookieSecure = Boolean.parseBoolean(e.getAttribute("cookieSecure"));
            }
        }
        for (Element e : config) {
            if (e.getTagName().equals("dataSource")) {
                new Resource(server, e.getAttribute("jndiName"), dataSource(e, driverJars));
            } else if (e.getTagName().equals("webApplication")) {
                contexts.addHandler(webApp(resolve(serverDir, e.getAttribute("location")), e.getAttribute("contextRoot"), cookieSecure, false));
            }
        }
        File[] wars = resolve(serverDir, "../../../../../jetty/webapps").listFiles((d, n) -> n.endsWith(".war"));
        for (File war : wars == null ? new File[0] : wars) {
            contexts.addHandler(webApp(war, "/" + war.getName().replaceFirst("\\.war$", ""), cookieSecure, true));
        }
        server.setHandler(contexts);
        server.start();
        return server;
    }

    /** Collects the elements of file and of the files it includes, as server.xml's include elements do. */
    static void readConfig(File file, List<Element> into) throws Exception {
        if (!file.isFile()) {
            return;
        }
        NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            into.add(e);
            if (e.getTagName().equals("include")) {
                readConfig(resolve(file.getParentFile(), e.getAttribute("location")), into);
            }
        }
    }

    private static File resolve(File dir, String location) throws IOException {
        File f = new File(location);
        return (f.isAbsolute() ? f : new File(dir, location)).getCanonicalFile();
    }

    /**
     * The data source class named by the jdbcDriver element (loaded from the library's jars, or from the
     * class path), with each attribute of the properties element set through its bean setter.
     */
    static DataSource dataSource(Element dataSource, List<URL> driverJars) throws Exception {
        Element driver = (Element) dataSource.getElementsByTagName("jdbcDriver").item(0);
        ClassLoader loader = new URLClassLoader(driverJars.toArray(new URL[0]), WebServerLauncher.class.getClassLoader());
        DataSource ds = (DataSource) loader.loadClass(driver.getAttribute("javax.sql.DataSource")).getDeclaredConstructor().newInstance();
        Element props = (Element) dataSource.getElementsByTagName("properties").item(0);
        for (int i = 0; i < props.getAttributes().getLength(); i++) {
            String name = props.getAttributes().item(i).getNodeName();
            String value = props.getAttributes().item(i).getNodeValue();
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method m : ds.getClass().getMethods()) {
                if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                    Class<?> type = m.getParameterTypes()[0];
                    m.invoke(ds, type == int.class ? (Object) Integer.valueOf(value) : type == boolean.class ? (Object) Boolean.valueOf(value) : value);
                    break;
                }
            }
        }
        return ds;
    }

    private static WebAppContext webApp(File location, String contextRoot, boolean cookieSecure, boolean jsp) {
        WebAppContext webapp = new WebAppContext(location.getPath(), contextRoot);
        webapp.setConfigurationClasses(CONFIGURATIONS);
        webapp.setParentLoaderPriority(true);
        if (jsp) {
            // the JSP engine, started with the application as the container starts its initializers
            webapp.setAttribute("org.eclipse.jetty.containerInitializers",
                    Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
            webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
            webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        } else {
            // No JSP compiler: the default servlet serves every path, JSP pages as written.
            webapp.setDefaultsDescriptor(null);
            webapp.addServlet(new ServletHolder("default", DefaultServlet.class), "/");
            webapp.getMimeTypes().addMimeMapping("jsp", "text/html;charset=UTF-8");
        }
        webapp.getSessionHandler().getSessionCookieConfig().setSecure(cookieSecure);
        return webapp;
    }
}
