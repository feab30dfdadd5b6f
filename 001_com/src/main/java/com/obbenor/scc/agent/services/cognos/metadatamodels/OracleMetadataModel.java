/*
 * Builds metadata transactions from the oracle.* property templates. It fills <schema> with the
 * fixed data-source name and <user> with the inherited DB user, then sends header, body and
 * trailer to updateMetadata. updateModel and updateModelSchema set the tables and views fields
 * that updateModelwithNewTable reuses, so one of them must run first on the same instance.
 * replaceDBInfo returns a rewritten copy of a transaction instead of sending one.
 */
package com.obbenor.scc.agent.services.cognos.metadatamodels;

import java.util.regex.Matcher;

public class OracleMetadataModel extends AbstractMetadataModel {

    private String oracle_tables;

	private String oracle_views;

	private String oracle_dbimport_prefix;

	private String oracle_dbimport;

	private String oracle_dbimport_suffix;

	@Override
	public void dbImport(String modelName, String schema,String...tempTableName) throws Exception {
		oracle_dbimport_prefix = getProperties().getProperty("oracle.dbimport.prefix");
		oracle_dbimport_prefix = oracle_dbimport_prefix.replaceAll("<schema>", "SCCReportDatasource");
		oracle_dbimport_prefix = oracle_dbimport_prefix.replaceAll("<user>", super.getDBUser());
		oracle_dbimport = getDBImportString(tempTableName);
		oracle_dbimport_suffix = getProperties().getProperty("oracle.dbimport.suffix");

		updateMetadata(getTransactionHeader(modelName) + oracle_dbimport_prefix + oracle_dbimport + oracle_dbimport_suffix + getTransactionTrailer());

	}

	
	/**
	 * It cuts from the first DBIMPORT_PREFIX up to, but not including, the first
	 * DBIMPORT_STRING_START, and replaces every copy of that span with the rebuilt prefix. For
	 * example, A + DBIMPORT_PREFIX + X + DBIMPORT_STRING_START + B becomes A + prefix +
	 * DBIMPORT_STRING_START + B. If either marker is missing, or the end marker comes first,
	 * substring throws StringIndexOutOfBoundsException. It also overwrites the
	 * oracle_dbimport_prefix field.
	 */
	@Override
	public String replaceDBInfo(String transaction) {
		oracle_dbimport_prefix = getProperties().getProperty("oracle.dbimport.prefix");
		oracle_dbimport_prefix = oracle_dbimport_prefix.replaceAll("<schema>", "SCCReportDatasource");
		oracle_dbimport_prefix = oracle_dbimport_prefix.replaceAll("<user>", super.getDBUser());
		int startIndex = transaction.indexOf(DBIMPORT_PREFIX);
		int endIndex = transaction.indexOf(DBIMPORT_STRING_START);		
		String stringToReplace = transaction.substring(startIndex, endIndex);
		logger.debug("Replacing transaction " + stringToReplace);
		return transaction.replace(stringToReplace,oracle_dbimport_prefix);				
	}
	
	@Override
	public void updateModel(String modelName, String schema) throws Exception {
		oracle_tables = getProperties().getProperty("oracle.tables");
		oracle_tables = oracle_tables.replaceAll("<schema>", "SCCReportDatasource");
		oracle_tables = oracle_tables.replaceAll("<user>", super.getDBUser());
		oracle_views = getProperties().getProperty("oracle.views");

		updateMetadata(getTransactionHeader(modelName) + oracle_tables + ITEM + oracle_views + getTransactionTrailer());
	}
	
	/**
	 * This sends the same transaction as updateModel, and its schema argument is unused.
	 */
	public void updateModelSchema(String modelName, String schema) throws Exception {
		oracle_tables = getProperties().getProperty("oracle.tables");
		oracle_tables = oracle_tables.replaceAll("<schema>", "SCCReportDatasource");
		oracle_tables = oracle_tables.replaceAll("<user>", super.getDBUser());
		oracle_views = getProperties().getProperty("oracle.views");

		updateMetadata(getTransactionHeader(modelName) + oracle_tables + ITEM + oracle_views + getTransactionTrailer());
	}

	@Override
	public void updateModelwithNewTable(String modelName, String tableName, String schema) throws Exception {
		String addTempTable =   getProperties().getProperty(ADDTEMPTABLE);
		addTempTable = addTempTable.replaceAll("TABLE_NAME",tableName);
		// The new table goes before ITEM, inside the tables element. The fields are null until
		// updateModel or updateModelSchema has run.
		updateMetadata(getTransactionHeader(modelName) + oracle_tables +addTempTable+ ITEM+ oracle_views + getTransactionTrailer());
	}

	@Override
	public String replaceModelNameString(String input,String schema) {
		String dsProp = getProperties().getProperty("oracle.datasources");		
		dsProp = dsProp.replaceAll("_modelName", "SCCReportDatasource");
		dsProp = dsProp.replaceAll("_schema", getDBUser());
		// quoteReplacement keeps any $ or \ in the data-source block literal in the output.
		input = input.replaceAll("<dataSources/>", Matcher.quoteReplacement(dsProp));
		return input;
	}	

}
