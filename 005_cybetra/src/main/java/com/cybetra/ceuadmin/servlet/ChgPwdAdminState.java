/*
 * Handles the change-password form: it reads the pressed button, builds a ChgPswdBean from the
 * request and validates it. It then either sends it to the server or, when
 * AdminServlet.passEncrypt is on, first routes through passwordEncrypt.jsp to collect a
 * passphrase. The bean waits in the session under "chgpswdbean" between those two requests. A
 * later "saveEncryptionKey" submit picks it up there, adds the passphrase and sends it.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.ChgPswdBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChgPwdAdminState extends CommonState
{
  public static String logMsg = "ChgPwdAdminState";

  public ChgPwdAdminState()
  {
  	super();
  }

  public String doIt(HttpServletRequest req, HttpServletResponse resp)
  {
  	session = req.getSession(true);
    // Clears any response bean left from an earlier request, so the page only shows results
    // produced by this one.
    session.removeAttribute("responsebean");
    try
    {
 	  getButtonValue(req);
    }
    catch(Exception e)
    {
      AdminLogger.log(logMsg + " - doIt " + e, 1);
      if (page == null || page.equals("error_page.jsp"))
      {
        setErrorResponse("512", "chgPwd");
        return "error_page.jsp";
      }
      else
        return page;
    }
    catch(Throwable e)
    {
      if (page == null)
      {
        setErrorResponse("512", "chgPwd");
        return "error_page.jsp";
      }
      else
        return page;
    }
    if (page == null)
    {
      setErrorResponse("512", "chgPwd");
      return "error_page.jsp";
     }
    else
      return page;
  }

  /**
   * The passphrase submit is checked first, then ok, submit and cancel. When no button is set,
   * page is left as it was.
   */
  private void getButtonValue(HttpServletRequest req)
  {
    String Submit = req.getParameter("submit");
    String Cancel = req.getParameter("cancel");
    String Ok = req.getParameter("ok");
    String encry = req.getParameter("saveEncryptionKey");
    
    if(encry != null && encry.length() > 0)
    {
      page = "error_page.jsp"; 
      doGetKeySave(req);
      return;
    }
    if(Ok != null && Ok.length() > 0)
    {
      page = "ChgPassword.jsp";
      return;
    }
    else if(Submit != null && Submit.length() > 0)
    {
      // Preset to error_page.jsp; within this class only the validation and passphrase paths below
      // replace it.
      page = "error_page.jsp";
      doSaveOp(req);
      return;
    }
    else if(Cancel != null && Cancel.length() > 0)
    {

      cleanBeans();
      page = "splash.jsp";
      return;
    }
    else
      return;
  }

  private void doSaveOp(HttpServletRequest req)
  {
    ChgPswdBean bean = setBean(req);
    if (!validateBean(bean))
    {
      page = "ChgPassword.jsp";
      return;
    }
    if (AdminServlet.passEncrypt)
    {
      page = "passwordEncrypt.jsp";
      ResponseBean rbean = new ResponseBean();
      rbean.setInitialRequest("chgPwd");
      session.setAttribute("responsebean", rbean);
      session.setAttribute("chgpswdbean", bean);
      return;
    }
    commonSave(bean);
  }

  /**
   * A bean that cannot be turned into XML produces error 500. Otherwise the bean is stored before
   * sending, so it stays available if the send does not succeed.
   */
  protected void commonSave(ChgPswdBean bean)
  {
    String requestXML = bean.beanToXML();
    if (requestXML == null)
    {
      setErrorResponse ( "500", "chgPwd");
      return;
    }
    session.setAttribute("chgpswdbean", bean);
    saveFileToServer(requestXML, "chgPwd");
  }

  protected void doGetKeySave(HttpServletRequest request)
  {
    ChgPswdBean bean = (ChgPswdBean)session.getAttribute("chgpswdbean");
    if (bean == null)
    {
      setErrorResponse("512", "chgPwd");
      return;
    }
    if (request.getParameter("encryptionKey") != null && request.getParameter("encryptionKey").length() > 0)
    {
      // Supplying the key completes the delayed save. An empty or missing key shows the passphrase
      // page again, and the stored bean is kept.
      bean.setPassPhrase(request.getParameter("encryptionKey"));
      commonSave(bean);
      return;
    }
    else
    {
      page = "passwordEncrypt.jsp";
      ResponseBean rbean = new ResponseBean();
      rbean.setInitialRequest("chgPwd");
      session.setAttribute("responsebean", rbean);
      return;
     }

  }

  /**
   * Error or not, the response type goes to setErrorResponse. The stored bean is removed only on
   * "000", because any other type returns before that line.
   */
  private void saveFileToServer(String requestXML, String op)
  {
    requestXML = "ChgPswd"+requestXML;
    String responseXML = sendServerRequest(requestXML, op);
    if (!checkValidXml(responseXML,op))
      return;
    ResponseBean newbean = new ResponseBean();
    newbean.XMLToBean(responseXML);
    if (!newbean.getResponseType().equals("000"))
    {
      setErrorResponse(newbean.getResponseType(),"chgPwd");
      return;
    }
    if (newbean.getResponseType().equals("000"))
    {
      setErrorResponse(newbean.getResponseType(),"chgPwd");
    }
    session.removeAttribute("chgpswdbean");
  }

  private ChgPswdBean setBean(HttpServletRequest req)
  {

    ChgPswdBean bean = new ChgPswdBean();
    bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
    bean.setUserLogon((String)session.getAttribute("USERID"));
    // Empty parameters count as absent. The "list" selection is used only when no "account" value
    // was given.
    if (req.getParameter("account") != null && req.getParameter("account").length() > 0)
       bean.setAccount( req.getParameter("account"));
    if (bean.getAccount() == null && req.getParameter("list") != null && req.getParameter("list").length() > 0) 
       bean.setAccount( req.getParameter("list"));
    if (req.getParameter("newPwd") != null && req.getParameter("newPwd").length() > 0)
       bean.setNewPswd1( req.getParameter("newPwd"));
    if (req.getParameter("newPwd2") != null && req.getParameter("newPwd2").length() > 0)
       bean.setNewPswd2( req.getParameter("newPwd2"));
    // The mere presence of forceChg, even with an empty value, turns forced change on.
    if (req.getParameter("forceChg") != null )
      bean.setForceChg("on");
    return bean;
  }

  /**
   * The account and both password fields are required (error 513), and the two passwords must
   * match (error 523). On either failure the bean is stored in the session before returning false.
   */
  private boolean validateBean(ChgPswdBean bean)
  {
    if (bean.getAccount() == null || bean.getNewPswd1() == null || bean.getNewPswd2() == null)
    {
      bean.internalSetReqFlag(true);
      setErrorResponse ( "513");
      session.setAttribute("chgpswdbean", bean);
      return false;
    }
    if (!bean.getNewPswd1().equals(bean.getNewPswd2()))
    {
      setErrorResponse ("523");
      session.setAttribute("chgpswdbean", bean);
      return false;
    }
    return true;
  }
  private void cleanBeans()
 {
   session.removeAttribute("chgpswdbean");
   session.removeAttribute("responsebean");
 }

}
