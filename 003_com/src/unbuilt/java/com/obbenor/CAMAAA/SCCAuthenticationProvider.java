/*
 * Implements a Cognos CAM custom namespace that authenticates users and answers namespace
 * searches. logon looks for credential fields in the trusted credential, then in the SDK
 * credential, then in the form fields. It resolves CONFIG_DIR and the user key through JVM-wide
 * system properties and returns an initialized SCCVisa. logoff destroys that visa, and search
 * casts it back to SCCVisa to reload users and roles before reading the user database. Each public
 * entry point, and searchNamespace, adds counts and elapsed milliseconds to one static Metrics
 * object, then calls handleMetricsLogging, which logs and resets those values at most once per
 * interval.
 */
package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.IAccount;
import com.cognos.CAM_AAA.authentication.IBaseClass;
import com.cognos.CAM_AAA.authentication.IBiBusHeader;
import com.cognos.CAM_AAA.authentication.IBiBusHeader2;
import com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.cognos.CAM_AAA.authentication.INamespaceConfiguration;
import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.IQueryResult;
import com.cognos.CAM_AAA.authentication.ISearchExpression;
import com.cognos.CAM_AAA.authentication.ISearchFilter;
import com.cognos.CAM_AAA.authentication.ISearchStep;
import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.CAM_AAA.authentication.QueryResult;
import com.cognos.CAM_AAA.authentication.ReadOnlyDisplayObject;
import com.cognos.CAM_AAA.authentication.SystemRecoverableException;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.cognos.CAM_AAA.authentication.UserRecoverableException;
import com.obbenor.CAMAAA.db.DatabaseFactory;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.component.common.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SCCAuthenticationProvider extends Namespace implements INamespaceAuthenticationProvider2 {

	private static final Logger logger = LogManager.getLogger(SCCAuthenticationProvider.class);

	/**
	 * When true, messages are also printed to standard out and logon turns on SSL debug output.
	 * init sets it only from whether the DEBUG_COG_AUTH system property exists, so any value, even
	 * an empty one, enables it.
	 */
	private boolean DEBUG = false;
	/**
	 * Per-instance flag: init sets it to true, so the first logon that builds a visa also loads
	 * users and roles. logon clears it only after that load returns normally.
	 */
	private boolean firstAuthentication = true;
	/**
	 * Interval in minutes, read once per instance with a default of 10. handleMetricsLogging
	 * converts it to milliseconds, so 10 becomes 10*60*1000 = 600000 ms.
	 */
	private int minutesBetweenLoggingJapMetrics = Util.getIntPropertyValue("MINUTES_BETWEEN_LOGGING_JAP_METRICS",10);
	/**
	 * Static, so every provider instance adds to the same counters. getMetrics reads them without
	 * resetting; handleMetricsLogging reads them and resets them.
	 */
	protected static Metrics metrics = new Metrics();
	/**
	 * Starts at class-load time, so the first dump can happen only one full interval after the
	 * class is loaded. It is read and written only while holding metricsLock.
	 */
	private static Long metricsLastLogged = System.currentTimeMillis();
	private static final Object metricsLock = new Object();

	/**
	 * Under metricsLock, compares the current time with the last dump plus the interval. For
	 * example, with the last dump at time T and 10 minutes configured, the first call after
	 * T+600000 ms logs the values, resets them and restarts the window, while earlier calls do
	 * nothing. The lock stops two threads from both dumping the same window.
	 */
	private void handleMetricsLogging(){
		synchronized (metricsLock) {
			if (System.currentTimeMillis() > metricsLastLogged + (minutesBetweenLoggingJapMetrics*60*1000)) {
				StringBuilder sb = new StringBuilder();
				sb.append(Util.LINE_SEP).append("****** SCCAuthenticationProvider Metrics for the past " + minutesBetweenLoggingJapMetrics + " minutes ******").append(Util.LINE_SEP);
				sb.append(metrics.getValuesAndReset());
				logger.info(sb.toString());
				metricsLastLogged = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Returns the running totals without resetting them, so the next timed dump still includes
	 * them.
	 */
	public static String getMetrics() {
		return metrics.getValues();
	}

	@Override
	public void init(INamespaceConfiguration theNamespaceConfiguration)
			throws UnrecoverableException {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times SCCAuthenticationProvider.init() invoked",1L);
		// super.init is timed on its own, apart from the whole method's total recorded at the end.
		super.init(theNamespaceConfiguration);
		metrics.addValue("Milliseconds in SCCAuthenticationProvider.init() invoking super.init()", (System.currentTimeMillis() - startt));
		// The display name registered here for the default locale is what logon later shows in the
		// namespace display object of its credential prompts.
		addName(Locale.getDefault(), theNamespaceConfiguration.getDisplayName());
		// Resetting the flag makes a re-initialized provider reload users and roles on its next
		// logon.
		firstAuthentication = true;

		try {
			String debug = System.getProperty("DEBUG_COG_AUTH");

			if (debug != null) {
				DEBUG = true;
			} else {
				DEBUG = false;
			}
		} catch (Throwable ignore) {}
		metrics.addValue("Milliseconds in SCCAuthenticationProvider.init()", (System.currentTimeMillis() - startt));
		handleMetricsLogging();
	}

	/**
	 * Builds one text block: the exception class name, each entry of getMessages on its own line,
	 * a blank line, then the full stack trace. Closing the PrintStream flushes it before the
	 * buffer is turned into a string. logon uses the result as the details text of the
	 * UserRecoverableException it throws when the visa cannot be built.
	 */
	private static String getErrorDetails(UnrecoverableException e) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(out);
		ps.println(e.getClass().getName() + " : ");
		String[] messages = e.getMessages();
		for (int i = 0; i < messages.length; i++) {
			ps.println(messages[i]);
		}
		ps.println();
		e.printStackTrace(ps);
		ps.close();
		return out.toString();
	}

	@Override
	public IVisa logon(IBiBusHeader2 theAuthRequest) throws UserRecoverableException, SystemRecoverableException, UnrecoverableException {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times SCCAuthenticationProvider.logon(IBiBusHeader2) invoked",1L);
		try {
			// Sets the JVM-wide javax.net.debug property to "ssl" only when it is unset, so an
			// existing debug setting is kept.
			if (DEBUG) {
				String sslDebug = System.getProperty("javax.net.debug") ;
				if (sslDebug == null) {
					System.out.println("Enabling SSL debugging...");
					System.setProperty( "javax.net.debug", "ssl" );
				}
			}
			final String METHOD = "logon";
			logger.debug("SCCAuthenticationProvider logon method, ObjectId = "+System.identityHashCode(this));
			// The header lookups return arrays; only element 0 of each array is used from here on.
			String token[] = null;
			String iccmethod[] = null;
			String timezone[] = null;
			String userid[] = null;
			String password[] = null;
			String config_dir[] = null;
			String webUrlPrefix[]  = null;
			String webJSessionID[] = null;
			String userKey[] = null;
			// so we know if we use the trusted credential or not
			boolean authCallFromTrustedCredential = false;

			// A null header is rejected before any property is touched; the finally block still
			// records the elapsed time.
			if (theAuthRequest == null) {
				metrics.addValue("Times SCCAuthenticationProvider.logon(IbiBusHeader2) invoked with null authRequest",1L);
				logger.error("exit logon -- BIBUS_NULL");
				throw new SystemRecoverableException("biBusHeader is null","biBusHeader is null");
			}

			// Set JVM-wide on every call with a non-null header, before any credential lookup.
			System.setProperty("oracle.net.ssl_version", "1");

			// Credentials are looked up in the trusted credential first, then in the SDK credential,
			// then in the form fields; a later source is only used if no token or password was found yet.
			String msg;

			msg = "Try to get token from TrustedCredentialValue";
			long startt1 = System.currentTimeMillis();
			logger.debug(msg);
			if (DEBUG) System.out.println(msg);
			token = theAuthRequest.getTrustedCredentialValue("token");
			password = theAuthRequest.getTrustedCredentialValue("password");
			timezone = theAuthRequest.getTrustedCredentialValue("timezone");
			userid = theAuthRequest.getTrustedCredentialValue("userid");
			config_dir = theAuthRequest.getTrustedCredentialValue("CONFIG_DIR");
			webUrlPrefix = theAuthRequest.getTrustedCredentialValue("webUrlPrefix");
			webJSessionID = theAuthRequest.getTrustedCredentialValue("webJSessionID");
			iccmethod = theAuthRequest.getTrustedCredentialValue("iccmethod");
			userKey = theAuthRequest.getTrustedCredentialValue("userKey");
			// Keeps the trusted-credential array by reference. The later identity test userKey ==
			// trustedUserKey, together with its non-null check, holds only when neither fallback
			// lookup below replaced userKey.
			final String[] trustedUserKey = userKey;
			metrics.addValue("Milliseconds in SCCAuthenticationProvider.logon(IbiBusHeader2) getting trusted credential values", (System.currentTimeMillis() - startt1));
			metrics.addValue("Times SCCAuthenticationProvider.logon(IbiBusHeader2) looked for credentials in trusted credentials",1L);
			startt1 = System.currentTimeMillis();

			// need this later
			if (token != null)
				authCallFromTrustedCredential = true;

			// for SDK raw credential
			if (token == null && password == null) {
				msg = "Try to get token from CredentialValue";
				logger.debug(msg);
				if (DEBUG) System.out.println(msg);
				token = theAuthRequest.getCredentialValue("token");
				password = theAuthRequest.getCredentialValue("password");
				userid = theAuthRequest.getCredentialValue("userid");
				timezone = theAuthRequest.getCredentialValue("timezone");
				config_dir = theAuthRequest.getCredentialValue("CONFIG_DIR");
				webUrlPrefix = theAuthRequest.getCredentialValue("webUrlPrefix");
				webJSessionID = theAuthRequest.getCredentialValue("webJSessionID");
				iccmethod = theAuthRequest.getCredentialValue("iccmethod");
				userKey = theAuthRequest.getCredentialValue("userKey");
				metrics.addValue("Milliseconds in SCCAuthenticationProvider.logon(IbiBusHeader2) getting credential values", (System.currentTimeMillis() - startt1));
				metrics.addValue("Times SCCAuthenticationProvider.logon(IbiBusHeader2) looked for credentials coming from SDK request",1L);
			}
			// The timer restarts here so the form-field timing does not include the SDK lookup.
			startt1 = System.currentTimeMillis();

			// for raw Cognos request
			if (token == null && password == null) {
				msg = "Try to get token from Url";
				logger.debug(msg);
				if (DEBUG) System.out.println(msg);
				token = theAuthRequest.getFormFieldValue("token");
				password = theAuthRequest.getFormFieldValue("password");
				userid = theAuthRequest.getFormFieldValue("userid");
				timezone = theAuthRequest.getFormFieldValue("timezone");
				config_dir = theAuthRequest.getFormFieldValue("CONFIG_DIR");
				webUrlPrefix = theAuthRequest.getFormFieldValue("webUrlPrefix");
				webJSessionID = theAuthRequest.getFormFieldValue("webJSessionID");
				iccmethod = theAuthRequest.getFormFieldValue("iccmethod");
				userKey = theAuthRequest.getFormFieldValue("userKey");
				metrics.addValue("Milliseconds in SCCAuthenticationProvider.logon(IbiBusHeader2) getting formField values", (System.currentTimeMillis() - startt1));
				metrics.addValue("Times SCCAuthenticationProvider.logon(IbiBusHeader2) looked for credentials in formField",1L);
			}

			msg = "";

			if (token != null) {
				msg = "SCCAuthenticationProvider non-null Token found. ";
				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			} else {
				msg = "SCCAuthenticationProvider NULL Token found. ";
				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			}

			// Only the first element is logged.
			if (userid != null) {
				msg = "SCCAuthenticationProvider Userid is "+userid[0].toString();
				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			} else {
				msg = "SCCAuthenticationProvider Userid is null";
				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			}

			// Only the presence of the password is logged, never its value.
			if (password != null) {
				msg = "SCCAuthenticationProvider Password is set.";
				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			} else {
				msg = "SCCAuthenticationProvider Password is null";
				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			}

			if (iccmethod != null) {
				msg = "SCCAuthenticationProvider iccMethod is set to "+iccmethod[0].toString();
				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			} else {
				msg = "SCCAuthenticationProvider iccMethod is null";
				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			}

			if (config_dir != null) {
				msg = "SCCAuthenticationProvider Config Dir is "+config_dir[0].toString();
				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			} else {
				// Picks one of two messages, depending on whether the CONFIG_DIR property can
				// stand in for the missing field.
				msg = "SCCAuthenticationProvider Config Dir is null";
				if (null == System.getProperty("CONFIG_DIR"))
					msg = "SCCAuthenticationProvider Config Dir is null and so is the property";
				else
					msg = "SCCAuthenticationProvider Config Dir is null but its ok since the property is set to "+System.getProperty("CONFIG_DIR");

				if (DEBUG) System.out.println(msg);
				logger.debug(msg);
			}

			//don't continue if token and passwd are null.
			if (token == null && password == null) {
				metrics.addValue("Times SCCAuthenticationProvider.logon(IbiBusHeader2) couldn't find token or password anywhere",1L);
				msg = "Can not find token or password anywhere.";
				logger.debug(msg);
				if (DEBUG) System.out.println(msg);
				String method = iccmethod != null ? iccmethod[0].toString() : "Not set";
				String user = userid != null ? userid[0].toString() : "Not set";
				msg = "Method: " + method + " and user: " + user;
				logger.debug(msg);
				if (DEBUG) System.out.println(msg);
				final UserRecoverableException e = new UserRecoverableException("Please type your credentials for authentication.",
						"The provided credentials are invalid.");
				e.addDisplayObject(new ReadOnlyDisplayObject("Namespace:", "CAMNamespaceDisplayName", this.getName(Locale.getDefault())));
				throw e;
			}

			// a passed CONFIG_DIR is only taken over as the property if the property is not set yet
			if(null == System.getProperty("CONFIG_DIR") && null != config_dir) {
				if(!new File(config_dir[0]).exists()) {
					metrics.addValue("Times SCCAuthenticationProvider.logon(IbiBusHeader2) passed wrong CONFIG_DIR to Cognos",1L);
					msg = "Wrong CONFIG_DIR passed to Cognos, omit and waiting for next request.";
					if (DEBUG) {
						System.out.println(msg);
						logger.debug(msg);
					}
					throw new UserRecoverableException(msg, "From SCCAuthenticationProvider");
				}
				System.setProperty("CONFIG_DIR", config_dir[0]);
				logger.info("Set CONFIG_DIR system property to "+ config_dir[0]);
			}

			// if config dir is not set in the properties, and also was NOT passed as a param,
			// then we will bomb out of here
			if(null == config_dir && null == System.getProperty("CONFIG_DIR")) {
				msg = "CONFIG_DIR is not in property or passed via the caller!";
				if (DEBUG) {
					System.out.println(msg);
					logger.debug(msg);
				}
				metrics.addValue("Times SCCAuthenticationProvider.logon(IbiBusHeader2) got to "+msg,1L);
				throw new UserRecoverableException(msg, "From SCCAuthenticationProvider");
			}

			// Falls back to the property when the caller passed no directory or an empty array.
			// For example, with the property set to /cfg and no CONFIG_DIR field, config_dir
			// becomes {"/cfg"}. The else branch is reached only for an empty array while the
			// property is unset.
			if(null == config_dir || config_dir.length == 0) {
				String cdir = System.getProperty("CONFIG_DIR");
				if(null != cdir) {
					config_dir = new String[1];
					config_dir[0] = cdir;
					logger.info("Set CONFIG_DIR to "+ config_dir[0] + " from property since it has not been set on call.");
				} else {
					logger.info("Cannot set CONFIG_DIR since system property is null too ");
				}
			}

			// Only a key taken from the trusted credential is written to the JVM-wide
			// root.pass.user.key property. In every other case the local userKey is replaced by
			// the property's value when that value is non-empty, and otherwise keeps whatever the
			// lookups found.
			if(null != userKey && userKey.length != 0 && userKey == trustedUserKey) {
				System.setProperty("root.pass.user.key", userKey[0]);
				logger.info("Set ROOT_PASS_USER_KEY system property.");
			} else {
				String uk = System.getProperty("root.pass.user.key");
				if(uk != null && uk.length() > 0) {
					userKey = new String[1];
					userKey[0] = uk;
					logger.info("Set user key from property since it has not been set on call.");
				} else {
					logger.info("Did not set user key.  No value found to have been specified");
				}
			}

			// the visa gets the password as a single string
			String sdkPassword = null;
			// Only the first password element is passed on; a null or empty array becomes null.
			if(password != null && password.length > 0)
				sdkPassword = password[0];

			try {

				String webUrlPrefixValue = null;
				// Null or empty arrays become null, so visa.init receives either the first element
				// or null.
				if(webUrlPrefix != null && webUrlPrefix.length > 0)
					webUrlPrefixValue = webUrlPrefix[0];

				String webJSessionIDValue = null;
				if(webJSessionID != null && webJSessionID.length > 0)
					webJSessionIDValue = webJSessionID[0];

				logger.debug("logon found what it needed and create visa for userid: " + (userid==null ? null : userid[0]) + " with config dir: " + (config_dir==null?null:config_dir[0]));

				startt1 = System.currentTimeMillis();
				// Building the visa is timed on its own. init then receives element 0 of each
				// field, or null, in the order its parameters expect.
				SCCVisa visa = new SCCVisa();
				metrics.addValue("Milliseconds in SCCAuthenticationProvider.logon(IbiBusHeader2) constructing an SCCVisa", (System.currentTimeMillis() - startt1));
				visa.init((timezone==null ? null : timezone[0]), (token==null ? null: token[0]), (userid==null ? null : userid[0]), webUrlPrefixValue, webJSessionIDValue, sdkPassword, (config_dir==null ? null : config_dir[0]), (iccmethod==null ? null : iccmethod[0]),authCallFromTrustedCredential);
				// The user and role load runs once per initialization, using the name and password
				// the visa resolved. If it throws, the flag stays true and the next logon tries
				// again.
				if (firstAuthentication) {
					logger.info("logon did its first authentication for user " + visa.getUsername() + " so calling to load users and roles");
					startt1 = System.currentTimeMillis();
					visa.loadSCCReportUsersAndRoles(visa.getUsername(), visa.getPassword());
					firstAuthentication = false;
					metrics.addValue("Milliseconds in SCCAuthenticationProvider.logon(IbiBusHeader2) invoking visa.loadSCCReportUsersAndRoles()", (System.currentTimeMillis() - startt1));
					metrics.addValue("Times SCCAuthenticationProvider.logon(IbiBusHeader2) invoked visa.loadSCCReportUsersAndRoles",1L);
				}
				return visa;
			} catch(UnrecoverableException ex) {
				logger.error(ex.getMessage(), ex);
				ex.printStackTrace();
				final String errorDetails = getErrorDetails(ex);
				msg = "The provided credentials are invalid. Please type your credentials for authentication.";
				final UserRecoverableException e = new UserRecoverableException(msg, errorDetails);
				if (DEBUG) System.out.println(msg+ ", error Details :"+errorDetails);
				e.addDisplayObject(new ReadOnlyDisplayObject("Namespace:", "CAMNamespaceDisplayName", this.getName(Locale.getDefault())));
				metrics.addValue("Times SCCAuthenticationProvider.logon(IbiBusHeader2) got to "+msg,1L);
				throw e;
			}

		} finally {
			// Runs on every exit, including exceptions, so failed logons are also counted in the
			// total time.
			metrics.addValue("Milliseconds in SCCAuthenticationProvider.logon(IbiBusHeader2)", (System.currentTimeMillis() - startt));
			handleMetricsLogging();
		}

	}

	@Override
	public void logoff(IVisa theVisa, IBiBusHeader theAuthRequest) {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times SCCAuthenticationProvider.logoff() invoked",1L);
		try {
			long startt1 = System.currentTimeMillis();
			// A visa that is not an SCCVisa, or is null, throws inside the try. The catch prints
			// the stack trace, and the timing lines after the try still run.
			SCCVisa visa = (SCCVisa)theVisa;
			IAccount account = visa.getAccount();
			metrics.addValue("Milliseconds in SCCAuthenticationProvider.logoff() invoking visa.getAccount()", (System.currentTimeMillis() - startt1));
			// A missing account only skips the log message; destroy is still called.
			if (account != null){
				String msg = "SCCAuthenticationProveder, user " + account.getUserName() + " logoff";
				logger.debug(msg);
				if (DEBUG) System.out.println(msg);
			}
			startt1 = System.currentTimeMillis();
			visa.destroy();
			metrics.addValue("Milliseconds in SCCAuthenticationProvider.logoff() invoking visa.destroy()", (System.currentTimeMillis() - startt1));
		}
		catch (Exception e){
			e.printStackTrace();
		}
		metrics.addValue("Milliseconds in SCCAuthenticationProvider.logoff()", (System.currentTimeMillis() - startt));
		handleMetricsLogging();
	}

	/*
	 * Searches either the entire namespace (no object id) or a single object id
	 * along one search step.
	 */
	@Override
	public IQueryResult search(IVisa theVisa, IQuery theQuery) throws UnrecoverableException {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times SCCAuthenticationProvider.search() invoked",1L);
		try {
			long startt1 = System.currentTimeMillis();
			// The user database is obtained up front because the Self and Child cases below read
			// objects from it.
			DatabaseFactory userdb = DatabaseFactory.getUserDatabase();
			metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() invoking DatabaseFactory.getUserDatabase()", (System.currentTimeMillis() - startt1));
			startt1 = System.currentTimeMillis();
			SCCVisa visa = (SCCVisa) theVisa;
			String method = visa.getICCMethod();
			metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() invoking visa.getICCMethod()", (System.currentTimeMillis() - startt1));
			startt1 = System.currentTimeMillis();
			// Users and roles are reloaded on every search, not only on the first logon, before
			// any lookup reads them.
			visa.loadSCCReportUsersAndRoles(visa.getUsername(), visa.getPassword());
			metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() invoking visa.loadSCCReportUsersAndRoles()", (System.currentTimeMillis() - startt1));
			startt1 = System.currentTimeMillis();
			String msg = "SCCAuthenticationProvider search, current user is: " + visa.getAccount().getUserName()+" and method is "+method;
			logger.debug(msg);
			if (DEBUG) System.out.println(msg);
			// Only the whole-namespace branch below applies both counts; the Child axis uses only
			// the skip count.
			long skipcount = theQuery.getQueryOption().getSkipCount();
			long maxcount = theQuery.getQueryOption().getMaxCount();
			logger.debug("SCCAuthenticationProvider search called with skip count: " +skipcount+" and max count: "+maxcount);
			QueryResult result = new QueryResult();
			QueryResult pageResult = new QueryResult();

			try {
				ISearchExpression expression = theQuery.getSearchExpression();

				String objectID = expression.getObjectID();
				ISearchStep[] steps = expression.getSteps();

				if (objectID == null) {
					//The object ID is null so this is an entire namespace search
					msg = "SCCAuthenticationProvider search, this is an entire namespace search";
					logger.debug(msg);
					if (DEBUG) System.out.println(msg);
					result = searchNamespace(theQuery);
					metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() preparing for and invoking searchNamespace()", (System.currentTimeMillis() - startt1));
					startt1 = System.currentTimeMillis();
					IBaseClass baseClassArray[] = result.getObjects();
					metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() invoking result.getObjects()", (System.currentTimeMillis() - startt1));

					startt1 = System.currentTimeMillis();

					logger.debug("SccAuthenticationProvider search for all objects returned " + (baseClassArray==null ? "0" : baseClassArray.length) + " items");

					// A max count of zero or less returns everything and ignores the skip count.
					// Otherwise the page runs from index skip to skip+max-1: with skip 10 and max
					// 5 the loop adds elements 10 to 14, breaks at i == 14, or stops early at the
					// end of the array. A skip past the end gives an empty page.
					if(maxcount <= 0L) {
						// no max count given, so we return all items
						logger.debug("SccAuthenticationProvider search returning all " + (baseClassArray==null ? "0" : baseClassArray.length) + " items");
						return result;
					} else {
						int start =0;
						int end = 0;

						if(skipcount == 0L) {
							start =  0;
						} else {
							start = (int) skipcount;
						}

						//change maxcount from original purpose of how many items to constrain the number of results to a true end index
						end = (int) (start + maxcount -1);

						logger.debug("SccAuthenticationProvider search returning array elements from " + start + " to " + end);

						for(int i = start;i < baseClassArray.length;i++) {
							pageResult.addObject(baseClassArray[i]);
							if(i == end)
								break;
						}

						metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() invoking pageResult.addObject() in loop", (System.currentTimeMillis() - startt1));
						startt1 = System.currentTimeMillis();

						// The item count is used only in the debug message below.
						int numItems = (pageResult==null || pageResult.getObjects()==null ? 0 : pageResult.getObjects().length);
						metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() invoking pageResult.getObjects()", (System.currentTimeMillis() - startt1));
						logger.debug("SCCAuthenticationProvider searchNamespace returning from search of entire namespace with " + numItems + " items");
						return pageResult;
					}

				}
				/*
				 * The object id is not null, so this is a specific search inside the namespace.
				 * Only a single search step is supported; axes not handled in the switch below
				 * fall into the default section, which returns an empty result.
				 */

				if (steps.length == 1) {
					StringBuffer sqlConditionBuffer = new StringBuffer();
					int searchType = steps[0].getAxis();
					ISearchFilter filter = steps[0].getPredicate();
					startt1 = System.currentTimeMillis();
					switch(searchType) {
					case 7 : // SearchAxis.Self
						msg = "SCCAuthenticationProvider search, search type is: SearchAxis.Self";
						metrics.addValue("Times SCCAuthenticationProvider.search() in "+msg,1L);
						logger.debug(msg);
						if (DEBUG) System.out.println(msg);

						// The logged-on account is returned from the visa only when the ID has the
						// u: prefix and equals that account's ID, and the filter is absent or
						// matches. Any other ID is looked up in the user database instead.
						if (objectID.startsWith("u:") && objectID.equals(visa.getAccount().getObjectID())) {
							if (filter == null || matchesFilter(filter)) {
								result.addObject(visa.getAccount());
							}
						} else {
							result.addObject(userdb.getDatabaseObject(objectID));
						}
						metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() in "+msg, (System.currentTimeMillis() - startt1));
						return result;
					case 5 : // SearchAxis.DescendentOrSelf
						msg = "SCCAuthenticationProvider search, search type is: SearchAxis.DescendentOrSelf";
						metrics.addValue("Times SCCAuthenticationProvider.search() in "+msg,1L);
						logger.debug(msg);
						if (DEBUG) System.out.println(msg);

						// Only the logged-on account itself can be returned here; any other ID
						// gives an empty result.
						if (objectID.startsWith("u:") && objectID.equals(visa.getAccount().getObjectID())) {
							if (filter == null || matchesFilter(filter)) {
								result.addObject(visa.getAccount());
							}
							metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() in "+msg, (System.currentTimeMillis() - startt1));
							return result;
						}
						return result;
					case 3 : // SearchAxis.Child
						msg = "SCCAuthenticationProvider search, search type is: SearchAxis.Child";
						metrics.addValue("Times SCCAuthenticationProvider.search() in "+msg,1L);
						logger.debug(msg);
						if (DEBUG) System.out.println(msg);
						// the children of a role are its members
						if (objectID != null) {
							IBaseClass bc[] = null;
							UiClass obj = userdb.getDatabaseObject(objectID);
							if (obj instanceof Role) {
								Role r = (Role)obj;
								bc = r.getMembers();
							}
							if (bc != null && bc.length >= 1) {
								for(int i = (int)skipcount; i < bc.length; i++) {
									result.addObject(bc[i]);
								}
								metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() in "+msg,(System.currentTimeMillis()-startt1));
								return result;
							} else return result;
						}
					default :
						msg = "SCCAuthenticationProvider search, search type is default";
						metrics.addValue("Times SCCAuthenticationProvider.search() in "+msg,1L);
						logger.debug(msg);
						if (DEBUG) System.out.println(msg);
						sqlConditionBuffer.append(SCCQueryUtil.getSqlCondition(filter));
						metrics.addValue("Milliseconds in SCCAuthenticationProvider.search() in "+msg,(System.currentTimeMillis()-startt1));
						return result;
					}
				} else {
					msg = "Invalid search expression. Multiple steps is not supported for this namespace.";
					if (DEBUG) System.out.println("Internal Error :" + msg);
					throw new UnrecoverableException("Internal Error",msg);
				}


			} catch(UnrecoverableException e) {
				throw e;
			} catch(Exception e) {
				e.printStackTrace();
				throw new UnrecoverableException("Internal Error", String.valueOf(e.getMessage()));
			}


		} finally {
			// Records the total time on every exit. searchNamespace has already called
			// handleMetricsLogging; calling it again is harmless because the interval check allows
			// at most one dump per window.
			metrics.addValue("Milliseconds in SCCAuthenticationProvider.search()", (System.currentTimeMillis() - startt));
			handleMetricsLogging();
		}
	}

	/**
	 * Walks the search steps in order; only a Child step produces objects, adding all users and
	 * then all roles from the database and returning at once, so later steps are never reached.
	 * Self, Descendent, AncestorOrSelf, Parent and Ancestor steps are only logged, other axes are
	 * skipped, and with no Child step the result stays empty.
	 */
	private QueryResult searchNamespace(IQuery query) throws Exception {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times SCCAuthenticationProvider.searchNamespace() invoked",1L);
		try {
			QueryResult result = new QueryResult();
			ISearchExpression expr = query.getSearchExpression();
			ISearchStep[] steps = expr.getSteps();
			int searchType;
			for (int i=0; i < steps.length; i++) {
				searchType = steps[i].getAxis();
				switch (searchType) {
				case 7 : // SearchAxis.Self
					String msg6 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Self";
					logger.debug(msg6);
					if (DEBUG) System.out.println(msg6);
					break;
				case 4 : // SearchAxis.Descendent
					String msg4 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Descendent";
					logger.debug(msg4);
					if (DEBUG) System.out.println(msg4);
					break;
				case 2 : // SearchAxis.AncestorOrSelf
					String msg2 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.AncestorOrSelf";
					logger.debug(msg2);
					if (DEBUG) System.out.println(msg2);
					break;
				case 3 : // SearchAxis.Child
					String msg3 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Child";
					logger.debug(msg3);
					if (DEBUG) System.out.println(msg3);
					long startt1 = System.currentTimeMillis();
					ArrayList users = DatabaseFactory.getUserDatabase().getUsers();
					metrics.addValue("Milliseconds in SCCAuthenticationProvider.searchNamespace() performing DatabaseFactory.getUserDatabase().getUsers()", (System.currentTimeMillis() - startt1));
					// Null or empty lists add nothing. Each element is cast to IBaseClass, so a
					// wrong element type throws, and search wraps that as an internal error.
					if(users != null && users.size() > 0) {
						for(Object user : users) {
							result.addObject( (IBaseClass)user);
						}
					}
					ArrayList roles = DatabaseFactory.getUserDatabase().getRoles();
					if(roles != null && roles.size() > 0) {
						for(Object role : roles) {
							result.addObject( (IBaseClass)role);
						}
					}
					return result;
				case 6 : // SearchAxis.Parent
					String msg5 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Parent";
					logger.debug(msg5);
					if (DEBUG) System.out.println(msg5);
					break;
				case 1 : // SearchAxis.Ancestor
					String msg1 = "SCCAuthenticationProvider searchNamespace method, search type is: SearchAxis.Ancestor";
					logger.debug(msg1);
					if (DEBUG) System.out.println(msg1);
					break;

				} //end switch
			} //end for
			return result;
		} finally {
			// Records this method's time separately from search's total, which also includes it.
			metrics.addValue("Milliseconds in SCCAuthenticationProvider.searchNamespace()", (System.currentTimeMillis() - startt));
			handleMetricsLogging();
		}
	} //end searchNamespace()

}
