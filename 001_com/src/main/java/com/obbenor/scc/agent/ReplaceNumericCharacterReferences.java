package com.obbenor.scc.agent;

import com.ibm.cc.util.EntityUtil;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Processes data to replace any rows with numeric character references (NCRs).
 */
public class ReplaceNumericCharacterReferences {
	/**
	 * One list instance, filled by the constructor; doReplacements walks it in insertion order, so
	 * tables are processed in the order added below.
	 */
	private static final Logger logger = Logger.Factory.getLogger(ReplaceNumericCharacterReferences.class);
	private List<ReplacementData> replacementData = new ArrayList<ReplacementData>();

	
	/**
	 * Default constructor.
	 */
	public ReplaceNumericCharacterReferences() {
		// Build the list of data to process
		replacementData.add(new ReplacementData("CC_ACTION_GROUP", "ACTION_GROUP_ID"));
		replacementData.add(new ReplacementData("CC_ACTION", "ACTION_ID"));
		replacementData.add(new ReplacementData("CC_CALENDAR", "CALENDAR_ID"));
		replacementData.add(new ReplacementData("CC_DATA_VISIBILITY_GROUP", "DVG_ID"));
		replacementData.add(new ReplacementData("CC_DVG_CRITERIA", "DVG_CRITERIA_ID"));
		replacementData.add(new ReplacementData("CC_EMAIL_LIST", "EMAIL_LIST_ID"));
		replacementData.add(new ReplacementData("CC_REPORT", "REPORT_ID"));
		replacementData.add(new ReplacementData("CC_ROLE", "ROLE_ID"));
		replacementData.add(new ReplacementData("CC_RULE", "RULE_ID"));
		replacementData.add(new ReplacementData("CC_SCHEDULE", "SCHEDULE_ID"));
		replacementData.add(new ReplacementData("CC_SERVER", "SERVER_ID"));
		replacementData.add(new ReplacementData("CC_SERVER_GROUP", "SERVER_GROUP_ID"));
		replacementData.add(new ReplacementData("CC_SLC", "SLC_ID"));
		replacementData.add(new ReplacementData("CC_USER", "USER_ID"));
		
		// Special case for table with diff column names to check
		List<String> columnsToFix = new ArrayList<String>();
		columnsToFix.add("DECRIPTION");
		columnsToFix.add("BODY");
		columnsToFix.add("SUBJECT");
		// CC_EMAIL_TEMPLATE is checked on these three columns instead of the single default
		// DESCRIPTION column.
		replacementData.add(new ReplacementData("CC_EMAIL_TEMPLATE", "EMAIL_TEMPLATE_ID", columnsToFix));
	}
	
	/**
	 * Go through and process the data.
	 */
	public void doReplacements() {
		if (replacementData != null) {
			// A failure on one table is caught inside doReplacement, so the remaining tables are
			// still processed.
			for (ReplacementData data : replacementData) {
				doReplacement(data);
			}
		}
	}
	
	


