/*
 * Generates service configuration in three phases: a pre-JDBC phase that writes logging and JDBC
 * configuration, then two post-JDBC stages that need a database connection manager. Each post-JDBC
 * stage builds its own manager through setupTenxConnectionManager before it runs its generators,
 * so neither stage relies on the other having run first. Stage one produces only the engine
 * service configuration. Stage two runs the per-service generators in a fixed sequence. The static
 * tenxConnectionManager field is the only shared state, and each stage replaces it.
 */
package com.obbenor.scc.agent.install;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.services.action.EMailServiceConfigGenerator;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfigGenerator;
import com.obbenor.scc.agent.services.emailList.EmailListServiceServiceConfigGenerator;
import com.obbenor.scc.agent.services.jdbc.JdbcServiceConfigGenerator;
import com.obbenor.scc.agent.services.jetty.WebContainerConfigGenerator;
import com.obbenor.scc.agent.services.jmx.HttpSecureServiceConfigGenerator;
import com.obbenor.scc.agent.services.jmx.HttpServiceConfigGenerator;
import com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapperConfigGenerator;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceServiceConfigGenerator;
import com.obbenor.scc.agent.services.report.ScheduledReportServiceConfigGenerator;
import com.obbenor.scc.agent.services.scheduler.SchedulerServiceConfigGenerator;

import java.sql.SQLException;

public class ServicesConfigGenerator {

	private static final Logger logger = Logger.Factory.getLogger(ServicesConfigGenerator.class);

	/**
	 * Replaced by every post-JDBC stage call, even when TenxRuntime already holds an earlier
	 * manager.
	 */
	private static SCCConnectionManager tenxConnectionManager = null ; 
    
    public static void main(String[] args) {
    	// Runs only the pre-JDBC phase, with isEngineStartup defaulting to false.
    	preJdbcGenerateConfigFiles();
    }

	public static void preJdbcGenerateConfigFiles() {
		preJdbcGenerateConfigFiles(false);
	}
	
	public static void preJdbcGenerateConfigFiles(boolean isEngineStartup) {
	
		logger.info("Starting ServicesConfigGenerator.generateConfigFiles() ....");

        logger.info("Starting Log4jConfigGenerator.generate() ...");
        Log4jConfigGenerator.generate();
        
        logger.info("Starting JdbcServiceConfigGenerator.generate() ...");
        JdbcServiceConfigGenerator.generate();
        
        logger.info("ServicesConfigGenerator.generateConfigFiles() .... Done");
    }
	
	public static void postJdbcGenerateConfigFilesStageOne(boolean isEngineStartup) {
		
		// Passes 100 as maxConnections; a SQLException from building the manager surfaces as an
		// unchecked BaseRuntimeException.
		setupTenxConnectionManager(100);

        logger.info("Starting ServicesConfigGenerator.generateConfigFiles() ....");

        logger.info("Starting EngineServiceConfigGenerator.generate() ...");
        EngineServiceConfigGenerator.generate();
	}
	
	public static void postJdbcGenerateConfigFilesStageTwo(boolean isEngineStartup) {
		
		setupTenxConnectionManager(100);

        logger.info("Starting ServicesConfigGenerator.generateConfigFiles() ....");
        
        // Engine properties are regenerated only outside engine startup; every other generator
        // below runs in both cases.
        if (!isEngineStartup) {
            logger.info("Starting EnginePropertiesConfigurator.generate() ...");
            EnginePropertiesConfigurator.generate();
        }

        logger.info("Starting JettyServiceConfigGenerator.generate() ...");
        WebContainerConfigGenerator.generate();

        logger.info("Starting SnmpAdaptorWrapperConfigGenerator.generate() ...");
        SnmpAdaptorWrapperConfigGenerator.generate();

        logger.info("Starting HttpServiceConfigGenerator.generate() ...");
        HttpServiceConfigGenerator.generate();

        logger.info("Starting HttpSecureServiceConfigGenerator.generate() ...");
        HttpSecureServiceConfigGenerator.generate();

        logger.info("Starting ScheduledReportServiceConfigGenerator.generate() ...");
        ScheduledReportServiceConfigGenerator.generate();

        logger.info("Starting EmailListServiceServiceConfigGenerator.generate() ...");
        EmailListServiceServiceConfigGenerator.generate();

        logger.info("Starting SchedulerServiceConfigGenerator.generate() ...");
        SchedulerServiceConfigGenerator.generate();

        logger.info("Starting CognosReportServiceConfigGenerator.generate() ...");
        CognosReportServiceConfigGenerator.generate();
        
        logger.info("Starting NodeConfigServiceServiceConfigGenerator.generate() ...");
        NodeConfigServiceServiceConfigGenerator.generate();
        
        logger.info("Starting EMailServiceConfigGenerator.generate() ...");
        EMailServiceConfigGenerator.generate();

        logger.info("ServicesConfigGenerator.generateConfigFiles() .... Done");
    }

    /**
     * Builds a fresh manager on each call but hands it to TenxRuntime only while the runtime is
     * uninitialized, so later calls leave the registered manager unchanged. SQLException is
     * wrapped in BaseRuntimeException so callers need no checked handling.
     */
    private static void setupTenxConnectionManager(int maxConnections) {
		try {
			tenxConnectionManager = new SCCConnectionManager (maxConnections);
			if (!TenxRuntime.isInitialized()) {
				TenxRuntime.setConnectionManager (tenxConnectionManager) ;				
			}
		} catch (SQLException e) {
			throw new BaseRuntimeException (e) ;
		}
	}


}
