/*
 * Runs a named report through the Cognos report service and returns a viewer URL that opens it.
 * executeReport first asks the service for the report's prompt parameters through getParameters
 * and trytoGetReportParameters. If any exist, it fills the first one with a fixed bounded range.
 * It then submits the run, calls wait until the conversation finishes and releases server
 * resources when the reply offers that. The returned URL joins the connector's CM_URL, the viewer
 * launch options, the URL-encoded search path and a credential query string built from static
 * CognosURLBuilder settings. reportParameters is shared state: getParameters writes it and
 * populateBoundedRangeParm reads it, so that order must hold.
 */
package com.obbenor.scc.agent.services.cognos.reports;

import com.cognos.developer.schemas.bibus._3.AsynchDetailParameters;
import com.cognos.developer.schemas.bibus._3.AsynchReply;
import com.cognos.developer.schemas.bibus._3.AsynchReplyStatusEnum;
import com.cognos.developer.schemas.bibus._3.AsynchSecondaryRequest;
import com.cognos.developer.schemas.bibus._3.BaseParameter;
import com.cognos.developer.schemas.bibus._3.BoundRangeParmValueItem;
import com.cognos.developer.schemas.bibus._3.Option;
import com.cognos.developer.schemas.bibus._3.Parameter;
import com.cognos.developer.schemas.bibus._3.ParameterValue;
import com.cognos.developer.schemas.bibus._3.ParmValueItem;
import com.cognos.developer.schemas.bibus._3.RunOptionBoolean;
import com.cognos.developer.schemas.bibus._3.RunOptionEnum;
import com.cognos.developer.schemas.bibus._3.RunOptionInt;
import com.cognos.developer.schemas.bibus._3.RunOptionStringArray;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.SimpleParmValueItem;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.cognos.CognosURLBuilder;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.List;

import org.apache.axis.AxisFault;
import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * Responsible for the execution of Cognos report
 */
public class CognosReportExecutor 
{
    /**
     * Charset name passed to URLEncoder when the report search path is encoded into the viewer
     * URL.
     */
    private static final String UTF_8 = "UTF-8";

	private CognosConnector connection;
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
	private String reportName;
	private String timeZoneID;
	/**
	 * Prefix of the report's search path; getSearchPath appends the report name and the closing
	 * "']" to it.
	 */
	private String searchPath = "/content/package[@name='IBMControlCenter']/report[@name='";
	/**
	 * Prompt parameters fetched during executeReport; populateBoundedRangeParm reads element 0, so
	 * this must be filled first.
	 */
	private BaseParameter[] reportParameters;
	private static final String setPromptOff = "&run.prompt=false";
	/**
	 * Launches the Cognos viewer with header and toolbar and runs the object named after
	 * ui.object=, so the encoded search path must follow this string directly.
	 */
	private static final String cognosLauncherString = "?b_action=cognosViewer&cv.header=true"+ "&cv.toolbar=true&ui.action=run&ui.object=";
	
	
	//--------------------------------------------------------------------------
	// Constructors and Initialization
	//--------------------------------------------------------------------------
	
	public CognosReportExecutor(CognosConnector connect, String reportName, String timeZoneID) {
		setConnection(connect);
		setReportName(reportName);	
		// timeZoneID must not be null because equals is called on it; only the exact string "EST"
		// becomes the America/New_York region ID, and any other value is stored unchanged.
		if(timeZoneID.equals("EST"))
		{
			timeZoneID = "America/New_York";
			logger.info("Executing the report with timezone "+timeZoneID);
		}
		setTimeZoneID(timeZoneID);
	}
	
	public CognosConnector getConnection() {
		return connection;
	}

