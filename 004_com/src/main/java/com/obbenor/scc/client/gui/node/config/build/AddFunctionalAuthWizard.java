/*
 * Builds and runs a multi-page wizard that creates, updates, duplicates or copies functional
 * authority definitions on managed servers, or saves them as templates. The constructors seed the
 * shared values map with defaults, some taken from the selected node. setPanels then chooses the
 * page sequence from the template flag, the mode, the number of objects and the operating systems
 * the selected servers run. Each forward move rebuilds that sequence from the current values.
 * doSave turns the values into config objects and either submits a server job or creates or
 * updates a template through the agent.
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
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.UserAuth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;

/**
 * Wizard that adds, updates, duplicates or copies functional authorities
 * and their templates.
 */
public class AddFunctionalAuthWizard extends NodeConfigWizardPanelManager {
    /**
     * Upper-case Y/N/A codes written by the two static Windows default setters.
     */
    private static final String NO_UC = "N";
    private static final String ALL_UC = "A";
    private static final String YES_UC = "Y";
    private static final String NO_LC = "n";
    private static final String ALL_LC = "a";
    private static final String YES_LC = "y";

    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    // These values indicate which pages to display.
    public static int SELECT_GROUPS = 0;
    public static int SELECT_SERVERS = 1;
    public static int DETAILS_OPTIONS = 2;
    public static int WIN_GENERAL_DETAILS = 3;
    public static int UNIX_GENERAL_DETAILS = 4;
    public static int ZOS_GENERAL_DETAILS = 5;
    public static int WIN_PROCESS_CONTROL = 6;
    public static int UNIX_PROCESS_CONTROL = 7;
    public static int ZOS_PROCESS_CONTROL = 8;
    public static int WIN_PROCESS_STATEMENTS = 9;
    public static int UNIX_PROCESS_STATEMENTS = 10;
    public static int ZOS_PROCESS_STATEMENTS = 11;
    public static int WIN_SERVER_CONTROL = 12;
    public static int UNIX_SERVER_CONTROL = 13;
    public static int ZOS_SERVER_CONTROL = 14;
    public static int WIN_CONFIGURATION = 15;
    public static int UNIX_CONFIGURATION = 16;
    public static int ZOS_CONFIGURATION = 17;
    public static int WIN_OVERRIDES = 18;
    public static int UNIX_OVERRIDES = 19;
    public static int WIN_DIRECTORY_RESTRICTIONS = 20;
    public static int UNIX_DIRECTORY_RESTRICTIONS = 21;
    public static int OTHER_OPTIONS = 22;
    public static int CONFIRM = 23;
    public static int FINISH = 24;

    /**
     * Returned by getId; nothing in this class assigns it, so it stays null.
     */
    private String id;
    /**
     * Set by doSave from the submitted job and read by the job viewer button, so that button does
     * nothing until a save has produced an id.
     */
    private JobID jobId;

    SubPanel[] allSubPanels;

    CCObject[] objects;
    /**
     * Mode 1 picks the update title, 2 duplicate, 3 copy-to and 0 the add titles; 0 is also the
     * only mode that shows the options page and seeds defaults.
     */
    private int crudMode = 0;

    boolean win;
    boolean unix;
    boolean zos;

    /**
     * Lets setPanels seed the Unix and z/OS defaults only on its first call, so rebuilding the
     * pages on later moves does not overwrite values the user has changed.
     */
    boolean defaultsSet = false;

    NodeConfigObjectDetailsOptionsSubPanel optionsPanel = null;
    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
    /**
     * Existing job passed in under the "ccjob" property; when present, doSave holds it and cancels
     * it after submitting the replacement.
     */
    private CCJob job = null;
    boolean initialized = false;

