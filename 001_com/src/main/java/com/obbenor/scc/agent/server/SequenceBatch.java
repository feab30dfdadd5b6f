package com.obbenor.scc.agent.server;

/**
 * A run of consecutive sequence values reserved at once: first to last, both included.
 */
public class SequenceBatch {

    private final long firstSequence;
    private final long lastSequence;

    public SequenceBatch(long firstSequence, long lastSequence) {
        this.firstSequence = firstSequence;
        this.lastSequence = lastSequence;
    }

    public long getFirstSequence() {
        return firstSequence;
    }

    public long getLastSequence() {
        return lastSequence;
    }
}
