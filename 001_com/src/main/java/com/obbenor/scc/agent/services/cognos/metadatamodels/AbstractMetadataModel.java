/*
 * Drives the Cognos metadata service to build, save and publish framework models by sending
 * mdprovider XML actions. Most actions take an XML template from CognosMetadata.properties, which
 * the constructor loads. Each one is wrapped in a transaction header with a per-instance sequence
 * number and then sent through updateMetadata on the CognosConnector supplied with setConnection.
 * The three workflow methods run the steps in a fixed order: create or open the project, edit
 * model.xml, execute transactions, save, publish, close. After that they switch the published
 * model to dynamic query mode through the content manager. Subclasses supply the database import,
 * the model updates and the text substitutions specific to each database.
 */
package com.obbenor.scc.agent.services.cognos.metadatamodels;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.GenericOptionAnyURI;
import com.cognos.developer.schemas.bibus._3.Model;
import com.cognos.developer.schemas.bibus._3.Option;
import com.cognos.developer.schemas.bibus._3.OptionArrayProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.cognos.developer.schemas.bibus._3.XmlEncodedXML;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.cognos.reports.CognosReportSpecificationCreator;
import com.obbenor.scc.agent.services.jdbc.JDBCService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * Provides functionality to set up a Cognos meta data model for integration with
 * the Cognos BI Server.
 * 
 */

