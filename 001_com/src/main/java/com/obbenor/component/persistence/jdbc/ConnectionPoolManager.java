/*
 * Pools JDBC PooledConnections in an ObjectPool and serves proxied Connections as a DataSource.
 * Pool sizes come from the source's bean properties, a Properties object or a
 * JdbcPoolConfiguration. create() takes each new PooledConnection from the
 * ConnectionPoolDataSource and registers this manager as its event listener, so closing a
 * handed-out connection checks the PooledConnection back in and an error event removes it.
 * Statements from a handed-out connection are proxied as well, and their SQLExceptions reach the
 * registered Observer listeners before being rethrown.
 */
package com.obbenor.component.persistence.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ObjectPool;
import com.obbenor.component.persistence.ListenerObject;
import com.obbenor.component.persistence.PersistenceConnectionValidator;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Adapter class between a ConnectionPoolDataSource
 * and a ObjectPool.
 * <P>
 * Pooling is done by the parent class so we can attach to 
 * ConnectionEvents.
 * <p>
 * We register as a connection listener to detect when connections close 
 * or die.  Closed connections are checked back in; failed ones are removed
 * from the pool.
 * <p>
 * Another functional aspect that we hide here, is extracting the actual 
 * connection from the PooledConnection.
 */
public class ConnectionPoolManager extends ObjectPool implements ConnectionEventListener, DataSource {

	private static Logger logger = Logger.Factory.getLogger( "ConnectionPoolManager" );
	private static final String POOL_NAME = "JDBCConnectionPool";

	/**
	 * Copy-on-write list of Observers: add and remove swap in a whole new list under
	 * listenersLock, and volatile publishes it, so handleSqlException can iterate a snapshot that
	 * never changes under it.
	 */
	private volatile List listeners = new ArrayList();
	private final Object listenersLock = new Object();
	/**
	 * Consulted by isValid; the default accepts any PooledConnection.
	 */
	private PersistenceConnectionValidator validator = new DefaultValidator();
	private ConnectionPoolDataSource ds;

	/**
	 * Sizes are read as bean properties of the source itself; any missing or unparsable one
	 * becomes 0.
	 */
	public ConnectionPoolManager( ConnectionPoolDataSource ds ) {
		this( ds,
				getPoolProperty( ds, "initialPoolSize" ),
				getPoolProperty( ds, "maxPoolSize" ),
				getPoolProperty( ds, "maxIdleTime"),
				getPoolProperty( ds, "maxStatements") );
	}
	public ConnectionPoolManager( ConnectionPoolDataSource ds, Properties props ) {
		this( ds,
				getPoolProperty( props, "initialPoolSize" ),
				getPoolProperty( props, "maxPoolSize" ),
				getPoolProperty( props, "maxIdleTime"),
				getPoolProperty( props, "maxStatements") );
	}
	/**
	 * Every constructor ends here; ObjectPool gets the name, initial size, maximum size and the
	 * idle time as its expiry.
	 */
	private ConnectionPoolManager( ConnectionPoolDataSource ds, int poolSize, int maxSize, long expiryTime, int maxStatements ) {
		super(POOL_NAME, poolSize, maxSize, expiryTime );
		this.ds = ds;
		logger.info("Pool Constructed: " + POOL_NAME + " size: " + poolSize + " maxSize: " + maxSize + " expiryTime: " + expiryTime);
	}
	/**
	 * Config values pass through getInt: null gives 0, non-numeric text throws
	 * NumberFormatException.
	 */
	private ConnectionPoolManager( ConnectionPoolDataSource ds, JdbcPoolConfiguration jdbcPoolConfig ) {
		this( ds,
				getInt( jdbcPoolConfig.getInitsize() ),
				getInt( jdbcPoolConfig.getMaxconn() ),
				getInt( jdbcPoolConfig.getExpiry() ),
				getInt( jdbcPoolConfig.getMaxStatements() ) );
	}

	/**
	 * A missing property, a null value or non-numeric text all land in the catch and give 0, so a
	 * misconfigured source yields a pool sized 0 instead of an error.
	 */
	private static int getPoolProperty( Object bean, String property ) {
		try {
			String val = BeanUtils.getProperty( bean, property );
			return Integer.parseInt( val );
		} catch( Exception ex ) {
			return 0;
		}
	}

	private static int getKey( Properties props, String key, int defaultValue ) {
		String value = (String)props.get( key );
		return value == null ? defaultValue : getInt( value );
	}
	private static int getInt( String value ) {
		return value == null ? 0 : Integer.parseInt( value );
	}
	
