/*
 * Job identifier. getNextJobID takes the next value from the given SequenceGenerator under a
 * class-wide lock and rethrows its checked BaseException wrapped in a RuntimeException, so callers
 * such as Job's constructors need no throws clause.
 */
package com.obbenor.scc.common.nodeconfig;

import com.ibm.saas.core.exception.BaseException;
import com.obbenor.scc.agent.server.SequenceGenerator;

/**
 * Unique identifier for a job in the system
 *
 */

public class JobID extends ID
{

    protected static long currentJobID = 0;

    public JobID(long id)
    {
        super(id);
    }

    public JobID(String id)
    {
        super(id);
    }

    public static synchronized JobID getNextJobID(SequenceGenerator seqGen)
    {
        try {
            return new JobID(seqGen.getNextSequence());
        } catch (BaseException e) {
            throw new RuntimeException(e);
        }
    }

}
