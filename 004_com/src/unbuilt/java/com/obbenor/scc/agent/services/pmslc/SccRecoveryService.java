/*
 * Persists, reloads and deletes SLC monitor recovery beans through the DAO from DaoFactory. Every
 * query is scoped by this agent's name and the visibility group fixed at construction.
 * initializeCrashedMonitorsInfo loads the active beans into riMap, and getEarliestRecoveryInfo and
 * getAllRecoveryInfo read that map by anonymous monitor key, so they see an empty map until it has
 * run. Data-access failures are wrapped in SlcException, except in the two logging methods, which
 * catch everything and only log a warning.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.RecoveryInformation;
import com.obbenor.component.slc.RecoveryService;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.monitor.DurationMetaMonitor;
import com.obbenor.component.slc.monitor.SlcMonitor;
import com.obbenor.component.slc.monitor.SlcRecoverable;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.recovery.dao.SlcRecoveryBeanDAO;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the recovery service that persists monitor recovery
 * information via JDBC
 */
public class SccRecoveryService implements RecoveryService
{
    private static final Logger logger=Logger.Factory.getLogger("SLCService");
    /**
     * Static and resolved when the class loads, so the SCC agent must already be registered in
     * SCCAgentContext before this class is first used.
     */
    private static String ccName = SCCAgentContext.getSCCAgent().getName();
    /**
     * Volatile because initializeCrashedMonitorsInfo replaces the whole map reference; readers on
     * other threads then see either the old map or the complete new one.
     */
    volatile RecoveryInformationMap riMap=new RecoveryInformationMap();
    String visibilityGroup;

    public SccRecoveryService(String visibilityGroup) throws SlcException
    {
        this.visibilityGroup = visibilityGroup;        
    }

    public SccRecoveryService() throws SlcException
    {
        // Defaults to the global visibility group.
        this(SlcConstants.GLOBAL_VISIBILITY_GROUP);        
    }

    @Override
    public int deleteOldRecoveryInfo(long currentTime) throws SlcException
    {
        int deletedRows;
        try
        {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            // The current time is passed to the DAO as the cutoff, and the DAO's row count is
            // returned unchanged.
            deletedRows = slcRecoveryBeanDAO.deleteOldRecoveryInfo(ccName, currentTime, visibilityGroup);
        }
        catch(Exception ex)
        {
            throw new SlcException(ex);
        }
        return deletedRows;
    }

	@Override
	public void logAllRecoveryInfo()
	{
		try
		{
	        SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            List list = slcRecoveryBeanDAO.selectAll(visibilityGroup);
            // A null result returns quietly, so neither the count nor the start and end banners
            // are logged.
            if ( list == null )
            {
                return;
            } 

            logger.info("Total number of SLC Recovery Objects in the Database : " + list.size());
            logger.info("=========== SLC Recovery info for Visibility Group " + visibilityGroup + " ==== start ===========");
            for(int i = 0 ; i < list.size() ; i++)
            {
                Object o = list.get(i);
                // Elements that are not SlcRecoveryBean are skipped without any log line.
                if(o instanceof SlcRecoveryBean)
                {
                	SlcRecoveryBean rb = (SlcRecoveryBean)o;
                    logger.info("-----------------------------------------");
                    logger.info(rb.toDisplayString());
                }
            }
            logger.info("============================== SLC Recovery info ==== end ====================");
        } 
        catch (Throwable ex)
		{
			// Throwable is caught so that logging can never interrupt startup; the exception
			// itself is not included in the message.
			logger.warn("Warning: Exception occurred while trying to log all the recover info");
		}
    }

