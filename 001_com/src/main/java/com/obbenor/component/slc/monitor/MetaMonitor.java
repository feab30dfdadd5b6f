package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract Class containing monitor lists for both procId and wild card
 * Instantiates lists for both monitor types, and arranges for initial activation
 * Has object lock for thread-safety/synchronization.
 */
public abstract class MetaMonitor {

  private static final Logger logger = Logger.Factory.getLogger(MetaMonitor.class);
  private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

  protected List initialEventWaiters;
  protected List procIdMonitors;
  protected SlcContext slcContext;
  protected String id;
  protected BaseSLC baseSlc;
  protected String moduleName;

  /**
   * Constructor
   * Sets fields and initializes lists for wild card and procIds
   */
  public MetaMonitor(SlcContext slcContext, String id, BaseSLC baseSlc, String moduleName) {
    this.slcContext = slcContext;
    this.id = id;
    this.baseSlc = baseSlc;
    // Links the SLC back to this meta monitor; delete() later asks the same baseSlc to drop it
    // through deleteMetaMonitor().
    baseSlc.setMetaMonitor(this);
    this.moduleName = moduleName;
    // initialEventWaiters is a plain list and is not synchronized itself. deActivate() and
    // removeMonitor() touch it only while holding the lock on this.
    initialEventWaiters = new LinkedList();
    // procIdMonitors is a synchronized list, so single calls are atomic. Iterating it still needs
    // its own lock, as in getConcreteMonitorCount().
    procIdMonitors = Collections.synchronizedList(new ArrayList());
  }

  public String getId() {
	  return id;
  }
  
  public SlcContext getSlcContext() {
	  return slcContext;
  }
  
  public BaseSLC getSlc() {
	  return baseSlc;
  }
  
  /* Returns the total number of active monitors */
  protected int getActiveMonitorCount() {
    // Counts finished monitors as well; getConcreteMonitorCount() leaves those out.
    return procIdMonitors.size();
  }

  /* Returns true if the specified monitor is contained in the procIdMonitors collection */
  protected boolean procIdMonitorsContains(WorkflowMonitor monitor) {
    return procIdMonitors.contains(monitor);
  }

  /**
   * Returns the number of procId monitors that are not finished, e.g. 5 held with 2 finished gives
   * 3. The list lock is held for the whole walk so adds or removes cannot interleave. Every entry
   * must be an SlcMonitor or the cast fails.
   */
  protected int getConcreteMonitorCount() {
    synchronized (procIdMonitors) {
      int result = procIdMonitors.size();
      Iterator wfIter = procIdMonitors.iterator();
      while (wfIter.hasNext()) {
        SlcMonitor slcMonitor = (SlcMonitor) wfIter.next();
        if (slcMonitor.isFinished()) {
          result--;
        }
      }
      return result;
    }
  }

  protected void procIdMonitorsAdd(SlcMonitor monitor) {
    procIdMonitors.add(monitor);
  }

  protected void initialEventWaitersAdd(SlcMonitor monitor) {
    initialEventWaiters.add(monitor);
  }

  protected boolean initialEventWaitersRemove(SlcMonitor monitor) {
    return initialEventWaiters.remove(monitor);
  }

  protected boolean hasInitEventWaiter() {
    return initialEventWaiters.size() != 0;
  }

  /* Removes the child monitor from its home list. */
  public void removeAnonymousMonitor(SlcMonitor childMonitor) {
    Collection home = childMonitor.getHome();
    // A null home means the monitor is not in any home list, so nothing is removed.
    if (home != null) {
      if (slcLogger.isDebug()) slcLogger.debug("Removing child monitor from home of type: " + home.getClass());
      home.remove(childMonitor);
    }
  }

  /* Add the child monitor to its home list. */
  public void addAnonymousMonitor(SlcMonitor childMonitor) {
    Collection home = childMonitor.getHome();
    // A null home means the monitor has no home list, so it is not added anywhere.
    if (home != null) {
      if (slcLogger.isDebug()) slcLogger.debug("Adding child monitor to home of type: " + home.getClass());
      home.add(childMonitor);
    }
  }

