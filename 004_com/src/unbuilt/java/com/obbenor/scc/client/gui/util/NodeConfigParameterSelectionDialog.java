/*
 * Dialog that lets the user pick one node configuration report parameter, first by platform and
 * then by parameter. buildPanel asks NodeConfigUtils for the parameters and the platforms present,
 * and groups the parameters per platform. Choosing a platform fills the parameter list. An initial
 * id preselects the first platform, in win, unix, zos order, whose list holds a parameter with
 * that id. OK stores the chosen parameter's id and closes, Cancel sets the result to null, and
 * getUserSelection returns it.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection dialog displays a list of Node Configuration parameters to the
 * user. The user can select one of the parameters to generate
 * the criteria for a report.
 *
 *
 */
public class NodeConfigParameterSelectionDialog extends CCDialog {

	private static ResourcesFactory    rf = ResourcesFactory.getInstance();

	private static final double PREFERRED_SIZE = TableLayout.PREFERRED;
	private static final double FILL_SIZE = TableLayout.FILL;
	/**
	 * Pixel padding for the outer border and for the gap between the two list columns.
	 */
	private static final double gap = 10;

	private JButton okButton;
	private JButton helpButton;
	private JButton cancelButton;
	
	/**
	 * Holds the initial id to preselect. OK replaces it with the chosen parameter's id and Cancel
	 * sets it to null; if neither button is pressed, it stays as passed in.
	 */
	private Object selObj;
	private Map values;
	private CCJList parmsList;
	
	public NodeConfigParameterSelectionDialog(JFrame frame,Map values, Object selValue) {
		super(frame, rf.getString("selectparameter.title"), true);
		this.values = values;
		this.selObj = selValue;
		// Built here, after values and selObj are set, because buildPanel reads both.
		buildPanel();
	}

	public void buildPanel() {

		JPanel panel = new JPanel();

		okButton = new JButton(rf.getString("button.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okAction();
			}
		});

