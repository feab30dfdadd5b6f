/*
 * Background thread that refreshes the event processor list once a minute through
 * ControlCenterProxy, but only while no SCCAgent is registered. Each pass checks the exit
 * conditions first: the agent reports state 0 or 1, or a GUI reconnect is running. It then
 * refreshes if there is no agent, sleeps, and exits if setStop(true) has been called. The
 * constructor installs an inner handler that sends uncaught exceptions to the logger.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

/**
 * Get the event processor list
 */
public class EventProcessorGetterThread extends Thread implements Constants {
    
    private static final Logger logger = Logger.Factory.getLogger(EventProcessorGetterThread.class);
    
    /**
     * Volatile so that a setStop call from another thread is seen by the loop. It is read only
     * after each sleep, so the thread can take up to rest milliseconds to exit.
     */
    private volatile boolean stop = false;
    /**
     * Pause between passes in milliseconds; 60000 is one minute.
     */
    private int rest = 60000;

    public EventProcessorGetterThread() {
        EventProcessorGetterExceptionHandler handler = new EventProcessorGetterExceptionHandler();
        this.setUncaughtExceptionHandler(handler);
    }
    
    
    @Override
    public void run() {
        while (true) {
        SCCAgent agent = SCCAgentContext.getSCCAgent();
        // stop polling when the agent reports state 0 or 1
        if (agent != null){
            int serverState = agent.getState();
            if (serverState == 1 || serverState == 0){
                break;
            }
        }
        if (GUIConnectionUtils.getRunningReconnect()){
               break;
        }
        // The refresh runs only when no agent is present; with an agent that is in any other
        // state, the loop just sleeps.
        if( agent == null ) {
            updateEventProcessorList();
        }
            try {
                sleep(rest);
            } catch (InterruptedException e) {
                logger.error(e);
            }
            if (stop)
                break;
        }
    }
    

    protected void updateEventProcessorList ()
    {
        try {
          ControlCenterProxy.getAgent().setEventProcessors();
        } catch (CCException e) {
          logger.error (e);
        }
    }

    class EventProcessorGetterExceptionHandler implements UncaughtExceptionHandler{

        @Override
        public void uncaughtException(Thread t, Throwable e) {
           logger.error(e);
        }
        
    }

    public boolean isStop() {
        return stop;
    }


    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
