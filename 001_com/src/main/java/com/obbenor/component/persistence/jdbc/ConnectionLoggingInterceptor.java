/*
 * Wraps a Connection in a dynamic proxy that debug-logs every call and forwards it to the wrapped
 * connection. Statements it creates are wrapped again by the statement logging interceptors, so
 * their calls are logged too.
 */
package com.obbenor.component.persistence.jdbc;

import com.obbenor.component.common.logging.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

public class ConnectionLoggingInterceptor extends AbstractLoggingInterceptor {
	
	private static final Logger logger = Logger.Factory.getLogger( "ConnectionLoggingInterceptor" );
	Connection connection;
	
	public ConnectionLoggingInterceptor(Connection connection) {
		this.connection = connection;
	}
	
	Connection createInterceptor() {
		// The proxy implements only Connection and is defined through the loader of that
		// interface.
		Class[] connectionClass = new Class[] { Connection.class };
		ClassLoader loader = connectionClass[0].getClassLoader();
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke( Object proxy, Method method, Object[] args ) throws Exception {
				log( logger, method, args );
				if ( method.getName().equals( "equals" ) ) {
					// Equality is proxy identity instead of being passed to the wrapped
					// connection.
					return proxy == args[0] ? Boolean.TRUE : Boolean.FALSE;
				} else if ( method.getName().startsWith( "createStatement" ) ) {
					Statement stmt = (Statement)invokeMethod( method, connection, args, logger );
					return ( new StatementLoggingInterceptor( stmt ) ).createInterceptor();
				} else if ( method.getName().startsWith( "prepareStatement" ) ) {
					PreparedStatement stmt = (PreparedStatement)invokeMethod( method, connection, args, logger );
					return ( new PreparedStatementLoggingInterceptor( stmt, args ) ).createInterceptor();
				} else { 
					return invokeMethod( method, connection, args, logger );
				}
			}
		};
		return (Connection)Proxy.newProxyInstance( loader, connectionClass, handler );
	}

}
