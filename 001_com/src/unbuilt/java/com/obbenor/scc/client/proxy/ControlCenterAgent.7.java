package com.obbenor.scc.client.proxy;
import com.ibm.commerce.cache.OperationMetric;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.CCMBeanServer;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.services.node.gis.BoundedHashMap;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Primitive arguments are wrapped in IntParamMarker or BooleanParamMarker rather than autoboxed,
 * so a wrapped int or boolean has a different element type from an Integer or Boolean passed as a
 * plain Object.
 */
public class ControlCenterAgent extends CommonAgent implements IControlCenterAgent,
		NotificationListener, Constants, Serializable {
	private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
	
	private boolean	isAdminCenter	= false; 
	
	// -------------------------------------------------------------------------------------------
	//	Inner Classes
	// -------------------------------------------------------------------------------------------
	public class IntParamMarker {
		Integer value;
		public IntParamMarker( int value ){ this.value = new Integer( value ); }
		public Integer getInteger() { return value; }
	}
	
	public class BooleanParamMarker {
		Boolean value;
		public BooleanParamMarker( boolean value ){ this.value = new Boolean( value ); }
		public Boolean getBoolean() { return value; }
	}
	
	public Object invokeMBeanMethod( 
							final ObjectName bean, 
							final String name, 
							Object param1,
							Object param2 ) throws CCException {
		final Object[] params = new Object[2];
		params[0] = param1;
		params[1] = param2;
		return invokeMBeanMethod( bean, name, params );
	}
	
	public Object invokeMBeanMethod( 
			final ObjectName bean, 
			final String name, 
			Object param1,
			boolean param2 ) throws CCException {
		final Object[] params = new Object[2];
		params[0] = param1;
		params[1] = new BooleanParamMarker( param2 );
		return invokeMBeanMethod( bean, name, params );
	}
	
	public Object invokeMBeanMethod( 
			final ObjectName bean, 
			final String name, 
			Object param1,
			Object param2,
			boolean param3 ) throws CCException {
		final Object[] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new BooleanParamMarker( param3 );
		return invokeMBeanMethod( bean, name, params );
	}
	
	public Object invokeMBeanMethod( 
			final ObjectName bean, 
			final String name,
			Object param1,
			Object param2,
			int param3 ) throws CCException {
		final Object[] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new IntParamMarker( param3 );
		return invokeMBeanMethod( bean, name, params );
	}
	
	public Object invokeMBeanMethod( 
			final ObjectName bean, 
			final String name,
			Object param1,
			Object param2,
			Object param3,
			int param4 ) throws CCException {
		final Object[] params = new Object[4];
		params[0] = param1;
		params[1] = param2;
		params[2] = param3;
		params[3] = new IntParamMarker( param4 );
		return invokeMBeanMethod( bean, name, params );
	}
	
	
	/**
	 * True for node service requests whose "Type" key is not one of
	 * NodeTypesCatalog.LEGACY_NODE_TYPES.
	 */
	private static boolean isOsaServerServiceRequest(ObjectName name) {
		boolean result = false;

		if (!CCMBeanServer.isNodeServiceRequest(name)) {
			result = false;
		} else {
			String nodeType = name.getKeyProperty("Type");
			result = !NodeTypesCatalog.LEGACY_NODE_TYPES.contains(nodeType);
		}
		return result;
	}

	/**
	 * True for node service requests whose "Type" is one of the legacy types. Only these go
	 * through the node service cache.
	 */
	private static boolean isLegacyNodeServiceRequest(ObjectName name) {
		boolean result = false;

		if (!CCMBeanServer.isNodeServiceRequest(name)) {
			result = false;
		} else {
			result = !isOsaServerServiceRequest(name);
		}
		return result;
	}

	/**
	 * Is the agent service a File Agent Service ?
	 * 
	 */
	public static boolean isFileAgentServiceRequest(ObjectName name) {
		// A canonical name lists keys in lexical order, so "Name" comes before "Type" however the
		// ObjectName was built. A key that sorts before "Name" would make this prefix fail to
		// match.
		return name.getCanonicalName().startsWith("System:Name=FileAgentService,Type=FileAgent");
	}
	
	/**
	 * Is the agent service a Node Config Service ?
	 * 
	 */
	public static boolean isNodeConfigServiceRequest(ObjectName name) {
		return name.getCanonicalName().startsWith("System:Name=NodeConfigService,Type=NodeConfig");
	}
	
	/**
	 * Is the agent service a Rule Service ?
	 * 
	 */
	public static boolean isRuleServiceRequest(ObjectName name) {
		return name.getCanonicalName().startsWith("System:Name=RuleService,Type=Rule");
	}

	private static String MONITORED_SERVERS_PROPERTY = "MONITORED_SERVERS";
	private static int MONITORED_SERVERS_DEFAULT = 3500;
	private static int MONITORED_SERVERS;
	
	private static int CACHED_VALUE_EXPIRY_TIME_DEFAULT;
	private static String CACHED_VALUE_EXPIRY_TIME_PROPERTY;
	private static int CACHED_VALUE_EXPIRY_TIME;

	private static int FA_CACHED_VALUE_EXPIRY_TIME_DEFAULT;
	private static String FA_CACHED_VALUE_EXPIRY_TIME_PROPERTY;
	private static int FA_CACHED_VALUE_EXPIRY_TIME;
	
	
	/**
	 * This Agent caches certain service values rather then simply forwarding on the method invocation. 
	 * These sets hold the method names whose results can be cached.
	 * 
	 */
	private static Set<String> nodeServiceCacheableValues;
	private static Set<String> fileAgentServiceCacheableValues;
	private static Set<String> nodeServiceMethodNames;
	private static Set<String> batchableStatusMethods;
	
	/**
	 *   Caches keyed by node name, operation name or server ID. */
	private Map<String,NodeServiceCache> nodeServiceCache 			= new BoundedHashMap<String,NodeServiceCache>(3);
	/**
	 * Field initializers read static fields when each instance is created, so
	 * fileAgentServiceCacheableValues and MONITORED_SERVERS must be set before the first
	 * constructor call.
	 */
	private Map<String,CachedValue> fileAgentServiceCache 			= new BoundedHashMap<String,CachedValue>(fileAgentServiceCacheableValues.size());
	
	private Map<String,CachedValue> nodeConfigServiceCache 			= new BoundedHashMap<String,CachedValue>(MONITORED_SERVERS);
	private Map<String,CachedValue> ruleServiceCache 				= new BoundedHashMap<String,CachedValue>(MONITORED_SERVERS);
	
	/**
	 * A null result is cached as this marker, so a cache hit on null can be told apart from a
	 * missing entry. Every read path checks for it.
	 */
	private static final String NULL_VALUE = "'~[NULLNULLNULL]'"; // String value representation of null;
	
	// Monitor State
	public static boolean serverRetrievalCompelete;
	
	
	private Object invokeNodeConfigServiceMethod(
			OperationMetric 	metric,
			final ObjectName 	name, 
			final String 		operationName, 
			final Object[] 		params, 
			final String[] 		signature,
			final String 		user,
			final long 			parentId ) throws CCException {
		
		Object value;

		if ("getManagementObjectTypes".equals(operationName)) {
			if (metric != null) {
				metric.setOperationCacheEnabled(true);
			}
			// The cache is keyed by server ID (params[0]). On a miss, one call fetches every
			// server and refreshes all of their entries. If the requested server is absent from
			// the batch, null is returned and nothing is cached for it.
			CachedValue cachedValue = nodeConfigServiceCache.get(params[0]);

			if (cachedValue == null || cachedValue.isOutDated() ) {
				// Fetch the values of all servers in one call and cache each of them
				@SuppressWarnings("unchecked")
				Map<String,Boolean> data = (Map<String, Boolean>) invokeMBeanMethodOriginal(
							  name, 
							  "getManagementObjectTypesAllServers",
							  null);
				// not found, or outdated, so get it
				value = null;
				
 				if ( data != null ){
					for ( String serverID:  data.keySet() ){
						Object o = data.get( serverID );
						// Uses the default CACHED_VALUE_EXPIRY_TIME.
						nodeConfigServiceCache.put(serverID, new CachedValue(o == null? NULL_VALUE : o));
						if ( serverID.equals( params[0]) )
							value = o;
					}
 				}
			}
			else {
				if( metric != null )
					metric.setResultFetchedFromCache(true);
				value = cachedValue.getValue();
				if( NULL_VALUE.equals(value) )
					value = null;
			}
		} else {
			value = invokeMBeanMethodOriginal(name, operationName, params);
		}
		return value;
	}

	private Object invokeRuleServiceMethod(
			OperationMetric 	metric,
			final ObjectName 	name, 
			final String 		operationName, 
			final Object[] 		params, 
			final String[] 		signature,
			final String 		user,
			final long 			parentId ) throws CCException {
		Object value;

		if ("hasActiveAlerts".equals(operationName)) {
			if (metric != null) {
				metric.setOperationCacheEnabled(true);
			}
			// Same scheme as getManagementObjectTypes: keyed by params[0], refilled for all
			// servers by a single hasActiveAlertsAllServers call.
			CachedValue cachedValue = ruleServiceCache.get(params[0]);
			if ( cachedValue == null ){
				// not found at all
				if ( logger.isDebug() )	debug("ruleServiceCache had no cached value for " + operationName);
			}
			else if ( cachedValue.isOutDated() ){
				// is outdated
				if ( logger.isDebug() )	 debug("ruleServiceCache had OUTDATED cached value for " + operationName);
			}
			
			if (cachedValue == null || cachedValue.isOutDated() ) {
				// Fetch the values of all servers in one call and cache each of them
				long startt = System.currentTimeMillis();

				@SuppressWarnings("unchecked")
				final Map<String,Boolean> data = (Map<String, Boolean>) invokeMBeanMethodOriginal(
			  name, "hasActiveAlertsAllServers",    // Batch method for all servers
			  null);

				if (logger.isDebug()) {
					final String sb = "time to perform " + "hasActiveAlertsAllServers" + " was "+
							(System.currentTimeMillis()-startt)+" ms";
					debug(sb);
				}
				
				value = null;
				
				if ( data != null ){
					for ( String serverID: data.keySet() ){
						Object o = data.get( serverID );
						ruleServiceCache.put(serverID, new CachedValue(o == null? NULL_VALUE : o));
						if (serverID.equals(params[0]))
							value = o;
					}
				}
				if (logger.isDebug()) {
					final String sb = "ruleServiceCache" + " cacheSize = "+ ruleServiceCache.size();
					debug(sb);
				}
			}
			else {
				if( metric != null )
					metric.setResultFetchedFromCache(true);
				value = cachedValue.getValue();
				if (logger.isDebug()) {
					final String sb = "ruleServiceCache HAD cached value for " + operationName +" cacheSize = "+ ruleServiceCache.size();
					debug(sb);
				}
				if( NULL_VALUE.equals(value) )
					value = null;
			}
		} else {
			value = invokeMBeanMethodOriginal(name, operationName, params);
		}
		return value;
	}
	
	private Object invokeFileAgentServiceMethod(
			OperationMetric 	metric,
			final ObjectName 	name, 
			final String 		operationName, 
			final Object[] 		params, 
			final String[] 		signature,
			final String 		user,
			final long 			parentId ) throws CCException {
		Object value;

		if (fileAgentServiceCacheableValues.contains(operationName)) {
			if ( metric != null )
				metric.setOperationCacheEnabled(true);
			
			// Keyed by operation name only, so calls that differ only in params share one entry
			// until it expires.
			CachedValue cachedValue = fileAgentServiceCache.get(operationName);
			if ( cachedValue == null ){
				// not found at all
				if ( logger.isDebug() )	debug("fileAgentServiceCache had no cached value for " + operationName);
			}
			else if ( cachedValue.isOutDated() ){
				// is outdated
				if ( logger.isDebug() )	 debug("fileAgentServiceCache had OUTDATED cached value for " + operationName);
			}
				
			if (cachedValue == null || cachedValue.isOutDated() ) {
				// not found, or outdated, so get it
				value = invokeMBeanMethodOriginal(name, operationName, params);
				// File agent entries use FA_CACHED_VALUE_EXPIRY_TIME instead of the default
				// expiry.
				fileAgentServiceCache.put(operationName, new CachedValue(value==null? NULL_VALUE : value, 
																		 FA_CACHED_VALUE_EXPIRY_TIME));
				if (logger.isDebug()) {
					final String sb = "fileAgentServiceCache" + " cacheSize = "+ fileAgentServiceCache.size();
					debug(sb);
				}
			}
			else {
				if( metric != null )
					metric.setResultFetchedFromCache(true);
				
				if (logger.isDebug()) {
					final String sb = "fileAgentServiceCache HAD cached value for " + operationName +" cacheSize = "+ fileAgentServiceCache.size();
					debug(sb);
				}
				
				value = cachedValue.getValue();
				if( NULL_VALUE.equals(value) )
					value = null;
			}	
		}
		else {
			value = invokeMBeanMethodOriginal(name, operationName, params);
		}
		return value;
	}
	
	
	private Object invokeNodeServiceMethod(
			OperationMetric 	metric,
			final ObjectName 	name, 
			final String 		operationName, 
			final Object[] 		params, 
			final String[] 		signature,
			final String 		user,
			final long 			parentId ) throws CCException {
		Object value;

		if ( nodeServiceCacheableValues.contains(operationName) ) {
			if (metric != null) {
				metric.setOperationCacheEnabled(true);
			}
			// There is one NodeServiceCache per node name, the ObjectName's "Name" key.
			String nodeName = name.getKeyProperty("Name");
			NodeServiceCache nsp;
			
			// Retrieve NodeService Proxy from cache or create...
			synchronized(nodeServiceCache) {
				nsp = nodeServiceCache.get(nodeName);

				if (nsp == null) {
					nsp = new NodeServiceCache( name );
					nodeServiceCache.put(nodeName, nsp);
				}
			}
			
			value = nsp.getValue(operationName);
			// Null here means the value is absent or expired. A cached null comes back as
			// NULL_VALUE.
			if (value == null) {
				// value was not cached.
				if ("getNodeStatus".equals(operationName)) {
					 
					// GET ALL SERVERS STATUS
					@SuppressWarnings("unchecked")
					Map<String,NodeStatus> nodeStatusAllServers = 
							(Map<String,NodeStatus>) invokeMBeanMethodWithClassNames(
								sccMBean, "getNodeStatusAllServers", new Object[] {}, 
								new String[] {});
					
					// One call to sccMBean returns the status of every server. Each status is
					// stored under its server ID, so later getNodeStatus calls for other nodes are
					// hits until they expire. New entries are created with this request's
					// ObjectName.
					for ( String serverID: nodeStatusAllServers.keySet() ){
				
						nsp = nodeServiceCache.get(serverID);

						if (nsp == null) {
							nsp = new NodeServiceCache( name );
							nodeServiceCache.put(serverID, nsp);
						}
						
						nsp.saveValue(operationName, nodeStatusAllServers.get(serverID));
					}
					

					value = nodeStatusAllServers.get( nodeName );

				
				} else {
					// One getStatusBatch call fills every batchable method for this node, not just
					// operationName.
					if (batchableStatusMethods.contains(operationName)) {
						/*
						 * Not cached, but it is a batchable service operation. Let's 
						 * invoke the getStatusBatch and then puts the individual 
						 * status in the cache.
						 */
						@SuppressWarnings("unchecked")
						Map<String,Object> statusBatch = (Map<String,Object>) 
							invokeMBeanMethodWithClassNames(name, "getStatusBatch", new Object[] { batchableStatusMethods }, new String[] { Set.class.getName() });
						for (String methodName:statusBatch.keySet()) {
							nsp.saveValue(
								methodName,
								statusBatch.get(methodName)==null? NULL_VALUE : statusBatch.get(methodName)
							);
						}
					} else {
						// Use the original value, and cache it.
						value = invokeMBeanMethodOriginal(name, operationName, params);
						nsp.saveValue(operationName, (value == null? NULL_VALUE : value));
					}
					// The value is reread from the cache so that both branches above return
					// whatever was stored.
					value = nsp.getValue(operationName);
				}
			} else {
				if ( metric!=null )
					metric.setResultFetchedFromCache(true);
				if( NULL_VALUE.equals(value) ) 
					value = null;
			}
		} else {
			// Value was not cacheable so just invoke the original method.
			value = invokeMBeanMethodOriginal(name, operationName, params);
		}
		return value;
	}
	
	
	/**
	 * Cache Value Object
	 * - a Cached Object and a time since created
	 * - provides a way to know if the value is "outdated" 
	 *
	 */
	class CachedValue {
		private Object 	value;
		private long 	currentTimeMillis;
		private long    outDatedDuration;
		
		CachedValue(Object value) { 
			this( value, CACHED_VALUE_EXPIRY_TIME);
		}
		
		CachedValue(Object value, int outDated ) { 
			this.value          = value; 
			this.currentTimeMillis = System.currentTimeMillis(); 
			this.outDatedDuration  = outDated;
		}
	
		public Object  getValue() {return value; }
		public long getCurrentTimeMillis() { return currentTimeMillis; }
		/**
		 * Values are in milliseconds and the test is strictly greater. With a 5000 ms duration and
		 * creation at t=1000, the value is fresh through t=6000 and outdated from t=6001.
		 */
		public boolean isOutDated() { 
			return System.currentTimeMillis() - currentTimeMillis > outDatedDuration;
		}
		
	}
	

	
	/**
	 * Represents a cache of Server Service values
	 *
	 */
	class NodeServiceCache {
		ObjectName objectName;
		NodeServiceCache( ObjectName objectName ){
			this.objectName = objectName;			
		}	
	
		Map<String,CachedValue> cachedValueMap = new HashMap<String,CachedValue>();
		
		/**
		 * Returns null both for a missing entry and for an expired one. Expired entries stay in
		 * the map until they are overwritten.
		 */
		synchronized Object getValue( String name ){
			CachedValue cachedValue = cachedValueMap.get(name );
			if ( cachedValue != null && !cachedValue.isOutDated() )
				return  cachedValue.value;
			return null;
		}

		synchronized void saveValue( String name, Object value ){
			// Always uses the default CACHED_VALUE_EXPIRY_TIME, whatever the operation.
			CachedValue cachedValue = new CachedValue( value );
			cachedValueMap.put(name, cachedValue);
		}
	}

	
	
	/**
	 * Invoke the method on the MXBean
	 */
	@Override
	public Object invokeMBeanMethod (final ObjectName bean, final String name, final Object[] params) 
	throws CCException {
		Object value = null;
		
		if ( logger.isDebug() )
			debug( "CCA.invokeMBeanMethod for bean = "+ bean + "  name = "+name + "  params = "+ params );	
		
		long startt = System.currentTimeMillis();
		
		try {
	
			
			// Order matters. Legacy node services are checked first, and file agent requests are
			// cached only when isAdminCenter is false. Any other bean is forwarded unchanged.
			if (isLegacyNodeServiceRequest(bean)) {
				// Dispatched calls pass a null metric, so the metric flags inside the handlers are
				// not set on this path.
				value = invokeNodeServiceMethod(null, bean, name, params, 
					   	null, null, 0);
			} else if (!isAdminCenter && isFileAgentServiceRequest(bean)) {		
				value = invokeFileAgentServiceMethod(null, bean, name,  params, 
					   	null, null, 0);
			} else if ( isNodeConfigServiceRequest(bean) ){
				value = invokeNodeConfigServiceMethod(null, bean, name, params, 
					   	null, null, 0);
			} else if ( isRuleServiceRequest(bean) ) {
				value = invokeRuleServiceMethod(null, bean, name, params, 
				   	null, null, 0);
			} else {
				value = invokeMBeanMethodOriginal(bean, name, params);
			}
		}
		finally {
			// Runs in finally, so the elapsed time is logged even when the call throws.
			if ( logger.isDebug() )
				debug("CCA.invokeMBeanMethod took "+ 
					  (System.currentTimeMillis() - startt) + " ms for bean = "+ bean + 
					  "  name = "+name +
					  "  params = "+ params );
		}	
		

		return value;
	}
	
}
