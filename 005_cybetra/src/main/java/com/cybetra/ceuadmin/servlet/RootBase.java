/*
 * Common contract for state handlers: doIt processes a request and returns the JSP name to forward
 * to.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.common.CommonAttributes;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RootBase extends CommonAttributes {

    public static final String ERROR_PAGE = "error_page.jsp";

    public String doIt(HttpServletRequest req, HttpServletResponse resp);

}
