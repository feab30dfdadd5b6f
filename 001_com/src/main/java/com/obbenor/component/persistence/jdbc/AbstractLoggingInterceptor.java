/*
 * Helpers for the reflective logging proxies: debug logging of each call with its stack, and
 * invoking a target method so that SQLExceptions surface through reflection.
 */
package com.obbenor.component.persistence.jdbc;

import com.obbenor.component.common.logging.Logger;

import java.lang.reflect.Method;
import java.sql.SQLException;

public abstract class AbstractLoggingInterceptor {

	void log( Logger logger, Method method, Object[] args ) {
		if ( logger.isDebug() ) {
			// The new Throwable is logged only for its stack trace, which shows where the call
			// came from.
			Throwable t = new Throwable();
			logger.debug( getMethodString( method, args ) );
			logger.debug( t );
		}
	}

	Object invokeMethod( Method method, Object target, Object[] args,
			Logger logger ) throws Exception {
		Object result = null;
		try { // unwrap SQLExceptions thrown through reflection
			result = method.invoke( target, args );
		} catch ( Exception e ) {
			Exception ex = e;
			if ( ex instanceof SQLException ) {
				if ( logger.isDebug() )
					logger.debug( ex );
			} else if ( ex.getCause() instanceof SQLException ) {
				// Method.invoke wraps target exceptions; an SQLException cause is rethrown by
				// itself, anything else as caught.
				ex = (SQLException)ex.getCause();
				if ( logger.isDebug() )
					logger.debug( ex );
			}
			throw ex;
		}
		return result;
	}

	/**
	 * Appends each argument by String.valueOf: setInt with 1 and 5 gives setInt(1, 5), and null
	 * args give close().
	 */
	private String getMethodString( Method method, Object[] args ) {
		StringBuffer sbuf = new StringBuffer( method.getName() );
		int len = 0;
		if ( args != null ) {
			len = args.length;
		}
		sbuf.append( "(" );
		for ( int i = 0; i < len; i++ ) {
			sbuf.append( args[i] );
			if ( i != len - 1 ) {
				sbuf.append( ", " );
			}
		}
		sbuf.append( ")" );
		return sbuf.toString();
	}
}
