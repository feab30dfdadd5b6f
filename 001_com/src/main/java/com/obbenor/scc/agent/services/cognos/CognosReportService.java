package com.obbenor.scc.agent.services.cognos;

import com.obbenor.CAMAAA.MultithreadedHttpClient;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.cognos.dao.CognosServiceDAO;
import com.obbenor.scc.agent.services.cognos.datasources.DataSourceforCognosReportsMgr;
import com.obbenor.scc.agent.services.cognos.metadatamodels.MetadataModel;
import com.obbenor.scc.agent.services.cognos.reports.CognosReportDeletor;
import com.obbenor.scc.agent.services.cognos.reports.CognosReportExecutor;
import com.obbenor.scc.agent.services.cognos.reports.CognosReportHelper;
import com.obbenor.scc.agent.services.cognos.reports.CognosReportSpecificationCreator;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.FileInputStream;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis.AxisFault;
import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * The Cognos Report service. To start Cognos service, use a start service script
 * containing the following command:
 * <pre>
 * &lt;service
 *      class="CognosReportService"
 *      name="ReportService"&gt;
 * &lt;/service&gt;
 *</pre>
 */
public class CognosReportService extends AbstractServiceImpl implements CognosReportServiceMBean
{
  private String serviceId = null;

  protected String dir;

  private final static Logger logger = Logger.Factory.getLogger("CognosReportService");

  private CognosConnector connection;

  /**
   * Passed to CognosConnectionTask together with each new connector.
   */
  private static final long WAIT_TIME = 10000;

  private MetadataModel modelHandler = null;

  private static final int MAX_TEMP_TABLE_LENGTH = 30;//max number of characters of a temporary table name
  private static Map<String, Long> reportsMap = new ConcurrentHashMap<String, Long>();
  
  private static final String QUESTION_MARK="?";

	private static final String CONFIG_DIR_VALUE = System
			.getProperty("CONFIG_DIR");

	/**Global property that allows configuring how many times a Cognos report should be rerun upon failure*/
	public static final String COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY = "COGNOS_REPORT_RECOVERY_RETRY_TIMES";
	/**Default number of times to rerun a report if Cognos fails over*/
	public static final int COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_DEFAULT = 15;
	/**Max limit for number of times to rerun a report if Cognos fails over*/
	public static final int COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_MAX = 60;
	/**Min limit for number of times to rerun a report if Cognos fails over*/
	public static final int COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_MIN = 1;

  @Override
  public String getName()
  {
    return getServiceId();
  }

  @Override
  public String getServiceId()
  {
    // Falls back to "CognosReportService" while no service id is set, and getName returns the same
    // value.
    return serviceId != null ? serviceId : "CognosReportService";
  }