    @Override
    public synchronized void initializeCrashedMonitorsInfo(long currentTime) throws SlcException
    {
        // The new map is filled off to the side and swapped in at the end, so readers never see a
        // half-loaded map; synchronized stops two rebuilds from interleaving.
        RecoveryInformationMap newMap = new RecoveryInformationMap();
        
        List crashedMonitorBeans = getCrashedTimeMonitorsInfo(currentTime);
        
        Iterator cmbIter = crashedMonitorBeans.iterator();
        logger.info( "Total Recovered SLC Monitors = " + crashedMonitorBeans.size() );
        logger.info( "------------- Recovered SLC Monitors info for Visibility Group " + visibilityGroup + " -------- start ");
        while (cmbIter.hasNext())
        {
            SlcRecoveryBean tmBean = (SlcRecoveryBean) cmbIter.next();
            logger.info( "Recovered SLC Monitor = " + tmBean.toDisplayString() );
            newMap.put(tmBean);
        }
        // Replaces the previous map entirely, dropping any entries that were never claimed.
        riMap = newMap;
        logger.info( "------------- Recovered SLC Monitors info -------- end ");
        logger.info("Completed initializeCrashedMonitorsInfo with number of recovery beans: " + riMap.size());
    }    

    public List getCrashedTimeMonitorsInfo(long currentTime) throws SlcException
    {
        List result = null;
        try
        {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            // Fetches the monitors the DAO considers active at currentTime, for this agent and
            // visibility group.
            result = slcRecoveryBeanDAO.selectActiveMonitors(ccName, currentTime, visibilityGroup);
        }
        catch(Exception ex)
        {
            throw new SlcException(ex);
        }
        return result;
    }

    public SlcRecoveryBean getMonitorInfo( long monitorID ) throws SlcException
    {
        SlcRecoveryBean result = null;
        try
        {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            // Null when no row exists for this monitor id, as the debug output below reflects.
            result = (SlcRecoveryBean) slcRecoveryBeanDAO.selectByMonitorId(ccName, monitorID, visibilityGroup);

            if (logger.isDebug())
            {
                logger.debug("SccRecoveryService.getMonitorInfo() " + monitorID + ", visibilityGroup = " + visibilityGroup);
                logger.debug(result == null ? "No recovery info found" : result.toDisplayString());
            }
        }
        catch(Exception ex)
        {
            throw new SlcException(ex);
        }
        return result;
    }
    
    public List getCrashedDurationMonitorsInfo(DurationMetaMonitor dmm, long windowStartTimeInMillis) throws SlcException
    {
        List result = null;
        try
        {
            SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            // Runs the same DAO query as getCrashedTimeMonitorsInfo, using the window start as the
            // time; dmm is read only for the debug message.
            result = slcRecoveryBeanDAO.selectActiveMonitors(ccName, windowStartTimeInMillis, visibilityGroup);

            if ( logger.isDebug() )
            {
                logger.debug("SccRecoveryService.getCrashedDurationMonitorsInfo() for visibility group " + visibilityGroup 
                        + ", " + dmm.getId() + ", rangeStart=" + new Date( windowStartTimeInMillis ));
                logger.debug("Recovery beans to be returned = " + result.size());
                Iterator itor = result.iterator();
                while (itor.hasNext())
                {
                    SlcRecoveryBean rb = (SlcRecoveryBean) itor.next();
                    logger.debug(rb);
                }
            }
        }
        catch(Exception ex)
        {
            throw new SlcException(ex);
        }

        return result;
    }

	@Override
	public void persistMonitor(SlcMonitor monitor) throws SlcException
	{
        // The monitor must implement SlcRecoverable, or a ClassCastException is thrown before any
        // database work.
        SlcRecoveryBean bean = ((SlcRecoverable) monitor).buildRecoveryBean();

        if (logger.isDebug())
        {
            logger.debug("SccRecoveryService.persistMonitor() for visibility group " + visibilityGroup + " - " + monitor.getDescription());
            logger.debug(bean.toDisplayString());
        }
    
        try
        {
            SlcRecoveryBeanDAO recoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            // persistMonitor calls the DAO's store, while updateMonitor below calls update;
            // otherwise the two methods are identical.
            recoveryBeanDAO.store(bean, visibilityGroup);
        }
        catch(Exception ex)
        {
            throw new SlcException(ex);
        }
	}
    
