package com.obbenor.scc.agent.event;

import com.ibm.cc.model.Event;
import com.ibm.cc.model.FileTransfer;

import java.util.List;

/**
 * Interface for business logic to summarize a FileTransfer object.
 */
public interface FileTransferSummarizer {
    
    /**
     * Summarize the transfer.
     */
    public void summarize(FileTransfer transfer, List<Event> children, Event terminal);
    
}
