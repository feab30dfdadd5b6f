/*
 * Caches the prepared and callable statements of one connection, keyed by a string built from the
 * arguments passed to prepareStatement or prepareCall. get and put work under the object lock, and
 * once maxStatements are held, put evicts and closes the oldest inserted statement; list keeps
 * insertion order while pool maps keys to statements. createProxy wraps a pooled statement so that
 * close only clears its result set, warnings, batch and parameters, which leaves the physical
 * statement open in the pool. close closes every pooled statement and empties both structures, and
 * get counts requests and hits for the two statistics getters.
 */
package com.obbenor.scc.common.jdbc;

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

public class StatementPool {
	
	private int maxStatements;
	
	protected Map pool = new HashMap();
	
	/**
	 * Insertion order for eviction; get does not reorder it, so the oldest inserted statement goes
	 * first rather than the least recently used one.
	 */
	protected LinkedList list = new LinkedList();
	
	protected int statementsReUsed;
	
	protected int statementsRequested;
	
	protected StatementPool() {}
	
	protected StatementPool(int maxStatements) {
		this.maxStatements = maxStatements;
	}
	
	public static StatementPool createStatementPool(int maxStatements) {
		// Zero selects a NullStatementPool; any other size gives a bounded pool.
		return (maxStatements == 0 ? new NullStatementPool() : new StatementPool(maxStatements));
	}
	
	
	public synchronized PreparedStatement get(Object [] args) {
		String poolKey = getKeyFromArray(args);
		PreparedStatement pstmt = (PreparedStatement) pool.get(poolKey);
		// Every lookup counts as a request and every hit as a reuse: get (miss), put, get, get
		// leaves 3 requested and 2 reused.
		statementsRequested++;
		if (pstmt != null) {
			statementsReUsed++;
		}
		return pstmt;
	}
	
    public synchronized void put(Object [] args, Statement pstmt) {
    	String poolKey = getKeyFromArray(args);
    	if (pstmt == null) {
    		return;
    	}
    	// Example with maxStatements 2: the third put removes the first inserted statement from
    	// list and pool, closes it, then adds the new one.
    	if (list.size() >= maxStatements) {
    		// Need to clear a statement
    		Statement stmt = null;
    		stmt = (Statement) list.removeFirst();
    		if (stmt != null) {
    			removeStatmentFromPool(stmt);
                JdbcUtil.quietClose(stmt);  
    		}
    	}
    	list.add(pstmt);
    	pool.put(poolKey, pstmt);
	}
	
	public synchronized void close() {
		Iterator iter = pool.values().iterator();
		while (iter.hasNext()) {
			PreparedStatement pstmt = (PreparedStatement) iter.next();
			JdbcUtil.quietClose(pstmt);
		}
		pool.clear();
		list.clear();
	}
	
	public PreparedStatement createProxy(PreparedStatement pstmt) {
		PreparedStatement proxy = null;
		
		Class [] statementClass = new Class[1];
		
		// CallableStatement is tested first because it extends PreparedStatement; the proxy then
		// implements the narrower interface, so results of prepareCall can be cast to
		// CallableStatement.
		if (CallableStatement.class.isAssignableFrom(pstmt.getClass())) {
			statementClass [0] = CallableStatement.class;
		} else if (PreparedStatement.class.isAssignableFrom(pstmt.getClass())) {
			statementClass [0] = PreparedStatement.class;
		}
		ClassLoader loader = statementClass[0].getClassLoader();
		
		InvocationHandler handler = new InvocationHandler() {
			PreparedStatement physicalStatement = pstmt;
			
			public Object invoke(Object theProxy, Method method, Object [] args) 
						throws Exception {
				
				if (method.getName().equals("equals")) {
					return (theProxy == args[0] ? Boolean.TRUE : Boolean.FALSE);
				}
				if (method.getName().equals("close")) {
					// clear is passed the proxy, so its reset calls come back through this handler
					// to the physical statement.
					clear((PreparedStatement) theProxy);
					return null;
				}
				
				try {
					return method.invoke(physicalStatement, args);
				} catch (Exception e) {
					Exception ex = e;
					// Unwraps InvocationTargetException so callers see the driver's own exception.
					if (ex.getCause() instanceof SQLException) {
						ex = (Exception) ex.getCause();
					} else if (ex instanceof InvocationTargetException && ex.getCause() instanceof Exception) {
						ex = (Exception) ex.getCause();
					}
					throw ex;
				}
			}				
		};
		proxy = (PreparedStatement) Proxy.newProxyInstance(loader, statementClass, handler);			
		return proxy;
	}
	
	/**
	 * Each reset runs in its own try, so one failing step does not stop the remaining ones.
	 */
	protected void clear(PreparedStatement pstmt) {
		try {
		    ResultSet rs = pstmt.getResultSet();
		    JdbcUtil.quietClose(rs);
		} catch (SQLException sqle) {
			// No action
		}
		try {
			pstmt.clearWarnings();
		} catch (Exception sqle) {
			// Some drivers do not support this
		} catch (AbstractMethodError ame) {
			// For drivers lacking this method
		}

		try {
			pstmt.clearBatch();
		} catch (Exception sqle) {
			// Some drivers do not support this
		} catch (AbstractMethodError ame) {
			// For drivers lacking this method
		}		

		try {
			pstmt.clearParameters();
		} catch (Exception sqle) {
			// Some drivers do not support this
		} catch (AbstractMethodError ame) {
			// For drivers lacking this method
		}

	}
	/**
	 * @return Returns the statementsRequested.
	 */
	public int getStatementsRequested() {
		return statementsRequested;
	}
	/**
	 * @return Returns the statementsReUsed.
	 */
	public int getStatementsReUsed() {
		return statementsReUsed;
	}
	
	/**
	 * Example: args {"SELECT 1"} give the part "java.lang.String=[SELECT 1]", 27 characters long,
	 * so the key is "27:java.lang.String=[SELECT 1]"; the length prefix keeps the boundaries
	 * between arguments unambiguous.
	 */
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
	
	/**
	 * Matches by identity rather than by key because eviction only has the statement taken from
	 * list; it stops at the first match.
	 */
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
