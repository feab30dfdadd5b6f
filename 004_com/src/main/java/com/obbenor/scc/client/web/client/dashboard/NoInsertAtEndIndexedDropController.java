package com.obbenor.scc.client.web.client.dashboard;

import com.allen_sauer.gwt.dnd.client.drop.IndexedDropController;
import com.google.gwt.user.client.ui.IndexedPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Drop controller for a dashboard column, whose last widget is a spacer: a widget dropped or
 * positioned past the end goes in before the spacer, so the spacer stays last.
 */
public class NoInsertAtEndIndexedDropController extends IndexedDropController {

	private final IndexedPanel dropTarget;

	public NoInsertAtEndIndexedDropController(IndexedPanel dropTarget) {
		super(dropTarget);
		this.dropTarget = dropTarget;
	}

	@Override
	protected void insert(Widget widget, int beforeIndex) {
		int count = dropTarget.getWidgetCount();
		if (count > 0 && beforeIndex >= count) {
			beforeIndex = count - 1;
		}
		super.insert(widget, beforeIndex);
	}
}
