package com.obbenor.scc.client.gui.node.config;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCSearchTableModel;
import com.obbenor.scc.client.gui.node.config.build.NodeConfigCRUDLauncher;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Internal frame listing the configuration objects of one type (the manage type code) on one
 * node, either as the node holds them now or as a given version holds them. Buttons create,
 * open, delete and compare objects, and show the versions of the node's configuration.
 */
public class NodeConfigManagerView extends CCInternalFrame {

    /**
     * An entry of an action combo that works out, when asked, whether it may be chosen.
     */
    public interface CanEnable {
        boolean isEnabled();
    }

    /**
     * The permission object type that guards each manage type code.
     */
    public static final Map<Integer, String> PERMISSIONS_OBJECTTYPE_MAP = new HashMap<Integer, String>();
    static {
        PERMISSIONS_OBJECTTYPE_MAP.put(0, "netmap");
        PERMISSIONS_OBJECTTYPE_MAP.put(1, "netmap");
        PERMISSIONS_OBJECTTYPE_MAP.put(2, "netmap");
        PERMISSIONS_OBJECTTYPE_MAP.put(3, "initparms");
        PERMISSIONS_OBJECTTYPE_MAP.put(4, "functionalauth");
        PERMISSIONS_OBJECTTYPE_MAP.put(5, "userproxy");
        PERMISSIONS_OBJECTTYPE_MAP.put(7, "secureplus");
        PERMISSIONS_OBJECTTYPE_MAP.put(8, "secureplus");
        PERMISSIONS_OBJECTTYPE_MAP.put(9, "secureplus");
        PERMISSIONS_OBJECTTYPE_MAP.put(10, "secureplus");
    }

    private static final Map<Integer, String> OBJECTTYPE_TO_TABLENAME = new HashMap<Integer, String>();
    static {
        OBJECTTYPE_TO_TABLENAME.put(0, "table.nodeconfig");
        OBJECTTYPE_TO_TABLENAME.put(1, "table.mode");
        OBJECTTYPE_TO_TABLENAME.put(2, "table.commpath");
        OBJECTTYPE_TO_TABLENAME.put(3, "table.initparms");
        OBJECTTYPE_TO_TABLENAME.put(4, "table.functionalauth");
        OBJECTTYPE_TO_TABLENAME.put(5, "table.userproxies");
        OBJECTTYPE_TO_TABLENAME.put(10, "table.secureplusnodes");
    }

    protected static ResourcesFactory rf = ResourcesFactory.getInstance();

    CCNode node;
    int manage_type;
    CCObject selVersion;
    CCOrderedList list;
    String tableName;
    CCSearchTableModel model;
    CCJSortableTable table;
    JButton create;
    JButton properties;
    JButton delete;
    JButton compare;
    JButton versions;

    public NodeConfigManagerView(CCNode node, int manage_type, CCObject selVersion) {
        super(rf.getString("nodeconfigmgr.title"), true, true, true, true, "nodeconfigmgr");
        this.node = node;
        this.manage_type = manage_type;
        this.selVersion = selVersion;
        buildMonitor();
    }

    /**
     * The list shown: the given version's objects, loaded first when the version has not been
     * retrieved yet, else the node's current objects, loaded in the background; none without a
     * node.
     */
    protected CCOrderedList loadList() {
        if (selVersion instanceof CCConfig && node != null) {
            CCConfig config = (CCConfig) selVersion;
            if (!config.isRetreived()) {
                config = NodeConfigUtils.getNodeConfigObjects(node, manage_type, config);
                selVersion = config;
            }
            return NodeConfigUtils.getCCConfigList(manage_type, config);
        }
        return node != null ? NodeConfigUtils.getConfigObjectsList(manage_type, node, true) : null;
    }

