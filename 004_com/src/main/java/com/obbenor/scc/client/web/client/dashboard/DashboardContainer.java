/*
 * Lays out dashlets in a three-column drag-and-drop grid and refreshes each AbstractDashlet in it
 * on a timer. The constructor builds one vertical panel per column inside a horizontal panel,
 * registers each as a drop target of a shared widget drag controller, and ends each column with an
 * empty spacer label. addDashlet keeps that spacer last, makes the new widget draggable, and
 * records AbstractDashlet instances in dashletsList. setupRefresh must be called to create the
 * timer; onLoad and onUnload then restart and cancel it as the panel is attached and detached.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.IndexedDropController;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardContainer extends AbstractContainer {

	public List<AbstractDashlet> dashletsList = new ArrayList<AbstractDashlet>();

	private static final int ROWS = 4;

	private static final int SPACING = 0;

	private static final int COLUMNS = 3;

	private static final String DASHBOARD_H = "dashboard-horizontal";

	private static final String DASHBOARD_V = "dashboard-container";

	private HashMap<Integer, VerticalPanel> columns = new HashMap<Integer, VerticalPanel>();

	private HashMap<Integer, Label> spacers = new HashMap<Integer, Label>();

	/**
	 * Shared by all three columns, so a dashlet can be dragged from one column into another.
	 */
	PickupDragController widgetDragController = null;

	public DashboardContainer(DashboardDragHandler dbDragHandler) {

		AbsolutePanel boundaryPanel = new AbsolutePanel();
		setWidget(boundaryPanel);

		// DragContoller for horizontal panel

		PickupDragController columnDragController = new PickupDragController(
				boundaryPanel, false);
		columnDragController.setBehaviorMultipleSelection(false);
		columnDragController.addDragHandler(dbDragHandler);

		// DragController for dashboard

		widgetDragController = new PickupDragController(boundaryPanel, false);
		widgetDragController.setBehaviorMultipleSelection(false);
		widgetDragController.addDragHandler(dbDragHandler);

		HorizontalPanel horizontalPanel = new HorizontalPanel();
		horizontalPanel.setSpacing(SPACING);
		boundaryPanel.add(horizontalPanel);
		IndexedDropController columnDropController = new IndexedDropController(
				horizontalPanel);
		columnDragController.registerDropController(columnDropController);

		// Columns are keyed 1 to COLUMNS, so addDashlet must receive a col in that range.
		for (int col = 1; col <= COLUMNS; col++) {

			VerticalPanel columnCompositePanel = new VerticalPanel();

			VerticalPanel verticalPanel = new VerticalPanel();
			verticalPanel.setStyleName(DASHBOARD_V);
			verticalPanel.setSpacing(SPACING);

			horizontalPanel.add(columnCompositePanel);

			NoInsertAtEndIndexedDropController widgetDropController = new NoInsertAtEndIndexedDropController(
					verticalPanel);
			widgetDragController.registerDropController(widgetDropController);

			columns.put(col, verticalPanel);
			columnCompositePanel.add(verticalPanel);

			// The spacer stays the last child of each column, whatever addDashlet appends.
			Label spacerLabel = new Label("");
			verticalPanel.add(spacerLabel);
			spacers.put(col, spacerLabel);

		}

	}

	int count = 0;
	Timer refreshTimer;

	public Widget createWidget() {

		TestDashlet dashlet = new TestDashlet("Dashlet #" + count++);
		
		return dashlet;

	}

	/**
	 * Removes the spacer, appends the dashlet, then appends the spacer again so it stays at the
	 * end. Only AbstractDashlet instances join dashletsList and get refreshed; other widgets, such
	 * as an HTML placeholder, are only laid out.
	 */
	public void addDashlet(int col, Widget dashlet, Widget dragHandle) {

		// Add dashlet onto the verticalpanel

		Label spacerLabel = spacers.get(col);

		VerticalPanel verticalPanel = columns.get(col);

		verticalPanel.remove(spacerLabel);

		verticalPanel.add(dashlet);

		widgetDragController.makeDraggable(dashlet, dragHandle);

		verticalPanel.add(spacerLabel);

		spacers.put(col, spacerLabel);

		if (dashlet instanceof AbstractDashlet) {
			dashletsList.add((AbstractDashlet) dashlet);
		}

	}

	int interval = 10;
	
	public void setRefreshInterval(int intervalInSeconds) {
		interval = intervalInSeconds;
	}

	/**
	 * Each tick calls refresh on every dashlet in the list, reading the list afresh so dashlets
	 * added later are included. An interval of 0 becomes 10 seconds; for example, 30 gives a
	 * repeat every 30000 ms.
	 */
	public void setupRefresh() {
		refreshTimer = new Timer() {

			@Override
			public void run() {

				for (int i = 0; i < dashletsList.size(); i++) {
					AbstractDashlet dash = dashletsList.get(i);
					dash.refresh();
				}
			}
		};

		if (interval == 0)
			interval = 10;
		
		// do a refresh every the interval
		refreshTimer.scheduleRepeating(interval * 1000);
	
	}

	/**
	 * Restarts the timer when the panel is attached again, but only once setupRefresh has created
	 * it.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		if (refreshTimer != null) {
			refreshTimer.scheduleRepeating(interval * 1000);
		}
	}

	/**
	 * Stops refreshing while the panel is detached.
	 */
	@Override
	protected void onUnload() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		super.onUnload();
	}

	public static void p(String s) {
		System.out.println(s);
	}
}
