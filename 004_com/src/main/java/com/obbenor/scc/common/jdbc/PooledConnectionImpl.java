/*
 * Wraps one physical JDBC connection so that a pool can hand out short-lived logical connections.
 * getConnection returns a dynamic proxy whose close only marks it closed and tells the registered
 * ConnectionEventListeners, so the physical connection stays open for reuse. The proxy sends
 * prepareStatement and prepareCall through a per-connection StatementPool, wraps each result in a
 * statement proxy, and reports SQLExceptions from forwarded calls as connectionErrorOccurred
 * events. Only the newest proxy is live, because asking for another closes the previous one first.
 * Listener lists are replaced rather than changed in place, so notification iterates a snapshot
 * without holding the lock.
 */
package com.obbenor.scc.common.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class PooledConnectionImpl implements PooledConnection {
	
	/**
	 * The logical connection currently handed out, or null once it has been closed, since
	 * notifyClosed clears it.
	 */
	protected Connection       proxy;
	
	protected Connection       physicalConnection;
		
	/**
	 * Copy-on-write list of ConnectionEventListener: each add or remove swaps in a new list, so a
	 * reference taken under the lock never changes afterwards.
	 */
	protected List             listeners = new ArrayList();

	protected StatementPool    stmtPool;

	/**
	 * Create a pooled connection with no prepared statement pool
	 * @param connection
	 */
	public PooledConnectionImpl(Connection connection) {
		this(connection, 0);
	}

	/**
	 * Create a pooled connection with a prepared statement pool of
	 * the specified size
	 * 
	 * @param connection
	 * @param maxStatements  The maximum number of statements to pool during a connection
	 */
	public PooledConnectionImpl(Connection connection, int maxStatements) {
		if (connection == null) {
			throw new NullPointerException();
		}
		physicalConnection = connection;
		// A size of zero makes createStatementPool return a NullStatementPool instead of a bounded
		// StatementPool.
		stmtPool = StatementPool.createStatementPool(maxStatements);
	}

	/**
	 * @see javax.sql.PooledConnection#addStatementEventListener(javax.sql.StatementEventListener)
	 */
	public void addStatementEventListener(StatementEventListener arg0) {
		 // not supported
	}

	/**
	 * @see javax.sql.PooledConnection#removeStatementEventListener(javax.sql.StatementEventListener)
	 */
	public void removeStatementEventListener(StatementEventListener arg0) {
		 // not supported
	}	

	/**
	 * @see javax.sql.PooledConnection#close()
	 */
	public void close() throws SQLException {
		// Pooled statements are closed before the physical connection they belong to; listeners
		// are not notified on this path.
		stmtPool.close();
		physicalConnection.close();
	}

	/**
	 * @see javax.sql.PooledConnection#getConnection()
	 */
	public Connection getConnection() throws SQLException {
		if (physicalConnection.isClosed()) {
			throw new SQLException("Connection closed");
		}
		// Closing the previous proxy fires connectionClosed and nulls proxy, so two logical
		// handles are never open at once.
		if (proxy != null) {
			proxy.close();
		}
		
		return proxy = createCloseListenerProxy();
	}
	
	private Connection createCloseListenerProxy() {
		Connection connectionProxy  = null;
		
		Class [] connectionClass = new Class[] {Connection.class};
		ClassLoader loader = connectionClass[0].getClassLoader();
		
		InvocationHandler handler = new InvocationHandler() {
			// The flag belongs to each proxy, so closing one logical connection does not affect
			// one issued later.
			protected Boolean isLogicalClosed = Boolean.FALSE;
			
			public Object invoke(Object theProxy, Method method, Object [] args) 
						throws Exception {
				
				// equals compares proxy identity instead of forwarding, so a proxy equals only
				// itself.
				if (method.getName().equals("equals")) {
					return (theProxy == args[0] ? Boolean.TRUE : Boolean.FALSE);
				}
				// Reports the logical state, because the physical connection stays open after a
				// logical close.
				if (method.getName().equals("isClosed")) {
					return isLogicalClosed;
				}
				if (method.getName().equals("close")) {
					// Only the first close notifies listeners; repeated calls return quietly.
					if (!isLogicalClosed) {
						isLogicalClosed = Boolean.TRUE;
						notifyClosed();
					}
					return null;
				}
				if (method.getName().equals("prepareStatement") ||
				    method.getName().equals("prepareCall")) {
					// After a logical close this goes to invokeMethod, which throws "Connection
					// closed" and reports it as an error event.
					if (isLogicalClosed.booleanValue()) {
						return invokeMethod(method, args);
					}
					// See if we have a prepared statement in the pool
					PreparedStatement stmt = stmtPool.get(args);
					if (stmt == null) {
						// No, go create a new statement
						stmt = (PreparedStatement) invokeMethod(method, args);
						// put may evict and close the oldest pooled statement when the pool is
						// full.
						stmtPool.put(args, stmt);
					}
					// The statement proxy turns close into a reset, so the physical statement
					// stays in the pool for the next request with the same arguments.
					stmt = stmtPool.createProxy(stmt);
					return stmt;
				}
				
				// Every other method, including hashCode and toString, goes to the physical
				// connection.
				return invokeMethod(method, args);
			}
	
			private Object invokeMethod(Method method, Object [] args)
				throws Exception {
				
				try {
					if (this.isLogicalClosed) {
						throw new SQLException("Connection closed");
					}
					// Reflection wraps the driver's exception in InvocationTargetException; the
					// catch unwraps an SQLException cause, reports it to listeners and rethrows
					// it, and rethrows anything else unchanged.
					return method.invoke(physicalConnection, args);
				} catch (Exception e) {
					Exception ex = e;
					if (ex instanceof SQLException) {
						notifyError((SQLException) ex);
					} else if (ex.getCause() instanceof SQLException) {
						notifyError((SQLException) ex.getCause());
						ex = (Exception) ex.getCause();
					}
					throw ex;
				}
			}	
		};
		
		connectionProxy = (Connection) Proxy.newProxyInstance(loader, connectionClass, handler);
		
		return connectionProxy;				
	}
	
	private void notifyClosed() {
		proxy = null;
		
		List currentList;
		
		// Only the reference read needs the lock; iterating outside it lets a listener add or
		// remove listeners during its callback without touching this snapshot.
		synchronized (this) {
			currentList = listeners;
		}
		// The event source is this PooledConnection, not the proxy the caller closed.
		ConnectionEvent event = new ConnectionEvent(this);
		Iterator itor = currentList.iterator();
		
		while (itor.hasNext()) {
			ConnectionEventListener listener = (ConnectionEventListener) itor.next();
			listener.connectionClosed(event);
		} 
	}

    private void notifyError(SQLException sqle) {
    	List currentList;
    	
    	synchronized (this) {
    		currentList = listeners;
    	}
    	
    	// Same snapshot pattern as notifyClosed, with the SQLException attached to the event.
    	ConnectionEvent event = new ConnectionEvent(this, sqle);
    	Iterator itor = currentList.iterator();
    	
    	while (itor.hasNext()) {
    		ConnectionEventListener listener = (ConnectionEventListener) itor.next();
    		
    		listener.connectionErrorOccurred(event);
    	}
    	
    }
    
	/**
	 * @see javax.sql.PooledConnection#addConnectionEventListener(javax.sql.ConnectionEventListener)
	 */
	public void addConnectionEventListener(ConnectionEventListener listener) {
		synchronized (this) {
		    // Copy on write
		    List copy = (List) ((ArrayList) listeners).clone();
		    copy.add(listener);
		    listeners = copy;
		}
	}

	/**
	 * @see javax.sql.PooledConnection#removeConnectionEventListener(javax.sql.ConnectionEventListener)
	 */
	public void removeConnectionEventListener(ConnectionEventListener listener) {
		synchronized (this) {
		    // Copy on write
		    List copy = (List) ((ArrayList) listeners).clone();
		    copy.remove(listener);
		    listeners = copy;
		}
	}
	
	/**
	 * Gives subclasses access to the pool, for example to read its request and reuse counters.
	 */
	protected StatementPool getStmtPool() {
		return stmtPool;
	}
	
    
}
