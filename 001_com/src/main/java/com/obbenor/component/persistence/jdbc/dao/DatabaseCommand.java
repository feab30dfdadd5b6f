package com.obbenor.component.persistence.jdbc.dao;

import com.obbenor.component.persistence.PersistenceException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 
 * This interface defines operations that are used to perform custom operations
 * on the data store, such as retrieving the current date and time or executing
 * some stored procedure.
 * 
 */
public interface DatabaseCommand {

	/**
	 * Executes the command on the given connection.
	 * @param con connection the command is executed on
	 * @throws SQLException Exception should be thrown if any SQL errors are encountered,
	 * and should not be handled by the command
	 * @return the result of the command
	 */	
	public Object execute(Connection con) throws PersistenceException, SQLException;

}
