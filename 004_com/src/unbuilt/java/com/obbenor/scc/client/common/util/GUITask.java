/*
 * Runs numbered background operations for the control-center client and then presents their
 * outcome. doTask stores the integer code in method, reads its inputs from the caller's map by
 * string keys, calls ControlCenterProxy or its agent, and records failures in ex instead of
 * throwing; most cases end by clearing taskCanceled and setting task. finishTask must be called
 * afterward on the same instance, because it switches on the stored method and reads ex,
 * taskCanceled and params to show dialogs or results. params is the channel between the two:
 * several cases replace it with the caller's map and put entries such as "report" or "result"
 * there, which finishTask reads back.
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
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCJob;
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

import net.sf.jasperreports.engine.JRException;

/**
 * The task, taskCanceled, message, max and newMax fields and the setCompleteInd and setTaskStatus
 * calls used below all come from AbstractGUITask.
 */
public class GUITask
  extends AbstractGUITask
{
  private static final Logger logger = Logger.Factory.getLogger(GUITask.class);

  /**
   * Proxy singleton used by most cases. Cases 8, 10, 21, 27 and 30 declare a local named cc that
   * shadows this field inside their block, though it comes from the same getInstance call.
   */
  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
  /**
   * Source of the localized text for progress messages and dialog titles.
   */
  protected ResourcesFactory rf = ResourcesFactory.getInstance();
  /**
   * Operation code from the latest doTask call. finishTask switches on it, so calling finishTask
   * before any doTask leaves it at 0, which only reaches the default branch.
   */
  private int method;
  /**
   * Failure recorded by doTask. Only catch blocks assign it and nothing in this class resets it to
   * null, so null means no failure has been recorded on this instance; finishTask and getEx read
   * it.
   */
  private Throwable ex;
  /**
   * Map shared between doTask and finishTask. It starts empty; cases 13, 15, 19, 20, 21, 22, 30,
   * 31, 34, 35 and 36 replace it with the caller's own map, so entries put here, such as "report"
   * and "result", are also visible to the caller.
   */
  Map params;

  /**
   * Lets the caller inspect the recorded failure after doTask returns; besides a CCException it
   * can hold any Throwable caught by the outer handler, for example a ClassCastException from a
   * wrongly typed parameter.
   */
  public Throwable getEx() {
    return this.ex;
  }

  /**
   * Starting with an empty map lets finishTask call params.get for codes 13, 15, 19, 34 and 35
   * without a null check.
   */
  public GUITask() {
    this.params = new HashMap<>();
  }

  /**
   * Runs the case for _method on the calling thread and returns its result. The value is a fresh
   * placeholder Object unless the case replaces it: codes 3 and 4 return the server reply, or null
   * if the call failed before replying; codes 9 and 32 return the history only when the call
   * succeeds; code 8 returns null once a node is given. Any Throwable escaping a case, including
   * casts of wrongly typed parameters, is caught below, so the method returns normally.
   */
  @Override
  public Object doTask(int _method, HashMap parameters) {
    this.method = _method;
    // Plain Object placeholder; callers can tell it from a real reply only by its type.
    Object result = new Object();
    try {
      switch (this.method) {
        case 1: {
          // task is cleared while the batches run and set again only after the last group is
          // processed.
          this.task = false;
          this.taskCanceled = false;
          // Cast without a null check: a missing "alerts" entry fails at alerts.length with a
          // NullPointerException, which the outer catch records in ex.
          CCObject[] alerts = (CCObject[])parameters.get("alerts");
          String comments = (String)parameters.get("comments");

          // The count is concatenated into a string first, so MessageFormat inserts it as text; an
          // Integer argument in a plain placeholder would get locale grouping, for example 1200
          // shown as "1,200".
          this.message = MessageFormat.format(this.rf.getMessageString("msg.workertask.deletebatchalert"), new Object[] { "" + alerts.length });

          logger.debug("Trying to handle " + alerts.length + " alerts");
          // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
          // scan below removes matched alerts through the iterator.
          List<CCObject> allAlertsList = new ArrayList<>(Arrays.asList(alerts));
          // alerts are deleted in batches that share the same data visibility group
          while (allAlertsList.size() > 0) {
            ArrayList<CCObject> currentAlertsList = new ArrayList<>();
            ArrayList<String> eventIds = new ArrayList<>();
            // The first remaining alert chooses this pass's group. Blank and null values are
            // folded into null so they batch together: for groups null, "A", " ", "A" the first
            // pass takes the null and blank alerts, and the second takes both "A" alerts.
            String currentDvg = allAlertsList.get(0).getAttribute("dvg");
            if (currentDvg != null && currentDvg.trim().equals("")) {
              currentDvg = null;
            }
            // Each pass scans every remaining alert and removes all that match, so the outer loop
            // runs once per distinct group. Every element is cast to CCAlert, so an object of
            // another kind ends the whole case in the outer catch after the earlier batches were
            // already deleted.
            for (Iterator<CCObject> it = allAlertsList.iterator(); it.hasNext(); ) {
              CCAlert a = (CCAlert)it.next();
              String dvg = a.getAttribute("dvg");
              if (dvg != null && dvg.trim().equals("")) {
                dvg = null;
              }

              // Match rule: both null, or equal non-null names. The comparison is exact, so "A"
              // and "a" form separate batches.
              if ((dvg == null && currentDvg == null) || (currentDvg != null && currentDvg.equals(dvg))) {
                eventIds.add(a.getId());
                currentAlertsList.add(a);
                it.remove();
              }
            }

            CCDialog dialog = null;
            try {
              // One server call per group, carrying all of that group's ids, the group name (null
              // for the blank or missing group) and the same comments.
              this.cc.deleteBatchAlerts(eventIds.toArray(new String[eventIds.size()]), currentDvg, comments);
              setCompleteInd(currentAlertsList.size());
              // The proxy's lock is held while alerts move from the live list to the handled list,
              // so other code that synchronizes on the same lock sees each move completed.
              synchronized (this.cc.getLock()) {
                Iterator<CCObject> iter = currentAlertsList.iterator();
                while (iter.hasNext()) {
                  CCAlert a = (CCAlert)iter.next();
                  this.cc.getAlertsList().remove(a);
                  a.getAttributes().put("_alertDeleted", "Y");
                  a.setHandled(true);
                  this.cc.getHandledAlertsList().add(a);
                }
              }
            } catch (CCException ex) {
              logger.error(ex);
              this.ex = ex;
              showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(), this.rf.getString("error.title"), 0);
            } finally {
              // Runs after every batch, failed or not, so setTaskStatus(true) is called once per
              // group.
              setTaskStatus(true);
              if (dialog != null) {
                dialog.dispose();
              }
            }
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        // Builds the logon screen's GUI on the thread running this task; a missing "logon" entry
        // raises a NullPointerException that the outer catch records.
        case 2:
          ((Logon)parameters.get("logon")).initGUI();
          break;
        case 3: {
          Node node = (Node)parameters.get("node");

          // Without a node nothing is tested and the result stays the placeholder.
          if (node != null) {
            Object testResult = null;
            try {
              if (parameters != null && parameters.get("_titleDesc") != null) {
                // The caller can supply the progress title: for "_titleDesc" = "Checking" the
                // message becomes "Checking...". Otherwise a fixed English text is used.
                this.message = ((String)parameters.get("_titleDesc")) + "...";
              } else {
                this.message = "Testing Node...";
              }
              testResult = this.cc.getAgent().testNodeConnection(node);
              // A Node reply with a nonzero return code is turned into a CCException with the
              // node's message text, so finishTask reports it like any other failure. testResult
              // is already assigned, so that reply is still returned as the result.
              if (testResult instanceof Node) {
                Node n = (Node)testResult;
                int rc = n.getReturnCode();
                if (rc != 0) {
                  throw CCException.create(n.getMsgText(), n.getMsgText());
                }
              }
            } catch (CCException nodeEx) {
              this.ex = nodeEx;
            }

            this.taskCanceled = false;
            this.task = true;
            result = testResult;
          }
          break;
        }
        case 4: {
          Node node = (Node)parameters.get("node");
          Object cI = parameters.get("cI");
          Object l = parameters.get("l");
          if (node != null) {
            Object enableResult = null;
            // cI and l are cast to String for the two message arguments; a value of another type
            // throws a ClassCastException, which the outer catch records before any server call.
            this.message = MessageFormat.format(this.rf.getMessageString("msg.enableExplorer.progress"), new Object[] { (String)cI, (String)l });

            try {
              // The explorer node is enabled by id; if the call fails, enableResult stays null and
              // that null is returned.
              enableResult = this.cc.getAgent().setExplorerNodeEnabled(node.getId(), true);
            }
            catch (CCException enableEx) {
              this.ex = enableEx;
            }
            this.taskCanceled = false;
            this.task = true;
            result = enableResult;
          }
          break;
        }
        case 5: {
          Object start = parameters.get("start");
          Object end = parameters.get("end");
          // Both bounds must be Date instances; with either one missing or of another type, no
          // discovery is started and ex stays as it was.
          if (start instanceof Date && end instanceof Date) {
            this.message = this.rf.getString("msg.initiatediscovery");
            try {
              this.cc.getAgent().initiateDiscovery((Date)start, (Date)end);
            } catch (CCException ccEx) {
              this.ex = ccEx;
            }
            this.taskCanceled = false;
            this.task = true;
          }
          break;
        }
        // Push errors are kept in ex, where finishTask shows them for code 7 in an error dialog.
        case 7:
          this.message = this.rf.getString("msg.initiatepush");
          try {
            this.cc.getAgent().initatePush();
          } catch (CCException ccEx) {
            this.ex = ccEx;
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        case 8: {
          CCNode node = (CCNode)parameters.get("node");
          Object cI = parameters.get("cI");
          Object l = parameters.get("l");
          Object operation = parameters.get("oper");
          String enableString = "";
          String progressString = "";
          // Only the exact string "enable" enables; a missing "oper" or any other value means
          // disable, with its own progress text.
          if (operation != null && operation.equals("enable")) {
            enableString = "true";
            progressString = this.rf.getMessageString("msg.enablePush.progress");
          } else {
            enableString = "false";
            progressString = this.rf.getMessageString("msg.disablePush.progress");
          }
          if (node != null) {
            this.message = MessageFormat.format(progressString, new Object[] { (String)cI, (String)l });
            if (node != null)
            {
              // A license version is needed for both operations, a license id only for enabling.
              // Enabling with a null id is refused, disabling with a null id but a set version
              // goes ahead, and a null version always brings up the license-selection error
              // dialog.
              if ((enableString.equals("true") && node.getLicenseId() == null) || node.getLicenseVersion() == null) {
                showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.server.licenseselect.enable.error"), this.rf.getString("error.title"), 0);
              }
              else {
                try {
                  ControlCenterProxy cc = ControlCenterProxy.getInstance();
                  // The attribute is set on the caller's node before the update is sent, and the
                  // local value is not restored if updateNode throws.
                  node.setAttribute("licenseEnabled", enableString);
                  String xml = node.getXMLString();
                  cc.updateNode(xml);
                }
                catch (CCException ccEx) {
                  this.ex = ccEx;
                }
              }
            }

            this.taskCanceled = false;
            this.task = true;
            // Code 8 returns null whenever a node was given, whether the update ran, failed or was
            // refused.
            result = null;
          }
          break;
        }
        case 9: {
          this.message = this.rf.getMessageString("msg.getstats.step1");
          Object history = null;
          Object sql = parameters.get("sql");
          Object maxrec = parameters.get("max");
          Object nodeType = parameters.get("nodeType");
          Object stats = parameters.get("stats");
          parameters.get("process");
          Object useStagingDb = parameters.get("useStagingDb");
          try {
            // The maximum arrives as a String and is parsed. A non-numeric value throws outside
            // the CCException handler, so the outer catch returns the placeholder and records the
            // error in ex.
            history = this.cc.getAgent().getProcessHistory((String)sql, Integer.parseInt((String)maxrec), (String)nodeType, (Boolean)useStagingDb);

            this.message = this.rf.getMessageString("msg.getstats.step2");
            // Records are built only when the reply is an ArrayList and the caller passed a
            // CCOrderedList to fill. That list is emptied first, so its old contents are gone even
            // if building fails.
            if (history instanceof ArrayList && stats instanceof CCOrderedList) {
              try {
                ((CCOrderedList)stats).removeAllItems();
                // The node type picks the object prefix; an unknown type yields the empty prefix
                // from getStatRecordPrefix.
                String prefix = getStatRecordPrefix(nodeType);
                ArrayList statArray = CCOrderedList.createObjects(prefix, (ArrayList)history);
                // max is set to the record count, so the counter in the message is measured
                // against the real total.
                this.newMax = true;
                this.max = statArray.size();
                for (int i = 0; i < statArray.size(); i++) {
                  // A cancel stops adding records, but the loop still counts to the end; records
                  // added before the cancel stay in the list.
                  if (!this.taskCanceled) {
                    // The counter is zero-based: with 10 records the third shows "2/10" after the
                    // step text and the last shows "9/10".
                    this.message = this.rf.getMessageString("msg.getstats.step2") + i + "/" + this.max;
                    CCStatRecord stat = (CCStatRecord)statArray.get(i);
                    // Sequence numbers are one-based, so the first record gets "1" and the tenth
                    // gets "10".
                    stat.setAttribute("_seqNum", String.valueOf(i + 1));
                    if (stat.getAttribute("eventType") != null) {
                      // The event type is turned into a resource key through the proxy's
                      // event-name lookup, and that key into localized text.
                      stat.setAttribute("_eventName", this.rf.getString((String)this.cc.getEventNameLookup()
                            .get(stat.getAttribute("eventType"))));
                    }
                    ((CCOrderedList)stats).add(stat);
                    setCompleteInd(i);
                  }
                }
              } catch (Exception ex) {
                // Failures while building records are only logged: ex is not set and the raw
                // history is still returned as the result.
                logger.error("StatisticsGetter(): Error processing statistic records. " + ex
                    .getMessage());
                logger.error(ex);
              }
            }
            this.taskCanceled = false;
            this.task = true;
            result = history;
          } catch (CCException statsEx) {
            this.ex = statsEx;
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 10: {
          // All eight inputs are cast to String; a missing entry is passed to sendEmail as null.
          String smtp = (String)parameters.get("smtpHostName");
          String smtpPort = (String)parameters.get("smtpHostPort");
          String user = (String)parameters.get("user");
          String password = (String)parameters.get("password");
          String to = (String)parameters.get("email");
          String from = (String)parameters.get("smtpFromAddr");
          String subject = (String)parameters.get("emailSubject");
          String emailMmessage = (String)parameters.get("emailText");
          this.message = this.rf.getString("email.send.title");
          try {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            cc.sendEmail(smtp, smtpPort, user, password, to, from, subject, emailMmessage);
          } catch (CCException ccEx) {
            this.ex = ccEx;
          }
          // taskCanceled is left as it is here, so a cancel requested during the send reaches
          // finishTask, which then shows the "not sent" warning.
          this.task = true;
          break;
        }
        // Stops the high-watermark report through its singleton; a CCException goes to ex.
        case 11:
          try {
            this.message = this.rf.getMessageString("msg.stophwr.status");
            HighWatermarkGUIStatus.getInstance().stopReport();
          } catch (CCException ccEx) {
            this.ex = ccEx;
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        case 12: {
          boolean loginError = false;
          boolean validLogin = false;
          // Retries the reconnect until it succeeds. Only a CCLogonException stops the loop, and
          // it sets the shared GUIConnectionUtils.loginError flag rather than ex.
          while (!loginError && !validLogin) {
            try {
              GUIConnectionUtils.reConnectGUI();
              validLogin = true;
            } catch (Exception ex) {
              if (ex instanceof CCLogonException) {
                GUIConnectionUtils.loginError = true;
                break;
              }
              // The first logon status entry is used as a message key; when the lookup gives no
              // strings, the raw status text is logged instead.
              String[] strs = this.rf.getMessageStrings(this.cc.getLogonStatusMessage()[0]);
              logger.error((strs.length > 0) ? strs[0] : this.cc.getLogonStatusMessage()[0]);
              // Any other failure waits 5 seconds and retries once. A failing retry, even with a
              // CCLogonException, is only logged, and the next round's first attempt decides
              // whether to stop, so each failed round takes at least 5 seconds.
              try {
                Thread.sleep(5000L);
                System.gc();
                GUIConnectionUtils.reConnectGUI();
                validLogin = true;
              } catch (Exception e) {
                strs = this.rf.getMessageStrings(this.cc.getLogonStatusMessage()[0]);
                logger.error((strs.length > 0) ? strs[0] : this.cc.getLogonStatusMessage()[0]);

                System.gc();
              }
            }
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 13:
          try {
            // Stored so finishTask can read the "gui" entry of the same map.
            this.params = parameters;
            Object parentsObj = parameters.get("parents");
            Object numberObj = parameters.get("number");
            // With the wrong types, break leaves the switch at once and skips the flag reset at
            // the end of this case; the line after the switch still sets task.
            if (!(parentsObj instanceof CCObject[]) || !(numberObj instanceof Integer)) {
              break;
            }
            CCObject[] objects = (CCObject[])parentsObj;
            ((Integer)numberObj).intValue();
            // Parents may mix nodes and groups: a node is handled directly, a group is expanded
            // into its nodes, and entries of any other type are skipped.
            for (int i = 0; i < objects.length; i++) {
              if (objects[i] instanceof CCNode) {
                CCNode parent = (CCNode)objects[i];
                logger.debug(parent.getId() + " started " + new Date());
                // The counter is zero-based, so with three parents the first shows "( 0 / 3)".
                this.message = MessageFormat.format(this.rf.getMessageString("msg.getcompprocs"), new Object[] { parent.getId() }) + " ( " + i + " / " + objects.length + ")";
                // A server already registered for completed-activity monitoring is skipped, so its
                // ended-process events are fetched only on the first request; registration happens
                // either way.
                boolean b = MonitorServersUtil.isServerinCompletedActMonitor(parent.getId());
                MonitorServersUtil.registerCompletedActMonitorServer(parent.getId());
                if (!b) {
                  // One fetch per data visibility group of the current user, each asking for up to
                  // 100 ended-process events; a null group array fetches nothing.
                  String[] dvgs = this.cc.getUser().getDataVisibilityGroupIds();
                  if (dvgs != null) {
                    for (int k = 0; k < dvgs.length; k++) {
                      ArrayList events = new ArrayList();
                      events = this.cc.getAgent().getNodeEvents(parent, ProcessViewer.PROCESS_ENDED_EVENT, 100, dvgs[k]);
                      logger.debug(parent.getId() + " events retreived " + new Date());
                      // The list is walked from its last element to its first, so events reach
                      // notifyAgent in reverse list order.
                      for (int j = events.size() - 1; j > -1; j--) {
                        HashMap attribs = (HashMap)events.get(j);
                        // Each replayed event loses its "event.alert" entry and gets
                        // "event._oldEvent" = "true" before it is handed to the proxy.
                        attribs.remove("event.alert");
                        attribs.put("event._oldEvent", "true");
                        ControlCenterProxy cc1 = ControlCenterProxy.getInstance();
                        cc1.notifyAgent(attribs);
                      }
                    }
                  }
                }
                continue;
              }
              if (objects[i] instanceof CCGroup) {
                CCGroup group = (CCGroup)objects[i];
                CCNode[] nodes = group.getNodes();
                // Same replay for each group member; here the counter shows the node's place
                // within its group, not among the parents.
                for (int j = 0; j < nodes.length; j++) {
                  logger.debug(nodes[j].getId() + " started " + new Date());
                  this.message = MessageFormat.format(this.rf.getMessageString("msg.getcompprocs"), new Object[] { nodes[j].getId() }) + " ( " + j + " / " + nodes.length + ")";
                  boolean b = MonitorServersUtil.isServerinCompletedActMonitor(nodes[j].getId());
                  MonitorServersUtil.registerCompletedActMonitorServer(nodes[j].getId());
                  if (!b) {
                    String[] dvgs = this.cc.getUser().getDataVisibilityGroupIds();
                    if (dvgs != null) {
                      for (int m = 0; m < dvgs.length; m++) {
                        ArrayList events = new ArrayList();
                        events = this.cc.getAgent().getNodeEvents(nodes[j], ProcessViewer.PROCESS_ENDED_EVENT, 100, dvgs[m]);
                        logger.debug(nodes[j].getId() + " events retreived " + new Date());
                        for (int k = events.size() - 1; k > -1; k--) {
                          HashMap attribs = (HashMap)events.get(k);
                          attribs.remove("event.alert");
                          attribs.put("event._oldEvent", "true");
                          ControlCenterProxy cc1 = ControlCenterProxy.getInstance();
                          cc1.notifyAgent(attribs);
                        }
                      }
                    }
                  }
                }
              }
            }
          } catch (CCException ccEx) {
            // A CCException from any node ends the whole case, so later parents are not processed.
            this.ex = ccEx;
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        case 14: {
          this.task = false;
          this.taskCanceled = false;
          // Cast without a null check: a missing alert fails at alert.getId() and lands in the
          // outer catch.
          CCObject alert = (CCObject)parameters.get("alert");
          String comment = (String)parameters.get("comments");

          // Reuses the batch-delete message, with the alert id in place of the count.
          this.message = MessageFormat.format(this.rf.getMessageString("msg.workertask.deletebatchalert"), new Object[] { "" + alert.getId() });

          logger.debug("Trying to update alert " + alert.getId() + " comments");

          String eventId = alert.getId();
          // Unlike the batch delete, the group is passed as read, so a blank value is not folded
          // into null.
          String dvg = alert.getAttribute("dvg");

          CCDialog dialog = null;

          try {
            this.cc.updateAlertComments(eventId, dvg, comment);
            setCompleteInd(1);
          } catch (CCException ex) {
            logger.error(ex);
            this.ex = ex;
            showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(), this.rf.getString("error.title"), 0);
          } finally {
            setTaskStatus(true);
            if (dialog != null) {
              dialog.dispose();
            }
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 15:
          try {
            this.message = this.rf.getMessageString("msg.runreport");
            // Stored so finishTask can read the "report" entry put below.
            this.params = parameters;
            Object valuesObj = this.params.get("values");
            // Without a values map no report is built; task is set and the switch is left.
            if (!(valuesObj instanceof Map)) {
              this.task = true;
              break;
            }
            Map values = (Map)valuesObj;
            CCReport report = new CCReport();
            // The report goes into params before it runs, so the caller's map holds it even if
            // preparing or running fails.
            this.params.put("report", report);
            // Cancellation is checked before each step. A cancel arriving during runReport is not
            // checked here; finishTask then skips displaying the report.
            if (this.taskCanceled) {
              break;
            }
            report.prepareReport(values);
            if (this.taskCanceled) {
              break;
            }
            report.runReport();
          }
          catch (Exception e) {
            this.ex = e;
          }
          // taskCanceled is not reset on this path, so finishTask still sees a cancel and does not
          // display the report.
          this.task = true;
          break;
        case 16: {
          Object modelObj = parameters.get("model");
          Object objectsObj = parameters.get("objects");
          // Both entries must have the right types, otherwise the model is left unchanged; this
          // task is passed to the model along with the objects.
          if (modelObj instanceof CCObjectTableModel && objectsObj instanceof CCObject[]) {
            ((CCObjectTableModel)modelObj).setObjectList((CCObject[])objectsObj, this);
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 17: {
          Object modelObj = parameters.get("model");
          Object parents = parameters.get("parents");
          // Same type check before the process model is initialized with the parents and this
          // task.
          if (modelObj instanceof ProcessTableModel && parents instanceof CCObject[]) {
            ((ProcessTableModel)modelObj).init((CCObject[])parents, this);
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 18: {
          Object panelObj = parameters.get("subpanel");
          Object nodeObj = parameters.get("node");
          Object managerObj = parameters.get("manager");
          // All three entries must be present; they are then cast without type checks, so a wrong
          // type ends in the outer catch.
          if (panelObj != null && nodeObj != null && managerObj != null) {
            this.message = this.rf.getString("pleaseWait.title");
            CCNode node1 = (CCNode)nodeObj;
            SubPanel panel = (SubPanel)panelObj;
            PanelManager manager = (PanelManager)managerObj;

            try {
              // The license is refreshed from the server by the node's key and stored on the node
              // before the panel is reloaded from the manager's values.
              node1.setLicense(this.cc.getAgent().refreshServerLicense(node1.getKey()));
              panel.setValues(manager.getValues());
              Object licenseLabel = panel.getComponentByName("licenseLabel");
              if (licenseLabel instanceof JLabel) {
                JLabel label = (JLabel)licenseLabel;
                // The label text is the label resource, a space, then the license count wrapped in
                // the open and close resources, then the colon resource; with 3 licenses the count
                // part is the open resource, "3", and the close resource.
                String lblText = this.rf.getString("serverproperties.gislicense.controls.licenseLabel.text") + " " + this.rf.getString("openParam") + node1.getGisLicenses().getList().size() + this.rf.getString("closeParam") + this.rf.getString("colon");
                label.setText(lblText);
              }
            } catch (Exception e) {
              logger.error(e);
            }
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 19: {
          this.message = this.rf.getMessageString("msg.adapterconf");
          this.params = parameters;
          Object adapter = parameters.get("name");
          Object gis = parameters.get("node");
          // Without an adapter name nothing is fetched. The node entry is looked up by its string
          // form, so a null node with a name set fails with a NullPointerException caught by the
          // outer handler.
          if (adapter != null) {
            CCNode gisnode = this.cc.getNode(gis.toString());
            try {
              Map config = this.cc.getAgent().getAdapterConfiguration(gisnode, adapter.toString());
              // On cancel the config is dropped and the case breaks before resetting taskCanceled,
              // so finishTask sees the cancel and opens no dialog.
              if (this.taskCanceled) {
                this.task = true;
                break;
              }
              // finishTask opens the configuration dialog only when this entry is a Map.
              this.params.put("result", config);
            } catch (CCException e) {
              e.printStackTrace();
              this.ex = e;
              logger.error(e);
              showMessageDialog(ControlCenterMain.getMainApp(), e.getMessage(), e.getFullMsg(), this.rf.getString("error.title"), 0);
            }
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 20: {
          this.message = this.rf.getMessageString("msg.gettingbplist");
          this.params = parameters;
          Object node1 = parameters.get("node");
          Object pl = parameters.get("pl");
          Object t = parameters.get("t");
          // Runs only for a CCNode and a JLabel target; pl is optional and decides which panel, if
          // any, receives the list.
          if (node1 instanceof CCNode && t instanceof JLabel) {
            try {
              // For a GISBPSelectionPanel the reply is cast to String[] without a check, so a
              // reply of another type ends in the outer catch.
              Object bpo = this.cc.getAgent().refreshGISBusProcesses((CCNode)node1);
              if (pl instanceof FilterPickListPanel) {
                FilterPickListPanel pickPanel = (FilterPickListPanel)pl;
                // The user's current selection is saved before the panel is repopulated and
                // restored afterward, so picks survive the refresh.
                Object[] sels = pickPanel.getUserSelection();
                if (bpo instanceof String[]) {
                  // The names are sorted in place, so populatePanel and setFlistElements get the
                  // same sorted array; if the reply is not a String[], the panel keeps its old
                  // list.
                  Arrays.sort((String[])bpo);
                  pickPanel.populatePanel((String[])bpo);
                  pickPanel.setFlistElements((String[])bpo);
                }
                pickPanel.setUserSelection(sels);
              } else if (pl instanceof GISBPSelectionPanel) {
                ((GISBPSelectionPanel)pl).setBps((String[])bpo);
              }
              // The last refresh time is read as milliseconds since the epoch in a Long and shown
              // as Date text; no time leaves the label unchanged.
              Object bpt = this.cc.getAgent().getBpListLastRefreshDate((CCNode)node1);
              if (bpt != null) {
                ((JLabel)t).setText("" + new Date(((Long)bpt).longValue()));
              }
            } catch (CCException ex) {
              // Failures are logged and shown, but ex is not set.
              logger.error("Problem getting BP List", ex);
              showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.gettingbplist.error"), ex.getFullMsg(), this.rf.getString("error.title"), 0);
            }
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 21: {
          this.message = this.rf.getMessageString("msg.addingnode");
          this.params = parameters;
          Object values = parameters.get("values");
          try {
            // A values entry that is not a Map is ignored without any message.
            if (values instanceof Map) {
              CCNode node3 = null;
              ControlCenterProxy cc = ControlCenterProxy.getInstance();
              // The node is built from the form values, and its process data info and queue limits
              // are copied from the "_processDataInfo" and "_processQueueLimits" entries.
              node3 = CCNode.createNode((Map)values);
              node3.setProcessDataInfo((CCOrderedList)((Map)values).get("_processDataInfo"));
              node3.setProcessQueueLimits((CCOrderedList)((Map)values).get("_processQueueLimits"));
              String xml = "";
              // Types "GIS" and "CD" are serialized with the overload that takes the node itself,
              // other types with the plain form; a node with no type fails here and lands in the
              // outer catch.
              if (node3.getType().equals("GIS") || node3.getType().equals("CD")) {
                xml = node3.getXMLString(node3);
              } else {
                xml = node3.getXMLString();
              }
              // The server creates the node first; cc.addNode runs only if that call succeeds.
              cc.createNode(xml);
              cc.addNode(node3);
              String[] groupIds = CCObject.getAttributeArray((Map)values, "serverGroups", "serverGroup");
              // Group ids come from the "serverGroups"/"serverGroup" entries. Each known group
              // gets the node and is updated on the server; an unknown id is skipped.
              for (int i = 0; i < groupIds.length; i++) {
                String groupId = groupIds[i];
                CCGroup group = cc.getGroup(groupId);
                try {
                  if (group != null) {
                    group.addNode(node3);
                    this.cc.getAgent().updateGroup(group.getXMLString());
                  }
                } catch (CCException ex) {
                  logger.error("problem adding node to group", ex);
                }
              }
              // Graphical settings are saved for every created node, after all group updates.
              GraphicalSettingsUtils.saveGraphicalSettings((Map)values, node3);
            }
          } catch (CCException ex) {
            // A failed create or add is kept in ex and also handed to a PanelManager given as
            // "gui", before the error dialog is shown.
            this.ex = ex;

            Object gui = parameters.get("gui");
            if (gui instanceof PanelManager) {
              ((PanelManager)gui).setEx(ex);
            }

            logger.error("Problem Adding Managed Server", ex);
            showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(), this.rf
                .getString("error.title"), 0);
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 22: {
          this.message = this.rf.getMessageString("msg.removingnode");
          this.params = parameters;
          Object node2 = parameters.get("node");
          Object key = parameters.get("key");
          // Both entries must have the right types. The stored graphical settings are removed only
          // after the server removal succeeds.
          if (node2 instanceof CCNode && key instanceof String) {
            try {
              this.cc.getAgent().removeNode((CCNode)node2);
              GraphicalSettingsUtils.removeGraphicalSettings((String)key);
            } catch (CCException ex) {
              logger.error("Problem Removing Managed Server", ex);
              showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.removingnode.error"), ex.getFullMsg(), this.rf
                  .getString("error.title"), 0);
            }
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 23: {
          boolean isInitialized = false;
          // poll until the engine is up; only a logon failure stops the polling
          while (!isInitialized) {
            try {
              // The first check happens only after a 5-second pause, and each later one after
              // another 5 seconds.
              Thread.sleep(5000L);
              isInitialized = this.cc.isEngineInitialized();

              // Once the engine is up, node service data and server groups are refreshed before
              // the background tasks run: through the logon screen when one was given, otherwise
              // through GUIConnectionUtils.
              if (isInitialized) {
                Logon logon = (Logon)parameters.get("logon");
                this.cc.getNodeServiceData(true);
                ControlCenterProxy.getInstance().refreshServerGroups();
                if (logon != null) {
                  // continue re-tests the loop condition, which is now true, so the loop ends just
                  // as it does after the static call.
                  logon.doBackgroundTasks(); continue;
                }
                GUIConnectionUtils.doBackgroundTasks();
              }
            } catch (Exception ex) {
              if (ex instanceof CCLogonException) {
                GUIConnectionUtils.loginError = true;
                break;
              }
            }
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 24: {
          CCService nSched = (CCService)parameters.get("nSched");
          this.message = this.rf.getMessageString("msg.updatingSchedulerService");
          if (nSched != null) {
            try {
              // The scheduler service is updated on the server under a fixed name, and the proxy's
              // local copy is replaced only after that call succeeds.
              this.cc.getAgent().updateService("System:Name=SchedulerService,Type=Scheduler", nSched.getXMLString());
              this.cc.setSchedulerService(nSched);
            } catch (CCException ex) {
              logger.error("Problem Updating Scheduler Service", ex);
              showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.updatingSchedulerService.error"), ex.getFullMsg(), this.rf
                  .getString("error.title"), 0);
            }
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 25: {
          this.message = this.rf.getMessageString("msg.retrievingDbStatistics");
          DatabaseInformationPropertiesManager propsManager = (DatabaseInformationPropertiesManager)parameters.get("propsManager");

          // Without a manager nothing is refreshed; refreshData runs on this task's thread.
          if (propsManager != null) {
            propsManager.refreshData();
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 26: {
          this.task = false;
          this.message = this.rf.getMessageString("msg.retrievingEntries");
          // type must be present as an Integer; a missing entry throws during unboxing and the
          // outer catch records it.
          int type = ((Integer)parameters.get("type")).intValue();
          CCNode ccNodeForConfig = (CCNode)parameters.get("node");
          String lastSynchTime = null;
          JobID jobId = null;
          if (ccNodeForConfig != null) {
            // The last synch time is read before the job starts, so the wait loop below can tell
            // when it moves.
            lastSynchTime = ccNodeForConfig.getLastSynchTime(type);
            try {
              jobId = this.cc.populateManagementObjects(ccNodeForConfig, type);
            } catch (CCException ex) {
              this.taskCanceled = false;
              this.task = true;
              logger.error("Problem Retrieving Entries for server " + ccNodeForConfig.getId(), ex);
              showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(), this.rf.getString("error.title"), 0);
            }

            // The config versions list is fetched for the type whether or not population
            // succeeded.
            ccNodeForConfig.getConfigVersionsList(type);
          }
          if (parameters.containsKey("delay")) {
            // wait until the job has completed and the synch time has moved on
            try {
              boolean equal = true;
              // Polls once a second while task is false, the node status is "Running" and a job id
              // exists.
              while (equal && !this.task && ccNodeForConfig
                .getStatus().equals("Running") && jobId != null) {
                String lastSynchTime1 = null;
                lastSynchTime1 = ccNodeForConfig.getLastSynchTime(type);

                CCJob job = this.cc.getAgent().getJob(jobId);
                // Stops when the job is complete and either a synch time appeared where there was
                // none, the time changed (say "t1" before and "t2" now), or the job returned a
                // nonzero code. A complete job with an unchanged time and code 0 keeps the loop
                // waiting.
                if (((lastSynchTime == null && lastSynchTime1 != null) || job.getJob().getReturnCode() != 0 || (lastSynchTime != null && lastSynchTime1 != null && !lastSynchTime.equals(lastSynchTime1))) &&
                  job.getJob().isComplete()) {
                  equal = false;
                  continue;
                }
                Thread.currentThread(); Thread.sleep(1000L);
              }
            } catch (Throwable e) {
              // Any failure in the wait, such as a null node or job, is only logged and ends the
              // wait.
              logger.error(e);
            }
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 27: {
          String host = (String)parameters.get("host");
          String port = (String)parameters.get("port");
          String user = (String)parameters.get("user");
          String password = (String)parameters.get("password");
          String protocol = (String)parameters.get("protocol");
          // The caller's "_message" serves both as the progress text and as the message sent in
          // the license-email test.
          this.message = (String)parameters.get("_message");
          try {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            cc.testLicenseEmailParameters(host, port, user, password, protocol, this.message);
          } catch (CCException ccEx) {
            this.ex = ccEx;
          }
          // taskCanceled is not reset, so a cancel reaches the canceled warning in finishTask.
          this.task = true;
          break;
        }
        case 28:
          this.message = this.rf.getMessageString("msg.retrievingEntries");
          try {
            // The caller's result list is emptied and refilled from the search; missing entries
            // end in the outer catch.
            ConfigObjectSearchParms parms = (ConfigObjectSearchParms)parameters.get("searchParms");
            CCOrderedList searchResultList = (CCOrderedList)parameters.get("searchResultList");
            CCOrderedList list = this.cc.searchConfigObjects(parms);
            searchResultList.removeAllItems();
            searchResultList.replaceList(list.getChildren());
          } catch (CCException ex) {
            logger.error("Error in Search", ex);
            showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(), this.rf.getString("error.title"), 0);
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        case 29:
          this.message = this.rf.getMessageString("msg.retrievingEntries");
          try {
            List<SearchParm> parms = (List<SearchParm>)parameters.get("searchParms");
            List searchResultList = (List)parameters.get("searchResultList");
            // maxRows must be an Integer; a null reply from getAuditLog leaves the caller's list
            // empty.
            int maxRows = ((Integer)parameters.get("maxRows")).intValue();
            List list = this.cc.getAuditLog(parms, maxRows);
            searchResultList.clear();
            if (list != null) {
              searchResultList.addAll(list);
            }
          } catch (CCException ex) {
            logger.error("Error in Audit Log Search", ex);
            showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(), this.rf.getString("error.title"), 0);
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        case 30: {
          this.message = this.rf.getMessageString("msg.updatingnode");
          this.params = parameters;
          Object updateValues = parameters.get("values");
          Object nObj = parameters.get("node");
          try {
            // Needs a HashMap of values and the existing CCNode; anything else is ignored.
            if (updateValues instanceof HashMap && nObj instanceof CCNode) {
              HashMap valuesMap = (HashMap)updateValues;
              CCNode nodeObj = (CCNode)nObj;

              ControlCenterProxy cc = ControlCenterProxy.getInstance();
              // A temporary node built from the values supplies the XML, so the caller's node is
              // changed only after the server update succeeds.
              CCNode tempNode = CCNode.createNode(valuesMap);
              tempNode.setProcessDataInfo((CCOrderedList)valuesMap.get("_processDataInfo"));
              tempNode.setProcessQueueLimits((CCOrderedList)valuesMap.get("_processQueueLimits"));
              String xml = "";
              if (tempNode.getType().equals("GIS") || tempNode.getType().equals("CD")) {
                xml = tempNode.getXMLString(tempNode);
              } else {
                xml = tempNode.getXMLString();
              }
              cc.updateNode(xml);

              // The values are then copied onto the existing node; graphical settings are saved
              // only when "graphicalSystemSettings" is present.
              nodeObj.setAttributes(valuesMap);
              if (valuesMap.get("graphicalSystemSettings") != null)
                GraphicalSettingsUtils.saveGraphicalSettings(valuesMap, nodeObj);
            }
          } catch (CCException ex) {
            // As in node creation, the failure goes to ex, to a PanelManager given as "gui" and to
            // an error dialog.
            this.ex = ex;

            Object gui = parameters.get("gui");
            if (gui instanceof PanelManager) {
              ((PanelManager)gui).setEx(ex);
            }

            logger.error("Problem Updating Managed Server", ex);
            showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(), this.rf
                .getString("error.title"), 0);
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 31: {
          this.params = parameters;
          String[] dvgs = (String[])this.params.get("dvgList");
          String prefix = (String)this.params.get("prefix");
          CCOrderedList ccList = (CCOrderedList)this.params.get("ccList");
          ArrayList list = null;
          // Without a prefix nothing is loaded and ccList is left untouched.
          if (null != prefix) {
            try {
              // The prefix picks which agent list to load; an unrecognized prefix leaves list
              // null, so ccList keeps its contents.
              if (prefix.equals("action")) {
                list = this.cc.getAgent().getActionsList();
              } else if (prefix.equals("calendar")) {
                list = this.cc.getAgent().getCalendarsList();
              } else if (prefix.equals("emailList")) {
                list = this.cc.getAgent().getEmailList();
              } else if (prefix.equals("messageList")) {
                list = this.cc.getAgent().getMessageListsList();
              } else if (prefix.equals("metadataAction")) {
                list = this.cc.getAgent().getMetadataActionsList();
              } else if (prefix.equals("metadataRule")) {
                list = this.cc.getAgent().getMetadataRulesList();
              } else if (prefix.equals("report")) {
                list = this.cc.getAgent().getReports();
              } else if (prefix.equals("reportSchedule")) {
                list = this.cc.getAgent().getReportSchedulesList();
              } else if (prefix.equals("scheduledReportGroup")) {
                list = this.cc.getAgent().getScheduledReportsList();
              } else if (prefix.equals("rule")) {
                // Rules, SLA groups, wildcard groups and workflow groups are merged: the global
                // group's list first, then each given group's list appended, so groups "A" and "B"
                // mean three calls in that order.
                ArrayList combinedList = this.cc.getAgent().getRulesList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
                if (dvgs != null) {
                  for (int i = 0; i < dvgs.length; i++) {
                    String dvg1 = dvgs[i];
                    ArrayList dl = this.cc.getAgent().getRulesList(dvg1);
                    combinedList.addAll(dl);
                  }
                }
                list = combinedList;
              } else if (prefix.equals("ruleSchedule")) {
                list = this.cc.getAgent().getRuleSchedulesList();
              } else if (prefix.equals("slaSchedule")) {
                list = this.cc.getAgent().getSlaSchedules();
              } else if (prefix.equals("slaGroup")) {
                ArrayList combinedList = this.cc.getAgent().getSlaGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
                if (dvgs != null) {
                  for (int i = 0; i < dvgs.length; i++) {
                    String dvg1 = dvgs[i];
                    ArrayList dl = this.cc.getAgent().getSlaGroups(dvg1);
                    combinedList.addAll(dl);
                  }
                }
                list = combinedList;
              } else if (prefix.equals("slaWCGroup")) {
                ArrayList combinedList = this.cc.getAgent().getSlaWildCardGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
                if (dvgs != null) {
                  for (int i = 0; i < dvgs.length; i++) {
                    String dvg1 = dvgs[i];
                    ArrayList dl = this.cc.getAgent().getSlaWildCardGroups(dvg1);
                    combinedList.addAll(dl);
                  }
                }
                list = combinedList;
              } else if (prefix.equals("workflowSlcGroup")) {
                ArrayList combinedList = this.cc.getAgent().getWorkflowSlcGroupsList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
                if (dvgs != null) {
                  for (int i = 0; i < dvgs.length; i++) {
                    String dvg1 = dvgs[i];
                    ArrayList dl = this.cc.getAgent().getWorkflowSlcGroupsList(dvg1);
                    combinedList.addAll(dl);
                  }
                }
                list = combinedList;
              } else if (prefix.equals("dataVisibilityGroup")) {
                list = this.cc.getAgent().getDataVisibilityGroupsList();
              } else if (prefix.equals("fireOnceMessage")) {
                list = this.cc.getAgent().getFireOnceMessageList();
              } else if (prefix.equals("jeopardyMessage")) {
                list = this.cc.getAgent().getJeopardyMessageList();
              } else if (prefix.equals("explorer")) {
                list = (ArrayList)this.cc.getAgent().getExplorerList();
              } else if (prefix.equals("discovered")) {
                list = (ArrayList)this.cc.getAgent().getDiscoveredList(false);
              } else if (prefix.equals("my")) {
                list = (ArrayList)this.cc.getAgent().getDiscoveredList(true);
              } else if (prefix.equals("configQueuedJobs")) {
                list = (ArrayList)this.cc.getAgent().getQueuedJobs();
              } else if (prefix.equals("configCompJobs")) {
                list = (ArrayList)this.cc.getAgent().getCompletedJobs();
              } else if (prefix.equals("netmapNodeTemplate")) {
                list = (ArrayList)this.cc.getAgent().getNetmapNodeTemplateList();
              } else if (prefix.equals("netmapModeTemplate")) {
                list = (ArrayList)this.cc.getAgent().getNetmapModeTemplateList();
              } else if (prefix.equals("netmapCommPathTemplate")) {
                list = (ArrayList)this.cc.getAgent().getNetmapCommPathTemplateList();
              } else if (prefix.equals("initParmTemplate")) {
                list = (ArrayList)this.cc.getAgent().getInitParmTemplateList();
              } else if (prefix.equals("securePlusNodeTemplate")) {
                list = (ArrayList)this.cc.getAgent().getSecurePlusNodeTemplateList();
              } else if (prefix.equals("authority")) {
                list = (ArrayList)this.cc.getAgent().getFunctionalAuthTemplateList();
              } else if (prefix.equals("userProxyTemplate")) {
                list = (ArrayList)this.cc.getAgent().getUserProxyTemplateList();
              } else if (prefix.equals("protocolList")) {
                // This prefix stores the configuration map in the proxy instead of filling a list,
                // so list stays null.
                Map conf = this.cc.getAgent().getGISConf();
                this.cc.setGisConf(conf);
              }
            } catch (CCException e) {
              // Failures are only logged; ex is not set and whatever list was loaded is still
              // applied.
              logger.error(e);
            }

            if (list != null && ccList != null) {
              ccList.replaceList(list);
            }

            // On cancel, the list is still replaced with any loaded data, and setInit(false) is
            // then called on it.
            if (this.taskCanceled && ccList != null) {
              ccList.setInit(false);
            }
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 32: {
          this.message = this.rf.getMessageString("msg.getstats.step1");
          Object history = null;
          Object sql = parameters.get("sql");
          Object max = parameters.get("max");
          Object nodeType = parameters.get("nodeType");
          Object procs = parameters.get("procs");
          Object useStagingDb = parameters.get("useStagingDb");
          try {
            // Same parsing rule as the statistics case: a non-numeric maximum ends in the outer
            // catch with the error recorded in ex.
            history = this.cc.getAgent().getCompletedProcessHistory((String)sql, Integer.parseInt((String)max), (String)nodeType, (Boolean)useStagingDb);

            this.message = this.rf.getMessageString("msg.getstats.step2");
            // Same flow as the statistics case, but the objects use the fixed prefix "process" and
            // are cast to CCProcess, with no event names added.
            if (history instanceof ArrayList && procs instanceof CCOrderedList) {
              try {
                ((CCOrderedList)procs).removeAllItems();
                String prefix = "process";
                ArrayList procArray = CCOrderedList.createObjects(prefix, (ArrayList)history);
                this.newMax = true;
                this.max = procArray.size();
                for (int i = 0; i < procArray.size(); i++) {
                  if (!this.taskCanceled) {
                    this.message = this.rf.getMessageString("msg.getstats.step2") + i + "/" + this.max;
                    CCProcess proc = (CCProcess)procArray.get(i);
                    proc.setAttribute("_seqNum", String.valueOf(i + 1));
                    ((CCOrderedList)procs).add(proc);
                    setCompleteInd(i);
                  }
                }
              }
              catch (Exception ex) {
                logger.error("StatisticsGetter(): Error processing statistic records. " + ex
                    .getMessage());
                logger.error(ex);
              }
            }
            this.taskCanceled = false;
            this.task = true;
            result = history;
          } catch (CCException statsEx) {
            this.ex = statsEx;
          }
          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 33: {
          String id = (String)parameters.get("id");
          String moveDvg = (String)parameters.get("dvg");
          // newPos and move must be Integers; a missing one throws during unboxing before any
          // server call.
          int newPos = ((Integer)parameters.get("newPos")).intValue();
          int move = ((Integer)parameters.get("move")).intValue();
          try {
            // The sign of move picks the direction and its size is passed as a positive count:
            // move -2 calls moveDown with 2, move 3 calls moveUp with 3, and 0 does nothing. A
            // null group uses the overloads without one.
            if (move > 0) {
              if (moveDvg != null) {
                this.cc.getAgent().moveUpSlaWildCardGroup(id, newPos, move, moveDvg);
              } else {
                this.cc.getAgent().moveUpSlaWildCardGroup(id, newPos, move);
              }

            } else if (move < 0) {
              if (moveDvg != null) {
                this.cc.getAgent().moveDownSlaWildCardGroup(id, newPos, -move, moveDvg);
              } else {
                this.cc.getAgent().moveDownSlaWildCardGroup(id, newPos, -move);
              }
            }
          } catch (CCException e) {
            logger.error(e);
            showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.slcreorder.error"), e.getFullMsg(), this.rf.getString("error.title"), 0);
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 34:
          this.params = parameters;
          this.message = this.rf.getMessageString("msg.processRestart");
          try {
            CCNode gisNode = (CCNode)parameters.get("node");
            CCProcess procName = (CCProcess)parameters.get("process");

            // The reply map is put under "result" for finishTask; on failure nothing is stored
            // here, so finishTask can take its missing-result branch.
            Map resultMap = this.cc.getAgent().restartProcessSimple(gisNode, procName);
            this.params.put("result", resultMap);
          } catch (CCException ex) {
            logger.error("Error while restarting proccess process", ex);
            showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.processRestart.error"), ex.getFullMsg(), this.rf
                .getString("error.title"), 0);
          }

          this.taskCanceled = false;
          this.task = true;
          break;

        case 35:
          this.params = parameters;
          this.message = this.rf.getMessageString("msg.processRestart");
          try {
            CCNode gisNode = (CCNode)parameters.get("node");
            CCProcess procName = (CCProcess)parameters.get("process");

            // Same as the simple restart, using the resume variant.
            Map resultMap = this.cc.getAgent().restartProcessResume(gisNode, procName);
            this.params.put("result", resultMap);
          } catch (CCException ex) {
            logger.error("Error while restarting proccess process", ex);
            showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.processRestart.error"), ex.getFullMsg(), this.rf
                .getString("error.title"), 0);
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        case 36: {
          this.message = this.rf.getMessageString("msg.removingnode");
          this.params = parameters;
          String nodeId = (String)parameters.get("nodeId");
          String fileAgentName = (String)parameters.get("fileAgentName");
          try {
            // Removes a file-agent node by node id and agent name; errors are shown but not kept
            // in ex.
            this.cc.getAgent().removeFileAgentNode(nodeId, fileAgentName);
          } catch (CCException ex) {
            logger.error("Problem Removing Managed Server", ex);
            showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.removingfileagent.error"), ex.getFullMsg(), this.rf
                .getString("error.title"), 0);
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        }
        case 37:
          this.message = this.rf.getMessageString("simpleSlcRules.wait");
          try {
            CCRule ruleCaught = (CCRule)parameters.get("ruleCaught");
            CCRule ruleIgnored = (CCRule)parameters.get("ruleIgnored");
            // The two rules are created in order; if the first fails, the second is not attempted.
            this.cc.getAgent().createRule(ruleCaught);
            this.cc.getAgent().createRule(ruleIgnored);
          } catch (CCException ex) {
            logger.error("Error in Audit Log Search", ex);
            showMessageDialog(ControlCenterMain.getMainApp(), this.rf.getMessageString("msg.retrievingEntries.error"), ex.getFullMsg(), this.rf.getString("error.title"), 0);
          }

          this.taskCanceled = false;
          this.task = true;
          break;
        // Codes without a case, such as 6, do nothing and return the placeholder.
        default:
          break;
      }
    } catch (Throwable t) {
      // any unexpected failure is logged, recorded in ex, and yields a plain placeholder result
      logger.error(t);
      this.ex = t;
      result = new Object();
    }

    // Whichever case ran, the task ends marked finished.
    this.task = true;

    // Callers tell failure from success through getEx, not through this value.
    return result;
  }

  /**
   * Presents the outcome of the last doTask on this instance; gui is the caller's component and is
   * cast per code. Codes without a case here only get the final flag reset.
   */
  @Override
  public void finishTask(Object gui, Object result) {
    // One pane is created on every call but used only by the error branches of codes 3, 5, 7, 8,
    // 9, 10 and 27.
    CCJOptionPane pane = CCJOptionPane.getNarrowOptionPane(100);
    switch (this.method) {
      case 3:
      case 5:
      case 7:
      case 8:
      case 10:
        // An error takes priority: with ex set the error dialog is shown and break skips the
        // cancel message.
        if (this.ex != null) {
          pane.setMessage(this.ex.getMessage());
          // The expandable detail comes only from a CCException; any other throwable shows just
          // its message.
          pane.setFullMsg((this.ex instanceof CCException) ? ((CCException)this.ex).getFullMsg() : null);
          pane.setMessageType(0);
          JDialog d = pane.createDialog((Component)gui, this.rf.getString("error.title"), true);
          d.setVisible(true);
          break;
        }
        // Without an error, a canceled run shows the "email not sent" warning, with gui cast to
        // EmailTestDialog.
        if (this.taskCanceled) {
          String message = this.rf.getMessageString("msg.testEmail.messageSendCanceled");
          showMessageDialog((EmailTestDialog)gui, message, this.rf.getMessageString("msg.testEmail.emailNotSent"), 2);
        }
        break;
      case 27:
        if (this.ex != null) {
          pane.setMessage(this.ex.getMessage());
          pane.setFullMsg((this.ex instanceof CCException) ? ((CCException)this.ex).getFullMsg() : null);
          pane.setMessageType(0);
          JDialog d = pane.createDialog((Component)gui, this.rf.getString("error.title"), true);
          d.setVisible(true);
          break;
        }
        // Same order for the license-email test, with its own canceled text and gui cast to
        // CCDialog.
        if (this.taskCanceled) {
          String message = this.rf.getMessageString("msg.testEmail.parms.canceled");
          showMessageDialog((CCDialog)gui, message, this.rf.getMessageString("msg.testEmail.parms.testing"), 2);
        }
        break;
      case 9:
        if (this.ex != null) {
          // The error display depends on the caller: a JDialog gets the exception's own text, an
          // internal frame a fixed staging-database message.
          if (gui instanceof JDialog) {
            pane.setMessage(this.ex.getMessage());
            pane.setFullMsg((this.ex instanceof CCException) ? ((CCException)this.ex).getFullMsg() : null);
            pane.setMessageType(0);
            JDialog d = pane.createDialog((Component)gui, this.rf.getString("error.title"), true);
            d.setVisible(true);
          } else if (gui instanceof CCInternalFrame) {
            showMessageDialog((CCInternalFrame)gui, this.rf.getMessageString("msg.errorGettingStatsFromStagingDb"), this.rf
                .getString("error.title"), 0);
          }
        }
        break;
      case 13: {
        // Reads the viewer from the caller's map that doTask stored in params.
        Object guiObj = this.params.get("gui");
        if (guiObj instanceof ProcessViewer) {
          ProcessViewer pv = (ProcessViewer)guiObj;
          ProcessTableModel m = pv.getCompletedTableModel();
          m.setComparator(CCProcess.compareByEventId);
          m.setComparator(null);
        }
        break;
      }
      case 15:
        // The report is displayed only if the run was not canceled; a JRException from the display
        // is logged.
        if (!this.taskCanceled) {
          try {
            Object reportObj = this.params.get("report");
            if (reportObj instanceof CCReport) {
              ((CCReport)reportObj).displayReport();
            }
          } catch (JRException e) {
            logger.error(e);
          }
        }
        break;
      case 19:
        // Opens a configuration dialog positioned relative to the main window, only when the run
        // was not canceled and a config map was stored.
        if (!this.taskCanceled && this.params.get("result") instanceof Map) {
          CCDialog d = new CCDialog(ControlCenterMainApp.getMainApp(), true);

          d.setTitle(this.rf
              .getString("serviceconf.title"));
          d.add(new AdapterConfigurationPropertiesPanel((Map)this.params.get("result"), d));
          d.pack();
          d.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
          d.setVisible(true);
        }
        break;
      case 21:
        if (this.ex != null) {}
        break;

      case 23:
        // The group tree is rebuilt only when no failure was recorded.
        if (this.ex == null)
          ControlCenterMainApp.getMainApp().getCcPanel().replaceGroupTreeModel();
        break;
      case 30:
        if (this.ex != null) {}
        break;

      case 34: {
        // Three outcomes: no reply map shows the engine-connection-lost text; errorCode "0" shows
        // the server's message with kind 1; any other code, such as "12" or a missing one, shows
        // it with kind 0.
        Map restartResult = (Map)this.params.get("result");
        if (restartResult == null) {
          CCMessageDialog msg1 = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRestartProcessSimpleFinish", 0);
          msg1.setMessage("msg.confirmRestartProcessSimpleFinish.text", this.rf.getMessageString("msg.engineConnectionLost"));
          msg1.show();
          break;
        }
        String newWorkflowId = (String)restartResult.get("newWorkflowId");
        String errorCode = (String)restartResult.get("errorCode");
        String restartMessage = (String)restartResult.get("message");
        if (errorCode != null && errorCode.equals("0")) {
          CCMessageDialog msg1 = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRestartProcessSimpleFinish", 1);
          msg1.setMessage("msg.confirmRestartProcessSimpleFinish.text", restartMessage);
          msg1.show();
          break;
        }
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRestartProcessSimpleFinish", 0);
        msg.setMessage("msg.confirmRestartProcessSimpleFinish.text", restartMessage);
        msg.show();
        break;
      }

      case 35: {
        // Same three outcomes for the resume restart, with its own message keys.
        Map restartResult = (Map)this.params.get("result");
        if (restartResult == null) {
          CCMessageDialog msg1 = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRestartProcessResumeFinish", 0);
          msg1.setMessage("msg.confirmRestartProcessResumeFinish.text", this.rf.getMessageString("msg.engineConnectionLost"));
          msg1.show();
          break;
        }
        String newWorkflowId = (String)restartResult.get("newWorkflowId");
        String errorCode = (String)restartResult.get("errorCode");
        String message = (String)restartResult.get("message");
        if (errorCode != null && errorCode.equals("0")) {
          CCMessageDialog msg1 = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRestartProcessResumeFinish", 1);
          msg1.setMessage("msg.confirmRestartProcessResumeFinish.text", message);
          msg1.show();
          break;
        }
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRestartProcessResumeFinish", 0);
        msg.setMessage("msg.confirmRestartProcessResumeFinish.text", message);
        msg.show();
        break;
      }
      default:
        break;
    }

    // Flags are reset after every presentation, whatever the code.
    this.taskCanceled = false;
    this.task = true;
  }

  /**
   * Maps a node type string to the prefix used to build stat record objects. The match is exact
   * and case-sensitive, so "FTP" gives "ftpStatRecord" while "ftp", null or a non-String gives the
   * empty prefix.
   */
  public static String getStatRecordPrefix(Object type) {
    String prefix = "";
    if (type instanceof String) {
      String nodeType = (String)type;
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
      } else if (nodeType.equals("ANY")) {
        prefix = "eventStats";
      }
    }
    return prefix;
  }

  /**
   * Shorthand for the five-argument form with no detail text.
   */
  public static void showMessageDialog(Component parentComponent, Object shortMessage, String title, int messageType) {
    CCJOptionPane.showMessageDialog(parentComponent, shortMessage, null, title, messageType);
  }

  /**
   * Forwards both texts, the title and the type to CCJOptionPane.showMessageDialog unchanged.
   */
  public static void showMessageDialog(Component parentComponent, Object shortMessage, Object detailedMessage, String title, int messageType) {
    CCJOptionPane.showMessageDialog(parentComponent, shortMessage, detailedMessage, title, messageType);
  }
}
