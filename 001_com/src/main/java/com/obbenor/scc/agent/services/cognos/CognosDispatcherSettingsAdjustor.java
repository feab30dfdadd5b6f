/*
 * Pushes report-server tuning values from JVM system properties onto the local Cognos dispatcher
 * configuration. A static block reads the four properties once, when the class loads. tune then
 * builds typed property objects and fetches the dispatcher object through the connector's content
 * manager service, using a search path made from the dispatcher host and port. It sets the values
 * on that object and writes it back with update. The connector passed to the constructor is used
 * for both the query and the update.
 */
package com.obbenor.scc.agent.services.cognos;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.Dispatcher_Type;
import com.cognos.developer.schemas.bibus._3.IntProp;
import com.cognos.developer.schemas.bibus._3.NonNegativeIntegerProp;
import com.cognos.developer.schemas.bibus._3.PositiveIntegerProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.obbenor.component.common.logging.Logger;

import java.math.BigInteger;

public class CognosDispatcherSettingsAdjustor {

	private CognosConnector connection;
    private static final Logger logger = Logger.Factory.getLogger("CognosReportService");
    
  /**
   * Each of these stays null unless its system property is set and non-empty; tune reads null as
   * "use the default".
   */
  private static String rsPeakAffineConnections;
  private static String rsPeakMaximumProcesses;
  private static String rsMaximumProcesses;
  private static String rsQueueLimit;
  
  private static final String RS_PEAK_AFFINE_CONNECTIONS  = "RS_PEAK_AFFINE_CONNECTIONS";
  private static final String RS_PEAK_MAXIMUM_PROCESSES  = "RS_PEAK_MAXIMUM_PROCESSES";
  private static final String RS_MAXIMUM_PROCESSES = "RS_MAXIMUM_PROCESSES";
  private static final String RS_QUEUE_LIMIT = "RS_QUEUE_LIMIT";
	
    static
    {
      if (System.getProperty(RS_PEAK_AFFINE_CONNECTIONS) != null && !System.getProperty(RS_PEAK_AFFINE_CONNECTIONS).isEmpty())
      {
        rsPeakAffineConnections = System.getProperty(RS_PEAK_AFFINE_CONNECTIONS);
      }
   
      if (System.getProperty(RS_PEAK_MAXIMUM_PROCESSES) != null && !System.getProperty(RS_PEAK_MAXIMUM_PROCESSES).isEmpty())
      {
        rsPeakMaximumProcesses = System.getProperty(RS_PEAK_MAXIMUM_PROCESSES);
      }
      
      if (System.getProperty(RS_MAXIMUM_PROCESSES) != null && !System.getProperty(RS_MAXIMUM_PROCESSES).isEmpty())
      {
        rsMaximumProcesses = System.getProperty(RS_MAXIMUM_PROCESSES);
      }
      
      if (System.getProperty(RS_QUEUE_LIMIT) != null && !System.getProperty(RS_QUEUE_LIMIT).isEmpty())
      {
        rsQueueLimit = System.getProperty(RS_QUEUE_LIMIT);
      }
    }
    
    
    
  public CognosDispatcherSettingsAdjustor(CognosConnector connect) {
    setConnection(connect);
  }
  
  public CognosConnector getConnection() 
  {
     return connection;
  }
   
  public void setConnection(CognosConnector connection) 
  {    
    this.connection = connection;    
  }
  
   private static String getDispatcherPathURL()
  {
    String dispatcherPathURL = "/configuration/dispatcher[@name='http://" + CognosURLBuilder.getDispatcherHostName().toLowerCase() + ":" + CognosURLBuilder.getDispathcerPort() + "/p2pd']";
    return dispatcherPathURL;
  }
  
