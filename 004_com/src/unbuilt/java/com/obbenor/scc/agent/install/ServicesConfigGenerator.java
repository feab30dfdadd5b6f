/*
 * Writes the configuration files of each engine service by calling the generators' static generate
 * methods one after another, then has a JettyInstaller update the JNLP files. A log line is
 * written before each step starts. Nothing here catches exceptions, so a failing generator stops
 * the rest and the exception goes to the caller, such as SCCConfigurator.install. main lets the
 * same generation run on its own.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.emailList.EmailListServiceServiceConfigGenerator;
import com.obbenor.scc.agent.services.jdbc.JdbcServiceConfigGenerator;
import com.obbenor.scc.agent.services.jetty.JettyInstaller;
import com.obbenor.scc.agent.services.jetty.JettyServiceConfigGenerator;
import com.obbenor.scc.agent.services.jmx.HttpSecureServiceConfigGenerator;
import com.obbenor.scc.agent.services.jmx.HttpServiceConfigGenerator;
import com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapperConfigGenerator;
import com.obbenor.scc.agent.services.report.ScheduledReportServiceConfigGenerator;
import com.obbenor.scc.agent.services.scheduler.SchedulerServiceConfigGenerator;

public class ServicesConfigGenerator {

    private static final Logger logger = Logger.Factory.getLogger(ServicesConfigGenerator.class);
	
	/**
	 * The arguments are ignored. Running main is the same as calling generateConfigFiles.
	 */
	public static void main(String[] args){
		generateConfigFiles();
	}
	
	public static void generateConfigFiles(){
		logger.info("Starting ServicesConfigGenerator.generateConfigFiles() ....");
		
		logger.info("Starting Log4jConfigGenerator.generate() ...");
		Log4jConfigGenerator.generate();
	    
		logger.info("Starting EngineServiceConfigGenerator.generate() ...");
		EngineServiceConfigGenerator.generate();
	    
		logger.info("Starting JdbcServiceConfigGenerator.generate() ...");
		JdbcServiceConfigGenerator.generate();
	    
		logger.info("Starting SnmpAdaptorWrapperConfigGenerator.generate() ...");
		SnmpAdaptorWrapperConfigGenerator.generate();
	    
		logger.info("Starting JettyServiceConfigGenerator.generate() ...");
		JettyServiceConfigGenerator.generate();
	    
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

		// Update the JNLP files
		JettyInstaller jettyInstaller = new JettyInstaller();
		jettyInstaller.updateJNLPFiles();

		// Logged only when every step has finished, so a missing "Done" line in the log marks an
		// aborted run.
		logger.info("ServicesConfigGenerator.generateConfigFiles() .... Done");
	}
	
}
