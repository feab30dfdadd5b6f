package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.common.CommonUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * DefaultState implements the RootBase interface.  It returns the given page, or puts
 * people back to the LogonPage of the application when no admin session exists.
 *
 * <p>
 *
 * <B>Notes: </B>doIt returns to logon page.
 */

class DefaultState implements RootBase {
	
	String page;

	public DefaultState(String url) {
		page = url;
	}
	//---------------------------------------------------------------------------------------
	// public String doIt(HttpServletRequest request,	HttpServletResponse response)
	//---------------------------------------------------------------------------------------
	/**
	 * doIt signature fulfills the interface RootBase requirement
	 * @param request servlet request
	 * @param response servlet response
	 * @return a jsp page to forward to.
	 */
	public String  doIt(HttpServletRequest request,	HttpServletResponse response)
 	{
		HttpSession session = request.getSession(true);
		String attribute = (String)session.getAttribute("ADMINSESSIONID");
		if(attribute == null) { // No session was created on this session
			page = "LogonPage.jsp";
			CommonUtils.cleanSession(session); // Clean up session
		}
		
		return page;
 	}
}
