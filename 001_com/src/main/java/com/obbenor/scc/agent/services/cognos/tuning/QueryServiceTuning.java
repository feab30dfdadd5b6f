/*
 * Sets the query service's initial JVM heap size and heap size limit on the dispatcher given by
 * CognosURLBuilder, then restarts that service. tune builds the search path, and
 * getQueryServiceType reads the service object from Content Manager. setJVMHeapSize writes the new
 * values back through cmService.update, and the dispatcher then stops the service, waits ten
 * seconds and starts it again. Each value comes from a system property when that property holds a
 * positive integer, and is 4096 otherwise. Content Manager errors and RemoteExceptions from stop
 * and start are logged, not thrown, so the later steps still run.
 */
package com.obbenor.scc.agent.services.cognos.tuning;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.Dispatcher_PortType;
import com.cognos.developer.schemas.bibus._3.IntProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.QueryService_Type;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.cognos.CognosURLBuilder;

import java.rmi.RemoteException;

public class QueryServiceTuning
{
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");

	private static final String QUERY_SERVICE_SEARCH_PATH = "/queryService[@name='QueryService']";
	
	/**
	 * Values are in MB, as setJVMHeapSize logs them.
	 */
	private static final int DEFAULT_INIT_JVM_HEAP_SIZE = 4096;
	private static final int DEFAULT_JVM_HEAP_SIZE_LIMIT = 4096;
	
	private CognosConnector connector;
	/**
	 * Both service handles are taken from the connector once in the constructor and reused by
	 * every later call.
	 */
	private ContentManagerService_PortType cmService;
	private Dispatcher_PortType dispatcherService;

	public QueryServiceTuning(CognosConnector connection)
	{
		this.connector = connection;
		this.cmService = this.connector.getCMService();
		this.dispatcherService = this.connector.getDispatcherService();
	}

    public void tune()
    {
		String queryServiceSearchPath =
			"/configuration/dispatcher[@name='" +
			CognosURLBuilder.buildDispathcerURI() + "']" +
			QUERY_SERVICE_SEARCH_PATH;
		
		QueryService_Type queryServiceType = getQueryServiceType(queryServiceSearchPath);
		
		// Null means the query failed or matched nothing; then no heap value is written and the
		// service is not restarted.
		if (queryServiceType != null)
		{
			// Set Query Service Initial JVM Heap Size
			// Defaults to 4096 MB unless QS_INIT_JVM_HEAP_SIZE is set.
			int jvmInitHeapSize = DEFAULT_INIT_JVM_HEAP_SIZE;
			String jvmInitHeapSizeString = System.getProperty("QS_INIT_JVM_HEAP_SIZE");
			// The value is trimmed before both the check and the parse, so " 8192 " gives 8192,
			// while "0", "-1" or "abc" keep 4096.
			if (jvmInitHeapSizeString != null && CognosServerTuning.isPositiveInteger(jvmInitHeapSizeString.trim()))
			{
				jvmInitHeapSize = Integer.parseInt(jvmInitHeapSizeString.trim());
			}
			
			// Set Query Service JVM Heap Size limit
			// Defaults to 4096 MB unless QS_JVM_HEAP_SIZE_LIMIT is set.
			int jvmHeapSizeLimit = DEFAULT_JVM_HEAP_SIZE_LIMIT;
			String jvmHeapSizeLimitString = System.getProperty("QS_JVM_HEAP_SIZE_LIMIT");
			if (jvmHeapSizeLimitString != null && CognosServerTuning.isPositiveInteger(jvmHeapSizeLimitString.trim()))
			{
				jvmHeapSizeLimit = Integer.parseInt(jvmHeapSizeLimitString.trim());
			}
			
			// The update happens before the restart; if it fails, the error is only logged and the
			// stop and start below still run.
			setJVMHeapSize(jvmInitHeapSize, jvmHeapSizeLimit, queryServiceType);
			
			// The same path names the service for both stop and start.
			SearchPathSingleObject queryService = new SearchPathSingleObject(queryServiceSearchPath);
			
			try
			{
				dispatcherService.stopService(queryService, true);
				logger.info("Completed stop of Query Service.");
			}
			catch (RemoteException e)
			{
				logger.error("Error occurred while stopping Query Service.");
				logger.debug(e);
			}

			//Wait for 10 seconds in the current thread to ensure the Query Service has clearly stopped
			try
		    {
		      Thread.sleep(10000L);
			  logger.info("Completed wait of Query Service.");
		    }
		    catch (InterruptedException e)
		    {
		      // Restores the interrupt flag so the caller can still see it; the start below is
		      // still attempted.
		      Thread.currentThread().interrupt();
		    }

			try
			{
				dispatcherService.startService(queryService);
				logger.info("Completed restarting Query Service.");
			}
			catch (RemoteException e)
			{
				logger.error("Error occurred while restarting Query Service.");
				logger.debug(e);
			}
		}
    }

	private QueryService_Type getQueryServiceType(String queryServiceSearchPath)
	{
		QueryService_Type queryServiceType = null;

		// Only these properties are requested, so the returned object holds the search path, the
		// dispatcher path and the two heap settings that setJVMHeapSize changes.
		PropEnum[] props = new PropEnum[] {
			    PropEnum.searchPath,
			    PropEnum.dispatcherPath,
			    PropEnum.qsInitialJVMHeapSize,
			    PropEnum.qsJVMHeapSizeLimit
		};
		
		try
		{
			SearchPathMultipleObject searchPath = new SearchPathMultipleObject();
			searchPath.set_value(queryServiceSearchPath);

			BaseClass[] bc = cmService.query(searchPath, props, new Sort[]{}, new QueryOptions());

			if (bc != null && bc.length > 0)
			{
				// Only the first match is used; any further results are ignored.
				queryServiceType = (QueryService_Type)bc[0];
			}
		}
		catch (Exception e)
		{
			logger.error("Error occurred when querying Query Service.");
			logger.debug(e);
		}

		return queryServiceType;
	}

	/**
	 * A value that is not above zero leaves that setting as the queried object had it; tune passes
	 * only positive values.
	 */
	public void setJVMHeapSize(int jvmHeapSize, int jvmHeapSizeLimit, QueryService_Type queryServiceType)
	{
		IntProp jvmHeapSizeProp = new IntProp();
		jvmHeapSizeProp.setValue(jvmHeapSize);
		
		IntProp jvmHeapSizeLimitProp = new IntProp();
		jvmHeapSizeLimitProp.setValue(jvmHeapSizeLimit);
		
		try
		{
		    if (jvmHeapSizeProp.getValue() > 0) {
		    	queryServiceType.setQsInitialJVMHeapSize(jvmHeapSizeProp);
		    }

		    if (jvmHeapSizeLimitProp.getValue() > 0) {
		    	queryServiceType.setQsJVMHeapSizeLimit(jvmHeapSizeLimitProp);
		    }
			
		    // The whole queried object, with both heap settings, is written back in one update.
		    this.cmService.update(new BaseClass[] { queryServiceType }, new UpdateOptions());
			logger.info("Cognos Server Tuning: Completed setting Query Service JVM Heap Size.");
			logger.info("Query Service initial JVM Heap Size: " + jvmHeapSize + " MB");
			logger.info("Query Service JVM Heap Size limit: " + jvmHeapSizeLimit + " MB");
		}
		catch (Exception e)
		{
			logger.error("Error occurred when setting Query Service JVM Heap Size.");
			logger.debug(e);
		}
	}
}
