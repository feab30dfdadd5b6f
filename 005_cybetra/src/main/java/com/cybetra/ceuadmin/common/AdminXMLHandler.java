/*
 * Converts beans of the beans package to XML strings and fills such beans from XML, by reflection
 * over public getters and setters declared in that package. beanToXML builds a DOM under a root
 * named after the type, routes collection-style beans through collectionBeanToXML and others
 * through objectToXML, then serializes the root. XMLToBean parses with validation and external
 * entities off, caches the bean's setters in methodList and lets processNode map the root's
 * children onto them, building child beans per block. Progress lives in shared instance fields, so
 * an instance runs one conversion at a time; setAcdBlockProtocols supplies per-block ACD
 * protocols.
 */
package com.cybetra.ceuadmin.common;

import com.cybetra.ceuadmin.beans.AS2ContractBean;
import com.cybetra.ceuadmin.beans.AS2IdListDataBean;
import com.cybetra.ceuadmin.beans.AS2Port;
import com.cybetra.ceuadmin.beans.AS2RptDataBean;
import com.cybetra.ceuadmin.beans.AcdBean;
import com.cybetra.ceuadmin.beans.AclBean;
import com.cybetra.ceuadmin.beans.BatchDataBean;
import com.cybetra.ceuadmin.beans.BulkFileBean;
import com.cybetra.ceuadmin.beans.CmuReportBean;
import com.cybetra.ceuadmin.beans.CmuSessionReqRespBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.ContractName;
import com.cybetra.ceuadmin.beans.CpdArticBisyncBean;
import com.cybetra.ceuadmin.beans.CpdAsyncBean;
import com.cybetra.ceuadmin.beans.CpdCleoBisyncBean;
import com.cybetra.ceuadmin.beans.PassRespDataBean;
import com.cybetra.ceuadmin.beans.ProxyRecord;
import com.cybetra.ceuadmin.beans.RemoteBlockBean;
import com.cybetra.ceuadmin.beans.ReportBean;
import com.cybetra.ceuadmin.beans.RoleInfoBean;
import com.cybetra.ceuadmin.beans.RoleResourceBean;
import com.cybetra.ceuadmin.beans.RsdAsyncBean;
import com.cybetra.ceuadmin.beans.RsdBisyncBean;
import com.cybetra.ceuadmin.beans.RsdBpBean;
import com.cybetra.ceuadmin.beans.RsdFtpBean;
import com.cybetra.ceuadmin.beans.RsdPolRptDataBean;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.DOMSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Registered as the parser's error handler in XMLToBean; the three callbacks at the end only log,
 * so parse problems are reported through the admin log instead of being thrown from the handler.
 */
public class AdminXMLHandler implements ErrorHandler {

	/**
	 * DOM being built by beanToXML; each beanToXML call replaces it, and every element the
	 * generation methods create comes from it.
	 */
	private Document doc = null;

	// Package to look for Getters and Setters in the beans
	private static final String PARENT_PACKAGE = "com.cybetra.ceuadmin.beans";

	// XML Header
	private static final String XMLHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	// file types
	private static final String DIRCONTENTS = "DirContents";
	/**
	 * Type names: beanToXML compares them with its type argument, and XMLToBean compares them with
	 * rootName, the name of the parsed root element, to pick per-type handling.
	 */
	private static final String CPDASYNC = "CPDAsync";
	private static final String CPDCLEOBISYNC = "CPDCleoBisync";
	private static final String CPDARTICBISYNC = "CPDArticBisync";
	private static final String ACD = "ACD";
	private static final String RSD = "RSD";
	private static final String DAEMON = "Daemon";
	private static final String RSDTEMPLATE = "RSDTemplate";
	private static final String CMULISTREPORT = "CmulistReport";
	private static final String CMULISTREQUEST = "CmulistRequest";
	private static final String CMUREQUEST = "CmuRequest";
	private static final String CMUBATCHREQUEST = "CmuBatchRequest";
	private static final String CMUSTATUSREQUEST = "CmuStatusRequest";
	private static final String CMUREPORTRESPONSE = "CmuReportResponse";
	private static final String CMUSESSIONRESPONSE = "CmuSessionResponse";
	private static final String LOGONRESPONSE = "LogonResponse";
	private static final String CMUREPORT = "CmuReport";
	private static final String DBLIST = "DBList";
	private static final String ROLEINFO = "RoleInfo";
	private static final String PASSRESPONSE = "PassResponse";
	private static final String APRESPONSE = "ApResponse";
	private static final String CPDHTTP = "CPDHttp";
	private static final String CPDWEBDAV = "CPDWEBDAV";
	private static final String LDAPACCESS = "LDAPACCESS";
	private static final String LDAPGROUP = "LDAPGROUP";
	private static final String LDAPACCEPTER = "LDAPACCEPTER";
	private static final String RSDPOLRPT = "RsdPolRpt";
	private static final String BULKFILE = "BulkFile";
	private static final String MAILBOXACL = "AccessControlList";

	// beans elements begin
	private static final String ELEMENT = "Element";
	/**
	 * When the root is DirContents or BulkFile, processNode keeps only children named FN or Acct
	 * in the collected element list; other children still reach their setters through
	 * processChildNode.
	 */
	private static final String FILENAME = "FN";
	private static final String LOGONMESSAGE = "LogonMessage";
	private static final String LOGOFFMESSAGE = "LogoffMessage";
	private static final String ACCOUNT_INFO = "AccountInfo";
	private static final String REMOTE_PASSWORD = "RemotePassword";
	// beans elements end

	// other elements we process begin
	private static final String REPORT = "Report";
	/**
	 * Request names the wrapper element that processCMURequestElement writes and the per-block
	 * wrapper that getGroupName returns for CmuRequest and CmuBatchRequest.
	 */
	private static final String REQUEST = "Request";
	/**
	 * Except and When values are not set on an AcdBean through processChildNode, and on output the
	 * children of these elements are written one level deep by processBlockDevice.
	 */
	private static final String EXCEPT = "Except";
	private static final String WHEN = "When";
	private static final String PROTOCOL = "Protocol";
	/**
	 * Protocol and PathName are read ahead by findElementData in processNode, before the children
	 * are walked, because they change how the other children are handled.
	 */
	private static final String PATHNAME = "PathName";
	// other elements we process end

	private static final String REMOTE = "Remote";

	// groups or elements we process --- begin
	private static final String CPDDEVICE = "Devices";
	private static final String CPDPORT = "Ports";
	private static final String REMOTES = "Remotes";

	/**
	 * Device, Port and RemoteName hold a block's identifying value; when generated they are
	 * inserted before the first existing child of their parent, so they come out first.
	 */
	private static final String DEVICE = "Device";
	private static final String PORT = "Port";
	private static final String REMOTENAME = "RemoteName";
	private static final String MAILBOXENTRY = "MailBoxEntry";
	// We need to keep track of this as well
	private static final String HEADERFILENAME = "HdrFileName";

	/**
	 * In a LogonResponse, each Resource child of Permissions becomes one RoleResourceBean, filled
	 * by processRoles.
	 */
	private static final String RESOURCE = "Resource";

	private static final String PERMISSIONS = "Permissions";
	private static final String PERMISSION = "Permission";

	/**
	 * ListItem and AssignedRole are the DBList child names; processNode hands them to
	 * processDBList, and output writes the collection entries back under the same names.
	 */
	private static final String LISTITEM = "ListItem";
	private static final String ASSIGNEDROLE = "AssignedRole";

	/**
	 * RoleDetail, Roles and Accounts are the three RoleInfo child kinds; processRoleInfo maps them
	 * to the ResourceType values RoleFunction, Role and Account, and processRoleInfoElement turns
	 * those values back into these element names.
	 */
	private static final String ROLEDETAIL = "RoleDetail";
	private static final String ROLES_R = "Roles";
	private static final String ROLE = "Role";
	private static final String ROLEFUNCTION = "RoleFunction";
	private static final String RESOURCETYPE = "ResourceType";
	private static final String ACCOUNTS = "Accounts";
	private static final String ACCOUNT = "Account";

	private static final String ROLENAME = "RoleName";
	private static final String ACCOUNTNAME = "AccountName";
	private static final String ERRDETAIL = "ErrDetail";

	// groups or elements we process --- end

	private static final String ACCTLABEL = "Acct";

	/**
	 * Name of the setter, matched without regard to case, that receives the raw name-to-value map
	 * of a no-protocol block; buildMethodList stores it in noProtMethod only while noProto is set
	 * and the child list is being built.
	 */
	private static final String NOPROT_SETMETHOD = "internalSetElements";
	private static final String NOPROT_GETMETHOD = "internalGetElements";

	/**
	 * Property names of the DBList collections: the getter results are written as ListItem and
	 * AssignedRole elements, and the parsed collections are passed back through the matching
	 * setters at the end of processNode.
	 */
	private static final String LISTELEMENTS = "ListElements";

	private static final String ROLEELEMENTS = "RoleElements";

	// HttpProxy and AS2 elements begin
	private static final String HTTPPROXYLIST = "HttpProxyRequest";
	/**
	 * Each HTTP proxy and AS2 root pairs with one child element name that processNode turns into a
	 * block bean, e.g. HTTPProxy under HttpProxyRequest becomes a ProxyRecord and AS2Port under
	 * AS2PortList an AS2Port.
	 */
	private static final String HTTPPROXY = "HTTPProxy";
	private static final String AS2CONTRACTLIST = "AS2ContractList";
	private static final String AS2RPTREPLY = "AS2RptReply";
	private static final String AS2CONTRACTNAME = "ContractName";
	private static final String AS2CONTRACT = "AS2Contract";
	private static final String AS2IDLIST = "AS2ContractIdList";
	private static final String CONTRACTID = "ContractId";
	private static final String AS2CONTRACTREC = "AS2ContractRec";
	private static final String AS2PORTLIST = "AS2PortList";
	private static final String AS2PORT = "AS2Port";
	/**
	 * add, delete and modify are the values of the action attribute on Roles and Accounts output;
	 * delete is also the attribute name that marks a remote password for removal.
	 */
	private static final String MODIFY = "modify";
	private static final String ADD = "add";
	private static final String DELETE = "delete";
	private static final String ACTION = "action";
	// HttpProxy and AS2 elements end
	// ext auth begin
	private static final String MATCHATTRS = "MatchAttrs";
	/**
	 * Children with these names are parsed into AdminXMLElement values by processAuthComplexField
	 * instead of being read as plain text.
	 */
	private static final String DEFAULT_PROPERTIES = "DefaultProperties";
	private static final String PRINCIPAL_PROPERTIES = "PrincipalProperties";

	/**
	 * LdapAccessDefList is parsed as a complex field too; the three definition names wrap the
	 * fields of an LDAP document and are written as the wrapper element on output.
	 */
	private static final String ACCESS_DEF_LIST = "LdapAccessDefList";
	private static final String LDAP_ACCESS_DEFINITION = "LdapAccessDefinition";
	private static final String GROUP_DEFINITION = "GroupDefinition";
	private static final String ACCEPTER_DEFINITION = "AccepterDefinition";

	// ext auth end

	public static final String DEFAULT_PROTO = "NOPROT";

	// XML Header keywords we process;
	private static final String[] XML_HEADER = { "HdrOperation", "HdrFileName", "HdrSessionID", "HdrHashValue",
			"CleoInstallDir", "StartRecord", "MoreData", "ParentRole", "RoleName", "UserName", "Contact",
			"AcPriorityLevel", "DisconnectInterval", "RequeueInterval", "NumberOfRequeues", "NumberOfRetries",
			"MaxSessions", "StartDelaySecs", "When", "Except" };

	// keywords processed for CMUListRequest
	private static final String[] CMULIST_COMMON = { "MbxId", "BNum", "BId", "OrgId", "FromDateTime", "EndDateTime",
			"NewMbxId", "NewBId", "FlagsOn", "FlagsOff", "OnlineFlag", "MultiXFlag", "ExtractedFlag", "ReqOKFlag",
			"FDelFlag", "DataFormat", "BpVerifiedFlag" };

	/**
	 * Each entry names a getter as get plus the entry; createGroup writes the non-empty String
	 * results as children of SelectionFlags inside Request.
	 */
	private static final String[] CMULIST_FLAGS = { "Offline", "FDel", "Incomp", "Coll", "Online", "ReqOK", "Extracted",
			"MultiX", "Progress", "NoXtract", "NoXmit", "FTP", "Async", "Bisync", "ASCII", "EBCDIC", "Bin", "LogB",
			"SSL", "BEncr", "TransBsc", "AS2", "HTTP", "SFTP", "Bp", "BpVerified" };

	private static final String[] ROLES = { "View", "Administer", "Delegate", "Delete", "Associate", "Update",
			"Execute" };

	private static final String[] AUTH_COMPLEX_FIELDS = { MATCHATTRS, DEFAULT_PROPERTIES, PRINCIPAL_PROPERTIES };

	// Used to discriminate between the 3 lists we keep
	private static final int CHILD_LIST = 0;
	/**
	 * Selectors for buildMethodList and processChildNode: CHILD_LIST targets blockChildMethodList
	 * and blockObj, PARENT_LIST targets methodList and obj with remoteMethodList as fallback, and
	 * REMOTE_LIST is used only to fill remoteMethodList.
	 */
	private static final int PARENT_LIST = 1;
	private static final int REMOTE_LIST = 2;

	// used to hold NodeList for the XMLToBean method
	private Vector nodeListVector;

	// Header root name
	private String rootName = null;
	/**
	 * Space-separated attribute values of the current DirContents child; processChildNode clears
	 * it on entry and appends it to the element text as a suffix.
	 */
	private String fileType;

	/**
	 * Text of the HdrFileName child of a DirContents root; some values of it suppress the type
	 * suffix in processChildNode.
	 */
	private String hdrFileName;

	// Root element of the XML being generated
	private Element root = null;

