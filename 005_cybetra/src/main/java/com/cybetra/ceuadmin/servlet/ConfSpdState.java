package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.SpdBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ConfSpdState - The state that handles the SPD list request.
 *
 */
public class ConfSpdState extends CommonState {
	public static String logMsg = "ConfSpdState";

   /**
 	* doIt - Main entry point for the state.
 	*
 	* @param HttpServletRequest (request) - the servlet request to decode
 	* @param HttpServletResponse (response) - the servlet response to be returned
 	* @returns String page - the JSP that is to be called next by the CeuServlet.
 	* @throws none.
 	*/
	public String doIt(HttpServletRequest request, HttpServletResponse response) {
		// Only the response and SPD beans are cleared. A pending deleteFileName survives until No
		// is clicked.
		session = request.getSession(true);

		// Clear the beans left from a previous request
		session.removeAttribute("responsebean");
		session.removeAttribute("spdbean");



		// An Exception is logged and reported as an error, 512 when no page was chosen and 500
		// after one was. Any other failure returns the page already chosen, or error 512.
		try {
			String sel = getButtonValue(request);
			doOps(request, sel);
		}
		catch(Exception e) {		
			AdminLogger.log(logMsg + ": " + e, 1);
			if(page==null) {
				setErrorResponse("512", "confSpd");
				return"error_page.jsp";
			}
			setErrorResponse("500", "confSpd");
			return "error_page.jsp";
		} catch(Throwable e) {
			if(page==null) {
				setErrorResponse("512", "confSpd");
				return"error_page.jsp";
			}
			else return page;
		}
		// When no button matched, sel was null, doOps reported 500, and page may still be unset.
		if (page == null) {
			setErrorResponse("512", "confSpd");
			return"error_page.jsp";
		}

		return page;    // returns next page to be called
	}


   /**
 	 * doOps - Does the Ceu operation requested, whether getting, deleting, or
 	 * creating a new SPD file.
 	 *
 	 * @param HttpServletRequest (req) - the servlet request to decode
 	 * @param String (sel) - the value in the select list that has been selected
 	 * @returns none.
 	 * @throws none.
 	 */
	private void doOps(HttpServletRequest req, String sel) {
		AdminLogger.log("ConfSpdState: " + sel + " Operation", 1);
		if (sel==null) {
			setErrorResponse("500", "confSpd");
			return;
		}
		// "ok" is also returned for No and for the Delete confirmation. None of these contacts the
		// server.
		if (sel.equals("ok")) return;
		if(sel.equals("new"))
			doNewFile(req);
		else if(sel.equals("delete"))
			doDeleteFile(req, sel);
		else
			doGetFile(req, sel);
	}


	/**
 	 * setXml - This method sets up the SPD xml that was selected for processing by the
 	 * operation requested.  It does this by getting and setting the SPD bean created
 	 * given an active http request (from the web browser), and the Operation (Get or Delete)
 	 * to be done on that file.  A 'new' operation isn't handled by this method, as
 	 * creating the SPD xml for a 'New' request isn't necessary.
 	 *
 	 * @param HttpServletRequest (req) - the servlet request to decode (includes the selected list name)
 	 * @param String (op) - the operation (Get or Delete) that is to be done on the file
 	 * @returns String requestXML - the xml request for the server to process
 	 * @throws none.
 	 */
	private String setXml(HttpServletRequest req, String op) {
		SpdBean bean = setBean(req,op);

		// return the xml
		return bean.beanToXML();
	}

	/**
	 * A typed fileName wins over the list selection. If neither is given, the "list" value is used
	 * as it is, even when null.
	 */
	private SpdBean setBean(HttpServletRequest req, String op) {
		SpdBean bean = new SpdBean();

		// get the file name
		if(req.getParameter("fileName") != null
			&& req.getParameter("fileName").length() > 0)
			bean.setHdrFileName(req.getParameter("fileName"));
		else
			bean.setHdrFileName(req.getParameter("list"));

		bean.setHdrOperation(op);
		bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
		return bean;
	}

	/**
	 * A new file needs no server request. The bean only gets the SPD directory and an optional
	 * typed name.
	 */
	private void doNewFile(HttpServletRequest req) {
		SpdBean spdbean = new SpdBean();
		spdbean.internalSetSpdDir(getSpdDir());

		// if a file name was given..keep it in the bean
		if(req.getParameter("fileName") != null
			&& req.getParameter("fileName").length() > 0)
			spdbean.setHdrFileName(req.getParameter("fileName"));

		session.setAttribute("spdbean",spdbean);
	}


