package com.cybetra.ceuadmin.servlet;

import javax.servlet.http.HttpServlet;

public class AdminLogger {

	public static HttpServlet adminServlet = null;
	public static int loggingLevel = 0 ;

	/**
	 * Sets the servlet used for logging. The logging level is raised
	 * to 1 only when lvl is 1; a null servlet leaves the current one.
	 * @param obj servlet whose context receives log messages
	 * @param lvl requested logging level
	 */
	public static void setAdminLogger( HttpServlet obj, int lvl ) {
		if ( lvl == 1 ) AdminLogger.loggingLevel = 1;
		if ( obj != null ) AdminLogger.adminServlet = obj;
	}

	/**
	 * Logs message to the servlet context if severity is between 0
	 * and the current logging level.
	 * @param message text to log
	 * @param severity level of the message
	 */
	public static void log( String message, int severity ) {
		if ( severity > AdminLogger.loggingLevel || severity < 0 ) return;
		AdminLogger.adminServlet.getServletContext().log( message );
	}

	public static void trace( String message ) {
		if ( AdminServlet.trace ) System.out.println( message );
	}
	
}
