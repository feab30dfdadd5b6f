/*
 * Answers a request for one page of the connection list by placing an XML document on the UI
 * context. The page size and page number arrive as strings through the setters and are parsed into
 * ints. doGetConnList passes them to a CddConnectionList before reading its totals and the
 * connections on the page. The XML holds paging flags and counts, then one server element per
 * connection, and any failure while building replaces it with an error document under the same
 * context key.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;

public class ConnectionsAction extends ActionSupport implements Constants {

    private static final long serialVersionUID = -5278258620803553016L;
    private String connections_input = "";
    private String partners_input = "";

    // for set fields
    private String _scPageSize = "";
    /**
     * Parsed page size; 0 stays when no usable value arrives, and it is passed to the list as is.
     */
    private int _pageSize = 0;
    private String _scPageNumber = "";
    /**
     * Starts at 1, so a request without a page number is treated as the first page.
     */
    private int _pageNumber = 1;
    private String _scLimit = "";
    private int _limit = 0;
    private String _scStart = "";
    private int _startPage = 1;
    private String _scPaginationStrategy = "";
    private String _scPaginationRefresh = "";

    /**
     * Builds the page XML in one StringBuilder and parses it into a DOM so the view receives an
     * Element, not text; any exception while building or parsing goes to the catch block.
     */
    public String doGetConnList() {
        // Get the context to write the XML and the
        // input given by the user to the control center
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request,
                response);

        try {
            CddConnectionList cddConnectionList;
            StringBuilder nodeXml = new StringBuilder();
            cddConnectionList = new CddConnectionList(uiContext);
            new WebUtils();
            // Page size and start page are handed to the list before any of its counts are read
            // below.
            cddConnectionList.setPageSize(_pageSize);
            cddConnectionList.setStartPage(_pageNumber);
            
            //XML for Searched Server List
            nodeXml.append("<Page>");
            nodeXml.append("<GeneratedOn>");			
            // Local time with no zone offset.
            nodeXml.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            nodeXml.append("</GeneratedOn>");			
            nodeXml.append("<IsFirstPage>");
            // Only page 1 counts as first; any other number, including 0 or a negative one from
            // the request, gives N.
            if(_pageNumber == 1)
              nodeXml.append("Y");
            else
              nodeXml.append("N");
            nodeXml.append("</IsFirstPage>");			
            nodeXml.append("<IsLastPage>");
            // Y only on exact equality with the list's page count, so a page number past the end
            // gives N.
            if(_pageNumber == cddConnectionList.getTotalPages())
              nodeXml.append("Y");
            else
              nodeXml.append("N");
            nodeXml.append("</IsLastPage>");
            // Always Y; the page number is not compared with the page count here.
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
            nodeXml.append("<start>");
            // start repeats the page number, not an item offset.
            nodeXml.append(_pageNumber);				
            nodeXml.append("</start>");
            nodeXml.append("<results>");				
            // results carries the same total as total, not the number of connections on this page.
            nodeXml.append(cddConnectionList.getTotalCount());
            nodeXml.append("</results>");

            
            nodeXml.append("<success>");				
            nodeXml.append(true);
            nodeXml.append("</success>");
          
          nodeXml.append("<Output>");			      
          nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_START);    
          // Runs getCountForPage times with indexes from 0, each passed to getConnection.
          for (int i = 0 ; i < cddConnectionList.getCountForPage(); i++) {
            // add the XML for each connection on the page
            CddConnection cddConnection = cddConnectionList.getConnection(i);
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_START);
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_ID);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            // Name, description and user ID pass through escapeXml so markup characters in them do
            // not break the document parsed below; host name, port, status and the secure flag are
            // appended as they come.
            nodeXml.append(escapeXml(cddConnection.getName()));
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
            nodeXml.append(WebConstants.SERVERLIST_XML_API_IPADDR);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append(cddConnection.getHostName());
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
            nodeXml.append(WebConstants.SERVERLIST_XML_API_PORT);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append(cddConnection.getApiPort());
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_STATUS);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append(cddConnection.getServerStatus());
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_DESCRIPTION);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);    
            nodeXml.append(escapeXml(cddConnection.getDescription()));
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
            nodeXml.append(WebConstants.SERVERLIST_XML_API_USERID);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append(escapeXml(cddConnection.getUserID()));
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
            nodeXml.append(WebConstants.SERVERLIST_XML_IS_SEC_API);
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
            nodeXml.append(cddConnection.isSecureApi());
            nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);            
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);
          }
          nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_END);  
          nodeXml.append("</Output>");           
          nodeXml.append("</Page>");

            //create the document from the built xml
            Document doc = null;
            doc = SCXmlUtil.createFromString(nodeXml.toString());
            // The root Page element is stored under GS_CONN_RESULTS for the view to read.
            uiContext.setAttribute(WebConstants.GS_CONN_RESULTS,
                    doc.getDocumentElement());
        }
        catch (Exception e) {
            // getSession(false) returns the existing session without creating one; WebUtils builds
            // an error document from the exception message, stored under the same key as a normal
            // result.
            ServletContext ctx = uiContext.getRequest().getSession(
                    false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(),
                    ctx);
            uiContext.setAttribute(WebConstants.GS_CONN_RESULTS,
                    errorMsg.getDocumentElement());
        }
        // SUCCESS is returned on both paths, so the view has to look at the stored element to tell
        // them apart.
        return SUCCESS;
    }

    /**
     * Replaces & first so the ampersands of entities added afterwards are not escaped again, e.g.
     * a<b&c becomes a&lt;b&amp;c; null goes through String.valueOf and becomes the text null.
     */
    private static String escapeXml(Object value) {
        String s = String.valueOf(value);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

	/*
	 * Setters for all the inputs received from front end
	 */
    public void setConnections_input(String input){
        this.connections_input = input;
    }

	
  /**
   * Keeps the raw text and parses its trimmed form; a blank, non-numeric or null value throws
   * inside the try and leaves _pageSize at its prior value. For example, " 20 " gives 20.
   */
  public void setscPageSize(String output) {
    _scPageSize = output; 
    try {
      _pageSize = Integer.parseInt(_scPageSize.trim());
    } catch(Exception e) {
      // Stay with default page size
    }
  }
  
  /**
   * Same parse rule, filling _pageNumber, which stays 1 on bad input.
   */
  public void setscPageNumber(String output) {
    _scPageNumber = output; 
    try {
      _pageNumber = Integer.parseInt(_scPageNumber.trim());
    } catch(Exception e) {
      // Stay with default page number
    }
  }
  
  
  public void setscPaginationStrategy(String output) {
    _scPaginationStrategy = output; 
  }
  
  public void setscPaginationRefresh(String output) {
    _scPaginationRefresh = output; 
  }
  
  /**
   * Same parse rule, filling _limit.
   */
  public void setlimit(String output) {
    _scLimit = output; 
    try {
      _limit = Integer.parseInt(_scLimit.trim());
    } catch(Exception e) {
      // Stay with default limit
    }
  }
  
  /**
   * Same parse rule, filling _startPage; the page shown by doGetConnList comes from _pageNumber
   * instead.
   */
  public void setstart(String output) {
    _scStart = output; 
    try {
      _startPage = Integer.parseInt(_scStart.trim());
    } catch(Exception e) {
      // Stay with default page number
    }
  }
  
}
