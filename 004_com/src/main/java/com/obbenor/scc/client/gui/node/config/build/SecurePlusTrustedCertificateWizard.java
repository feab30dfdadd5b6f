/*
 * Runs the add, update, duplicate and copy-to wizard for Secure+ trusted certificates.
 * createSubPanels builds the full set of seven panels once and keeps them in allSubPanels.
 * setPanels then rebuilds the visible sequence from that array, based on crudMode and the template
 * flag. doSave turns the collected values into one or more config objects. For a non-template
 * wizard it submits them as a node-config job, first holding any job passed in under "ccjob" and
 * cancelling that job afterwards. The job ID it stores drives the "go to job viewer" button.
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
 * This class extends the NodeConfigWizardPanelManager to manage the Secure Plus Trusted Certificate Wizard.
 */
public class SecurePlusTrustedCertificateWizard extends NodeConfigWizardPanelManager {
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    private String id;
    /**
     * Every panel, in the order createSubPanels adds them, so the index constants below address
     * this array; it must be filled before setPanels runs.
     */
    SubPanel[] allSubPanels;
    CCObject[] objects;
    private JobID jobId;
    /**
     * Replaced by a fresh instance in setPanels for non-template wizards; doSave reads the
     * scheduled time from whichever instance is current.
     */
    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
    private CCJob job = null;

    private int crudMode = 0; // can be ADD, UPDATE, DUPLICATE and COPY TO

    /**
     * Positions in allSubPanels, matching the add order in createSubPanels; CONFIRM and FINISH
     * follow as 5 and 6.
     */
    public static int SELECT_GROUPS = 0;
    public static int SELECT_SERVERS = 1;
    public static int DETAILS_OPTIONS = 2;
    public static int CERT_DETAILS = 3;
    public static int OTHER_OPTIONS = 4;

    public static int CONFIRM = 5;
    public static int FINISH = 6;
    /**
     * Keys are crudMode values 0 to 3, in the order given in the crudMode comment.
     */
    private static final Map<Integer, String> MODE_TO_TITLE = new HashMap<Integer, String>();
    static {
        MODE_TO_TITLE.put(0, rf.getString("addsecureplustrustedcert.title"));
        MODE_TO_TITLE.put(1, rf.getString("updatesecureplustrustedcert.title"));
        MODE_TO_TITLE.put(2, rf.getString("duplicatesecureplustrustedcert.title"));
        MODE_TO_TITLE.put(3, rf.getString("copytosecureplustrustedcert.title"));
    }

    /**
     * An existing job may be passed under "ccjob". doSave holds it before submitting a new one and
     * cancels it after. setPanels reads allSubPanels, so createSubPanels must have filled it first.
     */
    public SecurePlusTrustedCertificateWizard(CCDialog dialog, Map properties, int crudMode, boolean isTemplate) {
        super("secureplustrustedcert", dialog, properties, 8, isTemplate);

        job = (CCJob) properties.get("ccjob");
        this.crudMode = crudMode;
        setPanels();
        setTitle(getPanelTitle(crudMode));
        initView();
        setupGoToJobViewerButton();
    }

    /**
     * Same as the other constructor, but keeps the selected objects so doSave can build one config
     * object per object when more than one is given.
     */
    public SecurePlusTrustedCertificateWizard(CCDialog dialog, Map properties, CCObject[] objs, int crudMode, boolean isTemplate) {
        super("secureplustrustedcert", dialog, properties, 8, isTemplate);
        objects = objs;
        job = (CCJob) properties.get("ccjob");
        this.crudMode = crudMode;
        setPanels();
        setTitle(getPanelTitle(crudMode)); 
        initView();
        setupGoToJobViewerButton();
    }

    protected void createSubPanels() {
        addSubPanel(new NodeConfigServerGroupsSubPanel(this));
        addSubPanel(new NodeConfigSelectServersSubPanel(this));
        addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
        addSubPanel(new SecurePlusTrustedCertDetailsSubPanel(this));
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        addSubPanel(otherOptionsPanel);
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
        // Snapshots the seven panels before setPanels clears and re-adds a subset of them.
        allSubPanels = getSubPanels();
        ((ConfirmSubPanel)allSubPanels[CONFIRM]).setIgnoreSpecialName(true);
    }

