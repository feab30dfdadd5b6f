package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * JdbcConfigurationHelper
 * 
 * This class is responsible to parse a part of the XML string and retrieves the 
 * required value. 
 * 
 */
@SuppressWarnings("deprecation")
public class JdbcConfigurationHelper {
	private static final Logger logger = Logger.Factory.getLogger(JdbcConfigurationHelper.class);

	/**
	 * parses the xml for the db host
	 * @param xpathHelper
	 * @return
	 * @throws ServiceConfigurationException
	 */
	public static String parseForDbHost(CachedXPathHelper xpathHelper) throws ServiceConfigurationException {
		// Only null or whitespace-only text is rejected; the value is returned untrimmed, so
		// surrounding spaces reach the caller.
		String lDbHost = xpathHelper.getStringVal("/service/dbHost");
		if ((null == lDbHost) || (lDbHost.trim().equals(""))) {
			throw new ServiceConfigurationException(new EngineMessage("CJDB019E"));
		} else {
			return lDbHost;
		}
	}

	/**
	 * parses the xml for the db port
	 * @param xpathHelper
	 * @return
	 * @throws ServiceConfigurationException
	 */
	public static String parseForDbPort(CachedXPathHelper xpathHelper) throws ServiceConfigurationException {
		String retVal = null;
		String dbPortString = xpathHelper.getStringVal("/service/dbPort");
		// A missing port is an error, but the literal text "null" is treated differently below.
		if (dbPortString == null) {		
				throw new ServiceConfigurationException(new EngineMessage("CJDB018E"));	
			}
		// A value containing ";" is returned verbatim with no numeric check, e.g. "1521;1522". A
		// single value must parse as a positive integer: "5432" gives "5432", "0" or "-1" throws
		// CJDB018E with the value.
		if (dbPortString.indexOf(";") >= 0) {
			retVal = dbPortString;
		} else {

			String portStrVal = xpathHelper.getStringVal("/service/dbPort");
			// The text "null", in any case, yields port "0" instead of an error.
			if ((null == portStrVal) || (portStrVal.equalsIgnoreCase("null"))) {
				retVal = "0";
        		return retVal;
			}
			Integer lDbPort = xpathHelper.getInteger("/service/dbPort");
			if (null == lDbPort) {
				throw new ServiceConfigurationException(new EngineMessage("CJDB018E"));
			}
			if (lDbPort.intValue() <= 0)
				throw new ServiceConfigurationException(new EngineMessage("CJDB018E", lDbPort.toString()));
			else
				retVal = "" + lDbPort;
		}
		return retVal;
	}

	/**
	 * parses for the url of the db
	 * @param xpathHelper
	 * @return
	 * @throws ServiceConfigurationException
	 */
	public static String parseForUrl(CachedXPathHelper xpathHelper) throws ServiceConfigurationException {
		String lUrl = xpathHelper.getStringVal("/service/url");
		if ((null == lUrl) || (lUrl.trim().equals(""))) {
			throw new ServiceConfigurationException(new EngineMessage("CJDB019E"));
		} else {
			return lUrl;
		}
	}

	/**
	 * parses the poolname. If not found the default pool name is used.
	 * @param xpathHelper
	 * @return
	 */
	public static String parseForPoolName(CachedXPathHelper xpathHelper) {
		// Only a missing element falls back to the default pool name; an empty value is returned
		// as is.
		String pool = xpathHelper.getStringVal("/service/poolName");
		if (null == pool) {
			logger.warn(new EngineMessage("CJDB007E", JdbcConfiguration.DEFAULT_POOLNAME));
			pool = JdbcConfiguration.DEFAULT_POOLNAME;
		}
		return pool;
	}

	/**
	 * parses for the database type
	 * @param xpathHelper
	 * @return
	 * @throws ServiceConfigurationException
	 */
	public static String parseForDbType(CachedXPathHelper xpathHelper) throws ServiceConfigurationException {
		// Only null is rejected; the value is not checked against the known database types here.
		String dbType = xpathHelper.getStringVal("/service/dbType");
		if (null == dbType) {
			throw new ServiceConfigurationException(new EngineMessage("CJDB016E"));
		} else {
			return dbType;
		}
	}

