/*
 * Runs a logon by clearing the session and defaulting the next page to main_menu.jsp. It then
 * either sends the user to index.jsp or makes sure a communication handler exists before logging
 * on to the server.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.common.CommonUtils;
import com.cybetra.ceuadmin.connections.CommunicationHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: LogonState</p>
 *
 */
public class LogonState extends CommonState
{

   String logMsg;
   String operation;

  public LogonState()
  {
  }/**
    * doIt
    *
    * @param req HttpServletRequest
    * @return String
    */
   public String doIt(HttpServletRequest req,HttpServletResponse resp)
   {
     try {
          page="main_menu.jsp";
          logMsg = "LogonState";
          session=req.getSession(true);
          // Cleaning happens before the handler lookup in processRequest, so that lookup sees the
          // cleaned session.
          CommonUtils.cleanSession(session);
          operation = req.getParameter("operation");
          processRequest(req);
          AdminLogger.trace("in process Logon page="+page);
     } catch (Exception ex) {
        AdminLogger.trace("Inside Exception Logon page="+page);
        // Clearing the page makes the finally block report a 500 error.
        page=null;
     } finally {
       AdminLogger.trace("Inside Finally="+page);
          if(page==null|| page.length()<=0){
           AdminLogger.trace("Page is null");
           setErrorResponse("500",operation);
          }
       // Returning from finally also discards any pending Throwable, so callers always get the
       // page or null.
       return(page);
     }

  }
  /**
    * processRequest
    *
    * @param req HttpServletRequest
   */
   private void processRequest(HttpServletRequest req){

     String ok = req.getParameter("ok");
     if(ok!=null && ok.length()>0)
     {
        page="index.jsp";
        return;
     }

     // Get the handler

      CommunicationHandler conn = (CommunicationHandler)session.getAttribute("COMMHANDLER");
      // A connection is established only when none is stored; logonToServer runs in both cases.
      if(conn==null)//If this is null then try to establish connection
         establishConnection(req);

      logonToServer(req);


}

}