    public AddFunctionalAuthWizard(CCDialog dialog, Map properties, int objectType, CCObject[] objs,
            int crudMode, boolean isTemplate){

        // Both constructors run the same steps; this one also keeps the selected objects, which
        // decide whether detail pages appear and how many config objects doSave builds.
        super("addfunctionalauth", dialog, properties, objectType, isTemplate);
        this.job = (CCJob)properties.get("ccjob");
        // Clears the pages the superclass may have set up, so that setPanels alone defines the
        // sequence.
        removeAllSubPanels();

        // Both option pages are built before setPanels runs, because setPanels adds optionsPanel
        // without creating it.
        optionsPanel = new NodeConfigObjectDetailsOptionsSubPanel(this);
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        setupGoToJobViewerButton();

        this.crudMode = crudMode;
        objects = objs;

        CCNode node = null;
        if(!isTemplate){
            // Template work has no target server; otherwise the first selected server supplies
            // defaults and the next order number.
            node = cc.getNode(NodeConfigUtils.getFristSelectedServer(values));
        }
        if(crudMode == 0){
            values.put("admin", "N");
            values.put("type", "User");
            if(node != null){
                if(node.getAuth().getAuthorities() != null){
                    // In add mode the generic user authority on the node serves as the Windows
                    // starting point; its userid is cleared afterwards so the new entry does not
                    // inherit that id.
                    CCNodeAuth nodeAuth = (CCNodeAuth)node.getAuth().getAuthorities().get("*GENUSR");
                    if(nodeAuth != null){
                        setWinDefaultValues(nodeAuth.getAttributes());
                        values.put("userid", null);
                    }
                }
            }
        }

        if(crudMode == 2 || crudMode == 0){
            if(node != null){
                // Add and duplicate modes take the node's next free order number, stored as a
                // string.
                int order = node.getAuth().getNextOrder();
                values.put("order", "" + order);
            }
        }

        if(isTemplate){
            values.put("_isTemplate", "true");
        }

        setPanels(properties, crudMode, isTemplate);

        initView();
    }

    public AddFunctionalAuthWizard(CCDialog dialog, Map properties, int objectType,
            int crudMode, boolean isTemplate){

        // Same as the other constructor except that objects stays null, so setPanels always
        // includes the OS detail pages.
        super("addfunctionalauth", dialog, properties, objectType, isTemplate);
        this.job = (CCJob)properties.get("ccjob");
        removeAllSubPanels();

        optionsPanel = new NodeConfigObjectDetailsOptionsSubPanel(this);
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        setupGoToJobViewerButton();

        this.crudMode = crudMode;

        CCNode node = null;

        if (!isTemplate) {
            node = cc.getNode(NodeConfigUtils.getFristSelectedServer(values));
        }

        if(crudMode == 0){
            values.put("admin", "N");
            values.put("type", "User");
            if(node != null){
                if(node.getAuth().getAuthorities() != null){
                    CCNodeAuth nodeAuth = (CCNodeAuth)node.getAuth().getAuthorities().get("*GENUSR");
                    if(nodeAuth != null){
                        setWinDefaultValues(nodeAuth.getAttributes());
                        values.put("userid",null);
                    }
                }
            }
        }
        if(crudMode == 2 || crudMode == 0){
            if(node != null){
                int order = node.getAuth().getNextOrder();
                values.put("order", "" + order);
            }
        }

        if(isTemplate){
            values.put("_isTemplate", "true");
        }

        setPanels(properties, crudMode, isTemplate);

        initView();
    }

