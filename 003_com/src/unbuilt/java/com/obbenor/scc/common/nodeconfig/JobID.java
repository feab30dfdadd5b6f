/*
 * Identifies jobs by a long or string value; getNextJobID draws each new ID from the given
 * sequence generator and rethrows any failure as RuntimeException.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.agent.server.CCSequenceGenerator;

public class JobID extends ID {

	protected static long currentJobID = 0L;

	public JobID(long id) {
		super(id);
	}

	public JobID(String id) {
		super(id);
	}

	public static synchronized JobID getNextJobID(CCSequenceGenerator seqGen) {
		try {
			return new JobID(seqGen.getNextSequence());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