	/**
	 * Checks if the DB needs to be cached or not
	 * 
	 * @param xpathHelper
	 * @return
	 */
	public static boolean parseForCacheVal(CachedXPathHelper xpathHelper) {
		// Only a case-insensitive match with JdbcConfiguration.TRUE enables caching; a missing
		// element or any other text gives false.
		String cacheVal = xpathHelper.getStringVal("/service/cache");
		if (null == cacheVal) {
			return false;
		} else if (cacheVal.equalsIgnoreCase(JdbcConfiguration.TRUE)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if the database connections need to be established on-demand instead of when the connector is loaded
	 * 
	 * @param xpathHelper
	 * @return
	 */
	public static boolean parseForDynamicConnectionsVal(CachedXPathHelper xpathHelper) {
		String cacheVal = xpathHelper.getStringVal("/service/dynamicConnections");
		if (null == cacheVal) {
			return false;
		} else if (cacheVal.equalsIgnoreCase(JdbcConfiguration.TRUE)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * parses for the validator
	 * @param xpathHelper
	 * @return
	 */
	public static String parseForValidatorClass(CachedXPathHelper xpathHelper) {
		// The validator is optional; callers receive null when it is absent.
		String validatorClass = xpathHelper.getStringVal("/service/validator");
		if (null == validatorClass) {
			logger.debug(new EngineMessage("CJDB021E"));
			return null;
		} else {
			return validatorClass;
		}
	}

	/**
	 * parses for the expiry
	 * @param xpathHelper
	 * @return
	 */
	public static int parseForExpiry(CachedXPathHelper xpathHelper) {
		Integer expiryInteger = xpathHelper.getInteger("/service/expiry");
		if (null == expiryInteger) {
			return 0;
		} else {
			return expiryInteger;
		}
	}

	/**
	 * parses for the initial pool size
	 * @param xpathHelper
	 * @return
	 */
	public static int parseForInitalPoolSize(CachedXPathHelper xpathHelper) {
		// -1 marks an absent initial size, so callers can tell it apart from a configured 0.
		Integer initSizeInteger = xpathHelper.getInteger("/service/initsize");
		if (null == initSizeInteger) {
			return -1;
		} else {
			return initSizeInteger;
		}
	}

	/**
	 * parses for the max pool size, falling back to the given pool size
	 * @param xpathHelper
	 * @param poolSize
	 * @return
	 */
	public static int parseForMaxPoolSize(CachedXPathHelper xpathHelper, int poolSize) {
		// Callers pass the already parsed pool size, which is returned when maxconn is absent.
		Integer maxSizeInteger = xpathHelper.getInteger("/service/maxconn");
		if (null == maxSizeInteger) {
			logger.warn(new EngineMessage("CJDB008E", poolSize + ""));
			return poolSize;
		} else {
			return maxSizeInteger;
		}
	}

	/**
	 * parses for the pool size
	 * @param xpathHelper
	 * @return
	 */
	public static int parseForPoolSize(CachedXPathHelper xpathHelper) {
		Integer poolSizeInteger = xpathHelper.getInteger("/service/maxpool");
		// Missing and zero both return 0; negative values pass through unchanged.
		if ((null == poolSizeInteger) || (0 == poolSizeInteger)) {
			logger.warn(new EngineMessage("CJDB007E", JdbcConfiguration.DEFAULT_POOL_SIZE + ""));
			return 0;
		} else {
			return poolSizeInteger.intValue();
		}
	}

	/**
	 * parses for the number of retries
	 * @param xpathHelper
	 * @return
	 */
	public static int parseForNoOfRetries(CachedXPathHelper xpathHelper) {
		Integer retry = xpathHelper.getInteger("/service/noOfRetries");
		// Missing or zero gives 1 retry; negative values pass through unchanged.
		if ((null == retry) || (0 == retry)) {
			logger.warn(new EngineMessage("CJDB031E", "1"));
			return 1;
		} else {
			return retry.intValue();
		}
	}

	/**
	 * Parse the retry interval
	 * @param xpathHelper
	 * @return
	 */
	public static int parseForRetryInterval(CachedXPathHelper xpathHelper) {
		Integer retryInt = xpathHelper.getInteger("/service/retryInterval");
		// Missing or zero gives an interval of 1; negative values pass through unchanged.
		if ((null == retryInt) || (0 == retryInt)) {
			logger.warn(new EngineMessage("CJDB031E", "1"));
			return 1;
		} else {
			return retryInt.intValue();
		}
	}

	/**
	 * Parse for the statement timeout
	 * @param xpathHelper
	 * @return
	 */
	public static int parseForDbTimeout(CachedXPathHelper xpathHelper) {
		Integer dbTimeout = xpathHelper.getInteger("/service/dbTimeout");
		// Missing or zero gives 600, in seconds per the logged message; negative values pass
		// through.
		if ((null == dbTimeout) || (0 == dbTimeout)) {
			logger.warn(new EngineMessage("No db timeout value specified. Using default value of 600 seconds"));
			return 600;
		} else {
			return dbTimeout.intValue();
		}
	}

	/**
	 * parses for the password
	 * @param xpathHelper
	 * @return
	 * @throws ServiceConfigurationException
	 */
	public static String parseForPassword(CachedXPathHelper xpathHelper) throws ServiceConfigurationException {

		// No check is made, so a missing password returns null.
		String pword = xpathHelper.getStringVal("/service/password");
		return pword;

	}

	/**
	 * parses for a user
	 * @param xpathHelper
	 * @return
	 * @throws ServiceConfigurationException
	 */
	public static String parseForUser(CachedXPathHelper xpathHelper) throws ServiceConfigurationException {
		String usr = xpathHelper.getStringVal("/service/user");
		// Only a missing user is rejected; an empty user name is accepted.
		if (null == usr) {
			throw new ServiceConfigurationException(new EngineMessage("CJDB004E"));
		} else {
			return usr;
		}
	}

	/**
	 * Parses for a database name
	 * @param xpathHelper
	 * @return
	 */
	public static String parseForDbName(CachedXPathHelper xpathHelper) {
		String db = xpathHelper.getStringVal("/service/database");
		// A missing database name is logged as an error but not thrown; callers receive null.
		if (null == db) {
			logger.error(new EngineMessage("CJDB003E"));
		}
		return db;
	}

	/**
	 * Parses for a location
	 * @param xpathHelper
	 * @return
	 */
	public static String parseForLoc(CachedXPathHelper xpathHelper) {
		String dbLoc = xpathHelper.getStringVal("/service/location");
		if (null == dbLoc) {
			logger.debug(new EngineMessage("CJDB030E"));
		}
		return dbLoc;
	}

	/**
	 * Parses for the driver
	 * @param xpathHelper
	 * @return
	 * @throws ServiceConfigurationException
	 */
	public static String parseForDrivers(CachedXPathHelper xpathHelper) throws ServiceConfigurationException {
		String driverClass = xpathHelper.getStringVal("/service/driver");
		if (null == driverClass) {
			throw new ServiceConfigurationException(new EngineMessage("CJDB001E"));
		} else {
			return driverClass;
		}
	}

	/**
	 * Parses a serviceId
	 * @param xpathHelper
	 * @return
	 * @throws ServiceConfigurationException
	 */
	public static String parseForServiceId(CachedXPathHelper xpathHelper) throws ServiceConfigurationException {
		String serviceId = xpathHelper.getStringVal("/service/serviceId");
		if (null == serviceId) {
			throw new ServiceConfigurationException(new EngineMessage("CJDB001E"));
		}
		return serviceId;
	}

}
