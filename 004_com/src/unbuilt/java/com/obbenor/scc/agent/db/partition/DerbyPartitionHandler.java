/*
 * Implements a partition handler that does nothing: every check returns false, part counts and
 * dropped totals are 0, conversion and unPartition do nothing, and getLogger returns null.
 */
package com.obbenor.scc.agent.db.partition;

import com.obbenor.component.common.logging.Logger;

public class DerbyPartitionHandler extends AbstractPartitionHandler implements
		PartitionHandler {

	@Override
	void createPartitionTable(String tableName, String prefix,
			String dateTimeColumn) {
	}

	@Override
	protected int doDailyOperation(int purgeAuditDays, String prefix,
			String tableName) {
		return 0;
	}

	@Override
	protected int getPartsCount(String tableName, String prefix) {
		return 0;
	}

	@Override
	public boolean isPartiallyPartitioned() {
		return false;
	}

	@Override
	public boolean hasPermissions() {
		return false;
	}

	@Override
	public boolean isPartitionSupported() {
		return false;
	}

	@Override
	public void unPartition() {
	}

	@Override
	public Logger getLogger() {
		return null;
	}



}
