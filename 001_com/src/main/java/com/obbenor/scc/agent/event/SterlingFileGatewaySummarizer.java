/*
 * Summarizer subclass whose summarize override only calls the DefaultSummarizer implementation
 * with the same arguments, adding no behavior.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.model.Event;
import com.ibm.cc.model.FileTransfer;

import java.util.List;

public class SterlingFileGatewaySummarizer extends DefaultSummarizer
{

    @Override
    public void summarize(FileTransfer transfer, List<Event> events, Event xferEvent)
    {
        super.summarize(transfer, events, xferEvent);
    }
}