	/**
	 * Perform the replacement of numeric character references on the given data.
	 */
	private void doReplacement(ReplacementData data) {
		Connection con1 = null;
		PreparedStatement selectSQL = null;
		Statement updateSQL = null;
		ResultSet rs = null;

		debug("ReplaceNumericCharacterReferences invoked for " + data.getTableName());

		try {
			con1 = SCCAgentContext.getJDBCService().getConnection();

			List<String> updateStatements = new ArrayList<String>();
			
			// Get ID and all columns to check
			String sql = "SELECT " + data.idColumn;
			for (String column : data.getColumnsToFix()) {
				sql += ", " + column;
			}
			sql += " FROM " + data.getTableName();

			selectSQL = con1.prepareStatement(sql);
			rs = selectSQL.executeQuery();

			while (rs.next()) {
				String id = rs.getString(1);
				List<String> values = new ArrayList<String>();
				List<String> updatedValues = new ArrayList<String>();
				List<String> columns = new ArrayList<String>();
				
				// Read in all the columns from the row of data
				for (int i = 2; i < data.columnsToFix.size() + 2; i++) {
					values.add(rs.getString(i));
				}

				boolean needToUpdateRow = false;
				// Starts at -1 and is incremented before use, so it matches each value's position
				// in columnsToFix, starting from 0.
				int index = -1;
				
				// Need to see if we need to update any of the columns set (with one update per row)
				for (String originalValue : values) {
					index++;
					// Null or empty values are left as they are and never cause an update.
					if ((originalValue != null) && (originalValue.length() > 0)) {
						// A value counts as changed only when unescaping alters it, e.g. "&#65;"
						// becomes "A".
						String updatedValue = StringEscapeUtils.unescapeHtml(originalValue);
						if (! updatedValue.equals(originalValue)) {
							needToUpdateRow = true;
							// columns and updatedValues grow together, so entry i of each names
							// the same column and its new value.
							columns.add(data.columnsToFix.get(index));
							updatedValues.add(updatedValue);
						}
					}				
				}
	
				// Only changed columns go into SET, giving one UPDATE per row.
				if (needToUpdateRow) {
					String update = "UPDATE " + data.getTableName() + " ";
					for (int i = 0; i < updatedValues.size(); i++) {
						if (i == 0) {
							update += " SET ";
						}
						else {
							update += ", ";
						}
						// The new value is embedded as a quoted literal, so its single quotes must
						// be doubled first.
						update += columns.get(i) + " = '" + fixStringForSQL(updatedValues.get(i)) + "'";
					}
					update += " WHERE " + data.getIdColumn() + " = " + id;
					updateStatements.add(update);
				}
			}

			debug("Performed the following SQL to look for numeric character references: " + sql);

			int[] results = null;
			// Every row is read before any update runs; the updates then go to the database as one
			// batch on the same connection.
			if (updateStatements.size() > 0) {
				debug("Found data to update...");
				updateSQL = con1.createStatement();
				for (String stmt : updateStatements) {
					debug("Going to perform: " + stmt);
					updateSQL.addBatch(stmt);
				}
				results = updateSQL.executeBatch();
			} else {
				debug("Nothing to update");
			}

			debug("Finished with " + data.getTableName());
		} catch (SQLException e) {
			// The error is reported here and not rethrown, so the caller continues with the next
			// table.
			RecoverableDAO.showError(logger, "Error occurred replacing numeric character references in " + data.getTableName(), e);
		} finally {
			// The result set and select statement are closed first, then the update statement and
			// the connection.
			EntityUtil.close(rs, selectSQL, null);
			EntityUtil.close(null, updateSQL, con1);
		}
	}

	/**
	 * Echo the given string to debug channels for traceability.
	 */
	private static void debug(String msg) {
		// Each message goes to standard output with a timestamp and to the logger at info level.
		System.out.println(new Date() + " " + msg);
		logger.info(msg);
	}


	
	/**
	 * Tweak strings for the desired DB by escaping special characters as needed.
	 */
	private static String fixStringForSQL(String data) {
		// Null passes through unchanged; "O'Brien" becomes "O''Brien".
		if (data != null) {
			// only need to escape single quotes
			data = data.replace("'", "''");
		}
		return data;
	}
	
	/**
	 * Run from the command line.
	 */
	public static void main(String[] args) {
		System.out.println("Howdy folks!");
		
		ReplaceNumericCharacterReferences worker = new ReplaceNumericCharacterReferences();
		worker.doReplacements();
	}
	
	/**
	 * Helper class with the data for the replacement.
	 */
	class ReplacementData {
		private String tableName;
		private String idColumn;
		private List<String> columnsToFix = new ArrayList<String>();
		
		/**
		 * Constructor for tables with just the DESCRIPTION column to check.
		 */
		public ReplacementData(String tableName, String idColumn) {
			this.tableName = tableName;
			this.idColumn = idColumn;
			columnsToFix.add("DESCRIPTION");
		}
		
		/**
		 * Constructor for tables with a special list of columns to check and fix.
		 */
		public ReplacementData(String tableName, String idColumn, List<String> columnsToFix) {
			this.tableName = tableName;
			this.idColumn = idColumn;
			// The given list is stored as passed, replacing the default list.
			this.columnsToFix = columnsToFix;
		}


		public String getTableName() {
			return tableName;
		}
		public String getIdColumn() {
			return idColumn;
		}
		public List<String> getColumnsToFix() {
			return columnsToFix;
		}
	}
}
