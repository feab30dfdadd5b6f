/*
 * Drives the netmap mode node config wizard (object type 1) through five steps: server groups,
 * server selection, other options, confirm and finish. The constructor hands the settings to the
 * parent, builds the view and wires the job viewer button. The finish texts differ between
 * template and non-template runs. For non-template runs, doSave writes the current job id into the
 * values as "_jobId" when one is set.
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
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JButton;

public class NodeConfigVersionWizard extends NodeConfigWizardPanelManager {

    /**
     * some supporting variables
     */
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();

    private String id;
    SubPanel[] allSubPanels;
    VersionID versionId;
    private JobID jobId;
    
    /**
     * These indexes match the order in which createSubPanels adds the subpanels, from groups (0)
     * to finish (4).
     */
    public static int SELECT_GROUPS = 0;
    public static int SELECT_SERVERS = 1;
    public static int OTHER_OPTIONS = 2;
    public static int CONFIRM = 3;
    public static int FINISH = 4;

    
    /**
     * Create the wizard as configured
     */
    public NodeConfigVersionWizard(CCDialog dialog, Map properties, VersionID versionId, boolean isTemplate )  {
        super("netmapmode", dialog, properties, 1, isTemplate);
        this.versionId = versionId;
        initView();
        setupGoToJobViewerButton();
    }
    
    /**
     * Create the subpanels as configured
     */
    protected void createSubPanels() {
    	addSubPanel(new ServerGroupsSubPanel(this));
        addSubPanel(new NodeConfigSelectServersSubPanel(this));
        addSubPanel(new NodeConfigOtherOptionsSubPanel(this));
        ConfirmSubPanel confirmSubPanel = new ConfirmSubPanel(this);
        addSubPanel(confirmSubPanel);
        FinishSubPanel fsp = new FinishSubPanel(this);
        addSubPanel(fsp);
        // Captured after all five subpanels have been added.
        allSubPanels = getSubPanels();
        // A template run uses the "add" texts; any other run uses the "update" texts.
        if ( isTemplate ) {
        	fsp.setCloseText(rf.getString("addnetmaptemplatemode.finish.closeText"));
        	fsp.setMsgText(rf.getString("addnetmaptemplatemode.finish.msgText"));
        } else {
        	fsp.setCloseText(rf.getString("updatenetmaptemplatemode.finish.closeText"));
        	fsp.setMsgText(rf.getString("updatenetmaptemplatemode.finish.msgText"));
        } 
    } 

    /**
     * Process the wizard data; for non-templates the current job id is stored in the values
     * @param values Map of the wizard data
     */
    public void doSave(Map values) throws CCException {
        ControlCenterProxy.getInstance();
        if(!isTemplate) {
        	Object o = values.get("servers");
        	ArrayList l = new ArrayList();
            if (o instanceof String[]) {
            	String[] sa = (String[]) o;
            	for (int i=0; i < sa.length; i++) {
            		l.add(sa[i]);
            	}
            }
            String disposition = (String)values.get("disposition");
            boolean checked = disposition == null ? true
                    : disposition != null ? disposition.equals("true")
                            : false;
            
            String holdJob = (String)values.get("timingradio2");
            boolean hold = false;
            if(holdJob != null && holdJob.equals("true")) {
                    hold = true;
            }
            int disp = checked ? 2 : 1;
            
            // "_jobId" is written only when jobId is set, and template runs never write it.
            if(jobId != null) {
                values.put("_jobId", jobId.toString());
            }
        }
    }

    /**
     * return the id
     * @return the id
     */
    public String getId() {
        return id;
    }
    
    private void setupGoToJobViewerButton() {
		JButton goToJobViewer = getButton("gotojobviewer");
		// No listener is added when the dialog has no "gotojobviewer" button.
		if ( goToJobViewer != null ) {
			goToJobViewer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Clicks do nothing until jobId is set; after that, the job viewer opens and
					// the wizard dialog is disposed.
					if ( jobId != null ) {
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					}
				}
			});
		}
	}

}