    /**
     * Clears and rebuilds the full page list from the current values, so server and option choices
     * on earlier pages decide what follows.
     */
    private void setPanels(Map properties, int crudMode, boolean isTemplate){
        removeAllSubPanels();

        if(isTemplate){
            values.put("_isTemplate", "true");
        }

        // Server selection pages are only shown for non-template, non-duplicate work.
        if(!isTemplate && crudMode != 2){
            addSubPanel(new ServerGroupsSubPanel(this));
            addSubPanel(new NodeConfigSelectServersSubPanel(this));
        }

        if(crudMode == 0){
            addSubPanel(optionsPanel);
        }

        // A mixed selection can set several flags; with Windows and Unix servers, both page groups
        // are added in that order.
        Set osTypes = NodeConfigUtils.getOSTypes(values);
        win = osTypes.contains("WINDOWS");
        unix = osTypes.contains("UNIX");
        zos = osTypes.contains("ZOS");

        // Runs after the flags are recomputed so the title matches the current OS mix.
        setCorrectTitle(properties,win,unix,zos);

        // Detail pages are shown only for a single object or none; editing several objects at once
        // skips straight to the other options and confirm pages. Mode 3 never shows them.
        if(objects == null || (objects != null && objects.length == 1)){
            if(win && crudMode != 3){
                if(!isTemplate){
                    addSubPanel(new FunctionalAuthWinGeneralDetailsSubpanel(this));
                }
                else{
                    addSubPanel(new FunctionalAuthTemplateWinGeneralDetailsSubpanel(this));
                }
                addSubPanel(new FunctionalAuthWinProcCtlSubpanel(this));
                addSubPanel(new FunctionalAuthWinProcStmtsSubpanel(this));
                addSubPanel(new FunctionalAuthWinServerCtlSubpanel(this));
                addSubPanel(new FunctionalAuthWinConfigSubpanel(this));
                addSubPanel(new FunctionalAuthWinOverridesSubpanel(this));
                addSubPanel(new FunctionalAuthWinDirectorySubpanel(this));
            }

            if(unix && crudMode != 3){
                addSubPanel(new FunctionalAuthUnixGeneralDetailsSubpanel(this));
                addSubPanel(new FunctionalAuthUnixProcCtlSubpanel(this));
                addSubPanel(new FunctionalAuthUnixProcStmtsSubpanel(this));
                addSubPanel(new FunctionalAuthUnixServerCtlSubpanel(this));
                addSubPanel(new FunctionalAuthUnixDirectorySubpanel(this));
                addSubPanel(new FunctionalAuthUnixOverridesSubpanel(this));

                // These defaults use lower-case codes, unlike the upper-case ones set by the
                // static Windows helpers.
                if(crudMode == 0 && !defaultsSet){
                    //set defaults
                    values.put("admin", "n");
                    values.put("copy_ulimit", "n");
                }
            }
            if(zos && crudMode != 3){
                addSubPanel(new FunctionalAuthZosGeneralDetailsSubpanel(this));
                addSubPanel(new FunctionalAuthZosProcCtlSubpanel(this));
                addSubPanel(new FunctionalAuthZosProcStmtsSubpanel(this));
                addSubPanel(new FunctionalAuthZosServerCtlSubpanel(this));
                addSubPanel(new FunctionalAuthZosConfigSubpanel(this));

                if(crudMode == 0 && !defaultsSet){
                    values.put("maxsa","60");
                }
            }
        }

        if(!isTemplate){
            // A fresh instance replaces the one built in the constructor on every rebuild, so
            // doSave reads the date and time from the latest instance.
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
            addSubPanel(otherOptionsPanel);
        }

        addSubPanel(new ConfirmSubPanel(this));
        FinishSubPanel fsp = new FinishSubPanel(this);
        addSubPanel(fsp);

        // Template add and duplicate replace the finish page texts with template-specific
        // messages; other cases keep the defaults.
        if((isTemplate && crudMode == 0)||(isTemplate && crudMode == 2)){
            fsp.setCloseText(rf.getString("addfunctionalauthtemplate.finish.closeText"));
            fsp.setMsgText(rf.getString("addfunctionalauthtemplate.finish.msgText"));
            fsp.setMsgParm1(rf.getString("addfunctionalauthtemplate.finish.msgParm1"));
        }

        defaultsSet = true;
    }

    @Override
    protected void createSubPanels() {
        // Adds only the two server selection pages and records them in allSubPanels; the
        // constructors clear the list and let setPanels define the sequence.
        addSubPanel(new ServerGroupsSubPanel(this));
        addSubPanel(new NodeConfigSelectServersSubPanel(this));
        allSubPanels = getSubPanels();
    }

    private void setCorrectTitle(Map properties, boolean win, boolean unix, boolean zos){
        if(this.crudMode == 1){
            setTitle(rf.getString("updatefunctionalauth.title"));
        }
        else if(this.crudMode == 2){
            setTitle(rf.getString("duplicatefunctionalauth.title"));
        }
        else if(this.crudMode == 3){
            setTitle(rf.getString("copytofunctionalauth.title"));
        }
        else if(this.crudMode == 0){
            // In add mode the three OS checks are independent, so the last matching one wins: a
            // selection with Unix and z/OS servers ends with the z/OS title.
            if(win){
                if(isTemplate){
                    setTitle(rf.getString("addfunctionalauthtemplate.win.title"));
                }
                else{
                    setTitle(rf.getString("addfunctionalauth.win.title"));
                }
            }
            if(unix){
                if(isTemplate){
                    setTitle(rf.getString("addfunctionalauthtemplate.unix.title"));
                }
                else{
                    setTitle(rf.getString("addfunctionalauth.unix.title"));
                }
            }
            if(zos){
                if(isTemplate){
                    setTitle(rf.getString("addfunctionalauthtemplate.zos.title"));
                }
                else{
                    setTitle(rf.getString("addfunctionalauth.zos.title"));
                }
            }
        }
    }

