/*
 * Gives the agent persistence operations through a Curator that runs on a JDBC connection pool.
 * During initService it reads the data source settings and the pool settings from one XML config
 * file, decrypts the stored password, builds a ConnectionPoolManager and wraps it in the Curator.
 * Every query, store, update and delete call is then passed straight to that Curator, so
 * initService must run before any of them. stopService releases the pool that initService created.
 */
package com.obbenor.scc.agent.services.persistence;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.persistence.Curator;
import com.obbenor.component.persistence.Locator;
import com.obbenor.component.persistence.PersistenceException;
import com.obbenor.component.persistence.Persistor;
import com.obbenor.component.persistence.Query;
import com.obbenor.component.persistence.jdbc.ConnectionPoolManager;
import com.obbenor.component.persistence.jdbc.DataSourceConfigBean;
import com.obbenor.component.persistence.jdbc.JdbcPoolConfiguration;
import com.obbenor.component.persistence.jdbc.dao.DatabaseCommand;
import com.obbenor.component.persistence.jdbc.factory.DataSourceFactory;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.AclException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;

import javax.sql.ConnectionPoolDataSource;

/*-
 *****************************************************************************
 This service provides access to a Curator instance.

 NOTE that the configuration methods are part of the Service body, rather than
 system services.
 *****************************************************************************
 */
public class LibrarianService extends AbstractServiceImpl implements LibrarianServiceMBean {

	/* ------------------------------ constants ------------------------------ */

	private static Logger logger = Logger.Factory
			.getLogger(LibrarianService.class.getName());

	/**
	 * Appended to the JDBC URL only when the driver is recognised as MySQL. For example, URL U
	 * becomes U + "?autoReconnect=false".
	 */
	private static final String AUTO_RECONNECT_STR = "?autoReconnect=false";

	/* ----------------------------- variables ------------------------------- */

	private Curator curator = null;
	/**
	 * Stays null here, because initService assigns the config path to its parameter of the same
	 * name, not to this field.
	 */
	private String fullPathToConfigFile = null;
	private JdbcPoolConfiguration jdbcPoolConfig = null;
	private ConnectionPoolManager connPoolMgr = null;

	/* --------------------------- initService ------------------------------- */

	@Override
	protected void initService(String configDir, String fullPathToConfigFile) throws Exception {
		
		// The base class runs its own setup before the pool is built.
		super.initService(configDir, fullPathToConfigFile);
				
		DataSourceConfigBean configBean = null;
		// The path passed in is replaced by the one from getConfigFileName, so both config beans
		// are read from that file.
		fullPathToConfigFile = getConfigFileName();
		configBean = getDataSourceConfigBean(fullPathToConfigFile);
		jdbcPoolConfig = getJdbcPoolConfig(fullPathToConfigFile);
		// The pool manager must exist before the Curator that wraps it. Until this line completes,
		// curator is null and every delegating method below fails.
		connPoolMgr = createConnectionPoolManager(configBean, jdbcPoolConfig);
		curator = new Curator(connPoolMgr);
	}

	/* -------------------- createConnectionPoolManager ---------------------- */

	public ConnectionPoolManager createConnectionPoolManager(String configFile) throws Exception {
		// Builds a new pool manager from the named file on every call and leaves the connPoolMgr
		// field untouched.
		return createConnectionPoolManager(getDataSourceConfigBean(configFile), getJdbcPoolConfig(configFile));
	}

	/* -------------------- createConnectionPoolManager ---------------------- */

	private ConnectionPoolManager createConnectionPoolManager(
			DataSourceConfigBean configBean, JdbcPoolConfiguration jdbcPoolConf)
			throws SQLException, IllegalAccessException, InstantiationException,
			ClassNotFoundException {
		ConnectionPoolManager conMgr = null;
		ConnectionPoolDataSource ds = null;
		try {
			// getJdbcPoolConfig returns null when the file cannot be read. A default pool
			// configuration is used instead.
			if (jdbcPoolConf == null) {
				jdbcPoolConf = new JdbcPoolConfiguration();
			}
			String driverName = configBean.getDriver();
			if (JDBCService.isMySql(driverName)) {
				// The config bean is changed in place. The catch block below therefore reuses the
				// URL that already carries the suffix.
				configBean.setUrl(configBean.getUrl()
						+ AUTO_RECONNECT_STR);
			}
			ds = DataSourceFactory.createConnectionPoolDataSource(configBean,
					jdbcPoolConf.getProperties());
			conMgr = new ConnectionPoolManager(ds);
		} catch (SQLException ex) {
			// If the first attempt throws SQLException, a second attempt is made with user and
			// password cleared. An exception from this second attempt reaches the caller.
			configBean.setUser(null);
			configBean.setPassword(null);
			ds = DataSourceFactory.createConnectionPoolDataSource(configBean,
					jdbcPoolConf.getProperties());
			conMgr = new ConnectionPoolManager(ds);
		}
		return conMgr;
	}

