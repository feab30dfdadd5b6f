package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Request;
import com.ibm.tenx.db.PersistenceSession;

import org.apache.log4j.Logger;

public class RequestTableAdapter
{
    Logger logger = Logger.getLogger(RequestTableAdapter.class.getName());
    public static RequestTableAdapter instance;
    
    private RequestTableAdapter()
    {
    }
    
    public static RequestTableAdapter getInstance()
    {
        if(instance == null)
            instance = new RequestTableAdapter();
        
        return RequestTableAdapter.instance;
    }
    
    /**
     * Inserts or updates the request and commits it. Any failure is logged and rethrown as an
     * unchecked exception, so the caller can tell that the write did not happen.
     */
    public void update(Request request)
    {
        Tenx.setUp();
        try
        {
            PersistenceSession.currentSession().saveOrUpdate(request);
            PersistenceSession.currentSession().commit(); 
        }
        catch (Exception e)
        {
            logger.error("Cannot create Action Group", e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally
        {
            Tenx.tearDown();
        }
    }

}
