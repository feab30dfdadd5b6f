/*
 * Pairs a filter panel with a scrolled JList of the elements and, when a CCSearchUtils is given,
 * filters that list through its search. The constructor registers filter() with the utils as a
 * callback and then builds the panel. Each filter run feeds the full element array to the search,
 * sorts the matches by id and reloads the list.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.proxy.CCObject;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

/*
 * This class has the capability of using CCSearchUtils to provide search criteria for filtering CCObjects
 */
public class CriteriaFilterListPanel extends FilterListPanel {
	protected String objectName = null;
	private CCSearchUtils utils = null;

	public CriteriaFilterListPanel(String[] _elements) {
		super(_elements);
	}

	public CriteriaFilterListPanel(Object[] _elements, CCSearchUtils utils) {
		super(false);
		elements = _elements;
		this.utils = utils;
		// set parent method to proxy to filter
		utils.addParentMethod(new FilterMethod() { public void runMethod() {CriteriaFilterListPanel.this.filter();}});
		build();
	}
	
	protected CCJPanel getFilterPanel() {
		return utils.buildFilterPanel();
	}
	
	protected Object[] filter() {
		if (utils != null) {
			// get search criteria and execute search
			utils.getCCSearch().setInputList(Arrays.asList(elements));
			List list = utils.getCCSearch().executeSearch();
			Object[] items = list.toArray(new Object[0]);
			Arrays.sort(items,CCObject.compareById);
			reInitList(items);
			return items;
		}
		return null;
	}
	
	protected void build() {
		double rows[] = {TableLayout.PREFERRED,10,TableLayout.FILL};
		double cols[] = {TableLayout.PREFERRED,10,TableLayout.FILL};
		double size[][] = {cols,rows};
		
		CCJPanel filterpanel = getFilterPanel();
		
		list = new JList();
		if (elements != null) {
			DefaultListModel model = new DefaultListModel();
			for (int i = 0; i < elements.length; i++) {
				model.addElement(elements[i]);
			}
			list.setModel(model);
		}
		CCScrollPane scroll = new CCScrollPane(list);
        scroll.setBorder(BorderFactory.createLineBorder(Color.gray));
		
		JPanel main = new CCJPanel();
		TableLayout layout = new TableLayout(size);
		main.setLayout(layout);
		
		main.add(filterpanel,"0,0");
		// The constraint reads col1,row1,col2,row2, so the list fills row 2 across all three
		// columns, under the filter panel in the top-left cell.
		main.add(scroll,"0,2,2,2");	
		this.add(main, BorderLayout.CENTER);
	}
	
	/*
	 * This method returns the list.
	 */
	public JList getList() {
		return list;
	}
	
	public boolean isObjectEligible(Object object) {
		if (utils != null) {
			if (object instanceof CCObject) {
				if (utils.getCCSearch().isObjectEligible((CCObject) object)) {
					return true;
				}
				else
					return false;
			}
		}
		// With no utils, or for a value that is not a CCObject, every object counts as eligible.
		return true;
	}
}
