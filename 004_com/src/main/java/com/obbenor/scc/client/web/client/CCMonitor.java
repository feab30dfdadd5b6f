/*
 * Builds a monitor window that shows one kind of server-side list in a paged table, such as
 * alerts, queued or completed processes, node status, daemons, adapters, server lists, reports,
 * statistics or process history, and an integer type code picks which one. Constructors gather
 * parent collections from cached nodes through initParents, init wraps them in a table model, and
 * refresh asks the async service for the list that matches the type. Its callback puts the results
 * into the model's ordered list and updates the paging buttons. The north area swaps between a
 * progress spinner and a button bar, tracked by showingProgress, while isRefreshing marks a
 * request in flight. Per-node registrations with WebMonitorServersUtil are made in
 * getActivityFromServer and undone in cleanUp, which also detaches model listeners and empties
 * cached node lists that no monitor of that kind still watches.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWOrderedList;
import com.obbenor.scc.client.web.client.data.CCWResultList;
import com.obbenor.scc.client.web.client.data.CCWServerHealth;
import com.obbenor.scc.client.web.client.models.SCCWebClientTableModel;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;
import com.obbenor.scc.client.web.client.util.WebClientTaskConstants;
import com.obbenor.scc.client.web.client.util.WebMonitorServersUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A frame that displays the data for server monitors.
 */

public class CCMonitor extends CCGInternalFrame implements WebClientTaskConstants
{
	/**
	 * Shared label source; every button caption and message in this class is looked up through it.
	 */
	protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();

	/**
	 * Resolved once when the class loads; shown by the Handle Checked button when no row is
	 * checked.
	 */
	private static final String CHECKBOX_ERROR_MSG = cp.getLabel("CHECKBOX_ERROR_MSG");

	private static final int ROW_HEIGHT = 40;
	/**
	 * Ids of the nodes this monitor covers; the node-id constructors set totalNodes to its length
	 * so per-node requests can tell when all have answered.
	 */
	protected String[] nodeIds;
	/**
	 * Collections the model is built from, normally produced by initParents, which always returns
	 * at least one element.
	 */
	ArrayList parents;
	ArrayList objects;
	/**
	 * Type code that selects the table class, the service call, the buttons shown and which cached
	 * node list is used.
	 */
	int type;
	SCCWebClientTableModel model;
	DockPanel north;
	Panel buttonbar;
	HorizontalPanel progressPanel;
	String PROGRESS_IMAGE = "progress_spinner.gif";
	/**
	 * Counts per-node answers (success, failure, or skipped because the node was already watched);
	 * when it equals totalNodes the button bar replaces the spinner. Every paging button resets it
	 * to 0.
	 */
	int completionCount = 0;
	int totalNodes = 0;
	/**
	 * Starts true because setupTable puts the progress panel into the north area first.
	 */
	boolean showingProgress = true;
	boolean isRefreshing = false;
	/**
	 * Total pages from the latest paged result; the Last button jumps to this page.
	 */
	int lastPage = 0;
	String maxRows;
	boolean includeStagingData = false;
	/**
	 * Criteria the filter dialog opens with; Clear Filter empties it together with the frame's
	 * criteria.
	 */
	CCWObjectCriteria panelCriteria = new CCWObjectCriteria();
	Button first = new Button(cp.getLabel("first"));
	Button previous = new Button(cp.getLabel("previous"));
	Button next = new Button(cp.getLabel("next"));
	Button last = new Button(cp.getLabel("last"));
	Button expand;
	Button run;
	HTML pageInfo = new HTML();
	HashMap params;
	CCWObject ccwObject;
	/**
	 * Sent to getServerListViewObjects for type 9 and flipped by the expand button.
	 */
	boolean flatten;
	boolean serverTree;

	public CCMonitor() {}

	/**
	 * With no node ids, initParents yields a single empty ordered list, so init builds a table and
	 * refresh requests data with null node ids.
	 */
	public CCMonitor(String title, int _type)
	{
		super(title);

		type = _type;

		parents = initParents();
		init();
		refresh();
	}

	//this constructor is for node-specific monitors

	public CCMonitor(String[] _nodeIds, int _type) {

		// Same as the titled node constructor, with an empty title.
		this("", _nodeIds, _type);
	}

	public CCMonitor(String title, String[] _nodeIds, int _type) {

		super(title);

		nodeIds = _nodeIds;
		totalNodes = nodeIds.length;
		type = _type;
		
		// Type 9 defaults to tree mode here; the four-argument constructor sets serverTree
		// explicitly instead.
		if(type == 9)	serverTree = true;
		
		parents = initParents();
		init();
		refresh();
	}
	
	public CCMonitor(String title, String[] _nodeIds, int _type, boolean serverTree) {

		super(title);

		nodeIds = _nodeIds;
		totalNodes = nodeIds.length;
		type = _type;
		this.serverTree = serverTree;
		
		parents = initParents();
		init();
		refresh();
	}

	/**
	 * Calls neither the titled base constructor nor refresh, so no request is sent; the table
	 * shows the given parents until refresh is called.
	 */
	public CCMonitor(ArrayList _parents, int _type) {

		parents = _parents;
		type = _type;
		init();
	}

