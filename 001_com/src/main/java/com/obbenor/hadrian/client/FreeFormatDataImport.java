/*
 * Loads a user input file through FreeFormatInputFileHandler into a Vector of LinkedHashMap rows
 * when initialize runs, then creates one directory user per row through the given LdapOperations
 * in processLdapOperations. initialize must come first, because it stores the Properties and fills
 * attrV, and the later methods read both. addToLdap joins each row's values with shared settings
 * from those Properties to build the attributes, the user DN and an optional group membership.
 * These settings are prefix, base DN, server type, overwrite and group. Only actionType 1 leads to
 * any LDAP call.
 */
package com.obbenor.hadrian.client;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.SEASLdapToolInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class FreeFormatDataImport implements SEASLdapToolInterface {

    private static Logger           log          = Logger.Factory.getLogger( FreeFormatDataImport.class );
    private String infile = null;
    private Vector attrV = null;
    private Properties gp ;
    /**
     * Selects what processLdapOperations does: 1 creates users from the rows, and any other value
     * makes it return false without LDAP calls.
     */
    public int actionType = 1;
	private static int USER_BITMASK = LdapConstants.UF_NORMAL_ACCOUNT;
    
	public void initialize(Properties gp) throws Exception {
		this.gp = gp;
		infile = gp.getProperty(LdapConstants.INPUT_LOCATION) ;
		File file = new File (infile);
		if (!file.exists()) {
			System.out.println("Loading EXTERNAL Import file : " + infile +
					" failed, please check file name and path");
			// Exit ends the whole JVM with status -1, so the caller gets no exception and nothing
			// after this runs.
			System.exit(-1); 
		}
		loadInputToObject();
	}


	public boolean processLdapOperations(com.obbenor.hadrian.api.LdapOperations loi)throws Exception {
		boolean rtn = false;
	    if (attrV.size() == 0 )
	        {
	           log.trace("No update entries, nothing updated ");
	           return false;
	        }
	    if (actionType == 1)
	    {
	    	log.trace( "Update operation - User Attributes " );
	    	Map map = null;
	    	// Rows go in file order. An exception from addToLdap leaves this loop and reaches the
	    	// caller, so later rows are not processed.
	    	for (Iterator iter1 = attrV.iterator(); iter1.hasNext();) {
	    		map = (LinkedHashMap)iter1.next();
	    		addToLdap(loi, map);
	    	}
	    	rtn = true;
	    }

		return rtn;
	}
	
	private void loadInputToObject(){
		 if (infile != null )
		  {
		   // load input file 
		   FreeFormatInputFileHandler inputhandler = new FreeFormatInputFileHandler();
		   attrV = inputhandler.handleInput(infile);
		  }
	}
	
	/**
	 * Removes CN, userAccountControl and loginCredentials from the row and writes what is left.
	 * With CN "jdoe" and USER_BASE_DN "ou=people" the target is "CN=jdoe,ou=people". When
	 * loginCredentials is yes or y, a child entry "cn=loginCredentials,CN=jdoe,ou=people" is
	 * created instead. Returns false for an empty or CN-less row and true otherwise, and a
	 * non-empty row ends up cleared.
	 */
	private boolean UpdateUserAttributes(com.obbenor.hadrian.api.LdapOperations loi, Map map){
		if ( map.isEmpty())
	    { 
	        return false;
	    }
		String userlist = null ;
	  	List <String> users = new ArrayList<String> (  );
		String userBaseDn = (String)gp.get(LdapConstants.USER_BASE_DN);
		String accountName = (String) map.remove(LdapConstants.CN);
		
		if (accountName == null ){
			map.clear();
			log.trace("CN is not defined, skip the entry ");
	    	return false;
		}

		userlist = LdapConstants.CN + "=" +accountName + "," + userBaseDn;
		users.add(userlist);
		
		String overwrite = (String)gp.get(LdapConstants.OVERWRITE);
		boolean ovw = false;
		

		String userCtrl = (String) map.remove(LdapConstants.USER_ACCOUNT_CONTROL);
		if ((userCtrl != null) &&
			((userCtrl.equalsIgnoreCase("yes"))|| 
			(userCtrl.equalsIgnoreCase("y"))))
		{
			// Only yes or y, in any case, puts the flag back, as the string "512". Any other value
			// stays removed, so no userAccountControl is written.
			map.put(LdapConstants.USER_ACCOUNT_CONTROL, Integer.toString(USER_BITMASK));
		} 

		if ((overwrite != null) && (overwrite.equalsIgnoreCase("true"))){
			ovw = true;
		} 
		
		String loginCreds = (String)map.remove("loginCredentials");
		
		if (( loginCreds != null) &&
			(( loginCreds.equalsIgnoreCase("yes")) ||
				( loginCreds.equalsIgnoreCase("y"))))
		{
			map.put(LdapConstants.OBJECT_CLASSES,
					gp.getProperty("LOGINCREDENTIALS_OBJECT_CLASSES","top,loginCredentials"));
			map.put("cn",gp.getProperty("LOGINCREDENTIALS_NAME","loginCredentials"));
			String userDN = "cn=" + gp.getProperty("LOGINCREDENTIALS_NAME","loginCredentials") +
						"," + userlist;
			loi.createLdapEntry(map, userDN, ovw);
		}
		else
			loi.addAttributeToUser(map, users, ovw);

		map.clear();
		return true;
	}


	/**
	 * Reads each row's CN key without removing it and skips rows that lack one. Every row map is
	 * cleared, so attrV holds only empty maps afterwards. All DNs go to one deleteUsers call.
	 */
	private boolean deleteUsersFromList(com.obbenor.hadrian.api.LdapOperations loi)
    { 
        if (attrV.isEmpty()) {
           return false;
        }
        System.out.println(" in deleteusersFromList");
    	List <String> users = new ArrayList<String> ();
    	Map map = null;

    	String userBaseDn = (String)gp.get(LdapConstants.USER_BASE_DN);
    	String userList = null;
    	for (Iterator iter1 = attrV.iterator(); iter1.hasNext();) {
    		map = (LinkedHashMap)iter1.next();
    		String user = (String) map.get(LdapConstants.CN);
    		if(user != null ){
    			userList = LdapConstants.CN + "=" +user + "," + userBaseDn;
    			users.add(userList);
    		}
    		map.clear();
    	}
    	loi.deleteUsers(users);
    	return true;
    }
	
	/**
	 * Reads the row keys cn (lower case), lastName, email and password, and builds a new attribute
	 * map rather than passing the row on. A row without cn is logged and skipped, with no
	 * exception.
	 */
	private void addToLdap (com.obbenor.hadrian.api.LdapOperations loi, Map user)throws Exception{
		Map map = new LinkedHashMap();

 		String accountName = (String)user.get("cn");
		String user_prefix =  (String)gp.get(LdapConstants.USER_PREFIX);
		if (accountName == null) {
			log.trace("cn is not defined, skip the entry ");
			return;
		}
		
    	List<String> members = new ArrayList<String> ();
    	String groupDN =  (String) gp.get( LdapConstants.GROUP_DN);
    	String addToGroup = (String) gp.get("ADD_TO_GROUP");
    	Map mMap = new LinkedHashMap();
        mMap.put( LdapConstants.MEMBER_ATTRIBUTE, gp.get( LdapConstants.MEMBER_ATTRIBUTE ) );


		//begins with user_prefix
		if (user_prefix != null && user_prefix.length() >0 ){
			// With USER_PREFIX "ext" and cn "jdoe" the account name becomes "ext_jdoe". That value
			// feeds CN, samAccountName, the sn fallback and the DN.
			accountName = (String)gp.get(LdapConstants.USER_PREFIX) + "_"+ accountName;
		}

		map.put(LdapConstants.OBJECT_CLASSES,gp.get( LdapConstants.OBJECT_CLASSES ));
		map.put(LdapConstants.CN, accountName);
        
		String ldapType = (String) gp.get(LdapConstants.LDAP_SERVER_TYPE);
		if ((ldapType !=null) && (ldapType.equalsIgnoreCase(LdapConstants.AD))) 
			
		{
			map.put("samAccountName",accountName);
			if (user.get("email") != null )
				map.put("userPrincipalName", user.get("email"));
		}
		if (user.get("lastName") != null)
			map.put("sn", user.get("lastName"));
		else
			map.put("sn", accountName);
		
		if (user.get("email") != null )
			map.put("mail", user.get("email"));

		String clearPassword = getClearPassword((String) user.get("password"));
        map.put("password",clearPassword);
        
    	// With USER_ATTRIBUTE "uid" and USER_BASE_DN "ou=people" this gives
    	// "uid=ext_jdoe,ou=people". An unset property appears as the text "null".
    	String userDN = gp.get( LdapConstants.USER_ATTRIBUTE ) + "=" + accountName + 
    		","  + gp.get( LdapConstants.USER_BASE_DN );
    	String overwrite = (String) gp.get(LdapConstants.OVERWRITE);

		boolean ovw = false;
		if ((overwrite != null) && (overwrite.equalsIgnoreCase("true"))){
			ovw = true;
		} 
		System.out.println(" adding user : userDN = " + userDN );
		loi.createUser( map, userDN, ovw );
		
		// ADD_TO_GROUP "true" adds the new DN to GROUP_DN, with the membership attribute named by
		// the MEMBER_ATTRIBUTE property and the same overwrite flag as createUser.
		if ( (addToGroup != null) && ( addToGroup.equalsIgnoreCase("true")))
		{
			members.clear();
			members.add(userDN);
             
            System.out.println( "..... Adding user : " + userDN + " to group : " + groupDN );
            loi.addUsersToGroup( mMap, groupDN, members, ovw );
		}
		
		destroyPassword(clearPassword);
	}

	/**
	 * Returns its argument unchanged, so the password reaches createUser as read from the row.
	 */
	private String getClearPassword(String hexPassword ) 
	{
		return hexPassword;
	}
	
	 private void destroyPassword(String clearPassword) 
	    {
		 if (clearPassword == null) return;
		 clearPassword = null;
	    }


}
