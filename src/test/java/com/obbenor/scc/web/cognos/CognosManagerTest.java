package com.obbenor.scc.web.cognos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.servlet.http.HttpServletRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The web console signs its user on to Cognos at the dispatcher of the Cognos report service's configuration. */
class CognosManagerTest {

	@TempDir
	static Path conf;

	@Test
	void signOnGoesToTheConfiguredDispatcherWhateverHostTheBrowserNamed() throws Exception {
		System.setProperty("CONFIG_DIR", conf.toString());
		Files.createDirectories(conf.resolve("services/system"));
		Files.writeString(conf.resolve("services/system/CognosReportService.xml"), "<service><serviceId>CognosReportService</serviceId>"
				+ "<dispatcherPort>58085</dispatcherPort><dispatcherHostName>cognos.example.org</dispatcherHostName><nameSpace>SCC_Cognos</nameSpace></service>");
		// the web console as its user's browser named it
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
				(proxy, method, args) -> "getServerName".equals(method.getName()) ? "console.example.org" : null);
		assertEquals("http://cognos.example.org:58085/p2pd/servlet/dispatch", CognosManager.getInstance().getCognosURL(request));
	}
}
