/*
 * Runs a repeatable license expiry check: each run asks the APKey whether its expire date still
 * passes and, on failure, calls halt on the APControl if one was given. Debug text goes to the
 * LogProxy when set, else to standard output.
 */
package com.obbenor.security.ap;

import com.obbenor.log.LogProxy;

import java.io.Serializable;

public class APPeriodicCheck implements Serializable {
    private APKey apKey = null;
    private APControl apControl = null;
    private LogProxy logger = null;

    /**
     * @param key
     * @param control
     * @param log
     */
    public APPeriodicCheck( APKey key, APControl control, LogProxy log) {
        // Runs before logger is assigned, so this message always goes to standard output.
        logDebug (" License Management PeriodicCheck: License Management Key: " + key +" APControl: " + control + " LogProxy: ");  //$NON-NLS-1$ //$NON-NLS-2$
        logger = log;
        this.apKey = key;
        this.apControl = control;
    }

    private void logDebug(String msg) {
    	   
    	try {
  	    	if (logger != null)
  	            logger.logDebug(msg.getBytes(), (byte) 4, (byte) 0);
    	} catch (Exception e) {
        	System.out.println("License Management PeriodicCheck.logDebug caught Exception - message: " + e.getMessage()); //$NON-NLS-1$
        	System.out.println(msg); 

    	}
        // Covers the null-logger case separately; when the logger throws, the catch above has
        // already printed the message.
        if (logger == null)
        	System.out.println(msg);
    }
    
    /**
     * run license management check periodically
     */
    public void run() {
        logDebug("License Management periodic checking Expire Date"); //$NON-NLS-1$
        if (!apKey.checkExpireDate()) {
            if (apControl != null)
                apControl.halt();
        } else
            logDebug("*** License Management Expire Date still good! ***"); //$NON-NLS-1$
    }
}
