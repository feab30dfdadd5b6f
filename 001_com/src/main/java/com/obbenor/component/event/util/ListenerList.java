/*
 * Holds the JMX notification listeners registered in the process, each with parallel lists of
 * handbacks and filters, so addListeners can copy them onto a new broadcaster. Adding or removing
 * a listener stamps lastModified with the current time. The broadcaster pool compares that stamp
 * with each broadcaster's creation time to reject instances built before the change. All state is
 * static. The add, remove and addListeners methods synchronize on the class, while getLastModified
 * reads a volatile field without locking. setMBeanServer must run before addListeners, which uses
 * that server.
 */
package com.obbenor.component.event.util;

import com.obbenor.component.common.logging.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ListenerList {
    private static final Logger logger = Logger.Factory.getLogger(ListenerList.class);

    /**
     * Maps each listener to a Vector of handbacks; filterTable holds the filters at the same
     * positions, so index i of both lists is one registration.
     */
    private static Hashtable handbackTable = new Hashtable();
    private static Hashtable filterTable = new Hashtable();
    private static MBeanServer mbeanServer;
    /**
     * Volatile so readers such as the pool's isValid see the newest stamp without taking the class
     * lock.
     */
    private static volatile long lastModified = 0;
    
    /**
     * return the time stamp of the lastModified.
     * @return long
     */
    public static long getLastModified() {
        return lastModified;
    }
    
    /**
     * Sets the lastModified timestamp to the current time.
     */
    public static void setLastModified() {
        // Any later isOld check on a broadcaster created before this moment returns TRUE.
        lastModified = System.currentTimeMillis();
    }
    
    private static void updateLastModified() {
        lastModified = System.currentTimeMillis();
    }
    
    public static void setMBeanServer(MBeanServer server) {
        mbeanServer = server;
    }
    
    /**
     * The same listener may be added several times; each call appends one handback and one filter
     * at matching indexes, and null filters or handbacks are stored as given.
     */
    public static synchronized void addNotificationListener (NotificationListener listener, NotificationFilter filter, Object handback) {
        if (listener == null)
            throw new IllegalArgumentException("Listener can't be null");
        
        Vector handbackList = (Vector)handbackTable.get(listener);
        Vector filterList = (Vector)filterTable.get(listener);
        // Both lists are created together, so a missing handback list means the filter list is
        // missing too.
        if (handbackList == null) {
            handbackList = new Vector();
            filterList = new Vector();
            handbackTable.put(listener, handbackList);
            filterTable.put(listener, filterList);
        }
        handbackList.addElement(handback);
        filterList.addElement(filter);
        updateLastModified();
    }
    
    /**
     * Drops every registration of the listener at once, whatever its filters or handbacks; throws
     * ListenerNotFoundException if it was never added.
     */
    public static synchronized void removeNotificationListener (javax.management.NotificationListener listener)
    throws javax.management.ListenerNotFoundException {
        Vector handbackList = (Vector)handbackTable.get(listener);
        Vector filterList = (Vector)filterTable.get(listener);
        if (handbackList == null) {
            throw new ListenerNotFoundException("listener");
        }
        handbackTable.remove(listener);
        filterTable.remove(listener);
        updateLastModified();
    }
    
    /**
     * Instance method that advertises no notification types.
     */
    public MBeanNotificationInfo[] getNotificationInfo() {
        return new MBeanNotificationInfo[0];
    }
    
    /**
     * For each stored listener, walks its handback and filter lists in step and registers each
     * pair on the named broadcaster; if the server does not know that name, an error is logged for
     * each pair and the loop continues.
     */
    public static synchronized void addListeners(ObjectName broadcaster) {
        if (logger.isDebug()) {
            logger.debug("------------------------------------------------ " + broadcaster.toString());
        }
        Enumeration k = handbackTable.keys();
        while (k.hasMoreElements()) {
            NotificationListener listener = (NotificationListener)k.nextElement();
            if (logger.isDebug()) {
                logger.debug("Listener being proceessed  ..." + listener.getClass().getName());
            }
            Vector handbackList = (Vector)handbackTable.get(listener);
            Vector filterList = (Vector)filterTable.get(listener);
            Enumeration f = filterList.elements();
            Enumeration h = handbackList.elements();
            while (h.hasMoreElements()) {
                Object handback = h.nextElement();
                // The filter enumeration advances with the handback one and relies on both Vectors
                // having equal length, which addNotificationListener maintains.
                NotificationFilter filter = (NotificationFilter)f.nextElement();
                try {
                    mbeanServer.addNotificationListener(broadcaster, listener, filter, handback);
                } catch (InstanceNotFoundException infe) {
                    logger.error("Error while adding listener to broadcaster ..." + infe.toString());
                }
            }
        }
        if (logger.isDebug()) {
            logger.debug("=============== End of addListener() ======= " + broadcaster.toString());
        }
    }
}
