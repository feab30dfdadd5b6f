/*
 * Serves the web console's server-facing calls: logging users on and off, checking each request's
 * session and role, listing and paging managed servers and groups, and turning a server node into
 * a web-ready attribute object. getWebControlCenter lazily creates one shared instance and loads
 * the client property map once. A successful logon stores the user in a static map keyed by HTTP
 * session id and binds a WebSessionValue to the session, whose bind and unbind callbacks keep that
 * map and the agent's web client count in step with the session's life. Request methods call
 * validateSessionAndRole before getUser, and prepareList filters, sorts and pages any object list
 * by the caller's criteria.
 */
package com.obbenor.scc.agent.web;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.agent.web.fwkimpl.CddPersistDataObject;
import com.obbenor.scc.agent.web.fwkimpl.WebConstants;
import com.obbenor.scc.client.gui.build.ServerStatusSubPanel;
import com.obbenor.scc.client.gui.models.CCServerListViewSortTableModel;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCServerHealth;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.client.web.client.CCWebException;
import com.obbenor.scc.client.web.client.InvalidSessionException;
import com.obbenor.scc.client.web.client.data.CCWConstants;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWResultList;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Implements CCWConstants as well, so its constants can be used here unqualified.
 */
public class WebControlCenterImpl implements WebControlCenter, CCWConstants {
    
    private static final Logger logger = Logger.Factory.getLogger(WebControlCenterImpl.class);
    /**
     * The single shared instance, assigned only inside the synchronized getWebControlCenter.
     */
    private static WebControlCenter webCC = null;
    /**
     * Set once the agent reports its web layer ready; logon checks again on each call, so a web
     * layer that becomes ready after the first lookup still accepts logins.
     */
    private static boolean initialized = false;

    /**
     * Maps an HTTP session id to the logged-in CCUser. It is wrapped as synchronized because
     * request threads and the session binding callbacks read and write it concurrently; entries
     * are added by logon and valueBound and removed in valueUnbound.
     */
    private static final Map ACTIVE_SESSION_USER_MAP = Collections.synchronizedMap(new HashMap());
    
    /**
     * Idle timeout in seconds set on every session at logon: 600 seconds is ten minutes without a
     * request.
     */
    private static final int SESSION_TIMEOUT_SEC = 600;
    
    /**
     * Zone used to format the last-login time written to the user profile when a session ends.
     */
    private static final TimeZone UTC = CCTimeZones.getTimeZone("UTC");

    /**
     * Replaced wholesale in initClientPropsMap by the map WebPropertiesUtils returns, then handed
     * to WebProperties.
     */
    private static Map webPropsMap = new HashMap();   
    
    private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
    /**
     * Formats the license "lastRead" time; createCCWNode sets its time zone to the user's zone
     * right before each use.
     */
    private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
    
    /**
     * Resolves resource keys into display strings and icon names for the web node attributes.
     */
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    
    /**
     * Proxy for node, group and authentication lookups; logon fetches it again before
     * authenticating.
     */
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    /**
     * Assigned only in logon; the other methods here fetch the agent through
     * ControlCenterProxy.getAgent directly.
     */
    IControlCenterAgent agent;
    

    private WebControlCenterImpl() {
        // no one instantiates this class aside from initializer
    }

    /**
     * Synchronized on the class so that concurrent first calls create exactly one instance and run
     * init exactly once.
     */
    public static synchronized WebControlCenter getWebControlCenter() {
        if (webCC == null) {
	    webCC = new WebControlCenterImpl();
	    init();        	       	
        }
        
        return webCC;      
    }
    
    public static Map getActiveSessionUserMap() {
        return ACTIVE_SESSION_USER_MAP;
    }
    
    private static void init() {
	
	// Property map is loaded before the readiness check, so it is in place even while logins are
	// still refused.
	initClientPropsMap();
        
	// When the agent is not ready yet, the flag stays false and logon re-tests readiness on every
	// attempt.
	if (SCCAgent.getInstance().isWebInitialized()) {
	    initialized = true;
	}	
        
    }

