/*
 * Serves web queries against the shared control center proxy. Each public query first checks that
 * the request's HTTP session maps to a logged-in user whose role allows the operation, and only
 * then reads from the proxy. Server list rows are resolved from selection ids and expanded by a
 * table model. prepareList then filters them by search criteria, sorts them and cuts out one page.
 * The single instance is created lazily, and creating it loads localized web labels into the
 * shared WebProperties map. The inner session listener keeps the session-to-user map and the
 * agent's web client count in step with session binding and unbinding.
 */
package com.obbenor.scc.agent.web;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.agent.web.fwkimpl.WebConstants;
import com.obbenor.scc.client.gui.models.CCServerListViewSortTableModel;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.client.web.client.CCWebException;
import com.obbenor.scc.client.web.client.InvalidSessionException;
import com.obbenor.scc.client.web.client.data.CCWConstants;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWResultList;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class ConnectionsControlCenterImpl implements ConnectionsControlCenter,CCWConstants {

	private static final Logger logger = Logger.Factory
			.getLogger(ConnectionsControlCenterImpl.class);

	/**
	 * Lazily created single instance, returned by getConnectionsControlCenter.
	 */
	private static ConnectionsControlCenter ConnectionCC = null;

	/**
	 * Set to true by init only if the agent reports its web layer ready when the instance is first
	 * created; it is not re-checked afterwards.
	 */
	private static boolean initialized = false;

	/**
	 * Zone used to format the last login time that is stored in the user profile when a session is
	 * unbound.
	 */
	private static final TimeZone UTC = CCTimeZones.getTimeZone("UTC");
	

	/**
	 * Label map built by initClientPropsMap and handed to WebProperties as its label source.
	 */
	private static Map webPropsMap = new HashMap();

	private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";

	private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);


	private static final ResourcesFactory rf = ResourcesFactory.getInstance();


	/**
	 * Shared proxy singleton used for every node, group and agent lookup in this class, including
	 * from the inner session listener.
	 */
	ControlCenterProxy cc = ControlCenterProxy.getInstance();

	IControlCenterAgent agent;

	private ConnectionsControlCenterImpl() {
	}


	/**
	 * Synchronized so that concurrent first calls create one instance and run init only once.
	 */
	public static synchronized ConnectionsControlCenter getConnectionsControlCenter() {
		if (ConnectionCC == null) {
			ConnectionCC = new ConnectionsControlCenterImpl();
			init();
		}
		return ConnectionCC;
	}
	private static void init() {
		initClientPropsMap();
		if (SCCAgent.getInstance().isWebInitialized()) {
			initialized = true;
		}

	}

	/**
	 * Returns the nodes visible to the session user's role, sorted by id. It throws before any
	 * lookup if the session is missing or the role cannot view servers.
	 */
	public CCNode[] getNodes(SCUIContext uiContext) throws InvalidSessionException,
	CCWebException {
		HttpServletRequest request = uiContext.getRequest();
		validateSessionAndRole(request, WebConstants.OP_GET_NODES);
		CCUser user = getUser(request);
		CCNode[] nodes = cc.getNodes(user.getRoleId());
		Arrays.sort(nodes, CCObject.compareById);
		return nodes;
	}

	/**
	 * Throws InvalidSessionException for a null request or a missing session. Throws
	 * CCWebException when the session id has no user in the active session map, or when the role
	 * lacks the right the operation needs. A null or unlisted operation only needs a valid
	 * session.
	 */
	protected void validateSessionAndRole(HttpServletRequest req,
			String operation) throws InvalidSessionException, CCWebException {
		
		HttpServletRequest request = req;
		if (request != null) {
			// getSession(false) so that validation never creates a session as a side effect.
			HttpSession session = request.getSession(false);
			if (session == null) {
				throw new InvalidSessionException(
						"msg.login.status.session.expired");
			}

			HttpSession currentSession = request.getSession(false);
			CCUser user = (CCUser) WebControlCenterImpl.getActiveSessionUserMap().get(
					currentSession.getId());
			if (user == null) {
				throw CCWebException.create("msg.login.status.invalid.user");
			}
			CCRole role = user.getRole();

			// Each known operation maps to one view or manage right on a named area; for example,
			// OP_MODIFY_ALERTS needs canManage on alerts, while OP_ALERTS only needs canView on
			// alerts.
			if (operation != null) {

				if (operation.equals(WebConstants.OP_GET_NODES)) {
					if (!role.canView("servers")) {
						throw CCWebException
								.create("msg.login.status.invalid.operation");
					}
				} else if (operation.equals(WebConstants.OP_PROC)) {
					if (!role.canView("processes")) {
						throw CCWebException
								.create("msg.login.status.invalid.operation");
					}
				} else if (operation.equals(WebConstants.OP_ALERTS)) {
					if (!role.canView("alerts")) {
						throw CCWebException
								.create("msg.login.status.invalid.operation");
					}
				} else if (operation.equals(WebConstants.OP_MODIFY_ALERTS)) {
					if (!role.canManage("alerts")) {
						throw CCWebException
								.create("msg.login.status.invalid.operation");
					}
				} else if (operation.equals(WebConstants.OP_MANAGE_SERVERS)) {
					if (!role.canManage("servers")) {
						throw CCWebException
								.create("msg.login.status.invalid.operation");
					}
				}
			}
			// Reached only after every check has passed, so the checker's USER_CONTEXT is set only
			// for validated users.
			String userId = getUser(req).getUserId();
			SccContextChecker checker = SccContextChecker.getInstance();
			checker.USER_CONTEXT.set(userId);
		} else {
			throw new InvalidSessionException("msg.login.status.session.expired");

		}

	}
	/**
	 * Looks up the user bound to the request's existing session id in the active session map and
	 * returns null if the id has no entry. getNodes and getServerListViewObjects call it only
	 * after validateSessionAndRole has confirmed the session exists.
	 */
	protected CCUser getUser(HttpServletRequest req) {

		HttpSession session = req.getSession(false);

		CCUser user = (CCUser) WebControlCenterImpl.getActiveSessionUserMap().get(
				session.getId());
		return user;
	}
	
	/**
	 * Resolves each selected id to a control center object and lets the server list table model
	 * expand those into rows. It then sorts and pages the rows through prepareList and returns
	 * only the node and group objects of the requested page.
	 */
	public ArrayList getServerListViewObjects(SCUIContext uiContext, String tableName,
			String[] currentSelection, boolean showServerStatus,
			boolean showGroups, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException {
		HttpServletRequest req = uiContext.getRequest();
		validateSessionAndRole(req, WebConstants.OP_GET_NODES);
		
	    // Per id, lookup tries a node, then a group, then a typed group. When no node or group has
	    // the id "SI", it resolves to the "GIS" typed group. "cc", or any id still unresolved,
	    // falls back to the proxy itself as the root object.
	    CCObject[] objects = new CCObject[currentSelection.length ];
	    for (int i = 0; i < currentSelection.length; i++ )
	    {
	    	CCObject obj= cc.getNode(currentSelection[i]);
	    	if(obj==null)
	    	{
	    		obj=cc.getGroup(currentSelection[i]);	    		
	    	}
	    	if(obj==null)
	    	{
	    		obj=cc.getTypedGroup(currentSelection[i]);
	    		if (currentSelection[i].equals("SI"))
	    		{
	    			obj=cc.getTypedGroup("GIS");
	    		}
	    	}
	    	if(obj==null || currentSelection[i].equals("cc"))
	    	{
	    		obj=cc;
	    	}
	    	
	      objects[i] =obj;
	    }
	    getUser(req);
	    // The model gets the resolved objects plus the status and group flags; its getObjects
	    // supplies the rows that are paged below.
	    CCServerListViewSortTableModel model = new CCServerListViewSortTableModel("table.serverlist", objects, showServerStatus, showGroups, false);
	    CCObject[] ccobjects=model.getObjects();
	    // Defaults to ascending by id ("id,A") so that prepareList always sorts; this writes into
	    // the caller's criteria object.
	    if (criteria.getSort() == null) {
	    	criteria.setSort("id,A");
	    }
    	CCWResultList finalList = prepareList(req, criteria,
				new ArrayList(Arrays.asList(ccobjects)));    
	    
	    CCObject[] webObjects = new CCObject[finalList.size()];
	    
		ArrayList webObjectsList = new ArrayList();
	    // Keeps plain nodes, unwraps CCNodeWithGroupInfo to its inner node, and keeps groups. Any
	    // other row type is dropped, so a page can hold fewer entries than rowsPerPage while its
	    // page numbers stay as prepareList computed them.
	    for (int i=0; i < webObjects.length; i++) {
	    	CCObject ccObj = (CCObject) finalList.get(i);
	    	CCObject w=null;
	    	if (ccObj instanceof CCNode.CCNodeWithGroupInfo) {
	    		w = (CCNode) ((CCNode.CCNodeWithGroupInfo)ccObj).getObject();
	    		webObjectsList.add(w);
	    	} else if (ccObj instanceof CCNode) {
	    		w = (CCNode) ccObj;
	    		webObjectsList.add(w);
	    	} else if (ccObj instanceof CCGroup) {
	    		CCGroup grp = (CCGroup) ccObj;
	    		w = grp;
	    		webObjectsList.add(w);
	    	}
	    	
	    }
	    // Refills the same CCWResultList instead of a new list, keeping the object on which
	    // prepareList set the page numbers.
	    finalList.clear();
	    finalList.addAll(webObjectsList);
	    
		return finalList;
	
	}

	/**
	 * Same as the four-argument form, using the non-stat date conversion.
	 */
	public CCWResultList prepareList(HttpServletRequest req,
			CCWObjectCriteria criteria, ArrayList list) {
		return prepareList(req, criteria, list, false);
	}

	/**
	 * Returns one page of list. Null criteria returns the whole list unpaged. Criteria with no
	 * search entries sort and page the list as given. Otherwise date values are converted to UTC,
	 * a search is built, only eligible CCObjects are kept, and those are sorted and paged. If the
	 * search cannot be built, an empty result is returned.
	 */
	public CCWResultList prepareList(HttpServletRequest req,
			CCWObjectCriteria criteria, ArrayList list, boolean useStatDateFormat) {
		CCWResultList l = new CCWResultList();
		int page = 1;
		int maxRows;
		int startFrom = 0;
		int lastPage = 0;
		int currentSize = 0;
		int i;

		if (criteria == null || criteria.getCriteria() == null || criteria.getCriteria().size() == 0) {
			if (criteria == null) {
				l.addAll(list);
				return l;
			} else {
				page = criteria.getPage();
				maxRows = criteria.getRowsPerPage();
				currentSize = list.size();
				if (currentSize > 0) {
					// Ceiling of size over rows per page; for example, 25 rows at 10 per page
					// gives 2 with remainder 5, so 3 pages.
					lastPage = ((currentSize % maxRows > 0) ? (currentSize / maxRows) + 1 : (currentSize / maxRows));
					String sort = criteria.getSort();
					if (sort != null) {
						// Sort is "tag,direction". Only "D" means descending; anything else is
						// ascending. A value that does not split into exactly two parts leaves the
						// order unchanged.
						String[] parts = sort.split(",");
						if (parts.length == 2) {
							String tag = parts[0];
							String direction = parts[1];
							boolean ascending = true;
							if (direction != null && direction.equals("D"))
								ascending = false;
							Comparator c = ComparatorFactory.getComparator(tag, ascending);
							// Sorts the caller's list in place.
							Collections.sort(list, c);
						}
					}
				} else {
					// no objects, return an empty result
					return l;
				}				
				if (lastPage == 0) {
					lastPage = 1;
				}
				// A requested page past the end is clamped to the last one; for example, page 5 of
				// 3 returns page 3, starting at index (3-1)*10 = 20.
				page = Math.min(lastPage, page);
				startFrom = (page - 1) * maxRows;
				l.setCurrentPage(page);
				// Copies at most maxRows items and stops at the list end, so the last page may be
				// short.
				for (i = startFrom; i < startFrom + maxRows && i < currentSize; i++) {
					l.add(list.get(i));
				}
				l.setCurrentPage(page);
				l.setTotalPages(lastPage);
				return l;
			}
		}
		// Date criteria values are rewritten to UTC inside the criteria object itself before
		// matching.
		criteria = updateCriteriaTimeWithUserPreference(req, criteria, useStatDateFormat);
		page = criteria.getPage();
		maxRows = criteria.getRowsPerPage();
		ArrayList crit = criteria.getCriteria();
		CCSearch search = null;
		try {
			search = createCCSearchCriteria(crit, null);			
		} catch (Exception e) {
			// A criteria error is only logged; search stays null, which yields the empty result
			// below.
			logger.error(e);			
		}
		if (search != null) {
			ArrayList ll = new ArrayList();
			for (i = 0; i < list.size(); i++) {
				Object o = list.get(i);
				// Entries that are not CCObjects never pass the filter.
				if (o instanceof CCObject) {
					if (search.isObjectEligible((CCObject)o)) {
						ll.add(o);
					}
				}
			}
			currentSize = ll.size();
			
			String sort = criteria.getSort();		
			if (sort != null) {
				String[] parts = sort.split(",");
				if (parts.length == 2) {
					String tag = parts[0];
					String direction = parts[1];
					boolean ascending = true;
					if (direction != null && direction.equals("D"))
						ascending = false;
					
					Comparator c = ComparatorFactory.getComparator(tag, ascending);
					Collections.sort(ll, c);
				}
			}
			// Same page arithmetic as the unfiltered path, but over the filtered count; zero
			// matches still report one page.
			lastPage = ((currentSize % maxRows > 0) ? (currentSize / maxRows) + 1 : (currentSize / maxRows));
			if (lastPage == 0) {
				lastPage = 1;
			}
			page = Math.min(lastPage, page);
			startFrom = (page - 1) * maxRows;
			l.setCurrentPage(page);
			for (i = startFrom; i < startFrom + maxRows && i < currentSize; i++) {
				l.add(ll.get(i));			
			}
			l.setCurrentPage(page);
			l.setTotalPages(lastPage);
			return l;
		} else {
			return l;
		}
	}
		
	/**
	 * Each criterion is a three-element list of field, operation name and value; lists of any
	 * other size are skipped. When a list is given, earlier criteria on the search are cleared
	 * first. A string value, or a ListItem's id, is split on '|' into parameters; for example, a
	 * value "a|b" gives the parameters a and b.
	 */
	protected CCSearch createCCSearchCriteria(List criteria, CCSearch search)  throws InvalidSearchCriteriaException {
		if (search == null) {
			search = CCSearchFactory.createSearch();
		}    
		
		if (criteria != null) {
			search.clearAllCriteria();
	        Iterator it = criteria.iterator();

	        while (it.hasNext()) {
	            ArrayList crit = (ArrayList) it.next();
	            if (crit.size() == 3) {
	            	Object paramVal = crit.get(2);
	            	
	            	String[] params = null;
	            	if (paramVal instanceof String) {
	            		StringTokenizer st = new StringTokenizer((String) paramVal, "|");
	            		params = new String[st.countTokens()];
	            		if (st.countTokens() == 0) {
	            			params = new String[1];
	            			// no tokens: pass a single empty parameter
	            			params[0] = "";
	            		}
	            		int i = 0;
	            		while (st.hasMoreTokens()) {
	            			params[i] = st.nextToken();
	            			i++;
	            		}
	            	} else if (paramVal instanceof ListItem) {
	            		StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
	            		params = new String[st.countTokens()];
	            		int i = 0;
	            		while (st.hasMoreTokens()) {
	            			params[i] = st.nextToken();
	            			i++;
	            		}
	            	}
	            	
	            	// A value that is neither a String nor a ListItem passes null parameters.
	            	search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)), (String) crit.get(0), params);
	            }	            
	        }
		}
	

		return search;
	}
	
	/**
	 * Converts only entries keyed dateTime or date that hold a string value, from the user's
	 * display format to UTC, using the stat variant when requested. A value that cannot be parsed
	 * is logged and left unchanged.
	 */
	private CCWObjectCriteria updateCriteriaTimeWithUserPreference(HttpServletRequest req,  CCWObjectCriteria criteria, boolean useStatDateFormat) {
		if (criteria != null && criteria.getCriteria() != null) {
			DateTimePreference pref = getWebUserDateTimePreference(req);
			List critList = criteria.getCriteria();
			Iterator iter = critList.iterator();
			while (iter.hasNext()) {
				List crit = (List)iter.next();
				if (crit.size() == 3) {
					String key = (String) crit.get(0);
					Object rawValue = crit.get(2);
					String value = (rawValue instanceof String) ? (String) rawValue : null;
					if ((key.equals("dateTime") || key.equals("date")) && value != null) {
						try {	
							if (useStatDateFormat)
								value = pref.altPreference2utcStat(value);
							else
								value = pref.altPreference2utc(value);
							crit.set(2, value);
						} catch (ParseException e) {
							logger.error("Time conversion exception", e);
						}
					}
				}
			}
			
		}
		return criteria;
	}

	/**
	 * Starts from the default preference and uses the user's webDateTimePref profile entry instead
	 * when one is present.
	 */
	public DateTimePreference getWebUserDateTimePreference(HttpServletRequest req) {
		DateTimePreference pref = DateTimePreference.getInstance();

		CCUser user = getUser(req);
		if (user != null && user.getUserProfileProps() != null && user.getUserProfileProps().get("webDateTimePref") != null)
			pref = (DateTimePreference)user.getUserProfileProps().get("webDateTimePref");
		
		return pref;
	}
	/**
	 * Collects the resource labels and messages and adds time zone names and ids. It also adds a
	 * version string made of the version label, version and build number joined by spaces. The map
	 * is then installed as WebProperties' label map.
	 */
	private static void initClientPropsMap() {

		webPropsMap = WebPropertiesUtils.getWebPropertiesMap();

		webPropsMap.put("_tzNames", CCTimeZones.getAvailableTimeZones());

		webPropsMap.put("_tzIds", CCTimeZones.getTimeZoneIds());

		webPropsMap.put("ccVersion",
				rf.getMessageString("tagName.ver") + " " + Version.getVersion()
						+ " " + Version.getBuildNum());

		WebProperties.getInstance().setColMap((HashMap) webPropsMap);

		
	}
