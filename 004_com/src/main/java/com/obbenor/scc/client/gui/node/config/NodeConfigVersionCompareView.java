package com.obbenor.scc.client.gui.node.config;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCConfig;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.BorderLayout;

/**
 * Internal frame holding a side by side comparison of two versions of one node's configuration of
 * one type (the manage type code).
 */
public class NodeConfigVersionCompareView extends CCInternalFrame {

    protected static ResourcesFactory rf = ResourcesFactory.getInstance();

    public NodeConfigVersionCompareView(CCObject obj, CCConfig config1, CCConfig config2, int manage_type) {
        super(rf.getString("nodeconfigmgr.title") + " - " + NodeConfigUtils.get("OBJTYPE" + manage_type) + " - " + obj.getId(),
                true, true, true, true, "nodeconfigversioncompare");
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new CompareConfigObjectsVersionView((CCNode) obj, config1, config2, manage_type), BorderLayout.CENTER);
    }
}
