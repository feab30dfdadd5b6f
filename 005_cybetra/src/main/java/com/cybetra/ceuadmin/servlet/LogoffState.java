/*
 * Runs the logoff confirmation screen. doIt opens the session, and getButtonValue picks a branch
 * from the request parameters. Whatever is left in the shared page field is returned as the next
 * view. A Yes answer sends a UserLogoff XML request over the session's communication handler, then
 * disconnects and cleans the session; No returns to the splash page.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.LogoffBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.common.CommonUtils;
import com.cybetra.ceuadmin.connections.CommunicationHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: LogoffState</p>
 *
 */
public class LogoffState extends CommonState
{
   private String logMsg;
   private String operation;

  public LogoffState()
  {
     // A new instance starts with no page, so doIt reports a 500 error unless a branch below sets
     // one.
     this.page=null;
  }

  public String doIt(HttpServletRequest request, HttpServletResponse response)
  {
    try {
         logMsg = "LogoffState";
         // The session must be set before getButtonValue runs, because logOff reads the handler
         // and session id from it.
         session = request.getSession(true);
         operation = request.getParameter("operation");
         this.getButtonValue(request);
         AdminLogger.trace("in process Logoff page="+page);
    } catch (Exception ex) {
        AdminLogger.trace("Inside Exception="+page);
        if(page==null|| page.length()<=0){
           AdminLogger.trace("Page is null");
           setErrorResponse("500",operation);
        }
        return(page);
    } catch (Throwable e) {
        AdminLogger.trace("Inside Exception="+page);
        if(page==null|| page.length()<=0){
           AdminLogger.trace("Page is null");
           setErrorResponse("500",operation);
        }
        return(page);
    }
    // When no branch chose a page, the 500 error is set and null is returned; for example, an
    // operation other than logoff with neither Yes nor No ends here.
    AdminLogger.trace("Inside Exception="+page);
    if(page==null|| page.length()<=0){
       AdminLogger.trace("Page is null");
       setErrorResponse("500",operation);
    }
    return(page);

  }
/*
 * This Method will identify which button is clicked
 * It will call appropriate methods
 */
    private void getButtonValue(HttpServletRequest req){
      // Yes is checked before No, so a request carrying both is treated as Yes. The operation read
      // here is a local copy, separate from the field.
      String Yes = req.getParameter("Yes");
      String No = req.getParameter("No");
      String operation = req.getParameter("operation");
      if(Yes!=null && Yes.length()>0){
         doYes(req);
         return;
      }
      if(No!=null && No.length()>0){
         doNo(req);
         return;
      }
      // With neither button pressed, a logoff operation shows the confirmation page with response
      // code 574.
      if(operation.equals("logoff")){
         setErrorResponse("574",operation);
         page="logoffMsg.jsp";

      }else{
         setErrorResponse("500");
      }
     return;
    }

  /**
	 * doNo
	 *
	 * @param req
	 *            HttpServletRequest
	 */
  public void doNo(HttpServletRequest req) {
    // No discards the stored beans and returns to the splash page without contacting the daemon.
    cleanAllBeans();
    page = "splash.jsp";
  }

  /**
	 * doYes
	 *
	 * @param req
	 *            HttpServletRequest
	 */
  public void doYes(HttpServletRequest req)
  {
    // The page is set before logOff runs, so logOff can replace it with index.jsp when an ok
    // parameter is present.
    page = "LogonPage.jsp";
    logOff(req);
    }


    private void logOff(HttpServletRequest request)
    {
        AdminLogger.trace("Inside logOff operation");
        String ok = request.getParameter("ok");
        if (((ok == null) || (ok.length() <= 0))) {
            String remoteIP = request.getRemoteAddr();

            // Without a handler in the session, nothing is sent or cleaned, and the logon page is
            // still returned.
            CommunicationHandler ch = (CommunicationHandler) session.getAttribute("COMMHANDLER");

            if ((ch != null)) {
                AdminLogger.trace("Disconnecting from daemon worker server ....");

                AdminLogger.trace("Browser user initiating a logoff operation ...");
                AdminLogger.trace("Disconnecting: " + remoteIP +
                                  " from Configuration Daemon");

                AdminLogger.log("Browser user initiating a logoff operation ...", 1);
                AdminLogger.log("Disconnecting: " + remoteIP +
                                " from Configuration Daemon", 1);

              // Create a bean

                LogoffBean lb = new LogoffBean();

                // Adding identifier to the request XML

                lb.setHdrSessionID((String) session.getAttribute(
                    "ADMINSESSIONID"));

                // Bean to XML

                String logoffRequestXML = lb.beanToXML();
                // The request name is prefixed directly to the bean's XML to form the message sent
                // to the daemon.
                logoffRequestXML = "UserLogoff" + logoffRequestXML;

                AdminLogger.trace("LogoffXML:        " + logoffRequestXML);

                // request logoff

                String logoffResponseXML = null;

                // A send failure is swallowed and leaves the response null, so it falls into the
                // invalid-response branch below.
                try {
                    logoffResponseXML = ch.sendXMLRequest(logoffRequestXML);
                    if (logoffResponseXML!=null) AdminLogger.log("Service Daemon logoff Response:" + logoffResponseXML, 1);
                        if(logoffResponseXML!=null){
                    AdminLogger.trace("LogoffRsponseXML: " + logoffResponseXML);
                    }
                } catch (Exception ex) {}

                // On a null or empty reply, the handler is still disconnected and the session
                // cleaned, but no error response is set.
                if ((logoffResponseXML == null) ||
                    (logoffResponseXML.length() <= 0)) {
                    AdminLogger.trace("Invalid response received from server");
                    AdminLogger.log("Logoff Failed: " + logoffResponseXML, 1);

                    // Disconnect

                    CommonUtils.disconnect(ch);

                    // Clean the Session

                    CommonUtils.cleanSession(session);
                    return;
                }

                // Response received

                ResponseBean rspBean = new ResponseBean();
                rspBean.XMLToBean(logoffResponseXML);

                // Response type 000 means success; any other code is passed to setErrorResponse
                // together with the requested operation.
                if (rspBean.getResponseType().equals("000")) {
                    AdminLogger.trace("Remote " + remoteIP +
                                      " is now successfully logged off from configuration Daemon");
                    AdminLogger.log("Remote " + remoteIP +
                                    " is now successfully logged off from configuration Daemon", 1);
                } else {
                    AdminLogger.trace("Remote " + remoteIP +
                                      " logoff failed from configuration daemon");
                    AdminLogger.log("Remote " + remoteIP +
                                    " logoff failed from configuration daemon", 1);
                    setErrorResponse(rspBean.getResponseType(),operation);
                }

                // Disconnect

                CommonUtils.disconnect(ch);

                // Clean the Session

                AdminLogger.trace("Removing handler from session ....");

                CommonUtils.cleanSession(session);
                // The admin session id is removed after cleaning, so later requests in this
                // session no longer carry it.
                session.removeAttribute("ADMINSESSIONID");

              }
         } else {
            // An ok parameter skips the daemon logoff and sends the user to index.jsp instead.
            page = "index.jsp";
            return;
         }
          AdminLogger.trace("Getting out of logOff operation");
    }




}
