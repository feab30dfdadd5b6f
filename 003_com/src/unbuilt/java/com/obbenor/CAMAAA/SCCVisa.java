/*
 * Authenticates one user session and keeps what is needed to reissue credentials later. init finds
 * the user in one of two ways: by a lookup in the user database for trusted-credential calls, or
 * by a REST call to the current-user URL. It then maps the user to an Account, initialises the
 * base visa, stores the login values, updates membership and adds custom properties.
 * generateCredential and generateTrustedCredential copy those stored values back out, so init must
 * run first. loadSCCReportUsersAndRoles fetches the report users and roles over REST, through an
 * optional static cache, and applies memberships and role names. Timings and counts for each step
 * go to the provider's metrics.
 */
package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.IBiBusHeader;
import com.cognos.CAM_AAA.authentication.ICredential;
import com.cognos.CAM_AAA.authentication.ITrustedCredential;
import com.cognos.CAM_AAA.authentication.SystemRecoverableException;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.cognos.CAM_AAA.authentication.UserRecoverableException;
import com.ibm.json.java.JSONObject;
import com.obbenor.CAMAAA.db.DatabaseFactory;
import com.obbenor.CAMAAA.db.IUserDatabase;
import com.obbenor.scc.agent.install.InstallationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

public class SCCVisa extends Visa {

	/**
	 * Logs under the SCCAuthenticationProvider category rather than this class, so this class's
	 * output is filed with the provider's.
	 */
	private static final Logger logger = Logger.getLogger(SCCAuthenticationProvider.class);
	/**
	 * Each visa has one context, passed to every execute call in sendRequest, so state the HTTP
	 * client keeps in it, such as cookies, carries across that visa's requests.
	 */
	private final HttpContext context;
	/**
	 * These five login fields are null until init assigns them. They are read back by
	 * generateCredential, generateTrustedCredential and the package getters.
	 */
	private String username;
	private String password;
	private String token;
	private String configDir;
	private IUserDatabase userdb;
	private String iccmethod;
	
	/**
	 * The overall timer starts after the implicit super() has already run, so the last metric
	 * leaves out the base-class construction time.
	 */
	public SCCVisa() {
		long startt = System.currentTimeMillis();
		SCCAuthenticationProvider.metrics.addValue("Times SCCVisa() constructed",1L);
		long startt1 = System.currentTimeMillis();
		this.userdb = DatabaseFactory.getUserDatabase();
		SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa() invoking DatabaseFactory.getUserDatabase()",System.currentTimeMillis() - startt1);

		startt1 = System.currentTimeMillis();
		this.context = HttpClientContext.create();
		SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa() invoking HttpClientContext.create()",System.currentTimeMillis() - startt1);
		SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa() NOT including call to super()...",System.currentTimeMillis() - startt);
	}

