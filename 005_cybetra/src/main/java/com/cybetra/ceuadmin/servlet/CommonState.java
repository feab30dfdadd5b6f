/*
 * Connects the admin servlet to the configuration daemon, logs a user on, and then sends XML
 * requests for directory browsing, lists, proxy settings and database queries over that
 * connection. Each request is a bean's XML with its request type name in front. It is sent through
 * the CommunicationHandler stored in the session as COMMHANDLER, and the reply is parsed back into
 * session beans for the JSPs. The HttpSession field is the shared state, along with static
 * AdminServlet settings taken from the daemon's first reply. Calls must run in the order
 * establishConnection, logonToServer, then any request method, because each step reads what the
 * one before it stored. Request failures store a "responsebean" and point the page field at an
 * error JSP, which doIt returns.
 */
package com.cybetra.ceuadmin.servlet;

import com.cybetra.ceuadmin.beans.AS2ContractBean;
import com.cybetra.ceuadmin.beans.AS2ContractList;
import com.cybetra.ceuadmin.beans.AS2Port;
import com.cybetra.ceuadmin.beans.AS2PortList;
import com.cybetra.ceuadmin.beans.BatchDataBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.ContractName;
import com.cybetra.ceuadmin.beans.CpdHttpProxyBean;
import com.cybetra.ceuadmin.beans.DBCollectionBean;
import com.cybetra.ceuadmin.beans.DBListBean;
import com.cybetra.ceuadmin.beans.DirBean;
import com.cybetra.ceuadmin.beans.DirContents;
import com.cybetra.ceuadmin.beans.DisplayBatchBean;
import com.cybetra.ceuadmin.beans.HttpProxyRequest;
import com.cybetra.ceuadmin.beans.LicenseBean;
import com.cybetra.ceuadmin.beans.ListBean;
import com.cybetra.ceuadmin.beans.LogonBean;
import com.cybetra.ceuadmin.beans.ProxyRecord;
import com.cybetra.ceuadmin.beans.ResponseBean;
import com.cybetra.ceuadmin.beans.RoleResourceBean;
import com.cybetra.ceuadmin.beans.RolesBean;
import com.cybetra.ceuadmin.beans.StatusBean;
import com.cybetra.ceuadmin.beans.SysInfoBean;
import com.cybetra.ceuadmin.common.CommonUtils;
import com.cybetra.ceuadmin.common.SessionListner;
import com.cybetra.ceuadmin.connections.CommunicationHandler;
import com.cybetra.ceuadmin.connections.SSLCommunicationHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Implements RootBase, through which MAX_ROLENAME_LENGTH, used by isValidRoleName, is inherited.
 * Subclasses pick the JSP to show by setting page, and almost every method reads session.
 */
public class CommonState implements RootBase{

// ****************************************************************************
// CommonState - Contains logic common to all state object classes
// ****************************************************************************

   String page = null;
   /**
    * session is read by nearly every method but never assigned in this class, so it has to be set
    * before any method runs; otherwise the first session access throws NullPointerException.
    */
   HttpSession     session =null;

   /**
    * Builds a CommunicationHandler, an SSL one when CommonUtils.security is "ssl" in any case, and
    * connects it to the configured daemon. On success it stores the handler in the session for all
    * later requests. setSysParms turns the daemon's first reply into static AdminServlet settings.
    * An unknown host maps to bundle code 504 and any other failure to 503, both with op
    * "logonError", so page becomes logonError.jsp.
    */
   protected void establishConnection(HttpServletRequest req) {
    CommunicationHandler  conn = null;
    if ("ssl".equalsIgnoreCase(CommonUtils.security)) {
       SSLCommunicationHandler ssl = new SSLCommunicationHandler();
       ssl.setSecurity(true);
       ssl.setCipherStrength(CommonUtils.cipher_strength);
       ssl.setRootFile(CommonUtils.root_cert_file);
       ssl.setKeyCert(CommonUtils.keycert_file);
       ssl.setPassphrase(CommonUtils.ssl_passphrase);
       conn = ssl;
    } else {
       conn = new CommunicationHandler();
    }
    conn.setHost(CommonUtils.address);
    StringBuffer logString = new StringBuffer();

    // Integer.parseInt throws NumberFormatException both for a null and for a non-numeric
    // CommonUtils.port, so either case falls back to 10021, while "9000" gives 9000.
    int port = 0;
    try {
       port = Integer.parseInt(CommonUtils.port);
    } catch (NumberFormatException nfe) {
       port = 10021;
    }

    conn.setPort(port);
    conn.setPortFinder(CommonUtils.getPortFinder());

    // Open socket and establish connection to the server.
    try {
       logString.append("AdminServlet Operation:CONNECT");
       String remoteIP = req.getRemoteAddr();
       logString.append(",IP:" + remoteIP);
       AdminLogger.log(logString.toString(), 1);

       conn.connect();
       AdminLogger.log("Connected to configuration Daemon ", 1);

       // Connection succeeded.
       if (conn.isConnected()) {
          AdminLogger.log("Successfully connected to server ", 1);

          // The initial response carries the system parameters, and setSysParms copies them into
          // static AdminServlet fields that every session then shares.
          SysInfoBean sysbean = conn.getServerInitialResponseMessage();
          AdminLogger.log("Daemon Connect Message: " + sysbean.getResponseMessage(), 1);
          setSysParms(sysbean);

		// get the properties of server
          session.setAttribute("sysinfobean", sysbean);

          // Replacing any handler from an earlier connect in this session makes later
          // sendServerRequest calls use the new socket.
          session.removeAttribute("COMMHANDLER");
          session.setAttribute("COMMHANDLER", conn);

          /* Save connection IP in Session */
          session.removeAttribute("AdminServlet.remoteIPAddress");
          session.setAttribute("AdminServlet.remoteIPAddress", remoteIP);

          /* Map connection Status Hashtable by setting CommunicationHandler object with key remoteIP */
          synchronized(AdminServlet.CMStatusH) {
             AdminServlet.CMStatusH.put(remoteIP, conn);
          }
       } else {
          // With COMMHANDLER removed, logonToServer answers 504 and every sendServerRequest
          // answers 502.
          AdminLogger.log("Connection to configuration server failed", 1);
          session.removeAttribute("COMMHANDLER");
       }
    } catch (UnknownHostException uhe){
       AdminLogger.log("UnknownHostException: " + uhe + " during connection", 1);
       String msg = AdminServlet.getBundleMessage("504");
       setErrorResponse("504","logonError");
       AdminLogger.log("Error Message: " + msg, 1);
       AdminLogger.trace("Logon:UnknownHostException: " + uhe );
    } catch (IOException ioe) {
       AdminLogger.log("IOException: " + ioe + " during connection", 1);
       String msg = AdminServlet.getBundleMessage("503");
       setErrorResponse("503","logonError");
       AdminLogger.log("Error Message: " + msg, 1);
       AdminLogger.trace("Logon:IOException: " + ioe );
    } catch (Exception ex) {
       AdminLogger.log("Exception: " + ex + " during connection", 1);
       String msg = AdminServlet.getBundleMessage("503");
       setErrorResponse("503","logonError");
       AdminLogger.log("Error Message: " + msg, 1);
       AdminLogger.trace("Logon:Exception: " + ex );
    }
 }

   /**
    * Sends the logonUserID and password request parameters to the daemon over the session's
    * handler. When parseLogonResponse accepts the reply, it records USERID in the session and in
    * the static AdminServlet.userLogon. establishConnection must have stored COMMHANDLER first;
    * without it the result is error 504, and a missing or empty ID or password gives 513.
    */
   protected void logonToServer(HttpServletRequest req) {
    CommunicationHandler conn=(CommunicationHandler)session.getAttribute("COMMHANDLER");
    if (conn == null) {
       setErrorResponse("504","logonError");
       return;
    }

    StringBuffer logString = new StringBuffer();
    String logonUserID = req.getParameter("logonUserID");
    String password = req.getParameter("password");
    if (logonUserID == null || password == null || password.length() <= 0 || logonUserID.length() <= 0) {
       setErrorResponse("513","logonError");
       return;
    }
    // Clearing the old roles, session ID and user ID before the attempt means a failed logon
    // leaves no earlier identity in the session.
    session.removeAttribute("rolesbean");
    session.removeAttribute("ADMINSESSIONID");
    session.removeAttribute("USERID");

    // Serialize Bean for processing into XML string.
    try {
       logString.append("AdminServlet Operation:LOGON,ID:");
       logString.append(",UserID:" + logonUserID);
       String remoteIP = req.getRemoteAddr();
       logString.append(",IP:" + remoteIP);
       AdminLogger.log(logString.toString(), 1);

       LogonBean lb = new LogonBean();
       lb.setPassword(password);
       lb.setLogonUserID(logonUserID);
       String logonRequestXML = lb.beanToXML();
       // Each request sent by this class carries its request type name in front of the bean XML,
       // here "UserLogon", in the same way as the DirContents, DBList and HttpProxyRequest
       // requests.
       logonRequestXML = "UserLogon"+logonRequestXML;
       String logonResponseXML = conn.sendXMLRequest(logonRequestXML);
       // The request and response carry credentials, so their content is not traced.
       AdminLogger.trace("LogonXML:        sent for " + logonUserID);
       AdminLogger.trace("LogonRsponseXML: " + (logonResponseXML == null ? null : "received"));
       // Validate response from server.
       if (logonResponseXML == null || logonResponseXML.length() <= 0) {
          AdminLogger.trace("Invalid response received from server");
          AdminLogger.log("Logon Failed: " + logonResponseXML, 1);
          setErrorResponse("501","logonError");
          return;
       }
       // parseLogonResponse sets the error response and page itself when it rejects the reply, so
       // only the success case is handled here.
       if( parseLogonResponse(logonResponseXML) ) {
          session.setAttribute("USERID", logonUserID);
          AdminServlet.userLogon = logonUserID;
       }
    } catch (UnknownHostException uhe){
       AdminLogger.log("UnknownHostException: " + uhe + " during logon", 1);
       setErrorResponse("504","logonError");
       AdminLogger.trace("Logon:UnknownHostException: " + uhe );
    } catch (IOException ioe) {
       AdminLogger.log("IOException: " + ioe + " during logon", 1);
       setErrorResponse("503","logonError");
       AdminLogger.trace("Logon:IOException: " + ioe );
    } catch (Exception ex) {
       AdminLogger.log("Exception: " + ex + " during logon", 1);
       setErrorResponse("503","logonError");
       AdminLogger.trace("Logon:Exception: " + ex );
    }
 }

