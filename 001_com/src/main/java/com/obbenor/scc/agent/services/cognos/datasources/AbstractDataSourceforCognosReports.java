/*
 * Base for the database-specific handlers that register the reporting database as a data source in
 * the Cognos content store. Subclasses supply only the connection string and isolation level. The
 * database name, user, password, port, host, location, URL and secure flag come from static
 * getters on DataSourceforCognosReportsMgr. A CognosConnector must be set through setConnection
 * before createDataSource runs, because its Cognos calls go through it. createDataSource first
 * handles a secure Oracle setup: it appends an SSL JVM argument to the query service and restarts
 * that service. It then adds the data source, its connection and its signon in that order, each
 * found by search path under the one before.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

import com.cognos.developer.schemas.bibus._3.AddOptions;
import com.cognos.developer.schemas.bibus._3.AnyTypeProp;
import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.BaseClassArrayProp;
import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.cognos.developer.schemas.bibus._3.DataSource;
import com.cognos.developer.schemas.bibus._3.DataSourceConnection;
import com.cognos.developer.schemas.bibus._3.DataSourceSignon;
import com.cognos.developer.schemas.bibus._3.Dispatcher_PortType;
import com.cognos.developer.schemas.bibus._3.Nil;
import com.cognos.developer.schemas.bibus._3.NmtokenProp;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.QueryService_Type;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.StringProp;
import com.cognos.developer.schemas.bibus._3.TokenProp;
import com.cognos.developer.schemas.bibus._3.UpdateActionEnum;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.cognos.CognosURLBuilder;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

import java.rmi.RemoteException;

public abstract class AbstractDataSourceforCognosReports implements
		DataSourceforCognosReports {

	 /**
     * DataSource in the Cognos BI Server
     */
    public static final String SCC_REPORT_DATASOURCE = "SCCReportDatasource";
    
	/**
	 * Set by setConnection; createDataSource uses it for its content manager and dispatcher calls,
	 * so it must be set before that method runs.
	 */
	private CognosConnector connection;
	private static final Logger logger = Logger.Factory
			.getLogger("CognosReportService");
	/**
	 * Appended by getQueryServicePathURL to the dispatcher search path to address the query
	 * service object.
	 */
	private static final String QUERY_SERVICE_SEARCH_PATH = "/queryService[@name='QueryService']";

	/**
	 * Tokens that subclasses return from getIsolationLevel; createDataSource puts the returned
	 * token on the data source connection as it is.
	 */
	protected static final String ISOLATION_READ_UNCOMMITTED = "readUncommitted";
	protected static final String ISOLATION_READ_COMMITTED = "readCommitted";


	public CognosConnector getConnection() {
		return connection;
	}

	public void setConnection(CognosConnector connection) {
		this.connection = connection;
	}

	/**
	 * x.equals(null) is false for any non-null string, so only a null reference returns true; an
	 * empty string counts as a present value.
	 */
	public boolean isNullValue(String x) {

		if (x == null || x.equals(null)) {
			return true;

		}

		else {
			return false;
		}
	}

	/**
	 * The complete string stored on the Cognos data source connection; implementations build it
	 * from the protected getters below.
	 */
	public abstract String getConnectionString();

	/**
	 * A null return means createDataSource sets no isolation level on the connection.
	 */
	public abstract String getIsolationLevel();

	/**
	 * Each of these getters reads the shared static settings on DataSourceforCognosReportsMgr, so
	 * every handler instance sees the same values.
	 */
	protected String getdatabaseName() {
		return DataSourceforCognosReportsMgr.getDatabaseName();
	}

	protected String getdbUser() {
		return DataSourceforCognosReportsMgr.getDbUserName();

	}

	protected String getdbPassword() {
		return DataSourceforCognosReportsMgr.getDbPassword();

	}

	protected String getdbPort() {
		return DataSourceforCognosReportsMgr.getDbPort();

	}

	protected String getdatabaseHostName() {
		return DataSourceforCognosReportsMgr.getDbHostName();
	}
	
	protected String getDBLocation() {
		return DataSourceforCognosReportsMgr.getDBLocation();
	}

	protected boolean isSecure(){
		return DataSourceforCognosReportsMgr.isSecure();
	}
	
	protected String getDbURL(){
		return DataSourceforCognosReportsMgr.getDbURL();
	}
	
	/**
	 * Requires database name, user, password, port and host to be non-null; location, URL and the
	 * secure flag are not checked, and empty strings pass.
	 */
	protected boolean iscanContinue() {

		boolean canContinue = false;

		if ((!isNullValue(getdatabaseName())) && (!isNullValue(getdbUser()))
				&& (!isNullValue(getdbPassword()))
				&& (!isNullValue(getdbPort()))
				&& (!isNullValue(getdatabaseHostName())))
			canContinue = true;
		return canContinue;
	}

	/**
	 * Returns false when a required setting is null. Any Cognos failure after that is caught
	 * and logged, and the method returns false.
	 */
	public boolean createDataSource() {
		PropEnum[] props2 = new PropEnum[] {PropEnum.defaultName, PropEnum.user, PropEnum.credentials,
				PropEnum.searchPath, PropEnum.version, PropEnum.consumers };
		/**
		 * If the user enabled secure database connections, and they have Oracle
		 * a special property to the query service has to be set before you can
		 * create the DataSource. The code below handles the update to query
		 * service and then continues on with the create data source.
		 */
		if (this.isSecure()){
			// The SSL argument step runs only when secure connections are on and the default
			// pool's database type is Oracle; every other case goes straight to data source
			// creation.
			String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			if (JdbcConfiguration.isOracle(dbType)) {
				String searchPath = getQueryServicePathURL();
				props2 = new PropEnum[] { PropEnum.defaultName,
						PropEnum.searchPath, PropEnum.qsAdditionalJVMArguments };
	
				SearchPathMultipleObject spMulti = new SearchPathMultipleObject();
				spMulti.set_value(searchPath);
	
				try {
					BaseClass[] bc = this
							.getConnection().getCMService().query(spMulti, props2,
							new Sort[0], new QueryOptions());
					// Only the first match is changed; a null or empty result skips both the
					// update and the restart.
					if (bc != null && bc.length > 0) {
						QueryService_Type qs = (QueryService_Type) bc[0];
						StringProp sslVer = new StringProp();
						// The argument is appended to what the query service already had.
						StringProp existingArgs = qs.getQsAdditionalJVMArguments();
						String current = existingArgs == null ? null : existingArgs.getValue();
						String jvmArgs = "-Doracle.net.ssl_version=1";
						if (current != null && current.trim().length() > 0) {
							// E.g. existing -Xmx512m becomes -Xmx512m -Doracle.net.ssl_version=1,
							// while text already holding the argument is kept unchanged, so
							// repeated runs do not add it twice; a null or blank value gives just
							// the argument.
							jvmArgs = current.indexOf(jvmArgs) >= 0 ? current : current + " " + jvmArgs;
						}
						sslVer.setValue(jvmArgs);
						qs.setQsAdditionalJVMArguments(sslVer);
	
						this.getConnection()
								.getCMService().update(new BaseClass[] { qs },
								new UpdateOptions());
						logger.info("Cognos Business Intelligence Server Query Service qsAdditionalJVMArgument has been set to: -Doracle.net.ssl_version=1");
	
						// The stop and start target uses CognosURLBuilder.buildDispathcerURI as
						// the dispatcher name, not the path built by getDispatcherPathURL that was
						// queried above.
						String queryServiceSearchPath = "/configuration/dispatcher[@name='"
								+  CognosURLBuilder.buildDispathcerURI()+ "']"
								+ "/queryService[@name='QueryService']";
						SearchPathSingleObject queryService = new SearchPathSingleObject(
								queryServiceSearchPath);
						Dispatcher_PortType dispatcherService = this.getConnection()
								.getDispatcherService();
	
						// Stop and start failures are logged only, so data source creation still
						// goes ahead after a failed restart.
						try {
							dispatcherService.stopService(queryService, true);
							logger.info("Completed stop of Query Service.");
						} catch (RemoteException e) {
							logger.error("Error occurred while stopping Query Service.");
							logger.debug(e);
						}
						// Grace period between session stopping and
						// (re)starting.
						try {
							// Waits 10000 ms between stop and start; an interrupt ends the wait
							// early and the restart still follows.
							Thread.sleep(10000);
							logger.info("Completed wait of Query Service.");
						} catch (InterruptedException e) {
							// Not terribly important.
						}
	
						try {
							dispatcherService.startService(queryService);
							logger.info("Completed restarting Query Service.");
						} catch (RemoteException e) {
							logger.error("Error occurred while restarting Query Service.");
							logger.debug(e);
						}
					}
				} catch (Exception e) {
					// Any failure in the Oracle step is logged and the method carries on to create
					// the data source.
					logger.info("Error setting Cognos Business Intelligence Server Query Service qsAdditionalJVMArgument to: -Doracle.net.ssl_version=1");
					e.printStackTrace();
				}
			}
		}
		DataSource dataSource = new DataSource();
		TokenProp tp = new TokenProp();
		String dbUser = getdbUser();
		String dbPassword = getdbPassword();
		// The password may have special XML characters, so convert each first
		dbPassword = XMLUtil.replaceEntityChars(dbPassword);

		// Prerequisites/Requirements
		boolean canContinue = iscanContinue();
		// The settings check comes after the user and password have been read and escaped, but
		// before anything is sent to Cognos.
		if (!canContinue) {
			logger.error("Datasource creation within the Cognos Business Intelligence Server failed.");
			return false;
		}

		// The data source, its connection and its signon all share the name SCCReportDatasource;
		// the search paths built below depend on that shared name.
		tp.setValue(SCC_REPORT_DATASOURCE);
		dataSource.setDefaultName(tp);
		String connectionString = this.getConnectionString();
		logger.info("Cognos - JDBC connection string for the data source "
				+ connectionString);

		DataSourceConnection dataConnection = new DataSourceConnection();
		dataConnection.setDefaultName(tp);
		StringProp strProperty = new StringProp();
		strProperty.setValue(connectionString);
		dataConnection.setConnectionString(strProperty);

		// The MySQL handler returns null here, so its connection carries no isolation level.
		if (this.getIsolationLevel() != null) {
			NmtokenProp isoLevel = new NmtokenProp();
			isoLevel.setValue(this.getIsolationLevel());
			dataConnection.setIsolationLevel(isoLevel);
		}

		DataSourceSignon signOn = new DataSourceSignon();

		PropEnum[] props = new PropEnum[] { PropEnum.defaultName,
				PropEnum.user, PropEnum.credentials, PropEnum.searchPath,
				PropEnum.version, PropEnum.consumers };

		BaseClassArrayProp cons = new BaseClassArrayProp();
		BaseClass[] oConsumers = new BaseClass[1];
		Nil c1 = new Nil();
		StringProp sp = new StringProp();
		// The sole consumer is the Cognos Everyone group, which lets all users of the namespace
		// use this signon.
		sp.setValue("CAMID(\"::Everyone\")");
		c1.setSearchPath(sp);
		oConsumers[0] = c1;
		cons.setValue(oConsumers);
		signOn.setConsumers(cons);

		AnyTypeProp credentials = new AnyTypeProp();
		// The user name is escaped here and the password was escaped above, so both pass through
		// XMLUtil.replaceEntityChars before they go into the credential XML.
		String credString = "<credential><username>" + XMLUtil.replaceEntityChars(dbUser) + "</username><password>"
				+ dbPassword + "</password></credential>";
		
		credentials.setValue(credString);
		signOn.setCredentials(credentials);

		TokenProp ttp = new TokenProp();
		ttp.setValue(SCC_REPORT_DATASOURCE);
		signOn.setDefaultName(ttp);

		AddOptions addOptions = new AddOptions();
		// With replace, each add overwrites an object of the same name, so running creation again
		// updates the objects instead of failing on them.
		addOptions.setUpdateAction(UpdateActionEnum.replace);

		try {
			ContentManagerService_PortType cmservice = this.getConnection()
					.getCMService();
			if (cmservice != null) {
				// The data source is added under the root CAMID(":") first, because the connection
				// is then added under the data source's own path and needs it to exist.
				cmservice.add(new SearchPathSingleObject("CAMID(\":\")"),
						new BaseClass[] { dataSource }, addOptions);
				cmservice
						.add(new SearchPathSingleObject(
								"CAMID(\":\")/dataSource[@name='"
										+ SCC_REPORT_DATASOURCE + "']"),
								new BaseClass[] { dataConnection }, addOptions);
			} else {
				// No return here; the query below still runs.
				logger.error("Could not add the datasource to Cognos Connection");
			}

			SearchPathMultipleObject dsConnSearchPobj = new SearchPathMultipleObject();
			dsConnSearchPobj
					.set_value("CAMID(\":\")/dataSource[@name='"
							+ SCC_REPORT_DATASOURCE
							+ "']/dataSourceConnection[@name='"
							+ SCC_REPORT_DATASOURCE + "']");
			// Finds the connection just added so the signon can be placed under it; an empty or
			// null result fails at bc[0], is caught below, and the method returns false.
			BaseClass[] bc = this
					.getConnection().getCMService().query(dsConnSearchPobj,
					props, new Sort[0], new QueryOptions());

			BaseClassArrayProp bcap = new BaseClassArrayProp();
			bcap.setValue(bc);
			signOn.setParent(bcap);

			AddOptions ao = new AddOptions();
			ao.setUpdateAction(UpdateActionEnum.replace);
			SearchPathSingleObject newObject = new SearchPathSingleObject();
			// The signon's parent path is the one the content store returned for the connection,
			// not a rebuilt string.
			newObject.set_value(bc[0].getSearchPath().getValue());

			if (this.getConnection() != null
					&& this.getConnection().getCMService() != null)
				this.getConnection()
						.getCMService()
						.add(newObject, new BaseClass[] { signOn }, ao);
			logger.info("Datasource creation within the Cognos Business Intelligence Server succeeded");

		} catch (Throwable e) {
			// The error is logged and creation reports failure.
			logger.error(e);
			return false;
		}
		return true;
	}

	private static String getDispatcherPathURL() {
		String protocol = "http";
		if (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {
			protocol = "https";
		}
		String dispURL = "/configuration/dispatcher[@name='" + protocol + ":"
				+ "//" + CognosURLBuilder.getDispatcherHostName().toLowerCase() + ":"
				+ CognosURLBuilder.getDispathcerPort() + "/p2pd']";
		return dispURL;
	}

	private static String getQueryServicePathURL() {
	       String queryServiceURL = getDispatcherPathURL() + QUERY_SERVICE_SEARCH_PATH;
	       return queryServiceURL;
	    }
}
