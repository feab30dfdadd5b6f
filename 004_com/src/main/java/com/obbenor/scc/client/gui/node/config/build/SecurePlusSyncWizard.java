/*
 * Four-step wizard that brings a node's Secure+ parameter entries in line with its netmap: entry
 * selection, other options, confirm, finish. doSave sends the selected add and delete entries in
 * one synchSecurePlusParmFile call for the first server, using the hold flag and start time from
 * the options step. When the wizard was opened with a job in its properties, that job is held if
 * needed and cancelled first. The returned job id is kept for the Go To Job Viewer button and
 * written into the values.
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
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCert;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

public class SecurePlusSyncWizard extends NodeConfigWizardPanelManager {

    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    private String id;

    SubPanel[] allSubPanels;
    CCObject object;
    private JobID jobId;
    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
    private CCJob job = null;

    /**
     * Keys under which SecurePlusNodeEntrySelSubPanel.validate stores the checked CCObject lists.
     */
    public static final String ADD_LIST = "_addList";
    public static final String DEL_LIST = "_delList";

    /**
     * Mode passed to the constructor; returned by getCrudMode.
     */
    private int crudMode = 0;

    /**
     * Positions in allSubPanels; they follow the order used in createSubPanels.
     */
    public static int ENTRY_SEL_DETAILS = 0;
    public static int OTHER_OPTIONS = 1;
    public static int CONFIRM = 2;
    public static int FINISH = 3;

    public SecurePlusSyncWizard(CCDialog dialog, Map properties, int crudMode,
            boolean isTemplate, CCJob job) {
        super("secureplussync", dialog, properties, 11, isTemplate);
        // The job that doSave cancels comes from the "ccjob" property, not from the job parameter.
        this.job = (CCJob) properties.get("ccjob");
        this.crudMode = crudMode;
        // setPanels reads allSubPanels, so createSubPanels must already have filled it.
        setPanels();
        setTitle(rf.getString("secureplussync.title"));
        initView();
        setupGoToJobViewerButton();
    }


    public SecurePlusSyncWizard(CCDialog dialog, Map properties, CCObject obj,
            int crudMode, boolean isTemplate, CCJob job) {
        this(dialog, properties, crudMode, isTemplate, job);
        this.object = obj;
    }

    protected void createSubPanels() {
        addSubPanel(new SecurePlusNodeEntrySelSubPanel(this));
        addSubPanel(new NodeConfigOtherOptionsSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
        this.allSubPanels = getSubPanels();
    }

    /**
     * Rebuilds the step list from allSubPanels, except that the options step is a new instance
     * kept in otherOptionsPanel, the panel doSave reads the date from.
     */
    protected void setPanels() {
        removeAllSubPanels();
        addSubPanel(this.allSubPanels[ENTRY_SEL_DETAILS]);
        // a new options panel is kept so doSave can read its date
        this.otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        addSubPanel(this.otherOptionsPanel);
        addSubPanel(this.allSubPanels[CONFIRM]);
        addSubPanel(this.allSubPanels[FINISH]);
    }

    public void doSave(Map values) throws CCException {
		ControlCenterProxy cc= ControlCenterProxy.getInstance();
        CCSecurePlusTrustedCert.getConfigObject((HashMap)values, this.object);

        if (!isTemplate){
            Object o = values.get("servers");
            // serverIds joins the server ids with ", "; {"n1", "n2"} gives "n1, n2".
            String serverIds = "";
            ArrayList<String> l = new ArrayList<String>();
            if (o instanceof String[]) {
                String[] sa = (String[]) o;
                for (int i = 0; i < sa.length; i++) {
                    l.add(sa[i]);
                    serverIds += sa[i];
                    if ((i+1) < sa.length) {
                        serverIds += ", ";
                    }
                }
            }

	     	String disposition = (String) values.get("disposition");
	     	String jobname = (String) values.get("jobname");
	     	String jobdescription = (String) values.get("jobdescription");
            boolean checked = (disposition == null ? true : (disposition != null? (disposition.equals("true")? true : false) : false));
	     	String holdJob = (String) values.get("timingradio2");
	     	String scheduleJob = (String) values.get("timingradio3");
			boolean hold = false;
			boolean schedule = false;
	     	// Only the exact string "true" sets hold or schedule.
	     	if ((holdJob != null) && (holdJob.equals("true"))) {
	     		hold = true;
	     	}
	     	if ((scheduleJob != null) && (scheduleJob.equals("true"))) {
	     		schedule = true;
	     	}

		    // Without a chosen date the job's time is the current moment.
		    Date time = otherOptionsPanel.getCalDateTime();
			if (time == null) {
				time = new Date();
			}

			if (job != null) {
				// An existing job is put on hold, when it is not held already, before it is
				// cancelled.
				if (!job.getJob().isHeld()) {
					cc.getAgent().holdJob(job.getJob());
				}

				cc.getAgent().cancelJob(job.getJob().getJobID());
			}
            // Add ids come first, then delete ids, all in one list passed to the agent.
            List<String> nodeIds = new ArrayList<String>();
            List addList = (List) values.get(ADD_LIST);
            List delList = (List) values.get(DEL_LIST);
            for (Iterator i = addList.iterator(); i.hasNext(); ) {
                CCObject object = (CCObject) i.next();
                nodeIds.add(object.getId());
            }
            for (Iterator i = delList.iterator(); i.hasNext(); ) {
                CCObject object = (CCObject) i.next();
                nodeIds.add(object.getId());
            }


			// Only the first server is synced; l must hold at least one id, which it does only
			// when "servers" is a non-empty String[].
			jobId = cc.getAgent().synchSecurePlusParmFile(l.get(0),nodeIds, hold, time, jobname, jobdescription);

			// job ID and server ids for "Go To Job Viewer"
			if (jobId != null) {
				values.put("_jobId", jobId.toString());
				values.put("_serverId", serverIds);
			}
        }
    }

    public String getId() {
        return this.id;
    }

    public int getCrudMode() {
    	return this.crudMode;
    }

    /**
     * The listener does nothing until doSave has stored a job id; after that a click opens the job
     * viewer and closes the dialog.
     */
    private void setupGoToJobViewerButton() {
		JButton goToJobViewer = getButton("gotojobviewer");

	    if (goToJobViewer != null) {
	        goToJobViewer.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if (jobId != null) {
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					}
				}
			});
	    }
	}

    public CCObject getObject() {
        return this.object;
    }
}
