package com.obbenor.scc.agent.db.partition;

import com.obbenor.component.common.logging.Logger;

import java.sql.Date;

/**
 * Interface for handlers of partitioning
 */
public interface PartitionHandler
{
	/**
	 * This method checks if current db platform supports partitioning
	 * 
	 * @return {@code true} if current db platform supports partitioning,
	 *         {@code false} if current db platform does not support partitioning
	 */
	public boolean isPartitionSupported();

	/**
	 * This method checks if current db user has sufficient permissions to create
	 * partitions
	 * 
	 * @return {@code true} if current db user has sufficient permissions to create partitions,
	 *         {@code false} if current db user does not have sufficient permissions
	 */
	public boolean hasPermissions();
	
	/**
	 * This method creates necessary partitioned tables
	 */
	public void createPartitions();
	
	/**
	 * This method checks if all tables are partitioned already
	 * 
	 * @return {@code true} if all audit tables are partitioned,
	 *         {@code false} if any of the audit tables is not partitioned
	 */
	public boolean isPartitioned();
	
	/**
	 * This method checks if all tables are partitioned already or not, 
	 * with option to checking for indexes on tables as well
	 * 
	 * @param checkIndexes : if {@code true}, checks if all indexes defined on audit tables 
	 * are partitioned indexes as well
	 * 
	 * @return {@code true} if all audit tables having configured indexes are partitioned,
	 *         {@code false} if any of the audit tables or indexes are not partitioned
	 */
	public boolean isPartitioned(boolean checkIndexes);
	
	
	/**
	 * This method checks if any of the audit tables is not partitioned
	 * 
	 * @return {@code true} if any of the audit tables is not partitioned,
	 *         {@code false} if all audit tables are partitioned
	 */
	public boolean isPartiallyPartitioned();
	
	/**
	 * This method does daily maintenance of the partitions 
	 */
	public void doDailyOperation();
	
	/**
	 * This method removes all the partitions from the tables 
	 */
	public void unPartition();

	/**
	 * Returns logger for the handler
	 * 
	 * @return logger
	 */
	public Logger getLogger();
	
	/**
	 * Returns Maximum Partition date available on the audit tables
	 * 
	 * @return Max date
	 */
	public Date getMaxPartitionDate();
	
	/**
	 * Returns Minimum Partition date available on the audit tables
	 * 
	 * @return Min date
	 */
	public java.util.Date getMinPartitionDate();
	
	/**
	 * Purge period in days. The MySQL daily operation drops partitions named before today minus
	 * purgeDays. In this interface Date means java.sql.Date by import, so only getMinPartitionDate
	 * returns java.util.Date.
	 */
	public int getPurgeDays();
	
	/**
	 * Getter and setter pair for the DB upgrade flag. No method of this interface reads it.
	 */
	public boolean isDBupgrade();
	
	public void setDBupgrade(boolean dbUpgrade);
	
	/**
	 * Checks one table by name, unlike isPartitioned(), which covers all audit tables.
	 */
	public boolean isTablePartitioned(String tableName);


	/**
	 * Checks if all audit table indexes are partitioned
	 * @return {@code true} if all audit table indexes are partitioned
	 */
	boolean checkIndexes();
}
