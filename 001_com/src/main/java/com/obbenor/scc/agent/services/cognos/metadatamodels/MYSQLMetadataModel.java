/*
 * Only updateModel builds a transaction here. It fills the mysql.tables template, closes the
 * tables element with ITEM, appends mysql.views, and sends the result with the header and trailer
 * to updateMetadata.
 */
package com.obbenor.scc.agent.services.cognos.metadatamodels;

import java.util.Properties;

public class MYSQLMetadataModel extends AbstractMetadataModel {
	static Properties prop;

	@Override
	public void dbImport(String modelName, String schema,String...tempTableName) throws Exception {
	}

	@Override
	public void updateModel(String modelName, String schema) throws Exception {
		String mysql_tables = getProperties().getProperty("mysql.tables");
		// Unlike the DB2, MSSQL and Oracle models, this placeholder gets the caller's schema, not
		// the fixed data-source name.
		mysql_tables = mysql_tables.replaceAll("<schema>", schema);
		String mysql_views = getProperties().getProperty("mysql.views");

		updateMetadata(getTransactionHeader(modelName) + mysql_tables + ITEM + mysql_views + getTransactionTrailer());

	}

	@Override
	public void updateModelwithNewTable(String modelName, String tableName,String schema) {
		
	}
	@Override
	public String replaceModelNameString(String input,String schema) {
		return null;
		
	}
	@Override
	public String replaceDBInfo(String tempTransaction) {
		return null;
	}

}