	/**
	 * JDBC fires this when the Connection handed out by a PooledConnection is closed; the event
	 * source is the PooledConnection, which goes back to the pool for reuse.
	 */
	public void connectionClosed(ConnectionEvent event) {
		checkIn( event.getSource());
		logger.debug("connectionClosed");
	}
	/**
	 * After a fatal connection error the PooledConnection is taken out of the pool instead of
	 * being checked back in.
	 */
	public void connectionErrorOccurred(ConnectionEvent event) {
		remove( event.getSource());
		logger.debug("connectionErrorOccurred");
	}
	public Connection getConnection() throws SQLException {
		// delegates with a timeout of 0
		if (logger.isDebug()){
			logger.debug("Thread "+Thread.currentThread()+" going to wait ...");
		}
		return getConnection(0L);
	}
	public Connection getConnection(long timeout)throws SQLException {
		PooledConnection pooledConn=null;
		try{
			int retry=0;
			// keep trying checkout, giving up after about maxSize trials.    
			do{
				// The post-increment test allows up to maxSize + 3 checkOut calls: with maxSize 2,
				// retry values 0 to 3 pass and 4 ends the loop after the fifth attempt.
				pooledConn = (PooledConnection) checkOut( timeout );
			}while (pooledConn == null && retry++ <= maxSize+1);
			
			if (pooledConn != null && logger.isDebug()){
				logger.debug("Thread ..."+Thread.currentThread()+" got conn with wait of "+timeout);
			}
		}catch(Exception ex){
			// Any non-SQL failure from checkOut is wrapped, so callers only ever see SQLException.
			if ( ex instanceof SQLException )
				throw (SQLException)ex;

				SQLException sqle = new SQLException();
				sqle.initCause( ex );
				throw sqle;
		}
		if (pooledConn==null){
			throw new SQLException("Unable to obtain connection from pool");
		}
		try {
			return createConnectionProxy( pooledConn.getConnection());
		} catch( SQLException sqle ) {
			// A PooledConnection that cannot give a Connection is removed instead of staying
			// checked out.
			remove( pooledConn );
			throw sqle;
		}
	}

	/**
	 * Registering this manager as listener is what routes close and error events back to the pool.
	 * A creation failure goes to the SQLException listeners with no connection, then is rethrown.
	 */
	protected Object create() throws Exception {
		PooledConnection proxy=null;
		try{
			PooledConnection pooledConn = ds.getPooledConnection();
			logger.info("Created new pooled connection");
			pooledConn.addConnectionEventListener( this );
			return pooledConn;
		}catch (SQLException sqle) {
			handleSqlException(sqle,null);
			throw sqle;
		}
	}
	
	public void releasePool(){
		logger.debug("Connection Manager releasing all Connections.");
		release();
	}
	
	protected void destroy( Object o ) {
		// stop listening before closing; close failures are only logged
		PooledConnection pooledConn = (PooledConnection) o;
		// Detaching first means this manager receives no further events from a connection it is
		// discarding.
		pooledConn.removeConnectionEventListener( this );
		try{
			pooledConn.close();
			logger.info("Pooled Connection closed.");
		}catch (Exception ex) {
			log(ex);
		}
	}