	public CCMonitor(HashMap params, CCWObject ccwObject)
	{
		
		// params must map "type" to a numeric string, or parseInt throws NumberFormatException.
		type = Integer.parseInt((String)params.get("type"));
		
		this.params = params;
		this.ccwObject = ccwObject;
		String serverType = (String)params.get("nodeType");
		
		// Statistics and history monitors skip init and build their table from the node type and
		// params, then load data through getHistory.
		table = new SCCWebClientTable(type, serverType, params);
		((SCCWebClientTable)table).setMonitor(this);
		setupTable(table);
		setRefreshing(true);
		// showingProgress is still true after setupTable, so the spinner shown by setupTable stays
		// in place.
		if(!showingProgress)	showProgressPanel();
		getHistory(params, criteria, table);	
		
		parents = initParents();
		SCCWebClientTableModel model = new SCCWebClientTableModel();
		model.addObjects(parents);
	}

	/**
	 * Returns after the base init when there are no parents, which leaves table and model unset;
	 * only the parents constructor can get here with a null or empty list.
	 */
	public void init() {

		super.init();

		if (parents == null || parents.size() == 0) {

			return;
		}

		// Type 8 rows are filled directly by fillTable in refresh, so it uses the flex table;
		// every other type uses SCCWebClientTable linked back to this monitor.
		if (type == 8) {

			table = new SCCWebClientFlexTable(type);
		}
		else {

			table = new SCCWebClientTable(type);
			((SCCWebClientTable)table).setMonitor(this);
		}

		model = new SCCWebClientTableModel();

		// The table goes into the layout before the model is filled; objects then holds the
		// model's current rows.
		setupTable(table);
		model.addObjects(parents);
		objects = model.getObjects();

		if (table instanceof SCCWebClientTable) {

			((SCCWebClientTable) table).setModel(model);
		}
		else if (table instanceof SCCWebClientFlexTable) {

			((SCCWebClientFlexTable) table).setModel(model);
		}

		setSize("700px", "300px");
	}

	public void refresh()
	{

		String title = getTitle();
		
		// Any title containing "dashboard", in any case, skips the request and only swaps in the
		// button bar if the spinner is showing.
		if (title.toLowerCase().indexOf("dashboard") >= 0) {

			if (showingProgress)	showFilterPanel();
			return;
		}

		// model is null when init returned early or for statistics monitors, so no request is sent
		// then.
		if (model != null) {

			final CCWOrderedList oList = model.getOList();

			SCCWebClientServiceAsync service = SCCWebClient.getService();
			
			// Success and failure both clear isRefreshing and swap the spinner for the button bar;
			// paged results replace the contents of the model's ordered list.
			AsyncCallback callback = new SCCAsyncCallBack() {
				public void onSuccess(Object result) {

					if (result instanceof CCWResultList) {

						setPaginationState((CCWResultList)result);
						oList.changeAll((ArrayList)result);						
					}
					// Node status is not paged. Each returned node's health attributes are copied
					// onto the cached node with the same id, and the table is refilled with the
					// healths, one row a node (the returned one where the node is not cached).
					if (type == 8) {

						// Passing null disables all four paging buttons.
						setPaginationState(null);
						if (result instanceof CCWNode[]) {

							CCWNode[] nodes = (CCWNode[])result;
							ArrayList healths = new ArrayList();
							for (int i = 0; i < nodes.length; i++) {

								CCWServerHealth sh = nodes[i].getHealth();

								CCWNode node = SCCWebClient.getWebClient().getNode(nodes[i].getId());
								if (node != null) {

									node.getHealth().setAttributes(sh.getAttributes());
								}
								// Example: if two ids come back and only the first is cached, the
								// first row is the cached node's updated health and the second is
								// the returned health.
								healths.add(node != null ? node.getHealth() : sh);
							}
							model.setObjects(healths);
							((SCCWebClientFlexTable)table).fillTable(healths);
						}
					}

					setRefreshing(false);
					if(showingProgress)	showFilterPanel();
				}	
				public void onFailure(Throwable caught) {
					
					setRefreshing(false);
					if(showingProgress)	showFilterPanel();

		        	// The base handler runs only after the window is back out of its loading
		        	// state.
		        	super.onFailure(caught);
				}
			};

			// Each branch marks the monitor refreshing, shows the spinner if needed and calls the
			// service method for its type; types with no branch, such as 5 and 11, send nothing
			// here and leave the UI as it is.
			if (type == 3) {
				
				setRefreshing(true);
				if (!showingProgress)	showProgressPanel();
				service.getAlerts(nodeIds, criteria, callback);
			}
			else if (type == 4) {
				
				setRefreshing(true);
				if (!showingProgress)	showProgressPanel();
				service.getHandledAlerts(nodeIds, criteria, callback);
			}
			else if (type == 1) {
				
				setRefreshing(true);
				if (!showingProgress)	showProgressPanel();
				service.getQueuedProcesses(nodeIds, criteria, callback);
			}
			else if (type == 2) {
				
				setRefreshing(true);
				if (!showingProgress)	showProgressPanel();
				service.getCompletedProcesses(nodeIds, criteria, callback);
			}
			else if (type == 8) {
				
				setRefreshing(true);
				if (!showingProgress)	showProgressPanel();
				// Node status takes no criteria.
				service.getNodeStatus(nodeIds, callback);
			}
			else if (type == 7) {
				
				setRefreshing(true);
				if (!showingProgress)	showProgressPanel();
				service.getCeDaemonStatus(nodeIds, criteria, callback);
			}
			else if (type == 6) {
				
				setRefreshing(true);
				if (!showingProgress)	showProgressPanel();
				service.getGisAdapters(nodeIds, criteria, callback);
			}
			else if (type == 9) {
				
				setRefreshing(true);
				if (!showingProgress)	showProgressPanel();
				// Only the server list sends flatten and serverTree, with an empty first argument.
				service.getServerListViewObjects("", nodeIds, flatten, serverTree, criteria, callback);
			}
			else if (type == 10) {
				
				setRefreshing(true);
				if (!showingProgress)	showProgressPanel();
				// Report lists take criteria but no node ids.
				service.getReportListObjects(criteria, callback);
			}
		}
	}

