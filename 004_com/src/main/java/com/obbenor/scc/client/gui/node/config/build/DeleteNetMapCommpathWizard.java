/*
 * Deletes netmap comm path config objects, named by configIds, from chosen servers by submitting a
 * delete job through the ControlCenterProxy agent. The same five pages as the other delete wizards
 * fill a shared values map, and doSave turns that map and the options panel's date into the delete
 * call. The JobID that comes back is stored in a field and in the map, and the go-to-job-viewer
 * button uses it. A job given under "ccjob" is held if needed and then cancelled before the delete
 * is submitted.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

public class DeleteNetMapCommpathWizard  extends DeleteNodeConfigWizardPanelManager {

    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    CCObject object;


    private JobID jobId;

    NodeConfigOtherOptionsSubPanel otherOptionsPanel;
    private CCJob job;



    /**
     * objectType is handed only to the base class and not kept here, so doSave reads it back
     * through getType(). After setup, the first subpanel is given the values map so its fields
     * start filled.
     */
    public DeleteNetMapCommpathWizard(CCDialog dialog, int objectType, String[] configIds, HashMap values, boolean isTemplate) {
        super("addnetmapcommpath", dialog, values, objectType, isTemplate);
        this.configIds = configIds;
        job = (CCJob) values.get("ccjob");
        init();
        setTitle(rf.getString("deletenetmapcommpath.title"));
        ((SubPanel)subpanels.get(0)).setValues(values);
    }
    /**
     * Same as the other constructor, but it also records the selected object, which doSave passes
     * to CCNetmapCommPath.getConfigObject.
     */
    public DeleteNetMapCommpathWizard(CCDialog dialog, int objectType, String[] configIds, HashMap values, CCObject obj, boolean isTemplate) {
        this(dialog, objectType, configIds,values, isTemplate);
        object = obj;
    }
    /**
     * Wiring the job viewer button is the only setup done here.
     */
    public void init() {
        setupGoToJobViewerButton();
    }

    @Override
    protected void createSubPanels() {
        addSubPanel(new ServerGroupsSubPanel(this));
        addSubPanel(new NodeConfigSelectServersSubPanel(this));
        // Kept as a field so doSave can read the start date the user set.
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        addSubPanel(otherOptionsPanel);
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
    }

    @Override
    public void doSave(Map values) throws CCException {
        ControlCenterProxy.getInstance();
        CCNetmapCommPath.getConfigObject((HashMap) values, this.object);

        // Target servers come only from a String[] under "servers"; anything else leaves the list
        // empty.
        Object o = values.get("servers");
        ArrayList l = new ArrayList();
        if (o instanceof String[]) {
            String[] sa = (String[]) o;
            for (int i = 0; i < sa.length; i++) {
                l.add(sa[i]);
            }
        }
        String disposition = (String) values.get("disposition");
        String jobname = (String) values.get("jobname");
        String jobdescription = (String) values.get("jobdescription");

        // A null disposition counts as checked, so disp ends up 2 unless the value is a string
        // other than "true", which gives 1.
        boolean checked = (disposition == null) ? true : (disposition != null) ? disposition.equals("true") : false;
        String holdJob = (String) values.get("timingradio2");
        String scheduleJob = (String) values.get("timingradio3");
        boolean hold = false;
        boolean schedule = false;
        if (holdJob != null && holdJob.equals("true")) {
            hold = true;
        }
        if (scheduleJob != null && scheduleJob.equals("true")) {
            schedule = true;
        }

        // No chosen date means the job runs from the moment of saving.
        Date time = otherOptionsPanel.getCalDateTime();
        if (time == null) {
            time = new Date();
        }

        // The replaced job is held unless it is already held, then cancelled, all before the
        // delete job goes out.
        if (job != null) {
            if (!job.getJob().isHeld()) {
                ControlCenterProxy.getAgent().holdJob(job.getJob());
            }
            ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
        }


        int disp = checked ? 2 : 1;
        ArrayList objects = new ArrayList();
        Collections.addAll(objects, configIds);

        // On success the job ID goes into "_jobId", and "name" gets the ID list as text, for
        // example "[x]".
        jobId = ControlCenterProxy.getAgent().delete(l, getType(), objects, disp, hold, time, jobname, jobdescription);
        if (jobId != null) {
            values.put("_jobId", jobId.toString());
            values.put("name",objects.toString());
        }

    }

    /**
     * Clicks are ignored until doSave has set jobId; then the click opens that job and disposes
     * the dialog.
     */
    private void setupGoToJobViewerButton() {
        JButton goToJobViewer = getButton("gotojobviewer");
        if (goToJobViewer != null) {
            goToJobViewer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (jobId != null) {
                        NodeConfigUtils.launchJobViewer(jobId);
                        dialog.dispose();
                    }
                }
            });
        }
    }






}
