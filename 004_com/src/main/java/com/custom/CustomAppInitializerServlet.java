/*
 * Servlet that exists for its start-up work. init registers a JavaScript library descriptor and a
 * mashup file with the framework, installs the logger factory and loads the data type provider,
 * all against the servlet context. service is overridden to do nothing, so a request mapped here
 * gets no content written.
 */
package com.custom;

import com.obbenor.ui.web.framework.helpers.SCUIDataTypeHelper;
import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

public class CustomAppInitializerServlet extends HttpServlet {
	
	private static final long serialVersionUID = 8908616015836017630L;
	
	@Override
	public synchronized void init(ServletConfig config) throws ServletException {
		super.init(config);
		SCUIJSLibraryHelper.loadJSLibraryXml("/myApp/newFlightSearch/newFlightSearch.jsb", config.getServletContext());
		//handling mashups
		SCUIMashupHelper.loadMashupXml("/myApp/custom_mashup.xml", config.getServletContext());
		CustomLoggerProvider clp = new CustomLoggerProvider();    // This is added for logging
		clp.init(); 
		SCUIDataTypeHelper.loadDataTypeProvider(config.getServletContext());
	}
	
	public void service(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {
		
	}
}
