package com.obbenor.component.persistence.jdbc;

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

/**
 * Simple javax.sql.PooledConnection implementation that wraps a Connection
 */
public class PooledConnectionImpl implements PooledConnection {

  protected Connection proxy;
  protected Connection physicalConnection;

  /**
   * Copy-on-write: add and remove install a modified clone, so notifiers can iterate a snapshot
   * without holding the lock.
   */
  protected List listeners = new ArrayList();
  protected StatementPool stmtPool;

  /**
   * Construct an instance with a physical connection
   * @param connection the database connection that is wrapped by this connection implementation
   */
  public PooledConnectionImpl(Connection connection) {
  	
    this(connection, 0);
  }

  /**
   * Construct an instance with a physical connection
   * @param connection the database connection that is wrapped by this connection implementation
   * @param maxStatements the maximum number of pooled statements, 0 disables statement pooling
   */
  public PooledConnectionImpl(Connection connection, int maxStatements) {
  	  if (connection == null){
  	  	try {
  	  		connection.close();
  	  	} catch (SQLException e) {
  	  		//TODO consider logging message
  	  	}
  	  	
  	  }
    this.physicalConnection = connection;
    // maxStatements of 0 yields a NullStatementPool, turning statement caching off.
    this.stmtPool = StatementPool.createStatementPool(maxStatements);

  }

  /* (non-Javadoc)
   * @see javax.sql.PooledConnection#addStatementEventListener(javax.sql.StatementEventListener)
   */
  @Override
  public void addStatementEventListener(
    StatementEventListener listener) {
  	//TODO add a List to accept the StatementEventListener and fix stmtPool to notify
  }
  /* (non-Javadoc)
   * @see javax.sql.PooledConnection#removeStatementEventListener(javax.sql.StatementEventListener)
   */
  @Override
  public void removeStatementEventListener(
    StatementEventListener listener) {
  }

  /**
   * Physically close the wrapped connection
   */
  @Override
  public void close() throws SQLException {
  	// Pooled statements are closed before the physical connection they were prepared on.
  	stmtPool.close();
    physicalConnection.close();
  }

  /**
   * Get a proxy to the backing database connection.
   * Closing the proxy notifies the listeners instead of closing the physical connection.
   */
  @Override
  public Connection getConnection()
    throws SQLException {
    if (physicalConnection.isClosed()){
    	throw new SQLException("Connection closed");
    }
    // Only one logical handle at a time: issuing a new one closes the previous proxy, which fires
    // connectionClosed for it.
    if (proxy != null) {
      proxy.close();
    }
    proxy = createCloseListenerProxy();
    return proxy;
  }

  /**
   * Create a proxy that can notify us when they call close on the connection.
   */
  private Connection createCloseListenerProxy() {
    Connection connectionProxy = null;

    Class[] connectionClass = new Class[] { Connection.class };
    ClassLoader loader = connectionClass[0].getClassLoader();
    InvocationHandler handler = new InvocationHandler() {
      // Kept per proxy, so an old handle stays closed after a new handle is issued for the same
      // physical connection.
      protected Boolean isLogicalClosed = Boolean.FALSE;

      /**
       * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
       */
      @Override
      public Object invoke(Object theProxy, Method method, Object[] args)
        throws Exception {
        // Identity comparison, so equals never touches the physical connection; hashCode and
        // toString still go to it.
        if (method.getName().equals("equals")) {
          return (theProxy == args[0] ? Boolean.TRUE : Boolean.FALSE);
        } else if (method.getName().equals("isClosed")){
        	// Reports only this handle's logical state, not whether the physical connection is
        	// open.
        	return isLogicalClosed;
        	
        }else if (method.getName().equals("close")) {
          // Repeated close calls do nothing, so listeners hear about each handle once.
          if (!isLogicalClosed.booleanValue()) {
            isLogicalClosed = Boolean.TRUE;
            notifyClosed();
          }
          return null;
        } else if (
          method.getName().equals("prepareStatement")
            || method.getName().equals("prepareCall")) {
          if (isLogicalClosed.booleanValue()) {
            return invokeMethod(method, args);
          }
          // The raw prepare arguments are the cache key; on a miss the statement is prepared
          // physically and offered to the pool. The returned proxy turns close() into a reset.
          PreparedStatement stmt = stmtPool.get(args);
          if (stmt == null) {
            stmt = (PreparedStatement) invokeMethod(method, args);
            stmtPool.put(args, stmt);
          }
          return stmtPool.createProxy(stmt);
        }
        return invokeMethod(method, args);

      }
      private Object invokeMethod(Method method, Object[] args) throws Exception {
      
      		try {
      			// Thrown inside the try, so listeners also receive connectionErrorOccurred for
      			// calls on a closed handle.
      			if (isLogicalClosed) {
     				throw new SQLException("Connection closed");
     			}
      			return method.invoke(physicalConnection, args);
        	} catch (Exception e) {
          		// Method.invoke wraps driver errors; the cause is unwrapped so callers and
          		// listeners see the driver's SQLException. Other exceptions pass through
          		// unchanged.
          		Exception ex = e;
           		if (ex instanceof SQLException) {
      				notifyError((SQLException) ex) ;
      			} else if (ex.getCause() instanceof SQLException) {
       				notifyError((SQLException) ex.getCause()) ;
       				ex = (Exception) ex.getCause();
      			} 
    			throw ex;
     		}
      }
    };
    connectionProxy =
      (Connection) Proxy.newProxyInstance(loader, connectionClass, handler);
    return connectionProxy;
  
  }

  /**
   * Notify listeners that the proxy connection closed
   */
  private void notifyClosed() {
  	
    // Cleared first so a later getConnection does not close this handle a second time.
    proxy = null;
    
    List currentList;
    synchronized (this) {
      // The list behind this reference is never changed after it is installed, so it can be
      // iterated outside the lock.
      currentList = listeners;  //get reference
    }
   
    ConnectionEvent event = new ConnectionEvent(this);
    Iterator itor = currentList.iterator();                 //fast iterator
    while (itor.hasNext()) {
      ConnectionEventListener listener =
        (ConnectionEventListener) itor.next();
      listener.connectionClosed(event);
    }
  }

  /**
   * Only reports the error; the physical connection stays open, and what to do with it is left to
   * listeners.
   */
  private void notifyError(SQLException sqle) {
    List currentList;
    synchronized (this) {
      currentList = listeners;  //get reference
    }
  
    ConnectionEvent event = new ConnectionEvent(this, sqle);
    Iterator itor = currentList.iterator();                 //fast iterator
    while (itor.hasNext()) {
      ConnectionEventListener listener =
        (ConnectionEventListener) itor.next();
      listener.connectionErrorOccurred(event);
    }
  }

  /**
   * @param listener the listener to add
   */
  @Override
  public void addConnectionEventListener(ConnectionEventListener listener) {
    synchronized (this) {
      // The cast holds because add and remove only ever install ArrayList clones.
      List copy = (List) ((ArrayList) listeners).clone();
      copy.add(listener);
      listeners = copy;
    }
  }

  /**
   * @param listener the listener to remove.
   */
  @Override
  public void removeConnectionEventListener(ConnectionEventListener listener) {
    synchronized (this) {
      List copy = (List) ((ArrayList) listeners).clone();
      copy.remove(listener);
      listeners = copy;
    }
  }

protected StatementPool getStmtPool() {
	return stmtPool;
}

}