	//--------------------------------------------------------------------------
	// Implementation
	//--------------------------------------------------------------------------
	public String executeReport() throws Exception
	{
	
		logger.info("Executing the report on Cognos Business Intelligence Server");
		
		SearchPathSingleObject reportPathObj = new SearchPathSingleObject();
		reportPathObj.set_value( getSearchPath() );
		// Three run options in fixed slots: prompting off, HTML output, and the row-limit setting.
		Option[] runOptions = new Option[3];
		RunOptionBoolean prompt = new RunOptionBoolean();
		prompt.setName(RunOptionEnum.prompt);
		prompt.setValue(false);             	// set to true to prompt for parameters, false to not prompt
		runOptions[0] = prompt;
		RunOptionStringArray outputFormat = new RunOptionStringArray();
		outputFormat.setName(RunOptionEnum.outputFormat);
		outputFormat.setValue( new String[] { "HTML" } );
		runOptions[1] = outputFormat;
		RunOptionInt maxRows = new RunOptionInt();
		maxRows.setName( RunOptionEnum.verticalElements );
		// set to 0 if you don't want a limit on the number of rows returned.
		maxRows.setValue(0);  
		runOptions[2] = maxRows;

		URL url = null;
		try {
			ParameterValue[] parameters = null;
			logger.debug("Calling Cognos Business Intelligence Server to get report parameters");
			// Stored in the field so populateBoundedRangeParm can read the first parameter's name;
			// an empty array, not null, comes back when nothing could be fetched.
			reportParameters = getParameters(reportPathObj);
			
			int countOfParameters = reportParameters.length;
			// Only a report that declares at least one parameter gets the range value; otherwise
			// an empty array is sent, so run never receives null parameters.
			if (countOfParameters > 0)
				parameters = populateBoundedRangeParm();
			else
				parameters = new ParameterValue[0];
			
			if ( parameters != null && parameters.length > 0 )
			{
				for (ParameterValue parameterValue : parameters)
					logger.info("Parameters in the report " + parameterValue);    
			}
			
			logger.debug("Calling Cognos Business Intelligence Server to run the report");
		    AsynchReply response =  getConnection().getReportService().run( reportPathObj, parameters, runOptions );
		    logger.debug("Return from Cognos Business Intelligence Server submitting the run of the report");
		    // Handle secondary request if necessary
		    while ( ! response.getStatus().equals( AsynchReplyStatusEnum.complete ))
		    {
		    	// The loop ends on complete or conversationComplete; any other status needs the
		    	// wait secondary request to poll again.
		    	if (response.getStatus().equals( AsynchReplyStatusEnum.conversationComplete ))
		    		break;
		    	// Without a wait request the run cannot be followed further, and null is returned
		    	// instead of a URL, so callers must handle a null result.
		    	if ( hasSecondaryRequest( response, "wait" ) == false )
		    	{
		    		logger.error("Error: Wait method not available as expected.");
		    		return null;
		    	}
		    	logger.debug("Waiting for Cognos Business Intelligence Server conversation to complete");
		    	// Each wait uses the primary request of the latest reply, so response is replaced
		    	// on every round.
		    	response = getConnection().getReportService().wait( response.getPrimaryRequest(), new ParameterValue[0], new Option[0] );
		    }
		    logger.debug("Done waiting for Cognos Business Intelligence Server to finsh running the report");
		    // Release is called only when the final reply offers it as a secondary request.
		    if ( hasSecondaryRequest( response, "release" ) ) 
		    {
		    	logger.debug("Calling Cognos Business Intelligence Server to release the request resources");
		    	getConnection().getReportService().release( response.getPrimaryRequest() );
		    	logger.debug("Cognos Business Intelligence Server done releasing the request resources");
		    }
		    
			// Example: for report "Audit", the encoded form of
			// /content/package[@name='IBMControlCenter']/report[@name='Audit'] goes after
			// ui.object=, followed by the credential parameters and iccmethod=report.
			String reportName = URLEncoder.encode(getSearchPath(), UTF_8);
			url = new URL( getConnection().CM_URL +cognosLauncherString+reportName+getuserCredentialWithPasswordOrToken()+"&iccmethod=report");
		}
		catch (Exception ex)
		{
			try {
				url = new URL( getConnection().CM_URL );
			} catch (MalformedURLException e) {
				logger.error(e);
			}
			// Any failure while fetching parameters, running the report or building the URL
			// reaches the caller as the original exception.
			throw ex;
		}
		logger.debug("Returning the Cognos Business Intelligence Server report URL");
		return url.toString();	    
	}

