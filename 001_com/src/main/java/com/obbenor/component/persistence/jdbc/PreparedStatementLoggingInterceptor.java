package com.obbenor.component.persistence.jdbc;

import com.obbenor.component.common.logging.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 *  Interceptor to log PreparedStatement calls
 */
public class PreparedStatementLoggingInterceptor extends AbstractLoggingInterceptor {
  private final static Logger logger = Logger.Factory.getLogger("PreparedStatementLoggingInterceptor");
  PreparedStatement statement;
  String sqlString;
  Object[] params;
  int numParams;
  /**
   * Set once at construction: enabling debug later does not activate an existing interceptor.
   */
  boolean active = false;
  
  public PreparedStatementLoggingInterceptor(PreparedStatement statement, Object[] args) {
    this.statement = statement;
    if (logger.isDebug()) {
      active = true;
	}
	if (active) {
	  // args[0] is the SQL given to prepare; without it numParams stays 0, so no set call is
	  // recorded.
	  if (args != null && args[0] != null) {
        sqlString = (String) args[0];
        numParams = getParamSize(sqlString); 
        // One slot longer so the index equals the JDBC parameter position; "a=? and b=?" gives 2
        // placeholders and 3 slots, slot 0 unused.
        params = new Object[numParams+1]; //make position 1 based
	  }
	}  
  }

/**
 * Create a PreparedStatement wrapper that logs calls to the PreparedStatement
 */
  Statement createInterceptor() {
    Class[] statementClass = new Class[] { PreparedStatement.class };
    ClassLoader loader = statementClass[0].getClassLoader();  //get the loader from one of the passed in classes
    InvocationHandler handler = new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
      	if (method.getName().equals("equals")) {
      		return (proxy == args[0] ? Boolean.TRUE : Boolean.FALSE);
      	}    	
        if (active) {
	 	  // Two- or three-argument setters take the parameter index first; positions beyond the
	 	  // placeholder count are not recorded.
	 	  if (method.getName().startsWith("set") && (args.length == 2 || args.length == 3)) {
		    int position = ((Integer) args[0]).intValue();
            if (position <= numParams) {
		      params[position] = method.getName().equals("setNull") ? null : args[1]; //this is being set on the prepared statement, remember the settings
            }
	      } else if (method.getName().startsWith("execute") && args == null) {
		    if (sqlString != null) {
              log(logger, method, sqlString, params);
		    }
	      } else {
	      	// Everything else, including execute calls carrying their own SQL, is logged with its
	      	// raw arguments.
	      	if (method.getName().equals("clearParameters")) {
	      	  params = new Object[numParams+1];
	      	}
	      	log(logger, method, args);
	      }
		}
        // The real statement is always called, whether or not logging is active.
        return invokeMethod(method, statement, args, logger);        
      }
    };
    return (PreparedStatement) Proxy.newProxyInstance(loader, statementClass, handler);  //create the proxy
  }

  /**
   * Get the sql statement replacing the parameter strings with the params in the parameters array
   * @param sql the sql with '?' placeholders
   * @param parameters the 1 based parameter values
   * @return the sql with the parameter values filled in
   */
  String getSqlWithParams(String sql, Object[] parameters) {
    StringBuffer sqlWithParams = new StringBuffer();
    // Returning delimiters makes each '?' its own token, replaced in order; a '?' inside a quoted
    // literal is counted too.
    StringTokenizer st = new StringTokenizer(sql, "?",true);  //returnTokens
    for (int i = 1; st.hasMoreTokens(); ) { // 1 based parameters
	  String token = st.nextToken();
      if (token.equals("?")) {
        // Strings are wrapped in single quotes without escaping, null prints as NULL, other values
        // use toString; e.g. params {-, 5, "x"} turn "a=? and b=?" into "a=5 and b='x'".
        Object replacement = parameters[i++];
        if (replacement == null) {
          replacement = "NULL";
        } else if (replacement instanceof String) {
          StringBuffer sb = new StringBuffer("'");
          sb.append(replacement);
          sb.append("'");
          replacement = sb.toString();
        }
        sqlWithParams.append(replacement);
      } else {
        sqlWithParams.append(token);
      }
    } 
    return sqlWithParams.toString();
  }

  /**
   * get the number of parameters expected in the sql statement
   * @param sql the sql with '?' placeholders
   * @return the number of '?' placeholders
   */
  int getParamSize(String sql) {
    // Uses the same tokenizing as getSqlWithParams, so the count matches the replacements made
    // there.
    StringTokenizer st = new StringTokenizer(sql, "?",true);
    int numQMarks = 0;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token.equals("?")) {
        numQMarks++;
	  }
	}
    return numQMarks;  
  }

  /**
   * Log the message
   * @param theLogger logger to use
   * @param method method being logged
   * @param sql sql being executed
   * @param parameters parameters given to the sql statement
   */
  void log(Logger theLogger, Method method, String sql, Object[] parameters) {
    if (theLogger.isDebug()) {
   	  theLogger.debug(method.getName() + "(" + getSqlWithParams(sql, parameters) + ")");
    }
  }
	
}
