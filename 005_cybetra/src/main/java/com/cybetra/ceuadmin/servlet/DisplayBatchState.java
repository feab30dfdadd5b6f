package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.BatchDataBean;
import com.cybetra.ceuadmin.beans.CmuReportBean;
import com.cybetra.ceuadmin.beans.CmuReqBean;
import com.cybetra.ceuadmin.beans.CmuStatusBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.ListBatchBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RolesBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This Class handles the state of a display requests. Request can come as Refresh,
 * Select, Submit, or Intermediate page navigation
 *
 */

public class DisplayBatchState extends CommonState {

	/* Declares */
	private static final String logMsg = "DisplayBatchState";
	
	private String displayPage = "DisplayBatch.jsp";
	

	/**
	 * default constructor
	 */

	public DisplayBatchState() {
		super();
	}


	/**
	 * This method does some preliminary manipulation of the data then calls a process to
	 * get the button value that was selected. A string value pointing to the next page is
	 * returned
	 * @param req The HttpServletRequest is passed from the CmuServlet
	 * @param resp The HttpServletResponse is passed from the CmuServlet
	 * @return A string value pointing to the next page for display to the client
	 */
	
	public String doIt(HttpServletRequest req, HttpServletResponse resp) {

	try {	
	 	session = req.getSession(true);
	 	
	 	session.removeAttribute("batchdatabean");
 
 		/* routine to assign which page will display based upon role */
	 
	 	RolesBean rb = (RolesBean) session.getAttribute("rolesbean");
	 	HashMap roles = rb.getRoles();
		if ( (roles.get("Data ManagementAdminister") != null) ||
			(roles.get("Data ManagementDelete") != null) || 
			(roles.get("Data ManagementErase") != null) || 
			(roles.get("Data ManagementModify") != null) || 
			(roles.get("Data ManagementExtract") != null) )
		{
			displayPage = "DisplayBatch.jsp";
		}
		else if (roles.get("Data ManagementView") != null) {
			displayPage = "DisplayBatchView.jsp";
		}

	 	getButtonValue(req);
	 
	 	}  catch (Exception ex) { 
			AdminLogger.log(logMsg + " - doIt: " + ex, 1);
			setErrorResponse("500");
			if (page == null) {
				return displayPage;  // stay on this page
			} else {
				return page;
			}
	 	} catch (Throwable e) {
			AdminLogger.log(logMsg + " - doIt: " + e, 1);
			setErrorResponse("500");
			if (page == null) {
				return displayPage;  // stay on this page
			} else {
				return page;
			}
	 	}
 
		if (page == null) {
	   		setErrorResponse("500");
			return displayPage;  // stay on this page
		} else {
			return page;
		}
	}


	/**
	 * Returns the value of the button that is selected and performs the
	 * appropriate action.
	 * @param req The HttpServletRequest.
	 */
	
