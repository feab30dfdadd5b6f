/*
 * Abstract in-memory user store that keeps accounts, roles and user objects in three typed maps
 * and mirrors every insert into the untyped map db, so getDatabaseObject can find any kind by its
 * id. Account and role lookups create and cache a missing entry on first request. Accounts are
 * keyed by "u:" plus a user id or name, user objects by "s:" plus the user id, and roles by their
 * raw search path. Nothing is ever removed.
 */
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

public abstract class BaseDatabase implements IUserDatabase {
	
	protected Map<String,Account> accounts = null;
	protected Map<String,Role> roles = null;
	protected Map<String,SCCUser> sccusers = null;
	
	protected Map db = null;
	
	protected BaseDatabase(){
		accounts = new HashMap<String,Account> ();
		roles  = new HashMap<String,Role> ();
		db  = new HashMap();
		sccusers = new HashMap<String,SCCUser> ();
	}
	
	/**
	 * Each add writes the typed map and db together, which keeps db holding every object the typed
	 * maps hold.
	 */
	protected void addUser(String key, Account value) {
		accounts.put(key, value);
		put(key,(Object)value);
	}
	
	protected void addSCCUser(String key, SCCUser value) {
		sccusers.put(key, value);
		put(key,(Object)value);
	}

	protected void addRole(String key, Role value) {
		roles.put(key, value);
		put(key,(Object)value);
	}
	
	private void put(Object key,Object value){
		db.put(key,(Object)value);
	}


public UiClass getDatabaseObject(String objectID) {
	// Returns null for an unknown id; throws ClassCastException if the stored object is not a
	// UiClass.
	UiClass uic  = (UiClass)db.get(objectID);
	return uic;
}


/**
 * Returns a List of all the cognos users in the system
 * @return retAL
 */

public ArrayList<Account> getUsers() {
	ArrayList<Account> retAL = new ArrayList<Account>();
	
	// Order follows HashMap iteration, not insertion order.
	Iterator<Map.Entry<String,Account>> i = accounts.entrySet().iterator();
	while (i.hasNext()) {
		Map.Entry<String,Account> e = i.next();
		if (e != null) {
			Object value = (Object) e.getValue();
			retAL.add((Account)value);			
		}
	}
	return retAL;
}

/* (non-Javadoc)
 * @see com.obbenor.CAMAAA.db.IUserDatabase#getCognosAcctFromSCCUser(com.obbenor.CAMAAA.SCCUser)
 */
public Account getCognosAcctFromSCCUser (SCCUser sccUser) throws UnrecoverableException {
	
	String objectID = "u:"+sccUser.getUserID ();
	String sccObjectID = "s:"+sccUser.getUserID ();
	// For user id 42 the keys are "u:42" and "s:42".
	Account account = (Account) accounts.get(objectID);
	
	// On a miss, both the fetched account and the passed user are cached, so a later
	// getExistingSCCUser with the same id finds the user.
	if (null == account) {
		account = SCCQueryUtil.getAccount (sccUser);	
		addUser(objectID,account);
		addSCCUser(sccObjectID,sccUser);		
		
	}
	return account;
}

public Account getUser(String userName) {
	
	String objectID = "u:"+userName;
	Account account = (Account) accounts.get(objectID);
	
	// A miss here builds an account from the name alone and stores no user object, so
	// getExistingSCCUser still returns null for that name.
	if (null == account) {
		account = SCCQueryUtil.createAccount (userName);	
		addUser(objectID,account);		
	}
	
	return account;
}


/**
 * Read only; returns null when nothing is cached under "s:" plus the name.
 */
public SCCUser getExistingSCCUser (String userName) {
	String objectID = "s:"+userName;
	SCCUser sccuser = (SCCUser) sccusers.get (objectID);
	return sccuser;
}



public Role getRole(String objectID) {
	Role role = (Role) roles.get(objectID);
	// Roles use the search path unprefixed as key, in both roles and db.
	if (null == role) {
		role = createRole (objectID);		
		addRole(objectID,role);		
	}
	return role;
}


private Role createRole(String roleSearchPath) {
	Role role = new Role(roleSearchPath);
	return role;
}



/**
 * Returns a List of all the cognos roles in the system
 * @return retAL
 */

public ArrayList<Role> getRoles() {
	ArrayList<Role> retAL = new ArrayList<Role>();
	
	Iterator<Map.Entry<String,Role>> i = roles.entrySet().iterator();
	while (i.hasNext()) {
		Map.Entry<String,Role> e = i.next();
		if (e != null) {
			Object value = (Object) e.getValue();
			retAL.add((Role) value);			
		}
	}
	
	return retAL;
}
	
}
