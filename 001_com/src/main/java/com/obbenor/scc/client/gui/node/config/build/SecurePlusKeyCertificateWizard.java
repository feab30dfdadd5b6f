/*
 * Drives a wizard that adds, updates, duplicates or copies Secure+ key certificates on chosen
 * servers, or saves the result as a template. createSubPanels builds all seven sub panels once,
 * and setPanels then re-adds only the ones the mode and template flag call for. When the wizard
 * finishes, doSave turns the collected values into config objects and, unless saving a template,
 * submits a create or update job, holding and then cancelling any job being edited. The new job id
 * is kept in a field so the job viewer button can open it afterwards.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCert;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

/**
 * Wizard panel manager for adding, updating, duplicating, and copying Secure+ key certificates.
 * The set of sub panels depends on the mode and on whether the result is saved as a template.
 * Unless saving as a template, a job is created to perform the action.
 *
 */
public class SecurePlusKeyCertificateWizard extends NodeConfigWizardPanelManager {
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    private String id;
    /**
     * Every sub panel in the order createSubPanels adds them; the index constants below pick from
     * this array.
     */
    SubPanel[] allSubPanels;
    /**
     * Selected certificates; when more than one is given, doSave builds one config object per
     * entry.
     */
    CCObject[] objects;

    /**
     * Set by doSave after a job is submitted; stays null for templates, which keeps the job viewer
     * button from acting.
     */
    private JobID jobId;
    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
    /**
     * Job being edited, taken from the "ccjob" property; when it is non-null, doSave holds it
     * first and cancels it after submitting the replacement.
     */
    private CCJob job = null;
    /**
     * 0 add, 1 update, 2 duplicate, 3 copy, matching the keys of MODE_TO_TITLE.
     */
    private int crudMode = 0;
    //sub panels indices.
    public static int SELECT_GROUPS = 0;
    public static int SELECT_SERVERS = 1;
    public static int DETAILS_OPTIONS = 2;
    public static int CERT_DETAILS = 3;
    public static int OTHER_OPTIONS = 4;
    public static int CONFIRM = 5;
    public static int FINISH = 6;

    /**
     * Title per crudMode; a mode outside 0 to 3 gets a null title. The copy title holds a
     * %replaceStr% placeholder that getPanelTitle fills.
     */
    private static final Map<Integer, String> MODE_TO_TITLE = new HashMap<Integer, String>();
    static {
        MODE_TO_TITLE.put(0, rf.getString("addsecurepluskeycert.title"));
        MODE_TO_TITLE.put(1, rf.getString("updatesecurepluskeycert.title"));
        MODE_TO_TITLE.put(2, rf.getString("duplicatesecurepluskeycert.title"));
        MODE_TO_TITLE.put(3, rf.getString("copytosecurepluskeycert.title"));
    }
    /**
     * Constructor
     * @param dialog dialog
     * @param properties wizard properties
     * @param crudMode add, update, duplicate, or copy
     * @param isTemplate template flag
     */
    public SecurePlusKeyCertificateWizard(CCDialog dialog, Map properties, int crudMode, boolean isTemplate) {
        super("securepluskeycert", dialog, properties, 7, isTemplate);
        job = (CCJob) properties.get("ccjob");
        this.crudMode = crudMode;
        // setPanels indexes allSubPanels, so createSubPanels must already have filled it by this
        // point.
        setPanels();
        setTitle(getPanelTitle(crudMode));
        initView();
        setupGoToJobViewerButton();
    }

    public SecurePlusKeyCertificateWizard(CCDialog dialog, Map properties, CCObject[] objs, int crudMode, boolean isTemplate) {
        super("securepluskeycert", dialog, properties, 7, isTemplate);
        // Unlike the other constructor, this keeps the selected objects, which doSave uses to
        // build one config object per certificate.
        objects = objs;
        job = (CCJob) properties.get("ccjob");
        this.crudMode = crudMode;
        setPanels();
        setTitle(getPanelTitle(crudMode));
        initView();
        setupGoToJobViewerButton();
    }

