/*
 * Serves a paged, optionally filtered list of server connections as an XML page. Struts parameter
 * binding calls the setters with request values, so the parsed page size and page number are in
 * the fields before getServerAdmin runs. getServerAdmin reads search text through getInput, then
 * filters and pages a CddConnectionList. It appends page metadata and one server element per
 * connection to a string, parses that string into a DOM, and stores the root element on the UI
 * context. Any failure stores an error document under the same attribute instead.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServerAdminAction extends ActionSupport implements Constants {
	private static final long serialVersionUID = 8501489693238192429L;
	/**
	 * These two strings back only the bean accessors at the bottom; getServerAdmin reads its input
	 * straight from the request parameter, not from this field.
	 */
	private String _getServerAdmin_output = "";
	private String _getServerAdmin_input = "";
	
	/**
	 * Each sc-prefixed string keeps the raw parameter text, and the int after it holds the parsed
	 * value: 0 for page size and 1 for page number until a parseable value arrives.
	 */
	private String _scPageSize = "";
	private int _pageSize = 0;
	private String _scPageNumber = "";
	private int _pageNumber = 1;
	private String _scPaginationStrategy = "";
	private String _scPaginationRefresh = "";
	
	private String _scLimit = "";
	private int _limit = 0;
	private String _scStart = "";
	private int _startPage = 1;
	
	public String getServerAdmin() {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		try {
			StringBuilder nodeXml = new StringBuilder();
			// The list is built from the UI context, and a non-empty search replaces it with the
			// filtered list that searchConnectionList returns.
			CddConnectionList cddConnectionList = new CddConnectionList(uiContext);
			
			String searchData = getInput(uiContext);
			if (!searchData.isEmpty()) {
				cddConnectionList = cddConnectionList.searchConnectionList(searchData);
			}
			
			// Paging is set on whichever list survived the search, so the page count, the total
			// count and the loop below cover only matching servers.
			cddConnectionList.setPageSize(_pageSize);
			cddConnectionList.setStartPage(_pageNumber);	
			
//			Build the output xml
			nodeXml.append("<Page>");
				nodeXml.append("<GeneratedOn>");
					nodeXml.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
				nodeXml.append("</GeneratedOn>");
				nodeXml.append("<IsFirstPage>");
					// Page 1 is always reported as first, whatever the total number of pages is.
					if (_pageNumber == 1) {
						nodeXml.append("Y");
					} else {
						nodeXml.append("N");
					}
				nodeXml.append("</IsFirstPage>");
				nodeXml.append("<IsLastPage>");
					// Y only when the requested page equals the total; page 3 of 3 gives Y, while
					// an empty list with 0 pages and page 1 gives IsFirstPage Y but IsLastPage N.
					if (_pageNumber == cddConnectionList.getTotalPages()) {
						nodeXml.append("Y");
					} else {
						nodeXml.append("N");
					}
				nodeXml.append("</IsLastPage>");
				nodeXml.append("<IsValidPage>");
					nodeXml.append("Y");
				nodeXml.append("</IsValidPage>");
				nodeXml.append("<PageNumber>");
					nodeXml.append(_pageNumber);
				nodeXml.append("</PageNumber>");
				nodeXml.append("<TotalNumberOfPages>");
					nodeXml.append(cddConnectionList.getTotalPages());
				nodeXml.append("</TotalNumberOfPages>");
				
				nodeXml.append("<total>");
					nodeXml.append(cddConnectionList.getTotalCount());
				nodeXml.append("</total>");
				// start carries the page number, not a record offset, and results repeats the
				// overall count rather than the count on this page.
				nodeXml.append("<start>");
					nodeXml.append(_pageNumber);
				nodeXml.append("</start>");
				nodeXml.append("<results>");
					nodeXml.append(cddConnectionList.getTotalCount());
				nodeXml.append("</results>");
				nodeXml.append("<success>");
					nodeXml.append(true);
				nodeXml.append("</success>");
				nodeXml.append("<Output>");
					nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_START);
					
					// The search text is echoed into the output, escaped, only when one was given.
					if (!searchData.isEmpty()) {
						nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_SEARCH_START);
						nodeXml.append(escapeXml(searchData));
						nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_SEARCH_END);
					}
					
