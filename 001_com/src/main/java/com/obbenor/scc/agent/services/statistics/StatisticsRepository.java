/*
 * Storage contract for statistics addressed by type, dynamic view group, server id, server type
 * and StatID. It covers single and date-ranged reads, insert, update and a bulk save. Deletion
 * works by type, by server list or by age in days, and every method may throw any Exception.
 */
package com.obbenor.scc.agent.services.statistics;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface StatisticsRepository {
    void clearTestStats() throws Exception;
    void clearTestStats(StatType type) throws Exception;
    void clearServerStats(List<String> serverIDs) throws Exception;
    void clearOldStats(int maxDays) throws Exception;
    
    List<String> getServersWithStats() throws Exception;
    Statistic getStat(StatType type, String dynamicViewGroupID, String serverID, String serverType, StatID statID) throws Exception;
    Map<StatID,Statistic> getStats(StatType type, String dynamicViewGroupID, String serverID, String serverType, Date from, Date to) throws Exception;
    
    void insertStat(StatType type, String dvgID, String serverID, String serverType, Statistic stat) throws Exception;

    void updateStat(StatType type, String dvgID, String serverID, String serverType, Statistic stat) throws Exception;
    
    void saveStats() throws Exception;
}