    public void updateMonitor(SlcMonitor monitor) throws SlcException
    {
        SlcRecoveryBean bean = ((SlcRecoverable) monitor).buildRecoveryBean();

        if (logger.isDebug())
        {
            logger.debug("SccRecoveryService.updateMonitor() for visibility group " + visibilityGroup + " - " + monitor.getDescription());
            logger.debug(bean.toDisplayString());
        }
    
        try
        {
            SlcRecoveryBeanDAO recoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            recoveryBeanDAO.update(bean,visibilityGroup);
        }
        catch(Exception ex)
        {
            throw new SlcException(ex);
        }
    }

    @Override
    public RecoveryInformation getEarliestRecoveryInfo( SlcMonitor monitor ) throws SlcException
    {
        // A monitor without an anonymous key cannot be looked up in riMap, so it is rejected with
        // SlcException.
        String monitorKey = monitor.getAnonymousMonitorKey();
        if ( monitorKey == null )
        {
            throw new SlcException( "Null monitor key" );
        }

        // Reads riMap as loaded by the last initializeCrashedMonitorsInfo, through its
        // removeAndReturnFirst operation, unlike getAllRecoveryInfo, which calls getAll.
        SlcRecoveryBean result = riMap.removeAndReturnFirst(monitorKey);
        
        return result;
    }

    @Override
    public List getAllRecoveryInfo( SlcMonitor monitor ) throws SlcException
    {
        String monitorKey = monitor.getAnonymousMonitorKey();
        if ( monitorKey == null )
        {
            throw new SlcException( "Null monitor key" );
        }

        // Same key check as above; the list comes from the in-memory map, not from the database.
        List result = riMap.getAll( monitorKey );
        
        return result;
    }

	/**
	 * Deletes this monitor's row of this agent and group.
	 */
	public void deleteRecoveryInfo(SlcMonitor monitor) throws SlcException
	{
        Long monId = new Long(monitor.getMonitorId());
        if (monId == null)
         {
            throw new SlcException( "Null monitor id" );
        }

        try
        {
            SlcRecoveryBeanDAO recoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
            // Deletes by numeric monitor id within this agent and visibility group.
            recoveryBeanDAO.delete(ccName, monId.longValue(), visibilityGroup);
        }
        catch(Exception ex)
        {
            throw new SlcException(ex);
        }
	}

	@Override
	public void logOldRecoveryInfo(long windowStartTime)
	{
		try
		{
	        SlcRecoveryBeanDAO slcRecoveryBeanDAO = DaoFactory.getDefaultDaoFactory().getSlcRecoveryBeanDAO();
			logger.info("Listing all the OLD SLC Recovery info less than " + windowStartTime + " for visibility group " + visibilityGroup );
			// When the engine cold starts, windowStartTime is Long.MAX_VALUE here, so the listing
			// uses the largest possible cutoff.
			List list = slcRecoveryBeanDAO.listOldRecoveryInfo(ccName,windowStartTime,visibilityGroup);
            if ( list == null )
            {
                return;
            } 

            logger.info("Total number of OLD SLC Recovery Objects in the Database : " + list.size());
            logger.info("===================== Old SLC Recovery info === start =======================");
            for(int i = 0 ; i < list.size() ; i++)
            {
                Object o = list.get(i);
                if(o instanceof SlcRecoveryBean)
                {
                	SlcRecoveryBean rb = (SlcRecoveryBean)o;
                    logger.info("-----------------------------------------");
                    logger.info(rb.toDisplayString());
                }
            }
            logger.info("===================== OLD SLC Recovery info ==== end =======================");
        } 
        catch (Throwable ex)
		{
			logger.warn("Warning: Exception occurred while trying to log old SLC recover info");
		}
	}

}
