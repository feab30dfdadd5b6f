/*
 * Drives a multi-page LDAP access definition wizard in an admin web application. Each request's
 * submitted button, combined with the status breadcrumb kept through the superclass, decides which
 * JSP comes next and which form edits to apply. The working LdapAccessBean lives in the session
 * under "ldapaccessbean": setBindInfo, setStrategy and setResolver copy one page's fields into it,
 * and the validate methods check it and, on failure, point page and status back at the page to
 * correct. The save paths turn the bean into XML, send it to the server with a "LDAPACCESS" prefix
 * and, on a 000 return code, drop the bean and store a refreshed "listbean" for the list page. The
 * inherited session and page fields are set as side effects throughout, and doIt returns whatever
 * page the last branch chose.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.LdapAccessBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.NameValueBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request handler for the LDAP access wizard. It relies on CommonState for the session, page and
 * status fields and for the server and error helpers, and declares only the log prefix itself.
 */
public class ProcessLdapAccess extends CommonState {
    /**
     * Prefix written before every log and trace line from this handler, so entries can be traced
     * to it.
     */
    String logMsg = "ProcessLdapAccess";

    /**
     * Gets or creates the session, clears the previous response bean, then lets getButtonValue
     * choose the page. A thrown exception is logged and turns into error_page.jsp with error code
     * 512, as does a null page left by the dispatcher.
     */
    public String doIt(HttpServletRequest req, HttpServletResponse resp) {
        session = req.getSession(true);
        // Cleared before dispatch so a response bean left by an earlier request is not carried
        // into this one.
        session.removeAttribute("responsebean");
        try {
            getButtonValue(req);
        } catch (Exception e) {
            AdminLogger.log(logMsg + " - doIt: " + e, 1);
            // A null page is the signal the error branch below checks for.
            page = null;
        }

        if (page == null) {
            setErrorResponse("512", "ldapAccess");
            return "error_page.jsp";
        }

        return page;
    }