    @Override
    public String logon(String userId, String password, SCUIContext uiContext, HttpSession session) throws CCWebException {

	// Late readiness: picks up an agent that finished web startup after getWebControlCenter ran.
	if (!initialized && SCCAgent.getInstance().isWebInitialized()) {
	    initialized = true;
	}

	if (!initialized) {
System.out.println("Throwing ...........");
	    // The argument is a message key, not literal text.
	    throw CCWebException.create("msg.login.status.service.not.ready");
	}

	// got a login req for same user redirect
	if((String) ACTIVE_SESSION_USER_MAP.get(session)== userId){
		return null;
	}
	
        // Client IP as the servlet container reports it; it is logged, passed to authentication
        // and stored in the connection info.
        String clientIP = uiContext.getRequest().getRemoteAddr();
        
        String host = null;
        logger.info("Web Client IP:" + clientIP);
        
        try {
           
            // getByName only parses an IP literal, and getHostName performs the reverse lookup,
            // giving back the address text itself when no name is found. Any UnknownHostException
            // ends the login with the exception's message.
            InetAddress connection = InetAddress.getByName(clientIP);       
            host = connection.getHostName();    
            logger.info("WUF Web Client Host:" + host);
            
        } catch (UnknownHostException ex) {
            logger.error(ex);
            throw CCWebException.create(ex.getMessage());
            
        }
        
        cc = ControlCenterProxy.getInstance();
        agent = ControlCenterProxy.getAgent();
       
        try {
            
            // Throws CCException when the agent refuses another web client; that message is passed
            // on to the caller unchanged as a CCWebException.
            agent.validateClientCount();
         
        } catch (CCException ccex) {           
            throw CCWebException.create(ccex.getMessage());
        }

       	try {
       	    
            // Authentication failures that throw are caught below and rewrapped; a null user means
            // the credentials were not accepted.
            CCUser user = cc.authenticateWebUser(userId, password, clientIP);

	    if (user == null) {
		// Nothing is stored and no session attributes are set for a rejected login.
		return null;
	    }
       	    
       	    logger.info("WUF Web Client logged in: " + user);       	    
       	    
       	    // Registers the user before the binding callback runs so getUser works at once;
       	    // valueBound puts the same entry again.
       	    ACTIVE_SESSION_USER_MAP.put(session.getId(), user);
            
       	    // Overrides the container default for this session only.
       	    session.setMaxInactiveInterval(SESSION_TIMEOUT_SEC);
            
            // Connection details passed to the agent's web client count and read back on unbind
            // for the last-login time.
            UserConnInfo userConnInfo = new UserConnInfo();
            userConnInfo.setHost(host);
            userConnInfo.setIp(clientIP);
            userConnInfo.setLoggedIn(true);
            userConnInfo.setLogin(new Date());
            userConnInfo.setDomain("");
            // Binding the value makes the container call WebSessionValue.valueBound, which
            // increments the agent's web client count; invalidating the session or replacing this
            // attribute later calls valueUnbound.
            session.setAttribute("sessionVal", new WebSessionValue(user, userConnInfo));
       		
	    return userId;
	    
       	} catch( Exception e) {
	    // Any exception, including CCException from authentication, is logged and rethrown with
	    // only its message.
	    logger.error(e);
	    throw CCWebException.create(e.getMessage());
	}   
    }
    
    @Override
    public String logoff(HttpSession session) throws Exception {

	String msg = "success";

	try {
	    
	    // Destroy the session 
	    if (session != null) {
		session.invalidate();
	    }

	} catch(Exception e) {
	    logger.error(e);
	    throw CCWebException.create("msg.login.status.session.invalid");
	}

	// Remove the session from the map
	ACTIVE_SESSION_USER_MAP.remove(session);

	return msg;
    }
    
    @Override
    public CCNode[] getNodes(SCUIContext uiContext) throws InvalidSessionException, CCWebException {
        HttpServletRequest request = uiContext.getRequest();
        validateSessionAndRole(request, WebConstants.OP_GET_NODES);
        CCUser user = getUser(request);
        CCNode[] nodes =  cc.getNodes( user.getRoleId());
        Arrays.sort(nodes, CCObject.compareById);
        return nodes;
    }
    