//					Loop through all the servers and add them to the xml
				    for (int i = 0; i < cddConnectionList.getCountForPage(); i++) {
				    	CddConnection cddConnection = cddConnectionList.getConnection(i);
				    	
				    	nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_START);
				    	
					    	nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_ID);
					    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
					    		nodeXml.append(escapeXml(String.valueOf(cddConnection.getName())));
					    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
					    	
					    	nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_STATUS);
					    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
					    		nodeXml.append(cddConnection.getServerStatus());
					    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
					    	
					    	nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_DESCRIPTION);
					    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
					    		nodeXml.append(escapeXml(String.valueOf(cddConnection.getDescription())));
					    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
					    	
					    	// Operating system and version are added only for servers whose status
					    	// is Running, in any case; other servers get just id, status and
					    	// description.
					    	if (cddConnection.getServerStatus().equalsIgnoreCase("Running")) {
					    		nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_OPERATING_SYSTEM);
						    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
						    		nodeXml.append(escapeXml(String.valueOf(cddConnection.getOS())));
						    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
						    	
						    	nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_VERSION);
						    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
						    		nodeXml.append(cddConnection.getVersionAndBuildFormatted());
						    	nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
					    	}
				    	
				    	nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);
				    }
				    
					nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_END);
				nodeXml.append("</Output>");
			nodeXml.append("</Page>");
			
			Document doc = null;
			// Values are escaped above because a malformed string would make this parse throw and
			// route the request to the error branch.
			doc = SCXmlUtil.createFromString(nodeXml.toString());
			uiContext.setAttribute(WebConstants.SERVER_ADMIN_RESULTS, doc.getDocumentElement());
		} catch (Exception e) {
			// The error document is built from the exception message and stored under the same
			// attribute, so the view reads results and errors from one place.
			ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
			Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
			uiContext.setAttribute(WebConstants.SERVER_ADMIN_RESULTS, errorMsg.getDocumentElement());
		}
		// The result name is success even after an error; only the stored document tells them
		// apart.
		return "success";
	}
	
	// Escapes user supplied or server supplied text before it is embedded in the generated xml
	private static String escapeXml(String value) {
		// "&" must be replaced first, or the entities added by the later replaces would be escaped
		// again. For example, "<a&b>" becomes "&lt;a&amp;b&gt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * The parameter holds JSON that is turned into XML, and the SearchData attribute of its root
	 * element is the search text.
	 */
	private String getInput(SCUIContext uiContext) {
		String searchData = "";
		try {
			Object input = uiContext.getRequest().getParameter("getServerAdmin_input");
		    if(input != null) {
		    	Document inputDoc = SCUIJSONUtils.getXmlFromJSON((String) input);
		        Element inputEl = inputDoc.getDocumentElement();
		        if(inputEl != null) {
		        	// DOM getAttribute returns an empty string when the attribute is absent, so a
		        	// missing SearchData means no filtering.
		        	searchData = inputEl.getAttribute("SearchData");
		        }
		    }
		} catch(Throwable t){
            t.printStackTrace();
        }
		return searchData;
	}

	public void setscPaginationStrategy(String output) {
		this._scPaginationStrategy = output;
	}
	
	/**
	 * The text is trimmed before parsing, so " 20 " sets 20, while "abc" or null is caught and the
	 * page size stays at its previous value.
	 */
	public void setscPageSize(String output) {
		this._scPageSize = output;
		try {
			this._pageSize = Integer.parseInt(_scPageSize.trim());
		} catch(Exception e) {
    		// keep the previous value
    	}
	}
	
	/**
	 * Same rule as the page size: "2" sets page 2, and unparseable text keeps the previous page
	 * number, 1 by default.
	 */
	public void setscPageNumber(String output) {
		this._scPageNumber = output;
		try {
			this._pageNumber = Integer.parseInt(_scPageNumber.trim());
		} catch(Exception e) {
    		// keep the previous value
    	}
	}
	
	public void setscPaginationRefresh(String output) {
		this._scPaginationRefresh = output;
	}
	
	/**
	 * limit and start follow the same trim-and-parse rule, with defaults of 0 and 1.
	 */
	public void setlimit(String output) {
		this._scLimit = output;
		try {
			this._limit = Integer.parseInt(_scLimit.trim());
		} catch(Exception e) {
    		// keep the previous value
    	}
	}
	
	public void setstart(String output) {
		this._scStart = output;
		try {
			this._startPage = Integer.parseInt(_scStart.trim());
		} catch(Exception e) {
    		// keep the previous value
    	}
	}

	public void setGetServerAdmin_output(String output) {
		this._getServerAdmin_output = output;
	}
	
	public String getGetServerAdmin_output() {
		return _getServerAdmin_output;
	}
	
	public void setGetServerAdmin_input(String input) {
		this._getServerAdmin_input = input;
	}
	
	public String getGetServerAdmin_input() {
		return _getServerAdmin_input;
	}
}