	/**
	 * Used by types 5 and 11; getHistory returns at once when params is null.
	 */
	public void refreshStatViewer() 
	{		
		setRefreshing(true);
		if(!showingProgress)	showProgressPanel();
		getHistory(params, criteria, table);
	}

	/**
	 * Detaches this monitor from shared data: the model stops listening to each CCWObject parent,
	 * the ordered list loses its listeners and children, and the model stops notifying the table.
	 */
	public void cleanUp()
	{
		super.cleanUp();

		if (table != null) {

			SCCWebClientTableModel model = null;

			if (table instanceof SCCWebClientTable) {

				model = ((SCCWebClientTable)table).getModel();
			}
			else if (table instanceof SCCWebClientFlexTable) {

				model = ((SCCWebClientFlexTable)table).getModel();
			}
			if (model != null) {

				ArrayList parentList = model.getParents();
				for (int i = 0; i < parentList.size(); i++) {

					Object parent = parentList.get(i);
					if (parent instanceof CCWObject) {

						CCWObject wObject = (CCWObject)parent;
						wObject.removeListener(model);
					}
				}

				model.getOList().removeAllListeners();
				model.getOList().getChildren().clear();

				if (table instanceof SCCWebClientTable) {

					model.removeListener((SCCWebClientTable)table);
				}
				else if (table instanceof SCCWebClientFlexTable) {

					model.removeListener((SCCWebClientFlexTable)table);
				}
			}
		}

		// For each node, this monitor's registration is removed, and the cached node list of that
		// kind is emptied only when no other monitor of the same kind still watches the node.
		if (nodeIds != null && nodeIds.length > 0) {

			for (int i = 0; i < nodeIds.length; i++) {

				String nodeId = nodeIds[i];

				if (type == 1) {

					WebMonitorServersUtil.unRegisterQueuedActMonitorServer(nodeIds[i]);
					
					boolean stillMonitored = WebMonitorServersUtil.isServerinQueueActMonitor(nodeIds[i]);
					if (!stillMonitored) {
											
						CCWNode node = SCCWebClient.getWebClient().getNode( nodeIds[i] );
						if (node != null) {

							node.getActive().replaceList( new ArrayList<CCWObject>() );
						}
					}
				}
				else if (type == 2) {

					WebMonitorServersUtil.unRegisterCompletedActMonitorServer(nodeIds[i]);
					
					boolean stillMonitored = WebMonitorServersUtil.isServerinCompletedActMonitor(nodeId);
					if (!stillMonitored) {
						
						CCWNode node = SCCWebClient.getWebClient().getNode( nodeIds[i] );
						if (node != null) {

							node.getCompleted().replaceList( new ArrayList<CCWObject>() );
						}
					}
				}
				else if (type == 3) {

					WebMonitorServersUtil.unRegisterActiveAlertsMonitorServer(nodeIds[i]);
					
					boolean stillMonitored = WebMonitorServersUtil.isServerinActiveAlertsMonitor(nodeId);					
					if (!stillMonitored) {
						
						CCWNode node = SCCWebClient.getWebClient().getNode( nodeIds[i] );
						if (node != null) {

							node.getActiveAlerts().replaceList( new ArrayList<CCWObject>() );
						}
					}
				}
				else if (type == 4) {

					WebMonitorServersUtil.unRegisterHandledAlertsMonitorServer(nodeIds[i]);
					
					boolean stillMonitored = WebMonitorServersUtil.isServerinHandledAlertsMonitor(nodeId);					
					if (!stillMonitored) {
						
						CCWNode node = SCCWebClient.getWebClient().getNode( nodeIds[i] );
						if (node != null) {

							node.getHandledAlerts().replaceList( new ArrayList<CCWObject>() );
						}
					}
				}
				else if (type == 6) {

					WebMonitorServersUtil.unRegisterGisAdapterMonitorServer(nodeIds[i]);
					
					boolean stillMonitored = WebMonitorServersUtil.isServerinGisAdapterMonitor(nodeId);					
					if (!stillMonitored) {
						
						CCWNode node = SCCWebClient.getWebClient().getNode( nodeIds[i] );
						// GIS adapter lists are emptied only for nodes whose type is "GIS".
						if (node != null && node.getType().equals("GIS")) {

							node.getGisAdapters().replaceList( new ArrayList<CCWObject>() );
						}
					}
				}
				else if (type == 7) {

					WebMonitorServersUtil.unRegisterDaemonMonitorServer(nodeIds[i]);
					
					boolean stillMonitored = WebMonitorServersUtil.isServerinDaemonMonitor(nodeId);					
					if (!stillMonitored) {
						
						CCWNode node = SCCWebClient.getWebClient().getNode( nodeIds[i] );
						// Daemon lists are emptied only when the node type from
						// SCCWebClientPropertiesUtil is "CE_UNIX".
						if (SCCWebClientPropertiesUtil.getNodeType(node).equals("CE_UNIX")) {

							node.getCeDaemons().replaceList( new ArrayList<CCWObject>() );
						}
					}
				}
				else if (type == 8) {

					WebMonitorServersUtil.unRegisterServerStatusMonitorServer(nodeIds[i]);
					
					boolean stillMonitored = WebMonitorServersUtil.isServerinServerStatusMonitor(nodeId);					
					if (!stillMonitored) {
						
						CCWNode node = SCCWebClient.getWebClient().getNode( nodeIds[i] );
						if (node != null) {

							// Node status keeps no list, so the cached health attributes are
							// cleared instead.
							node.getHealth().getAttributes().clear();
						}
					}
				}
			}
		}
	}

