/*
 * Builds and serves the visa of one signed-in SCC user. init fetches the current user from the SCC
 * REST service through getSCCUser and sendRequest, turns it into an Account and hands that to the
 * parent Visa. It then keeps the user id, password, token, config directory and method for the
 * session, updates memberships and adds custom properties. generateCredential and
 * generateTrustedCredential later return those stored values, so init must run first or the
 * credentials carry nulls. loadSCCReportUsersAndRoles separately fetches every report user and
 * role and records them in the user database, and all requests share one HTTP context created with
 * the visa.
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
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

public class SCCVisa extends Visa {
	private final static Logger logger = Logger.getLogger(SCCAuthenticationProvider.class);

	/**
	 * Created once per visa and passed to every request from it, so any state the HTTP client
	 * keeps in the context, such as cookies, carries from one call to the next.
	 */
	private final HttpContext context;
	private String username;
	private String password;  // per-session password
	private String token;
	private String configDir;
	/**
	 * Taken from DatabaseFactory when the visa is built; loadSCCReportUsersAndRoles uses it to
	 * look up accounts and roles.
	 */
	private IUserDatabase userdb = DatabaseFactory.getUserDatabase();
	private String iccmethod ;

	public SCCVisa(){
		context = HttpClientContext.create();
	}

	public void init(String theTimezone, String theToken, String theUserid, String webUrlPrefix, String webJSessionID, String thePassword, String theConfigDir, String theICCMethod) throws UnrecoverableException {
        // The current user is fetched before any field is set. If the REST call fails, the
        // UnrecoverableException leaves this visa's fields unset and super.init is never reached.
        SCCUser sccUser = getSCCUser(theToken, theUserid, thePassword);
        Account user=SCCQueryUtil.getAccount(sccUser);
        // The log records only whether a password is present, and a set token is shown as "***",
        // so neither secret is written to the log.
        String pwString ="Non-null password";
        if(thePassword == null) pwString = "Null password";
		logger.debug("Current user account created: id="+user.getUserName()+" ,token= "+(theToken == null ? "null" : "***")+", pw= "+pwString+" ,Config dir= "+theConfigDir+" ,prefix= "+webUrlPrefix);
        super.init(user);
        password = thePassword;
        username=theUserid;
        token = theToken;
        configDir = theConfigDir;
        iccmethod = theICCMethod;

		// Runs after super.init and the field assignments, so the visa it receives already holds
		// the account and the session values.
		SCCQueryUtil.updateMembership(this, user, sccUser);

		// A missing timezone is stored as the marker "__no_timezone__" rather than null, so this
		// property is always a string.
		user.addCustomProperty("timezone", theTimezone==null?"__no_timezone__":theTimezone);
		// The installation's database type is upper-cased before it is stored; for example, "db2"
		// becomes "DB2".
		user.addCustomProperty("CCDBTYPE", InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE).toUpperCase());

		user.addCustomProperty("webUrlPrefix", webUrlPrefix);
		user.addCustomProperty("webJSessionID", webJSessionID);
	}

	/**
	 * <p>
	 * This method retrieves all SCC report users and roles via restful service and
	 * saves all those users and roles in Cognos User database;
	 * also updates the role memberships of each report user.
	 *
	 * @throws UnrecoverableException if there is failure when sending request or parsing returned data
	 * @param username
	 * @param password
	 */
    void loadSCCReportUsersAndRoles(String username, String password) throws UnrecoverableException{
		logger.debug("SCCVisa loadSCCReportUsersAndRoles method: load SCC report users and roles to cache");
		// The returned map omits a key when its list was empty, which is why both lookups below
		// are null-checked.
		Map<String, List> sccReportUsersAndRoles = getSCCReportUsersAndRoles(username, password);
        //save users to cache
		List<SCCUser> sccReportUsers = sccReportUsersAndRoles.get("users");
		if (sccReportUsers != null) {
	        for(SCCUser user: sccReportUsers){
				// The user database turns each report user into a Cognos account, which is then
				// given membership in the user's SCC role.
				Account cognosAccount = userdb.getCognosAcctFromSCCUser(user);
				SCCQueryUtil.updateMembership(cognosAccount, user.getRoleID());
	        }
		}
		//save roles to cache
		List<SCCRole> sccReportRoles = sccReportUsersAndRoles.get("roles");
		if (sccReportRoles != null) {
			for(SCCRole ccRole: sccReportRoles){
				// Roles are addressed by the search path "r:" plus the role id, so role1 becomes
				// r:role1. The role id is also added as the role's US English name.
				String roleSearchPath = "r:"+ccRole.getRoleID();
				Role role = userdb.getRole(roleSearchPath);
				role.addName(Locale.US, ccRole.getRoleID());
			}
		}
	}

	/**
	 * 
	 * This method sends a request to an SCC restful service
	 * @param token
	 * @param userid
	 * @param restful
	 * @param password
	 * @return the response, if its status is 200
	 * @throws IOException
	 * @throws HttpException if the response status is not 200
	 */
    public CloseableHttpResponse sendRequest(String token, String userid, String restful, String password) throws IOException, HttpException {
    	String pwString ="Non-null password";
        if(password == null) pwString = "Null password";
		logger.debug("SCCVisa sendRequest method: call SCC Restful service: "+restful + " with userid "+userid+ " ,token "+(token == null ? "null" : "***")+" and "+pwString);
		// Every call goes through the shared multithreaded client with this visa's context.
		// SCCQueryUtil builds the request itself, including how the token, user id and password
		// are sent.
		CloseableHttpResponse response =
				MultithreadedHttpClient.getClient().execute(SCCQueryUtil.createHttpRequest(token, userid, restful, password), context);
        int status = response.getStatusLine().getStatusCode();
		logger.debug("SCCVisa sendRequest received response: "+ status);
        // Any status other than 200, including other 2xx codes, is treated as an error, and the
        // response body text becomes the HttpException message. On success the response is
        // returned open, so the caller must close it, as getSCCUser and getSCCReportUsersAndRoles
        // do through closeResponse.
        if (status != 200) {
        	HttpEntity entity = response.getEntity();
			logger.debug("SCCVisa sendRequest had reason phrase : "+ response.getStatusLine().getReasonPhrase());
        	String responseText = SCCQueryUtil.getResponseText(entity);
            throw new HttpException(responseText);
        }
        return response;
    }

    /*
	 * This method is to get SCC report users from SCC restful service
	 *
	 * Sample JSON:
{
  "data": {
    "sccReportUsersAndRoles": {
      "users": [
        {
          "userid": "SCCReportUser2",
          "roleID": "role1"
        },
        {
          "userid": "admin",
          "roleID": "ADMIN"
        }
      ],
      "roles": [
        {
          "roleID": "role1",
          "desc": "role1"
        }
	  ]
    }
  }
}
	 */
    private Map<String,List> getSCCReportUsersAndRoles(String username, String password) throws UnrecoverableException {
        Map<String,List> usersAndRoles = new HashMap<String,List>();
    	List<SCCUser> reportUsers = null;
    	List<SCCRole> reportRoles = null;

    	CloseableHttpResponse response = null;
    	try {
            String url = SCCRestURLBuilder.getSCCReportUsersURL();
            // A null token is passed, so only the user name and password are supplied for this
            // request.
            response = sendRequest(null, username, url, password);
        	HttpEntity entity = response.getEntity();
        	InputStream contentStream = entity.getContent();
            // The content stream is closed in its own finally block, whether or not parsing
            // succeeds, before the outer finally closes the response.
            try
            {
                JSONObject jsonResult = JSONObject.parse(contentStream);
                // The body must contain a data object holding sccReportUsersAndRoles, as in the
                // sample above. If data is absent, data.get throws a NullPointerException, which
                // the catch below turns into an UnrecoverableException.
                JSONObject data = (JSONObject)jsonResult.get("data");
                JSONObject content = (JSONObject)data.get("sccReportUsersAndRoles");
                List<JSONObject> usersJson = SCCQueryUtil.getJSONArrayFromRestResponse(content, "users");
                reportUsers = SCCQueryUtil.getSCCReportUsersFromJSONArray(usersJson);
                List<JSONObject> rolesJson =  SCCQueryUtil.getJSONArrayFromRestResponse(content, "roles");
                reportRoles =  SCCQueryUtil.getSCCReportRolesFromJSONArray(rolesJson);
            } finally
            {
                closeInputStream(contentStream);
            }
        } catch (Exception e) {
			logger.error("SCC Visa getSCCReportUsersAndRoles method: getSCCReportUsersAndRoles failed", e);
			throw new UnrecoverableException("Error occurred when getting scc report users via restful service", e.getMessage());
		} finally {
    		    closeResponse(response);
		}
    	// Null or empty lists are left out of the map. For example, a reply with two users and no
    	// roles yields a map holding only "users".
    	if(reportUsers!=null && reportUsers.size()>0)
    		usersAndRoles.put("users", reportUsers);
    	if(reportRoles!=null && reportRoles.size()>0)
    		usersAndRoles.put("roles", reportRoles);
		logger.debug("SCC Visa getSCCReportUsersAndRoles method returning list of users and roles with "+usersAndRoles.size()+" items");
		return usersAndRoles;
	}

    public SCCUser getSCCUser(String theToken, String theUserid, String password) throws UnrecoverableException {
    	SCCUser user = null;
        CloseableHttpResponse response = null;
        try
        {
            String url = SCCRestURLBuilder.getCurrentUserURL();
            logger.debug("SCC Visa getSCCUser method is sending request URL "+url+" for user "+theUserid);
            response = sendRequest(theToken, theUserid, url, password);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            try {
                user = SCCQueryUtil.getSCCUserFromRestResponse(is);
        		logger.debug("SCC Visa method getSCCUser got user from url. User="+user.getUserID());
            } finally {
                closeInputStream(is);
            }
        } catch (Exception e) {
        	e.printStackTrace();
			logger.error("SCC Visa getSCCUser method: get current SCC user failed", e);
			throw new UnrecoverableException("Error occurred when getting scc user via restful service", e.getMessage());
		} finally {
            closeResponse(response);
        }
        return user;
    }

    /**
     * Close errors are logged and swallowed, so a failing close inside a finally block does not
     * replace an exception already being thrown.
     */
    private void closeResponse(CloseableHttpResponse response) {
        if (response != null) {
            try {
              response.close();
            } catch (IOException e) {
              logger.error("Cannot close response.",e);
            }
        }
    }

    private void closeInputStream(InputStream content) {
        if (content != null) {
            try {
              content.close();
            } catch (IOException e) {
              logger.error("Cannot close input stream.",e);
            }
        }
    }

	public void destroy() throws UnrecoverableException {
		logger.debug("SCCVisa destroy method");
		super.destroy();
	}

	/**
	 * Returns the session values stored by init under the keys userid, token, password, CONFIG_DIR
	 * and iccmethod; before init has run, all five are null.
	 */
	public ICredential generateCredential(IBiBusHeader theAuthRequest)
			throws UserRecoverableException, SystemRecoverableException, UnrecoverableException {
		String pwString ="Non-null password";
        if(password == null) pwString = "Null password";
		logger.debug("SCCVisa.generateCredential called for userid: "+username+" ,token: "+(token == null ? "null" : "***")+" ,config dir: "+configDir+" ,method: "+iccmethod+" and "+pwString);
		Credential credentials = new Credential();
		credentials.addCredentialValue("userid", username);
		credentials.addCredentialValue("token", token);
		credentials.addCredentialValue("password", password);
		credentials.addCredentialValue("CONFIG_DIR", configDir);
		credentials.addCredentialValue("iccmethod", iccmethod);
		return credentials;
	}

	/**
	 * Carries the same five values as generateCredential, wrapped in a TrustedCredential instead.
	 */
	public ITrustedCredential generateTrustedCredential(IBiBusHeader theAuthRequest)
			throws UserRecoverableException, SystemRecoverableException, UnrecoverableException {
		String pwString ="Non-null password";
        if(password == null) pwString = "Null password";
		logger.debug("SCCVisa.generateTrustedCredential called for userid: "+username+" ,token: "+(token == null ? "null" : "***")+" ,config dir: "+configDir+" ,method: "+iccmethod+" and "+pwString);
		TrustedCredential tc = new TrustedCredential();
		tc.addCredentialValue("userid", username);
		tc.addCredentialValue("token", token);
		tc.addCredentialValue("password", password);
		tc.addCredentialValue("CONFIG_DIR", configDir);
		tc.addCredentialValue("iccmethod", iccmethod);
		return tc;
	}

    /**
     * These package-private accessors return the values stored by init.
     */
    String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }

    String getToken() {
        return token;
    }

    String getConfigDir() {
        return configDir;
    }

    String getICCMethod() {
    	return iccmethod;
    }
}