	private void getButtonValue(HttpServletRequest req) {

	    AdminLogger.log("DisplayBatchState - getButtonValue ", 1);
	 
		String Extract = req.getParameter("extract");
		String Delete = req.getParameter("delete");
		String Erase = req.getParameter("erase");
		String Cancel = req.getParameter("cancel");
		String BulkUpdate = req.getParameter("update");
		String Submit = req.getParameter("submit");
		String Prev = req.getParameter("prev");
		String Next = req.getParameter("next");
		String Done = req.getParameter("done");
		String Ok = req.getParameter("ok");
		String Refresh = req.getParameter("refresh");
		String id = req.getParameter("id");
		String op = req.getParameter("op");
		 
		 
	   if (Cancel != null && Cancel.length() > 0) {
			// mean the Batches have been updated and we returned to Display Batches
			// take out of session
		 if (getStatus().indexOf("Data Management-> Update Batch Status") > 0)  {
			 page = displayPage;
			 setStatus("Data Management-> Batch List");
		 }
		 else  {  // Cancel was on Extract, Delete, or Erase
			 page = "listBatch.jsp"; 
			 setStatus("Data Management-> Select");
			 cleanBatchBeans();
		 }
		 return;
		}
	   else {
		   setStatus("Data Management-> Batch List");
	   }
	   
	   if ( (op != null) && (op.length() > 0)) {
		   // user selected all
		   doSelectAll();
		   page = displayPage;
		   return;
	   }
	   else if ((id != null && id.length() > 0) || (Extract != null && Extract.length() >0)) {
		   // Detail
		   page = "DetailBatch.jsp";
		   int value = 0;
		   if ( (id != null) && (id.length() > 0) )
			   value = getIntValue(req, "id");
		   else
			   value = getSelectedID(req);

		   if (value < 0)  {
			   // nothing Selected!!!
			   setErrorResponse("525");
			   page = "DisplayBatch.jsp";
			   return;
		   }
		   doDetail(value);
		   setStatus("Data Management-> Batch Details");
		   return;
	   }
	   else if (Done != null && Done.length() > 0) {
			page = displayPage;
			session.removeAttribute("batchdatabean");
			return;
		}
		else if (Refresh != null && Refresh.length() > 0) {
			page = displayPage;
			doRefresh(req);
			return;
		}
		else if (Ok != null && Ok.length() > 0) {
		   // the page will navigate back to the search page and the session
		   // need to be cleaned up
		   page = "listBatch.jsp";
		   cleanBatchBeans();
		   return;
		}
		else if (Prev != null && Prev.length() > 0) {
			doPrev(req);
			page = displayPage;
			return;
		}
		else if (Next != null && Next.length() > 0) {
			doNext(req);
			page = displayPage;
			return;
		}
		else if (Delete != null && Delete.length() > 0) {
			doDelete(req);
			setStatus("Data Management-> Update Status Response");
			page = "CmuReqReport.jsp";
			return;
		}
		else if (Erase != null && Erase.length() > 0) {
			doErase(req);
			setStatus("Data Management-> Update Status Response");
			page = "CmuReqReport.jsp";
			return;
		}
		else if (Submit != null && Submit.length() > 0) {
			doBulkUpdate(req);
			page = "CmuReqReport.jsp";
			setStatus("Data Management-> Update Batch Status");
			return;
		}
		else if (BulkUpdate != null && BulkUpdate.length() > 0) {
			AdminLogger.trace("DisplayBatchStateBulkUpdate ... " );
			// update is only used for bulk update
			// remove the beans if on the session)
			session.removeAttribute("batchdatabean");
			Vector v = getSelectedRecords(req);
			if (v == null)
				return;
			if (v.isEmpty())  {
				setErrorResponse("525");
				page = displayPage;
			}
			else {
				AdminLogger.trace("DisplayBatchStateBulkUpdate ... returning UpdateBatches.jsp");
				page = "UpdateBatches.jsp";
				setStatus("Data Management-> Update Batch Status");
				session.setAttribute("updatevector", v);
			}
			return;
		}
		else  {
			// shouldn't ever happen
			setErrorResponse("500");
			page = displayPage;
		}		
	}


	/**
	 * Refreshes the bean stored on the session with the batch from the database
	 * This insures that the most current image is available.
	
	 * @param req The HttpServletRequest.
	 */
	
	private void doRefresh(HttpServletRequest req) {
	   AdminLogger.log("DisplayBatchState - doRfresh ", 1);
	   
	   // build the request
	   ListBatchBean cbean = (ListBatchBean) session.getAttribute("listbatchbean");
	   if (cbean == null)  {
			return;
		}
	   cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
		
	   String requestXML = cbean.beanToXML();
  
	   // send to common routine to send to server
	   DisplayBatchBean bean = callToServer(requestXML);
	   if (bean == null) {
		   return;
	   }
		bean.setFirst(1);
		bean.setCurrent(1);
		bean.setPrev(0);
		bean.setLast(bean.getVector().size());
		if (bean.getLast() <= bean.getDisplayNum())
			bean.setNext(0);
		else
			bean.setNext(bean.getCurrent() + bean.getDisplayNum());

		session.removeAttribute("displaybatchbean");  // if there is a bean there
		session.setAttribute("displaybatchbean", bean);
		// set any other session items to empty
		session.removeAttribute("batchdatabean");  // if there is a bean there
		session.removeAttribute("responsebean");
	}


