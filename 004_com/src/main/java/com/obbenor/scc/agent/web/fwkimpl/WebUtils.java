/*
 * Loads the application's configuration properties from the servlet context once into a static
 * `Properties` object, and serves page URLs and XML fragments from it. Every static getter calls
 * `init` first, so the first `ServletContext` passed in decides what is loaded. `getErrorMsg` puts
 * a label between the configured begin and end fragments and parses the result into a DOM
 * document. `getJsonAttribVal` turns a JSON request parameter into XML and reads one attribute of
 * its root element.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.agent.web.WebProperties;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebUtils {

	private static Properties prop;
	private static boolean initialized=false;
	/**
	 * Synchronized together with the `initialized` flag so that concurrent first calls load the
	 * file only once. If the resource is absent, `prop` stays empty and the getters return null.
	 */
	private static synchronized void init(ServletContext ctx){
		if(initialized){
			return;
		}
		prop = new Properties();
		try {
			InputStream resourceAsStream = ctx.getResourceAsStream(WebConstants.APP_CONFIG);
			if (resourceAsStream != null) {
				try {
					prop.load(resourceAsStream);
				} finally {
					resourceAsStream.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set even after an `IOException`, so a failed load is not retried.
		initialized=true;
	}
	
	public static String getHomePageUrl(ServletContext ctx) {
		init(ctx);
		return prop.getProperty(WebConstants.HOME_PAGE_URL);
	}
	
	public static String getLoginPageUrl(ServletContext ctx) {
		init(ctx);
		return prop.getProperty(WebConstants.LOGIN_PAGE_URL);
	}
	public static String getLoginResultsPageUrl(ServletContext ctx) {
		init(ctx);
		return prop.getProperty(WebConstants.LOGIN_RESULTS_PAGE_URL);
	}
	
	public static String getErrorPageUrl(ServletContext ctx) {
		init(ctx);
		return prop.getProperty(WebConstants.ERROR_PAGE_URL);
	}
	
	public static String getLoginStatusXmlBegin(ServletContext ctx) {
		init(ctx);
		return prop.getProperty(WebConstants.LOGINSTATUS_XML_BEGIN);
	}
	public static String getLoginStatusXmlEnd(ServletContext ctx) {
		init(ctx);
		return prop.getProperty(WebConstants.LOGINSTATUS_XML_END);
	}
	public static String getErrorMsgXmlBegin(ServletContext ctx) {
		init(ctx);
		return prop.getProperty(WebConstants.ERRORMSG_XML_BEGIN);
	}
	public static String getErrorMsgXmlEnd(ServletContext ctx) {
		init(ctx);
		return prop.getProperty(WebConstants.ERRORMSG_XML_END);
	}

	public static Document getErrorMsg(String msg,ServletContext ctx){
		WebProperties prop = WebProperties.getInstance();
		prop.getLabel(msg);
		// The message is resolved through `WebProperties` labels before it is wrapped.
		return SCXmlUtil.createFromString(getErrorMsgXmlBegin(ctx)+prop.getLabel(msg)+getErrorMsgXmlEnd(ctx));
	}
	
	/**
	 * Return the value of the specified attribute in the specified node in the JSON obj.
	 */
	public String getJsonAttribVal(SCUIContext uiContext, String node, String attribute) {
		try {
			Object input = uiContext.getRequest().getParameter(node);
			if (input == null) {
				return "";
			}
			
			// The parameter text is parsed as JSON into an XML document.
			Document obj = SCUIJSONUtils.getXmlFromJSON((String)input);
			
			Element inputEl = obj.getDocumentElement();
			if (inputEl == null) {
				return "";
			}
			
			return inputEl.getAttribute(attribute);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
}
