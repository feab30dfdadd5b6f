package com.obbenor.scc.common.nodeconfig;

public class JobID extends ID {

    // highest jobID seen so far
    protected static long currentJobID = 0;

    /*
     * A higher ID becomes the base for the next generated JobID
     */
    public JobID(long id) {
    	super(id);
    	checkCurrentJobID(); 
    }

    public JobID(String id) {
    	super(id);
    	checkCurrentJobID(); 
    }

    private void checkCurrentJobID()
    {
		synchronized (JobID.class) {
		if( currentJobID < id )
			currentJobID = id; 
		}
    }
    
    /**
     * Increments before building the ID, so the result is one above the highest ID seen; starting
     * from 0 the first is 1.
     */
    public static synchronized JobID getNextJobID() {
        currentJobID = currentJobID + 1;
        return new JobID(currentJobID);
    }
}
