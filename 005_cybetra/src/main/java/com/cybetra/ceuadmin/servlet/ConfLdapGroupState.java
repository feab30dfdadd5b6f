package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.LdapGroupBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

	/**
	 * Handles the LDAP access group buttons. Each request picks a page from the pressed button,
	 * and only edit, view, copy and delete talk to the server on the "LDAPG" channel.
	 */
	public class ConfLdapGroupState extends CommonState {
		public static String logMsg = "ConfLdapGroupState";

		public String doIt(HttpServletRequest req, HttpServletResponse resp) {
			session = req.getSession(true);
			String sel;
			// Clears the response bean from the previous request so an old error is not shown with
			// this page.
			session.removeAttribute("responsebean");
			try {
				// New and ok are handled entirely inside getButtonValue. Any exception here is
				// dropped, and the page already chosen is still returned.
				sel = getButtonValue(req);
				// don't need to do xml for new and ok operation.
				if (!sel.equals("new") && !sel.equals("ok"))
					doOps(req, sel);
			} catch (Exception e) {
			}

			// page stays null when no known button was pressed, and that case is reported as error
			// 512.
			if (page == null) {
				setErrorResponse("512", logMsg);
				return "error_page.jsp";
			} else {
				return page;
			}
		}

		private void doOps(HttpServletRequest req, String sel) {
			AdminLogger.log(logMsg + ": " + sel + " Operation",
					1);

			if (sel == null)
				setErrorResponse("500", "confLdapGroup");
			else if (sel.equals("delete"))
				doDeleteFile(req, sel);
			else
				doGetFile(req, sel); // for Edit, View and Copy
		}

		private String setXml(HttpServletRequest req, String op) {
			LdapGroupBean bean = setBean(req, op);
			return bean.beanToXML();
		}

		private void doGetFile(HttpServletRequest req, String op) {
			// Copy and view fetch the file with the edit operation. The requested operation is
			// kept in oldOp and put back on the returned bean.
			String oldOp = null;
			// for copy and view, the file is retrieved with the
			// edit operation
			if ((op.equals("copy")) || op.equals("view")) {
				oldOp = op;
				op = "edit";
			}
			String xml = setXml(req, op);

			AdminLogger.log(logMsg + " - Retrieving: "
					+ req.getParameter("list"), 1);

			String responseXML = sendServerRequest(xml, "LDAPG");
			// either responseBean or ldapgroupbean for edit
			if (!checkValidXml(responseXML, "LDAPG"))
				return;

			// if it's response bean because error happened, set response bean
			if (responseXML.indexOf("</Response>") > 0) {
				// A reply containing "</Response>" after its first character is an error response
				// bean; anything else is parsed as the group bean.
				ResponseBean newbean = new ResponseBean();
				newbean.XMLToBean(responseXML);
				setErrorResponse(newbean.getResponseType(), "confLdapGroup");
			}
			// it's ldapgroupbean, keep it for populating the data
			else {
				LdapGroupBean bean = new LdapGroupBean();
				bean.XMLToBean(responseXML);

				// restore the original view or copy operation
				if (oldOp != null) {
					// The saved name is taken from the header file name of the bean the server
					// returned.
					bean.setHdrOperation(oldOp);
					bean.internalSetSavedName(bean.getHdrFileName());
				}

				// add this bean to session for use of future operations
				session.setAttribute("ldapgroupbean", bean);

				// set auth list to get the client resources
				getAuthResourceList("confLdapGroup", logMsg);
			}
		}
		
		/**
		 * Fetches the stored file using the header already set on gbean. Returns null, with the
		 * error set, when the reply is invalid or is an error response.
		 */
		private LdapGroupBean getFileForDelete(LdapGroupBean gbean) {
			String xml = gbean.beanToXML();
			
			String responseXML = sendServerRequest(xml, "LDAPG");

			if (!checkValidXml(responseXML, "LDAPG"))
				return null;

			if (responseXML.indexOf("</Response>") > 0) {
				ResponseBean newbean = new ResponseBean();
				newbean.XMLToBean(responseXML);
				setErrorResponse(newbean.getResponseType(), "confLdapGroup");
				return null;
			} else {
				LdapGroupBean bean = new LdapGroupBean();
				bean.XMLToBean(responseXML);
				return bean;
			}
		}

		private void doNewFile(HttpServletRequest req) {
			LdapGroupBean bean = new LdapGroupBean();
			// add the data from form just in case
			if (req.getParameter("fileName") != null
					&& req.getParameter("fileName").length() > 0)
				bean.setHdrFileName(req.getParameter("fileName"));

			bean.setHdrOperation("create");

			// add this bean to session for use of future operations
			session.setAttribute("ldapgroupbean", bean);

			// set auth list to get the client resources for later use
			getAuthResourceList("confLdapGroup", logMsg);
		}

		/**
		 * Deleting takes two requests. An edit fetch gets the version stamp, then the delete is
		 * sent with that stamp and the name the Delete button stored in the session.
		 */
		private void doDeleteFile(HttpServletRequest req, String op) {
			LdapGroupBean bean = new LdapGroupBean();
			bean.setHdrFileName((String) session.getAttribute("deleteFileName"));
			bean.setHdrOperation("edit");
			bean.setHdrSessionID((String) session
					.getAttribute("ADMINSESSIONID"));
			
			// need to retrieve the file first so that we can get the versionstamp to delete it
			LdapGroupBean delbean = getFileForDelete(bean);
			String xml = null;
			if (delbean != null) {
				bean.setVerStamp(delbean.getVerStamp());
				// The operation switches to delete only after the fetch, because the fetch itself
				// needs edit.
				bean.setHdrOperation(op);			
				xml = bean.beanToXML();
			}

			// This log runs before the name is removed from the session; in the other order it
			// would log null.
			AdminLogger.log(logMsg + " - Deleting: "
					+ (String) session.getAttribute("deleteFileName"),
					1);
			// The pending name is dropped whatever the server answers.
			session.removeAttribute("deleteFileName");

			if (delbean == null)
				return;

			ListBean listbean = new ListBean();

			String responseXML = sendServerRequest(xml, "LDAPG");
			if (!checkValidXml(responseXML, "LDAPG"))
				return;

			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			
			// Only response type "000" counts as success. On success the list is fetched again for
			// the list page.
			if(newbean.getResponseType().equals("000")){
				// delete successful, so get a new list for display
				responseXML = doListRequest("ldapg", "LDAPG", logMsg);
			}
			else{
				setErrorResponse(newbean.getResponseType(), "confLdapGroup");
				return;
			}			
			
			// errors in the list response are set by handleResponseXML
			Vector lv = handleResponseXML(responseXML);
			// lv is null when the list reply was invalid or an error; the session listbean is then
			// left unchanged.
			if (lv != null) {
				// OK to set listbean now
				listbean.setVector(lv);
				listbean.setOpValue("confLdapGroup");

				// Store bean in session for use in other modules
				session.setAttribute("listbean", listbean);
			}
		}

		private Vector handleResponseXML(String responseXML) {
			if (!checkValidXml(responseXML, "LDAPG"))
				return null;

			// expecting a list bean here if delete went fine
			if (responseXML.indexOf("</Response>") > 0) {
				ResponseBean newbean = new ResponseBean();
				newbean.XMLToBean(responseXML);
				setErrorResponse(newbean.getResponseType(), "confLdapGroup");
				return null;
			} else { // delete is ok
				return getListVector(responseXML);
			}
		}

		/**
		 * The checks run in a fixed order. Ok beats every other button, and the confirmation
		 * answers Yes and No are tested before Delete. An empty parameter counts as not pressed.
		 */
		private String getButtonValue(HttpServletRequest req) {
			String New = req.getParameter("new");
			String Edit = req.getParameter("edit");
			String Delete = req.getParameter("delete");
			String View = req.getParameter("view");
			String Copy = req.getParameter("copy");
			String Ok = req.getParameter("ok");
			String Yes = req.getParameter("Yes");
			String No = req.getParameter("No");

			// for ok button it always goes back to the list of ldap groups
			if (Ok != null && Ok.length() > 0) {
				page = "LdapGroupList.jsp";
				return "ok";
			} else if (New != null && New.length() > 0) {
				page = "LdapGroup.jsp";
				setStatus("LDAP Access Group Definition");
				doNewFile(req); // create a new file
				return "new";
			} else if (Edit != null && Edit.length() > 0) {
				page = "LdapGroup.jsp";
				setStatus("LDAP Access Group Definition");
				return "edit";
			} else if (Yes != null && Yes.length() > 0) {
				page = "LdapGroupList.jsp";
				return "delete";
			} else if (No != null && No.length() > 0) {
				page = "LdapGroupList.jsp";
				// No cancels the pending delete.
				session.removeAttribute("deleteFileName");
				return "ok";
			} else if (Delete != null && Delete.length() > 0) {
				// need to delete this file
				String listName = null;
				// A non-empty form fileName wins over the selected "list" entry. Delete only
				// stores the name and shows the confirmation, returning "ok" so nothing is sent
				// yet.
				if (req.getParameter("fileName") != null
						&& req.getParameter("fileName").length() > 0)
					listName = req.getParameter("fileName");
				else
					listName = req.getParameter("list");

				session.setAttribute("deleteFileName", listName);
				setConfirmationMsg("527", listName,
						"confLdapGroup");
				page = "Confirmation.jsp";
				return "ok";
			} else if (View != null && View.length() > 0) {
				page = "LdapGroupSummary.jsp";
				return "view";
			} else if (Copy != null && Copy.length() > 0) {
				page = "LdapGroup.jsp";
				setStatus("LDAP Access Group Definition");
				return "copy";
			}

			return null;
		}

		/**
		 * Builds the request header from the form fileName if it is non-empty, otherwise from
		 * "list", plus the admin session id held in the session.
		 */
		private LdapGroupBean setBean(HttpServletRequest req, String op) {
			LdapGroupBean bean = new LdapGroupBean();
			// take fileName from form instead if it's not empty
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