	/**
	 * Linear search using an exact, case-sensitive name match through compareTo; the reply's
	 * secondary request array must not be null.
	 */
	public boolean hasSecondaryRequest( AsynchReply response, String secondaryRequest )
	{
		AsynchSecondaryRequest[] secondaryRequests = response.getSecondaryRequests();
		for ( int i = 0; i < secondaryRequests.length; i++ ) 
		{
			if ( secondaryRequests[i].getName().compareTo( secondaryRequest ) == 0 ) 
				return true;
		}
		return false;
	}

		
	/**
	 * Returns an empty Parameter array, not null, when the connection or report service is missing
	 * or the reply has no parameter details; a missing connection or service is only logged.
	 */
	private BaseParameter[] getParameters(SearchPathSingleObject spSingle) throws RemoteException {
		BaseParameter[] parameters = new Parameter[0];
		AsynchReply response = null;
		
		try {
			if (getConnection() == null){
				logger.info("CognosReportExecutor encountered null connection when attempting to get the report parameters.");
			}
			else
				if (getConnection().getReportService() == null)
					logger.info("CognosReportExecutor encountered null report service when attempting to get the report parameters.");
			if(getConnection()!=null && getConnection().getReportService() !=null)
				response = trytoGetReportParameters(spSingle);					
		}catch(AxisFault af) {
			String failureMsg = "Get Report Service parameters failed. Rerun of report may be attempted.";
			List headersList = af.getHeaders();
			if (headersList != null && headersList.size() > 0) {
				// Scans each SOAP header's envelope body for the CM-CAM-4005 code to choose a more
				// specific log message; errors while reading a body are ignored, so the original
				// fault is still rethrown.
				for(Object header : headersList){
					if(header instanceof SOAPHeaderElement){
						SOAPEnvelope envelope = ((SOAPHeaderElement)header).getEnvelope();
						try {
							SOAPBody body = (SOAPBody) envelope.getBody();
							String errorCode = body.toString();
							if (errorCode.indexOf("CM-CAM-4005 Unable to authenticate") >= 0) {
								failureMsg = "Get Report Service parameters failed with authentication error.";
								failureMsg += " Rerun of report may be attempted.";
							}
						} catch (Exception ex){
							//Ignore and continue
						}
					}
				}				
			}
			logger.error(failureMsg);
			logger.debug(af);
			throw af;
		}catch(RemoteException re){
			logger.error("Get Report Service parameters failed. Rerun of report may be attempted.");
			logger.debug(re);
			throw re;
		}
		if(response != null && response.getDetails()!=null && response.getDetails().length > 0)
		{
			// If several details are AsynchDetailParameters, the last one wins.
			for (int i = 0; i < response.getDetails().length; i++) 
			{
				if ( response.getDetails()[i] instanceof AsynchDetailParameters ) 
					parameters = ( (AsynchDetailParameters) response.getDetails()[i] ).getParameters();
			}
		}
		return parameters;
	}
	
	/**
	 * Polls wait until the status is conversationComplete; a null reply is returned as null, and
	 * getParameters then treats it as having no parameters.
	 */
	private AsynchReply trytoGetReportParameters(SearchPathSingleObject spSingle) throws RemoteException{
		AsynchReply response = null;
		response = getConnection().getReportService().getParameters( spSingle, new ParameterValue[0], new Option[0] );
		if (response == null)
			logger.info("CognosReportExecutor got null response when attempting to get the report parameters.");
		if(response !=null && !response.getStatus().equals( AsynchReplyStatusEnum.conversationComplete )) 
		{
			while(!response.getStatus().equals(AsynchReplyStatusEnum.conversationComplete))
			{
				response = getConnection().getReportService().wait(response.getPrimaryRequest(), new ParameterValue[0], new Option[0] );
			logger.info("The status of the response is: "+response.getStatus()+", wait...");
		
			}
		}
		return response;
	}
	
