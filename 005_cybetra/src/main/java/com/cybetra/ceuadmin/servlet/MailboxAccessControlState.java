/*
 * Handles the mailbox access-control screen. doIt picks the operation, taking the session's
 * currentState first and the operation parameter second, and doOps dispatches on that operation
 * and on which button parameter is present. The ACL list lives in a session CollectionBean stored
 * as "aclbean", and form edits are copied into its AclBean entries by position before a save, add
 * or delete. Loads and saves go to the server as XML that setXml builds with file name
 * mbxacl.conf, and the header operation setXml writes is read back later to choose the next step.
 * Deletion takes two requests: the kept entries are stored as "deleteFileName", and a later Yes
 * replaces the list with them.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.AclBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * MailboxAccessControl state to handle edit, add,delete, view access control list
 */
public class MailboxAccessControlState extends CommonState{

    // *************************************************************************
    // ** Private Constant Definitions
    // *************************************************************************

    /** The string of log messages */
    private final static String logMsg = "MailboxAccessControlState";

    /**
     * Session-held ACL collection. doOps fetches or creates it on every request before any handler
     * runs, so the handlers below assume it is set.
     */
    private CollectionBean clb = null; 
    /**
     * Set only by the forceSaveYes button. When true, retryUpdateAccessControl sends updateForce
     * even on the first attempt.
     */
    private boolean saveForce = false;
	/**
	 * Operation chosen in doIt. doOps compares it case-insensitively against accessControl,
	 * accessControlMain and accessControlDefinition, and it is also passed on as the context for
	 * error codes and list requests.
	 */
	private String operation = null;      
    /**
     * Entries to keep after a delete, filled by setSelectedItems with the unchecked rows packed at
     * the front and nulls after them.
     */
    private Object[] selectedItems = null;

	/**
	 * Mailbox ID of the default access control entry.
	 */
	private static final String DEFAULT_ACL="default_acl";

    // *************************************************************************
    // ** Constructor
    // *************************************************************************

    /**
     * Default Constructor
     */
    public MailboxAccessControlState() {
    }


    // *************************************************************************
    // ** Override Methods
    // *************************************************************************

    /**
     * Method: doIt
     * <p>
     * Description:
     * Takes the passed in request and if necessary makes
     * a call to the ceucomm server.
     * */
    public String doIt(HttpServletRequest req, HttpServletResponse resp){

        // page is assigned before anything else, so the catch blocks below return whatever page
        // holds at the moment an exception occurs.
        try {

            // Set initial page at server error
            page = "mailboxAccessControl.jsp";



			String op = null;
			// Get the current Session for this client

			session = req.getSession(true);
			// A currentState held in the session wins over the request's operation parameter; the
			// parameter is consulted only when the attribute is missing or empty.
			op = (String) session.getAttribute("currentState");
            if(op == null || op.length() <= 0)
                op  = req.getParameter("operation");
			operation = op;
			AdminLogger.trace("MailboxAccessControlState.doIt" + " - operation: " + operation);

			// delete old old response bean
			session.removeAttribute("responsebean");

			// Handle the button presses on the jsp page
            doOps(req);
        }
        catch (Exception e) {
			AdminLogger.trace("Exception occured");
			// Error object of some kind
			// set Error in code so we redirect to Error page
			if (page == null){
		            setErrorResponse("500", "MailboxAccessControlState"); // Webserver Error	
				return "error_page.jsp";
			}
			return page;
        }
        catch (Throwable t) {
			// Error object of some kind
			// set Error in code so we redirect to Error page
			if (page == null){
		            setErrorResponse("500", "MailboxAccessControlState");	
				return "error_page.jsp";
			}
			return page;
        }

		if (page == null){
			// Unknown error
	        	setErrorResponse("500", "MailboxAccessControlState");	
			return "error_page.jsp";
		}
        return page;             
    }


	/**
	 * Drops the session ACL bean, so the lookup in doOps starts again from an empty
	 * CollectionBean, and clears any leftover response bean.
	 */
	private void cleanBatchBeans()
	{
		// clean batchbean
		session.removeAttribute("aclbean");
		if(session.getAttribute("responsebean") != null)
			session.removeAttribute("responsebean");
	}

