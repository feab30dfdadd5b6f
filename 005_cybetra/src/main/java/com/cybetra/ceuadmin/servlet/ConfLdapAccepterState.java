/*
 * Handles one admin form request for LDAP accepter definitions. getButtonValue maps the pressed
 * button to an operation and sets the page and status; for New it also builds a default bean at
 * once. doOps then either fetches a definition for edit, view or copy, or runs a confirmed delete.
 * Definitions travel to and from the server as XML under the LDAPA type and are kept in the
 * session as ldapaccepterbean, alongside the list bean and the name pending delete. Delete spans
 * two requests: the Delete click stores the name and shows a confirmation, and the next request's
 * Yes or No performs or cancels it.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.LdapAccepterBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This state is for configuring an LDAP accepter.
 * 
 */
public class ConfLdapAccepterState extends CommonState
{

	public static String logMsg = "ConfLdapAccepter";

	/**
	 * This method retrieves user input from the WebPage request and provides
	 * the appropriate handling of that input.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp)
	{
		session = req.getSession(true);
		session.removeAttribute("responsebean");
		// Exceptions are logged and lead to the error page. A null selection also ends here
		// through the equals call.
		try
		{
			String sel = getButtonValue(req);

			// new and ok are fully handled inside getButtonValue.
			if (!sel.equals("new") && !sel.equals("ok"))
				doOps(req, sel);

		}

		catch (Exception e)
		{
			AdminLogger.log(logMsg + ": " + e, 1);
			page = null;
		}

		if (page == null)
		{
			setErrorResponse("512", logMsg);
			return "error_page.jsp";
		}
		else
			return page;
	}

	// ------------------------------------------------------------
	private void doOps(HttpServletRequest req, String sel)
	{
		AdminLogger.log(logMsg + ": " + sel + " Operation", 1);
		if (sel == null)
		{
			setErrorResponse("500", "confLdapAccepter");
		}
		else if (sel.equals("delete"))
		{
			doDeleteFile(req, sel);
		}
		else
		{
			doGetFile(req, sel);
		}
	}

	// ------------------------------------------------------------
	// sets the xml string from the bean send to server
	// ------------------------------------------------------------
	private String setXml(HttpServletRequest req, String op)
	{
		LdapAccepterBean bean = setBean(req, op);
		return bean.beanToXML();
	}

	// ------------------------------------------------------------
	private void doGetFile(HttpServletRequest req, String op)
	{
		// copy and view fetch the definition as an edit request
		String oldOp = op;
		// The server is asked for an edit in all three cases, and the button's own op is put back
		// on the bean after parsing.
		if (op.equals("copy") || op.equals("view"))
		{
			oldOp = op;
			op = "edit";
		}

		String xml = setXml(req, op);
		AdminLogger.log(logMsg + " - Retrieving: " + req.getParameter("list"),
				1);
		String responseXML = sendServerRequest(xml, "LDAPA");

		if (!checkValidXml(responseXML, "LDAPA"))
		{
			return;
		}

		if (responseXML.indexOf("</Response>") > 0)
		{
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), "confLdapAccepter");
		}
		else
		{
			LdapAccepterBean bean = new LdapAccepterBean();
			bean.XMLToBean(responseXML);

			// oldOp always holds the op passed in, so the header operation becomes edit, view or
			// copy. The loaded file name is also kept as the saved name.
			if (oldOp != null)
			{
				bean.setHdrOperation(oldOp);
				bean.internalSetSavedName(bean.getHdrFileName());
			}

			// The port from the reply is saved only when the reply has one.
			if (bean.getAccepterPort() != null)
			{
				bean.internalSetSavedPort(bean.getAccepterPort());
			}
			session.setAttribute("ldapaccepterbean", bean);
		}
	}

	// ------------------------------------------------------------
	// set a new bean with the default file name
	// ------------------------------------------------------------
	private void doNewFile(HttpServletRequest req)
	{
		LdapAccepterBean bean = new LdapAccepterBean();
		if (req.getParameter("fileName") != null
				&& req.getParameter("fileName").length() > 0)
			bean.setHdrFileName(req.getParameter("fileName"));
		bean.setHdrOperation("create");

		//
		// set the default name here, based on the last existing file name:
		// if it is NonSecure, set it to Secure here,
		// otherwise set it to NonSecure.
		//
		ListBean listbean = (ListBean) session.getAttribute("listbean");
		// The last name in the list decides the default: NonSecure gives Secure, and anything
		// else, including an empty list, gives NonSecure. Either replaces a fileName parameter,
		// which survives only when the list iterator is null. A missing listbean attribute throws
		// here, and doIt turns that into the error page.
		if (listbean.getIterList() != null)
		{
			Iterator iter = listbean.getIterList();
			String fileName = "";
			while (iter.hasNext())
			{
				fileName = (String) iter.next();
			}

			if (fileName.equals("NonSecure"))
				bean.setHdrFileName("Secure");
			else
				bean.setHdrFileName("NonSecure");
		}

		session.setAttribute("ldapaccepterbean", bean);
	}

	// ------------------------------------------------------------
	private LdapAccepterBean getFileForDelete(LdapAccepterBean abean)
	{
		// Fetches the current definition so its version stamp can be put on the delete. Returns
		// null on an invalid or status reply.
		String xml = abean.beanToXML();
		String responseXML = sendServerRequest(xml, "LDAPA");
		if (!checkValidXml(responseXML, "LDAPA"))
		{
			return null;
		}
		if (responseXML.indexOf("</Response>") > 0)
		{
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), "confLdapAccepter");
			return null;
		}
		else
		{
			LdapAccepterBean bean = new LdapAccepterBean();
			bean.XMLToBean(responseXML);
			return bean;
		}
	}

	// ------------------------------------------------------------
	private void doDeleteFile(HttpServletRequest req, String op)
	{
		LdapAccepterBean bean = new LdapAccepterBean();
		// Uses the name stored by the Delete click; the session ID comes from ADMINSESSIONID.
		bean.setHdrFileName((String) session.getAttribute("deleteFileName"));
		bean.setHdrOperation("edit");
		bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
		LdapAccepterBean delbean = getFileForDelete(bean);

		String xml = null;
		// The same header bean is reused for the delete, now carrying the version stamp just
		// fetched.
		if (delbean != null)
		{
			bean.setVerStamp(delbean.getVerStamp());
			bean.setHdrOperation("delete");
			xml = bean.beanToXML();

		}
		// The pending name is cleared whether or not the fetch worked, so after a failed fetch the
		// delete must be started again from the list.
		session.removeAttribute("deleteFileName");
		if (xml == null)
		{
			return;
		}
		AdminLogger.log(logMsg + " - Deleting: "
				+ bean.getHdrFileName(), 1);
		ListBean listbean = new ListBean();

		String responseXML = sendServerRequest(xml, "LDAPA");
		if (!checkValidXml(responseXML, "LDAPA"))
		{
			return;
		}
		ResponseBean newbean = new ResponseBean();
		newbean.XMLToBean(responseXML);
		// 000 means success, and the accepter list is then reloaded with the ldapa list request.
		// Any other code becomes the error response.
		if (newbean.getResponseType().equals("000"))
		{
			responseXML = doListRequest("ldapa", "LDAPA", logMsg);
		}
		else
		{
			setErrorResponse(newbean.getResponseType(), "confLdapAccepter");
			return;
		}
		Vector lv = handleResponseXML(responseXML);

		// Only a valid list reply replaces the session list bean.
		if (lv != null)
		{
			listbean.setVector(lv);
			listbean.setOpValue("confLdapAccepter");
			session.setAttribute("listbean", listbean);
		}
	}

	// ------------------------------------------------------------
	private Vector handleResponseXML(String responseXML)
	{
		if (!checkValidXml(responseXML, "LDAPA"))
		{
			return null;
		}
		if (responseXML.indexOf("</Response>") > 0)
		{
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(), "confLdapAccepter");
			return null;
		}
		else
		{
			Vector lv = getListVector(responseXML);
			return lv;
		}
	}

	/**
	 * This method determines which button was clicked by the user and returns
	 * the matching operation name. Buttons on the form are identified by the
	 * "Name" property of the <INPUT> tag
	 */
	private String getButtonValue(HttpServletRequest req)
	{
		String New = req.getParameter("new");
		String Edit = req.getParameter("edit");
		String Delete = req.getParameter("delete");
		String View = req.getParameter("view");
		String Copy = req.getParameter("copy");
		String Ok = req.getParameter("ok");
		String Yes = req.getParameter("Yes");
		String No = req.getParameter("No");

		// Buttons are tested in a fixed order and the first non-empty parameter wins; null is
		// returned when none is set.
		if (Ok != null && Ok.length() > 0)
		{
			page = "LdapAccepterList.jsp";
			return "ok";
		}
		else if (New != null && New.length() > 0)
		{
			page = "LdapAccepter.jsp";
			setStatus("LDAP Accepter Definition");
			// New is handled here completely, before doIt sees the selection.
			doNewFile(req);
			return "new";
		}
		else if (Edit != null && Edit.length() > 0)
		{
			page = "LdapAccepter.jsp";
			setStatus("LDAP Accepter Definition");
			return "edit";
		}
		else if (Yes != null && Yes.length() > 0)
		{
			page = "LdapAccepterList.jsp";
			return "delete";
		}
		else if (No != null && No.length() > 0)
		{
			page = "LdapAccepterList.jsp";
			// No cancels a pending delete by dropping the stored name.
			session.removeAttribute("deleteFileName");

			return "ok";
		}
		else if (Delete != null && Delete.length() > 0)
		{
			String listName = null;
			// The name comes from the fileName parameter when it is present, otherwise from the
			// list selection, and it is stored unchanged.
			if (req.getParameter("fileName") != null
					&& req.getParameter("fileName").length() > 0)
			{
				listName = req.getParameter("fileName");
			}
			else
			{
				listName = req.getParameter("list");
			}

			session.setAttribute("deleteFileName", listName);
			setConfirmationMsg("527", listName, "confLdapAccepter");
			page = "Confirmation.jsp";
			// Returning ok stops doIt from calling doOps; the delete runs only when Yes arrives.
			return "ok";
		}
		else if (View != null && View.length() > 0)
		{
			page = "LdapAccepterSummary.jsp";
			setStatus("LDAP Accepter Definition -> Summary");
			return "view";
		}
		else if (Copy != null && Copy.length() > 0)
		{
			page = "LdapAccepter.jsp";
			setStatus("LDAP Accepter Definition");
			return "copy";
		}

		return null;
	}

	// ---------------------------------------------------------------------
	// Fill the bean with the information for the xml request
	// ---------------------------------------------------------------------
	private LdapAccepterBean setBean(HttpServletRequest req, String op)
	{
		LdapAccepterBean bean = new LdapAccepterBean();
		// fileName takes priority over list, the same rule the Delete button applies.
		if (req.getParameter("fileName") != null
				&& req.getParameter("fileName").length() > 0)
			bean.setHdrFileName(req.getParameter("fileName"));
		else
			bean.setHdrFileName(req.getParameter("list"));
		String adminSessionID = (String) session
				.getAttribute("ADMINSESSIONID");
		bean.setHdrOperation(op);
		bean.setHdrSessionID(adminSessionID);

		return bean;

	}
}
