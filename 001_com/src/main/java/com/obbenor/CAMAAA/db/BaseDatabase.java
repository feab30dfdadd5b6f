package com.obbenor.CAMAAA.db;

import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.obbenor.CAMAAA.Account;
import com.obbenor.CAMAAA.Role;
import com.obbenor.CAMAAA.SCCQueryUtil;
import com.obbenor.CAMAAA.SCCUser;
import com.obbenor.CAMAAA.UiClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This implements an in-memory user database that caches accounts and roles
 * once they have been looked up or created.
 *
 */

public abstract class BaseDatabase implements IUserDatabase {
	// Account database
	protected Map<String, Account> accounts	= null;  
	// Role database
	protected Map<String, Role> roles	= null;  
	
	protected Map db	= null;  
	
	protected BaseDatabase() {
		accounts	= new HashMap< String, Account>();
		roles		= new HashMap< String, Role>();
		db			= new HashMap();
	}
		
	protected synchronized void addUser(String key, Account value) {
		accounts.put (key, value);
		put(key, value);  // Add to common database
	}
	
	protected synchronized void addRole(String key, Role value) {
		roles.put (key, value);
		put(key, value);  // Add to common database
	}

	private void put(Object key, Object value) {
		db.put(key, value);
	}
	
	
	
	/**
	 * Get the corresponding object from the database
	 * @param objectID
	 * a string like u:username
	 * return the user object
	 */
	public synchronized UiClass getDatabaseObject(final String objectID) {
		UiClass uic = (UiClass) db.get(objectID);
		
		return uic;
	}
	
	
	
	
	/**
	 * Get all the users cached in the database
	 */
	public synchronized ArrayList<Account> getUsers() {
		ArrayList<Account> retAL = new ArrayList<Account>();  
			
        Iterator <Map.Entry<String,Account>> i = accounts.entrySet().iterator();  // Getting an iterator
           
        while (i.hasNext()) {
           Map.Entry e = (Map.Entry)i.next();
           if (e != null) {
        	   Object value = e.getValue();
        	   retAL.add( (Account) value);
           }
        }
        return retAL;
	}	
	
	/**
	 * Gets a user from the cached user database if available
	 * If not, it is obtained for the SCCUser object and cached
	 */
	public synchronized Account getCognosAcctFromSCCUser(SCCUser sccUser) throws UnrecoverableException {
		String objectID = "u:" + sccUser.getUserID();
		Account account =   accounts.get( objectID );
		if (null==account) {
			account = SCCQueryUtil.getAccount(sccUser);
			addUser(objectID,account);
		}
        return account;
	}

	
	/**
	 * Get the user with this user name, creating it if not yet cached
	 * @param userName
	 */
	public synchronized Account getUser(final String userName) {
		String objectID = "u:" + userName;
		Account account =   accounts.get( objectID );
		if (null==account) {
			account = SCCQueryUtil.createAccount(userName);
			addUser(objectID,account);
		}
        return account;
	}
	
	
	/**
	 * Get the specific role identified by objectID
	 * @param objectID e.g "r:Native:roles:MAESTRO_GENERAL_USER"
	 */
	public synchronized Role getRole(final String objectID) {
		// Query database for objectID
		Role role =   roles.get( objectID );
		// If role has not previously been created, create and cache it
		if (null==role) {
			role = createRole(objectID);
			addRole(objectID, role);
		}
       	  			
		return  role;
	}	
	
	/*
	 * Creates a new role for this objectID
	 */
	private Role createRole(final String roleSearchPath) {
		Role role = new Role(roleSearchPath);
			       
		return  role;
	}	
	
	/**
	 * Get all the roles cached in the database
	 */
	public synchronized ArrayList<Role> getRoles(){
		ArrayList<Role> retAL = new ArrayList<Role>();

		Iterator <Map.Entry<String,Role>> i = roles.entrySet().iterator();  // Getting an iterator

		while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			if (e != null) {
				Object value = e.getValue();
				retAL.add( (Role) value);
			}
		}

		return  retAL;
	}	


}
