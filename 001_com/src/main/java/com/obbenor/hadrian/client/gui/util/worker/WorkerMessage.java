/*
 * Shared holder of one message string that tells its listeners when the message changes.
 * setMessage stores the text and then calls eventNotify(null) on every registered listener, which
 * can read the text back through getMessage. Listeners can also be recorded against a method code.
 */
package com.obbenor.hadrian.client.gui.util.worker;

import com.obbenor.component.common.gui.data.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton class to send messages to listeners
 **/

public class WorkerMessage {
    static Object lock = new Object();

    private static WorkerMessage wm;

    private String message;

    private List<Listener> listeners = new ArrayList<Listener>();

    private Map<Integer, Listener> listenerMap = new HashMap<Integer, Listener>();

    private WorkerMessage() {
    }

    public static WorkerMessage getInstance() {
        // Only instance creation is synchronized; the listener list and message are used without
        // locking.
        synchronized (lock) {
            if (wm == null) {
                wm = new WorkerMessage();
            }
            return wm;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        broadcast();
    }

    public void broadcast() {
        Iterator<?> iter = listeners.iterator();
        Object element;
        while (iter.hasNext()) {
            element = iter.next();
            if (element instanceof Listener) {
                ((Listener) element).eventNotify(null);
            }
        }

    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void addListener(Listener l, int method) {
        listeners.add(l);
        // A later listener for the same method code replaces the map entry, but both stay in the
        // broadcast list.
        listenerMap.put(Integer.valueOf(method), l);

    }

    public boolean removeListener(Listener l) {
        // Removes from the broadcast list and drops any listenerMap entries for it.
        listenerMap.values().removeAll(Collections.singleton(l));
        // List.remove drops only the first occurrence of a listener added more than once.
        return listeners.remove(l);
    }

}
