/*
 * One shared, parentless status object, created lazily under the class lock by getConfigStatus.
 */
package com.obbenor.scc.client.proxy;

import java.util.HashMap;
import java.util.Map;

public class CCConfigStatus extends CCObject
{
    private static CCConfigStatus status = null;

    private CCConfigStatus(Map attribs)
    {
        super(null, attribs);
    }

    public final static synchronized CCConfigStatus getConfigStatus()
    {
        if (status == null)
        {
            status = new CCConfigStatus(new HashMap());
        }
        return status;
    }

    /**
     * Each attribute change calls changed(), so whatever listens on this object is notified after
     * every single update.
     */
    public synchronized void setAttribute(java.lang.String name, java.lang.String value)
    {
        super.setAttribute(name, value);
        changed();
    }

}
