/*
 * Builds a resizable dashboard frame that lays out dashlets in the three columns of a
 * DashboardContainer and starts its periodic refresh. The constructor creates the container,
 * queues addDashLets as a deferred command, then sets the refresh interval from the shared
 * auto-refresh task and starts the timer. Because the dashlets are added later, the timer reads
 * the container's list on each tick and picks them up once they are added.
 */
package com.obbenor.scc.client.web.client.dashboard;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.obbenor.scc.client.web.client.CCGInternalFrame;
import com.obbenor.scc.client.web.client.SCCWebClientAutoRefreshTask;

public class Dashboard extends CCGInternalFrame {

	private static final String DASHBOARD_CONTAINER = "dashboard-container";

	private static final String DASHBOARD_H = "dashboard-horizontal";

	private static final String DASHBOARD_V = "dashboard-container";
	
  public DashboardContainer dbContainer; 
	public DashboardDragHandler dbDragHandler;
	public ScrollPanel scrollPanel;

	public Dashboard(String title, int _type) {

		super(title);

		// Size dimensions

		this.setWidth("50%");

		// init runs before initContainer, and initContainer must run before the deferred command
		// and the refresh setup, since both use dbContainer.
		this.init();

		this.setOutlineDragMode(true);
		this.setResizable(true);
		this.initContainer();
		this.setStyleName(DASHBOARD_V);

		// Runs addDashLets after the current event has been handled, so the constructor returns
		// with empty columns.
		DeferredCommand.addCommand(new Command() {
			public void execute() {
				addDashLets();
			}
		});
		DeferredCommand.addPause();
		
		// The interval is in seconds; setupRefresh turns 0 into 10.
		dbContainer.setRefreshInterval(SCCWebClientAutoRefreshTask.getInstance().getInterval());
		
		dbContainer.setupRefresh();
	}

	public void initContainer() {

		dbDragHandler = new DashboardDragHandler();
		dbContainer = new DashboardContainer(dbDragHandler);
		scrollPanel = new ScrollPanel(dbContainer);

		DockPanel dockPanel = new DockPanel();

		dockPanel.add(scrollPanel, DockPanel.CENTER);

		// The container itself becomes the frame content.
		this.setContent(dbContainer);

	}

	/**
	 * Places three TestDashlets, one per column, titled Dashlet #0 to Dashlet #2.
	 */
	public void addTestDashLets() {

		int count = 0;

		// Add draggable widgets to column 1

		TestDashlet dashlet = new TestDashlet("Dashlet #" + count++);
		dbContainer.addDashlet(1, dashlet, dashlet.getDragHandle());

		TestDashlet dashlet1 = new TestDashlet("Dashlet #" + count++);
		dbContainer.addDashlet(2, dashlet1, dashlet1.getDragHandle());

		TestDashlet dashlet2 = new TestDashlet("Dashlet #" + count++);
		dbContainer.addDashlet(3, dashlet2, dashlet2.getDragHandle());

	}
	
	
  /**
   * Like addTestDashLets, but column 3 gets an AlertsSummaryDashlet instead of a third
   * TestDashlet.
   */
  public void addTestMixedDashLets() {

    int count = 0;

    // Add draggable widgets to column 1

    TestDashlet dashlet = new TestDashlet("Dashlet #" + count++);
    dbContainer.addDashlet(1, dashlet, dashlet.getDragHandle());

    TestDashlet dashlet1 = new TestDashlet("Dashlet #" + count++);
    dbContainer.addDashlet(2, dashlet1, dashlet1.getDragHandle());

    AlertsSummaryDashlet alerts = new AlertsSummaryDashlet("Today's Alerts");
    dbContainer.addDashlet(3, alerts, alerts.getDragHandle());

  }
  

  /**
   * Column numbers run 1 to 3, the range the container creates; each dashlet fills its column's
   * width and is dragged by its own handle. Column 3 gets an empty HTML widget that is dragged by
   * a second empty HTML widget.
   */
  public void addDashLets() {

    // column 1
    AlertsSummaryDashlet alerts11 = new AlertsSummaryDashlet("Alerts Summary");
    alerts11.setWidth("100%");
    dbContainer.addDashlet(1, alerts11, alerts11.getDragHandle());
    
    TodaysProcessesDashlet alerts12 = new TodaysProcessesDashlet("Today's Processes");
    alerts12.setWidth("100%");
    dbContainer.addDashlet(1, alerts12, alerts12.getDragHandle());
    
    ProcessActivityDashlet acts13= new ProcessActivityDashlet("Activities");
    acts13.setWidth("100%");
    dbContainer.addDashlet(1, acts13, acts13.getDragHandle());

    // column 2

    MyServersDashlet  myservers31 = new MyServersDashlet("My Servers");
    myservers31.setWidth("100%");
    dbContainer.addDashlet(2, myservers31, myservers31.getDragHandle());

    MyLinksDashlet alerts32 = new MyLinksDashlet("My Links");
    alerts32.setWidth("100%");
    dbContainer.addDashlet(2, alerts32, alerts32.getDragHandle());
    
    PeakActivitiesDashlet alerts33 = new PeakActivitiesDashlet("Peak Activities");
    alerts33.setWidth("100%");
    dbContainer.addDashlet(2, alerts33, alerts33.getDragHandle());

    
    
    // column 3

    dbContainer.addDashlet(3, new HTML(""), new HTML(""));
    

  }
  
}