    /**
     * Reads every button and field name the wizard pages can post; normally one button is present
     * per submit. The order of checks matters. Cancel and Ok come first. Next, the fields of the
     * page named by the current status are captured and validated. Only then are navigation and
     * save buttons resolved. When several parameters are present, the earliest matching branch
     * wins and returns.
     */
    private void getButtonValue(HttpServletRequest req) {
        String Done = req.getParameter("done");
        String SaveYes = req.getParameter("forceSaveYes");
        String SaveNo = req.getParameter("forceSaveNo");
        String Ok = req.getParameter("ok");

        String Save = req.getParameter("save");
        String Cancel = req.getParameter("cancel");
        String Summary = req.getParameter("summary");
        String Next = req.getParameter("next");

        String EditProp = req.getParameter("editProp");
        String BindInfo = req.getParameter("bindInfo");
        String Resolver = req.getParameter("resolver");
        String Strategy = req.getParameter("strategy");
        String Back = req.getParameter("back");
        String cancelStrategy = req.getParameter("cancelStrategy");
        String nextStrategy = req.getParameter("nextStrategy");
        String EditUProp = req.getParameter("editUProp");

        String BackResolver = req.getParameter("backResolver");
        String SaveResolver = req.getParameter("saveResolver");
        String CancelResolver = req.getParameter("cancelResolver");

        String saveSum = req.getParameter("saveSum");
        String backSum = req.getParameter("backSum");
        String cancelSum = req.getParameter("cancelSum");

        String addMatch = req.getParameter("addMatch");
        String Edit = req.getParameter("editAttr");
        String deleteMatch = req.getParameter("deleteMatch");
        String cancelMatch = req.getParameter("cancelMatch");
        String saveMatch = req.getParameter("saveMatch");

        String addProp = req.getParameter("addProp");
        String deleteProp = req.getParameter("deleteProp");
        String cancelProp = req.getParameter("cancelProp");
        String saveProp = req.getParameter("saveProp");

        String addUProp = req.getParameter("addUProp");
        String deleteUProp = req.getParameter("deleteUProp");
        String cancelUProp = req.getParameter("cancelUProp");
        String saveUProp = req.getParameter("saveUProp");


        // Cancel from any page abandons the edit: it returns to the list, discards the working
        // bean and the response bean, and resets the breadcrumb.
        if ((Cancel != null) && (Cancel.length() > 0)) {
            page = "LdapAccessList.jsp";
            doCancelOp("confLdap", logMsg);
            removeBeans();
            setStatus("LDAP Access");
            return;
        }

        // Ok is shared by several pages, so the breadcrumb decides whose data to store. The page
        // stays the same so the user sees the stored result. endsWith matches only the trailing
        // breadcrumb segment, so any text before it does not affect the choice.
        if ((Ok != null) && (Ok.length() > 0)) {
            if (getStatus().endsWith("LDAP Access Definition -> Edit Match Attributes")) {
                page = "MatchAttr.jsp";
                doSetMatchAttr(req);
                return;
            } else if (getStatus().endsWith("LDAP Access Definition -> Edit Default Properties")) {
                page = "LdapProperty.jsp";
                doSetProp(req);
                return;
            } else if (getStatus().endsWith("LDAP Access Definition -> Edit Service Principal Properties")) {
                page = "LdapUserProperty.jsp";
                doSetUProp(req);
                return;
            } else if (getStatus().endsWith("LDAP Access Definition -> Strategy")) {
                page = "LdapStrategy.jsp";
                setStrategy(req);
                return;
            } else if (getStatus().endsWith("LDAP Access Definition -> Principal Resolver")) {
                page = "LdapResolver.jsp";
                setResolver(req);
                return;
            }
            // Ok with no recognised status falls back to the first wizard page.
            page = "LdapBindInfo.jsp";
            setStatus("LDAP Access Definition -> Default Bind");
            return;
        }

        // Before navigating away, the fields of the page the user was on are captured into the
        // bean. If validation fails, the validator has already set page and status back to that
        // page, so returning here cancels the navigation.
        if (getStatus().endsWith("LDAP Access Definition -> Default Bind")) {
            LdapAccessBean bean = null;
            bean = setBindInfo(req);
            if (!validateBindInfo(bean))
                return;
        }
        if (getStatus().endsWith("LDAP Access Definition -> Strategy")) {
            LdapAccessBean bean = null;
            bean = setStrategy(req);
            if (!validateStrategy(bean))
                return;
        }
        if (getStatus().endsWith("LDAP Access Definition -> Principal Resolver")) {
            LdapAccessBean bean = null;
            bean = setResolver(req);
            // Skipping resolver validation when editAttr was pressed lets the user open the match
            // attribute editor even while the resolver fields are still incomplete.
            if ((Edit == null) || (Edit.length() <= 0))
                if (!validateResolver(bean))
                    return;
        }

        // Navigation buttons set the target JSP and the breadcrumb that later requests use to know
        // which page's fields to capture. Strategy and next lead to the strategy page, bindInfo
        // and back to the bind page, nextStrategy and resolver to the resolver page, and
        // backResolver back to strategy.
        if (((Strategy != null) && (Strategy.length() > 0)) ||
                ((Next != null) && (Next.length() > 0))) {
            page = "LdapStrategy.jsp";
            setStatus("LDAP Access Definition -> Strategy");
            return;
        } else if (((BindInfo != null) && (BindInfo.length() > 0)) ||
                ((Back != null) && (Back.length() > 0))) {
            page = "LdapBindInfo.jsp";
            setStatus("LDAP Access Definition -> Default Bind");
            return;
        } else if (((nextStrategy != null) && (nextStrategy.length() > 0)) ||
                ((Resolver != null) && (Resolver.length() > 0))) {
            page = "LdapResolver.jsp";
            setStatus("LDAP Access Definition -> Principal Resolver");
            return;
        } else if (((BackResolver != null) && (BackResolver.length() > 0))) {
            page = "LdapStrategy.jsp";
            setStatus("LDAP Access Definition -> Strategy");
            return;
        } else if (((Edit != null) && (Edit.length() > 0))) {
            page = "MatchAttr.jsp";
            setResolver(req);
            setStatus("LDAP Access Definition -> Edit Match Attributes");
            return;
        } else if (((addMatch != null) && (addMatch.length() > 0))) {
            page = "MatchAttr.jsp";
            setStatus("LDAP Access Definition -> Edit Match Attributes");
            doSetMatchAttr(req);
            return;
        } else if (((deleteMatch != null) && (deleteMatch.length() > 0))) {
            page = "MatchAttr.jsp";
            doDelMatchAttr(req);
            return;
        } else if (((EditProp != null) && (EditProp.length() > 0))) {
            page = "LdapProperty.jsp";
            LdapAccessBean bean = null;
            bean = setBindInfo(req);
            setStatus("LDAP Access Definition -> Edit Default Properties");
            return;
        } else if (((addProp != null) && (addProp.length() > 0))) {
            page = "LdapProperty.jsp";
            setStatus("LDAP Access Definition -> Edit Default Properties");
            doSetProp(req);
            return;
        } else if (((deleteProp != null) && (deleteProp.length() > 0))) {
            page = "LdapProperty.jsp";
            doDelProp(req);
            return;
        } else if (((EditUProp != null) && (EditUProp.length() > 0))) {
            page = "LdapUserProperty.jsp";
            LdapAccessBean bean = null;
            bean = setBindInfo(req);
            setStatus("LDAP Access Definition -> Edit Service Principal Properties");
            return;
        } else if (((addUProp != null) && (addUProp.length() > 0))) {
            page = "LdapUserProperty.jsp";
            setStatus("LDAP Access Definition -> Edit Service Principal Properties");
            doSetUProp(req);
            return;
        } else if (((deleteUProp != null) && (deleteUProp.length() > 0))) {
            page = "LdapUserProperty.jsp";
            doDelUProp(req);
            return;
        }

        // Every remaining branch either returns to the bind page or sets its own status. Resetting
        // the breadcrumb to Default Bind first covers all the bind page cases in one step.
        setStatus("LDAP Access Definition -> Default Bind");
        // Saving a properties sub-page stores its rows and returns to the bind page. The cancel
        // buttons return without storing anything.
        if (((saveProp != null) && (saveProp.length() > 0))) {
            page = "LdapBindInfo.jsp";
            doSetProp(req);
            return;
        } else if (((cancelProp != null) && (cancelProp.length() > 0))) {
            page = "LdapBindInfo.jsp";
            return;
        } else if (((saveUProp != null) && (saveUProp.length() > 0))) {
            page = "LdapBindInfo.jsp";
            doSetUProp(req);
            return;
        } else if (((cancelUProp != null) && (cancelUProp.length() > 0))) {
            page = "LdapBindInfo.jsp";
            return;
        } else if (((cancelStrategy != null) && (cancelStrategy.length() > 0)) ||
                ((cancelSum != null) && (cancelSum.length() > 0))) {
            page = "LdapBindInfo.jsp";
            return;
        } else if (((Back != null) && (Back.length() > 0)) ||
                ((BindInfo != null) && (BindInfo.length() > 0))) {
            page = "LdapBindInfo.jsp";
            return;
        } else if (((backSum != null) && (backSum.length() > 0))) {
            page = "LdapBindInfo.jsp";
            return;
        } else if (((saveMatch != null) && (saveMatch.length() > 0))) {
            setStatus("LDAP Access Definition -> Principal Resolver");
            page = "LdapResolver.jsp";
            doSetMatchAttr(req);
            return;
        } else if (((cancelMatch != null) && (cancelMatch.length() > 0))) {
            setStatus("LDAP Access Definition -> Principal Resolver");
            page = "LdapResolver.jsp";
            return;
        } else if ((saveSum != null) && (saveSum.length() > 0)) {
            page = "LdapAccessList.jsp";
            setStatus("LDAP Access");
            doSummarySaveOp();
            return;
        } else if ((SaveYes != null) && (SaveYes.length() > 0)) {
            page = "LdapAccessList.jsp";
            setStatus("LDAP Access");
            doForceSaveOp();
            return;
        } else if ((SaveNo != null) && (SaveNo.length() > 0)) {
            page = "LdapAccessList.jsp";
            setStatus("LDAP Access");
            doCancelOp("confLdap", logMsg);
            removeBeans();
            return;
        } else if ((Save != null) && (Save.length() > 0)) {
            page = "LdapAccessList.jsp";
            setStatus("LDAP Access");
            doSaveOp(req);
            return;
        } else if ((Summary != null) && (Summary.length() > 0)) {
            setStatus("LDAP Access Definition -> Summary");
            page = "LdapSummary.jsp";
            return;
        } else {
            // No recognised button: an error response with code 500 is set, and page is not
            // assigned in this branch.
            setErrorResponse("500", "ldapAccess");
        }
    }

