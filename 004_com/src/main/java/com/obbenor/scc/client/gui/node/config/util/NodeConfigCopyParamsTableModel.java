/*
 * Table model behind a copy-parameters table. Each row is one parameter from `params`; the
 * parameter's current value is looked up by its key in the `config` map. Only column 0, the
 * selection flag, can be edited. `setValueAt` keeps section headers (type 1) and their detail rows
 * (type 0) consistent. `getSelectedParams` then reads the resulting flags.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.gui.node.config.build.NodeConfigCopyParamsSubPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class NodeConfigCopyParamsTableModel extends AbstractTableModel {
    /**
     * Parameter values keyed by `ConfigObjectParameterListData.getKey()`; column 2 reads from this
     * map.
     */
    HashMap config;
    /**
     * Row source, one row per element. The row count and all lookups depend on this array never
     * changing length.
     */
    ConfigObjectParameterListData[] params;

    public NodeConfigCopyParamsTableModel(HashMap config, ConfigObjectParameterListData[] params) {
        this.config = config;
        this.params = params;
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the selection column accepts edits, so `setValueAt` only ever receives column 0
        // changes.
        if(columnIndex == 0) {
	    return true;
	}
	return false;
    }
    
    public Class<?> getColumnClass(int columnIndex) {
	return Object.class;
    }
    
    public int getColumnCount() {
        return 3;
    }
    
    public String getColumnName(int col) {
        if(col == 0) { 
            return "test"; 
        } else if(col == 1) {
           return "Parameter"; 
        } else if(col == 2) {
           return "Value"; 
        }
        
        return "";
    }
    
    public int getRowCount() {
        return params.length;
    }
    
    public ArrayList getSelectedParams() {
        // Collects every selected row in table order, so section header rows appear in the result
        // alongside their details.
        ArrayList l = new ArrayList();
        for(int i = 0; i < params.length; i ++) {
           if(params[i].isSelected()) {
              l.add(params[i]);
           }
        }
        return l;
    }
    
    public Object getValueAt(int row, int col) {
        // Return null if data structure empty or size mismatched
	ConfigObjectParameterListData rowData = null;
	// Rows past the end of `params` leave `rowData` null, so the method falls through and returns
	// null.
	if(row < params.length) {
	    rowData = params[row];
	}
	
	if(rowData != null) {
	    // Special processing for first column
	    if(col == 0) {
	       return rowData.isSelected();
	    } else if(col == 1) {
	       // Column 1 returns the parameter object itself rather than a string, leaving its
	       // display to the renderer.
	       return rowData;
            } else if(col == 2) {
                String key = rowData.getKey();
                // Keys listed in `NodeConfigCopyParamsSubPanel.passwordFields` are masked, so
                // their real value never reaches the table.
                if(key!=null && NodeConfigCopyParamsSubPanel.passwordFields.containsKey(key)) {
      	           return "*****";
                }
      	       return config.get(key);
            }
        }
        
        return null;
    }
    
    public void setValueAt(Object val, int row, int column) {
	ConfigObjectParameterListData rowData = null;
        if(column == 0) {
            if(val !=null && row < params.length) {
                rowData = params[row];
                // `parseBoolean` yields true only for the text "true" in any letter case; any
                // other value clears the selection.
                boolean b = Boolean.parseBoolean(val.toString());
                rowData.setSelected(b);
                // If a section is clicked on, select all the sub parameters
                if(rowData.getType() == 1) {
                   // Checking or unchecking a section copies the same flag to every detail row in
                   // `getSectionDetails()`.
                   ArrayList l = rowData.getSectionDetails();
                   Iterator iter = l.iterator();
                   ConfigObjectParameterListData detail;
                   while(iter.hasNext()) {
                      detail = (ConfigObjectParameterListData)(iter.next());
                      detail.setSelected(b);
                   }
                }
                // if any namespec details changes, unselect the section header
                if(rowData.getType() == 0) {
                   // Clearing any detail row also clears its parent section, since the section can
                   // no longer be fully selected.
                   if(!b) { 
                       if(rowData.getParent()!=null) {
                           rowData.getParent().setSelected(b);
                       }
                   } else {
                       // A subparameter detail selected.
                       // Go and check if all selected to see
                       // if the section header needs to be selected
                       ConfigObjectParameterListData section = rowData.getParent();
                       if(section!=null) {
                          // The section is re-checked only when every sibling is selected. For
                          // example, with 3 details of which 2 are already checked, checking the
                          // third selects the section. If any one is still unchecked, the section
                          // is set to false.
                          boolean allChecked = true;  
                          ArrayList list = section.getSectionDetails();
                          Iterator iter = list.iterator();
                          ConfigObjectParameterListData data;
                          while(iter.hasNext()) {
                              data = (ConfigObjectParameterListData)(iter.next());
                              if(!data.isSelected()) {
                                 allChecked = false;
                                 break;
                              }
                          }
                          section.setSelected(allChecked); 
                       }
                   }
                }
            }
        }
    }
}
