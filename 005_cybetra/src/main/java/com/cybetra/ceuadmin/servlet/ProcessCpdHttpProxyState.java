/*
 * Handles one form submission from the HTTP proxy administration pages. doIt loads or creates the
 * CpdHttpProxyBean kept in the session under "cpdhttpproxybean", and getButtonValue picks an
 * action from whichever button parameter is non-empty. The chosen handler sets the inherited page
 * field to the JSP to show next. setBean is the common request-to-bean step: it reads checkboxes,
 * URL patterns and proxy settings into the session bean, and reports a validation failure by
 * setting an error response, the bean's request flag and page. The save handlers serialize each
 * ProxyRecord into an HttpProxyRequest XML and send it through saveFileToServer, which on success
 * reloads the proxy list into the session "listbean". The fields page, bean, operation, OldURL and
 * saveForce are reset at the start of doIt and read by the later helpers, so these calls rely on
 * that order.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.CpdHttpProxyBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ProxyRecord;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.regexp.RE;

/**
 ** ProcessCpdHttpProxyState 
 **
 ** Performs the logic for processing user's operations
 ** on the Http Proxy pages.
 **
 **/

public class ProcessCpdHttpProxyState extends CommonState {
  /**
   * Prefix for trace messages written by doIt.
   */
  private static final String logMsg = "ProcessCpdHttpProxyState";
  /**
   * Request parameter names for the pattern and list buttons tested in getButtonValue; URLPATTERN
   * names the field holding the pattern text that setBean reads.
   */
  private static final String URLADD = "urlAdd";
  private static final String URLSINGLESAVE = "urlSingleSave";
  private static final String URLDELETE = "urlDelete";
  private static final String URLSAVE = "urlSave";
  private static final String URLEDIT = "urlEdit";
  private static final String URLCANCEL = "urlCancel";
  private static final String URLSINGLECANCEL = "urlSingleCancel";
  private static final String RESEQUENCE = "resequence";
  private static final String URLPATTERN = "urlPattern";
  private static final String OLDURLPATTERN = "oldurlPattern";
  /**
   * Set only on the forceSaveYes branch. doSaveOp then sends updateForce, and setBean stamps
   * updateForce and returns before it reads any form fields.
   */
  private boolean saveForce=false;
  private String operation;
  /**
   * Set once a request carries an oldurlPattern parameter but no recognized button; setBean then
   * takes its urlSingleSave path.
   */
  private String OldURL=null;
  /**
   * Header operation that processRefresh sends when a refresh is confirmed with Yes.
   */
  private String REFRESHAS2 = "refreshas2";
  /**
   * Session bean for the current request, fetched or created in doIt. Several helpers declare a
   * local of the same name and fetch it from the session again.
   */
  CpdHttpProxyBean bean = null;

  public ProcessCpdHttpProxyState() {
    operation = null;
  }

