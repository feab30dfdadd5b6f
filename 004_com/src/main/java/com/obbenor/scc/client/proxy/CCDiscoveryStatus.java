/*
 * Single shared discovery status object, created on the first getInstance call while the sync lock
 * is held, so only one instance is built.
 */
package com.obbenor.scc.client.proxy;

import java.util.HashMap;

public class CCDiscoveryStatus extends CCObject
{
    protected static CCDiscoveryStatus status = null;
    protected static Object sync = new Object();

    protected CCDiscoveryStatus()
    {
        super(null, new HashMap());
    }

    public static CCDiscoveryStatus getInstance()
    {
        synchronized (sync)
        {
            if (status == null)
            {
                status = new CCDiscoveryStatus();
            }
        }
        return status;
    }

    /**
     * Notifies through changed() after each attribute is stored, under this object's lock.
     */
    public synchronized void setAttribute(java.lang.String name, java.lang.String value)
    {
        super.setAttribute(name, value);
        changed();
    }
}
