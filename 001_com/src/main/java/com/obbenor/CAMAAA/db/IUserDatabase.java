package com.obbenor.CAMAAA.db;

import com.cognos.CAM_AAA.authentication.UnrecoverableException;
import com.obbenor.CAMAAA.Account;
import com.obbenor.CAMAAA.Role;
import com.obbenor.CAMAAA.SCCUser;
import com.obbenor.CAMAAA.UiClass;

import java.util.ArrayList;

/**
 * This defines the Interface to the User database 
 * The use of this layer is to decouple the access to the data
 * 
 *
 */
public interface IUserDatabase {

	/**
	 * Get the corresponding object from the database
	 * Given this objectID
	 * @return the appropriate object from the database
	 * @param objectID
	 */
	public UiClass getDatabaseObject(final String objectID);
	
	/**
	 * Get all the users in the database
	 * @return all the users in the database
	 */
	public ArrayList<Account> getUsers();
	
	/**
	 * Gets the account for the SCCUser object from the database,
	 * obtaining it if not yet available
	 */
	public Account getCognosAcctFromSCCUser(SCCUser sccUser) throws UnrecoverableException;

	
	/**
	 * Get the user with this user name
	 * @return the one user with this user name
	 * @param userName
	 * 
	 */
	public Account getUser(final String userName) ;
	
	/**
	 * Get the specific role identified by objectID
	 * @return the one role identified by objectID
	 * @param objectID e.g "r:System:roles:SystemAdministrators"
	 */
	public Role getRole(final String objectID);
	
	/**
	 * Get all the roles in the database
	 * @return all the roles in the database
	 */
	public ArrayList<Role> getRoles();
	

	
}
