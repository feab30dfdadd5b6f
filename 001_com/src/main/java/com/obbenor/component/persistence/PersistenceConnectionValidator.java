package com.obbenor.component.persistence;

/**
 * This defines the interface for validating a connection.
 */
public interface PersistenceConnectionValidator {

	/**
	 * ConnectionPoolManager's default implementation accepts any PooledConnection.
	 */
	boolean isValid(Object o);
}
