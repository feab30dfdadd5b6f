/*
 * Runs a multi-page admin wizard that lists, creates, edits, copies, views, deletes and refreshes
 * AS2 contracts, returning the name of the JSP to show next. doIt makes sure the session holds an
 * AS2ContractBean under "as2contractbean" and passes the request to processRequest, which finds
 * the button parameter that is present and routes to a helper. setBean copies the form values of
 * the page named by the cpage parameter into the session bean, and validateBean or validateAll
 * check them before the wizard moves on or saves. Requests go to the server as XML strings
 * prefixed with a request name (AS2Contract, AS2ContractList, AS2PortList, AS2ContractIdList,
 * CmurefreshRequest) through the inherited sendServerRequest. Callers clear the shared page field
 * before calling a helper and stop early when it comes back non-null, because a helper that sets
 * page has chosen the screen itself.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.AS2ContractBean;
import com.cybetra.ceuadmin.beans.AS2ContractList;
import com.cybetra.ceuadmin.beans.AS2IdListBean;
import com.cybetra.ceuadmin.beans.AS2IdListDataBean;
import com.cybetra.ceuadmin.beans.AS2PortList;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//------------------------------------------------------------------------------
//	Administration Console - The control class for AS2Contract.
//------------------------------------------------------------------------------

public class ProcessAS2Contract extends CommonState {
    /**
     * Working contract bean; most helpers reload it from the "as2contractbean" session attribute
     * before use, so it follows whatever object the session currently holds rather than keeping
     * its own copy.
     */
    private AS2ContractBean bean = null;
    private String opCode = null;
    /**
     * Prefix for the log line written by doListID.
     */
    private String logMsg = null;
    /**
     * Operation name taken from the session's "currentState", or from the "operation" request
     * parameter when that is empty; it is passed to nearly every setErrorResponse and
     * sendServerRequest call.
     */
    private String operation = null;
    /**
     * Reset to false at the start of each doIt and set to true only by the forceSaveYes button,
     * where it makes doSaveOp skip form copying and validation and send "updateForce".
     */
    private boolean saveForce = false;
    /**
     * JSP names returned to the caller of doIt; setLocalStatus and the navigation code compare
     * page against these exact strings with equals.
     */
    private String CONTRACT_MDN_JSP = "ContractMDN.jsp";
    private String CONTRACT_ID_JSP = "ContractID.jsp";
    private String CONTRACT_LIST_JSP = "ContractList.jsp";
    private String CONTRACT_INBOUND_JSP = "ContractInbound.jsp";
    private String CONTRACT_OUTBOUND_JSP = "ContractOutbound.jsp";
    private String CONTRACT_TRANSPORT_JSP = "ContractTransport.jsp";
    private String CONTRACT_SUMMARY_JSP = "ContractSummary.jsp";
    private String CONTRACT_VIEW_JSP = "ContractView.jsp";
    /**
     * Name of the request parameter that says which wizard page submitted the form, with values
     * such as "as2contract_id" or "as2contract_mdn".
     */
    private String CPAGE = "cpage";
    /**
     * JSP of the last page whose fields setBean copied; the back=cancel branch returns to it.
     */
    private String prevPage = null;
    /**
     * Wizard page key from the current request; setBean also overwrites it with the page it just
     * copied.
     */
    private String cpage = null;
    private String ID_PAGE_ERROR = "Contract ID page contains error:";
    private String HTTP_PAGE_ERROR = "HTTP page contains error:";
    private String INBOUND_PAGE_ERROR = "INBOUND page contains error:";
    private String OUTBOUND_PAGE_ERROR = "OUTBOUND page contains error:";
    private String MDN_PAGE_ERROR = "MDN page contains error:";
    private String SELECTERR = "Need to select a contract";
    /**
     * Operation sent by processRefresh when a refresh confirmation is answered with Yes.
     */
    private String REFRESHAS2 = "refreshas2";

    /**
     * Starts on the contract list page; the contract bean is looked up from the session later, in
     * doIt.
     */
    public ProcessAS2Contract() {
	AdminLogger.trace("[ProcessAS2Contract.constructor]Entered");
	page = CONTRACT_LIST_JSP;
	bean = null;
    }

    /**
     * Main procedure to start the processing of AS2 contract requests
     */
    public String doIt(HttpServletRequest req, HttpServletResponse resp) {
	// Exceptions from any step are printed and swallowed, so the finally block always decides what
	// is returned.
	try {
	    AdminLogger.trace("[ProcessAS2Contract.doIt]Entered");
	    // opCode and logMsg are set again on every call because one instance can serve several
	    // requests.
	    opCode = "as2contract_id";
	    page = CONTRACT_LIST_JSP;
	    logMsg = "ProcessAS2ContractState";

	    // getSession(true) creates a session when none exists, so session is non-null for all
	    // later helpers.
	    session = req.getSession(true);
	    saveForce = false;
	    // A "currentState" stored in the session takes precedence over the operation request
	    // parameter.
	    String op = (String) session.getAttribute("currentState");
	    if ((op == null) || (op.length() <= 0)) {
		op = req.getParameter("operation");
	    }

	    operation = op;

	    // A response bean left over from an earlier request is dropped before any new processing
	    // begins.
	    if (session.getAttribute("responsebean") != null) {
		session.removeAttribute("responsebean");
	    }

	    // retrieving the bean from the session
	    bean = (AS2ContractBean) session
		    .getAttribute("as2contractbean");
	    // On the first visit no contract bean exists yet, so an empty one is created and stored
	    // for the helpers that read it from the session.
	    if (bean == null) {
		bean = new AS2ContractBean();
		session.setAttribute("as2contractbean", bean);
	    }

	    processRequest(req);
	    AdminLogger.trace("[ProcessAS2Contract.doIt]page="+page);

	} catch (Exception ex) {
	    ex.printStackTrace(System.out);
	} finally {
	    AdminLogger.trace("Inside Exception="+page);
	    // A null or empty page at this point yields error code 500 for the current operation.
	    if ((page==null)|| (page.length()<=0)) {
	    AdminLogger.trace("Page is null");
		setErrorResponse("500",operation);
	    }
	    setLocalStatus(page);
	    // Because the return sits in a finally block, it also replaces any Error thrown in the
	    // try, and the caller always gets the current value of page.
	    return page;
	}
    }

    /**
     * Process requests from the jsps
     */
    private void processRequest(HttpServletRequest req) {
	// Buttons are checked in a fixed order, and several branches end without return, so a request
	// can pass through more than one branch; changing the order changes which action wins when a
	// form sends several buttons.
	AdminLogger.trace("[ProcessAS2Contract.processRequest] Entering ");
	// The AS2 port list is requested from the server on every call, before any button is handled.
	processPortList(req);
	String ok = req.getParameter("ok");

	String list = req.getParameter("as2contract_list");

	String cancel = req.getParameter("cancel");
	String summary = req.getParameter("summary");
	String back = req.getParameter("back");
	String next = req.getParameter("next");
	String delete = req.getParameter("delete");
	String New = req.getParameter("new");
	String Edit = req.getParameter("edit");
	String Copy = req.getParameter("copy");
	String View = req.getParameter("view");
	String Save = req.getParameter("save");
	cpage = req.getParameter(CPAGE);
	String saveYes = req.getParameter("forceSaveYes");
	String Yes = req.getParameter("Yes");
	String No = req.getParameter("No");
	String saveNo = req.getParameter("forceSaveNo");
	String encryptCertB = req.getParameter("encrytionCertificateBrowse");
	String decryptKeycertB = req.getParameter("decryptionKeycertBrowse");
	String validationCertB = req.getParameter("validationCertificateBrowse");
	String signingKeycertB = req.getParameter("signingKeycertBrowse");
	String trustedCertB = req.getParameter("browseTrustedCert");
	String directCertB = req.getParameter("browseDirectTrustedCert");
	String Dir = req.getParameter("dir");
	String Select = req.getParameter("select");
	String toPage = req.getParameter("toPage");
	String refresh = req.getParameter("refresh");
	String browse = req.getParameter("browse");

	AdminLogger.trace("cancel buton= " + cancel);
	AdminLogger.trace("next button= " + next);
	AdminLogger.trace("back button= " + back);
	AdminLogger.trace("save button= " + Save);
	AdminLogger.trace("edit button= " + Edit);
	AdminLogger.trace("Nwe button= " + New);
	AdminLogger.trace("ToPage " + toPage);
	AdminLogger.trace("summary button= " + summary);
	AdminLogger.trace("cpage = " + cpage);
	AdminLogger.trace("saveYes = " + saveYes);

	// The submitting page is remembered in the bean so a later "ok" can return to it.
	if (cpage != null && cpage.length() > 0) {
	    bean.internalSetCpage(cpage);
	}

	if (toPage != null) {
	    toPage = toPage.trim();
	}

	// The page drop-down first validates the current page through processTopButton; if validation
	// fails it sets page to the failing page and that page is shown instead of the target.
	if (toPage != null && toPage.length() > 0) {
	    page = null;
	    processTopButton(req);
	    if (page != null)
		return;
	    // The target is matched by substring in this order, so a label such as "Inbound settings"
	    // picks the inbound JSP, and a label that contains both "Contract" and "MDN" picks the ID
	    // page because "Contract" is tested first.
	    if (toPage.indexOf("Contract") >= 0) {
		page = CONTRACT_ID_JSP;
	    } else if (toPage.indexOf("Inbound") >= 0) {
		page = CONTRACT_INBOUND_JSP;
	    } else if (toPage.indexOf("Outbound") >= 0) {
		page = CONTRACT_OUTBOUND_JSP;
	    } else if (toPage.indexOf("HTTP") >= 0) {
		page = CONTRACT_TRANSPORT_JSP;
	    } else if (toPage.indexOf("MDN") >= 0) {
		page = CONTRACT_MDN_JSP;
	    } else if (toPage.indexOf("Summary") >= 0) {
		page = CONTRACT_SUMMARY_JSP;
	    }
	    setLocalStatus(page);
	    return;
	} else if (refresh != null && refresh.length() > 0) {
	    showConfirmRefreshContracts(req, refresh);
	    return;
	} else if (No != null && No.length() > 0) {
	    processList(null);
	    return;
	} else if (list != null && list.length() > 0) {
	    page = CONTRACT_LIST_JSP;

	    if (session.getAttribute("responsebean") != null) {
		session.removeAttribute("responsebean");
	    }
	    setStatus("AS2 Contract");
	    processList(req);
	}
	// A new contract replaces the session bean with a fresh one marked "create", takes an optional
	// contractID as its name, and loads the identifier list for the ID page.
	if (New != null && New.length() > 0) {
	    session
		    .removeAttribute("as2contractbean");
	    bean = new AS2ContractBean();
	    bean.setHdrOperation("create");

	    session.setAttribute("as2contractbean", bean);
	    setStatus("AS2 Contract -> Contract");
	    page = CONTRACT_ID_JSP;
	    String tmp = req.getParameter("contractID");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] contractname "
				+ tmp);

		bean.setContractName(tmp);
	    }
	    doListID();
	    return;
	} else if (Edit != null && Edit.length() > 0) {
	    bean.setHdrOperation("edit");
	    session.setAttribute("as2contractbean", bean);
	    String cname = getSelectedOrTyped(req);
	    if (cname != null)
		cname = cname.trim();
	    if (cname == null || cname.trim().length() == 0) {
		setErrorResponse("626", operation);
		processList(null);
		session.setAttribute("as2contractbean", bean);
		setStatus("AS2 Contract");
		page = CONTRACT_LIST_JSP;
		return;
	    }
	    // page is cleared so that if processEdit leaves it set, that page is shown instead of the
	    // ID page.
	    page = null;
	    AdminLogger.trace("[ProcessAS2Contract.ProcessRequest] before edit");
	    processEdit(req);
	    if (page != null)
		return;

	    setStatus("AS2 Contract -> Contract");
	    page = CONTRACT_ID_JSP;
	    // The bean is re-read because processEdit stores and re-reads its own bean from the
	    // session.
	    bean = (AS2ContractBean) session
		    .getAttribute("as2contractbean");
	    doListID();
	    AdminLogger.trace("[ProcessAS2Contract.ProcessRequest] after edit");
	    return;
	} else if (Copy != null && Copy.length() > 0) {
	    String cname = getSelectedOrTyped(req);
	    if (cname != null)
		cname = cname.trim();
	    if (cname == null || cname.trim().length() == 0) {
		setErrorResponse("626", operation);
		processList(null);
		session.setAttribute("as2contractbean", bean);
		setStatus("AS2 Contract");
		page = CONTRACT_LIST_JSP;
		return;
	    }
	    // Copy first loads the source contract with a "view" request; processCopy then marks the
	    // bean "create", so saving it creates a new contract instead of updating the old one.
	    bean.setHdrOperation("view");
	    session.setAttribute("as2contractbean", bean);
	    page = null;
	    processCopy(req);
	    if (page != null)
		return;
	    page = CONTRACT_ID_JSP;
	    setStatus("AS2 Contract -> Contract");
	    doListID();
	    return;
	} else if (View != null && View.length() > 0) {
	    String cname = getSelectedOrTyped(req);
	    if (cname != null)
		cname = cname.trim();
	    if (cname == null || cname.trim().length() == 0) {
		setErrorResponse("626", operation);
		processList(null);
		session.setAttribute("as2contractbean", bean);
		setStatus("AS2 Contract");
		page = CONTRACT_LIST_JSP;
		return;
	    }
	    // The operation header is set to the raw value of the view button, and processView then
	    // overwrites it with "view".
	    bean.setHdrOperation(View);
	    session.setAttribute("as2contractbean", bean);

	    setStatus("AS2 Contract -> View");
	    page = null;
	    processView(req);

	    if (page != null)
		return;
	    page = CONTRACT_SUMMARY_JSP;
	    return;
	} else if (delete != null && delete.length() > 0) {
	    String cname = getSelectedOrTyped(req);
	    if (cname != null)
		cname = cname.trim();
	    if (cname == null || cname.trim().length() == 0) {
		setErrorResponse("626", operation);
		processList(null);
		session.setAttribute("as2contractbean", bean);
		setStatus("AS2 Contract");
		page = CONTRACT_LIST_JSP;
		return;
	    }
	    showConfirmDeleteFile(req, delete);
	    return;
	} else if (Yes != null && Yes.length() > 0) {
	    AdminLogger.trace("Setting value for Yes");

	    String file = (String) session.getAttribute("deleteFileName");
	    session.removeAttribute("deleteFileName");
	    page = null;

	    if (file != null)
		processDelete(file);
	    else
		processRefresh(req, REFRESHAS2);

	    // Without a return, control falls through; with no other button, the closing else reloads
	    // the list after the delete or refresh.
	    if (page != null)
		return;
	    page = CONTRACT_LIST_JSP;
	    setLocalStatus(page);
	}
	// "ok" returns to the page recorded from cpage; for example a recorded "as2contract_mdn" gives
	// ContractMDN.jsp, and an unknown value reloads the list.
	if (ok != null && ok.length() > 0) {
	    String prevPage = bean.internalGetCpage();
	    AdminLogger.trace("prevPage: " + prevPage);
	    if (prevPage != null && prevPage.length() > 0) {
		// A "newContract" value sets the list page, but since it matches none of the following
		// tests the final else still calls processList.
		if (prevPage.indexOf("newContract") >= 0)
		    page = CONTRACT_LIST_JSP;
		if (prevPage
			.indexOf("as2contract_id") >= 0)
		    page = CONTRACT_ID_JSP;
		else if (prevPage
			.indexOf("as2contract_inbound") >= 0)
		    page = CONTRACT_INBOUND_JSP;
		else if (prevPage
			.indexOf("as2contract_outbound") >= 0)
		    page = CONTRACT_OUTBOUND_JSP;
		else if (prevPage
			.indexOf("as2contract_transport") >= 0)
		    page = CONTRACT_TRANSPORT_JSP;
		else if (prevPage
			.indexOf("as2contract_mdn") >= 0)
		    page = CONTRACT_MDN_JSP;
		else if (prevPage.indexOf("as2contract_summary") >= 0)
		    page = CONTRACT_SUMMARY_JSP;
		else
		    processList(null);
		AdminLogger.trace("bottom returnedPage: " + page);
		return;
	    }
	    // With no recorded page, "ok" reloads the list.
	    AdminLogger.trace("top returnedPage: " + page);
	    processList(null);
	    return;
	} else if (cancel != null && cancel.length() > 0) {
	    processList(null);
	    session
		    .removeAttribute("as2contractbean");
	    return;
	} else if (Dir != null && Dir.length() > 0) {
	    AdminLogger
		    .trace("[ProcessCpdHttpState:getButtonValue] calling doMoreBrowse");
	    doMoreBrowse(Dir, "AS2Contract");
	    return;
	} else if (trustedCertB != null && trustedCertB.length() > 0) {
	    AdminLogger
		    .trace("[ProcessCpdHttpState:getButtonValue] calling doBrowseKeycertFile");
	    doBrowseFile(req, "trustedCertText");
	    return;
	} else if (directCertB != null && directCertB.length() > 0) {
	    AdminLogger
		    .trace("[ProcessCpdHttpState:getButtonValue] calling doBrowseKeycertFile");
	    doBrowseFile(req, "directTrustedCertText");
	    return;
	} else if (signingKeycertB != null && signingKeycertB.length() > 0) {
	    AdminLogger
		    .trace("[ProcessCpdHttpState:getButtonValue] calling doBrowseKeycertFile");
	    doBrowseFile(req, "signingKeycert");
	    return;
	} else if (decryptKeycertB != null && decryptKeycertB.length() > 0) {
	    AdminLogger
		    .trace("[ProcessCpdHttpState:getButtonValue] calling doBrowseKeycertFile");
	    doBrowseFile(req, "decryptionKeycert");
	    return;
	} else if (encryptCertB != null && encryptCertB.length() > 0) {
	    AdminLogger
		    .trace("[ProcessCpdHttpState:getButtonValue] calling doBrowseKeycertFile");
	    doBrowseFile(req, "encryptionCertificate");
	    return;
	} else if (validationCertB != null && validationCertB.length() > 0) {
	    AdminLogger
		    .trace("[ProcessCpdHttpState:getButtonValue] calling doBrowseKeycertFile");
	    doBrowseFile(req, "validationCertificate");
	    return;
	} else if (Select != null && Select.length() > 0) {
	    AdminLogger.trace("[ProcessCpdHttpState:getButtonValue] calling doSelect");
	    doSelect(req);
	    return;
	} else if (browse != null && browse.length() > 0) {
	    return;
	} else if (next != null && next.length() > 0) {
	    processNext(req);
	    return;
	} else if (back != null && back.length() > 0
		&& back.equalsIgnoreCase("cancel") == false) {
	    processBack(req);
	    return;
	} else if (back != null && back.length() > 0
		&& back.equalsIgnoreCase("cancel") == true) {
	    // prevPage is only set by setBean on this instance. It is null if setBean has not run, and
	    // then page is left as it was.
	    AdminLogger.trace("Going to prevPage " + prevPage);
	    if (prevPage != null)
		page = prevPage;
	    return;
	} else if (Save != null && Save.length() > 0) {
	    page = null;
	    doSaveOp(req);

	    if (page != null)
		return;
	    setStatus("AS2 Contract");
	    page = CONTRACT_LIST_JSP;
	    AdminLogger
		    .trace("[ProcessAS2Contract.processRequest] In save removing as2contractbean");
	    session
		    .removeAttribute("as2contractbean");
	}
	// "forceSaveNo" declines a forced save and reloads the list.
	if (saveNo != null && saveNo.length() > 0) {
	    processList(null);
	    return;
	} else if (saveYes != null && saveYes.length() > 0) {
	    AdminLogger.trace("In Save yes ...");
	    page = null;
	    saveForce = true;
	    doSaveOp(req);

	    if (page != null)
		return;
	    setStatus("AS2 Contract");
	    page = CONTRACT_LIST_JSP;
	    AdminLogger
		    .trace("[ProcessAS2Contract.processRequest] In save removing as2contractbean");
	    session
		    .removeAttribute("as2contractbean");
	    return;
	} else if (Edit != null && Edit.length() != 0) {
	} else {
	    processList(null);
	}
	AdminLogger
		.trace("[ProcessAS2Contract.processRequest] returning ");
    }

    //--------------------------------------------------------------------
    //
    // Display message that the fileName cannot be empty
    //
    //--------------------------------------------------------------------
    private void doFileNameRequiredMessage(HttpServletRequest req) {
	setErrorResponse("612",operation);
	setStatus("AS2 Contract");
	page = CONTRACT_LIST_JSP;
	return;
    }

    //--------------------------------------------------------------------
    //
    // ask the server to refresh the contracts
    //
    //--------------------------------------------------------------------
    private void processRefresh(HttpServletRequest req, String op) {
	// Builds a CollectionBean refresh request with the given operation and the admin session ID
	// and sends it under the "CmurefreshRequest" prefix.
	String requestXML = null;
	String responseXML = null;
	CollectionBean clb = new CollectionBean();

	String adminSessionID = (String) session.getAttribute("ADMINSESSIONID");

	clb.setHdrOperation(op);
	clb.setHdrSessionID(adminSessionID);
	requestXML = clb.beanToXML("CmurefreshRequest");
	// The prefix is added only to a non-null body, so a null body falls through to the error 500
	// branch below.
	if (requestXML != null)
	    requestXML = "CmurefreshRequest" + requestXML;

	AdminLogger.trace("ProcessAS2Contract - CMURefresh: " + requestXML);

	if (requestXML != null && requestXML.length() > 0) {
	    responseXML = sendServerRequest(requestXML,operation);
	    AdminLogger.trace("Get Response: " + responseXML);
	    // An invalid reply ends processing here without any further message from this method.
	    if (checkValidXml(responseXML,operation)==false) {
	    	return;
	    }
	    // Only a reply containing a closing Response element is parsed; any other reply leaves no
	    // message.
	    if (responseXML.indexOf("</Response>") > 0) {
		ResponseBean newbean = new ResponseBean();
		newbean.XMLToBean(responseXML);
		// Success code "000" is shown as message 629, and any other code is shown as it is.
		if (newbean.getResponseType().equalsIgnoreCase("000")) 
		    setErrorResponse("629",operation);
		else 
		    setErrorResponse(newbean.getResponseType(),operation);
	    }
	} else {
	    // When no request could be built, error 500 is reported and the contract bean is dropped.
	    setErrorResponse("500",operation);
	    session.removeAttribute("as2contractbean");
	}
    }

    //--------------------------------------------------------------------
    //
    // show confirmation msg to delete a file
    //
    //--------------------------------------------------------------------
    private void showConfirmDeleteFile(HttpServletRequest req, String op) {
	// Only the "delete" operation looks up a contract name; any other value leaves it null and
	// gives error 548.
	String fileName = null;
	if (op.equalsIgnoreCase("delete")) {
	    fileName = getSelectedOrTyped(req);
	}

	if (fileName != null)
	    fileName = fileName.trim();
	if (fileName == null || fileName.length() <= 0) {
		setErrorResponse("548",operation);
	    return;
	}

	AdminLogger.trace("contractName: " + fileName);
	// The name is kept in the session so the later "Yes" branch knows which contract to delete.
	session.setAttribute("deleteFileName", fileName);

	// Message 527 is shown with the contract name on the shared confirmation page.
	setConfirmationMsg("527", fileName,operation);
	page = "Confirmation.jsp";
	return;
    }

    //--------------------------------------------------------------------
    //
    // show confirmation msg to refresh the contracts
    //
    // --------------------------------------------------------------------
    private void showConfirmRefreshContracts(HttpServletRequest req, String op) {
	// Removing deleteFileName makes a later "Yes" run a refresh instead of a delete.
	session.removeAttribute("deleteFileName");

	setConfirmationMsg("628", "",operation);
	page = "Confirmation.jsp";
	return;
    }

    // -------------------------------------------------------------------------
    // Delete selected File
    // -------------------------------------------------------------------------
    private void processDelete(String contractName) {
	// Marks the bean as a delete for the given contract, stores it, and sends it through
	// saveFileToServer, which reloads the list on success.
	bean.setHdrOperation("delete");
	bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	AdminLogger.trace("#####Delete file name " + contractName);
	if (contractName != null && contractName.length() > 0) {
	    AdminLogger.trace("#####Set delete file name " + contractName);
	    bean.setHdrFileName(contractName);
	}

	session
		.setAttribute("as2contractbean",
			bean);
	String request = bean.beanToXML();
	AdminLogger.trace("#####Delete Request " + request);
	saveFileToServer(request);
	// A page set during the server exchange is kept, and the session cleanup below is skipped.
	if (page != null)
	    return;
	AdminLogger.trace("After Delete Request");
	session
		.removeAttribute("as2contractbean");
	if (session.getAttribute("responsebean") != null)
	    session.removeAttribute("responsebean");
	return;
    }

    //--------------------------------------------------------------------
    //
    // doBrowseFile
    //
    //--------------------------------------------------------------------
    private void doBrowseFile(HttpServletRequest req, String type) {
	// Copies the current page's form values into the bean first, so nothing typed there is lost
	// while the file browser is open; cpage must be non-null here.
	AdminLogger
		.trace("[ProcessAS2Contract.doBrowseSigningKeycert] enter");
	setBean(req, cpage.toString());

	if (session.getAttribute("responsebean") != null)
	    session.removeAttribute("responsebean");

	// The bean's error flag and message are cleared before the browser opens.
	this.bean.internalSetError(false);
	this.bean.internalSetErrorMsg("");

	String dir = null;
	session.removeAttribute("dirbean");

	// The browser starts at the field's current value when it has one, otherwise at getSpdDir().
	String keycert = req.getParameter(type);

	if (keycert != null && keycert.length() > 0)
	    dir = keycert;

	if (dir == null)
	    dir = getSpdDir();

	doBrowse(dir, type, "AS2Contract");
	setStatus("AS2Contract-> browse file");
	AdminLogger.trace("[ProcessAS2Contract.doBrowseFile] returning");
    }

    //--------------------------------------------------------------------
    //
    // It could be typed in from text or selected from a list.
    //
    //--------------------------------------------------------------------
    public String getSelectedOrTyped(HttpServletRequest req) {
	// A typed contractID wins over a name selected in contractList; empty strings count as absent,
	// and the result is returned untrimmed.
	String tmp = req.getParameter("contractID");
	if (tmp != null && tmp.length() > 0) {
	    return tmp;
	}

	tmp = req.getParameter("contractList");
	if (tmp != null && tmp.length() > 0) {
	    return tmp;
	}
	return null;
    }

    //--------------------------------------------------------------------
    //
    // doSelect
    //
    //--------------------------------------------------------------------
    private void doSelect(HttpServletRequest req) {
	// The local bean here is the DirBean of the file browser, which hides the contract field of
	// the same name inside this method.
	String f = selectFile(req);
	DirBean bean = null;
	AS2ContractBean as2bean = null;

	bean = (DirBean) session.getAttribute("dirbean");
	as2bean = (AS2ContractBean) session.getAttribute("as2contractbean");
	AdminLogger.trace("in doSelect file: " + f);

	// When either bean is missing, nothing is stored and page stays as doIt set it.
	if (bean != null && as2bean != null) {
	    String type = bean.getType();
	    AdminLogger.log("doSelect " + type, 0);
	    AdminLogger.trace("doSelect type is " + type);

	    // Each browse type fills its own bean field and returns to the wizard page that owns it;
	    // for example "validationCertificate" goes back to the inbound page.
	    if (type.equals("signingKeycert")) {

		AdminLogger.trace("Setting the file into the bean");
		as2bean.setSigningKeycert(f);
		page = CONTRACT_OUTBOUND_JSP;
	    } else if (type.equals("encryptionCertificate")) {
		as2bean.setEncryptionCertificate(f);
		page = CONTRACT_OUTBOUND_JSP;
	    } else if (type.equals("validationCertificate")) {
		as2bean.setValidationCertificate(f);
		page = CONTRACT_INBOUND_JSP;
	    } else if (type.equals("decryptionKeycert")) {
		as2bean.setDecryptionKeycert(f);
		page = CONTRACT_INBOUND_JSP;
	    } else if (type.equals("trustedCertText")) {
		as2bean.setUseTrustedCert(f);
		page = CONTRACT_TRANSPORT_JSP;
	    } else if (type.equals("directTrustedCertText")) {
		as2bean.setUseDirectCert(f);
		page = CONTRACT_TRANSPORT_JSP;
	    }
	    session.setAttribute(
		    "as2contractbean", as2bean);
	    setLocalStatus(page);
	}
    }

    //--------------------------------------------------------------------
    //
    // Request a list of file name to the server
    //
    // --------------------------------------------------------------------
    private void processList(HttpServletRequest req) {
	// Reuses the list bean from the session when one exists and sends a "view" request with the
	// file name "dummy" under the "AS2ContractList" prefix.
	AdminLogger.trace("[ProcessAS2Contract.processList] Entering");
	AS2ContractList lbean = (AS2ContractList) session
		.getAttribute("as2contractbeanlist");

	if (lbean == null) 
	    lbean = new AS2ContractList();
	

	lbean.setHdrOperation("view");
	lbean.setHdrFileName("dummy");
	lbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	String requestXML = lbean.beanToXML();
	String responseXML = sendServerRequest("AS2ContractList" + requestXML,operation);
	AdminLogger.trace("Got list response " + responseXML);
	handleResponseXML(responseXML,operation);
	// Every list reload ends the wizard by removing the contract bean from the session, although
	// the bean field still points to the old object.
	session
		.removeAttribute("as2contractbean");
	AdminLogger.trace("[ProcessAS2Contract.processList] returning");
    }

    //--------------------------------------------------------------------
   //
   // Request the list of AS2 ports from the server
   //
   // --------------------------------------------------------------------
   private void processPortList(HttpServletRequest req) {
	// A fresh port list bean is stored in the session before the request, replacing any earlier
	// one; this runs on every call to processRequest.
	AdminLogger.trace("[ProcessAS2Contract.processList] Entering");
	session.removeAttribute("as2portlistbean");
	AS2PortList lbean = new AS2PortList();

	lbean.setHdrOperation("view");
	lbean.setHdrFileName("dummy");
	lbean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	session
		.setAttribute(
			"as2portlistbean", lbean);
	String requestXML = lbean.beanToXML();
	String responseXML = sendServerRequest("AS2PortList" + requestXML,operation);
	AdminLogger.trace("Got list response " + responseXML);
	handleResponseXML(responseXML,operation);
	AdminLogger.trace("[ProcessAS2Contract.processList] returning");
   }


    //--------------------------------------------------------------------
    //
    // Edit button was pressed, so send a edit to the server for data
    //
    // --------------------------------------------------------------------
    private void processEdit(HttpServletRequest req) {
	// Sends an "edit" request for the selected contract name and lets handleResponseXML process
	// the reply.
	AdminLogger.trace("[ProcessAS2Contract.processEdit] Entering");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	if (bean == null) {
	    AdminLogger
		    .trace("[ProcessAS2Contract.processEdit] creating AS2ContractBean");
	    bean = new AS2ContractBean();
	}
	String cname = getSelectedOrTyped(req);
	bean.setContractName(cname);
	bean.setHdrOperation("edit");
	bean.setHdrFileName("dummy");

	bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	session
		.setAttribute("as2contractbean",
			bean);
	String requestXML = bean.beanToXML();
	String responseXML = sendServerRequest("AS2Contract" + requestXML,operation);
	AdminLogger.log("processEdit:responseXML:" + responseXML, 1);
	handleResponseXML(responseXML,operation);
	// The bean is re-read from the session after the reply is handled, so the field and the
	// session refer to the same object; the hash value is only logged.
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	AdminLogger.trace("EditHasValue: " + bean.getHdrHashValue());
	AdminLogger.trace("[ProcessAS2Contract.Edit] Returning");
    }

    //--------------------------------------------------------------------
    //
    // View button was pressed, so send a view to the server to view data
    //
    // --------------------------------------------------------------------
    private void processView(HttpServletRequest req) {
	// Same exchange as processEdit, but with the "view" operation and without re-reading the bean
	// afterwards.
	AdminLogger.trace("[ProcessAS2Contract.processView] Entering");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	if (bean == null) {
	    AdminLogger
		    .trace("[ProcessAS2Contract.processView] creating AS2ContractBean");
	    bean = new AS2ContractBean();
	}
	bean.setHdrOperation("view");
	String cname = getSelectedOrTyped(req);
	bean.setContractName(cname);
	bean.setHdrFileName("dummy");

	bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	session
		.setAttribute("as2contractbean",
			bean);
	String requestXML = bean.beanToXML();
	String responseXML = sendServerRequest("AS2Contract" + requestXML,operation);
	handleResponseXML(responseXML,operation);
	AdminLogger.trace("[ProcessAS2Contract.Edit] Returning");
    }

    //--------------------------------------------------------------------
    //
    // Copy button was pressed, so send a view to the server for data
    //
    // --------------------------------------------------------------------
    private void processCopy(HttpServletRequest req) {
	// Loads an existing contract with "view" and then marks it "create", so doSaveOp later sends
	// it with the file name "dummy" as a new contract.
	AdminLogger.trace("[ProcessAS2Contract.processEdit] Entering");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	if (bean == null) {
	    AdminLogger
		    .trace("[ProcessAS2Contract.processEdit] creating AS2ContractBean");
	    bean = new AS2ContractBean();
	}
	bean.setHdrOperation("view");
	String cname = getSelectedOrTyped(req);
	bean.setContractName(cname);
	bean.setHdrFileName("dummy");

	bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	session
		.setAttribute("as2contractbean",
			bean);
	String requestXML = bean.beanToXML();
	String responseXML = sendServerRequest("AS2Contract" + requestXML,operation);
	handleResponseXML(responseXML,operation);
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	bean.setHdrOperation("create");
	AdminLogger.trace("[ProcessAS2Contract.Edit] Returning");
    }

    //--------------------------------------------------------------------
    //
    // User choose another page from pull down list, it will validate the
    // input of the page
    // --------------------------------------------------------------------
    private void processTopButton(HttpServletRequest req) {
	// Validates the page being left when a target is picked from the drop-down; on failure
	// validateBean sets page to that page, and on success page stays null so processRequest maps
	// the target itself.
	AdminLogger
		.trace("[ProcessAS2Contract.processTopButton] Entering");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	if (bean == null) {
	    AdminLogger
		    .trace("[ProcessAS2Contract.processTopButton] creating AS2ContractBean");
	    bean = new AS2ContractBean();
	}
	AdminLogger
		.trace("[ProcessAS2Contract.processTopButton] Entering1");
	cpage = req.getParameter(CPAGE);
	AdminLogger
		.trace("[ProcessAS2Contract.processTopButton] Entering"
			+ cpage);
	AdminLogger
		.trace("[ProcessAS2Contract.processTopButton] Entering2");
	// cpage comes from the request and must be non-null, or toString throws.
	bean = setBean(req, cpage.toString());
	if (validateBean() == false) {
	    return;

	}
	session
		.setAttribute("as2contractbean",
			bean);
	AdminLogger
		.trace("[ProcessAS2Contract.processTopButton] Returning with page ="
			+ page);
    }

    //--------------------------------------------------------------------
    //
    // Next page button is pressed, will send bean and validate it
    //
    // --------------------------------------------------------------------
    private void processNext(HttpServletRequest req) {
	// Chooses the next page before validating; if validation fails validateBean replaces it with
	// the current page, so for cpage "as2contract_inbound" with a bad mailbox list, page goes
	// first to the outbound JSP and then back to the inbound one.
	AdminLogger.trace("[ProcessAS2Contract.processNext] Entering");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	if (bean == null) {
	    AdminLogger
		    .trace("[ProcessAS2Contract.processNext] creating AS2ContractBean");
	    bean = new AS2ContractBean();
	}

	AdminLogger.trace("[ProcessAS2Contract.processNext] Entering1");
	cpage = req.getParameter(CPAGE);
	AdminLogger.trace("[ProcessAS2Contract.processNext] Entering"
		+ cpage);

	// Forward order is id, transport, inbound, outbound, mdn, summary; the summary page has no
	// next entry, so page keeps its earlier value there.
	if (cpage.equalsIgnoreCase("as2contract_id"))
	    page = CONTRACT_TRANSPORT_JSP;
	else if (cpage
		.equalsIgnoreCase("as2contract_transport"))
	    page = CONTRACT_INBOUND_JSP;
	else if (cpage.equals("as2contract_inbound"))
	    page = CONTRACT_OUTBOUND_JSP;
	else if (cpage.equals("as2contract_outbound"))
	    page = CONTRACT_MDN_JSP;
	else if (cpage.equals("as2contract_mdn"))
	    page = CONTRACT_SUMMARY_JSP;

	AdminLogger.trace("[ProcessAS2Contract.processNext] Entering2");
	bean = setBean(req, cpage.toString());
	if (validateBean() == false) {
	    return;

	}
	setLocalStatus(page);
	session
		.setAttribute("as2contractbean",
			bean);
	AdminLogger.trace("[ProcessAS2Contract.processNext] Returning with page ="
		+ page);
    }

    //--------------------------------------------------------------------
    //
    // Back page button was pushed, will bean the bean and validate
    //
    // --------------------------------------------------------------------
    private void processBack(HttpServletRequest req) {
	// Reverse of processNext: summary, mdn, outbound, inbound, transport, id; the id page has no
	// back entry, so page stays as doIt set it.
	AdminLogger.trace("[ProcessAS2Contract.processBack] Entering");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	if (bean == null) {
	    AdminLogger
		    .trace("[ProcessAS2Contract.processBack] creating AS2ContractBean");
	    bean = new AS2ContractBean();
	}

	cpage = req.getParameter(CPAGE);
	if (cpage.equals("as2contract_transport"))
	    page = CONTRACT_ID_JSP;
	else if (cpage.equals("as2contract_inbound"))
	    page = CONTRACT_TRANSPORT_JSP;
	else if (cpage.equals("as2contract_outbound"))
	    page = CONTRACT_INBOUND_JSP;
	else if (cpage.equals("as2contract_mdn"))
	    page = CONTRACT_OUTBOUND_JSP;
	else if (cpage.equals("as2contract_summary"))
	    page = CONTRACT_MDN_JSP;
	bean = setBean(req, cpage.toString());
	if (validateBean() == false) {
	    return;
	}

	setLocalStatus(page);
	session
		.setAttribute("as2contractbean",
			bean);
	AdminLogger.trace("[ProcessAS2Contract.processBack] Returnling");
    }

    private void processNew(HttpServletRequest req) {
    }

    //--------------------------------------------------------------------
    //
    // Set the status based on jspfile
    //
    // --------------------------------------------------------------------
    public void setLocalStatus(String page) {
	// Maps a JSP name to its breadcrumb status; other pages such as Confirmation.jsp leave the
	// status unchanged, and page must be non-null.
	if (page.equals(CONTRACT_ID_JSP)) {
	    setStatus("AS2 Contract -> Contract");
	} else if (page.equals(CONTRACT_TRANSPORT_JSP)) {
	    setStatus("AS2 Contract -> HTTP");
	} else if (page.equals(CONTRACT_OUTBOUND_JSP)) {
	    setStatus("AS2 Contract -> Outbound");
	} else if (page.equals(CONTRACT_INBOUND_JSP)) {
	    setStatus("AS2 Contract -> Inbound");
	} else if (page.equals(CONTRACT_MDN_JSP)) {
	    setStatus("AS2 Contract -> MDN");
	} else if (page.equals(CONTRACT_SUMMARY_JSP)){
	    setStatus("AS2 Contract -> Summary");
	} else if (page.equals(CONTRACT_LIST_JSP)){
	    setStatus("AS2 Contract");
	}
    }

    //--------------------------------------------------------------------
    //
    // process the save operation
    //
    // --------------------------------------------------------------------
    private void doSaveOp(HttpServletRequest req) {
	// Stores the session ID on the bean before validating, so a forced save also carries it.
	AdminLogger
		.trace("[ProcessAS2Contract.processRequest] in Save");
	bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	session
		.setAttribute("as2contractbean",
			bean);

	// if it is force save, we should not call setBean
	if (saveForce == false) {
	    // A normal save copies the current page and then validates all pages, and validateAll sets
	    // page to the first page that fails.
	    bean = setBean(req, cpage);
	    boolean valid = validateAll();
	    if (valid == false) {
		AdminLogger.trace("Validation is failing ");

		return;
	    }
	}
	// The operation header decides the server action: "create" sends the file name "dummy", "edit"
	// becomes "update", and a forced save overrides either with "updateForce"; for example, a
	// forced edit turns "edit" into "update" and then into "updateForce".
	if (bean.getHdrOperation().equals("create")) {
	    bean.setHdrFileName("dummy");
	} else if (bean.getHdrOperation().equals("edit")) {
	    bean.setHdrOperation("update");
	}
	if (saveForce == true)
	    bean.setHdrOperation("updateForce");
	AdminLogger
		.trace("[ProcessAS2Contract.processRequest] in  calling setBean");
	String request = bean.beanToXML();
	AdminLogger
		.trace("[ProcessAS2Contract.processRequest] in  sending "
			+ request);
	String requestXML = request;
	saveFileToServer(requestXML);
	// A page set during the server exchange is kept; otherwise the list is shown and the bean
	// discarded.
	if (page != null)
	    return;
	setStatus("AS2 Contract");
	page = CONTRACT_LIST_JSP;
	AdminLogger
		.trace("[ProcessAS2Contract.processRequest] In save removing as2contractbean");
	session
		.removeAttribute("as2contractbean");
    }

    //--------------------------------------------------------------------
    //
    // saveFileToServer
    //
    // --------------------------------------------------------------------
    private void saveFileToServer(String requestXML) {
	// Prefixes the body with "AS2Contract" and uses "AS2Contract" in place of the current
	// operation for the send and the response checks.
	AdminLogger.trace("[ProcessAS2Contract.saveFileToServer] Entering");
	requestXML = "AS2Contract" + requestXML;
	AdminLogger.trace("[ProcessAS2Contract.saveFileToServer] Entering"
		+ requestXML);

	String responseXML = sendServerRequest(requestXML, "AS2Contract");
	AdminLogger
		.trace("[ProcessAS2Contract.saveFileToServer] calling checkValidXml"
			+ responseXML);
	if (responseXML == null)
	    AdminLogger.trace("Response XML is null");
	if (checkValidXml(responseXML, "AS2Contract") == false) {
	    return;
	}
	AdminLogger
		.trace("[ProcessAS2Contract.saveFileToServer] calling checkResponseBean");
	// Only reply code "000" counts as success; any other code returns and leaves the bean in place
	// so the user can correct it.
	if ((checkResponseBean(responseXML, "AS2Contract", "AS2Contract"))
		.equals("000") == false)
	    return;
	AdminLogger
		.trace("[ProcessAS2Contract.saveFileToServer] remove bean");
	// On success the bean is dropped and the list is requested again, which sets what the list
	// page shows.
	if (session.getAttribute("as2contractbean") != null) {
	    session.removeAttribute("as2contractbean");
	}
	AdminLogger
		.trace("[ProcessAS2Contract.saveFileToServer] request list");
	processList(null);
	AdminLogger.trace("[ProcessAS2Contract.saveFileToServer] returning");
    }

    //--------------------------------------------------------------------
    //
    // validateAll
    //
    // --------------------------------------------------------------------
    private boolean validateAll() {
	// Checks the pages in the order ID, HTTP, Outbound, MDN, Inbound and stops at the first
	// failure, setting page to that page and flagging the bean as in error; true only when all
	// five pass.
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	boolean retValue = true;

	retValue = validateID();
	if (retValue == false) {
	    page = CONTRACT_ID_JSP;

	    bean.internalSetError(true);
	    return retValue;
	}
	retValue = validateHTTP();
	if (retValue == false) {
	    page = CONTRACT_TRANSPORT_JSP;

	    bean.internalSetError(true);
	    return retValue;
	}
	retValue = validateOutbound();
	if (retValue == false) {
	    page = CONTRACT_OUTBOUND_JSP;

	    bean.internalSetError(true);
	    return retValue;
	}
	retValue = validateMDN();
	if (retValue == false) {
	    page = CONTRACT_MDN_JSP;

	    bean.internalSetError(true);
	    return retValue;
	}
	retValue = validateInbound();
	if (retValue == false) {
	    page = CONTRACT_INBOUND_JSP;

	    bean.internalSetError(true);
	    return retValue;
	}

	return retValue;
    }

    //--------------------------------------------------------------------
    //
    // validateBean
    //
    // --------------------------------------------------------------------
    private boolean validateBean() {
	// Runs only the validator for the current cpage; on failure it sets page to that page and
	// marks the bean in error.
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	// Starts as false, so for "as2contract_summary" or an unknown cpage no validator runs and
	// false is returned while page stays unchanged; callers then skip their own setLocalStatus and
	// session store.
	boolean retValue = false;

	AdminLogger.trace("Checking page " + cpage);
	if (cpage.equals("as2contract_id")) {

	    retValue = validateID();
	    if (retValue == false) {
		page = CONTRACT_ID_JSP;

		bean.internalSetError(true);
		return retValue;
	    }
	} else if (cpage.equals("as2contract_transport")) {
	    retValue = validateHTTP();
	    if (retValue == false) {
		page = CONTRACT_TRANSPORT_JSP;

		bean.internalSetError(true);
		return retValue;
	    }

	} else if (cpage.equals("as2contract_outbound")) {
	    retValue = validateOutbound();
	    if (retValue == false) {
		page = CONTRACT_OUTBOUND_JSP;

		bean.internalSetError(true);
		return retValue;
	    }
	} else if (cpage.equals("as2contract_mdn")) {
	    retValue = validateMDN();
	    if (retValue == false) {
		page = CONTRACT_MDN_JSP;

		bean.internalSetError(true);
		return retValue;
	    }
	} else if (cpage.equals("as2contract_inbound")) {
	    retValue = validateInbound();
	    if (retValue == false) {
		page = CONTRACT_INBOUND_JSP;

		bean.internalSetError(true);
		return retValue;
	    }
	}
	// On success the error flag is cleared and the bean is stored again.
	bean.internalSetError(false);
	session
		.setAttribute("as2contractbean",
			bean);
	return retValue;
    }

    //--------------------------------------------------------------------
    //
    // ValidateID
    //
    // --------------------------------------------------------------------
    public boolean validateID() {
	// Needs a contract name (598), my identifier (600) and your identifier (599), checked in that
	// order; only the first missing one is reported.
	AdminLogger.trace("[ProcessAS2Contract.validateID] entered");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	boolean retValue = false;

	String tmp = bean.getContractName();
	if (tmp == null || tmp.length() == 0) {
		setErrorResponse("598",operation);
	    return retValue;
	}
	tmp = bean.getMyAS2Identifier();
	if (tmp == null || tmp.length() == 0) {
		setErrorResponse("600",operation);
	    return retValue;
	}
	tmp = bean.getYourAS2Identifier();
	if (tmp == null || tmp.length() == 0) {
		setErrorResponse("599",operation);
	    AdminLogger.trace("[ProcessAS2Contract.validateID] returning "
		    + retValue);
	    return retValue;
	}

	retValue = true;
	return true;
    }

    //--------------------------------------------------------------------
    //
    // ValidateHTTP
    //
    // --------------------------------------------------------------------
    public boolean validateHTTP() {
	AdminLogger.trace("[ProcessAS2Contract.validateHTTP] entered");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	boolean retValue = false;
	// check URL
	String tmp = bean.getURL();
	// An empty URL gives 601.
	if (tmp == null || tmp.length() == 0) {
		setErrorResponse("601",operation);
	    return retValue;
	}

	if (tmp.indexOf("%") >= 0) {
		setErrorResponse("690",operation);
	    // The buffer has one extra slot, and j never passes tmp.length() because exactly one
	    // character is written per input character.
	    char fix[] = new char[tmp.length() + 1];
	    int j = 0;
	    for (int i = 0; i < tmp.length(); i++) {
		char ch = tmp.charAt(i);
		if (ch == '%') {
		    fix[j++] = ' ';
		} else {
		    fix[j++] = ch;
		}
	    }
	    String newstr = new String(fix, 0, j);
	    bean.setURL(newstr);
	    AdminLogger
		    .trace("find invalid %, replace with space, Replaced URL="
			    + bean.getURL());
	    return retValue;
	}

	if ((tmp.startsWith("https://")|| tmp.startsWith("HTTPS://") 
		|| tmp.startsWith("http://") || tmp.startsWith("HTTP://")) 
		== false) {
		setErrorResponse("644",operation);
	    return retValue;

	} else {
	    if (isValidURL(tmp)==false) {
			setErrorResponse("691",operation);
		    return retValue;
	    }
	    // A MalformedURLException gives 644 only for the http spellings; an https URL that fails
	    // to parse continues to the checks below.
	    try {
		AdminLogger
			.trace("[ProcessAS2Contract.validateHTTP.URL] returning "
				+ tmp);
		new URL(tmp);
	    } catch (MalformedURLException mue) {
		if ((tmp.startsWith("https://")|| tmp.startsWith("HTTPS://"))== false) {
		    AdminLogger
			    .trace("[ProcessAS2Contract.validateHTTP.URL] returning "
				    + tmp);
		    setErrorResponse("644",operation);
		    return retValue;
		}
	    }
	}

	// check Proxy
	tmp = bean.getUsername();
	// Proxy credentials must come as a pair: a username without a password gives 602, and a
	// password without a username gives 617.
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getPassword();
	    if (tmp == null || tmp.length() == 0) {
		setErrorResponse("602",operation);
		return retValue;
	    }
	}

	tmp = bean.getPassword();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getUsername();
	    if (tmp == null || tmp.length() == 0) {
		setErrorResponse("617",operation);
		return retValue;
	    }
	}
	tmp = bean.getSSLCipherSuiteStrengthId();

	// Any strength other than exactly "None", the empty string included, needs exactly one of
	// UseTrustedCert and UseDirectCert: neither gives 603, and both gives 605.
	if (tmp != null && tmp.equals("None") == false) {
	    String tmp1 = bean.getUseTrustedCert();
	    String tmp2 = bean.getUseDirectCert();
	    if ((tmp1 == null || tmp1.length() == 0)
		    && (tmp2 == null || tmp2.length() == 0)) {
		setErrorResponse("603",operation);
		return retValue;
	    }
	    if (tmp1 != null && tmp1.length() > 0 && tmp2 != null
		    && tmp2.length() > 0) {
		setErrorResponse("605",operation);
		return retValue;
	    }
	}

	// Either certificate needs a strength that is neither empty nor "None" (631).
	String tmp1 = bean.getUseTrustedCert();
	String tmp2 = bean.getUseDirectCert();
	if ((tmp1 != null && tmp1.length() > 0)
		|| (tmp2 != null && tmp2.length() > 0)) {
	    tmp = bean.getSSLCipherSuiteStrengthId();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("631",operation);
		return retValue;
	    }
	}
	// check cipher Strength
	tmp = bean.getSSLCipherSuiteStrengthId();
	// A "Custom" strength needs a cipher suite list (618), and a list needs the "Custom" strength
	// (632).
	if (tmp != null && tmp.equalsIgnoreCase("Custom")) {
	    tmp = bean.getCipherSuiteList();
	    if (tmp == null || tmp.length() <= 0) {
		setErrorResponse("618",operation);
		return retValue;
	    }
	}

	tmp = bean.getCipherSuiteList();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getSSLCipherSuiteStrengthId();
	    if (tmp == null || tmp.length() <= 0
		    || tmp.equalsIgnoreCase("Custom") == false) {
		setErrorResponse("632",operation);
		return retValue;
	    }
	}

	// The match-CN option needs a common name to check (613).
	tmp = bean.getMatchCN();
	if ((tmp != null && tmp.length() > 0)
		&& (bean.getCommonNameChecking() == null || bean
			.getCommonNameChecking().length() <= 0)) {
		setErrorResponse("613",operation);
	    return retValue;
	}

	String host = bean.getMatchHostPort();
	String dns = bean.getMatchDNS();
	String cn = bean.getMatchCN();
	String nc = bean.getCommonNameChecking();

	// Any host, DNS or CN match option needs a strength that is not empty or "None" (633).
	if ((host != null && host.length() > 0)
		|| (dns != null && dns.length() > 0)
		|| (cn != null && cn.length() > 0)
		|| (nc != null && nc.length() > 0)) {
	    tmp = bean.getSSLCipherSuiteStrengthId();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("633",operation);
		return retValue;
	    }
	}

	// An extended expiry value must pass validateMMDDYYYY (604) and also needs a non-empty
	// strength that is not "None" (630).
	tmp = bean.internalGetUseExtendExpiredCert();
	if (tmp != null && tmp.length() > 0) {
	    boolean checkValue = validateMMDDYYYY(tmp);
	    if (checkValue == false) {
		setErrorResponse("604",operation);
		return retValue;
	    }
	}
	tmp = bean.internalGetUseExtendExpiredCert();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getSSLCipherSuiteStrengthId();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("630",operation);
		return retValue;
	    }
	}

	AdminLogger.trace("[ProcessAS2Contract.validateHTTP] returning "
		+ retValue);
	return true;
    }

    //--------------------------------------------------------------------
    //
    // validateMMDDYYYY
    //
    // --------------------------------------------------------------------
    public boolean validateMMDDYYYY(String tmp) {
	// Splits the value on '/' and reads at most three parts as month, day and year; any later
	// parts are ignored.
	boolean value = true;
	try {
	    StringTokenizer token = new StringTokenizer(tmp, "/");
	    AdminLogger.trace("Date: " + tmp);
	    String mm = null;
	    String dd = null;
	    String yyyy = null;
	    if (token.hasMoreTokens())
		mm = token.nextToken();
	    if (token.hasMoreTokens())
		dd = token.nextToken();
	    if (token.hasMoreTokens())
		yyyy = token.nextToken();
	    AdminLogger.trace("Month: " + mm);
	    AdminLogger.trace("day: " + dd);
	    AdminLogger.trace("Year: " + yyyy);

	    // A missing part stays null and parseInt throws, so a value with only two parts returns
	    // false through the catch, as does any non-numeric part.
	    int mmInt = Integer.parseInt(mm);
	    int ddInt = Integer.parseInt(dd);
	    int yyyyInt = Integer.parseInt(yyyy);

	    // Each range is checked on its own: month 1 to 12, day 1 to 31 whatever the month, year 1
	    // to 9999, so a month of 13 gives false while day 31 passes in any month.
	    if (mmInt < 1 || mmInt > 12) {
		value = false;
	    }
	    if (ddInt < 1 || ddInt > 31) {
		value = false;
	    }
	    if (yyyyInt < 1 || yyyyInt > 9999) {
		value = false;
	    }
	} catch (Exception e) {
	    value = false;
	}
	return value;
    }

    //--------------------------------------------------------------------
    //
    // ValidateOutbound
    //
    // --------------------------------------------------------------------
    public boolean validateOutbound() {
	AdminLogger.trace("[ProcessAS2Contract.validateOutbound] enter ");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");

	boolean retValue = false;
	// check MIME type
	String tmp = bean.getPayloadMIMETypeAndSubtype();
	// A MIME type is required (623) and must pass isValidMimeType (686).
	if (tmp == null || tmp.length() <= 0) {
		setErrorResponse("623",operation);
	    return retValue;
	}
	
	if (isValidMimeType(tmp)==false) {
		setErrorResponse("686",operation);
	    return retValue;
	}

	// A digest algorithm other than "None" needs a signing keycert (606), and a keycert needs a
	// digest that is not empty or "None" (637).
	tmp = bean.getDigestAlgorithmId();
	if (tmp.equals("None") == false) {
	    AdminLogger.trace("[validateOutbound] id is " + tmp);
	    tmp = bean.getSigningKeycert();
	    if (tmp == null || tmp.length() == 0) {
		setErrorResponse("606",operation);
		return retValue;
	    }
	}
	tmp = bean.getSigningKeycert();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getDigestAlgorithmId();
	    if (tmp == null || tmp.length() <= 0 ||
	    		tmp.equalsIgnoreCase("None")) {
			setErrorResponse("637",operation);
		return retValue;
	    }
	}

	// The same pairing holds for encryption: an algorithm other than "None" needs a certificate
	// (607), and a certificate needs an algorithm (638).
	tmp = bean.getSymmetricEncryptionAlgorithmId();
	if (tmp.equals("None") == false) {
	    tmp = bean.getEncryptionCertificate();
	    if (tmp == null || tmp.length() == 0) {
		setErrorResponse("607",operation);
		return retValue;
	    }
	}

	tmp = bean.getEncryptionCertificate();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getSymmetricEncryptionAlgorithmId();
	    if (tmp == null || tmp.length() <= 0 
	    		|| tmp.equalsIgnoreCase("None")) {
			setErrorResponse("638",operation);
		return retValue;
	    }
	}

	AdminLogger.trace("[ProcessAS2Contract.validateOutbound] returning "
		+ retValue);
	retValue = true;
	return retValue;
    }

    //--------------------------------------------------------------------
    //
    // ValidateMDN
    //
    // --------------------------------------------------------------------
    public boolean validateMDN() {
	AdminLogger.trace("[ProcessAS2Contract.validateHTTP] enter ");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	boolean retValue = false;
	String tmp = null;
	int retry = 0;
	int minutes = 0;
	int hours = 0;

	// Asynchronous transport needs a port after trimming (627), and a port needs Asynchronous
	// transport (639).
	tmp = bean.getMDNTransportType();
	if (tmp != null && tmp.equalsIgnoreCase("Asynchronous")) {
	    tmp = bean.getAsynchMDNAS2Port();
		if (tmp != null) tmp= tmp.trim();
	    if (tmp == null || tmp.length() <= 0) {
		setErrorResponse("627",operation);
		return retValue;
	    }

	}
	tmp = bean.getAsynchMDNAS2Port();
	if (tmp != null) tmp= tmp.trim();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getMDNTransportType();
	    if (tmp == null || tmp.length() <= 0
		    || tmp.equalsIgnoreCase("Asynchronous") == false) {
		setErrorResponse("639",operation);
		return retValue;
	    }
	}

	// retransmit
	tmp = bean.getRetransmits();
	// Retransmits must parse as an integer from 0 to 9999 (608) and need a transport type that is
	// not empty or "None" (641).
	if (tmp != null && tmp.length() > 0) {
	    try {
		retry = Integer.parseInt(tmp);
		if (retry < 0 || retry > 9999) {
		    setErrorResponse("608",operation);
		    return retValue;
		}

	    } catch (Exception e) {
		setErrorResponse("608",operation);
		return retValue;
	    }
	}
	tmp = bean.getRetransmits();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getMDNTransportType();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {		
	    	setErrorResponse("641",operation);
		return retValue;
	    }
	}

	// hours
	tmp = bean.getMDNHoursWait();
	// Hours and minutes use the same 0 to 9999 rule (609 and 610) and both give 642 when there is
	// no transport; the parsed values stay in hours and minutes for the check at the end.
	if (tmp != null && tmp.length() > 0) {
	    try {
		hours = Integer.parseInt(tmp);
		if (hours < 0 || hours > 9999) {
		    setErrorResponse("609",operation);
		    return retValue;
		}

	    } catch (Exception e) {
		setErrorResponse("609",operation);
		return retValue;
	    }
	}
	tmp = bean.getMDNHoursWait();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getMDNTransportType();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("642",operation);
		return retValue;
	    }
	}
	// minutes
	tmp = bean.getMDNMinutesWait();
	if (tmp != null && tmp.length() > 0) {
	    try {
		minutes = Integer.parseInt(tmp);
		if (minutes < 0 || minutes > 9999) {
		    setErrorResponse("610",operation);
		    return retValue;
		}

	    } catch (Exception e) {
		setErrorResponse("610",operation);
		return retValue;
	    }
	}
	tmp = bean.getMDNMinutesWait();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getMDNTransportType();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("642",operation);
		return retValue;
	    }
	}

	// Requiring MDN signatures needs a validation certificate (624) and a transport type (640).
	tmp = bean.getIRequireMDNSignatures();
	if (tmp != null && tmp.equalsIgnoreCase("None") == false
		&& tmp.length() > 0) {
	    tmp = bean.getValidationCertificate();
	    if (tmp == null || tmp.length() <= 0
		    || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("624",operation);
		return retValue;
	    }
	}
	tmp = bean.getIRequireMDNSignatures();
	if (tmp != null && tmp.length() > 0
		&& tmp.equalsIgnoreCase("None") == false) {
	    tmp = bean.getMDNTransportType();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("640",operation);
		return retValue;
	    }
	}
	// The three MDN batch options each need a transport type, with errors 679, 680 and 681.
	tmp = bean.getMarkMDNBatchRequestable();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getMDNTransportType();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("679",operation);
		return retValue;
	    }
	}

	tmp = bean.getMarkMDNBatchMultiRequestable();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getMDNTransportType();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("680",operation);
		return retValue;
	    }
	}

	tmp = bean.getTriggerWhenMDNBatchAdded();
	if (tmp != null && tmp.length() > 0) {
	    tmp = bean.getMDNTransportType();
	    if (tmp == null || tmp.length() <= 0 || tmp.equalsIgnoreCase("None")) {
		setErrorResponse("681",operation);
		return retValue;
	    }
	}

	// With an active transport, both wait fields (683), a wait above zero (688) and a retransmit
	// count (684) are required; for example Synchronous with empty hours and minutes reaches here
	// as "0" and "0", because setBean fills in zeros, and so fails with 688.
	tmp = bean.getMDNTransportType();
	if (tmp != null && tmp.length() > 0 && tmp.equalsIgnoreCase("None")==false ) {
		tmp = bean.getMDNMinutesWait();	
		String tmp2 = bean.getMDNHoursWait();
		if (
			
	    	tmp2 == null || tmp2.length() <= 0
	    	|| tmp == null || tmp.length() <= 0)  {
			setErrorResponse("683",operation);
			return retValue;
	    }
		if (hours <=0 && minutes <=0) {
			setErrorResponse("688",operation);
			return retValue;
		}	
		tmp = bean.getRetransmits();	
		if (tmp == null || tmp.length() <=0) {
		setErrorResponse("684",operation);
		return retValue;
	}
		
	}


	AdminLogger.trace("[ProcessAS2Contract.validateMDN] returning "
		+ retValue);
	retValue = true;
	return true;
    }

    //--------------------------------------------------------------------
    //
    // ValidateInbound
    //
    // --------------------------------------------------------------------
    public boolean validateInbound() {
	AdminLogger.trace("[ProcessAS2Contract.validateHTTP] enter");
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	boolean retValue = false;
	// check signing
	String tmp = bean.getRequireMessageToBeSigned();
	// "true" for signing needs a validation certificate (611).
	if (tmp.equals("true")) {
	    tmp = bean.getValidationCertificate();
	    if (tmp == null || tmp.length() == 0) {
		setErrorResponse("611",operation);
		return retValue;
	    }
	}

	// Encryption set to "true" needs a symmetric algorithm that is not empty or "None" (616).
	tmp = bean.getRequireMessageToBeEncrypted();
	if (tmp != null && tmp.equalsIgnoreCase("true")) {
	    tmp = bean.getSymmetricAlgorithmId();
	    if (tmp == null || tmp.length() == 0 
	    		|| tmp.equalsIgnoreCase("None")) {
		setErrorResponse("616",operation);
		return retValue;
	    }
	}

	// Any algorithm other than "None", the empty string included, needs a decryption keycert
	// (612).
	tmp = bean.getSymmetricAlgorithmId();
	if (tmp != null && tmp.equalsIgnoreCase("None") == false) {
	    tmp = bean.getDecryptionKeycert();
	    if (tmp == null || tmp.length() == 0) {
		setErrorResponse("612",operation);
		return retValue;
	    }
	}
	tmp = bean.getAllowMailboxes();
	
	// Each comma-separated mailbox must pass isValidMailboxID, otherwise 533 is reported.
	if (tmp != null && tmp.length()>0) {
	   StringTokenizer stk = new StringTokenizer(tmp, ",");
	   while (stk.hasMoreTokens()) {
		if (isValidMailboxID(stk.nextToken()) ==false) {	
			setErrorResponse("533",operation);
		    return retValue;
		}
	   }
	}
	
	AdminLogger.trace("[ProcessAS2Contract.validateInbound] returning "
		+ retValue);
	retValue = true;
	return true;
    }

    //--------------------------------------------------------------------
    //
    // setBean, copies the fields of the given page into the bean
    //
    // --------------------------------------------------------------------
    private AS2ContractBean setBean(HttpServletRequest req, String tpage) {
	// Copies only the fields of the page named by tpage into the session bean, records that page
	// in prevPage, stores the bean, and sets cpage to tpage.
	AdminLogger.trace("[ProcessAS2Contract.setBean] Enter: " + tpage);
	bean = (AS2ContractBean) session
		.getAttribute("as2contractbean");
	if (bean == null) {
	    AdminLogger.trace("[ProcessAS2Contract.setBean] Creating new AS2ContractBean");
	    bean = new AS2ContractBean();
	}
	String tmp = null;

	if (tpage.equals("as2contract_id")) {
	    prevPage = CONTRACT_ID_JSP;
	    // In edit mode the ID fields are not copied, so the name and identifiers of an existing
	    // contract stay as loaded from the server.
	    if (bean.getHdrOperation().equalsIgnoreCase("edit") == false) {
		tmp = req.getParameter("contractname");
		if (tmp != null && tmp.length() > 0) {
		    AdminLogger
			    .trace("ProcessAS2Contract.setBean] contractname "
				    + tmp);
		    bean.setContractName(tmp);
		}

		// A typed identifier wins over one picked from the list, and when both are blank the field
		// is set to "".
		tmp = req.getParameter("myidentifier");
		if (tmp != null && tmp.length() > 0) {
		    AdminLogger
			    .trace("ProcessAS2Contract.setBean] MyAS2Identifier "
				    + tmp);
		    bean.setMyAS2Identifier(tmp);
		} else {
		    tmp = req.getParameter("myselectedidentifier");
		    if (tmp != null && tmp.length() > 0) {
			bean.setMyAS2Identifier(tmp);
		    } else
			bean.setMyAS2Identifier("");
		}

		tmp = req.getParameter("youridentifier");
		if (tmp != null && tmp.length() > 0) {
		    AdminLogger
			    .trace("ProcessAS2Contract.setBean] YourAS2Identifier "
				    + tmp);
		    bean.setYourAS2Identifier(tmp);
		} else {
		    tmp = req.getParameter("yourselectedidentifier");
		    if (tmp != null && tmp.length() > 0) {
			bean.setYourAS2Identifier(tmp);
		    } else {
			bean.setYourAS2Identifier("");
		    }
		}
	    }
	}

	if (tpage.equals("as2contract_inbound")) {
	    prevPage = CONTRACT_INBOUND_JSP;
	    // Checkboxes are stored as "true" when their parameter is present and non-empty, and as
	    // "false" otherwise.
	    tmp = req.getParameter("retainAllMessage");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] retainAllSMessage "
				+ tmp);
		bean.setIWillKeepAllRequestsFromYou("true");
	    } else
		bean.setIWillKeepAllRequestsFromYou("false");

	    tmp = req.getParameter("allowMailboxes");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] allowMailboxes "
			+ tmp);
		// Mailbox entries are trimmed and joined again with commas; StringTokenizer skips empty
		// entries, so " a ,, b " becomes "a,b".
		StringTokenizer stk = new StringTokenizer(tmp, ",");
		tmp = "";
		while (stk.hasMoreTokens()) {
		    tmp += stk.nextToken().trim();
		    if (stk.hasMoreTokens())
			tmp += ",";
		}
		bean.setAllowMailboxes(tmp);
	    } else {
		bean.setAllowMailboxes("");
	    }
	    tmp = req.getParameter("requireMessageToBeSigned");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] requireMessageToBeSigned "
				+ tmp);
		bean.setRequireMessageToBeSigned("true");
	    } else
		bean.setRequireMessageToBeSigned("false");

	    tmp = req.getParameter("validationCertificate");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] validationCertificate "
				+ tmp);
		bean.setValidationCertificate(tmp);
	    } else
		bean.setValidationCertificate("");

	    tmp = req.getParameter("requireMessageToBeEncrypted");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] requireMessageToBeEncrypted "
				+ tmp);
		bean.setRequireMessageToBeEncrypted("true");
	    } else
		bean.setRequireMessageToBeEncrypted("false");

	    tmp = req.getParameter("decryptionKeycert");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] decryptionKeycert "
				+ tmp);
		bean.setDecryptionKeycert(tmp);
	    } else
		bean.setDecryptionKeycert("");

	    tmp = req.getParameter("exchangeAlgorithmInbound");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] exchangeAlgorithmInbound "
				+ tmp);
		bean.setSymmetricAlgorithmId(tmp);
	    } else
		bean.setSymmetricAlgorithmId("");
	    // The xmit, multixmit and trigger parameters fill the MSG batch fields on this page; the
	    // MDN page reads the same parameter names into its MDN batch fields.
	    tmp = req.getParameter("xmit");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] XMIT " + tmp);
		bean.setMarkMSGBatchRequestable(tmp);
	    } else
		bean.setMarkMSGBatchRequestable("");
	    tmp = req.getParameter("multixmit");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] MULTIXMIT "
			+ tmp);
		bean.setMarkMSGBatchMultiRequestable(tmp);
	    } else
		bean.setMarkMSGBatchMultiRequestable("");
	    tmp = req.getParameter("trigger");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] Trigger " + tmp);
		bean.setTriggerWhenMSGBatchAdded(tmp);
	    } else
		bean.setTriggerWhenMSGBatchAdded("");
	}

	if (tpage.equals("as2contract_outbound")) {
	    prevPage = CONTRACT_OUTBOUND_JSP;
	    // A typed MIME text wins over the value picked from the list.
	    tmp = req.getParameter("mimeTypeSubtypeText");
	    if (tmp != null && tmp.length() > 0) {
		bean.setPayloadMIMETypeAndSubtype(tmp);
	    } else {
		tmp = req.getParameter("mimeTypeSubtype");
		if (tmp != null && tmp.length() > 0) {
		    AdminLogger
			    .trace("ProcessAS2Contract.setBean] mimeTypeSubtype "
				    + tmp);
		    bean.setPayloadMIMETypeAndSubtype(tmp);
		} else
		    bean.setPayloadMIMETypeAndSubtype("");
	    }
	    // The signing and exchange algorithms change only when their parameter is sent, even if
	    // empty; when it is absent the earlier value is kept.
	    tmp = req.getParameter("signingAlgorithm");
	    if (tmp != null) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] signingAlgorithm "
				+ tmp);
		bean.setDigestAlgorithmId(tmp);
	    }

	    tmp = req.getParameter("signingKeycert");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] signingKeycert "
				+ tmp);
		bean.setSigningKeycert(tmp);
	    } else
		bean.setSigningKeycert("");

	    tmp = req.getParameter("exchangeAlgorithm");
	    if (tmp != null) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] exchangeAlgorithm "
				+ tmp);
		bean.setSymmetricEncryptionAlgorithmId(tmp);
	    }

	    tmp = req.getParameter("encryptionCertificate");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] encryptionCertificate "
				+ tmp);
		bean.setEncryptionCertificate(tmp);
	    } else
		bean.setEncryptionCertificate("");
	    tmp = req.getParameter("compressMessage");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] compressMessage "
				+ tmp);
		bean.setIWillCompressMessagesITransmit("true");
	    } else
		bean.setIWillCompressMessagesITransmit("false");

	}

	if (tpage.equals("as2contract_transport")) {
	    prevPage = CONTRACT_TRANSPORT_JSP;
	    tmp = req.getParameter("URL");
	    if (tmp != null && tmp.length() > 0) {
		// URLs with an http or https scheme pass through encodeURL, and any other value is stored
		// as typed so validateHTTP can reject it with 644.
		if ((tmp.startsWith("https://") || 
			tmp.startsWith("HTTPS://")|| 
			tmp.startsWith("http://") || tmp.startsWith("HTTP://")==true)
			) {
		    tmp = encodeURL(tmp);
		    bean.setURL(tmp);
		} else {
		    bean.setURL(tmp);
		}
	    } else
		bean.setURL("");

	    tmp = req.getParameter("username");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] username " + tmp);
		bean.setUsername(tmp);
	    } else
		bean.setUsername("");

	    tmp = req.getParameter("proxyPassword");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] password set");
		bean.setPassword(tmp);
	    } else
		bean.setPassword("");

	    tmp = req.getParameter("cipherStrength");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] cipherStrength "
			+ tmp);
		bean.setSSLCipherSuiteStrengthId(tmp);
	    } else
		bean.setSSLCipherSuiteStrengthId("");
	    // Every selected cipher suite is copied into a Vector; when nothing is selected the list
	    // is set to null.
	    String[] sels = req.getParameterValues("cipherSuiteList");

	    if (sels != null) {
		Vector pvals = null;
		if (sels != null) {
		    pvals = new Vector();
		    for (int i = 0; i < sels.length; i++) {
			pvals.addElement(sels[i]);
		    }

		}
		bean.internalSetCipherSuiteList(pvals);
	    } else {
		bean.internalSetCipherSuiteList(null);
	    }

	    tmp = req.getParameter("trustedCertText");
	    if (tmp != null && tmp.length() > 0) {
		bean.setUseTrustedCert(tmp);
	    } else
		bean.setUseTrustedCert("");


	    tmp = req.getParameter("directTrustedCertText");
	    if (tmp != null && tmp.length() > 0) {
		bean.setUseDirectCert(tmp);
	    } else
		bean.setUseDirectCert("");

	    tmp = req.getParameter("extendCertToDate");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] useExpiredCert " + tmp);
		bean.internalSetUseExtendExpiredCert(tmp);
	    } else
		bean.internalSetUseExtendExpiredCert("");

	    // Only one of the match options is kept, and the chosen one stores its own radio value;
	    // matchCN also takes useMatchCN as the name to check, any other radio value clears the
	    // three options but leaves that name alone, and an absent radio leaves all of them
	    // unchanged.
	    tmp = req.getParameter("commonNameRadio");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] commonNameRadio " + tmp);
		if (tmp.equals("matchHostPort") ) {
		    bean.setMatchHostPort(tmp);
		    bean.setMatchDNS("");
		    bean.setMatchCN("");
		    bean.setCommonNameChecking("");
		} else if (tmp.equals("matchDNS")) {
		    bean.setMatchDNS(tmp);
		    bean.setMatchHostPort("");
		    bean.setMatchCN("");
		    bean.setCommonNameChecking("");
		} else if (tmp.equals("matchCN")) {
		    bean.setMatchCN(tmp);
		    bean.setCommonNameChecking(req.getParameter("useMatchCN"));
		    bean.setMatchHostPort("");
		    bean.setMatchDNS("");
		} else {
		    bean.setMatchCN("");
		    bean.setMatchHostPort("");
		    bean.setMatchDNS("");	
		}
	    }
	}

	if (tpage.equals("as2contract_mdn")) {
	    prevPage = CONTRACT_MDN_JSP;
	    tmp = req.getParameter("mdnTransportType");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] mdnType "
			+ tmp);
		bean.setMDNTransportType(tmp);
	    } else
		bean.setMDNTransportType("");

	    tmp = req.getParameter("mdnType");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] mdnType "
			+ tmp);
		bean.setIRequireMDNSignatures(tmp);
	    } else
		bean.setIRequireMDNSignatures("");

	    tmp = req.getParameter("usePortForAsync");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] usePortForAsync "
			+ tmp);
		bean.setAsynchMDNAS2Port(tmp);
	    } else
		bean.setAsynchMDNAS2Port("");

	    // The async port is cleared unless the transport is Asynchronous, so a port left over from
	    // an earlier choice does not trigger error 639.
	    tmp = bean.getMDNTransportType();
	    if (tmp != null && tmp.equalsIgnoreCase("Asynchronous") == false) {
		bean.setAsynchMDNAS2Port("");
	    }

	    tmp = req.getParameter("retryForFailedAttempts");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger
			.trace("ProcessAS2Contract.setBean] retryForFailedAttempts "
				+ tmp);
		bean.setRetransmits(tmp);
	    } else
		bean.setRetransmits("");

	    tmp = req.getParameter("mdnHour");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean]  setMDNHoursWait"
			+ tmp);
		bean.setMDNHoursWait(tmp);
	    } else
		bean.setMDNHoursWait("");

	    tmp = req.getParameter("mdnMinute");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] setMDNMinutesWait "
			+ tmp);
		bean.setMDNMinutesWait(tmp);
	    } else
		bean.setMDNMinutesWait("");
	//Check retry, hour or minutes wait are filled in.
	    tmp = tmp = bean.getMDNTransportType();
		// For Synchronous or Asynchronous transport, empty retransmit, hour and minute fields
		// become "0"; for any other transport all three are cleared, which keeps validateMDN's 641
		// and 642 checks from firing on values that no longer apply.
		if (tmp != null && (tmp.equalsIgnoreCase("Asynchronous") ||
				tmp.equalsIgnoreCase("Synchronous")))
	    {
			tmp = bean.getRetransmits();	
			if (tmp != null) tmp= tmp.trim();	
			if(tmp==null || tmp.length()<=0) 		
				bean.setRetransmits("0");

			tmp = bean.getMDNHoursWait();	
			if (tmp != null) tmp= tmp.trim();
			if(tmp==null||tmp.length()<=0) 	
				bean.setMDNHoursWait("0");

			tmp = bean.getMDNMinutesWait();
			if (tmp != null) tmp= tmp.trim();	
			if(tmp==null||tmp.length()<=0)
			 	bean.setMDNMinutesWait("0");
	    } else {
			bean.setRetransmits("");
			bean.setMDNMinutesWait("");		
			bean.setMDNHoursWait("");	
	    }


	    // These MDN batch fields share their parameter names with the inbound page's MSG batch
	    // fields.
	    tmp = req.getParameter("xmit");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] XMIT " + tmp);
		bean.setMarkMDNBatchRequestable(tmp);
	    } else
		bean.setMarkMDNBatchRequestable("");
	    tmp = req.getParameter("multixmit");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] MULTIXMIT "
			+ tmp);
		bean.setMarkMDNBatchMultiRequestable(tmp);
	    } else
		bean.setMarkMDNBatchMultiRequestable("");
	    tmp = req.getParameter("trigger");
	    if (tmp != null && tmp.length() > 0) {
		AdminLogger.trace("ProcessAS2Contract.setBean] Trigger " + tmp);
		bean.setTriggerWhenMDNBatchAdded(tmp);
	    } else
		bean.setTriggerWhenMDNBatchAdded("");

	}
	AdminLogger.trace("[ProcessAS2Contract.setBean] setting AS2ContractBean to session");
	session
		.setAttribute("as2contractbean",
			bean);

	AdminLogger.trace("Before checking validation " + tpage);
	cpage = tpage;
	AdminLogger.trace("Cpage " + cpage + ":" + tpage);

	return bean;
    }

    //-------------------------------------------------------------------
    //	
    //	doListID
    // -------------------------------------------------------------------
    private void doListID() {
	// Fetches the AS2 identifier list for the ID page with a "view" request under the
	// "AS2ContractIdList" prefix.
	AdminLogger.log(logMsg + " - doOps ", 1);

	AS2IdListBean bean = new AS2IdListBean();
	bean
		.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
	bean.setHdrOperation("view");
	bean.setHdrFileName("dummy");

	String requestXML = bean.beanToXML();

	requestXML = "AS2ContractIdList" + requestXML;
	AdminLogger.trace("XML=" + requestXML);
	String responseXML = sendServerRequest(requestXML,operation);
	AdminLogger.trace("response=" + responseXML);

	// The parsed reply is stored as "collectionbean" for the ID page to read, and its elements are
	// cast to AS2IdListDataBean only to log the to and from identifiers.
	CollectionBean clb = new CollectionBean();
	clb.XMLToBean(responseXML);
	session.setAttribute("collectionbean", clb);
	Enumeration enumeration = clb.elementContents();
	AS2IdListDataBean dbean = null;
	while (enumeration.hasMoreElements()) {
	    dbean = (AS2IdListDataBean) enumeration.nextElement();

	    AdminLogger
		    .trace("to " + dbean.getToID() + " from=" + dbean.getFromID());
	}
    }
}
