/*
 * Builds metadata transactions from the mssql.* property templates and passes header, body and
 * trailer to updateMetadata. Unlike the other models here, the schema argument fills the <catalog>
 * placeholder, and no governors block is added. updateModel stores the tables and views text in
 * fields that updateModelwithNewTable later reuses, so updateModel must have run on this instance
 * first.
 */
package com.obbenor.scc.agent.services.cognos.metadatamodels;

public class MSSQLMetadataModel extends AbstractMetadataModel {

	private String mssql_tables;

	private String mssql_views;

	private String mssql_dbimport_prefix;

	private String mssql_dbimport;

	private String mssql_dbimport_suffix;

	@Override
	public void dbImport(String modelName, String schema,String...tempTableName) throws Exception {
		mssql_dbimport_prefix = getProperties().getProperty("mssql.dbimport.prefix");
		mssql_dbimport_prefix = mssql_dbimport_prefix.replaceAll("<schema>", "SCCReportDatasource");
		// replace is literal, not regex, so the schema value is inserted as is, even with $ or \
		// in it.
		mssql_dbimport_prefix = mssql_dbimport_prefix.replace("<catalog>", schema);
		mssql_dbimport = getDBImportString(tempTableName);
		mssql_dbimport_suffix = getProperties().getProperty("mssql.dbimport.suffix");

		updateMetadata(getTransactionHeader(modelName) + mssql_dbimport_prefix + mssql_dbimport + mssql_dbimport_suffix + getTransactionTrailer());

	}

	@Override
	public void updateModel(String modelName,String schema) throws Exception {
		mssql_tables = getProperties().getProperty("mssql.tables");
		mssql_tables = mssql_tables.replaceAll("<schema>", "SCCReportDatasource");
		mssql_tables = mssql_tables.replace("<catalog>", schema);
		mssql_views = getProperties().getProperty("mssql.views");

		updateMetadata(getTransactionHeader(modelName) + mssql_tables + ITEM + mssql_views + getTransactionTrailer());
	}

	@Override
	public void updateModelwithNewTable(String modelName, String tableName, String schema) throws Exception {
		String addTempTable =   getProperties().getProperty(ADDTEMPTABLE);
		addTempTable = addTempTable.replaceAll("TABLE_NAME",tableName);
		// The added-table fragment sits before ITEM, inside the tables element. mssql_tables and
		// mssql_views are null until updateModel sets them.
		updateMetadata(getTransactionHeader(modelName) + mssql_tables +addTempTable+ ITEM+ mssql_views + getTransactionTrailer());
	}

	@Override
	public String replaceModelNameString(String input,String schema) {
		String dsProp = getProperties().getProperty("mssql.datasources");	
		dsProp = dsProp.replaceAll("_modelName", "SCCReportDatasource");
		// The catalog comes from the caller, but the schema token is always fixed to "dbo".
		dsProp = dsProp.replace("_catalog", schema);
		dsProp = dsProp.replaceAll("_schema","dbo" );
		// A literal replace keeps dsProp verbatim, which is why it needs no quoteReplacement.
		input = input.replace("<dataSources/>", dsProp);
		return input;
	}

	@Override
	public String replaceDBInfo(String tempTransaction) {
		return null;
	}

}