   /**
 	 * doGetFile - Do the Ceu operation requested (in this case just Get) for a SPD file.
 	 *
 	 * @param HttpServletRequest (req) - the servlet request to decode (includes the selected list name)
 	 * @param String (op) - the operation (Get) that is to be done on the file
 	 * @returns none.
 	 * @throws none.
 	 */
	private void doGetFile(HttpServletRequest req, String op) {
		AdminLogger.log("ConfSpdState - Retrieving: " + req.getParameter("list"), 1);

		String xml = setXml(req,op);

		// send the request to the servlet
		String responseXML = sendServerRequest(xml,"confSpd");
		if(!checkValidXml(responseXML, "SPD")) return;

		// if this is an error message...just show it
		if(responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(),"confSpd");
		}
		// otherwise create the bean
		else {
			SpdBean spdbean = new SpdBean();
			spdbean.XMLToBean(responseXML);
			spdbean.internalSetSpdDir(getSpdDir());
			session.setAttribute("spdbean",spdbean);
		}
	}


   /**
 	 * doDeleteFile - Do the Ceu operation requested (in this case just Delete) for a SPD file.
 	 *
 	 * @param HttpServletRequest (req) - the servlet request to decode
 	 * @param String (op) - the operation (Delete) that is to be done on the file
 	 * @returns none.
 	 * @throws none.
 	 */
	private void doDeleteFile(HttpServletRequest req, String op) {
		// The name comes from the session, stored when Delete was clicked. The Yes button arrives
		// here as "delete".
		AdminLogger.log(logMsg + " - Deleting: " + (String)session.getAttribute("deleteFileName"), 1);

		SpdBean bean = new SpdBean();
		bean.setHdrFileName((String)session.getAttribute("deleteFileName"));
		bean.setHdrOperation(op);
		bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));

		// get the xml
		String xml = bean.beanToXML();

		// The list bean is stored only when the refreshed list was read.
		ListBean listbean = new ListBean();
		String responseXML = sendServerRequest(xml,"confSpd");
		if(!checkValidXml(responseXML, "confSpd")) return;

		ResponseBean newbean = new ResponseBean();
		newbean.XMLToBean(responseXML);

		// if the response was not successful...show it
		if(!newbean.getResponseType().equals("000"))
			setErrorResponse(newbean.getResponseType(),"confSpd");
		// otherwise refresh the SPD file list
		else {
			// get the new list of spd files
			responseXML = doListRequest("spd","SPD",logMsg);
			Vector lv = handleResponseXML(responseXML);
			if(lv !=null) {
				listbean.setVector(lv);
				listbean.setOpValue("confSpd");
				session.setAttribute("listbean",listbean);
			}
		}
	}

   /**
 	 * handleResponseXML - The response xml is generically handled to all applications
 	 * that use the SPD file list.
 	 *
 	 * @param String (responseXML) - the xml to be handled generically
 	 * @returns Vector lv - the vector (of text) to be somehow handled
 	 * @throws none.
 	 */
	private Vector handleResponseXML(String responseXML) {
		// This returns null after reporting an error, so callers keep the old list bean.
		if(!checkValidXml(responseXML, "SPD")) return null;

		// a Response element means the server returned an error
		if(responseXML.indexOf("</Response>") > 0) {
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(),"confSpd");
			return null;
		}
		else {
		// else just return the list of vector elements
			return getListVector(responseXML);
		}
	}


   /**
 	 * getButtonValue - Get the button value of the button clicked on the
 	 * current page (also sets the next JSP to be called if necessary).
 	 *
 	 * @param HttpServletRequest (req) - the servlet request to decode
 	 * @returns String (operation) - Depending on which button clicked, the appropriate
 	 *                   					 string is returned.
 	 * @throws none.
 	 */
	private String getButtonValue(HttpServletRequest req) {
		String sel = null;

		String New  	= req.getParameter("new");
		String Edit  	= req.getParameter("edit");
		String Delete	= req.getParameter("delete");
		String View  	= req.getParameter("view");
		String Copy  	= req.getParameter("copy");
		String Ok  		= req.getParameter("ok");
		String Yes    	= req.getParameter("Yes");
		String No     	= req.getParameter("No");

		if(Ok != null && Ok.length() > 0) {
			sel="ok";
			page="spdList.jsp";
		}
		else if(New != null && New.length() > 0) {
			sel="new";
			page="spd.jsp";
		}
		else if(Edit != null && Edit.length() > 0) {
			sel="edit";
			page="spd.jsp";
		}
		else if(Yes != null && Yes.length() > 0) {
			// Yes on the confirmation page is the real delete. The Delete button below only asks
			// for confirmation.
			sel="delete";
			page="spdList.jsp";
		}
		else if(No != null && No.length() > 0) { 
		   sel="ok";
		   page="spdList.jsp";
		   // Cancelling drops the pending name, so a later Yes cannot delete it.
		   session.removeAttribute("deleteFileName");
		}

		else if(Delete != null && Delete.length() > 0) {      // Bring up confirm window if delete clicked
			String listName = null;

			// A typed fileName wins over the list selection.
			if(req.getParameter("fileName") != null
				  && req.getParameter("fileName").length() > 0)
					listName = req.getParameter("fileName");

			else
					listName = req.getParameter("list");

			session.setAttribute("deleteFileName",listName);

			setConfirmationMsg("527", listName, "confSpd");
			// "ok" keeps doOps from contacting the server while the confirmation page is shown.
			sel="ok";
			page="Confirmation.jsp";
		}
		else if(View != null && View.length() > 0) {
			sel="view";
			page="spdSummary.jsp";
		}
		else if(Copy != null && Copy.length() > 0) {
			sel="copy";
			page="spd.jsp";
		}
		return sel;
	}
}