	public boolean isValid( Object o ) {
		// With no validator set every object counts as valid.
		return validator == null ? true : validator.isValid( o );
	}
	/**
	 * Login timeout and log writer live on the underlying ConnectionPoolDataSource, not here.
	 */
	public int getLoginTimeout()throws SQLException {
		return ds.getLoginTimeout();
	}
	public void setLoginTimeout( int seconds ) throws SQLException {
		ds.setLoginTimeout( seconds );
	}
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
    	return false;
    }
    
    public <T> T unwrap(Class<T> iface) throws SQLException {
    	return null;
    }
    
	public PrintWriter getLogWriter() throws SQLException {
		return ds.getLogWriter();
	}
	public void setLogWriter( PrintWriter out ) throws SQLException {
		ds.setLogWriter( out );
	}
	/**
	 * Only the source's default credentials are pooled, so per-user requests fail with an
	 * unchecked exception.
	 */
	public Connection getConnection(String username, String password) throws SQLException {
		throw new UnsupportedOperationException();
	}
	
	public void addSqlExceptionListener( Observer listener ) {
		synchronized( listenersLock ) {
			// The copy is changed and then swapped in, so a notification loop already running
			// keeps iterating its old list.
			List copy = (List)((ArrayList)listeners).clone();
			copy.add( listener );
			listeners = copy;
		}
	}

	public void removeSqlExceptionListener( Observer listener ) {
		synchronized( listenersLock ) {
			List copy = (List)((ArrayList)listeners).clone();
			// Removes only the first equal entry and leaves the list as it was when the listener
			// is absent.
			copy.remove( listener );
			listeners = copy;
		}
	}

	private void handleSqlException( SQLException sqle, final Connection con ) {
		if (logger.isDebug()) {
			logger.debug("Error while using connection ..."+sqle);
		}

		List currentList;
		synchronized( listenersLock ) {
			// The reference is read once; listeners added during notification are not called this
			// round.
			currentList = listeners;
		}
		Iterator itor = currentList.iterator();
		while ( itor.hasNext() ) {
			Observer listener = (Observer)itor.next();
			// Each Observer gets a null Observable and a ListenerObject; its connection is null
			// when the failure came from create().
			listener.update( null, new ListenerObject( sqle, con ) );
		}
	}
	
	private Connection createConnectionProxy( final Connection physicalConnection ) {
		Connection proxy = null;
		Class[] connectionClass = { Connection.class };
		ClassLoader loader = connectionClass[0].getClassLoader();
		class ConnectionProxyInvocationHandler implements InvocationHandler {
			public Object invoke(Object theProxy, Method method, Object[] args)
					throws Exception {
				// Two proxies over the same physical connection are never equal.
				if ( method.getName().equals( "equals" ) ) {
					return theProxy == args[0] ? Boolean.TRUE : Boolean.FALSE;
				}
				else if ( method.getName().equals( "toString" ) ) {
					StringBuffer sb = new StringBuffer();
					sb.append("ConnectionPoolManager: " + ConnectionPoolManager.this );
					sb.append("\nphysicalConnection: " + physicalConnection );
					return sb.toString();
				}
				else if ( method.getName().equals( "createStatement" ) || method.getName().equals( "prepareStatement" ) ) {

					// Only the exact names createStatement and prepareStatement get a statement
					// proxy, covering all their overloads; prepareCall and the rest take the plain
					// branch, close included.
					Statement stmt = (Statement)invokeMethod( method, physicalConnection, args );
					return createStatementProxy( stmt );
				}
				else {
					Object result = invokeMethod( method, physicalConnection, args );
					return result;
				}
			}
		
			Object invokeMethod( Method method, Object target, Object[] args ) throws Exception {
				Object result = null;
				try{
					result = method.invoke( target, args );
					return result;
				} catch( Exception e ) {
					Exception ex = e;
					// Method.invoke wraps target exceptions in InvocationTargetException; an
					// SQLException cause is rethrown by itself so callers see the JDBC exception.
					if ( !( ex instanceof SQLException ) && ex.getCause() instanceof SQLException ) { // unwrap this
						ex = (SQLException)ex.getCause();
					}
					throw ex;
				}
			}
		}
		
		proxy = (Connection)Proxy.newProxyInstance( loader, connectionClass, new ConnectionProxyInvocationHandler() ); 
		
		// Setting this system property to any value wraps the pool proxy in a logging interceptor,
		// which sits outside the statement proxies.
		if ( System.getProperty( "ENABLE_LOGGING_INTERCEPTOR" )== null) {
			return proxy;
		}
		else {
			return ( new ConnectionLoggingInterceptor( proxy )).createInterceptor();
		}
	}

	private Statement createStatementProxy( final Statement stmt ) {
		Statement proxy = null;
		// The proxy implements PreparedStatement so it can stand in for results of both
		// createStatement and prepareStatement.
		Class[] statementClass = { PreparedStatement.class };
		ClassLoader loader = statementClass[0].getClassLoader();
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke( Object theProxy, Method method, Object[] args ) throws Exception {
				if ( method.getName().equals( "equals" ) ) {
					return theProxy == args[0] ? Boolean.TRUE : Boolean.FALSE;
				} else { 
					try {
						return method.invoke( stmt, args );
					} catch( Exception e ) {
						Exception ex = e;
						if ( ex instanceof SQLException ) {
							// Listeners hear of every SQLException, with the statement's own
							// connection, before it reaches the caller.
							handleSqlException( (SQLException)ex, stmt.getConnection() );
						} else if ( ex.getCause() instanceof SQLException ) { // unwrap this exception 
							ex = (SQLException)ex.getCause();
							handleSqlException( (SQLException)ex, stmt.getConnection() );
						} else if ( ex instanceof InvocationTargetException && ex.getCause() instanceof Exception ) {
							ex = (Exception)ex.getCause();
						}
						throw ex;
					} 
				}
			}
		};
		proxy = (Statement)Proxy.newProxyInstance( loader, statementClass, handler );
		return proxy;
	}
	
	/**
	 * Passing null turns validation off, since isValid then returns true.
	 */
	public void setValidator( PersistenceConnectionValidator cv ) {
		this.validator = cv;
	}
	public PersistenceConnectionValidator getValidator() {
		return this.validator;
	}
	
	/**
	 * One line per ObjectPool counter, for diagnostics.
	 */
	public String sizes(){
		StringBuffer sb = new StringBuffer();
		sb.append("\nsize: "+super.getSize());
		sb.append("\nfree: "+super.getFreeCount());
		sb.append("\nused: "+super.getCheckedOut());
		sb.append("\npool: "+super.getPoolSize());
		sb.append("\nhits: "+super.getHitRate());
		return sb.toString();
	}
	
	class DefaultValidator implements PersistenceConnectionValidator {
		public boolean isValid(Object o) {
			// Validation is a type check only: an object passes when it is a PooledConnection.
			return (o instanceof PooledConnection);
		}
	}
	@Override
	public java.util.logging.Logger getParentLogger()
			throws SQLFeatureNotSupportedException {
		return null;
	}

}
