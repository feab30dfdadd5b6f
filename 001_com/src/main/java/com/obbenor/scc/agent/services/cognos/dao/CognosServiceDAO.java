/*
 * Declares a service that runs named operations on a string, a string with an untyped attribute
 * map, or rows of string lists, each returning a string, plus report type accessors and shared
 * constants.
 */
package com.obbenor.scc.agent.services.cognos.dao;

import java.util.List;
import java.util.Map;

public interface CognosServiceDAO {
	public static final String CREATE_TABLE = "create_table.";
	public static final String INSERT_TABLE = "insert_table.";
	public static final String DROP_TABLE = "drop_table.";
	public static final String TABLE_NAME = "@TABLE_NAME@";
	public static final String NUM_ARGS = "args.";
	public static final String EMPTY_STRING = "";
	public static final String DOUBLE_QUOTES = "\"";
	public static final String LINE_FEED = "\n";
	/**
	 * Splits on commas outside double quotes: the lookahead needs an even number of quotes after
	 * the comma, so a,"b,c",d splits into a, "b,c" and d.
	 */
	public static final String REGEX = ",(?=([^\"]*\"[^\"]*\")*[^\"]*$)";
	public static final String COMMA = ",";
	public static final String ORACLE = "Oracle";
	public static final String TYPE_DBER = "dber";
	public static final String TYPE_DBCD = "dbcd";
	public static final String TYPE_DBCE = "dbce";
	public static final String TYPE_CERT = "CERT";
	public static final String CERT_REPORT_SEPERATOR = "@@@";

	public abstract String performOperation(String operation, String data);

	public abstract String performOperation(String operation, String data,
			Map attributes);

	public abstract String performOperation(
			String operation,
			List<List<String>> data);

	public abstract String getReportType();

	public abstract void setReportType(String reportType);

}
