/*
 * Runs numbered, possibly slow Control Center client operations for the GUI, such as deleting
 * alerts, testing and updating servers, polling for configuration jobs, loading lists and starting
 * reports. doTask takes an integer code and a parameter map, calls the ControlCenterProxy
 * singleton or its agent, and reports progress through the inherited message, max, newMax and
 * setCompleteInd members. Results travel three ways: the return value, entries written back into
 * the caller's map (which several cases keep in params), and the ex field. finishTask must be
 * called afterwards on the same instance, because it switches on the remembered code and reads ex
 * and params to show errors, report output or result dialogs. The two static showMessageDialog
 * helpers hand every in-class dialog to CCJOptionPane.
 */
package com.obbenor.scc.client.common.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.DatabaseInformationPropertiesManager;
import com.obbenor.scc.client.gui.build.EmailTestDialog;
import com.obbenor.scc.client.gui.build.GISAdapterSelectionPanel;
import com.obbenor.scc.client.gui.build.GISBPSelectionPanel;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.ProcessTableModel;
import com.obbenor.scc.client.gui.node.AdapterConfigurationPropertiesPanel;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.tools.Logon;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCLogonException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.CCStatRecord;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.HighWatermarkGUIStatus;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * One instance carries the state of one operation: doTask records the code, the failure and the
 * parameter map in fields, and finishTask reads them back, so an instance is meant to serve a
 * doTask call followed by its finishTask call.
 */
public class GUITask extends AbstractGUITask {
    /**
     * Shared by all instances; every logged failure below goes through it, whatever the case.
     */
    private final static Logger logger = Logger.Factory.getLogger(GUITask.class);

    /**
     * Proxy singleton used for nearly every remote call; some cases declare a local variable with
     * the same name, set from the same getInstance call, which hides this field inside their
     * block.
     */
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    /**
     * Source of every user-visible string: getString for plain texts and getMessageString or
     * getMessageStrings for message keys, some of which are then filled in with MessageFormat.
     */
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Operation code of the most recent doTask call; finishTask switches on it, so calling
     * finishTask on a fresh instance runs the branch for code 0, which has no case and does
     * nothing.
     */
    private int method;

    /**
     * Failure recorded by the most recent doTask call, either a CCException caught in a case or
     * any Throwable caught by the outer handler; no code in this class sets it back to null, and
     * finishTask treats any non-null value as an error to show.
     */
    private Throwable ex;

    /**
     * Starts as an empty map; the cases that set it to the caller's map make their inputs and
     * outputs (report, gui, result) readable to finishTask. For codes that never set it,
     * finishTask reads from this empty map.
     */
    Map params = new HashMap();

    // we'll check if control center is ran from admin center, so the cut down visibility
    // of information can be applied.
    private boolean isAdminCenter = false;

    /**
     * Reads the PRODUCT_CODE system property once; a value equal to "ac" in any letter case, e.g.
     * "AC" or "Ac", switches on the reduced list loading in case 31, the only place the flag is
     * read.
     */
    public GUITask() {
        // The null check comes first because equalsIgnoreCase is called on the property value and
        // would throw a NullPointerException when the property is unset.
        if (System.getProperty("PRODUCT_CODE") != null && System.getProperty("PRODUCT_CODE").equalsIgnoreCase("ac")) {
            isAdminCenter = true;
        }
    }

    /**
     * Returns the recorded failure, or null when none was stored; many cases show a dialog and log
     * an error without storing it here, so a null result does not prove that the operation
     * succeeded.
     */
    public Throwable getEx() {
        return ex;
    }

