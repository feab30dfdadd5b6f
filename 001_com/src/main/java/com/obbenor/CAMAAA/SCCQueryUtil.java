package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.ISearchFilter;
import com.cognos.CAM_AAA.authentication.ISearchFilterConditionalExpression;
import com.cognos.CAM_AAA.authentication.ISearchFilterFunctionCall;
import com.cognos.CAM_AAA.authentication.ISearchFilterRelationExpression;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.CAMAAA.db.DatabaseFactory;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.security.UserAttributes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.axis.encoding.Base64;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Log output goes under the SCCAuthenticationProvider logger category, not one named after this
 * class.
 */
public class SCCQueryUtil {
	private static final Logger logger = Logger.getLogger(SCCAuthenticationProvider.class);

	/**
	 * Allowed operators for name comparisons. The operator is concatenated into the SQL text as
	 * is, so anything not in this list becomes " 1 = 0 ".
	 */
	private static final List<String> RELATION_OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=");

	public static void getAccountProperties(Account theAccount, String username) {
		theAccount.setUserName(username);
		// 1033 is 0x409 (4*256 + 9), so every account built here gets Locale.US for both product
		// and content locale.
		String locID = "1033";
		Locale locale = getLocale(locID);
		theAccount.setProductLocale(locale);
		theAccount.setContentLocale(locale);
		theAccount.addName(locale, username);
    }
	
    private static Locale getLocale(String theLocaleID) {
        if (theLocaleID != null) {
            // A non-numeric ID throws NumberFormatException here. A null ID or one not listed
            // falls through to Locale.ENGLISH.
            switch (new Integer(theLocaleID)) 
            {
                case 0x404: 
                    return Locale.TRADITIONAL_CHINESE;

                case 0x804: 
                    return Locale.SIMPLIFIED_CHINESE;

                case 0x407: 
                    return Locale.GERMAN;

                case 0x809: 
                    return Locale.UK;

                case 0x409: 
                    return Locale.US;

                case 0x40c: 
                    return Locale.FRENCH;

                case 0x411: 
                    return Locale.JAPANESE;

                case 0x412: 
                    return Locale.KOREAN;
            }
        }
        return Locale.ENGLISH;
    }

    public static void updateMembership(SCCVisa theVisa, Account account, String roleName) {
    	String roleSearchPath = "r:" + roleName;
    	Role role = DatabaseFactory.getUserDatabase().getRole(roleSearchPath);
    	// The name is added under the content locale of the visa's own account, not the locale of
    	// the account passed in.
    	role.addName(theVisa.getAccount().getContentLocale(), roleName);
    	role.addMember(account.getObjectID(), account);
    	theVisa.addRole(role);
    }
    
    public static String escapeSpecialChars(String str) {
        StringBuffer escapedString = new StringBuffer(str);
        // Before each ' it inserts "!" plus a copy of that character, and before each % it inserts
        // "!". The index then moves past the inserted characters and the original so they are not
        // scanned again; rescanning would insert forever. Example: "a'b" becomes "a!''b".
        for (int i = 0; i < escapedString.length(); ) {
            char c = escapedString.charAt(i);
            switch (c) {
            case '\'':
                escapedString.insert(i, "!'");
                i += 3;
                break;
            case '%':
                escapedString.insert(i, "!");
                i += 2;
                break;
            default:
                i++;
            }
        }
       
        return escapedString.toString();
    }

