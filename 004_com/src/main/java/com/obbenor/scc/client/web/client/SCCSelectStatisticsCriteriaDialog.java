/*
 * Builds a pop-up dialog that gathers the query for a statistics view and then opens or updates
 * that view. The query is made of a detail or summary choice, rows of criteria, a maximum row
 * count and a staging-database flag. The constructor fills in default criteria from the given
 * objects when none are passed, and works out a server type from the first object. It then builds
 * the parameter panel and the rest of the widgets. Each criteria row is a three-element list: tag
 * name, operator label and value. When OK passes validation, it either opens a new statistics
 * viewer or, if setMonitor was called first, reloads that monitor with the new parameters.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWAlert;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWProcess;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;
import com.obbenor.scc.client.web.client.util.SCCWebClientTableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SCCSelectStatisticsCriteriaDialog extends SCCWebDialog {
	public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();

	public static final String TYPE_LABEL = cp.getLabel("type")+ cp.getLabel("COLON");
	public static final String MAX_ROW_LABEL = cp.getLabel("label.maxrows");
	public static final String INCLUDE_STAGING_LABEL = cp.getLabel("label.useStagingDb");
	public static final String DETAIL_LABEL = cp.getLabel("label.detail");
	public static final String SUMMARY_LABEL = cp.getLabel("label.summary");
	public static final String INVALID_MAX_RECORDS_MSG = cp.getLabel("INVALID_MAX_RECORDS_MSG");
	public static final String SELECT_SERVER_MSG = cp.getLabel("SELECT_SERVER_MSG");
	public static final String INVALID_INT_VAL_MSG = cp.getLabel("INVALID_INT_VAL_MSG");

	
	public static final String DIALOG_TITLE = cp.getLabel("label.history");
	public static final String DIALOG_TITLE_1 = cp.getLabel("label.process");
	public static final String DIALOG_TITLE_STATS = cp.getLabel("label.stats");
	public static final String OK = cp.getLabel("button.ok");
	public static final String CLOSE = cp.getLabel("button.close");
	public static final String HELP = cp.getLabel("button.help");

	public static final String MATCHES_LABEL = cp.getLabel("matchesid");
	public static final String EQUALS_LABEL = cp.getLabel("equalsid");
	public static final String PICKLIST_DELIM_ALT = cp.getLabel("PICKLIST_DELIM");

	/**
	 * Backslash-escaped form of the picklist delimiter, suited to regex-based splitting;
	 * PICKLIST_DELIM_ALT is the raw form used when joining node ids in setupCriteria.
	 */
	public static final String DELIM = "\\" + cp.getLabel("PICKLIST_DELIM");	

	
	
	
	public static final String DETAIL_ID = "detail";
	public static final String SUMMARY_ID = "summary";
	public static final String BUTTON_ADD_FILE = "btn_add.gif";
	public static final String BUTTON_REMOVE_FILE = "btn_remove.gif";

	/**
	 * Used when no maxRowsCriteria is given; validateStatValues accepts only values from 1 to
	 * 2500.
	 */
	public static final String DEFAULT_MAX_ROWS = "1000";
	private CCWObject[] objects;
	private List criteria;
	
	private CheckBox includeStagingData;
	private TextBox maxRows;
	private RadioButton details;
	private RadioButton summary;
	
	private SCCWebClientParamPanel paramPanel;
	
	private CCMonitor monitor;

	private String maxRowsCriteria;
	private boolean includeStagingDataCriteria;

	public SCCSelectStatisticsCriteriaDialog(List criteria, CCWObject[] objects, String maxRowsCriteria,
			boolean includeStagingDataCriteria) {
		this("paramTableSection", "nodePropsValueLabel", criteria, objects, maxRowsCriteria, includeStagingDataCriteria);
	}

	public SCCSelectStatisticsCriteriaDialog(String sectionStyleName, String valueStyleName, List criteria, CCWObject[] objects,
			String maxRowsCriteria, boolean includeStagingDataCriteria) {

		// A null list is replaced with an empty one so that setupCriteria can add rows to it. The
		// test below checks the argument, so a non-empty list that is passed in is kept unchanged
		// and no defaults are added.
		this.criteria = (criteria != null)? criteria : new ArrayList();
		this.objects = objects;
		this.maxRowsCriteria = maxRowsCriteria;
		this.includeStagingDataCriteria = includeStagingDataCriteria;
		if (criteria == null || criteria.size() == 0) {
			setupCriteria();
		}

		// Built after setupCriteria so that the default rows appear in the panel; the 5 matches
		// the "type" parameter that OK sends.
		paramPanel = new SCCWebClientParamPanel(sectionStyleName, valueStyleName, getServerType(),
				5, this.criteria);
		initDialog();
	}

	private void initDialog() {
		Label selType = new Label(TYPE_LABEL);
		// Both radio buttons share the group name "selType", so only one can be checked; detail
		// starts checked, and getStatsType reads the summary button.
		details = new RadioButton("selType", DETAIL_LABEL);
		details.setChecked(true);
		summary = new RadioButton("selType",SUMMARY_LABEL);
		
		HorizontalPanel selTypePanel = new HorizontalPanel();
		selTypePanel.setSpacing(5);
		
		selTypePanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		selTypePanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		selTypePanel.add(selType);
		selTypePanel.add(details);
		selTypePanel.add(summary);
		
		Label maxRowLabel = new Label(MAX_ROW_LABEL);
		maxRows = new TextBox();
		// Restores the earlier row limit when one was passed in, otherwise shows the 1000 default.
		maxRows.setText((maxRowsCriteria != null)? maxRowsCriteria : DEFAULT_MAX_ROWS);
		includeStagingData = new CheckBox();
		includeStagingData.setText(INCLUDE_STAGING_LABEL);
		includeStagingData.setChecked(includeStagingDataCriteria);
		
		HorizontalPanel maxRowPanel = new HorizontalPanel();
		maxRowPanel.setSpacing(5);
		
		maxRowPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		maxRowPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		maxRowPanel.add(maxRowLabel);
		maxRowPanel.add(maxRows);
		maxRowPanel.add(includeStagingData);
		
		HorizontalPanel buttonPanel = new HorizontalPanel();
		buttonPanel.add(getOkButton());
		buttonPanel.add(getCloseButton());
		buttonPanel.add(getHelpButton());

		VerticalPanel panel = new VerticalPanel();
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		panel.add(selTypePanel);
		panel.add(paramPanel);
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		panel.add(maxRowPanel);
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		panel.add(buttonPanel);
		
		setText(DIALOG_TITLE + "-" + DIALOG_TITLE_STATS);
		setWidget(panel);
		
	}
	
	public List getSelectedCriteria() {
		return getSelectedCriteria(true);
	}
	

	public List getSelectedCriteria(boolean serverCriteria) {
		return paramPanel.getSelectedCriteria(serverCriteria);
	}


	
	
	
	
	/**
	 * Only objects[0] decides the type, and the default is "CD". A process or alert is resolved
	 * through its nodeId to the client's node, and the default stays if no node is found. Any
	 * other object gives its own type.
	 */
	private String getServerType() {
		String serverType = "CD";
		if (objects != null && objects.length > 0) {
			if (objects[0] instanceof CCWProcess || objects[0] instanceof CCWAlert) {
				String nodeId = objects[0].getAttribute("nodeId");
				CCWNode node = SCCWebClient.getWebClient().getNode(nodeId);
				if (node != null) {
					serverType = node.getType();
				}
				
			} else {
				serverType = objects[0].getType();
			}
		}
		return serverType;
	}
	
	private String getStatsType() {
		String statType = DETAIL_ID;
		if (summary.isChecked()) {
			statType = SUMMARY_ID;
		}
		return statType;
	}
	
	private Button getOkButton() {
		Button ok = new Button(OK);
		ok.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				// The criteria are read in two forms: the server form goes into params and the
				// viewer's getCriteria, while the form read with false goes into getPanelCriteria.
				List selectedCriteria = getSelectedCriteria();
				List selectedParamCriteria = getSelectedCriteria(false);
				String validateMsg = validateStatValues();
				// An empty message means every check passed; otherwise the dialog stays open and
				// the message is shown in a browser alert.
				if (validateMsg.length() == 0) {
					hide();
					HashMap params = new HashMap();
					params.put("criteria", selectedCriteria);
					params.put("max", maxRows.getText());
					params.put("nodeType", getServerType());
					params.put("historyType", getStatsType());
					params.put("useStagingDb", String.valueOf(includeStagingData.isChecked()));
					params.put("type", String.valueOf(5));
					params.put("parmsToReturn", SCCWebClientTableUtils.getStatisticsViewerColumns(getServerType()));
					// With no monitor, a new viewer is opened for objects[0], so this path needs
					// at least one object.
					if (monitor == null) {
						SCCWebStatisticsViewer frame = new SCCWebStatisticsViewer(params, objects[0]);
						frame.setMaxRows(maxRows.getText());
						frame.setIncludeStagingData(includeStagingData.isChecked());
						frame.getCriteria().setCriteria((ArrayList)selectedCriteria);
						frame.getPanelCriteria().setCriteria((ArrayList)selectedParamCriteria);
						frame.setCaption(SCCWebStatisticsViewer.getStatViewerTitleFromCriteria(selectedCriteria));
						SCCWebMainPanel panel = SCCWebMainPanel.getPanelInstance();
						panel.addInternalFrame(frame);
					} else {
						// The monitor's params are replaced as a whole, including the new
						// criteria, node type and history type, before it is refreshed.
						monitor.params = params;
						monitor.getCriteria().setCriteria((ArrayList)selectedCriteria);
						monitor.getPanelCriteria().setCriteria((ArrayList)selectedParamCriteria);
						monitor.refreshStatViewer();
						monitor.setMaxRows(maxRows.getText());
						monitor.setIncludeStagingData(includeStagingData.isChecked());
						monitor.setCaption(SCCWebStatisticsViewer.getStatViewerTitleFromCriteria(selectedCriteria));
					}
				} else {
					Window.alert(validateMsg);
				}
				
			}
		});
		return ok;
	}

	/**
	 * Runs three checks in order and returns the first failure, or an empty string. First, max
	 * rows must parse and lie from 1 to 2500: "0" and "2501" fail the range test, "abc" fails to
	 * parse, and "2500" passes. Second, a server must be chosen. Third, integer-typed criteria
	 * must parse.
	 */
	private String validateStatValues() {
		String invalidMessage = "";

		try {
			int val = Integer.parseInt(maxRows.getText());
			if ( val < 1 || val > 2500) {
				invalidMessage = INVALID_MAX_RECORDS_MSG;
			}
		} catch(Exception ignore) {
			invalidMessage = INVALID_MAX_RECORDS_MSG;
		}
		
		List crit = getSelectedCriteria();
		if (invalidMessage.length() == 0) {
			boolean serverSelected = false;
			Iterator iter = crit.iterator();
			// A server counts as chosen only when a row of exactly three items has tag "nodeId"
			// and a non-empty value; the loop stops at the first such row.
			while (iter.hasNext() && !serverSelected) {
				ArrayList critVals = (ArrayList)iter.next();
				if (critVals.size() == 3 && "nodeId".equals(critVals.get(0)) 
						&& critVals.get(2).toString().length() > 0) {
					serverSelected = true;
				}
			}
			
			if (!serverSelected) {
				invalidMessage = SELECT_SERVER_MSG;
			}
		}
		
		if (invalidMessage.length() == 0) {
			boolean intValOk = true;
			Iterator iter = crit.iterator();
			while (iter.hasNext() && intValOk) {
				ArrayList critVals = (ArrayList)iter.next();
				// Only rows whose tag is in intDefaultTagNames and whose operator is in
				// intOperationTagNames are checked. The first value that does not parse as an int
				// ends the loop, and the message names that tag through its localized label.
				if (critVals.size() == 3 && SCCWebClientParamPanel.intDefaultTagNames.contains(critVals.get(0)) 
						&& SCCWebClientParamPanel.intOperationTagNames.contains(critVals.get(1))) {
					String intVal = (String)critVals.get(2);
					try {
						Integer.parseInt(intVal);
					} catch (Exception ex) {
						intValOk = false;
						invalidMessage = INVALID_INT_VAL_MSG + " " + cp.getLabel((String)critVals.get(0));
					}
				}
			}
		}

		return invalidMessage;
	}
	
	/**
	 * Node ids from nodes, and from the members of groups, are joined with the delimiter into a
	 * single "nodeId" equals row. For example, a node A followed by a group of B and C gives "A",
	 * delimiter, "B", delimiter, "C". Each process or alert that has both a processId and a nodeId
	 * instead adds a "processId" matches row and a "nodeId" equals row. It also adds a
	 * "processName" matches row when a name is present.
	 */
	private void setupCriteria() {
		if (objects != null) {
			StringBuffer crit = new StringBuffer();
			for (int i = 0; i < objects.length; i++) {
				CCWObject obj = objects[i];
				if (obj instanceof CCWNode) {
					crit.append(obj.getId());
					if (i < objects.length - 1) {
						crit.append(PICKLIST_DELIM_ALT);
					}
				} else if (obj instanceof CCWGroup) {
					CCWNode[] nodes = ((CCWGroup)obj).getNodes();
					if (nodes != null) {
						for (int j = 0 ; j < nodes.length; j++) {
							crit.append(nodes[j].getId());
							// Inside a group, a delimiter follows every id except the group's last
							// id, and follows that one too when more objects come after the group.
							if (j < nodes.length - 1 || i < objects.length - 1) {
								crit.append(PICKLIST_DELIM_ALT);
							}
						}
					}
				} else if (obj instanceof CCWProcess || obj instanceof CCWAlert) {
					String procId = obj.getAttribute("processId");
					String procName = obj.getAttribute("processName");
					String nodeId = obj.getAttribute("nodeId");
					
					if ((procId != null && procId.length() > 0) && (nodeId != null && nodeId.length() > 0)) {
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
			
			// The joined node row is added after any process rows, and only when at least one node
			// id was collected.
			if (crit.length() > 0) {
				List data = new ArrayList();
				data.add("nodeId");
				data.add(EQUALS_LABEL);
				data.add(crit.toString());
				criteria.add(data);
			}
		}
	}

	public CCMonitor getMonitor() {
		return monitor;
	}

	/**
	 * When a monitor is set, OK updates it in place instead of opening a new viewer frame.
	 */
	public void setMonitor(CCMonitor monitor) {
		this.monitor = monitor;
	}

	private Button getCloseButton() {
		Button ok = new Button(CLOSE);
		ok.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				// Closing discards every edit; criteria are read only when OK is clicked.
				hide();
			}
		});
		return ok;
	}
	private Button getHelpButton() {
		Button help = new Button(HELP);
		help.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				// Opens the help topic keyed "statisticsproperties".
				SCCWebClientPropertiesUtil.displayHelp("statisticsproperties");
			}
		});
		return help;
	}

	/**
	 * @return Returns the maxRowsCriteria.
	 */
	public String getMaxRowsCriteria() {
		// Read only while the constructor builds the text box, so later values do not change what
		// the dialog shows.
		return maxRowsCriteria;
	}
	/**
	 * @param maxRowsCriteria The maxRowsCriteria to set.
	 */
	public void setMaxRowsCriteria(String maxRowsCriteria) {
		// Does not update the max-rows text box that is already built; OK reads that box, not this
		// field.
		this.maxRowsCriteria = maxRowsCriteria;
	}

	/**
	 * @return Returns the includeStagingDataCriteria.
	 */
	public boolean isIncludeStagingDataCriteria() {
		return includeStagingDataCriteria;
	}
	/**
	 * @param includeStagingDataCriteria The includeStagingDataCriteria to set.
	 */
	public void setIncludeStagingDataCriteria(boolean includeStagingDataCriteria) {
		// Like setMaxRowsCriteria, this leaves the checkbox that is already built unchanged.
		this.includeStagingDataCriteria = includeStagingDataCriteria;
	}
}
