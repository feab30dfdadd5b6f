/*
 * Runs a one-shot GWT timer that refreshes the client's monitor data again and again, showing a
 * progress dialog while each round is running. Each tick resets taskCompletionCount, shows the
 * dialog, then getNodes reloads the group lists and getActivityPerMonitor asks open monitors and
 * the dashboard to refresh. The per-node activity path (getActivity and the getActivityFromServer
 * overloads) counts every finished, failed or skipped request in taskCompletionCount, and hides
 * the dialog and rearms the timer once that count equals totalTasks. Results are written into
 * nodes by populateNode, and failures go through failureRecovery. Because the timer does not
 * repeat, every round must end in a t.schedule call or refreshing stops.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.obbenor.scc.client.web.client.dashboard.Dashboard;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWOrderedList;
import com.obbenor.scc.client.web.client.data.CCWServerHealth;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;
import com.obbenor.scc.client.web.client.util.WebClientTaskConstants;
import com.obbenor.scc.client.web.client.util.WebMonitorServersUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class SCCWebClientAutoRefreshTask implements WebClientTaskConstants {

    /**
     * Creation time in milliseconds, set once per instance.
     */
    long id = System.currentTimeMillis();

    SCCWebClientServiceAsync service = SCCWebClient.getService();
    /**
     * Lazily created shared instance returned by getInstance.
     */
    static SCCWebClientAutoRefreshTask task;
    protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
    protected Timer t;
    /**
     * Delay between refresh rounds, in seconds; it is multiplied by 1000 wherever the timer is
     * scheduled.
     */
    protected int interval = 30;
    protected ArrayList allNodes;
    int totalTasks;
    /**
     * Requests issued per node by getActivityFromServer(CCWNode), one for each activity type 1–4
     * and 6–8.
     */
    int totalOps = 7;
    /**
     * Reset at the start of each tick and compared against totalTasks to decide when a round has
     * finished.
     */
    int taskCompletionCount = 0;
    HorizontalPanel hp;
    DialogBox d1;
    /**
     * When set, getActivityFromServer(CCWNode) issues no requests and only advances the counter.
     */
    boolean lock = false;

    CCWObjectCriteria criteria = new CCWObjectCriteria();

    /**
     * Building an instance runs init, which schedules the timer, so constructing one starts auto
     * refresh.
     */
    protected SCCWebClientAutoRefreshTask() {
        init();
    }

    public static SCCWebClientAutoRefreshTask getInstance() {
        if (task == null) {
            task = new SCCWebClientAutoRefreshTask();
        }
        return task;
    }

    /**
     * Unlike getInstance, this gives a separate instance with its own dialog and timer.
     */
    public static SCCWebClientAutoRefreshTask getNewInstance() {
        return new SCCWebClientAutoRefreshTask();
    }

    /**
     * The interval is stored before init, so the first scheduled tick already uses it.
     */
    public SCCWebClientAutoRefreshTask(int _interval) {
        interval = _interval;
        init();
    }

    protected void init() {
        hp = new HorizontalPanel();

        hp.add(new Image("progress_spinner.gif"));
        Label p = new Label(cp.getLabel("UPDATING_MONITOR"));
        p.setStyleName("progressbar-text");
        hp.add(p);
        d1 = new DialogBox();
        d1.setText(cp.getLabel("MONITOR_UPDATE"));
        d1.setWidget(hp);
        // d1 has not been shown yet, so its offset size is normally 0 and the dialog's top-left
        // corner lands at the window centre. For example, a 1200x800 window gives a position of
        // 600,400.
        int frameLeft = (Window.getClientWidth() - d1.getOffsetWidth()) / 2;
        int frameTop = (Window.getClientHeight() - d1.getOffsetHeight()) / 2;
        d1.setPopupPosition(frameLeft, frameTop);
        // Caches the node list now, and each tick refreshes it again in getNodes.
        allNodes = SCCWebClient.getWebClient().getAllNodes();
        scheduleTask();
    }

    /**
     * Makes a new Timer each call and stores it in t, which every later schedule or cancel uses.
     */
    public void scheduleTask() {
        t = new Timer() {
            @Override
            public void run() {
                taskCompletionCount = 0;
                d1.show();
                getNodes();
                getActivityPerMonitor();
            }
        };

        // An interval of 0 is reset to 30 here, so a 45-second interval arms the timer for 45000
        // ms and a 0 arms it for 30000 ms.
        if (interval == 0)// default interval so the timer is still scheduled when the API fails
            interval = 30;

        t.schedule(interval * 1000);
    }

    /**
     * A 1 ms delay makes the next tick run almost at once instead of after the interval. In GWT
     * this replaces any pending schedule of t.
     */
    public void scheduleTaskNow() {
        t.schedule(1);
    }

    /**
     * Unlike scheduleTask(), this has no guard for a zero period.
     */
    public void scheduleTask(int periodInSecs) {
        t.schedule(periodInSecs * 1000);
    }

    public void cancelTask() {
        t.cancel();
    }

    /**
     * Refreshes allNodes, sets totalTasks for the round, and starts the group requests. With no
     * nodes it only rearms the timer and starts nothing else.
     */
    protected void getNodes() {
        allNodes = SCCWebClient.getWebClient().getAllNodes();
        // When the node list is empty, a no-op server call is made, whose failure is still
        // reported through failureRecovery.
        if (allNodes.size() == 0) {
            SCCWebClientServiceAsync service = SCCWebClient.getService();
            AsyncCallback callback = new SCCAsyncCallBack() {

                @Override
                public void onSuccess(Object result) {
                }

                public void onFailure(Throwable caught) {
                    failureRecovery(caught);
                }
            };
            service.runNoOp(callback);
        }

        if (allNodes == null || allNodes.size() == 0) {
            t.schedule(interval * 1000);
            return;
        }

        // Each node contributes totalOps requests plus 2 for the group lists. For example, 3 nodes
        // give 7*3+2 = 23.
        totalTasks = (totalOps * allNodes.size()) + 2;
        getNodesFromServer();

    }

    /**
     * Runs right after getNodes on every tick and does not wait for server replies. It ends the
     * round with a deferred command that hides the dialog and rearms the timer.
     */
    protected void getActivityPerMonitor() {

        HashMap m = SCCWebMainPanel.getPanelInstance().getMonitorMap();
        Collection c = m.values();
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            // Monitors that are already refreshing are skipped, so a slow refresh is not started
            // twice.
            if (element instanceof CCMonitor) {
                if (!((CCMonitor) element).isRefreshing())
                    ((CCMonitor) element).refresh();
            }
        }

        // Now refresh dashboard.
        String key = "Dashboard  " + cp.getLabel("dash")
                + " Control Center";
        SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
        // The dashboard is rebuilt only when its frame is present, by closing the old frame and
        // adding a new one under the same key.
        if (panel.checkFrameAndShow(key)) {
            panel.removeFrameAndClose(key);
            Dashboard frame =
                    new Dashboard(key,
                                  11);
            panel.addInternalFrame(frame);
        }
        Command closeProgress = new Command() {
            public void execute() {
                System.out.println("end of auto refresh completion count " + taskCompletionCount + " " + new Date());
                d1.hide();
                t.schedule(interval * 1000);
            }
        };
        // Deferred so the hide and reschedule run after the current event handling has finished.
        DeferredCommand.add(closeProgress);
   }

    /**
     * Same node checks as getNodes, but it fans out the seven per-node activity requests instead
     * of the group requests.
     */
    protected void getActivity() {
        allNodes = SCCWebClient.getWebClient().getAllNodes();
        if (allNodes == null || allNodes.size() == 0) {
            t.schedule(interval * 1000);
            return;
        }

        totalTasks = (totalOps * allNodes.size()) + 2;

        for (int i = 0; i < allNodes.size(); i++) {
                Object o = allNodes.get(i);
            if (o instanceof CCWNode) {
                CCWNode node = (CCWNode) o;
                getActivityFromServer(node);
            }
        }
    }

    /**
     * Starts two independent asynchronous requests whose replies may arrive in either order. The
     * first fills the typed groups list and the second fills the user groups list.
     */
    protected void getNodesFromServer() {
        final CCWOrderedList typedGroupslist = SCCWebClient.getWebClient().getTypedGroupsList();
        AsyncCallback typedgroupscallback = new SCCAsyncCallBack() {

            @Override
            public void onSuccess(Object result) {
                try {
                    if (result instanceof CCWGroup[]) {
                        CCWGroup[] groups = (CCWGroup[]) result;
                        ArrayList l = new ArrayList();
                        for (int i = 0; i < groups.length; i++) {
                            l.add(groups[i]);
                        }
                        typedGroupslist.replaceList(l);
                    }

                    // After the typed groups are replaced, every node and server group node is
                    // told it changed so that views bound to them can redraw.
                    allNodes = SCCWebClient.getWebClient().getAllNodes();
                    for (int i = 0; i < allNodes.size(); i++) {
                        CCWNode node = (CCWNode) allNodes.get(i);
                        node.changed();
                    }
 
                    ArrayList allGroupNodes = SCCWebClient.getWebClient().getAllServerGroupNodes();
                    for (int i = 0; i < allGroupNodes.size(); i++) {
                        CCWNode node = (CCWNode) allGroupNodes.get(i);
                        node.changed();
                    }

                } catch (Throwable e) {
                    // Any error while applying the reply goes down the same path as a server
                    // failure.
                    onFailure(e);
                }

            }

            public void onFailure(Throwable caught) {
                taskCompletionCount++;
                failureRecovery(caught);
            }
        };
        service.getTypedGroups(typedgroupscallback);

        final CCWOrderedList userGroupslist = SCCWebClient.getWebClient().getUserGroupsList();
        AsyncCallback usergroupscallback = new SCCAsyncCallBack() {

            @Override
            public void onSuccess(Object result) {
                try
                {
                    if (result instanceof CCWGroup[]) {
                        CCWGroup[] groups = (CCWGroup[]) result;
                        ArrayList l = new ArrayList();
                        for (int i = 0; i < groups.length; i++) {
                            l.add(groups[i]);
                        }
                        userGroupslist.replaceList(l);
                    }
                } catch (Throwable e) {
                    onFailure(e);
                }
            }

            public void onFailure(Throwable caught) {
            	taskCompletionCount++;
                failureRecovery(caught);
            }
        };
        service.getServerGroups(usergroupscallback);

   }

    protected void getActivityFromServer(CCWNode node) {
        // Whether locked or not, the counter ends up 7 higher per node (now or when the replies
        // arrive), so the count can still reach totalTasks.
        if (!isLock()) {
        	getActivityFromServer(node, 1);
            getActivityFromServer(node, 2);
            getActivityFromServer(node, 3);
            getActivityFromServer(node, 4);
            getActivityFromServer(node, 6);
            getActivityFromServer(node, 7);
            getActivityFromServer(node, 8);
        } else {
        	taskCompletionCount++;
            taskCompletionCount++;
            taskCompletionCount++;
            taskCompletionCount++;
            taskCompletionCount++;
            taskCompletionCount++;
            taskCompletionCount++;
        }
    }

    /**
     * Sends one request of the given type for one node, but only if that node is shown in the
     * matching monitor. Otherwise the request counts as done at once.
     */
    protected void getActivityFromServer(final CCWNode node, final int type) {
        String nodeId = node.getId();
        SCCWebClientServiceAsync service = SCCWebClient.getService();
        AsyncCallback callback = new SCCAsyncCallBack() {

            public void onSuccess(Object result) {
                try
                {
                    Command update = new Command() {

                        public void execute() {
                            // The reply is applied in a deferred command, so node lists are
                            // replaced after the callback returns.
                            populateNode(node, result, type);
                        }
                    };
                    DeferredCommand.add(update);
                    taskCompletionCount++;

                    // The reply that brings the count up to totalTasks closes the progress dialog
                    // and rearms the timer.
                    if (taskCompletionCount == totalTasks) {
                        Command closeProgress = new Command() {
                            public void execute() {
                                System.out.println("end of auto refresh completion count " + taskCompletionCount + " " + new Date());
                                d1.hide();
                                t.schedule(interval * 1000);
                            }
                        };
                        DeferredCommand.add(closeProgress);
                    }

                } catch (Throwable e) {
                    onFailure(e); 
                }
            }

            public void onFailure(Throwable caught) {
                taskCompletionCount++;
                failureRecovery(caught);
            }
        };

        if (type == 1) {
            boolean b = WebMonitorServersUtil.isServerinQueueActMonitor(nodeId);
            if (b) {
                service.getQueuedProcesses(new String[]{nodeId}, criteria, callback);
            } else {
                taskCompletionCount++;
            }
        } else if (type == 2) {
            boolean b = WebMonitorServersUtil.isServerinCompletedActMonitor(nodeId);
            if (b) {
                service.getCompletedProcesses(new String[]{nodeId}, criteria, callback);
            } else {
                taskCompletionCount++;
            }
        } else if (type == 3) {
            boolean b = WebMonitorServersUtil.isServerinActiveAlertsMonitor(nodeId);
            if (b) {
                service.getAlerts(new String[]{nodeId}, criteria, callback);
            } else {
                taskCompletionCount++;
            }
        } else if (type == 4) {
            boolean b = WebMonitorServersUtil.isServerinHandledAlertsMonitor(nodeId);
            if (b) {
                service.getHandledAlerts(new String[]{nodeId}, criteria, callback);
            } else {
                taskCompletionCount++;
            }
        } else if (type == 6) {
            boolean b = WebMonitorServersUtil.isServerinGisAdapterMonitor(nodeId);
            if (b) {
                service.getGisAdapters(new String[]{nodeId}, criteria, callback);
            } else {
                taskCompletionCount++;
            }

        } else if (type == 7) {
            boolean b = WebMonitorServersUtil.isServerinDaemonMonitor(nodeId);
            if (b) {
                service.getCeDaemonStatus(new String[]{nodeId}, criteria, callback);
            } else {
                taskCompletionCount++;
            }
        } else if (type == 8) {
            boolean b = WebMonitorServersUtil.isServerinServerStatusMonitor(nodeId);
            if (b) {
                service.getNodeStatus(new String[] {nodeId}, callback);
            } else {
                taskCompletionCount++;
            }
        }

        // Covers the case where the last outstanding item was a skipped request counted
        // synchronously above, so no callback would close the round.
        if (taskCompletionCount == totalTasks) {
            Command closeProgress = new Command() {

                public void execute() {
                    d1.hide();
                    t.schedule(interval * 1000);
                }
            };
            DeferredCommand.add(closeProgress);
        }
    }

    /**
     * Copies a server reply into the node list that matches type. A null node is ignored. Types
     * 1–7 expect an ArrayList.
     */
    protected void populateNode(CCWNode node, Object objects, int type) {
        if (node != null) {
            if (type == 1) {
                node.getActive().replaceList((ArrayList) objects);

            } else if (type == 2) {
                node.getCompleted().replaceList((ArrayList) objects);
            } else if (type == 3) {
                node.getActiveAlerts().replaceList((ArrayList) objects);
            } else if (type == 4) {
                node.getHandledAlerts().replaceList((ArrayList) objects);
            } else if (type == 6) {
                node.getGisAdapters().replaceList((ArrayList) objects);
            } else if (type == 7) {
                node.getCeDaemons().replaceList((ArrayList) objects);
            } else if (type == 8) {
                // Type 8 expects an array of nodes. Each returned node's health attributes are
                // passed to this node's health in turn, and any other reply type is ignored.
                if (objects instanceof CCWNode[]) {
                    CCWNode[] nodes = (CCWNode[]) objects;
                    for (int i = 0; i < nodes.length; i++) {
                        CCWServerHealth sh = nodes[i].getHealth();
                        node.getHealth().setAttributes(sh.getAttributes());
                    }
                    
                }
            }
        }
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Rearms the running timer at once with the new delay, so the next tick is a full new interval
     * from now.
     */
    public void setInterval(int interval) {
        this.interval = interval;
        if (t != null) {
            t.cancel();
            t.schedule(interval * 1000);
        }
    }

    /**
     * Reports a failed request. It hides the progress dialog if the round is complete or the
     * session is invalid, and otherwise shows a connection error dialog.
     */
    private void failureRecovery(Throwable e) {
        e.printStackTrace();
        if (taskCompletionCount == totalTasks) {
            d1.hide();
        }
        if (e instanceof InvalidSessionException) {
            d1.hide();
            SCCAsyncCallBack.handleInvalidSessionException(e);
        } else {
            Label l = new Label();
            String msg = e.getMessage();
            // Empty messages and HTML error pages (checked without regard to case) are replaced by
            // the localized "unable to connect" text.
            if (msg == null || msg.length() == 0 || msg.toUpperCase().startsWith("<HTML>")) {
                msg = cp.getLabel("UNABLE_TO_CONNECT");

            }
            l.setText(msg);
            SCCWebDialog d = SCCAsyncCallBack.getErrorDialog();
            d.setContentWidget(l);
            d.setText(cp.getLabel("CONNECTION_ERROR"));
            // The error dialog is shown and the timer rearmed only while the user is logged in. It
            // is positioned after show so that its real offset size is used for centring.
            if (SCCWebClient.getWebClient().isLoggedIn()) {
                d.show();
                int frameLeft = (Window.getClientWidth() - d.getOffsetWidth()) / 2;
                int frameTop = (Window.getClientHeight() - d.getOffsetHeight()) / 2;
                d.setPopupPosition(frameLeft, frameTop);
                t.schedule(interval * 1000);
            }
        }
    }

    public boolean isLock() {
        return lock;
    }

    /**
     * Only read at the start of getActivityFromServer(CCWNode), so a change affects nodes
     * processed after it.
     */
    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
