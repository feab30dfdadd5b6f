// Example: the CE UNIX admin web application (005_cybetra/src/main/webapp) in embedded Jetty with its JSP engine.
// From the checkout, after the build and with the stand-in daemon started:
//   java -cp "target/classes:target/lib/*" examples/ceuadmin/Run.java [PORT]
import java.util.Collections;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class Run {
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.addConnector(connector);
		WebAppContext app = new WebAppContext("005_cybetra/src/main/webapp", "/ceuadmin");
		app.setParentLoaderPriority(true);
		app.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		app.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		app.addBean(new ServletContainerInitializersStarter(app), true);
		server.setHandler(app);
		server.start();
		System.out.println("http://127.0.0.1:" + connector.getLocalPort() + "/ceuadmin/");
		server.join();
	}
}