	/**
	 * Builds a WHERE fragment from a filter tree. Type 1 is a relation, 2 a function call, 3 an
	 * and/or group. A null filter or an unknown type gives an empty string. Unsupported values
	 * give " 1 = 0 " (matches nothing). Unknown properties give " 1 = 1 " (no narrowing).
	 */
	public static String getSqlCondition(ISearchFilter theSearchFilter) {
		StringBuffer sqlCondition = new StringBuffer();

		if (theSearchFilter != null) 
		{
			switch (theSearchFilter.getSearchFilterType()) {
			// relation expression
			case 1:
				ISearchFilterRelationExpression item = (ISearchFilterRelationExpression) theSearchFilter;
				String propertyName = item.getPropertyName();
				String constraint = item.getConstraint();
				String operator = item.getOperator();

				// A null property name, constraint or operator throws NullPointerException in
				// these comparisons.
				if (propertyName.equals("@objectClass")) {
					if (constraint.equals("account")) {
						if (operator.equals("="))
							sqlCondition.append(" issqluser = 1 ");
						else if (operator.equals("!="))
							sqlCondition.append(" issqluser = 0 ");
						else
							sqlCondition.append(" 1 = 0 ");
					} else if (constraint.equals("role")) {
						if (operator.equals("="))
							sqlCondition.append(" ( issqlrole = 1 ) ");
						else if (operator.equals("!="))
							sqlCondition.append(" ( issqlrole = 0 ) ");
						else
							sqlCondition.append(" 1 = 0 ");
					}
					else
						sqlCondition.append(" 1 = 0 ");
				} 
				else if (propertyName.equals("@defaultName") || propertyName.equals("@userName") || propertyName.equals("@name")) 
				{
					// quotes in the constraint are doubled so it stays a single SQL literal
					if (RELATION_OPERATORS.contains(operator))
						sqlCondition.append(" name "+ operator + " '" + String.valueOf(constraint).replace("'", "''") + "'");
					else
						sqlCondition.append(" 1 = 0 ");
				}
				else
					sqlCondition.append(" 1 = 1 ");
				
				break;

			// function call
			case 2:
				ISearchFilterFunctionCall functionItem = (ISearchFilterFunctionCall) theSearchFilter;
				String functionName = functionItem.getFunctionName();

				if (functionName.equals("contains")) 
				{
					// At least two parameters are required: the property name, then the
					// constraint. Fewer throws ArrayIndexOutOfBoundsException.
					String[] parameter = functionItem.getParameters();
					propertyName = parameter[0];
					constraint = parameter[1];

					if (propertyName.compareTo("@objectClass") == 0) 
					{
						// This tests whether the constraint is a substring of "account", not the
						// reverse. So "count" or an empty constraint selects accounts, and
						// "account" is checked before "role".
						if ("account".indexOf(constraint) >= 0)
							sqlCondition.append(" issqluser = 1 ");
						else if ("role".indexOf(constraint) >= 0)
							sqlCondition.append(" ( issqlrole = 1 ) ");
						else
							sqlCondition.append(" 1 = 0 ");
					} 
					else if (propertyName.equals("@defaultName") || propertyName.equals("@userName") || propertyName.equals("@name")) 
					{
						sqlCondition.append(" name LIKE '%" + escapeSpecialChars(constraint) + "%' ESCAPE '!'");
					}
					else
						sqlCondition.append(" 1 = 1 ");
				} 
				else if (functionName.compareTo("starts-with") == 0) 
				{
					String[] parameter = functionItem.getParameters();
					propertyName = parameter[0];
					constraint = parameter[1];
					
					if (propertyName.compareTo("@objectClass") == 0) 
					{
						// "account" is tested first, so an empty constraint always selects
						// accounts.
						if ("account".startsWith(constraint))
							sqlCondition.append(" issqluser = 1 ");
						else if ("role".startsWith(constraint))
							sqlCondition.append(" ( issqlrole = 1 ) ");
						else
							sqlCondition.append(" 1 = 0 ");
					} 
					else if (propertyName.compareTo("@defaultName") == 0 || propertyName.compareTo("@userName") == 0 || propertyName.compareTo("@name") == 0) 
					{
						sqlCondition.append(" name LIKE '" + escapeSpecialChars(constraint) + "%' ESCAPE '!'");
					}
					else
						sqlCondition.append(" 1 = 1 ");
				} 
				else if (functionName.compareTo("ends-with") == 0) 
				{
					String[] parameter = functionItem.getParameters();
					propertyName = parameter[0];
					constraint = parameter[1];

					if (propertyName.compareTo("@objectClass") == 0) 
					{
						if ("account".endsWith(constraint))
							sqlCondition.append(" issqluser = 1 ");
						else if ("role".endsWith(constraint))
							sqlCondition.append(" ( issqlrole = 1 ) ");
						else
							sqlCondition.append(" 1 = 0 ");
					} 
					else if (propertyName.compareTo("@defaultName") == 0 || propertyName.compareTo("@userName") == 0 || propertyName.compareTo("@name") == 0) 
					{
						sqlCondition.append(" name LIKE '%" + escapeSpecialChars(constraint) + "' ESCAPE '!'");
					}
					else
						sqlCondition.append(" 1 = 1 ");
				}
				else
				{
					sqlCondition.append(" 1 = 1 ");
				}

				break;

			// conditional expression
			case 3: 
				ISearchFilterConditionalExpression conditionalItem = (ISearchFilterConditionalExpression) theSearchFilter;
				operator = conditionalItem.getOperator();
				ISearchFilter[] filters = conditionalItem.getFilters();
				String conjunction = "and".equalsIgnoreCase(operator) ? "AND" : ("or".equalsIgnoreCase(operator) ? "OR" : null);

				// An unknown conjunction makes the whole group match nothing. An empty group
				// appends nothing at all.
				if (filters.length > 0 && conjunction == null)
				{
					sqlCondition.append(" 1 = 0 ");
				}
				else if (filters.length > 0) 
				{
					// Each child is rendered recursively and the whole group is wrapped in
					// parentheses. This keeps AND/OR precedence across nesting levels.
					sqlCondition.append("( ");
					sqlCondition.append(getSqlCondition(filters[0]));
					for (int i = 1; i < filters.length; i++) {
						sqlCondition.append(' ').append(conjunction).append(' ');
						sqlCondition.append(getSqlCondition(filters[i]));
					}
					sqlCondition.append(" )");
				}
				break;
			}
		} 

		logger.debug("SCCQueryUtil getSqlCondition method returning condition: " + sqlCondition.toString());
		
		return sqlCondition.toString();
       
    } 


