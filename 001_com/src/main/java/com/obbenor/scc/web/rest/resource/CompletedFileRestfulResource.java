/*
 * Serves completed-file REST endpoints: a filtered listing, a monitor action on one event and an
 * internal grouping of servers by type. For the listing, buildFilterMap checks the filter string
 * with checkFilterStr and splits it with fillOneFilter; keys and values are then checked before
 * CompletedFileResource runs the query. COMPLETED_REQUEST_KEYS, filled once by the static block,
 * is the whitelist that checkRequestKeys uses. Checks that raise CCException are turned into
 * InvalidParameterException, so the request fails as a bad parameter.
 */
package com.obbenor.scc.web.rest.resource;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.common.ResourceTypes;
import com.obbenor.scc.web.common.XMLConstants;
import com.obbenor.scc.web.rest.InvalidParameterException;
import com.obbenor.scc.web.rest.RestCallback;
import com.obbenor.scc.web.rest.RestResourceConstants;
import com.obbenor.scc.web.rest.annotation.Internal;
import com.obbenor.scc.web.rest.service.CompletedFileResource;
import com.obbenor.scc.web.rest.service.RestWebResult;
import com.obbenor.scc.web.rest.service.SCCRestService;
import com.obbenor.scc.web.rest.service.ServerResource;
import com.obbenor.scc.web.rest.service.WebResult;
import com.obbenor.scc.web.rest.util.ParameterCheckUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/completedFiles")
public class CompletedFileRestfulResource extends SCCResourceBase implements SCCRestService , XMLConstants{
	
	/**
	 * Accepts one or more key::value pairs joined by '|', where neither side may contain '|'.
	 * "serverType::1|fileName::a.txt" matches, while an empty segment as in "a::b||c::d" does not.
	 * A side may still contain "::", so "a::b::c" passes here and fails later in fillOneFilter.
	 */
	public static final String COMPLETED_FILE_FILTER_PATTERN = "([^\\|]+::[^\\|]+)(\\|[^\\|]+::[^\\|]+)*";
	/**
	 * Whitelist of the eight accepted filter keys, filled by the static block below. It is a
	 * public mutable set, so anything added to it elsewhere also becomes an accepted key.
	 */
	public static final Set<String> COMPLETED_REQUEST_KEYS = new HashSet<String>();
	
