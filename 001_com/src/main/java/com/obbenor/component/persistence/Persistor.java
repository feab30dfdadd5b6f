package com.obbenor.component.persistence;

import com.obbenor.component.persistence.jdbc.dao.DatabaseCommand;

import java.io.Serializable;
import java.util.Collection;

/**
 * Storage strategy for the types it supports. Curator relies on these conventions. lookup(type,
 * null) returning non-null means this persistor can handle the type; null means the next persistor
 * in the chain is asked. The Locator returned by lookup, store or update carries a persistor via
 * getPersistor(). Later retrieve, update and delete calls are routed to that persistor, so it must
 * be one that can read what was stored.
 */
public interface Persistor {

	/**
	 * Used to store a general object to a data store and return a Locator 
	 * object.
	 * @param object -	Data to be persisted
	 * @return Locator- Wrapper class around the object to provide locating 
	 * semantics for data retrieval but not Persistor Object uniqueness.
	 * @throws PersistenceException
	 */
	Locator store( Object object) throws PersistenceException;
	/**
	 * Used to retrieve a single data instance.  Returned objects are expected 
	 * to be instances of one of the supported Persistor objects.
	 * @param locator - Data object Locator
	 * @return Object- The persisted object.
	 * @throws PersistenceException
	 */
	Object retrieve( Locator locator ) throws PersistenceException;
	/**
	 * Used to retrieve multiple data instances.  Returned objects are expected to
	 * be instances of one of the supported Persistor objects.
	 * @param query -	Wrapper with query language semantics
	 * @return Collection- A collection of desired objects.
	 * @throws PersistenceException
	 */
	Collection retrieve( Query query ) throws PersistenceException; // this will return a Collection of Objects
	/**
	 * Used to update data.
	 * @param locator - original locator
	 * @param object- updated data
	 * @return Locator-   Wrapper with query language semantics for a new 
	 * Persistor Object.
	 * @throws PersistenceException
	 */
	Locator update( Locator locator, Object object) throws PersistenceException;
	/**
	 * Used to delete data.
	 * @param locator - Data object Locator 
	 * @return boolean- Success or failure of the delete operation.
	 * @throws PersistenceException
	 */
	boolean delete( Locator locator) throws PersistenceException;
	/**
	 * A good facet to have for implementations to generate Locator.
	 * @param type- Locator object for some type and oid
	 * @param oid- Object identifier for the object.
	 * @return Locator- Wrapper around Persistor Object
	 * @throws PersistenceException
	 */
	Locator lookup(Class type, Serializable oid) throws PersistenceException;
	/**
	 * Used to generate a basic this type of query but is open to 
	 *  implementations that may want to use some other generic string for 
	 * locator identities.
	 * @param type- Java class for Query
	 * @return Query - A basic query object
	 * @throws PersistenceException
	 */
	Query ask( Class type ) throws PersistenceException;
	/**
	 *  Used to execute a given command. If a callback does not exist then it 
	 * is too general to add information about a proper return type.<BR>
	 * Just throw a PersistenceException if something goes wrong with the 
	 * command.
	 * @param command - A command the user wants to run
	 * @return - Object the return value of that perhaps
	 * @throws PersistenceException
	 */
	Object execute( DatabaseCommand command ) throws PersistenceException;
}
