/*
 * Declares the storage operations for statistics. Each statistic is addressed by a StatType, a
 * config file name, a category and a key, and is read singly by StatID or over a date range, and
 * written by insert or update. Further operations list the servers that have statistics, clear
 * test, per-server or old statistics, and save. Every method may throw any Exception.
 */
package com.obbenor.scc.agent.services.jdbc.dao.statistics;

import com.obbenor.scc.agent.services.statistics.StatID;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.Statistic;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface StatisticsDAO {

    public Statistic getStat(StatType statType, String configFileName, String category, String key, StatID statId) throws Exception;

    /**
     * Returns the statistics between beginDate and endDate for one addressed entry, as a map keyed
     * by StatID.
     */
    public Map<StatID, Statistic> getStats(StatType statType, String configFileName, String category, String key, Date beginDate, Date endDate) throws Exception;

    public void updateStat(StatType statType, String configFileName, String category, String key, Statistic statistic) throws Exception;

    public void insertStat(StatType statType, String configFileName, String category, String key, Statistic statistic) throws Exception;

    public List<String> getServersWithStats() throws Exception;

    public void clearTestStats() throws Exception;

    public void clearTestStats(StatType statType) throws Exception;

    public void clearServerStats(List<String> serverNames) throws Exception;

    public void saveStats() throws Exception;

    public void clearOldStats(int retentionDays) throws Exception;
}