  /**
   * Returns the first object the query finds, cast to Dispatcher_Type. Returns null when nothing
   * matches or when any Throwable is raised; the Throwable is logged, not rethrown. The connection
   * passed in is used, not the stored one.
   */
  public Dispatcher_Type getDispatcherStatus(CognosConnector connection, String dispSearchPathURL)
  {
    BaseClass[] bcDispatcher = null;
    Dispatcher_Type dispatcherStatus = null;
    SearchPathMultipleObject myDispSearchPath=new SearchPathMultipleObject(dispSearchPathURL);
    PropEnum[] props = new PropEnum[5];
    props[0] = PropEnum.searchPath;
    props[1] = PropEnum.dispatcherPath;
    
    props[2] = PropEnum.rsAffineConnections;
    props[3] = PropEnum.asAuditLevel;
    props[4] = PropEnum.brsMaximumProcesses;
    try {
        bcDispatcher=connection.getCMService().query(myDispSearchPath, props, new Sort[0], new QueryOptions());
        if (bcDispatcher != null && bcDispatcher.length > 0){
          dispatcherStatus = (Dispatcher_Type)bcDispatcher[0];         
        }
    }catch (Throwable re) {
      logger.error("Error getting Dispatcher status: " +re.getMessage());
    }
    return dispatcherStatus;
  }
  
  public String tune(){
    String updatedProcessNumResult = null;
    BaseClass[] bcMaxProcesses = null;
    BaseClass[] setMaxProcessesResult = null;

    // With no property set, the dispatcher is left untouched and null is returned.
    if(rsMaximumProcesses == null && rsPeakMaximumProcesses == null && rsPeakAffineConnections == null && rsQueueLimit == null){
    	return null;
    }
    
    NonNegativeIntegerProp processNumIntegerProp = new NonNegativeIntegerProp();
    // Values are parsed before the try block, so a non-numeric property throws
    // NumberFormatException out of tune. Unset values default to 2, 2, 1 and 240. For example,
    // with only RS_QUEUE_LIMIT=500 the dispatcher gets 2 maximum processes, 2 peak maximum
    // processes, 1 affine connection and a queue limit of 500.
    BigInteger myNum = new BigInteger(rsMaximumProcesses == null? "2" :rsMaximumProcesses);
    processNumIntegerProp.setValue(myNum);

    IntProp rsPeakMaximumProcessesIntProp = new IntProp();
    rsPeakMaximumProcessesIntProp.setValue(Integer.valueOf(rsPeakMaximumProcesses == null?"2" : rsPeakMaximumProcesses));
    
    IntProp rsAffineConnectionsIntProp = new IntProp();
    rsAffineConnectionsIntProp.setValue(Integer.valueOf(rsPeakAffineConnections == null?"1" : rsPeakAffineConnections));

    PositiveIntegerProp queueLimitIntegerProp = new PositiveIntegerProp();
    BigInteger limit = new BigInteger(rsQueueLimit == null ? "240" : rsQueueLimit);    
    queueLimitIntegerProp.setValue(limit);
    
    // If the dispatcher is not found, no update is sent and null is returned.
    Dispatcher_Type myDispatcherType = getDispatcherStatus(getConnection(),getDispatcherPathURL());
    if(myDispatcherType != null)
    {
      myDispatcherType.setRsMaximumProcesses(processNumIntegerProp);
      myDispatcherType.setRsPeakMaximumProcesses(rsPeakMaximumProcessesIntProp);
      myDispatcherType.setRsAffineConnections(rsAffineConnectionsIntProp);
      myDispatcherType.setRsQueueLimit(queueLimitIntegerProp);
      // The RS_PEAK_AFFINE_CONNECTIONS value is written to both the affine and the peak affine
      // connection settings.
      myDispatcherType.setRsPeakAffineConnections(rsAffineConnectionsIntProp);
      
      bcMaxProcesses = new BaseClass[1];
      bcMaxProcesses[0] = myDispatcherType;
      
      try {
          setMaxProcessesResult = getConnection().getCMService().update(bcMaxProcesses, new UpdateOptions());
          if (setMaxProcessesResult != null && setMaxProcessesResult.length > 0){
            // The result is the store ID of the first updated object; if the update fails, the
            // error is logged and the result stays null.
            updatedProcessNumResult = setMaxProcessesResult[0].getStoreID().getValue().get_value();           
          }
        }catch (Throwable re) {
        logger.error("Error setting Maximum Processes: " +re.getMessage());
      }
    }
    return (updatedProcessNumResult);
  }

}