   /**
    * Returns the path chosen in the browse dialog. The dirFile parameter is looked up in the
    * listing that doBrowse stored in dirbean, and only an entry typed "regular" is appended to the
    * current root. With root "/data" and a regular "a.txt" the result is "/data/a.txt"; a
    * directory or an unknown name returns "/data" unchanged. A dirbean must already be in the
    * session.
    */
   public String selectFile(HttpServletRequest req) {
    String dir = "";
    if ((req.getParameter("dirFile") != null) && (req.getParameter("dirFile").length() > 0)) {
       dir = req.getParameter("dirFile");
    }
    DirBean bean = (DirBean)session.getAttribute("dirbean");
    TreeMap map = bean.getDirList();
    String fileType = null;
    if (map != null) {
       fileType = (String)map.get(dir);
    }
    String rootDir = bean.getRootDir();
    if ((fileType != null) && (fileType.equals("regular"))) {
       // Checking for a trailing slash gives "/a.txt" for root "/" instead of "//a.txt".
       if (rootDir.endsWith("/")) {
          rootDir = rootDir + dir;
       } else {
          rootDir = rootDir + "/" + dir;
       }
    }
    return rootDir;
 }

   /**
    * Handles a click on an entry of the current listing. The name is recorded as the bean's file,
    * and a new listing is fetched only when the entry is a directory or is not in the listing at
    * all. For a regular file nothing is fetched, and the page stays on DirBrowse.jsp with the old
    * listing.
    */
   public void doMoreBrowse(String dir, String op) {
    page = "DirBrowse.jsp";
    DirBean bean = (DirBean)session.getAttribute("dirbean");
    TreeMap map = bean.getDirList();
    String fileType = null;
    if (map != null) {
       fileType = (String)map.get(dir);
    }
    bean.setFile(dir);
    if (fileType == null) {
       doBrowse(dir, null, op);
    } else if (fileType.equals("directory")) {
       doBrowse(dir, null, op);
    }
 }

   /**
    * Fetches a listing for dir and stores it in the session's dirbean, creating the bean on first
    * use. setRootDir resolves dir against the bean's current root, then browseDir replaces the
    * root with the path the server reports. The stored map is null when the request failed, which
    * also leaves page at error_page.jsp, or when the directory was empty.
    */
   public void doBrowse(String dir, String type, String op) {
    page = "DirBrowse.jsp";
    DirBean bean = null;
    if (session.getAttribute("dirbean") != null) {
       bean = (DirBean)session.getAttribute("dirbean");
    } else {
       bean = new DirBean();
    }
    bean = setRootDir(bean, dir);
    bean.setPathList(bean.getRootDir());

    TreeMap map = browseDir(bean, bean.getRootDir(), op);

    bean.setDirList(map);
    bean.setOp(op);
    // A null type keeps the type from an earlier browse, because the bean is reused across calls.
    if (type != null) {
       bean.setType(type);
    }
    session.setAttribute("dirbean", bean);
 }

   /**
    * Sends a DirContents request for dir and turns the reply into a name-to-type map through
    * handleResponseXML and getBrowseListMap. Because the reply goes through handleResponseXML, a
    * successful listing also replaces the cpdhttpproxybean and the AS2 beans in the session.
    */
   public TreeMap browseDir(DirBean bean, String dir, String op) {
    DirContents dc = new DirContents();
    dc.setHdrOperation("DirContents");
    dc.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
    dc.setPathName(dir);

    String requestXML = dc.beanToXML();
    requestXML = "DirContents"+requestXML;
    String responseXML = sendServerRequest(requestXML, op);
	Vector v = handleResponseXML(responseXML, op);
	if (v == null) {
	   return null;
	}

	DirContents newdc = new DirContents();
	newdc.XMLToBean(responseXML);
	// Clearing the root first makes setRootDir take its "no root yet" branch, so the server's
	// pathName is stored as is instead of being joined to the old root.
	bean.setRootDir(null);
	bean = setRootDir(bean, newdc.getPathName());
	bean.setPathList(bean.getRootDir());
	return getBrowseListMap(v, op);
 }

   /**
    * Each entry must hold '>' after its first character. The key is the text before the '>', minus
    * the one character just before it; the rest of the entry is the type, and both are trimmed.
    * "a.txt >regular" gives "a.txt" mapped to "regular". An empty vector returns null, and an
    * entry without '>' sets error 500 and drops the whole map.
    */
   public TreeMap getBrowseListMap(Vector v, String op) {
    if (v.size() <= 0) {
       return null;
    }
    TreeMap map= new TreeMap();
    Iterator iter = v.iterator();
    while(iter.hasNext()) {
       String file = (String)iter.next();
       if (file.indexOf('>') <= 0) {
          setErrorResponse("500",op);
          return null;
       }
       String key = file.substring(0,file.indexOf('>')-1);
       String type = file.substring(file.indexOf('>')+1, file.length());
       map.put(key.trim(), type.trim());
    }
    return map;
 }

   /**
    * Resolves dir against the current root. With no root yet, dir is taken as is. A dir holding
    * '/' after its first character replaces the root. Otherwise dir is treated as one name. If it
    * occurs as a whole segment of the old root, the root is cut back to the first such segment
    * and dir is re-appended; if not, dir is appended. Old "/u/a/b" with "a" gives "/u/a", and old
    * "/u/a" with "c" gives "/u/a/c".
    */
   public DirBean setRootDir(DirBean bean, String dir) {
    String oldDir = bean.getRootDir();
    String newDir = null;
    if (oldDir == null) {
       bean.setRootDir(dir);
    } else {
       // indexOf("/") <= 0 holds both with no slash and with a slash only in first place, so "/x"
       // is handled here as a single name, not as a new root.
       if (dir.indexOf("/") <= 0) {
          // Padding both sides with "/" lets only whole segments match: in "/u/ab" the name "a" is
          // not found, while in "/u/a/b" it is found at index 2.
          int segIndex = (oldDir + "/").indexOf("/" + dir + "/");
          if (segIndex >= 0) {
             // segIndex + 1 keeps the text up to and including the slash before the segment. For
             // "/u/a/b" and "a" that is "/u/", and "a" is then appended.
             newDir = oldDir.substring(0, segIndex + 1);
             if (newDir.endsWith("/")) {
                newDir = newDir + dir;
             } else {
                newDir = newDir + "/" + dir;
             }
          } else {
             if (oldDir.endsWith("/")) {
                newDir = oldDir + dir;
             } else {
                newDir = oldDir + "/" + dir;
             }
          }
       } else {
          newDir = dir;
       }
       bean.setRootDir(newDir);
    }
    return bean;
 }

 /**
	* Use when server  doesn't necessarily return an error if no authorization
	* resources exist.  Do not set page to error_page when an error response is returned
	* because failures are OK for this list call
	* @param String op
	* @param String logMsg
	*/
   public void getAuthListFailOK(String op, String logMsg) {
       //Do two listRequests and append results
       String responseXML = doListRequest("ldap", op, logMsg);
	   ListBean listbean = new ListBean();
	   Vector lv = null;

	   // A server Response element returns here without touching page, and in that case the group
	   // list below is not fetched either.
	   if(!checkValidXml(responseXML, op))
			return;

	   if(responseXML.indexOf("</Response>") > 0)
			return;

	   // The "ldap" entries start a new authlistbean, which getAuthGroup then extends.
	   lv = getListVector(responseXML);
	   if(lv != null){
	   	listbean.setVector(lv);
		session.setAttribute("authlistbean", listbean);
	   }

       //Get Auth Group list and append
       getAuthGroup(op, logMsg);

   }

