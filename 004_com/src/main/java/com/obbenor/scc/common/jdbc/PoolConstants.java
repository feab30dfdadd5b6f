/*
 * Holds the property names under which pool settings are stored. AbstractConnectionPoolDataSource
 * reads and writes them as decimal strings, and its per-call override uses the literal
 * "maxStatements".
 */
package com.obbenor.scc.common.jdbc;

/**
 * Property keys for connection pool settings.
 */
public class PoolConstants {

	public final static String INITIAL_POOL_SIZE="initialPoolSize";
	
	public final static String MAX_STATEMENTS="maxStatements";
	
	public final static String MAX_POOL_SIZE="maxPoolSize";
	
	public final static String MAX_IDLE_TIME="maxIdleTime";
	
	public final static String MIN_POOL_SIZE="minPoolSize";
	
	public final static String PROPERTY_CYCLE="propertyCycle";
	
	private PoolConstants() {}

}
