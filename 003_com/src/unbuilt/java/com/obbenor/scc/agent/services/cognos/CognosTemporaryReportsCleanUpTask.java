/*
 * Deletes reports from the Cognos content store once a day on a timer thread, comparing them with
 * the reports the agent has on disk. Each run lists report IDs from the agent's report service and
 * queries Cognos for every report in the IBMControlCenter package. Temporary reports are deleted
 * once they are older than a configurable number of days; other reports are deleted when no disk
 * report has their name. Deletion goes through the CognosReportService set by setServiceHandler,
 * so runs do nothing until it is set.
 */
package com.obbenor.scc.agent.services.cognos;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.DateTimeProp;
import com.cognos.developer.schemas.bibus._3.OrderEnum;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.common.ReportServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class CognosTemporaryReportsCleanUpTask {
	private static final Logger logger = Logger.Factory
			.getLogger("CognosReportService");
	private CognosReportService serviceHandler;
	
	private Timer timer;
	
	/**
	 * One day in milliseconds: 1 × 1000 × 60 × 60 × 24 = 86,400,000. It is both the timer period
	 * and the unit for frequency.
	 */
	private static long defaultValue = 
		Long.valueOf(1) * 1000 * 60 * 60 * 24;		

	/**
	 * Age in milliseconds past which a temporary report is deleted; one day unless the system
	 * property overrides it.
	 */
	private static long frequency = 1 * defaultValue;
	
	private static final String COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL = "COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL";
	
	static {		
		// The property is a whole number of days, so "3" gives 3 × 86,400,000 = 259,200,000 ms. A
		// missing, empty or non-numeric value keeps the one-day default, and a bad number is
		// dropped without logging.
		if (System
				.getProperty(COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL) != null
				&& !System
						.getProperty(COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL)
						.isEmpty()) {
			try {
				long _frequencyID = Long
						.valueOf(System
								.getProperty(COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL));
				frequency = _frequencyID * defaultValue;
			} catch (NumberFormatException nfe) {
			}

		}
	}
	
	public CognosTemporaryReportsCleanUpTask() {
		logger.info("Starting the Cognos temporary reports clean up task");
		timer = new Timer("CognosTempReportCleanupTimer");
		// The first run starts 15 seconds after construction and then repeats every defaultValue
		// ms. The property changes only the age threshold, not this period.
		timer.schedule(new Worker(), 15000, CognosTemporaryReportsCleanUpTask.defaultValue);
	}
	
	public CognosReportService getServiceHandler() {
		return serviceHandler;
	}	
	public void setServiceHandler(CognosReportService serviceHandler) {
		this.serviceHandler = serviceHandler;
	}
	
	class Worker extends MeasuredTimerTask {
		
		private static final String CONTROL_CENTER_TEMP_REPORT = "ControlCenterReport-";
		
		/**
		 * Runs that fire before a handler with a live connection is set skip the pass and try
		 * again at the next period.
		 */
		public void runMeasured() {
			if (getServiceHandler() != null && getServiceHandler().getConnection() != null) {
				deleteTemporaryReportsOnCognos(getServiceHandler().getConnection());
			}
		}
		
		/**
		 * Builds the list of disk report IDs first, then reads name and modification time for each
		 * Cognos report and decides per name whether to delete it.
		 */
		public void deleteTemporaryReportsOnCognos(CognosConnector connection) {
			logger.info("CognosTemporaryReportsCleanUpTask.deleteTemporaryReportsOnCognos starts");
			Map<String,Long> currentReportsMap =  new HashMap<String, Long>(); 
			List<String> currentReportsOnDiskList = new ArrayList<String>();
			
			String[] currentReportsonDisk = null;
			
			PropEnum[] props = new PropEnum[]{PropEnum.searchPath, PropEnum.defaultName, PropEnum.modificationTime, PropEnum.creationTime };
			
			try {
				// If this read fails, the run is skipped, so no report is deleted from
				// Cognos as missing on disk.
				currentReportsonDisk = SCCAgentContext.getReportService().getReports();
				logger.info("Retrieving list of existing reports on disk:"+currentReportsonDisk.length);
				for (int i = 0; i < currentReportsonDisk.length; i++) {
					String xml = currentReportsonDisk[i];
					// Entries that do not parse to a CCReportBean are skipped. Only bean IDs are
					// kept, and they are later matched against Cognos default names.
					Object ro =  CCObject.getBeanFromXML(xml);
					if(ro instanceof CCReportBean) {
						String name = ((CCReportBean)ro).getId();						
						currentReportsOnDiskList.add(name);						
					}
				}
			} catch (ReportServiceException e1) {
				logger.error(e1);
				return;
			}
			
			// With no content manager service, nothing is queried or deleted; only the start and
			// end are logged.
			if (connection.getCMService() != null) {
				Sort[] sortOptions = new Sort[] { new Sort() };
				sortOptions[0].setOrder(OrderEnum.ascending);
				sortOptions[0].setPropName(PropEnum.defaultName);
				
				try {
					// Asks for search path, name, modification and creation time of all reports
					// under the package, sorted ascending by default name.
					BaseClass[] bc = connection.getCMService().query(new SearchPathMultipleObject("/content/package[@name='IBMControlCenter']/report"),
							
							props,
							sortOptions, new QueryOptions());
					logger.info("Retrieving report information from Cognos BI Server");
					if(bc!=null && bc.length>0) {					
						for (int i = 0; i < bc.length; i++) {
							String cognosReportName = bc[i].getDefaultName().getValue();
							DateTimeProp dtp = bc[i].getModificationTime();
							Long modifiedTime = dtp.getValue().getTimeInMillis();
							if(cognosReportName != null) {
								// Keyed by name, so duplicate names keep the modification time of
								// the last one returned; null names are skipped.
								currentReportsMap.put(cognosReportName,modifiedTime);
							}
						}
					}

					Iterator iter = currentReportsMap.keySet().iterator();
					while (iter.hasNext()) {
						String reportName = (String)iter.next();
						// The name prefix selects the rule: prefixed reports are judged by age
						// only, all others by presence on disk only.
						if (reportName.startsWith(CONTROL_CENTER_TEMP_REPORT)) {
							Long reportTime = currentReportsMap.get(reportName);
							// With the one-day default, a report modified 25 hours ago gives
							// 90,000,000 > 86,400,000 and is deleted; one modified 23 hours ago is
							// kept.
							if ((System.currentTimeMillis() - reportTime) > frequency) {
								logger.info("Deleting temporary report " + reportName + " on Cognos BI Server");
								getServiceHandler().isReportDeleted(reportName);
							}
						} else {
							if (!currentReportsOnDiskList.contains(reportName)) {
								logger.info("Deleting report " + reportName + " on Cognos BI Server, as it no longer exists on disk");
								getServiceHandler().isReportDeleted(reportName);
							}
						}
					}
				} catch (Exception e) {
					// Any exception from the query or a deletion ends the whole pass, so the
					// remaining reports wait for the next run.
					logger.error(e);
				}
			} 
			logger.info("CognosTemporaryReportsCleanUpTask.deleteTemporaryReportsOnCognos end");
		}
	}
}