    /**
     * Saves the session bean after full validation. The header operation decides the request type.
     * edit or update become update; anything else becomes create, and a copy must first pass
     * validateName. Example: a bean opened with copy whose file name still equals its source name
     * fails validateName and returns to the bind page, while with a new name it is sent as create.
     */
    private void doSaveOp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - doSaveOp: " + req.getParameter("fileName"), 1);
        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        AdminLogger.trace(logMsg + " - doSaveOp: " + bean.getHdrOperation());
        String requestXML = null;

        if (!validateBean(bean)) {
            return;
        }
        if ((bean.getHdrOperation() != null) &&
                ((bean.getHdrOperation().equals("edit") ||
                        (bean.getHdrOperation().equals("update"))))) {
            bean.setHdrOperation("update");
        } else {
            // equals is called on the operation directly, so this branch needs a non-null
            // operation whenever it is neither edit nor update.
            if (bean.getHdrOperation().equals("copy")) {
                if (!validateName(bean)) {
                    return;
                }
            }
            bean.setHdrOperation("create");
        }
        // A null XML result from the bean is reported as error 500 and nothing is sent.
        requestXML = bean.beanToXML();
        if (requestXML == null) {
            setErrorResponse("500", "ldapAccess");
        } else {
            saveFileToServer(requestXML);
        }
    }

    /**
     * Rebuilds the match attribute list from rows match_1, match_2 and so on, stopping at the
     * first missing or empty index, then appends the optional new entry lastMatch. Example:
     * match_1=a, match_2=b, match_3 empty and lastMatch=c give [a, b, c], and no row after the gap
     * is read. An empty result leaves the bean's existing list untouched.
     */
    private void doSetMatchAttr(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - doSetMatchAttr ", 1);
        AdminLogger.trace(logMsg + " - doSetMatchAttr ");

        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        if (bean == null) {
            bean = new LdapAccessBean();
        }
        Vector v = new Vector();
        int i = 1;
        while ((req.getParameter("match_" + i) != null) &&
                (req.getParameter("match_" + i).length() > 0)) {
            v.add(req.getParameter("match_" + i));
            i++;
        }
        if ((req.getParameter("lastMatch") != null) &&
                (req.getParameter("lastMatch").length() > 0)) {
            v.add(req.getParameter("lastMatch"));
        }
        if (v.size() > 0) {
            bean.internalSetMatchAttrs(v);
        }
        // Written back so that a bean created above is kept in the session.
        session.setAttribute("ldapaccessbean", bean);
    }

    /**
     * Deletes checked rows. Each row i that has a matchCheck_i parameter is dropped, and the
     * others keep their order and replace the list. Example: rows a, b, c with only matchCheck_2
     * present leave [a, c]. If no box is checked, error 712 is set and the list is unchanged. The
     * session bean is read without a fallback, so it must already exist.
     */
    private void doDelMatchAttr(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - doDelMatchAttr ", 1);
        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        Vector v = new Vector();
        String parm = "matchCheck_";
        String match = "match_";
        int n = 0;
        int i = 1;
        int k = 0;
        while ((req.getParameter(match + i) != null) &&
                (req.getParameter(match + i).length() > 0)) {
            String value = req.getParameter(parm + i);
            if (value == null) {
                v.add(req.getParameter(match + i));
            } else {
                k++;
            }
            i++;
        }
        if (k == 0) {
            setErrorResponse("712", "ldapAccess");
            return;
        }
        bean.internalSetMatchAttrs(v);
        session.setAttribute("ldapaccessbean", bean);
    }

    /**
     * Rebuilds the default properties as name/value pairs from propKey_i and propValue_i, stopping
     * at the first missing or empty key, then appends lastPropKey and lastPropValue. A key without
     * a value gets an empty string. Example: propKey_1=x with no propValue_1 yields the pair (x,
     * ""). As with match attributes, an empty result keeps the existing list.
     */
    private void doSetProp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - doSetProp ", 1);
        AdminLogger.trace(logMsg + " - doSetProp ");

        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        if (bean == null) {
            bean = new LdapAccessBean();
        }
        Vector v = new Vector();
        int i = 1;
        while ((req.getParameter("propKey_" + i) != null) &&
                (req.getParameter("propKey_" + i).length() > 0)) {
            String key = req.getParameter("propKey_" + i);
            String value = "";
            if ((req.getParameter("propValue_" + i) != null)
                    && (req.getParameter("propValue_" + i).length() > 0)) {
                value = req.getParameter("propValue_" + i);
            }
            NameValueBean nb = new NameValueBean(key, value);
            v.add(nb);
            i++;
        }
        if ((req.getParameter("lastPropKey") != null) &&
                (req.getParameter("lastPropKey").length() > 0)) {
            String key = req.getParameter("lastPropKey");
            String value = "";
            if ((req.getParameter("lastPropValue") != null) &&
                    (req.getParameter("lastPropValue").length() > 0)) {
                value = req.getParameter("lastPropValue");
            }
            NameValueBean nb = new NameValueBean(key, value);
            v.add(nb);
        }
        if (v.size() > 0) {
            bean.internalSetDefaultProperties(v);
        }
        session.setAttribute("ldapaccessbean", bean);
    }

    /**
     * Works like doDelMatchAttr, using propCheck_i as the delete marker. Kept pairs take
     * propValue_i exactly as posted, so a missing value stays null here rather than becoming an
     * empty string as in doSetProp.
     */
    private void doDelProp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - doDelProp ", 1);
        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        Vector v = new Vector();
        String parm = "propCheck_";
        String prop = "propKey_";
        String propV = "propValue_";
        int n = 0;
        int i = 1;
        int k = 0;
        while ((req.getParameter(prop + i) != null) &&
                (req.getParameter(prop + i).length() > 0)) {
            String value = req.getParameter(parm + i);
            if (value == null) {
                NameValueBean nb = new NameValueBean(req.getParameter(prop + i),
                        req.getParameter(propV + i));
                v.add(nb);
            } else {
                k++;
            }
            i++;
        }
        if (k == 0) {
            setErrorResponse("712", "ldapAccess");
            return;
        }
        bean.internalSetDefaultProperties(v);
        session.setAttribute("ldapaccessbean", bean);
    }

    /**
     * Uses the same row scheme as doSetProp for service principal properties, reading uPropKey_i,
     * uPropValue_i, lastUPropKey and lastUPropValue and storing the result through
     * internalSetUserProperties.
     */
    private void doSetUProp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - doSetUProp ", 1);
        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        if (bean == null) {
            bean = new LdapAccessBean();
        }
        Vector v = new Vector();
        int i = 1;
        while ((req.getParameter("uPropKey_" + i) != null) &&
                (req.getParameter("uPropKey_" + i).length() > 0)) {
            String key = req.getParameter("uPropKey_" + i);
            String value = "";
            if ((req.getParameter("uPropValue_" + i) != null)
                    && (req.getParameter("uPropValue_" + i).length() > 0)) {
                value = req.getParameter("uPropValue_" + i);
            }
            NameValueBean nb = new NameValueBean(key, value);
            v.add(nb);
            i++;
        }
        if ((req.getParameter("lastUPropKey") != null) &&
                (req.getParameter("lastUPropKey").length() > 0)) {
            String key = req.getParameter("lastUPropKey");
            String value = "";
            if ((req.getParameter("lastUPropValue") != null) &&
                    (req.getParameter("lastUPropValue").length() > 0)) {
                value = req.getParameter("lastUPropValue");
            }
            NameValueBean nb = new NameValueBean(key, value);
            v.add(nb);
        }
        if (v.size() > 0) {
            bean.internalSetUserProperties(v);
        }
        session.setAttribute("ldapaccessbean", bean);
    }

    /**
     * Deletes checked service principal property rows, marked by uPropCheck_i, with the same rules
     * as doDelProp, including error 712 when nothing is checked.
     */
    private void doDelUProp(HttpServletRequest req) {
        AdminLogger.log(logMsg + " - doDelUProp ", 1);
        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        Vector v = new Vector();
        String parm = "uPropCheck_";
        String prop = "uPropKey_";
        String propV = "uPropValue_";
        int n = 0;
        int i = 1;
        int k = 0;
        while ((req.getParameter(prop + i) != null) &&
                (req.getParameter(prop + i).length() > 0)) {
            String value = req.getParameter(parm + i);
            if (value == null) {
                NameValueBean nb = new NameValueBean(req.getParameter(prop + i),
                        req.getParameter(propV + i));
                v.add(nb);
            } else {
                k++;
            }
            i++;
        }
        if (k == 0) {
            setErrorResponse("712", "ldapAccess");
            return;
        }
        bean.internalSetUserProperties(v);
        session.setAttribute("ldapaccessbean", bean);
    }

    /**
     * Uses the same create or update decision as doSaveOp, for the summary page's save button, and
     * logs the file name for each branch. If no XML is produced, error 500 is set instead of
     * sending.
     */
    private void doSummarySaveOp() {
        LdapAccessBean bean = null;
        String requestXML = null;

        bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");

        if (!validateBean(bean)) {
            return;
        }
        if (bean != null) {
            if ((bean.getHdrOperation() != null) &&
                    ((bean.getHdrOperation().equals("edit") ||
                            (bean.getHdrOperation().equals("update"))))) {
                AdminLogger.log(logMsg + " - SummarySave-Update: " +
                        bean.getHdrFileName(), 1);
                AdminLogger.trace(logMsg + " - SummarySave-Update: " +
                        bean.getHdrFileName());
                bean.setHdrOperation("update");
            } else {
                AdminLogger.log(logMsg + " - SummarySave-Create: " +
                        bean.getHdrFileName(), 1);
                AdminLogger.trace(logMsg + " - SummarySave-Create: " +
                        bean.getHdrOperation());
                if (bean.getHdrOperation().equals("copy")) {
                    if (!validateName(bean)) {
                        return;
                    }
                }
                bean.setHdrOperation("create");
            }
            requestXML = bean.beanToXML();
        }

        if (requestXML == null) {
            setErrorResponse("500", "ldapAccess");
        } else {
            saveFileToServer(requestXML);
        }
    }

    /**
     * Handles the forceSaveYes button. It resends the session bean with operation updateForce and,
     * unlike the other save paths, does not validate it first. If there is no bean, requestXML
     * stays null and error 500 is set.
     */
    private void doForceSaveOp() {
        LdapAccessBean bean = null;
        String requestXML = null;

        bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        if (bean != null) {
            AdminLogger.log(logMsg + " - ForceSave: " +
                    bean.getHdrFileName(), 1);
            bean.setHdrOperation("updateForce");
            requestXML = bean.beanToXML();
        }
        if (requestXML == null) {
            setErrorResponse("500", "ldapAccess");
        } else {
            saveFileToServer(requestXML);
        }
    }

    /*
	* Save ldapaccess configuration file to the server
	*/
    private void saveFileToServer(String requestXML) {
        // The server request is the bean XML with LDAPACCESS prepended.
        requestXML = "LDAPACCESS" + requestXML;
        String responseXML = sendServerRequest(requestXML, "ldapAccess");
        if (!checkValidXml(responseXML, "ldapAccess")) {
            return;
        }
        // Any return code other than 000 stops here, so the working bean stays in the session with
        // the user's edits.
        String rcode = checkResponseBean(responseXML, "saveLdapAccessForce", "ldapAccess");
        if (!rcode.equals("000")) {
            return;
        }
        // On success the edited bean is dropped, and the list is fetched again so the list page
        // reflects the save.
        if (session.getAttribute("ldapaccessbean") != null) {
            session.removeAttribute("ldapaccessbean");
        }

        responseXML = doListRequest("ldap", "ldapAccess", logMsg);

        if (!checkValidXml(responseXML, "LDAP")) {
            return;
        }
        // A true result from checkIfResponseXml ends processing before the list bean is built.
        if (checkIfResponseXml(responseXML)) {
            return;
        }

        // A list bean is stored even when getListVector returns null. It carries op value
        // confLdap, the same value the cancel paths pass to doCancelOp, and replaces any earlier
        // listbean.
        ListBean listBean = new ListBean();
        Vector lv = getListVector(responseXML);
        if (lv != null) {
            listBean.setVector(lv);
        }

        listBean.setOpValue("confLdap");
        if 	(session.getAttribute("listbean") != null) {
            session.removeAttribute("listbean");
        }

        session.setAttribute("listbean", listBean);
    }

    /**
     * Resets every bind page field before setBindInfo reads the form. Browsers leave unchecked
     * checkboxes out of the request, so resetting the flags to false first is what lets an
     * unticked box clear an earlier true. Example: the user unticks Start TLS, start is not sent,
     * and startTls stays false from this reset.
     */
    private void clearBindInfo(LdapAccessBean bean) {
        bean.setDerefLinkFlag("false");
        bean.setDefaultUrl(null);
        bean.setKeycertAlias(null);
        bean.setDefaultReferral("");
        bean.setStartTls("false");
        bean.setPrincipalUrl(null);
        bean.setPrincipalKeycertAlias(null);
        bean.setPrincipalLdapVer(null);
        bean.setPrincipalAuthMethod(null);
        bean.setPrincipalReferral(null);
        bean.setPrincipal(null);
        bean.setPassword(null);
        bean.setUseServicePrincipalForPasswordChange("false");
        bean.setPrincipalStartTls("false");
    }

    /*
	* Create an LdapAccessBean bean and set properties in it.
	*/
    public LdapAccessBean setBindInfo(HttpServletRequest req) {
        // Reuses the session bean, or creates a new one that is returned but not put in the
        // session here. Callers that store rows afterwards, such as doSetProp, put a bean back
        // into the session.
        AdminLogger.log(logMsg + " - setBindInfo ", 1);
        AdminLogger.trace(logMsg + " - setBindInfo ");

        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");

        if (bean == null) {
            bean = new LdapAccessBean();

        }

        // The header session ID is taken from ADMINSESSIONID on every call.
        bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
        clearBindInfo(bean);
        // The header file name changes only when fileName is non-empty; otherwise any earlier name
        // is kept. getHdrOperation must be non-null when a name is posted, because equals is
        // called on it.
        if ((req.getParameter("fileName") != null) && (req.getParameter("fileName").length() > 0)) {
            if (!bean.getHdrOperation().equals("edit")) {
                bean.setHdrFileName(null);
            }
            bean.setHdrFileName(req.getParameter("fileName"));
        }
        if ((req.getParameter("linkflag") != null) && (req.getParameter("linkflag").length() > 0)) {
            bean.setDerefLinkFlag("true");
        }
        if ((req.getParameter("dUrl") != null) && (req.getParameter("dUrl").length() > 0)) {
            bean.setDefaultUrl(req.getParameter("dUrl"));
        }
        if ((req.getParameter("alias") != null) && (req.getParameter("alias").length() > 0)) {
            bean.setKeycertAlias(req.getParameter("alias"));
        }
        // Version, method and referral are copied whenever present, even when empty, so a blank
        // choice replaces the stored value. The text fields above and below are copied only when
        // non-empty and otherwise keep the null or default set by clearBindInfo.
        if (req.getParameter("dVer") != null) {
            bean.setDefaultLdapVer(req.getParameter("dVer"));
        }
        if (req.getParameter("dMethod") != null) {
            bean.setDefaultAuthMethod(req.getParameter("dMethod"));
        }
        if (req.getParameter("dRef") != null) {
            bean.setDefaultReferral(req.getParameter("dRef"));
        }
        if ((req.getParameter("start") != null) && (req.getParameter("start").length() > 0)) {
            bean.setStartTls("true");
        }
        if ((req.getParameter("pUrl") != null) && (req.getParameter("pUrl").length() > 0)) {
            bean.setPrincipalUrl(req.getParameter("pUrl"));
        }
        if ((req.getParameter("pAlias") != null) && (req.getParameter("pAlias").length() > 0)) {
            bean.setPrincipalKeycertAlias(req.getParameter("pAlias"));
        }
        if (req.getParameter("pVer") != null) {
            bean.setPrincipalLdapVer(req.getParameter("pVer"));
        }
        if (req.getParameter("pMethod") != null) {
            bean.setPrincipalAuthMethod(req.getParameter("pMethod"));
        }
        if (req.getParameter("pRef") != null) {
            bean.setPrincipalReferral(req.getParameter("pRef"));
        }
        if ((req.getParameter("principal") != null) && (req.getParameter("principal").length() > 0)) {
            bean.setPrincipal(req.getParameter("principal"));
        }
        if ((req.getParameter("pwd") != null) && (req.getParameter("pwd").length() > 0)) {
            bean.setPassword(req.getParameter("pwd"));
        }
        if ((req.getParameter("pPwdchg") != null) && (req.getParameter("pPwdchg").length() > 0)) {
            bean.setUseServicePrincipalForPasswordChange("true");
        }
        if ((req.getParameter("pStart") != null) && (req.getParameter("pStart").length() > 0)) {
            bean.setPrincipalStartTls("true");
        }

        return bean;
    }

    /*
    * set the strategy to the ldapaccessbean
    */
    public LdapAccessBean setStrategy(HttpServletRequest req) {
        // There is no reset step here: authStrategy keeps its old value when it is not posted.
        // userPwdAttr is cleared to null when blank so validateStrategy and validateBean can
        // detect it. pwdS and pwdE are copied as posted, including null.
        AdminLogger.log(logMsg + " - setStrategy ", 1);
        AdminLogger.trace(logMsg + " - setStrategy ");
        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        if (bean == null) {
            bean = new LdapAccessBean();
        }

        if ((req.getParameter("authStrategy") != null) && (req.getParameter("authStrategy").length() > 0)) {
            bean.setAuthStrategy(req.getParameter("authStrategy"));
        }
        if ((req.getParameter("userPwdAttr") != null) && (req.getParameter("userPwdAttr").length() > 0)) {
            bean.setUserPasswdAttr(req.getParameter("userPwdAttr"));
        } else {
            bean.setUserPasswdAttr(null);
        }
        bean.setPasswordChangeStrategy(req.getParameter("pwdS"));
        bean.setPasswordEncryptionScheme(req.getParameter("pwdE"));

        return bean;
    }

    /**
     * Clears the resolver-specific fields so that switching resolver type does not keep values
     * entered for the other type. Scope is not among them, so it keeps its previous value unless a
     * new one is posted.
     */
    private void clearReolver(LdapAccessBean bean) {
        bean.setUserIdAttr(null);
        bean.setBaseDN(null);

        bean.setPrincipalFormula(null);
        bean.setSearchString(null);
    }

    /*
    *  set resolver to the ldapaccessbean
    */
    public LdapAccessBean setResolver(HttpServletRequest req) {
        // The resolver type chooses which form fields are read. BUILDPRINCIPALFROMUSERID reads the
        // b-prefixed user ID and base DN and the formula. SEARCHLDAPFORUSERDN reads the s-prefixed
        // fields, scope and search string. Both tests are case-insensitive through toUpperCase.
        // Any other or missing type leaves the cleared fields null.
        AdminLogger.log(logMsg + " - setResolver ", 1);
        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");
        if (bean == null) {
            bean = new LdapAccessBean();
        }
        clearReolver(bean);

        // Set unconditionally, so a missing pResolver makes it null, which validateBean reports at
        // save time.
        bean.setPrincipalResolver(req.getParameter("pResolver"));
        if ((bean.getPrincipalResolver() != null) &&
                bean.getPrincipalResolver().toUpperCase().equals("BUILDPRINCIPALFROMUSERID")) {

            if ((req.getParameter("bUserIdAttr") != null) && (req.getParameter("bUserIdAttr").length() > 0)) {
                bean.setUserIdAttr(req.getParameter("bUserIdAttr"));
            }
            if ((req.getParameter("bBaseDN") != null) && (req.getParameter("bBaseDN").length() > 0)) {
                bean.setBaseDN(req.getParameter("bBaseDN"));
            }
            if ((req.getParameter("formula") != null) && (req.getParameter("formula").length() > 0)) {
                bean.setPrincipalFormula(req.getParameter("formula"));
            }
        } else if ((bean.getPrincipalResolver() != null) &&
                bean.getPrincipalResolver().toUpperCase().equals("SEARCHLDAPFORUSERDN")) {
            if ((req.getParameter("sUserIdAttr") != null) && (req.getParameter("sUserIdAttr").length() > 0)) {
                bean.setUserIdAttr(req.getParameter("sUserIdAttr"));
            }
            if ((req.getParameter("sBaseDN") != null) && (req.getParameter("sBaseDN").length() > 0)) {
                bean.setBaseDN(req.getParameter("sBaseDN"));
            }
            if (req.getParameter("scope") != null) {
                bean.setScope(req.getParameter("scope"));
            }
            if ((req.getParameter("searchStr") != null) && (req.getParameter("searchStr").length() > 0)) {
                bean.setSearchString(req.getParameter("searchStr"));
            }
        }
        return bean;
    }

    /*
    * Create an LdapAccessBean bean and set properties in it.
    */
    public LdapAccessBean setBean(HttpServletRequest req) {
        // Copies every known field in one pass without a clearing step, so blank fields keep the
        // bean's earlier values. The link flag is the exception: it is true only for the exact
        // string true and false otherwise.
        AdminLogger.log(logMsg + " - setBean ", 1);
        LdapAccessBean bean = (LdapAccessBean) session.getAttribute("ldapaccessbean");

        if (bean == null) {
            bean = new LdapAccessBean();
        }
        bean.setHdrSessionID((String) session.getAttribute("ADMINSESSIONID"));
        if ((req.getParameter("fileName") != null) && (req.getParameter("fileName").length() > 0)) {
            bean.setHdrFileName(req.getParameter("fileName"));
        }
        if ((req.getParameter("authStrategy") != null) && (req.getParameter("authStrategy").length() > 0)) {
            bean.setAuthStrategy(req.getParameter("authStrategy"));
        }
        if ((req.getParameter("pResolver") != null) && (req.getParameter("pResolver").length() > 0)) {
            bean.setPrincipalResolver(req.getParameter("pResolver"));
        }
        if ((req.getParameter("userIdAttr") != null) && (req.getParameter("userIdAttr").length() > 0)) {
            bean.setUserIdAttr(req.getParameter("userIdAttr"));
        }
        if ((req.getParameter("userPwdAttr") != null) && (req.getParameter("userPwdAttr").length() > 0)) {
            bean.setUserPasswdAttr(req.getParameter("userPwdAttr"));
        }
        if ((req.getParameter("linkflag") != null) && (req.getParameter("linkflag").equals("true"))) {
            bean.setDerefLinkFlag("true");
        } else {
            bean.setDerefLinkFlag("false");
        }
        if ((req.getParameter("timelimit") != null) && (req.getParameter("timelimit").length() > 0)) {
            bean.setTimeLimitInMs(req.getParameter("timelimit"));
        }
        if ((req.getParameter("scope") != null) && (req.getParameter("scope").length() > 0)) {
            bean.setScope(req.getParameter("scope"));
        }
        if ((req.getParameter("baseDN") != null) && (req.getParameter("baseDN").length() > 0)) {
            bean.setBaseDN(req.getParameter("baseDN"));
        }
        if ((req.getParameter("searchStr") != null) && (req.getParameter("searchStr").length() > 0)) {
            bean.setSearchString(req.getParameter("searchStr"));
        }
        if ((req.getParameter("formula") != null) && (req.getParameter("formula").length() > 0)) {
            bean.setPrincipalFormula(req.getParameter("formula"));
        }
        if ((req.getParameter("dUrl") != null) && (req.getParameter("dUrl").length() > 0)) {
            bean.setDefaultUrl(req.getParameter("dUrl"));
        }
        if ((req.getParameter("dVer") != null) && (req.getParameter("dVer").length() > 0)) {
            bean.setDefaultLdapVer(req.getParameter("dVer"));
        }
        if ((req.getParameter("dMethod") != null) && (req.getParameter("dMethod").length() > 0)) {
            bean.setDefaultAuthMethod(req.getParameter("dMethod"));
        }
        if ((req.getParameter("dRef") != null) && (req.getParameter("dRef").length() > 0)) {
            bean.setDefaultReferral(req.getParameter("dRef"));
        }
        if ((req.getParameter("uUrl") != null) && (req.getParameter("uUrl").length() > 0)) {
            bean.setUserUrl(req.getParameter("uUrl"));
        }
        if ((req.getParameter("uVer") != null) && (req.getParameter("uVer").length() > 0)) {
            bean.setUserLdapVer(req.getParameter("uVer"));
        }
        if ((req.getParameter("uMethod") != null) && (req.getParameter("uMethod").length() > 0)) {
            bean.setUserAuthMethod(req.getParameter("uMethod"));
        }
        if ((req.getParameter("uRef") != null) && (req.getParameter("uRef").length() > 0)) {
            bean.setUserReferral(req.getParameter("uRef"));
        }
        if ((req.getParameter("pUrl") != null) && (req.getParameter("pUrl").length() > 0)) {
            bean.setPrincipalUrl(req.getParameter("pUrl"));
        }
        if ((req.getParameter("pVer") != null) && (req.getParameter("pVer").length() > 0)) {
            bean.setPrincipalLdapVer(req.getParameter("pVer"));
        }
        if ((req.getParameter("pMethod") != null) && (req.getParameter("pMethod").length() > 0)) {
            bean.setPrincipalAuthMethod(req.getParameter("pMethod"));
        }
        if ((req.getParameter("pRef") != null) && (req.getParameter("pRef").length() > 0)) {
            bean.setPrincipalReferral(req.getParameter("pRef"));
        }
        if ((req.getParameter("principal") != null) && (req.getParameter("principal").length() > 0)) {
            bean.setPrincipal(req.getParameter("principal"));
        }
        if ((req.getParameter("pwd") != null) && (req.getParameter("pwd").length() > 0)) {
            bean.setPassword(req.getParameter("pwd"));
        }
        return bean;
    }

    /*
    * validate the file name
    */
    public boolean validateName(LdapAccessBean bean) {
        // Fails when the header file name equals the name returned by internalGetName. In that
        // case it sets error 713 and the required flag and reopens the bind page. getHdrFileName
        // must be non-null, because equals is called on it.
        AdminLogger.trace("In validate name: " + bean.getHdrFileName());
        if (bean.getHdrFileName().equals(bean.internalGetName())) {
            setErrorResponse("713", "ldapAccess");
            bean.internalSetReqFlag(true);
            setStatus("LDAP Access Definition -> Default Bind");
            page = "LdapBindInfo.jsp";
            return false;
        }
        return true;
    }

    /*
    * Check that the file name entered on LdapBindInfo.jsp is not empty.
    */
    public boolean validateBindInfo(LdapAccessBean bean) {

        // Example: a new bean whose fileName field was left blank keeps a null header name,
        // because setBindInfo sets it only for non-empty input. This check then fails with error
        // 513 and reopens the bind page with the required flag set.
        if ((bean.getHdrFileName() != null) && (bean.getHdrFileName().length() > 0))
            return true;
        bean.internalSetReqFlag(true);
        setErrorResponse("513", "ldapAccess");
        setStatus("LDAP Access Definition -> Default Bind");
        page = "LdapBindInfo.jsp";
        return false;
    }

    /*
    * validate the strategy
    */
    public boolean validateStrategy(LdapAccessBean bean) {

        // Only the compare and retrieve strategies, matched case-insensitively, require a user
        // password attribute here. Any other or null strategy passes, and validateBean checks it
        // again at save time.
        if ((bean.getAuthStrategy() != null) &&
                ((bean.getAuthStrategy().toUpperCase().equals("COMPARE")) ||
                (bean.getAuthStrategy().toUpperCase().equals("RETRIEVE")))
                && (bean.getUserPasswdAttr() == null)) {

            setErrorResponse("703", "ldapAccess");
            setStatus("LDAP Access Definition -> Strategy");
            page = "LdapStrategy.jsp";
            return false;
        }

        return true;
    }

    /*
    * validate the resolver
    */
    public boolean validateResolver(LdapAccessBean bean) {

        // For the build resolver, either base DN and user ID attribute together, or a formula, is
        // enough. Example: base DN set with user ID attribute and formula null fails with 707, and
        // the same bean with a formula passes. Other resolver types pass without checks.
        if ((bean.getPrincipalResolver() != null) &&
                bean.getPrincipalResolver().toUpperCase().equals("BUILDPRINCIPALFROMUSERID")) {
            if ((bean.getBaseDN() == null) ||
                    (bean.getUserIdAttr() == null)) {
                if (bean.getPrincipalFormula() == null) {
                    setErrorResponse("707", "ldapAccess");
                    setStatus("LDAP Access Definition -> Principal Resolver");
                    page = "LdapResolver.jsp";
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Full check before saving, in this order: a strategy must exist (709); BIND, matched
     * case-insensitively, needs at least one of the default, user or principal URLs (704); any
     * other strategy needs a user password attribute (703, with the required flag set); then a
     * principal resolver must be chosen (708). The first failure points page and status to the
     * page holding the missing field and returns false. The bean must be non-null.
     */
    public boolean validateBean(LdapAccessBean bean) {
        AdminLogger.trace("In validateBean ");
        if (bean.getAuthStrategy() != null) {
            if (bean.getAuthStrategy().toUpperCase().equals("BIND")) {
                if ((bean.getDefaultUrl() == null) &&
                        (bean.getUserUrl() == null) &&
                        (bean.getPrincipalUrl() == null)) {
                    setErrorResponse("704", "ldapAccess");
                    setStatus("LDAP Access Definition -> Default Bind");
                    page = "LdapBindInfo.jsp";
                    return false;
                }
            } else {
                if (bean.getUserPasswdAttr() == null) {
                    setErrorResponse("703", "ldapAccess");
                    bean.internalSetReqFlag(true);
                    setStatus("LDAP Access Definition -> Strategy");
                    page = "LdapStrategy.jsp";
                    return false;
                }
            }
            if (bean.getPrincipalResolver() == null) {
                setErrorResponse("708", "ldapAccess");
                setStatus("LDAP Access Definition -> Principal Resolver");
                page = "LdapResolver.jsp";
                return false;
            }

            return true;
        }
        setErrorResponse("709", "ldapAccess");
        setStatus("LDAP Access Definition -> Strategy");
        page = "LdapStrategy.jsp";
        return false;
    }

    /**
     * Drops the working bean and the response bean on cancel paths, so the next wizard run builds
     * a new bean.
     */
    public void removeBeans() {
        session.removeAttribute("ldapaccessbean");
        session.removeAttribute("responsebean");
    }
}