  /**
   * Returns the JSP name to forward to. An exception or error thrown while dispatching falls back
   * to the page already chosen, or to error_page.jsp with response 512 when no page was set.
   */
  public String doIt(HttpServletRequest req, HttpServletResponse resp) {
     // Reset the per-request fields, since instance fields keep their values from an earlier call.
     OldURL = null;
     page = null;
     session = req.getSession(true);
     saveForce=false;
     // The bean persists in the session across requests, so list and pattern edits build up until
     // a successful save or Cancel removes it.
     bean = (CpdHttpProxyBean)session.getAttribute("cpdhttpproxybean");
     if (bean == null) {
       //create a bean to hold all state data and ResponseXML
       bean = new CpdHttpProxyBean();
       session.setAttribute("cpdhttpproxybean", bean);
     }
     // Clear the request flag; any validation failure during this request sets it again.
     bean.internalSetReqFlag(false);
     session.removeAttribute("responsebean");
    //check button to decide which method to call
    operation = req.getParameter("operation");
    AdminLogger.trace(logMsg + ": " + operation);
    try {
      //button operation RE-DIRECT
       getButtonValue(req);
     } catch (Exception e) {
         if (page == null) {
            setErrorResponse("512", "cpdHttpProxy");
            return "error_page.jsp";
         } else {
           return page;
         }
     } catch (Throwable e) {
         if (page == null) {
            setErrorResponse("512", "cpdHttpProxy");
            return "error_page.jsp";
         } else {
           return page;
         }
     }
     // A dispatch that returns without choosing a page is reported as error 512.
     if (page == null) {
       setErrorResponse("512", "cpdHttpProxy");
       return "error_page.jsp";
     }
    return page;
  }
  //
  // Redirection methods
  //
  private void getButtonValue(HttpServletRequest req) {
    // Check OPER button
    String New = req.getParameter("new");
    // Each submit button arrives as a parameter only when pressed. The chain below tests them in a
    // fixed order, so if two are sent, the earlier branch wins (new before edit before delete, and
    // so on).
    String Save = req.getParameter("save");
    String Cancel = req.getParameter("cancel");
    String Summary = req.getParameter("summary");
    String SaveYes = req.getParameter("forceSaveYes");
    String SaveNo = req.getParameter("forceSaveNo");
    String SaveSum = req.getParameter("saveSum");
    String Yes = req.getParameter("Yes");
    String No = req.getParameter("No");
    String Ok = req.getParameter("ok");
    String Back = req.getParameter("back");
    String refresh = req.getParameter("refresh");
    String Edit = req.getParameter("edit");
    String saveEdit = req.getParameter("saveEdit");
    String URLAdd = req.getParameter(URLADD);
    String URLSingleSave = req.getParameter(URLSINGLESAVE);
    String URLDelete = req.getParameter(URLDELETE);
    String Delete = req.getParameter("delete");
    String URLSave = req.getParameter(URLSAVE);
    String URLEdit = req.getParameter(URLEDIT);
    String URLCancel = req.getParameter(URLCANCEL);
    String URLSingleCancel = req.getParameter(URLSINGLECANCEL);
    String resequence = req.getParameter(RESEQUENCE);
 
    if ((New != null) && (New.length()>0)) {
       page ="HttpProxy.jsp";
       setStatus("HTTP Proxy-> Add or Update HTTP Proxy");
       bean.internalSetOperation("new");
       // Opens the add form with the URL, patterns and credentials cleared.
       processNewRequest(req);
       return;
    } else if ((Edit != null) && (Edit.length()>0)) {
       page =null;
       bean.internalSetOperation("edit");
       // setBean copies the first ticked record into the bean. If no checkbox was ticked it sets
       // page to HttpProxyList.jsp with error 597, and that page is kept.
       doEditProxyServerURL(req);
       if (page != null) return;
       setStatus("HTTP Proxy-> Add or Update HTTP Proxy");
       page = "HttpProxy.jsp";
       return;
    } else if((Delete!=null) && (Delete.length()>0)) {
       page =null;
       bean.internalSetOperation("delete");
       // setBean drops every record whose checkbox_<i> was ticked; for example, with three records
       // and only checkbox_1 sent, records 0 and 2 remain.
       doDeleteProxyServerURL(req);
       if (page != null) return;
       setStatus("HTTP Proxy");
       page = "HttpProxyList.jsp";
       return;
    } else if ((refresh != null) && (refresh.length()>0)) {
       // Only asks for confirmation here. The refresh itself runs when the confirmation page posts
       // Yes and no deleteFileName is pending.
       showConfirmRefreshContracts(req,refresh);
       bean.internalSetOperation("refresh");
       return;
    } else if ((URLCancel!=null) && (URLCancel.length()>0)) {
       page = "HttpProxyList.jsp";
       AdminLogger.trace("Resetting due to Cancel button pressed");
       // Hands back to the bean the record copy and index that setBean stored when the edit began.
       bean.internalRestoreProxyRecord();
       setStatus("HTTP Proxy");
       return;
    } else if ((URLSingleCancel!=null) &&(URLSingleCancel.length()>0)) {
       // Returns to the proxy page without applying the pattern entered on the single-pattern
       // page.
       page ="HttpProxy.jsp";
       setStatus("HTTP Proxy-> Add or Update HTTP Proxy");
       return;
    } else if((URLSingleSave!=null) && (URLSingleSave.length()>0)) {
       AdminLogger.trace("Calling URLSingleSave ");
       // setBean checks that urlPattern compiles as a regular expression. On failure it sets page
       // to HttpProxySingle.jsp with error 687, and that page is kept.
       setBean(req);
       if (page != null) return;
       setStatus("HTTP Proxy-> Add or Update HTTP Proxy");
       page = "HttpProxy.jsp";
       return;
    } else if ((URLDelete !=null) && (URLDelete.length() > 0)) {
       setStatus("HTTP Proxy-> Add or Update HTTP Proxy");
       page = "HttpProxy.jsp";
       bean = (CpdHttpProxyBean)session.getAttribute("cpdhttpproxybean");
       String tmp = null;
       tmp = req.getParameter("proxyPatternList"); 
       //Can only delete a valid pattern
       if ((tmp != null) && (tmp.length() > 0)) {
         // Removes the pattern selected in proxyPatternList. setBean then re-reads the proxy
         // fields through populateBean.
         bean.deleteProxyPatterns(tmp); 
       }
       setBean(req);
       //
       // Output error only if no pattern was seleced in the list box for deletion
       //
       if ((tmp!=null) && (tmp.length() > 0)) return;
       setErrorResponse("645", operation);
       bean.internalSetReqFlag(true);
       page = "HttpProxy.jsp";
       return;
    } else if ((resequence!=null) && (resequence.length() > 0)) {
       bean = (CpdHttpProxyBean)session.getAttribute("cpdhttpproxybean");
       //stay in the same page
       page ="HttpProxyList.jsp";
       bean.internalSetOperation("resequence");
       setStatus("HTTP Proxy");
       // Stays on the list page whether or not the new order is accepted; doSeqBlocksOp reports
       // bad sequence numbers with error 505.
       this.doSeqBlocksOp(req);
       return;
    } else if((URLAdd!=null) && (URLAdd.length() > 0)) {
       AdminLogger.trace("Calling URLAdd ");
       page = null;
       // setBean validates the proxy URL and credentials through populateBean. It moves on to the
       // pattern page only if they pass.
       setBean(req);
       if (page != null) return;
       setStatus("HTTP Proxy-> URL Pattern");
       page = "HttpProxySingle.jsp";
       return;
    } else if ((URLEdit!=null) && (URLEdit.length() > 0)) {
       page = null;
       // setBean requires a pattern selected in proxyPatternList and otherwise returns
       // HttpProxy.jsp with error 645.
       setBean(req);
       if (page != null) return;
       setStatus("HTTP Proxy-> URL Pattern");
       page = "HttpProxySingle.jsp";
       return;
    } else {
       // Default status for the remaining buttons; most of the branches below overwrite it.
       setStatus("Communication-> HTTP");
       if ((saveEdit != null) && (saveEdit.length()>0)) {
             page = "CPDHttp.jsp";
             // Parses the port-range pairs and keeps CPDHttp.jsp as the page.
             doSaveEdit(req);
          return;
        } else if ((Ok != null) && (Ok.length()>0)) {
             page = "HttpProxyList.jsp";
             setStatus("HTTP Proxy");
             return;
        } else if ((No != null) && (No.length()>0) ) {
             page = "HttpProxyList.jsp";
             setStatus("HTTP Proxy");
             return;
        } else if ((Yes != null) && (Yes.length()>0) ) {
             AdminLogger.trace("Setting value for Yes");
             String file =(String)session.getAttribute("deleteFileName");
             session.removeAttribute("deleteFileName");
             if(file != null)
               processDelete(file);
             else {
               page = null;
               processRefresh(req,REFRESHAS2);
               if (page != null) return;
               page = "HttpProxyList.jsp";
               setStatus("HTTP Proxy");
               return;
             }
        } 
        if ((Back != null) && (Back.length() >0)) {
          page = "HttpProxyList.jsp";
          setStatus("HTTP Proxy");
          return;
        } else if ((Save != null) && (Save.length() >0)) {
                  page = null;
                  // doSaveOp sends the whole record list as an update. The list page is used
                  // unless setBean's checks set another page.
                  doSaveOp(req);
            if (page != null) return;
              page = "HttpProxyList.jsp";
              setStatus("HTTP Proxy");
              return;
        } else if ((SaveNo != null) && (SaveNo.length() >0)) {
              page = "HttpProxyList.jsp";
              setStatus("HTTP Proxy");
              return;
        } else if ((SaveYes != null) && (SaveYes.length() > 0) ) {
                  page = null;
                  AdminLogger.trace("About to do save Force");
                  saveForce=true;
                  doSaveOp(req);
            if (page != null) return;
              page = "HttpProxyList.jsp";
              setStatus("HTTP Proxy");
              return;
        } else if ((URLSave != null ) && (URLSave.length() > 0)) {
                  setStatus("HTTP Proxy");
                  page = null; 
                  // setBean runs populateBean, requires at least one URL pattern (error 596), and
                  // then commits the edit with internalUpdate.
                  setBean(req);
            if (page != null) return;
              page = "HttpProxyList.jsp";
              return;
        } else if ((Cancel != null ) && (Cancel.length() > 0)) {
                  // Cancel discards every unsaved change by removing the session bean; the next
                  // request starts with a new one.
                  session.removeAttribute("cpdhttpproxybean");
              page = "splash.jsp";
              return;
        } else if ((OldURL!= null) && (URLSingleSave.length()>0)) {
          AdminLogger.trace("Calling URLSingleSave ");
          setBean(req);
          if (page != null) return;
          setStatus("HTTP Proxy-> Add or Update HTTP Proxy");
          page = "HttpProxy.jsp";
          return;
        } else {
             // No known button was sent. A parameter named oldurlPattern (compared without case)
             // makes the request a pattern save through OldURL; otherwise error 500 is set.
             Enumeration parameterNames = req.getParameterNames();
             int i=0;
             
             while (parameterNames.hasMoreElements()) { 
               String param=(String)parameterNames.nextElement();
               AdminLogger.trace("Param["+i+"]:=" + param);

               if(param.equalsIgnoreCase("oldurlPattern")) {
                 AdminLogger.trace("Calling URLSingleSave ");
                 OldURL = "oldurlPattern";
                 setStatus("HTTP Proxy-> Add or Update HTTP Proxy");
                 page = "HttpProxy.jsp";
                 setBean(req);
                 return;
                } 
               i++;
             }
       // page is still null here, so doIt also sets error 512 and returns error_page.jsp.
       setErrorResponse("500", "cpdHttpProxy");
        }
    }
  }
  /**
   * Clears URL, patterns, user, password and the request flag on the session bean, so the add page
   * opens empty. The record list and header fields are left as they were.
   */
  private void processNewRequest( HttpServletRequest req) {
         if(bean != null) {
           bean.setProxyServerURL(null);
           bean.setProxyPattern(null);
           bean.setProxyUserID(null);
           bean.internalSetReqFlag(false);
           bean.setProxyPassword(null);
         }
  }
  /**
   * Builds a CmurefreshRequest from a CollectionBean that carries op and the admin session ID. The
   * root name is prefixed the same way saveFileToServer prefixes HttpProxyRequest. The outcome
   * always ends as an error response: server code 000 becomes message 629, and any other code is
   * shown as received.
   */
  private void processRefresh(HttpServletRequest req, String op) {
    String requestXML = null;
    String responseXML = null;
    CollectionBean clb = new CollectionBean();
    String adminSessionID =
         (String)session.getAttribute("ADMINSESSIONID");
    clb.setHdrOperation(op);
    clb.setHdrSessionID(adminSessionID);
    requestXML = clb.beanToXML("CmurefreshRequest");
    if(requestXML != null) { 
      requestXML = "CmurefreshRequest" + requestXML;
    }
    AdminLogger.trace("ProcessAS2Contract - CMURefresh: " + requestXML);

    // An empty or null request string is reported as error 500 without contacting the server.
    if ((requestXML != null) && (requestXML.length() > 0)) {
      responseXML =
     sendServerRequest(requestXML, operation);
     AdminLogger.trace("Get Response: " + responseXML);
     if(!checkValidXml(responseXML, "cpdHttpProxy")) {
       return;
     }
     // Only a reply that contains a closing Response tag after its first character is parsed. A
     // valid reply without one sets no response.
     if(responseXML.indexOf("</Response>") > 0) {
       ResponseBean newbean = new ResponseBean();
       newbean.XMLToBean(responseXML);
       if(newbean.getResponseType().equalsIgnoreCase("000")) {
         setErrorResponse("629", "cpdHttpProxy");
         return;
       } else {
         setErrorResponse(newbean.getResponseType(), "cpdHttpProxy");
         return;
       }
     }
    } else {
      setErrorResponse("500", "cpdHttpProxy");
    }
  }