	//do pagination
	protected void setPaginationState(CCWResultList result)
	{

		// The checks run in order and a later match overrides an earlier one. Example: page 1 of 3
		// disables First and Previous; page 3 of 3 disables Next and Last; page 2 of 3 enables all
		// four; a single page disables all four.
		if (result instanceof CCWResultList) {

			int currentPage = result.getCurrentPage();
			int totalPages = result.getTotalPages();
			lastPage = result.getTotalPages();

			if (table instanceof SCCWebClientTable) {
				
				int rowsPerPage = criteria.getRowsPerPage();
				((SCCWebClientTable)table).setStartLineNumber((currentPage - 1)*rowsPerPage + 1);
			}
			if (currentPage == 1 && currentPage < totalPages) {

				first.setEnabled(false);
				previous.setEnabled(false);
				next.setEnabled(true);
				last.setEnabled(true);
			}
			if (totalPages == 1) {

				first.setEnabled(false);
				previous.setEnabled(false);
				next.setEnabled(false);
				last.setEnabled(false);
			}
			if (currentPage == totalPages && totalPages > 1) {

				first.setEnabled(true);
				previous.setEnabled(true);
				next.setEnabled(false);
				last.setEnabled(false);
			}
			if (currentPage < lastPage && currentPage > 1) {

				first.setEnabled(true);
				previous.setEnabled(true);
				next.setEnabled(true);
				last.setEnabled(true);
			}
			pageInfo.setHTML("<html><b>" + cp.getLabel("page") + " " + currentPage + " " + cp.getLabel("of") + " " + lastPage + "</b></html>");
		}
		else {

			// A null result turns every paging button off.
			first.setEnabled(false);
			previous.setEnabled(false);
			next.setEnabled(false);
			last.setEnabled(false);
		}
	}

	protected void setupTable(HTMLTable table) {

		// The scroll panel keeps the table inside a fixed 700 by 300 pixel area.
		tableScroll = new ScrollPanel(table);
		tableScroll.setSize("700px", "300px");

		DockPanel dp = new DockPanel();

		dp.add(tableScroll, DockPanel.CENTER);

		HorizontalPanel hp = new HorizontalPanel();
		north = new DockPanel();
		north.setWidth("100%");
		// Both panels are built here, but only the progress panel is added; showFilterPanel later
		// swaps in the button bar.
		progressPanel = getProgressPanel();
		buttonbar = getButtonBar();
		north.add(progressPanel, DockPanel.NORTH);
		dp.add(north, DockPanel.NORTH);
		
		setContent(dp);
		 
		// Relies on the layout setContent gives the base frame: a FlexTable whose cell (1,0) holds
		// another FlexTable. Any other layout makes these casts throw ClassCastException.
		FlexTable ui = (FlexTable)getWidget();
		FlexTable centerTable = (FlexTable)ui.getWidget(1, 0);
		// Keeps content in cell (0,1) at the top left rather than centred.
		centerTable.getCellFormatter().setAlignment(0, 1, HasHorizontalAlignment.ALIGN_LEFT,
			HasVerticalAlignment.ALIGN_TOP);
	}

