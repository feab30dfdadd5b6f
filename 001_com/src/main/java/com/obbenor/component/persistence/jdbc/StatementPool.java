package com.obbenor.component.persistence.jdbc;

import com.obbenor.component.common.util.JdbcUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Simple Statement pool class.
 */
public class StatementPool {

	
	private int maxStatements;
	/**
	 * pool maps key to statement; list holds the same statements in insertion order for eviction,
	 * and put keeps the two in step.
	 */
	protected Map pool = new HashMap();
  	protected LinkedList list = new LinkedList();		
	protected int statementsReUsed;
	protected int statementsRequested;
	
	/**
	 * Construct a StatementPool.
	 */
	protected StatementPool() {

	}


 protected StatementPool(int maxStatements) {
 		this.maxStatements = maxStatements;
 }
 
 	public static StatementPool createStatementPool(int maxStatements) {

 		// Only 0 selects the no-op pool.
 		return maxStatements == 0 ? new NullStatementPool() : new StatementPool(maxStatements);
 	}

	/**
	 * Get a PreparedStatement from the pool.
	 * @param aParameters The object array of arguments used to prepare the
	 * statement; it is the key that should match a statement in the pool.
	 * @return PreparedStatement an existing statement from the pool or null
	 * if no statement exists in the pool.
	 */
	public synchronized PreparedStatement get(
		Object[] aParameters) {
			// Every lookup counts as a request and every hit as a reuse, both under this object's
			// lock.
			String poolKey = getKeyFromArray(aParameters);
  			PreparedStatement pstmt = (PreparedStatement) pool.get(poolKey);	
  			statementsRequested++;				
			if (pstmt != null) {
				
				statementsReUsed++;	
			}
  			return pstmt;
	}
	/**
	 * Add a PreparedStatement to the pool
	 * @param args The arguments used to prepare the statement, used as the pool key
	 * @param pstmt The preparedStatement to pool.
	 */
	public synchronized void put(
		Object[] args,
		Statement pstmt) {
			String poolKey = getKeyFromArray(args);
			// A null statement is not pooled.
			if (pstmt == null) {
				return;
			}	
			
			// Eviction is by insertion order, not last use: with a maximum of 2, putting A, B, C
			// closes A even if A was just reused.
			if (list.size() >= maxStatements) {
				Statement stmt = null;
				stmt = (Statement) list.removeFirst();
				if (stmt != null) {
					// The list stores no keys, so the map entry is found by an identity scan.
					removeStatmentFromPool(stmt);
					JdbcUtil.quietClose(stmt);
				}
			}
			// The shown callers put only after a get miss on the same key.
			list.add(pstmt);
			pool.put(poolKey, pstmt);		
	}
	/**
	 * Close the pool removing all entries and closing all PreparedStatements
	 */
	public synchronized void close() {
		// Each statement is closed once through the map, then both structures are emptied.
		Iterator iter = pool.values().iterator();
		while (iter.hasNext()) {
			PreparedStatement pstmt = (PreparedStatement) iter.next();
			JdbcUtil.quietClose(pstmt);			
		}
		pool.clear();
		list.clear();		
	}
	
		/**
	 * Create a statement proxy wrapper.
	 * @param pstmt The PreparedStatement to create a proxy for
	 * @return PreparedStatement a proxy wrapper that notifies us when the PreparedStatement is closed
	 */
	public PreparedStatement createProxy(PreparedStatement pstmt) {
		PreparedStatement proxy = null;
		Class[] statementClass = new Class[1];
		// CallableStatement is tested first because it extends PreparedStatement; the proxy then
		// keeps its extra methods reachable.
		if (CallableStatement.class.isAssignableFrom(pstmt.getClass())) {
			statementClass[0] = CallableStatement.class;
		} else if (PreparedStatement.class.isAssignableFrom(pstmt.getClass())) {
			statementClass[0] = PreparedStatement.class;
		}
		ClassLoader loader = statementClass[0].getClassLoader();
		InvocationHandler handler = new InvocationHandler() {
			PreparedStatement physicalStatement = pstmt;

			/**
			 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
			 */
			@Override
			public Object invoke(Object theProxy, Method method, Object[] args)
				throws Exception {
				if (method.getName().equals("equals")) {
					return (theProxy == args[0] ? Boolean.TRUE : Boolean.FALSE);
				} else if (method.getName().equals("close")) {
					// close() resets the statement for reuse instead of closing it; it stays in
					// the pool. The proxy is passed, so the reset calls go back through this
					// handler.
					StatementPool.this.clear((PreparedStatement)theProxy);
					return null;
				}

				try {
					return method.invoke(physicalStatement, args);
				} catch (Exception e) {
					Exception ex = e;
					// Unwraps the driver's exception from Method.invoke's wrapper; an Error stays
					// wrapped.
					if (ex.getCause() instanceof SQLException) {
						ex = (Exception) ex.getCause();
					} else if (ex instanceof InvocationTargetException && ex.getCause() instanceof Exception) {
						ex = (Exception) ex.getCause();
					}
					throw ex;
				}
			}
		};
		proxy =
			(PreparedStatement) Proxy.newProxyInstance(loader, statementClass, handler);
		return proxy;
	}

	/**
	 * Clear the PreparedStatement resources
	 * @param pstmt The preparedStatement to clear
	 */
	protected void clear(PreparedStatement pstmt) {
		// Each reset step is guarded on its own, so a driver failure or AbstractMethodError from a
		// driver built against an older JDBC interface does not skip the steps after it.
		try {
			ResultSet rs = pstmt.getResultSet();
			JdbcUtil.quietClose(rs);
		} catch (SQLException e) {
			// ignore
		}
		try {
			pstmt.clearWarnings();
		} catch (Exception e) {
			; // some only throw exceptions, some are OK
		} catch (AbstractMethodError ame) {
			; // catch but ignore these
		}

		try {
			pstmt.clearBatch();
		} catch (Exception e) {
			; // some only throw exceptions, some are OK
		} catch (AbstractMethodError ame) {
			; // catch but ignore these
		}
		try {
			pstmt.clearParameters();
		} catch (Exception e) {
			; // some only throw exceptions, some are OK
		} catch (AbstractMethodError ame) {
			; // catch but ignore these
		}
	}
	
	/**
	 * @return the number of statements requested from the pool
	 */
	public int getStatementsRequested() {
		return statementsRequested;
	}
	
	/**
	 * @return the number of requests answered by a pooled statement
	 */
	public int getStatementsReUsed() {
		return statementsReUsed;
	}
	
	
	//convert array of args to a string
	private String getKeyFromArray(Object[] args) {
		
		// Each argument is written as its type and value with a length prefix, and array
		// arguments by content; null args give an empty key.
		String key = "";
		if (args != null) {
		    
			
			for (int i = 0; i < args.length; i++) {
				String part = (args[i] == null ? "null" : args[i].getClass().getName()) + "="
					+ (args[i] instanceof Object[] ? "[" + getKeyFromArray((Object[]) args[i]) + "]"
						: Arrays.deepToString(new Object[] {args[i]}));
				key += part.length() + ":" + part;
			}
		}
		return key;
	}
	
	//remove the given statement from the pool
	private void removeStatmentFromPool(Statement stmt) {
		
		Iterator iter = pool.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			PreparedStatement pstmt = (PreparedStatement) pool.get(key);
			if (pstmt == stmt) {
				iter.remove();
				break;
			}
		}
	}
 
}