	public static Account createAccount(String userID) {
		if (userID != null) 
		{
	    	String userSearchPath = "u:" + userID;
			Account account = new Account(userSearchPath);
			getAccountProperties(account, userID);
			return account;
		}
		else 
		{
			return null;
		}
	}
	
	/*This function is responsible for creating a Cognos account from the
	  passed SCC user. 
	  
	  All Cognos accounts are prefixed with "u:" , for example "u:someUser" 
	  
	  Attributes from the SCC user are added to the Cognos account based
	  on the custom property table
	  
	  @param ccUser SCC user object used to create the Cognos account
	  @return Account created
	  @exception UnrecoverbleException*/
	
	public static Account getAccount(SCCUser ccUser) throws UnrecoverableException
	{
		String userID = ccUser.getUserID();
		logger.debug("SCCQueryUtil getAccount, creating Cognos account from SCC user "+ userID);
		
		String userSearchPath = "u:" + userID;
		Account account = new Account(userSearchPath);
		getAccountProperties(account, userID);
		// Boolean flags are stored as the strings "true" or "false".
		account.addCustomProperty("isServerRestricted", String.valueOf(ccUser.isRestricted()));
		
		String servers, serverClause, sqlServerClause;
		serverClause = "";
		sqlServerClause = "";
		if (ccUser.isRestricted())
		{
			StringBuilder sb = new StringBuilder();
			servers = ccUser.getServers();
			
			// A null server list throws here. A string made only of commas splits to an empty
			// array and takes the "1=0" branch. An empty string yields one empty element.
			String[] serversArr = servers.split(",");
			if (serversArr.length > 0)
			{
				String prefix = "([NAME] in (";
				String surfix = "))";
				sb.append("(");
				sb.append(prefix);
				
				// every 1000 servers the IN list is closed and a new one is started with OR
				for (int i = 0; i < serversArr.length - 1; i++)
				{
					if (i % 1000 == 999) {
						sb.append(serversArr[i]);
						sb.append(surfix);
						sb.append("OR"); 
						sb.append(prefix);
					} else {
						sb.append(serversArr[i]);
						sb.append(",");
					}
				}

				sb.append(serversArr[serversArr.length - 1]);
				sb.append(surfix);
				sb.append(")");
				
				serverClause = sb.toString();
				// [NAME] is a placeholder. The SQL variant replaces it with ED.NODE_ID, and
				// serverClause keeps it.
				sqlServerClause = serverClause.replace("[NAME]", "ED.NODE_ID");
			} else {
				serverClause = "1=0";
				sqlServerClause = "1=0";
			}
		} else {
			// Unrestricted users get servers "'**'" and both clauses set to "1=0".
			servers = "'**'";
			serverClause = "1=0";
			sqlServerClause = "1=0";
		}

		account.addCustomProperty("servers", servers);
		account.addCustomProperty("serverClause", serverClause);
		account.addCustomProperty("sqlServerClause", sqlServerClause);
		
		account.addCustomProperty("isDvgRestricted", String.valueOf(ccUser.isDvgRestricted()));
		String dvgs = ccUser.isDvgRestricted() ? ccUser.getDvgs() : "'**'";
		account.addCustomProperty("dvgs", dvgs);

		account.addCustomProperty("isAlertPermissionNone", String.valueOf(ccUser.isAlertPermissionNone()) );
		account.addCustomProperty("isProcessPermissionNone", String.valueOf(ccUser.isProcessPermissionNone()));
		account.addCustomProperty("CCenterWebHTTPPort", InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT));
		
