/*
 * Runs the first report step, where a category is chosen and then a report type within it.
 * Category ids and labels, and each category's report ids and labels, come from resource strings
 * loaded once into static lists and a map, where ids and labels are paired by index. Selecting a
 * category refills the type list. setValues selects the category and type from the stored map, and
 * getValues writes the type id, its label and a group code "_type" back into the map. The version
 * checkbox is visible only for the configuration category and disabled for the versions report.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCJList;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Title: ReportsGeneralSubPanel</p>
 * 
 * <p>Description: This is the sub panel for selecting a report type.</p>
 */
@SuppressWarnings("unused")
public class ReportsGeneralSubPanel extends SubPanel {
	private CCJList repCategory;
	private CCJList repType;	
	private JCheckBox verCheck;
	
	
	/**
	 * The version checkbox is visible only when this category is selected.
	 */
	private static final String TYPE_CONFIG = "configmgmt";
	
	private String TYPE_CDPS = "cdps";
	private String TYPE_CDPD = "cdpd";
	private String TYPE_CEBS = "cebs";
	private String TYPE_CEBD = "cebd";
	private String TYPE_CXPD = "cxpd";
	private String TYPE_CXPS = "cxps";
	private String TYPE_MQMFTPD = "mqmftpd";
	private String TYPE_MQMFTPS = "mqmftps";
	
	private String TYPE_ALERTS = "alerts";	
	private String TYPE_USERSROLES = "usersroles";		
	private String TYPE_LICENSE = "license";
	private String TYPE_STATUS = "status";
	private String TYPE_VERSIONS = "versions";
	
	public final static ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * The two lists are parallel: the label at index i names the category id at index i, which
	 * setReportList and getReportTypeLabel rely on.
	 */
	public final static List<String> REPORT_CAT_IDS = Arrays.asList(rf.getStrings("reporttype.cat.ids"));
	public final static List<String> REPORT_CAT_LABELS = Arrays.asList(rf.getStrings("reporttype.cat.options"));
	
	/**
	 * Keys are "<catId>.ids" and "<catId>.options". Static fields initialise in textual order, so
	 * this must follow rf and the category lists that setCatToReportsMap reads.
	 */
	public final static Map<String, List<String>> REP_CAT_TO_REPORTS = setCatToReportsMap();
	
	
	public ReportsGeneralSubPanel(PanelManager manager) {
		super(manager, "reporttype");
		addXmltags = new String[]{"reporttypevalue"};
	}
	
