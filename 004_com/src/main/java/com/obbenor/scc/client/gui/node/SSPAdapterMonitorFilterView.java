package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.AdapterTableFilterModel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSSPEngineServerHealth;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Monitor of the adapters of the selected SSP engine: one row per adapter of the engine's health,
 * kept current by the adapter list's events.
 */
public class SSPAdapterMonitorFilterView extends CCInternalFrame {

    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    private CCObject[] nodes;
    private AdapterTableFilterModel model;

    public SSPAdapterMonitorFilterView(CCObject[] _nodes) {
        super(rf.getString("table.sspAdapterList.title"), true, true, true, true, "sspadapterview");
        this.nodes = _nodes;
        CCNode node = (CCNode) nodes[0];
        CCOrderedList ordList = ((CCSSPEngineServerHealth) node.getServerHealth()).getAdapterList();
        model = new AdapterTableFilterModel(ordList, nodes);
        model.setComparator(CCObject.getStringComparator("name"));
        model.setSortable(true);
        ordList.addListener(model);
        CCJSortableTable table = new CCJSortableTable("table.sspAdapterList", model);
        model.setTable(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowHeight(18);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        setTitles(rf.getString("table.sspAdapterList.title"), getSubtitleString(nodes));
        ControlCenterMainApp.removeFrame(this);
        ControlCenterMainApp.putFrame(this, "sspAdapterListing" + getSelectionKey(nodes));
    }

    public CCObject[] getObjects() {
        return nodes;
    }

    public void cleanup() {
        model.getCcOrderedList().removeListener(model);
        super.cleanup();
    }
}