	private void doOps(HttpServletRequest req){
        // Button values pressed
        String save;
        String add;
        String delete;
        String done;
        String ok;
        String saveYes;
        String saveNo;
        String cancel;
        String yes;
        String no;

		save = req.getParameter("save");
        add = req.getParameter("add");
        delete = req.getParameter("delete");
		done = req.getParameter("done");
        ok = req.getParameter("ok");
        saveYes = req.getParameter("forceSaveYes");
        saveNo = req.getParameter("forceSaveNo");
        cancel = req.getParameter("cancel");
        yes = req.getParameter("Yes");
        no = req.getParameter("No");


		// Entering the main screen discards the cached list first; doOps then creates a fresh bean
		// and doGetAccessControl fills it from the server.
		if(operation.equalsIgnoreCase("accessControlMain")){
			// clean batchbean
			cleanBatchBeans();
		}

        Enumeration parms = req.getParameterNames();

        while(parms.hasMoreElements()) {

            String name = (String)parms.nextElement();
            String value = req.getParameter(name);
            AdminLogger.trace(name + " : "+ value);
        }

        AdminLogger.trace("save: "+save);
        AdminLogger.trace("add: "+add);
        AdminLogger.trace("delete: "+delete);
        AdminLogger.trace("done: "+done);
        AdminLogger.trace("ok: "+ok);
        AdminLogger.trace("saveYes: "+saveYes);
        AdminLogger.trace("saveNo: "+saveNo);
        AdminLogger.trace("Cancel: "+cancel);

        // Fetch-or-create keeps one bean per session, so edits from earlier requests stay until
        // the main screen is entered again.
        clb = (CollectionBean)session.getAttribute("aclbean");
		if(clb == null){
			AdminLogger.trace("Collection is null");
            clb = new CollectionBean();
			session.setAttribute("aclbean",clb);
		}


        // OK, Cancel and forceSaveNo leave the bean untouched and return with page still at
        // mailboxAccessControl.jsp, so the list is shown again as it stands.
        if(ok != null && ok.length() > 0) {
            
            // Need to jump back to initial setup if necessary
            return;
        }  

        if(cancel != null && cancel.length() > 0) {
            
            // Need to jump back to initial setup if necessary
            return;
        }   

        if(saveNo != null && saveNo.length() > 0) {
            
            // Need to jump back to initial setup if necessary
            return;
        } 

     
		if(operation.equalsIgnoreCase("accessControl")){
	            AdminLogger.trace("Operation is: "+operation);

				setStatus("Set Permissions for Mailboxes");

				 // Form values are copied into the bean before saving so that the request XML
				 // carries what the user last edited.
				 if(save != null && save.length() > 0) {
					AdminLogger.trace("Before doing save operation");
					saveJSPData(req);
				    doUpdateAccessControl(req);
				 }

				 else if(saveYes != null && saveYes.length() > 0) {
					AdminLogger.trace("Before doing saveYes operation");

					// This branch skips saveJSPData, so the forced save sends the bean exactly as
					// it was last stored in the session.
					saveForce = true;
				    doUpdateAccessControl(req);
					return;

				 }

				 else if(add != null && add.length() > 0) {
					AdminLogger.trace("Before adding - save data");
					// Rows are copied before leaving for mailboxAccessDefinition.jsp, so unsaved
					// edits are still in the bean when the new entry is appended.
					saveJSPData(req);
					AdminLogger.trace("After adding - save data");

				    doInitAddAccessControl(req);
					page = "mailboxAccessDefinition.jsp";
 				}
				else if(yes != null && yes.length() > 0) {
					AdminLogger.trace("Before doing yes operation");
     				// Yes on the confirmation page applies the delete prepared by
     				// showConfirmDeleteFile; the change stays in the session bean until a later
     				// save sends it.
     				doDeleteAccessControl(req);
				 }

				 else if(no != null && no.length() > 0) {
					return;
				 }
				 else if(delete != null && delete.length() > 0) {
					 AdminLogger.trace("Before doing delete operation");
					 // Rows are copied first so that the kept entries stored for confirmation
					 // carry the current form values.
					 saveJSPData(req);
					showConfirmDeleteFile(req);
				 }
		} // end if
	   	else if(operation.equalsIgnoreCase("accessControlMain")){
			setStatus("Set Permissions for Mailboxes");
         	AdminLogger.trace("default logic ");
     		doGetAccessControl(req);
		}

	   	else if(operation.equalsIgnoreCase("accessControlDefinition")){

			AdminLogger.trace("before doAddNewAccessControl");

     		// On success page stays at mailboxAccessControl.jsp with the new entry appended; on a
     		// validation failure the handler switches back to mailboxAccessDefinition.jsp.
     		doAddNewAccessControl(req);

			AdminLogger.trace("after doAddNewAccessControl");

		}


    } // end doOps

