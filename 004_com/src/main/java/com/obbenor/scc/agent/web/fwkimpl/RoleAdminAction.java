/*
 * Serves Struts actions that list, show, create, copy, edit and delete Control Center roles, and
 * each one answers through an XML element stored as an attribute on the UI context. Every action
 * reads its input from JSON attribute values through WebUtils.getJsonAttribVal and then calls
 * ControlCenterProxy, using the singleton for reads and its agent for writes. It then builds an
 * XML string from WebConstants fragments, parses it with SCXmlUtil and stores the document element
 * under a results key specific to that action. Any exception on that path becomes an error
 * document from WebUtils.getErrorMsg, stored under the same key, and the action still returns
 * SUCCESS. getRoleList and getRoleDetails build their text in the shared nodeXml field, which each
 * resets before use and which appendRoleEntry writes into, while the write actions use a local
 * builder.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;

/**
 * Implementing Constants makes its constant names usable here without qualification, and SUCCESS
 * comes from ActionSupport. Each public action method, together with its pair of String input and
 * output properties, forms one REST operation.
 */
public class RoleAdminAction extends ActionSupport implements Constants {

    // getRoleList REST API method
    /**
     * Struts action invoked to get the list of defined roles from the Control
     * center.
     * 
     * @return The string "success"; errors are reported through the results
     *         attribute.
     */
    public String getRoleList() {
        // The servlet request and response bound to the running Struts action are fetched first
        // because SCUIContextHelper needs both of them to produce the UI context. That context
        // carries the JSON input and also receives the results attribute.
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            // The search text is lowercased here, and each role id is lowercased below before
            // indexOf, so the match is case-insensitive and works on substrings. An empty search
            // string selects every role.
            String searchData = new WebUtils().getJsonAttribVal(
                    uiContext, WebConstants.ROLE_INPUT, "SearchData")
                    .toLowerCase();
            // The list is read through the getInstance singleton, whereas the create, copy, edit
            // and delete actions go through getAgent.
            ControlCenterProxy ccpi = ControlCenterProxy.getInstance();
            CCOrderedList roleList = ccpi.getRolesList();
            // Build output XML
            nodeXml = new StringBuilder();
            // nodeXml has just been replaced with a new builder, so text left over from an earlier
            // call on this action object cannot leak into this response.
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
            nodeXml.append(WebConstants.ROLELIST_XML_ROLELIST_START);
            // listSize counts only the real roles appended, so the placeholder below is added only
            // when nothing was appended.
            int listSize = 0;
            for (int i = 0; i < roleList.getList().size(); i++) {
                // Example with the search text "adm" and ids Admin, Operator and SysAdmin: after
                // lowercasing, "admin".indexOf("adm") is 0 and "sysadmin".indexOf("adm") is 3.
                // Neither is -1, so both are appended, while "operator" gives -1 and is skipped,
                // leaving listSize at 2.
                if (searchData.length() > 0) {
                    if (roleList.get(i).getId().toLowerCase()
                            .indexOf(searchData) != -1) {
                        appendRoleEntry(roleList.get(i).getId(), roleList
                                .get(i).getDescription());
                        listSize++;
                    }
                } else {
                    appendRoleEntry(roleList.get(i).getId(), roleList.get(i)
                            .getDescription());
                    listSize++;
                }
            }
            // When nothing was appended, a single placeholder entry is still written, so a
            // successful reply always holds at least one role element. The placeholder names the
            // lowercased search text when a filter was given and otherwise reports that no roles
            // exist. It passes through escapeXml just like a real entry.
            if (listSize == 0) {
                if (searchData.length() > 0) {
                    appendRoleEntry(
                            "No matches for " + searchData,
                            "");
                } else {
                    appendRoleEntry("No Roles defined!", "");
                }
            }
            nodeXml.append(WebConstants.ROLELIST_XML_ROLELIST_END);
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);
            // Parsing the assembled text produces the DOM element that is stored as the result. A
            // parse failure is caught below like any other error.
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext
                    .setAttribute(WebConstants.ROLELIST_RESULTS, doc
                            .getDocumentElement());
        } catch (Exception e) {
            // Any failure, whether in reading input, the proxy call or parsing, replaces the
            // result with an error document under the same ROLELIST_RESULTS key. getSession(false)
            // returns the existing session without creating one, and its servlet context is passed
            // to getErrorMsg.
            ServletContext ctx = uiContext.getRequest()
                    .getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.ROLELIST_RESULTS, errorMsg
                    .getDocumentElement());
        }
        // SUCCESS is returned on both paths, so a caller tells failure apart only by the content
        // of the results attribute.
        return SUCCESS;
    }
    
    /** appendRoleEntry
     * Creates the output XML for each entry in the Role List
     * @param rName The name of the role
     * @param rDescription Role descripton
     */
    private void appendRoleEntry(String rName, String rDescription) {
        // Each entry is one role element holding a name field and a description field, and each
        // value sits between the value start and end markers. It appends to the nodeXml field, so
        // it relies on getRoleList having assigned a new builder beforehand.
        nodeXml.append(WebConstants.ROLELIST_XML_ROLE_START);
        nodeXml.append(WebConstants.ROLELIST_XML_ROLE_NAME);
        nodeXml.append(WebConstants.ROLELIST_XML_VALUE_START);
        nodeXml.append(escapeXml(rName));
        nodeXml.append(WebConstants.ROLELIST_XML_VALUE_END);
        nodeXml.append(WebConstants.ROLELIST_XML_ROLE_DESC);
        nodeXml.append(WebConstants.ROLELIST_XML_VALUE_START);
        nodeXml.append(escapeXml(rDescription));
        nodeXml.append(WebConstants.ROLELIST_XML_VALUE_END);
        nodeXml.append(WebConstants.ROLELIST_XML_ROLE_END);
    }

    /**
     * Encodes a value as XML character data.
     * @param value The value to encode
     * @return The encoded text
     */
    private static String escapeXml(Object value) {
        // String.valueOf turns a null attribute into the text "null" rather than failing, so a
        // role with no description shows "null" in the result. All five predefined XML entities
        // are escaped because the finished string is parsed back with SCXmlUtil.createFromString.
        // Example: "R&D <ops>" becomes "R&amp;D &lt;ops&gt;". An unescaped '&' or '<' would make
        // that parse throw, and the whole list would be replaced by an error message.
        String text = String.valueOf(value);
        // The input length is only a starting capacity, and each escaped character grows the
        // builder past it.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                // Every other character, including non-ASCII text, is copied unchanged.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * @param getRoles_output the getRoles_output to set
     */
    public void setGetRoles_output(String getRoles_output) {
        // Under Struts, a property setter like this lets a request parameter with the matching
        // property name be applied to the action.
        this.getRoles_output = getRoles_output;
    }

    /**
     * @return the getRoles_output
     */
    public String getGetRoles_output() {
        // Returns an empty string until a setter stores another value, because the field starts as
        // "".
        return getRoles_output;
    }

    /**
     * @param getRoles_input
     *            the getRoles_input to set
     */
    public void setGetRoles_input(String getRoles_input) {
        // Struts can fill this property from a request parameter of the matching name.
        this.getRoles_input = getRoles_input;
    }

    /**
     * @return the getRoles_input
     */
    public String getGetRoles_input() {
        // Returns "" unless a value has been set.
        return getRoles_input;
    }
    /**
     * Output spec for get roles list REST API
     */
    private String getRoles_output = "";
    
    /**
     * Input definition for get roles list REST API
     */
    private String getRoles_input = "";
    
    /** StringBuilder used to build output Xml response for getRoleList and getRoleDetails APIs */
    private StringBuilder nodeXml;

    // getRoleDetails REST API Method
    /**
     * Struts action invoked to get the details for a role instance from the
     * Control center.
     * 
     * @return The string "success"; errors are reported through the results
     *         attribute.
     */
    public String getRoleDetails() {
        // The request and response lookup works the same way as in getRoleList, and the UI context
        // supplies the JSON input under ROLE_DETAIL_INPUT.
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        try {
            // Name is passed exactly as sent, without the lowercasing that getRoleList applies to
            // its search text.
            String roleName = new WebUtils().getJsonAttribVal(
                    uiContext, WebConstants.ROLE_DETAIL_INPUT, "Name");
            ControlCenterProxy ccpi = ControlCenterProxy.getInstance();
            // If theRole is null, the first getAttribute call below throws NullPointerException,
            // which the catch reports as an error document.
            CCRole theRole = ccpi.getRole(roleName);
            // Resets the shared nodeXml field, after which the detail element receives eight
            // fields in a fixed order: desc, servers, users, roles, netmap, initparms, userproxy
            // and functionalauth. Each value goes through escapeXml.
            nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_ROLEDETAIL_START);
            // Each field tag and the value start marker are joined with + before being appended,
            // and the same tag, value, end pattern repeats for every attribute.
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_DESC +
                           WebConstants.ROLE_DETAIL_XML_VALUE_START);
            nodeXml.append(escapeXml(theRole.getAttribute("desc")));
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_VALUE_END);
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_CONN + 
                           WebConstants.ROLE_DETAIL_XML_VALUE_START);
            nodeXml.append(escapeXml(theRole.getAttribute("servers")));
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_VALUE_END);
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_USERMAINT + 
                           WebConstants.ROLE_DETAIL_XML_VALUE_START);
            nodeXml.append(escapeXml(theRole.getAttribute("users")));
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_VALUE_END);
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_ROLEMAINT + 
                           WebConstants.ROLE_DETAIL_XML_VALUE_START);
            nodeXml.append(escapeXml(theRole.getAttribute("roles")));
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_VALUE_END);
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_NETMAP + 
                           WebConstants.ROLE_DETAIL_XML_VALUE_START);
            nodeXml.append(escapeXml(theRole.getAttribute("netmap")));
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_VALUE_END);
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_INITPARM + 
                           WebConstants.ROLE_DETAIL_XML_VALUE_START);
            nodeXml.append(escapeXml(theRole.getAttribute("initparms")));
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_VALUE_END);
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_PROXIES + 
                           WebConstants.ROLE_DETAIL_XML_VALUE_START);
            nodeXml.append(escapeXml(theRole.getAttribute("userproxy")));
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_VALUE_END);
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_USERAUTH + 
                           WebConstants.ROLE_DETAIL_XML_VALUE_START);
            nodeXml.append(escapeXml(theRole.getAttribute("functionalauth")));
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_VALUE_END);
            nodeXml.append(WebConstants.ROLE_DETAIL_XML_ROLEDETAIL_END);
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);
            // The text is parsed the same way as in getRoleList, and an escaping or parse problem
            // ends in the catch.
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.ROLE_DETAIL_RESULTS, doc
                    .getDocumentElement());
        } catch (Exception e) {
            // The error document replaces the result under ROLE_DETAIL_RESULTS, and the action
            // still returns SUCCESS.
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.ROLE_DETAIL_RESULTS, errorMsg
                    .getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * @param getRoleDetails_output
     *            the getRoleDetails_output to set
     */
    public void setGetRoleDetails_output(String getRoleDetails_output) {
        // Struts can fill this property from a request parameter of the matching name.
        this.getRoleDetails_output = getRoleDetails_output;
    }

    /**
     * @return the getRoleDetails_output
     */
    public String getGetRoleDetails_output() {
        // Returns "" unless a value has been set.
        return getRoleDetails_output;
    }

    /**
     * @param getRoleDetails_input
     *            the getRoleDetails_input to set
     */
    public void setGetRoleDetails_input(String getRoleDetails_input) {
        // Struts can fill this property from a request parameter of the matching name.
        this.getRoleDetails_input = getRoleDetails_input;
    }

    /**
     * @return the getRoleDetails_input
     */
    public String getGetRoleDetails_input() {
        // Returns "" unless a value has been set.
        return getRoleDetails_input;
    }

    /** the getRoleDetails_output */
    private String getRoleDetails_output = "";
    /** the getRoleDetails_input */
    private String getRoleDetails_input = "";

    // createRole REST API Method

    /**
     * @return String "success"; errors are reported through the results attribute.
     */
    public String createRole() {

        // This is the same request and response lookup, and the UI context supplies the JSON input
        // under ADD_ROLE_INPUT.
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext =
                SCUIContextHelper.getUIContext(request, response);

        try {
            // Collect the role attributes from the request
            HashMap<String, String>roleAttribs = new HashMap<String, String>();
            // One WebUtils instance serves all nine reads. Request names map to role attribute
            // keys as follows: Name to id, Description to desc, Connections to servers, UserMaint
            // to users, RoleMaint to roles, Netmap to netmap, Initparms to initparms, Proxies to
            // userproxy and UserAuth to functionalauth.
            WebUtils attribExtract = new WebUtils();
            // HashMap accepts null values, so the map itself does not reject a field that comes
            // back null.
            roleAttribs.put("id",attribExtract.getJsonAttribVal(uiContext,
                    WebConstants.ADD_ROLE_INPUT, "Name"));
            roleAttribs.put("desc", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.ADD_ROLE_INPUT, "Description"));
            roleAttribs.put("servers", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.ADD_ROLE_INPUT, "Connections"));
            roleAttribs.put("users", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.ADD_ROLE_INPUT, "UserMaint"));
            roleAttribs.put("roles", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.ADD_ROLE_INPUT, "RoleMaint"));
            roleAttribs.put("netmap", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.ADD_ROLE_INPUT, "Netmap"));
            roleAttribs.put("initparms", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.ADD_ROLE_INPUT, "Initparms"));
            roleAttribs.put("userproxy", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.ADD_ROLE_INPUT, "Proxies"));
            roleAttribs.put("functionalauth", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.ADD_ROLE_INPUT, "UserAuth"));
            // Four attributes are fixed rather than taken from the request: ver is set to 1, _type
            // to RO, _typeName to Role and alerts to none.
            roleAttribs.put("ver","1");
            roleAttribs.put("_type", "RO");
            roleAttribs.put("_typeName", "Role");
            roleAttribs.put("alerts" , "none");
            
            // The map becomes a CCRole, and its XML string form is what the agent's createRole
            // receives.
            CCRole newRole = new CCRole(roleAttribs);
            ControlCenterProxy.getAgent().createRole(newRole.getXMLString());
            
            // This local builder shadows the nodeXml field, so creating a role leaves that field
            // untouched. The reply is a message element whose text is success.
            StringBuilder nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
            nodeXml.append(WebConstants.MSG_START);
            nodeXml.append("success");
            nodeXml.append(WebConstants.MSG_END);
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.ADD_ROLE_RESULTS, doc
                    .getDocumentElement());
        } catch (Exception e) {
            // The error document replaces the result under ADD_ROLE_RESULTS, and the action still
            // returns SUCCESS.
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.ADD_ROLE_RESULTS, errorMsg
                    .getDocumentElement());
        }
        return SUCCESS;
    }
    /**
     * @param addRole_output the addRole_output to set
     */
    public void setAddRole_output(String addRole_output) {
        // Struts can fill this property from a request parameter of the matching name.
        this.addRole_output = addRole_output;
    }

    /**
     * @return the addRole_output
     */
    public String getAddRole_output() {
        // Returns "" unless a value has been set.
        return addRole_output;
    }

    /**
     * @param addRole_input the addRole_input to set
     */
    public void setAddRole_input(String addRole_input) {
        // Struts can fill this property from a request parameter of the matching name.
        this.addRole_input = addRole_input;
    }

    /**
     * @return the addRole_input
     */
    public String getAddRole_input() {
        // Returns "" unless a value has been set.
        return addRole_input;
    }

    /** Response data to addRole REST API */
    private String addRole_output = "";
    /** Request data for addRole REST API */
    private String addRole_input = "";
    
    // deleteRole REST API Method
    /**
     * @return String "success"; errors are reported through the results attribute.
     */
    public String deleteRole() {
        
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext =
                SCUIContextHelper.getUIContext(request, response);
        try {
            WebUtils attribExtract = new WebUtils();
            // The RoleID value from DELETE_ROLE_INPUT goes straight to the agent's deleteRole with
            // no lookup first, and any failure there is reported through the catch.
            ControlCenterProxy.getAgent().deleteRole(attribExtract.getJsonAttribVal(uiContext, 
                    WebConstants.DELETE_ROLE_INPUT, "RoleID"));
            
            // This local builder shadows the nodeXml field, and the reply is a message element
            // containing success.
            StringBuilder nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
            nodeXml.append(WebConstants.MSG_START);
            nodeXml.append("success");
            nodeXml.append(WebConstants.MSG_END);
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.DELETE_ROLE_RESULTS, doc
                    .getDocumentElement());
        } catch (Exception e) {
            // The error document replaces the result under DELETE_ROLE_RESULTS, and the action
            // still returns SUCCESS.
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.DELETE_ROLE_RESULTS, errorMsg
                    .getDocumentElement());
        }
        return SUCCESS;
    }
    /**
     * @param deleteUser_output the deleteRole_output to set
     */
    public void setDeleteUser_output(String deleteUser_output) {
        // The accessors carry the name deleteUser_output, but the value is stored in the
        // deleteRole_output field.
        this.deleteRole_output = deleteUser_output;
    }

    /**
     * @return the deleteRole_output
     */
    public String getDeleteUser_output() {
        // Returns "" unless a value has been set.
        return deleteRole_output;
    }

    /**
     * @param deleteUser_input the deleteRole_input to set
     */
    public void setDeleteUser_input(String deleteUser_input) {
        // The accessors carry the name deleteUser_input, but the value is stored in the
        // deleteRole_input field.
        this.deleteRole_input = deleteUser_input;
    }

    /**
     * @return the deleteRole_input
     */
    public String getDeleteUser_input() {
        // Returns "" unless a value has been set.
        return deleteRole_input;
    }
    /** Response data to deleteRole REST API */
    private String deleteRole_output = "";
    /** Request data for deleteRole REST API */
    private String deleteRole_input = "";
    
    // copyRole REST API Method

    /** @return String "success"; errors are reported through the results attribute. */
    public String copyRole() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext =
                SCUIContextHelper.getUIContext(request, response);
        try {
            // Collect the role attributes from the request
            HashMap<String, String>roleAttribs = new HashMap<String, String>();
            // The copy is built only from the values in COPY_ROLE_INPUT: Name becomes the new id,
            // and the other eight fields are taken as sent rather than read from an existing role.
            WebUtils attribExtract = new WebUtils();
            roleAttribs.put("id",attribExtract.getJsonAttribVal(uiContext,
                    WebConstants.COPY_ROLE_INPUT, "Name"));
            roleAttribs.put("desc", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.COPY_ROLE_INPUT, "Description"));
            roleAttribs.put("servers", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.COPY_ROLE_INPUT, "Connections"));
            roleAttribs.put("users", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.COPY_ROLE_INPUT, "UserMaint"));
            roleAttribs.put("roles", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.COPY_ROLE_INPUT, "RoleMaint"));
            roleAttribs.put("netmap", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.COPY_ROLE_INPUT, "Netmap"));
            roleAttribs.put("initparms", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.COPY_ROLE_INPUT, "Initparms"));
            roleAttribs.put("userproxy", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.COPY_ROLE_INPUT, "Proxies"));
            roleAttribs.put("functionalauth", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.COPY_ROLE_INPUT, "UserAuth"));
            // These are the same fixed values as in createRole, so a copy also starts with ver 1
            // and alerts none.
            roleAttribs.put("ver","1");
            roleAttribs.put("_type", "RO");
            roleAttribs.put("_typeName", "Role");
            roleAttribs.put("alerts" , "none");
            
            CCRole newRole = new CCRole(roleAttribs);
            // The agent's createRole is called, not updateRole, so the copy is sent as a new role
            // under the requested Name.
            ControlCenterProxy.getAgent().createRole(newRole.getXMLString());
            
            // This local builder shadows the nodeXml field, and the reply is a message element
            // containing success.
            StringBuilder nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
            nodeXml.append(WebConstants.MSG_START);
            nodeXml.append("success");
            nodeXml.append(WebConstants.MSG_END);
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.COPY_ROLE_RESULTS, doc
                    .getDocumentElement());
        } catch (Exception e) {
            // The error document replaces the result under COPY_ROLE_RESULTS, and the action still
            // returns SUCCESS.
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.COPY_ROLE_RESULTS, errorMsg
                    .getDocumentElement());
        }
        return SUCCESS;
    }

    /**
     * @param copyRole_output the copyRole_output to set
     */
    public void setCopyRole_output(String copyRole_output) {
        // Struts can fill this property from a request parameter of the matching name.
        this.copyRole_output = copyRole_output;
    }

    /**
     * @return the copyRole_output
     */
    public String getCopyRole_output() {
        // Returns "" unless a value has been set.
        return copyRole_output;
    }
    /**
     * @param copyRole_input the copyRole_input to set
     */
    public void setCopyRole_input(String copyRole_input) {
        // Struts can fill this property from a request parameter of the matching name.
        this.copyRole_input = copyRole_input;
    }

    /**
     * @return the copyRole_input
     */
    public String getCopyRole_input() {
        // Returns "" unless a value has been set.
        return copyRole_input;
    }
    /** Response data for copyRole REST API */
    private String copyRole_output = "";
    /** Request data for copyRole REST API */
    private String copyRole_input = "";
    
    // editRole REST API Method

    /**
     * @return String "success"; errors are reported through the results attribute.
     */
    public String editRole() {
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext =
                SCUIContextHelper.getUIContext(request, response);

        try {
            // Collect the role attributes from the request
            HashMap<String, String>roleAttribs = new HashMap<String, String>();
            // Reads the same nine fields as createRole, but from EDIT_ROLE_INPUT, so the full
            // attribute set is rebuilt from the request rather than only the changed fields.
            WebUtils attribExtract = new WebUtils();
            roleAttribs.put("id",attribExtract.getJsonAttribVal(uiContext,
                    WebConstants.EDIT_ROLE_INPUT, "Name"));
            roleAttribs.put("desc", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.EDIT_ROLE_INPUT, "Description"));
            roleAttribs.put("servers", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.EDIT_ROLE_INPUT, "Connections"));
            roleAttribs.put("users", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.EDIT_ROLE_INPUT, "UserMaint"));
            roleAttribs.put("roles", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.EDIT_ROLE_INPUT, "RoleMaint"));
            roleAttribs.put("netmap", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.EDIT_ROLE_INPUT, "Netmap"));
            roleAttribs.put("initparms", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.EDIT_ROLE_INPUT, "Initparms"));
            roleAttribs.put("userproxy", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.EDIT_ROLE_INPUT, "Proxies"));
            roleAttribs.put("functionalauth", attribExtract.getJsonAttribVal(
                    uiContext, WebConstants.EDIT_ROLE_INPUT, "UserAuth"));
            // ver is sent as 1 on every edit, just as in create and copy.
            roleAttribs.put("ver","1");
            roleAttribs.put("_type", "RO");
            roleAttribs.put("_typeName", "Role");
            roleAttribs.put("alerts" , "none");
            
            CCRole editedRole = new CCRole(roleAttribs);
            // updateRole receives the XML string form of the rebuilt role, and the Name from the
            // request serves as its id.
            ControlCenterProxy.getAgent().updateRole(editedRole.getXMLString());

            // This local builder shadows the nodeXml field, and the reply is a message element
            // containing success.
            StringBuilder nodeXml = new StringBuilder();
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_START);
            nodeXml.append(WebConstants.MSG_START);
            nodeXml.append("success");
            nodeXml.append(WebConstants.MSG_END);
            nodeXml.append(WebConstants.USERS_AND_ROLES_XML_END);
            Document doc = SCXmlUtil.createFromString(nodeXml.toString());
            uiContext.setAttribute(WebConstants.EDIT_ROLE_RESULTS, doc
                    .getDocumentElement());
        } catch (Exception e) {
            // The error document replaces the result under EDIT_ROLE_RESULTS, and the action still
            // returns SUCCESS.
            ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
            Document errorMsg = WebUtils.getErrorMsg(e.getMessage(), ctx);
            uiContext.setAttribute(WebConstants.EDIT_ROLE_RESULTS, errorMsg
                    .getDocumentElement());
        }
        return SUCCESS;
    }
    /**
     * @param editRole_output the editRole_output to set
     */
    public void seteEditRole_output(String editRole_output) {
        // Stores the value in the editRole_output field.
        this.editRole_output = editRole_output;
    }

    /**
     * @return the editRole_output
     */
    public String getEditRole_output() {
        // Returns "" unless a value has been set.
        return editRole_output;
    }

    /**
     * @param editRole_input the editRole_input to set
     */
    public void setEditRole_input(String editRole_input) {
        // Struts can fill this property from a request parameter of the matching name.
        this.editRole_input = editRole_input;
    }

    /**
     * @return the editRole_input
     */
    public String getEditRole_input() {
        // Returns "" unless a value has been set.
        return editRole_input;
    }

    /** Response data to editRole REST API */
    private String editRole_output = "";
    /** Request data for editRole REST API */
    private String editRole_input = "";
    /**
     * Serial Id field
     */
    private static final long serialVersionUID = 3900868826848759591L;
}
