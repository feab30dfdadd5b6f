/*
 * Drives the properties dialog for updating a wildcard SLA group: createSubPanels builds ten tabs,
 * and doSave checks the collected values and hands them to the agent. The public index constants
 * follow the order in which createSubPanels adds its panels, from GENERAL at 0 to CONFIRM at 9.
 * doSave runs all of its checks first, then records the first visibility group as the object's
 * Dvg, and only then sends the update.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VisibilityGroupsSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class SlcWCGroupPropertiesManager extends PropertiesPanelManager {

    /**
     * Each constant is a tab position. VISIBILITYGROUPS is 3 because the visibility panel is the
     * fourth one added, so reordering the addSubPanel calls means renumbering these.
     */
    public static int GENERAL       = 0;
    public static int GROUPS        = 1;
    public static int SERVERS       = 2;
    public static int SCHEDULES     = 4;
    public static int PROCESSES     = 5;
    public static int FILENAMES     = 6;
    public static int SUBMITTERS    = 7;
    public static int REMOTE_SERVERS= 8;
    public static int CONFIRM       = 9;
    public static int VISIBILITYGROUPS = 3;

    SubPanel[] allSubPanels;

    public SlcWCGroupPropertiesManager(CCDialog dialog, Map values) {
        super("updateSlcWCGroup", dialog, values);
        setObjectDvg("????");
    }

    protected void createSubPanels() {
        addSubPanel(new SlcGeneralSubPanel    (this, "Wildcard"));
        addSubPanel(new ServerGroupsSubPanel  (this));
        addSubPanel(new ServerRegExpSubPanel(this));
        addSubPanel(new VisibilityGroupsSubPanel(this));
        addSubPanel(new SchedulesSubPanel     (this));
        addSubPanel(new RegExpSubPanel        (this, "process"));
        addSubPanel(new FileNameRegExpSubPanel(this));
        addSubPanel(new RegExpSubPanel        (this, "submitter"));
        addSubPanel(new RegExpSubPanel        (this, "remoteNode"));
        addSubPanel(new ConfirmSubPanel       (this));

        allSubPanels = getSubPanels();
    }

    /**
     * Called from the onSave method.  This actually does the save.
     *
     * @throws CCException
     */
    public void doSave(Map values) throws CCException {
        // Restricted users must name at least one server group, and Dvg-restricted users at least
        // one visibility group. The two checks are independent, so one user can face both.
        CCUser u = ControlCenterProxy.getInstance().getUser();
        if (u.isRestricted()) {
            Validator validator = new Validator(values);
            validator.checkRequiredArray("serverGroups", "serverGroup");
        }
        
        if (u.isDvgRestricted()) {
            Validator validator = new Validator(values);
            validator.checkRequiredArray("visibilityGroups", "visibilityGroup"); 
        }
        String procName = (String)values.get("process");
        // Trimming makes a whitespace-only entry count as missing: a process of "  " with no
        // fileName gives "" for both, and the check below fails.
        procName = (procName != null) ? procName.trim() : "";

        String fileName = (String)values.get("fileName");
        fileName = (fileName != null) ? fileName.trim() : "";

        if (procName.equals("") && fileName.equals("")) {
            CCException ccex = new CCException("msg.procOrFileRequired");
            // The error is tagged with fileName, although filling either field would satisfy the
            // rule.
            ccex.setTagName("fileName");
            throw ccex;
        }

        // A map that is already a HashMap is reused, so the wildcard group is built over the same
        // object the panels filled; any other map is copied.
        HashMap attribs = (values instanceof HashMap) ? (HashMap)values : new HashMap(values);
        
        IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();
        CCSlaWildCardGroup scg1 = new CCSlaWildCardGroup(attribs);
        
        // The Dvg is set before the update call; with no visibility group selected, the lookup
        // yields null.
        setObjectDvg((String)attribs.get("visibilityGroups.visibilityGroup[0]"));
        agent.updateSlaWildCardGroup(scg1);
    }
}
