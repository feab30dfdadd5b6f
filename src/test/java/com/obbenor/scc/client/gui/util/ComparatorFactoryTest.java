package com.obbenor.scc.client.gui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.proxy.CCNodeObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ComparatorFactoryTest {

	private static CCNodeObject explorerRow(long partners) {
		Node node = new Node();
		node.setPartners(partners);
		return new CCNodeObject(node);
	}

	@Test
	void explorerPartnersColumnSortsByNumber() {
		List<CCNodeObject> rows = new ArrayList<CCNodeObject>();
		rows.add(explorerRow(10));
		rows.add(explorerRow(9));
		rows.add(explorerRow(100));

		Collections.sort(rows, ComparatorFactory.getComparator("partners", true));

		List<Object> partners = new ArrayList<Object>();
		for (CCNodeObject row : rows) {
			partners.add(row.getAttributes().get("partners"));
		}
		assertEquals(List.of(9L, 10L, 100L), partners);
	}
}