  private void showConfirmDeleteFile(HttpServletRequest req,String filename) {
  }

  /**
   * Clears any pending deleteFileName so that a later Yes is taken as a refresh confirmation, then
   * shows Confirmation.jsp with message 628.
   */
  private void showConfirmRefreshContracts(HttpServletRequest req,String op) {
     session.removeAttribute("deleteFileName");
       setConfirmationMsg("628","",operation);
       page = "Confirmation.jsp";
  }

  private void processDelete(String contractName) {
  }

  /**
   * Reorders the proxy records from proxyURLSequence_<i> fields, where field i gives the 1-based
   * new position of record i. For example, records A,B,C with fields 3,1,2 become B,C,A. A value
   * rejected by CommonUtils.ifNumOutBound for the list size, a negative value, or a position
   * already taken sets error 505 and returns before setProxyServers, so the stored order stays
   * unchanged. A record with a blank field is left out, and its slot stays null.
   */
  private void doSeqBlocksOp(HttpServletRequest req) {
        AdminLogger.trace("ProcessHttpProxyState - Sequence Block ");
        if (bean == null) return;
        
        Vector ev = bean.getProxyServers();
        if (ev == null) return;
        int size = ev !=null?ev.size():0;
        AdminLogger.trace("[ProcessHttpProxyState:doSeqBlocksOp]size " + size);
        String parm="proxyURLSequence_";
        Vector v = new Vector(size);
        Enumeration enumeration = ev.elements();
        String value = null;
        int i=0;
        // objs is indexed by the new position minus one; a slot that is still null marks a
        // position nobody claimed.
        Object [] objs = new Object[size];
        for(int k=0; k < objs.length; k++) {
          objs[k] = null;
        }

        while (enumeration.hasMoreElements()) {
          Object item = enumeration.nextElement();
          value = req.getParameter(parm+i);
          AdminLogger.trace("Index "+parm+i+":"+value);
          i++;
             if ((value!=null) && (value.length() > 0)) {
               int n=getIntValue(value); 
               if(CommonUtils.ifNumOutBound(size,n) || n<0) {
                 setErrorResponse("505", "cpdHttpProxy");
                 return;
              }
            
               if ((objs[n-1] != null)) {
                 setErrorResponse("505","cpdHttpProxy");
                 return;
               }
               objs[n-1] = item;
             } 
          }
          // Copies the slots in position order; null slots are copied as null entries.
          for(int j=0; j< size; j++) {
              v.add(j,objs[j]);
          }
         bean.setProxyServers(v);
  }

