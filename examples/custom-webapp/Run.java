// Example: the host of the web UI customisations' example application, in embedded Jetty. From the checkout, after the build:
//   java -cp "target/classes:target/lib/*" examples/custom-webapp/Run.java [PORT]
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
		WebAppContext app = new WebAppContext("examples/custom-webapp", "/custom");
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		System.out.println("http://127.0.0.1:" + connector.getLocalPort() + "/custom/");
		server.join();
	}
}
