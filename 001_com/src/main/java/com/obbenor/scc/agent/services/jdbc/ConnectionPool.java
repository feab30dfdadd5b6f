/*
 * Maintains a pool of JDBC connections on the ObjectPool base, opening each through DriverManager
 * with driver properties picked by database type and wrapping it in a CacheConnection. create
 * builds each pooled connection, isValid checks one and destroy releases one. Callers borrow
 * through the getConnection variants and hand connections back with freeConnection. setProperties
 * swaps the credentials and moves a timestamp, and isValid rejects any connection whose
 * CacheConnection reports itself stale against that timestamp. An Oracle out-of-memory error seen
 * while connecting halts the whole JVM.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ObjectPool;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ConnectionPool extends ObjectPool implements ConnectionBroker {
	private static final Logger logger = Logger.Factory.getLogger(ConnectionPool.class);

	/**
	 * Read by create every time a connection is opened, and replaced by setProperties, so later
	 * connections use the new values.
	 */
	private String url, user, pass;
	private String dbSSL;
	/**
	 * By default it asks the driver's isValid, falling back to isClosed (see DefaultValidator
	 * below).
	 */
	private ConnectionValidator validator = new DefaultValidator();
	/**
	 * When false, create calls setCacheAll(false) on each new CacheConnection.
	 */
	private boolean caching = true;
	/**
	 * Connections stale relative to this time fail isValid; both the first constructor and
	 * setProperties set it to the current time.
	 */
	private long lastUpdatedTimeForJdbcProps = 0 ;
	/**
	 * Chooses the driver properties in create and the error text matched in isDBServerDown; it
	 * stays null with the first constructor, so create then takes the non-Oracle path without DB2
	 * properties.
	 */
	private String dbType = null;

	/**
	 * Passed to DriverManager.setLoginTimeout in create, which takes seconds.
	 */
	private int dbTimeout = 600;
	
	public int getDbTimeout() {
		return dbTimeout;
	}
	
	public void setDbTimeout(int queryTimeout) {
		this.dbTimeout = queryTimeout;
	}
	/**
	 * Set only by haltEngine, just before the process is halted.
	 */
	private boolean shutdownInitiated = false;

	/**
	 * Passes expiryTime to the base pool unscaled, unlike the JdbcConfiguration constructor.
	 */
	public ConnectionPool(String name, int poolSize, int maxSize, long expiryTime, String url, String username, String password) {
		super(name, poolSize,maxSize, expiryTime);
		this.url = url;
		this.user = username;
		this.pass = password;
		this.lastUpdatedTimeForJdbcProps = System.currentTimeMillis();
	}

	public ConnectionPool(JdbcConfiguration jdbcProps) {
		// The configured expiry is multiplied by 1000 here, so a value of 30 reaches the base pool
		// as 30000.
		super(jdbcProps.getPoolName(), jdbcProps.getPoolSize(),jdbcProps.getMaxSize(), jdbcProps.getExpiry() * 1000);
		url = jdbcProps.getUrl();
		this.user = jdbcProps.getUser();
		this.pass = jdbcProps.getPassword();
		this.dbType = jdbcProps.dbType;
		this.dbTimeout = jdbcProps.getDbTimeout();
		this.dbSSL = jdbcProps.getSSL();
		logger.debug("Creating connection pool with " + " Url " + " = " + url + " User = " + user);
		if (logger.isDebug()) {
			logger.debug("Enabling debug info on pool " + jdbcProps.getPoolName());
		}
		if (!jdbcProps.getCache()) {
			logger.debug("Disabling caching on pool " + jdbcProps.getPoolName());
		}
		setCaching(jdbcProps.getCache());

	}



	/**
	 * Writes the inherited size fields directly and then calls setParameters with them and 0 as
	 * the third argument.
	 */
	public void setPoolSizes (int poolSize , int maxPoolSize) {
		this.poolSize = poolSize;
		this.maxSize = maxPoolSize;
		logger.info("Adjusting Connection pool with poolSize =" + poolSize + ", MaxPoolSize " + maxPoolSize);
		setParameters(poolSize,maxSize,0);
				
		
	}
	
	/**
	 * Leaves dbType, dbTimeout and the SSL flag untouched; only URL and credentials change.
	 */
	public void setProperties(JdbcConfiguration jdbcProps) {
		url = jdbcProps.getUrl();
		this.user = jdbcProps.getUser();
		this.pass = jdbcProps.getPassword();
		logger.debug("Jdbc config updated.\n"
				+ "- URL      = " + url + "\n"
				+ "- User     = " + user
		);
		// Moving this timestamp forward is what makes earlier connections fail isValid, so the
		// pool replaces them with ones built from the new settings.
		lastUpdatedTimeForJdbcProps = System.currentTimeMillis() ;
	}

	/**
	 * Warms the pool by borrowing connections and then returning them all. At most min(num,
	 * poolSize) are borrowed, and the loop also stops once checked-out count reaches num; with num
	 * 5 and poolSize 3, three are made. A num of zero or less does nothing.
	 */
	public void initConnections(int num) throws SQLException {
		if (num > 0) {
			logger.debug("Initializing " + num + " connections in pool " + name);

			Vector v = new Vector();

			Connection con = null;
			try {
				for (int n = 0; n < num && n < poolSize && getCheckedOut() < num; ++n) {
					while ((con = getConnection()) == null) {
						//just keep going...
					}
					v.addElement(con);
					if (logger.isDebug()) {
						logger.debug("Created connection " + (n + 1) + " of " + num);
					}
				}
			} finally {
				// Runs in finally, so connections borrowed before a failure are still checked back
				// in rather than left out of the pool.
				for (Enumeration e = v.elements(); e.hasMoreElements();) {
					try {
						freeConnection((Connection) e.nextElement());
					} catch (NullPointerException npe) {
						// ignored
					}
				}
			}
		}
	}

	public Object create() throws Exception {
		Connection con = null;
		CacheConnection ccon = null;
		// setLoginTimeout is a JVM-wide DriverManager setting, so this also affects other
		// DriverManager users in the process.
		DriverManager.setLoginTimeout(this.dbTimeout);
		try {
			if (this.user != null) {
				try {
					if(JdbcConfiguration.isOracle(dbType)) {
						Properties props = new Properties();
						props.put("user", this.user);
						props.put("password", this.pass);
						props.put("SetBigStringTryClob", "true");
						// The SSL flag matches "Y" in any case; any other value, or null, leaves
						// the property out.
						if( (this.dbSSL != null) && (this.dbSSL.equalsIgnoreCase("Y")) ){
							props.put("oracle.net.ssl_version", "1.0");
						}
						con = DriverManager.getConnection(url, props);
					}
					else {
						Properties properties = new Properties();
						properties.put("user", user);
						properties.put("password", pass);
						
						// For DB2 types, z/OS gets enableSysplexWLB, other DB2 gets deferPrepares
						// false, and both get timerLevelForQueryTimeOut.
						if (JdbcConfiguration.isDB2zOS(this.dbType)) {
							properties.put("enableSysplexWLB", Boolean.TRUE);
							
						}
						if (JdbcConfiguration.isDB2(this.dbType) && !JdbcConfiguration.isDB2zOS(this.dbType)) {
							properties.put("deferPrepares", Boolean.FALSE);
						}
						if (JdbcConfiguration.isDB2(this.dbType) || JdbcConfiguration.isDB2zOS(this.dbType) ){
							properties.put("timerLevelForQueryTimeOut", "2");
						}
						con = DriverManager.getConnection(this.url, properties);
					}
					if (logger.isDebug()) {
						logger.debug("Created new DB connection using URL " + " = " + url + " User = " + user);
					}
				} catch (SQLException sqle) {
					// Only MySQL gets a second attempt using the URL alone; other databases
					// rethrow to the outer SQLException handler below.
					if(JdbcConfiguration.isMY_SQL(this.dbType)) {
						con = retryForMySQL(sqle);
					}
					else {
						throw sqle;
					}
				}
			} else {
				// With no user set, the URL alone must carry any credentials.
				con = DriverManager.getConnection(url);
			}

			ccon = new CacheConnection(this, con);
			con.setAutoCommit(true);
			if (!caching) {
				ccon.setCacheAll(false);
			}
			ccon.setDbSSL(this.dbSSL);
			logger.info("Created a new connection in pool " + name);
			logConnectionWarnings(con);
		} catch (SQLException e) {
			if (logger.isDebug()) {
				logger.debug("Error while connecting with url ALONE ..." + e);
				logger.debug("SQL Error code = " + e.getErrorCode());
			}
			logger.error(new EngineMessage("CJDB014E", url), e);

			// look for the way Oracle says "running out of memory"
			if (e.toString().indexOf("ORA-27102") >= 0) {
				System.out.println("");
				System.out.println("*** Oracle Server ran out of memory. ***");
				haltEngine();
			}

			if (con != null) {
				try {
					con.close();
				} catch (SQLException closeEx) {
					// ignored
				}
			}
			throw e;
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CJDB014E", url), e);
		}
		return ccon;
	}

	/**
	 * Walks the whole SQLWarning chain from getNextWarning, logging each message at debug level.
	 */
	private void logConnectionWarnings(Connection con) throws SQLException {
		// support for JDBC warnings
		for (SQLWarning warn = con.getWarnings(); warn != null; warn = warn.getNextWarning()) {
			logger.debug(new EngineMessage("CJDB013E", warn.getMessage()));
		}
	}

	public String getDbType() {
		return this.dbType;
	}

	/**
	 * Runtime.halt ends the JVM immediately without running shutdown hooks or finally blocks, so
	 * the messages are printed and logged first.
	 */
	private void haltEngine() {
		shutdownInitiated = true;

		EngineMessage msg = new EngineMessage("CJDB025E");
		logger.error(msg);
		System.out.println(msg.getMessage());

		msg = new EngineMessage("CCTR089E");
		logger.error(msg);
		System.out.println(msg.getMessage());

		// bring 'er down !!
		Runtime.getRuntime().halt(-2);
	}


	/**
	 * Logs the original error and every chained exception, notes when the text looks like a down
	 * server, then retries with the URL alone. A failure of that retry propagates as an
	 * SQLException to create's outer handler.
	 */
	private Connection retryForMySQL(SQLException sqle) throws SQLException  {
		Connection con ;
		if (logger.isDebug()) {
			logger.debug("Error while connecting with url, user, pass ..." + sqle);
			logger.debug("SQL Error code = " + sqle.getErrorCode());
			logger.debug("Cause = " + sqle.getCause());
		}

		Exception e1 = sqle.getNextException();
		while (null != e1) {
			logger.debug(" Nested exception = " + e1.getMessage());
			e1 = ((SQLException) e1).getNextException();
		}
		if (isDBServerDown(sqle)) {
			logger.debug(new EngineMessage("CJDB025E"));
		}
		if (logger.isDebug()) {
			logger.debug("-----------------------------------");
			logger.debug("Don't panic ...");
			logger.debug("-----------------------------------");
			logger.debug("Now trying to get DB connection with just URL alone ...");
		}
		con = DriverManager.getConnection(url);
		if (logger.isDebug()) {
			logger.debug("Created new DB connection using  URL  = " + url);
		}
		return con;
	}

	/**
	 * Detection is by substring match on the exception's toString, and only the pattern for the
	 * configured dbType is checked; an unknown or null type returns false.
	 */
	private boolean isDBServerDown(SQLException e) {
		String exceptionPrefix = "java.net.ConnectException";
		String oracleExceptionPrefix = "The Network Adapter could not establish the connection";
		String mssqlExceptionPrefix = "Error establishing socket";
		String db2_java_zip_Prefix = "Error opening socket";
		String db2_udb_Prefix = "The DB2 Server may be down";

		if (JdbcConfiguration.isMY_SQL(this.dbType) && e.toString().indexOf(exceptionPrefix) >= 0) {
			return true;
		} else if (JdbcConfiguration.isOracle(this.dbType) && e.toString().indexOf(oracleExceptionPrefix) >= 0) {
			return true;
		} else if (JdbcConfiguration.isMSSQL(this.dbType) && e.toString().indexOf(mssqlExceptionPrefix) >= 0) {
			return true;
		} else if ((JdbcConfiguration.isDB2(this.dbType) || JdbcConfiguration.isDB2zOS(this.dbType)) && (e.toString().indexOf(db2_java_zip_Prefix) >= 0 || e.toString().indexOf(db2_udb_Prefix) >=0)) {
			return true;
		} else {
			return false;
		}
	}

	// connections created before the last jdbc config change are treated as invalid
	public boolean isValid(Object o) {
		if (o == null) {
			return false;
		}
		if( (this.validator == null) && (((CacheConnection) o).isStale(lastUpdatedTimeForJdbcProps)) ){
			return false;
		}

		// Any exception thrown by the validator counts as invalid rather than propagating to the
		// pool.
		try {
			if (!validator.isValid((Connection) o)) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		
		if( ((CacheConnection) o).isStale(lastUpdatedTimeForJdbcProps) ){
			return false;
		}

		return true;
	}

	public void setValidator(ConnectionValidator cv) {
		validator = cv;
	}

	public ConnectionValidator getValidator() {
		return validator;
	}

	/**
	 * A failure in release is logged with the pool name and not rethrown.
	 */
	public void destroy(Object o) {
		try {

			((CacheConnection) o).release();
			logger.debug("Closed the connection.");
		} catch (SQLException e) {
			logger.error(new EngineMessage("CJDB015E", name), e);
		}
	}

	/**
	 * Tries checkOut(0) once, then up to maxSize + 2 calls of the no-argument checkOut (retry runs
	 * 0 to maxSize + 1, so 12 calls when maxSize is 10), then falls back to getConnection(0).
	 * SQLExceptions are logged and rethrown; other exceptions are wrapped in RuntimeException.
	 */
	@Override
	public Connection getConnection() throws SQLException {
		try {

			Connection con = (Connection) super.checkOut(0);

			if (null == con) {
				// retry a bounded number of times before waiting
				for (int retry = 0; retry <= this.maxSize + 1; retry++) {
					con = (Connection) super.checkOut();

					if (null != con) {
						break;
					}
				}
			}

			if (null == con) {
				if (logger.isDebug()) {
					logger.debug("Thread " + Thread.currentThread() + " going to wait ...");
				}
				con = getConnection(0);
			}

			return (con);

		} catch (Exception e) {
			logger.error(e);
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Makes one checkOut(timeout) and, if that returns null, up to maxSize + 2 more with the same
	 * timeout. Every exception, including SQLException, is rewrapped in a new SQLException, and a
	 * null after all attempts also throws, so a non-null connection is returned or an exception is
	 * thrown.
	 */
	@Override
	public Connection getConnection(long timeout) throws SQLException {
		long start = System.currentTimeMillis();
		Connection con = null;
		try {
			con = (Connection) super.checkOut(timeout);

			if (null == con) {
				for (int retry = 0; retry <= this.maxSize + 1; retry++) {
					con = (Connection) super.checkOut(timeout);

					if (null != con) {
						break;
					}
				}
			} else {
				if (logger.isDebug()) {

					long end = System.currentTimeMillis();
					long dur = end - start;

					// Logs the wait only when the first attempt succeeded after more than 1 ms.
					if (dur > 1) {
						logger.debug("Thread ..." + Thread.currentThread() + " got conn after wait of " + dur + " ms");
					}
				}
			}

		} catch (Exception e) {

			logger.warn(Util.stackTrace("Exception occurred while obtaining a database connection"));
			throw new SQLException("Exception occurred while obtaining a database connection", e);

		}
		if (con == null) {
			logger.warn(Util.stackTrace("Unable to obtain database connection."));
			throw new SQLException("Unable to obtain database connection.");
		}

		return con;

	}

	public void freeConnection(Connection c) {
		super.checkIn(c);
	}

	public void setCaching(boolean b) {
		caching = b;
	}

	public boolean getCaching() {
		return caching;
	}

	/**
	 * Builds a multi-line report from the base pool's size, free, checked-out, capacity and
	 * hit-rate counters.
	 */
	public String sizes() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n# of Connections currently in the pool...: " + super.getSize());
		sb.append("\n# of Free Connections in the pool........: " + super.getFreeCount());
		sb.append("\n# of Used Connections from the pool......: " + super.getCheckedOut());
		sb.append("\n# of Connnections that can be in the pool: " + super.getPoolSize());
		sb.append("\nhits: " + super.getHitRate());

		return (sb.toString());
	} // sizes

	/**
	 * Calls the driver's isValid with a 10-second timeout. The first Throwable from it, such as a
	 * driver that lacks the method, permanently switches this validator instance to !isClosed for
	 * every later check. An SQLException from isClosed leaves the result false.
	 */
	class DefaultValidator implements ConnectionValidator {
		private boolean isValidSupported = true;
		@Override
		public boolean isValid(Connection con) {
			boolean connected = false;
			if(isValidSupported){
				try {
					connected = con.isValid(10);
				} catch (Throwable t) {
					isValidSupported= false;
					logger.warn("con.isValid() is not supported in the current jdbc driver, use con.isClosed() instead");
				}
			}
			if (!isValidSupported){
				try {
					connected = !con.isClosed();
				} catch (SQLException e) {
					if (logger.isDebug()) {
						logger.debug("Error while validating connection ..." + e);
					}
				}
			}
			if (logger.isDebug() && !connected) {
				logger.debug("DefaultValidator.isValid() ... Connection closed ...");
			}
			return (connected);
		}
	}
}
