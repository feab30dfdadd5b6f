/*
 * Answers whether a message id is registered for a server type by counting matching
 * CC_SERVER_MESSAGE rows. messageExists builds a database command with
 * retrieveServerMessageCountDbOper and passes it to the inherited executeQuery, which runs the
 * command's own executeQuery on a connection and hands back the count.
 */
package com.obbenor.scc.agent.services.jdbc.dao.serverMessage;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC implementation of the ServerMessage Data Access Object.
 */
public class ServerMessageJdbcDAO extends RecoverableDAO implements ServerMessageDAO {

    // Local Data *********************************************************    
    private static final Logger logger = Logger.Factory.getLogger(ServerMessageJdbcDAO.class);
    private static final Logger queryLogger = Logger.Factory.getLogger("SqlQueryLog");

	private static final String SERVER_MESSAGE_ID_COUNT
			= "SELECT COUNT(*) FROM CC_SERVER_MESSAGE "
			 + " WHERE SERVER_TYPE = ? AND MSG_ID = ?";
    
    public ServerMessageJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    public boolean messageExists(int serverType, String messageId) {

		// A null id or a negative server type returns true at once, so no query runs and callers
		// treat the message as present.
		if (messageId == null)
		{
			return true;
		}
		else if (serverType < 0)
		{
			return true;
		}

		boolean messageIdExists = false;      	
    	try
    	{
	    	JdbcDbOperation dbOperation = retrieveServerMessageCountDbOper(serverType, messageId);
	    	// The command returns a primitive long, autoboxed to Long, which this cast unwraps; a
	    	// count of 0 means no matching row.
	    	long result = ((Long)executeQuery(dbOperation)).longValue();
	      	if (result > 0)
	      	{
		        messageIdExists = true;
		      }
			else
		  	{
		        messageIdExists = false;
		  	}
    	}
      	catch (Exception sqle)
    	{
	    	// Any failure, the cast included, is logged only as a warning, and the method then
	    	// returns false instead of throwing.
	    	logger.warn("Error while finding server message id existence",sqle);
    	}

      	return messageIdExists;
    }
    
    JdbcDbOperation retrieveServerMessageCountDbOper(final int serverType, final String messageId){
    	List parms = new ArrayList();
		parms.add(new Integer(serverType));
		parms.add(messageId);
    	return new AbstractDatabaseCommand(SERVER_MESSAGE_ID_COUNT,parms){

			public Object executeQuery(Connection connection)
					throws Exception {
				long result = 0;
				ResultSet rs = null;
				PreparedStatement pstmt = null;
				try{
					pstmt = prepareStatement(connection);
					rs = pstmt.executeQuery();
		        	// COUNT(*) yields a single row, so the loop reads it once; if no row comes
		        	// back, result stays 0.
		        	while( (rs != null) && rs.next())
		        	{
		        		result = rs.getLong(1);
		        	}
				}
				finally{
					// Only the SQL text is logged, without the bound server type and message id.
					if (queryLogger.isDebug()) 
						queryLogger.debug(SERVER_MESSAGE_ID_COUNT);
					close( rs );
					close( pstmt );
				}
					
				return result;
					
			}

			@Override
			public String getExecuteQuerySql() {
			
				return SERVER_MESSAGE_ID_COUNT;
			}
    	};
    }
}