    // *************************************************************************
    // ** DO Methods
    // *************************************************************************

    // show Screen with data

    private void doGetAccessControl(HttpServletRequest req){

        AdminLogger.log( logMsg +" - Request", 1);

		// The list is emptied before loading, so the edit request below is built from an empty
		// bean.
		if(clb != null)
	        clb.getElement().removeChildren();

        // setXml leaves the header operation at edit, which retryUpdateAccessControl later turns
        // into update.
        String requestXML = setXml(req, "edit");

    	requestXML ="AccessControlList" + requestXML; 
        String responseXML = sendServerRequest(requestXML, "accessControl");

        AdminLogger.trace(logMsg +" - Request: " + responseXML);

		// check the response for valid xml
		// and if we have data
		if(checkValidXml(responseXML, "accessControl") == false)
			return;
		// A closing Response tag marks a server error reply rather than ACL data. The header is
		// switched to create, so the next save sends create instead of update.
		if(responseXML.indexOf("</Response>")>0){
	        AdminLogger.log( logMsg +" - Retrieve failed", 1);
            if(clb != null)
                clb.setHdrOperation("create");
            AdminLogger.log( "Resetting Edit to Create after - Retrieve failed" + clb.getHdrOperation(), 1);
			ResponseBean newbean = new ResponseBean();
			newbean.XMLToBean(responseXML);
			setErrorResponse(newbean.getResponseType(),"accessControl");
			// For codes 042 and 034 the session response bean is dropped again and page is held at
			// the list screen. Other codes keep both the response bean and the current page.
			if (newbean.getResponseType().equalsIgnoreCase("042") || 
					newbean.getResponseType().equalsIgnoreCase("034")){
				if(session.getAttribute("responsebean") != null)
					session.removeAttribute("responsebean");
				page = "mailboxAccessControl.jsp";
			}
			return;

        }
		clb.XMLToBean(responseXML);
	}

    /**
     * Sends one save request and returns the parsed reply, or null when the reply fails
     * checkValidXml. The header operation is normalised first: empty or create gives create, and
     * anything else (such as edit after a load) gives update. A force flag turns either into
     * updateForce, and an empty list overrides all of these with delete. Example: after a load
     * with two rows and no force, edit becomes update; with zero rows it becomes delete.
     */
    private ResponseBean retryUpdateAccessControl(HttpServletRequest req, boolean updateForce){

        AdminLogger.log( logMsg +" - Updating", 1);

		// check state of array
		String op = clb.getHdrOperation();


	    AdminLogger.log( "Saving Mailbox Access - Operation" + op, 1);


		if(op == null || op.length() <= 0)

			op = "create";
			// Despite its indentation this test is not inside the preceding if, so it runs for
			// every value of op.
			if(op != null && !op.equalsIgnoreCase("create"))
				op = "update";
		
		// check force flag
		if(saveForce || updateForce)
                op = "updateForce";

	    AdminLogger.log( "Saving Mailbox Access before setxml - Operation" + op, 1);

		// An empty list always gives delete, even when a force flag is set.
		if(clb.getElement().getElements().size() <= 0)
		    op = "delete";

		  String requestXML = setXml(req, op);

		 requestXML ="AccessControlList" + requestXML; 

		// send request to communication server
		AdminLogger.trace(logMsg +" - update request: " + requestXML);
        String responseXML = sendServerRequest(requestXML,"accessControl");
       AdminLogger.trace(logMsg +" - update response: " + responseXML);
        // check the response for valid xml
		if(checkValidXml(responseXML, "accessControl") == false)
			return null;
		ResponseBean newbean = new ResponseBean();
		newbean.XMLToBean(responseXML);
		return newbean;

    }

