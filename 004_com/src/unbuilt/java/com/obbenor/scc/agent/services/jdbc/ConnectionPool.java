/*
 * Keeps a pool of JDBC connections on top of the inherited ObjectPool, supplying create, isValid
 * and destroy to open, vet and release pooled objects. Each new driver connection is wrapped in a
 * CacheConnection. Callers take connections with getConnection and hand them back with
 * freeConnection. The configured dbType picks driver-specific login properties, the MySQL fallback
 * of retrying with the URL alone, and the message patterns used to recognise a server that is
 * down. setProperties can replace the URL and credentials at run time and stamps a time that
 * isValid passes to each connection's staleness check.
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

public class ConnectionPool extends ObjectPool implements ConnectionBroker {
  private static final Logger logger = Logger.Factory.getLogger(ConnectionPool.class);
   
  private String url;
  private String user;
  private String pass;
  /**
   * Swappable through setValidator; the default only checks that the connection is not closed.
   */
  private ConnectionValidator validator = new DefaultValidator();
  private boolean caching = true; 
  /**
   * Set at construction and by setProperties; isValid hands it to CacheConnection.isStale for
   * every pooled connection.
   */
  private long lastUpdatedTimeForJdbcProps = 0;
  private String dbType = null;
  public int getDbTimeout() {
  	return dbTimeout;
  }
  public void setDbTimeout(int queryTimeout) {
  	this.dbTimeout = queryTimeout;
  }
  /**
   * Login timeout in seconds, passed to DriverManager.setLoginTimeout on every create.
   */
  private int dbTimeout = 600;
  /**
   * Set only by haltEngine, just before the process is halted.
   */
  private boolean shutdownInitiated = false;
 
  public ConnectionPool(String name, int poolSize, int maxSize, long expiryTime, String url, String username, String password) {
      super(name, poolSize,maxSize,expiryTime);
      this.url = url; this.user = username; this.pass = password;
      lastUpdatedTimeForJdbcProps = System.currentTimeMillis();
  }
  
  public ConnectionPool(JdbcConfiguration jdbcProps) {
      // The configured expiry is scaled by 1000 before it reaches the parent, so 30 becomes 30000.
      super(jdbcProps.getPoolName(), jdbcProps.getPoolSize(), jdbcProps.getMaxSize(), jdbcProps.getExpiry() * 1000);
      this.url = jdbcProps.getUrl();
      this.user = jdbcProps.getUser();
      this.pass = jdbcProps.getPassword();
      this.dbType = jdbcProps.dbType;
      this.dbTimeout = jdbcProps.getDbTimeout();
      logger.debug("Creating connection pool with  Url  = " + this.url + " User = " + this.user);
      if (logger.isDebug()) {
    	  logger.debug("Enabling debug info on pool " + jdbcProps.getPoolName());
      }
      if (!jdbcProps.getCache()) {
    	  logger.debug("Disabling caching on pool " + jdbcProps.getPoolName());
      }
      // Read by create, so it affects only connections opened after this point.
      this.setCaching(jdbcProps.getCache());
  }  
  public void setPoolSizes(int poolSize, int maxPoolSize) {
	  this.poolSize = poolSize;
	  this.maxSize = maxPoolSize;
	  logger.info("Adjusting Connection pool with poolSize =" + poolSize + ", MaxPoolSize " + maxPoolSize); 
	  super.setParameters(poolSize, this.maxSize, 0);  
  }
  /**
   * Changes only the URL and credentials; dbType, dbTimeout and caching keep their values.
   * Refreshing the timestamp lets isValid reject connections through their staleness check.
   */
  public void setProperties(JdbcConfiguration jdbcProps) {
	    this.url = jdbcProps.getUrl();
	    this.user = jdbcProps.getUser();
	    this.pass = jdbcProps.getPassword();
	    logger.debug("Jdbc config updated.\n- URL      = " + this.url + "\n- User     = " + this.user);
	    lastUpdatedTimeForJdbcProps = System.currentTimeMillis();
  }
  /**
   * Warms the pool by checking out at most min(num, poolSize) connections and holding them all at
   * once, so no checkout can hand back one already taken, then returning every one of them.
   */
  public void initConnections(int num) throws SQLException {
  	if (num > 0) {
  		logger.debug("Initializing " + num + " connections in pool " + this.name);
  		Vector v = new Vector();
  		Connection con = null;
  		try {
  		for (int n = 0; n < num && n < this.poolSize; n++) {
  			// The checked-out count includes connections held by other threads, so with num 5 and
  			// 3 already held elsewhere the loop stops after 2.
  			if (this.getCheckedOut() < num) {
  				// Keep trying until we get a conn
  				while ((con = this.getConnection()) == null) {
  					;
  				}
  				v.addElement(con);
  			} else {
  				break;
  			}
  			if (logger.isDebug()) {
                logger.debug("Created connection " + (n + 1) + " of " + num);
            }
  		} // for;
  		} finally {
  		Enumeration e = v.elements();
  		while (e.hasMoreElements()) {
  		    try{
      			Connection closeCon = (Connection)e.nextElement();
      			this.freeConnection(closeCon);
  		 } catch(NullPointerException npe){
			}
  		}
  		}
  	}
  }  
  /**
   * DriverManager.setLoginTimeout is static, so the timeout applies to every DriverManager login
   * in the JVM, not just this pool's.
   */
  public Object create() throws Exception {
     Connection con = null;
     CacheConnection ccon = null;
     DriverManager.setLoginTimeout(dbTimeout);
    
     try {
    	 // Without a user name the URL alone is used and no extra properties are sent.
    	 if (user != null) {
    		 try {
	    		 if(JdbcConfiguration.isOracle(this.dbType)) {
	    			 // Set for Large Object datatypes 	 
	    			java.util.Properties props = new Properties();
	    			props.put("user", this.user);
	    			props.put("password", this.pass);
	    			 // See if strings > 4000 bytes ...
	    			props.put("SetBigStringTryClob", "true");
	     			con = DriverManager.getConnection(url, props);
	    		 } else {
	    			 java.util.Properties properties = new Properties();
	    			 properties.put("user", this.user);
	    			 properties.put("password", this.pass);
	    			 // sysplex: DB2 load balance  	enableSysplexWLB=true  
	    			 if (JdbcConfiguration.isDB2zOS(this.dbType)) {
	    			 	properties.put("enableSysplexWLB", Boolean.TRUE) ; 
	    			 }
	    			 con = DriverManager.getConnection(url, properties);
	    		 }
	    		 if (logger.isDebug()) {
	    			 logger.debug("Created new DB connection using URL  = " + url + " User = " + this.user);
	    		 }
    		 }
    		 //MySQL workaround
    		 catch (SQLException sqle){
        	if (!JdbcConfiguration.isMY_SQL(this.dbType)) {
        	    throw sqle;
        	}
        	con = retryForMySQL(sqle);
    		 }
    	 }
    	 else {
    		 con = DriverManager.getConnection(url);
    	 }
    	
     	// The pool hands out the CacheConnection wrapper, not the raw driver connection.
     	ccon = new CacheConnection(this, con);
     	con.setAutoCommit(true);
     	if (!caching) {
     		ccon.setCacheAll(false);
     	}
     	logger.info("Created a new connection in pool " + this.name);
     	logConnectionWarnings(con); 
    } catch (SQLException e) {
    	 if (logger.isDebug()) {
    		 logger.debug("Error while connecting with url ALONE ..." + e); 
    		 logger.debug("SQL Error code = " + e.getErrorCode()); 
    	 }
         logger.error(new EngineMessage("CJDB014E", url), e);
         // A failure whose text contains this Oracle code halts the whole process instead of
         // rethrowing.
         if (e.toString().indexOf("ORA-27102")>=0) {
             System.out.println("");
             System.out.println("*** Oracle Server ran out of memory. ***");
             haltEngine();
         }
    	  throw e;
      } catch (Exception e) {
    	  throw new SCCException(new EngineMessage("CJDB014E", url), e);
      }
    
     return ccon;
  }

  /**
   * Walks the linked chain of warnings left on the new connection and logs each one at debug
   * level.
   */
  private void logConnectionWarnings(Connection con) throws SQLException {
  	// record  any warnings caused by the CreateConnection method
  	for (SQLWarning warn = con.getWarnings(); 
    	warn != null; warn = warn.getNextWarning()) {
  		logger.debug(new EngineMessage("CJDB013E", warn.getMessage()));                  
  	} // for 
}
  public String getDbType() {
	return dbType;
}
/**
 * Runtime.halt stops the JVM at once, without running shutdown hooks, so nothing after this call
 * executes.
 */
