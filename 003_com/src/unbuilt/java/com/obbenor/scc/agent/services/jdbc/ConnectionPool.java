/*
 * Keeps a pool of JDBC connections on top of ObjectPool, which calls back into create, isValid and
 * destroy to build, check and discard pooled objects. create opens a driver connection through
 * DriverManager and wraps it in a CacheConnection bound to this pool. It uses the stored URL and
 * credentials plus properties chosen from dbType. Callers take connections with getConnection,
 * which retries check-outs and reports failure by exception, and hand them back with
 * freeConnection. setProperties swaps credentials and stamps lastUpdatedTimeForJdbcProps, which
 * isValid passes to CacheConnection.isStale.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ObjectPool;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * database connection pool
 * 
 */
public class ConnectionPool extends ObjectPool implements ConnectionBroker {

	private static final Logger	logger	= Logger.Factory.getLogger(ConnectionPool.class);

	/** URL to connect to */
	private String				url;

	/** Username to connect with */
	private String				user;

	/** Password to connect with */
	private String				pass;

        /**
         * Set only from JdbcConfiguration. create turns on the SSL property for the Oracle type
         * only when the value is a case-insensitive "Y", and every CacheConnection receives the
         * raw value.
         */
        private String dbSSL;

	private ConnectionValidator	validator	= new DefaultValidator();

	/**
	 * When false, create calls setCacheAll(false) on each new wrapper; a change reaches only
	 * connections created afterwards.
	 */
	private boolean				caching		= true;

	/**
	 * Milliseconds of the last credential change, stamped by the seven-argument constructor and
	 * setProperties; the JdbcConfiguration constructor leaves it at 0.
	 */
	private long lastUpdatedTimeForJdbcProps = 0;

	/**
	 * Set only by the JdbcConfiguration constructor; it picks the driver properties in create and
	 * the error texts in isDBServerDown.
	 */
	private String dbType = null;

       /*
	 *  DB Timeout
	 */
        public int getDbTimeout() {
           return dbTimeout;
        }
        /**
         * create reads this as DriverManager's login timeout in seconds, so a new value affects
         * only connections opened afterwards.
         */
        public void setDbTimeout(int queryTimeout) {
            this.dbTimeout = queryTimeout;
        }

	private int dbTimeout = 600;

	private boolean shutdownInitiated = false;


	/**
	 * Creates a new Connection object from the specified parameters.
	 * 
	 * @param name
	 * @param poolSize
	 * @param maxSize
	 * @param expiryTime
	 * @param url
	 * @param username
	 * @param password
	 */
	public ConnectionPool(String name, int poolSize, int maxSize, long expiryTime, String url, String username, String password) {
		// expiryTime reaches ObjectPool unscaled, unlike in the configuration constructor, and
		// dbType, dbSSL and dbTimeout keep their defaults.
		super(name, poolSize, maxSize, expiryTime);
		this.url = url;
		this.user = username;
		this.pass = password;
		lastUpdatedTimeForJdbcProps = System.currentTimeMillis();
	}

	/**
	 * Creates a new Connection object from the specified JdbcConfiguration
	 * object.
	 * 
	 */
	public ConnectionPool(JdbcConfiguration jdbcProps) {
		// The configured expiry is multiplied by 1000, so 300 reaches ObjectPool as 300000.
		super(jdbcProps.getPoolName(), jdbcProps.getPoolSize(), jdbcProps.getMaxSize(), jdbcProps.getExpiry() * 1000);
		this.url = jdbcProps.getUrl();
		this.user = jdbcProps.getUser();
		this.pass = jdbcProps.getPassword();
		this.dbType = jdbcProps.dbType;
		this.dbTimeout = jdbcProps.getDbTimeout();
		dbSSL = jdbcProps.getSSL();
		logger.debug("Creating connection pool with " + " Url  = " + url + " User = " + user);
		if (logger.isDebug()) {
			logger.debug("Enabling debug info on pool " + jdbcProps.getPoolName());
		}

		if (!jdbcProps.getCache()) {
			logger.debug("Disabling caching on pool " + jdbcProps.getPoolName());
		}
		setCaching(jdbcProps.getCache());
	}

	public void setPoolSizes(int poolSize, int maxPoolSize) {
		this.poolSize = poolSize;
		this.maxSize = maxPoolSize;
		logger.info("Adjusting Connection pool with poolSize =" + poolSize + ", MaxPoolSize " + maxPoolSize);

		super.setParameters(poolSize, this.maxSize, 0L);
	}

