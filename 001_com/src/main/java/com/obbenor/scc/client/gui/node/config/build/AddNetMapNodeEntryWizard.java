/*
 * Runs a multi-step Swing wizard that creates, updates, duplicates or copies a netmap node entry,
 * or a node template, and then saves it. All sub-panels are built once by createSubPanels into
 * allSubPanels, whose array positions match the public index constants. The wizard rebuilds the
 * visible sequence from that array whenever the user moves forward past a panel that can change
 * it. Operating-system flags come from the shared values map, and CURRENT_WIN/UNIX/ZOS_SESSIONTYPE
 * remember which session-detail panel each system shows, so that one rebuild keeps the choices
 * made in another. Each layout method also writes per-system defaults into values. doSave turns
 * values into config objects and either submits them to the agent as a job or creates or updates a
 * template.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.Dimension;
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
 * Passes 0 as the mode to the superclass and stores the real crudMode only later in each
 * constructor, so the superclass never sees the caller's mode through that argument.
 */
public class AddNetMapNodeEntryWizard extends NodeConfigWizardPanelManager {

    /** Resources factory. */
    private static ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Key under which the Windows session type is kept in values; the composite values below are
     * also tested with String.contains in onSessionTypeChange, so "APPC and TCP/IP" matches both
     * "APPC" and "TCP/IP" commpaths.
     */
    public static final String SESSION_TYPE = "sessiontype";
    public static final String SESSION_TYPE_APPC = "APPC";
    public static final String SESSION_TYPE_TCPIP = "TCP/IP";
    public static final String SESSION_TYPE_UDT33 = "UDT33";
    public static final String SESSION_TYPE_APPCTCPIP = "APPC and TCP/IP";
    public static final String SESSION_TYPE_APPCUDT33 = "APPC and UDT33";
    public static final String SESSION_TYPE_TCPIPUDT33 = "TCP/IP and UDT33";
    public static final String SESSION_TYPE_APPCTCPIPUDT33 =
			"APPC and TCP/IP and UDT33";
    public static final String TITLE_SPACE = "   ";

    /**
     * UNIX fallbacks, copied into values only for keys that are missing or empty, by
     * setDefaultValues.
     */
    @SuppressWarnings("unchecked")
	public static final Map UNIX_DEFAULT_VALUES = new HashMap();
    static {
        UNIX_DEFAULT_VALUES.put("stretry_attempts", "3");
        UNIX_DEFAULT_VALUES.put("stretry_interval", "00:00:30");
        UNIX_DEFAULT_VALUES.put("ltretry_attempts", "6");
        UNIX_DEFAULT_VALUES.put("ltretry_interval", "00:10:00");
        UNIX_DEFAULT_VALUES.put("class", "1");
        UNIX_DEFAULT_VALUES.put("total_sessions", "255");
        UNIX_DEFAULT_VALUES.put("buffer_size", "65536");
        UNIX_DEFAULT_VALUES.put("pacing_send_count", "0");
        UNIX_DEFAULT_VALUES.put("pacing_send_delay", "0");
        UNIX_DEFAULT_VALUES.put("runstep_max_time", "0");
        UNIX_DEFAULT_VALUES.put("netmap_check", "FALSE");
        UNIX_DEFAULT_VALUES.put("proxy_attempt", "FALSE");
        UNIX_DEFAULT_VALUES.put("tcp_api_bufsize", "32768");
        UNIX_DEFAULT_VALUES.put("tcp_api_inactivity_timeout", "0");
        UNIX_DEFAULT_VALUES.put("tcp_max_time", "180");
        UNIX_DEFAULT_VALUES.put("max_pnode_sess", "255");
        UNIX_DEFAULT_VALUES.put("max_snode_sess", "255");
        UNIX_DEFAULT_VALUES.put("tcp_crc", "N");
    }

    /**
     * Windows fallbacks. The keys class, total_sessions, max_pnode_sess, max_snode_sess and the
     * retry keys also appear in UNIX_DEFAULT_VALUES, so whichever setter runs first decides them.
     * For example, with Windows and UNIX both selected, setPanels fills max_pnode_sess with "1"
     * before the UNIX pass can offer "255".
     */
    @SuppressWarnings("unchecked")
	public static final Map WIN_DEFAULT_VALUES = new HashMap();
    static {
        WIN_DEFAULT_VALUES.put("max_pnode_sess", "1");
        WIN_DEFAULT_VALUES.put("max_snode_sess", "1");
        WIN_DEFAULT_VALUES.put("stretry_attempts", "10");
        WIN_DEFAULT_VALUES.put("stretry_interval", "00:00:10");
        WIN_DEFAULT_VALUES.put("ltretry_attempts", "10");
        WIN_DEFAULT_VALUES.put("ltretry_interval", "00:03:00");
        WIN_DEFAULT_VALUES.put("class", "1");
        WIN_DEFAULT_VALUES.put("total_sessions", "255");
    }

    /**
     * z/OS fallbacks, applied by setZosDefaultValues in the same fill-only-if-empty way.
     */
    @SuppressWarnings("unchecked")
	public static final Map ZOS_DEFAULT_VALUES = new HashMap();
    static {
        ZOS_DEFAULT_VALUES.put("use_server_node", "N");
        ZOS_DEFAULT_VALUES.put("onlyparsess", "255");
        ZOS_DEFAULT_VALUES.put("class", "1");
    }

    /**
     * Returned by getId; no code shown here assigns it.
     */
    private String id;

    /**
     * Set by doSave from the agent's create or update call, and read by the go-to-job-viewer
     * button, which does nothing while it is null.
     */
    private JobID jobId;

    /**
     * 0 create, 1 update, 2 duplicate, 3 copy-to, matching the titles chosen in setCorrectTitle
     * and the branches in doSave.
     */
    private int crudMode = 0;

    /**
     * An existing job passed in values under "ccjob"; doSave holds it before submitting the new
     * job and cancels it afterwards.
     */
    private CCJob job = null;

    // Select Groups subpanel goes here
    public static int SELECT_GROUPS = 0;

    // Select Servers Subpanel goes here
    public static int SELECT_SERVERS = 1;

    // Details/Options Subpanel goes here
    public static int DETAILS_OPTIONS = 2;

    // Basic Node Details Subpanel goes here
    public static int BASIC_NODE_DETAILS = 3;

    // Windows session type and associated panels go here
    public static int WIN_SESSIONTYPE = 4;
    public static int WIN_TCPIP_DETAILS = 5;
    public static int WIN_APPC_DETAILS = 6;
    public static int WIN_UDT33_DETAILS = 7;
    public static int WIN_APPCTCPIP_DETAILS = 8;
    public static int WIN_APPCUDT33_DETAILS = 9;
    public static int WIN_TCPIPUDT33_DETAILS = 10;
    public static int WIN_APPCTCPIPUDT33_DETAILS = 11;