    /**
     * An unforced first attempt that returns 025 or 034 is repeated once with updateForce. Any
     * other non-000 code, or a failed retry, is reported through setErrorResponse and ends the
     * save.
     */
    private void doUpdateAccessControl(HttpServletRequest req){

		ResponseBean newbean = retryUpdateAccessControl(req, false);
		if (newbean == null)
			return;

	    if (newbean.getResponseType().equals("000") == false) {
	    		if(newbean.getResponseType().equals("025") ||
	    				newbean.getResponseType().equals("034")){
	    			newbean = retryUpdateAccessControl(req, true);
	    			if (newbean == null)
	    				return;
	    			if (newbean.getResponseType().equals("000") == false) {
	    	  	        setErrorResponse(newbean.getResponseType(),"accessControl");
	    	  	        return;
	    			}
	    		}
	    		else{
	    			setErrorResponse(newbean.getResponseType(),"accessControl");
	    			return;
	    		}
			}

        // the set operation can be lost if a re-call edit (Get) is made

				String op = clb.getHdrOperation();
				// setXml stored the operation actually sent, so a delete is recognised here and
				// the header is reset to create for the next save. Any other operation reloads the
				// list from the server, which sets the header back to edit.
				if(op != null && !op.equalsIgnoreCase("delete"))
                {

					AdminLogger.trace("Operation is not Delete: "+op);
				    doGetAccessControl(req);
                }
                else
                    clb.setHdrOperation("create");
	}

	/**
	 * Copies the posted row fields into the bean's AclBean entries by position: the i-th entry
	 * reads directory_i, delete_i, request_i, status_i, select_i and add_i. Each value is trimmed,
	 * and a missing value becomes empty. The select value is then derived from the other five
	 * fields.
	 */
	private void saveJSPData(HttpServletRequest req){
        AdminLogger.log(logMsg +" - saveJSPData ", 1);
		AdminLogger.trace("Inside saveJSPData ...");
		if(clb == null)
			return;
		AdminLogger.trace("clb is not null ...");

		Enumeration enumeration = clb.elementContents();
		int i = 0;
		AclBean acl = null;
		while(enumeration != null && enumeration.hasMoreElements()) {
			 acl = (AclBean)enumeration.nextElement();

             String directory = req.getParameter("directory_"+i);
			 String delete = req.getParameter("delete_"+i);
			 String request = req.getParameter("request_"+i);
			 String status = req.getParameter("status_"+i);
			 String select = req.getParameter("select_"+i);
			 String add = req.getParameter("add_"+i);

			 AdminLogger.trace("delete: "+delete);
			 AdminLogger.trace("add: "+add);
			 AdminLogger.trace("request: "+request);
			 AdminLogger.trace("select: "+select);
			 AdminLogger.trace("status: "+status);
			 AdminLogger.trace("directory: "+directory);

			if(add != null) add = add.trim();

			 if(directory!=null) directory = directory.trim();
		
			 if(delete != null) delete = delete.trim();

			 if(status != null) status = status.trim();

			 if(request != null) request = request.trim();

			 if(select != null) select = select.trim();

			if(directory == null) directory = "";
			if(delete == null) delete = "";
			if(add == null) add = "";
			if(request == null) request = "";
   			if(status == null) status = "";
			if(select == null) select = "";

			 // All six fields empty is recorded as select NONE.
			 if((directory == null || directory.length() <= 0) && (request == null || request.length() <= 0) &&(delete == null || delete.length() <= 0) &&
				(status == null || status.length() <= 0) && (add == null || add.length() <= 0) && (select == null || select.length() <= 0)){
					select = "NONE";
					directory = "";
					request = "";
					delete = "";
					status = "";
					add = "";
			 }


			 // directory, delete, request and status all equal to ALL, plus a non-empty add,
			 // collapse to select ALL with the other fields cleared. The clearing also keeps the
			 // next test from blanking select. Example: ALL, ALL, ALL, ALL and Y give select ALL
			 // and five empty fields.
			 if(directory != null && directory.equalsIgnoreCase("ALL") && delete != null && delete.equalsIgnoreCase("ALL") && 
					 request!= null && request.equalsIgnoreCase("ALL") && status != null && status.equalsIgnoreCase("ALL") &&
					 (add != null && add.length() > 0)){

				 select = "ALL";
				directory = "";
				request = "";
				delete = "";
				status = "";
				add = "";
			 }

			 // Any remaining field value empties select, so a posted select value survives only
			 // when the other five fields are all empty. Example: directory Y alone gives an empty
			 // select.
			 if( (directory != null && directory.length() > 0) || 
					 (request != null && request.length() > 0) ||
					 (delete != null && delete.length() > 0) || 
					 (status != null && status.length() > 0)  ||
					 (add != null && add.length() > 0) ){

				 select = "";
			 }


			 acl.internalSetDirectory(directory);
			 acl.internalSetDelete(delete);
			 acl.internalSetRequest(request);
			 acl.internalSetStatus(status);
			 acl.internalSetSelect(select);
			 acl.internalSetAdd(add);

		     i++;
		}
	}


