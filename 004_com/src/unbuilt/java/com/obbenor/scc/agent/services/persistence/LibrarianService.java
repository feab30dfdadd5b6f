/*
 * Builds a pooled JDBC data source from an XML configuration file and forwards every persistence
 * call to a Curator wrapped around that pool. initService reads the file named by
 * getConfigFileName, unmarshals a data-source bean with its password decrypted, and unmarshals a
 * pool configuration. It then creates the pool manager and finally the Curator. The persistence
 * methods all go through the curator field, so they need initService or setPersistor to have run
 * first. stopService releases the pool held in connPoolMgr.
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

public class LibrarianService extends AbstractServiceImpl implements
		LibrarianServiceMBean {
	private static Logger logger = Logger.Factory.getLogger(LibrarianService.class.getName());
	private static final String AUTO_RECONNECT_STR = "?autoReconnect=false";
	
	private Curator curator = null;
	private String fullPathToConfigFile = null;
	private JdbcPoolConfiguration jdbcPoolConfig = null;
	private ConnectionPoolManager connPoolMgr = null;
	
	protected void initService(String configDir, String fullPathToConfigFile) throws Exception {
		super.initService(configDir, fullPathToConfigFile);
		DataSourceConfigBean configBean = null;
		fullPathToConfigFile = getConfigFileName();
		configBean = getDataSourceConfigBean(fullPathToConfigFile);
		jdbcPoolConfig = getJdbcPoolConfig(fullPathToConfigFile);
		// The pool manager must exist before the Curator, which is constructed around it.
		connPoolMgr = createConnectionPoolManager(configBean, jdbcPoolConfig);
		curator = new Curator(connPoolMgr);
	}
	

	/**
	 * Both beans are read from the same file, so one XML document must hold the data-source
	 * settings and the pool settings.
	 */
	public ConnectionPoolManager createConnectionPoolManager(String configFile) throws Exception {
		return createConnectionPoolManager(getDataSourceConfigBean(configFile), getJdbcPoolConfig(configFile));
	}

	private ConnectionPoolManager createConnectionPoolManager(
			DataSourceConfigBean configBean,
			JdbcPoolConfiguration jdbcPoolConf)
			throws SQLException, IllegalAccessException,
			InstantiationException, ClassNotFoundException
{
		ConnectionPoolManager conMgr = null;
		ConnectionPoolDataSource ds = null;
		try {
			// A null pool configuration, such as one getConfigBean could not read, is replaced by
			// a default one so that getProperties can still be called.
			if (jdbcPoolConf == null) {
				jdbcPoolConf = new JdbcPoolConfiguration();
			}
			String driverName = configBean.getDriver();
			// For MySQL the constant is appended to the end of the stored URL, which changes
			// configBean itself, not a copy.
			if (JDBCService.isMySql(driverName)) {
				configBean.setUrl(configBean.getUrl()+AUTO_RECONNECT_STR);
			}
			ds = DataSourceFactory.createConnectionPoolDataSource(configBean, jdbcPoolConf.getProperties());
			conMgr = new ConnectionPoolManager(ds);
		} catch (SQLException ex) {
			// retry once without credentials
			configBean.setUser(null);
			// If the first failure came after setUrl, the retry reuses the already suffixed URL.
			// An SQLException from this second attempt is not caught and reaches the caller.
			configBean.setPassword(null);
			ds = DataSourceFactory.createConnectionPoolDataSource(configBean, jdbcPoolConf.getProperties());
			conMgr = new ConnectionPoolManager(ds);
		}
		return conMgr;
	}
	
	
	public void stopService() 
	{
		// Guards against stopping a service whose pool was never created.
		if (connPoolMgr != null) {
			connPoolMgr.releasePool();
		}
	}
	
	
	
	/**
	 * Returns null when the file cannot be opened or unmarshalled; the exception is printed, not
	 * thrown.
	 */
	public static Object getConfigBean(String fileName, Class beanClass)
	{
		Object configBean = null;
		FileInputStream is = null;
		try
		{
			is = new FileInputStream(fileName);
			if (is != null)
				configBean = XMLUtil.unmarshalXmlToBean(is, beanClass);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally 
		{
			if (is != null)
			{
				// The stream is closed even after a failure, and an error while closing is
				// ignored.
				try {is.close();} catch (IOException ioe) {}
			}
		}
		return configBean;
	}
	

	public DataSourceConfigBean getDataSourceConfigBean(String fileName) throws AclException
	{
		DataSourceConfigBean configBean = (DataSourceConfigBean)getConfigBean(fileName, DataSourceConfigBean.class);
		// When decryption yields null, the password read from the file is left as it is. Otherwise
		// the bytes become a String using the platform default charset.
		byte[] passwdArray = PasswordHelper.decryptPassword(configBean.getPassword(), true);
		if (passwdArray != null)
		{
			String password = new String(passwdArray);
			configBean.setPassword(password);
		}
		return configBean;
	}
	
	public JdbcPoolConfiguration getJdbcPoolConfig(String fileName)
	{
		return (JdbcPoolConfiguration)getConfigBean(fileName, JdbcPoolConfiguration.class);
	}
	
	public ConnectionPoolManager getConnPoolMgr(String fileName)
	throws Exception
	{
		// The pool is created lazily on the first call. Later calls return the existing manager
		// and ignore fileName.
		connPoolMgr = (connPoolMgr == null) ? createConnectionPoolManager(fileName) : connPoolMgr;
		return connPoolMgr;		
	}
	
	
	public Query ask(Class type) throws PersistenceException 
	{
		return curator.ask(type);
	}
	

	public boolean delete(Locator locator) throws PersistenceException 
	{
		return curator.delete(locator);
	}
	

	public Object execute(DatabaseCommand  command) throws PersistenceException 
	{
		return curator.execute(command);	
	}
	

	public Locator lookup(Class dataType, Serializable oid) throws PersistenceException 
	{
		return curator.lookup(dataType,oid);
	}
	

	public Collection retrieve(Query query) throws PersistenceException 
	{
		return curator.retrieve(query);
	}
	

	public Object retrieve(Locator locator) throws PersistenceException 
	{
		return curator.retrieve(locator);
	}
	

	public Locator store(Object data) throws PersistenceException 
	{
		return curator.store(data);
	}
	

	public Locator update(Locator locator, Object data) throws PersistenceException 
	{
		return curator.update(locator, data);
	}
	


	public Persistor getPersistor() throws PersistenceException 
	{
		return curator;
	}

	public void setPersistor(Persistor curator) throws PersistenceException 
	{
		// The cast means any Persistor that is not a Curator causes a ClassCastException.
		this.curator = (Curator) curator;
	} 

	public String getName() 
	{
		return "LibrarianService";
	}
	
	public String getServiceId()
	{
		return "LibrarianService";
	}
	
    /**
     * Being protected, subclasses can override this to take the configuration from a different
     * file.
     */
    protected String getConfigFileName() {
		return JDBCService.getConfigFileName();
	}
	
}
