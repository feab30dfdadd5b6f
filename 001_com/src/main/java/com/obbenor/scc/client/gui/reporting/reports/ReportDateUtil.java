package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.sdk.ccapi.DateOperator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * This class contains the methods about processing date related information
 * (SQL) for report jasper
 * 
 * 
 */
public class ReportDateUtil {
	/** The SQL date time operator is greater */
	private static final String E_DATE_TIME_GREATER = "DATE_TIME  > ";
    /** The SQL date time operator is lesser*/
	private static final String E_DATE_TIME_LESSER = "DATE_TIME  < ";
    
	/**
	 * Modify the sql in the jasper file with the date target
	 * 
	 * @param sql
	 *            The sql in the jasper file
	 * @param prefix
	 *            the each field prefix in the sql
	 * @return the adjusted sql
	 */
	public static String getPartKeyCondition(String sql, String prefix) {
		/**
		 * Process the sql like E_DATE_TIME_GREATER
		 */
		String dateGreater = prefix + "." + E_DATE_TIME_GREATER;
		int index = sql.indexOf(dateGreater);
		if (index != -1) {
			int start = index + dateGreater.length();
			// 26 characters cover a quoted value shaped like 'yyyy/MM/dd  HH:mm:ss.SSS' (1 + 10 +
			// 2 + 12 + 1); fewer characters after the operator make substring throw.
			String dateCriteria = sql.substring(start, start + 26);
			sql = replaceDateCriteria(sql, dateCriteria, prefix,
					E_DATE_TIME_GREATER, DateOperator.GREATER_THAN);
		}

		/**
		 * Process the sql like E_DATE_TIME_LESSER
		 */
		String dateLesser = prefix + "." + E_DATE_TIME_LESSER;
		// The search runs again on the rewritten sql, because the greater-than rewrite has shifted
		// positions.
		index = sql.indexOf(dateLesser);
		if (index != -1) {
			String dateCriteria = sql.substring(
					index + dateLesser.length(),
					index + dateLesser.length() + 26);
			sql = replaceDateCriteria(sql, dateCriteria, prefix,
					E_DATE_TIME_LESSER, DateOperator.LESS_THAN);
		}
		return sql;
	}

	/**
	 * Replace the date information in the sql for different database engine
	 * 
	 * The date is moved one day outward (one day back for "&gt;", one day
	 * forward for "&lt;") and a PART_KEY condition is put before each
	 * matching DATE_TIME condition.
	 * 
	 * DB2:
	 * "prefix.DATE_TIME  > ..." is replaced by
	 * "prefix.PART_KEY > TO_DATE('yyyy-MM-dd','YYYY-MM-DD') AND prefix.DATE_TIME  > ..."
	 * 
	 * DB2 z/OS:
	 * "prefix.DATE_TIME  > ..." is replaced by
	 * "prefix.PART_KEY >'yyyy-MM-dd'AND prefix.DATE_TIME  > ..."
	 * 
	 * Other databases:
	 * the sql is left unchanged
	 * 
	 * @param sql
	 *            the sql in the jasper file
	 * @param prefix
	 *            table name
	 * @param toReplace
	 *            the modified part in the sql (the DATE_TIME > or <)
	 * @param operator
	 *            The operator for the date
	 * 
	 * @return String the new adjusted SQL
	 */
	private static String replaceDateCriteria(String sql, String dateCriteria,
			String prefix, String toReplace, DateOperator operator) {
		/**
		 * format date
		 */
		String[] dates = dateCriteria.replaceAll("'", "").split(" ");
		if (dates == null || dates.length == 0) {
			return sql;
		}
		// Quotes are stripped and only the text before the first space is kept; slashes then
		// become dashes to fit yyyy-MM-dd.
		String date = dates[0].replaceAll("/", "-");
		Pattern pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
		if (!pattern.matcher(date).find()) {
			return sql;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The parser and the calendar both use UTC, so the day shift and the reformat cannot move
		// the date by a zone offset.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date utcDate = null;
		try {
			utcDate = dateFormat.parse(date);
		} catch (ParseException e) {
			return sql;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTime(utcDate);
		// The date moves one day outward so the PART_KEY bound is looser than the DATE_TIME bound:
		// DATE_TIME > day D at midnight gives PART_KEY > day D-1.
		if (operator.equals(DateOperator.GREATER_THAN)) {
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
		if (operator.equals(DateOperator.LESS_THAN)) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		/**
		 * format sql
		 */
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		// Only DB2 and DB2 z/OS get a PART_KEY condition; any other type returns the sql
		// unchanged.
		if (JdbcConfiguration.isDB2(dbType)) {
			String origString = prefix + "." + toReplace;
			// replaceAll takes origString as a regex and rewrites every occurrence, keeping the
			// original condition after the added AND.
			sql = sql.replaceAll(origString, prefix + ".PART_KEY " + operator.getStringForm()
					 + " TO_DATE('" + dateFormat.format(cal.getTime())
					 + "','YYYY-MM-DD') AND " + origString);
		} else if (JdbcConfiguration.isDB2zOS(dbType)) {
	      	String origString = prefix + "." + toReplace;
	      	sql = sql.replaceAll(origString, prefix + ".PART_KEY " + operator.getStringForm()
	      	 		 + "'" + dateFormat.format(cal.getTime())
	      	 		 + "'" + "AND " + origString);
		}
		// Other databases, do nothing
		return sql;
	}

	/**
	 * Just do some test
	 * 
	 * @param args
	 *            arguments
	 */
	public static void main(String[] args) {
		String sql = " select * from events ex where ex.DATE_TIME  > '2015/01/17  00:00:00.000' and ex.DATE_TIME  < '2015/01/18  00:00:00.000'";
		System.out.println(getPartKeyCondition(sql, "ex"));
	}
}