	@POST
	@Path("monitor/{eventId}")
	@Produces("application/json;charset=UTF-8")
	public String handleMonitorFile(@PathParam("eventId") final long eventId, @QueryParam("monitorType") final String type, @QueryParam("monitorSubType") final String subType) {
		return execute("handleMonitorFile", new RestCallback() {
			
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.COMPLETED_FILES);
			}
			
			@Override
			public WebResult execute(WebResult wr,
					WebEngineConnection engConn) throws Exception {
				
				// The service fills wr with the event's data. The string form of that data seeds
				// an SCCNotification, and the monitor type and subtype are added to its attribute
				// map.
				CompletedFileResource service = new CompletedFileResource();
				wr = service.handleMonitorFile(engConn, wr, eventId);
				SCCNotification notification = new SCCNotification(this,wr.getContentData().toString());
				Map<String,String> eventInfo = notification.getAttributes();
				eventInfo.put("monitorType", type);
				eventInfo.put("monitorSubType", subType);
				
				System.out.println("Adding eventInfo inot Session.");
				// Stores the notification attributes in the HTTP session under "eventInfo", where
				// later requests in the same session can read them.
				request.getSession().setAttribute("eventInfo", notification.getAttributes());
				return wr;
			}
		});
	}
	
	/**
	 * Return the completed files matching the optional filter.
	 * 
	 * The filter is a list of key::value pairs separated by '|', with the keys
	 * serverType, serverName, fileName, qualityType, startDate, startTime,
	 * endDate and endTime.
	 * 
	 * A startTime can not be given without a startDate.
	 * Likewise an endTime can not be given without an endDate.
	 * 
	 * @param filterStr
	 * @param limit
	 */
	@GET
    @Produces("application/json;charset=UTF-8")
	public String getCompletedFiles(@QueryParam("filter") final String filterStr, @QueryParam("limit") final String limit){
		return execute("getCompletedFiles", new RestCallback(){
			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.COMPLETED_FILES);
			}

			@Override
			public WebResult execute(WebResult wr, final WebEngineConnection engConn) throws Exception {
				CompletedFileResource service = null;
				Map<String, String> filter = null;
				// Starts at the current MAX_ROWS value and is replaced only when a limit parameter
				// is present.
				Integer limitInput = RestResourceConstants.MAX_ROWS;
				// Every check below runs before the query. A CCException from any of them becomes
				// an InvalidParameterException, while errors from getCompletedFiles after the try
				// propagate unchanged.
				try{
					service = new CompletedFileResource();
					filter = buildFilterMap(filterStr);
					// Key checks come first, so an unknown or badly paired key is reported before
					// any value is validated.
					checkRequestKeys(filter);
					Validator filterValidator = new Validator(filter);
					filterValidator.checkNumber(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_SERVER_TYPE);
					filterValidator.checkNodeId(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_SERVER);
					filterValidator.checkString255NoWild(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_FILENAME);
					// Unlike the format checks above, these two checks take the engine connection.
					ParameterCheckUtil.checkServerType(engConn, filter.get(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_SERVER_TYPE));
					ParameterCheckUtil.checkServerId(engConn, filter.get(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_SERVER));
					// The limit is validated before Integer.valueOf parses it; a null limit keeps
					// the default.
					ParameterCheckUtil.validateLimitParam(limit);
					if(limit != null)
						limitInput = Integer.valueOf(limit);
				} catch(CCException e){
					throw new InvalidParameterException(e.getMessage());
				}
				wr = service.getCompletedFiles(engConn, wr, filter, limitInput);
				return wr;
			}
			
		});
	}
	/**
	 * Rejects time keys that lack their date, then any key outside COMPLETED_REQUEST_KEYS. The
	 * keys are copied first because removeAll on filter.keySet() itself would delete entries from
	 * the filter map. For a filter with the keys fileName and foo, the copy keeps only foo and the
	 * error lists "[foo]".
	 */
	private void checkRequestKeys(Map<String, String> filter) throws CCException {
		checkDate(filter, RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_START_DATE, RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_START_TIME);
		checkDate(filter, RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_END_DATE, RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_END_TIME);
		Set<String> filterKeys = new HashSet<String>();
		filterKeys.addAll(filter.keySet());
		filterKeys.removeAll(COMPLETED_REQUEST_KEYS);
		if(!filterKeys.isEmpty()){
			throw new CCException("msg.invalidCompletedFilesFilterKeys", filterKeys.toString());
		}
	}
	private void checkDate(Map<String, String> filter, String dateKey,
			String timeKey) throws CCException {
		// A date without a time is allowed; only a time whose date is missing fails, for example
		// startTime given alone.
		if(filter.containsKey(timeKey) && !filter.containsKey(dateKey)){
			throw new CCException("msg.invalidCompletedFilesDateValue", dateKey, timeKey);
		}
	}
	
	static {
		// Runs once when the class loads, before any request can reach checkRequestKeys.
		COMPLETED_REQUEST_KEYS.add(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_SERVER_TYPE);
		COMPLETED_REQUEST_KEYS.add(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_START_DATE);
		COMPLETED_REQUEST_KEYS.add(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_END_DATE);
		COMPLETED_REQUEST_KEYS.add(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_START_TIME);
		COMPLETED_REQUEST_KEYS.add(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_END_TIME);
		COMPLETED_REQUEST_KEYS.add(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_FILENAME);
		COMPLETED_REQUEST_KEYS.add(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_QUALITY_TYPE);
		COMPLETED_REQUEST_KEYS.add(RestResourceConstants.COMPLETEDFILE_REQUEST_KEY_SERVER);
	}

	/**
	 * Returns an empty map for a null or empty filter. For "serverType::1|fileName::a.txt" the '|'
	 * branch splits the string into two pairs, and a string with no '|' is read as one pair. When
	 * a key repeats, the value of the last pair wins, because each pair is put into the same map.
	 */
	private Map<String, String> buildFilterMap(String filterStr)throws Exception {
		Map<String, String> res = new HashMap<String, String>();
		// is filter available?
		// is pattern matched?
		if (checkFilterStr(filterStr)) {
			String[] filters = null;
			if (filterStr.contains(RestResourceConstants.COMPLETEDFILE_REQUEST_SPLIT_TOKEN_LEVEL1)) {
				// String.split takes a regex in which '|' means alternation, so the token is
				// escaped with a backslash to split on the literal character.
				filters = filterStr
						.split("\\" + RestResourceConstants.COMPLETEDFILE_REQUEST_SPLIT_TOKEN_LEVEL1);
			} else if (filterStr.contains(RestResourceConstants.COMPLETEDFILE_REQUEST_SPLIT_TOKEN_LEVEL2)) {
				// The pattern check has already required "::", so a filter without '|' is handled
				// here as a single pair.
				fillOneFilter(res, filterStr);
				return res;
			}
			if (filters  != null) {
				for (String filter : filters) {
					if (filter != null) {
						fillOneFilter(res, filter);
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Pre-checks if the filter not null, empty and matches pattern.
	 * @param filterStr
	 * @return true if can be processed.
	 * @throws CCException if the filter does not match the pattern
	 */
	private boolean checkFilterStr(String filterStr) throws CCException {
		if (filterStr == null) {
			return false;
		}
		if (filterStr.isEmpty()) {
			return false;
		}
		// Pattern.matches requires the whole string to match, not just part of it.
		if(!Pattern.matches(COMPLETED_FILE_FILTER_PATTERN, filterStr)){
			throw new CCException("msg.InvalidCharacters", RestResourceConstants.COMPLETED_FILE_FILTER, filterStr);
		}
		return true;
	}
	
	private void fillOneFilter(Map<String, String> res, String filter) {
		String[] keyValues = filter
				.split(RestResourceConstants.COMPLETEDFILE_REQUEST_SPLIT_TOKEN_LEVEL2);
		// Exactly one "::" must separate key and value; "a::b::c" splits into three parts and
		// fails here.
		if (keyValues.length != 2) {
			throw new InvalidParameterException(new ClientMessage(
					"msg.invalidCompletedFilesFilterFormat").getMessage());
		}
		res.put(keyValues[0], keyValues[1]);
	}

	@GET
	@Path("serversByType")
	@Internal
	public String groupServersByType() {
		return execute("groupServersByType", new RestCallback() {

			@Override
			public WebResult createWebResult() {
				return new RestWebResult(ResourceTypes.SERVER_IDS_BY_SERVER_TYPE);
			}

			@Override
			public WebResult execute(WebResult wr, WebEngineConnection engConn) throws Exception {
				wr = ServerResource.getInstance().groupServersByType(engConn, wr);
				return wr;
			}
		});
	}
	
}
