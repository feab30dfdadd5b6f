/*
 * Reads the settings of a JDBC service from a parsed service XML document, one `/service/...`
 * element at a time, through a CachedXPathHelper that the caller supplies. Each static method
 * handles a single element independently of the others, and they share no state apart from the
 * logger. Each missing value is handled in one of three ways. Required values (host, url, db type,
 * user, driver, service id) throw ServiceConfigurationException. Optional numeric and boolean
 * values fall back to fixed defaults, sometimes with a warning. The remaining values are returned
 * as null, sometimes after a log message.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class JdbcConfigurationHelper
{
  private static final Logger logger	= Logger.Factory.getLogger(JdbcConfigurationHelper.class);

  public JdbcConfigurationHelper() {}


  public static String parseForDbHost(CachedXPathHelper xpathHelper)
    throws ServiceConfigurationException
  {
    String lDbHost = xpathHelper.getStringVal("/service/dbHost");
    // A host made only of whitespace is rejected just like a missing host, but a valid host is
    // returned untrimmed.
    if ( (null == lDbHost) || (lDbHost.trim().equals("")))
      throw new ServiceConfigurationException(new EngineMessage("CJDB019E"));
    return lDbHost;
  }

  // A port value containing ';' is returned unchanged; otherwise it must be a positive integer
  public static String parseForDbPort(CachedXPathHelper xpathHelper)
    throws ServiceConfigurationException
  {

    String retVal = null;
    String dbPortString = xpathHelper.getStringVal("/service/dbPort");
    if(dbPortString == null)
      throw new ServiceConfigurationException(new EngineMessage("CJDB018E"));
    // A value such as "5000;5001" skips all numeric checks and is returned exactly as written.
    if(dbPortString.indexOf(";") >= 0)
    {
      retVal = dbPortString;
    } else
    {
      String portStrVal = xpathHelper.getStringVal("/service/dbPort");
      // A literal "null" in any letter case is treated as no port, and the method returns "0"
      // instead of throwing.
      if(portStrVal != null && !portStrVal.equalsIgnoreCase("null"))
      {
        // A null from getInteger, or a value of zero or less, is rejected with CJDB018E.
        Integer lDbPort = xpathHelper.getInteger("/service/dbPort");
        if(null == lDbPort)
          throw new ServiceConfigurationException(new EngineMessage("CJDB018E"));
        if(lDbPort.intValue() <= 0)
          throw new ServiceConfigurationException(new EngineMessage("CJDB018E", lDbPort.toString()));
        // Turns the validated Integer into its decimal string, so 5432 becomes "5432".
        retVal = (new StringBuilder()).append("").append(lDbPort).toString();
      } else
      {
        retVal = "0";
      }
    }
    return retVal;
  }

  public static String parseForUrl(CachedXPathHelper xpathHelper)
      throws ServiceConfigurationException
    {
      String lUrl = xpathHelper.getStringVal("/service/url");
      if ( (null == lUrl) || (lUrl.trim().equals("")))
        throw new ServiceConfigurationException(new EngineMessage("CJDB019E"));
      return lUrl;
    }

  public static String parseForPoolName(CachedXPathHelper xpathHelper)
  {
    String pool = xpathHelper.getStringVal("/service/poolName");
    // Only an absent element triggers the default; an empty string is returned unchanged.
    if(null == pool)
    {
      logger.warn(new EngineMessage("CJDB007E", JdbcConfiguration.DEFAULT_POOLNAME));
      pool = JdbcConfiguration.DEFAULT_POOLNAME;
    }
    return pool;
  }

  public static String parseForDbType(CachedXPathHelper xpathHelper)
    throws ServiceConfigurationException
  {
    String dbType = xpathHelper.getStringVal("/service/dbType");
    // Only presence is checked here; the value is not compared with any known type.
    if(null == dbType)
      throw new ServiceConfigurationException(new EngineMessage("CJDB016E"));
    else
      return dbType;
  }

  public static boolean parseForCacheVal(CachedXPathHelper xpathHelper)
  {
    String cacheVal = xpathHelper.getStringVal("/service/cache");
    if(null == cacheVal)
      return false;
    // Only a case-insensitive match with JdbcConfiguration.TRUE gives true; any other text or an
    // absent element gives false.
    if(cacheVal.equalsIgnoreCase(JdbcConfiguration.TRUE))
      return true;
    else
      return false;
  }

  public static boolean parseForDynamicConnectionsVal(CachedXPathHelper xpathHelper)
  {
    String cacheVal = xpathHelper.getStringVal("/service/dynamicConnections");
    if(null == cacheVal)
      return false;
    // Same rule as the cache flag: only a case-insensitive match with JdbcConfiguration.TRUE
    // enables dynamic connections.
    if(cacheVal.equalsIgnoreCase(JdbcConfiguration.TRUE))
      return true;
    else
      return false;
  }

  public static String parseForValidatorClass(CachedXPathHelper xpathHelper)
  {
    String validatorClass = xpathHelper.getStringVal("/service/validator");
    if(null == validatorClass)
    {
    	logger.debug(new EngineMessage("CJDB021E"));
      return null;
    } else
    {
      return validatorClass;
    }
  }

  public static int parseForExpiry(CachedXPathHelper xpathHelper)
  {
    Integer expiryInteger = xpathHelper.getInteger("/service/expiry");
    // A missing expiry yields 0; negative values are passed through unchanged.
    if(null == expiryInteger)
      return 0;
    else
      return expiryInteger.intValue();
  }

  public static int parseForInitalPoolSize(CachedXPathHelper xpathHelper)
  {
    Integer initSizeInteger = xpathHelper.getInteger("/service/initsize");
    // -1 marks a missing initial size, so that it can be told apart from an explicit 0.
    if(null == initSizeInteger)
      return -1;
    else
      return initSizeInteger.intValue();
  }

  public static int parseForMaxPoolSize(CachedXPathHelper xpathHelper, int poolSize)
  {
    Integer maxSizeInteger = xpathHelper.getInteger("/service/maxconn");
    // Falls back to the caller's poolSize argument, so the result depends on parseForPoolSize
    // having been called first; for example, poolSize 10 with no maxconn returns 10.
    if(null == maxSizeInteger)
    {
      logger.warn(new EngineMessage("CJDB008E", (new StringBuilder()).append(poolSize).append("").toString()));
      return poolSize;
    } else
    {
      return maxSizeInteger.intValue();
    }
  }

  public static int parseForPoolSize(CachedXPathHelper xpathHelper)
  {
    Integer poolSizeInteger = xpathHelper.getInteger("/service/maxpool");
    // A missing or zero maxpool returns 0. The warning quotes JdbcConfiguration.DEFAULT_POOL_SIZE,
    // but that value is not what is returned.
    if(null == poolSizeInteger || 0 == poolSizeInteger.intValue())
    {
      logger.warn(new EngineMessage("CJDB007E", (new StringBuilder()).append(JdbcConfiguration.DEFAULT_POOL_SIZE).append("").toString()));
      return 0;
    } else
    {
      return poolSizeInteger.intValue();
    }
  }

  public static int parseForNoOfRetries(CachedXPathHelper xpathHelper)
  {
    Integer retry = xpathHelper.getInteger("/service/noOfRetries");
    // Missing or zero becomes 1, but negative counts are returned as they are.
    if(null == retry || 0 == retry.intValue())
    {
      logger.warn(new EngineMessage("CJDB031E", "1"));
      return 1;
    } else
    {
      return retry.intValue();
    }
  }

  public static int parseForRetryInterval(CachedXPathHelper xpathHelper)
  {
    Integer retryInt = xpathHelper.getInteger("/service/retryInterval");
    // Same defaulting as the retry count: missing or zero becomes 1, and negatives pass through.
    if(null == retryInt || 0 == retryInt.intValue())
    {
      logger.warn(new EngineMessage("CJDB031E", "1"));
      return 1;
    } else
    {
      return retryInt.intValue();
    }
  }

  public static int parseForDbTimeout(CachedXPathHelper xpathHelper)
  {
    Integer dbTimeout = xpathHelper.getInteger("/service/dbTimeout");
    // A missing or zero timeout becomes 600; any other value, including a negative one, is
    // returned unchanged.
    if(null == dbTimeout || 0 == dbTimeout.intValue())
    {
      logger.warn(new EngineMessage("No db timeout value specified. Using default value of 600 seconds"));
      return 600;
    } else
    {
      return dbTimeout.intValue();
    }
  }

  public static String parseForPassword(CachedXPathHelper xpathHelper)
    throws ServiceConfigurationException
  {
    // The password may be absent; null is returned in that case
    String pword = xpathHelper.getStringVal("/service/password");
    return pword;
    
  }

  public static String parseForUser(CachedXPathHelper xpathHelper)
    throws ServiceConfigurationException
  {
    String usr = xpathHelper.getStringVal("/service/user");
    // The user is required even though the password may be absent.
    if(null == usr) {
      throw new ServiceConfigurationException(new EngineMessage("CJDB004E"));
    } else {
      return usr;
    }
  }

  public static String parseForDbObjectsOwner(CachedXPathHelper xpathHelper)
    throws ServiceConfigurationException
  {
    // Optional; null is returned when the element is absent, with no logging.
    String owner = xpathHelper.getStringVal("/service/dbObjectsOwner");
    return owner;
  }

  public static String parseForDbName(CachedXPathHelper xpathHelper)
  {
    String db = xpathHelper.getStringVal("/service/database");
    // A missing database name is logged as an error but does not throw; callers receive null.
    if(null == db)
    {
      logger.error(new EngineMessage("CJDB003E"));
    }
    return db;
  }

  public static String parseForLoc(CachedXPathHelper xpathHelper)
  {
    String dbLoc = xpathHelper.getStringVal("/service/location");
    // A missing location is expected often enough that it is only logged at debug level.
    if(null == dbLoc)
    {
      logger.debug(new EngineMessage("CJDB030E"));
    }
    return dbLoc;
  }

  public static String parseForDrivers(CachedXPathHelper xpathHelper)
    throws ServiceConfigurationException
  {
    String driverClass = xpathHelper.getStringVal("/service/driver");
    // Both the driver and the service id report their absence with the same message code,
    // CJDB001E.
    if(null == driverClass)
      throw new ServiceConfigurationException(new EngineMessage("CJDB001E"));
    else
      return driverClass;
  }

  public static String parseForServiceId(CachedXPathHelper xpathHelper)
    throws ServiceConfigurationException
  {
    String serviceId = xpathHelper.getStringVal("/service/serviceId");
    if(null == serviceId)
      throw new ServiceConfigurationException(new EngineMessage("CJDB001E"));
    else
      return serviceId;
  }
}