	/**
	 * Replaces the list with the kept entries stored by showConfirmDeleteFile, copying up to the
	 * first null, which marks the end of the packed array. Example: [e0, e2, null] leaves e0 and
	 * e2; if every row was checked, the first slot is null and the list becomes empty. Nothing is
	 * sent to the server here.
	 */
	private void doDeleteAccessControl(HttpServletRequest req){

        AdminLogger.log( logMsg +" - Delete Access Control ", 1);

		if(clb == null)
			return;

		 selectedItems = (Object[])session.getAttribute("deleteFileName");
		if(selectedItems != null && selectedItems.length > 0){


		 Vector v = new Vector(); 
		int i;
		for (i = 0; i < selectedItems.length; i++) {
			if(selectedItems[i] != null)
				v.add(i, selectedItems[i]);
			else
				break;
		}
		clb.getElement().setChildren(v);
		selectedItems = null;

		}

	}
	/**
	 * Get the list of items.
	 *
	 * @param req Servlet request.
	 * @param dirName Directory name.
	 */
	private void doGetList(HttpServletRequest req, String dirName) {

		// The list request and its parsing are keyed by the current operation. A null vector
		// leaves any existing listbean in place.
		String responseXML = doListRequest(dirName, operation, logMsg);

		Vector lv = handleResponseXML(responseXML, operation);

		if (lv != null) {
			ListBean listbean = new ListBean();
			listbean.setOpValue(operation);
			listbean.setVector(lv);
			if (session.getAttribute("listbean") != null)
				session.removeAttribute("listbean");

			// Set listbean into the session
			session.setAttribute("listbean", listbean);
		}
	}

	/**
	 * Loads the rsd list into the session listbean before mailboxAccessDefinition.jsp is shown.
	 */
	private void doInitAddAccessControl(HttpServletRequest req){

        doGetList(req, "rsd");
	}


