/*
 * Drives the page where an administrator assigns roles to one account, keeping two role lists per
 * session: "listbean" holds the available roles and "assignedBean" holds the roles assigned to the
 * account. A "next" request in the "assignroleview" operation loads both lists from the server and
 * stores a snapshot copy of each under a reset key. Add and remove then move role names between
 * the two lists, and reset copies the snapshots back. Save sends the differences between the
 * assigned list and its snapshot as add and delete entries. The view load must therefore run
 * before any of these operations.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DBCollectionBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RoleInfoBean;
import com.cybetra.ceuadmin.beans.RolesBean;
import com.cybetra.ceuadmin.common.AdminXMLElement;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AssignRoleState extends CommonState
{
  private static final String ADD= "add";
  private static final String REMOVE= "remove";
  private static final String RESET= "reset";
  private static final String SAVE= "save";
  private static final String ASSIGNEDBEAN = "assignedBean";
  private static final String LISTBEAN_RESET= "rolelistReset";
  private static final String ASSIGNEDBEAN_RESET= "assignedrolelistRest";
  private static final String JSP_ROLELIST= "rolelist";
  private static final String JSP_ASSIGNEDROLELIST= "assignedrolelist";
  private static final String ASSIGNROLE= "assignrole";
  private static final String ROLEINFO= "RoleInfo";
  private static final String DBLIST = "DBList";

  public static String DEFAULT_PAGE = "assignAccountRole.jsp";
  public static String logMsg = "AssignRoleState";
  public static String type = "";

  public AssignRoleState()
  {
    super();
    page = DEFAULT_PAGE;
  }

  /**
   * Every path, including any Exception or Throwable from doOps, ends the same way: it returns the
   * page chosen so far, or error_page.jsp if page is null.
   */
  public String doIt(HttpServletRequest req, HttpServletResponse resp)
  {
    session = req.getSession(true);
    try
    {
      // getButtonValue never returns null; it falls back to "next" when no button parameter is
      // set.
      String sel = getButtonValue(req);
      AdminLogger.trace("in AssignRoleState doIt op="+sel);

      doOps(req,sel);
    }
    catch(Exception e)
    {
      if (page == null)
        return "error_page.jsp";
      else
        return page;
    }
    catch(Throwable e)
    {
      if (page == null)
        return "error_page.jsp";
      else
        return page;
    }
    if (page == null)
      return "error_page.jsp";
    else
      return page;
  }

  /**
   * Chooses the operation from the "operation" parameter and the pressed button. Add, remove,
   * save, reset and cancel always run as edits. Any other button, which can only be "next", runs
   * as an edit when the operation is not "assignroleview" and goes to the error page. With
   * "assignroleview" it reloads both lists instead.
   */
  private void doOps(HttpServletRequest req, String op)
  {
      // This local shadows the static type field. Its value is also sent as the operation in both
      // list requests below.
      String type = req.getParameter("operation");
      AdminLogger.trace("### in do op="+op);
      AdminLogger.trace("### in do assignedrolelist="+req.getParameter("assignedrolelist"));
      if (op == null)
      {
        setErrorResponse("500", "assignroleview");
        return;
      }
      else if(!type.equals("assignroleview") || (op.equals("add") || op.equals("remove") ||
                                                 op.equals("save") || op.equals("reset") || op.equals("cancel")))
      {
        if (op.equals("add") || op.equals("remove"))
          addRemoveRoleFromList(req, op);
        else if (op.equals("reset"))
          resetAssigned(req);
        else if (op.equals("save"))
        {
          AdminLogger.trace("before doSave");
          doSaveRequest(op, "doSave");
        }
        else if (op.equals("cancel"))
        {
          doCancel("assignroleview", logMsg);
          return;
        }
        else
         page = "error_page.jsp";
      }
      else
      {
        // Reloading starts from an empty state, so stale working lists and snapshots from an
        // earlier account cannot leak into this one.
        page = "assignAccountRole.jsp";
        cleanAllBeans();
        if(session.getAttribute(ASSIGNEDBEAN) != null)
           session.removeAttribute(ASSIGNEDBEAN);
        if(session.getAttribute(ASSIGNEDBEAN_RESET) != null)
          session.removeAttribute(ASSIGNEDBEAN_RESET);
        if(session.getAttribute(LISTBEAN_RESET) != null)
          session.removeAttribute(LISTBEAN_RESET);
        ListBean lb;
        ListBean listbean = new ListBean();
        ListBean aListbean= new ListBean();
        AdminLogger.log("DBList data for " +type, 1);
        listbean.setOpValue("assignroleview");
        aListbean.setOpValue("assignroleview");
        String account_textfield = req.getParameter("account_textfield");
        String account = req.getParameter("list");
        AdminLogger.trace("list="+account);
        // A non-empty typed account name takes priority over the name picked from the "list"
        // control.
        if ((account_textfield != null) && (!account_textfield.equals("")))
          account = account_textfield;

        // A typed name is checked against the "assign_listbean" list when that list and its vector
        // exist. A name that is not in it stops the load with error "072", and that list is
        // dropped from the session.
        if ((account_textfield != null) && (!account_textfield.equals("")))
        {
          lb = (ListBean)session.getAttribute("assign_listbean");
          if (lb != null)
          {
             Vector lv = lb.getVector();
             if (lv != null)
             {
               if (!lv.contains(account_textfield))
               {
                 setErrorResponse("072", "RoleInfo","listusers");
                 if(session.getAttribute("assign_listbean") != null)
                  session.removeAttribute("assign_listbean");
                 return;
               }
             }
           }
        }
        String userID = (String)session.getAttribute("USERID");
        // The first request is keyed by the logged-in USERID and is read with listElementsContent
        // to fill the available list. The second is keyed by the chosen account and is read with
        // roleElementsContent to fill the assigned list.
        String responseXML = doDBListRequest(userID, type, logMsg);
        Vector lv = handleDBResponseXML(responseXML, type,true);

        responseXML = doDBListRequest(account, type, logMsg);
        Vector lvAssigned= handleDBResponseXML(responseXML, type,false);

        // Assumes the session already holds a "rolesbean"; the view-only flag is set only when
        // RoleView is granted without RoleAdminister.
        RolesBean rb = (RolesBean)session.getAttribute("rolesbean");
        HashMap roles= rb.getRoles();

        if (lv != null)
        {
          if ((roles.get("RoleView") != null) && (roles.get("RoleAdminister") == null))
          {
            AdminLogger.trace("Role View is On");
            listbean.setViewRole(true);
          }
          else
          {
            AdminLogger.trace("Role Administrator is on ...");
          }
          listbean.setVector(lv);
          session.setAttribute("listbean",listbean);
          // Each snapshot is a separate copy, so later add/remove edits to the working list leave
          // it as it was at load time.
          ListBean lbReset = swapListBeanVector(listbean);
          session.setAttribute(LISTBEAN_RESET,lbReset);
         }
         if(lvAssigned != null)
         {
          aListbean.setVector(lvAssigned);
          session.setAttribute(ASSIGNEDBEAN,aListbean);
          ListBean lbReset = swapListBeanVector(aListbean);
          session.setAttribute(ASSIGNEDBEAN_RESET,lbReset);
         }
       // Stored so doSaveRequest knows which account the changes belong to.
       session.setAttribute("account",account);
       AdminLogger.trace("### in do op="+op);

    }
    AdminLogger.trace("### before setNextPage="+op);
    // Skipped by the cancel, error and "072" paths, which return earlier.
    setNextPage(op);
  }
  /**
   * Builds a new ListBean around a new Vector that holds the elements getIterList yields, in the
   * same order. The result is a snapshot that does not share its Vector with lb.
   */
  private ListBean swapListBeanVector(ListBean lb)
  {
    ListBean lbReset= new ListBean();
    Vector lvReset= new Vector();
    Iterator iter = null;
    iter = lb.getIterList();
    while (iter.hasNext())
      lvReset.add(iter.next());
    lbReset.setVector(lvReset);
    return lbReset;
  }

  /**
   * Runs only when both working lists and both snapshots are in the session. It installs fresh
   * copies of the snapshots rather than the snapshots themselves, so the snapshots stay unchanged
   * for a later reset or save.
   */
  private void resetAssigned(HttpServletRequest req)
  {
    ListBean unlbReset = (ListBean)session.getAttribute(LISTBEAN_RESET);
    ListBean unlb = (ListBean)session.getAttribute("listbean");

    ListBean albReset = (ListBean)session.getAttribute(ASSIGNEDBEAN_RESET);
    ListBean alb = (ListBean)session.getAttribute(ASSIGNEDBEAN);

    AdminLogger.trace("resetAccountsToRole unlbReset="+unlbReset);
    AdminLogger.trace("resetAccountsToRole albReset="+albReset);
    if (unlbReset != null && albReset != null)
    {
      if(alb != null && unlb != null)
      {
        AdminLogger.trace("resetAccountsToRole resetting listbean");
        ListBean lbReset = swapListBeanVector(albReset);
        alb.setVector(lbReset.getVector());
        lbReset = swapListBeanVector(unlbReset);
        unlb.setVector(lbReset.getVector());
      }
    }
  }

  /**
   * Moves one role name between the lists. Add takes the "rolelist" parameter from "listbean" to
   * "assignedBean", and remove takes "assignedrolelist" the opposite way. For example, available
   * [A,B,C] and assigned [D] with add B give assigned [D,B] and available [A,C].
   */
  private void addRemoveRoleFromList(HttpServletRequest req, String op)
  {
    page = "assignAccountRole.jsp";
    String AddBean = ASSIGNEDBEAN;
    String RemoveBean = "listbean";
    String roleName= req.getParameter(JSP_ROLELIST);
    AdminLogger.trace("roleName="+roleName);
    AdminLogger.trace("session="+session);

    if (op.equals(REMOVE))
    {
      roleName= req.getParameter(JSP_ASSIGNEDROLELIST);
      AddBean = "listbean";
      RemoveBean = ASSIGNEDBEAN;
    }

    // Nothing changes when no role was selected.
    if(roleName == null)
      return;
    ListBean aListBean = (ListBean)session.getAttribute(AddBean);
    AdminLogger.trace("listbean="+aListBean);
    Iterator iter = null;
    try
    {
      Vector alv = aListBean.getVector();
      iter = aListBean.getIterList();
      boolean foundFlag= false;
      // The name is appended only if the target list lacks it, so repeating an add does not create
      // a duplicate.
      while (iter != null && iter.hasNext())
      {
        if(iter.next().equals(roleName))
          foundFlag = true;
        else
          continue;
      }
      if (! foundFlag)
        alv.addElement(roleName);
    }
    catch(NullPointerException e)
    {
      AdminLogger.trace("Add Iterator is null");
    }

    int i=0;
    int index=0;
    ListBean uaListBean= (ListBean)session.getAttribute(RemoveBean);
    iter = null;
    try
    {
      Vector ualv = uaListBean.getVector();
      iter= uaListBean.getIterList();
      boolean foundFlag= false;
      // Only the first matching entry is removed. If the name is absent, the source list is left
      // as is.
      while (iter != null && iter.hasNext())
      {
        if (!iter.next().equals(roleName))
        {
          i++;
          continue;
        }
        else
        {
          index= i;
          foundFlag = true;
          break;
        }
      }
      if (foundFlag)
          ualv.removeElementAt(index);
     }
     catch (NullPointerException e)
     {
       AdminLogger.trace("Remove Iterator is null");
     }

  }
  /**
   * Any operation other than "save" ends on DEFAULT_PAGE, which also replaces the page values set
   * in doOps. For "save", the page is left as the save step set it.
   */
  private void setNextPage(String op)
  {
    AdminLogger.trace("###setNextPage="+page+" operation="+op);
    if(op.equals("next"))
      page= "assignAccountRole.jsp";
    if(!op.equals("save"))
      page= DEFAULT_PAGE;
    AdminLogger.trace("###page="+page+"  operation="+op);
  }

  /**
   * When several buttons are present the order decides: save, next, add, remove, cancel, reset.
   * Empty values count as not pressed.
   */
  private String getButtonValue(HttpServletRequest req)
  {
    String sel = null;
    String Save = req.getParameter(SAVE);
    String Next = req.getParameter("next");
    String Add = req.getParameter(ADD);
    String Remove = req.getParameter(REMOVE);
    String Reset = req.getParameter(RESET);
    String Cancel = req.getParameter("cancel");
    if(Save != null && Save.length() > 0)
      return SAVE;
    else if(Next != null && Next.length() > 0)
      return "next";
    else if(Add != null && Add.length() > 0)
      return ADD;
    else if(Remove != null && Remove.length() > 0)
      return REMOVE;
    else if(Cancel != null && Cancel.length() > 0)
      return "cancel";
    else if(Reset != null && Reset.length() > 0)
      return RESET;
    else
      return "next";
  }
  /**
   * Returns null when the XML fails checkValidXml, or when it contains "</Response>" past its
   * first character. In that case the server sent a status response, which is turned into the
   * error response. Otherwise it returns the collected strings. It returns an empty Vector if
   * reading the collection throws, and callers treat that empty Vector as a valid, empty list.
   */
  public Vector handleDBResponseXML(String responseXML, String op,boolean listElements )
  {
    if (!checkValidXml(responseXML,op))
      return null;
    if (responseXML.indexOf("</Response>") > 0)
    {
      ResponseBean newbean = new ResponseBean();
      newbean.XMLToBean(responseXML);
      setErrorResponse(newbean.getResponseType(),newbean.getResponseMessage(),op);
      return null;
    }
    else
    {
      DBCollectionBean dbc = new DBCollectionBean();
      dbc.XMLToBean(responseXML);
      AdminLogger.trace("dbc.XMLToBean(responseXML): ");
      Vector lv = null;
      Enumeration enumeration = null;
      try
      {
        if (listElements)
           enumeration = dbc.listElementsContent();
        else
           enumeration = dbc.roleElementsContent();
        lv = new Vector();

        while(enumeration.hasMoreElements())
        {
          String ele = (String)enumeration.nextElement();
          lv.add(ele);
          AdminLogger.trace("Received this element: "+ele+" listElements="+listElements);
        }
        AdminLogger.trace("after DBCollectionBean ");
     }
     catch(Exception e)
     {
       AdminLogger.trace("Exception after dbc.roleElementsContent( ");
       lv = new Vector();
     }
     return lv;
    }
  }
  /**
   * Works out changes by comparing the assigned list with its load-time snapshot. For example,
   * snapshot [A,B] and current [B,C] give an add entry for C and a delete entry for A. Roles
   * present in both produce nothing. The returned value is always null; outcomes are reported
   * through setErrorResponse.
   */
  public String doSaveRequest(String op,String logMsg)
  {
    String responseXML = null;
    String ROLE = "Role";
    String ROLEINFO = "RoleInfo";
    CollectionBean cb = new CollectionBean();
    cb.setHdrOperation(ASSIGNROLE);
    cb.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
    String userID = (String)session.getAttribute("account");
    AdminLogger.trace("userID="+userID);
    // The target account's name is carried in the header's file-name field.
    cb.setHdrFileName(userID);

    ListBean aListBean = (ListBean)session.getAttribute("assignedBean");
    ListBean albReset = (ListBean)session.getAttribute(ASSIGNEDBEAN_RESET);
    AdminLogger.trace("aListBean="+aListBean);
    AdminLogger.trace("albReset="+albReset);

    Iterator iter = null;
    // A missing list or snapshot raises a NullPointerException here, which skips the add entries
    // without stopping the delete pass.
    try
    {
      Vector lvReset = albReset.getVector();
      iter = aListBean.getIterList();
      boolean foundFlag= false;
      while (iter != null && iter.hasNext())
      {
        String rolename =(String)iter.next();
        if(!lvReset.contains(rolename))
        {
          AdminLogger.trace("Add role="+rolename);
          RoleInfoBean rb = new RoleInfoBean();
          rb.setResourceType(ROLE);
          rb.setRoleName(rolename);
          rb.setAddResource(true);
          AdminXMLElement adminXMLElement= cb.getElement();
          adminXMLElement.addChild(rb);
          cb.setElement(adminXMLElement);
        }
     }
    }
    catch(NullPointerException e)
    {
      AdminLogger.trace("Add Iterator is null");
    }

    iter = null;
    try
    {
      Vector lv = aListBean.getVector();
      iter = albReset.getIterList();
      boolean foundFlag= false;
      while (iter != null && iter.hasNext())
      {
        String rolename =(String)iter.next();
        if(!lv.contains(rolename))
        {
          AdminLogger.trace("Delete role="+rolename);
          RoleInfoBean rb = new RoleInfoBean();
          rb.setResourceType(ROLE);
          rb.setRoleName(rolename);
          rb.setDeleteResource(true);
          AdminXMLElement adminXMLElement= cb.getElement();
          adminXMLElement.addChild(rb);
          cb.setElement(adminXMLElement);
        }
      }
    }
    catch(NullPointerException e)
    {
      AdminLogger.trace("delete Iterator is null");
    }

    String requestXML = cb.beanToXML(ROLEINFO);
    // The "RoleInfo" prefix is placed before the XML that goes to sendServerRequest.
    requestXML= ROLEINFO+requestXML;
    AdminLogger.trace("doSave requestXML="+ requestXML);
    responseXML = sendServerRequest(requestXML, op);
    if (!checkValidXml(responseXML,op))
      return null;
    AdminLogger.trace("checkValidXml responseXML="+responseXML);
    // A status response sets the error response, with "listusers" as its context.
    if (responseXML.indexOf("</Response>") > 0)
    {
      AdminLogger.trace("checkValidXml responseXML="+responseXML);
      ResponseBean newbean = new ResponseBean();
      newbean.XMLToBean(responseXML);
      setErrorResponse(newbean.getResponseType(),newbean.getResponseMessage(),"listusers");
      return null;
    }
    else
      return null;
   }
   private void doCancel(String op, String logMsg)
   {
      doDBAssignList();
   }
}
