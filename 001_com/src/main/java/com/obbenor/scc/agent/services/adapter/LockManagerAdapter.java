/*
 * Passes account-lock requests through to LockManager, wrapping each call between Tenx.setUp and
 * Tenx.tearDown. tearDown sits in a finally block, so it runs even when LockManager throws. The
 * adapter keeps no state of its own beyond the single instance that getInstance creates on its
 * first call.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.tenx.app.admin.user.LockManager;

public class LockManagerAdapter
{
    public static LockManagerAdapter instance;
    
    private LockManagerAdapter()
    {
    };
    
    public static LockManagerAdapter getInstance()
    {
        if(instance == null)
            instance = new LockManagerAdapter();
        
        return LockManagerAdapter.instance;
    }
    
    public void clearAllLocks()
    {
        Tenx.setUp();
        try
        {
            LockManager.getInstance().clearAllLocks();
        }
        finally
        {
            Tenx.tearDown();
        }        
    }

    public boolean isUserLocked(String userId)
    {
        Tenx.setUp();
        try
        {
            return LockManager.getInstance().isUserLocked(userId);
        }
        finally
        {
            Tenx.tearDown();
        }
    }

    /**
     * Forwards the outcome of an authentication attempt for userId to LockManager, with success
     * telling it whether the attempt passed.
     */
    public void updateUserAuthInfo(String userId, boolean success)
    {
        Tenx.setUp();
        try
        {
            LockManager.getInstance().updateUserAuthInfo(userId, success);
        }
        finally
        {
            Tenx.tearDown();
        }  
    } 
    
    public boolean isEnabled()
    {
        Tenx.setUp();
        try
        {
            return LockManager.getInstance().isEnabled();
        }
        finally
        {
            Tenx.tearDown();
        } 
    }
    
}
