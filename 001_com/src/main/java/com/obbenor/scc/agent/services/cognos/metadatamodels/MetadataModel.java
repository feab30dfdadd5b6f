/*
 * Holds the shared constants for the database metadata models and the operations for creating and
 * publishing a model. The constants are template tokens, property keys, XML fragments, model names
 * and folder paths. The model classes in this package replace the same literal tokens in property
 * templates and join template pieces with ITEM. The methods cover publishing a default or named
 * model, building a model from a transaction script file, holding a connector, and a republish
 * flag with the table to republish.
 */
package com.obbenor.scc.agent.services.cognos.metadatamodels;

import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.common.Constants;

public interface MetadataModel {
	final public static int LIMIT = 1000000;

	// Grouper types
	final public static String DEFAULT_VIEWS = "defaultViews";

	final public static String DEFAULT_TABLES_EXCLUDED = "defaultTablesExcluded";

	final public static String DEFAULT_TABLES = "defaultTables";

	final public static String TYPE_VIEW = "view";
	final public static String TYPE_VIEWS = "views";
	final public static String TYPE_TABLES = "tables";
	final public static String SYS_OBJECTS = "sysObjects";
	final public static String TYPE_FUNCTIONS = "functions";
	final public static String TYPE_PROCEDURES = "procedures";
	final public static String TYPE_SYNONYMS = "synonyms";
	public static final String SYSTEM_OBJECTS = "System Objects";
	public static final String FUNCTIONS = "Functions";
	public static final String PROCEDURES = "Procedures";
	public static final String SYNONYMS = "Synonyms";
	public static final String FALSE = "false";
	public static final String PARTIAL = "partial";

	public static final String TABLES = "Tables";
	public static final String VIEWS = "VIEWS";
	public static final String TRUE ="true";
	// Object types
	final public static String TYPE_TABLE = "table";

	// Placeholders in the model templates
	final public static String MODEL_LOCALE = "locale";
	/**
	 * These tokens must match the template text exactly, because the model classes replace the
	 * same literals. For example, <schema> becomes the fixed data-source name.
	 */
	final public static String MODEL_SCHEMA = "<schema>";
	final public static String MODEL_CATALOG = "<catalog>";
	final public static String MODEL_USER = "<user>";
	/**
	 * This closing tag goes between the tables block and the views block. An added table is
	 * inserted before it, so it ends up inside the tables element.
	 */
	final public static String ITEM="</item>";
	final public static String MODEL_PACKAGE = "<package>";
	public static final String FILE_SEP = Constants.FILE_SEP;
	/**
	 * Interface fields are implicitly public, static and final, so this one is public even without
	 * a modifier. The package name in the path equals defaultModelName.
	 */
	static final String defaultCognosModelPath = "/content/package[@name='IBMControlCenter']/model[@name='model']";
	final public static String defaultModelName = "IBMControlCenter";
	final public static String defaultModelCPFFileName = "ControlCenter.cpf";
	/**
	 * This is MODEL_FOLDER_LOCATION plus one more separator and defaultModelName. With a "/"
	 * separator it ends in ".../cognos/" followed by the default model name.
	 */
	final public static String DEFAULT_MODEL_FOLDER_LOCATION = "Cognos" + FILE_SEP + "conf" + FILE_SEP + "reports" + FILE_SEP + "cognos"+ FILE_SEP + "IBMControlCenter";
	final public static String MODEL_FOLDER_LOCATION = "Cognos" + FILE_SEP + "conf" + FILE_SEP + "reports" + FILE_SEP + "cognos";
	/**
	 * TABLENAME is the token that updateModelwithNewTable replaces with the table name, in the
	 * template read under the ADDTEMPTABLE key.
	 */
	final public static String TABLENAME="TABLE_NAME";
	final public static String ADDTEMPTABLE="addtemptable";
	public static final String MODEL_XML = "model.xml";
	/**
	 * The leading and trailing spaces let this be spliced between the attributes of an XML tag.
	 */
	public static final String DYNAMIC_QUERY_MODE = " queryMode=\"dynamic\" ";
	public static final String QUERY_OPTION_ENUM_MODE = "http://developer.cognos.com/ceba/constants/queryOptionEnum#mode";
	public static final String COGNOS_DYNAMIC_QUERY_MODE = "http://developer.cognos.com/ceba/constants/queryModeEnum#dynamic";
	public static final String COGNOS_COMPATIBLE_QUERY_MODE = "http://developer.cognos.com/ceba/constants/queryModeEnum#compatible";
	/**
	 * DBIMPORT_PREFIX and DBIMPORT_STRING_START mark the span that
	 * OracleMetadataModel.replaceDBInfo cuts from a transaction. The span starts at the prefix and
	 * stops just before the Tables item.
	 */
	public static final String DBIMPORT_PREFIX="<action seq=\"1\" type=\"Modify\"><inputparams><param seq=\"1\" type=\"handle\"><mappingpath>namespace/name</mappingpath><value>/O/name[0]/O/[Model]</value>";
	public static final String DBIMPORT_STRING_START ="<item Name=\"Tables\" Type=\"tables\"";

	void createAndPublishModel() throws Exception;

	void createAndPublishCustomModel(String modelName, String schema) throws Exception;

	void createCustomModelFromTransactionScript(String cpfFile, String modelName) throws Exception;

	void setConnection(CognosConnector connector);

	CognosConnector getConnection();

	boolean isRepublish();

	void setisRepublish(boolean republish);

	void setTableNametoRepublish(String tableName);

}
