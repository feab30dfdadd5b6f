/*
 * Tracks a high watermark report run held by a shared HighWatermarkGUIStatus and shows its start
 * and end dates, a ticking elapsed time, a progress bar and a result table, with buttons to
 * background, stop or show the report. init registers the panel as a listener on the status, so
 * each status change reaches eventNotify, which refreshes the buttons, the progress and any error.
 * A ticker thread updates the elapsed time each second while the active flag is set and the report
 * is running. getValues, clean and elapsedTime clear that flag, and setValues sets it again and
 * starts a new thread. Closing the window, or an error, runs clean, which unregisters the listener
 * and clears results once the report has stopped.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.HighWatermarkGUIStatus;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class HighWaterMarkStatusPanel extends SubPanel implements CCListener {

    private static final Logger logger = Logger.Factory.getLogger(HighWaterMarkStatusPanel.class);
    /**
     * Current elapsed-time ticker thread; setValues replaces it with a new one.
     */
    private Thread t;
    /**
     * Loop condition for the ticker threads; cleared by getValues, by clean, and by elapsedTime
     * once the report has completed.
     */
    private boolean active = true;
    private JLabel elapsedtime;
    /**
     * Original text of the elapsed-time label, kept so each tick writes that text followed by the
     * latest time.
     */
    private String elabel;
    private JLabel startdate, enddate;
    private JButton backg, stop, show;
    private JProgressBar progressbar;
    private CCJTable result;
    private int maxfactor = 1000 * 60 * 60;
    Thread run;
    private HighWatermarkGUIStatus status;

    public HighWaterMarkStatusPanel(PanelManager manager) {
        super(manager, "hwstatus");
        status = status = HighWatermarkGUIStatus.getInstance();
    }

    @Override
    public void init() {
        super.init();

        // Closing the wizard window runs clean through DisposeListener.
        manager.getDialog().addWindowListener(new DisposeListener());

        //start date value
        Object o = panel.getComponentByName("startdate");
        if (o instanceof JLabel) {
            startdate = (JLabel) o;
        }

        //end date value
        o = panel.getComponentByName("enddate");
        if (o instanceof JLabel) {
            enddate = (JLabel) o;
            enddate.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        // elapsed time
        o = panel.getComponentByName("elapsedtime");
        // Everything below sits inside this branch, including the buttons, progress bar, table,
        // listener registration and first ticker start, so all of it happens only when the
        // elapsedtime label exists.
        if (o instanceof JLabel) {
            elapsedtime = (JLabel) o;
            elabel = elapsedtime.getText();

            // run as a thread to update the time
            t = new Thread() {

                public void run() {
                    // The loop ends at the first check that finds active cleared or the report
                    // finished, which comes about one second after either at most.
                    while (active && status != null && status.isReportRunning()) {
                        String elapsedTime = elapsedTime();
                        elapsedtime.setText(elabel + " " + elapsedTime);
                        try {
                            // sleep for a second
                            sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                    }
                }
            };

            // background button
            Object bo = panel.getComponentByName("background");
            if (bo instanceof JButton) {
                backg = (JButton) bo;
                backg.addActionListener(new ActionListener() {

                    // dispose does not raise windowClosing, so DisposeListener and clean are not
                    // run, and the results on the status stay in place.
                    public void actionPerformed(ActionEvent e) {
                        // close window and leave report running
                        manager.getDialog().dispose();
                    }
                });
            }

            // stop button
            bo = panel.getComponentByName("stop");
            if (bo instanceof JButton) {
                stop = (JButton) bo;
                stop.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                       try {
                           // The stop task runs in its own thread, which waits in 500 ms steps
                           // until the task reports done, so the button handler returns right
                           // after starting it.
                           run = new Thread(){
                               public void run() {
                                   GUITaskManager taskManager = new GUITaskManager(1000);
                                   taskManager.runProgressBarTask(manager.getDialog(), 11, new HashMap(), rf.getMessageString("msg.stophwr.title"));
                                   while (taskManager == null || !taskManager.getTask().done()) {
                                       try {
                                           sleep(500);
                                       } catch (InterruptedException ex) {
                                           //do nothing
                                       }
                                   }
                               }
                            };
                            run.start();
                            // Runs right after the thread starts, so it reflects the status at
                            // that moment; later changes reach the buttons through eventNotify.
                            setButtonStates();
                       } catch (Exception ex) {
                           CCJOptionPane.showMessageDialog(manager.getDialog(), ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                       }
                    }
                });
            }

            // show button
            bo = panel.getComponentByName("show");
            if (bo instanceof JButton) {
                show = (JButton) bo;
                show.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // display report
                        Map highWatermarkData = status.getM();
                        if (highWatermarkData != null) {
                            try {
                                // set up our values and pass them to the CCReport
                                CCReport report = new CCReport();
                                Map values = new HashMap();
                                values.put("reporttype", "highwatermark");
                                values.put("highWatermarkData", highWatermarkData);
                                // putAll runs after the two puts, so a reporttype or
                                // highWatermarkData entry in the manager's values replaces the one
                                // set here.
                                values.putAll(manager.values);
                                report.prepareReport(values);
                                report.runReportAndDisplay();
                            } catch (Exception ex) {
                                logger.error("problem running hw report", ex);
                                CCJOptionPane.showMessageDialog(manager.getDialog(), ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                            }
                        } else {
                            CCJOptionPane.showMessageDialog(manager.getDialog(), rf.getMessageString("msg.nohwresults"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        //results not ready yet
                        }
                    }
                });
            }

            // date progress
            Object po = panel.getComponentByName("dateprogress");
            if (po instanceof JProgressBar) {
                progressbar = (JProgressBar) po;
                progressbar.setStringPainted(true);

            }
            // scroll pane for the result table
            Object so = panel.getComponentByName("result");
            if (so instanceof CCScrollPane) {
                CCScrollPane scroll = (CCScrollPane) so;
                JTable table = (JTable) scroll.getComp();

                // The scroll pane's table is replaced by one over the status's object list. Every
                // cell uses one shared RowRenderer, so all cells of a row get the same highlight.
                CCObjectTableModel model = new CCObjectTableModel("table.highwatermark", status.getCcordlist());
                table = new CCJTable("table.highwatermark", model) {

                    RowRenderer rr = new RowRenderer();

                    public javax.swing.table.TableCellRenderer getCellRenderer(int row, int col) {
                        return rr;
                    }
                };
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

                scroll.setComp(table);
                panel.repaint();
            }
            // setButtonStates dereferences the background and stop buttons, so both named
            // components must exist by this point.
            setButtonStates();
            // clean is the only place in this panel that unregisters this listener.
            status.addListener(this);
            t.start();
        }
    }

    /**
     * Leaving the panel stops the ticker at its next check; the listener stays registered until
     * clean.
     */
    public void getValues(Map values) {
        // set local active state to false when we are done with this panel
        active = false;
    }

    /**
     * showError may dispose the dialog when the status holds an exception. After it, the button
     * states are refreshed and a new ticker starts with active set back to true.
     */
    public void setValues(Map values) {
        showError();
        setButtonStates();
        active = true;
        t = new Thread() {

            public void run() {
                while (active && status != null && status.isReportRunning()) {
                    String elapsedTime = elapsedTime();
                    elapsedtime.setText(elabel + " " + elapsedTime);
                    try {
                        // sleep for a second
                        sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        };

        t.start();
        //is the report running/or does the status have rslts
        if (status.isReportRunning() || status.getM() != null) {
            Date st = status.getStart();
            Date end = status.getEnd();
            startdate.setText(HighWatermarkReportData.checkNull(st));
            enddate.setText(HighWatermarkReportData.checkNull(end));
            panel.repaint();
            if (progressbar != null) {
                updateProgress();
            }
        } else {  //no report running
            Date[] dates = HighWatermarkReportData.getDates(values);
            if (dates != null && dates[0] != null && dates[1] != null) {
                startdate.setText(HighWatermarkReportData.checkNull(dates[0]));
                enddate.setText(HighWatermarkReportData.checkNull(dates[1]));
            }
        }
    }

    /**
     * Measures from the report's initiation time to now while it runs, or to its completion time
     * once it has finished, which also clears active. Example: 3,725,000 ms gives 3725 seconds,
     * hrs 3725/3600 = 1, mins (3725 % 3600)/60 = 2, secs 125 % 60 = 5. Returns an empty string
     * while the initiation time is unknown.
     */
    protected String elapsedTime() {
        long time = System.currentTimeMillis();
        Date initTime = status.getReportInitiationTime();
        // check to see if report is running
        if (status != null && !status.isReportRunning()) {
            if (status.getReportCompletionTime() != null) {
                time = status.getReportCompletionTime().getTime();
                active = false;
            }
        }
        // handle initTime not being set
        if (initTime != null) {
            long elapsedTimeMillis = time - initTime.getTime();
            String elapsedTime = "";
            long tsecs = elapsedTimeMillis / 1000;

            int hrs = (int) tsecs / 3600;
            int mins = ((int) tsecs % 3600) / 60;
            int secs = (int) tsecs % 3600 % 60;

            elapsedTime = CCFormatUtil.formatHoursAndMinutesSeconds(hrs, mins, secs);
            return elapsedTime;
        }
        return "";
    }

    /**
     * Status callback: each change refreshes the buttons and the progress, then checks for an
     * error, which can close the dialog.
     */
    public void eventNotify(CCEvent event) {
        setButtonStates();
        updateProgress();
        showError();
    }

    /**
     * Text up to and including the first colon is dropped, so "CCException: report failed" shows "
     * report failed" with its leading space. With no colon, indexOf gives -1 and substring(0)
     * keeps the whole message. After the message, clean unregisters the panel and the wizard
     * dialog is closed.
     */
    private void showError() {
        if (status.getException() != null) {
            logger.error("in showError", status.getException());
            String error = status.getException().getMessage();
            if (error == null) {
                error = status.getException().toString();
            }
            int colonLocation = error.indexOf(":");
            CCJOptionPane.showMessageDialog(manager.dialog, error.substring(colonLocation + 1), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            clean();
            manager.dialog.dispose();
        }
    }

    /**
     * Bar units are 100 ms steps from the status start date. A one-hour span of 3,600,000 ms gives
     * a maximum of 36,000, and a latest date 30 minutes after start gives 18,000, with that date
     * shown as the bar text. Start and end must be non-null when the bar exists, and with no
     * latest date the bar text is cleared and the value set to 0.
     */
    private void updateProgress() {
        Date st = status.getStart();
        Date end = status.getEnd();

        if (progressbar != null) {
            int difftime = (int) (end.getTime() - st.getTime());
            int max = (int) ((end.getTime() - st.getTime()) / 100L);
            progressbar.setMinimum(0);
            progressbar.setMaximum(max);
        }
        Date d = status.getGetLatestStartOREnd();
        if (progressbar != null && d != null) {
            int value = (int) ((d.getTime() - status.getStart().getTime()) / 100L);
            progressbar.setString(HighWatermarkReportData.checkNull(d));
            progressbar.setValue(value);
        } else if (d == null) {
            progressbar.setString("");
            progressbar.setValue(0);
        }
    }

    /**
     * Results are cleared only after the report has stopped, so a running report keeps its data; a
     * CCException from clearResults is printed and not rethrown.
     */
    public void clean() {
        active = false;
        status.removeListener(this);
        if (!status.isReportRunning()) {
            try {
                status.clearResults();
            } catch (CCException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * While running, background and stop are enabled and the wizard's back and next are disabled;
     * when stopped, the reverse. A ReportsHighWatermarkStatusWizard manager keeps back and next
     * disabled in both cases.
     */
    public void setButtonStates() {
        if (status.isReportRunning()) {
            backg.setEnabled(true);
            stop.setEnabled(true);
            manager.getButton("back").setEnabled(false);
            manager.getButton("next").setEnabled(false);
        } else {
            backg.setEnabled(false);
            stop.setEnabled(false);
            manager.getButton("back").setEnabled(true);
            manager.getButton("next").setEnabled(true);
        }
        if (manager instanceof ReportsHighWatermarkStatusWizard) {
            manager.getButton("back").setEnabled(false);
            manager.getButton("next").setEnabled(false);
        }
    }

    /**
     * Only a request to close the window reaches windowClosing; dispose calls made in code do not.
     */
    class DisposeListener extends WindowAdapter {

        public void windowClosing(WindowEvent e) {
            HighWaterMarkStatusPanel.this.clean();
        }
    }

    /**
     * Table cell renderer that highlights rows whose process exceeded the maximum duration.
     */
    class RowRenderer extends DefaultTableCellRenderer {

        private java.awt.Color orange = new java.awt.Color(255, 153, 51);

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {


            // The renderer is one shared instance, and DefaultTableCellRenderer.setBackground also
            // stores the colour as its unselected background. Each path therefore sets the
            // background itself, or orange from one row would carry into later cells through the
            // super call.
            String temd;
            if (table instanceof CCJTable) {
                CCJTable t = (CCJTable) table;
                CCObjectTableModel model = (CCObjectTableModel) table.getModel();
                String[] tags = t.getColTags().split(",");
                String columnTag = tags[column];
                CCObject object = model.getObject(row);
                if (object != null) {
                    // A row turns orange when timesMaxDurationExceeded parses to a positive
                    // number. Zero or less restores the normal or selection background and removes
                    // the tooltip, and a non-numeric value leaves both unchanged.
                    temd = object.getAttribute("timesMaxDurationExceeded");
                    if (temd != null) {
                        try {
                            int i = Integer.parseInt(temd);
                            if (i > 0) {
                                setBackground(orange);//indicates that process time > max process duration. orange.
                                setToolTipText(rf.getMessageString("msg.hwReport.exceededMaxProcDur"));
                            } else {// reset the colour
                                if (isSelected) {
                                    setBackground(table.getSelectionBackground());
                                } else {
                                    setBackground(table.getBackground());
                                }
                                setToolTipText(null);
                            }
                        } catch (NumberFormatException nfe) {// ignore values that are not numbers
                        }
                        // When the attribute is present, the renderer returns itself with only
                        // background, tooltip and text set, and skips the super call.
                        setValue(value);
                        return this;
                    }
                }
                // Rows with no object, or without the attribute, get the plain background and no
                // tooltip before the default rendering.
                if (isSelected) {
                    //Reset the background if there is nothing to render
                    setBackground(table.getSelectionBackground());
                } else {
                    setBackground(table.getBackground());
                }
                setToolTipText(null);
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
