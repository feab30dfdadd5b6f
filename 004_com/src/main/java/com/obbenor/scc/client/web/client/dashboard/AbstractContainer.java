/*
 * A panel base class that keeps an optional drag controller and runs a one-time setup hook the
 * first time the widget is attached.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.allen_sauer.gwt.dnd.client.DragController;
import com.google.gwt.user.client.ui.SimplePanel;

public abstract class AbstractContainer extends SimplePanel {
	
	private DragController dragController;
	private boolean initialLoaded = false;
	
	public AbstractContainer() {}
	public AbstractContainer(DragController dragController) {
		this();
		this.dragController = dragController;
	}
	public DragController getDragController() { return this.dragController; }
	protected void onInitialLoad() {}
	/**
	 * onLoad runs on every attach; the flag limits onInitialLoad to the first attach, even across
	 * detach and reattach. Subclasses that override onLoad must call super for the hook to fire.
	 */
	protected void onLoad() {
		super.onLoad();
		if(!initialLoaded) {
			onInitialLoad();
			initialLoaded = true;
		}
	}
}