/**
 * Session attribute whose binding registers the session's user and raises the agent's web client
 * count. Unbinding reverses both and saves the login time into the user's stored profile. As an
 * inner class, it uses the enclosing instance's proxy cc.
 */
class WebSessionValue implements HttpSessionBindingListener {
	CCUser user;
	UserConnInfo userConnInfo;

	public WebSessionValue(CCUser user, UserConnInfo userConnInfo) {
		this.user = user;
		this.userConnInfo = userConnInfo;
	}

	public void valueBound(HttpSessionBindingEvent be) {
		logger.info("session created");

		HttpSession session = be.getSession();

		WebControlCenterImpl.getActiveSessionUserMap().put(session.getId(), user);

		try {
			if (user != null) {
				cc.getAgent().incrementWebClientCount(user.getId(), session.getId(), userConnInfo);
			}
		} catch (CCException e) {
			logger.error("Problem incrementing web client count for session id:"
					+ session.getId()
					+ " and user id:"
					+ user.getId());
		}
	}

	public void valueUnbound(HttpSessionBindingEvent be) {
		logger.info("session destroyed");

		HttpSession session = be.getSession();

		// The map entry is removed before the null-user check, so every unbound session leaves the
		// map.
		WebControlCenterImpl.getActiveSessionUserMap().remove(session.getId());

		if (user == null) {
			return;
		}

		try {

			cc.getAgent().decrementWebClientCount(session.getId());

			// Stores this connection's login time, formatted in UTC, as lastLogin in the user
			// profile, creating an empty profile if none is stored. Nothing is stored when the
			// login time is null.
			Properties roamProfile = cc.getAgent().loadUserProfile(user.getId());
			Date lastLogin = userConnInfo.getLogin();
			if(null != lastLogin)
			{
				String lastLoginTime = DateUtil.formatAsLocal(lastLogin, UTC);
				if(null == roamProfile)
				{
					roamProfile = new Properties();
				}
				roamProfile.put("lastLogin", lastLoginTime);
				cc.getAgent().storeUserProfile(user.getId(), roamProfile);
			}
		} catch (CCException e) {
			logger.error("Problem decrementing web client count for session id:"
					+ session.getId());
		}
	}

}
}