    protected void validateSessionAndRole(HttpServletRequest req, String operation)
            throws InvalidSessionException, CCWebException {
        HttpServletRequest request = req; 
               
        if (request != null) {
            // Passing false never creates a session, so an expired or missing session is detected
            // instead of replaced.
            HttpSession session = request.getSession(false);
              
                // Session information lost, session expired.
                if (session == null) {
                    throw new InvalidSessionException("msg.login.status.session.expired");

                } else {
                    session = request.getSession(false);
                }
                
                // Is there a user currently associated with this session?  If so, there must be 
                // an entry in the ACTIVE_SESSION_USER_MAP with this user in the value
                CCUser user = (CCUser) ACTIVE_SESSION_USER_MAP.get(session.getId());
                
                // A session without a map entry is one that never completed logon here or whose
                // entry was removed on unbind.
                if (user == null) {
                    throw CCWebException.create("msg.login.status.invalid.user");
                }
                
                CCRole role = user.getRole();
                
                if (operation != null) {
                    
                    // View rights are checked for servers, processes and alerts, while manage
                    // rights are checked for alert changes and server management.
                    if (operation.equals(WebConstants.OP_GET_NODES)) {
                        if (!role.canView("servers")) {
                            throw CCWebException.create("msg.login.status.invalid.operation");
                        }                        
                    } else if (operation.equals(WebConstants.OP_PROC)) {                        
                        if (!role.canView("processes")) {    
                            throw CCWebException.create("msg.login.status.invalid.operation");    
                        }
                    } else if (operation.equals(WebConstants.OP_ALERTS)) {
                        if (!role.canView("alerts")) {    
                            throw CCWebException.create("msg.login.status.invalid.operation");    
                        }                        
                    } else if (operation.equals(WebConstants.OP_MODIFY_ALERTS)) {
                        if (!role.canManage("alerts")) {    
                            throw CCWebException.create("msg.login.status.invalid.operation");    
                        }                              
                    } else if (operation.equals(WebConstants.OP_MANAGE_SERVERS)) {
                        if (!role.canManage("servers")) {    
                            throw CCWebException.create("msg.login.status.invalid.operation");    
                        }                              
                    }
                }

	    // Reached only after every check passes, so USER_CONTEXT is never set for a rejected
	    // request.
	    final String userId = getUser(req).getUserId();
	    SccContextChecker checker = SccContextChecker.getInstance();
	    checker.USER_CONTEXT.set(userId);

        } else {
            throw new InvalidSessionException("msg.login.status.session.expired");
        }
    }
    
    protected CCUser  getUser(HttpServletRequest req){
        
        HttpSession session = req.getSession(false);
        CCUser user = (CCUser) ACTIVE_SESSION_USER_MAP.get(session.getId());
        return user;
    }

    @Override
    public ArrayList getServerListViewObjects(SCUIContext uiContext, String tableName, String [] currentSelection ,boolean flatten, boolean serverTree, CCWObjectCriteria criteria)
    throws InvalidSessionException, CCWebException {
    	
        HttpServletRequest req = uiContext.getRequest();
        validateSessionAndRole(req, WebConstants.OP_GET_NODES);
        CCObject [] objects = new CCObject[currentSelection.length];
        for(int i=0;i<currentSelection.length;i++)
        {
            // Lookup order is node, then group, then typed group, and later steps run only while
            // the result is still null.
            CCObject obj = cc.getNode(currentSelection[i]);
            if(obj==null)
            {
                obj= cc.getGroup(currentSelection[i]);               
            }
            if(obj== null)
            {
                obj = cc.getTypedGroup(currentSelection[i]);
                // The id "SI" is always resolved to the "GIS" typed group, replacing whatever the
                // plain typed-group lookup returned.
                if(currentSelection[i].equals("SI"))
                {
                    obj = cc.getTypedGroup("GIS");
                }
            }  
            // Unresolved ids and the id "cc" fall back to the proxy itself, which the table model
            // treats as the whole control center.
            if(obj==null || currentSelection[i].equals("cc"))
            {
                obj = cc;
            }          
            objects[i]=obj;          
        }
        
        CCUser user = getUser(req);
        // The model turns the selection into the row objects; its third and fourth arguments carry
        // the caller's flatten and serverTree choices.
        CCServerListViewSortTableModel model = new CCServerListViewSortTableModel("table.serverlist",objects, flatten, serverTree, false);
        CCObject []  ccobjects = model.getObjects();
        
        // Default order is ascending by id; this writes into the caller's criteria object.
        if(criteria.getSort() == null)
        {
            criteria.setSort("id,A");    // default sort
        }        
        // Wrapped in a new ArrayList because prepareList may sort the list it receives in place.
        CCWResultList finalList = prepareList(req, criteria, new ArrayList(Arrays.asList(ccobjects)));
        
        // Only the array's length is used, which is the size of the current page.
        CCObject webObjects[] = new CCObject[finalList.size()];
        ArrayList webObjectsList = new ArrayList();
        for(int i=0;i<webObjects.length;i++)
        {
            CCObject ccObj = (CCObject) finalList.get(i);
            CCObject w = null;
            // Nodes carrying group info are unwrapped to the plain node; results that are neither
            // node nor group are dropped from the page.
            if(ccObj instanceof CCNode.CCNodeWithGroupInfo)
            {
                w = (CCNode) ((CCNode.CCNodeWithGroupInfo) ccObj).getObject();
                webObjectsList.add(w);
            }
            else if(ccObj instanceof CCNode)
            {
                w = (CCNode) ccObj;
                webObjectsList.add(w);
            }
            else if(ccObj instanceof CCGroup)
            {
                CCGroup grp = (CCGroup) ccObj;
                w = grp;
                webObjectsList.add(w);
            }
        }
        
        // The page is refilled in place so the current-page and total-page values set by
        // prepareList are kept.
        finalList.clear();
        finalList.addAll(webObjectsList);
        
        return finalList;


    }
    

