/*
 * Wizard step for a report's sort order and record limit. init wires the up and down buttons to
 * swap neighbours in orderByValues, which backs the "orderby" list. It also fills "maxrecords"
 * with the agent's limit, or 5000 if that call throws CCException. setValues loads the order for
 * the current report type and stores that same array under the report-type key and "orderby".
 * Later button swaps therefore show up in those map entries. getValues reads only maxrecords.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;

public class ReportsSettingsSubPanel extends SubPanel {
    
    /**
     * Empty until setValues runs. With no entries, getSelectedIndex is -1, so both move methods
     * return at once.
     */
    protected String[] orderByValues = new String[0];
    
	/**
	 * Evaluated once, when the instance is built. setValues reads its own local copy from the map
	 * it receives.
	 */
	String reportType  = (String)manager.getValues().get("reporttype");
    
    public ReportsSettingsSubPanel(PanelManager manager) {
        super(manager, "settings");
        // Assigned after super(...) returns, so it overrides any value the superclass constructor
        // left.
        addXmltags = new String[] {"orderby", "maxrecords"};
    }
    
    public void init()
    {
        super.init();
	Object o  = panel.getComponentByName("orderby");
	if(o instanceof JComponent)
	    {
		// The component must be a CCScrollPane holding a JList; only JComponent is checked.
		CCScrollPane comp = (CCScrollPane)o;
		final JList orderby = (JList)comp.getComp();
                Object upo  = panel.getComponentByName("up");
		if(upo instanceof JComponent)
		    {
			final JButton up = (JButton)upo;
			up.addActionListener(new ActionListener()
			    {
				public void actionPerformed(ActionEvent e)
				{
                                    moveUp(orderby);
				}
			    }
			);
		    }
                Object downo  = panel.getComponentByName("down");
		if(downo instanceof JComponent)
		    {
			final JButton down = (JButton)downo;
			down.addActionListener(new ActionListener()
			    {
				public void actionPerformed(ActionEvent e)
				{
                                    moveDown(orderby);
				}
			    }
			);
		    }
	    	    	    		    	    	        
    	Object maxRecords = panel.getComponentByName("maxrecords");
    	if (maxRecords instanceof JComponent) {
	    final JTextField maxRec = (JTextField)maxRecords;
	    	 // This default survives when getReportRecordLimit throws CCException; the exception
	    	 // is swallowed.
	    	 int limit = 5000;
	    	 try {
	    	     limit = ControlCenterProxy.getAgent().getReportRecordLimit();
	    	 } catch (CCException ex) {}
	    	 
	    	 maxRec.setText("" + limit);
    	}
    		        
	    }
        
    }
    protected void moveUp(JList orderby)
    {
        int sel = orderby.getSelectedIndex();
        // No selection (-1) or the top row leaves the order unchanged.
        if(sel == 0 || sel < 0)
        {
            return;
        }
        else
        {
            // Swap example: with [a, b, c] and row 2 selected, the array becomes [a, c, b] and row
            // 1 is selected, so repeated clicks keep moving the same entry up.
            String prev     = orderByValues[sel -1];
            String selValue = orderByValues[sel]; 
            orderByValues[sel] = prev;
            orderByValues[sel -1] = selValue;
            orderby.setListData(orderByValues);
            orderby.setSelectedIndex(sel -1);
        }
    }
    
    protected void moveDown(JList orderby)
    {
        int sel = orderby.getSelectedIndex();
        // The mirror case: no selection or the last row does nothing. For an empty array, length -
        // 1 is -1, which matches no selection.
        if(sel == orderByValues.length -1|| sel < 0)
        {
            return;
        }
        else
        {
            String next     = orderByValues[sel +1];
            String selValue = orderByValues[sel]; 
            orderByValues[sel] = next;
            orderByValues[sel +1] = selValue;
            orderby.setListData(orderByValues);
            // Reselecting the moved entry lets the next click continue from its new place.
            orderby.setSelectedIndex(sel +1);
        }
    }
    
    public void setValues(Map values)
    {
    	String reportType = (String)values.get("reporttype");
    	Object o = panel.getComponentByName("orderby");
        if(o instanceof JComponent)
        {
            CCScrollPane comp = (CCScrollPane)o;
            JList orderby = (JList)comp.getComp();
            if(orderby != null)
            {
            	// The map is keyed by the report-type name itself. For "versions",
            	// values.get("versions") is tried first, then the resource strings under
            	// "versions.orderby".
            	if (values.get(reportType) == null ) {
            		// No order saved for this report type, use the default order
            		orderByValues = rf.getStrings(reportType + ".orderby");
            		orderby.setListData(orderByValues);
            	} else {
            		orderByValues = (String [])values.get(reportType);
            		orderby.setListData(orderByValues);
            	}
                // Both entries hold the array that moveUp and moveDown later mutate.
                values.put(reportType, orderByValues );
                values.put("orderby", orderByValues );
            }
        }
        String id   = (String)values.get("id");
        String icon = (String)values.get("_type");
        setIconAndLabel(id, icon);
    }
    
    public void getValues(Map values)
    {
    	// The order is not read here; it reaches the map through setValues.
    	getComponentValue("maxrecords", values);
    }
}