		cancelButton = new JButton(rf.getString("button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		});

		helpButton = new JButton(rf.getString("button.help"));
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				helpAction(e);
			}
		});	
		
		
		// Five columns and five rows: the labels go in cells 1,1 and 3,1, and the lists fill cells
		// 1,3 and 3,3. The even-numbered tracks are gaps, and the two FILL columns share the spare
		// width.
		double rows[] = {
				gap,
				PREFERRED_SIZE,
				gap,
				FILL_SIZE,
				gap};

		double[] cols = {gap, FILL_SIZE, gap, FILL_SIZE, gap};
		double[][] sizes = {cols, rows};
		TableLayout layout = new TableLayout(sizes);
		panel.setLayout(layout);

		JLabel platformLabel = new JLabel(rf.getString("report.platform.label"));
		JLabel parmsLabel = new JLabel(rf.getString("report.parameters.label"));

		panel.add(platformLabel, "1,1");
		panel.add(parmsLabel, "3,1");

		Map parmMap = new HashMap();
		// getAllReportParams also fills parmMap. The numPlatforms, isWin, isUnix and isZos entries
		// are unboxed without a null check, so all four must be present.
		ArrayList<ConfigObjectParameterListData> parms = NodeConfigUtils.getAllReportParams(values,parmMap);
		int numPlatforms = ((Integer)parmMap.get("numPlatforms")).intValue();
		boolean isWin = ((Boolean)parmMap.get("isWin")).booleanValue();
		boolean isUnix = ((Boolean)parmMap.get("isUnix")).booleanValue();
		boolean isZos = ((Boolean)parmMap.get("isZos")).booleanValue();
		Map<String,List> platformToParms = new HashMap<String,List>();
		// Its elements must be NodeConfigPicklistParms, since createAndAddParamListByPlatform
		// casts each one.
		List labelsList = NodeConfigUtils.reportLabelsToParms(parms, numPlatforms) ;

		List<String> platformIds = new ArrayList<String>();
		List<String> platformLabels = new ArrayList<String>();
		// Ids and labels are added in step, so index k of platformIds names the platform shown at
		// index k of platList. A platform whose flag is false gets no entry and no parameter list.
		if(isWin){
			platformIds.add("win");
			platformLabels.add(NodeConfigUtils.WIN_LABEL);
			createAndAddParamListByPlatform("win", labelsList, platformToParms);
		}
		if(isUnix){
			platformIds.add("unix");
			platformLabels.add(NodeConfigUtils.UNIX_LABEL);
			createAndAddParamListByPlatform("unix", labelsList, platformToParms);
		}
		if(isZos){
			platformIds.add("zos");
			platformLabels.add(NodeConfigUtils.ZOS_LABEL);
			createAndAddParamListByPlatform("zos", labelsList, platformToParms);
		}
		
		parmsList = new CCJList();
		parmsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final CCJList platList = new CCJList();
		platList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Registered before the model and selection are set, so the initial setSelectedIndex below
		// fires it and fills parmsList.
		platList.addListSelectionListener(	
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						Object selValue = platList.getSelectedId();
						List parms = null;
						if(selValue!=null){
							parms = platformToParms.get(selValue);
							if(parms !=null){
								parmsList.setModel(new DefaultComboBoxModel(parms.toArray()));
								parmsList.setSelectedIndex(0);
							}
						}
					}

				});
		platList.setModel(new DefaultComboBoxModel(platformLabels.toArray()));
		platList.setIds(platformIds.toArray());
		//check if there's any selected value here..
		if(selObj instanceof Object){
			NodeConfigPicklistParms foundParm = null;
			boolean foundInWin = false;
			boolean foundInUnix = false;
			boolean foundInZos = false;
			List selParmList = null;
			// Searches win, then unix, then zos, and stops at the first list holding a parameter
			// with that id. An id offered on several platforms opens under the first one. Each
			// list looked up exists, because the same flag created it above.
			if(isWin){
				List parmList = platformToParms.get("win");
				foundParm = isLabelInList(selObj, parmList);
				if(foundParm!=null){
					selParmList = parmList;
					foundInWin = true;
				}
			}
			if(isUnix ){
				if(selParmList==null){
					List parmList = platformToParms.get("unix");
					foundParm = isLabelInList(selObj, parmList);
					if(foundParm!=null){
						selParmList = parmList;
						foundInUnix = true;
					}
				}
			}
			if(isZos ){
				if(selParmList==null){
					List parmList = platformToParms.get("zos");
					foundParm = isLabelInList(selObj, parmList);
					if(foundParm!=null){
						selParmList = parmList;
						foundInZos = true;
					}
				}
			}
			if(selParmList!=null){
				if(foundInWin){
					platList.setSelectedIndex(platformIds.indexOf("win"));
				}else if(foundInUnix){
					platList.setSelectedIndex(platformIds.indexOf("unix"));
				}else if(foundInZos){
					platList.setSelectedIndex(platformIds.indexOf("zos"));
				}
				// The platform selection just made has already run the listener, which loaded this
				// list and selected its first entry. Setting the model again and selecting
				// foundParm overrides that default.
				parmsList.setModel(new DefaultComboBoxModel(selParmList.toArray()));
				parmsList.setSelectedIndex(selParmList.indexOf(foundParm));				
			}else{
				// An id found on no platform falls back to the first platform, as with no initial
				// value.
				platList.setSelectedIndex(0);
			}
		}
		else{
			//default selection
			platList.setSelectedIndex(0);
		}
    
		panel.add(new CCScrollPane(platList), "1,3");
		panel.add(new CCScrollPane(parmsList), "3,3");
		
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		// Glue pushes the buttons to the right edge. Four-pixel struts separate them, and a
		// ten-pixel strut pads the right side.
		bttnPanel.add(Box.createHorizontalGlue());		
		bttnPanel.add(okButton);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(cancelButton);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(helpButton);
		bttnPanel.add(Box.createHorizontalStrut(10));
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(panel, BorderLayout.CENTER);
		mainPanel.add(bttnPanel, BorderLayout.SOUTH);
		
		getContentPane().add(mainPanel);
	}

	private void cancelAction() {
		 selObj = null;
		 dispose();
	}

	private void okAction() {
		Object obj = parmsList.getSelectedValue();
		// With nothing selected, an error is shown and the dialog stays open.
		if(obj ==null){
			CCJOptionPane.showMessageDialog(this, rf.getMessageString("msg.report.selcriteria.oneparam.error"), null, rf.getString("error.title"),JOptionPane.ERROR_MESSAGE);
		}
		else{
			// The result is the parameter's id, the same value isLabelInList compares an initial
			// selection with.
			selObj = ((NodeConfigPicklistParms)obj).getId();
			dispose();					
		}
	}

	private void helpAction(ActionEvent e) {
		 ControlCenterMainApp.getMainApp().displayHelp("selectnodeconfigparameter", e);
	}

	public Object getUserSelection() {
		return selObj;
	}
	
	/**
	 * A parameter with an empty platform list is offered on every platform; otherwise it is
	 * offered only on the platforms it names. For example, an empty list goes to win, unix and
	 * zos, while one naming only unix goes to unix. The list is stored even when empty.
	 */
	private void createAndAddParamListByPlatform(String platform, List labelsList, Map map){
		List list = new ArrayList();
		for(Iterator iterator = labelsList.iterator(); iterator.hasNext();){
			NodeConfigPicklistParms parms = (NodeConfigPicklistParms)iterator.next();
			List platforms = parms.getPlatforms();
			if(platforms.size()==0 || (parms.getPlatforms().contains(platform) ) ){			
				list.add(parms);
			}
		}
		map.put(platform, list);
	}

	/**
	 * Compares the given value with each parameter's id using equals, and returns the first match
	 * or null. The list must be non-null.
	 */
	private static NodeConfigPicklistParms isLabelInList(Object label, List list){
		NodeConfigPicklistParms ret = null;
		for(Iterator iterator = list.iterator(); iterator.hasNext();){
			NodeConfigPicklistParms parm = (NodeConfigPicklistParms) iterator.next();
			if(parm.getId().equals(label)){
				ret = parm;
				break;
			}
		}
		return ret;
	}

}