	/**
	 * Builds a two-cell bar: cell (1,1) holds the action buttons, which type 8 omits, and cell
	 * (1,2) holds the page label and paging buttons.
	 */
	protected Panel getButtonBar() {

		FlexTable bg = new FlexTable();
		ScrollPanel tableScroll = new ScrollPanel(bg);
		
		bg.setWidth("100%");
		tableScroll.setWidth("100%");

		DockPanel dp = new DockPanel();
		dp.add(tableScroll, DockPanel.CENTER);

		HorizontalPanel hp = new HorizontalPanel();
		Button clearfilter = new Button(cp.getLabel("clearFilter"));
		clearfilter.setStyleName("monitorButton");
		Button filter = new Button(cp.getLabel("label.filter"));
		filter.setStyleName("monitorButton");
		filter.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				
				// The dialog opens with the panel criteria's current list, or an empty list when
				// there is none.
				CCWObjectCriteria criteriaObject = CCMonitor.this.getPanelCriteria();

				List crit = new ArrayList();
				if (criteriaObject != null) {
					crit = criteriaObject.getCriteria();
				}
				SCCWebDialog dialog = null;
				// For statistics the filter dialog opens only when a CCWObject was given.
				// Otherwise dialog stays null and no dialog is shown.
				if(type == 5)
				{
					CCWObject selectedObject = null;
					if(ccwObject != null)
					{
						dialog = new SCCSelectStatisticsCriteriaDialog(crit, new CCWObject[] {ccwObject}, maxRows, includeStagingData); 
						
						((SCCSelectStatisticsCriteriaDialog)dialog).setMonitor(CCMonitor.this);
					}
				}
				else
				{
					// Every type other than 5 gets the generic filter dialog, tied to this monitor
					// so it can apply the chosen criteria.
					dialog = new SCCWebClientFilterCriteriaDialog(crit, type);
					((SCCWebClientFilterCriteriaDialog)dialog).setMonitor(CCMonitor.this);
				}
				if (dialog == null) return;
				// Opens the dialog at the clicked button's position.
				dialog.setPopupPosition(sender.getAbsoluteLeft(), sender.getAbsoluteTop());
				dialog.show();
			}
		});

		clearfilter.addClickListener(new ClickListener() {

            public void onClick(Widget sender) {

				// Both criteria objects are emptied so the next request and the next dialog start
				// unfiltered.
				criteria.setCriteria(new ArrayList());
				panelCriteria.setCriteria(new ArrayList());

				if (type == 5) {
					
					refreshStatViewer();
				} else {
					
					refresh();
				}
            }
        });
		
		// "Handle Checked"... UI
		if (type == 3) {

			// Only the active alerts monitor offers handling of checked rows.
			Button handleButton = new Button(cp.getLabel("HANDLE_CHECKED"), getHandleAlertsClickListener());
			handleButton.setStyleName("monitorButton");
			hp.add(handleButton);
		}
		
		// Statistics and history monitors get no Clear Filter button.
		if (type != 5 && type != 11) {

			hp.add(clearfilter);
		}
		hp.add(filter);
		Button refresh = new Button(cp.getLabel("refresh"));
		refresh.addClickListener(new ClickListener() {
		
			public void onClick(Widget sender) {
				
				// Statistics and history reload through getHistory; every other type goes through
				// refresh.
				if (type == 5 || type == 11) {
					
					refreshStatViewer();
				} else {
					refresh();
				}
			}
		});
		
		refresh.setStyleName("monitorButton");
		hp.add(refresh);
		
		expand = new Button("<img src=\"btn_expand.gif\" alt=\"collapse\" />");
		expand.addClickListener(new ClickListener() {

            public void onClick(Widget sender) {

				if (type == 9) {

					// Flipping flatten and calling refresh asks the server again for the list in
					// the other layout; the icon is updated before the request.
					flatten = !flatten;
					if (flatten) {

						expand.setHTML("<img src=\"btn_collapse.gif\" alt=\"collapse\" />");
					}
					else {

						expand.setHTML("<img src=\"btn_expand.gif\" alt=\"expand\" />");
					}
					refresh();
				}
            }
        });
		
		expand.setStyleName("monitorButton");
		if (type == 9) {
			
			hp.add(expand);
		}
		
		// Starts disabled and becomes usable only through enableRun; it is added to the bar only
		// for type 10.
		run = new Button(cp.getLabel("bttnlabel.runreport"));
		run.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				if (table instanceof SCCWebClientTable) {
					((SCCWebClientTable)table).runReport();
				}
			}
		});
		run.setStyleName("monitorButton");
		
		run.setEnabled(false);
		if (type == 10) {
			hp.add(run);
		}
		
		// Status monitors get no action row, only the paging controls.
		if (type != 8) {

			bg.setWidget(1, 1, hp);
		}

		hp = new HorizontalPanel();
		hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);

		first.setStyleName("monitorButton");
		previous.setStyleName("monitorButton");
		next.setStyleName("monitorButton");
		last.setStyleName("monitorButton");

		first.addClickListener(new ClickListener() {

            public void onClick(Widget sender) {

				// Each paging button changes the criteria page, resets completionCount and reloads
				// by the same split as Refresh.
				criteria.setPage(1);
				completionCount = 0;
				if (type == 5) {
					
					refreshStatViewer();
				} else {
					
					refresh();
				}
            }
        });

		previous.addClickListener(new ClickListener() {

            public void onClick(Widget sender) {

				criteria.decrementPage();
				completionCount = 0;
				if (type == 5) {
					
					refreshStatViewer();
				} else {
					
					refresh();
				}
            }
        });

		next.addClickListener(new ClickListener() {

            public void onClick(Widget sender) {
			
                criteria.incrementPage();
				completionCount = 0;
				if (type == 5) {
					
					refreshStatViewer();
				} else {
					
					refresh();
				}
            }
        });

		last.addClickListener(new ClickListener() {

            public void onClick(Widget sender) {
			
                // Jumps to lastPage as recorded by the most recent paged result.
                criteria.setPage(lastPage);
				completionCount = 0;
				if (type == 5) {
					
					refreshStatViewer();
				} else {
					
					refresh();
				}	
            }
        });

		pageInfo.setStyleName("monitorButton");
		pageInfo.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		hp.add(pageInfo);
		
		hp.add(first);
		hp.add(previous);
		hp.add(next);
		hp.add(last);

		bg.setWidget(1, 2, hp);

		// The bar's fixed 35px height matches the progress panel's height, so swapping them does
		// not shift the table.
		dp.setSize("100%", "35px");		

		return dp;
	}
	
	/**
	 * One-shot timer: about 5000 ms after the call it asks once whether the report exists and
	 * passes the answer to callback; it does not repeat.
	 */
	private void scheduleTask(final String report, final AsyncCallback callback) {
		final SCCWebClientServiceAsync service = SCCWebClient.getService();		
		final Timer timer = new Timer() {
			public void run() {
				service.doesReportExist(report, callback);
			}
		};
		timer.schedule(5000);
	}
	
	/**
	 * run is assigned in getButtonBar, so it is null until setupTable has run.
	 */
	public void enableRun(boolean enabled) {
		run.setEnabled(enabled);
	}

	protected HorizontalPanel getProgressPanel() {

		HorizontalPanel panel = new HorizontalPanel();
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		panel.setWidth("100%");
		panel.setHeight("35px");
		Image progressImage = new Image(PROGRESS_IMAGE);
		Label progressLabel = new Label(cp.getLabel("GETTING_DATE_MSG"));
		progressLabel.setStyleName("progressbar-text");
		panel.add(progressImage);
		panel.add(progressLabel);
		return panel;
	}

	/**
	 * Both panels must already exist, so this and showProgressPanel only work after setupTable.
	 */
	protected void showFilterPanel() {

		north.remove(progressPanel);
		north.add(buttonbar, DockPanel.NORTH);
		showingProgress = false;
	}

	protected void showProgressPanel() {

		north.remove(buttonbar);
		north.add(progressPanel, DockPanel.NORTH);
		showingProgress = true;
	}

	/**
	 * Does nothing without node ids; otherwise issues one request per node through
	 * getActivityFromServer.
	 */
	protected void getActivity() {

		if (nodeIds == null || nodeIds.length == 0) {

			return;
		}
		
		for (int i = 0; i < nodeIds.length; i++) {

			String nodeId = nodeIds[i];
			getActivityFromServer(nodeId);
		}
	}

	protected void getActivityFromServer(final String nodeId) {

		SCCWebClientServiceAsync service = SCCWebClient.getService();
		
		// Success stores the result in the cached node, counts the answer and shows the button bar
		// once every node has answered; success and failure both release the auto-refresh lock.
		AsyncCallback callback = new SCCAsyncCallBack() {

			public void onSuccess(Object result) {

				if (result != null) {

					populateNode(nodeId, result);
				}
				completionCount++;
				if (completionCount == totalNodes) {

					showFilterPanel();
				}
				SCCWebClientAutoRefreshTask.getInstance().setLock(false);
			}
			public void onFailure(Throwable caught) {

				completionCount++;
				SCCWebClientAutoRefreshTask.getInstance().setLock(false);
                if (completionCount == totalNodes) {

                    showFilterPanel();
                }

				super.onFailure(caught);
			}
		};
        
		// For each type, the node is checked before it is registered, so only the first monitor
		// watching a node fetches its data while holding the auto-refresh lock. Nodes already
		// watched count as done at once. Example: with 3 nodes, one already watched, two requests
		// go out and the count reaches 3 after both answer.
		if (type == 1) {

			boolean alreadyMonitored = WebMonitorServersUtil.isServerinQueueActMonitor(nodeId);				
			WebMonitorServersUtil.registerQueuedActMonitorServer(nodeId);
			if (!alreadyMonitored) {

				SCCWebClientAutoRefreshTask.getInstance().setLock(true);
				service.getQueuedProcesses(new String[]{nodeId}, criteria, callback);
			}
			else {

				completionCount++;
				if (completionCount == totalNodes) {

					showFilterPanel();
				}
			}
		}	
		else if (type == 2) {

			boolean alreadyMonitored = WebMonitorServersUtil.isServerinCompletedActMonitor(nodeId);				
			WebMonitorServersUtil.registerCompletedActMonitorServer(nodeId);
			if (!alreadyMonitored) 	{

				SCCWebClientAutoRefreshTask.getInstance().setLock(true);
				service.getCompletedProcesses(new String[]{nodeId}, criteria, callback);
			}
			else {

				completionCount++;
				if (completionCount == totalNodes) {

					showFilterPanel();
				}
			}
		}
		else if (type == 3) {

			boolean alreadyMonitored = WebMonitorServersUtil.isServerinActiveAlertsMonitor(nodeId);				
			WebMonitorServersUtil.registerActiveAlertsMonitorServer(nodeId);
			if (!alreadyMonitored) 	{

				SCCWebClientAutoRefreshTask.getInstance().setLock(true);
				service.getAlerts(new String[]{nodeId}, criteria, callback);
			}
			else {

				completionCount++;
				if (completionCount == totalNodes) {

					showFilterPanel();
				}
			}
		}
		else if (type == 4) {

			boolean alreadyMonitored = WebMonitorServersUtil.isServerinHandledAlertsMonitor(nodeId);				
			WebMonitorServersUtil.registerHandledAlertsMonitorServer(nodeId);
			if (!alreadyMonitored) 	{

				SCCWebClientAutoRefreshTask.getInstance().setLock(true);
				service.getHandledAlerts(new String[]{nodeId}, criteria, callback);
			}
			else {

				completionCount++;
				if (completionCount == totalNodes) {

					showFilterPanel();
				}
			}
		}
		else if (type == 6) {

			boolean alreadyMonitored = WebMonitorServersUtil.isServerinGisAdapterMonitor(nodeId);  
			WebMonitorServersUtil.registerGisAdapterMonitorServer(nodeId);
			if (!alreadyMonitored) 	{

				SCCWebClientAutoRefreshTask.getInstance().setLock(true);
				service.getGisAdapters(new String[]{nodeId}, criteria, callback);
			}		
			else {

				completionCount++;
				if (completionCount == totalNodes) {

					showFilterPanel();
				}
			}
		}
		else if (type == 7) {

			boolean alreadyMonitored = WebMonitorServersUtil.isServerinDaemonMonitor(nodeId);			
			WebMonitorServersUtil.registerDaemonMonitorServer(nodeId);
			if (!alreadyMonitored) 	{

				SCCWebClientAutoRefreshTask.getInstance().setLock(true);
				service.getCeDaemonStatus(new String[]{nodeId}, criteria, callback);
			}
			else {

				completionCount++;
				if (completionCount == totalNodes) {

					showFilterPanel();
				}
			}
		}
		else if (type == 8) {

			boolean alreadyMonitored = WebMonitorServersUtil.isServerinServerStatusMonitor(nodeId);				
			WebMonitorServersUtil.registerServerStatusMonitorServer(nodeId);
			if (!alreadyMonitored) 	{
			
				SCCWebClientAutoRefreshTask.getInstance().setLock(true);
				service.getNodeStatus(new String[]{nodeId}, callback);	
			}
			else {

				completionCount++;
				if (completionCount == totalNodes) {

					showFilterPanel();
				}
			}
		}
	}

	/**
	 * Stores a per-node result in the cached node's list for this type; for types 1 to 7 the
	 * result must be an ArrayList, or the cast throws ClassCastException.
	 */
	protected void populateNode(String nodeId, Object objects) {

		CCWNode node = SCCWebClient.getWebClient().getNode(nodeId);

		if (node != null) {

			if (type == 1) {

				node.getActive().replaceList((ArrayList)objects);
			}
			else if (type == 2) {

				node.getCompleted().replaceList((ArrayList)objects);
			}
			else if (type == 3) {

				node.getActiveAlerts().replaceList((ArrayList)objects);
			}
			else if (type == 4) {

				node.getHandledAlerts().replaceList((ArrayList)objects);
			}
			else if (type == 6) {

				node.getGisAdapters().replaceList((ArrayList)objects);
			}
			else if (type == 7) {

				node.getCeDaemons().replaceList((ArrayList)objects);
			}
			else if (type == 8) {

				// Every returned node's health attributes are copied onto this one node in turn,
				// so with several nodes the last one's attributes remain.
				if (objects instanceof CCWNode[]) {

					CCWNode[] nodes = (CCWNode[])objects;
					for (int i = 0; i < nodes.length; i++) {

						CCWServerHealth health = nodes[i].getHealth();                        
						node.getHealth().setAttributes(health.getAttributes());
					}
				}
			}
		}
	}

	/**
	 * Collects, for each cached node id, the node collection matching the type; unknown ids are
	 * skipped. Example: ids {"a", "x"} with only "a" cached and type 3 give a list holding just
	 * "a"'s active alerts.
	 */
	protected ArrayList initParents() {

		ArrayList parentList = new ArrayList();

		if (nodeIds == null || nodeIds.length == 0) {

			parentList.add(new CCWOrderedList());
			return parentList;
		}
		// The id "cc" in first position means no node-specific parents: one empty ordered list is
		// returned.
		if (nodeIds[0].equals("cc")) {

			parentList.add(new CCWOrderedList());
			return parentList;
		}
		
		for (int i = 0; i < nodeIds.length; i++) {

			CCWNode node = SCCWebClient.getWebClient().getNode(nodeIds[i]);

			if (node != null) {

				if (type == 1) {

					parentList.add(node.getActive());
				}
				else if (type == 2) {

					parentList.add(node.getCompleted());
				}
				else if (type == 3) {

					parentList.add(node.getActiveAlerts());
				}
				else if (type == 4) {

					parentList.add(node.getHandledAlerts());
				}
				else if (type == 6) {

					parentList.add(node.getGisAdapters());
				}
				else if (type == 7) {

					parentList.add(node.getCeDaemons());
				}
				else if (type == 8) {

					parentList.add(node.getHealth());
				}
			}
		}
		// When no node matched, or the type has no node list (such as 5, 9, 10 or 11), a single
		// empty ordered list keeps init from returning early.
		if (parentList.size() == 0) {

			parentList.add(new CCWOrderedList());
		}
		return parentList;
	}

	
	/**
	 * Loads statistics (type 5) or process history (type 11); any other type builds the callback
	 * but sends nothing.
	 */
	public void getHistory(HashMap params, final CCWObjectCriteria criteria, final HTMLTable table)
	{
		if(params == null)	return;
		SCCWebClientServiceAsync service = SCCWebClient.getService();
		
		AsyncCallback callback = new SCCAsyncCallBack() {
			public void onSuccess(Object result) {
				
				// Statistics monitors are built without init, so the model is created lazily on
				// the first answer.
				if (model == null) {
					
					model = new SCCWebClientTableModel();
				}
				if (result instanceof CCWResultList) {

					setPaginationState((CCWResultList)result);

					CCWOrderedList oList = model.getOList();
					oList.changeAll((ArrayList)result);
				}
				setRefreshing(false);
				if(showingProgress)	showFilterPanel();
				// The rows are set from the result whether or not it was paged, and the table is
				// pointed at the model each time; the cast requires an SCCWebClientTable.
				model.setObjects((ArrayList)result);
				objects = model.getObjects();
				((SCCWebClientTable)table).setModel(model);
			}
			public void onFailure(Throwable caught) {
				setRefreshing(false);
				if(showingProgress)	showFilterPanel();

				super.onFailure(caught);
			}
		};
		if (type == 5) {
			
			service.getStatistics(params, criteria, callback);
		} else if (type == 11) {
			
			service.getCompletedProcessHistory(params, criteria, callback);
		}
	}

	public ArrayList getParents() {

		return parents;
	}

	public void setParents(ArrayList parents) {

		this.parents = parents;
	}

	public ArrayList getObjects() {

		return objects;
	}

	public void setObjects(ArrayList objects) {

		this.objects = objects;
	}

	public HTMLTable getTable() {

		return table;
	}

	// "Handle Checked"... UI
	private ClickListener getHandleAlertsClickListener() {

		// Builds parallel arrays of the checked rows' "id" and "dvg" attributes, where index i in
		// both describes the same row, and passes them with this monitor's node ids to the
		// comments dialog; with nothing checked, an alert is shown instead.
		return new ClickListener() {
            public void onClick(Widget sender) {
            	
            	ArrayList checkItems = null;
            	
            	if (table instanceof SCCWebClientTable) {
            		
            		checkItems = ((SCCWebClientTable)table).getCheckedRows();
            	} else if (table instanceof SCCWebClientFlexTable) {
            		
            		checkItems = ((SCCWebClientFlexTable)table).getCheckedRows();
            	}
            	
            	if (checkItems.size() > 0) {
            		
            		String[] eventIds = new String[checkItems.size()];
            		String[] eventDvgs = new String[checkItems.size()];
            		
            		for (int i = 0; i < checkItems.size(); i++) {
            			
            			CCWObject obj = (CCWObject)checkItems.get(i);
            			eventIds[i] = obj.getAttribute("id");
            			eventDvgs[i] = obj.getAttribute("dvg");
            		}
            		
            		HashMap params = new HashMap();
		
					params.put("eventIds", eventIds);
					params.put("nodeIds", nodeIds);
					params.put("eventDvgs", eventDvgs);
            		
            		SCCAlertCommentsDialog dialog = new SCCAlertCommentsDialog(1, params);
            		dialog.setPopupPosition(sender.getAbsoluteLeft(), sender.getAbsoluteTop());
            		dialog.show();
            	} else {
            		
            		Window.alert(CHECKBOX_ERROR_MSG);
            	}
            }
        };
	}

	public CCWObjectCriteria getCriteria() {

		return criteria;
	}

	/**
	 * Replaces the criteria used by refresh, the paging buttons and getHistory.
	 */
	public void setCriteria(CCWObjectCriteria criteria) {

		this.criteria = criteria;
	} 

	public CCWObjectCriteria getPanelCriteria() {

		return panelCriteria;
	}

	public void setPanelCriteria(CCWObjectCriteria panelCriteria) {

		this.panelCriteria = panelCriteria;
	}

	public boolean isRefreshing() {
	
		return isRefreshing;
	}

	/**
	 * Changes only the flag; the spinner and the button bar are swapped separately.
	 */
	public void setRefreshing(boolean isRefreshing) {

		this.isRefreshing = isRefreshing;
	}

	public int getType() {
	
		return type;
	}

	/**
	 * Changes only the field; the table and the buttons built for the earlier type are not
	 * rebuilt.
	 */
	public void setType(int type) {
	
		this.type = type;
	}

	public boolean isIncludeStagingData() {
	
		return includeStagingData;
	}

	public void setIncludeStagingData(boolean includeStagingData) {
	
		this.includeStagingData = includeStagingData;
	}

	public String getMaxRows() {
	
		return maxRows;
	}

	public void setMaxRows(String maxRows) {
	
		this.maxRows = maxRows;
	}
	
	public boolean isServerTree() {
		return serverTree;
	}

	public void setServerTree(boolean serverTree) {
		this.serverTree = serverTree;
	}
	
	/**
	 * For type 9 the serverTree flag is appended, so tree and flat server monitors give different
	 * strings.
	 */
	public String toString(){
		if(type == 9)
			return super.toString() + serverTree;
		return super.toString();
	}
}
