package com.obbenor.CAMAAA.db;

/**
 * Singleton access to the user database
 *
 */


public class DatabaseFactory extends BaseDatabase {
	/*
	 * The actual user database
	 */
	 private static final DatabaseFactory userdb = new  DatabaseFactory ();

	/**
	 * Static routine for access to user database 
	 * @return user database
	 */
	public static DatabaseFactory getUserDatabase() {
		return userdb;
	}
	
	/*
	 * Private constructor to block external constructor calls
	 */
	private DatabaseFactory() {
		super();
	}
	
}
