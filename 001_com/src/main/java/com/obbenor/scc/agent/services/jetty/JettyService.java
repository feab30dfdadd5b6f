package com.obbenor.scc.agent.services.jetty;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.base.AbstractServiceImpl;

/**
 * The engine's own servlet container (JettyService.xml of services/jmx): JettyServiceHelper runs
 * it, serving the web applications of the configured folder, the web client's RPC servlet among
 * them. The engine starts it in BrowserAgent mode.
 */
public class JettyService extends AbstractServiceImpl {

    private static final Logger logger = Logger.Factory.getLogger("JettyService");

    private String configFile = null;

    private JettyServiceHelper jettyServiceHelper;

    public String getName() {
        return "Jetty (Servlet Container)";
    }

    public String getServiceId() {
        return null;
    }

    public void initService(String configDir, String configFileWithPath) {
        this.configFile = configFileWithPath;
        jettyServiceHelper = new JettyServiceHelper();
        jettyServiceHelper.init();
    }

    public void startService(String xml) throws Exception {
        JettyServiceConfig serviceConfig = new JettyServiceConfig(configFile, xml);
        serviceConfig.parse();
        serviceConfig.checkPort();
        jettyServiceHelper.start(serviceConfig);
        setState(3);
    }

    public void stopService() {
        try {
            jettyServiceHelper.stop();
        } catch (Exception ex) {
            logger.warn("Warning : Error while stopping Servlet Container : " + ex);
        }
    }

    public boolean isStarted() {
        return jettyServiceHelper.isStarted();
    }
}