	/**
	 * Only URL, user and password change; dbType, dbTimeout, dbSSL and caching keep the values set
	 * at construction.
	 */
	public void setProperties(JdbcConfiguration jdbcProps) {
		this.url = jdbcProps.getUrl();
		this.user = jdbcProps.getUser();
		this.pass = jdbcProps.getPassword();

		logger.debug("Jdbc config updated.\n- URL      = " + this.url + "\n- User     = " + this.user);

		// isValid passes this new stamp to isStale, so pooled connections are judged against this
		// change.
		lastUpdatedTimeForJdbcProps = System.currentTimeMillis();
	}

	/**
	 * Pre-establishes a specified number of database connections.
	 * 
	 * @param num The number of connections to pre-establish.
	 */
	public void initConnections(int num) throws SQLException {
		if (num > 0) {
			logger.debug("Initializing " + num + " connections in pool " + name);
			Vector v = new Vector();
			Connection c = null;
			try {
				// Stops when n reaches num or poolSize, or when the pool's whole checked-out count
				// reaches num; num 10 with poolSize 4 takes at most 4. Keeping each connection
				// until the loop ends stops a later call from being served by one already taken
				// here.
				for (int n = 0; n < num && n < poolSize && getCheckedOut() < num; n++) {
					while ((c = getConnection()) == null);
					v.addElement(c);
					if (logger.isDebug()) {
						logger.debug("Created connection " + (n + 1) + " of " + num);
					}
				}
			} finally {
				// Runs even if getConnection throws, returning what was taken so far; a
				// NullPointerException from one check-in is ignored so the rest still go back.
				for (Enumeration e = v.elements(); e.hasMoreElements();) {
					try {
						freeConnection((Connection) e.nextElement());
					} catch (NullPointerException npe) {
					}
				}
			}
		}
	}

	/**
	 * method to create connections
	 * 
	 * @throws Exception
	 */
	public Object create() throws Exception {
		// ObjectPool gets a CacheConnection, not the driver connection. SQLException is logged and
		// rethrown, and anything else is wrapped in SCCException under the same CJDB014E message.
		Connection con = null;
		CacheConnection ccon = null;
                // setLoginTimeout is static, so it sets the login timeout for every DriverManager
                // connection in the JVM, not just this pool.
                DriverManager.setLoginTimeout(dbTimeout);
		try {
			if (user != null) {
				try {

					if (JdbcConfiguration.isOracle(dbType)) {
						Properties props = new Properties();
						props.put("user", user);
						props.put("password", pass);
						props.put("SetBigStringTryClob", "true");
						if (dbSSL != null && dbSSL.equalsIgnoreCase("Y")) {
							props.put("oracle.net.ssl_version","1.0");
						}
						con = DriverManager.getConnection(url, props);
					} else {
						Properties properties = new Properties();
						properties.put("user", user);
						properties.put("password", pass);
						
						// The DB2 and DB2zOS checks overlap: enableSysplexWLB goes to DB2zOS only,
						// deferPrepares goes to DB2 when it is not DB2zOS, and the timer level
						// goes to both.
						if (JdbcConfiguration.isDB2zOS(dbType))
						{
						properties.put("enableSysplexWLB", true);
						}
						
						if (JdbcConfiguration.isDB2(dbType) && (!JdbcConfiguration.isDB2zOS(dbType))) {
							properties.put("deferPrepares", Boolean.FALSE);
						}
						if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType)) {
							properties.put("timerLevelForQueryTimeOut", "2");
						}


						con = DriverManager.getConnection(url, properties);
					}

					if (logger.isDebug()) {
						logger.debug("Created new DB connection using " + " URL  = " + url + " User = " + user);
					}
				} catch (SQLException sqle) {
					// Only the MySQL type gets a second, URL-only attempt; for other types the
					// error goes straight to the outer handler.
					if (JdbcConfiguration.isMY_SQL(dbType)) {
						con = retryForMySQL(sqle);
					} else {
						throw sqle;
					}
				}
			} else {
				con = DriverManager.getConnection(url);
			}

