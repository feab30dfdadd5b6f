/*
 * Builds a dialog for choosing filter criteria. Its parameter panel starts from a given criteria
 * list, or, when that list is empty, from criteria derived from the selected nodes, groups,
 * processes or alerts. The constructor fills the criteria before it creates the parameter panel,
 * then lays out the panel, an optional row-limit row and the buttons. On OK the panel's selected
 * criteria go into a CCMonitor. For filter type 11 a new monitor is built, framed in the main
 * panel and its statistics viewer refreshed; for other types an attached monitor is updated and
 * refreshed. filterType also chooses the title and help topic.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWAlert;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWProcess;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;
import com.obbenor.scc.client.web.client.util.WebClientTaskConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is a Dialog for specifying filter
 * (or selection) criteria. 
 */
public class SCCWebClientFilterCriteriaDialog extends SCCWebDialog 
implements WebClientTaskConstants {

	public static SCCWebClientProperties cp = SCCWebClientProperties
	.getInstance();
	/**
	 * Set to true only by the OK handler and never reset here, so isHitOK tells an OK press from a
	 * Close.
	 */
	boolean hitOK = false;

	/**
	 * Criteria rows, each a three-element list of field name, operator label and value, as built
	 * in setupCriteria; the list is handed to the parameter panel at construction.
	 */
	List criteria;

	private SCCWebClientParamPanel paramPanel;
	private int filterType;
	
	/**
	 * Created, like includeStagingData, only for filter type 11 in initDialog, and the OK handler
	 * reads both only on that path.
	 */
	private TextBox maxRows;
	private CheckBox includeStagingData;
	/**
	 * Either supplied through setMonitor or created by the first OK on filter type 11; the OK path
	 * for other types needs it set beforehand.
	 */
	CCMonitor monitor;
	
	protected CCWObject[] objects;

	public static final String TYPE_LABEL = cp.getLabel("type")
	+ cp.getLabel("COLON");
	public static final String MAX_ROW_LABEL = cp.getLabel("label.maxrows");
	public static final String INCLUDE_STAGING_LABEL = cp.getLabel("label.useStagingDb");
	
	public static final String DETAIL_LABEL = cp.getLabel("label.detail");

	public static final String SUMMARY_LABEL = cp.getLabel("label.summary");

	public static final String INVALID_MAX_RECORDS_MSG = cp
			.getLabel("INVALID_MAX_RECORDS_MSG");
	public static final String SELECT_SERVER_MSG = cp
			.getLabel("SELECT_SERVER_MSG");
	public static final String INVALID_INT_VAL_MSG = cp
			.getLabel("INVALID_INT_VAL_MSG");

	public static final String DIALOG_TITLE = cp.getLabel("label.history");
	public static final String DIALOG_TITLE_1 = cp.getLabel("label.process");
	public static final String OK = cp.getLabel("button.ok");
	public static final String CLOSE = cp.getLabel("button.close");
	public static final String HELP = cp.getLabel("button.help");

	public static final String MATCHES_LABEL = cp
			.getLabel("matchesid");

	public static final String EQUALS_LABEL = cp
			.getLabel("equalsid");

	public static final String PICKLIST_DELIM_ALT = cp
			.getLabel("PICKLIST_DELIM");

	public static final String DELIM = "\\"
			+ cp.getLabel("PICKLIST_DELIM");

	public static final String DETAIL_ID = "detail";
	public static final String SUMMARY_ID = "summary";

	public static final String BUTTON_ADD_FILE = "btn_add.gif";
	public static final String BUTTON_REMOVE_FILE = "btn_remove.gif";
	public static final String DEFAULT_MAX_ROWS = "1000";


	/**
	 * Uses the default style names and passes no source objects, so an empty list yields no
	 * derived criteria.
	 */
	public SCCWebClientFilterCriteriaDialog(List criteria, int filterType) {
		this("paramTableSection", "nodePropsValueLabel",criteria,null,filterType);
	}
	
	public SCCWebClientFilterCriteriaDialog(String sectionStyleName,
			String valueStyleName, List criteria, CCWObject[] objects, int filterType) {
		super();
		// A null list is replaced so setupCriteria and the parameter panel always receive a list;
		// a non-empty caller list is used as it is.
		this.criteria = criteria != null ? criteria : new ArrayList();
		this.filterType = filterType;
		this.objects = objects;
		// Derivation runs only for null or empty input; setupCriteria appends to the field and
		// reads objects, so objects must be assigned first.
		if (criteria == null || criteria.size() == 0) {
			criteria = new ArrayList();
			setupCriteria();
		}
		// Built after setupCriteria so the panel gets the derived rows, and before initDialog,
		// which places it.
		paramPanel = new SCCWebClientParamPanel(sectionStyleName,
				valueStyleName, "CD", filterType, this.criteria);
		initDialog();
	}

	private void initDialog() {
		HorizontalPanel buttonPanel = new HorizontalPanel();
		buttonPanel.add(getOkButton());
		buttonPanel.add(getCloseButton());
		buttonPanel.add(getHelpButton());
		
		HorizontalPanel maxRowPanel = new HorizontalPanel();
		maxRowPanel.setSpacing(5);
		maxRowPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		maxRowPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		
		// statistics filter: row limit and staging database option
		if (filterType == 11) {
			Label maxRowLabel = new Label(MAX_ROW_LABEL);
			maxRows = new TextBox();
			maxRows.setText(DEFAULT_MAX_ROWS);
			
			includeStagingData = new CheckBox();
			includeStagingData.setText(INCLUDE_STAGING_LABEL);
			
			maxRowPanel.add(maxRowLabel);
			maxRowPanel.add(maxRows);
			maxRowPanel.add(includeStagingData);
		}
		
		VerticalPanel panel = new VerticalPanel();
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		panel.add(paramPanel);
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		panel.add(maxRowPanel);
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		panel.add(buttonPanel);
		
		this.setText(getDialogTitle());
		this.setWidget(panel);
	}

	/**
	 * Node ids from plain nodes and group members are joined into one nodeId equals row. Each
	 * process or alert with non-empty processId and nodeId adds a processId matches row and a
	 * nodeId equals row, plus a processName matches row when a name exists. Example with delimiter
	 * d: objects [node A, group {B, C}] give A then d since A is not last, B then d, then C alone
	 * since both C and the group are last, so AdBdC.
	 */
	private void setupCriteria() {
		if (objects != null) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < objects.length; i++) {
				CCWObject obj = objects[i];
				if (obj instanceof CCWNode) {
					buf.append(obj.getId());
					if (i < objects.length - 1)
						buf.append(PICKLIST_DELIM_ALT);
				} else if (obj instanceof CCWGroup) {
					CCWGroup g = (CCWGroup) obj;
					CCWNode[] nodes = g.getNodes();
					if (nodes != null) {
						for (int j = 0; j < nodes.length; j++) {
							CCWNode node = nodes[j];
							buf.append(node.getId());
							if (j < nodes.length - 1 || i < objects.length - 1)
								buf.append(PICKLIST_DELIM_ALT);
						}
					}
				} else if (obj instanceof CCWProcess 
						|| obj instanceof CCWAlert) {
					String procId = obj.getAttribute("processId");
					String procName = obj.getAttribute("processName");
					String nodeId = obj.getAttribute("nodeId");
					if (procId != null && procId.length() > 0
							&& nodeId != null && nodeId.length() > 0) {
						ArrayList procIdCrit = new ArrayList();
						procIdCrit.add("processId");
						procIdCrit.add(MATCHES_LABEL);
						procIdCrit.add(procId);

						ArrayList serverNameCrit = new ArrayList();
						serverNameCrit.add("nodeId");
						serverNameCrit.add(EQUALS_LABEL);
						serverNameCrit.add(nodeId);

						criteria.add(procIdCrit);
						criteria.add(serverNameCrit);

						if (procName != null && procName.length() > 0) {
							ArrayList procNameCrit = new ArrayList();
							procNameCrit.add("processName");
							procNameCrit.add(MATCHES_LABEL);
							procNameCrit.add(procName);

							criteria.add(procNameCrit);
						}
					}

				}
			}
			// With no collected ids no nodeId row is added; process and alert rows were already
			// appended inside the loop.
			if (buf.length() > 0) {
				List data = new ArrayList();
				data.add("nodeId");
				data.add(EQUALS_LABEL);
				data.add(buf.toString());
				criteria.add(data);
			}
		}
	}
	
	/**
	 * Only the first object decides. For a process or alert the node is looked up by its nodeId
	 * attribute and its type used if found; otherwise the object's own type is used. With no
	 * objects or an unknown node it stays CD.
	 */
	private String getServerType() {
		String serverType = "CD";
		if(objects != null && objects.length > 0) {
			if(objects[0] instanceof CCWProcess || objects[0] instanceof CCWAlert) {
				String nodeId = objects[0].getAttribute("nodeId");
				CCWNode node = SCCWebClient.getWebClient().getNode(nodeId);
				if(node != null) {
					serverType = node.getType();
				}
			} else {
				serverType = objects[0].getType();
			}
		}
		return serverType;
	}
	

	private Button getOkButton() {

		Button ok = new Button(OK);
		ok.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				hitOK = true;
				SCCWebClientParamPanel paramPanel = getParamPanel();

				// Two forms of the selection, fetched with and without the flag: sel goes into the
				// request parameters and monitor criteria, panelSel into the panel criteria and
				// the caption.
				List sel = paramPanel.getSelectedCriteria();
				List panelSel = paramPanel.getSelectedCriteria(false);

				if(filterType == 11) {
					HashMap params = new HashMap();
					params.put("criteria", sel);
					params.put("max", maxRows.getText());
					params.put("nodeType", getServerType());
					params.put("useStagingDb", String.valueOf(includeStagingData.isChecked()));
					params.put("type", String.valueOf(11));
					
					// The monitor is built once, from objects[0], so this path needs at least one
					// source object; the dialog is hidden before the statistics viewer refreshes.
					if(monitor == null) {
						monitor = new CCMonitor(params, objects[0]);
						monitor.setMaxRows(maxRows.getText());
						monitor.setIncludeStagingData(includeStagingData.isChecked());
						// These casts require the parameter panel to return ArrayList instances.
						monitor.getCriteria().setCriteria((ArrayList) sel);
						monitor.getPanelCriteria().setCriteria((ArrayList) panelSel);
						monitor.setCaption(SCCWebStatisticsViewer.getProcHistoryTitleFromCriteria(panelSel));
						
						final SCCWebMainPanel panel = SCCWebMainPanel
							.getPanelInstance();
						panel.addInternalFrame(monitor);
						
						SCCWebClientFilterCriteriaDialog.this.hide();
						monitor.refreshStatViewer();
					}
				}
				else {
					// Other filter types reuse the monitor given through setMonitor, replacing
					// only its criteria before refreshing it.
					monitor.getCriteria().setCriteria((ArrayList) sel);
					monitor.getPanelCriteria().setCriteria((ArrayList) panelSel);
					monitor.refresh();
					SCCWebClientFilterCriteriaDialog.this.hide();
				}
			}
		});
		return ok;

	}

	private Button getCloseButton() {

		Button ok = new Button(CLOSE);
		ok.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				SCCWebClientFilterCriteriaDialog.this.hide();

			}
		});
		return ok;

	}

	private Button getHelpButton() {

		Button help = new Button(HELP);
		help.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				SCCWebClientPropertiesUtil.displayHelp(getHelpId());
			}
		});
		return help;

	}

	/**
	 * Types 1, 2 and any unlisted type such as 11 get the activity monitor topic; 3 and 4 get
	 * alerts, 6 adapter status, 7 daemon status.
	 */
	private String getHelpId() {
		String helpId = "FilterActivityMonitor";
		if (filterType == 1
				|| filterType == 2) {
			helpId = "FilterActivityMonitor";
		} else if (filterType == 3
				|| filterType == 4) {
			helpId = "alertsMonitor";
		} else if (filterType == 6) {
			helpId = "adapterStatus";
		} else if (filterType == 7) {
			helpId = "daemonStatus";
		}

		return helpId;
	}

	/**
	 * Starts with the filter label, a dash and spaces, then appends a listing name by the same
	 * type groups as getHelpId; any other type, such as 11, ends after the dash.
	 */
	private String getDialogTitle() {
		String title = cp.getLabel("label.filter") + " "
				+ cp.getLabel("dash") + " ";
		if (filterType == 1
				|| filterType == 2) {
			title += cp.getLabel("processViewer.title");
		} else if (filterType == 3
				|| filterType == 4) {
			title += cp.getLabel("label.listing.event");
		} else if (filterType == 6) {
			title += cp.getLabel("label.listing.gisServices");
		} else if (filterType == 7) {
			title += cp.getLabel("label.listing.ceDaemonListing");
		}

		return title;
	}

	public boolean isHitOK() {
		return hitOK;
	}

	public SCCWebClientParamPanel getParamPanel() {
		return paramPanel;
	}

	public CCMonitor getMonitor() {
		return monitor;
	}

	public void setMonitor(CCMonitor monitor) {
		this.monitor = monitor;
	}

}
