/*
 * Handles one submission of a password-change form, where the pressed button and the "operation"
 * parameter choose the next JSP, stored in the inherited page field. On submit, the form fields go
 * into a ChgPswdBean, which is checked, turned into XML prefixed with "ChgPswd" and sent through
 * sendServerRequest. The reply's response type then picks the page. Operation "chgPwdForce" uses
 * index.jsp, ChgPwdForce.jsp and main_menu.jsp where other operations use splash.jsp or
 * ChgPasswordUser.jsp.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.ChgPswdBean;
import com.cybetra.ceuadmin.beans.ResponseBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChgPwdUserState extends CommonState{
    
    public static String logMsg =  "ChgPwdUserState";
    
    
    public ChgPwdUserState(){
        
    }
    
    /**
     * Beans left in the session from an earlier pass are removed first. If no branch chooses a
     * page, the "512" error response and error_page.jsp are used. That covers no recognised button
     * and an exception thrown before a page other than the error page was set.
     */
    public String doIt(HttpServletRequest req, HttpServletResponse resp) {
        
        // The inherited session field is set here and read by every helper below, so doIt must run
        // before any of them.
        session = req.getSession(true);
        session.removeAttribute("responsebean");
        session.removeAttribute("chgpswdbean");
        try{
            getButtonValue(req);
        }catch(Exception ex){
            AdminLogger.log(logMsg + " - doIt " + ex, 1);
            // A page other than the error page chosen before the failure is kept: the exception is
            // only logged, and the method falls through to return that page.
            if(page == null || page.equals("error_page.jsp")){
                setErrorResponse("512","chgPwdUser");
                return "error_page.jsp";
            }
        }catch(Throwable e){
            // Throwables that are not Exceptions are not logged, and only a still-null page is
            // replaced.
            if(page == null){
                setErrorResponse("512","chgPwdUser");
                return "error_page.jsp";
            }
        }
        
        if(page == null){
            setErrorResponse("512","chgPwdUser");
            return "error_page.jsp";
        }
        return page;
        
    }
    
    private void getButtonValue(HttpServletRequest req){
        
        String Submit = req.getParameter("submit");
        String Cancel = req.getParameter("cancel");
        String Ok = req.getParameter("ok");
        String op = req.getParameter("operation");
        
        // This is checked before any button, so operation "pwdU" always opens the form; pwdU
        // together with submit=x returns ChgPasswordUser.jsp and sends nothing.
        if(op.equals("pwdU")){
            page = "ChgPasswordUser.jsp";
            return;
        }
        
        if(Ok!=null && Ok.length()>0){
            if(op.equals("chgPwdForce"))
                page = "index.jsp";
            else
                page = "splash.jsp";
            return;
        }
        
        if(Submit!=null && Submit.length()>0){
            // This is set before saving so it stays the result whenever doSaveOp picks no other
            // page. That happens on a null XML, on a reply rejected by checkValidXml, or on a
            // "000" reply for an operation other than "chgPwdForce".
            page = "error_page.jsp";
            doSaveOp(req);
            return;
        }
        
        if(Cancel!=null && Cancel.length()>0){
            page = "splash.jsp";
            if(op.equals("chgPwdForce"))
                page = "index.jsp";
            cleanBeans();
            return;
        }
        
    }
    private void doSaveOp(HttpServletRequest req){
        String requestXML = null;
        ChgPswdBean bean = null;
        String op = req.getParameter("operation");
        bean = setBean(req);
        // On failure validateBean has already stored the bean in the session, and the form page
        // for the operation is chosen again.
        if(!validateBean(bean)){
            if(op.equals("chgPwdForce"))
                page = "ChgPwdForce.jsp";
            else
                page = "ChgPasswordUser.jsp";
            return;
        }
        // The bean stays in the session until a reply is handled; if checkValidXml rejects the
        // reply, saveFileToServer returns before removing it.
        session.setAttribute("chgpswdbean",bean);
        requestXML = bean.beanToXML();
        if(requestXML!=null)
            saveFileToServer(requestXML, op);
        else
            setErrorResponse("500",op);
                
    }
    private void saveFileToServer(String requestXML, String op){
        ResponseBean newbean = null;
        String responseXML = null;
        // The tag goes in front of the XML, so "<X/>" is sent as "ChgPswd<X/>".
        requestXML = new StringBuffer().append("ChgPswd").append(requestXML).toString();
        responseXML = sendServerRequest(requestXML,op);
        if(!checkValidXml(responseXML,op))
                return;
        newbean = new ResponseBean();
        newbean.XMLToBean(responseXML);
        // Any type other than "000" uses the one-argument setErrorResponse and returns to the form
        // page for the operation.
        if(!newbean.getResponseType().equals("000")){
            setErrorResponse(newbean.getResponseType());
            if(op.equals("chgPwdForce"))
                page = "ChgPwdForce.jsp";
            else
                page = "ChgPasswordUser.jsp";
            return;
        }
        else if(newbean.getResponseType().equals("000")){
            // A forced change that succeeds goes to main_menu.jsp and clears both beans. Other
            // operations pass "000" and the operation to setErrorResponse and keep error_page.jsp.
            if(op.equals("chgPwdForce")){
                page = "main_menu.jsp";
                cleanBeans();
            }else {
                setErrorResponse(newbean.getResponseType(),op);
            }
        }
        session.removeAttribute("chgpswdbean");

    }
    private ChgPswdBean setBean(HttpServletRequest req){
        ChgPswdBean bean = new ChgPswdBean();
        bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
        // Only non-empty parameters are copied, so an empty or absent field leaves that bean field
        // unset.
        if(req.getParameter("oldPwd")!= null && req.getParameter("oldPwd").length()>0)
            bean.setOldPswd(req.getParameter("oldPwd"));
        if(req.getParameter("userId")!= null && req.getParameter("userId").length()>0)
            bean.setUserLogon(req.getParameter("userId"));
        if(req.getParameter("newPwd")!= null && req.getParameter("newPwd").length()>0)
            bean.setNewPswd1(req.getParameter("newPwd"));
        if(req.getParameter("newPwd2")!= null && req.getParameter("newPwd2").length()>0)
            bean.setNewPswd2(req.getParameter("newPwd2"));
        return bean;
    }
    /**
     * Required fields are checked before the match. A missing field gives "513" and sets the
     * required flag, while newPwd "a" with newPwd2 "b" gives "523".
     */
    private boolean validateBean(ChgPswdBean bean){
        if( bean.getUserLogon() == null ||
            bean.getNewPswd1() == null ||
            bean.getNewPswd2() == null ||
            bean.getOldPswd() == null
        ){
            bean.internalSetReqFlag(true);
            setErrorResponse("513");
            session.setAttribute("chgpswdbean",bean);
            return false;
        }
        if(!bean.getNewPswd1().equals(bean.getNewPswd2())) {
              setErrorResponse("523");
              session.setAttribute("chgpswdbean",bean);
              return false;
        }
        return true;
    }
    private void cleanBeans(){
        session.removeAttribute("chgpswdbean");
        session.removeAttribute("responsebean");
    }
}