	/* --------------------------- stopService ------------------------------- */

	public void stopService() {
		// Guards the case where initService failed or never ran. The curator reference is kept,
		// but it has no pool after this.
		if (connPoolMgr != null) {
			connPoolMgr.releasePool();
		}
	}

	/* ------------------------- getConfigBean ------------------------------- */

	public static Object getConfigBean(String fileName, Class beanClass) {
		// Any failure, including a missing file or XML that does not match beanClass, prints the
		// stack trace and returns null instead of throwing.
		Object configBean = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(fileName);
			if (is != null) { // file found
				configBean = XMLUtil.unmarshalXmlToBean(is, beanClass);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					// An error while closing is ignored, so it cannot hide the bean that was
					// already read.
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return configBean;
	}

	/* ------------------- getDataSourceConfigBean --------------------------- */

	public DataSourceConfigBean getDataSourceConfigBean(String fileName) throws AclException {
		DataSourceConfigBean configBean = (DataSourceConfigBean) getConfigBean(
				fileName, DataSourceConfigBean.class);
		// A missing or unreadable file is reported here as IllegalStateException, unlike
		// getJdbcPoolConfig, which returns null.
		if (configBean == null) {
			throw new IllegalStateException("Unable to read data source configuration from " + fileName);
		}
		// The stored password is decrypted through PasswordHelper. When decryption yields null,
		// the value from the file is left as it is.
		byte[] passwdArray = PasswordHelper.decryptPassword(configBean
				.getPassword(), true);
		if (passwdArray != null) {
			// Converts the decrypted bytes with the platform default charset.
			String password = new String(passwdArray);
			configBean.setPassword(password);
		}
		return configBean;
	}

	/* -------------------------- getJdbcPoolConfig -------------------------- */

	public JdbcPoolConfiguration getJdbcPoolConfig(String fileName) {
		// May return null. The private createConnectionPoolManager then falls back to a default
		// JdbcPoolConfiguration.
		return (JdbcPoolConfiguration) getConfigBean(fileName,
				JdbcPoolConfiguration.class);
	}

	/* ----------------------- getConnPoolMgr -------------------------------- */

	public ConnectionPoolManager getConnPoolMgr(String fileName) throws Exception {
		// Creates and caches the pool manager only on the first call. Once the field is set,
		// fileName is not used.
		connPoolMgr = (connPoolMgr == null) ? createConnectionPoolManager(fileName)
				: connPoolMgr;
		return connPoolMgr;
	}

	/* ----------------------------- ask ------------------------------------- */

	@Override
	public Query ask(Class type) throws PersistenceException {
		// Each persistence method from here down forwards to the Curator built in initService or
		// set through setPersistor.
		return curator.ask(type);
	}

	/* ---------------------------- delete ----------------------------------- */

	@Override
	public boolean delete(Locator locator) throws PersistenceException {
		return curator.delete(locator);
	}

	/* ---------------------------- execute ---------------------------------- */

	@Override
	public Object execute(DatabaseCommand command) throws PersistenceException {
		return curator.execute(command);
	}

	/* ---------------------------- lookup ----------------------------------- */

	@Override
	public Locator lookup(Class dataType, Serializable oid) throws PersistenceException {
		return curator.lookup(dataType, oid);
	}

	/* ---------------------------- retrieve --------------------------------- */

	@Override
	public Collection retrieve(Query query) throws PersistenceException {
		return curator.retrieve(query);
	}

	/* --------------------------- retrieve (2) ------------------------------ */

	@Override
	public Object retrieve(Locator locator) throws PersistenceException {
		return curator.retrieve(locator);
	}

	/* --------------------------- store ------------------------------------- */

	@Override
	public Locator store(Object data) throws PersistenceException {
		return curator.store(data);
	}

	/* --------------------------- update ------------------------------------ */

	@Override
	public Locator update(Locator locator, Object data) throws PersistenceException {
		return curator.update(locator, data);
	}

	/* ---------------------------- getPersistor ----------------------------- */

	public Persistor getPersistor() throws PersistenceException {
		return curator;
	}

	/* -------------------------- setPersistor ------------------------------- */

	public void setPersistor(Persistor curator) throws PersistenceException {
		// Only a Curator can be accepted. Any other Persistor implementation causes a
		// ClassCastException.
		this.curator = (Curator) curator;
	}

	/* ----------------------------- getName --------------------------------- */

	public String getName() {
		// The same literal is returned by getServiceId.
		return "LibrarianService";
	}

	/* ----------------------------- getServiceId ---------------------------- */

	public String getServiceId() {
		return "LibrarianService";
	}
	
	/* ---------------------------- getConfigFileName ------------------------ */

	protected String getConfigFileName() {
		// Subclasses can override this to read the data source configuration from a different file
		// than the one JDBCService names.
		return JDBCService.getConfigFileName();
	}
}
