/*
 * Runs the password policy screen of the admin servlet: each request clears beans left in the
 * session by other screens, stores a fresh PolicyBean as "pbean", maps the pressed button to an
 * action and returns the next page name. The new and edit buttons fetch a policy from the server
 * through setXml and sendServerRequest and load it into the bean. Delete stores the chosen name
 * under "deleteFileName" and shows a confirmation page, and a later Yes reads that name, sends the
 * delete and reloads the policy list, so Yes depends on a delete request having come first.
 * Failures go through setErrorResponse with a code.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.PolicyBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConfPolicyState extends CommonState
{
	/**
	 * Replaced on every request and shared with the page as "pbean"; doGetFile fills it from the
	 * server reply.
	 */
	private PolicyBean bean=null;

	private String logMsg = "ConfPolicyState";
	/**
	 * Raw "operation" request parameter, passed as context to every error, confirmation and server
	 * call.
	 */
	private String operation;
    /**
     * Reset to false in doIt and set by setXml, so doGetFile and doDeleteFile can report 657 for a
     * missing name instead of the generic 500.
     */
    private boolean noFileName; // true means Admin did not enter any policy name

	public ConfPolicyState()
	{
		super();
		this.page="passwordPolicyList";
		bean = null;
	} // end of ConfPolicyState()

	/**
	 * Exceptions are logged and swallowed; if page is null or empty afterwards, error 500 is set
	 * before page is returned.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse res)
	{
		try
		{
		    session = req.getSession(true);
		    String sel;
		    /*Remove unwanted fields left in the session by other screens as seen below*/
            operation=req.getParameter("operation");
            
            if(session.getAttribute("pbean")!=null)
			session.removeAttribute("pbean");
			if(session.getAttribute("abean")!=null)
			session.removeAttribute("abean");
			if(session.getAttribute("ubean")!=null)
			session.removeAttribute("ubean");
			if(session.getAttribute("aListbean")!=null)
			session.removeAttribute("aListbean");
			if(session.getAttribute("uListbean")!=null)
			session.removeAttribute("uListbean");
			if(session.getAttribute("responsebean")!=null)
		    session.removeAttribute("responsebean");

		    // The new bean is stored before any action runs, so the session holds a "pbean" even
		    // when the action fails.
		    bean=null;
		    bean = new PolicyBean();



			session.setAttribute("pbean",bean);
			this.noFileName = false;

			if (bean != null)
			{
			    setStatus("Manage Password Policy");
			} // end of if ()

			// Also sets page and status for most buttons, so page can change before doOps runs.
			sel=getRequestedAction(req);

			AdminLogger.trace(" state before doOps=" + page);

			AdminLogger.trace("opertaion=" + sel);
			
			// sel is null when no button matched or OK was pressed, and doOps is then skipped.
			bean.setHdrOperation(sel);
			if((sel != null) && (!sel.equals("new")))
			doOps(req,sel);

			AdminLogger.trace("ConPolicy state after doOps=" + page);
		} // end of try
		catch (Exception ex)
		{
			AdminLogger.trace("Exception occured in ConPolicy: " + ex);
		} // end of catch
		finally
		{
		    if(page == null || page.length() <= 0)
			{
				AdminLogger.trace("Page is null");
				setErrorResponse("500", operation);
			}
		}
		AdminLogger.trace("ConPolicy Next Page=" + page);
		return page;
	} // end of doIt()

	/**
	 * Buttons are checked in the fixed order ok, new, edit, delete, No, Yes, and the first
	 * non-empty one wins. The new button maps to "view", not "new". For delete, page is left
	 * unchanged because showConfirmDeleteFile picks it.
	 */
	private String getRequestedAction(HttpServletRequest req)
	{
		String sel = null;

		String nnew= req.getParameter("new");
		String edit = req.getParameter("edit");
		String delete = req.getParameter("delete");
		String ok   = req.getParameter("ok");
		String yes = req.getParameter("Yes");
		String no = req.getParameter("No");

		if (ok != null && ok.length() > 0)
		{
		    AdminLogger.trace("Inside OK Button");
		    page = "passwordPolicyList.jsp";
		    setStatus("Manage Password Policy");
		    return null;
		} // end of if ()

		if (nnew != null && nnew.length() > 0)
		{
		    page = "passwordPolicy.jsp";
		    setStatus("Manage Password Policy-> Set Password Policy");
			return "view";
		} // end of if ()

		if (edit != null && edit.length() > 0)
		{
			setStatus("Manage Password Policy-> Set Password Policy");
			page = "passwordPolicy.jsp";
			return "edit";
		} // end of if ()

		if (delete != null && delete.length() > 0)
		{
			return "delete";
		} // end of if ()

		if (no != null && no.length() > 0)
		{
			AdminLogger.trace("Inside NO Button");
			page = "passwordPolicyList.jsp";
			setStatus("Manage Password Policy");
			return "No";
		} // end of if ()

		if (yes != null && yes.length() > 0)
		{
			page = "passwordPolicyList.jsp";
			setStatus("Manage Password Policy");
			return "Yes";
		} // end of if ()

		return sel;
	} // end of getRequestedAction()

	private void doOps(HttpServletRequest req,String sel)
	{
	    AdminLogger.trace("ConfPolicyState: " + sel + " Operation");
	    if(sel != null && sel.length() > 0)
		{
		    // Delete only asks for confirmation; the server call happens on the following Yes
		    // request.
		    if (sel.equals("delete"))
			{
			    showConfirmDeleteFile(req, sel);
			    return;
		    } // end of if (sel.equals()

			if (sel.equals("Yes"))
			{
				this.doDeleteFile(req,sel);
				return;
			} // end of if ()

			if (sel.equals("No"))
			{
				return;
			} // end of if ()

		    // Only "edit" and "view" reach here, and both load a policy through doGetFile.
		    this.doGetFile(req,sel);
		    
		    // For view the bean keeps the loaded settings, but its header name becomes the
		    // policyName parameter, or null when that is empty.
		    if(sel.equalsIgnoreCase("view"))
		    {
	            this.bean.setHdrFileName(null);
		        String fileName = req.getParameter("policyName");
		        if(fileName != null && fileName.length() > 0)
				    this.bean.setHdrFileName(fileName);
		     }
		}
		else
		{
			setErrorResponse("500", operation);
		}
	} // end of doOps()

	/**
	 * The name comes from policyName, falls back to list, and is trimmed. The "noFileIsTrue"
	 * marker or an empty name gives error 657. Otherwise the name is kept under "deleteFileName"
	 * for the Yes request and message 527 is shown on Confirmation.jsp.
	 */
	private void showConfirmDeleteFile(HttpServletRequest req, String op)
	{
        String fileName = req.getParameter("policyName");
        if(fileName == null || fileName.length() <= 0)
            fileName = req.getParameter("list");

        if(fileName != null)
        fileName = fileName.trim();

        if(fileName != null && fileName.equals("noFileIsTrue"))
        {
            setErrorResponse("657", operation);
            return;
        }
        else if (fileName != null && fileName.length() > 0)
        {
            AdminLogger.trace("PolicyName: " + fileName);
            session.setAttribute("deleteFileName", fileName);
            setConfirmationMsg("527", fileName, operation);
            page = "Confirmation.jsp";
            return;
        }
        else
        {
            setErrorResponse("657", operation);
            return;
        }
	} // end of showConfirmDeleteFile()

	/**
	 * An empty request from setXml ends the call with 657 or 500, depending on noFileName. A reply
	 * that fails checkValidXml is left to that method to report.
	 */
	private void doGetFile(HttpServletRequest req, String op)
	{
	    String responseXML = null;
	    String requestXML = null;
	    requestXML = setXml(req, op);

	    AdminLogger.trace("ConfPolicyState - Retrieving: " + requestXML);
	    if(requestXML != null && requestXML.length() > 0)
		{
		    responseXML = sendServerRequest(requestXML, operation);
		}
		else
		{
	      	if(this.noFileName)
	      	{
	      	    setErrorResponse("657", operation);
	      	}
	      	else
	      	{
	      	    setErrorResponse("500", operation);
	      	}
	    	return;
		}
		AdminLogger.trace("Get Response: " + responseXML);

		if(!checkValidXml(responseXML, operation))
		{
		    return;
		}

		// A reply containing "</Response>" past its first character is read as a status reply and
		// its type becomes the error code; any other reply is policy data.
		if(responseXML.indexOf("</Response>") > 0)
	    {
	      	ResponseBean newbean = new ResponseBean();
	      	newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), operation);
		} // end of if ()
		else
		{
            if(bean == null)
            	bean = new PolicyBean();
		    bean.XMLToBean(responseXML);
		    // A policy fetched for the new form is marked as a new policy.
		    if(op != null && op.equalsIgnoreCase("view"))
	            bean.setHdrOperation("new");
			session.setAttribute("pbean",bean);

		} // end of else
	} // end of doGetFile()

	/**
	 * Only reply type "000" counts as success. After that the policy list is requested again and
	 * stored as "listbean" with opValue "confPolicy". If handleResponseXML returns null, the list
	 * page is shown instead.
	 */
	private void doDeleteFile(HttpServletRequest req, String op)
	{
	    String responseXML = null;
	    String requestXML = null;
	    requestXML = setXml(req, op);

	    AdminLogger.trace("ConfPolicyState - Deleting: " + requestXML);
	    if(requestXML != null && requestXML.length() > 0)
		{
		    responseXML = sendServerRequest(requestXML, operation);
		}
		else
		{
	      	if(this.noFileName)
	      	{
	      	    setErrorResponse("657", operation);
	      	}
	      	else
	      	{
	      	    setErrorResponse("500", operation);
	      	}
	    	return;
		}
		AdminLogger.trace("Get Response: " + responseXML);

		if(!checkValidXml(responseXML, operation))
		{
		    return;
		}

	    ResponseBean newbean = new ResponseBean();
	    newbean.XMLToBean(responseXML);
	    if(!newbean.getResponseType().equals("000"))
	    {
	        setErrorResponse(newbean.getResponseType(), operation);
			return;
		}

		responseXML = this.doListRequest("policy", operation, logMsg);

		Vector lv = handleResponseXML(responseXML, operation);

		if(lv != null)
		{
		    AdminLogger.trace("ConfPolicyState - Deleting: " + req.getParameter("list"));
	      	ListBean listbean = new ListBean();
	      	listbean.setVector(lv);
	      	listbean.setOpValue("confPolicy");
	      	session.setAttribute("listbean",listbean);
	    }
	    else
	    {
	        page = "passwordPolicyList.jsp";
	        setStatus("Manage Password Policy");
	    }
	} // end of doDeleteFile()

	/**
	 * Builds request XML in a local PolicyBean, separate from the field. Example: delete on "p1"
	 * stores p1; Yes then reads and removes it and builds a request with file p1, operation
	 * "delete" and the ADMINSESSIONID session value. A second Yes finds no name, sets noFileName
	 * and returns null.
	 */
	private String setXml(HttpServletRequest req, String op)
	{
		PolicyBean bean = new PolicyBean();

		String fileName = "";
		if(op.equalsIgnoreCase("Yes"))
		{
			AdminLogger.trace("Setting value for Yes");
			fileName = (String)session.getAttribute("deleteFileName");
			session.removeAttribute("deleteFileName"); // remove variable from session
		} // end of if ()
		else
		{
		    fileName = req.getParameter("policyName");
		    if(fileName == null || fileName.length() <= 0)
		    	fileName = req.getParameter("list");
		}

        if(fileName != null)
        	fileName = fileName.trim();

        // The marker stops the request before the view override below, so a view with the marker
        // still fails with 657.
        if(fileName != null && fileName.equals("noFileIsTrue"))
        {
            this.noFileName = true;
            return null;
        }

        // For view the requested name is always replaced by a fixed configuration file name.
        if(op.equalsIgnoreCase("view"))
        {
            fileName = "passadmpf.cfg";
        }

		if(fileName != null && fileName.length() > 0)
		{
			bean.setHdrFileName(fileName);
		    String adminSessionID=(String)session.getAttribute("ADMINSESSIONID");
			if(op.equalsIgnoreCase("Yes")) // if user wants to delete this policy file
			    bean.setHdrOperation("delete");
			else
			    bean.setHdrOperation(op);
			bean.setHdrSessionID(adminSessionID);
			String requestXML=bean.beanToXML();
			return requestXML;
		}
		else
		{
		    this.noFileName = true;
		    return null;
		}
	}

}// end of ConfPolicyState.java