  /**
   * Reads up to five from<i>/to<i> pairs and builds "from-to" strings for pairs where both sides
   * are non-empty; for example, from2=80 and to2=90 give "80-90". The strings go into v, and the
   * session bean is stored again, created first if it was missing.
   */
  private void doSaveEdit (HttpServletRequest req) {
      AdminLogger.log("ProcessCpdHttpProxyState - saveEdit ",1);
      CpdHttpProxyBean bean = (CpdHttpProxyBean)session.getAttribute("cpdhttpproxybean");
      String from = null;
      String to = null;

     if (bean == null) bean = new CpdHttpProxyBean();
     Vector v = new Vector();
     for ( int i=1; i<=5; i++) {
       if (req.getParameter("from" + i) != null && req.getParameter("from"+i).length() > 0) {
         from = req.getParameter("from"+i);
       }
       if (req.getParameter("to" + i) != null && req.getParameter("to"+i).length() > 0) {
         to = req.getParameter("to"+i);
       }
       if (from != null && to != null) {
          v.add(from + "-" + to);
        }
       // Reset both sides so that a lone value at one index never pairs with a value at the next.
       from = null;
       to = null;
    }

     session.setAttribute("cpdhttpproxybean",bean);
  }


  /**
   * Runs setBean, which for a request carrying delete removes the ticked records, and stores the
   * result in the session again.
   */
  private void doDeleteProxyServerURL(HttpServletRequest req) {
    AdminLogger.log("ProcessCpdHttpProxyState - editProxyServerURL ",1);
    CpdHttpProxyBean bean = setBean(req);
    if (bean != null) {
       session.setAttribute("cpdhttpproxybean",bean);
    }   
     setStatus("HTTP Proxy");
  }

  /**
   * Runs setBean, which for a request carrying edit copies the first ticked record into the bean,
   * and stores the result in the session again.
   */
  private void doEditProxyServerURL(HttpServletRequest req) {
    AdminLogger.log("ProcessCpdHttpProxyState - editProxyServerURL ",1);
    CpdHttpProxyBean bean = setBean(req);

    if (bean != null) {
       session.setAttribute("cpdhttpproxybean",bean);
    }   
     setStatus("HTTP Proxy");
  }