  /**
   * Removes specified monitor from any Collections containing it
   * and clears the specified child monitor's home.
   *
   * @param childMonitor the monitor to remove
   */
  public void removeMonitor(SlcMonitor childMonitor) {
    if (slcLogger.isDebug()) slcLogger.debug("MetaMonitor.removeMonitor() " + childMonitor.getDescription());
    // The home list is left outside the lock on this. Clearing home afterwards makes a repeated
    // call a no-op for that list.
    removeAnonymousMonitor(childMonitor);
    synchronized (this) {
      initialEventWaiters.remove(childMonitor);
      procIdMonitors.remove(childMonitor);
      childMonitor.setHome(null);
    }
  }

  /**
   * Synchronized bounce Method
   * Calls deActivate and then reActivate
   */
  public synchronized void bounce() throws SlcException {
    updateSchedule();
  }
  
  public synchronized void updateSchedule() throws SlcException{
    if (slcLogger.isDebug()) slcLogger.debug ("Updating schedule within MetaMonitor: " + id);
    // true if there are child monitors; read before deActivate() removes every initial event
    // waiter
    boolean anonMon = 0 != initialEventWaiters.size();
    deActivate();
    // true if there are active monitors
    boolean procIdMon = 0 != procIdMonitors.size();
    reActivate(anonMon, procIdMon, System.currentTimeMillis());
  }


  /**
   *
   * Deactivates all anonymous child monitors held within this class
   */
  protected synchronized void deActivate() throws SlcException {
    // Holding the lock on this keeps removeMonitor() from changing initialEventWaiters during the
    // walk.
    Iterator iter;
    iter = initialEventWaiters.iterator();
    while (iter.hasNext()) {
      SlcMonitor mon = (SlcMonitor) iter.next();
      deActivateMonitor(mon);
      // Removing through the iterator empties the list without a ConcurrentModificationException.
      iter.remove();
    }
  }

  protected void deActivateMonitor(SlcMonitor monitor) throws SlcException {
    // Home is the collection the monitor was registered in, or null if it was never placed in one.
    Collection anonMonitors = monitor.getHome();
    if (anonMonitors != null) {
      if (slcLogger.isDebug()) slcLogger.debug("Removing monitor from Anonymous List: " + monitor.getDescription());
      boolean removed = anonMonitors.remove(monitor);
      // Logged when the home list no longer held the monitor; the home is still cleared.
      if (!removed) logger.warn(new ComponentMessage("CSLC157E"));
      monitor.setHome(null);
    }
    // Timers are cancelled even when the monitor had no home.
    monitor.cancelTimers();
  }

  /**
   * Internal reActivate method
   * Defined within abstract classes
   */
  abstract void reActivate(boolean hasAnonymousMonitors, boolean hasProcIdMonitors, long currentTime) throws SlcException;

  /**
   * De-activates this MetaMonitor's anonymous monitors and then
   * deletes it through the BaseSlc
   */
  public void delete() throws SlcException {
    deActivate();
    baseSlc.deleteMetaMonitor();
  }

  /**
   * Method used to retrieve KeyGenerator from system module, by name
   * SlcContext is used to retrieve Module information.
   * @return MonitorKeyGenerator the key generator of the named module
   */
  public MonitorKeyGenerator getMonitorKeyGenerator() throws SlcException {
    // Rejects null, empty and whitespace-only module names before any lookup.
    if (moduleName == null || moduleName.trim().length() < 1) {
      throw new SlcException("Module name is null or empty");
    }
    SlcContext theSlcContext = this.getSlcContext();
    Module module = theSlcContext.lookupModule(moduleName);
    if (module == null ) {
      throw new SlcException("SlcContext missing module named: " + moduleName);
    }
    return module.getKeyGenerator();
  }

  /**
   * Handles the first event received by the given monitor.
   *
   * @param slcEvent
   * @param eventNotification
   * @throws SlcException
   */
  public abstract void handleMonitorsFirstEvent(SlcMonitor slcEvent, EventNotification eventNotification, String monitorIdKey) throws SlcException;
 }
