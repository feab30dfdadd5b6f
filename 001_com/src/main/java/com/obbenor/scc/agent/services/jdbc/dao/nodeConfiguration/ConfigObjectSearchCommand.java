/*
 * Runs a config-object search bound to one or two string values, capped at a row limit, and turns
 * each row into a ConfigObjectSearchResult. executeQuery binds the values kept by the constructor,
 * parses each row's added-time text through getDate, and collects the results. A row that fails to
 * read or parse is logged and skipped rather than returned.
 */
package com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class ConfigObjectSearchCommand extends AbstractDatabaseCommand {
	private static final Logger logger = Logger.Factory.getLogger("NodeConfigService");
	private int rowLimit = 5000;
	private List values = null;
	private static final TimeZone utcTimeZone = CCTimeZones.getTimeZone("UTC"); 
	/**
	 * Each instance has its own formatter, set to UTC in the constructor; the pattern has two
	 * spaces between date and time, so text with one space fails to parse.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");

	public ConfigObjectSearchCommand(String sql, List values, int limit) {
		super(sql, values);
		dateFormat.setTimeZone(utcTimeZone);
		this.values = values;
		rowLimit = limit;
	}

	/**
	 * Returns null for null or empty text instead of parsing it; a parse failure is logged and
	 * rethrown, so the caller's per-row handler drops that row.
	 */
	private Date getDate(String dateString) throws Exception {
		Date d = null;
		if ((dateString != null) && (dateString.length() > 0))
			try {
				d = dateFormat.parse(dateString);
			} catch (Exception e) {
				logger.error("NodeConfigurationJdbcDAO.ConfigObjectSearchCommand.getDate() got exception parsing input date of: |" + dateString + "|, expected date format: " + "yyyy/MM/dd  HH:mm:ss.SSS" + ", exception: " + e.getMessage());
				throw e;
			}
		return d;
	}

	@Override
	public Object executeQuery(Connection connection) throws Exception {
		List<ConfigObjectSearchResult> results = new ArrayList<>();
		PreparedStatement pstmt = null;
		try {
			pstmt = connection.prepareStatement(getExecuteQuerySql());
			// The first value is always bound and must be a String, and the second only when
			// present; a missing first value fails before any row is read.
			pstmt.setString(1, (String) values.get(0));
			if (values.size() > 1) {
				pstmt.setString(2, (String) values.get(1));
			}
			// Caps the rows the driver returns at the limit given to the constructor.
			pstmt.setMaxRows(rowLimit);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				ConfigObjectSearchResult result = new ConfigObjectSearchResult();
				try {
					String addedTime = NodeConfigurationJdbcDAO.getString(rs, "ADDED_TIME");
					result.setId(new VersionID(NodeConfigurationJdbcDAO.getString(rs, "CONFIG_ID"), getDate(addedTime)));
					result.setObjectID(NodeConfigurationJdbcDAO.getString(rs, "OBJECT_ID"));
					result.setObjectType(NodeConfigurationJdbcDAO.getInt(rs, "OBJECT_TYPE"));
					result.setParmName(NodeConfigurationJdbcDAO.getString(rs, "PARM_NAME"));
					result.setParmValue(NodeConfigurationJdbcDAO.getString(rs, "PARM_VALUE"));
					// A CONFIG_OBJ_TYPE of 2 marks the row as a template; any other value does
					// not.
					result.setTemplate(NodeConfigurationJdbcDAO.getInt(rs, "CONFIG_OBJ_TYPE") == 2);
					result.setNodeId(NodeConfigurationJdbcDAO.getString(rs, "NODE_ID"));
					result.setConfigId(NodeConfigurationJdbcDAO.getLong(rs, "CONFIG_ID"));
					result.setAddedTime(addedTime);
					results.add(result);
				} catch (Exception e) {
					logger.error("NodeConfigurationJdbcDAO.ConfigObjectSearchCommand() error occurred obtaining values, SQL: " + getExecuteQuerySql() + ", Parmeters=" + values, e);
				}
			}
		} finally {
			close(pstmt);
			pstmt = null;
		}
		return results;
	}
}
