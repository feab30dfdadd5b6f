package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.McdBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

	/**
	 * Handles the MCD buttons on the "MCD" channel, keeping the fetched bean under "mcdbean".
	 */
	public class ConfMcdState extends CommonState {
		public static String logMsg = "ConfMcdState";

		public String doIt(HttpServletRequest req, HttpServletResponse resp) {
			session = req.getSession(true);
			String sel;
			// Drops the last response bean so no earlier error is carried onto this page.
			session.removeAttribute("responsebean");
			try {
				// New and ok are handled by getButtonValue alone. Exceptions after a button is
				// recognised are logged and reported as an error.
				sel = getButtonValue(req);
				// don't need to do xml for new and ok operation.
				if (!sel.equals("new") && !sel.equals("ok"))
					doOps(req, sel);
			} catch (Exception e) {
				AdminLogger.log(logMsg + ": " + e, 1);
				if (page != null) {
					setErrorResponse("500", "confMcd");
					return "error_page.jsp";
				}
			}

			// No recognised button leaves page null, reported as error 512.
			if (page == null) {
				setErrorResponse("512", "confMcd");
				return "error_page.jsp";
			} else {
				return page;
			}
		}

		private void doOps(HttpServletRequest req, String sel) {
			AdminLogger.log("ConfMcdState: " + sel + " Operation",
					1);

			if (sel == null)
				setErrorResponse("500", "confMcd");
			else if (sel.equals("delete"))
				doDeleteFile(req, sel);
			else
				doGetFile(req, sel); // for Edit, View and Copy
		}

		private String setXml(HttpServletRequest req, String op) {
			McdBean bean = setBean(req, op);
			return bean.beanToXML();
		}

		private void doGetFile(HttpServletRequest req, String op) {
			// Copy and view are sent with their own operation rather than being turned into edit.
			String xml = setXml(req, op);

			AdminLogger.log("ConfMcdState - Retrieving: "
					+ req.getParameter("list"), 1);

			String responseXML = sendServerRequest(xml, "MCD");
			// either responseBean or mcdbean for edit
			if (!checkValidXml(responseXML, "MCD"))
				return;

			// if it's response bean because error happened, set response bean
			if (responseXML.indexOf("</Response>") > 0) {
				// "</Response>" after the first character marks an error response; otherwise the
				// reply is an MCD bean.
				ResponseBean newbean = new ResponseBean();
				newbean.XMLToBean(responseXML);
				setErrorResponse(newbean.getResponseType(), "confMcd");
			}
			// if it's mcdbean, keep it for populating the data
			else {
				McdBean bean = new McdBean();
				bean.XMLToBean(responseXML);

				// add this bean to session for use of future operations
				session.setAttribute("mcdbean", bean);

				// set auth list to get the client resources
				getAuthListFailOK("confMcd", logMsg);
			}
		}

		/**
		 * No header operation is set on the new bean.
		 */
		private void doNewFile(HttpServletRequest req) {
			McdBean bean = new McdBean();
			// add the data from form just in case
			if (req.getParameter("fileName") != null
					&& req.getParameter("fileName").length() > 0)
				bean.setHdrFileName(req.getParameter("fileName"));

			// add this bean to session for use of future operations
			session.setAttribute("mcdbean", bean);

			// set auth list to get the client resources for later use
			getAuthListFailOK("confMcd", logMsg);
		}

		/**
		 * Delete is sent in one request with no version stamp fetched first.
		 */
		private void doDeleteFile(HttpServletRequest req, String op) {
			McdBean bean = new McdBean();
			bean.setHdrFileName((String) session.getAttribute("deleteFileName"));
			bean.setHdrOperation(op);
			bean.setHdrSessionID((String) session
					.getAttribute("ADMINSESSIONID"));
			String xml = bean.beanToXML();

			// Logged before deleteFileName is removed, so the name still shows in the log.
			AdminLogger.log("ConfMcdState - Deleting: "
					+ (String) session.getAttribute("deleteFileName"),
					1);
			session.removeAttribute("deleteFileName");

			ListBean listbean = new ListBean();

			String responseXML = sendServerRequest(xml, "MCD");
			if (!checkValidXml(responseXML, "MCD"))
				return;

			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			
			// Only "000" is success; the list is then fetched again for display.
			if(newbean.getResponseType().equals("000")){
				// delete successful, so get a new list for display
				responseXML = doListRequest("mcd", "MCD", logMsg);
			}
			else{
				setErrorResponse(newbean.getResponseType(), "confMcd");
				return;
			}			
			
			// errors in the list response are set by handleResponseXML
			Vector lv = handleResponseXML(responseXML);
			// lv is null after an invalid or error list reply, and the session listbean is then
			// left unchanged.
			if (lv != null) {
				// OK to set listbean now
				listbean.setVector(lv);
				listbean.setOpValue("confMcd");

				// Store bean in session for use in other modules
				session.setAttribute("listbean", listbean);
			}
		}

		private Vector handleResponseXML(String responseXML) {
			if (!checkValidXml(responseXML, "MCD"))
				return null;

			// expecting a list bean here if delete went fine
			if (responseXML.indexOf("</Response>") > 0) {
				ResponseBean newbean = new ResponseBean();
				newbean.XMLToBean(responseXML);
				setErrorResponse(newbean.getResponseType(), "confMcd");
				return null;
			} else { // delete is ok
				return getListVector(responseXML);
			}
		}

		/**
		 * Checked in order, so ok overrides every other button and Yes/No are tested before
		 * Delete. An empty value counts as not pressed.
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

			// for ok button it always goes back to List of mcd
			if (Ok != null && Ok.length() > 0) {
				page = "mcdList.jsp";
				return "ok";
			} else if (New != null && New.length() > 0) {
				page = "mcd.jsp";
				doNewFile(req); // create a new file
				return "new";
			} else if (Edit != null && Edit.length() > 0) {
				page = "mcd.jsp";
				return "edit";
			} else if (Yes != null && Yes.length() > 0) {
				page = "mcdList.jsp";
				return "delete";
			} else if (No != null && No.length() > 0) {
				page = "mcdList.jsp";
				session.removeAttribute("deleteFileName");
				return "ok";
			} else if (Delete != null && Delete.length() > 0) {
				// need to delete this file
				String listName = null;
				// Prefers a non-empty form fileName over the "list" selection. Returning "ok"
				// means only the confirmation page is shown.
				if (req.getParameter("fileName") != null
						&& req.getParameter("fileName").length() > 0)
					listName = req.getParameter("fileName");
				else
					listName = req.getParameter("list");

				session.setAttribute("deleteFileName", listName);
				setConfirmationMsg("527", listName, "confMcd");
				page = "Confirmation.jsp";
				return "ok";
			} else if (View != null && View.length() > 0) {
				page = "mcdSummary.jsp";
				return "view";
			} else if (Copy != null && Copy.length() > 0) {
				page = "mcd.jsp";
				getAuthListFailOK("confMcd", logMsg);
				return "copy";
			}

			return null;
		}

		/**
		 * Header file name comes from fileName, or from "list" when fileName is empty, with the
		 * admin session id from the session.
		 */
		private McdBean setBean(HttpServletRequest req, String op) {
			McdBean bean = new McdBean();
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
