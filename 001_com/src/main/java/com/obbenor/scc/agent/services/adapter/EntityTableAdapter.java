/*
 * Declares the operations an adapter offers between domain objects S and stored entities T:
 * listing, name lookup, create, update, delete, invalidation.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.tenx.db.Entity;
import com.obbenor.scc.common.SCCException;

import java.util.List;

public interface EntityTableAdapter<S, T extends Entity> {
	
	List<S> findAll();
	
	T findByName(String name);
	
    T create(S obj) throws SCCException;
	
	T update(S obj) throws SCCException;
	
	void delete(String id);
	
	void markInvalid(T entity);
}