  /**
   * Same setBean-and-store steps as the other editors, but with the Port Ranges status.
   */
  private void doEditPortRange (HttpServletRequest req) {
    AdminLogger.log("ProcessCpdHttpProxyState - editPortRange ",1);
    CpdHttpProxyBean bean = setBean(req);

    if (bean != null) {
       session.setAttribute("cpdhttpproxybean",bean);
    }
    setStatus("HTTP Proxy-> Port Ranges");
  }

  /**
   * Applies the request through setBean, then stores the bean only if validateBean accepts it.
   */
  private void doSummaryOp (HttpServletRequest req) {  
    AdminLogger.log("ProcessCpdHttpProxyState - Summary ",1);
    CpdHttpProxyBean bean = setBean(req);

    if(!validateBean(bean)) {
       return;
    }
    if(bean != null) {
       session.setAttribute("cpdhttpproxybean",bean);
    }
  }

  /**
   * Sends the whole proxy list to the server. setBean refreshes the header fields, and each entry
   * that is a ProxyRecord is serialized; other entries are skipped. The pieces are joined inside
   * an HttpProxyRequest whose operation is update, or updateForce when saveForce is set.
   */
  private void doSaveOp (HttpServletRequest req) { 
    ByteArrayOutputStream bao = new ByteArrayOutputStream(8092);
    byte []tbyte = null;

    AdminLogger.log("ProcessCpdHttpProxyState - Save: " + req.getParameter("fileName"),1);
    CpdHttpProxyBean bean = setBean(req);

    if(!validateBean(bean)) {
       return;
    }


    Vector servers = bean.getProxyServers();
    Object obj = null; 
    String ProxyListXML = "";
    String tempXML = null;
    for (int i=0; servers != null && i < servers.size(); i++) {
          obj = servers.elementAt(i);
          AdminLogger.trace("In the doSaveOp of ProcessCpdHttpProxyState ");
          tempXML = null;
          
          if( obj != null && (obj instanceof ProxyRecord)) {
            ProxyRecord rab = (ProxyRecord)obj;
            tempXML = rab.beanToXML();
          }

          if(tempXML != null) {
            try {
              // Anything beanToXML emits before the <HTTPProxy> element is dropped, so only the
              // element goes into the list; if the tag is absent, the text is used whole.
              int index = tempXML.indexOf("<HTTPProxy>");
              if(index >=0) 
                 tempXML=tempXML.substring(index);
              // An encoding failure is swallowed here. The text is still appended to ProxyListXML
              // below, because that step sits outside the try.
              tbyte = tempXML.getBytes("8859_1");
              bao.write(tbyte);
            } catch(Exception ex) {
            }
          }
                      
          if(tempXML != null) {
             ProxyListXML += tempXML; 
          }
    }
    String update = "";
    if(saveForce) {
      update="updateForce";
    } else {
      update="update";
    }
    // The header uses the session ID and hash value held by the bean; the file name is always the
    // literal dummy.
    String requestXML = new String(
           "<HttpProxyRequest>" +
           "<HdrOperation>" + update + "</HdrOperation>" +
           "<HdrFileName>dummy</HdrFileName>" + 
           "<HdrSessionID>" +bean.getHdrSessionID() + "</HdrSessionID>" +
           "<HdrHashValue>" + bean.getHdrHashValue() + "</HdrHashValue>" +
           ProxyListXML +
           "</" + "HttpProxyRequest" + ">");
    AdminLogger.trace("Request##### " + requestXML);
    if(requestXML == null) {
             setErrorResponse("500", "cpdHttpProxy");
             } else {
                   saveFileToServer(requestXML);
        } 
  }


  /**
   * Same request building as doSaveOp, with two differences: it returns early when setBean set a
   * page for a validation error, and it places HdrFileName after the hash value.
   */
  private void doURLSaveOp (HttpServletRequest req) {
    ByteArrayOutputStream bao = new ByteArrayOutputStream(8092);
    byte []tbyte = null;

    AdminLogger.log("ProcessCpdHttpProxyState - Save: " + req.getParameter("fileName"),1);
    AdminLogger.trace("Performing URL Save");
    CpdHttpProxyBean bean = setBean(req);
    if (page != null) return;

    if(!validateBean(bean)) {
       return;
    }


    Vector servers = bean.getProxyServers();
    Object obj = null; 
    String ProxyListXML = "";
    String tempXML = null;
    for (int i=0; servers != null && i < servers.size(); i++) {
          obj = servers.elementAt(i);
          AdminLogger.trace("In the doSaveOp of ProcessCpdHttpProxyState ");
          tempXML = null;
          
          if( obj != null && (obj instanceof ProxyRecord)) {
            ProxyRecord rab = (ProxyRecord)obj;
            tempXML = rab.beanToXML();
          }

          if(tempXML != null) {
            try {
              int index = tempXML.indexOf("<HTTPProxy>");
              if(index >=0) 
                 tempXML=tempXML.substring(index);
              tbyte = tempXML.getBytes("8859_1");
              bao.write(tbyte);
            } catch(Exception ex) {
            }
          }
                      
          if(tempXML != null) {
             ProxyListXML += tempXML; 
          }
    }
    String update = "";
    if(saveForce) {
      update="updateForce";
    } else {
      update="update";
    }
    String requestXML = new String(
           "<HttpProxyRequest>" +
           "<HdrOperation>" + update + "</HdrOperation>" +
           "<HdrSessionID>" +bean.getHdrSessionID() + "</HdrSessionID>" +
           "<HdrHashValue>" + bean.getHdrHashValue() + "</HdrHashValue>" +
           "<HdrFileName>dummy</HdrFileName>" + 
           ProxyListXML +
           "</" + "HttpProxyRequest" + ">");
    AdminLogger.trace("Request##### " + requestXML);
    if(requestXML == null) {
             setErrorResponse("500", "cpdHttpProxy");
             } else {
                   saveFileToServer(requestXML);
        } 
  }

