package com.obbenor.component.persistence;

import java.io.Serializable;

/**
 * The locator uniquely identifies the stored object based on its type and 
 * object identity (oid). The locator also can hold the persistor that stored 
 * the object; thus paving the way to retrieve the object that was stored.
 *
  */
public interface Locator extends Serializable, Cloneable {
	/**
	 * Returns the implementation for the database.
	 * @return	Persistor
	 */
	Persistor getPersistor();
	/**
	 * Generic locator identity.
	 * @return	Serializable -	Identity of the object (based on implementation).
	 */
	Serializable getOid();
	/**
	 * The persisted object.
	 * @return Object - Method return a handle to some In memory Object 
	 * when available.   
	 */
	Object getData();
}
