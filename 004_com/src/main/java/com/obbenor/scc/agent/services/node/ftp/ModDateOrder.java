/*
 * Orders LogStats by modification date, newest first, since b is compared against a.
 */
package com.obbenor.scc.agent.services.node.ftp;

import java.util.Comparator;

public class ModDateOrder
    implements Comparator<LogStats>
{
    
    public final int compare(LogStats a, LogStats b)
    {
        int diff = b.getModDate().compareTo(a.getModDate());
        return diff;
    }
    
}