  /**
   * Execute specified Cognos report.
   * 
   * @param id
   *          the name the report should be given when the Cognos report
   *          specification is created.
   * @param sql
   *          The generated sql query as String
   * @param specFile
   *          Name of the Cognos report specification template file (contents of which can be got from the CognosReportService MBean)
   * @param reportParameters Key Value Pair
   * @return A URL that must be logged-in to Cognos to access. 
   * @throws ReportServiceException
   *           If problems were encountered during definition, execution or
   *           cleanup of the Cognos report.
   */
  @Override
  public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters) throws ReportServiceException
  {
    String url = null;
    String reportSpecificationFile = getCognosReportSpecificationFileName(specFile);
    String reportSpecification = DataSourceforCognosReportsMgr.getReportCriteria(reportSpecificationFile, sql, reportParameters);
    
    // The "prefTimeZone" entry must hold a TimeZone. An empty ID falls back to UTC.
    TimeZone tz = (TimeZone)reportParameters.get("prefTimeZone");
    String timeZoneID = tz.getID();
    if (timeZoneID==null || timeZoneID.isEmpty())
    	timeZoneID = "UTC";
    
	// Definition, execution and retries all go through addExecuteReport. No email is sent from
	// this overload.
	url = addExecuteReport(id, reportSpecification, timeZoneID, null, false);

    return url;

  }

  /**
   * Executes the specified Cognos Report
   * @param id the name the report should be given when the Cognos report
   *          specification is created.
   * @param sql
   *          The generated sql query as String
   * @param specFile
   *          Name of the Cognos report specification template file (contents of which can be got from the CognosReportService MBean)
   * @param reportParameters Key Value Pair
   * @param rog Report Outputs Generator used when emails are sent
   * @param sendEmail Boolean indicating whether results should be emailed out
   * @return A URL that must be logged-in to Cognos to access.
   * @throws ReportServiceException
   */
  @Override
  public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters, ReportsOutputGenerator rog, boolean sendEmail) throws ReportServiceException
  {
    String url = null;
    String reportSpecificationFile = getCognosReportSpecificationFileName(specFile);
    String reportSpecification = DataSourceforCognosReportsMgr.getReportCriteria(reportSpecificationFile, sql, reportParameters);
    
    // The "prefTimeZone" entry must hold a TimeZone. An empty ID falls back to UTC.
    TimeZone tz = (TimeZone)reportParameters.get("prefTimeZone");
    String timeZoneID = tz.getID();
    if (timeZoneID==null || timeZoneID.isEmpty())
    	timeZoneID = "UTC";
    
	url = addExecuteReport(id, reportSpecification, timeZoneID, rog, sendEmail);

    return url;

  }

  /**
   * Creates a Cognos report specification.
   * 
   * @return the report specification as a String.
   */
  private String createCognosReportSpecification(String sql, String specFile, HashMap reportParameters) throws ReportServiceException
  {
    String reportSpecificationFile = getCognosReportSpecificationFileName(specFile);
    String reportSpecification = DataSourceforCognosReportsMgr.getReportCriteria(reportSpecificationFile, sql, reportParameters);
    return reportSpecification;
  }

  private String getCognosReportSpecificationFileName(String id) 
  {
    return dir + ConfigMgr.FILE_SEP + id;
  }

  @Override
  protected void startService(String xml) throws ReportServiceException 
  {
	  
	//Register ourself in SCCAgentContext so whoever needs this service later
	// does not require a compile time reference to this class.
    SCCAgentContext.setCognosReportService(this);

    dir = ConfigMgr.getInstance().getCognosReportsDirectoryName();

	// The trust store check below only logs messages. Any exception is caught, so it never stops
	// the service from starting.
	boolean cognosSecure = InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED);
		
	//Just output some informational messages if we see some possible mis-configurations
	if (cognosSecure){
		try{
        	KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());

		 	KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();
		      	 
			String trustStoreName = keyStoreTrustStoreConfig.getTrustStore();
			
			if (trustStoreName != null){
				FileInputStream certIn = new FileInputStream(trustStoreName);
				try {
       		 	sourceKS.load(certIn, keyStoreTrustStoreConfig.getTrustStorePass().toCharArray());

				String cogCertAlias = InstallationInfo.getProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS);

				// The alias comes from the installation properties and is looked up in the trust
				// store named in KeyStoreTrustStoreConfig.xml.
				boolean hasCogCert = sourceKS.containsAlias(cogCertAlias);

				if (!hasCogCert)
					logger.info("Warning: Cognos certificate " + cogCertAlias + " not found in SCC Trust Store " 
							+ trustStoreName);

				} finally {
					certIn.close();
				}
			}
		}catch(Exception e){
			logger.info("Error occurred trying to see if Cognos certificate alias is in SCC's Trust Store");
			e.printStackTrace();
		}
    }

    CognosConnector connector = new CognosConnector();
     
    //Attempt to login Cognos webservice
    CognosConnectionTask cgnsTask = new CognosConnectionTask(connector, WAIT_TIME);
    cgnsTask.setServiceHandler(this); // so we can notify our service in case of
    // any problems connecting to Cognos
    
    // Start the task that cleans up Cognos bridge folders
    CognosBridgeFolderCleanUpTask.getInstance().startTask(15 * 60 * 1000);
    
    logger.info(COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY + " value of " 
    + getNumberOfRetries() + " will be used for reports");
    
  }
  /**
   * @param connector
   * @throws ReportServiceException
   */
  public boolean logontoCognosServer(CognosConnector connector) throws ReportServiceException {
    try 
    {
      CognosServerConnectionMgr.logon(connector, CognosURLBuilder.getNamespace(), CognosURLBuilder.getUserid(), null,
        CognosURLBuilder.getPasswordString());
    }
    catch(Exception e)
    {
      //Check if Exception is due to Cognos Server not up or dispatcher not yet defined on bridge
      if(e instanceof SCCCognosException){
        String errorCode = ((SCCCognosException)e).getErrorCode();
        // A dispatcher that is not yet defined is the only failure that resets the state and is
        // thrown. Every other logon failure is logged and reported as false.
        if(errorCode.equalsIgnoreCase("DISPATCHER_NOT_YET"))
        {
          // State 0 keeps the service from counting as started, so addExecuteReport waits instead
          // of running reports.
          setState(0);
          //Service should not be started
          ReportServiceException reportServiceException = 
            new ReportServiceException(new EngineMessage("CGNS001E", e.getMessage()));
          throw reportServiceException;
        }
        else
        {
          logger.error(e);
          return false;	
        }
      }
      else
      {
        logger.error(e);
        return false;
      } 
    }
    return true;
  }
  
  /**
   * Create the custom model from the given model file.
   * 
   * @throws ReportServiceException
   */
  private void createCustomMetadataModels(String customModelName, String customModelFileName) throws ReportServiceException
  {
    try
    {
      // Failures are logged and swallowed, so callers go on even when the custom model could not
      // be published.
      modelHandler.createAndPublishCustomModel(customModelName, customModelFileName);
    }catch(Exception e)
    {
      logger.error("Error creating custom model "+customModelName+". Reports built on this model will not work.\n");
      logger.error(e);
    }
  
  }
 
  /**
   * Create the custom model using transaction script
   * 
   * @throws ReportServiceException
   */
  private void createCustomMetadataModelUsingTransactionScript(String customModelName, String customModelTransactionScriptLocation) throws ReportServiceException
  {
    try
    {
      // Failures are logged and swallowed, so callers go on even when the custom model could not
      // be built.
      modelHandler.createCustomModelFromTransactionScript(customModelName, customModelTransactionScriptLocation);
    }
    catch(Exception e)
    {
      logger.error("Error creating custom model using transaction script "+customModelName+". Reports built on this model will not work.\n");
      logger.error(e);
    }
  
  }
  
  @Override
  protected void stopService() 
  {
    // Logs off first, then closes the shared HTTP client, then lets the base class stop.
    CognosServerConnectionMgr.logoff(getConnection());
    MultithreadedHttpClient.close();
    super.stopService();
  }

  @Override
  public CognosConnector getConnection() {
    return connection;
  }

  
  public void setConnection(CognosConnector connect) {
    logger.info("CognosReportService setConnection called to set the connection");
    connection= connect;
  }

  /**
   * Creates a Cognos report specification.
   * 
   * @param id the name the report should be given when the Cognos report
   *          specification is created.
   * @param sql
   *          The generated sql query as String
   * @param specFile
   *          Name of the Cognos report specification template file (contents of which can be got from the CognosReportService MBean)
   * @param reportParameters Key Value Pair
   * @throws ReportServiceException
   *           If problems were encountered during definition, execution or
   *           cleanup of the Cognos report.
   */
  @Override
  public void addCognosReport(String id,String sql, String specFile, HashMap reportParameters) throws ReportServiceException
  {
    String reportSpecification = createCognosReportSpecification(sql, specFile, reportParameters);
    // Unlike addExecuteReport, this adds the specification once, without the Cognos lock and
    // without retries. A RemoteException becomes CGNS005E.
    CognosReportSpecificationCreator reportSpecCreator = new CognosReportSpecificationCreator(getConnection());
    try
    {
      reportSpecCreator.addReport(id, reportSpecification);
    }
    catch(RemoteException e)
    {
      logger.error(e);
      throw new ReportServiceException(new EngineMessage("CGNS005E", id));
    }
  }
  
  /**
   * Adds and Executes the Cognos Report
   * @param id
   * @param specification
   * @return
   * @throws ReportServiceException
   */
  synchronized String addExecuteReport(final String id, final String specification, final String timeZoneID, 
		ReportsOutputGenerator rog, boolean sendEmail) 
		throws ReportServiceException
  {
    String url = null; 
    int noOfRetriesAllowed = getNumberOfRetries();
    int noOfRetriesAttempted = 1;
    // Attempts are counted from 1 and the counter goes up before any wait or retry, so every pass
    // uses up an attempt, including passes that only wait for the lock. With the default of 15 and
    // a 60 second wait each time, a report can wait about 15 minutes before giving up. If every
    // attempt is used up, the method returns a null URL and throws nothing.
    while(noOfRetriesAttempted<=noOfRetriesAllowed)
    {
      logger.info("Running report "+ id +" - Attempt "+noOfRetriesAttempted+" of "+noOfRetriesAllowed+".");      
      noOfRetriesAttempted++;
      // This check sits outside the try, so when the lock is not acquired the finally block is
      // skipped. The lock is released only on passes that actually acquired it.
      if(!isStarted() || !CognosConnectionTask.acquireCognosLock())
      {
		try {
			logger.info("Waiting 60 seconds to run report "+ id +" because Cognos has not fully reconnected or we can't get the Cognos lock.");			
			Thread.sleep(60 * 1000);	      
		} catch (InterruptedException e) {
			logger.error(e);
		}        
        continue;
      }      
      CognosConnector conn = getConnection();
      CognosReportSpecificationCreator reportSpec = new CognosReportSpecificationCreator(conn);
      try
      {
        // Only execute the report once its specification was added; otherwise try the next attempt.
        if(reportSpec.addReport(id, specification))
        {
          CognosReportExecutor excReport = new CognosReportExecutor(conn, id, timeZoneID);
          url = excReport.executeReport();

          //If report output needs to be emailed then do so.
          if (null != rog && sendEmail)
          {
        	  rog.sendEmailFromCognos(conn);
          }
        }
        else
        {
          // The continue runs inside the try, so the finally block still releases the lock. The
          // next attempt then starts at once, with no 60 second wait.
          continue;
        }
      }
      catch (AxisFault af){
  		try {
	    	  boolean connectFailure = false;
	    	  List headersList = af.getHeaders();
	    	  // A connection failure counts as failover if "ConnectException" appears in the fault
	    	  // string, the fault reason or the body of any header's envelope. Errors while
	    	  // reading a header's body are ignored, so a bad header cannot turn a failover into a
	    	  // hard failure.
	    	  if ((headersList !=null) && (headersList.size() > 0)){
	            Iterator itr = headersList.iterator();
	            Object header = null;
	            while (itr.hasNext()) {
	              header = itr.next();
	              if (header instanceof SOAPHeaderElement) {
                    // a connection failure may only be visible in the body of the fault envelope
                    SOAPEnvelope envelope = ((SOAPHeaderElement) header).getEnvelope();
                    try{
                    	SOAPBody body = (SOAPBody) envelope.getBody();  
                       	String errorCode = body.toString();
                       	if (errorCode.contains("ConnectException"))
                       		connectFailure = true;
                    }catch(Exception e){}
                  }	
	            }
	    	  }
	    	  
		      if (af.getFaultString().contains("ConnectException") 
		      ||  af.getFaultReason().contains("ConnectException") 
		      ||  connectFailure)
		      {
				logger.info("Waiting 60 seconds to retry report "+ id +" because Cognos appears to be failing over.");							
				Thread.sleep(60 * 1000);	        
		      }
		      else
		      {
		    	logger.info("We got a SOAP error that does not appear to be related to Cognos failover. ");
		    	logger.error(af);
			    // Any other SOAP fault ends the report straight away, without using the remaining
			    // attempts. The finally block still releases the lock.
			    throw new ReportServiceException(new EngineMessage("CGNS007E", id));
		      }
		  } catch (InterruptedException e) {
			logger.error(e);			
		  }
		continue;
      }
      catch(Exception e)
      {
    	logger.info("Encountered some error while running report "+ id +".");
        // Only a failed connection ping is worth a retry; all other errors fail the report.
        if((conn.isPingFailed())){
		  try {
			  logger.info("Waiting 60 seconds to retry report "+ id +" because Cognos appears to be reconnecting.");			
			Thread.sleep(60 * 1000);
		  } catch (InterruptedException e2) {
			 logger.error(e2);
		  }
          continue;
        }
        logger.info("Error for report "+ id +" cannot be corrected by rerunning the report.");
        logger.error(e);
        throw new ReportServiceException(new EngineMessage("CGNS007E", id));
      }
      finally
      {
        CognosConnectionTask.releaseCognosLock();
      }
      // Reached only after the report was added and executed, and after the email was sent when
      // one was requested.
      break;
    }
    return url;    
  }
  /**
   * Retrieves the number of times a report should be rerun upon failure from the properties.
   * This can be used if Cognos connection drops and rerunning the report is necessary.  
   * Default is 15.
   * 
   * @return the number of times a report should be rerun upon failure.
   */  
  private int getNumberOfRetries()
  {
    int retries = COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_DEFAULT;
    retries = Util.getIntPropertyValue(COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY, 
      COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_DEFAULT);
    // Values outside 1 to 60 fall back to the default of 15. For example, 100 gives 15 and 0 gives
    // 15.
    if(retries>COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_MAX)
    {
      retries = COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_DEFAULT;
      logger.warn("Value specified for " + COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY + " too large.  Reset back to limit of 60");
    }
    if(retries<COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_MIN)
    {
      retries = COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_DEFAULT;
      logger.warn("Value specified for " + COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY + " too small.  Reset back to default of " 
        + COGNOS_REPORT_RECOVERY_RETRY_TIMES_PROPERTY_DEFAULT);
    }
    return retries;
  }

  /**
   * Checks if report is deleted
   * @param reportName
   * @return
   * @throws ReportServiceException
   */
  @Override
  public boolean isReportDeleted(String reportName) throws ReportServiceException
  {
    boolean isDeleted = false;
    // A RemoteException from the deletor becomes CGNS006E, naming the report.
    CognosReportDeletor cgnsReportDeletor = new CognosReportDeletor(getConnection());
    try
    {
      isDeleted = cgnsReportDeletor.isReportDeleted(reportName);
    }
    catch(RemoteException e)
    {
      logger.error(e);
      throw new ReportServiceException(new EngineMessage("CGNS006E", reportName));
    }      
    return isDeleted;
  }
  
  /**
   * Execute non database based Cognos report
   * @param reportType
   * @param args
   * @return
   * @throws ReportServiceException
   */
  @Override
  public String executeNonDBbasedCognosReport(String reportType, String args) throws ReportServiceException
  {
    CognosServiceDAO dao = DaoFactory.getDefaultDaoFactory().getCognosServiceDAO();
    // If it is a configobject, truncate the table and column names
    if (reportType.indexOf("configobject") != -1)
      reportType = CognosReportHelper.truncateNames(reportType); 
      
    dao.setReportType(reportType);     
    
    // The current milliseconds are reversed so the fastest-changing digits come first. That way,
    // truncating to 30 characters keeps the part that differs between calls. For example, a time
    // ending in 123 yields a suffix starting with 321, and a 20 character report type leaves 30 -
    // 20 - 5 = 5 digits after "_SCC_".
    StringBuffer sb = new StringBuffer().append(System.currentTimeMillis()).reverse();
    String tempTable = reportType +"_SCC_" + sb.toString();
    //Keep the temporary table name within the maximum length.
    if(tempTable.length()>MAX_TEMP_TABLE_LENGTH)
      tempTable = tempTable.substring(0, MAX_TEMP_TABLE_LENGTH);  
      
    // The name is upper-cased after truncation, and this final form is the key stored in
    // reportsMap and the value returned.
    tempTable = tempTable.toUpperCase();
    logger.debug("Temporary report table name is " +tempTable + " for report type "+ reportType);    
    // Records when each temporary table was created, keyed by its final name. The map is static,
    // so it is shared by every instance and exposed through getReportsMap.
    reportsMap.put(tempTable, System.currentTimeMillis());  
    
    String result = dao.performOperation(tempTable, args);
    logger.debug("Result of executing the sql " + result);
    // Republishing happens only when a model handler is set. A publish failure becomes CGNS003E,
    // after the temporary table has already been filled.
    if(modelHandler!=null)
    {
      modelHandler.setisRepublish(true);
      modelHandler.setTableNametoRepublish(tempTable);
      try
      {
        modelHandler.createAndPublishModel();
      }
      catch(Exception e)
      {
        logger.error(e);
        throw new ReportServiceException(new EngineMessage("CGNS003E"));
      }
    }  
    return tempTable;
  }
  
  /**
   * Execute the SQL for the database
   * @param reportType
   * @param args
   * @return
   * @throws ReportServiceException
   */
  @Override
  public String executeNonDBbasedCognosReport(String reportType, String args, HashMap values) throws ReportServiceException
  {
    CognosServiceDAO dao = DaoFactory.getDefaultDaoFactory().getCognosServiceDAO();
    dao.setReportType(reportType);     
    
    StringBuffer sb = new StringBuffer().append(System.currentTimeMillis()).reverse();
    // The same naming rule is used as in the other overloads: reversed milliseconds after "_SCC_",
    // cut to 30 characters, then upper-cased.
    String tempTable = reportType +"_SCC_" + sb.toString();
    //Keep the temporary table name within the maximum length.
    if(tempTable.length()>MAX_TEMP_TABLE_LENGTH)
      tempTable = tempTable.substring(0, MAX_TEMP_TABLE_LENGTH);  
      
    tempTable = tempTable.toUpperCase();    
    reportsMap.put(tempTable, System.currentTimeMillis());  
    
    String result = dao.performOperation(tempTable, args, values);
    logger.debug("Result of executing the sql " + result);
    if(modelHandler!=null)
    {
      modelHandler.setisRepublish(true);
      modelHandler.setTableNametoRepublish(tempTable);
      try
      {
        modelHandler.createAndPublishModel();
      }
      catch(Exception e)
      {
        logger.error(e);
        throw new ReportServiceException(new EngineMessage("CGNS003E"));
      }
    }  
    return tempTable;
  }
   
  /**
   * Executes the non database based Cognos Report
   * @param reportType
   * @param reportData
   * @return Table name from which report is based on
   * @throws ReportServiceException
   */
  @Override
  public String executeNonDBbasedCognosReport(String reportType,
                                            ArrayList<List<String>> reportData) throws ReportServiceException
  {
    CognosServiceDAO dao = DaoFactory.getDefaultDaoFactory().getCognosServiceDAO();
    // If it is a configobject, truncate the table and column names
    if (reportType.indexOf("configobject") != -1)
      reportType = CognosReportHelper.truncateNames(reportType); 
    
    dao.setReportType(reportType);     
    
    StringBuffer sb = new StringBuffer().append(System.currentTimeMillis()).reverse();
    // The same naming rule is used as in the other overloads: reversed milliseconds after "_SCC_",
    // cut to 30 characters, then upper-cased.
    String tempTable = reportType +"_SCC_" + sb.toString();
    //Keep the temporary table name within the maximum length.
    if(tempTable.length()>MAX_TEMP_TABLE_LENGTH)
      tempTable = tempTable.substring(0, MAX_TEMP_TABLE_LENGTH);  
      
    tempTable = tempTable.toUpperCase();    
    reportsMap.put(tempTable, System.currentTimeMillis());  
    
    String result = dao.performOperation(tempTable, reportData);
    logger.debug("Result of executing the sql " + result);
    if(modelHandler!=null)
    {
      modelHandler.setisRepublish(true);
      modelHandler.setTableNametoRepublish(tempTable);
      try
      {
        modelHandler.createAndPublishModel();
      }
      catch(Exception e)
      {
        logger.error(e);
        throw new ReportServiceException(new EngineMessage("CGNS003E"));
      }
    }  
    return tempTable;
  }
  
  /**
   * Gets Cognos Connection URL
   */
  @Override
  public String getCognosConnectionURL(String timeZoneID)
  {
	if (timeZoneID==null || timeZoneID.isEmpty())
		timeZoneID = "UTC";
      
    // A null connection and report id are passed because only the credential string is needed
    // here.
    CognosReportExecutor cre = new CognosReportExecutor(null, null, timeZoneID);
    String CognosURL = CognosURLBuilder.buildURL() + QUESTION_MARK + cre.getuserCredential();
    return CognosURL;
  }
 
  @Override
  public String getCognosConnectionURLv11(String timeZoneID)
  {
	if (timeZoneID==null || timeZoneID.isEmpty())
		timeZoneID = "UTC";
      
    CognosReportExecutor cre = new CognosReportExecutor(null, null, timeZoneID);
    String CognosURL = CognosURLBuilder.buildCognosConnectionURLv11() + "?b_action=cogadmin&"+cre.getuserCredential();
    return CognosURL;
  }

  @Override
  public String getCognosWelcomePageURL(String timeZoneID)
  {
	if (timeZoneID==null || timeZoneID.isEmpty())
		timeZoneID = "UTC";
	      
    CognosReportExecutor cre = new CognosReportExecutor(null, null, timeZoneID);
    // The credential string may begin with '&'. That is why "?&" is collapsed to '?' below.
    String CognosURL = CognosURLBuilder.buildWelcomePageURLv11() + QUESTION_MARK + cre.getuserCredentialWithPasswordOrToken() + "&iccmethod=portal";    

    //A credential string starting with '&' leaves '?&' in the URL;
    //this must be replaced by a '?'

    CognosURL = CognosURL.replace("?&", QUESTION_MARK);
    // the query string carries the credentials, so only the address part is printed
    System.out.println("CognosReportService URL " + CognosURL.substring(0, CognosURL.indexOf(QUESTION_MARK)));
    // QUESTION_MARK is always appended above, so indexOf never returns -1 here.
    return CognosURL;
  }
  
  @Override
  public String getCognosReportStudioURL(String timeZoneID)
  {
	if (timeZoneID==null || timeZoneID.isEmpty())
		timeZoneID = "UTC";
    CognosReportExecutor cre = new CognosReportExecutor(null, null, timeZoneID);
    String CognosURL = CognosURLBuilder.buildURL();
    // The gateway URL is embedded as is inside the query string, and the credentials are appended
    // directly after ui.action=new.
    String reportStudioString = "b_action=xts.run&m=portal/launch.xts&ui.gateway="+CognosURL+"&ui.tool=ReportStudio&ui.object=/content/package[@name='IBMControlCenter']&ui.action=new";
    String CognosReportStudioURL = CognosURL +"?"+ reportStudioString + cre.getuserCredential();
    return CognosReportStudioURL;
  }
  
  @Override
  public String getCognosReportStudioURLv11(String timeZoneID)
  {
	// This always returns null.
	return null;
  }
  
  @Override
  public String getCognosWorkspaceURL(String timeZoneID){
	if (timeZoneID==null || timeZoneID.isEmpty())
		timeZoneID = "UTC";
    CognosReportExecutor cre = new CognosReportExecutor(null, null, timeZoneID);
    String CognosURL = CognosURLBuilder.buildURL();
    String cognosWorkspaceString = "b_action=icd";
    // The credential string is appended directly after "b_action=icd", before
    // "&iccmethod=workspace".
    String cognosWorkspaceURL = CognosURL +"?"+ cognosWorkspaceString + cre.getuserCredentialWithPasswordOrToken() +"&iccmethod=workspace";
    return cognosWorkspaceURL;
  }
  
  @Override
  public String getCognosWorkspaceURLv11(String timeZoneID){
	if (timeZoneID==null || timeZoneID.isEmpty())
		timeZoneID = "UTC";
    CognosReportExecutor cre = new CognosReportExecutor(null, null, timeZoneID);
    String CognosURL = CognosURLBuilder.buildURL();
    String cognosWorkspaceString = "b_action=icd";
    // This builds the same URL as getCognosWorkspaceURL, starting from buildURL.
    String cognosWorkspaceURL = CognosURL +"?"+ cognosWorkspaceString + cre.getuserCredentialWithPasswordOrToken() +"&iccmethod=workspace";
    return cognosWorkspaceURL;
  }
  
  @Override
  public String getDatabaseType(){
	  return  SCCAgentContext.getJDBCService().getDefaultPoolDBType();
  }
  
  public static Map<String, Long> getReportsMap(){
    return reportsMap;
  }
  
 @Override
  public void initBasicService(String configDir, String fullPathToConfigFile,
      String serviceDef) throws Exception
  {	  
	// The Cognos starter runs only when Cognos is installed, configured and set to auto start.
	// Each missing step is only logged.
	if(InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED))
	{
	  if(InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE))
	  {
		  if(InstallationInfo.isTrue(InstallationInfo.COGNOS_AUTO_START))
		  {
			 CognosStarter starter = new CognosStarter();
			 starter.start(); 
		  }
		  else
		  {
			 logger.info("Cognos auto start/stop has not been enabled..."); 
		  }
	  }
	  else
	  {
	      logger.info("Cognos has not been configured...");
	  }
	}
    else
	{
	      logger.info("Cognos has not been installed...");
	}
    // The base class initialisation runs in every case, after any Cognos start.
    super.initBasicService(configDir, fullPathToConfigFile, serviceDef);    
  }
 
  @Override
  public boolean isStagingOverriden() {
	return JDBCService.isStagingOverriden();
  }

  private KeyStoreTrustStoreConfig getKeyStoreTrustStoreConfig()
		throws Exception {
	String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";
	// CONFIG_DIR is read once, when the class loads, so later changes to that system property are
	// not seen here.
	String keyStoreTrustStoreFilePath = CONFIG_DIR_VALUE
			+ Constants.FILE_SEP + keyStoreTrustStoreFileName;
	KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(
			keyStoreTrustStoreFilePath);
	// The configuration is read from disk on every call.
	trustStoreConfig.initialize();
	return trustStoreConfig;
	}

	public static void generateCognosConnectionFailureEvent(int numberOfAttempts){
		// The attempt count is passed as text for the message. A failed broadcast is only logged,
		// so callers never see it.
		EngineMessage msg = new EngineMessage("CGNS008E", numberOfAttempts+"");
		try {   
		 	ServiceUtil.broadcastEvent(SCCAgentContext.getCognosReportService(),
				12,msg,"CognosReportService","connect", "", SCCAgentContext.getSCCAgent());
		}
			catch (Exception re) {
		 	logger.error(re);
		}
	  }  
	
}
