/*
 * Builds metadata update transactions from the db2.* property templates. Each method fills
 * placeholders, joins the transaction header, body pieces and trailer, and passes the string to
 * updateMetadata. updateModel fills the tables, views and governors fields, and
 * updateModelwithNewTable reuses them, so updateModel must run first on the same instance.
 * replaceModelNameString returns the caller's text with the configured data-source block spliced
 * in.
 */
package com.obbenor.scc.agent.services.cognos.metadatamodels;

import com.obbenor.scc.agent.services.jdbc.JDBCService;

import java.util.regex.Matcher;

public class DB2MetadataModel extends AbstractMetadataModel {

	private String db2_tables;

	private String db2_views;

	private String db2_governors;

	private String db2_dbimport_prefix;

	private String db2_dbimport;

	private String db2_dbimport_suffix;

	/**
	 * The <schema> token gets the fixed data-source name and <user> gets the inherited DB user,
	 * while the schema argument is unused. The governors block follows the import suffix.
	 */
	@Override
	public void dbImport(String modelName, String schema,String...tempTableName) throws Exception {
		db2_dbimport_prefix = getProperties().getProperty("db2.dbimport.prefix");
		db2_dbimport_prefix = db2_dbimport_prefix.replaceAll("<schema>", "SCCReportDatasource");
		db2_dbimport_prefix = db2_dbimport_prefix.replaceAll("<user>", super.getDBUser());
		db2_dbimport = getDBImportString(tempTableName);
		db2_dbimport_suffix = getProperties().getProperty("db2.dbimport.suffix");
		db2_governors = getProperties().getProperty("db2.governors");

		updateMetadata(getTransactionHeader(modelName) + db2_dbimport_prefix + db2_dbimport + db2_dbimport_suffix + db2_governors + getTransactionTrailer());

	}

	/**
	 * Unlike dbImport, the user here is taken from the JDBC config through getDB2Userid. ITEM
	 * closes the tables element before the views follow.
	 */
	@Override
	public void updateModel(String modelName, String schema) throws Exception {
		db2_tables = getProperties().getProperty("db2.tables");
		db2_tables = db2_tables.replaceAll("<schema>", "SCCReportDatasource");
		db2_tables = db2_tables.replaceAll("<db2user>", getDB2Userid());
		db2_views = getProperties().getProperty("db2.views");
		db2_governors = getProperties().getProperty("db2.governors");

		updateMetadata(getTransactionHeader(modelName) + db2_tables + ITEM + db2_views + db2_governors + getTransactionTrailer());
	}

	@Override
	public void updateModelwithNewTable(String modelName, String tableName,String schema) throws Exception {
		String addTempTable =   getProperties().getProperty(ADDTEMPTABLE);
		// The added-table fragment goes before ITEM, so it lands inside the tables element. The
		// three fields are null until updateModel runs, and concatenation would then insert the
		// text "null".
		addTempTable = addTempTable.replaceAll("TABLE_NAME",tableName);
		updateMetadata(getTransactionHeader(modelName) + db2_tables + addTempTable + ITEM+ db2_views + db2_governors + getTransactionTrailer());
	}


	/**
	 * The user name is uppercased and escaped with quoteReplacement, so a $ or \ in it is kept
	 * literally when used as a replaceAll replacement.
	 */
	protected String getDB2Userid() {
		return Matcher.quoteReplacement(JDBCService.getInstance().getJdbcConfig().getUser().toUpperCase());
	}

	@Override
	public String replaceModelNameString(String input,String schema) {
		String dsProp = getProperties().getProperty("db2.datasources");	
		dsProp = dsProp.replaceAll("_modelName", "SCCReportDatasource");
		dsProp = dsProp.replaceAll("_schema", getDBUser());
		input = input.replaceAll("<dataSources/>", Matcher.quoteReplacement(dsProp));
		return input;
	}

	@Override
	public String replaceDBInfo(String tempTransaction) {
		return null;
	}

}
