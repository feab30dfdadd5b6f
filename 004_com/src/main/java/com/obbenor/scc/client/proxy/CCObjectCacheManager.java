/*
 * Provides one shared manager, created lazily, whose methods start a GUITaskManager progress-bar
 * task and then hold the calling thread until that task reports done or canceled. Both overloads
 * pack their arguments into a parameter map keyed by name. Each starts the task with a fresh
 * GUITaskManager, which hides its progress display when the BrowserAgent system property is true.
 * Each then polls the task once per second. The overloads differ only in that the second also
 * passes a DVG array under the dvgList key.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.AbstractGUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.HashMap;

public class CCObjectCacheManager {

    /**
     * Volatile so the double-checked locking in getManager publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CCObjectCacheManager manager;
    private static Object lock = new Object();

    /**
     * Read once at class load; a value of true, in any letter case, hides the progress display of
     * every task this class starts.
     */
    private static final boolean isBrowserAgent =
        System.getProperty("BrowserAgent", "false").equalsIgnoreCase("true");
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();
    private static final Logger logger = Logger.Factory.getLogger(CCObjectCacheManager.class);

    private CCObjectCacheManager() {
    }

    /**
     * Double-checked locking: the unlocked test avoids synchronizing once the instance exists, and
     * the second test inside the lock keeps two racing threads from each creating one.
     */
    public static CCObjectCacheManager getManager() {
        if (manager == null) {
            synchronized(lock) {
                if (manager == null) {
                    manager = new CCObjectCacheManager();
                }
            }
        }
        return manager;
    }

    /**
     * getObjectsFromEngineWithBlock - Runs the task that loads the objects from the engine and
     * blocks until it is done or canceled.
     **/
    public void getObjectsFromEngineWithBlock(String prefix, CCOrderedList ccList ) {
        // The map carries the prefix and list to the task; delay and cancel are passed as the
        // string "true", not as booleans.
        HashMap params = new HashMap();
        params.put("delay","true");
        params.put("prefix",prefix);
        params.put("ccList",ccList);
        params.put("cancel", "true");
        GUITaskManager guiTaskmanager = new GUITaskManager(100);
        guiTaskmanager.setHideProgress(isBrowserAgent);
        // Starts the task with no parent component and the localized pleaseWait.title text;
        // getTask is read only after this call has returned.
        guiTaskmanager.runProgressBarTask(null,31,params,rf.getString("pleaseWait.title"));
        AbstractGUITask task = guiTaskmanager.getTask();
        // Loops until the task reports done or canceled, so if it never does this method never
        // returns. An interrupt is only logged and the loop keeps waiting, since a thrown
        // InterruptedException has already cleared the interrupt flag.
        while (!task.done() && !task.getTaskCanceled() ) {
            try {
                Thread.currentThread().sleep(1000); //sleep for 1000 ms. because this is blocking here.
            } catch (InterruptedException e) {
                logger.error("problem running getting objects task block on load",e);
            }
        }
    }

    /**
     * getObjectsFromEngineWithBlock - Runs the task that loads the objects from the engine for the
     * provided DVGs and blocks until it is done or canceled.
     **/
    public void getObjectsFromEngineWithBlock(String prefix, CCOrderedList ccList, String[] dvgs ) {
        HashMap params = new HashMap();
        params.put("delay","true");
        params.put("prefix",prefix);
        params.put("ccList",ccList);
        params.put("cancel", "true");
        // The only difference from the other overload: the DVG names ride along under dvgList,
        // stored as the array given.
        params.put("dvgList", dvgs);
        GUITaskManager guiTaskmanager = new GUITaskManager(100);
        guiTaskmanager.setHideProgress(isBrowserAgent);
        guiTaskmanager.runProgressBarTask(null,31,params,rf.getString("pleaseWait.title"));
        AbstractGUITask task = guiTaskmanager.getTask();
        while (!task.done() && !task.getTaskCanceled() ) {
            try {
                Thread.currentThread().sleep(1000); //sleep for 1000 ms. because this is blocking here.
            } catch (InterruptedException e) {
                logger.error("problem running getting objects task block on load",e);
            }
        }
    }

}
