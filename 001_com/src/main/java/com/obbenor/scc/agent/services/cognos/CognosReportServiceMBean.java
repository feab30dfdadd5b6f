package com.obbenor.scc.agent.services.cognos;

import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Following the standard MBean naming rule, the implementing class must be named
 * CognosReportService for JMX to expose these methods.
 */
public interface CognosReportServiceMBean extends IBasicService {

	/**
	 * Get the json to render a report
	 * 
	 * @param reportName
	 *            name to the report to run. Only the name, no path or
	 *            extension. For built-in report this is the *Id* of the report
	 *            from the get list call.
	 * @param user
	 *            name to execute the report for
	 * @param format
	 *            report format to render. Supported options are defined in
	 *            script-level.xml as an enumerated type.
	 * @param parms
	 *            report parameters
	 * @param generator
	 *            Custom callback class to create output summary records
	 * @param onlyGenerateOutputData
	 *            flag to only generate output rather than run the report (and
	 *            generate output).
	 * @return the report in pdf or csv format, depending on the "format"
	 *         argument
	 * @throws ReportServiceException
	 */
	public String executeCognosReport(String reportName, String user, String format,
			HashMap parms, ReportsOutputGenerator generator,
			boolean onlyGenerateOutputData) throws ReportServiceException;

	/**
	 * Get the json to render a report
	 *
	 */
	public String executeCognosReport(String reportName, String user, String format,
			HashMap parms) throws ReportServiceException;

	/**
	 * Checks if the report was deleted from the Cognos server.
	 *
	 */
	public boolean isReportDeleted(String reportName) throws ReportServiceException;

	/**
	 * Get the json to render a report
	 * 
	 * @return the report in Json format
	 */
	public String executeNonDBbasedCognosReport(String reportName, String executionTime)
			throws ReportServiceException;

	/**
	 * Get the json to render a report
	 * 
	 * @return the report in either json or pdf format
	 */
	public String executeNonDBbasedCognosReport(String reportName, String executionTime,
			HashMap hMap) throws ReportServiceException;

	/**
	 * Get the json to render a report
	 * 
	 * @return the report in either json or pdf format
	 */
	public String executeNonDBbasedCognosReport(String reportName,
			ArrayList<List<String>> reportData) throws ReportServiceException;

	/**
	 * Utility methods
	 * 
	 */

	public String getCognosConnectionURL(String cogServerDNSName);

	/**
	 * Each getter builds a URL from the server's DNS name alone. The v11 variants below are
	 * separate methods for the same targets, so callers choose the variant explicitly.
	 */
	public String getCognosReportStudioURL(String cogServerDNSName);

	public String getCognosWorkspaceURL(String cogServerDNSName);

	/**
	 * mainReportPath is a HashMap, not a single path string, despite its name. Callers pass a map
	 * here, while reportPath carries the string path.
	 */
	public void addCognosReport(String reportName, String description,
			String reportPath, HashMap mainReportPath) throws ReportServiceException;

	
	/**
	 * Utility methods
	 *
	 */

	public String getCognosConnectionURLv11(String cogServerDNSName);

	/**
	 * Counterpart of getCognosReportStudioURL with the v11 layout. Changing one does not change
	 * the other.
	 */
	public String getCognosReportStudioURLv11(String cogServerDNSName);

	public String getCognosWorkspaceURLv11(String cogServerDNSName);
	
	public String getCognosWelcomePageURL(String cogServerDNSName);
	
	public String getDatabaseType();
	
	public boolean isStagingOverriden();

	/**
	 * Exposes the CognosConnector that holds the CM service stub and its session cookies.
	 */
	public CognosConnector getConnection();

}
