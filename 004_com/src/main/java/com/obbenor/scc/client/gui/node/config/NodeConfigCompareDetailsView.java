package com.obbenor.scc.client.gui.node.config;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.node.config.util.CompareConfigObjectDetailsTableModel;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigCompareUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCChildren;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Internal frame comparing the parameters of several configuration objects of one type (the
 * manage type code): one column per object, one row per parameter, with a fixed row header of
 * parameter labels. A check box limits the rows to the parameters whose values differ.
 */
public class NodeConfigCompareDetailsView extends CCInternalFrame {

    /**
     * Model type of the row header table, whose first column gives the row itself.
     */
    public static final int ROW_HEADER = 1;

    /**
     * Model type of the table of values.
     */
    public static final int DETAILS = 0;

    protected static ResourcesFactory rf = ResourcesFactory.getInstance();

    int manage_type;
    CCObject[] objects;
    CompareConfigObjectDetailsTableModel headerModel;
    CompareConfigObjectDetailsTableModel model;

    public NodeConfigCompareDetailsView(int manage_type, List<CCObject> objectsToCompare) {
        super(rf.getString("nodeconfigmgr.title") + " - " + NodeConfigUtils.get("OBJTYPE" + manage_type),
                true, true, true, true, "nodeconfigcompare");
        this.manage_type = manage_type;
        this.objects = objectsToCompare.toArray(CCObject.EMPTY_OBJECT_ARRAY);
        build();
    }

    protected void build() {
        ConfigObjectParameterListData[] data = NodeConfigCompareUtil.cleanUpData(getRows(), objects);
        model = new CompareConfigObjectDetailsTableModel(objects, DETAILS, data);
        headerModel = new CompareConfigObjectDetailsTableModel(objects, ROW_HEADER, data);

        JTable table = new JTable(model);
        for (int i = 0; i < objects.length; i++) {
            table.getColumnModel().getColumn(i).setHeaderValue(objects[i].getId());
        }
        JTable header = new JTable(headerModel);
        while (header.getColumnCount() > 1) {
            header.removeColumn(header.getColumnModel().getColumn(1));
        }
        header.setPreferredScrollableViewportSize(header.getPreferredSize());
        JScrollPane scroll = new JScrollPane(table);
        scroll.setRowHeaderView(header);

        final JCheckBox showDiff = new JCheckBox(rf.getString("showdiff.label"));
        showDiff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                model.showData(showDiff.isSelected());
                headerModel.setShowData(model.getShowData());
            }
        });

        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(showDiff, BorderLayout.NORTH);
        getContentPane().add(scroll, BorderLayout.CENTER);
    }

    /**
     * Init parameters give one row per section and parameter found in any of the objects, in
     * order of first appearance; other types give the fields of their panels for the platforms of
     * the objects' nodes, or of all platforms when no node is known.
     */
    protected ConfigObjectParameterListData[] getRows() {
        ArrayList<ConfigObjectParameterListData> dataList = new ArrayList<ConfigObjectParameterListData>();
        if (manage_type == 3) {
            Set<String> keys = new HashSet<String>();
            for (int i = 0; i < objects.length; i++) {
                if (!(objects[i] instanceof CCInitParms)) {
                    continue;
                }
                CCOrderedList parmsList = (CCOrderedList) objects[i].getAttributes().get("_PARMS_LIST");
                if (parmsList != null && parmsList.getChildren().isEmpty() && objects[i].getParent() instanceof CCNode) {
                    try {
                        objects[i] = ControlCenterProxy.getInstance().getNodeConfiguratonObjectsAndReleaseMemory(
                                (CCNode) objects[i].getParent(), 3, objects[i]);
                        parmsList = (CCOrderedList) objects[i].getAttributes().get("_PARMS_LIST");
                    } catch (CCException e) {
                        JOptionPane.showMessageDialog(null, objects[i].getId() + ": " + e.getMessage(),
                                rf.getString("nodeconfigmgr.title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
                if (parmsList == null) {
                    continue;
                }
                for (Iterator iter = ((CCChildren) parmsList.getChildren()).iterator(); iter.hasNext();) {
                    CCInitParmObject po = (CCInitParmObject) iter.next();
                    if ((po.getParmType() == 2 || po.getParmType() == 0) && keys.add(po.getKey())) {
                        ConfigObjectParameterListData data = new ConfigObjectParameterListData();
                        data.setType(po.getParmType() == 2 ? 1 : 0);
                        data.setKey(po.getKey());
                        String label = po.getAttribute(CCInitParmObject.NAME_DESC);
                        data.setLabel(label != null ? label : po.getName());
                        dataList.add(data);
                    }
                }
            }
        } else {
            boolean win = false, unix = false, zos = false;
            for (int i = 0; i < objects.length; i++) {
                if (objects[i].getParent() instanceof CCNode) {
                    CCNode node = (CCNode) objects[i].getParent();
                    win |= node.isWindows();
                    unix |= node.isUnix();
                    zos |= node.isZos();
                }
            }
            if (!win && !unix && !zos) {
                win = unix = zos = true;
            }
            NodeConfigUtils.getFields(manage_type, win, unix, zos, dataList, new HashMap<String, String>());
        }
        return dataList.toArray(new ConfigObjectParameterListData[0]);
    }
}
