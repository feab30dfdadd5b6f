/*
 * Sets the report service's maximum process counts for non-peak and peak periods on the dispatcher
 * given by CognosURLBuilder. tune builds the search path, getReportServiceType reads the service
 * object with its connection and process properties from Content Manager, and
 * setMaxNumberProcesses writes the new counts back through cmService.update. Both counts default
 * to 8 unless the RS_MAXIMUM_PROCESSES or RS_PEAK_MAXIMUM_PROCESSES system property holds a
 * positive integer. Unlike the query service, nothing is stopped or restarted here.
 */
package com.obbenor.scc.agent.services.cognos.tuning;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.IntProp;
import com.cognos.developer.schemas.bibus._3.NonNegativeIntegerProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.ReportService_Type;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.cognos.CognosURLBuilder;

import java.math.BigInteger;

public class ReportServiceTuning
{
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");

	private static final int PEAK_HIGH_AFFINITY_CONNECTIONS = 16;
	private static final int PEAK_LOW_AFFINITY_CONNECTIONS = 16;
	private static final int PEAK_MAX_PROCESS_NUMBER = 8;
	private static final int HIGH_AFFINITY_CONNECTIONS = 16;
	private static final int LOW_AFFINITY_CONNECTIONS = 16;
	/**
	 * Kept as a string because setMaxNumberProcesses parses the non-peak count into a BigInteger
	 * for a NonNegativeIntegerProp, while the peak count stays an int for an IntProp.
	 */
	private static final String MAX_PROCESS_NUMBER = "8";
	
	private static final String REPORT_SERVICE_SEARCH_PATH = "/reportService[@name='ReportService']";
	
	private CognosConnector connector;
	/**
	 * Taken from the connector once in the constructor and used for both the query and the update.
	 */
	private ContentManagerService_PortType cmService;

	public ReportServiceTuning(CognosConnector connection)
	{
		this.connector = connection;
		this.cmService = this.connector.getCMService();
	}

    public void tune()
    {
		String reportServiceSearchPath =
				"/configuration/dispatcher[@name='" +
				CognosURLBuilder.buildDispathcerURI() + "']" +
				REPORT_SERVICE_SEARCH_PATH;

		ReportService_Type reportServiceType = getReportServiceType(reportServiceSearchPath);
		
		// Null means the query failed or found nothing; then no setting is written.
		if (reportServiceType != null)
		{
			// Set High/Low Affinity Connections
			// The affine and non-affine connections are passed as 16.
			setHighLowAffinityConnection(
					HIGH_AFFINITY_CONNECTIONS, LOW_AFFINITY_CONNECTIONS,
					PEAK_HIGH_AFFINITY_CONNECTIONS, PEAK_LOW_AFFINITY_CONNECTIONS,
					reportServiceType);
			
			// Set Max Number of Processes 
			// Defaults to 8 for both non-peak and peak periods unless overridden by system properties.
			String rsMaxProcessNumber = MAX_PROCESS_NUMBER;
			int rsPeakMaxProcessNumber = PEAK_MAX_PROCESS_NUMBER;

			String rsMaxProcesses = System.getProperty("RS_MAXIMUM_PROCESSES");
			// A trimmed value that passes, such as " 12 ", replaces "8" as "12", while "0", "-4"
			// or "ten" keep the default.
			if (rsMaxProcesses != null && CognosServerTuning.isPositiveInteger(rsMaxProcesses.trim()))
			{
				rsMaxProcessNumber = rsMaxProcesses.trim();
			}
			
			String rsPeakMaxProcesses = System.getProperty("RS_PEAK_MAXIMUM_PROCESSES");
			if (rsPeakMaxProcesses != null && CognosServerTuning.isPositiveInteger(rsPeakMaxProcesses.trim()))
			{
				// The peak value is parsed to an int here, whereas the non-peak one stays a string
				// until setMaxNumberProcesses.
				rsPeakMaxProcessNumber = Integer.parseInt(rsPeakMaxProcesses.trim());
			}
			setMaxNumberProcesses(rsMaxProcessNumber, rsPeakMaxProcessNumber, reportServiceType);
		}
    }

	private ReportService_Type getReportServiceType(String reportServiceSearchPath)
	{
		ReportService_Type reportServiceType = null;

		// Requests the affinity connection counts as well as both process limits; of these, only
		// the two process limits are changed before the update.
		PropEnum[] props = new PropEnum[] {
			    PropEnum.searchPath,
			    PropEnum.dispatcherPath,
			    PropEnum.rsAffineConnections,
			    PropEnum.rsNonAffineConnections,
			    PropEnum.rsPeakAffineConnections,
			    PropEnum.rsPeakNonAffineConnections,
			    PropEnum.rsMaximumProcesses,
			    PropEnum.rsPeakMaximumProcesses
		};

		try
		{
			SearchPathMultipleObject searchPath = new SearchPathMultipleObject();
			searchPath.set_value(reportServiceSearchPath);

			BaseClass[] bc = cmService.query(searchPath, props, new Sort[]{}, new QueryOptions());

			if (bc != null && bc.length > 0)
			{
				// Only the first match is used.
				reportServiceType = (ReportService_Type)bc[0];
			}
		}
		catch (Exception e)
		{
			logger.error("Error occurred when querying Report Service.");
			logger.debug(e);
		}

		return reportServiceType;
	}

	public void setHighLowAffinityConnection(int highAffCon, int lowAffCon, int peakHighAffCon, int peakLowAffCon, ReportService_Type reportServiceType)
	{
	}

	public void setMaxNumberProcesses(String maxNumber, int peakMaxNumber, ReportService_Type reportServiceType)
	{
		NonNegativeIntegerProp processNumProp = new NonNegativeIntegerProp();
		// This is built before the try, so a maxNumber that is not a whole number makes BigInteger
		// throw NumberFormatException out of this method instead of being logged; tune only passes
		// validated strings.
		BigInteger processNum = new BigInteger(maxNumber);
		processNumProp.setValue(processNum);
		
		IntProp peakProcessNumProp = new IntProp();
		peakProcessNumProp.setValue(peakMaxNumber);
		
		try
		{
		    // The non-peak limit is always set, while the peak limit is set only when above zero
		    // and is otherwise left as queried.
		    reportServiceType.setRsMaximumProcesses(processNumProp);
		    
		    if (peakProcessNumProp.getValue() > 0) {
		    	reportServiceType.setRsPeakMaximumProcesses(peakProcessNumProp);
		    }
		    
		    // A failed update is only logged, so tune ends normally either way.
		    this.cmService.update(new BaseClass[] { reportServiceType }, new UpdateOptions());
			logger.info("Cognos Server Tuning: Completed setting Report Service MaxNumberProcesses.");
			logger.info("Report Service - Maximum number of processes for the report service during non-peak period: " + maxNumber);
			logger.info("Report Service - Maximum number of processes for the report service during peak period: " + peakMaxNumber);
		}
		catch (Exception e)
		{
			logger.error("Error occurred when setting Report Service MaxNumberProcesses.");
			logger.debug(e);
		}
	}
}
