/*
 * Shows a modal dialog in which the user edits filter criteria in a CCJParamTable, optionally with
 * a max-rows field, a staging database checkbox and a summary/detail choice, and validates them
 * when OK is pressed. A caller constructs it, may set parentObjects, then calls one of
 * createDialog(), createDialog(history) or createMaxRecordsDialog(...). Each of these runs
 * buildCriteriaPanel before buildBttnPanel and lays both into mainPanel. The OK button runs
 * processCriteriaData, which fills the public criteria and labelCriteria lists and, only on
 * success, sets hitOk and disposes the dialog. Which creation method was used decides which extra
 * checks processCriteriaData applies.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.ServerTypePickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/*
 * Modal dialog that shows the filter criteria in a parameter table.
 * It builds the content panel and handles the OK, Cancel and Help buttons.
 */
public class FilterCriteriaDialog extends CCDialog {

    protected List defaultDateCriteria = new ArrayList();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    protected CCUser user = cc.getUser();
    protected JPanel bttnPanel;
    protected JPanel mainPanel;
    protected JPanel filterTablePanel;
    /**
     * Passed to ParamTableModel with dataVal; it also picks the help ID, and the value
     * historyStatsFILE_AGENT hides the summary/detail radios and makes fileAgent required.
     */
    protected String criteriaType;
    protected String criteriaKey;
    /**
     * Initial criteria; entries that are 3-element ArrayLists are read as [key, operator, value],
     * and a "Server" entry's value is a "|"-separated list of node names.
     */
    protected List dataVal;
    protected CCJParamTable table;
    protected ParamTableModel model;
    /**
     * Set only by createDialog(String); any non-empty value switches processCriteriaData to the
     * node and max-rows checks, and the value "historyStats" also adds the summary/detail panel.
     */
    protected String history;
    /**
     * Set only by createMaxRecordsDialog; when non-empty and history is empty, processCriteriaData
     * checks only the max-rows field, and when non-null the staging checkbox is left out of the
     * south panel.
     */
    protected String maxRowsOnly;
    /**
     * Becomes true only when OK passes processCriteriaData; Cancel leaves it false.
     */
    public boolean hitOk;
    protected JRadioButton summaryradio;
    protected JRadioButton detailradio;
    protected ButtonGroup bttnGroup;
    /**
     * Starts at 1000 and is reset to 1000 whenever the max-rows check is the one that fails.
     */
    protected JTextField maxField = new JTextField("1000");
    protected JCheckBox useStagingCheckBox = new JCheckBox();
    /**
     * Snapshot of the table's label values as [key, operator, value] lists, taken in
     * buildCriteriaPanel before the user edits anything.
     */
    public List prevLabelCriteria;
    public List labelCriteria;
    /**
     * Key values from the table, rebuilt on each OK press even when validation then fails;
     * processCriteriaData trims their string values in place.
     */
    public List criteria;
    private String serverType;	//Record the server type when the dialog opened
    
    private Map dynamicOptions; //dynamicOptions for dynamically generated filters
    private boolean validateIntKeys; // set by validateIntKeys()

    /**
     * Operator text that marks a criterion as a regular expression; checkRegEx compiles values
     * only for this operator.
     */
    private static final String REG_EX_LABEL = CCObjectSearch.getIdToValue("regex");
	/**
	 * Handed to the table only if set before buildCriteriaPanel runs, so setParentObjects must be
	 * called before any createDialog variant.
	 */
	CCObject parentObjects[];

    /**
	 * @return the parentObjects
	 */
	public CCObject[] getParentObjects() {
		return parentObjects;
	}

	/**
	 * @param parentObjects the parentObjects to set
	 */
	public void setParentObjects(CCObject[] parentObjects) {
		this.parentObjects = parentObjects;
	}


    // No history constructor
    public FilterCriteriaDialog(JFrame dialog, String title, String criteriaType, String criteriaKey, List data) {
        // Delegates with no dynamic filter options.
        this(dialog, title, criteriaType, criteriaKey, data, null);
    }

