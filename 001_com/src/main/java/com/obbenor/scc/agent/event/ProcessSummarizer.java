package com.obbenor.scc.agent.event;

import com.ibm.cc.model.Event;
import com.ibm.cc.model.FileTransfer;

import java.util.Collection;
import java.util.List;

/**
 * Interface for business logic to summarize a Process object.
 */
public interface ProcessSummarizer {
    
    /**
     * Summarize the process.
     */
    public Collection<FileTransfer> summarize(com.ibm.cc.model.Process process, List<Event> children);
    
}
