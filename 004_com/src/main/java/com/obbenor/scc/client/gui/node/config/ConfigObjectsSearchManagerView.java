package com.obbenor.scc.client.gui.node.config;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Internal frame that searches the stored configuration objects of all nodes for a parameter
 * value. The user picks the object types (those the user may view), how the value is matched and
 * whether versions and templates are searched; the engine's hits are listed one per row.
 */
public class ConfigObjectsSearchManagerView extends CCInternalFrame {

    protected static ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Rows returned at most by one search.
     */
    static final int LIMIT = 1000;

    /** Object type codes offered, paired with the permission that guards each. */
    static final int[] TYPES = { NodeConfigConstants.NETMAP_NODE, NodeConfigConstants.SECURE_PLUS_NODE,
            NodeConfigConstants.USER_PROXY, NodeConfigConstants.USER_AUTH };
    static final String[] TYPE_PERMISSIONS = { "netmap", "secureplus", "userproxy", "functionalauth" };

    /** Match operators offered, in combo order. */
    static final int[] OPERATORS = { NodeConfigConstants.CONTAINS, NodeConfigConstants.EQUALS,
            NodeConfigConstants.STARTS_WITH, NodeConfigConstants.ENDS_WITH, NodeConfigConstants.WILDCARD };
    static final String[] OPERATOR_LABELS = { "contains", "equals", "startsWith", "endsWith", "wildcard" };

    JTextField pattern = new JTextField(20);
    JComboBox operator;
    JCheckBox[] typeBoxes = new JCheckBox[TYPES.length];
    JCheckBox versions = new JCheckBox(rf.getString("searchconfig.versions.label"), true);
    JCheckBox currentOnly = new JCheckBox(rf.getString("searchconfig.currentVersionOnly.label"), true);
    JCheckBox templates = new JCheckBox(rf.getString("searchconfig.templates.label"));
    JCheckBox matchCase = new JCheckBox(rf.getString("searchconfig.matchCase.label"));
    DefaultTableModel model = new DefaultTableModel(new Object[] { rf.getString("searchconfig.object.label"),
            rf.getString("searchconfig.type.label"), rf.getString("searchconfig.parm.label"),
            rf.getString("searchconfig.value.label"), rf.getString("searchconfig.node.label"),
            rf.getString("searchconfig.template.label"), rf.getString("searchconfig.currentVersion.label") }, 0) {
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };

    public ConfigObjectsSearchManagerView(String title) {
        super(title, true, true, true, true, "configObjectsSearch");
        build();
    }

    protected void build() {
        String[] labels = new String[OPERATOR_LABELS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = rf.getString("searchconfig." + OPERATOR_LABELS[i] + ".label");
        }
        operator = new JComboBox(labels);

        CCUser user = ControlCenterProxy.getInstance().getUser();
        JPanel typesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (int i = 0; i < TYPES.length; i++) {
            typeBoxes[i] = new JCheckBox(String.valueOf(NodeConfigUtils.get("OBJTYPE" + TYPES[i])));
            typeBoxes[i].setEnabled(user.canView(TYPE_PERMISSIONS[i]));
            typeBoxes[i].setSelected(typeBoxes[i].isEnabled());
            typesPanel.add(typeBoxes[i]);
        }

        JButton search = new JButton(rf.getString("searchconfig.search.label"));
        search.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search();
            }
        });
        JPanel patternPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        patternPanel.add(operator);
        patternPanel.add(pattern);
        patternPanel.add(search);
        JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionsPanel.add(versions);
        optionsPanel.add(currentOnly);
        optionsPanel.add(templates);
        optionsPanel.add(matchCase);

        JPanel north = new JPanel(new GridLayout(3, 1));
        north.add(patternPanel);
        north.add(typesPanel);
        north.add(optionsPanel);

        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    /**
     * Sends the search to the engine, which checks the criteria, and lists the hits; an error from
     * the engine is shown and leaves the list empty.
     */
    protected void search() {
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < TYPES.length; i++) {
            if (typeBoxes[i].isSelected()) {
                types.add(TYPES[i]);
            }
        }
        SearchParm value = new SearchParm("value", OPERATORS[operator.getSelectedIndex()], pattern.getText());
        ConfigObjectSearchParms parms = new ConfigObjectSearchParms(value, versions.isSelected(), currentOnly.isSelected(),
                templates.isSelected(), types, matchCase.isSelected(), LIMIT, new ArrayList());
        model.setRowCount(0);
        try {
            List<ConfigObjectSearchResult> results = ControlCenterProxy.getAgent().searchConfigObjects(parms);
            for (ConfigObjectSearchResult r : results) {
                model.addRow(new Object[] { r.getObjectID(), NodeConfigUtils.get("OBJTYPE" + r.getObjectType()),
                        r.getParmName(), r.getParmValue(), r.getNodeId(), r.isTemplate(), r.isCurrentVersion() });
            }
        } catch (CCException ex) {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(), ex.getFullMsg(),
                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
