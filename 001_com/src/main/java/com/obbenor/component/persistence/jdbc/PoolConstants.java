/*
 * Property keys that JdbcPoolConfiguration.getProperties fills; it sets minPoolSize from the same
 * initsize value as initialPoolSize.
 */
package com.obbenor.component.persistence.jdbc;

public class PoolConstants {

	public static final String INITIAL_POOL_SIZE = "initialPoolSize";
	public static final String MAX_STATEMENTS = "maxStatements";
	public static final String MAX_POOL_SIZE = "maxPoolSize";
	public static final String MAX_IDLE_TIME = "maxIdleTime";
	public static final String MIN_POOL_SIZE = "minPoolSize";
	public static final String PROPERTY_CYCLE = "propertyCycle";
	
	/**
	 * Don't construct this class.
	 */
	private PoolConstants() {
		super();
	}
	
	

}
