/*
 * Struts action that turns the control center's node list into a server-list XML element and
 * stores it in the UI context under SERVER_LIST_RESULTS. doServerList and doNodeList both get
 * their nodes from doServerFilter. doServerFilter uses one of three sources: a filter sent with
 * the request, a filter already kept in the HTTP session, or the unfiltered node list.
 * doFilterClear removes the session filter, so the next listing falls back to all nodes.
 * doNodeList writes one row per distinct node type, while doServerList writes one row per node
 * with that node's attributes. When a step fails, an error document is stored under the same
 * context key in place of the list.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.agent.web.WebControlCenterImpl;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWResultList;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Each do method builds its own UI context from the current Struts request and response, and
 * returns "success" whichever branch ran.
 */
public class WebNodeAction extends ActionSupport implements Constants {

    public static final long serialVersionUID = -8168476287032205925L;

    /**
     * Resource lookup shared by all instances; doServerList uses it to turn a node's icon key and
     * its type into the display strings written into each row.
     */
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Raw list of distinct node types collected by doNodeList. It is an instance field that is
     * never cleared, so a second call on the same instance keeps the earlier types and only adds
     * new ones.
     */
    private ArrayList nodeTypes = new ArrayList();
    /**
     * These string properties start as a single space and are reached only through the accessors
     * further down.
     */
    private String getServerList_output = " ";
    private String getServerList_input = " ";
    private String filter_input = " ";
    
    
    /**
     * Builds a server-list document with one SERVER row per distinct node type rather than per
     * node. The Id column carries the type, State is a fixed icon name, and every other column is
     * written empty. For example, nodes of types A, B, A give two rows, with Id A and Id B.
     */
    public String doNodeList() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        
        try {
            // Create xdoc for the list of nodes
            StringBuilder nodeXml = new StringBuilder();
            CCNode[] nodes = doServerFilter(uiContext);
            
            // Collect the distinct node types
            for (int i = 0; i < nodes.length; i++) {
                // contains compares with equals, so each type is added once, in the order it is
                // first seen.
                if (!nodeTypes.contains(nodes[i].getType())) {
                    nodeTypes.add(nodes[i].getType());
                }
            }
            
            // Fill in the attributes from the array
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_START);
            // Loops over the collected types, not the nodes, so the row count equals the number of
            // distinct types.
            for (int i = 0; i < nodeTypes.size(); i++) {
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_START);
                // State
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_STATE);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // Every type row gets the same group icon name in its State column.
                nodeXml.append("group_16.gif");
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Type
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_TYPE);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The Type column is left empty here; the type value goes into Id below.
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Id
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_ID);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // Writes the type itself as the row's Id.
                nodeXml.append(nodeTypes.get(i));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // IpAddress
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_IPADDR);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // ApiPort
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_APIPORT);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // MonitorRestTime
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_MONITOR_REST_TIME);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Protocol
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_PROTOCOL);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Connection Timeout
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_CONN_TIMEOUT);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Timezone Id
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_TIMEZONE_ID);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Operating System
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_OPERATING_SYSTEM);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Version
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_VERSION);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Expiration
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_EXPIRATION);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Expiration notify
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_EXPIRATION_NOTIFY);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // SNMP List Addr
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_SNMP_LIST_ADDR);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // SNMP List Port
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_SNMP_LIST_PORT);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Heartbeat
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_HEARTBEAT);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // End attribute
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);
            }
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_END);
            
            // Put the server list XML document into the context
            Document doc = null;
            // Parses the assembled string into a DOM. Any exception from fetching, building or
            // parsing goes to the catch below.
            doc = SCXmlUtil.createFromString(nodeXml.toString());
            // Stores only the root element, not the whole Document.
            uiContext.setAttribute(WebConstants.SERVER_LIST_RESULTS, doc.getDocumentElement());
        }
        catch (Exception e) {
            // getSession(false) looks up the existing session without creating one. The error
            // document goes under the same key as the list, so whoever reads SERVER_LIST_RESULTS
            // gets the error in place of rows.
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.SERVER_LIST_RESULTS, errorMsg.getDocumentElement());
        }
        // Success and failure both return "success"; the difference is visible only in the element
        // stored in the context.
        return "success";
    }
    

    /**
     * Builds the server-list document with one SERVER row per node from doServerFilter, writing
     * the columns in the same order as doNodeList. Values come from node getters and from named
     * node attributes. Icon and type values are first mapped through the resource lookup.
     */
    public String doServerList() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        
        try {
            // Create xdoc for the list of nodes
            StringBuilder nodeXml = new StringBuilder();
            CCNode[] nodes = doServerFilter(uiContext);

            // Fill in the attributes from the array
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_START);
            for (int i = 0; i < nodes.length; i++) {
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_START);
                // State
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_STATE);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The State column is the resource string found under the node's icon key.
                nodeXml.append(rf.getString(nodes[i].getIconKey()));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Type
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_TYPE);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The type is looked up with the key "icon." plus the type, so a node of type T
                // reads the resource "icon.T".
                nodeXml.append(rf.getString("icon." + nodes[i].getType()));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Id
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_ID);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // Id is the node's own id, unlike doNodeList, which puts the type here.
                nodeXml.append(nodes[i].getId());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // IpAddress
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_IPADDR);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The IpAddress column takes the node's "hostName" attribute.
                nodeXml.append(nodes[i].getAttribute("hostName"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // ApiPort
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_APIPORT);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // An API port of -1 is written as a single space; any other port is appended as a
                // number.
                nodeXml.append((nodes[i].getApiPort() == -1) ? " " : nodes[i].getApiPort());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // MonitorRestTime
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_MONITOR_REST_TIME);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The MonitorRestTime column takes the "pollingRate" attribute.
                nodeXml.append(nodes[i].getAttribute("pollingRate"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Protocol
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_PROTOCOL);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The Protocol column comes from the getter, not from a named attribute.
                nodeXml.append(nodes[i].getProtocol());
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Connection Timeout
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_CONN_TIMEOUT);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // Connection timeout and, below, time zone, operating system and version each copy
                // one named node attribute as it stands.
                nodeXml.append(nodes[i].getAttribute("connectionTimeout"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Timezone Id
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_TIMEZONE_ID);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(nodes[i].getAttribute("serverTimeZoneId"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Operating System
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_OPERATING_SYSTEM);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(nodes[i].getAttribute("systemOS"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Version
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_VERSION);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(nodes[i].getAttribute("systemVersion"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Expiration
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_EXPIRATION);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The Expiration column takes the "_licenseExpiryDate" attribute.
                nodeXml.append(nodes[i].getAttribute("_licenseExpiryDate"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Expiration notify
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_EXPIRATION_NOTIFY);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // Expiration notify is always written empty for each node.
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // SNMP List Addr
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_SNMP_LIST_ADDR);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The SNMP address and port columns take the "listenerHostName" and "listenerPort"
                // attributes.
                nodeXml.append(nodes[i].getAttribute("listenerHostName"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // SNMP List Port
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_SNMP_LIST_PORT);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                nodeXml.append(nodes[i].getAttribute("listenerPort"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // Heartbeat
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_HEARTBEAT);
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_START);
                // The Heartbeat column takes the "heartbeatExpiredSec" attribute.
                nodeXml.append(nodes[i].getAttribute("heartbeatExpiredSec"));
                nodeXml.append(WebConstants.SERVERLIST_XML_VALUE_END);
                // End attribute
                nodeXml.append(WebConstants.SERVERLIST_XML_SERVER_END);
            }
            // Closes the list after the last row; when no nodes are returned the list element has
            // no SERVER rows.
            nodeXml.append(WebConstants.SERVERLIST_XML_SERVERLIST_END);

            // Put the server list XML document into the context
            Document doc = null;
            doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.SERVER_LIST_RESULTS, doc.getDocumentElement());
        }
        catch (Exception e) {
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.SERVER_LIST_RESULTS, errorMsg.getDocumentElement());           
        }
        return "success";
    }
    
    /**
     * Clears the saved filter. In the Servlet API, setAttribute with a null value acts as
     * removeAttribute, so the next doServerFilter call without filter input takes the unfiltered
     * branch and calls getNodes.
     */
    public String doFilterClear() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        uiContext.getRequest().getSession(false).setAttribute(WebConstants.SERVER_FILTER_CRITERIA_ARRAY, null);
        
        return "success";
    }
    
    /**
     * Execute the filter operation and return the filtered nodes array
     * @param uiContext 
     * @return CCNode[]
     */
    public CCNode[] doServerFilter (SCUIContext uiContext) {
        // Each call builds a fresh criteria object, so nothing carries over between calls except
        // what the session holds.
        CCWObjectCriteria criteria = new CCWObjectCriteria();
        ArrayList nodes = new ArrayList();
        List list = new ArrayList();
        List crit = new ArrayList();
        CCNode[] filteredNodes = null;
        // Both filtered queries pass the same fixed values: "cc" as the single selected node, a
        // one-space table name, and true for both flags.
        String selectedNode = "cc";
        String tableName = " ";
        boolean flatten = true;
        boolean serverTree = true;
        
        // Is there filter criteria?
        Element inputEl = getInput(uiContext);
        
        // A filter in the request takes priority over any filter already saved in the session.
        if (inputEl != null) {
            // Reads key, operator and value, in that order, from the FILTER child's attributes.
            // With key k, operator op and value v, crit becomes [[k, op, v]], a list holding one
            // triple.
            Element inputUser = SCXmlUtil.getChildElement(inputEl,WebConstants.FILTER);
            list.add(inputUser.getAttribute(WebConstants.FILTER_KEY));
            list.add(inputUser.getAttribute(WebConstants.FILTER_OPERATOR));
            list.add(inputUser.getAttribute(WebConstants.FILTER_VALUE));
            crit.add(list);
            // Maintain the filter criteria
            uiContext.getRequest().getSession(false).setAttribute(WebConstants.SERVER_FILTER_CRITERIA_ARRAY, crit);
            // The cast holds because crit was created as an ArrayList above.
            criteria.setCriteria((ArrayList)crit);
            // Execute the filter operation, return a filtered array of nodes
            CCWResultList rl = new CCWResultList();
            try {
                // On failure the error document is put in the context, and nodes keeps its empty
                // starting value.
                nodes = WebControlCenterImpl.getWebControlCenter().getServerListViewObjects(uiContext, 
                        tableName, new String[] {selectedNode}, flatten, serverTree, criteria);
            }
            catch (Exception e) {
                ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
                Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
                uiContext.setAttribute(WebConstants.SERVER_LIST_RESULTS, errorMsg.getDocumentElement());     
            }
            // The query result is treated as a CCWResultList and copied into a CCNode array for
            // the callers.
            rl = (CCWResultList)nodes;
            filteredNodes = (CCNode[])rl.toArray(new CCNode[0]);
        }
        else {
            // No filter input
            // Does the session already have a criteria array -- this wouldn't be null if a filter chosen
            if (uiContext.getRequest().getSession(false).getAttribute(WebConstants.SERVER_FILTER_CRITERIA_ARRAY) != null) {
                // Choose the filtered nodes -- only those that include the attribute and value
                crit = (ArrayList)uiContext.getRequest().getSession(false).getAttribute(WebConstants.SERVER_FILTER_CRITERIA_ARRAY);
                // Reuses the saved triple list. The cast relies on the session value having been
                // stored as an ArrayList by the branch above.
                criteria.setCriteria((ArrayList)crit);
                CCWResultList rl = new CCWResultList();
                try {
                    nodes = WebControlCenterImpl.getWebControlCenter().getServerListViewObjects(uiContext, 
                            tableName, new String[] {selectedNode}, flatten, serverTree, criteria);
                }
                catch (Exception e) {
                    ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
                    Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
                    uiContext.setAttribute(WebConstants.SERVER_LIST_RESULTS, errorMsg.getDocumentElement());     
                }
                rl = (CCWResultList)nodes;
                filteredNodes = (CCNode[])rl.toArray(new CCNode[0]);
            }
            else {
                // Filtering has been cleared
                try {
                    // With no request filter and no saved filter, the full node list is fetched.
                    // If that fetch throws, filteredNodes stays null after the error document is
                    // stored.
                    filteredNodes = WebControlCenterImpl.getWebControlCenter().getNodes(uiContext);
                }
                catch (Exception e) {
                    ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
                    Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
                    uiContext.setAttribute(WebConstants.SERVER_LIST_RESULTS, errorMsg.getDocumentElement());     
                }
            }
        }
        // Callers loop over the returned array, reading its length directly.
        return filteredNodes;
    }
    
    /**
     * JavaBean accessors; bean property names come from the method names, so
     * getGetServerList_output exposes the property getServerList_output.
     */
    public void setGetServerList_output(String output) {
        getServerList_output = output;
    }
    
    public String getGetServerList_output() {
        return getServerList_output;
    }
    
    public void setGetServerList_input(String input) {
        getServerList_input = input;
    }
    
    public String getGetServerList_input() {
        return getServerList_input;
    }
    
    public void setFilter_input(String input) {
        filter_input = input;
    }
    
    public String getFilter_input() {
        return filter_input;
    }
    
    /**
     * Reads the FILTER_INPUT request parameter as JSON and converts it to an XML document,
     * returning that document's root element. It returns null when the parameter is absent, when
     * the conversion throws (the Throwable is caught and printed), or when the conversion yields
     * no document. A null result sends doServerFilter to the session or unfiltered path.
     */
    private Element getInput(SCUIContext uiContext) {
        Object in = uiContext.getRequest().getParameter(WebConstants.FILTER_INPUT);
        if (in == null) {
            return null;
        }
        Document obj = null;
        try {
            obj = SCUIJSONUtils.getXmlFromJSON((String)in);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj == null ? null : obj.getDocumentElement();
    }
}
