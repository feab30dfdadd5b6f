/*
 * Keeps a pool of broadcaster MBean names on top of ObjectPool. create registers a fresh
 * Broadcaster under a unique name and attaches each registration stored in ListenerList. isValid
 * reports false for a name the server no longer knows, or for one created before the listener list
 * last changed, and destroy unregisters it. Callers take names with getBroadcaster and return them
 * with freeBroadcaster or releaseBroadcaster. initBroadcasters pre-fills the pool by checking
 * instances out and back in.
 */
package com.obbenor.component.event.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ObjectPool;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.util.RuleMessage;

import java.util.Enumeration;
import java.util.Vector;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

public class BroadcasterPool extends ObjectPool {
    
    private Logger logger = null;
    private com.obbenor.component.rule.RuleEngine ruleEngine = null;
    private MBeanServer mbeanServer = null;
    /**
     * Static, so the Broadcaster_N name sequence continues across every pool in the class loader
     * rather than restarting per pool.
     */
    private static long broadcasterCount = 0;
    
    public BroadcasterPool(String name, int poolSize, int maxSize, long expiryTime, RuleEngine ruleEngine, MBeanServer mbeanServer) {
        super(name, poolSize, maxSize, expiryTime);
        this.ruleEngine = ruleEngine;
        this.mbeanServer = mbeanServer;
        this.logger = Logger.Factory.getLogger(name);
    }
    
    /**
     * Changes only the inherited maxSize limit; the inherited poolSize field keeps its value
     * despite the parameter name.
     */
    public void setMaxPoolSize(int poolSize) {
        this.maxSize = poolSize;
    }
    
    /**
     * Checks out up to num names, stopping early at poolSize or once num are checked out, and then
     * checks them all back in so they wait idle in the pool; num of zero or less does nothing.
     */
    public void initBroadcasters(int num) throws Exception {
        if( num > 0 ) {
            Vector<ObjectName> v = new Vector<ObjectName>();
            ObjectName broadcaster = null;
            for( int n=0; n<num && n<poolSize && getCheckedOut() < num; n++ ) {
                while ((broadcaster = getBroadcaster()) == null);
                v.addElement(broadcaster);
            }
            // Names are returned only after the loop, so a later checkout in the same loop cannot
            // take back one just returned.
            Enumeration<ObjectName> e = v.elements();
            while (e.hasMoreElements()) {
                try {
                    freeBroadcaster(e.nextElement());
                } catch (NullPointerException npe) {
                    logger.error(new RuleMessage("RULE015E"), npe);
                }
            }
        }
    }
    
    /**
     * Unregisters the named MBean; any failure, including a ClassCastException when o is not an
     * ObjectName, is logged as RULE016E rather than thrown.
     */
    public void destroy(Object o) {
        try {
            mbeanServer.unregisterMBean((ObjectName)o);
            if (logger.isDebug()) {
                logger.debug ("Broadcaster has become invalid and it is destroyed ..." + ((ObjectName)o).toString());
            }
        } catch (Exception e) {
            logger.error(new RuleMessage("RULE016E"), e);
        } finally {
            o = null;
        }
    }
    
    /**
     * Null fails at once. A name unknown to the server is marked invalid. Then isOld is invoked
     * with the ListenerList timestamp, and a null result or TRUE also marks it invalid. For
     * example, a broadcaster built at 1000 and a listener change at 1200 give TRUE, so false is
     * returned.
     */
    public boolean isValid(Object o) {
        boolean isValid = true;
        if (null == o) {
            if (logger.isDebug()) {
                logger.debug ("Broadcastor is null");
            }
            return false;
        }
        ObjectInstance oi = null;
        try {
            oi = this.mbeanServer.getObjectInstance((ObjectName)o);
        } catch (InstanceNotFoundException infe) {
            if (logger.isDebug()) {
                logger.debug("Broadcastor pool ... InstanceNotFoundException ..." + o);
            }
            isValid = false;
        }
        
        // The signature must name java.lang.Long so the server selects isOld(Long) from the
        // management interface, not the primitive overload.
        Object[] parms = new Object[1];
        parms[0] = new Long (ListenerList.getLastModified());
        String[] signs = new String[1];
        signs[0] = Long.class.getName();
        
        Boolean old = null;
        try {
            // For a name the server does not know, this call fails as well, so RULE017E is logged
            // in addition to the debug line above.
            old = (Boolean)this.mbeanServer.invoke((ObjectName)o, "isOld", parms, signs);
        } catch (Exception ex) {
            logger.error(new RuleMessage("RULE017E"), ex);
        }
        
        if ( null == old || old.booleanValue()) {
            if (logger.isDebug()) {
                logger.debug ("Broadcaster is old ...");
            }
            isValid = false;
        }
        
        if (logger.isDebug()) {
            logger.debug("Broadcastor pool isValid ..." + isValid);
        }
        
        return isValid;
    }
    
    /**
     * Registers a Broadcaster stamped with the current time as SystemUtil:Name=Broadcaster_N,
     * taking N from the shared counter and then incrementing it; on a name clash the next N is
     * tried.
     */
    public Object create() throws Exception {
        if (logger.isDebug()) {
            logger.debug("Broadcaster is created ...");
        }
        ObjectName broadcasterObjName = null;
        ObjectInstance broadcasterObjInstance = null;
        // Decremented before each test, so nine clashes are retried and the tenth throws
        // RuleException RULE018E.
        int retryLimit = 10;
        while (true) {
            try {
            	broadcasterObjName = new ObjectName ( "SystemUtil:Name=Broadcaster_" + (broadcasterCount++));
                Broadcaster broadcaster = new Broadcaster(System.currentTimeMillis());
                broadcasterObjInstance = mbeanServer.registerMBean (broadcaster, broadcasterObjName);
            } catch (InstanceAlreadyExistsException iaee) {
            	//name already registered: try again with the next count number.
            	if (--retryLimit > 0) {
            		continue;
            	} else {
            		throw new RuleException(new RuleMessage("RULE018E"), iaee);
            	}
            }
            break;
        }
        // Listeners are attached after the timestamp was taken, so any listener change after
        // creation makes isValid reject this instance.
        ListenerList.addListeners(broadcasterObjName);
        return broadcasterObjName;
    }
    
    /**
     * Makes at most two checkOut attempts and can still return null.
     */
    public ObjectName getBroadcaster(long timeOut) throws Exception {
        ObjectName broadcaster = null;
        broadcaster = (ObjectName)super.checkOut(timeOut);
        //if null, try again.
        if (null == broadcaster) {
            broadcaster = (ObjectName)super.checkOut(timeOut);
        } 
        return broadcaster;
    }
    
    /**
     * Same two-attempt checkout, without a timeout.
     */
    public ObjectName getBroadcaster() throws Exception {
        ObjectName broadcaster = null;
        broadcaster = (ObjectName)super.checkOut();
        //if null, try again.
        if (null == broadcaster) {
            broadcaster = (ObjectName)super.checkOut();
        }
        return broadcaster;
    }
    
    
    /**
     * Returns the name to the pool; releaseBroadcaster does the same.
     */
    public void freeBroadcaster(ObjectName broadcaster) {
        super.checkIn(broadcaster);
    }
    
    public void releaseBroadcaster(ObjectName broadcaster) {
        this.freeBroadcaster(broadcaster);
    }
    
    public static void p(String s) {
        System.out.println(s);
    }
    
    /**
     * Only later calls use this server; names already pooled are then checked, invoked and
     * unregistered against it.
     */
    public void setMBeanServer(MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }
}
