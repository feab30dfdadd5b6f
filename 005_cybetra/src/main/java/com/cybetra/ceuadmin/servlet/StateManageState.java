/*
 * Answers the save-current-job prompt with Yes or No. Yes reads the status text from the session
 * statusbean and sends the administrator back to the page for the job that status names. No clears
 * all beans and goes to the splash page or, when a logoff is pending, sends the logoff message and
 * shows the logon page. doIt returns the page field these handlers set.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.StatusBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
This servlet Class processes response from pages once system administrator finishes current job
*/
public class StateManageState extends CommonState
{
    String logMsg = "StateManageState";

    /**
     * prepares for different pages and
     * validates any user input
     *
     * @param request
     * @param response
     * @return page string
     */
    public String doIt(HttpServletRequest request, HttpServletResponse response)
    {
        session = request.getSession(true);
        session.removeAttribute("responsebean");

        // Exceptions are logged and reported with error 512; a null page afterwards leads to error 512.
        try{

            getButtonValue(request);
        }

        catch (Exception e)
        {
            // Only Exception is caught here, so an Error thrown by a handler propagates out of
            // doIt.
            AdminLogger.log(logMsg + " - doIt " + e, 1);
            setErrorResponse("512");
        }

        if(page == null)  {
            setErrorResponse("512");
            return "error_page.jsp";
        }
        return page;
    }

    /**
     * examine which button the end user pushes
     *
     * @param request
     */

    private void getButtonValue(HttpServletRequest request)
    {
       String Yes = request.getParameter("Yes");
       String No = request.getParameter("No");

       // Yes is checked before No. With neither, error 500 is set and the page field is left as it
       // was.
       if(Yes != null && Yes.length() > 0){
          doYes(request);
          return;
       }
       if(No != null && No.length() > 0){
          doNo(request);
          return;
       }
       setErrorResponse("500");
    }

  /**
   * Deals with "No" button when system admin does not want to save current job status
   * @param request
   */
  public void doNo(HttpServletRequest request) {
    // Splash is the default target, and a pending logoff flag switches it to the logon page.
    page="splash.jsp";
    cleanAllBeans();
    session = request.getSession(true);
    session.removeAttribute("statusbean");
    if((String)session.getAttribute("logoff") != null)
    {
      session.removeAttribute("logoff");
      CommonUtils.sendLogoffMessage(session);
      page="LogonPage.jsp";
    }
    else  {
      AdminLogger.trace("User has selected No and want to continue ");
      session.setAttribute("no_change","no_change");
    }
    return;
  }

  /**
   * Deals with "Yes" button when system admin wants to save current job status
   * @param request
   */
  public void doYes(HttpServletRequest request) {
    // A missing statusbean throws here, and doIt reports error 512.
    StatusBean bean = (StatusBean) session.getAttribute("statusbean");
    String status = bean.getStatus();
    AdminLogger.trace("######in doYes, status= "+status);

    // Any pending logoff flag is dropped, so doNo on a later prompt will not act on it.
    session.removeAttribute("logoff");
    // Suffix checks come first, then substring checks, and the first match wins. A status matching
    // none of them leaves the page unchanged.
    if(status.endsWith("Configuration")) {
        page="mcd.jsp";
        return;
    }
    else if(status.endsWith("Security Definition")) {
        page="spd.jsp";
        return;
    }
    else if(status.endsWith("Communication-> Async")) {
      page="CPDAsyncSeq.jsp";
      return;
    }
    else if(status.endsWith("Communication-> SSH FTP")) {
      page="CPDSSHFtp.jsp";
      return;
    }
    else if(status.endsWith("Communication-> FTP")) {
      page="CPDFtp.jsp";
      return;
    }
    else if(status.endsWith("Communication-> Bisync Cleo")) {
      page="CPDCleoBisyncSeq.jsp";
      return;
    }
    else if(status.endsWith("Communication-> Bisync Artic")) {
      page="CPDArticBisyncSeq.jsp";
      return;
    }
    else if(status.indexOf("Accounts") >= 0) {
      page="newAccount.jsp";
      return;
    }
    else if(status.indexOf("Schedules") >= 0) {
      page="acdCommon.jsp";
      return;
    }
    else if(status.indexOf("Communication") >= 0 && (status.indexOf("HTTP") >= 0 || status.indexOf("WEBDAV") >= 0)) {
      page="CPDHttp.jsp";
      return;
    }
    else if(status.indexOf("Contract") >= 0 && status.indexOf("AS2") >= 0) {
      page="ContractID.jsp";
      return;
    }
    else if(status.indexOf("HTTP")>=0&&status.indexOf("Proxy")>=0){
    	// This branch has no return, so the LDAP checks below still run. They change the page only
    	// when the status also names an LDAP definition.
    	page="HttpProxyList.jsp";
    }
    else if(status.indexOf("Set Permissions for Mailboxes") >= 0) {
        page = "mailboxAccessControl.jsp";
        return;
   }
    // The LDAP branches also rewrite the stored status; for example, "LDAP Access Definition"
    // becomes "LDAP Access Definition -> Default Bind".
    if(status.indexOf("LDAP Access Definition") >= 0) {
        page = "LdapBindInfo.jsp";
        bean.setStatus("LDAP Access Definition -> Default Bind");
        return;
   }
   else if(status.indexOf("LDAP Access Group Definition") >= 0) {
        page = "LdapGroup.jsp";
        bean.setStatus("LDAP Access Group Definition");
        return;
   }
   else if(status.indexOf("LDAP Accepter Definition") >= 0) {
        page = "LdapAccepter.jsp";
        bean.setStatus("LDAP Accepter Definition");
        return;
   }
 }
}
