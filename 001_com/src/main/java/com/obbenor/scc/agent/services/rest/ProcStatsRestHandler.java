/*
 * Runs process history queries for the REST layer and rewrites the date-time values in the results
 * into the user's preferred format and time zone. A caller passes a numeric node type and filter
 * criteria. The handler maps the type to its abbreviation, limits the query to the user's DVGs
 * when there are any, builds the SQL through ProcessViewer and CCParamTableWhereClauseCreator, and
 * runs it through SCCAgent capped at 1000 rows. Results are XML strings, or maps for CD nodes in
 * getProcStats, and each is converted in place.
 */
package com.obbenor.scc.agent.services.rest;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.gui.util.CCParamTableWhereClauseCreator;
import com.obbenor.scc.common.DateTimePreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ProcStatsRestHandler {

	private static final Logger logger = Logger.Factory.getLogger(
			RestClientService.class);

	/**
	 * Element or key names whose values hold GMT date-times to convert; names not present in a
	 * result are skipped.
	 */
	private static final List dateIds = new ArrayList();

	static {

		dateIds.add("dateTime");
		dateIds.add("STPT");
		dateIds.add("STRT");
		dateIds.add("DATE_TIME");
		dateIds.add("LOG_DATE_TIME");
		dateIds.add("START_TIME");
		dateIds.add("STOP_TIME");

	}

	/**
	 * Same flow as getProcStats, without the Oracle quote conversion or the extra flag to
	 * getProcessHistory; results are always treated as XML strings.
	 */
	public List getProcStatsOld(String userId, String nodeType,
			List criteria) {
		
		List stats = new ArrayList();
		int nodeTypeIdx = 1;
		String nodeTypeAbbr = "CD";
		try {
			// nodeType is an index into NodeTypesCatalog.nodeTypesAbbr; a non-numeric or
			// out-of-range value becomes a RuntimeException.
			nodeTypeIdx = Integer.parseInt(nodeType);
			nodeTypeAbbr = NodeTypesCatalog.nodeTypesAbbr[nodeTypeIdx];
		} catch (Throwable e) {
			logger.error(e);
			throw new RuntimeException(e);
		}
		   
		AccessControl.getInstance().isRestrictedUser(userId);
		List<String> dvgList = AccessControl.getInstance().getDvgsForUser(userId);
		String[] dvgs = null;
		// An empty DVG list is treated like none, so the query is not DVG-restricted.
		if (dvgList != null && dvgList.size() > 0) {
			dvgs = dvgList.toArray(new String[dvgList.size()]);
		}

		boolean useStagingDb = false;
		
		String historyType = "detail";
		String historyType2 = "Summary";
		int maxrec = 1000;
		try {
			boolean isDVGRestricted = false;
			
			if (dvgs != null && dvgs.length > 0) {
				isDVGRestricted = true;
			}
			
			String query = ProcessViewer.getQuery(nodeTypeAbbr, "historyStats", isDVGRestricted);
			CCParamTableWhereClauseCreator wc = new CCParamTableWhereClauseCreator(
					criteria, nodeTypeAbbr);
			String where = ProcessViewer.getHistoryQueryWhereClause(wc,
					"historyStats", historyType, isDVGRestricted, dvgs);
			nodeType = wc.getServerType();

			String sql = query + where;
			
			// A user marked DVG-restricted but with no DVGs gets an empty list, and no query runs.
			if (dvgs == null && AccessControl.getInstance().isDvgRestrictedUser(userId)) {
				return stats;
			}
			logger.info("getProcStats().sql =" + sql);
			stats = SCCAgent.getInstance().getProcessHistory(sql, maxrec, nodeTypeAbbr,
					useStagingDb);
		} catch (Exception e) {
			logger.error(e);
			throw new RuntimeException(e);
		}
		
		adjustDateTime(stats, userId);		
		return stats;
	}
	
	public List getProcStats(String userId, String nodeType,
			List criteria) {
		
		List stats = new ArrayList();
		int nodeTypeIdx = 1;
		String nodeTypeAbbr = "CD";
		try {
			nodeTypeIdx = Integer.parseInt(nodeType);
			nodeTypeAbbr = NodeTypesCatalog.nodeTypesAbbr[nodeTypeIdx];
		} catch (Throwable e) {
			logger.error(e);
			throw new RuntimeException(e);
		}
		   
		AccessControl.getInstance().isRestrictedUser(userId);
		List<String> dvgList = AccessControl.getInstance().getDvgsForUser(userId);
		String[] dvgs = null;
		if (dvgList != null && dvgList.size() > 0) {
			dvgs = dvgList.toArray(new String[dvgList.size()]);
		}

		boolean useStagingDb = false;
		
		String historyType = "detail";
		String historyType2 = "Summary";
		int maxrec = 1000;
		try {
			boolean isDVGRestricted = false;
			
			if (dvgs != null && dvgs.length > 0) {
				isDVGRestricted = true;
			}
			
			String query = ProcessViewer.getQuery(nodeTypeAbbr, "historyStats", isDVGRestricted);
			CCParamTableWhereClauseCreator wc = new CCParamTableWhereClauseCreator(
					criteria, nodeTypeAbbr);
			String where = ProcessViewer.getHistoryQueryWhereClause(wc,
					"historyStats", historyType, isDVGRestricted, dvgs);
			nodeType = wc.getServerType();

			String sql = query + where;
			
			if (dvgs == null && AccessControl.getInstance().isDvgRestrictedUser(userId)) {
				return stats;
			}
			String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			 
			// Oracle escapes quotes by doubling them, not with a backslash
			if (JdbcConfiguration.ORACLE.equals(dbType)) {
				// For example, ab\'c becomes ab''c.
				sql = sql.replace("\\'", "''");
			}
			
			logger.info("getProcStats().sql =" + sql);
			stats = SCCAgent.getInstance().getProcessHistory(sql, maxrec, nodeTypeAbbr,
					useStagingDb, true);
		} catch (Exception e) {
			logger.error(e);
			throw new RuntimeException(e);
		}
		
		// CD results are maps and other types' results are XML strings, so each needs its own
		// converter.
		if (nodeTypeAbbr.equals("CD"))
			adjustDateTimeInMap(stats, userId);
		else
			adjustDateTime(stats, userId);		
			
		return stats;
	}
	
	/**
	 * For each result and each name in dateIds, parses the element as GMT, formats it with the
	 * user's preference and writes it back. A formatting failure logs a warning and leaves the
	 * value unchanged, while a parse failure aborts with a RuntimeException. The zone comes from
	 * the current login through DateTimeUtil.
	 */
	private void adjustDateTime(List stats, String userId) {
		DateTimePreference pref = new DateTimePreference("");
		TimeZone userTimeZone = DateTimeUtil.getUserTimeZone();
		pref.setTimeZone(userTimeZone);
		Calendar cal = null;
		String prefSavedDateTime = null;
		
		for (int i = 0; i < stats.size(); i++) {
			String xml = (String) stats.get(i);
			for (int j=0; j < dateIds.size(); j++) {
			    
				try {
					String xmlDate = XMLUtil.extractElement((String)dateIds.get(j), xml);
					if (xmlDate != null) {
						cal = DateUtil.parseWebDateAsGMT(xmlDate);
						Date d = cal.getTime();
						try {
							// Reset first so a failed format leaves it null and the element is not
							// rewritten with the previous value.
							prefSavedDateTime = null;
							prefSavedDateTime =	pref.utc2PrefWebFormat(d);
						} catch (Throwable e) {
							logger.warn("Unable to format date time. " + (String)dateIds.get(j)
									+ " :" + d + ", Time Zone:" + userTimeZone);
						}
						if (prefSavedDateTime != null) {
							xml = XMLUtil.changeElement(xml, (String)dateIds.get(j), prefSavedDateTime);
							// Removing and then adding at i puts the updated string in the same
							// position, so the list size and loop index stay in step.
							stats.remove(i);
							stats.add(i, xml);
						}
					}
				} catch (Exception e) {
					logger.error(e);
					throw new RuntimeException(e);
				}
			}
		}
	}
	
	/**
	 * Same conversion for map results keyed by the dateIds names; here a null zone is not passed
	 * to setTimeZone.
	 */
	private void adjustDateTimeInMap(List stats, String userId) {
		TimeZone userTimeZone = DateTimeUtil.getUserTimeZone();
		DateTimePreference pref = new DateTimePreference("");
		if (userTimeZone != null) {
			pref.setTimeZone(userTimeZone);
		}
		Calendar cal = null;
		String prefSavedDateTime = null;
		
		for (int i = 0; i < stats.size(); i++) {
			Map props = (Map) stats.get(i);
			for (int j=0; j < dateIds.size(); j++) {
			    
				try {
					String xmlDate = (String)props.get((String)dateIds.get(j));
					if (xmlDate != null) {
						cal = DateUtil.parseWebDateAsGMT(xmlDate);
						Date d = cal.getTime();
						try {
							prefSavedDateTime = null;
							prefSavedDateTime =	pref.utc2PrefWebFormat(d);
						} catch (Throwable e) {
							logger.warn("Unable to format date time. " + (String)dateIds.get(j)
									+ " :" + d + ", Time Zone:" + userTimeZone);
						}
						if (prefSavedDateTime != null) {
							// The map is changed in place; reinserting it at i keeps the same
							// entry at the same position.
							props.put((String)dateIds.get(j), prefSavedDateTime);
							stats.remove(i);
							stats.add(i, props);
						}
					}
				} catch (Exception e) {
					logger.error(e);
					throw new RuntimeException(e);
				}
			}
		}
	}

}