    // No history constructor
    public FilterCriteriaDialog(JFrame dialog, String title, String criteriaType, String criteriaKey, List data, Map dynamicOptions) {
        super(dialog, title, true);
        this.criteriaType = criteriaType;
        this.dataVal = data;
        this.criteriaKey = criteriaKey;
        this.dynamicOptions = dynamicOptions;
    }

    // No history constructor
    public FilterCriteriaDialog(JDialog dialog, String title, String criteriaType, String criteriaKey, List data) {
        // This variant leaves dynamicOptions null, so the table gets no dynamic filters.
        super(dialog, title, true);
        this.criteriaType = criteriaType;
        this.dataVal = data;
        this.criteriaKey = criteriaKey;
    }

    /**
     * Plain variant with no max-rows panel, so processCriteriaData runs only the integer-key and
     * regex checks; it is also the only builder that centres the dialog on the main application
     * window.
     */
    public void createDialog() {
        buildCriteriaPanel(criteriaType, dataVal);
        // No south panel for max rows for this options
        buildBttnPanel();
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(filterTablePanel, BorderLayout.CENTER);
        mainPanel.add(bttnPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
        setLocationRelativeTo(ControlCenterMainApp.getMainApp());
    }

    public void createDialog(String history) {
        this.history = history;
        buildCriteriaPanel(criteriaType, dataVal);
        buildBttnPanel();
        // The max-rows panel goes into filterTablePanel, so buildCriteriaPanel must have created
        // that panel first.
        filterTablePanel.add(getSouthHistoryPanel(), BorderLayout.SOUTH);

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(filterTablePanel, BorderLayout.CENTER);
        mainPanel.add(bttnPanel, BorderLayout.SOUTH);
        if ((history != null) && history.equals("historyStats")) {
            mainPanel.add(buildHistoryTypePanel(), BorderLayout.NORTH);
        }
        getContentPane().add(mainPanel);
    }

    /**
     * The staging checkbox is left out because maxRowsOnly is stored before getSouthHistoryPanel
     * checks it.
     */
    public void createMaxRecordsDialog(String maxRowsOnly) {
        this.maxRowsOnly = maxRowsOnly;
        buildCriteriaPanel(criteriaType, dataVal);
        buildBttnPanel();
        filterTablePanel.add(getSouthHistoryPanel(), BorderLayout.SOUTH);

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(filterTablePanel, BorderLayout.CENTER);
        mainPanel.add(bttnPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }

    // Override this method to build the panel that will contain the filter
    // selection/filter criteria panel.
    public void buildCriteriaPanel(String criteriaType, List dataVal) {
        // Builds the model and table, derives the server type from the "Server" criterion, records
        // prevLabelCriteria, then wraps the table in filterTablePanel.
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String servers[] = null;

        model = new ParamTableModel(rf, criteriaType, dataVal);
        table = new CCJParamTable(model, dynamicOptions);
        if (parentObjects != null) {
        	table.setParentObjects(parentObjects);
        }
        PickListPanel panel = new ServerTypePickListPanel();

        // Scans for a [Server, operator, names] entry; if several exist, the last one sets servers
        // and the pick list selection.
        for (int i = 0; i < dataVal.size(); i++) {
            Object o = dataVal.get(i);
            if (o instanceof ArrayList) {
                if (((ArrayList) o).size() == 3) {
                    ArrayList crit = (ArrayList) o;
                    if (((String) crit.get(0)).equals("Server")) {
                        String val = (String) crit.get(2);
                        // Example: "n1|n2" becomes {"n1", "n2"}; the pipe is escaped because split
                        // takes a regular expression.
                        servers = val.split("\\|");
                        panel.setUserSelection(servers);
                    }
                }
            }
        }
        serverType = ((ServerTypePickListPanel) panel).getServerType();
        // getPickListType gives "CD" when there is no "Server" entry or none of its names resolves
        // to a node.
        serverType = getPickListType(servers);
        ((ServerTypePickListPanel) panel).setServerType(serverType);
        table.setServerType(serverType);
        table.setDialog(this);
        table.initTable();
        Map prevLabelValues = new HashMap();
        // Reads the label values at opening so that state is kept in prevLabelCriteria.
        table.getComponentValue(prevLabelValues);
        prevLabelCriteria = new ArrayList();
        Iterator it = prevLabelValues.values().iterator();
        while (it.hasNext()) {
            ArrayList al = new ArrayList();
            Object crit = it.next();
            if (crit instanceof ArrayList) {
                if (((ArrayList) crit).size() == 3) {
                    String key = (String) ((ArrayList) crit).get(0);
                    String oper = (String) ((ArrayList) crit).get(1);
                    String value = "";
                    // A ListItem value is reduced to its id; a string value is trimmed and also
                    // written back into the map's list in place.
                    if (((ArrayList) crit).get(2) instanceof com.obbenor.scc.client.gui.util.ListItem) {
                        value = ((com.obbenor.scc.client.gui.util.ListItem) ((ArrayList) crit).get(2)).getId();
                    } else {
                        value = (String) ((ArrayList) crit).get(2);
                        if (value != null) {
                            value = value.trim();
                            ((ArrayList) crit).set(2, value);
						}
					}
                    al.add(key);
                    al.add(oper);
                    al.add(value);
                    // Entries follow the HashMap's iteration order, not the table's row order.
                    prevLabelCriteria.add(al);
				}
			}
		}
        filterTablePanel = new JPanel(new BorderLayout());
        filterTablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Each name is looked up with cc.getNode and the type of the last name that resolves wins.
     * Example: {"a","b"} with a of type X and b unknown gives X; null or all-unknown names give
     * "CD".
     */
    public static String getPickListType(Object[] servers) {
        String str = "CD";
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        if (servers != null) {
            for (int i = 0; i < servers.length; i++) {
                CCNode node = cc.getNode(servers[i].toString());
                if (node != null) {
                    str = node.getType();
                }
            }
        }
        return str;
    }

    public JPanel buildHistoryTypePanel() {
        JPanel history = new JPanel();
        BoxLayout box = new BoxLayout(history, BoxLayout.X_AXIS);
        history.setLayout(box);
        history.add(Box.createHorizontalStrut(10));
        // We add Summary and Detail options
        summaryradio = new JRadioButton(rf.getString("label.summary"));
        detailradio = new JRadioButton(rf.getString("label.detail"));
        summaryradio.setName("summary");
        detailradio.setName("detail");
        // For historyStatsFILE_AGENT the radios are built but neither shown nor grouped; detail
        // stays selected, so getHistoryTypeSelection still returns "detail".
        if (!criteriaType.equals("historyStatsFILE_AGENT")) {
            history.add(new JLabel(rf.getString("label.type") + ":"));
            bttnGroup = new ButtonGroup();
            bttnGroup.add(summaryradio);
            bttnGroup.add(detailradio);
            history.add(Box.createHorizontalStrut(10));
            history.add(detailradio);
            history.add(Box.createHorizontalStrut(30));
            history.add(summaryradio);
        }
        detailradio.setSelected(true);
        JPanel historymain = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        historymain.add(history);
        return historymain;
    }

    /**
     * Returns the selected radio's component name ("summary" or "detail") only in historyStats
     * mode, otherwise an empty string; in that mode buildHistoryTypePanel must have run, or the
     * radios are null.
     */
    public String getHistoryTypeSelection() {
        if (history != null && history.equals("historyStats")) {
            if (summaryradio.isSelected()) {
                return summaryradio.getName();
            }
            return detailradio.getName();
        }
        return "";
    }

    /**
     * maxField and useStagingCheckBox are created at declaration, so these accessors work before
     * any panel is built.
     */
    public String getMax() {
        if (maxField != null) {
            return maxField.getText();
        }
        return "";
    }

    public void setMax(String maxValue) {
        if (maxField != null) {
            maxField.setText(maxValue);
        }
    }

    public boolean getUseStagingDb() {
		if (useStagingCheckBox != null) {
			return useStagingCheckBox.isSelected();
		}
		return false;
	}
    
    public void setUseStagingDb(boolean useStagingDb) {
		if (useStagingCheckBox != null) {
			useStagingCheckBox.setSelected(useStagingDb);
		}
	}
    
    public CCJPanel getSouthHistoryPanel() {
        CCJPanel south = new CCJPanel();
        BoxLayout box = new BoxLayout(south, BoxLayout.X_AXIS);
        south.setLayout(box);
        south.add(Box.createHorizontalStrut(10));
        south.add(new JLabel(rf.getString("label.maxrows") + ":"));
        south.add(Box.createHorizontalStrut(10));
        maxField.setColumns(10);
        south.add(maxField);
        south.add(Box.createHorizontalStrut(10));
        useStagingCheckBox.setText(rf.getString("label.useStagingDb"));
        // The staging checkbox is shown only outside max-rows-only mode.
        if(maxRowsOnly == null) {
        	south.add(useStagingCheckBox);
        }
        CCJPanel southmain = new CCJPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        southmain.add(south);
        return southmain;
    }

    // Override this method to build the panel that will contain the OK and
    // Cancel buttons. Standard OK, Cancel and Help buttons only.
    public void buildBttnPanel() {
        JButton ok = new JButton(rf.getString("button.ok"));
        ok.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // The dialog stays open when validation fails; processCriteriaData has already
                // shown the error.
                if (processCriteriaData()) {
                    hitOk = true;
                    dispose();
                }
            }
        }
        );
        JButton cancel = new JButton(rf.getString("button.cancel"));
        cancel.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                // Closes without validating, leaving hitOk false.
                dispose();
            }
        }
        );
        JButton help = new JButton(rf.getString("button.help"));
        help.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                String helpId = getHelpIdByFilterType(criteriaType);
                // Types with no mapped help topic, for example historyStatsFILE_AGENT, fall back
                // to FilterActivityMonitor.
                if (helpId.length() == 0) {
                    helpId = "FilterActivityMonitor";
                }
                ControlCenterMainApp.getMainApp().displayHelp(helpId, e);
            }
        }
        );

        bttnPanel = new JPanel();
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
        // The leading glue pushes the buttons to the right edge.
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(ok);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(cancel);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));
    }

    /**
     * Maps a criteria type to a help topic ID, or "" when none matches. "nodes" is tested by its
     * own if, but since it matches no later branch the result stays nodeFilter. Exact matches are
     * tested before prefix tests, so "historyProcess" gives historyProcess while "historyProcessX"
     * gives statisticsproperties, and "reportScheduleX" hits reportSchedule before the broader
     * "report" prefix would give reportFilter.
     */
    private String getHelpIdByFilterType(String type) {
        String filterType = "";
        if (type.equals("nodes")) {
            filterType = "nodeFilter";
        }
        if (type.equals("groups")) {
            filterType = "groupFilter";
        }
        else if (type.equals("actionFilter")) {
            filterType = "FilterActions";
        } else if (type.equals("ruleScheduleFilter")) {
            filterType = "FilterScheds";
        } else if (type.equals("calendarFilter")) {
            filterType = "FilterCals";
        } else if (type.equals("ruleFilter")) {
            filterType = "FilterRules";
        } else if (type.equals("metadataRuleFilter")) {
            filterType = "FilterMetadataRules";
        } else if (type.equals("metadataActionFilter")) {
            filterType = "FilterMetadataActions";
        } else if (type.equals("standardSlcGroupsFilter")) {
            filterType = "FilterSLCGrps";
        } else if (type.equals("slcScheduleFilter")) {
            filterType = "FilterScheds";
        } else if (type.equals("wcSlcFilter")) {
            filterType = "FilterSLCGrps";
        } else if (type.equals("userFilter")) {
            filterType = "FilterUsers";
        } else if (type.equals("roleFilter")) {
            filterType = "FilterRoles";
        } else if (type.equals("messageListFilter")) {
            filterType = "FilterMessageList";
        } else if (type.equals("workflowSlcGroupFilter")) {
            filterType = "FilterSLCGrps";
        } else if (type.equals("completedProcessViewer")) {
            filterType = "FilterActivityMonitor";
        } else if (type.equals("queuedProcessViewer")) {
            filterType = "FilterActivityMonitor";
        } else if (type.equals("historyProcess")) {
            filterType = "historyProcess";
        } else if (type.equals("event")) {
            filterType = "alertsMonitor";
        } else if (type.equals("adapterStatus")) {
            filterType = "adapterStatus";
        } else if (type.equals("daemonStatus")) {
            filterType = "daemonStatus";
        } else if (type.startsWith("historyProcess")) {
            filterType = "statisticsproperties";
        } else if (type.startsWith("reportSchedule")) {
            filterType = "reportSchedule";
        } else if (type.startsWith("emailList")) {
            filterType = "emailList";
        } else if (type.startsWith("scheduledReportGroup")) {
            filterType = "scheduledReportGroup";
        } else if (type.startsWith("report")) {
            filterType = "reportFilter";
        }
        else if (type.startsWith("auditlogviewer")) {
            filterType = "auditlogviewer";
        }
        return filterType;
    }

    /**
     * Reads the table's type, so a createDialog variant must have built the table first.
     */
    public String getServerType() {
        return table.getServerType();
    }

    /**
     * Makes processCriteriaData also require the values of the integer-type keys to be
     * "|"-separated numbers, so the dialog stays open until they are.
     */
    public void validateIntKeys() {
        validateIntKeys = true;
    }

    /**
     * Returns true when all checks pass; each failure is shown in an error dialog and yields
     * false. Order: optional integer-key validation, a regex compile for each regex criterion,
     * then either the history checks or the max-rows-only checks, chosen by the mode set at
     * creation.
     */
    public boolean processCriteriaData() {
        // Key values and label values are read separately from the table
        Map values = new HashMap();
        Map labelValues = new HashMap();
        table.getComponentKeyValue(values);
        table.getComponentValue(labelValues);
        
        criteria = new ArrayList();
        Iterator it = values.values().iterator();
        while (it.hasNext()) {
            criteria.add(it.next());
        }
        labelCriteria = new ArrayList();
        Iterator labelIt = labelValues.values().iterator();
        while (labelIt.hasNext()) {
            labelCriteria.add(labelIt.next());
        }
        String servervalue = null;
        String processId = null;
        String returnCode = null;
        String fileSize = null;
        String fileAgent = null;
        try {
            // Runs before the per-criterion loop, so an integer-key error is reported before any
            // regex error.
            if (validateIntKeys) {
                table.validateCriteria();
            }

            for (int i = 0; i < criteria.size(); i++) {
                Object crit = criteria.get(i);
                if (crit instanceof ArrayList) {
                    if (((ArrayList) crit).size() == 3) {
                        String key = (String) ((ArrayList) crit).get(0);
                        String oper = (String) ((ArrayList) crit).get(1);
                        String value = "";
                        if (((ArrayList) crit).get(2) instanceof com.obbenor.scc.client.gui.util.ListItem) {
                            value = ((com.obbenor.scc.client.gui.util.ListItem) ((ArrayList) crit).get(2)).getId();
                        } else {
                            value = (String) ((ArrayList) crit).get(2);
                            if (value != null) {
                                value = value.trim();
                                ((ArrayList) crit).set(2, value);
							}
						}
                        // These keys are captured for the history checks below; their values are
                        // already trimmed, because the list was updated in place just above.
                        if (key.equals("nodeId")) {
                            servervalue = (String) ((ArrayList) crit).get(2);
                        } 
                        if (key.equals("processId")) {
                            processId = (String) ((ArrayList) crit).get(2);
                        }
                        if (key.equals("returnCode")) {
                            returnCode = (String) ((ArrayList) crit).get(2);
                        }
                        if (key.equals("fileSize")) {
                            fileSize = (String) ((ArrayList) crit).get(2);
                        }
                        if (key.equals("fileAgent")) {
                            fileAgent = (String) ((ArrayList) crit).get(2);
                        }
                        // A bad pattern throws out of the loop to the outer catch.
                        checkRegEx(key, oper, value); // regex check for value
					}
				}
			}
            if (history != null && history.length() > 0) {
                // Add required check for Node ID
                // Initialize values Map with server id and max rows.
                try {
                    Map vals = new HashMap();
                    // nodeId is always put, possibly as null, while the other captured keys are
                    // put only when found.
                    vals.put("nodeId", servervalue);
                    if (processId != null) {
                        vals.put("processId", processId);
                    }

                    if (returnCode != null) {
                        vals.put("returnCode", returnCode);
                    }
                    if (fileSize != null) {
                        vals.put("fileSize", fileSize);
                    }
                    if (fileAgent != null) {
                        vals.put("fileAgent", fileAgent);
                    }
                    vals.put("maxrecords", maxField.getText());
                    // Stored as a Boolean, unlike the String entries.
                    vals.put("useStagingDb", useStagingCheckBox.isSelected());
                    Validator val = new Validator(vals);
                    val.checkRequired("nodeId");
                    // Only the FILE_AGENT history type requires a file agent.
                    if(criteriaType.equals("historyStatsFILE_AGENT")){
                    	val.checkRequired("fileAgent");
                    }
                    val.checkSameServerType("nodeId");
                    // so a blank max returns an error
                    val.checkRequired("maxrecords");
                    val.checkNumber("maxrecords", 1, 1000);
                    // The collected values are also passed to the table for its own component
                    // checks.
                    table.validateComp(vals);
                } catch (CCException ex) {
                    CCJOptionPane.showMessageDialog(this, ex.getMessage(), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    // When the max-rows check is the one that failed, the field is reset to 1000
                    // before the user retries; other failures keep what was typed.
                    if (ex.getTagName() != null && ex.getTagName().equals("maxrecords")) {
                        maxField.setText("1000");
                    }
                    return false;
                }
            }
            // Check the rows only for a max-rows-only dialog.
            else
            {
                // Only max-rows-only dialogs reach these checks; a plain createDialog() dialog
                // passes here with no further checks.
                if (maxRowsOnly != null && maxRowsOnly.length() > 0) {
                    try {
                        Map vals = new HashMap();
                        vals.put("maxrecords", maxField.getText());
                        Validator val = new Validator(vals);
                        // so a blank max returns an error
                        val.checkRequired("maxrecords");
                        val.checkNumber("maxrecords", 1, 1000);
                        table.validateComp(vals);
                    } catch (CCException ex) {
                        CCJOptionPane.showMessageDialog(this, ex.getMessage(), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        if (ex.getTagName() != null && ex.getTagName().equals("maxrecords")) {
                            maxField.setText("1000");
                        }
                        return false;
                    }
                }
            }
            return true;
        } catch (CCException ex) {
            // Catches failures from validateCriteria and checkRegEx; the history and max-rows
            // blocks handle their own.
            CCJOptionPane.showMessageDialog(this, ex.getMessage(), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    // Check the regular expression.
    private void checkRegEx(String key, String oper, String value) throws CCException {
        // A null operator or value skips the check. Example: the regex operator with value "a(b"
        // fails to compile because the group is unclosed, and becomes msg.InvalidRegularExpression
        // carrying the parser's message.
        if (value != null && oper != null) {
            if (oper.equals(REG_EX_LABEL)) {
                try {
                    Pattern.compile(value);
                } catch (PatternSyntaxException pse) {
                    throw new CCException("msg.InvalidRegularExpression", pse.getMessage());
                }
            }
        }
    }
}
