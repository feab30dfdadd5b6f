/*
 * Modal dialog that collects an SLC id, a start time, an end time and up to six server/process
 * rows. It then asks the agent to generate an SLC debug report and opens that report in a browser.
 * The constructor lays out the parameter fields, an editable three-column table preloaded with
 * blank rows, and the Run Report and Cancel buttons. Run Report parses both times, gathers the
 * non-blank table rows into ProcessID objects through printDebugData, and calls printSLCDebugInfo.
 * It then builds the report URL from the engine log URL for the profile's host and displays it.
 * Failures show an error message and leave the dialog open.
 */
package com.obbenor.scc.client.gui.tools;

import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class SLCReportDialog extends CCDialog  {
	private ResourcesFactory rf		= ResourcesFactory.getInstance();
	/**
	 * Zero-length target for toArray, so an empty selection still reaches the agent as an array
	 * rather than null.
	 */
	private static final ProcessID[] EMPTY_PROCESSID_ARRAY = new ProcessID[0];
    private ControlCenterProxy cc	= ControlCenterProxy.getInstance();
    /**
     * The constructor assigns a fresh field before placing it in the panel; that instance is the
     * one shown and read by Run Report.
     */
    JTextField slcIDTF = new JTextField("");;
    /**
     * Start-time editor; Run Report parses its text with the same pattern rather than reading its
     * value.
     */
    JFormattedTextField input;
    JFormattedTextField endInput;
    JTable procTable;
    
	public SLCReportDialog() {
		super(ControlCenterMain.getMainApp(), true);
        this.setTitle("SLC Debug Report");
        
        CCJPanel outerPanel = new CCJPanel(new FlowLayout(FlowLayout.CENTER));
        
        // Set a nice wide border around the panel. Using the panel's 
        // background color makes it appropriate for the host OS.
        Color coler = outerPanel.getBackground();
        outerPanel.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, coler));

        outerPanel.add(Box.createRigidArea(new Dimension(0, 5)));
       
        // The BoxLayout stacks the panels vertically.
        BoxLayout bl = new BoxLayout(outerPanel, BoxLayout.Y_AXIS);
        // The rigid area added just above stays as the first child and is stacked with the panels
        // below, top to bottom.
        outerPanel.setLayout(bl);
        
        // Three rows: SLC id, start time and end time.
        JPanel topInputFieldsPanel = new JPanel(new GridLayout(3,1));
        Border blackline = BorderFactory.createLineBorder(Color.black);
        TitledBorder title;
        title = BorderFactory.createTitledBorder(blackline, "SLC Debug Report parameters");
        title.setTitleJustification(TitledBorder.LEFT);
        topInputFieldsPanel.setBorder(title);
        
        JPanel slcIDPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel slcIDLabel = new JLabel("SLC ID : ");
        slcIDTF = new JTextField("");
        slcIDTF.setColumns(28);
        slcIDPanel.add(slcIDLabel);
        slcIDPanel.add(slcIDTF);
        topInputFieldsPanel.add(slcIDPanel);
        
        String dfs = "yyyy/MM/dd HH:mm";
        // dfs1 is only label text. dfs is the real pattern, in which MM is the month and mm is the
        // minutes.
        String dfs1 = "YYYY/MM/DD HH:MM";
        
        DateFormat tsDateFormat = new SimpleDateFormat(dfs);
        JLabel label = new JLabel("Start Time ("+dfs1+"):");
	    input = new JFormattedTextField(tsDateFormat);
	    // The default start is midnight today: at 14:37 the field shows today's date with 00:00.
	    Calendar cal = Calendar.getInstance();
	    cal.set( Calendar.HOUR_OF_DAY, 0 );
	    cal.set( Calendar.MINUTE, 0 );
	    cal.set( Calendar.SECOND, 0 );
		input.setValue(cal.getTime());
	    input.setColumns(16);
	    JPanel startTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    startTimePanel.add(label);
	    startTimePanel.add(input);
	    topInputFieldsPanel.add(startTimePanel);
	    
	    // The default end is the start of the current hour: at 14:37 the field shows today at
	    // 14:00.
	    Calendar ecal = Calendar.getInstance();
	    ecal.set( Calendar.MINUTE, 0 );
	    ecal.set( Calendar.SECOND, 0 );
	    
	    DateFormat endDateFormat = new SimpleDateFormat(dfs);
        JLabel endLabel = new JLabel("End Time "+" ("+dfs1+"):");
	    endInput = new JFormattedTextField(endDateFormat);
	    endInput.setValue(ecal.getTime());
	    endInput.setColumns(16);
	    
	    JPanel endTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    endTimePanel.add(endLabel);
	    endTimePanel.add(endInput);
	    
	    topInputFieldsPanel.add(endTimePanel);
	    
        outerPanel.add(topInputFieldsPanel);
        
        // Column order must match the reads in printDebugData: column 0 is the server id, 1 the
        // process name and 2 the process number.
        DefaultTableModel model = new DefaultTableModel();
        procTable = new JTable(model);
        model.addColumn("Server ID");
        model.addColumn("Process Name");
        model.addColumn("Process Number");
        
		// Six blank rows give the user fixed slots to fill. The dialog adds no more rows, so at
		// most six processes are sent, and blank rows are skipped when the report runs.
		model.addRow(new Object[]{"", "", ""});
		model.addRow(new Object[]{"", "", ""});
		model.addRow(new Object[]{"", "", ""});
		model.addRow(new Object[]{"", "", ""});
		model.addRow(new Object[]{"", "", ""});
		model.addRow(new Object[]{"", "", ""});
		
		procTable.setRowHeight(20);
		procTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
		procTable.setFillsViewportHeight(true);
        JScrollPane scrollPane = new JScrollPane(procTable);
        outerPanel.add(scrollPane);

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        CCJButton run = new CCJButton("Run Report");
        btnPanel.add(run);
        
        run.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				try { 
					ControlCenterProxy cc = ControlCenterProxy.getInstance();
					String slcID = slcIDTF.getText();
					// Reading the text picks up an edit that has not yet been committed. Text that
					// cannot be parsed falls back to the current time instead of aborting the run.
					String startT = input.getText();
					String dfs = "yyyy/MM/dd HH:mm";
					DateFormat tsDateFormat = new SimpleDateFormat(dfs);
					Date startDate;
					try {
						startDate = tsDateFormat.parse(startT);
					} 
					catch (ParseException exc) {
						startDate = new Date();
					}
					
					String endT = endInput.getText();
					DateFormat endFormat = new SimpleDateFormat(dfs);
					Date endDate;
					try {
						endDate = endFormat.parse(endT);
					} 
					catch (ParseException exc) {
						// Same fallback for the end: an unparseable end time becomes now.
						endDate = new Date();
					}
					
					ProcessID[] processIDs = printDebugData();
					// printDebugData returns null when no row has content; an empty array is sent
					// instead.
					if(processIDs == null){
						processIDs = new ArrayList<ProcessID>().toArray(EMPTY_PROCESSID_ARRAY);
					}
					
					// The report is generated on the agent side first, and the browser opens only
					// after this call returns.
					cc.getAgent().printSLCDebugInfo(slcID, startDate, endDate, processIDs);
					
					// Open the SLC Debug Report in a web browser
					String hostName = rf.getUserProfileString("host");
					// The report page is expected under the engine log URL for the host stored in
					// the user profile. The path /SLCDebugReport.html is appended to the string
					// form of that URL.
					URL url = cc.getAgent().getEngineLogUrl(hostName);
					URL newUrl = null;
					try {
						newUrl = new URL(url.toString()+"/SLCDebugReport.html");
					} catch (MalformedURLException exc) {
						// Wrapping the error in a CCException routes it to the single catch below.
						throw new CCException(exc.toString());
					}
					BrowserControl.displayURL(newUrl,true);
			 	}
			 	catch (CCException ccex) {
			 		// Errors from the agent calls and from building the URL all end here, under
			 		// the fixed title URL Error.
			 		showErrorMessage("URL Error", ccex);
			 	}
          }
        });        
        
        CCJButton cancel = new CCJButton("Cancel");
        btnPanel.add(cancel);

        cancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		dispose();
          }
        });        
        outerPanel.add(btnPanel);
        
        this.add(outerPanel);
	}
	
	/**
	 * Builds one ProcessID for each table row that has any non-blank cell, passing the cells in
	 * the order name, number, server. A row with only a server id still counts. Returns null, not
	 * an empty array, when no row qualifies.
	 */
	private ProcessID[] printDebugData(){
		ArrayList aList= new ArrayList();;
		
		
		int numRows = procTable.getRowCount();
		int numCols = procTable.getColumnCount();
		TableModel model = procTable.getModel();
		
		for (int i=0; i < numRows; i++) {

			String server      = (String)model.getValueAt(i,0);
			String processName = (String)model.getValueAt(i,1);
			String processID   = (String)model.getValueAt(i,2);
			
			// A cell counts only if it is non-null and non-empty after trimming. For example, the
			// row ("", "  ", "42") is kept because of the 42, while a row holding only spaces is
			// skipped.
			if((server != null && server.trim().length() > 0) ||
			   (processName != null && processName.trim().length() > 0) ||
			   (processID != null && processID.trim().length() > 0) )
			{
				ProcessID pid = new ProcessID(processName, processID, server);
				aList.add(pid);
			}
		}
		System.out.println("--------------------------");
		if(aList.size() > 0){
			// Copies the list into a typed array, keeping table order.
			ProcessID[] ids = new ProcessID[aList.size()];
			for(int i=0; i < aList.size(); i++){
				ids[i] = (ProcessID)aList.get(i);
			}
			return ids;
		}
		return null;
	}

}
