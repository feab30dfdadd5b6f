package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.LdapAccessBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

	/**
	 * Handles the LDAP access buttons. Only edit, view, copy and delete send requests on the
	 * "LDAP" channel, and the bean is kept under "ldapaccessbean".
	 */
	public class ConfLdapState extends CommonState {
		public static String logMsg = "ConfLdapState";

		public String doIt(HttpServletRequest req, HttpServletResponse resp) {
			session = req.getSession(true);
			String sel;
			// Removes the previous request's response bean so a stale error is not displayed.
			session.removeAttribute("responsebean");
			try {
				// New and ok never reach doOps. An exception is swallowed and the page chosen so
				// far is returned.
				sel = getButtonValue(req);
				// don't need to do xml for new and ok operation.
				if (!sel.equals("new") && !sel.equals("ok"))
					doOps(req, sel);
			} catch (Exception e) {
			}

			// A null page means no recognised button was pressed; error 512 is set.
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
				setErrorResponse("500", "confLdap");
			else if (sel.equals("delete"))
				doDeleteFile(req, sel);
			else
				doGetFile(req, sel); // for Edit, View and Copy
		}

		private String setXml(HttpServletRequest req, String op) {
			LdapAccessBean bean = setBean(req, op);
			return bean.beanToXML();
		}

		private void doGetFile(HttpServletRequest req, String op) {
			// The server is asked with edit for copy and view too. The original operation is
			// restored on the returned bean afterwards.
			String oldOp = null;
			// for copy and view, we only need a copy of ldapbind which uses
			// Edit operation
			if ((op.equals("copy")) || op.equals("view")) {
				oldOp = op;
				op = "edit";
			}
			String xml = setXml(req, op);

			AdminLogger.log(logMsg + " - Retrieving: "
					+ req.getParameter("list"), 1);

			String responseXML = sendServerRequest(xml, "LDAP");
			// either responseBean or ldapaccessbean for edit
			if (!checkValidXml(responseXML, "LDAP"))
				return;

			// if it's response bean because error happened, set response bean
			if (responseXML.indexOf("</Response>") > 0) {
				// A reply containing "</Response>" after its first character is an error response;
				// otherwise it is the access bean.
				ResponseBean newbean = new ResponseBean();
				newbean.XMLToBean(responseXML);
				setErrorResponse(newbean.getResponseType(), "confLdap");
			}
			// it's ldapbean, set it
			else {
				LdapAccessBean bean = new LdapAccessBean();
				bean.XMLToBean(responseXML);

				// restore the original view or copy operation
				AdminLogger.trace("savedOp: " + oldOp);
				// The header file name of the fetched bean is passed to internalSetName when
				// copying or viewing.
				if (oldOp != null) {
					bean.setHdrOperation(oldOp);
					bean.internalSetName(bean.getHdrFileName());
				}

				// add this bean to session for use of future operations
				session.setAttribute("ldapaccessbean", bean);
			}
		}

		/**
		 * Unlike the group state, no auth resource list is loaded for a new entry.
		 */
		private void doNewFile(HttpServletRequest req) {
			LdapAccessBean bean = new LdapAccessBean();
			// add the data from form just in case
			if (req.getParameter("fileName") != null
					&& req.getParameter("fileName").length() > 0)
				bean.setHdrFileName(req.getParameter("fileName"));

			bean.setHdrOperation("create");

			// add this bean to session for use of future operations
			session.setAttribute("ldapaccessbean", bean);
		}
		
		/**
		 * Returns the stored entry, or null after setting the error for an invalid or error reply.
		 */
		private LdapAccessBean getFileForDelete(LdapAccessBean delbean) {
			String xml = delbean.beanToXML();
			
			String responseXML = sendServerRequest(xml, "LDAP");

			if (!checkValidXml(responseXML, "LDAP"))
				return null;

			if (responseXML.indexOf("</Response>") > 0) {
				ResponseBean newbean = new ResponseBean();
				newbean.XMLToBean(responseXML);
				setErrorResponse(newbean.getResponseType(), "confLdap");
				return null;
			} else {
				LdapAccessBean bean = new LdapAccessBean();
				bean.XMLToBean(responseXML);
				return bean;
			}
		}

		/**
		 * Two requests are made: an edit fetch for the version stamp, then the delete carrying
		 * that stamp.
		 */
		private void doDeleteFile(HttpServletRequest req, String op) {
			LdapAccessBean bean = new LdapAccessBean();
			bean.setHdrFileName((String) session.getAttribute("deleteFileName"));
			bean.setHdrOperation("edit");
			bean.setHdrSessionID((String) session
					.getAttribute("ADMINSESSIONID"));
			
			// need to retrieve the file first so that we can get the versionstamp to delete it
			LdapAccessBean delbean = getFileForDelete(bean);
			String xml = null;
			if (delbean != null) {
				bean.setVerStamp(delbean.getVerStamp());
				// The operation is set to delete only once the stamp has been copied over.
				bean.setHdrOperation(op);			
				xml = bean.beanToXML();
			}

			// The log reads deleteFileName before it is removed from the session.
			AdminLogger.log(logMsg + " - Deleting: "
					+ (String) session.getAttribute("deleteFileName"),
					1);
			session.removeAttribute("deleteFileName");
			
			if (xml == null)
				return;

			ListBean listbean = new ListBean();

			String responseXML = sendServerRequest(xml, "LDAP");
			if (!checkValidXml(responseXML, "LDAP"))
				return;

			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			
			// "000" is the only success code. A fresh list is then requested so the list page
			// reflects the delete.
			if(newbean.getResponseType().equals("000")){
				// delete successful, so get a new list for display
				responseXML = doListRequest("ldap", "LDAP", logMsg);
			}
			else{
				setErrorResponse(newbean.getResponseType(), "confLdap");
				return;
			}			
			
			// errors in the list response are set by handleResponseXML
			Vector lv = handleResponseXML(responseXML);
			// A null vector means the list reply was invalid or an error, and the session listbean
			// is not replaced.
			if (lv != null) {
				// OK to set listbean now
				listbean.setVector(lv);
				listbean.setOpValue("confLdap");

				// Store bean in session for use in other modules
				session.setAttribute("listbean", listbean);
			}
		}

		private Vector handleResponseXML(String responseXML) {
			if (!checkValidXml(responseXML, "LDAP"))
				return null;

			// expecting a list bean here if delete went fine
			if (responseXML.indexOf("</Response>") > 0) {
				ResponseBean newbean = new ResponseBean();
				newbean.XMLToBean(responseXML);
				setErrorResponse(newbean.getResponseType(), "confLdap");
				return null;
			} else { // delete is ok
				return getListVector(responseXML);
			}
		}

		/**
		 * Order decides precedence: ok first, then new, edit, Yes and No before Delete, then view
		 * and copy. An empty value is treated as absent.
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

			// for ok button it always goes back to the list of ldap accesses
			if (Ok != null && Ok.length() > 0) {
				page = "LdapAccessList.jsp";
				return "ok";
			} else if (New != null && New.length() > 0) {
				page = "LdapBindInfo.jsp";
				setStatus("LDAP Access Definition -> Default Bind");
				doNewFile(req); // create a new file
				return "new";
			} else if (Edit != null && Edit.length() > 0) {
				page = "LdapBindInfo.jsp";
				setStatus("LDAP Access Definition -> Default Bind");
				return "edit";
			} else if (Yes != null && Yes.length() > 0) {
				page = "LdapAccessList.jsp";
				return "delete";
			} else if (No != null && No.length() > 0) {
				page = "LdapAccessList.jsp";
				// No discards the name stored when Delete was pressed.
				session.removeAttribute("deleteFileName");
				return "ok";
			} else if (Delete != null && Delete.length() > 0) {
				// need to delete this file
				String listName = null;
				// The form fileName is preferred when it is non-empty. Delete returns "ok" so only
				// the confirmation page is shown.
				if (req.getParameter("fileName") != null
						&& req.getParameter("fileName").length() > 0)
					listName = req.getParameter("fileName");
				else
					listName = req.getParameter("list");

				session.setAttribute("deleteFileName", listName);
				setConfirmationMsg("527", listName, "confLdap");
				page = "Confirmation.jsp";
				return "ok";
			} else if (View != null && View.length() > 0) {
				page = "LdapSummary.jsp";
				return "view";
			} else if (Copy != null && Copy.length() > 0) {
				page = "LdapBindInfo.jsp";
				setStatus("LDAP Access Definition -> Default Bind");
				return "copy";
			}

			return null;
		}

		/**
		 * Header file name comes from fileName, or "list" when fileName is empty, plus the admin
		 * session id from the session.
		 */
		private LdapAccessBean setBean(HttpServletRequest req, String op) {
			LdapAccessBean bean = new LdapAccessBean();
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
