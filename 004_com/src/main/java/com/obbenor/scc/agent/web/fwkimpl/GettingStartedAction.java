/*
 * Struts action methods that drive a connection and partner setup flow. Each do method reads its
 * inputs as named attributes of a JSON request parameter through WebUtils. It then calls
 * CddConnection, CddConnectionList, CddPartnerList, CddSecurePlusRemote or the control center
 * agent, and stores an XML element on the SCUIContext under an operation-specific results key. The
 * XML is assembled as text in the shared nodeXml builder, which each method recreates before
 * building, and is parsed with SCXmlUtil. Every method except doDropPartner catches Exception and
 * stores an error document from WebUtils.getErrorMsg under the same key, and every method that
 * completes returns SUCCESS, so the view learns the outcome only from the stored element. The two
 * list methods wrap their rows in a page envelope driven by the paginator fields that the setsc...
 * setters parse.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * GettingStartedAction contains methods for the scenario of configuring a CDD
 * Connection including partners
 */

public class GettingStartedAction extends ActionSupport implements Constants {
    /**
     * Scratch buffer for the result XML text, shared by all do methods. Each method assigns a new
     * StringBuilder before appending, so nothing carries over from an earlier call on the same
     * action instance. Its finished text is parsed once, and the resulting element, not this
     * buffer, is what the view sees.
     */
    private StringBuilder nodeXml;
    /**
     * ActionSupport is serializable, so the action pins its serial version id.
     */
    private static final long serialVersionUID = -4369469023285197218L;

