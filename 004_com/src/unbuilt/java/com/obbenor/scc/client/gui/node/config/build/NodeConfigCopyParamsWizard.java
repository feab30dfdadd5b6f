/*
 * Wizard that copies selected parameter values from one source config object onto config objects
 * with the chosen ids on the selected servers, and submits the change as an agent job. Its
 * sub-panels are added in a fixed order that the index constants mirror. doSave reads the shared
 * values map (servers, selectedParams, configIds, disposition, timing radios, job name and
 * description). It cancels any job passed in under "ccjob", builds a map from node id to updated
 * ConfigObjects, and hands that map to the agent. The returned JobID feeds the finish screen and
 * the job-viewer button.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;

public class NodeConfigCopyParamsWizard extends WizardPanelManager {

    /**
     * Sub-panel indexes in the order createSubPanels adds them; FINISH follows CONFIRM, so it is
     * 6.
     */
    public static int SELECT_GROUPS = 0;
    public static int SELECT_SERVERS = 1;
    public static int CONFIGOBJECTS = 2;
    public static int DETAILS = 3;
    public static int OTHER_OPTIONS = 4;
    public static int CONFIRM = 5;
    public static int FINISH = CONFIRM + 1;

    /**
     * Filled by createSubPanels once every panel has been added.
     */
    SubPanel[] allSubPanels;

    CCObject obj;
    int objectType;

    /**
     * Set by doSave from the agent's reply; the job-viewer button does nothing until this is
     * non-null.
     */
    private JobID jobId = null;
    /**
     * Kept so doSave can read the scheduled date and time the user picked.
     */
    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;

    private CCJob job=null;
    boolean isTemplate;

    public NodeConfigCopyParamsWizard(CCDialog dialog, CCObject co, Map properties, int objectType, boolean isTemplate, CCJob job) {
        super("nodeconfigcopyparams", dialog, properties, objectType);
        // Taken from the "ccjob" entry of the properties map; that entry is the job being edited,
        // if any.
        this.job=(CCJob)properties.get("ccjob");
        obj = co;
        this.objectType = objectType;
        this.isTemplate = isTemplate;
        setupGoToJobViewerButton();
        updateTitle();
    }

    /**
     * The title template carries %objType% and %fromId% placeholders. The type text is looked up
     * under "SINGLEOBJTYPE" plus the type number, e.g. type 3 gives "SINGLEOBJTYPE3". A missing
     * lookup or a null source object becomes an empty string, so replace never receives null.
     */
    private void updateTitle() {
        String title = rf.getString("nodeconfigcopyparams.title");

        String objType = (String)NodeConfigUtils.get( "SINGLEOBJTYPE" + objectType );
        if ( objType == null ) {
            objType = "";
        }
        String fromId = "";
        if ( obj != null ) {
            fromId = obj.getId();
        }

        title = title.replace( "%objType%", objType );
        title = title.replace( "%fromId%", fromId );
        setTitle( title );

    }

    /**
     * The order here must match the index constants above.
     */
    @Override
    protected void createSubPanels() {
        addSubPanel( new NodeConfigServerGroupsSubPanel(this) );
        addSubPanel( new NodeConfigSelectServersSubPanel(this) );
        addSubPanel( new NodeConfigCopyParamsConfigObjectsSubPanel(this, isTemplate) );
        addSubPanel( new NodeConfigCopyParamsSubPanel(this, isTemplate) );
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        addSubPanel( otherOptionsPanel );
        addSubPanel( new ConfirmSubPanel(this, true) );
        addSubPanel( new FinishSubPanel(this) );
        allSubPanels = getSubPanels();
    }

    @Override
    public void onHelp( ActionEvent e ) {

        if ( currentSubPanel != null ) {
            String helpId = currentSubPanel.getHelpId();

            // Uses a fixed operation mode of 10 for the help key instead of reading "_crudMode".
            int mode = 10;
            String key = NodeConfigUtils.getConfigOpHelp(mode) + "" + NodeConfigUtils.getConfigHelp(objectType);
            helpId = key;

            ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
        }
    }

    @Override
    public void doSave(Map values) throws CCException {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        // Servers must arrive as a String[]; any other value leaves the list empty, so no node
        // receives updates.
        Object o = values.get("servers");
        ArrayList l = new ArrayList();
        if (o instanceof String[]) {
            String[] sa = (String[]) o;

            for (int i = 0; i < sa.length; i++) {
                l.add(sa[i]);
            }
        }

        boolean checked = false;
        String disposition = (String) values.get("disposition");
        String jobname = (String) values.get("jobname");
        String jobdescription = (String) values.get("jobdescription");

        // A missing disposition counts as checked; otherwise only the exact string "true" does.
        // Checked maps to disposition code 2, unchecked to 1.
        if (disposition == null)
            checked = true;
        else if (disposition != null && disposition.equals("true"))
            checked = true;

        // Each radio button's state is stored as the string "true" under the button's own name;
        // timingradio2 means hold and timingradio3 means schedule.
        String holdJob = (String) values.get("timingradio2");
        String scheduleJob = (String) values.get("timingradio3");
        boolean hold = false;
        boolean schedule = false;
        if (holdJob != null && holdJob.equals("true"))
            hold = true;
        if (scheduleJob != null && scheduleJob.equals("true"))
            schedule = true;

        // getCalDateTime returns null unless the schedule radio is selected, so the job time falls
        // back to now.
        Date time = null;
        if ( otherOptionsPanel != null ) {
            time = otherOptionsPanel.getCalDateTime();
        }
        if ( time == null ) {
            time = new Date(); // current date/time
        }

        // An existing job being edited is held first if it is not already held, then cancelled
        // before the new job is submitted below.
        if (job != null) {
            if (!job.getJob().isHeld())
                ControlCenterProxy.getAgent().holdJob(job.getJob());
            ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
        }

        int disp = checked ? 2 : 1;

        // Nothing is built or submitted unless selectedParams is an ArrayList; in that case
        // configIds must also be present.
        o = values.get("selectedParams");
        ArrayList configIds = (ArrayList) values.get("configIds");
        if ( o instanceof ArrayList ) {
            ArrayList params = (ArrayList) o;

            ConfigObject co = ConfigObject.getInstance(obj.getId(), objectType);
            Iterator iter = params.iterator();
            while (iter.hasNext()) {
                ConfigObjectParameterListData data = (ConfigObjectParameterListData)iter.next();
                // Only parameter entries of type 0 are copied.
                if ( data.getType() == 0 ) {
                    co.addParm(data.getKey(), obj.getAttribute(data.getKey()));
                }
            }

            HashMap mainCopyParamsMap = new HashMap();
			for (Iterator iter1 = l.iterator(); iter1.hasNext();) {
				String nodeId = (String)iter1.next();
				CCNode node = cc.getNode(nodeId);
				if ( node != null ) {
					// A node that cannot be found, or that has no list for this object type, is
					// skipped.
					CCOrderedList ol = NodeConfigUtils.getConfigObjectsList(objectType, node);
					if ( ol != null ) {
                        ArrayList mainCopyParamsMapConfigList = new ArrayList();
						for (int i=0; i<configIds.size(); i++) {
							String configId = (String)configIds.get(i);
							// A config id that does not exist on this node is skipped; the others
							// on the same node are still updated.
							CCObject ccConfigObj = ol.get(configId);
                            if (ccConfigObj != null) {
                                for (Iterator iterator = params.iterator(); iterator.hasNext();) {
                                    ConfigObjectParameterListData data = (ConfigObjectParameterListData) iterator.next();
                                    if (data.getType() == 0) {
                                        String key = data.getKey();
                                        String val = obj.getAttribute(data.getKey());
                                        ccConfigObj.setAttribute(key, val);
                                    }
                                }

                                // Builds a ConfigObject from the updated attributes, aimed at this
                                // single node.
                                ConfigObject updatedConfigObject = NodeConfigUtils.getConfigObject(objectType, ccConfigObj.getAttributes(), new String[] {nodeId}, ccConfigObj);
                                mainCopyParamsMapConfigList.add(updatedConfigObject);
                            }
						}
                        // only add the list if there are items in it
                        if ( mainCopyParamsMapConfigList.size() > 0 ) {
                            // Example: servers a and b, config id x present only on a, gives the
                            // map {a: [updated x]}.
                            mainCopyParamsMap.put(nodeId, mainCopyParamsMapConfigList);
                        }
                    }
				}
			}
            // The agent receives the disposition code, hold flag, start time and job text, and
            // returns the submitted job's id.
            jobId = ControlCenterProxy.getAgent().copyObjectParms(mainCopyParamsMap, disp, hold, time, jobname, jobdescription );

            // set values for finish screen
            values.put("_serverId", Arrays.deepToString(l.toArray()));
            // "_jobId" is set only when the agent returned an id.
            if ( jobId != null ) {
                values.put("_jobId", jobId.toString() );
            }
        }
    }


    // add action listener to the job viewer button, if it exists
    private void setupGoToJobViewerButton() {
        // The button may not exist on every page layout, hence the null check.
        JButton goToJobViewer = getButton("gotojobviewer");

        if (goToJobViewer != null) {
            goToJobViewer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the job viewer and closes the dialog only after doSave has produced a
                    // job id.
                    if ( jobId != null ) {
                        NodeConfigUtils.launchJobViewer(jobId);
                        dialog.dispose();
                    }
                }
            });
        }

   }


}