    /**
     * Create sub panels
     */
    protected void createSubPanels() {
        addSubPanel(new NodeConfigServerGroupsSubPanel(this));
        addSubPanel(new NodeConfigSelectServersSubPanel(this));
        addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
        addSubPanel(new SecurePlusKeyCertDetailsSubPanel(this));
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        addSubPanel(otherOptionsPanel);
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));

        // Snapshot taken before setPanels removes panels, so later calls to setPanels can still
        // reach the panels it dropped.
        allSubPanels = getSubPanels();

        //manually ignore special chars on confirmation subpanel
        ((ConfirmSubPanel) allSubPanels[CONFIRM]).setIgnoreSpecialName(true);
    }

    protected void setPanels() {
        // Starts from an empty list and re-adds panels in a fixed order; for example, update mode
        // without a template gives groups, servers, cert details, other options, confirm, finish.
        removeAllSubPanels();
        if (crudMode != 2 && !isTemplate) {
            addSubPanel(allSubPanels[SELECT_GROUPS]);
            addSubPanel(allSubPanels[SELECT_SERVERS]);
        }
        if (crudMode == 0) {
            addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        }
        if (crudMode != 3) {
            addSubPanel(allSubPanels[CERT_DETAILS]);
        }
        if (!isTemplate) {  //no other options panel if we are saving as a template
            // A new other-options panel replaces the one made in createSubPanels, and doSave reads
            // the schedule date from this field, so it must be the instance that is added here.
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
            addSubPanel(otherOptionsPanel);
        }
        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);

    }

    /**
     * Add, update, duplicate, or copy the key certificates.
     * @throws com.obbenor.scc.client.proxy.CCException if the proxy call fails
     * @param values values from the wizard pages.
     */
    public void doSave(Map values) throws CCException {
        ControlCenterProxy.getInstance();
        CCObject object = null;
        List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
        // With several selected objects, one config object is built per object; with one or none,
        // a single config object is built without a source object.
        if ( objects != null )
        {
            if (objects.length > 1)
            {
                for ( int i = 0; i < objects.length; i++ ) {
                    configObjects.add(CCSecurePlusKeyCert.getConfigObject((HashMap) values, objects[i]));
                }
             }
            else
            {
               configObjects.add(CCSecurePlusKeyCert.getConfigObject((HashMap) values, null));
            }
        }
        else {
            configObjects.add(CCSecurePlusKeyCert.getConfigObject((HashMap) values, null));
        }

        if (!isTemplate) {
            // Only a String[] is copied into the target list; any other or missing value leaves
            // the list empty.
            Object o = values.get("servers");
            ArrayList l = new ArrayList();

            if ( o instanceof String[] )
            {
                String[] sa = (String[]) o;
                for (int i = 0; i < sa.length; i++) {
                    l.add(sa[i]);
                }
            }

            String disposition = (String) values.get("disposition");
            String jobname = (String) values.get("jobname");
            String jobdescription = (String) values.get("jobdescription");
            // A missing disposition counts as checked; otherwise only the exact string "true"
            // does.
            boolean checked = disposition == null ? true: disposition != null ? disposition.equals("true") : false;

            String holdJob = (String) values.get("timingradio2");
            String scheduleJob = (String) values.get("timingradio3");
            boolean hold = false;
            boolean schedule = false;

            if (holdJob != null && holdJob.equals("true"))
                hold = true;
            if (scheduleJob != null && scheduleJob.equals("true"))
                schedule = true;

            // Uses the date from the other-options panel and falls back to the agent's current
            // engine time when none was set.
            Date time = otherOptionsPanel.getCalDateTime();
            if (time == null) {
                time = ControlCenterProxy.getAgent().getCurrentEngineTime();
            }

            // When an existing job is being edited, it is held first if it is not already held,
            // and cancelled once the replacement below is submitted.
            if (job != null) {
                if (!job.getJob().isHeld()) {
                    ControlCenterProxy.getAgent().holdJob(job.getJob());
                }
            }

             // Update sends only the first config object, with disposition 2 when checked or 1
             // when not; every other mode sends all config objects with 3 or 0, so an unchecked
             // add gives 0.
             if (crudMode == 1) {
                int disp = checked ? 2
                        : 1;
                jobId = ControlCenterProxy.getAgent().update(l, configObjects.get(0), disp, hold, time,
                        jobname, jobdescription);
            } else {
                int disp = checked ? 3
                        : 0;

                jobId = ControlCenterProxy.getAgent().create(l, configObjects, disp, hold, time,
                        jobname, jobdescription);
            }
            if (job != null) {
                ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
            }

             if (jobId != null) {
                // Published in the values map under _jobId as text; left unset when the agent
                // returns no id.
                values.put("_jobId", jobId.toString());
             }
        }
    }

    public String getId() {
        return id;
    }

    public int getCrudMode() {
        return crudMode;
    }

    private String getPanelTitle(int crudMode) {
        String title = "";
        title = MODE_TO_TITLE.get(crudMode);
        // Copy mode swaps the %replaceStr% placeholder for the cert.label value, or for an empty
        // string when none is set.
        if (crudMode == 3) {
            String selEntry = (String) getValues().get("cert.label");
            if (selEntry == null) {
                selEntry = "";
            }

            title = title.replace("%replaceStr%", selEntry);
        }
        return title;
    }
    private void setupGoToJobViewerButton() {
        // Nothing is wired when the manager has no gotojobviewer button.
        JButton goToJobViewer = getButton("gotojobviewer");

        if (goToJobViewer != null) {
            goToJobViewer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Before a job is submitted jobId is null, so clicks are ignored; afterwards
                    // the click opens the viewer on the new job and closes the dialog.
                    if (jobId != null) {
                        NodeConfigUtils.launchJobViewer(jobId);
                        dialog.dispose();
                    }
                }
            });
        }
    }

}
