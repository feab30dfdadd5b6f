package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is used to notify all objects that subscribed
 * on listener. Once event occurs, it broadcasts to all objects 
 * that subscribed.
 * 
 *<pre>
 *<h5>Description</h5>
 *This class is used to notify all objects that subscribed
 * on listener. Once event occurs, it broadcasts to all objects 
 * that subscribed.
 *
 *<h5>Responsibilities</h5>
 * <ol>
 *	<li>It notifies the registered listeners when event occurs. </li>
 *  <li>It tracks all subscribed listeners. </li>
 *  <li>Adds new objects to the queue and wakes up waiting consumers.</li>
 *</ol>
 *
 *<h5>Requirements</h5>
 * <ol>
 *	<li>BroadcastWorkQueue extends ArrayList </li>
 *</ol>
 *
 *<h5></h5>
 *{@link CCListener},{@link ArrayList},{@link CCEvent}
 *<h5>See Also</h5>
 *
 *</pre>
 */

public class BroadcastWorkQueue extends ArrayList {
	
	/**
	 * This is the list of registered listeners.
	 */
	ArrayList<CCListener> listeners = new ArrayList<CCListener>();
	
	/**
	 * The server view queue instance.
	 */
	private static volatile BroadcastWorkQueue serverViewQueue;
	
	/**
	 * lock object for synchronization purpose.
	 */
	static Object lock = new Object();
	
	/**
	 * This method returns the server view queue, creating it if it does not exist yet.
	 * 
	 * @return the server view queue
	 */
	public static BroadcastWorkQueue getServerViewQueue()
	{
		// Created lazily on first use, and lock is held while the instance is built.
		if (BroadcastWorkQueue.serverViewQueue == null)
			synchronized (lock)
			{
				if (BroadcastWorkQueue.serverViewQueue == null)
					BroadcastWorkQueue.serverViewQueue = new BroadcastWorkQueue();
			}
		return BroadcastWorkQueue.serverViewQueue;
	}
	
	
	/**
	 * Adds an object to the queue and notifies waiting threads.
	 * 
	 * @param o the object to add
	 * @return boolean whether the object was added
	 */
	public synchronized boolean add(Object o)
	{
		boolean b = super.add(o);
		// notifyAll wakes any consumer blocked in peek().
		if (b) notifyAll();
		return b;
	}
	
	/**
	 * Inserts an object into the queue at the given position and notifies waiting threads.
	 * 
	 * @param i the position
	 * @param o the object to add
	 */
	public synchronized void add(int i, Object o)
	{
		super.add(i, o);
		// ArrayList.add(int, Object) either inserts or throws, so reaching here always means an
		// element was added.
		notifyAll();
	}


	
	/**
	 * This method broadcasts the received event to all registered listeners.
	 * 
	 * @param e takes the CCEvent object as a parameter.
	 */
	public void broadcast(CCEvent e)
	{
		// Listeners run in registration order on the caller's thread, and each one receives the
		// same event object.
		Iterator iter = listeners.iterator();
		while(iter.hasNext()) 
	      {
			CCListener l = (CCListener)iter.next();
			l.eventNotify(e);
		}

	}
	
	/**
	 * This method registers a listener.
	 * 
	 * @param l takes parameter as CCListener object.
	 */
	public void addListener(CCListener l)
	{
		// Duplicates are allowed, and a listener registered twice is notified twice. remove()
		// drops only the first match.
		listeners.add(l);
	}
	
	/**
	 * This method removes a registered listener.
	 * 
	 * @param l takes parameter as CCListener object which is removed
	 * from the listeners.
	 */
	public void removeListener(CCListener l)
	{
		listeners.remove(l);
	}
	
	/**
	 * Waits for an object if the queue is empty, then removes and returns
	 * the first object of the queue.
	 * 
	 * @return the first object, or null if the queue is still empty.
	 */
	public synchronized Object peek() 
	{
		// Waits at most once. An interrupt or a wake-up with nothing added falls through and
		// returns null, so callers must handle null. Despite the name, the head element is
		// removed.
		if (size() == 0)
			try { wait(); } catch(InterruptedException e) { }
		if (size() > 0)
			return remove(0);
		else
			return null;
	}
	

	
	
	
	
}