private void haltEngine() {
      shutdownInitiated = true;
      EngineMessage msg = new EngineMessage("CJDB025E");
      logger.error( msg );
      System.out.println( msg.getMessage() );
      msg = new EngineMessage("CCTR089E");
      logger.error( msg );
      System.out.println( msg.getMessage() );
      Runtime.getRuntime().halt(-2);
 }

  /**
   * Logs the first failure and every exception chained after it, then makes a single attempt with
   * the URL alone; if that attempt fails, its SQLException reaches the caller.
   */
  private Connection retryForMySQL(SQLException sqle) throws SQLException {
	Connection con;
	
	 {
	    	// MySQL: log the failure, then retry the connection with the URL alone
	    	if (logger.isDebug()) {
	    		logger.debug("Error while connecting with url, user, pass ..." + sqle); 
	    		logger.debug("SQL Error code = " + sqle.getErrorCode()); 
	    		logger.debug("Cause = " + sqle.getCause());
	    	}
			
			SQLException nested = sqle.getNextException();
			while (null !=nested) {
				logger.debug(" Nested exception = " + nested.getMessage());
				nested = nested.getNextException();
			}
			// Only logs the condition; the retry below still runs.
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
						
	    }
	return con;
}
  /**
   * Matches vendor-specific text in e.toString() and needs the configured type to agree, so a
   * MySQL pool reports down only for text containing java.net.ConnectException, while the two DB2
   * types accept either DB2 pattern.
   */
  private boolean isDBServerDown(SQLException e) {
	  String exceptionPrefix = "java.net.ConnectException";
	  String oracleExceptionPrefix = "The Network Adapter could not establish the connection";
      String mssqlExceptionPrefix  = "Error establishing socket";  
	  String db2_java_zip_Prefix="Error opening socket";
	  String db2_udb_Prefix="The DB2 Server may be down";
	  if ( (JdbcConfiguration.isMY_SQL(this.dbType)) && e.toString().indexOf(exceptionPrefix) >= 0) {
		  return true;
	  } else if ((JdbcConfiguration.isOracle(this.dbType)) && 
			  e.toString().indexOf(oracleExceptionPrefix) >= 0) {
		  return true;
	  } else if ((JdbcConfiguration.isMSSQL(this.dbType)) && 
	      (e.toString().indexOf(mssqlExceptionPrefix) >= 0 ))
	  {
		return true;
	  }else if ( (JdbcConfiguration.isDB2(this.dbType) || JdbcConfiguration.isDB2zOS(this.dbType))
        	    && (e.toString().indexOf(db2_java_zip_Prefix) >= 0 || e.toString().indexOf(db2_udb_Prefix) >= 0))
      { 
            return true;
      }
	  	  
	  return false;
  }
  public boolean isValid(Object o) {
	if(o==null) return false;
    if (this.validator == null && ((CacheConnection)o).isStale(this.lastUpdatedTimeForJdbcProps)) {
    	return false;
    }	
    // Any exception thrown by the validator counts as invalid rather than propagating.
    try {
    	if (!validator.isValid((Connection)o)) {
    		return false;
        }
    } catch (Exception e) {
    	return false;
    }
    // If after validating connection using the validator the connection is not stale, then Valid
    if (((CacheConnection)o).isStale(this.lastUpdatedTimeForJdbcProps))
    {
    	return false;
    }
    return true;
  } 

  public void setValidator(ConnectionValidator cv) {
  	this.validator = cv;
  }
  public ConnectionValidator getValidator(){
      return this.validator;
  }
  /**
   * Release failures are logged and swallowed, so destroy never throws SQLException.
   */
  public void destroy(Object o) {
      try {
         ((CacheConnection)o).release();
         logger.debug("Closed the connection.");
      } catch (SQLException e) {
    	  logger.error(new EngineMessage("CJDB015E", name), e);  	  
      }
  }
  @Override
  public Connection getConnection() throws SQLException {
  	try {
  		
	  	// Tries one checkout with argument 0, then up to maxSize + 2 plain checkouts (12 when
	  	// maxSize is 10), and only then falls back to getConnection(0), which it logs as a wait.
	  	Connection con = (Connection)super.checkOut(0);
		if (null == con) {
			for( int retry=0; retry <= maxSize+1; ++retry ) {
				con = (Connection)super.checkOut();
				if (null != con) {
					break;
				}
			}
		}
		if (null == con) {
            if (logger.isDebug()) {
                logger.debug("Thread " + Thread.currentThread() + " going to wait ...");
            }
  		  con=getConnection(0);
		}
	  	return con;
    } catch (Exception e) {
    	throw (SQLException)e;
    }
  }

  /**
   * Makes one checkout with the given timeout and up to maxSize + 2 more, and can return null when
   * all of them fail. The wait is logged only when the first attempt succeeds.
   */
  @Override
  public Connection getConnection(long timeout) throws SQLException {
	  Connection con = null;
      try {
	    con = (Connection)super.checkOut(timeout);
		if (null == con) {
			for( int retry=0; retry <= maxSize+1; ++retry ) {
				con = (Connection)super.checkOut(timeout);
				if (null != con) {
					return con;
				}
			}
			return con;
		}
		if (logger.isDebug()) {
			logger.debug("Thread ..." + Thread.currentThread() + " got conn after wait of " + timeout);
		}
	  	return con;
      } catch (Exception e) {
    	throw (SQLException)e;
      }
  }

  
  /**
   * Returns the connection through checkIn; initConnections depends on this to give back its
   * warm-up connections.
   */
  public void freeConnection (Connection c) {
  	super.checkIn(c);
  }
  
  public void setCaching(boolean b) {
  	this.caching = b;
  }
  
  public boolean getCaching() {
  	return this.caching;
  }
  
  /**
   * Reports the inherited counters: total, free, checked out, capacity and hit rate.
   */
  public String sizes(){
	  StringBuffer sb = new StringBuffer();
	  sb.append("\n# of Connections currently in the pool...: " + super.getSize());
	  sb.append("\n# of Free Connections in the pool........: " + super.getFreeCount());
	  sb.append("\n# of Used Connections from the pool......: " + super.getCheckedOut());
	  sb.append("\n# of Connnections that can be in the pool: " + super.getPoolSize());
      sb.append("\nhits: "+ super.getHitRate());
	  return sb.toString();
  }
  
  /**
   * Treats an open connection as valid; an SQLException from isClosed also counts as invalid.
   */
  class DefaultValidator implements ConnectionValidator {		
		@Override
		public boolean isValid(Connection con) {
			try {
				boolean connected = !(con.isClosed());
				if (logger.isDebug() && (!connected)) {
					logger.debug("DefaultValidator.isValid() ... Connection closed ...");
				}
				return connected;
			}catch (SQLException e) {
                if (logger.isDebug()) {
                    logger.debug("Error while validating connection ..." + e);
                }
				return false;
			}
		}						
	}
}
