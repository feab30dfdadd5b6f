/*
 * Internal frame for an SLC group's properties: the title carries the group's id, and the frame is
 * 500 by 300.
 */
package com.obbenor.scc.client.gui;

import com.obbenor.scc.client.proxy.CCObject;

import java.awt.Dimension;

public class SlaProperties extends CCInternalFrame {
	public SlaProperties(CCObject slaGroup) {
		super("SLC Group - " + slaGroup.getId(), true, true, true, true);
		setTitles("SLC Group Properties", slaGroup.getId());
		setSize(new Dimension(500,300));
		this.doLayout();
	}

}
