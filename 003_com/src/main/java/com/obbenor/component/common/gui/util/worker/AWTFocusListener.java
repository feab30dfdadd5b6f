package com.obbenor.component.common.gui.util.worker;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AWTFocusListener extends Observable implements AWTEventListener{
	/**
	 * cannot be instantiated more than once
	 */
	private static Object lock = new Object();
	private static AWTFocusListener focusListener;
	private static Map observerMap = new HashMap();

	/**
	 *  Create a listener and add it to the AWT event listener list
	 */
	private AWTFocusListener() {    // Only call the constructor once

		// Registers for focus events only, so every focus change in the application reaches
		// eventDispatched.
		Toolkit.getDefaultToolkit().addAWTEventListener( this, AWTEvent.FOCUS_EVENT_MASK );
	}

	public synchronized void deleteObservers() {
		super.deleteObservers();
	}
	
	public synchronized void deleteObservers(Object parentVal){
		if (parentVal != null){
			Object parent = observerMap.get(parentVal);
			if (parent instanceof List){
				List list = (List)parent;
				Iterator iter = list.iterator();
				while (iter.hasNext()){
					super.deleteObserver((Observer) iter.next());
				}
				list.clear();
				synchronized (observerMap) {
					observerMap.remove(parentVal);
				}
			}
		}
	}
	/**
	 * The observer is always added; it is grouped under parentName only when both are non-null, so
	 * deleteObservers(parentVal) removes grouped observers only.
	 */
	public synchronized void addObserver(Observer observer, String parentName){
		super.addObserver(observer);
		if (observer != null && parentName != null){
			synchronized (observerMap) {
				List list =(List) observerMap.get(parentName);
				if (list == null){
					list = new ArrayList();
					observerMap.put(parentName, list);
				}
				list.add(observer);
			}
		}
	}

	/**
	 * The observers grouped under parentVal by addObserver(observer, parentName), or null.
	 */
	public Object getObserversbyParent(Object parentVal){
		synchronized (observerMap) {
			return observerMap.get(parentVal);
		}
	}

	/**
	 * Created lazily under lock, so the listener is registered with the toolkit only once.
	 */
	public final static AWTFocusListener getInstance()
	{
		synchronized( lock )
		{
			if (focusListener == null) {
				focusListener = new AWTFocusListener();
			}
		}
		return focusListener;
	}


	/**
	 *  Implement AWTEventListener interface.
	 *  Listens for focus events and notifies any
	 *  Observers of the event.
	 * @param event AWTEvent event fired when component receives focus
	 */
	public void eventDispatched (AWTEvent event)
	{
		Object source = event.getSource();

		// Observable.notifyObservers does nothing unless the changed flag is set; clearChanged
		// resets it for the next event.
		setChanged();
		notifyObservers(source);
		clearChanged();
	}
}
