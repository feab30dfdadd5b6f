/*
 * Rebuilds CC_ALERT from legacy event data once, on a background daemon thread. The singleton is
 * created during class initialization and its constructor starts the thread, so loading the class
 * is enough to trigger the work. run acts only while the IS_INITIALIZE_EXISTING_ALERTS engine
 * property is true. It clears that property before starting and again in finally, so a failed run
 * is not repeated. It then deletes old CC_ALERT rows in batches, reloads them through
 * AlertInitializerJdbcDao, and calls the alert DAO's addUnknownMessages. Any Throwable is logged.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.generated.Alert;
import com.ibm.cc.util.EntityUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.db.jdbc.ResultSet;
import com.ibm.saas.db.jdbc.Row;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.scc.agent.install.EventRepositoryConfigurator;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.alert.AlertDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlertService extends Thread
{
    private static final AlertService s_instance = new AlertService();
    private static final Logger s_log = LogManager.getLogger(AlertService.class);

    private AlertService()
    {
        super("AlertService");
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
    	if(isInitialize()) {
    	s_log.info("Loading legacy alerts from events and events_ext table to CC_ALERT on CEP");
    	try{
    	 EventRepositoryConfigurator.updateEngineProperty("IS_INITIALIZE_EXISTING_ALERTS", false);
    	 clearLegacyAlerts();
    	 AlertInitializerJdbcDao.getInstance().initialize();

		AlertDAO alertDao = DaoFactory.getDefaultDaoFactory().getAlertDAO();
		alertDao.addUnknownMessages();
		
	}catch(Throwable e){
		s_log.error("An error occured when initializing CC_ALERT table",e);
	}finally{
		EventRepositoryConfigurator.updateEngineProperty("IS_INITIALIZE_EXISTING_ALERTS", false);
	}
    	}
    }
    
    /**
     * Repeats fetch, delete and commit in batches of up to 1000 ids between Tenx setup and
     * teardown, stopping once a pass deletes nothing. A SQLException is logged and rethrown
     * unchecked, and run then logs it.
     */
    private void clearLegacyAlerts() {
    	s_log.info("Start clearing legacy alerts in CC_ALERT table");
    	long num=0;
    	int batchSize=1000;
    	Tenx.setUp();
    	try {
			do {
				List<Long> alertIds = getAlertIdsToBePurgedInBatch(batchSize);
				
					num = Alert.bulkDelete().where(Alert.ID.isIn(new ArrayList<Long>(alertIds))).execute();
					PersistenceSession.currentSession().commit();
			
			} while (num>0);
			s_log.info("Finish clearing legacy alerts in CC_ALERT table");
		} catch (SQLException e) {
			s_log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		} 	 finally {
				Tenx.tearDown();
		}
    	
	}

	/**
	 * Selects every ALERT_ID under a full reload, otherwise only rows with SERIAL_NUM 0, adjusted
	 * with batchSize for the database type. The connection is closed even if the query fails.
	 */
	private List<Long> getAlertIdsToBePurgedInBatch(int batchSize) throws SQLException {
		List<Long> alertIds = new ArrayList<Long>();
		Connection con = null;
    	try {
			con = ConnectionManager.getInstance().getConnection();
			String sql = "";
			if(AlertInitializerJdbcDao.isAllAlertReload()) sql = "SELECT ALERT_ID FROM CC_ALERT";
			else sql = "SELECT ALERT_ID FROM CC_ALERT WHERE SERIAL_NUM = 0";
			String limitSql = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sql, batchSize);
			ResultSet rs = JDBCUtil.executePreparedStatementQuery(con, limitSql);
			Iterator<Row> itr = rs.iterator();
			while(itr.hasNext()) {
				Row row = itr.next();
				alertIds.add(row.getLong(0));
			}
		} finally {
			EntityUtil.close(null, null, con);
		}
    	
    	return alertIds;
	}

	/**
	 * Defaults to true when the property does not yet exist, so the first start performs the load.
	 * Values convert as in isAllAlertReload.
	 */
	private boolean isInitialize(){
    	Object object = EventRepositoryConfigurator.getOrCreateEngineProperty("IS_INITIALIZE_EXISTING_ALERTS", 
    																		  true);
    	if(object==null) return false;
    	return Boolean.valueOf(String.valueOf(object));
    }

    public static AlertService getInstance()
    {
        return s_instance;
    }
}