   /**
    * Appends the "ldapg" list entries to the authlistbean already in the session;
    * getAuthListFailOK stores that bean just before calling here. A server Response element is
    * ignored without setting an error page.
    */
   public void getAuthGroup(String op, String logMsg){
	    String responseXML = doListRequest("ldapg", op, logMsg);
		Vector lv = null;

	   	if(!checkValidXml(responseXML, op))
			return;

	   	if(responseXML.indexOf("</Response>") > 0)
			return;

	   	lv = getListVector(responseXML);
	   	if(lv != null){
	   	 	ListBean listbean = (ListBean)session.getAttribute("authlistbean");
			Vector savedV = listbean.getVector();
			// The saved vector is extended in place, and storing the bean again under the same
			// name keeps the attribute current.
			savedV.addAll(lv);
	   	 	listbean.setVector(savedV);
			session.setAttribute("authlistbean", listbean);
	   	}
   }

   /**
    * Fetches the "ldap" list alone. Unlike in getAuthListFailOK, a server Response element here
    * leads to error_page.jsp through handleResponseXML.
    */
   public void getAuthResourceList(String op, String logMsg) {
       String responseXML = doListRequest("ldap", op, logMsg);
       ListBean listbean = new ListBean();
       Vector lv = null;

       lv = handleResponseXML(responseXML,op);
       if(lv != null){
           listbean.setVector(lv);
           session.setAttribute("authlistbean", listbean);
       }
   }

   /**
    * Same pattern for the list named "ldaproup", stored as ldapgrouplistbean. On any failure the
    * previous bean stays in the session.
    */
   public void getLdapGroupList(String op, String logMsg) {
	   String responseXML = doListRequest("ldaproup", op, logMsg);
	   ListBean listbean = new ListBean();
	   Vector lv = null;

	   lv = handleResponseXML(responseXML,op);
	   if(lv != null){
	   	listbean.setVector(lv);
	   	session.setAttribute("ldapgrouplistbean", listbean);
	   }
   }

   /**
    * Parses a collection reply and copies its element contents into a new vector; the cast
    * requires each element to be a String.
    */
   public Vector getListVector(String xml){
   		CollectionBean clb = new CollectionBean();
   		clb.XMLToBean(xml);
   		Enumeration enumeration = clb.elementContents();
   		Vector lv = new Vector();

   		while (enumeration.hasMoreElements()) {
   			String ele = (String)enumeration.nextElement();
        	lv.add(ele);
		}
		return lv;
   }

