package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.BatchDataBean;
import com.cybetra.ceuadmin.beans.CmuReportBean;
import com.cybetra.ceuadmin.beans.CmuReqBean;
import com.cybetra.ceuadmin.beans.CmuStatusBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.connections.CommunicationHandler;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DetailBatchState extends CommonState {

	private HttpServletResponse resp; 	/** servlet response for file download/up */
	private HttpServletRequest req;		/** servlet request used to support browsing */
	private static final String logMsg = "DetailBatchState"; /** log message for tracing */
	private String operation  = null;	/** store operation of the request */
	private boolean viewExtract, 		/** define if extract is required? */
		asciiFlag, 						/** define if extract is binary or ascii based? */
		useSOS,							/** define if we use service oriented manner? */
		hasExtension,					/** define if batch has a file type extension? */
		extract;						/** define extract operation? */
	private String extractFileName,		/** virtual file name */
		extractFileNameExt;				/** extract extension */
	private static final int 
		DISALLOWED_BATCH_SIZE = 100000000,		/** batch size at which a view is refused */
		WARNING_BATCH_SIZE = 50000000;			/** batch size at which a view must be confirmed */

	public DetailBatchState() {
		viewExtract = false;
		asciiFlag = false;
		useSOS = false;
		extractFileName = null;
		extractFileNameExt = null;
		hasExtension = false;
		extract = false;
	}
	//---------------------------------------------------------------------------------------
	// public String doIt(HttpServletRequest req, HttpServletResponse resp)
	//---------------------------------------------------------------------------------------
	/**
	 *  doIt resets the state for the request and dispatches on the pressed button.
	 * @param req servlet request
	 * @param resp serlvet response
	 * @return the jsp page to forward to.
	 */
	public String doIt(HttpServletRequest req, HttpServletResponse resp) {
		try {
			this.resp = resp;
			this.req = req;
			viewExtract = false;
			asciiFlag = false;
			extractFileName = null;
			extractFileNameExt = null;
			page = null;
			hasExtension = false;
			extract = false;
			
			session = req.getSession(true);
			session.removeAttribute("viewbatch");
		
			operation = req.getParameter("operation");
			session.removeAttribute("responsebean");
			getButtonValue(req);

		} catch (Exception ex) {
			AdminLogger.log(logMsg + " - doIt exception: " + ex, 1);
			setErrorResponse("500");
			AdminLogger.trace("Current Page: "+page);
			if (page == null) {
				setErrorResponse("500");
				return("DisplayBatch.jsp");
			} else {
				return page;
			}
		} catch (Throwable e) {
			AdminLogger.log(logMsg + " - doIt error: " + e, 1);
			setErrorResponse("500");
			AdminLogger.trace("Current Page: "+page);
			if (page == null) {
				setErrorResponse("500");
				return "DisplayBatch.jsp";
			} else {
				return page;
			}
		}
		
		AdminLogger.trace("Current Page: "+page);
		if (page == null) {
			setErrorResponse("500");
			return "DisplayBatch.jsp";
		} else {
			return page;
		}
	}
	//---------------------------------------------------------------------------------------
	// private void getButtonValue(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 *  getButtonValue parses the button parameters on pages and calls the matching operation
	 * based on Submit/Cancel/Update/Erase/Delete and the other inputs.
	 * @param req servlet request
	 */
	private void getButtonValue(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - getButtonValue ",1);
		String 	Delete = req.getParameter("delete"),
				Erase = req.getParameter("erase"),
				Cancel = req.getParameter("cancel"),
				Update = req.getParameter("update"),
				Submit = req.getParameter("submit"),
				Extract = req.getParameter("extract"),
				Browse = req.getParameter("browse"),
				Ok = req.getParameter("ok"),
				Back = req.getParameter("back"),
				view = req.getParameter("view"),
				Yes = req.getParameter("Yes"),
				No = req.getParameter("No"),
				viewCancel = req.getParameter("viewCancel"),
				viewDone = req.getParameter("viewDone"),
				Done = req.getParameter("done"),
				Dir = req.getParameter("dir"),
				Select = req.getParameter("select"),
				viewID = req.getParameter("viewID"),
				extractID = req.getParameter("extractID");
		
		if ( Dir != null && Dir.length() > 0){     // Browse into a directory      
			doMoreBrowse(Dir,"detailBatch"); 
			return;            
		} 

		if (Browse != null && Browse.length() > 0) {
			doBrowseFile(req);
			return;
		}
		
		setStatus("Data Management-> Batch Details");
		if (Back != null && Back.length() > 0) {
			page = "DetailBatch.jsp";
			return;
		}
		if (Select != null && Select.length() > 0) {
			page = "DetailBatch.jsp";
			this.doSelect(req);
			return;
		}
		if (Delete != null && Delete.length() > 0) {
			this.doDelete(req);
			page = "DetailBatch.jsp";
			return;
		}
		if (Erase != null && Erase.length() > 0) {
			this.doErase(req);
			page = "DetailBatch.jsp";
			return;
		}
		if (Extract != null && Extract.length() > 0) {
			AdminLogger.trace("About to do extract ...");
			this.doExtract(req);
			page = "DetailBatch.jsp";
			return;
		}
		if (view != null && view.length() > 0) {
			page = "batchViewType.jsp";
			this.doView(req);
			return;
		}
		if (viewCancel != null && viewCancel.length() > 0) {
			page = "DisplayBatch.jsp";
			return;
		}
		if (Done != null && Done.length() > 0) {
			page = "DisplayBatch.jsp";
			return;
		}
		if (extractID != null && extractID.length() > 0) {
			AdminLogger.trace("Doing extractID ...");
			int value = getIntValue(req, "extractID");
			doDetail(value);
			BatchDataBean bean = (BatchDataBean)session.getAttribute("batchdatabean");
			page = "DisplayBatch.jsp";
			if( bean == null ) { return; }	
			long size = 0;
			try {
			  	size = Long.parseLong(bean.getBytes());
			} catch(NumberFormatException nfe) {
			   	size = 0;
			}
			if( size >= WARNING_BATCH_SIZE && size < DISALLOWED_BATCH_SIZE ) {
				showConfirmViewBatchSize(req);
				page = "Confirmation.jsp";
			} else if( size >= DISALLOWED_BATCH_SIZE ) {
				setErrorResponse("667");
				page = "DisplayBatch.jsp";
			} else if( size <= 0 ) {
				setErrorResponse("676");
				page = "DisplayBatch.jsp";
			} else {
				useSOS = false;
				viewExtract = true;
				doViewRaw(req);
			}
			return;
		}
		if( No != null && No.length() > 0) {
			page = "DisplayBatch.jsp";
			return;
		}
		if( Yes != null && Yes.length() > 0) {
			AdminLogger.trace("Setting value for Yes");
			page = "DisplayBatch.jsp";
			useSOS = false;
			viewExtract = true;
			doViewRaw(req);
			return;
		}
		if (viewID != null && viewID.length() > 0) {
			AdminLogger.trace("Doing viewID ...");
			int value = getIntValue(req, "viewID");
			doDetail(value);
			BatchDataBean bean = (BatchDataBean)session.getAttribute("batchdatabean");
			page = "DisplayBatch.jsp";
			if( bean == null ) { return; }	
			long size = 0;
			try {
			  	size = Long.parseLong(bean.getBytes());
			} catch(NumberFormatException nfe) {
			   	size = 0;
			}
			if( size > 0 ) {
				if( batchHasExtension() ) {
					viewExtract = true;
					useSOS = true;
					page = "DisplayBatch.jsp";
					doViewComplete(req);
				} else {
					page = "batchViewType.jsp";
					doView(req);
					setStatus("Data Management-> View Batch");
				}
			} else {
				setErrorResponse("676");
				page = "DisplayBatch.jsp";
			}
			return;
		}
		if (viewDone != null && viewDone.length() > 0) {
			viewExtract = true;
			useSOS = true;
			getFileType(req);
			page = "DisplayBatch.jsp";
			doViewComplete(req);
			return;
		}
		if (Update != null && Update.length() > 0) {
			doUpdatPage(req);	
			page = "UpdateBatches.jsp";
			return;
		}
		if (Submit != null && Submit.length() > 0) {
			this.doUpdate(req);
			page = "DetailBatch.jsp";
			return;
		}
		if (Cancel != null && Cancel.length() > 0) {
			page = "DisplayBatch.jsp";
			setStatus("Data Management-> Batch List");
			session.removeAttribute("batchdatabean");
			return;
		}
		if (Ok != null && Ok.length() > 0) {
			page = "DetailBatch.jsp";
			return;
		}
		AdminLogger.trace("Fail of the crack ...");
		this.setErrorResponse("500");
		page = "DetailBatch.jsp";
	}
	//---------------------------------------------------------------------------------------
	// private void showConfirmViewBatchSize(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 *  showConfirmViewBatchSize sets the confirmation message for viewing a large batch.
	 * @param req servlet request.
	 */		
	private void showConfirmViewBatchSize(HttpServletRequest req) {
		this.setConfirmationMsg("666","","detailBatch");
		page = "Confirmation.jsp";
	}
	//-------------------------------------------------------------------
	// private void doBrowseFile(HttpServletRequest req)
	//-------------------------------------------------------------------
	/**
	 * doBrowseFile call the doBrowse method from CommonState. 
	 * <p>
	 * <b>NOTES:</b>
	 * doBrowse will display a list of directories contained in the <i> dir </i> passed along with
	 * the files based on the type of operation the user is trying to execute.  
	 * @param req servlet request
	 */
	private void doBrowseFile(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState- doBrowseFile ", 1);
		setStatus("Data Management-> Batch Details-> Browse extract file path");
		String dir = null;
		session.removeAttribute("dirbean");
		
		if( req.getParameter("fileName") != null && req.getParameter("fileName").length() > 0 ) {
			dir = req.getParameter("fileName");
		}
		if (dir == null) {
			dir = AdminServlet.cmuHome;		
		}
		
		this.doBrowse(dir, null, "detailBatch");
	}
	//-------------------------------------------------------------------
	// private void doSelect(HttpServletRequest req)
	//-------------------------------------------------------------------
	/**
	 *  doSelect select the filename from the file system, it is used by the doBrowse 
	 * method to save the file selected by the user to back to the previous page. 
	 * <p>
	 * <b>NOTES:</b>
	 * doSelect will select and place the <i> filename </i> to the file box from the
	 * request parameters.
	 * @param req servlet request.
	 */	
	private void doSelect(HttpServletRequest req) {
		String f = selectFile(req);
		BatchDataBean bean = (BatchDataBean)session.getAttribute("batchdatabean");
		if( bean != null ) {
			bean.internalSetFileName(f);
			session.setAttribute("batchdatabean",bean);
		}
	}
	//---------------------------------------------------------------------------------------
	// private void doExtract(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * doExtract send a CollectionBean in XML form with the summary attributes for a Batch back to server with 
	 * the extract operation set.  
	 * <p>
	 * <b>NOTES:</b>
	 * doExtract sends the bean to the server with the operation set to extract and the
	 * file name taken from the fileName parameter.
	 * @param req servlet request.
	 */
	private void doExtract(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - doExtract ",1);
		String fn = req.getParameter("fileName");
		if (fn != null && fn.length() > 0) {
			AdminLogger.trace("Calling  doRequest with extract set to true... ");
			extract = true;
			CollectionBean bean = doRequestOp();
			bean.setHdrOperation("extract");
			bean.setHdrFileName(fn);
			serverRequest(bean, "CmuRequest");
			extract = false;
		}  else {
			setErrorResponse("515");
		}
		AdminLogger.trace("After doing Extract... ");
	}
	//---------------------------------------------------------------------------------------
	// private void doView(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * doView only logs; the request is forwarded to the view type jsp.
	 * @param req servlet request.
	 */
	private void doView(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - doView ",1);
		AdminLogger.trace("DetailBatchState - doView ");
	}
	//---------------------------------------------------------------------------------------
	// private void doViewRaw(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * doViewRaw builds the request with doRequestOp, sets the operation to extract and
	 * sends it to the server.  This call returns the contents and file name of a batch.
	 * <p>
	 * <b>NOTES:</b>
	 * None
	 * @param req servlet request.
	 */
	private void doViewRaw(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - doView ",1);
		AdminLogger.trace("DetailBatchState - doView ");
		CollectionBean bean = doRequestOp();
		bean.setHdrOperation("extract");
		serverRequest(bean, "CmuBatchRequest");
	}
	//---------------------------------------------------------------------------------------
	// private void doViewComplete(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * doViewComplete returns the contents and extract filename from the server.
	 * <p>
	 * <b>NOTES:</b>
	 * None
	 * @param req servlet request.
	 */
	private void doViewComplete(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - doView ",1);
		AdminLogger.trace("DetailBatchState - doView ");
		CollectionBean bean = doRequestOp();
		bean.setHdrOperation("extract");
		serverRequest(bean, "CmuBatchRequest");
	}
	//---------------------------------------------------------------------------------------
	// private void doDelete(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * doDelete send a CollectionBean in XML form with the delete attribute selected for batch back to 
	 * servlet engine.
	 * <p>
	 * <b>NOTES:</b>
	 * None
	 * @param req servlet request.
	 */
	private void doDelete(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - doDelete ",1);
		CollectionBean bean = doRequestOp();
		bean.setHdrOperation("delete");
			
		serverRequest(bean, "CmuRequest");
	}
	//---------------------------------------------------------------------------------------
	// private void doErase(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * doErase send a CollectionBean in XML form with the erase attribute selected for batch back to 
	 * servlet engine.
	 * <p>
	 * <b>NOTES:</b>
	 * None
	 * @param req servlet request.
	 */
	private void doErase(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - doErase ",1);
		CollectionBean bean = doRequestOp();
		bean.setHdrOperation("erase");
		serverRequest(bean, "CmuRequest");
	}
	//---------------------------------------------------------------------------------------
	// private void doUpdatPage(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * doUpdatPage forward the request to the update jsp, the session variable batchDataBean is 
	 * used to hold the summary informaiton of the mailbox. 
	 * <p>
	 * <b>NOTES:</b>
	 * None
	 * @param req servlet request.
	 */
	private void doUpdatPage(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - doUpdatPage ",1);
		BatchDataBean bean = (BatchDataBean)session.getAttribute("batchdatabean");
		bean.internalSetOp("detailBatch");
		setStatus("Data Management-> Update Batch Status");
	}
	//---------------------------------------------------------------------------------------
	// private void doUpdate(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * doUpdate builds a status request from the request parameters and sends it
	 * to the server.
	 * <p>
	 * <b>NOTES:</b>
	 * None
	 * @param req servlet request.
	 */
	private void doUpdate(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - doUpdate ", 1);
		CollectionBean bean = setBean(req);
		if (bean == null) {
			setErrorResponse("500");  
			return;
		}
		serverRequest(bean, "CmuStatusRequest");
	}
	//---------------------------------------------------------------------------------------
	// private CollectionBean setBean(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * setBean set the attributes of the session variable batchdatabean from the request
	 * parameters and builds a new CollectionBean that contains a Vector of StatusBeans to
	 * sent to the server.
	 * <p>
	 * <b>NOTES:</b>
	 * Prefixes the BNum with a '#' if a BNum exists and does not start with one, else the
	 * BId is used.
	 * <p>
	 * @param req servlet request
	 * @return a CollectionBean with a Vector of StatusBeans.
	 */
	private CollectionBean setBean(HttpServletRequest req) {
		AdminLogger.log("DetailBatchState - setStatusBean ",1);
		
		BatchDataBean batchbean = (BatchDataBean)session.getAttribute("batchdatabean");
		if(batchbean == null) return null;
		
		CmuStatusBean bean = new CmuStatusBean(); 
		bean.setMbxId(batchbean.getMbxId()); /** copy the mbxid over to the status send */
		
		/** if batch number is empty use batch Id */
		if( batchbean.getBNum() != null ) { 
			/** have to send the BNum with '#' added to be consistent */
			if(!(batchbean.getBNum().substring(0,1)).equals("#"))  {
				bean.setBNum("#"+batchbean.getBNum());
			} else {
				bean.setBNum(batchbean.getBNum());
			}
		} else { /** use the symbolic Id instead of the physical id */
			bean.setBId(batchbean.getBId());
		}
		
		if((req.getParameter("newMbxId")) != null && (req.getParameter("newMbxId").length() > 0)) {
			bean.setNewMbxId(req.getParameter("newMbxId"));
		}
		if((req.getParameter("newBId") != null) && (req.getParameter("newBId").length() > 0)) {
			bean.setNewBId(req.getParameter("newBId"));
		}
		
		if (!(req.getParameter("fDel")).equals("Ignore")){
			bean.setFDelFlag((req.getParameter("fDel")).toLowerCase());
		}
		if (!(req.getParameter("reqOK")).equals("Ignore")){
			bean.setReqOKFlag((req.getParameter("reqOK")).toLowerCase());
		}
		if (!(req.getParameter("extracted")).equals("Ignore")){
			bean.setExtractedFlag((req.getParameter("extracted")).toLowerCase());
		}
		if (!(req.getParameter("multiX")).equals("Ignore")){
			bean.setMultiXFlag((req.getParameter("multiX")).toLowerCase());
		}
		if (!(req.getParameter("online")).equals("Ignore")){
			bean.setOnlineFlag((req.getParameter("online")).toLowerCase());
		}
		if (!(req.getParameter("dataFormat")).equals("Ignore")) {
			bean.setDataFormat(req.getParameter("dataFormat"));
		}
		if (!(req.getParameter("bpVerified")).equals("Ignore")){
			bean.setBpVerifiedFlag((req.getParameter("bpVerified")).toLowerCase());
		}
		
		Vector v = new Vector();
		v.add(bean);
		
		CollectionBean cbean = new CollectionBean();
		cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
		cbean.getElement().setChildren(v);
		
		return cbean;
	}
	//---------------------------------------------------------------------------------------
	// private void getFileType(HttpServletRequest req)
	//---------------------------------------------------------------------------------------
	/**
	 * getFileType retreives the user selected filetype for a file name from 
	 * particular page fileType or sfileType present in the jsp.
	 * <p>
	 * <b>NOTES:</b>
	 * None
	 * @param req servlet request
	 */
	private void getFileType(HttpServletRequest req) {
		String fileType = null;
		int index = 0;
		
		fileType = req.getParameter("fileType");
		if( fileType == null || fileType.length() <= 0 ) {
			fileType = req.getParameter("sfileType");
		}
				
		if( fileType != null && fileType.length() > 0 ) {
			index = fileType.indexOf(".");
			if( index >= 0 ) {
				fileType = fileType.substring(index+1);
				if( fileType == null || fileType.length() <= 0 ) { 
					/**
					 * Use default extension type to be .txt
					 * instead of the transcoded type.
					 */
					fileType = "txt";
				}
			}
		} else {
			/**
			 * Use default extension type to be .txt
			 * instead of the transcoded type.
			 */
			fileType = "txt";
		}
		
		extractFileNameExt = fileType;
	}
	//---------------------------------------------------------------------------------------
	// private boolean batchHasExtension()
	//---------------------------------------------------------------------------------------
	/**
	 * batchHasExtension checks to see if the batch has a file type extension on the end. This
	 * routine is called when executing a view on a batch, to determine if the current
	 * batch file has a filename extension, If it does not, then a view type must be entered
	 * so that the extension can be added, else data may be viewed as ASCII when it is Binary
	 * or it is displayed as Binary when it is ASCII.
	 * <p>
	 * <b>NOTES:</b>
	 * The extensions com and exe are not counted as extensions.
	 */
	private boolean batchHasExtension() {
		AdminLogger.log("DetailBatchState - batchHasExtension ",1);
		AdminLogger.trace("DetailBatchState - batchHasExtension ");
		
		BatchDataBean bean = (BatchDataBean)session.getAttribute("batchdatabean");
		if( bean != null ) {
			String batchID = null;
			batchID = bean.getBId();
			
			if (batchID != null && batchID.length() > 0) {
				int index = batchID.lastIndexOf(".");
				if (index >= 0)  {   	
					String batchExt = batchID.substring(index+1);
					if( batchExt != null && batchExt.length() > 0 ) {
						if ( !(batchExt.equalsIgnoreCase("com") || batchExt.equalsIgnoreCase("exe"))) {
							hasExtension = true;
							return true;	
						} else { return false; }
					} else { return false; }
				} else { return false; }
			} else { return false; }
		} else { return false; }
	}
	
	//---------------------------------------------------------------------------------------
	// private CollectionBean doRequestOp()
	//---------------------------------------------------------------------------------------
	/**
	 * doRequestOp sets up a Vector of CmuReqBeans and converts the session batchdatabean to
	 * a CmuReqBean to be sent to the server, i.e. a seprate request handling.
	 * <p>
	 * <b>NOTES:</b>
	 * Prefixes the BNum with a '#' if a BNum exists and does not start with one, else the
	 * BId is used.
	 * @return CollectionBean
	 */
	private CollectionBean doRequestOp() {
		AdminLogger.log("DetailBatchState - doRequestOp ",1);
		AdminLogger.trace("DetailBatchState - doRequestOp ");
		Vector v = new Vector();
		BatchDataBean bean = (BatchDataBean)session.getAttribute("batchdatabean");
		CmuReqBean Rbean = new CmuReqBean();
		Rbean.setMbxId(bean.getMbxId());
		if( bean.getBNum() != null ) { 
			/** have to send the BNum with '#' added to be consistent */
			if(!(bean.getBNum().substring(0,1)).equals("#"))  {
				Rbean.setBNum("#"+bean.getBNum());	
			} else {
				Rbean.setBNum(bean.getBNum());
			}
		} else { /** use the symbolic Id instead of the physical id */
			Rbean.setBId(bean.getBId());
		}
		v.add(Rbean);
		
		CollectionBean cbean = new CollectionBean();
		cbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
		cbean.getElement().setChildren(v);
		/**
		 * Set extract file to fileName selected (This assumes extract returns filename)
		 */
		if (viewExtract) {
			cbean.setTotalCount(bean.getBytes()); /** The Totalcount will hold the size of the batch */
			cbean.setHdrFileName(bean.getBId());
			extractFileName = bean.getBId();
			
			/**
			 * Check the service oriented flag, the view API is being used.
			 */
			if (!useSOS) {
				AdminLogger.trace("Setting values into ch handler: ");
				CommunicationHandler ch = (CommunicationHandler)session.getAttribute("COMMHANDLER");
				cbean.setMoreData("true"); 
				if (ch != null) {
					ch.setMailboxID(bean.getMbxId());
					ch.setBatchID(bean.getBId());
					ch.setBatchNumber(bean.getBNum());
					ch.setBatchSize(bean.getBytes());
				}
			} else { 
				/**
				 * Set hdrMoreData to null, we do not need it when using view API.
				 */
				cbean.setMoreData(null);
			}
			
			AdminLogger.trace("Ascii serverRequest: "+bean.getASCII());
			if ( bean.getASCII() != null && bean.getASCII().length() > 0 ) {
				AdminLogger.trace("Ascii serverRequest: "+bean.getASCII());
				asciiFlag = true;
			}
		}
		
		/**
		 * Check if this extract for a view, then we might need
		 * to extract the batch for the user.
		 */
		if ( extract || viewExtract) {
			AdminLogger.trace("Determing if extract flag is already set... ");
			if ( (bean.getExtracted() != null) && (bean.getExtracted().length() > 0) ) {
				if ( cbean.getMoreData() != null && cbean.getMoreData().length() > 0 ) {
					cbean.setMoreData("trueE");
				} else {
					cbean.setMoreData("E");
				}
			}
		}
		return cbean;
	}
	//---------------------------------------------------------------------------------------
	// private void serverRequest(CollectionBean bean, String xmlType) 
	//---------------------------------------------------------------------------------------
	/**
	 * serverRequest send the CollectionBean with the particular values set for this batch to the server.
	 * parses the response from the server for error processing.
	 * <p>
	 * <b>NOTES:</b>
	 * None
	 * @param bean request bean to send.
	 * @param xmlType request type, prefixed to the request XML.
	 */
	private void serverRequest(CollectionBean bean, String xmlType) {
		AdminLogger.log("DetailBatchState - serverRequest ",1);
		AdminLogger.trace("DetailBatchState - serverRequest ");
        String requestXML = bean.beanToXML(xmlType);
        requestXML = xmlType + requestXML;
        String responseXML = null;
		if (viewExtract) {
			AdminLogger.trace("Sending Extract request ... ");
			
			int len = 0, index = 0;
			String fileName = null;

			if( extractFileName != null && extractFileName.length() > 0 && !hasExtension && useSOS) {

				len = extractFileName.length();
				index = extractFileName.lastIndexOf(".");

				/**
				 * If we have a trailing "." then we need to take note of this because
				 * we can only add the file type extension, else if we have a middle
				 * "." in the batch name we need to add the "." first then the mime type.
				 */
				if( index == len -1 )  {
					fileName = extractFileName + extractFileNameExt;
				} else {
					fileName = fileName = extractFileName + "." + extractFileNameExt;
				}
			} else {
				fileName = extractFileName;
			}

			/**
			 * If the file name is empty, then we will generate a default batch name
			 */
			if ( fileName == null || fileName.length() <= 0) {
				fileName = "defaultBatchName"; /** call the default name */
				if( asciiFlag ) {
					fileName += ".txt";
				}
			}
			if( !useSOS ) {
				fileName = req.getContextPath();
			}
			responseXML = sendServerRequest(requestXML, "displayBatch", resp, fileName, asciiFlag, useSOS);
			AdminLogger.trace("return from Sending Extract request ... ");
			if ( responseXML == null) {
				AdminLogger.trace("requestXML is null ... ");
				session.removeAttribute("viewbatch");
				page = "EXTRACT_OK_JSP";
				AdminLogger.trace("useSOS is true ... ");
				return;
			} else {
				AdminLogger.trace("Response XML ... "+responseXML);
			}
		} else {
		  responseXML = super.sendServerRequest(requestXML, "detailBatch");
		}
		
		/** Validate the response XML */
		if (viewExtract) {
			AdminLogger.trace("viewExtract is true ... ");
			if( !checkValidXml(responseXML,"displayBatch") ) return;
		} else {
			if( !checkValidXml(responseXML,"detailBatch") ) return;
		}
		
		AdminLogger.trace("After validate XML ... "+responseXML);
		if( responseXML.indexOf("</Response>") > 0 ) { /** we have a response */
			AdminLogger.trace("Inside  response.indexOf XML ... "+responseXML);
			ResponseBean newbean = new ResponseBean();
  			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType());
			return;
		}
		CollectionBean clb = new CollectionBean();
		clb.XMLToBean(responseXML);
		Enumeration enumeration = clb.elementContents();
		CmuReportBean dbean = (CmuReportBean) enumeration.nextElement();
		
		if (dbean != null && dbean.getResponseType() != null) {
			setErrorResponse(dbean.getResponseType()); 
		} else if (dbean != null && dbean.getCMUErrno() != null) {
			setErrorResponse(dbean.getCMUErrno());
		} else if (dbean != null && dbean.getAPIerrno() != null) {
			setErrorResponse(dbean.getAPIerrno());
		} else {
			setErrorResponse ("521",dbean.getStatus(),null);
		}
		session.setAttribute("collectionbean",clb);
	}
}
