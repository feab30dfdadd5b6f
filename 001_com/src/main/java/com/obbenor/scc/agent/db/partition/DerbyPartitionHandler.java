/*
 * Implements the partition handler for Derby as a no-op. Every check reports false, the parts
 * count is zero, and daily maintenance, table creation and unpartitioning do nothing.
 */
package com.obbenor.scc.agent.db.partition;

import com.obbenor.component.common.logging.Logger;

import org.apache.openjpa.util.UnsupportedException;

public class DerbyPartitionHandler extends AbstractPartitionHandler implements PartitionHandler
{
	@Override
	protected int doDailyOperation(int purgeDays, String prefix, String tableName)
	{
		return 0;

	}

	@Override
	protected int getPartsCount(String name, String prefix)
	{
		return 0;

	}

	@Override
	void createPartitionTable(String table, String prefix, String datetimeColumn)
	{
	}

	public boolean isPartiallyPartitioned()
	{
		return false;
	}
	@Override
	public boolean hasPermissions()
	{
		return false;
	}
	@Override
	public boolean isPartitionSupported()
	{
		return false;
	}

	@Override
	public void unPartition()
	{
	}
	
	@Override
	public Logger getLogger()
	{
		// Callers that log through getLogger() get null from this handler.
		return null;
	}

	@Override
	protected String getCCAlertTruncateStatemet() {
		// Throws instead of returning SQL, so any alert-table truncation path fails on Derby.
		throw new UnsupportedException("Not support Derby");
	}
}