   /**
    * Main parser for collection replies. Empty input and a server Response element both lead to an
    * error page and a null result. Otherwise every element is returned in order. As a side effect,
    * the session's proxy, AS2 contract, contract list and port list beans are rebuilt from the
    * elements of type ProxyRecord, AS2ContractBean, ContractName and AS2Port, so callers that only
    * want a list still get those beans replaced.
    */
   public Vector handleResponseXML(String responseXML, String op){

       Vector lv = null;
       if (checkValidXml(responseXML, op)) {
          if(responseXML.indexOf("</Response>") > 0){
             ResponseBean newbean = new ResponseBean();
             newbean.XMLToBean(responseXML);
             setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(), op);
          } else {
             CollectionBean clb = new CollectionBean();
             clb.XMLToBean(responseXML);
             AdminLogger.log("[CommonState:handleResponseXML]Calling clb.elemntContents", 1);
			 // A new CpdHttpProxyBean is built on every call, so proxy records from earlier
			 // replies do not carry over.
			 session.removeAttribute("cpdhttpproxybean");
			 CpdHttpProxyBean chpbean = new CpdHttpProxyBean();

			 AS2ContractList clbean=(AS2ContractList)session.getAttribute("as2contractbeanlist");
			 if(clbean==null)
			 	clbean=new AS2ContractList();
			 // The contract list is cleared through removeAll before it is refilled from this
			 // reply's contract names.
			 clbean.removeAll();

			 AS2ContractBean as2bean=(AS2ContractBean)session.getAttribute("as2contractbean");
			 if(as2bean==null)
			 	as2bean=new AS2ContractBean();

			 AS2PortList as2portList=(AS2PortList)session.getAttribute("as2portlistbean");
			 if(as2portList == null)
			 	as2portList = new AS2PortList();

             Enumeration enumeration = clb.elementContents();
			 // The proxy bean takes the collection's hash value and the operation "update".
			 chpbean.setHdrHashValue(clb.getHdrHashValue());
			 chpbean.setHdrOperation("update");
             lv = new Vector();
             while (enumeration.hasMoreElements()) {
                 try {
				 	Object ele = enumeration.nextElement();
					if(ele != null && ele instanceof ProxyRecord){
						chpbean.addProxyServer((ProxyRecord)ele);
					} else if(ele != null && ele instanceof ContractName){
						clbean.setContractName(((ContractName)ele).getContractName());
					} else if(ele != null && ele instanceof AS2ContractBean){
						// The contract bean from the reply takes the header file name, operation
						// and session ID of the bean already in the session, plus the collection's
						// hash value, and then replaces it. If the reply holds several such
						// elements, the last one wins.
						AdminLogger.trace("Setting the contract information here ");
						((AS2ContractBean)ele).setHdrFileName(as2bean.getHdrFileName());
						((AS2ContractBean)ele).setHdrOperation(as2bean.getHdrOperation());
						((AS2ContractBean)ele).setHdrSessionID(as2bean.getHdrSessionID());
						as2bean=(AS2ContractBean)ele;
						as2bean.setHdrHashValue(clb.getHdrHashValue());
						AdminLogger.trace("The content of the as2bean is "+as2bean.getMyAS2Identifier());
					} else if(ele != null && ele instanceof AS2Port){
						AdminLogger.trace("Setting the port Name "+((AS2Port)ele).getAS2Port());
						as2portList.setPortName(((AS2Port)ele).getAS2Port());
					}
					// Every element goes into the result, whether or not it matched one of the
					// types above.
					lv.add(ele);
                } catch (ClassCastException e) {

                 }
             }
			 // The four beans are stored back even when the reply held none of their elements, so
			 // the beans built above replace the earlier ones.
			 session.setAttribute("cpdhttpproxybean",chpbean);
			 session.setAttribute("as2contractbeanlist",clbean);
			 session.setAttribute("as2contractbean",as2bean);
			 session.setAttribute("as2portlistbean",as2portList);
			 AdminLogger.log("[CommonState:handleResponseXML] Returning lv with "+lv.size(), 1);
          }
       }
       return lv;
   }

   /**
    * Builds a DirContents request that names a server-side list by type, in both the file name and
    * the directory name fields, and carries the session ID from logon.
    */
   public String doListRequest(String type, String op, String logMsg) {
       DirContents dc = new DirContents();
       dc.setHdrOperation("DirContents");
       dc.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
       dc.setHdrFileName(type);
       dc.setDirName(type);

       String requestXML = dc.beanToXML();
       requestXML = "DirContents"+requestXML;
       return sendServerRequest(requestXML, op);
   }

   /**
    * Sends an HttpProxyRequest whose header operation is op itself, so the same op names both the
    * server operation and the context for any error.
    */
   public String doProxyListRequest(String op, String logMsg) {
       AdminLogger.log(logMsg + " - ListRequest: ", 1);

       HttpProxyRequest dc = new HttpProxyRequest();
       dc.setHdrOperation(op);
       dc.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
       dc.setHdrFileName("dummy");

       String requestXML = dc.beanToXML();
       requestXML = "HttpProxyRequest"+requestXML;
       return sendServerRequest(requestXML, op);
   }


   /**
    * Sends a DBList request with searchValue in the header file name field.
    */
   public String doDBListRequest(String searchValue, String op, String logMsg) {
		DBListBean dl = new DBListBean();
		dl.setHdrOperation(op);
		dl.setHdrSessionID((String)session.getAttribute("ADMINSESSIONID"));
		dl.setHdrFileName(searchValue);

		String requestXML = dl.beanToXML();
		requestXML = "DBList"+requestXML;
		return sendServerRequest(requestXML, op);
   }

   /**
    * Makes the same checks as handleResponseXML, but parses a DBCollectionBean and returns its
    * list elements in reverse order, without touching other session beans. A reply listing a, b, c
    * comes back as c, b, a.
    */
   public Vector handleDBResponseXML(String responseXML, String op){

       Vector lv = null;
       if (checkValidXml(responseXML, op)) {
          if(responseXML.indexOf("</Response>") > 0){
             ResponseBean newbean = new ResponseBean();
             newbean.XMLToBean(responseXML);
             setErrorResponse(newbean.getResponseType(), newbean.getResponseMessage(), op);
          } else {
             DBCollectionBean dbc = new DBCollectionBean();
             dbc.XMLToBean(responseXML);
             Enumeration enumeration = dbc.listElementsContent();
             lv = new Vector();

	     ArrayList al = new ArrayList();

             while (enumeration.hasMoreElements()) {
                String ele = (String)enumeration.nextElement();
                al.add(ele);
             }
	     // Return the list elements in reverse order.
	     try{
	         // The first loop only moves the iterator past the last element; the second walks back
	         // to the start and collects the elements.
	         ListIterator alIter = al.listIterator();
	         while(alIter.hasNext()){
	            alIter.next();
	         }
	         while(alIter.hasPrevious()){
	            lv.add(alIter.previous());
	         }
	     } catch(Exception e) {
	        AdminLogger.log("handleDBResponseXML Exception occured with array list", 1);
	     }
          }
       }
       return lv;
   }

   /**
    * Lists roles for the logged-on user, with USERID as the DBList search value. page is set
    * before the request, so an error page from the request overrides it.
    */
   public void doDBRoleList() {
	ListBean listbean = new ListBean();
	Vector lv = null;
        page = "listRole.jsp";
        String resourceName = (String)session.getAttribute("USERID");
	listbean.setOpValue("newRole");

	String responseXML = doDBListRequest(resourceName, "listrole", "CommonState");
	lv = handleDBResponseXML(responseXML,"listrole");
	if(lv != null){
	    listbean.setVector(lv);
            session.setAttribute("role_listbean", listbean);
	}
   }
   /**
    * Fetches the "rsd" list for the role assignment page. The send reports errors under op "RSD"
    * and the parsing under "listusers"; both end on error_page.jsp.
    */
   public void doDBAssignList() {
	ListBean listbean = new ListBean();
	Vector lv = null;
        page = "listRoleAssign.jsp";

	listbean.setOpValue("assignroleview");
	String responseXML = doListRequest("rsd", "RSD", "CommonState");
	lv = handleResponseXML(responseXML,"listusers");
	if(lv != null){
	    listbean.setVector(lv);
            session.setAttribute("assign_listbean", listbean);
	}
   }

   /**
    * Converts the request to ISO-8859-1 bytes and sends it through the byte overload. A null
    * request sets error 500 and returns null.
    */
   public String sendServerRequest(String requestXML, String op) {
    if (requestXML == null) {
       AdminLogger.trace("In sendServerRequest ch is null...");
       setErrorResponse("500",op);
       return null;
    }
    try {
       return sendServerRequest(requestXML.getBytes("8859_1"), op);
    } catch (Exception ex) {
       return null;
    }
 }

   /**
    * Variant that also passes the servlet response, a file name and two flags to the handler's
    * matching sendXMLRequest. The null check and the encoding are the same as in the two-argument
    * version.
    */
   public String sendServerRequest(String requestXML, String op,
									HttpServletResponse resp, String fileName,
										boolean fileType, boolean useSOS) {
    if (requestXML == null) {
       AdminLogger.trace("In sendServerRequest ch is null...");
       setErrorResponse("500",op);
       return null;
    }
    try {
       return sendServerRequest(requestXML.getBytes("8859_1"), op, resp,
			   					fileName, fileType, useSOS);
    } catch (Exception ex) {
       return null;
    }
 }
   /**
    * Sends raw bytes over the session's CommunicationHandler and returns the reply text. A missing
    * handler gives 502; this is checked before the null request case, which gives 500. An
    * IOException or any other exception gives 503. Each of these returns null after setting the
    * page. A null reply from the handler is returned without an error, and callers reject it, for
    * example checkValidXml with 501.
    */
   public String sendServerRequest(byte[] requestXML, String op) {
    // Send request to server and read in returned file.

    CommunicationHandler ch = (CommunicationHandler)session.getAttribute("COMMHANDLER");
    if (ch == null) {
       AdminLogger.trace("In sendServerRequest ch is null...");
       setErrorResponse("502",op);
       return null;
    }
    if (requestXML == null) {
       AdminLogger.trace("In sendServerRequest ch is null...");
       setErrorResponse("500",op);
       return null;
    }
    String responseXML=null;
    try {
       responseXML=ch.sendXMLRequest(requestXML);
       if (responseXML == null) {
          AdminLogger.trace("In sendServerRequest response is null...");
       }
       AdminLogger.trace("Received: " + responseXML);
       return responseXML;
    } catch (IOException ioe) {
       AdminLogger.trace("ioe during sendRequest: "+ ioe);
       AdminLogger.log("IOException: " + ioe + " during SendRequest", 1);
       setErrorResponse("503",op);
       return null;
    } catch (Exception ex) {
       AdminLogger.trace("Exception during sendRequest: "+ ex);
       AdminLogger.log("Exception: " + ex + " during SendRequest", 1);
       setErrorResponse("503",op);
       return null;
    }
 }

   /**
    * Same as the two-argument byte version, but forwards resp, fileName, fileType and useSOS to
    * the handler's overload.
    */
   public String sendServerRequest(byte[] requestXML, String op,
									HttpServletResponse resp, String fileName,
		 								boolean fileType, boolean useSOS) {
    // Send request to server and read in returned file.

    CommunicationHandler ch = (CommunicationHandler)session.getAttribute("COMMHANDLER");
    if (ch == null) {
       AdminLogger.trace("In sendServerRequest ch is null...");
       setErrorResponse("502",op);
       return null;
    }
    if (requestXML == null) {
       AdminLogger.trace("In sendServerRequest ch is null...");
       setErrorResponse("500",op);
       return null;
    }
    String responseXML=null;
    try {
       responseXML = ch.sendXMLRequest(requestXML, resp, fileName,
	   								fileType, useSOS);

       if (responseXML == null) {
          AdminLogger.trace("In sendServerRequest response is null...");
       }
       AdminLogger.trace("Received: " + responseXML);
       return responseXML;
    } catch (IOException ioe) {
       AdminLogger.trace("ioe during sendRequest: "+ ioe);
       AdminLogger.log("IOException: " + ioe + " during SendRequest", 1);
       setErrorResponse("503",op);
       return null;
    } catch (Exception ex) {
       AdminLogger.trace("Exception during sendRequest: "+ ex);
       AdminLogger.log("Exception: " + ex + " during SendRequest", 1);
       setErrorResponse("503",op);
       return null;
    }
 }

   /**
    * Reuses the session's listbean if there is one, so its vector survives, and only records op as
    * its operation value.
    */
   public void doCancelOp(String op,String logMsg) {
    ListBean listbean = (ListBean)session.getAttribute("listbean");
    if (listbean == null) {
       listbean = new ListBean();
    }
    listbean.setOpValue(op);
    session.setAttribute("listbean", listbean);
 }

   /**
    * Returns the JSP chosen by the last handler or error path, or null if none set one.
    */
   public String doIt(HttpServletRequest request, HttpServletResponse response){
    return page;
 }

   /**
    * Stores name as the collection bean's file name, except when the bean's operation is "edit" or
    * "update", in which case the current name is kept. A missing bean or a null name does nothing.
    */
   public void setCopyFileName(String name){
    CollectionBean cbean=(CollectionBean)session.getAttribute("collectionbean");
    if (cbean!=null && cbean.getHdrOperation()!=null &&
          (cbean.getHdrOperation().equals("edit") || cbean.getHdrOperation().equals("update"))) {
       return;
    }
    if (cbean!=null && name!=null) {
       cbean.setHdrFileName(name);
       session.setAttribute("collectionbean",cbean);
    }
 }

   /**
    * The message is the bundle text for type, a space, fn and a question mark, so a bundle text T
    * with fn "a.cfg" gives "T a.cfg?". op is stored as the initial request.
    */
   public void setConfirmationMsg(String type, String fn, String op) {
    // Obtain a bundle message string.

    String msg = AdminServlet.getBundleMessage(type);
    ResponseBean bean = new ResponseBean();
    if (fn != null) {
       bean.setResponseMessage(msg+" "+fn+"?");
    } else {
       bean.setResponseMessage(msg);
    }
    bean.setInitialRequest(op);
    session.setAttribute("responsebean",bean);
 }

   /**
    * Same as setConfirmationMsg but without the trailing question mark.
    */
   public void setAcdConfirmationMsg(String type, String fn, String op) {
      // Obtain a bundle message string.

       String msg = AdminServlet.getBundleMessage(type);
       ResponseBean bean = new ResponseBean();
       if (fn != null) {
	  bean.setResponseMessage(msg+" "+fn);
       } else {
	  bean.setResponseMessage(msg);
       }
       bean.setInitialRequest(op);
       session.setAttribute("responsebean",bean);
   }

   /**
    * Stores the bundle text and the code as the response, without an initial request and without
    * changing page, so the caller decides which JSP follows.
    */
   public void setErrorResponse(String type) {
    // Obtain a bundle message string.

    String msg = AdminServlet.getBundleMessage(type);
    ResponseBean bean = new ResponseBean();
    bean.setResponseMessage(msg);
    bean.setResponseType(type);
    session.setAttribute("responsebean",bean);
 }

   /**
    * Stores an error response and chooses logonError.jsp when op is "logonError" in any case, or
    * error_page.jsp otherwise. For the ops ldapAccess, ldapGroup and ldapAccepter, a server
    * message replaces the bundle text: code 123 with server message "bind failed" shows "123 -
    * bind failed".
    */
   public void setErrorResponse(String type, String serverMsg, String op) {
    // Obtain a bundle message string.

    String msg = AdminServlet.getBundleMessage(type);
    ResponseBean bean = new ResponseBean();
	//give the user more info for ldap failures
    if(op != null && (op.equals("ldapAccess") || op.equals("ldapGroup") || op.equals("ldapAccepter")) && serverMsg != null)
    	msg = type + " -  " + serverMsg;

    bean.setResponseMessage(msg);
    bean.setInitialRequest(op);
    session.setAttribute("responsebean",bean);
    if (op != null && op.equalsIgnoreCase("logonError")) {
       page="logonError.jsp";
    } else {
       page="error_page.jsp";
    }
 }

   /**
    * Same as the three-argument form without a server message, so the text is the bundle text for
    * type.
    */
   public void setErrorResponse(String type, String op) {
    // Obtain a bundle message string.

    String msg = AdminServlet.getBundleMessage(type);
    ResponseBean bean = new ResponseBean();
    bean.setResponseMessage(msg);
    bean.setInitialRequest(op);
    session.setAttribute("responsebean",bean);
    if (op != null && op.equalsIgnoreCase("logonError")) {
       page="logonError.jsp";
    } else {
       page="error_page.jsp";
    }
 }

   /**
    * A null or empty reply stores error 501 with op "default", which gives error_page.jsp. It also
    * drops the stored ADMINSESSIONID, so later requests from this class read a null session ID
    * until a new logon stores one.
    */
   public boolean checkValidXml(String xml, String op) {
    if ((xml == null) || (xml.length()<= 0)) {
       setErrorResponse("501","default");
       session.removeAttribute("ADMINSESSIONID");
       return false;
    } else {
       return true;
    }
 }

   /**
    * True only when the text contains "</Response>" after its first character; null gives false.
    */
   public boolean checkIfResponseXml(String xml) {
    if (xml == null) {
       return false;
    } else if (xml.indexOf("</Response>") > 0) {
       return true;
    }
    return false;
 }

   /**
    * Parses a plain server response. Code "000" leaves the session and page untouched. Code "050"
    * shows saveYesNo.jsp with the bundle text and forceSaveOp as the initial request. Any other
    * code goes to the error page with op. The code is returned so the caller can branch on it.
    */
   public String checkResponseBean(String xml, String forceSaveOp, String op) {
    ResponseBean bean = new ResponseBean();
    bean.XMLToBean(xml);

    if (!bean.getResponseType().equals("000")) {
       if (bean.getResponseType().equals("050")) {
          String msg = AdminServlet.getBundleMessage(bean.getResponseType());
          bean.setResponseMessage(msg);
          bean.setInitialRequest(forceSaveOp);
          page = "saveYesNo.jsp";
          session.setAttribute("responsebean",bean);
       } else {
          setErrorResponse(bean.getResponseType(),bean.getResponseMessage(),op);
       }
    }

    return bean.getResponseType();
 }

   /**
    * Returns null when no status bean has been stored.
    */
   public String getStatus() {
    StatusBean bean = (StatusBean)session.getAttribute("statusbean");
    String status = null;
    if (bean != null) {
       status = bean.getStatus();
    }
    return status;
 }

   /**
    * Builds the status from a fresh StatusBean's own text plus "-> " and value, so each call
    * replaces the previous status instead of extending it. A null value stores the fresh bean's
    * text alone.
    */
   public void setStatus(String value) {
    session.removeAttribute("statusbean");
    StatusBean bean = new StatusBean();
    String status = bean.getStatus();
    if (value != null) {
       status = status + "-> " + value;
    }
    bean.setStatus(status);
    session.setAttribute("statusbean",bean);
 }

   /**
    * Joins AdminServlet.cmuHome with "spd": "/opt/c" and "/opt/c/" both give "/opt/c/spd". Until
    * cmuHome is known it returns "/".
    */
   public String getSpdDir() {
    String dir = AdminServlet.cmuHome;
    if (dir != null) {
       if (dir.endsWith("/")) {
          dir = dir + "spd";
       } else {
          dir = dir + "/spd";
       }
    } else {
       dir = "/";
    }

    return dir;
 }

   /**
    * Same as getSpdDir, with "as2".
    */
   public String getAS2Dir() {
    String dir = AdminServlet.cmuHome;
    if (dir != null) {
       if (dir.endsWith("/")) {
          dir = dir + "as2";
       } else {
          dir = dir + "/as2";
       }
    } else {
       dir = "/";
    }

    return dir;
 }

   /**
    * Same as getSpdDir, with "xlate".
    */
   public String getTranslationDir() {
    String dir = AdminServlet.cmuHome;
    if (dir != null) {
       if (dir.endsWith("/")) {
          dir = dir + "xlate";
       } else {
          dir = dir + "/xlate";
       }
    } else {
       dir = "/";
    }

    return dir;
 }

   /**
    * Returns true as soon as two of the parameters parm0 to parm(size-1) hold the same value. With
    * size 3, "x0"="a", "x1"="b" and "x2"="a" give true at index 2. A size of 0 or less gives
    * false.
    */
   public boolean validate(String parm, int size, HttpServletRequest req) {
    TreeMap map = new TreeMap();
    boolean flag = false;
    for(int i=0; i < size; i++) {
       String value = req.getParameter(parm+i);
       if (map.containsKey(value)) {
          flag = true;
          break;
       } else {
          map.put(value, "data");
       }
    }
    return flag;
 }

   /**
    * Clears the per-operation beans. COMMHANDLER, ADMINSESSIONID, USERID, rolesbean, sysinfobean,
    * licensebean, statusbean and dirbean are not among them, so the connection, logon and browse
    * state survive.
    */
   public void cleanAllBeans() {
    // ******** Limit number of beans found in middle of different operations.

    if (session.getAttribute("collectionbean") != null) {
       session.removeAttribute("collectionbean");
    }
    if (session.getAttribute("cpdarticbisyncbean") != null) {
       session.removeAttribute("cpdarticbisyncbean");
    }
    if (session.getAttribute("cpdcleobisyncbean") != null) {
       session.removeAttribute("cpdcleobisyncbean");
    }
    if (session.getAttribute("cpdftpbean") != null) {
       session.removeAttribute("cpdftpbean");
    }
    if (session.getAttribute("cpdasyncbean") != null) {
       session.removeAttribute("cpdasyncbean");
    }
    if (session.getAttribute("responsebean") != null) {
       session.removeAttribute("responsebean");
    }
    if (session.getAttribute("listbean") != null) {
       session.removeAttribute("listbean");
    }
    if (session.getAttribute("tempbean") != null) {
       session.removeAttribute("tempbean");
    }
    if (session.getAttribute("rsdbean") != null) {
       session.removeAttribute("rsdbean");
    }
    if (session.getAttribute("acdbean") != null) {
       session.removeAttribute("acdbean");
    }
    if (session.getAttribute("rsdfabbean") != null) {
       session.removeAttribute("rsdfabbean");
    }
    if (session.getAttribute("remotebean") != null) {
       session.removeAttribute("remotebean");
    }
    session.removeAttribute("batchdatabean");
    session.removeAttribute("displaybatchbean");
    session.removeAttribute("listbatchbean");
    session.removeAttribute("spdbean");
    session.removeAttribute("mcdbean");

    session.removeAttribute("chgpswdbean");
    session.removeAttribute("rsdpolicybean");
    session.removeAttribute("rsdpolrptrqstbean");

    session.removeAttribute("as2rptrqstbean");
    session.removeAttribute("as2mdnreplybean");
    session.removeAttribute("as2rptdatabean");

	session.removeAttribute("authlistbean");
	session.removeAttribute("ldapaccessbean");
	session.removeAttribute("ldapaccepterbean");
	session.removeAttribute("ldapgroupbean");
	session.removeAttribute("ldapgrouplistbean");
 }

   /**
    * Reads PASSENCRYPT=value from a space-separated "KEY=value" string into the static
    * AdminServlet.passEncrypt. For "A=1 PASSENCRYPT=true SECUREFTP=false" the text from the key
    * onward is cut between the first '=' and the next space, giving "true". Any value other than
    * "true", in any case, gives false. A missing key leaves the field as it was.
    */
   protected void setPassEncrypt(String initialResponse) {
       if ((initialResponse != null) && (initialResponse.length() > 0)) {
          int index = initialResponse.indexOf("PASSENCRYPT");
          String temp = null;
          if (index >= 0) {
             temp = initialResponse.substring(index).trim();
             // The first '=' after the key's start belongs to this key, because the key itself
             // holds no '='.
             index = temp.indexOf("=");

             if (temp.indexOf(" ") >= 0) {
                AdminServlet.passEncrypt = Boolean.valueOf(temp.substring(index+1, temp.indexOf(" ")).trim()).booleanValue();
             } else {
                AdminServlet.passEncrypt = Boolean.valueOf(temp.substring(index+1).trim()).booleanValue();
             }
          }
          AdminLogger.log("PASSENCRYPT: "+AdminServlet.passEncrypt, 1);
       }
    }

   /**
    * Same parsing as setPassEncrypt, for SECUREFTP into AdminServlet.secureFtp.
    */
   protected void setSecureFtp(String initialResponse) {
    if ((initialResponse != null) && (initialResponse.length() > 0)) {
       int index = initialResponse.indexOf("SECUREFTP");
       String temp = null;
       if (index >= 0) {
          temp = initialResponse.substring(index).trim();
          index = temp.indexOf("=");

          if (temp.indexOf(" ") >= 0) {
             AdminServlet.secureFtp = Boolean.valueOf(temp.substring(index+1, temp.indexOf(" ")).trim()).booleanValue();
          } else {
             AdminServlet.secureFtp = Boolean.valueOf(temp.substring(index+1).trim()).booleanValue();
          }
       }
       AdminLogger.log("SECUREFTP: "+AdminServlet.secureFtp, 1);
    }
 }

   /**
    * Same parsing for AS2PRESENT. The licensebean is removed first and stored again only when the
    * value is true, so a false or missing flag leaves no licence bean.
    */
   protected void setAS2(String initialResponse) {
    boolean flag = false;
    session.removeAttribute("licensebean");

    if ((initialResponse != null) && (initialResponse.length() > 0)) {
       int index = initialResponse.indexOf("AS2PRESENT");
       String temp = null;
       if (index >= 0) {
          temp = initialResponse.substring(index).trim();
          index = temp.indexOf("=");

          if (temp.indexOf(" ") >= 0) {
             flag = Boolean.valueOf(temp.substring(index+1, temp.indexOf(" ")).trim()).booleanValue();
          } else {
             flag = Boolean.valueOf(temp.substring(index+1).trim()).booleanValue();
          }

          if (flag) {
             LicenseBean bean = new LicenseBean();
             bean.setLicenseInfo("AS2PRESENT");
             session.setAttribute("licensebean", bean);
          }
       }
       AdminLogger.log("AS2PRESENT: "+flag, 1);
    }
 }

   /**
    * Same parsing for CMUHOME into AdminServlet.cmuHome. The value ends at the first space, so a
    * home path containing a space is cut there.
    */
   protected void setCmuHome(String initialResponse) {
    if ((initialResponse != null) && (initialResponse.length() > 0)) {
       int index = initialResponse.indexOf("CMUHOME");
       String temp = null;
       if (index >= 0) {
          temp = initialResponse.substring(index).trim();
          index = temp.indexOf("=");
          if (temp.indexOf(" ") >= 0) {
             AdminServlet.cmuHome = temp.substring(index+1, temp.indexOf(" ")).trim();
          } else {
             AdminServlet.cmuHome = temp.substring(index+1).trim();
          }
       }
       AdminLogger.trace("cmuHome: " + AdminServlet.cmuHome);
       AdminLogger.log("CMUHOME: "+AdminServlet.cmuHome, 1);
    }
 }

   /**
    * Same parsing for PLATFORM. osName keeps the bare value, while platform becomes the bin
    * directory under cmuHome when cmuHome is set: "linux" with cmuHome "/opt/c" gives
    * "/opt/c/linux/bin". setCmuHome therefore has to run first.
    */
   protected void setPlatform(String initialResponse) {
    if ((initialResponse != null) && (initialResponse.length() > 0)) {
       int index = initialResponse.indexOf("PLATFORM");
       String temp = null;
       if (index >= 0) {
          temp = initialResponse.substring(index).trim();
          index = temp.indexOf("=");

          if (temp.indexOf(" ") >= 0) {
             AdminServlet.platform = temp.substring(index+1, temp.indexOf(" ")).trim();
          } else {
             AdminServlet.platform = temp.substring(index+1).trim();
          }
       }
       AdminServlet.osName = AdminServlet.platform;
       if ((AdminServlet.cmuHome != null) && (AdminServlet.cmuHome.length() > 0)) {
          AdminServlet.platform = AdminServlet.cmuHome + "/" + AdminServlet.platform + "/bin";
       }
       AdminLogger.trace("platform: " + AdminServlet.platform);
       AdminLogger.log("PLATFORM: "+AdminServlet.platform, 1);
    }
 }

   /**
    * Accepts the reply codes "000", "173" and "200"; any other code, or none, sets the logon error
    * page and returns false. On acceptance it stores the server's session ID, a SessionListner,
    * the remote user and password when present, and the role map. Codes 173 and 200 then send the
    * user to ChgPwdForce.jsp with the bundle text for that code.
    */
   protected boolean parseLogonResponse(String logonResponseXML) {
    CollectionBean rspBean = new CollectionBean();
    rspBean.XMLToBean(logonResponseXML);

    String type = rspBean.getResponseType();
    if ((type == null) || (! (  type.equals("000") ||
    							type.equalsIgnoreCase("173") ||
    							type.equalsIgnoreCase("200") ) ) )
    {
       setErrorResponse(type,"logonError");
       return false;
    }

    AdminLogger.log("Remote is now successfully logged on to configuration Daemon", 1);

    // Store server-generated sessionID for future use.
    rspBean.setHdrSessionID(rspBean.getHdrSessionID());
    session.setAttribute("ADMINSESSIONID",rspBean.getHdrSessionID());

    session.setAttribute("SESSIONLISTNER", new SessionListner(30));
    if ( rspBean.getRemoteUserID() != null )
        session.setAttribute("remoteuser", rspBean.getRemoteUserID());
    if ( rspBean.getRemotePassword() != null )
        session.setAttribute("remotepwd", rspBean.getRemotePassword());

    // Every element of the logon reply must be a RoleResourceBean. Any other element throws
    // ClassCastException, which logonToServer reports as 503.
    genRoles(rspBean.elementContents());

    if (type != null) {
       if  (type.equalsIgnoreCase("173") || type.equalsIgnoreCase("200")) {
          String msg = AdminServlet.getBundleMessage(type);
          page = "ChgPwdForce.jsp";
          ResponseBean bean = new ResponseBean();
          bean.setResponseMessage(msg);
          session.setAttribute("responsebean", bean);
       }
    }

    return (true);
 }

   /**
    * Turns each resource's permission flags into keys made of the trimmed resource name plus the
    * permission, all mapped to TRUE. A resource " System" with view and update gives "SystemView"
    * and "SystemUpdate". Blank names are skipped. An empty enumeration gives a fixed set of seven
    * View keys instead.
    */
   protected void genRoles(Enumeration enumeration) {
    RolesBean roleBean = new RolesBean();
    HashMap roles = new HashMap();
    Boolean bl = new Boolean(true);
    if (enumeration.hasMoreElements()) {
       // Parse out elements passed from host system.

       while (enumeration.hasMoreElements()) {
          RoleResourceBean rb = (RoleResourceBean)enumeration.nextElement();
          String resourceName = rb.getResourceName();
          AdminLogger.trace("ResourceName: " + rb.getResourceName());
          if ((resourceName != null) && (resourceName.length() > 0)) {
             if (rb.getView()) {
                roles.put(resourceName.trim()+"View", bl);
             }
             if (rb.getAdminister()) {
                roles.put(resourceName.trim()+"Administer",bl);
             }
             if (rb.getDelegate()) {
                roles.put(resourceName.trim()+"Delegate",bl);
             }
             if (rb.getDelete()) {
                roles.put(resourceName.trim()+"Delete",bl);
             }
             if (rb.getUpdate()) {
                roles.put(resourceName.trim()+"Update",bl);
             }
             if (rb.getExecute()) {
                roles.put(resourceName.trim()+"Execute",bl);
             }
             if (rb.getAssociate()) {
                roles.put(resourceName.trim()+"Associate",bl);
             }
             if (rb.getModify()) {
                roles.put(resourceName.trim()+"Modify",bl);
             }
             if (rb.getExtract()) {
                roles.put(resourceName.trim()+"Extract",bl);
             }
             if (rb.getErase()) {
                roles.put(resourceName.trim()+"Erase",bl);
             }
          }
       }
       AdminLogger.log("Role Permission: " + roles.toString(), 1);
    } else {
       AdminLogger.trace("Using role default values");
       roles.put("SystemView",bl);
       roles.put("SecurityView",bl);
       roles.put("ScheduleView",bl);
       roles.put("AccountView",bl);
       roles.put("ReportsView",bl);
       roles.put("Data ManagementView",bl);

       roles.put("RoleView",bl);
    }

    // Place roles in the session to be accessed by menu jsp, etc.
    AdminLogger.trace("About to set roles into session");
    roleBean.setRoles(roles);
    session.setAttribute("rolesbean", roleBean);
    AdminLogger.trace("After setting roles into session");
 }

   /**
    * The range tests '-'..'.' and '@'..'Z' admit exactly '-', '.', '@' and the capitals, so '/'
    * and ':' are rejected. "AB-1.x@" passes and "A/B" fails; a ninth character fails on length
    * alone.
    */
   protected boolean isValidMailboxID(String mailboxID) {
    if ((mailboxID == null) || (mailboxID.length() <= 0)) {
       return (false);
    }

    // Limit length of mailboxID.

    if (mailboxID.length() > 8) {
       return (false);
    }

    // Insure that characters are valid characters.  Valid MailboxID
    // characters are Alphabetic, Numeric, - . @ and _.

    char ch;
    for(int i=0; i < mailboxID.length(); i++) {
       ch = mailboxID.charAt(i);
       if ( ( (ch < '-') || (ch > '.') ) &&
             ( (ch < '0') || (ch > '9') ) &&
             ( (ch < '@') || (ch > 'Z') ) &&
             ( (ch < 'a') || (ch > 'z') ) &&
             (ch != '_') ) {
          return (false);
       }
    }

    return (true);
 }

   /**
    * Uses the same character set plus '*' and '"', with no length limit. A '"' is allowed only in
    * strings of at most two characters: two quote marks alone pass, a quoted AB fails, and AB*
    * passes.
    */
   protected boolean isValidMailboxIDList(String mailboxID) {
    // Check to see if MailboxID is within range a-z A-Z 0-9 - . @ _ * " characters
    if ((mailboxID == null) || (mailboxID.length() <= 0)) {
       return (false);
    }

    char ch;

    for(int i=0; i < mailboxID.length(); i++) {
       ch = mailboxID.charAt(i);

       if (( (ch < '-') || (ch > '.') ) &&
             ( (ch < '0') || (ch > '9') ) &&
             ( (ch < '@') || (ch > 'Z') ) &&
             ( (ch < 'a') || (ch > 'z') ) &&
             (ch != '_') &&
             (ch != '*') &&
             (ch != '"') ) {
          return (false);
       }
    }

    // Check that no more than one mailboxID is in list.  Allow single
    // doublequotes.

    if ( (mailboxID.length() > 2) && (mailboxID.indexOf('"') >= 0) ) {
       return (false);
    }

    return (true);
 }

   /**
    * Null or blank counts as valid; otherwise a single or double quote anywhere rejects the ID.
    */
   protected boolean isValidBatchIDList(String batchID) {
    // Check for ' within batchid

    if (batchID != null) {
       batchID=batchID.trim();
    }
    if ((batchID == null) || (batchID.length() <= 0)) {
       return (true);
    }

    int firstIndex = batchID.indexOf('\'');

    if ( (firstIndex >= 0))
       return false;

    firstIndex = batchID.indexOf('"');

    if ( (firstIndex >= 0))
       return false;
    return (true);
 }

   /**
    * After trimming, the name must be non-empty and hold no '\', '/', single quote or double
    * quote: "orders.cfg" passes and "in/orders.cfg" fails.
    */
   protected boolean isValidCPDFileName(String cpdFileName) {
    // Insure that fileName contains no \ or / and does not contain any
    // quotes.

    if (cpdFileName != null) {
       cpdFileName=cpdFileName.trim();
    }

    if ((cpdFileName == null) || (cpdFileName.length() <= 0)) {
       return (false);
    }

    int firstIndex = cpdFileName.indexOf('\\');

    if (firstIndex >= 0) {
       return (false);
    }

    firstIndex = cpdFileName.indexOf('/');

    if (firstIndex >= 0) {
       return (false);
    }

    firstIndex = cpdFileName.indexOf('\'');

    if (firstIndex >= 0) {
       return (false);
    }

    firstIndex = cpdFileName.indexOf('"');

    if (firstIndex >= 0) {
       return (false);
    }

    return (true);
 }

   /**
    * The trimmed name must hold at least one '/' or '\' and no quotes: "/tmp/a" and "C:\a" pass,
    * "a.txt" fails.
    */
   protected boolean isFullyQualifiedFileName(String fileName) {
    // Insure that fileName contains / or \ and does not contain any
    // quotes.

    if (fileName != null) {
       fileName=fileName.trim();
    }

    if ((fileName == null) || (fileName.length() <= 0)) {
       return (false);
    }

    int firstIndex = fileName.indexOf('\\');
    int secondIndex = fileName.indexOf('/');

    if ( (firstIndex < 0) && (secondIndex < 0) ) {
       return (false);
    }

    firstIndex = fileName.indexOf('\'');

    if (firstIndex >= 0) {
       return (false);
    }

    firstIndex = fileName.indexOf('"');

    if (firstIndex >= 0) {
       return (false);
    }

    return (true);
 }

   protected boolean isValidURL(String url) {
   // **************************************************************************
   // isValidURL - Validates an url for legitimate characters and syntax.
   // **************************************************************************
    if ((url == null) || (url.length() <= 0)) {
       return (false);
    }

    // Insure that url starts with HTTPS:// or HTTP://.  All other protocols
    // are invalid.
    boolean firstTime;
    if ((url.startsWith("https://")) ||
           (url.startsWith("HTTPS://"))) {
       url = url.substring(8);
    } else if ((url.startsWith("http://")) ||
    		   (url.startsWith("HTTP://"))) {
       url = url.substring(7);
    } else {
       return (false);
    }

    AdminLogger.trace("First URL: " + url);

    // Check the first token after the protocol (up to the next /) for
    // invalid characters.
    StringTokenizer stk = new StringTokenizer(url, "/");
    firstTime = true;
    while ( firstTime && stk.hasMoreTokens() ) {
    	firstTime = false;
	    url = stk.nextToken();
        AdminLogger.trace("Next Token : " + url);

       	for(int i=0; i < url.length(); i++) {
          	char ch = url.charAt(i);

          // Reject all characters that have hex values 00 to 1F.
          	if ( (ch >= 0) && (ch <= 31) ) {
             	return (false);
          	}

         // Reject all characters that have hex values 80 to FF.
          	if ((ch >= 128) && (ch <= 255)) {
             	return (false);
          	}

         // Reject all characters that have decimal value 32. [space]
         	if (ch == 32) {
             	return (false);
         	}

         // Reject all characters that have decimal values 60, 62, 34, and 35. [<,>,",#]
         	if ( (ch == 60) || (ch == 62) || (ch == 34) || (ch == 35) ) {
            	return (false);
          	}

         // Reject all characters that have decimal values 37, 123 through 126, 127, and 92 to 96. [%,{,|,~,},\,^,[,],`]
         	if ( (ch == 37) || (ch == 123) || (ch == 124) ||
         		 (ch == 125) || (ch == 126) || (ch == 127) ||
         	 ((ch == 92) || (ch == 94) || (ch == 91) || (ch == 93) || (ch == 96)) ) {
            	return (false);
         	}
       	}
    }

	AdminLogger.trace("Returning true from isValidURL : " + url);
    return (true);
 }

   protected String encodeURL(String url) {
	if ((url == null) || (url.length() <= 0)) {
       return (null);
    }

    String tmp = null;
    String newUrl = "";
    boolean ssl = false;

    if ((url.startsWith("https://")) ||
        (url.startsWith("HTTPS://"))) {
       ssl = true;
       url = "http://" + url.substring(8);
    }

    tmp = url.substring(7);

    boolean firstTime;
    StringTokenizer stk = new StringTokenizer(tmp, "/");
    firstTime = true;

    while ( stk.hasMoreTokens() ) {

    	if (firstTime) {
			if (ssl) {
	            newUrl = "https://" + stk.nextToken();
			} else {
				newUrl = "http://" + stk.nextToken();
			}
	    	firstTime = false;
    	}
    	else {
    		newUrl = newUrl + "/" + URLEncoder.encode(stk.nextToken());
    	}
   	}

	return (newUrl);
 }



   /**
    * URL-decodes the whole string with the platform's default encoding, so "a+b%2F" becomes "a
    * b/". Null or empty input gives null.
    */
   protected String decodeURL(String url) {
    if ((url == null) || (url.length() <= 0)) {
       return (null);
    }

    return (URLDecoder.decode(url));
 }

   /**
    * Finds the batch whose internalGetCount equals id in the displayed batch list and stores it as
    * batchdatabean; with no match, any earlier batchdatabean stays in place. A null list stores
    * error 512 and sets page to listBatch.jsp, since the one-argument setErrorResponse leaves page
    * alone.
    */
   protected void doDetail(int id) {
    DisplayBatchBean dbean = (DisplayBatchBean)session.getAttribute("displaybatchbean");
    Vector v = dbean.getVector();
    if (v == null) {
       setErrorResponse("512");
       page="listBatch.jsp";
       return;
    }
    Iterator iter = v.iterator();
    while (iter.hasNext()) {
       BatchDataBean bean = (BatchDataBean)iter.next();
       if (bean.internalGetCount() == id) {
          session.setAttribute("batchdatabean",bean);
          break;
       }
    }
 }

   /**
    * Same character rules as isValidMailboxID, with the length limit taken from
    * MAX_ROLENAME_LENGTH.
    */
   protected boolean isValidRoleName(String rolename) {
    if ((rolename == null) || (rolename.length() <= 0)) {
       return (false);
    }

    // maximun 15 letters
    if (rolename.length() > MAX_ROLENAME_LENGTH) {
       return (false);
    }

    char ch;
    for(int i=0; i < rolename.length(); i++) {
       ch = rolename.charAt(i);
       if ( ( (ch < '-') || (ch > '.') ) &&
             ( (ch < '0') || (ch > '9') ) &&
             ( (ch < '@') || (ch > 'Z') ) &&
             ( (ch < 'a') || (ch > 'z') ) &&
             (ch != '_') ) {
          return (false);
       }
    }
    return (true);
 }

   /**
    * "(555) 123-4567" and "#12" pass, while "555!1234" fails because '!' lies below '#'.
    */
   protected boolean isValidPhoneNumber(String phoneNumber) {
    if ((phoneNumber == null) || (phoneNumber.length() <= 0)) {
       return (false);
    }

    // Only space, # $ % & and characters from '(' upward are accepted.
    char ch;
    for(int i=0; i < phoneNumber.length(); i++) {
       ch = phoneNumber.charAt(i);

       if ((ch < '#' || ch > '&') && (ch < '(') && (ch != ' ')) {
          return false;
       }
    }

    return true;
 }


   /**
    * Compares only the part before the first '/', ignoring case: "TEXT/plain" passes and "model/x"
    * fails. A leading '/' is not stripped, so "/plain" fails.
    */
   protected boolean isValidMimeType(String mimeType) {
    String mimeTypes[] = {"application", "audio", "image", "text", "video"};

    if ((mimeType == null) || (mimeType.length() <= 0)) {
       return (false);
    }

    // input mimetype
    if (mimeType.indexOf("/") > 0) {
       mimeType = mimeType.substring(0, mimeType.indexOf("/"));
    }

    for(int i=0; i < mimeTypes.length; i++) {
       // case-insensitive
       if (mimeType.equalsIgnoreCase(mimeTypes[i])) {
          return true;
       }
    }
    return false;
 }

   /**
    * A missing parameter gives 0, while a non-numeric one throws NumberFormatException to the
    * caller, unlike getIntValue(String).
    */
   protected int getIntValue(HttpServletRequest req, String value) {
    int i = 0;
    String s = req.getParameter(value);
    if ( s != null) {
       Integer boxed = new Integer(s);
       i = boxed.intValue();
    }
    return i;
 }

   /**
    * Null or empty input gives 0 and text that is not an integer gives -1, so "-1" and "abc" give
    * the same result; the range checks below reject both.
    */
   protected int getIntValue(String number) {
    // used for the numbers which could be negative
    if ( (number != null) &&  (number.length() > 0) ) {
       try {
          return Integer.parseInt(number);
       } catch (NumberFormatException nfe) {
          return -1;
       }
    }

    return 0;
 }

   /**
    * Checks the collection bean's file name: an empty name gives error 513 and a name failing
    * isValidCPDFileName gives 663. Both go through the one-argument setErrorResponse, which leaves
    * page unchanged. collectionbean must be in the session.
    */
   public boolean updateFileName()
 {
    CollectionBean cbean=(CollectionBean)session.getAttribute("collectionbean");
    if ((cbean.getHdrFileName() != null) && (cbean.getHdrFileName().length() > 0)) {
       if (isValidCPDFileName(cbean.getHdrFileName()) == false) {
          setErrorResponse("663");
          return false;
       }
    } else {
       setErrorResponse("513");
       return false;
    }

    return true;
 }

   /**
    * Accepts month numbers 1 to 12 only; "All" is not accepted here, unlike in the other checks.
    * Null or empty input becomes 0 and fails.
    */
   public boolean validateMonth(String month) {
    int num = getIntValue(month);
    if ((num >= 1) && (num <= 12 )) {
       return true;
    }
    return false;
 }

   /**
    * Accepts "All" in any case, or 1 to 31 without regard to the month, so "31" passes for every
    * month.
    */
   public boolean validateDay(String day) {
    if ((day == null) || (day.length() <= 0)) {
       return false;
    }

    if (day.equalsIgnoreCase("All")) {
       return true;
    }

    int num = getIntValue(day);
    if ((num >= 1) && (num <= 31 )) {
       return true;
    }
    return false;
 }

   /**
    * Accepts "All" or an English month name, ignoring case.
    */
   public boolean validateMonthName(String monthName) {
    String monthNames[] = {"All", "January", "February", "March", "April",
                          "May", "June", "July", "August", "September",
                          "October", "November", "December"};

    if ((monthName == null) || (monthName.length() <= 0)) {
       return false;
    }

    for(int i=0; i < monthNames.length; i++) {
       // case-insensitive
       if (monthName.equalsIgnoreCase(monthNames[i])) {
          return true;
       }
    }
    return false;
 }

   /**
    * Accepts "All" or an English weekday name, ignoring case.
    */
   public boolean validateWeekDay(String weekDay) {
    String weekDays[] = {"All", "Sunday", "Monday", "Tuesday", "Wednesday",
                        "Thursday", "Friday", "Saturday"};

    if ((weekDay == null) || (weekDay.length() <= 0)) {
       return false;
    }

    for(int i=0; i < weekDays.length; i++) {
       // case-insensitive
       if (weekDay.equalsIgnoreCase(weekDays[i])) {
          return true;
       }
    }
    return false;
 }

   /**
    * Accepts "All" or 0 to 23; non-numeric text becomes -1 and fails.
    */
   public boolean validateHour(String hour) {
    if ((hour == null) || (hour.length() <= 0)) {
       return false;
    }

    if (hour.equalsIgnoreCase("All")) {
       return true;
    }

    int num = getIntValue(hour);
    if ((num >= 0) && (num <= 23 )) {
       return true;
    }
    return false;
 }

   /**
    * Accepts "All" or 0 to 59, parsed the same way as validateHour.
    */
   public boolean validateMinute(String minute) {
    if ((minute == null) || (minute.length() <= 0)) {
       return false;
    }

    if (minute.equalsIgnoreCase("All")) {
       return true;
    }

    int num = getIntValue(minute);
    if ((num >= 0) && (num <= 59 )) {
       return true;
    }
    return false;
 }

   /**
    * Accepts "All" or 0 to 59, parsed the same way as validateHour.
    */
   public boolean validateSecond(String second) {
    if ((second == null) || (second.length() <= 0)) {
       return false;
    }

    if (second.equalsIgnoreCase("All")) {
       return true;
    }

    int num = getIntValue(second);
    if ((num >= 0) && (num <= 59 )) {
       return true;
    }
    return false;
 }

   /**
    * Accepts "All" or 1 to 9999, so "0" and "10000" fail.
    */
   public boolean validateYear(String year) {
    if ((year == null) || (year.length() <= 0)) {
       return false;
    }

    if (year.equalsIgnoreCase("All")) {
       return true;
    }

    int num = getIntValue(year);
    if ((num >= 1) && (num <= 9999 )) {
       return true;
    }

    return false;
 }

   protected void setLogonSysInfo(String xml) {
    // Assuming that xml returned from server is non-null

    // Retrieve attributes from initial response XML
    SysInfoBean bean = new SysInfoBean();
    bean.XMLToBean(xml);


 }

    /**
     * Copies the daemon's reported settings into static AdminServlet fields shared by every
     * session, and marks AS2 in this session's licensebean. A null setting leaves its field as it
     * was, and extAuth is only ever switched on here. Platform is rewritten under cmuHome as in
     * setPlatform, which is why cmuHome is set before platform is read.
     */
    private void setSysParms(SysInfoBean bean) {
       if (bean.getPassEncrypt() != null) {
          AdminServlet.passEncrypt = Boolean.valueOf(bean.getPassEncrypt()).booleanValue();
       }
       AdminLogger.log("PASSENCRYPT: "+AdminServlet.passEncrypt, 1);

       if (bean.getSecureFTP() != null) {
          AdminServlet.secureFtp = Boolean.valueOf(bean.getSecureFTP()).booleanValue();
       }
       AdminLogger.log("SECUREFTP: "+AdminServlet.secureFtp, 1);

       if (bean.getEXTAUTHENABLED().equalsIgnoreCase("true")){
	   	AdminServlet.extAuth = true;
       }
	   AdminLogger.log("EXTAUTH: "+AdminServlet.extAuth, 1);
	   AdminLogger.trace("EXTAUTH: "+AdminServlet.extAuth);

       boolean flag = false;
       if (bean.getAS2Present() != null) {
          flag = Boolean.valueOf(bean.getAS2Present()).booleanValue();
       }

       if (flag) {
          LicenseBean lbean = new LicenseBean();
          lbean.setLicenseInfo("AS2PRESENT");
          session.setAttribute("licensebean", lbean);
       }

       AdminLogger.log("AS2PRESENT: "+flag, 1);

       if (bean.getCmuHome() != null) {
          AdminServlet.cmuHome = bean.getCmuHome();
       }
       AdminLogger.log("CMUHOME: "+AdminServlet.cmuHome, 1);

       if (bean.getPlatform() != null) {
          AdminServlet.platform = bean.getPlatform();
          AdminServlet.osName = AdminServlet.platform;

          if ((AdminServlet.cmuHome != null) && (AdminServlet.cmuHome.length() > 0)) {
             AdminServlet.platform = AdminServlet.cmuHome + "/" + AdminServlet.platform + "/bin";
          }
       }
       AdminLogger.trace("platform: " + AdminServlet.platform);
       AdminLogger.log("PLATFORM: "+AdminServlet.platform, 1);
    }
 }
