package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.reporting.reports.CCReportData;
import com.obbenor.scc.client.gui.reporting.reports.ReportsGUITierBehavior;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * Wizard panel that checks and saves a new report. It first creates it as a regular report, then
 * hands its id to the wizard, then registers it with Cognos.
 */
public class ReportsSaveSubPanel extends SubPanel {

    CCObjectTableModel model;
    private final static String CD_STATS_LOG_VIEW = "V_CD_STATS_LOG";
    private final static String CE_STATS_LOG_VIEW = "V_CE_STATS_LOG";
    private final static String CD_STATS_LOG      = "CD_STATS_LOG";
    private final static String CE_STATS_LOG      = "CE_STATS_LOG";
    public ReportsSaveSubPanel(PanelManager manager) {
	super(manager, "savepanel");
    }
    public void init()
    {
	super.init();
	Object saveComp = panel.getComponentByName("save");
	
	if (saveComp instanceof JButton) {
	    JButton b = (JButton)saveComp;
	    // Without manage rights on reports, the save button is disabled and gets no listener, so
	    // save() cannot be reached from this panel.
	    if (!ControlCenterProxy.getInstance().getUser().canManage("reports"))
	    {
		b.setEnabled(false);
	    } else {
		b.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			try {
			    // getValues runs first so the trimmed id and the description are in manager.values
			    // before the duplicate check and validation read them.
			    getValues(manager.values);
			    save(manager.values);
			} catch (CCException ex) {
          
			    CCJOptionPane.showMessageDialog(manager.getDialog(),
						      ex.getMessage(),
						      ex.getFullMsg(),
						      rf.getString("error.title"),
						      javax.swing.JOptionPane.ERROR_MESSAGE);
			} catch (SQLException sqlEx) {
			    sqlEx.printStackTrace();
			    CCJOptionPane.showMessageDialog(manager.getDialog(),
						      sqlEx.getMessage(),
						      sqlEx.toString(),
						      rf.getString("error.title"),
						      javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		    } 
		});
	    }
	}
	// setup list of existing reports
	Object repsComp = panel.getComponentByName("exisreps");
	if(repsComp instanceof CCScrollPane)
	    {
		CCScrollPane pane = (CCScrollPane)repsComp;
		JTable table = (JTable)pane.getComp();
		// cleanUp() depends on this model, so it only works after init() has reached this branch.
		model = new CCObjectTableModel("table.report", cc.getReportsList());
		table = new CCJTable("table.report", model);
		// 0 is ListSelectionModel.SINGLE_SELECTION, and for setAutoResizeMode 0 is
		// JTable.AUTO_RESIZE_OFF.
		table.setSelectionMode(0);
		table.setAutoResizeMode(0);
		pane.setComp(table);
	    // repaint
		panel.repaint();
	    }
	Object idComp = panel.getComponentByName("id");
	if (idComp instanceof JTextField) {
	    JTextField name = (JTextField)idComp;
	    ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
	}
	Object descComp = panel.getComponentByName("desc");
	if (descComp instanceof CCScrollPane) {
	    JTextArea desc = (JTextArea)((CCScrollPane)descComp).getComp();
	    ((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
	}
    }
    public void cleanUp()
    {
        //remove listener from reports list
        model.getOrderedList().removeListener(model);
        
    }
    /**
     * Order matters: duplicate check, then validation, then createReport, then setId, then
     * addCognosReport. The wizard gets the id as soon as createReport succeeds.
     */
    public void save(Map values) throws CCException, SQLException
    {
	String cognosQuery = null;
	String cognosReportSpecFile = null;
		
        //check if report id exists
        String report = ControlCenterProxy.getAgent().getReport((String)values.get("id"));
        // A null or empty result means the id is free; anything else is treated as a taken name
        // and reported against the "id" field.
        if (report != null && !report.isEmpty()) {
          CCException ccex = 
            new CCException("msg.duplicateReportName", 
                            ((String)values.get("id")).trim());
          ccex.setTagName("id");
          throw ccex;
        }
        
        // validate
        validateSave(values);
        
        //if Cognos report, need to set the query
        CCReportBean bean = new CCReportBean();
        // A report that was never run through Cognos here (one stored by the engine's createReport,
        // and its duplicate) has no query and spec file: it is stored as createReport stores it.
        if (((String)values.get("cognosQuery")) != null)
		{
       		cognosQuery = ((String)values.get("cognosQuery"));
		cognosQuery = massageQuery(cognosQuery);
        	} 
		if (((String)values.get("cognosReportSpecFile")) != null) {
       		cognosReportSpecFile = ((String)values.get("cognosReportSpecFile"));
		}
		if (((String)values.get("cognosCriteria")) != null) {
		}
			
	
        // create new report
	String reportType = (String)values.get("reporttype");
		
	

	    // this is for the build path.
        Map engineSaveValues = new HashMap();            
        // A copy, so the built parameters, record limit and time zone go only to addCognosReport;
        // the bean below gets the original values without them.
        engineSaveValues.putAll(values);
            
	CCReportData reportDataGen = CCReportData.lookupReportDataClass(
                reportType, new ReportsGUITierBehavior());
	     
        Map reportParameters = new HashMap();
	reportParameters = reportDataGen.buildParamMap(engineSaveValues);
	// Entries from buildParamMap overwrite entries with the same key that came from values.
	engineSaveValues.putAll(reportParameters);
        
        //The save method uses the 'reportRecordLimit' property for records, but
        //the UI uses the 'maxrecords' attribute, so make sure both are set.
        if (((String)engineSaveValues.get("reportRecordLimit")) == null 
          && ((String)engineSaveValues.get("maxrecords")) != null) {
          String mr = (String)engineSaveValues.get("maxrecords");
          engineSaveValues.put("reportRecordLimit", mr);
	}
        
        // The user's date/time preference is used only when the caller supplied no time zone.
        if( ((TimeZone)engineSaveValues.get("prefTimeZone")) == null) {
          TimeZone tz = UserProfile.getDateTimePreference();
          engineSaveValues.put("prefTimeZone", tz);
        }    	
      
        bean.setValues(values);
        CCReportObject object = new CCReportObject(bean);
        //first save it as regular report
        ControlCenterProxy.getAgent().createReport(object, object.getId());
         //set the report id in the wizard so that it can later be deleted in case
        // its getting cancelled after its creation
        ((ReportsWizard)manager).setId(object.getId());
        //then add it to cognos
	if (cognosQuery != null && cognosReportSpecFile != null) {
	    ControlCenterProxy.getAgent().addCognosReport(object.getId(), cognosQuery, cognosReportSpecFile, (HashMap)engineSaveValues);
	}
      
             
        
    }
    
    @Override
    public void getValues(Map values) {
	// The id component must yield a non-null string, or trim() throws; the id is stored trimmed.
	getComponentValue("id", values);
	String id = (String)values.get("id");
	values.put("id", id.trim());
	getComponentValue("desc", values);
    }
    
    @Override
    public void setValues(Map values) {
	setComponentValue("id", values);
	setComponentValue("desc", values);
	
	String id   = (String)values.get("_typeName");
	String icon = (String)values.get("_type");
	setIconAndLabel(id, icon);
    }
    
    /**
     * The id must be present and pass the name rules, and desc must pass the description rules.
     */
    public void validateSave(Map values) throws CCException {        
        //check if empty
	Validator val = new Validator(values);
	val.checkRequired("id");
	val.checkName("id");
	val.checkDescription("desc");
    }

    /**
     * Escapes < and > as entities and points stats-log table names at their views. For example,
     * "select * from CD_STATS_LOG where a<1" becomes "select * from V_CD_STATS_LOG where a&lt;1".
     * A null or empty input returns "".
     */
    private String massageQuery(String input) 
    {
		String output;
		    if (input == null || input.length() == 0) {
				return "";
			}

			output = input;

			if (output.indexOf("<") > 0) {
				output = output.replaceAll("<", "&lt;" ) ;
			}

			if (output.indexOf(">") > 0) {
				output = output.replaceAll(">", "&gt;" ) ;
			}

			if (output.indexOf(CD_STATS_LOG) > 0)
			{
				output = output.replaceAll("(?<!V_)" + CD_STATS_LOG, CD_STATS_LOG_VIEW);
			}
	
			if (output.indexOf(CE_STATS_LOG) > 0)
			{
				output = output.replaceAll("(?<!V_)" + CE_STATS_LOG, CE_STATS_LOG_VIEW);
			}

			return output;
	}

}