	public void init() {
		super.init();		
		
		verCheck = (JCheckBox)panel.getComponentByName("_version");
		
		// setup category
		CCScrollPane scroll = (CCScrollPane)panel.getComponentByName("reportcat");
		repCategory = (CCJList)scroll.getComp();
		// setup list
		scroll = (CCScrollPane)panel.getComponentByName("reporttype");
		repType = (CCJList)scroll.getComp();
		
		// In the properties view the report choice is read-only.
		if (getManager() instanceof PropertiesPanelManager) {
			repCategory.setEnabled(false);
			repType.setEnabled(false);
			verCheck.setEnabled(false);
		}
		
		repCategory.addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent e) {
				setReportList();				
			}			
		});
		
		// populate category
		this.populateList(repCategory, REPORT_CAT_IDS.toArray(new String[0]),REPORT_CAT_LABELS.toArray(new String[0]),null);
	}
	
	private void populateList(CCJList list, String[] ids, String[] options, Object value) {
		if (list != null) {
			DefaultListModel model = null;
	        // Reuses an existing DefaultListModel, otherwise creates one, and clears it before
	        // refilling.
	        if(!(list.getModel() instanceof DefaultListModel))
	            model = new DefaultListModel();
	        else {
	            model = (DefaultListModel) list.getModel();
	        }

	        model.clear();
	        
	        for(int i = 0; i < options.length; i++) {
	            model.addElement(options[i]);
	        }
	        
	        list.setModel(model);
	        
	        list.setIds(ids);
	        
	        // With no options nothing is selected; a null value selects the first entry.
	        if (options.length > 0) {
	        	if (value == null) {
	        		list.setSelectedIndex(0);
	        	} else {
	        		list.setSelectedValue(value, true);
	        	}
	        }
		}
	}
	
	
	public void setValues(Map values) {
		
		String category = getReportCategoryLabel(values);
		// The category is "" when no category lists the stored type.
		repCategory.setSelectedValue(category, true);
		this.setReportList();
		// A stored report type that no category lists keeps its own type: no list entry is
		// selected for it, so getValues leaves it as it is.
		if (category.length() == 0 && values.get("reporttype") != null) {
			repType.clearSelection();
		}
		
		// Falls back to the stored type when nothing is selected; the label then equals the id.
		String reportId = repType.getSelectedId() != null ? repType.getSelectedId().toString() : (String)values.get("reporttype");
		String report = repType.getSelectedValue() != null ? repType.getSelectedValue().toString() : reportId;
		
		values.put("_typeName", report);
		values.put("reporttypevalue", report);
		
		// cdps/cdpd map to CD, cebs/cebd to CE, cxpd/cxps to CX, mqmftpd/mqmftps to MQMFT, and
		// every other id to CC.
		if (reportId.equals(TYPE_CDPS) ||
			reportId.equals(TYPE_CDPD)) {
			this.setIconAndLabel(report, "CD");	
			values.put("_type", "CD");
				
		} else if (reportId.equals(TYPE_CEBS) ||
			reportId.equals(TYPE_CEBD)) {
			this.setIconAndLabel(report, "CE");
			values.put("_type", "CE");
				
		} else if (reportId.equals(TYPE_CXPD) ||
			reportId.equals(TYPE_CXPS)) {
			this.setIconAndLabel(report, "CX");
			values.put("_type", "CX");
				
		} else if (reportId.equals(TYPE_MQMFTPD) ||
			reportId.equals(TYPE_MQMFTPS)) {
			this.setIconAndLabel(report, "MQMFT");
			values.put("_type", "MQMFT");
				
		} else {
			setIconAndLabel(report, "CC");
			values.put("_type", "CC");
		}
		if (reportId.equals(TYPE_VERSIONS)) {
			verCheck.setEnabled(false);
		} else {
			verCheck.setEnabled(true);
		}
		this.setComponentValue("_version", values);
	}
	
	public void getValues(Map values) {	
	
		String reporttype = (String)values.get("reporttype");
	    
		Object selId = repType.getSelectedId();
		
		if (selId != null) {
			// Spaces in the id become underscores, for example "a b" becomes "a_b", before it is
			// compared with the stored type.
			selId = selId.toString().replace(" ", "_");
			
			String newreporttype = selId.toString();
			// Changing the type clears the whole map, so criteria and settings of the previous
			// type are dropped; with no stored type nothing is cleared.
			if (reporttype != null && !reporttype.equals(newreporttype)) {
				values.clear();
			}
			   
			String report = repType.getSelectedValue().toString();
			String reportId = repType.getSelectedId().toString();
			reportId = reportId.replace(" ", "_"); 
			values.put("reporttype", reportId);
			values.put("_typeName", report);
			values.put("reporttypevalue", report);
			
			if (reportId.equals(TYPE_CDPS) ||
				reportId.equals(TYPE_CDPD)) {
				setIconAndLabel(report, "CD");
				values.put("_type", "CD");
				
			} else if (reportId.equals(TYPE_CEBS) ||
				reportId.equals(TYPE_CEBD)) {
				setIconAndLabel(report, "CE");
				values.put("_type", "CE");
					
			} else if (reportId.equals(TYPE_CXPD) ||
				reportId.equals(TYPE_CXPS)){
				setIconAndLabel(report, "CX");
				values.put("_type", "CX");
				
			} else if (reportId.equals(TYPE_MQMFTPD) || reportId.equals(TYPE_MQMFTPS)){
				setIconAndLabel(report, "MQMFT");
				values.put("_type", "MQMFT");
			}
				else {
				setIconAndLabel(report, "CC");
				values.put("_type", "CC");
			}
			
			if (reportId.equals(TYPE_VERSIONS)) {
				verCheck.setEnabled(false);
			} else {
				verCheck.setEnabled(true);
			}
		}
		// The version value is read even when no type is selected.
		getComponentValue("_version", values);
	}
	
	private void setReportList() {
		Object selCat = repCategory.getSelectedValue();
		
		if (selCat != null) {
			// The selected label is turned back into its id through its index in the labels list.
			selCat = ReportsGeneralSubPanel.REPORT_CAT_IDS.get(ReportsGeneralSubPanel.REPORT_CAT_LABELS.indexOf(selCat));
			this.verCheck.setVisible(ReportsGeneralSubPanel.TYPE_CONFIG.equals(selCat));
			List<String> ids = REP_CAT_TO_REPORTS.get(selCat + ".ids");
			List<String> options = REP_CAT_TO_REPORTS.get(selCat + ".options");
			// For restricted users in the wizard the topology-graph report is dropped from both
			// lists at the same index, keeping ids and labels aligned.
			if (getManager() instanceof WizardPanelManager
					&& ControlCenterProxy.getInstance().getUser().isRestricted()) {
				List<String> updatedIds = new ArrayList<String>();
				List<String> updatedOptions = new ArrayList<String>();
				for (int i = 0; i < ids.size(); i++) {
					if (!ids.get(i).equalsIgnoreCase("ndtopologygraph")) {
						updatedIds.add(ids.get(i));
						updatedOptions.add(options.get(i));
					}
				}
				ids = updatedIds;
				options = updatedOptions;
			}
			// Preselects the stored type's label if it is in this category; otherwise populateList
			// gets null and selects the first entry.
			populateList(repType, ids.toArray(new String[0]),options.toArray(new String[0]),this.getReportTypeLabel());
		}
	}
	
	/**
	 * Sets up a map with the all valid report categories and associated report type labels (id and label).
	 * @return Map
	 */
	private static Map setCatToReportsMap() {
		Map<String,List<String>> map = new HashMap<String,List<String>>();
		for (int i = 0; i < REPORT_CAT_IDS.size(); i++) {
			String catId = REPORT_CAT_IDS.get(i);
			map.put(catId + ".ids", Arrays.asList(rf.getStrings("reporttype." + catId + ".ids")));
			map.put(catId + ".options", Arrays.asList(rf.getStrings("reporttype." + catId + ".options")));
		}
		return map;
	}
	
	/**
	 * Returns the label of the first category whose id list contains the stored type, or "" when
	 * there is no map, no type or no match.
	 */
	private static String getReportCategoryLabel(Map values) {
		String category = "";
		if (values != null) {
			String reporttype = (String)values.get("reporttype");
			if (reporttype != null) {				
				for (int i = 0; i < REPORT_CAT_IDS.size(); i++) {
					String cat = REPORT_CAT_IDS.get(i);
					List<String> repIds = REP_CAT_TO_REPORTS.get(cat + ".ids");
					if (repIds.indexOf(reporttype) != -1) {
						category = REPORT_CAT_LABELS.get(i);
						break;
					}
				}
			}
		}		
		return category;
	}
	
	
	/**
	 * Null when no category is selected, no type is stored, the label is unknown, or the type is
	 * not in the selected category.
	 */
	private String getReportTypeLabel () {
		String reportLabel = null;
		Object reportCat = repCategory.getSelectedValue();
		String reporttype = (String)this.getManager().getValues().get("reporttype");
		if (reportCat != null && reporttype != null) {
			int catIdx = REPORT_CAT_LABELS.indexOf(reportCat);
			if (catIdx != -1) {
				String cat = REPORT_CAT_IDS.get(catIdx);
				List<String> repIds = REP_CAT_TO_REPORTS.get(cat + ".ids");
				int repIdx = repIds.indexOf(reporttype);
				if (repIdx != -1) {
					reportLabel = REP_CAT_TO_REPORTS.get(cat + ".options").get(repIdx);
				}
			}
		}
		return reportLabel;
	}
	
	/**
	 * A report type must be selected, or stored for the report, otherwise validation fails with a
	 * CCException.
	 */
	public void validate(Map values) throws CCException {
		// Passes when the list has a selection or the map already holds a report type.
		if ((repType.getSelectedIndex() != -1 && repType.getSelectedValue() != null) || values.get("reporttype") != null) {			
		} else {
			throw new CCException(rf.getMessageString("msg.reports.reportTypeMustBeSelected.msg"));
		}
	}
}
