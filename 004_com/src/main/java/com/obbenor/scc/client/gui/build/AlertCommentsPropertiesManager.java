/*
 * Builds a properties dialog for selected alerts that either adds a comment to an alert or handles
 * the alerts with a comment, depending on the "_handleAlert" value in the params map. The
 * constructor reads the selected alerts and that mode, then relabels and resizes the "save"
 * button. createButtons supplies save, cancel and help buttons whose listeners call onSave,
 * onClose and onHelp. createSubPanels always adds a new-comment sub-panel and adds a history
 * sub-panel only for a single selected alert. doSave validates the comment, then either closes the
 * dialog and starts a background progress-bar task over all the alerts, or sends the comment for
 * the first alert through ControlCenterProxy.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Manages the alert comments properties dialog.
 */
public class AlertCommentsPropertiesManager extends PropertiesPanelManager {

    /**
     * Shared resource lookup; the background task uses it for the progress-bar title.
     */
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Selected alerts from "_alerts"; the comment-only path uses only the first one, while the
     * handle path passes the whole array.
     */
    protected CCObject[] alerts;
    /**
     * Mode switch: any value above zero means handle the alerts, zero or below means only add a
     * comment.
     */
    protected int handleAlert;
    /**
     * Holds the value returned by runProgressBarTask and is then replaced by the task manager's
     * result once the task is done.
     */
    protected Object o;
    protected GUITaskManager taskManager;
    /**
     * The worker thread; its own run body refers to this field when it sleeps between polls.
     */
    protected Thread run;
    protected JFrame owner;
    /**
     * Parameter map given to the progress-bar task, with the alerts, comment text, owner window
     * and task manager.
     */
    protected HashMap parameters;

    /**
     * Constructs the panel.
     *
     * @param dialog
     *            the dialog hosting the panel
     * @param params
     *            the values for the panel, including the selected alerts
     */
    public AlertCommentsPropertiesManager(CCDialog dialog, Map params) {
        super("alertcommentsproperties", dialog, params);

        alerts = (CCObject[]) params.get("_alerts");
        // The params map must hold an Integer under "_handleAlert"; a missing value makes the
        // unboxing throw NullPointerException.
        handleAlert = (Integer) params.get("_handleAlert");

        /*
         * The following specifies the size and the text of the 'Update' button.
         */
        JButton update = getButton("save");
        // getButton can return null, so the relabel and resize only happen when the save button
        // exists.
        if (update != null) {
            if (handleAlert > 0) { // handle the alerts
                update.setText("Handle Alert(s)");
            } else { // only add a comment
                update.setText("Add Comment");
            }

            // Setting the minimum, preferred and maximum sizes to the same 115x26 pins the width,
            // so the box layout neither stretches nor shrinks the longer label.
            Dimension dim = new Dimension(115, 26);
            update.setMinimumSize(dim);
            update.setPreferredSize(dim);
            update.setMaximumSize(dim);
        }
    }

