/*
 * Base for Struts actions that wraps each run in an authorization check and turns framework
 * exceptions into result names. execute builds the UI context from the current request and the
 * injected response, calls authorize, marks the action as executed, then hands over to the
 * subclass's onExecute. A validation, authorization or other SCUI exception is stored in the
 * context under one attribute and mapped to the VALIDATIONERROR, AUTHORIZATIONERROR or ERROR
 * result. acceptableParameterName keeps the two settings that steer this flow out of reach of
 * request parameters.
 */
package com.custom;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.interceptor.ParameterNameAware;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIValidationException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletResponseAware;

public abstract class CustomAction extends ActionSupport implements ServletResponseAware, ParameterNameAware {

    private static final String PARAMETER_RESOURCEID = "resourceId";
    private static final String PARAMETER_REQUESTMETHODSUPPORTED = "requestMethodSupported";
    public static final String AUTHORIZATIONERROR = "AUTHORIZATIONERROR"; //$NON-NLS-1$
    public static final String VALIDATIONERROR = "VALIDATIONERROR"; //$NON-NLS-1$
    public static final long serialVersionUID = -8168476287032205925L;

    /**
     * When blank, authorize performs no permission check; request parameters cannot set it (see
     * acceptableParameterName).
     */
    private String resourceId = null;
	private HttpServletResponse response = null;
	private String requestMethodSupported=null;

    /**
     * Final, so subclasses cannot skip authorization; setServletResponse must have run first,
     * since the response comes from that field rather than from ServletActionContext.
     */
    public final String execute() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = this.response;		
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request,response);
        try {
            authorize(uiContext);
			// Set only once authorize has returned without throwing.
			uiContext.replaceAttribute("SCUI_ACTION_EXECUTED", "Y");
			String retVal = onExecute(uiContext);
			return retVal;
        } catch (SCUIValidationException valException) {
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR",
                    valException);
            return VALIDATIONERROR;
        } catch (SCUIAuthorizationException authorizationEx) {
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR",
                    authorizationEx);            
            return AUTHORIZATIONERROR;
        } catch (SCUIException scuiException) {
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", scuiException);
            return ERROR;
        }
    }

    protected abstract String onExecute(SCUIContext uiContext);

    /**
     * A permission check runs only for a non-blank resourceId. On failure the exception carries
     * that id, and execute turns it into AUTHORIZATIONERROR. Reaching the end records
     * SCUI_STRUTS_ACTION_AUTHORIZED in the context.
     */
    protected void authorize(SCUIContext uiContext) {
      if (!SCUIUtils.isVoid(resourceId) && 
            !SCUIAuthorizationHelper.hasPermission(uiContext, resourceId)) {
            SCUIAuthorizationException authEx = new SCUIAuthorizationException();
            authEx.setResourceId(resourceId);
            throw authEx;
        }
        uiContext.replaceAttribute("SCUI_STRUTS_ACTION_AUTHORIZED",
                Boolean.TRUE);
    }

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public HttpServletResponse getServletResponse(){
		return response;
	}
	
    public void setRequestMethodSupported(String requestMethodSupported) {
		this.requestMethodSupported = requestMethodSupported;
	}

	public String getRequestMethodSupported() {
		return requestMethodSupported;
	}	

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Struts asks this before setting each request parameter. Matching ignores case, so
     * ResourceId=x is refused as well as resourceId=x, and every other name is accepted.
     */
    public boolean acceptableParameterName(String parameterName) {
        if (PARAMETER_RESOURCEID.equalsIgnoreCase(parameterName)
                || PARAMETER_REQUESTMETHODSUPPORTED.equalsIgnoreCase(parameterName)) {
            return false;
        } else
            return true;
    }


}