	/**
	 * Validates the mailbox ID from the definition page and appends a new entry created with
	 * setAll("Y"). The ID comes from mailboxID, or from list when mailboxID is empty. Each failure
	 * sets an error code, returns to mailboxAccessDefinition.jsp and keeps the entered ID in the
	 * bean so the page can show it again; success clears that ID.
	 */
	private void doAddNewAccessControl(HttpServletRequest req){

        AdminLogger.log( logMsg +" - Add new Access Control ", 1);
        AdminLogger.trace("About to add new entry to mailbox access list ");

		Vector v = clb.getElement().getElements();
				
		String mailboxID = req.getParameter("mailboxID");

		if(mailboxID == null || mailboxID.length() <=0)
			mailboxID = req.getParameter("list");

		if(mailboxID == null || mailboxID.length()<=0){
	        setErrorResponse("545", operation);

	     // Need to jump back to initial setup if necessary
        	page = "mailboxAccessDefinition.jsp";
			clb.internalSetMailboxID(mailboxID);
			return;
		}

		AdminLogger.trace("Valid mailbox id #1 ");
		/*
		 * Override for max 8 chars if mailbox matches string "default_acl". 
		 */
			if(mailboxID.length() > 8 && !mailboxID.equalsIgnoreCase (DEFAULT_ACL)){
			// The limit is eight characters. default_acl, eleven characters long, is exempt by a
			// case-insensitive match, so DEFAULT_ACL passes as well.
			setErrorResponse("533", operation);
			clb.internalSetMailboxID(mailboxID);
		    page = "mailboxAccessDefinition.jsp";
			return;
		}

		AdminLogger.trace("Valid mailbox id #2 ");

		/*
		 * Skip the mailbox ID validity check if mailbox matches string "default_acl". 
		 */
		if(!isValidMailboxID(mailboxID) && !mailboxID.equalsIgnoreCase (DEFAULT_ACL)){

	        // The same default_acl exemption bypasses isValidMailboxID.
	        setErrorResponse("545", operation);
			clb.internalSetMailboxID(mailboxID);

	     // Need to jump back to initial setup if necessary
        	page = "mailboxAccessDefinition.jsp";
			return;
		}

		AclBean acl = new AclBean();
		acl.setAll("Y");
		acl.setMailBoxID(mailboxID);

		AdminLogger.trace("Valid mailbox id #3 ");

		// Duplicate detection relies on AclBean's equals, so which repeats are caught depends on
		// the fields it compares.
		if(v != null && v.contains(acl)){
	        setErrorResponse("651", operation);
	     // Need to jump back to initial setup if necessary
        	page = "mailboxAccessDefinition.jsp";
			clb.internalSetMailboxID(mailboxID);
			return;
		}
		AdminLogger.trace("Now added Valid mailbox id #3 ");

         // The entry is added only to the session bean; it reaches the server on the next save.
         clb.getElement().addChild(acl);

		 clb.internalSetMailboxID("");
		
	}

	  /**
	   * Builds selectedItems from rows whose checkbox_i is absent or empty, which are the entries
	   * to keep, packed at the front of an array sized to the whole list. Returns true if at least
	   * one box was checked; otherwise it reports 577. Example: three rows with only checkbox_1
	   * checked give [e0, e2, null] and true.
	   */
	  private boolean setSelectedItems(HttpServletRequest req){

        AdminLogger.log( logMsg +" - Delete Access Control ", 1);
		boolean selected = false;
		if(clb == null)
			return selected;

		  int size = clb.getElement().getSize();
		  String parm = "checkbox_";
		  int i = 0;
		  int n = 0;
		  selectedItems = new Object[size];
		  String value; 
		  Object item;
		  for(Enumeration enumeration = clb.elementContents(); enumeration.hasMoreElements();){
		
			item = enumeration.nextElement(); // must call to move enumeration

		    value = req.getParameter(parm + i);
			i++;
			
		    if(value != null && value.length() > 0){

				selected = true;

			}
			else
				selectedItems[n++] = item;

		
		}
	  
		if(selected == false)
			setErrorResponse("577", operation); //No files Selected

		return selected;
	  }

	  /**
	   * Stores the kept entries in the session as deleteFileName for doDeleteAccessControl and
	   * switches to Confirmation.jsp with message 658. Nothing changes if no box was checked.
	   */
	  private void showConfirmDeleteFile(HttpServletRequest req) {

		  if(setSelectedItems(req) == false)
				return;

		  session.setAttribute("deleteFileName", selectedItems);
		  setConfirmationMsg("658", null, operation);
            page = "Confirmation.jsp";

	  }

	 /**
	  * Stamps the bean header with op, file name mbxacl.conf and the session's ADMINSESSIONID,
	  * then serialises it. The header operation stays set afterwards, which doUpdateAccessControl
	  * relies on.
	  */
	 private String setXml(HttpServletRequest req, String op) {

    	String requestXML = null;
    	String fileName = null;
    	String adminSessionID = (String)session.getAttribute("ADMINSESSIONID");

		clb.setHdrOperation(op);
        fileName = "mbxacl.conf";
        clb.setHdrFileName(fileName);
		clb.setHdrSessionID(adminSessionID);

		requestXML = clb.beanToXML("AccessControlList"); 

		return requestXML;

	 }

}
