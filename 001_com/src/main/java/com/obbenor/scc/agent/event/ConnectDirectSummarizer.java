/*
 * Summarizer whose summarize override only delegates to DefaultSummarizer, so its file transfers
 * are summarized exactly as the default does.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.model.Event;
import com.ibm.cc.model.FileTransfer;

import java.util.List;

public class ConnectDirectSummarizer extends DefaultSummarizer
{

    @Override
    public void summarize(FileTransfer xferEntity, List<Event> events, Event latestEvent)
    {
        super.summarize(xferEntity, events, latestEvent);
    }
}
