/*
 * Loads UI JavaScript library definitions when the servlet starts: init turns on SCUIUtils dev
 * mode, then passes twelve library names from WebConstants, with the servlet context, to
 * SCUIJSLibraryHelper.loadJSLibraryXml. The class overrides only init and handles no requests
 * itself.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class WebAppInitializerServlet extends HttpServlet  {
    
	private static final long serialVersionUID = 3777198759448456624L;
    
    @Override
    public synchronized void init(ServletConfig config) throws ServletException{
    	// super.init must run first so the config is stored and this servlet's getServletConfig
    	// and getServletContext return it afterwards.
    	super.init( config );
    	// Set before any library loads, so the loads below already run with dev mode on.
    	SCUIUtils.setDevMode(true); // This is only to make it verbose
    	// Server admin
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_SERVER_ADMIN_JSB, config.getServletContext());
    	// Main Page
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_HOME_PAGE_JSB, config.getServletContext());
    	// Users and roles
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_USERS_AND_ROLES_JSB, config.getServletContext());
    	// Process landing
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_PROCESS_LANDING_JSB, config.getServletContext());
    	// Admin landing
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_ADMIN_LANDING_JSB, config.getServletContext());
    	// About
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_ABOUT_JSB, config.getServletContext());
    	// Proxy
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_PROXY_JSB, config.getServletContext());
    	// GettingStarted
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_GETTINGSTARTED_JSB, config.getServletContext());
    	// Connections
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_CONNECTIONS, config.getServletContext());
    	// FunctionalAuthorization
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_FUNCT_AUTH, config.getServletContext());
    	// Servers
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_SERVER_JSB, config.getServletContext());
    	// Login
    	SCUIJSLibraryHelper.loadJSLibraryXml(WebConstants.UI_LOGIN_JSB, config.getServletContext());
    	
    }
}