    /**
     * Copies the Windows parameters from the reference values into this wizard's values.
     * @param referenceValues
     */
    private void setWinDefaultValues(Map referenceValues){
        // Keys missing from the reference map are still put, with a null value, so every Windows
        // parameter key ends up present.
        Iterator iterator = UserAuth.WINDOWS_PARMS.iterator();
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            getValues().put(key, referenceValues.get(key));
        }
    }

    @Override
    public void doSave(Map values) throws CCException {
        ControlCenterProxy.getInstance();

        CCObject object = null;

        List<ConfigObject> configObjects = new ArrayList<ConfigObject>();

        // Several objects give one config object each, built from the same values; a single object
        // or none gives one config object built without a source object.
        if (objects != null) {
            if(objects.length > 1){
                for(int i = 0; i < objects.length; i++){
                    configObjects.add(CCNodeAuth.getConfigObject((HashMap)values, objects[i], isTemplate));

                }
            }
            else{
                configObjects.add(CCNodeAuth.getConfigObject((HashMap)values, null, isTemplate));
            }
        }
        else{
            configObjects.add(CCNodeAuth.getConfigObject((HashMap)values, null, isTemplate));
        }

        if(!isTemplate){

            // Get the selected servers.
            // Servers are stored as values.get("servers")
            Object o = values.get("servers");
            ArrayList l = new ArrayList();
            // Servers other than a String array leave the list empty.
            if (o instanceof String[]) {
                String[] sa = (String[])o;
                for (int i = 0; i < sa.length; i++) {
                    l.add(sa[i]);
                }
            }

            String disposition = (String)values.get("disposition");
            String jobname = (String)values.get("jobname");
            String jobdescription = (String)values.get("jobdescription");

            // No disposition counts as checked; otherwise only the exact string "true" does.
            boolean checked =
                (disposition == null ) ? true :
                (disposition != null) ? disposition.equals("true") : false;

            String holdJob = (String)values.get("timingradio2");
            String scheduleJob = (String)values.get("timingradio3");
            boolean hold = false;
            boolean schedule = false;


            if(holdJob != null && holdJob.equals("true")){
                hold = true;
            }

            if(scheduleJob != null && scheduleJob.equals("true")) {
                schedule = true;
            }

            // Use the current time when no date and time were chosen.
            Date time = otherOptionsPanel.getCalDateTime();
            // A null result from the other options page means the job is timed at the moment of
            // saving.
            if(time == null) {
                time = new Date();
            }

            // A job being edited is held first unless it is already held, and is cancelled once
            // the job submitted below has replaced it.
            if(job != null){
                if(!job.getJob().isHeld()){
                    ControlCenterProxy.getAgent().holdJob(job.getJob());
                }
            }

            if (crudMode == 1) {

                // Update maps checked to 2 and unchecked to 1, while the create call below uses 3
                // and 0; only the first config object is sent on update.
                int disp = checked ? 2 : 1;

                jobId = ControlCenterProxy.getAgent().update(l,
                        configObjects.get(0),
                        disp, hold, time, jobname, jobdescription);
            }
            else {

                int disp = checked ? 3 : 0;

                jobId = ControlCenterProxy.getAgent().create(l,
                        configObjects, disp,
                        hold, time, jobname,
                        jobdescription);
            }

            // Cancellation happens after the new job is submitted, so if update or create throws,
            // the old job stays held rather than cancelled.
            if(job != null){
                ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
            }

            if (jobId != null) {
                // Stored as a string so the finish page and other readers of the values map can
                // show it.
                values.put("_jobId", jobId.toString());
            }
        }
        else{
            // Template add and duplicate both create a template from the first config object; mode
            // 1 updates it, and any other mode saves nothing here.
            if(isTemplate && (crudMode == 0 || crudMode == 2)){
                //add
                ControlCenterProxy.getAgent().createTemplate(configObjects.get(0));
            }
            else if(isTemplate && crudMode == 1){
                //update
                ControlCenterProxy.getAgent().updateTemplate(configObjects.get(0));
            }
        }
    }

    public String getId() {
        return id;
    }

    public int getCrudMode() {
        return crudMode;
    }


    private void setupGoToJobViewerButton(){
        // The button may be absent from this wizard's button set, in which case no listener is
        // added.
        JButton goToJobViewer = getButton("gotojobviewer");
        if(goToJobViewer != null){
            goToJobViewer.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    // Clicking before a save has set jobId does nothing; after that it opens the
                    // job viewer and closes the dialog.
                    if(jobId != null){
                        NodeConfigUtils.launchJobViewer(jobId);
                        dialog.dispose();
                    }
                }
            });
        }
    }

    /**
     * This method figures out what panels should be displayed when the user hits
     * the next,prev,finish button.
     */
    @Override
    public boolean updateSubPanelArray(int index, int newIndex){
        // Moving back never rebuilds the pages; it returns false and keeps the current list.
        if(newIndex < index){
            return false;
        }

        boolean rc = false;
        SubPanel subpanel = this.getCurrentSubPanel();
        // Only the Windows and Unix flags are refreshed here; setPanels recomputes all three from
        // the values anyway.
        Set osTypes = NodeConfigUtils.getOSTypes(values);
        win = osTypes.contains("WINDOWS");
        unix = osTypes.contains("UNIX");

        // Rebuilds the whole list on every forward move, and always returns true for one, so pages
        // follow the latest server and option choices.
        setPanels(this.getValues(), crudMode, isTemplate);

        if(isTemplate && subpanel instanceof NodeConfigObjectDetailsOptionsSubPanel){
            setPanels(this.getValues(), crudMode, isTemplate);
        }

        return true;
    }

    public static void setDefaultValuesForWinAdmin(Map argValues) {
        // Most rights become Y; change, delete, selpr and selstat become A.
        argValues.put("acl_update", YES_UC);
        argValues.put("execprty", YES_UC);
        argValues.put("file_attributes", YES_UC);
        argValues.put("inherit_rights", YES_UC);
        argValues.put("remote_node_id", YES_UC);
        argValues.put("trustee_assign", YES_UC);
        argValues.put("change", ALL_UC);
        argValues.put("delete", ALL_UC);
        argValues.put("selpr", ALL_UC);
        argValues.put("selstat", ALL_UC);
        argValues.put("submit", YES_UC);
        argValues.put("crc", YES_UC);
        argValues.put("copy_receive", YES_UC);
        argValues.put("runjob", YES_UC);
        argValues.put("runtask", YES_UC);
        argValues.put("submit_in_process", YES_UC);
        argValues.put("copy_send", YES_UC);
        argValues.put("refresh", YES_UC);
        argValues.put("stop", YES_UC);
        argValues.put("trace", YES_UC);
        argValues.put("translation_table", YES_UC);
        argValues.put("update_netmap", YES_UC);
        argValues.put("update_proxies", YES_UC);
        argValues.put("update_user", YES_UC);
    }

    public static void setDefaultValuesForWinForNonAdmin(Map argValues) {
        // Every right set by the admin helper is set to N here, so switching between the two
        // leaves no key behind.
        argValues.put("acl_update", NO_UC);
        argValues.put("execprty", NO_UC);
        argValues.put("file_attributes", NO_UC);
        argValues.put("inherit_rights", NO_UC);
        argValues.put("remote_node_id", NO_UC);
        argValues.put("trustee_assign", NO_UC);
        argValues.put("change", NO_UC);
        argValues.put("delete", NO_UC);
        argValues.put("selpr", NO_UC);
        argValues.put("selstat", NO_UC);
        argValues.put("submit", NO_UC);
        argValues.put("crc", NO_UC);
        argValues.put("copy_receive", NO_UC);
        argValues.put("runjob", NO_UC);
        argValues.put("runtask", NO_UC);
        argValues.put("submit_in_process", NO_UC);
        argValues.put("copy_send", NO_UC);
        argValues.put("refresh", NO_UC);
        argValues.put("stop", NO_UC);
        argValues.put("trace", NO_UC);
        argValues.put("translation_table", NO_UC);
        argValues.put("update_netmap", NO_UC);
        argValues.put("update_proxies", NO_UC);
        argValues.put("update_user", NO_UC);
    }

    @Override
    public boolean isTemplate() {
        return isTemplate;
    }
}