		account.addCustomProperty("CCMaxActiveAlertThreshold", ccUser.getMaxActiveAlertThreshold());
		account.addCustomProperty("CCWorkspaceAdministrator",   String.valueOf(ccUser.isWorkspaceAdministrator()));
		account.addCustomProperty("CCWorkspaceIndividual",   String.valueOf(ccUser.isWorkspaceIndividual()));
		
		logger.debug("SCCQueryUtil getAccount, Cognos account created: " + ccUser.toString());
		return account;
	}
	
	/*This function is responsible for creating a Cognos role
	  from the passed SCC user and updating its membership in that 
	  role.
	  
	  SCC users are belongs to a role and can view only objects belonging to their role
	  
	  All Cognos roles are prefixed with "r:" , for example "r:Admin-Role" 
	 
	  @param sccVisa visa the role is added to
	  @param user cognos user account
	  @param ccUser SCC user whose role is used
	  @return void*/
	
	public static void updateMembership(SCCVisa sccVisa, Account user, SCCUser ccUser)
	{		
		String roleName = ccUser.getRoleID();
		String roleSearchPath = "r:" + roleName;

		Role role = DatabaseFactory.getUserDatabase().getRole(roleSearchPath);
		role.addName(user.getContentLocale(), roleName);
		
		role.addMember(user.getObjectID(), user);
		sccVisa.addRole(role);
	}
	
	
	/*This is an overloaded method for above method. This method is responsible for creating a Cognos role
	  from the passed roleName and updating its membership in that 
	  role.
	  
	  SCC users are belongs to a role and can view only objects belonging to their role
	  
	  All Cognos roles are prefixed with "r:" , for example "r:Admin-Role" 
	 
	  @param user cognos user account
	  @param roleName name of the role
	  @return void*/
	
	public static void updateMembership(Account user, String roleName)
	{
		// Unlike the other overloads, this one does not add the role to any visa.
		String roleSearchPath = "r:" + roleName;
		Role role = DatabaseFactory.getUserDatabase().getRole(roleSearchPath);
		role.addName(user.getContentLocale(), roleName);
		role.addMember(user.getObjectID(), user);
	}
	
	/*This function is responsible for creating a Http Get request from the passed parameters
	  and calling the server in that URI. Basically it invokes the RESTful service.
	  
	  The rest response is again converted to a JSON object and returned
	  
	  @param sessionId login session previously created by the caller
	  @param restful RESTful service URI, for e.g. "/sccwebclient/rest/user/current" to get the current SCC user
	  @return JSONObject JSON response of the RESTful call
	  @exception IOException, HttpException*/

    public static JSONObject sendRequest(String sessionId, String restful) throws IOException, HttpException {
        HttpUriRequest httpUri = new HttpGet(restful);
        
        /*Set cookie header to pass session id to the server*/
        httpUri.setHeader("Cookie", "JSESSIONID=" + sessionId);
        
        return sendRequest( httpUri);
    }
    
    /**
     * Send REST request with Http Authroization
     * @param token basic authorization token, may be null
     * @param userid user id sent in the AuthUser header
     * @param restful RESTful service URL
     * @return JSON response of the call
     * @throws IOException
     * @throws HttpException
     */
    public static JSONObject sendRequest( String token, String userid, String restful) throws IOException, HttpException {
        HttpUriRequest httpUri = createHttpRequest(token, userid, restful, null);
        
        return sendRequest( httpUri);
    }
    
    /**
     * Executes the request and parses the response body as JSON.
     * @param httpUri request to execute
     * @return JSON response of the call
     * @throws IOException
     * @throws HttpException if the status is not 200
     */
    public static JSONObject sendRequest( HttpUriRequest httpUri) throws IOException, HttpException {
    	CloseableHttpResponse response = null;
        HttpEntity entity = null;
        InputStream inputStream = null;
        
        JSONObject jsonResponse = null;
        try {
            // A non-200 status throws HttpException carrying the body text. The entity is then
            // still null, so only the response is closed in finally.
            response = MultithreadedHttpClient.getClient().execute(httpUri, HttpClientContext.create());
            
            int status = response.getStatusLine().getStatusCode();
            if (status != 200) {
                throw new org.apache.http.HttpException(getResponseText(response.getEntity()));
            }
            entity = response.getEntity();
            inputStream = entity.getContent();
            jsonResponse = JSONObject.parse(inputStream);
           
        } finally {
            if (inputStream != null)
                inputStream.close();
            if (entity != null) {
                EntityUtils.consume(entity);
            }
            if (response != null) {
                try {
					response.close();
				} catch (IOException e) {
                    logger.error("Cannot close the response. " + e);
				}
            }
        }
       
		return jsonResponse;
    }
    
	public static HttpUriRequest createHttpRequest(String token, String userid, String restful, String password) {
		HttpUriRequest httpUri = new HttpGet(restful);
		
		if ( null != token ) {
			// The token is sent verbatim after "Basic ", so it must already be encoded.
			httpUri.setHeader("Authorization", "Basic " +token);
		}
		
		/*Set user header to pass user id to the server*/
		httpUri.setHeader("AuthUser", userid);
		// A null or whitespace-only password sends no AuthPass header. Otherwise it is encoded as
		// ISO-8859-1 bytes and then Base64.
		if ( null != password && password.trim().length() > 0 ) {
			String encoding = Base64.encode(EncodingUtil.getBytes(password, "ISO-8859-1"));
			httpUri.setHeader("AuthPass", encoding);
		}
		return httpUri;
	}
	
    public static String getResponseText(HttpEntity entity) throws IOException {
        InputStream is = entity.getContent();
        String result;

        StringBuilder res = new StringBuilder();
        // Uses the platform default charset. Lines are joined with no separator, so line breaks
        // are lost.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        try {
            String line;
            while ((line = reader.readLine()) != null)
                res.append(line);
        } finally {
            try {
                reader.close();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        result = res.toString();

        return result;
    }
	
	/*This function is responsible for converting the JSON response of the
	  getCurrentUser RESTful service and returning an SCC user.
	  
	  Basically the REST response, an JSON object is encapsulated in an
	  SCC user
	  
	  @param is body of the SCC rest response
	  @return SCCUser SCC user
	  @exception IOException*/
	
	public static SCCUser getSCCUserFromRestResponse(InputStream is) throws IOException
	{
		// The body must contain data.currentSCCUser. If either level is missing, a
		// NullPointerException is thrown.
		JSONObject jsonResult = JSONObject.parse(is);
		JSONObject data = (JSONObject)jsonResult.get("data");
		JSONObject jsonUser = (JSONObject)data.get("currentSCCUser");
		
		
		SCCUser user = getSCCUserFromJSON(jsonUser);
		logger.debug("SCCQueryUtil getSCCUserFromRestResponse returning user "+ user.getUserID());
		return user;
	}

	private static SCCUser getSCCUserFromJSON(JSONObject jsonUser) {
		SCCUser user = new SCCUser();
		String userID = (String)jsonUser.get(UserAttributes.R_USER_ID);
		user.setUserID(userID);
		
		if ( jsonUser.get(UserAttributes.R_ALERT_THRESHOLD) != null )
		{
			// The threshold is kept as its string form whatever JSON type it arrives as. If it is
			// absent, the SCCUser default remains.
			String maxActiveAlertThreshold = String.valueOf(jsonUser.get(UserAttributes.R_ALERT_THRESHOLD));
			user.setMaxActiveAlertThreshold(maxActiveAlertThreshold);
		}
		
		
		JSONObject jsonRole = (JSONObject)jsonUser.get("role");

		String roleID = (String)jsonRole.get(UserAttributes.R_ROLE_ID);
		Boolean isRestricted = (Boolean)jsonRole.get("isRestricted");
		Boolean isDvgRestricted = (Boolean)jsonRole.get("isDvgRestricted");
		String dvgs = (String)jsonRole.get("dvgs");
		String servers = (String)jsonRole.get("servers");
		Boolean isProcessPermissionNone = (Boolean)jsonRole.get("isProcessPermissionNone");
		Boolean isAlertPermissionNone = (Boolean)jsonRole.get("isAlertPermissionNone");

		user.setRoleID(roleID);
		user.setDvgRestricted(isDvgRestricted);
		user.setRestricted(isRestricted);
		user.setDvgs(dvgs);
		// A missing server list becomes "''". This means getAccount always has a string to split.
		user.setServers(servers==null?"''":servers);
		
		user.setIsProcessPermissionNone(isProcessPermissionNone);
		user.setIsAlertPermissionNone(isAlertPermissionNone);
		
		// The workspace flags are only set when present, so absent keys keep the SCCUser defaults.
		if ( jsonRole.get("isWorkspaceAdministrator") != null )
		{
			user.setWorkspaceAdministrator((Boolean)jsonRole.get("isWorkspaceAdministrator"));
		}
		
		if ( jsonRole.get("isWorkspaceIndividual") != null) 
		{
			user.setWorkspaceIndividual((Boolean)jsonRole.get("isWorkspaceIndividual"));
		}
		return user;
	}
	
	/*This function is responsible for converting the list of JSON objects into 
	  list of corresponding SCC user objects
	  
	  @param userList user to be converted
	  @return SCCUser SCC user object list
	  @exception none*/
	
	public static List<SCCUser> getSCCReportUsersFromJSONArray(List<JSONObject> userList)
	{
		List<SCCUser> reportUsers = new ArrayList<SCCUser>();
		
		if (userList != null)
		{
			for (int i = 0; i < userList.size(); i++) 
			{
				SCCUser sccUser = getSCCUserFromJSON(userList.get(i));
				reportUsers.add(sccUser);
			}
		}
		return reportUsers;
	}
	
	public static List<JSONObject> getJSONArrayFromRestResponse(JSONObject content, String key)
	{
		
		List<JSONObject> jsonArray = new ArrayList<JSONObject>();
		// A missing key gives an empty list. Each element must be a JSON object, or the cast
		// throws ClassCastException.
		JSONArray sccObjectList = (JSONArray)content.get(key);
		if ( sccObjectList != null )
		{
			for (int i=0; i<sccObjectList.size(); i++)
			{
				JSONObject json = (JSONObject)sccObjectList.get(i);
				jsonArray.add(json);
			}
		}
		
		return jsonArray;
		
	}

	public static List<SCCRole> getSCCReportRolesFromJSONArray(List<JSONObject> roleList)
	{
		List<SCCRole> reportRoles = new ArrayList<SCCRole>();
		
		if (roleList != null)
		{
			for (int i = 0; i < roleList.size(); i++) 
			{
				SCCRole sccRole = getSCCRoleFromJSON(roleList.get(i));
				reportRoles.add(sccRole);
			}
		}
		return reportRoles;
	}
	private static SCCRole getSCCRoleFromJSON(JSONObject jsonObject) {
		SCCRole role = new SCCRole();

		String roleID = (String)jsonObject.get(UserAttributes.R_ROLE_ID);
		// SCCRole takes primitive booleans. If isRestricted or isDvgRestricted is missing,
		// unboxing null throws NullPointerException.
		Boolean isRestricted = (Boolean)jsonObject.get("isRestricted");
		Boolean isDvgRestricted = (Boolean)jsonObject.get("isDvgRestricted");
		String dvgs = (String)jsonObject.get("dvgs");
		String servers = (String)jsonObject.get("servers");

		role.setRoleID(roleID);
		role.setDvgRestricted(isDvgRestricted);
		role.setRestricted(isRestricted);
		role.setDvgs(dvgs);
		// Unlike users, a missing server list stays null for roles.
		role.setServers(servers);
		
		return role;
	}

}