	/**
	 * Builds one inclusive bounded-range value for the first report parameter only, covering one
	 * fixed day from 00:00:00 to 23:59:59; reportParameters must hold at least one entry.
	 */
	public ParameterValue[] populateBoundedRangeParm()
	{
		ParameterValue[] parameters = new ParameterValue[1]; 
		String parameterName = reportParameters[0].getName();
		ParmValueItem[] range_item = new ParmValueItem[1];

		BoundRangeParmValueItem rangeValue = new BoundRangeParmValueItem();
		range_item[0] = rangeValue;

		// Use values are what the server receives and display values are the labels; both ends are
		// inclusive, as is the range itself.
		String useValue_start = "2011/06/16  00:00:00";
		String displayValue_start = "16 June 2011 12:00 AM";
		SimpleParmValueItem items_start = new SimpleParmValueItem();
		items_start.setDisplay(displayValue_start);
		items_start.setUse(useValue_start);
		items_start.setInclusive(true);

		String useValue_end = "2011/06/16  23:59:59";
		String displayValue_end = "16 June 2011 11:59 PM";
		SimpleParmValueItem items_end = new SimpleParmValueItem();
		items_end.setDisplay(displayValue_end);
		items_end.setUse(useValue_end);
		items_end.setInclusive(true);

		rangeValue.setStart(items_start);
		rangeValue.setEnd(items_end);
		rangeValue.setInclusive(true);
		
		parameters[0] = new ParameterValue();
		parameters[0].setName(parameterName);
		parameters[0].setValue(range_item);
	
		return parameters;
	
	}
	
	public String getReportName() {
		return reportName;
	}
	
	//--------------------------------------------------------------------------
	// Private utilities
	//--------------------------------------------------------------------------
	private void setReportName(String repName) {
		reportName = repName;
	}
	
	private void setTimeZoneID(String timeZoneID) {
		this.timeZoneID = timeZoneID;
	}
	
	private void setConnection(CognosConnector connect) {
		connection = connect;
	}
	
	public String getSearchPath() {
		return searchPath+getReportName()+"']";
	}
	
	public String getCAMNamespace() {
		return "&CAMNamespace="+CognosURLBuilder.getNamespace();
	}
	
	/**
	 * Asks the access control MBean for a new token for the configured user on every call.
	 */
	public String getCAMToken() {
		String userid = CognosURLBuilder.getUserid();
		return	"&token="+SCCAgentContext.getAccessControlMBean().generateToken(userid);
	}
	
	public String getUserid() {
		return "&userid="+CognosURLBuilder.getUserid();
	}
	
	public String getCAMTimezone() {
		return "&timezone="+timeZoneID;
	}
	
	public String getPassword() {
		return "&password="+CognosURLBuilder.getPasswordString();
	}
	
	public String getConfigDir() {
		return "&CONFIG_DIR="+InstallationInfo.getProperty("CONFIG_DIR");
	}
	
	/**
	 * Token-based credential string, with the same parameter order as the token branch of
	 * getuserCredentialWithPasswordOrToken.
	 */
	public String getuserCredential() {
		String credentialString = getCAMToken()+getUserid()+getCAMNamespace()+getCAMTimezone()+getConfigDir();
		return credentialString;
	}
	
	/**
	 * Defaults to the password parameter; when the user record exists and uses external
	 * authentication, the token form replaces it, while an unknown user keeps the password form;
	 * the order is credential, userid, CAMNamespace, timezone, CONFIG_DIR.
	 */
	public String getuserCredentialWithPasswordOrToken() {
		String userId = CognosURLBuilder.getUserid();
		User user = AccessControl.getInstance().getUserObject(userId);
		String credentialString = getPassword()+getUserid()+getCAMNamespace()+getCAMTimezone()+getConfigDir();

		if(user!=null && user.isExternalAuth()){
			credentialString = getCAMToken()+getUserid()+getCAMNamespace()+getCAMTimezone()+getConfigDir();
		}

		return credentialString;
	}
	
}