    protected void buildMonitor() {
        tableName = OBJECTTYPE_TO_TABLENAME.get(manage_type);
        if (tableName == null) {
            tableName = "table.config_objects";
        }
        list = loadList();
        model = list != null ? new CCSearchTableModel(tableName, list) : new CCSearchTableModel(tableName);
        model.setComparator(CCObject.getStringComparator("name"));
        model.setSortable(true);
        table = new CCJSortableTable(tableName, model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && table.rowAtPoint(e.getPoint()) > -1) {
                    openProperties();
                }
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                enableButtons();
            }
        });

        create = button("tooltip.create", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NodeConfigCRUDLauncher.launchNodeConfigAddWizard(new CCDialog(ControlCenterMainApp.getMainApp(), true),
                        node != null ? node.getId() : "", manage_type, false);
            }
        });
        properties = button("tooltip.properties", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openProperties();
            }
        });
        delete = button("tooltip.remove", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List<CCObject> sel = getSelectedObjects();
                String[] ids = new String[sel.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = sel.get(i).getId();
                }
                NodeConfigCRUDLauncher.launchNodeConfigDeleteWizard(new CCDialog(ControlCenterMainApp.getMainApp(), true),
                        node != null ? node.getId() : "", ids, manage_type, false);
            }
        });
        compare = button("tooltip.compare", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.showNodeConfigCompareDetailsView(manage_type, getSelectedObjects());
            }
        });
        versions = button("tooltip.versions", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.showNodeConfigVersionsView(manage_type, node);
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(create);
        buttons.add(properties);
        buttons.add(delete);
        buttons.add(compare);
        buttons.add(versions);

        Container contentPane = getContentPane();
        contentPane.removeAll();
        contentPane.setLayout(new BorderLayout(10, 10));
        contentPane.add(new JScrollPane(table), BorderLayout.CENTER);
        contentPane.add(buttons, BorderLayout.SOUTH);

        String title = rf.getString("nodeconfigmgr.title") + " - " + NodeConfigUtils.get("OBJTYPE" + manage_type);
        if (node != null) {
            title += " - " + node.getId();
        }
        setTitle(title);
        enableButtons();
    }

    private JButton button(String tooltip, ActionListener l) {
        JButton b = new JButton(rf.getString(tooltip));
        b.setToolTipText(rf.getString(tooltip));
        b.addActionListener(l);
        return b;
    }

    /**
     * Create needs the manage permission of the type and a node; properties one selected row,
     * delete one or more rows and the manage permission; compare two or more rows; versions a
     * node. Objects of an old version are only shown, never changed.
     */
    protected void enableButtons() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean canManage = user.canManage(PERMISSIONS_OBJECTTYPE_MAP.get(manage_type)) && selVersion == null;
        int rows = table.getSelectedRows().length;
        create.setEnabled(canManage && node != null);
        properties.setEnabled(rows == 1);
        delete.setEnabled(canManage && rows > 0);
        compare.setEnabled(rows > 1);
        versions.setEnabled(node != null);
    }

    private void openProperties() {
        CCObject obj = model.getObject(table.getSelectedRow());
        if (obj != null) {
            NodeConfigCRUDLauncher.launchNodeConfigPropertiesManager(new CCDialog(ControlCenterMainApp.getMainApp(), true),
                    obj, selVersion != null, manage_type, false);
        }
    }

    private List<CCObject> getSelectedObjects() {
        List<CCObject> objects = new ArrayList<CCObject>();
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            objects.add(model.getObject(rows[i]));
        }
        return objects;
    }

    public void cleanup() {
        super.cleanup();
        if (list != null && model != null) {
            list.removeListener(model);
        }
    }

    /**
     * Reloads the list for the current type, node and version.
     */
    public void changeType() {
        cleanup();
        buildMonitor();
        invalidate();
        validate();
        repaint();
    }

    public int getManage_type() {
        return manage_type;
    }

    public void setManage_type(int manage_type) {
        this.manage_type = manage_type;
    }

    public CCNode getNode() {
        return node;
    }

    public void setNode(CCNode node) {
        this.node = node;
    }

    public CCObject getSelVersion() {
        return selVersion;
    }

    public void setSelVersion(CCObject selVersion) {
        this.selVersion = selVersion;
    }
}
