package com.obbenor.CAMAAA.db;

import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.obbenor.CAMAAA.Account;
import com.obbenor.CAMAAA.Role;
import com.obbenor.CAMAAA.SCCUser;
import com.obbenor.CAMAAA.UiClass;

import java.util.ArrayList;

/**
 * Provides an interface that specifies how the database locates the objects it holds.
 * 
 * @see UiClass
 *
 */

public interface IUserDatabase {
	
	/**
	 * Returns whatever object is stored under the key, or null.
	 */
	public UiClass getDatabaseObject(String key);
	
	/**
	 * May create and cache the account on first lookup, not only read it.
	 */
	public Account getCognosAcctFromSCCUser (SCCUser user) throws UnrecoverableException;	
	
	public ArrayList<Account> getUsers();	
	
	public Role getRole(String searchPath);
	public ArrayList<Role> getRoles();
	
	public Account getUser(String userName);
	/**
	 * Returns null unless the user was cached earlier. It never creates one.
	 */
	public SCCUser getExistingSCCUser (String userName);


}
