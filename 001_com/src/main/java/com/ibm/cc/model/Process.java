package com.ibm.cc.model;

import com.ibm.tenx.db.BulkDelete;

/** The summary of one process run on a server. */
public class Process extends com.ibm.cc.model.generated.Process {

	public Process() {
	}

	public static BulkDelete bulkDelete() {
		return new BulkDelete(DEFINITION);
	}
}