    @Override
    protected void createSubPanels() {
        addSubPanel(new NewAlertCommentSubPanel(this));

        // only 1 alert was selected on the Alert Panel when user open the
        // Alert Details panel
        CCObject[] objs = (CCObject[]) values.get("_alerts");
        // A null array or several alerts gives only the new-comment sub-panel, because the history
        // belongs to exactly one alert.
        if ((objs != null) && (objs.length == 1)) {
            addSubPanel(new AlertCommentsHistorySubPanel(this,
                    (CCAlert) objs[0]));
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.PropertiesPanelManager#doSave(java.util.Map)
     */
    @Override
    public void doSave(Map values) throws CCException {
    	String comment = (String) values.get("comment");

        // validation for comment
        Validator validator = new Validator(values);
        // This check runs before the mode branch, so both paths apply it.
        validator.checkAlertComment("comment");

        if (handleAlert > 0) { // handle Alert

            // a comment is required when handling an alert
            validator.checkRequired("comment");

            // close the dialog
            dialog.dispose();

            // handle the alert
            handleAlert(alerts, comment);

        } else if ( alerts != null && alerts.length > 0 )
        {
        	// The eventId attribute is later parsed with Long.parseLong, so a null or non-numeric
        	// value throws NumberFormatException.
        	String eventIdStr = alerts[0].getAttribute("eventId");
        	String dvg = alerts[0].getAttribute("dvg");
        	// A blank dvg such as "  " becomes null, so the proxy gets null rather than
        	// whitespace.
        	if ( dvg != null && dvg.trim().equals("") ) {
        		dvg = null;
        	}
        	
        	// a comment is entered when user add a new alert comment
            if ((comment != null) && (comment.length() > 0)) {

                // An empty comment skips the call, so "Add Comment" with no text saves nothing
                // instead of failing the required check used in handle mode.
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
            	cc.addAlertComment(Long.parseLong(eventIdStr), comment, dvg);
            }
        }
    }

    /**
     * Returns at once after starting a thread; the result only appears later in the o field.
     */
    public void handleAlert(final Object[] alerts, final String commentText) {
        parameters = new HashMap();
        parameters.put("alerts", alerts);
        parameters.put("comments", commentText);
        parameters.put("owner", ControlCenterMainApp.getMainApp());
        parameters.put("taskManager", taskManager);
        run = new Thread() {
            public void run() {
                try {
                    HashMap params = new HashMap();
                    taskManager = new GUITaskManager(0);
                    // The title comes from "alerts.batchdelete.title"; the main app window owns
                    // the progress dialog.
                    o = taskManager.runProgressBarTask(ControlCenterMainApp
                            .getMainApp(), 1, parameters, rf
                            .getString("alerts.batchdelete.title"));
                    // Polls once a second until the task reports done, so the thread blocks here
                    // rather than the caller.
                    while ((taskManager == null)
                            || !taskManager.getTask().done()) {
                        try {
                            run.sleep(1000);
                        } catch (Exception ex) {
                        }
                    }
                    // Retrieve the results
                    if (taskManager.getTask().done()) {
                        o = taskManager.getO();
                    }

                } catch (Exception ex) {
                    ;
                }
            }
        };
        // Starting a separate thread keeps doSave, and so the dialog's button handler, from
        // waiting on the task.
        run.start();
    }

    protected CCJPanel createButtonBar() {
        CCJPanel panel = new CCJPanel(new BorderLayout());
        JRootPane rootPane = SwingUtilities.getRootPane(dialog);
        Box buttonBar = Box.createHorizontalBox();

        // The leading glue and the fixed struts of 90, 4, 90 and 30 push the buttons toward the
        // right edge.
        buttonBar.add(Box.createGlue());

        buttonBar.add(Box.createHorizontalStrut(90));
        buttonBar.add(Box.createHorizontalStrut(4));
        buttonBar.add(Box.createHorizontalStrut(90));
        buttonBar.add(Box.createHorizontalStrut(30));

        // In read-only mode only cancel, labelled Close, is shown and becomes the default button;
        // otherwise save is the default, so Enter triggers it.
        if (isReadOnly()) {
            buttonBar.add(Box.createHorizontalStrut(30));
            buttonBar.add(Box.createHorizontalStrut(4));
            buttonBar.add(getButton("cancel"));
            rootPane.setDefaultButton(getButton("cancel"));
        } else {
            buttonBar.add(getButton("save"));
            rootPane.setDefaultButton(getButton("save"));
            buttonBar.add(Box.createHorizontalStrut(4));
            buttonBar.add(getButton("cancel"));
        }
        buttonBar.add(Box.createHorizontalStrut(4));
        buttonBar.add(getButton("help"));

        buttonBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(buttonBar, BorderLayout.CENTER);
        // The standard help panel is placed below the button row.
        panel.add(buildStandardHelpPanel(getName(), true), BorderLayout.SOUTH);

        return panel;
    }

    protected Map createButtons() {
        // Keys are the button names "save", "cancel" and "help".
        HashMap buttons = new HashMap();
        ResourcesFactory rf = ResourcesFactory.getInstance();
        JButton button;
        Dimension dim = new Dimension(90, 26);
        /*
         * The following overrides the existing size of 'Update' button from 90
         * to 115
         */

        Dimension dimForUpdate = new Dimension(115, 26);

        // The constructor overwrites this label with "Handle Alert(s)" or "Add Comment" when it
        // finds the save button.
        button = new JButton(rf.getString("button.update"));
        button.setName("save");
        button.setMinimumSize(dimForUpdate);
        button.setPreferredSize(dimForUpdate);
        button.setMaximumSize(dimForUpdate);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSave(e);
            }
        });
        buttons.put(button.getName(), button);
        // The same "cancel" button is labelled Close in read-only mode, where it is the only way
        // to leave the dialog.
        String text = isReadOnly() ? rf.getString("button.close") : rf
                .getString("button.cancel");
        button = new JButton(text);
        button.setName("cancel");
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClose(e);
            }
        });
        buttons.put(button.getName(), button);
        button = new JButton(rf.getString("button.help"));
        button.setName("help");
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        });
        buttons.put(button.getName(), button);

        return buttons;
    }

}
