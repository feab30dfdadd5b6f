/*
 * Periodically deletes reports from the Cognos server that are either old temporary reports or no
 * longer present in the agent's own report list. The constructor starts a named timer whose Worker
 * first runs 15 seconds later and then every 24 hours. Each run lists report ids from the agent
 * report service, queries Cognos for the reports under the IBMControlCenter package, and deletes
 * through the service handler. The handler must be supplied with setServiceHandler; until it and
 * its connection are non-null, every run does nothing.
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

	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	private CognosReportService serviceHandler;
    private Timer timer = new Timer("CognosTempReportCleanupTimer");
    /**
     * One day in milliseconds; it is both the timer period and the unit in which the cleanup
     * interval property is read.
     */
    private static long defaultValue = 86400000L;
    private static long frequency = 1 * defaultValue; // default is 24 hours
    private static final String COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL = "COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL";
    /**
     * The property is read in days when the class loads, e.g. "3" gives 3 * 86400000 = 259200000
     * ms; a missing, empty or non-numeric value keeps 24 hours.
     */
    static 
    {
        if( System.getProperty(COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL) != null && !System.getProperty(COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL).isEmpty() ) {
           try {
              long _frequency = Long.valueOf(System.getProperty(COGNOS_TEMP_REPORTS_CLEANUP_INTERVAL));
               frequency = _frequency * defaultValue;
           } catch ( NumberFormatException e ) {}
        }
    }
    
    /**
     * Schedules the clean up worker to run once a day.
     */
    public CognosTemporaryReportsCleanUpTask() {
    	// The period here is always defaultValue, so the property changes only the age threshold
    	// used for temporary reports, not how often the worker runs.
    	timer.schedule(new Worker(), 15 * 1000, defaultValue);
        logger.info("Starting the Cognos temporary reports clean up task");
    }

    public CognosReportService getServiceHandler() {
		return serviceHandler;
	}

	public void setServiceHandler(CognosReportService serviceHandler) {
		this.serviceHandler = serviceHandler;
	}

	/**
     * Deletes expired temporary reports and reports no longer on disk from the Cognos server.
     */
    class Worker extends MeasuredTimerTask {
    	private static final String CONTROL_CENTER_TEMP_REPORT = "ControlCenterReport-";

		public void runMeasured()
        {
			// Both the handler and its connection are checked because either may still be unset
			// when the timer fires.
			if(getServiceHandler()!=null && getServiceHandler().getConnection()!=null){
				deleteTemporaryReportsOnCognos(getServiceHandler().getConnection());
			
			}
        }
		
		public void deleteTemporaryReportsOnCognos(CognosConnector connection){
			Map<String, Long> currentReportsMap = new HashMap<String, Long>();
			List<String> currentReportsOnDiskList = new ArrayList<String>();
			String[] currentReportsonDisk = null;
			PropEnum[] props = {PropEnum.searchPath, PropEnum.defaultName, PropEnum.modificationTime, PropEnum.creationTime};
			//get the list of reports on disk here
			try{
				logger.debug("Retrieving list of existing reports on disk");
				// If listing fails this run stops and nothing on the server is deleted until the
				// next period.
				currentReportsonDisk = SCCAgentContext.getReportService().getReports();
				// Entries are XML strings; those that do not parse to a CCReportBean are skipped,
				// and the bean id is what is later compared with the Cognos default name.
				for (int i=0; i<currentReportsonDisk.length; i++){
					String xml = currentReportsonDisk[i];
					Object ro = CCObject.getBeanFromXML(xml);
					if (ro instanceof CCReportBean) {
			      		String name = ((CCReportBean)ro).getId();
			      		currentReportsOnDiskList.add(name);
					}
				}
			}catch(ReportServiceException e1){
				logger.error(e1);
				// Returning here keeps an incomplete disk list from causing reports to be deleted
				// as missing.
				return;
			}
			
			if (connection.getCMService() != null) {
				Sort[] sortOptions =  new Sort[1];
		        sortOptions[0] = new Sort();
		        sortOptions[0].setOrder(OrderEnum.ascending);
		        sortOptions[0].setPropName(PropEnum.defaultName);

				try{
					// Only report children of the package are returned, sorted by default name,
					// with the four properties in props filled in.
					BaseClass[] bc = connection.getCMService().query(new  SearchPathMultipleObject("/content/package[@name='IBMControlCenter']/report"), props, sortOptions, new QueryOptions());
					logger.debug("Retrieving report information from Cognos BI Server");
					// Create map of reports and their modification times
					if (bc != null && bc.length > 0) {
						for (int i = 0; i < bc.length; i++) {
							String cognosReportName = bc[i].getDefaultName().getValue();
		                    DateTimeProp dtp = bc[i].getModificationTime();
		                    // Age is measured from the modification time; creationTime is fetched
		                    // but not used.
		                    Long modifiedTime = dtp.getValue().getTimeInMillis();
		                    if (cognosReportName != null) {
		                  	  // Keyed by name, so reports sharing a default name collapse to one
		                  	  // entry, and the last one returned sets its time.
		                  	  currentReportsMap.put(cognosReportName, modifiedTime);
		                    }
						}
					}
					// Loop through map and delete reports
					Iterator iter = currentReportsMap.keySet().iterator();
					while(iter.hasNext()) {
						String reportName = (String) iter.next();
						// Names with the temporary prefix are judged only by age; all others only
						// by whether their name is in the disk list.
						if (reportName.startsWith(CONTROL_CENTER_TEMP_REPORT)) {
							Long reportTime = currentReportsMap.get(reportName);

							// For example, with the default 86400000 ms, a report modified 25
							// hours ago gives 90000000 > 86400000 and is deleted.
							if ((System.currentTimeMillis() - reportTime) >  frequency) {
								logger.info("Deleting temporary report " + reportName + " on Cognos BI Server");
								// The result of isReportDeleted is ignored, so a failed delete is
								// simply retried on a later run.
								getServiceHandler().isReportDeleted(reportName);
							}
						} else {
							if (!currentReportsOnDiskList.contains(reportName)) {
								logger.info("Deleting report " + reportName + " on Cognos BI Server, as it no longer exists on disk");
								getServiceHandler().isReportDeleted(reportName);
							}
						}

					}
				}catch(Exception e){
					// Any exception from the query or a delete ends this run, and the remaining
					// reports wait for the next period.
					logger.error(e);
				}
			}
		}
    }
}