    public CCWResultList prepareList(HttpServletRequest req, CCWObjectCriteria criteria, ArrayList list) {
        // Uses the regular date-time conversion rather than the statistics variant.
        return prepareList(req, criteria, list, false);
    }

    public CCWResultList prepareList(HttpServletRequest req, CCWObjectCriteria criteria, ArrayList list, boolean useStatDateFormat) {

        CCWResultList result = new CCWResultList();
        
        int page = 1;
        int startFrom = 0;
        int maxRows = 0;
        int lastPage = 0;
        int currentSize = 0;
                        
        //Fill / filter / sort  
        if ((criteria != null) && (criteria.getCriteria() != null) && criteria.getCriteria().size() != 0) {

            // Convert date criteria from the user's preference to UTC
            criteria = updateCriteriaTimeWithUserPreference(req, criteria, useStatDateFormat);
            
            page = criteria.getPage();
            maxRows = criteria.getRowsPerPage();

            // There are filter criteria
            // Apply Filter
            ArrayList crit = criteria.getCriteria();
            CCSearch search = null;
            try {
                // Passing null makes createCCSearchCriteria create a fresh search; a failure is
                // only logged, leaving search null.
                search = createCCSearchCriteria(crit, null);
            } 
            catch(Exception e) { 
                logger.error(e);
            }
            if (search != null) {
                ArrayList eligible = new ArrayList();
                // remove items which do not meet the criteria
                for(int i = 0; i < list.size(); i++)
                {
                    Object o = list.get(i);
                    if(o instanceof CCObject)
                    {
                        // Non-CCObject entries are never eligible, so they disappear from filtered
                        // results.
                        if (search.isObjectEligible((CCObject)o))
                        {
                            eligible.add(o);
                        }
                    }
                }
                currentSize = eligible.size();
            
                // apply sorting
                
                String s = criteria.getSort();
                if(s != null)
                {
                    // Sort spec is "tag,direction"; only a value with exactly two parts is
                    // applied, and any direction other than "D" sorts ascending.
                    String[] sortParts = s.split( "," );
                    if(sortParts.length == 2)
                    {
                        String tag = sortParts[0];
                        String direction = sortParts[1];
                        boolean ascending = true;
                        if(direction != null && direction.equals("D"))
                            ascending = false;
                        // Get the list of eligible CCObjects
                        Comparator c = ComparatorFactory.getComparator(tag, ascending);
        
                        // Sorts the filtered copy, leaving the caller's list order unchanged.
                        Collections.sort(eligible, c);
                    }
                }
                
                // apply pagination to eligible list
                
                lastPage = currentSize % maxRows > 0 ? (currentSize / maxRows) + 1: (currentSize / maxRows);
                
                // adjust if resized
                if(lastPage == 0)
                    lastPage = 1;
                
                // A requested page past the end is clamped: page 5 of 3 becomes 3, so startFrom =
                // (3 - 1) * 10 = 20 and rows 20 to 22 are returned.
                page = Math.min(lastPage, page);
                startFrom = (page - 1) * maxRows;
                result.setCurrentPage(page);
                for(int i = startFrom; i < startFrom + maxRows; i++)
                {
                    // Stops the last, partial page at the end of the list.
                    if(i >= currentSize) break;
                    result.add(eligible.get(i));
                }
                  
                // just some hack to again set the page and total page again
                result.setCurrentPage( page );
                result.setTotalPages( lastPage );
            }
        } 
        else {  // There are no filter criteria to apply

            if (criteria == null) {
                // With no criteria at all, every item is returned in its given order and no page
                // values are set.
                result.addAll(list);
                return result;
            }
            
            page = criteria.getPage();
            maxRows = criteria.getRowsPerPage();
            currentSize = list.size();

            // sort
            // apply pagination
            if(currentSize > 0)
            {
                lastPage = currentSize % maxRows > 0 ? (currentSize / maxRows) + 1: (currentSize / maxRows);
               
                // apply sort
                String s = criteria.getSort();
                if(s != null)
                {
                    String[] sortParts = s.split( "," );
                    if(sortParts.length == 2)
                    {
                        String tag = sortParts[0];
                        String direction = sortParts[1];
                        boolean ascending = true;
                        if(direction != null && direction.equals("D"))
                            ascending = false;

                        Comparator c = ComparatorFactory.getComparator(tag, ascending);
       
                        // Unlike the filtered branch, this sorts the caller's list itself.
                        Collections.sort(list, c);
                    }
                }
               
                // adjust values if resized
                if(lastPage == 0)
                    lastPage = 1;
                
                page = Math.min(lastPage, page);
                startFrom = (page - 1) * maxRows;
                result.setCurrentPage(page);
                for(int i = startFrom; i < startFrom + maxRows; i++)
                {
                    if(i >= currentSize) break;
                    // Same window as the filtered branch: rows startFrom up to startFrom + maxRows
                    // - 1, cut at the list end.
                    result.add(list.get(i));
                }
                
    
                 // just some hack to again set the page and total page again
                result.setCurrentPage( page );
                result.setTotalPages( lastPage );               
            }                
        }               
        return result;        
    }
    
    protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException {
        
        if (search == null) {
            search = CCSearchFactory.createSearch();
        }
        
        if(criteria != null) {
            
            search.clearAllCriteria();
            
            Iterator it = criteria.iterator();
            
            while(it.hasNext()) {
                
                ArrayList crit = (ArrayList) it.next();
                
                if(crit.size() == 3) {
                    
                    Object paramVal = crit.get(2);

                    
                    
                    String [] params = null;
                    if (paramVal instanceof String) {
                        StringTokenizer st = new StringTokenizer((String)paramVal, "|");
                        params = new String [st.countTokens()];
                        // A string with no tokens, such as "" or "|", becomes a single empty
                        // parameter instead of an empty array.
                        if (st.countTokens() == 0) {
                            params = new String [1];
                            params[0] = "";
                        }
                        for(int i = 0; st.hasMoreTokens(); i++) {
                            params[i] = st.nextToken();
                        }
                    } else if (paramVal instanceof ListItem) {
                        // A ListItem contributes its id, not its label; values of any other type
                        // leave params null.
                        StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(),"|");
                        params = new String [st.countTokens()];
                        for(int i = 0; st.hasMoreTokens(); i++) {
                            params[i] = st.nextToken();
                        }
                    }
                    // Element 1 names the operation, which CCObjectSearch maps to its code;
                    // element 0 is the field being tested.
                    search.setCriteria(CCObjectSearch.getOperation((String)crit.get(1)), (String)crit.get(0), params);
                }
            }
        }

