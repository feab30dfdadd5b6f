/*
 * Struts action that logs the current session off through the web control center, clears the UI
 * security context, and stores the logoff message wrapped in logoff XML as a UI context attribute.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.opensymphony.xwork2.ActionSupport;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.agent.web.WebControlCenterImpl;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;

public class WebLogoffAction extends ActionSupport implements Constants {

	public static final long serialVersionUID = -8168476287032205925L;

	/**
	 * Defaults to a single space until the framework or a caller sets it through the setter.
	 */
	private String logoff_params = " ";

	public String doLogoff() {
		String logoffMsg = null;
		
        HttpServletRequest request = ServletActionContext.getRequest();
        HttpServletResponse response = ServletActionContext.getResponse();
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        // getSession() creates a session when none exists, so logoff always receives a session.
        HttpSession session = uiContext.getRequest().getSession();		
				
		try {
            // Errors are printed and logoffMsg is left empty, so no message text is written
            // into the XML.
            logoffMsg = WebControlCenterImpl.getWebControlCenter().logoff(session);
		} catch (Exception e) {
			e.printStackTrace();
			logoffMsg = "";
		}
		
		//Clear the security context.
		uiContext.setSecurityContext(null);
		
		StringBuilder nodeXml = new StringBuilder();
		// The message sits between MSG_START and MSG_END inside the LOGOFF_START and LOGOFF_END
		// fragments; an empty message leaves the message element empty.
		nodeXml.append(WebConstants.LOGOFF_START).append(WebConstants.MSG_START).append(logoffMsg)
				.append(WebConstants.MSG_END).append(WebConstants.LOGOFF_END);

		Document doc = null;
		doc = SCXmlUtil.createFromString(nodeXml.toString());

		uiContext.setAttribute(WebConstants.LOGOFF_RESULTS, doc.getDocumentElement());
		// Returns success even when the logoff call failed.
		return "success";
	}

	public void setLogoff_params(String params) {
		this.logoff_params = params;
	}

	public String getLogoff_params() {
		return logoff_params;
	}

}