	/**
	 * The trusted path never contacts the REST service and ignores the token and password. The
	 * other path calls getSCCUser, which throws UnrecoverableException on any failure. Either way,
	 * the base visa, the fields, the membership and the custom properties are set in that order.
	 */
	public void init(String theTimezone, String theToken, String theUserid, String webUrlPrefix, String webJSessionID, String thePassword, String theConfigDir, String theICCMethod, boolean authCallFromTrustedCredential) throws UnrecoverableException {
		long startt = System.currentTimeMillis();
		SCCAuthenticationProvider.metrics.addValue("Times SCCVisa().init() invoked",1L);
		long startt1 = System.currentTimeMillis();
		try {
			SCCUser sccUser = null;
			Account user = null;
			
			if( authCallFromTrustedCredential){
				SCCAuthenticationProvider.metrics.addValue("Times SCCVisa().init() invoked with authCallFromTrustedCredential",1L);
				startt1 = System.currentTimeMillis();
				sccUser = userdb.getExistingSCCUser(theUserid);
				SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().init() invoking userdb.getExistingSCCUser()",System.currentTimeMillis() - startt1);
				startt1 = System.currentTimeMillis();
				user = SCCQueryUtil.getAccount(sccUser);
				SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().init() invoking SCCQueryUtil.getAccount()",System.currentTimeMillis() - startt1);

				// This check runs after getAccount has already been called with sccUser, whatever
				// its value. Both values must be non-null or the trusted login is rejected.
				if (user == null || sccUser == null) {
					logger.error("SCC Visa from Trusted Credential failed to find user or SCCUser");
					throw new UnrecoverableException("Error occurred when validating Trusted Credential","User or SCCUser not set. User " + user + " ,SCCUser "+ sccUser);
				}
			} else{
				startt1 = System.currentTimeMillis();
				sccUser = getSCCUser(theToken, theUserid, thePassword);
				SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().init() invoking getSCCUser()",System.currentTimeMillis() - startt1);
				startt1 = System.currentTimeMillis();
				user = SCCQueryUtil.getAccount(sccUser);
				SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().init() invoking SCCQueryUtil.getAccount()",System.currentTimeMillis() - startt1);
			}
			
			// Only whether a password was supplied is logged, and the token is masked as "****",
			// so neither secret reaches the log.
			String pwString = "Non-null password";
			if( thePassword == null){
				pwString = "Null password";
			}
			logger.debug("Current user account created: id=" + user.getUserName() + " ,token= " + (theToken == null ? "null" : "****") +", pw= " + pwString + " ,Config dir= "+theConfigDir + " ,prefix= "+webUrlPrefix);

			startt1 = System.currentTimeMillis();
			// The base visa must be initialised with the account before updateMembership receives
			// this visa.
			super.init(user);
			SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().init() invoking super.init()",System.currentTimeMillis() - startt1);

			startt1 = System.currentTimeMillis();
			// The fields are assigned only after the user has been resolved, so a failed lookup
			// leaves them unset and the credentials built later stay empty.
			this.password = thePassword;
			this.username = theUserid;
			this.token = theToken;
			this.configDir = theConfigDir;
			this.iccmethod = theICCMethod;
	
			// On the trusted path sccUser is known to be non-null here. On the other path it is
			// whatever getSCCUser parsed, which that method has already dereferenced.
			if (sccUser != null) {
				SCCQueryUtil.updateMembership(this, user, sccUser);
				// This timing runs from the start time taken before the field assignments, so it
				// includes them as well as updateMembership.
				SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().init() invoking SCCQueryUtil.updateMembership()",System.currentTimeMillis() - startt1);
				startt1 = System.currentTimeMillis();
			}
	
			// A null timezone becomes the placeholder "__no_timezone__", so the property is always
			// present on the account.
			user.addCustomProperty("timezone", theTimezone == null ? "__no_timezone__" : theTimezone);
			user.addCustomProperty("CCDBTYPE", InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE).toUpperCase());
			user.addCustomProperty("webUrlPrefix", webUrlPrefix);
			user.addCustomProperty("webJSessionID", webJSessionID);
		}finally{
			SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().init()",System.currentTimeMillis() - startt);
		}
	}
	
	/**
	 * The username and password parameters shadow the fields set by init. Each report user is
	 * turned into an account through the user database and given membership of its role ID. Each
	 * report role is looked up by search path and given a US-locale name equal to its ID; for
	 * example, role ID "admin" gives path "r:admin" and name "admin".
	 */
	void loadSCCReportUsersAndRoles(String username, String password) throws UnrecoverableException {
		logger.debug("SCCVisa loadSCCReportUsersAndRoles method: load SCC report users and roles to cache");
		long startt = System.currentTimeMillis();
		SCCAuthenticationProvider.metrics.addValue("Times SCCVisa().loadSCCReportUsersAndRoles() invoked",1L);
		long startt1 = System.currentTimeMillis();
		Map<String, List> sccReportUsersAndRoles = getSCCReportUsersAndRoles(username, password);
		SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().loadSCCReportUsersAndRoles() invoking getSCCReportUsersAndRoles()",System.currentTimeMillis() - startt1);

		//process the sccreport users
		List<SCCUser> sccReportUsers = sccReportUsersAndRoles.get("users");
		// getSCCReportUsersAndRoles stores a list only when it is non-empty, so a missing key
		// means there is nothing to process, and both lists can be absent.
		if (sccReportUsers != null) {
			for (SCCUser user : sccReportUsers) {
				Account cognosAccount = userdb.getCognosAcctFromSCCUser(user);
				startt1 = System.currentTimeMillis();
				SCCQueryUtil.updateMembership(cognosAccount, user.getRoleID());
				SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().loadSCCReportUsersAndRoles() invoking SCCQueryUtil.updateMembership()",System.currentTimeMillis() - startt1);
				SCCAuthenticationProvider.metrics.addValue("Times SCCVisa().loadSCCReportUsersAndRoles() invoked SCCQueryUtil.updateMembership()",1L);
			}
		}
		
		//process the sccreport roles
		List<SCCRole> sccReportRoles = sccReportUsersAndRoles.get("roles");
		if (sccReportRoles != null) {
			for (SCCRole ccRole : sccReportRoles) {
				String roleSearchPath = "r:"+ccRole.getRoleID();
				Role role = userdb.getRole(roleSearchPath);
				role.addName(Locale.US, ccRole.getRoleID());
			}
		}
		SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().loadSCCReportUsersAndRoles()",System.currentTimeMillis() - startt);
	}

	/**
	 * Sends a request to an SCC Restful service.
	 * @param token the token sent with the request
	 * @param userid the user id sent with the request
	 * @param restful - the URL to access the Restful web service content
	 * @param password - the password sent with the request
	 * @return the response, which has status 200
	 * @throws IOException
	 * @throws HttpException if the response status is not 200
	 */
	public CloseableHttpResponse sendRequest(String token, String userid, String restful, String password) 
			throws IOException, HttpException {
		// Runs the request on the shared client with this visa's context. A response with status
		// 200 is returned open, and the caller must close it. Any other status has its body text
		// read and thrown as an HttpException.
		long startt = System.currentTimeMillis();
		SCCAuthenticationProvider.metrics.addValue("Times SCCVisa().sendRequest() invoked",1L);
		try {	
		
			String pwString = "Non-null password";
			if( password == null){
				pwString = "Null password";
			}
			logger.debug("SCCVisa sendRequest method: call SCC Restful service: " + restful + " with userid " + userid +
					" ,token " + (token == null ? "null" : "****") +" and "+ pwString);
			
			long startt1 = System.currentTimeMillis();
			CloseableHttpResponse response = 
				MultithreadedHttpClient.getClient().execute(SCCQueryUtil.createHttpRequest(token, userid, restful, password), context);
			SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().sendRequest() invoking MultithreadedHttpClient.getClient() and SCCQueryUtil.createHttpRequest()",
					System.currentTimeMillis() - startt1);
			int status = response.getStatusLine().getStatusCode();
			logger.debug("SCCVisa sendRequest received response: " + status);
	
			// Only exactly 200 passes; other success codes such as 201 or 204 are also treated as
			// errors.
			if (status != HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				logger.debug("SCCVisa sendRequest had reason phrase : " + response.getStatusLine().getReasonPhrase());
				startt1 = System.currentTimeMillis();
				String responseText = SCCQueryUtil.getResponseText(entity);
				SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().sendRequest() invoking SCCQueryUtil.getResponseText() before throwing HttpException",
					System.currentTimeMillis() - startt1);
	
				throw new HttpException(responseText);
			}
			return response;
		}finally{
			SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().sendRequest()",System.currentTimeMillis() - startt);
		}
	}

	/**
	 * Shared by every SCCVisa instance. Each successful fetch replaces it, even while caching is
	 * switched off, so turning the property on later serves the map from the last fetch.
	 */
	private static Map<String, List> cachedUsersAndRoles = null;
	/**
	 * Time of the previous call, used only to record the interval between calls. The first call
	 * records no interval.
	 */
	private static Long timeGetSCCReportUsersAndRolesInvoked = null;
	
	/**
	 * Deliver a map indexed under 'users' with all the SCCUser objects, and another entry under 'roles' with all the SCCRole objects
	 * @param username the user id sent with the request
	 * @param password the password sent with the request
	 * @return A map of all sccreport users and sccreport roles. If none could be obtained, this will be an empty map.
	 * @throws UnrecoverableException
	 */
	private Map<String, List> getSCCReportUsersAndRoles(String username, String password) throws UnrecoverableException {
		long startt = System.currentTimeMillis();
		SCCAuthenticationProvider.metrics.addValue("Times SCCVisa().getSCCReportUsersAndRoles() invoked",1L);
		if( timeGetSCCReportUsersAndRolesInvoked != null){
			SCCAuthenticationProvider.metrics.addValue("Milliseconds between invocations of SCCVisa().getSCCReportUsersAndRoles()",
				System.currentTimeMillis() - timeGetSCCReportUsersAndRolesInvoked);
		}
		timeGetSCCReportUsersAndRolesInvoked = System.currentTimeMillis();
		try {
			Map<String, List> usersAndRoles = new HashMap<String, List>();

			// The property is read on every call. Boolean.valueOf gives true only for "true" in
			// any letter case, so the default "FALSE" and any other text mean no caching.
			String propValue = System.getProperty("USE_CACHED_USERS_AND_ROLES_IN_JAP", "FALSE");
			logger.debug("SCCVisa.getSCCReportUsersAndRoles entered and found system property USE_CACHED_USERS_AND_ROLES_IN_JAP = |"+propValue+"|");
			
			boolean useCachedUsersAndRoles = Boolean.valueOf(propValue);
			if( useCachedUsersAndRoles)
				SCCAuthenticationProvider.metrics.addValue("Times SCCVisa().getSCCReportUsersAndRoles() invoked and useCachedUsersAndRoles was true",1L);
			// A cached map is served only when caching is on and a fetch has already filled the
			// cache. Otherwise the service is called.
			if (useCachedUsersAndRoles && cachedUsersAndRoles != null) {
				usersAndRoles = cachedUsersAndRoles;
				SCCAuthenticationProvider.metrics.addValue("Times SCCVisa().getSCCReportUsersAndRoles() invoked and returned a cached value",1L);
			}else{
				List<SCCUser> reportUsers = null;
				List<SCCRole> reportRoles = null;
	
				CloseableHttpResponse response = null;
				try {
					long startt1 = System.currentTimeMillis();
					String url = SCCRestURLBuilder.getSCCReportUsersURL();
					// No token is sent for this request; it uses only the username and password
					// passed in.
					response = sendRequest(null, username, url, password);
					SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().getSCCReportUsersAndRoles() invoking sendRequest()",
							System.currentTimeMillis() - startt1);
					HttpEntity entity = response.getEntity();
					InputStream contentStream = entity.getContent();
	
					try {
						// {"data" : {"sccReportUsersAndRoles" : {"users" : [ USER JSON ARRAY ], "roles" : [ ROLE JSON ARRAY ] } } }
						JSONObject jsonResult = JSONObject.parse(contentStream);
						// If "data" or "sccReportUsersAndRoles" is missing, the next lookups fail
						// with a NullPointerException. The outer catch then wraps it as an
						// UnrecoverableException.
						JSONObject data = (JSONObject) jsonResult.get("data");
						JSONObject content = (JSONObject) data.get("sccReportUsersAndRoles");
	
						startt1 = System.currentTimeMillis();
						List<JSONObject> usersJson = SCCQueryUtil.getJSONArrayFromRestResponse(content, "users");
						SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().getSCCReportUsersAndRoles() invoking SCCQueryUtil.getJSONArrayFromRestResponse() 1",
							System.currentTimeMillis() - startt1);
						startt1 = System.currentTimeMillis();
						reportUsers = SCCQueryUtil.getSCCReportUsersFromJSONArray(usersJson);
						SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().getSCCReportUsersAndRoles() invoking SCCQueryUtil.getSCCReportUsersFromJSONArray( 2)",
							System.currentTimeMillis() - startt1);
						startt1 = System.currentTimeMillis();
						List<JSONObject> rolesJson = SCCQueryUtil.getJSONArrayFromRestResponse(content, "roles");
						SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().getSCCReportUsersAndRoles() invoking SCCQueryUtil.getJSONArrayFromRestResponse() 3",
								System.currentTimeMillis() - startt1);
						startt1 = System.currentTimeMillis();
						reportRoles = SCCQueryUtil.getSCCReportRolesFromJSONArray(rolesJson);
						SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().getSCCReportUsersAndRoles() invoking SCCQueryUtil.getSCCReportRolesFromJSONArray 4",
							System.currentTimeMillis() - startt1);
					} finally {
						// The content stream is closed here, before the outer finally closes the
						// response that owns it.
						closeInputStream(contentStream);
					}
	
				} catch (Exception e) {
					// Every failure, including the HttpException for a non-200 status, surfaces as
					// an UnrecoverableException carrying only the original message. The cache is
					// then left as it was.
					logger.error("SCC Visa getSCCReportUsersAndRoles method: getSCCReportUsersAndRoles failed", e);
					throw new UnrecoverableException("Error occurred when getting scc report users via restful service", e.getMessage());
				} finally {
					closeResponse(response);
				}
	
				// Null or empty lists are left out rather than stored, so the returned map may be
				// empty and callers must handle absent keys.
				if (reportUsers != null && reportUsers.size() > 0) {
					usersAndRoles.put("users", reportUsers);
				}
				if (reportRoles != null && reportRoles.size() > 0) {
					usersAndRoles.put("roles", reportRoles);
				}
				logger.debug("SCC Visa getSCCReportUsersAndRoles method returning list of users and roles with " + usersAndRoles.size() + " items");
				// Stores the new map even when it is empty, so later cached calls also get the
				// empty result.
				cachedUsersAndRoles = usersAndRoles;
			}
			return usersAndRoles;
		}finally{
			SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().getSCCReportUsersAndRoles()",
				System.currentTimeMillis() - startt);
		}
	}

	/**
	 * Fetches the current SCC user via the Restful service.
	 * @param theToken the token sent with the request
	 * @param theUserid the user id sent with the request
	 * @param password the password sent with the request
	 * @return the current SCC user
	 */
	public SCCUser getSCCUser(String theToken, String theUserid, String password)throws UnrecoverableException {
		// Asks the current-user URL with the given token, user ID and password, then parses the
		// body into an SCCUser. The debug line dereferences the parsed user, so a null parse
		// result raises an exception. That exception, like any other, is turned into an
		// UnrecoverableException, so a normal return always carries a user.
		long startt = System.currentTimeMillis();
		SCCAuthenticationProvider.metrics.addValue("Times SCCVisa().getSCCUser() invoked",1L);
		SCCUser user = null;
	
		CloseableHttpResponse response = null;
		try {		
			String url = SCCRestURLBuilder.getCurrentUserURL();
			logger.debug("SCC Visa getSCCUser method is sending request URL " + url + " for user " + theUserid);
			long startt1 = System.currentTimeMillis();
			response = sendRequest(theToken, theUserid, url, password);
			SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().getSCCUser() invoking sendRequest()",
				System.currentTimeMillis() - startt1);
			startt1 = System.currentTimeMillis();
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			try {
				user = SCCQueryUtil.getSCCUserFromRestResponse(is);
				logger.debug("SCC Visa method getSCCUser got user from url. User=" + user.getUserID());
			} finally {
				closeInputStream(is);
				SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().getSCCUser() invoking SCCQueryUtil.getSCCUserFromRestResponse()",
					System.currentTimeMillis() - startt1);
			}
	
		} catch (Exception e) {
			// The stack trace is printed to standard error in addition to being logged.
			e.printStackTrace();
			logger.error("SCC Visa getSCCUser method: get current SCC user failed", e);
			throw new UnrecoverableException("Error occurred when getting scc user via restful service", e.getMessage());
		} finally {
			// The response is closed on success and on failure, and the total time is recorded in
			// both cases.
			closeResponse(response);
			SCCAuthenticationProvider.metrics.addValue("Milliseconds in SCCVisa().getSCCUser()",System.currentTimeMillis() - startt);
		}
	
		return user;
	}

	/**
	 * Ignores a null response from a failed request. It logs and swallows close errors so that
	 * cleanup in a finally block does not replace the exception being thrown.
	 */
	private void closeResponse(CloseableHttpResponse response) {
		if (response != null) {
			try {
				response.close();
			} catch (IOException e) {
				logger.error("Cannot close response.", e);
			}
		}
	}

	/**
	 * Ignores a null stream. Like closeResponse, it logs close failures instead of throwing them.
	 */
	private void closeInputStream(InputStream content) {
		if (content != null) {
			try {
				content.close();
			} catch (IOException e) {
				logger.error("Cannot close input stream.", e);
			}
		}
	}

	/**
	 * Adds only a debug log line and then defers to the base visa's teardown.
	 */
	@Override
	public void destroy()throws UnrecoverableException {
		logger.debug("SCCVisa destroy method");
		super.destroy();
	}

	/**
	 * Rebuilds a credential from the five values stored by init, under the keys userid, token,
	 * password, CONFIG_DIR and iccmethod. The password goes in as stored, and any value init never
	 * set goes in as null.
	 */
	@Override
	public ICredential generateCredential(IBiBusHeader theAuthRequest) 
			throws UserRecoverableException, SystemRecoverableException, UnrecoverableException
	{
		String pwString = "Non-null password";
		if( password == null){
			pwString = "Null password";
		}
		logger.debug("SCCVisa.generateCredential called for userid: " + this.username + " ,token: "+ (this.token == null ? "null" : "****")+ " ,config dir: "+this.configDir + " ,method: "+iccmethod + " and "+ pwString);
		Credential credentials = new Credential();
		credentials.addCredentialValue("userid", username);
		credentials.addCredentialValue("token", token);
		credentials.addCredentialValue("password", password);
		credentials.addCredentialValue("CONFIG_DIR", configDir);
		credentials.addCredentialValue("iccmethod", iccmethod);
		return credentials;
	}

	/**
	 * Carries the same five keys and values as generateCredential; only the credential class
	 * differs.
	 */
	@Override
	public ITrustedCredential generateTrustedCredential(IBiBusHeader theAuthRequest)
			throws UserRecoverableException, SystemRecoverableException, UnrecoverableException 
	{
		String pwString = "Non-null password";
		if( password == null){
			pwString = "Null password";
		}
		logger.debug("SCCVisa.generateTrustedCredential called for userid: " + this.username + " ,token: "+ (this.token == null ? "null" : "****")+ " ,config dir: "+this.configDir + " ,method: "+iccmethod + " and "+pwString);
		TrustedCredential tc = new TrustedCredential();
		tc.addCredentialValue("userid", username);
		tc.addCredentialValue("token", token);
		tc.addCredentialValue("password", password);
		tc.addCredentialValue("CONFIG_DIR", configDir);
		tc.addCredentialValue("iccmethod", iccmethod);
		return tc;
	}

	/**
	 * These package-level getters return the values stored by init, or null before init has run.
	 */
	String getUsername()
	{
		return username;
	}

	String getPassword(){
		return password;
	}

	String getToken()
	{
		return token;
	}

	String getConfigDir()
	{
		return configDir;
	}

	String getICCMethod()
	{
		return iccmethod;
	}
}