  /**
   * Serializes the whole session bean. The operation is update when the bean's operation was edit
   * or update, and create otherwise; a missing bean gives error 500.
   */
  private void doSummarySaveOp () {
    String requestXML = null;
    CpdHttpProxyBean bean = (CpdHttpProxyBean)session.getAttribute("cpdhttpproxybean");
    if(bean != null) {
      if((bean.getHdrOperation() != null) && (bean.getHdrOperation().equals("edit") ||bean.getHdrOperation().equals("update"))) {
        AdminLogger.log("ProcessCpdHttpProxyState - SummarySave-Update: " + bean.getHdrFileName(),1);
        bean.setHdrOperation("update");
      } else {
        AdminLogger.log("ProcessCpdHttpProxyState - SummarySave-Create: " + bean.getHdrFileName(),1);
        bean.setHdrOperation("create");
      }
      requestXML = bean.beanToXML();
    }
    if(requestXML == null) {
      setErrorResponse("500", "cpdHttpProxy");
    } else {
      saveFileToServer(requestXML);
    }
  }

  /**
   * Serializes the session bean with operation updateForce; a missing bean gives error 500.
   */
  private void doForceSaveOp () {
    String requestXML = null;
    CpdHttpProxyBean bean = (CpdHttpProxyBean)session.getAttribute("cpdhttpproxybean");
    if(bean != null) {
     AdminLogger.log("ProcessCpdHttpProxyState - ForceSave: " + bean.getHdrFileName(),1);
     bean.setHdrOperation("updateForce");
     requestXML = bean.beanToXML();
    }
    if(requestXML == null) {
      setErrorResponse("500", "cpdHttpProxy");
    } else {
      saveFileToServer(requestXML);
    }
  }

    /**
     * Sends the request and stops at the first failed check: invalid XML, or a response code other
     * than 000. On success it drops the edited bean, requests a fresh view of the HTTPProxy list,
     * stores that list as listbean, and clears configmodified.
     */
    private void saveFileToServer(String requestXML) {
      requestXML = "HttpProxyRequest" + requestXML;
      String responseXML =
           sendServerRequest(requestXML, "cpdHttpProxy");

      if (!checkValidXml(responseXML, "cpdHttpProxy")) return;

      if(!checkResponseBean(responseXML, "saveHttpCpdProxyForce",
                    "cpdHttpProxy").equals("000")) return;
             AdminLogger.trace("After the response bean");

      // With the bean removed after a successful save, doIt creates a new one on the next request.
      if (session.getAttribute("cpdhttpproxybean") != null) {
        session.removeAttribute("cpdhttpproxybean");
      }
      AdminLogger.trace("Sending request again");
      
      responseXML = doProxyListRequest("view", "HTTPProxy");
     AdminLogger.trace(logMsg + " " + responseXML);

     if (!checkValidXml(responseXML,"HttpProxyRequest")) {
       return;
    }
      // A true result here ends the method without replacing listbean or clearing configmodified.
      if(checkIfResponseXml(responseXML)) {
        return;
      }

      AdminLogger.trace("#####after checkIfResonseXml=" + responseXML);
      ListBean listBean = new ListBean();
      // A new ListBean replaces the old one even when lv is null; it is stored without a vector in
      // that case.
      Vector lv = handleResponseXML(responseXML, "HTTPProxy");
      AdminLogger.trace("[ProcessCpdHttpProxyState ]The size of lv " + (lv!=null?lv.size():0));
      if (lv != null) {
        listBean.setVector(lv);
      }

      if (session.getAttribute("listbean") != null) {
        session.removeAttribute("listbean");
      }
      session.setAttribute("listbean", listBean);
      AdminLogger.trace("About to set CpdHttpProxyBean to null");
      session.removeAttribute("configmodified");
 }

