/*
 * Drives the wizard that updates, copies or applies templates to init parameters, and that
 * creates, updates, duplicates or deletes init parameter templates. createSubPanels builds every
 * page once into allSubPanels, whose order must match the index constants. setPanels then picks
 * the pages shown for the current crudMode. doSave turns the collected values into an agent call,
 * records any returned job id under "_jobId", and handles an existing job passed in under "ccjob".
 * The go-to-job-viewer button opens that job id once a save has produced one.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Initparms;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

public class InitparmsWizard
extends WizardPanelManager
{
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();

    public static final String CCOBJECT = "_CCOBJECT";

    /**
     * These constants index allSubPanels and must stay in the order createSubPanels adds the
     * pages.
     */
    public static int SELECT_GROUPS = 0;

    public static int SELECT_SERVERS = 1;

    public static int DETAILS_OPTIONS = 2;

    public static int TEMPLATE_SELECTION = 3;
    
    public static int TEMPLATE_NAME = 4;

    public static int INITPARMS_DETAILS = 5;

    public static int OTHER_OPTIONS = 6;

    public static int CONFIRM = 7;

    public static int FINISH = 8;

    /**
     * Titles keyed by crudMode. The plain map covers modes 1, 3 and 5, and the template map covers
     * modes 0 to 4. Any other mode yields a null title.
     */
    private static final Map<Integer, String> MODE_TO_TITLE;
    private static final Map<Integer, String> TEMPLATE_MODE_TO_TITLE;
    
    private String id;

    private boolean isTemplate;    

    /**
     * Every page ever created, kept so that setPanels can re-add a subset without rebuilding them.
     */
    SubPanel [] allSubPanels;
    
    static
    {
        MODE_TO_TITLE = new HashMap<Integer, String>();
        MODE_TO_TITLE.put(1, rf.getString("updateinitparms.title"));
        MODE_TO_TITLE.put(3, rf.getString("copytoinitparms.title"));
        MODE_TO_TITLE.put(5, rf.getString("applytemplatetoinitparms.title"));

        TEMPLATE_MODE_TO_TITLE = new HashMap<Integer, String>();
        TEMPLATE_MODE_TO_TITLE.put(0,        rf.getString("createtemplateinitparms.title"));
        TEMPLATE_MODE_TO_TITLE.put(1,        rf.getString("updatetemplateinitparms.title"));
        TEMPLATE_MODE_TO_TITLE.put(4,        rf.getString("deletetemplateinitparms.title"));
        TEMPLATE_MODE_TO_TITLE.put(2,        rf.getString("duplicatetemplateinitparms.title"));
        TEMPLATE_MODE_TO_TITLE.put(3,        rf.getString("copytotemplateinitparms.title"));
    }

    private JobID jobId = null;

    private int crudMode =  1;

    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
    private CCJob job = null;
    
    /**
     * An existing job may arrive under "ccjob". setPanels indexes allSubPanels, so createSubPanels
     * must already have filled it by the time setPanels runs here.
     */
    public InitparmsWizard(CCDialog dialog, Map properties, int crudMode, boolean isTemplate)
    {
        super("updateinitparms", dialog, properties, 3);
        job = (CCJob)properties.get("ccjob");
        setupGoToJobViewerButton();
        this.crudMode = crudMode;
        this.isTemplate = isTemplate;
        setPanels();
        setTitle(isTemplate ? TEMPLATE_MODE_TO_TITLE.get(crudMode) : MODE_TO_TITLE.get(crudMode));
        initView();
    }
    
    @Override
    protected void createSubPanels ()
    {
        // Cloning comes first so that the page constructors and "_origId" see the attribute values
        // copied from the object.
        cloneObjects();          
        getValues().put("_origId", getValues().get("id"));
        addSubPanel(new NodeConfigServerGroupsSubPanel(this));
        addSubPanel(new NodeConfigSelectServersSubPanel(this));
        addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
        addSubPanel(new NodeConfigTemplateSelectionSubPanel(this));        
        addSubPanel(new InitparmsNameSubPanel(this));
        addSubPanel(new InitparmsDetailsSubPanel(this));
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        addSubPanel(otherOptionsPanel);
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this)); 
        // Snapshot of the nine pages in the order the index constants expect.
        allSubPanels = getSubPanels();
    }

    private void cloneObjects ()
    {
        CCObject obj = getCCObject();
        if (obj instanceof CCInitParms)
        {
            // The clone, not the original object, is stored under CCOBJECT, so the wizard's edits
            // go to the clone.
            CCInitParms ccInitParms = (CCInitParms)((CCInitParms)obj).clone();
            getValues().putAll(ccInitParms.getAttributes());
            getValues().put(CCOBJECT, ccInitParms);
        }
    }

    protected void setPanels ()
    {
        removeAllSubPanels();
        boolean isTemplate = false;
        // The local flag reads "_isTemplate" from the values map and hides the field set by the
        // constructor.
        Object isTemplateObj = values.get("_isTemplate");
        if (isTemplateObj != null) isTemplate = true;
        // For example, crudMode 3 on a non-template shows groups, servers, details, other options,
        // confirm and finish.
        if (crudMode == 3) 
        { // copy to needs to add the server list
            addSubPanel(allSubPanels[SELECT_GROUPS]);  
            addSubPanel(allSubPanels[SELECT_SERVERS]);   
        }        
        if (crudMode == 0)
        {
            addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        }        
        if (crudMode == 5) 
        { // apply template needs to add the template selection
            addSubPanel(allSubPanels[TEMPLATE_SELECTION]);   
        }
        if(isTemplate && (crudMode == 0 || crudMode == 2 || crudMode == 1 ))
        {
            addSubPanel(allSubPanels[TEMPLATE_NAME]);
        }
        addSubPanel(allSubPanels[INITPARMS_DETAILS]);  
        if(! isTemplate){
            // A fresh options page replaces the one created in createSubPanels. doSave reads its
            // date from whichever instance this field holds.
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
            addSubPanel(otherOptionsPanel); 
        }         
        addSubPanel(allSubPanels[CONFIRM]);
        // Only template create, duplicate and update change the finish page's texts.
        FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH];
        addSubPanel(fsp);
        if (isTemplate)
        {
            if (crudMode == 1)
            {
                fsp.setCloseText(rf.getString("updateinitparmstemplate.finish.closeText"));
                fsp.setMsgText(rf.getString("updateinitparmstemplate.finish.msgText"));
                fsp.setMsgParm1(rf.getString("updateinitparmstemplate.finish.msgParm1"));
            }
            
            if(crudMode == 0 || crudMode == 2){
                fsp.setCloseText(rf.getString("addinitparmstemplate.finish.closeText"));
                fsp.setMsgText(rf.getString("addinitparmstemplate.finish.msgText"));
                fsp.setMsgParm1(rf.getString("addinitparmstemplate.finish.msgParm1"));
            }   
        }
    }

    @Override
    public void doSave(Map values) throws CCException
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        Object o = values.get("servers");
        ArrayList l = new ArrayList();
        if (o instanceof String[])
        {
            String[] sa = (String[])o;
            for (int i=0; i<sa.length; i++)
            {
                l.add(sa[i]);
            }
        }
        String disposition = (String)values.get("disposition");
        String jobname = (String)values.get("jobname");
        String jobdescription = (String)values.get("jobdescription");
        // A missing disposition counts as checked. Checked maps to disposition code 2 and
        // unchecked to 1.
        boolean checked = disposition == null ? true :
            (disposition != null ? disposition.equals("true") : false);
        String holdJob = (String)values.get("timingradio2");
        String scheduleJob = (String)values.get("timingradio3");
        boolean hold = false;
        boolean schedule = false;
        if (holdJob != null && holdJob.equals("true"))
        {
            hold = true;
        }

        if (scheduleJob != null && scheduleJob.equals("true"))
        {
            schedule = true;
        }
        Date time = null;
        // The date chosen on the options page is used when there is one. Otherwise the engine's
        // current time is used, which is also the case for templates, where the options page is
        // never built.
        if (otherOptionsPanel != null) time = otherOptionsPanel.getCalDateTime();
        if (time == null) time = ControlCenterProxy.getAgent().getCurrentEngineTime();
        if (job != null)
        {
            // When an existing job is being edited, it is held if not already held, and
            // cancelled once the save has submitted a new one.
            if(!job.getJob().isHeld()) ControlCenterProxy.getAgent().holdJob(job.getJob());
        }
        if (!isTemplate)
        {

            // Mode 1 update parses the edited full text into an Initparms object. No call is made
            // when "fulltext" is absent.
            if (crudMode == 1)
            {
                int disp = checked ? 2 : 1;
                String fulltext = (String)values.get("fulltext");
                if (fulltext != null)
                {
                    Initparms initparms = new Initparms(new StringBuffer(fulltext));
                    jobId = ControlCenterProxy.getAgent().update(l, initparms, disp, hold, time, jobname, jobdescription);
                }
            }
            else if (crudMode == 3 || crudMode == 5)
            {
                int disp = checked ? 2 : 1;
                // Copy-to (3) and apply-template (5) gather the selected parameters into one
                // ConfigObject built from the original id. Each target server maps to that same
                // single-element list.
                CCOrderedList list = (CCOrderedList)getValues().get("_PARMS_LIST");
                List curParms = list.getList();
                List selectedParms = NodeConfigUtils.getSelectedParms(curParms);
                List ccparms= new ArrayList();
                HashMap copyParamsMap = new HashMap();
                List configObjectsList = new ArrayList();

                String origId = (String)getValues().get("_origId");
                ConfigObject co = ConfigObject.getInstance(origId, 3);

                for (int i = 0; i < selectedParms.size(); i++)
                {
                    Object val = selectedParms.get(i);
                    if (val instanceof CCInitParmObject)
                    {
                        CCInitParmObject parmObj = (CCInitParmObject)val;
                        co.addParm(parmObj.getParameter());
                    }
                }
                List<String> configIds = new ArrayList<String>();
                if(co!= null)
                {
                    configObjectsList.add(co);
                }
                for (Iterator iterator = l.iterator(); iterator.hasNext();) {
                    String serverId = (String) iterator.next();
                    cc.getNode(serverId);
                    // One "Initparms" entry is added per server. With two servers the stored id
                    // becomes "[Initparms, Initparms]".
                    configIds.add("Initparms");
                    if(!configObjectsList.isEmpty()){
                        copyParamsMap.put(serverId, configObjectsList);
                    }
                }
                try{
                    // The finally block restores the cursor even when the copy call throws.
                    getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // The overload with the extra true flag is used only when "initParmsTemplate"
                    // is the string "true".
                    if(values.get("initParmsTemplate")!= null && values.get("initParmsTemplate").equals("true")){
                        jobId = ControlCenterProxy.getAgent().copyObjectParms(copyParamsMap, disp, hold, time, jobname, jobdescription,true);
                    }else{
                        jobId = ControlCenterProxy.getAgent().copyObjectParms(copyParamsMap, disp, hold, time, jobname, jobdescription);
                    }
                }finally {
                    getParent().setCursor(Cursor.getDefaultCursor());
                }   
                getValues().put("id",configIds.toString());
            }
        }
        else
        {
            // Template modes: 0 and 2 create, 1 updates, and 4 deletes by id. Only the
            // non-template paths set jobId.
            if(isTemplate && (crudMode == 0 || crudMode == 2 )){
                String fulltext = (String)values.get("fulltext");
                if (fulltext != null)
                {
                    Initparms initparms = new Initparms(new StringBuffer(fulltext));
                    initparms.setID((String)values.get("id"));
                    ControlCenterProxy.getAgent().createTemplate(initparms);
                }
            }
            else if(isTemplate && crudMode == 1){
                String fulltext = (String)values.get("fulltext");
                if (fulltext != null)
                {
                    Initparms initparms = new Initparms(new StringBuffer(fulltext));
                    initparms.setID((String)values.get("id"));
                    ControlCenterProxy.getAgent().updateTemplate(initparms);
                }                
            }
            else if(isTemplate && crudMode == 4){
                ControlCenterProxy.getAgent().deleteTemplate((String)values.get("id"), 3);
            }
        }
        // The original job is cancelled only after the save calls return. If any of them throws,
        // this line is skipped and the job stays held.
        if (job != null) ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
        if (jobId != null)
        {
            values.put("_jobId", jobId.toString());
        }
    }

    public String getId() { return id; }

    public int getCrudMode() { return crudMode; }
    
    private void setupGoToJobViewerButton()
    {
        JButton goToJobViewer = getButton("gotojobviewer");
        if (goToJobViewer != null)
        {
            goToJobViewer.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) 
                {
                    // Clicking does nothing until a save has set jobId. Once it has, the job
                    // viewer opens and the dialog closes.
                    if (jobId != null)
                    {
                        NodeConfigUtils.launchJobViewer(jobId);
                        dialog.dispose();
                    }
                }
            });
        }

    }

    public CCObject getCCObject() 
    {
        // The object is taken from CCOBJECT first. If that is empty, the object under "this" is
        // used and cached under CCOBJECT for later calls.
        CCObject obj = (CCObject)getValues().get(CCOBJECT);
        if (obj == null)
        {
            obj = (CCObject)getValues().get("this");
            getValues().put(CCOBJECT, obj);
        }
        return obj;
    }

    @Override
    public void setTitle(String title)
    {
        if (dialog != null)
            dialog.setTitle(title);
    }
    /**
     * Delegates to the details page by its fixed index. This relies on allSubPanels having been
     * built.
     */
    public void reInitTableView(){
        ((InitparmsDetailsSubPanel)allSubPanels[INITPARMS_DETAILS]).reInitTableView();
    }
    
}