    /**
     * The wizard path follows from the mode and template flag. For UPDATE (1), not a template, the
     * path is groups, servers, cert details, other options, confirm, finish. For DUPLICATE (2) it
     * is cert details, other options, confirm, finish. For COPY TO (3) it is groups, servers,
     * other options, confirm, finish. Templates skip the server and other-options panels.
     */
    protected void setPanels() {
        removeAllSubPanels();
        // not for DUPLICATE mode
        if (crudMode != 2 && !isTemplate) {
            addSubPanel(allSubPanels[SELECT_GROUPS]);
            addSubPanel(allSubPanels[SELECT_SERVERS]);
        }
        //add the details_options panel for ADD mode only
        if (crudMode == 0)
            addSubPanel(allSubPanels[DETAILS_OPTIONS]);

        // not for COPY TO mode
        if(crudMode != 3)
            addSubPanel(allSubPanels[CERT_DETAILS]);

        if (!isTemplate) {
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
            addSubPanel(otherOptionsPanel);
        }

        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);
    }

    /**
     * For a template wizard, config objects are built but nothing is submitted and no job ID is
     * set.
     */
    public void doSave(Map values) throws CCException {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCObject object = null;

        List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
        
        // With zero or one selected object, a single config object is built with no source object.
        // With two or more, each object gets its own config object built from the same values.
        if (objects != null) {
            if (objects.length > 1) {
                // When doing multiple objects a config object is created for each of them
                for (int i = 0; i < objects.length; i++) {
                    configObjects.add(CCSecurePlusTrustedCert.getConfigObject((HashMap) values, objects[i]));
                }
            } else {
                configObjects.add(CCSecurePlusTrustedCert.getConfigObject((HashMap) values, null));
            }
        } else {
            configObjects.add(CCSecurePlusTrustedCert.getConfigObject((HashMap) values, null));
        }

        if (!isTemplate) {
            Object o = values.get("servers");
            ArrayList l = new ArrayList();
            // Server names come only from a String array; any other value leaves the target list
            // empty.
            if (o instanceof String[]) {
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
            boolean checked = disposition == null ? true : (disposition != null ? disposition.equals("true") : false);
            String holdJob = (String) values.get("timingradio2");
            String scheduleJob = (String) values.get("timingradio3");
            boolean hold = false;
            boolean schedule = false;
            if (holdJob != null && holdJob.equals("true"))
                hold = true;
            if (scheduleJob != null && scheduleJob.equals("true"))
                schedule = true;
            // If no calendar time was chosen, the job is timed for now.
            Date time = otherOptionsPanel.getCalDateTime();
            if (time == null)
                time = new Date();

            // A job passed in under "ccjob" is held first if it is not already held, and
            // cancelled once the new job is submitted.
            if (job != null) {
                if (!job.getJob().isHeld())
                    ControlCenterProxy.getAgent().holdJob(job.getJob());
            }
            // UPDATE sends only the first config object, with a duplicate code of 2 when checked
            // and 1 otherwise. The other modes send all objects through create, with 3 or 0.
            if (crudMode == 1) {
                
                int onDup = (checked) ? 2 : 1;
                jobId = ControlCenterProxy.getAgent().update(l, configObjects.get(0), onDup, hold, time, jobname, jobdescription);
                
            } else {
                int onDup = (checked) ? 3 : 0;
                jobId = ControlCenterProxy.getAgent().create(l, configObjects, onDup, hold, time, jobname, jobdescription);
            }
            // The old job is cancelled only after the new job has been submitted, so a failed
            // submit throws before the cancel runs.
            if (job != null)
                ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
            // The job ID is also put into the values map under "_jobId" for later panels to read.
            if (jobId != null)
                values.put("_jobId", jobId.toString());
        }
    }

    public String getId() {
        return this.id;
    }

    public int getCrudMode() {
        return this.crudMode;
    }

    /**
     * Looks up the mode's title. For COPY TO, the "%replaceStr%" marker is filled with the
     * selected certificate label: a label "rootCA" gives a title containing rootCA, and a missing
     * label gives an empty string.
     */
    private String getPanelTitle(int crudMode) {

        String title = "";
        title = MODE_TO_TITLE.get(crudMode);
        // COPY TO mode shows the selected certificate label in the title
        if(crudMode == 3){
            String selEntry = (String)getValues().get("trusted.cert.label");
            if (selEntry == null){
                selEntry = "";
            }
            title = title.replace("%replaceStr%", selEntry) ;
        }
        return title;
    }
    
    /**
     * The listener does nothing until doSave has set jobId. Once set, it opens the job viewer for
     * that job and closes the wizard dialog.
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