	/**
	 * Common routine to call the servlet and receive the response from the server.
	 * @param requestXML The xml to send to the cmu server.
	 * @returns The DisplayBatchBean containing the response.
	 */
	
	private DisplayBatchBean callToServer(String requestXML) {
	    requestXML = "CmulistRequest" + requestXML;
	    
	    String responseXML = sendServerRequest(requestXML, "displayBatch");
	    if (!checkValidXml(responseXML, "displayBatch"))  {
			return null;
		}
	    if (responseXML.indexOf("</Response>") > 0) {
		     ResponseBean newbean = new ResponseBean();
			 newbean.XMLToBean(responseXML);
			 setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(), null);
		   return null;
		}

		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);
		Enumeration enumeration = clb.elementContents();
		int i = 1;
		Vector v = new Vector();
		// number each batch and format its creation date
		while (enumeration.hasMoreElements()) {
			BatchDataBean dbean = (BatchDataBean) enumeration.nextElement();
			dbean.internalSetCount(i++);
			dbean.setCrtDate(CommonUtils.formatDate(dbean.getCrtDate()));
			v.add(dbean);
	    }
		DisplayBatchBean bean = new DisplayBatchBean();
		bean.setVector(v);
		bean.setHdrSessionID(clb.getHdrSessionID());
		bean.setHdrFileName(clb.getHdrFileName());
		bean.setTotalCount(clb.getTotalCount());
		if (clb.getMoreData() != null) {
			bean.setMoreData(clb.getMoreData());
			bean.setStartRecord(clb.getStartRecord());
		}
		return bean;
	}


	
	/**
	 * Called when the select all button is selected.
	 */
	
	private void doSelectAll()  {
	 DisplayBatchBean bean = (DisplayBatchBean) session.getAttribute("displaybatchbean");
	 bean.setSelectAll(true);
	}
	

	/**
	 * This method will retrieve the previous page of batches from the session and send the
	 * set of batches to the display screen.  If a set of batches does not exist prior to the
	 * batches being displayed, the first page is displayed.

	 * @param req The HttpServletRequest
	 */
	
	private void doPrev(HttpServletRequest req)  {
		AdminLogger.log("DisplayBatchState - doPrev ", 1);
		DisplayBatchBean bean = (DisplayBatchBean) session.getAttribute("displaybatchbean");

		int cur = getIntValue(req, "start");
		if (cur == 0)
			cur = bean.getCurrent();
		else
			bean.setCurrent(cur);

		int num = bean.getDisplayNum();
		int start = cur - num;
		if (start <= 0) 
			start = 1;
		bean.setCurrent(start);
		bean.setPrev(start - num);
		bean.setNext(cur);
	}
	
	
	/**
	 * This method will retrieve the next page of batches from the session and send the
	 * set of batches to the display screen.  If a set of batches does not exist prior to the
	 * batches being displayed, the first page is displayed.

	 * @param req The HttpServletRequest
	 */
	
	private void doNext(HttpServletRequest req) {
		AdminLogger.log("DisplayBatchState - doNext ", 1);
		DisplayBatchBean bean = (DisplayBatchBean) session.getAttribute("displaybatchbean");

		int cur = getIntValue(req, "start");
		if (cur == 0)
			cur = bean.getCurrent();
		else
			bean.setCurrent(cur);

		int num = bean.getDisplayNum();
		int start = cur + num;
		if (start <= 0) 
			start = 1;
		bean.setCurrent(start);
		bean.setPrev(cur);
		bean.setNext(start + num);

		if (bean.getNext() > bean.getLast()) {
			if(bean.getMoreData() != null) {
				getMoreBatch(bean);
				bean.setLast(bean.getVector().size());
			} else {
				bean.setNext(0);
			}
		}
	}


	/**
	 * Common routine to call the servlet and receive the response from the server.
	 * @param bean The Collection bean to call the server.
	 * @param xmlType The xml label to send to the server.
	 */
	
	public void serverRequest(CollectionBean bean, String xmlType) {
	    AdminLogger.log("DisplayBatchState - serverRequest ", 1); 
	    
	    String requestXML = bean.beanToXML(xmlType);
	    requestXML = xmlType + requestXML;
	    
	    String responseXML = sendServerRequest(requestXML, "displayBatch");
	    if (!checkValidXml(responseXML, "displayBatch"))  {
			return;
		}
	    if (responseXML.indexOf("</Response>") > 0) {
		     ResponseBean newbean = new ResponseBean();
			 newbean.XMLToBean(responseXML);
			 setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(), "displayBatch");
		   return;
		}

		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);
		session.setAttribute("collectionbean", clb);
	}
	


	/**
	 * Handles the retrieval of MORE data - Called by Next if there is more data.
	 * @param bean DisplayBatchBean.
	 */
	
	private void getMoreBatch(DisplayBatchBean bean)  {
		AdminLogger.log("DisplayBatchState - getMoreBatch ", 1);

		ListBatchBean lbean = new ListBatchBean();
		lbean.setHdrSessionID(bean.getHdrSessionID());
		lbean.setHdrFileName(bean.getHdrFileName());
		String numStr = new String();
		numStr = String.valueOf(bean.getLast() + 1);
		lbean.setStartRecord(numStr);

		String requestXML = lbean.beanToXML();
	    requestXML = "CmulistRequest" + requestXML;
	    
	    String responseXML = sendServerRequest(requestXML, "displayBatch");
	    if (!checkValidXml(responseXML, "displayBatch"))  {
			return;
		}
	    if (responseXML.indexOf("</Response>") > 0) {
		     ResponseBean newbean = new ResponseBean();
			 newbean.XMLToBean(responseXML);
			 setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(), "displayBatch");
		   return;
		}

		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);
		Enumeration enumeration = clb.elementContents();
		Vector v = bean.getVector();
		int i = v.size() + 1;
		while (enumeration.hasMoreElements()) {
			BatchDataBean dbean = (BatchDataBean) enumeration.nextElement();
			dbean.internalSetCount(i++);
			dbean.setCrtDate(CommonUtils.formatDate(dbean.getCrtDate()));
			v.add(dbean);
	    }
		bean.setVector(v);
		// update the header values
		bean.resetHdrValues();
		
		if (clb.getMoreData() != null) {
			bean.setMoreData(clb.getMoreData());
			bean.setStartRecord(clb.getStartRecord());
		}
		
	}


	/**
	 * Handles the delete of selected batches.
	 * @param req The HttpServletRequest.
	 */
	
	private void doDelete(HttpServletRequest req)  {

		AdminLogger.log("DisplayBatchState - doDelete ", 1);
		
	    CollectionBean cbean = doRequestOp(req, "delete");
		
		if (cbean == null)  {
			return;
		}
		
		serverRequest(cbean, "CmuRequest");
		
		page = "CmuReqReport.jsp";
		
	}


	/**
	 * Handles the erase request.
	 * @param req The HttpServletRequest.
	 */
	
	private void doErase(HttpServletRequest req) {
		 
		AdminLogger.log("DisplayBatchState - doErase ", 1);

		 CollectionBean cbean = doRequestOp(req, "erase");
			
		 if (cbean == null)  {
				return;
		 }
			
		 serverRequest(cbean, "CmuRequest");
			
		 page = "CmuReqReport.jsp";
			
		}


	/**
	 * Handles the request for bulk update from the updatebatches screen.
	 * @param req The HttpServletRequest.
	 */
	
	private void doBulkUpdate(HttpServletRequest req) {
		
		AdminLogger.log("DisplayBatchState - doBulkUpdate ", 1);
		
		Vector v = (Vector) session.getAttribute("updatevector");
		Iterator iter = v.iterator();
		Vector newV = new Vector();

		while(iter.hasNext()) {
			BatchDataBean bean = (BatchDataBean) iter.next();
			CmuStatusBean itembean = setBean(req);
			itembean.setMbxId(bean.getMbxId());

	        if (bean.getBNum() != null) {
	        	if (!bean.getBNum().substring(0,1).equals("#")) {
	        		itembean.setBNum("#" + bean.getBNum());
	        	}
	        	else {
	        		itembean.setBNum(bean.getBNum());
	        	}
	        }
	        else {
	        	itembean.setBId(bean.getBId());
	        }
			newV.add(itembean);
		}

		
		CollectionBean cbean = new CollectionBean();
		cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
		cbean.getElement().setChildren(newV);
		
		session.removeAttribute("collectionbean");
		serverRequest(cbean, "CmuStatusRequest");
		mapError();
		page = "CmuReqReport.jsp";
	}


	/**
	 * Retrieves those records selected from the display batch screen.
	 * @param req The HttpServletRequest
	 */
	
	private Vector getSelectedRecords(HttpServletRequest req) {
		
		AdminLogger.log("DisplayBatchState - getSelectedRecords ", 1);
		
	    Vector newV = new Vector();

	    DisplayBatchBean dbean = (DisplayBatchBean) session.getAttribute("displaybatchbean");
	    Vector v = dbean.getVector();
	    if (v == null) {
	      setErrorResponse("512");
	      page = "listBatch.jsp";
	      return null;
	    }
	   
		int start = getIntValue(req, "start");
		if (start == 0)
			start = dbean.getCurrent();
		else
			dbean.setCurrent(start);

		int num = dbean.getDisplayNum();
		int last = dbean.getLast();
		num += start;
		if (num > last)
			num = last;

		for (int i = start; i <= num; i++) {
			BatchDataBean bean = (BatchDataBean) v.elementAt(i-1);
		   String sel = req.getParameter("sel_" + bean.internalGetCount());
		   if (sel != null && sel.length() > 0)  {
			   newV.add(bean);
		   }
		 }
		return newV;
	}
	
	/**
	 * Returns the id of the first selected batch, or -1 if none is selected.
	 * @param req The HttpServletRequest.
	 */
	
	private int getSelectedID(HttpServletRequest req) {
		AdminLogger.log("DisplayBatchState - getSelectedID ", 1);
		Enumeration ids = req.getParameterNames();
		int index, idValue;
		String name, value;
		
		idValue = -1;
		// get the detail id back from the array passed from Display Batch screen
		// an exact name is not used to support language changes
		if (ids != null) {
			while (ids.hasMoreElements()) {
				name = (String) ids.nextElement();
				if (name.startsWith("sel_") ) {
					index = name.indexOf("_");
					if (index > 0) {
						value = name.substring(index + 1);
						if (value != null && value.length() > 0) {
							try {
								idValue = Integer.parseInt(value);
							} catch (NumberFormatException nfe) {
								idValue = -1;
							}
						}
					}
					break;
				}
			}
		}
		
		AdminLogger.trace("DisplayBatchState - getSelectedID: " + idValue);
		return idValue;
	}


	/**
	 * Retrieves those records selected from the display batch screen.  This method only retrieves the mbxid and
	 * the batchid and sets to the CollectionBean.
	 * @param req The HttpServletRequest.
	 * @param op The operation, delete or erase.
	 */
	
	public CollectionBean doRequestOp(HttpServletRequest req, String op) {

		AdminLogger.log("DisplayBatchState - doRequestOp ", 1);

		Vector v = getSelectedRecords(req);
		if (v == null)
			return null;
		if (v.isEmpty()) {
			setErrorResponse("525");
			return null;
		}
		
		// Now we have a Vector of those selected, build CmuReqBeans for each of them
		// and marshal off
		Iterator iter = v.iterator();
		Vector newV = new Vector();
		
		while(iter.hasNext()) {
			BatchDataBean bean = (BatchDataBean) iter.next();
			CmuReqBean Rbean = new CmuReqBean();
			Rbean.setMbxId(bean.getMbxId());
	        if (bean.getBNum() != null) {
	        	if (!bean.getBNum().substring(0,1).equals("#")) {
	        		Rbean.setBNum("#" + bean.getBNum());
	        	}
	        	else {
	        		Rbean.setBNum(bean.getBNum());
	        	}
	        }
	        else {
	        	Rbean.setBId(bean.getBId());
	        }
			newV.add(Rbean);
		}

		CollectionBean cbean = new CollectionBean();
		cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
		cbean.setHdrOperation(op);
		cbean.getElement().setChildren(newV);
		return cbean;
	}

	/**
	 * Sets the users selected flags from the request into the Cmu Batch Bean for bulk update.
	 * @param req The HttpServletRequest.
	 */
	
	private CmuStatusBean setBean(HttpServletRequest req) {

		AdminLogger.log("DisplayBatchState - setBean ", 1);
		
		CmuStatusBean bean = new CmuStatusBean();

		if (req.getParameter("newMbxId") != null && req.getParameter("newMbxId").length() > 0)  {
			bean.setNewMbxId(req.getParameter("newMbxId"));
		}

		if (req.getParameter("newBId") != null && req.getParameter("newBId").length() > 0)  {
			bean.setNewBId(req.getParameter("newBId"));
		}

		
		if (!req.getParameter("fDel").equals("Ignore")) {
			bean.setFDelFlag(req.getParameter("fDel").toLowerCase());
		}
		
		if (!req.getParameter("reqOK").equals("Ignore")) {
			bean.setReqOKFlag(req.getParameter("reqOK").toLowerCase());
		}
		
	    if (!req.getParameter("extracted").equals("Ignore")) {
	    	bean.setExtractedFlag(req.getParameter("extracted").toLowerCase());
	    }
		
		if (!req.getParameter("multiX").equals("Ignore")) {
			bean.setMultiXFlag(req.getParameter("multiX").toLowerCase());
		}

		if (!req.getParameter("online").equals("Ignore")) {
			bean.setOnlineFlag(req.getParameter("online").toLowerCase());
		}
		
		if (!req.getParameter("dataFormat").equals("Ignore")) {
			bean.setDataFormat(req.getParameter("dataFormat"));
		}
		
		if (!req.getParameter("bpVerified").equals("Ignore")) {
			bean.setBpVerifiedFlag(req.getParameter("bpVerified").toLowerCase());
		}
		
		return bean;
	}
	
	/**
	 * Maps the error for the report screen.
	 */
	
	private void mapError()  {
		CollectionBean cbean = (CollectionBean) session.getAttribute("collectionbean");
		if (cbean == null)
			return;
		Enumeration enumeration = cbean.elementContents();
		while (enumeration.hasMoreElements()) {
			CmuReportBean bean = (CmuReportBean) enumeration.nextElement();
		    if (bean.getResponseType() != null &&  !bean.getResponseType().equals("000"))  {
		    	String msg = AdminServlet.getBundleMessageNoErrorCode(bean.getResponseType());
				if (msg != null) {
					bean.setResponseMessage(msg);
				}
				else if (bean.getResponseMessage() == null)
					bean.setResponseMessage("Status not updated");
			}
		}
	
	}
	
	
	/**
	 * removes the 4 batch beans from session.
	 */
	
	private void cleanBatchBeans() {
		session.removeAttribute("batchdatabean");
		session.removeAttribute("displaybatchbean");
		session.removeAttribute("responsebean");
		session.removeAttribute("listbatchbean");
	}
}
