package com.obbenor.component.persistence.jdbc.dao;

import com.obbenor.component.persistence.PersistenceException;
import com.obbenor.component.persistence.Query;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * 
 * This component interface should be implemented by the component developer to
 * provide basic CRUD operations. All beans defined by the component developer
 * are processed through the create, retrieve, update, and delete methods
 * defined in this interface. These allow the container to perform CRUD
 * operations on any bean that needs to be persisted. One object defined by the
 * component developer, normally through an abstract base class, will be
 * responsible for handling the basic operations on all beans.
 * 
 */
public interface DataAccessObject {
	/**
	 * Called by the container to insert a bean into the data store.
	 * 
	 * @param con
	 * @param bean
	 * @return
	 * @throws SQLException
	 * @throws PersistenceException
	 */
	public Serializable create(Connection con, Object bean)
			throws SQLException, PersistenceException;

	/**
	 * Create a Query with select statements for the bean type.
	 * 
	 * @param findType
	 * @return
	 */
	public Query createQuery(Class findType);

	/**
	 * Return a collection of beans using a query that references a component
	 * type.
	 * 
	 * @param con
	 * @param query
	 * @return
	 * @throws SQLException
	 * @throws PersistenceException
	 */
	public Collection retrieve(Connection con, Query query)
			throws SQLException, PersistenceException;

	/**
	 * Retrieve a bean from the data store.
	 * 
	 * @param con
	 * @param oid
	 * @return
	 * @throws SQLException
	 * @throws PersistenceException
	 */
	public Object retrieve(Connection con, Serializable oid)
			throws SQLException, PersistenceException;

	/**
	 * Update the data store with the specified bean.
	 * 
	 * @param con
	 * @param oid
	 * @param bean
	 * @return
	 * @throws SQLException
	 * @throws PersistenceException
	 */
	public Serializable update(Connection con, Serializable oid, Object bean)
			throws SQLException, PersistenceException;

	/**
	 * Delete the bean with the specified oid from the data store.
	 * 
	 * @param con
	 * @param oid
	 * @return
	 * @throws SQLException
	 * @throws PersistenceException
	 */
	public Serializable delete(Connection con, Serializable oid)
			throws SQLException, PersistenceException;

	/**
	 * Return the bean class type.
	 * 
	 * @return
	 */
	public Class getBeanClass();

	/**
	 * Return the oid class type.
	 * 
	 * @return
	 */
	public Class getOidClass();

	/**
	 * Set the bean attributes based on current row of the result set.
	 * 
	 * @param cb
	 * @param rs
	 * @return
	 * @throws Exception
	 */
	public Object setBean(Object cb, ResultSet rs) throws Exception;

}
