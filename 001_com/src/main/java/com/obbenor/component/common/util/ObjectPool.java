package com.obbenor.component.common.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.obbenor.component.common.logging.Logger;

/**
 * A pool of reusable objects (connections, sessions, broadcasters). Subclasses say how an object is
 * made, checked and thrown away; the pool lends objects out with checkOut and takes them back with
 * checkIn.
 * <ul>
 * <li>poolSize: how many idle objects are kept; one checked in beyond that is destroyed.</li>
 * <li>maxSize: how many objects may exist at once, idle and lent out together (0 or less: no
 * limit); checkOut() gives null when the limit is reached and none is idle.</li>
 * <li>expiryTime: milliseconds an idle object may wait before it is destroyed instead of lent
 * (0 or less: never).</li>
 * </ul>
 */
public abstract class ObjectPool {

  private static final Logger logger = Logger.Factory.getLogger(ObjectPool.class);

  protected String name;
  protected int poolSize;
  protected int maxSize;
  protected long expiryTime;

  /** Idle objects, oldest first, with the time each was checked in. */
  private final Map<Object, Long> free = new LinkedHashMap<Object, Long>();
  /** Objects lent out. */
  private final Set<Object> checkedOut = new HashSet<Object>();

  private long requests = 0;
  private long hits = 0;
  private boolean released = false;

  public ObjectPool(String name, int poolSize, int maxSize, long expiryTime) {
    this.name = name;
    this.poolSize = poolSize;
    this.maxSize = maxSize;
    this.expiryTime = expiryTime;
  }

  /** Makes a new object for the pool. */
  protected abstract Object create() throws Exception;

  /** True while the object may still be lent out. */
  protected abstract boolean isValid(Object o);

  /** Releases what the object holds; it leaves the pool. */
  protected abstract void destroy(Object o);

  /**
   * Lends an idle, unexpired and valid object, else a new one while fewer than maxSize exist;
   * null when the pool is at its maximum.
   */
  public synchronized Object checkOut() throws Exception {
    requests++;
    long now = System.currentTimeMillis();
    for (Iterator<Map.Entry<Object, Long>> it = free.entrySet().iterator(); it.hasNext();) {
      Map.Entry<Object, Long> entry = it.next();
      Object o = entry.getKey();
      it.remove();
      if (expiryTime > 0 && now - entry.getValue().longValue() > expiryTime) {
        destroy(o);
      } else if (isValid(o)) {
        hits++;
        checkedOut.add(o);
        return o;
      } else {
        destroy(o);
      }
    }
    if (maxSize > 0 && getSize() >= maxSize) {
      return null;
    }
    Object o = create();
    if (o != null) {
      checkedOut.add(o);
    }
    return o;
  }

  /**
   * Like checkOut(), but waits for an object to be checked in while the pool is at its maximum:
   * up to timeout milliseconds, or without limit when timeout is 0 or less. Null when the time
   * ran out.
   */
  public synchronized Object checkOut(long timeout) throws Exception {
    long end = System.currentTimeMillis() + timeout;
    Object o = checkOut();
    while (o == null) {
      long wait = timeout > 0 ? end - System.currentTimeMillis() : 0;
      if (timeout > 0 && wait <= 0) {
        return null;
      }
      wait(wait);
      o = checkOut();
    }
    return o;
  }

  /**
   * Takes back a lent object: kept idle while fewer than poolSize are idle, else destroyed.
   * Objects the pool did not lend are ignored.
   */
  public synchronized void checkIn(Object o) {
    if (o == null || !checkedOut.remove(o)) {
      return;
    }
    if (free.size() < poolSize) {
      free.put(o, Long.valueOf(System.currentTimeMillis()));
    } else {
      destroy(o);
    }
    notifyAll();
  }

  /** Changes the sizes and expiry time; idle objects beyond the new pool size are destroyed. */
  public synchronized void setParameters(int poolSize, int maxSize, long expiryTime) {
    this.poolSize = poolSize;
    this.maxSize = maxSize;
    this.expiryTime = expiryTime;
    for (Iterator<Object> it = free.keySet().iterator(); it.hasNext() && free.size() > poolSize;) {
      Object o = it.next();
      it.remove();
      destroy(o);
    }
    notifyAll();
  }

  /**
   * Destroys all idle objects, so the next checkOut makes new ones. Lent objects come back as
   * usual.
   */
  public synchronized void flush() {
    for (Iterator<Object> it = free.keySet().iterator(); it.hasNext();) {
      destroy(it.next());
    }
    free.clear();
  }

  /** Destroys all objects of the pool, idle and lent out; the pool is then released. */
  public synchronized void release() {
    released = true;
    flush();
    for (Iterator<Object> it = checkedOut.iterator(); it.hasNext();) {
      destroy(it.next());
    }
    checkedOut.clear();
    notifyAll();
  }

  /** Takes the object out of the pool, idle or lent, and destroys it. */
  public synchronized void remove(Object o) {
    if (checkedOut.remove(o) || free.remove(o) != null) {
      destroy(o);
      notifyAll();
    }
  }

  /** Whether release() has ended the pool. */
  public synchronized boolean isReleased() {
    return released;
  }

  /** Objects in the pool, idle and lent out. */
  public synchronized int getSize() {
    return free.size() + checkedOut.size();
  }

  /** Idle objects. */
  public synchronized int getFreeCount() {
    return free.size();
  }

  /** Lent objects. */
  public synchronized int getCheckedOut() {
    return checkedOut.size();
  }

  public int getPoolSize() {
    return poolSize;
  }

  /** Percentage of checkOut calls served with an idle object. */
  public synchronized double getHitRate() {
    return requests == 0 ? 0 : (hits * 100.0) / requests;
  }

  /** Logs an error met while handling pooled objects. */
  protected void log(Exception e) {
    logger.error("Pool " + name + ": " + e, e);
  }
}