public abstract class AbstractMetadataModel implements
		MetadataModel {

	protected static final Logger logger = Logger.Factory
			.getLogger("CognosReportService");

	/**
	 * Must be set before any action. While it is null, updateMetadata only logs and sends nothing.
	 */
	private CognosConnector connection;
	/**
	 * Starts at 0 and rises by one for every transaction header this instance builds; it is never
	 * reset.
	 */
	private int transNbr = 0;
	private String locale = "en-US";
	private Properties prop = null;
	/**
	 * Stays false if loading the properties failed, and then all three workflow methods return
	 * without doing anything.
	 */
	private boolean isPropertiesLoaded = false;
	protected boolean isRepublish = false;
	/**
	 * Extra table imported when isRepublish is true; it is set by setTableNametoRepublish.
	 */
	protected String tempTableName;

	/**
	 * Any Throwable while loading is only logged, so construction always succeeds. The stream is
	 * closed in finally either way.
	 */
	public AbstractMetadataModel() {
		prop = new Properties();
		FileInputStream propIS = null;
		try {
			propIS = new FileInputStream(ConfigMgr.getInstance()
					.getCognosReportsDBDirectoryName()
					+ File.separator + "CognosMetadata.properties");
			prop.load(propIS);
			isPropertiesLoaded = true;
		} catch (Throwable e) {
			logger.error(e);
		} finally {
			if (propIS != null) {
				try {
					propIS.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
		}
	}

	public void createProject(String modelName) throws Exception {
		createprojectAction(modelName, "createModel");
	}

	/**
	 * The model value is concatenated without XML escaping, so a path containing a double quote
	 * would break the attribute.
	 */
	public void createprojectAction(String model, String action) throws Exception {
		// create <mdprovider type="generic" action="createModel"
		// model="c:\\temp\\test.cpf"/>
		String actionXML = "<mdprovider type=\"generic\" action=\""
				+ action + "\" model=\"" + model + "\"/>";
		updateMetadata(actionXML);
	}

	/**
	 * With no connection the call returns normally after logging, so callers cannot tell that
	 * nothing was sent. Service failures are logged with the offending XML and then rethrown.
	 */
	public void updateMetadata(String actionXml) throws Exception {
		try {
			String result = null;
			if (getConnection() != null) {
				result = getConnection().getMetadataService().updateMetadata(
						new XmlEncodedXML(actionXml)).toString();
				logger.debug(result);
			} else {
				logger
						.error("Error executing updateMetadata call. Could not connect to the Cognos BI Server.");
			}
		} catch (Exception e) {
			logger.info("Action XML " + actionXml);
			logger.error(e);
			throw e;
		}
	}

	public void openProject(String modelName) throws Exception {
		projectAction(modelName, "openModel");
	}

	public void projectAction(String model, String action) throws Exception {
		String actionXML = "<mdprovider type=\"generic\" action=\""
				+ action + "\" model=\"" + model + "\"/>";
		updateMetadata(actionXML);
	}

	/**
	 * Requires the activeLocale key. Each regex match of "locale" in the template is replaced with
	 * the argument, which is used as a replacement string, so a $ or \ in it is interpreted rather
	 * than copied.
	 */
	public void setActiveLocale(String model, String locale) throws Exception {
		String activeLocale = prop.getProperty("activeLocale");
		activeLocale = activeLocale.replaceAll("locale", locale);
		updateMetadata(getTransactionHeader(model) + activeLocale
				+ getTransactionTrailer());
	}

	public void setDynamicQuery(String model) throws Exception {
		String dynamicMode = prop.getProperty("setMode");
		updateMetadata(getTransactionHeader(model) + dynamicMode
				+ getTransactionTrailer());
	}

	public void createModel(String modelName) throws Exception {
		String createModel = prop.getProperty("createModel");
		updateMetadata(getTransactionHeader(modelName) + createModel
				+ getTransactionTrailer());
	}

	/**
	 * Substitutes the fixed data source name, not a schema, for each <schema> marker.
	 */
	public void updateDataSourceName(String model) throws Exception {
		String updateDS = prop.getProperty("updateDatasource");
		updateDS = updateDS.replaceAll("<schema>", "SCCReportDatasource");
		updateMetadata(getTransactionHeader(model) + updateDS
				+ getTransactionTrailer());
	}

	public abstract void updateModel(String model, String schema) throws Exception;

	public abstract void dbImport(String model, String schema, String... tempTables) throws Exception;

	public abstract void updateModelwithNewTable(String model, String schema, String tableName) throws Exception; 

	/**
	 * createAndPublishModel passes the data source name here as the schema, so <schema> becomes
	 * SCCReportDatasource.
	 */
	public void createPackage(String modelName, String schema) throws Exception {
		String createPackage = prop.getProperty("createPackage");
		createPackage = createPackage.replaceAll("<schema>", schema);
		updateMetadata(getTransactionHeader(modelName) + createPackage
				+ getTransactionTrailer());
	}

	public void publish(String model) throws Exception {
		String publishModel = prop.getProperty("publishModel");
		updateMetadata(getTransactionHeader(model) + publishModel
				+ getTransactionTrailer());
	}

	/**
	 * The transaction targets the project file path, while <package> in the template is replaced
	 * by the package name.
	 */
	public void publishCustomPackage(String modelCPFFileName, String model)
			throws Exception {
		String publishModel = prop.getProperty("publishCustomModel");
		publishModel = publishModel.replaceAll("<package>", model);
		updateMetadata(getTransactionHeader(modelCPFFileName) + publishModel
				+ getTransactionTrailer());
	}

	/**
	 * Each object found is cast to Model, so the search path must select only models. Each model's
	 * options are replaced with the single query-mode option and updated one at a time, and the
	 * count found is returned.
	 */
	public int setQueryModeOnModels(String queryMode, String modelCognosPath)
			throws IOException {
		logger.debug("Setting the query mode on models ");
		BaseClass[] models = getConnection().getCMService().query(
				new SearchPathMultipleObject(modelCognosPath), new PropEnum[] {},
				new Sort[] {}, new QueryOptions());
		for (int i = 0; i < models.length; i++) {
			Model model = (Model) models[i];
			OptionArrayProp arrayProp = new OptionArrayProp();
			GenericOptionAnyURI opt = new GenericOptionAnyURI();
			opt.setName("http://developer.cognos.com/ceba/constants/queryOptionEnum#mode");
			opt.setValue(queryMode);
			Option[] options = { opt };
			arrayProp.setValue(options);
			model.setOptions(arrayProp);
			BaseClass[] updatedObjs = { model };
			getConnection().getCMService().update(updatedObjs, new UpdateOptions());
			logger.debug("Setting the query mode on " + model.getName());
		}
		return models.length;
	}

	public void saveProject(String modelName) throws Exception {
		projectAction(modelName, "saveModel");
	}

	public void closeProject(String modelName) throws Exception {
		projectAction(modelName, "closeModel");
	}

	/**
	 * Produces an opening tag that must be closed with getTransactionTrailer. The timestamp has 17
	 * digits (yyyyMMddHHmmssSSS), and the first header of an instance carries seq 0.
	 */
	protected String getTransactionHeader(String modelName) {
		Date now = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String nowTime = df.format(now);
		String transactionSeqNbr = Integer.toString(transNbr++);
		String transactionXML = "<mdprovider type=\"action\" action=\"execute\" model=\""
				+ modelName
				+ "\"><transaction seq=\""
				+ transactionSeqNbr
				+ "\" saved=\"false\" timestamp=\"" + nowTime + "\">";
		return transactionXML;
	}

	protected String getTransactionTrailer() {
		return "</transaction></mdprovider>";
	}

	/**
	 * Self-closing item, unlike parentItemXMLString, whose open tag needs a matching "</item>".
	 */
	protected String itemXMLString(String name, String type, String value) {
		return "<item Name=\"" + name + "\" Type=\"" + type + "\" Value=\""
				+ value + "\"/>";
	}

	protected String parentItemXMLString(String name, String type, String value) {
		return "<item Name=\"" + name + "\" Type=\"" + type + "\" Value=\""
				+ value + "\">";
	}

	/**
	 * Requires defaultViews to be present, since tokenizing a null list fails. For example,
	 * defaultTables "A,B" and the temp table "T" yield three table items. Temp tables are added
	 * only when defaultTables exists.
	 */
	public String getDBImportString(String... tempTables) {
		StringBuffer xml = new StringBuffer();
		xml.append(parentItemXMLString("Tables", "tables", "partial"));
		String tableNames = prop.getProperty("defaultTables");
		if(tableNames == null) {
			logger.error("Property:\"defaultTables\" is empty. No tables will be added to the default metadata model.");
		}
		else {
		StringTokenizer st1 = new StringTokenizer(tableNames, ",");
		while (st1.hasMoreTokens()) {
			xml.append(itemXMLString(st1.nextToken(), "table", "true"));
		}
		if(tempTables.length > 0) {
			for(int i = 0 ; i < tempTables.length ; i++) {
				xml.append(itemXMLString(tempTables[i], "table", "true"));
			}
		}
		}
		// Closes the Tables item whether or not any tables were added.
		xml.append("</item>");

		xml.append(parentItemXMLString("VIEWS", "views", "partial"));
		String viewNames = prop.getProperty("defaultViews");
		StringTokenizer st2 = new StringTokenizer(viewNames, ",");
		while (st2.hasMoreTokens()) {
			xml.append(itemXMLString(st2.nextToken(), "view", "true"));
		}
		xml.append("</item>");

		// Synonyms, procedures, functions and system objects are always excluded from the import.
		xml.append(itemXMLString("Synonyms", "synonyms", "false"));
		xml.append(itemXMLString("Procedures", "procedures", "false"));
		xml.append(itemXMLString("Functions", "functions", "false"));
		xml.append(itemXMLString("System Objects", "sysObjects", "false"));

		logger.debug("**************XML string from DBImport****************\n"
				+ xml.toString());
		return xml.toString();
	}

	/**
	 * Synchronized so one instance's step sequence and transaction numbers are not interleaved by
	 * another thread.
	 */
	@Override
	public synchronized void createAndPublishModel() throws Exception {

		// Read before the properties check, so the JDBC service is consulted even when the method
		// then returns early.
		String schema = getSchema();

		if (!isPropertiesLoaded()) {
			logger
					.error("Error getting the model information from the properties file.");
			return;
		}
		String modelName = getDefaultModelName();

		createProject(modelName);
		openProject(modelName);
		// Edits model.xml on disk after the project is opened and before any transactions run.
		addQueryModetoModelFile(schema, "IBMControlCenter");
		setActiveLocale(modelName, locale);
		createModel(modelName);
		setDynamicQuery(modelName);
		// A republish imports the extra table as well as the defaults.
		if(isRepublish()) {
			dbImport(modelName, schema, tempTableName);
		} else {
			dbImport(modelName, schema);
		}
		createPackage(modelName, "SCCReportDatasource");
		saveProject(modelName);
		publish(modelName);
		closeProject(modelName);

		// Failures after publishing are only logged, so the model stays published even if dynamic
		// mode is not set.
		try {
			setQueryModeOnModels(
					"http://developer.cognos.com/ceba/constants/queryModeEnum#dynamic",
					"/content/package[@name='IBMControlCenter']/model[@name='model']");

		} catch (Exception e) {
			logger.error(e);
		}
		logger.info("Successfully created the metadata model");
		
	}

	/**
	 * Opens an existing project and publishes it without saving or running scripts.
	 */
	@Override
	public synchronized void createAndPublishCustomModel(
			String customModelName, String customModelCPFFileName)
			throws Exception {
		
		if (!isPropertiesLoaded()) {
			logger
					.error("Error getting the model information from the properties file.");
			return;
		}
		String modeFileLocation = getCustomModelName(customModelName,
				customModelCPFFileName);
		openProject(modeFileLocation);
		publishCustomPackage(modeFileLocation, customModelName);
		closeProject(modeFileLocation);
		
		try {
			setQueryModeOnModels(
					"http://developer.cognos.com/ceba/constants/queryModeEnum#dynamic",
					getCognosPathForModel(customModelName));
			
		} catch (Exception e) {
			logger.error(e);
		}
		logger.info("Successfully created the custom metadata model "
				+ customModelName);
		
	}

	/**
	 * Not synchronized, unlike the other two workflows, so it shares transNbr without a lock.
	 */
	@Override
	public void createCustomModelFromTransactionScript(String customModelName,
			String transactionFileName) throws Exception {

		if (!isPropertiesLoaded()) {
			logger
					.error("Error getting the model information from the properties file.");
			return;
		}
		String modeFileLocation = getCustomModelName(customModelName);
		createProject(modeFileLocation);
		openProject(modeFileLocation);
		addQueryModetoModelFile(getSchema(), customModelName);
		String path = ConfigMgr.getInstance().getConfigDirAbsolutePath();

		// Requires "conf" in the config path. The text from its last occurrence onward is
		// replaced, so "/opt/app/conf" becomes "/opt/app/" followed by the model folder and model
		// name.
		int index = path.lastIndexOf("conf");
		path = path.substring(0, index) + MetadataModel.MODEL_FOLDER_LOCATION
				+ MetadataModel.FILE_SEP + customModelName;
		File transactionFilePath = new File(path, transactionFileName);
		logger.debug("Transaction script path is "
				+ transactionFilePath.getCanonicalPath());

		// Script transactions run after the project is created and opened, and before it is saved
		// and published.
		executeScript(transactionFilePath.getCanonicalPath(),
				modeFileLocation);
		saveProject(modeFileLocation);
		publishCustomPackage(modeFileLocation, customModelName);
		closeProject(modeFileLocation);
		
		try {
			setQueryModeOnModels(
					"http://developer.cognos.com/ceba/constants/queryModeEnum#dynamic",
					getCognosPathForModel(customModelName));
			
		} catch (Exception e) {
			logger.error(e);
		}
		logger.info("Successfully created the custom metadata model "
				+ customModelName);

	}
	
	/**
	 * Reads every file in the dashboard directory, replaces each "&db;" with the schema and
	 * registers the result under the file name. The first failure is printed and ends the loop, so
	 * the remaining files are skipped.
	 */
	private void addDashboardReports() {
		
		 String path = getDashboardPath();
		 CognosReportSpecificationCreator crsc = new CognosReportSpecificationCreator(connection);
		 try {
			 File f = new File(path);
			 File fl[] = f.listFiles();
			 for (int i=0; i < fl.length; i++) {
				 FileInputStream fis = new FileInputStream(fl[i].getCanonicalFile());
				 DataInputStream dis = new DataInputStream(fis);
				 SCCBufferedReader br = new SCCBufferedReader(new InputStreamReader(dis),1000000,0);
				 
				 String line;
				 StringBuffer sb = new StringBuffer();
				 while((line = br.readLine()) != null)   {
					 sb.append(line);
					 sb.append("\n");
				 }
				 br.close();
				 
				 String report = sb.toString();
				 report = report.replaceAll("&db;", getSchema());
				 crsc.addReport(fl[i].getName(), report);
				 
			 }
			 
		 }	catch (Exception ex) {
			 ex.printStackTrace();
		 }
	}
	
    /**
     * Only runs when model.xml exists in the model folder; otherwise it logs at debug level and
     * returns.
     */
    private void addQueryModetoModelFile(String schema, String modelName) {
		
		String path = ConfigMgr.getInstance().getConfigDirAbsolutePath();
		int index = path.lastIndexOf("conf");
		path = path.substring(0, index) + MetadataModel.MODEL_FOLDER_LOCATION
				+ MetadataModel.FILE_SEP + modelName;
		
		File modelFile =  new File(path, "model.xml");
		if(modelFile.exists()) {
			try {
				logger.debug("Adding query mode to the model file");
				
				StringBuffer inBuffer = new StringBuffer();
				FileInputStream fis = new FileInputStream(modelFile.getCanonicalFile());
				DataInputStream dis = new DataInputStream(fis);
				SCCBufferedReader br = new SCCBufferedReader(new InputStreamReader(dis),1000000,0);
				String line;
				while((line = br.readLine()) != null)   {
					inBuffer.append(line);
					inBuffer.append("\n");
				}
				br.close();
				
				// Keeps everything before the first "<project" and everything from the first
				// "xmlns" onward. Any attributes between them are replaced by queryMode="dynamic",
				// so "<project name=\"x\" xmlns=..." becomes "<project queryMode=\"dynamic\"
				// xmlns=...".
				int projectStringEnd = inBuffer.indexOf("<project");
				String projectString = inBuffer.substring(0, projectStringEnd);
				int xmlnsStringBegin = inBuffer.indexOf("xmlns");
				String xmlString = inBuffer.substring(xmlnsStringBegin);
				StringBuffer outBuffer = new StringBuffer();
				outBuffer.append(projectString).append("<project").append(" queryMode=\"dynamic\" ").append(xmlString);
				// The subclass then rewrites model names for the schema before the file is
				// overwritten in place.
				String output = replaceModelNameString(outBuffer.toString(), schema);
				FileUtil.writeToFile(modelFile.getAbsolutePath(), output);
				logger.debug("Finished adding dynamic query mode to the model");

			} catch (Exception e) {
				logger.error(e);
			}
			
		} else {
			logger.debug("Could not add the dynamic query mode...");
		}
	}
    
	/**
	 * Reads 1024-byte chunks and decodes each one with the platform default charset.
	 */
	private String readScript(String scriptLocation) throws Exception{
		String script="";
		FileInputStream fileIS = null;
		int readOK = 0;
		byte[] inBytes = null;
		
		fileIS = new FileInputStream(scriptLocation);

		try {
		while (readOK >= 0) {
			inBytes = new byte[1024];
			readOK = fileIS.read(inBytes);
			if (readOK != -1) {
				 script+=new String(inBytes, 0, readOK);
			}
		}
		} finally {
			fileIS.close();
		}
		
		return script;
	}
	
	/**
	 * Each "<transaction ...>...</transaction>" block is wrapped in an execute mdprovider tag for
	 * the project, so a script with two transactions yields two wrapped strings. The search
	 * resumes from the previous closing tag's position.
	 */
	private Vector getTransactionsFromScript(String scriptLocation,String projectLocation) throws Exception{

		int start = 0,end = 0;
		String mdproviderStartTag = "<mdprovider type=\"action\" action=\"execute\" model=\""+projectLocation+"\">";
		String mdproviderEndTag = "</mdprovider>";
		
	
		Vector transactions = new Vector();
		String allTransactions = readScript(scriptLocation);

		while((start = allTransactions.indexOf("<transaction ", end)) >= 0){
			end = allTransactions.indexOf("</transaction>", start);
			String tempTransaction = mdproviderStartTag+allTransactions.substring(start, end+"</transaction>".length());
			tempTransaction+=mdproviderEndTag;
			// Only transactions that modify the root Model handle get database-specific values
			// substituted by the subclass.
			if(tempTransaction.contains("<action seq=\"1\" type=\"Modify\"><inputparams><param seq=\"1\" type=\"handle\"><mappingpath>namespace/name</mappingpath><value>/O/name[0]/O/[Model]</value>")){
				tempTransaction = replaceDBInfo(tempTransaction);
				logger.debug("POST DB infor replacemente, the transaction is : "+tempTransaction);
			}
			transactions.add(tempTransaction);
		}
		return transactions;
	}
	      
	
	/**
	 * Sends the transactions one by one in script order. An exception stops the remaining
	 * transactions, and the return value is always null.
	 */
	private String executeScript(String scriptLocation,String projectLocation) throws Exception{
		
		Vector transactions = getTransactionsFromScript(scriptLocation, projectLocation);
		String result = null;
		logger.debug("Total Number of Transactions.. "+transactions.size());
		for(int i = 0; i < transactions.size();i++){
			updateMetadata(new XmlEncodedXML(transactions.get(i).toString()).toString());
			logger.debug("In execute for txn number "+i+" "+transactions.get(i).toString());
		}
		return result;
	}
	
	private boolean isPropertiesLoaded() {
		return isPropertiesLoaded;
	}

	/**
	 * Resolves to the reports directory followed by IBMControlCenter/ControlCenter.cpf.
	 */
	protected String getDefaultModelName() {
		return getPath() + File.separator + "IBMControlCenter" + File.separator + "ControlCenter.cpf";
	}

	/**
	 * Without a file name, the directory name plus ".cpf" is used, so "Sales" gives
	 * ".../Sales/Sales.cpf". Only the first extra argument is read.
	 */
	protected String getCustomModelName(String customModelDir,
			String... customModelCPFFileName) {
		if (customModelCPFFileName.length == 0) {
			customModelCPFFileName = new String[1];
			customModelCPFFileName[0] = new StringBuffer().append(customModelDir).append(".cpf").toString();
		}
		
		return getPath() + File.separator + customModelDir + File.separator
				+ customModelCPFFileName[0];
	}

	protected String getSchema() {
		return JDBCService.getInstance().getDbName();
	}

	/**
	 * Upper-cased and quoted so that $ and \ in the user name stay literal when used as a regex
	 * replacement.
	 */
	protected String getDBUser() {
		return Matcher.quoteReplacement(JDBCService.getInstance().getJdbcConfig().getUser().toUpperCase());
	}

	protected String getPath() {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getCognosReportsDirectoryName();
	}
	
	protected String getDashboardPath() {
        return ConfigMgr.getInstance().getCognosDashboardReportsDirectoryName();
    }


	public Properties getProperties() {
		return this.prop;
	}

	@Override
	public boolean isRepublish() {
		return isRepublish;
	}

	@Override
	public void setisRepublish(boolean isRep) {
		isRepublish = isRep;
	}

	@Override
	public void setTableNametoRepublish(String tabName) {
        tempTableName = tabName;
	}
	
	public String getCognosPathForModel(String modelName) {
		return "/content/package[" + "@name='" + modelName + "']"
		+ "/model[" + "@name='model']";
	}

	@Override
	public void setConnection(CognosConnector connection) {
		this.connection = connection;
	}
	
	@Override
    public CognosConnector getConnection() {
        return connection;
    }
	
	public Connection getJDBCConnection() throws SQLException {
		return JDBCService.getInstance().getConnection();
    }
	
	/**
	 * Applied to the whole model.xml text when query mode is added.
	 */
	public abstract String replaceModelNameString(String xml, String schema);
	
	/**
	 * Applied only to script transactions that modify the root Model.
	 */
	public abstract	String replaceDBInfo(String transaction);

	
}