        return search;
    }
    
    /* Each criterion is [key, operation, value]. This method checks the date or date with time criteria
      and translates the value from the user's date time preference to UTC so that filtering works correctly. */
    private CCWObjectCriteria updateCriteriaTimeWithUserPreference(HttpServletRequest req, CCWObjectCriteria criteria, boolean useStatDateFormat) {
        
        // Get the user preference in request
        if(criteria != null && criteria.getCriteria() != null) {
            // Falls back to the default preference when the user has none stored.
            DateTimePreference pref = getWebUserDateTimePreference(req);
            List critList = criteria.getCriteria();
            
            Iterator iter = critList.iterator();
            
            while(iter.hasNext()) {
                List crit = (List)iter.next();
                if(crit.size() == 3) {
                    String key = (String) crit.get(0);
                    Object rawValue = crit.get(2);
                    // Non-string values such as ListItem are left as they are.
                    String value = (rawValue instanceof String) ? (String) rawValue : null;
                    // Only criteria keyed "date" or "dateTime" are converted; other keys pass
                    // through unchanged.
                    if(key.equals("dateTime") || key.equals("date")) {
                        if (value != null) {
                            try {
                                // Statistics views use a different input format, so they get their
                                // own conversion.
                                if (useStatDateFormat) {
                                    value = pref.altPreference2utcStat(value);
                                } else {
                                    value = pref.altPreference2utc(value);
                                }
                                // Writes back into the criterion list itself, so the caller's
                                // criteria object now carries the UTC value.
                                crit.set(2, value);
                            } catch (ParseException e) {
                                // A value that cannot be parsed is logged and kept as entered.
                                logger.error("Time conversion exception", e);
                            }
                        }
                    }
                }
            }
        }
        return criteria;
    }
    
    public DateTimePreference getWebUserDateTimePreference(HttpServletRequest req) {
        // Returns the default DateTimePreference unless the session's user profile holds a
        // "webDateTimePref" entry; a missing user also gets the default.
        DateTimePreference pref = DateTimePreference.getInstance();
        CCUser user = getUser(req);
        if (user != null && user.getUserProfileProps() != null && user.getUserProfileProps().get("webDateTimePref") != null) {
            pref = (DateTimePreference) user.getUserProfileProps().get("webDateTimePref");
        }
        return pref;
    }
    
    private CCWNode createCCWNode(HttpServletRequest req, CCNode node) {
        
        CCWNode ccWNode = new CCWNode();
        DateTimePreference pref = getWebUserDateTimePreference(req);
        ccWNode.replaceAttributes(node.cloneAttributes());

        // remove the process data info and queue limits
        ccWNode.getAttributes().remove("_processDataInfo");
        // These two entries are removed so process data and queue limits are not passed to the web
        // client.
        ccWNode.getAttributes().remove("_processQueueLimits");

        ccWNode.setId(node.getId());
        ccWNode.setType(node.getType());
        ccWNode.setStatus(node.getStatus());
        ccWNode.setIconKey(rf.getString(node.getIconKey()));

        /*
         * The serverNode may have been passed not from node List and hence may not be entirely updated
         */
        CCNode currentNode = cc.getNode(node.getId());
        // The node passed in may be stale, so the proxy's current copy supplies status and icon
        // when it exists.
        if (currentNode != null) {
            ccWNode.setStatus(currentNode.getStatus());
            ccWNode.setIconKey(rf.getString(currentNode.getIconKey()));
        }

        ccWNode.setActivityLoadIcon(rf.getString(node.getActivityLoadIcon()));
        ccWNode.setAttribute("nodeTypeIcon", rf.getString("icon." + node.getType()));
        try {
            // If the first lookup throws, neither date is set; the error is logged and the node is
            // still built.
            Date lastPollDateTime = cc.getLastPollDateTime(node.getKey());
            Date savedDateTime = cc.getSavedDateTime(node.getKey());
            if(lastPollDateTime != null)
                ccWNode.setAttribute("lastPollDateTime", lastPollDateTime.toString());
            if(savedDateTime != null)
                ccWNode.setAttribute("savedDateTime", savedDateTime.toString());
        } catch (CCException ex) {
            logger.error("Error retrieving last poll date or saved date for node:" + node.getId(), ex);
        }


        String serverTimeZoneId = (String) ccWNode.getAttributes().get("serverTimeZoneId");
        if (serverTimeZoneId != null) {
            // Replaces the raw zone id with its display string.
            ccWNode.setAttribute("serverTimeZoneId", CCTimeZones.getTimeZoneString(serverTimeZoneId));
        }

        // Reuses the desktop status panel's message builders so the web and GUI show the same
        // text.
        ccWNode.setAttribute("processes", ServerStatusSubPanel.createProcessStatusMessage(node));
        ccWNode.setAttribute("alerts", ServerStatusSubPanel.createAlertStatusMessage(node, getUser(req)));
        ccWNode.setAttribute("serverVersion", ServerStatusSubPanel.createServerVersionMessage(node.getAttributes()));

        ccWNode.setAttribute("licenseType", ServerStatusSubPanel.createLicenseMessage(node));
        ccWNode.setAttribute("maxCProcesses", ServerStatusSubPanel.createMaxCProcessesMessage(node));


        //Graphical settings.
        CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();
        // The setting keyed by node id decides the label: a missing or default value shows the
        // system default, the high-water-mark value shows its localized label, and any other value
        // is shown as stored.
        String graphicalMaxValue = setting.getAttribute(node.getId());
        if (graphicalMaxValue != null && !graphicalMaxValue.equalsIgnoreCase(GraphicalSettingsUtils.GRAPHICAL_DEFAULT)) {
            if (graphicalMaxValue.equalsIgnoreCase(GraphicalSettingsUtils.GRAPHICAL_HIGH_WATER_MARK)) {
                graphicalMaxValue = rf.getString("addserver.cdAdvancedSettings.controls.graphicalHighWater.rlabel");
            }
        } else {
            String defaultValue = setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY);
            String[] parms = {defaultValue};
            String msgText = rf.getString("addserver.cdAdvancedSettings.controls.graphicalSystemSettings.rlabel");
            // The system-wide default value fills argument 0 of the localized pattern.
            graphicalMaxValue = MessageFormat.format(msgText, (Object[]) parms);
        }
        ccWNode.setAttribute("graphicalSystemSettings", graphicalMaxValue);

        if (node.isLicenseManagementSupported()) {
            ccWNode.setAttribute("licenseMgmtSupportedText", rf.getString("licensepushsupport.supported.label"));
        } else {
            ccWNode.setAttribute("licenseMgmtSupportedText", rf.getString("licensepushsupport.notsupported.label"));
        }
        // Stored as the text "true" or "false" alongside the localized label.
        ccWNode.setAttribute("licenseMgmtSupported", String.valueOf(node.isLicenseManagementSupported()));

        CCServerHealth health = node.getServerHealth();
        // Copied only when the health data carries a sessions value.
        if (health != null && health.getAttribute("_sessionsAccts") != null) {
            ccWNode.setAttribute("_sessionsAccts", health.getAttribute("_sessionsAccts"));
        }

        ServerLicense license = node.getLicense();
        if (license != null) {
            ccWNode.setAttribute("custName", license.getCustomerName());
            ccWNode.setAttribute("product", license.getProduct());
            ccWNode.setAttribute("_licenseExpiryDate", license.getExpirationDateAsString());
            
            
            // Format the last read time in the user's time zone
            if(license.getLastUpdated() != null) {
                // lastUpdated holds epoch milliseconds as text; it is shown in the user's
                // preferred zone using the D2S pattern.
                TimeZone tz = pref.getTimeZone();
                Calendar cal = Calendar.getInstance();
                cal.setTimeZone(tz);                
                cal.setTimeInMillis(Long.parseLong(license.getLastUpdated()));
                df.setTimeZone(tz);
                ccWNode.setAttribute("lastRead", df.format(cal.getTime()));
            }

            ccWNode.setAttribute("license", license.getRawKey());
        }

        // The remaining attributes apply only to nodes whose type is "GIS".
        if (node.getType().equals("GIS")) {
            // The keys of the GIS configuration map are the protocols that can be offered for this
            // node.
            Set keys = cc.getGisConf().keySet();
            List list = new ArrayList(keys);
            String[] protocols = (String[]) list.toArray(new String[0]);
            ccWNode.setAttributeObject("availableGisProtocols", protocols);


            String gisEnabledProtocols = ccWNode.getAttribute("protocolList");
            if (gisEnabledProtocols != null) {
                // Replaces the comma-separated text with an array under the same key;
                // business-process data is fetched only when protocols are enabled.
                ccWNode.setAttributeObject("protocolList", gisEnabledProtocols.split(","));

                try {
                    Object bpo = ControlCenterProxy.getAgent().getGISBusProcesses(node);
                    Object bpt = ControlCenterProxy.getAgent().getBpListLastRefreshDate(node);
                    // Only a String[] result is sorted and stored; the refresh date is shown only
                    // for a positive Long timestamp.
                    if (bpo instanceof String[]) {
                        Arrays.sort((String[]) bpo);
                        ccWNode.setAttributeObject("businessProcs", bpo);
                    }
                    if (bpt instanceof Long && (Long) bpt > 0L) {
                        ccWNode.setAttribute("bpRefreshDate", "" + new Date(((Long) bpt).longValue()));
                    }
                    Object exclusionList = ControlCenterProxy.getAgent().getBpExclusionList(node);
                    if (exclusionList != null) {
                        // The exclusion list is read from its text form as comma-separated names.
                        String[] exclusionArray = exclusionList.toString().split(",");
                        ccWNode.setAttributeObject("excludedBPs", exclusionArray);
                    }

                } catch (CCException e) {
                    logger.error(e);
                }
            }

            List gisExtensions = new ArrayList();
            CCOrderedList extensions = node.getGisLicenseExtensions();
            for (int i = 0; i < extensions.getList().size(); i++) {
                CCWObject extension = new CCWObject();
                // Each extension becomes a plain web object that carries only its attributes.
                extension.replaceAttributes(extensions.get(i).cloneAttributes());
                gisExtensions.add(extension);
            }
            ccWNode.setAttributeObject("sciext", gisExtensions);

            List gisLicenses = new ArrayList();
            CCOrderedList licenses = node.getGisLicenses();
            if (licenses != null) {
                for (int i = 0; i < licenses.getList().size(); i++) {
                    CCWObject gisLicense = new CCWObject();
                    gisLicense.replaceAttributes(licenses.get(i).cloneAttributes());
                    // Drops the "class" entry before the license goes to the web client.
                    gisLicense.getAttributes().remove("class");

                    String startDate = gisLicense.getAttribute("startDate");
                    String endDate = gisLicense.getAttribute("endDate");

                    try {
                        if (startDate != null) {
                            // Start and end are epoch milliseconds turned into UTC date text; if
                            // the start is not numeric, the end is also left unconverted.
                            gisLicense.setAttribute("startDate", pref.utcDateFormat(Long.parseLong(startDate)));
                        }

                        if (endDate != null) {
                            gisLicense.setAttribute("endDate", pref.utcDateFormat(Long.parseLong(endDate)));
                        }
                    } catch (NumberFormatException ne) {
                    }

                    gisLicenses.add(gisLicense);
                }
            }
            ccWNode.setAttributeObject("licenses", gisLicenses);

            if (license != null) {
                String envXml = license.getEnvironment();
                if (envXml != null) {
                    try {
                        // The license's environment XML is parsed into a map and narrowed to the
                        // "info.systemProperties" entries; a parse error is logged and the
                        // attribute is left out.
                        Map map = XMLProcessor.process(envXml);
                        map = XMLProcessor.removePrefixDiscardOthers("info.systemProperties", map);
                        ccWNode.setAttributeObject("environment", map);

                    } catch (CCException e) {
                        logger.error(e);
                    }
                }
                ccWNode.setAttribute("rawkey", license.getRawKey());
            }

        }
        return ccWNode;
    }

    private static void initClientPropsMap() {
        
        webPropsMap = WebPropertiesUtils.getWebPropertiesMap();
        
        webPropsMap.put("_tzNames", CCTimeZones.getAvailableTimeZones());
        webPropsMap.put("_tzIds", CCTimeZones.getTimeZoneIds());
        
        // Version text is the localized version label, the version and the build number, separated
        // by spaces.
        webPropsMap.put("ccVersion",  rf.getMessageString("tagName.ver") + " " + Version.getVersion() + " " + Version.getBuildNum());
        
        WebProperties.getInstance().setColMap((HashMap)webPropsMap);
    }
    
    /**
     * Session attribute that ties the container's session lifecycle to the user map and the
     * agent's web client count; as an inner class it shares the static map and logger.
     */
    class WebSessionValue implements HttpSessionBindingListener {

        CCUser user;
        UserConnInfo userConnInfo;

        public WebSessionValue(CCUser aUser, UserConnInfo aUserConnInfo) {
            user = aUser;
            userConnInfo = aUserConnInfo;

        }

        /**
         * Called by the container when logon binds this value as "sessionVal". It re-registers the
         * session id and asks the agent to count one more web client with the connection details;
         * a count failure is only logged, so the login still stands.
         */
        public void valueBound(HttpSessionBindingEvent event) {
            logger.info("session created");
            HttpSession session = event.getSession();

            ACTIVE_SESSION_USER_MAP.put(session.getId(), user);

            try {
                if (user != null) {
                    ControlCenterProxy.getAgent().incrementWebClientCount(user.getId(), session.getId(), userConnInfo);
                }
            } catch (CCException e) {
                logger.error("Problem incrementing web client count for session id:" + session.getId() + " and user id:" + user.getId());
            }

        }

        /**
         * Called when the session is invalidated, times out or loses this attribute. It deletes
         * the session's persisted data directory, drops the map entry and decrements the agent's
         * count. It then writes this session's login time, formatted in UTC, into the user's
         * profile as "lastLogin". If any agent call throws, the remaining steps are skipped and
         * only the count failure is logged.
         */
        public void valueUnbound(HttpSessionBindingEvent event) {
            logger.info("session destroyed");
            HttpSession session = event.getSession();

            CddPersistDataObject persistData = new CddPersistDataObject();
            persistData.deletePersistedSessionDirectory(session.getId());

            ACTIVE_SESSION_USER_MAP.remove(session.getId());
            try {
                ControlCenterProxy.getAgent().decrementWebClientCount(session.getId());
                
                Properties roamProfile = ControlCenterProxy.getAgent().loadUserProfile(user.getId());
                Date lastLogin = userConnInfo.getLogin();
                if (lastLogin != null) {
                    String lastLoginTime = DateUtil.formatAsLocal(lastLogin, UTC);
                    // A user with no stored profile gets a new one holding just the last-login
                    // time.
                    if (roamProfile == null) {
                        roamProfile = new Properties();
                    }
                    roamProfile.put("lastLogin", lastLoginTime);
                    ControlCenterProxy.getAgent().storeUserProfile(user.getId(), roamProfile);
                }
            } catch (CCException e) {
                logger.error("Problem decrementing web client count for session id:" + session.getId());
            }
        }
    }
}