    // Unix session type and associated panels go here
    public static int UNIX_SESSIONTYPE = 12;
    public static int UNIX_TCPIP_DETAILS = 13;
    public static int UNIX_LU62_DETAILS = 14;
    public static int UNIX_BLK_LU62_DETAILS = 15;
    public static int UNIX_LOCAL_DEF_DETAILS = 16;

    // zOs session type and associated panels go here
    public static int ZOS_SESSIONTYPE = 17;
    public static int ZOS_TCP_DETAILS = 18;
    public static int ZOS_SNUF_DETAILS = 19;
    public static int ZOS_SNA_DETAILS = 20;
    public static int ZOS_LU62_DETAILS = 21;
    public static int ZOS_CTCA_DETAILS = 22;

	public static int OTHER_OPTIONS = 23;

    public static int CONFIRM = 24;

    public static int FINISH = 25;

    /**
     * Indexes 26 to 30 come after FINISH because createSubPanels appends those five panels last;
     * each constant must keep matching its panel's position in that order.
     */
    public static int ZOS_UDT33_DETAILS = 26;
    public static int UNIX_TCPIP_FASP_DETAILS = 27;
    public static int UNIX_LOCAL_FASP_DEF_DETAILS = 28;
    public static int ZOS_TCP_FASP_DETAILS = 29;
    public static int WIN_TCPIP_FASP_DETAILS = 30;

    /**
     * Index of the session-detail panel currently chosen for each system. The layout methods reuse
     * these for the systems they are not changing, and initializeSessionType resets them. As
     * instance field initializers, these run only after the superclass constructor returns.
     */
    int CURRENT_WIN_SESSIONTYPE = WIN_SESSIONTYPE;
    int CURRENT_UNIX_SESSIONTYPE = UNIX_SESSIONTYPE;
    int CURRENT_ZOS_SESSIONTYPE = ZOS_SESSIONTYPE;

    /**
     * Every sub-panel ever built, captured in createSubPanels; the layout methods never create
     * panels except the other-options one, they only pick entries from this array.
     */
    SubPanel[] allSubPanels;

    /**
     * Objects being edited. Null or a single object gives the per-node detail panels; more than
     * one object skips them in setPanels and makes doSave build one config object per object.
     */
    CCObject[] objects;

    // OtherOptionsPanel
    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null;
    
    /**
     * The keys are z/OS sesstype values. This static block must stay below the index constants,
     * because static fields initialise in textual order and earlier they would still read 0. "TCP"
     * maps to the FASP variant, and "UDT33" maps to the second z/OS TCP panel instance at
     * ZOS_UDT33_DETAILS.
     */
    private static final Map<String,Integer> ZOS_SESSION_TYPE_PANEL = new HashMap<String,Integer>();
    static {
    	ZOS_SESSION_TYPE_PANEL.put("TCP", ZOS_TCP_FASP_DETAILS); 
    	ZOS_SESSION_TYPE_PANEL.put("SNUF", ZOS_SNUF_DETAILS); 
    	ZOS_SESSION_TYPE_PANEL.put("SNA", ZOS_SNA_DETAILS); 
    	ZOS_SESSION_TYPE_PANEL.put("LU62", ZOS_LU62_DETAILS); 
    	ZOS_SESSION_TYPE_PANEL.put("CTCA", ZOS_CTCA_DETAILS); 
    	ZOS_SESSION_TYPE_PANEL.put("UDT33", ZOS_UDT33_DETAILS); 
    }

    /**
     * @param d the owning dialog
     * @param values the wizard properties
     * @param crudMode create, update, duplicate or copy-to mode
     * @param isTemplate whether a template is edited
     */
    public AddNetMapNodeEntryWizard(CCDialog d, Map values, int crudMode,
            boolean isTemplate) {
        // The code below indexes allSubPanels right after this call, so it must already be filled;
        // allSubPanels has no initializer that would overwrite a value set while the superclass
        // constructor runs.
        super("addnetmapnode", d, values, 0,
                isTemplate);

        this.job = (CCJob)values.get("ccjob");
        // Default sequence before any OS is known. Group and server selection, and the
        // other-options panel, are left out for templates because a template is not sent to
        // servers as a job.
        removeAllSubPanels();
        if (!isTemplate) {
            addSubPanel(allSubPanels[SELECT_GROUPS]);
            addSubPanel(allSubPanels[SELECT_SERVERS]);
        }
        addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);

        if (!isTemplate) {
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
            addSubPanel(otherOptionsPanel);
        }
        addSubPanel(allSubPanels[CONFIRM]);

        addSubPanel(allSubPanels[FINISH]);

