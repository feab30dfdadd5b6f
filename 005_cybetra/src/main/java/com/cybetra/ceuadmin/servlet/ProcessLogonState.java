/*
 * Handles a submission from the logon page. doIt gets or creates the session, reads the
 * "operation" parameter and returns the page held in the page field, which it sets to "index.jsp".
 */
package com.cybetra.ceuadmin.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 *  Process the button clicked on the logon page 
 */

public class ProcessLogonState extends CommonState {
	
	
	String page = "index.jsp";

	String operation;
	String logMsg;

	// *****************************************************************************
    public String doIt(HttpServletRequest request, HttpServletResponse response) {

            try {
                    // page and logMsg are set again on every call, so the returned page does not
                    // depend on an earlier request.
                    page = "index.jsp";
                    logMsg = "ProcessLogonState";
                    session = request.getSession(true);
                    // operation is kept only to pass as the second argument to setErrorResponse
                    // when no page is set.
                    operation = request.getParameter("operation");
                    AdminLogger.trace("in process Logon page="+page);
            } catch (Exception ex) {
                    AdminLogger.trace("Inside Exception="+page);
                    if ((page == null) || (page.length() <= 0)) {
                            AdminLogger.trace("Page is null");
                            setErrorResponse("500", operation );
                    }
                    return page;
            } catch (Throwable e1) {
                    AdminLogger.trace("Inside Exception="+page);
                    if ((page == null) || (page.length() <= 0)) {
                            AdminLogger.trace("Page is null");
                            setErrorResponse("500", operation );
                    }
                    return page;
            }
            AdminLogger.trace("Inside Exception="+page);
            if ((page == null) || (page.length() <= 0)) {
                    AdminLogger.trace("Page is null");
                    setErrorResponse("500", operation );
            }
            return page;
    }

}