    /**
     * Adds or edits a CDD connection from the GS_INPUT JSON attributes. It returns the
     * connection's name and description as XML under GS_RESULTS, or an error document under the
     * same key if any step throws.
     */
    public String doAddConnection() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        // Each action method builds an SCUIContext from Struts' current request and response. That
        // context both supplies the JSON input through WebUtils and receives the result element as
        // an attribute.
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            // GS_INPUT is also the input key read by doTestConnection, so the same form fields can
            // be tested and then saved.
            WebUtils attribExtract = new WebUtils();
            String cName = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "Name");
            String cDesc = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "Desc");
            String cAddr = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "IPAddress");
            String cPort = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "Port");
            String cUID = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "UserID");
            String cPass = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "Password");
            attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "UseSecureAPI").equals("true");
            attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "SecureAPIprotocol");
            // Only the exact lowercase string "yes" turns setPass on. With it off, the edit path
            // never calls password(), so the submitted password text is not applied.
            boolean setPass = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "SetPass").equals("yes");
            boolean isEdit = false;
            // The mode is picked from Function first, compared case-insensitively. For example,
            // "EDIT" gives edit and "Add" gives add. For any other Function value, the code falls
            // back to IsEdit equal to "yes", so Function "" with IsEdit "yes" gives edit and with
            // IsEdit "no" gives add.
            String func = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "Function");
            if (func.equalsIgnoreCase("edit")) {
                isEdit = true;
            } else if (func.equalsIgnoreCase("add")) {
                isEdit = false;
            } else {
                isEdit = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "IsEdit").equals("yes");
            }
            // isAdd is the complement of isEdit, so exactly one of the two blocks below assigns
            // connection. The XML step that follows depends on that.
            boolean isAdd = !isEdit;
            CddConnection connection = null;
            if (isEdit) {
                // The edit path builds the connection from its name and applies the submitted
                // fields through setters. updateConnection() runs last, so it sees every new
                // value, including the password when setPass is on.
                connection = new CddConnection(cName);
                connection.setDescription(cDesc);
                connection.setHostName(cAddr);
                connection.setApiPort(cPort);
                connection.setUserID(cUID);
                if (setPass) {
                    connection.password(cPass);
                }
                connection.updateConnection();
            }
            if (isAdd) {
                // The add path passes all six submitted values, the password included, to the
                // constructor in one call. No separate update call follows on this path.
                connection = new CddConnection(cName, cDesc, cAddr, cPort, cUID, cPass);
            }
            // The name and description written to the result are read back from the connection
            // object rather than copied from the input.
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);
            nodeXml.append(WebConstants.GS_XML_ADDCONN_START);
            nodeXml.append(WebConstants.GS_XML_CONN_NAME);
            nodeXml.append(WebConstants.GS_XML_VALUE_START);

            // Values go through xmlText, so a null name is written as the text "null" rather than
            // failing the append.
            nodeXml.append(xmlText(connection.getName()));

            nodeXml.append(WebConstants.GS_XML_VALUE_END);

            nodeXml.append(WebConstants.GS_XML_CONN_DESC);
            nodeXml.append(WebConstants.GS_XML_VALUE_START);
            nodeXml.append(xmlText(connection.getDescription()));
            nodeXml.append(WebConstants.GS_XML_VALUE_END);
            nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            nodeXml.append(WebConstants.GS_XML_END);
            // If the assembled text is not well-formed XML, parsing throws here and the catch
            // block stores an error document instead.
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            // The error path takes the servlet context from the existing session
            // (getSession(false) does not create one) so getErrorMsg can build its message
            // document. It stores that document under the same key the success path uses.
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_RESULTS, errorMsg.getDocumentElement());
        }
        // SUCCESS is returned on both paths. Callers tell success from failure only by the element
        // stored under GS_RESULTS.
        return SUCCESS;
    }

    /**
     * Bean property pairs like this one hold a plain string per operation. Struts can set them
     * from request parameters by name. The do methods read their inputs through WebUtils from the
     * UI context, not from these fields.
     */
    public void setGettingStarted_output(String output) {
        _gettingStarted_output = output;
    }

    public String getGettingStarted_output() {
        return _gettingStarted_output;
    }

    public void setGettingStarted_input(String input) {
        _gettingStarted_input = input;
    }

    public String getGettingStarted_input() {
        return _gettingStarted_input;
    }

    /**
     * Backing strings for the gettingStarted property pair. They start as empty strings so the
     * getters never return null before a setter runs.
     */
    private String _gettingStarted_output = "";
    private String _gettingStarted_input = "";

    /**
     * Deletes the connection named in the GS_DEL_CONN_INPUT JSON and echoes that name under
     * GS_DEL_CONN_RESULTS, or stores an error document there if the delete throws.
     */
    public String doDeleteConn() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            // The connection is constructed from its name alone and then passed to its own
            // deleteConnection method.
            CddConnection conn = new CddConnection(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_DEL_CONN_INPUT, "Name"));
            if (conn != null) {
                conn.deleteConnection(conn);
                conn = null;
            }
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);
            nodeXml.append(WebConstants.GS_XML_DELCONN_START);
            nodeXml.append(WebConstants.GS_XML_CONN_NAME);
            nodeXml.append(WebConstants.GS_XML_VALUE_START);
            // The name is read again from the input because the connection reference has been
            // cleared by this point. The output therefore shows the requested name, not one read
            // back from the server.
            nodeXml.append(xmlText(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_DEL_CONN_INPUT, "Name")));
            nodeXml.append(WebConstants.GS_XML_VALUE_END);
            nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_DEL_CONN_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_DEL_CONN_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the deleteConn operation, holding a plain string like the other
     * _input/_output pairs.
     */
    public void setDeleteConn_output(String output) {
        _deleteConn_output = output;
    }

    public String getDeleteConn_output() {
        return _deleteConn_output;
    }

    public void setDeleteConn_input(String input) {
        _deleteConn_input = input;
    }

    public String getDeleteConn_input() {
        return _deleteConn_input;
    }

    private String _deleteConn_output = "";
    private String _deleteConn_input = "";

    /**
     * Loads the connection named in GS_GET_CONN_INPUT and returns its name, description, host, API
     * port, user ID and secure-API flag as one XML element under GS_GET_CONN_RESULTS.
     */
    public String doGetConnDet() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            CddConnection conn = new CddConnection(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_CONN_INPUT, "Name"));
            if (conn != null) {
                // Creating the ResultXml model.
                nodeXml = new StringBuilder();
                nodeXml.append(WebConstants.GS_XML_START);
                nodeXml.append(WebConstants.GS_XML_GETCONNDET_START);
                nodeXml.append(WebConstants.GS_XML_CONN_NAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(conn.getName()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CONN_DESC);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(conn.getDescription()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CONN_IPADDR);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(conn.getHostName()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CONN_PORT);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                // The API port is appended as returned by getApiPort, without going through
                // xmlText.
                nodeXml.append(conn.getApiPort());
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CONN_API_USERID);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(conn.getUserID()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CONN_IS_SEC_API);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                // StringBuilder.append(boolean) writes the literal text "true" or "false" for the
                // secure-API flag.
                nodeXml.append(conn.isSecureApi());
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
                nodeXml.append(WebConstants.GS_XML_END);
                conn = null;
            }
            // Parsing happens outside the if block. It relies on nodeXml having been rebuilt above
            // in this call.
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_GET_CONN_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_GET_CONN_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the getConnDet operation.
     */
    public void setGetConnDet_output(String output) {
        _getConnDet_output = output;
    }

    public String getGetConnDet_output() {
        return _getConnDet_output;
    }

    public void setGetConnDet_input(String input) {
        _getConnDet_input = input;
    }

    public String getGetConnDet_input() {
        return _getConnDet_input;
    }

    private String _getConnDet_output = "";
    private String _getConnDet_input = "";

    /**
     * Returns one page of connections as a Page envelope under GS_CONN_RESULTS. The list is
     * optionally filtered by SearchData, and its page size and page number come from the paginator
     * setters.
     */
    public String doGetConnList() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            nodeXml = new StringBuilder();
            // The full connection list is built from the UI context before any search is applied.
            CddConnectionList cddConnectionList = new CddConnectionList(uiContext);
            WebUtils attribExtract = new WebUtils();
            String searchData = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_CONN_INPUT, "SearchData");
            // A non-empty SearchData replaces the list with the result of searchConnectionList.
            // Every later count and row then comes from the filtered list. An empty string skips
            // filtering.
            if (!searchData.isEmpty()) {
                cddConnectionList = cddConnectionList.searchConnectionList(searchData);
            }
            // Paging is configured only after the search step, using _pageSize and _pageNumber as
            // parsed by setscPageSize and setscPageNumber. Without those parameters they stay at 0
            // and 1.
            cddConnectionList.setPageSize(_pageSize);
            cddConnectionList.setStartPage(_pageNumber);
            // Creating the ResultXml model.
            nodeXml.append("<Page>");
            nodeXml.append("<GeneratedOn>");
            // GeneratedOn is the server's current local time, formatted as year-month-day, a
            // literal T, then 24-hour hours, minutes and seconds. No zone offset is included.
            nodeXml.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            nodeXml.append("</GeneratedOn>");
            nodeXml.append("<IsFirstPage>");
            // Only page number 1 is flagged as the first page. Any other number, including 0 or a
            // negative value from the paginator, gives "N".
            if (_pageNumber == 1) {
                nodeXml.append("Y");
            } else {
                nodeXml.append("N");
            }
            nodeXml.append("</IsFirstPage>");
            nodeXml.append("<IsLastPage>");
            // The last-page flag is an exact match against getTotalPages. For example, page 3 of 3
            // gives "Y" and page 2 of 3 gives "N". If the list reports 0 pages, page 1 is marked
            // first but not last.
            if (_pageNumber == cddConnectionList.getTotalPages()) {
                nodeXml.append("Y");
            } else {
                nodeXml.append("N");
            }
            nodeXml.append("</IsLastPage>");
            nodeXml.append("<IsValidPage>");
            // IsValidPage is written as "Y" whatever page number was requested.
            nodeXml.append("Y");
            nodeXml.append("</IsValidPage>");
            nodeXml.append("<PageNumber>");
            nodeXml.append(_pageNumber);
            nodeXml.append("</PageNumber>");
            nodeXml.append("<TotalNumberOfPages>");
            nodeXml.append(cddConnectionList.getTotalPages());
            nodeXml.append("</TotalNumberOfPages>");
            nodeXml.append("<total>");
            // Both total and results carry the full match count from getTotalCount, not the number
            // of rows on this page, while start echoes the page number rather than a row offset.
            nodeXml.append(cddConnectionList.getTotalCount());
            nodeXml.append("</total>");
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
            nodeXml.append(WebConstants.GS_CONN_XML_START);
            // When a search was run, its text is echoed inside the output through
            // substituteEntityValues, ahead of the rows.
            if (!searchData.isEmpty()) {
                nodeXml.append(WebConstants.GS_XML_SEARCH_START);
                nodeXml.append(XMLProcessor.substituteEntityValues(searchData));
                nodeXml.append(WebConstants.GS_XML_SEARCH_END);
            }

            // One server element is written for each index from 0 to getCountForPage() minus 1,
            // using getConnection(i) on the paged list. A count of 0 writes no rows.
            for (int i = 0; i < cddConnectionList.getCountForPage(); i++) {
                CddConnection cddConnection = cddConnectionList.getConnection(i);
                nodeXml.append(WebConstants.GS_CONN_XML_SERVER_START);
                nodeXml.append(WebConstants.GS_XML_CONN_ID);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);

                nodeXml.append(xmlText(cddConnection.getName()));

                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CONN_IPADDR);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(cddConnection.getHostName()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CONN_PORT);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(cddConnection.getApiPort());
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_SERVER_STATUS);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                // The server status is appended as returned, without xmlText.
                nodeXml.append(cddConnection.getServerStatus());
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            }
            nodeXml.append(WebConstants.GS_CONN_XML_END);
            nodeXml.append("</Output>");
            nodeXml.append("</Page>");
            Document doc = null;
            doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_CONN_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_CONN_RESULTS, errorMsg.getDocumentElement());

        }

        return SUCCESS;
    }

    /**
     * Property pair for the getConnections operation.
     */
    public void setGetConnections_output(String output) {
        _getConnections_output = output;
    }

    public String getGetConnections_output() {
        return _getConnections_output;
    }

    public void setGetConnections_input(String input) {
        _getConnections_input = input;
    }

    public String getGetConnections_input() {
        return _getConnections_input;
    }

    private String _getConnections_output = "";
    private String _getConnections_input = "";

    /**
     * Returns the details of one partner of a connection under GS_GET_PTNR_RESULTS. When the
     * connection reports a secure API, it also appends that partner's Secure Plus settings inside
     * the same element.
     */
    public String doGetPtnrDet() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        // The platform line separator is used later to join the three update-history lines. On
        // Unix-like systems this is "\n" and on Windows "\r\n".
        String eol = System.getProperty("line.separator");
        try {
            WebUtils attribExtract = new WebUtils();
            // The partner list is loaded from the connection name in the Connection attribute, and
            // the partner is then picked by its Name attribute.
            CddPartnerList ptnrList = new CddPartnerList(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_PTNR_INPUT, "Connection"));
            if (ptnrList != null) {
                CddPartner partner = ptnrList
                        .getPartner(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_PTNR_INPUT, "Name"));
                // The builder is created inside this block, and the secure section below keeps
                // appending to the same buffer.
                nodeXml = new StringBuilder();
                nodeXml.append(WebConstants.GS_XML_START);
                nodeXml.append(WebConstants.GS_XML_GETPTNRDET_START);
                nodeXml.append(WebConstants.GS_XML_PTNR_NAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getPartnerName()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_DESC);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getPartnerDesc()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_IPADDR);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getHostName()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_PORT);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                // The partner's server port is appended as returned by getPort_Server, without
                // xmlText.
                nodeXml.append(partner.getPort_Server());
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_ALT_COMM_OUTBOUND);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getAltCommOutbound()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_ALTERNATE_COMMINFO);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getAltCommInfo()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_NETWORK_NAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getPartnerNetworkName()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_PARTNER_LOOKUP);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getPartnerLookup()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_MAX_PNODE_SESS);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                // Session counts and retry values go through xmlText, which applies String.valueOf
                // first, so non-string return types are also accepted.
                nodeXml.append(xmlText(partner.getMaxPnodeSess()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_MAX_SNODE_SESS);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getMaxSnodeSess()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_CLASS);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getPartnerClass()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_STRETRY_ATTEMPTS);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getStretryAttempts()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_STRETRY_INTERVAL);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getStretryInterval()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_LTRETRY_ATTEMPTS);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getLtretryAttempts()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_LTRETRY_INTERVAL);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getLtretryInterval()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_OSTYPE);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getOSType()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_CONTACT_NAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getContactName()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_PTNR_CONTACT_PHONE);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(partner.getContactPhone()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
            }
            // Both names are read again from the same input so a separate CddConnection can be
            // built for the secure-API check.
            String connName = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_PTNR_INPUT, "Connection");
            String ptnrName = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_PTNR_INPUT, "Name");
            CddConnection conn = new CddConnection(connName);
            boolean conIsSecured = conn.isSecureApi();

            // The Secure Plus fields are appended only for a secure-API connection. They come
            // before the closing markup, so they sit in the same element as the partner fields.
            if (conIsSecured) {
                CddSecurePlusRemote securePartner = null;
                // The secure settings are loaded for the partner by name on this connection.
                securePartner = new CddSecurePlusRemote(conn, ptnrName);
                nodeXml.append(WebConstants.GS_XML_SEC_PROTOCOL);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(securePartner.getEnabledProtocol()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_AUTH_TIMOUT);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(securePartner.getAuthTimeout()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_USE_FIPS_1402);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(securePartner.getFipsEnabled()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CLIENT_AUTH);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(securePartner.getClientAuth()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CLIENT_AUTH_COMMON_NAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(securePartner.getCommonName()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_EXTERNAL_AUTH);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(securePartner.getSeaEnabled()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_EXTERNAL_AUTH_COMMON_NAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(securePartner.getSeaCertValDef()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_TRUST_FILE);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(securePartner.getTrustedCertLabel()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                // The import-contents and overwrite fields are always written empty here. Only the
                // trust and certificate labels carry stored values.
                nodeXml.append(WebConstants.GS_XML_IMPORT_TRUST_CONTENTS);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append("");
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_OVERWRITE_TRUST);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append("");
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_CERT_FILE);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append(xmlText(securePartner.getKeyCertLabel()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_IMPORT_CERT_CONTENTS);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append("");
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_OVERWRITE_CERT);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append("");
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_UPDATEHISTORY);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                // The three update-history entries are joined into one value with the line
                // separator. For example, "a", "b" and "c" become "a\nb\nc" on Unix.
                nodeXml.append(xmlText(securePartner.getUpdateHistory1() + eol + securePartner.getUpdateHistory2() + eol
                        + securePartner.getUpdateHistory3()));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_ALIASES);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                // Aliases are joined with commas by arrayListToString. For example, ["x","y"]
                // becomes "x,y", and an empty or null list becomes "".
                nodeXml.append(xmlText(arrayListToString(securePartner.getAliases())));
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
            }
            // The element and document are closed whether or not the secure section was added.
            nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_GET_PTNR_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_GET_PTNR_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the getPtnrDet operation.
     */
    public void setGetPtnrDet_output(String output) {
        _getPtnrDet_output = output;
    }

    public String getGetPtnrDet_output() {
        return _getPtnrDet_output;
    }

    public void setGetPtnrDet_input(String input) {
        _getPtnrDet_input = input;
    }

    public String getGetPtnrDet_input() {
        return _getPtnrDet_input;
    }

    private String _getPtnrDet_output = "";
    private String _getPtnrDet_input = "";

    /**
     * Lists the trusted certificate files of the connection named in ConnName under
     * GS_GET_TRUST_LIST_RESULTS, one element per file.
     */
    public String doGetTrustedList() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            CddConnection conn = new CddConnection(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_TRUST_LIST_INPUT, "ConnName"));
            // The file list is fetched before the builder is reset. If that call throws, nothing
            // is built and the error document is stored.
            ArrayList<String> caRootList = conn.getTrustedFilesList();
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);
            // An empty list still yields exactly one element, whose value is a fixed "No trusted
            // CA root entries found" message. The view therefore always gets at least one row.
            if (caRootList.size() > 0) {
                for (String caRoot : caRootList) {
                    nodeXml.append(WebConstants.GS_XML_GET_TRUST_LIST_START);
                    nodeXml.append(WebConstants.GS_XML_TRUSTED_FNAME);
                    nodeXml.append(WebConstants.GS_XML_VALUE_START);
                    nodeXml.append(xmlText(caRoot));
                    nodeXml.append(WebConstants.GS_XML_VALUE_END);
                    nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
                }
            } else {
                nodeXml.append(WebConstants.GS_XML_GET_TRUST_LIST_START);
                nodeXml.append(WebConstants.GS_XML_TRUSTED_FNAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append("No trusted CA root entries found");
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            }
            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_GET_TRUST_LIST_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_GET_TRUST_LIST_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the getTrusted operation.
     */
    public void setGetTrusted_output(String output) {
        _getTrusted_output = output;
    }

    public String getGetTrusted_output() {
        return _getTrusted_output;
    }

    public void setGetTrusted_input(String input) {
        _getTrusted_input = input;
    }

    public String getGetTrusted_input() {
        return _getTrusted_input;
    }

    private String _getTrusted_output = "";
    private String _getTrusted_input = "";

    /**
     * Returns the full detail text of one trusted certificate file, named by FileName on
     * connection ConnName, as a single value under GS_GET_TRUST_DET_RESULTS.
     */
    public String doTrustedDet() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            CddConnection conn = new CddConnection(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_TRUST_DET_INPUT, "ConnName"));
            String trustedFN = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_TRUST_DET_INPUT, "FileName");
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);
            nodeXml.append(WebConstants.GS_XML_GET_TRUST_DET_START);
            nodeXml.append(WebConstants.GS_XML_TRUSTED_DET);
            nodeXml.append(WebConstants.GS_XML_VALUE_START);
            // Newlines become "<br>" markers before substituteEntityValues runs, so the inserted
            // markers go through the same substitution as the detail text. Only "\n" is matched,
            // so a "\r" before it stays in the text.
            String withHtmlBr = conn.getTrustedDetailAll(trustedFN).replaceAll("\n", "<br>");
            nodeXml.append(XMLProcessor.substituteEntityValues(withHtmlBr));
            nodeXml.append(WebConstants.GS_XML_VALUE_END);
            nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_GET_TRUST_DET_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_GET_TRUST_DET_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the trustedDet operation.
     */
    public void setTrustedDet_output(String output) {
        _trustedDet_output = output;
    }

    public String getTrustedDet_output() {
        return _trustedDet_output;
    }

    public void setTrustedDet_input(String input) {
        _trustedDet_input = input;
    }

    public String getTrustedDet_input() {
        return _trustedDet_input;
    }

    private String _trustedDet_output = "";
    private String _trustedDet_input = "";

    /**
     * Lists the key certificate files of the connection named in ConnName under
     * GS_GET_CERT_LIST_RESULTS. It produces one element per file, or a single placeholder element
     * when there are none.
     */
    public String doGetKeycertList() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            CddConnection conn = new CddConnection(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_CERT_LIST_INPUT, "ConnName"));
            ArrayList<String> caRootList = conn.getKeycertList();

            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);
            if (caRootList.size() > 0) {
                for (String caRoot : caRootList) {
                    nodeXml.append(WebConstants.GS_XML_GET_CERT_LIST_START);
                    nodeXml.append(WebConstants.GS_XML_KEYCERT_FNAME);
                    nodeXml.append(WebConstants.GS_XML_VALUE_START);
                    // Each certificate file name is appended exactly as getKeycertList returned
                    // it, without xmlText.
                    nodeXml.append(caRoot);
                    nodeXml.append(WebConstants.GS_XML_VALUE_END);
                    nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
                }
            } else {
                nodeXml.append(WebConstants.GS_XML_GET_CERT_LIST_START);
                nodeXml.append(WebConstants.GS_XML_KEYCERT_FNAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                // A fixed message stands in for an empty list, so the result always contains at
                // least one file-name element.
                nodeXml.append("No certificate file entries found");
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            }
            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_GET_CERT_LIST_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_GET_CERT_LIST_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the getKeycert operation.
     */
    public void setGetKeycert_output(String output) {
        _getKeycert_output = output;
    }

    public String getGetKeycert_output() {
        return _getKeycert_output;
    }

    public void setGetKeycert_input(String input) {
        _getKeycert_input = input;
    }

    public String getGetKeycert_input() {
        return _getKeycert_input;
    }

    private String _getKeycert_output = "";
    private String _getKeycert_input = "";

    /**
     * Builds two cipher lists under GS_GET_CIPHER_LIST_RESULTS. The first list holds ciphers that
     * can still be chosen; the second holds the partner's configured cipher suites. Without a
     * partner name, the first list is every cipher the connection reports and the second is a
     * single empty entry.
     */
    public String doGetCipherList() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            String connectionName = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_CIPHER_LIST_INPUT, "ConnName");
            String partnerName = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_CIPHER_LIST_INPUT, "PartnerName");
            CddConnection conn = new CddConnection(connectionName);
            CddSecurePlusRemote securePartner = null;
            List<String> cipherList = new ArrayList<String>();
            List<String> partnerCipherList = new ArrayList<String>();
            List<String> availableCipherList = new ArrayList<String>();
            // A null or empty PartnerName selects the connection-wide branch. Any non-empty name
            // loads that partner's Secure Plus settings.
            if ((partnerName != null) && (partnerName.length() > 0)) {
                // find any "available" ciphers for this partner
                securePartner = new CddSecurePlusRemote(conn, partnerName);
                // The partner's configured suites arrive as one comma-separated string and are
                // split into a list. Entries are not trimmed, so "A, B" yields "A" and " B".
                availableCipherList = stringToArrayList(securePartner.getCipherSuites());
                partnerCipherList = securePartner.getAvailableCiphers();
                // Only partner ciphers not already configured are offered. For example,
                // getAvailableCiphers of [X, Y, Z] with suites "Y" leaves cipherList as [X, Z] and
                // availableCipherList as [Y].
                for (int i = 0; i < partnerCipherList.size(); i++) {
                    if (!availableCipherList.contains(partnerCipherList.get(i))) {
                        cipherList.add(partnerCipherList.get(i));
                    }
                }
            } else {
                cipherList = conn.getCiphersAll();
            }
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);

            // A null or empty cipherList falls through to the placeholder branch. In that case the
            // partner's configured suites are not written, even if they exist.
            if ((cipherList != null) && (cipherList.size() > 0)) {
                for (String cipher : cipherList) {
                    nodeXml.append(WebConstants.GS_XML_GET_CIPHER_LIST_START);
                    nodeXml.append(WebConstants.GS_XML_CIPHER_NAME);
                    nodeXml.append(WebConstants.GS_XML_VALUE_START);
                    // Cipher names are appended as returned, without xmlText.
                    nodeXml.append(cipher);
                    nodeXml.append(WebConstants.GS_XML_VALUE_END);
                    nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
                }

                if ((partnerName != null) && (partnerName.length() > 0)) {
                    // With a partner, each configured suite gets its own available-list element. A
                    // partner whose suite string is empty produces one element with an empty
                    // value, because splitting "" gives one empty entry.
                    for (String cipher : availableCipherList) {
                        nodeXml.append(WebConstants.GS_XML_GET_AVAILABLE_CIPHER_LIST_START);
                        nodeXml.append(WebConstants.GS_XML_CIPHER_NAME);
                        nodeXml.append(WebConstants.GS_XML_VALUE_START);
                        nodeXml.append(cipher);
                        nodeXml.append(WebConstants.GS_XML_VALUE_END);
                        nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
                    }
                } else {
                    // Without a partner, one empty available-list element is still written, so the
                    // view always receives both element kinds.
                    nodeXml.append(WebConstants.GS_XML_GET_AVAILABLE_CIPHER_LIST_START);
                    nodeXml.append(WebConstants.GS_XML_CIPHER_NAME);
                    nodeXml.append(WebConstants.GS_XML_VALUE_START);
                    nodeXml.append("");
                    nodeXml.append(WebConstants.GS_XML_VALUE_END);
                    nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
                }

            } else {
                // The empty case writes a "No cipher entries found" row plus an empty
                // available-list row, which keeps the same two-part shape as the filled case.
                nodeXml.append(WebConstants.GS_XML_GET_CIPHER_LIST_START);
                nodeXml.append(WebConstants.GS_XML_CIPHER_NAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append("No cipher entries found");
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_ELEMENT_END);

                nodeXml.append(WebConstants.GS_XML_GET_AVAILABLE_CIPHER_LIST_START);
                nodeXml.append(WebConstants.GS_XML_CIPHER_NAME);
                nodeXml.append(WebConstants.GS_XML_VALUE_START);
                nodeXml.append("");
                nodeXml.append(WebConstants.GS_XML_VALUE_END);
                nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            }

            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_GET_CIPHER_LIST_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_GET_CIPHER_LIST_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    // Splits a comma-separated cipher suite string into a list
    private List<String> stringToArrayList(String s) {
        // String.split with a comma regex drops trailing empty strings. For example, "A,B" gives
        // [A, B], "A,B," also gives [A, B], and "" gives a single empty entry. A null argument
        // throws.
        String[] strings = s.split(",");
        List<String> output = new ArrayList<String>(strings.length);
        for (int i = 0; i < strings.length; i++) {
            output.add(strings[i]);
        }
        return output;
    }

    /**
     * String.valueOf turns null into the text "null" and other objects into their toString, and
     * the result is then run through XMLProcessor.substituteEntityValues.
     */
    private String xmlText(Object value) {
        return XMLProcessor.substituteEntityValues(String.valueOf(value));
    }

    /**
     * Each entry is prefixed with a comma and the first character is removed afterwards. For
     * example, [a, b] builds ",a,b" and returns "a,b".
     */
    private String arrayListToString(List<String> l) {
        StringBuilder sb = new StringBuilder();
        if ((l != null) && (l.size() > 0)) {
            for (int i = 0; i < l.size(); i++) {
                sb = sb.append("," + l.get(i));
            }
            // The leading comma is removed only when at least one entry was appended. An empty or
            // null list returns "" without calling deleteCharAt on an empty builder.
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    /**
     * Property pair for the getCipher operation.
     */
    public void setGetCipher_output(String output) {
        _getCipher_output = output;
    }

    public String getGetCipher_output() {
        return _getCipher_output;
    }

    public void setGetCipher_input(String input) {
        _getCipher_input = input;
    }

    public String getGetCipher_input() {
        return _getCipher_input;
    }

    private String _getCipher_output = "";
    private String _getCipher_input = "";

    /**
     * Returns the full detail text of one key certificate file, named by FileName on connection
     * ConnName, under GS_GET_KEYCERT_DET_RESULTS. It handles line breaks the same way as
     * doTrustedDet.
     */
    public String doKeycertDet() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            CddConnection conn = new CddConnection(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_KEYCERT_DET_INPUT, "ConnName"));
            String keycertFN = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_GET_KEYCERT_DET_INPUT, "FileName");
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);
            nodeXml.append(WebConstants.GS_XML_GET_KEYCERT_DET_START);
            nodeXml.append(WebConstants.GS_XML_KEYCERT_DET);
            nodeXml.append(WebConstants.GS_XML_VALUE_START);
            // "\n" is replaced with "<br>" before entity substitution. Changing this order would
            // change how the markers are substituted.
            String withHtmlBr = conn.getKeycertDetailAll(keycertFN).replaceAll("\n", "<br>");
            nodeXml.append(XMLProcessor.substituteEntityValues(withHtmlBr));
            nodeXml.append(WebConstants.GS_XML_VALUE_END);
            nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_GET_KEYCERT_DET_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_GET_KEYCERT_DET_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the keycertDet operation.
     */
    public void setKeycertDet_output(String output) {
        _keycertDet_output = output;
    }

    public String getKeycertDet_output() {
        return _keycertDet_output;
    }

    public void setKeycertDet_input(String input) {
        _keycertDet_input = input;
    }

    public String getKeycertDet_input() {
        return _keycertDet_input;
    }

    private String _keycertDet_output = "";
    private String _keycertDet_input = "";

    /**
     * Returns one page of the partners of a connection as a Page envelope under GS_PTNR_RESULTS.
     * It follows the same paging rules as doGetConnList, with an optional partner search.
     */
    public String doGetPartnersList() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            CddConnection conn = new CddConnection(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_PTNR_INPUT, "Connection"));
            // The partner list is built from a CddConnection object here, while other methods
            // build it from a connection name string.
            CddPartnerList cddPartnerList = new CddPartnerList(conn);
            // The search text comes from the Partner attribute. A non-empty value replaces the
            // list with searchPartnerList's result before paging is configured.
            String searchData = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_PTNR_INPUT, "Partner");
            if (!searchData.isEmpty()) {
                cddPartnerList = cddPartnerList.searchPartnerList(searchData);
            }
            cddPartnerList.setPageSize(_pageSize);
            cddPartnerList.setStartPage(_pageNumber);
            // Creating the ResultXml model.
            nodeXml = new StringBuilder();
            nodeXml.append("<Page>");
            nodeXml.append("<GeneratedOn>");
            nodeXml.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            nodeXml.append("</GeneratedOn>");
            nodeXml.append("<IsFirstPage>");
            // The first-page and last-page flags follow the same exact comparisons as the
            // connection list. A list reporting 0 pages marks page 1 as first but not last.
            if (_pageNumber == 1) {
                nodeXml.append("Y");
            } else {
                nodeXml.append("N");
            }
            nodeXml.append("</IsFirstPage>");
            nodeXml.append("<IsLastPage>");
            if (_pageNumber == cddPartnerList.getTotalPages()) {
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
            nodeXml.append(cddPartnerList.getTotalPages());
            nodeXml.append("</TotalNumberOfPages>");
            nodeXml.append("<total>");
            // As with connections, total and results both hold the full partner count rather than
            // the rows on this page.
            nodeXml.append(cddPartnerList.getTotalCount());
            nodeXml.append("</total>");
            nodeXml.append("<start>");
            nodeXml.append(_pageNumber);
            nodeXml.append("</start>");
            nodeXml.append("<results>");
            nodeXml.append(cddPartnerList.getTotalCount());
            nodeXml.append("</results>");
            nodeXml.append("<success>");
            nodeXml.append(true);
            nodeXml.append("</success>");
            nodeXml.append("<Output>");
            nodeXml.append(WebConstants.GS_PTNR_XML_START);
            if (!searchData.isEmpty()) {
                nodeXml.append(WebConstants.GS_XML_SEARCH_START);
                nodeXml.append(XMLProcessor.substituteEntityValues(searchData));
                nodeXml.append(WebConstants.GS_XML_SEARCH_END);
            }
            // When the page has rows, each partner gets one server element with name, host, port
            // and description. The name is placed under the connection-ID tag.
            if (cddPartnerList.getCountForPage() > 0) {
                for (int i = 0; i < cddPartnerList.getCountForPage(); i++) {
                    CddPartner partner = cddPartnerList.getPartner(i);
                    nodeXml.append(WebConstants.GS_PTNR_XML_SERVER_START);
                    nodeXml.append(WebConstants.GS_XML_CONN_ID);
                    nodeXml.append(WebConstants.GS_XML_VALUE_START);
                    nodeXml.append(xmlText(partner.getPartnerName()));
                    nodeXml.append(WebConstants.GS_XML_VALUE_END);
                    nodeXml.append(WebConstants.GS_XML_CONN_IPADDR);
                    nodeXml.append(WebConstants.GS_XML_VALUE_START);
                    nodeXml.append(xmlText(partner.getHostName()));
                    nodeXml.append(WebConstants.GS_XML_VALUE_END);
                    nodeXml.append(WebConstants.GS_XML_CONN_PORT);
                    nodeXml.append(WebConstants.GS_XML_VALUE_START);
                    // The partner port is appended as returned, without xmlText.
                    nodeXml.append(partner.getPort_Server());
                    nodeXml.append(WebConstants.GS_XML_VALUE_END);
                    nodeXml.append(WebConstants.GS_XML_PTNR_DESC);
                    nodeXml.append(WebConstants.GS_XML_VALUE_START);
                    nodeXml.append(xmlText(partner.getPartnerDesc()));
                    nodeXml.append(WebConstants.GS_XML_VALUE_END);
                    nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
                }
            } else {
                // An empty page still emits one empty server element, so the output always
                // contains at least one row element.
                nodeXml.append(WebConstants.GS_PTNR_XML_SERVER_START);
                nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            }
            nodeXml.append(WebConstants.GS_PTNR_XML_END);
            nodeXml.append("</Output>");
            nodeXml.append("</Page>");
            Document doc = null;
            doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_PTNR_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_PTNR_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the getPartners operation.
     */
    public void setGetPartners_output(String output) {
        _getPartners_output = output;
    }

    public String getGetPartners_output() {
        return _getPartners_output;
    }

    public void setGetPartners_input(String input) {
        _getPartners_input = input;
    }

    public String getGetPartners_input() {
        return _getPartners_input;
    }

    /**
     * Property pair for the setConnection operation. Its backing fields are declared below
     * together with the getPartners ones.
     */
    public void setSetConnection_output(String output) {
        _setConnection_output = output;
    }

    public String getSetConnection_output() {
        return _setConnection_output;
    }

    public void setSetConnection_input(String input) {
        _setConnection_input = input;
    }

    public String getSetConnection_input() {
        return _setConnection_input;
    }

    private String _setConnection_input = "";
    private String _setConnection_output = "";
    private String _getPartners_output = "";
    private String _getPartners_input = "";

    /**
     * Copies a partner from one connection to another. It reads the partner by name from
     * fromConnection and adds the same object to toConnection's list, storing a fixed "Success"
     * value or an error document under GS_ADD_PTNR_RESULTS.
     */
    public String doDropPartner() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            String fromConnection = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "fromConnection");
            String toConnection = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "toConnection");
            String dropPartner = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "partner");

            // The source list is loaded first and the partner taken from it. That object is then
            // handed unchanged to addPartner on the target list.
            CddPartnerList partnerList = new CddPartnerList(fromConnection);
            CddPartner partner = partnerList.getPartner(dropPartner);
            CddPartnerList toPartnerList = new CddPartnerList(toConnection);
            toPartnerList.addPartner(partner);
        } catch (CCException e) {
            e.printStackTrace();
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_ADD_PTNR_RESULTS, errorMsg.getDocumentElement());
            // The early return keeps the success XML below from overwriting the error document
            // just stored.
            return SUCCESS;
        }
        // The success XML is built outside the try block, so it is only reached after the copy
        // completed without a CCException.
        nodeXml = new StringBuilder();
        nodeXml.append(WebConstants.GS_XML_START);
        nodeXml.append(WebConstants.GS_XML_ADDCONN_START);
        nodeXml.append(WebConstants.GS_XML_CONN_NAME);
        nodeXml.append(WebConstants.GS_XML_VALUE_START);
        // The literal "Success" is placed in the connection-name slot of the add-connection
        // element shape.
        nodeXml.append("Success");
        nodeXml.append(WebConstants.GS_XML_VALUE_END);
        nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
        nodeXml.append(WebConstants.GS_XML_END);
        Document doc = SCXmlUtil.createFromString(nodeXml.toString());
        uiContext.setAttribute(WebConstants.GS_ADD_PTNR_RESULTS, doc.getDocumentElement());

        return SUCCESS;
    }

    /**
     * Adds or edits a partner on a connection, optionally applying Secure Plus settings first. It
     * echoes the submitted name and description under GS_ADD_PTNR_RESULTS, or an error document if
     * any step throws.
     */
    public String doAddPartner() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            String connName = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "ConnName");
            String ptnrName = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "Name");
            String ptnrDesc = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "Desc");
            String ptnrOS = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "OSType");
            String ptnrAddr = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "IPAddress");
            String ptnrPort = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "Port");
            CddConnection conn = new CddConnection(connName);
            // Edit mode is chosen only when IsEdit is exactly "yes". Any other value, including
            // "YES", adds a new partner.
            boolean isEdit = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "IsEdit")
                    .equals("yes");
            boolean isAdd = !isEdit;
            // UseSecurePlus must be exactly "yes" for the secure fields to be read and applied.
            // Otherwise the Secure Plus block below only writes default values.
            boolean useSecurePlus = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "UseSecurePlus")
                    .equals("yes");
            // All secure inputs start as empty strings or false, so they hold those values when
            // UseSecurePlus is off.
            String spProtocol = "";
            String authTimeout = "";
            String use_FIPS140_2 = "";
            String spClientAuth = "";
            String ClientAuthCommonName = "";
            String ExternalAuth = "";
            String ExtAuthCommonName = "";
            String TrustedFile = "";
            String TrustContents = "";
            boolean overwriteTrust = false;
            String CertFile = "";
            String CertContents = "";
            boolean overwriteCert = false;
            String Ciphers = "";
            String SelectedCiphers = "";
            String AliasesString = "";
            CddSecurePlusRemote securePartner = null;
            if (useSecurePlus) {
                // Every secure attribute is read only inside this branch. With Secure Plus off,
                // these attributes are never looked up.
                spProtocol = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "SecProtocol");
                authTimeout = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "AuthTimeout");
                use_FIPS140_2 = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "use_FIPS140_2");
                spClientAuth = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "ClientAuth");
                ClientAuthCommonName = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT,
                        "ClientAuthCommonName");
                ExternalAuth = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "ExternalAuth");
                ExtAuthCommonName = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT,
                        "ExtAuthCommonName");
                TrustedFile = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "TrustFile");
                TrustContents = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT,
                        "ImportTrustContents");
                overwriteTrust = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "OverwriteTrust")
                        .equals("yes");
                CertFile = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "CertFile");
                CertContents = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "ImportCertContents");
                overwriteCert = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "OverwriteCert")
                        .equals("yes");
                Ciphers = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "Ciphers");
                SelectedCiphers = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "SelectedCipherList");
                AliasesString = attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "Aliases");
            }
            // DefaultToLN is the marker passed to the Secure Plus setters for override, FIPS and
            // client authentication when resetting them.
            String DEFAULTTOLOCALNODE = "DefaultToLN";
            String YES = "Y";
            String NO = "N";
            String NULL = "NULL";
            String DISABLE = "disable";
            // Secure Plus settings are touched only when the connection reports Secure Plus
            // installed. Otherwise the code goes straight to the partner record.
            if (conn.isSecurePlusInstalled()) {
                // Edit loads the existing secure settings by partner name. Add starts from a
                // connection-level object and names the new node with setNewNode.
                if (isEdit) {
                    securePartner = new CddSecurePlusRemote(conn, ptnrName);
                } else {
                    securePartner = new CddSecurePlusRemote(conn);
                    securePartner.setNewNode(ptnrName);
                }
                // reset the secure plus settings to defaults before applying any new values
                if (useSecurePlus) {
                    // The reset timeout "120" is overwritten by the submitted AuthTimeout a few
                    // lines down.
                    securePartner.setAuthTimeout("120");
                    securePartner.setOverride(DEFAULTTOLOCALNODE);
                    securePartner.setEnabledProtocol("disable");
                    securePartner.setFipsEnabled(DEFAULTTOLOCALNODE);
                    securePartner.setClientAuth(DEFAULTTOLOCALNODE);
                    securePartner.setCommonName("");
                    securePartner.setTrustedCertLabel("");

                    securePartner.setAuthTimeout(authTimeout);
                    securePartner.setEnabledProtocol(spProtocol);
                    securePartner.setClientAuth(spClientAuth);
                    securePartner.setCommonName(ClientAuthCommonName);
                    securePartner.setSeaEnabled(ExternalAuth);
                    securePartner.setSeaCertValDef(ExtAuthCommonName);
                    // The selected cipher list, not the Ciphers attribute, is what becomes the
                    // partner's cipher suites.
                    securePartner.setCipherSuites(SelectedCiphers);
                } else { // unchecked use of secure plus
                    securePartner.setAuthTimeout("120");
                    securePartner.setOverride(DEFAULTTOLOCALNODE);
                    securePartner.setEnabledProtocol("disable");
                    securePartner.setFipsEnabled(DEFAULTTOLOCALNODE);
                    securePartner.setClientAuth(DEFAULTTOLOCALNODE);
                    securePartner.setCommonName("");
                    securePartner.setTrustedCertLabel("");
                }
                if (isEdit) {
                    // update() returns a code, and both the code and its message are printed to
                    // standard output. Codes up to 4 are accepted; for example 4 passes, while 8
                    // throws a CCException carrying the update message, and the partner record is
                    // then not saved.
                    int returnCode = securePartner.update();
                    System.out.println("returnCode=" + returnCode);
                    System.out.println("updateMessage=" + securePartner.getUpdateMsg());
                    if (returnCode > 4) {
                        throw CCException.create(securePartner.getUpdateMsg(), securePartner.getUpdateMsg());
                    }
                } else {
                    // Create is used for a new partner. No return code is checked on this path.
                    securePartner.create();
                }
            }

            // The Secure Plus update or create has already run by this point. An exception from
            // here on is reported after those calls completed.
            CddPartnerList partnerList = new CddPartnerList(connName);
            CddPartner partner = null;
            if (isEdit) {
                // Edit fetches the existing partner by name and overwrites the five base fields.
                // Other fields keep whatever the loaded partner held unless the optional
                // attributes below replace them.
                partner = partnerList.getPartner(ptnrName);
                partner.setPartnerName(ptnrName);
                partner.setPartnerDesc(ptnrDesc);
                partner.setOSType(ptnrOS);
                partner.setHostName(ptnrAddr);
                partner.setPort_Server(ptnrPort);
            } else {
                // Add builds a fresh partner from the five base fields only.
                partner = new CddPartner(ptnrName, ptnrDesc, ptnrOS, ptnrAddr, ptnrPort);
            }

            // For a connection whose OS is Windows, compared case-insensitively, the comm path and
            // mode are derived from the partner name. For example, "NODEA" gets "NODEA_PATH" and
            // "NODEA_MODE".
            if (partnerList.getConnectionOS().equalsIgnoreCase("WINDOWS")) {
                partner.setCommPath(ptnrName + "_PATH");
                partner.setMode(ptnrName + "_MODE");
            }

            // The raw JSON input parameter is read again and converted to an XML document. This
            // lets optional fields be detected by attribute presence rather than through WebUtils.
            Object input = uiContext.getRequest().getParameter(WebConstants.GS_ADD_PTNR_INPUT);
            if (input != null) {
                Document obj = SCUIJSONUtils.getXmlFromJSON((String) input);
                Element inputEl = obj.getDocumentElement();
                if (inputEl != null) {
                    // Each optional field is copied only when its attribute exists. A missing
                    // attribute leaves the partner's current value unchanged, while a present
                    // empty attribute sets an empty value.
                    if (inputEl.hasAttribute("contact_name")) {
                        partner.setContactName(inputEl.getAttribute("contact_name"));
                    }
                    if (inputEl.hasAttribute("contact_phone")) {
                        partner.setContactPhone(inputEl.getAttribute("contact_phone"));
                    }
                    if (inputEl.hasAttribute("alt_comm_outbound")) {
                        partner.setPartnerAltCommOutbound(inputEl.getAttribute("alt_comm_outbound"));
                    }
                    if (inputEl.hasAttribute("alternate_comminfo")) {
                        partner.setPartnerAltCommInfo(inputEl.getAttribute("alternate_comminfo"));
                    }
                    if (inputEl.hasAttribute("network_name")) {
                        partner.setPartnerNetworkName(inputEl.getAttribute("network_name"));
                    }
                    if (inputEl.hasAttribute("partner_lu")) {
                        partner.setPartnerLookup(inputEl.getAttribute("partner_lu"));
                    }
                    if (inputEl.hasAttribute("max_pnode_sess")) {
                        partner.setMaxPnodeSess(inputEl.getAttribute("max_pnode_sess"));
                    }
                    if (inputEl.hasAttribute("max_snode_sess")) {
                        partner.setMaxSnodeSess(inputEl.getAttribute("max_snode_sess"));
                    }
                    if (inputEl.hasAttribute("partner_class")) {
                        partner.setPartnerClass(inputEl.getAttribute("partner_class"));
                    }
                    if (inputEl.hasAttribute("stretry_attempts")) {
                        partner.setStretryAttempts(inputEl.getAttribute("stretry_attempts"));
                    }
                    if (inputEl.hasAttribute("stretry_interval")) {
                        partner.setStretryInterval(inputEl.getAttribute("stretry_interval"));
                    }
                    if (inputEl.hasAttribute("ltretry_attempts")) {
                        partner.setLtretryAttempts(inputEl.getAttribute("ltretry_attempts"));
                    }
                    if (inputEl.hasAttribute("ltretry_interval")) {
                        partner.setLtretryInterval(inputEl.getAttribute("ltretry_interval"));
                    }
                }
            }

            // Exactly one of add or update runs, since isAdd is the complement of isEdit.
            if (isAdd) {
                partnerList.addPartner(partner);
            }
            if (isEdit) {
                partnerList.updatePartner(partner);
            }
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);
            nodeXml.append(WebConstants.GS_XML_ADDCONN_START);
            nodeXml.append(WebConstants.GS_XML_CONN_NAME);
            nodeXml.append(WebConstants.GS_XML_VALUE_START);
            // The name and description are echoed from the input rather than read back from the
            // saved partner.
            nodeXml.append(xmlText(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "Name")));
            nodeXml.append(WebConstants.GS_XML_VALUE_END);
            nodeXml.append(WebConstants.GS_XML_CONN_DESC);
            nodeXml.append(WebConstants.GS_XML_VALUE_START);
            nodeXml.append(xmlText(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_ADD_PTNR_INPUT, "Desc")));
            nodeXml.append(WebConstants.GS_XML_VALUE_END);
            nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_ADD_PTNR_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_ADD_PTNR_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the addPtnr operation.
     */
    public void setAddPtnr_output(String output) {
        _addPtnr_output = output;
    }

    public String getAddPtnr_output() {
        return _addPtnr_output;
    }

    public void setAddPtnr_input(String input) {
        _addPtnr_input = input;
    }

    public String getAddPtnr_input() {
        return _addPtnr_input;
    }

    private String _addPtnr_output = "";
    private String _addPtnr_input = "";

    /**
     * Deletes the partner named in GS_DEL_PTNR_INPUT from the connection named there. It echoes
     * the partner name under GS_DEL_PTNR_RESULTS, or stores an error document if the delete
     * throws.
     */
    public String doDeletePtnr() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            CddPartnerList conn = new CddPartnerList(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_DEL_PTNR_INPUT, "Connection"));
            if (conn != null) {
                // deletePartner takes the partner name directly. No partner object is loaded
                // first.
                conn.deletePartner(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_DEL_PTNR_INPUT, "Name"));
                conn = null;
            }
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);
            nodeXml.append(WebConstants.GS_XML_DELPTNR_START);
            nodeXml.append(WebConstants.GS_XML_PTNR_NAME);
            nodeXml.append(WebConstants.GS_XML_VALUE_START);
            // The name is read from the input again for the echo, after the list reference has
            // been cleared.
            nodeXml.append(xmlText(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_DEL_PTNR_INPUT, "Name")));
            nodeXml.append(WebConstants.GS_XML_VALUE_END);
            nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_DEL_PTNR_RESULTS, doc.getDocumentElement());
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_DEL_PTNR_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the deletePtnr operation.
     */
    public void setDeletePtnr_output(String output) {
        _deletePtnr_output = output;
    }

    public String getDeletePtnr_output() {
        return _deletePtnr_output;
    }

    public void setDeletePtnr_input(String input) {
        _deletePtnr_input = input;
    }

    public String getDeletePtnr_input() {
        return _deletePtnr_input;
    }

    private String _deletePtnr_output = "";
    private String _deletePtnr_input = "";

    /* START TestConnectionAction methods */
    public String doTestConnection() {
        // Tests the connection described by the GS_INPUT fields through the control center agent,
        // without saving it. It stores "success" or an error document under GS_TEST_CONN_RESULTS.
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            // A Node is filled with the same name, address, port, user and password attributes
            // that doAddConnection reads. The password is converted to a char array.
            Node connection = new Node();
            connection.setNodeName(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "Name"));
            connection.setHostName(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "IPAddress"));
            connection.setApiPort(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "Port"));
            connection.setUserId(attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "UserID"));
            connection.setPassword(
                    attribExtract.getJsonAttribVal(uiContext, WebConstants.GS_INPUT, "Password").toCharArray());

            // The agent's reply is checked only when it is a Node. Any other result type is
            // treated as a passed test.
            Object o = ControlCenterProxy.getAgent().testNodeConnection(connection);
            if (o instanceof Node) {
                Node n = (Node) o;
                int rc = n.getReturnCode();
                // A nonzero return code becomes a CCException carrying the node's message text,
                // which the catch block turns into the error document.
                if (rc != 0) {
                    throw CCException.create(n.getMsgText(), n.getMsgText());
                }
            }
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.GS_XML_START);
            nodeXml.append(WebConstants.GS_TEST_CONN_XML_START);
            nodeXml.append(WebConstants.GS_XML_TEST_CONN_RESULT);
            nodeXml.append(WebConstants.GS_XML_VALUE_START);
            nodeXml.append("success");
            nodeXml.append(WebConstants.GS_XML_VALUE_END);
            nodeXml.append(WebConstants.GS_XML_ELEMENT_END);
            nodeXml.append(WebConstants.GS_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.GS_TEST_CONN_RESULTS, doc.getDocumentElement());
            try {
                // The success element is already stored before this 5000 ms (five second) pause.
                // The pause only delays when the method returns.
                Thread.sleep(5000);
            } catch (InterruptedException ie) {
                // ignore the sleep if interrupted
            }
        } catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.GS_TEST_CONN_RESULTS, errorMsg.getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * Property pair for the testConnection operation.
     */
    public void setTestConnection_output(String output) {
        _testConnection_output = output;
    }

    public String getTestConnection_output() {
        return _testConnection_output;
    }

    public void setTestConnection_input(String input) {
        _testConnection_input = input;
    }

    public String getTestConnection_input() {
        return _testConnection_input;
    }

    private String _testConnection_output = "";
    private String _testConnection_input = "";

    /* END TestConnectionAction methods */

    /*****************************************************
     * SETTERS FOR PAGINATOR USE
     ***************************************************/
    public void setscPaginationStrategy(String output) {
        // The pagination strategy string is stored as is and not parsed.
        _scPaginationStrategy = output;
    }

    /**
     * Stores the raw page size and parses it into _pageSize, which doGetConnList and
     * doGetPartnersList pass to setPageSize.
     */
    public void setscPageSize(String output) {
        _scPageSize = output;

        try {
            // Surrounding spaces are trimmed first, so " 25 " gives 25. Text such as "abc", or a
            // null argument failing on trim, is caught and leaves _pageSize at its earlier value,
            // which starts at 0.
            _pageSize = Integer.parseInt(_scPageSize.trim());
        } catch (Exception e) {
            // keep the previous value if not a number
        }
    }

    /**
     * Stores the raw page number and parses it into _pageNumber. The list methods use it for
     * setStartPage and for the first- and last-page flags.
     */
    public void setscPageNumber(String output) {
        _scPageNumber = output;

        try {
            // For example, "2" gives 2. A value that does not parse keeps the earlier _pageNumber,
            // which starts at 1.
            _pageNumber = Integer.parseInt(_scPageNumber.trim());
        } catch (Exception e) {
            // keep the previous value if not a number
        }
    }

    /**
     * The refresh flag is stored as text only.
     */
    public void setscPaginationRefresh(String output) {
        _scPaginationRefresh = output;
    }

    /**
     * Parses the limit parameter into _limit with the same trim-and-keep-on-failure rule as the
     * page size.
     */
    public void setlimit(String output) {
        _scLimit = output;
        try {
            _limit = Integer.parseInt(_scLimit.trim());
        } catch (Exception e) {
            // keep the previous value if not a number
        }
    }

    /**
     * Parses the start parameter into _startPage with the same trim-and-keep-on-failure rule. The
     * list methods page by _pageNumber, not by this field.
     */
    public void setstart(String output) {
        _scStart = output;
        try {
            _startPage = Integer.parseInt(_scStart.trim());
        } catch (Exception e) {
            // keep the previous value if not a number
        }
    }

    /**
     * Each paginator value is kept both as the raw string received and, where parsed, as an int.
     */
    private String _scPageSize = "";
    /**
     * A page size of 0 is what the list methods pass to setPageSize when no page size parameter
     * was sent.
     */
    private int _pageSize = 0;
    private String _scPageNumber = "";
    /**
     * Page 1 is the default, so a request without a page number is flagged as the first page.
     */
    private int _pageNumber = 1;
    private String _scPaginationStrategy = "";
    private String _scPaginationRefresh = "";
    private String _scLimit = "";
    private int _limit = 0;
    private String _scStart = "";
    private int _startPage = 1;

}