        // Only template runs get template-specific finish texts: create (0) and duplicate (2)
        // share the "add" wording, and update (1) gets the "update" wording. Copy-to, and every
        // non-template mode, keep the panel's own texts.
        FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH];
        if (isTemplate && crudMode == 0
                || isTemplate && crudMode == 2) {
            fsp.setCloseText(rf
                    .getString("addnetmaptemplatenode.finish.closeText"));
            fsp.setMsgText(rf.getString("addnetmaptemplatenode.finish.msgText"));
        } else if (isTemplate && crudMode == 1) {
            fsp.setCloseText(rf
                    .getString("updatenetmaptemplatenode.finish.closeText"));
            fsp.setMsgText(rf.getString("updatenetmaptemplatenode.finish.msgText"));
        }

		// Hooked up before crudMode is stored, which is fine because the listener only reads jobId
		// when the button is pressed.
		setupGoToJobViewerButton();

        // Must precede setCorrectTitle, which reads the field rather than its argument.
        this.crudMode = crudMode;
        setCorrectTitle(values);

        // Duplicates and templates skip server selection, so the OS-specific layout is built now
        // instead of on leaving the servers panel. Templates force all three systems on so that
        // every system's fields are offered.
        if (crudMode == 2 || isTemplate) {
            Set osTypes = NodeConfigUtils.getOSTypes(this.values);

            boolean win = osTypes.contains("WINDOWS");
            boolean unix = osTypes.contains("UNIX");
            boolean zos = osTypes.contains("ZOS");

            if (isTemplate) {
                win = true;
                unix = true;
                zos = true;
            }

            setPanels(win, unix, zos);

            // Caps an oversized dialog at 80% of the main window, e.g. main height 1000 and dialog
            // height 1200 gives 800; a dialog already shorter than the main window keeps its
            // height.
            int maxH = ControlCenterMainApp.getMainApp().getHeight();
            int modalDialogHeight = getHeight();
            if (modalDialogHeight > maxH) {
                modalDialogHeight = (int)(maxH * .80);
            }
            Dimension size = new Dimension(getWidth(), modalDialogHeight);
            setPreferredSize(size);
        }

        // Runs after the final layout and size are set, so the initial view uses them.
        initView();

        // The map is wrapped only after the layout methods have written their defaults into the
        // original map; updateSubPanelArray later passes the OS flags to this wrapper.
        this.values = new ConfigCommonParamsMap(this.values);
        ((ConfigCommonParamsMap)this.values).setDialog(d);
    }

    /**
     * Same flow as the first constructor but also records the objects being edited, which changes
     * what setPanels and doSave do.
     */
    public AddNetMapNodeEntryWizard(CCDialog d, Map values, CCObject[] objs,
            int crudMode, boolean isTemplate) {
        super("addnetmapnode", d, values, 0,
                isTemplate);

        this.job = (CCJob)values.get("ccjob");
        // Stored before setPanels runs below, since setPanels reads objects to decide whether to
        // add per-node detail panels.
        this.objects = objs;

        removeAllSubPanels();

        if (!isTemplate) {
            addSubPanel(allSubPanels[SELECT_GROUPS]);
            addSubPanel(allSubPanels[SELECT_SERVERS]);
        }
        addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
        
        
        if (!isTemplate) {
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
            addSubPanel(otherOptionsPanel);
        }
        addSubPanel(allSubPanels[CONFIRM]);

        addSubPanel(allSubPanels[FINISH]);

        FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH];
        if (isTemplate && crudMode == 0
                || isTemplate && crudMode == 2) {
            fsp.setCloseText(rf
                    .getString("addnetmaptemplatenode.finish.closeText"));
            fsp.setMsgText(rf.getString("addnetmaptemplatenode.finish.msgText"));
        } else if (isTemplate && crudMode == 1) {
            fsp.setCloseText(rf
                    .getString("updatenetmaptemplatenode.finish.closeText"));
            fsp
                    .setMsgText(rf
                            .getString("updatenetmaptemplatenode.finish.msgText"));
        }

		setupGoToJobViewerButton();

        this.crudMode = crudMode;
        setCorrectTitle(values);

        // Like the first constructor, lays out duplicates and templates immediately and caps the
        // dialog height at 80% of the main window when it is taller.
        if (crudMode == 2 || isTemplate) {

            Set osTypes = NodeConfigUtils.getOSTypes(this.values);

            boolean win = osTypes.contains("WINDOWS");
            boolean unix = osTypes.contains("UNIX");
            boolean zos = osTypes.contains("ZOS");

            if (isTemplate) {
                win = true;
                unix = true;
                zos = true;
            }

            setPanels(win, unix, zos);

            int maxH = ControlCenterMainApp.getMainApp().getHeight();
            int modalDialogHeight = getHeight();
            if (modalDialogHeight > maxH) {
                modalDialogHeight = (int)(maxH * .80);
            }
            Dimension size = new Dimension(getWidth(), modalDialogHeight);
            setPreferredSize(size);

        }

        initView();

        this.values = new ConfigCommonParamsMap(this.values);
        ((ConfigCommonParamsMap)this.values).setDialog(d);
    }

    /**
     * Create mode (0) and any unknown mode leave the title as it is; the values argument is not
     * used.
     */
    private void setCorrectTitle(Map values) {
        if (crudMode == 1) {
            setTitle(rf.getString("updatenetmapnode.title"));
        } else if (crudMode == 2) {
            // if this is a duplicate mode then change the title
            setTitle(rf.getString("duplicatenetmapnode.title"));
        } else if (crudMode == 3) {
            // if this is a copy-to mode then change the title
            setTitle(rf.getString("copytonetmapnode.title"));
        }
    }

    /**
     * Returns true when the visible panel sequence was rebuilt for the step from index to
     * newIndex. Moving backwards never rebuilds, so the user returns through the same panels they
     * came forward through.
     */
    public boolean updateSubPanelArray(int index, int newIndex) {
        if (newIndex < index) {
            return false;
        }
        boolean rc = false;
        SubPanel subpanel = getCurrentSubPanel();

        // Recomputed on every forward step, so a change of server selection is reflected the next
        // time the user leaves the servers or details panel.
        Set osTypes = NodeConfigUtils.getOSTypes(values);

        boolean win = osTypes.contains("WINDOWS");
        boolean unix = osTypes.contains("UNIX");
        boolean zos = osTypes.contains("ZOS");

        // Same override as in the constructors, so templates always show all three systems.
        if (isTemplate) {
            win = true;
            unix = true;
            zos = true;
        }

        // if the user is going forward from the select servers panel then
        // reset which panels to display
        if (subpanel == allSubPanels[SELECT_SERVERS]
                || subpanel == allSubPanels[DETAILS_OPTIONS]) {

            // setPanels resets the session-type indexes from the node attributes via
            // initializeSessionType, so it runs before the session-specific layouts below, which
            // then override it.
            setPanels(win, unix, zos);
            if (values instanceof ConfigCommonParamsMap) {
                ((ConfigCommonParamsMap)values).setWin(win);
                ((ConfigCommonParamsMap)values).setUnix(unix);
                ((ConfigCommonParamsMap)values).setZos(zos);
            }
            // Leaving the details/options panel also applies any session type already in values.
            // Each call rebuilds the whole sequence, so the last one wins, but choices made by
            // earlier calls survive through the CURRENT_* indexes. Windows reads SESSION_TYPE,
            // while UNIX and z/OS both read "_sessionType".
            if (subpanel == allSubPanels[DETAILS_OPTIONS]) {
                if (win) {
                    String sessionType = (String)values.get(SESSION_TYPE);
                    if (sessionType != null) {
                        setWindowsPanels(sessionType, win, unix, zos);
                    }
                }
                if (unix) {
                    String sessionType = (String)values
                            .get("_sessionType");
                    if (sessionType != null) {
                        setUnixPanels(sessionType, win, unix, zos);
                    }
                }
                if (zos) {
                    String sessionType = (String)values
                            .get("_sessionType");
                    if (sessionType != null) {
                        setZosPanels(sessionType, win, unix, zos);
                    }
                }
            }
            // A rebuild happened regardless of whether any session type was present.
            rc = true;
        }

        // Leaving any Windows session panel rebuilds only when isItemChanged reports a new
        // selection; SESSION_TYPE must then be non-null, because setWindowsPanels calls equals on
        // it.
        if (subpanel == allSubPanels[WIN_SESSIONTYPE]
                || subpanel == allSubPanels[WIN_TCPIP_DETAILS]
                || subpanel == allSubPanels[WIN_TCPIP_FASP_DETAILS]
                || subpanel == allSubPanels[WIN_APPC_DETAILS]
                || subpanel == allSubPanels[WIN_UDT33_DETAILS]
                || subpanel == allSubPanels[WIN_APPCTCPIP_DETAILS]
                || subpanel == allSubPanels[WIN_APPCUDT33_DETAILS]
                || subpanel == allSubPanels[WIN_APPCTCPIPUDT33_DETAILS]
                || subpanel == allSubPanels[WIN_TCPIPUDT33_DETAILS]) {

            // only change panels if new selection is different from old
            // selection
            if (isItemChanged()) {
                String sessionType = (String)values
                        .get(SESSION_TYPE);
                setWindowsPanels(sessionType, win, unix, zos);
                rc = true;
            }

        }

        // Same rule for UNIX panels; the chosen mode is read from "_sessionType".
        if (subpanel == allSubPanels[UNIX_SESSIONTYPE]
                || subpanel == allSubPanels[UNIX_TCPIP_DETAILS]
                || subpanel == allSubPanels[UNIX_TCPIP_FASP_DETAILS]
                || subpanel == allSubPanels[UNIX_LU62_DETAILS]
                || subpanel == allSubPanels[UNIX_BLK_LU62_DETAILS]
                || subpanel == allSubPanels[UNIX_LOCAL_DEF_DETAILS]
				|| subpanel == allSubPanels[UNIX_LOCAL_FASP_DEF_DETAILS]) {

            // only change panels if new selection is different from old
            // selection
            if (isItemChanged()) {
                String sessionType = (String)values
                        .get("_sessionType");
                setUnixPanels(sessionType, win, unix, zos);
                rc = true;
            }

        }

        // Same rule for the z/OS session-type panel and its detail panels.
        if (subpanel == allSubPanels[ZOS_SESSIONTYPE]
                || subpanel == allSubPanels[ZOS_TCP_FASP_DETAILS]
                || subpanel == allSubPanels[ZOS_SNUF_DETAILS]
                || subpanel == allSubPanels[ZOS_SNA_DETAILS]
                || subpanel == allSubPanels[ZOS_LU62_DETAILS]
                || subpanel == allSubPanels[ZOS_CTCA_DETAILS]) {

            // only change panels if new selection is different from old
            // selection
            if (isItemChanged()) {
                String sessionType = (String)values.get("_sessionType");
                setZosPanels(sessionType, win, unix, zos);
                rc = true;
            }

        }
        // False when the current panel is none of the watched ones, or nothing changed.
        return rc;
    }

    /**
     * Order matters: the n-th panel added here ends up in allSubPanels at the position given by
     * the index constants, e.g. ServerGroupsSubPanel at SELECT_GROUPS (0) and FinishSubPanel at
     * FINISH (25).
     */
    protected void createSubPanels() {

        addSubPanel(new ServerGroupsSubPanel(this));
        addSubPanel(new NodeConfigSelectServersSubPanel(this));
        addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
        addSubPanel(new NetMapNodeEntryBasicNodeDetailsSubPanel(this));

        // Windows Session Type panels
        addSubPanel(new NetmapNodeDetailsWindowsSessionTypeSubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsTCPIPSubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsAPPCSubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsUDT33SubPanel(this));
        // The TCP/IP-plus-APPC panel sits at WIN_APPCTCPIP_DETAILS (8).
        addSubPanel(new NetmapNodeDetailsWindowsTCPIPAPPCSubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsAPPCUDT33SubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsTCPIPUDT33SubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsAPPCTCPIPUDT33SubPanel(this));

        // Unix Session Type panels
        addSubPanel(new NetmapNodeDetailsUnixSessionTypeSubPanel(this),
                UNIX_SESSIONTYPE);
        addSubPanel(new NetMapNodeEntryUnixTcpNodeDetailsSubPanel(this),
                UNIX_TCPIP_DETAILS);
        addSubPanel(new NetMapNodeEntryUnixLu62NodeDetailsSubPanel(this),
                UNIX_LU62_DETAILS);
        // A second instance of the LU6.2 panel class serves the UNIX_BLK_LU62_DETAILS position.
        addSubPanel(new NetMapNodeEntryUnixLu62NodeDetailsSubPanel(this),
                UNIX_BLK_LU62_DETAILS);
        addSubPanel(new NetMapNodeEntryUnixNodeDetailsSubPanel(this),
                UNIX_LOCAL_DEF_DETAILS);

        // Zos Session Type panels
		addSubPanel(new NetmapNodeDetailsZosSessionTypeSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosTcpNodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosSnufNodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosSnaNodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosLu62NodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosCtcaNodeDetailsSubPanel(this));

        // Other Options Panel
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        addSubPanel(otherOptionsPanel);

        // Confirm Panel
        addSubPanel(new ConfirmSubPanel(this));

        // Finish Panel
        addSubPanel(new FinishSubPanel(this));

        // A second instance of the z/OS TCP panel class serves the z/OS UDT33 position (26).
        addSubPanel(new NetMapNodeEntryZosTcpNodeDetailsSubPanel(this), ZOS_UDT33_DETAILS);

        addSubPanel(new NetMapNodeEntryUnixTcpFaspNodeDetailsSubPanel(this));
		addSubPanel(new NetMapNodeEntryUnixFaspNodeDetailsSubPanel(this));
		addSubPanel(new NetMapNodeEntryZosTcpFaspNodeDetailsSubPanel(this));
		addSubPanel(new NetmapNodeDetailsWindowsTCPIPFaspSubPanel(this), WIN_TCPIP_FASP_DETAILS);
        
        // Snapshot used by all later layout methods, which remove panels from the live sequence
        // but keep picking them from this array.
        allSubPanels = getSubPanels();
    }

	/**
	 * Rebuilds the full sequence from scratch for the given systems. Duplicates and templates skip
	 * group and server selection, only create mode shows details/options, and each selected system
	 * contributes its remembered session panel and its defaults.
	 */
	protected void setPanels(boolean win, boolean unix, boolean zos) {
        removeAllSubPanels();

        // Reloads the three session-panel indexes from the node's current attributes before they
        // are used below.
        initializeSessionType();

        if ((crudMode != 2) && (!isTemplate)) {
            addSubPanel(allSubPanels[SELECT_GROUPS]);
            addSubPanel(allSubPanels[SELECT_SERVERS]);
        }
        // Create
        if (crudMode == 0) {
            addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        }
        // With several objects selected, per-node details and session panels are skipped, since
        // one set of values is applied to all of them.
        if (objects == null || (objects != null && objects.length == 1)) {
        	addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
        	
        	// Windows defaults are written first, so they win on keys shared with the UNIX
        	// defaults.
        	if (win) {
                addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
                setWinDefaultValues();
            }

            if (unix) {
                addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
                setDefaultValues();
            }

            if (zos) {
                addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
                setZosDefaultValues();
            }
        }
        
        if (!isTemplate) {
            // A fresh other-options panel replaces the previous one on every rebuild; doSave reads
            // its date from whichever instance is current.
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);

            addSubPanel(otherOptionsPanel);
        }
        addSubPanel(allSubPanels[CONFIRM]);

        addSubPanel(allSubPanels[FINISH]);
    }

    /**
     * Rebuilds the sequence with the Windows detail panel chosen from sessionType, and stores that
     * choice in CURRENT_WIN_SESSIONTYPE. UNIX and z/OS keep their remembered panels. sessionType
     * must be non-null when win is true.
     */
    public void setWindowsPanels(String sessionType, boolean win,
            boolean unix, boolean zos) {
        removeAllSubPanels();
        if ((crudMode != 2) && (!isTemplate)) {
            addSubPanel(allSubPanels[SELECT_GROUPS]);
            addSubPanel(allSubPanels[SELECT_SERVERS]);
        }
        // Create
        if (crudMode == 0) {
            addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        }
        addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
        if (win) {
            // Plain TCP/IP uses the FASP-capable panel when FASP is supported or when editing a
            // template, so templates can always carry FASP settings.
            if (sessionType.equals(SESSION_TYPE_TCPIP)) {
                if (NodeConfigUtils.isFaspSupported(values) || isTemplate) {
					setCURRENT_WIN_SESSIONTYPE(WIN_TCPIP_FASP_DETAILS);
					addSubPanel(allSubPanels[WIN_TCPIP_FASP_DETAILS]);
				} else {
					setCURRENT_WIN_SESSIONTYPE(WIN_TCPIP_DETAILS);
					addSubPanel(allSubPanels[WIN_TCPIP_DETAILS]);
				}
			} else if (sessionType.equals(SESSION_TYPE_UDT33)) {
				setCURRENT_WIN_SESSIONTYPE(WIN_UDT33_DETAILS);
                addSubPanel(allSubPanels[WIN_UDT33_DETAILS]);
            } else if (sessionType.equals(SESSION_TYPE_APPC)) {
                setCURRENT_WIN_SESSIONTYPE(WIN_APPC_DETAILS);
                addSubPanel(allSubPanels[WIN_APPC_DETAILS]);
            } else if (sessionType.equals(SESSION_TYPE_APPCTCPIP)) {
                setCURRENT_WIN_SESSIONTYPE(WIN_APPCTCPIP_DETAILS);
                addSubPanel(allSubPanels[WIN_APPCTCPIP_DETAILS]);
            } else if (sessionType.equals(SESSION_TYPE_APPCUDT33)) {
                setCURRENT_WIN_SESSIONTYPE(WIN_APPCUDT33_DETAILS);
                addSubPanel(allSubPanels[WIN_APPCUDT33_DETAILS]);
            } else if (sessionType.equals(SESSION_TYPE_TCPIPUDT33)) {
                setCURRENT_WIN_SESSIONTYPE(WIN_TCPIPUDT33_DETAILS);
                addSubPanel(allSubPanels[WIN_TCPIPUDT33_DETAILS]);
            } else if (sessionType.equals(SESSION_TYPE_APPCTCPIPUDT33)) {
                setCURRENT_WIN_SESSIONTYPE(WIN_APPCTCPIPUDT33_DETAILS);
                addSubPanel(allSubPanels[WIN_APPCTCPIPUDT33_DETAILS]);
            } else if (sessionType.equals("")) {
				// no session type chosen yet, show the session type panel
				setCURRENT_WIN_SESSIONTYPE(WIN_SESSIONTYPE);
				// A value that matches none of the branches adds no Windows session panel and
				// leaves the remembered index unchanged.
				addSubPanel(allSubPanels[WIN_SESSIONTYPE]);
            }
            // Fills only empty Windows keys, so values the user already entered are kept.
            setWinDefaultValues();
        }

        // The UNIX panel is whatever the last UNIX layout or initializeSessionType chose.
        if (unix) {
            addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
            setDefaultValues();
        }

        if (zos) {
            addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
            setZosDefaultValues();
        }

        if (!isTemplate) {
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
            addSubPanel(otherOptionsPanel);
        }
        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);
    }

    /**
     * Rebuilds the sequence with the UNIX detail panel chosen from the mode code in sessionType,
     * keeping the remembered Windows and z/OS panels. sessionType must be non-null when unix is
     * true.
     */
    public void setUnixPanels(String sessionType, boolean win, boolean unix,
            boolean zos) {
        removeAllSubPanels();
        if ((crudMode != 2) && (!isTemplate)) {
            addSubPanel(allSubPanels[SELECT_GROUPS]);
            addSubPanel(allSubPanels[SELECT_SERVERS]);
        }
        // Create
        if (crudMode == 0) {
            addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        }
        addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);

        if (win) {
            addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
            setWinDefaultValues();
        }

        if (unix) {
            // Code "2" picks the TCP/IP panel, or its FASP variant when FASP is supported or a
            // template is edited.
            if (sessionType.equals("2")) {
                if (NodeConfigUtils.isFaspSupported(values) || isTemplate) {
					setCURRENT_UNIX_SESSIONTYPE(UNIX_TCPIP_FASP_DETAILS);
					addSubPanel(allSubPanels[UNIX_TCPIP_FASP_DETAILS]);
				} else {
					setCURRENT_UNIX_SESSIONTYPE(UNIX_TCPIP_DETAILS);
					addSubPanel(allSubPanels[UNIX_TCPIP_DETAILS]);
				}
			} else if (sessionType.equals("4")) {
				// Code "4" always uses the plain TCP/IP panel, with no FASP check.
				setCURRENT_UNIX_SESSIONTYPE(UNIX_TCPIP_DETAILS);
                addSubPanel(allSubPanels[UNIX_TCPIP_DETAILS]);
            } else if (sessionType.equals("1")) {
                setCURRENT_UNIX_SESSIONTYPE(UNIX_LU62_DETAILS);
                addSubPanel(allSubPanels[UNIX_LU62_DETAILS]);
            } else if (sessionType.equals("3")) {
                setCURRENT_UNIX_SESSIONTYPE(UNIX_BLK_LU62_DETAILS);
                addSubPanel(allSubPanels[UNIX_BLK_LU62_DETAILS]);
            } else {
				// Any other code, including an empty one, falls through to the local/default-node
				// panel, or its FASP variant under the same condition as code "2".
				if (NodeConfigUtils.isFaspSupported(values) || isTemplate) {
					setCURRENT_UNIX_SESSIONTYPE(UNIX_LOCAL_FASP_DEF_DETAILS);
					addSubPanel(allSubPanels[UNIX_LOCAL_FASP_DEF_DETAILS]);
				} else {
					setCURRENT_UNIX_SESSIONTYPE(UNIX_LOCAL_DEF_DETAILS);
					addSubPanel(allSubPanels[UNIX_LOCAL_DEF_DETAILS]);
				}
			}
            setDefaultValues();
        }

        // The z/OS panel is kept as remembered.
        if (zos) {
            addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
            setZosDefaultValues();
        }

        if (!isTemplate) {
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
            addSubPanel(otherOptionsPanel);
        }
        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);

    }

    /**
     * Rebuilds the sequence with the z/OS detail panel chosen from sessionType through
     * ZOS_SESSION_TYPE_PANEL, keeping the remembered Windows and UNIX panels.
     */
    public void setZosPanels(String sessionType, boolean win, boolean unix,
            boolean zos) {
        removeAllSubPanels();
        if ((crudMode != 2) && (!isTemplate)) {
            addSubPanel(allSubPanels[SELECT_GROUPS]);
            addSubPanel(allSubPanels[SELECT_SERVERS]);
        }
        // Create
        if (crudMode == 0) {
            addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        }

        addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);

        if (win) {
            addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
            setWinDefaultValues();
        }

        if (unix) {
            addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
            setDefaultValues();
        }

        if (zos) {
        	// A session type that is not a map key, or a null one, keeps the current z/OS panel,
        	// e.g. "XYZ" leaves it at ZOS_SESSIONTYPE if that was current.
        	int sessPanel = CURRENT_ZOS_SESSIONTYPE;
        	if (ZOS_SESSION_TYPE_PANEL.containsKey(sessionType)) {
        		sessPanel = ZOS_SESSION_TYPE_PANEL.get(sessionType);
        	}
			setCURRENT_ZOS_SESSIONTYPE(sessPanel);
        	addSubPanel(allSubPanels[sessPanel]);
            setZosDefaultValues();
        }

        if (!isTemplate) {
            otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
            addSubPanel(otherOptionsPanel);
        }
        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);

    }

    /**
     * This method will set the session type based on node's attribute.
     */
    private void initializeSessionType() {
        CURRENT_WIN_SESSIONTYPE = getInitialSessionTypePanelIndex("WINDOWS");
        CURRENT_UNIX_SESSIONTYPE = getInitialSessionTypePanelIndex("UNIX");
        CURRENT_ZOS_SESSIONTYPE = getInitialSessionTypePanelIndex("ZOS");
    }

    /**
     * Derives the session panel index for one OS from values. For Windows it keeps the current
     * index when no protocol is found; UNIX starts from UNIX_SESSIONTYPE and z/OS from
     * ZOS_SESSIONTYPE. Windows and UNIX may write SESSION_TYPE or read mode_transport; an unknown
     * OSType returns 0.
     */
    private int getInitialSessionTypePanelIndex(String OSType) {
        boolean tcpip = false;
        boolean appc = false;
		boolean udt33 = false;
        int sessType = 0;

        if (OSType.equals("WINDOWS")) {
            sessType = getCURRENT_WIN_SESSIONTYPE();

            // Templates have no servers to inspect, so the stored SESSION_TYPE string alone sets
            // the protocol flags.
            if (isTemplate()) {
                String session = (String)values
                        .get(SESSION_TYPE);
                if (session != null) {
                    if (session.equals(SESSION_TYPE_TCPIP)) {
                        tcpip = true;
					}  else if (session.equals(SESSION_TYPE_UDT33)) {
						udt33 = true;
					}  else if (session.equals(SESSION_TYPE_APPC)) {
                        appc = true;
					}  else if (session.equals(SESSION_TYPE_APPCTCPIP)) {
                        appc = true;
                        tcpip = true;
					}  else if (session.equals(SESSION_TYPE_APPCUDT33)) {
						appc = true;
						udt33 = true;
					}  else if (session.equals(SESSION_TYPE_TCPIPUDT33)) {
						tcpip = true;
						udt33 = true;
					}  else if (session.equals(SESSION_TYPE_APPCTCPIPUDT33)) {
						appc = true;
						tcpip = true;
						udt33 = true;
					}
                }
            } else {
                // "path" may be a String[], a comma-separated String, or something else that is
                // cast into a one-element array. Null gives a single null entry, which then
                // matches no commpath id.
                Object valPath = values.get("path");
                String[] path = null;
                if (valPath instanceof String[]) {
                    path = (String[])valPath;
                } else if (valPath instanceof String) {
                    path = ((String)valPath).split(",");
                } else {
                    path = new String[1];
                    path[0] = (String)valPath;
                }
                if (path != null && path instanceof String[]) {

                    Object o = values.get("servers");

                    if (o instanceof String[]) {
                        String[] servers = null;
                        if (path.length > 0) {
                            servers = (String[])o;
                            NodeConfigUtils.getCommPaths(servers);
                        }
                    }

                    // For each selected path, scans each server's commpath children for an id
                    // matching the path (ignoring case) and records its protocol. The plain break
                    // stops scanning that server's list; the labelled break skips the remaining
                    // servers once all three protocols have been seen.
                    for (int i = 0; i < path.length; i++) {
                        if (o instanceof String[]) {
                            String[] servers = (String[])o;

                            label2: for (int j = 0; j < servers.length; j++) {

                                CCNode node = cc.getNode(servers[j]);
                                if (node != null) {
                                    ArrayList list = node
                                            .getNetmap_commpath()
                                            .getNodeCommpaths().getChildren();
                                    Iterator iter = list.iterator();
                                    while (iter.hasNext()) {
                                        CCNetmapCommPath comm = (CCNetmapCommPath)iter
                                                .next();
                                        if (comm.getId().equalsIgnoreCase(
                                                path[i])) {
                                            String protocol = comm
                                                    .getAttribute("protocol");
                                            if (protocol != null
                                                    && protocol
                                                            .equals("TCP/IP")) {
                                                tcpip = true;
												if (appc && udt33) {
													break label2;
												} else {
													break;
												}
											} else if (protocol != null
													&& protocol.equals("UDT33")) {
												udt33 = true;
												if (tcpip && appc) {
													break label2;
												} else {
													break;
												}
											} else if (protocol != null
                                                    && protocol
                                                            .equals("APPC")) {
                                                appc = true;
												if (tcpip && udt33) {
													break label2;
												} else {
													break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The checks run from single protocols to combinations, and each later match
            // overwrites the earlier one, so the most complete combination wins. For example,
            // tcpip and udt33 end at WIN_TCPIPUDT33_DETAILS with "TCP/IP and UDT33". With no flags
            // set, neither SESSION_TYPE nor the index changes.
            if (tcpip) {
                values.put(SESSION_TYPE, SESSION_TYPE_TCPIP);
                if (NodeConfigUtils.isFaspSupported(values)) {
                    sessType = WIN_TCPIP_FASP_DETAILS;
                } else {
                    sessType = WIN_TCPIP_DETAILS;
                }
			}
			if (udt33) {
				values.put(SESSION_TYPE, SESSION_TYPE_UDT33);
				sessType = WIN_UDT33_DETAILS;
			}
			if (appc) {
                values.put(SESSION_TYPE, SESSION_TYPE_APPC);
                sessType = WIN_APPC_DETAILS;
			}
			if (appc && tcpip) {
                values.put(SESSION_TYPE, SESSION_TYPE_APPCTCPIP);
                sessType = WIN_APPCTCPIP_DETAILS;
			}
			if (appc && udt33) {
				values.put(SESSION_TYPE, SESSION_TYPE_APPCUDT33);
				sessType = WIN_APPCUDT33_DETAILS;

			}
			if (tcpip && udt33) {
				values.put(SESSION_TYPE, SESSION_TYPE_TCPIPUDT33);
				sessType = WIN_TCPIPUDT33_DETAILS;
			}
			if (appc && tcpip && udt33) {
				values.put(SESSION_TYPE, SESSION_TYPE_APPCTCPIPUDT33);
				sessType = WIN_APPCTCPIPUDT33_DETAILS;
			}
		} else if (OSType.equals("UNIX")) {
			// Codes "1" to "4" map exactly as in setUnixPanels. Any other code reaches the
			// local/default panel only for a default or local node, and never its FASP variant;
			// otherwise the session-type panel stays.
			sessType = UNIX_SESSIONTYPE;
            String modeTransport = (String)values
                    .get("mode_transport");
            if (modeTransport != null) {
                if (modeTransport.equals("2")) {
					if (NodeConfigUtils.isFaspSupported(values)) {
						sessType = UNIX_TCPIP_FASP_DETAILS;
					} else {
						sessType = UNIX_TCPIP_DETAILS;
					}
				} else if (modeTransport.equals("4")) {
					sessType = UNIX_TCPIP_DETAILS;
				} else if (modeTransport.equals("1")) {
					sessType = UNIX_LU62_DETAILS;
				} else if (modeTransport.equals("3")) {
					sessType = UNIX_BLK_LU62_DETAILS;
				} else if (NodeConfigUtils.isDefaultNode(values)
						|| NodeConfigUtils.isLocalNode(values)) {
					sessType = UNIX_LOCAL_DEF_DETAILS;
				}
			}
		} else if (OSType.equals("ZOS")) {
			// z/OS uses the "sesstype" attribute; an empty or unknown value keeps the session-type
			// selection panel.
			sessType = ZOS_SESSIONTYPE;
            String zosSessType = (String)values.get("sesstype");
            if (zosSessType != null && zosSessType.length() > 0 && ZOS_SESSION_TYPE_PANEL.containsKey(zosSessType)) {
            	// A sesstype that is not a key of ZOS_SESSION_TYPE_PANEL keeps ZOS_SESSIONTYPE.
            	sessType = ZOS_SESSION_TYPE_PANEL.get(zosSessType);
            }
        }
        return sessType;
    }

    // initialize default values

	private void setDefaultValues() {
        // Keys already holding a non-empty value are kept; a missing or empty one is filled, e.g.
        // an empty stretry_attempts becomes "3" while "5" stays "5".
        Iterator iterator = UNIX_DEFAULT_VALUES.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            Object val = getValues().get(key);
            if(val != null && val.toString().length() != 0)
            	continue;
            else
            	getValues().put(key, UNIX_DEFAULT_VALUES.get(key));
        }
    }

    /**
     * Same fill-only-if-empty rule with the Windows defaults.
     */
    private void setWinDefaultValues() {

        Iterator iterator = WIN_DEFAULT_VALUES.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            Object val = getValues().get(key);
            if(val != null && val.toString().length() != 0)
            	continue;
            else
            	getValues().put(key, WIN_DEFAULT_VALUES.get(key));
        }
    }

    /**
     * Same rule with the z/OS defaults.
     */
    private void setZosDefaultValues() {

        Iterator iterator = ZOS_DEFAULT_VALUES.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            Object val = getValues().get(key);
            if(val != null && val.toString().length() != 0)
            	continue;
            else
            	getValues().put(key, ZOS_DEFAULT_VALUES.get(key));
        }
    }


    /**
     * Saves the wizard result. Templates go straight to the agent; otherwise a create or update
     * job is submitted to the selected servers, replacing any job passed in as "ccjob". Throws
     * CCException from the agent calls. values must be a HashMap, because it is cast to one for
     * each config object.
     */
    public void doSave(Map values) throws CCException {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        CCObject object = null;
        List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
        // Several objects give one config object each, built from the same values; one object or
        // none gives a single object built with no base object.
        if (objects != null) {
        	
            if (objects.length > 1){
                for (int i = 0; i < objects.length; i++) {
                    configObjects.add(CCNetmapNode.getConfigObject(
                                        (HashMap)values, objects[i], isTemplate));
                }
            }
            else{
            	configObjects.add(CCNetmapNode.getConfigObject((HashMap)values, null, isTemplate));
            }
        }
        else{
            configObjects.add(CCNetmapNode.getConfigObject((HashMap)values, null, isTemplate));
        }  
        
        // The job path needs otherOptionsPanel, which exists only for non-template runs.
        if (!isTemplate) {

            Object o = values.get("servers");

            ArrayList l = new ArrayList();

            // Servers stored as anything but a String[] leave the target list empty.
            if (o instanceof String[]) {
                String[] sa = (String[])o;
                for (int i = 0; i < sa.length; i++) {
                    l.add(sa[i]);
                }
            }

            String disposition = (String)values.get("disposition");
            String jobname = (String)values.get("jobname");
            String jobdescription = (String)values.get("jobdescription");

            // A missing disposition counts as true; otherwise only the exact string "true" does.
            boolean addJob = (disposition == null) ? true
                    : (disposition != null) ? disposition.equals("true")
                            : false;
            String holdJob = (String)values.get("timingradio2");
            String scheduleJob = (String)values.get("timingradio3");

            boolean hold = false;
            boolean schedule = false;

            if (holdJob != null) {
                hold = (holdJob.equals("true")) ? true : false;
            }
            if (scheduleJob != null) {
                schedule = (scheduleJob.equals("true")) ? true : false;
            }
            // With no date chosen on the other-options panel, the agent's current engine time is
            // used instead.
            Date time = otherOptionsPanel.getCalDateTime();
            if (time == null) {
                time = ControlCenterProxy.getAgent().getCurrentEngineTime();
            }

            // An existing job is held first, if it is not already held, and cancelled once the
            // new job is submitted.
            if (job != null) {
                // Holding first keeps the old job from running while its replacement is submitted.
                // If the update or create call throws, the old job is left held and is not
                // cancelled.
                if (!job.getJob().isHeld()) {
                    ControlCenterProxy.getAgent().holdJob(job.getJob());
                }
            }
            // Update sends only the first config object, with disposition 2 or 1 depending on
            // addJob; create sends the whole list with 3 or 0.
            if (crudMode == 1) {
                int disp = (addJob) ? 2 : 1;
                jobId = cc.getAgent().update(l, configObjects.get(0), disp, hold,
                        time, jobname, jobdescription);
            } else { // Create
                int disp = (addJob) ? 3 : 0;
                jobId = cc.getAgent().create(l, configObjects, disp, hold, time,
                        jobname, jobdescription);
            }
            // Cancelled only after the new job was accepted, so a failed submit keeps the old one.
            if (job != null) {
                ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
            }
            // Stored as text so later panels can show the job id.
            if (jobId != null) {
                values.put("_jobId", jobId.toString());
            }
        } else {
            // Copy-to mode (3) on a template matches neither branch, so nothing is sent. Only the
            // first config object is used for templates.
            if (isTemplate && (crudMode == 0 || crudMode == 2)) {
                cc.getAgent().createTemplate(
                        configObjects.get(0));
            } else if (isTemplate && crudMode == 1) {
                cc.getAgent().updateTemplate(
                        configObjects.get(0));
            }
        }
    }

    public String getId() {
        return id;
    }

    public int getCrudMode() {
        return crudMode;
    }

    /**
     * The button may not exist in this wizard's button set, in which case nothing is wired.
     */
    private void setupGoToJobViewerButton() {
        JButton goToJobViewer = getButton("gotojobviewer");
        if (goToJobViewer != null) {
            goToJobViewer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Pressing it before a successful non-template save does nothing, because
                    // jobId is set only by doSave.
                    if (jobId != null) {
                        NodeConfigUtils.launchJobViewer(jobId);
                        dialog.dispose();
                    }
                }
            });
        }
    }

	/**
	 * Read by the layout methods to reuse the remembered panel index for the systems they do not
	 * change.
	 */
	public int getCURRENT_WIN_SESSIONTYPE() {
        return CURRENT_WIN_SESSIONTYPE;
    }

    public void setCURRENT_WIN_SESSIONTYPE(int current_win_sessiontype) {
        CURRENT_WIN_SESSIONTYPE = current_win_sessiontype;
    }

    public int getCURRENT_UNIX_SESSIONTYPE() {
        return CURRENT_UNIX_SESSIONTYPE;
    }

    public void setCURRENT_UNIX_SESSIONTYPE(int current_unix_sessiontype) {
        CURRENT_UNIX_SESSIONTYPE = current_unix_sessiontype;
    }

    public int getCURRENT_ZOS_SESSIONTYPE() {
        return CURRENT_ZOS_SESSIONTYPE;
    }

    public void setCURRENT_ZOS_SESSIONTYPE(int current_zos_sessiontype) {
        CURRENT_ZOS_SESSIONTYPE = current_zos_sessiontype;
    }

    public boolean isTemplate() {
        return isTemplate;
    }

    /**
     * Narrows the "path" property to paths whose commpath protocol is part of the selected session
     * type. A null or blank sel, null or empty commpaths, or a missing path leaves values
     * untouched.
     */
    public void onSessionTypeChange(String sel, CCNetmapCommPath[] commpaths) {
    	if(sel != null && sel.trim().length() > 0 && commpaths != null) {
    		Object x = values.get("path");
    		if (x == null || commpaths.length == 0)
    			return;
    		// Normalises "path" the same way as getInitialSessionTypePanelIndex does.
    		String[] userPaths = null;
    		if (x instanceof String[]) {
    			userPaths = (String[]) x;
    		} else if (x instanceof String){
    			userPaths = ((String)x).split(",");
    		} else {
    			userPaths = new String[1];
    			userPaths[0] = (String)x;
    		}

    		// Blank out paths whose commpath protocol is not part of the
    		// selected session type
    		int j = 0;
    		// A path is blanked only when a commpath with the same name attribute has a protocol
    		// not contained in sel. Paths with no matching commpath are kept. j counts the blanked
    		// entries to size the result.
    		for (int ii = 0; ii < userPaths.length; ii++) {
    			for (int m = 0; m < commpaths.length; m++) {
    				if (userPaths[ii].equals(commpaths[m].getAttribute("name"))) {
    					if (!sel.contains(commpaths[m].getAttribute("protocol"))) {
    						// Not a match, e.g. selected commpath is NOT found in the sessiontype
    						userPaths[ii] = "";
    						j++;
    					}
    				}
    			}
    		}

    		// Reset path property based on matched commpath only
    		String[] userPaths1 = new String[userPaths.length - j];
    		int k = 0;
    		// Copies the surviving entries in their original order into an array shorter by j.
    		for (int ii = 0; ii < userPaths.length; ii++) {
    			if (!userPaths[ii].equals("")) {
    				userPaths1[k] = userPaths[ii];
    				k++;
    			}
    		}

    		// More than one survivor is stored as a String[], exactly one as a plain String, and
    		// none as an empty String. For example, sel "APPC and TCP/IP" with P1 on TCP/IP and P2
    		// on UDT33 leaves path "P1".
    		if (userPaths1.length > 1) {
    			values.put("path", userPaths1);
    		} else {
    			if (userPaths1.length == 1) {
    				values.put("path", userPaths1[0]);
    			} else {
    				values.put("path", "");
    			}
    		}
    	}
    }
}