	/**
	 * Type argument of the current beanToXML call; the generation methods compare it with the type
	 * constants to choose their layout.
	 */
	private String type = null;
	// Used to store methods from a bean
	private HashMap methodList;
	/**
	 * Setter map of the current blockObj, keyed by property name; it is rebuilt for every block,
	 * so it never carries setters from an earlier block's class.
	 */
	private HashMap blockChildMethodList;

	/**
	 * Setters of the remote bean chosen by setProtocol; processNode and processChildNode fall back
	 * to it when methodList has no setter for a name, and then invoke on remote instead of obj.
	 */
	private HashMap remoteMethodList;

	private Method[] methods;

	/**
	 * obj is the bean being serialized or filled; groupObj is the bean whose getters createGroup
	 * and the request builders invoke, set just before those builders run.
	 */
	private Object obj;
	private Object groupObj;

	/**
	 * blockObj is the child bean being filled for the current block element and is cleared for
	 * each child of the root; remote is the protocol bean built from the RSD Protocol element and
	 * handed to the root bean's Remote setter.
	 */
	private Object blockObj;
	private Object remote;

	// used to count the block beans
	private int blockCount;
	/**
	 * Set once a DirContents root has a non-empty PathName; from then on file suffixes are joined
	 * with ' > ' instead of ' - '.
	 */
	private boolean dirPath;

	/**
	 * noProto marks that the current ACD block has no recognized protocol; its raw values are then
	 * gathered in noProtFields and handed to noProtMethod after the block is read.
	 */
	private boolean noProto;
	private HashMap noProtFields;
	private Method noProtMethod;

	/**
	 * Protocol names for the ACD Remotes blocks in document order; getBlockBean reads the entry at
	 * blockCount, so a vector shorter than the number of blocks makes elementAt throw, which
	 * XMLToBean's catch logs and which ends the walk.
	 */
	private Vector acdBlockProtocols;

	/**
	 * Values gathered from DBList ListItem and AssignedRole children by processDBList; processNode
	 * passes them to the ListElements and RoleElements setters after the children are read.
	 */
	private AdminXMLElement listElements;
	private AdminXMLElement roleElements;

	public AdminXMLHandler() {
		super();
		nodeListVector = null;
		methodList = null;
		blockChildMethodList = null;
		remoteMethodList = null;
		obj = null;
		blockObj = null;
		remote = null;
		groupObj = null;
		fileType = null;
		dirPath = false;
		hdrFileName = null;
		blockCount = 0;
		acdBlockProtocols = null;
		methods = null;
		listElements = null;
		roleElements = null;
		noProto = false;
		noProtFields = null;
		noProtMethod = null;
	}

	/**
	 * Creates the attributes for the element in the xml.
	 */
	private void AttributesToXML(Element item, AdminXMLElement axe) {
		// Both arguments are optional: a null item or a null axe leaves the element unchanged.
		if (axe == null)
			return;
		if (item == null)
			return;

		// Keys and values are cast to String, so the attribute map of an AdminXMLElement must hold
		// only Strings; each pair becomes one DOM attribute, and setting a name twice keeps the
		// later value.
		Enumeration attr = axe.getAttributes();

		while (attr.hasMoreElements()) {
			String key = (String) attr.nextElement();
			String keyValue = (String) axe.getAttribute(key);
			item.setAttribute(key, keyValue);

			AdminLogger.trace("key = " + key + " keyValue = " + keyValue);

		}
	}

	/**
	 * Reads the attributes and saves them in the bean.
	 */
	private void XMLToAttributes() {

	}

	/**
	 * Stores the protocol list read by getBlockBean; without it every ACD Remotes block is treated
	 * as having no protocol and becomes a no-protocol RsdAsyncBean.
	 */
	public void setAcdBlockProtocols(Vector acdBlockProtocols) {

		this.acdBlockProtocols = acdBlockProtocols;

	}

	/**
	 * Gets the group name for the blocks to be used. This name for the group
	 * will be used as the root element for each block of data that is
	 * collected.
	 * 
	 * @return String (The name of the group.)
	 */
	private String getGroupName(String type) {
		// Tests the field this.type; its only caller passes that same field. A null result makes
		// processBlockElement return without writing anything for the element.
		if (this.type.equals(CPDASYNC))
			return CPDDEVICE;
		else if (this.type.equals(CPDCLEOBISYNC))
			return CPDDEVICE;
		else if (this.type.equals(CPDARTICBISYNC))
			return CPDPORT;
		else if (this.type.equals(ACD) || this.type.equals(REMOTES))
			return REMOTES;
		else if (this.type.equals(MAILBOXACL))
			return MAILBOXENTRY;
		else if (this.type.equals(CMUREQUEST) || this.type.equals(CMUBATCHREQUEST))
			return REQUEST;
		else if (this.type.equals(CPDHTTP))
			return PORT;
		else if (this.type.equals(CPDWEBDAV))
			return PORT;
		else
			return null;

	}

	/**
	 * Gathers the public setters of obj whose declaring class name contains PARENT_PACKAGE, keyed
	 * by the name after set, e.g. setProtocol under Protocol, into the map listType selects; that
	 * map must already exist. Setters sharing a name overwrite one another, so the one met last in
	 * getMethods order wins.
	 */
	private void buildMethodList(Object obj, int listType) {
		AdminLogger.trace("Entering: buildMethodList ...");

		// used to hold the method name
		String methodName = null;

		// used to get the Class associated with the Object
		Class cl = obj.getClass();

		// Display the class name
		AdminLogger.trace("Class Name: " + cl.getName());

		// used to hold the method array
		Method m[] = cl.getMethods();

		if (m != null) {
			for (int i = 0; i < m.length; i++) {
				// Get the method name and the Class the method is defined in
				// This is done to filter out the fixed Object methods and the
				// methods defined by us
				methodName = m[i].getName();
				Class parent = m[i].getDeclaringClass();

				// The package test drops the Object methods and any methods inherited from classes
				// outside the beans package.
				if (parent.getName().indexOf(PARENT_PACKAGE) >= 0)
					if (methodName.startsWith("set")) {
						// if it is a set method save it in the hashmap
						if (listType == CHILD_LIST)
							blockChildMethodList.put(methodName.substring(3), m[i]);
						else if (listType == PARENT_LIST)
							methodList.put(methodName.substring(3), m[i]);
						else if (listType == REMOTE_LIST)
							remoteMethodList.put(methodName.substring(3), m[i]);
						AdminLogger.trace("m[i].getName()" + methodName);
					} else {
						// Non-setters are ignored except the no-protocol setter, which is
						// remembered only while filling a child block that getBlockBean flagged.
						if (noProto && listType == CHILD_LIST && methodName.equalsIgnoreCase(NOPROT_SETMETHOD)) {
							noProtMethod = m[i];
						}

					}
			}
		}

		AdminLogger.trace("Exiting: buildMethodList ...");
	}

	/**
	 * This method creates and adds the element to the "group" element.
	 * 
	 * @param label
	 *            (The label of the element.)
	 * @param value
	 *            (The value of the element.)
	 * @param parent
	 *            (The parent group.)
	 */
	private void addElementToGroup(String label, String value, Element parent) {
		// Used to hold the Element
		Element item = null;

		// validate the parameters
		if ((value != null) && (value.length() > 0)) {
			// Create the element
			item = doc.createElement(label);
			// Create the value
			item.appendChild(doc.createTextNode(value));

			// append to document or node if parent is not null
			if (parent == null)
				root.appendChild(item);
			else
				parent.appendChild(item);

		}
	}

	/**
	 * This method creates and adds the Role element to the "group" element.
	 * 
	 * @param label
	 *            (The label of the element.)
	 * @param parent
	 *            (The parent group.)
	 * @param methods
	 *            (The methods of the bean holding the sub-element values.)
	 * @param obj
	 *            (The bean holding the sub-element values.)
	 */
	private void addRoleElementToGroup(String label, String attributeLabel, String attributeValue, String attributeLabel2,
			String attributeValue2, Element parent, Method[] methods, Object obj) {
		// Used to hold the Element
		Element item = null;

		Method m = null;
		Class roleParent = null;
		String fname = null;
		Object obc = null;

		Object obValue = null;
		Boolean val = null;

		// Create the element
		item = doc.createElement(label);

		// An attribute is written only when both its name and its value are non-empty; the second
		// pair carries the action attribute for Roles and Accounts.
		if ((attributeLabel != null) && (attributeLabel.length() > 0)) {
			if ((attributeValue != null) && (attributeValue.length() > 0)) {
				item.setAttribute(attributeLabel, attributeValue);
			}
		}

		if ((attributeLabel2 != null) && (attributeLabel2.length() > 0)) {
			if ((attributeValue2 != null) && (attributeValue2.length() > 0)) {
				item.setAttribute(attributeLabel2, attributeValue2);
			}
		}

		// Sub Elements
		for (int i = 0; i < methods.length; i++) {
			m = methods[i];
			roleParent = m.getDeclaringClass();

			if (roleParent.getName().indexOf(PARENT_PACKAGE) >= 0) {
				fname = m.getName();
				// Each package getter adds at most one empty child element named after its
				// property; item is appended to parent or root inside the loop, but DOM
				// appendChild moves a node that is already attached, so item appears once, as the
				// last child of its parent.
				if (!fname.startsWith("set") && fname.startsWith("get")) {

					AdminLogger.trace("About to invoke " + fname);
					fname = fname.substring(3);
					try {
						// A getter that throws is logged and skipped; the rest of the bean is
						// still written.
						obValue = m.invoke(obj, null);
					} catch (Exception ex) {
						AdminLogger.trace("Exception process role: " + ex);
						continue;
					}

					AdminLogger.trace("Testing for booleanValue: ");
					// Any non-String result is cast to Boolean, so role beans can expose only
					// String and Boolean getters here; true yields an empty marker, e.g. a getView
					// returning true gives a View element, and false yields nothing.
					if ((obValue != null) && (!(obValue instanceof String))) {
						val = ((Boolean) obValue);
						AdminLogger.trace("Creating booleanValue");
						if (val.booleanValue() == true) {
							// create a child
							Element child = doc.createElement(fname);
							item.appendChild(child);
						}
					}

					AdminLogger.trace("Testing for String value: ");
					if ((obValue != null) && (obValue instanceof String)) {
						AdminLogger.trace("Creating String value");
						// A String property becomes an empty marker only when it is not one of the
						// attribute properties, not ResourceType and not the value off; the String
						// itself is never written, and with a null attributeLabel no String marker
						// is produced.
						if (((attributeLabel != null) && (attributeLabel.equals(fname) == false))
								&& ((attributeLabel2 == null) || (attributeLabel2.equals(fname) == false))) {
							if ((fname.equals(RESOURCETYPE) == false) && (obValue.equals("off") == false)) {
								// create a child
								Element child = doc.createElement(fname);
								item.appendChild(child);
							}
						}
					}
					// append to document or node if parent is not null
					if (parent == null)
						root.appendChild(item);

					else
						parent.appendChild(item);

				}
			}
		}

	}

	/**
	 * This method creates the "group" element and all appropriate sub-elements.
	 * 
	 * @param methods
	 *            (An array containing the "get" methods.)
	 * @param elements
	 *            (An array containing the valid sub-element names.)
	 * @return boolean (Returns true if the group element and any sub-elements
	 *         were created.)
	 */
	private boolean createGroup(Method[] methods, String[] elements, Element group) {
		// Used to hold the Element
		Element item = null;
		String value = null;
		Method m = null;
		Class parent = null;
		String fname = null;
		Object obc = null;
		int k;
		boolean added = false;

		// Scans every package getter, keeps those named get plus one of elements, and appends each
		// non-empty String result as a child of group, or of root when group is null.
		for (int i = 0; i < methods.length; i++) {
			boolean found = false;
			m = methods[i];
			parent = m.getDeclaringClass();
			if (parent.getName().indexOf(PARENT_PACKAGE) >= 0) {
				fname = m.getName();
				if (!fname.startsWith("set") && fname.startsWith("get")) {
					// Verify that the element is valid for our XML and create
					// a
					// the group element
					for (k = 0; k < elements.length; k++) {
						if (fname.equals("get" + elements[k])) {
							found = true;
							break;
						}
					}
					if (found) {
						// Found our match process the information
						AdminLogger.trace("About to invoke " + fname);
						fname = fname.substring(3);
						try {
							// Getters run on groupObj, not obj; a throwing getter stops the scan
							// and returns false, but elements already appended stay in the
							// document.
							obc = m.invoke(groupObj, null);
						} catch (Exception ex) {
							AdminLogger.trace("processCMUList - Exception: " + ex);
							return (false);
						}
						// Non-String results, such as AdminXMLElement values, are skipped here.
						if (obc != null) {
							if (obc != null) {
								if (obc instanceof String) {
									value = (String) obc;
								} else
									continue;
							}
							if ((value != null) && (value.length() > 0)) {
								addElementToGroup(fname, value, group);
								added = true;
							}
						}
					}
				}
			}
		}

		// True when at least one child was written, which processCMURequestElement uses to decide
		// whether Request is attached.
		return (added);
	}

