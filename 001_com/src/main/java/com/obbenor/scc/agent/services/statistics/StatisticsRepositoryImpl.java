/*
 * Statistics repository that puts a bounded in-memory map of recently read or written statistics
 * in front of a StatisticsDAO. getStat checks the map first, falls back to the DAO and stores the
 * DAO's answer; inserts and updates write the map first and then the DAO. Null identity parts
 * become NO_VALUE both in cache keys and in DAO arguments. Ranged reads, deletes and saves go
 * straight to the DAO, and every map access synchronizes on the map itself.
 */
package com.obbenor.scc.agent.services.statistics;

import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.statistics.StatisticsDAO;
import com.obbenor.scc.agent.services.node.gis.BoundedHashMap;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class StatisticsRepositoryImpl implements StatisticsRepository {
    /**
     * Marker used in place of null ids; getServersWithStats removes it from its result.
     */
    public static final String NO_VALUE = "**";
    public static final int STATS_DB_BUFFERSIZE_DEFAULT = 2000;
    public static final int DB_BATCH_SIZE_DEFAULT = 1000;
    /**
     * Keys are the strings built by getStatKey; the map is created with cacheSize as its bound.
     */
    private Map<Object,Statistic> statsBuffer;
    private StatisticsDAO statsDAO;
    private ServiceMetrics metrics;
    
    /**
     * metrics goes to the DAO inside initRepository and is also kept here. The no-argument
     * constructor leaves it null, which turns off the cache hit and miss counters.
     */
    public StatisticsRepositoryImpl(int cacheSize, int dbBatchSize, ServiceMetrics metrics) {
        initRepository(cacheSize, dbBatchSize, metrics);
        this.metrics = metrics;
    }
    
    public StatisticsRepositoryImpl() {
        initRepository(STATS_DB_BUFFERSIZE_DEFAULT, DB_BATCH_SIZE_DEFAULT, null);
    }
    
    private void initRepository(int cacheSize, int dbBatchSize, ServiceMetrics metrics) {
        // Zero or negative sizes are rejected before any DAO is obtained.
        if (cacheSize <= 0 || dbBatchSize <= 0) {
            throw new IllegalArgumentException("Neither cacheSize nor dbBatchSize may be less than or equal to zero." +
                    "  cacheSize: " + cacheSize + "  dbBatchSize: " + dbBatchSize);
        }
        
        statsDAO = DaoFactory.getDefaultDaoFactory().getStatisticsDAO(dbBatchSize, metrics);
        statsBuffer = new BoundedHashMap<Object,Statistic>(cacheSize);
    }
    
    public Statistic getStat(StatType type, String dvgID, String serverID, String serverType, 
            StatID statID) throws Exception {
        
        // Server type only enters the key when serverID is null. With serverID "s1", types "A" and
        // "B" both produce the key part "s1.**" and share one entry.
        Object key = getStatKey(type, dvgID, serverID, serverID==null?serverType:null, statID);
        Statistic stat;
        
        // Only the map lookup is locked; the DAO read below runs outside the lock.
        synchronized (statsBuffer) {
            stat = statsBuffer.get(key);
        }
        
        if (metrics != null && metrics.isOn()) {
            metrics.addValue("getStat calls", 1);
        }
        
        if (stat == null) {
            // The DAO result is stored even when it is null, but a stored null reads back as null,
            // so the next call queries the DAO again.
            stat = statsDAO.getStat(type, handleNull(dvgID), handleNull(serverID), handleNull(serverType), statID);
            synchronized (statsBuffer) {
                statsBuffer.put(key, stat);
            }
            if (metrics != null && metrics.isOn()) {
                metrics.addValue("getStat calls not satisfied by cache", 1);
            }
        } else if (metrics != null && metrics.isOn()) {
            metrics.addValue("getStat calls satisfied by cache", 1);
        }
        
        return stat;
    }
    
    public Map<StatID,Statistic> getStats(StatType type, String dvgID, String serverID, String serverType, 
            Date from, Date to) throws Exception {

        if (metrics != null && metrics.isOn()) {
            metrics.addValue("getStats calls", 1);
        }
        
        // Ranged reads neither consult nor fill the cache.
        Map<StatID,Statistic> stats = statsDAO.getStats(type, handleNull(dvgID), handleNull(serverID), handleNull(serverType), 
                from, to);

        return stats;
    }
    
    public void insertStat(StatType type, String dvgID, String serverID, String serverType, Statistic stat) 
            throws Exception {
        
        // The cache is written before the DAO call, so the cached entry stays even if the DAO call
        // throws.
        updateCaches(type, dvgID, serverID, serverType, stat);

        statsDAO.insertStat(type, handleNull(dvgID), handleNull(serverID), handleNull(serverType), stat);
    }

    public void updateStat(StatType type, String dvgID, String serverID, String serverType, Statistic stat) 
            throws Exception {
        
        updateCaches(type, dvgID, serverID, serverType, stat);

        statsDAO.updateStat(type, handleNull(dvgID), handleNull(serverID), handleNull(serverType), stat);
    }

    private void updateCaches(StatType type, String dvgID, String serverID, String serverType, Statistic stat) {
        // Uses the same rule as getStat, where serverID takes priority over serverType, so writes
        // replace the very entries that reads look up.
        Object key = getStatKey(type, dvgID, serverID, serverID==null?serverType:null, stat.getStatID());
        
        synchronized (statsBuffer) {
            statsBuffer.put(key, stat);
        }
    }

    public void clearTestStats() throws Exception {
        clearTestStats(StatType.TEST_TYPE);
    }
    
    public void clearTestStats(StatType type) throws Exception {
        // Empties the whole cache, not only entries of the given type.
        synchronized (statsBuffer) {
            statsBuffer.clear();
        }

        statsDAO.clearTestStats(type);
    }
    
    public void clearOldStats(int maxDays) throws Exception {
        statsDAO.clearOldStats(maxDays);
    }
    
    public void clearServerStats(List<String> serverIDs) throws Exception {
        statsDAO.clearServerStats(serverIDs);
    }
    
    public List<String> getServersWithStats() throws Exception {
        List<String> serversWithStats = statsDAO.getServersWithStats();
        // Removes the first NO_VALUE entry, so rows stored with a null server ID are not reported
        // as a server; the DAO's list is changed in place.
        serversWithStats.remove(NO_VALUE);
        return serversWithStats;
    }

    public void saveStats() throws Exception {
        statsDAO.saveStats();
    }
    private String handleNull(String value) {
        return value == null? NO_VALUE : value;
    }


    /**
     * Only year, month, day and hour of the StatID enter the key. For example, XFER_VOLUME with a
     * null group, server "s1" and hour H of day D, month M, year Y gives
     * "XFER_VOLUME.**.s1.**.Y.M.D.H".
     */
    private String getStatKey(StatType type, String dvgID, String serverID, String serverType, StatID statID) {
        StringBuilder sb = getStatKeyPrefix(type, dvgID, serverID, serverType);
        sb.append(".").append(statID.getYear());
        sb.append(".").append(statID.getMonth());
        sb.append(".").append(statID.getDay());
        sb.append(".").append(statID.getHour());
        return sb.toString();
    }
    
    private StringBuilder getStatKeyPrefix(StatType type, String dvgID, String serverID, String serverType) {
        StringBuilder sb = new StringBuilder();
        sb.append(type).append(".");
        sb.append(handleNull(dvgID)).append(".");
        sb.append(handleNull(serverID)).append(".");
        sb.append(handleNull(serverType));
        return sb;
    }
}
