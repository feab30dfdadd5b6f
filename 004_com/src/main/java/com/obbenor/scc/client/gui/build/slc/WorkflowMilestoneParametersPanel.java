/*
 * Builds the parameters tab of a workflow milestone around a parameter table embedded in the
 * scroll pane named filter. A read-only correlator source field beside it is filled from a
 * variable picker or cleared by a button. Right-clicking a row opens a Test menu that shows the
 * row's expression in a regular-expression test dialog. getValues records each values key that
 * holds a List into addXmltags, and validate reads those keys, so validate depends on getValues
 * having run first; it ends with server-group lookups and a call to the shared property-list
 * builder.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.slc.group.MilestoneDomainObject;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VariableSelectionDialog;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.RegExpDialog;
import com.obbenor.scc.client.gui.util.RemoteResourcesFactory;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowMilestone;
import com.obbenor.scc.client.proxy.CCWorkflowSlcUtil;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class WorkflowMilestoneParametersPanel extends SubPanel {

	protected List defaultDateCriteria = new ArrayList();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    protected CCUser user = cc.getUser();
	
	JTable paramTable;
    JTextField cs;
    private JPopupMenu popupMenu;
    /**
     * Shared by the popup's single menu item; it holds the latest mouse event, so Test acts on the
     * row under the most recent right-click.
     */
    private MyActionListener testActionListener;

    public WorkflowMilestoneParametersPanel(PanelManager manager) {
        super(manager, "parameters");
        // Starts empty, so validate reports the parameters as a required field until getValues has
        // recorded the table's keys.
        addXmltags = new String[] {};
        rf = ResourcesFactory.getInstance();
    }

    /**
	 * Sets up the parameter table and adds the mouse listeners to the panel's components
	 */
	public void init()
	{
		super.init();
	
		CCScrollPane scroll = (CCScrollPane)panel.getComponentByName("filter");
		// The layout must supply a component named filter; without it the panel cannot work, so
		// init stops here.
		if (scroll == null) {
		    throw new RuntimeException("Panel does not contain embedded component named 'filter'");
		}
	
		if (scroll instanceof JScrollPane) {
		    CCJParamTable ccParamTable = ((CCJParamTable)scroll.getComp());
		   	ccParamTable.setDialog(manager.getDialog());
		}
		
		paramTable = ((JTable)scroll.getComp());
		
		if (paramTable == null) {
			throw new RuntimeException("Component does not contain embedded JTable");		
		}
			
		if (paramTable instanceof CCJParamTable) {	
			CCJParamTable ccParamTable = (CCJParamTable)paramTable;		
			// Removing the motion listener and installing the remote resources factory apply only
			// to a CCJParamTable; a plain JTable keeps its defaults.
			ccParamTable.removeMouseMotionListener();
			ResourcesFactory rrf = new RemoteResourcesFactory(rf);
			ccParamTable.setResourcesFactory(rrf);		
		}
	
		paramTable.addMouseListener(new MouseAdapter() {
	
		    public void mouseClicked(MouseEvent e) {}
	
		    public void mouseReleased(MouseEvent e) {			
				// Either condition opens the menu. The row under the pointer is selected first so
				// the menu targets it, while a release below the last row leaves the selection as
				// it was.
				if (e.isPopupTrigger() || (SwingUtilities.isRightMouseButton(e))) {
					int row = paramTable.rowAtPoint(e.getPoint());
					if (row != -1) {
						paramTable.setRowSelectionInterval(row, row);
					}		
					doPopupMenu(e);   
				}
			}
		});	
		
		// Typing is disabled; users change the value only through the variable picker or the clear
		// button.
		cs = (JTextField)getComponentByName("correlatorSource");
		cs.setEditable(false);		

		JButton correlatorBttn = (JButton)getComponentByName("correlatorBttn");			
		correlatorBttn.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
			    onInsert();
			}
		});

		JButton clearBttn = (JButton)getComponentByName("clearBtn");			
		clearBttn.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				cs.setText(null);
			}
		});	
	}
	
	public void onInsert()
	{
	    VariableSelectionDialog variableDialog = new VariableSelectionDialog(ControlCenterMainApp.getMainApp(), rf.getString("variableSelection.variables.title"));	
	    variableDialog.setExcludePrefixSuffix(true);    
	    variableDialog.pack();
	    variableDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
	    variableDialog.setVisible(true);	
	    // A null selection leaves the current text untouched.
	    String selectedItem = variableDialog.getSelectedItem();
	    
	    if (selectedItem != null) {
	        cs.setText(selectedItem);
	    }
	}
	
    private void doPopupMenu(MouseEvent e) {
		// The menu and its listener are built once, on first use, and then reused; each later call
		// only swaps in the new mouse event.
		if (popupMenu == null) {
			testActionListener = new MyActionListener();
			popupMenu = new JPopupMenu();
			JMenuItem testMenuItem = new JMenuItem("Test");
			popupMenu.add(testMenuItem);
			testMenuItem.addActionListener(testActionListener);
		}
		testActionListener.setMouseEvent(e);
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
   }
    
    class MyActionListener implements ActionListener {
		private MouseEvent e;	
		public void actionPerformed(ActionEvent actionEvent) {	
			showTestDialog(e);
		}		
		public void setMouseEvent(MouseEvent me) {
			e = me;
		}
	}
	
	private void showTestDialog(MouseEvent e) {		
		int row = paramTable.rowAtPoint(e.getPoint());
		// the popup may have been opened below the last row
		if (row == -1) {
			return;
		}
		// Column 1 holds the match type and column 2 the expression. Only RegEx selects the
		// dialog's regex option, any other non-null type leaves it unselected, and a null type
		// shows no dialog at all.
		String matchType = (String)paramTable.getValueAt(row, 1);
		String regExpFlag = "false";
		if (matchType != null) {	
			if (matchType.equals("RegEx")) {
				regExpFlag = "true";
			} else {
				regExpFlag = "Wild Card";			
			}		
			String regExp = (String)paramTable.getValueAt(row, 2);	
			RegExpDialog dialog = new RegExpDialog(manager.getDialog(), "regExpTest");
			dialog.setLocationRelativeTo(manager.getDialog());
			dialog.pack();	
			dialog.setResizable(false);
			dialog.setText(regExp);
			dialog.setSelected(regExpFlag.equals("true"));
			dialog.setVisible(true);
		}
	}


    public void getValues(Map values) {

        // The key scan below runs after these two copies, so it also sees any List values they
        // store.
        getComponentValue("correlatorSource", values);
        getComponentValue("filter", values);
        CCScrollPane scroll = (CCScrollPane)panel.getComponentByName("filter");
                
        CCJParamTable pt = null;
        if (scroll instanceof JScrollPane) {
           pt = (CCJParamTable)scroll.getComp();
        }
        
        if (pt != null) {
            ParamTableModel model = (ParamTableModel)pt.getModel();            
            model.getKeywords();
            // using addXmlTags to record the changes for saving
            ArrayList list = new ArrayList();
            Object key;
            Set keys = values.keySet();
            // Each key whose value is a List becomes an entry of addXmltags; for example, keys
            // serverGroup-Matches and process-X holding lists give a two-entry array.
            Iterator keyit = keys.iterator();
            while (keyit.hasNext()) {
                key = keyit.next();
                if (values.get(key) instanceof List) {
                    list.add(key.toString());
                }
            }          
            // The array is replaced on every call, so validate sees only the keys present at the
            // latest getValues.
            this.addXmltags = (String[])list.toArray(new String[0]);
        }        
    }

    
    /**
     * Reloading values fetches the table again and removes its mouse motion listener, as init
     * does.
     */
    public void setValues(Map values) {
        
        setComponentValue("filter", values);
        String id = (String)values.get("id");
        String icon = (String)values.get("_type");
        setIconAndLabel(id, icon);
        setComponentValue("correlatorSource", values);
  
        CCScrollPane scroll = (CCScrollPane)panel.getComponentByName("filter");
        paramTable = ((JTable)scroll.getComp());    
        
        if (paramTable != null && paramTable instanceof CCJParamTable) {       	 
            ((CCJParamTable)paramTable).removeMouseMotionListener();
        }
    }
    
    /*
     * Checks the chosen parameters, then invokes
     * validateParameters(values) to validate the
     * parameter values.
     */
    public void validate(Map values) throws CCException {
        // The keys recorded by getValues drive each check below; an empty array means no parameter
        // was chosen.
        if (addXmltags == null || addXmltags.length == 0) {                 		                
            CCException ex = new CCException("msg.RequiredField", rf.getMessageString("tagName.parameters"));
            ex.setTagName("parameters");          
            throw ex;
        }

        boolean hasServers = false;
        for (int i = 0; i < addXmltags.length; i++) {
            // A substring match: any key containing server or node, such as serverGroup-Matches,
            // counts as a server selection.
            if (addXmltags[i].indexOf("server") != -1 ||
                addXmltags[i].indexOf("node") != -1) {
                hasServers = true;
                break;
            }
        }

        if (!hasServers) {
            CCException ex = new CCException("msg.noServerSelected1", rf.getMessageString("tagName.filter"));
            ex.setTagName("filter");
            throw ex;                 	
        }

        boolean hasProcOrStepAttr = false;
        String[] stepAttrs = MilestoneDomainObject.procStepAttributes;
        for (int i = 0; i < addXmltags.length; i++) {
            // A key qualifies if it contains process or any name in procStepAttributes. The inner
            // break leaves only the attribute loop, but the flag is already set, so the outcome is
            // the same.
            if (addXmltags[i].indexOf("process") != -1) {
                hasProcOrStepAttr = true;
                break;
            }
            for (int j = 0; j < stepAttrs.length; j++) {
                if (addXmltags[i].contains(stepAttrs[j])) {
                    hasProcOrStepAttr = true;
                    break;
                }
            }
        }
        if (!hasProcOrStepAttr) {
            // The message lists each accepted name joined by slashes, e.g. attributes a and b give
            // processName / a / b, followed by the milestone id.
            StringBuilder requiredElements = new StringBuilder("processName");
            for (String name : stepAttrs) {
                requiredElements.append(" / ").append(name);
            }
            ComponentMessage msg = new ComponentMessage("CSLC244E", requiredElements.toString(), (String) values.get("id"));
            throw CCException.create(msg.getMessage());
        }

        boolean isAnyParmSpecifiedTwice = false;
        HashMap tempMap = new HashMap();
        for (int i = 0; i < addXmltags.length; i++) {
        	
        	if (null != addXmltags[i]) {
        		
        		// Parameters are compared by the text before the first dash, so
        		// serverGroup-Matches and serverGroup-Other would count as one parameter given
        		// twice.
        		String key = addXmltags[i].split("-")[0];
        		
        		if (tempMap.containsKey(key)) {
        			isAnyParmSpecifiedTwice = true;
        			break;
        		}
        		tempMap.put(key, key);
        	}
        }
        
        if (isAnyParmSpecifiedTwice) {
            CCException ex = new CCException("msg.parameterSpecifiedTwice", rf.getMessageString("tagName.filter"));
            ex.setTagName("filter");
            throw ex;
        }
        
        CCWorkflowMilestone workflowMilestone = new CCWorkflowMilestone(values);        
       	workflowMilestone.setAttributes(values); 
        // This check applies to every user; restricted users also go through the per-user lookup
        // below.
        boolean doSpecifiedServerGroupsExist = workflowMilestone.doSpecifiedServerGroupsExist();
        
        if (!doSpecifiedServerGroupsExist) {
        	CCException ex = new CCException("msg.serverGroupsDoesNotExist");
        	throw ex;           
        }

        // If restricted user check against users groups
 	    if (cc.getUser().isRestricted()) {
 	        CCWorkflowMilestone wcgroup = new CCWorkflowMilestone(values);	    
 	        boolean b = doSpecifiedServerGroupsExistForRestrictedUser(wcgroup);    
 		    if(!b) {
 		        CCException ex = new CCException("msg.serverGroupsDoesNotExist1");
 		        throw ex;
 		    }	
 	    }
 	    
 	    // Validate parameters associated with the milestone
 	    validateParameters(values);
    }


    private void validateParameters(Map allAttributes) throws CCException {
        // Passes null together with the full attribute map; any CCException the builder raises
        // propagates out of validate.
        CCWorkflowSlcUtil.buildPropertyList(null, allAttributes);
    }
        
    /**
     * If restricted user, make sure configured server groups exist within users group
     */
    public boolean doSpecifiedServerGroupsExistForRestrictedUser(CCWorkflowMilestone workflowMilestone) {
           	
       	boolean serverGroupsExist = false;
	    ControlCenterProxy cc =  ControlCenterProxy.getInstance();
       	// Only a list under serverGroup-Matches is checked. Its element 2 holds comma-separated
       	// group ids: "a,b" leads to lookups of a and b, and the first unknown id gives false.
       	Object value = workflowMilestone.getAttributes().get("serverGroup-Matches");      
       	
       	// Without such a list the result stays false, while a list whose element 2 is null yields
       	// true.
       	if (value instanceof java.util.ArrayList) {  	    
    	    serverGroupsExist = true;	   	    
       		String serverGroupsString = (String)((ArrayList)value).get(2);
       		if (serverGroupsString != null) {
       			String[] neededGroupIds = serverGroupsString.split(",");
       			 if (neededGroupIds != null) {
       			 	for(int i=0; i < neededGroupIds.length; i++) {
   	    	    		CCGroup group = cc.getGroup(neededGroupIds[i]);
   	    	    		if (group == null) {
   	    	    		    serverGroupsExist = false;
   	    	    		    break;
   	    	    		}
       			 	}
       			 }
       		}
       	}
    	return serverGroupsExist;
    }
    
}
