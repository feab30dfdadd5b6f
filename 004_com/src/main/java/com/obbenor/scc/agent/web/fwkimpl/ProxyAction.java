/*
 * Struts action that lists and changes user proxies on a server, and reports both outcomes as XML
 * elements stored in the UI context. getProxyList checks view permission and reads the server and
 * its OS through getListInput. It loads the proxies with CddUserProxyList and builds one XML
 * element per proxy under PROXY_LIST_RESULTS. proxyAction checks manage permission and lets
 * getCRUDInput fill the input fields and build userProxy, then deletes, updates or creates that
 * proxy and stores a result or error document under PROXY_ACTION_RESULTS. Both return SUCCESS when
 * they finish and report failures only through the stored XML.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProxyAction extends ActionSupport implements Constants {

  private static final long serialVersionUID = 8501489693238192429L;

  /**
   * Built by getCRUDInput from the proxy key and server; stays null when the proxyAction_input
   * parameter is absent or has no root element.
   */
  CddUserProxy userProxy = null;

  private String proxyAction_output = " ";

  private String proxyAction_input = " ";

  private String server = "";

  private String proxyName = "";

  private String function = "";

  private String id = "";

  private String remoteNode = "";

  /**
   * OS sent with the create, edit or delete form; getCRUDInput uses it to choose between the
   * Windows password check and the placeholder rewriting.
   */
  private String _serverOS = "";

  /**
   * Validation or parse error text set by getCRUDInput; starts empty, and proxyAction turns any
   * non-empty value into an exception before touching userProxy.
   */
  private String _input_error_msg = "";

  private String proxyList_output = " ";

  private String proxyList_input = " ";

  /**
   * OS sent with the list request and set by getListInput; the list builder emits the
   * per-statement elements only when it equals "unix", ignoring case.
   */
  private String serverOS = "";

  /**
   * Resource key passed to authorize for both the view check and the manage check.
   */
  private static final String PARAMETER_RESOURCEID = WebConstants.USERPROXY;
  private static final String RESOURCE_NAME = "User Proxy";

  public String getProxyList() {
    HttpServletRequest request = ServletActionContext.getRequest();
    HttpServletResponse response = ServletActionContext.getResponse();
    SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
    try {
      // Throws when view permission is missing, which skips the list and leads to the error
      // document in the catch block.
      authorize(uiContext, PARAMETER_RESOURCEID, WebConstants.CAN_VIEW);

      String server = null;
      CddUserProxyList cddUserProxyList = new CddUserProxyList(uiContext);
      // Also sets serverOS, so it must run before the loop that reads getServerOS(); it gives ""
      // when the parameter is missing or unreadable.
      server = this.getListInput(uiContext); 
      cddUserProxyList.getUserProxyList(server);
      
      StringBuilder nodeXml = new StringBuilder();
      nodeXml.append(WebConstants.PROXYLIST_XML_PROXYLIST_START);
      CddUserProxy cddUserProxy = null;
      // Each proxy becomes one proxy element, with its children in the fixed order below.
      for (int i = 0; i < cddUserProxyList.getCount(); i++) {
        cddUserProxy = cddUserProxyList.getUserProxy(i);
        nodeXml.append(WebConstants.PROXYLIST_XML_PROXY_START);

        nodeXml.append(WebConstants.PROXY_XML_ID);
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        // Every value is escaped so that characters such as & or < in proxy data don't make the
        // parse fail when the string is parsed later.
        nodeXml.append(escapeXml(cddUserProxy.getRemoteId()));
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.PROXY_XML_REMOTE_NODE); // remoteNode
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        nodeXml.append(escapeXml(cddUserProxy.getRemoteNode()));
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.PROXY_XML_LOCAL_ID); // localId
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        nodeXml.append(escapeXml(cddUserProxy.getLocalId()));
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.PROXY_XML_DIR_UPLOAD);
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        nodeXml.append(escapeXml(cddUserProxy.getUploadDir()));
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.PROXY_XML_DIR_DOWNLOAD);
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        nodeXml.append(escapeXml(cddUserProxy.getDownloadDir()));
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        // The password element is always written with an empty value, so the list never carries a
        // password back to the page.
        nodeXml.append(WebConstants.PROXY_XML_LOCAL_PASSWORD); // localPassword
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        nodeXml.append("");
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.PROXY_XML_DIR_PROGRAM); // programDir
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        nodeXml.append(escapeXml(cddUserProxy.getProgramDir()));
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.PROXY_XML_DIR_PROCESS); // ProcessDir
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        nodeXml.append(escapeXml(cddUserProxy.getProcessDir()));
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        // Copy, Runjob, Runtask, Submit and Description appear only when non-empty; a proxy with
        // an empty copy value has no copy element at all.
        if (cddUserProxy.getCopy().length() > 0) {
          nodeXml.append(WebConstants.PROXY_XML_COPY); // Copy
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
          nodeXml.append(escapeXml(cddUserProxy.getCopy()));
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);
        }
        // For unix servers each per-statement element is always written, and an empty value shows
        // as "user"; for example an empty getPstmtCopy() gives the value user, and on any other OS
        // the element is left out.
        if (getServerOS().equalsIgnoreCase("unix")) {
          nodeXml.append(WebConstants.PROXY_XML_PSTMT_COPY); // Copy per
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
          if (cddUserProxy.getPstmtCopy().length() > 0) {
            nodeXml.append(escapeXml(cddUserProxy.getPstmtCopy()));
          }
          else {
            nodeXml.append("user");
          }
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);
        }
        if (cddUserProxy.getRunjob().length() > 0) {
          nodeXml.append(WebConstants.PROXY_XML_RUNJOB); // Runjob
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
          nodeXml.append(escapeXml(cddUserProxy.getRunjob()));
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);
        }
        if (getServerOS().equalsIgnoreCase("unix")) {
          nodeXml.append(WebConstants.PROXY_XML_PSTMT_RUNJOB); // Runjob per
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
          if (cddUserProxy.getPstmtRunjob().length() > 0) {
            nodeXml.append(escapeXml(cddUserProxy.getPstmtRunjob()));
          }
          else {
            nodeXml.append("user");
          }
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);
        }

        if (cddUserProxy.getRuntask().length() > 0) {
          nodeXml.append(WebConstants.PROXY_XML_RUNTASK); // Runtask
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
          nodeXml.append(escapeXml(cddUserProxy.getRuntask()));
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);
        }
        if (getServerOS().equalsIgnoreCase("unix")) {
          nodeXml.append(WebConstants.PROXY_XML_PSTMT_RUNTASK); // Runtask per
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
          if (cddUserProxy.getPstmtRuntask().length() > 0) {
            nodeXml.append(escapeXml(cddUserProxy.getPstmtRuntask()));
          }
          else {
            nodeXml.append("user");
          }
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);
        }

        if (cddUserProxy.getSubmit().length() > 0) {
          nodeXml.append(WebConstants.PROXY_XML_SUBMIT); // Submit
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
          nodeXml.append(escapeXml(cddUserProxy.getSubmit()));
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);
        }
        if (getServerOS().equalsIgnoreCase("unix")) {
          nodeXml.append(WebConstants.PROXY_XML_PSTMT_SUBMIT); // Submit per
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
          if (cddUserProxy.getPstmtSubmit().length() > 0) {
            nodeXml.append(escapeXml(cddUserProxy.getPstmtSubmit()));
          }
          else {
            nodeXml.append("user");
          }
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);
        }

        // Unlike the per-statement elements, copyReceive and copySend are written for every OS,
        // with "user" standing in for an empty value.
        nodeXml.append(WebConstants.PROXY_XML_COPY_RECEIVE); // copyReceive
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        if (cddUserProxy.getCopyReceive().length() > 0) {
          nodeXml.append(escapeXml(cddUserProxy.getCopyReceive()));
        }
        else {
          nodeXml.append("user");
        }
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        nodeXml.append(WebConstants.PROXY_XML_COPY_SEND); // copySend
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
        if (cddUserProxy.getCopySend().length() > 0) {
          nodeXml.append(escapeXml(cddUserProxy.getCopySend()));
        }
        else {
          nodeXml.append("user");
        }
        nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

        if (cddUserProxy.getDescription().length() > 0) {
          nodeXml.append(WebConstants.PROXY_XML_DESCRIPTION); // description
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
          nodeXml.append(escapeXml(cddUserProxy.getDescription()));
          nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);
        }

        nodeXml.append(WebConstants.PROXYLIST_XML_PROXY_END); // end one Proxy
      }
      nodeXml.append(WebConstants.PROXYLIST_XML_PROXYLIST_END); // end one
                                                                // Proxy list

      Document doc = null;
      // Parsing checks that the built string is well-formed XML; a parse failure is caught below
      // and becomes an error document.
      doc = SCXmlUtil.createFromString(nodeXml.toString());
      // The root element is stored under the same key that the error path uses, so the view reads
      // one key in both cases.
      uiContext.setAttribute(WebConstants.PROXY_LIST_RESULTS, doc.getDocumentElement());

    } catch (Exception e) {
      // The error document comes from WebUtils and uses the servlet context reached through the
      // current session.
      ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
      Document errorMsg = WebUtils.getErrorMsg(e.getMessage(),ctx);
      uiContext.setAttribute(WebConstants.PROXY_LIST_RESULTS, errorMsg.getDocumentElement());
    }

    return SUCCESS;
  }

  public String proxyAction() {
    HttpServletRequest request = ServletActionContext.getRequest();
    HttpServletResponse response = ServletActionContext.getResponse();
    SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
    StringBuilder nodeXml;
    // Every branch below sets the code; 8 marks an unsupported function.
    int cCode = -1;

    try {
      // Changing a proxy needs manage permission, a stricter check than the view permission the
      // list uses.
      authorize(uiContext, PARAMETER_RESOURCEID, WebConstants.CAN_MANAGE);
      nodeXml = new StringBuilder();
      // Input errors are recorded in _input_error_msg instead of thrown, so the check that follows
      // turns them into the exception that the catch block reports.
      getCRUDInput(uiContext);
      if (getInputErrorMsg().length() > 0) {
        throw new Exception(getInputErrorMsg());
      }

      String jobMsg = null;

      // Functions are matched ignoring case, and both copy and add create a new proxy; any other
      // value gets code 8 and the text "<function> not supported".
      if (getFunction().equalsIgnoreCase("delete")) {
        cCode = userProxy.delete();
        jobMsg = userProxy.getDeleteMsg();
      } else if (getFunction().equalsIgnoreCase("edit")) {
        cCode = userProxy.update();
        jobMsg = userProxy.getUpdateMsg();
      } else if (getFunction().equalsIgnoreCase("copy") || getFunction().equalsIgnoreCase("add")) {
        cCode = userProxy.create();
        jobMsg = userProxy.getCreateMsg();
      } else {
        jobMsg = getFunction() + " not supported" ;
        cCode = 8;
      }

      nodeXml.append(WebConstants.PROXYLIST_XML_PROXYACTION_START);
      nodeXml.append(WebConstants.PROXYLIST_XML_PROXY_START);
      nodeXml.append(WebConstants.PROXY_XML_PROXY_NAME);
      nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
      // The name matches the key built in getCRUDInput; an input node of "any" appears here as
      // "*".
      nodeXml.append(escapeXml(getId() + "@" + getRemoteNode()));
      nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

      nodeXml.append(WebConstants.PROXY_XML_PROXY_MSG);
      nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_START);
      // For function edit, id bob and node n1 the message reads "edit bob@n1 at remote node n1",
      // with " succeed." appended on success.
      String message = getFunction() + " " + getProxyName() + " at remote node " + getRemoteNode();
      // Return codes up to 4 count as success; higher codes add the message from userProxy
      // directly after the text, with no separator.
      if (cCode <= 4) { // success
        nodeXml.append(escapeXml(message + " succeed."));
      } else {
        nodeXml.append(escapeXml(message));
        if (jobMsg.length() > 0) {
          nodeXml.append(escapeXml(jobMsg));
        }
      }
      nodeXml.append(WebConstants.PROXYLIST_XML_VALUE_END);

      nodeXml.append(WebConstants.PROXYLIST_XML_PROXY_END);
      nodeXml.append(WebConstants.PROXYLIST_XML_PROXYACTION_END);

      Document doc = null;
      // Builds the same ErrorMsg shape as the catch block, with the error text escaped for use
      // inside a quoted attribute.
      if (getInputErrorMsg().length() > 0) {
        nodeXml = new StringBuilder("<ErrorMsg>");
        nodeXml.append("<Error Msg=\"Proxy error:  " + escapeXml(getInputErrorMsg()) + "\" />");
        nodeXml.append("</ErrorMsg>");
        doc = SCXmlUtil.createFromString(nodeXml.toString());
        uiContext.setAttribute(WebConstants.PROXY_ACTION_RESULTS, doc.getDocumentElement());
        System.out.println("proxy action errorXml: " + nodeXml.toString());
      }
      else {
        doc = SCXmlUtil.createFromString(nodeXml.toString());
        uiContext.setAttribute(WebConstants.PROXY_ACTION_RESULTS, doc.getDocumentElement());
        System.out.println("proxy action nodeXml: " + nodeXml.toString());
      }
    } catch (Exception e) {
      // Any exception from authorization, input checks or the proxy calls ends here; a null
      // message shows as "null" because escapeXml uses String.valueOf.
      nodeXml = new StringBuilder("<ErrorMsg>");
      nodeXml.append("<Error Msg=\"Proxy error:  " + escapeXml(e.getMessage()) + "\" />");
      nodeXml.append("</ErrorMsg>");
      Document doc = SCXmlUtil.createFromString(nodeXml.toString());
      uiContext.setAttribute(WebConstants.PROXY_ACTION_RESULTS, doc.getDocumentElement());
    }

    return SUCCESS;
  }

  public void setProxyAction_output(String output) {
    this.proxyAction_output = output;
  }

  public String getProxyAction_output() {
    return proxyAction_output;
  }

  public void setProxyAction_input(String input) {
    this.proxyAction_input = input;
  }

  public String getProxyAction_input() {
    return proxyAction_input;
  }

  public void setProxyList_output(String output) {
    this.proxyList_output = output;
  }

  public String getProxyList_output() {
    return proxyList_output;
  }

  public void setProxyList_input(String input) {
    this.proxyList_input = input;
  }

  public String getProxyList_input() {
    return proxyList_input;
  }

  private String getServerOS() {
    return this.serverOS;
  }

  private String getProxyName() {
    return this.proxyName;
  }

  private String getFunction() {
    return this.function;
  }

  private String getId() {
    return this.id;
  }

  private String getRemoteNode() {
    return this.remoteNode;
  }

  private String getInputErrorMsg() {
    return this._input_error_msg;
  }

  /**
   * Replaces the five XML special characters with entities so the text fits in element content or
   * a double-quoted attribute; for example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  private static String escapeXml(Object value) {
    String text = String.valueOf(value);
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Any value other than CAN_MANAGE (ignoring case) is checked as view permission; on refusal the
   * message reads "Not allow to <function> User Proxy".
   */
  private void authorize(SCUIContext uiContext, String resourceId, String function)
      throws Exception {
    if (function.equalsIgnoreCase(WebConstants.CAN_MANAGE)) {
      if (!WebAuthorizationHelper.hasManagePermission(uiContext, resourceId)) {
        throw new Exception("Not allow to "+ function + " "
            + RESOURCE_NAME );
      }
    } else if (!WebAuthorizationHelper.hasViewPermission(uiContext, resourceId)) {
      throw new Exception("Not allow to "+ function + " "
          + RESOURCE_NAME );
    }
  }

  /**
   * The JSON parameter is converted to XML and its root attributes are read; DOM getAttribute
   * gives "" for a missing attribute, so absent fields arrive as empty strings, not null.
   */
  private String getCRUDInput(SCUIContext uiContext) {
    try {
      Object input;
      input = uiContext.getRequest().getParameter("proxyAction_input");
      if (input != null) {
        Document obj = SCUIJSONUtils.getXmlFromJSON((String) input);
        Element inputEl = obj.getDocumentElement();
        if (inputEl != null) {
          server = inputEl.getAttribute("Server");
          _serverOS = inputEl.getAttribute("ServerOS");
          id = inputEl.getAttribute("ProxyID");
          remoteNode = inputEl.getAttribute("RemoteNode");
          // "any", ignoring case, is stored as "*" before the proxy key id@remoteNode is built.
          if (remoteNode.equalsIgnoreCase("any")) {
            remoteNode = "*";
          }
          function=inputEl.getAttribute("Function");

          proxyName = id + "@" + remoteNode;
          userProxy = new CddUserProxy(proxyName, server);

          // A delete needs only the key, so it skips the field copy and all validation.
          if (!function.equalsIgnoreCase("delete")) {
            userProxy.setDescription( inputEl.getAttribute("Description"));
            userProxy.setDownloadDir(inputEl.getAttribute("Download"));
            userProxy.setProcessDir(inputEl.getAttribute("Process"));
            userProxy.setProgramDir(inputEl.getAttribute("Program"));
            userProxy.setUploadDir(inputEl.getAttribute("Upload"));
            userProxy.setLocalId(inputEl.getAttribute("LocalId"));
            // A blank password is not passed to the setter.
            if (inputEl.getAttribute("LocalPassword").length()>0)
              userProxy.setLocalPassword(inputEl.getAttribute("LocalPassword"));

            String copy_receive = inputEl.getAttribute("CopyReceive");
            String copy_send =    inputEl.getAttribute("CopySend");
            String local_userid = inputEl.getAttribute("LocalId");  
            String local_password = inputEl.getAttribute("LocalPassword");
            String pstmt_copy =     inputEl.getAttribute("PstmtCopy");
            String pstmt_runjob =   inputEl.getAttribute("PstmtRunjob");
            String pstmt_runtask =  inputEl.getAttribute("PstmtRuntask");
            String pstmt_submit =   inputEl.getAttribute("PstmtSubmit");

            // Remote id, remote node and local id are required; the error is recorded, but the
            // setters below still run on userProxy.
            if (id.length()==0 || remoteNode.length() == 0 || local_userid.length()==0 ) {
              this._input_error_msg =   " no Remote User ID or Trading Partner or Local User ID" ;
            }
            else {
              // Windows servers need a password. Every other OS value, including empty, instead
              // rewrites "user" in each copy and per-statement field to the literal '~[DATA]'.
              // Neither step runs when the required-field check fails.
              if (_serverOS.equalsIgnoreCase("WINDOWS")) {
                if (local_password.length() == 0) {
                  this._input_error_msg =  " no input password!"; 
                }
              }
              else {
                if (copy_receive.equalsIgnoreCase("user"))
                  copy_receive = "'~[DATA]'";
                if (copy_send.equalsIgnoreCase("user"))
                  copy_send    = "'~[DATA]'";
                if (pstmt_copy.equalsIgnoreCase("user"))
                  pstmt_copy    = "'~[DATA]'";
                if (pstmt_runjob.equalsIgnoreCase("user"))
                  pstmt_runjob    = "'~[DATA]'";
                if (pstmt_runtask.equalsIgnoreCase("user"))
                  pstmt_runtask    = "'~[DATA]'";
                if (pstmt_submit.equalsIgnoreCase("user"))
                  pstmt_submit    = "'~[DATA]'";
              }
            }

            // Copy receive and send are set only when non-empty, while the four per-statement
            // values are set even when empty.
            if (copy_receive.length() > 0)
              userProxy.setCopyReceive(copy_receive);
            if (copy_send.length() > 0) 
              userProxy.setCopySend(copy_send);
            userProxy.setPstmtCopy(pstmt_copy);
            userProxy.setPstmtRunjob(pstmt_runjob);
            userProxy.setPstmtRuntask(pstmt_runtask);
            userProxy.setPstmtSubmit(pstmt_submit);
          }
        }
      }
    } catch (Throwable e) {
      // Any failure, such as unreadable JSON or a missing root element, becomes " invalid input:
      // ..." and is raised later by proxyAction.
      this._input_error_msg = " invalid input: " + e.getMessage();
      e.printStackTrace();
    }

    // Returns the server field, which proxyAction ignores; it uses userProxy instead.
    return server;
 
  }

 /**
  * Uses a local server variable and leaves the field alone; on a missing parameter or a parse
  * failure it returns "" and leaves serverOS unchanged, so no unix-only elements are written.
  */
 private String getListInput(SCUIContext uiContext) {
   String server = "";
   try {
     Object input;
     input = uiContext.getRequest().getParameter("proxyList_input");
     if (input != null) {
       Document obj = SCUIJSONUtils.getXmlFromJSON((String) input);
       Element inputEl = obj.getDocumentElement();
       if (inputEl != null) {
         server = inputEl.getAttribute("Server");
         serverOS = inputEl.getAttribute("ServerOS");
       }
     }
   } catch (Throwable e) {
     e.printStackTrace();
   }

   return server;
 }

}