			ccon = new CacheConnection(this, con);
			con.setAutoCommit(true);
			if (!caching) {
				ccon.setCacheAll(false);
			}
			ccon.setDbSSL(dbSSL);
			logger.info("Created a new connection in pool " + name);
			// This call can throw SQLException, which the outer handler treats like a connect
			// failure.
			logConnectionWarnings(con);
			return ccon;
		} catch (SQLException sqle) {
			if (logger.isDebug()) {
				logger.debug("Error while connecting with url ALONE ..." + sqle);
				logger.debug("SQL Error code = " + sqle.getErrorCode());
			}
			logger.error(new EngineMessage("CJDB014E", url), sqle);

			// Text containing ORA-27102 ends the process through haltEngine, which never returns,
			// so the rethrow below runs only for other errors.
			if (sqle.toString().indexOf("ORA-27102") >= 0) {
				System.out.println("");
				System.out.println("*** Oracle Server ran out of memory. ***");
				haltEngine();
			}
			throw sqle;
		} catch (Exception eee) {
			throw new SCCException(new EngineMessage("CJDB014E", url), eee);
		}
	}

	private void logConnectionWarnings(Connection con) throws SQLException {
		SQLWarning warn = con.getWarnings();
		while (warn != null) {
			logger.debug(new EngineMessage("CJDB013E", warn.getMessage()));
			warn = warn.getNextWarning();
		}
	}
	
	public String getDbType()
	{
		return this.dbType;
	}

	private void haltEngine() {
		shutdownInitiated = true;

		EngineMessage msg = new EngineMessage("CJDB025E");
		logger.error(msg);
		System.out.println(msg.getMessage());

		msg = new EngineMessage("CCTR089E");
		logger.error(msg);
		System.out.println(msg.getMessage());

		// halt stops the JVM at once with status -2 and runs no shutdown hooks, which is why both
		// messages are logged and printed first.
		Runtime.getRuntime().halt(-2);
	}

	/**
	 * sqle and its getNextException chain are only logged; if the URL-only attempt also fails,
	 * that newer SQLException is what create sees.
	 */
	private Connection retryForMySQL(SQLException sqle) throws SQLException {

		SQLException e1 = null;

		if (logger.isDebug()) {
			logger.debug("Error while connecting with url, user, pass ..." + sqle);
			logger.debug("SQL Error code = " + sqle.getErrorCode());
			logger.debug("Cause = " + sqle.getCause());
		}

		e1 = sqle.getNextException();
		while (null != e1) {
			logger.debug(" Nested exception = " + e1.getMessage());
			e1 = e1.getNextException();
		}

		// The result only adds a debug message; the retry runs either way.
		if (isDBServerDown(sqle)) {
			logger.debug(new EngineMessage("CJDB025E"));
		}
		if (logger.isDebug()) {
			logger.debug("-----------------------------------");
			logger.debug("Don't panic ...");
			logger.debug("-----------------------------------");
			logger.debug("Now trying to get DB connection with just URL alone ...");
		}

		Connection con = DriverManager.getConnection(url);
		if (logger.isDebug()) {
			logger.debug("Created new DB connection using " + " URL  = " + url);
		}
		return con;
	}

	/**
	 * Tests e.toString() for a substring chosen by dbType. For the MySQL type, text containing
	 * java.net.ConnectException gives true; types without a branch always give false.
	 */
	private boolean isDBServerDown(SQLException e) {

		String exceptionPrefix = "java.net.ConnectException";
		String oracleExceptionPrefix = "The Network Adapter could not establish the connection";
		String mssqlExceptionPrefix = "Error establishing socket";
		String db2_java_zip_Prefix = "Error opening socket";
		String db2_udb_Prefix = "The DB2 Server may be down";

		if (JdbcConfiguration.isMY_SQL(dbType)) {
			if (e.toString().indexOf(exceptionPrefix) >= 0) {
				return true;
			}
		}
		if (JdbcConfiguration.isOracle(dbType)) {
			if (e.toString().indexOf(oracleExceptionPrefix) >= 0) {
				return true;
			}
		}
		if (JdbcConfiguration.isMSSQL(dbType)) {
			if (e.toString().indexOf(mssqlExceptionPrefix) >= 0) {
				return true;
			}
		}
		if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType))  {
			if (e.toString().indexOf(db2_java_zip_Prefix) >= 0 || e.toString().indexOf(db2_udb_Prefix) >= 0) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isValid(Object o) {
		if (o == null) {
			return false;
		}

		if ( validator == null ) {
			if (((CacheConnection) o).isStale(lastUpdatedTimeForJdbcProps))
			{
				return false;
			}
			return true;
		}

		try {
			if (!(validator.isValid((Connection) o))) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		
		// Checked after liveness, so a live connection can still be rejected by isStale.
		if (((CacheConnection) o).isStale(lastUpdatedTimeForJdbcProps))
		{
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

	@Override
	public void destroy(Object o) {
		// A failed release is logged with the pool name and not rethrown.
		try {
			((CacheConnection) o).release();
			logger.debug("Closed the connection.");
		} catch (SQLException e) {
			logger.error(new EngineMessage("CJDB015E", this.name), e);
		}
	}
	/**
	 * Tries checkOut(0L) once, then plain checkOut() calls, then getConnection(0L), which throws
	 * rather than return null. SQLException passes through; other exceptions are logged and
	 * wrapped in RuntimeException.
	 */
	public Connection getConnection() throws SQLException {

		Connection con = null;

		try
		{
			con = (Connection) super.checkOut(0L); 

			//If checkOut returns NULL, retry a maximum of maxSize and break out
			if(null == con)
			{
				// The bound is inclusive, so this makes maxSize + 2 attempts, for example 7 when
				// maxSize is 5.
				for(int retry = 0; retry <= maxSize + 1; retry++) { 
					con = (Connection) super.checkOut();
					if(null != con)
					{
						break;
					}
				}
			}

			if(null == con) 
			{
				if (logger.isDebug())
				{
					logger.debug("Thread " +  Thread.currentThread() +" going to wait ..."); 
				}
				con = getConnection(0L);
			}
		}
		catch(Exception e) {
			logger.error(e);
			if ( e instanceof SQLException ) {
				throw (SQLException)e;
			}
			throw new RuntimeException (e);
		}

		return con;
	}

	/**
	 * Each of up to maxSize + 3 check-outs passes checkOutTimeout. Any exception becomes an
	 * SQLException with the cause kept, and null after every attempt becomes one too. Wait time is
	 * logged only when the first attempt succeeds after more than 1 ms.
	 */
	public Connection getConnection(long checkOutTimeout) throws SQLException {

		long start = System.currentTimeMillis();
		Connection con = null;

		try {
			con = (Connection) super.checkOut(checkOutTimeout);
			if (null == con) {
				// If checkOut returns NULL, retry a maximum of maxSize and break out
				for (int retry = 0; retry <= maxSize + 1; retry++) {
					con = (Connection) super.checkOut(checkOutTimeout);
					if (null != con) break;
				}
			} else {
				if (logger.isDebug()) {
					long end = System.currentTimeMillis();
					long dur = end - start;
					if (dur > 1) {
						logger.debug("Thread ..." + Thread.currentThread() + " got conn after wait of " + dur + " ms");
					}
				}
			}
		} catch(Exception e) {
			throw new SQLException("Exception occurred while obtaining a database connection",e);
		}

		if(con != null) {
			return con;
		} else {
			throw new SQLException("Unable to obtain database connection.");
		}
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

	public String sizes() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n# of Connections currently in the pool...: " + super.getSize());
		sb.append("\n# of Free Connections in the pool........: " + super.getFreeCount());
		sb.append("\n# of Used Connections from the pool......: " + super.getCheckedOut());
		sb.append("\n# of Connnections that can be in the pool: " + super.getPoolSize());
		sb.append("\nhits: " + super.getHitRate());
		return sb.toString();
	}

	class DefaultValidator implements ConnectionValidator {

		/**
		 * Per instance; once false it stays false, and only isClosed is used from then on.
		 */
		private boolean isValidSupported =  true;

		public boolean isValid(Connection con) {
			boolean connected = false;

			if (isValidSupported) {
				try {
					// Waits up to 10 seconds. Any Throwable switches this validator to isClosed
					// for good, and the same call then falls through to that check.
					connected = con.isValid(10);
				}
				catch (Throwable exc) {
					isValidSupported = false;
					logger.warn("con.isValid() is not supported in the current jdbc driver, use con.isClosed() instead");
				}
			}

			if (!isValidSupported) {
				try {
					connected = !(con.isClosed());
				} catch (SQLException e) {
					if (logger.isDebug()) {
						logger.debug("Error while validating connection ..." + e);
					}
				}
			}

			if (logger.isDebug() && !connected) {
				logger.debug("DefaultValidator.isValid() ... Connection closed ...");
			}

			return connected;
		}
	}
}
