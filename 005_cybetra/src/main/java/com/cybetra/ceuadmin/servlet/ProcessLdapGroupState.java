/*
 * Handles a button press from the LDAP access group screens and picks the next JSP page. doIt
 * calls getButtonValue, which checks the button parameters in a fixed order, sets the page and
 * status text, and runs the matching operation on the LdapGroupBean stored in the session as
 * "ldapgroupbean". Edit operations reorder, add or remove the bean's name/value entries. Save
 * operations turn the bean into XML and send it to the server. On success they drop the bean and
 * reload the group list into the "listbean" session attribute. The methods share the inherited
 * session and page fields, so each operation reports its result only by changing them.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.LdapGroupBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.NameValueBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * Provides the dispatch of the correct operation based on the users input to the
 * LDAP Access Group display screen.
 * 
 */
public class ProcessLdapGroupState
    extends CommonState {

    /**
     * Prefix for every log line this class writes; it is also passed to doCancelOp and
     * doListRequest.
     */
    String logMsg = "ProcessLdapGroupState";

    // **********************************************************************
    public String doIt(HttpServletRequest req, HttpServletResponse resp) {
        // getSession(true) creates a session if none exists, so the helpers below always have a
        // session to read the bean from.
        session = req.getSession(true);
        // Removes any "responsebean" left from an earlier request before this request is handled.
        session.removeAttribute("responsebean");
        try {
            // Exceptions are caught here, including a missing "ldapgroupbean" in the session.
            // Any exception clears the chosen page, so the 512 error page is shown, as it is when
            // page was never assigned.
            getButtonValue(req);
        } catch (Exception e1) {
            AdminLogger.log(logMsg + " - doIt: " + e1, 1);
            page = null;
        }
        // A null page means either an exception occurred or no branch chose a page; in both cases
        // error 512 is set and the error page is returned.
        if (page == null) {
            setErrorResponse("512", "ldapGroup");
            return "error_page.jsp";
        }
        return page;
    }

    // **********************************************************************
    private void getButtonValue(HttpServletRequest req) {
        // Each button submits its own named parameter; only whether it is present and non-empty
        // matters, not its text.
        String Save = req.getParameter("save");

        String Cancel = req.getParameter("cancel");
        String Summary = req.getParameter("summary");
        String SaveYes = req.getParameter("forceSaveYes");
        String SaveNo = req.getParameter("forceSaveNo");
        String saveSum = req.getParameter("saveSum");
        String Ok = req.getParameter("ok");
        String Back = req.getParameter("back");
        String Done = req.getParameter("done");
        String Edit = req.getParameter("edit");
        String SaveEdit = req.getParameter("saveEdit");
        String Add = req.getParameter("add");
        String Delete = req.getParameter("delete");
        String Resequence = req.getParameter("resequence");
        String CancelSum = req.getParameter("cancelSum");
        String CancelOrder = req.getParameter("cancelOrder");

        // Default status text; the branches below replace it where they lead to another screen.
        setStatus("LDAP Access Group Definition");

        // The checks run in this fixed order and the first non-empty parameter wins, so a request
        // carrying both "resequence" and "save" only resequences.
        if ((Resequence != null) && (Resequence.length() > 0)) {
            page = "LdapGroupOrder.jsp";
            setStatus("LDAP Access Group Definition -> Access Order");
            doSeqOp(req);
            return;
        }
        // Done applies the new order like Resequence but returns to the definition page. If the
        // order fails validation, doSeqOp switches the page back to LdapGroupOrder.jsp.
        if ((Done != null) && (Done.length() > 0)) {
            page = "LdapGroup.jsp";
            doSeqOp(req);
            return;
        }
        // setBean runs first so the bean exists in the session before doAdd reads it without a
        // null check.
        if ((Add != null) && (Add.length() > 0)) {
            page = "LdapGroup.jsp";
            setBean(req);
            doAdd(req);
            LdapGroupBean bean = (LdapGroupBean) session.getAttribute("ldapgroupbean");
            return;
        }
        if ((Edit != null) && (Edit.length() > 0)) {
            page = "LdapGroupOrder.jsp";
            setStatus("LDAP Access Group Definition -> Access Order");
            setBean(req);
            return;
        }
        if ((Delete != null) && (Delete.length() > 0)) {
            page = "LdapGroup.jsp";
            setBean(req);
            doDelete(req);
            return;
        }
        // Ok, CancelSum and Back return to the definition page without touching the bean.
        if ((Ok != null) && (Ok.length() > 0)) {
            page = "LdapGroup.jsp";
            return;
        }
        if ((CancelSum != null) && (CancelSum.length() > 0)) {
            page = "LdapGroup.jsp";
            return;
        }
        if ((Back != null) && (Back.length() > 0)) {
            page = "LdapGroup.jsp";
            return;
        }
        // Save refreshes the bean from the request before sending it; saveSum below sends the
        // session bean as it stands.
        if ((Save != null) && (Save.length() > 0)) {
            page = "LdapGroupList.jsp";
            setStatus("LDAP Access Group");
            doSaveOp(req);
            return;
        }
        if ((Summary != null) && (Summary.length() > 0)) {
            page = "LdapGroupSummary.jsp";
            setStatus("LDAP Access Group Definition -> Summary");
            setBean(req);
            return;
        }
        if ((Cancel != null) && (Cancel.length() > 0)) {
            page = "LdapGroupList.jsp";
            doCancelOp("confLdapGroup", logMsg);
            setStatus("LDAP Access Group");
            return;
        }
        if ((saveSum != null) && (saveSum.length() > 0)) {
            page = "LdapGroupList.jsp";
            setStatus("LDAP Access Group");
            doSummarySaveOp();
            return;
        }
        if ((SaveYes != null) && (SaveYes.length() > 0)) {
            page = "LdapGroupList.jsp";
            setStatus("LDAP Access Group");
            doForceSaveOp();
            return;
        }
        // Declining a forced save is handled the same way as Cancel.
        if ((SaveNo != null) && (SaveNo.length() > 0)) {
            page = "LdapGroupList.jsp";
            setStatus("LDAP Access Group");
            doCancelOp("confLdapGroup", logMsg);
            return;
        }
        // No known button was sent: error 500 is set and page is left as it was. If it is null,
        // doIt then also reports 512.
        setErrorResponse("500",
                         "ldapGroup");
    }

    // **********************************************************************
    private void doSeqOp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - doSeqOp ", 1);
        LdapGroupBean bean = (LdapGroupBean) session.getAttribute("ldapgroupbean");
        // Each entry has a request parameter seqNum_0 … seqNum_(size-1) that gives its new
        // position.
        int size = bean.internalGetNames().size();
        String parm = "seqNum_";
        Vector v = new Vector(size);
        Iterator iter = bean.internalGetIter();
        int i = 0;
        NameValueBean list[] = new NameValueBean[size];

        // When validate returns true the input is rejected with error 505, the order page is shown
        // again and the bean keeps its old order.
        if (validate(parm, size, req)) {
            setErrorResponse("505",
                             "ldapGroup");
            page = "LdapGroupOrder.jsp";
            return;
        }

        // Entries are read in iterator order, so the i-th entry takes parameter seqNum_i. The text
        // after the last '_' is a 1-based position: "pos_3" gives n = 3 and puts the entry in
        // list[2]. An entry with an empty parameter is not placed.
        while (iter.hasNext()) {
            NameValueBean item = (NameValueBean) iter.next();
            String value = req.getParameter(parm + i);
            i++;
            if ((value != null) && (value.length() > 0)) {
                String num = value.substring(value.lastIndexOf('_') + 1, value.length());
                int n = getIntValue(num);
                // If CommonUtils.ifNumOutBound rejects n for this size, error 505 is set and the
                // method returns before the bean is changed.
                if (CommonUtils.ifNumOutBound(size, n)) {
                    setErrorResponse("505",
                                     "ldapGroup");
                    return;
                }
                // If two entries claim the same position, the later one overwrites the earlier. A
                // position nobody claims stays null in the new Vector.
                list[n - 1] = item;
            }
        }
        // Copies positions 0 to size-1 in order, so the new Vector has exactly size slots.
        for (int j = 0; j < size; j++)
            v.add(j, list[j]);

        bean.internalSetNames(v);
        // The bean is stored again so that later requests see the reordered entries.
        session.setAttribute("ldapgroupbean", bean);
    }

    // **********************************************************************
    private void doAdd(HttpServletRequest req) {
        LdapGroupBean bean = (LdapGroupBean) session.getAttribute("ldapgroupbean");
        Vector v = bean.internalGetNames();
        // Each non-empty selection adds one entry: ldapList becomes an "ldapAccessDef" entry and
        // ldapGroupList a "groupAccessDef" entry. Both can be added in one request.
        if ((req.getParameter("ldapList") != null) && (req.getParameter("ldapList").length() > 0)) {
            NameValueBean item = new NameValueBean();
            item.setName("ldapAccessDef");
            item.setValue(req.getParameter("ldapList"));
            v.add(item);
        }
        if ((req.getParameter("ldapGroupList") != null) && (req.getParameter("ldapGroupList").length() > 0)) {
            NameValueBean item = new NameValueBean();
            item.setName("groupAccessDef");
            item.setValue(req.getParameter("ldapGroupList"));
            v.add(item);
        }
        if ((req.getParameter("fileName") != null) && (req.getParameter("fileName").length() > 0)) {
            bean.setHdrFileName(req.getParameter("fileName"));
        }
    }

    // **********************************************************************
    private void doDelete(HttpServletRequest req) {
        LdapGroupBean bean = (LdapGroupBean) session.getAttribute("ldapgroupbean");
        Iterator iter = bean.internalGetIter();
        Vector v = bean.internalGetNames();
        String value = null;
        String name = null;
        // With no ldapGroup parameter, value stays null and no entry's value equals it.
        if ((req.getParameter("ldapGroup") != null) && (req.getParameter("ldapGroup").length() > 0)) {
            value = req.getParameter("ldapGroup");
        }
        // Every entry whose value matches is removed, not just the first.
        while (iter.hasNext()) {
            NameValueBean item = (NameValueBean) iter.next();
            if (item.getValue().equals(value))
                v.remove(item);
        }
        if ((req.getParameter("fileName") != null) && (req.getParameter("fileName").length() > 0)) {
            bean.setHdrFileName(req.getParameter("fileName"));
        }
    }

    // **********************************************************************
    private void doSummaryOp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - Summary ", 1);
        LdapGroupBean bean = setBean(req);
        if (bean != null)
            session.setAttribute("ldapgroupbean", bean);

        LdapGroupBean ftpbean = (LdapGroupBean) session.getAttribute("ldapgroupbean");
    }

    // **********************************************************************
    private void doSaveOp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - Save: " + req.getParameter("fileName"), 1);
        LdapGroupBean bean = setBean(req);
        // An "edit" or "update" bean is saved as an update. Any other operation, including null,
        // is saved as a create; a "copy" must first pass validateName.
        if ((bean.getHdrOperation() != null) && ((bean.getHdrOperation().equals("edit")) || (bean.getHdrOperation().equals("update")))) {
            AdminLogger.log(logMsg + " - Save-Update: " + bean.getHdrFileName(), 1);
            bean.setHdrOperation("update");
        } else {
            if ("copy".equals(bean.getHdrOperation())) {
                // A rejected copy name returns before anything is sent. validateName has already
                // set error 713 and the definition page, replacing the list page chosen by Save.
                if (validateName(bean) == false) {
                    return;
                }
            }
            AdminLogger.log(logMsg + " - Save-Create: " + bean.getHdrFileName(), 1);
            bean.setHdrOperation("create");
        }
        // Get LdapGroup xml from bean and send to server
        String requestXML = bean.beanToXML();
        // A null XML result is reported as error 500 and nothing is sent.
        if (requestXML == null) {
            // Output a default error response page
            setErrorResponse("500",
                             "ldapGroup");
        } else {
            saveFileToServer(requestXML);
        }
    }

    // **********************************************************************
    private void doSummarySaveOp() {
        String requestXML = null;
        // No setBean call here, so fileName from this request is ignored. A missing bean leaves
        // requestXML null and ends in error 500.
        LdapGroupBean bean = (LdapGroupBean) session.getAttribute("ldapgroupbean");
        if (bean != null) {
            if ((bean.getHdrOperation() != null) && ((bean.getHdrOperation().equals("edit")) || (bean.getHdrOperation().equals("update")))) {
                AdminLogger.log(logMsg + " - SummarySave-Update: " + bean.getHdrFileName(), 1);
                bean.setHdrOperation("update");
            } else {
                if ("copy".equals(bean.getHdrOperation())) {
                    if (validateName(bean) == false) {
                        return;
                    }
                }
                AdminLogger.log(logMsg + " - SummarySave-Create: " + bean.getHdrFileName(), 1);
                bean.setHdrOperation("create");
            }
            requestXML = bean.beanToXML();
        }
        if (requestXML == null) {
            // Output a default error response page
            setErrorResponse("500",
                             "ldapGroup");
            return;
        } else {
            saveFileToServer(requestXML);
        }
    }

    // **********************************************************************
    private void doForceSaveOp() {
        String requestXML = null;
        LdapGroupBean bean = (LdapGroupBean) session.getAttribute("ldapgroupbean");
        if (bean != null) {
            AdminLogger.log(logMsg + " - ForceSave: " + bean.getHdrFileName(), 1);
            // A forced save marks the operation "updateForce" and skips the copy-name check.
            bean.setHdrOperation("updateForce");
            requestXML = bean.beanToXML();
        }
        if (requestXML == null) {
            // Output a default error response page
            setErrorResponse("500",
                             "ldapGroup");
        } else {
            saveFileToServer(requestXML);
        }
    }

    // **********************************************************************
    private void saveFileToServer(String requestXML) {
        requestXML = "LDAPGROUP" + requestXML;
        // The XML is sent to the server with "LDAPGROUP" put in front of it.
        String responseXML = sendServerRequest(requestXML,
                                               "ldapGroup");
        // If the response is invalid or the save code is not "000", the method returns early. The
        // bean stays in the session and the list is not refreshed.
        if (!checkValidXml(responseXML, "ldapGroup")) {
            return;
        }
        // Parse response to see if file save operation was successful
        if (!checkResponseBean(responseXML, "saveFtpCpdForce", "ldapGroup").equals("000")) {
            return;
        }
        // Remove current ldap group bean then update list bean
        if (session.getAttribute("ldapgroupbean") != null) {
            session.removeAttribute("ldapgroupbean");
        }
        // Requests the current LDAP group list again so the list page shows the saved change.
        responseXML = doListRequest("ldapg",
                                    "LDAPG",
                                    logMsg);
        if (!checkValidXml(responseXML, "LDAPG")) {
            return;
        }
        // If checkIfResponseXml returns true, the method stops and the old "listbean" stays in
        // place.
        if (checkIfResponseXml(responseXML)) {
            return;
        }
        ListBean listBean = new ListBean();
        Vector lv = getListVector(responseXML);
        // A null vector leaves the new ListBean without entries, but it still replaces the old
        // one.
        if (lv != null) {
            listBean.setVector(lv);
        }
        listBean.setOpValue("confLdapGroup");
        if (session.getAttribute("listbean") != null) {
            session.removeAttribute("listbean");
        }
        session.setAttribute("listbean",
                             listBean);
    }

    // **********************************************************************
    public LdapGroupBean setBean(HttpServletRequest req) {
        // Reuses the session bean or creates a new one. The admin session ID is copied on every
        // call, while fileName is only overwritten when the request has a non-empty value. For
        // example, an empty fileName keeps "groupA" from an earlier request.
        LdapGroupBean bean = (LdapGroupBean) session.getAttribute("ldapgroupbean");
        if (bean == null) {
            bean = new LdapGroupBean();
        }
        bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
        if ((req.getParameter("fileName") != null) && (req.getParameter("fileName").length() > 0)) {
            bean.setHdrFileName(req.getParameter("fileName"));
        }
        // Stores the bean so later helpers that read "ldapgroupbean" directly find it.
        session.setAttribute("ldapgroupbean",
                             bean);
        return bean;
    }

    // **********************************************************************
    public boolean validateName(LdapGroupBean bean) {
        AdminLogger.trace("In validate name: " + bean.getHdrFileName());
        // A copy must be saved under a new name. If the saved name and the file name are both
        // "groupA", error 713 is set, the request flag is raised, the definition page is shown
        // again and false is returned.
        if (bean.getHdrFileName().equals(bean.internalGetSavedName())) {
            setErrorResponse("713",
                             "ldapGroup");
            bean.internalSetReqFlag(true);
            setStatus("LDAP Access Group Definition");
            page = "LdapGroup.jsp";
            return false;
        }
        return true;
    }
}