  /**
   * Copies the proxy URL and credentials from the form into bean and validates them. A failure
   * sets the error response, the bean's request flag and page HttpProxy.jsp, and callers test page
   * afterwards. The URL is read only when internalGetOperation is set and is not edit. The URL
   * checks do not return, so one bad URL can trigger setErrorResponse more than once.
   */
  public CpdHttpProxyBean populateBean(HttpServletRequest req, CpdHttpProxyBean bean) {
    String tmp = null;
    //check operation
    if ((bean.internalGetOperation()!=null) && (!bean.internalGetOperation().equalsIgnoreCase("edit"))) { 
         tmp = req.getParameter("proxyserverURL");
         if (tmp != null)
              tmp = tmp.trim();

         // A missing or blank URL is error 595; a null value then skips the remaining URL checks.
         if ((tmp == null) || (tmp.length() <= 0)) {
              setErrorResponse("595", operation);
              bean.internalSetReqFlag(true);
               page = "HttpProxy.jsp";
         }
         //verify to see if it is valid URL
         URL url = null;
         if ((tmp != null) && (tmp.length() > 0)) {
            try {
              url = new URL(tmp);
            } catch (MalformedURLException mue) {
              if (!tmp.startsWith("https://") && 
                  !tmp.startsWith("HTTPS://")) {
                setErrorResponse("644", operation);
                bean.internalSetReqFlag(true);
                page = "HttpProxy.jsp";
                bean.setProxyServerURL(tmp);
              } 
              url = null;
         }
         // isValidURL is a separate check, and it is also applied to text that parsed.
         if(!isValidURL(tmp)) {
              setErrorResponse("644", operation);
              bean.internalSetReqFlag(true);
              page = "HttpProxy.jsp";
              bean.setProxyServerURL(tmp);
         }
         
         if (url != null) {
            if ((tmp.startsWith("https://")) || (tmp.startsWith("HTTPS://")) || (tmp.startsWith("http://")) || (tmp.startsWith("HTTP://"))) { 
                tmp = encodeURL(tmp);
                bean.setProxyServerURL(tmp);
            } else {
              setErrorResponse("644", operation);
              bean.internalSetReqFlag(true);
              page = "HttpProxy.jsp";
              bean.setProxyServerURL(tmp);
            }
          } else { 
            bean.setProxyServerURL(tmp);
         }
       }
     }
     tmp = req.getParameter("requireProxyLogon");
     // The checkbox sets the flag when present and clears it when absent.
     bean.setRequireProxyLogon(tmp != null);
     tmp = req.getParameter("httpproxyuid");
     if (tmp != null) {
       bean.setProxyUserID(tmp);
     }
     tmp = req.getParameter("httpproxypassword");
     if (tmp != null) {
       bean.setProxyPassword(tmp);
     }
     // User ID and password must be given together: a user without a password is error 619, and a
     // password without a user is 620. Both checks use the bean's values, so an earlier value can
     // satisfy them.
     tmp = bean.getProxyUserID();
     if ((tmp != null) && (tmp.length()>0)) {
        tmp = bean.getProxyPassword();
        if((tmp == null) || (tmp.length() <= 0)) {
              setErrorResponse("619", operation);
              bean.internalSetReqFlag(true);
         page = "HttpProxy.jsp";
         return bean;
        }
    }
     tmp = bean.getProxyPassword();
     if ((tmp != null) && (tmp.length()>0)) {
        tmp = bean.getProxyUserID();
        if((tmp == null) || (tmp.length() <= 0)) {
              setErrorResponse("620", operation);
              bean.internalSetReqFlag(true);
         page = "HttpProxy.jsp";
         return bean;
        }
    }
    
    return bean;
  }

/**
 * Common request-to-bean step used by the handlers above. It takes the session bean, creating one
 * if missing, and stamps the header with the operation, the admin session ID and file name dummy.
 * It then applies one edit chosen by the parameter present: delete, edit, a pattern save, urlEdit,
 * urlDelete, or urlSave/urlAdd. An early return on a validation error or on saveForce skips
 * storing the bean; otherwise the bean is stored and configmodified is set.
 */
public CpdHttpProxyBean setBean(HttpServletRequest req) {
    CpdHttpProxyBean  bean = (CpdHttpProxyBean)session.getAttribute("cpdhttpproxybean");
    boolean found = false;
    if (bean == null) {
      //create a bean to hold all state data and ResponseXML
      bean = new CpdHttpProxyBean();
      AdminLogger.trace("CpdHttpProxyBean is null");
      }
      bean.internalSetReqFlag(false);
     String value = null;
     String hdrOp = bean.getHdrOperation();
     // Once a bean has been marked edit or update it keeps sending update; any other value becomes
     // create.
     if((hdrOp != null) && (hdrOp.equals("edit") || hdrOp.equals("update"))) {
        bean.setHdrOperation("update");
     } else {
        bean.setHdrOperation("create");
     }
     bean.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
     bean.setHdrFileName("dummy");

     // A forced save needs only the header, so the form is not read again.
     if(saveForce) {
        bean.setHdrOperation("updateForce");
        return bean;
     }
     // Records are addressed as checkbox_<i> by list position, and ticked ones are dropped. An
     // empty list or no ticked box is error 597, and the list is left untouched.
     if(req.getParameter("delete") != null) {
        int i=0;
        Vector servers = bean.getProxyServers();
        int size = servers != null ? servers.size() : 0;
        AdminLogger.trace("The server size " + size);
        if (size <= 0) {
            setErrorResponse("597", "cpdHttpProxy");
            page = "HttpProxyList.jsp";
           return bean;
        }

        Vector tmpServers = new Vector();
        for(; i < servers.size(); i++) {
            value = req.getParameter("checkbox_" + i);
            if (value == null) {
                tmpServers.add(servers.elementAt(i));
            } else {
                found = true;
            }
        }
        if (!found) {
            setErrorResponse("597", "cpdHttpProxy");
            page = "HttpProxyList.jsp";
            return bean;
        }
        servers = tmpServers;
        bean.setProxyServers(servers);
     } else if(req.getParameter("edit") != null) {
        AdminLogger.trace("Performing edit ");
        int i=0;
        Vector servers = bean.getProxyServers();
        int size = servers != null ? servers.size() : 0;
        AdminLogger.trace("The server size " + size);
        //Loop till we found the checkbox selected
        for (; i<size; i++) {
            value = req.getParameter("checkbox_" + i);
            if (value != null) {
                found = true;
                break;
            }
        }

        if (!found) {
            setErrorResponse("597", "cpdHttpProxy");
            page = "HttpProxyList.jsp";
            return bean;
        }
        AdminLogger.trace("Got item " + value);
        ProxyRecord p = null;
        ProxyRecord tp=null;

        //retrieve the selected object
        try {
           // A failed cast or index leaves p null, which is turned into error 597 below.
           p = (ProxyRecord)servers.elementAt(i);
           tp = new ProxyRecord(p);
        } catch (Exception e) {
        AdminLogger.trace("Exception " + e.getMessage());
        }
        if (p == null) {
            setErrorResponse("597", "cpdHttpProxy");
            page = "HttpProxyList.jsp";
            return bean;
        }
        AdminLogger.trace("proxy record is "+p.getProxyServerURL());

        //populate the bean
        bean.setProxyServerURL(p.getProxyServerURL());
        AdminLogger.trace("proxy pattern size " + p.getProxyPattern().size());
        bean.setProxyPattern(p.getProxyPattern());
        bean.setRequireProxyLogon(p.getRequireProxyLogon());
        bean.setProxyUserID(p.getProxyUserID());
        bean.setProxyPassword(p.getProxyPassword());

        //temporary storage, in case of URL change
        bean.internalSetCurrentProxyRecord(tp);

        //store the index in case of cancel
        bean.internalSetCurrentProxyIndex(i); 

    } else  {
       // A pattern save: urlPattern must compile as an org.apache.regexp RE. If it does not, the
       // result is error 687, and the typed text is kept on the bean through
       // internalSetCurrentPattern.
       if ((req.getParameter("urlSingleSave")!= null) || (OldURL!= null)) {
           String urlPattern = req.getParameter(URLPATTERN);
           AdminLogger.trace("Add proxy pattern"+urlPattern);
           //
           //Validate the pattern
           //
           RE _regexp = null;
           try {
             _regexp = new RE(urlPattern);
           } catch (Exception e) {
             bean.internalSetReqFlag(true);
             setErrorResponse("687",
                         "cpdHttpProxy");
             setStatus("HTTP Proxy-> URL Pattern");
             page = "HttpProxySingle.jsp";
             bean.internalSetCurrentPattern(urlPattern);
            return bean;
           }
         // A non-empty oldurlPattern means the pattern is replaced; otherwise the new pattern is
         // added.
         String tmp = req.getParameter("oldurlPattern");
         if (tmp != null && tmp.length()>0) { 
           bean.internalUpdate(tmp, urlPattern);
         } else {
           AdminLogger.trace("Adding a proxy pattern");
           bean.addProxyPatterns(req.getParameter(URLPATTERN));
         }
     } else if (req.getParameter("urlEdit") != null) {
          String tmp = null;
          //Update the main bean from URL pattern page
          //Check for validity of the dynamic Proxy URL
          bean = populateBean(req,bean);
          // A populateBean failure returns here before the pattern selection is checked.
          if (page != null) return bean;
          //populate the proxy patterns
          tmp = req.getParameter("proxyPatternList");
          // Editing a pattern needs one selected in the list box; otherwise the result is error
          // 645.
          if ((tmp == null) || (tmp.length() <=0)) {
              setErrorResponse("645", operation);
              bean.internalSetReqFlag(true);
              page = "HttpProxy.jsp";
              return bean;
          }
          if (tmp != null) {
             //store the selected pattern in the scroll list
            bean.internalSetSelectedPattern(tmp);
          }
            
           
      } else if (req.getParameter("urlDelete") !=null) {
           //Update the main bean from URL pattern page
           //Check for validity of the dynamic Proxy URL
           bean = populateBean(req, bean);
      } else if ((req.getParameter("urlSave") !=null) || (req.getParameter("urlAdd") != null)) {
           //Update the main bean from URL pattern page
           //Check for validity of the dynamic Proxy URL even if it
           //is empty
           bean = populateBean(req, bean);
          // The URL and credential checks apply to both urlSave and urlAdd; a failure returns
          // before any pattern check.
          if (page != null) return bean;

          if (req.getParameter("urlSave") !=null) {
             //At least one URL pattern must be entered
             Vector urlpattern = bean.internalGetURLPatterns(); 
             if ((urlpattern == null) || (urlpattern.size() <=0)) { 
                 setErrorResponse("596", operation);
                 page = "HttpProxy.jsp"; 
                 bean.internalSetReqFlag(true);
                 return bean;
             }
          }

          if (req.getParameter("urlSave") !=null) {
             // Only urlSave commits through internalUpdate; urlAdd only clears the selected
             // pattern.
             bean.internalUpdate();
          }

          //Cleanup the temporary values after update
          bean.internalSetSelectedPattern("");
      } 
    }
    
    //store the changes or edit 
    session.setAttribute("cpdhttpproxybean", bean);
    // Marks unsaved changes; saveFileToServer removes this flag after a successful save.
    session.setAttribute("configmodified", "true");

    return bean;

}

   /**
    * Accepts every bean; doSaveOp, doURLSaveOp and doSummaryOp call it before they go on.
    */
   public boolean validateBean(CpdHttpProxyBean bean) {
       return true;
   }

   /**
    * Applies the request through setBean and stores the returned bean in the session.
    */
   public void saveBean(HttpServletRequest req) {
    CpdHttpProxyBean  bean = setBean(req);

    if (bean != null) {
       session.setAttribute("cpdhttpproxybean", bean);
    }
  }
}