    /**
     * Returns the case's own result when a case returns early (codes 3, 4, 8, 9, 32, 43, 44, 45
     * and 49 on their main path), and a new plain Object otherwise, including for codes with no
     * case. The finally block sets task to true on every exit path, early returns included.
     */
    @Override
    public Object doTask(int _method, HashMap parameters) {

        // Stored before any work so that finishTask sees the right code even when the case below
        // throws right away.
        method = _method;

        try {

            // There is no default branch, so an unknown code does nothing, leaves message
            // untouched and returns a new Object.
            switch (method) {
                case 1: // delete a batch of alerts, grouped by data visibility group
                    // task is set to false for the length of the batch and set back to true only
                    // after every group has been sent.
                    this.task = false;
                    this.taskCanceled = false;

                    // Both values are cast without a check; a missing alerts array throws a
                    // NullPointerException at alerts.length, which the outer handler stores in ex.
                    CCObject[] alerts = (CCObject[]) parameters.get("alerts");
                    String comments = (String) parameters.get("comments");
                    // The count is turned into a String before formatting, so MessageFormat shows
                    // it as plain text with no number grouping, e.g. 1234 rather than 1,234.
                    message = MessageFormat.format(rf.getMessageString("msg.workertask.deletebatchalert"), ""
                            + alerts.length);

                    if (logger.isDebug()) {
                        logger.debug("Trying to handle " + alerts.length + " alerts");
                    }

                    // Copied into an ArrayList because the list from Arrays.asList has a fixed
                    // size, and the iterator removal below would throw
                    // UnsupportedOperationException on it.
                    List<CCObject> allAlertsList = new ArrayList<CCObject>(Arrays.asList(alerts));
                    // Each pass takes the dvg of the first remaining alert and takes out every
                    // alert that shares it, the first one included, so the list shrinks on every
                    // pass and the loop ends. Example: alerts with dvg A, blank, B, null, A give
                    // three passes: {A, A}, then {blank, null}, then {B}, that is three
                    // deleteBatchAlerts calls.
                    while (allAlertsList.size() > 0) {
                        ArrayList<CCObject> currentAlertsList = new ArrayList<CCObject>();
                        ArrayList<String> eventIds = new ArrayList<String>();
                        String currentDvg = allAlertsList.get(0).getAttribute("dvg");

                        // An empty or whitespace-only dvg counts as null, so alerts with no dvg
                        // and alerts with a blank dvg end up in the same batch and are sent with a
                        // null dvg.
                        if (currentDvg != null && currentDvg.trim().equals("")) {
                            currentDvg = null;
                        }

                        Iterator<CCObject> it = allAlertsList.iterator();
                        while (it.hasNext()) {
                            // Every element is cast to CCAlert; a CCObject of any other kind
                            // throws ClassCastException, which leaves this loop and stops the
                            // remaining groups through the outer handler.
                            CCAlert a = (CCAlert) it.next();
                            String dvg = a.getAttribute("dvg");
                            if (dvg != null && dvg.trim().equals("")) {
                                dvg = null;
                            }

                            // Two alerts match when both dvgs are null after normalizing, or when
                            // both are equal non-null strings; the comparison is exact, so "Ops"
                            // and "ops" form separate batches.
                            if ((dvg == null && currentDvg == null)
                                    || (currentDvg != null && currentDvg.equals(dvg))) {
                                eventIds.add(a.getId());
                                currentAlertsList.add(a);
                                it.remove();
                            }
                        }

                        // The dialog is never assigned, so the dispose in the finally block below
                        // does not run.
                        CCDialog dialog = null;
                        try {
                            // A failed batch is logged, kept in ex and shown. Its alerts stay in
                            // the proxy's alert list and are not marked handled, and the loop goes
                            // on with the next group.
                            this.cc.deleteBatchAlerts(eventIds.toArray(new String[eventIds.size()]), currentDvg,
                                    comments);

                            // Passes the size of this group, not a running total; in the
                            // three-group example above the calls are 2, 2 and 1.
                            setCompleteInd(currentAlertsList.size());

                            // The move from the alert list to the handled list happens under the
                            // proxy's lock, so other code that synchronizes on the same lock sees
                            // both lists changed together.
                            synchronized (cc.getLock()) {
                                // Remove anything successfully deleted.
                                Iterator<CCObject> iter = currentAlertsList.iterator();
                                while (iter.hasNext()) {
                                    CCAlert a = (CCAlert) iter.next();
                                    cc.getAlertsList().remove(a);
                                    // The "_alertDeleted" attribute and the handled flag are set
                                    // on the same object that is then added to the handled list.
                                    a.getAttributes().put("_alertDeleted", "Y");
                                    a.setHandled(true);
                                    cc.getHandledAlertsList().add(a);
                                }
                            }
                        } catch (CCException ex) {
                            logger.error(ex);
                            this.ex = ex;
                            showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            // Runs after every group, whether its deletion succeeded or failed.
                            setTaskStatus(true);
                            if (dialog != null) {
                                dialog.dispose();
                            }
                        }
                    }

                    // Both flags are set only after the last group has been processed; a failing
                    // group does not end the loop.
                    this.taskCanceled = false;
                    this.task = true;
                    break;
                case 2: // logon

                    ((Logon) parameters.get("logon")).initGUI();
                    break;

                case 3: // test node connection

                    // With no node in the map this case only breaks, so doTask returns a new
                    // Object and ex stays as it was.
                    Node node = (Node) parameters.get("node");
                    Object ret = null;
                    if (node != null) {
                        try {
                            // The progress text is the caller's "_titleDesc" with "..." appended,
                            // e.g. "Checking server" becomes "Checking server...", and a fixed
                            // English text otherwise.
                            if ((parameters != null) && (parameters.get("_titleDesc") != null)) {
                                message = (String) parameters.get("_titleDesc") + "...";
                            } else {
                                message = "Testing Node...";
                            }
                            ret = cc.getAgent().testNodeConnection(node);
                            // A Node answer with a non-zero return code is turned into a
                            // CCException holding the node's message text as both the short and
                            // the full text; the catch just below stores it in ex, and the Node
                            // itself is still returned. finishTask then shows the error for code
                            // 3.
                            if (ret instanceof Node) {
                                // throw exception if not successful
                                Node n = (Node) ret;
                                int rc = n.getReturnCode();
                                if (rc != 0) {
                                    throw CCException.create(n.getMsgText(), n.getMsgText());
                                }
                            }
                        } catch (CCException ex) {
                            this.ex = ex;
                        }
                        taskCanceled = false;
                        task = true;

                        // Returning here still runs the outer finally, which sets task again.
                        return ret;
                    }
                    break;

                case 4: // enable explorer node

                    // cI and l are only used as arguments of the progress message and are cast to
                    // String, so values of any other type throw ClassCastException and end up in
                    // ex.
                    ret = null;
                    node = (Node) parameters.get("node");
                    Object cI = parameters.get("cI");
                    Object l = parameters.get("l");
                    if (node != null) {
                        message = MessageFormat.format(rf.getMessageString("msg.enableExplorer.progress"),
                                (String) cI, (String) l);
                        try {
                            // Enables the explorer node by its id; the agent's answer is the
                            // return value, and a CCException leaves ret null with the failure in
                            // ex.
                            ret = cc.getAgent().setExplorerNodeEnabled(node.getId(), true);
                        } catch (CCException ex) {
                            this.ex = ex;
                        }
                        taskCanceled = false;
                        task = true;

                        return ret;
                    }
                    break;

                case 5: // initiate discovery

                    // Both bounds must be Date objects; if either is missing or of another type
                    // nothing is called, no message is set and the flags are left as they were.
                    Object start = parameters.get("start");
                    Object end = parameters.get("end");
                    if ((start instanceof Date) && (end instanceof Date)) {
                        message = rf.getString("msg.initiatediscovery");
                        try {
                            cc.getAgent().initiateDiscovery((Date) start, (Date) end);
                        } catch (CCException ex) {
                            this.ex = ex;
                        }
                        taskCanceled = false;
                        task = true;
                    }
                    break;
                case 7: // initiate push

                    // Push is started for the whole agent, with no parameters; a failure is kept
                    // in ex for finishTask code 7.
                    message = rf.getString("msg.initiatepush");
                    try {
                        cc.getAgent().initatePush();
                    } catch (CCException ex) {
                        this.ex = ex;
                    }
                    taskCanceled = false;
                    task = true;
                    break;
                case 8: // enable or disable push for a node

                    ret = null;
                    // Node and labels are read without a type check; the cast to CCNode throws for
                    // any other type, and the error goes to ex.
                    CCNode ccNode = (CCNode) parameters.get("node");
                    Object cIL = parameters.get("cI");
                    Object lL = parameters.get("l");
                    Object operation = parameters.get("oper");
                    String enableString = "";
                    String progressString = "";
                    // Only the exact string "enable" enables; any other value, including a missing
                    // one, produces a disable request.
                    if ((operation != null) && operation.equals("enable")) {
                        enableString = "true";
                        progressString = rf.getMessageString("msg.enablePush.progress");
                    } else {
                        enableString = "false";
                        progressString = rf.getMessageString("msg.disablePush.progress");
                    }
                    if (ccNode != null) {
                        message = MessageFormat.format(progressString, (String) cIL, (String) lL);
                        // validate nodes before being set to enabled
                        if (ccNode != null) {
                            // && binds tighter than ||, so the error shows when enabling a node
                            // with no license id, or in either operation when the license version
                            // is null. Example: disabling a node whose license version is null
                            // shows the error and sends no update.
                            if ((enableString.equals("true") && (ccNode.getLicenseId() == null))
                                    || (ccNode.getLicenseVersion() == null)) {
                                showMessageDialog(ControlCenterMain.getMainApp(),
                                        rf.getMessageString("msg.server.licenseselect.enable.error"),
                                        rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                            } else {
                                try {
                                    ControlCenterProxy cc = ControlCenterProxy.getInstance();
                                    // The attribute is changed on the caller's node before the XML
                                    // is built, so the local object keeps the new value even when
                                    // updateNode throws.
                                    ccNode.setAttribute("licenseEnabled", enableString);
                                    String xml = ccNode.getXMLString();
                                    cc.updateNode(xml);
                                } catch (CCException ex) {
                                    this.ex = ex;
                                }
                            }
                        }
                        taskCanceled = false;
                        task = true;
                        // ret is not assigned anywhere in this case, so the caller receives null
                        // on this path.
                        return ret;
                    }
                    break;

                case 9: // get statistics records

                    // Statistics are loaded in two stages, a remote query and then conversion into
                    // CCStatRecord objects, with the message updated at each stage.
                    message = rf.getMessageString("msg.getstats.step1");
                    // get the vars to be used during retrieval
                    Object sql = parameters.get("sql");
                    Object maxrec = parameters.get("max");
                    Object nodeType = parameters.get("nodeType");
                    Object stats = parameters.get("stats");
                    Object process = parameters.get("process");// unused
                    Object useStagingDb = parameters.get("useStagingDb");

                    try {
                        // max must be a decimal integer string; a missing or non-numeric value
                        // throws, from parseInt or on a null argument, and the outer handler
                        // stores the failure in ex. useStagingDb must be a Boolean or null.
                        ret = cc.getAgent().getProcessHistory((String) sql, Integer.parseInt((String) maxrec),
                                (String) nodeType, (Boolean) useStagingDb);
                        message = rf.getMessageString("msg.getstats.step2");
                        // process the stats objects
                        if ((ret instanceof ArrayList) && (stats instanceof CCOrderedList)) {
                            ArrayList statArray;
                            try {
                                ((CCOrderedList) stats).removeAllItems();
                                // An unknown node type gives the empty prefix, which is passed to
                                // createObjects as it is.
                                String prefix = getStatRecordPrefix(nodeType);
                                statArray = CCOrderedList.createObjects(prefix, (ArrayList) ret);
                                // max becomes the record count, and setCompleteInd receives the
                                // zero-based index, so with 50 records the last progress call is
                                // 49 of 50 and the message reads "...49/50".
                                newMax = true;
                                max = statArray.size();
                                for (int i = 0; i < statArray.size(); i++) {
                                    // After a cancel the loop still runs to the end but adds
                                    // nothing more, so the list holds only the records added
                                    // before the cancel.
                                    if (!taskCanceled) {
                                        message = rf.getMessageString("msg.getstats.step2") + i + "/" + max;
                                        CCStatRecord stat = (CCStatRecord) statArray.get(i);
                                        // Sequence numbers start at 1: the record at index 0 gets
                                        // "_seqNum" "1".
                                        stat.setAttribute("_seqNum", String.valueOf(i + 1));
                                        if (stat.getAttribute("eventType") != null) {
                                            // The event type is mapped through the proxy's lookup
                                            // table to a resource key, and that key is then
                                            // resolved through rf, so the name appears in the
                                            // GUI's language.
                                            stat.setAttribute("_eventName", rf.getString((String) cc
                                                    .getEventNameLookup().get(stat.getAttribute("eventType"))));
                                        }
                                        ((CCOrderedList) stats).add(stat);
                                        setCompleteInd(i);
                                    }
                                }

                            } catch (Exception ex) {
                                logger.error("StatisticsGetter(): Error processing statistic records. "
                                        + ex.getMessage());
                                logger.error(ex);
                            }
                        }
                        taskCanceled = false;
                        task = true;

                        // The raw agent list is returned, not the converted records, which are
                        // only in the caller's CCOrderedList.
                        return ret;
                    } catch (CCException ex) {
                        // A failed query leaves the caller's list untouched; finishTask code 9
                        // shows this stored error.
                        this.ex = ex;
                    }
                    taskCanceled = false;
                    task = true;

                    break;

                case 10: // send a test email

                    // get the vars to be used during retrieval
                    String smtp = (String) parameters.get("smtpHostName");
                    String smtpPort = (String) parameters.get("smtpHostPort");
                    String user = (String) parameters.get("user");
                    String password = (String) parameters.get("password");
                    String to = (String) parameters.get("email");
                    String from = (String) parameters.get("smtpFromAddr");
                    String subject = (String) parameters.get("emailSubject");

                    String emailMmessage = (String) parameters.get("emailText");
                    message = rf.getString("email.send.title");
                    try {
                        ControlCenterProxy cc = ControlCenterProxy.getInstance();
                        cc.sendEmail(smtp, smtpPort, user, password, to, from, subject, emailMmessage);
                    } catch (CCException ex) {
                        this.ex = ex;
                    }
                    // taskCanceled is left as it is here, so the finishTask branch for code 10 can
                    // still see a cancel and show the "not sent" warning.
                    task = true;

                    break;

                case 11: // stop the high watermark report
                    try {
                        message = rf.getMessageString("msg.stophwr.status");
                        // Stops the report through the HighWatermarkGUIStatus singleton; a failure
                        // goes to ex and no dialog is shown here.
                        HighWatermarkGUIStatus.getInstance().stopReport();
                    } catch (CCException ex) {
                        this.ex = ex;
                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 12: // reconnect the GUI until logged on
                    // Tries again until a reconnect succeeds or fails with CCLogonException: each
                    // attempt waits 5 s first, and a success waits 2 s more before the loop ends.
                    // Example: two failed attempts and then a success take about 5 + 5 + 5 + 2 =
                    // 17 s. Any other exception, including an interrupted sleep, is logged and
                    // tried again.
                    boolean validLogin = false;
                    while (!validLogin) {
                        try {
                            Thread.sleep(5000);
                            GUIConnectionUtils.reConnectGUI();
                            validLogin = true;
                            Thread.sleep(2000);
                        } catch (Exception ex) {
                            if (ex instanceof CCLogonException) {
                                // A logon failure does not end in ex; it sets the shared
                                // loginError flag on GUIConnectionUtils and ends the loop as if
                                // connected.
                                GUIConnectionUtils.loginError = true;
                                validLogin = true;
                            } else {
                                // The first element of the proxy's logon status message is used as
                                // a message key; when rf finds no strings for it the raw value is
                                // logged instead.
                                String[] strs = rf.getMessageStrings(cc.getLogonStatusMessage()[0]);
                                logger.error(strs.length > 0 ? strs[0] : cc.getLogonStatusMessage()[0]);

                            }
                        }
                    }
                    taskCanceled = false;
                    task = true;

                    break;
                case 13: // get completed processes of nodes and groups
                    try {
                        // Kept in params so that finishTask can find the ProcessViewer under
                        // "gui".
                        params = parameters;
                        Object po = parameters.get("parents");
                        Object no = parameters.get("number");

                        // Both the parents array and the number must be present with these types;
                        // otherwise nothing is loaded and only the flags are reset.
                        if (po instanceof CCObject[] && no instanceof Integer) {
                            CCObject[] objects = (CCObject[]) po;
                            int number = ((Integer) no).intValue();
                            for (int i = 0; i < objects.length; i++) {
                                if (objects[i] instanceof CCNode) {

                                    CCNode parent = (CCNode) objects[i];

                                    if (logger.isDebug()) {
                                        logger.debug(parent.getId() + " started " + new Date());
                                    }

                                    // The counter shown is the zero-based position, so the first
                                    // of 3 servers reads "( 0 / 3)".
                                    message = MessageFormat.format(rf.getMessageString("msg.getcompprocs"),
                                            parent.getId())
                                            + " ( " + i + " / " + objects.length + ")";
                                    // The check comes before registering, so only a server not
                                    // registered yet has its events loaded; calling this case
                                    // again for the same server id registers nothing new and loads
                                    // nothing.
                                    boolean b = MonitorServersUtil.isServerinCompletedActMonitor(parent.getId());
                                    MonitorServersUtil.registerCompletedActMonitorServer(parent.getId());

                                    if (!b) {
                                        // Events are requested once per data visibility group of
                                        // the user, at most 100 process-ended events each; a user
                                        // with no group array gets none.
                                        String[] dvgs = cc.getUser().getDataVisibilityGroupIds();
                                        ArrayList events = null;
                                        if (dvgs != null) {
                                            for (int k = 0; k < dvgs.length; k++) {
                                                events = new ArrayList();
                                                events = cc.getAgent().getNodeEvents(parent,
                                                        ProcessViewer.PROCESS_ENDED_EVENT, 100, dvgs[k]);
                                                if (logger.isDebug()) {
                                                    logger.debug(parent.getId() + " events retreived "
                                                            + new Date());
                                                }

                                                // Events are replayed from the last index down to
                                                // the first; each loses its "event.alert" entry and
                                                // gains "event._oldEvent" "true" before being passed
                                                // to notifyAgent.
                                                for (int j = events.size() - 1; j > -1; j--) {
                                                    HashMap attribs = (HashMap) events.get(j);
                                                    attribs.remove("event.alert");
                                                    attribs.put("event._oldEvent", "true");
                                                    ControlCenterProxy cc = ControlCenterProxy.getInstance();
                                                    cc.notifyAgent(attribs);
                                                }

                                            }

                                        }

                                    }
                                } else if (objects[i] instanceof CCGroup) {

                                    // Groups are expanded into their nodes, and each node goes
                                    // through the same check, register and load steps as a single
                                    // server, with the progress counter running over the group's
                                    // nodes.
                                    CCGroup group = (CCGroup) objects[i];
                                    CCNode[] nodes = group.getNodes();
                                    for (int j = 0; j < nodes.length; j++) {
                                        if (logger.isDebug()) {
                                            logger.debug(nodes[j].getId() + " started " + new Date());
                                        }

                                        message = MessageFormat.format(
                                                rf.getMessageString("msg.getcompprocs"), nodes[j].getId())
                                                + " ( " + j + " / " + nodes.length + ")";
                                        boolean b = MonitorServersUtil.isServerinCompletedActMonitor(nodes[j]
                                                .getId());
                                        MonitorServersUtil.registerCompletedActMonitorServer(nodes[j].getId());
                                        if (!b) {
                                            String[] dvgs = cc.getUser().getDataVisibilityGroupIds();
                                            ArrayList events = null;
                                            if (dvgs != null) {
                                                for (int m = 0; m < dvgs.length; m++) {
                                                    events = new ArrayList();
                                                    events = cc.getAgent().getNodeEvents(nodes[j],
                                                            ProcessViewer.PROCESS_ENDED_EVENT, 100, dvgs[m]);
                                                    logger.debug(nodes[j].getId() + " events retreived "
                                                            + new Date());

                                                    for (int k = events.size() - 1; k > -1; k--) {
                                                        HashMap attribs = (HashMap) events.get(k);
                                                        attribs.remove("event.alert");
                                                        attribs.put("event._oldEvent", "true");
                                                        ControlCenterProxy cc = ControlCenterProxy.getInstance();
                                                        cc.notifyAgent(attribs);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }

                    } catch (CCException ex) {
                        this.ex = ex;
                    }
                    taskCanceled = false;
                    task = true;
                    break;

                // The braces scope dialog, dvg and the other locals to this case so their names do
                // not clash with the same names in cases 1 and 31.
                case 14: { // update the comments of an alert
                    task = false;
                    taskCanceled = false;

                    CCObject alert = (CCObject) parameters.get("alert");
                    String comment = (String) parameters.get("comments");
                    // The alert id is the argument of the same message key that case 1 uses for
                    // its count.
                    message = MessageFormat.format(rf.getMessageString("msg.workertask.deletebatchalert"), ""
                            + alert.getId());

                    if (logger.isDebug()) {
                        logger.debug("Trying to update alert " + alert.getId() + " comments");
                    }

                    String eventId = alert.getId();
                    String dvg = alert.getAttribute("dvg");
                    CCDialog dialog = null;
                    try {
                        // The dvg is sent exactly as stored, blank values included, unlike case 1,
                        // which turns blank dvgs into null.
                        cc.updateAlertComments(eventId, dvg, comment);
                        // Progress is reported as a single unit, since only one alert is updated.
                        setCompleteInd(1);
                    } catch (CCException ex) {
                        logger.error(ex);
                        this.ex = ex;
                        showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    } finally {
                        setTaskStatus(true);
                        if (dialog != null) {
                            dialog.dispose();
                        }
                    }

                    taskCanceled = false;
                    task = true;
                    break;
                }

                case 15: // run a report
                    try {
                        // The report object is created, prepared and run here; finishTask displays
                        // it for code 15 unless the task was canceled.
                        message = rf.getMessageString("msg.runreport");
                        params = parameters;
                        Object po = params.get("values");

                        if (po instanceof Map) {
                            Map m = (Map) po;
                            // The user id is written into the caller's own values map, so the
                            // caller sees "_userId" added after this call.
                            m.put("_userId", cc.getUser().getId());
                            CCReport p = new CCReport();
                            // Stored before the slow steps so that finishTask finds it under
                            // "report" whenever it was created.
                            params.put("report", p);
                            // A cancel is checked between the steps; break leaves the switch with
                            // taskCanceled still set, so finishTask skips the display.
                            if (taskCanceled) {
                                break;
                            }
                            p.prepareCognosReport(m);
                            if (taskCanceled) {
                                break;
                            }
                            p.runCognosReport();
                        }

                    }

                    catch (Throwable e) {
                        logger.debug("Exception while trying to run the report...");
                        logger.debug(e);
                        ex = e;
                    }
                    // taskCanceled is not cleared here, which keeps a cancel visible to
                    // finishTask.
                    task = true;
                    break;

                case 16: // set the object list of a table model

                    // The model receives the objects together with this task; nothing happens
                    // unless both entries have the expected types.
                    Object mo = parameters.get("model");
                    Object co = parameters.get("objects");

                    if (mo instanceof CCObjectTableModel && co instanceof CCObject[]) {
                        ((CCObjectTableModel) mo).setObjectList((CCObject[]) co, this);
                    }
                    taskCanceled = false;
                    task = true;

                    break;

                case 17: // initialize a process table model

                    // Same pattern as case 16 for a ProcessTableModel: the parents and this task
                    // are handed to init, and nothing happens for other types.
                    Object po = parameters.get("model");
                    Object parents = parameters.get("parents");
                    if (po instanceof ProcessTableModel && parents instanceof CCObject[]) {
                        ((ProcessTableModel) po).init((CCObject[]) parents, this);
                    }
                    taskCanceled = false;
                    task = true;

                    break;

                case 18: // refresh the license of a server

                    // All three entries must be present; the casts that follow assume a SubPanel,
                    // a CCNode and a PanelManager.
                    Object p = parameters.get("subpanel");
                    Object n = parameters.get("node");
                    Object m = parameters.get("manager");
                    if ((p != null) && (n != null) && (m != null)) {
                        message = rf.getString("pleaseWait.title");
                        CCNode node1 = (CCNode) n;
                        SubPanel panel = (SubPanel) p;
                        PanelManager manager = (PanelManager) m;
                        try {
                            // The node's license is replaced by the agent's fresh copy, looked up
                            // by key, before the panel is refilled from the manager's values.
                            node1.setLicense(cc.getAgent().refreshServerLicense(node1.getKey()));
                            panel.setValues(manager.getValues());
                            Object licenseLabel = panel.getComponentByName("licenseLabel");
                            if (licenseLabel instanceof JLabel) {
                                JLabel label = (JLabel) licenseLabel;
                                // The label text is the base text, a space, openParam, the number
                                // of licenses, closeParam and colon, each resolved through rf;
                                // with 3 licenses the count part is just "3" between the two
                                // bracket texts.
                                String lblText = rf
                                        .getString("serverproperties.gislicense.controls.licenseLabel.text")
                                        + " "
                                        + rf.getString("openParam")
                                        + node1.getGisLicenses().getList().size()
                                        + rf.getString("closeParam")
                                        + rf.getString("colon");
                                label.setText(lblText);
                            }
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 19: // get the configuration of an adapter
                    // The node is looked up outside the try below, so a missing "node" entry makes
                    // toString throw a NullPointerException, which the outer handler stores in ex.
                    message = rf.getMessageString("msg.adapterconf");
                    params = parameters;
                    Object adapter = parameters.get("name");
                    Object gis = parameters.get("node");
                    if (adapter != null) {
                        CCNode gisnode = cc.getNode(gis.toString());
                        try {
                            Map config = cc.getAgent().getAdapterConfiguration(gisnode, adapter.toString());
                            // A cancel after the fetch drops the result: "result" is not stored
                            // and taskCanceled stays set, so finishTask shows no dialog.
                            if (taskCanceled == true) {
                                task = true;
                                break;
                            }
                            // finishTask opens the configuration dialog only when this entry is a
                            // Map.
                            params.put("result", config);
                        } catch (CCException e) {
                            this.ex = e;
                            // Besides the stack trace, the error is both stored in ex and shown at
                            // once in a dialog.
                            e.printStackTrace();
                            showMessageDialog(ControlCenterMain.getMainApp(), e.getMessage(), e.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 20: // get the business process list of a node

                    message = rf.getMessageString("msg.gettingbplist");
                    params = parameters;
                    Object node1 = parameters.get("node");
                    Object pl = parameters.get("pl");
                    Object t = parameters.get("t");
                    // The refresh runs only when the node is a CCNode and t is a JLabel; the panel
                    // pl may be either of two panel types.
                    if (node1 instanceof CCNode && t instanceof JLabel) {
                        try {
                            Object bpo = cc.getAgent().refreshGISBusProcesses((CCNode) node1);
                            Object eo = cc.getAgent().getBpExclusionList((CCNode) node1);
                            if (pl instanceof FilterPickListPanel) {
                                FilterPickListPanel pickPanel = (FilterPickListPanel) pl;
                                // The user's selection is read before the panel is refilled and
                                // put back afterwards, so a refresh keeps what was chosen.
                                Object[] sels = pickPanel.getUserSelection();
                                if (bpo instanceof String[]) {
                                    // The array from the agent is sorted in place in natural
                                    // String order, so "Zeta" sorts before "alpha".
                                    Arrays.sort((String[]) bpo);
                                    pickPanel.populatePanel((String[]) bpo);
                                    pickPanel.setFlistElements((String[]) bpo);
                                }
                                pickPanel.setUserSelection(sels);
                            } else if (pl instanceof GISBPSelectionPanel) {

                                // The exclusion list arrives as one comma-separated value; "a,b"
                                // gives {"a", "b"}, and a null value gives an empty array.
                                String[] exclusionList = new String[0];
                                if (eo != null) {

                                    exclusionList = eo.toString().split(",");
                                }

                                ((GISBPSelectionPanel) pl).setBps((String[]) bpo, exclusionList);
                            }

                            // The last refresh time comes back as epoch milliseconds in a Long and
                            // is shown through Date.toString.
                            Object bpt = cc.getAgent().getBpListLastRefreshDate((CCNode) node1);
                            if (bpt != null) {
                                ((JLabel) t).setText("" + new Date(((Long) bpt).longValue()));
                            }
                        } catch (CCException ex) {
                            // The failure is logged and shown but not stored in ex.
                            logger.error("Problem getting BP List", ex);
                            showMessageDialog(ControlCenterMain.getMainApp(),
                                    rf.getMessageString("msg.gettingbplist.error"), ex.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        }

                    }

                    taskCanceled = false;
                    task = true;
                    break;

                case 21: // add a managed server

                    message = rf.getMessageString("msg.addingnode");
                    params = parameters;
                    Object values = parameters.get("values");

                    try {
                        if (values instanceof Map) {
                            // The ccNode variable declared in case 8 is reused here and always
                            // reassigned before use.
                            ccNode = null;
                            ControlCenterProxy cc = ControlCenterProxy.getInstance();

                            // The node is built from the form values, and its process data info
                            // and queue limits are then taken from the same map, so both entries
                            // must hold CCOrderedList values or be absent.
                            ccNode = CCNode.createNode((Map) values);
                            ccNode.setProcessDataInfo((CCOrderedList) ((Map) values).get("_processDataInfo"));
                            ccNode.setProcessQueueLimits((CCOrderedList) ((Map) values).get("_processQueueLimits"));

                            String xml = "";
                            // Nodes of type "GIS" or "CD" are serialized through the overload that
                            // takes the node, all others through the no-argument form; a node with
                            // a null type throws a NullPointerException here.
                            if (ccNode.getType().equals("GIS") || ccNode.getType().equals("CD")) {
                                xml = ccNode.getXMLString(ccNode);
                            } else {
                                xml = ccNode.getXMLString();
                            }

                            // The server is created remotely first and added to the proxy's local
                            // set only after that succeeds, so a failed create leaves no local
                            // entry.
                            cc.createNode(xml);
                            cc.addNode(ccNode);
                            // add node to group(s)
                            String[] groupIds = CCObject.getAttributeArray((Map) values, "serverGroups",
                                    "serverGroup");
                            // Each group id from the form is handled on its own: unknown ids are
                            // skipped, and a failure for one group is logged while the loop goes
                            // on with the next.
                            for (int i = 0; i < groupIds.length; i++) {
                                String groupId = groupIds[i];
                                CCGroup group = cc.getGroup(groupId);
                                try {
                                    if (group != null) {
                                        group.addNode(ccNode);
                                        cc.getAgent().updateGroup(group.getXMLString());
                                    }
                                } catch (CCException ex) {
                                    logger.error("problem adding node to group", ex);
                                }
                            }

                            // Graphical settings are saved only after the node and its group
                            // memberships have been handled.
                            GraphicalSettingsUtils.saveGraphicalSettings((Map) values, ccNode);

                        }

                    } catch (CCException ex) {
                        this.ex = ex;

                        // The error is also handed to the PanelManager, if one was passed as
                        // "gui", so the form can react to it.
                        Object gui = parameters.get("gui");
                        if (gui instanceof PanelManager) {
                            ((PanelManager) gui).setEx(ex);
                        }
                        logger.error("Problem Adding Managed Server", ex);
                        showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                    }

                    taskCanceled = false;
                    task = true;

                    break;

                case 22: // remove a managed server
                    message = rf.getMessageString("msg.removingnode");
                    params = parameters;
                    // The key entry must be a String and the node a CCNode; the graphical settings
                    // are removed only after the remote removal succeeds.
                    node1 = parameters.get("node");
                    Object key = parameters.get("key");

                    if (node1 instanceof CCNode && key instanceof String) {
                        try {
                            cc.getAgent().removeNode((CCNode) node1);
                            GraphicalSettingsUtils.removeGraphicalSettings((String) key);
                        } catch (CCException ex) {
                            logger.error("Problem Removing Managed Server", ex);
                            showMessageDialog(ControlCenterMain.getMainApp(),
                                    rf.getMessageString("msg.removingnode.error"), ex.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                        }
                    }
                    taskCanceled = false;
                    task = true;
                    break;
                case 23: // wait for the engine to initialize
                    // Polls the engine every 5 s, with no upper limit; any exception other than
                    // CCLogonException is ignored and the poll goes on.
                    boolean isInitialized = false;
                    while (!isInitialized) {
                        try {
                            Thread.sleep(5000);
                            // The flag is set before the follow-up calls, so an exception thrown
                            // by one of them still ends the loop, and the remaining calls are
                            // skipped.
                            isInitialized = cc.isEngineInitialized();
                            if (isInitialized) {
                                Logon logon = (Logon) parameters.get("logon");
                                // Once the engine is ready, node service data and server groups
                                // are reloaded before the background tasks start, through the
                                // Logon object when one was passed and through GUIConnectionUtils
                                // otherwise.
                                cc.getNodeServiceData(true);
                                ControlCenterProxy.getInstance().refreshServerGroups();
                                if (logon != null) {
                                    logon.doBackgroundTasks();
                                } else {
                                    GUIConnectionUtils.doBackgroundTasks();
                                }
                            }

                        } catch (Exception ex) {
                            // A logon failure ends the wait and sets loginError, leaving ex null,
                            // so finishTask for code 23 still rebuilds the group tree.
                            if (ex instanceof CCLogonException) {
                                GUIConnectionUtils.loginError = true;
                                isInitialized = true;
                            } else {
                                // do nothing
                            }
                        }
                    }
                    taskCanceled = false;
                    task = true;

                    break;
                case 24: // update the scheduler service
                    // The service is sent under a fixed object name, and the proxy's copy is
                    // replaced only after the agent accepts the update.
                    CCService nSched = (CCService) parameters.get("nSched");
                    message = rf.getMessageString("msg.updatingSchedulerService");
                    if (nSched != null) {
                        try {
                            cc.getAgent().updateService("System:Name=SchedulerService,Type=Scheduler",
                                    nSched.getXMLString());
                            cc.setSchedulerService(nSched);

                        } catch (CCException ex) {
                            logger.error("Problem Updating Scheduler Service", ex);
                            showMessageDialog(ControlCenterMain.getMainApp(),
                                    rf.getMessageString("msg.updatingSchedulerService.error"), ex.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                        }
                    }
                    taskCanceled = false;
                    task = true;

                    break;

                case 25: // refresh database statistics
                    // All the work happens in the manager's refreshData; without a manager only
                    // the message is set.
                    message = rf.getMessageString("msg.retrievingDbStatistics");
                    DatabaseInformationPropertiesManager propsManager = (DatabaseInformationPropertiesManager) parameters
                            .get("propsManager");
                    if (propsManager != null) {
                        propsManager.refreshData();
                    }

                    taskCanceled = false;
                    task = true;

                    break;

                case 26: // retrieve configuration entries and versions of a node
                    // task stays false while the polling loop below runs.
                    task = false;
                    boolean isSyncDone = false;

                    message = rf.getMessageString("msg.retrievingEntries");
                    // type and displayErrorMessage are unboxed without a check, so a missing entry
                    // throws a NullPointerException that ends in ex.
                    int type = ((Integer) (parameters.get("type"))).intValue();
                    CCNode ccNodeForConfig = (CCNode) parameters.get("node");
                    boolean displayErrorMessage = ((Boolean) (parameters.get("displayErrorMessage"))).booleanValue();
                    String lastSynchTime = null;
                    JobID jobId = null;

                    if (ccNodeForConfig != null) {
                        try {
                            // populate both the managementObjects and managementVersions list.
                            jobId = cc.populateManagementObjectsAndVersions(ccNodeForConfig, type);

                            // Check for completion of the job of retrieving entries.
                            lastSynchTime = ccNodeForConfig.getLastSynchTime(type);

                            // The loop goes on while the node's status is exactly "Running" and a
                            // job id came back. Each pass either finds a sync time and stops, or
                            // reads the time again, checks the job and sleeps 1 s; so a time that
                            // shows up during a pass is seen one second later, on the next pass.
                            while (!isSyncDone && ccNodeForConfig.getStatus().equals("Running") && jobId != null) {
                                if (lastSynchTime != null) {
                                    isSyncDone = true;
                                } else {
                                    // The time is read again before the job check, so a job that
                                    // finished during the last sleep is noticed even when its
                                    // summary is not available yet.
                                    lastSynchTime = ccNodeForConfig.getLastSynchTime(type);

                                    /*****************************************************************
                                     * Check for the completion of similiar job(includes errored-out job)
                                     *****************************************************************/
                                    JobSummary job = cc.getAgent().getJobSummary(jobId);
                                    // A missing summary or a return code of 0 counts as still
                                    // running; only a non-zero code ends the wait early.
                                    if (job != null && job.getReturnCode() != 0) {
                                        isSyncDone = true;

                                        if (displayErrorMessage) {
                                            showMessageDialog(ControlCenterMain.getMainApp(),
                                                    rf.getMessageString("msg.retrievingEntries.error"),
                                                    job.getMessage(), rf.getString("error.title"),
                                                    JOptionPane.ERROR_MESSAGE);
                                        }
                                        // This break leaves the while loop, not the switch, so the
                                        // versions list below is still loaded.
                                        break;
                                    }

                                    // An interruption of this sleep is not a CCException; it goes
                                    // to the outer handler and skips the versions list load.
                                    Thread.sleep(1000);
                                }
                            }
                        }

                        catch (CCException ex) {
                            // The flags are set here as well as after the case.
                            this.taskCanceled = false;
                            this.task = true;

                            // A CCNS052E error gets its own message, anything else is logged.
                            if (ex.getMessage().startsWith("CCNS052E")) {
                                if (displayErrorMessage) {
                                    showMessageDialog(ControlCenterMain.getMainApp(),
                                            rf.getMessageString("msg.epIsDown.warning"),
                                            rf.getMessageString("msg.epIsDown.warning.detail"),
                                            rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                                }
                            }

                            else {
                                logger.error("Problem Retrieving Entries for server " + ccNodeForConfig.getId(), ex);

                                if (displayErrorMessage) {
                                    showMessageDialog(ControlCenterMain.getMainApp(),
                                            rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(),
                                            rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        }

                        // Runs after a normal end or a CCException alike, so the versions list is
                        // requested whatever the job's outcome.
                        ccNodeForConfig.getConfigVersionsList(type);
                    }

                    taskCanceled = false;
                    task = true;

                    break;

                case 27: // test the license email parameters
                    Object ret2 = null;
                    String host = (String) parameters.get("host");
                    String port = (String) parameters.get("port");
                    String user2 = (String) parameters.get("user");
                    String password2 = (String) parameters.get("password");
                    String protocol = (String) parameters.get("protocol");
                    // The progress text from "_message" is also the last argument of the test
                    // call.
                    message = (String) parameters.get("_message");

                    try {
                        ControlCenterProxy cc = ControlCenterProxy.getInstance();
                        cc.testLicenseEmailParameters(host, port, user2, password2, protocol, message);
                    } catch (CCException ex) {
                        this.ex = ex;
                    }
                    // As in case 10, taskCanceled is kept so that finishTask code 27 can report a
                    // cancel.
                    task = true;
                    break;

                case 28: // search configuration objects
                    message = rf.getMessageString("msg.retrievingEntries");
                    try {
                        ConfigObjectSearchParms parms = (ConfigObjectSearchParms) parameters.get("searchParms");
                        CCOrderedList searchResultList = (CCOrderedList) parameters.get("searchResultList");
                        // The search runs before the result list is cleared, so a failed search
                        // leaves the earlier results in place.
                        CCOrderedList list = cc.searchConfigObjects(parms);
                        searchResultList.removeAllItems();
                        // The result list is emptied and then given the children of the returned
                        // list.
                        searchResultList.replaceList(list.getChildren());
                    } catch (CCException ex) {
                        logger.error("Error in Search", ex);
                        showMessageDialog(ControlCenterMain.getMainApp(),
                                rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    }

                    taskCanceled = false;
                    task = true;

                    break;

                case 29: // search the audit log
                    message = rf.getMessageString("msg.retrievingEntries");
                    try {
                        List<SearchParm> parms = (List<SearchParm>) parameters.get("searchParms");
                        List searchResultList = (List) parameters.get("searchResultList");
                        // maxRows is unboxed from an Integer; a missing entry throws a
                        // NullPointerException that ends in ex.
                        int maxRows = (Integer) parameters.get("maxRows");
                        List list = cc.getAuditLog(parms, maxRows);
                        // The caller's list is cleared after a successful query, so a null answer
                        // leaves it empty.
                        searchResultList.clear();
                        if (list != null) {
                            searchResultList.addAll(list);
                        }
                    } catch (CCException ex) {
                        logger.error("Error in Audit Log Search", ex);
                        showMessageDialog(ControlCenterMain.getMainApp(),
                                rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    }

                    taskCanceled = false;
                    task = true;

                    break;

                case 30: // update a managed server
                    message = rf.getMessageString("msg.updatingnode");
                    params = parameters;
                    Object updateValues = parameters.get("values");
                    Object nObj = parameters.get("node");

                    try {
                        // Only a HashMap of values and a CCNode are accepted; other types skip the
                        // update and only reset the flags.
                        if (updateValues instanceof HashMap && nObj instanceof com.obbenor.scc.client.proxy.CCNode) {
                            HashMap valuesMap = (HashMap) updateValues;
                            com.obbenor.scc.client.proxy.CCNode nodeObj = (com.obbenor.scc.client.proxy.CCNode) nObj;
                            ControlCenterProxy cc = ControlCenterProxy.getInstance();

                            // A temporary node built from the form values is used only to produce
                            // the XML sent to the server; the caller's node receives the values
                            // only after updateNode succeeds.
                            com.obbenor.scc.client.proxy.CCNode tempNode = CCNode.createNode((Map) valuesMap);

                            tempNode.setProcessDataInfo((CCOrderedList) valuesMap.get("_processDataInfo"));
                            tempNode.setProcessQueueLimits((CCOrderedList) valuesMap.get("_processQueueLimits"));

                            String xml = "";
                            if (tempNode.getType().equals("GIS") || tempNode.getType().equals("CD")) {
                                xml = tempNode.getXMLString(tempNode);
                            } else {
                                xml = tempNode.getXMLString();
                            }

                            cc.updateNode(xml);
                            nodeObj.setAttributes(valuesMap);

                            // Unlike case 21, which saves them unconditionally, graphical settings
                            // are saved here only when the values contain
                            // "graphicalSystemSettings".
                            if (valuesMap.get("graphicalSystemSettings") != null) {
                                GraphicalSettingsUtils.saveGraphicalSettings(valuesMap, nodeObj);
                            }

                        }
                    } catch (CCException ex) {
                        this.ex = ex;

                        Object gui = parameters.get("gui");
                        if (gui instanceof PanelManager) {
                            ((PanelManager) gui).setEx(ex);
                        }
                        logger.error("Problem Updating Managed Server", ex);
                        showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    }

                    taskCanceled = false;
                    task = true;

                    break;

                case 31: // refresh the list behind a tree node, selected by prefix
                    params = parameters;
                    // The dvg list is only read by the combined prefixes below; a null array means
                    // only the global entries are loaded.
                    String[] dvgs = (String[]) params.get("dvgList");
                    String prefix = (String) params.get("prefix");

                    CCOrderedList ccList = (CCOrderedList) params.get("ccList");
                    ArrayList list = null;
                    // A null prefix skips all loading and leaves ccList untouched.
                    if (prefix != null) {
                        try {
                            if (prefix.equals("action")) {
                                list = cc.getAgent().getActionsList();
                            } else if (prefix.equals("calendar")) {
                                list = cc.getAgent().getCalendarsList();
                            } else if (prefix.equals("emailList")) {
                                list = cc.getAgent().getEmailList();
                            } else if (prefix.equals("messageList")) {
                                list = cc.getAgent().getMessageListsList();
                            } else if (prefix.equals("metadataAction")) {
                                // In admin center mode these prefixes load nothing, so list stays
                                // null and ccList keeps its current contents.
                                if (!isAdminCenter) {
                                    list = cc.getAgent().getMetadataActionsList();
                                }
                            } else if (prefix.equals("metadataRule")) {
                                if (!isAdminCenter) {
                                    list = cc.getAgent().getMetadataRulesList();
                                }
                            } else if (prefix.equals("report")) {
                                list = cc.getAgent().getReports();
                            } else if (prefix.equals("reportSchedule")) {
                                list = cc.getAgent().getReportSchedulesList();
                            } else if (prefix.equals("scheduledReportGroup")) {
                                list = cc.getAgent().getScheduledReportsList();
                            } else if (prefix.equals("rule")) {
                                // global rules plus the rules of each data visibility group
                                ArrayList combinedList = cc.getAgent().getRulesList(
                                        SlcConstants.GLOBAL_VISIBILITY_GROUP);
                                if (dvgs != null) {
                                    for (int i = 0; i < dvgs.length; i++) {
                                        String dvg = dvgs[i];
                                        ArrayList dl = cc.getAgent().getRulesList(dvg);
                                        combinedList.addAll(dl);
                                    }
                                }
                                list = combinedList;
                            } else if (prefix.equals("ruleSchedule")) {
                                list = cc.getAgent().getRuleSchedulesList();
                            } else if (prefix.equals("slaSchedule")) {
                                list = cc.getAgent().getSlaSchedules();
                            } else if (prefix.equals("slaGroup")) {
                                // Same combining pattern as the rules: the global SLA groups, then
                                // those of each dvg.
                                ArrayList combinedList = cc.getAgent().getSlaGroups(
                                        SlcConstants.GLOBAL_VISIBILITY_GROUP);
                                if (dvgs != null) {
                                    for (int i = 0; i < dvgs.length; i++) {
                                        String dvg = dvgs[i];
                                        ArrayList dl = cc.getAgent().getSlaGroups(dvg);
                                        combinedList.addAll(dl);
                                    }
                                }
                                list = combinedList;
                            } else if (prefix.equals("slaWCGroup")) {
                                ArrayList combinedList = cc.getAgent().getSlaWildCardGroups(
                                        SlcConstants.GLOBAL_VISIBILITY_GROUP);
                                if (dvgs != null) {
                                    for (int i = 0; i < dvgs.length; i++) {
                                        String dvg = dvgs[i];
                                        ArrayList dl = cc.getAgent().getSlaWildCardGroups(dvg);
                                        combinedList.addAll(dl);
                                    }
                                }
                                list = combinedList;
                            } else if (prefix.equals("workflowSlcGroup")) {
                                ArrayList combinedList = cc.getAgent().getWorkflowSlcGroupsList(
                                        SlcConstants.GLOBAL_VISIBILITY_GROUP);
                                if (dvgs != null) {
                                    for (int i = 0; i < dvgs.length; i++) {
                                        String dvg = dvgs[i];
                                        ArrayList dl = cc.getAgent().getWorkflowSlcGroupsList(dvg);
                                        combinedList.addAll(dl);
                                    }
                                }
                                list = combinedList;
                            } else if (prefix.equals("dataVisibilityGroup")) {
                                if (!isAdminCenter) {
                                    list = cc.getAgent().getDataVisibilityGroupsList();
                                }
                            } else if (prefix.equals("fireOnceMessage")) {
                                if (!isAdminCenter) {
                                    list = cc.getAgent().getFireOnceMessageList();
                                }
                            } else if (prefix.equals("jeopardyMessage")) {
                                if (!isAdminCenter) {
                                    list = cc.getAgent().getJeopardyMessageList();
                                }
                            } else if (prefix.equals("explorer")) {
                                if (!isAdminCenter) {
                                    // These agent results are cast to ArrayList; another list type
                                    // would throw ClassCastException and end in ex through the
                                    // outer handler.
                                    list = (ArrayList) cc.getAgent().getExplorerList();
                                }
                            } else if (prefix.equals("discovered")) {
                                if (!isAdminCenter) {
                                    list = (ArrayList) cc.getAgent().getDiscoveredList(false);
                                }
                            } else if (prefix.equals("my")) {
                                if (!isAdminCenter) {
                                    list = (ArrayList) cc.getAgent().getDiscoveredList(true);
                                }
                            } else if (prefix.equals("configQueuedJobs")) {
                                list = (ArrayList) cc.getAgent().getQueuedJobs();
                            } else if (prefix.equals("configCompJobs")) {
                                list = (ArrayList) cc.getAgent().getCompletedJobs();
                            } else if (prefix.equals("netmapNodeTemplate")) {
                                list = (ArrayList) cc.getAgent().getNetmapNodeTemplateList();
                            } else if (prefix.equals("netmapModeTemplate")) {
                                list = (ArrayList) cc.getAgent().getNetmapModeTemplateList();
                            } else if (prefix.equals("netmapCommPathTemplate")) {
                                list = (ArrayList) cc.getAgent().getNetmapCommPathTemplateList();
                            } else if (prefix.equals("initParmTemplate")) {
                                list = (ArrayList) cc.getAgent().getInitParmTemplateList();
                            } else if (prefix.equals("securePlusNodeTemplate")) {
                                list = (ArrayList) cc.getAgent().getSecurePlusNodeTemplateList();
                            } else if (prefix.equals("authority")) {
                                list = (ArrayList) cc.getAgent().getFunctionalAuthTemplateList();
                            } else if (prefix.equals("userProxyTemplate")) {
                                list = (ArrayList) cc.getAgent().getUserProxyTemplateList();
                            } else if (prefix.equals("protocolList")) {
                                // This prefix stores the configuration map on the proxy instead of
                                // filling a list, so ccList is not touched.
                                Map conf = cc.getAgent().getGISConf();
                                cc.setGisConf(conf);
                            }
                        } catch (CCException e) {
                            // An agent failure is only logged; list stays null, so ccList keeps
                            // its earlier contents.
                            logger.error(e);
                        }

                        // The tree's list is replaced only when both a result and a target list
                        // exist.
                        if (list != null) {
                            if (ccList != null) {
                                ccList.replaceList(list);
                            }
                        }
                        // After a cancel the list is marked as not initialized, even when it was
                        // just replaced.
                        if (taskCanceled) {
                            if (ccList != null) {
                                ccList.setInit(false);
                            }
                        }

                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 32: // get completed process history

                    // Same two-stage load as case 9, reusing its variables, but for completed
                    // processes: the prefix is fixed to "process" and no event name is looked up.
                    message = rf.getMessageString("msg.getstats.step1");
                    // get the vars to be used during retrieval
                    sql = parameters.get("sql");
                    maxrec = parameters.get("max");
                    nodeType = parameters.get("nodeType");
                    Object procs = parameters.get("procs");
                    useStagingDb = parameters.get("useStagingDb");

                    try {
                        ret = cc.getAgent().getCompletedProcessHistory((String) sql, Integer.parseInt((String) maxrec),
                                (String) nodeType, (Boolean) useStagingDb);
                        message = rf.getMessageString("msg.getstats.step2");
                        // process the stats objects
                        if ((ret instanceof ArrayList) && (procs instanceof CCOrderedList)) {
                            ArrayList procArray;
                            try {
                                ((CCOrderedList) procs).removeAllItems();
                                prefix = "process";
                                procArray = CCOrderedList.createObjects(prefix, (ArrayList) ret);
                                newMax = true;
                                max = procArray.size();
                                for (int i = 0; i < procArray.size(); i++) {
                                    if (!taskCanceled) {
                                        // As in case 9, progress shows the zero-based index over
                                        // the record count, e.g. "...9/10" for the last of 10.
                                        message = rf.getMessageString("msg.getstats.step2") + i + "/" + max;
                                        com.obbenor.scc.client.proxy.CCProcess proc = (com.obbenor.scc.client.proxy.CCProcess) procArray
                                                .get(i);
                                        proc.setAttribute("_seqNum", String.valueOf(i + 1));
                                        ((CCOrderedList) procs).add(proc);
                                        setCompleteInd(i);
                                    }
                                }

                            } catch (Exception ex) {
                                logger.error("StatisticsGetter(): Error processing statistic records. "
                                        + ex.getMessage());
                                logger.error(ex);
                            }
                        }
                        taskCanceled = false;
                        task = true;

                        return ret;
                    } catch (CCException ex) {
                        this.ex = ex;
                    }
                    taskCanceled = false;
                    task = true;

                    break;

                case 33: // move an SLA wildcard group up or down

                    // newPos and move are unboxed without a check, so both entries must be
                    // present.
                    String id = (String) parameters.get("id");
                    String moveDvg = (String) parameters.get("dvg");
                    int newPos = ((Integer) parameters.get("newPos")).intValue();
                    int move = ((Integer) parameters.get("move")).intValue();

                    try {
                        // The sign of move picks the direction and the down call receives its
                        // size; move -2 means moveDownSlaWildCardGroup with 2, and move 0 sends
                        // nothing. A null dvg selects the overload without a dvg.
                        if (move > 0) {
                            if (moveDvg != null) {
                                cc.getAgent().moveUpSlaWildCardGroup(id, newPos, move, moveDvg);
                            } else {
                                cc.getAgent().moveUpSlaWildCardGroup(id, newPos, move);
                            }
                        } else if (move < 0) {
                            if (moveDvg != null) {
                                cc.getAgent().moveDownSlaWildCardGroup(id, newPos, -move, moveDvg);
                            } else {
                                cc.getAgent().moveDownSlaWildCardGroup(id, newPos, -move);
                            }
                        }

                    } catch (CCException e) {
                        logger.error(e);
                        showMessageDialog(ControlCenterMain.getMainApp(),
                                rf.getMessageString("msg.slcreorder.error"), e.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 34: // simple restart of a process
                    params = parameters;
                    message = rf.getMessageString("msg.processRestart");

                    try {

                        // The agent's answer goes into the caller's map under "result", which
                        // params also refers to, so finishTask code 34 reads it from there.
                        CCNode gisNode = (CCNode) parameters.get("node");
                        com.obbenor.scc.client.proxy.CCProcess procName = (com.obbenor.scc.client.proxy.CCProcess) parameters
                                .get("process");

                        // the values returned by the agent are put back into the parameters
                        Map resultMap = cc.getAgent().restartProcessSimple(gisNode, procName);
                        parameters.put("result", resultMap);

                    } catch (CCException ex) {
                        logger.error("Error while restarting proccess process", ex);
                        showMessageDialog(ControlCenterMain.getMainApp(),
                                rf.getMessageString("msg.processRestart.error"), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                    }

                    taskCanceled = false;
                    task = true;
                    break;

                case 35: // resume restart of a process
                    params = parameters;
                    message = rf.getMessageString("msg.processRestart");

                    try {

                        // Same flow as case 34 with the resume form of restart; finishTask code 35
                        // reads the answer under "result".
                        CCNode gisNode = (CCNode) parameters.get("node");
                        com.obbenor.scc.client.proxy.CCProcess procName = (com.obbenor.scc.client.proxy.CCProcess) parameters
                                .get("process");

                        // the values returned by the agent are put back into the parameters
                        Map resultMap = cc.getAgent().restartProcessResume(gisNode, procName);
                        parameters.put("result", resultMap);

                    } catch (CCException ex) {
                        logger.error("Error while restarting proccess process", ex);
                        showMessageDialog(ControlCenterMain.getMainApp(),
                                rf.getMessageString("msg.processRestart.error"), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                    }

                    taskCanceled = false;
                    task = true;
                    break;

                case 36: // remove a file agent node
                    message = rf.getMessageString("msg.removingnode");
                    params = parameters;
                    String nodeId = (String) parameters.get("nodeId");
                    String fileAgentName = (String) parameters.get("fileAgentName");

                    try {
                        // The file agent node is removed by node id and agent name; a failure is
                        // shown but not stored in ex.
                        cc.getAgent().removeFileAgentNode(nodeId, fileAgentName);
                    } catch (CCException ex) {
                        logger.error("Problem Removing Managed Server", ex);
                        showMessageDialog(ControlCenterMain.getMainApp(),
                                rf.getMessageString("msg.removingfileagent.error"), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 37: // save simple SLC rules
                    message = rf.getMessageString("simpleSlcRules.wait");
                    try {
                        CCRule ruleCaught = (CCRule) parameters.get("ruleCaught");
                        CCRule ruleIgnored = (CCRule) parameters.get("ruleIgnored");
                        // The ignored rule is created first; if that call throws, the caught rule
                        // is not created.
                        cc.getAgent().createRule(ruleIgnored);
                        cc.getAgent().createRule(ruleCaught);
                    } catch (CCException ex) {
                        logger.error("Error in Audit Log Search", ex);
                        showMessageDialog(ControlCenterMain.getMainApp(),
                                rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 38: // retrieve configuration entries of a node
                    // Same polling as case 26 but only management objects are populated, error
                    // dialogs cannot be turned off, and there is no separate handling for any
                    // error code.
                    task = false;
                    boolean isSynchronizationDone = false;

                    message = rf.getMessageString("msg.retrievingEntries");
                    int manage_type = ((Integer) (parameters.get("type"))).intValue();
                    CCNode nodeForConfig = (CCNode) parameters.get("node");
                    String lastSynchedTime = null;
                    if (nodeForConfig != null) {
                        try {
                            // The job id comes from the populate call; a null id skips the wait
                            // and goes straight to loading the versions list.
                            JobID jobID = cc.populateManagementObjects(nodeForConfig, manage_type);

                            // Check for completion of the job of retrieving entries.
                            lastSynchedTime = nodeForConfig.getLastSynchTime(manage_type);

                            while (!isSynchronizationDone && (nodeForConfig.getStatus().equals("Running"))
                                    && jobID != null) {
                                if (lastSynchedTime != null) {
                                    isSynchronizationDone = true;
                                } else {
                                    lastSynchedTime = nodeForConfig.getLastSynchTime(manage_type);

                                    /*****************************************************************
                                     * Check for the completion of similiar job(includes errored-out job)
                                     *****************************************************************/
                                    JobSummary job = cc.getAgent().getJobSummary(jobID);
                                    if (job != null && job.getReturnCode() != 0) {
                                        isSynchronizationDone = true;

                                        showMessageDialog(ControlCenterMain.getMainApp(),
                                                rf.getMessageString("msg.retrievingEntries.error"),
                                                job.getMessage(), rf.getString("error.title"),
                                                JOptionPane.ERROR_MESSAGE);

                                        // Leaves the polling loop only; the versions list below
                                        // still loads.
                                        break;
                                    }

                                    Thread.sleep(1000);
                                }
                            }
                        }

                        catch (CCException ex) {
                            this.taskCanceled = false;
                            this.task = true;

                            logger.error("Problem Retrieving Entries for server " + nodeForConfig.getId(), ex);

                            showMessageDialog(ControlCenterMain.getMainApp(),
                                    rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        }

                        // Requested after the wait or after a CCException, as in case 26.
                        nodeForConfig.getConfigVersionsList(manage_type);
                    }

                    taskCanceled = false;
                    task = true;

                    break;

                case 39: // retrieve configuration objects for compare
                    task = false;

                    message = rf.getMessageString("msg.retrievingEntries");
                    int mType = ((Integer) (parameters.get("type"))).intValue();
                    CCNode configNode = (CCNode) parameters.get("node");
                    CCObject configObj = (CCObject) parameters.get("config");
                    CCConfig config = null;

                    if (configNode != null) {
                        try {
                            // get the list of all config objects of the requested type.
                            // add these to the returned config object.
                            config = cc.getNodeConfiguratonObjectsAndReleaseMemory(configNode, mType, configObj);
                            parameters.put("config", config);
                        }

                        catch (CCException ex) {
                            this.taskCanceled = false;
                            this.task = true;

                            logger.error("Problem Retrieving Entries for server " + configNode.getId(), ex);
                            showMessageDialog(ControlCenterMain.getMainApp(),
                                    rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        }

                        // The versions list is requested whether or not the retrieval succeeded.
                        configNode.getConfigVersionsList(mType);
                    }

                    taskCanceled = false;
                    task = true;

                    break;

                case 40: // retrieve all configuration objects of a type for compare
                    task = false;

                    message = rf.getMessageString("msg.retrievingEntries");
                    int c_type = ((Integer) (parameters.get("type"))).intValue();
                    CCNode c_node = (CCNode) parameters.get("node");
                    List<CCConfig> c_list = (List<CCConfig>) parameters.get("list");

                    if (c_node != null) {
                        try {
                            // get the list of all config objects of the requested type.
                            List<CCConfig> result = cc.getNodeConfigurationObjects(c_node, c_type, c_list);
                            parameters.put("list", result);
                        }

                        catch (CCException ex) {
                            this.taskCanceled = false;
                            this.task = true;

                            logger.error("Problem Retrieving Entries for server " + c_node.getId(), ex);
                            showMessageDialog(ControlCenterMain.getMainApp(),
                                    rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        }
                    }

                    taskCanceled = false;
                    task = true;

                    break;

                case 41: // get the configuration object ids of several servers
                    task = false;

                    message = rf.getMessageString("msg.retrievingEntries");
                    List<String> cServers = (List<String>) parameters.get("list");
                    int gType = ((Integer) (parameters.get("type"))).intValue();

                    Map<String, List<String>> ids = new HashMap<String, List<String>>();

                    // A null or empty server list skips the call and leaves "map" unset in the
                    // caller's map.
                    if (cServers != null && !cServers.isEmpty()) {
                        try {
                            ids = ControlCenterProxy.getInstance().getConfigObjectsIDs(cServers, gType);
                        } catch (CCException gc) {
                            this.taskCanceled = false;
                            this.task = true;

                            logger.error("Problem Retrieving Entries for server ", gc);
                            showMessageDialog(ControlCenterMain.getMainApp(),
                                    rf.getMessageString("msg.retrievingEntries.error"), gc.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            // Runs on failure too, so after an error the caller finds an empty map
                            // under "map".
                            parameters.put("map", ids);
                        }
                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 42: // refresh the configuration of a node

                    task = false;
                    message = rf.getMessageString("msg.retrievingEntries");
                    CCNode pNode = (CCNode) parameters.get("node");
                    int pType = ((Integer) (parameters.get("type"))).intValue();

                    if (pNode != null) {

                        try {

                            // The proxy refreshes the node's configuration of the given type; the
                            // node is only logged and shown on failure.
                            ControlCenterProxy.getInstance().refreshNodeConfiguration(pNode, pType);

                        } catch (CCException gcc) {

                            this.taskCanceled = false;
                            this.task = true;
                            logger.error("Problem Retrieving Entries for server " + pNode, gcc);
                            showMessageDialog(ControlCenterMain.getMainApp(),
                                    rf.getMessageString("msg.retrievingEntries.error"), gcc.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                        }

                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 43: // test a node connection from its XML
                    // The agent's answer is returned, or the CCException itself on failure, so the
                    // caller can tell the outcomes apart by type; the exception is also kept in
                    // ex.
                    Object nodeXML = null;
                    String nodeXML1 = (String) parameters.get("nodeXML");
                    String cxType1 = (String) parameters.get("cxType");

                    // Both the XML and the connection type are required; if either is missing the
                    // case breaks and a new plain Object is returned.
                    if (nodeXML1 != null && cxType1 != null) {
                        try {
                            if ((parameters != null) && (parameters.get("_titleDesc") != null)) {
                                message = (String) parameters.get("_titleDesc") + "...";
                            } else {
                                message = "Testing Node...";
                            }

                            nodeXML = cc.getAgent().testNodeConnection(nodeXML1, cxType1);

                        } catch (CCException ex) {
                            this.ex = ex;
                            nodeXML = ex;
                        }
                        taskCanceled = false;
                        task = true;

                        return nodeXML;
                    }
                    break;

                case 44: // test a node connection from its XML
                    // Same as case 43, with the type read from "qfType".
                    nodeXML = null;
                    String qfType2 = null;
                    nodeXML1 = (String) parameters.get("nodeXML");
                    qfType2 = (String) parameters.get("qfType");

                    if (nodeXML1 != null && qfType2 != null) {
                        try {
                            if ((parameters != null) && (parameters.get("_titleDesc") != null)) {
                                message = (String) parameters.get("_titleDesc") + "...";
                            } else {
                                message = "Testing Node...";
                            }


                            nodeXML = cc.getAgent().testNodeConnection(nodeXML1, qfType2);
                        } catch (CCException ex) {
                            this.ex = ex;
                            nodeXML = ex;
                        }
                        taskCanceled = false;
                        task = true;

                        return nodeXML;
                    }
                    break;

                case 45:
                // Codes 45 and 49 share this path, with the type read from "mqmftType"; the result
                // handling matches case 43.
                case 49: // test a node connection from its XML
                    nodeXML = null;
                    String mqmftType = null;
                    nodeXML1 = (String) parameters.get("nodeXML");
                    mqmftType = (String) parameters.get("mqmftType");

                    if (nodeXML1 != null && mqmftType != null) {
                        try {
                            if ((parameters != null) && (parameters.get("_titleDesc") != null)) {
                                message = (String) parameters.get("_titleDesc") + "...";
                            } else {
                                message = "Testing Node...";
                            }

                            nodeXML = cc.getAgent().testNodeConnection(nodeXML1, mqmftType);
                        } catch (CCException ex) {
                            this.ex = ex;
                            nodeXML = ex;
                        }

                        taskCanceled = false;
                        task = true;

                        return nodeXML;
                    }
                    break;

                case 46: // remove an MQMFT agent node

                    message = rf.getMessageString("msg.removingnode");
                    params = parameters;
                    nodeId = (String) parameters.get("nodeId");
                    String mqmftAgentName = (String) parameters.get("mqmftAgentName");

                    try {
                        // The agent node is removed by node id and agent name; failures are logged
                        // and shown but not stored in ex.
                        cc.getAgent().removeMQMFTAgentNode(nodeId, mqmftAgentName);
                    } catch (CCException ex) {
                        logger.error("Problem Removing MQMFT Agent", ex);
                        showMessageDialog(ControlCenterMain.getMainApp(),
                                rf.getMessageString("msg.removingMQMFTagent.error"), ex.getFullMsg(),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                    }
                    taskCanceled = false;
                    task = true;
                    break;

                case 47: // get the adapter list of a node
                    message = rf.getMessageString("msg.gettingadapterlist");
                    params = parameters;
                    Object anode = parameters.get("node");
                    Object apl = parameters.get("pl");
                    Object at = parameters.get("t");
                    // Same flow as case 20 for adapters: the node must be a CCNode and t a JLabel,
                    // the user's selection is kept, and exclusions are split on commas.
                    if (anode instanceof CCNode && at instanceof JLabel) {
                        try {
                            Object adaptero = cc.getAgent().refreshGISAdapters((CCNode) anode);
                            Object eo = cc.getAgent().getAdapterExclusionList((CCNode) anode);
                            if (apl instanceof FilterPickListPanel) {

                                FilterPickListPanel pickPanel = (FilterPickListPanel) apl;
                                Object[] sels = pickPanel.getUserSelection();
                                // The adapters come back as a list of maps, and their "id" values
                                // are copied in list order without sorting, e.g. [{id=a}, {id=b}]
                                // gives {"a", "b"}.
                                if (adaptero instanceof ArrayList) {
                                    ArrayList adapterArray = (ArrayList) adaptero;
                                    String[] ids1 = new String[adapterArray.size()];
                                    for (int i = 0; i < adapterArray.size(); i++) {
                                        HashMap hm = (HashMap) adapterArray.get(i);
                                        ids1[i] = (String) hm.get("id");
                                    }
                                    pickPanel.populatePanel(ids1);
                                    pickPanel.setFlistElements(ids1);
                                }
                                pickPanel.setUserSelection(sels);
                            } else if (apl instanceof GISAdapterSelectionPanel) {
                                String[] exclusionList = new String[0];
                                if (eo != null) {

                                    exclusionList = eo.toString().split(",");
                                }

                                ((GISAdapterSelectionPanel) apl).setAdapters((ArrayList) adaptero, exclusionList);
                            }
                            // The last refresh time is a Long of epoch milliseconds, shown with
                            // Date.toString.
                            Object adaptert = cc.getAgent().getAdapterListLastRefreshDate((CCNode) anode);
                            if (adaptert != null) {
                                ((JLabel) at).setText("" + new Date(((Long) adaptert).longValue()));
                            }
                        } catch (CCException ex) {
                            logger.error("Problem getting Adapter List", ex);
                            showMessageDialog(ControlCenterMain.getMainApp(),
                                    rf.getMessageString("msg.gettingadapterlist.error"), ex.getFullMsg(),
                                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        }

                    }

                    taskCanceled = false;
                    task = true;
                    break;
            } // end switch on method

        } catch (Throwable ex) {
            taskCanceled = false;
            logger.error("Problem Performing GUI Task ", ex);
            this.ex = ex;
        } finally {
            task = true;
        }
        // Reached by every path that did not return inside a case.
        return new Object();
    }

    /**
     * Shows the result or error of the preceding doTask in the context of gui; the branch taken
     * depends on the stored code, and codes without a branch only reset the flags.
     */
    @Override
    public void finishTask(Object gui, Object result) {

        // One narrow option pane with width 100 is built on every call; only the error branches
        // use it.
        CCJOptionPane pane = CCJOptionPane.getNarrowOptionPane(100);

        switch (method) {
            // Codes 3, 5, 7, 8 and 10 share one modal error dialog built from ex; the full message
            // is added only when ex is a CCException.
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
                if (ex != null) {
                    pane.setMessage(ex.getMessage());
                    pane.setFullMsg((ex instanceof CCException ? ((CCException) ex).getFullMsg() : null));
                    pane.setMessageType(JOptionPane.ERROR_MESSAGE);
                    JDialog d = pane.createDialog((Component) gui, rf.getString("error.title"), true);
                    d.setVisible(true);
                } else {

                    // show that sending the test email was canceled
                    if (taskCanceled) {
                        String messageStr = rf.getMessageString("msg.testEmail.messageSendCanceled");
                        showMessageDialog((EmailTestDialog) gui, messageStr,
                                rf.getMessageString("msg.testEmail.emailNotSent"), JOptionPane.WARNING_MESSAGE);
                    }
                }

                break;

            case 15:
                // The report is displayed only when it was not canceled and doTask stored it under
                // "report".
                if (!taskCanceled) {
                    Object ro = params.get("report");
                    if (ro instanceof CCReport) {
                        ((CCReport) ro).displayCognosReport();
                    }
                }
                break;

            case 13:

                // Does something only when the caller passed a ProcessViewer under "gui"; its
                // completed table model has compareByEventId set and then null.
                Object guio = params.get("gui");
                if (guio instanceof ProcessViewer) {
                    ProcessViewer pv = (ProcessViewer) guio;
                    ProcessTableModel m = pv.getCompletedTableModel();
                    m.setComparator(CCProcess.compareByEventId);
                    m.setComparator(null);
                }
                break;

            case 9:

                // Errors are shown in a modal option pane for a JDialog parent, or in a dialog for
                // an internal frame; for a Throwable other than CCException the internal frame
                // shows a fixed staging database message. Other parent types show nothing.
                if (ex != null) {
                    if (gui instanceof JDialog) {
                        pane.setMessage(ex.getMessage());
                        pane.setFullMsg((ex instanceof CCException ? ((CCException) ex).getFullMsg() : null));
                        pane.setMessageType(JOptionPane.ERROR_MESSAGE);
                        JDialog d = pane.createDialog((Component) gui, rf.getString("error.title"), true);
                        d.setVisible(true);

                    } else if (gui instanceof CCInternalFrame) {
                        showMessageDialog(
                                (CCInternalFrame) gui,
                                (ex instanceof CCException ? ((CCException) ex).getFullMsg() : rf
                                        .getMessageString("msg.errorGettingStatsFromStagingDb")),
                                rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                    }
                }

                break;

            case 23:
                // The group tree is rebuilt only when the wait ended without a stored failure,
                // which also holds after a logon failure.
                if (ex == null) {
                    // once the server is ready, update the group tree
                    ControlCenterMainApp.getMainApp().getCcPanel().replaceGroupTreeModel();
                }
                break;

            case 21:
                if (ex != null) {
                }
                break;

            case 30:
                if (ex != null) {
                }
                break;

            // Same error dialog as code 10; the cancel warning casts gui to CCDialog.
            case 27:
                if (ex != null) {
                    pane.setMessage(ex.getMessage());
                    pane.setFullMsg((ex instanceof CCException ? ((CCException) ex).getFullMsg() : null));
                    pane.setMessageType(JOptionPane.ERROR_MESSAGE);
                    JDialog d = pane.createDialog((Component) gui, rf.getString("error.title"), true);
                    d.setVisible(true);
                } else {
                    // show that testing the license parameters was canceled
                    if (taskCanceled) {
                        String messageStr = rf.getMessageString("msg.testEmail.parms.canceled");
                        showMessageDialog((CCDialog) gui, messageStr,
                                rf.getMessageString("msg.testEmail.parms.testing"), JOptionPane.WARNING_MESSAGE);
                    }
                }

                break;

            case 19:
                if (!taskCanceled) {

                    // The configuration dialog is modal and centered on the main window; it opens
                    // only when case 19 stored a Map under "result".
                    if (params.get("result") instanceof Map) {

                        CCDialog d = new CCDialog(ControlCenterMainApp.getMainApp(), true);
                        d.setTitle(rf.getString("serviceconf.title"));
                        d.add(new AdapterConfigurationPropertiesPanel((Map) params.get("result"), d));
                        d.pack();
                        d.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                        d.setVisible(true);
                    }
                }
                break;

            case 34: {
                // A missing answer means the restart call failed, and an error dialog with the
                // engine connection lost text is shown.
                Map m = (Map) params.get("result");
                if (m == null) {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                            "msg.confirmRestartProcessSimpleFinish", JOptionPane.ERROR_MESSAGE);
                    msg.setMessage("msg.confirmRestartProcessSimpleFinish.text",
                            rf.getMessageString("msg.engineConnectionLost"));
                    msg.show();
                    break;
                }
                String newWorkflowId = (String) m.get("newWorkflowId");
                String errorCode = (String) m.get("errorCode");
                String message = (String) m.get("message");
                // Only the errorCode string "0" counts as success and gives an information dialog;
                // any other code, null included, gives an error dialog with the agent's message.
                if (errorCode != null && errorCode.equals("0")) {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                            "msg.confirmRestartProcessSimpleFinish", JOptionPane.INFORMATION_MESSAGE);
                    msg.setMessage("msg.confirmRestartProcessSimpleFinish.text", message);
                    msg.show();
                } else {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                            "msg.confirmRestartProcessSimpleFinish", JOptionPane.ERROR_MESSAGE);
                    msg.setMessage("msg.confirmRestartProcessSimpleFinish.text", message);
                    msg.show();
                }
            }
                break;
            case 35: {
                // Same handling as code 34 with the resume message keys.
                Map m = (Map) params.get("result");
                if (m == null) {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                            "msg.confirmRestartProcessResumeFinish", JOptionPane.ERROR_MESSAGE);
                    msg.setMessage("msg.confirmRestartProcessResumeFinish.text",
                            rf.getMessageString("msg.engineConnectionLost"));
                    msg.show();
                    break;
                }
                String newWorkflowId = (String) m.get("newWorkflowId");
                String errorCode = (String) m.get("errorCode");
                String message = (String) m.get("message");
                if (errorCode != null && errorCode.equals("0")) {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                            "msg.confirmRestartProcessResumeFinish", JOptionPane.INFORMATION_MESSAGE);
                    msg.setMessage("msg.confirmRestartProcessResumeFinish.text", message);
                    msg.show();
                } else {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                            "msg.confirmRestartProcessResumeFinish", JOptionPane.ERROR_MESSAGE);
                    msg.setMessage("msg.confirmRestartProcessResumeFinish.text", message);
                    msg.show();
                }
            }
                break;

        }

        // Runs after every branch, so the instance ends with no pending cancel and task set.
        this.taskCanceled = false;
        this.task = true;
    }

    /**
     * Maps a node type string to the record prefix case 9 hands to createObjects; the match is
     * exact and case-sensitive, so "GIS" gives "gisStatRecord" while "gis", an unknown type or a
     * non-String gives "".
     */
    public static String getStatRecordPrefix(Object type) {
        String prefix = "";
        if (type instanceof String) {
            String nodeType = (String) type;
            if (nodeType.equals("CD")) {
                prefix = "cdStatRecord";
            } else if (nodeType.equals("CE")) {
                prefix = "ceStatRecord";
            } else if (nodeType.equals("GIS")) {
                prefix = "gisStatRecord";
            } else if (nodeType.equals("FTP")) {
                prefix = "ftpStatRecord";
            } else if (nodeType.equals("FILE_AGENT")) {
                prefix = "faStatRecord";
            } else if (nodeType.equals("CX")) {
                prefix = "cxStatRecord";
            } else if (nodeType.equals("ADHOC")) {
                prefix = "adhocStatRecord";
            } else if (nodeType.equals("MQMFT")) {
                prefix = "mqmftStatRecord";
            } else if (nodeType.equals("SSP")) {
                prefix = "sspStatRecord";
            } else if (nodeType.equals("ANY")) {
                prefix = "eventStats";
            }
        }
        return prefix;
    }

    
    /**
     * To display a Simple Message Dialog
     */
    public static void showMessageDialog(java.awt.Component parentComponent, Object shortMessage, String title, int messageType)
    {
        // Passes null as the detail argument; it is the only difference from the five-argument
        // overload.
        CCJOptionPane.showMessageDialog(parentComponent, shortMessage, null, title, messageType);
    }

    
    /**
     * To display a Popup Message Dialog with a detailed message
     */
    public static void showMessageDialog(java.awt.Component parentComponent, Object shortMessage, Object detailedMessage, String title, int messageType)
    {
        // Hands all five values to CCJOptionPane unchanged.
        CCJOptionPane.showMessageDialog(parentComponent, shortMessage, detailedMessage, title, messageType);
    }    
    
    
}
