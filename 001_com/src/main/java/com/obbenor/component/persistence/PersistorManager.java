/*
 * A Persistor that also accepts added persistors, by type or position.
 */
package com.obbenor.component.persistence;

public interface PersistorManager extends Persistor {

	void registerPersistor( Class type, Persistor persistor);

	void registerPersistor( int index, Persistor persistor);
}
