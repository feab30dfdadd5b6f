package com.obbenor.scc.client.gui.node.config;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCSearchTableModel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Internal frame listing the stored versions of one node's configuration of one type (the manage
 * type code). One selected version opens in the configuration manager; two selected versions open
 * side by side in the version compare view.
 */
public class NodeConfigVersionView extends CCInternalFrame {

    protected static ResourcesFactory rf = ResourcesFactory.getInstance();

    static final String TABLE_NAME = "table.versions";

    CCObject obj;
    int manage_type;
    CCOrderedList list;
    CCSearchTableModel model;
    CCJSortableTable table;
    JButton view;
    JButton compare;

    public NodeConfigVersionView(CCObject obj, int manage_type) {
        super(rf.getString("nodeconfigmgr.title"), true, true, true, true, "nodeconfigversion");
        this.obj = obj;
        this.manage_type = manage_type;
        buildMonitor();
    }

    protected void buildMonitor() {
        list = null;
        if (obj instanceof CCNode) {
            CCNode node = (CCNode) obj;
            list = node.getConfigVersionsList(manage_type);
            if (list != null && list.getChildren().isEmpty()) {
                NodeConfigUtils.getConfigObjectsAndVersionsFromEngine(node, manage_type);
            }
        }
        model = list != null ? new CCSearchTableModel(TABLE_NAME, list) : new CCSearchTableModel(TABLE_NAME);
        model.setSortable(true);
        table = new CCJSortableTable(TABLE_NAME, model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && table.rowAtPoint(e.getPoint()) > -1) {
                    viewVersion();
                }
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                enableButtons();
            }
        });

        view = new JButton(rf.getString("tooltip.properties"));
        view.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewVersion();
            }
        });
        compare = new JButton(rf.getString("tooltip.compare"));
        compare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                compareVersions();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(view);
        buttons.add(compare);

        Container contentPane = getContentPane();
        contentPane.removeAll();
        contentPane.setLayout(new BorderLayout(10, 10));
        contentPane.add(new JScrollPane(table), BorderLayout.CENTER);
        contentPane.add(buttons, BorderLayout.SOUTH);
        setTitle(rf.getString("nodeconfigmgr.title") + " - " + NodeConfigUtils.get("OBJTYPE" + manage_type)
                + (obj != null ? " - " + obj.getId() : ""));
        enableButtons();
    }

    protected void enableButtons() {
        int rows = table.getSelectedRows().length;
        view.setEnabled(rows == 1);
        compare.setEnabled(rows == 2);
    }

    private void viewVersion() {
        CCObject version = model.getObject(table.getSelectedRow());
        if (version != null) {
            ControlCenterMainApp.showServerConfigMgrView(manage_type, version);
        }
    }

    /**
     * The older of the two selected versions goes on the left.
     */
    private void compareVersions() {
        int[] rows = table.getSelectedRows();
        if (rows.length != 2) {
            return;
        }
        CCConfig config1 = (CCConfig) model.getObject(rows[0]);
        CCConfig config2 = (CCConfig) model.getObject(rows[1]);
        if (list.getList().indexOf(config1) > list.getList().indexOf(config2)) {
            CCConfig c = config1;
            config1 = config2;
            config2 = c;
        }
        ControlCenterMainApp.showNodeConfigVersionCompareView(manage_type, obj, config1, config2);
    }

    public void cleanup() {
        super.cleanup();
        if (list != null && model != null) {
            list.removeListener(model);
        }
    }

    /**
     * Reloads the versions for the current object and type.
     */
    public void refreshMonitor() {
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

    public CCObject getObj() {
        return obj;
    }

    public void setObj(CCObject obj) {
        this.obj = obj;
    }
}
