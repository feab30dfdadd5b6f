/*
 * A sort table model that shows the startDate and endDate columns as UTC-formatted dates.
 * getValueAt takes the parent's cell value and, for those columns, parses its text as a long and
 * formats it through the shared date preference.
 */
package com.obbenor.scc.client.gui.models;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.common.DateTimePreference;

public class CCLicenseSortTableModel extends CCSortTableModel{

	
	public static DateTimePreference pref = DateTimePreference.getInstance();
	private static final Logger logger = Logger.Factory.getLogger(CCLicenseSortTableModel.class);
	
	public CCLicenseSortTableModel(String tableName) {
        super(tableName);
    }

    public CCLicenseSortTableModel(String tableName, CCOrderedList orderedList){
        super(tableName, orderedList);
    }
    
    @Override
    public Object getValueAt(int row, int col) {
        Object object = super.getValueAt(row, col);        
        try{
        	if(object != null) {
        		String value = object.toString();
            // Column tags are matched case-insensitively, so a tag written as ENDDATE is also
            // converted.
            Boolean isLongValue = colTags[col].equalsIgnoreCase("startDate") || colTags[col].equalsIgnoreCase("endDate");  
        		// The text never, in any case, is left as is; any other value in these columns
        		// must be a whole number to be formatted.
        		if(isLongValue && value!= null && !value.equalsIgnoreCase("never")) {
        			object  = pref.utcDateFormat(Long.parseLong(value));
        		}
        	}
        	
        	}catch(Exception ex){
        		logger.error(ex);	
        	}
        
        
        return object;
    }
    
}