	/**
	 * @param fname
	 * @return boolean - returns true if this method is part of an already
	 *         processed element
	 */
	private boolean isAlreadyProcessed(String fname) {
		// True for getters named get plus an XML_HEADER keyword, e.g. getHdrSessionID, so the bean
		// walkers skip fields processXMLHeader already wrote.
		boolean found = false;
		int k;
		for (k = 0; k < XML_HEADER.length; k++) {
			if (fname.equals("get" + XML_HEADER[k])) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * This method processes the CMUListRequest elements and adds them to the
	 * xml being constructed.
	 * 
	 * @param methods
	 *            (An array containing the "get" methods.)
	 */
	private void processCMURequestElement(Method[] methods) {
		// Request is attached to root when either group has content, and SelectionFlags is nested
		// in it only when some flag getter returned text. Example: if only getOnline returns Y,
		// added is false and addedToo true, so root gets Request holding SelectionFlags holding
		// Online with text Y.
		boolean added = false;
		boolean addedToo = false;
		Element groupItem = doc.createElement(REQUEST);
		added = createGroup(methods, CMULIST_COMMON, groupItem);
		if (added) {
			root.appendChild(groupItem);
		}

		Element flagItem = doc.createElement("SelectionFlags");
		addedToo = createGroup(methods, CMULIST_FLAGS, flagItem);
		if (addedToo) {
			if (!added) {
				root.appendChild(groupItem);
			}
			groupItem.appendChild(flagItem);
		}

	}

	/**
	 * @param methods
	 */
	private void processDBRequestElement(Method[] methods) {
		AdminLogger.trace("Enter processDBRequestElement ...");

		Element item = null;
		String value = null;

		Method m = null;
		Class parent = null;
		String fname = null;
		Object obc = null;
		int count = 0;

		for (int i = 0; i < methods.length; i++) {
			boolean found = false;
			m = methods[i];
			parent = m.getDeclaringClass();
			if (parent.getName().indexOf(PARENT_PACKAGE) >= 0) {
				fname = m.getName();
				if (!fname.startsWith("set") && fname.startsWith("get")) {

					// Verify that the element is valid for our XML and create a
					// the group element
					found = false;
					// Only getListElements, getRoleElements and getUserName are written; count
					// tracks how many of the three have been met.
					if (fname.equals("get" + LISTELEMENTS) || fname.equals("get" + ROLEELEMENTS)
							|| fname.equals("getUserName")) {
						count++;
						found = true;
					}

					if (found) {
						// Found our match process the information
						AdminLogger.trace("About to invoke " + fname);
						fname = fname.substring(3);

						try {
							obc = m.invoke(groupObj, null);
						} catch (Exception ex) {
							AdminLogger.trace("processCMUList - Exception: " + ex);
						}
						// String results become top-level elements named after the property, such
						// as UserName; an AdminXMLElement result writes each String child as a
						// ListItem or AssignedRole element, skipping empty ones.
						if (obc != null) {
							if (obc instanceof String) {
								addElementToGroup(fname, (String) obc, null);
							} else {
								if (obc != null) {
									if (obc instanceof AdminXMLElement) {
										AdminXMLElement ele = (AdminXMLElement) obc;
										for (Enumeration children = ele.getChildren(); children.hasMoreElements();) {
											value = (String) children.nextElement();
											if (fname.equals(LISTELEMENTS)) {
												if (value != null && value.length() > 0)
													addElementToGroup(LISTITEM, value, null);
											} else if (fname.equals(ROLEELEMENTS)) {
												if (value != null && value.length() > 0)
													addElementToGroup(ASSIGNEDROLE, value, null);
											}

										}

									}
								}
								// Once all three getters have been seen the scan stops early; this
								// check sits in the non-String branch, so it runs only after a
								// collection result.
								if (count == 3)
									break;
							}
						}

					}
				}
			}
		}
		AdminLogger.trace("Exit processDBRequestElement ...");

	}

	/**
	 * @param methods
	 */
	private void processRoleInfoElement(Method[] methods) {
		AdminLogger.trace("Enter processRoleInfoElement ...");

		Element item = null;
		String value = null;

		Method m = null;
		Class parent = null;
		String fname = null;
		Object obc = null;
		int count = 0;
		AdminLogger.trace("processRoleInfoElement methods.length=" + methods.length);
		for (int i = 0; i < methods.length; i++) {
			boolean found = false;
			m = methods[i];
			AdminLogger.trace("processRoleInfoElement methods[i]=" + m.getName());
			parent = m.getDeclaringClass();
			if (parent.getName().indexOf(PARENT_PACKAGE) >= 0) {
				fname = m.getName();
				if (!fname.startsWith("set") && fname.startsWith("get")) {

					// Verify that the element is valid for our XML and create a
					// the group element
					found = false;
					// Picks getElement, getRoleName and getParentRole; String results become
					// top-level elements, and the Element collection is expanded below into
					// RoleDetail, Roles and Accounts elements.
					if (fname.equals("getElement") || fname.equals("get" + ROLENAME) || fname.equals("getParentRole")) {
						count++;
						found = true;
					}

					if (found) {
						// Found our match process the information
						AdminLogger.trace("About to invoke " + fname);
						fname = fname.substring(3);

						try {
							obc = m.invoke(groupObj, null);
						} catch (Exception ex) {
							AdminLogger.trace("processRoleInfoElement:Exception: " + ex);
							AdminLogger.log("processRoleInfoElement:Exception: " + ex, 1);
						}
						if (obc != null) {
							if (obc instanceof String) {
								addElementToGroup(fname, (String) obc, null);
							} else {
								if (obc != null) {
									if (obc instanceof AdminXMLElement) {

										AdminLogger.trace("processRoleInfoElement AdminXMLElement=" + fname);
										AdminXMLElement ele = (AdminXMLElement) obc;

										Enumeration children = ele.getChildren();

										AdminLogger.trace("processRoleInfoElement AdminXMLElement=" + fname);
										while (children.hasMoreElements()) {
											// Every child of the Element collection is cast to
											// RoleInfoBean; another type there throws
											// ClassCastException, which is not caught until
											// beanToXML, whose result is then null.
											RoleInfoBean rb = (RoleInfoBean) children.nextElement();
											Class elementClass = rb.getClass();
											Method[] elMethods = elementClass.getMethods();

											if ((elMethods != null) && (elMethods.length > 0)) {
												AdminLogger.trace("processRoleInfoElement AdminXMLElement=" + fname + " value=" + value);

												if (fname.equals(ELEMENT)) {

													String resourceType = null;
													String attributeValue = null;
													String attributeAction = null;
													String action = null;

													resourceType = rb.getResourceType();

													// At most one action is taken, in the order add,
													// delete, modify, and the chosen flag is cleared on
													// the bean, so serializing the same bean again
													// writes no action attribute.
													if (rb.getAddResource() == true) {
														attributeAction = ADD;
														rb.setAddResource(false);
													} else if (rb.getDeleteResource() == true) {
														attributeAction = DELETE;
														rb.setDeleteResource(false);
													} else if (rb.getModifyResource() == true) {
														attributeAction = MODIFY;
														rb.setModifyResource(false);
													}

													AdminLogger.trace("processRoleInfoElement resourceType=" + resourceType);

													// resourceType selects the output element:
													// RoleFunction gives RoleDetail with a RoleFunction
													// attribute, Role gives Roles with RoleName and
													// action attributes, anything else gives Accounts
													// with AccountName and action. A null resourceType
													// throws here and beanToXML returns null; a null
													// naming value writes nothing.
													if (resourceType.equals(ROLEFUNCTION)) {
														attributeValue = rb.getRoleFunction();
														AdminLogger.trace("processRoleInfoElement getRoleFunction=" + attributeValue);
														if (attributeValue != null)
															addRoleElementToGroup(ROLEDETAIL, ROLEFUNCTION, attributeValue, null, null, null,
																	elMethods, rb);
													} else if (resourceType.equals(ROLE)) {
														// Example: ResourceType Role, RoleName admins and
														// the add flag give a Roles element with RoleName
														// admins and action add, holding one marker per true
														// Boolean getter.
														attributeValue = rb.getRoleName();
														if (attributeAction != null) {
															action = ACTION;
														}
														if (attributeValue != null)
															addRoleElementToGroup(ROLES_R, ROLENAME, attributeValue, action, attributeAction, null,
																	elMethods, rb);
													} else {
														attributeValue = rb.getAccountName();
														if (attributeAction != null) {
															action = ACTION;
														}
														if (attributeValue != null)
															addRoleElementToGroup(ACCOUNTS, ACCOUNTNAME, attributeValue, action, attributeAction, null,
																	elMethods, rb);
													}

												}
											}

										}
									}

								}
								if (count == 3)
									break;
							}
						}

					}
				}
			}
		}
		AdminLogger.trace("Exit processRoleInfoElement ...");

	}

	/**
	 * Processes the request for a CMU list call.
	 * 
	 * @param methods
	 *            (An array containing the "get" methods.)
	 */
	private void processCMUListRequest(Method[] methods) {
		// process header
		createGroup(methods, XML_HEADER, null);

		// process CMU list elements
		processCMURequestElement(methods);
	}

	/**
	 * Processes the request for a DB call.
	 * 
	 * @param methods
	 *            (An array containing the "get" methods.)
	 */
	private void processDBListRequest(Method[] methods) {
		// process header
		createGroup(methods, XML_HEADER, null);

		// process DB list elements
		processDBRequestElement(methods);
	}

	/**
	 * Processes the request for a role info call.
	 * 
	 * @param methods
	 *            (An array containing the "get" methods.)
	 */
	private void processRoleInfoRequest(Method[] methods) {
		// process header
		createGroup(methods, XML_HEADER, null);

		// process Roles and Accounts
		processRoleInfoElement(methods);
	}

	/**
	 * This method is used to process the multiple item elements.
	 * 
	 * @param axe
	 *            (The multiple linked item object.)
	 */
	private Element processMultiElement(AdminXMLElement axe) {
		// Recursive: every child AdminXMLElement becomes a nested element, so the output mirrors
		// the whole tree with item names, values and attributes; unlike processBlockDevice, values
		// are neither trimmed nor checked for emptiness.
		Element item = doc.createElement(axe.getItemName());

		item.appendChild(doc.createTextNode(axe.getItemValue()));
		AttributesToXML(item, axe);
		for (Enumeration children = axe.getChildren(); children.hasMoreElements();) {
			AdminXMLElement axe1 = (AdminXMLElement) children.nextElement();
			item.appendChild(processMultiElement(axe1));
		}
		return (item);
	}

	/**
	 * This method gets the XML header from the object and sets it in the XML that is being
	 * generated.
	 */
	private void processXMLHeader(Method[] methods) {
		Element item = null;
		String value = null;
		Method m = null;
		Class parent = null;
		String fname = null;
		Object obc = null;
		int k;
		boolean found;

		// The outer loop runs over XML_HEADER, so header elements come out in that array's order
		// whatever order getMethods returns; keywords without a matching getter are skipped.
		for (int i = 0; i < XML_HEADER.length; i++) {
			found = false;

			for (k = 0; k < methods.length; k++) {
				m = methods[k];
				parent = m.getDeclaringClass();
				if (parent.getName().indexOf(PARENT_PACKAGE) >= 0) {
					fname = m.getName();
					if (!fname.startsWith("set") && fname.startsWith("get")) {
						if (fname.equals("get" + XML_HEADER[i])) {
							found = true;
							break;
						}
					}
				}
			}
			if (found) {
				AdminLogger.trace("About to invoke " + fname);
				fname = fname.substring(3);
				try {
					// A throwing getter is logged and only that keyword is skipped.
					obc = m.invoke(obj, null);
				} catch (Exception ex) {
					AdminLogger.trace("processXMLHeader:Exception: " + ex);
					AdminLogger.log("processXMLHeader:Exception: " + ex, 1);
					continue;
				}

				if (obc != null) {
					// Strings are trimmed and written only when non-empty; an AdminXMLElement
					// result is expanded by processBlockDevice and appended to root.
					if ((obc != null) && (obc instanceof String)) {
						value = (String) obc;
						if (value != null)
							value = value.trim();
						if ((value != null) && (value.length() > 0))
							addElementToGroup(fname, value, null);
					} else if ((obc != null) && (obc instanceof AdminXMLElement)) {
						item = processBlockDevice(obc, null);
						if (item != null)
							root.appendChild(item);
					}
				}
			}
		}

	}

	/**
	 * Used to process the elements in the list.
	 * 
	 * @param obj
	 *            (The object element.)
	 * @param eleFname
	 *            (The element name to use; the item name is used when empty.)
	 * @return Element (Returns the created element.)
	 */
	private Element processBlockDevice(Object obj, String eleFname) {
		// Used to get the Class associated with the Object
		Element item = null;
		// obj must be an AdminXMLElement or null; null yields null, and the callers test for it
		// before appending.
		AdminXMLElement axe = (AdminXMLElement) obj;
		if (axe == null)
			return (item); // no need to process just terminate
		String itemName = eleFname;
		// The element takes eleFname when given, so a bean getter name wins over the item's own
		// name; with a null or empty eleFname the item name is used.
		if (itemName == null || itemName.length() <= 0) {
			itemName = axe.getItemName();
		}
		item = doc.createElement(itemName);
		String value = axe.getItemValue();
		if (value != null)
			value = value.trim();
		// Only non-empty trimmed text is written; attributes are copied even when there is no
		// text.
		if ((value != null) && (value.length() > 0)) {
			item.appendChild(doc.createTextNode(value));
		}
		AttributesToXML(item, axe);

		for (Enumeration eleEnum = axe.getChildren(); eleEnum.hasMoreElements();) {

			AdminXMLElement axe1 = (AdminXMLElement) eleEnum.nextElement();
			// For ACD output, children of an Except or When element are written one level deep
			// with trimmed text and their attributes, and dropped when they have neither; other
			// children keep their full subtree through processMultiElement.
			if ((type == ACD) && ((itemName == EXCEPT) || (itemName == WHEN))) {
				// handle the ACD except and when
				String itemChildName = axe1.getItemName();
				String itemChildValue = axe1.getItemValue();

				Element itemChildElement = null;

				if (itemChildValue != null)
					itemChildValue = itemChildValue.trim();
				if (((itemChildValue == null) || (itemChildValue.length() <= 0)) && (axe1.getAttributesSize() <= 0))
					continue;

				itemChildElement = doc.createElement(itemChildName);
				AttributesToXML(itemChildElement, axe1);

				itemChildElement.appendChild(doc.createTextNode(itemChildValue));
				item.appendChild(itemChildElement);
				continue;
			}

			item.appendChild(processMultiElement(axe1));

		}

		// return the element
		return (item);
	}

	/**
	 * This method is used to process one element of a block list.
	 * 
	 * @param element
	 *            (The bean holding the block data.)
	 */
	private void processBlockElement(Object element) {

		Element item = null;
		String value = null;
		Object objValue = null;
		Element deviceItem = null;

		AdminLogger.log("Inside processBlockElement", 1);

		// For BulkFile the block elements are plain Strings, each written as an Acct element
		// directly under root with no reflection.
		if (type.equals(BULKFILE)) {
			addElementToGroup(ACCTLABEL, (String) element, null);
			return;
		}

		// Used to get the Class associated with the Object
		Class elementClass = element.getClass();

		// Display the class name
		AdminLogger.trace("Object Name: " + elementClass.getName());
		AdminLogger.log("Object Name: " + elementClass.getName(), 1);

		// used to hold the method array
		Method[] elementMethods = elementClass.getMethods();

		if ((elementMethods != null) && (elementMethods.length > 0)) {
			// CmuStatusRequest blocks are each written as their own Request group through
			// processCMURequestElement, with groupObj pointing at the block.
			if (type.equalsIgnoreCase(CMUSTATUSREQUEST)) {
				groupObj = element;
				processCMURequestElement(elementMethods);
				return;
			} else {
				// List types get a wrapper element named by getGroupName, e.g. Devices for
				// CPDAsync, Remotes for ACD and MailBoxEntry for the access control list type; the
				// block's String and AdminXMLElement getters are written inside it.
				if (type.equals(CPDASYNC) || type.equals(CPDCLEOBISYNC) || type.equals(CPDARTICBISYNC) || type.equals(ACD)
						|| type.equals(MAILBOXACL) || type.equals(CMUREQUEST) || type.equals(CMUBATCHREQUEST)
						|| type.equals(REMOTES) || type.equals(CPDHTTP) || type.equals(CPDWEBDAV)) {
					String deviceName = getGroupName(type);

					if (deviceName == null) {

						return;

					}
					deviceItem = doc.createElement(deviceName);

				}

				for (int k = 0; k < elementMethods.length; k++) {

					// Get the method name and the Class the method is defined
					// in
					// This is done to filter out the fixed Object methods and
					// the
					// methods defined by us
					Method em = elementMethods[k];
					Class eleParent = em.getDeclaringClass();

					if (eleParent.getName().indexOf(PARENT_PACKAGE) >= 0) {

						// if not a set method process it
						String eleFname = em.getName();

						if (!eleFname.startsWith("set") && eleFname.startsWith("get")) {
							eleFname = eleFname.substring(3);
							try {
								// A throwing getter is logged together with its property name and
								// skipped.
								objValue = em.invoke(element, null);
							} catch (Exception ex) {
								AdminLogger.trace("processBlockElement:Exception: " + ex);
								AdminLogger.log("processBlockElement:Exception: " + ex, 1);
								AdminLogger.log("Element involved in the Exception: " + eleFname, 1);
								continue;
							}
							if ((objValue != null) && (objValue instanceof String)) {
								value = (String) objValue;
								AdminLogger.trace("Method#" + k + "Name: " + eleFname + " Value: " + value);
								if (value != null)
									value = value.trim();
								// if the value is valid
								if ((value != null) && (value.length() > 0)) {
									item = doc.createElement(eleFname);

									item.appendChild(doc.createTextNode(value));

									// The identifying child goes first. Example: a block whose
									// getters yield Speed and then Device gets Device before Speed
									// in the wrapper; when the wrapper is still empty the item is
									// simply appended.
									if ((eleFname.equals(DEVICE) || eleFname.equals(PORT) || eleFname.equals(REMOTENAME))
											&& (deviceItem.getFirstChild() != null)) {

										deviceItem.insertBefore(item, deviceItem.getFirstChild());
									} else
										deviceItem.appendChild(item);

								}

							} else if ((objValue != null) && (objValue instanceof AdminXMLElement)) {
								// Complex values are named after the getter, not after the item
								// name the AdminXMLElement carries.
								item = processBlockDevice(objValue, eleFname);
								if (item != null)
									deviceItem.appendChild(item);

							}

						}
					}
				}

				// The wrapper is appended even when no getter produced content, so an empty block
				// still yields an empty wrapper element.
				root.appendChild(deviceItem);

				AdminLogger.log("Exiting processBlockElement", 1);

				return;
			}

		} else {
			return;
		}
	}

	/**
	 * This method is used to process the no protocol elements of an RsdAsync
	 * bean, which are kept in a HashMap.
	 */
	private void processNoProt() {

		Element item = null;

		// Works on obj, which is cast to RsdAsyncBean; a no-protocol bean keeps its fields in a
		// map rather than in properties.
		if (obj == null) {
			return;
		}

		RsdAsyncBean raBean = (RsdAsyncBean) obj;

		if (raBean.internalGetElements() != null) {

			HashMap fields = raBean.internalGetElements();
			Iterator iter = fields.keySet().iterator();
			if (iter != null) {

				// Keys become element names and values, cast to String, their text; order follows
				// HashMap iteration, except that Device, Port and RemoteName move to the front of
				// root, and empty values are skipped.
				while (iter.hasNext()) {
					String key = (String) iter.next();

					String value = (String) fields.get(key);

					// if the value is valid
					if ((value != null) && (value.length() > 0)) {
						item = doc.createElement(key);

						item.appendChild(doc.createTextNode(value));

						if ((key.equals(DEVICE) || key.equals(PORT) || key.equals(REMOTENAME))
								&& (root.getFirstChild() != null))

							root.insertBefore(item, root.getFirstChild());

						else

							root.appendChild(item);
					}

				}
			}
		}

	}

	/**
	 * This method loops thru the bean element and takes each "get" method and
	 * generates XML.
	 */
	private void collectionBeanToXML() {

		// used to get the Class associated with the Object
		Class cl = obj.getClass();

		// Display the class name
		AdminLogger.trace("Object Name: " + cl.getName());

		// used to hold the method array
		Method[] methods = cl.getMethods();

		// Header keywords are written first by processXMLHeader; the loop then skips them through
		// isAlreadyProcessed.
		if ((methods != null) && (methods.length > 0)) {
			try {

				Element item = null;
				String name = null;
				String value = null;
				Object objValue = null;
				AdminXMLElement axe = null;
				Method m = null;
				Class parent = null;
				String fname = null;
				Object obc = null;

				processXMLHeader(methods);

				for (int i = 0; i < methods.length; i++) {
					m = methods[i];
					parent = m.getDeclaringClass();
					if (parent.getName().indexOf(PARENT_PACKAGE) >= 0) {
						fname = m.getName();
						if (!fname.startsWith("set") && fname.startsWith("get")) {
							if (!isAlreadyProcessed(fname)) {

								// Process the elements
								if ((fname.equals("get" + ELEMENT)) == false) {
									AdminLogger.trace("About to invoke " + fname);
									fname = fname.substring(3);
									// No exception is caught per getter here: a throwing getter
									// jumps to the catch below and the rest of this bean is not
									// written, though elements already appended stay in the
									// document.
									obc = m.invoke(obj, null);

									if (obc != null) {
										if (obc instanceof String) {
											value = (String) obc;
											if ((value != null) && (value.length() > 0)) {
												addElementToGroup(fname, value, null);
											}
										} else if (obc instanceof AdminXMLElement) {
											item = null;
											item = processBlockDevice(obc, null);
											if (item != null) {
												root.appendChild(item);
											}
										}
									}
								} else {
									// "Element" ...perculate the list
									fname = fname.substring(3);
									// getElement yields the block list; each child goes to
									// processBlockElement, which writes one wrapper per block.
									Object ob = m.invoke(obj, null);

									if (ob != null) {
										if (ob != null) {
											if (ob instanceof AdminXMLElement) {
												axe = (AdminXMLElement) ob;
												for (Enumeration children = axe.getChildren(); children.hasMoreElements();) {

													processBlockElement(children.nextElement());

												}
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				AdminLogger.trace("collectionBeanToXML:Exception: " + ex);
				AdminLogger.log("collectionBeanToXML:Exception: " + ex, 1);
			}

		}
	}

	/**
	 * The element is named after the getter, fname, not after the item name in axe; its text is
	 * written only when non-empty.
	 */
	private Element processAdminXMLElement(AdminXMLElement axe, String fname) {

		Element item = null;

		// get the children for the axe
		item = doc.createElement(fname);
		String itemValue = axe.getItemValue();
		if ((itemValue != null) && (itemValue.length() > 0)) {
			item.appendChild(doc.createTextNode(itemValue));
		}
		AttributesToXML(item, axe);

		for (Enumeration children = axe.getChildren(); children.hasMoreElements();) {

			AdminXMLElement axe1 = (AdminXMLElement) children.nextElement();
			// For RSD and RSDTemplate, AccountInfo children are written one level deep with
			// trimmed text and attributes, and skipped when both are missing; all other children
			// keep their full subtree.
			if (((type.equals(RSD)) || (type.equals(RSDTEMPLATE))) && (fname.equals(ACCOUNT_INFO))) {

				String itemChildName = axe1.getItemName();
				String itemChildValue = axe1.getItemValue();
				Element itemChildElement = null;
				if (itemChildValue != null)
					itemChildValue = itemChildValue.trim();
				AdminLogger.trace("itemName = " + itemChildName + " itemChildValue = " + itemChildValue);

				if (((itemChildValue == null) || (itemChildValue.length() <= 0)) && (axe1.getAttributesSize() <= 0))
					continue;

				itemChildElement = doc.createElement(itemChildName);
				AttributesToXML(itemChildElement, axe1);

				itemChildElement.appendChild(doc.createTextNode(itemChildValue));
				item.appendChild(itemChildElement);
			} else {
				item.appendChild(processMultiElement(axe1));
			}

		}

		return item;

	}

	/**
	 * Loops thru the element and takes each "get" method and generates XML.
	 */
	private void objectToXML() {
		AdminLogger.log("Inside objectToXML ", 1);

		// Used to hold the Element
		Element item = null;

		Element ldapGroup = null;

		// Used to hold the return value
		String name = null;
		String value = null;
		Object objValue = null;
		AdminXMLElement axe = null;

		// used to get the Class associated with the Object
		Class cl = obj.getClass();

		// Display the class name
		AdminLogger.trace("Object Name: " + cl.getName());

		// used to hold the method array
		methods = cl.getMethods();

		if ((methods != null) && (methods.length > 0)) {
			// CmulistRequest, DBList and RoleInfo have their own builders, which read getters
			// through groupObj and return without the generic walk below.
			if (type.equalsIgnoreCase(CMULISTREQUEST)) {
				groupObj = obj;
				processCMUListRequest(methods);
				return;
			}

			if (type.equalsIgnoreCase(DBLIST)) {
				groupObj = obj;
				processDBListRequest(methods);
				return;
			}

			if (type.equalsIgnoreCase(ROLEINFO)) {
				groupObj = obj;
				processRoleInfoRequest(methods);
				return;
			}

			// Header keywords are written directly under root for every remaining type, before the
			// LDAP wrapper is built and before the no-protocol check.
			processXMLHeader(methods);

			// LDAP types gather their fields in one definition wrapper, appended to root after the
			// loop; the header stays directly under root.
			if (type.equalsIgnoreCase(LDAPACCESS) || type.equalsIgnoreCase(LDAPGROUP) || type.equalsIgnoreCase(LDAPACCEPTER)) {
				if (type.equalsIgnoreCase(LDAPACCESS))
					ldapGroup = doc.createElement(LDAP_ACCESS_DEFINITION);
				else if (type.equalsIgnoreCase(LDAPGROUP))
					ldapGroup = doc.createElement(GROUP_DEFINITION);
				else if (type.equalsIgnoreCase(LDAPACCEPTER))
					ldapGroup = doc.createElement(ACCEPTER_DEFINITION);
			}

			boolean isNoProto = false;

			// A no-protocol RsdAsyncBean is written only from its field map; its getters are not
			// walked.
			if (obj instanceof RsdAsyncBean) {
				RsdAsyncBean raBean = (RsdAsyncBean) obj;
				isNoProto = raBean.internalGetNoProto();
				if (isNoProto) {
					processNoProt();
					return;
				}
			}

			for (int i = 0; i < methods.length; i++) {
				Method m = methods[i];
				Class parent = m.getDeclaringClass();
				if (parent.getName().indexOf(PARENT_PACKAGE) >= 0) {
					String fname = m.getName();

					if (!fname.startsWith("set") && fname.startsWith("get")) {

						if (isAlreadyProcessed(fname))
							continue;

						// if not a set method process it
						fname = fname.substring(3);

						// Only the two reflection exceptions are caught; either leaves objValue
						// null, so that property is skipped.
						try {
							AdminLogger.trace("getting complexElelemnt: " + fname);
							objValue = m.invoke(obj, null);
							AdminLogger.trace("aftter getting complexElelemnt: " + fname);
						} catch (IllegalAccessException iae) {
							objValue = null;
							AdminLogger.trace("objectToXML:java.lang.IllegalAccessException " + iae);
							AdminLogger.log("objectToXML:java.lang.IllegalAccessException " + iae, 1);
						} catch (InvocationTargetException ite) {
							objValue = null;
							AdminLogger.trace("objectToXML:java.lang.reflect.InvocationTargetException" + ite.toString());
							AdminLogger.log("objectToXML:java.lang.reflect.InvocationTargetException" + ite, 1);
						}
						if ((objValue != null) && (objValue instanceof String)) {
							boolean delete = false;
							value = (String) objValue;

							// LogonMessage and LogoffMessage keep their surrounding whitespace;
							// every other String is trimmed.
							if (!fname.equalsIgnoreCase(LOGONMESSAGE) && !fname.equalsIgnoreCase(LOGOFFMESSAGE) && value != null) {
								value = value.trim();
							}

							AdminLogger.trace("Method#" + i + "Name: " + fname + " Value: " + value);

							// if the value is valid
							if ((value != null) && (value.length() > 0)) {

								// For RSD and RSDTemplate, a RemotePassword containing the marker
								// of a space and three tildes is cut at the marker and trimmed,
								// and the element gets the attribute delete=true. Example: abc ~~~
								// becomes text abc with the delete attribute.
								if (((type == RSD) || (type == RSDTEMPLATE)) && (fname.equalsIgnoreCase(REMOTE_PASSWORD))) {
									int index = value.indexOf(" ~~~");
									if (index >= 0) {
										delete = true;
										value = value.substring(0, index).trim();
									}

								}
								item = doc.createElement(fname);
								item.appendChild(doc.createTextNode(value));

								if (delete == true) {
									AdminLogger.log("Adding delete attribute ", 1);
									item.setAttribute(DELETE, "true");
								}

								// Device, Port and RemoteName go before the first child of root,
								// which puts them ahead of the header elements already written,
								// even for LDAP types.
								if ((fname.equals(DEVICE) || fname.equals(PORT) || fname.equals(REMOTENAME))
										&& (root.getFirstChild() != null)) {

									root.insertBefore(item, root.getFirstChild());
								} else {
									if (type.equalsIgnoreCase(LDAPACCESS) || type.equalsIgnoreCase(LDAPGROUP)
											|| type.equalsIgnoreCase(LDAPACCEPTER))
										ldapGroup.appendChild(item);
									else
										root.appendChild(item);
								}
							}

						} else if ((objValue != null) && (objValue instanceof AdminXMLElement)) {
							axe = (AdminXMLElement) objValue;
							// Empty collections, with getSize 0, are omitted.
							if (axe.getSize() > 0) {
								AdminLogger.trace("complex element name: " + fname);
								item = processAdminXMLElement(axe, fname);

								if (type.equalsIgnoreCase(LDAPACCESS) || type.equalsIgnoreCase(LDAPGROUP)
										|| type.equalsIgnoreCase(LDAPACCEPTER))
									ldapGroup.appendChild(item);
								else
									root.appendChild(item);

							}

						} else if ((objValue != null) && (objValue instanceof Vector)) {
							// A Vector yields one element per entry, all carrying the property's
							// name; each entry is cast to String.
							Vector vvalue = (Vector) objValue;
							AdminLogger.trace("Method#" + i + "Name: " + fname + " Vector ");

							for (int j = 0; (vvalue != null && vvalue.size() > 0 && j < vvalue.size()); j++) {

								item = doc.createElement(fname);

								item.appendChild(doc.createTextNode((String) vvalue.elementAt(j)));
								if (type.equalsIgnoreCase(LDAPACCESS) || type.equalsIgnoreCase(LDAPGROUP)
										|| type.equalsIgnoreCase(LDAPACCEPTER)) {
									ldapGroup.appendChild(item);
								} else {
									root.appendChild(item);
								}
							}
						}
					}
				}
			} // for loop
			// The LDAP wrapper is appended last, after the header and any identifying elements
			// placed directly under root.
			if (type.equalsIgnoreCase(LDAPACCESS) || type.equalsIgnoreCase(LDAPGROUP) || type.equalsIgnoreCase(LDAPACCEPTER)) {
				root.appendChild(ldapGroup);
			}

			AdminLogger.log("About to exit ObjectToXML ", 1);
			return;
		}
	}

	/**
	 * This method takes and object and returns and xml equivalent
	 *
	 * @param objs
	 *            The objects to be transformed into the xml
	 * @return String
	 */
	public String beanToXML(Object[] objs, String type) {
		AdminLogger.log("Inside beanToXML ", 1);
		// Null objs or null type gives null; any exception while building or serializing is logged
		// and also gives null.
		if (objs == null)
			return null;
		if (type == null)
			return null;

		// Reset Document
		doc = null;
		// type is shared state read by every generator, so it must be set before root is created
		// and the beans are walked.
		this.type = type;

		try {
			doc = new DocumentImpl();
			// build new document
			root = doc.createElement(type);
			for (int j = 0; j < objs.length; j++) {
				// Call the XML generator for the object
				this.obj = objs[j];
				// Collection-style beans, CollectionBean, AcdBean, BulkFileBean and
				// RemoteBlockBean, take the block path unless the type is RoleInfo; every bean in
				// objs writes into the same root, so several beans become siblings in one
				// document.
				if ((obj != null) && (obj instanceof CollectionBean || obj instanceof AcdBean || obj instanceof BulkFileBean || obj instanceof RemoteBlockBean)
						&& (!type.equals(ROLEINFO))) {
					collectionBeanToXML();
				} else
					objectToXML();
			}
			AdminLogger.log("Came back from objectToXML: ", 1);

			// append the root element to the document
			doc.appendChild(root);

			// OutputFormat is built from doc; its CDATA element list is only logged.
			OutputFormat format = new OutputFormat(doc);
			String[] elements = format.getCDataElements();

			if (elements != null) {
				AdminLogger.log("Printing getCDataElements: ", 1);
				for (int i = 0; i < elements.length; i++) {
					AdminLogger.log("element[" + i + "]: " + elements[i], 1);
				}
			}

			// Create new Serialize the document onto a string
			StringWriter sw = new StringWriter();
			// Only the root element is serialized, through the DOMSerializer view of
			// XMLSerializer, into the StringWriter whose text is returned.
			XMLSerializer out = new XMLSerializer(sw, format);
			DOMSerializer dom = out.asDOMSerializer();
			Element ele = doc.getDocumentElement();
			dom.serialize(ele);

			AdminLogger.trace("beanToXML:STRXML = " + sw.toString());
			AdminLogger.log("beanToXML:STRXML length: " + sw.getBuffer().length(), 1);

			return sw.toString();
		} catch (IOException ioe) {
			AdminLogger.trace("beanToXML:ioe: " + ioe);
			AdminLogger.log("beanToXML:IOException: " + ioe.getMessage(), 1);
			return null;
		} catch (Exception ex) {
			AdminLogger.trace("beanToXML:exe: " + ex);
			AdminLogger.log("beanToXML:Exception: " + ex.getMessage(), 1);
			return null;
		}
	}

	/**
	 * This method takes and object and returns and xml equivalent
	 *
	 * @param obj
	 *            The object to be transformed into the xml
	 * @return String
	 */
	public String beanToXML(Object obj, String type) {
		AdminLogger.trace("Inside beanToXML");
		if (obj == null)
			return null;
		if (type == null)
			return null;

		// Reset Document
		doc = null;

		// The single bean is wrapped in a one-element array and handled by the array overload.
		Object[] objs = new Object[1];
		objs[0] = obj;
		return beanToXML(objs, type);

	}

	/**
	 * Picks the bean for the next ACD Remotes block from the acdBlockProtocols entry at
	 * blockCount, matching without regard to case: ftp and sshftp give RsdFtpBean, bp RsdBpBean,
	 * bisync and bsc RsdBisyncBean, the async family RsdAsyncBean. Anything else, including a null
	 * entry or no list, gives a no-protocol RsdAsyncBean. Each bean is reset, flagged as a remote
	 * block and given the protocol string.
	 */
	private Object getBlockBean() {

		Object obj = null;
		String protValue = "";
		// No-protocol state is cleared first so a previous block's flag, map or setter never
		// carries over into this one.
		noProto = false;
		noProtFields = null;
		noProtMethod = null;

		if (acdBlockProtocols != null)
			protValue = (String) acdBlockProtocols.elementAt(blockCount);
		if ((protValue != null) && ((protValue.equalsIgnoreCase("ftp")) || (protValue.equalsIgnoreCase("sshftp")))) {
			AdminLogger.trace("ACd Block Protocol is: ftp");
			obj = new RsdFtpBean();
			RsdFtpBean rfBean = (RsdFtpBean) obj;
			rfBean.resetAllFields();
			rfBean.internalSetIsRemoteBlock(true);
			rfBean.setProtocol(protValue);
		}

		else if ((protValue != null) && (protValue.equalsIgnoreCase("bp"))) {
			AdminLogger.trace("ACd Block Protocol is: bp");
			obj = new RsdBpBean();
			RsdBpBean rfBean = (RsdBpBean) obj;
			rfBean.resetAllFields();
			rfBean.internalSetIsRemoteBlock(true);
			rfBean.setProtocol(protValue);
		}

		else if ((protValue != null) && ((protValue.equalsIgnoreCase("bisync")) || (protValue.equalsIgnoreCase("bsc")))) {
			AdminLogger.trace("Acd Block Protocol is: bisync");
			obj = new RsdBisyncBean();
			RsdBisyncBean rbBean = (RsdBisyncBean) obj;
			rbBean.resetAllFields();
			rbBean.internalSetIsRemoteBlock(true);
			rbBean.setProtocol(protValue);
		}

		else if ((protValue != null)
				&& ((protValue.equalsIgnoreCase("ASYNC")) || (protValue.equalsIgnoreCase("ZMODEM")) || (protValue.equalsIgnoreCase("XMODEM"))
						|| (protValue.equalsIgnoreCase("KERMITE")) || (protValue.equalsIgnoreCase("ASCII")) || (protValue.equalsIgnoreCase("YMODEM")))) {
			AdminLogger.trace("Acd Block Protocol is: async");
			obj = new RsdAsyncBean();
			RsdAsyncBean raBean = (RsdAsyncBean) obj;
			raBean.resetAllFields();
			raBean.internalSetNoProto(false);
			raBean.internalSetIsRemoteBlock(true);
			raBean.setProtocol(protValue);
		} else {
			AdminLogger.trace("Acd Block Protocol is: async");
			obj = new RsdAsyncBean();
			RsdAsyncBean raBean = (RsdAsyncBean) obj;
			raBean.resetAllFields();
			raBean.internalSetNoProto(true);
			// Only this branch turns on noProto with a fresh map, so processBlockChild collects
			// this block's raw values and passes them on through noProtMethod.
			this.noProto = true;
			this.noProtFields = new HashMap();
			raBean.internalSetIsRemoteBlock(true);
			raBean.setProtocol(protValue);
		}
		// Advances to the next protocol entry; the counter is only ever incremented, so entries
		// are consumed in document order.
		this.blockCount++;
		return obj;

	}

	/**
	 * Used to set the protocol that is being used with the collection of data.
	 * 
	 * @param protValue
	 *            (The name of the protocol.)
	 */
	private void setProtocol(String protValue) {
		// Create the appropriate object based on protocol

		if ((protValue != null) && ((protValue.equalsIgnoreCase("ftp")) || (protValue.equalsIgnoreCase("sshftp")))) {
			AdminLogger.trace("Protocol is: ftp");
			remote = new RsdFtpBean();
		} else if ((protValue != null) && (protValue.equalsIgnoreCase("bp"))) {
			AdminLogger.trace("Protocol is: bp");
			remote = new RsdBpBean();
		} else if ((protValue != null) && ((protValue.equalsIgnoreCase("bisync")) || (protValue.equalsIgnoreCase("bsc")))) {
			AdminLogger.trace("Protocol is: bisync");
			remote = new RsdBisyncBean();
		} else if ((protValue != null)
				&& ((protValue.equalsIgnoreCase("ASYNC")) || (protValue.equalsIgnoreCase("ZMODEM")) || (protValue.equalsIgnoreCase("XMODEM"))
						|| (protValue.equalsIgnoreCase("KERMITE")) || (protValue.equalsIgnoreCase("ASCII")) || (protValue.equalsIgnoreCase("YMODEM")))) {
			AdminLogger.trace("Protocol is: async");
			remote = new RsdAsyncBean();
		} else {
			// Any other value, including null when the RSD root has no Protocol child, yields a
			// reset RsdAsyncBean flagged as no-protocol; the named protocols get fresh beans
			// without reset.
			AdminLogger.trace("Protocol is: No protocol");
			remote = new RsdAsyncBean();
			RsdAsyncBean raBean = (RsdAsyncBean) remote;
			raBean.resetAllFields();
			raBean.internalSetNoProto(true);
		}
		// get the child method List
		remoteMethodList = new HashMap();
		buildMethodList(remote, REMOTE_LIST);

	}

	/**
	 * Returns the text of the first direct child named element, or null when there is none or
	 * element is null; if that child holds several text or CDATA pieces, the last one wins.
	 */
	private String findElementData(NodeList children, String element) {
		boolean found = false;
		String elementData = null;

		if (element == null)
			return elementData;

		for (int i = 0; i < children.getLength(); i++) {
			Node currentChildNode = children.item(i);
			int curNodeType = 0;
			if (currentChildNode.getNodeName().equals(element)) {
				found = true;
				NodeList curChildren = currentChildNode.getChildNodes();
				for (int k = 0; k < curChildren.getLength(); k++) {
					Node curNode = curChildren.item(k);
					curNodeType = curNode.getNodeType();
					switch (curNodeType) {
					case Node.CDATA_SECTION_NODE:
					case Node.TEXT_NODE:
						elementData = curNode.getNodeValue();
						break;
					default:
						break;
					}
				}
				break;
			}
			if (found)
				break;
		}

		return elementData;

	}

	/**
	 * Converts one element, recursively, into a String with its text or an AdminXMLElement when it
	 * has attributes or child elements, passes that value to the setter named after the element in
	 * the list from selects, and returns it. Example: Speed with text 9600 yields the String 9600
	 * and calls the Speed setter with it.
	 */
	private Object processChildNode(Node node, int from) {
		Method method = null;
		String name = node.getNodeName();
		AdminXMLElement axe = null;
		String elementValue = "";
		int nodeType = 0;
		Object args[] = new Object[1];
		NamedNodeMap attributes = node.getAttributes();
		fileType = null;

		if (attributes != null && attributes.getLength() > 0) {

			for (int i = 0; i < attributes.getLength(); i++) // for each
																// attribute
			{
				Node current = attributes.item(i);

				// Under DirContents attributes are not kept as attributes; their values are joined
				// with spaces into fileType, which is later appended to the text.
				if (rootName.equals(DIRCONTENTS)) {
					if (fileType == null)
						fileType = current.getNodeValue();
					else
						fileType = fileType + " " + current.getNodeValue();
				} else {
					// Elsewhere the first attribute creates the AdminXMLElement, named after the
					// element, and every attribute is copied onto it.
					if (axe == null) {
						axe = new AdminXMLElement();
						axe.setItemName(name);// sets req element name
					}
					axe.addAttribute(current.getNodeName(), current.getNodeValue());// adds
																					// attribute
																					// to
																					// element
				}

			}
		}

		NodeList children = node.getChildNodes();

		if (children != null && children.getLength() > 0) {
			for (int i = 0; i < children.getLength(); i++) {
				Node currentChildNode = children.item(i);
				nodeType = currentChildNode.getNodeType();
				switch (nodeType) {
				case Node.ELEMENT_NODE: // Complex element is a child of the
										// element
					if (axe == null)
						axe = new AdminXMLElement();
					// Child elements recurse with the same list selector, so their setters are
					// also looked up and called, and their results become children of axe.
					axe.addChild(processChildNode(currentChildNode, from));
					break;
				case Node.CDATA_SECTION_NODE:
				case Node.TEXT_NODE:
					// When several text or CDATA pieces exist, only the last one is kept.
					elementValue = currentChildNode.getNodeValue();
					AdminLogger.trace("ChildElement Value: " + elementValue);
					AdminLogger.trace("ChildElement: " + elementValue);
					break;
				default:
					break;
				}
			}

			if (axe != null)
				axe.setItemValue(elementValue);
		}

		AdminLogger.trace("About to invoke set method: " + name);

		// DirContents suffixes: with a PathName present the type is appended after ' > ',
		// otherwise after ' - ' unless HdrFileName is null or one of rsd, acd, mcd, spd, policy,
		// rsdpolicy, bulkpolicy, rsdtmpl. Example: text a.txt with attribute value dir gives a.txt
		// > dir or a.txt - dir.
		if ((rootName.equals(DIRCONTENTS)) && (fileType != null) && (fileType.length() > 0)) {
			if (dirPath) {
				elementValue += " > " + fileType;
			} else if ((hdrFileName != null)
					&& ((hdrFileName.equalsIgnoreCase("rsd") == false) && (hdrFileName.equalsIgnoreCase("acd") == false) && (hdrFileName.equalsIgnoreCase("mcd") == false)
							&& (hdrFileName.equalsIgnoreCase("spd") == false) && (hdrFileName.equalsIgnoreCase("policy") == false)
							&& (hdrFileName.equalsIgnoreCase("rsdpolicy") == false) && (hdrFileName.equalsIgnoreCase("bulkpolicy") == false)
							&& (hdrFileName.equalsIgnoreCase("rsdtmpl") == false))) {
				elementValue += " - " + fileType;
			}

		}

		// Add the child to the parent
		if (axe != null) {
			axe.setItemValue(elementValue);
			args[0] = axe;
		} else
			args[0] = (Object) elementValue;

		// Which list is the method we are processing supposed to come from?

		boolean remoteOn = false;

		// if the element is from ACD or the DirContents "Element",
		// get the method from the corrsponding parent method list.

		if (from == PARENT_LIST) {

			// Parent lookups try the bean's own setters first and then the remote bean's,
			// remembering in remoteOn which object to invoke on.
			if (methodList.containsKey(name)) {

				method = (Method) methodList.get(name);
			}

			else {

				if ((remoteMethodList != null) && remoteMethodList.containsKey(name)) {
					method = (Method) remoteMethodList.get(name);
					remoteOn = true;
				}
			}
		} else if (from == CHILD_LIST) {

			// Child lookups use only the current block's setters; the REMOTE_LIST selector finds
			// no setter here.
			if (blockChildMethodList.containsKey(name))
				method = (Method) blockChildMethodList.get(name);

		}

		if (method != null) {
			try {
				if (from == PARENT_LIST) {
					if (!remoteOn) // get the method from the parent object
									// methodlist

					{
						// Except and When are not set on an AcdBean through this path.
						if ((obj != null) && (obj instanceof AcdBean)) {
							if ((name != null) && (!name.equals(EXCEPT)) && (!name.equals(WHEN))) {
								method.invoke(obj, args);
							}
						} else
							method.invoke(obj, args);

					} else {
						method.invoke(remote, args);
					}
				} else if (from == CHILD_LIST) // invoke ACD and other call
												// lists of the Element
				{
					// invoke the methods that are specific to this element's
					// list elements

					method.invoke(blockObj, args);

				}
			} catch (Exception ex) {
				// A failing setter is logged and the value is still returned to the caller.
				AdminLogger.trace("processChildNode:Exception: " + ex);
				AdminLogger.log("processChildNode:Exception: " + ex, 1);
			}
		}

		if (axe != null)
			return (axe);
		return elementValue;

	}

	/**
	 * Fills blockObj from the child elements of one block node and returns it; a null blockObj
	 * returns null with nothing read.
	 */
	private Object processBlockChild(Node node) {
		AdminLogger.trace("In processBlockChild block Child");
		String name = node.getNodeName();
		Method method = null;
		Object args[] = new Object[1];

		if (blockObj == null)
			return null; // should not have come to this method, vague case

		// The setter map is rebuilt for this block's class before any child is read.
		blockChildMethodList = new HashMap();
		Class elementClass = blockObj.getClass();
		AdminLogger.trace("Calling to build mehtodList for block object");
		buildMethodList(blockObj, CHILD_LIST);

		NodeList children = node.getChildNodes();

		if (children != null && (children.getLength() > 0)) {
			AdminLogger.trace("Number of children for " + name + ": " + children.getLength());
			// Now process each node in the children
			for (int i = 0; i < children.getLength(); i++) {
				int nodeType = 0;
				Node currentChildNode = children.item(i);
				Object objValue = null;
				nodeType = currentChildNode.getNodeType();
				switch (nodeType) {
				case Node.ELEMENT_NODE: // Complex element is a child of the element
					AdminLogger.trace("Complex Element: " + name);
					// name follows the latest element child, and text nodes reuse it for the
					// setter lookup below.
					name = currentChildNode.getNodeName();
					objValue = processChildNode(currentChildNode, CHILD_LIST);
					if ((objValue != null) && (objValue instanceof String))
						AdminLogger.trace("Returned from child: " + objValue);
					break;
				case Node.CDATA_SECTION_NODE:
				case Node.TEXT_NODE:
					objValue = currentChildNode.getNodeValue();
					AdminLogger.trace("Eelement Data: " + objValue);
					// Whitespace-only text between elements is skipped.
					if (((String) objValue).trim().length() == 0)
						continue;
					break;
				default:
					break;
				}
				args[0] = objValue;

				// For a no-protocol block each value is also stored in noProtFields under the
				// element name, whether or not a setter exists for it.
				if (blockObj instanceof RsdAsyncBean)

					if (this.noProto && this.noProtFields != null) {
						this.noProtFields.put(name, objValue);

					}

				method = null;
				if (blockChildMethodList.containsKey(name))
					method = (Method) blockChildMethodList.get(name);

				if (method != null) {
					try {
						AdminLogger.trace("Invoking method: " + name + " with Value: " + objValue);

						method.invoke(blockObj, args);

					} catch (Exception ex) {
						AdminLogger.trace("processBlockChild:Exception: " + ex);
						AdminLogger.log("processBlockChild:Exception: " + ex, 1);
					}
				}
			}// end of for loop

		}

		// After all children are read, the collected map goes to the no-protocol setter in one
		// call.
		if ((blockObj instanceof RsdAsyncBean)) {

			if (this.noProto && this.noProtMethod != null) {

				try {
					args[0] = (Object) this.noProtFields;
					AdminLogger.trace("Invoking method: internalSetNoProto");
					this.noProtMethod.invoke(blockObj, args);
				} catch (Exception ex) {
					AdminLogger.trace("processBlockChild:Exception: " + ex);
					AdminLogger.log("processBlockChild:Exception: " + ex, 1);

				}

			}

		}

		return blockObj;

	}

	/**
	 * Calls a one-argument setter; a null method is a no-op and any exception is logged, so
	 * callers can pass lookups that found nothing.
	 */
	private void invokeMethod(Object obj, Method method, Object arg) {
		Object args[] = new Object[1];
		args[0] = arg;
		if (method != null) {
			try {
				// Use the method to set the value
				method.invoke(obj, args);
			} catch (Exception ex) {
				AdminLogger.trace("invokeMethod:Exception: " + ex);
				AdminLogger.log("invokeMethod:Exception: " + ex, 1);
			}
		}

	}

	/**
	 * Reads the first child node's value of a ListItem or AssignedRole element; an element with no
	 * child nodes makes item(0) null and throws, which ends XMLToBean's walk. Empty values are
	 * skipped and each collection is created on first use.
	 */
	private void processDBList(Node node) {
		AdminLogger.trace("Enter processDBList ...");
		String nodeName = node.getNodeName();
		Node dataNode = node.getChildNodes().item(0);
		String dbValue = dataNode.getNodeValue();
		AdminLogger.trace("Node Name: " + nodeName);
		AdminLogger.trace("Node Data: " + dbValue);

		if ((nodeName != null) && (nodeName.equalsIgnoreCase("ListItem"))) {

			if (listElements == null)
				listElements = new AdminXMLElement();

			if ((dbValue != null) && (dbValue.length() > 0))
				listElements.addChild(dbValue);

		} else if ((nodeName != null) && (nodeName.equalsIgnoreCase("AssignedRole"))) {

			if (roleElements == null)
				roleElements = new AdminXMLElement();

			if ((dbValue != null) && (dbValue.length() > 0))
				roleElements.addChild(dbValue);

		}
		AdminLogger.trace("Exit processDBList ...");
	}

	/**
	 * Each Resource child becomes a RoleResourceBean added to axe: attributes go to setters named
	 * after the attribute, and each child element's text names a property set to Boolean true.
	 * Example: a Permission child with text View calls the View setter with true when the map has
	 * one. Other children are skipped.
	 */
	private void processRoles(NodeList nodeList, AdminXMLElement axe) {

		Method method = null;

		for (int i = 0; i < nodeList.getLength(); i++) {

			Node currentChildNode = nodeList.item(i);
			if (!currentChildNode.getNodeName().equals(RESOURCE))
				continue;

			blockChildMethodList = new HashMap();
			blockObj = new RoleResourceBean();
			axe.addChild(blockObj);
			AdminLogger.trace("Resource Name: " + currentChildNode.getNodeName());
			buildMethodList(blockObj, CHILD_LIST);

			NamedNodeMap attributes = currentChildNode.getAttributes();
			if (attributes != null && (attributes.getLength() > 0)) {
				for (int j = 0; j < attributes.getLength(); j++) {
					Node current = attributes.item(j);
					method = null;
					AdminLogger.trace("Attribute Name: " + current.getNodeName());
					AdminLogger.trace("Attribute Data: " + current.getNodeValue());
					if (blockChildMethodList.containsKey(current.getNodeName()))
						method = (Method) blockChildMethodList.get(current.getNodeName());
					AdminLogger.trace("About to inovke method");
					invokeMethod(blockObj, method, (Object) current.getNodeValue());
					AdminLogger.trace("After invoking method:" + (method != null ? method.getName() : null) + "  : value = " + current.getNodeValue());
				}
			}

			NodeList curChildren = currentChildNode.getChildNodes();
			AdminLogger.trace("Node " + currentChildNode.getNodeName() + " children are " + curChildren.getLength());
			for (int k = 0; k < curChildren.getLength(); k++) {
				Node curNode = curChildren.item(k);
				AdminLogger.trace("CurNode Name: " + curNode.getNodeName());
				// Only the first child node of each permission element is read; elements without
				// children are skipped.
				Node dataNode = curNode.getChildNodes().item(0);
				if (dataNode == null)
					continue;
				String roleValue = dataNode.getNodeValue();
				if ((roleValue != null) && (roleValue.length() > 0)) {
					AdminLogger.trace("Permission type: " + roleValue);
					method = null;
					if (blockChildMethodList.containsKey(roleValue))
						method = (Method) blockChildMethodList.get(roleValue);
					invokeMethod(blockObj, method, new Boolean(true));

				}
			}
		}
	}

	/**
	 * Builds one RoleInfoBean for a RoleDetail, Roles or Accounts node and adds it to axe; only a
	 * childless node other than Accounts is skipped.
	 */
	private void processRoleInfo(Node node, AdminXMLElement axe) {

		NodeList nodeList = node.getChildNodes();
		Method method = null;

		AdminLogger.trace("processRoleInfo node name: " + node.getNodeName());
		AdminLogger.trace("processRoleInfo nodeList.getLength: " + nodeList.getLength());

		NodeList curChildren = node.getChildNodes();
		AdminLogger.trace("Node " + node.getNodeName() + " children are " + curChildren.getLength());

		if ((!node.getNodeName().equals(ACCOUNTS) && !(curChildren.getLength() > 0)))
			return;

		blockChildMethodList = new HashMap();
		blockObj = new RoleInfoBean();
		axe.addChild(blockObj);
		AdminLogger.trace("Resource Name: " + node.getNodeName());
		buildMethodList(blockObj, CHILD_LIST);

		NamedNodeMap attributes = node.getAttributes();
		if (attributes != null && (attributes.getLength() > 0)) {
			for (int j = 0; j < attributes.getLength(); j++) {
				Node current = attributes.item(j);
				method = null;
				AdminLogger.trace("Attribute Name: " + current.getNodeName());
				AdminLogger.trace("Attribute Data: " + current.getNodeValue());
				if (blockChildMethodList.containsKey(current.getNodeName()))
					method = (Method) blockChildMethodList.get(current.getNodeName());
				AdminLogger.trace("About to inovke method");
				invokeMethod(blockObj, method, (Object) current.getNodeValue());
			}

			method = null;
			// ResourceType is derived from the node name so processRoleInfoElement can rebuild the
			// same element: RoleDetail gives RoleFunction, Roles gives Role, Accounts gives
			// Account. It is set only when the node has attributes.
			method = (Method) blockChildMethodList.get("ResourceType");
			AdminLogger.trace("About to inovke method");
			if (node.getNodeName().equals(ROLEDETAIL))
				invokeMethod(blockObj, method, (Object) "RoleFunction");
			else if (node.getNodeName().equals(ROLES_R))
				invokeMethod(blockObj, method, (Object) ROLE);
			else if (node.getNodeName().equals(ACCOUNTS))
				invokeMethod(blockObj, method, (Object) ACCOUNT);

		}

		curChildren = node.getChildNodes();
		AdminLogger.trace("Node " + node.getNodeName() + " children are " + curChildren.getLength());
		// Each child element is a permission: every attribute value goes to the setter named after
		// the child element, so with several attributes the last one wins; children without
		// attributes, such as text nodes, are skipped.
		for (int k = 0; k < curChildren.getLength(); k++) {
			Node curNode = curChildren.item(k);
			AdminLogger.trace("CurNode Name: " + curNode.getNodeName());
			String permName = curNode.getNodeName();
			if ((permName == null) || (permName.length() <= 0))
				continue;

			AdminLogger.trace("Permission type: " + permName);

			attributes = curNode.getAttributes();
			if ((attributes == null) || !(attributes.getLength() > 0))
				continue;
			for (int j = 0; j < attributes.getLength(); j++) {
				Node current = attributes.item(j);
				method = null;
				AdminLogger.trace("Attribute Name: " + current.getNodeName());
				AdminLogger.trace("Attribute Data: " + current.getNodeValue());
				if (blockChildMethodList.containsKey(permName))
					method = (Method) blockChildMethodList.get(permName);
				AdminLogger.trace("About to inovke method");
				invokeMethod(blockObj, method, (Object) current.getNodeValue());
			}

		}

	}

	/**
	 * @param nl
	 * @return String return the node value
	 * @throws Exception
	 */
	private String getNodeValue(NodeList nl) throws Exception {

		// Returns the first TEXT_NODE value, or null when there is none; CDATA sections are not
		// read here.
		for (int k = 0; k < nl.getLength(); k++) {
			Node node = nl.item(k);
			if (node.getNodeType() == Node.TEXT_NODE)
				return node.getNodeValue();
		}

		return null;
	}

	/**
	 * @param methodName
	 * @return Method the set Method of the parent object
	 */
	private Method getMethodFromParentObject(String methodName) {

		// Looks up a setter of the bean being filled; a null name or missing map gives null, which
		// invokeMethod treats as a no-op.
		if (methodName == null)
			return null;

		if ((methodList != null) && methodList.containsKey(methodName))
			return (Method) methodList.get(methodName);

		return null;

	}

	/**
	 * @param node
	 *            the Node to be processed processes complex Elements
	 */
	private void processAuthComplexField(Node node) {

		AdminLogger.trace("Calling processAuthComplexField ... ");
		AdminXMLElement axe = null;
		AdminXMLElement chaxe = null;
		Method method = null;
		String nodeValue = null;
		NodeList dnList = null;
		Node nd;
		NodeList cnd = null;

		String name = node.getNodeName();

		// The complex field is rebuilt as an AdminXMLElement with the node's attributes and one
		// child per child element. It is then stored through the parent setter named after the node,
		// and dropped if no such setter exists.
		axe = new AdminXMLElement();
		axe.setItemName(name);
		AdminLogger.trace("Complex node name ... " + name);
		String cname;
		NamedNodeMap attributes = node.getAttributes();

		if (attributes != null && (attributes.getLength() > 0)) {
			for (int i = 0; i < attributes.getLength(); i++) {
				Node current = attributes.item(i);
				axe.addAttribute(current.getNodeName(), current.getNodeValue());
			}

		}

		AdminLogger.trace("Getting complex children ... ");
		cnd = node.getChildNodes();
		if (cnd != null) {

			for (int k = 0; k < cnd.getLength(); k++) {
				nd = cnd.item(k);
				// Only element children become child items; their text comes from getNodeValue,
				// which gives null when there is none.
				if (nd.getNodeType() != Node.ELEMENT_NODE)
					continue;
				cname = nd.getNodeName();

				attributes = nd.getAttributes();

				chaxe = new AdminXMLElement();
				chaxe.setItemName(cname);

				for (int i = 0; i < attributes.getLength(); i++) {
					Node current = attributes.item(i);
					chaxe.addAttribute(current.getNodeName(), current.getNodeValue());
				}

				dnList = nd.getChildNodes();
				try {
					nodeValue = getNodeValue(dnList);
				} catch (Exception ex) {
					nodeValue = null;
				}
				chaxe.setItemValue(nodeValue);

				axe.addChild(chaxe);
			}
		}

		AdminLogger.trace("Saving axe element to the bean ... ");

		// get the parent set method from the method list
		AdminLogger.trace("Method name to the bean ... " + name);

		method = getMethodFromParentObject(name);
		if (method != null)
			invokeMethod(obj, method, axe);

		AdminLogger.trace("After Calling processAuthComplexField ... ");

	}

	/**
	 * @param node
	 *            the node to handle
	 */
	private void processLDAP_MAIN_Nodes(Node node) {

		// Maps the children of one definition element onto obj: MatchAttrs, DefaultProperties,
		// PrincipalProperties and LdapAccessDefList become AdminXMLElement values through
		// processAuthComplexField, and every other child passes its first text value to the setter
		// named after it. Text nodes carry DOM names such as #text, which find no setter, so they
		// are passed over.
		String name = node.getNodeName();

		String nodeValue = null;
		NodeList dnList = null;
		Method method = null;
		Node nd;
		NodeList cnd = node.getChildNodes();

		if (cnd != null) {

			for (int k = 0; k < cnd.getLength(); k++) {

				nd = cnd.item(k);
				name = nd.getNodeName();
				if (name.equals(MATCHATTRS))
					processAuthComplexField(nd);
				else if (name.equals(DEFAULT_PROPERTIES))
					processAuthComplexField(nd);
				else if (name.equals(PRINCIPAL_PROPERTIES))
					processAuthComplexField(nd);
				else if (name.equals(ACCESS_DEF_LIST))
					processAuthComplexField(nd);
				else {
					dnList = nd.getChildNodes();
					try {
						nodeValue = getNodeValue(dnList);
					} catch (Exception ex) {
						nodeValue = null;
					}

					// get the parent set method from the method list
					method = getMethodFromParentObject(name);
					if (method != null)
						invokeMethod(obj, method, nodeValue);

				}
			}

		}

	}

	/**
	 * @param node
	 *            the node to process
	 */
	private void processLDAPAccess(Node node) {

		// Definition wrappers for access, group and accepter are unpacked by
		// processLDAP_MAIN_Nodes; other children of the root set their text through the matching
		// setter. Both paths write into obj, so fields inside and outside the wrapper land on the
		// same bean.
		String name = node.getNodeName();
		String nodeValue = null;
		NodeList dnList = null;
		Method method = null;
		Node nd;
		NodeList cnd = node.getChildNodes();

		if (cnd != null) {

			for (int k = 0; k < cnd.getLength(); k++) {
				nd = cnd.item(k);
				name = nd.getNodeName();

				if (name.equals(LDAP_ACCESS_DEFINITION))
					processLDAP_MAIN_Nodes(nd);
				else if (name.equals(GROUP_DEFINITION))
					processLDAP_MAIN_Nodes(nd);
				else if (name.equals(ACCEPTER_DEFINITION))
					processLDAP_MAIN_Nodes(nd);

				else {
					dnList = nd.getChildNodes();
					try {
						nodeValue = getNodeValue(dnList);
					} catch (Exception ex) {
						nodeValue = null;
					}
					// get the parent set method from the method list
					method = getMethodFromParentObject(name);
					if (method != null)
						invokeMethod(obj, method, nodeValue);

				}
			}

		}

	}

	/**
	 * @param node
	 *            The node for the LDAPGROUP
	 */
	private void processLDAPGroup(Node node) {

		processLDAPAccess(node);

	}

	/**
	 * @param node
	 *            the node to process
	 */
	private void processLDAPAccepter(Node node) {

		processLDAPAccess(node);

	}

	/**
	 * Handles external authentication The function is called by
	 * processNode
	 *
	 */
	private void processExtAuth(Node node) {
		// All three LDAP roots end in processLDAPAccess; the accepter root goes through
		// processLDAPGroup, which only delegates.
		if (rootName.equals(LDAPACCESS)) {
			AdminLogger.trace("Calling processLDAPAccess ... ");
			processLDAPAccess(node);
			AdminLogger.trace("After Calling processLDAPAccess ... ");
		} else if (rootName.equals(LDAPGROUP)) {
			processLDAPGroup(node);

		} else if (rootName.equals(LDAPACCEPTER)) {
			processLDAPGroup(node);
		}
	}

	/**
	 * @param node
	 *            to process
	 */
	private void processNode(Node node) throws Exception {
		// Handles the root element: each element child is routed to a block bean or to
		// processChildNode, the results are collected in an AdminXMLElement handed to the root's
		// setter, and DBList and RSD extras follow. Setter exceptions here are not caught and end
		// XMLToBean's walk.
		AdminXMLElement axe = null;
		int nodeType = 0;
		String elementValue = "";
		Object args[] = new Object[1];
		String methodName = null;
		Method method = null;
		String name;
		name = node.getNodeName();
		NamedNodeMap attributes = node.getAttributes();

		// Root attributes start the collecting AdminXMLElement.
		if (attributes != null && (attributes.getLength() > 0)) {
			axe = new AdminXMLElement();
			axe.setItemName(name);
			// add the attributes to the node axe
			for (int i = 0; i < attributes.getLength(); i++) {
				Node current = attributes.item(i);
				axe.addAttribute(current.getNodeName(), current.getNodeValue());
			}
		}

		// LDAP roots are parsed entirely by processExtAuth; none of the setters below run for
		// them.
		if ((rootName.equals(LDAPACCESS)) || (rootName.equals(LDAPGROUP)) || (rootName.equalsIgnoreCase(LDAPACCEPTER)))
			processExtAuth(node); // process LDAP Tags
		else {
			NodeList children = node.getChildNodes();
			String elementData = null;
			// Protocol is read first so the remote bean and its setter map exist before the
			// children that belong to it are matched.
			if (rootName.equals(RSD) || rootName.equals(RSDTEMPLATE)) {
				// Get the protocol
				elementData = findElementData(children, PROTOCOL);
				setProtocol(elementData);
			}

			// PathName and HdrFileName must be known before the children are processed, since
			// processChildNode uses them to build each file entry's suffix.
			if (rootName.equals(DIRCONTENTS)) {
				// Get the pathName
				elementData = findElementData(children, PATHNAME);
				if (elementData != null && elementData.length() > 0) {
					dirPath = true;
				}
				hdrFileName = findElementData(children, HEADERFILENAME);
			}

			if (children != null && children.getLength() > 0) {
				AdminLogger.trace("Number of children for " + name + ": " + children.getLength());
				// Now process each node in the children
				// immediate children only
				for (int i = 0; i < children.getLength(); i++) {
					// blockObj is cleared per child so a bean chosen for one child is not reused
					// for the next.
					blockObj = null;
					Node currentChildNode = children.item(i);
					nodeType = currentChildNode.getNodeType();
					switch (nodeType) {
					case Node.ELEMENT_NODE: // Complex element is a child of the
											// element
						AdminLogger.trace("Complex Element: " + name);
						Object obj = null;
						if (axe == null)
							axe = new AdminXMLElement();

						// here if part is where we create new bean for types
						// where a single element is returned with multiple
						// childen

						if ((rootName != null) && (rootName.equals(ROLEINFO))
								&& ((currentChildNode.getNodeName().equals(ROLEDETAIL)) || (currentChildNode.getNodeName().equals(ROLES_R)) || (currentChildNode
										.getNodeName().equals(ACCOUNTS)))) {
							// RoleInfo, DBList and LogonResponse children are consumed by their
							// own handlers and skip the generic handling below.
							processRoleInfo(currentChildNode, axe);
							continue;
						} else if ((rootName != null) && (rootName.equals(DBLIST))
								&& ((currentChildNode.getNodeName().equals(LISTITEM)) || (currentChildNode.getNodeName().equals(ASSIGNEDROLE)))) {
							processDBList(currentChildNode);
							continue;
						} else if ((rootName != null) && (rootName.equals(LOGONRESPONSE)) && (currentChildNode.getNodeName().equals(PERMISSIONS))) {
							processRoles(currentChildNode.getChildNodes(), axe);
							continue;
						} else if ((rootName != null) && (rootName.equals(CPDASYNC)) && (currentChildNode.getNodeName().equals(CPDDEVICE)))
							blockObj = new CpdAsyncBean();
						else if ((rootName != null) && (rootName.equals(CPDARTICBISYNC)) && (currentChildNode.getNodeName().equals(CPDPORT)))
							blockObj = new CpdArticBisyncBean();
						else if ((rootName != null) && (rootName.equals(CPDCLEOBISYNC)) && (currentChildNode.getNodeName().equals(CPDDEVICE)))
							blockObj = new CpdCleoBisyncBean();
						else if ((rootName != null) && (rootName.equals(ACD)) && (currentChildNode.getNodeName().equals(REMOTES))) {
							// ACD Remotes blocks take their bean from getBlockBean, which depends
							// on acdBlockProtocols and blockCount.
							blockObj = getBlockBean();
						} else if ((rootName != null) && (rootName.equals(CMULISTREPORT)) && (currentChildNode.getNodeName().equals(REPORT)))
							blockObj = new BatchDataBean();
						else if ((rootName != null) && (rootName.equals(CMUREPORT)) && (currentChildNode.getNodeName().equals(REPORT)))
							blockObj = new CmuReportBean();
						else if ((rootName != null) && (rootName.equals(MAILBOXACL)) && (currentChildNode.getNodeName().equals(MAILBOXENTRY)))
							blockObj = new AclBean();
						else if ((rootName != null) && (rootName.equals(CMUREPORTRESPONSE)) && (currentChildNode.getNodeName().equals(REPORT)))
							blockObj = new ReportBean();
						else if ((rootName != null) && (rootName.equals(CMUSESSIONRESPONSE)) && (currentChildNode.getNodeName().equals(DAEMON)))
							blockObj = new CmuSessionReqRespBean();
						else if ((rootName != null) && ((rootName.equals(PASSRESPONSE)) || (rootName.equals(APRESPONSE)))
								&& (currentChildNode.getNodeName().equals(ERRDETAIL)))
							blockObj = new PassRespDataBean();
						else if ((rootName != null) && (rootName.equals(RSDPOLRPT)) && (currentChildNode.getNodeName().equals(REPORT)))
							blockObj = new RsdPolRptDataBean();
						else if ((rootName != null) && (rootName.equals(HTTPPROXYLIST)) && (currentChildNode.getNodeName().equals(HTTPPROXY))) {
							AdminLogger.trace("Creating ProxyRecord" + HTTPPROXYLIST + ":" + rootName);
							blockObj = new ProxyRecord();
							AdminLogger.trace("Creating ProxyRecord done");
						} else if ((rootName != null) && (rootName.equals(AS2CONTRACTLIST)) && (currentChildNode.getNodeName().equals(AS2CONTRACTNAME))) {
							AdminLogger.trace("Creating ContractList" + AS2CONTRACTLIST + ":" + rootName);
							blockObj = new ContractName();
							AdminLogger.trace("Creating ContractList done");
						} else if ((rootName != null) && (rootName.equals(AS2CONTRACTREC)) && (currentChildNode.getNodeName().equals(AS2CONTRACT))) {
							AdminLogger.trace("Creating ContractBean" + AS2CONTRACTREC + ":" + rootName);
							blockObj = new AS2ContractBean();
							AdminLogger.trace("Creating ContractBean done");

						} else if ((rootName != null) && (rootName.equals(AS2PORTLIST)) && (currentChildNode.getNodeName().equals(AS2PORT))) {
							AdminLogger.trace("Creating AS2Port" + AS2PORTLIST + ":" + rootName);
							blockObj = new AS2Port();
							AdminLogger.trace("Creating AS2Port done");
						} else if ((rootName != null) && (rootName.equals(AS2IDLIST)) && (currentChildNode.getNodeName().equals(CONTRACTID))) {
							blockObj = new AS2IdListDataBean();
						} else if ((rootName != null) && (rootName.equals(AS2RPTREPLY)) && (currentChildNode.getNodeName().equals(REPORT))) {
							blockObj = new AS2RptDataBean();
						}

						// if the element has block objects, handle the block
						// object first, add children to the block object
						// else add the axe object childern elements and return
						// to the parent node

						if (blockObj != null) {
							// A child whose name matches the block element for its root, e.g.
							// Devices under CPDAsync or Report under CmuReport, is filled as a
							// bean; any other child becomes a String or AdminXMLElement and is set
							// on the root bean.
							obj = processBlockChild(currentChildNode);
						} else
							obj = processChildNode(currentChildNode, PARENT_LIST);

						// DirContents and BulkFile keep only FN and Acct results; the list roots
						// keep only block beans and drop plain values; every other root keeps all
						// results.
						if ((rootName.equals(DIRCONTENTS)) || (rootName.equals(BULKFILE))) {
							if (currentChildNode.getNodeName().equals(FILENAME) || currentChildNode.getNodeName().equals(ACCTLABEL))
								axe.addChild(obj);
						} else if ((rootName != null)
								&& ((rootName.equals(CPDASYNC)) || (rootName.equals(CPDARTICBISYNC)) || (rootName.equals(CPDCLEOBISYNC)) || (rootName.equals(ACD))
										|| (rootName.equals(CMULISTREPORT)) || (rootName.equals(MAILBOXACL)) || (rootName.equals(CMUREPORT)) || (rootName
										.equals(CMUREPORTRESPONSE)) || (rootName.equals(CMUSESSIONRESPONSE)) || (rootName.equals(LOGONRESPONSE))
										|| (rootName.equals(ROLEINFO)) || (rootName.equals(DBLIST)) || (rootName.equals(PASSRESPONSE)) || (rootName
										.equals(APRESPONSE))) || (rootName.equals(HTTPPROXYLIST))|| (rootName.equals(AS2CONTRACTLIST))|| (rootName.equals(AS2PORTLIST))|| (rootName.equals(AS2CONTRACTREC)) || (rootName.equals(RSDPOLRPT)) || (rootName.equals(AS2IDLIST)) || (rootName.equals(AS2RPTREPLY))) {
							// check if the object passed is supposed to go into
							// the two list, if yes, then add the axe
							// to the parent axe, else ignore the element

							if ((obj != null)
									&& ((obj instanceof CpdAsyncBean) || (obj instanceof CpdArticBisyncBean) || (obj instanceof CpdCleoBisyncBean)
											|| (obj instanceof RsdAsyncBean) || (obj instanceof RsdBisyncBean) || (obj instanceof RsdFtpBean)
											|| (obj instanceof RsdBpBean) || (obj instanceof BatchDataBean) || (obj instanceof AclBean)
											|| (obj instanceof CmuReportBean) || (obj instanceof ReportBean) || (obj instanceof CmuSessionReqRespBean)
											|| (obj instanceof PassRespDataBean)) || (obj instanceof ProxyRecord)|| (obj instanceof ContractName)|| (obj instanceof AS2Port)|| (obj instanceof AS2ContractBean) || (obj instanceof RsdPolRptDataBean) || (obj instanceof AS2IdListDataBean) || (obj instanceof AS2RptDataBean))
								axe.addChild(obj);
						} else
							axe.addChild(obj);

						// a simple element returned from the child
						if ((obj != null) && (obj instanceof String))
							AdminLogger.trace("Returned from child: " + obj);
						break;

					case Node.CDATA_SECTION_NODE:
					case Node.TEXT_NODE:
						// Root-level text, the last piece seen, becomes the collection's item
						// value.
						elementValue = currentChildNode.getNodeValue();
						AdminLogger.trace("Eelement Data: " + elementValue);
						break;
					default:
						break;
					}
				}
			}

			// The collected value is passed on as an AdminXMLElement when any element child or
			// attribute exists, otherwise as the root's text.
			if (axe != null) {
				if (elementValue != null)
					axe.setItemValue(elementValue);
				args[0] = axe;
			} else
				args[0] = (Object) elementValue;
			// Select the list from which the set method is to be invoked
			boolean remoteOn = false;
			// Setter choice: the root name among the bean's setters, then among the remote bean's,
			// and for list roots the Element setter, which receives the collection of block beans.
			if ((methodList != null) && methodList.containsKey(name)) {
				method = (Method) methodList.get(name);
			} else {
				if ((remoteMethodList != null) && remoteMethodList.containsKey(name)) {
					method = (Method) remoteMethodList.get(name);
					remoteOn = true;
				} else {
					// no setter found in either list: list types use the
					// Element setter of the parent object
					if ((rootName != null)
							&& ((rootName.equals(DIRCONTENTS)) || (rootName.equals(CPDASYNC)) || (rootName.equals(CPDARTICBISYNC))
									|| (rootName.equals(CPDCLEOBISYNC)) || (rootName.equals(ACD)) || (rootName.equals(CMULISTREPORT)) || (rootName.equals(MAILBOXACL))
									|| (rootName.equals(CMUREPORT)) || (rootName.equals(CMUREPORTRESPONSE)) || (rootName.equals(CMUSESSIONRESPONSE))
									|| (rootName.equals(ROLEINFO)) || (rootName.equals(LOGONRESPONSE)) || (rootName.equals(PASSRESPONSE))
									|| (rootName.equals(APRESPONSE))) || (rootName.equals(HTTPPROXYLIST)) ||(rootName.equals(AS2CONTRACTLIST))|| (rootName.equals(AS2PORTLIST))|| (rootName.equals(AS2CONTRACTREC)) || (rootName.equals(BULKFILE)) || (rootName.equals(RSDPOLRPT)) || (rootName.equals(AS2IDLIST)) || (rootName.equals(AS2RPTREPLY))) {
						if (methodName == null) {
							method = (Method) methodList.get(ELEMENT);
						}
					} // end of if statement
				} // end of else statement
			}

			// Call the appropriate set method
			if (method != null) {

				// Exceptions from these calls propagate to XMLToBean, which logs them and returns
				// the partly filled bean.
				if (!remoteOn)
					method.invoke(obj, args);
				else
					method.invoke(remote, args);

			}
			// DBList collections are handed over after the walk; a missing setter makes
			// invokeMethod a no-op.
			if (rootName.equals(DBLIST)) {
				method = (Method) methodList.get(LISTELEMENTS);
				invokeMethod(obj, method, listElements);
				method = (Method) methodList.get(ROLEELEMENTS);
				invokeMethod(obj, method, roleElements);
			}

			if (rootName.equals(RSD) || rootName.equals(RSDTEMPLATE)) {
				// RSD and RSDTemplate attach the protocol bean built by setProtocol through the
				// root bean's Remote setter.
				if (methodList.containsKey(REMOTE)) {
					method = (Method) methodList.get(REMOTE);
				}

				if (method != null) {
					// set the remote bean to the Remote method to the
					// RsdBean
					AdminLogger.trace("Setting the value for: " + REMOTE);
					args[0] = remote;
					method.invoke(obj, args);

				}
			}

		}
	}

	/**
	 * This method takes and xml and returns and object equivalent
	 *
	 * @param xml
	 *            String that contains the xml
	 * @param obj
	 *            The object to be transformed
	 * @return Object
	 */
	public Object XMLToBean(String xml, Object obj) {

		// Logs the full input text at trace level before parsing.
		AdminLogger.trace("Parsing XML " + xml + "\n\n");

		// A null target gives null; otherwise the same target is returned, filled as far as
		// processing got, even when parsing or mapping failed.
		if (obj == null)
			return null;

		// Used as a local copy
		this.obj = obj;

		// Create the parser and validate flag
		DOMParser parser = new DOMParser();

		try {

			StringReader sr = new StringReader(xml);
			InputSource is = new InputSource(sr);

			// Validation and namespace handling are off, so element names keep any prefix and are
			// matched literally against the constants and setter keys.
			parser.setFeature("http://xml.org/sax/features/validation", false);
			parser.setFeature("http://xml.org/sax/features/namespaces", false);
			// do not resolve external entities or load external DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The handler's callbacks only log, so reported problems reach the admin log.
			parser.setErrorHandler(this);
			parser.parse(is);
			Document doc = parser.getDocument();
			// genNodes fills nodeListVector with the root element only and sets rootName, which
			// processNode relies on for every decision.
			nodeListVector = new Vector();
			genNodes(doc);
			AdminLogger.trace("Number of Node elements processed: " + nodeListVector.size());
			Enumeration enumeration = nodeListVector.elements();

			// The setter map must be built before processNode runs, since every name lookup starts
			// there.
			methodList = new HashMap();

			// put the parents set methods in a hash table for processing
			// elements
			buildMethodList(this.obj, PARENT_LIST);

			// for each node process it
			while (enumeration.hasMoreElements()) {
				Node node = (Node) enumeration.nextElement();
				processNode(node);

			}

		} catch (Exception e) {
			AdminLogger.trace("XMLToBean:Exception: " + e.getMessage());
			AdminLogger.log("XMLToBean:Exception: " + e.getMessage(), 1);
		}

		return this.obj;
	}

	/**
	 * Used to find the root element of the parsed XML.
	 *
	 * @param node
	 *            The node being examined.
	 */
	private void genNodes(Node node) {
		// Used to hold the Node
		String nodeName = null;
		String nodeValue = null;
		int nodeType = 0;
		DocumentType docType = null;

		// find the node type
		nodeType = node.getNodeType();
		switch (nodeType) {
		case Node.COMMENT_NODE:
			// The element is a comment so ignore it
			break;

		case Node.DOCUMENT_NODE:
			NodeList nodes = node.getChildNodes();
			// rootName first takes the document node's own name and is replaced when an element
			// child is found.
			rootName = node.getNodeName();
			// Keep the first element child as the root
			if (nodes != null)
				for (int i = 0; i < nodes.getLength(); i++) {
					if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
						nodeListVector.add(nodes.item(i));
						rootName = nodes.item(i).getNodeName();
						break;
					}
				}
			break;

		case Node.DOCUMENT_TYPE_NODE:
			// The element is a document type so ignore it
			docType = (DocumentType) node;

			break;

		case Node.ELEMENT_NODE:
			// Walk the attributes
			nodeName = node.getNodeName();
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node current = attributes.item(i);
				nodeName = current.getNodeName();
				nodeValue = current.getNodeValue();

			}

			// Walk the children
			NodeList children = node.getChildNodes();

			if (children != null)
				for (int i = 0; i < children.getLength(); i++)
					genNodes(children.item(i));

			break;

		case Node.CDATA_SECTION_NODE:
			nodeValue = node.getNodeValue();
			break;

		case Node.TEXT_NODE:
			nodeValue = node.getNodeValue();
			break;

		case Node.ENTITY_REFERENCE_NODE:
			// The element is a entity reference so ignore it
			break;

		default:
			// This is an invalid element for our purposes so ignore it
			break;
		}
	}

	/**
	 * The three callbacks log and return without throwing; a parse that still fails surfaces as an
	 * exception from parse and ends in XMLToBean's catch.
	 */
	public void error(SAXParseException exception) throws SAXException {
		AdminLogger.trace("error:org.xml.sax.SAXParseException: " + exception);
		AdminLogger.log("error:org.xml.sax.SAXParseException: " + exception, 1);
	}

	public void warning(SAXParseException exception) throws SAXException {
		AdminLogger.trace("warning:org.xml.sax.SAXParseException: " + exception);
		AdminLogger.log("warning:org.xml.sax.SAXParseException: " + exception, 1);
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		AdminLogger.trace("fatalError:org.xml.sax.SAXParseException : " + exception);
		AdminLogger.log("fatalError:org.xml.sax.SAXParseException: " + exception, 1);
	}

}
